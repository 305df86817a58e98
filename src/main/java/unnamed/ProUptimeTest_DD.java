/*
 * Uploads the restart detail line that the paired ProUptimeTest built as the detail diagnosis for
 * its Is_rebooted measure.
 */
package unnamed;

public class ProUptimeTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	private ProUptimeTest obj = null;
	
	public ProUptimeTest_DD(String testName) {
		super(testName);
	}	
	public void Is_rebooted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (ProUptimeTest)test;
			String ddLine = obj.ddLine;
			// An empty ddLine adds no line, but the upload below still runs. Because ddLine is not
			// cleared after a restart, the same line is added again on later cycles.
			if(ddLine != null && ddLine.length() > 0) addLine(ddLine);
		}catch(Exception e){
			logToErrorFile("Error"," ProUptimeTest_DD "+ e.toString());
			e.printStackTrace();
		}
		try{	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (!uploadStatus) return ;
		}catch ( Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return ;
	}	
}
