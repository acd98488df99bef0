/*
 * Keeps a static registry of open projects (openList, openMap, active) and gives each project a
 * set of file entries plus state for a graph editor, an export dialog and a save-options dialog.
 * saveTo writes settings, the state of each view and the entry paths as length-prefixed sections
 * to the project file, or to an internal cache store when the project has no file; loadFile parses
 * those sections back. While a view is not open, its section text waits in a backup field that the
 * view takes over when it is created. collectFiles picks files from the entries by flag bits, and
 * runTool writes them to a temporary list file and starts an external process on them.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import app.find.JavadocBrowser;
import app.graph.GraphEditor;
import classfile.ImportItem;
import classfile.ImportSet;
import classfile.PackageNames;

/**
 * Projects sort by base name with String.compareTo, which is case-sensitive.
 */
public class Project implements Comparable {

 /**
  * Incremented by each constructor call, so serial numbers run 0, 1, 2 in creation order across
  * all projects.
  */
 private static int nextSerial=0;

 public int serial;

 private Settings settings;

 /**
  * Shared value stored under every key of the maps that serve as sets here, such as entries and
  * the result of collectFiles.
  */
 private static Object obj=new Object();

 /**
  * Used as a set: keys are FileEntry objects, each mapped to obj, while containsFile, updateEntry
  * and removeEntry look them up with a plain File.
  */
 private HashMap entries=new HashMap();

 /**
  * Holds projects added by openDocument and removed by close; its order decides which project
  * close makes active and which one findOpen returns.
  */
 private static List openList=new ArrayList();

 /**
  * Maps a project file to its project; setFile with a false second argument keeps it current, and
  * findByFile reads it.
  */
 private static HashMap openMap=new HashMap();

 private FileChooserDialog fileChooser;

 private FileChooser dirChooser;

 private boolean locked;

 /**
  * Each character is XORed with one of five keys picked by its index mod 5, so a second call with
  * the result gives the input back.
  */
 private static String ordToString(String s)
 {
  char chars[]=s.toCharArray();
  int n=chars.length;
  for(int i=0;i<n;i++)
  {
   int key;
   switch(i%5)
   {
    case 0: key=0x0077; break;
    case 1: key=0x0017; break;
    case 2: key=0x0010; break;
    case 3: key=0x005a; break;
    case 4: key=0x0025; break;
    default: key=0; break;
   }
   chars[i]^=key;
  }
  return new String(chars);
 }

 private static String markFragment=ordToString("");

 private static String extHeader=ordToString("");

 public static int getCount()
 {
  return openList.size();
 }

 /**
  * A project without a file gets an empty entry, so index i still matches openList index i.
  */
 public static String[] getPaths()
 {
  String[] result=new String[openList.size()];
  for(int i=0;i<openList.size();i++)
  {
   Project bean=(Project)openList.get(i);
   File f=bean.file;
   if(f==null)
   {
    result[i]="";
   }
   else
   {
    result[i]=f.getAbsolutePath();
   }
  }
  return result;
 }

 /**
  * Each project is saved in turn; a failed write only shows a warning in saveTo, and the loop goes
  * on to the next project.
  */
 public static void saveAll()
 {
  for(int i=0;i<openList.size();i++)
  {
   Project bean=(Project)openList.get(i);
   bean.save();
  }
 }

 public void save()
 {
  saveTo(file,MainFrame.getInstance());
 }

 private File file=null;

 private String displayName="";

 private String baseName="";

 public static Project getActive()
 {
  return active;
 }

 public static String getPrefix()
 {
  return markFragment;
 }

 public String getDisplayName()
 {
  return displayName;
 }

 public String getBaseName()
 {
  return baseName;
 }

 /**
  * Anything that is not a Project compares as smaller, returning -1.
  */
 public int compareTo(Object o)
 {
  if(!(o instanceof Project))
  {
   return -1;
  }
  return getBaseName().compareTo(((Project)o).getBaseName());
 }

 public boolean containsFile(File f)
 {
  return entries.containsKey(f);
 }

 public Set getFiles()
 {
  return entries.keySet();
 }

 /**
  * The union of every open project's entries; equal keys collapse in the temporary map, and the
  * returned key set belongs to that map, not to any project.
  */
 public static Set getAllFiles()
 {
  HashMap tmp=new HashMap();
  for(int i=0;i<openList.size();i++)
  {
   Project bean=(Project)openList.get(i);
   tmp.putAll(bean.entries);
  }
  return tmp.keySet();
 }

 /**
  * Loads from the internal cache store right away (loadFile with a null file), so a new project
  * starts from what was last cached there; fileStateOff true skips entries and view state. The
  * error text that loadFile returns is ignored here.
  */
 public Project(boolean fileStateOff)
 {
  serial=Project.nextSerial++;
  settings=new Settings(3);
  settings.setParent(Settings.getSystemSettings());
  loadFile(null,fileStateOff,false);
 }

 /**
  * Builds one section per piece of state: settings first, then the editor state (live or
  * fileBackup), the export dialog (live or textBackup), the save options (live or fileViewBackup)
  * and, when present, the entry list. It writes to the cache store when the field file is null,
  * otherwise to f. It returns false after showing a warning if the write fails.
  */
 private boolean saveTo(File f,Component parent)
 {
  StringBuffer buf=settings.serialize();
  String sbuf="";
  // The length is written as a decimal character count before ';', so the loader can cut the
  // content out exactly even when it holds newlines or section markers.
  sbuf=sbuf+""+buf.length()+';'+ordToString("")+buf;

  if(window!=null)
  {
   String tmp=window.saveState();
   // The state is escaped before it is measured, so the recorded length is that of the escaped
   // form; applyText unescapes it on load.
   tmp=DialogUtils.escapeLiteral(tmp);
   String hdr="";
   sbuf=sbuf+hdr+tmp.length()+';'+ordToString("")+tmp;

   if(window.isOpen())
   {
    sbuf=sbuf+ordToString("");
   }
  }
  else if(window==null && fileBackup!=null)
  {
   String hdr="";
   sbuf=sbuf+hdr+fileBackup.length()+';'+ordToString("")+fileBackup;
  }

  if(textView!=null)
  {
   String str=textView.serializeSettings();
   String hdr="";
   sbuf=sbuf+hdr+str.length()+';'+ordToString("")+str;
  }
  else if(textView==null && textBackup!=null)
  {
   String hdr="";
   sbuf=sbuf+hdr+textBackup.length()+';'+ordToString("")+textBackup;
  }

  if(fileView!=null)
  {
   String str=fileView.getSettings();
   String hdr="";
   sbuf=sbuf+hdr+str.length()+';'+ordToString("")+str;
  }
  else if(fileView==null && fileViewBackup!=null)
  {
   String hdr="";
   sbuf=sbuf+hdr+fileViewBackup.length()+';'+ordToString("")+fileViewBackup;
  }

  // Each entry is written as its encoded path with a trailing newline, which is the terminator the
  // loader splits on.
  if(entries.size()>0)
  {
   StringBuffer tmp=new StringBuffer();
   Iterator iter=entries.keySet().iterator();
   while(iter.hasNext())
   {
    FileEntry fb=(FileEntry)iter.next();
    tmp.append(""+fb.getEncodedPath()+'\n');
   }
   String hdr="";
   sbuf=sbuf+hdr+tmp.length()+';'+ordToString("")+tmp;
  }

  String err=null;
  // The choice depends on the field file, not on f; open calls setFile before saveTo so that the
  // new file is the target.
  if(file==null)
  {
   err=RecentFiles.writeCacheFile(ordToString(""),sbuf);
  }
  else
  {
   err=RecentFiles.writeFile(f,sbuf);
  }
  if(err!=null)
  {
   DialogUtils.showWarning(parent,ordToString("")+err);
   return false;
  }
  return true;
 }

