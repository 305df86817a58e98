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
	 * @param jobid
	 * @param test_date
	 * @param test_time
	 * @param filetime
	 * @param host host name
	 * @param meashostname
	 * @param descriptorWithPrefix
	 * @param testType
	 * @param suffixForDebugLog
	 * @param calcType
	 * @param testobj
	 */
	public void Read_hit_requests_dd(String jobid, String test_date, String test_time,String filetime, String host,String meashostname, String descriptorWithPrefix, String testType, String suffixForDebugLog,String calcType, EgTest testobj) {
		try {
			HpEvaVDiskTest HpEvaVDiskTest_Obj = (HpEvaVDiskTest)testobj;
			// Drops the first character, a prefix, so the key matches the instance names used in
			// ddVirDisk.
			String descriptor = descriptorWithPrefix.substring(1,descriptorWithPrefix.length());

			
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
			
			uploadStatus=uploadResults(jobid, test_date, filetime, host, meashostname, descriptorWithPrefix, testType, suffixForDebugLog, calcType);
			if(uploadStatus==true)return;
			
		} catch (Exception e) {
			logToErrorFile("Error","HpEvaVDiskTest_DD.Read_hit_requests_dd-->"+e.toString());
		}
	}
}
