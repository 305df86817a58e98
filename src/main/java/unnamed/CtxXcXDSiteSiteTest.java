/*
 * Turns the per-site rows of the collected ":Site" output into one measure list per site, and
 * probes each site's license server with a TCP connect. computeMeasures resets the two public
 * tables, calls collectMetrics and reads outputHash. It then fetches controller rows through
 * getBrokersInfo, which calls collectMetrics again and reads ":Controllers". For each site it
 * parses the strings, fills ddHash and brokersDDHash, and passes the values to addNewMeasure.
 * CtxXcXDSiteSiteTest_DD reads both tables by site name, so they reflect only the latest
 * computeMeasures call and are emptied by freeTest. An exception is logged and ends the run,
 * keeping measures already added.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteSiteTest extends CtxXcXDSiteTestBase {
    /**
     * Maps a site name to a six-entry list: site, license server, raw port text, edition label,
     * license type label and machines. The detail writer reads these lists, and the table is
     * rebuilt on each computeMeasures call.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps a site name to the controller rows from getBrokersInfo; every site in one run maps to
     * the same list object.
     */
    public Hashtable brokersDDHash = new Hashtable();
    public CtxXcXDSiteSiteTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        // With both tables empty, a detail call made afterwards finds nothing and returns without
        // writing a line or uploading.
        ddHash = new Hashtable();
        brokersDDHash = new Hashtable();
    }

    public void computeMeasures(Hashtable cacheHash) {

		try {
            // Fresh tables for each run, so a site missing from this run's output leaves no stale
            // detail entry behind.
            ddHash = new Hashtable();
            brokersDDHash = new Hashtable();
            collectMetrics();

			if ((outputHash == null) || (outputHash.size() == 0))
				return;


            // Each element is one site row of strings; indices 0 to 13 are read, so a row needs at
            // least 14 entries (outColumnCount + 3).
            ArrayList sitesOutput = (ArrayList) outputHash.get(reportingName + ":Site");
            if ((sitesOutput == null) || (sitesOutput.size() == 0))
                return;

            // Controller rows are read once per run and shared by every site; the list size
            // becomes the broker-count measure and its rows feed the machine total.
            ArrayList brokersDynamicInfo = getBrokersInfo();
			if(brokersDynamicInfo == null)
			{
				brokersDynamicInfo = new ArrayList();
			}
            double totalBrokers = brokersDynamicInfo.size();
            double dataSiteMachineCount = getTotalRegistedMachine(brokersDynamicInfo);

            double outColumnCount = 11;

            int len = sitesOutput.size();

            for (int i = 0; i < len; ++i) {
                ArrayList arL1 = (ArrayList) sitesOutput.get(i);
                // Example: a row of 13 entries fails 13 < 14 and is skipped without producing a
                // measure.
                if ((arL1 == null) || (arL1.size() < outColumnCount + 3))
                    continue;

                String data_SiteName = (String) arL1.get(0);
                String data_LICServer = (String) arL1.get(1);
                String data_LICServer_Port_str = (String) arL1.get(2);
                String data_Total_Mach = (String) arL1.get(3);
                String data_Edition           = (String) arL1.get(4);
                String data_LicenseType       = (String) arL1.get(5);
                String data_Machines          = (String) arL1.get(6);
                String data_IsLatestFeatureAvailable = (String) arL1.get(7);
                String data_AdminUserEnabled  = (String) arL1.get(8);
                String data_MultiSessionOSLic = (String) arL1.get(9);
                String data_LicenseFeature    = (String) arL1.get(10);
                String data_OverDraftReporting = (String) arL1.get(11);
                String data_UsedLicenses      = (String) arL1.get(12);
                String data_CurrentInUseLicense = (String) arL1.get(13);

                // license server availability and response time (seconds)
                int data_LICServer_Port = getPort(data_LICServer_Port_str);
                // Both values stay -5 when no server is named; a failed probe instead sets
                // availability to 0.0 and leaves the time at -5.
                double serv_avail1 = -5, serv_avail2 = -5;
                if ((data_LICServer != null) && (data_LICServer.length() > 0)) {
                    data_LICServer = data_LICServer.trim();
                    // Only the connect-and-close call is timed, so the figure includes host
                    // resolution and the TCP handshake; e.g. 250 ms elapsed gives 0.25.
                    long srv_start_time = System.currentTimeMillis();
                    boolean isPortAvail =getLicenseServerAvailability(data_LICServer, data_LICServer_Port);
                    long srv_end_time = System.currentTimeMillis();
                    if (isPortAvail == true) {
                        serv_avail1 = 100.0;
                        // The elapsed milliseconds are converted to fractional seconds.
                        serv_avail2 = (srv_end_time - srv_start_time) / 1000.0;
                    } else {
                        serv_avail1 = 0.0;
                    }
                }

                double data_Total_Mach_val = getDoubleValueOfString(data_Total_Mach);
                double data_IsLatestFeatureAvailable_val = getBooleanValueOfString(data_IsLatestFeatureAvailable);
                double data_AdminUserEnabled_val = getBooleanValueOfString(data_AdminUserEnabled);
                double data_MultiSessionOSLic_val = getBooleanValueOfString(data_MultiSessionOSLic);
                double data_LicenseFeature_val = getBooleanValueOfString(data_LicenseFeature);
                double data_OverDraftReporting_val = getBooleanValueOfString(data_OverDraftReporting);
                double data_UsedLicenses_val = getBooleanValueOfString(data_UsedLicenses);
                // A missing or "-" current-in-use value keeps -5 and is not parsed.
                double data_CurrentInUseLicense_val = -5;
                if((data_CurrentInUseLicense != null) && !data_CurrentInUseLicense.equals("-")) {
                    double data_CurrentInUseLicense_val_str = getDoubleValueOfString(data_CurrentInUseLicense);
                     data_CurrentInUseLicense_val = data_CurrentInUseLicense_val_str;
                }
                String Editionname = data_Edition;
                // Codes are matched case-insensitively, e.g. "ent" becomes "Enterprise Edition",
                // and unknown codes pass through unchanged. A null edition or license type throws
                // here, and the outer catch then skips the remaining rows.
                if(Editionname.equalsIgnoreCase("STD"))
                    Editionname = "Express or VDI Edition";
                else if(Editionname.equalsIgnoreCase("ENT"))
                    Editionname = "Enterprise Edition";
                else if(Editionname.equalsIgnoreCase("PLT"))
                    Editionname = "Platinum Edition";
                else
                    Editionname = data_Edition;

                String licenseForm = data_LicenseType;
                if(licenseForm.equalsIgnoreCase("UserDevice"))
                    licenseForm = "User/Device";
                else if(licenseForm.equalsIgnoreCase("Concurrent"))
                    licenseForm = "Cuncurrent";
                else
                    licenseForm = data_LicenseType;

                ArrayList desktopDD = new ArrayList();
                desktopDD.add(data_SiteName);
                desktopDD.add(data_LICServer);
                desktopDD.add(data_LICServer_Port_str);
                desktopDD.add(Editionname);
                desktopDD.add(licenseForm);
                desktopDD.add(data_Machines);
                // A repeated site name overwrites the earlier entry, though addNewMeasure still
                // receives a list for each row; a null site name makes Hashtable.put throw.
                ddHash.put(data_SiteName,desktopDD);
                brokersDDHash.put(data_SiteName,brokersDynamicInfo);

                // When the used-licenses flag converts to more than 0.0, the overdraft measure is
                // reported as -5 instead of its own value.
                if(data_UsedLicenses_val > 0.0)
                    data_OverDraftReporting_val = -5;
                // Each value's position in collectList is its measure slot: seven base values,
                // plus five more when measureCount exceeds 7, so a measureCount of 8 gives 12
                // values. Inserting or reordering an entry shifts every later slot.
                ArrayList collectList = new ArrayList();
                collectList.add(new Double(serv_avail1));
                collectList.add(new Double(serv_avail2));
                collectList.add(new Double(data_Total_Mach_val));
                collectList.add(new Double(data_IsLatestFeatureAvailable_val));
                collectList.add(new Double(data_AdminUserEnabled_val));
                collectList.add(new Double(data_MultiSessionOSLic_val));
                collectList.add(new Double(totalBrokers));

                if(measureCount > 7) {

                    collectList.add(new Double(data_LicenseFeature_val));
                    collectList.add(new Double(data_OverDraftReporting_val));
                    collectList.add(new Double(data_UsedLicenses_val));
                    collectList.add(new Double(data_CurrentInUseLicense_val));
                    collectList.add(new Double(dataSiteMachineCount));

                }


                addNewMeasure(data_SiteName, collectList);
            }
        }

		catch (Exception exp) {
			String stkTrace = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("ERROR", entity, stkTrace);
		}
    }

    /**
     * Falls back to 27000 when the text is null, empty or not a plain integer; e.g. " 8080" with a
     * leading space fails parseInt and yields 27000.
     */
    private int getPort(String ws) {
        int port = 27000;
        if ((ws != null) && (ws.length() > 0)) {
            try {
                port = Integer.parseInt(ws);
            } catch (Exception e) {
                port = 27000;
            }

        }
        return port;
    }
    /**
     * Returns true only if a TCP connection to the address and port opens; an IOException,
     * including an unknown host, is printed and gives false. An out-of-range port makes the Socket
     * constructor throw IllegalArgumentException, which is not caught here and ends the
     * computeMeasures run in its catch.
     */
    private boolean getLicenseServerAvailability(String licServerAddress, int licServerPort) {
        boolean isLicServerAvailable = false;
        Socket socket = null;
        try {
            socket = new Socket(licServerAddress,licServerPort);
            if (socket != null) {
                isLicServerAvailable = true;
                socket.close();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if(socket !=null )
                socket.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return isLicServerAvailable;
    }


    /**
     * Returns one nine-entry list per controller row of at least 10 entries, with the
     * DuplicateDataStore column dropped. It never returns null: missing output gives an empty
     * list, and an exception is logged and returns the rows built so far.
     */
    public ArrayList getBrokersInfo()
    {
        ArrayList arlist = new ArrayList();
        try {
            collectMetrics();

            if ((outputHash == null) || (outputHash.size() == 0))
                return arlist;

            ArrayList brokerOutput = (ArrayList)outputHash.get(reportingName + ":Controllers");
            if ((brokerOutput == null) || (brokerOutput.size() == 0))
                return arlist;

            double outColumnCount = 10;

            int len = brokerOutput.size();


            for(int i=0;i<len;++i){
                ArrayList arL1 = (ArrayList) brokerOutput.get(i);
                if ((arL1 == null) || (arL1.size() < outColumnCount))
                    continue;
     /*0               1           2               3               4               5               6                   7           8           9
         Id            Name        Address         ProductVersion  State           Type            Zone Name           Status      DuplicateDataStore  LastSeen
         */

                String Id = (String) arL1.get(0);
                String data_Name = (String) arL1.get(1);
                String data_Address = (String) arL1.get(2);
                String data_ProductVersion = (String) arL1.get(3);
                String data_State = (String) arL1.get(4);
                String data_Type = (String) arL1.get(5);
                String data_ZoneName = (String) arL1.get(6);
                String data_Status = (String) arL1.get(7);
                String data_DuplicateDataStore = (String) arL1.get(8);
                String data_LastSeen = (String) arL1.get(9);

                ArrayList viewInfo = new ArrayList();

                // Name is moved ahead of Id, so readers of these rows find Name at index 0 and Id
                // at index 1.
                viewInfo.add(data_Name);
                viewInfo.add(Id);
                viewInfo.add(data_Address);
                viewInfo.add(data_ProductVersion);
                viewInfo.add(data_State);
                viewInfo.add(data_Type);
                viewInfo.add(data_ZoneName);
                viewInfo.add(data_Status);
                viewInfo.add(data_LastSeen);
                arlist.add(viewInfo);
            }
        }
        catch(Exception exp){
            String stkTrace = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, stkTrace);

        }
        return arlist;
    }


    /**
     * Sums getDoubleValueOfString of index 3 of each row, in the order getBrokersInfo builds them;
     * an empty list gives 0.0. Rows from getBrokersInfo always have nine entries, so index 3
     * exists.
     */
    private double getTotalRegistedMachine(ArrayList brokersDynamic) {
        double totalDataSiteMachines = 0.0;
        for(int i=0;i<brokersDynamic.size();i++){
            ArrayList broker = (ArrayList)brokersDynamic.get(i);
            double noVdmCount = getDoubleValueOfString((String) broker.get(3));
            totalDataSiteMachines += noVdmCount;
        }
        return totalDataSiteMachines;
    }


}
