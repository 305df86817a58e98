/*
 * Two detail handlers take a descriptor key and the test object, build detail rows from a table
 * the test object holds, and upload them under one test name. When a site is configured, they
 * upload the same rows again under a second test name with a site-scoped key. Both strip a leading
 * "+" from the key before the lookup and join each row's fields with fieldSep before calling
 * addLine. Lic_server_avail_dd reads one entry of at least 8 fields, while Total_brokers_dd reads
 * a list of rows with at least 9 fields each.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteTest_DD extends EgTest_DD
{

    /**
     * Holds the result of the latest uploadResults call; a failed first upload stops the site
     * upload.
     */
    boolean uploadStatus = false;

    public CtxXcXDSiteTest_DD(String args)
    {
        super(args);
    }

    /**
     * Builds one nine-field row from ddHash and uploads it. It then repeats the upload under the
     * site key when a site is configured.
     */
    public void Lic_server_avail_dd(String device, String instance,
            String measuregroupId, String measuresetId, String descriptorId,
            String interval, String ddKey, String line, String data,
            String lastupdate, EgTest objTest)
    {
        ArrayList outputLines = new ArrayList();
        CtxXcXDSiteTest objTest_DD = null;

        try
        {
            objTest_DD = (CtxXcXDSiteTest) objTest;
            Hashtable ddHash = objTest_DD.ddHash;
            if (ddHash == null || ddHash.size() == 0)
                return;

            String tmp = ddKey;

            // The table is keyed without the leading "+", so "+abc" is looked up as "abc".
            if (ddKey.startsWith("+"))
            {
                tmp = ddKey.substring(1, ddKey.length());
            }

            ArrayList dataLineList = (ArrayList) ddHash.get(tmp);
            // An entry with fewer than 8 fields returns before either upload happens.
            if (dataLineList == null || dataLineList.size() < 8)
                return;

            String filestr = (String) dataLineList.get(0);
            String funcstr = (String) dataLineList.get(1);
            String line1 = (String) dataLineList.get(2);
            String line2 = (String) dataLineList.get(3);
            String errstr = (String) dataLineList.get(4);
            String errLinestr = (String) dataLineList.get(5);
            String datastr = (String) dataLineList.get(6);
            String collecttimestr = (String) dataLineList.get(7);

            // "-" fills the ninth column, matching the nine-field rows of Total_brokers_dd, whose
            // ninth field is a count.
            String txtData = filestr + fieldSep + funcstr + fieldSep + line1
                    + fieldSep + line2 + fieldSep + errstr + fieldSep
                    + errLinestr + fieldSep + datastr + fieldSep
                    + collecttimestr + fieldSep + "-";

            addLine(txtData);

            // Rows are kept only when a site is configured, because only the site upload re-adds
            // them.
            if (objTest_DD.isCtxSiteConfigured)
            {
                outputLines.add(txtData);
            }
        }
        catch (Exception exc)
        {
            logToErrorFile("ERROR", "CtxXcXDSiteTest_DD",
                    EgInstallInfo.getStackTraceAsString(exc));
        }

        try
        {
            testName = "CtxXcXDSiteTest";

            uploadStatus = uploadResults(device, instance, measuresetId,
                    descriptorId, interval, ddKey, line, data, lastupdate);

            // A failed first upload skips the site upload.
            if (!uploadStatus)
                return;

            if (!objTest_DD.isCtxSiteConfigured)
                return;

            int count = outputLines.size();
            String ctxSiteListDescriptorName = "";
            for (int i = 0; i < count; i++)
            {
                String str = (String) outputLines.get(i);
                addLine(str);
            }

            testName = "CtxXcXDSSiteTest";

            // With hostNameOfController "ctrl1" and ddKey "+abc", the site key is "+ctrl1:abc".
            String siteKey = "+" + CtxXcXDSiteTest.hostNameOfController + ":"
                    + ddKey.substring(1);

            String siteName = objTest_DD.ctxSiteName;
            String sitePort = objTest_DD.ctxSitePort;

            // The site upload passes the site name and port in the measure-set and descriptor
            // positions, and the site name as the line.
            uploadStatus = uploadResults(device, instance, objTest_DD.ctxSiteName,
            		sitePort, interval, siteKey, siteName, data, lastupdate);
            if (!uploadStatus)
                System.out.println("failed to upload the measures for "
                        + testName);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same two-stage upload as Lic_server_avail_dd, but it reads a list of rows from brokersDDHash
     * and emits one line per row.
     */
    public void Total_brokers_dd(String device, String instance,
            String measuregroupId, String measuresetId, String descriptorId,
            String interval, String ddKey, String line, String data,
            String lastupdate, EgTest objTest)
    {
        ArrayList outputLines = new ArrayList();
        CtxXcXDSiteTest objTest_DD = null;

        try
        {
            objTest_DD = (CtxXcXDSiteTest) objTest;
            Hashtable ddHash = objTest_DD.brokersDDHash;

            if (ddHash == null || ddHash.size() == 0)
                return;

            String tmp = ddKey;

            if (ddKey.startsWith("+"))
                tmp = ddKey.substring(1, ddKey.length());

            ArrayList objList = (ArrayList) ddHash.get(tmp);
            if (objList == null || objList.size() == 0)
                return;

            int count = objList.size();
            for (int i = 0; i < count; i++)
            {
                ArrayList strLine = (ArrayList) objList.get(i);
                // Each row with fewer than 9 fields is skipped, and the other rows are still
                // emitted.
                if (strLine == null || strLine.size() < 9)
                    continue;

                String filestr = (String) strLine.get(0);
                String funcstr = (String) strLine.get(1);
                String line1 = (String) strLine.get(2);
                String line2 = (String) strLine.get(3);
                String errstr = (String) strLine.get(4);
                String errLinestr = (String) strLine.get(5);
                String datastr = (String) strLine.get(6);
                String collecttimestr = (String) strLine.get(7);
                String totalcount = (String) strLine.get(8);

                String txtData = filestr + fieldSep + funcstr + fieldSep
                        + line1 + fieldSep + line2 + fieldSep + errstr
                        + fieldSep + errLinestr + fieldSep + datastr
                        + fieldSep + collecttimestr + fieldSep + totalcount;

                addLine(txtData);

                if (objTest_DD.isCtxSiteConfigured)
                    outputLines.add(txtData);
            }
        }
        catch (Exception exc)
        {
            logToErrorFile("ERROR", "CtxXcXDSiteTest_DD",
                    EgInstallInfo.getStackTraceAsString(exc));
        }

        try
        {
            testName = "CtxXcXDSiteTest";

            uploadStatus = uploadResults(device, instance, measuresetId,
                    descriptorId, interval, ddKey, line, data, lastupdate);

            if (!uploadStatus)
                return;

            if (!objTest_DD.isCtxSiteConfigured)
                return;

            int count = outputLines.size();
            String ctxSiteListDescriptorName = "";
            for (int i = 0; i < count; i++)
            {
                String str = (String) outputLines.get(i);
                addLine(str);
            }

            testName = "CtxXcXDSSiteTest";

            String siteKey = "+" + CtxXcXDSiteTest.hostNameOfController + ":"
                    + ddKey.substring(1);

            String siteName = objTest_DD.ctxSiteName;
            String sitePort = objTest_DD.ctxSitePort;

            uploadStatus = uploadResults(device, instance, objTest_DD.ctxSiteName,
            		sitePort, interval, siteKey, siteName, data, lastupdate);

            if (!uploadStatus)
                System.out.println("failed to upload the measures for "
                        + testName);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
