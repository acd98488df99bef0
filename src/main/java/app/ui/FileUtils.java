/*
 * Path helpers for class files. pathFor reads text for the file and strips that dotted name's
 * components off the parent directory, and stripClassSuffix does the same after dropping the last
 * dot segment. readText narrows the read chars to bytes before PackageNames.find, and createBean
 * fills in system settings before delegating to BinaryTypeCodec.
 */
package app.ui;

import java.io.File;

import app.lang.BinaryTypeCodec;
import classfile.PackageNames;
import classfile.ImportSet;

public class FileUtils {

  public static String pathFor( File file )
  {
    String removePath = FileUtils.readText( file.getAbsolutePath() );
    // A null result is turned into a non-null suffix so stripSuffix does not return the path
    // untouched for that reason.
    if(removePath == null)removePath = "";

    String path = file.getParent();
    // A file with no parent directory yields null rather than a path.
    if(path == null)return null;
    return stripSuffix( path, removePath );
  }
    
    
  public static String readText(String fileName)
  {
    File file = new File( fileName );
    Object o = RecentFiles.readFile(file);
    // Only a char[] result is used; anything else falls through to the final return.
    if((o != null) && o instanceof char[]){
      char chars[] = (char[]) o;

      byte bytes[] = new byte[chars.length];
      for(int i=0;i<bytes.length;i++){
        // The cast keeps only the low 8 bits of each char.
        bytes[i] = (byte) chars[i];
      }
      return PackageNames.find( bytes, bytes.length , null);
    }

    return "";
  }

  /** strips the components of suffix off the end of path
   */
  public static String stripSuffix(String path, String suffix)
  {
    // Example with '/' separators: path /lib/com/acme and suffix com.acme give /com/acme, which
    // matches, so /lib is returned. A non-matching path is returned unchanged.
    if(suffix == null)return path;
    String relativePath = new StringBuffer()
        .append(File.separatorChar)
        .append(suffix.replace('.', File.separatorChar))
        .toString();
    if(path.endsWith(relativePath)){
      path = path.substring(0,path.length()-relativePath.length());
    }
    return path;
  }

  public static String stripClassSuffix(String path, String fileName)
  {
    // strip off the class name, last period onward
    int i = fileName.lastIndexOf('.');
    // Example: fileName com.acme.Main becomes com.acme before stripping; a name without a dot
    // leaves path as is.
    if(i == -1)return path;
    fileName = fileName.substring(0,i);
    return stripSuffix(path, fileName);
  }

  public static ImportSet createBean(Object options, byte buffer[], int offset, String path)
  {
    // Without options, the system settings are used with index 3 selected before delegating.
    if(options == null){
      options = Settings.getSystemSettings();
      ((Settings)options).selectIndex(3);
    }
    return BinaryTypeCodec.createResult(options, buffer, offset, path);
  }

  /** Return the leading portion of the String that precedes the last '.' */
  public static String withoutExtension(String path)
  {
    int i = path.lastIndexOf('.');
    // Example: dir/file.txt gives dir/file. The last dot may also sit in a directory name, since
    // the whole string is searched.
    if(i == -1)return "";
    return path.substring(0,i);
  }
}
