/*
 * Turns the applications data fetched for reportingName into one configuration row per
 * application, keyed by its name. computeMeasures runs collectMeasures, stops if not connected,
 * walks the parsed list of lists, converts each JSON object to a key/value table and passes
 * selected fields to addNewMeasure. Missing or blank fields become "-", and its failure paths,
 * thrown exceptions included, set configError instead of propagating.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONObject;

class AppVolApplicaton_cf
extends AppVolumeMgrBase {

	public AppVolApplicaton_cf(String pArgs[]) {
		super(pArgs);
		// 6 is one more than the five values each row adds.
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable pParams) {
		try {
			collectMeasures();

			// isConnected is read only after collectMeasures has run, so this order must stay.
			if(!isConnected) {
				System.err.println(new Date() + " : AppVolume Application Connection with AppVolume fails hence returning");
				configError = true;
				return;
			}

			ArrayList appList = getTestObjectData("applications", reportingName);

			if(appList != null && appList.size() > 0) {
				// Each parsed entry is itself a list of JSON objects, hence the two nested loops.
				ArrayList applications = AppVolumeHelper.parseData(appList, "applications");
				if(applications != null && applications.size() > 0) {
					for(int i = 0; i < applications.size(); i++) {
						ArrayList application = (ArrayList)applications.get(i);
						if(application != null && application.size() > 0) {
							for(int j = 0; j < application.size() ; j++) {
								JSONObject data = (JSONObject)application.get(j);
								if(data == null || data.size() == 0) {
									continue;
								}
								// The key starts empty and each value starts as "-", so a row is
								// still added with these defaults when a field is absent.
								String name = "";
								String version = "-";
								String publisher = "-";
								String assignmentCount = "-";
								String createdAt = "-";
								String snaphostVolume = "-";
								String assignable = "-";
								Hashtable propValues = AppVolumeHelper.getKeyValuePair(data);
								if(propValues != null) {
									if(propValues.containsKey("name") && propValues.get("name") != null) {
										name = (String)propValues.get("name");
									}
									if(propValues.containsKey("version") && propValues.get("version") != null) {
										version = (String)propValues.get("version");
										// Only an empty string or exactly one space counts as
										// blank; "  " with two spaces is kept as is.
										if(version.equalsIgnoreCase(" ") || version.length() == 0) {
											version = "-";
										}
									}
									if(propValues.containsKey("publisher") && propValues.get("publisher") != null) {
										publisher = (String)propValues.get("publisher");
										if(publisher.equalsIgnoreCase(" ") || publisher.length() == 0) {
											publisher = "-";
										}
									}
									if(propValues.containsKey("assignments_count") && propValues.get("assignments_count") != null) {
										// A non-Long value throws ClassCastException, which the
										// outer catch turns into configError for the whole run.
										Long count = (Long)propValues.get("assignments_count");
										if(count != null) {
											assignmentCount = count.toString();
										}
									}
									if(propValues.containsKey("created_at_human") && propValues.get("created_at_human") != null) {
										createdAt = (String)propValues.get("created_at_human");
										if(createdAt.equalsIgnoreCase(" ") || createdAt.length() == 0) {
											createdAt = "-";
										}
									}
									if(propValues.containsKey("snapvol") && propValues.get("snapvol") != null) {
										snaphostVolume = AppVolumeHelper.getEntityName((String)propValues.get("snapvol"));
										if(snaphostVolume.equalsIgnoreCase(" ") || snaphostVolume.length() == 0) {
											snaphostVolume = "-";
										}
									}
									if(propValues.containsKey("assignable") && propValues.get("assignable") != null) {
										assignable = ((Boolean)propValues.get("assignable")).toString();
										if(assignable.equalsIgnoreCase(" ") || assignable.length() == 0) {
											assignable = "-";
										}
									}
								}
								else {
									// A null table flags configError but skips only this object.
									configError = true;
									continue;
								}
								// Fixed order: version, publisher, created time, snapshot volume,
								// assignable.
								ArrayList appValues = new ArrayList();
								appValues.add(version);
								appValues.add(publisher);
								appValues.add(createdAt);
								appValues.add(snaphostVolume);
								appValues.add(assignable);
								addNewMeasure(name, appValues);
							}
						}
						else {
							// An empty inner list flags configError, yet the loop goes on to the
							// next one.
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
		// Runs one collection with the command-line arguments and an empty parameter table.
		AppVolApplicaton_cf test = new AppVolApplicaton_cf(args);
		test.computeMeasures(new Hashtable());
	}

}
