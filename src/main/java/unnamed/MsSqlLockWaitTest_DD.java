package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlLockWaitTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public MsSqlLockWaitTest_DD(String a) {
		super(a);
	}

	/**
	 * inputValue is expected as "+" followed by the lock description; without the "+" the lookup
	 * key is "" and nothing is added.
	 */
	public void No_of_locks_dd(String dataType, String nodeName, String className, String targetHost, String portNO, String instance, String inputValue, String dependencyString, String divReference, String servertype, EgTest eg) {
		try {
			Hashtable h = ((MsSqlLockWaitTest)eg).sqlLockWaitTableDD;
			String inVal = "";
			if (inputValue.startsWith("+"))
				inVal = inputValue.substring(1, inputValue.length());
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
		// Upload is attempted even when no lines were added or the lookup threw.
		try{
		uploadStatus = uploadResults(dataType, nodeName, targetHost, portNO, instance, inputValue, dependencyString, divReference, servertype);
		if(uploadStatus) return;
		} 
		catch (Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading");
		}


	}
}
