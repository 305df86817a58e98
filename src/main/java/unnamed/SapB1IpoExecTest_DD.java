/*
 * Supplies detailed-diagnosis rows for one measure of an IPO execution test, then uploads them.
 * maxDurn_dd strips a leading "+" from exeType and uses the result as the key into the test
 * object's slowExecDDTbl. It joins each row's columns with fieldSep into one line and passes that
 * line to addLine. If the table or the list is missing or empty, it returns before any upload. An
 * exception while building lines is logged, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1IpoExecTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;

	String className = this.getClass().getName();

	public SapB1IpoExecTest_DD(String t_shortName) {
		super(t_shortName);
		System.out.println("Called : " + className);

	}

	public void maxDurn_dd(String featureId, String jobId, String infoId,
			String nodeName, String jobDesc, String jobType, String exeType,
			String jobStatus, String infoIdForm, String infoIdStyle,
			EgTest egTestObj) {
		try {
			System.out.println("Calling DD method IPOExecs_dd");
			// The cast needs egTestObj to be a SapB1IpoExecTest. Any other type throws
			// ClassCastException, which the catch below logs before the upload is attempted.
			Hashtable ipoLongRunningTbl = ((SapB1IpoExecTest) egTestObj).slowExecDDTbl;
			if (ipoLongRunningTbl == null || ipoLongRunningTbl.size() < 1) {
				System.out.println("dd Tbl empty or null. Returning");
				return;
			}
			// the seventh argument carries the info name
			String info = exeType;
			// For example, "+Orders" becomes the key "Orders"; a name without the "+" is used as
			// it stands.
			if (exeType.startsWith("+"))
				info = exeType.substring(1);
			ArrayList ipoLongRunningList = (ArrayList) ipoLongRunningTbl
					.get(info);
			if (ipoLongRunningList == null) {
				System.out.println("dd List empty or null for " + info
						+ ". Returning");
				return;
			}
			System.out.println("SUPER DEBUG : Adding DD data "
					+ ipoLongRunningList);
			for (int i = 0; i < ipoLongRunningList.size(); i++) {
				ArrayList rowList = (ArrayList) ipoLongRunningList.get(i);
				
				StringBuffer temp = new StringBuffer();
				// The first column is cast to String and later columns go through toString, so the
				// row ["a", 5] becomes "a" + fieldSep + "5". A null later column throws
				// NullPointerException, and lines already added stay.
				temp.append((String) rowList.get(0));
				
				for (int j = 1; j < rowList.size(); j++) {
					temp.append(fieldSep).append(
							rowList.get(j).toString());
				}

				addLine(temp.toString());
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".IPOExecs_dd():" + e.toString());
			logToErrorFile("ERROR", nodeName,
					"Exception in " + className
							+ ".IPOExecs_dd():" + e.toString());
			e.printStackTrace();

		}
        
		try {
			uploadStatus = uploadResults(featureId, jobId, nodeName, jobDesc,
					jobType, exeType, jobStatus, infoIdForm, infoIdStyle);
		} catch (Exception e) {
			logToErrorFile("Error", nodeName,
					"Exception while uploading "
							+ className);
			System.out.println("Exception while uploading "
					+ className);
			e.printStackTrace();
		}
		if (uploadStatus) ;
		else { 
		}
	}

}
