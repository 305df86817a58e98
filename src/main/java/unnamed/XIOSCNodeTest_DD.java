/*
 * Dynamic-discovery handlers read the per-controller reason rows that XIOSCNodeTest stores in its
 * public hashtables and upload them for one instance. Each handler casts the given test to
 * XIOSCNodeTest, strips a leading "+" from the instance to get the controller name, and adds each
 * stored row with addLine before calling uploadResults. When no rows are stored, the handler
 * returns without uploading, so the measure run must fill the tables first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOSCNodeTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable xioNMConnMgrErrDDHashtable = null;
	Hashtable xioNodeStopDDHashtable = null;

	public XIOSCNodeTest_DD(String testName) {
		super(testName);
		System.out.println(getClass().getName() + " constructor");
	}

    /**
	 * Dynamic discovery that uploads the reason why the Node-Manager
	 * connection is not connected.
	 */
	public void nodeMgrConnSt_dd(final String unit, final String agentName,
			final String testName, final String testId,
			final String startTime, final String endTime, final String instance,
			final String status, final String info, final String shortInfo,
			final EgTest test) {

		// The hashtable is taken by reference from the test object, so it holds whatever the
		// latest measure run stored.
		try {

			// XioNMConnMgrErrDDHashTable (ACLI Side) is referencing to
			// xioNMConnMgrErrDDHashTable(Agent Side)
			xioNMConnMgrErrDDHashtable = ((XIOSCNodeTest) test).xioNMConnMgrErrDDHashtable;
			// "+X1-SC1" becomes "X1-SC1". An instance without a leading "+" leaves the lookup key
			// as "".
			String theInstance = "";
			if (instance.startsWith("+"))
				theInstance = instance.substring(1, instance.length());

			ArrayList ArrayListVal = (ArrayList) xioNMConnMgrErrDDHashtable
					.get(theInstance);
			if ((ArrayListVal == null) || (ArrayListVal.size() < 1)) {
				return;
			}

			for (int i = 0; i < ArrayListVal.size(); i++) {
				String tmpStr = (String) ArrayListVal.get(i);
				addLine(tmpStr);
			}

		} catch (Exception exp) {
			// An exception while reading rows is logged, and control still falls through to the
			// upload below.
			System.out.println("Exception in " + testId + ":"
					+ getClass().getName() + " nodeMgrConnErrorReason_dd(): "
					+ exp.toString());
			exp.printStackTrace();
		}

		// The upload result is kept in the uploadStatus field. A failed upload returns quietly,
		// while an exception is written to the error file.
		try {
			uploadStatus = uploadResults(unit, agentName, testId, startTime,
					endTime, instance, status, info, shortInfo);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception exp) {
			logToErrorFile("Error", "Exception while uploading "
					+ getClass().getName());
			return;
		}
	}
	
    /** This DD provides the reason why node is stopped */
    public void nodeStopType_dd(final String unit, final String agentName,
			final String testName, final String testId, final String startTime,
			final String endTime, final String instance, final String status,
			final String info, final String shortInfo, final EgTest test) {
		try {
			// Stop reasons are stored only for controllers whose stop type was not 0, so other
			// instances return here without uploading.
			xioNodeStopDDHashtable = ((XIOSCNodeTest) test).xioNodeStopDDHashtable;
			String theInstance = "";
			if (instance.startsWith("+"))
				theInstance = instance.substring(1, instance.length());

			ArrayList ArrayListVal = (ArrayList) xioNodeStopDDHashtable.get(theInstance);
			if ((ArrayListVal == null) || (ArrayListVal.size() < 1)) {
				return;
			}
			
			for (int i = 0; i < ArrayListVal.size(); i++) {
				String tmpStr = (String) ArrayListVal.get(i);
				addLine(tmpStr);
			}
		} catch (Exception exp) {
			System.out.println("Exception in " + testId + ":"+ getClass().getName() + " nodeStopReason_dd(): "
					+ exp.toString());
			exp.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(unit, agentName, testId, startTime,
					endTime, instance, status, info, shortInfo);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception exp) {
			logToErrorFile("Error", "Exception while uploading "
					+ testId + ":" + getClass().getName());
			return;
		}
	}
		
}
