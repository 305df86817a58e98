package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IpcsSemaphorTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last upload across calls.
	 */
	boolean uploadStatus = false;

	public IpcsSemaphorTest_DD(String testName) {
		super(testName);
	}


	/**
	 * Drill-down handler that uploads the stored detail lines for one key, which is an owner or
	 * "Total".
	 */
	public void No_semaphor_set_dd(String strDataTyp, String strEntityName, String strAdditional, String strAdditional1, String strConfig, String strConfigLabel, String strKey, String format, String testType, String bSignatureMsg, EgTest test)
	{
		String tempName = "";

		try {
			Hashtable ddHash = ((IpcsSemaphorTest)test).ddHash;
			if(ddHash == null || ddHash.size() == 0) return;

			tempName = strKey;
			// A leading '+' on the key is removed before lookup, because ddHash keys are stored
			// without it.
			if(strKey.startsWith("+")) tempName = strKey.substring(1,strKey.length());

			ArrayList a = (ArrayList) ddHash.get(tempName);
			if(a == null || a.size() == 0) return;

			for(int i=0;i<a.size();i++) {
				String temp = (String) a.get(i);
				if(temp == null || temp.length() == 0) continue;
				addLine(temp);
			}
		} catch (Exception e) { }

		try{
			uploadStatus = uploadResults(strDataTyp,strEntityName,strAdditional1,strConfig,strConfigLabel,strKey,format,testType,bSignatureMsg);

			if(uploadStatus) {
				return;
			}
		}//try
		catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}//catch
	}//No_semaphor_set_dd
}//Class
