/*
 * Adds the reboot detail line that HMCUptimeTest left in ddLine, when it is not empty, and then
 * uploads the results for the measure.
 */
package unnamed;

public class HMCUptimeTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	private UptimeTest obj =null;
	
	public HMCUptimeTest_DD(String extLine) { 
		
		super(extLine);
	}
	
	
	public void Rebooted_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest et)
	{
		try {
			
			// The cast expects et to be HMCUptimeTest; any failure here is logged and the upload
			// below still runs.
			String ddLine = ((HMCUptimeTest)et).ddLine;
			if( ddLine != null && ddLine.length() > 0 )
				addLine( ddLine );
				
		} catch (Exception e) {
			logToErrorFile("Error", " HMCUptimeTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		try{
			// Uploads whether or not a detail line was added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if(uploadStatus){
			
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
		
	}

}