 /**
  * Returns null on success and otherwise a message. With a null f it reads the cache store, where
  * finding nothing returns null and leaves the defaults in place.
  */
 private String loadFile(File f,boolean fileStateOff,boolean attemptMaximize)
 {
  Object tmpObj=null;
  if(f==null)
  {
   tmpObj=RecentFiles.readCacheFile(ordToString(""));
  }
  else
  {
   tmpObj=RecentFiles.readFile(f);
  }

  // A result that is not a char array is treated as text: a missing project file becomes an error
  // message, and from the cache store the entry is deleted and its text returned with an added
  // message.
  if(tmpObj==null || !(tmpObj instanceof char[]))
  {
   if(tmpObj==null && f!=null)
   {
    tmpObj=ordToString("");
   }
   else if(f==null)
   {
    if(tmpObj==null)
    {
     return null;
    }

    RecentFiles.deleteEntry(ordToString(""));
    return (String)tmpObj+ordToString("");
   }
   return (String)tmpObj;
  }

  char[] buf=(char[])tmpObj;
  // An empty file is rejected with a message instead of being parsed.
  if(buf.length==0)
  {
   return ordToString("");
  }

  String sSettings=null,sEntries=null;
  String sFileState=null,sText=null,sCustomHeader=null,saveFlag=null;

  // each section: '!', decimal length, ';', one-letter tag, newline, content
  int p=0;
  // Example: for "!5;s\nabcde", pEnd stops at index 2, pNl at 4, the length parsed from index 1 is
  // 5, the content is buf[5..9], and p moves to 4+5+1 = 10.
  while(buf[p]=='!')
  {
   int pEnd=p+2;
   while(pEnd<buf.length && buf[pEnd]!=';')pEnd++;
   // A missing ';' or newline, a non-numeric length or content running past the end stops the loop
   // early, and the p<buf.length check below then reports the file as bad.
   if(pEnd>=buf.length)break;
   int pNl=pEnd+2;
   while(pNl<buf.length && buf[pNl]!='\n')pNl++;
   if(pNl>=buf.length)break;
   int l=parseInt(buf,p+1,pEnd);
   if(l<0 || pNl+1+l>buf.length)break;

   // A tag is accepted only when it is exactly one character; other tags are skipped, but their
   // content is still stepped over.
   if(pNl-pEnd==2 && buf[pEnd+1]=='s')
   {
    sSettings=new String(buf,pNl+1,l);
   }
   else if(pNl-pEnd==2 && buf[pEnd+1]=='f')
   {
    sEntries=new String(buf,pNl+1,l);
   }
   else if(pNl-pEnd==2 && buf[pEnd+1]=='d')
   {
    sFileState=new String(buf,pNl+1,l);
   }
   else if(pNl-pEnd==2 && buf[pEnd+1]=='j')
   {
    sText=new String(buf,pNl+1,l);
   }
   else if(pNl-pEnd==2 && buf[pEnd+1]=='a')
   {
    sCustomHeader=new String(buf,pNl+1,l);
   }
   else if(pNl-pEnd==2 && buf[pEnd+1]=='k')
   {
    saveFlag=new String(buf,pNl+1,l);
   }

   p=pNl+l+1;
   if(p>=buf.length)break;
  }

  // A file is valid only if it has a settings section and the loop consumed every character.
  if(sSettings==null || p<buf.length)
  {
   return ordToString("");
  }

  settings.parse(sSettings);

  int pos=0;

  // Entries are cleared even when fileStateOff is set, so that flag leaves the project with no
  // entries.
  if(entries!=null)entries.clear();

  // Each line ending in '\n' becomes one entry. Paths from a project file are decoded relative to
  // f, and paths from the cache store are taken as they are; a line break at index 0 also ends the
  // loop.
  if(sEntries!=null && !fileStateOff)
  {
   while(true)
   {
    int pos2=sEntries.indexOf('\n',pos);
    if(pos2<=0)break;
    String sub=sEntries.substring(pos,pos2);
    FileEntry fb=null;
    if(f!=null)
    {
     fb=FileEntry.fromEncoded(sub,f,null);
    }
    else
    {
     fb=new FileEntry(sub,null);
    }
    entries.put(fb,obj);
    fb.setItems(RecentFiles.listEntries(fb.getAbsolutePath()));
    pos=pos2+1;
   }
  }

  // Registers f in openMap and refreshes the names and the titles of any open views.
  this.setFile(f,false);

  // For each of the three views, a missing section resets a view that is open, and a present
  // section is applied to the open view or else kept as backup text until that view is created.
  if(!fileStateOff)
  {
   fileBackup=null;
   if(sFileState==null)
   {
    if(window!=null)window.loadState(null);
   }
   else
   {
    if(window==null)
    {
     fileBackup=sFileState;
    }
    else
    {
     applyText(sFileState);
    }
    // Reopens the editor only when the caller asks for it and the 'k' section starts with '1'.
    if(attemptMaximize && saveFlag!=null && saveFlag.length()>0 && saveFlag.charAt(0)=='1')
    {
     show();
    }
   }
   textBackup=null;
   if(sText==null)
   {
    if(textView!=null)textView.loadSettings((String)null);
   }
   else if(textView==null)
   {
    textBackup=sText;
   }
   else
   {
    textView.loadSettings(sText);
   }
   fileViewBackup=null;
   if(sCustomHeader==null)
   {
    if(fileView!=null)fileView.applySettings((String)null);
   }
   else if(fileView==null)
   {
    fileViewBackup=sCustomHeader;
   }
   else
   {
    fileView.applySettings(sCustomHeader);
   }
  }

  return null;
 }

