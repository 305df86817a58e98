/*
 * Uploads per-namespace detail lines for KuberJobTest's failed-job and long-running-job measures,
 * read from that test's failedJob_DDHash and longestJob_DDHash. Each method maps info to a
 * namespace key and adds one trimmed line through addLine for each non-blank entry. It then calls
 * uploadResults with the original info and keeps the result in uploadStatus. A failure inside
 * uploadResults is logged to the error file, while any other exception is printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberJobTest_DD extends EgTest_DD{
	
	/**
	 * Result of the last uploadResults call by either method; it keeps its old value when a method
	 * returns early or the upload throws.
	 */
	public boolean uploadStatus = false;
	
	public KuberJobTest_DD(String testName) {
		super(testName);
	}
	
	public void Failed_job_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest) {
		String emtrId = null;
		String assetName = null;
		String namespace = info;
		try{
			// A leading plus sign is stripped for the lookup, but the upload still uses the
			// original info.
			if(namespace.startsWith("+")) namespace = namespace.substring(1);
			// egTest must be a KuberJobTest, since any other type throws ClassCastException, which
			// the outer catch prints. With no map, or no entry for the namespace, nothing is
			// uploaded.
			Hashtable failedJob_DDHash = ((KuberJobTest)egTest).failedJob_DDHash;
			if(failedJob_DDHash == null || failedJob_DDHash.size() == 0) return;
			ArrayList failedJobArray = (ArrayList) failedJob_DDHash.get(namespace);
			
			if(failedJobArray == null || failedJobArray.size() == 0) return;
			
			int size = failedJobArray.size();
			for(int i=0; i < size; i++) {
				String data = (String) failedJobArray.get(i);
				if(data!=null && data.trim().length()>0) addLine(data.trim());
			}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus) return;
			}catch(Exception ex) {
				logToErrorFile("Error","Exception while uploading");
			}
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as Failed_job_dd, but each line is a job name rather than a ~!~ joined string.
	 */
	public void Longest_job_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest) {
		String emtrId = null;
		String assetName = null;
		String namespace = info;
		try{
			if(namespace.startsWith("+")) namespace = namespace.substring(1);
			
			Hashtable longestJob_DDHash = ((KuberJobTest)egTest).longestJob_DDHash;
			if(longestJob_DDHash == null || longestJob_DDHash.size() == 0) return;
			ArrayList longestJobArray = (ArrayList) longestJob_DDHash.get(namespace);
			
			if(longestJobArray == null || longestJobArray.size() == 0) return;
			
			int size = longestJobArray.size();
			for(int i=0; i < size; i++) {
				String data = (String) longestJobArray.get(i);
				if(data!=null && data.trim().length()>0) addLine(data.trim());
			}
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus) return;
			}catch(Exception ex) {
				logToErrorFile("Error","Exception while uploading");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
