/*
 * Counts launch records from audit activity and records each one's details for drill-down.
 * computeMeasures calls collectAuditLogActivity, then reads IdmAuditActivityHash as reportingName
 * to a category table whose LAUNCH entry is a JsonArray of records. Records are counted as
 * successful or failed from their values.success field, and each counted record's six fields are
 * appended to lists in ddHash keyed reportingName plus ":success" or ":failure". The three
 * measures are total, success and failure; when no launch data exists at all, the fixed triple 0,
 * -5, -5 is reported instead.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

// The class to generate IDM Launch Activity information test metrics.
public class HrznIdmLaunchTest extends HrznIdmTestBase {

	/**
	 * Maps reportingName+":success" and reportingName+":failure" to lists of six-string lists;
	 * entries are appended, not replaced, so they build up across runs until freeTest swaps in a
	 * new table.
	 */
	public Hashtable ddHash = new Hashtable();

	// Constructor
	public HrznIdmLaunchTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
	}

	// Resets the drill-down details so the object can be reused.
	public void freeTest() {
		ddHash = new Hashtable();
	}

	// Compute the measures and collect the information
	public void computeMeasures(Hashtable dataHash) {
		try {

			collectAuditLogActivity();
			
			if (isDebugOn) {
				System.out.println("[" + entity + "] IdmAuditActivityHash --->" + IdmAuditActivityHash);
			}

			// Missing activity data still reports measures, 0 total with -5 for success and
			// failure, so this case differs from a real count; the same triple is used for no
			// LAUNCH key and an empty array.
			if (IdmAuditActivityHash == null || !IdmAuditActivityHash.containsKey(reportingName)) {
				ArrayList measureList1 = new ArrayList();
				measureList1.add(new Double(0.0));
				measureList1.add(new Double(-5));
				measureList1.add(new Double(-5));
				addNewMeasure(measureList1);
				System.err.println("[" + entity + "] IDM audit activity hash is not available or empty for "
						+ reportingName + ", hence so return!");
				return;
			}			
			
			// reportingName:{ACTIVITY_TYPE:[]}
			Hashtable categoryHash = (Hashtable) IdmAuditActivityHash.get(reportingName);
			if (categoryHash == null || !categoryHash.containsKey("LAUNCH")) {
				ArrayList measureList1 = new ArrayList();
				measureList1.add(new Double(0.0));
				measureList1.add(new Double(-5));
				measureList1.add(new Double(-5));
				addNewMeasure(measureList1);
				System.err.println("[" + entity + "] There is no any launch activity happened during from last measurement period, hence so return!");
				return;
			}

			JsonArray launchArr = new JsonArray();
			
			if (categoryHash != null) {
				launchArr = (JsonArray) categoryHash.get("LAUNCH");
			}

			if (isDebugOn) {
				System.out.println("[" + entity + "] launchArr --->" + launchArr);
			}

			if (launchArr == null || launchArr.size() == 0) {
				ArrayList measureList1 = new ArrayList();
				measureList1.add(new Double(0.0));
				measureList1.add(new Double(-5));
				measureList1.add(new Double(-5));
				addNewMeasure(measureList1);
				return;
			}

			int size = launchArr.size();
			double total_double = 0;
			double success_double = 0;
			double fail_double = 0;

			JsonObject contxtJObj = null;
			for (int i = 0; i < size; i++) {

				JsonObject cJObj = (JsonObject) launchArr.get(i);

				// A record is used only if it has objectName, a values object and a non-blank
				// dateAndTime; others are neither counted nor stored.
				if (cJObj != null && cJObj.has("objectName")) {
					String cdomainName = getStringFromJson(cJObj, "domainName");
					String csourceIp = getStringFromJson(cJObj, "sourceIp");
					String cobjectName = getStringFromJson(cJObj, "objectName");
					String cdateAndTime = getStringFromJson(cJObj, "dateAndTime");

					JsonObject cValuesJObj = getJsonObject(cJObj.get("values"));
					if (cValuesJObj == null || cdateAndTime == null || cdateAndTime.trim().length() == 0) {
						continue;
					}

					String cdomainName1 = getStringFromJson(cValuesJObj, "deviceType");

					String cresourceType = getStringFromJson(cValuesJObj, "resourceType");

					ArrayList aList = new ArrayList();
					aList.add(cdateAndTime);
					aList.add(cdomainName);
					aList.add(csourceIp);
					aList.add(cdomainName1);
					aList.add(cobjectName);
					aList.add(cresourceType);

					String cst = getStringFromJson(cValuesJObj, "success");
					
					// Only "true" or "false" in any case is counted; any other success text leaves
					// the record out of all three counts and out of ddHash.
					if(cst.equalsIgnoreCase("true")) {
						success_double++;
						ArrayList mArray = (ArrayList) ddHash.get(reportingName+":success");
						if(mArray == null){
							mArray = new ArrayList();
						}
						mArray.add(aList);						
						ddHash.put(reportingName+":success", mArray);

					}else if(cst.equalsIgnoreCase("false")) {
						fail_double++;
						ArrayList mArray = (ArrayList) ddHash.get(reportingName+":failure");
						if(mArray == null){
							mArray = new ArrayList();
						}
						mArray.add(aList);						
						ddHash.put(reportingName+":failure", mArray);
					}
				}
			}

			// The total is the sum of the two counts, not the array size; e.g. 5 records with 3
			// "true", 1 "false" and 1 lacking values give total 4, success 3, failure 1.
			if (success_double >= 0 && fail_double >= 0) {
				total_double = success_double + fail_double;
			}

			// Measure order is total, success, failure, matching the fallback triples above.
			ArrayList measureList1 = new ArrayList();
			measureList1.add(new Double(total_double));
			measureList1.add(new Double(success_double));
			measureList1.add(new Double(fail_double));
			addNewMeasure(measureList1);			

		} catch (Exception ex) {
			String errorStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorStr);
		}
	}
}