 /**
  * A null ff refreshes every entry; the return value tells whether at least one entry was
  * refreshed.
  */
 public boolean refreshTimestamps(File ff)
 {
  boolean rc=false;
  Iterator iter=entries.keySet().iterator();
  while(iter.hasNext())
  {
   FileEntry be=(FileEntry)iter.next();
   if(ff!=null && !ff.equals(be))continue;
   rc=true;
   be.setItems(RecentFiles.listEntries(be.getAbsolutePath()));
  }
  return rc;
 }

 /**
  * Accepts digits only and returns -1 on any other character, and 0 for an empty range; "123"
  * gives ((1)*10+2)*10+3 = 123, with 48 being '0'.
  */
 private int parseInt(char[] buf,int start,int end)
 {
  int val=0;
  for(int i=start;i<end;i++)
  {
   if(buf[i]<'0' || buf[i]>'9')
   {
    return -1;
   }
   val=10*val+buf[i]-48;
  }
  return val;
 }

 public static boolean hasExtension(File f)
 {
  if(f.getName().endsWith(extHeader))return true;
  return false;
 }

 /**
  * An existing file needs the user's confirmation, and a missing one is created. A new Project is
  * then bound to f without an openMap entry (second argument true) and written out. It is not
  * added to openList.
  */
 public static boolean open(File f,Component parent,boolean allowPrompt)
 {
  if(f.exists())
  {
   if(!DialogUtils.confirmFileAction(parent,f))return false;
  }
  else
  {
   try
   {
    f.createNewFile();
   }
   catch(IOException e)
   {
    DialogUtils.showError(parent,DialogUtils.describeFileErrorShort(e,f));
    return false;
   }
  }
  Project bean=new Project(!allowPrompt);
  bean.setFile(f,true);
  bean.saveTo(f,parent);
  return true;
 }

 /**
  * When the directory changes, each entry is updated against the new file so that its relative
  * paths still resolve; setFile then moves the openMap registration to f before the write.
  */
 private boolean saveAs(File f,Component parent)
 {
  if(f.exists())
  {
   if(!DialogUtils.confirmFileAction(parent,f))return false;
  }
  else
  {
   try
   {
    f.createNewFile();
   }
   catch(IOException e)
   {
    DialogUtils.showError(parent,DialogUtils.describeFileErrorShort(e,f));
    return false;
   }
  }
  if(file!=null && f!=null && file.getParent()!=null && !file.getParent().equals(f.getParent()))
  {
   Iterator iter=entries.keySet().iterator();
   while(iter.hasNext())
   {
    FileEntry fb=(FileEntry)iter.next();
    fb.updateRelative(f);
   }
  }
  setFile(f,false);
  saveTo(f,parent);
  MainFrame.getInstance();
  MainFrame.revealFile(f);
  return true;
 }

 /**
  * Returns either the loaded Project or an error String, so callers must test the type. Only a
  * successful load adds the project to openList.
  */
 public static Object openDocument(File f,Component parent,boolean attemptMaximize)
 {
  Project bean=new Project(true);
  String err=bean.loadFile(f,false,attemptMaximize);
  if(err!=null)
  {
   return err;
  }
  openList.add(bean);
  return bean;
 }

 /**
  * Saves first, while the views and the file are still attached, then detaches the editor,
  * disposes both choosers and unregisters the project. If it was active, the first remaining
  * project becomes active, or null if none is left.
  */
 public static void close(Project bean)
 {
  bean.save();
  if(bean.window!=null)
  {
   bean.window.setMaximize(false);
   bean.window=null;
  }
  if(bean.fileChooser!=null)
  {
   bean.fileChooser.getDialog().dispose();
  }
  if(bean.dirChooser!=null)
  {
   bean.dirChooser.getDialog().dispose();
  }
  openList.remove(bean);
  if(bean.file!=null)
  {
   openMap.remove(bean.file);
  }
  if(active==bean)
  {
   setActive(openList.size()==0?null:(Project)openList.get(0));
  }
 }

 /**
  * Adds f with the requested mode if it is not an entry yet, otherwise switches the mode of the
  * existing entry.
  */
 public boolean setEntryFlag(File f,boolean iface)
 {
  if(entries.containsKey(f))
  {
   return updateEntry(f,iface);
  }
  else
  {
   return addEntry(f,iface);
  }
 }

 public static boolean addFileToActive(File f,boolean iface)
 {
  if(active==null)
  {
   return false;
  }
  return active.addEntry(f,iface);
 }

 /**
  * With iface set and a saved project, the entry is stored relative to the project file; otherwise
  * it stores the absolute path. A duplicate returns false and changes nothing.
  */
 public boolean addEntry(File f,boolean iface)
 {
  if(entries.containsKey(f))return false;
  ArrayList timestamps=RecentFiles.listEntries(f.getAbsolutePath());
  if(iface && this.file!=null)
  {
   entries.put(new FileEntry(f,this.file,timestamps),obj);
  }
  else
  {
   entries.put(new FileEntry(f.getAbsolutePath(),timestamps),obj);
  }
  return true;
 }

 /**
  * A linear search is needed to get the stored FileEntry object itself; it returns false when the
  * entry already has the requested mode.
  */
 public boolean updateEntry(File f,boolean iface)
 {
  if(!entries.containsKey(f))return false;
  Iterator iter=entries.keySet().iterator();
  while(iter.hasNext())
  {
   FileEntry fb=(FileEntry)iter.next();
   if(fb.equals(f))
   {
    if(fb.isRelative()==iface)return false;
    return fb.relativizeTo(iface?file:null);
   }
  }
  return false;
 }

 /**
  * For files with the tracked suffix, moveFiles first deletes their matching output under the
  * linked directory (no backup base), then the entry is removed.
  */
 public boolean removeEntry(File f)
 {
  File fxml=getLinkedFile();
  if(fxml!=null && f.getName().endsWith(ordToString("")))
  {
   Project.moveFiles(f,fxml,null,settings);
  }
  return entries.remove(f)!=null;
 }

