/*
 * Supplies detail rows for three shared-memory measures. Each handler reads a different table on
 * IpcsSharMemTest: ddHash1, ddHash2 or ddHash3. It looks up the list keyed by info without a
 * leading '+', adds each non-empty line, and uploads. The three methods share this flow and differ
 * only in which table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IpcsSharMemTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public IpcsSharMemTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Reads ddHash1. If the table is empty or has no entry for the key, it returns before
	 * uploadResults, so nothing is uploaded. Errors while reading are swallowed and the upload is
	 * still tried.
	 */
	public void Shar_mem_seg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String tempName = "";
		try {
			Hashtable ddHash1 = ((IpcsSharMemTest)test).ddHash1;
			if(ddHash1 == null || ddHash1.size() == 0) return;

			tempName = info;
			if(info.startsWith("+")) tempName = info.substring(1,info.length());

			ArrayList a = (ArrayList) ddHash1.get(tempName);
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
	}//Shar_mem_seg_dd

	/**
	 * Same flow as Shar_mem_seg_dd, but reads ddHash2; for example, info "+root" looks up key
	 * "root".
	 */
	public void Shar_mem_no_pro_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String tempName = "";
		try {
			Hashtable ddHash2 = ((IpcsSharMemTest)test).ddHash2;
			if(ddHash2 == null || ddHash2.size() == 0) return;

			tempName = info;
			if(info.startsWith("+")) tempName = info.substring(1,info.length());

			ArrayList a = (ArrayList) ddHash2.get(tempName);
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
	}//Shar_mem_no_pro_dd

	/**
	 * Same flow as Shar_mem_seg_dd, but reads ddHash3. Upload failures are printed and logged, not
	 * rethrown.
	 */
	public void Shar_mem_pro_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String tempName = "";
		try {
			Hashtable ddHash3 = ((IpcsSharMemTest)test).ddHash3;
			if(ddHash3 == null || ddHash3.size() == 0) return;

			tempName = info;
			if(info.startsWith("+")) tempName = info.substring(1,info.length());

			ArrayList a = (ArrayList) ddHash3.get(tempName);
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
	}//Shar_mem_pro_dd

}//Class
