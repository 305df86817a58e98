/*
 * Builds detail lines for the app test from the tables a CtxCdAppTest fills during
 * computeMeasures, then uploads them. Each method takes the entity in info and looks it up by app
 * name in the source test's table. It appends one or more fieldSep-joined lines with addLine, then
 * calls uploadResults. Building and uploading sit in separate try blocks. A failure while building
 * is swallowed and the upload still runs, but an early return for a missing table or entry skips
 * the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class is derived from the EgTest_DD class
* This class takes care of uploading the results to the DB.
* The uploadResults function in the EgTest_DD is used for the upload.
*
* @see EgTest_DD
*/
public class CtxCdAppTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the latest uploadResults call from either method.
	 */
	boolean uploadStatus = false;
	
	public CtxCdAppTest_DD(String monitorID){
		super(monitorID);
	}

	/**
	* This function uploads the results of enabled apps to the database.
	*/
	public void Is_enabled_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aSource){
		ArrayList measureList = new ArrayList();
		ArrayList ddList = null;

		try {
			// The cast expects aSource to be a CtxCdAppTest. An empty table ends the method
			// without uploading.
			Hashtable enabledAppDDHash = ((CtxCdAppTest)aSource).enabledAppDDHash;
			if(enabledAppDDHash == null || enabledAppDDHash.size() == 0)
				return;

			String sourceEntity = info;
			// A leading "+" on info is removed so it matches the key used in
			// enabledAppDDHash.
			if(sourceEntity.startsWith("+"))
				sourceEntity = sourceEntity.substring(1, sourceEntity.length());

			ddList	= (ArrayList)enabledAppDDHash.get(sourceEntity);
			// Entries written by CtxCdAppTest hold eight elements. A missing entry or a shorter
			// list ends the method with no upload.
			if(ddList == null || ddList.size() < 8)
				return;

			String appName = (String) ddList.get(0);
			String appGrp = (String) ddList.get(1);
			String appZone = (String) ddList.get(2);
			String workerGroup = (String) ddList.get(3);
			String cp = (String) ddList.get(4);
			String pb = (String) ddList.get(5);
			String oProfile = (String) ddList.get(6);
			String spf = (String) ddList.get(7);
			// Each '#' in this value is replaced by ',' before it becomes the last field.
			spf = findAndReplace(spf, "#", ",");

			// Produces 22 fields: elements 0 to 6 in order, fourteen "-" placeholders, and element
			// 7 last.
			String dd = appName + fieldSep + appGrp + fieldSep + appZone + fieldSep + workerGroup + fieldSep
										+ cp + fieldSep + pb + fieldSep + oProfile + fieldSep + "-" 	+ fieldSep + "-" + fieldSep
										+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"  + fieldSep
										+ "-"  + fieldSep + "-"  + fieldSep + "-"  + fieldSep + "-"  + fieldSep + "-" + fieldSep
										+ "-" + fieldSep + "-" + fieldSep + spf;

			addLine(dd);
		}catch(Exception e) {
		}

		// Reached even after an exception in the block above, so uploadResults runs with whatever
		// lines were added.
		try {
			//Upload Data.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
							portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}	
	} //End of Is_enabled_dd


	/**
	* This function uploads the results of running instances to the database.
	*/	
 	public void No_of_instances_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aSource){
		ArrayList measureList = new ArrayList();
		ArrayList list = null;

		try {
			// Uses the same source object as Is_enabled_dd but reads the instance table. An empty
			// table or a missing entry returns without uploading.
			Hashtable runningAppDDHash = ((CtxCdAppTest)aSource).runningAppDDHash;
			if(runningAppDDHash == null || runningAppDDHash.size() == 0)
				return;

			String sourceEntity = info;
			// A leading "+" on info is removed so it matches the trimmed app-name key.
			if(sourceEntity.startsWith("+"))
				sourceEntity = sourceEntity.substring(1, sourceEntity.length());

			ArrayList ddList	= (ArrayList)runningAppDDHash.get(sourceEntity);
			if(ddList == null || ddList.size() == 0)
				return;

			int rsCount = ddList.size();
			// Adds one line per instance row. Rows shorter than the twenty entries CtxCdAppTest
			// writes are skipped without stopping the loop.
			for(int a=0; a < rsCount; a++){
				list = (ArrayList)ddList.get(a);

				if(list == null || list.size() < 20)
					continue;

				String appName = (String) list.get(0);
				String appGrp = (String) list.get(1);
				String noInst = (String) list.get(2);
				String workerGroup = (String) list.get(3);
				String appZone = (String) list.get(4);
				String profile = (String) list.get(5);
				String name = (String) list.get(6);
				String sessionType = (String) list.get(7);
				String suUID = (String) list.get(8);
				String zoneUID = (String) list.get(9);
				String sessionReason = (String) list.get(10);
				String domain = (String) list.get(11);
				String sesType = (String) list.get(12);
				String userName = (String) list.get(13);
				String hostName = (String) list.get(14);
				String ouName = (String) list.get(15);
				String zUID = (String) list.get(16);
				String dNNUID = (String) list.get(17);
				String sessionMode = (String) list.get(18);
				String createTime = (String) list.get(19);
				// As in the published-app line, '#' becomes ',' in the last field.
				createTime = findAndReplace(createTime, "#", ",");

				// Looks up the zone display text in the source test's catalogZoneHashMap by
				// element 9 of the row; a missing or blank value becomes "-".
				String zoneDisplayData = (String)((CtxCdAppTest)aSource).catalogZoneHashMap.get(zoneUID);
		        	if(zoneDisplayData == null || zoneDisplayData.trim().length() == 0)
        			        zoneDisplayData = "-";
				// Only these two values, compared without case, are rewritten to display text; any
				// other value passes through unchanged.
				if(sessionMode.equalsIgnoreCase("SingleSession"))
					sessionMode = "Single Session";
				else if(sessionMode.equalsIgnoreCase("MultiSession"))
					sessionMode = "Multiple Sessions";

				// Produces 22 fields: elements 0 and 1, a "-" placeholder, elements 3 to 5, then
				// element 2, elements 6 to 18, the zone display text, and element 19.
				String dd =  appName + fieldSep + appGrp + fieldSep + "-" + fieldSep
										 + workerGroup + fieldSep + appZone + fieldSep + profile + fieldSep + noInst + fieldSep + name +fieldSep  + sessionType
										 + fieldSep + suUID + fieldSep + zoneUID + fieldSep + sessionReason + fieldSep + domain + fieldSep + sesType + fieldSep + userName
										 + fieldSep + hostName + fieldSep + ouName + fieldSep + zUID + fieldSep + dNNUID + fieldSep + sessionMode + fieldSep + zoneDisplayData + fieldSep + createTime;

				addLine(dd);
			}
		}catch(Exception e) {
		}

		try {
			//Upload Data.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
				portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}		
	} //End of No_of_instances_dd
}
