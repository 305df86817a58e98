/*
 * Builds drilldown detail for the locked and wiped measures. Each method casts the test object to
 * ACDeviceTest and picks the set stored under the measure's info, minus a leading "+". It splits
 * each device string into seven fields, adds one fieldSep-joined line per device, then uploads the
 * results.
 */
package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ACDeviceTest_DD extends EgTest_DD {
	boolean uploadStatus =false;

	public ACDeviceTest_DD(String className) {
		super(className);
	}

	public void lock_cnt_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest actualTestObj) {
		try{
			String deviceName =info;
			Hashtable ddlockDevHash  =((ACDeviceTest)actualTestObj).ddlockDevHash;
			// With no locked data at all, this return skips the upload below too, unlike a missing
			// type, which still uploads.
			if(ddlockDevHash ==null || ddlockDevHash.size()==0){
				return;
			}
			
			if(info.startsWith("+")){
				deviceName =info.substring(1);
			}
			HashSet tempHash = (HashSet)ddlockDevHash.get(deviceName);
			if(tempHash != null && tempHash.size()>=0){
				for (String value1 : (HashSet<String>) tempHash) {
					// StringTokenizer treats '^' and '#' each as delimiters and skips empty
					// fields. A device string needs seven non-empty fields free of those
					// characters, or nextToken throws and the catch logs it.
					StringTokenizer st = new StringTokenizer(value1,"^#^");
					String deviceOs = st.nextToken();
					String deviceModel = st.nextToken();
					String deviceDetail = st.nextToken();
					String deviceName_1 = st.nextToken();
					String userId = st.nextToken();
					String isUserOnline = st.nextToken();
					String lastAccess = st.nextToken();
					addLine(deviceOs+fieldSep+deviceModel+fieldSep+deviceDetail+fieldSep+deviceName_1+fieldSep+userId+fieldSep+isUserOnline+fieldSep+lastAccess);
				}			
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));	
		}
		// Upload runs even after a lookup or parse failure, with whatever lines were added.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus){
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading Acdevice Test");
		}

		return;
	}


	public void wipe_cnt_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest actualTestObj) {
		try{
			String deviceName =info;
			Hashtable ddWipeDevHash   =((ACDeviceTest)actualTestObj).ddWipeDevHash ;

			// Mirrors lock_cnt_dd but reads the wiped map. An empty map returns before any upload.
			if(ddWipeDevHash ==null || ddWipeDevHash.size()==0){
				return;
			}
			
			if(info.startsWith("+")){
				deviceName =info.substring(1);
			}
			// A type with no wiped set adds no lines, but the upload below still runs.
			HashSet tempHash = (HashSet)ddWipeDevHash.get(deviceName);
			if(tempHash != null && tempHash.size()>=0){
				for (String value2 : (HashSet<String>) tempHash) {
					StringTokenizer st = new StringTokenizer(value2,"^#^");
					String deviceOs = st.nextToken();
					String deviceModel = st.nextToken();
					String deviceDetail = st.nextToken();
					String deviceName_1 = st.nextToken();
					String userId = st.nextToken();
					String isUserOnline = st.nextToken();
					String lastAccess = st.nextToken();
					addLine(deviceOs+fieldSep+deviceModel+fieldSep+deviceDetail+fieldSep+deviceName_1+fieldSep+userId+fieldSep+isUserOnline+fieldSep+lastAccess);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));	
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus){
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading ACDevice Test");
		}

		return;
	}

}
