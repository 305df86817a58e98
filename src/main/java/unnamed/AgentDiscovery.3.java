package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.eg.IniFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class AgentDiscovery extends Thread {

    public boolean startWork;
    private static EgMainAgent parent = null;
    public static Boolean syncFlag = new Boolean(true);
    private static Hashtable ipHostTable = new Hashtable();
    private static Hashtable removedipHostTable = new Hashtable();
    private static ArrayList removedList = new ArrayList();
    IniFile discoverAgentsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini", true);
    String nickNames;
    String[] ipAddresses;
    int responseCode;
    boolean isSuccessfullSent = true;
    ArrayList discoverResult = new ArrayList();
    Hashtable ht_discoverResults = new Hashtable();
    Hashtable mappintDetailsTable = new Hashtable();
    String discBase = "";
    String hostName = "";
    String thisMgrIp;
    String thisMgrPort;
    private Hashtable highPriorityIPServerTypeMap = null;
    private Hashtable lowPriorityListTable = null;
    ArrayList grpList = null;
    boolean isDiscoveryDebugEnabled = false;
    ArrayList grpCompList = null;

    // discoverArgs[0] is the class name, discoverArgs[1] the argument passed to its startTest method
    public String[] loadDiscoverClass(String[] discoverArgs) {
        Class discoveryClass = null;
        Object o = null;
        Method discoveryMethod = null;
        String[] result = {""};
        
        try {
            discoveryClass = Class.forName(discoverArgs[0]);
            o = discoveryClass.newInstance();

            discoveryMethod = findDiscoverMethod(discoveryClass);
            Object[] argumentVector = new Object[1];

            argumentVector[0] = discoverArgs[1];

            // If any step fails, the array holding one empty string is returned, with no sign of
            // the error.
            result = (String[]) discoveryMethod.invoke(o, argumentVector);

        } catch (Exception ie) {
        }
        return result;
    }
    
   
    public Method findDiscoverMethod(Class discoveryClass) {
        Method[] allmethods = null;
        try {
            allmethods = discoveryClass.getMethods();

            for (int i = 0; i < allmethods.length; i++) {
                // The first public method named startTest is returned, whatever its parameters.
                // invoke then fails if its signature does not take a single String.
                if (allmethods[i].getName().equals("startTest")) {
                    return allmethods[i];
                }
            }

            return null;
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.findDiscoverMethod():" + e.toString());
            return null;
        }
    }
    
    

    public void updateDiscoverIni(String compType, String deviceId, String ipAddress) {
        try {
            if (compType.startsWith("Send_Failed_Server")) {
                // 18 is the length of "Send_Failed_Server", so key is the server type appended to
                // that prefix by updateSendFailedServers.
                String key = compType.substring(18);
                discoverAgentsIni.setValue("Send_Failed_Server", key + ":" + deviceId + ":"
                        + ipAddress, key + "," + deviceId + "," + ipAddress);
            } else {
                discoverAgentsIni.setValue(compType, compType + ":" + deviceId + ":"
                        + ipAddress, compType + "," + deviceId + "," + ipAddress);
                System.out.println(new Date() + " [AgentDiscovery] the component " + compType + "  " + deviceId
                        + "  " + ipAddress + "  found.");
                if (isDiscoveryDebugEnabled) {
                    writeToDiscoveryDebugLog("[AgentDiscovery] the component " + compType + "  " + deviceId
                            + "  " + ipAddress + "  found.");
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.updateDiscoverIni():" + e.toString());
            e.printStackTrace();
        }
    }

    public void assignNickNameForIps() {
        try {
            ArrayList nickNameAL = new ArrayList();
            ArrayList ipAddressAL = new ArrayList();
            Hashtable hostIpTable = new Hashtable();
            int i = 0;
            StringTokenizer nicknameSt = new StringTokenizer(nickNames, ":");
            int count = nicknameSt.countTokens();

            for (i = 0; i < count; i++) {
                nickNameAL.add(nicknameSt.nextToken(":"));
            }

            // Finding intranet IP
            String hostHostName = InetAddress.getLocalHost().getHostName();
            InetAddress addrs[] = InetAddress.getAllByName(hostHostName);
            String intAddr = "";
            // A non-loopback, non-link-local IPv4 address is searched for only when the host
            // resolves to more than one address. Otherwise intAddr stays "" and the host name is
            // stored under an empty key.
            if (addrs != null && addrs.length > 1) {
                for (int k = 0; k < addrs.length; k++) {
                    InetAddress addr = addrs[k];
                    if (addr == null || !isLoopbackAddress(addr)) {
                        String val = addr.getHostAddress();
                        // indexOf(":") <= 0 rejects IPv6 text forms, which contain a colon after
                        // the first character.
                        if (val != null && !val.startsWith("169.254.") && val.indexOf(":") <= 0) {
                            intAddr = val;
                            break;
                        }
                    }
                }
            }
            hostIpTable.put(intAddr, hostHostName);
            for (i = 0; i < ipAddresses.length; i++) {
                ipAddressAL.add(ipAddresses[i]);
                // Nick names from nickNames are matched to IPs by position. Only IPs past the end
                // of that list get a generated name: the IP itself when discBase is "IP",
                // otherwise a reverse lookup.
                if (nickNameAL.size() == 0 || nickNameAL.size() <= i) {
                    if (discBase.equalsIgnoreCase("IP")) {
                        nickNameAL.add(ipAddresses[i]);
                    } else {
                        String nickName = null;
                        try {
                            nickName = InetAddress.getByName(ipAddresses[i]).getHostName();
                        } catch (Exception ex) {
                        }
                        if (hostHostName != null && nickName != null) {
                            // A reverse-lookup name that contains the local host name followed by
                            // a dot, or that just echoes the IP, is replaced by the local short
                            // host name.
                            if (nickName.indexOf(hostHostName + ".") >= 0) {
                                nickName = hostHostName;
                            }
                            if (nickName.equalsIgnoreCase(ipAddresses[i])) {
                                nickName = hostHostName;
                            }
                        }
                        if (nickName != null && nickName.length() > 0) {
                            nickNameAL.add(nickName);
                        } else {
                            nickNameAL.add(ipAddresses[i]);
                        }
                    }
                }
            }
            // The name and IP lists are added only when discoverResult is empty. This keeps them
            // at index 0 and 1, ahead of the triples.
            if (discoverResult.size() == 0) {
                discoverResult.add(nickNameAL);
                discoverResult.add(ipAddressAL);
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.assignNickNameForIps:" + e.toString());
            e.printStackTrace();
        }
    }

    private boolean isLoopbackAddress(InetAddress addr) {
        boolean isLoopBack = false;
        String ip = addr.getHostAddress();
        // Only addresses whose text starts with 127. or the full IPv6 loopback form count as
        // loopback.
        if (ip.startsWith("127.") || ip.startsWith("0:0:0:0:0:0:0:1")) {
            isLoopBack = true;
        }
        return isLoopBack;
    }

    public void suspendTesterForPeriod(long suspendWaitTime) {
        long endTime = System.currentTimeMillis() + suspendWaitTime;
        synchronized (syncFlag) {
            startWork = false;
        }

        while (suspendWaitTime > 0) {
            // Each sleep is clamped between the agent's minimum and maximum sleep. The loop then
            // measures the remaining time against endTime, so a long wait is split into chunks and
            // can end early.
            if (suspendWaitTime < EgAgentCommon.minimumSleep) {
                suspendWaitTime = EgAgentCommon.minimumSleep;
            } else if (suspendWaitTime > EgAgentCommon.maxSleep) {
                suspendWaitTime = EgAgentCommon.maxSleep;
            }
            try {
                Thread.sleep(suspendWaitTime);
            } catch (InterruptedException ee) {
            }
            // Another thread setting startWork to true during a chunk ends the wait at once. In
            // that case the flag is left as it was set.
            if (startWork) {
                return;
            }
            suspendWaitTime = endTime - System.currentTimeMillis();
        }
        synchronized (syncFlag) {
            startWork = true;
        }
    }

    private int uploadAgentDiscoveryData() {
        URL mgrURL = null;
        try {
            thisMgrIp = EgMainAgent.mgrIp;
            thisMgrPort = EgMainAgent.port;
            mgrURL = new URL(EgInstallInfo.urlPrefix
                    + "//" + thisMgrIp + ":" + thisMgrPort + "/final/servlet/com.eg.AgentDiscoverServlet");
        } catch (MalformedURLException me) {
            me.printStackTrace();
            System.out.println("Exception Occured in AgentDiscovery.uploadAgentDiscoveryData() in creating URL:" + me);
        }
        // If the URL cannot be built, null is passed on and the send is attempted anyway.
        responseCode = uploadAgentDiscoveryData(mgrURL);
        if (isSuccessfullSent) {
        }
        return responseCode;
    }

    private int uploadAgentDiscoveryData(URL mgrURL) {
        Object httpInvokerObj = null;
        int httpResponseCode = 0;
        System.out.println(new Date() + " [AgentDiscovery] - uploading discovery information to the URL  :" + mgrURL);
        try {
            HttpURLConnection con = getConnection(mgrURL);
            // With no connection the send is flagged as failed and 0 is returned as the response
            // code.
            if (con == null) {
                isSuccessfullSent = false;
                return httpResponseCode;
            }
            if (isDiscoveryDebugEnabled) {
                writeToDiscoveryDebugLog("[AgentDiscovery] discoverResult " + discoverResult);
                writeToDiscoveryDebugLog("[AgentDiscovery] ipHostTable " + ipHostTable);
                if (grpList != null && grpList.size() > 0) {
                    writeToDiscoveryDebugLog("[AgentDiscovery] grpList " + grpList);
                }
                if (removedList != null && removedList.size() > 0) {
                    writeToDiscoveryDebugLog("[AgentDiscovery] removedList " + removedList);
                    writeToDiscoveryDebugLog("[AgentDiscovery] removedipHostTable " + removedipHostTable);
                }
            }
            // The servlet gets this list by position: results, ipHostTable, mappings, groups, UID,
            // removed list, removed ip-host table, group components, test config parameters. Any
            // change in order must match on the receiving side.
            ArrayList discoverParamsList = new ArrayList();
            discoverParamsList.add(discoverResult);
            discoverParamsList.add(ipHostTable);
            Hashtable ht_EsxForVCMapp = AgentDiscoveryHelper.ht_EsxForVCMapp;
            if (ht_EsxForVCMapp != null && ht_EsxForVCMapp.size() > 0) {
                // ESX-for-VC mappings are merged into any existing "vc" table rather than
                // replacing it, so mappings from earlier runs stay in this instance's table.
                if (!mappintDetailsTable.containsKey("vc")) {
                    mappintDetailsTable.put("vc", ht_EsxForVCMapp);
                } else {
                    Hashtable hstbl = (Hashtable) mappintDetailsTable.get("vc");
                    hstbl.putAll(ht_EsxForVCMapp);
                    mappintDetailsTable.put("vc", hstbl);
                }
            }
            discoverParamsList.add(mappintDetailsTable);
            // Empty collections are sent instead of null so every position in the parameter list
            // holds an object.
            if (grpList == null) {
                grpList = new ArrayList();
            }
            discoverParamsList.add(grpList);
            discoverParamsList.add("UID=" + EgMainAgent.uaid);
            if (removedList == null) {
                removedList = new ArrayList();
            }
            if (removedipHostTable == null) {
                removedipHostTable = new Hashtable();
            }
            discoverParamsList.add(removedList);
            discoverParamsList.add(removedipHostTable);
            if (grpCompList == null) {
                grpCompList = new ArrayList();
            }
            discoverParamsList.add(grpCompList);
            Hashtable ht_testConfigParams = AgentDiscoveryHelper.ht_testConfigParams;
            if (ht_testConfigParams == null) {
                ht_testConfigParams = new Hashtable();
            }
            discoverParamsList.add(ht_testConfigParams);
            ConnectionThread thread_t = new ConnectionThread(con, true, null, false, (ArrayList) null, discoverParamsList, true);
            // The response code is read only when checkForTimeout reports the thread finished. A
            // timeout leaves the code at 0, yet isSuccessfullSent is still set to true below.
            if (checkForTimeout(thread_t)) {
                httpResponseCode = thread_t.code;
            }
            con = null;
            thread_t = null;
            if (isDiscoveryDebugEnabled) {
                writeToDiscoveryDebugLog("[AgentDiscovery] successfully sent discovered data to manager httpResponseCode is " + httpResponseCode);
            }
            isSuccessfullSent = true;
        } catch (Exception ie) {
            System.out.println("Manager could not be contacted...");
            isSuccessfullSent = false;
        }

        return httpResponseCode;
    }

    public void updateSendFailedServers(ArrayList ht_dicoverResult) {

        try {
            // Walks the triples from index 2 in steps of 3. If the size is not 2 plus a multiple
            // of 3, get(i+1) or get(i+2) throws, and the remaining entries are abandoned by the
            // catch.
            for (int i = 2; i < (ht_dicoverResult.size()); i += 3) {
                String key = "Send_Failed_Server" + (String) ht_dicoverResult.get(i);
                updateDiscoverIni(key, (String) ht_dicoverResult.get(i + 1), (String) ht_dicoverResult.get(i + 2));
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.updateSendFailedServers():" + e.toString());
            e.printStackTrace();
        }

    }

    public void getSendFailedServers() {
        String[] array_result = new String[0];
        boolean isExistsign = true;
        String vmCompnentName = "";
        String vmIp = "";
        String portNo = "";
        String temp = "";
        String key = "";
        String tempkey = "";
        try {
            // The first returned line is skipped in the loop below; it is taken to be the
            // "Format:name" header written back after deleting the subject.
            array_result = discoverAgentsIni.getLinesUnderSubject("Send_Failed_Server");
            if (array_result.length != 0) {
                // The section is deleted and rebuilt with only its header before merging. Entries
                // read here are moved into discoverResult, and updateSendFailedServers must write
                // them back if a send fails again.
                discoverAgentsIni.deleteSubject("Send_Failed_Server");
                discoverAgentsIni.setValue("Send_Failed_Server", "Format:name", "serverType,hostIp,portNo");
                for (int k = 1; k < array_result.length; k++) {//looping through all the lines
                    StringTokenizer sTemp = new StringTokenizer(array_result[k], "=");
                    String ip = sTemp.nextToken();
                    // The second token after "=" is the value "type,ip,port". A line without "="
                    // or with fewer than three comma fields throws, and the remaining lines are
                    // lost because the section was already deleted.
                    ip = sTemp.nextToken();
                    StringTokenizer st = new StringTokenizer(ip, ",");
                    vmCompnentName = st.nextToken();
                    vmIp = st.nextToken();
                    portNo = st.nextToken();
                    key = vmCompnentName + vmIp + portNo;
                    for (int k1 = 2; k1 < discoverResult.size(); k1 = k1 + 3) {
                        tempkey = (String) discoverResult.get(k1) + (String) discoverResult.get(k1 + 1) + (String) discoverResult.get(k1 + 2);
                        if (key.equalsIgnoreCase(tempkey)) {
                            isExistsign = false;
                            break;
                        }
                    }
                    if (isExistsign) {
                        discoverResult.add(vmCompnentName);
                        discoverResult.add(vmIp);
                        discoverResult.add(portNo);
                    }
                    // Reset for the next line; the flag is cleared only when a matching triple is
                    // found.
                    isExistsign = true;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.getSendFailedServers():" + e.toString());
            e.printStackTrace();
        }
    }

    public void filterAlreadyDiscoverServer(ArrayList ht_dicoverResult) {
        String value = "";
        try {
            int i = 2;
            // Matching triples are removed in place, so i is not advanced after a removal: the
            // next triple shifts down to index i. For example, with size 8 and the triple at 2
            // already known, three removes leave size 5, and i stays 2 to check the next triple.
            while (i < (ht_dicoverResult.size())) {
                String key = discoverAgentsIni.getValue(ht_dicoverResult.get(i).toString(),
                        ht_dicoverResult.get(i).toString() + ":" + ht_dicoverResult.get(i + 1)
                        + ":" + ht_dicoverResult.get(i + 2));
                // A triple counts as already discovered only if the ini holds exactly
                // "type,device,ip" (ignoring case) under its own type section. Any other stored
                // value keeps the triple for upload.
                if (key != null && !key.equalsIgnoreCase("")) {
                    value = ht_dicoverResult.get(i) + "," + ht_dicoverResult.get(i + 1)
                            + "," + ht_dicoverResult.get(i + 2);
                    if (key.equalsIgnoreCase(value)) {
                        ht_dicoverResult.remove(i);
                        ht_dicoverResult.remove(i);
                        ht_dicoverResult.remove(i);
                    } else {
                        i += 3;
                    }
                } else {
                    i += 3;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.fileterAlreadyDiscoverServer():" + e.toString());
            e.printStackTrace();
        }
    }

    private void updateDiscoverResult(String serverType,
            String deviceId, String hostIp, String instanceId) {
        String key_t = "";
        String instUpdatedTag = "";
        if (instanceId != null && instanceId.length() > 0) {
            // When an instance id is present, the device column holds "deviceId,instanceId". Code
            // that splits ini values on commas will then see an extra field.
            instUpdatedTag = deviceId + "," + instanceId;
        } else {
            instUpdatedTag = deviceId;
        }
        // The dedup key joins type, device tag and IP with no separator and is lowercased. So
        // "ab"+"c" and "a"+"bc" count as the same entry, and entries that differ only in case are
        // added once.
        key_t = serverType + instUpdatedTag + hostIp;
        if (!ht_discoverResults.containsKey(key_t.toLowerCase())) {
            ht_discoverResults.put(key_t.toLowerCase(), new Boolean(true));
            // discoverResult holds triples (type, device, ip) starting at index 2. Index 0 and 1
            // are the nick-name and IP lists added by assignNickNameForIps. Every append here must
            // keep the triple shape.
            discoverResult.add(serverType);
            discoverResult.add(instUpdatedTag);
            discoverResult.add(hostIp);
        }
    }

    private void addLowPriorityTypesToResult() {
        if (lowPriorityListTable != null && lowPriorityListTable.size() > 0) {
            Hashtable ht_SortedList = new Hashtable();
            Set lowPriorityCompLevelKeys = lowPriorityListTable.keySet();
            // Priority levels are walked through a TreeSet, so they come in string order: "10"
            // comes before "9". Grouping by type does not depend on this order, but the parsed
            // Integer is what decides which level wins later.
            Iterator lowPriorityCompItr = (new TreeSet(lowPriorityCompLevelKeys)).iterator();
            while (lowPriorityCompItr.hasNext()) {
                String lowPriorityLevel = (String) lowPriorityCompItr.next();
                ArrayList alCompNodes = (ArrayList) lowPriorityListTable.get(lowPriorityLevel);
                if (alCompNodes != null && alCompNodes.size() > 0) {
                    ArrayList alNodeInfo = null;
                    String lowPriorityCompName = "";
                    String lowPriorityCompType = "";
                    String lowPriorityCompIP = "";
                    int priority = 0;
                    try {
                        // A level that is not numeric is counted as priority 0, so it is only
                        // chosen when a type has no numeric level above 0.
                        priority = Integer.parseInt(lowPriorityLevel);
                    } catch (NumberFormatException ne) {
                        priority = 0;
                    }
                    for (int i = 0; i < alCompNodes.size(); i++) {
                        alNodeInfo = (ArrayList) alCompNodes.get(i);
                        // Each node must be exactly [name, type, ip]; lists of any other size are
                        // ignored without notice.
                        if (alNodeInfo != null && alNodeInfo.size() == 3) {
                            lowPriorityCompName = (String) alNodeInfo.get(0);
                            lowPriorityCompType = (String) alNodeInfo.get(1);
                            lowPriorityCompIP = (String) alNodeInfo.get(2);
                            // A low-priority node is skipped when its component type is already a
                            // key in the high-priority map. The high-priority result always wins
                            // for that type.
                            if (highPriorityIPServerTypeMap != null && highPriorityIPServerTypeMap.containsKey(lowPriorityCompType)) {
                                continue;
                            }
                            Hashtable compLevelKeys = null;
                            if (ht_SortedList.containsKey(lowPriorityCompType)) {
                                compLevelKeys = (Hashtable) ht_SortedList.get(lowPriorityCompType);
                            }
                            if (compLevelKeys == null) {
                                compLevelKeys = new Hashtable();
                            }
                            ArrayList levelNodes = null;
                            Integer intPriority = new Integer(priority);
                            if (compLevelKeys.containsKey(intPriority)) {
                                levelNodes = (ArrayList) compLevelKeys.get(intPriority);
                            }
                            if (levelNodes == null) {
                                levelNodes = new ArrayList();
                            }
                            levelNodes.add(alNodeInfo);
                            compLevelKeys.put(intPriority, levelNodes);
                            ht_SortedList.put(lowPriorityCompType, compLevelKeys);
                        }
                    }
                }
            }

            if (ht_SortedList != null && ht_SortedList.size() > 0) {
                Iterator componentsItr = ht_SortedList.keySet().iterator();
                while (componentsItr.hasNext()) {
                    String compType = (String) componentsItr.next();
                    Hashtable prioTable = (Hashtable) ht_SortedList.get(compType);

                    if (prioTable != null && prioTable.size() > 0) {
                        Iterator alTableKeys_ = prioTable.keySet().iterator();
                        //sorting the keys
                        List alTableKeys = new ArrayList(prioTable.keySet());
                        Collections.sort(alTableKeys);

                        // Keys are the numeric priorities, so after the ascending sort the last
                        // key is the largest number; only the node list at that one level is added
                        // for each component type. Lower levels of the same type are dropped.
                        ArrayList alValuesToAdd = (ArrayList) prioTable.get((Integer) alTableKeys.get(alTableKeys.size() - 1));//getting the highest priority key node list

                        if (alValuesToAdd != null && alValuesToAdd.size() > 0) {
                            for (int i = 0; i < alValuesToAdd.size(); i++) {
                                ArrayList nodeInfo = (ArrayList) alValuesToAdd.get(i);
                                if (nodeInfo != null && nodeInfo.size() == 3) {
                                    // The node's name is passed as serverType and its type as
                                    // deviceId. The third field, the IP, becomes hostIp, with no
                                    // instance id.
                                    updateDiscoverResult((String) nodeInfo.get(0), (String) nodeInfo.get(1), (String) nodeInfo.get(2), null);
                                }
                            }

                        }
                        prioTable = null;
                    }
                }
            }
        }
    }

}
