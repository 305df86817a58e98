package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

// Runs the discovery for each configured device type (vCenter, HMC, RHEV, Nutanix, Xen pool,
// Oracle VM and NetScaler), stores the results and then uploads them unless skipped.
// Members used here but declared elsewhere in the class:
//   public void assignNickNameForIps()
//   private int uploadAgentDiscoveryData()
//   public void preUpdateDiscoverIni2(String type, String value, String port, String label)
//   public ArrayList egTokenizer(String text, String delimiter)
//   private String getHostName(String address)
//   public String getHostNameForIp(String ip)
//   public String getRemoteAgentIp()
public class AgentDiscovery extends Thread {
    int responseCode;
    String remoteAgent4Mgr = "";
    String hostName = "";

    /**
     * Input entries take the form "key=settings", where key is "type#address" and settings is a
     * "~#~"-separated list whose first field is the enabled flag. When discoveryList is null or
     * empty, the keys and settings are read from every section of eg_agentlessdisc.ini.
     */
    public void callRemoteAgentDiscovery(ArrayList discoveryList, boolean skipUpload) {
        this.remoteAgent4Mgr = this.getRemoteAgentIp();
        IniFile iniFile = new IniFile(new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/config/eg_agentlessdisc.ini").toString());
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        if (discoveryList != null && discoveryList.size() > 0) {
            // Nicknames are assigned only when an explicit list is given, not when the ini file is
            // used.
            this.assignNickNameForIps();
            for (int i = 0; i < discoveryList.size(); ++i) {
                int separatorIndex;
                String temp = discoveryList.get(i).toString();
                // Entries without "=" are dropped. The key ends at the first "=", so an address
                // can never contain "=", but the settings part can.
                if ((separatorIndex = temp.indexOf("=")) < 0) continue;
                String ip = temp.substring(0, separatorIndex);
                String params = temp.substring(separatorIndex + 1);
                keys.add(ip);
                values.add(params);
            }
        } else {
            String[] subjects = iniFile.getSubjects();
            if (subjects != null && subjects.length > 0) {
                int subjectCount = subjects.length;
                for (int i = 0; i < subjectCount; ++i) {
                    String[] variables = iniFile.getVariables(subjects[i]);
                    if (variables != null && variables.length > 0) {
                        ArrayList variableList = new ArrayList(Arrays.asList(variables));
                        if (variableList != null && variableList.size() > 0) {
                            keys.addAll(variableList);
                        }
                    }
                    Vector allValues = iniFile.getAllValues(subjects[i]);
                    if (allValues == null || allValues.size() <= 0) continue;
                    values.addAll(allValues);
                }
            }
        }
        eGAgentVCDiscovery vcDiscovery = null;
        pSeriesDiscovery hmcDiscovery = null;
        RHEVHypervisorDiscovery rhevDiscovery = null;
        NutanixDiscovery nutanixDiscovery = null;
        OracleVMDiscovery oracleVMDiscovery = null;
        NetScalerDiscovery netScalerDiscovery = null;
        Hashtable relationTable = new Hashtable();
        if (keys != null) {
            int entryCount = keys.size();
            for (int i = 0; i < entryCount; ++i) {
                int hashIndex;
                String entry = ((String)keys.get(i)).toString();
                // keys and values are walked by index in parallel, so each variable must line up
                // with its value. An ini section that returns variables but no values (or a
                // different number of each) shifts every later pairing, and a values list shorter
                // than keys throws IndexOutOfBoundsException.
                ArrayList settings = this.egTokenizer(values.get(i).toString(), "~#~");
                // A first field of "no", in any case, disables the entry. Every branch below reads
                // its settings by position without checking the size, so a short settings string
                // throws and stops the whole loop.
                if (settings.get(0).toString().equalsIgnoreCase("no")) continue;
                if (entry.startsWith("vcenter#")) {
                    // Each discovery helper is created lazily, once per call, and shared by every
                    // entry of its type.
                    if (vcDiscovery == null) {
                        vcDiscovery = new eGAgentVCDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String vcAddress = entry.substring(hashIndex + 1);
                    String vcUser = settings.get(1).toString();
                    String vcPassword = settings.get(2).toString();
                    String webPort = settings.get(3).toString();
                    String ssl = settings.get(4).toString();
                    // The leading space and the trailing space after "/sdk/vimService" are part of
                    // the URL string passed to getHSInfo.
                    String protocol = " http://";
                    if (ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("true")) {
                        protocol = " https://";
                    }
                    ArrayList hsInfo = vcDiscovery.getHSInfo(new StringBuffer().append(protocol).append(vcAddress).append(":").append(webPort).append("/sdk/vimService ").toString(), vcUser, EgCrypt.decrypt(vcPassword));
                    System.out.println(new StringBuffer().append("AgentDiscovery vc Disc result: ").append(hsInfo).toString());
                    if (hsInfo == null) continue;
                    int hsCount = hsInfo.size();
                    PortDiscovery portDiscovery = new PortDiscovery();
                    for (int j = 0; j < hsCount; ++j) {
                        boolean reachable = false;
                        // Each host entry reads "type:name=ip", and the ip part may hold several
                        // addresses joined by "~". An entry with no ":" or "=" throws
                        // StringIndexOutOfBoundsException.
                        String hsEntry = hsInfo.get(j).toString();
                        String serverType = hsEntry.substring(0, hsEntry.indexOf(":"));
                        String serverName = hsEntry.substring(hsEntry.indexOf(":") + 1, hsEntry.indexOf("="));
                        String serverIp = hsEntry.substring(hsEntry.indexOf("=") + 1);
                        new ArrayList();
                        if (serverIp.indexOf("~") > -1) {
                            String ipList = serverIp;
                            StringTokenizer stringTokenizer = new StringTokenizer(ipList, "~");
                            // The first address that accepts a socket on port 902 is kept. If the
                            // tokens run out without a hit, serverIp holds the last token until it
                            // is replaced below.
                            while (stringTokenizer.hasMoreTokens()) {
                                serverIp = stringTokenizer.nextToken();
                                if (portDiscovery.doesSocketExist(serverIp, 902)) {
                                    reachable = true;
                                    break;
                                }
                            }
                            // no address answered on port 902: fall back to the first one
                            if (!reachable) {
                                serverIp = ipList.substring(0, ipList.indexOf("~"));
                            }
                        }
                        // The vCenter type labels are mapped to the component type names used in
                        // the ini file and in config keys; any other label passes through
                        // unchanged.
                        if (serverType.equals("Esx Server")) {
                            serverType = "VmEsx_i_server";
                        } else if (serverType.equals("Vdi Server")) {
                            serverType = "VmVdi_i_server";
                        }
                        this.preUpdateDiscoverIni2(serverType, serverIp, "NULL", serverName);
                        // Config keys always have four "~#~"-separated fields: type, ip, name,
                        // port. "NULL" stands for no port.
                        String configKey = new StringBuffer().append(serverType).append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                        Hashtable configParams = new Hashtable();
                        configParams.put("virtual_center", vcAddress);
                        configParams.put("Esx_user", vcUser);
                        // Passwords are stored as read from the settings (encrypted form). They
                        // are decrypted only for the discovery call itself.
                        configParams.put("Esx_password", vcPassword);
                        configParams.put("webPort", webPort);
                        configParams.put("ssl", ssl);
                        AgentDiscoveryHelper.ht_testConfigParams.put(configKey, configParams);
                        StringBuffer stringBuffer = new StringBuffer();
                        // Relation keys read
                        // "parentType:parentIp:parentPort#childType:childIp:childPort", and the
                        // value is the child type. Equal keys overwrite each other.
                        stringBuffer.append("Virtual_center").append(":").append(vcAddress).append(":").append("NULL").append("#");
                        stringBuffer.append(serverType).append(":").append(serverIp).append(":").append("NULL");
                        relationTable.put(stringBuffer.toString(), serverType);
                    }
                    boolean isIpv4 = IPV6Helper.validateIPV4(vcAddress);
                    String vcHostName = "";
                    // A host name is looked up only for IPv4 addresses. For any other address
                    // vcHostName stays "", and that empty name goes into both the ini entry and
                    // the config key.
                    if (isIpv4 && (vcHostName = this.getHostNameForIp(vcAddress)) == null) {
                        vcHostName = vcAddress;
                    }
                    System.out.println(new StringBuffer().append("[AgentDiscovery] discType =Virtual_center\tvcIP = ").append(vcAddress).append("\tvcHostName =").append(vcHostName).toString());
                    this.preUpdateDiscoverIni2("Virtual_center", vcAddress, "NULL", vcHostName);
                    // The vCenter key uses Vc_user/Vc_password, while the ESX keys above use
                    // Esx_user/Esx_password for the same credentials.
                    String configKey = new StringBuffer().append("Virtual_center").append("~#~").append(vcAddress).append("~#~").append(vcHostName).append("~#~").append("NULL").toString();
                    Hashtable params = new Hashtable();
                    params.put("virtual_center", vcAddress);
                    params.put("Vc_user", vcUser);
                    params.put("Vc_password", vcPassword);
                    params.put("webPort", webPort);
                    params.put("ssl", ssl);
                    AgentDiscoveryHelper.ht_testConfigParams.put(configKey, params);
                    continue;
                }
                if (entry.startsWith("hmc#")) {
                    if (hmcDiscovery == null) {
                        hmcDiscovery = new pSeriesDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String hmcAddress = entry.substring(hashIndex + 1);
                    String hmcUser = settings.get(1).toString();
                    String hmcPassword = settings.get(2).toString();
                    String hmcSsl = settings.get(3).toString();
                    settings.get(4).toString();
                    pSeriesDiscovery currentHmcDiscovery = hmcDiscovery;
                    // getpSeriesServers is called statically on port 22, so the hmcDiscovery
                    // instance takes no part in the call. Field 4 is read above only to require
                    // that it exists.
                    ArrayList pSeriesServers = pSeriesDiscovery.getpSeriesServers(hmcAddress, 22, hmcUser, EgCrypt.decrypt(hmcPassword));
                    System.out.println(new StringBuffer().append("AgentDiscovery hmc Disc result: ").append(pSeriesServers).toString());
                    if (pSeriesServers == null) continue;
                    int serverCount = pSeriesServers.size();
                    if (serverCount <= 0) continue;
                    for (int j = 0; j < serverCount; ++j) {
                        String serverEntry = pSeriesServers.get(j).toString();
                        // Each server entry reads "prefix:address". Only the part after the first
                        // ":" is used, and it serves as both ip and name.
                        serverEntry.substring(0, serverEntry.indexOf(":"));
                        String serverAddress = serverEntry.substring(serverEntry.indexOf(":") + 1);
                        this.preUpdateDiscoverIni2("pSeries_server", serverAddress, "NULL", serverAddress);
                        String configKey = new StringBuffer().append("pSeries_server").append("~#~").append(serverAddress).append("~#~").append(serverAddress).append("~#~").append("NULL").toString();
                        Hashtable params = new Hashtable();
                        params.put("management_server", hmcAddress);
                        params.put("management_user", hmcUser);
                        params.put("management_password", hmcPassword);
                        params.put("ssl", hmcSsl);
                        AgentDiscoveryHelper.ht_testConfigParams.put(configKey, params);
                        StringBuffer stringBuffer = new StringBuffer();
                        // The HMC parent is recorded on port 443 in both the relation key and the
                        // ini entry.
                        stringBuffer.append("hmc_server").append(":").append(hmcAddress).append(":").append("443").append("#");
                        stringBuffer.append("pSeries_server").append(":").append(serverAddress).append(":").append("NULL");
                        relationTable.put(stringBuffer.toString(), "pSeries_server");
                    }
                    this.preUpdateDiscoverIni2("hmc_server", hmcAddress, "443", hmcAddress);
                    continue;
                }
                if (entry.startsWith("rhev#")) {
                    if (rhevDiscovery == null) {
                        rhevDiscovery = new RHEVHypervisorDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String rhevAddress = entry.substring(hashIndex + 1);
                    // Declared locally, so the hostName field is not affected.
                    String hostName = this.getHostName(rhevAddress);
                    String mgrUser = settings.get(1).toString();
                    String mgrPassword = settings.get(2).toString();
                    String rhelMgrPort = settings.get(3).toString();
                    // A port that is not numeric throws NumberFormatException and aborts the rest
                    // of the loop. Boolean.parseBoolean accepts only "true" (any case), so "yes"
                    // means no SSL here, unlike the vCenter branch.
                    int portNumber = Integer.parseInt(rhelMgrPort);
                    String rhevSsl = settings.get(4).toString();
                    boolean useSsl = Boolean.parseBoolean(rhevSsl);
                    String rhevDomain = settings.get(5).toString();
                    Hashtable mgrIpHypUserPwdMap = rhevDiscovery.getRHEVHypervisorInfo(rhevAddress, mgrUser, EgCrypt.decrypt(mgrPassword), rhevDomain, portNumber, useSsl);
                    System.out.println(new StringBuffer().append("AgentDiscovery rhev Disc result: ").append(mgrIpHypUserPwdMap).toString());
                    // Results are ignored unless the helper reports a live connection. Because the
                    // same instance is reused across RHEV entries, isConnected reflects the most
                    // recent call.
                    if (!rhevDiscovery.isConnected() || mgrIpHypUserPwdMap == null) continue;
                    Enumeration enumeration = mgrIpHypUserPwdMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String hypervisorName = enumeration.nextElement().toString();
                        ArrayList hypervisorInfo = (ArrayList)mgrIpHypUserPwdMap.get(hypervisorName);
                        // Each hypervisor maps to [ip, port]. Entries with fewer than two items
                        // are skipped.
                        if (hypervisorInfo == null || hypervisorInfo.size() < 2) continue;
                        String hypervisorIp = (String)hypervisorInfo.get(0);
                        String hypervisorPort = (String)hypervisorInfo.get(1);
                        this.preUpdateDiscoverIni2("Redhat_linux_hpv", hypervisorIp, hypervisorPort, hypervisorName);
                        // Every hypervisor is recorded as both an hpv and a vdi component, and
                        // both keys share one params table.
                        this.preUpdateDiscoverIni2("Redhat_linux_vdi", hypervisorIp, hypervisorPort, hypervisorName);
                        int dotIndex = hypervisorName.indexOf(".");
                        String shortName = hypervisorName;
                        if (!IPV6Helper.validateIPV4(shortName) && dotIndex != -1) {
                            shortName = shortName.substring(0, dotIndex);
                        }
                        String hpvKey = new StringBuffer().append("Redhat_linux_hpv").append("~#~").append(hypervisorIp).append("~#~").append(shortName).append("~#~").append(hypervisorPort).toString();
                        String vdiKey = new StringBuffer().append("Redhat_linux_vdi").append("~#~").append(hypervisorIp).append("~#~").append(shortName).append("~#~").append(hypervisorPort).toString();
                        Hashtable hypervisorParams = new Hashtable();
                        hypervisorParams.put("Rhel_mgr_host", rhevAddress);
                        hypervisorParams.put("Rhel_mgr_user", mgrUser);
                        hypervisorParams.put("Rhel_mgr_password", mgrPassword);
                        hypervisorParams.put("Rhel_mgr_port", rhelMgrPort);
                        hypervisorParams.put("Rhel_mgr_domain", rhevDomain);
                        hypervisorParams.put("ssl", rhevSsl);
                        AgentDiscoveryHelper.ht_testConfigParams.put(hpvKey, hypervisorParams);
                        AgentDiscoveryHelper.ht_testConfigParams.put(vdiKey, hypervisorParams);
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("Redhat_linux_mgr").append(":").append(rhevAddress).append(":").append(rhelMgrPort).append("#");
                        stringBuffer.append("Redhat_linux_hpv").append(":").append(hypervisorIp).append(":").append(hypervisorPort);
                        relationTable.put(stringBuffer.toString(), "Redhat_linux_hpv");
                    }
                    this.preUpdateDiscoverIni2("Redhat_linux_mgr", rhevAddress, rhelMgrPort, hostName);
                    // getHostName must not return null here, or indexOf throws.
                    int dotIndex = hostName.indexOf(".");
                    String shortName = hostName;
                    if (!IPV6Helper.validateIPV4(shortName) && dotIndex != -1) {
                        shortName = shortName.substring(0, dotIndex);
                    }
                    String managerKey = new StringBuffer().append("Redhat_linux_mgr").append("~#~").append(rhevAddress).append("~#~").append(shortName).append("~#~").append(rhelMgrPort).toString();
                    Hashtable params = new Hashtable();
                    params.put("Rhel_manager_user", mgrUser);
                    params.put("Rhel_manager_password", mgrPassword);
                    params.put("Rhel_manager_domain", rhevDomain);
                    params.put("ssl", rhevSsl);
                    AgentDiscoveryHelper.ht_testConfigParams.put(managerKey, params);
                    continue;
                }
                if (entry.startsWith("nutanix#")) {
                    if (nutanixDiscovery == null) {
                        nutanixDiscovery = new NutanixDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String prismAddress = entry.substring(hashIndex + 1);
                    String prismUser = settings.get(1).toString();
                    String prismPassword = settings.get(2).toString();
                    String prismPort = settings.get(3).toString();
                    String prismSsl = settings.get(4).toString();
                    Hashtable nutanixServersInfoMap = nutanixDiscovery.getNutanixServers(prismAddress, prismUser, EgCrypt.decrypt(prismPassword), prismPort, prismSsl);
                    System.out.println(new StringBuffer().append("AgentDiscovery Nutanix Disc result: ").append(nutanixServersInfoMap).toString());
                    boolean discovered = false;
                    // A failed or empty Nutanix connection adds no cluster entry. The cluster is
                    // recorded only when at least one server was stored.
                    if (!nutanixDiscovery.isConnected() || nutanixServersInfoMap == null) continue;
                    Enumeration enumeration = nutanixServersInfoMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String serverType = enumeration.nextElement().toString();
                        Hashtable typeServerTable = (Hashtable)nutanixServersInfoMap.get(serverType);
                        if (typeServerTable == null || typeServerTable.size() == 0) continue;
                        Enumeration serverNames = typeServerTable.keys();
                        while (serverNames.hasMoreElements()) {
                            String serverName = serverNames.nextElement().toString();
                            String serverIp = typeServerTable.get(serverName).toString();
                            String portVal = "NULL";
                            // Only Nutanix_Cluster entries get port 9440 in the ini file. Every
                            // config key below still uses "NULL" as its port.
                            if (serverType.equals("Nutanix_Cluster")) {
                                portVal = "9440";
                            }
                            this.preUpdateDiscoverIni2(serverType, serverIp, portVal, serverName);
                            if (serverType.equalsIgnoreCase("Nutanix_Acropolis")) {
                                // Acropolis servers are also registered as a VDI component that
                                // reuses the same params table.
                                this.preUpdateDiscoverIni2("Nutanix_Acropolis_Vdi", serverIp, portVal, serverName);
                            }
                            String serverKey = new StringBuffer().append(serverType).append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                            Hashtable serverParams = new Hashtable();
                            serverParams.put("Prism_IP", prismAddress);
                            serverParams.put("Prism_user", prismUser);
                            serverParams.put("Prism_password", prismPassword);
                            serverParams.put("webPort", prismPort);
                            serverParams.put("ssl", prismSsl);
                            AgentDiscoveryHelper.ht_testConfigParams.put(serverKey, serverParams);
                            if (serverType.equalsIgnoreCase("Nutanix_Acropolis")) {
                                String vdiKey = new StringBuffer().append("Nutanix_Acropolis_Vdi").append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~NULL").toString();
                                AgentDiscoveryHelper.ht_testConfigParams.put(vdiKey, serverParams);
                            }
                            discovered = true;
                            StringBuffer stringBuffer = new StringBuffer();
                            // Every discovered server, whatever its type, is related as
                            // Nutanix_Acropolis under the Prism cluster on port 9440.
                            stringBuffer.append("Nutanix_Cluster").append(":").append(prismAddress).append(":").append("9440").append("#");
                            stringBuffer.append("Nutanix_Acropolis").append(":").append(serverIp).append(":").append("NULL");
                            relationTable.put(stringBuffer.toString(), "Nutanix_Acropolis");
                        }
                    }
                    if (!discovered) continue;
                    this.preUpdateDiscoverIni2("Nutanix_Cluster", prismAddress, "9440", prismAddress);
                    // The Prism address serves as both ip and name of the cluster.
                    String clusterKey = new StringBuffer().append("Nutanix_Cluster").append("~#~").append(prismAddress).append("~#~").append(prismAddress).append("~#~").append("9440").toString();
                    Hashtable nutanixParams = new Hashtable();
                    nutanixParams.put("Nutanix_prism_user", prismUser);
                    nutanixParams.put("Nutanix_prism_password", prismPassword);
                    nutanixParams.put("webPort", prismPort);
                    nutanixParams.put("ssl", prismSsl);
                    AgentDiscoveryHelper.ht_testConfigParams.put(clusterKey, nutanixParams);
                    continue;
                }
                if (entry.startsWith("ctxxenpool#")) {
                    hashIndex = entry.indexOf("#");
                    String poolAddress = entry.substring(hashIndex + 1);
                    String xenUser = settings.get(1).toString();
                    String xenPassword = settings.get(2).toString();
                    String xenPort = settings.get(3).toString();
                    int portNumber = Integer.parseInt(xenPort);
                    String xenSsl = settings.get(4).toString();
                    boolean useSsl = Boolean.parseBoolean(xenSsl);
                    // A new pool discovery is built for each entry. Xen results add no relations
                    // and no pool-level ini entry.
                    CitrixXenServerPoolDiscovery citrixXenServerPoolDiscovery = new CitrixXenServerPoolDiscovery(poolAddress, portNumber, useSsl, xenUser, EgCrypt.decrypt(xenPassword));
                    Hashtable xenServersInfoMap = citrixXenServerPoolDiscovery.getXenPoolServers();
                    System.out.println(new StringBuffer().append("AgentDiscovery CtxXen Disc result: ").append(xenServersInfoMap).toString());
                    if (!citrixXenServerPoolDiscovery.isConnected() || xenServersInfoMap == null) continue;
                    Enumeration enumeration = xenServersInfoMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String serverType = enumeration.nextElement().toString();
                        Hashtable serverTable = (Hashtable)xenServersInfoMap.get(serverType);
                        if (serverTable == null || serverTable.size() == 0) continue;
                        Enumeration serverNames = serverTable.keys();
                        while (serverNames.hasMoreElements()) {
                            String serverName = serverNames.nextElement().toString();
                            String serverIp = serverTable.get(serverName).toString();
                            this.preUpdateDiscoverIni2(serverType, serverIp, "NULL", serverName);
                            String serverKey = new StringBuffer().append(serverType).append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                            Hashtable serverParams = new Hashtable();
                            serverParams.put("Xen_user", xenUser);
                            serverParams.put("Xen_password", xenPassword);
                            serverParams.put("webPort", xenPort);
                            serverParams.put("ssl", xenSsl);
                            AgentDiscoveryHelper.ht_testConfigParams.put(serverKey, serverParams);
                        }
                    }
                    continue;
                }
                if (entry.startsWith("oraclevm#")) {
                    if (oracleVMDiscovery == null) {
                        oracleVMDiscovery = new OracleVMDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String managerAddress = entry.substring(hashIndex + 1);
                    String oracleMgrUser = settings.get(1).toString();
                    String oracleMgrPassword = settings.get(2).toString();
                    String oracleMgrPort = settings.get(3).toString();
                    String oracleMgrSSL = settings.get(4).toString();
                    Hashtable serverNameIpMap = oracleVMDiscovery.getConnection(managerAddress, oracleMgrUser, EgCrypt.decrypt(oracleMgrPassword), oracleMgrPort, oracleMgrSSL);
                    System.out.println(new StringBuffer().append("AgentDiscovery OraVm Disc result: ").append(serverNameIpMap).toString());
                    // A null map skips the manager. A non-null but empty map still records
                    // Oracle_vm_mgr on port 7002.
                    if (serverNameIpMap == null) continue;
                    Enumeration enumeration = serverNameIpMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String serverName = enumeration.nextElement().toString();
                        String serverIp = (String)serverNameIpMap.get(serverName);
                        this.preUpdateDiscoverIni2("Oracle_vm_server", serverIp, "NULL", serverName);
                        String serverKey = new StringBuffer().append("Oracle_vm_server").append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                        Hashtable serverParams = new Hashtable();
                        serverParams.put("Oracle_vm_mgr_user", oracleMgrUser);
                        serverParams.put("Oracle_vm_mgr_pass", oracleMgrPassword);
                        serverParams.put("webPort", oracleMgrPort);
                        serverParams.put("ssl", oracleMgrSSL);
                        AgentDiscoveryHelper.ht_testConfigParams.put(serverKey, serverParams);
                    }
                    this.preUpdateDiscoverIni2("Oracle_vm_mgr", managerAddress, "7002", managerAddress);
                    continue;
                }
                // Entries whose type matches none of the prefixes are ignored.
                if (!entry.startsWith("netscaler#")) continue;
                if (netScalerDiscovery == null) {
                    netScalerDiscovery = new NetScalerDiscovery();
                }
                hashIndex = entry.indexOf("#");
                String netScalerAddress = entry.substring(hashIndex + 1);
                String netScalerUser = settings.get(1).toString();
                String netScalerPassword = settings.get(2).toString();
                // NetScaler settings have no port field, so field 3 is the SSL flag.
                String netScalerSSL = settings.get(3).toString();
                boolean useSsl = Boolean.parseBoolean(netScalerSSL);
                Hashtable typeIpInstancePairMap = netScalerDiscovery.getNetScalerInfo(netScalerAddress, netScalerUser, EgCrypt.decrypt(netScalerPassword), useSsl);
                System.out.println(new StringBuffer().append("AgentDiscovery NetScaler Disc result: ").append(typeIpInstancePairMap).toString());
                if (typeIpInstancePairMap == null) continue;
                Enumeration enumeration = typeIpInstancePairMap.keys();
                while (enumeration.hasMoreElements()) {
                    String componentType = enumeration.nextElement().toString();
                    Hashtable ipInstanceMap = (Hashtable)typeIpInstancePairMap.get(componentType);
                    // No null or size checks are made here: every type must map to a table, and
                    // every instance to an [ip, port] list.
                    Enumeration instanceNames = ipInstanceMap.keys();
                    while (instanceNames.hasMoreElements()) {
                        String instanceName = instanceNames.nextElement().toString();
                        ArrayList instanceInfo = (ArrayList)ipInstanceMap.get(instanceName);
                        String instanceIp = (String)instanceInfo.get(0);
                        String instancePort = (String)instanceInfo.get(1);
                        this.preUpdateDiscoverIni2(componentType, instanceIp, instancePort, instanceName);
                        String instanceKey = new StringBuffer().append(componentType).append("~#~").append(instanceIp).append("~#~").append(instanceName).append("~#~").append(instancePort).toString();
                        Hashtable netScalerParams = new Hashtable();
                        netScalerParams.put("NetScaler_username", netScalerUser);
                        netScalerParams.put("NetScaler_password", netScalerPassword);
                        netScalerParams.put("ssl", netScalerSSL);
                        AgentDiscoveryHelper.ht_testConfigParams.put(instanceKey, netScalerParams);
                    }
                }
            }
        }
        // With skipUpload set, the results remain only in the ini updates and in
        // ht_testConfigParams. The upload result is not checked, and responseCode is set to 0
        // regardless.
        if (!skipUpload) {
            this.uploadAgentDiscoveryData();
            responseCode = 0;
        }
    }
}
