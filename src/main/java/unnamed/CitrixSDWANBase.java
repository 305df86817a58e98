/*
 * Polls a Citrix SD-WAN appliance over SSH. It logs in with a password, opens one shell, and sends
 * a fixed batch of show_stats commands, then license_info and exit. The echoed prompt of each
 * command becomes a "#command" marker in the captured output, and the lines between two markers
 * form one command's section. Each section is stored under a fixed key in a Hashtable that goes
 * into the static totalHash under reportingName. Instances that share a reportingName also share
 * one lock object and one last-run time, so a given target is queried at most once per ~90% of the
 * measure period.
 */
package unnamed;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;

public class CitrixSDWANBase extends GenericTest
{
	/**
	 * Latest parsed output for each reportingName. An entry is replaced only by a poll that reads
	 * output, so an earlier result stays in place after a failed poll.
	 */
	protected static Hashtable totalHash = new Hashtable();
	/**
	 * Last run time in ms for each reportingName, shared by every instance with that name. The
	 * constructor seeds it before collectMeasures reads it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to a single lock object, so all instances for the same target synchronize
	 * on the same monitor.
	 */
	private static Hashtable syncHash = new Hashtable();

	private String sync = new String("SDWAN");
	private long lastTime = 0;

	private String username = "";
	private String password = "";
	private int sshPortNumber;

	private static final String ARP_STAT = "show_stats arp";
	private static final String ETHERNET_STAT = "show_stats ethernet";
	private static final String ROUTE_STAT = "show_stats routes";
	private static final String SITE_STAT = "show_stats site";
	private static final String CLASS_STAT = "show_stats classes";
	private static final String VPATH_STAT = "show_stats virtualpath";
	private static final String ETHERNET_MAC_STAT = "show_stats ethernet_mac";
	private static final String OBSERV_PROTOCOL_STAT = "show_stats observed_protocols";
	private static final String INTRANET_STAT = "show_stats intranet";
	private static final String QOS_STAT = "show_stats app_rules";
	private static final String WANPATH_STAT = "show_stats wanpaths";
	private static final String RULE_STAT = "show_stats rules";
	private static final String RULEGROUP_STAT = "show_stats rule_applications";
	private static final String WANLINK_STAT = "show_stats wanlinks";
	private static final String MPLS_STAT = "show_stats mpls_class";
	private static final String WLINK_USAGE_STAT = "show_stats wan_link_usage";
	private static final String GRU_TUNNEL_STAT = "show_stats gre_tunnel";
	private static final String IPSEC_TUNNEL_STAT = "show_stats ipsec_tunnel";
	private static final String APPLICATION_STAT = "show_stats applications";
	private static final String ACCESS_INTERFACE_STAT = "show_stats access_interfaces";
	private static final String SYSTEM_UPTIME = "show_stats uptime";
	private static final String LICENSE_INFO = "license_info";
	private static final String CONSOLE_EXIT = "exit";



