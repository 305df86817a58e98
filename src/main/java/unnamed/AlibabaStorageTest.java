/*
 * Collects disk data from the Alibaba Cloud ECS service for one poll and turns each disk into a
 * row of numeric measures, plus two side tables used for detailed diagnosis. computeMeasures
 * resets the three shared tables and calls collectMeasures, then getDiskDetails. getDiskDetails
 * sends a DescribeDisks request and hands each returned JSON text to parsingJsonDiskValues. That
 * parser fills diskValueHash with seven numbers per disk, diskstate_DDHash with one descriptive
 * line per disk and instance_DDHash with each disk's attachments, all keyed by
 * "regionName:diskId". computeMeasures then appends the attachment count to each row and passes it
 * to addNewMeasure; the matching _DD class reads the public tables afterwards.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaStorageTest extends AlibabaCloudTestBase

{

	/**
	 * Holds seven Double values per disk key, in this order: state, DeleteWithInstance,
	 * DeleteAutoSnapshot, EnableAutoSnapshot, EnableAutomatedSnapshotPolicy, Encrypted and size;
	 * computeMeasures appends an eighth.
	 */
	private Hashtable diskValueHash = null;
	/**
	 * Holds one line per disk key with type, creation time, image id and zone name joined by
	 * "~!~"; it is public so the diagnosis class can read it.
	 */
	public Hashtable diskstate_DDHash = null;
	/**
	 * Holds a list of "instanceId~!~attachedTime~!~device" lines per disk key, one for each
	 * attachment found in the replies.
	 */
	public Hashtable instance_DDHash = null;

	private String serviceUrl = "https://ecs.aliyuncs.com/?";

	public AlibabaStorageTest(String args[]) {

		super(args);

		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;

	}

	/**
	 * Expects computeMeasures to have run at least once, since only computeMeasures creates the
	 * three tables.
	 */
	public void freeTest() {

		diskValueHash.clear();
		instance_DDHash.clear();

		diskstate_DDHash.clear();

	}

	public void computeMeasures(Hashtable dmap) {

		// Each table is created on first use and cleared on later runs, so rows from a previous
		// poll never carry into this one; the parser below relies on all three being non-null.
		if (diskstate_DDHash == null) {
			diskstate_DDHash = new Hashtable();
		} else {
			diskstate_DDHash.clear();
		}
		if (instance_DDHash == null) {
			instance_DDHash = new Hashtable();
		} else {
			instance_DDHash.clear();
		}
		if (diskValueHash == null) {
			diskValueHash = new Hashtable();
		} else {
			diskValueHash.clear();
		}

		try {

			// When the base collection step reports failure, no disk request is made and the
			// tables stay empty.
			boolean isCollected = collectMeasures();

			if (isCollected == false)
				return;

			getDiskDetails();
			
			// An empty table means the request returned nothing usable, or parsing stopped before
			// any disk was stored.
			if(diskValueHash == null || diskValueHash.size() == 0 )
			{
				System.err.println("[AlibabaStorageTest] reportingName : " + reportingName +" There is no disk are available so test is not running !!!");
				return;
			}

			Enumeration enu = diskValueHash.keys();

			while (enu.hasMoreElements()) {

				// This is reset for each disk, so a disk with no attachments reports 0.
				double instance_Count = 0;

				String info = (String) enu.nextElement();

				if (info == null || info.trim().length() == 0)
					continue;

				ArrayList measure = (ArrayList) diskValueHash.get(info);

				// Rows shorter than seven values are skipped; the parser stores exactly seven, so
				// this check only guards the expected layout.
				if (measure == null || measure.size() < 7){
					continue;
				}

				if (instance_DDHash != null) {
					ArrayList instanceList = (ArrayList) instance_DDHash.get(info);

					if (instanceList != null)
						instance_Count = instanceList.size();

					// Appended as the eighth value. Example: a key with two entries in
					// instance_DDHash gets 2.0, and a detached disk gets 0.0.
					measure.add(new Double(instance_Count));

				}

				if (isDebugOn)
					System.out.println("[AlibabaStorageTest] reportingName : " + reportingName + " info : " + info
							+ " measureList : " + measure);

				addNewMeasure(info, measure);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends one DescribeDisks request. getCommandOutput returns a table whose values are JSON
	 * reply texts, and each one is parsed in turn, so disks from every reply land in the same
	 * tables.
	 */
	private void getDiskDetails() {
		try {

			Hashtable diskParameterTable = new Hashtable();

			// using action=DescribeDisks method to collect disk information.
			diskParameterTable.put("Action", "DescribeDisks");
			diskParameterTable.put("Version", "2014-05-26");

			Hashtable htable = getCommandOutput(serviceUrl, diskParameterTable);

			if (htable != null && htable.size() > 0) {
				Enumeration enu1 = htable.keys();

				while (enu1.hasMoreElements()) {
					Object obj = enu1.nextElement();
					String jsonstr = (String) htable.get(obj);
					parsingJsonDiskValues(jsonstr);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads Disks.Disk from one JSON reply and stores one entry per disk. A reply without these
	 * objects is ignored. Because the try block wraps the whole loop, an exception on one disk
	 * skips the rest of that reply, while disks already stored are kept.
	 */
	private void parsingJsonDiskValues(String jsonData) {
		try {

			JsonObject jsonObj = getParsedJsonObject(jsonData);

			if (jsonObj == null || !jsonObj.has("Disks"))
				return;

			JsonObject disks = (JsonObject) jsonObj.get("Disks");

			if (!disks.has("Disk"))
				return;

			JsonArray disk = (JsonArray) disks.get("Disk");

			if (disk == null || disk.size() == 0)
				return;

			int totalDiskCount = disk.size();

			for (int j = 0; j < totalDiskCount; j++) {

				// Any field missing from a disk object stays an empty string.
				String diskId = "", regionId = "", zoneId = "", type = "", diskSize = "";
				String imageId = "", status = "", instanceId = "", device = "", info = "";
				String deleteWithInstance = "", deleteAutoSnapshot = "", enableAutoSnapshot = "";
				String enableAutomatedSnapshotPolicy = "", creationTime = "", attachedTime = "", encrypted = "";
				String categary = "", zoneName = "", regionName = "";
				String props = "";
				
				// The value -5 marks a state or flag that is absent or whose text is not
				// recognised.
				double diskstate = -5;
				double deleteWithInstance_val = -5;
				double deleteAutoSnapshot_val = -5;
				double enableAutoSnapshot_val = -5;
				double enableAutomatedSnapshotPolicy_val = -5;
				double encrypted_val = -5;

				JsonObject diskobj = (JsonObject) disk.get(j);

				if (diskobj.has("DiskId")) {
					// Gson's toString on a string value keeps the surrounding double quotes, and
					// replace removes them.
					diskId = diskobj.get("DiskId").toString();
					diskId = replace(diskId, "\"", "");
				}

				if (diskobj.has("RegionId")) {
					regionId = diskobj.get("RegionId").toString();
					regionId = replace(regionId, "\"", "");
				}

				if (diskobj.has("ZoneId")) {
					zoneId = diskobj.get("ZoneId").toString();
					zoneId = replace(zoneId, "\"", "");
				}

				if (diskobj.has("Type")) {
					type = diskobj.get("Type").toString();
					type = replace(type, "\"", "");
				}

				if (diskobj.has("Size")) {
					diskSize = diskobj.get("Size").toString();
					diskSize = replace(diskSize, "\"", "");
				}

				if (diskobj.has("ImageId")) {
					imageId = diskobj.get("ImageId").toString();
					imageId = replace(imageId, "\"", "");
				}

				if (diskobj.has("Status")) {
					status = diskobj.get("Status").toString();
					status = replace(status, "\"", "");
				}

				if (diskobj.has("InstanceId")) {
					instanceId = diskobj.get("InstanceId").toString();
					instanceId = replace(instanceId, "\"", "");
				}

				if (diskobj.has("Device")) {
					device = diskobj.get("Device").toString();
					device = replace(device, "\"", "");
				}

				if (diskobj.has("DeleteWithInstance")) {
					deleteWithInstance = diskobj.get("DeleteWithInstance").toString();
					deleteWithInstance = replace(deleteWithInstance, "\"", "");
				}

				if (diskobj.has("DeleteAutoSnapshot")) {
					deleteAutoSnapshot = diskobj.get("DeleteAutoSnapshot").toString();
					deleteAutoSnapshot = replace(deleteAutoSnapshot, "\"", "");
				}

				if (diskobj.has("EnableAutoSnapshot")) {
					enableAutoSnapshot = diskobj.get("EnableAutoSnapshot").toString();
					enableAutoSnapshot = replace(enableAutoSnapshot, "\"", "");
				}

				if (diskobj.has("EnableAutomatedSnapshotPolicy")) {
					enableAutomatedSnapshotPolicy = diskobj.get("EnableAutomatedSnapshotPolicy").toString();
					enableAutomatedSnapshotPolicy = replace(enableAutomatedSnapshotPolicy, "\"", "");
				}

				if (diskobj.has("CreationTime")) {
					creationTime = diskobj.get("CreationTime").toString();
					creationTime = replace(creationTime, "\"", "");
				}

				if (diskobj.has("AttachedTime")) {
					attachedTime = diskobj.get("AttachedTime").toString();
					attachedTime = replace(attachedTime, "\"", "");
				}

				if (diskobj.has("Encrypted")) {
					encrypted = diskobj.get("Encrypted").toString();
					encrypted = replace(encrypted, "\"", "");
				}

				double diskSize_val = getDoubleValue(diskSize);

				creationTime = dateFormatterForDD(creationTime);

				attachedTime = dateFormatterForDD(attachedTime);

				// Maps the status text, ignoring case, to a code: Creating 1, Available 2, In_use
				// 3, Attaching 4, Detaching 5, ReIniting or Initializing 6; any other text keeps
				// -5. Example: "in_use" gives 3.
				if (status != null && status.trim().length() > 0) {

					if (status.equalsIgnoreCase("Creating")) {
						diskstate = 1;
					} else if (status.equalsIgnoreCase("Available")) {
						diskstate = 2;
					}

					if (status.equalsIgnoreCase("In_use")) {
						diskstate = 3;
					} else if (status.equalsIgnoreCase("Attaching")) {
						diskstate = 4;
					} else if (status.equalsIgnoreCase("Detaching")) {
						diskstate = 5;
					} else if (status.equalsIgnoreCase("ReIniting")) {
						diskstate = 6;
					} else if (status.equalsIgnoreCase("Initializing")) {
						diskstate = 6;
					} else if (status.equalsIgnoreCase("ReIniting")) {
						diskstate = 6;
					}

				}

				// Each flag becomes 1 for "true" and 0 for "false" in any letter case, and
				// otherwise stays -5; Gson prints JSON booleans without quotes, so both boolean
				// and quoted values match.
				if (deleteWithInstance != null && deleteWithInstance.trim().length() > 0) {
					if (deleteWithInstance.equalsIgnoreCase("True")) {
						deleteWithInstance_val = 1;
					} else if (deleteWithInstance.equalsIgnoreCase("False")) {
						deleteWithInstance_val = 0;
					}

				}

				if (deleteAutoSnapshot != null && deleteAutoSnapshot.trim().length() > 0) {
					if (deleteAutoSnapshot.equalsIgnoreCase("True")) {
						deleteAutoSnapshot_val = 1;
					} else if (deleteAutoSnapshot.equalsIgnoreCase("False")) {
						deleteAutoSnapshot_val = 0;
					}

				}

				if (enableAutoSnapshot != null && enableAutoSnapshot.trim().length() > 0) {
					if (enableAutoSnapshot.equalsIgnoreCase("True")) {
						enableAutoSnapshot_val = 1;
					} else if (enableAutoSnapshot.equalsIgnoreCase("False")) {
						enableAutoSnapshot_val = 0;
					}

				}

				if (enableAutomatedSnapshotPolicy != null && enableAutomatedSnapshotPolicy.trim().length() > 0) {
					if (enableAutomatedSnapshotPolicy.equalsIgnoreCase("True")) {
						enableAutomatedSnapshotPolicy_val = 1;
					} else if (enableAutomatedSnapshotPolicy.equalsIgnoreCase("False")) {
						enableAutomatedSnapshotPolicy_val = 0;
					}

				}

				if (encrypted != null && encrypted.trim().length() > 0) {
					if (encrypted.equalsIgnoreCase("True")) {
						encrypted_val = 1;
					} else if (encrypted.equalsIgnoreCase("False")) {
						encrypted_val = 0;
					}

				}

				// A region or zone id that is absent from a name table yields null, and string
				// concatenation turns that into "null"; if the table itself is null, the name
				// stays empty.
				if (regionNameHash != null)
					regionName = (String) regionNameHash.get(regionId);
				if (zoneNameHash != null)
					zoneName = (String) zoneNameHash.get(zoneId);

				// This key is shared by all three tables and by the diagnosis class. Example:
				// region name R and disk id d-1 give "R:d-1".
				info = regionName + ":" + diskId;

				// "~!~" is the separator that the _DD class swaps for its configured field
				// separator.
				categary = type + "~!~" + creationTime + "~!~" + imageId + "~!~" + zoneName;

				// Only attached disks get an entry in instance_DDHash, so computeMeasures counts 0
				// for the rest.
				if (instanceId != null && instanceId.trim().length() > 0) {

					props = instanceId + "~!~" + attachedTime + "~!~" + device;

					if (instance_DDHash != null) {

						ArrayList al = (ArrayList) instance_DDHash.get(info);

						if (al == null)
							al = new ArrayList();

						al.add(props);

						instance_DDHash.put(info, al);

					}
				}

				ArrayList dataList = new ArrayList();
				dataList.add(new Double(diskstate));
				dataList.add(new Double(deleteWithInstance_val));
				dataList.add(new Double(deleteAutoSnapshot_val));
				dataList.add(new Double(enableAutoSnapshot_val));
				dataList.add(new Double(enableAutomatedSnapshotPolicy_val));
				dataList.add(new Double(encrypted_val));
				// This uses diskSize_val, the value computed above from the raw size text, so an
				// absent Size does not end parsing for this disk or any later disk in this
				// reply.
				dataList.add(new Double(diskSize_val));

				// A later disk with the same key replaces this row and line, while its attachment
				// is appended to the list already stored.
				diskValueHash.put(info, dataList);

				diskstate_DDHash.put(info, categary);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
