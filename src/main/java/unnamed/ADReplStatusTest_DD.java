/*
 * Builds the drill-down for one ADReplStatusTest descriptor. Total_dd looks up the rows that the
 * test stored in ddHash, writes fields 1 to 10 of each row as one line joined by fieldSep, and
 * then uploads the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Drill-down data for ADReplStatusTest: the replication details reported by
* repadmin /showrepl for each domain controller.
*/

public class ADReplStatusTest_DD extends EgTest_DD {

  boolean uploadStatus = false;

  public ADReplStatusTest_DD(String fileName) {
    super(fileName);	   
  }	       
  
  /**
  * Creates the replication drill down data from the ddHash available in ADReplStatusTest.
  */
  public void Total_dd(String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test) {

	String _1st = null;
	String _2nd = null;
	String _3rd = null;
	String _4th = null;
	String _5th = null;
	String _6th = null;
	String _7th = null;
	String _8th = null;
	String _9th = null;
	String _10th = null;
	
	try {

		Hashtable ddHash = ((ADReplStatusTest)test).ddHash;
		
		// These returns sit inside the try, so when the map or the entry is empty no upload is
		// made.
		if(ddHash == null || ddHash.size() == 0) return;
		String key = info;
		// A leading "+" on info is removed, so "+Destination DC:X" and "Destination DC:X" find the
		// same rows.
		if(info.startsWith("+")) {
			 key = info.substring(1, info.length());
		}

		ArrayList ddData = (ArrayList)(ddHash.get(key));
		
		if(ddData == null || ddData.size() == 0) return;
		
		int size = ddData.size();
		for(int i =0;i < size; i++) {
			ArrayList ddLine = (ArrayList)(ddData.get(i));
			// Field 0 is left out of the line. Rows under 11 fields are skipped.
			if(ddLine == null || ddLine.size() < 11) continue;
			
			_1st = (String)(ddLine.get(1));
			_2nd = (String)(ddLine.get(2));
			_3rd = (String)(ddLine.get(3));
			_4th = (String)(ddLine.get(4));
			_5th = (String)(ddLine.get(5));
			_6th = (String)(ddLine.get(6));
			_7th = (String)(ddLine.get(7));
			_8th = (String)(ddLine.get(8));
			_9th = (String)(ddLine.get(9));
			_10th = (String)(ddLine.get(10));
		
			addLine(_1st+fieldSep+_2nd+fieldSep+_3rd+fieldSep+_4th+fieldSep+_5th+fieldSep+_6th+fieldSep+_7th+fieldSep+_8th+fieldSep+_9th+fieldSep+_10th);

		}

	}catch(Exception exp) {
		
	}

	// Runs even when building the lines threw, uploading whatever lines were added before the
	// exception.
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
