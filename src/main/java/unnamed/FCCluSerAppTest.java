/*
 * Turns the cluster's group and resource records into numeric measures for each group, for each
 * group's network name and, if enabled, for each IP address or virtual machine configuration
 * resource. It also fills detail tables keyed by the same ids. computeMeasures drives each pass:
 * it calls collectMetrics, lets getClusterResource bucket the "GroupsResources" records into one
 * list per group key, and reads disk sizes through getClusterDiskInfo. It then sorts each group's
 * resources by type and status, maps status words to numeric codes and passes eleven-value rows to
 * addNewMeasure. The public tables and preOwnerHash carry state from one pass to the next until
 * freeTest replaces the tables. -5 marks a value that is not reported.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * collectMetrics, getClusterVauleForKey, getValueForParam, addNewMeasure, reportingName and
 * measureCount are not declared here and are reached through FailOverClusterBase.
 */
public class FCCluSerAppTest extends FailOverClusterBase{

    /**
     * Set only by the constructor. When true, computeMeasures adds one extra measure per entry in
     * a group's resourceList, under an id built from the group name.
     */
    public boolean isShowAllResource = false;
    /**
     * Keyed by a resource record id plus ":Summary". Each value is a list of
     * "name~!~status~!~shared~!~path~!~label~!~total~!~free" disk rows. Rows are appended on every
     * pass, so the lists keep growing until freeTest replaces the table.
     */
    public Hashtable capacityHash_dd = new Hashtable();
    public Hashtable resourceHash_dd = new Hashtable();
    /**
     * When a group's status is Failed, computeMeasures points this field at the same table object
     * as resourceFailedHash_dd, and it stays that way until freeTest.
     */
    public Hashtable statusHash_dd = new Hashtable();
    /**
     * Maps a group id ("group:Summary") to the group's resolvable network name, or to "-" if no
     * network name resolved.
     */
    public Hashtable serverStatusHash_dd = new Hashtable();
    /**
     * Holds lists of "name~!~status~!~group~!~type~!~description" rows. The keys are the group
     * network measure ids, plus the node ids made when isShowAllResource is on.
     */
    public Hashtable ipStatusHash_dd = new Hashtable();
    /**
     * The online, offline and failed tables are keyed by resource id plus ":Summary". Each holds
     * rows for resources that are not IP, network name, disk or virtual machine configuration
     * types, and rows are appended across passes.
     */
    public Hashtable resourceOnlineHash_dd = new Hashtable();
    public Hashtable resourceOfflineHash_dd = new Hashtable();
    public Hashtable resourceFailedHash_dd = new Hashtable();
    /**
     * Maps a group id to "currentOwner~!~previousOwner", with "-" in place of the previous owner
     * when it did not change.
     */
    public Hashtable OwnerChangeHash_dd = new Hashtable();

    /**
     * Owner name per group id from the last pass that got past the early return. While it is
     * empty, every group is reported as having no owner change.
     */
    private Hashtable preOwnerHash = new Hashtable();

