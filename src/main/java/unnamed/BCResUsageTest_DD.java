package unnamed;

import java.util.Hashtable;

public class BCResUsageTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	private BCResUsageTest resUsa = null;

	/**
	 * constructor
	 * 
	 * @param classname
	 *            A string value contains name of a class
	 */
	public BCResUsageTest_DD(String classname) {
		super(classname);
	}

	/**
	 * Adds the usage status of the Ldev component and uploads the results.
	 * 
	 */
	public void Resource_Usage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			resUsa = (BCResUsageTest) test;
			// The first character of info is dropped to get the Ldev name used as the key in
			// ddHash.
			String ttbctrProc = info.substring(1,info.length()); // Ldev Component name
			Hashtable ddHash = resUsa.ddHash;
			
			if (ddHash == null) {
				return;
			}
			// The status text is added only when the test stored one for this component. Results
			// are uploaded either way.
			String invAddress = (String) ddHash.get(ttbctrProc);
			System.out.println("[BCResUsageTest_DD].Ldev_status_dd() addLine value ==> " + invAddress);
			if(invAddress!=null)
			{
				addLine(invAddress);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;
		} 
		catch (Exception e) {
			// Any failure, including a test that is not a BCResUsageTest, is logged and the upload
			// is skipped.
			logToErrorFile("[BCResUsageTest_DD].OperStatus_dd()", "Exception while uploading " + e.toString());
		}
	}
}
