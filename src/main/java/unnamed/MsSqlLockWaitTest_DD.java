/*
 * Prints the detail rows for the lock-count measure and uploads them, using the rows that
 * MsSqlLockWaitTest stored under the lock description named in info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlLockWaitTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public MsSqlLockWaitTest_DD(String a) {
		super(a);
	}

	/**
	 * info is expected as "+" followed by the lock description; without the "+" the lookup
	 * key is "" and nothing is added.
	 */
	public void No_of_locks_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {
		try {
			// Needs eg to be a MsSqlLockWaitTest; a failed cast is printed and the upload is still
			// tried.
			Hashtable h = ((MsSqlLockWaitTest)eg).sqlLockWaitTableDD;
			String inVal = "";
			if (info.startsWith("+"))
				inVal = info.substring(1, info.length());
			ArrayList lockTable = (ArrayList)h.get(inVal);
			if (lockTable == null || lockTable.size() < 1) {
				return;
			}
			for(int i = 0; i < lockTable.size(); i++) {
				addLine((String)lockTable.get(i));
			}
		} catch(Exception e) {
			System.out.println("Exception in MsSqlLockWaitTest_DD.No_of_lockwait_dd():" + e.toString());
			e.printStackTrace();
		}
		try{
		// Reached only when rows were added or the lookup failed, because an empty lookup returns
		// earlier.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus) return;
		} 
		catch (Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading");
		}


	}
}
