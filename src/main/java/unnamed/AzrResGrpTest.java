/*
 * Computes two measures per resource group, the provisioning state and the number of resources,
 * and keeps the list of resources of each group for the detail view. computeMeasures
 * authenticates, walks the inherited resGrpTable, asks the REST API for each group's resources,
 * and passes the JSON reply to parseJsonOut. parseJsonOut fills tableHash under
 * "<subscription>:<group>:<reportingName>" with one "~!~"-joined tuple per resource and returns
 * that same table, which AzrResGrpTest_DD later reads. Both tables are recreated at the start of
 * each run, so entries from an earlier run are not kept.
 */
package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrResGrpTest extends AzureARMTestBase {
	public Hashtable resourceTable = new Hashtable();
	public Hashtable tableHash = new Hashtable();

	/**
	 * Drops both tables by replacing them with new empty ones.
	 */
	public void freeTest() {
		resourceTable = new Hashtable();
		tableHash = new Hashtable();
	}

	public AzrResGrpTest(String configFileArgs[]) {
		super(configFileArgs);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dummy) {
		// -5 marks a group not in the succeeded state; the value is set afresh for each group in
		// the loop.
		double success_power = -5;
		String cmd = null;

		// Fresh tables for each run; without this, tableHash would keep the resources of groups
		// from the previous run.
		resourceTable = new Hashtable();
		tableHash = new Hashtable();
		try {
			getAuthendication();

			if (resGrpTable == null || resGrpTable.size() == 0) {
				return;
			}
			Enumeration list = resGrpTable.keys();
			while (list.hasMoreElements()) {
				ArrayList resourceList = new ArrayList();
				String resource_group = (String) list.nextElement();
				// Only keys that contain reportingName as a substring are processed.
				if (resource_group == null || resource_group.length() == 0 || resource_group.indexOf(reportingName) < 0)
					continue;
				ArrayList al = (ArrayList) resGrpTable.get(resource_group);
				if (al == null || al.size() == 0)
					continue;

				// The entry list must hold at least three items in this order; a shorter list
				// throws, the catch below logs it, and the remaining groups are not processed.
				String subscription	= (String) al.get(0);
				String properties 	= (String) al.get(1);
				String provisioningState  = (String) al.get(2);
				cmd = "resourcegroups/" + properties + "/resources?api-version=2015-01-01";
				String listString = connectHttpClientAndExecuteCmd(cmd,subscription);
				if (listString != null && listString.length() > 0) {
					// parseJsonOut returns tableHash itself, so after this both fields refer to
					// the same table.
					resourceTable = parseJsonOut(listString.trim(),properties,subscription);
				}

				if(resourceTable != null && resourceTable.containsKey(subscription+":"+properties+":"+reportingName)){
					resourceList = (ArrayList)resourceTable.get(subscription+":"+properties+":"+reportingName);
				}
				// resourceList starts empty, so a group with no entry in the table counts as 0
				// resources.
				int num_resource = resourceList.size();
				
				// The comparison ignores case, e.g. "Succeeded" gives 1 and "Failed" gives -5.
				success_power = provisioningState.equalsIgnoreCase("succeeded") ? 1 : -5;

				// Groups with no resources are reported only when the ini setting read by
				// getResGrpWithNoResource is on.
				if (!getResGrpWithNoResource() && num_resource<=0)
					continue;


				ArrayList list1 = new ArrayList();
				// Measure order is state then count, e.g. [1.0, 3.0] for a succeeded group with
				// three resources.
				list1.add(new Double(success_power));
				list1.add(new Double(num_resource));
				if (isDebugOn)
					System.out.println("[AzrResGrpTest] resGrpName ==>"+properties +" measureList-->" + list1);
				// The measure key leaves out reportingName; the detail class adds it back to find
				// the resource list in tableHash.
				addNewMeasure(subscription+":"+properties, list1);
			}

		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",msg);
		}
	}

	private Hashtable parseJsonOut(String jsonData,String resourceGroupName,String subscription) {
		String resource_id = null;
		JsonObject jsonObject = null;
		try {
			jsonObject = getParsedJsonObject(jsonData);

			JsonArray jsonObArray1 = (JsonArray) jsonObject.get("value");
			// A reply with no "value" array still stores an empty list, so the group is found with
			// 0 resources.
			if (jsonObArray1 == null || jsonObArray1.size() == 0) {
				ArrayList list = new ArrayList();
				tableHash.put(subscription+":"+resourceGroupName+":"+reportingName,list);
				return tableHash;
			}
			int len = jsonObArray1.size();
			JsonObject j3 = null;
			String resource_name = "";
			String resource_type = "";
			String resource_location = "";
			String resource_areaName = "";
			String resource_region = "";
			String id = "";
			ArrayList locationList = null;
			for (int k = 0; k < len; k++) {
				j3 = (JsonObject)jsonObArray1.get(k);
				if(j3.has("id"))
					id = replace(j3.get("id").toString(),"\"","");
				if(j3.has("name"))
					resource_name = replace(j3.get("name").toString(),"\"","");
				if(j3.has("type"))
					resource_type	= replace(j3.get("type").toString(),"\"","");
				if(j3.has("location"))
					resource_location	= replace(j3.get("location").toString(),"\"","");

				// Resolve location, area name and region of the resource's location
				locationList = getLocationDetail(subscription,resource_location);
				// At least three entries are needed; otherwise all three fields become "N/A".
				if(locationList!= null && locationList.size()>=3){
					resource_location = (String)locationList.get(0);
					resource_areaName = (String)locationList.get(1);
					resource_region = (String)locationList.get(2);
				}else{
					resource_location = "N/A";
					resource_areaName	= "N/A";
					resource_region	= "N/A";
				}
				// Generate Resource Tuple
				resource_id = resource_name + "~!~" + resource_type + "~!~" + resource_location+ "~!~" + resource_areaName+ "~!~" + resource_region;
				ArrayList newList = null;
				if(tableHash != null && tableHash.containsKey(subscription+":"+resourceGroupName+":"+reportingName)){
					newList = (ArrayList)tableHash.get(subscription+":"+resourceGroupName+":"+reportingName);

					// Append to the existing resource list
					if(newList == null || newList.size() == 0)
						continue;
					newList.add(resource_id);
					tableHash.put(subscription+":"+resourceGroupName+":"+reportingName,newList);
				}else {
					newList = new ArrayList();
					newList.add(resource_id);
					tableHash.put(subscription+":"+resourceGroupName+":"+reportingName,newList);
				}
			}

		} catch (Exception e) {
			String error = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,error);
		}

		if(isDebugOn)
			System.out.println("[AzrResGRpTest] tableHash--->"+tableHash);
		return tableHash;
	}

	private String subject = "AGENT_SETTINGS";
	/**
	 * True only when the AGENT_SETTINGS value is "Yes" or "True" in any case; a missing or blank
	 * value, any other text, or a failure to read the file gives false. It is called once per
	 * group, so the file is read each time.
	 */
	private boolean getResGrpWithNoResource() {
		boolean flag = false;
		String att = "ReportResGrpWithNoResource";
		try {
			String iniFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
			IniFile iniFile1 = new IniFile( iniFile );
			String reportResGrp = iniFile1.getValue ( subject, att );
			if ( reportResGrp != null && reportResGrp.trim().length() > 0) {
				if ( reportResGrp.equalsIgnoreCase("Yes") || reportResGrp.equalsIgnoreCase("True") ) flag = true;
				else flag = false;

			}
		}catch(Exception e) {
			e.printStackTrace();
			String	msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",msg);
		}
		return flag;

	}

	public static void main(String args[]){
		new AzrResGrpTest(args).computeMeasures(new Hashtable());
	}
}
