package unnamed;

/**
 * Uploads the restart detail line that the uptime test built during its last poll.
 */
public class MongoUptimeTest_DD extends EgTest_DD { 
	boolean uploadStatus = false; 	
	private MongoUptimeTest obj =null;

	public MongoUptimeTest_DD(String args) {  
		super(args);
	} 

	/**
	 * The test object passed in must be a MongoUptimeTest; otherwise the cast fails, nothing is
	 * added, and the upload still runs.
	 */
	public void Is_rebooted_dd (String resID,String appID,String timePeriod, String startTime, String endTime,String currentTime,String native_monitor_class, String versionToDisplay, String instanceName, String applianceId, EgTest testobj) {  
		try
		{ 
			obj = (MongoUptimeTest) testobj;
			String line =  obj.ddLine;
			// Adds a row only if a restart was recorded.
			if(line != null && line.length()>0){
				addLine(line);
			}
		}
		catch (Exception e) {  
			logToErrorFile("Error"," MongoUptimeTest_DD " + e.toString());
			e.printStackTrace();
		} 
		try{ 
			uploadStatus = uploadResults(resID,appID, startTime, endTime, currentTime, native_monitor_class, versionToDisplay, instanceName, applianceId);
			if (uploadStatus) { 
			} 
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading"); 
		}
	}
}
