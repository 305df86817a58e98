/*
 * Uploads detailed rows for the registry value change measure: each entry of the test's list has
 * "~*~" replaced by fieldSep, is added as a line and then uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class RegistryMgntTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public RegistryMgntTest_DD(String keyName){
		super(keyName);
	}
	public void RegistryValueChanged_dd(String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost,String msmtTime,String state,EgTest  tempInput){

		ArrayList Result = new ArrayList();
		
		// Works on a copy of the list; tempInput must be a RegistryMgntTest or the cast throws.
		Result = (ArrayList)((RegistryMgntTest)tempInput).RegistryValueChangedDDList.clone();

		// With no entries nothing is uploaded and uploadStatus keeps its earlier value.
		if(Result == null || Result.size() == 0)
			return;

		int size = Result.size();
		for(int i = 0; i < size; i++)
			addLine(findAndReplace((String)Result.get(i), "~*~",fieldSep));
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
				siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			// Upload failures are logged, not thrown, and uploadStatus keeps its earlier value.
			logToErrorFile("Error", "RegistryMgntTest_DD : " + "Exception while uploading :"+error);
		}
		
		
	}
}
