/*
 * Turns one collection cycle of zone, catalog, controller and delivery-group rows into per-zone
 * measures. computeMeasures clears the three zone-keyed tables and calls collectMetrics. It then
 * groups each row list from outputHash by zone and emits one measure row per zone: the primary
 * flag, a change flag, and a count from each table. The tables and currentPrimaryZone stay on the
 * object after the call, so the detail methods of CtxXcXDZoneTest_DD can read them.
 * prevPrimaryZoneHash carries the primary flags into the next cycle for change detection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDZoneTest extends CtxXcXDTestBase
{
	/**
	 * Zone key to a list of the reordered 8-entry catalog rows; rebuilt on each computeMeasures
	 * call and read by No_of_catalog_dd.
	 */
	Hashtable zoneCatalogMapHash		=	new Hashtable();
	/**
	 * Zone name, taken from controller field 9, to the raw controller rows of that zone.
	 */
	Hashtable zoneControllerHash		=  new Hashtable();
	/**
	 * Zone ID to the raw delivery-group rows whose catalog resolves to that zone.
	 */
	Hashtable zoneDeliveryGroupHash	=	new Hashtable();

	/**
	 * Last zone whose flag evaluated to 1. It is not reset per cycle, so if no row is primary the
	 * earlier value stays; read by is_primary_zone_changed_dd.
	 */
	public String currentPrimaryZone  = "-";
	/**
	 * Zone key to primary flag from the previous completed cycle; it starts empty, so no zone
	 * reports a change in the first cycle.
	 */
	Hashtable prevPrimaryZoneHash    = new Hashtable();

	public CtxXcXDZoneTest(String[] entityInfo)
	{
		super(entityInfo);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Empties the three detail tables but keeps currentPrimaryZone and prevPrimaryZoneHash, so
	 * change detection carries on; once emptied, the detail methods return before uploading.
	 */
	public void freeTest()
	{
		zoneCatalogMapHash 		=	new Hashtable();	
		zoneControllerHash		= 	new Hashtable();
		zoneDeliveryGroupHash	=	new Hashtable();	
	}

	public void computeMeasures(Hashtable calledFromHash)
	{
		try
		{
			// Reset before collecting so rows from an earlier cycle are not counted again; an
			// early return below leaves the tables empty.
			zoneCatalogMapHash 		=	new Hashtable();	
			zoneControllerHash		= 	new Hashtable();
			zoneDeliveryGroupHash	=	new Hashtable();	

			collectMetrics();

			// With no output, no measures are added and prevPrimaryZoneHash keeps its older flags.
			if(outputHash==null || outputHash.size()==0)
			{
				return;
			}

			double DOWN_TIME 	= -5;
			double NOT_APPLI	= -5;
			double NOT_READY	= -5;

			/* Tag for Zones:::: in the form ==>
				Details of Zones:
				--------------------------
				ZoneName ; IsPrimary
				*/
			Hashtable zoneHash = new Hashtable();
			ArrayList zoneInfo = (ArrayList) outputHash.get(reportingName+":"+"Zones");
			if(zoneInfo == null || zoneInfo.size()==0)
			{
				zoneInfo = new ArrayList();
			}
			int zoneInfoSize = zoneInfo.size();
			for(int i=0; i<zoneInfoSize; i++)
			{
				ArrayList thisInstance = (ArrayList) zoneInfo.get(i);
				if(thisInstance==null)
				{
					continue;
				}

				if(thisInstance.size() < 2)
				{
					continue;
				}

				String zoneName = (String) thisInstance.get(0);
				// Only a result of exactly 1 marks the primary zone. With several primary rows the
				// last one wins, and a repeated zone name overwrites the earlier flag in zoneHash.
				double isPrimary	= getBooleanValueOfString((String) thisInstance.get(1));
				if(isPrimary==1)
				{
					currentPrimaryZone = zoneName;
				}


				zoneHash.put(zoneName,new Double(isPrimary));
			}


			/* Tag for Catalogs: catalogs grouped by the zone id at index 16 */

			ArrayList catalogInfo = (ArrayList) outputHash.get(reportingName+":"+"Catalogs");
			if(catalogInfo ==  null || catalogInfo.size()==0)
			{
				catalogInfo = new ArrayList();
			}
			int catalogInfoSize = catalogInfo.size();
			for(int i=0;i<catalogInfoSize;i++)
			{
				ArrayList thisCatalog = (ArrayList) catalogInfo.get(i);
				if(thisCatalog==null)
				{
					continue;
				}

				// Index 16 is read below, so 17 fields is the minimum; shorter rows are dropped
				// and not counted for any zone.
				if(thisCatalog.size() < 17)
				{
					continue;
				}

				String catalogID		= (String) thisCatalog.get(0);
				String catalogName	= (String) thisCatalog.get(1);
				String catType			= (String) thisCatalog.get(8);
				String persistUserChanges	= (String) thisCatalog.get(11);
				String provisioningType	= (String) thisCatalog.get(12);
				String sessionSupport	= (String) thisCatalog.get(13);
				String allocationType	= (String) thisCatalog.get(14);
				String domnName			= (String) thisCatalog.get(15);

				// field order as read by CtxXcXDZoneTest_DD.No_of_catalog_dd
				ArrayList buffer = new ArrayList();
				buffer.add(catalogID);
				buffer.add(allocationType);
				buffer.add(sessionSupport);
				buffer.add(catalogName);
				buffer.add(catType);
				buffer.add(persistUserChanges);
				buffer.add(provisioningType);
				buffer.add(domnName);

				// Rows sharing a zone ID are appended to one list; for example, two catalogs with
				// zone ID Z give Z -> [row1, row2] and a catalog count of 2 for Z.
				String zoneID     	= (String) thisCatalog.get(16);
				ArrayList thisZoneList = (ArrayList) zoneCatalogMapHash.get(zoneID);
				if(thisZoneList==null)
				{
					thisZoneList = new ArrayList();
				}
				thisZoneList.add(buffer);
				zoneCatalogMapHash.put(zoneID,thisZoneList);
			}

			/* Tag for controllers: controllers grouped by the zone name at index 9 */

			ArrayList ctrlInfo = (ArrayList) outputHash.get(reportingName+":"+"Controllers");
			if(ctrlInfo == null || ctrlInfo.size()==0)
			{
				ctrlInfo = new ArrayList();
			}
			int ctrlInfoSize = ctrlInfo.size();


			for(int i=0; i<ctrlInfoSize; i++)
			{
				ArrayList thisController = (ArrayList) ctrlInfo.get(i);
				if(thisController==null)
				{
					continue;
				}

				// Field 9 holds the zone, so at least 10 fields are needed; the whole row is kept
				// for No_of_controller_dd.
				if(thisController.size() < 10)
				{
					continue;
				}

				String zoneName				= (String) thisController.get(9);

				ArrayList thisZonesCntrlList= (ArrayList) zoneControllerHash.get(zoneName);
				if(thisZonesCntrlList==null)
				{
					thisZonesCntrlList = new ArrayList();
				}
				thisZonesCntrlList.add(thisController);
				zoneControllerHash.put(zoneName, thisZonesCntrlList);	
			}

			/*
			Tag for DeliveryGroups: delivery groups mapped to zones via
			delivery group -> catalog -> zone
			*/

			Hashtable dgCatalogMap			= (Hashtable) dgCatalogHash.get(reportingName);
			// Both maps come from the base class, keyed by reportingName; a missing map becomes
			// empty, which drops every delivery group below.
			Hashtable catToZoneMapping		= (Hashtable) catalogZoneHash.get(reportingName);


			if(dgCatalogMap==null){ dgCatalogMap 		= new Hashtable();}
			if(catToZoneMapping == null){ catToZoneMapping 	= new Hashtable();}

			ArrayList dgInfo = (ArrayList) outputHash.get(reportingName+":"+"DeliveryGroups");
			if(dgInfo == null || dgInfo.size()==0)
			{
				dgInfo = new ArrayList();
			}
			int dgInfoSize = dgInfo.size();

			for(int i=0; i< dgInfoSize; i++)
			{
				ArrayList dgInstance = (ArrayList) dgInfo.get(i);
				if(dgInstance == null)
				{
					continue;
				}

				if(dgInstance.size() < 10)
				{
					continue;
				}

				String temp_dgid				= (String) dgInstance.get(0);
				// Two lookups resolve the zone: delivery-group ID -> catalog ID -> zone ID. A
				// group is dropped when either step has no entry.
				String temp_catalogID			= (String) dgCatalogMap.get(temp_dgid);
				if(temp_catalogID==null)
				{
					continue;
				}

				String temp_zoneID				= (String) catToZoneMapping.get(temp_catalogID);
				if(temp_zoneID == null)
				{
					continue;
				}

				ArrayList temp_zoneDG			= (ArrayList) zoneDeliveryGroupHash.get(temp_zoneID);
				if(temp_zoneDG == null)
				{
					temp_zoneDG = new ArrayList();
				}
				temp_zoneDG.add(dgInstance);

				zoneDeliveryGroupHash.put(temp_zoneID, temp_zoneDG);
			}

			if(zoneHash==null) return;

			Enumeration zoneList = zoneHash.keys();

			while(zoneList.hasMoreElements()==true)
			{
				ArrayList buffer = new ArrayList();

				// Holds the zone key from zoneHash, which is both the key given to addNewMeasure
				// and the key for all three count lookups.
				String catalogID = (String) zoneList.nextElement();
				Double isPrimary = (Double) zoneHash.get(catalogID);
				buffer.add(isPrimary); //isPrimary

				Double isPrimaryNew = new Double(0);
				Double prevIsPrimary = (Double) prevPrimaryZoneHash.get(catalogID);

				// Example: a previous flag of 1.0 and a current one of 0.0 give 1; a zone absent
				// last cycle gives 0 because prevIsPrimary is null.
				if(isPrimary != null && prevIsPrimary != null && isPrimary.doubleValue() != prevIsPrimary.doubleValue())
					isPrimaryNew = new Double(1); //change in isPrimary field from previous cycle

				buffer.add(isPrimaryNew);
				// Counts follow the two flags in this order: controllers, delivery groups,
				// catalogs; a zone with no entry in a table gets 0.
				if(zoneControllerHash == null)
				{
					buffer.add(new Double(NOT_APPLI));
				}
				else
				{
					ArrayList clist = (ArrayList) zoneControllerHash.get(catalogID);
					if(clist == null) clist = new ArrayList();
					buffer.add(new Double(clist.size()));
				}

				if(zoneDeliveryGroupHash == null)
				{
					buffer.add(new Double(NOT_APPLI));
				}
				else
				{
					ArrayList dglist = (ArrayList) zoneDeliveryGroupHash.get(catalogID);
					if(dglist == null) dglist = new ArrayList();
					buffer.add(new Double(dglist.size()));
				}

				if(zoneCatalogMapHash == null)
				{
					buffer.add(new Double(NOT_APPLI));
				}
				else
				{
					ArrayList clist = (ArrayList) zoneCatalogMapHash.get(catalogID);
					if(clist == null) clist = new ArrayList();
					buffer.add(new Double(clist.size()));
				}

				addNewMeasure(catalogID, buffer);
			}

			// Saved only after every measure is added; an exception skips this, so the next cycle
			// compares against the older flags.
			prevPrimaryZoneHash = zoneHash;
		}catch(Exception e)
		{
			String err=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,err);
		}
	}
}
