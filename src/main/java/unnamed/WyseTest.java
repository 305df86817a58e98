/*
 * Collects one client-uptime measure per user of the terminal sessions on this host. getUsers runs
 * a bundled executable that lists the sessions and groups the client IP addresses by user.
 * computeMeasures then queries each IP over SNMP for the system group, a vendor serial-number
 * subtree and the interface MAC addresses. Each IP that answers adds a ';'-joined line to
 * ddInfoMap, which the detailed-diagnosis class reads. The per-run maps are cleared at the start
 * of each run and by freeTest. failedList and the MAC cache persist across runs, timestamped per
 * IP and expiring after a configurable time.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class WyseTest extends EgSnmpGenericTestNew{

	
	/**
	 * One value per user, the client uptime; it also sizes the per-user measure list built in
	 * computeMeasures.
	 */
	private static final int MEASURES_COUNT=1;
	
	/**
	 * Walk root for the standard SNMP system group; the three suffixes below are matched with
	 * startsWith against each returned lhs entry to pick out uptime, name and description.
	 */
	private static final String SysTableOID =".1.3.6.1.2.1.1";
	private static final String ClientUptimeOID = "3.0";
	private static final String SystemNameOID = "5.0";
	private static final String SystemDescriptionOID = "1.0";
	/**
	 * Vendor subtree walked after the system group; its lhs entry starting with SerialNumberOID
	 * gives the serial number.
	 */
	private static final String CurrentInforOID = ".1.3.6.1.4.1.714.1.2.6.2";
	private static final String SerialNumberOID = "1.0";
	/**
	 * Interface physical-address column, walked through getStringMap; results are cached per IP in
	 * ipMacCache.
	 */
	private static final String MACAddressOID = ".1.3.6.1.2.1.2.2.1.6";

	/**
	 * Used both as seconds per minute and as minutes per hour in getUpTime.
	 */
	private static final int ToMin = 60;
	private EgUtilities egutil;
	private String eGInstallPath; 
	
	/**
	 * When set, users are keyed as domain_user, so equal user names from different domains stay
	 * apart.
	 */
	boolean includeDomain=false; 
	/**
	 * Maps a user key to its list of distinct client IPs; rebuilt by each getUsers call.
	 */
	private Hashtable userMap = new Hashtable();
	/**
	 * Maps a user key to the uptime from the last IP that answered the system-group walk in this
	 * run.
	 */
	private Hashtable userResults = new Hashtable();
    protected Hashtable ddInfoMap = new Hashtable();
    /**
     * Maps an IP to the time of its last failed walk; the IP is skipped until the entry is older
     * than the cache time.
     */
    private Hashtable failedList = new Hashtable();
    /**
     * Maps an IP to its comma-joined MAC list; ipMacCacheTime holds when the list was stored, and
     * both entries expire together.
     */
    private Hashtable ipMacCache = new Hashtable();
    private Hashtable ipMacCacheTime = new Hashtable();

    
    
    public WyseTest(String args[]){
    	
    	super(args);
    	setMeasureCount(MEASURES_COUNT);
    	
    	// Only yes or true, in any case, turns domain keys on; any other value or a missing
    	// parameter leaves them off.
    	String temp = getValueForParam("includeDomain");
    	if(temp !=null && (temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("true")))
    		includeDomain=true;
    	
		eGInstallPath = EgInstallInfo.getInstallDir();
		isDynamicInfoTest=true;
    }
    
    
    
    /**
     * Fills userMap from the executable's output. On short or empty output it returns with userMap
     * empty. On any exception it clears what was gathered, so a partial map is never used.
     */
    public void getUsers(){
    	
		String domain = "";
		String userName ="";
		String ipAddress ="";
		String ProtocolType = "";
		boolean isFound=true;
		
		domain = "-";
		userName = "-";
		String command = eGInstallPath+"/lib/ts_users.exe";
		
		egutil = EgUtilities.createInstance();
		
		
		try {
			
			ArrayList response = egutil.getExecOutputLines(command);
			// At least two result lists are required, though only the first, the output lines, is
			// read.
			if(response == null || response.size() < 2) {
				System.out.println("The output of the command "+command +" is not correct");
				return;
			}
			
			ArrayList cmdArr = (ArrayList) response.get(0);
			int cmdArrSize = cmdArr.size();
			
			if((cmdArr==null) || (cmdArrSize==0)){
				System.out.println("The output of the arraylist cmdArrSize is 0");
				return;
			}
			
			
 
 	        // In the command output, the Domain Name and
			// User Name, IpAddress are sent in one line.
			// Parse the line and extract it.
			for(int i=0; i<cmdArrSize; i++) {
				String line = (String) cmdArr.get(i);
				System.out.println("The line is "+line);
				StringTokenizer st = new StringTokenizer(line, "#*#");
				if(st.countTokens() >= 0) { 
					isFound=true;
				
					while(st.hasMoreTokens()) {
						String param = st.nextToken();
						// The value is everything after the first '='; an rdp protocol stops
						// parsing the line and keeps the line out of userMap.
						if(param.indexOf("ProtocolType") != -1) {
							ProtocolType = param.substring(param.indexOf("=")+1, param.length());
							if(ProtocolType.toLowerCase().equals("rdp")){
								isFound=false;
								break;							
							}
						} else if(param.indexOf("DomainName") != -1) {
							domain = param.substring(param.indexOf("=")+1, param.length());
						} else if(param.indexOf("UserName") != -1) {
							userName = param.substring(param.indexOf("=")+1, param.length());
						} else if (param.indexOf("IpAddress") != -1){
							ipAddress = param.substring(param.indexOf("=")+1, param.length());
						}
					} 
					
						if (isFound) {
							String key;
							if(includeDomain)
								key = domain + "_" + userName;
							else
								key = userName;
						
							
							// A user seen from several IPs gets each IP once; repeated lines for
							// the same IP add no duplicates.
							ArrayList ipList = (ArrayList) userMap.get(key);
							if(ipList == null)
								ipList = new ArrayList();
							if(! ipList.contains(ipAddress))
								ipList.add(ipAddress);
							userMap.put(key, ipList);
						}
				}

			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			userMap.clear();
		}
				
		
   }

    
    /**
     * Clears only per-run results; failedList and the MAC cache survive, so their expiry keeps
     * working across runs.
     */
    public void freeTest() {
    	ddInfoMap.clear();
    	userResults.clear();
    	userMap.clear();
    	
    }

    
    
    public void computeMeasures(Hashtable parentHash) {
    	
    	// The cache lifetime defaults to two hours; a WyseSnmpCacheTime setting is read as
    	// minutes, and a non-numeric value falls back to the default.
    	long cacheTime = com.eg.EgConfigInfo.msecPerHour * 2L;
		IniFile eutil = new IniFile(com.eg.EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String sesc = eutil.getValue("AGENT_SETTINGS", "WyseSnmpCacheTime");	
		if(sesc != null && sesc.trim().length() > 0) {
			try { 
				cacheTime = Integer.parseInt(sesc) * com.eg.EgConfigInfo.msecPerMin;
			} catch (Exception ex) {
				cacheTime = EgConfigInfo.msecPerHour * 2L;
			}
		}
		
    	
    	
    	// Clearing here makes ddInfoMap and the measures reflect only this run, since the
    	// detailed-diagnosis class reads ddInfoMap afterwards.
    	ddInfoMap.clear();
    	userResults.clear();
    	userMap.clear();
    	
    	// Holds every IP seen this run; used at the end to prune failedList and the MAC cache.
    	ArrayList validIPlist = new ArrayList();
    	
    	double value = 0; 
        String name="-";
        String desc="-";
        String SerNum="-";
		 
		getUsers();
		Set userNames = userMap.keySet();
		
		if(userNames == null) {
			ipMacCache.clear();
			ipMacCacheTime.clear();
			failedList.clear();
			return;
		}
		
		
		System.out.println("The usermap is "+userMap);
		for(Iterator itr = userNames.iterator(); itr.hasNext();) {
			
			String uName= (String) itr.next();
			ArrayList domain= (ArrayList) userMap.get(uName);
			int size=domain.size();

			value = 0.0;
			String macID = "";
			String systemDesc = "";
			name= "-";
			desc= "-";
			SerNum= "-";
			
			for(int i=0;i<size;i++){
				
				String ip = (String) domain.get(i);
				
				if(!validIPlist.contains(ip)) {
					validIPlist.add(ip);
				}

				System.out.println("Now running the snmpwalk for the oid "+ SysTableOID
						+" against " + ip);
				
				// An expired failure entry is removed first, so the IP is retried; a recent one
				// skips the IP for this run.
				Long ts = (Long) failedList.get(ip);
				if(ts != null) {
					long lts = ts.longValue();
					if((System.currentTimeMillis()-lts) > cacheTime) {
						failedList.remove(ip);
					}
				}
				if(failedList.containsKey(ip)) {
					continue;
				}

				// Any of these marks the IP failed and skips its diagnosis line: a failed walk, a
				// null lhs after a walk, or a failed or null vendor walk.
				boolean result = runSnmpCmdForOid(SysTableOID, ip);
				if(result) {
					if(lhs == null) {
						System.out.println("The value for the oid "+ SysTableOID
								+" against " + ip + " is null");
						failedList.put(ip, new Long(System.currentTimeMillis()));
						continue;
					}

					for(int j=0; j<lhs.length; j++) {
						if(lhs[j].startsWith(ClientUptimeOID)) {
							System.out.println("Getting the Client up time ");
							value = getUpTime(rhs[j]);
							// put replaces the stored value, so for a user with several IPs only
							// the last answering IP's uptime is kept.
							userResults.put(uName,new Double(value));
						} else if(lhs[j].startsWith(SystemNameOID)) {
							System.out.println("Getting the System name");
							name = parseRHSString(j);
							if(name == null ||name.trim().length()==0)
								name="-";
						} else if(lhs[j].startsWith(SystemDescriptionOID)) {
							System.out.println("Getting the System description ");
							desc = parseRHSString(j);
							if(desc == null ||desc.trim().length()==0)
								desc="-";
						} 
					}	// for j loop
					
					// Use snmp walk to get wyse box specific attributes
					// such as the serial number.
					
					System.out.println("Now running the snmpwalk for the wyse oid "+ CurrentInforOID
							+" against " + ip);
					
					result = runSnmpCmdForOid(CurrentInforOID, ip);
					if(result) {
						if(lhs != null){
							for(int j=0; j<lhs.length; j++) {
								if(lhs[j].startsWith(SerialNumberOID)) {
									System.out.println("Getting the value for Wyse serial number");
									SerNum = parseRHSString(j);
									break;
								}
							}
						}
								
						else {
							System.out.println("The value for the wyse oid "+ CurrentInforOID
									+" against " + ip + " is null");
							failedList.put(ip, new Long(System.currentTimeMillis()));
							continue;
						}
		
						
					} else {
						logToErrorFile("ERROR", entity, "Snmpwalk failed for " + ip); 
						failedList.put(ip, new Long(System.currentTimeMillis()));
						continue;
					}
				

		
					System.out.println("Now running the snmpwalk for the oid "+ MACAddressOID
							+" against " + ip);
					
					// A cached MAC older than the cache time is evicted, so the lookup below walks
					// again; otherwise the cached value is reused without an SNMP call.
					macID = "";
					String cachedMac = (String) ipMacCache.get(ip);
					if(cachedMac != null) {
						Long ts4 = (Long) ipMacCacheTime.get(ip);
						if(ts4 != null) {
							long lts = ts4.longValue();
							if((System.currentTimeMillis()-lts) > cacheTime) {
								ipMacCacheTime.remove(ip);
								ipMacCache.remove(ip);
							}
						}
					}
						
					macID = (String) ipMacCache.get(ip);
					if(macID == null) {
						Hashtable ht = getStringMap(MACAddressOID,ip);
						macID = "";
						Set s = ht.keySet();
						if(s != null) {
							for(Iterator itr2 = s.iterator(); itr2.hasNext(); ) {
								String key = (String) itr2.next();
								String value2 = (String) ht.get(key);
								// Blank and all-zero addresses are skipped and the rest are joined
								// with a trailing comma, so two interfaces give 'a,b,'; none gives
								// '-'.
								if(value2 == null || value2.trim().length() == 0 || value2.equals("0x00 0x00 0x00 0x00 0x00 0x00") || value2.equals("0:0:0:0:0:0"))
									continue;
								macID = macID + value2 + ",";
							}
							if(macID.length() == 0)
								macID="-";
						}
						else
							macID="-";		
						
						// The result is cached even when it is '-', so an IP with no MAC is not
						// walked again until the entry expires.
						ipMacCache.put(ip, macID);
						ipMacCacheTime.put(ip, new Long(System.currentTimeMillis()));
					}
					System.out.println("The MAC address " + macID + " for the IP is " + ip);

					

					
					
					
					// Five ';'-separated fields, in the order WyseTest_DD splits them: name,
					// description, serial, IP, MAC.
					systemDesc = name + ";" + desc + ";" + SerNum  + ";" + ip + ";" + macID;
					System.out.println("The detailed diagnosis line is " + systemDesc);
					
					ArrayList ddInfoArray = (ArrayList) ddInfoMap.get(uName);
					if(ddInfoArray == null) {
						ddInfoArray = new ArrayList();
					}
					ddInfoArray.add(systemDesc);
					ddInfoMap.put(uName, ddInfoArray);

				} else {
					logToErrorFile("ERROR", entity, "Snmpwalk failed for " + ip); 
					failedList.put(ip, new Long(System.currentTimeMillis()));
					continue;
				}
				
	
		}	// for i

			// Example: a stored uptime of 7200 s for a user with two IPs reports 3600; a missing
			// or non-positive uptime reports -5.
			double finalVal = 0.0;
			Double clientUptime1 = (Double) userResults.get(uName);
			if(clientUptime1 != null) {
				double clientUptimeValue = clientUptime1.doubleValue();
				if(clientUptimeValue > 0 && size > 0) {
					finalVal = clientUptimeValue / size;
				} else {
					finalVal = -5;
				}
			} else {
				finalVal = -5;

			}
			
			ArrayList userMeasures = new ArrayList(MEASURES_COUNT);
			userMeasures.add(new Double(finalVal));
			System.out.println(userMeasures);
			addNewMeasure(uName, userMeasures);
			
		}	// for iterator loop
		
		// Drops failure entries for IPs that no current user has, so the map does not keep
		// departed clients.
		Enumeration enumr = failedList.keys();
		while(enumr.hasMoreElements()) {
			String ip = (String) enumr.nextElement();
			if(!validIPlist.contains(ip)) {
				System.out.println("In failed but not valid - so removing from failed "+ ip);
				failedList.remove(ip);
			}
		}
		
		
		Enumeration enumr2 = ipMacCache.keys();
		while(enumr2.hasMoreElements()) {
			String ip = (String) enumr2.nextElement();
			if(!validIPlist.contains(ip)) {
				System.out.println("Removing from MAC Cache bcos not valid IP "+ ip);
				ipMacCache.remove(ip);
				ipMacCacheTime.remove(ip);
			}
		}
		
		
    	
    }
    
    
    /**
     * Returns the rhs at index, or '-' when lhs is empty or that rhs is null; callers pass indexes
     * taken from the lhs loop.
     */
    private String parseRHSString(int index) {
		if(lhs==null || lhs.length == 0)
			return "-";
    	String str = rhs[index];
    	if(str == null)
			return "-";
    	else
			return str;
	}
    
    /**
     * Walks oid against ip and maps each lhs to its trimmed rhs; a failed walk is logged and
     * yields an empty map, which the caller turns into '-'.
     */
    private Hashtable getStringMap(String oid, String ip){
    	Hashtable ht = new Hashtable();
    	boolean result=false;

    	result = runSnmpCmdForOid(oid, ip);
    	if(result){
    		for(int i=0;i<lhs.length;i++){
    			if(rhs != null) {
	    			String value = rhs[i].trim();
	    			ht.put(lhs[i], value);
    			}
    		}
    	}else
     		logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + oid); 
    	return ht;
    }


    /**
     * Converts days:hours:minutes:seconds with an optional '.' fraction into seconds; for example
     * 2:03:04:05.50 gives 172800+10800+240+5+0.05 = 183845.05.
     */
    private double getUpTime(String rhsOfUpTm) {
    	int days=0;
    	int hours=0;
    	int minutes=0;
    	int seconds=0;
    	int miliSeconds=0;
    	String daysTime = null;
		
    	try{
    		
    		String value =rhsOfUpTm;
    		System.out.println("The value for the oid "+rhsOfUpTm+" is = "+value);
    		// With exactly two '.'-separated tokens, the second is parsed as an integer and scaled
    		// by 0.001 (0 if unparsable); otherwise only the first token is used.
    		StringTokenizer st = new StringTokenizer(value,".");

    		if(st.countTokens()==2){
    			daysTime = st.nextToken();
    			String ms = st.nextToken();
    			if(ms != null) {
	    			try {
	    				miliSeconds=Integer.parseInt(ms);
	    			} catch (Exception ex) { 
	    				miliSeconds = 0;
	    			}
    			} else
    				miliSeconds = 0;
    		}
    			
    		else
    			daysTime=st.nextToken();
    		
    		System.out.println("The Day:HH:MM:SS value is "+daysTime);
    		
    		if(daysTime!=null){
	    		st= new StringTokenizer(daysTime,":");
	    		// Anything other than four ':' fields gives 0.0; a single field that does not
	    		// parse counts as 0 instead of failing the whole value.
	    		if(st.countTokens() != 4)
	    			return 0.0;
	    		String day = st.nextToken();
	    		String hour =st.nextToken();
	    		String min =st.nextToken();
	    		String sec= st.nextToken();
	    		try{
	    			days=Integer.parseInt(day);
	    		}catch(Exception e){
	    			days=0;
	    		}

	    		try{
	    			hours=Integer.parseInt(hour);
	    		}catch(Exception e){
	    			hours=0;
	    		}

	    		try{
	    			minutes=Integer.parseInt(min);
	    		}catch(Exception e){
	    			minutes=0;
	    		}

	    		try{
	    			seconds=Integer.parseInt(sec);
	    		}catch(Exception e){
	    			seconds=0;
	    		}
			
    		
    		}
    		
    		
    	} catch (Exception ex){
    		// An empty string has no first token, so nextToken throws and the method returns 0.0.
    		ex.printStackTrace();
    		return 0.0;
    	}
        return days*24*ToMin*ToMin+hours*ToMin*ToMin+minutes*ToMin+seconds+miliSeconds*0.001;
	        
    }
    
    
    /**
     * Runs one measurement pass with the command-line arguments.
     */
    public static void main(String[] args) {

        WyseTest x = new WyseTest(args);
        x.computeMeasures(new Hashtable());
    }
    


   
}
