package unnamed;

import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is helper class to collect guest details from proxmox
 */
public class ProxmoxGuestInfo {
    private String reportingName = "";

    private String hostIp = "";

    private int sshPort = 22;

    private String user = "";

    private String pwd = "";

    private String Node_name = "";

    private boolean agentless = false;

    // Hash table to store IP with Mac address info
    private static Hashtable hash_VmIPDetails = new Hashtable();

    // Hash table to store VM details
    private static Hashtable Hash_VmDetails = new Hashtable();

    private static Hashtable Hash_VmLastUpdatedTime = new Hashtable();

    /**
     * Constructor
     * @param hostIp :: host ip
     * @param sshPort :: ssh port
     * @param user :: ssh user
     * @param pwd :: ssh password
     * @param agentless
     * @param reportingName
     * @param node_name
     */
    public ProxmoxGuestInfo(String hostIp, int sshPort, String user, String pwd, boolean agentless, String reportingName, String node_name) {
        super();
        this.hostIp = hostIp;
        this.sshPort = sshPort;
        this.user = user;
        this.pwd = pwd;
        this.agentless = agentless;
        this.reportingName = reportingName;
        this.Node_name = node_name;
        // Seeding both tables here lets getVMsDetails unbox the stored Long without a null check.
        if(!Hash_VmDetails.containsKey(reportingName)){
            Hash_VmDetails.put(reportingName, new ArrayList());
        }
        if(!Hash_VmLastUpdatedTime.containsKey(reportingName)){
            Hash_VmLastUpdatedTime.put(reportingName, new Long(0));
        }
    }

