/*
 * Does the same job for an AWSAmazonEC2Test, reading its collected detail rows into lines through
 * addLine and then calling uploadResults. Each handler builds the key by dropping the first
 * character of info and trimming, returns early when dd_volumeList is empty, and records the
 * upload outcome in uploadStatus. Exceptions are printed and logged through logToErrorFile.
 */
package unnamed;

import java.util.ArrayList;

public class AWSAmazonEC2Test_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public AWSAmazonEC2Test_DD(String str)
	{
		super(str);
	}
	
	public void total_volume_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest t)
	{
		AWSAmazonEC2Test x = (AWSAmazonEC2Test) t;
		String key = info.substring(1, info.length()).trim();
		if(x.dd_volumeList.size() <= 0){
			return;
		}
		ArrayList<String> dd = (ArrayList<String>) x.dd_volumeList.get(key);	
		if(dd != null && dd.size() > 0) {
			// The size is read once before the loop, so the loop runs exactly that many times.
			int s = dd.size();
			for(int i=0;i<s;i++){
				String dd_ln = dd.get(i);
				// Null entries are skipped rather than added.
				if(dd_ln != null)
					addLine(dd_ln);
			}
		}		
		try {		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus){}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			
		}
	}
	
	public void instance_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest t)
	{
		AWSAmazonEC2Test x = (AWSAmazonEC2Test) t;
		String key = info.substring(1, info.length()).trim();
		if(x.dd_volumeList.size() <= 0){
			return;
		}
		// dd_availZone holds one string per key; a missing or empty string adds nothing, but the
		// upload below still runs.
		String dd = (String) x.dd_availZone.get(key);
		if(dd != null && dd.length() > 0){
			addLine(dd);
		}
		try {		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus){}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			
		}
	}
	
}
