/*
 * Orders File objects by lastModified time, oldest first; equal times compare as 0, and any
 * non-File argument throws ClassCastException.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public class TimeComparator implements Comparator {    

  public int compare(Object o1,Object o2) {     
    File f1 = (File)o1;     
    File f2 = (File)o2;     
    long m1= f1.lastModified();     
    long m2= f2.lastModified();     
    if (m1 > m2) 
      return 1;     
    else if (m1 < m2) 
      return -1;     
    else return 0;  
  }  
 
}
