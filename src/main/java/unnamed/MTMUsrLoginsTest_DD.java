/*
 * A drill-down handler for MTMUsrLoginsTest. It reads the test's Usrloginsdd list, adds each entry
 * as a line, and uploads the lines, keeping the outcome in uploadStatus. A missing or empty list
 * returns before anything is uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class MTMUsrLoginsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MTMUsrLoginsTest_DD(String testName) {
		super(testName);
	}
	
	public void UsrloginsCnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,EgTest eGtest){
		
		try{
			MTMUsrLoginsTest usrloginTest = (MTMUsrLoginsTest)eGtest;

			ArrayList Usrloginsdd = usrloginTest.Usrloginsdd;

			if(Usrloginsdd==null || Usrloginsdd.size() == 0){
				return;
			}

			String temp;
			// Entries are added as they are; unlike the other drill-down helpers, null or empty
			// values are not filtered out.
			for(int i = 0;Usrloginsdd.size() > i;i++){
				temp = (String)Usrloginsdd.get(i);
				this.addLine(temp);
			}
		}catch(Exception ex){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));		
		}

		try{
			// the targetHost argument is not forwarded to the upload
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
		}catch(Exception e){
			// A failed upload is logged only; uploadStatus keeps its previous value.
			this.logToErrorFile("Error", "Exception while uploading MTMUsrLoginsTest_DD"+e);
		}
	}

}
