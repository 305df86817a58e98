/*
 * Computes five measures per run from session records: sessions currently disconnected, sessions
 * newly disconnected, sessions reconnected within a time limit, and counts of successful and
 * failed virtual desktop shutdowns or reboots. The constructor reads the reconnect and action
 * durations, domains, admin credentials and shutdown/reboot flags from test parameters. Each
 * computeMeasures call parses desktop-group records into a lookup by server, then walks the
 * session records. It uses disconnectHash, which persists between calls, to remember when each
 * session was first seen disconnected. Desktops disconnected long enough are grouped by platform
 * and server URL and handed to the VMware or Xen helper, whose counters become the last two
 * measures.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Class to do XenApp disconnect test
 */
public class XenDisconnectTest extends XenDDCTestBase {

	/**
	 * Maps "sessionID:server" to [time first seen disconnected in ms, domain]; it survives between
	 * computeMeasures calls, which is how durations and new disconnects are detected.
	 */
	private Hashtable disconnectHash = new Hashtable();
	/**
	 * A session counts as reconnected only if it reconnects less than this many minutes after
	 * first being seen disconnected.
	 */
	private long reconnectDuration = 15;//in minutes
	/**
	 * Minimum minutes disconnected before a desktop is shut down or rebooted; -1 when unset, so
	 * every disconnected desktop qualifies.
	 */
	private long actionDuration = 0;

	private ArrayList virtualDomain = new ArrayList(5);
	private ArrayList virtualAdminUser = new ArrayList(5);
	private ArrayList virtualAdminPass = new ArrayList(5);
	
	private boolean isShutdown = false;//for vd shutdown
	private boolean isReboot = false;//for vd reboot

	private static final String SEPARATOR_DOMAINS = ",";
	private static final String SEPARATOR_USERS = ",";
	/**
	 * Passwords use a multi-character separator, so a password may contain commas.
	 */
	private static final String SEPARATOR_PASSWORDS = "#~#";

	private boolean isFarmMaster = false;

	/**
	 * Entries are [server, group name, user, domain, minutes disconnected, server host, platform,
	 * server URL]; the first two lists are rebuilt each run, reconnectSessionList only in
	 * freeTest.
	 */
	public ArrayList totSessionList =  new ArrayList();
	public ArrayList currSessionList = new ArrayList();
	public ArrayList reconnectSessionList = new ArrayList();