 /**
  * The second argument true leaves openMap untouched; false moves the registration from the old
  * file to the new one. The base name is the file name without the extHeader suffix, and the
  * display name and the file are passed to the settings and to each open view.
  */
 private void setFile(File f,boolean attemptMaximize)
 {
  if(this.file!=null && !attemptMaximize)
  {
   openMap.remove(this.file);
  }
  this.file=f;
  if(this.file!=null && !attemptMaximize)
  {
   openMap.put(this.file,this);
  }
  if(this.file==null)
  {
   baseName="";
   displayName="";
  }
  else
  {
   String fx=this.file.getName();
   if(fx.endsWith(extHeader))
   {
    fx=fx.substring(0,fx.length()-extHeader.length());
   }
   baseName=""+fx+"";

   displayName=DialogUtils.buildFileLabel(null,file,"",extHeader);
  }

  settings.updateTitle(displayName);

  if(window!=null)
  {
   updateTitle();
   window.setPattern(baseName);
   window.setSourceFile(file);
  }
  if(textView!=null)
  {
   textView.setTitle(ordToString("")+displayName);
   textView.setBaseDirectory(file);
  }
  if(fileView!=null)
  {
   fileView.setTitle(ordToString("")+displayName);
   fileView.setFile(file);
  }
 }

 /**
  * setActive calls this on both the old and the new active project, so each editor title follows
  * the change.
  */
 private void updateTitle()
 {
  if(window==null)return;
  if(isActive())
  {
   window.setTitleText(ordToString("")+displayName);
  }
  else
  {
   window.setTitleText(ordToString("")+displayName);
  }
 }

 public File getFile()
 {
  return file;
 }

 private GraphEditor window=null;

 private String fileBackup=null;

 /**
  * Does nothing if an editor exists. Option bits: FLAG_4 picks mode 1, FLAG_8 makes it floating
  * (as does forceTde while InternalFrameBase.isExclusive), FLAG_1 expands it, FLAG_2 arranges it
  * and 16 shows it. Any fileBackup is applied and then cleared.
  */
 private void createWindow(int options,String imageFormat,int mapMode,boolean forceTde)
 {
  if(window!=null)return;

  boolean fxmlOptimize=false;
  if((options&FLAG_4)!=0)
  {
   fxmlOptimize=true;
  }

  window=new GraphEditor(file,this,fxmlOptimize?1:0,imageFormat,mapMode);

  window.addEditorListener(new FileListListener(this));

  if(fileBackup!=null)
  {
   applyText(fileBackup);
  }
  fileBackup=null;
  updateTitle();

  window.setPattern(baseName);

  // && binds tighter than ||, so forceTde matters only together with isExclusive.
  if((options&FLAG_8)!=0 || forceTde && InternalFrameBase.isExclusive())
  {
   window.setFloating(true);
  }

  if((options&FLAG_1)!=0)
  {
   window.setExpanded(true);
  }

  if((options&FLAG_2)!=0)
  {
   window.arrange();
  }

  if((options&16)!=0)
  {
   window.setShown(true);
  }
 }

 /**
  * An existing editor is shown and focused; otherwise showAndRefresh creates one, since its f2
  * argument is true.
  */
 public void show()
 {
  if(window!=null)
  {
   window.setShown(true);
   window.activate(true);
  }
  else
  {
   showAndRefresh(true,true,true,false);
  }
 }

 public void refresh()
 {
  if(window!=null && window.isOpen())
  {
   window.activate(true);
  }
 }

 /**
  * With f2 false and no open editor it returns at once. Otherwise it makes sure the editor exists
  * (option 16 shows a new one) and refreshes its graph from the current entries.
  */
 public void showAndRefresh(boolean reload,boolean f2,boolean f3,boolean selCurrent)
 {
  if(!f2 && (window==null || !window.isOpen()))
  {
   return;
  }
  createWindow(16,null,0,true);
  window.refreshGraph(entries.keySet(),false,selCurrent);
  if(reload || !window.isOpen())
  {
   window.setShown(true);
   window.activate(true);
  }
 }

 public void reveal(File f,boolean keepLayout)
 {
  showAndRefresh(true,true,true,keepLayout);
 }

 /**
  * Reverses the escaping that saveTo and unlinkWindow apply; a message that loadState returns is
  * shown as a warning. The caller must ensure window is not null.
  */
 private void applyText(String tmp)
 {
  tmp=DialogUtils.unescapeRange(tmp,0,tmp.length());
  String s2=window.loadState(tmp);
  if(s2!=null)
  {
   DialogUtils.showWarningMessage(s2);
  }
 }

 private ExportDialog textView;

 private String textBackup;

 /**
  * Created once; textBackup is handed to the new dialog and then cleared, so it is applied only
  * once.
  */
 public void showTextView()
 {
  if(textView==null)
  {
   textView=new ExportDialog(MainFrame.getInstance(),file,this);
   textView.loadSettings(textBackup);
   textBackup=null;
   textView.setTitle(ordToString("")+displayName);
  }
  textView.setVisible(true);
 }

 private SaveOptionsDialog fileView;

 private String fileViewBackup;

 /**
  * Created once; fileViewBackup is handed to the new dialog and then cleared, so it is applied
  * only once.
  */
 public void showFileView(OpenListener2 asi)
 {
  if(fileView==null)
  {
   fileView=new SaveOptionsDialog(MainFrame.getInstance(),file,this,asi);
   fileView.applySettings(fileViewBackup);
   fileViewBackup=null;
   fileView.setTitle(ordToString("")+displayName);
  }
  fileView.setVisible(true);
 }

 /**
  * Without the dialog, the backup is split on tabs; each field of at least two characters is a key
  * character followed by escaped text, and the first field keyed 'a' is decoded as a path relative
  * to the project directory.
  */
 public File getLinkedFile()
 {
  if(fileView!=null)
  {
   return fileView.getFile();
  }
  else if(fileViewBackup==null)
  {
   return null;
  }
  String[] sbuf=DialogUtils.splitTabs(fileViewBackup,0,fileViewBackup.length());
  for(int i=0;i<sbuf.length;i++)
  {
   if(sbuf[i].length()>=2)
   {
    char key=sbuf[i].charAt(0);
    String sbuf2=sbuf[i].substring(1);
    String str=DialogUtils.unescapeRange(sbuf2,0,sbuf2.length());

    if(key=='a')
    {
     return FileEntry.fromEncoded(str,DialogUtils.getDirectoryOf(file),null);
    }
   }
  }
  return null;
 }