    /**
     * This function returns guest details of Proxmox VE
     * @return
     */
    public ArrayList getVMsDetails() {
        ArrayList vmsDetails = new ArrayList();

        try{
            long currentTimeMillis =  System.currentTimeMillis();
            long vmGuestCacheTime = 10 * 60 * 1000;

            // The cache is per reporting name and lasts ten minutes (10 * 60 * 1000 = 600000 ms).
            // The constructor seeds the last-updated time with 0, so the first call always
            // refreshes. A refresh that finds nothing still stores the empty list and restarts the
            // ten-minute window.
            if((currentTimeMillis - ((Long)Hash_VmLastUpdatedTime.get(reportingName)).longValue()) >= vmGuestCacheTime){
                // key is MAC address
                // Value is array that contains machineName, vm state, OS and IP
                Hashtable vmsDetailsWithIP = parseMACWithIPdetails();

                if(vmsDetailsWithIP != null){
                    if(vmsDetailsWithIP.size() > 0){
                        Enumeration vMsDetails = vmsDetailsWithIP.keys();
                        while(vMsDetails.hasMoreElements()){
                            String vmInfo = "";
                            String MacAddress = (String) vMsDetails.nextElement();
                            if(MacAddress == null || MacAddress.length() == 0){
                                continue;
                            }
                            ArrayList details = (ArrayList) vmsDetailsWithIP.get(MacAddress.trim());
                            // Entries need all four fields: name, state, OS and IP, in that order,
                            // as built by parseMACWithIPdetails.
                            if(details == null || details.size() < 4){
                                continue;
                            }

                            // VM Name
                            String vmName = (String) details.get(0);
                            if(vmName != null && vmName.length() > 0){
                                vmName = vmName.trim();
                            }
                            else vmName = "";

                            // VM State
                            String vmState = (String) details.get(1);
                            if(vmState != null && vmState.length() > 0){
                                vmState = vmState.trim();
                            }
                            else vmState = "";

                            // VM OS
                            String vmOS = (String) details.get(2);
                            if(vmOS != null && vmOS.length() > 0){
                                vmOS = vmOS.trim();
                            }
                            else vmOS = "";

                            // VM IP
                            String vmIp = (String) details.get(3);
                            if(vmIp != null && vmIp.length() > 0){
                                vmIp = vmIp.trim();
                            }
                            else vmIp = "";

                            vmInfo = "Machine Name:"+vmName+"~!~IP Address:"+vmIp+"~!~OS:"+vmOS + "~!~State:"+vmState;

                            System.out.println("[ProxmoxGuestInfo] host Ip --> :"+hostIp+" guestDetails ===> "+vmInfo);

                            vmsDetails.add(vmInfo);
                        }
                    }
                }
                Hash_VmDetails.put(reportingName, vmsDetails);
                Hash_VmLastUpdatedTime.put(reportingName, new Long(currentTimeMillis));
            }
            else{
                vmsDetails = (ArrayList) Hash_VmDetails.get(reportingName);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return vmsDetails;
    }

    /**
     * This functions returns VM details hash with IP address details
     * @return
     */
    private Hashtable parseMACWithIPdetails() {
        Hashtable vmsDetails_withIP = new Hashtable();

        try{
            // Get VM's IP details
            this.getIPWithMacAddress();

            // Get remaining VM details
            Hashtable vmsDetails = getDomainMacStateValues();

            // Fill remaining details in output hashtable with the help of VM details and VM IP Details
            if(vmsDetails != null){
                // When the ARP table is empty no VM is returned at all, even those found by qm
                // config.
                if(vmsDetails.size() > 0 && hash_VmIPDetails != null){
                    if (hash_VmIPDetails.size() > 0) {
                        Enumeration vmDetails = vmsDetails.keys();
                        while(vmDetails.hasMoreElements()){

                            String MacAddress = (String) vmDetails.nextElement();

                            if(MacAddress == null || MacAddress.length() == 0){
                                continue;
                            }
                            MacAddress = MacAddress.trim();

                            String ipAddress = "";
                            String os = "";

                            if(hash_VmIPDetails.containsKey(MacAddress)){
                                ipAddress = (String) hash_VmIPDetails.get(MacAddress);
                                if(ipAddress == null || ipAddress.length() == 0){
                                    continue;
                                }
                                ipAddress = ipAddress.trim();

                                // Find OS type using ping
                                String command = "ping -c " + 2 + " " + ipAddress;
                                // The ping runs on the monitored host, or over SSH when agentless,
                                // so its TTL reflects the guest as seen from that host.
                                os = FindOSWinOrUnix(command);
                            }

                            // ArrayList containing VM details [ VM Name, VM State ]
                            ArrayList vmsBasicDetails = (ArrayList) vmsDetails.get(MacAddress);
                            if(vmsBasicDetails == null || vmsBasicDetails.size() == 0){
                                continue;
                            }
                            // This appends to the list held in the VM table itself, so the list
                            // grows from two to four entries in place.
                            vmsBasicDetails.add(os); // VM OS
                            vmsBasicDetails.add(ipAddress); // VM IP
                            vmsDetails_withIP.put(MacAddress, vmsBasicDetails);
                        }
                    }
                }
            }

            // Runs after the join, so pruning only affects what the next refresh sees.
            RemoveMacAddStoredInArpCmdOutput(vmsDetails);

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return vmsDetails_withIP;
    }

    /**
     * This function finds Vm's IP address using MAC address.
     */
    private void getIPWithMacAddress() {
        ArrayList lsDomNetCmdOutList = null;
        ArrayList outerlsDomNetCmdOutList = null;

        String command = "";

        try {
            command = "arp -an";

            // Execute the command
            if(!agentless){
                outerlsDomNetCmdOutList = EgUtilities.createInstance().getExecOutputLines(command);
            }
            else { // If Agentless, SSH into the server and fetch based on the details.
                EgJavaSSH sshObj = new EgJavaSSH(hostIp, sshPort, user, pwd);
                outerlsDomNetCmdOutList = sshObj.executeCommand(command);
            }

            // The command helpers return a list whose first element holds the output lines.
            // Anything with fewer than two elements is treated as no output.
            if ((outerlsDomNetCmdOutList != null)
                    && (outerlsDomNetCmdOutList.size() >=2))
                lsDomNetCmdOutList = (ArrayList) outerlsDomNetCmdOutList.get(0);

            if (lsDomNetCmdOutList != null) {
                if (lsDomNetCmdOutList.size() > 0) {
                    int size = lsDomNetCmdOutList.size();
                    // Process each arp entry
                    for (int i = 0; i < size; i++) {
                        String domDetailsString = (String) lsDomNetCmdOutList.get(i);
                        // Skip blank lines
                        if (domDetailsString == null || domDetailsString.length() == 0)
                            continue;
                        // Remove surrounding spaces before tokenizing
                        domDetailsString = domDetailsString.trim();

                        StringTokenizer st = new StringTokenizer(domDetailsString);

                        if (st.countTokens() > 0) {
                            st.nextToken();  // host Name
                            String ipAddress = st.nextToken();  // Ip Address - first in brackets()

                            // Trim the parentheses first ip string
                            if(ipAddress != null){
                                if(ipAddress.length() > 0) {
                                    ipAddress = ipAddress.trim();

                                    if (ipAddress.startsWith("("))
                                        ipAddress = ipAddress.substring(1, ipAddress.length());
                                    if(ipAddress.endsWith(")"))
                                        ipAddress = ipAddress.substring(0, ipAddress.length()-1);
                                }
                            }

                            st.nextToken();  // at
                            String macAddress = st.nextToken();  // Mac Address

                            if(macAddress != null){
                                if(macAddress.length() > 0 && ipAddress != null){
                                    if(ipAddress.length() > 0){
                                        macAddress = macAddress.trim();
                                        ipAddress = ipAddress.trim();

                                        hash_VmIPDetails.put(macAddress, ipAddress);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function will return VM details
     * @return
     */
    private Hashtable getDomainMacStateValues() {
        Hashtable vmDetails = new Hashtable();

        ArrayList commandOutList = new ArrayList();
        ArrayList lsDomNetCmdOutList = new ArrayList();

        try {
            // key = vmId
            Hashtable listOfVms = new Hashtable();
            ArrayList vmInfo = new ArrayList();
            String vmId = "";
            String vmName = "";
            String vmState = "";

            ArrayList outerlsDomNetCmdOutList = null;


            ///////////////   How To Fetch VMID, Names, Status /////////////////
            //command ->  pvesh get /nodes/hostname/qemu
            // nodes -> hostname given while installation

            String command = "pvesh get /nodes/"+this.Node_name+"/qemu";

            if(!agentless){
                outerlsDomNetCmdOutList = EgUtilities.createInstance().getExecOutputLines(command);
            }
            else { //If Agentless, SSH into the server and fetch based on the details.
                EgJavaSSH sshObj = new EgJavaSSH(hostIp, sshPort, user, pwd);
                outerlsDomNetCmdOutList = sshObj.executeCommand(command);
            }

            if ((outerlsDomNetCmdOutList != null)
                    && (outerlsDomNetCmdOutList.size() >=2))
                commandOutList = (ArrayList) outerlsDomNetCmdOutList.get(0);

            if(commandOutList == null || commandOutList.size() == 0){
                System.out.println("[ProxmoxGuestTest] command outList is empty so it will return !!!");
                return vmDetails;
            }

            //following operation is performed to convert array list into a single string
            String finalJsonString="";
            String vmStateString="";
            int commandOutListSize = commandOutList.size();
            for(int i=0; i<commandOutListSize; i++){

                String VmDetails=(String)commandOutList.get(i);

                if(VmDetails == null || VmDetails.trim().length() == 0){
                    continue;
                }

                VmDetails = VmDetails.trim();
                //merge all elements of the array list together
                finalJsonString+=VmDetails;
            }
            // now we have a json string containing details of all vms as finalJsonString

            // this function breaks json string into details of single vm and creates a hashtable with vm id as key
            Hashtable parsedVms = parseJsonOut(finalJsonString);

            // lets create hashtable with vm id as key
            // and array list containing state and name of vm as value
            if(parsedVms != null){
                if(parsedVms.size() > 0){
                    Enumeration allVms = parsedVms.keys();
                    while(allVms.hasMoreElements()){
                        ArrayList requiredDetails = new ArrayList();
                        vmId = (String) allVms.nextElement();

                        if(vmId == null || vmId.trim().length() == 0){
                            continue;
                        }
                        vmId = vmId.trim();

                        vmInfo = (ArrayList) parsedVms.get(vmId);
                        if(vmInfo == null || vmInfo.size() <= 0){
                            continue;
                        }

                        vmName = (String) vmInfo.get(0);
                        vmStateString = (String) vmInfo.get(1);

                        // vmState is declared outside the loop, so a VM with a blank status keeps
                        // the previous VM's state.
                        if(vmStateString != null && vmStateString.trim().length() > 0){
                            vmState = collectStateDetails(vmStateString);
                        }

                        requiredDetails.add(vmName);
                        requiredDetails.add(vmState);
                        listOfVms.put(vmId, requiredDetails);
                    }
                }
            }

            if(listOfVms == null || listOfVms.size() == 0){
                return vmDetails;
            }
            else{
                Enumeration vMsDetails = listOfVms.keys();
                while(vMsDetails.hasMoreElements()){

                    vmId = (String) vMsDetails.nextElement();

                    if(vmId == null || vmId.trim().length() == 0){
                        continue;
                    }
                    vmId = vmId.trim();

                    // lets use vm id to collect MAC address of domain
                    vmInfo = (ArrayList) listOfVms.get(vmId);
                    String vMacAdd_command = "qm config "+vmId;
                    ArrayList vmConfigOut = new ArrayList();
                    lsDomNetCmdOutList = null;

                    if(!agentless){
                        vmConfigOut = EgUtilities.createInstance().getExecOutputLines(vMacAdd_command);
                    }
                    else { //If Agentless, SSH into the server and fetch based on the details.
                        EgJavaSSH sshObj = new EgJavaSSH(hostIp, sshPort, user, pwd);
                        vmConfigOut = sshObj.executeCommand(vMacAdd_command);
                    }

                    if ((vmConfigOut != null)
                            && (vmConfigOut.size() >=2))
                        lsDomNetCmdOutList = (ArrayList) vmConfigOut.get(0);

                    if(lsDomNetCmdOutList == null || lsDomNetCmdOutList.size() == 0){
                        continue;
                    }

                    int lsDomNetCmdOutSize = lsDomNetCmdOutList.size();
                    for(int i=0; i<lsDomNetCmdOutSize; i++){
                        String vmConfigOutDetails=(String)lsDomNetCmdOutList.get(i);
                        if(vmConfigOutDetails == null || vmConfigOutDetails.trim().length() == 0){
                            continue;
                        }
                        // The line is matched only when it starts with "net0" before trimming;
                        // leading spaces prevent a match.
                        if(vmConfigOutDetails.startsWith("net0")){
                            vmConfigOutDetails = vmConfigOutDetails.trim(); // right now vmConfigOutDetails is a string containng something like this
                            //"net0: virtio=00:50:56:B9:C5:39,bridge=vmbr0,firewall=1"
                            if((vmConfigOutDetails.indexOf(",")) > -1){
                                StringTokenizer st = new StringTokenizer(vmConfigOutDetails, ",");
                                String mDetails = st.nextToken(); // first token
                                if(mDetails !=null && mDetails.trim().length() != 0){
                                    mDetails = mDetails.trim();
                                    StringTokenizer st2 = new StringTokenizer(mDetails, "=");
                                    // virtio
                                    st2.nextToken(); // Igonring its value
                                    // In "net0: virtio=00:50:56:B9:C5:39,bridge=vmbr0", the first
                                    // comma token "net0: virtio=00:50:56:B9:C5:39" split on "="
                                    // gives the MAC as its second token.
                                    String macAdd = st2.nextToken(); // collecting MAC Address value
                                    //MAC address will provided in lower case
                                    vmDetails.put(macAdd.toLowerCase(), vmInfo);
                                }
                            }
                        }

                    }
                }
            }


        } catch (Exception e) {

        }
        return vmDetails;
    }

    /**
     * This function removes MacAdd entries found by "Arp" command that do not belong to any VM
     * @param vmsDetails
     */
    private void RemoveMacAddStoredInArpCmdOutput(Hashtable vmsDetails) {
        if(vmsDetails != null) {
            if(vmsDetails.size() > 0 && hash_VmIPDetails != null) {
                if (hash_VmIPDetails.size() > 0) {
                    Enumeration vMsDetails = hash_VmIPDetails.keys();
                    while(vMsDetails.hasMoreElements()) {
                        String MacAddress = (String) vMsDetails.nextElement();
                        if(MacAddress == null || MacAddress.length() == 0){
                            continue;
                        }
                        MacAddress = MacAddress.trim();
                        if(!vmsDetails.containsKey(MacAddress)){
                            // Exclude MAC addresses of unknown machines
                            hash_VmIPDetails.remove(MacAddress);
                        }
                    }
                }
            }
        }
    }

    /**
     * This method will identify the OS type with the given command (ping -c 2 <IP>)
     *
     * @return - OS name.
     */
    private String FindOSWinOrUnix(String command) {
        ArrayList outerpingCmdOutput = null;
        ArrayList pingCmdOutput = null;
        String ipAddressPingLine = null;
        String ttlTimeText = null;
        String osName = "";
        try {
            // pingCmdOutput stores arrayList containing result of executing the "ping -c <ip>" command
            if(!agentless){
                outerpingCmdOutput = EgUtilities.createInstance().getExecOutputLines(command);
            }
            else { //If Agentless, SSH into the server and fetch based on the details.
                EgJavaSSH sshObj = new EgJavaSSH(hostIp, sshPort, user, pwd);
                outerpingCmdOutput = sshObj.executeCommand(command);
            }

            if ((outerpingCmdOutput != null)
                    && (outerpingCmdOutput.size() >=2))
                pingCmdOutput = (ArrayList) outerpingCmdOutput.get(0);

            if (pingCmdOutput == null || pingCmdOutput.size() == 0)
                return osName;

            // the frst line of results doesn't have the TTL in it, use the IP, 2nd lines and so on .. under pingCmdOutput arraylist
            ipAddressPingLine = (String) pingCmdOutput.get(1);
            if (ipAddressPingLine != null) {
                if (ipAddressPingLine.length() > 0) {
                    ipAddressPingLine = ipAddressPingLine.trim();

                    StringTokenizer st3 = new StringTokenizer (ipAddressPingLine); // will have 64 as ref.of TTL=64
                    while (st3.hasMoreTokens()) {
                        ttlTimeText = st3.nextToken ();
                        if (ttlTimeText.startsWith ("ttl")) // only the TTL string neeeded
                        {
                            int iEqualPos = ttlTimeText.indexOf ("=");
                            if (iEqualPos > 0) // = found, extract TTL here
                            {
                                ttlTimeText = ttlTimeText.substring (iEqualPos + 1);

                                // Windows -128, linux - 64 on the command line check
                                // received TTL while pinging by default.

                                if(ttlTimeText.equalsIgnoreCase("128")){
                                    osName = "windows";
                                }
                                else if(ttlTimeText.equalsIgnoreCase("64")){
                                    osName = "linux";
                                }
                                else {
                                    osName = "unix";
                                }
                            }
                        } // no ttl time text, ignore such lines, output of no use to us
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return osName;
    }


    /**
     * This function will return VM state in user readable format
     * @param vmState
     * @return
     */
    private String collectStateDetails(String vmState) {
        String vmStateDetails = "";
        try{
            if(vmState.equalsIgnoreCase("RUNNING")){
                vmStateDetails = "VM_EXECUTION_STATE_ON";
            }
            else if(vmState.equalsIgnoreCase("PAUSED")){
                vmStateDetails = "VM_EXECUTION_STATE_PAUSED";
            }
            else if(vmState.equalsIgnoreCase("STOPPED")){
                vmStateDetails = "VM_EXECUTION_STATE_OFF";
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return vmStateDetails;
    }

    /**
     * This function will return VM name, state in hashtable after parsing JSON data
     * @param vmDetailsData
     * @return
     */
    private Hashtable parseJsonOut(String vmDetailsData) {
        Hashtable vmDetails = new Hashtable();

        try {
            JsonParser parser = new JsonParser();
            JsonArray jsonArr = (JsonArray) parser.parse(vmDetailsData); // json array

            if(jsonArr == null || jsonArr.size() == 0){
                System.out.println("[ProxmoxGuestInfoTest] parseJsonOut(-) jsonArr object is null. So return empty list");
                return vmDetails;
            }

            ArrayList vmInfo = new ArrayList();
            String vmName = "";
            String vmState = "";
            String vmId = "";

            int jsonArrSize = jsonArr.size();
            for (int i = 0; i < jsonArrSize; i++) {
                vmInfo = new ArrayList();

                JsonObject jsonObj = (JsonObject) jsonArr.get(i);

                if(jsonObj != null){
                    if (jsonObj.has("name")) {
                        vmName = jsonObj.get("name").toString();
                        vmName = replace(vmName, "\"", "");
                    }

                    if (jsonObj.has("status")) {
                        vmState = jsonObj.get("status").toString();
                        vmState = replace(vmState, "\"", "");
                    }

                    if (jsonObj.has("vmid")) {
                        vmId = jsonObj.get("vmid").toString();
                        vmId = replace(vmId, "\"", "");
                    }

                    vmInfo.add(vmName);
                    vmInfo.add(vmState);
                    vmDetails.put(vmId, vmInfo);
                }
            }

        } catch (Exception e) {
        }
        return vmDetails;
    }

    /**
     * The following method is used to replace all the substring in a string with another substrings
     * @param main: requires a string containing substr
     * @param substr: substring that has to be replace
     * @param replacement: substring to be stored
     * @return
     */
    public static String replace(String main, String substr, String replacement) {
        StringBuffer ret = new StringBuffer();

        while (main.indexOf(substr) > -1) {
            ret.append((main.substring(0, main.indexOf(substr))) + replacement);
            main = main.substring(
                    (main.indexOf(substr) + substr.length()), main.length());
        }

        if (main.length() > 0)
            ret.append(main);

        return ret.toString();
    }
}
