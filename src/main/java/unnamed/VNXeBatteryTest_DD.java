/*
 * Adds detail lines for the battery health measure and then uploads the result. healthStatus_dd
 * strips the leading "+" from info, looks the name up in the map VNXeBatteryTest filled, and adds
 * each stored string as a line. If no entry exists it returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeBatteryTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();
	public VNXeBatteryTest_DD(String as) {
		super(as);
		System.out.println(className + " constructor");
	}

	public void healthStatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try {
			// If test is not a VNXeBatteryTest the cast throws; the catch below logs it and the
			// upload still runs.
			ddHashtable = ((VNXeBatteryTest) test).vnxEBatteryDDHT;
			String key = "";
			
			// The battery name comes from info with a leading "+"; without the "+" the key stays
			// empty and no line matches.
			if(info.startsWith("+")) {
				key = info.substring(1, info.length());
			}
			
			ArrayList tmpInfo = (ArrayList) this.ddHashtable.get(key);
			if(tmpInfo == null || tmpInfo.size() < 1 ) {
				// Returning here skips uploadResults as well, so no upload happens for a battery
				// without details.
				return;
			}
			
			for(int i=0; i < tmpInfo.size(); i++){
				this.addLine((String)tmpInfo.get(i));
			}

		} catch (Exception exception) {
			System.out.println("Exception in " + className + ".healthStatus_dd():"+exception.toString());
			exception.printStackTrace();
		}
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception exception1) {
			logToErrorFile("Error", "Exception while uploading "+className);
			exception1.printStackTrace();
		}
	}
}
