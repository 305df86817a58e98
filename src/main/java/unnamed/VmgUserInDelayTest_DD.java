/*
 * Builds the detailed-diagnosis report for the average input delay measure. Avg_input_delay_dd
 * reads the process detail strings that VmgUserInDelayTest stored in ddHash for the descriptor.
 * getSortList orders them from highest to lowest delay, each becomes a line, and the lines are
 * then uploaded. myTokenizer splits the stored strings back into their fields.
 */
package unnamed;

import java.util.ArrayList;

public class VmgUserInDelayTest_DD extends EgTest_DD
{
  /**
   * Holds the result of the last uploadResults call and is left unchanged when the upload throws.
   */
  boolean uploadStatus=false;
  public VmgUserInDelayTest_DD(String testName){
    super(testName);
  }

  public void Avg_input_delay_dd(String methodName,String measureName, String targetHost,String reportingName,String portNo,String siteName,String descriptor,String msmtHost,String msmtTime,String state,EgTest testMgr){
  
    VmgUserInDelayTest mgr=(VmgUserInDelayTest)testMgr;
    String desc =descriptor;
    // The leading "+" is dropped only for the ddHash lookup; the upload still receives the
    // descriptor as passed.
    if (desc.startsWith("+")) desc = descriptor.substring(1,descriptor.length());

    // With no stored detail for this descriptor, no lines are added and nothing is uploaded.
    if (mgr.ddHash == null || mgr.ddHash.size() == 0) return;

    ArrayList ddArr = (ArrayList)mgr.ddHash.get(desc);
    if (ddArr == null || ddArr.size() == 0) return;

    ArrayList sortList = getSortList(ddArr);
    if (sortList == null || sortList.size() == 0) return;

    String str = "";

    int len = sortList.size();
    for (int i = 0; i < len; i++) {
      // get the entire list for the measure
      str = (String)sortList.get(i);
      addLine(str);
    }

    try{
      uploadStatus=uploadResults(methodName,
          measureName,
          reportingName,
          portNo,
          siteName,
          descriptor,
          msmtHost,
          msmtTime,
          state);
    }
    catch(Exception e){
      logToErrorFile("Error","Exception while uploading");
    }
    }

    private ArrayList getSortList(ArrayList ddArr) {
      ArrayList sortList = new ArrayList();
      try {
        int len = ddArr.size();
        // Parallel arrays hold the fields of entry i at index i, so the sort can swap all four
        // together.
        double[] valArr = new double[len];
        String[] midArr = new String[len];
        String[] procNameArr = new String[len];
        String[] procDescArr = new String[len];

        String mid="",pName="",pDesc="",str="";
        String splitStr="~!~";
        ArrayList tmpArr = null;
        double db = 0;

        for (int i = 0; i < len; i++) {
          str = (String)ddArr.get(i);
          if (str == null || str.trim().length() == 0) continue;
          tmpArr = myTokenizer(str.trim(),splitStr);
          // Each entry needs at least the four fields mid, name, description and delay; any
          // further fields are ignored.
          if (tmpArr == null || tmpArr.size() < 4) continue;
          mid = (String)tmpArr.get(0);
          pName = (String)tmpArr.get(1);
          pDesc = (String)tmpArr.get(2);
          try {
            db = Double.parseDouble((String)tmpArr.get(3));
          } catch (NumberFormatException nfe) {
            continue;
          }

          midArr[i] = mid;
          valArr[i] = db;
          procNameArr[i] = pName;
          procDescArr[i] = pDesc;
        }

        // sort from highest to lowest
        for (int i = 0; i < len; i++) {
          // Each entry is swapped with every earlier one that holds a smaller delay, which leaves
          // the arrays in descending order. For example, delays 1,3,2 become 3,1,2 at i=1 and
          // 3,2,1 at i=2.
          for (int j = 0; j < i; j++) {
            if (valArr[i] > valArr[j]) {
              String st = midArr[i];
              midArr[i] = midArr[j];
              midArr[j] = st;

              st = procNameArr[i];
              procNameArr[i] = procNameArr[j];
              procNameArr[j] = st;

              st = procDescArr[i];
              procDescArr[i] = procDescArr[j];
              procDescArr[j] = st;

              db = valArr[i];
              valArr[i] = valArr[j];
              valArr[j] = db;
            }
          }
        }

        // aggregate the output back..............
        for (int i = 0; i < valArr.length; i++) {
          // The fields are written in the order mid, description, delay, name, joined by the
          // inherited fieldSep.
          sortList.add(midArr[i]+fieldSep+procDescArr[i]+fieldSep+valArr[i]+fieldSep+procNameArr[i]);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return sortList;
    }

    public ArrayList myTokenizer(String str, String splitStr)
    {
      // Null or empty input gives an empty list, not a list holding one empty field.
      if (str == null || str.length() == 0) return new ArrayList();
      ArrayList arr = new ArrayList();
      String tmp = null;
      int i0 = 0;

      try {
        i0 = str.indexOf(splitStr);
        // Splits on each occurrence of the literal separator and trims every piece. The text after
        // the last separator is also added, so "a~!~b~!~" gives "a", "b" and "".
        while (i0 >= 0) {
          tmp = str.substring(0,i0).trim();
          arr.add(tmp);
          str = str.substring(i0+splitStr.length());
          i0 = str.indexOf(splitStr);
        }
        tmp = str.trim();
        arr.add(tmp);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return arr;
    }

  }
