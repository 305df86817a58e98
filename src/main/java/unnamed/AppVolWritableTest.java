/*
 * Collects capacity and attachment measures for writable volumes from an App Volumes manager.
 * computeMeasures runs collectMeasures and stops if isConnected is false. Otherwise it rebuilds
 * ht_ddWritable from the "attachments" data, then turns each entry of the "writables" data into
 * one numeric row through addNewMeasure. ht_ddWritable is public state that AppVolWritableTest_DD
 * reads by entity name, so its content is only as fresh as the last connected run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AppVolWritableTest extends AppVolumeMgrBase {
	/**
	 * When true, rows are also reported for volumes whose "attached" value is anything other than
	 * "attached".
	 */
	boolean isAddDetachedUsers  = false;
	/**
	 * Maps an entity name, with any trailing '$' part cut off, to
	 * "computer~!~eventTime~!~duration".
	 */
	public Hashtable ht_ddWritable = new Hashtable();
	public AppVolWritableTest(String[] args) {
		super(args);
		String str = null;
		try {
			// Only "yes" or "true" in any case turn the option on; null, other text, or an
			// exception leave it false.
			str = getValueForParam("Report_detached_users");
			if(str != null && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true"))) {
				isAddDetachedUsers = true;
			}
			else {
				isAddDetachedUsers = false;
			}
		} catch(Exception e) {}
	}

	public void freeTest() {
		ht_ddWritable = new Hashtable();	
	}
	public void computeMeasures(Hashtable arg1) {
		try {
			collectMeasures();
			// When the connection fails, the method returns before the reset below, so
			// ht_ddWritable keeps the previous run's entries.
			if (!isConnected) {
				System.err.println(new Date() +" : " + reportingName + " AppVolume Writable Config test Connection with AppVolume fails hence returning ...");
				return;
			}
			// The table is replaced before parsing so that entities missing from this run's
			// attachments do not linger.
			ht_ddWritable = new Hashtable();
			ArrayList writablesInfo = getTestObjectData("writables", reportingName);
			ArrayList attachmentsInfo = getTestObjectData("attachments", reportingName);
			// Attachments are indexed even when the writables list turns out empty.
			getAttachedWritables(attachmentsInfo);
			if(writablesInfo != null && writablesInfo.size() > 0)
				getParserOutPutData(AppVolumeHelper.parseData(writablesInfo, "datastores"));
		} 
		catch (Exception ex)
		{
			// Any exception ends the run without logging.
			return;
		}
	}
	/**
	 * Expects JSON objects that may hold a "writable_volumes" array; each non-empty volume object
	 * becomes at most one row keyed by its "name", or by "" when the name is absent.
	 */
	private void getParserOutPutData(ArrayList parseData)
	{
		try{
			if(parseData == null || parseData.size() ==0)
				return;
			if(parseData != null){
				for(int i=0; i < parseData.size(); i++){
					JSONObject json = (JSONObject)parseData.get(i);
					if(json == null || json.size() ==0 ) continue;
					if(json != null && json.containsKey("writable_volumes")){
						JSONArray writablewVolumesArr = (JSONArray)json.get("writable_volumes");
						if(writablewVolumesArr != null && writablewVolumesArr.size()>0){
							for(int k=0; k<writablewVolumesArr.size(); k++){
								JSONObject jsonObjects = (JSONObject)writablewVolumesArr.get(k);
								if(jsonObjects != null && jsonObjects.size() != 0) {
									// -5 marks a metric the volume did not supply, and it is
									// reported as is.
									double percent_available = -5;
									double total_mb = -5;
									double free_mb = -5;
									double mount_count = -5;
									double used_mb = -5;
									double attached = -5;
									double status = -5;
									// The casts below need percent_available as Double and the
									// size and count fields as Long; any other type throws, and
									// the outer catch then abandons all remaining volumes.
									Hashtable ht = AppVolumeHelper.getKeyValuePair(jsonObjects);
									String volName = "";
									if(ht != null) {
										if(ht.containsKey("name") && ht.get("name") != null)
											volName = (String)ht.get("name");
										if(ht.containsKey("percent_available") && ht.get("percent_available") != null)
											percent_available = (Double)ht.get("percent_available");
										if(ht.containsKey("total_mb") && ht.get("total_mb") != null)
											total_mb =  (Long)ht.get("total_mb");
										if(ht.containsKey("free_mb") && ht.get("free_mb") != null)
											free_mb = (Long)ht.get("free_mb");
										if(ht.containsKey("mount_count") && ht.get("mount_count") != null)
											mount_count = (Long)ht.get("mount_count");
										// attached becomes 1 only for "attached" in any case and 0
										// for any other text; it stays -5 when the field is
										// absent.
										if(ht.containsKey("attached") && ht.get("attached") != null){
											String attach = (String)ht.get("attached");
											if(attach != null && attach.equalsIgnoreCase("attached"))
												attached = 1;
											else
												attached =0;
										}
										if(ht.containsKey("status") && ht.get("status") != null){
											String stats = (String)ht.get("status");
											if(stats != null && stats.equalsIgnoreCase("enabled"))
												status = 1;
											else
												status = 0;
										}



									}
									// Example: total_mb 10240 and free_mb 4096 give used_mb 6144;
									// if either value is missing, used_mb stays -5.
									if(total_mb > 0 && free_mb >=0)
										used_mb = total_mb - free_mb;
									// A volume with no "attached" field keeps -5, which is not 0,
									// so it is reported even when detached users are excluded.
									if(isAddDetachedUsers || attached != 0){

										// Positions are fixed: attached, total, used, free,
										// percent available, mount count, each one measure.
										ArrayList Values = new ArrayList();
										Values.add(new Double(attached));
										Values.add(new Double(total_mb));
										Values.add(new Double(used_mb));
										Values.add(new Double(free_mb));
										Values.add(new Double(percent_available));
										Values.add(new Double(mount_count));	
										// The status value is appended as a seventh entry only
										// when the base measureCount is above 6.
										if((measureCount > 6))
											Values.add(new Double(status));
										addNewMeasure(volName,Values);
									}



								}


							}

						}
					}


				}
			}
		} catch (Exception e) {

		}

	}
	/**
	 * Reads lists of attachment objects and records each writable volume's computer, event time
	 * and duration under its entity name.
	 */
	private void getAttachedWritables(ArrayList attachmentsInfo) {
		if(attachmentsInfo == null || attachmentsInfo.size() == 0)
			return;
		try {
			final ArrayList parseData = AppVolumeHelper.parseData(attachmentsInfo, "attachments");
			if(parseData != null && parseData.size() > 0){
				for(int i=0; i < parseData.size(); i++)
				{
					final ArrayList volArray = (ArrayList)parseData.get(i);
					if(volArray != null){
						for(int j =0; j < volArray.size(); j++)
						{
							JSONObject jsonObj = (JSONObject)volArray.get(j);
							final Hashtable ht = AppVolumeHelper.getKeyValuePair(jsonObj);
							String entity = "-";
							String userSals = "-";
							String entityType = "-";
							String entityName = "-";
							String event_time = "-";
							String duration = "-";
							// Entries without a volume_type are skipped.
							if(ht == null || !(ht.containsKey("volume_type"))) continue;

							String volume_type = (String)ht.get("volume_type");
							if(volume_type.equalsIgnoreCase("appstack")) continue; 
							// Types other than writable and appstack skip this block and are still
							// stored, under the key "-" with every value "-".
							if(volume_type.equalsIgnoreCase("writable")){
								if(ht.containsKey("entity") && ht.get("entity") != null) {
									userSals = (String)ht.get("entity");
									userSals = AppVolumeHelper.getEntityName(userSals);
									// Everything from the first '$' is cut only when the name ends
									// in '$', so "PC01$" becomes "PC01".
									entity = (userSals != null && userSals.endsWith("$"))?userSals.substring(0, userSals.indexOf("$")):userSals;
								}
								if(ht.containsKey("computer") && ht.get("computer") != null) {
									entityName = (String)ht.get("computer");
									entityName = AppVolumeHelper.getEntityName(entityName);
									entityType = (entityName != null && entityName.endsWith("$"))?entityName.substring(0, entityName.indexOf("$")):entityName;
								}
								if(ht.containsKey("event_time_human") && ht.get("event_time_human") != null)
									event_time = (String)ht.get("event_time_human");
								if(ht.containsKey("duration") && ht.get("duration") != null)
									duration = (String)ht.get("duration");
							}
							// Later attachments for the same entity overwrite earlier ones in the
							// table.
							String values = entityType+"~!~"+event_time+"~!~"+duration;
							ht_ddWritable.put(entity, values);
						}
					}
				}
			}
		} catch(Exception e) {
			// An exception, such as a null entity, which Hashtable.put rejects, stops the loop,
			// but entries stored before it remain.
			e.printStackTrace();
		}
	}
	/**
	 * Runs one collection cycle standalone with the command-line arguments passed to the base
	 * class.
	 */
	public static void main(String args[])
	{
		AppVolWritableTest avt = new AppVolWritableTest(args);
		Hashtable ht = new Hashtable();
		avt.computeMeasures(ht);
	}
}
