/*
 * Writes the detail-diagnosis line for one user: a comma-joined list of the new VDI names that
 * CtxNsIsHdxVdiUTest stored in ddHash, followed by an upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsHdxVdiUTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private CtxNsIsHdxVdiUTest obj = null;
	
	public CtxNsIsHdxVdiUTest_DD(String name)	{
		super(name);
	}
	
	public void Desktop_lanuch_count_dd(String methodName, String measureName,	String targetHost, String reportingName, String portNo, String siteName,	String info, String msmtHost, String msmtTime, String state,	EgTest testObj) {
		try {
			obj = (CtxNsIsHdxVdiUTest) testObj;
			Hashtable hash = obj.ddHash;
			
			if (hash == null || hash.size() == 0) 
				return;
			
			// A leading "+" is removed, so "+alice" looks up the key "alice".
			String ica = info;
			if (ica.startsWith("+")) 
				ica = ica.substring(1);
			
			ArrayList rowList =  (ArrayList) hash.get(ica);
			
			if (rowList == null || rowList.size() == 0)
				return;
			
			String output = "";
			int datacount = rowList.size();
			// Joins the names in order, so ["a","b"] becomes "a,b".
			for (int i = 0; i < datacount; i++) {
				String vdiName = (String) rowList.get(i);
				
				if (i == 0) 
					output = vdiName;
				else
					output = output + "," + vdiName;
			}
			
			// A lone null or empty name turns into "-".
			if (output == null || output.length() == 0) 
				output = "-";
			
			addLine(output);
			
		} catch (Exception e) {
			logToErrorFile("Error", " CtxNsIsHdxVdiUTest_DD " + e.toString());
			e.printStackTrace();
		}
		
		// This upload is reached only after addLine or after a caught exception. The early returns
		// above leave the method before it.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) 
				return;
			
		} catch(Exception e)    {
			e.printStackTrace();
			logToErrorFile("Error",  "Exception while uploading");
		}
	}
}
