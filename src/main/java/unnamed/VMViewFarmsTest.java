/*
 * Computes one row of numeric measures per desktop group or farm from text lists fetched through
 * getData. It also keeps the session strings behind each count in public tables keyed by the same
 * name. computeMeasures takes one of two paths: when the "farm" list has entries it walks the
 * "Pools" list and builds rows for TerminalService pools from pool usage and app data, and
 * otherwise it builds one row per "rdsfarm" entry. Parsing helpers split strings separated by '#',
 * '~', ',', '^' and '!'. The session helpers fill private working lists that computeMeasures then
 * counts and stores. Those lists are shared state, so they must be renewed before each group's
 * helpers run and read before the next group starts.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Subclass of VMwareViewBase that relies on inherited members such as getData, computeValues,
 * addNewMeasure, measureCount, entity, previousHash and isDebugOn. Every computeMeasures call
 * starts from empty public tables, so after a run the tables describe only that run.
 */
public class VMViewFarmsTest extends VMwareViewBase {
    /**
     * Each public table is keyed by group or farm name and holds an ArrayList per key. In the farm
     * path this one is filled only when isShowRDS_DD is set, with the first field of each
     * registered desktop entry. In the rds path it gets a one-element list per farm.
     */
    public Hashtable totalDesktops_DD = new Hashtable();
    /**
     * Session tables hold the formatted session strings whose list sizes became the counts in the
     * row with the same key; the farm path stores them through getTotalSessions, the rds path
     * straight from the working lists.
     */
    public Hashtable remoteSessionHash_DD = new Hashtable();
    public Hashtable activeDesktopHash_DD = new Hashtable();
    public Hashtable inActiveDesktopHash_DD = new Hashtable();
    public Hashtable activeAppHash_DD = new Hashtable();
    public Hashtable inactiveAppHash_DD = new Hashtable();
    public Hashtable localSessionHash_DD = new Hashtable();
    /**
     * App names per pool group, rebuilt by getAppsForFarm in the farm path or getNewAppsForFarm in
     * the rds path; in the rds path it is the very table object that computeMeasures reads as
     * rdshostHash.
     */
    public Hashtable appPoolName_DD = new Hashtable();
    public Hashtable pcoipSessionHash_DD = new Hashtable();
    public Hashtable blastSessionHash_DD = new Hashtable();
    public Hashtable rdpSessionHash_DD = new Hashtable();
    /**
     * Filled only in the rds path, with the app list of each farm whose name appears as a pool
     * name in the rdsHostApps data.
     */
    public Hashtable totalRegApp_DD = new Hashtable();
    /**
     * Set in the constructor from the Show_RDS_host_dd parameter and read by
     * getTotalDestopRegisterd to decide whether totalDesktops_DD collects desktop entries.
     */
    public boolean isShowRDS_DD = false;

    /**
     * Working lists for the group or farm being processed. The session helpers append formatted
     * strings to them, and computeMeasures stores these same list objects in the public tables, so
     * each needs a fresh list before the next group or one group's sessions would also show under
     * another.
     */
    private ArrayList activeDesktop = new ArrayList();
    private ArrayList inActiveDesktop = new ArrayList();
    private ArrayList activeApp = new ArrayList();
    private ArrayList inActiveApp = new ArrayList();
    private ArrayList remoteSession = new ArrayList();
    private ArrayList localSession = new ArrayList();
    private ArrayList pcoipSession = new ArrayList();
    private ArrayList blastSession = new ArrayList();
    private ArrayList rdpSession = new ArrayList();
    /**
     * Every parsed session of the current rds farm, whatever its protocol or state; its size
     * becomes the farm's remote session count.
     */
    private ArrayList totRemote_list = new ArrayList();

    public VMViewFarmsTest(String arg[]) {
        super(arg);
        // measureCount also decides further down how many values each measure row carries.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // A nonblank value of true or yes, in any case, turns the flag on, any other nonblank
        // value turns it off, and a null or blank value leaves the default false.
        String showRdsFlag = getValueForParam("Show_RDS_host_dd");
        if ((showRdsFlag != null) && (showRdsFlag.trim().length() > 0)) {
            showRdsFlag = showRdsFlag.trim();
            if (showRdsFlag.equalsIgnoreCase("true") || showRdsFlag.equalsIgnoreCase("yes")) {
                isShowRDS_DD = true;
            } else {
                isShowRDS_DD = false;
            }
        }
    }

