/*
 * Builds the detail row for one mailbox store from the detail fields that XChgMbStatsTest
 * collected, then uploads the measurement.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChgMbStatsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public XChgMbStatsTest_DD(String qn) {
		super(qn);
	}
	
	
	/**
	 * Strips one leading "+" from appAttr to get the store name, looks it up in the test's ddHash,
	 * and joins its six strings with fieldSep into one line.
	 */
	public void Total_items_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String appAttr, String msmtHost , String msmtTime, String state, EgTest t_ref) {
		
		try {
			XChgMbStatsTest xmt = (XChgMbStatsTest)t_ref;
			String mbNameStr = appAttr;
			if (appAttr.startsWith("+"))
				mbNameStr = appAttr.substring(1, appAttr.length());
			Hashtable tempDDHash = xmt.ddHash;
			if (tempDDHash != null && tempDDHash.containsKey(mbNameStr)) {
				ArrayList meList = (ArrayList)tempDDHash.get(mbNameStr);
				// Entries with fewer than six strings produce no detail row.
				if (meList != null && meList.size() >= 6) {
					String value1 = (String)meList.get(0);
					String value2 = (String)meList.get(1);
					String value3 = (String) meList.get(2);
					String value4 = (String) meList.get(3);
					String value5 = (String) meList.get(4);
					String value6 = (String) meList.get(5);
					
					addLine(value1 + fieldSep + value2 + fieldSep + value3 + fieldSep + value4 + fieldSep + value5 + fieldSep + value6);
				}
			}
		} catch(Exception e) {
			
		}
		
		try {
			// The upload runs even if no detail row was added or the lookup threw an exception.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, appAttr, msmtHost, msmtTime, state);
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}
