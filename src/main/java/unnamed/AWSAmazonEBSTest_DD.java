/*
 * Turns detail rows that an AWSAmazonEBSTest has already collected into added lines, then uploads
 * them for one measure. Each handler casts the passed EgTest, derives a key from info, and returns
 * early without uploading when its source collection is empty. Otherwise it adds the lines stored
 * under that key through addLine and calls uploadResults with the measure fields; targetHost is
 * accepted but not passed on. The outcome lands in the shared uploadStatus field, so it reflects
 * only the latest call.
 */
package unnamed;

import java.util.ArrayList;

public class AWSAmazonEBSTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public AWSAmazonEBSTest_DD(String str)
	{
		super(str);
	}
	
	public void Total_volumes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest t)
	{
		AWSAmazonEBSTest x = (AWSAmazonEBSTest) t;
		// Drops the first character and trims, so "xvol1 " gives "vol1". An empty info makes
		// substring throw.
		String key = info.substring(1, info.length()).trim();
		// Gated on the same map it reads: when dd_TotalVol is empty nothing is added and nothing is
		// uploaded.
		if(x.dd_TotalVol.size() <= 0){
			return;
		}
		// If no list is stored under the key, or the list is empty, nothing is added, but
		// uploadResults still runs.
		ArrayList<String>dd = (ArrayList<String>) x.dd_TotalVol.get(key);
		if(dd != null && dd.size() > 0){
			for(int i=0;i<dd.size();i++){
				String dd_ln = dd.get(i);
				// Lines are added in list order, one per element.
				addLine(dd_ln);
			}
		}		
		try {		
			// This overwrites uploadStatus from any earlier handler call; an exception is printed
			// and logged below, not rethrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus){}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			
		}
	}
	
	public void VolumeState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest t)
	{
		AWSAmazonEBSTest x = (AWSAmazonEBSTest) t;
		// The key is derived as in Total_volumes_dd, so an empty info throws here too.
		String key = info.substring(1, info.length()).trim();
		if(x.dd_List.size() <= 0){
			return;
		}
		// dd_List stores one string per key rather than a list, so at most one line is added.
		String dd = (String) x.dd_List.get(key);
		if(dd != null){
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
	
	public void Attach_Instance_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest t)
	{
		AWSAmazonEBSTest x = (AWSAmazonEBSTest) t;
		String key = info.substring(1, info.length()).trim();
		if(x.dd_attachInst.size() <= 0){
			return;
		}
		ArrayList<String>dd = (ArrayList<String>) x.dd_attachInst.get(key);
		if(dd != null && dd.size() > 0){
			for(int i=0;i<dd.size();i++){
				String dd_ln = dd.get(i);
				// Null entries are skipped, so a list of only nulls still leads to an upload with
				// no added lines.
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
	

}