    /**
     * Builds the test from the command-line arguments and runs a single measurement pass, passing
     * it an empty table.
     */
    public static void main(String[] p_args) {
        // create an object and run the test
        FCCluSerAppTest test = new FCCluSerAppTest(p_args);
        test.computeMeasures(new Hashtable());
    }
    public FCCluSerAppTest(String[] p_args){
        super(p_args);
        setMeasureCount(measureCount);
        isDynamicInfoTest = true;

        // Only "yes" or "true", in any letter case, enables per-resource measures. A missing or
        // different value leaves the flag false.
        String tmpStr = getValueForParam("Show_resources");
        if(tmpStr != null){
            if(tmpStr.equalsIgnoreCase("yes") || tmpStr.equalsIgnoreCase("true")){
                this.isShowAllResource = true;
            }else{
                this.isShowAllResource = false;
            }
        }else{
            this.isShowAllResource = false;
        }
    }
    @Override
    public void computeMeasures(Hashtable p_notMonHash){
        // collectMetrics runs before the two getClusterVauleForKey reads that follow.
        collectMetrics();
        Hashtable clusrvHash = getClusterResource();
        // Returning here also leaves preOwnerHash as it was, so the next pass that gets past this
        // point compares owners against the last good pass.
        if(clusrvHash == null || clusrvHash.size() == 0){
            //clusterinfo might not be retrieving now
            return;
        }
        Hashtable clusterDiskHash = getClusterDiskInfo();
        // Filled with this pass's owners and swapped into preOwnerHash at the very end of the
        // method.
        Hashtable currentOwnerHash = new Hashtable();

        //*****************************************************************************************
        //  key format: GroupName # Status # OwnerName
        //
        Enumeration en = clusrvHash.keys();
        // Each key holds the first three tokens of a record joined by '#'. A group's measures are
        // only emitted if the key splits into at least three tokens.
        while(en.hasMoreElements()){
            String svrGrpHashKey = (String)en.nextElement();

            if(svrGrpHashKey == null || svrGrpHashKey.length() == 0) continue;

            //setup some default values
            int srvgrpStatusVal = -5;
            // Each code starts at -5 so that a group lacking that kind of resource reports the
            // "not reported" value.
            int ownerChangeCnt = -5;
            int networkStatusVal = -5;
            int ipStatusVal = -5;

            double totalSpace = 0;
            double freeSpace = 0;
            double freePct = 0;
            int numOfPhysicalDisks = 0;
            int onlineCnt = 0;
            int offlineCnt = 0;
            int failedCnt = 0;
            String ipAddr = "-";
            String networkStatus = "-";
            String ipStatus = "";
            String networkName = "";
            // ipResColList collects this group's IP rows for ipStatusHash_dd. resourceList
            // collects "display#status#row" entries for the optional per-resource measures.
            ArrayList ipResColList = new ArrayList();
            ArrayList resourceList = new ArrayList();
            ArrayList resArrList = (ArrayList)clusrvHash.get(svrGrpHashKey);

            // a group without resources still gets its measures with default values
            int count = resArrList == null ? 0 : resArrList.size();
            for(int i=0; i<count; i++){
                String tempStr = (String)resArrList.get(i);
                if(tempStr == null || tempStr.length() == 0) continue;
                tempStr = tempStr.trim();

                // StringTokenizer treats '~' and '!' each as a delimiter and drops empty fields. A
                // record must therefore yield at least nine non-empty tokens to be used, and a
                // field containing either character shifts all later positions.
                StringTokenizer strTok = new StringTokenizer(tempStr, "~!~");
                if(strTok.countTokens() < 9) continue;

                // Token positions used here: 1 id, 4 name, 5 status, 6 owner, 7 group, 8 type, 9
                // description. Tokens 2 and 3 are skipped, and anything after the ninth is
                // ignored.
                String idStr = strTok.nextToken();//id
                strTok.nextToken();
                strTok.nextToken();
                String nameStr = strTok.nextToken();
                String statusStr = strTok.nextToken();
                String ownerName = strTok.nextToken();
                String groupName = strTok.nextToken();
                String resTypeStr = strTok.nextToken();
                String desName = strTok.nextToken();
                // Resource-level detail rows are keyed by this id. If the id token were empty,
                // idStr would keep its raw value.
                if(idStr != null && idStr.length() > 0){
                    idStr = idStr.trim() + ":Summary";
                }

                // Only the part after the first ':' is used. A name in parentheses is taken out by
                // dropping the last character, so "X:Net(HOST1)" gives "HOST1". Otherwise the text
                // after the first '_' is used, so "X:Net_HOST1" also gives "HOST1".
                if(resTypeStr != null && resTypeStr.equalsIgnoreCase("Network Name")){
                    try{
                        if(nameStr.indexOf(":") != -1){
                            String tempName = nameStr.substring(nameStr.indexOf(":") + 1);
                            if(tempName.indexOf("(") != -1){
                                tempName = tempName.substring(tempName.indexOf("(")+1, tempName.length() - 1);
                            }else if(tempName.indexOf("_") != -1){
                                tempName = tempName.substring(tempName.indexOf("_") + 1);
                            }
                            // networkName is set before the lookup, so it survives even when the
                            // name does not resolve and later becomes part of the measure ids.
                            networkName = tempName;

                            // only a resolvable network name is taken over
                            InetAddress.getByName(tempName).getHostAddress();

                            ipAddr = tempName;
                            networkStatus = statusStr;
                        }
                    }catch(Exception ex){
                        // unresolvable network name: keep the previous values
                    }
                }else if(resTypeStr != null && resTypeStr.equalsIgnoreCase("IP Address")){
                    String tempIp = "-";
                    String agentKey = nameStr;
                    if(agentKey.lastIndexOf(":") != -1){
                        agentKey = agentKey.substring(agentKey.lastIndexOf(":") + 1);
                        if(agentKey.lastIndexOf("_") != -1){
                            tempIp = agentKey.substring(agentKey.lastIndexOf("_") + 1);
                        }else{
                            if(agentKey.indexOf("IP Address") >= 0){
                                tempIp = agentKey.substring(agentKey.indexOf("IP Address")
                                    + "IP Address".length());
                                tempIp = tempIp.trim();
                            }else{
                                tempIp = agentKey;
                            }
                        }
                        try{
                            // A successful lookup replaces a host name with its textual address. A
                            // failed one is logged and reported as "-".
                            tempIp = InetAddress.getByName(tempIp).getHostAddress();
                        }catch(Exception ex){
                            System.out.println("[FCCluSerAppTest] ipAddr: " + tempIp);
                            tempIp =  "-";
                        }
                        // Once any IP resource of the group is Online, the group's IP status stays
                        // Online. Until then, the status of the latest IP resource seen wins.
                        if(!ipStatus.equalsIgnoreCase("Online")){
                            ipStatus = statusStr;
                        }

                        String ipStr = null;
                        // The row keeps agentKey, the full text after the last ':', rather than
                        // the resolved address.
                        ipStr = agentKey + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName;
                        ipResColList.add(ipStr);
                        // If show all resources is enabled.
                        if(isShowAllResource){
                            String resourceEntryName = null;
                            resourceEntryName = tempIp;
                            resourceList.add(resTypeStr + ":" + resourceEntryName + "#" + statusStr + "#" + ipStr);
                        }
                    }
                }else if(resTypeStr != null && resTypeStr.equalsIgnoreCase("Physical Disk")){
                    // Builds the lookup key as owner plus the name's last ':' part. Owner "NODE1"
                    // with name "Res:Disk1" gives "NODE1:Disk1", which must equal a Name value
                    // read by getClusterDiskInfo.
                    String agentKey = ownerName;
                    if(nameStr.lastIndexOf(":") > 0)
                        agentKey += nameStr.substring(nameStr.lastIndexOf(":"));
                    else
                        agentKey += ":" + nameStr;
                    if(clusterDiskHash != null && clusterDiskHash.containsKey(agentKey)){
                        String vStr = (String)clusterDiskHash.get(agentKey);
                        StringTokenizer strTok1 = new StringTokenizer(vStr, "~!~");
                        // A disk record with fewer than seven tokens skips this resource and goes
                        // on to the next one, without adding to the space totals.
                        if(strTok1.countTokens() < 7){
                            continue;
                        }
                        String diskName = strTok1.nextToken();
                        String compName = strTok1.nextToken();
                        // Numeric disk states are turned into the same words used by the resource
                        // records. Codes not listed stay as their digits.
                        if(compName.equalsIgnoreCase("2")){
                            compName = "Online";
                        }else if(compName.equalsIgnoreCase("3")){
                            compName = "Offline";
                        }else if(compName.equalsIgnoreCase("4")){
                            compName = "Failed";
                        }else if(compName.equalsIgnoreCase("-1")){
                            compName = "Unknown";
                        }else if(compName.equalsIgnoreCase("0")){
                            compName = "Inherited";
                        }else if(compName.equalsIgnoreCase("1")){
                            compName = "Initializing";
                        }else if(compName.equalsIgnoreCase("128")){
                            compName = "Pending";
                        }else if(compName.equalsIgnoreCase("129")){
                            compName = "Online Pending";
                        }else if(compName.equalsIgnoreCase("130")){
                            compName = "Offline Pending";
                        }
                        String isShareStr = strTok1.nextToken();
                        String pathStr = strTok1.nextToken();
                        String volStr = strTok1.nextToken();
                        String tspaceStr = strTok1.nextToken();
                        String fspaceStr = strTok1.nextToken();
                        // Total and free space are summed over all disks of the group, in whatever
                        // unit the records use.
                        totalSpace += EgLangInfo.getDoubleValue(tspaceStr.trim());
                        freeSpace += EgLangInfo.getDoubleValue(fspaceStr.trim());
                        if(idStr != null && idStr.length() > 0){
                            // collect the disk details per id
                            String pName = diskName;
                            if(pName.indexOf(":") != -1){
                                pName = pName.substring(pName.indexOf(":") + 1);
                            }
                            // New rows are appended to any list already stored under this id,
                            // including lists left from earlier passes.
                            if(capacityHash_dd.containsKey(idStr)){
                                ArrayList tempList = (ArrayList)capacityHash_dd.get(idStr);
                                if(tempList == null || tempList.size() == 0){
                                    tempList = new ArrayList();
                                }
                                tempList.add(pName + "~!~" + compName + "~!~" +
                                    isShareStr + "~!~" + pathStr + "~!~" + volStr + "~!~" + tspaceStr + "~!~" +
                                    fspaceStr);
                                capacityHash_dd.put(idStr, tempList);
                            }else{
                                ArrayList tempList = new ArrayList();
                                tempList.add(pName + "~!~" + compName + "~!~" +
                                    isShareStr + "~!~" + pathStr + "~!~" + volStr + "~!~" + tspaceStr + "~!~" +
                                    fspaceStr);
                                capacityHash_dd.put(idStr, tempList);
                            }
                        }
                    }
                }else{
                    // Generate the resource name.
                    if(nameStr.lastIndexOf(":") != -1){
                        // The resource name is cut down to the text after its last ':' before it
                        // goes into the detail rows.
                        nameStr = nameStr.substring(nameStr.lastIndexOf(":") + 1);
                    }
                    // Virtual machine configurations go only to resourceList, shown under their
                    // description's last ':' part. They count toward none of the totals.
                    if(resTypeStr != null && resTypeStr.startsWith("Virtual Machine Configuration")){
                        // This is a virtual machine configuration.
                        String displayName = desName;
                        if(displayName.lastIndexOf(":") != -1){
                            displayName = displayName.substring(displayName.lastIndexOf(":") + 1);
                        }
                        // Collect all resources.
                        String resInfo = nameStr + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName;
                        resourceList.add(displayName + "#" + statusStr + "#" + resInfo);
                    }else{
                        // This is for other resources.
                        numOfPhysicalDisks ++;
                        // Statuses other than Online, Offline and Failed, compared ignoring case,
                        // add to the total count only and produce no detail row.
                        if(statusStr != null && statusStr.equalsIgnoreCase("Online")){
                            onlineCnt ++;
                            if(resourceOnlineHash_dd.containsKey(idStr)){
                                ArrayList resColList = (ArrayList)resourceOnlineHash_dd.get(idStr);
                                if(resColList == null){
                                    resColList = new ArrayList();
                                }
                                resColList.add(nameStr + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName);
                                resourceOnlineHash_dd.put(idStr, resColList);
                            }else{
                                ArrayList tempList = new ArrayList();
                                tempList.add(nameStr + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName);
                                resourceOnlineHash_dd.put(idStr, tempList);
                            }
                        }else if(statusStr != null && statusStr.equalsIgnoreCase("Offline")){
                            offlineCnt ++;
                            if(resourceOfflineHash_dd.containsKey(idStr)){
                                ArrayList resColList = (ArrayList)resourceOfflineHash_dd.get(idStr);
                                if(resColList == null){
                                    resColList = new ArrayList();
                                }
                                resColList.add(nameStr + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName);
                                resourceOfflineHash_dd.put(idStr, resColList);
                            }else{
                                ArrayList tempList = new ArrayList();
                                tempList.add(nameStr + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName);
                                resourceOfflineHash_dd.put(idStr, tempList);
                            }
                        }else if(statusStr != null && statusStr.equalsIgnoreCase("Failed")){
                            failedCnt ++;
                            if(resourceFailedHash_dd.containsKey(idStr)){
                                ArrayList resColList = (ArrayList)resourceFailedHash_dd.get(idStr);
                                if(resColList == null){
                                    resColList = new ArrayList();
                                }
                                resColList.add(nameStr + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName);
                                resourceFailedHash_dd.put(idStr, resColList);
                            }else{
                                ArrayList tempList = new ArrayList();
                                tempList.add(nameStr + "~!~" + statusStr + "~!~" + groupName + "~!~" +  resTypeStr + "~!~" + desName);
                                resourceFailedHash_dd.put(idStr, tempList);
                            }
                        }
                    }
                }
            }//End for loop for single group.

            // Free percentage is set only for a group with disk space. For example, 250 free of
            // 1000 total gives 25. Without disks it stays 0 and is later reported as -5.
            if(totalSpace > 0){
                freePct = (freeSpace / totalSpace) * 100;
            }
            // Process IP address.
            ipStatusVal = getIpStatus(ipStatus);

            // Process network resource.
            if(networkStatus.equalsIgnoreCase("Online")){
                networkStatusVal = 100;
            }else if(networkStatus.equalsIgnoreCase("Unknown")){
                networkStatusVal = 10;
            }else if(networkStatus.equalsIgnoreCase("Inherited")){
                networkStatusVal = 30;
            }else if(networkStatus.equalsIgnoreCase("Offline")){
                networkStatusVal = 80;
            }else if(networkStatus.equalsIgnoreCase("Failed")){
                networkStatusVal = 90;
            }else if(networkStatus.equalsIgnoreCase("Initializing")){
                networkStatusVal = 50;
            }else if(networkStatus.equalsIgnoreCase("Pending")){
                networkStatusVal = 60;
            }else if(networkStatus.equalsIgnoreCase("Online Pending")){
                networkStatusVal = 70;
            }else if(networkStatus.equalsIgnoreCase("Offline Pending")){
                networkStatusVal = 65;
            }

            // Process Server Group.
            if(svrGrpHashKey != null && svrGrpHashKey.length() > 0){
                StringTokenizer strTok = new StringTokenizer(svrGrpHashKey, "#");
                // A group key that does not split into three '#' tokens skips the whole group. Its
                // resources were still scanned and their detail rows written.
                if(strTok.countTokens() < 3){
                    continue;
                }
                String srvgrpName = strTok.nextToken();
                String statusName = strTok.nextToken();
                // Group states map to fixed codes. PartialOnline (95) is the only state not in
                // getIpStatus, and any unknown word keeps -5.
                if(statusName.equalsIgnoreCase("Online")){
                    srvgrpStatusVal = 100;
                }else if(statusName.equalsIgnoreCase("PartialOnline")){
                    srvgrpStatusVal = 95;
                }else if(statusName.equalsIgnoreCase("Unknown")){
                    srvgrpStatusVal = 10;
                }else if(statusName.equalsIgnoreCase("Inherited")){
                    srvgrpStatusVal = 30;
                }else if(statusName.equalsIgnoreCase("Offline")){
                    srvgrpStatusVal = 80;
                }else if(statusName.equalsIgnoreCase("Initializing")){
                    srvgrpStatusVal = 50;
                }else if(statusName.equalsIgnoreCase("Pending")){
                    srvgrpStatusVal = 60;
                }else if(statusName.equalsIgnoreCase("Online Pending")){
                    srvgrpStatusVal = 70;
                }else if(statusName.equalsIgnoreCase("Offline Pending")){
                    srvgrpStatusVal = 65;
                }else if(statusName.equalsIgnoreCase("Failed")){
                    srvgrpStatusVal = 90;
                    // This makes statusHash_dd and resourceFailedHash_dd the same table object, so
                    // a later write to either one shows in both.
                    statusHash_dd = resourceFailedHash_dd;
                }

                //Server Group OwnerName
                String ownerNameStr = strTok.nextToken();
                String idStr = srvgrpName + ":Summary";
                serverStatusHash_dd.put(idStr, ipAddr);
                currentOwnerHash.put(idStr, ownerNameStr);

                //populate owner change to different category
                String ownerPerChangeStr = "";
                String ownerTxtStr = "";
                // Owner tracking after the first pass: the same owner gives 0 and "owner~!~-", and
                // a new owner gives 1 and "new~!~old". A group not present in the previous pass
                // keeps -5 and gets no entry.
                if(preOwnerHash != null && preOwnerHash.size() > 0){
                    if(currentOwnerHash != null && currentOwnerHash.size() > 0){
                        String cOwnerNmStr = (String)currentOwnerHash.get(idStr);
                        String pOwnerNmStr = (String)preOwnerHash.get(idStr);

                        if(pOwnerNmStr != null && cOwnerNmStr != null){
                            if ((cOwnerNmStr).equalsIgnoreCase(pOwnerNmStr)){//owner does not change
                                ownerChangeCnt = 0;
                                ownerTxtStr = "-";
                                ownerPerChangeStr = cOwnerNmStr + "~!~" + ownerTxtStr;
                            }else{//using owner change status
                                ownerChangeCnt = 1;
                                ownerTxtStr = pOwnerNmStr;
                                ownerPerChangeStr = cOwnerNmStr + "~!~" + ownerTxtStr;
                            }
                            OwnerChangeHash_dd.put(idStr, ownerPerChangeStr);
                        }
                    }
                }else{
                    // On the first pass, or after any pass that saw no groups, every group counts
                    // as unchanged, with "-" as the previous owner.
                    ownerChangeCnt = 0;
                    ownerPerChangeStr = ownerNameStr+ "~!~" + "-";
                    OwnerChangeHash_dd.put(idStr, ownerPerChangeStr);
                }

                ArrayList noTraceList = new ArrayList();

                // Create a measure for every collected resource.
                if(this.isShowAllResource && resourceList != null && resourceList.size() > 0){
                    int cnt = resourceList.size();
                    String hostName = null;
                    for(int i = 0;i < cnt; i++){
                        String resourceInfo = (String)resourceList.get(i);
                        StringTokenizer stringTokenizer = new StringTokenizer(resourceInfo, "#");
                        if(stringTokenizer.countTokens() >= 3){
                            hostName = stringTokenizer.nextToken();
                            String tmpIpStatus = stringTokenizer.nextToken();
                            int ipAddressStatus = getIpStatus(tmpIpStatus);
                            String networkInfo = "";
                            String nodeIdStr = "";
                            if(networkName.length() > 0){
                                nodeIdStr = srvgrpName + ":" + networkName + ":" + hostName;
                            }else{
                                nodeIdStr = srvgrpName + ":" + hostName;
                            }
                            networkInfo = stringTokenizer.nextToken();

                            ArrayList ipResListWithName = new ArrayList();
                            ipResListWithName.add(networkInfo);
                            ipStatusHash_dd.put(nodeIdStr, ipResListWithName);

                            // The node row carries only this resource's status code, at the third
                            // of eleven positions. This matches where the network measure places
                            // the IP status.
                            ArrayList tempArr = new ArrayList();
                            Double notrepoval = new Double(-5);
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            tempArr.add(new Double(ipAddressStatus));
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            tempArr.add(notrepoval);
                            addNewMeasure(nodeIdStr, tempArr);
                        }
                    }
                }

                //measure for the network name of the server group
                String netSvrHashKey = srvgrpName + ":" + networkName;
                //ipResColList holds the ip address resources of this group
                ArrayList tempArr = new ArrayList();
                // The network measure uses the id "group:networkName", which is "G1:" when no
                // network name was found. Only its third value, the combined IP status, is
                // reported.
                Double notrepoval = new Double(-5);
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                tempArr.add(new Double(ipStatusVal));
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                tempArr.add(notrepoval);
                addNewMeasure(netSvrHashKey, tempArr);
                //update ipStatusHash hashtable
                ipStatusHash_dd.put(netSvrHashKey, ipResColList);

                //server grp and all attached resources
                ArrayList tempArr1 = new ArrayList();
                // The group row's eleven values are: group status, network status, -5, owner
                // change, total space, free space, free percent, resource count, online, offline
                // and failed. A value of zero or less is sent as -5.
                tempArr1.add(new Double(srvgrpStatusVal));
                tempArr1.add(new Double(networkStatusVal));
                tempArr1.add(notrepoval);
                tempArr1.add(new Double(ownerChangeCnt));
                tempArr1.add(totalSpace > 0 ? new Double(totalSpace) : notrepoval);
                tempArr1.add(freeSpace > 0 ? new Double(freeSpace) : notrepoval);
                tempArr1.add(freePct > 0 ? new Double(freePct) : notrepoval);
                tempArr1.add(numOfPhysicalDisks > 0 ? new Double(numOfPhysicalDisks) : notrepoval);
                tempArr1.add(onlineCnt > 0 ? new Double(onlineCnt) : notrepoval);
                tempArr1.add(offlineCnt > 0 ? new Double(offlineCnt) : notrepoval);
                tempArr1.add(failedCnt > 0 ? new Double(failedCnt) : notrepoval);
                addNewMeasure(idStr, tempArr1);
            }
        }
        // Groups missing from this pass drop out of the owner history, so a group that returns is
        // first reported with -5 for owner change.
        preOwnerHash = currentOwnerHash;
    }
    /**
     * Buckets each "GroupsResources" record, trimmed, under the key "token1#token2#token3",
     * keeping record order within each bucket. Records with fewer than nine tokens are dropped.
     * Returns null when there is no input or no usable record.
     */
    private Hashtable getClusterResource(){
        Hashtable clusResHash = new Hashtable();
        ArrayList clusrvAgrList = getClusterVauleForKey("GroupsResources", reportingName);
        if(clusrvAgrList == null || clusrvAgrList.size() == 0){
            return null;
        }
        String tempStr =  null;
        String tempkey = null;
        int totalSize = clusrvAgrList.size();

        for(int j = 0; j < totalSize; j++){
            tempStr = (String)clusrvAgrList.get(j);

            if(tempStr == null || tempStr.length() == 0) continue;
            tempStr = tempStr.trim();

            StringTokenizer strTok = new StringTokenizer(tempStr, "~!~");
            if(strTok.countTokens() < 9) continue;

            String compStr = strTok.nextToken();
            String desStr = strTok.nextToken();
            String ownerName = strTok.nextToken();

            if(compStr != null){
                if(compStr.length() > 0){
                    // The key holds the first three tokens of the record, in record order.
                    // computeMeasures reads them as group name, status and owner.
                    tempkey = compStr + "#" + desStr + "#" + ownerName;
                    if(clusResHash.containsKey(tempkey)){
                        ArrayList svrTmpList = (ArrayList)clusResHash.get(tempkey);
                        if(svrTmpList == null || svrTmpList.size() == 0){
                            svrTmpList = new ArrayList();
                        }
                        svrTmpList.add(tempStr);
                        clusResHash.put(tempkey, svrTmpList);
                    }else{
                        ArrayList tempList = new ArrayList();
                        tempList.add(tempStr);
                        clusResHash.put(tempkey, tempList);
                    }
                }
            }
        }

        if(clusResHash == null || clusResHash.size() == 0){
            return null;
        }
        return clusResHash;
    }

