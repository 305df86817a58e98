/*
 * Turns the per-cycle data that collectMetrics places in outputHash into four measures per zone:
 * the primary flag, whether that flag changed since the previous cycle, the controller count and
 * the catalog count. Zone rows give each zone's name and primary flag. Catalog rows are rewritten
 * into readable labels and grouped by zone, and controller rows are grouped by zone unchanged.
 * Both groupings stay in package-visible fields after computeMeasures, so the detail class can
 * read them, and freeTest empties them. The previous cycle's primary flags persist across calls
 * for change detection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDSiteZoneTest extends CtxXcXDSiteTestBase
{
    /**
     * Maps a zone name to a list of eight-entry catalog lists in the order name, provision type,
     * session support, guid, creation option, disk, image source, allocation.
     */
    Hashtable zoneCatalogMapHash = new Hashtable();
    /**
     * Maps a zone name to the list of raw controller rows whose column 9 names that zone.
     */
    Hashtable zoneControllerHash = new Hashtable();
    
    /**
     * Zone name to primary flag from the last successful computeMeasures, the baseline for the
     * changed measure.
     */
    private Hashtable prevPrimaryZoneHash = new Hashtable();
    
    /**
     * Name of the last zone seen with a primary flag of 1; it is not reset, so it keeps its old
     * value in a cycle where no zone is primary.
     */
    public String currentPrimaryZone = "-";
    
    public CtxXcXDSiteZoneTest(String[] testArgs)
    {
        super(testArgs);
        setMeasureCount(measureCount) ;
        isNewDynamicInfoTest = true;
    }
    
    /**
     * Only the two groupings are cleared; prevPrimaryZoneHash and currentPrimaryZone survive, so
     * change detection still works on the next cycle.
     */
    public void freeTest()
    {
        zoneCatalogMapHash = new Hashtable();
        zoneControllerHash = new Hashtable();
    }


    public void computeMeasures(Hashtable tempPerfCounterHash)
    {
        try {
        
            // Rebuilt on every call so zones that have disappeared do not keep counts from an
            // earlier cycle.
            zoneCatalogMapHash = new Hashtable();
            zoneControllerHash = new Hashtable();

            collectMetrics();
            // With no data the method returns before prevPrimaryZoneHash is replaced, so the next
            // comparison is against the older cycle.
            if ( outputHash == null || outputHash.size() == 0)
                return;

            double primaryZoneStatus = -5.0;
            double totalNumberOfCatalogs = -5.0;
            
            Hashtable eachPrimaryZoneStatus = new Hashtable();
            
            ArrayList zoneMetrics = (ArrayList) outputHash.get(reportingName + ":Zones");
            
            if ( zoneMetrics == null  || zoneMetrics.size() == 0)
                 zoneMetrics = new ArrayList();  
            
            int zonesNumber = zoneMetrics.size();
            
            for ( int i = 0 ; i < zonesNumber ; i++ )
            {
                ArrayList eachZoneMetrics = (ArrayList) zoneMetrics.get(i);
                if ( eachZoneMetrics == null || eachZoneMetrics.size() < 2 )
                    continue;
                
                String zoneName = (String) eachZoneMetrics.get( 0 );
                // When several zones report a primary flag of 1, the last one in the list becomes
                // currentPrimaryZone; a repeated zone name overwrites its earlier flag.
                double isPrimary = getBooleanValueOfString( (String) eachZoneMetrics.get(1)) ;
                
                if ( isPrimary == 1)
                    currentPrimaryZone = zoneName;
                eachPrimaryZoneStatus.put(zoneName, new Double(isPrimary));
            }

            ArrayList catalogMetrics = (ArrayList) outputHash.get(reportingName + ":Catalogs");
            if ( catalogMetrics == null)
                catalogMetrics = new ArrayList();
            
            int catalogsNumber  = catalogMetrics.size();
            
            for (int i=0; i< catalogsNumber ; i++)
            {
                ArrayList eachCatalogMetrics = (ArrayList) catalogMetrics.get(i);
                // Rows need at least 17 columns because the zone name is read from column 16;
                // shorter rows are dropped and not counted.
                if ( eachCatalogMetrics == null || eachCatalogMetrics.size() < 17)
                    continue;
                
                String catName = (String) eachCatalogMetrics.get(0);
                String catGuid = (String) eachCatalogMetrics.get(1);
                String machineCreationSvcOption = (String) eachCatalogMetrics.get(8);
                String allocationType = (String) eachCatalogMetrics.get(15);
                String provisionType = (String) eachCatalogMetrics.get(14);
                String sessionSupport = (String) eachCatalogMetrics.get(13);
                String masterImageVMName = (String) eachCatalogMetrics.get(12);
                String masterImageDisk = (String) eachCatalogMetrics.get(11);
                String zoneName = (String) eachCatalogMetrics.get(16);
                
                if ( machineCreationSvcOption == null || machineCreationSvcOption.trim().length() == 0)
                    machineCreationSvcOption = "-";
                
                if ( masterImageDisk == null || masterImageDisk.trim().length() == 0)
                    masterImageDisk = "-";
                
                if ( masterImageVMName == null || masterImageVMName.trim().length() == 0)
                    masterImageVMName = "-";
                
                // Any value other than SingleSession, including the "-" placeholder, ends up as
                // "Multiple Sessions".
                if ( sessionSupport == null || sessionSupport.trim().length() == 0)
                    sessionSupport = "-";
                
                if( sessionSupport.equalsIgnoreCase("SingleSession"))
                    sessionSupport = "Single Session";
                else
                    sessionSupport = "Multiple Sessions";
                
                // Values other than True or False, such as "-", are kept unchanged.
                if ( machineCreationSvcOption.equalsIgnoreCase("True"))
                    machineCreationSvcOption = "Yes";
                else if (machineCreationSvcOption.equalsIgnoreCase("False"))
                    machineCreationSvcOption = "No";
                
                // These are separate checks, not a chain; "Discard" only has its case normalized.
                if ( masterImageDisk.equalsIgnoreCase("OnLocal") )
                    masterImageDisk = "On local disk";
                if ( masterImageDisk.equalsIgnoreCase("OnPvd"))
                    masterImageDisk = "Personal vDisk";
                if ( masterImageDisk.equalsIgnoreCase("Discard") )
                    masterImageDisk = "Discard";
                
                if ( masterImageVMName.equalsIgnoreCase("PVS"))
                    masterImageVMName = "Provisioning Services";
                else if ( masterImageVMName.equalsIgnoreCase("MCS"))
                    masterImageVMName = "Machine Creation Services";
                else if ( masterImageVMName.equalsIgnoreCase("Manual"))
                    masterImageVMName = "Manual";
                
                // The stored order differs from the column order, and readers pick entries by
                // position, so changing this order changes what they show.
                ArrayList eachCatalogInfo = new ArrayList();
                eachCatalogInfo.add(catName);
                eachCatalogInfo.add(provisionType);
                eachCatalogInfo.add(sessionSupport);
                eachCatalogInfo.add(catGuid);
                eachCatalogInfo.add(machineCreationSvcOption);
                eachCatalogInfo.add(masterImageDisk);
                eachCatalogInfo.add(masterImageVMName);
                eachCatalogInfo.add(allocationType);
                
                ArrayList catalogsInZone = (ArrayList) zoneCatalogMapHash.get(zoneName);
                if ( catalogsInZone == null )
                    catalogsInZone = new ArrayList();
                catalogsInZone.add(eachCatalogInfo);
                zoneCatalogMapHash.put(zoneName, catalogsInZone);
            }
            
            ArrayList zoneControllerInfo = (ArrayList)outputHash.get(reportingName+":Controllers");
            if ( zoneControllerInfo == null || zoneControllerInfo.size() == 0)
                zoneControllerInfo = new ArrayList();
            
            int v_zoneControllerInfo = zoneControllerInfo.size();
            
            for (int i=0; i< v_zoneControllerInfo; i++)
            {
                ArrayList eachControllerInfo = (ArrayList) zoneControllerInfo.get(i);
                // Controller rows need at least 10 columns since the zone is at column 9, which
                // also guarantees the columns up to 8 that the detail reader uses.
                if ( eachControllerInfo == null || eachControllerInfo.size() < 10)
                    continue;
                
                String zoneName = (String) eachControllerInfo.get(9);
                
                ArrayList zoneVsControllerInfo = (ArrayList ) zoneControllerHash.get(zoneName);
                
                if ( zoneVsControllerInfo == null )
                    zoneVsControllerInfo = new ArrayList();
                
                zoneVsControllerInfo.add(eachControllerInfo);
                zoneControllerHash.put(zoneName, zoneVsControllerInfo);
            }
            
            if ( eachPrimaryZoneStatus == null)
                return;
            
            // Measures come only from zones in the zone list; a zone named only by catalogs or
            // controllers gets none. Hashtable enumeration order is not defined.
            Enumeration zonesEnum = eachPrimaryZoneStatus.keys();
            
            while ( zonesEnum.hasMoreElements() )
            {
                ArrayList measures = new ArrayList();
                
                String zoneKey = (String) zonesEnum.nextElement();
                Double zoneVal = (Double) eachPrimaryZoneStatus.get(zoneKey);
                
                measures.add(zoneVal);
                
                //Primary value status changed ?
                double primaryZoneChanged = 0.0;
                Double prevZoneVal = (Double) prevPrimaryZoneHash.get(zoneKey);
                
                if ( zoneVal != null && prevZoneVal != null )
                {
                    if ( zoneVal.doubleValue() != prevZoneVal.doubleValue() )
                        primaryZoneChanged = 1.0;
                }
                measures.add(new Double(primaryZoneChanged));
                
                // Number of controller
                if ( zoneControllerHash == null)
                    measures.add(new Double(-5.0));
                else
                {
                    ArrayList controllersInZone = (ArrayList) zoneControllerHash.get(zoneKey);
                    
                    if ( controllersInZone == null)
                        controllersInZone = new ArrayList();
                    
                    // A zone with no controllers or catalogs in the groupings reports a count of
                    // 0.
                    measures.add(new Double(controllersInZone.size()));
                }
                
                // Number of catalog
                if ( zoneCatalogMapHash == null)
                    measures.add(new Double(-5.0));
                else
                {
                    ArrayList catalogForZone = (ArrayList) zoneCatalogMapHash.get(zoneKey);
                    if ( catalogForZone == null)
                        catalogForZone = new ArrayList();
                    
                    measures.add( new Double(catalogForZone.size()));
                }
                
                // The zone name is the key, and the four measures are in the order primary flag,
                // changed, controllers, catalogs.
                addNewMeasure(zoneKey,measures);
              }
            
            // Replaced only when the computation finishes, becoming the baseline for the next
            // cycle.
            prevPrimaryZoneHash = eachPrimaryZoneStatus;
        
    }
     catch ( Exception ex)
        {
            // Any exception ends the computation and is logged with its stack trace; the
            // previous-cycle flags are left as they were.
            String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stackTrace);
        }
}

}
