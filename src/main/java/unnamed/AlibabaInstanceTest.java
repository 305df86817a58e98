/*
 * Counts ECS instances from JSON responses gathered by the base class and reports five measures:
 * total, running, stopped, added and removed. computeMeasures resets the public collections,
 * collects output and calls getECSInstanceDetails. That method turns each instance into one
 * '~!~'-joined row and files it in the collections that AlibabaInstanceTest_DD reads afterwards.
 * Added and removed instances are found by comparing this pass's instance IDs with the IDs kept
 * from the previous pass in two private tables. Because of this, the first pass reports no added
 * or removed instances.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaInstanceTest extends AlibabaCloudTestBase {
	
	/**
	 * Rows for the detail handlers, emptied at the start of every computeMeasures call.
	 */
	public ArrayList total_instance_DDList = null;
	public ArrayList running_instance_DDList = null;
	public ArrayList stopped_instance_DDList = null;
	public ArrayList added_instance_DDList = null;
	/**
	 * Keyed by instance ID, with the previous pass's row as the value, for instances not seen in
	 * this pass.
	 */
	public Hashtable removed_instance_DDHash = null;
	
	/**
	 * IDs from the last completed pass; a current ID missing here is reported as added.
	 */
	private Hashtable added_instance_Hash = new Hashtable();
	/**
	 * Begins each pass as a copy of the last pass. IDs seen now are removed from it, so whatever
	 * remains has disappeared.
	 */
	private Hashtable removed_instance_Hash = new Hashtable();
	/**
	 * This pass's rows keyed by instance ID; both tables above are copied from it when a pass
	 * ends.
	 */
	private Hashtable current_instance_Hash = null;
	
	private String serviceUrl = "https://ecs.aliyuncs.com/?";
	
	public AlibabaInstanceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Expects computeMeasures to have run at least once, because these collections start null.
	 */
	public void freeTest() {
		total_instance_DDList.clear();
		running_instance_DDList.clear();
		stopped_instance_DDList.clear();
		added_instance_DDList.clear();
		removed_instance_DDHash.clear();
		current_instance_Hash.clear();
	}

	public void computeMeasures(Hashtable hashtable) {
		
		// Every collection starts empty on each call, so rows from an earlier call never leak into
		// this one.
		if(total_instance_DDList == null)
			total_instance_DDList = new ArrayList();
		else
			total_instance_DDList.clear();
		
		if(running_instance_DDList == null)
			running_instance_DDList = new ArrayList();
		else
			running_instance_DDList.clear();
		
		if(stopped_instance_DDList == null)
			stopped_instance_DDList = new ArrayList();
		else
			stopped_instance_DDList.clear();
		
		if(added_instance_DDList == null)
			added_instance_DDList = new ArrayList();
		else
			added_instance_DDList.clear();
		
		if(removed_instance_DDHash == null)
			removed_instance_DDHash = new Hashtable();
		else
			removed_instance_DDHash.clear();
		
		if(current_instance_Hash == null)
			current_instance_Hash = new Hashtable();
		else
			current_instance_Hash.clear();
		
		try {
			
			// If collection fails, the method returns with the collections empty and adds no
			// measures.
			if (!collectMeasures())
				return;

			collectECSMeasures();
			
            if(measureHashTable == null || measureHashTable.size() == 0) {
				System.err.println("[AlibabaInstanceTest] reportingName : " + reportingName+ " measureHashTable is empty so test is not running !!!");
                return;
            }

			// Holds raw JSON responses, one per entry. A missing key gives null, which
			// getECSInstanceDetails catches, so the list stays empty and the check below ends the
			// run.
			Hashtable ecsInstanceHashTable = (Hashtable) measureHashTable.get("ECSInstanceOutput:" + reportingName);
			
			getECSInstanceDetails(ecsInstanceHashTable);
			
			if(total_instance_DDList == null || total_instance_DDList.size() == 0) {
				System.err.println("[AlibabaInstanceTest] reportingName : " + reportingName+ " There is no ECS instance are available so test is not running !!!");
				return;
			}
			
			double running_instances = 0;
			double stopped_instances = 0;
			double added_instances = 0;
			double removed_instances = 0;
			double total_instances = total_instance_DDList.size();
			
			if(running_instance_DDList != null)
				running_instances = running_instance_DDList.size();
			
			if(stopped_instance_DDList != null)
				stopped_instances = stopped_instance_DDList.size();

			if(added_instance_DDList != null)
				added_instances = added_instance_DDList.size();
			
			if(removed_instance_DDHash != null)
				removed_instances = removed_instance_DDHash.size();
			
			// Fixed order: total, running, stopped, added, removed. Example: 4 instances, 3
			// running, 1 stopped, none new and 2 gone give [4.0, 3.0, 1.0, 0.0, 2.0].
			ArrayList list = new ArrayList();
			list.add(new Double(total_instances));
			list.add(new Double(running_instances));
			list.add(new Double(stopped_instances));
			list.add(new Double(added_instances));
			list.add(new Double(removed_instances));
			
			if(isDebugOn)
				System.out.println("[AlibabaInstanceTest] reportingName : " + reportingName+ " measureList : " + list);
			
			addNewMeasure(list);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Every value in the table is parsed on its own, so instances from several responses are all
	 * counted together.
	 */
	private void getECSInstanceDetails(Hashtable ecsInstanceOutputHash) {
		
		try {
			
			Enumeration keys = ecsInstanceOutputHash.keys();
			Object key = null;
			String mainOutput = null;
			JsonObject jsonObject = null;
			JsonArray jsonInnerArray = null;
			JsonObject jsonObj_2 = null;
			int total_count = 0;
			int instance_array_size = 0;
			String userName = "";
			String instanceID = "";
			String status = "";
			String creationTime = "";
			String instanceType = "";
			String description = "";
			String OSType = "";
			String RegionId = "";
			String ZoneId = "";
			String ImageId = "";
			String InstanceNetworkType = "";
			String PublicIpAddress = "";
			String PrivateIpAddress = "";
			String VpcId = "";
			String VSwitchId = "";
			String SecurityGroupIds = "";
			String ZoneName = "";
			String RegionName = "";
			
			while(keys.hasMoreElements()) {
				key = keys.nextElement();
				mainOutput = (String) ecsInstanceOutputHash.get((String)key);
				
				jsonObject = getParsedJsonObject(mainOutput);
				
				if(jsonObject == null)
					continue;
				
				// TotalCount is read with its quotes stripped. A count of 0, or no count at all,
				// skips that response even if it lists instances.
				if(jsonObject.has("TotalCount"))
					total_count = Integer.parseInt(replace(jsonObject.get("TotalCount").toString(), "\"", ""));
				else
					total_count = 0;

				if(total_count != 0 && jsonObject.has("Instances"))  {
					// These casts expect an object or array. A value of another JSON type throws
					// and ends the whole pass in the catch below, which skips the table updates at
					// the end.
					jsonObj_2 = (JsonObject) jsonObject.get("Instances");
					if(jsonObj_2.has("Instance") ) {
						jsonInnerArray = (JsonArray) jsonObj_2.get("Instance");
						if( jsonInnerArray != null && jsonInnerArray.size() != 0) {
							instance_array_size = jsonInnerArray.size();
							for(int i = 0; i < instance_array_size; i++)  {
								// Resetting every field stops a missing key from carrying over the
								// previous instance's value.
								userName = "";
								instanceID = "";
								status = "";
								creationTime = "";
								instanceType = "";
								description = "";
								OSType = "";
								RegionId = "";
								ZoneId = "";
								ImageId = "";
								InstanceNetworkType = "";
								PublicIpAddress = "";
								PrivateIpAddress = "";
								VpcId = "";
								VSwitchId = "";
								SecurityGroupIds = "";
								ZoneName = "";
								RegionName = "";
								
								jsonObj_2 = (JsonObject) jsonInnerArray.get(i);
								
								if(jsonObj_2.has("InstanceId"))
									instanceID = replace(jsonObj_2.get("InstanceId").toString(), "\"", "");

								if(jsonObj_2.has("InstanceName"))
									userName = replace(jsonObj_2.get("InstanceName").toString(), "\"", "");

								if(jsonObj_2.has("Status"))
									status = replace(jsonObj_2.get("Status").toString(), "\"", "");

								if(jsonObj_2.has("Description"))
									description = replace(jsonObj_2.get("Description").toString(), "\"", "");

								if(jsonObj_2.has("ImageId"))
									ImageId = replace(jsonObj_2.get("ImageId").toString(), "\"", "");

								if(jsonObj_2.has("OSType"))
									OSType = replace(jsonObj_2.get("OSType").toString(), "\"", "");

								if(jsonObj_2.has("RegionId"))
									RegionId = replace(jsonObj_2.get("RegionId").toString(), "\"", "");

								if(jsonObj_2.has("ZoneId"))
									ZoneId = replace(jsonObj_2.get("ZoneId").toString(), "\"", "");

								if(jsonObj_2.has("InstanceType"))
									instanceType = replace(jsonObj_2.get("InstanceType").toString(), "\"", "");

								if(jsonObj_2.has("CreationTime"))
									creationTime = replace(jsonObj_2.get("CreationTime").toString(), "\"", "");

								if(jsonObj_2.has("InstanceNetworkType"))
									InstanceNetworkType = replace(jsonObj_2.get("InstanceNetworkType").toString(), "\"", "");
								
								// Only the first security group, public address and private
								// address are kept. getAsString already returns them without
								// quotes.
								if(jsonObj_2.has("SecurityGroupIds")) {
									JsonObject securityGroupJsonObj = (JsonObject) jsonObj_2.get("SecurityGroupIds");
									if(securityGroupJsonObj.has("SecurityGroupIds")) {
										JsonArray securityGroupsArr = (JsonArray) securityGroupJsonObj.get("SecurityGroupIds");
										if(securityGroupsArr != null && securityGroupsArr.size() > 0)
											SecurityGroupIds = securityGroupsArr.get(0).getAsString();
									}
								}
								
								if(jsonObj_2.has("PublicIpAddress")) {
									JsonObject PublicIPAddressJsonObj = (JsonObject) jsonObj_2.get("PublicIpAddress");
									if(PublicIPAddressJsonObj.has("IpAddress")) {
										JsonArray PublicIPAddressArr = (JsonArray) PublicIPAddressJsonObj.get("IpAddress");
										if (PublicIPAddressArr != null && PublicIPAddressArr.size() > 0)
											PublicIpAddress = PublicIPAddressArr.get(0).getAsString();
									}
								}
								
								if(jsonObj_2.has("VpcAttributes")) {
									JsonObject VpcAttributesJsonObj = (JsonObject) jsonObj_2.get("VpcAttributes");
									if(VpcAttributesJsonObj.has("VpcId"))
										VpcId = replace(VpcAttributesJsonObj.get("VpcId").toString(), "\"", "");

									if(VpcAttributesJsonObj.has("VSwitchId"))
										VSwitchId = replace(VpcAttributesJsonObj.get("VSwitchId").toString(), "\"", "");
									
									if(VpcAttributesJsonObj.has("PrivateIpAddress")) {
										JsonObject PrivateIpAddressJsonObj = (JsonObject) VpcAttributesJsonObj.get("PrivateIpAddress");
										if(PrivateIpAddressJsonObj.has("IpAddress")) {
											JsonArray PublicIPAddressArr = (JsonArray) PrivateIpAddressJsonObj.get("IpAddress");
											if (PublicIPAddressArr != null && PublicIPAddressArr.size() > 0)
												PrivateIpAddress = PublicIPAddressArr.get(0).getAsString();
										}
									}
								}
								
								creationTime = dateFormatter(creationTime);
								
								// A region or zone with no entry gives null, which the
								// concatenation writes as the text null.
								if(regionNameHash != null)
									RegionName = (String) regionNameHash.get(RegionId);
								
								if(zoneNameHash != null)
									ZoneName = (String) zoneNameHash.get(ZoneId);
								
								// Fifteen fields in this order. The status field only picks a list
								// below and is not part of the row.
								String ecs_instance_info = userName +"~!~"+ instanceID +"~!~"+ creationTime +"~!~"+ instanceType +"~!~"+ 
										description +"~!~"+ OSType +"~!~"+ RegionName +"~!~"+ ZoneName +"~!~"+ ImageId +"~!~"+ 
										InstanceNetworkType +"~!~"+ PublicIpAddress +"~!~"+ PrivateIpAddress +"~!~"+ VpcId +"~!~"+ 
										VSwitchId +"~!~"+ SecurityGroupIds;
								
								if(status != null && status.trim().length() > 0) {
									// "Running" in any case counts as running, and every other
									// non-blank status counts as stopped; for example, "Stopping"
									// is stopped. A blank status joins neither list but still
									// counts in the total.
									if(status.equalsIgnoreCase("Running")) {
										running_instance_DDList.add(ecs_instance_info);
									}
									else {
										stopped_instance_DDList.add(ecs_instance_info);
									}
								}

								// instances not seen in the previous run are reported as added
								if(added_instance_Hash != null && added_instance_Hash.size() > 0)
								{
									// The size check above means that when the stored table is
									// empty, as on the first pass, nothing is reported as added.
									if(!added_instance_Hash.containsKey(instanceID))
									{
										added_instance_DDList.add(ecs_instance_info);
									}
								}
								
								// whatever remains after this loop was not seen in the current run
								if(removed_instance_Hash != null && removed_instance_Hash.size() > 0)
								{
									if(removed_instance_Hash.containsKey(instanceID))
										removed_instance_Hash.remove(instanceID);
								}
								
								total_instance_DDList.add(ecs_instance_info);
								
								// If an ID appears twice, the total list keeps both rows and this
								// table keeps the last one.
								current_instance_Hash.put(instanceID, ecs_instance_info);
							}
						}
					}
				}
			}
			
			// When no instance disappeared, the table keeps the empty state set at the start of
			// computeMeasures.
			if(removed_instance_Hash != null && removed_instance_Hash.size() > 0)
				removed_instance_DDHash = (Hashtable) removed_instance_Hash.clone();
			
			// Both tables are separate clones, so removing IDs from one during the next pass
			// leaves the other intact.
			added_instance_Hash = (Hashtable) current_instance_Hash.clone();
			removed_instance_Hash = (Hashtable) current_instance_Hash.clone();
		} catch(Exception ex) {
				ex.printStackTrace();
		}
	}
}
