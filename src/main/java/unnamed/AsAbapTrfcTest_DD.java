/*
 * Provides detailed-diagnosis handlers, one each for the long-waiting, CPICERR and SYSFAIL
 * measures. Each casts the test instance to AsAbapTrfcTest, takes the call type from the text
 * after '+' in info, adds that type's lines from the matching hashtable via addLine, then uploads.
 * The three handlers differ only in the table they read and in what they print.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <p><b>Test DD Class Name</b> : AsAbapTrfcTest_DD.java
 * <p><b>Description</b> : DD Class
 */
public class AsAbapTrfcTest_DD extends EgTest_DD {
	
	public AsAbapTrfcTest_DD(String str1) {
		super(str1);
	}
	
	/**
	 * Adds the long-waiting lines for the call type named in info, then uploads the
	 * results. Upload happens even if adding the lines failed.
	 */
	public void longWaitingCalls_dd(String methodName, String measureName, String targetHost, String reportingName,
		String portNo, String siteName, String info, String msmtHost, String msmtTime,
		String state, EgTest testInstance) {
		
		String aLine = null;
		boolean success = false;
		
		System.out.println("AsAbapTrfcTest_DD longWaitingCalls_dd");
		try {
			// If testInstance is another type, the ClassCastException is caught below and the
			// upload still runs.
			AsAbapTrfcTest aatt = (AsAbapTrfcTest) testInstance;
			
			// the DD table is keyed by the part of the measure name after '+'
			String testNameDB = null; 
			// For example "X+Sent calls" gives "Sent calls"; without '+', the whole info is the
			// key. A null key makes Hashtable.get throw, which is caught below.
			if ((info != null)&&(info.indexOf("+") > -1))  testNameDB = info.substring((info.indexOf("+")+1) );
			else testNameDB = info;
			
			ArrayList ddValues = (ArrayList)aatt.longWaitCallsTbl.get(testNameDB);
			
			// With no lines for this call type, the method returns before the upload, so nothing
			// is uploaded.
			if (null == ddValues) {
				return;
				
			} else if ((ddValues != null)&&( ddValues.size() ==0)) {
				
				return;
			}
			
			if (ddValues != null && ddValues.size() > 0) {
				
				for (int lip = 0; lip < ddValues.size(); lip++) {
					aLine = (String)ddValues.get(lip);
					
					// Null or empty lines are skipped.
					if (null != aLine && aLine.length() > 0) {
						addLine(aLine);
					}
				}
				
			}
		} catch (Exception ex) {
			System.out.println("Error AsAbapTrfcTest_DD longWaitingCalls_dd:  "+ex.toString());
			logToErrorFile("Error","AsAbapTrfcTest_DD :  " + ex.toString()) ;
			ex.printStackTrace();
		}
		try {
			// The upload result does not change the flow; both branches return.
			success = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// always return
			if (!success) {
				
				return;
			} else {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("Error AsAbapTrfcTest_DD longWaitingCalls_dd 2:  "+e.toString());
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
	
	/**
	 * Same flow as longWaitingCalls_dd, but reads CPICERRDDTbl, filled from CPICERR rows, and
	 * prints no entry message.
	 */
	public void NumWithCPICERR_dd(String methodName, String measureName, String targetHost, String reportingName,
		String portNo, String siteName, String info, String msmtHost, String msmtTime,
		String state, EgTest testInstance) {
		
		String aLine = null;
		boolean success = false;
		
		try {
			AsAbapTrfcTest aatt = (AsAbapTrfcTest) testInstance;
			
			// the DD table is keyed by the part of the measure name after '+'
			String testNameDB = null; 
			if ((info != null)&&(info.indexOf("+") > -1))  testNameDB = info.substring((info.indexOf("+")+1) );
			else testNameDB = info;
			
			// Key is the call-type label addTblMeasures used, such as "Sent calls" or "Received
			// calls".
			ArrayList ddValues = (ArrayList)aatt.CPICERRDDTbl.get(testNameDB);
			
			if (null == ddValues) {
				return;
				
			} else if ((ddValues != null)&&(ddValues.size() ==0)) {
				
				return;
			}
			
			if (ddValues != null && ddValues.size() > 0) {
				
				for (int lip = 0; lip < ddValues.size(); lip++) {
					aLine = (String)ddValues.get(lip);
					
					if (null != aLine && aLine.length() > 0) {
						addLine(aLine);
					}
				}
				
			}
		} catch (Exception ex) {
			System.out.println("Error AsAbapTrfcTest_DD NumWithCPICERR_dd:  "+ex.toString());
			logToErrorFile("Error","AsAbapTrfcTest_DD :  " + ex.toString()) ;
			ex.printStackTrace();
		}
		try {
			success = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// always return
			if (!success) {
				
				return;
			} else {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("Error AsAbapTrfcTest_DD NumWithCPICERR_dd 2:  "+e.toString());
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
	
	/**
	 * Same flow as NumWithCPICERR_dd, but reads SYSFAILDDTbl, filled from SYSFAIL rows.
	 */
	public void NumWithSYSFAIL_dd(String methodName, String measureName, String targetHost, String reportingName,
		String portNo, String siteName, String info, String msmtHost, String msmtTime,
		String state, EgTest testInstance) {
		
		String aLine = null;
		boolean success = false;
		
		try {
			AsAbapTrfcTest aatt = (AsAbapTrfcTest) testInstance;
			
			// the DD table is keyed by the part of the measure name after '+'
			String testNameDB = null; 
			if ((info != null)&&(info.indexOf("+") > -1))  testNameDB = info.substring((info.indexOf("+")+1) );
			else testNameDB = info;
			
			ArrayList ddValues = (ArrayList)aatt.SYSFAILDDTbl.get(testNameDB);
			
			if (null == ddValues) {
				return;
				
			} else if ((ddValues != null)&&(ddValues.size() ==0)) {
				
				return;
			}
			
			if (ddValues != null && ddValues.size() > 0) {
				
				for (int lip = 0; lip < ddValues.size(); lip++) {
					aLine = (String)ddValues.get(lip);
					
					if (null != aLine && aLine.length() > 0) {
						addLine(aLine);
					}
				}
				
			}
		} catch (Exception ex) {
			System.out.println("Error AsAbapTrfcTest_DD NumWithSYSFAIL_dd:  "+ex.toString());
			logToErrorFile("Error","AsAbapTrfcTest_DD :  " + ex.toString()) ;
			ex.printStackTrace();
		}
		try {
			// Runs even when copying lines threw, so an upload may carry only the lines added
			// before the failure.
			success = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// always return
			if (!success) {
				
				return;
			} else {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("Error AsAbapTrfcTest_DD NumWithSYSFAIL_dd 2 :  "+e.toString());
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
}
