/*
 * Writes the detail lines behind one message-count measure of EgSyslogFilterTest and uploads them.
 * It takes the entry named by info from the test's latest map, replaces "~" in each stored line
 * with the field separator, queues the line, and then calls uploadResults. Missing data returns
 * before the upload, while an exception in the first block still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgSyslogFilterTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  public EgSyslogFilterTest_DD(String name) {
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
      Hashtable ddMap = ((EgSyslogFilterTest)testObj).getDDContents();
      // An empty map means nothing passed the filters, and returning here skips the upload as
      // well.
      if (ddMap == null || ddMap.size() == 0) {
        	return;
      }
      // The first character of info is removed before the lookup.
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
    }catch (Exception e) {
      e.printStackTrace();
    }
    // This is a separate try, so a failure while queuing lines does not prevent the upload.
    try {
  		uploadStatus =
        uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      	if (uploadStatus){
		}
    }catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading the EgSysLogAppTest DD contents");
    }
  }
}
