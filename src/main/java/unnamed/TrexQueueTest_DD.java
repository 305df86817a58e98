/*
 * Uploads the detail lines for one queue status of a TrexQueueTest run, choosing them by the
 * caller's category and a status key. Each of the eight public wrappers passes its own fixed key,
 * such as DD_SUSPENDED, into addDD. addDD looks up the test's measHT table for the category, then
 * the list of lines for that key. It adds each line in order and sends them in one uploadResults
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//////////////////////////////////////////////////////////////////
/**
 * DD implementation class.  Just inherits everything from EgTest_DD
 * and implement addDD method.</br>
 * additional DD for different states : </br>
 * DD_SUSPEND_IN_PROGRESS
 * DD_SUSPENDED
 * DD_INVALID
 * DD_REPAIRING
 * DD_ROLLINGBACK
 * DD_PREPROCESS_FAIL
 * DD_TRANSMIT_FAIL
 * DD_SYNCH_FAIL
 */
//////////////////////////////////////////////////////////////////

public class TrexQueueTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call in addDD; each call overwrites it, and it keeps
	 * its old value when the upload throws.
	 */
	boolean uploadStatus = false;

	/**
     ****************************************************************************************************
     * Constructor for DD implementation class. Just call super constructor.
     * @param testName name of runnable test.
     ****************************************************************************************************
     */


	public TrexQueueTest_DD(String testName) {
		super(testName);
	}


    /**
     ****************************************************************************************************
     * Adds each line of DD from the testObj to the container object, and
     * then uploads it. </br>
     * The passed testObj is an instance of the current runnable test class whose addDD() method is
     * invoked.
     ****************************************************************************************************
     */

	public void addDD(String entityName, String implementationClassName, String entityType, String entitySubType, String tableName, String category, String source, String type, String error, String recsize, EgTest testObj, String statusTypeKey) {

		// testObj must be a TrexQueueTest, because addDD reads its measHT field; any other EgTest
		// type makes this cast throw ClassCastException.
		TrexQueueTest tsttst = (TrexQueueTest)testObj;

		String infoKey = "";

		// Only a category that starts with '+' yields a lookup key, made of the rest of the
		// string; for example "+QUEUE1" gives "QUEUE1". Any other category leaves infoKey empty.
		String sourceSystem = category;
		if (sourceSystem.startsWith("+"))
			infoKey = sourceSystem.substring(1, sourceSystem.length());

		// measHT maps the category key to a second table of status key to line list. With no
		// entry, the method logs and returns before adding lines or uploading anything.
		Hashtable mht = (Hashtable)tsttst.measHT.get(infoKey);
		if (mht == null)
		{
			System.out.println("No measures HT for real info " + infoKey);
			return;
		}
		// Despite its name, this variable holds the list for whichever statusTypeKey the wrapper
		// passed, not only the suspend-in-progress one.
		ArrayList DD_SUSPEND_IN_PROGRESS_LINE = (ArrayList) mht.get(statusTypeKey);

		String line = null;
		System.out.println("Got DD list " + DD_SUSPEND_IN_PROGRESS_LINE.toString());


		// Every line is queued with addLine in list order, so the one upload below carries all of
		// them together.
		for (int i= 0; i <DD_SUSPEND_IN_PROGRESS_LINE.size(); i++)
		{
			line = (String)DD_SUSPEND_IN_PROGRESS_LINE.get(i);
			System.out.println("TrexQueueTest DD : " + statusTypeKey + " :  Added DD line " + line);
			addLine(line);
		}

		try {
			// The wrappers pass their arguments in a fixed order, so methodName arrives as
			// entityName, measureName as implementationClassName and so on. entityType, which
			// holds the wrapper's targetHost, is not forwarded here, and the rest go on in their
			// received order.
			uploadStatus = uploadResults(entityName, implementationClassName, entitySubType, tableName, category, source, type, error, recsize);

			if(!uploadStatus)
				System.out.println("TrexQueueTest DD : " + statusTypeKey + "  :  Upload results failed");
        } catch (Exception e) {
			// The exception is printed and logged here rather than rethrown, so a failed upload
			// for one status returns normally to the caller.
			e.printStackTrace();
			System.out.println("TrexQueueTest DD : " + statusTypeKey + "  : Exception while uploading : " + e.toString());
			logToErrorFile("Error", "TrexQueueTest DD : " + statusTypeKey + "  : Exception while uploading : " + e.toString());
        }
    }

	/**
	 * This wrapper and the seven after it differ only in the status key they pass, which selects
	 * that status's line list inside the category's table.
	 */
	public void suspendingQ_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_SUSPEND_IN_PROGRESS");
	}

	public void suspendedQ_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_SUSPENDED");
	}

	public void invalidQ_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_INVALID");
	}

	public void repairingQ_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_REPAIRING");
	}

	public void rollingbackQ_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_ROLLINGBACK");
	}

	public void preprocFailQD_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_PREPROCESS_FAIL");
	}

	public void transmitFailQD_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_TRANSMIT_FAIL");
	}

	public void synchFailQD_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
		addDD(methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, testObj, "DD_SYNCH_FAIL");
	}
}
