package unnamed;

import java.util.Hashtable;

/**
 * Uploads the detailed diagnosis for one DCTimeChkTest instance.
 */
public class DCTimeChkTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public DCTimeChkTest_DD(String args) {
		super(args);
	}

	
	public void TimeCheck_dd(String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state, EgTest source) {


		String strMessageTime = null;
		try {// to get the real instance name from info parameter.
			// Drops the first character of info to get the controller key used by
			// DCTimeChkTest.
			String realInstanceName = info.substring(1);
			// Hashtable used for DD to store date and error messages.
			// which is getting from DCTimeChkTest.java
			Hashtable DD_dcTimeChkTest = new Hashtable();
			// The cast fails unless source is a DCTimeChkTest; the catch then skips the message,
			// but the upload still runs.
			Object objTemp = ((DCTimeChkTest) source).htDD_DCTimeChkTest;
			if (objTemp != null) {
				DD_dcTimeChkTest = (Hashtable) objTemp;
				if (DD_dcTimeChkTest.containsKey(realInstanceName)) {
					strMessageTime = (String) DD_dcTimeChkTest
							.get(realInstanceName);
					addLine(strMessageTime);
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

			try { 
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	

}
