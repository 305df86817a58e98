package unnamed;

/*
 This class builds the DD lines for the XenUptime test
 */
public class XenUptimeTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private XenUptimeTest obj = null;

	/*
	 * CONSTRUCTOR which calls super() 
	 */
	public XenUptimeTest_DD(String name) {
		super(name);
	}

	/*
	 *  Adds the reboot details collected by the test as a DD line
	 *  and uploads the results.
	 */
	public void Rebooted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inputData) {
		
		try {
			// The test instance is the one whose computeMeasures set ddLine; an empty line adds
			// nothing.
			obj = (XenUptimeTest) inputData;
			String dsep = obj.ddLine;
			if(dsep != null && dsep.length() > 0)
				addLine(dsep);
		} catch(Exception e) {logToErrorFile("Error", " XenUptimeTest_DD " + e.toString()); e.printStackTrace();}
		try{
			// Results are uploaded even when no reboot line was added.
			this.uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,
							msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}
	}
}
