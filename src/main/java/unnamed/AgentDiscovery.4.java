package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.eg.EgManagerInfo;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class AgentDiscovery extends Thread {


    private static Hashtable ipHostTable = new Hashtable();
    private static EgMainAgent parent = null; 
    IniFile discoverAgentsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini", true);

    private static long l_lastDownLoadTime = 0; 
    String[] ipAddresses;
    ArrayList discoverResult = new ArrayList();

    String hostName = "";
    String thisMgrIp;
    String thisMgrPort;

    private ArrayList selectedServerTypeList = null;
    private Hashtable highPriorityServerTypes = null;
    // to store servername and related weightage
    private Hashtable lowPriorityServerTypes = null;

    boolean discoverBasedOnPriority = true;
    private Hashtable highPriorityIPServerTypeMap = null;
    private Hashtable lowPriorityListTable = null;
    private Hashtable lowPriorityIPWeightageMap = null;
    
    boolean isFirstTime = true;

    /**
     * Rebuilds the priority tables from the saved ini so that types found in an earlier run keep
     * their place; only types still selected are taken, and low priority entries are reloaded with
     * no instance.
     */
    private void considerAlreadyDiscovered(){
        String[] servertypes = discoverAgentsIni.getSubjects();
        if(servertypes!=null && servertypes.length>0){
            for(int ii=0; ii<servertypes.length; ii++){
                String servertype = servertypes[ii];
                if(selectedServerTypeList.contains(servertype)){
                    if(highPriorityServerTypes.containsKey(servertype)){
                        String[] alreadyDiscoveredData = discoverAgentsIni.getVariables(servertype);
                        if(alreadyDiscoveredData!=null && alreadyDiscoveredData.length>0){
                            for(int dd=0; dd<alreadyDiscoveredData.length; dd++){
                                String alData = alreadyDiscoveredData[dd];
                                if(alData!=null){
                                    StringTokenizer st = new StringTokenizer(alData, ":");
                                    // Only entries with exactly three colon-separated fields are
                                    // reloaded; an IPv6 address containing colons gives more
                                    // tokens and is skipped.
                                    if(st.countTokens()==3){
                                        String serverType = st.nextToken();
                                        String ipAddr = st.nextToken(); 
                                        updateHighPriorityTableData(serverType, ipAddr);
                                    }
                                }
                            }
                        }
                    }else if(lowPriorityServerTypes.containsKey(servertype)){
                        String[] alreadyDiscoveredData = discoverAgentsIni.getVariables(servertype);
                        if(alreadyDiscoveredData!=null && alreadyDiscoveredData.length>0){
                            for(int dd=0; dd<alreadyDiscoveredData.length; dd++){
                                String alData = alreadyDiscoveredData[dd];
                                if(alData!=null){
                                    StringTokenizer st = new StringTokenizer(alData, ":");
                                    if(st.countTokens()==3){
                                        String lserverType = st.nextToken();
                                        String lipAddr = st.nextToken();
                                        String lport = st.nextToken();
                                        String linstance =null;
                                        String lweightageStr = (String)lowPriorityServerTypes.get(lserverType);
                                        // A weightage that is missing or not a number counts as 0,
                                        // so the entry is still queued rather than lost.
                                        int lw = 0; 
                                        if(lweightageStr!=null && lweightageStr.length()>0){
                                            try{
                                                lw = Integer.parseInt(lweightageStr);
                                            }catch(NumberFormatException ne){
                                                lw = 0; 
                                            }
                                        }
                                        updateLowPriorityTableData(lserverType, lipAddr, lport, linstance, lw+"");
                                        // Every weightage seen for an address is collected in a
                                        // sorted set, so lowPriorityIPWeightageMap can later give
                                        // the lowest or highest one for that address.
                                        if(lowPriorityIPWeightageMap.containsKey(lipAddr)){
                                            TreeSet tset = (TreeSet)lowPriorityIPWeightageMap.get(lipAddr);
                                            tset.add(Integer.valueOf(lw));
                                            lowPriorityIPWeightageMap.put(lipAddr, tset);
                                        }else{
                                            TreeSet tset = new TreeSet();
                                            tset.add(Integer.valueOf(lw));
                                            lowPriorityIPWeightageMap.put(lipAddr, tset);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Each entry has the form "type=dep1,dep2". When the type before "=" is selected, every listed
     * dependency is appended to the selection once. An entry without "=" or starting with "=" is
     * ignored. Dependencies added here are not expanded again unless they appear later in the
     * array.
     */
    private void addDependencyServerTypes(String[] dependencies){
        if(dependencies!=null && dependencies.length>0){
            for (int i=0; i<dependencies.length; i++){
                String dependency = dependencies[i];
                if(dependency.indexOf("=")>0){
                    String subjServer = dependency.substring(0, dependency.indexOf("="));
                    if(selectedServerTypeList!=null && selectedServerTypeList.contains(subjServer)){
                        String dependentOn = dependency.substring(dependency.indexOf("=")+1);
                        StringTokenizer st = new StringTokenizer(dependentOn, ",");
                        while(st.hasMoreTokens()){
                            String depSrvr = st.nextToken();
                            if(depSrvr!=null && !selectedServerTypeList.contains(depSrvr)){
                                 selectedServerTypeList.add(depSrvr);       
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    private void updateHighPriorityTableData(String serverType, String ipAddr){
        if(highPriorityIPServerTypeMap.containsKey(ipAddr)){
            ArrayList alist = (ArrayList)highPriorityIPServerTypeMap.get(ipAddr);
            // A server type is listed once per address no matter how often it is reported.
            if(!alist.contains(serverType)){
                alist.add(serverType);
                highPriorityIPServerTypeMap.put(ipAddr, alist);
            }
        }else{
            ArrayList alist = new ArrayList();
            alist.add(serverType);
            highPriorityIPServerTypeMap.put(ipAddr, alist);
        }
        
    }
    
    private void updateLowPriorityTableData(String serverType, String ipAddr, String port, String instance, String weightage){
        // A queued query is the list [type, address or "address,instance", port]; ArrayList
        // equality compares elements, so an identical query under the same weightage is not queued
        // twice.
        ArrayList pendingQueries = new ArrayList();
        pendingQueries.add(serverType);
        if(instance!=null){
            pendingQueries.add(ipAddr+","+instance);
        }else{
            pendingQueries.add(ipAddr);
        }
        pendingQueries.add(port);
        
        ArrayList alList = null;
            if(lowPriorityListTable.containsKey(weightage)){
                alList = (ArrayList)lowPriorityListTable.get(weightage);
                if(!alList.contains(pendingQueries)){
                    alList.add(pendingQueries);
                    lowPriorityListTable.put(weightage, alList);
                }
            }else{
                alList = new ArrayList();
                alList.add(pendingQueries);
                lowPriorityListTable.put(weightage, alList);
            }
    }
    
    public void preUpdateDiscoverIni(String serverType, String ipAddress, String port, String instance){
        boolean isMSP= false;
        if(EgMainAgent.mgrModel.equalsIgnoreCase("msp")){
            isMSP = true;
       }
        try{
            if(serverType.equalsIgnoreCase("none") || ipAddress.equalsIgnoreCase("none")){
                // the first two entries of discoverResult are skipped
                discoverResult.remove(0);
                discoverResult.remove(0); 
                // Results are stored as flat triples (server type, address, port), so the loop
                // steps by three; a size that is not a multiple of three would fail on get(ii+1)
                // or get(ii+2) and be caught below.
                for(int ii=0; ii<discoverResult.size(); ){
                    updateDiscoverIni(discoverResult.get(ii).toString(), discoverResult.get(ii+1).toString(), discoverResult.get(ii+2).toString());
                    ii=ii+3;
                }
            }else{
                      Hashtable ipHostTable = AgentDiscoveryHelper.getIpHostTable();
                        // resolve the host name only when neither table knows the address
                        if(AgentDiscovery.ipHostTable != null && !AgentDiscovery.ipHostTable.containsKey(ipAddress)
                                && ipHostTable != null && !ipHostTable.containsKey(ipAddress)){
                                         String hostNameStr = null;
                                         try{
                                             InetAddress inet =  InetAddress.getByName(ipAddress);
                                         hostNameStr =  inet.getHostName();
                                         if(!isMSP){
                                             AgentDiscovery.ipHostTable.put(ipAddress,hostNameStr);
                                         }else {
                                             // In the msp model a reverse lookup that only returns
                                             // the address itself is not kept as a host name, so
                                             // such an address stays unknown and is rejected
                                             // further down.
                                             if(!IPV6Helper.validateIPV4(hostNameStr) && !IPV6Helper.validateIPV6(hostNameStr)){
                                                 AgentDiscovery.ipHostTable.put(ipAddress,hostNameStr);
                                             }
                                         }
                                     }catch(Exception e){
                                         System.out.println(" Cannot get the Host name of the IpAddress :" + ipAddress );
                                         hostNameStr = null;
                                         // Outside the msp model a failed lookup falls back to the
                                         // address as its own host name, so the address is not
                                         // looked up again on the next call.
                                         if(!isMSP ){
                                                  System.out.println("[AgentDiscovery] preUpdateDiscoverIni  222 ipAddress = " + ipAddress +"\tinetaddress hostname ="+ ipAddress);
                                                 AgentDiscovery.ipHostTable.put(ipAddress,ipAddress);
                                         }
                                         e.printStackTrace();
                                     }
                        }else if(ipHostTable.containsKey(ipAddress)){
                           String hostNameStr = (String)ipHostTable.get(ipAddress);
                               AgentDiscovery.ipHostTable.put(ipAddress,hostNameStr);
                        }
                        if(isMSP){
                            String hostname = (String)AgentDiscovery.ipHostTable.get(ipAddress);
                            // In the msp model a component is recorded only under a real host
                            // name; a missing entry or one that is itself an IPv4 or IPv6 address
                            // ends the call here with nothing added.
                            if(hostname == null || IPV6Helper.validateIPV4(hostname) || IPV6Helper.validateIPV6(hostname)){
                                System.out.println("[AgentDiscovery] preUpdateDiscoverIni component hostname is " + hostname + "so comp will not be added in discovery");
                                return;
                            }
                        }
                        if(selectedServerTypeList!=null && selectedServerTypeList.contains(serverType)){
                            // With priority discovery, high priority types are recorded at once
                            // and also mapped per address, while low priority types are only
                            // queued by weightage; a selected type found in neither table is
                            // dropped.
                            if(discoverBasedOnPriority){
                                if(highPriorityServerTypes.containsKey(serverType)){
                                    updateDiscoverResult(serverType, ipAddress, port, instance);
                                    // updating table with server type and ip address
                                    updateHighPriorityTableData(serverType, ipAddress);
                                }else if(lowPriorityServerTypes.containsKey(serverType)){
                                    // updating table grouped by the weightage of the server type
                                    String weightage = (String)lowPriorityServerTypes.get(serverType);
                                    // A missing or empty weightage is queued under "0", the same
                                    // default the ini reload uses when parsing fails.
                                    if(weightage==null || weightage.length()<=0) weightage = "0";
                                    updateLowPriorityTableData(serverType, ipAddress, port, instance, weightage);
                                }
                            }else{
                                updateDiscoverResult(serverType, ipAddress, port, instance);
                            }
                        }
            }
        }catch(Exception e){
            System.out.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"+e.toString());
            e.printStackTrace();
        }
    }

    // When the instance is not an IP address it is taken as the host name of
    // the given IP address; otherwise the host name is looked up.
    public void preUpdateDiscoverIni2(String serverType, String ipAddress, String port, String instance){
        boolean isMSP= false;
        if(EgMainAgent.mgrModel.equalsIgnoreCase("msp")){
            isMSP = true;
       }
        try{
                // The instance is taken as the host name only when it is not itself an address;
                // otherwise the host name is resolved from the address, and in the msp model that
                // is kept only when the lookup gives a real name.
                if(ipHostTable != null && !ipHostTable.containsKey(ipAddress)){
                    if(IPV6Helper.validateIPV4(instance) || IPV6Helper.validateIPV6(instance)){
                        String hostNameStr = null;
                        try{
                          InetAddress inet =  InetAddress.getByName(ipAddress);
                          hostNameStr =  inet.getHostName();
                          if(!isMSP){
                              ipHostTable.put(ipAddress,hostNameStr);
                          }else if(!IPV6Helper.validateIPV4(hostNameStr) && !IPV6Helper.validateIPV6(hostNameStr)){
                            ipHostTable.put(ipAddress,hostNameStr);
                           }
                        }catch(Exception e){
                         System.out.println(" [AgentDiscovery] preUpdateDiscoverIni2 Cannot get the Host name of the IpAddress :" + ipAddress );
                         hostNameStr = null;
                         // In the msp model nothing is stored after a failed lookup, so the host
                         // name check below rejects the component.
                         if(EgMainAgent.mgrModel.equalsIgnoreCase("msp")){
                             // If we are unable to get the correct hostname then we should not store it
                             isMSP = true;
                         }else{
                             ipHostTable.put(ipAddress,ipAddress);   
                         }
                         e.printStackTrace();
                       }
                    }else{
                        ipHostTable.put(ipAddress,instance);   

                    }
                }
             if(isMSP){
               String hostname = (String)ipHostTable.get(ipAddress);
               if(hostname == null || IPV6Helper.validateIPV4(hostname) || IPV6Helper.validateIPV6(hostname)){
                 System.out.println("[AgentDiscovery] preUpdateDiscoverIni2 component hostname is " + hostname + "so comp will not be added in discovery");
                 return;
               }
             }
                // Entries taken this way skip the selected type and priority checks and are always
                // recorded without an instance.
                updateDiscoverResult(serverType, ipAddress, port, null);
                updateMappingDetailsTable();
        }catch(Exception e){
            System.out.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"+e.toString());
            e.printStackTrace();
        }    
    }

    public void preUpdateDiscoverIni(String serverType, String ipAddress, String port){
        preUpdateDiscoverIni(serverType, ipAddress, port, null);
    }

    public void downloadDiscoverInfo() {
        long now = System.currentTimeMillis();

        // Calls less than three minutes after the last download return at once; the timestamp is
        // static, so every instance in the process shares this limit.
        if(now-l_lastDownLoadTime < 3*60*1000)
             return;

        l_lastDownLoadTime = now;
        // only get testing ini's if you have not been able to send to manager
        // in 15 minutes
        long timeSinceLastMgrUpload = now - EgMgrUpload.lastSuccessfulUploadTime;
        boolean getTestInisFromMgr = false;
        // Test and service files are fetched from the manager on the first call, or when no upload
        // has succeeded for more than 15 minutes; the local tests ini is written on every call
        // that passes the three minute limit.
        if(timeSinceLastMgrUpload > 15*60*1000)
            getTestInisFromMgr = true;

        if(isFirstTime || getTestInisFromMgr) {
            if(parent != null) {
                parent.getHttpFileFromMgr(parent.configInfo.getTestsFile(parent.remote),
                        parent.configInfo.getTestsFile(parent.local));

                parent.getHttpFileFromMgr(parent.configInfo.getServicesFile(parent.remote),
                        parent.configInfo.getServicesFile(parent.local));
            }
            isFirstTime = false;
        }

        // and every time we write this
        writeAgentTestsIni();
    }

    public ArrayList downloadRemoteDiscoverInfo(){
        URL remoteDiscoveryUrl = null;
        HttpURLConnection uconn = null;
        HashMap  requestTable = new HashMap();
        String remoteAgentID = "";
        String agentId =  new IniFile(EgInstallInfo.getInstallDir() +
        				  "/agent/config/eg_nick.ini").getValue("NICKNAME", "Nick");
        if(EgMainAgent.mgrModel.equalsIgnoreCase("enterprise")){
            if(agentId != null && agentId.length() > 0){
                StringTokenizer st = new StringTokenizer(agentId,":");
                while(st.hasMoreTokens()){
                    String nickname = st.nextToken();
                      remoteAgentID = remoteAgentID + nickname +",";
                }
            }
            for(int ii=0; ii<(EgMainAgent.ipAddresses).length; ii++){
                String ipId = (EgMainAgent.ipAddresses)[ii];
                remoteAgentID = remoteAgentID + ipId +",";
            }
            String localId = this.hostName;
            if(localId.length()>32)
                localId = localId.substring(0, 32);
            remoteAgentID = remoteAgentID + localId;
        }else{
            if(agentId != null && agentId.length() > 0){
                // Otherwise only the part of the nickname before the first colon is used; with no
                // nickname the manager address is used when it is one of this machine's addresses,
                // else the host name cut to 32 characters.
                int ind = agentId.indexOf(":");
                if(ind >-1){
                    agentId = agentId.substring(0,ind);
                } 
                remoteAgentID  = agentId; 
            }else{
                if(Arrays.asList(EgMainAgent.ipAddresses).contains(EgMainAgent.mgrIp)){
                    remoteAgentID = EgMainAgent.mgrIp;
                }else {
                    String localId = this.hostName;
                    if(localId.length()>32)
                        localId = localId.substring(0, 32);
                    remoteAgentID = localId; 
                }
            }
        }
        requestTable.put("remoteAgent", remoteAgentID);

        requestTable.put("remoteDiscAlone", "yes");
        // pick one manager
        EgManagerInfo mgr = AgentClusterHelper.getInstance().getManagerToUpload();

        // With no cluster manager chosen, the configured manager address and port are used. A
        // malformed URL leaves the URL null and is only logged.
        if(mgr == null){
            try{
                remoteDiscoveryUrl = new URL(EgInstallInfo.urlPrefix
                                                   + "//" + thisMgrIp + ":"+ thisMgrPort
                                                   + "/final/servlet/com.eg.RemoteDiscoveryInfoDownload");
            }catch (MalformedURLException mue) {
                mue.printStackTrace();
                System.out.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:" + mue);
            }
        }else{
            String urlprefix = mgr.getURL();
            try{
                remoteDiscoveryUrl = new URL(urlprefix+"com.eg.RemoteDiscoveryInfoDownload");
            }catch (MalformedURLException mue) {
                mue.printStackTrace();
                System.out.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:" + mue);
            }
        }

        ArrayList resultData = new ArrayList();
        try{
          uconn = getConnection(remoteDiscoveryUrl);
          if(uconn != null){
                ArrayList requestTables = new ArrayList();
                requestTables.add(requestTable);
                ConnectionThread ct = new ConnectionThread(uconn, true, null,false, (ArrayList) null, requestTables, true);
                boolean done = checkForTimeout(ct);
                int code = 0;
                // The response is used only when the connection thread finished within its timeout
                // and returned HTTP 200; in every other case an empty list is returned.
                if(done){
                    code = ct.code;
                    if(ct.done && code == 200)
                      resultData = (ArrayList)ct.data;
                }
                Object receivedObject = null;
                if(resultData != null && resultData.size() > 0)
                    receivedObject = resultData.get(0);
                if(receivedObject instanceof ArrayList){
                    ArrayList returnData = (ArrayList)receivedObject;
                    // Only a reply that wraps exactly one map is written to the ini and turned
                    // into the list of new changes; any other wrapped list gives an empty result.
                    if(returnData.size() == 1){
                        resultData =  writeAlDiscIniAndGetNewChanges((HashMap)returnData.get(0), remoteAgentID);
                    }else{
                        resultData =  new ArrayList(); 
                    }
                }
          }else{
              System.out.println(new Date()+" [AgentDiscovery] downloadRemoteDiscoverInfo uc is null so return ");
              return resultData;
          }
      }catch (Exception e){
          e.printStackTrace();
          System.out.println("Exception Manager could not be contacted..."+e.toString());
      }
      return resultData;
    }

    public void callRemoteAgentDiscovery(boolean  discoverSeperately){
        ArrayList alist = new ArrayList();
        callRemoteAgentDiscovery(alist,discoverSeperately);
    }

}
