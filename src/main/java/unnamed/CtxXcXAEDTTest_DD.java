/*
 * Builds per-session detail rows for the number-of-sessions measure from the EDT test's ddHash,
 * which maps a user name to a list of rows, and uploads them. No_of_sessions_dd picks the rows of
 * the user named in info, reorders each into text columns and adds it as a line. getValue formats
 * the numeric cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAEDTTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	public CtxXcXAEDTTest_DD(String dbType) {
		super(dbType);
	}	
	
	public void No_of_sessions_dd(String methodName,
				String measureName,
				String targetHost,
				String reportingName,
				String portNo,
				String siteName,
				String info,
				String msmtHost,
				String msmtTime,
				String state,
				EgTest test) {
						
		try {			
			CtxXcXAEDTTest dd_test = (CtxXcXAEDTTest)test;			
			
			// A leading "+" in info is dropped before the value is used as the ddHash key; e.g.
			// "+user1" looks up "user1".
			String userName = info;
			if(userName.startsWith("+")) {
				userName = userName.substring(1);
			}
									
			// Works on a shallow clone of the table; the row lists themselves are still shared
			// with the test.
			Hashtable measureLines = (Hashtable)dd_test.ddHash.clone();
			if (measureLines == null || measureLines.size() == 0) {
				return;
			}
			
			ArrayList ar = (ArrayList)measureLines.get(userName);
			if (ar == null || ar.size() == 0) {
				return;
			}
			
			ArrayList tmpAr = null;
			String tmpDesktop = null;
			String tmpClientName = null;
			String tmpSessionName = null;
			String noOfStartups = null;
			String averageTime = null;
			String minTime = null;
			String maxTime = null;
			String desktopContent = null;
			String windowMinimize = null;
			String windowMaximize = null;
			String windowScroll = null;	
			String windowTransition = null;
			String desktopMinimize = null;
			String desktopMaximize = null;
			String desktopScroll = null;
			String desktopTransition = null;
			String trainingAverage = null;
			
			String allOtherMeasures = null;
				
			for (int i = 0, size = ar.size(); i < size; i++) {
				
				tmpAr = (ArrayList)ar.get(i);
				
				// Each row needs at least 17 cells: the session name, thirteen Double measures,
				// then desktop, client name and training average strings; shorter rows are
				// skipped.
				if (tmpAr == null || tmpAr.size() < 17) {
					continue;
				}
				
				tmpSessionName = (String)tmpAr.get(0);
				noOfStartups = getValue((Double) tmpAr.get(1));
				averageTime = getValue((Double) tmpAr.get(2));
				minTime = getValue((Double) tmpAr.get(3));
				maxTime = getValue((Double) tmpAr.get(4));
				desktopContent = getValue((Double)tmpAr.get(5));
				windowMinimize = getValue((Double)tmpAr.get(6));
				windowMaximize = getValue((Double)tmpAr.get(7));	
				windowScroll = getValue((Double)tmpAr.get(8));
				windowTransition = getValue((Double)tmpAr.get(9));
				desktopMinimize = getValue((Double)tmpAr.get(10));
				desktopMaximize = getValue((Double)tmpAr.get(11));
				desktopScroll = getValue((Double)tmpAr.get(12));
				desktopTransition = getValue((Double)tmpAr.get(13));
				tmpDesktop = (String)tmpAr.get(14);
				tmpClientName = (String)tmpAr.get(15);
				trainingAverage = (String)tmpAr.get(16);
				
				// Output order moves the strings in cells 14 to 16 ahead of the numbers: session,
				// desktop, client, training average, then cells 1 to 13 in order.
				allOtherMeasures = tmpSessionName + fieldSep + tmpDesktop + fieldSep + tmpClientName + fieldSep + trainingAverage + fieldSep + noOfStartups + fieldSep + averageTime + fieldSep + minTime + fieldSep + maxTime + fieldSep + desktopContent + fieldSep + windowMinimize + fieldSep + windowMaximize + fieldSep + windowScroll + fieldSep + windowTransition + fieldSep + desktopMinimize + fieldSep + desktopMaximize + fieldSep + desktopScroll + fieldSep + desktopTransition;
				addLine(allOtherMeasures);
				
			}
					
		} catch (Exception e) {
			logToErrorFile("ERROR","CtxXcXAEDTTest_DD",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		} catch(Exception ex) { 
			logToErrorFile("Error","Exception while uploading Print Job Status Test");
		}		
	}
	
	/**
	 * Null or negative values become "-", others are rounded to four places by round; e.g. -1.0
	 * gives "-".
	 */
	private String getValue(Double doubleVal) {
		
		String s = "-";
		
		try {		
			if (doubleVal == null) {
				return s;
			}

			double d = doubleVal.doubleValue();
			if (d >= 0) {
				s = round(d,4);
			}		
		} catch(Exception e) {
			s = "-";
		}
		
		return s;
	}
}
