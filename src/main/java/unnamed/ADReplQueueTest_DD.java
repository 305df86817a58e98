package unnamed;

import java.util.ArrayList;

/**
* Drill-down data for ADReplQueueTest: the queue details reported by
* repadmin /queue <Domain Controller name>
*/

public class ADReplQueueTest_DD extends EgTest_DD {

  boolean uploadStatus = false;

  public ADReplQueueTest_DD(String fileName) {
    super(fileName);	   
  }  
	    
  /**
  * Adds the drill-down lines from the ddList available in ADReplQueueTest and uploads them.
  */
  public void Queue_size_dd(String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test) {
	String line = null;
	try {

		ArrayList ddList = ((ADReplQueueTest)test).ddList;
		
		// An empty list returns before uploading, so no drill-down is uploaded for that run.
		if(ddList == null || ddList.size() == 0) return;

		int size = ddList.size();
		for(int i =0; i < size;i++) {
			line = (String)(ddList.get(i));
			// Blank entries are skipped rather than uploaded as empty lines.
			if(line == null || line.trim().length() == 0) continue;
			addLine(line);
		}
	}catch(Exception exp) {
	}

	try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus) {
		}

	}catch(Exception ex) {
		ex.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}
  }
}
