/*
 * Writes the detail lines behind one message-count measure of EgSysLogSvrTest and uploads them.
 * No_of_messages_dd reads the map the test last computed and picks the entry named by info. It
 * turns each stored line's "~" into the field separator, queues the line with addLine and then
 * calls uploadResults. An early return on missing data also skips the upload, while an exception
 * in the first block still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgSysLogSvrTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  public EgSysLogSvrTest_DD(String name) {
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
      Hashtable ddMap = ((EgSysLogSvrTest)testObj).getDDContents();
      // A missing or empty map means nothing matched in the last round, and returning here skips
      // the upload as well.
      if (ddMap == null || ddMap.size() == 0) {
        return;
      }
      // The first character of info is dropped before the lookup, so "xHost" looks up
      // "Host".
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

    // This is a separate try, so a failure while queuing lines does not stop the upload.
    try {
      uploadStatus =
        uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if (uploadStatus)
      {
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading the EgSysLogSvrTest DD contents");
    }
  }

  @Override
  public String findAndReplace(String fieldStr, String oldVal, String newVal) {
    int ii;
    StringBuffer tempStr = new StringBuffer();
    while (fieldStr.indexOf(oldVal) > -1) {
      ii = fieldStr.indexOf(oldVal);
      tempStr.append(fieldStr.substring(0, ii) + newVal);
      fieldStr = fieldStr.substring(ii + oldVal.length(), fieldStr.length());
    }
    if (fieldStr.length() > 0) {
      tempStr.append(fieldStr);
    }
    return tempStr.toString();
  }

}
