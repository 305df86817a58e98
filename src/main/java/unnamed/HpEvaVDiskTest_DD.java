package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed-diagnosis companion that uploads the status string collected by HpEvaVDiskTest for a
 * single descriptor.
 */
public class HpEvaVDiskTest_DD extends EgTest_DD {	
	boolean uploadStatus = false;

	private HpEvaVDiskTest disc = null;
	
	public HpEvaVDiskTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Method to add measure data with descriptors to test for uploading
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param testobj
	 */
	public void Read_hit_requests_dd(String methodName, String measureName, String targetHost,String reportingName, String portNo,String siteName, String info, String msmtHost, String msmtTime,String state, EgTest testobj) {
		try {
			HpEvaVDiskTest HpEvaVDiskTest_Obj = (HpEvaVDiskTest)testobj;
			// Drops the first character, a prefix, so the key matches the instance names used in
			// ddVirDisk.
			String descriptor = info.substring(1,info.length());

			
			Hashtable tmp=HpEvaVDiskTest_Obj.ddVirDisk;
			if(tmp!=null ){
				// A descriptor not in the table gives null here, and the resulting exception skips
				// the upload.
				ArrayList infoVals=(ArrayList)tmp.get(descriptor);
				String strDDStatus=(String)infoVals.get(0);
				// add DD measure to test object
				if(strDDStatus != null)
					addLine(strDDStatus);
			}
			
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus==true)return;
			
		} catch (Exception e) {
			logToErrorFile("Error","HpEvaVDiskTest_DD.Read_hit_requests_dd-->"+e.toString());
		}
	}
}
