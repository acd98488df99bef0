package app.ui;

import java.io.File;
import java.util.Comparator;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;

public class JarEntryComparator
    implements Comparator {

  public JarEntryComparator(JarManagerDialog chooser)
  {
    this.chooser = chooser;
  }

  /**
   * Summary of the JavaDoc in the Comparator interface:
   * Compares its two arguments for order.  Returns a negative integer,
   * zero, or a positive integer as the first argument is less than, equal
   * to, or greater than the second.
   *
   * We assume that the arguments are of type java.util.jar.JarEntry.
   * Actual paths are compared alphabetically.
   */
  public int compare(Object o1, Object o2)
  {
    ZipEntry je1 = (JarEntry) o1;
    ZipEntry je2 = (JarEntry) o2;

    // compare by modification date, size or name, depending on the sort mode
    if(JarManagerDialog.getSortMode(chooser) == 2){
      long d1 = je1.getTime();
      long d2 = je2.getTime();
      if(d1 < d2)return -1;
      else if(d1 > d2)return 1;
    }else if(JarManagerDialog.getSortMode(chooser) == 4){
      long d1 = je1.getSize();
      long d2 = je2.getSize();
      if(d1 < d2)return -1;
      else if(d1 > d2)return 1;
    }else if(JarManagerDialog.getSortMode(chooser) == 1){
      int name_compare = (new File(je1.getName())).getName().compareTo(
          (new File(je2.getName())).getName());
      if(name_compare != 0)return name_compare;
    }
    String s1 = je1.getName();
    String s2 = je2.getName();
    return (new File(s1)).compareTo(new File(s2));
  }

  private final JarManagerDialog chooser;
}