 /**
  * FLAG_4 takes every file and turns on both passes, FLAG_1 adds files derived from parsed
  * sources, FLAG_2 adds the sources themselves, and FLAG_8 turns off the age check and its
  * warnings.
  */
 public HashMap collectFiles(int options)
 {
  boolean rrandom=false;
  if((options&FLAG_4)!=0)
  {
   rrandom=true;
  }

  boolean goodPass1=false;

  if((options&FLAG_1)!=0 || rrandom)goodPass1=true;

  boolean goodPass2=false;

  if((options&FLAG_2)!=0 || rrandom)goodPass2=true;

  boolean checkAge=true;

  if((options&FLAG_8)!=0)checkAge=false;

  StringBuffer fails=new StringBuffer();
  int nFail=0;
  HashMap result=new HashMap();
  File dirBuf1f[]=null;
  File dirBuf1=null;
  // Sorting groups entries from the same directory, so the cached listing in dirBuf1f is reloaded
  // only when the directory changes.
  AbstractList objList=new ArrayList(entries.keySet());
  Collections.sort(objList);
  Iterator iter=objList.iterator();
  while(iter.hasNext())
  {
   File fb=(File)iter.next();
   long refTime=fb.lastModified();
   String fx=fb.getName();
   // For a directory entry only its direct plain files are taken, filtered by suffix unless FLAG_4
   // is set.
   if(DialogUtils.isRealDirectory(fb))
   {
    File fx_files[]=fb.listFiles();
    if(fx_files!=null)
    {
     for(int i=0;i<fx_files.length;i++)
     {
      if(DialogUtils.isRealDirectory(fx_files[i]))continue;
      if(rrandom || (goodPass1 && fx_files[i].getName().endsWith(ordToString(""))) || (goodPass2 && fx_files[i].getName().endsWith(ordToString(""))))
      {
       result.put(fx_files[i],obj);
      }
     }
    }
    continue;
   }
   if(fx.endsWith(ordToString("")))
   {
    if(goodPass2)
    {
     result.put(fb,obj);
    }
    if(!goodPass1)continue;
    DataBlock data=DialogUtils.readFile(fb);
    if(data.data==null)continue;
    ImportSet ia=FileUtils.createBean(settings,data.data,data.count,fx);
    ArrayList fragList=ia.names;
    fragList.addAll(ia.extraNames);
    if(fragList.size()==0)continue;
    File dirBuf=fb.getParentFile();
    if(dirBuf==null)continue;
    if(!dirBuf.equals(dirBuf1))
    {
     dirBuf1=dirBuf;
     dirBuf1f=dirBuf1.listFiles();
     if(dirBuf1f!=null)
     {
      Arrays.sort(dirBuf1f);
     }
    }
    if(dirBuf1f==null)continue;
    Iterator iter2=fragList.iterator();
    while(iter2.hasNext())
    {
     ImportItem ii=(ImportItem)iter2.next();
     String clazz=ii.name;
     int cl=clazz.length();
     File cf=new File(dirBuf,clazz+ordToString(""));
     // binarySearch needs the listing sorted, which the Arrays.sort above ensures.
     int idx=Arrays.binarySearch(dirBuf1f,cf);
     boolean matchedExact=idx>=0;
     // false when the exact match exists but is older than the source
     boolean outerFresh=!(matchedExact && dirBuf1f[idx].lastModified()<refTime);
     // A negative result is the insertion point encoded as -(point)-1, so -3 becomes index 2, the
     // first name at or after clazz.
     int start=Arrays.binarySearch(dirBuf1f,new File(dirBuf,clazz));
     if(start<0)
     {
      start=-start-1;
     }
     for(int l=start;l<dirBuf1f.length;l++)
     {
      if(DialogUtils.isRealDirectory(dirBuf1f[l]))continue;
      String fn=dirBuf1f[l].getName();
      int fl=fn.length();
      // The scan stops at the first name that does not begin with clazz, ignoring case.
      if(fl<cl || !fn.substring(0,cl).equalsIgnoreCase(clazz))break;
      // Accepts a name that is clazz plus a six-character tail ending in the suffix, or one with
      // '$' right after clazz.
      if(fl>=cl+6 && fn.endsWith(ordToString("")) && (fl==cl+6 || fn.charAt(cl)=='$'))
      {
       boolean isInner=false;
       if(fn.charAt(cl)=='$')isInner=true;
       long cTime=dirBuf1f[l].lastModified();
       boolean skipAddClass=false;
       // An output older than its source counts as a failure if it is the top-level output. A
       // nested one is skipped and logged while the top-level output is current, and added anyway
       // otherwise.
       if(cTime<refTime)
       {
        if(!isInner)
        {
         if(checkAge && ++nFail<=5)
         {
          fails.append(ordToString("")+fb.getAbsolutePath()+ordToString("")+ordToString("")+dirBuf1f[l].getAbsolutePath()+ordToString(""));
         }
        }
        else if(checkAge && outerFresh)
        {
         skipAddClass=true;
         String cPath=dirBuf1f[l].getAbsolutePath();
         MainFrame.log(ordToString("")+fb.getAbsolutePath()+ordToString("")+ordToString("")+cPath+ordToString("")+ordToString("")+""+fn+ordToString("")+ordToString("")+ordToString("")+fb.getAbsolutePath()+ordToString(""),3);
        }
       }
       if(!skipAddClass)
       {
        result.put(dirBuf1f[l],obj);
       }
      }
     }
     // A name with no exact output file also counts as a failure.
     if(!matchedExact && checkAge && ++nFail<=5)
     {
      fails.append(ordToString("")+clazz+ordToString("")+fb.getAbsolutePath()+ordToString(""));
     }
    }
    continue;
   }
   if(!rrandom && (!goodPass1 || !fx.endsWith(ordToString(""))))
   {
    continue;
   }
   result.put(fb,obj);
  }

  // Only the first five failures are described; for 7 failures the warning lists five and then
  // adds the total of 7.
  if(checkAge && nFail>5)
  {
   fails.append(ordToString("")+nFail+ordToString(""));
  }
  if(checkAge && nFail>0)
  {
   DialogUtils.showWarningMessage(ordToString("")+fails.toString());
  }
  return result;
 }

