/*
 * Computes a per-zone configuration row: the zone's primary flag as read, how many controllers
 * name the zone and how many machine catalogs name it. Zone lines are split on a semicolon, and
 * controller and catalog lines on #~#. Two counting passes build zone-keyed Integer tables, and
 * the final loop reads them for each zone from the Zones list, emitting the counts as text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDZone_cf extends CtxXDConfigTestBase
{
	public CtxXcXDZone_cf(String[] entityInfo)
	{
		super(entityInfo);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	public void computeMeasures(Hashtable calledFromHash)
	{
		try
		{
			collectMetrics();

			if(outputHash==null || outputHash.size()==0)
			{
				return;
			}

			Hashtable temp_MachCat				= new Hashtable();
			Hashtable temp_Controllers			= new Hashtable();
			Hashtable zoneName					= new Hashtable();

			/* Tag for Zones:::: in the form ==>
			Details of Zones:
			--------------------------
			ZoneName ; IsPrimary
			*/
			ArrayList tempZones = (ArrayList) outputHash.get(reportingName+":"+"Zones");
			if(tempZones != null && tempZones.size() > 0)
			{
				int tempZonesSize = tempZones.size();
				for(int i=0; i<tempZonesSize; i++)
				{
					// A null entry throws at trim. The exception is logged and no measure is added
					// this cycle, since measures are added only in the final loop.
					String thisZone = (String) tempZones.get(i);

					thisZone = thisZone.trim();

					ArrayList thisZoneData = myTokenizer(thisZone,";");
					if(thisZoneData != null && thisZoneData.size() >= 2 )
					{
						// Zone key to its primary-flag text; when a key repeats, the last line's
						// flag is kept.
						zoneName.put((String) thisZoneData.get(0),(String) thisZoneData.get(1));
					}		
				}
			}

			ArrayList tempMachCat = (ArrayList) outputHash.get(reportingName+":"+"MachineCatalogs");
			if(tempMachCat != null && tempMachCat.size() > 0)
			{
				int tempMachCatSize = tempMachCat.size();
				for(int i=0; i<tempMachCatSize; i++)
				{
					String thisCat = (String) tempMachCat.get(i);

					thisCat = thisCat.trim();

					ArrayList tempData = myTokenizer(thisCat,"#~#");
					if(tempData != null && tempData.size() >= 11 )
					{
						String temp_zoneID = (String) tempData.get(10); // MachineCatalog	10	zoneID
						// A dash means no zone and is not counted. Example: zone IDs A, A, B and a
						// dash give A -> 2 and B -> 1.
						if(temp_zoneID != null && (!temp_zoneID.equals("-")))
						{
							int count = 1;
							Integer temp_oldCount = (Integer) temp_MachCat.get(temp_zoneID);
							if(temp_oldCount != null) count = temp_oldCount.intValue()+1;

							temp_MachCat.put(temp_zoneID, new Integer(count));	
						}
					}			

				}
			}

			ArrayList tempCont = (ArrayList) outputHash.get(reportingName+":"+"Controllers");
			if(tempCont != null && tempCont.size() > 0)
			{
				int tempContSize = tempCont.size();
				for(int i=0; i<tempContSize; i++)
				{
					String thisCont = (String) tempCont.get(i);

					thisCont = thisCont.trim();

					ArrayList tempData = myTokenizer(thisCont,"#~#");
					if(tempData != null && tempData.size() >= 6 )
					{
						String temp_zoneID = (String) tempData.get(5); // Controllers	5	zone
						if(temp_zoneID != null && (!temp_zoneID.equals("-")))
						{
							int count = 1;
							Integer temp_oldCount = (Integer) temp_Controllers.get(temp_zoneID);
							if(temp_oldCount != null) count = temp_oldCount.intValue()+1;

							temp_Controllers.put(temp_zoneID, new Integer(count));	
						}
					}	
					
				}
			}

			if(zoneName==null) return;

			Enumeration zoneID_list = zoneName.keys();

			while(zoneID_list.hasMoreElements()==true)
			{
				ArrayList buffer = new ArrayList();

				// Holds the zone key. Only zones listed in Zones get a row, so counts under keys
				// absent from Zones are not reported.
				String catalogID = (String) zoneID_list.nextElement();

				buffer.add((String) zoneName.get(catalogID));

				if(temp_Controllers == null)
				{
					buffer.add(new String("-"));
				}
				else
				{
					// A zone with no controllers is reported as "0", not as a dash.
					int count = 0;	
					Integer temp = (Integer) temp_Controllers.get(catalogID);
					if(temp != null) count = temp.intValue();

					buffer.add(count + "");
				}

				if(temp_MachCat == null)
				{
					buffer.add(new String("-"));
				}
				else
				{
					int count = 0;	
					Integer temp = (Integer) temp_MachCat.get(catalogID);
					if(temp != null) count = temp.intValue();

					buffer.add(count + "");
				}

				addNewMeasure(catalogID, buffer);
			}

		}catch(Exception e)
		{
			String err=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,err);
		}
	}
}
