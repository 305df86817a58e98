/*
 * Collects the guest domains reported by a shell script and turns them into LdomGuests objects
 * with IP address, OS name, state, memory and CPU data. fillGuestObjs runs the script, returns the
 * list built within the last two minutes if there is one, and otherwise hands the output lines to
 * parseList. For each active guest with a console port, parseList logs in over telnet to that port
 * on localhost with candidate logins taken from the config set through setESXInfoObj. It probes
 * the returned addresses with getIPaddress, then reads the OS name over SSH through getOsName.
 * Static tables shared by every instance remember good and bad logins, addresses, OS names and
 * recent timeouts across runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LdomsGuestInfo {


	/**
	 * Replaced with a new RunCmd on every getCommandOutputLines call.
	 */
	private RunCmd runcmd = null;
	/**
	 * Key under which parseList stores the cpu count and total memory; Hashtable rejects a null
	 * key, so set it through setRpNameObj before lines carrying those values are parsed.
	 */
	public String rpNameStr = null;
	/**
	 * Supplies the configured logins for the telnet probe; when null, getVmCommandLoginInfos is
	 * called with a null config.
	 */
	private ESX3iInfo esx = null;
	/**
	 * Last values parsed from the 'Number of cpu:' and 'Total memory:' lines; memory is in
	 * gigabytes after getMemoryDt.
	 */
	public int numOfCpus = 0;
    public double reserMem = 0;
    public static  int count=0;
    public static int SSH_PORT = 22;
    /**
     * Telnet wait limit in milliseconds, recomputed by each checkForTimeout call and shared by all
     * instances.
     */
    private static long timeout = 0;
	/**
	 * Rebuilt for each login attempt in parseList with the guest's console port.
	 */
	public static String NETSTAT_CMD = null;
	/**
	 * Static lock, so only one thread at a time runs the login probing in parseList, across all
	 * instances.
	 */
	public static Object syncObj  = "LdomsGz"; 
	public static String LOCALHOST = "localhost";
	public static String UNAME_CMD = "/usr/bin/uname";
	public static String IFCONFIG_CMD = "/sbin/ifconfig -a";
	/**
	 * Indexed by a guest's numeric status in buildData; a status outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] statusArr = new String[] {"OFF", "ON", "INACTIVE", "BOUND"};
	public static String LDM_LS = VmConstants.EG_VMGFILES_DIR_PATH + "/sunos/eg.sh"; 
	/**
	 * Guest name to the login that produced addresses; once present, parseList reuses it and stops
	 * trying others.
	 */
	public static Hashtable validLogins = new Hashtable();
	/**
	 * Guest name to the last login that failed; getLoginInfos skips any login that appears here as
	 * a value for any guest.
	 */
	public static Hashtable inValidLogins = new Hashtable();
	/**
	 * Keyed by rpNameStr: the cpu count here and the memory in gigabytes in reservedMem.
	 */
	public static Hashtable numCpusCnt = new Hashtable();
	public static Hashtable reservedMem = new Hashtable();
	/**
	 * Holds two kinds of entry: guest name to IP address, written by parseList, and IP address to
	 * OS name, written by getOsName.
	 */
	public static Hashtable ipaddrCache = new Hashtable();
	/**
	 * Key 'localhost:port' to the time the last telnet login on that port timed out, used to skip
	 * that port for 15 minutes.
	 */
	public static Hashtable inValidLoginCache = new Hashtable();
	/**
	 * List from the last parseList run, with its finish time below; fillGuestObjs returns this
	 * list unchanged while it is under two minutes old.
	 */
	public static ArrayList globalVmgObjects = new ArrayList();
	public static long vmgObjUpdateTime  = 0;
	/**
	 * Command prefix for the netstat check; an empty value or 'none' leaves the command as is.
	 */
	private String keoncommand = "";


	public LdomsGuestInfo(String keon) {
		this.keoncommand = keon;
	}


	public LdomsGuestInfo() { 
		
	}


	/**
	 * The script runs even when the cached list is returned, and an empty or failed run returns
	 * null rather than the cache.
	 */
	public ArrayList fillGuestObjs() { 

		ArrayList outList = this.getCommandOutputLines(LDM_LS);
		if (outList == null || outList.size () == 0) {
			System.out.println("commandout for the command " + LDM_LS + " is null");
			return null;
		}
		//reuse the cached guest objects for 2 mins
		if (System.currentTimeMillis () - vmgObjUpdateTime < (1000 * 120)) {
			return globalVmgObjects;
		}
		return this.parseList (outList);


	} // End fillGuestObjs
	
	public void setESXInfoObj(ESX3iInfo objList) {
		this.esx = objList;
	} //end setESXInfoObj

	public void setRpNameObj(String objList) {
		this.rpNameStr = objList;
	} //end setRpNameObj

	/**
	 * Returns only the first element of the RunCmd result, and null when the command is null or
	 * that result has fewer than two elements.
	 */
	public  ArrayList getCommandOutputLines(String cmd) { 

		runcmd = new RunCmd();
		if (cmd == null) return null;
		ArrayList results = runcmd.getCommandOutputLines(cmd);
		if (results == null || results.size() < 2) return null;

		return (ArrayList) results.get(0);

	} //END getCommandOutputLines

	/**
	 * Lines holding 'Number of cpu:' or 'Total memory:' update the per-pool totals. Every other
	 * non-empty line must carry at least six '#'-separated fields in the order name, state,
	 * console port, memory, cpu utilization and cpu count, and becomes one LdomGuests object. Only
	 * guests whose state is 'active' with a console port above zero get the login probe.
	 */
	public  ArrayList parseList(ArrayList inlist) {

		if (inlist == null || inlist.size () == 0) return null;

		int sz = inlist.size();
		String ipAddress = null;
		ArrayList  outlist = new ArrayList();
		for (int i = 0; i < sz ; i ++) {

			String line = (String) inlist.get(i);
			if (line == null || line.length() == 0) 
				continue;
			if (line.indexOf("Number of cpu:") > -1) {  
				// Text after the first colon, trimmed; for 'Number of cpu: 8' this is 8. A
				// non-numeric value throws NumberFormatException out of parseList.
				numOfCpus =  Integer.parseInt(line.substring(line.indexOf(":") + 1, line.length()).toString().trim());
				numCpusCnt.put(rpNameStr, new Integer(numOfCpus));
			} else if (line.indexOf("Total memory:") > -1) {  
				reserMem = getMemoryDt(line.substring(line.indexOf(":") + 1, line.length()).toString().trim());
				reservedMem.put(rpNameStr, new Double(reserMem));
			} else {

			StringTokenizer tokens = new StringTokenizer(line, "#"); 
			String vmName = tokens.nextToken();
			String vmState = tokens.nextToken();
			String ttyPort = tokens.nextToken();
			String memSize = tokens.nextToken();
			String cpuUtlzStr = tokens.nextToken();
			String totalcpuStr = tokens.nextToken();
			int ttyportint = 0;
			try {
				// A non-numeric port leaves 0, which skips the login probe for this guest.
				ttyportint = Integer.parseInt(ttyPort);
			} catch (Exception exp) {}

			ipAddress = null;
			if (vmState != null && vmState.equalsIgnoreCase("active") && ttyportint > 0 ) {

				synchronized(syncObj) { 
					int chkCount = 0;
				    if (VmConstants.isDebugEnabled ()) {
					System.out.println ("[" + getClass ().getName () + "] esx object ==> " + esx);
				    }
					VmConfigLoginInfo configLoginInfo = null;
					if (esx != null) { 
						configLoginInfo = esx.getConfigLoginInfo();
					}
					VmLoginInfoService VmLoginObj = VmLoginInfoService.getInstance();
				    if (VmConstants.isDebugEnabled ()) {
					System.out.println ("[" + getClass ().getName () + "] configLoginInfo & VmLoginInfoService objects ==> " + configLoginInfo + " & " + VmLoginObj);
				    }
					VmCommandLoginInfo[] LoginInfos = VmLoginObj.getVmCommandLoginInfos(configLoginInfo, false);
					int loginArrLen = 0;
					if (LoginInfos != null) {
						loginArrLen = LoginInfos.length;
					}
				// Each pass tries one login; a success, a cached valid login or a pass that tries
				// none sets chkCount to loginArrLen to end the loop, a failure adds one.
				while (chkCount < loginArrLen) { 
					
					VmCommandLoginInfo loginInfo = null;
					//check if already the valid login for this vm is cached; try with all others other than it fails;
					if (validLogins.get(vmName) != null) { 
						loginInfo = (VmCommandLoginInfo) validLogins.get(vmName);
						chkCount = loginArrLen; //so that we can come out of the loop after this
					} else {  //e.g. first time
						// First time, or after failures: pick the first configured login not
						// recorded as failed; null when every one has failed.
						loginInfo = getLoginInfos(LoginInfos,vmName);
					}

					ipAddress = null;
					ArrayList ipAddrLst1 = null;
					boolean loginAttempted = false;
					NETSTAT_CMD = "/usr/bin/netstat -a | grep " + ttyportint + " | grep ESTABLISHED | wc -l | tr -s \" \" \" \" | cut -d \" \" -f2";

					if (keoncommand != null && keoncommand.length() > 0 && !keoncommand.equalsIgnoreCase("none")) NETSTAT_CMD =  keoncommand + " " + NETSTAT_CMD;

				  //checking if a connection is not already established
				  if (!isAlreadyConnected(NETSTAT_CMD) && ipaddrCache.get(vmName) == null) {		
						try {	
							JavaTelnetClient client  = null;
							boolean istimeout = true;
							boolean call_ls_cmd = true;
						   String key = LOCALHOST + ":" + ttyportint;
						   long currtime = System.currentTimeMillis();
						   long cachedTime = 0;
						   Long cachedTimeL = (Long)  inValidLoginCache.get(key);
						   if (cachedTimeL != null) { cachedTime = cachedTimeL.longValue (); }

						   if (cachedTimeL != null &&  ((currtime - cachedTime) < (1000 * 60 * 15))) { //15 mins
							call_ls_cmd = false; //skip the login while the last timeout on this port is less than 15 mins old
						   }
						   if (call_ls_cmd) {
							 loginAttempted = true;
							 client = new JavaTelnetClient(LOCALHOST,ttyportint,loginInfo.getUser(),loginInfo.getPassword());
							 // True means the client set isThread before the wait limit ran out,
							 // so its address list can be read; false means the client was
							 // stopped.
							 istimeout = checkForTimeout(client);
							 if (istimeout) {
							  if(client.isThread) { 
										ipAddrLst1 = client.getIpList();
								  }	 //end if
							 	//remove the key on success 
								inValidLoginCache.remove(key);
						   	 } else { 
								System.out.println("[" + getClass().getName() + "] Connection timedout with guest [" + vmName + "] in Ldoms  " );

							    //remember when the login on this port timed out
							    currtime = System.currentTimeMillis();
							    inValidLoginCache.put(key,new Long(currtime)); //key=localhost:ttyport

								}
							  } //end if
							} catch (Throwable ite) {
								if (VmConstants.isDebugEnabled ()) {
									System.out.println("[" + getClass().getName() + "] Connection Failure  " + ite.getMessage());
								}
							} //end of try-catch
							
					  } //end if

						if (ipAddrLst1 != null && ipAddrLst1.size() > 0) {
							// A single address is used as is; several are probed on the SSH port
							// and the first reachable in list order wins, or '-' if none is.
							if ( ipAddrLst1.size() == 1) { 

								ipAddress = (String) ipAddrLst1.get(0);
							} else { 	//Checking for IP address

								ipAddress = getIPaddress(ipAddrLst1, SSH_PORT);
							} 
							if (VmConstants.isDebugEnabled ()) {
									System.out.println("[" + getClass().getName() + "] ipaddr is  " + ipAddress);}
									// Only an address longer than seven characters is cached, so
									// '-' from getIPaddress is not.
									if (ipAddress != null && ipAddress.length() > 7) {

										ipaddrCache.put(vmName, ipAddress ); //guest-ipaddr cached
									}

								// Any non-empty address list marks the login valid, even when the
								// chosen address was not cached.
								validLogins.put(vmName, loginInfo);
								chkCount  = loginArrLen;
							 } else if (!loginAttempted || loginInfo == null) {
								chkCount = loginArrLen;
							 } else {
								// Recorded before counting the failure, so the next getLoginInfos
								// call skips this login.
								inValidLogins.put(vmName, loginInfo);
								if (VmConstants.isDebugEnabled ()) {
									System.out.println("[" + getClass().getName() + "]____ Found validLogins for "  + vmName + " " + validLogins);
									System.out.println("[" + getClass().getName() + "]____ Found inValidLogins for "  + vmName + " " + inValidLogins);
								}
								chkCount++;	

							}

		      		 }
		      	} 

			}
			LdomGuests guestobj = new LdomGuests();
			//get iPaddress from the ipaddrCache if it is NULL
		    if (VmConstants.isDebugEnabled ()) {
			System.out.println("[" + getClass().getName() + "] ipaddrCache is  " + ipaddrCache);}
			// A guest whose probe was skipped falls back to the address cached by an earlier run,
			// and stays null if there is none.
			if (ipAddress == null || ipAddress.length() < 7 ) {
				ipAddress =(String)ipaddrCache.get(vmName);
			}
			guestobj.setIpAddress(ipAddress);
			guestobj.setVmName(vmName);
			guestobj.setVmStatus(vmState);
			String osName = "-";
			// The OS name is fetched only for a guest with a login known to work and an address.
			VmCommandLoginInfo loginInfo =(VmCommandLoginInfo) LdomsGuestInfo.validLogins.get(vmName);
			if ( loginInfo != null && ipAddress != null) {
				osName = getOsName(ipAddress, loginInfo);
			}
			guestobj.setOsName(osName);
			guestobj.setMemorySize(memSize);
			guestobj.setTotalCpus(totalcpuStr);
			double cpuUtlz = 0;
			// An unparsable utilization is stored as 0.
			try { 
					cpuUtlz = Double.parseDouble(cpuUtlzStr);
			} catch(Exception exp) {}
			guestobj.setCpuUtil(cpuUtlz);

			outlist.add(guestobj);	

			} //else
		} //for
		// A copy is kept, so adding or removing entries in the returned list does not change the
		// cache that fillGuestObjs hands out.
		globalVmgObjects = (ArrayList)outlist.clone ();
		this.vmgObjUpdateTime = System.currentTimeMillis ();
		return outlist;
	} //end parseList
	
	/**
	 * Runs uname over SSH on the guest and caches the first output line under the IP address in
	 * ipaddrCache. Once an entry exists for the address, the cached name is returned even when a
	 * fresh result was read. If the command yields nothing, the cached value, possibly null, is
	 * returned.
	 */
	public String getOsName(String ipAddress, VmCommandLoginInfo loginInfo) { 

		ArrayList outputlist = null;
		EgJavaSSH ejs = new EgJavaSSH(ipAddress, SSH_PORT, loginInfo.getUser(), loginInfo.getPassword (), VmConstants.getJavaSshTimeOut ());
		ArrayList cmdOutput = ejs.executeCommand(this.UNAME_CMD);

		if (cmdOutput != null && cmdOutput.size()==2) {
			outputlist = (ArrayList)cmdOutput.get(0);
		}
		String osName = null;
		if (outputlist != null && outputlist.size() > 0 && ipaddrCache.get(ipAddress) == null) {
			osName  = (String)outputlist.get(0);
			ipaddrCache.put(ipAddress,osName);
		} else { 
			osName = (String)ipaddrCache.get(ipAddress);
		} //end if-else
		return osName;

	} //end getOsName


	/**
	 * Builds one VmConnectionThread per address for the given port and polls every 20 ms until
	 * each reports done, recording whether a socket was made. Returns the first reachable address
	 * in the original order, e.g. for [a, b, c] with b and c reachable it returns b, and '-' when
	 * none is reachable.
	 */
	public  String getIPaddress(ArrayList ipAddrLst, int port) { 

			String ipAddress = null;
			int ipaddrcnt = ipAddrLst.size();
			ArrayList thrdlst = new ArrayList();
			ArrayList chkconnectlist = new ArrayList(ipaddrcnt);
		    if (VmConstants.isDebugEnabled ()) {
			System.out.println("[" + getClass().getName() + "] ipAddrLst are  " + ipAddrLst);}
			for (int ii = 0; ii < ipaddrcnt; ii++) { 
				VmConnectionThread vmConTh = new VmConnectionThread((String)ipAddrLst.get(ii), port);
				thrdlst.add(vmConTh);
				chkconnectlist.add(Boolean.FALSE);
			} //end main for
			ArrayList allThrds = (ArrayList) thrdlst.clone();
			
			while (thrdlst.size() > 0 ) {
				for (int ii = 0; ii < thrdlst.size(); ii++) { 
					VmConnectionThread vmconT =  (VmConnectionThread)thrdlst.get(ii);
					boolean isdone = vmconT.isDone();
					if (isdone) { 
						System.out.println("[" + getClass().getName() + "] ipAddrLst are  " + vmconT.isSocketExist());
						// The result is stored at the index of its address, so index ii1 below
						// maps the address list in list order.
						chkconnectlist.set(allThrds.indexOf(vmconT), new Boolean(vmconT.isSocketExist()));
						// Decrementing ii keeps the element that shifted into this slot from being
						// skipped.
						thrdlst.remove(ii); //finished & removed from list;
						ii--;
					}
				} // end for
				if (thrdlst == null || thrdlst.size() == 0) break;

				try {
					Thread.currentThread().sleep(20); //20 ms
				} catch(Exception exp) {exp.printStackTrace();}
				

			} //end while



			/*pick the first address that could be connected */
			for (int ii1 = 0; ii1 < chkconnectlist.size(); ii1++) { 
				if (((Boolean) chkconnectlist.get(ii1)).booleanValue()){ 
					ipAddress = (String) ipAddrLst.get(ii1);
					break;
				} //end if 
			} //end for
		    if (VmConstants.isDebugEnabled ()) {
			System.out.println("[" + getClass().getName() + "] ipAddress is  " + ipAddress);
		    }
			if (ipAddress == null) ipAddress = "-";


		   return ipAddress;

	} //end getIPaddress  


	/**
	 * Returns the first login that no guest has recorded as failed, by comparing against every
	 * value of inValidLogins; null when all have failed. With an empty table the first entry is
	 * returned, which needs a non-empty array.
	 */
	public  VmCommandLoginInfo getLoginInfos(VmCommandLoginInfo[] LoginInfos, String vmname) { 

		int loopcnt = LoginInfos.length;
		VmCommandLoginInfo loginInfo = null;

		if (inValidLogins != null && inValidLogins.size() != 0) {

			int inloop = 0;
			while (inloop < loopcnt) {

				  // Only used in the debug output below.
				  String user = LoginInfos[inloop].getDomain() + "\\" + LoginInfos[inloop].getUser();
				  if (!inValidLogins.containsValue(LoginInfos[inloop])) {
					if (VmConstants.isDebugEnabled ()) {
						System.out.println("____ Found valid login for "  + vmname + " " + user);
					}
					loginInfo = LoginInfos[inloop];
					break;
					}
					inloop++;
			}
		} else { 
			loginInfo = LoginInfos[0];
		}

	   return loginInfo;

	} //end getLoginInfos 

	/**
	 * The command is expected to print a count of established connections; a count above zero
	 * means connected, while no output or a non-numeric first line counts as not connected.
	 */
	public  boolean isAlreadyConnected(String cmd) { 

		int outValue = 0;
		ArrayList outputlines = getCommandOutputLines(cmd);
		if (outputlines == null || outputlines.size() == 0) {
			System.out.println("commandout for the command " + cmd + " is null");
			return false;
		}
		if (VmConstants.isDebugEnabled ()) {
			System.out.println("[" + getClass().getName() + "] using command " + cmd + " isAlreadyConnected = " + outputlines);
		}
		try { 
			outValue = Integer.parseInt((String) outputlines.get(0));

		} catch(Exception exp) {}
		
		if (outValue > 0) 
		  return true;
		else 
		  return false;


	} //end isAlreadyConnected

	/**
	 * Converts a size whose last character is the unit to gigabytes: '2G' gives 2.0, '512M' gives
	 * 0.5, '1048576K' gives 1.0. Empty input returns -1, any other final character gives 0, and a
	 * non-numeric number part throws NumberFormatException.
	 */
	public double getMemoryDt(String arrayStr) { 

		int len = arrayStr.length();
		String unit=null;
		double lval = 0;
		String memStr1 = null;
		if (len == 0 ) { 
			return -1;
		}
		
		unit = arrayStr.substring(len - 1, len);
		memStr1 = arrayStr.substring(0, len - 1);
		if (unit != null) { 
			if (unit.equalsIgnoreCase("G")) { 
				lval = Double.parseDouble(memStr1);// factor=1, base in G
			} else if  (unit.equalsIgnoreCase("M") ) { 
				lval =  Double.parseDouble(memStr1)/1024;
			} else if  (unit.equalsIgnoreCase("K") ) { 
				lval =  Double.parseDouble(memStr1)/(1024 * 1024);
			}
		} else { 
			lval =  Double.parseDouble(memStr1);
		} //end if else
		return lval; 
	} //end getMemoryDt


    /**
     * Formats each guest except 'primary' as 'Machine Name:...~!~IP
     * Address:...~!~OS:...~!~State:VM_EXECUTION_STATE_...', with the state word taken from
     * statusArr by the numeric status; e.g. status 1 gives VM_EXECUTION_STATE_ON. Returns null for
     * a null or empty list.
     */
    public ArrayList buildData(ArrayList objArray) {
		ArrayList vmgDetList = null;
		String vmNameStr,vmGuestIpAddr ;
		String vmstate;
		String osname=null;
		String GuestDetails = null;
		if (objArray == null || objArray.size () == 0) 
			return null;
		vmgDetList = new ArrayList();

		int usz = objArray.size();
		for ( int j = 0; j < usz ; j ++) {
	        LdomGuests objarry = (LdomGuests) objArray.get(j);
			vmNameStr = objarry.getVmName();
			if (vmNameStr != null && vmNameStr.equalsIgnoreCase("primary")) continue;
			vmGuestIpAddr = objarry.getIpAddress();
			vmstate = "VM_EXECUTION_STATE_" + statusArr[objarry.getVmStatus()];
			osname = objarry.getOsName();
			GuestDetails = "Machine Name:" + vmNameStr + "~!~IP Address:" + vmGuestIpAddr+"~!~" + "OS:" + osname + "~!~" + "State:" + vmstate  + "";
			vmgDetList.add(GuestDetails);
		}
		System.out.println(vmgDetList);
		return vmgDetList;

	}  // END buildData


	/**
	 * Parses the integer after the first colon, e.g. 'cpus: 8' gives 8; no colon, null input or a
	 * non-numeric value gives 0 through the caught exception.
	 */
	public  int getCpuCount(String qCount) { 

		int val = 0;
		try {

			String coreStr = null;
			int indx = 0;
			if (qCount != null)
			  indx = qCount.indexOf(":");
			if (indx < 0) 
				return val;

			coreStr = qCount.substring(indx + 1).toString().trim();
			val = Integer.parseInt(coreStr);
		} catch(Exception exp) {}
		return val;
	} //end getCpuCount; 

	/**
	 * Returns 0.5 for null or empty text. When the whole text is not a number, only its last
	 * character is parsed, so 'x7' gives 7.0, and a last character that is not a digit throws
	 * NumberFormatException.
	 */
	public  double getDoubleValue(String dvalue) {

		double dval = 0.5;
		if (dvalue != null && dvalue.length() > 0) {
			try {
			dval = Double.parseDouble(dvalue);
			} catch(Exception exp) {
			    dval = Double.parseDouble(dvalue.substring(dvalue.length() - 1) );
			}
		} //end if
		return dval;
	} // end getDoubleValue


	/**
	 * Returns {total cpus, total memory, cpu-weighted utilization} summed over every guest,
	 * 'primary' included: guests with 2 cpus at 50 and 4 cpus at 25 give 6 cpus and a weighted
	 * utilization of 200.
	 */
	public double[] getResourcesBy(ArrayList objArray) {


		int usz = objArray.size();
		double sumOfcpu = 0;
		double vmgObjCpuUtl = 0;
		double vmgObjMemSize = 0;
		double vmgObjTotalCpu = 0;
		LdomGuests objarry = null;

		for ( int j = 0; j < usz ; j ++) {

		   objarry = (LdomGuests)objArray.get(j);
		   vmgObjTotalCpu = objarry.getTotalCpus();
		   sumOfcpu = sumOfcpu + vmgObjTotalCpu;
		   vmgObjMemSize = vmgObjMemSize + objarry.getMemorySize();
		   vmgObjCpuUtl = vmgObjCpuUtl + objarry.getCpuUtil() * vmgObjTotalCpu; // utilization weighted by the cpus of the guest
		   
		}// end for

		double[] retVal = new double[3];
		retVal[0] = sumOfcpu; 
		retVal[1] = vmgObjMemSize;
		retVal[2] = vmgObjCpuUtl;

		return retVal;

	} // end getResourcesBy

	public LdomGuests getLdomGuestsObjFor(ArrayList objArray, String vmName) { 

		LdomGuests objarry = null;
		int usz = objArray.size();
		String vmNameStr = null;

		for ( int j = 0; j < usz ; j ++) {

		   objarry = (LdomGuests)objArray.get(j);
		   vmNameStr = objarry.getVmName();
   	   	   if (vmNameStr != null && vmNameStr.equalsIgnoreCase(vmName)) return objarry;

		} // end for
		// When no name matches, or the list is empty, null is returned.
		return null;


	} // end getLdomGuestsObjFor

	/**
	 * Waits for the telnet client to set isThread, returning true as soon as it does. The limit is
	 * half of EgMainAgent.TIME_OUT_VmAPI seconds, clamped between 30 and 120 seconds: 300 gives
	 * 150000 ms, cut to 120000; 40 gives 20000, raised to 30000. On expiry the client is flagged
	 * toDie, interrupted, given 50 ms and stopped, and false is returned.
	 */
	private boolean checkForTimeout(JavaTelnetClient jajavatelnetmgnt) {
        long elapsedTime = 0;
        long incremntalShleepTime = 200;

		timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L / 2 ; //check for timeout only for half of the time e.g. total = 5*60 secs , check only for 150 secs
		if (timeout > (1000 * 60 * 2)) {
			timeout = 1000 * 60 * 2;
		}
		 if  (timeout < (1000 * 30)) {
			timeout = 1000 * 30;
		} //end if
        while (true) {

            long before = System.currentTimeMillis ();

            // Checks every 200 ms; suspendForPeriod may sleep longer, and the elapsed time uses
            // the measured gap.
            suspendForPeriod(incremntalShleepTime);

            if (jajavatelnetmgnt.isThread ) {

                return true;
            }

            long after = System.currentTimeMillis();

            // Increment the elapsed time.

            elapsedTime += (after - before);

            // Break if the timeout has elapsed or if the clock went backwards.

            if (elapsedTime >=  timeout || (after - before) < 0 ) {
				break;
            }

        // Adjust the increment sleep time so that it does not go past the timeout.

            long adjustTime = incremntalShleepTime;
            // Shortens the last wait to what remains, e.g. 100 ms when 29900 of 30000 ms have
            // passed.
            if (timeout - elapsedTime < adjustTime)
                adjustTime = timeout - elapsedTime;


            incremntalShleepTime = adjustTime;

            if ( incremntalShleepTime <= 0) {

                jajavatelnetmgnt.interrupt ();
                Thread.currentThread ().yield ();
                try {
                    Thread.currentThread ().sleep (50);
                } catch (Exception exp) {}
                jajavatelnetmgnt.stop ();

			  System.out.println ("[" + getClass ().getName () + "] timeout happeneded ... " + elapsedTime);
                return false;
            } // End if.
        } // End while.

			 System.out.println ("[" + getClass ().getName () + "] timeout happeneded inside if condition ... " + elapsedTime);

		    jajavatelnetmgnt.toDie = true;
            jajavatelnetmgnt.interrupt ();
            Thread.currentThread ().yield ();
            try {
                Thread.currentThread ().sleep (50);
            } catch (Exception exp) {}
            jajavatelnetmgnt.stop ();


           return false;


        } // End checkForTimeout.

	/**
	 * Sleeps until the computed deadline, sleeping again for the remaining time after early
	 * wakeups or interruptions; each sleep lasts at least EgAgentCommon.minimumSleep, so the total
	 * can exceed the request.
	 */
	private void suspendForPeriod(long sleepTime){

        long sleepTimeout = sleepTime + System.currentTimeMillis();

        while (sleepTime > 0) {

            if (sleepTime < EgAgentCommon.minimumSleep )
                sleepTime = EgAgentCommon.minimumSleep;

            try {
                Thread.sleep (sleepTime);
            } catch (Exception e) {
			 	System.out.println (e);
             }
            sleepTime = sleepTimeout - System.currentTimeMillis ();
	 	}

    } //end suspendForPeriod


	/**
	 * Runs the script and parse once, without a pool name or login config.
	 */
	public static void main(String a[] ) {

		LdomsGuestInfo ldomdummy = new LdomsGuestInfo();
		ArrayList ldomlst = ldomdummy.fillGuestObjs();


	}


} //end class LdomsGuestInfo