 /**
  * Without a linked directory or its marker file, it opens the save-options dialog. Otherwise, on
  * the first file newer than the marker, in the map's iteration order, it asks once; answer 1
  * opens the dialog, and every other path shows the marker file in the help browser.
  */
 public void checkAndShow(Component parent,OpenListener2 listener)
 {
  File fxml=this.getLinkedFile();
  if(fxml==null)
  {
   showFileView(listener);
   return;
  }
  File fMark=new File(fxml,ordToString(""));
  if(!fMark.exists())
  {
   showFileView(listener);
   return;
  }
  long tMark=fMark.lastModified();
  HashMap files=collectFiles(FLAG_2);
  Iterator iter=files.keySet().iterator();
  while(iter.hasNext())
  {
   File fb=(File)iter.next();
   if(fb.lastModified()<=tMark)continue;

   int rc=DialogUtils.showYesNoCancel(parent,
   ordToString(""),
   ordToString(""),
   ordToString(""),
   ordToString(""));
   if(rc==1)
   {
    showFileView(listener);
    return;
   }
   break;
  }
  showHelp(fMark,true);
 }

 /**
  * Stops on an abort, an empty tool setting, a missing runtime or a path that cannot be used as a
  * directory. The watcher gets the marker file's time, or -1 when it does not exist.
  */
 public void createFile(File fDir,String entryClass,JDialog pDlg,OpenListener2 listener)
 {
  if(!ProcessLauncher.checkAbort(pDlg))return;
  Settings s=settings;
  String sTool=s.getSectionOptionString(43,3);
  if(sTool.length()==0)
  {
   DialogUtils.showErrorMessage(ordToString(""));
   return;
  }
  String sRt=RecentFiles.getRuntime();
  if(sRt==null)
  {
   DialogUtils.showErrorMessage(ordToString(""));
   return;
  }
  String sDir=fDir.getAbsolutePath();
  if(!fDir.exists())
  {
   if(!fDir.mkdirs())
   {
    DialogUtils.showErrorMessage(ordToString("")+sDir+ordToString(""));
    return;
   }
  }
  else
  {
   if(!DialogUtils.isRealDirectory(fDir))
   {
    DialogUtils.showErrorMessage(ordToString("")+sDir+ordToString(""));
    return;
   }
  }
  File fStateInv=new File(fDir,ordToString(""));
  long tMark=-1;
  if(fStateInv.exists())tMark=fStateInv.lastModified();
  UpdateCompletionHandler watchDog=new UpdateCompletionHandler(fStateInv,tMark,pDlg,null,settings);
  runTool(pDlg,ordToString(""),ordToString(""),43,sDir,watchDog,entryClass,listener);
 }

 /**
  * Needs option 3 to be set, and only mode 43 fills cmd and the flags. Files come from
  * collectFiles(FLAG_2|FLAG_8), so there is no age warning; their escaped paths go to a temporary
  * list file that the watcher is told about.
  */
 public void runTool(Component parent,String dlgTitle,String listText,int iface,String fDestPath,UpdateCompletionHandler watchDog,String entries,OpenListener2 listener)
 {
  Settings s=settings;
  if(!s.hasOptionValue(3))
  {
   DialogUtils.showError(MainFrame.getInstance(),ordToString("")+s.getSectionOptionString(52,3)+ordToString("")+ordToString("")+ordToString(""));
   return;
  }
  String cmd,flagsPost,flagsPre;
  cmd=flagsPost=flagsPre=null;
  String toolPath=s.getSectionOptionString(iface,3);

  switch(iface)
  {
   case 43:
   {
    cmd=s.getSectionOptionString(46,3);
    flagsPost=s.getSectionOptionString(47,3);
    flagsPre=s.getSectionOptionString(45,3);
    break;
   }
  }
  String fOut0=s.getSectionOptionString(50,3);
  String fOut1=s.getSectionOptionString(51,3);
  String src=s.getSectionOptionString(54,3);
  HashMap all=collectFiles(FLAG_2|FLAG_8);
  HashMap files=new HashMap();
  StringBuffer flst=new StringBuffer();
  Iterator iter=all.keySet().iterator();
  while(iter.hasNext())
  {
   File fil=(File)iter.next();
   flst.append(""+DialogUtils.escapeLiteral(fil.getAbsolutePath())+ordToString(""));
   String glb=FileUtils.pathFor(fil);
   if(glb!=null)
   {
    files.put(glb,this);
   }
  }
  if(flst.length()==0)
  {
   DialogUtils.showError(parent,ordToString(""));
   return;
  }
  // Each distinct pathFor result is added once, because the map keys remove duplicates, and each
  // one is followed by File.pathSeparator.
  StringBuffer g=new StringBuffer(ordToString(""));
  iter=files.keySet().iterator();
  while(iter.hasNext())
  {
   String iFile=(String)iter.next();
   g.append(iFile);
   g.append(File.pathSeparator);
  }
  String flst2=src+g;
  File fTable=null;
  try
  {
   fTable=File.createTempFile(ordToString(""),ordToString(""));
   fTable.deleteOnExit();
  }
  catch(IOException | IllegalArgumentException e)
  {
   DialogUtils.showError(MainFrame.getInstance(),ordToString("")+e.getMessage());
   return;
  }
  String err=RecentFiles.writeFile(fTable,flst.toString());
  if(err!=null)
  {
   DialogUtils.showWarning(parent,ordToString("")+err);
   fTable.delete();
   return;
  }
  if(entries!=null && entries.length()>0)
  {
   cmd+=" "+entries;
  }
  watchDog.setTempFile(fTable);
  String tabEntry=fTable.getAbsolutePath();
  String fPre=s.getMultiLineString(77);
  String fPost=s.getMultiLineString(78);
  int execFlags=0;
  // Flag 2 is always set; 256 is added when the selected type is indexed.
  if(TypeRegistry.isIndexed(s.getSelected()))execFlags|=256;
  ProcessLauncher.startProcess(toolPath,dlgTitle,listText,fPre,fPost,cmd,flagsPost,tabEntry,tabEntry,MainFrame.getInstance(),fDestPath,"","","",fDestPath,flagsPre,fOut0,fOut1,flst2,execFlags|2,watchDog,iface,listener,null);
 }

 public static UpdateCompletionHandler createWatcher(File f,long tMark,JDialog pDlg,FileSet files,Settings s)
 {
  return new UpdateCompletionHandler(f,tMark,pDlg,files,s);
 }

