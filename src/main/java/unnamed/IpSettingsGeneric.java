/*
 * Collects per-interface IP settings of a monitored Unix host by running shell commands through
 * the inherited execCommand and parsing their text output into a Hashtable keyed by interface
 * name. Each value is a list of ten strings, with "-" for unknown fields; index 4 holds the IP
 * address, 5 the mask or broadcast value, 6 the gateway and 8 the DNS servers on every platform.
 * The Linux path first resolves command directories with whereis, caches them in instance fields
 * and prefixes them to its command strings. It then parses ifconfig -a, or ip addr as a fallback,
 * and adds gateway, DNS, DHCP server and DHCP-enabled status. The Solaris, AIX and HP-UX paths run
 * their own fixed commands through the shared cmdToExec field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpSettingsGeneric extends TestGeneric
{
	/**
	 * Read only in the constructor and passed to the superclass, so changing this static value
	 * affects only instances created afterwards.
	 */
	public static int timoutFactor = 5;
	
	/**
	 * When true, every method prints entry, exit and intermediate values to standard output;
	 * nothing else depends on it.
	 */
	boolean debug = false;
	private final String className = "IpSettingsGeneric";

	/**
	 * Placeholder for any field that could not be determined; the Linux code also uses it in the
	 * address map to mark interfaces without an IPv4 address.
	 */
	private final String CONST_HYPEN 						            = "-";

	/**
	 * Matches the first run of four dot-separated groups of one to three digits; it does not check
	 * that each group is at most 255.
	 */
	private final Pattern ipAddrPtrn_Lnx   = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");

	/**
	 * These command strings are not final because getActualResultsOnLinux prepends the resolved
	 * directory of each command to them.
	 */
	private String CONST_CMD_IFCONFIG_Lnx = "ifconfig -a";
	private String CONST_CMD_IP_ADDR_Lnx = "ip addr";
	private String CONST_CMD_NETSTAT_Lnx = "netstat -rn";
	private String CONST_CMD_READ_RESOLVE_CONF_FILE_Lnx = "cat /etc/resolv.conf";
	/**
	 * The -H flag makes grep print the lease file name on every matching line, and
	 * getDHCPServer_Lnx relies on that name to tell which interface the line belongs to.
	 */
	private String CONST_CMD_DHCP_SERVER_Lnx = "grep -isH dhcp-server /var/lib/dhcp/*leases /var/lib/dhclient/*leases";
	/**
	 * tail -v prints a "==> file <==" header before each file, which getDHCPEnbldSts_Lnx uses to
	 * know which file and which interface the following lines come from; tail shows only the last
	 * ten lines of each file by default.
	 */
	private String CONST_CMD_DHCP_ENABLED_Lnx = "tail -v /etc/network/interfaces /etc/sysconfig/network-scripts/ifcfg-* /etc/sysconfig/network/ifcfg-*";
	/**
	 * getCmdsLocation_Lnx takes the command names from the text after "whereis -b ", and their
	 * order here must match the order in which whereis prints them, since each location is cut off
	 * at the next name's label.
	 */
	private String CONST_CMD_WHEREIS_Lnx =  "whereis -b ifconfig ip netstat cat grep tail";

	/* The below variables cache the location of the commands
	 * on the monitored server for the subsequent poll cycles.
	 */
	private String CONST_IFCONFIG_CMD_LOCATION_Lnx = null;
	private String CONST_IPADDR_CMD_LOCATION_Lnx = null;
	private String CONST_NETSTAT_CMD_LOCATION_Lnx = null;
	private String CONST_CAT_CMD_LOCATION_Lnx = null;
	private String CONST_GREP_CMD_LOCATION_Lnx = null;
	private String CONST_TAIL_CMD_LOCATION_Lnx = null;

    /**
     * Passes every argument plus the static timeout factor to the superclass constructor without
     * using them here.
     */
    public IpSettingsGeneric(String mServer, String nmIfSrv, int traceFlag, String passPhrs, String connTyp)
	{
    	super(mServer, nmIfSrv, traceFlag, passPhrs, connTyp, timoutFactor);
	}

	/**
	 * Returns an empty table, never null, when nothing could be parsed or an exception occurs;
	 * entries put before an exception are kept. Each call may change the cached locations and
	 * command strings, so successive calls on one instance share that state.
	 */
	public Hashtable getActualResultsOnLinux()
	{
		Hashtable actualResultsLnx = new Hashtable();
		String methodName = "getActualResultsOnLinux()";
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		try
		{
			Map splittedDscrptrAndDataForIfconfigFromCmdOutput_Lnx = null;
			Map splittedDscrptrAndDataForIpaddrFromCmdOutput_Lnx = null;
			Map ipAddPhyAddSubnetMap_Lnx = null;
			String gateway_Lnx = null;
			String dns_Lnx = null;
			Map dscrptrDHCPSrvrMap_Lnx = null;
			Map dscrptrDHCPEnbldStsMap_Lnx = null;
			
			try
			{
				// Locations are looked up only while at least one is still null. A command whereis
				// could not find is stored as an empty string, not null, so it counts as resolved
				// and its command string stays unprefixed.
				if(CONST_IFCONFIG_CMD_LOCATION_Lnx == null ||
				   CONST_IPADDR_CMD_LOCATION_Lnx == null ||
				   CONST_NETSTAT_CMD_LOCATION_Lnx == null ||
				   CONST_CAT_CMD_LOCATION_Lnx == null ||
				   CONST_GREP_CMD_LOCATION_Lnx == null ||
				   CONST_TAIL_CMD_LOCATION_Lnx == null
				)
				{
					/* If because of any reason, we were unable to get location of all these commands
					 * during the previous poll cycle
					 */
					Map cmdsLocation_Lnx = getCmdsLocation_Lnx(CONST_CMD_WHEREIS_Lnx);
					// The lookup returns null when whereis produced no usable output, in which
					// case every location stays null and the lookup is tried again on the next
					// call.
					if(cmdsLocation_Lnx != null)
					{
						String whichCmd = null;
						for(Iterator cmdsItr = cmdsLocation_Lnx.keySet().iterator();cmdsItr.hasNext();)
						{
							whichCmd = (String)cmdsItr.next();
							if("ifconfig".equalsIgnoreCase(whichCmd)) CONST_IFCONFIG_CMD_LOCATION_Lnx = (String)cmdsLocation_Lnx.get(whichCmd);
							else if("ip".equalsIgnoreCase(whichCmd)) CONST_IPADDR_CMD_LOCATION_Lnx = (String)cmdsLocation_Lnx.get(whichCmd);
							else if("netstat".equalsIgnoreCase(whichCmd)) CONST_NETSTAT_CMD_LOCATION_Lnx = (String)cmdsLocation_Lnx.get(whichCmd);
							else if("cat".equalsIgnoreCase(whichCmd)) CONST_CAT_CMD_LOCATION_Lnx = (String)cmdsLocation_Lnx.get(whichCmd);
							else if("grep".equalsIgnoreCase(whichCmd)) CONST_GREP_CMD_LOCATION_Lnx = (String)cmdsLocation_Lnx.get(whichCmd);
							else if("tail".equalsIgnoreCase(whichCmd)) CONST_TAIL_CMD_LOCATION_Lnx = (String)cmdsLocation_Lnx.get(whichCmd);
						}
					}
					// Each location ends with the directory's trailing slash, so for example
					// "/sbin/" + "ifconfig -a" gives "/sbin/ifconfig -a"; an empty location leaves
					// the command unchanged.
					if(CONST_IFCONFIG_CMD_LOCATION_Lnx != null) CONST_CMD_IFCONFIG_Lnx = CONST_IFCONFIG_CMD_LOCATION_Lnx + CONST_CMD_IFCONFIG_Lnx;
					if(CONST_IPADDR_CMD_LOCATION_Lnx != null) CONST_CMD_IP_ADDR_Lnx = CONST_IPADDR_CMD_LOCATION_Lnx + CONST_CMD_IP_ADDR_Lnx;
					if(CONST_NETSTAT_CMD_LOCATION_Lnx != null) CONST_CMD_NETSTAT_Lnx = CONST_NETSTAT_CMD_LOCATION_Lnx + CONST_CMD_NETSTAT_Lnx;
					if(CONST_CAT_CMD_LOCATION_Lnx != null) CONST_CMD_READ_RESOLVE_CONF_FILE_Lnx = CONST_CAT_CMD_LOCATION_Lnx + CONST_CMD_READ_RESOLVE_CONF_FILE_Lnx;
					if(CONST_GREP_CMD_LOCATION_Lnx != null) CONST_CMD_DHCP_SERVER_Lnx = CONST_GREP_CMD_LOCATION_Lnx + CONST_CMD_DHCP_SERVER_Lnx;
					if(CONST_TAIL_CMD_LOCATION_Lnx != null) CONST_CMD_DHCP_ENABLED_Lnx = CONST_TAIL_CMD_LOCATION_Lnx + CONST_CMD_DHCP_ENABLED_Lnx;
				}
				
				// Set whenever ifconfig gives at most one line of output or no parsable interface
				// block, so that ip addr is tried instead.
				boolean useIpaddr_Lnx = false;
				
				// More than one line is required because a single line can only be an error
				// message such as the "Could not" line the parsers skip.
				ArrayList ifconfigCmdOutput_Lnx  = execCommand(CONST_CMD_IFCONFIG_Lnx);
				if(ifconfigCmdOutput_Lnx != null && ifconfigCmdOutput_Lnx.size() > 1)
				{
					splittedDscrptrAndDataForIfconfigFromCmdOutput_Lnx = splitDscrptrAndDataForIfconfig_Lnx(ifconfigCmdOutput_Lnx);
					
					if(splittedDscrptrAndDataForIfconfigFromCmdOutput_Lnx != null && splittedDscrptrAndDataForIfconfigFromCmdOutput_Lnx.size() > 0) 
					{
						ipAddPhyAddSubnetMap_Lnx = getIpAdd_phyAdd_subnet_FromIfconfigCmdOutput_Lnx(splittedDscrptrAndDataForIfconfigFromCmdOutput_Lnx);
					}
					else useIpaddr_Lnx = true;
				}
				else useIpaddr_Lnx = true;
				
				if(useIpaddr_Lnx == true)
				{
					ArrayList ipaddrCmdOutput_Lnx  = execCommand(CONST_CMD_IP_ADDR_Lnx);
					// ip addr output is used under the same more-than-one-line rule; if it also
					// fails, no address map is built and the method returns an empty table.
					if(ipaddrCmdOutput_Lnx != null && ipaddrCmdOutput_Lnx.size() > 1)
					{
						splittedDscrptrAndDataForIpaddrFromCmdOutput_Lnx = splitDscrptrAndDataForIpaddr_Lnx(ipaddrCmdOutput_Lnx); 
						if(splittedDscrptrAndDataForIpaddrFromCmdOutput_Lnx != null && splittedDscrptrAndDataForIpaddrFromCmdOutput_Lnx.size() > 0) 
						{
							ipAddPhyAddSubnetMap_Lnx = getIpAdd_phyAdd_subnet_FromIpaddrCmdOutput_Lnx(splittedDscrptrAndDataForIpaddrFromCmdOutput_Lnx);
						}
					}
					else
					{
						 /*
						  * If we were unable to get output from both 'ifconfig -a' and 'ip addr' commands,
						  * the cached command locations are reset so that they are looked up again.
						  */
						CONST_IFCONFIG_CMD_LOCATION_Lnx = null;
						CONST_IPADDR_CMD_LOCATION_Lnx = null;
						CONST_NETSTAT_CMD_LOCATION_Lnx = null;
						CONST_CAT_CMD_LOCATION_Lnx = null;
						CONST_GREP_CMD_LOCATION_Lnx = null;
					}
				}
				
				// Gateway, DNS and DHCP details are collected only when an address map exists, so
				// a host with no parsable interface output costs no further commands.
				if(ipAddPhyAddSubnetMap_Lnx != null)
				{
					// Both address parsers always fill these three maps with an entry for every
					// interface key, so the lookups below find a value for each interface they
					// iterate over.
					Map ipAddMap_Lnx  = (HashMap)ipAddPhyAddSubnetMap_Lnx.get("ipAddr");
					Map phyAddMap_Lnx  = (HashMap)ipAddPhyAddSubnetMap_Lnx.get("phyAdd");
					Map subnetMap_Lnx  = (HashMap)ipAddPhyAddSubnetMap_Lnx.get("subnet");
					
					/*
					 * For gateway, the value will be same for all the interfaces
					 */
					gateway_Lnx = getGateway_Lnx(CONST_CMD_NETSTAT_Lnx);
					
					/*
					 * For DNS, the value will be same for all the interfaces
					 */
					dns_Lnx = getDns_Lnx(CONST_CMD_READ_RESOLVE_CONF_FILE_Lnx);
					
					// The DHCP lease search receives every parsed interface name, including those
					// whose address is "-".
					dscrptrDHCPSrvrMap_Lnx = getDHCPServer_Lnx(CONST_CMD_DHCP_SERVER_Lnx, new ArrayList(ipAddMap_Lnx.keySet()));
					
					// The DHCP-enabled status is keyed by the interface names found in the
					// configuration files, which may not all match the parsed interface names;
					// unmatched interfaces get "-".
					dscrptrDHCPEnbldStsMap_Lnx = getDHCPEnbldSts_Lnx(CONST_CMD_DHCP_ENABLED_Lnx);
					
					String dscrptr_Lnx = null;
					String ipAddress_Lnx = null;
					String phyAddress_Lnx = null;
					String subnet_Lnx = null;
					String DHCPServer_Lnx = null;
					String DHCPEnblSts_Lnx = null;
					ArrayList attrDetails_Lnx = null;
					for(Iterator dscrptrForIfaceItr_Lnx = ipAddMap_Lnx.keySet().iterator();dscrptrForIfaceItr_Lnx.hasNext();)
					{
						dscrptr_Lnx = (String)dscrptrForIfaceItr_Lnx.next();
						ipAddress_Lnx = (String)ipAddMap_Lnx.get(dscrptr_Lnx);
						if(! CONST_HYPEN.equals(ipAddress_Lnx))
						{
							/*
							 * Interfaces for which the IP Address is set to '-' are skipped
							 */
							phyAddress_Lnx = (String)phyAddMap_Lnx.get(dscrptr_Lnx);
							subnet_Lnx = (String)subnetMap_Lnx.get(dscrptr_Lnx);
							// Both DHCP helpers return a new HashMap even on failure, so these get
							// calls never run on a null map.
							DHCPServer_Lnx = (String)dscrptrDHCPSrvrMap_Lnx.get(dscrptr_Lnx);
							DHCPEnblSts_Lnx = (String)dscrptrDHCPEnbldStsMap_Lnx.get(dscrptr_Lnx);
							
							// Layout of the Linux record: 0 "-", 1 MAC address upper-cased, 2 DHCP
							// enabled "Yes"/"No", 3 "-", 4 IP address, 5 broadcast address taken
							// from the subnet map, 6 gateway, 7 DHCP server, 8 DNS servers, 9 "-".
							attrDetails_Lnx = new ArrayList();
							attrDetails_Lnx.add(CONST_HYPEN);
							attrDetails_Lnx.add(phyAddress_Lnx != null ? phyAddress_Lnx.toUpperCase() : CONST_HYPEN);
							attrDetails_Lnx.add(DHCPEnblSts_Lnx != null ? DHCPEnblSts_Lnx : CONST_HYPEN);
							attrDetails_Lnx.add(CONST_HYPEN);
							attrDetails_Lnx.add(ipAddress_Lnx != null ? ipAddress_Lnx : CONST_HYPEN);
							attrDetails_Lnx.add(subnet_Lnx != null ? subnet_Lnx : CONST_HYPEN);
							attrDetails_Lnx.add(gateway_Lnx != null ? gateway_Lnx : CONST_HYPEN);
							attrDetails_Lnx.add(DHCPServer_Lnx != null ? DHCPServer_Lnx : CONST_HYPEN);
							attrDetails_Lnx.add(dns_Lnx != null ? dns_Lnx : CONST_HYPEN);
							attrDetails_Lnx.add(CONST_HYPEN);
							
							actualResultsLnx.put(dscrptr_Lnx,attrDetails_Lnx);
						}
					}
				}
			}
			catch(Exception err)
			{
				err.printStackTrace(System.err);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "measureHash: " +  actualResultsLnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");

		return actualResultsLnx;
	}

	/**
	 * Joins all output lines into one string, each followed by a space, dropping a first line that
	 * is null or starts with "Could not". Returns null for a null or empty list; a list holding
	 * only a "Could not" line gives an empty string.
	 */
	private String getAsSingleLine_Lnx(ArrayList commandOutput_Lnx)
	{
		String methodName = "getAsSingleLine_Lnx(ArrayList commandOutput)";
		String singleLineOutput_Lnx = null;		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		
		if(commandOutput_Lnx != null)
		{
			StringBuilder cmdOutputAsSingleLine_Lnx = new StringBuilder();
			for(int j=0;j<commandOutput_Lnx.size(); j++)
			{
				String temp = (String)commandOutput_Lnx.get(j);
				// Only the first line is checked for the error prefix; later lines are appended as
				// they are.
				if(j == 0)
				{
					if(temp != null && ! temp.startsWith("Could not"))
					{
						cmdOutputAsSingleLine_Lnx.append(temp + " ");
					}
				}
				else
				{
					cmdOutputAsSingleLine_Lnx.append(temp + " ");
				}
			}
			// The size check makes an empty list return null rather than an empty string, which
			// getCmdsLocation_Lnx treats as no output.
			if(commandOutput_Lnx.size() > 0) singleLineOutput_Lnx = cmdOutputAsSingleLine_Lnx.toString();
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "singleLineOutput: " +  singleLineOutput_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		
		return singleLineOutput_Lnx;
	}
	
	/**
	 * Returns a map from each command name to its directory, or null when the argument lacks
	 * "whereis -b " or the command gave no output. For example, the joined output "ifconfig:
	 * /sbin/ifconfig ip: /sbin/ip /usr/sbin/ip ..." yields "ifconfig" -> "/sbin/" and "ip" ->
	 * "/sbin/"; names whereis did not report map to an empty string.
	 */
	private Map getCmdsLocation_Lnx(String whereIsCmdToExecute_Lnx)
	{
		String methodName = "getCmdsLocation_Lnx(String whereisCmds)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		Map cmdsLocationMap_Lnx = null;
		try
		{
			if(whereIsCmdToExecute_Lnx != null &&
				whereIsCmdToExecute_Lnx.indexOf("whereis -b ") > -1
			)
			{
				List commandsToCheckLocation_Lnx = new ArrayList();
				// Tokenises everything after "whereis -b ", so the whereis options must stay
				// exactly "-b " for the names to be found.
				for(StringTokenizer whereIsCommands_Lnx = new StringTokenizer(whereIsCmdToExecute_Lnx.substring(whereIsCmdToExecute_Lnx.indexOf("whereis -b ") + "whereis -b ".length()));whereIsCommands_Lnx.hasMoreTokens();)
				{
					commandsToCheckLocation_Lnx.add(whereIsCommands_Lnx.nextToken());
				}
				ArrayList commandOutput_Lnx  = execCommand(whereIsCmdToExecute_Lnx);
				String singleLineOutput_Lnx = getAsSingleLine_Lnx(commandOutput_Lnx);
				// Parsing works on the whole output as one line because whereis may print each
				// command's locations on one or several lines.
				if(singleLineOutput_Lnx != null)
				{
					cmdsLocationMap_Lnx = new HashMap();
				
					for(int j=0;j<commandsToCheckLocation_Lnx.size();j++)
					{
						String command_Lnx = (String)commandsToCheckLocation_Lnx.get(j);
						String location_Lnx = null;
						// The last command has no following label, so its location runs to the end
						// of the output.
						if(j == commandsToCheckLocation_Lnx.size()-1 &&
							singleLineOutput_Lnx.indexOf(command_Lnx + ":") > -1
						)
						{
							location_Lnx = singleLineOutput_Lnx.substring(singleLineOutput_Lnx.indexOf(command_Lnx + ":") + command_Lnx.length() + 1);
						}
						else
						{
							// For every other command the location text lies between its own
							// "name:" label and the next command's label.
							String cmdImmediatelyFollowingCurrentCmd_Lnx = (String)commandsToCheckLocation_Lnx.get(j+1);
							if (singleLineOutput_Lnx.indexOf(command_Lnx + ":") > -1  &&
								singleLineOutput_Lnx.indexOf(cmdImmediatelyFollowingCurrentCmd_Lnx + ":") > -1
							)
							{
								location_Lnx = singleLineOutput_Lnx.substring(singleLineOutput_Lnx.indexOf(command_Lnx + ":") + command_Lnx.length() + 1, singleLineOutput_Lnx.indexOf(cmdImmediatelyFollowingCurrentCmd_Lnx + ":"));
							}	
						}
						// Only the first path reported is kept, and the command name is cut off
						// it, so "/sbin/ifconfig /usr/sbin/ifconfig" becomes "/sbin/".
						if(location_Lnx != null)
						{
							location_Lnx = location_Lnx.trim();
							if(location_Lnx.indexOf(" ") > -1)
							{
								location_Lnx = location_Lnx.substring(0, location_Lnx.indexOf(" "));
							}
							// indexOf finds the first occurrence of the name in the path, so the
							// directory is everything before it.
							if(location_Lnx.indexOf(command_Lnx) > -1)
							{
								location_Lnx = location_Lnx.substring(0, location_Lnx.indexOf(command_Lnx));
							}
						}
						// An empty string rather than null marks a command with no location, which
						// the caller then prefixes as a no-op.
						cmdsLocationMap_Lnx.put(command_Lnx, location_Lnx != null ? location_Lnx : "");
					}
				}
			}
		}
		catch(Exception eCmdLoc_Lnx)
		{
			eCmdLoc_Lnx.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "cmdsLocation: " +  cmdsLocationMap_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return cmdsLocationMap_Lnx;		
	}

	private Map splitDscrptrAndDataForIfconfig_Lnx(ArrayList ifconfigHypen_a_CmdOutput_Lnx)
	{
		String methodName = "splitDscrptrAndDataForIfconfig_Lnx(ArrayList ifconfigHypen_a_CmdOutput)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		Map splittedDscrptrAndData_Lnx = new HashMap();

		String line_Lnx = null;
		String descriptor_Lnx = null;
		String data_Lnx = null;

		try
		{
			if(ifconfigHypen_a_CmdOutput_Lnx != null && ifconfigHypen_a_CmdOutput_Lnx.size() > 0) 
			{
				List multiLineData_Lnx = new ArrayList();
				StringBuilder cfgDataSB_Lnx = new StringBuilder();
				for(int i=0;i<ifconfigHypen_a_CmdOutput_Lnx.size(); i++)
				{
					line_Lnx = (String)ifconfigHypen_a_CmdOutput_Lnx.get(i);
					// A "Could not ..." message in the first line is not part of the command output
					if(i != 0 || line_Lnx == null || ! line_Lnx.startsWith("Could not"))
					{
						// A blank line flushes the current block; consecutive blank lines add
						// empty strings, which the second loop drops because they contain no
						// space.
						if(line_Lnx != null && ("".equals(line_Lnx.trim())))
						{
							multiLineData_Lnx.add(cfgDataSB_Lnx.toString());
							cfgDataSB_Lnx = new StringBuilder();
						}
						else if((line_Lnx != null && (! "".equals(line_Lnx.trim()))) &&
						         (! line_Lnx.startsWith(" ")) &&
								 (! line_Lnx.startsWith("\t")) || i == ifconfigHypen_a_CmdOutput_Lnx.size() - 1
								)
						{
							// Because && binds tighter than ||, the last line of output always
							// enters this branch when not blank, so it is appended and the final
							// block is flushed even without a trailing blank line.
							if(! "".equals(cfgDataSB_Lnx.toString()))
							{
								// On the last line the line is appended to the open block before
								// it is stored; on any other header line the open block is stored
								// and a new one begins.
								if(i == ifconfigHypen_a_CmdOutput_Lnx.size() - 1)
								{
									cfgDataSB_Lnx.append(" " + line_Lnx.trim());
									multiLineData_Lnx.add(cfgDataSB_Lnx.toString());
								}
								else
								{
									multiLineData_Lnx.add(cfgDataSB_Lnx.toString());
									cfgDataSB_Lnx = new StringBuilder();
									cfgDataSB_Lnx.append(" " + line_Lnx.trim());
								}
							}
							else cfgDataSB_Lnx.append(line_Lnx.trim());
						}
						else if((line_Lnx != null && (! "".equals(line_Lnx.trim()))) &&
								(line_Lnx.startsWith(" ") || line_Lnx.startsWith("\t"))
							)
						{
							cfgDataSB_Lnx.append(" " + line_Lnx.trim());
						}
					}
				}

				// The second pass splits each block at its first space: the text before it is the
				// interface name and the trimmed rest is the data.
				for(int i=0;i<multiLineData_Lnx.size();i++)
				{
					line_Lnx = (String)multiLineData_Lnx.get(i);
					if(line_Lnx.indexOf(" ") > -1)
					{
						descriptor_Lnx = line_Lnx.substring(0, line_Lnx.indexOf(" "));

						data_Lnx = line_Lnx.substring(line_Lnx.indexOf(" ")+1).trim();
						// The match is case-insensitive, so both "LOOPBACK" flags and "Local
						// Loopback" link types drop the block.
						if(data_Lnx != null && data_Lnx.toString().toLowerCase().indexOf("loopback") == -1)
						{
							/*
							 * This check is provided to skip 'lo' or "loopback" interfaces from being
							 * shown on the dashboard.
							 */
							splittedDscrptrAndData_Lnx.put(descriptor_Lnx.trim().endsWith(":") ? descriptor_Lnx.trim().substring(0, descriptor_Lnx.length()-1) : descriptor_Lnx, data_Lnx);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			splittedDscrptrAndData_Lnx = null;
			e.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "splittedDscrptrAndData: " +  splittedDscrptrAndData_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return splittedDscrptrAndData_Lnx;
	}
	
	private Map splitDscrptrAndDataForIpaddr_Lnx(ArrayList ipaddrCmdOutput_Lnx)
	{
		String methodName = "splitDscrptrAndDataForIpaddr_Lnx(ArrayList ipaddrCmdOutput)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		Map splittedDscrptrAndData_Lnx = new HashMap();

		String line_Lnx = null;
		String descriptor_Lnx = null;
		String data_Lnx = null;
		try
		{
			if(ipaddrCmdOutput_Lnx != null && ipaddrCmdOutput_Lnx.size() > 0) 
			{
				List multiLineData_Lnx = new ArrayList();
				StringBuilder cfgDataSB_Lnx = new StringBuilder();
				for(int i=0;i<ipaddrCmdOutput_Lnx.size(); i++)
				{
					line_Lnx = (String)ipaddrCmdOutput_Lnx.get(i);
					// A "Could not ..." message in the first line is not part of the command output
					if(i != 0 || line_Lnx == null || ! line_Lnx.startsWith("Could not"))
					{
						// A blank line is ignored unless it is the last line, where it flushes the
						// open block.
						if(line_Lnx != null && ("".equals(line_Lnx.trim())))
						{
							if(i == ipaddrCmdOutput_Lnx.size() - 1)
							{
								multiLineData_Lnx.add(cfgDataSB_Lnx.toString());
							}
						}
						else if((line_Lnx != null && (! "".equals(line_Lnx.trim()))) &&
						         (! line_Lnx.startsWith(" ")) &&
								 (! line_Lnx.startsWith("\t")) || i == ipaddrCmdOutput_Lnx.size() - 1
								)
						{
							// A new header stores the previous block and starts the next with a
							// leading space; as in the ifconfig splitter, the last line is always
							// appended and stored.
							if(! "".equals(cfgDataSB_Lnx.toString()))
							{
								if(i == ipaddrCmdOutput_Lnx.size() - 1)
								{
									cfgDataSB_Lnx.append(" " + line_Lnx.trim());
									multiLineData_Lnx.add(cfgDataSB_Lnx.toString());
								}
								else
								{
									multiLineData_Lnx.add(cfgDataSB_Lnx.toString());
									cfgDataSB_Lnx = new StringBuilder();
									cfgDataSB_Lnx.append(" " + line_Lnx.trim());
								}
							}
							else
							{
								cfgDataSB_Lnx.append(line_Lnx.trim());
							}
						}
						else if((line_Lnx != null && (! "".equals(line_Lnx.trim()))) &&
								(line_Lnx.startsWith(" ") || line_Lnx.startsWith("\t"))
							)
						{
							cfgDataSB_Lnx.append(" " + line_Lnx.trim());
						}
					}
				}
				
				// Blocks need both ": " and a space to be parsed, so a block without a numbered
				// header is skipped.
				for(int i=0;i<multiLineData_Lnx.size();i++)
				{
					line_Lnx = (String)multiLineData_Lnx.get(i);
					if(line_Lnx.indexOf(": ") > -1  &&
					   line_Lnx.indexOf(" ") > -1
					)
					{
						// Takes the text from after the first ": " up to the next space, for
						// example "eth0:" from " 2: eth0: <...>", and the colon is removed when
						// the key is stored.
						descriptor_Lnx = line_Lnx.substring(line_Lnx.indexOf(": ") + 2, line_Lnx.indexOf(" ", line_Lnx.indexOf(": ") + 2));
						// The data keeps its leading space, which lets the later searches for "
						// inet ", " brd " and " link/ether " match their first occurrence.
						data_Lnx = line_Lnx.substring(line_Lnx.indexOf(" ", line_Lnx.indexOf(": ") + 2));
						if(data_Lnx != null && data_Lnx.toString().toLowerCase().indexOf("loopback") == -1)
						{
							/*
							 * This check is provided to skip 'lo' or "loopback" interfaces from being
							 * shown on the dashboard.
							 */
							splittedDscrptrAndData_Lnx.put(descriptor_Lnx.trim().endsWith(":") ? descriptor_Lnx.trim().substring(0, descriptor_Lnx.length()-1) : descriptor_Lnx, data_Lnx);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			splittedDscrptrAndData_Lnx = null;
			e.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "splittedDscrptrAndData: " +  splittedDscrptrAndData_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return splittedDscrptrAndData_Lnx;
	}
	
	/**
	 * Builds three maps keyed by interface name (IPv4 address, MAC address and broadcast address)
	 * from the flattened ifconfig blocks, and returns them under the keys "ipAddr", "phyAdd" and
	 * "subnet". Both the older "inet addr:"/"HWaddr"/"Bcast:" format and the newer
	 * "inet"/"ether"/"broadcast" format are tried, and a field not found is stored as "-".
	 */
	private Map getIpAdd_phyAdd_subnet_FromIfconfigCmdOutput_Lnx(Map splittedDscrptrAndData_Lnx)
	{
		String methodName = "getIpAdd_phyAdd_subnet_FromIfconfigCmdOutput_Lnx(Map splittedDscrptrAndData)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		Map ipAddPhyAddSubnetMap_Lnx = new HashMap();
		Map ipAddMap_Lnx = new HashMap();
		Map phyAddMap_Lnx = new HashMap();
		Map subnetMapLnx = new HashMap();
		String descriptor_Lnx = null;
		String data_Lnx = null;
		String ipAddr_Lnx = null;
		String phyAddr_Lnx = null;
		String subnet_Lnx = null;

		for(Iterator dscrptrItr = splittedDscrptrAndData_Lnx.keySet().iterator();dscrptrItr.hasNext();)
		{
			descriptor_Lnx = (String)dscrptrItr.next();
			data_Lnx = (String)splittedDscrptrAndData_Lnx.get(descriptor_Lnx);

			ipAddr_Lnx = extractIpAddr_Lnx(data_Lnx, " inet addr:", null, " ");
			if(ipAddr_Lnx == null) ipAddr_Lnx = extractIpAddr_Lnx(data_Lnx, "	inet addr:", null, " ");
			// The tab-prefixed variants cover data where the keyword follows a tab instead of a
			// space.
			if(ipAddr_Lnx == null) ipAddr_Lnx = extractIpAddr_Lnx(data_Lnx, " inet ", null, " ");
			if(ipAddr_Lnx == null) ipAddr_Lnx = extractIpAddr_Lnx(data_Lnx, "	inet ", null, " ");
			ipAddMap_Lnx.put(descriptor_Lnx, ipAddr_Lnx == null ? CONST_HYPEN : ipAddr_Lnx);

			// A candidate is accepted only with exactly five colons, as in "00:1a:2b:3c:4d:5e".
			phyAddr_Lnx = extractPhyAddr_Lnx(data_Lnx, " HWaddr ");
			if(phyAddr_Lnx == null) phyAddr_Lnx = extractPhyAddr_Lnx(data_Lnx, " ether ");
			if(phyAddr_Lnx == null) phyAddr_Lnx = extractPhyAddr_Lnx(data_Lnx, "	ether ");
			phyAddMap_Lnx.put(descriptor_Lnx, phyAddr_Lnx == null ? CONST_HYPEN : phyAddr_Lnx);
			
			subnet_Lnx = extractIpAddr_Lnx(data_Lnx, " Bcast:", null, " ");
			if(subnet_Lnx == null) subnet_Lnx = extractIpAddr_Lnx(data_Lnx, " broadcast ", null, " ");
			subnetMapLnx.put(descriptor_Lnx, subnet_Lnx == null || ("0.0.0.0".equals(subnet_Lnx) || "127.0.0.1".equals(subnet_Lnx)) ? CONST_HYPEN : subnet_Lnx);
		}
		ipAddPhyAddSubnetMap_Lnx.put("ipAddr", ipAddMap_Lnx);
		ipAddPhyAddSubnetMap_Lnx.put("phyAdd", phyAddMap_Lnx);
		ipAddPhyAddSubnetMap_Lnx.put("subnet", subnetMapLnx);

		if(debug) System.out.println(className + " : " +  methodName + " : " + "ipAddPhyAddSubnetMap: " +  ipAddPhyAddSubnetMap_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return ipAddPhyAddSubnetMap_Lnx;
	}
	
	/**
	 * Builds the same three maps as the ifconfig variant from flattened ip addr blocks, taking the
	 * address from "inet A.B.C.D/len", the MAC from "link/ether" and the broadcast address from
	 * "brd". Only the first inet entry of each interface is used.
	 */
	private Map getIpAdd_phyAdd_subnet_FromIpaddrCmdOutput_Lnx(Map splittedDscrptrAndData_Lnx)
	{
		String methodName = "getIpAdd_phyAdd_subnet_FromIpaddrCmdOutput_Lnx(Map splittedDscrptrAndData)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		Map ipAddPhyAddSubnetMap_Lnx = new HashMap();
		Map ipAddMap_Lnx = new HashMap();
		Map phyAddMap_Lnx = new HashMap();
		Map subnetMapLnx = new HashMap();
		String descriptor_Lnx = null;
		String data_Lnx = null;
		String ipAddr_Lnx = null;
		String phyAddr_Lnx = null;
		String subnet_Lnx = null;

		for(Iterator dscrptrItr = splittedDscrptrAndData_Lnx.keySet().iterator();dscrptrItr.hasNext();)
		{
			descriptor_Lnx = (String)dscrptrItr.next();
			data_Lnx = (String)splittedDscrptrAndData_Lnx.get(descriptor_Lnx);

			ipAddr_Lnx = extractIpAddr_Lnx(data_Lnx, " inet ", null, "/");
			ipAddMap_Lnx.put(descriptor_Lnx, ipAddr_Lnx == null ? CONST_HYPEN : ipAddr_Lnx);

			phyAddr_Lnx = extractPhyAddr_Lnx(data_Lnx, " link/ether ");
			if(phyAddr_Lnx == null) phyAddr_Lnx = extractPhyAddr_Lnx(data_Lnx, "	link/ether ");
			phyAddMap_Lnx.put(descriptor_Lnx, phyAddr_Lnx == null ? CONST_HYPEN : phyAddr_Lnx);

			// The search for " brd " starts at the first " inet " because the link/ether part also
			// has a "brd ff:ff:ff:ff:ff:ff" entry. If no inet entry exists, the first brd is taken
			// instead; it has no dots, so the result is null and "-" is stored.
			subnet_Lnx = extractIpAddr_Lnx(data_Lnx, " brd ", " inet ", " ");
			if(subnet_Lnx == null) subnet_Lnx = extractIpAddr_Lnx(data_Lnx, " brd ", "	inet ", " ");
			subnetMapLnx.put(descriptor_Lnx, subnet_Lnx == null ? CONST_HYPEN : subnet_Lnx);
		}
		ipAddPhyAddSubnetMap_Lnx.put("ipAddr", ipAddMap_Lnx);
		ipAddPhyAddSubnetMap_Lnx.put("phyAdd", phyAddMap_Lnx);
		ipAddPhyAddSubnetMap_Lnx.put("subnet", subnetMapLnx);

		if(debug) System.out.println(className + " : " +  methodName + " : " + "ipAddPhyAddSubnetMap: " +  ipAddPhyAddSubnetMap_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return ipAddPhyAddSubnetMap_Lnx;
	}
	
	private String extractIpAddr_Lnx(String cmdOutputForDscrptr_Lnx, String srchString_Lnx, String srchStrOccurrenceAfter_Lnx, String endIdentifier_Lnx)
	{
		String methodName =  "extractIpAddr_Lnx(String cmdOutputForDscrptr, String srchString, String srchStrOccurrenceAfter, String endIdentifier)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		String ipAddr_Lnx = null;
		try
		{
			if(cmdOutputForDscrptr_Lnx != null &&
			   srchString_Lnx != null &&
			   cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx) > -1  &&
			   cmdOutputForDscrptr_Lnx.indexOf(endIdentifier_Lnx) > -1
			)
			{
				String ifaceInfoDtls_Lnx = null;
				// A blank or absent anchor, or one not found in the data, falls back to the first
				// occurrence of the search string in the whole text.
				if(srchStrOccurrenceAfter_Lnx != null && 
				   (! "".equals(srchStrOccurrenceAfter_Lnx.trim())) &&
				   cmdOutputForDscrptr_Lnx.indexOf(srchStrOccurrenceAfter_Lnx) > -1
				)
				{
					String srchStrOccurrenceAfter_OBJ = srchStrOccurrenceAfter_Lnx;
					ifaceInfoDtls_Lnx = cmdOutputForDscrptr_Lnx.substring(cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx, cmdOutputForDscrptr_Lnx.indexOf(srchStrOccurrenceAfter_OBJ)) + srchString_Lnx.length(),cmdOutputForDscrptr_Lnx.indexOf(endIdentifier_Lnx, cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx, cmdOutputForDscrptr_Lnx.indexOf(srchStrOccurrenceAfter_OBJ)) + srchString_Lnx.length()));
				}
				else
				{
					ifaceInfoDtls_Lnx = cmdOutputForDscrptr_Lnx.substring(cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx) + srchString_Lnx.length(),cmdOutputForDscrptr_Lnx.indexOf(endIdentifier_Lnx, cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx) + srchString_Lnx.length()));
				}
				
				// The dot count is the only format check, so any three-dot text between the
				// markers is accepted as an address.
				if(ifaceInfoDtls_Lnx != null)
				{
					int counter_Lnx = 0;
					for(int k =0;k<ifaceInfoDtls_Lnx.length();k++)
					{
						char aChar = ifaceInfoDtls_Lnx.charAt(k);
						if(aChar == '.')counter_Lnx++;
					}
					if(counter_Lnx == 3) ipAddr_Lnx = ifaceInfoDtls_Lnx;
				}
			}
		}
		catch(Exception err)
		{
			err.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "ipAddr: " +  ipAddr_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return ipAddr_Lnx;
	}
	
	/**
	 * Returns the word after the first srchString when it contains exactly five colons, such as
	 * "00:1a:2b:3c:4d:5e", otherwise null.
	 */
	private String extractPhyAddr_Lnx(String cmdOutputForDscrptr_Lnx, String srchString_Lnx)
	{
		String methodName =  "extractPhyAddr_Lnx(String cmdOutputForDscrptr, String srchString)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		String physicalAddress_Lnx = null;
		try
		{
			if(cmdOutputForDscrptr_Lnx != null &&
			   srchString_Lnx != null &&
			   cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx) > -1  &&
			   cmdOutputForDscrptr_Lnx.indexOf(" ") > -1
			)
			{
				// The search for the ending space starts one character past the start of the
				// value, so a value that begins with an extra space is not cut to an empty string;
				// a value at the very end of the text with no space after it makes substring throw
				// and yields null.
				String ifaceInfoDtls_Lnx = cmdOutputForDscrptr_Lnx.substring(cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx) + srchString_Lnx.length(),cmdOutputForDscrptr_Lnx.indexOf(" ", cmdOutputForDscrptr_Lnx.indexOf(srchString_Lnx) + srchString_Lnx.length()+1));

				int counter_Lnx = 0;
				for(int k =0;k<ifaceInfoDtls_Lnx.length();k++)
				{
					char aChar = ifaceInfoDtls_Lnx.charAt(k);
					if(aChar == ':')counter_Lnx++;
				}
				if(counter_Lnx == 5) physicalAddress_Lnx = ifaceInfoDtls_Lnx;
			}
		}
		catch(Exception err)
		{
			err.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "phyAddr: " +  physicalAddress_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return physicalAddress_Lnx;
	}
	
	private String getGateway_Lnx(String netstatCmdToExecute_Lnx)
	{
		String methodName = "getGateway_Lnx(String netstatCmd)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		String gateway_Lnx = null;
		String line_Lnx = null;
		try
		{
			Set defaultGatewaySet_Lnx = new HashSet();
			ArrayList commandOutput  = execCommand(netstatCmdToExecute_Lnx);
			if(commandOutput != null && commandOutput.size() > 0)
			{
				for(int i=0;i<commandOutput.size(); i++)
				{
					line_Lnx = (String)commandOutput.get(i);
					if(! (i == 0 &&
						  line_Lnx != null &&
						  line_Lnx.startsWith("Could not")
						)
					   )
					{
						if(! (line_Lnx == null &&
							  "".equals(line_Lnx.trim())
							)
						)
						{
							// The flags are recognised only as separate space-delimited words, so
							// a route flagged "UGH" is not counted.
							if(line_Lnx != null &&
							  (line_Lnx.indexOf(" UG ") > -1 || line_Lnx.indexOf(" UGS ") > -1)
							)
							{
								StringTokenizer netstatCmdTokens_Lnx = new StringTokenizer(line_Lnx);
								String gatewayInfo_Lnx = null;
								if(netstatCmdTokens_Lnx.hasMoreTokens())
								{
									netstatCmdTokens_Lnx.nextToken();
									/* The actual Gateway Information will be located
									 * as 2'nd token
									 */
									if(netstatCmdTokens_Lnx.hasMoreTokens())
									{
										gatewayInfo_Lnx = netstatCmdTokens_Lnx.nextToken();
										// The nested indexOf calls find a third dot, so only
										// values with at least three dots, such as IPv4 addresses,
										// are kept; "default" or "*" is dropped.
										if(gatewayInfo_Lnx.indexOf(".", gatewayInfo_Lnx.indexOf(".", gatewayInfo_Lnx.indexOf(".") + 1) + 1) > -1)
										{
											defaultGatewaySet_Lnx.add(gatewayInfo_Lnx);
										}
									}
								}
							}
						}
					}
				}
			}
			Iterator defaultGatewayItrator_Lnx = null;
			if(defaultGatewaySet_Lnx.size() > 0)
			{
				for(defaultGatewayItrator_Lnx = defaultGatewaySet_Lnx.iterator(); defaultGatewayItrator_Lnx.hasNext();)
				{
					if(gateway_Lnx == null)
					{
						gateway_Lnx = (String)defaultGatewayItrator_Lnx.next();
					}
					else
					{
						gateway_Lnx = gateway_Lnx + ", " + (String)defaultGatewayItrator_Lnx.next();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "gateway: " +  gateway_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return gateway_Lnx;
	}
	
	/**
	 * Reads resolv.conf and returns every "nameserver" value with at least three dots,
	 * deduplicated and joined with ", ", or null when none is found; IPv6 nameservers are
	 * therefore left out.
	 */
	private String getDns_Lnx(String catCmdToReadResolvConfFile_Lnx)
	{
		String methodName = "getDns_Lnx(String catCmdToReadResolvConfFile)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		String dns_Lnx = null;
		String line_Lnx = null;
		try
		{
			Set dns_Set = new HashSet();
			ArrayList commandOutput_Lnx  = execCommand(catCmdToReadResolvConfFile_Lnx);
			if(commandOutput_Lnx != null && commandOutput_Lnx.size() > 0)
			{
				for(int i=0;i<commandOutput_Lnx.size(); i++)
				{
					line_Lnx = (String)commandOutput_Lnx.get(i);
					if(! (line_Lnx == null &&
						  "".equals(line_Lnx.trim())
						)
					)
					{
						// The keyword must start the line and be followed by a space, so indented
						// or commented entries are ignored.
						if(line_Lnx != null &&
								line_Lnx.startsWith("nameserver "))
						{
							line_Lnx = line_Lnx.substring("nameserver ".length()).trim();
							// The same three-dot test as in getGateway_Lnx.
							if(line_Lnx.indexOf(".", line_Lnx.indexOf(".", line_Lnx.indexOf(".") + 1) + 1) > -1)
							{
								dns_Set.add(line_Lnx);
							}
						}
					}
				}
			}
			if(dns_Set.size() > 0)
			{
				Iterator dnsItr = null;
				for(dnsItr = dns_Set.iterator(); dnsItr.hasNext();)
				{
					if(dns_Lnx == null)
					{
						dns_Lnx = (String)dnsItr.next();
					}
					else
					{
						dns_Lnx = dns_Lnx + ", " + (String)dnsItr.next();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "dns: " +  dns_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return dns_Lnx;
	}
	
	private Map getDHCPServer_Lnx(String cmdForDHCPServer_Lnx, List dscrptrs_Lnx)
	{
		String methodName = "getDHCPServer_Lnx(String cmdForDHCPServer, List dscrptrs)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		Map dscrptrDHCPSrvrMap_Lnx = new HashMap();
		try
		{
			ArrayList commandOutput_Lnx  = execCommand(cmdForDHCPServer_Lnx);
			String line_Lnx = null;
			String temp_Lnx = null;
			if(commandOutput_Lnx != null && commandOutput_Lnx.size() > 0)
			{
				for(int i=0;i<commandOutput_Lnx.size(); i++)
				{
					line_Lnx = (String)commandOutput_Lnx.get(i);
					// Each line is assigned to the first interface in the list whose name pattern
					// it contains, and a later matching line for the same interface overwrites the
					// earlier value.
					for(int j=0;j<dscrptrs_Lnx.size();j++)
					{
						temp_Lnx = (String)dscrptrs_Lnx.get(j);
						if(line_Lnx != null &&
						   (line_Lnx.contains("." + temp_Lnx + ".leases")  ||
						   line_Lnx.contains("-" + temp_Lnx + ".leases")))
						{
							// The first dotted quad in the line is taken, which relies on the
							// lease file path itself containing no digit-dot-digit sequence.
							String dhcpIpAddrBasedOnPattern = extrctIpAddrBsdOnPtrn_Lnx(line_Lnx);
							if(dhcpIpAddrBasedOnPattern != null && (! "".equals(dhcpIpAddrBasedOnPattern)))
							{
								dscrptrDHCPSrvrMap_Lnx.put(temp_Lnx, dhcpIpAddrBasedOnPattern);
							}
							// The search stops at the first matching interface even when no
							// address was found in the line.
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "dscrptrDHCPSrvrMap: " +  dscrptrDHCPSrvrMap_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return dscrptrDHCPSrvrMap_Lnx;
	}
	
	/**
	 * Returns the first dotted quad in the line, or null when none is present.
	 */
	private String extrctIpAddrBsdOnPtrn_Lnx(String outputLine_Lnx)
	{
		String methodName =  "extrctIpAddrBsdOnPtrn_Lnx(String outputLine)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		String matchedIp = null;
		Matcher ipAddrMatchr_Lnx = ipAddrPtrn_Lnx.matcher(outputLine_Lnx);
		if(ipAddrMatchr_Lnx.find()) matchedIp = ipAddrMatchr_Lnx.group();
		if(debug) System.out.println(className + " : " +  methodName + " : " + "matchedIp: " +  matchedIp);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return matchedIp;
	}

	/**
	 * Maps interface names to "Yes" or "No" DHCP status by reading tail -v output of either the
	 * Debian-style interfaces file or the ifcfg-* files. Lines are ignored until the first
	 * recognised file header, and that header fixes which file family is parsed for the rest of
	 * the output. Returns an empty map when nothing matches or on failure.
	 */
	private Map getDHCPEnbldSts_Lnx(String cmdForDHCPEnbldSts_Lnx)
	{
		String methodName =  "getDHCPEnbldSts_Lnx(String cmdForDHCPEnbldSts)";		
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Entered");
		Map dscrptrDHCPEnbldStsMap_Lnx = new HashMap();
		
		try
		{
			ArrayList commandOutput_Lnx  = execCommand(cmdForDHCPEnbldSts_Lnx);
			
			// Empty lines are skipped below, so blank lines between tail's file sections do not
			// affect the state.
			if(commandOutput_Lnx != null &&
				!commandOutput_Lnx.isEmpty())
			{
				String line = null;
				String currentFileProcessing = null;
				String currentInterfaceProcessingLnx = null;
				for (int i = 0; i < commandOutput_Lnx.size(); i++)
				{
					line = (String)commandOutput_Lnx.get(i);
					
					if(line != null && !"".equals(line))
					{
						// Lines before the first usable header are skipped, including tail's own
						// "tail: ..." error messages for missing files, which contain the path but
						// are not headers.
						if(currentFileProcessing == null)
						{
							// The trailing space in the pattern matches the header "==>
							// /etc/network/interfaces <==" but not a path that merely starts with
							// the same text.
							if(line.indexOf("/etc/network/interfaces ") > -1 &&
							   line.indexOf("tail: ") == -1
							)
							{
								currentFileProcessing = "/etc/network/interfaces ";
							}
							else if(line.indexOf("/etc/sysconfig/network-scripts/ifcfg-") > -1 &&
									line.indexOf("tail: ") == -1
									)
							{
								currentFileProcessing = "/etc/sysconfig/network-scripts/ifcfg-";
							}
							else if(line.indexOf("/etc/sysconfig/network/ifcfg-") > -1 &&
									line.indexOf("tail: ") == -1
									)
							{
								currentFileProcessing = "/etc/sysconfig/network/ifcfg-";
							}
							else continue;
							
							// For an ifcfg header the interface name is read from the header
							// itself, as in the later header handling below.
							if(currentFileProcessing != null)
							{
								if(! "/etc/network/interfaces ".equals(currentFileProcessing))
								{
									if("/etc/sysconfig/network-scripts/ifcfg-".equals(currentFileProcessing) ||
										"/etc/sysconfig/network/ifcfg-".equals(currentFileProcessing)
										)
									{
										if(line.indexOf(currentFileProcessing) > -1)
										{
											// The search starts after the first space to skip the
											// "==>" marker, and the name ends at the next space,
											// so "==> /etc/sysconfig/network-scripts/ifcfg-eth0
											// <==" gives "eth0".
											int indexOfTokenLnx = line.indexOf(currentFileProcessing, line.indexOf(" "));
											int indexStartOfWhiteSpaceAfterTokenLnx = line.indexOf(" ", indexOfTokenLnx + currentFileProcessing.length());
											currentInterfaceProcessingLnx = line.substring(indexOfTokenLnx + currentFileProcessing.length(), indexStartOfWhiteSpaceAfterTokenLnx);
										}
									}
								}
							}
						}
						else
						{
							// Debian-style stanzas are read only from unindented lines that start
							// with "iface ".
							if("/etc/network/interfaces ".equals(currentFileProcessing))
							{
								if(line.startsWith("iface "))
								{
									String[] split = line.split(" ");
									// Only exactly four space-separated words are accepted, so
									// "iface eth0 inet dhcp" gives "eth0" -> "Yes" and "iface eth0
									// inet static" gives "No"; lines with extra words or repeated
									// spaces are skipped.
									if(split.length == 4)
									{
										dscrptrDHCPEnbldStsMap_Lnx.put(split[1], "dhcp".equalsIgnoreCase(split[3]) ? "Yes" : "No");
									}
								}
							}
							else if("/etc/sysconfig/network-scripts/ifcfg-".equals(currentFileProcessing) ||
									"/etc/sysconfig/network/ifcfg-".equals(currentFileProcessing)
									)
							{
								// A new header of the same ifcfg family switches the interface
								// that following BOOTPROTO lines are assigned to.
								if(line.indexOf(currentFileProcessing) > -1)
								{
									int indexOfTokenLnx = line.indexOf(currentFileProcessing, line.indexOf(" "));
									int indexStartOfWhiteSpaceAfterTokenLnx = line.indexOf(" ", indexOfTokenLnx + currentFileProcessing.length());
									currentInterfaceProcessingLnx = line.substring(indexOfTokenLnx + currentFileProcessing.length(), indexStartOfWhiteSpaceAfterTokenLnx);
								}
								else
								{
									if(currentInterfaceProcessingLnx != null)
									{
										if(line.toUpperCase().startsWith("BOOTPROTO"))
										{
											// The value after "=" is compared untrimmed and
											// case-insensitively with dhcp, with or without double
											// quotes; any other value, such as "static" or "none",
											// gives "No", and a BOOTPROTO line without "=" is
											// ignored.
											String bootProtocol = line.indexOf("=") > -1 ? line.substring(line.indexOf("=") + 1) : null;
											if(bootProtocol != null &&
												(bootProtocol.toLowerCase().equalsIgnoreCase("\"dhcp\"") ||
												 bootProtocol.toLowerCase().equalsIgnoreCase("dhcp"))
											)
											{
												dscrptrDHCPEnbldStsMap_Lnx.put(currentInterfaceProcessingLnx, "Yes");
											}
											else if(bootProtocol != null)
											{
												dscrptrDHCPEnbldStsMap_Lnx.put(currentInterfaceProcessingLnx, "No");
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
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
		if(debug) System.out.println(className + " : " +  methodName + " : " + "dscrptrDHCPEnbldStsMap: " +  dscrptrDHCPEnbldStsMap_Lnx);
		if(debug) System.out.println(className + " : " +  methodName + " : " + "Exited");
		return dscrptrDHCPEnbldStsMap_Lnx;
	}

	/**
	 * Parses ifconfig -a on Solaris into records whose IP address (index 4) and netmask (index 5)
	 * come from the tab-indented inet lines, then sets a shared gateway list (index 6) and DNS
	 * list (index 8) on every record. Interfaces named "lo..." and any interface reporting a zone
	 * are left out. Returns null when ifconfig gives no output.
	 */
	public Hashtable getActualResultsOnSolaris() 
	{
		Hashtable actualResultsSol = new Hashtable(); // Hashtable containing the actual results to be returned
		try
		{
			Hashtable interfaceMap  = new Hashtable();
			ArrayList  ipAddressList  = new ArrayList();

			// IPv6 lines are filtered out by egrep, so only IPv4 inet lines reach the parser.
			cmdToExec = new String("/sbin/ifconfig -a | egrep -v 'IPv6|inet6'");
			ArrayList measureIter = execCommand(cmdToExec);

			// An empty result is returned as null here, unlike the Linux path, which returns an
			// empty table.
			if(measureIter == null || measureIter.size() == 0)
			{
				return null;
			}
			
			int measureIterSize = measureIter.size();
			String line = null;
			String token = null;
			int index = -1;
			String interfaceName = "";
			String ipAddress = "-";
			String subnet = "-";
			String gateway = "-";
			ArrayList attrDetails = new ArrayList();
			boolean skipTheInterface = false;
			String thisDNS = "-";
			StringTokenizer stk = null;
			int i = 0;
			for(i = 0;i < measureIterSize;i++)
			{
				try
				{
					line = (String)measureIter.get(i);
					// An untabbed line that contains a space starts a new interface: the record of
					// the previous interface is stored first, unless it was flagged as belonging
					// to a zone.
					if(!line.startsWith("	"))
					{
						// If it does not start with a tab
						// then it is the first line but if also there is
						// a space in between then it is either the interface name or the multicast address
						index = line.indexOf(" ");
						if(index > 0)
						{
							// Keep the details of the previous interface unless it is associated with a zone
							if(skipTheInterface == false && attrDetails.size() != 0)
							{
								interfaceMap.put(interfaceName,attrDetails);
							}

							// Reset those values in order to start getting the other ip address
							attrDetails = new ArrayList();

							// Interface name is always before the first space
							interfaceName = line.substring(0,index);

							// Logical interfaces such as "e1000g0:1:" keep their inner colon and
							// become separate keys such as "e1000g0:1".
							if(interfaceName.endsWith(":"))
							{
								interfaceName = interfaceName.substring(0,interfaceName.length() - 1);
							}

							interfaceName = interfaceName.trim();

							skipTheInterface = false;

						}
					}
					else
					{
						// Detail lines of loopback interfaces are skipped, so their record stays
						// empty and is never stored.
						if(interfaceName.startsWith("lo"))
						{
							continue;
						}

						index = -1;
						// Once a zone line is seen, the whole current interface is dropped when
						// the next header arrives or the loop ends.
						if(line.indexOf("zone ") >= 0)
						{
							// This means it is associated with a zone and so ignore this IP address
							skipTheInterface = true;
						}

						else
						{
							// The address starts five characters after "inet", past the keyword
							// and one space, and ends at the next space; the line is tab-indented,
							// so a match is always at an index above zero.
							index = line.indexOf("inet");
							if(index > 0)
							{
								ipAddress = line.substring(index + 5,line.indexOf(" ",index + 5));
							}

							index = -1;
							// A record is appended only on a line that also has a netmask; the
							// address kept from the inet part of that line fills index 4, and each
							// such line adds ten more elements.
							index = line.indexOf("netmask");
							if(index > 0)
							{
								subnet = line.substring(index + 8,line.indexOf(" ",index + 8));
								
								attrDetails.add("-");
								attrDetails.add("-");
								attrDetails.add("-");
								attrDetails.add("-");
								attrDetails.add(ipAddress);
								// Every local address is remembered so that routes pointing at the
								// host itself are not reported as gateways.
								if(!ipAddressList.contains(ipAddress))
								{
									ipAddressList.add(ipAddress);
								}

								attrDetails.add(subnet);
								attrDetails.add("-");
								attrDetails.add("-");
								attrDetails.add("-");
								
								attrDetails.add("-");
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}

			// Add the details of the last interface
			if(skipTheInterface == false && attrDetails.size() != 0)
			{
				// The loop stores records only when the next header arrives, so the last interface
				// has to be stored here.
				interfaceMap.put(interfaceName,attrDetails);
			}

			
			try
			{
				// tail +5 starts at the fifth line, skipping netstat's table headers; parsing
				// stops at the IPv6 routing table.
				cmdToExec = new String("netstat -rn | tail +5");
				measureIter = execCommand(cmdToExec);

				if(measureIter != null && measureIter.size() > 0)
				{
					String thisLine = "";
					ArrayList gateWayArr = new ArrayList();
					int nToken = 0;
					for(i = 0; i < measureIter.size(); i++)
					{
						thisLine = ((String)measureIter.get(i)).trim();

						if (thisLine.startsWith("Routing Table: IPv6")) {break;}
						
						stk = new StringTokenizer(thisLine);

						nToken = stk.countTokens();

						if(nToken >= 5 && nToken <= 6)
						{
							stk.nextToken();
							token = stk.nextToken();
							if(!(token.equalsIgnoreCase("0.0.0.0") || token.equalsIgnoreCase("127.0.0.1")))
							{
								if(!gateWayArr.contains(token))
								{
									if(!ipAddressList.contains(token))
									{
										gateWayArr.add(token);
									}
								}
							}
						}
					}

					for(i = 0; i < gateWayArr.size(); i++)
					{
						thisLine = (String)gateWayArr.get(i);

						if(i == 0)
						{
							gateway = thisLine;
						}
						else
						{
							gateway = gateway + ", " + thisLine;
						}
					}
				}

				
			}
			catch(Exception e)
			{
				// Any parse failure resets the gateway to "-" rather than keeping a partial list.
				gateway = "-";
				e.printStackTrace();
			}

			try
			{
				// Every line containing "nameserver" anywhere contributes its second word, in file
				// order and with duplicates kept.
				cmdToExec = new String("cat /etc/resolv.conf");
				measureIter = execCommand(cmdToExec);

				String thisLine = "";
				String dnsNamesVal = "";
				if(measureIter != null && measureIter.size() > 0)
				{
					for(i = 0; i < measureIter.size(); i++)
					{
						thisLine = (String)measureIter.get(i);

						if(thisLine.indexOf("No nameservers found") >= 0)
						{
							continue;
						}

						if(thisLine.indexOf("nameserver") >= 0)
						{
							stk = new StringTokenizer(thisLine);
							stk.nextToken();
							if(dnsNamesVal.length() == 0)
							{
								dnsNamesVal = stk.nextToken();
							}
							else
							{
								dnsNamesVal = dnsNamesVal + ", " + stk.nextToken();
							}
						}
					}
				}

				if(dnsNamesVal.length() != 0)
				{
					thisDNS = dnsNamesVal;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Now Merge it into the final hashtable
			String ifacename = null;
		
			// Every stored record has at least ten elements, so setting indexes 6 and 8 cannot
			// fail; all interfaces get the same gateway and DNS strings.
			Enumeration enumOfInterfaceMap = interfaceMap.keys();
		
			while(enumOfInterfaceMap.hasMoreElements())
			{
				ifacename = (String)enumOfInterfaceMap.nextElement();
				attrDetails = (ArrayList)interfaceMap.get(ifacename);
			
				if(gateway == null || gateway.trim().length() == 0)	{ gateway = "-";}
				attrDetails.set(6,gateway);

				if(thisDNS == null || thisDNS.trim().length() == 0) { thisDNS = "-";}
				attrDetails.set(8,thisDNS);

				actualResultsSol.put(ifacename,attrDetails);
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return actualResultsSol;
	}	

    /**
     * Builds one record per "en" interface on AIX from ifconfig -a: all IPv4 and IPv6 addresses
     * joined at index 4, the netmask of the last inet line at 5, the hardware address from entstat
     * at 1, the gateways routed through that interface at 6 and the resolv.conf nameservers at 8.
     * Results are put only in the final merge loop, so an exception earlier, such as an interface
     * number that does not parse, returns an empty table. Returns null when ifconfig gives no
     * output.
     */
    public Hashtable getActualResultsOnAix()  
	{
		Hashtable actualResultsHp = new Hashtable(); // Hashtable containing the actual results to be returned

		try
		{
			String token = "";
			String physicalAddress = "-";
			String dhcpServer = "-";
			String dhcpStatus = "-";
			String ipAddress = "-";
			String subnet = "-";
			String gateway = "-";
			String dnsServer = "";
			String interfaceName = "";
			String speed = "";
			String fullDuplex = "-";
			String dnsServerOnAix = "-";
			
			Hashtable interfaceDetails  = new Hashtable();  // Interface ==> Complete Details of the interface about every aspect of inet details
			Hashtable interfaceData  = new Hashtable();     // Interface ==> Relavant Details of the interface
			Hashtable ifaceGatewayData= new Hashtable();    // Interface ==> Gateways of this interface
			
			// The command is stored in the inherited cmdToExec field before execution, as in every
			// non-Linux path.
			cmdToExec = new String("ifconfig -a");
			ArrayList measureIter = execCommand(cmdToExec);

			if(measureIter == null || measureIter.size() == 0)
			{
				return null;
			}
			
			int measureIterSize = measureIter.size();

			// Step 1: Loop through the whole output of ifconfig -a
			// Single out the rows that belong to every en interface
			
			String inPutLine = null;
			int lineCounter = 0;
			for(lineCounter = 0; lineCounter < measureIterSize; lineCounter++)
			{
				inPutLine = (String)measureIter.get(lineCounter);

				if(inPutLine == null || inPutLine.length() == 0 )
				{
					continue;
				}

				inPutLine = inPutLine.trim();

				interfaceName = "";

				// At this point, if the line is the Interface Detail for the current interface found
				// find the interface name
				if(inPutLine.startsWith("en"))
				{
					// The interface name is the text before the first colon, so "en0: flags=..."
					// gives "en0"; lines not starting with "en" are skipped by the outer loop.
					StringTokenizer stk = new StringTokenizer(inPutLine,":");

					if(stk.countTokens() >= 1)
					{
						interfaceName = stk.nextToken();

						if(interfaceName == null || interfaceName.length() == 0)
						{
							continue;
						}

						if(interfaceName.startsWith("en"))
						{
							interfaceName = interfaceName.trim();
						}
					}
				}
				else
				{
					continue;
				}

				// Save all the rows of this interface until the next interface is found
				ArrayList rows = new ArrayList();
				int i = 0;
				for(i = lineCounter + 1; i < measureIterSize; i++)
				{
					inPutLine = (String)measureIter.get(i);
					
					if(inPutLine == null || inPutLine.length() == 0)
					{
						continue;
					}
					
					inPutLine = inPutLine.trim();

					// Skip the loopback interface line
					if(inPutLine.startsWith("lo"))
					{
						continue;
					}
					// Found the next interface
					if(inPutLine.startsWith("en"))
					{
						break;
					}

					// Add this line to our cache
					rows.add(inPutLine);
				}

				// Cache it in our list of cached interface details
				interfaceDetails.put(interfaceName,rows);
			}

			// Step 2: Do the pick and choose from this interface related details
			//         Extract IP addresses, subnet, gateway, physical address
			StringTokenizer stk = null;
			StringTokenizer stkTemp = null;
			ArrayList rows = null;
			int numberOfLinesInThisInterface = 0;

			// Hashtable key order is unspecified, so interfaces are processed in no particular
			// order.
			Enumeration enumOfInterfaces = interfaceDetails.keys();
			while(enumOfInterfaces.hasMoreElements())
			{
				physicalAddress = "-";
				token = "";
				dhcpServer = "-";
				dhcpStatus = "-";
				ipAddress = "";
				subnet = "";
				gateway = "-";
				dnsServer = "-";
				interfaceName = "";
				speed = "-";
				fullDuplex = "-";

				interfaceName = (String)enumOfInterfaces.nextElement();

				if(interfaceName == null || interfaceName.length() == 0)
				{
					continue;
				}

				interfaceName = interfaceName.trim();

				rows = (ArrayList)interfaceDetails.get(interfaceName);

				if(rows == null || rows.size() == 0)
				{
					continue;
				}

				numberOfLinesInThisInterface = rows.size();

				// Collect all the addresses of this interface
				ArrayList allIPAddressesList = new ArrayList();
				String thisLine = "";
				for(lineCounter = 0; lineCounter < numberOfLinesInThisInterface; lineCounter++)
				{
					thisLine = (String)rows.get(lineCounter);

					if(thisLine == null || thisLine.length() == 0)
					{
						continue;
					}

					thisLine = thisLine.trim();
					token = "";

					// Collect all IPV6 address
					if(thisLine.startsWith("inet6"))
					{
						// For inet6 lines the second word is kept only up to its "/" prefix
						// length; words without a slash, and addresses starting with "::" such as
						// the loopback "::1", are skipped.
						stk = new StringTokenizer(thisLine," ");

						if(stk.countTokens() >= 2)
						{
							token = stk.nextToken();
							token = stk.nextToken();
							
							if(token == null || token.length() == 0)
							{
								continue;
							}
						
							token = token.trim();
							if(token.equals("0.0.0.0") || token.equals("127.0.0.1"))
								continue;
								
							int slash = token.indexOf("/");
							if(slash >= 0) {
								token = token.substring(0,slash);
								if(token == null || token.length() == 0 || token.startsWith("::"))
									continue;
							
								allIPAddressesList.add(token);
							}
							else {
								continue;
							}
						}
					}
					else if(thisLine.startsWith("inet"))
					{
						stk = new StringTokenizer(thisLine," ");

						if(stk.countTokens() >= 4)
						{
							token = stk.nextToken();
							token = stk.nextToken();
							
							if(token == null || token.length() == 0)
							{
								continue;
							}
						
							token = token.trim();
								
							if(token.equals("0.0.0.0") || token.equals("127.0.0.1"))
								continue;

							ipAddress = token;

							// Skip the netmask keyword
							token = stk.nextToken();

							token = stk.nextToken();
							if(token != null && token.length() > 0)
								subnet = token.trim();
					
							allIPAddressesList.add(ipAddress);
						}
					}
				}
				if(allIPAddressesList != null && allIPAddressesList.size() > 0)
				{
					token = "";
					int size = allIPAddressesList.size();

					for(int x = 0; x < size; x++)
					{
						ipAddress = (String)allIPAddressesList.get(x);
						if(x == 0)
						{
							token = ipAddress;
						}
						else
						{
							token = token + ", " + ipAddress;
						}
					}
					ipAddress = token;
				}

				// Get the hardware address of the ent adapter that belongs to this en interface
				if(interfaceName.startsWith("en"))
				{
					int intName = -1;
					// StringTokenizer treats "en" as the two delimiter characters 'e' and 'n', so
					// "en0" yields "0" and the adapter queried is "ent0".
					stkTemp = new StringTokenizer(interfaceName,"en");
					if(stkTemp.countTokens() >= 1)
					{
						String interfaceNumber = stkTemp.nextToken().trim();
						if(interfaceNumber != null && interfaceNumber.length() > 0)
						{
							intName = Integer.parseInt(interfaceNumber);
						}
					}

					if(intName >= 0)
					{
						// The hardware address line is expected as "Hardware Address:
						// 00:11:22:33:44:55", and the third word is taken as the MAC address.
						cmdToExec = new String("entstat -d ent" + intName + " | grep 'Hardware Address:'");

						measureIter = execCommand(cmdToExec);

						if(measureIter != null && measureIter.size() > 0)
						{
							String hardwareAddressLine = (String)measureIter.get(0);

							if(hardwareAddressLine != null && hardwareAddressLine.length() > 0)
							{
								hardwareAddressLine = hardwareAddressLine.trim();
								stkTemp = new StringTokenizer(hardwareAddressLine);
								if(stkTemp.countTokens() >= 3)
								{
									token = stkTemp.nextToken();
									token = stkTemp.nextToken();
									token = stkTemp.nextToken();
									if(token != null && token.length() > 0)
									{
										physicalAddress = token.trim();
									}
								}
							}
						}
					}
				}

				// Build up the data for this interface
				rows = new ArrayList();

				// Layout of the AIX record: 0 "-", 1 hardware address, 2 and 3 "-", 4 joined
				// addresses, 5 netmask, 6 gateway placeholder, 7 "-", 8 DNS placeholder, 9 "-".
				// Indexes 6 and 8 are replaced in the merge loop below.
				rows.add("-");
				rows.add(physicalAddress);
				rows.add(dhcpStatus);
				rows.add(dhcpServer);
				rows.add(ipAddress);
				rows.add(subnet);
				rows.add(gateway);
				rows.add(dnsServer);
				rows.add(dnsServerOnAix);
				rows.add(speed);

				interfaceData.put(interfaceName,rows);
				
				// Now add the gateways for this interface
				try
				{
					// The routing table is fetched again for each interface, and only rows whose
					// interface column matches the current interface are kept.
					cmdToExec = new String("netstat -rn -f inet");
					measureIter = execCommand(cmdToExec);
					
					if(measureIter != null && measureIter.size() > 0)
					{
						int thisIfaceInfoSize = measureIter.size();
						
						ArrayList thisIfaceGateways = new ArrayList();
						for(int k = 0; k < thisIfaceInfoSize; k++)
						{
							String thisLine1 = (String)measureIter.get(k);

							if(thisLine1 == null || thisLine1.length() == 0)
							{
								continue;
							}

							thisLine1 = thisLine1.trim();

							// Header and separator lines are skipped by their leading text; data
							// rows must have at least eight fields, read as destination, gateway,
							// flags, refs, use and interface.
							if((thisLine1.startsWith("--") || thisLine1.startsWith("Rout") || thisLine1.startsWith("Destination")))
							{
								continue;
							}

							
							stk = new StringTokenizer(thisLine1," ");

							if(stk.countTokens() >= 8)
							{
								stk.nextToken();// Destination

								// Gateway
								String gatewayIP = stk.nextToken();

								if(gatewayIP == null || gatewayIP.length() == 0)
								{
									continue;
								}

								if(gatewayIP.equalsIgnoreCase("0.0.0.0") || gatewayIP.equalsIgnoreCase("127.0.0.1"))
								{
									continue;
								}

								// Flags
								stk.nextToken();

								// Refs
								stk.nextToken();

								// Use
								stk.nextToken();

								// Interface
								token = stk.nextToken();
								if(token == null || token.length() == 0)
								{
									continue;
								}

								if(!token.equalsIgnoreCase(interfaceName))
								{
									continue;
								}

								if(thisIfaceGateways.contains(gatewayIP))
								{
									continue;
								}

								// Routes whose gateway is one of this interface's own addresses
								// are not counted as gateways.
								if(allIPAddressesList.contains(gatewayIP))
								{
									continue;
								}

								thisIfaceGateways.add(gatewayIP);
							}
						}
						// Interfaces whose netstat run gave no output get no gateway entry and
						// keep "-" in the merge.
						ifaceGatewayData.put(interfaceName,thisIfaceGateways);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}

			// Merge the gateways of each interface from ifaceGatewayData and the dns server into interfaceData
			String thisGatewayEntity = "";

			Enumeration enumOfInterfaceData = interfaceData.keys();
			while(enumOfInterfaceData.hasMoreElements())
			{
				interfaceName = (String)enumOfInterfaceData.nextElement();

				rows = (ArrayList)interfaceData.get(interfaceName);

				ArrayList gatewayRows = (ArrayList)ifaceGatewayData.get(interfaceName);

				// A "-" is written when no gateway was recorded for the interface.
				thisGatewayEntity = "-";
				if(gatewayRows != null && gatewayRows.size() > 0)
				{
					// Join all the gateway ip addresses of this interface
					String joinedGateways = "";
					int size = gatewayRows.size();
					String gatewayIP = "";
					for(int x = 0; x < size; x++)
					{
						gatewayIP = (String)gatewayRows.get(x);
						if(x == 0)
						{
							joinedGateways = gatewayIP;
						}
						else
						{
							joinedGateways = joinedGateways + ", " + gatewayIP;
						}
					}
					thisGatewayEntity = joinedGateways;
				}

				rows.set(6,thisGatewayEntity);

				// resolv.conf is re-read for every interface; an empty result becomes "-".
				dnsServerOnAix = getDnsServerOnAix();

				if(dnsServerOnAix == null || dnsServerOnAix.trim().length() == 0)
				{
					dnsServerOnAix = "-";
				}

				rows.set(8,dnsServerOnAix);

				actualResultsHp.put(interfaceName,rows);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

        return actualResultsHp;
	}

	/**
	 * Returns all nameserver values from resolv.conf joined with ", ", or an empty string when
	 * none are found or an error occurs.
	 */
	private String getDnsServerOnAix()
	{
		String dnsServerOnAix = "";

		try
		{
			cmdToExec = new String("cat /etc/resolv.conf");
			ArrayList measureIter = execCommand(cmdToExec);

			String thisLine = "";
			String dnsNamesVal = "";
			if(measureIter != null && measureIter.size() > 0)
			{
				int measureIterSize = measureIter.size();
				for(int i = 0; i < measureIterSize; i++)
				{
					thisLine = (String)measureIter.get(i);

					if(thisLine == null || thisLine.length() == 0)
					{
						continue;
					}

					thisLine = thisLine.trim();

					if(thisLine.indexOf("No nameservers found") >= 0)
					{
						continue;
					}

					// Lines need at least two words, so a bare "nameserver" line is ignored.
					if(thisLine.indexOf("nameserver") >= 0)
					{
						StringTokenizer stk = new StringTokenizer(thisLine);
						
						if(stk.countTokens() >= 2)
						{
							stk.nextToken();

							if(dnsNamesVal.length() == 0)
							{
								dnsNamesVal = stk.nextToken();
							}
							else
							{
								dnsNamesVal = dnsNamesVal + ", " + stk.nextToken();
							}
						}
					}
				}
			}

			if(dnsNamesVal.length() != 0)
			{
				dnsServerOnAix = dnsNamesVal;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
		return dnsServerOnAix;
	}

	/**
	 * Collects HP-UX settings: DNS servers from resolv.conf, then ifconfig output for the
	 * interfaces listed by netstat -i, with one physical address and one default gateway for the
	 * whole host placed in every record. Returns null when ifconfig gives no output or as soon as
	 * a line starting with "lo" is met.
	 */
	public Hashtable getActualResultsOnHPUnix()  
	{
		Hashtable actualResultsHp = new Hashtable(); // Hashtable containing the actual results to be returned

		try
		{
			String thisLine = "";
			String thisToken = "";
			String dhcpStatus = "-";
			String dhcpServer = "-";
			String interfaceName = "";
			String ipAddress = "";
			String netmask = "";
			String gateway = "";
			String dns = "-";
			String dnsNamesVal = "-";
			String physicalAddress = "-";
			String speed = "-";
			String fullDuplex = "-";
			ArrayList rows = new ArrayList();
			StringTokenizer stk1 = null;
			StringTokenizer stk = null;
			
			// Get the DNS server first
			try
			{
				cmdToExec = new String("cat /etc/resolv.conf");
				ArrayList measureIter = execCommand(cmdToExec);

				String dnsArr = "";
				if(measureIter != null && measureIter.size() > 0)
				{
					for(int i = 0; i < measureIter.size(); i++)
					{
						String thisLine1 = (String)measureIter.get(i);

						if(thisLine1.indexOf("No nameservers found") >= 0)
						{
							continue;
						}

						// Every line containing "nameserver" contributes its second word; the
						// joined list goes to index 8 of each record.
						if(thisLine1.indexOf("nameserver") >= 0)
						{
							stk1 = new StringTokenizer(thisLine1);
							stk1.nextToken();
							if(dnsArr.length() == 0)
							{
								dnsArr = stk1.nextToken();
							}
							else
							{
								dnsArr = dnsArr + ", " + stk1.nextToken();
							}
						}
					}
				}

				if(dnsArr.length() != 0)
				{
					dnsNamesVal = dnsArr;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Read the configuration of the interfaces listed by netstat -i
			cmdToExec = new String("/usr/sbin/ifconfig `netstat -i | grep -Ev 'localhost|^Name' | cut -d ' ' -f1`");
			// Backquotes make the shell substitute the interface names printed by netstat -i,
			// excluding the header and localhost rows.
			ArrayList measureIter = execCommand(cmdToExec);

			if(measureIter == null || measureIter.size() == 0)
			{
				return null;
			}

			// The physical address is the first word of the last output line, so with several
			// interfaces all records get the same value.
			physicalAddress = getHpPhysicalAddress("/usr/sbin/lanscan -ai | cut -d ' ' -f1,2 | grep `netstat -i | grep -Ev 'localhost|^Name' | cut -d ' ' -f1`");
			// cut keeps the gateway and interface columns of the default route, and the first word
			// of the last line is taken as the gateway.
			gateway = getHpGateway("netstat -rn | grep 'default' |  grep `netstat -i | grep -Ev 'localhost|^Name' | cut -d ' ' -f1` | tr -s ' ' ' ' | cut -d ' ' -f2,5");
			
			int measureIterSize = measureIter.size();

			
			int lineCounter = 0;
			for(lineCounter = 0; lineCounter < measureIterSize; lineCounter++)
			{
				rows = new ArrayList();

				String inPutLine = (String)measureIter.get(lineCounter);

				// A line starting with "lo" discards every record collected so far and makes the
				// method return null.
				if(inPutLine.startsWith("lo"))
				{
					actualResultsHp = null;
					break;
				}

				// The first colon-separated piece is either "lan0" from a header line or the whole
				// "inet ADDRESS netmask MASK ..." detail line when it has no colon.
				stk = new StringTokenizer(inPutLine,":");
				
				stk1 = new StringTokenizer(stk.nextToken()," ");// Either the name of the interface or the inet keyword followed by the IP address

				thisToken = stk1.nextToken();

				if(stk1.hasMoreElements()) // Jump to next tab stop
				{
					ipAddress =stk1.nextToken();

					stk1.nextToken();// Skip netmask

					netmask = // netmask real value
					stk1.nextToken();
				}

				thisLine = thisToken.trim();

				// A first word without "inet" is taken as the interface name for the following
				// detail lines.
				if(thisLine.indexOf("inet") < 0)
				{
					interfaceName = thisLine;
				}

				if(!thisLine.startsWith("inet"))
				{
					continue;
				}

				// Layout of the HP-UX record: 0 speed "-", 1 physical address, 2 and 3 "-", 4
				// address, 5 netmask, 6 gateway, 7 "-", 8 DNS servers, 9 "-".
				rows.add(speed);
				rows.add(physicalAddress);
				rows.add(dhcpStatus);
				rows.add(dhcpServer);
				rows.add(ipAddress);
				rows.add(netmask);
				rows.add(gateway);
				rows.add(dns);
				rows.add(dnsNamesVal);
				rows.add(fullDuplex);
				actualResultsHp.put(interfaceName,rows);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

        return actualResultsHp;
	}

	/**
	 * Returns the first word of the last output line, or "-" when the command gives no output.
	 */
	private String getHpGateway(String cmd)
	{
		String gatewayAddress = null;
		String token = null;
		ArrayList stateofdevice = execCommand(cmd);
		if(stateofdevice == null || stateofdevice.size() == 0)
		{
			gatewayAddress ="-";
			return gatewayAddress;		
		}

		int size = stateofdevice.size();
		for(int x = 0; x < size; x++)
		{
			String thisDevice = (String)stateofdevice.get(x);
			token = new StringTokenizer(thisDevice," ").nextToken();
			gatewayAddress = token;
		}

		return gatewayAddress;
	}

	/**
	 * Returns the first word of the last output line, or "-" when the command gives no output.
	 */
	private String getHpPhysicalAddress(String cmd)
	{
		String physicalAddress = null;
		String token = null;
		ArrayList stateofdevice = execCommand(cmd);
		if(stateofdevice == null || stateofdevice.size() == 0)
		{
			physicalAddress ="-";
			return physicalAddress;		
		}

		int size = stateofdevice.size();
		for(int x = 0; x < size; x++)
		{
			String thisDevice = (String)stateofdevice.get(x);
			token = new StringTokenizer(thisDevice," ").nextToken();
			physicalAddress = token;
		}

		return physicalAddress;
	}

    /**
     * No settings are collected for this platform; callers always receive null.
     */
    public Hashtable getActualResultsOnTru64()  
	{
		return null;
	}

	/**
	 * Runs the Linux collection once with fixed constructor arguments and prints the resulting
	 * table.
	 */
	public static void main(String[] args)
	{
		IpSettingsGeneric ipSettings = new IpSettingsGeneric("ssh", "192.168.10.12", 22, "changeme", "telnet");
		Hashtable actualResultsLnx = ipSettings.getActualResultsOnLinux();
		System.out.println(actualResultsLnx);
	}
}
