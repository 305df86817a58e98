/*
 * Uploads per-namespace detail lines for three measures of KuberNameSpaceTest, read from its
 * nameSpace_DDHash, pod_DDHash and service_DDHash. Each method strips a leading plus sign from
 * info to find the namespace key and adds the matching text through addLine. It then passes the
 * unchanged info to uploadResults and stores the outcome in uploadStatus. An exception from
 * uploadResults is logged to the error file, while any other exception, including a failed cast of
 * egTest, is printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberNameSpaceTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of whichever method uploaded last; an early return or a failed upload
	 * leaves it unchanged.
	 */
	public boolean uploadStatus = false;
	
	public KuberNameSpaceTest_DD(String testName) {
		super(testName);
	}
	
	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest) {
		String emtrId = null;
		String assetName = null;
		String namespace = info;
		try{
			// The plus sign is stripped only for the map lookup. info is passed unchanged to
			// uploadResults.
			if(namespace.startsWith("+")) namespace = namespace.substring(1);
			// This map holds a single string per namespace, not a list. A missing or blank entry
			// adds no line but, unlike the two methods below, does not stop the upload.
			Hashtable nameSpace_DDHash = ((KuberNameSpaceTest)egTest).nameSpace_DDHash;
			if(nameSpace_DDHash == null || nameSpace_DDHash.size() == 0) return;
			
			String jsonLine = (String) nameSpace_DDHash.get(namespace);
			if(jsonLine != null && jsonLine.trim().length() > 0) addLine(jsonLine.trim());
			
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
  
	public void No_of_pods_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest) {
		String emtrId = null;
		String assetName = null;
		String namespace = info;
		try{
			if(namespace.startsWith("+")) namespace = namespace.substring(1);
			// pod_DDHash holds a list of strings per namespace, and a missing or empty list
			// returns before any upload.
			Hashtable pod_DDHash = ((KuberNameSpaceTest)egTest).pod_DDHash;
			if(pod_DDHash == null || pod_DDHash.size() == 0) return;
			ArrayList podsArray = (ArrayList) pod_DDHash.get(namespace);
			
			if(podsArray == null || podsArray.size() == 0) return;
			
			int size = podsArray.size();
			for(int i=0; i < size; i++) {
				String data = (String) podsArray.get(i);
				if(data!=null && data.trim().length()!=0) addLine(data.trim());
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
	
	public void No_of_service_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest) {
		String emtrId = null;
		String assetName = null;
		String namespace = info;
		try{
			if(namespace.startsWith("+")) namespace = namespace.substring(1);
			// Same flow as No_of_pods_dd, reading service_DDHash instead.
			Hashtable service_DDHash = ((KuberNameSpaceTest)egTest).service_DDHash;
			if(service_DDHash == null || service_DDHash.size() == 0) return;
			ArrayList serviceArray = (ArrayList) service_DDHash.get(namespace);
			
			if(serviceArray == null || serviceArray.size() == 0) return;
			
			int size = serviceArray.size();
			for(int i=0; i < size; i++) {
				String data = (String) serviceArray.get(i);
				if(data!=null && data.trim().length()!=0) addLine(data.trim());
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
