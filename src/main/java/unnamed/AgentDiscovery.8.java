package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.IniFile2;
import com.egurkha.util.EgUtilities;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class AgentDiscovery extends Thread
{

    private static EgMainAgent parent = null;
    private static Hashtable ipHostTable = new Hashtable();
    private static Hashtable removedipHostTable = new Hashtable();
    private static ArrayList removedList = new ArrayList();

    Hashtable mappintDetailsTable = new Hashtable();
    String remoteAgent4Mgr="";
    String hostName ="";
    String thisMgrIp;
    String thisMgrPort;
	
	String osName = null;
	
    /**
     * Reads DEPENDENCY_COMPONENTS from eg_discover.ini. Entries that match the given agent
     * dependency data are dropped from the file; the rest are returned as one table under
     * "AGENT_DEPENDENCY_COMPONENTS".
     */
    private ArrayList addDependencyDataToResult(ArrayList agentDiscoveryDependencyData,Hashtable previousDependencyDataTable)
    {
        ArrayList al = new ArrayList();

        String dependencyComponentsStr = "DEPENDENCY_COMPONENTS";
        String egDiscoverIniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/eg_discover.ini" ;

        try
        {

            IniFile egDiscoverIni = new IniFile(egDiscoverIniFilePath, true);
            String previousDependencyDataFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/eg_topoTemp.ini";
            
            IniFile  previousDependencyIni = new IniFile(previousDependencyDataFilePath, false);

            Hashtable table = new Hashtable();
            String[] linesArray = egDiscoverIni.getLinesUnderSubject(dependencyComponentsStr);
            if(linesArray != null)
            {
                String previousDependencyDataStr = "DEPENDENCY_PREVIOUS";
                // load the previously reported dependencies
                previousDependencyIni.getVariables(previousDependencyDataStr, true);
                
                ArrayList array = new ArrayList();
                String line = null;
                String key = "";
        
                boolean change = false;
                String seperatorTopo = "=";
                String seperator2 = "#";
                String seperator3 = ":";
                for (int i = 0; i < linesArray.length; i++)
                {
                    line = (String) linesArray[i];
                    StringTokenizer st = new StringTokenizer(line, seperatorTopo);
                    // Only lines with "#" hold a device pair; "ddcDomainName" lines are left out
                    // even when they contain "#". Both sides of the pair are read as "type:ip",
                    // and each ip seen is resolved once and cached in ipHostTable.
                    if(line.contains(seperator2) && !line.startsWith("ddcDomainName"))
                    {
                        StringTokenizer st2 = new StringTokenizer(line, seperator2);
                        // A line with "#" but only one non-empty part makes nextToken throw, which
                        // ends the whole pass in the catch below.
                        String firstStr    = st2.nextToken();
                        String secondStr   = st2.nextToken();

                        StringTokenizer st3 = new StringTokenizer(firstStr, seperator3);
                        st3.nextToken(); // skip the device type
                        String ipOfDevice   = st3.nextToken();


                        if(ipOfDevice!=null && !(ipHostTable.containsKey(ipOfDevice)))
                        {
                            String hostNameStr = getHostNameForIp(ipOfDevice);

                            if(hostNameStr!=null)
                            {
                                ipHostTable.put(ipOfDevice,hostNameStr);
                            }
                        }

                        st3 = new StringTokenizer(secondStr, seperator3);
                        st3.nextToken(); // skip the device type
                        ipOfDevice   = st3.nextToken();

                        if(ipOfDevice!=null && !(ipHostTable.containsKey(ipOfDevice)))
                        {
                            String hostNameStr = getHostNameForIp(ipOfDevice);

                            if(hostNameStr!=null)
                            {
                                ipHostTable.put(ipOfDevice,hostNameStr);
                            }
                        }

                    }
                    // Only lines that split on "=" into exactly two tokens are kept as key/value
                    // entries; any other line is ignored for reporting.
                    if (st.countTokens() == 2)
                    {
                        key = st.nextToken(); //  get the Key
                        st.nextToken(); // skip the value

                        boolean deleteThisEntry = false;
                        if(agentDiscoveryDependencyData!=null && agentDiscoveryDependencyData.size() >0)
                        {

                            for(int line2Cnt = 0; line2Cnt < agentDiscoveryDependencyData.size(); line2Cnt++)
                            {
                                String line2 = (String) agentDiscoveryDependencyData.get(line2Cnt);
                                String searchStr = null;
                                String reverseSearchStr = null;
                                if(line2!=null && line2.indexOf(",")>0)
                                {
                                    StringTokenizer st2 = new StringTokenizer(line2, ",");
                                    if(st2.countTokens() >= 4)
                                    {
                                        String uaidStr               = st2.nextToken();
                                        String targetIpStr           = st2.nextToken();
                                        String dependentDeviceIpStr  = st2.nextToken();
                                        String fourthStr             = st2.nextToken();

                                        // Entries are matched by substring, as "uaid:ip:fourth"
                                        // for each side of the dependency. If either direction
                                        // appears in the key, the entry is removed from
                                        // eg_discover.ini and is not reported.
                                        searchStr     = uaidStr+":"+targetIpStr+":"+fourthStr;
                                        reverseSearchStr = uaidStr+":"+dependentDeviceIpStr+":"+fourthStr;
                                    }

                                }

                                if(searchStr != null && key.indexOf(searchStr) >=0)
                                {
                                    egDiscoverIni.deleteValue(dependencyComponentsStr, key);
                                    change = true;
                                    deleteThisEntry = true;
                                    break;
                                }
                                if(reverseSearchStr != null && key.indexOf(reverseSearchStr) >=0)
                                {
                                    egDiscoverIni.deleteValue(dependencyComponentsStr, key);
                                    change = true;
                                    deleteThisEntry = true;
                                    break;
                                }
                            }
                        }

                        // Surviving entries are both reported and marked "DONE" in the caller's
                        // table, which updateEgTopoTempIni later writes out.
                        if(!deleteThisEntry)
                        {
                            array.add(line);
                            previousDependencyDataTable.put(key,"DONE");
                        }
                    }
                } // for loop
                // The file is rewritten only when at least one entry was deleted.
                if(change == true)
                {
                    egDiscoverIni.saveFile();
                }
                if(array.size() >0)
                {
                    table.put("AGENT_DEPENDENCY_COMPONENTS", array);
                }
            }
            // al is always empty at this point, so the list gets the table only when the table has
            // content; otherwise an empty list is returned.
            int tableSize= al.size();
            // Add table not empty only then add it to the list
            if(table.size() >0|| tableSize>0)
            {
                al.add(table);
            }
        }
        catch(Exception ex)
        {
            System.out.println("Exception in addDependencyDataToResult...... ");
            ex.printStackTrace();
        }
        return al;
    }

    /**
     * Create connection with Url.
     *
     * @param url the URL to connect to
     * @return HttpURLConnection is the connection Object.
     */
    private HttpURLConnection getConnection(URL url)
    {
        HttpURLConnection urlConnection = null;
        try
        {
            if (EgMainAgent.isProxySet)
            {
                // An unparsable or missing proxy port falls back to 0 instead of failing the
                // connection.
                int proxyPortInt = 0;
                try
                {
                    if (parent.proxyPort != null)
                    {
                        proxyPortInt = Integer.parseInt(parent.proxyPort.trim());
                    }
                }
                catch (Exception ex1)
                {
                    proxyPortInt = 0;
                }

                InetSocketAddress saAddr = new InetSocketAddress(parent.proxyHost, proxyPortInt);
                urlConnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, saAddr));
            }
            else
            {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            // The request is a POST with Content-length 0 in its header and an octet-stream body
            // type.
            String contentLength = "" + 0;
            urlConnection.setRequestProperty("Content-length", contentLength);
        }
        catch (Exception e)
        {
            urlConnection = null;
            System.out.println("Exception occured while getting HTTP connection for the URL :" + url);
            e.printStackTrace();
        }
        return urlConnection;
    }

    /**
     * Send the topology detail to the manager
     *
     * @return boolean the which indicates whether the send was successful or not
     */
    private boolean uploadTopoDiscoveryData(ArrayList topoDiscoveryData)
    {
        boolean sendSuccessFul = true;

        URL url = null;
        HttpURLConnection tempHttpURLConnection = null;
        final String urlDoc="com.eg.TopologyDiscoveryServlet";

        try
        {
        	
            thisMgrIp=parent.mgrIp;
            thisMgrPort=parent.port;
         
            url = new URL(EgInstallInfo.urlPrefix+"//" + thisMgrIp + ":" + thisMgrPort + "/final/servlet/"+ urlDoc );
            	
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            System.out.println("Exception Occured in AgentDiscovery.uploadTopoDiscoveryData() in creating URL:"+e);
        }


        try
        {
            tempHttpURLConnection = null;
            tempHttpURLConnection = getConnection(url);
            if(tempHttpURLConnection == null)
            {
                return false;
            }

            ArrayList resultArray = new ArrayList();
            // The order of the payload is topology data, the ip-to-host table, the removed list,
            // then "UID=...". The receiving side reads it by position, so the order must be kept.
            resultArray.add(topoDiscoveryData);
            
            resultArray.add(ipHostTable);
            if(removedList == null)
                removedList = new ArrayList();
            resultArray.add(removedList);
            resultArray.add("UID="+parent.uaid);
            ConnectionThread ctObject = new ConnectionThread(tempHttpURLConnection, true,null, false,(ArrayList)null, resultArray,true);
            boolean bConnected = checkForTimeout(ctObject);
            if(bConnected)
            {
                 final int code = ctObject.code;
            }
            ctObject = null;
            resultArray = null;
            tempHttpURLConnection = null;
        }
        catch (final Exception e)
        {
            System.out.println("Manager could not be contacted...");
            sendSuccessFul = false;
        }
        return sendSuccessFul;
    }

    /**
    * Call this method to update eg_topoTemp.ini in folder ../agent/logs
    * This is used by Agent Topo Discovery
    * @param  Hashtable Contains the dependency entries already reported
    * @return void
    */
    public void updateEgTopoTempIni(Hashtable dependencyDataTable)
    {
        try
        {
            // An empty or null table leaves eg_topoTemp.ini untouched.
            if(dependencyDataTable!=null && dependencyDataTable.size() >0)
            {
                String previousDependencyDataFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/eg_topoTemp.ini";
                IniFile2 previousDependencyIni = new IniFile2(previousDependencyDataFilePath, true);

                Set keySet = dependencyDataTable.keySet();
                String keyStr=null;
                String keyValue=null;
                if(keySet!=null && keySet.size() >0)
                {
                    Iterator iterator = keySet.iterator();

                    // store each dependency key with its value
                    while(iterator.hasNext())
                    {
                        keyStr    = (String)iterator.next();
                        keyValue  = (String)dependencyDataTable.get(keyStr);
                        previousDependencyIni.setValue("DEPENDENCY_PREVIOUS",keyStr,keyValue);
                    }
                }
                previousDependencyIni.saveFile();
                // The caller's table is cleared after saving, so the same entries are not written
                // again next time.
                dependencyDataTable.clear();
                dependencyDataTable = null;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
    * Call this method to update ipHostTable with ip and hostnames of group
    * This is used by Agent Topo Discovery
    * @param  ArrayList containing agent assigned to the group
    * @return void
    */
    public void updateIpHostTableForGroup(ArrayList agentListForGroup)
    {

		boolean isMSPTopology=false;
        // mgrModel must be non-null here.
        if (EgMainAgent.mgrModel.equalsIgnoreCase("msp"))
        	isMSPTopology = true;

        if(agentListForGroup ==null || agentListForGroup.size() ==0)
        {
            return;
        }
        for(int indx=0; indx < agentListForGroup.size(); indx++)
        {
            String line = (String)agentListForGroup.get(indx);
            StringTokenizer st = new StringTokenizer(line,"#");
            String ip = null;
            // Each entry is expected to look like "x#type:ip:z". Entries that do not split into
            // exactly two "#" parts and three ":" parts are skipped.
            if(st.countTokens() == 2)
            {
                st.nextToken();
                ip  = st.nextToken();
            }

            if(ip == null)
                continue;

            StringTokenizer st3 = new StringTokenizer(ip, ":");

            if(st3.countTokens() != 3)
            {
                continue;
            }
            st3.nextToken(); // skip the device type
            ip = st3.nextToken();
            if(ip!=null && !(ipHostTable.containsKey(ip)))
            {
                // First check the helper's Ip-HostName table, otherwise resolve the ip
                Hashtable agentHostNamesTable = AgentDiscoveryHelper.getIpHostTable();
                if(agentHostNamesTable!=null && agentHostNamesTable.containsKey(ip))
                {
                    String tempHostname = null;
                    tempHostname = (String)agentHostNamesTable.get(ip);
                    if(tempHostname !=null)
                    {
                        ipHostTable.put(ip,tempHostname);
                    }
                }
                else
                {
                    // try to get the Host Name from the InetAddress
                    try
                    {
                        String hostNameObtained = InetAddress.getByName(ip).getHostName();
                        // In MSP mode a lookup that gives back only an address, or fails, stores
                        // nothing, so the ip is tried again on a later call. Otherwise the ip
                        // itself is used as its host name.
                        if(!isMSPTopology){
                        	ipHostTable.put(ip, hostNameObtained);
                        }
                        else if(!IPV6Helper.validateIPV4(hostNameObtained) && !IPV6Helper.validateIPV6(hostNameObtained)){
                        	// for MSP only a resolved name is stored, not a bare address
                        	ipHostTable.put(ip, hostNameObtained);
                        }
                    }
                    catch(Exception ex1)
                    {
                        System.out.println(" Cannot get the Host name of the IpAddress :"+ip);
                        if(!isMSPTopology)
                        	ipHostTable.put(ip, ip);
                        ex1.printStackTrace();
                    }
                }
            }
        }// till here for the for loop(for the group info)...
        return;
    }

    /**
    * Call this method to get the server type based on the server OS
    * This is used by Agent Topo Discovery
    * @return String
    */
    public String getOperatingSytem()
    {
        String operatingSystemName = null;
        String windowsServerStr = "Windows_server";
        String solarisServerStr = "Solaris_server";
        String linuxServerStr   = "Linux_server";
        String hpuxServerStr   = "HPUX_server";
        String aixServerStr   = "AIX_server";
        // A missing OS name defaults to the Windows type, as does any name not matched below.
        if(osName == null)
        {
            return windowsServerStr;
        }
        // The Windows result can be overridden by the later checks, since the Linux chain is a
        // separate if. A name containing both "win" and "sun", for example, ends up as Solaris.
        if(osName.startsWith("win") || osName.startsWith("microsoft") || (osName.indexOf("win")>0))
        {
            operatingSystemName = windowsServerStr;
        }
        // The checks are case-sensitive apart from the equalsIgnoreCase ones, so osName is
        // expected in lower case.
        if(osName.equalsIgnoreCase("linux") || osName.startsWith("rhel") || osName.startsWith("oes") ||
          osName.startsWith("otherlinux") || osName.startsWith("redhat") || osName.startsWith("freebsd") ||
          osName.startsWith("suse") || osName.startsWith("ubuntu") || osName.startsWith("centos") )
        {
            operatingSystemName = linuxServerStr;
        }
        else if(osName.equalsIgnoreCase("hp-ux"))
        {
            operatingSystemName = hpuxServerStr;
        }
        else if(osName.equalsIgnoreCase("aix") || (osName.indexOf("aix")>-1) || osName.startsWith("vio") || (osName.indexOf("vio")>-1))
        {
            operatingSystemName = aixServerStr;
        }
        else if(osName.equalsIgnoreCase("sunos") || (osName.indexOf("sun")>=0) || (osName.indexOf("solaris")>=0))
        {
            operatingSystemName = solarisServerStr;
        }
        else
        {
            operatingSystemName = windowsServerStr;
        }
        return operatingSystemName;
    }

    public String getGateWayIpFromAlterComm(ArrayList gateway)
    {
        String gatewayIp = "0.0.0.0";
        try
        {
            int size = gateway.size();
            for(int i=0;i<size;i++)
            {
                String line     = (String) gateway.get(i);
                if(line == null || line.trim().length() ==0)
                    continue;
                line = line.trim();
                // Lines holding "Iface" or "Gateway" are taken as the header and skipped.
                if(line.indexOf("Iface") <0 && line.indexOf("Gateway") <0)
                {
                    StringTokenizer st = new StringTokenizer(line);
                    if(st.countTokens() >=11)
                    {
                        st.nextToken();// no need both for Iface and Destination...
                        st.nextToken(); // skip tokens 1,2
                        // The third whitespace token of a route line is read as the gateway in
                        // hex. Lines with fewer than 11 tokens are skipped, so a short or header
                        // line never reaches the parse.
                        String gatway = st.nextToken();
                        if(gatway!=null && gatway.trim().length()!=0)
                        {
                            gatway = getIpAddressToDecForm(gatway.trim());
                            if(gatway!=null && !(gatway.equalsIgnoreCase("0.0.0.0")))
                                gatewayIp = gatway;
                        }

                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return gatewayIp;
    }

    private String getIpAddressToDecForm(String ip)
    {
        try
        {
            long adr = Long.parseLong(ip, 16);

            // reverse the byte order of the hex address
            long ladr = (adr >>> 24) | (adr << 24) | ((adr << 8) & 0x00FF0000) | ((adr >> 8) & 0x0000FF00);
            System.out.println("[adr] :"+ladr);
            String ipString =
                    ((ladr >> 24) & 0xFF) + "."
                    + ((ladr >> 16) & 0xFF) + "." + ((ladr >> 8) & 0xFF) + "." + (ladr & 0xFF);
            return ipString;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return  "0.0.0.0";
    }

    public String getValidGatewayIp()
    {
        String cmd ="netstat -rn";
        String validGatewayIp = "";
        // Only Linux is handled; on any other OS the result is "". osName must be set first, since
        // a null here throws.
        if(osName.indexOf("linux") >=0)
        {
            EgUtilities utils = EgUtilities.createInstance();
            if(!EgMainAgent.isNetStatExistsOnLinux) // netstat is not available, so read the routing table instead
            {
                ArrayList gatewayList = utils.getExecOutputLines("cat /proc/net/route");
                // The exec output must hold at least two entries, and the first entry is itself
                // taken to be the list of output lines.
                if(gatewayList!=null && gatewayList.size() >=2)
                {
                    ArrayList gatewayListTmp = (ArrayList) gatewayList.get(0);
                    if(gatewayListTmp != null && gatewayListTmp.size() >0)
                    {
                        validGatewayIp = getGateWayIpFromAlterComm(gatewayListTmp);
                        return validGatewayIp;
                    }
                }
            }
            ArrayList netStatOutputList = utils.getCommandOutputLines(cmd);
            if(netStatOutputList != null && netStatOutputList.size() > 0)
            {
                final int size = netStatOutputList.size();
                int gatewayOffset = 0;
                int genmaskOffset = 0;
                boolean firstLine = true;
                for (int i = 0; i < size; i++)
                {
                    String lin = (String) netStatOutputList.get(i);
                    if(lin == null)  continue;
                    if(lin.indexOf("Gateway")>=0)
                    {
                        firstLine  = false;
                        gatewayOffset       = lin.indexOf("Gateway");
                        genmaskOffset       = lin.indexOf("Genmask");
                        continue;
                    }
                    // Rows before the header are ignored; if no header is ever seen, every row is
                    // skipped and the result stays "".
                    if(firstLine)
                        continue;

                    // The gateway text is cut by the header's column offsets, which assumes every
                    // row lines up under the header. A row shorter than genmaskOffset - 1 makes
                    // substring throw.
                    String gatewayIp = lin.substring(gatewayOffset, genmaskOffset - 1).trim();
                    if(gatewayIp!=null && gatewayIp.length()!=0 && !(gatewayIp.trim().equalsIgnoreCase("0.0.0.0")))
                    {
                        validGatewayIp = gatewayIp;
                    }
                }
            }
        }

        return validGatewayIp;
    }

/**
 * This method is used to retrieve the removed Servers entries
 * and fills removedipHostTable with their ip to host name mapping
 * @return      returns the list containing the removed Server entries
 */
public ArrayList getRemovedList()
{
    ArrayList removedServerList = new ArrayList();
    IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini",true);

    String [] removedServersTable = ini.getLinesUnderSubject("Removed_Servers");
    String line1;
    String serverName;
    String ipAddress;
    String lastUpdate;
    String tempThis, otherIp = null;
    if(removedServersTable != null && removedServersTable.length >0)
    {
        for (int i=0; i < removedServersTable.length; i++)
        {
            int count =0;
            // Looping thrugh each server
            line1 = (String)removedServersTable[i];
            if(line1 != null && line1.indexOf("=") >0 )
            {

                // The value begins after the first "=", so a key with no text before "=" is
                // skipped by the check above.
                tempThis = line1.substring(line1.indexOf("=") +1); // value part after "="
                StringTokenizer tok = new StringTokenizer(tempThis,",");
                count = tok.countTokens();
                if(count >= 4)
                {
                    serverName = tok.nextToken();
                    ipAddress  = tok.nextToken();
                    otherIp  = tok.nextToken();
                    lastUpdate = tok.nextToken();
                    // When both addresses are equal, a value that is not IPv4 is stored as the
                    // host name as it stands. An IPv4 value is resolved through the cache first,
                    // then by DNS, and falls back to the ip itself.
                    if(ipAddress.equalsIgnoreCase(otherIp))
                    {
                        if(!IPV6Helper.validateIPV4(otherIp))
                        {
                            removedipHostTable.put(ipAddress, otherIp);
                        }
                        else
                        {
                            if(ipHostTable!=null && !ipHostTable.containsKey(ipAddress))
                            {
                                try
                                {
                                    InetAddress iAdr = InetAddress.getByName(ipAddress);
                                    String hostName = iAdr.getHostName();
                                    removedipHostTable.put(ipAddress,hostName);
                                }
                                catch(Exception ex1)
                                {
                                    System.out.println(" Cannot get the Host name of the srvIp :"+ipAddress);
                                    removedipHostTable.put(ipAddress,ipAddress);
                                    ex1.printStackTrace();
                                }
                            }
                            else if(ipHostTable.containsKey(ipAddress))
                            {
                                String tempHostname = (String)ipHostTable.get(ipAddress);
                                removedipHostTable.put(ipAddress,tempHostname);
                            }
                            else
                            {
                                removedipHostTable.put(ipAddress,ipAddress);
                            }
                        }
                    }
                    else
                    {
                        removedipHostTable.put(ipAddress,otherIp);
                    }
                    // Only lines with at least four comma-separated values after "=" are returned,
                    // rebuilt as "name,ip,otherIp,lastUpdate"; extra values are dropped.
                    removedServerList.add(serverName+","+ipAddress+","+otherIp+","+lastUpdate);
                }
            }
        }
    }
    return removedServerList;
 }
 private void updateMappingDetailsTable()
 {
     // The remote agent value is always stored, even when eg_almapping.ini has no subjects.
     mappintDetailsTable.put("RemoteAgent",remoteAgent4Mgr);

     IniFile mapIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_almapping.ini");
     String targetSbuject[] = mapIni.getSubjects();
     // Only if this array is not null then go ahead and create all the hashs and add the same..
     String tempStrinfo = null;
     Hashtable vcTable = null;
     Hashtable hmcTable = null;
     Hashtable rhevTable = null;
     Hashtable nutanixTable = null;
     Hashtable ctxxenTable = null;
     Hashtable oracleVmTable = null;
     Hashtable netscalerTable = null; 
     if (targetSbuject != null)
     {
         vcTable = new Hashtable();
         hmcTable = new Hashtable();
         rhevTable = new Hashtable();
         nutanixTable = new Hashtable();
         ctxxenTable = new Hashtable();
         oracleVmTable = new Hashtable();
         netscalerTable = new Hashtable();
        
        // Each subject is grouped by its prefix, keyed by the full subject name; subjects with no
        // known prefix are ignored.
        for (int indx=0; indx < targetSbuject.length; indx++)
         {
             tempStrinfo = (String)targetSbuject[indx];

            if (tempStrinfo.startsWith("vcenter#"))
            {
                vcTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if (tempStrinfo.startsWith("hmc#"))
            {
                hmcTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if (tempStrinfo.startsWith("rhev#"))
            {
                rhevTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("nutanix#"))
            {
               nutanixTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("ctxxenpool#"))
            {
               ctxxenTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("oraclevm#"))
            {
               oracleVmTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("netscaler#"))
            {
               netscalerTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
        }
     }
    // Groups are added only when non-empty, so a missing key means no subject of that kind was
    // found. Earlier entries in mappintDetailsTable are overwritten, not removed.
    if(vcTable != null && vcTable.size() >0)
        mappintDetailsTable.put("vc",vcTable);
    if(hmcTable != null && hmcTable.size() >0)
        mappintDetailsTable.put("hmc",hmcTable);
    if(rhevTable != null && rhevTable.size() >0)
        mappintDetailsTable.put("rhev",rhevTable);
    if(nutanixTable != null && nutanixTable.size() >0)
        mappintDetailsTable.put("nutanix",nutanixTable);
    if(ctxxenTable != null && ctxxenTable.size() >0)
        mappintDetailsTable.put("ctxxenpool",ctxxenTable);
    if(oracleVmTable != null && oracleVmTable.size() >0)
        mappintDetailsTable.put("oraclevm",oracleVmTable);
    if(netscalerTable != null && netscalerTable.size() >0)
        mappintDetailsTable.put("netscaler",netscalerTable); 
 }
}
