package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class LargeFileTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public LargeFileTest_DD(String fName)
	{
		super(fName);
	}

	/**
	 * Writes one line per large file, path and size in MB, for the directory named by info.
	 */
	public void No_of_largefiles_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,String siteName,String info, String msmtHost, String msmtTime,String state, EgTest test)
	{
		Hashtable ddHash = ((LargeFileTest)test).ddHash;
		String lookupKey = info;
		// A leading '+' on the key is dropped so it matches the directory name used as the key in
		// ddHash.
		if(lookupKey.startsWith("+"))
			lookupKey = lookupKey.substring(1);
		Hashtable ddObject = (Hashtable) ddHash.get(lookupKey);
		// Nothing is uploaded when that directory has no entry from the last run.
		if(ddObject == null)
		return;
		Enumeration keys = ddObject.keys();
		while(keys.hasMoreElements()){
			String tempLargeFileName = (String)keys.nextElement();
			String tempLargeFileSize = (String)ddObject.get(tempLargeFileName);
			addLine(tempLargeFileName+ fieldSep + tempLargeFileSize );

		}
		try{
			// The original info, still with any '+', is what gets uploaded.
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}
		catch(Exception e){
				logToErrorFile("Error","Exception while uploading - LargeFileTest DD ");
			}
	}
}
