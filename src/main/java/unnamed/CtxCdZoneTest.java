/*
 * Builds one measure row per zone of the site named by reportingName, from lists that
 * collectMetrics leaves in ctxCdOutputHash. Controllers, delivery groups, catalogs and connectors
 * are each grouped into a map keyed by zone name. Each zone's row holds its primary value, whether
 * that value changed since the previous run, and the size of its list in each map.
 * prevPrimaryZoneHash and currentPrimaryZone carry state from one computeMeasures call to the
 * next, while the four grouping maps are rebuilt on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdZoneTest extends CtxCdSiteTestBase
{
	Hashtable zoneCatalogMapHash = new Hashtable(); // zoneName -> List (catalogObj)
	Hashtable zoneControllerHash = new Hashtable(); // zoneName -> List (controllerObj)
	Hashtable zoneDeliveryGroupHash = new Hashtable(); // zoneName -> List (dgObj)
	Hashtable zoneConnectorHash = new Hashtable(); // zoneName -> List (connectorObj)
	/**
	 * Name of the last zone seen with primary value 1; it keeps its earlier value when no zone is
	 * primary in the current run.
	 */
	public String currentPrimaryZone = "-";
	/**
	 * Primary values from the last run that finished its zone loop, used to detect changes;
	 * freeTest does not clear it.
	 */
	Hashtable prevPrimaryZoneHash = new Hashtable(); // zoneName -> DoubleObj

	public CtxCdZoneTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		// Marks this test as a dynamic-info test
		isNewDynamicInfoTest=true;
		needAgentlessDD = true;
		
	}
	
	@Override
	public void freeTest()
    {
		// Only the four grouping maps are cleared, so change detection still compares against the
		// previous run afterwards.
		zoneCatalogMapHash = new Hashtable(); // zoneName -> List (catalogObj)
		zoneControllerHash = new Hashtable(); // zoneName -> List (controllerObj)
		zoneDeliveryGroupHash = new Hashtable(); // zoneName -> List (dgObj)
		zoneConnectorHash = new Hashtable(); // zoneName -> List (connectorObj)
    }

	/**
	 * Groups connector rows by the zone name at index 1; null rows and rows with fewer than two
	 * fields are skipped, and a missing connector list gives an empty map.
	 */
	private Hashtable getConnectors()
	{
		Hashtable tempHash = new Hashtable();
		ArrayList connectorList = (ArrayList) ctxCdOutputHash.get(reportingName + ":Connector");
		if ( connectorList == null )
			return new Hashtable();
		int connectorLen = connectorList.size();
		for ( int p = 0; p < connectorLen; p++ )
		{
			ArrayList connectorObj = (ArrayList) connectorList.get(p);
			if ( connectorObj == null || connectorObj.size() < 2 )
				continue;
			String zone  = (String) connectorObj.get(1);
			ArrayList tmpList = (ArrayList) tempHash.get(zone);
			if ( tmpList == null )
				tmpList = new ArrayList();
			// Putting the list back is needed only when it was just created; later puts store the
			// same list again.
			tmpList.add(connectorObj);
			tempHash.put(zone, tmpList);
		}
		return tempHash;
	}

	@Override
	public void computeMeasures(Hashtable measureHash)
	{
		try
		{
			// Reset first so that an early return below leaves no groupings from a previous call.
			zoneCatalogMapHash = new Hashtable(); // zoneName -> List (catalogObj)
			zoneControllerHash = new Hashtable(); // zoneName -> List (controllerObj)
			zoneDeliveryGroupHash = new Hashtable(); // zoneName -> List (dgObj)
			zoneConnectorHash = new Hashtable(); // zoneName -> List (connectorObj)

			collectMetrics();
			// Returning here, or on an empty zone list, adds no measures and keeps
			// prevPrimaryZoneHash as it was.
			if ( ctxCdOutputHash == null || ctxCdOutputHash.size() == 0 )
			{
				return;
			}
			Hashtable currentPrimaryHash = new Hashtable();
			ArrayList zoneList = (ArrayList) ctxCdOutputHash.get(reportingName + ":Zones");
			if ( zoneList == null || zoneList.size() == 0 )
			{
				return;
			}
			
			zoneCatalogMapHash = getCatalogDetails();
			zoneControllerHash = getControllerDetails();
			zoneDeliveryGroupHash = getDeliveryGroupDetails();
			zoneConnectorHash = getConnectors(); 
			
			int len = zoneList.size();
			for ( int m = 0; m < len; m++ )
			{
				double pri = -5;
				double change = -5 ; /* metrics */
				double dg = -5 ;
				double apps = -5 ;
				double ctrls = -5 ;
				double connectors = -5;

				ArrayList zoneObj = (ArrayList) zoneList.get(m);
				// A zone row needs at least a name and a primary field; shorter rows produce no
				// measure and are left out of the saved primary states.
				if ( zoneObj == null || zoneObj.size() < 2 )
					continue;
				String zoneName = (String) zoneObj.get(0);
				pri = getBooleanValueOfString( (String) zoneObj.get(1) );
				if (pri == 1 )
					currentPrimaryZone = zoneName;
				
				currentPrimaryHash.put(zoneName, new Double(pri));
				double newPri =0;
				// Change is 1 only when the zone was in the previous saved run with a different
				// value; e.g. 0 then 1 gives 1, a following 1 gives 0, and a newly listed zone
				// gives 0.
				Double obj = (Double) prevPrimaryZoneHash.get(zoneName);
				if ( obj != null && pri !=  obj.doubleValue() )
					newPri = 1;
				change = newPri;
				
				if ( zoneControllerHash != null )
				{
					ArrayList cList = (ArrayList) zoneControllerHash.get(zoneName);
					if ( cList == null )
						cList = new ArrayList();
					// A zone absent from a map is counted as 0.
					ctrls = cList.size() ;
				}
				if ( zoneDeliveryGroupHash != null )
				{
					ArrayList dgList = (ArrayList) zoneDeliveryGroupHash.get(zoneName);
					if ( dgList == null )
						dgList = new ArrayList();
					dg = dgList.size() ;
				}
				if ( zoneCatalogMapHash != null )
				{
					ArrayList appList = (ArrayList) zoneCatalogMapHash.get(zoneName);
					if ( appList == null )
						appList = new ArrayList();
					apps = appList.size() ;
				}
				if ( zoneConnectorHash != null )
				{
					ArrayList connList = (ArrayList) zoneConnectorHash.get(zoneName);
					if ( connList == null )
						connList = new ArrayList();
					connectors = connList.size() ;
				}
				
				// Row order matches the measure format comment: primary, change, controllers,
				// delivery groups, catalogs, connectors.
				ArrayList measure = new ArrayList();
				measure.add(new Double(pri));
				measure.add(new Double(change));
				measure.add(new Double(ctrls));
				measure.add(new Double(dg));
				measure.add(new Double(apps));
				measure.add(new Double(connectors));
				addNewMeasure(zoneName, measure);
				
			}

			// Replaced only after every zone has been processed, so a zone missing from this run
			// drops out and would count as new next time.
			prevPrimaryZoneHash = currentPrimaryHash; // zoneName->double
		}
		catch( Exception ex )
		{
			// Any exception ends the run after the stack trace is logged; rows already added stay,
			// and the previous primary states are kept.
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errMsg);
		}
	}

	// Measure format:
	// ZoneName Primary ZoneChange Controllers DeliveryGroups AppGroups Connectors
	// ZN	0	0	0	0	0	0

	private Hashtable getDeliveryGroupDetails()
	{
		// Delivery group rows carry no zone themselves; cdDgZoneHash maps each group key, taken
		// from index 0, to a zone for this site. Groups without a mapping are skipped, and a site
		// with no mapping gives an empty result.
		Hashtable hash = new Hashtable();
		Hashtable zDGHash = (Hashtable) cdDgZoneHash.get(reportingName);
		if ( zDGHash == null || zDGHash.size() == 0 )
			return new Hashtable();

		ArrayList dgList = (ArrayList) ctxCdOutputHash.get(reportingName + ":DeliveryGroups");
		if ( dgList == null || dgList.size() == 0 )
			dgList = new ArrayList();
		int dgLen = dgList.size();
		for (int dd = 0; dd < dgLen; dd ++ )
		{
			ArrayList obj = (ArrayList) dgList.get(dd);
			if ( obj == null || obj.size() < 1 )
				continue;

			String dgKey = (String) obj.get(0);
			if ( dgKey == null )
				continue;
			String zone = (String) zDGHash.get(dgKey);
			if ( zone == null )
				continue;
			ArrayList tmpList = (ArrayList) hash.get(zone);
			if ( tmpList == null )
				tmpList = new ArrayList();
			tmpList.add(obj);
			hash.put(zone, tmpList);
		}
		return hash;
	}

	private Hashtable getControllerDetails()
	{
		Hashtable hash = new Hashtable();
		ArrayList controllerList = (ArrayList) ctxCdOutputHash.get(reportingName + ":Controllers");
		if ( controllerList == null )
			return new Hashtable();

		int controllerLen = controllerList.size();
		for (int d = 0; d < controllerLen; d++ )
		{
			ArrayList obj = (ArrayList) controllerList.get(d);
			// Controller rows need at least ten fields because the zone is read from index 9.
			if ( obj == null || obj.size() < 10 )
				continue;
			String zone = (String) obj.get(9);

			ArrayList tmpList = (ArrayList) hash.get(zone);
			if (tmpList == null )
				tmpList = new ArrayList();
			
			tmpList.add(obj);
			hash.put(zone, tmpList);
		}
	
		return hash;
	}
	
	private Hashtable getCatalogDetails()
	{
		Hashtable hash = new Hashtable();
		ArrayList catalogList = (ArrayList) ctxCdOutputHash.get(reportingName + ":Catalogs");
		if ( catalogList == null )
			return new Hashtable();
		int catalogLen = catalogList.size();
		for (int n = 0; n < catalogLen; n++ )
		{
			ArrayList catalogObj = (ArrayList) catalogList.get(n);
			// Catalog rows need seventeen fields, and the zone comes from index 16. Each kept row
			// is reduced to eight values taken from indices 0, 14, 13, 1, 8, 11, 12 and 15, in
			// that order, and computeMeasures uses only the count per zone.
			if ( catalogObj == null || catalogObj.size() < 17 )
				continue;

			String catalogUID = (String) catalogObj.get(0);
			String catalogName = (String) catalogObj.get(1);
			String deployment = (String) catalogObj.get(8);
			String lastRunStartTime = (String) catalogObj.get(15);
			String lastRunEndTime= (String) catalogObj.get(14);
			String name= (String) catalogObj.get(13);
			
			String catName= (String) catalogObj.get(12);
			
			String catID= (String) catalogObj.get(11);
			
			String zone = (String) catalogObj.get(16);

			ArrayList tmpList = new ArrayList();
			tmpList.add(catalogUID);
			tmpList.add(lastRunEndTime);
			tmpList.add(name);
			tmpList.add(catalogName);
			tmpList.add(deployment);
			tmpList.add(catID);
			tmpList.add(catName);
			tmpList.add(lastRunStartTime);
			
			ArrayList tzm = (ArrayList) hash.get(zone);
			if ( tzm == null )
				tzm = new ArrayList();
			tzm.add(tmpList);
			hash.put(zone, tzm);
		}
		return hash;
	}
	
}
