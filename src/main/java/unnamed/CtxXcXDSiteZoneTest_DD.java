/*
 * Builds detail rows for the three CtxXcXDSiteZoneTest measures and uploads each one. The rows are
 * read from the test object passed in, whose fields computeMeasures filled. Each row written by
 * addLine has 17 fields joined by fieldSep: fields 1 to 7 hold controller data, 8 to 15 catalog
 * data, and 17 the primary zone, with "-" everywhere else. After building the rows, each method
 * sets testName and calls uploadResults; the returned status is stored in uploadStatus and not
 * otherwise acted on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteZoneTest_DD extends EgTest_DD 
{    
    boolean uploadStatus = false;

    public CtxXcXDSiteZoneTest_DD(String entity)
    {
        super(entity);
    }
    
    
            
     /**
      * Writes a single row whose last field is the current primary zone name, or "-" when none has
      * been recorded.
      */
     public void  is_primary_zone_changed_dd( String methodName ,String measureName ,String targetHost ,String reportingName ,String portNo ,String siteName ,String info ,String msmtHost ,String msmtTime ,String state , EgTest testClass)
    {
        ArrayList datedata = new ArrayList();

       
        try
        {
            
            // The cast requires a CtxXcXDSiteZoneTest; any other class throws, which is logged,
            // and the upload below still runs.
            String primaryZoneName = ((CtxXcXDSiteZoneTest) testClass).currentPrimaryZone;
            if ( primaryZoneName == null)
                primaryZoneName = "-";
            
                addLine("-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+primaryZoneName
                            );
        }
        catch( Exception ex)
        {
               logToErrorFile("ERROR", "CtxXcXDSiteZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));    
        }
       
    
        try
        {
            testName = "CtxXcXDSiteZoneTest";
            // Failures here are printed and logged separately, so a failure while building rows
            // does not prevent the upload attempt.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
            {                           
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", testName+" : Exception while uploading - CtxXcXDSiteZoneTest");
        }
    }
    
     /**
      * Writes one row per controller in the zone named by info. An empty grouping or an unknown
      * zone returns from the whole method, so no upload happens in those cases.
      */
     public void No_of_controller_dd( String methodName ,String measureName ,String targetHost ,String reportingName ,String portNo ,String siteName ,String info ,String msmtHost ,String msmtTime ,String state , EgTest testClass)
    {
        ArrayList datedata = new ArrayList();
    
        try
        {
            
            Hashtable zoneControllerHash = ((CtxXcXDSiteZoneTest) testClass).zoneControllerHash;
            
            if ( zoneControllerHash == null || zoneControllerHash.size() == 0)
                return;
            
            String zone = info;
            // Info may start with "+": "+zoneA" becomes "zoneA", matching the zone keys used by
            // computeMeasures.
            if ( info.startsWith("+"))
                zone = info.substring(1,info.length());
            
            ArrayList eachZoneController = (ArrayList) zoneControllerHash.get(zone);
            
            if ( eachZoneController == null)
                return;
            
            int controllerInfoSize = eachZoneController.size();
            for ( int j =0; j< controllerInfoSize;j++)
            {
                ArrayList controllerInfo = (ArrayList) eachZoneController.get(j);
                
                // Columns 0, 1 and 4 to 8 are written; rows built by computeMeasures always have
                // at least 10 columns, so this check passes for them.
                if ( controllerInfo == null || controllerInfo.size() < 9)
                    continue;
                
                String ctxSiteName1 = (String) controllerInfo.get(0);
                String portNum = (String) controllerInfo.get(1);
                String ctxVersion = (String) controllerInfo.get(4);
                String isRegistered = (String) controllerInfo.get(5);
                String controllerIP = (String) controllerInfo.get(6);
                String dteRegisteredFormatted = (String) controllerInfo.get(7);
                String lastPingUpdatedFormatted = (String) controllerInfo.get(8);
                                
                    addLine(ctxSiteName1+fieldSep+portNum+fieldSep+ctxVersion+"" +
                                     fieldSep+isRegistered+fieldSep+controllerIP+fieldSep+dteRegisteredFormatted+fieldSep+lastPingUpdatedFormatted+
                                     fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                            );
            
            }
        }
        catch( Exception ex)
        {
               logToErrorFile("ERROR", "CtxXcXDSiteZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));    
        }
       
    
        try
        {
            testName = "CtxXcXDSiteZoneTest";
            // Reached only when the method did not return early above.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
            {                           
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", testName+" : Exception while uploading - CtxXcXDSiteZoneTest");
        }
    }
    
     /**
      * Writes one row per catalog in the zone named by info, into fields 8 to 15; as with
      * controllers, an empty grouping or an unknown zone returns before any upload.
      */
     public void No_of_catalog_dd( String methodName ,String measureName ,String targetHost ,String reportingName ,String portNo ,String siteName ,String info ,String msmtHost ,String msmtTime ,String state , EgTest testClass)
    {
        ArrayList datedata = new ArrayList();

     
        try
        {
            Hashtable zoneCatalogMapHash = ((CtxXcXDSiteZoneTest) testClass).zoneCatalogMapHash;
            
            if ( zoneCatalogMapHash == null || zoneCatalogMapHash.size() == 0)
                return;
                        
            String zone = info;
            if ( info.startsWith("+"))
                zone = info.substring(1,info.length());
            
            ArrayList eachZoneCatalog = (ArrayList) zoneCatalogMapHash.get(zone);

            if ( eachZoneCatalog == null)
                return;
            
            int catalogInfoSize = eachZoneCatalog.size();
            for ( int j =0; j< catalogInfoSize;j++)
            {
                ArrayList catalogInfo = (ArrayList) eachZoneCatalog.get(j);
                
                // Catalog lists built by computeMeasures always have exactly eight entries, so all
                // of them pass this check.
                if ( catalogInfo == null || catalogInfo.size() < 8)
                    continue;
                
                // The stored entries are written in position order 0, 1, 3, 2, 4, 5, 6, 7; the
                // local names follow this code, not the order computeMeasures used when it stored
                // them.
                String catName = (String) catalogInfo.get(0);
                String catguid = (String) catalogInfo.get(1);
                String sessionState = (String) catalogInfo.get(2);
                String provType = (String) catalogInfo.get(3);
                String machineCreationSvcOption = (String) catalogInfo.get(4);
                String masterImage = (String) catalogInfo.get(5);
                String masterImageVMName = (String) catalogInfo.get(6);
                String allocationType = (String) catalogInfo.get(7);
                
                addLine("-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+
                                     fieldSep+catName+fieldSep+catguid+fieldSep+provType+fieldSep+sessionState+
                                     fieldSep+machineCreationSvcOption+fieldSep+masterImage+fieldSep+masterImageVMName+fieldSep+allocationType+
                                     fieldSep+"-"+fieldSep+"-"
                            );
            }
        }
        catch( Exception ex)
        {
               logToErrorFile("ERROR", "CtxXcXDSiteZoneTest_DD", EgInstallInfo.getStackTraceAsString(ex));    
        }
        try
        {
            testName = "CtxXcXDSiteZoneTest";
            // Reached only when the zone had catalogs; the log message below has no testName
            // prefix, unlike the other two methods.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
            {                           
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading - CtxXcXDSiteZoneTest_DD");
        }
    }
}
