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
	public void Rebooted_dd(String poller, String userId, String domain, String testId, String appname,
			String measure, String info, String slot, String type, String Group, EgTest inputData) {
		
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
			this.uploadStatus = uploadResults(poller,userId,testId, appname, measure, info,
							slot, type, Group);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}
	}
}
