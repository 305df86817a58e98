/*
 * Collects the IP settings of each network adapter on a target host and reports one measure row
 * per adapter. computeMeasures picks a collection path from the inherited flags: ipconfig /all run
 * locally, ipconfig /all run remotely through nbtName, or an SSH/rexec session that returns
 * finished rows for one Unix flavour. Windows output goes to getMeasuresByExe, which walks the
 * lines, keeps the current adapter's values in locals and flushes them with addNewMeasure at each
 * new adapter header and after the last line. showPrimaryDNS, set in the constructor, blanks the
 * DNS column on all three paths, and each failure sets configError.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * This test is to measure the IP configuration details of the target machine.
 */
public class IpSettings_cf extends GenericTest
{
	private String encodingFormat = null;
	/**
	 * The constructor overwrites this in every case, so the initial value never reaches
	 * computeMeasures.
	 */
	private boolean showPrimaryDNS = true;
	private EgUtilities egu;


public IpSettings_cf(String argv[])
	{
		super(argv);
		setMeasureCount(11);
		setConfigInfoTestFlag(true);
		egu = EgUtilities.createInstance();


		// Only "yes" or "true", in any case, turn the DNS column on; a missing parameter or any
		// other value leaves it reported as "-".
		String showPrimary = getValueForParam("show_primary_dns");
		if ( showPrimary != null &&
			( showPrimary.equalsIgnoreCase("yes") ||
			  showPrimary.equalsIgnoreCase("true")
			)
		   )
		{
			showPrimaryDNS = true;
		}
		else
		{
			showPrimaryDNS = false;
		}
	}
	

	// text after the first ':' (the whole line if there is none), trimmed
	private String getValue ( String str )
	{
		String col = ":";
		int ind = str.indexOf(col);

		// Only the first colon splits the line, so a value that itself holds colons stays whole:
		// "Link-local : fe80::1" gives "fe80::1".
		return str.substring(ind+1).trim();
	}


