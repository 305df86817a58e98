/*
 * Turns the groups data fetched for reportingName into one configuration row per group, keyed by
 * the name that getEntityName derives from its upn. After collectMeasures and a connection check,
 * it walks the parsed arrays of JSON objects, reads name, stack count and last login, and adds
 * them with "-" for anything missing or blank. Its failure paths, exceptions included, set
 * configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AppVolGroup_cf
		extends AppVolumeMgrBase {

	public AppVolGroup_cf(String pArgs[]) {
		super(pArgs);
		// 4 is one more than the three values each row adds.
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable pParams) {
		try {
			collectMeasures();

			if (!isConnected) {
				System.err.println(new Date() + " : " + reportingName
						+ " : AppVolume Group Connection with AppVolume fails hence returning...");
				configError = true;
				return;
			}

			ArrayList groupsDataList = getTestObjectData("groups", reportingName);

			if (groupsDataList != null && groupsDataList.size() > 0) {
				ArrayList groups = AppVolumeHelper.parseData(groupsDataList, "groups");
				if (groups != null && groups.size() > 0) {
					for (int i = 0; i < groups.size(); i++) {
						// Inner entries must be JSONArray; another type throws and the catch below
						// sets configError.
						JSONArray group = (JSONArray) groups.get(i);
						if (group != null && group.size() > 0) {
							for (int j = 0; j < group.size(); j++) {
								JSONObject groupData = (JSONObject) group.get(j);
								if (groupData == null || groupData.size() == 0) {
									continue;
								}

								// upn stays empty when absent, so such a group is keyed by an
								// empty string.
								String upn = "";
								String groupName = "-";
								String appStackCount = "-";
								String lastLoginHuman = "-";

								Hashtable propValues = AppVolumeHelper.getKeyValuePair(groupData);
								if (propValues != null) {
									if (propValues.containsKey("upn") && propValues.get("upn") != null) {
										upn = AppVolumeHelper.getEntityName((String) propValues.get("upn"));
									}
									if (propValues.containsKey("name") && propValues.get("name") != null) {
										groupName = (String) propValues.get("name");
										// Blank means empty or exactly one space; the upn value
										// gets no such check.
										if (groupName.length() == 0 || groupName.equalsIgnoreCase(" ")) {
											groupName = "-";
										}
									}
									if (propValues.containsKey("appstacks") && propValues.get("appstacks") != null) {
										Long stackCount = (Long) propValues.get("appstacks");
										if (stackCount != null) {
											appStackCount = stackCount.toString();
										}
									}
									if (propValues.containsKey("last_login_human") && propValues.get("last_login_human") != null) {
										lastLoginHuman = (String) propValues.get("last_login_human");
										if (lastLoginHuman.length() == 0 || lastLoginHuman.equalsIgnoreCase(" ")) {
											lastLoginHuman = "-";
										}
									}
								} else {
									// A null table flags configError and skips only this group.
									configError = true;
									continue;
								}

								// Fixed order: group name, app stack count, last login.
								ArrayList groupValues = new ArrayList();
								groupValues.add(groupName);
								groupValues.add(appStackCount);
								groupValues.add(lastLoginHuman);

								addNewMeasure(upn, groupValues);

							}
						} else {
							// An empty array flags configError, but the remaining arrays are still
							// read.
							configError = true;
						}
					}
				} else {
					configError = true;
					return;
				}

			} else {
				configError = true;
				return;
			}
		} catch (Exception e) {
			configError = true;
			return;
		}
	}

	public static void main(String[] args) {
		AppVolGroup_cf test = new AppVolGroup_cf(args);
		test.computeMeasures(new Hashtable());
	}

}
