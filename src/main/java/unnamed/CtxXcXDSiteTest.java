/*
 * Builds one measure list per site from the ":Site" output rows, which here carry a second set of
 * edition, license and policy columns. It also probes each site's license server over TCP.
 * computeMeasures resets ddHash and brokersDDHash, calls collectMetrics, reads outputHash and
 * takes controller rows from getBrokersInfo, which calls collectMetrics again. For each site it
 * parses the strings, stores detail entries keyed by site name and hands the values to
 * addNewMeasure. Both tables are public and are recreated on every run and by freeTest. An
 * exception ends the run after logging, keeping measures already added.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteTest extends CtxXcXDTestBase {
    /**
     * Maps a site name to an eight-entry list: site, license server, raw port text, first edition
     * label, first license type label, second edition label, second license type label and
     * machines.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps a site name to this run's controller rows; every site shares the one list.
     */
    public Hashtable brokersDDHash = new Hashtable();

    public CtxXcXDSiteTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        // Emptying both tables leaves nothing for a detail lookup until the next computeMeasures
        // call.
        ddHash = new Hashtable();
        brokersDDHash = new Hashtable();
    }

    public void computeMeasures(Hashtable cacheHash) {

        try {
            // Fresh tables per run keep sites absent from the current output from showing old
            // detail entries.
            ddHash = new Hashtable();
            brokersDDHash = new Hashtable();
            collectMetrics();

            if ((outputHash == null) || (outputHash.size() == 0))
                return;


            ArrayList sitesOutput = (ArrayList) outputHash.get(reportingName + ":Site");
            if ((sitesOutput == null) || (sitesOutput.size() == 0))
                return;

            // Fetched once per run; its size becomes every site's broker-count measure, and a null
            // result counts as no controllers.
            ArrayList brokersDynamicInfo = getBrokersInfo();
            if (brokersDynamicInfo == null) {
                brokersDynamicInfo = new ArrayList();
            }
            double totalBrokers = brokersDynamicInfo.size();

            int len = sitesOutput.size();

            for (int i = 0; i < len; ++i) {
                ArrayList arL1 = (ArrayList) sitesOutput.get(i);
                // Indices up to 22 are read, so rows shorter than 23 entries are skipped; index 13
                // is never read.
                if ((arL1 == null) || (arL1.size() < 23))
                    continue;

                String data_SiteName = (String) arL1.get(0);
                String data_LICServer = (String) arL1.get(1);
                String data_LICServer_Port_str = (String) arL1.get(2);
                String data_Total_Mach = (String) arL1.get(3);
                String data_xgTotal_Mach = (String) arL1.get(4);
                String data_Edition = (String) arL1.get(5);
                String data_LicenseType = (String) arL1.get(6);
                String data_xgEdition = (String) arL1.get(7);
                String data_xgLicenseType = (String) arL1.get(8);
                String data_Machines = (String) arL1.get(9);
                String data_IsLatestFeatureAvailable = (String) arL1.get(10);
                String data_xgAdminUserEnabled = (String) arL1.get(11);
                String data_xgMultiSessionOSLic = (String) arL1.get(12);
                String data_xgLicenseFeature = (String) arL1.get(14);
                String data_xgOverDraftReporting = (String) arL1.get(15);
                String data_xgUsedLicenses = (String) arL1.get(16);
                String data_xgCurrentInUseLicense = (String) arL1.get(17);
                String data_xgSmartCardPolicyEnabled = (String) arL1.get(18);
                String data_xgUserMachineLoggingPolicyEnabled = (String) arL1.get(19);
                String data_xgPowershellAdmin = (String) arL1.get(20);
                String data_xgPowershellMachineCount = (String) arL1.get(21);
                String data_xgPowershellPrivileges = (String) arL1.get(22);

                // license server availability and response time (seconds)
                int data_LICServer_Port = getPort(data_LICServer_Port_str);
                // Both values stay -5 when no license server is named. A failed probe sets
                // availability to 0.0 and leaves the time at -5, and a successful probe taking 320
                // ms reports 0.32.
                double serv_avail1 = -5, serv_avail2 = -5;
                if ((data_LICServer != null) && (data_LICServer.length() > 0)) {
                    data_LICServer = data_LICServer.trim();
                    // Only the connect-and-close call is timed, so the figure includes host
                    // resolution and the TCP handshake.
                    long srv_start_time = System.currentTimeMillis();
                    boolean isPortAvail = getLicenseServerAvailability(data_LICServer, data_LICServer_Port);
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
                getDoubleValueOfString(data_xgTotal_Mach);
                double data_IsLatestFeatureAvailable_val = getBooleanValueOfString(data_IsLatestFeatureAvailable);
                double data_xgAdminUserEnabled_val = getBooleanValueOfString(data_xgAdminUserEnabled);
                double data_xgMultiSessionOSLic_val = getBooleanValueOfString(data_xgMultiSessionOSLic);
                double data_xgLicenseFeature_val = getBooleanValueOfString(data_xgLicenseFeature);
                double data_xgOverDraftReporting_val = getBooleanValueOfString(data_xgOverDraftReporting);
                double data_xgUsedLicense_val = getBooleanValueOfString(data_xgUsedLicenses);
                double data_xgSmartCardPolicyEnabled_val = getBooleanValueOfString(data_xgSmartCardPolicyEnabled);
                double data_xgUserMachineLoggingPolicyEnabled_val = getBooleanValueOfString(data_xgUserMachineLoggingPolicyEnabled);
                double data_xgPowershellAdmin_val = getBooleanValueOfString(data_xgPowershellAdmin);
                double data_xgPowershellMachineCount_val = getDoubleValueOfString(data_xgPowershellMachineCount);
                double data_xgPowershellPrivileges_val = getDoubleValueOfString(data_xgPowershellPrivileges);
                // A missing or "-" current-in-use value keeps -5 and is not parsed.
                double data_xgCurrentInUseLicense_val = -5;
                if ((data_xgCurrentInUseLicense != null) && !data_xgCurrentInUseLicense.equals("-")) {
                    double data_xgCurrentInUseLicense_val_str = getDoubleValueOfString(data_xgCurrentInUseLicense);
                    data_xgCurrentInUseLicense_val = data_xgCurrentInUseLicense_val_str;
                }
                String Editionname = data_Edition;
                // Codes are compared case-insensitively and unknown codes pass through unchanged.
                // A null code throws, and the outer catch then skips the remaining rows of this
                // run.
                if (Editionname.equalsIgnoreCase("STD"))
                    Editionname = "Express or VDI Edition";
                else if (Editionname.equalsIgnoreCase("ENT"))
                    Editionname = "Enterprise Edition";
                else if (Editionname.equalsIgnoreCase("PLT"))
                    Editionname = "Platinum Edition";
                else
                    Editionname = data_Edition;

                String licenseForm = data_LicenseType;
                if (licenseForm.equalsIgnoreCase("UserDevice"))
                    licenseForm = "User/Device";
                else if (licenseForm.equalsIgnoreCase("Concurrent"))
                    licenseForm = "Cuncurrent";
                else
                    licenseForm = data_LicenseType;

                String xgEdition = data_xgEdition;
                // The second edition column uses its own code set, which adds "ADV"; "std"
                // therefore maps to a different label here than in the first edition column.
                if (xgEdition.equalsIgnoreCase("STD"))
                    xgEdition = "XenApp Standard Edition";
                else if (xgEdition.equalsIgnoreCase("ADV"))
                    xgEdition = "XenApp Advanced Edition";
                else if (xgEdition.equalsIgnoreCase("ENT"))
                    xgEdition = "XenApp Enterprise Edition";
                else if (xgEdition.equalsIgnoreCase("PLT"))
                    xgEdition = "XenApp Platinum Edition";
                else
                    xgEdition = data_xgEdition;

                String xgLicenseForm = data_xgLicenseType;
                if (xgLicenseForm.equalsIgnoreCase("UserDevice"))
                    xgLicenseForm = "User/Device";
                else if (xgLicenseForm.equalsIgnoreCase("Concurrent"))
                    xgLicenseForm = "Cuncurrent";
                else
                    xgLicenseForm = data_xgLicenseType;

                ArrayList desktopDD = new ArrayList();
                desktopDD.add(data_SiteName);
                desktopDD.add(data_LICServer);
                desktopDD.add(data_LICServer_Port_str);
                desktopDD.add(Editionname);
                desktopDD.add(licenseForm);
                desktopDD.add(xgEdition);
                desktopDD.add(xgLicenseForm);
                desktopDD.add(data_Machines);
                // A repeated site name overwrites the earlier detail entry, though addNewMeasure
                // still gets a list for each row; Hashtable rejects a null site name by throwing.
                ddHash.put(data_SiteName, desktopDD);
                brokersDDHash.put(data_SiteName, brokersDynamicInfo);

                // Slot order is fixed: availability, response time, two -5 slots, total machines,
                // latest-feature flag, admin flag, multi-session flag and broker count, nine in
                // all. A measureCount above 9 adds four license values and above 13 adds five
                // policy values, so 10 to 13 give 13 slots and 14 or more give 18.
                ArrayList collectList = new ArrayList();
                collectList.add(new Double(serv_avail1));
                collectList.add(new Double(serv_avail2));
                // placeholder measures, always reported as -5
                collectList.add(new Double(-5));
                collectList.add(new Double(-5));
                collectList.add(new Double(data_Total_Mach_val));
                collectList.add(new Double(data_IsLatestFeatureAvailable_val));
                collectList.add(new Double(data_xgAdminUserEnabled_val));
                collectList.add(new Double(data_xgMultiSessionOSLic_val));
                collectList.add(new Double(totalBrokers));

                // The overdraft value becomes -5 whenever the used-licenses flag converts to more
                // than 0.0. It is only reported when measureCount exceeds 9.
                if (data_xgUsedLicense_val > 0.0)
                    data_xgOverDraftReporting_val = -5;

                if (measureCount > 9) {
                    collectList.add(new Double(data_xgLicenseFeature_val));
                    collectList.add(new Double(data_xgOverDraftReporting_val));
                    collectList.add(new Double(data_xgUsedLicense_val));
                    collectList.add(new Double(data_xgCurrentInUseLicense_val));
                    if (measureCount > 13) {
                        collectList.add(new Double(data_xgSmartCardPolicyEnabled_val));
                        collectList.add(new Double(data_xgUserMachineLoggingPolicyEnabled_val));
                        collectList.add(new Double(data_xgPowershellAdmin_val));
                        collectList.add(new Double(data_xgPowershellMachineCount_val));
                        collectList.add(new Double(data_xgPowershellPrivileges_val));
                    }

                }

                addNewMeasure(data_SiteName, collectList);
            }
        } catch (Exception exp) {
            String stkTrace = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, stkTrace);
        }
    }

    /**
     * Falls back to 27000 when the port text is null, empty or not a plain integer; "27001"
     * parses, while "27001 " with a trailing space yields 27000.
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
     * True only when the Socket constructor connects; an IOException, including an unresolvable
     * host, is printed and yields false. An out-of-range port throws IllegalArgumentException out
     * of this method, ending the computeMeasures loop in its catch.
     */
    private boolean getLicenseServerAvailability(String licServerAddress, int licServerPort) {
        boolean isLicServerAvailable = false;
        Socket socket = null;
        try {
            socket = new Socket(licServerAddress, licServerPort);
            if (socket != null) {
                isLicServerAvailable = true;
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isLicServerAvailable;
    }

    //"Name", "ID", "Address", "ProductVersion", "State", "Type", "Zone Name", "Status", "LastSeen"

    public ArrayList getBrokersInfo() {
        // Always returns a list and never null. Each controller row of at least 10 entries becomes
        // a nine-entry list, with the DuplicateDataStore column left out. Missing output gives an
        // empty list, and an exception is logged and returns the rows gathered so far.
        ArrayList arlist = new ArrayList();
        try {
            // The ":Controllers" entry of outputHash is read after this call.
            collectMetrics();

            if ((outputHash == null) || (outputHash.size() == 0))
                return arlist;

            ArrayList brokerOutput = (ArrayList) outputHash.get(reportingName + ":Controllers");
            if ((brokerOutput == null) || (brokerOutput.size() == 0))
                return arlist;

            double outColumnCount = 10;

            int len = brokerOutput.size();


            for (int i = 0; i < len; ++i) {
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
        } catch (Exception exp) {
            String stkTrace = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, stkTrace);

        }
        return arlist;
    }

}
