/*
 * Watches TCP traffic on one network adapter and holds per-server counter arrays for the servers
 * listed in the agent's eg_desktop.ini file. A single instance, built by getInstance, first makes
 * sure the packet driver is installed and then runs a script that maps adapter GUIDs to adapter
 * names. startSniffer runs initSniffer and setPacketCapture on a background thread. initSniffer
 * parses the RemoteServers and DynamicServers settings into parallel lists and calls init to size
 * the counters to match, while setPacketCapture builds a capture filter, picks an adapter and
 * blocks while a PacketHandler receives packets. getInstance, startSniffer, stopSniffer and reinit
 * share the lock on syncDataString and all of this static state, so counters can be zeroed or
 * reloaded while capture runs.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sourceforge.jpcap.capture.PacketCapture;

public class EgSniffer implements Runnable {
	public static String myInterface;
	public static String myPorts;
	public static String myCacheTime;
	public static String myRemoteServers;
	public static String myDynamicServers;
	public static boolean isAnyIp=false;
	public static String location="";
	/**
	 * Parallel lists filled by initSniffer from RemoteServers: position i in ports, ips, names and
	 * iamClient describes the same configured server, and init sizes every counter array to
	 * names.size() so the counters share that index.
	 */
	public static ArrayList ports = new ArrayList();
	public static ArrayList ips = new ArrayList();
	public static ArrayList names = new ArrayList();
	/**
	 * One flag per RemoteServers entry, true when the entry's type token is C in any case; reinit
	 * hands this array to PacketHandler.
	 */
	public static boolean[] iamClient;
	public static Hashtable connStart = new Hashtable();
	/**
	 * init reallocates these counter arrays with one slot per configured server, and reinit zeroes
	 * them in place when the ini file is unchanged.
	 */
	public static long[] connAttempts;
	public static long[] connTime;
	public static long[] maxConnTime;
	public static long[] connCount;
	public static long[] failCount;
	public static long[] dataTime;
	public static long[] dataCount;
	public static long[] maxDataTime;
	public static long[] dataFailCount;
	public static long[] dataXmit;
	public static long[] dataRcv;
	public static long[] pktsXmit;
	public static long[] pktsRcv;
	public static long[] reXmit;
	public static long[] reRcv;
	/**
	 * Its string object is the monitor for getInstance, startSniffer, stopSniffer and reinit; the
	 * text itself is never read.
	 */
	public static String syncDataString = "done";
	public static Vector dynNames;
	/**
	 * These lists and dynNames are recreated by init and emptied by reinit; nothing else in this
	 * class touches them.
	 */
	public static ArrayList ca;
	public static ArrayList ct;
	public static ArrayList mct;
	public static ArrayList cc;
	public static ArrayList fc;
	public static ArrayList dt;
	public static ArrayList dc;
	public static ArrayList mdt;
	public static ArrayList dx;
	public static ArrayList dr;
	public static ArrayList px;
	public static ArrayList pr;
	public static ArrayList rex;
	public static ArrayList rer;
	public static ArrayList dfc;
	/**
	 * Open capture handle, set by setPacketCapture and closed by stopSniffer.
	 */
	public static PacketCapture pcap = null;
	public static File iniFile = null;
	/**
	 * Modification time of eg_desktop.ini at the last initSniffer; reinit reloads the
	 * configuration when the file's time differs from this value.
	 */
	public static long lastModifiedTime = 0;
	/**
	 * Reset to the current time whenever reinit zeroes the counters instead of reloading.
	 */
	public static long lastCleanTime = System.currentTimeMillis();
	public static String strIpAddresses[] = null;
	/**
	 * Milliseconds; initSniffer recomputes it from CacheTime, given in hours, so this default
	 * equals one hour.
	 */
	public static int cacheTimeOut = 3600000;
	/**
	 * Both counts are -1 and are passed to capture, so reading goes on with no packet limit.
	 */
	private static final int INFINITE = -1;
	private static final int PACKET_COUNT = -1;
	/**
	 * bRunning keeps startSniffer from launching a second capture thread; hasStarted keeps
	 * setPacketCapture from opening a second handle while one is active.
	 */
	public static boolean bRunning = false;
	public static boolean toStop = false;
	public static boolean hasStarted = false;
	public static boolean bWinpcapInstalled = false;
	public static boolean isDebugEnabled = false;
	public static Thread egSniffer = null;
	public static ArrayList dynamicPorts = new ArrayList();
	public static boolean[] iamDynClient;
	/**
	 * The only instance, created lazily by getInstance and used by startSniffer as the thread's
	 * Runnable.
	 */
	private static EgSniffer sniffer =  null;
	/**
	 * When true, the constructor copies each line of the driver installer's output to the agent
	 * error file.
	 */
	private boolean bLogWinpcapAutoInstall = true;
	
	
	
	public static String adapter_device_selection = null;
	private static String device_name = null;
	public static String device_id = null;
	
	/**
	 * Maps adapter GUID to adapter name and is built by getGuid; it stays null if the constructor
	 * returns before running the GUID script.
	 */
	private static Hashtable  guidTable = null;
	/**
	 * startSniffer appends the instance here each time it launches a thread.
	 */
	public static ArrayList snifferThreadList = new ArrayList();
	
	
	/**
	 * Stores the adapter selection mode and the chosen device in statics that setPacketCapture
	 * reads when it runs, so this must be called before the capture thread starts to affect the
	 * choice; a manual mode with an id ending in } overrides the Interface setting.
	 */
	public void setSnifferParamValue(String adapter_device_sel, String devicename,String deviceid) {
		
		adapter_device_selection = adapter_device_sel;
		device_name = devicename;
		device_id = deviceid;
		
		if(isDebugEnabled){
			System.out.println("[EgSniffer] [setSnifferParamValue]  adapter_device_selection ->" +adapter_device_selection +"  device_name ->" +device_name +"  device_id ->" +device_id);
		}
		
	}
	
	/**
	 * With no arguments, creates the instance and starts the capture thread; any argument only
	 * prints usage and the device list from PacketCapture.lookupDevices, and the argument itself
	 * is not used.
	 */
	public static void main(String args[]) {
		try {
			if (args.length == 0) {
				EgSniffer.getInstance().startSniffer();
			} else {
				System.out.println("Usage: java Sniffer [device name]");
				System.out.println("Available network devices on your machine:");
				String devices[] = PacketCapture.lookupDevices();
				for (int i = 0; i < devices.length; i++)
					System.out.println("\t" + devices[i]);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves the local host name to all its addresses and stores their text forms in
	 * strIpAddresses, which setPacketCapture turns into host clauses of the filter. A lookup
	 * failure or an empty result returns false and leaves any earlier array in place.
	 */
	public static boolean findLocalHostIpAddress() {




		try {
			InetAddress ip[] = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
			if (ip == null)
				return false;
			int length = ip.length;
			if (length == 0)
				return false;
			strIpAddresses = new String[length];
			for (int i = 0; i < length; i++) {
				strIpAddresses[i] = ip[i].getHostAddress();
				System.out.println("[EgSniffer] IP Address " + ip[i].getHostAddress());
			}

		} catch (Exception ee) {
			return false;
		}
		return true;
	}

	

	/**
	 * Runs the OS info utility and returns true when any output line contains = together with one
	 * of the listed Windows release names or server years. Fewer than two result entries, or no
	 * match, gives false; the constructor uses the answer to choose between the two installer
	 * batch files.
	 */
	private boolean isVista() {
		EgUtilities utils = EgUtilities.createInstance();
		
		
		String sHostServer = "";
		
		String osinfo_utility =  EgInstallInfo.getInstallDir()+"\\lib\\eg_osinfo.exe";
		
		ArrayList array1 = utils.getExecOutputLines(osinfo_utility);
		
		if(array1 == null || array1.size()<2){
			return false;
		}
		

		
		// Only the first element of the exec result, a list of output lines, is scanned.
		ArrayList array = (ArrayList) array1.get(0);
		
		
		for (int i=0; i<array.size(); i++) {
			String str = (String)array.get(i);
			if ((str.indexOf("=") >= 0) && ((str.indexOf("Vista") >= 0) || (str.indexOf("Windows 7") >= 0) || (str.indexOf("2008") >= 0) || (str.indexOf("Windows 8") >= 0) || (str.indexOf("2012") >= 0) || (str.indexOf("Windows 10") >= 0) || (str.indexOf("2016") >= 0) || (str.indexOf("2019") >= 0))) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Reads the debug switch, installs the packet driver when eg_desktop.ini does not record it as
	 * installed, then runs the GUID script and fills guidTable. The constructor is private, so it
	 * is reached only through getInstance.
	 */
	private EgSniffer() throws Exception {
		
		
		
		
		String iniFileTbl =  EgInstallInfo.getInstallDir()+"\\agent\\config\\eg_tests.ini";
		
		IniFile aMdIniInfo  = new IniFile(iniFileTbl,false);
		
		
		String isDebugEnable = aMdIniInfo.getValue("AGENT_SETTINGS", "EgSnifferDebugs");
		
		// Only true or yes, in any case, enables debug output; a missing key disables it.
		if((isDebugEnable != null) && ((isDebugEnable.equalsIgnoreCase("true") || isDebugEnable.equalsIgnoreCase("yes")))){
			isDebugEnabled = true;
		}else{
			isDebugEnabled = false;
		}
		
		
		String iniFileDtl =  EgInstallInfo.getInstallDir()+"\\agent\\config\\eg_desktop.ini";
		
		IniFile aMdDtlInfo  = new IniFile(iniFileDtl,true);
		
		String winpcap_installed = aMdDtlInfo.getValue("EG_CONFIG", "WINPCAP_INSTALLED");
		
		
		// A missing, empty, no or false value triggers the install attempt.
		if((winpcap_installed == null || winpcap_installed.length() ==0) || winpcap_installed.equalsIgnoreCase("no") || winpcap_installed.equalsIgnoreCase("false")){
			bWinpcapInstalled = false;
			
			
			boolean isVistaOS = isVista();
			
			String fullfilePath = "";
			
					
			if(!isVistaOS){
				fullfilePath = EgInstallInfo.getInstallDir()+"\\lib\\winpcap\\winpcap.bat -i \""+EgInstallInfo.getInstallDir() +"\"";
			}else{
				fullfilePath = EgInstallInfo.getInstallDir()+"\\lib\\winpcap\\winpcap40.bat -i \""+EgInstallInfo.getInstallDir() +"\"";
			}
			
			System.out.println("WINPCAP Batch File="+fullfilePath);
			EgUtilities utils = EgUtilities.createInstance();
			ArrayList array1 = utils.getExecOutputLines(fullfilePath);
			
			// With fewer than two result entries the constructor returns here, so the GUID script
			// below does not run and guidTable stays null.
			if(array1 == null || array1.size()<2){
				
				return;
			}
			
			
			
			ArrayList array = (ArrayList) array1.get(0);
			
			
			int sz = array.size();
			String tmp = "";
			for (int i = 0; i < sz; i++) {

				tmp = (String)array.get(i);
				if(bLogWinpcapAutoInstall){
					if(!tmp.startsWith("Copyright")){
						logToErrorFile("INFO", "Agent", tmp);
					}
				}
				
				// The first success line records True in the ini file and saves it, so later
				// starts skip the install; the scan stops at that line.
				if(tmp.startsWith("WinPcap successfully installed")){
					bWinpcapInstalled=true;
					aMdDtlInfo.setValue("EG_CONFIG","WINPCAP_INSTALLED","True");
					aMdDtlInfo.saveFile();
					break;

				}
			}
			if(!bWinpcapInstalled ){
				new Exception("Could not install winpcap....");

			}
			
		}
		
		
		
		
		String filepath =  EgInstallInfo.getInstallDir() +"\\lib\\";
					
		String guid_vbs_name = "net_guid.vbs";
		
		
		
		String cs_path_and_file = "cscript.exe ";
		
		String file_path = null;
		
		EgUtilities utils = EgUtilities.createInstance();
		
		ArrayList array2 = null;
		
		
		// Runs the script through cscript with no banner; getGuid expects the first result element
		// to hold lines of name and GUID separated by #.
		file_path = cs_path_and_file + filepath + guid_vbs_name +" //NOLOGO";
		
		array2 = utils.getExecOutputLines(file_path);

		if(isDebugEnabled){
			System.out.println("[EgSniffer] net_guid script output -->"+array2);
		}
		
		
		getGuid(array2);
		
	}
	
	
	
	
	
	// Builds the table of adapter GUID to adapter name from the script output
	@SuppressWarnings("unchecked")
	public static void getGuid(ArrayList array1){
		
		ArrayList array = null;
		
		// A null or empty result, or an empty first element, returns without touching guidTable;
		// otherwise the table is replaced by a new one.
		if(array1 == null){
			return;
		}
		
		int ds_id_len = array1.size();
		
		if(ds_id_len == 0){
			
			return;
		}
		
		
		if(ds_id_len >=1){
			array = (ArrayList) array1.get(0);
		}
		
		
		System.out.println("[EgSniffer] outputscript"+array);
		
		
		if(array == null || array.size() == 0){
			return;
		}
		
		
		int sz = array.size();
		String tmp = "";
		guidTable = new Hashtable();
		
		for (int i = 0; i < sz; i++) {
						
			tmp = (String)array.get(i);
			
			if(tmp == null){
				continue;
			}
			
			tmp = tmp.trim();
			
			if(tmp == null || tmp.length() == 0){
				continue;
			}
			
			String nameGuid=null;
			
			// The last # splits a line into a name part and a GUID part, and text after the first
			// colon of each part is kept, so Name: LAN # Guid: {X} maps {X} to LAN. If the name
			// part has no colon, indexOf gives -1 and the whole part is used; lines without # are
			// skipped.
			int index = tmp.lastIndexOf("#");
			
			if(index > -1){
				
				nameGuid = tmp.substring(0,index);
				
				String astr = tmp.substring(index+1);
				
				int pos = nameGuid.indexOf(":");
				
				String name = nameGuid.substring(pos+1);
				
				String guid = astr.substring(astr.indexOf(":")+1).trim();
				
				name = name.trim();
				
				// When a GUID appears more than once, the name from its last line is kept.
				guidTable.put(guid,name);
				
			}else{
				continue;
			}
			
		}
		
		return;
		
	}
	
	/**
	 * Creates the single instance under the syncDataString lock, so concurrent first calls build
	 * it only once; a constructor exception propagates and leaves sniffer null, so a later call
	 * tries again.
	 */
	public static EgSniffer getInstance() throws Exception {
		synchronized (syncDataString) {
			if (sniffer ==  null) {
					sniffer = new EgSniffer();
			}

			return sniffer;
		}
	}

	/**
	 * Loads the configuration and then blocks inside setPacketCapture for as long as capture runs.
	 * Any exception is dropped, and bRunning is cleared afterwards so startSniffer can launch
	 * again.
	 */
	public void run() {
		try {
			initSniffer();
			setPacketCapture();
		}

		catch (Exception e) {
		}
		bRunning = false;
	}

	/**
	 * Starts one capture thread running the singleton and skips the start while bRunning is set;
	 * sniffer must already exist, which main ensures by calling getInstance first.
	 */
	public void startSniffer() {
		
		synchronized (syncDataString) {
			
			if(!bRunning) {
		
				egSniffer = new Thread(sniffer);
				bRunning = true;
				egSniffer.setName("EgSnifferThread");
				egSniffer.start();
				snifferThreadList.add(sniffer);
			}
				
				
		}
	}

	/**
	 * Interrupts the capture thread before taking the lock, then closes the handle and clears
	 * hasStarted and bRunning so a later startSniffer opens a fresh capture. egSniffer must be
	 * non-null when this is called.
	 */
	public static void stopSniffer() {
		egSniffer.interrupt();
		synchronized (syncDataString) {
			
			
			if (pcap != null) {
				try {
					pcap.close();
				} catch (Exception e) {
				}
			}
			
			hasStarted = false;
			bRunning = false;
			egSniffer = null;
		}
	}

	/**
	 * Accepts a single-token device id that getGuid recorded and whose adapter name contains none
	 * of dial, wireless or tunnel, matched case-sensitively. Multi-token names and unknown ids
	 * give false, and guidTable must already be built.
	 */
	public static boolean checkDeviceName(String deviceName){
		if(isDebugEnabled){
			System.out.println("[EgSniffer] guidTable"+guidTable);
		}

		StringTokenizer stringTokenizer = new StringTokenizer(deviceName);
		int count = stringTokenizer.countTokens();
		
		if(isDebugEnabled){
			System.out.println("[EgSniffer] count"+count);
		}
		
		if(count <= 1){
			
			String idx = stringTokenizer.nextToken().trim();
			
			if(guidTable.containsKey(idx)){
				String name = (String)guidTable.get(idx);
				if(name.indexOf("dial") < 0 && name.indexOf("wireless") < 0 && name.indexOf("tunnel") < 0){
					return true;
				}else{
					if(isDebugEnabled){
						System.out.println("[EgSniffer] the interace contains the name (dial, wireless and tunnel) ===>"+name);

					}
					return false;
				}
				
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	
/**
 * Applies the same test as checkDeviceName plus three more substrings that mark virtual adapters;
 * setPacketCapture tries this first so that a physical adapter is preferred.
 */
public static boolean checkNonVirtualDeviceName(String deviceName){
		

		if(isDebugEnabled){
			System.out.println("[EgSniffer] guidTable"+guidTable);
		}

		StringTokenizer stringTokenizer = new StringTokenizer(deviceName);
		int count = stringTokenizer.countTokens();
		
		if(isDebugEnabled){
			System.out.println("[EgSniffer] count"+count);
		}
		
		if(count <= 1){
			
			String idx = stringTokenizer.nextToken().trim();
			
			if(guidTable.containsKey(idx)){
				String name = (String)guidTable.get(idx);
				if(name.indexOf("dial") < 0 && name.indexOf("wireless") < 0 && name.indexOf("tunnel") < 0
						&& name.indexOf("VmNet") < 0 && name.indexOf("VMware") < 0 && name.indexOf("virtual") < 0){
					return true;
				}else{
					if(isDebugEnabled){
						System.out.println("[EgSniffer] the interace contains the name (dial, wireless, virtual, vmware and tunnel) ===>"+name);

					}
					return false;
				}
				
			}else{
				return false;
			}
		}else{
			return false;
		}
	
	}
	
	

	/**
	 * Builds the capture filter from the local addresses and the Ports setting, picks an adapter
	 * and then blocks in capture until the handle stops. Every capture path runs only while
	 * hasStarted is false, and errors raised after the filter is built, including the
	 * missing-interface exception, are caught and printed here.
	 */
	public static void setPacketCapture() throws Exception {
		FileWriter file = null;
		PrintWriter out = null;
		
		String iniFileDtl =  EgInstallInfo.getInstallDir()+"\\agent\\config\\eg_desktop.ini";
		
		IniFile aMdDtlInfo  = new IniFile(iniFileDtl);
		
		String ports = aMdDtlInfo.getValue("EG_CONFIG", "Ports");
		
		String interfaceName = aMdDtlInfo.getValue("EG_CONFIG", "Interface");
		
		if(interfaceName ==  null)
				interfaceName = "";
		
		
		// A manual selection with an id ending in } replaces the Interface value, so the first
		// branch below is taken.
		if(adapter_device_selection != null && adapter_device_selection.equalsIgnoreCase("manual") && device_id != null && device_id.endsWith("}")){
			interfaceName = device_id;
		}

		ArrayList pArray = new ArrayList<String>();
		// Ports is a comma-separated list; each entry is trimmed and becomes a port clause.
		StringTokenizer pST = new StringTokenizer(ports, ",");
		String pName;
		while (pST.hasMoreTokens()) {
			pName = pST.nextToken();
			pName = pName.trim();
			pArray.add(pName);
		}

		// Sniff only tcp packets
		String filter = "proto TCP ";
		
		// Each local address becomes a host clause with any % suffix dropped. Two addresses A and
		// B with ports 80,443 give proto TCP and ( host A or host B ) and ( port 80 or port 443 ),
		// spacing aside; a null address array adds no host clause, and an empty port list adds no
		// port clause.
		if (strIpAddresses != null) {
			String str = filter + " and ( ";
			int iEnd = strIpAddresses.length - 1;
			for (int i = 0; i <= iEnd; i++) {
				String ip =strIpAddresses[i]; 
				if (ip.indexOf("%") > 0) {
					ip = ip.substring(0, (ip.indexOf("%")));
				}
				str += ("host " + ip);
				if (i < iEnd)
					str += " or ";
			}
			filter = str + " ) ";
		} 
		
		if(pArray.size() > 0){
			String str =filter+" and ( ";
			int len = pArray.size() -1;
			for(int i=0;i<=len;i++){
				str +="port "+((String)pArray.get(i));
				if(i<len)
					str +=" or ";
			}
			filter = str + " ) ";
		}
		System.out.println("Filter is " +filter);

		try{
			if (!hasStarted){

				// When an interface name is known, only a manual selection opens a capture; an
				// Interface value from the ini file without manual mode returns here with no
				// capture, and this branch also skips the success log below.
				if ((interfaceName != null) && interfaceName.length() != 0 ) {
					
					System.out.println("[EgSniffer] Enter into else loop where the device name is already available ->"+interfaceName);
					if(adapter_device_selection.equalsIgnoreCase("manual") && (device_id != null) && device_id.trim().length() >0 &&  device_id.endsWith("}")){
						
						try{
							String devName = device_id;

							pcap = new PacketCapture();
							// Opens the device with a 128-byte snapshot length, promiscuous mode
							// and a 100 ms read timeout, then applies the filter.
							pcap.open(devName, 128, true, 100);


							pcap.setFilter(filter, true);
							if(isDebugEnabled){
								System.out.println("[EgSniffer] Manual - Enabling packet capture enabled using device "+devName);
							}
							logToErrorFile("INFO", "Agent", "Manual - Enabling packet capture enabled using device "+devName);
							
							pcap.addPacketListener(new PacketHandler());
							// Set before capture, which blocks this thread, so a concurrent call
							// sees the capture as already started.
							hasStarted = true;
							
							pcap.capture(INFINITE);
						}catch(Exception e){
							System.out.println("[EgSniffer] Error in Manual packet capture "+device_id+" ... "+e.toString());
						}
					}
					return;

				}else {
					


					// Automatic mode applies to a null, blank or automatic selection.
					if ((adapter_device_selection == null) || (adapter_device_selection.trim().length() == 0) || adapter_device_selection.equalsIgnoreCase("automatic")) {
						if(isDebugEnabled){
							System.out.println("[EgSniffer] Could not find device entry in eg_desktop.ini, EgSniffer is finding the device to use automatically.");
						}
						//Find the interface
							String names[] = PacketCapture.lookupDevices();
							
							if (names == null || names.length ==0) {
								if(isDebugEnabled){
									System.out.println("[EgSniffer] Could not find any network interfaces!!! ");
								}
								return;
							}else{
								
								if(isDebugEnabled){
									System.out.println("[EgSniffer] Total device length -->"+names.length);
								}
							}
							
							String candidate_devicename = null;
							boolean isDeviceMatched = false;
							
							// First pass: picks the first device whose leading token is a
							// non-virtual adapter known to guidTable and ends in }.
							for (int i = 0; i < names.length; i++) {
							
								String phrase = names[i];
								if(phrase == null || phrase.length() == 0){
									continue;
								}
								phrase = phrase.trim();
								
								StringTokenizer stringTokenizer1 = new StringTokenizer(phrase);
								int count1 = stringTokenizer1.countTokens();
								
								if(count1 >= 0){
									
									String idx = stringTokenizer1.nextToken().trim();
									
									if(isDebugEnabled){
										System.out.println("[EgSniffer] Automatic device from lookupdevices . Going to check this name avail with script output-->"+idx);
									}
									
									isDeviceMatched = checkNonVirtualDeviceName(idx);
									
									if(isDeviceMatched && idx.endsWith("}")){
										
										candidate_devicename = idx;
										
										break;
										
									}	
								
							}
							
							}
							
							// The second pass runs only if the first found nothing; it relaxes the
							// test to checkDeviceName so a virtual adapter can still be chosen.
							if(candidate_devicename == null){
								
								for (int i = 0; i < names.length; i++) {
									
									String phrase = names[i];
									if(phrase == null || phrase.length() == 0){
										continue;
									}
									phrase = phrase.trim();
									
									StringTokenizer stringTokenizer1 = new StringTokenizer(phrase);
									int count1 = stringTokenizer1.countTokens();
									
									if(count1 >= 0){
										
										String idx = stringTokenizer1.nextToken().trim();
										if(isDebugEnabled){
											System.out.println("[EgSniffer] Automatic device from lookupdevices . Going to check this name avail with script output-->"+idx);
										}
										isDeviceMatched = checkDeviceName(idx);
										
										if(isDeviceMatched && idx.endsWith("}")){
											candidate_devicename = idx;
											break;
										}	
									
								}
								
								}
								
							}
						
						
							
							if(candidate_devicename != null){
								try{

									String devName = candidate_devicename;
									// Setting interfaceName lets the check after the branches log
									// success instead of throwing.
									interfaceName = devName;

									pcap = new PacketCapture();
									pcap.open(devName, 128, true, 100);
									

									pcap.setFilter(filter, true);
									if(isDebugEnabled){
										System.out.println("[EgSniffer] Automatic - Enabling packet capture enabled using device "+devName);
									}
									logToErrorFile("INFO", "Agent", "Automatic - Enabling packet capture enabled using device "+devName);
									
									pcap.addPacketListener(new PacketHandler());
									hasStarted = true;
									if(isDebugEnabled){
										System.out.println("[EgSniffer] PACKET_COUNT ===>"+PACKET_COUNT);
									}
									pcap.capture(PACKET_COUNT);
								}catch(Exception e){
									if(isDebugEnabled){
										System.out.println("[EgSniffer] Error in Automatic packet capture "+candidate_devicename+" ... "+e.toString());
									}
								} 
								
							}
					}else if(adapter_device_selection.equalsIgnoreCase("manual") && (device_id != null) && device_id.trim().length() >0 &&  device_id.endsWith("}")){
						// A manual selection with no Interface value uses device_id directly; any
						// other mode falls through without opening a capture.
						try{
							String devName = device_id;
							interfaceName = devName;
							pcap = new PacketCapture();
							pcap.open(interfaceName, 128, true, 100);
							
							
							pcap.setFilter(filter, true);
							if(isDebugEnabled){
								System.out.println("[EgSniffer] Manual - Enabling packet capture enabled using device "+interfaceName);
							}
							logToErrorFile("INFO", "Agent", "Manual - Enabling packet capture enabled using device "+interfaceName);
							
							pcap.addPacketListener(new PacketHandler());
							hasStarted = true;
							
							pcap.capture(PACKET_COUNT);
						}catch(Exception e){
							System.out.println("[EgSniffer] Error in Manual packet capture "+device_id+" ... "+e.toString());
						}
					}
				}
				
					// Reached after capture returns or when no device was opened; an empty name is
					// logged and thrown, and the catch below prints it.
					if ((interfaceName == null) || interfaceName.length() == 0) {
						logToErrorFile("ERROR", "Agent", "EgSniffer could not find the interface name");
						throw new Exception("EgSniffer could not find the interface name");
					} else {
						logToErrorFile("INFO", "Agent", "Packet capture enabled using device "+interfaceName);
					}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}


	
	
	/**
	 * Appends one line of date, type, appid and message to the agent error file, opening and
	 * closing the file on each call; if the file cannot be opened, only a console note is printed
	 * and the message is lost.
	 */
	public static void logToErrorFile(String type, String appid, String msg) {
		EgDateInfo d = new EgDateInfo();
		String dt = d.egetDate(false);
		PrintWriter out;
		EgConfigInfo mdConfigInfo = new EgConfigInfo("agent");
		try {
			out = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
		} catch (Exception e) {
			System.out.println("[EgSniffer] Cannot open log file ");
			return;
		}
		out.println(new String(dt + " " + type + " " + appid + ": " + msg));
		out.close();
	}
	


	/**
	 * Reloads the server configuration from eg_desktop.ini, records the file's modification time
	 * for reinit, and ends by calling init so the counter arrays match the new server list. An
	 * exception is printed, and the state stays as far as the reload got.
	 */
	public static void initSniffer() {

		try {
			findLocalHostIpAddress();
			String servers = "";
			String dynServers = null;
			
			String iniFileDtl =  EgInstallInfo.getInstallDir()+"\\agent\\config\\eg_desktop.ini";
			
			IniFile aMdDtlInfo  = new IniFile(iniFileDtl);
			
			String cc1 = aMdDtlInfo.getValue("EG_CONFIG", "CacheTime");
			String servs = aMdDtlInfo.getValue("EG_CONFIG", "RemoteServers");
			String loc = aMdDtlInfo.getValue("EG_CONFIG", "Location");
			iniFile = new File(iniFileDtl);
			lastModifiedTime = iniFile.lastModified();
			
			
			if(isDebugEnabled){
				System.out.println("[EgSniffer] [initSniffer] cc1 ->"+cc1+" servers ->"+servs+" location ->"+loc);
			}
			
			// CacheTime is in hours and defaults to 1 when it is missing or unparsable; a value of
			// 1.5 gives 1.5 × 3,600,000 = 5,400,000 ms.
			double ccTime = 1;
			try{
				ccTime = Double.parseDouble(cc1);

			}catch(Exception ss){}
			cacheTimeOut = (int)((ccTime)*3600.0*1000.0);
			
			
			if(isDebugEnabled){
				System.out.println("[EgSniffer] [initSniffer] cacheTimeOut -->"+cacheTimeOut);
			}
			
			StringTokenizer st = new StringTokenizer(servs, ",");
			// Sized by the raw entry count, while pos advances only for parsed entries, so skipped
			// entries leave unused false slots at the end and iamClient[i] stays aligned with
			// names.get(i).
			iamClient = new boolean[st.countTokens()];

			int pos = 0;
			names.clear();
			ports.clear();
			ips.clear();
			while (st.hasMoreTokens()) {
				String serv = st.nextToken().trim();
				int startBracket=0;
				int endBracket=0;
				StringTokenizer sst = new StringTokenizer(serv, ":");
				// Each entry needs at least four colon-separated tokens, counted before any
				// bracket handling: either host:ip:port:type, or host[ip]:port:type where the
				// bracketed address itself contains colons.
				if (sst.countTokens() < 4)
					continue;
				String hostname = null;
				String ip = null;
				String port = null;
				String type = null;
				// The bracket form keeps the address whole: text before [ is the host, text up to
				// ] is the ip, and port and type follow the ].
				if (serv.indexOf("[") >= 0) {
					 startBracket = serv.indexOf("[");
					hostname=serv.substring(0,startBracket);
					serv = serv.substring(startBracket+1, serv.length());
					endBracket = serv.indexOf("]");
					ip = serv.substring(0, endBracket);
					serv = serv.substring(endBracket+1, serv.length());
					sst = new StringTokenizer(serv, ":");
					port = sst.nextToken();
					type = sst.nextToken();
				} else {
					hostname = sst.nextToken();
					ip = sst.nextToken();
					port = sst.nextToken();
					type = sst.nextToken();
				}
				if (type.equalsIgnoreCase("C")) {
					iamClient[pos] = true;
				} else {
					iamClient[pos] = false;
				}
				pos++;
				// Any entry whose ip contains * sets isAnyIp; nothing in this class clears it
				// afterwards.
				if (ip.indexOf('*') >= 0) {
					isAnyIp = true;
				}
				
				// These lists are cleared before parsing, so a reload through reinit replaces the
				// configured servers.
				names.add(hostname);
				ports.add(port);
				ips.add(ip);
			}
			
			
			if(isDebugEnabled){
				System.out.println("[EgSniffer] [initsniffer] names -->"+names+" ports ->"+ports+" ips-->"+ips+ "  iamClient -->"+iamClient+" servers "+servs);
			}
			
			String dyServ = aMdDtlInfo.getValue("EG_CONFIG", "DynamicServers");
			
			if(isDebugEnabled){
				System.out.println("[EgSniffer] [initsniffer] dynamicServers "+dyServ);
			}
			// A non-blank DynamicServers value replaces the RemoteServers string; otherwise the
			// RemoteServers entries themselves are parsed below.
			if ((dyServ != null) && (dyServ.trim().length() > 0))
				servs = dyServ;

			if (servs == null) {
				servs = "";
			}
			
			if(isDebugEnabled){
				System.out.println("[EgSniffer][initsniffer] after dynamicServers servers "+servs);
			}
			
			st = new StringTokenizer(servs, ",");
			iamDynClient = new boolean[st.countTokens()];

			pos = 0;
			dynamicPorts = new ArrayList();
			while (st.hasMoreTokens()) {
				String serv = (st.nextToken()).trim();
				// Each dynamic entry is read as port:type and needs at least two colon tokens; a C
				// type marks a client, and iamDynClient follows the same sizing and skipping rule
				// as iamClient.
				StringTokenizer sst = new StringTokenizer(serv, ":");
				if (sst.countTokens() < 2)
					continue;
				String port = sst.nextToken();
				
				String type = sst.nextToken();
				if (type.equalsIgnoreCase("C")) {
					iamDynClient[pos] = true;
				} else {
					iamDynClient[pos] = false;
				}
				pos++;
				dynamicPorts.add(port);
			}
			
			if(isDebugEnabled){
				System.out.println("[EgSniffer][initsniffer] dynamicPorts "+dynamicPorts);
			}
			
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Allocates every counter array at names.size() and creates fresh lists, so initSniffer must
	 * fill names first; an empty server list gives zero-length arrays.
	 */
	public static void init() {
		
		
		dataXmit = new long[names.size()];
		if(isDebugEnabled){
			System.out.println("[EgSniffer][init] dataXmit --->"+dataXmit+"  and length -->"+dataXmit.length);
		}
		
		connAttempts = new long[dataXmit.length];
		dataRcv = new long[dataXmit.length];
		connTime = new long[dataXmit.length];
		connCount = new long[dataXmit.length];
		failCount = new long[dataXmit.length];
		dataTime = new long[dataXmit.length];
		dataCount = new long[dataXmit.length];
		maxDataTime = new long[dataXmit.length];
		maxConnTime = new long[dataXmit.length];
		pktsXmit = new long[dataXmit.length];
		pktsRcv = new long[dataXmit.length];
		reXmit = new long[dataXmit.length];
		reRcv = new long[dataXmit.length];
		dataFailCount = new long[dataXmit.length];

		for (int i = 0; i < dataXmit.length; i++) {
			dataXmit[i] = 0;
			dataRcv[i] = 0;
			connTime[i] = 0;
			connCount[i] = 0;
			dataTime[i] = 0;
			dataCount[i] = 0;
			failCount[i] = 0;
			maxConnTime[i] = 0;
			maxDataTime[i] = 0;
			pktsXmit[i] = 0;
			pktsRcv[i] = 0;
			reXmit[i] = 0;
			reRcv[i] = 0;
			connAttempts[i] = 0;
			dataFailCount[i] = 0;
		}

		ca = new ArrayList();
		ct = new ArrayList();
		mct = new ArrayList();
		cc = new ArrayList();
		fc = new ArrayList();
		dt = new ArrayList();
		dc = new ArrayList();
		mdt = new ArrayList();
		dx = new ArrayList();
		dr = new ArrayList();
		px = new ArrayList();
		pr = new ArrayList();
		rex = new ArrayList();
		rer = new ArrayList();
		dynNames = new Vector();
	    dfc = new ArrayList();

	}

	/**
	 * Takes the syncDataString lock, then reloads everything through initSniffer when
	 * eg_desktop.ini has changed since the last load, or otherwise zeroes the counters and empties
	 * the lists in place. initSniffer must have run at least once, because the zeroing loop reads
	 * dataXmit.
	 */
	public static void reinit() {
		synchronized (syncDataString) {
			long currentTime = 0;

			boolean firstTime = false;
			if ((iniFile != null) && (iniFile.lastModified() != lastModifiedTime)) {
				initSniffer();
				firstTime = true;
			}
			if (!firstTime) {
				for (int i = 0; i < dataXmit.length; i++) {
					dataXmit[i] = 0;
					dataRcv[i] = 0;
					connTime[i] = 0;
					connCount[i] = 0;
					dataTime[i] = 0;
					dataCount[i] = 0;
					failCount[i] = 0;
					maxConnTime[i] = 0;
					maxDataTime[i] = 0;
					pktsXmit[i] = 0;
					pktsRcv[i] = 0;
					reXmit[i] = 0;
					reRcv[i] = 0;
					connAttempts[i] = 0;
					dataFailCount[i] = 0;
				}
				// Only the in-place reset records a new clean time; a reload leaves lastCleanTime
				// unchanged.
				lastCleanTime = System.currentTimeMillis();
				ca.clear();
				ct.clear();
				mct.clear();
				cc.clear();
				fc.clear();
				dt.clear();
				dc.clear();
				mdt.clear();
				dx.clear();
				dr.clear();
				px.clear();
				pr.clear();
				rex.clear();
				rer.clear();
				dfc.clear();
				dynNames.clear();
			}

			// Runs after a reload too, because initSniffer allocates new flag arrays that
			// PacketHandler would otherwise not see.
			PacketHandler.iamClient = iamClient;
			PacketHandler.iamDynClient = iamDynClient;
		}
	}




}