	public XenDisconnectTest(String[] parameters){
		super(parameters);
		// Five matches the five values added at the end of computeMeasures.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		String param =  "";

		//Reconnect Duration
		param = getValueForParam("Reconnect_Duration");//in minutes
		// NONE or an empty value keeps the 15-minute default.
		if(param != null && !param.equalsIgnoreCase("NONE") && param.length() > 0)												      
			reconnectDuration = Long.parseLong(param.trim());//in minutes


		//get Action Duration
		param = getValueForParam("Vd_Action_Duration");//in minutes
		if(param != null && param.length() != 0 && !param.equalsIgnoreCase("NONE")){							      
			actionDuration = Long.parseLong(param.trim());//in minutes
		} else {
			actionDuration = -1;
		}

		//get Domain Name
		param = getValueForParam("domain");
		if(param != null && param.length() > 0){
			param = param.trim();
			// StringTokenizer drops empty tokens, so "a,,b" yields two domains.
			if(param.indexOf(SEPARATOR_DOMAINS) > -1){
				StringTokenizer st = new StringTokenizer(param,SEPARATOR_DOMAINS);
				int tot = st.countTokens();
				for(int a=0;a < tot;a++){
					virtualDomain.add(st.nextToken().trim());
				}
			}else{
				virtualDomain.add(param);
			}
		}

		//get Admin Username
		param = getValueForParam("admin_user");
		if(param != null && !param.equalsIgnoreCase("NONE") && param.length() > 0){						      
			param = param.trim();
			if(param.indexOf(SEPARATOR_USERS) > -1){
				StringTokenizer st = new StringTokenizer(param,SEPARATOR_USERS);
				int tot = st.countTokens();
				for(int a=0;a < tot;a++){
					virtualAdminUser.add(st.nextToken().trim());
				}
			}else{
				virtualAdminUser.add(param);
			}
		}

		//get Admin Password
		param = getValueForParam("admin_password");
		if(param != null && !param.equalsIgnoreCase("NONE") && param.length() > 0){						      
			param = param.trim();
			if(param.indexOf(SEPARATOR_PASSWORDS) > -1){
				// split takes a regex, so the separator is quoted; trailing empty pieces are
				// dropped.
				String[] st = param.split(Pattern.quote(SEPARATOR_PASSWORDS));
				int tot = st.length;
				for(int a=0;a < tot;a++){
					virtualAdminPass.add(st[a].trim());
				}
			}else{
				virtualAdminPass.add(param);
			}
		}

		//get shutdown status
		param = getValueForParam("Is_vd_shutdown");
		// Only "yes" or "true", in any letter case, enables the flag.
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))){
			isShutdown = true;
		}

		//get reboot status
		param = getValueForParam("Is_vd_reboot");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))){
			isReboot = true;
		}//end of reboot status
	}//end of constructor

	@Override
	public void freeTest(){
		// disconnectHash is not cleared here, so disconnect tracking survives freeTest.
		totSessionList = new ArrayList();
		currSessionList = new ArrayList();
		reconnectSessionList = new ArrayList();
	}//end of freeTest()

	@Override
	public void computeMeasures(Hashtable dataHash){
		ArrayList al = null;
		ArrayList disconnectGroups = new ArrayList();

		collectMetrics();

		//if farm is not a master then dont count sessions
		isFarmMaster = getFarmMaster();
		// When getFarmMaster returns false, tracking is reset and no measures are added for this
		// run.
		if(!isFarmMaster) {
			disconnectHash = new Hashtable();
			return;
		}

		if(totalOutputHash != null && totalOutputHash.containsKey(reportingName+":DesktopGroups")) 
			disconnectGroups = (ArrayList)totalOutputHash.get(reportingName+":DesktopGroups");
		if(disconnectGroups == null || disconnectGroups.size() == 0) {
			disconnectHash = new Hashtable();
			return;
		}

		//tokenize all the Desktop Groups
		Hashtable groupHash = new Hashtable();
		// Each group record is "group;server;farm;version" followed by up to three optional fields
		// (server URL, domain, platform); records with fewer than four fields are skipped, and
		// missing optional fields stay "-".
		for(int i=0,nsize=disconnectGroups.size(); i<nsize; i++){
			String str = ((String)disconnectGroups.get(i)).trim();
			if(str == null || str.length() == 0) continue;
			StringTokenizer stk = new StringTokenizer(str,";");
			al = null;
			int tsize = stk.countTokens();
			if(tsize < 4) continue;		
			al = new ArrayList();
			String groupName = stk.nextToken().trim();
			String groupServerName = stk.nextToken().trim();
			stk.nextToken();//farm name, not used
			String version = stk.nextToken().trim();	
			String serverUrl = "-";
			String domain = "-";
			String platformName = "-";
			
			if(tsize > 4){
				serverUrl = stk.nextToken().trim();
				if(tsize > 5){
					domain = stk.nextToken().trim();
					if(tsize > 6)
						platformName = stk.nextToken().trim();
				}
			}

			//extract the host from the server URL (protocol://host:port/...)
			String serverHost = serverUrl;
			if(!serverUrl.equals("-")){
				int col = 0;
				if(serverUrl.indexOf(":") > 0){
					col = serverUrl.indexOf(":");
				}
				String protocol = serverUrl.substring(0,col);
				int disp = col+3;
				serverHost = serverUrl.substring(disp).trim();
				if(serverHost.indexOf("/") > -1){
					serverHost = serverHost.substring(0,serverHost.indexOf("/"));
				}
				if(serverHost.indexOf(":") > -1){
					serverHost = serverHost.substring(0,serverHost.indexOf(":"));
				}
			}
			al.add(groupName);
			al.add(serverUrl);
			al.add(version);
			al.add(serverHost);
			al.add(domain);
			al.add(platformName);	
			// The order groupName, serverUrl, version, serverHost, domain, platformName fixes
			// indexes 0 to 5 read in the session loop; a later record for the same server replaces
			// an earlier one.
			groupHash.put(groupServerName,al);		
		}//end of for
		al = null;

		ArrayList alTotal = new ArrayList();
		// Without session data, tracking is reset and alTotal stays empty, so every session count
		// comes out zero.
		if(totalOutputHash != null && totalOutputHash.containsKey(reportingName+":Session")) 
			alTotal = (ArrayList)totalOutputHash.get(reportingName+":Session");
		else disconnectHash = new Hashtable();

		//measure values
		double currDisc = 0.0;
		double allDisc = 0;
		double currRecon = 0.0;
		double vdReboot = 0.0;
		double vdFailure = 0.0;

		Hashtable tmpDisconnectHash = new Hashtable();//keys of all sessions seen in this run
		totSessionList = new ArrayList();
		currSessionList = new ArrayList();

		// Each session record is "id;server;user;state;domain"; records with fewer than five
		// fields are skipped.
		for(int i=0,nsize=alTotal.size(); i<nsize; i++ ){
			String str = ((String)alTotal.get(i)).trim();
			if(str == null || str.length() == 0) continue;
			long timeStamp = 0;
			String curDomain = "";
			StringTokenizer stk = new StringTokenizer(str,";");
			int tdsize = stk.countTokens();
			if(tdsize < 5) continue;		
			String sessionState = "";
			String sessionID = stk.nextToken().trim();
			String groupServerName = stk.nextToken().trim();
			String userName = stk.nextToken().trim();
			sessionState = stk.nextToken().trim();
			String fullDomainName = stk.nextToken().trim();

			// strip the trailing "$" of the machine account name
			if(groupServerName != null && groupServerName.indexOf("$") > -1){
				// Cutting at the first "$" makes the server name match the group keys, e.g.
				// "VDA01$" becomes "VDA01".
				groupServerName = groupServerName.substring(0,groupServerName.indexOf("$"));
			}
			String key = sessionID+":"+groupServerName;
			// Marks the session as still present, for the pruning step after the loop.
			tmpDisconnectHash.put(key,"gk");
			al = new ArrayList();
			if(sessionState.equalsIgnoreCase("Disconnected"))
			{
				// currDisc counts every session disconnected now; allDisc counts only those not
				// already tracked.
				currDisc++;				
				ArrayList groupAl = (ArrayList)groupHash.get(groupServerName);
				String display_groupname = (String)groupAl.get(0);
				String serverUrl = (String)groupAl.get(1);
				String serverHost = (String)groupAl.get(3);
				String platformName = (String)groupAl.get(5);

				// Already tracked: report minutes since first seen (a timestamp 90,000 ms old
				// gives 1.5) and keep the domain stored then.
				if(disconnectHash.containsKey(key)){				
					ArrayList timeAl = (ArrayList)disconnectHash.get(key);
					timeStamp = ((Long)timeAl.get(0)).longValue();
					curDomain = (String)timeAl.get(1);
					double duration = (double)(System.currentTimeMillis()-timeStamp)/60000;
					al.add(groupServerName);
					al.add(display_groupname);
					al.add(userName);
					al.add(curDomain);
					al.add(new Double(duration));
					al.add(serverHost);
					al.add(platformName);
					al.add(serverUrl);
					totSessionList.add(al);//total disconnect session
				}else{
					// First sighting: start tracking now, with duration 0, and count it as a new
					// disconnect.
					allDisc++;
					ArrayList timeAl = new ArrayList();
					long timeNow = System.currentTimeMillis();
					timeAl.add(new Long(timeNow));
					timeAl.add(fullDomainName);
					disconnectHash.put(key,timeAl);

					al.add(groupServerName);
					al.add(display_groupname);
					al.add(userName);
					al.add(fullDomainName);
					al.add(new Double(0.0));//just disconnected
					al.add(serverHost);
					al.add(platformName);
					al.add(serverUrl);
					currSessionList.add(al);//total disconnected sessions
					totSessionList.add(al);//total disconnect session
				}
			}else if(sessionState.equalsIgnoreCase("Connected")){
				if(disconnectHash.containsKey(key)){
					ArrayList timeAl = (ArrayList)disconnectHash.get(key);
					timeStamp = ((Long)timeAl.get(0)).longValue();
					curDomain = (String)timeAl.get(1);
					double duration = ((double)System.currentTimeMillis()-(double)timeStamp)/60000;
					// With the default 15, a session first seen disconnected 10 minutes ago counts
					// as reconnected and one seen 20 minutes ago does not; either way its tracking
					// ends.
					if(duration < reconnectDuration){
						currRecon++;
						ArrayList groupAl = (ArrayList)groupHash.get(groupServerName);
						String display_groupname = (String)groupAl.get(0);					
						String serverUrl = (String)groupAl.get(1);					
						String serverHost = (String)groupAl.get(3);					
						String platformName = (String)groupAl.get(5);					
						al.add(groupServerName);					
						al.add(display_groupname);				
						al.add(userName);
						al.add(curDomain);
						al.add(new Double(duration));
						al.add(serverHost);
						al.add(platformName);
						al.add(serverUrl);

						reconnectSessionList.add(al);//reconnected session
						disconnectHash.remove(key);
					}else{//duration greater than reconnectDuration
						disconnectHash.remove(key);
					}
				}
			}//end of else-if
		}//end of for

		// Drops tracked sessions that no longer appear in the session data; with no sessions at
		// all, tracking is cleared.
		if(tmpDisconnectHash == null || tmpDisconnectHash.size() == 0){
			disconnectHash = new Hashtable();
		}else{
			Enumeration enDisc = disconnectHash.keys();
			while(enDisc.hasMoreElements()){
				String sessionKey = (String)enDisc.nextElement();
				if(!tmpDisconnectHash.containsKey(sessionKey)){
					disconnectHash.remove(sessionKey);
				}
			}
		}

		// By operator precedence this reads (neither flag set) or (no admin user); in that case -5
		// is reported for both action measures.
		if(!isShutdown && !isReboot || virtualAdminUser.size() <=0) {
			vdReboot = -5.0;
			vdFailure = -5.0;
		}else{
			Hashtable xenHash = new Hashtable(); //Xen desktops grouped by pool server
			Hashtable vmHash = new Hashtable();
			Hashtable vmwareHash = new Hashtable(); //VMware desktops grouped by server

			int tot = totSessionList.size();
			if(totSessionList != null && tot > 0){
				ArrayList ar=null;
				for ( int i =0 ; i < tot ; i++){
					ar = (ArrayList)totSessionList.get(i);
					if(ar == null || ar.size()== 0) continue;

					String machinename = (String )ar.get(0);
					String ip_address = "" ;
					double duration = ((Double)ar.get(4)).doubleValue();//minutes

					// Newly disconnected sessions have duration 0.0 and qualify only when
					// actionDuration is 0 or less.
					if(duration >= actionDuration){
						if(machinename != null && machinename.length() > 0) {
							try{
								// A "DOMAIN\machine" name is cut to the machine part before the
								// DNS lookup; if resolution fails, the address stays empty.
								if(machinename.indexOf("\\") > -1){
									machinename = machinename.substring(machinename.indexOf("\\")+1);
								}
								ip_address = InetAddress.getByName(machinename).getHostAddress();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						ArrayList all = new ArrayList();
						// Index 7 holds the server URL, so desktops are grouped by hosting server
						// and then by IP address; platforms whose names start with neither
						// "vmware" nor "citrix xen" are not acted on.
						String platform_type = ((String)ar.get(6)).toLowerCase();
						String domain_name = (String) ar.get(7);

						if(platform_type.startsWith("vmware")){
							if(vmwareHash.containsKey(domain_name)){
								Hashtable ipHash = (Hashtable)vmwareHash.get(domain_name);
								all.add(machinename);
								ipHash.put(ip_address,all);
								vmwareHash.put(domain_name,ipHash);
							}
							else{
								Hashtable hash = new Hashtable();
								all.add(machinename);
								hash.put(ip_address,all);
								vmwareHash.put(domain_name,hash);
							}
						}
						else if(platform_type.startsWith("citrix xen")){
							if(xenHash.containsKey(domain_name)){
								Hashtable ipHash = (Hashtable)xenHash.get(domain_name);
								all.add(machinename);
								ipHash.put(ip_address,all);
								xenHash.put(domain_name,ipHash);
							}
							else{
								Hashtable hash = new Hashtable();
								all.add(machinename);
								hash.put(ip_address,all);
								xenHash.put(domain_name,hash);
							}
						}
					}
				}//for vd shutdown,reboot
			}//end of total machine and its ips

			//shutdown/reboot the desktops: <key = server URL, value = <ip, machine name list>>
			if(vmwareHash != null && vmwareHash.size() > 0) {
				// Both helpers get the same credential lists and flags; their success and failure
				// counts are added to totals that start at zero.
				VmwareDisconnectHelper vmwareHelper = new VmwareDisconnectHelper(vmwareHash,virtualDomain,virtualAdminUser,virtualAdminPass,isShutdown,isReboot);
				vmwareHelper.doWork();
				vdReboot += vmwareHelper.rebootSuccess;
				vdFailure += vmwareHelper.rebootFailure;
			}
			if(xenHash != null && xenHash.size() > 0) {
				XenDisconnectHelper xendisHelp = new XenDisconnectHelper(xenHash,virtualDomain,virtualAdminUser,virtualAdminPass,isShutdown,isReboot);
				xendisHelp.xenRebootVDs();
				vdReboot += xendisHelp.rebootSuccess;
				vdFailure += xendisHelp.rebootFailure;
			}
		}//end of shudown or reboot

		//Return all values
		ArrayList values = new ArrayList();
		// Order: current disconnects, new disconnects, reconnects, successful actions, failed
		// actions.
		values.add(new Double(currDisc));
		values.add(new Double(allDisc));
		values.add(new Double(currRecon));
		values.add(new Double(vdReboot));
		values.add(new Double(vdFailure));
		
		addNewMeasure(values);

	}//end of computeMeasures
}//end of XenDisconnectTest
