/*
 * Polls the vmkwarning log every 2048 ms. Each cycle runs the inherited realComputeMeasures, takes
 * the new lines and sorts them into one list per measure name in desc, using the pattern at the
 * same index in patterns. Each measure reports the size of its list, and the list is kept in
 * ddLines for detailed diagnosis.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class VmKWarningTest extends VmLogBase {

  /**
   * Maps each measure name to its list of lines from the most recent poll that returned lines.
   */
  public Hashtable ddLines; 
  
  public VmKWarningTest(String[] args) {
    super(args);
    logFile =
        "vmkwarning";
    needAgentlessDD = true;
    ddLines = new Hashtable();
  }
  
  @Override
  public void freeTest() {
    ddLines = new Hashtable();
  }

  public static void main(String[] args) {
     VmKWarningTest test = new VmKWarningTest(args);
    while(true) {
      Hashtable tmp3 = new Hashtable();
      test.computeMeasures(tmp3);
      try {
        Thread.sleep(2*1024);
      } catch (Exception e) {
        //nothing much to do
      }
    }
  }
  
  @Override
  public void computeMeasures(Hashtable mesVec) {
    Vector newLines = null;
    Hashtable h = null;
    realComputeMeasures(mesVec);
    newLines = getNewLines();
    // A null result leaves the measures and ddLines as they were.
    if (newLines == null)
      return;
    h = myLines(newLines);
    for (int i = 0; i < desc.length; i++) {
      ArrayList oneMeasure = new ArrayList();
      String md = desc[i];
      ArrayList list = (ArrayList) h.get(md);
      ddLines.put(md,list);
      oneMeasure.add(new Double(list.size()));
      addNewMeasure(md,oneMeasure);
    }
  }

   private Hashtable myLines(Vector x) {
    Hashtable h = new Hashtable();
    int vmksize = x.size();
    String line = null;
    String pattern = null;

    for (int i = 0;  i < desc.length; i++) {
      String des= desc[i];
      pattern = patterns[i];

      ArrayList a = new ArrayList();
      if(vmksize == 0) {
        h.put(des,a);
        continue;
      }
      for(int j = 0; j < vmksize; j++) {
        line = (String) x.get(j);
        // Any pattern containing "all" takes every line without calling patternMatch.
        if (pattern.indexOf("all") >= 0) {
          a.add(line);
        } else if (patternMatch(line,pattern)) { 
          a.add(line);
        }

      }
      h.put(des,a);
    }
    return h;
  }

}
