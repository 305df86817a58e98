/*
 * Rebooted_dd casts the running test to CtxSDXXenUptimeTest and adds its ddLine downtime record
 * with addLine when that record is not empty, then calls uploadResults. A failure in the first
 * step is logged but does not stop the upload.
 */
package unnamed;

public class CtxSDXXenUptimeTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private CtxSDXXenUptimeTest obj = null;
	
	public CtxSDXXenUptimeTest_DD(String armServer){
		super(armServer);
	}
	
	public void Rebooted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest){
		String ddLine = "";
		
		try{
			obj = (CtxSDXXenUptimeTest)myTest;
			ddLine = obj.ddLine;
			
			// An empty ddLine means no reboot was detected, so only the regular results are
			// uploaded.
			if (ddLine != null && ddLine.length() > 0) {
				addLine(ddLine);
			}
		}
		catch(Exception e){
			logToErrorFile("Error", " CtxSDXXenUptimeTest_DD " + e.toString());
			
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}		
	}
}
