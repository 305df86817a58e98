/*
 * Checks each device's installed apps against per-OS lists of required, suggested and blacklisted
 * apps. For each OS type it reports how many devices break each list. The constructor settles the
 * WSDL URL, either from a parameter or composed from an ini setting, the target host, the port and
 * the ssl flag, and derives a base URL from it. computeMeasures passes these and the credentials
 * to XDMGetDeviceBase, walks every device of every OS type, stores per-device detail rows in three
 * OS-keyed tables and adds one measure per OS. XDMAppsTest_DD reads those tables, and freeTest
 * swaps them for empty ones.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class XDMAppsTest extends GenericTest {
    /**
     * The fields declared at the bottom are initialised after super returns and before this body
     * runs, so the three detail tables already exist here; the ssl default of "true" is then
     * overwritten by the parameter value, which may be null.
     */
    public XDMAppsTest(String nrgs[]) {
        super(nrgs);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        ssl = getValueForParam("ssl");
        wsdlUrl = getValueForParam("WSDL_URL");
        // An empty URL, or the literal "null" or "none" in any case, triggers the fallback that
        // builds the URL from the ini path setting; if targetHost is also empty, wsdlUrl keeps
        // whatever the parameter gave, including null.
        if (wsdlUrl == null || wsdlUrl.length() == 0 || wsdlUrl.equalsIgnoreCase("null") || wsdlUrl.equalsIgnoreCase("none")) {
            IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
            String wsdl_url = iniFile.getValue("XenMobileFields", "wsdl_url");
            if (targetHost != null && targetHost.length() > 0) {
                if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
                    if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
                        portNo = "443";
                    }
                    wsdlUrl = "https://" + targetHost + ":" + portNo + "/" + wsdl_url;
                } else {
                    if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0) {
                        portNo = "80";
                    }
                    wsdlUrl = "http://" + targetHost + ":" + portNo + "/" + wsdl_url;
                }
            }
        }
        if (wsdlUrl != null) {
            wsdlUrl = wsdlUrl.trim();
            if (wsdlUrl.length() > 0) {
                int index = wsdlUrl.lastIndexOf('/');
                if (index < 0) {
                    index = wsdlUrl.lastIndexOf("\\");
                }
                if (index > 0) {
                    baseUrl = wsdlUrl.substring(0, index);
                } else {
                    baseUrl = wsdlUrl;
                }
            }
        } else {
            // A null URL is only logged; baseUrl stays "", and computeMeasures still passes both
            // values to XDMGetURLTest.
            logToErrorFile(entity, "Error", "WSDL URL is not valid");
        }
    }

    /**
     * Rows are only ever added to the three detail tables here; they persist across calls until
     * freeTest replaces the tables.
     */
    @Override
    public void computeMeasures(java.util.Hashtable measureTable) {
        HashSet fullTableAppSet = new HashSet();
        try {
            // A new XDMGetDeviceBase is built on every call; groups and app data are fetched only
            // when XDMGetURLTest returns true, otherwise this cycle reports nothing.
            getDeviceBaseObj = new XDMGetDeviceBase();
            boolean isWsdlUrlPresent = getDeviceBaseObj.XDMGetURLTest(wsdlUrl, userName, passWord, baseUrl);
            if (isWsdlUrlPresent) {

                Set groupSet = getDeviceBaseObj.getGroup(baseUrl, userName, passWord);

                Hashtable appHashTable = getDeviceBaseObj.getApplicationHash(groupSet, baseUrl, userName, passWord);

                // A null or empty result ends the cycle without measures. Each of the five lookups
                // below is a cast on a key of this table, and a missing key gives null; a null
                // osSet makes the ArrayList copy throw, and the outer catch logs it.
                if (appHashTable != null && appHashTable.size() > 0) {

                    Hashtable softwareHash = (Hashtable) appHashTable.get("softwareHash"); //ArrayList of apps installed on devices
                    Hashtable tableHash = (Hashtable) appHashTable.get("tableHash"); //ArrayList<HashSet<blacklistedApps>, HashSet<suggestedApps>, HashSet<requiredApps>> of OSvsApps
                    Hashtable mainHash = (Hashtable) appHashTable.get("mainHash"); //ArrayList<mainInfo> of devices as Key
                    Hashtable OStoDeviceHash = (Hashtable) appHashTable.get("osToDevice"); // ArrayList<Devices of a specific OSType
                    Set osListSet = (Set) appHashTable.get("osSet");

                    // Counters are kept as strings per OS type and parsed back for each increment.
                    // Each one counts devices, not apps, so a device missing three required apps
                    // adds 1.
                    Hashtable DD_RequiredApps_Count_ht = new Hashtable(); //OSvsCount of non required row
                    Hashtable DD_BlackApp_Count_ht = new Hashtable(); //OSvsCount of blackListed app on row
                    Hashtable DD_SuggestedApp_Count_ht = new Hashtable(); //OSvsCount of non suggested row

                    // Copying the set into a list fixes one iteration order, and both loops below
                    // use it.
                    ArrayList osSetList = new ArrayList(osListSet);
                    for (int k = 0; k < osSetList.size(); k++) {
                        // Each OS type has its own try, so a failure for one OS type is logged and
                        // the loop moves to the next. For example, a missing device list makes
                        // deviceId_Of_OSType.size() throw.
                        try {
                            String Ostype = (String) osSetList.get(k);
                            ArrayList deviceId_Of_OSType = (ArrayList) OStoDeviceHash.get(Ostype);
                            ArrayList oSTypeSet = (ArrayList) tableHash.get(Ostype);
                            // OS types with no entry, or an empty list, in tableHash get no rows
                            // and later report zeros.
                            if (oSTypeSet != null && oSTypeSet.size() > 0) {
                                // for each device of this OSType, we compare the list of applications required/suggested/black listed of device vs actual installed apps.
                                HashSet<String> requiredAppTableSet = null;
                                ArrayList requiredAppList = null;
                                // Position 2 holds required apps, 1 suggested and 0 blacklisted. A
                                // short list or a null set makes the copy throw, and the catch
                                // substitutes an empty list, so that category finds nothing for
                                // this OS.
                                try {
                                    requiredAppTableSet = (HashSet<String>) oSTypeSet.get(2);
                                    requiredAppList = new ArrayList(requiredAppTableSet);
                                } catch (Exception e) {
                                    requiredAppList = new ArrayList();
                                }
                                HashSet<String> suggestedAppTableSet = null;
                                ArrayList suggestedAppList = null;
                                try {
                                    suggestedAppTableSet = (HashSet) oSTypeSet.get(1);
                                    suggestedAppList = new ArrayList(suggestedAppTableSet);
                                } catch (Exception e) {
                                    suggestedAppList = new ArrayList();
                                }
                                HashSet<String> blackListAppTableSet = null;
                                ArrayList blackListAppList = null;
                                try {
                                    blackListAppTableSet = (HashSet) oSTypeSet.get(0);
                                    blackListAppList = new ArrayList(blackListAppTableSet);
                                } catch (Exception e) {
                                    blackListAppList = new ArrayList();
                                }

                                for (int i = 0; i < deviceId_Of_OSType.size(); i++) {
                                    String deviceId = (String) deviceId_Of_OSType.get(i);

                                    // get the list of applications for this device
                                    ArrayList appFullListOfDevice = (ArrayList) softwareHash.get(deviceId);

                                    // A device with no softwareHash entry gives a null installed
                                    // list; CompareArrayList then throws once there are required
                                    // apps, and the per-OS catch abandons the remaining devices of
                                    // this OS type.
                                    ArrayList notInstalledList = CompareArrayList(requiredAppList, appFullListOfDevice);
                                    if (notInstalledList != null && notInstalledList.size() > 0) {
                                        // A required row holds the device's main info, then the
                                        // missing required apps, then the full required list.
                                        ArrayList mainInfoList = new ArrayList();
                                        ArrayList mainInfo = (ArrayList) mainHash.get(deviceId);
                                        mainInfoList.add(mainInfo);
                                        mainInfoList.add(notInstalledList);
                                        mainInfoList.add(requiredAppList);
                                        ArrayList infoTable_DD_Table = new ArrayList();
                                        infoTable_DD_Table.add(mainInfoList);

                                        // The new row goes first and earlier rows are appended
                                        // after it, so the list ends up newest first: devices d1
                                        // then d2 give [d2 row, d1 row].
                                        if (ddRequiredHash.containsKey(Ostype)) {
                                            infoTable_DD_Table.addAll((ArrayList) ddRequiredHash.get(Ostype));
                                            ddRequiredHash.put(Ostype, infoTable_DD_Table);
                                        } else {
                                            ddRequiredHash.put(Ostype, infoTable_DD_Table);
                                        }

                                        // count per OS type
                                        double count = 0.0d;
                                        // Example: the first device missing an app stores "1"; the
                                        // second parses 1.0, increments it to 2.0 and stores
                                        // "2.0".
                                        if (DD_RequiredApps_Count_ht.containsKey(Ostype)) {
                                            count = Double.parseDouble((String) DD_RequiredApps_Count_ht.get(Ostype));
                                            count++;
                                            DD_RequiredApps_Count_ht.put(Ostype, count + "");
                                        } else {
                                            DD_RequiredApps_Count_ht.put(Ostype, "1");
                                        }
                                    }

                                    // suggested apps that are not installed
                                    ArrayList SuggestedNotInstalled = CompareArrayList(suggestedAppList, appFullListOfDevice);
                                    if (SuggestedNotInstalled != null && SuggestedNotInstalled.size() > 0) {
                                        // A suggested row holds main info, then the full suggested
                                        // list, then the missing suggested apps, so its last two
                                        // positions come in the opposite order to a required row.
                                        ArrayList mainInfoList = new ArrayList();
                                        ArrayList mainInfo = (ArrayList) mainHash.get(deviceId);
                                        mainInfoList.add(mainInfo);
                                        mainInfoList.add(suggestedAppList);
                                        mainInfoList.add(SuggestedNotInstalled);
                                        ArrayList infoTable_DD_Table = new ArrayList();
                                        infoTable_DD_Table.add(mainInfoList);

                                        if (ddSuggestHash.containsKey(Ostype)) {
                                            infoTable_DD_Table.addAll((ArrayList) ddSuggestHash.get(Ostype));
                                            ddSuggestHash.put(Ostype, infoTable_DD_Table);
                                        } else {
                                            ddSuggestHash.put(Ostype, infoTable_DD_Table);
                                        }

                                        // count per OS type
                                        double count = 0.0d;
                                        if (DD_SuggestedApp_Count_ht.containsKey(Ostype)) {
                                            count = Double.parseDouble((String) DD_SuggestedApp_Count_ht.get(Ostype));
                                            count++;
                                            DD_SuggestedApp_Count_ht.put(Ostype, count + "");
                                        } else {
                                            DD_SuggestedApp_Count_ht.put(Ostype, "1");
                                        }
                                    }

                                    // black listed apps that are installed
                                    ArrayList BlackListedApps = CompareArrayListBlackList(blackListAppList, appFullListOfDevice);
                                    if (BlackListedApps != null && BlackListedApps.size() > 0) {
                                        // A blacklist row holds main info, the full blacklist,
                                        // then the blacklisted apps that are actually installed.
                                        ArrayList mainInfoList = new ArrayList();
                                        ArrayList mainInfo = (ArrayList) mainHash.get(deviceId);
                                        mainInfoList.add(mainInfo);
                                        mainInfoList.add(blackListAppList);
                                        mainInfoList.add(BlackListedApps);
                                        ArrayList infoTable_DD_Table = new ArrayList();
                                        infoTable_DD_Table.add(mainInfoList);

                                        if (ddBlackHash.containsKey(Ostype)) {
                                            infoTable_DD_Table.addAll((ArrayList) ddBlackHash.get(Ostype));
                                            ddBlackHash.put(Ostype, infoTable_DD_Table);
                                        } else {
                                            ddBlackHash.put(Ostype, infoTable_DD_Table);
                                        }

                                        // count per OS type
                                        double count = 0.0d;
                                        if (DD_BlackApp_Count_ht.containsKey(Ostype)) {
                                            count = Double.parseDouble((String) DD_BlackApp_Count_ht.get(Ostype));
                                            count++;
                                            DD_BlackApp_Count_ht.put(Ostype, count + "");
                                        } else {
                                            DD_BlackApp_Count_ht.put(Ostype, "1");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            String err = EgInstallInfo.getStackTraceAsString(e);
                            logToErrorFile("Error", entity, err);
                        }
                    }
                    // One measure is added per OS type in osSet, including types with no matches,
                    // as [blacklisted devices, devices missing suggested apps, devices missing
                    // required apps]; any count with no counter stays 0.
                    for (int k = 0; k < osSetList.size(); k++) {
                        double DD_NotInstalledAppCount = 0;
                        double DD_SuggestedAppCount = 0;
                        double DD_BlackListedAppCount = 0;
                        String Ostype = (String) osSetList.get(k);
                        try {
                            if (DD_BlackApp_Count_ht != null && DD_BlackApp_Count_ht.containsKey(Ostype)) {
                                DD_BlackListedAppCount = Double.parseDouble((String) DD_BlackApp_Count_ht.get(Ostype));
                            }
                            if (DD_SuggestedApp_Count_ht != null && DD_SuggestedApp_Count_ht.containsKey(Ostype)) {
                                DD_SuggestedAppCount = Double.parseDouble((String) DD_SuggestedApp_Count_ht.get(Ostype));
                            }
                            if (DD_RequiredApps_Count_ht != null && DD_RequiredApps_Count_ht.containsKey(Ostype)) {
                                DD_NotInstalledAppCount = Double.parseDouble((String) DD_RequiredApps_Count_ht.get(Ostype));
                            }
                        } catch (Exception e) {
                            String err = EgInstallInfo.getStackTraceAsString(e);
                            logToErrorFile("Error", entity, err);
                        }
                        ArrayList mList = new ArrayList();
                        mList.add(new Double(DD_BlackListedAppCount));
                        mList.add(new Double(DD_SuggestedAppCount));
                        mList.add(new Double(DD_NotInstalledAppCount));
                        addNewMeasure(Ostype, mList);
                    }
                }
            }
        } catch (Exception e) {
            String err = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, err);
        }

    }

    /**
     * Returns, in the order of required, every entry absent from installed. Matching uses equals,
     * so it is exact and case-sensitive. Example: required [a, b, c] and installed [b] give [a,
     * c]. A null or empty required list gives an empty list.
     */
    public ArrayList CompareArrayList(ArrayList required, ArrayList installed) {
        ArrayList returnList = new ArrayList();
        if (required != null && required.size() > 0) {
            int required_size = required.size();
            for (int i = 0; i < required_size; i++) {
                String app = (String) required.get(i);
                if (installed.indexOf(app) == -1) {
                    returnList.add(app);
                }
            }
        }
        return returnList;
    }

    /**
     * Returns the entries of blackListApps that do appear in installedApps, in blacklist order:
     * [x, y] against installed [y, z] gives [y]. A null installedApps with a non-empty blacklist
     * throws NullPointerException.
     */
    public ArrayList CompareArrayListBlackList(ArrayList blackListApps, ArrayList installedApps) {
        ArrayList returnList = new ArrayList();
        if (blackListApps != null && blackListApps.size() > 0) {
            int blackList_size = blackListApps.size();
            for (int i = 0; i < blackList_size; i++) {
                String app = (String) blackListApps.get(i);
                if (installedApps.indexOf(app) != -1) {
                    returnList.add(app);
                }
            }
        }
        return returnList;
    }

    /**
     * Without this replacement, rows from earlier cycles stay in the tables and each new row is
     * prepended ahead of them.
     */
    @Override
    public void freeTest() {
        ddBlackHash = new Hashtable();
        ddSuggestHash = new Hashtable();
        ddRequiredHash = new Hashtable();
    }
    /**
     * Detail tables keyed by OS type. Each value is a list of three-element rows, read by
     * XDMAppsTest_DD for the matching measure.
     */
    Hashtable ddBlackHash = new Hashtable();
    Hashtable ddSuggestHash = new Hashtable();
    Hashtable ddRequiredHash = new Hashtable();
    String wsdlUrl = "";
    String userName = "";
    String passWord = "";
    String baseUrl = "";
    String ssl = "true";
    public XDMGetDeviceBase getDeviceBaseObj = null;
}// XDMAppsTest
