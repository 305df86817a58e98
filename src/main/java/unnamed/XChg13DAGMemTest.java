/*
 * Turns each DAG member health record into a 14-value row keyed by database name. computeMeasures
 * calls collectMetrics, then reads the list stored under reportingName in dagMemberHealthHash and
 * splits each non-blank record on semicolons. Tokens 2 through 15 go through getState, so every
 * column is a pass/fail flag, including the two queue fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChg13DAGMemTest extends XChg13DAGBase {

	public XChg13DAGMemTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable previousData) {
		collectMetrics();
		ArrayList dagMemRecList = (ArrayList)dagMemberHealthHash.get(reportingName);
		// With no list, or an empty one, the run adds nothing.
		if (dagMemRecList == null || dagMemRecList.size() == 0) {
			return;
		}else {
			int size = dagMemRecList.size();
			ArrayList valuesList =null;
			for(int i=0;i<size;i++) {
				String str =  (String)dagMemRecList.get(i);
				if (str != null && str.trim().length() != 0) {
					str = str.trim();
					ArrayList tokensList = myTokenizer(str, ";");
					// Records with fewer than 16 tokens are skipped; token 1 becomes the row key.
					if(tokensList.size() >=16) {
						String instance = (String)tokensList.get(0);
						String dbName = (String)tokensList.get(1);
						String activationMounter  = (String)tokensList.get(2);
						String databaseRedundancy  = (String)tokensList.get(3);
						String dismountedOnAnotherServer = (String)tokensList.get(4);
						String dbCopySuspended = (String)tokensList.get(5);
						String dbCopyFailed = (String)tokensList.get(6);
						String dBInitialSeeding = (String)tokensList.get(7);
						String copyQueueLen = (String)tokensList.get(8);
						String replayQueueLen = (String)tokensList.get(9);
						String isLostFlushes = (String)tokensList.get(10);
						String isActiveOnRedCopies  = (String)tokensList.get(11);
						String databaseDisk = (String)tokensList.get(12);
						String dagPortBlock = (String)tokensList.get(13);
						String processAccessBlock = (String)tokensList.get(14);
						String isRecoveryActive = (String)tokensList.get(15);

						double actMntr = getState(activationMounter);
						double dbRed = getState(databaseRedundancy);
						double dbmntRedServr = getState(dismountedOnAnotherServer);
						double dbCapySuspended = getState(dbCopySuspended);
						double dbCopyFail = getState(dbCopyFailed);
						double dbInitSed = getState(dBInitialSeeding);
						double copyQueLen = getState(copyQueueLen);
						double pagerQueLen = getState(replayQueueLen);
						double lostFlushesV = getState(isLostFlushes);
						double activeOnRedCopies = getState(isActiveOnRedCopies);
						double dbDisk = getState(databaseDisk);
						double dagPortBlockV = getState(dagPortBlock);
						double processAccblock = getState(processAccessBlock);
						double recoveryActiv = getState(isRecoveryActive);


						// Columns follow token order, from the activation mounter state (token 2)
						// to the recovery flag (token 15).
						valuesList = new ArrayList();
						valuesList.add(new Double(actMntr));
						valuesList.add(new Double(dbRed));
						valuesList.add(new Double(dbmntRedServr));
						valuesList.add(new Double(dbCapySuspended));
						valuesList.add(new Double(dbCopyFail));
						valuesList.add(new Double(dbInitSed));
						valuesList.add(new Double(copyQueLen));
						valuesList.add(new Double(pagerQueLen));						
						valuesList.add(new Double(lostFlushesV));
						valuesList.add(new Double(activeOnRedCopies));
						valuesList.add(new Double(dbDisk));
						valuesList.add(new Double(dagPortBlockV));
						valuesList.add(new Double(processAccblock));
						valuesList.add(new Double(recoveryActiv));

						addNewMeasure(dbName,valuesList);
					}
				}
			}
		}
	}

	/**
	 * Returns 1 when the trimmed value equals Passed in any case, 0 for any other non-blank text
	 * such as "Failed" or "12", and -5 for null or blank input.
	 */
	private double getState(String aStatus) {
		double state = -5.0;
		if (aStatus == null || aStatus.trim().length() == 0) {
			return state;
		}
		if(aStatus.trim().equalsIgnoreCase("Passed"))
			state = 1.0;
		else
			state = 0.0;

		return state;		
	}
}
