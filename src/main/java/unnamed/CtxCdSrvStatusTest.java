/*
 * Collects per-connector measures from a cloud service through a CtxCloudHelper built from the
 * Customer_Id and Secure_Client_File_Path parameters. Each computeMeasures call clears ddHash,
 * gets an access token, checks authentication and fetches a table of edge servers keyed by name;
 * if any step fails, the method returns with ddHash left empty. The fetched table is copied into
 * ddHash for the diagnosis class to read. Each entry with at least twelve fields is reported
 * through addNewMeasure as six doubles produced by the private mapping methods. These turn text
 * into numeric codes, using -5 for null, blank or "-", and all but getOverallStatus also use -5
 * for an unrecognised value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * java file for connectors status of cloud.
 */

public class CtxCdSrvStatusTest extends GenericTest {

    /**
     * Public so the diagnosis class can read it by edge server name. Each run assigns a new table
     * rather than clearing the old one, so code still holding the earlier table keeps seeing its
     * contents.
     */
    public Hashtable ddHash = new Hashtable();

    private String customerId = "";
    private String secureClientFilePath = "";
    /**
     * Stays null unless both parameters are usable, in which case computeMeasures returns at once
     * on every run.
     */
    private CtxCloudHelper ctxCloudHelperObj = null;

    public CtxCdSrvStatusTest(String args[]) {
        super(args);

        super.setMeasureCount(measureCount);
        isNewDynamicInfoTest= true;
        needAgentlessDD = true;

        String customerIdParam = getValueForParam("Customer_Id");
        // The literal words Null and None, in any case and with surrounding spaces, count as not
        // set and leave the empty default.
        if(customerIdParam != null && !customerIdParam.trim().equalsIgnoreCase("Null") && !customerIdParam.trim().equalsIgnoreCase("None")) {
            customerId = customerIdParam.trim();
        }

        String secureClientFilePathParam = getValueForParam("Secure_Client_File_Path");
        if(secureClientFilePathParam != null && !secureClientFilePathParam.trim().equalsIgnoreCase("Null") && !secureClientFilePathParam.trim().equalsIgnoreCase("None")) {
            secureClientFilePath = secureClientFilePathParam.trim();
        }

        if(customerId.length() > 0 && secureClientFilePath.length() > 0) {
            ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath);
        }
    }

    /**
     * Drops the last run's diagnosis data by assigning a new empty table.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }

    public void computeMeasures(Hashtable collectTestEnv) {

        try {
            // Reset first so that any early return below leaves no data from an earlier run for
            // the diagnosis methods.
            ddHash = new Hashtable();
            if (ctxCloudHelperObj == null) {
                System.out.println("["+entity+"] Citrix Cloud object is NULL. So return!");
                return;
            }
            String accessToken = ctxCloudHelperObj.getAccessToken();
            if(accessToken == null || accessToken.trim().length() == 0) {
                System.out.println("["+entity+"] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
                return;
            }
            boolean isAuthenticated = ctxCloudHelperObj.isAuthenticate(accessToken);
            if(isAuthenticated == false) {
                System.out.println("["+entity+"] Citrix Cloud authentication failed. So return!");
                return;
            }
            Hashtable edgeServersList = ctxCloudHelperObj.getEdgeServers(accessToken);
            if(edgeServersList == null || edgeServersList.size() == 0) {
                System.out.println("["+entity+"] No Edge Servers found. So return!");
                return;
            }
            // Hashtable.clone copies the table but not the lists inside it, so ddHash shares those
            // lists with edgeServersList. Every fetched entry lands in ddHash, including entries
            // with too few fields to get measures.
            ddHash = (Hashtable) edgeServersList.clone();
            Enumeration enumKeys = edgeServersList.keys();
            while(enumKeys.hasMoreElements()) {
                String edgeServerName = (String) enumKeys.nextElement();
                ArrayList info = (ArrayList) edgeServersList.get(edgeServerName);
                // Twelve fields are required although only indexes 5 to 10 are read here. An entry
                // with exactly eleven fields therefore gets no measures, yet it still passes the
                // eleven-field check in Status_dd.
                if(info != null && info.size() >= 12) {
                    String versionState = (String) info.get(5);
                    String enabledType = (String) info.get(6);
                    String tenantRestrictedType = (String) info.get(7);
                    String connectorType = (String) info.get(8);
                    String connectorState = (String) info.get(9);
                    String connectorStatus = (String) info.get(10);

                    double versionStateMeasure = getVersionState(versionState);
                    double enabledTypeMeasure = getBooleanValue(enabledType);
                    double tenantRestrictedTypeMeasure = getBooleanValue(tenantRestrictedType);
                    double connectorTypeMeasure = getConnectorType(connectorType);
                    double connectorStateMeasure = getStatus(connectorState);
                    double connectorStatusMeasure = getOverallStatus(connectorStatus);

                    // Measure order is state, status, type, version state, enabled, tenant
                    // restricted, which differs from the order the fields were read above.
                    // addNewMeasure receives them in this order, keyed by edge server name.
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(connectorStateMeasure));
                    measures.add(new Double(connectorStatusMeasure));

                    measures.add(new Double(connectorTypeMeasure));
                    measures.add(new Double(versionStateMeasure));
                    measures.add(new Double(enabledTypeMeasure));
                    measures.add(new Double(tenantRestrictedTypeMeasure));

                    addNewMeasure(edgeServerName, measures);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop. Measures already added stay, and ddHash keeps the
            // clone if it was made.
            String errMsg= EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errMsg);
        }
    }

    /**
     * Parses a number, returning -5 for null, blank, "-" or text that Double.parseDouble rejects;
     * " 7.5 " gives 7.5.
     */
    private double getDoubleValue(String value) {
        double returnValue = -5;
        if(value == null) {
            return returnValue;
        }
        value = value.trim();
        if(value.length() == 0 || value.equalsIgnoreCase("-")) {
            return returnValue;
        }
        try {
            returnValue = Double.parseDouble(value);
        } catch(Exception ep) {
        }
        return returnValue;
    }

    /**
     * Matching ignores case: "TRUE" gives 1 and "false" gives 0. Any other text, such as "yes",
     * gives -5, as do null, blank and "-".
     */
    private double getBooleanValue(String value) {
        double returnValue = -5;
        if(value == null) {
            return returnValue;
        }
        value = value.trim();
        if(value.length() == 0 || value.equalsIgnoreCase("-")) {
            return returnValue;
        }
        try {
            /*
             * True = 1 ; False = 0
             */
            if(value.equalsIgnoreCase("true")) {
                returnValue = 1;
            } else if(value.equalsIgnoreCase("false")) {
                returnValue = 0;
            }
        } catch(Exception ep) {
        }
        return returnValue;
    }

    /**
     * Matched after trimming, without regard to case: " outdated " gives 2, and any name not
     * listed gives -5.
     */
    private double getVersionState(String value) {
        double returnValue = -5;
        if(value == null) {
            return returnValue;
        }
        value = value.trim();
        if(value.length() == 0 || value.equalsIgnoreCase("-")) {
            return returnValue;
        }
        try {
            /*
             * Normal = 1
             * Outdated = 2
             * Hotfix = 3
             * NotInstalled = 4
             * Unknown = 5
             */
            if(value.equalsIgnoreCase("Normal")) {
                returnValue = 1;
            } else if(value.equalsIgnoreCase("Outdated")) {
                returnValue = 2;
            } else if(value.equalsIgnoreCase("Hotfix")) {
                returnValue = 3;
            } else if(value.equalsIgnoreCase("NotInstalled")) {
                returnValue = 4;
            } else if(value.equalsIgnoreCase("Unknown")) {
                returnValue = 5;
            }
        } catch(Exception ep) {
        }
        return returnValue;
    }

    /**
     * Same pattern as getVersionState with three codes; any other text gives -5.
     */
    private double getConnectorType(String value) {
        double returnValue = -5;
        if(value == null) {
            return returnValue;
        }
        value = value.trim();
        if(value.length() == 0 || value.equalsIgnoreCase("-")) {
            return returnValue;
        }
        try {
            /*
             * Windows = 1
             * Unified = 2
             * Undefined = 3
             */
            if(value.equalsIgnoreCase("Windows")) {
                returnValue = 1;
            } else if(value.equalsIgnoreCase("Unified")) {
                returnValue = 2;
            } else if(value.equalsIgnoreCase("Undefined")) {
                returnValue = 3;
            }
        } catch(Exception ep) {
        }
        return returnValue;
    }

    /**
     * "connected" in any case gives 1, and text outside the three listed names gives -5.
     */
    private double getStatus(String value) {
        double returnValue = -5;
        if(value == null) {
            return returnValue;
        }
        value = value.trim();
        if(value.length() == 0 || value.equalsIgnoreCase("-")) {
            return returnValue;
        }
        try {
            /*
             * Connected = 1
             * Disconnected = 2
             * Unknown = 3
             */
            if(value.equalsIgnoreCase("Connected")) {
                returnValue = 1;
            } else if(value.equalsIgnoreCase("Disconnected")) {
                returnValue = 2;
            } else if(value.equalsIgnoreCase("Unknown")) {
                returnValue = 3;
            }
        } catch(Exception ep) {
        }
        return returnValue;
    }

    /**
     * Unlike the other mappers, any non-blank text outside the first four names falls into the
     * else branch and gives 5. So "Failed" yields 5 just as "Unknown" does, and only null, blank
     * or "-" give -5.
     */
    private double getOverallStatus(String value) {
        double returnValue = -5;
        if(value == null) {
            return returnValue;
        }
        value = value.trim();
        if(value.length() == 0 || value.equalsIgnoreCase("-")) {
            return returnValue;
        }
        try {
            /*
             * Good = 1
             * Warning = 2
             * Error = 3
             * Outdated = 4
             * Unknown = 5
             */
            if(value.equalsIgnoreCase("Good")) {
                returnValue = 1;
            } else if(value.equalsIgnoreCase("Warning")) {
                returnValue = 2;
            } else if(value.equalsIgnoreCase("Error")) {
                returnValue = 3;
            } else if(value.equalsIgnoreCase("Outdated")) {
                returnValue = 4;
            } else {
                returnValue = 5;
            }
        } catch(Exception ep) {
        }
        return returnValue;
    }
}
