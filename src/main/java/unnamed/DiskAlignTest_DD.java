/*
 * Adds detail lines to the disk-alignment measures and uploads them. For the reported measure it
 * looks up the caption in the map that DiskAlignTest built on its last run. If a match is found,
 * it adds one detail line before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DiskAlignTest_DD extends EgTest_DD{

	
	boolean uploadStatus = false;

	public DiskAlignTest_DD(String mypath) {
		super(mypath);
		
	}

	public static void main(String args[]) throws Exception {
		DiskAlignTest_DD diskalign = new DiskAlignTest_DD("aa");
	}

	/**
	 * myobj must be a DiskAlignTest, because its caption map is read directly. An empty or null
	 * map returns before any upload. When the caption is absent, results are still uploaded, but
	 * without a detail line.
	 */
	public void Disk_align_status_dd(String methodName, String measureName,
			 String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest myobj) {
		 Hashtable Diskaligntest_dd = ((DiskAlignTest)myobj).Diskaligntest_dd;
		// The first character of the info is dropped so the rest matches the caption keys
		// stored by DiskAlignTest.
		String instanceKey = info.substring(1);
        
		String deviceName = "";
		String nameString = "";
		String infoUnit = "";
		String deviceId = "";
		ArrayList diskAligndata;

		if (Diskaligntest_dd == null || Diskaligntest_dd.size() == 0) {
			return;
		}

		if (Diskaligntest_dd.containsKey(instanceKey)) {
			diskAligndata = (ArrayList) Diskaligntest_dd
					.get(instanceKey);
			if (diskAligndata != null) {
                        deviceName = (String)diskAligndata.get(0);
                        nameString = (String)diskAligndata.get(1);
                        deviceId = (String)diskAligndata.get(2);
                        infoUnit = (String)diskAligndata.get(3);
                  
                        // The detail line joins device name, name, device id(s) and unit info with
                        // fieldSep, in the order the list stores them.
                        addLine(deviceName + fieldSep + nameString
						+ fieldSep + deviceId + fieldSep + infoUnit);
			}
		}

		try {
			// uploadStatus keeps the result of the latest upload. A failure is printed and logged,
			// not rethrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					 portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading");
		}

	}

}
