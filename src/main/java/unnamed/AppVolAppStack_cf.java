/*
 * Collects configuration details for each AppStack. After collectMeasures it reads the raw
 * appstacks strings and parses each into JSON objects. It then adds one row per AppStack holding
 * its path, template version and creation date. A failed connection, an empty data list, an
 * unparsable string, a null field table or an exception sets configError. After an unparsable
 * string or a null field table, the scan still moves on to the next entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**	
*	This config test collects information on attributes defined in this test.
*	Metrics included: attributes of AppStacks.
*/

class AppVolAppStack_cf extends AppVolumeMgrBase
{
	
	public AppVolAppStack_cf(String args[])
	{
		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable stateInfo)
	{
		try
		{
		     collectMeasures();
			 if(!isConnected)
			 {
				System.err.println(new Date()+" : AppVolume AppStack Connection with AppVolume fails hence returning");
				// Marks the config run as failed before returning; AppVolAppStackTest only logs in
				// this case.
				configError= true;
				return;
			}
		
			 ArrayList appstacks = getTestObjectData("appstacks",reportingName);
			 try
			 {
					if( appstacks != null && appstacks.size() > 0 )
					{					
						for(int count=0; count < appstacks.size(); count++)
						{
							JSONArray appStackData = (AppVolumeHelper.stringToJSONArray((String) appstacks.get(count)));
							if(appStackData != null)
							{
								for(int appsnCount=0; appsnCount < appStackData.size(); appsnCount++)
								{
									Hashtable finalHashTable = AppVolumeHelper.getKeyValuePair((JSONObject) appStackData.get(appsnCount));
									// name starts empty rather than "-", so an AppStack without a
									// name is added under an empty name.
									String name="";
									String path="-";
									String createdAt="-";
									String templateVersion="-";

									if(finalHashTable != null)
									{
										if( finalHashTable.containsKey("name") && finalHashTable.get("name") != null)
										{
											name=(String) finalHashTable.get("name");
										}
										if( finalHashTable.containsKey("path") && finalHashTable.get("path") != null)
										{
											path=(String) finalHashTable.get("path");
											if(path.equalsIgnoreCase(" ") || path.length()==0)path="-";
										}
										if( finalHashTable.containsKey("created_at_human") && finalHashTable.get("created_at_human") != null)
										{
											createdAt=(String) finalHashTable.get("created_at_human");
											if(createdAt.equalsIgnoreCase(" ") || createdAt.length()==0)createdAt="-";
										}
										if( finalHashTable.containsKey("template_version") && finalHashTable.get("template_version") != null)
										{
											templateVersion=(String) finalHashTable.get("template_version");
											if(templateVersion.equalsIgnoreCase(" ") || templateVersion.length()==0)templateVersion="-";
										}
									 
									    // Values go in the order path, template version, creation
									    // date. A blank or single-space value is stored as "-".
									    ArrayList measuredVals = new ArrayList();
									    measuredVals.add(path);
									    measuredVals.add(templateVersion);
									    measuredVals.add(createdAt);							
										addNewMeasure(name, measuredVals);
										 
									}
									else
										configError=true;
								}
							}
							else
								configError=true;
						}
					}
					else
						configError = true;
			 }catch(Exception e)
			 {
				 e.printStackTrace(); 
				 // An exception ends the scan at that AppStack and sets configError.
				 configError=true;
			 }

		} catch(Exception ex)
		{ 	configError=true;}
	}

	public static void main(String args[])
	{
		AppVolAppStack_cf obj = new AppVolAppStack_cf(args);
		obj.computeMeasures(new Hashtable());
	}
	
}
