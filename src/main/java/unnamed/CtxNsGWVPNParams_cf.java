/*
 * Builds one measure row of VPN parameters for the current entity. computeMeasures calls
 * collectMetrics() and then takes a single 26-element ArrayList from the inherited
 * vpnParameterHash under reportingName, rather than a table of named entries. Null or empty text
 * becomes "-", Long values go through getLongAsString, and the split-tunnel options array is
 * joined into one comma-separated string. The finished row goes to addNewMeasure without a key. A
 * failed lookup, a short list or any exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class fetches VPN parameter configuration
 */
public class CtxNsGWVPNParams_cf extends CtxNsConfigTestBase {

    /**
     * Passes the inherited measureCount back to setMeasureCount.
     */
    public CtxNsGWVPNParams_cf(String args[]){
        super(args);
        setMeasureCount(measureCount);
        // Unlike the session-action, session-policy and virtual-server tests, this one sets the
        // config-info flag to false.
        setConfigInfoTestFlag(false);
    }

    /**
     * computeMeasures method
     *
     * @param ht Hashtable
     */
    @Override
    public void computeMeasures(Hashtable ht){
        try{                    
            // Must run first, because the inherited vpnParameterHash is read straight after it.
            collectMetrics();
            // collectMetrics() fills the cached hashes; here we only copy from them into our local measure structure
            ArrayList vpnParameterArr = null;
            if(vpnParameterHash != null && vpnParameterHash.containsKey(reportingName)){
                vpnParameterArr = (ArrayList) vpnParameterHash.get(reportingName);
            }
            // A missing key, a null list or a list with fewer than 26 values sets configError and
            // returns without a message or a row. Indices 0 to 25 are all read below.
            if(vpnParameterArr == null || vpnParameterArr.size() < 26){
                configError = true;
                return;
            }
            String name = (String)vpnParameterArr.get(0);
            // Indices 1 and 2 are Long values: 300 becomes "300", while null or a negative value
            // becomes "-".
            String actionType = getLongAsString((Long)vpnParameterArr.get(1));
            String effectiveBandwidth = getLongAsString((Long)vpnParameterArr.get(2));
            String clientlessVPNMode = (String)vpnParameterArr.get(3);
            String clientlessModeUrlParsing = (String)vpnParameterArr.get(4);
            String defaultAuthorizationAction = (String)vpnParameterArr.get(5);
            String allowedClientTypes = (String)vpnParameterArr.get(6);
            String simultaneousLogins = (String)vpnParameterArr.get(7);
            String sSO = (String)vpnParameterArr.get(8);
            String storeFQDN = (String)vpnParameterArr.get(9);
            String ssoCredential = (String)vpnParameterArr.get(10);
            String kCDAccount = (String)vpnParameterArr.get(11);
            String smartgroup = (String)vpnParameterArr.get(12);
            String userExpression = (String)vpnParameterArr.get(13);
            String passwdExpression = (String)vpnParameterArr.get(14);
            String nTDomain = (String)vpnParameterArr.get(15);
            String windowsClientType = (String)vpnParameterArr.get(16);
            String windowsAutoDownloadEXE = (String)vpnParameterArr.get(17);
            String windowsHideDesktop = (String)vpnParameterArr.get(18);
            String windowsStartup = (String)vpnParameterArr.get(19);
            String clientCleanupPrompts = (String)vpnParameterArr.get(20);

            // Null or zero-length text in each string column becomes "-", so no entry in the row
            // is null or empty.
            if (name == null || name.length() <= 0){
                name = "-";
            }
            if (clientlessVPNMode == null || clientlessVPNMode.length() <= 0){
                clientlessVPNMode = "-";
            }
            if (clientlessModeUrlParsing == null || clientlessModeUrlParsing.length() <= 0){
                clientlessModeUrlParsing = "-";
            }
            if (defaultAuthorizationAction == null || defaultAuthorizationAction.length() <= 0){
                defaultAuthorizationAction = "-";
            }
            if (allowedClientTypes == null || allowedClientTypes.length() <= 0){
                allowedClientTypes = "-";
            }
            if (simultaneousLogins == null || simultaneousLogins.length() <= 0){
                simultaneousLogins = "-";
            }
            if (sSO == null || sSO.length() <= 0){
                sSO = "-";
            }
            if (storeFQDN == null || storeFQDN.length() <= 0){
                storeFQDN = "-";
            }
            if (ssoCredential == null || ssoCredential.length() <= 0){
                ssoCredential = "-";
            }
            if (kCDAccount == null || kCDAccount.length() <= 0){
                kCDAccount = "-";
            }
            if (smartgroup == null || smartgroup.length() <= 0){
                smartgroup = "-";
            }
            if (userExpression == null || userExpression.length() <= 0){
                userExpression = "-";
            }
            if (passwdExpression == null || passwdExpression.length() <= 0){
                passwdExpression = "-";
            }
            if (nTDomain == null || nTDomain.length() <= 0){
                nTDomain = "-";
            }
            if (windowsClientType == null || windowsClientType.length() <= 0){
                windowsClientType = "-";
            }
            if (windowsAutoDownloadEXE == null || windowsAutoDownloadEXE.length() <= 0){
                windowsAutoDownloadEXE = "-";
            }
            if (windowsHideDesktop == null || windowsHideDesktop.length() <= 0){
                windowsHideDesktop = "-";
            }
            if (windowsStartup == null || windowsStartup.length() <= 0){
                windowsStartup = "-";
            }
            if (clientCleanupPrompts == null || clientCleanupPrompts.length() <= 0){
                clientCleanupPrompts = "-";
            }

            // Indices 21 and 22 are also Long values and get the same conversion.
            String sso2TGT = getLongAsString((Long)vpnParameterArr.get(21));
            String sso2TimeoutVal = getLongAsString((Long)vpnParameterArr.get(22));

            // Join the non-empty options with commas; "-" if there are none
            String splitTunnelAllowOptions = "-";
            // Index 23 must be a String array. Example: {"x", null, "", "y"} gives "x,y", and a
            // null or empty array keeps "-".
            String[] splitTunnelAllowOptionsList = (String[]) vpnParameterArr.get(23);
            if(splitTunnelAllowOptionsList != null && splitTunnelAllowOptionsList.length > 0){
                boolean firstEntry = true;
                for(String listItem: splitTunnelAllowOptionsList){
                    if(listItem != null && listItem.length() > 0){
                        if(firstEntry){
                            firstEntry =  false;
                            splitTunnelAllowOptions = listItem;
                        }else{
                            splitTunnelAllowOptions += "," + listItem;
                        }
                    }
                }
            }


            String splitTunnelAllowOptionsForTCP = (String) vpnParameterArr.get(24);

            String splitTunnelAllowOptionsForUDP =(String) vpnParameterArr.get(25);

            // The empty branch leaves non-empty values untouched; only null or zero-length TCP and
            // UDP values become "-".
            if (splitTunnelAllowOptionsForTCP != null && 
                splitTunnelAllowOptionsForTCP.length() > 0) {}else{
                splitTunnelAllowOptionsForTCP = "-";
            }
            if (splitTunnelAllowOptionsForUDP != null && 
                splitTunnelAllowOptionsForUDP.length() > 0) {}else{
                splitTunnelAllowOptionsForUDP = "-";
            }

            // Entries are added in source order, 26 in all, so each position in the row matches
            // the same index in the cached list.
            ArrayList nRow = new ArrayList();
            nRow.add(name);
            nRow.add(actionType);
            nRow.add(effectiveBandwidth);
            nRow.add(clientlessVPNMode);
            nRow.add(clientlessModeUrlParsing);
            nRow.add(defaultAuthorizationAction);
            nRow.add(allowedClientTypes);
            nRow.add(simultaneousLogins);
            nRow.add(sSO);
            nRow.add(storeFQDN);
            nRow.add(ssoCredential);
            nRow.add(kCDAccount);
            nRow.add(smartgroup);
            nRow.add(userExpression);
            nRow.add(passwdExpression);
            nRow.add(nTDomain);
            nRow.add(windowsClientType);
            nRow.add(windowsAutoDownloadEXE);
            nRow.add(windowsHideDesktop);
            nRow.add(windowsStartup);
            nRow.add(clientCleanupPrompts);
            nRow.add(sso2TGT);
            nRow.add(sso2TimeoutVal);
            nRow.add(splitTunnelAllowOptions);
            nRow.add(splitTunnelAllowOptionsForTCP);
            nRow.add(splitTunnelAllowOptionsForUDP);
            // Only the row is passed, with no name key, because the entity has a single parameter
            // list.
            addNewMeasure(nRow);

        } catch(Exception e){
            // Exceptions, such as a ClassCastException from an entry of another type, set
            // configError without being printed.
            configError = true;
        }
    }


    /**
     * getLongAsString method
     *
     * @param lLong Long
     * @return String
     */
    private String getLongAsString(Long lLong){
        // Returned unchanged for null, for negative values and after a caught exception.
        String lString = "-";
        try{
            // A null Long maps to -5 so that it fails the check below: 0 gives "0", and -1 gives
            // "-".
            long intVal = (lLong != null)? lLong.longValue(): -5;

            if(intVal >= 0){
                lString = intVal + "";
            }
        }catch(Exception e){
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);

        }
        return lString;
    }    


    /**
     * main method
     *
     * @param args String[]
     */
    public static void main(String args[]){
        // Runs one pass from the command line; computeMeasures ignores the empty Hashtable it is
        // given.
        CtxNsGWVPNParams_cf test = new CtxNsGWVPNParams_cf(args);
        test.computeMeasures(new Hashtable());
    }
}
