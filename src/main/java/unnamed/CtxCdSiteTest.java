/*
 * Computes site-level measures from the ctxCdOutputHash table that collectMetrics fills, using
 * keys built as reportingName plus ":Site", ":Controllers" or ":Connector". For each site row,
 * computeMeasures converts string columns to doubles and stores a label row in ddHash. It links
 * the broker rows from getBrokersInfo in brokersDDHash and records 10 or 15 values per site id
 * through addNewMeasure, depending on measureCount. getBrokersInfo runs collectMetrics a second
 * time and reshapes the controller rows. getConnectors counts connector rows and keeps that list
 * in connectorList. freeTest and each computeMeasures run replace both hashtables with empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdSiteTest extends CtxCdSiteTestBase {
    /**
     * Maps a site id to an 8-entry label row built in computeMeasures.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps a site id to the broker list from getBrokersInfo. Every site in one run maps to the
     * same list object.
     */
    public Hashtable brokersDDHash = new Hashtable();
    /**
     * Replaced by getConnectors with the ":Connector" rows, or with null when that key is absent.
     */
    public ArrayList connectorList = new ArrayList();

    /**
     * Passes the inherited measureCount to setMeasureCount and turns on the two base-class flags.
     */
    public CtxCdSiteTest(String[] tmLt) {
        super(tmLt);
        setMeasureCount(measureCount);
        super.isNewDynamicInfoTest = true;
        super.needAgentlessDD = true;
    }

    @Override
    public void freeTest() {
        // Only the two hashtables are reset; connectorList keeps its last value.
        ddHash = new Hashtable();
        brokersDDHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable insHash) {
        try {
            // Starting with empty tables means a site missing from this run leaves no entry from
            // an earlier run.
            ddHash = new Hashtable();
            brokersDDHash = new Hashtable();

            // collect the data
            collectMetrics();

            // A null or empty output table returns before any measure is added, and leaves ddHash
            // and brokersDDHash empty.
            if (ctxCdOutputHash == null || ctxCdOutputHash.size() == 0) {
                System.out.println("[" + entity + "] ctxCdOutputHash is null!, so return");
                return;
            }

            ArrayList sitesList = (ArrayList) ctxCdOutputHash.get(reportingName + ":Site");
            if (sitesList == null || sitesList.size() == 0) {
                System.out.println("[" + entity + "] sitesList is null!! so return.");
                return;
            }

            // getBrokersInfo calls collectMetrics again. The sitesList reference is already held,
            // so later site rows come from the first collection.
            ArrayList brokersInfoList = getBrokersInfo();
            if(brokersInfoList == null) {
                brokersInfoList = new ArrayList();
            }
            // The broker count covers every controller row with at least 10 entries, not only
            // those of one site. Every site therefore gets the same value.
            double bkrSize = (double)brokersInfoList.size();

            int listSize = sitesList.size();
            for (int i = 0; i < listSize; i++) {
                ArrayList outList = (ArrayList) sitesList.get(i);
                // Index 18 is the highest column read, so rows with fewer than 19 entries are
                // reported and skipped.
                if (outList == null || outList.size() < 19) {
                    System.out.println("[" + entity + "] outList is less than 19!!");
                } else {
                    String siteId = (String) outList.get(0);
                    String siteName = (String) outList.get(1);
                    String xenAppVersion = (String) outList.get(2);
                    String lifeStatus = (String) outList.get(3);
                    String xenAppEdition = (String) outList.get(4);
                    String licenceModel = (String) outList.get(5);
                    String licenseServerId = (String) outList.get(6);
                    String userLic = (String) outList.get(7);
                    String availLic = (String) outList.get(8);
                    String usedLic = (String) outList.get(9);
                    String dbUpgradeErrors = (String) outList.get(10);
                    String dbJobsErrors = (String) outList.get(11);
                    String dbHAProtection = (String) outList.get(12);
                    String unlicenseDet = (String) outList.get(13);
                    String dbType = (String) outList.get(14);
                    String allowGenericMssql = (String) outList.get(15);
                    String traceEnable = (String) outList.get(16);
                    String nlmsConnectorsStr = (String) outList.get(17);
                    String citrixAnalyticsConnectorsStr = (String) outList.get(18);

                    double totServerOsMachines = -5.0;
                    double totDesktopOsMachines = -5.0;
                    double lifeStatusVal = getDoubleValueOfString(lifeStatus);
                    double userLicVal = getBooleanValueOfString(userLic);
                    double availLicVal = getBooleanValueOfString(availLic);
                    double usedLicVal = getBooleanValueOfString(usedLic);
                    // DB Upgrade Errors
                    double dbUErr = getBooleanValueOfString(dbUpgradeErrors);
                    // DB Jobs With Errors
                    double dbJobsErr = getBooleanValueOfString(dbJobsErrors);
                    double dbHAProtectionVal = getBooleanValueOfString(dbHAProtection);
                    double dbVal = getBooleanValueOfString(dbType);
                    double mssqlAuthVal = getBooleanValueOfString(allowGenericMssql);
                    double traceEnableVal = getBooleanValueOfString(traceEnable);
                    double nlmsConnectors = getDoubleValueOfString(nlmsConnectorsStr);
                    double citrixAnalyticsConnectors = getDoubleValueOfString(citrixAnalyticsConnectorsStr);

                    // "-" means the value is not available
                    double licenseVal = -5.0;
                    // licenseVal stays -5.0 when column 13 is null or exactly "-"; any other text
                    // goes through getDoubleValueOfString.
                    if(unlicenseDet != null && !unlicenseDet.equals("-")) {
                        licenseVal = getDoubleValueOfString(unlicenseDet);
                    }

                    String tempXAppEdition = xenAppEdition;
                    String dbStr = "";
                    // Maps the edition codes STD, ENT and PLT to display labels. Any other code,
                    // for example ADV, is kept as it is.
                    if(xenAppEdition.equalsIgnoreCase("STD")) {
                        xenAppEdition = "Express or VDI Edition";
                    } else if(xenAppEdition.equalsIgnoreCase("ENT")) {
                        xenAppEdition = "Enterprise Edition";
                    } else if(xenAppEdition.equalsIgnoreCase("PLT")) {
                        xenAppEdition = "Platinum Edition";
                    }

                    // Only the two listed model names are rewritten; other values pass through
                    // unchanged.
                    if(licenceModel.equalsIgnoreCase("UserDevice")) {
                        licenceModel = "User/Device";
                    } else if(licenceModel.equalsIgnoreCase("Concurrent")) {
                        licenceModel = "Cuncurrent";
                    }
                    String origLicModel = licenceModel;
                    // A second label set for the edition, built from the code saved before the
                    // first mapping. It also covers ADV.
                    if(tempXAppEdition.equalsIgnoreCase("STD")) {
                        tempXAppEdition = "XenApp Standard Edition";
                    } else if(tempXAppEdition.equalsIgnoreCase("ADV")) {
                        tempXAppEdition = "XenApp Advanced Edition";
                    } else if(tempXAppEdition.equalsIgnoreCase("ENT")) {
                        tempXAppEdition = "XenApp Enterprise Edition";
                    } else if(tempXAppEdition.equalsIgnoreCase("PLT")) {
                        tempXAppEdition = "XenApp Platinum Edition";
                    }

                    // Row layout: site id, site name, version, first edition label, licence model,
                    // second edition label, licence model again, licence server id. origLicModel
                    // is read after the mapping, so entries 4 and 6 hold the same text.
                    ArrayList hsTmLt = new ArrayList();
                    hsTmLt.add(siteId);
                    hsTmLt.add(siteName);
                    hsTmLt.add(xenAppVersion);
                    hsTmLt.add(xenAppEdition);
                    hsTmLt.add(origLicModel);
                    hsTmLt.add(tempXAppEdition);
                    hsTmLt.add(licenceModel);
                    hsTmLt.add(licenseServerId);
                    ddHash.put(siteId, hsTmLt);
                    brokersDDHash.put(siteId, brokersInfoList);

                    // Connectors
                    double connCnt = getConnectors();
                    // Clamps the count to 0. The count is the same for every site, because it is
                    // the size of the whole connector list.
                    if(connCnt < 0.0) {
                        connCnt = 0.0;
                    }

                    // When the HA protection value is above 0, the jobs-with-errors measure is
                    // replaced by -5.0.
                    if(dbHAProtectionVal > 0) {
                        dbJobsErr = -5.0;
                    }

                    // The first 10 values, in order: life status, three licence values, broker
                    // count, upgrade errors, job errors, HA protection, licence value and
                    // connector count. The order must match the measures defined for the test.
                    ArrayList tmLt = new ArrayList();
                    tmLt.add(new Double(lifeStatusVal));
                    tmLt.add(new Double(userLicVal));
                    tmLt.add(new Double(availLicVal));
                    tmLt.add(new Double(usedLicVal));
                    tmLt.add(new Double(bkrSize));
                    tmLt.add(new Double(dbUErr));
                    tmLt.add(new Double(dbJobsErr));
                    tmLt.add(new Double(dbHAProtectionVal));
                    tmLt.add(new Double(licenseVal));
                    tmLt.add(new Double(connCnt));
                    // With measureCount 10 the list is recorded with 10 values. With 11 or more,
                    // the five extra values (db type, generic SQL authentication, trace, and the
                    // two connector counts) bring it to 15.
                    if(measureCount > 10) {
                        tmLt.add(new Double(dbVal));
                        tmLt.add(new Double(mssqlAuthVal));
                        tmLt.add(new Double(traceEnableVal));
                        tmLt.add(new Double(nlmsConnectors));
                        tmLt.add(new Double(citrixAnalyticsConnectors));
                        addNewMeasure(siteId , tmLt);
                    } else {
                        addNewMeasure(siteId , tmLt);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop. Sites handled before it keep their ddHash entries and
            // measures, and later sites get none.
            String errMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, errMsg);
        }
    }

    /**
     * Has the side effect of replacing connectorList. It returns 0.0 when the ":Connector" key is
     * absent.
     */
    private double getConnectors() {
        double connectors = 0.0;
        connectorList = (ArrayList) ctxCdOutputHash.get(reportingName + ":Connector");
        if(connectorList != null) {
            connectors = (double)connectorList.size();
        }
        return connectors;
    }

    /**
     * Always returns a list, never null. The list is empty when the output table or the
     * ":Controllers" rows are missing, and holds the rows read so far if an exception occurs.
     */
    public ArrayList getBrokersInfo() {
        ArrayList brokersInfoList = new ArrayList();
        try {
            collectMetrics();

            if (ctxCdOutputHash == null || ctxCdOutputHash.size() == 0) {
                return brokersInfoList;
            }

            ArrayList outHash = (ArrayList) ctxCdOutputHash.get(reportingName + ":Controllers");
            if (outHash == null || outHash.size() == 0) {
                return brokersInfoList;
            }

            int siteCount = outHash.size();
            for (int i = 0; i < siteCount; i++) {
                ArrayList outList = (ArrayList) outHash.get(i);
                // Index 9 is the highest column read, so rows with fewer than 10 entries are left
                // out.
                if (outList != null && outList.size() >= 10) {
                    String siteName = (String) outList.get(0);
                    String siteId = (String) outList.get(1);
                    String brkrName = (String) outList.get(2);
                    String brkrDNSName = (String) outList.get(3);
                    String brkrVersion = (String) outList.get(4);
                    String ddcVersion = (String) outList.get(5);
                    String zoneName = (String) outList.get(6);
                    String activeStatus = (String) outList.get(7);
                    String lastReportedTime = (String) outList.get(8);
                    String activeStatus1 = (String) outList.get(9);

                    // The output row puts site id before site name, the reverse of the input. It
                    // drops the last reported time, so each broker entry has 9 values: id, name,
                    // broker name, DNS name, two versions, zone and the two status columns.
                    ArrayList tmLt = new ArrayList();
                    tmLt.add(siteId);
                    tmLt.add(siteName);
                    tmLt.add(brkrName);
                    tmLt.add(brkrDNSName);
                    tmLt.add(brkrVersion);
                    tmLt.add(ddcVersion);
                    tmLt.add(zoneName);
                    tmLt.add(activeStatus);
                    tmLt.add(activeStatus1);
                    brokersInfoList.add(tmLt);
                }
            }
        } catch (Exception ex) {
            String errMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, errMsg);
        }
        return brokersInfoList;
    }
}
