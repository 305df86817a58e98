/*
 * Builds one measure row per AppStack from AppVolume data. computeMeasures fetches the appstacks,
 * attachments, applications and assignments data for reportingName. getParserOutPutData turns each
 * appstack into a status and two totals, and getParseApplnData groups the other three data sets
 * into per-AppStack lists of "~!~"-joined detail lines. The three detail tables are public fields
 * that are replaced on every run, so the drill-down handlers that read them see only the latest
 * run. Each row holds status, assignments total, attachments total and the count of application
 * lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AppVolAppStackTest extends AppVolumeMgrBase
{

	/**
	 * Maps an AppStack name to its application detail lines; the list size becomes the fourth
	 * value of that AppStack's row. It becomes null when the data is empty or parsing fails.
	 */
	public Hashtable ht_application=new Hashtable();

	/**
	 * Maps an AppStack name to its assignment lines (login user and date), which App_assign_dd
	 * reads.
	 */
	public Hashtable ht_appAssign=new Hashtable();

	/**
	 * Maps an AppStack name to its attachment lines (entity user, computer, storage location,
	 * date, duration), which App_attach_dd reads.
	 */
	public Hashtable ht_appStacksAttach=new Hashtable();

	
	public AppVolAppStackTest(String args[])
	{
		super(args);
	}
	
	/**
	 * Drops the detail lines of the last run by giving each table a fresh empty Hashtable.
	 */
	public void freeTest()
	{
		ht_application=new Hashtable();
		ht_appAssign=new Hashtable();
		ht_appStacksAttach=new Hashtable();
	}
	

	/**
	 * stateInfoObj is not read. Any exception ends the run without a message.
	 */
	public void computeMeasures(Hashtable stateInfoObj)
	{


		double applnsCount=0;
		try
		{
			collectMeasures();
			if(!isConnected)
			{
				System.err.println(new Date() + ":" + reportingName + ": AppVolAppStackTest : Connection with AppVolume fails hence returning");
				return;
			}
			
			ArrayList appstacks=null;
			ArrayList attachments=null;
			ArrayList applications=null;
			ArrayList storage=null;

			Hashtable ht_appstack=null;

			// The assignments data lands in the variable named storage. Each list holds raw
			// strings that the parsers below turn into JSON.
			appstacks = getTestObjectData("appstacks", reportingName);
			attachments = getTestObjectData("attachments", reportingName);
			applications = getTestObjectData("applications", reportingName);
			storage = getTestObjectData("assignments", reportingName);

			// Only the appstacks table decides which rows exist, so an AppStack seen only in the
			// other data sets gets no row. A null ht_appstack yields no rows.
			ht_appstack = getParserOutPutData(appstacks,"appstacks");
			ht_appStacksAttach = getParseApplnData(attachments,"attachments");
			ht_application = getParseApplnData(applications,"applications");
			ht_appAssign = getParseApplnData(storage,"assignments");

			if(ht_appstack!=null)
			{
				for (Enumeration appstackKeys = ht_appstack.keys();appstackKeys.hasMoreElements();)
				{
					// Reset for each AppStack so that one without applications reports 0, not the
					// previous AppStack's count.
					applnsCount=0;

					String appstackName = (String)appstackKeys.nextElement();
					if(appstackName == null || appstackName.length()==0) { continue;}
					ArrayList appstackValues=(ArrayList)ht_appstack.get(appstackName);
					ArrayList applBucket = new ArrayList();

					// This counts lines, not distinct applications. For example, three application
					// lines give 3.0.
					if( ht_application != null && ht_application.containsKey(appstackName))
					{
						applBucket=(ArrayList)ht_application.get(appstackName);
						applnsCount=applBucket.size();
					}
					// Appends to the list held in ht_appstack, giving for example [1.0, 4.0, 2.0,
					// 3.0] for an enabled AppStack.
					appstackValues.add(new Double(applnsCount));
					addNewMeasure(appstackName,appstackValues);
				}
			}
		}
		catch(Exception ex){}

	}

	/**
	This method separates AppStack objects into their attributes, so that each attribute can be retrieved uniquely.
	These attribut values are used to get the measures of testcases.
	*@param objValues - Arraylist containing infomartion of all the Types appStacks.
	*@return ht - Has table containing status, assignment total and attachment total of each appstack.
	*/
	private Hashtable getParserOutPutData(ArrayList objValues,String dataType)
	{
		Hashtable ht = null;
		// Null or empty input returns null rather than an empty table.
		if((objValues == null) || (objValues.size() == 0)) return ht;
		ht = new Hashtable();
		try
		{
			if(objValues!=null)
			{
				for(int valcount=0; valcount < objValues.size(); valcount++)
				{
					JSONArray appstackData = (AppVolumeHelper.stringToJSONArray((String)objValues.get(valcount)));
					if(appstackData != null)
					{
						for(int appCount=0; appCount < appstackData.size(); appCount++)
						{
							Hashtable finalHashTable = AppVolumeHelper.getKeyValuePair((JSONObject)appstackData.get(appCount));
							String appstackName="-";
							// -5 marks a value absent from the JSON object.
							double attachmentsTotal=-5;
							double assignmentsTotal=-5;
							double status=-5;

							if(finalHashTable != null)
							{
								if( finalHashTable.containsKey("name") && finalHashTable.get("name") != null)
								{
									appstackName=(String) finalHashTable.get("name");
								}
								if( finalHashTable.containsKey("assignments_total") && finalHashTable.get("assignments_total") != null)
								{
									// The totals must arrive as Long. Any other type throws, and
									// the catch below discards the whole table.
									assignmentsTotal=(Long) finalHashTable.get("assignments_total");
								}
								if( finalHashTable.containsKey("attachments_total") && finalHashTable.get("attachments_total") != null)
								{
									attachmentsTotal=(Long) finalHashTable.get("attachments_total");
								}
								if( finalHashTable.containsKey("status") && finalHashTable.get("status") != null)
								{
									String retStatus = (String)finalHashTable.get("status") ;
									// The status code is 1 for "enabled" (in any case), 2 for
									// "unprovisioned" and 0 for any other text. A missing status
									// stays -5.
									if(retStatus.equalsIgnoreCase("enabled"))status=1;
									else if(retStatus.equalsIgnoreCase("unprovisioned"))status=2;
									else status=0;
								}

								ArrayList appstacks=new ArrayList();
								appstacks.add(new Double(status));
								appstacks.add(new Double(assignmentsTotal));
								appstacks.add(new Double(attachmentsTotal));
								// A later AppStack with the same name replaces the earlier entry.
								// Unnamed AppStacks share the key "-".
								if( appstacks!=null && appstacks.size() > 0 ) ht.put(  appstackName, appstacks);
							}
						}
					}
				}
			}

		}catch(Exception e)
		{
			e.printStackTrace();
			ht = null;
		}
		return ht;
	}

	/**
	This method separates Appstack objects into their attributes, so that each attribute can be retrieved uniquely.
	These attribut values are used to get the measures of testcases.
	*@param arrObjs - Arraylist containing infomartion of all the Types AppstackObjects.
	*@param dataType - String containing information of AppstackObjects.
	*@return ht - Has table mapping each appstack name to its detail lines.
	*/
	private Hashtable getParseApplnData(ArrayList arrObjs,String dataType)
	{
		Hashtable ht = null;
		// A null return replaces the caller's field with null, which the drill-down handlers check
		// for.
		if((arrObjs == null) || (arrObjs.size() == 0)) return ht;
		ht = new Hashtable();
		try
		{
			ArrayList jsonArrayData = AppVolumeHelper.parseData(arrObjs,dataType);
			if(jsonArrayData != null)
			{
				for(int valcount=0; valcount < jsonArrayData.size(); valcount++)
				{
					JSONArray applnData = (JSONArray) jsonArrayData.get(valcount);
					if(applnData != null)
					{
						for(int applnCount=0; applnCount < applnData.size(); applnCount++)
						{
							Hashtable finalHashTable = AppVolumeHelper.getKeyValuePair((JSONObject) applnData.get(applnCount));

							String state="";
							String vhdPath="";
							String appstackName="";
							String applnName="-";
							String vhdNameWOSlash="-";
							String createDate="-";
							String assignable="-";
							String version="-";
							String publisher="-";
							String loginUser="-";
							String entityUser="-";
							String computer="-";
							String vhdStorageLoc="-";
							String duration="-";

							double status=-5;
							double AssignTot=-5;
							double attachTot=-5;

							if(finalHashTable != null)
							{

								// Writable volumes are skipped, so they add no lines.
								if( finalHashTable.containsKey("volume_type") && finalHashTable.get("volume_type") != null && ((String)finalHashTable.get("volume_type")).equalsIgnoreCase("writable"))
								{
									continue;
								}
								if( finalHashTable.containsKey("name") && finalHashTable.get("name") != null)
								{
									applnName=(String) finalHashTable.get("name");
								}
								if( finalHashTable.containsKey("version"))
								{
									if( finalHashTable.get("version") != null) version=(String) finalHashTable.get("version");
									if(version.equalsIgnoreCase(" ") || version.length()==0)version="-";
								}
								if( finalHashTable.containsKey("publisher"))
								{
									if( finalHashTable.get("publisher") != null) publisher=(String) finalHashTable.get("publisher");
									if(publisher.equalsIgnoreCase(" ") || publisher.length()==0)publisher="-";
								}
								// The key comes from snapvol's entity name and is overwritten by
								// snapvol_name when that key exists. With neither key, the line is
								// filed under "", which computeMeasures never looks up.
								if( finalHashTable.containsKey("snapvol") && finalHashTable.get("snapvol") != null)
								{
									appstackName= AppVolumeHelper.getEntityName((String) finalHashTable.get("snapvol"));
								}
								if( finalHashTable.containsKey("assignable") && finalHashTable.get("assignable") != null)
								{
									assignable=((Boolean) finalHashTable.get("assignable")).toString();
									if(assignable.equalsIgnoreCase(" ") || assignable.length()==0)assignable="-";
								}
								if( finalHashTable.containsKey("created_at_human") && finalHashTable.get("created_at_human") != null)
								{
									createDate=((String) finalHashTable.get("created_at_human"));
									if(createDate.equalsIgnoreCase(" ") || createDate.length()==0)createDate="-";
								}
								if( finalHashTable.containsKey("snapvol_name"))
								{
									if( finalHashTable.get("snapvol_name") != null) appstackName=(String) finalHashTable.get("snapvol_name");
									if(appstackName.equalsIgnoreCase(" ") || appstackName.length()==0)appstackName="-";
								} 
								// When present, event_time_human overrides created_at_human as the
								// date.
								if( finalHashTable.containsKey("event_time_human") && finalHashTable.get("event_time_human") != null)
								{
									createDate=((String) finalHashTable.get("event_time_human"));
									if(createDate.equalsIgnoreCase(" ") || createDate.length()==0)createDate="-";
								}
								if( finalHashTable.containsKey("entity_upn") && finalHashTable.get("entity_upn") != null)
								{
									String appstckUPN=(String) finalHashTable.get("entity_upn");
									if(appstckUPN.equalsIgnoreCase(" ") || appstckUPN.length()==0)appstckUPN="-";
									// The value is cut at the first "$", so "HOST01$" gives
									// "HOST01". The blank check runs before the cut, so a lone "$"
									// leaves loginUser empty, not "-".
									if(appstckUPN.endsWith("$"))
									{
										loginUser = appstckUPN.substring(0,appstckUPN.indexOf("$"));
									}
									else
										loginUser=appstckUPN;
								}
								if( finalHashTable.containsKey("computer") && finalHashTable.get("computer") != null)
								{
									String tempComputer = AppVolumeHelper.getEntityName((String) finalHashTable.get("computer"));

									if(tempComputer.endsWith("$"))
									{
										computer = tempComputer.substring(0,tempComputer.indexOf("$"));
									}
									else
										computer=tempComputer;

									// Here the blank check follows the cut, so a computer of "$"
									// becomes "-".
									if(computer.equalsIgnoreCase(" ") || computer.length()==0)computer="-";
								}
								if( finalHashTable.containsKey("snapvol_file") && finalHashTable.get("snapvol_file") != null)
								{
									Hashtable snaphourceHashTable = (Hashtable) finalHashTable.get("snapvol_file");
									if (snaphourceHashTable!=null && snaphourceHashTable.size()>0)
									{
										if(snaphourceHashTable.containsKey("storage_location")) {
											vhdStorageLoc = (String)snaphourceHashTable.get("storage_location");
											if(vhdStorageLoc.equalsIgnoreCase(" ") || vhdStorageLoc.length()==0)vhdStorageLoc="-";
										}
									}
								}
								if( finalHashTable.containsKey("entity") && finalHashTable.get("entity") != null)
								{
									String tempLoginUser = AppVolumeHelper.getEntityName((String) finalHashTable.get("entity"));

									if(tempLoginUser.endsWith("$"))
									{
										entityUser = tempLoginUser.substring(0,tempLoginUser.indexOf("$"));
									}
									else
										entityUser=tempLoginUser;

									if(entityUser.equalsIgnoreCase(" ") || entityUser.length()==0)entityUser="-";
								}
								if( finalHashTable.containsKey("duration") && finalHashTable.get("duration") != null)
								{
									duration=((String) finalHashTable.get("duration"));
									if(duration.equalsIgnoreCase(" ") || duration.length()==0)duration="-";
								}
							}

							String uniqueVhd = "";
							// Any dataType other than the three yields an empty line.
							if(dataType.equalsIgnoreCase("applications"))uniqueVhd = applnName + "~!~" + version + "~!~" + publisher + "~!~" + assignable + "~!~" + createDate ;
							else if(dataType.equalsIgnoreCase("assignments"))uniqueVhd = loginUser + "~!~" +  createDate;
							else if(dataType.equalsIgnoreCase("attachments"))uniqueVhd = entityUser + "~!~" + computer + "~!~" + vhdStorageLoc  + "~!~" + createDate + "~!~" + duration;

							// Lines are appended in input order, and duplicates are kept.
							if ((ht != null) && (ht.containsKey(appstackName)) )
							{
								ArrayList appsnList =(ArrayList) ht.get(appstackName);
								appsnList.add(uniqueVhd);
								ht.put(appstackName, appsnList);
							}
							else
							{
								ArrayList appsnList = new ArrayList();
								appsnList.add(uniqueVhd);
								ht.put(appstackName, appsnList);
							}
						}
					}
				}
			}
		}catch(Exception e)
		{
			// Unlike getParserOutPutData, this failure prints nothing.
			ht = null;
		}
		return ht;
	}

	public static void main(String args[]){
		AppVolAppStackTest obj = new 
		AppVolAppStackTest(args);
		obj.computeMeasures(new Hashtable());
	
	}
	
	
}
