/*
 * Supplies detail rows for a semaphore measure. It takes the owner named by info, or "Total",
 * looks up that list in the test's ddHash, adds each stored line, and then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IpcsSemaphorTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public IpcsSemaphorTest_DD(String testName) {
		super(testName);
	}


	/**
	 * A leading '+' is removed from info before lookup, so "+root" finds "root". An empty table or
	 * a missing list returns before uploading. Exceptions while reading are swallowed and the
	 * upload is still tried.
	 */
	public void No_semaphor_set_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String tempName = "";

		try {
			Hashtable ddHash = ((IpcsSemaphorTest)test).ddHash;
			if(ddHash == null || ddHash.size() == 0) return;

			tempName = info;
			if(info.startsWith("+")) tempName = info.substring(1,info.length());

			ArrayList a = (ArrayList) ddHash.get(tempName);
			if(a == null || a.size() == 0) return;

			for(int i=0;i<a.size();i++) {
				String temp = (String) a.get(i);
				if(temp == null || temp.length() == 0) continue;
				addLine(temp);
			}
		} catch (Exception e) { }

		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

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
