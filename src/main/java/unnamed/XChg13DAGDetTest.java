/*
 * Turns per-database-copy records into one measure row each. computeMeasures calls collectMetrics,
 * then reads the record list stored under reportingName in dagHealthDetailsHash and splits each
 * non-blank record on semicolons. The three private helpers map the status and flag fields to
 * numeric codes. Rows are keyed "database:server", and their column order differs from the token
 * order, so both must stay in step with the measure definitions.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChg13DAGDetTest extends XChg13DAGBase {

	public XChg13DAGDetTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable previousData) {
		collectMetrics();
		// A missing or empty list ends the run without adding any measure.
		ArrayList dagCopyDetRecordList = (ArrayList)dagHealthDetailsHash.get(reportingName);
		if (dagCopyDetRecordList == null || dagCopyDetRecordList.size() == 0) {
			return;
		}else {
			int size = dagCopyDetRecordList.size();
			ArrayList valuesList =null;
			for(int i=0;i<size;i++) {
				String str =  (String)dagCopyDetRecordList.get(i);
				if (str != null && str.trim().length() != 0) {
					str = str.trim();
					ArrayList tokensList = myTokenizer(str, ";");
					// Records with fewer than 11 tokens are skipped; tokens beyond the eleventh
					// are ignored.
					if(tokensList.size() >=11) {
						String instance = (String)tokensList.get(0);
						String dbName = (String)tokensList.get(1);
						String severName  = (String)tokensList.get(2);
						String copyQueueLen  = (String)tokensList.get(6);
						String replayQueueLen = (String)tokensList.get(4);
						String copyStatus = (String)tokensList.get(5);
						String contentIndex = (String)tokensList.get(10);
						String isCopyCurrentInserved = (String)tokensList.get(8);
						String isActivationBlocked = (String)tokensList.get(9);
						String isSuspended = (String)tokensList.get(3);
						String contentIndexErrMsg = (String)tokensList.get(7);

						double cpyStatus = getDBCopyStatus(copyStatus);
						double ctntIndex = getContenetIndexStatus(contentIndex) ;
						double copyInservStatus = getLagged(isCopyCurrentInserved);
						double isActBlockedStatus = getLagged(isActivationBlocked);
						double doubleCopyQueueLen = EgLangInfo.getDoubleValue(copyQueueLen);

						// out-of-range queue lengths are reported as unavailable
						if(doubleCopyQueueLen >9.99999999999999E14) {
							doubleCopyQueueLen = -5.0;
						}
						// Columns follow tokens 4, 5, 6, 7, 8, 9 and 10 in that order, so the
						// replay queue (token 4) comes first and the content index state (token
						// 10) comes last.
						valuesList = new ArrayList();
						valuesList.add(new Double(EgLangInfo.getDoubleValue(replayQueueLen)));
						valuesList.add(new Double(cpyStatus));
						valuesList.add(new Double(doubleCopyQueueLen));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(contentIndexErrMsg)));
						valuesList.add(new Double(copyInservStatus));
						valuesList.add(new Double(isActBlockedStatus));
						valuesList.add(new Double(ctntIndex));
						addNewMeasure(dbName + ":" + severName,valuesList);
					}
				}
			}
		}
	}

	/**
	 * Maps a copy status, ignoring case: Healthy gives 0, Mounted 1, FailedAndSuspended 2, Failed
	 * 3 and ServiceDown 4, while null, blank or any other text gives -5. The match uses the
	 * untrimmed value, so " Healthy" with a leading space also yields -5.
	 */
	private double getDBCopyStatus(String aStatus) {
		double copyStatus = -5.0;
		if (aStatus == null || aStatus.trim().length() == 0) {
			return copyStatus;
		}
		if(aStatus.equalsIgnoreCase("Healthy")) {
			copyStatus = 0.0;
		}else if (aStatus.equalsIgnoreCase("Mounted")) {
			copyStatus = 1.0;
		}else if(aStatus.equalsIgnoreCase("FailedAndSuspended")){
			copyStatus = 2.0;
		}else if(aStatus.equalsIgnoreCase("Failed")){
			copyStatus = 3.0;
		}else if(aStatus.equalsIgnoreCase("ServiceDown")){
			copyStatus = 4.0;
		}

		return copyStatus;		
	}
	/**
	 * Uses the same scheme as the copy status, but with Crawling at 3 and Failed at 4, so equal
	 * codes from the two helpers do not mean the same state.
	 */
	private double getContenetIndexStatus(String aStatus) {
		double indexStatus = -5.0;
		if (aStatus == null || aStatus.trim().length() == 0) {
			return indexStatus;
		}
		if(aStatus.equalsIgnoreCase("Healthy")) {
			indexStatus = 0.0;
		}else if (aStatus.equalsIgnoreCase("Mounted")) {
			indexStatus = 1.0;
		}else if(aStatus.equalsIgnoreCase("FailedAndSuspended")){
			indexStatus = 2.0;
		}else if(aStatus.equalsIgnoreCase("Crawling")){
			indexStatus = 3.0;
		}else if(aStatus.equalsIgnoreCase("Failed")){
			indexStatus = 4.0;
		}
		return indexStatus;		
	}
	/**
	 * Maps True to 1 and False to 0, ignoring case; null, blank or any other text gives -5.
	 */
	private double getLagged(String aOption) {
		double result = -5.0;
		if (aOption == null || aOption.trim().length() == 0) {
			return result;
		}
		if(aOption.equalsIgnoreCase("True")) {
			return 1.0;
		}
		else if(aOption.equalsIgnoreCase("False")) {
			return 0.0;
		}
		return result;

	}
}
