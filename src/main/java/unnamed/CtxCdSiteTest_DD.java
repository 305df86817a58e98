/*
 * Builds detailed-diagnosis rows for three measures of a site test from data that a CtxCdSiteTest
 * instance, passed in as testObj, has already collected. Each method casts testObj and reads one
 * of its shared collections: ddHash, brokersDDHash or connectorList. It joins each record's fields
 * with fieldSep into one line and passes it to addLine, then calls uploadResults with the caller's
 * arguments. A return inside the first try block leaves the method before the upload, so nothing
 * is sent when the collection or record is missing. An exception there is logged, and the upload
 * still runs with whatever lines were added before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdSiteTest_DD extends EgTest_DD {
    /**
     * Overwritten by every upload in this class, so it reflects only the most recent call of any
     * of the three methods.
     */
    boolean uploadStatus = false;

    public CtxCdSiteTest_DD(String desc) {
        super(desc);
    }

    /**
     * Emits a single row of eight license states for the entry keyed by info. The record must hold
     * at least eight entries, read in order: demo, silver, standard, platinum, premium, advanced,
     * enterprise, universal. Any extra entries are ignored.
     */
    public void license_grace_period_active_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        ArrayList licenseGracePeriodActiveList;
        licenseGracePeriodActiveList = null;
        ArrayList licenseGracePeriodActive = new ArrayList();
        try {
            CtxCdSiteTest obj = (CtxCdSiteTest) testObj;

            Hashtable ddHash = obj.ddHash;
            // An absent or empty table returns from the method, which skips uploadResults as well
            // as the row.
            if (ddHash == null || ddHash.size() == 0) {
                return;
            }

            // A leading "+" on info is stripped before lookup, so "+site" and "site" read the
            // same entry.
            String requiredKey = info;
            if (info.startsWith("+")) {
                requiredKey = info.substring(1);
            }

            ArrayList licenseGracePeriodData = (ArrayList) ddHash.get(requiredKey);
            // A record with fewer than eight entries is dropped here with no row and no upload.
            // Without this check the get calls below would throw, and the catch would let the
            // upload run.
            if (licenseGracePeriodData == null || licenseGracePeriodData.size() < 8) {
                return;
            }

            // Each cast assumes String entries; any other type throws ClassCastException, which
            // the catch below logs before the upload still runs.
            String demoLicenseState  = (String)licenseGracePeriodData.get(0);
            String silverLicenseState = (String)licenseGracePeriodData.get(1);
            String standardLicenseState = (String)licenseGracePeriodData.get(2);
            String platinumLicenseState  = (String)licenseGracePeriodData.get(3);
            String premiumLicenseState = (String)licenseGracePeriodData.get(4);
            String advancedLicenseState = (String)licenseGracePeriodData.get(5);
            String enterpriseLicenseState = (String)licenseGracePeriodData.get(6);
            String universalLicenseState = (String)licenseGracePeriodData.get(7);

            // Nine columns: the eight states, then a literal "-" as the last column. With states A
            // to H the line reads A sep B sep ... H sep -.
            String ddLine = demoLicenseState+fieldSep+silverLicenseState+fieldSep+standardLicenseState+fieldSep+platinumLicenseState+fieldSep+premiumLicenseState+fieldSep+advancedLicenseState+fieldSep+enterpriseLicenseState+fieldSep+universalLicenseState+fieldSep+"-";
            addLine(ddLine);
        } catch (Exception e) {
            logToErrorFile("ERROR", "CtxCdSiteTest_DD", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // Runs after the collection block whether it added lines or failed partway. The
            // measurement context arguments pass through unchanged; targetHost and testObj are not
            // passed.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Emits one row for each broker kept under info in brokersDDHash.
     */
    public void Total_brokers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        ArrayList totalBrokersList;
        totalBrokersList = null;
        ArrayList totalBrokers = new ArrayList();
        try {
            CtxCdSiteTest obj = (CtxCdSiteTest) testObj;

            Hashtable brokersDDHash = obj.brokersDDHash;
            if (brokersDDHash == null || brokersDDHash.size() == 0) {
                return;
            }

            String requiredKey = info;
            if (info.startsWith("+")) {
                requiredKey = info.substring(1);
            }

            ArrayList totalBrokersData = (ArrayList) brokersDDHash.get(requiredKey);
            if (totalBrokersData == null || totalBrokersData.size() == 0) {
                return;
            }

            // Each element is itself a list describing one broker. A null broker, or one with
            // fewer than nine fields, is skipped so the remaining brokers still get rows.
            int totalBrokersCount = totalBrokersData.size();
            for (int i = 0; i < totalBrokersCount; i++) {
                ArrayList broker = (ArrayList) totalBrokersData.get(i);
                if (broker == null || broker.size() < 9) {
                    continue;
                }

                String brokerName  = (String)broker.get(0);
                String status = (String)broker.get(1);
                String type = (String)broker.get(2);
                String brokerState  = (String)broker.get(3);
                String versionNumber = (String)broker.get(4);
                String makeUpMode = (String)broker.get(5);
                String isMachineDnsName = (String)broker.get(6);
                String schedulerGroups = (String)broker.get(7);
                String usageTypes = (String)broker.get(8);

                // Nine columns in stored order, from broker name to usage types, with no trailing
                // placeholder.
                String ddLine = brokerName+fieldSep+status+fieldSep+type+fieldSep+brokerState+fieldSep+versionNumber+fieldSep+makeUpMode+fieldSep+isMachineDnsName+fieldSep+schedulerGroups+fieldSep+usageTypes;
                addLine(ddLine);
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "CtxCdSiteTest_DD", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Reads the shared connectorList and ignores info for the lookup, so every call emits the
     * same connector rows.
     */
    public void No_of_connector_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        ArrayList connectorList;
        connectorList = null;
        ArrayList connectorListDD = new ArrayList();
        try {
            CtxCdSiteTest obj = (CtxCdSiteTest) testObj;
            // Only the shared list is consulted; a missing or empty list returns before the
            // upload.
            connectorList = obj.connectorList;
            if (connectorList == null || connectorList.size() == 0) {
                return;
            }

            int connectorListSize = connectorList.size();
            for (int i = 0; i < connectorListSize; i++) {
                ArrayList connectorData = (ArrayList) connectorList.get(i);
                if (connectorData == null || connectorData.size() < 2) {
                    continue;
                }

                String connectorStatus = (String) connectorData.get(0);
                String connectorVersion = (String) connectorData.get(1);
                // A connector with a null or blank status yields no row, even if it has a version.
                if (connectorStatus == null || connectorStatus.trim().length() == 0) {
                    continue;
                }

                // Ten columns: eight "-" placeholders, then version, then status, so the stored
                // order (status at 0, version at 1) is reversed. For status S and version V the
                // line ends with V sep S.
                String ddLine = "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+connectorVersion+fieldSep+connectorStatus;
                addLine(ddLine);
            }
        } catch (Exception e) {
            logToErrorFile("ERROR", "CtxCdSiteTest_DD", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


}
