/*
 * Supplies the detail line for the uptime test's Rebooted measure. It copies ddLine from the test
 * object passed in, adds it when it is non-empty, and then uploads the results.
 */
package unnamed;

public class CtxSDXMPSUptimeTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private CtxSDXMPSUptimeTest obj = null;

	public CtxSDXMPSUptimeTest_DD(String testName) {
		super(testName);
	}

	public void Rebooted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
					String msmtHost, String msmtTime, String state, EgTest testObject) {
		try
		{
			obj = (CtxSDXMPSUptimeTest)testObject;

			String ddLine = obj.ddLine;
            if (ddLine != null && ddLine.length() > 0) {
                addLine(ddLine);
            }
		} catch(Exception e) {
            logToErrorFile("Error"," CtxSDXMPSUptimeTest_DD "+e.toString());
            e.printStackTrace();
		}
		try {
			// The upload runs even if reading ddLine failed, sending whatever lines were added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}


}
