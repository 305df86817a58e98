/*
 * Turns the session actions cached for this entity into one measure row per action.
 * computeMeasures first calls collectMetrics(), which fills the inherited sessActionsHash. That
 * hash is keyed by reportingName, and each value is a Hashtable that maps an action name to a
 * 26-element ArrayList of raw values. Each list is normalised column by column: null or empty text
 * and null or negative numbers become "-", and the split-tunnel options array is joined into one
 * comma-separated string. The finished row goes to addNewMeasure under the action name, and
 * getLongAsString does every number conversion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class fetches Session Policy Action counters
 */
public class CtxNsGWSessActions_cf extends CtxNsConfigTestBase {

    /**
     * Passes the inherited measureCount back to setMeasureCount and sets the config-info flag to
     * true.
     */
    public CtxNsGWSessActions_cf(String args[]){
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    /**
     * computeMeasures method
     *
     * @param ht Hashtable
     */
    @Override
    public void computeMeasures(Hashtable ht){
        // Any exception is caught below, including a ClassCastException from a list entry of an
        // unexpected type. It is printed, configError is set and the loop stops, but rows already
        // handed to addNewMeasure stay.
        try{                    
            // Must run before the lookups below, which read the inherited sessActionsHash straight
            // after it.
            collectMetrics();
            // collectMetrics() fills the cached hashes; here we only copy from them into our local measure structure
            Hashtable sessActionHash = null;
            if(sessActionsHash != null && sessActionsHash.containsKey(reportingName)){
                sessActionHash = (Hashtable) sessActionsHash.get(reportingName); // get the hashtable of session actions for this entity
            }
            // A missing entity key and an empty table are treated alike: a message is printed,
            // nothing is added and configError is left unchanged.
            if(sessActionHash == null || sessActionHash.size() == 0){
                System.out.println("[" + entity + "] sessActionHash is null or sessActionHash Size is zero, So return!");
                return;
            }
                
            // Hashtable keys come out in no fixed order, so rows are added in hash order, not
            // sorted by name.
            Enumeration sessActionNames = sessActionHash.keys();
            while(sessActionNames.hasMoreElements()){
                String actionName = (String)sessActionNames.nextElement();
                ArrayList retList = (ArrayList) sessActionHash.get(actionName);
                // Lists shorter than 26 are skipped without a message because indices 0 to 25 are
                // all read below. Longer lists are accepted and their extra values are ignored.
                if(retList == null || retList.size() < 26){
                    continue;
                }
                String name = (String)retList.get(0);
                // Indices 1 and 2 hold Long values and go through getLongAsString. For example,
                // 1024 becomes "1024", while null or a negative value becomes "-".
                String actionType = getLongAsString((Long)retList.get(1));
                String effectiveBandwidth = getLongAsString((Long)retList.get(2));
                String clientlessVPNMode = (String)retList.get(3);
                String clientlessModeUrlParsing = (String)retList.get(4);
                String defaultAuthorizationAction = (String)retList.get(5);
                String allowedClientTypes = (String)retList.get(6);
                String simultaneousLogins = (String)retList.get(7);
                String sSO = (String)retList.get(8);
                String storeFQDN = (String)retList.get(9);
                String ssoCredential = (String)retList.get(10);
                String kCDAccount = (String)retList.get(11);
                String smartgroup = (String)retList.get(12);
                String userExpression = (String)retList.get(13);
                String passwdExpression = (String)retList.get(14);
                String nTDomain = (String)retList.get(15);
                String windowsClientType = (String)retList.get(16);
                String windowsAutoDownloadEXE = (String)retList.get(17);
                String windowsHideDesktop = (String)retList.get(18);
                String windowsStartup = (String)retList.get(19);
                String clientCleanupPrompts = (String)retList.get(20);

                // Every text column from here on follows the same rule: null or zero-length
                // becomes "-", so the row never carries null or empty text.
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

                // Indices 21 and 22 are numbers again. They are converted after the text columns
                // but still take their own positions in the row.
                String sso2TGT = getLongAsString((Long)retList.get(21));
                String sso2TimeoutVal = getLongAsString((Long)retList.get(22));

                // Join the non-empty options with commas; "-" if there are none
                String splitTunnelAllowOptions = "-";
                // Index 23 must be a String array, not a String; any other type throws
                // ClassCastException and ends the run through the catch. Example: {"A", "", null,
                // "B"} gives "A,B".
                String[] splitTunnelAllowOptionsList = (String[]) retList.get(23);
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


                String splitTunnelAllowOptionsForTCP = (String) retList.get(24);

                String splitTunnelAllowOptionsForUDP =(String) retList.get(25);

                // The empty if-branch keeps a non-empty value as read; only null or zero-length
                // TCP and UDP options become "-".
                if (splitTunnelAllowOptionsForTCP != null && 
                    splitTunnelAllowOptionsForTCP.length() > 0) {}else{
                    splitTunnelAllowOptionsForTCP = "-";
                }
                if (splitTunnelAllowOptionsForUDP != null && 
                    splitTunnelAllowOptionsForUDP.length() > 0) {}else{
                    splitTunnelAllowOptionsForUDP = "-";
                }

                // The row keeps the source order, 26 entries from indices 0 to 25, so each
                // position matches the same index in the cached list.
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
                // The row is labelled with the hash key, not with the name read from index 0.
                addNewMeasure(actionName, nRow);
            }
        } catch(Exception e){
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);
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
        // Starts as "-", which is what is returned for null, for negative values and after a
        // caught exception.
        String lString = "-";
        try{
            // A null Long maps to -5 so that it fails the non-negative check below. Examples: 42
            // gives "42", 0 gives "0", and -1 or null give "-".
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
        // Runs one pass from the command line; computeMeasures never reads the empty Hashtable it
        // is given.
        CtxNsGWSessActions_cf test = new CtxNsGWSessActions_cf(args);
        test.computeMeasures(new Hashtable());
    }
}