	@Override
	public void computeMeasures(Hashtable winProcProp) 
	{
		Object dmyObj = null;

		if (!meAgentless) 	// local agent runs ipconfig on the local machine
		{
			EgUtilities egu1 = EgUtilities.createInstance();
			String windir = null;
			
			String cmdExe1 = "ipconfig /all";

				
			// The result is read as two lists, output lines at index 0 and error lines at index 1;
			// a single error line counts as failure even when output was produced.
			ArrayList dmyLst = egu1.getExecOutputLines(cmdExe1);

			if ( dmyLst != null && dmyLst.size() >=2 )
			{
				ArrayList wrn = (ArrayList)dmyLst.get(0);
				ArrayList err = (ArrayList)dmyLst.get(1);
				if ( err != null && err.size() != 0 )	// Command is NOT executed successfully
				{
					configError = true;
					return;
				}

				getMeasuresByExe(wrn);
			}
			else
			{
				configError = true;
				System.out.println("Cannot run the executable : " + "ipconfig ");
				return;
			}
		} 	// if meagentless
		else if ( isPerfmon )
		{
			// nbtName is read right after checkNbt; a null or empty value ends the run as a
			// configuration error before any remote command is built.
			checkNbt();

			if ( nbtName == null || nbtName.length() == 0 ) 
			{
				configError = true;
				return;
			}
				
			XCmdGeneric xcg = new XCmdGeneric(nbtName);

			String cmdExe1 = "ipconfig /all";

			ArrayList dmyLst = xcg.executeRemoteCommand(cmdExe1);

			if ( dmyLst != null && dmyLst.size() >=2 )
			{
				ArrayList wrn = (ArrayList)dmyLst.get(0);
				ArrayList err = (ArrayList)dmyLst.get(1);
				if ( err != null && err.size() != 0 )	// Command is NOT executed successfully
				{
					configError = true;
					return;
				}

				getMeasuresByExe(wrn);
			}
			else
			{
				configError = true;
				System.out.println("Cannot run the executable : " + "ipconfig");
				return;
			}
		} 	// isPerfmon
		// For the agent less monitoring
		else if ( isSSH || isRexec )
		{
			// Either the user or the password equal to "none", in any case, stops collection
			// before a session object is created.
			if ( aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none") )
			{
				errorMsg = "IpSettings_cf is configured in Agentless and os/aluser can't be NONE "+
					   "for " + targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				configError = true;
				return;
			}

			String accessMechanism = "";

			if (isSSH)
				accessMechanism = "ssh";
			else if (isRexec)
				accessMechanism = "rexec";

			IpSettingsGeneric ipSetGen =  new IpSettingsGeneric(accessMechanism,targetHost,sshPort,aluser,alpassword);

			Hashtable actualResults = null;

			try
			{
				// alos is matched without regard to case; any name outside these five leaves
				// actualResults null, which the next check turns into a configuration error.
				if (alos.equalsIgnoreCase("solaris"))
					actualResults = ipSetGen.getActualResultsOnSolaris();
				else if (alos.equalsIgnoreCase("linux"))
					actualResults = ipSetGen.getActualResultsOnLinux();
				else if (alos.equalsIgnoreCase("aix"))
					actualResults = ipSetGen.getActualResultsOnAix();
				else if (alos.equalsIgnoreCase("hpux"))
					actualResults = ipSetGen.getActualResultsOnHPUnix();
				else if (alos.equalsIgnoreCase("tru64"))
					actualResults = ipSetGen.getActualResultsOnTru64();

				if (actualResults == null || actualResults.size() == 0)
				{
					configError = true;
					return;
				}

				else
				{
					Enumeration resultEnum = actualResults.keys();
					while(resultEnum.hasMoreElements())
					{
						String instance = (String)resultEnum.nextElement();
						ArrayList mlst = (ArrayList)actualResults.get(instance);
						// Index 8 is the DNS server column, the same slot getMeasuresByExe fills
						// from dnsServ, so hiding the primary DNS gives the same layout on every
						// path.
						if ( !showPrimaryDNS )
							mlst.set(8,"-");

						addNewMeasure(instance, mlst);
					}
				}
			}

			catch (Exception e)
			{
				// Exceptions from the remote calls, including set(8) on a row with fewer than nine
				// entries, end the run as a configuration error.
				e.printStackTrace();
				configError = true;
				return;
			}			
		}

	}	// compute
	

	/**
	 * Each value starts as "-", so a field missing from an adapter's block is reported as "-";
	 * rows hold description, physical address, DHCP enabled, autoconfiguration, IP addresses,
	 * subnet mask, gateways, DHCP server, DNS servers and WINS server, in that order.
	 */
	private void getMeasuresByExe( ArrayList wrn )
	{
		String ipAddress = "-";
		String subnetmask = "-";
		String gateway = "-";
		String dhcpServ = "-";
		String dnsServ = "-";
		String winsServ = "-";

		String desc = "-";
		String physicalAddr = "-";
		String auto = "-";
		String dhcpEnabled = "-";

		String adapId = "-";
		// Marks that the last labelled line was the default gateway, so following bare-address
		// lines join the gateway list instead of the DNS list.
		boolean inGateway = false;

		String command = "ipconfig /all";

		// Locale specific search strings
                String LS_MS_WINDOWS_IP = EgLangInfo.getAgentCommandSearch(command,"Windows");
                String LS_HOST_NAME = EgLangInfo.getAgentCommandSearch(command,"Host Name");
                String LS_DNS_SUFFIX = EgLangInfo.getAgentCommandSearch(command,"Primary DNS Suffix");
                String LS_NODE_TYPE = EgLangInfo.getAgentCommandSearch(command,"Node Type");
                String LS_IP_ROUTING = EgLangInfo.getAgentCommandSearch(command,"IP Routing Enabled");
                String LS_WINS_PROXY = EgLangInfo.getAgentCommandSearch(command,"WINS Proxy Enabled");
				String LS_DNS_SRCH = EgLangInfo.getAgentCommandSearch(command,"DNS Suffix Search");

		String LS_ADPTR_DESC = EgLangInfo.getAgentCommandSearch(command,"Description");
		String LS_ADPTR_PHYS_ADDR = EgLangInfo.getAgentCommandSearch(command,"Physical Address");
	
		String LS_DHCP_ENABLED = EgLangInfo.getAgentCommandSearch(command,"DHCP Enabled");
                

		// Both the "IP Address" and "IPv4 Address" labels are looked up, so either ipconfig layout
		// yields the address.
		String LS_IP_ADDR = EgLangInfo.getAgentCommandSearch(command,"IP Address");
		String LS_SUBNET_MASK = EgLangInfo.getAgentCommandSearch(command,"Subnet");
        String LS_DEF_GW = EgLangInfo.getAgentCommandSearch(command,"Default");

		String LS_DHCP_SERVER = EgLangInfo.getAgentCommandSearch(command,"DHCP Server");
        String LS_DNS_SERVER = EgLangInfo.getAgentCommandSearch(command,"DNS Server");
        String LS_WINS_SERVER = EgLangInfo.getAgentCommandSearch(command,"Primary WINS Server");
                
		String LS_AUTOCONFIG = EgLangInfo.getAgentCommandSearch(command,"Autoconfiguration Enabled");

		String LS_IPV4_ADDRESS = EgLangInfo.getAgentCommandSearch(command,"IPv4 Address");

		if ( wrn == null || wrn.size() == 0 )
		{
			String msg5 = "[" + entity + "] " + command + " command output is empty";
			logToErrorFile("ERROR",entity,msg5);
			configError = true;
			return;
		}

		int cnt = wrn.size();
		for ( int i = 0 ; i < cnt ; i++ )
		{
		try
		{
			String is = (String)wrn.get(i);
			// A header such as "Ethernet adapter Local Area Connection:" starts at column 0 and
			// ends with a colon, while detail lines are indented; it yields the id "Ethernet
			// adapter Local Area Connection".
			if ( ! is.startsWith(" ") && is.endsWith(":") ) // Looks like the start of adap
			{
				is = is.trim();

				if ( !adapId.equals("-") )	// previous adap info is there. Now populating it into "addNewMeasure"
				{
					ArrayList lstMeas = new ArrayList();

					lstMeas.add(desc);
					lstMeas.add(physicalAddr);
					lstMeas.add(dhcpEnabled);
					lstMeas.add(auto);
					lstMeas.add(ipAddress);
					lstMeas.add(subnetmask);
					lstMeas.add(gateway);
					lstMeas.add(dhcpServ);
	
					if ( showPrimaryDNS )
						lstMeas.add(dnsServ);
					else
						lstMeas.add("-");
	
					lstMeas.add(winsServ);

					addNewMeasure(adapId, lstMeas);

					// Every value is reset to "-" after a flush so nothing from one adapter
					// carries into the next.
					ipAddress = "-";
					subnetmask = "-";
					gateway = "-";
					dhcpServ = "-";
					dnsServ = "-";
					winsServ = "-";

					desc = "-";
					physicalAddr = "-";
					auto = "-";
					dhcpEnabled = "-";

					adapId = "-";
				}

					
				adapId = is.substring(0,is.length()-1).trim();

			}
			else
			{
				String is1 = is.trim();
				// Skipping blank lines here also keeps charAt(0) below from seeing an empty
				// string.
				if ( is1.length() == 0 ) continue;

				// Host-wide lines are skipped before any adapter label is tested, so they never
				// set an adapter value.
				if ( is1.startsWith(LS_MS_WINDOWS_IP) ||
					is1.startsWith(LS_HOST_NAME) ||
					is1.startsWith(LS_DNS_SUFFIX) ||
					is1.startsWith(LS_NODE_TYPE) ||
					is1.startsWith(LS_IP_ROUTING) ||
					is1.startsWith(LS_WINS_PROXY) ||
					is1.startsWith(LS_DNS_SRCH) )
				{
					continue;
				}

        if ( is1.startsWith(LS_ADPTR_DESC) )
        {
            desc = getValue(is1);
        }

		if ( is1.startsWith(LS_ADPTR_PHYS_ADDR) )
        {
            physicalAddr = getValue(is1);
        }

		if ( is1.toUpperCase().startsWith(LS_DHCP_ENABLED.toUpperCase()) )
        {
            dhcpEnabled = getValue(is1);
        }

        // Several address lines in one block are joined with commas, so two lines give "a,b".
        if ( is1.startsWith(LS_IP_ADDR) || is1.startsWith(LS_IPV4_ADDRESS) )
        {
           String ip = getValue(is1);
		   if ( ipAddress.equalsIgnoreCase("-") )
		   {
			ipAddress = ip;
		   }
		   else
		   {
			ipAddress = ipAddress + "," + ip;
		   }
        }

			// Remove (Preferred) if exist
			int index =  ipAddress.indexOf("(Preferred)");
		
			// This runs after every line, so a first address "a(Preferred)" is cut to "a" before a
			// second address is appended.
			if ( index > 0 )
			{
			ipAddress = ipAddress.substring(0,index);
			}

         if ( is1.startsWith(LS_SUBNET_MASK) )
        {
            subnetmask = getValue(is1);
        }       

        // A gateway label sets inGateway; the next line not starting with a digit clears it, so
        // only the bare-address lines right after it count as extra gateways.
        if ( is1.startsWith(LS_DEF_GW) )
        {
            gateway = getValue(is1);
            inGateway = true;
        }
        else if ( !Character.isDigit(is1.charAt(0)) )
        {
            inGateway = false;
        }


		// a blank gateway value is reported as "-"
		if (gateway == null || gateway.trim().length() == 0)
		{
			gateway = "-";
		}
		
		gateway = gateway.trim();			

           if ( is1.startsWith(LS_DHCP_SERVER) )
            {
            dhcpServ = getValue(is1);
            }

            if ( is1.startsWith(LS_DNS_SERVER) )
            {
            dnsServ = getValue(is1);
            }

		// lines starting with a digit continue the gateway or DNS server list
		if ( Character.isDigit(is1.charAt(0)) )
		{
			// With an empty gateway label, a following line "a" replaces "-" to give "a" and a
			// second gives "a,b"; other digit lines are appended to dnsServ after ", ".
			if ( inGateway )
				gateway = gateway.equals("-") ? is1 : gateway + "," + is1;
			else
				dnsServ = dnsServ + ", " + is1;
		}
		


            if ( is1.startsWith(LS_WINS_SERVER) )
            {
            winsServ = getValue(is1);
            }

			if ( is1.startsWith(LS_AUTOCONFIG) )
            {
            auto = getValue(is1);
            }
		}
	}
	catch (Exception e)
	{
		// An exception on one line is printed and the walk goes on with the next line, keeping
		// what was gathered.
		e.printStackTrace();
	}
	}


		// The last adapter has no later header to trigger its flush, so it is added here; output
		// with no header produces no row.
		if ( !adapId.equals("-") )	// previous adap info is there. Now populating it into "addNewMeasure"
                {
                    ArrayList lstMeas = new ArrayList();

                    lstMeas.add(desc);
                    lstMeas.add(physicalAddr);
                    lstMeas.add(dhcpEnabled);
                    lstMeas.add(auto);
                    lstMeas.add(ipAddress);
                    lstMeas.add(subnetmask);
                    lstMeas.add(gateway);
                    lstMeas.add(dhcpServ);

                    if ( showPrimaryDNS )
                        lstMeas.add(dnsServ);
                    else
                        lstMeas.add("-");

                    lstMeas.add(winsServ);

	    			addNewMeasure(adapId, lstMeas);

                    ipAddress = "-";
                    subnetmask = "-";
                    gateway = "-";
                    dhcpServ = "-";
                    dnsServ = "-";
                    winsServ = "-";

                    desc = "-";
                    physicalAddr = "-";
                    auto = "-";
                    dhcpEnabled = "-";

                    adapId = "-";
                }

		return;
	} // getMeasuresByExe

	public static void main( String argv[] )
	{
	
		Hashtable hs = new Hashtable();

		IpSettings_cf dd = new IpSettings_cf(argv);
		dd.computeMeasures(hs);
	}
}
