/*
 * Reports the settings of each storage group for reportingName as one measure row keyed by group
 * name, carrying strategy, member prefix, auto-import, auto-replicate and creation time.
 * computeMeasures runs collectMeasures, stops with configError when isConnected is false, then
 * walks the lists returned by AppVolumeHelper.parseData. Each group is read straight from its Map
 * rather than through getKeyValuePair. Each inner list is cast to JSONArray and each entry to Map,
 * so a record of another type throws, and the catch at the end sets configError. A null or empty
 * group entry is skipped without flagging anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONArray;

class AppVolStorageGrp_cf extends AppVolumeMgrBase
{
	public AppVolStorageGrp_cf(String[] args)
	{
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable prevMeasures)
	{
		try
		{
			collectMeasures();

			if(!isConnected)
			{
				System.err.println((new Date())+":"+reportingName+": AppVolStorageGrp_cf : Connection with AppVolume fails hence returning");
				configError = true;
				return;
			}

			String sMeasureName = "";
			// Context Info
			String sStrategy = "-";
			String sMember_Prefix ="-";
			String sAutoImport = "-";
			String sAutoReplicate = "-";
			String sAppStacks = "-";
			String sWritables = "-";
			String sCreatedDate = "-";

			// Measures
			// Getting Test Object Data
			ArrayList arrStorageGroups = getTestObjectData("storage_groups", reportingName);

			if(arrStorageGroups != null)
			{
				ArrayList arrParsedStorage = AppVolumeHelper.parseData(arrStorageGroups,"storage_groups");
				// Only a null parsed result is flagged; an empty parsed list just runs no
				// iterations and adds no rows.
				if (arrParsedStorage != null)
				{
					for(int iCntrForStorageGrps = 0; iCntrForStorageGrps < arrParsedStorage.size(); iCntrForStorageGrps++)
					{
						JSONArray arr = (JSONArray)arrParsedStorage.get(iCntrForStorageGrps);

						// A null or empty inner array sets configError, but the loop still goes on
						// to the next array.
						if(arr != null && arr.size() > 0)
						{
							for(int iCntrForAPp = 0; iCntrForAPp < arr.size(); iCntrForAPp++)
							{
								// Each entry is one Storage Group, as a Map
								Map jsonapp = (Map)arr.get(iCntrForAPp);
								if(jsonapp != null && jsonapp.size() != 0)
								{
									// Defaults are reset per group, so a later group never
									// keeps a field that an earlier group set.
									sMeasureName = "";
									sStrategy = "-";
									sMember_Prefix ="-";
									sAutoImport = "-";
									sAutoReplicate = "-";
									sCreatedDate = "-";
									if(jsonapp.containsKey("name") && jsonapp.get("name") != null)
										sMeasureName = (String)jsonapp.get("name");

									if(jsonapp.containsKey("strategy") && jsonapp.get("strategy") != null)
									{
										sStrategy = (String)jsonapp.get("strategy");
										if(sStrategy.equalsIgnoreCase(" ") || sStrategy.length() == 0)
											sStrategy = "-";
									}

									if(jsonapp.containsKey("member_prefix") && jsonapp.get("member_prefix") != null)
									{
										sMember_Prefix = (String)jsonapp.get("member_prefix");
										if(sMember_Prefix.equalsIgnoreCase(" ") || sMember_Prefix.length() == 0)
											sMember_Prefix = "-";
									}

									if(jsonapp.containsKey("auto_import") && jsonapp.get("auto_import") != null)
									{
										// The flags are cast to Boolean, so a present value
										// becomes "true" or "false". A value of another type
										// throws ClassCastException and the whole pass ends with
										// configError.
										Boolean IsAutoImport = (Boolean) jsonapp.get("auto_import");
										if(IsAutoImport != null)
											sAutoImport = IsAutoImport.toString();

										if(sAutoImport.equalsIgnoreCase(" ") || sAutoImport.length() == 0)
											sAutoImport = "-";
									}

									if(jsonapp.containsKey("auto_replicate") && jsonapp.get("auto_replicate") != null)
									{
										Boolean IsAutoReplicate = (Boolean) jsonapp.get("auto_replicate");
										if(IsAutoReplicate != null)
											sAutoReplicate = IsAutoReplicate.toString();

										if(sAutoReplicate.equalsIgnoreCase(" ") || sAutoReplicate.length() == 0)
											sAutoReplicate = "-";
									}

									// created_at_human is taken as given; only an empty or
									// single-space string falls back to "-".
									if(jsonapp.containsKey("created_at_human") && jsonapp.get("created_at_human") != null)
									{
										sCreatedDate = (String)jsonapp.get("created_at_human");
										if(sCreatedDate.equalsIgnoreCase(" ") || sCreatedDate.length() == 0)
											sCreatedDate = "-";
									}

									// Values are added in a fixed order of strategy, prefix,
									// import, replicate and date, and the group name becomes the
									// key, or "" when the name is absent.
									ArrayList arrMeasureValues = new ArrayList();
									arrMeasureValues.add(sStrategy);
									arrMeasureValues.add(sMember_Prefix);
									arrMeasureValues.add(sAutoImport);
									arrMeasureValues.add(sAutoReplicate);
									arrMeasureValues.add(sCreatedDate);

									addNewMeasure(sMeasureName, arrMeasureValues);
								}
							}
						}
						else
							configError = true;
					}
				}
				else
					configError = true;
			}
			else
				configError = true;
		}
		catch(Exception exp)
		{
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		AppVolStorageGrp_cf objAppVolStorageGrp = new AppVolStorageGrp_cf(args);
		objAppVolStorageGrp.computeMeasures(new Hashtable());
	}
}
