/*
 * Samples eight Exchange backup counters from the "BE Engine" performance object through EgJNIUtil
 * and reports how much each changed since the previous sample. computeMeasures fetches the raw
 * values, turns the byte counters into megabytes, computes a delta for each counter against the
 * stored previous value, and publishes the eight deltas in counter order. The first call only
 * primes the previous values. stopTest drops the JNI helper, so the next computeMeasures call
 * builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgBackupTest extends GenericTest {

	//----------JNI stuff
	EgJNIUtil egPerfUtil = null;
	//----------

	private static String object = "BE Engine";
	/**
	 * The order here fixes both the indexes read from data and the order of the published
	 * measures; there are eight, matching setMeasureCount(8).
	 */
	private static String[] counters = {
		"Total Exchange Databases", "Total Exchange Database Bytes", "Total Exchange Mail Folders", "Total Exchange Mail Folder Bytes",
		"Total Exchange Mail Messages", "Total Exchange Mail Message Bytes", "Total Exchange Mailboxes", "Total Exchange Mailbox Bytes"
	};   

	private double totalExchangeDatabases = -5.0;
	private double totalExchangeDatabaseBytes = -5.0;
	private double totalExchangeMailFolders = -5.0;
	private double totalExchangeMailFolderBytes = -5.0;
	private double totalExchangeMailMessages = -5.0;
	private double totalExchangeMailMessageBytes = -5.0;
	private double totalExchangeMailboxes = -5.0;
	private double totalExchangeMailboxBytes = -5.0;

	/**
	 * Last raw reading per counter, with bytes already in MB; a delta is taken against it on every
	 * later call.
	 */
	private double prevTotalExchangeDatabases = 0.0;
	private double prevTotalExchangeDatabaseBytes = 0.0;
	private double prevTotalExchangeMailFolders = 0.0;
	private double prevTotalExchangeMailFolderBytes = 0.0;
	private double prevTotalExchangeMailMessages = 0.0;
	private double prevTotalExchangeMailMessageBytes = 0.0;
	private double prevTotalExchangeMailboxes = 0.0;
	private double prevTotalExchangeMailboxBytes = 0.0;

	/**
	 * Delta published per counter; -5.0 is what the first sample reports.
	 */
	private double currTotalExchangeDatabases = -5.0;
	private double currTotalExchangeDatabaseBytes = -5.0;
	private double currTotalExchangeMailFolders = -5.0;
	private double currTotalExchangeMailFolderBytes = -5.0;
	private double currTotalExchangeMailMessages = -5.0;
	private double currTotalExchangeMailMessageBytes = -5.0;
	private double currTotalExchangeMailboxes = -5.0;
	private double currTotalExchangeMailboxBytes = -5.0;

	/**
	 * True until the first successful sample, so that sample reports -5.0 instead of a delta
	 * against the initial 0.0.
	 */
	private boolean flag = true;

	// constructor
	public XchgBackupTest(String array[]) {
		super(array);
		setMeasureCount(8);
		isDynamicInfoTest = true;
	}

	// compute measures
	public void computeMeasures(Hashtable hashtable) {		
		double data[] = null;

		// Local agent reads the counters directly; agentless perfmon mode reads them remotely
		// through the target's NetBIOS name.
		if (meAgentless == false) {
			if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
			data = egPerfUtil.getCounterValue(object, counters);
		}
		else if (isPerfmon == true) {
			checkNbt();
			if (nbtName == null) {	
				System.out.println("Failed to get NbtName for " +targetHost);
				stopTest();
				return;
			}
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			if (egPerfUtil != null) data = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");	
		}
		
		// Also reached when agentless without perfmon, because data then stays null.
		if(data == null || data.length == 0) {
			setErrorMessage("No counter values are available ..." +targetHost);
			stopTest();
			return;
		}
		
		ArrayList measureList = new ArrayList();

		totalExchangeDatabases = data[0];
		// Bytes are divided by 1048576 to give MB, for example 3145728 bytes becomes 3.0.
		totalExchangeDatabaseBytes = data[1] / 1048576;
		totalExchangeMailFolders = data[2];
		totalExchangeMailFolderBytes = data[3] / 1048576;
		totalExchangeMailMessages = data[4];
		totalExchangeMailMessageBytes = data[5] / 1048576;
		totalExchangeMailboxes = data[6];
		totalExchangeMailboxBytes = data[7] /1048576;

		// Each delta is taken before its previous value is overwritten; swapping the two lines
		// would always give 0. Example: previous 2.0 MB, now 3.0 MB, so 1.0 is reported.
		currTotalExchangeDatabases = flag ? -5.0 : (totalExchangeDatabases - prevTotalExchangeDatabases);
		prevTotalExchangeDatabases = totalExchangeDatabases;
		currTotalExchangeDatabaseBytes = flag ? -5.0 : (totalExchangeDatabaseBytes - prevTotalExchangeDatabaseBytes);
		prevTotalExchangeDatabaseBytes = totalExchangeDatabaseBytes;
		currTotalExchangeMailFolders = flag ? -5.0: (totalExchangeMailFolders - prevTotalExchangeMailFolders);
		prevTotalExchangeMailFolders = totalExchangeMailFolders;
		currTotalExchangeMailFolderBytes = flag ? -5.0: (totalExchangeMailFolderBytes - prevTotalExchangeMailFolderBytes);
		prevTotalExchangeMailFolderBytes = totalExchangeMailFolderBytes;
		currTotalExchangeMailMessages = flag ? -5.0 : (totalExchangeMailMessages - prevTotalExchangeMailMessages);
		prevTotalExchangeMailMessages = totalExchangeMailMessages;
		currTotalExchangeMailMessageBytes = flag ? -5.0: (totalExchangeMailMessageBytes - prevTotalExchangeMailMessageBytes);
		prevTotalExchangeMailMessageBytes = totalExchangeMailMessageBytes;
		currTotalExchangeMailboxes = flag ? -5.0 : (totalExchangeMailboxes - prevTotalExchangeMailboxes);
		prevTotalExchangeMailboxes = totalExchangeMailboxes;
		currTotalExchangeMailboxBytes = flag ? -5.0 : (totalExchangeMailboxBytes - prevTotalExchangeMailboxBytes);
		prevTotalExchangeMailboxBytes = totalExchangeMailboxBytes;
		
		measureList.add(new Double(currTotalExchangeDatabases));
		measureList.add(new Double(currTotalExchangeDatabaseBytes));
		measureList.add(new Double(currTotalExchangeMailFolders));
		measureList.add(new Double(currTotalExchangeMailFolderBytes));
		measureList.add(new Double(currTotalExchangeMailMessages));
		measureList.add(new Double(currTotalExchangeMailMessageBytes));
		measureList.add(new Double(currTotalExchangeMailboxes));
		measureList.add(new Double(currTotalExchangeMailboxBytes));
		
		addNewMeasure(measureList);
		// Cleared only after a full sample, so error returns keep the next sample as a priming
		// one.
		flag = false;
	}
	//------------

	public void stopTest() {
		// Nulling the helper makes computeMeasures create a fresh EgJNIUtil on its next call.
		if (egPerfUtil != null)egPerfUtil.stop();
		egPerfUtil = null;
		return;
	}

	/**
	 * Runs the test standalone, sampling once a second with an empty hashtable.
	 */
	public static void main(String args[]) throws Exception {
		XchgBackupTest exphp = new XchgBackupTest(args);
		Hashtable hashtable = new Hashtable();
		while(true){
		exphp.computeMeasures(hashtable);
		Thread.sleep(1000);
		}

	}

}
