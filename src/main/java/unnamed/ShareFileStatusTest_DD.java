/*
 * Copies diagnosis lines that a ShareFileStatusTest object has already prepared into this detailed
 * diagnosis, then uploads them. incidents_dd reads the object's servicInfoInc list and
 * maintanence_dd reads its servicInfoMnc list; otherwise the two methods run the same steps. A
 * failure while copying is logged, and the upload is still attempted with whatever lines were
 * added.
 */
package unnamed;

import java.util.ArrayList;

public class ShareFileStatusTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	
	public ShareFileStatusTest_DD(String s) {
		super(s);
	}

	public void incidents_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo, 
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest zMainTestObj) {

		try {
			// A zMainTestObj that is not a ShareFileStatusTest makes this cast throw; the catch
			// logs the stack trace and the upload below still runs.
			ShareFileStatusTest sharefile = (ShareFileStatusTest)zMainTestObj;
			ArrayList servicInfo = sharefile.servicInfoInc;
			// A null or empty list returns here, so this cycle makes no upload call at all.
			if(servicInfo == null || servicInfo.size() == 0)
				return;
			
			for(int i=0 ; servicInfo.size()>i;i++) {
				String line = (String)servicInfo.get(i);
				addLine(line);
			}	
		} catch (Exception e) {

			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", msg);
		}
		
		try {
			// Only the first nine arguments are passed on; state and zMainTestObj are not. Both
			// methods write the shared uploadStatus field, so it holds the result of whichever ran
			// last.
			uploadStatus = uploadResults(methodName,
					measureName,
					targetHost,
					reportingName,
					portNo, 
					siteName,
					info,
					msmtHost,
					msmtTime);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading ShareFileStatusTest_DD");
		}
	}

	
	public void maintanence_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo, 
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest zMainTestObj) {

		try {
			ShareFileStatusTest sharefile = (ShareFileStatusTest)zMainTestObj;
			// Same flow as incidents_dd, reading servicInfoMnc instead.
			ArrayList servicInfo = sharefile.servicInfoMnc;
			if(servicInfo == null || servicInfo.size() == 0)
				return;
			
			for(int i=0 ; servicInfo.size()>i;i++) {
				String line = (String)servicInfo.get(i);
				addLine(line);
			}	
		} catch (Exception e) {

			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", msg);
		}
		
		try {
			uploadStatus = uploadResults(methodName,
					measureName,
					targetHost,
					reportingName,
					portNo, 
					siteName,
					info,
					msmtHost,
					msmtTime);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading ShareFileStatusTest_DD");
		}
	}
}
