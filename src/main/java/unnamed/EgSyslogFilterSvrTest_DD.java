/*
 * Writes the detail lines behind one message-count measure of EgSyslogFilterSvrTest and uploads
 * them. It looks up the entry named by info in the map the test last computed and replaces "~" in
 * each stored line with the field separator. It queues each line with addLine and then calls
 * uploadResults. Missing data returns before the upload, but an exception while queuing lines
 * still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgSyslogFilterSvrTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  public EgSyslogFilterSvrTest_DD(String name) {
      super(name);
    }

  public void No_of_messages_dd (String methodName,
    String measureName,
    String targetHost,
    String reportingName,
    String portNo,
    String siteName,
    String info,
    String msmtHost,
    String msmtTime,
    String state,
    EgTest testObj) {
    try {
      Hashtable ddMap = ((EgSyslogFilterSvrTest)testObj).getDDContents();
      // An empty result means nothing passed the filters in the last round; returning here skips
      // the upload too.
      if (ddMap == null || ddMap.size() == 0) {
        return;
      }
      // The first character of info is removed to form the map key.
      ArrayList currentDDList = (ArrayList)ddMap.get(info.substring(1,info.length()));
      if (currentDDList == null || currentDDList.size() == 0) {
        return;
      }
      // Element 1 of the entry holds the stored lines; element 0 holds the count.
      ArrayList dataList = (ArrayList)currentDDList.get(1);
      if (dataList == null || dataList.size() == 0) {
        return;
      }
      String lineFrag = "";
      int n = dataList.size();
      for (int p = 0; p < n; p++) {
        lineFrag = (String)dataList.get(p);
        lineFrag = findAndReplace(lineFrag,"~",fieldSep);
        addLine(lineFrag);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // This is a separate try, so a failure while building lines does not prevent the upload.
    try {
      uploadStatus =
        uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if (uploadStatus)
      {
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading the EgSysLogAppTest DD contents");
    }
  }
}