 /**
  * Returns false when the source cannot be read or the target directory cannot be listed. The
  * package of the source selects a subdirectory under both bases, and files there with the suffix
  * whose names start with a declared name followed by '.' or '$' are moved to the backup or
  * deleted.
  */
 private static boolean moveFiles(File srcFile,File fDestBase,File fBackupBase,Settings s)
 {
  DataBlock data=DialogUtils.readFile(srcFile);
  if(data.data==null)return false;

  String pkgfrag=PackageNames.find(data.data,data.count,null);

  File ff=fDestBase;
  File fb=fBackupBase;
  if(pkgfrag!=null && pkgfrag.length()>0)
  {
   pkgfrag=pkgfrag.replace('.',File.separatorChar);
   fDestBase=new File(fDestBase,pkgfrag);
   if(fBackupBase!=null)fBackupBase=new File(fBackupBase,pkgfrag);
  }
  String[] inc=null;
  File files[]=fDestBase.listFiles();
  if(files==null)return false;

  ImportSet imports=FileUtils.createBean(s,data.data,data.count,srcFile.getAbsolutePath());
  ArrayList fragList=imports.names;
  fragList.addAll(imports.extraNames);

  inc=new String[fragList.size()];
  Iterator iter2=fragList.iterator();
  int p=0;
  while(iter2.hasNext())
  {
   ImportItem ii=(ImportItem)iter2.next();
   inc[p++]=ii.name+"";
  }
  ArrayList toDelete=new ArrayList();
  for(int i=0;i<files.length;i++)
  {
   String name=files[i].getName();
   if(name.endsWith(ordToString("")))
   {
    for(int j=0;j<inc.length;j++)
    {
     if(name.startsWith(inc[j]+'.') || name.startsWith(inc[j]+'$'))
     {
      File fsrc=files[i];
      if(fBackupBase!=null)
      {
       // An existing target is deleted first; a file is marked for deletion only if the rename
       // succeeded.
       File fdst=new File(fBackupBase,name);
       fdst.delete();
       if(fsrc.renameTo(fdst))
       {
        toDelete.add(fsrc);
       }
      }
      else
      {
       toDelete.add(fsrc);
      }
      break;
     }
    }
   }
  }
  Iterator iter=toDelete.iterator();
  while(iter.hasNext())
  {
   ((File)iter.next()).delete();
  }
  // walk up towards the base, removing directories that hold only matching files
  while(fDestBase!=null && !fDestBase.equals(ff))
  {
   File dirFiles[]=fDestBase.listFiles();
   if(dirFiles==null)break;
   boolean removable=true;
   for(int i=0;i<dirFiles.length;i++)
   {
    String name=dirFiles[i].getName();
    if(!name.startsWith(ordToString("")) || !name.endsWith(ordToString("")))
    {
     removable=false;
     break;
    }
   }
   if(!removable)break;
   for(int i=0;i<dirFiles.length;i++)
   {
    dirFiles[i].delete();
   }
   fDestBase.delete();
   fDestBase=fDestBase.getParentFile();
  }
  // The stamp is set back to 10 seconds before the source when that is earlier; for example a
  // source time of 50000 gives 40000, which replaces a stamp of 45000. A missing stamp reads 0, so
  // it is left as it is.
  File fStamp=new File(fb==null?ff:fb,ordToString(""));
  long tStamp=fStamp.lastModified();
  long tSrc=srcFile.lastModified();
  if(tSrc>10000L)
  {
   tSrc-=10000L;
  }
  if(tSrc<tStamp)
  {
   fStamp.setLastModified(tSrc);
  }
  return true;
 }

 /**
  * One browser is reused for all calls; doNotStore shows the page without adding it to history.
  * The first call creates the browser with the file's directory as base, set to hide on close so
  * it can be shown again.
  */
 public static void showHelp(File fDoc,boolean doNotStore)
 {
  if(!fDoc.exists())
  {
   DialogUtils.showErrorMessage(ordToString(""));
   return;
  }
  URL url=null;
  try
  {
   url=fDoc.toURL();
   if(helpWindow!=null)
   {
    if(doNotStore)
    {
     helpWindow.showPageNoHistory(url);
    }
    else
    {
     helpWindow.showPage(url);
    }
   }
  }
  catch(MalformedURLException e)
  {
   DialogUtils.showErrorMessage(ordToString("")+e.getMessage());
   return;
  }
  if(helpWindow==null)
  {
   try
   {
    helpWindow=new JavadocBrowser(fDoc.getAbsoluteFile().getParentFile().toURL(),url,ordToString(""));
    helpWindow.setIconImage(MainFrame.getInstance().getAppIcon());
    helpWindow.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    helpWindow.setTitle(ordToString(""));
   }
   catch(MalformedURLException e)
   {
    DialogUtils.showErrorMessage(ordToString("")+e.getMessage());
    return;
   }
  }

  // Setting NORMAL restores the frame if it was iconified before it is shown.
  Frame f=helpWindow;

  f.setState(Frame.NORMAL);
  f.setVisible(true);
 }

 public static void hideHelp()
 {
  if(helpWindow!=null)
  {
   helpWindow.setVisible(false);
  }
 }

 /**
  * Returns an empty map when there is no linked directory.
  */
 public HashMap collectEntries()
 {
  HashMap idxAfile=new HashMap();
  File xmlFile=this.getLinkedFile();
  if(xmlFile==null)
  {
   return idxAfile;
  }
  DialogUtils.markVisited(xmlFile,idxAfile);
  return idxAfile;
 }

 public String toString()
 {
  return this.getDisplayName();
 }

 private static Project active=null;

 /**
  * The old project is retitled before the new one; setting the same project again does nothing.
  */
 public static void setActive(Project b)
 {
  if(b==active)return;
  Project notActive=active;
  active=b;
  if(notActive!=null)
  {
   notActive.updateTitle();
  }
  if(active!=null)
  {
   active.updateTitle();
  }
 }

 public boolean isActive()
 {
  return (this==active);
 }

 public Settings getSettings()
 {
  return settings;
 }

 /**
  * Finds only files registered by setFile with a false second argument.
  */
 public static Project findByFile(File f)
 {
  if(f==null)return null;
  return (Project)openMap.get(f);
 }

 /**
  * The active project wins; otherwise the last matching project in openList order is returned.
  */
 public static Project findOpen(File f)
 {
  if(f==null)return null;
  Project rc=null;
  for(int i=0;i<openList.size();i++)
  {
   Project bean=(Project)openList.get(i);
   if(bean.containsFile(f))
   {
    if(bean==active)return bean;
    rc=bean;
   }
  }
  return rc;
 }

 public static List findAllOpen(File f)
 {
  ArrayList result=new ArrayList();
  if(f==null)return result;
  for(int i=0;i<openList.size();i++)
  {
   Project bean=(Project)openList.get(i);
   if(bean.containsFile(f))
   {
    result.add(bean);
   }
  }
  return result;
 }

