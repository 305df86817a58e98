/*
 * Adds the reboot detail line built by DeviceUptimeTest to the upload, then sends the results
 * through the inherited uploadResults.
 */
package unnamed;

public class DeviceUptimeTest_DD  extends  EgTest_DD {
	boolean uploadStatus = false;
	private DeviceUptimeTest obj = null;
	public DeviceUptimeTest_DD(String name) {
            super(name);
	}
    	

	/**
	 * The line is added only when non-empty; the upload has its own try, so it is still attempted
	 * when the cast or addLine fails, and its outcome is kept in uploadStatus.
	 */
	public void Rebooted_dd(String methodName, String measureName,
				  String targetHost, String reportingName,
				  String portNo, String siteName,
				  String info, String msmtHost,
				  String msmtTime,String state, EgTest test) {        
        String ddLine = null;       
        try {
            obj =  (DeviceUptimeTest)test ;
	
            ddLine = obj.ddLine ;

            if( ddLine != null && ddLine.length() > 0 ) {
                addLine(ddLine);
            }
        }catch (Exception e ) {
            logToErrorFile("Error", " DeviceUptimeTest_DD "+e.toString()) ;
            e.printStackTrace() ;
        }

        try {
            //uploads the results
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                                         portNo, siteName, info, msmtHost, msmtTime, state);
        } catch(Exception uploadExp) {
            uploadExp.printStackTrace() ;
            logToErrorFile("Error", "Exception while uploading") ;
        }
	}
}