    /**
     * Reads "ClusterDisks" as a sequence of "Key: value" lines and rebuilds one disk record from
     * each run of Name, Status, IsSharedVolume, Path, VolumeLabel, TotalSize and FreeSpace. Each
     * record is stored under its Name value. Returns null when there is nothing to read or no
     * complete record.
     */
    private Hashtable getClusterDiskInfo(){
        Hashtable clusDiskInfoHash = new Hashtable();
        ArrayList clusDiskInfoList = getClusterVauleForKey("ClusterDisks", reportingName);
        if(clusDiskInfoList == null || clusDiskInfoList.size() == 0){
            return null;
        }

        String tempKey = "";
        String NameStr = "";
        String StatusStr = "";
        String IsSharedVolumeStr = "";
        String PathStr = "";
        String VolumeLabelStr = "";
        String TotalSizeStr = "";
        String FreeSpaceStr = "";
        String tmpStr = "";
        final String KEY_DEFAULT = "-";

        ArrayList oldList = new ArrayList();
        int size = clusDiskInfoList.size();
        for(int i = 0; i < size; i ++){
            String tempStr = (String)clusDiskInfoList.get(i);

            if(tempStr == null || tempStr.length() == 0) continue;
            tempStr = tempStr.trim();

            // The value is everything after the first ':', so "Path: C:\Disk" keeps "C:\Disk". An
            // empty value becomes "-" so that it still counts as a token. A line with no ':' is
            // used whole.
            int value = tempStr.indexOf(":");
            tmpStr = tempStr.substring(value + 1);
            if(tmpStr != null){
                if(tmpStr.length() > 0){
                    tmpStr = tmpStr.trim();
                }
                if(tmpStr.length() == 0){
                    tmpStr = KEY_DEFAULT;
                }
            }
            // Each field is appended to the string built by the field before it, so the fields
            // must arrive in this order. A field whose predecessor has not been seen yet builds on
            // that predecessor's previous value or on an empty string. Lines with other prefixes
            // are ignored.
            if(tempStr.startsWith("Name")){
                NameStr = tmpStr;
            }else if(tempStr.startsWith("Status")){
                StatusStr = NameStr + "~!~" + tmpStr;
            }else if(tempStr.startsWith("IsSharedVolume")){
                IsSharedVolumeStr = StatusStr + "~!~" + tmpStr;
            }else if(tempStr.startsWith("Path")){
                PathStr = IsSharedVolumeStr + "~!~" + tmpStr;
            }else if(tempStr.startsWith("VolumeLabel")){
                VolumeLabelStr = PathStr + "~!~" + tmpStr;
            }else if(tempStr.startsWith("TotalSize")){
                TotalSizeStr = VolumeLabelStr + "~!~" + tmpStr;
            }else if(tempStr.startsWith("FreeSpace")){
                // FreeSpace completes a record. It is stored only if at least seven tokens result,
                // and a later record with the same Name replaces it.
                FreeSpaceStr = TotalSizeStr + "~!~" + tmpStr;

                StringTokenizer strTok = new StringTokenizer(FreeSpaceStr, "~!~");
                if(strTok.countTokens() >= 7){
                    String keyStr = strTok.nextToken();
                    clusDiskInfoHash.put(keyStr, FreeSpaceStr);
                }
            }
        }

        if(clusDiskInfoHash == null || clusDiskInfoHash.size() == 0){
            return null;
        }
        return clusDiskInfoHash;
    }

