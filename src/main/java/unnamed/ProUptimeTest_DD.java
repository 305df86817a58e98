package unnamed;

public class ProUptimeTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	private ProUptimeTest obj = null;
	
	public ProUptimeTest_DD(String testName) {
		super(testName);
	}	
	/**
	 * Uploads the outage line built by the uptime test, or an empty upload when no outage has been
	 * recorded.
	 */
	public void Is_rebooted_dd(String userId,String profileId,String managerId,String instanceId,String instanceDesc,String bName,String tName,String componentType,String compName,String testCategory,EgTest test){
		try{
			obj = (ProUptimeTest)test;
			String ddLine = obj.ddLine;
			// An empty ddLine means no outage has been seen yet; only a non-empty line is added.
			if(ddLine != null && ddLine.length() > 0) addLine(ddLine);
		}catch(Exception e){
			logToErrorFile("Error"," ProUptimeTest_DD "+ e.toString());
			e.printStackTrace();
		}
		try{	
			// Runs even if reading the test's line failed.
			uploadStatus = uploadResults(userId,profileId,instanceId,instanceDesc,bName,tName,componentType,compName,testCategory);
			if (!uploadStatus) return ;
		}catch ( Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return ;
	}	
}
