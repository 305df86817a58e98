/*
 * Builds one row of nine numbers per DAG health summary record. computeMeasures calls
 * collectMetrics, takes the list stored under reportingName in dagHealthSummaryHash and splits
 * each non-blank record on semicolons. Tokens 3 to 11 are converted in token order with
 * EgLangInfo.getDoubleValue, with no mapping of text states.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChg13DAGSumTest extends XChg13DAGBase {

	public XChg13DAGSumTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable previousData) {
		collectMetrics();
		ArrayList dagHealthSumRecList = (ArrayList)dagHealthSummaryHash.get(reportingName);
		// A missing or empty list ends the run with no measures added.
		if (dagHealthSumRecList == null || dagHealthSumRecList.size() == 0) {
			return;
		}else {
			int size = dagHealthSumRecList.size();
			ArrayList valuesList =null;
			for(int i=0;i<size;i++) {
				String str =  (String)dagHealthSumRecList.get(i);
				if (str != null && str.trim().length() != 0) {
					str = str.trim();
					ArrayList tokensList = myTokenizer(str, ";");
					// Records with fewer than 12 tokens are skipped.
					if(tokensList.size() >=12) {
						String instance = (String)tokensList.get(0);
						String dagName = (String)tokensList.get(1);
						String serverName  = (String)tokensList.get(2);
						String status  = (String)tokensList.get(3);
						String passedDatabaseRedundancy = (String)tokensList.get(4);
						String passedDismountedOnAnotherServer = (String)tokensList.get(5);
						String passedDbCopySuspended = (String)tokensList.get(6);
						String passedDbCopyFailed = (String)tokensList.get(7);
						String passedDBInitialSeeding = (String)tokensList.get(8);
						String passedSCQueue = (String)tokensList.get(9);
						String passedRPQueue = (String)tokensList.get(10);
						String passedLostFlushes  = (String)tokensList.get(11);

						valuesList = new ArrayList();
						valuesList.add(new Double(EgLangInfo.getDoubleValue(status)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedDatabaseRedundancy)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedDismountedOnAnotherServer)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedDbCopySuspended)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedDbCopyFailed)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedDBInitialSeeding)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedSCQueue)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedRPQueue)));
						valuesList.add(new Double(EgLangInfo.getDoubleValue(passedLostFlushes)));

						// The key joins the DAG name and the server name with a single backslash
						// (the Java literal "\\"), so DAG1 and MBX1 give DAG1\MBX1.
						addNewMeasure(dagName+"\\"+serverName,valuesList);
					}
				}
			}
		}
	}
}