	public CitrixSDWANBase (String args[])
	{
		super(args);
		// gSync serializes the check-then-put, so concurrent constructors for one reportingName
		// still end up with a single lock and seed lastTimeHash only once, with 0.
		synchronized(gSync)
		{
			String obj = (String)syncHash.get(reportingName);
			if( obj==null )
			{
				String myString = new String(reportingName);
				syncHash.put(reportingName,myString);
				setLastExectionTime();
			}
			sync =(String) syncHash.get(reportingName);
		}
	}
	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
	}	
	private void getLastExectionTime()
	{
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}
	/**
	 * Runs getMeasures only when at least 90% of measurePeriod has passed since the last shared
	 * run time. The time is stored before the query, so a poll under way counts as a run, and
	 * stored again after it.
	 */
	protected void collectMeasures()
	{
		synchronized(sync)
		{
			boolean doThis = false;
			getLastExectionTime();
			long currentTime = System.currentTimeMillis();
			long timeSinceLastBufCheck = currentTime - lastTime;
			int intVal =0;
			// Example: with measurePeriod 300000, a run happens once 270000 ms have passed.
			// Because the first stored time is 0, the first call always runs.
			long temp = (long)(timeSinceLastBufCheck - (measurePeriod * .9));
			if(((intVal=Long.signum(temp))>0) || 0==intVal)
			{
				doThis = true;
				lastTime = currentTime;
				setLastExectionTime();
			}
			if(doThis)
			{
				// look at current time in ms vs last time in ms.
				// if at least 90% of the polling period has elapsed then do
				// this code.
				getMeasures();
				// Setting the time after the query means the next window is measured from when the
				// slow SSH exchange finished.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}
	/**
	 * Does nothing when no targetHost is set. Otherwise one SSH session returns every statistic,
	 * and any exception skips the totalHash update but still runs the cleanup below.
	 */
	private void getMeasures()
	{
		if(targetHost == null || targetHost.equals(""))
		{
			return;
		}
		System.out.println(entity+" targetHost ::"+targetHost);
		System.out.println(entity+" aluser ::"+aluser);
		Connection conn = new Connection(targetHost);
		Session sess = null;		
		BufferedReader br1 = null;
		BufferedReader br2 = null;
		try
		{
			conn.connect(SSHThread.knownHostsVerifier()); // a host listed in known_hosts must show the key listed there
			boolean isAuthenticated = conn.authenticateWithPassword(aluser, alpassword);
			// When login fails, the connection is closed and no output is parsed.
			if (isAuthenticated == false)
			{
				System.out.println(entity+" connection not established");
				conn.close();
				return;
			}
			System.out.println(entity+" connection established");
			sess = conn.openSession();	  
			// A dumb PTY with an interactive shell makes the appliance echo each command after its
			// prompt, and the parsing below depends on those echoes.
			sess.requestDumbPTY();
			sess.startShell();
			StreamGobbler inStream = new StreamGobbler(sess.getStdout());
			StreamGobbler erStream = new StreamGobbler(sess.getStderr());
			br1 = (new BufferedReader(new InputStreamReader(inStream)));
			br2 = (new BufferedReader(new InputStreamReader(erStream)));
			// All commands are queued up front. The final "exit" ends the shell, so stdout reaches
			// end of stream and the read loop below stops.
			PrintWriter out = new PrintWriter(sess.getStdin());
			out.print(ARP_STAT+"\n");
         out.print(ETHERNET_STAT+"\n");
         out.print(ROUTE_STAT+"\n");
         out.print(SITE_STAT+"\n");
         out.print(CLASS_STAT+"\n");
         out.print(VPATH_STAT+"\n");
         out.print(ETHERNET_MAC_STAT+"\n");
         out.print(OBSERV_PROTOCOL_STAT+"\n");
         out.print(INTRANET_STAT+"\n");
         out.print(QOS_STAT+"\n");
         out.print(WANPATH_STAT+"\n");
         out.print(RULE_STAT+"\n");
         out.print(RULEGROUP_STAT+"\n");
         out.print(WANLINK_STAT+"\n");
         out.print(MPLS_STAT+"\n");
         out.print(WLINK_USAGE_STAT+"\n");
         out.print(GRU_TUNNEL_STAT+"\n");
         out.print(IPSEC_TUNNEL_STAT+"\n");
         out.print(APPLICATION_STAT+"\n");
         out.print(ACCESS_INTERFACE_STAT+"\n");
         out.print(SYSTEM_UPTIME+"\n");
         out.print(LICENSE_INFO+"\n");
         out.print(CONSOLE_EXIT+"\n");
         out.close();
         // Closing stdin sends the whole batch. The wait is capped at 30 seconds for the
         // conditions in mask 50, and the readers then drain whatever was produced.
         sess.waitForCondition(50,30000L);
			ArrayList lstOut = new ArrayList();
			ArrayList lstErr = new ArrayList();
			boolean flag = false;
			while (true)
			{
				String line = br1.readLine();
				if (line == null) 
				{
					break;
				}
				// output is collected only after the first command's prompt line
				if(line.indexOf(">show_stats arp")>-1)
				{
					flag = true;
					continue;
				}
				if(flag)
				{
					// A line with ">" is taken as a prompt echo. Example: "appliance>show_stats
					// routes" becomes "#show_stats routes", which matches the marker strings
					// searched below. Output lines that contain ">" are rewritten the same way.
					if(line.indexOf(">") >-1)
					{
						line = "#"+line.substring(line.indexOf(">")+1,line.length());
					}
					lstOut.add(line);
				}
            				 
			}
			System.out.println(entity+" Here is the output from stderr:");
			// stderr lines are only printed to the console. They do not affect the parsed
			// sections.
			while (true)
			{
				String line = br2.readLine();
				if (line == null) 
				{	
					break;
				}
				System.out.println(line);
				lstErr.add(line);
				if ((lstErr!=null) && (lstErr.size()>0)) 
				{
					System.out.println((String)(lstErr.get(0)));
				}
			}
		
			System.out.println("Content List ::"+lstOut);
			if(lstOut!=null && lstOut.size()>0)
			{
				// Each index is where the next command's marker sits, which is where the section
				// before it ends. For example arp_idx marks the end of the arp output and the
				// start of the ethernet output. An echo that is not found gives -1.
				int arp_idx = lstOut.indexOf("#show_stats ethernet");
				int et_idx = lstOut.indexOf("#show_stats routes");
				int rt_idx = lstOut.indexOf("#show_stats site");
				int st_idx = lstOut.indexOf("#show_stats classes");
				int cls_idx = lstOut.indexOf("#show_stats virtualpath");
				int vp_idx = lstOut.indexOf("#show_stats ethernet_mac");
				int em_idx = lstOut.indexOf("#show_stats observed_protocols");
				int op_idx = lstOut.indexOf("#show_stats intranet");
				int in_idx = lstOut.indexOf("#show_stats app_rules");
				int qs_idx = lstOut.indexOf("#show_stats wanpaths");
				int wp_idx = lstOut.indexOf("#show_stats rules");
				int ri_idx = lstOut.indexOf("#show_stats rule_applications");
				int rg_idx = lstOut.indexOf("#show_stats wanlinks");
				int wl_idx = lstOut.indexOf("#show_stats mpls_class");
				int mpls_idx = lstOut.indexOf("#show_stats wan_link_usage");
				int ml_idx = lstOut.indexOf("#show_stats gre_tunnel");
				int wu_idx = lstOut.indexOf("#show_stats ipsec_tunnel");
				int gu_idx = lstOut.indexOf("#show_stats applications");
				int it_idx = lstOut.indexOf("#show_stats access_interfaces");
				int at_idx = lstOut.indexOf("#show_stats uptime");
				int pt_idx = lstOut.indexOf("#license_info");
				int ptl_idx = lstOut.indexOf("#exit");
				
				ArrayList arpList = null;
				ArrayList ethernetList = null;
				ArrayList routeList = null;
				ArrayList siteList = null;
				ArrayList classList = null;
				ArrayList vpathList = null;
				ArrayList macList = null;
				ArrayList protocolList = null;
				ArrayList intranetList = null;
				ArrayList QosList = null;
				ArrayList wanPathList = null;
				ArrayList ruleList = null;
				ArrayList ruleGroupList = null;
				ArrayList wanLinkList = null;
				ArrayList mplsList = null;
				ArrayList wanLinkUsageList = null;
				ArrayList gruTunnelList = null;
				ArrayList ipsecTunneList = null;
				ArrayList applicationList = null;
				ArrayList accessIFList = null;
				ArrayList uptimeList = null;
				ArrayList licenseInfoList = null;
				Hashtable hash = new Hashtable();
				// Consecutive marker indexes bound each section, so the commands must be sent in
				// the same order as these markers.
				arpList = getListOutput(lstOut,0,arp_idx);//Store ArpList
				ethernetList = getListOutput(lstOut,arp_idx,et_idx);//Store ethernetList
				routeList = getListOutput(lstOut,et_idx,rt_idx);//Store RouteList
				siteList = getListOutput(lstOut,rt_idx,st_idx); //Store SiteList
				classList = getListOutput(lstOut,st_idx,cls_idx); //Store ClassList
				vpathList = getListOutput(lstOut,cls_idx,vp_idx); //Store VPathList
				macList = getListOutput(lstOut,vp_idx,em_idx); //Store MacList
				protocolList = getListOutput(lstOut,em_idx,op_idx); //Store ProtocolList
				intranetList = getListOutput(lstOut,op_idx,in_idx); //Store IntranetList
				QosList = getListOutput(lstOut,in_idx,qs_idx); //Store QosList
				wanPathList = getListOutput(lstOut,qs_idx,wp_idx); //Store WanPathList
				ruleList = getListOutput(lstOut,wp_idx,ri_idx); //Store RuleList
				ruleGroupList = getListOutput(lstOut,ri_idx,rg_idx); //Store RuleGroupList
				wanLinkList = getListOutput(lstOut,rg_idx,wl_idx); //Store WanLinkList
				mplsList = getListOutput(lstOut,wl_idx,mpls_idx); //Store MplsList
				wanLinkUsageList = getListOutput(lstOut,mpls_idx,ml_idx); //Store WanlinkUsageList
				gruTunnelList = getListOutput(lstOut,ml_idx,wu_idx); //Store GruTunnelList
				ipsecTunneList = getListOutput(lstOut,wu_idx,gu_idx); //Store IpsecTunneList
				applicationList = getListOutput(lstOut,gu_idx,it_idx); //Store ApplicationList
				accessIFList = getListOutput(lstOut,it_idx,at_idx); //Store accessIFList
				uptimeList = getListOutput(lstOut,at_idx,pt_idx); //Store UptimeList
				licenseInfoList = getListOutput(lstOut,pt_idx,ptl_idx); //Store LicenseInfoList
					
				hash.put("ArpList",arpList);
				hash.put("EthernetList",ethernetList);
				hash.put("RouteList",routeList);
				hash.put("SiteList",siteList);
				hash.put("ClassList",classList);
				hash.put("VPathList",vpathList);
				hash.put("EthernetMACList",macList);
				hash.put("ObservedProtoList",protocolList);
				hash.put("IntranetList",intranetList);
				
				hash.put("QOSList",QosList);
				hash.put("WANPathList",wanPathList);
				hash.put("RuleList",ruleList);
				hash.put("RuleGroupList",ruleGroupList);
				hash.put("WANLinkList",wanLinkList);
				hash.put("MPLSList",mplsList);
				hash.put("WANLinkUsageList",wanLinkUsageList);
				hash.put("GRUTunnelList",gruTunnelList);
				hash.put("IPSECTunnelList",ipsecTunneList);
				hash.put("ApplicationList",applicationList);
				hash.put("AccessIFList",accessIFList);
				hash.put("UptimeList",uptimeList);
				hash.put("LicenseInfoList",licenseInfoList);
			
				// The whole per-command map for this target replaces its previous entry.
				totalHash.put(reportingName,hash);
			}
		}
      catch(Exception e)
      {
			logToErrorFile("Exception :","Exception occured in CitrixSDWANBASE for "+targetHost, e.toString());
      }	
		// Cleanup runs after success and after failure alike. Errors while closing are ignored.
		try
		{
			if(sess != null)
				sess.close();
			conn.close();
			if(br1 !=null)
				br1.close();
			if(br2 !=null)
				br2.close();
		}catch(Exception e){}
	}
	/**
	 * Returns the elements strictly between idx1 and idx2. It returns null only when lstOut is
	 * null or empty, and a list cut short when the copy throws.
	 */
	private ArrayList getListOutput(ArrayList lstOut,int idx1,int idx2)
	{
		ArrayList outList = new ArrayList();
		try
		{
			if(lstOut !=null && lstOut.size()>0)
			{
				// Example: idx1=4, idx2=9 copies elements 5 to 8. When idx2 is -1 or not above
				// idx1+1 the list is empty, and when idx1 is -1 copying starts at 0.
				for(int i=idx1+1;i<idx2;i++)
				{
					outList.add((String)lstOut.get(i));
				}
			}
			else
			{
				outList = null;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :","Exception occured in getListOutput() for "+targetHost, e.toString());
		}
		return outList;
	}
}