    /**
     * Replaces every detail table with a new empty one, which also ends the sharing of one table
     * between statusHash_dd and resourceFailedHash_dd. preOwnerHash is left untouched, so owner
     * tracking continues across this call.
     */
    @Override
    public void freeTest(){
        capacityHash_dd = new Hashtable();
        resourceHash_dd = new Hashtable();
        statusHash_dd = new Hashtable();
        serverStatusHash_dd = new Hashtable();
        ipStatusHash_dd = new Hashtable();
        resourceOnlineHash_dd = new Hashtable();
        resourceOfflineHash_dd = new Hashtable();
        resourceFailedHash_dd = new Hashtable();
        OwnerChangeHash_dd = new Hashtable();
    }

    /**
     * Get IP address status.
     *
     * @param p_status The status string.
     * @return The related status value.
     */
    private int getIpStatus(String p_status){
        // The status word is compared ignoring case against the same codes used for network
        // status. Any other word, including an empty one, returns -5.
        int ipStatusVal = -5;
        if(p_status != null || p_status.length() > 0){
            if(p_status.equalsIgnoreCase("Online")){
                ipStatusVal = 100;
            }else if(p_status.equalsIgnoreCase("Unknown")){
                ipStatusVal = 10;
            }else if(p_status.equalsIgnoreCase("Inherited")){
                ipStatusVal = 30;
            }else if(p_status.equalsIgnoreCase("Offline")){
                ipStatusVal = 80;
            }else if(p_status.equalsIgnoreCase("Failed")){
                ipStatusVal = 90;
            }else if(p_status.equalsIgnoreCase("Initializing")){
                ipStatusVal = 50;
            }else if(p_status.equalsIgnoreCase("Pending")){
                ipStatusVal = 60;
            }else if(p_status.equalsIgnoreCase("Online Pending")){
                ipStatusVal = 70;
            }else if(p_status.equalsIgnoreCase("Offline Pending")){
                ipStatusVal = 65;
            }
        }
        return ipStatusVal;
    }
}