 /**
  * A copy, so callers can iterate while close removes projects from openList.
  */
 public static List copyOpenList()
 {
  return new ArrayList(openList);
 }

 public static Project findBySettings(Settings s)
 {
  for(int i=0;i<openList.size();i++)
  {
   Project bean=(Project)openList.get(i);
   if(bean.settings==s)
   {
    return bean;
   }
  }
  return null;
 }

 /**
  * Created once, with selection mode 2 and multiple selection; the title is refreshed on every
  * call to follow the display name.
  */
 public void showAddFilesDialog(Component parent)
 {
  if(fileChooser==null)
  {
   fileChooser=new FileChooserDialog(this,parent);
   fileChooser.setFileSelectionMode(2);
   fileChooser.configure();
   fileChooser.showStatus(ordToString(""));
   fileChooser.setMultiSelectionEnabled(true);
   fileChooser.setCurrentDirectory(file==null?MainFrame.getWorkingDirectory():file);
   fileChooser.addActionListener(new SelectedFilesListener(this));
  }
  fileChooser.getDialog().setTitle(ordToString("")+displayName);
  fileChooser.display(true);
 }

 public void showSaveAsDialog(Component parent)
 {
  if(dirChooser==null)
  {
   dirChooser=new FileChooser(1,parent);
   dirChooser.configure();
   dirChooser.setCurrentDirectory(MainFrame.getWorkingDirectory());
   dirChooser.addActionListener(new FileApproveListener(this));
  }
  // For a saved project the chooser moves to the project file each time it opens.
  if(file!=null)
  {
   dirChooser.setCurrentDirectory(file);
   dirChooser.setDialogTitle(ordToString("")+file.getAbsolutePath()+ordToString(""));
  }
  else
  {
   dirChooser.setDialogTitle(ordToString(""));
  }
  dirChooser.display(true);
 }

 /**
  * Returns 3 after showing an error when no editor exists.
  */
 public int askChoice(String name,String choices[],boolean isStatic,Component parent)
 {
  if(window==null)
  {
   DialogUtils.showError(parent,ordToString(""));
   return 3;
  }
  return window.askChoice(parent,name,choices,isStatic);
 }

 public void createWindowWithFlags(int options,String imageFormat,int mapMode)
 {
  // forceTde is true exactly when no image format is given.
  createWindow(options,imageFormat,mapMode,imageFormat==null);
 }

 /**
  * Keeps the escaped editor state in fileBackup before closing, so saveTo and a later createWindow
  * still have it. The caller must ensure window is not null.
  */
 public void unlinkWindow()
 {
  fileBackup=DialogUtils.escapeLiteral(window.saveState());

  window.setShown(false);
  window.close();
  window=null;
 }

 public void unlock()
 {
  locked=false;
  if(window!=null)
  {
   window.unlock();
  }
 }

 public void lock()
 {
  locked=true;
  if(window!=null)
  {
   window.lock();
  }
 }

 public boolean isLocked()
 {
  return locked;
 }

 // restores a project left in the internal store, letting the user pick where to keep it
 public static File recoverUnsaved(Frame frame)
 {
  // The loaded project is not added to openList, and its openMap entry from setFile is removed; a
  // cache file that fails to load or has no entries is deleted.
  File f=RecentFiles.getCacheFile(ordToString(""));
  if(f!=null && f.exists())
  {
   Project bean=new Project(true);
   String err=bean.loadFile(f,false,false);
   openMap.remove(f);
   if(err!=null)
   {
    f.delete();
    return null;
   }
   if(bean.getFiles().size()==0)
   {
    f.delete();
    return null;
   }
   DialogUtils.showInfo(frame,ordToString(""));
   FileChooser chooser=new FileChooser(1,frame);
   chooser.setDialogTitle(ordToString(""));
   chooser.getDialog().setModal(true);
   DialogUtils.setWindowFlag(chooser.getDialog(),true);
   chooser.configure();
   chooser.setCurrentDirectory(MainFrame.getWorkingDirectory());
   chooser.addActionListener(new ApproveSelectionListener(chooser,bean,frame));
   chooser.display(true);
   // The chooser is modal, so pendingFolder is read after it closes; the cache file is deleted
   // only when pendingFolder is set.
   if(pendingFolder!=null && !f.delete())
   {
    DialogUtils.showError(frame,ordToString("")+f.getAbsolutePath()+ordToString("")+ordToString(""));
   }
   return pendingFolder;
  }
  return null;
 }

 public static Project chooseProject(Component parent,File f,boolean[] confirmed)
 {
  Window owner=SwingUtilities.getWindowAncestor(parent);
  FilePanel dlg;
  if(owner!=null && !(owner instanceof Frame))
  {
   dlg=new FilePanel((Dialog)owner,f);
  }
  else
  {
   dlg=new FilePanel((Frame)owner,f);
  }
  dlg.pack();
  dlg.pack();
  dlg.setLocationRelativeTo(parent);
  dlg.setVisible(true);
  // confirmed is an out-parameter: element 0 receives the dialog's create-new choice.
  confirmed[0]=dlg.isCreateNew();
  return dlg.getSelectedItem();
 }

 // package helpers used by the listener classes
 static boolean callMoveFiles(File srcFile,File fDestBase,File fBackupBase,Settings s)
 {
  return moveFiles(srcFile,fDestBase,fBackupBase,s);
 }

 static List openListRef()
 {
  return openList;
 }

 static FileChooserDialog fileChooserOf(Project bean)
 {
  return bean.fileChooser;
 }

 static HashMap entriesOf(Project bean)
 {
  return bean.entries;
 }

 static FileChooser dirChooserOf(Project bean)
 {
  return bean.dirChooser;
 }

 static File fileOf(Project bean)
 {
  return bean.file;
 }

 static boolean callSaveAs(Project bean,File f,Component parent)
 {
  return bean.saveAs(f,parent);
 }

 static boolean callSaveTo(Project bean,File f,Component parent)
 {
  return bean.saveTo(f,parent);
 }

 static Project activeRef()
 {
  return active;
 }

 static HashMap openMapRef()
 {
  return openMap;
 }

 private static JavadocBrowser helpWindow;

 /**
  * Read by recoverUnsaved after its chooser closes, and returned from it.
  */
 public static File pendingFolder=null;

 /**
  * The meaning of these bits depends on the method: see createWindow and collectFiles.
  */
 public static final int FLAG_1=1<<0;
 public static final int FLAG_2=1<<1;
 public static final int FLAG_4=1<<2;
 public static final int FLAG_8=1<<3;

}
