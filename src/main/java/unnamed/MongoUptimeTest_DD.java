/*
 * Uploads the down-period record for the reboot measure: it takes ddLine from the MongoUptimeTest
 * passed in, adds it as a line when non-empty, then uploads the results whether or not a line was
 * added.
 */
package unnamed;

public class MongoUptimeTest_DD extends EgTest_DD { 
	boolean uploadStatus = false; 	
	private MongoUptimeTest obj =null;

	public MongoUptimeTest_DD(String args) {  
		super(args);
	} 

	public void Is_rebooted_dd (String methodName,String measureName,String targetHost, String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime, String state, EgTest testobj) {  
		try
		{ 
			// A testobj of another type throws ClassCastException, which is logged, and the upload
			// below still runs.
			obj = (MongoUptimeTest) testobj;
			String line =  obj.ddLine;
			if(line != null && line.length()>0){
				addLine(line);
			}
		}
		catch (Exception e) {  
			logToErrorFile("Error"," MongoUptimeTest_DD " + e.toString());
			e.printStackTrace();
		} 
		try{ 
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) { 
			} 
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading"); 
		}
	}
}