    /**
     * Replaces all twelve public tables with empty ones; the private working lists and
     * isShowRDS_DD are left as they are, since computeMeasures renews the lists itself before
     * using them.
     */
    @Override
    public void freeTest() {
        totalDesktops_DD = new Hashtable();
        remoteSessionHash_DD = new Hashtable();
        activeDesktopHash_DD = new Hashtable();
        inActiveDesktopHash_DD = new Hashtable();
        activeAppHash_DD = new Hashtable();
        inactiveAppHash_DD = new Hashtable();
        localSessionHash_DD = new Hashtable();
        appPoolName_DD = new Hashtable();
        pcoipSessionHash_DD = new Hashtable();
        blastSessionHash_DD = new Hashtable();
        rdpSessionHash_DD = new Hashtable();
        totalRegApp_DD = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable measures) {
        // enablePool and latency start at -5, the value a row carries when nothing parsed sets
        // them; the count variables start at 0.
        double enablePool = -5.0;
        double latency = -5.0;
        double totalDesktops = 0;
        double totalApps = 0;
        double disconnectdDesktop = -5.0;
        double localSession_l = 0;
        double remoteSession_l = 0;
        double activeDesktop_l = 0;
        double disconnectdDesktop_l = 0;
        double activeApp_l = 0;
        double disconnectdApp_l = 0;
        double pcoipSession_l = 0;
        double blastSession_l = 0;
        double rdpSession_l = 0;
        // The tables are emptied before any parsing because getTotalDestopRegisterd,
        // getAppsForFarm and the session helpers add to them during this run.
        totalDesktops_DD = new Hashtable();
        remoteSessionHash_DD = new Hashtable();
        activeDesktopHash_DD = new Hashtable();
        inActiveDesktopHash_DD = new Hashtable();
        activeAppHash_DD = new Hashtable();
        inactiveAppHash_DD = new Hashtable();
        localSessionHash_DD = new Hashtable();
        appPoolName_DD = new Hashtable();
        pcoipSessionHash_DD = new Hashtable();
        blastSessionHash_DD = new Hashtable();
        rdpSessionHash_DD = new Hashtable();
        totalRegApp_DD = new Hashtable();

        // Stays empty unless the rds path finds rdsHostApps data.
        Hashtable rdshostHash = new Hashtable();
        // Filled from previousHash under the key PreviousSessions:<reportingName> when that key is
        // present; getNewTotalSessions looks disconnected sessions up in it to take their
        // protocol.
        Hashtable previousRemotesHash = new Hashtable();
        try {
            computeValues();
            ArrayList farmList = getData("farm");
            ArrayList rdsFarmList = getData("rdsfarm");
            // The run ends without rows only when both lists are null or empty; when farm has
            // entries the rds branch below is never taken, even if rdsfarm has entries too.
            if (((farmList == null) || (farmList.size() == 0)) && ((rdsFarmList == null) || (rdsFarmList.size() == 0))) {
                System.err.println("There is no farms in the connection server so it will return !!!");
                return;
            }
            // Fetched once here because both paths read pool usage from it.
            ArrayList poolUseList = getData("PoolsUsage");
            Hashtable remoteSessionHash = null;
            Hashtable localSessionHash = null;
            if (previousHash != null && previousHash.containsKey("PreviousSessions:" + reportingName)) {
                previousRemotesHash = (Hashtable) previousHash.get("PreviousSessions:" + reportingName);
            }
            if ((farmList != null) && (farmList.size() > 0)) {
                ArrayList poolsList = getData("Pools");
                if (isDebugOn) System.out.println("[" + entity + "] pool resultList : " + poolsList);
                // Without pool data the farm path adds no rows at all.
                if ((poolsList == null || poolsList.size() == 0)) {
                    return;
                }
                ArrayList rdsAppsList = getData("rdsApps");
                if (isDebugOn) System.out.println("[" + entity + "]  poolUseList :" + poolUseList);
                if (isDebugOn) System.out.println("[" + entity + "]  farmList :" + farmList);
                if (isDebugOn) System.out.println("[" + entity + "]  rdsApps :" + rdsAppsList);
                // remoteSessionHash and localSessionHash stay null when there is no usage data,
                // which makes the getTotalSessions calls below skip and leaves the session tables
                // without entries for the group.
                if ((poolUseList != null) && (poolUseList.size() > 0)) {
                    remoteSessionHash = getPoolUsageMeasures(poolUseList, "remotesessions starts");
                    localSessionHash = getPoolUsageMeasures(poolUseList, "localsessions starts");
                }
                // appPoolName_DD must be filled here, before the pool loop, because each group's
                // app count is read from it.
                if ((rdsAppsList != null) && (rdsAppsList.size() > 0)) {
                    getAppsForFarm(rdsAppsList);
                }
                // Each Pools entry is handled in order and skipped silently if it is blank or has
                // too few fields; only TerminalService pools produce rows, one for each group name
                // found in their registered desktop data.
                for (int poolCount = 0, poolLen = poolsList.size(); poolCount < poolLen; poolCount++) {
                    totalDesktops = 0;
                    totalApps = 0;
                    localSession_l = 0;
                    remoteSession_l = 0;
                    activeDesktop_l = 0;
                    disconnectdDesktop_l = 0;
                    activeApp_l = 0;
                    disconnectdApp_l = 0;
                    newSessionLists();
                    totRemote_list = new ArrayList();
                    String poolData = (String) poolsList.get(poolCount);

                    if ((poolData == null) || (poolData.length() == 0)) continue;
                    poolData = poolData.trim();
                    // StringTokenizer treats each of '*' and '%' as a separator and drops empty
                    // pieces, so "a*%*b*%*c" splits into a, b and c; the first piece holds the
                    // pool's '#' fields and the third the registered desktop data.
                    StringTokenizer poolDataToken = new StringTokenizer(poolData, "*%*");
                    if (poolDataToken.countTokens() < 3) continue;
                    String poolDataValue = poolDataToken.nextToken();
                    String desktopRegiteredVal = poolDataToken.nextToken();
                    // The second piece is read and then overwritten, so desktopRegiteredVal ends
                    // up holding the third piece.
                    desktopRegiteredVal = poolDataToken.nextToken();
                    if ((poolDataValue == null) || (poolDataValue.length() == 0)) continue;
                    poolDataValue = poolDataValue.trim();
                    StringTokenizer strToken = new StringTokenizer(poolDataValue, "#");
                    // The pool type is the fifth '#' field; at least seven fields are required
                    // even though only five are read.
                    if (strToken.countTokens() < 7) continue;
                    strToken.nextToken();
                    strToken.nextToken();
                    strToken.nextToken();
                    strToken.nextToken();
                    String poolType = strToken.nextToken();
                    if ((poolType == null) || (poolType.length() == 0)) continue;
                    poolType = poolType.trim();
                    // The type check ignores case; pools of any other type are parsed this far and
                    // then passed over.
                    if (poolType.equalsIgnoreCase("TerminalService")) {
                        if (poolType.equalsIgnoreCase("-")) continue;
                        // formHash maps each group name to its "desktopType~sessionSupport"
                        // entries, and each key below yields one row.
                        Hashtable formHash = getTotalDestopRegisterd(desktopRegiteredVal);
                        if ((formHash == null) || (formHash.size() == 0)) continue;
                        for (Enumeration poolEnum = formHash.keys(); poolEnum.hasMoreElements();) {
                            String infoName = (String) poolEnum.nextElement();
                            if ((infoName == null) || (infoName.length() == 0)) continue;
                            infoName = infoName.trim();
                            ArrayList poolArrayList = (ArrayList) formHash.get(infoName);
                            if ((poolArrayList == null) || (poolArrayList.size() == 0)) continue;
                            // totalApps and the working lists are reset per group so that session
                            // strings do not carry over between groups of the same pool.
                            totalApps = 0;
                            newSessionLists();
                            // Each entry stands for one registered desktop, so three entries under
                            // a group give a desktop total of 3.
                            totalDesktops = poolArrayList.size();
                            // The remote call runs first and the local call second, both appending
                            // to the same working lists; only remoteSession and localSession are
                            // kept apart by mode, while the protocol and active or disconnected
                            // lists gather sessions from both calls.
                            if ((remoteSessionHash != null) && (remoteSessionHash.size() > 0)) {
                                getTotalSessions(poolArrayList, remoteSessionHash, "Remote", infoName);
                            }
                            if ((localSessionHash != null) && (localSessionHash.size() > 0)) {
                                getTotalSessions(poolArrayList, localSessionHash, "Local", infoName);
                            }
                            // These lookups read back what getTotalSessions just stored under
                            // infoName and turn each list into a count.
                            if ((localSessionHash_DD != null) && (localSessionHash_DD.size() > 0))
                                if (localSessionHash_DD.containsKey(infoName)) {
                                    ArrayList localSessionList = (ArrayList) localSessionHash_DD.get(infoName);
                                    if (localSessionList != null) {
                                        localSession_l = localSessionList.size();
                                    }
                                }
                            if ((remoteSessionHash_DD != null) && (remoteSessionHash_DD.size() > 0))
                                if (remoteSessionHash_DD.containsKey(infoName)) {
                                    ArrayList remoteList = (ArrayList) remoteSessionHash_DD.get(infoName);
                                    if (remoteList != null) {
                                        remoteSession_l = remoteList.size();
                                    }
                                }
                            if ((activeDesktopHash_DD != null) && (activeDesktopHash_DD.size() > 0))
                                if (activeDesktopHash_DD.containsKey(infoName)) {
                                    ArrayList activeDesktopList = (ArrayList) activeDesktopHash_DD.get(infoName);
                                    if (activeDesktopList != null) {
                                        activeDesktop_l = activeDesktopList.size();
                                    }
                                }
                            if ((inActiveDesktopHash_DD != null) && (inActiveDesktopHash_DD.size() > 0))
                                if (inActiveDesktopHash_DD.containsKey(infoName)) {
                                    ArrayList inActiveDesktopList = (ArrayList) inActiveDesktopHash_DD.get(infoName);
                                    if (inActiveDesktopList != null) {
                                        disconnectdDesktop_l = inActiveDesktopList.size();
                                    }
                                }
                            if ((activeAppHash_DD != null) && (activeAppHash_DD.size() > 0))
                                if (activeAppHash_DD.containsKey(infoName)) {
                                    ArrayList activeAppList = (ArrayList) activeAppHash_DD.get(infoName);
                                    if (activeAppList != null) {
                                        activeApp_l = activeAppList.size();
                                    }
                                }
                            if ((inactiveAppHash_DD != null) && (inactiveAppHash_DD.size() > 0))
                                if (inactiveAppHash_DD.containsKey(infoName)) {
                                    ArrayList inactiveAppList = (ArrayList) inactiveAppHash_DD.get(infoName);
                                    if (inactiveAppList != null) {
                                        disconnectdApp_l = inactiveAppList.size();
                                    }
                                }
                            if ((appPoolName_DD != null) && (appPoolName_DD.size() > 0))
                                if (appPoolName_DD.containsKey(infoName)) {
                                    ArrayList appsList = (ArrayList) appPoolName_DD.get(infoName);
                                    if (appsList != null) {
                                        totalApps = appsList.size();
                                    }
                                }
                            if ((pcoipSessionHash_DD != null) && (pcoipSessionHash_DD.size() > 0))
                                if (pcoipSessionHash_DD.containsKey(infoName)) {
                                    ArrayList pcoipList = (ArrayList) pcoipSessionHash_DD.get(infoName);
                                    if (pcoipList != null) {
                                        pcoipSession_l = pcoipList.size();
                                    }
                                }
                            if ((blastSessionHash_DD != null) && (blastSessionHash_DD.size() > 0))
                                if (blastSessionHash_DD.containsKey(infoName)) {
                                    ArrayList blastList = (ArrayList) blastSessionHash_DD.get(infoName);
                                    if (blastList != null) {
                                        blastSession_l = blastList.size();
                                    }
                                }
                            if ((rdpSessionHash_DD != null) && (rdpSessionHash_DD.size() > 0))
                                if (rdpSessionHash_DD.containsKey(infoName)) {
                                    ArrayList rdpList = (ArrayList) rdpSessionHash_DD.get(infoName);
                                    if (rdpList != null) {
                                        rdpSession_l = rdpList.size();
                                    }
                                }
                            // A group with no local sessions reports -5 rather than 0 in this
                            // column.
                            if (localSession_l == 0) localSession_l = -5;

                            // The enable map is rebuilt from farmList for every group; a value of
                            // "0" gives 0, "1" gives 1, and any other value leaves enablePool as
                            // it was.
                            Hashtable farmEnableHash = getFarmEnabled(farmList);
                            if ((farmEnableHash != null) && (farmEnableHash.size() > 0)) {
                                if (farmEnableHash.containsKey(infoName)) {
                                    String enableinfoValue = (String) farmEnableHash.get(infoName);
                                    if ((enableinfoValue != null) && (enableinfoValue.length() > 0)) {
                                        enableinfoValue = enableinfoValue.trim();
                                        if (enableinfoValue.equalsIgnoreCase("0"))
                                            enablePool = 0;
                                        else if (enableinfoValue.equalsIgnoreCase("1"))
                                            enablePool = 1;
                                    }
                                }
                            }
                            String poolArrayData = "";
                            String protocol_value = "";
                            // latency stays -5 until a "~"-split entry is found; the second fields
                            // of this group's entries are then summed, e.g. 2 + 3 gives 5.
                            latency = -5.0;
                            boolean latencyFound = false;
                            for (int in = 0; in < totalDesktops; in++) {
                                poolArrayData = (String) poolArrayList.get(in);
                                if ((poolArrayData == null) || (poolArrayData.length() == 0)) continue;
                                poolArrayData = poolArrayData.trim();
                                StringTokenizer sToken = new StringTokenizer(poolArrayData, "~");
                                if (sToken.countTokens() >= 2) {
                                    sToken.nextToken();
                                    protocol_value = sToken.nextToken();
                                    protocol_value = protocol_value.trim();
                                    if (!latencyFound) {
                                        latency = 0;
                                        latencyFound = true;
                                    }
                                    latency += EgLangInfo.getDoubleValue(protocol_value);
                                }
                            }

                            // The first eight values always come in this order: desktops, apps,
                            // local sessions, remote sessions, active desktops, disconnected
                            // desktops, active apps, disconnected apps.
                            ArrayList formFeedData = new ArrayList();
                            formFeedData.add(new Double(totalDesktops));
                            formFeedData.add(new Double(totalApps));
                            formFeedData.add(new Double(localSession_l));
                            formFeedData.add(new Double(remoteSession_l));
                            formFeedData.add(new Double(activeDesktop_l));
                            formFeedData.add(new Double(disconnectdDesktop_l));
                            formFeedData.add(new Double(activeApp_l));
                            formFeedData.add(new Double(disconnectdApp_l));

                            // measureCount sets the row length: 8 or more adds the enable state
                            // and latency, above 10 adds the PCoIP and Blast counts, and above 12
                            // adds the RDP count, so measureCount 9 gives 10 values and 13 gives
                            // 13.
                            if (measureCount >= 8) {
                                formFeedData.add(new Double(enablePool));
                                formFeedData.add(new Double(latency));
                            }
                            if (measureCount > 10) {
                                formFeedData.add(new Double(pcoipSession_l));
                                formFeedData.add(new Double(blastSession_l));
                            }
                            if (measureCount > 12) {
                                formFeedData.add(new Double(rdpSession_l));
                            }
                            if (isDebugOn)
                                System.out.println("infoValue ->" + infoName + " measureList ->" + formFeedData);
                            // The row goes to addNewMeasure under the group name, so two pools
                            // that share a group name lead to two calls with the same name.
                            addNewMeasure(infoName, formFeedData);
                        }
                    }

                }
            } else if ((rdsFarmList != null) && (rdsFarmList.size() > 0)) {
                // Reached only when farm is null or empty and rdsfarm has entries; here sessions
                // are keyed by a client field and apps by the plain pool name, unlike the farm
                // path.
                System.out.println("[VMViewFarmsTest] rdsfarmList --> " + rdsFarmList);
                String infoValue = "";
                ArrayList infoArray = new ArrayList();
                if ((poolUseList != null) && (poolUseList.size() > 0))
                    remoteSessionHash = getNewPoolUsageMeasures(poolUseList, "remotesessions starts");
                ArrayList rdsHostAppList = getData("rdsHostApps");
                // getNewAppsForFarm returns appPoolName_DD itself, so rdshostHash and that table
                // are the same object.
                if ((rdsHostAppList != null) && (rdsHostAppList.size() > 0))
                    rdshostHash = getNewAppsForFarm(rdsHostAppList);
                // All counts and working lists are reset at the top of each farm, before any skip,
                // so a skipped entry leaves nothing behind for the next farm.
                for (int infoCount = 0, infoLength = rdsFarmList.size(); infoCount < infoLength; infoCount++) {
                    totalApps = 0;
                    remoteSession_l = 0;
                    activeDesktop_l = 0;
                    disconnectdDesktop_l = 0;
                    activeApp_l = 0;
                    disconnectdApp_l = 0;
                    pcoipSession_l = 0;
                    blastSession_l = 0;
                    rdpSession_l = 0;
                    activeDesktop = new ArrayList();
                    inActiveDesktop = new ArrayList();
                    activeApp = new ArrayList();
                    inActiveApp = new ArrayList();
                    pcoipSession = new ArrayList();
                    blastSession = new ArrayList();
                    rdpSession = new ArrayList();
                    totRemote_list = new ArrayList();

                    ArrayList infoData = new ArrayList();
                    remoteSession = new ArrayList();
                    infoValue = (String) rdsFarmList.get(infoCount);
                    if ((infoValue == null) || (infoValue.trim().length() == 0)) continue;
                    infoValue = infoValue.trim();
                    // At least eleven '#' fields are needed: the first is the farm name, the
                    // fourth the value matched against session client fields, the tenth the enable
                    // flag and the eleventh the latency, with the rest skipped. StringTokenizer
                    // drops empty fields, so an empty field would shift every later position.
                    StringTokenizer rdsFarmToken = new StringTokenizer(infoValue, "#");
                    if (rdsFarmToken.countTokens() < 11) {
                        System.out.println("[VMViewFarmsTest] If token count is less than 11. so it will continue ");
                        continue;
                    }
                    String farmName = rdsFarmToken.nextToken();
                    if ((farmName == null) || (farmName.trim().length() == 0)) {
                        System.out.println("[ " + entity + " ] farm name is empty. so it will return for line =>" + infoValue);
                        continue;
                    }
                    rdsFarmToken.nextToken();
                    rdsFarmToken.nextToken();
                    String desktopInfoValue = rdsFarmToken.nextToken();
                    rdsFarmToken.nextToken();
                    rdsFarmToken.nextToken();
                    rdsFarmToken.nextToken();
                    rdsFarmToken.nextToken();
                    rdsFarmToken.nextToken();
                    String enablePr = rdsFarmToken.nextToken();
                    String latencypr = rdsFarmToken.nextToken();
                    String protocol = "-";
                    // A flag of True, in any case, gives enablePool 0 and any other value gives 1.
                    if ((enablePr != null) && (enablePr.length() > 0)) {
                        enablePr = enablePr.trim();
                        if (enablePr.trim().equalsIgnoreCase("True")) enablePool = 0;
                        else enablePool = 1;
                    }
                    if ((latencypr != null) && (latencypr.length() > 0)) {
                        latencypr = latencypr.trim();
                        // Latency comes straight from the eleventh field through
                        // EgLangInfo.getDoubleValue, with no summing as in the farm path.
                        latency = EgLangInfo.getDoubleValue(latencypr);
                    }
                    if ((desktopInfoValue != null) && (desktopInfoValue.trim().length() > 0)) {
                        desktopInfoValue = desktopInfoValue.trim();
                        // Fills totRemote_list and the protocol and state lists for this farm from
                        // the sessions whose client field equals this value.
                        getNewTotalSessions(desktopInfoValue, farmName, remoteSessionHash, previousRemotesHash);

                    }

                    // infoData always holds exactly this one value, so totalDesktops is 1 for
                    // every farm that gets this far.
                    infoData.add(desktopInfoValue);
                    if ((infoData != null) && (infoData.size() > 0)) {
                        totalDesktops = infoData.size();
                        totalDesktops_DD.put(farmName, infoData);
                    }
                    // Only farms whose name appears as a pool name in rdsHostApps get an app
                    // count; the others report 0.
                    if ((rdshostHash != null) && (rdshostHash.size() > 0)) {
                        if (rdshostHash.containsKey(farmName)) {
                            ArrayList appsArray = (ArrayList) rdshostHash.get(farmName);
                            if ((appsArray != null)) {
                                totalApps = appsArray.size();
                                totalRegApp_DD.put(farmName, appsArray);
                            }
                        }
                    }
                    // Each list is stored in its table only when it has entries, so a farm without
                    // such sessions has no key there and reports 0.
                    if ((activeDesktop != null) && (activeDesktop.size() > 0)) {
                        activeDesktop_l = activeDesktop.size();
                        activeDesktopHash_DD.put(farmName, activeDesktop);
                    }
                    if ((inActiveDesktop != null) && (inActiveDesktop.size() > 0)) {
                        disconnectdDesktop_l = inActiveDesktop.size();
                        inActiveDesktopHash_DD.put(farmName, inActiveDesktop);
                    }
                    if ((activeApp != null) && (activeApp.size() > 0)) {
                        activeApp_l = activeApp.size();
                        activeAppHash_DD.put(farmName, activeApp);
                    }
                    if ((inActiveApp != null) && (inActiveApp.size() > 0)) {
                        disconnectdApp_l = inActiveApp.size();
                        inactiveAppHash_DD.put(farmName, inActiveApp);
                    }
                    if ((pcoipSession != null) && (pcoipSession.size() > 0)) {
                        pcoipSession_l = pcoipSession.size();
                        pcoipSessionHash_DD.put(farmName, pcoipSession);
                    }
                    if ((blastSession != null) && (blastSession.size() > 0)) {
                        blastSession_l = blastSession.size();
                        blastSessionHash_DD.put(farmName, blastSession);
                    }
                    if ((rdpSession != null) && (rdpSession.size() > 0)) {
                        rdpSession_l = rdpSession.size();
                        rdpSessionHash_DD.put(farmName, rdpSession);
                    }
                    if ((totRemote_list != null) && (totRemote_list.size() > 0)) {
                        remoteSession_l = totRemote_list.size();
                        remoteSessionHash_DD.put(farmName, totRemote_list);
                    }
                    ArrayList formFeedData = new ArrayList();
                    formFeedData.add(new Double(totalDesktops));
                    formFeedData.add(new Double(totalApps));
                    // The local session column is always -5 in this path.
                    formFeedData.add(new Double(-5.0));
                    formFeedData.add(new Double(remoteSession_l));
                    formFeedData.add(new Double(activeDesktop_l));
                    formFeedData.add(new Double(disconnectdDesktop_l));
                    formFeedData.add(new Double(activeApp_l));
                    formFeedData.add(new Double(disconnectdApp_l));

                    if (measureCount >= 8) {
                        formFeedData.add(new Double(enablePool));
                        formFeedData.add(new Double(latency));
                    }

                    if (measureCount > 10) {
                        formFeedData.add(new Double(pcoipSession_l));
                        formFeedData.add(new Double(blastSession_l));
                    }
                    if (measureCount > 12) {
                        formFeedData.add(new Double(rdpSession_l));
                    }
                    if (isDebugOn)
                        System.out.println("[VMViewFarmsTest] farm_name ->" + farmName + " measureList ->" + formFeedData);
                    // One row is added per farm entry, keyed by the farm name from the first
                    // field.
                    addNewMeasure(farmName, formFeedData);

                }
            }
        } catch (Exception e) {
            // Any exception ends the whole pass: the loop stops at the failing entry, later
            // entries get no row, and the stack trace goes to logToErrorFile.
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
    }

    /** Gives every per-group session list a new empty list. */
    private void newSessionLists() {
        // totRemote_list is not renewed here; computeMeasures renews it itself where it is needed.
        activeDesktop = new ArrayList();
        inActiveDesktop = new ArrayList();
        activeApp = new ArrayList();
        inActiveApp = new ArrayList();
        pcoipSession = new ArrayList();
        blastSession = new ArrayList();
        rdpSession = new ArrayList();
        remoteSession = new ArrayList();
        localSession = new ArrayList();
    }

    /**
     * Maps the first '#' field of each farm entry to its second, so "grp1#1#x" gives grp1 mapped
     * to "1". Entries with fewer than two fields are skipped, a later entry with the same first
     * field overwrites an earlier one, and an exception stops the loop but still returns the
     * partial map.
     */
    private Hashtable getFarmEnabled(ArrayList farmInfoList) {
        Hashtable formHash = new Hashtable();
        try {
            if (isDebugOn) System.out.println("[" + entity + "]  farmList :" + farmInfoList);
            if ((farmInfoList != null) && (farmInfoList.size() > 0)) {
                for (int farmCount = 0, farmLen = farmInfoList.size(); farmCount < farmLen; farmCount++) {
                    String farmData = (String) farmInfoList.get(farmCount);
                    if ((farmData == null) || (farmData.length() == 0)) continue;
                    farmData = farmData.trim();
                    StringTokenizer strToken = new StringTokenizer(farmData, "#");
                    if (strToken.countTokens() >= 2) {
                        formHash.put(strToken.nextToken(), strToken.nextToken());
                    }
                }
            }
            if (isDebugOn) System.out.println("[" + entity + "] formHash ->" + formHash);
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
        return formHash;
    }

    /**
     * Rebuilds appPoolName_DD from rdsApps entries. The first '#' field is the app name and the
     * second, reduced by getPoolGrpName, is the group it is filed under, so "app1#cn=grp1,ou=x"
     * adds app1 to grp1. Duplicate names are kept, so a list's size counts entries rather than
     * distinct apps.
     */
    private void getAppsForFarm(ArrayList poolList) {
        appPoolName_DD = new Hashtable();
        try {
            for (int i = 0, size = poolList.size(); i < size; i++) {
                String poolValue = (String) poolList.get(i);
                if ((poolValue == null) || (poolValue.length() == 0)) continue;
                poolValue = poolValue.trim();
                StringTokenizer idtoken = new StringTokenizer(poolValue, "#");
                if (idtoken.countTokens() >= 2) {
                    String appName = idtoken.nextToken();
                    String poolName = idtoken.nextToken();
                    if ((poolName == null) || (poolName.length() == 0)) continue;
                    poolName = poolName.trim();
                    // A pool name whose first comma piece has no '=' past position 0 reduces to
                    // the empty string, and its apps are filed under that empty key.
                    poolName = getPoolGrpName(poolName);
                    ArrayList poolArray = null;

                    if ((appPoolName_DD != null) && (appPoolName_DD.size() > 0)) {
                        if (appPoolName_DD.containsKey(poolName)) {
                            poolArray = (ArrayList) appPoolName_DD.get(poolName);
                            if ((poolArray == null) || (poolArray.size() == 0)) {
                                poolArray = new ArrayList();
                            }
                            poolArray.add(appName);
                            appPoolName_DD.put(poolName, poolArray);
                        } else {
                            poolArray = new ArrayList();
                            poolArray.add(appName);
                            appPoolName_DD.put(poolName, poolArray);
                        }
                    } else {
                        poolArray = new ArrayList();
                        poolArray.add(appName);
                        appPoolName_DD.put(poolName, poolArray);
                    }
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
    }

    /**
     * Groups apps the same way as getAppsForFarm, but entries need five '#' fields, blank names
     * and the pool name - are skipped, and the pool name is only trimmed, not reduced. It returns
     * the table it filled, which is appPoolName_DD itself.
     */
    private Hashtable getNewAppsForFarm(ArrayList poolList) {
        appPoolName_DD = new Hashtable();
        try {
            for (int i = 0, size = poolList.size(); i < size; i++) {
                String poolValue = (String) poolList.get(i);
                if ((poolValue == null) || (poolValue.length() == 0)) continue;
                poolValue = poolValue.trim();
                StringTokenizer idtoken = new StringTokenizer(poolValue, "#");
                if (idtoken.countTokens() >= 5) {
                    String appName = idtoken.nextToken();
                    if ((appName == null) || (appName.trim().length() == 0)) continue;
                    appName = appName.trim();
                    String poolName = idtoken.nextToken();
                    if ((poolName == null) || (poolName.trim().length() == 0)) continue;
                    poolName = poolName.trim();
                    if (poolName.equalsIgnoreCase("-")) continue;
                    ArrayList poolArray = null;
                    if ((appPoolName_DD != null) && (appPoolName_DD.size() > 0)) {
                        if (appPoolName_DD.containsKey(poolName)) {
                            poolArray = (ArrayList) appPoolName_DD.get(poolName);
                            if ((poolArray == null) || (poolArray.size() == 0)) {
                                poolArray = new ArrayList();
                            }
                            poolArray.add(appName);
                            appPoolName_DD.put(poolName, poolArray);
                        } else {
                            poolArray = new ArrayList();
                            poolArray.add(appName);
                            appPoolName_DD.put(poolName, poolArray);
                        }
                    } else {
                        poolArray = new ArrayList();
                        poolArray.add(appName);
                        appPoolName_DD.put(poolName, poolArray);
                    }
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
        System.out.println("[" + entity + "] appPoolName_DD  =>" + appPoolName_DD);
        return appPoolName_DD;

    }

    /**
     * For each desktop entry, the part before the first '~' is looked up in sessionHash, and every
     * session stored under that key is parsed, reformatted and sorted into the working lists. At
     * the end the lists are put into the nine session tables under infoName, replacing whatever
     * was stored there for that name before.
     */
    private void getTotalSessions(ArrayList desktopList, Hashtable sessionHash, String mode, String infoName) {
        try {
            for (int i = 0, size = desktopList.size(); i < size; i++) {
                String value = "";
                String desktopData = (String) desktopList.get(i);
                if ((desktopData == null) || (desktopData.length() == 0)) continue;
                desktopData = desktopData.trim();
                StringTokenizer idToken = new StringTokenizer(desktopData, "~");
                // An entry without a '~' leaves value empty and is skipped.
                if (idToken.countTokens() >= 2) {
                    value = idToken.nextToken();
                    idToken.nextToken();
                }
                if ((value == null) || (value.length() == 0)) continue;
                value = value.trim();
                if ((sessionHash != null) && (sessionHash.size() > 0)) {
                    if (sessionHash.containsKey(value)) {
                        ArrayList sessionsList = (ArrayList) sessionHash.get(value);
                        if (sessionsList == null || sessionsList.size() == 0) continue;
                        for (int sInt = 0, sLen = sessionsList.size(); sInt < sLen; sInt++) {
                            String sessionData = (String) sessionsList.get(sInt);
                            if ((sessionData == null) || (sessionData.length() == 0)) continue;
                            StringTokenizer readToke = new StringTokenizer(sessionData, "#");
                            // Eight '#' fields are required, read in order as user, desktop name,
                            // start, end, state, status, protocol and resource type; a user of -
                            // skips the session.
                            if (readToke.countTokens() < 8) continue;
                            String userName = readToke.nextToken();
                            if ((userName == null) || (userName.length() == 0) || (userName.equals("-")))
                                continue;
                            userName = userName.trim();
                            // shorten "domain.suffix\\user" to "domain\\user"
                            String domain = "";
                            String username = "";
                            if (userName.indexOf("\\") > -1) {
                                int index = userName.indexOf("\\");
                                domain = userName.substring(0, index);
                                if ((domain != null) && (domain.length() > 0)) {
                                    domain = domain.trim();
                                    if (domain.indexOf(".") > -1) {
                                        domain = domain.substring(0, domain.indexOf("."));
                                    }
                                }
                                username = userName.substring(index + 1);
                            }
                            if ((domain != null) && (domain.length() > 0) && (username != null) && (username.length() > 0)) {
                                userName = domain + "\\" + username;
                            }
                            System.out.println("[" + entity + "] userName ->" + userName);
                            String desktopName = readToke.nextToken();
                            String startTime = readToke.nextToken();
                            String endTime = readToke.nextToken();
                            String sessionState = readToke.nextToken();
                            String sessionStatus = readToke.nextToken();
                            String protocol = readToke.nextToken();
                            String resourceType = readToke.nextToken();
                            if ((desktopName != null) && (desktopName.length() != 0)) {
                                desktopName = desktopName.trim();
                                String dInfoName = getDDInfoName(desktopName);
                                // formVal joins nine values with "#~#", the last being the lookup
                                // key, and the same string may then sit in several lists at once.
                                String formVal = userName + "#~#" + dInfoName + "#~#" + startTime + "#~#" + endTime + "#~#" + sessionState
                                        + "#~#" + sessionStatus + "#~#" + protocol + "#~#" + resourceType + "#~#" + value;
                                // Protocol and mode are sorted independently, so one session can
                                // count as both PCOIP and Remote; protocols other than the three
                                // named go into no protocol list.
                                if (protocol.equalsIgnoreCase("PCOIP")) pcoipSession.add(formVal);
                                else if (protocol.equalsIgnoreCase("BLAST")) blastSession.add(formVal);
                                else if (protocol.equalsIgnoreCase("RDP")) rdpSession.add(formVal);
                                if (mode.equalsIgnoreCase("Remote")) remoteSession.add(formVal);
                                else if (mode.equalsIgnoreCase("Local")) localSession.add(formVal);
                                // Whether a session counts as desktop or application comes from
                                // the text after the last ':' of the desktop name, not from the
                                // resource type field, and only connected or disconnected statuses
                                // are counted.
                                String resource_type = getStringAppsOrDesktop(desktopName);
                                if (resource_type.equalsIgnoreCase("desktop")) {
                                    if (sessionStatus.equalsIgnoreCase("connected")) activeDesktop.add(formVal);
                                    else if (sessionStatus.equalsIgnoreCase("disconnected"))
                                        inActiveDesktop.add(formVal);
                                } else if (resource_type.equalsIgnoreCase("application")) {
                                    if (sessionStatus.equalsIgnoreCase("connected")) activeApp.add(formVal);
                                    else if (sessionStatus.equalsIgnoreCase("disconnected"))
                                        inActiveApp.add(formVal);
                                }
                            }
                        }
                    }
                }
            }
            if (isDebugOn) {
                System.out.println("remoteSession --" + remoteSession + "  and size ->" + remoteSession.size());
                System.out.println("localSession --" + localSession + "  and size ->" + localSession.size());
                System.out.println("activeDesktop --" + activeDesktop + "  and size ->" + activeDesktop.size());
                System.out.println("inActiveDesktop --" + inActiveDesktop + "  and size ->" + inActiveDesktop.size());
                System.out.println("activeApp --" + activeApp + "  and size ->" + activeApp.size());
                System.out.println("inActiveApp --" + inActiveApp + "  and size ->" + inActiveApp.size());
                System.out.println("blastSession --" + blastSession + "  and blastSession ->" + blastSession.size());
                System.out.println("pcoipSession --" + pcoipSession + "  and size ->" + pcoipSession.size());
                System.out.println("rdpSession --" + rdpSession + "  and size ->" + rdpSession.size());
            }

            // The working lists themselves are stored, so the later local call for the same group
            // keeps adding to the lists already stored here and then stores them again.
            remoteSessionHash_DD.put(infoName, remoteSession);
            localSessionHash_DD.put(infoName, localSession);
            activeDesktopHash_DD.put(infoName, activeDesktop);
            inActiveDesktopHash_DD.put(infoName, inActiveDesktop);
            activeAppHash_DD.put(infoName, activeApp);
            inactiveAppHash_DD.put(infoName, inActiveApp);
            pcoipSessionHash_DD.put(infoName, pcoipSession);
            blastSessionHash_DD.put(infoName, blastSession);
            rdpSessionHash_DD.put(infoName, rdpSession);
        } catch (Exception e) {
            // On an exception the puts above are skipped, so the tables keep whatever an earlier
            // call stored for this name.
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
    }

    /**
     * Scans every key of sessionHash for one equal to desktopValue, ignoring case, and parses each
     * session stored under it into totRemote_list and the protocol and state lists. Sessions need
     * ten '#' fields here, one more than getNewPoolUsageMeasures requires when it groups them.
     */
    private void getNewTotalSessions(String desktopValue, String farmName, Hashtable sessionHash, Hashtable protocolHash) {
        try {
            if ((sessionHash != null) && (sessionHash.size() > 0)) {
                for (Enumeration sesEnum = sessionHash.keys(); sesEnum.hasMoreElements(); ) {
                    String userValue = (String) sesEnum.nextElement();
                    if ((userValue == null) || (userValue.length() == 0)) continue;
                    userValue = userValue.trim();
                    if (!userValue.equalsIgnoreCase(desktopValue))
                        continue;
                    ArrayList sessionsList = (ArrayList) sessionHash.get(userValue);
                    if (sessionsList != null && sessionsList.size() != 0) {
                        for (int sInt = 0, sLen = sessionsList.size(); sInt < sLen; sInt++) {
                            String sessionData = (String) sessionsList.get(sInt);
                            System.out.println("[VMViewFarmsTest] line --> " + sessionData);
                            if ((sessionData == null) || (sessionData.trim().length() == 0)) continue;
                            sessionData = sessionData.trim();
                            StringTokenizer readToke = new StringTokenizer(sessionData, "#");
                            if (readToke.countTokens() < 10) continue;
                            // Fields in order: an unused first field, user, start, end, total
                            // time, disconnect reason, state, protocol, resource type and a domain
                            // field.
                            readToke.nextToken();
                            String uName = readToke.nextToken();
                            String startTime = readToke.nextToken();
                            String endTime = readToke.nextToken();
                            String totalTimeinSec = readToke.nextToken();
                            String disconnectReason = readToke.nextToken();
                            String sessionState = readToke.nextToken();
                            String protocol = readToke.nextToken();
                            String resourcetype = readToke.nextToken();
                            String domainName = readToke.nextToken();
                            String dataIn = "-";
                            if ((totalTimeinSec != null) && (totalTimeinSec.trim().length() > 0)) {
                                // The field is treated as milliseconds, e.g. 5,400,000 gives 5400
                                // s, 90 min, and then "1 hours 30 minutes". A non-numeric value
                                // leaves dataIn as "-".
                                try {
                                    long lltotalTimeinSec = Long.parseLong(totalTimeinSec) / 1000;
                                    long totalTimeInMinitues = lltotalTimeinSec / 60;
                                    long remainingmins = totalTimeInMinitues % 60;
                                    dataIn = totalTimeInMinitues / 60 + " hours " + remainingmins + " minutes";
                                } catch (NumberFormatException nfe) {
                                    dataIn = "-";
                                }
                            }
                            // dnsname is the text after the first '/' of a domain field containing
                            // Session/, so "Session/host1" gives "host1"; otherwise it stays
                            // unknown and only matches a previous entry stored under that word.
                            String dnsname = "unknown";

                            if ((domainName != null) && (domainName.trim().length() > 0)) {
                                domainName = domainName.trim();
                                if (domainName.indexOf("Session/") > -1) {
                                    dnsname = domainName.substring(domainName.indexOf("/") + 1);
                                }
                            }
                            // disconnected sessions take their protocol from the previous run
                            if ((sessionState != null) && (sessionState.trim().length() > 0) && (protocolHash != null)) {
                                sessionState = sessionState.trim();
                                if (sessionState.equalsIgnoreCase("disconnected")) {
                                    if ((dnsname != null) && (protocolHash.containsKey(dnsname))) {
                                        protocol = (String) protocolHash.get(dnsname);
                                        System.out.println("[" + entity + "] protocol =>" + protocol);
                                    }
                                }
                            }
                            // Joined with "~!~" in the order user, farm, start, end, formatted
                            // duration, state, protocol, resource type and disconnect reason.
                            String formVal = uName + "~!~" + farmName + "~!~" + startTime + "~!~" + endTime + "~!~" + dataIn + "~!~" + sessionState + "~!~" + protocol + "~!~" + resourcetype + "~!~" + disconnectReason;
                            totRemote_list.add(formVal);

                            if ((protocol != null) && (protocol.trim().length() > 0)) {
                                protocol = protocol.trim();
                                if (protocol.equalsIgnoreCase("PCOIP")) pcoipSession.add(formVal);
                                else if (protocol.equalsIgnoreCase("BLAST")) blastSession.add(formVal);
                                else if (protocol.equalsIgnoreCase("RDP")) rdpSession.add(formVal);
                            }
                            // Unlike getTotalSessions, the desktop or application class here comes
                            // from the resource type field itself.
                            if ((resourcetype != null) && (resourcetype.trim().length() > 0) && (sessionState != null) && (sessionState.trim().length() > 0)) {
                                resourcetype = resourcetype.trim();
                                if (resourcetype.equalsIgnoreCase("desktop")) {
                                    if (sessionState.equalsIgnoreCase("connected")) activeDesktop.add(formVal);
                                    else if (sessionState.equalsIgnoreCase("disconnected"))
                                        inActiveDesktop.add(formVal);
                                } else if (resourcetype.equalsIgnoreCase("application")) {
                                    if (sessionState.equalsIgnoreCase("connected")) activeApp.add(formVal);
                                    else if (sessionState.equalsIgnoreCase("disconnected")) inActiveApp.add(formVal);
                                }

                            }
                        }
                    } else {
                        System.out.println("[" + entity + "] there is no usage is available in host =>" + userValue);
                    }
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, Errormessage);
        }
    }

    /**
     * Returns the text after the last '=' of the first comma piece that contains ".cn" after its
     * first character, so "ou=a,x.cn=d1" gives "d1"; with no such piece, or no '=' past position
     * 0, it returns the empty string.
     */
    private String getDDInfoName(String desktopValue) {
        String value = "";
        try {
            StringTokenizer tokens = new StringTokenizer(desktopValue, ",");
            String resultValue = "";
            while (tokens.countTokens() > 0) {
                String val = tokens.nextToken();
                if (val.indexOf(".cn") > 0) {
                    resultValue = val;
                    break;
                }
            }
            if ((resultValue != null) && (resultValue.length() > 0) && (resultValue.indexOf(".cn") > 0)) {
                int indexVal = resultValue.lastIndexOf("=");
                if (indexVal > 0) {
                    value = resultValue.substring(indexVal + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns what follows the last ':' of the trimmed value, so "p1:desktop" gives "desktop";
     * null, empty, no colon or a colon only at position 0 give the empty string, which matches
     * neither class in getTotalSessions.
     */
    private String getStringAppsOrDesktop(String desktopValue) {
        String value = "";
        try {
            if ((desktopValue != null) && (desktopValue.length() > 0)) {
                desktopValue = desktopValue.trim();
                int index = desktopValue.lastIndexOf(":");
                if (index > 0) {
                    value = desktopValue.substring(index + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Turns one pool's registered desktop data into a map from group name to
     * "desktopType~sessionSupport" entries, and optionally records the desktops themselves in
     * totalDesktops_DD.
     */
    private Hashtable getTotalDestopRegisterd(String dataValue) {
        Hashtable formHash = new Hashtable();
        try {
            if ((dataValue != null) && (dataValue.length() > 0)) {
                // Each '^' and '!' character splits the data; the start and stop markers and -
                // pieces are dropped, and the rest are desktop entries.
                StringTokenizer dataToken = new StringTokenizer(dataValue, "^!^");
                ArrayList poolList = new ArrayList();
                String value = "";
                while (dataToken.hasMoreTokens()) {
                    value = dataToken.nextToken();
                    if ((value == null) || (value.length() == 0)) continue;
                    value = value.trim();
                    if (value.startsWith("Desktops starts")) continue;
                    else if (value.startsWith("Desktops stops")) continue;
                    else if (value.equals("-")) continue;
                    else poolList.add(value);
                }
                if ((poolList != null) && (poolList.size() > 0)) {
                    for (int poolInt = 0, poolLen = poolList.size(); poolInt < poolLen; poolInt++) {
                        String poolValue = (String) poolList.get(poolInt);
                        if ((poolValue == null) || (poolValue.length() == 0)) continue;
                        poolValue = poolValue.trim();
                        StringTokenizer dataTokens = new StringTokenizer(poolValue, "#");
                        // Each entry needs eleven '#' fields: the first is the desktop value, the
                        // eighth the desktop type, the ninth the name that getPoolGrpName reduces
                        // to the group key, and the eleventh the session support value; the others
                        // are skipped.
                        if (dataTokens.countTokens() < 11) continue;
                        String desktopValue = dataTokens.nextToken();
                        dataTokens.nextToken();
                        dataTokens.nextToken();
                        dataTokens.nextToken();
                        dataTokens.nextToken();
                        dataTokens.nextToken();
                        dataTokens.nextToken();
                        String desktopTypeValue = dataTokens.nextToken();
                        if ((desktopTypeValue == null) || (desktopTypeValue.length() == 0)) continue;
                        desktopTypeValue = desktopTypeValue.trim();
                        String vCenterInfoName = dataTokens.nextToken();
                        if ((vCenterInfoName == null) || (vCenterInfoName.length() == 0)) continue;
                        vCenterInfoName = vCenterInfoName.trim();
                        vCenterInfoName = getPoolGrpName(vCenterInfoName);
                        dataTokens.nextToken();
                        String sessionSupportValue = dataTokens.nextToken();
                        // entries are grouped by pool group name as "desktopType~sessionSupport"
                        String poolValue1 = desktopTypeValue + "~" + sessionSupportValue;
                        ArrayList poolArray = null;
                        ArrayList rdshostArray = null;
                        // New groups get a fresh list and existing ones are appended to, so type
                        // D1 with support 2 under grp1 adds "D1~2" to grp1's list, and duplicates
                        // are kept.
                        if ((formHash != null) && (formHash.size() > 0)) {
                            if (formHash.containsKey(vCenterInfoName)) {
                                poolArray = (ArrayList) formHash.get(vCenterInfoName);
                                if ((poolArray == null) || (poolArray.size() == 0)) {
                                    poolArray = new ArrayList();
                                }
                                poolArray.add(poolValue1);
                                formHash.put(vCenterInfoName, poolArray);

                            } else {
                                poolArray = new ArrayList();
                                poolArray.add(poolValue1);
                                formHash.put(vCenterInfoName, poolArray);
                            }
                        } else {
                            poolArray = new ArrayList();
                            poolArray.add(poolValue1);
                            formHash.put(vCenterInfoName, poolArray);
                        }
                        // When isShowRDS_DD is set, the desktop value is also added under the same
                        // group in totalDesktops_DD, which computeMeasures emptied at the start of
                        // the run.
                        if (isShowRDS_DD) {
                            if ((totalDesktops_DD != null) && (totalDesktops_DD.size() > 0)) {
                                if (totalDesktops_DD.containsKey(vCenterInfoName)) {
                                    rdshostArray = (ArrayList) totalDesktops_DD.get(vCenterInfoName);
                                    if ((rdshostArray == null) || (rdshostArray.size() == 0)) {
                                        rdshostArray = new ArrayList();
                                    }
                                    rdshostArray.add(desktopValue);
                                    totalDesktops_DD.put(vCenterInfoName, rdshostArray);

                                } else {
                                    rdshostArray = new ArrayList();
                                    rdshostArray.add(desktopValue);
                                    totalDesktops_DD.put(vCenterInfoName, rdshostArray);
                                }
                            } else {
                                rdshostArray = new ArrayList();
                                rdshostArray.add(desktopValue);
                                totalDesktops_DD.put(vCenterInfoName, rdshostArray);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
        // An exception part way through still returns the groups gathered so far.
        if (isDebugOn) {
            System.out.println("[" + entity + "] total desktops  totalDesktopHash->" + formHash);
        }
        return formHash;
    }

    /**
     * Takes the first comma piece and returns what follows its first '=', so "cn=grp1,ou=x" gives
     * "grp1"; a piece without '=' past position 0, or an input with no pieces, gives the empty
     * string.
     */
    private String getPoolGrpName(String str) {
        String result = "";
        try {
            StringTokenizer strToken = new StringTokenizer(str, ",");
            if (strToken.countTokens() > 0) {
                String resularStr = strToken.nextToken();
                int index = resularStr.indexOf("=");
                if (index > 0) {
                    result = resularStr.substring(index + 1);
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
        return result;
    }

    /**
     * Collects the sessions of every usage line that starts with findLine and files each whole
     * session string under the name getInfoName takes from its second '#' field. Lines are split
     * on '^' and '!' characters, and pieces that are the marker itself, end with remotesesions
     * stops, or equal - are dropped.
     */
    private Hashtable getPoolUsageMeasures(ArrayList poolUseList, String findLine) {
        Hashtable totSessionsHash = new Hashtable();
        try {
            ArrayList all_sessions = new ArrayList();
            String sessionData = "";
            String sessionValue = "";
            String line = "";
            ArrayList infoArray = null;
            for (int poolInt = 0, poolLength = poolUseList.size(); poolInt < poolLength; poolInt++) {
                line = (String) poolUseList.get(poolInt);
                if ((line == null) || (line.length() == 0)) continue;
                line = line.trim();
                if (!line.startsWith(findLine)) continue;
                // all_sessions is renewed for each matching line, while the groups in
                // totSessionsHash add up across all matching lines.
                all_sessions = new ArrayList();
                StringTokenizer poolToken = new StringTokenizer(line, "^!^");
                while (poolToken.hasMoreTokens()) {
                    sessionValue = poolToken.nextToken();
                    if ((sessionValue == null) || (sessionValue.length() == 0)) continue;
                    sessionValue = sessionValue.trim();
                    if (sessionValue.startsWith(findLine)) continue;
                    else if (sessionValue.endsWith("remotesesions stops")) continue;
                    else if (sessionValue.equals("-")) continue;
                    else all_sessions.add(sessionValue);
                }
                if (isDebugOn)
                    System.out.println("[" + entity + "] session " + findLine + " all_sessions ->" + all_sessions);
                if ((all_sessions == null) || (all_sessions.size() <= 0)) continue;
                for (int sessionInt = 0, sessionLen = all_sessions.size(); sessionInt < sessionLen; sessionInt++) {
                    sessionData = (String) all_sessions.get(sessionInt);
                    if ((sessionData == null) || (sessionData.length() == 0)) continue;
                    sessionData = sessionData.trim();
                    StringTokenizer sessionToken = new StringTokenizer(sessionData, "#");
                    // Sessions need eight fields and a first field other than -; a second field
                    // such as "a=b,u@cn=x1" is filed under x1, and one that yields no name is
                    // skipped.
                    if (sessionToken.countTokens() < 8) continue;
                    String sessionID = sessionToken.nextToken();
                    if ((sessionID == null) || (sessionID.length() == 0) || (sessionID.equals("-")))
                        continue;
                    String userData = sessionToken.nextToken();
                    if ((userData == null) || (userData.length() == 0)) continue;
                    userData = userData.trim();
                    userData = getInfoName(userData);
                    if ((userData == null) || (userData.length() == 0)) continue;
                    userData = userData.trim();
                    infoArray = null;
                    if ((totSessionsHash != null) && (totSessionsHash.size() > 0)) {
                        if (totSessionsHash.containsKey(userData)) {
                            infoArray = (ArrayList) totSessionsHash.get(userData);
                            if (infoArray == null) infoArray = new ArrayList();
                            infoArray.add(sessionData);
                            totSessionsHash.put(userData, infoArray);
                        } else {
                            infoArray = new ArrayList();
                            infoArray.add(sessionData);
                            totSessionsHash.put(userData, infoArray);
                        }
                    } else {
                        infoArray = new ArrayList();
                        infoArray.add(sessionData);
                        totSessionsHash.put(userData, infoArray);
                    }
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
        if (isDebugOn)
            System.out.println("[" + entity + "] [getPoolUsageMeasures] findLine ->" + findLine + " total session outputs ->" + totSessionsHash + " and size ->" + totSessionsHash.size());
        return totSessionsHash;
    }

    /**
     * Splits and filters usage lines just like getPoolUsageMeasures, but needs nine fields and
     * files each session under its trimmed fourth field, which getNewTotalSessions later compares
     * with a farm's desktop value.
     */
    private Hashtable getNewPoolUsageMeasures(ArrayList poolUseList, String findLine) {
        Hashtable totSessionsHash = new Hashtable();
        try {
            ArrayList all_sessions = new ArrayList();
            String sessionData = "";
            String sessionValue = "";
            String line = "";
            ArrayList infoArray = null;
            for (int poolInt = 0, poolLength = poolUseList.size(); poolInt < poolLength; poolInt++) {
                line = (String) poolUseList.get(poolInt);
                if ((line == null) || (line.length() == 0)) continue;
                line = line.trim();
                if (!line.startsWith(findLine)) continue;
                all_sessions = new ArrayList();
                StringTokenizer poolToken = new StringTokenizer(line, "^!^");
                while (poolToken.hasMoreTokens()) {
                    sessionValue = poolToken.nextToken();
                    if ((sessionValue == null) || (sessionValue.length() == 0)) continue;
                    sessionValue = sessionValue.trim();
                    if (sessionValue.startsWith(findLine)) continue;
                    else if (sessionValue.endsWith("remotesesions stops")) continue;
                    else if (sessionValue.equals("-")) continue;
                    else all_sessions.add(sessionValue);
                }
                if (isDebugOn)
                    System.out.println("[" + entity + "] session " + findLine + " all_sessions ->" + all_sessions);
                if ((all_sessions == null) || (all_sessions.size() <= 0)) continue;
                for (int sessionInt = 0, sessionLen = all_sessions.size(); sessionInt < sessionLen; sessionInt++) {
                    sessionData = (String) all_sessions.get(sessionInt);
                    if ((sessionData == null) || (sessionData.length() == 0)) continue;
                    sessionData = sessionData.trim();
                    StringTokenizer sessionToken = new StringTokenizer(sessionData, "#");
                    if (sessionToken.countTokens() < 9) continue;
                    sessionToken.nextToken();
                    sessionToken.nextToken();
                    sessionToken.nextToken();
                    String clientName = sessionToken.nextToken();
                    if ((clientName == null) || (clientName.trim().length() == 0)) continue;
                    clientName = clientName.trim();
                    infoArray = null;
                    if ((totSessionsHash != null) && (totSessionsHash.size() > 0)) {
                        if (totSessionsHash.containsKey(clientName)) {
                            infoArray = (ArrayList) totSessionsHash.get(clientName);
                            if (infoArray == null) infoArray = new ArrayList();
                            infoArray.add(sessionData);
                            totSessionsHash.put(clientName, infoArray);
                        } else {
                            infoArray = new ArrayList();
                            infoArray.add(sessionData);
                            totSessionsHash.put(clientName, infoArray);
                        }
                    } else {
                        infoArray = new ArrayList();
                        infoArray.add(sessionData);
                        totSessionsHash.put(clientName, infoArray);
                    }
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
        if (isDebugOn)
            System.out.println("[" + entity + "] [getNewPoolUsageMeasures] findLine ->" + findLine + " total session outputs ->" + totSessionsHash + " and size ->" + totSessionsHash.size());
        return totSessionsHash;
    }

    private String getInfoName(String value) {
        String result = "";
        try {
            StringTokenizer infoToken = new StringTokenizer(value, ",");
            String valueStr = "";
            while (infoToken.countTokens() > 0) {
                String str = infoToken.nextToken();
                if (str.indexOf("@cn") > 0) {
                    valueStr = str;
                    break;
                }
            }
            if ((valueStr != null) && (valueStr.length() > 0) && (valueStr.indexOf("@cn") > 0)) {
                int indexval = valueStr.lastIndexOf("=");
                if (indexval > 0) {
                    result = valueStr.substring(indexval + 1);
                }
            }
        } catch (Exception e) {
            String Errormessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", Errormessage);
        }
        return result;
    }

    /**
     * Runs one measurement pass, with the command-line arguments handed to the base constructor
     * and a new empty table passed as measures.
     */
    public static void main(String[] args) {
        VMViewFarmsTest arc = new VMViewFarmsTest(args);
        arc.computeMeasures(new Hashtable());
    }

}
