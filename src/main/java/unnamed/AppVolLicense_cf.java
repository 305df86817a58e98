/*
 * Builds one configuration row per license entry fetched for reportingName, holding its mode,
 * writable-volume setting and per-user attachment limit as text keyed by its name. After
 * collectMeasures and a connection check, each entry's "details" object is read by exact key, and
 * missing or blank values become "-"; its failure paths, thrown exceptions included, set
 * configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONObject;

class AppVolLicense_cf
extends AppVolumeMgrBase {
	
	public AppVolLicense_cf(String pArgs[]) {
		super(pArgs);
		// 4 is one more than the three values each row adds.
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable pParams) {
		try {
			collectMeasures();

			if(!isConnected) {
				System.err.println(new Date() + ":" + reportingName + " AppVolume license config Connection with AppVolume fails hence returning");
				configError = true;
				return;
			}

			ArrayList licenseDataList = getTestObjectData("license", reportingName);
	
			// An empty list gives no rows and no configError; only null is flagged.
			if(licenseDataList != null) {
				ArrayList licenseDataHash = AppVolumeHelper.parseData(licenseDataList, "license");
				
				if(licenseDataHash != null) {
					for(int i = 0; i < licenseDataHash.size(); i++) {
						String licenseMode = "-";
						String writableVolumes = "-";
						String maxAttachments = "-";
						String licenseName = "";

						Map data = (Map)licenseDataHash.get(i);

						// Returns from computeMeasures, so later entries are not reported.
						if(data == null || data.size() == 0) {
							return;
						}
						if(data.containsKey("details")) {
							// Keys here are matched exactly, e.g. "Name" but not "name"; a details
							// value that is not a JSONObject throws and the catch sets
							// configError.
							Map detailsHash = (JSONObject)data.get("details");

							if(detailsHash == null || detailsHash.size() == 0) {
								// An empty details object skips the entry without flagging
								// configError.
								continue;
							}
							if(detailsHash.containsKey("Name") && detailsHash.get("Name") != null) {
								licenseName = (String)detailsHash.get("Name");
							}
							if(detailsHash.containsKey("Max Attachments Per User") && detailsHash.get("Max Attachments Per User") != null) {
								maxAttachments = (String)detailsHash.get("Max Attachments Per User");
								if(maxAttachments.equalsIgnoreCase(" ") || maxAttachments.length() == 0) {
									maxAttachments = "-";
								}
							}
							if(detailsHash.containsKey("License Mode") && detailsHash.get("License Mode") != null) {
								licenseMode = (String)detailsHash.get("License Mode");
								if(licenseMode.equalsIgnoreCase(" ") || licenseMode.length() == 0) {
									licenseMode = "-";
								}
							}
							if(detailsHash.containsKey("Writable Volumes") && detailsHash.get("Writable Volumes") != null) {
								writableVolumes = (String)detailsHash.get("Writable Volumes");
								if(writableVolumes.equalsIgnoreCase(" ") || writableVolumes.length() == 0) {
									writableVolumes = "-";
								}
							}
							
							// Fixed order: license mode, writable volumes, max attachments.
							ArrayList licenseValues = new ArrayList();
							licenseValues.add(licenseMode);
							licenseValues.add(writableVolumes);
							licenseValues.add(maxAttachments);

							addNewMeasure(licenseName, licenseValues);
						}
						else {
							// An entry without details flags configError; later entries are still
							// read.
							configError = true;
						}
					}
				}
				else {
					configError = true;
					return;
				}
			}
			else {
				configError = true;
				return;
			}
		}
		catch(Exception e) {
			configError = true;
			return;
		}
	}

	public static void main(String[] args) {
		AppVolLicense_cf test = new AppVolLicense_cf(args);
		test.computeMeasures(new Hashtable());
	}

}
