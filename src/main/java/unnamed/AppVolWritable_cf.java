/*
 * Reports configuration details for each writable volume: owner, owner name, owner type,
 * datastore, template version and creation time, as one text row keyed by the volume name. It
 * follows the same "writables" and "datastores" path as AppVolWritableTest. configError is set
 * when the connection fails, when no data comes back, when the structure lacks a non-empty
 * "writable_volumes" array, or when any exception occurs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AppVolWritable_cf extends AppVolumeMgrBase{
	public AppVolWritable_cf(String arg[]){
		super(arg);
		// The measure count and the configuration-info flag are set in the constructor, before
		// collection runs.
		setMeasureCount(7);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable ht){
		collectMeasures();
		if(!isConnected){
			System.err.println(new Date() +" : " + reportingName + " AppVolume Writable Connection with AppVolume fails hence returning ...");
			configError = true;
			return;		
		}
		// An empty or null result marks a configuration error instead of adding rows.
		ArrayList datastores =getTestObjectData("writables",reportingName);
		if(datastores !=null && datastores.size()>0){
			ArrayList writables = AppVolumeHelper.parseData(datastores,"datastores");
			getParserOutPutData(writables);
		}
		else 
			configError = true;
		
	}
	private void getParserOutPutData(ArrayList parseData){
		try{
			// An empty parse result is an error, but empty objects inside the list are skipped
			// below without setting the flag.
			if(parseData == null || parseData.size() ==0){
				configError = true;
				return;
			}
			if(parseData != null && parseData.size()> 0){
				for(int i=0; i < parseData.size(); i++){
					JSONObject json = (JSONObject)parseData.get(i);
					if(json == null || json.size() ==0 ) continue;
					if(json != null && json.containsKey("writable_volumes")){
						JSONArray writablewVolumesArr = (JSONArray)json.get("writable_volumes");
						if(writablewVolumesArr != null && writablewVolumesArr.size()>0){
							for(int k=0; k<writablewVolumesArr.size(); k++){
								JSONObject jsonObjects = (JSONObject)writablewVolumesArr.get(k);
								if(jsonObjects != null && jsonObjects.size() != 0) {
									// "-" is the value reported for any attribute that is missing,
									// null or blank.
									String owner = "-";
									String ownerName = "-"; 
									String ownerType = "-";
									String date_created = "-" ;
									String datastore_name = "-" ;
									String template_version = "-"; 
									Hashtable ht = AppVolumeHelper.getKeyValuePair(jsonObjects);
									String volName = "";
									if(ht != null) {
										if(ht.containsKey("name") && ht.get("name") != null)
											volName = (String)ht.get("name");
										if(ht.containsKey("owner") && ht.get("owner") != null){
											owner = (String)ht.get("owner");
											// The owner goes through getEntityName before the
											// blank check, unlike the other fields.
											owner = AppVolumeHelper.getEntityName(owner);
											// Only an empty string or a single space counts as
											// blank; text such as two spaces is kept.
											if(owner.equalsIgnoreCase(" ") || owner.length()==0)
												owner ="-";
										}
										if(ht.containsKey("owner_name") && ht.get("owner_name") != null){
											ownerName = (String)ht.get("owner_name");
											if(ownerName.equalsIgnoreCase(" ") || ownerName.length()==0)
												ownerName ="-";
										}
										if(ht.containsKey("owner_type") && ht.get("owner_type") != null){
											ownerType = (String)ht.get("owner_type");
											if(ownerType.equalsIgnoreCase(" ") || ownerType.length()==0)
												ownerType ="-";
										}
										if(ht.containsKey("created_at_human") && ht.get("created_at_human") != null){
											date_created = (String)ht.get("created_at_human");
											if(date_created.equalsIgnoreCase(" ") || date_created.length()==0)
												date_created="-";
										}
										if(ht.containsKey("datastore_name") && ht.get("datastore_name") != null){
											datastore_name = (String)ht.get("datastore_name");
											if(datastore_name.equalsIgnoreCase(" ") || datastore_name.length()==0)
												datastore_name="-";
										}
										
									
										if(ht.containsKey("template_version") && ht.get("template_version") != null){
											template_version = (String)ht.get("template_version");
											if(template_version.equalsIgnoreCase(" ") || template_version.length()==0)
												template_version ="-";
										}
										
										// The column order differs from the read order: the
										// datastore and template version come before the creation
										// time, and each position is one measure.
										ArrayList Values = new ArrayList();
										Values.add(owner);
										Values.add(ownerName); 
										Values.add(ownerType);
										Values.add(datastore_name);
										Values.add(template_version);
										Values.add(date_created);
										addNewMeasure(volName,Values);
									}
								}
							}
						}else{
							// A present but empty "writable_volumes" array is treated as an error.
							configError = true;
						}
					}else{
						configError = true;
					}
				}
			}
		}catch(Exception e) {
			configError = true;
		}
	
	}
	
	/**
	 * Runs one configuration collection standalone with the command-line arguments.
	 */
	public static void main(String args[])
	{
		AppVolWritable_cf avt = new AppVolWritable_cf(args);
		Hashtable ht = new Hashtable();
		avt.computeMeasures(ht);
	}
}
