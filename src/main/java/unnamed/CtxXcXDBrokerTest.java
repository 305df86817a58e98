/*
 * Turns the broker's controller list into numeric measures and descriptive detail for one
 * controller. computeMeasures calls collectMetrics and reads the list stored in outputHash under
 * reportingName + ":Controllers". For the row whose first field matches fqdnOfController, it maps
 * state, version and license state to numbers and records them through addNewMeasure. The
 * descriptive fields go into ddHash, keyed by controller FQDN, where the detail-upload class reads
 * them. ddHash is replaced at the start of each computeMeasures call and by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDBrokerTest extends CtxXcXDTestBase
{
    /**
     * Maps controller FQDN to eight strings in this order: fqdn, name, zone, domain, site chain
     * size, iLoc zone, bootstrap time and OS version. CtxXcXDBrokerTest_DD reads these fields by
     * position.
     */
    public Hashtable ddHash = new Hashtable();

    public CtxXcXDBrokerTest(String[] args)
    {
        super(args);
        // The measure count comes from the inherited measureCount; a count above 2 adds the
        // license measure.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    public void freeTest()
    {
        ddHash = new Hashtable();
    }
    public void computeMeasures(Hashtable hashTest)
    {
        try
        {
            // Cleared first, so a failed collection leaves no entries from the previous run.
            ddHash = new Hashtable();
            collectMetrics();
            if ( outputHash != null && outputHash.size() > 0 )
            {
                ArrayList controllerList = (ArrayList)outputHash.get(reportingName + ":" + "Controllers");
                if ( controllerList == null || controllerList.size() == 0)
                {
                    return;
                }

                int size = controllerList.size();
                for ( int i = 0; i< size ; i++)
                {
                    ArrayList list = null;
                    list = (ArrayList)controllerList.get(i);
                    // Rows with fewer than 11 fields are skipped, because fields 0 to 10 are read
                    // below.
                    if ( list == null || list.size() < 11)
                        continue;

                    String fQDNNameOfController = (String)list.get(0);

                    // Only the row for this test's own controller produces output, matched without
                    // regard to case.
                    if ( fqdnOfController.equalsIgnoreCase(fQDNNameOfController) )
                    {
                        String controllerName                   = (String)list.get(1);
                        String state                            = (String)list.get(2);
                        String version                          = (String)list.get(3);
                        String zoneName                         = (String)list.get(4);
                        String domainName                       = (String)list.get(5);
                        String siteChainSize                    = (String)list.get(6);
                        String iLocZoneName                     = (String)list.get(7);
                        String siteBootStrapTime                = (String)list.get(8);
                        String myOsVersion                      = (String)list.get(9);
                        String licenseState                     = (String)list.get(10);

                        double nState = getControllerState(state);
                        double nVersion = getDoubleValueOfString(version);
                        double nLicenseState = getLicenseState(licenseState);

                        ArrayList ddInfoArray = new ArrayList();
                        ddInfoArray.add(fQDNNameOfController);
                        ddInfoArray.add(controllerName);
                        ddInfoArray.add(zoneName);
                        ddInfoArray.add(domainName);
                        ddInfoArray.add(siteChainSize);
                        ddInfoArray.add(iLocZoneName);
                        ddInfoArray.add(siteBootStrapTime);
                        ddInfoArray.add(myOsVersion);

                        //hash of dd info
                        ddHash.put(fQDNNameOfController,ddInfoArray);

                        //measure information
                        ArrayList measureArray = new ArrayList();
                        // Measure order is state, version, then license, and addNewMeasure
                        // receives them in that order.
                        measureArray.add(new Double(nState));
                        measureArray.add(new Double(nVersion));
                        if ( measureCount > 2)
                            measureArray.add(new Double(nLicenseState));

                        addNewMeasure(fQDNNameOfController, measureArray);

                    }
                }
            }
        }
        catch(Exception excp)
        {
            // An exception, for example from a field that is not a String, is logged, and any
            // measures already added stay in place.
            String excpStr = EgInstallInfo.getStackTraceAsString(excp);
            logToErrorFile( "ERROR",  this.entity, excpStr);
        }

    }
    /**
     * Maps Active to 1, On to 2, Failed to 3 and Off to 4, ignoring case but not trimming. Null,
     * empty or any other text gives -5.
     */
    private int getControllerState(String str )
    {
        int nValue = -5;
        if ( str == null || str.length() == 0)
        {
            return nValue;
        }
        if ( str.equalsIgnoreCase("Active"))
        {
            nValue = 1;
        }
        else if ( str.equalsIgnoreCase("On"))
        {
            nValue = 2;
        }
        else if ( str.equalsIgnoreCase("Failed"))
        {
            nValue = 3;
        }
        else if ( str.equalsIgnoreCase("Off"))
        {
            nValue = 4;
        }
        return nValue;
    }
    /**
     * The text is trimmed first, so " OK " gives 1. Codes run from 1 to 7 in the order checked,
     * and null, empty or unmatched text gives -5.
     */
    private int getLicenseState(String str )
    {
        int nValue = -5;
        if ( str == null || str.length() == 0)
        {
            return nValue;
        }
        str = str.trim();
        if ( str.equalsIgnoreCase("OK"))
        {
            nValue = 1;
        }
        else if ( str.equalsIgnoreCase("LicenseExpired"))
        {
            nValue = 2;
        }
        else if ( str.equalsIgnoreCase("NotConnected"))
        {
            nValue = 3;
        }
        else if ( str.equalsIgnoreCase("ServerNotSpecified"))
        {
            nValue = 4;
        }
        else if ( str.equalsIgnoreCase("LicenseNotInstalled"))
        {
            nValue = 5;
        }
        else if ( str.equalsIgnoreCase("Incompatible"))
        {
            nValue = 6;
        }
        else if ( str.equalsIgnoreCase("Failed"))
        {
            nValue = 7;
        }
        return nValue;
    }

}
