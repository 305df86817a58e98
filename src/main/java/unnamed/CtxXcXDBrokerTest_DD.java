/*
 * Uploads the detail record for one broker controller and, when a site is configured, uploads a
 * copy under a site entity. Broker_state_dd finds the controller in the test's ddHash, builds one
 * line joined with fieldSep, adds it with addLine and uploads it as "CtxXcXDBrokerTest". If that
 * upload succeeds and the test has a site configured, it adds the same line again and uploads it
 * as "CtxXcXDSBrokerTest" with site values in several argument positions. uploadStatus keeps the
 * result of the last upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDBrokerTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;

    public CtxXcXDBrokerTest_DD(String currentTime)
    {
        super(currentTime);
    }
    public void Broker_state_dd(
            String mgrAddr,
            String mgrPort,
            String agentChecksum,
            String agentVersion,
            String agentType,
            String configCheckSum,
            String controllerName,
            String siteChainSize,
            String siteBootStrapStime,
            String osVersion,
            EgTest test)
    {
        ArrayList ctxCompositeInfo = new ArrayList();
        CtxXcXDBrokerTest cTest = null;
        try
        {
            cTest = (CtxXcXDBrokerTest)test;
            Hashtable hash = cTest.ddHash;
            // An empty or missing hash returns before any upload is tried.
            if ( hash == null || hash.size() == 0)
                return;

            String toBeUsedControllerName = controllerName;
            // Removes exactly one leading "+", so "++ctl" looks up "+ctl".
            if (controllerName.startsWith("+"))
            {
                //remove only one +
                toBeUsedControllerName = controllerName.substring(1, controllerName.length() );
            }


            ArrayList lineInfo = (ArrayList)hash.get(toBeUsedControllerName);
            // An unknown controller, or an entry with fewer than eight fields, returns without
            // uploading.
            if ( lineInfo == null || lineInfo.size() < 8)
                return;

            String fQDNNameOfController = (String)lineInfo.get(0);
            String controllerName1 = (String)lineInfo.get(1);
            String zoneName = (String)lineInfo.get(2);
            String domainName = (String)lineInfo.get(3);
            String siteChainSize1 = (String)lineInfo.get(4);
            String iLocZoneName = (String)lineInfo.get(5);
            String siteBootStrapStime1 = (String)lineInfo.get(6);
            String osVersion1 = (String)lineInfo.get(7);

            // The eight detail fields are written in the same order computeMeasures stored them.
            String buff = fQDNNameOfController + fieldSep + controllerName1+fieldSep +
                    zoneName+fieldSep +domainName+fieldSep +siteChainSize1+fieldSep +
                    iLocZoneName+fieldSep +siteBootStrapStime1+fieldSep +osVersion1;
            addLine(buff);

            //This is for composite
            if ( cTest.isCtxSiteConfigured )
                ctxCompositeInfo.add(buff);

        }
        catch(Exception ex)
        {
        }

        try
        {
            testName = "CtxXcXDBrokerTest";
            // The first upload gets the caller's controller name and site values unchanged.
            uploadStatus = uploadResults(
                    mgrAddr, mgrPort,
                    agentVersion, agentType, configCheckSum,
                    controllerName, siteChainSize,
                    siteBootStrapStime, osVersion);

            // A failed first upload skips the site upload.
            if ( !uploadStatus )
            {
                return;
            }

            if ( !cTest.isCtxSiteConfigured )
            {
                //no need of ctx data dd information
                return;
            }

            //upload ctx data dd information


            int size = ctxCompositeInfo.size();
            String buffer = "";
            // The saved line is added again before the site upload.
            for (int i = 0; i < size; i ++)
            {
                buffer = (String)ctxCompositeInfo.get(i);
                addLine(buffer);
            }

            testName = "CtxXcXDSBrokerTest";
            // The controller name used for the site upload is "+" plus the static controller host
            // name, the same "+"-prefixed form the service tester writes in site rows.
            String toBeUpLoadedControllerName = "+" + CtxXcXDBrokerTest.hostNameOfController;
            String siteName = cTest.ctxSiteName;
            String sitePort = cTest.ctxSitePort;
            // The site name and port go in the positions that hold the agent version and type in
            // the first upload, and the site name also fills the site chain size position.
            uploadStatus = uploadResults(
                    mgrAddr, mgrPort,
                    cTest.ctxSiteName, sitePort,
                    configCheckSum, toBeUpLoadedControllerName,
                    siteName,
                    siteBootStrapStime, osVersion);
            if ( uploadStatus )
            {
                //Composite data uploaded successfully
            }
            else
                System.out.println("failed to upload the measures for " + testName);
        }
        catch(Exception excp)
        {
            // An upload exception is printed to the console and logged to the error file.
            excp.printStackTrace();
            logToErrorFile( "Error",  "Exception while uploading");
        }

    }





}
