/*
 * Produces detailed-diagnosis lines for a scale-set test. Each of the four methods casts the
 * EgTest argument to AzrVirSklSetTest and picks one of its hashtables: ddHash, instanceHash,
 * rulesHash or autoScaleDDHash. It looks up the entry for info with a leading "+" removed, and
 * passes the stored text to addLine before calling uploadResults in its own try block. ddHash
 * holds one string per key, while the other three hold lists of strings. A missing or empty table
 * or entry returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrVirSklSetTest_DD extends EgTest_DD {
	/**
	 * Result of the latest uploadResults call, overwritten by every method.
	 */
	boolean uploadStatus = false;
	/**
	 * Test object from the latest call; its isDebugOn flag gates the console tracing.
	 */
	AzrVirSklSetTest myAzrVirSklSetTest_dd = null;
	
	public AzrVirSklSetTest_DD(String productpath) {
		super(productpath);
	} // end of constructor

	/**
	 * Adds the single ddHash string stored for the descriptor, untrimmed, as one line.
	 */
	public void Status_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest myTestObj) {
		try {
			myAzrVirSklSetTest_dd = (AzrVirSklSetTest) myTestObj;
			Hashtable details = myAzrVirSklSetTest_dd.ddHash;
			if (details == null || details.size() == 0) {
				if (myAzrVirSklSetTest_dd.isDebugOn) {
					System.out
							.println("[AzrVirSklSetTest_DD] details is null so return!");
				}
				return;
			}
			if (myAzrVirSklSetTest_dd.isDebugOn)
				System.out
						.println("[AzrVirSklSetTest_DD] Provisioning_state_dd details==>"
								+ details);
			// For example, info "+abc" is looked up as "abc".
			String keyFlag = info;
			if (keyFlag.startsWith("+"))
				keyFlag = keyFlag.substring(1);
			// The value must be a String; any other type throws inside the try, is printed, and
			// the upload still runs.
			String line = (String) details.get(keyFlag);
			if (line == null || line.trim().length() == 0)
				return;
			if (myAzrVirSklSetTest_dd.isDebugOn)
				System.out
						.println("[AzrVirSklSetTest_DD] Provisioning_state_dd line==>"
								+ line);
			addLine(line);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This runs even when the lookup above threw, because it sits in its own try block.
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Adds the instanceHash strings for the descriptor in list order, each untrimmed.
	 */
	public void No_of_instance_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest myTestObj) {
		try {
			myAzrVirSklSetTest_dd = (AzrVirSklSetTest) myTestObj;
			Hashtable details = myAzrVirSklSetTest_dd.instanceHash;
			if (details == null || details.size() == 0) {
				if (myAzrVirSklSetTest_dd.isDebugOn) {
					System.out
							.println("[AzrVirSklSetTest_DD] details is null so return!");
				}
				return;
			}
			if (myAzrVirSklSetTest_dd.isDebugOn)
				System.out
						.println("[AzrVirSklSetTest_DD] instanceHash details==>"
								+ details);
			String keyFlag = info;
			if (keyFlag.startsWith("+"))
				keyFlag = keyFlag.substring(1);
			ArrayList alist = (ArrayList) details.get(keyFlag);
			if (alist == null || alist.size() == 0)
				return;
			int size = alist.size();
			for (int i = 0; i < size; i++) {
				String line = (String) alist.get(i);
				if (line == null || line.trim().length() == 0)
				return;
				if (myAzrVirSklSetTest_dd.isDebugOn)
					System.out
							.println("[AzrVirSklSetTest_DD] Provisioning_state_dd line==>"
									+ line);
				addLine(line);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Adds the rulesHash strings for the descriptor in list order, each untrimmed.
	 */
	public void No_of_prfl_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest myTestObj) {
		try {
			myAzrVirSklSetTest_dd = (AzrVirSklSetTest) myTestObj;
			Hashtable details = myAzrVirSklSetTest_dd.rulesHash;
			if (details == null || details.size() == 0) {
				if (myAzrVirSklSetTest_dd.isDebugOn) {
					System.out.println("[AzrVirSklSetTest_DD] details is null so return!");
				}
				return;
			}
			String keyFlag = info;
			if (keyFlag.startsWith("+"))
				keyFlag = keyFlag.substring(1);
			ArrayList alist = (ArrayList) details.get(keyFlag);
			if (alist == null || alist.size() == 0)
				return;
			int size = alist.size();
			for (int i = 0; i < size; i++) {
				String line = (String) alist.get(i);
				if (line == null || line.trim().length() == 0)
				return;
				if (myAzrVirSklSetTest_dd.isDebugOn)
					System.out.println("[AzrVirSklSetTest_DD] Provisioning_state_dd line==>"+ line);
				addLine(line);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Adds the autoScaleDDHash strings for the descriptor in list order, each untrimmed.
	 */
	public void Is_auto_scaling_on_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest myTestObj) {
		try {
			myAzrVirSklSetTest_dd = (AzrVirSklSetTest) myTestObj;
			Hashtable details = myAzrVirSklSetTest_dd.autoScaleDDHash;
			if (details == null || details.size() == 0) {
				if (myAzrVirSklSetTest_dd.isDebugOn) {
					System.out
							.println("[AzrVirSklSetTest_DD] details is null so return!");
				}
				return;
			}
			if (myAzrVirSklSetTest_dd.isDebugOn)
				System.out
						.println("[AzrVirSklSetTest_DD] autoScaleDDHash details==>"
								+ details);
			String keyFlag = info;
			if (keyFlag.startsWith("+"))
				keyFlag = keyFlag.substring(1);
			// The list is traced before the size check, so a missing entry shows up as null in the
			// debug output.
			ArrayList aList = (ArrayList) details.get(keyFlag);
			if(myAzrVirSklSetTest_dd.isDebugOn) 
			System.out.println("[AzrVirSklSetTest_DD] autoScaleDDHash aList==>"+aList);
			if (aList == null || aList.size() == 0)
				return;
			int size = aList.size();
			for (int i = 0; i < size; i++) {
				String line = (String) aList.get(i);
				if (line == null || line.trim().length() == 0)
					return;
				addLine(line);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				return;
			} // end of if (uploadStatus)
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

} // end of class AzrVirSklSetTest_DD
