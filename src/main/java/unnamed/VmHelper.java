/*
 * Collects facts about virtual machine guests for a monitoring agent: guest lists, logged-on
 * users, OS details, process info and per-guest command output. It also copies tool files to
 * guests, runs local commands, finds and kills processes and masks passwords in command lines. A
 * single shared instance comes from getVmHelper, whose first construction fills the static
 * directory, shell and platform settings that later methods read. Results are cached in two static
 * tables keyed by a cache item number (1 to 6): one holds the value and the other its store time,
 * and getFromCache and performCache are the only readers and writers of the value table. Most
 * multi-guest collectors filter guests by NT, ignore and exclude rules, then run one command per
 * guest through two bounded pools (VmRequestThread requests and Command objects) or read output
 * pushed by a VM agent, feeding all results into one parser whose table they return.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmHelper
{
	/**
	 * The single instance handed out by getVmHelper; it is created on the first call.
	 */
	private static VmHelper helper = null;
	/**
	 * Shell used by getCommandOutputLines for piped or shell commands off Windows. The constructor
	 * empties it on Windows, which makes getShell look the shell up with which instead.
	 */
	private static String strShell = "/bin/sh";
	/**
	 * Cached values keyed by the cache item number as a string ("1" to "6"). Written only by
	 * performCache and read only by getFromCache.
	 */
	private static Hashtable htCache = new Hashtable();
	/**
	 * Store time in milliseconds for each htCache key. getFromCache treats a missing or zero time
	 * as no entry, and getLoggedOnUsers and getOsInfo set it before they start collecting.
	 */
	private static Hashtable htCacheLastTime = new Hashtable();
	/**
	 * Set once by the constructor from the install directory; it is the base of the per-OS tool
	 * folders returned by getLocalDirectory.
	 */
	private static String libDirectory = "";
	private static String configDirectory = "";
	private EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * True when os.name contains "win"; it selects the command forms for shells, process kills and
	 * PID lookups.
	 */
	private static boolean isWindows = false;
	/**
	 * Guards the one-time static setup in the constructor. It is cleared inside the synchronized
	 * block, so later constructions skip the setup.
	 */
	private static boolean firstTime=true;
	/**
	 * Lock object for that one-time setup.
	 */
	private static String sync=new String("vmHelperLock");
	private static Hashtable vm32List=new Hashtable();
	/**
	 * Chooses between the apppid.vbs script run through cscript and the bin/apppid program when
	 * PIDs are listed on Windows. It is cleared for os names containing "2003" or "xp".
	 */
	private static boolean useScript=true;
	/**
	 * Files copied one by one by copyAllCommands when copyFile is asked to copy everything in
	 * combined-exec mode.
	 */
	private static String[] realCmd={"GuestPerformance.vbs","VmgDiskActivityTest.exe","VmgDiskActivityTest_DD.exe",
								"VmgSystemTest.exe","VmgTCPTrafficTest.exe","VmgWinNetworkTrafficTest.exe","VmgUptimeTest.exe",
								"VmgGetCpu.exe","eg_osinfo.exe","VmgOSMemoryTest.vbs"};
	/**
	 * Time of the last copy of each file to each guest, keyed "ip:file", used by copyAllCommands
	 * to skip files copied recently.
	 */
	private static Hashtable copyCmdTimeHash=new Hashtable();
	/**
	 * Minimum gap between two copies of the same file to the same IP: three times
	 * EgConfigInfo.msecPerMin.
	 */
	private static long copyCmdTimeCheck=3*EgConfigInfo.msecPerMin;
	/**
	 * Fills the static settings once per JVM with double-checked locking on firstTime: the lib and
	 * config paths under the install directory, the Windows flag and the shell. On Windows the
	 * shell is emptied, and for os names containing "2003" or "xp" the script-based PID lookup is
	 * switched off.
	 */
	private VmHelper()
	{
		if (firstTime){
			synchronized(sync){
				if (firstTime){
					libDirectory = EgInstallInfo.getInstallDir() +  "/lib";
					configDirectory = EgInstallInfo.getInstallDir() +  "/agent/config";
					String strOsName= System.getProperty("os.name").toLowerCase();
					if (strOsName!=null && strOsName.indexOf("win")>=0){
						isWindows=true;
						strShell="";
						if (strOsName.indexOf("2003")>=0 || strOsName.indexOf("xp")>=0)	{
							useScript=false;
						}
					}
					firstTime=false;
				}
			}
		}
	}
	/**
	 * Returns the shared instance and builds it on first use. The method is synchronized so that
	 * concurrent first callers cannot create two instances.
	 */
	public static synchronized VmHelper getVmHelper()
	{
		if (helper == null)	{
			helper = new VmHelper();
		}
		return helper;
	}
	/**
	 * Same as the two-argument form with the age check switched on.
	 */
	public static Object getFromCache(int cacheItem)
	{
			return getFromCache(cacheItem,false);
	}
	/**
	 * Works in two modes. With isToIgnorePeriod set, the stored value is returned whatever its
	 * age, or null if nothing was ever stored. Otherwise the value is returned only while its age
	 * is within the item's period, and null tells the caller to collect again.
	 */
	public static Object getFromCache(int cacheItem,boolean isToIgnorePeriod)
	{
		// The key is the decimal item number as a string, matching performCache and the "2", "3"
		// and "6" keys set directly by the collectors.
		String strKey = cacheItem + "";
		if(isToIgnorePeriod){
			if (htCache==null) return null;
			return htCache.get(strKey);
		}
		// A missing time or a time of zero counts as never cached, even if htCache still holds a
		// value.
		Long l_lastTime = (Long)htCacheLastTime.get(strKey);
		if (l_lastTime == null || l_lastTime.longValue()==0){
			return null;
		}
		long l_now=System.currentTimeMillis();
		long l_last=l_lastTime.longValue();
		// Period for each item, scaled below by EgConfigInfo.msecPerMin. Items 1 and 4 use half of
		// CACHE_PERIOD_getVmGuestsInfo, and item 5 uses twice CACHE_PERIOD_getOsInfo. For example,
		// if the OS info period were 10, item 3 would stay valid for 10 units and item 5 for 20.
		// An item number outside 1 to 6 keeps a period of 0, so it expires as soon as any time has
		// passed.
		double cachePeriod = 0;
		switch (cacheItem){
			case 4://registered vm guests
				cachePeriod = VmInfo.CACHE_PERIOD_getVmGuestsInfo/2;
				break;
			case 1://vm guests
				cachePeriod = VmInfo.CACHE_PERIOD_getVmGuestsInfo/2;
				break;
			case 3://os infos
				cachePeriod = VmInfo.CACHE_PERIOD_getOsInfo;
				break;
			case 2://logged on users
				cachePeriod = VmInfo.CACHE_PERIOD_getLoggedOnUsers;
				break;				
			case 5://for non windows
				cachePeriod = VmInfo.CACHE_PERIOD_getOsInfo*2;
				break;				
			case 6://for user informations
				cachePeriod = VmInfo.CACHE_PERIOD_getUserInfos;
				break;				
		}
		// The test is strictly greater, so an entry whose age exactly equals its period is still
		// returned.
		if (l_now-l_last > (long)(cachePeriod*EgConfigInfo.msecPerMin)){
			return null;
		}
		return htCache.get(strKey);
	}
	/**
	 * Stores the object under the item number with the current time and returns the same object,
	 * so callers can cache and use it in one expression. A null object stores nothing, keeps the
	 * previous value and time, and returns null.
	 */
	public Object performCache(int cacheItem,Object object)
	{
		if (object ==null) return object;
		String strKey = cacheItem + "";
		htCache.put(strKey,object);
		Long l_now=new Long(System.currentTimeMillis());
		htCacheLastTime.put(strKey,l_now);
		return object;
	}
	/**
	 * Returns the guest list from getVmGuestsInfo, which is cached under item 1.
	 */
	public ArrayList getAllVmGuests(ESXInfo aEsxInfo)
	{
		return getVmGuestsInfo(aEsxInfo);
	}
	/**
	 * Returns the logged-on users table built by VmgLoggedOnUsers, cached under item 2, and
	 * attaches per-guest user info cached under item 6. Cached user info is applied to the guests
	 * even when cached logged-on users are returned. On a miss, both store times are set before
	 * any command runs. Each included guest is then queried by a pooled VmRequestThread, by a
	 * pooled Command, or from VM-agent pushed output, and the method waits for both pools to drain
	 * before it caches and returns.
	 */
	public Hashtable getLoggedOnUsers(ArrayList vmGuests)
	{
			Object obj=getFromCache(6);
			if (obj!=null) findAndSetUserInfos(vmGuests,(Hashtable) obj);
			Object o=getFromCache(2);
			if (o!= null) return (Hashtable)o;			
			if(vmGuests == null || vmGuests.size() == 0){
				System.out.println("[VmHelper][getLoggedOnUsers] Could not discover VM Guests");
				return null;
			}
			//setting the cache period
			String strKey = "6";
			// The times are stamped before collecting. A call made during this collection
			// therefore finds fresh times and returns the tables cached earlier, or starts its own
			// collection when none were cached.
			Long l_now=new Long(System.currentTimeMillis());
			htCacheLastTime.put(strKey,l_now);
			strKey = "2";
			htCacheLastTime.put(strKey,l_now);
									
			int size = vmGuests.size();
			// Pool size. It is adjusted once below according to the first guest that passes the
			// filters.
			int threads = VmInfo.maxVmgThreads;
			ArrayList list = new ArrayList();
			ArrayList requestList = new ArrayList();
			String user="";
			VmGuest guest;
			Command command;
			CommandInfo cmd;
			VmRequestThread vmRequest;
			// Set to 1 after the first included guest, so the pool size is adjusted only once per
			// call.
			int assignValue = 0;
			VmgLoggedOnUsers loggedOnUserParser = new VmgLoggedOnUsers();
			boolean isExcludeThisVm = false;
			for (int i = 0; i < size; i++){
				isExcludeThisVm = false;
				// Filter one: the guest is skipped when it asks to ignore NT guests and its OS
				// string contains "winntguest" in any case.
				guest = (VmGuest) vmGuests.get(i);
				//if Non Windows NT , its better to exclude the windows NT machine
				if (guest.isToIgnoreWindowsNt() ){
					String osName=guest.getOs();
					if (osName!=null){
						osName=osName.toLowerCase();
						if (osName.indexOf("winntguest")>=0||osName.equalsIgnoreCase("winntguest")){
							//continue to next vm guest. Neednt have to bother about winnt guest.
							continue;
						}
					}
				}
				//skipping the vms in ignore list (inside view special case) or in custom check by attributes
				boolean isTosKip=false;
				// Filter two, the ignore list: a comma-separated string of patterns, each trimmed
				// and lowercased and matched against the lowercase VM name with
				// EgUtilities.isMatch. An empty list or "none" switches this filter off. A match
				// skips the guest without a log line.
				String vmName=guest.getVmName();
				String guestIgnoreVmList=guest.getIgnoreVms();
				if (guestIgnoreVmList!=null && guestIgnoreVmList.length()>0){
					if(!guestIgnoreVmList.equalsIgnoreCase("none")){
						StringTokenizer st=new StringTokenizer(guestIgnoreVmList,",");
						int ignoreCnt=st.countTokens();
						vmName=vmName.toLowerCase();
						if (ignoreCnt>0){
							while(st.hasMoreTokens()){
								String tempIgnoredVmName=st.nextToken();
								if (tempIgnoredVmName!=null){
									tempIgnoredVmName=tempIgnoredVmName.toLowerCase().trim();
									if (EgUtilities.isMatch(vmName,tempIgnoredVmName)){
										isTosKip=true;
										break;
									}
								}
							}
						}
					}
				}
				if(isTosKip)
				{
					continue;
				}
				//skipping the vms in the exclude list
				String vmName1 = vmName;
				// Filter three, the exclude list: each entry is matched with EgUtilities.isMatch
				// after both sides are lowercased. vmName1 may already be lowercase from the
				// ignore check. A match is logged and skips the guest.
				ArrayList excludeList=guest.getExcludeVms();
				if (excludeList!=null&&excludeList.size()>0){
					int exSize=excludeList.size();
					for(int c=0;c<exSize;c++){
						String vm=(String)excludeList.get(c);
						if (vm!=null){
							if (EgUtilities.isMatch(vmName1.toLowerCase(),vm.toLowerCase())){
								isExcludeThisVm=true;
								break;
							}
						}
					}
				}
				if (isExcludeThisVm == true){
					System.out.println(" [VmHelper] getLoggedOnUsers exclude vm contains "+vmName1+"\tso continue ");
					continue;
				}
				// user is read here but checked only on the Command path, so the request and
				// pushed-output paths run even for a guest without a user.
				user = guest.getUser();
				cmd = VmCommands.getLoggedOnUsersCommand(guest);
				String insideView = guest.getInsideView();
				// Pool sizing. If the first included guest uses the "exe" inside view, the size is
				// raised to at least 3 and otherwise kept; for any other view it is doubled. For
				// example, maxVmgThreads 4 gives 4 for "exe" and 8 otherwise, while maxVmgThreads
				// 1 gives 3 and 2.
				if (assignValue == 0 && insideView != null && (insideView.equalsIgnoreCase("exe"))){
					if (threads <3){
							threads= 3;
					}
					assignValue = 1;
				}else{ 
					if (assignValue == 0){
							threads = threads*2;
					}
					assignValue = 1;
				}
				// Guests with the "wmi" or "tcp" inside view for which isOperatingSystem(0) holds
				// go through the request pool or the pushed output. All other guests go through
				// the Command pool.
				if ((insideView.equalsIgnoreCase("wmi")|| insideView.equalsIgnoreCase("tcp")) && 
					guest.isOperatingSystem(0) ){					
					//let us handle this case based on vm agent push or not; if vm agent push is enabled, it means we fetch the data from there; otherwise fallback to last code
					//only for windows; as of now.
					if (!VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)){
						// This guest's reportingName has no agent push, so the method waits for a
						// free slot in the request pool. Each pass parses finished requests into
						// the shared parser with their guest under the "vmg" key and drops them.
						// It interrupts and drops requests that hasToKill reports, and sleeps 300
						// ms while the pool is still full.
						while (requestList.size() >= threads){	
							for (int x = 0; x < requestList.size(); x++){
								vmRequest = (VmRequestThread)requestList.get(x);
								if (vmRequest.isDone){
									Hashtable hashtable = new Hashtable();
									hashtable.put("vmg", vmRequest.vmg);
									loggedOnUserParser.parse(vmRequest.outResult, hashtable);
									// Decrementing x after a removal keeps the loop from skipping
									// the element that shifts into slot x.
									requestList.remove(x--);
								}else if (vmRequest.hasToKill()){
									try	{
											vmRequest.interrupt();
									}catch (java.lang.Exception e) {}
									try	{
											Thread.currentThread().sleep(5);
									}catch (InterruptedException e)	{}
									requestList.remove(x--);
								}
							}
							if (requestList.size() < threads)	{
									break;
							}
							try	{
									Thread.currentThread().sleep(300);
							}catch (InterruptedException e)	{}
						}
						String ipAddress=guest.getIpAddress();
						String insideViewCmd=cmd.getCommand();
						// The request goes to the guest's IP on EgMainAgent.WmiInsideViewPort with
						// the command text. Its result is parsed when it is harvested later,
						// either here or in the drain loop after the guest loop.
						vmRequest=new VmRequestThread(ipAddress,EgMainAgent.WmiInsideViewPort,insideViewCmd,guest);
						requestList.add(vmRequest);					
						continue;
					}else{
						//vm agent push is available
						//fetching it from aggregator .....
						String command1 = cmd.getCommand().trim().toLowerCase();
						String vmName_temp = guest.getVmName();
						String component =  guest.reportingName;
						ArrayList lines = null;
						String compAndVmName = component+"^#~"+vmName_temp;
						if (VmConstants.isDebugEnabled()){
							System.out.println(guest.reportingName+" [VmHelper] in getLoggedOnUsers comp&vmName ="+compAndVmName+"\tcommand ="+command1);
							System.out.println(guest.reportingName+" [VmHelper] in getLoggedOnUsers ht_VmAgentOutputUpdatedTime ="+VmgTestBase.ht_VmAgentOutputUpdatedTime);
							System.out.println(guest.reportingName+" [VmHelper] in getLoggedOnUsers ht_CommandOutputsFromVmAgent ="+VmgTestBase.ht_CommandOutputsFromVmAgent);
						}
						if (compAndVmName!=null){
							Long l_updateTime=null;
							Hashtable ht_cmdsAndOutputs=null;
							l_updateTime= (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(compAndVmName);
							ht_cmdsAndOutputs=(Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(compAndVmName);
							if (VmConstants.isDebugEnabled()){
								System.out.println(guest.reportingName+" [VmHelper] getLoggedOnUsers l_updateTime ="+l_updateTime);
								System.out.println(guest.reportingName+" [VmHelper] getLoggedOnUsers ht_cmdsAndOutputs ="+ht_cmdsAndOutputs);
							}
							// Output is used when the table exists and either no update time is
							// recorded (taken as 0) or the last update is at most 300000 ms old.
							// For example, an update 6 minutes ago gives a delta of 360000, and
							// the guest is parsed with null lines.
							long lastUpdate=(l_updateTime!=null?l_updateTime.longValue():0);
							long currentDelta=System.currentTimeMillis()-lastUpdate;
							ArrayList cmdOutputList=null;
							//5 mins; 5*60*1000
							if (ht_cmdsAndOutputs!=null && (lastUpdate==0 || currentDelta<=300000)){
								cmdOutputList=(ArrayList)ht_cmdsAndOutputs.get(command1);
							}
							// An entry is a list whose first element holds the output lines; an
							// entry with fewer than two elements is ignored.
							if (cmdOutputList!=null && cmdOutputList.size() >= 2){
								lines = (ArrayList)cmdOutputList.get(0);
							}
						}
						Hashtable hashtable = new Hashtable();
						hashtable.put("vmg", guest);
						// The parser is called even when lines stayed null, so it is reached for
						// every guest on this path.
						loggedOnUserParser.parse(lines,hashtable);
					}
				}else{
					// Command pool path. The method waits for a free slot, dropping finished
					// commands and killing, interrupting and dropping those that hasToKill
					// reports, with 300 ms sleeps while the pool is full. The wait comes before
					// the user check, so a guest without credentials can still hold up the loop
					// until a slot frees.
					while (list.size() >= threads)				{
						for (int x=0;x < list.size();x++) {
							command = (Command)list.get(x);
							if (command.isDone())  {
								list.remove(x--);
							}else if (command.hasToKill()){
								command.kill();
								try  {
									 command.interrupt();
								}catch (java.lang.Exception e) {}
								try {
									Thread.currentThread().sleep(5);
								}catch (InterruptedException e) {}
								list.remove(x--);
							}
						}
						if (list.size() < threads)   {
							break;
						}
						try {
							Thread.currentThread().sleep(300);
						} catch (InterruptedException e) {}
					}
					if (user == null || user.length() == 0 || user.equalsIgnoreCase("none"))	{
						continue;
					}
					// No parse call is made for Commands here; their output reaches the returned
					// tables only through the parser given to the constructor.
					command = new Command( loggedOnUserParser,cmd,guest);
					list.add(command);
				}
			}
			// Drains the Command pool by polling every 300 ms until every command has finished or
			// been killed.
			while (list.size() > 0)		{
				for (int i = 0; i < list.size(); i++) {
					command = (Command)list.get(i);
					if (command.isDone())   {
						list.remove(i--);
					}
					else if (command.hasToKill())	{
						command.kill();
						try	{
							command.interrupt();
						}catch (java.lang.Exception e)	{
						}
						try	{
							Thread.currentThread().sleep(5);
						}catch (InterruptedException e)	{
						}
						list.remove(i--);
					}
				}
				if (list == null || list.size() == 0)   {
					break;
				}
				try   {
					Thread.currentThread().sleep(300);
				}catch (InterruptedException e) {
				}
			}
		// Drains the request pool and parses each finished request's output. Requests killed for
		// timeout add nothing to the parser.
		while (requestList.size() > 0)		{
			for (int x = 0; x < requestList.size(); x++){
				vmRequest = (VmRequestThread)requestList.get(x);
				if (vmRequest.isDone){
					Hashtable hashtable = new Hashtable();
					hashtable.put("vmg", vmRequest.vmg);
					loggedOnUserParser.parse(vmRequest.outResult, hashtable);
					requestList.remove(x--);
				}else if (vmRequest.hasToKill()){
					try	{
							vmRequest.interrupt();
					}catch (java.lang.Exception e) {}
					try	{
							Thread.currentThread().sleep(5);
					}catch (InterruptedException e)	{}
					requestList.remove(x--);
				}
			}
			if (requestList == null || requestList.size() == 0)	{
				break;
			}
			try	{
					Thread.currentThread().sleep(300);
			}catch (InterruptedException e)	{}
		}
		// User info is cached under item 6 and pushed onto the guests before the logged-on users
		// table is cached under item 2 and returned. If the parser gives a null table, the old
		// cached value stays and null is returned.
		Hashtable my_userInfo=loggedOnUserParser.getUserInfos();
		obj=performCache(6,my_userInfo);
		findAndSetUserInfos(vmGuests,(Hashtable)obj);
		return (Hashtable)performCache(2,loggedOnUserParser.getLoggedOnUsers());
	}
	/**
	 * Sets each guest's user info to the list stored under its VM name; guests without an entry
	 * get null. Does nothing for a null or empty guest list or a null table.
	 */
	public void findAndSetUserInfos(ArrayList al_vmGuestList,Hashtable ht_userInfo)
	{
		if (al_vmGuestList==null ||al_vmGuestList.size()<=0||ht_userInfo==null)	return;
		for (int x = 0,s=al_vmGuestList.size(); x < s; x++){
			VmGuest vmGuest=(VmGuest)al_vmGuestList.get(x);				
			vmGuest.setUserInformations((ArrayList)ht_userInfo.get(vmGuest.getVmName()));
		}
	}
	/**
	 * Returns the registered guest list cached under item 4. The list is refreshed from
	 * VmGuestsMonitor only when the ESXInfo comes from an inside view and the monitor reports an
	 * update. The cache is read regardless of age, so the previous list is returned while the
	 * monitor has nothing new.
	 */
	public ArrayList getRegisteredVmGuests(ESXInfo aEsxInfo)
	{
		Object o=getFromCache(4,true);
		if (!aEsxInfo.fromInsideView) return (ArrayList)o;
		VmGuestsMonitor.setESXInfo(aEsxInfo);
		VmGuestsMonitor guestsMonitor = VmGuestsMonitor.getVmGuestsMonitor();
		if(!guestsMonitor.isRegisteredVmGuestsUpdated()){
			if(VmConstants.isDebugEnabled()){
				System.out.println("["+this.getClass().getName()+"][getRegisteredVmGuests]"+
								"Registered Guests not yet updated by VmGuestsMonitor. Returning previous lists....");
			}
			return (ArrayList)o;
		}
		ArrayList regGuests  = guestsMonitor.getRegisteredVmGuests();
		// A null result from the monitor returns null and leaves the cached list in place for the
		// next call.
		if (regGuests==null){
			return null;			
		}
		// The new list replaces item 4 and its store time.
		regGuests=(ArrayList)performCache(4,regGuests);
		return regGuests;
	}
	/**
	 * Follows the same flow as getRegisteredVmGuests for the full guest list under cache item 1,
	 * using isVmGuestsUpdated and getVmGuests, and prints debug timing lines.
	 */
	private ArrayList getVmGuestsInfo(ESXInfo aEsxInfo)
	{
		if(VmConstants.isDebugEnabled()){
			System.out.println("[VmHelper][getVmGuestsInfo]Start at "+dateInfo.egetDate(false));
		}
		Object o=getFromCache(1,true);
		if (!aEsxInfo.fromInsideView) return (ArrayList)o;
		VmGuestsMonitor.setESXInfo(aEsxInfo);
		VmGuestsMonitor guestsMonitor = VmGuestsMonitor.getVmGuestsMonitor();
		if(!guestsMonitor.isVmGuestsUpdated()){
			if(VmConstants.isDebugEnabled()){
				System.out.println("["+this.getClass().getName()+"][getVmGuestsInfo]"+
								"Guests not yet updated by VmGuestsMonitor. Returning previous lists....");
				System.out.println("[VmHelper][getVmGuestsInfo]End at "+dateInfo.egetDate(false));
			}
			return (ArrayList)o;
		}
		VmGuestsMonitor.setESXInfo(aEsxInfo);
		ArrayList guests  = guestsMonitor.getVmGuests();
		if (guests==null){
			if(VmConstants.isDebugEnabled()){
				System.out.println("[VmHelper][getVmGuestsInfo]End at "+dateInfo.egetDate(false)+";return null for vm guests....");
			}
			return null;
		}
		// The fresh list replaces item 1; callers such as getVmGuestsByVmNames and
		// getCommandOutput work from it.
		guests=(ArrayList)performCache(1,guests);
		if(VmConstants.isDebugEnabled()){
			System.out.println("[VmHelper][getVmGuestsInfo]End at "+dateInfo.egetDate(false));
		}
		return guests;
	}
	/**
	 * Copies per-host settings from the ESXInfo onto every non-null guest in the list. User,
	 * password and domain are applied only when the admin user is set and not "none", and password
	 * and domain only when they are non-empty, so otherwise a guest keeps its own credentials.
	 */
	public void setESXInfo(ArrayList vmGuests,ESXInfo aEsxInfo)
	{
		if(vmGuests == null){
			return;
		}
		int size = vmGuests.size();
		if (size <= 0){
			return;
		}
		VmGuest vmGuest;
		for (int i=0; i < size; i++){
			vmGuest = (VmGuest)vmGuests.get(i);
			if(vmGuest != null){
				boolean isToIgnore=aEsxInfo.isToIgnoreWindowsNt();
				String toIgnoreWinNT= isToIgnore+"";
				String domain = aEsxInfo.getAdminDomain();
				String adminUser = aEsxInfo.getAdminUser();
				String adminPassword = aEsxInfo.getAdminPassword();
				String insideView1 = aEsxInfo.getInsideView();
				String ignoreVmsList = aEsxInfo.getIgnoreVms();
				ArrayList guestsList=aEsxInfo.getExcludeVms();
				if (adminUser != null && adminUser.length() > 0 && !adminUser.equalsIgnoreCase("none")){
					vmGuest.setUser(adminUser);
					if (adminPassword!=null&&adminPassword.length()>0)
						vmGuest.setPassword(adminPassword);
					if (domain!=null&&domain.length()>0)
						vmGuest.setDomain(domain);
				}
				// without condition
				vmGuest.setSSHPort(aEsxInfo.getSSHPort());
				if (insideView1!=null && insideView1.length()>0) vmGuest.setInsideView(insideView1);
				if (toIgnoreWinNT!=null && toIgnoreWinNT.length()>0 ) vmGuest.setToIgnoreWindowsNt(toIgnoreWinNT);
				if (ignoreVmsList!=null && ignoreVmsList.length()>0) vmGuest.setIgnoreVms(ignoreVmsList);
				//setting excludevms list
				if (guestsList!=null && guestsList.size() > 0) vmGuest.setExcludeVms(guestsList);
			}
		}
	}	
	/**
	 * Returns true only for a guest with a non-empty IP whose state equals "VM_EXECUTION_STATE_ON"
	 * in any case.
	 */
	public boolean validateVmGuestInfo(VmGuest guest)
	{
		String ip = guest.getIpAddress();
		String state = guest.getState();
		if (ip == null || ip.length() == 0 ||state.equalsIgnoreCase("VM_EXECUTION_STATE_ON")==false){
			return false;
		}
		return true;
	}
	/**
	 * Collects logged-on users through getLoggedOnUsers and sets each guest's list by VM name. It
	 * then stores on the ESXInfo how many guests report isLoggedOn.
	 */
	public void findAndSetLoggedOnUsers(ESXInfo aEsxInfo,ArrayList vmGuests)
	{
		if(vmGuests == null || vmGuests.size() == 0){
			System.out.println("[VmHelper][findAndSetLoggedOnUsers]Could not discover VM Guests");
			return;
		}
		Hashtable  loggedOnUsersMap = getLoggedOnUsers(vmGuests);
		if (loggedOnUsersMap == null){
			System.out.println("[VmHelper][findAndSetLoggedOnUsers]Could not discover VM Guests's OS Names; ");
			return;
		}
		int size=vmGuests.size();
		if (size==0) return;
		VmGuest vmGuest = null;
		int loggedOnGuests=0;
		for(int count = 0; count < size; count++){
			vmGuest = (VmGuest)vmGuests.get(count);
			String vmName=vmGuest.getVmName();
			String key=vmName;
			// A guest missing from the table is given null.
			vmGuest.setLoggedOnUsers((ArrayList)loggedOnUsersMap.get(key));
			if (vmGuest.isLoggedOn()) loggedOnGuests++;
		}
		aEsxInfo.setNumberOfLoggedOnGuests(loggedOnGuests);
	}
	/**
	 * Runs getOsInfo, which attaches the OS info to the guests itself. This method only prints
	 * both sizes when the table size differs from the guest count.
	 */
	public void findAndSetOsInfo(ArrayList vmGuests)
	{
		if(vmGuests == null || vmGuests.size() == 0){
			System.out.println("[VmHelper][findAndSetOsInfo]Could not discover VM Guests");
			return;
		}
		Hashtable osNamesInfo = getOsInfo(vmGuests);
		if (osNamesInfo == null)
		{
			System.out.println("[VmHelper][findAndSetOsInfo]Could not discover VM Guests's OS Names; ");
			return;
		}
		int sizeInfo=osNamesInfo.size();
		int sizeVmGuests=vmGuests.size();
		if (sizeInfo != sizeVmGuests)
		{
			System.out.println("[VmHelper][findAndSetOsInfo]sizeInfo is "+sizeInfo);
			System.out.println("[VmHelper][findAndSetOsInfo]sizeVmGuests is "+sizeVmGuests);
		}
	}
	/**
	 * Extracts IPv4 addresses from ifconfig-style output and joins them with ", ". An unindented
	 * line starts an interface block and indented lines belong to it; a block whose header starts
	 * with "lo" is skipped. Returns "" for null input and "-" when no address is found.
	 */
	public String getIpAddresses(ArrayList aIfConfigOutput)
	{
		if (aIfConfigOutput == null)return "";
		String ips = "-";
		String line;
		int size = aIfConfigOutput.size();
		boolean loopback = false;
		for (int i = 0; i < size; i++){
			line = (String)aIfConfigOutput.get(i);
			if (line == null || line.length() == 0){
				continue;
			}
			// Each header line resets the loopback flag, so only the lo block is skipped and later
			// interfaces still count.
			if (!line.startsWith(" ")){
				// the loopback interface's lines are skipped; interfaces after it still count
				loopback = line.startsWith("lo");
				continue;
			}
			if (loopback){
				continue;
			}
			line = line.trim();
			// From "inet addr:A  Bcast:B" the text between the first ':' and the next space, here
			// A, is taken. An address at the very end of a line, with no space after it, is not
			// taken.
			if (line.startsWith("inet addr"))	{
				int index = line.indexOf(":");
				if (index > 0){
					index = line.indexOf(" ",index);
					if (index > 0){
						line = line.substring(line.indexOf(":")+1,index);
						if(ips.equals("-"))	{
							ips = line;
						}else{
							ips = ips + ", " + line;
						}
					}
				}
			}
		}
		return ips;
	}
	//for non windows server
	public String getIpAddressesOfNonWindowsVm(ArrayList aIfConfigOutput)
	{
		//inet 10.89.2.27/23 brd 10.89.3.255 scope global eth0
		try{
			if (aIfConfigOutput == null || aIfConfigOutput.size()==0)return null;
			String ips = "-";//initial
			String line;
			String value,strtemp;
			int size = aIfConfigOutput.size();
			for (int i = 0; i < size; i++)
			{
				line = (String)aIfConfigOutput.get(i);
				if (line == null || line.trim().length() == 0||line.startsWith("FATAL ERROR:")){
					continue;
				}
				line = line.trim();
				if (line.startsWith("inet"))	{
					StringTokenizer st=new StringTokenizer(line);
					int cnt=st.countTokens();
					value="";
					if (cnt>=2){
						strtemp=st.nextToken();
						if (strtemp!=null&&strtemp.trim().equalsIgnoreCase("inet")){
							value=st.nextToken().trim();
							if (!value.equalsIgnoreCase("127.0.0.1")){
								if(ips.equals("-")){
									ips = value;
								}
								else{
									ips = ips + ", " + value;
								}
							}
						}
					}
				}
			}
			return ips;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns the first non-null guest whose VM name equals the requested name in any case, or
	 * null.
	 */
	public VmGuest getVmGuestByVmName(ArrayList vmGuests,String requestedVmGuestName)
	{
		if (vmGuests==null) return null;
		VmGuest aVmGuest=null;
		VmGuest vmGuest=null;
		int len = vmGuests.size();
		for (int i = 0; i < len; i++)
		{
			aVmGuest= (VmGuest)vmGuests.get(i);
			if (aVmGuest==null) continue;
			String name = aVmGuest.getVmName();
			if (name.equalsIgnoreCase(requestedVmGuestName))
			{
				vmGuest = aVmGuest;
				break;
			}
		}
		return vmGuest;
	}
	/**
	 * Looks the name up in the guest list from getAllVmGuests.
	 */
	public VmGuest getVmGuestByVmName(ESXInfo aEsxInfo,String requestedVmGuestName)
	{
		ArrayList vmGuests = getAllVmGuests(aEsxInfo);
		return getVmGuestByVmName(vmGuests,requestedVmGuestName);
	}
	/**
	 * Returns a table from VM name to comma-joined addresses for guests for which
	 * isOperatingSystem(0) is false; it is cached under item 5 and its age is checked. Each such
	 * guest that passes the same NT, ignore and exclude filters as the other collectors has its IP
	 * command run synchronously, one at a time, through getCommandOutput. An empty table is still
	 * cached, because performCache refuses only null.
	 */
	private Hashtable getNonWindowsVmIpaddress(ArrayList vmGuests){
			Object ips=getFromCache(5);
			if (ips!=null) return (Hashtable) ips;
			if(vmGuests == null || vmGuests.size() == 0){
				return null;
			}
			Hashtable moreInfos=new Hashtable();
			int size = vmGuests.size();
			VmGuest guest;
			//for non - wind vm only
			boolean isExcludeThisVm=false;
			for (int i = 0; i < size; i++){
				isExcludeThisVm=false;
				guest = (VmGuest) vmGuests.get(i);
				//if Non Windows NT , its better to exclude the windows NT machine
				if (guest.isToIgnoreWindowsNt() ){
					String osName=guest.getOs();
					if (osName!=null){
						osName=osName.toLowerCase();
						if (osName.indexOf("winntguest")>=0||osName.equalsIgnoreCase("winntguest")){
							//continue to next vm guest. Neednt have to bother about winnt guest.
							continue;
						}
					}
				}
				//skipping the vms in ignore list (inside view special case) or in custom check by attributes
				boolean isTosKip=false;
				String vmName=guest.getVmName();
				String guestIgnoreVmList=guest.getIgnoreVms();
				if (guestIgnoreVmList!=null && guestIgnoreVmList.length()>0){
					if(!guestIgnoreVmList.equalsIgnoreCase("none")){
						StringTokenizer st=new StringTokenizer(guestIgnoreVmList,",");
						int ignoreCnt=st.countTokens();
						vmName=vmName.toLowerCase();
						if (ignoreCnt>0){
							while(st.hasMoreTokens()){
								String tempIgnoredVmName=st.nextToken();
								if (tempIgnoredVmName!=null){
									tempIgnoredVmName=tempIgnoredVmName.toLowerCase().trim();
									if (EgUtilities.isMatch(vmName,tempIgnoredVmName)){
										isTosKip=true;
										break;
									}
								}
							}
						}
					}
				}
				if(isTosKip)
				{
					continue;
				}
				//skipping the vms in the exclude list
				String vmName1 = vmName;
				ArrayList excludeList=guest.getExcludeVms();
				if (excludeList!=null&&excludeList.size()>0){
					int exSize=excludeList.size();
					for(int c=0;c<exSize;c++){
						String vm=(String)excludeList.get(c);
						if (vm!=null){
							//both are in lowercase for case insensitive check
							if (EgUtilities.isMatch(vmName1.toLowerCase(),vm.toLowerCase())){
								isExcludeThisVm=true;
								break;
							}
						}
					}
				}
				if (isExcludeThisVm == true){
					System.out.println(" [VMHelper] getNonWindowsVmIpaddress exclude vm contains "+vmName1+"\tso continue ");
					continue;
				}
				// The table key uses the VM name in its original case, while vmName1 may have been
				// lowercased by the ignore-list check.
				vmName1 = guest.getVmName() ;
				if (!guest.isOperatingSystem(0)){ //only for non-windows
					String strIpAddress=null;
					CommandInfo ifCmd = VmCommands.getIpAddressesCommand(guest);
					ArrayList output = getCommandOutput(guest,ifCmd);
					//get the ip address here with different signature
					if(guest.isOperatingSystem(1)){
						strIpAddress = getIpAddresses(output);
					}else if(guest.isOperatingSystem(4)||guest.isOperatingSystem(2)){
						strIpAddress=getIpAddressesOfNonWindowsVm(output);
					}
					// Null or "-" results are not stored, so those guests have no entry.
					if (strIpAddress!=null&&!strIpAddress.equals("-")){
						moreInfos.put(vmName1,strIpAddress);
					}
				}
			}
			moreInfos=(Hashtable)performCache(5,moreInfos);
			return moreInfos;
		}
	/**
	 * Returns the OS info table from VmgOsInfoParser, cached under item 3, and sets each guest's
	 * VmGuestOsInfo from it by VM name. On a cache hit only that attachment is done. On a miss the
	 * collection runs through the filters, pools and pushed output as in getLoggedOnUsers. The
	 * table is then cached, and addresses from getNonWindowsVmIpaddress replace the IP field of
	 * matching entries.
	 */
	private Hashtable getOsInfo(ArrayList vmGuests)
	{
		Object obj=getFromCache(3);
		if (obj!= null) {
				// Cache hit: each guest with an entry gets it, looked up by its exact VM name;
				// guests without one keep their current info.
				if (vmGuests!=null){
						int size=vmGuests.size();
						for (int c=0;c<size;c++){
							VmGuest vmg=(VmGuest)vmGuests.get(c);
							String vn=vmg.getVmName();
							Object value=(((Hashtable)obj) == null ?null: ((Hashtable)obj).get(vn));
							if (value!=null){
									VmGuestOsInfo nfo=(VmGuestOsInfo)value;
									if (nfo!=null){
											vmg.setOsInfo(nfo);
									}
							}
						}
				}
				return (Hashtable)obj;
		}
									
		if(vmGuests == null || vmGuests.size() == 0){
			return null;
		}
		//setting the cache period
		String strKey = "3";
		// Stamped before collecting, so a call made during the collection reuses the previous
		// table, or starts its own collection when none was cached.
		Long l_now=new Long(System.currentTimeMillis());
		htCacheLastTime.put(strKey,l_now);
		
		int size = vmGuests.size();
		// Sized as in getLoggedOnUsers: at least 3 if the first included guest uses "exe", doubled
		// otherwise.
		int threads = VmInfo.maxVmgThreads;
		ArrayList list = new ArrayList();
		ArrayList requestList = new ArrayList();
		String user="";
		VmGuest guest;
		Command command;
		CommandInfo cmd;
		VmRequestThread vmRequest;
		int assignValue = 0;
		VmgOsInfoParser osInfoParser = new VmgOsInfoParser();
		boolean isExcludeThisVm=false;
		for (int i = 0; i < size; i++)		{
			isExcludeThisVm = false;
			guest = (VmGuest) vmGuests.get(i);
			//if Non Windows NT , its better to exclude the windows NT machine
			if (guest.isToIgnoreWindowsNt() ){
				String osName=guest.getOs();
				if (osName!=null){
					osName=osName.toLowerCase();
					if (osName.indexOf("winntguest")>=0||osName.equalsIgnoreCase("winntguest")){
						//continue to next vm guest. Neednt have to bother about winnt guest.
						continue;
					}
				}
			}
			//skipping the vms in ignore list (inside view special case) or in custom check by attributes
			boolean isTosKip=false;
			String vmName=guest.getVmName();
			String guestIgnoreVmList=guest.getIgnoreVms();
			if (guestIgnoreVmList!=null && guestIgnoreVmList.length()>0){
				if(!guestIgnoreVmList.equalsIgnoreCase("none")){
					StringTokenizer st=new StringTokenizer(guestIgnoreVmList,",");
					int ignoreCnt=st.countTokens();
					vmName=vmName.toLowerCase();
					if (ignoreCnt>0){
						while(st.hasMoreTokens()){
							String tempIgnoredVmName=st.nextToken();
							if (tempIgnoredVmName!=null){
								tempIgnoredVmName=tempIgnoredVmName.toLowerCase().trim();
								if (EgUtilities.isMatch(vmName,tempIgnoredVmName)){
									isTosKip=true;
									break;
								}
							}
						}
					}
				}
			}
			if(isTosKip)
			{
				continue;
			}
			//skipping the vms in the exclude list
			String vmName1 = vmName ;
			ArrayList excludeList=guest.getExcludeVms();
			if (excludeList!=null&&excludeList.size()>0){
				int exSize=excludeList.size();
				for(int c=0;c<exSize;c++){
					String vm=(String)excludeList.get(c);
					if (vm!=null){
						//both are in lowercase for case insensitive check
						if (EgUtilities.isMatch(vmName1.toLowerCase(),vm.toLowerCase())){
							isExcludeThisVm=true;
							break;
						}
					}
				}
			}
			if (isExcludeThisVm == true){
				System.out.println(" [VmHelper] getOsInfo exclude vm contains "+vmName1+"\tso continue ");
				continue;
			}
			// As in getLoggedOnUsers, the user is checked only on the Command path.
			user = guest.getUser();
			cmd=VmCommands.getOsInfoCommand(guest);
			String insideView = guest.getInsideView();
			if (assignValue==0&&(insideView != null && (insideView.equalsIgnoreCase("exe")))){
				if (threads <3){
					threads= 3;
				}
				assignValue = 1;
			}else{ 
				if (assignValue == 0){
					threads = threads*2;
				}
				assignValue = 1;
			}
			if ((insideView.equalsIgnoreCase("wmi")|| insideView.equalsIgnoreCase("tcp")) && guest.isOperatingSystem(0) ){
				//let us handle this case based on vm agent push or not; if vm agent push is enabled, it means we fetch the data from there; otherwise fallback to last code
				//only for windows; as of now.
				if (!VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)){
					// Request pool wait as in getLoggedOnUsers; finished requests are parsed into
					// osInfoParser.
					while (requestList.size() >= threads){	
						for (int x = 0; x < requestList.size(); x++){
							vmRequest = (VmRequestThread)requestList.get(x);
							if (vmRequest.isDone){
								Hashtable hashtable = new Hashtable();
								hashtable.put("vmg", vmRequest.vmg);
								osInfoParser.parse(vmRequest.outResult, hashtable);
								requestList.remove(x--);
							}
							else if (vmRequest.hasToKill()){
								try	{
										vmRequest.interrupt();
								}catch (java.lang.Exception e) {}
								try	{
										Thread.currentThread().sleep(5);
								}catch (InterruptedException e)	{}
								requestList.remove(x--);
							}
						}
						if (requestList.size() < threads)	{
								break;
						}
						try	{
								Thread.currentThread().sleep(300);
						}catch (InterruptedException e)	{}
					}
					String ipAddress=guest.getIpAddress();
					String insideViewCmd=cmd.getCommand();
					vmRequest=new VmRequestThread(ipAddress,EgMainAgent.WmiInsideViewPort,insideViewCmd,guest);
					requestList.add(vmRequest);					
					continue;
				}else{
					//fetching it from aggregator .....
					String command1 = cmd.getCommand().trim().toLowerCase();
					String vmName_temp = guest.getVmName();
					String component =  guest.reportingName;
					ArrayList lines = null;
					String compAndVmName = component+"^#~"+vmName_temp;
					if (VmConstants.isDebugEnabled()){
						System.out.println(guest.reportingName+" [VmHelper] in getOsInfo comp&vmName ="+compAndVmName+"\tcommand ="+command1);
						System.out.println(guest.reportingName+" [VmHelper] in getOsInfo ht_VmAgentOutputUpdatedTime ="+VmgTestBase.ht_VmAgentOutputUpdatedTime);
						System.out.println(guest.reportingName+" [VmHelper] in getOsInfo ht_CommandOutputsFromVmAgent ="+VmgTestBase.ht_CommandOutputsFromVmAgent);
					}
					if (compAndVmName!=null){
						Long l_updateTime=null;
						Hashtable ht_cmdsAndOutputs=null;
						l_updateTime= (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(compAndVmName);
						ht_cmdsAndOutputs=(Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(compAndVmName);
						if (VmConstants.isDebugEnabled()){
							System.out.println(guest.reportingName+" [VmHelper] getOsInfo l_updateTime ="+l_updateTime);
							System.out.println(guest.reportingName+" [VmHelper] getOsInfo ht_cmdsAndOutputs ="+ht_cmdsAndOutputs);
						}
						long lastUpdate=(l_updateTime!=null?l_updateTime.longValue():0);
						long currentDelta=System.currentTimeMillis()-lastUpdate;
						ArrayList cmdOutputList=null;
						//5 mins; 5*60*1000
						if (ht_cmdsAndOutputs!=null && (lastUpdate==0 || currentDelta<=300000)){
							cmdOutputList=(ArrayList)ht_cmdsAndOutputs.get(command1);
						}
						if (cmdOutputList!=null && cmdOutputList.size() >= 2){
							lines = (ArrayList)cmdOutputList.get(0);
						}
					}
					Hashtable hashtable = new Hashtable();
					hashtable.put("vmg", guest);
					osInfoParser.parse(lines,hashtable);
				}
			}else{
				// Command pool wait. A guest without a usable user is skipped only after a slot is
				// free.
				while (list.size() >= threads){
					for (int x=0;x < list.size();x++)	{
						command = (Command)list.get(x);
						if (command.isDone()){
							list.remove(x--);
						}else if (command.hasToKill()){
							command.kill();
							try  {
								 command.interrupt();
							}catch (java.lang.Exception e) {}
							try {
								Thread.currentThread().sleep(5);
							}catch (InterruptedException e) {}
							list.remove(x--);
						}
					}
					if (list.size() < threads)	{
						break;
					}
					try {
						Thread.currentThread().sleep(300);
					} catch (InterruptedException e) {}
				}
				if (user == null || user.length() == 0 || user.equalsIgnoreCase("none"))	{
					continue;
				}
				command = new Command( osInfoParser,cmd,guest);
				list.add(command);
			}
		}
		// Both pools are drained before the parser is read, so every started command or request
		// has finished or been killed.
		while (list.size() > 0){
			for (int i = 0; i < list.size(); i++){
				command = (Command)list.get(i);
				if (command.isDone()){
					list.remove(i--);
				}else if (command.hasToKill()){
					command.kill();
					try {
						command.interrupt();
					}catch (java.lang.Exception e){}
					try {
						Thread.currentThread().sleep(5);
					}catch (InterruptedException e)	{
					}
					list.remove(i--);
				}
			}
			if (list == null || list.size() == 0){
				break;
			}
			try {
				Thread.currentThread().sleep(300);
			}catch (InterruptedException e){
			}
		}
		while (requestList.size() > 0){
			for (int x = 0; x < requestList.size(); x++){
				vmRequest = (VmRequestThread)requestList.get(x);
				if (vmRequest.isDone){
					Hashtable hashtable = new Hashtable();
					hashtable.put("vmg", vmRequest.vmg);
					osInfoParser.parse(vmRequest.outResult, hashtable);
					requestList.remove(x--);
				}else if (vmRequest.hasToKill()){
					try	{
							vmRequest.interrupt();
					}catch (java.lang.Exception e) {}
					try	{
							Thread.currentThread().sleep(5);
					}catch (InterruptedException e)	{}
					requestList.remove(x--);
				}
			}
			if (requestList == null || requestList.size() == 0)	{
				break;
			}
			try	{
					Thread.currentThread().sleep(300);
			}catch (InterruptedException e)	{}
		}		
		// performCache returns the same table, or null when the parser produced none; in that case
		// the attachment loop below sets nothing.
		Hashtable osList=osInfoParser.getOsInfo();
		osList=(Hashtable)performCache(3,osList);
		
		//for non windows virtual machines
		Hashtable ipsinfo= getNonWindowsVmIpaddress(vmGuests);
		
		//START attaching the info into the objects
		int len=vmGuests.size();
		// Runs after the OS table is cached; the address lookup may answer from its own cache
		// under item 5. Only guests with an OS entry are touched. An address replaces the entry's
		// IP field only when it is not "-" and isOperatingSystem(0) is false. Guests without an OS
		// entry keep the info they had.
		for (int c=0;c<len;c++){
			VmGuest vmGuest=(VmGuest)vmGuests.get(c);
			String vmName=vmGuest.getVmName();
			if (osList!=null){
				Object value=osList.get(vmName);
				if (value!=null){
					VmGuestOsInfo nfo=(VmGuestOsInfo)value;
					//from non-windows
					if (!vmGuest.isOperatingSystem(0) && ipsinfo!=null&& ipsinfo.containsKey(vmName)){
						String ipaddr=(String)ipsinfo.get(vmName);
						if (ipaddr!=null&&!ipaddr.equals("-")){
							nfo.setIpAddresses(ipaddr);
						}
					}
					vmGuest.setOsInfo(nfo);
				}
			}
		}//end of for loop
		//END attaching the info into the objects
		return osList;
	}
	/**
	 * Returns the process info table built by VmgProcessInfoParser, without caching. Filtering and
	 * the two pools work as in getOsInfo. The pool floor for an "exe" first guest is 2, and guests
	 * on the Command path have their command rewritten to run GetCpu.
	 */
	public Hashtable getProcessInfo(ArrayList vmGuests)
	{
		if(vmGuests == null || vmGuests.size() == 0){
			return null;
		}
		int size = vmGuests.size();
		int threads = VmInfo.maxVmgThreads;
		ArrayList list = new ArrayList();
		ArrayList requestList = new ArrayList();
		String user="";
		VmGuest guest;
		Command command;
		CommandInfo cmd;
		VmRequestThread vmRequest;
		int assignValue = 0;
		VmgProcessInfoParser processInfoParser = new VmgProcessInfoParser();
		boolean isExcludeThisVm=false;
		// Filters are the same as in the other collectors: NT guests when asked, ignore list
		// without a log line, exclude list with one.
		for (int i = 0; i < size; i++)		{
			isExcludeThisVm=false;
			guest = (VmGuest) vmGuests.get(i);
			//if Non Windows NT , its better to exclude the windows NT machine
			if (guest.isToIgnoreWindowsNt() ){
				String osName=guest.getOs();
				if (osName!=null){
					osName=osName.toLowerCase();
					if (osName.indexOf("winntguest")>=0||osName.equalsIgnoreCase("winntguest")){
						//continue to next vm guest. Neednt have to bother about winnt guest.
						continue;
					}
				}
			}
			//skipping the vms in ignore list (inside view special case) or in custom check by attributes
			boolean isTosKip=false;
			String vmName=guest.getVmName();
			String guestIgnoreVmList=guest.getIgnoreVms();
			if (guestIgnoreVmList!=null && guestIgnoreVmList.length()>0){
				if(!guestIgnoreVmList.equalsIgnoreCase("none")){
					StringTokenizer st=new StringTokenizer(guestIgnoreVmList,",");
					int ignoreCnt=st.countTokens();
					vmName=vmName.toLowerCase();
					if (ignoreCnt>0){
						while(st.hasMoreTokens()){
							String tempIgnoredVmName=st.nextToken();
							if (tempIgnoredVmName!=null){
								tempIgnoredVmName=tempIgnoredVmName.toLowerCase().trim();
								if (EgUtilities.isMatch(vmName,tempIgnoredVmName)){
									isTosKip=true;
									break;
								}
							}
						}
					}
				}
			}
			if(isTosKip)
			{
				continue;
			}
			//skipping the vms in the exclude list
			String vmName1 = vmName;
			ArrayList excludeList=guest.getExcludeVms();
			if (excludeList!=null&&excludeList.size()>0){
				int exSize=excludeList.size();
				for(int c=0;c<exSize;c++){
					String vm=(String)excludeList.get(c);
					if (vm!=null){
						if (EgUtilities.isMatch(vmName1.toLowerCase(),vm.toLowerCase())){
							isExcludeThisVm=true;
							break;
						}
					}
				}
			}
			if (isExcludeThisVm == true){
				System.out.println(" [VmHelper] getProcessInfo exclude vm contains "+vmName1+"\tso continue ");
				continue;
			}
			user = guest.getUser();
			cmd=VmCommands.getGetCpuCommand(guest);
			String insideView = guest.getInsideView();
			if (assignValue==0&&(insideView != null && (insideView.equalsIgnoreCase("exe"))))
			{
				// The floor here is 2, against 3 in getLoggedOnUsers and getOsInfo. For example,
				// maxVmgThreads 1 gives 2 whether the first guest uses "exe" or the size is
				// doubled.
				if (threads <2){
					threads= 2;
				}				
				assignValue = 1;
			}
			else
			{ 
				if (assignValue == 0){
					threads = threads*2;
				}
				assignValue = 1;
			}
			if ((insideView.equalsIgnoreCase("wmi")|| insideView.equalsIgnoreCase("tcp")) && guest.isOperatingSystem(0) ){
				//let us handle this case based on vm agent push or not; if vm agent push is enabled, it means we fetch the data from there; otherwise fallback to last code
				//only for windows; as of now.
				if (!VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)){
				// Request pool wait; finished requests are parsed into processInfoParser.
				while (requestList.size() >= threads)
				{	
					for (int x = 0; x < requestList.size(); x++)
					{
						vmRequest = (VmRequestThread)requestList.get(x);
						if (vmRequest.isDone)
						{
							Hashtable hashtable = new Hashtable();
							hashtable.put("vmg", vmRequest.vmg);
							processInfoParser.parse(vmRequest.outResult, hashtable);
							requestList.remove(x--);
						}
						else if (vmRequest.hasToKill())
						{
							try	{
									vmRequest.interrupt();
							}catch (java.lang.Exception e) {}
							try	{
									Thread.currentThread().sleep(5);
							}catch (InterruptedException e)	{}
							requestList.remove(x--);
						}
					}
					if (requestList.size() < threads)	{
							break;
					}
					try	{
							Thread.currentThread().sleep(300);
					}catch (InterruptedException e)	{}
				}
				String ipAddress=guest.getIpAddress();
				String insideViewCmd=cmd.getCommand();
				vmRequest=new VmRequestThread(ipAddress,EgMainAgent.WmiInsideViewPort,insideViewCmd,guest);
				requestList.add(vmRequest);					
				continue;
				
			}else{
				//fetching it from aggregator .....
				String command1 = cmd.getCommand().trim().toLowerCase();
				String vmName_temp = guest.getVmName();
				String component =  guest.reportingName;
				ArrayList lines = null;
				String compAndVmName = component+"^#~"+vmName_temp;
				if (VmConstants.isDebugEnabled()){
					System.out.println(guest.reportingName+" [VmHelper] in getProcessInfo comp&vmName ="+compAndVmName+"\tcommand ="+command1);
					System.out.println(guest.reportingName+" [VmHelper] in getProcessInfo ht_VmAgentOutputUpdatedTime ="+VmgTestBase.ht_VmAgentOutputUpdatedTime);
					System.out.println(guest.reportingName+" [VmHelper] in getProcessInfo ht_CommandOutputsFromVmAgent ="+VmgTestBase.ht_CommandOutputsFromVmAgent);
				}
				if (compAndVmName!=null){
					Long l_updateTime=null;
					Hashtable ht_cmdsAndOutputs=null;
					l_updateTime= (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(compAndVmName);
					ht_cmdsAndOutputs=(Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(compAndVmName);
					if (VmConstants.isDebugEnabled()){
						System.out.println(guest.reportingName+" [VmHelper] getProcessInfo l_updateTime ="+l_updateTime);
						System.out.println(guest.reportingName+" [VmHelper] getProcessInfo ht_cmdsAndOutputs ="+ht_cmdsAndOutputs);
					}
					long lastUpdate=(l_updateTime!=null?l_updateTime.longValue():0);
					long currentDelta=System.currentTimeMillis()-lastUpdate;
					ArrayList cmdOutputList=null;
					//5 mins; 5*60*1000
					if (ht_cmdsAndOutputs!=null && (lastUpdate==0 || currentDelta<=300000)){
						cmdOutputList=(ArrayList)ht_cmdsAndOutputs.get(command1);
					}
					if (cmdOutputList!=null && cmdOutputList.size() >= 2){
						lines = (ArrayList)cmdOutputList.get(0);
					}
				}
				Hashtable hashtable = new Hashtable();
				hashtable.put("vmg", guest);
				processInfoParser.parse(lines,hashtable);
				}
			}
			else
			{
				while (list.size() >= threads)
				{
					for (int x=0;x < list.size();x++)
					{
						command = (Command)list.get(x);
						if (command.isDone())
						{
							list.remove(x--);
						}
						else if (command.hasToKill())
						{
							command.kill();
							try
							{
								command.interrupt();
							}
							catch (java.lang.Exception e)
							{
							}
							try
							{
								Thread.currentThread().sleep(5);
							}
							catch (InterruptedException e)
							{
							}
							list.remove(x--);
						}
					}
					if (list.size() < threads)
					{
						break;
					}
					try
					{
						Thread.currentThread().sleep(300);
					}
					catch (InterruptedException e)
					{
					}
				}
				if (user == null || user.length() == 0 || user.equalsIgnoreCase("none"))
				{
					continue;
				}
				// On the Command path only, the command text and file name are set to GetCpu and
				// GetCpu.exe, and checkAvailability(true) is called before the Command is built.
				cmd.setCommand("GetCpu");
				cmd.setCommandFileName("GetCpu.exe");
				cmd.checkAvailability(true);
				command = new Command( processInfoParser,cmd,guest);
				list.add(command);
			}
		}
			//at last kill the processes
		while (list.size() > 0)
		{
			// Drains the Command pool, killing commands that hasToKill reports.
			for (int i = 0; i < list.size(); i++) {
				command = (Command)list.get(i);
				if (command.isDone())
				{
					list.remove(i--);
				}
				else if (command.hasToKill())
				{
					command.kill();
					try
					{
						command.interrupt();
					}
					catch (java.lang.Exception e)
					{
					}
					try
					{
						Thread.currentThread().sleep(5);
					}
					catch (InterruptedException e)
					{
					}
					list.remove(i--);
				}
			}
			if (list == null || list.size() == 0){
				break;
			}
			try{
				Thread.currentThread().sleep(300);
			}catch (InterruptedException e){
			}
		}
		//at last, for requests not removed from the request list
		while (requestList.size() > 0){
			for (int x = 0; x < requestList.size(); x++){
				vmRequest = (VmRequestThread)requestList.get(x);
				if (vmRequest.isDone){
					Hashtable hashtable = new Hashtable();
					hashtable.put("vmg", vmRequest.vmg);
					processInfoParser.parse(vmRequest.outResult, hashtable);
					requestList.remove(x--);
				}else if (vmRequest.hasToKill()){
					try	{
							vmRequest.interrupt();
					}catch (java.lang.Exception e) {}
					try	{
							Thread.currentThread().sleep(5);
					}catch (InterruptedException e)	{}
					requestList.remove(x--);
				}
			}
			if (requestList == null || requestList.size() == 0)	{
				break;
			}
			try	{
					Thread.currentThread().sleep(300);
			}catch (InterruptedException e)	{}
		}
		// Guests whose request was killed for timeout add nothing to the parser.
		return processInfoParser.getProcessInfo();
	}
	/**
	 * Keeps, in the cached list's order, the guests from getAllVmGuests whose VM name is in
	 * vmNames. ArrayList.contains compares with equals, so the match is case-sensitive. Returns
	 * null when there is no guest list, and an empty list when nothing matches.
	 */
	public ArrayList getVmGuestsByVmNames(ESXInfo aEsxInfo,ArrayList vmNames)
	{
		ArrayList registeredVmGuests=getAllVmGuests(aEsxInfo);
		if (registeredVmGuests==null) return null;
		ArrayList vmGuests = new ArrayList();
		VmGuest aVmGuest=null;
		int size = registeredVmGuests.size();
		for (int i = 0; i < size; i++)
		{
			aVmGuest=(VmGuest)registeredVmGuests.get(i);
			if (aVmGuest==null) continue;
			String vmGuestName = aVmGuest.getVmName();
			if (vmNames.contains(vmGuestName))
				vmGuests.add(aVmGuest);
		}
		return vmGuests;
	}
	/**
	 * Runs cmd on one named guest through the multi-guest form and returns that guest's lines from
	 * the output table. It returns null, with a log line, when there is no table; when the table
	 * has no entry for the guest it logs and returns that null entry.
	 */
	public ArrayList getCommandOutput(ESXInfo aEsxInfo,String vmGuestName, CommandInfo cmd)
	{
		if (vmGuestName == null) return null;
		ArrayList vmGuestNames = new ArrayList();
		vmGuestNames.add(vmGuestName);
		Hashtable output = getCommandOutput(aEsxInfo,vmGuestNames, cmd);
		if (output == null)
		{
			System.out.println("[VmHelper][getCommandOutput] output is null for vmGuestNames=" +vmGuestNames);
			return null;
		}
		ArrayList al = (ArrayList)output.get(vmGuestName);
		if (al == null)	{
			System.out.println("[VmHelper][getCommandOutput] no output for "+vmGuestName);
		}
		return al;
	}
	/**
	 * Single-guest form without ESXInfo; with a null ESXInfo the Win32 check below never runs.
	 */
	public ArrayList getCommandOutput(VmGuest guest, CommandInfo cmd)
	{
		return getCommandOutput(null,guest, cmd);
	}
	/**
	 * Runs cmd on one guest and waits for it, returning its lines or null. A guest whose user is
	 * null, empty or "none" is not run. The wait polls with a delay that doubles from 50 ms up to
	 * a cap of 1000 ms (50, 100, 200, 400, 800, 1000, 1000 and so on) and kills the command as
	 * soon as hasToKill reports so.
	 */
	public ArrayList getCommandOutput(ESXInfo aEsxInfo,VmGuest guest, CommandInfo cmd)
	{
		CommandOutput cmdOutput=new CommandOutput();
		String user = guest.getUser();
		if (user == null || user.length() == 0 || user.equalsIgnoreCase("none"))
		{
			return null;
		}
		// The guest's lines arrive in cmdOutput, keyed by VM name, which is read after the wait.
		Command command1 = new Command(cmdOutput, cmd, guest);
		long timeDelay=50;
		while (!command1.isDone())
		{
			try
			{
				Thread.currentThread().sleep(timeDelay);
			}
			catch (InterruptedException e)
			{
			}
			if (command1.hasToKill())
			{
				command1.kill();
				try
				{
					command1.interrupt();
				}
				catch (java.lang.Exception e)
				{
				}
				try
				{
					Thread.currentThread().sleep(10);
				}
				catch (InterruptedException e)
				{
				}
				// After a kill the loop ends without waiting for isDone, and whatever cmdOutput
				// holds by then is used.
				break;
			}
			else{
				timeDelay=timeDelay*2;
				if (timeDelay>1000) timeDelay=1000;
			}
		}
		Hashtable ht_out=cmdOutput.getOutput();
		String guestVmName=guest.getVmName();
		boolean isCpuCmd=false;
		// When no output came back and the ESXInfo reports get64agent, the guest's error lines are
		// checked for Win32 format messages, and setUseWin32 records the result, true or false.
		if (aEsxInfo!=null) isCpuCmd=aEsxInfo.get64agent();
		if (ht_out==null||ht_out.size()==0){
			ArrayList erroutOut=(ArrayList)cmdOutput.getErroutput().get(guestVmName);
			if(isCpuCmd && erroutOut!=null&&erroutOut.size()>0){
				boolean isWin32=findWin32Errors(erroutOut);
				guest.setUseWin32(isWin32);
			}
		}
		if (ht_out==null) return null;
		return (ArrayList)ht_out.get(guestVmName);
	}
	/**
	 * Returns true when any error line contains one of four Windows messages about an executable
	 * built for another machine type or Windows version. Returns false for a null or empty list.
	 */
	private boolean findWin32Errors(ArrayList list)
	{
		boolean isWin32Error=false;
		if (list==null) return isWin32Error;
		int size=list.size();
		if (size==0) return isWin32Error;
		for(int i=0;i<size;i++){
			String errorMsg=(String)list.get(i);
			if (errorMsg.indexOf("is not a valid Win32")>=0||
				errorMsg.indexOf("but is for a machine type other than")>=0||
				errorMsg.indexOf("is not compatible with the version of Windows")>=0||
				errorMsg.indexOf("Check your computer's system information to see whether you need")>=0){
				isWin32Error=true;
				break;
			}
		}
		return isWin32Error;
	}
	/**
	 * Replaces every occurrence of key with replacement, scanning left to right without rescanning
	 * inserted text. For example, ("a-b-c", "-", "+") appends "a+" and leaves "b-c", then appends
	 * "b+" and leaves "c", then appends "c", giving "a+b+c". A string ending in key adds nothing
	 * after the last replacement.
	 */
	public static String replaceAll(String original,String key, String replacement)
	{
		StringBuffer sb=new StringBuffer();
		while (original.indexOf(key) > -1) {
			 sb.append(original.substring(0, original.indexOf(key)) + replacement);
			 original = original.substring(original.indexOf(key) + key.length(), original.length());
		}
		if (original.length() > 0) {
			 sb.append(original);
		}
		return sb.toString();
	}
	/**
	 * Runs cmd on each named guest with the same two pools and pushed-output lookup as the
	 * collectors, but without the NT, ignore and exclude filters. Returns the CommandOutput table
	 * keyed by VM name. The pool floor for an "exe" first guest is 2.
	 */
	public Hashtable getCommandOutput(ESXInfo aEsxInfo,ArrayList vmGuestNames, CommandInfo cmd)
	{
		ArrayList vmGuests =  getVmGuestsByVmNames(aEsxInfo,vmGuestNames);
		if(VmConstants.isDebugEnabled()){
			System.out.println("[VmHelper][getCommandOutput]vmGuests="+vmGuests);
		}
		if(vmGuests == null || vmGuests.size() == 0)
			return null;
		int size = vmGuests.size();
		int threads = VmInfo.maxVmgThreads;
		ArrayList list = new ArrayList();
		ArrayList requestList = new ArrayList();
		String user="";
		VmGuest guest;
		Command command;
		CommandInfo cmd1;
		VmRequestThread vmRequest;
		int assignValue = 0;
		CommandOutput useOutput = new CommandOutput();
		for (int i = 0; i < size; i++)
		{
			guest = (VmGuest) vmGuests.get(i);
			user = guest.getUser();
			// The same CommandInfo is used for every guest.
			cmd1 = cmd ;
			String insideView = guest.getInsideView();
			if (assignValue==0&&(insideView != null && (insideView.equalsIgnoreCase("exe"))))
			{
				 if (threads <2){
					 threads=2;
				 }					
				assignValue = 1;
			}
			else
			{
				if (assignValue == 0){
					threads = threads*2;
				}
				assignValue = 1;
			}
			if ((insideView.equalsIgnoreCase("wmi")|| insideView.equalsIgnoreCase("tcp")) && guest.isOperatingSystem(0) ){
				//let us handle this case based on vm agent push or not; if vm agent push is enabled, it means we fetch the data from there; otherwise fallback to last code
				if (!VmgTestBase.ht_HypervisorsVmagentPush.containsKey(guest.reportingName)){
					while (requestList.size() >= threads){	
						for (int x = 0; x < requestList.size(); x++){
							vmRequest = (VmRequestThread)requestList.get(x);
							if (vmRequest.isDone){
								Hashtable hashtable = new Hashtable();
								hashtable.put("vmg", vmRequest.vmg);
								// Finished requests feed the shared CommandOutput, as Commands do
								// below.
								useOutput.parse(vmRequest.outResult, hashtable);
								requestList.remove(x--);
							}
							else if (vmRequest.hasToKill()){
								try	{
										vmRequest.interrupt();
								}catch (java.lang.Exception e) {}
								try	{
										Thread.currentThread().sleep(5);
								}catch (InterruptedException e)	{}
								requestList.remove(x--);
							}
						}
						if (requestList.size() < threads)	{
								break;
						}
						try	{
								Thread.currentThread().sleep(300);
						}catch (InterruptedException e)	{}
					}
					String ipAddress=guest.getIpAddress();
					String insideViewCmd=cmd1.getCommand();
					vmRequest=new VmRequestThread(ipAddress,EgMainAgent.WmiInsideViewPort,insideViewCmd,guest);
					requestList.add(vmRequest);					
					continue;
				}else{
					//fetching it from aggregator .....
					String command1_temp = cmd1.getCommand().trim().toLowerCase();
					String vmName_temp = guest.getVmName();
					String component =  guest.reportingName;
					ArrayList lines = null;
					String compAndVmName = component+"^#~"+vmName_temp;
					if (VmConstants.isDebugEnabled()){
						System.out.println(guest.reportingName+" [VmHelper] in getCommandOutput comp&vmName ="+compAndVmName+"\tcommand ="+command1_temp);
						System.out.println(guest.reportingName+" [VmHelper] in getCommandOutput ht_VmAgentOutputUpdatedTime ="+VmgTestBase.ht_VmAgentOutputUpdatedTime);
						System.out.println(guest.reportingName+" [VmHelper] in getCommandOutput ht_CommandOutputsFromVmAgent ="+VmgTestBase.ht_CommandOutputsFromVmAgent);
					}
					if (compAndVmName!=null){
						Long l_updateTime=null;
						Hashtable ht_cmdsAndOutputs=null;
						l_updateTime= (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(compAndVmName);
						ht_cmdsAndOutputs=(Hashtable)VmgTestBase.ht_CommandOutputsFromVmAgent.get(compAndVmName);
						if (VmConstants.isDebugEnabled()){
							System.out.println(guest.reportingName+" [VmHelper] getCommandOutput l_updateTime ="+l_updateTime);
							System.out.println(guest.reportingName+" [VmHelper] getCommandOutput ht_cmdsAndOutputs ="+ht_cmdsAndOutputs);
						}
						long lastUpdate=(l_updateTime!=null?l_updateTime.longValue():0);
						long currentDelta=System.currentTimeMillis()-lastUpdate;
						ArrayList cmdOutputList=null;
						//5 mins; 5*60*1000
						if (ht_cmdsAndOutputs!=null && (lastUpdate==0 || currentDelta<=300000)){
							cmdOutputList=(ArrayList)ht_cmdsAndOutputs.get(command1_temp);
						}
						if (cmdOutputList!=null && cmdOutputList.size() >= 2){
							lines = (ArrayList)cmdOutputList.get(0);
						}
					}
					Hashtable hashtable = new Hashtable();
					hashtable.put("vmg", guest);
					useOutput.parse(lines,hashtable);
				}
			}
			else
			{
				while (list.size() >= threads)
				{
					for (int x=0;x < list.size();x++)
					{
						command = (Command)list.get(x);
						if (command.isDone())
						{
							list.remove(x--);
						}
						else if (command.hasToKill())
						{
							command.kill();
							try
							{
								command.interrupt();
							}
							catch (java.lang.Exception e)
							{
							}
							try
							{
								Thread.currentThread().sleep(5);
							}
							catch (InterruptedException e)
							{
							}
							list.remove(x--);
						}
					}
					if (list.size() < threads)
					{
						break;
					}
					try
					{
						Thread.currentThread().sleep(300);
					}
					catch (InterruptedException e)
					{
					}
				}
				if (user == null || user.length() == 0 || user.equalsIgnoreCase("none")){
					continue;
				}
				// Every Command shares useOutput, so all guests' lines land in one table.
				command = new Command( useOutput,cmd1,guest);
				list.add(command);
			}
		}
		// Drains the Command pool, then the request pool, before the table is read.
		while (list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				command = (Command)list.get(i);
				if (command.isDone()){
					list.remove(i--);
				}else if (command.hasToKill()){
					command.kill();
					try{
						command.interrupt();
					}
					catch (java.lang.Exception e)
					{
					}
					try {
						Thread.currentThread().sleep(5);
					}
					catch (InterruptedException e){
					}
					list.remove(i--);
				}
			}
			if (list == null || list.size() == 0){
				break;
			}
			try{
				Thread.currentThread().sleep(300);
			}
			catch (InterruptedException e)
			{
			}
		}
		//at last, for requests not removed from the request list
		while (requestList.size() > 0){
			for (int x = 0; x < requestList.size(); x++){
				vmRequest = (VmRequestThread)requestList.get(x);
				if (vmRequest.isDone){
					Hashtable hashtable = new Hashtable();
					hashtable.put("vmg", vmRequest.vmg);
					useOutput.parse(vmRequest.outResult, hashtable);
					requestList.remove(x--);
				}else if (vmRequest.hasToKill()){
					try	{
							vmRequest.interrupt();
					}catch (java.lang.Exception e) {}
					try	{
							Thread.currentThread().sleep(5);
					}catch (InterruptedException e)	{}
					requestList.remove(x--);
				}
			}
			if (requestList == null || requestList.size() == 0)	{
				break;
			}
			try	{
					Thread.currentThread().sleep(300);
			}catch (InterruptedException e)	{}
		}
		return useOutput.getOutput();
	}
	public boolean installEgTools(ESXInfo aEsxInfo)
	{
		ArrayList vmGuests = getAllVmGuests(aEsxInfo);
		if(vmGuests == null) return false;
		int size = vmGuests.size();
		VmGuest guest =  null;
		ArrayList ipAddresses = new ArrayList();
		for (int i = 0; i < size; i++)
		{
			guest = (VmGuest)vmGuests.get(i);
		}
		return true;
	}
	/**
	 * Picks the folder from the guest's OS checks only.
	 */
	public String getLocalDirectory(VmGuest vmGuest)
	{
		return getLocalDirectory(vmGuest,false);
	}
	/**
	 * Returns the folder under libDirectory that holds the files to copy: win when isTowin is set
	 * or isOperatingSystem(0) holds, otherwise linux for 1, sunos for 2, and a fixed path for
	 * anything else. copyFile passes isTowin as true.
	 */
	public String getLocalDirectory(VmGuest vmGuest,boolean isTowin)
	{
		String dir = "";
		String osName = "";
		VmGuestOsInfo vmGuestOsInfo = vmGuest.getOsInfo();
		if(vmGuestOsInfo != null){
			osName = vmGuestOsInfo.getOsName();
		}
		if(isTowin || vmGuest.isOperatingSystem(0)){
			dir = libDirectory + "/vmgfiles/win";
		}else if(vmGuest.isOperatingSystem(1)){
			dir = libDirectory + "/vmgfiles/linux";
		}else if(vmGuest.isOperatingSystem(2)){
			dir = libDirectory + "/vmgfiles/sunos";
		}else{
			dir = "/opt/egurkha/lib/vmgfiles";
		}
		return dir;
	}	
	/**
	 * Copies the command's file, plus companion files chosen by its name, to the guest's ADMIN$
	 * share by starting a separate JVM that runs SmbCopy. Returns true only when the last copy run
	 * reports output with an empty error list. Nothing is copied when
	 * EgMainAgent.isToCopyInsideViewExeToVms is off or the guest has no usable user.
	 */
	public boolean copyFile(CommandInfo cmd, VmGuest vmGuest,boolean copyAll)
	{
		if(!EgMainAgent.isToCopyInsideViewExeToVms){
			System.out.println("[VmHelper] isToCopyInsideViewExeToVms flag value is "+EgMainAgent.isToCopyInsideViewExeToVms+
							" so dont copy the files");
			return false;
		}
		// getJavaCmd returns "java" with options and a trailing space, so putting install/jre/bin/
		// in front gives the launcher path followed directly by "-cp".
		String javaLocation=getJavaCmd();
		String localDir = getLocalDirectory(vmGuest,true);
		String user = vmGuest.getUser();
		if (user == null || user.length() == 0 || user.equalsIgnoreCase("none")){
			return false;
		}
		String installLoc = EgInstallInfo.getInstallDir();
		javaLocation=installLoc+"/jre/bin/"+javaLocation;
		// Classpath separator for the launched JVM: ':' normally, ';' when the agent runs on
		// Windows.
		char separatorChar=':';
		if (isWindows) separatorChar=';';
				
		ArrayList output=null;
		// In combined-exec mode, IPs listed in Command.copyFailedTargets are refused, and a
		// request to copy everything is handed to copyAllCommands.
		if(EgMainAgent.isVmCombinedExec){
			if (Command.copyFailedTargets!=null && Command.copyFailedTargets.containsKey(vmGuest.getIpAddress())){
				//do not process, 
				System.out.println("[VmHelper] Dont Copy for this ip "+vmGuest.getIpAddress());
				return false;
			}
			if (copyAll){
				return copyAllCommands(vmGuest,installLoc,separatorChar+"",localDir);
			}
		}
		// Five session-related tools have separate builds. For a guest whose OS arch contains "64"
		// they are taken from the vmg64 subfolder. With no known arch (null or "-") the copy is
		// refused, and any other arch uses the plain folder.
		String strArch=null;
		String cmdNmae = cmd.getCommandFileName();
		if (vmGuest.getOsInfo()!=null){
			//collecting the architecture 32/64
			strArch=vmGuest.getOsInfo().getOsArch();
		}
		if(cmdNmae!=null && strArch!=null && (cmdNmae.equalsIgnoreCase("VmgBlastTest.exe") || cmdNmae.equalsIgnoreCase("HorizonViewClientDetails.exe") || cmdNmae.equalsIgnoreCase("VmgICASessionTest.exe") || cmdNmae.equalsIgnoreCase("VmgPCoIPSession.exe") || cmdNmae.equalsIgnoreCase("VmgCtxProfileMgmt.exe")) && strArch.indexOf("64") >-1 )
		{
			//use 64 bit agent
			localDir +="/vmg64";
			System.out.println("[vmhelper] strArch for vmname "+vmGuest.getVmName()+" arch "+strArch);
			System.out.println("[vmhelper][Modified directory]"+localDir);
		}
		else if((strArch==null || strArch.equals("-")) && cmdNmae != null &&
		(cmdNmae.equalsIgnoreCase("VmgBlastTest.exe") || cmdNmae.equalsIgnoreCase("HorizonViewClientDetails.exe") ||
		cmdNmae.equalsIgnoreCase("VmgICASessionTest.exe") || cmdNmae.equalsIgnoreCase("VmgPCoIPSession.exe") || cmdNmae.equalsIgnoreCase("VmgCtxProfileMgmt.exe")) )
		{
			System.out.println("[vmhelper] strArch is null or - for vmname "+vmGuest.getVmName()+" arch "+strArch);
			return false;
		}
		// SmbCopy arguments in order: quoted domain, quoted user, an empty quoted string in the
		// password position, the IP, the share ADMIN$, the quoted literal eg, the quoted local
		// folder and the quoted file name. The password is passed in the EG_SMBCOPY_PASSWORD
		// environment variable as returned by EgCrypt.oldencrypt.
		String copyCmd =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
										"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
										separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
										"/lib/eg_util.jar"+separatorChar+installLoc+
										"/lib/samba.jar unnamed.SmbCopy "+
										"\""+vmGuest.getDomain()+"\""+" "+
										"\""+vmGuest.getUser()+"\""+" "+
										"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
										vmGuest.getIpAddress()+" ADMIN$"+" "+
										"\"eg\""+" "+
										"\""+localDir+"\""+" "+
										"\""+cmd.getCommandFileName()+"\"";
		EgUtilities utils=EgUtilities.createInstance();
		System.out.println("**** [VmHelper] Copy Command is "+copyCmd);
		// When the run succeeds, the result list holds stdout at index 0 and stderr at index 1;
		// the end of this method reads it that way.
		output = utils.getExecOutputLinesForUnix(copyCmd, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
		System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd);

		// Companion files for names other than BrowserUtil.exe: UserIdleTime.exe is copied again
		// and RunCmdInSession.exe added; VmgApplicationTest.exe and TSClientUserNames.exe are
		// copied again with their .config files; other names add nothing. Names containing
		// BrowserUtil.exe add ProcessStarter.exe, two DLLs, ProcessStarter.exe.config and
		// BrowserUtil.exe.config.
		if (!((cmd.getCommandFileName()).equalsIgnoreCase("BrowserUtil.exe")) && (cmd.getCommandFileName()).indexOf("BrowserUtil.exe")<=-1 ){
			if ((cmd.getCommandFileName()).equalsIgnoreCase("UserIdleTime.exe") || (cmd.getCommandFileName()).indexOf("UserIdleTime.exe")>-1){
				String copyCmd1 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"UserIdleTime.exe"+"\"";
				System.out.println("**** [VmHelper]Copy Command is "+copyCmd1);
				output = utils.getExecOutputLinesForUnix(copyCmd1, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd1);
				copyCmd =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"RunCmdInSession.exe"+"\"";
				System.out.println("**** [VmHelper]Copy Command is "+copyCmd);
				output = utils.getExecOutputLinesForUnix(copyCmd, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd);
			}else if ((cmd.getCommandFileName()).equalsIgnoreCase("VmgApplicationTest.exe") || (cmd.getCommandFileName()).indexOf("VmgApplicationTest.exe")>-1 ){
				String copyCmd1 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"VmgApplicationTest.exe"+"\"";
				System.out.println("**** [VmHelper]Copy Command is "+copyCmd1);
				output = utils.getExecOutputLinesForUnix(copyCmd1, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd1);
				copyCmd =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"VmgApplicationTest.exe.config"+"\"";
				System.out.println("**** [VmHelper]Copy Command is "+copyCmd);
				output = utils.getExecOutputLinesForUnix(copyCmd, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd);
			}else if ((cmd.getCommandFileName()).equalsIgnoreCase("TSClientUserNames.exe") || (cmd.getCommandFileName()).indexOf("TSClientUserNames.exe")>-1 ){
				String copyCmd1 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"TSClientUserNames.exe"+"\"";
				System.out.println("**** [VmHelper]Copy Command is "+copyCmd1);
				output = utils.getExecOutputLinesForUnix(copyCmd1, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd1);
				copyCmd =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"TSClientUserNames.exe.config"+"\"";
				System.out.println("**** [VmHelper]Copy Command is "+copyCmd);
				output = utils.getExecOutputLinesForUnix(copyCmd, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd);
			}
		}else{
				String copyCmd1 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"ProcessStarter.exe"+"\"";
				System.out.println("**** [VmHelper] Copy Command is "+copyCmd1);
				output = utils.getExecOutputLinesForUnix(copyCmd1, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd1);
				
				String copyCmd2 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"Microsoft.mshtml.dll"+"\"";
				System.out.println("**** [VmHelper] Copy Command is "+copyCmd2);
				output = utils.getExecOutputLinesForUnix(copyCmd2, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd2);
				
				String copyCmd4 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"Interop.UIAutomationCore.dll"+"\"";
				System.out.println("**** [VmHelper] Copy Command is "+copyCmd4);
				output = utils.getExecOutputLinesForUnix(copyCmd4, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd4);
				
				String copyCmd3 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"ProcessStarter.exe.config"+"\"";
				System.out.println("**** [VmHelper] Copy Command is "+copyCmd3);
				output = utils.getExecOutputLinesForUnix(copyCmd3, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd3);
				
				copyCmd =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"BrowserUtil.exe.config"+"\"";
				System.out.println("**** [VmHelper] Copy Command is "+copyCmd);
				output = utils.getExecOutputLinesForUnix(copyCmd, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
				System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd);
		}
			// output holds the result of the last copy run above, so a failed earlier companion
			// copy does not change the return value. A null result, or one without both the stdout
			// and stderr lists, counts as failure.
			if(output == null || output.size() < 2){
				if (VmConstants.isDebugEnabled()){
					System.out.println("[VmHelper][copyFile]command= SmbClient.put ("+vmGuest.getDomain()+" "
						+vmGuest.getUser()+" "+
						vmGuest.getIpAddress()+" ADMIN$ "+localDir+" "+cmd.getCommandFileName()+" "+
						"eg");
				}
			}
			else{
				// Any stderr line means failure; stdout is not inspected.
				ArrayList innerOut=(ArrayList)output.get(0);				
				ArrayList innerError=(ArrayList)output.get(1);				
				if (innerError!=null && innerError.size() != 0){
					return false;
				}
				String cmdName=cmd.getCommandFileName().toLowerCase();
				// In combined-exec mode a successful eg_osinfo copy also copies
				// GuestPerformance.vbs, and the result of that extra copy is not checked.
				if(EgMainAgent.isVmCombinedExec && (cmdName.equalsIgnoreCase("eg_osinfo.exe") || cmdName.indexOf("eg_osinfo")>-1))
				{
					String copyCmd1 =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separatorChar+installLoc+"/lib/dnsjava.jar"+separatorChar+installLoc+
												"/agent/lib/smbj.jar"+separatorChar+installLoc+"/lib/Azure/slf4j-api.jar"+separatorChar+installLoc+"/agent/lib/mbassador.jar"+
												separatorChar+installLoc+"/lib/bouncycastle.jar"+separatorChar+installLoc+"/lib/bcpkix.jar"+separatorChar+installLoc+
												"/lib/eg_util.jar"+separatorChar+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+localDir+"\""+" "+
												"\""+"GuestPerformance.vbs"+"\"";
					System.out.println("**** [VmHelper] Copy Command is "+copyCmd1);
					output = utils.getExecOutputLinesForUnix(copyCmd1, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
					System.out.println("[VmHelper] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd);
				}
				return true;
			}		
		return false;
	}

	/**
	 * Copies every file in realCmd to the guest but skips a file that reached the same IP less
	 * than copyCmdTimeCheck ago. A file never copied has time 0 and is copied. Returns false at
	 * the first copy with a non-empty stderr list, leaving that file and the rest unstamped so the
	 * next call tries them. A null or short result is not treated as failure and stamps the file.
	 */
	private boolean copyAllCommands(VmGuest vmGuest,String installLoc,String separator,String localDir)
	{
		String javaLocation=installLoc+"/jre/bin/"+getJavaCmd();
		boolean retVal=true;
		long d1=System.currentTimeMillis();
		ArrayList output=null;
		String ip=vmGuest.getIpAddress();
		String commandFile="";
		Long tempCopyTime;
		long tempDiff=0;
		String copyCmd="";
		String locDir=localDir;
		String strArch=null;
		//collecting the architecture 32/64
		if (vmGuest.getOsInfo()!=null)
			strArch=vmGuest.getOsInfo().getOsArch();
		
		for (int c=0;c<realCmd.length;c++){
			commandFile=realCmd[c];
			tempCopyTime=(Long)copyCmdTimeHash.get(ip+":"+commandFile);
			tempDiff=0;
			if(tempCopyTime!=null) tempDiff=tempCopyTime.longValue();
			// For example, a file stamped at time T is skipped on a call at T + copyCmdTimeCheck -
			// 1 and copied again from T + copyCmdTimeCheck on.
			if ((d1-tempDiff)<copyCmdTimeCheck) continue;
			if((commandFile.equalsIgnoreCase("VmgBlastTest.exe") || commandFile.equalsIgnoreCase("HorizonViewClientDetails.exe") ||
			commandFile.equalsIgnoreCase("VmgICASessionTest.exe") || commandFile.equalsIgnoreCase("VmgPCoIPSession.exe") ||
			commandFile.equalsIgnoreCase("VmgCtxProfileMgmt.exe")) && strArch.indexOf("64") >-1 ){
				locDir=localDir+"/vmg64";
			}else{
				locDir=localDir;
			}
			copyCmd =javaLocation+"-cp "+installLoc+"/lib/eg_agent.jar"+separator+installLoc+"/lib/dnsjava.jar"+separator+installLoc+
												"/agent/lib/smbj.jar"+separator+installLoc+"/lib/Azure/slf4j-api.jar"+separator+installLoc+"/agent/lib/mbassador.jar"+
												separator+installLoc+"/lib/bouncycastle.jar"+separator+installLoc+"/lib/bcpkix.jar"+separator+installLoc+
												"/lib/eg_util.jar"+separator+installLoc+
												"/lib/samba.jar unnamed.SmbCopy "+
												"\""+vmGuest.getDomain()+"\""+" "+
												"\""+vmGuest.getUser()+"\""+" "+
												"\"\""+" "+ // the password goes in EG_SMBCOPY_PASSWORD
												vmGuest.getIpAddress()+" ADMIN$"+" "+
												"\"eg\""+" "+
												"\""+locDir+"\""+" "+
												"\""+commandFile+"\"";

			EgUtilities utils=EgUtilities.createInstance();
			System.out.println("**** [VmHelper] [AllCommands] Copy Command is "+copyCmd);
			// Each file needs its own JVM start; the password travels in the environment as in
			// copyFile.
			output = utils.getExecOutputLinesForUnix(copyCmd, new String[] {"EG_SMBCOPY_PASSWORD="+EgCrypt.oldencrypt(vmGuest.getPassword())});
			System.out.println("[VmHelper] [AllCommands] Copy Output is -------------- "+output+" for this VM "+vmGuest.getIpAddress()+" cmd is "+copyCmd);
			if (output != null && output.size() >= 2){
				ArrayList innerOut=(ArrayList)output.get(0);				
				ArrayList innerError=(ArrayList)output.get(1);				
				if (innerError!=null && innerError.size()>0){
					return false;
				}
			}
			// The stamp uses the time after this copy, and the next file's age check also uses
			// this refreshed time.
			d1=System.currentTimeMillis();
			//not in the hashtable; putting it now
			copyCmdTimeHash.put(ip+":"+commandFile,new Long(d1));
		}
		return retVal;
	}
	/**
	 * Runs the given string as a command line through getCommandOutputLines, asking for a shell,
	 * and scans the trimmed lines. Returns true at the first line starting with fileName and false
	 * at the first starting with "NT_STATUS_NO_SUCH_FILE". Also returns false when neither appears
	 * or the command gives no lines.
	 */
	public boolean findFile(String aIpAddress, String fileName){
		ArrayList al = getCommandOutputLines(aIpAddress,true);
		if (al == null)
		{
			return false;
		}
		int size = al.size();
		String copy = "";
		for (int i = 0; i < size; i++)
		{
			copy = ((String)al.get(i)).trim();
			if (copy.startsWith(fileName))
			{
				return true;
			}
			else if (copy.startsWith("NT_STATUS_NO_SUCH_FILE"))
			{
				return false;
			}
		}
		return false;
	}
	/**
	 * Prints the name, IP and OS name of each guest in the list from getVmGuestsInfo.
	 */
	public void printVmGuests(ESXInfo aEsxInfo)
	{
		ArrayList al= getVmGuestsInfo(aEsxInfo);
		if (al == null || al.size() == 0)
		{
			return;
		}
		VmGuest vmGuest = null;
		int size = al.size();
		for (int i = 0; i < size; i++)
		{
			vmGuest =  (VmGuest)al.get(i);
		System.out.println("[name="+vmGuest.getVmName()+"][ip="+vmGuest.getIpAddress()+"][os-name="+vmGuest.getOsInfo().getOsName()+"]");
		}
	}
	/**
	 * Runs the command and returns its stderr lines, the second element of the getExecOutputLines
	 * result. Returns null, with a log line, when that result lacks both lists.
	 */
	private ArrayList getCommandError(String cmdString)
	{
		EgUtilities utils=EgUtilities.createInstance();
		ArrayList output = utils.getExecOutputLines(cmdString);
	
		if(output == null || output.size() < 2){
			System.out.println("Cannot run the command : "+cmdString);
			return null;
		}
		return (ArrayList)output.get(1);
	}
	/**
	 * Runs the command and returns its stdout lines. Stderr matters only when stdout is empty:
	 * then the error is printed and null is returned. Null is also returned when the exec result
	 * lacks both lists.
	 */
	public ArrayList getCommandOutput(String cmdString)
	{
		EgUtilities utils=EgUtilities.createInstance();
		ArrayList output = utils.getExecOutputLines(cmdString);
	
		 if(output == null || output.size() < 2){
               System.out.println("Cannot run the command : "+cmdString);
               return null;
        }
		 else{
			 ArrayList innerOut=(ArrayList)output.get(0);				
				ArrayList innerError=(ArrayList)output.get(1);
				if (innerError!=null && innerError.size()>0){
						if (innerOut==null||innerOut.size()==0){
								System.err.println(" [VmHelper] Error occured while running the command "+cmdString+". so returning null "+
																cmdString+" Error: "+innerError);
								return null;
								}
						}
				return innerOut;
		 }
	}
	/*
	 Runs the command and returns its stdout lines, or its error stream lines when useErrStream is set.
	*/
	public ArrayList getCommandOutputLines(String cmdString){
		// This overload asks for the shell; whether one is used depends on
		// EgMainAgent.useShellForRemoteWindows.
		return getCommandOutputLines(cmdString,true);
	}
	
	/**
	 * Reads stdout only.
	 */
	public ArrayList getCommandOutputLines(String cmdString,boolean useShell) 
	{
		return getCommandOutputLines(cmdString,useShell,false);
	}
	/**
	 * Runs the command either directly through getExecOutputLines or as a child process read line
	 * by line. The direct path is taken when the command has no '|' after its first character and
	 * no shell is wanted; it returns the stdout or stderr list of that call, or null when the call
	 * gives nothing. For example, "ps -ef | grep x" has '|' at index 6 and takes the process path.
	 */
	public ArrayList getCommandOutputLines(String cmdString,boolean useShell,boolean useErrStream) 
	{
		EgUtilities utils=EgUtilities.createInstance();
		
		ArrayList output =null;
		if (useShell)
		{
			// A requested shell is kept only when EgMainAgent.useShellForRemoteWindows is set.
			useShell=EgMainAgent.useShellForRemoteWindows;
		}
		if (cmdString.indexOf("|") <=0 && !useShell)		{
			output = utils.getExecOutputLines(cmdString);
			if(output == null || output.size() == 0){
				return null;
			}			
			else{
				if (!useErrStream)
					return (ArrayList)output.get(0);
				else return (ArrayList)output.get(1);
				}
		}
		String shell = getShell(utils);
		ArrayList out = new ArrayList();
		String line;
		Process proc = null;
		Runtime runtime = Runtime.getRuntime();
		BufferedReader bReader = null;
		boolean error=false;		
		try
		{
			// Off Windows the command is given to the shell with -c so that pipes work; on Windows
			// it is passed to exec as it stands.
			if (!isWindows)
			{
				proc=runtime.exec(new String[]{shell, "-c", cmdString});
			}
			else{
				proc = runtime.exec(cmdString);
			}
			// Only one stream is read: stdout, or stderr when useErrStream is set. UTF-8 is used
			// when EgUtilities.useUTF8 is on, and the platform charset otherwise.
			if (!useErrStream){
				if (EgUtilities.useUTF8){
					bReader = new  BufferedReader(new InputStreamReader(proc.getInputStream(),"UTF-8"));
					}else{
					bReader = new  BufferedReader(new InputStreamReader(proc.getInputStream()));
				}
			}else{
				if (EgUtilities.useUTF8){
					bReader = new  BufferedReader(new InputStreamReader(proc.getErrorStream(),"UTF-8"));
					}else{
					bReader = new  BufferedReader(new InputStreamReader(proc.getErrorStream()));
				}
			}
			
			while ((line = bReader.readLine() ) != null){
				// On Windows, lines containing "Ok" or "EgDone" and blank lines are dropped. A
				// line containing "Failed" without "=" marks the run as failed; after that no more
				// lines are kept, and an empty list is returned.
				if (isWindows)
				{
					if (line.indexOf("Ok") >= 0 || line.indexOf("EgDone") >=0 || line.trim().length() == 0)
					{
						continue;
					}
					else if (line.indexOf("Failed") >= 0 && line.indexOf("=") < 0)
					{
						error = true;
					}
				}
				if(error == false)	{
					out.add(line);
				}
			}
		}
		catch (Exception ex){
			// An exception is printed, and the lines read so far are returned.
			ex.printStackTrace();
		}
		finally		{
			try           {
				if (proc!=null)
				{
					proc.destroy();
				}
			}
			catch (java.lang.Exception e) {}
			try{
				if (bReader!=null){
					bReader.close();
				}
			}catch (java.lang.Exception e){}
		}
		if(error == true){
			return new ArrayList();
		}
		return out;
	}
	/**
	 * Returns strShell when it is set ("/bin/sh" off Windows). When it is empty, as on Windows, it
	 * runs "/usr/bin/which sh" and returns the first stdout line, or a single space when that
	 * yields nothing.
	 */
	public String getShell(EgUtilities utils)
	{
	
		if (strShell.length() != 0)
			return strShell;
		String cmdString = "/usr/bin/which sh";
		ArrayList al = utils.getExecOutputLines(cmdString);
		if(al == null || al.size() == 0)
		{
			System.out.println("Could not get shell....");
			return " ";
		}
		al = (ArrayList)al.get(0);
		if(al != null && al.size() != 0){
			return (String)al.get(0);
		}
		return " ";
	}
	/**
	 * Kills each non-empty PID: Windows uses processkill from the install bin folder, other hosts
	 * use "kill -9". The command output is not checked.
	 */
	public void killProcesses(ArrayList aPids){
		if (aPids == null || aPids.size() == 0){
			return;
		}
		int size = aPids.size();
		String pid;
		String cmdString="";
		ArrayList out=null;
		for (int i = 0; i < size; i++)
		{
			pid = (String)aPids.get(i);
			if (pid == null || pid.length() == 0)	{
				continue;
			}
			if (isWindows){
				cmdString = EgInstallInfo.getInstallDir()+"/bin/processkill -p "+pid;
			}else{
				cmdString="kill -9 "+pid;
			}	
			System.out.println("[EsxHelper][killProcesses]Going to kill "+pid);
			out=getCommandOutputLines(cmdString);
		}
	}
	
	/**
	 * Lists PIDs of running processes. On Windows the apppid lister is run, as a script or a
	 * program depending on useScript. Lines containing both "eGRemote" and "/user:" are split on
	 * "#~#", and the second field is taken when there are at least three; for example,
	 * "cmd#~#1234#~#x" gives "1234". Elsewhere the command from VmCommands for commandType is run,
	 * and each line's text before its first space is taken.
	 */
	public ArrayList getPidsOfRunningProcesses(int commandType){
	
		ArrayList aProcessIds=null;
		ArrayList list=null;
		if (isWindows){
			String wmiCommand;
			if (useScript){
				wmiCommand="cscript.exe  //Nologo "+EgInstallInfo.getInstallDir()+"/lib/apppid.vbs";
			}else{
				wmiCommand=EgInstallInfo.getInstallDir()+"/bin/apppid";
			}
			list=getCommandOutputLines(wmiCommand);
			if (list==null){
				return null;
			}
			int size=list.size();
			aProcessIds=new ArrayList();
			for (int i=0;i<size;i++){
				wmiCommand=(String)list.get(i);
				if (wmiCommand!=null){
					wmiCommand=wmiCommand.trim();
					 if (wmiCommand.indexOf("eGRemote")>=0 && wmiCommand.indexOf("/user:")>=0){
						 ArrayList tokens=tokenizeByCustomTokenizer(wmiCommand,"#~#");
						 if (tokens!=null&&tokens.size()>=3){
							 String pid=(String)tokens.get(1);
							 if (pid!=null) aProcessIds.add(pid);
						 }
					 }
				}				
			}	
			return aProcessIds;
		}else{
			String cmdString=VmCommands.getPidsOfRunningProcesses(commandType);
			ArrayList bListTmp = getCommandOutputLines(cmdString);
			// Lines containing a grep for /vmgfiles, quoted or not, are left out of the PIDs.
			String grepVmgFiles="grep \"/vmgfiles";
			String grepVmgFiles_nodouble="grep /vmgfiles";
			if (bListTmp==null) return null;
			int size=bListTmp.size();
			
			String str="";
			int index=-1;
			// Off Windows, empty output returns null; on Windows, no match returns an empty list.
			if (size>0){
				aProcessIds=new ArrayList();
				for (int i=0;i<size;i++){
					str=(String)bListTmp.get(i);
					if (str!=null){
						str=str.trim();
						if (str.indexOf(grepVmgFiles)>=0||str.indexOf(grepVmgFiles_nodouble)>=0) continue;//for linux. its should not duplicate
						index = str.indexOf(' ');
						if (index>0)  {
							try{
								aProcessIds.add(str.substring(0,index));
							}catch(Exception e){}
						}
					}
				}
				if(VmConstants.isDebugEnabled()){
					System.out.println("[EsxHelper][getPidsOfRunningProcesses]pids="+aProcessIds);
				}
				return aProcessIds;
			}else{
				return null;
			}
		}		
	}
	
	/**
	 * Same as the one-argument form, plus an optional host filter applied only when commandType is
	 * 0. A line is then kept only if it contains two backslashes, the host and a space on Windows,
	 * or "//", the host and a space elsewhere. A null, blank or "-" host switches the filter off.
	 */
	public ArrayList getPidsOfRunningProcesses(int commandType, String aHostName) 
	{
		ArrayList aProcessIds=null;
		ArrayList list=null;
		
		boolean filterPids = false;
		String prefix = "";
		
		if((aHostName != null)&&
		   (aHostName.trim().length()>0)&&
		   (!aHostName.trim().equals("-"))) {
			
			filterPids = true;
			if(isWindows)
				prefix = "\\\\"+aHostName.trim()+" ";
			else
				prefix = "//"+aHostName.trim()+" ";
		}
		
		if (isWindows){
			String wmiCommand;
			if (useScript){
				wmiCommand="cscript.exe  //Nologo "+EgInstallInfo.getInstallDir()+"/lib/apppid.vbs";
			}else{
				wmiCommand=EgInstallInfo.getInstallDir()+"/bin/apppid";
			}
			
			list=getCommandOutputLines(wmiCommand);
			if (list==null){
				return null;
			}
			
			int size=list.size();
			aProcessIds=new ArrayList();
			
			for (int i=0;i<size;i++){
				wmiCommand=(String)list.get(i);
				if (wmiCommand!=null){
					wmiCommand=wmiCommand.trim();
					if(wmiCommand.indexOf("eGRemote")>=0 && wmiCommand.indexOf("/user:")>=0) {
						// A line passes when no filter applies, when commandType is not 0, or when
						// it contains the host prefix.
						if(!filterPids || (commandType != 0) || (wmiCommand.indexOf(prefix) >= 0)) {
							ArrayList tokens=tokenizeByCustomTokenizer(wmiCommand,"#~#");
							if (tokens!=null&&tokens.size()>=3){
								String pid=(String)tokens.get(1);
								if (pid!=null) aProcessIds.add(pid);
							}
						}
					}
				}				
			}
			
			return aProcessIds;
		}
		else{
			String cmdString=VmCommands.getPidsOfRunningProcesses(commandType);
			ArrayList bListTmp = getCommandOutputLines(cmdString);
			String grepVmgFiles="grep \"/vmgfiles";
			String grepVmgFiles_nodouble="grep /vmgfiles";
			if (bListTmp==null) return null;
			int size=bListTmp.size();
			
			String str="";
			int index=-1;
			if (size>0){
				aProcessIds=new ArrayList();
				for (int i=0;i<size;i++){
					str=(String)bListTmp.get(i);
					if (str!=null){
						str=str.trim();
						if (str.indexOf(grepVmgFiles)>=0||str.indexOf(grepVmgFiles_nodouble)>=0) continue;//for linux. its should not duplicate
						// Same filter rule as on Windows: only lines for commandType 0 must
						// contain the prefix.
						if (filterPids) {
							if((commandType == 0) && (str.indexOf(prefix)<0))
									continue;
						}
						index = str.indexOf(' ');
						if (index>0)  {
							try{
								aProcessIds.add(str.substring(0,index));
							}
							catch(Exception e){}
						}
					}
				}
				if(VmConstants.isDebugEnabled()){
					System.out.println("[EsxHelper][getPidsOfRunningProcesses]pids="+aProcessIds);
				}
				return aProcessIds;
			}else{
				return null;
			}
		}		
	}
	
	/**
	 * Derives a VM name from a guest name string. With aUseLocalConstants, the text is cut at the
	 * first ':' when that is past index 0, and only then reduced to what follows the first "_on_"
	 * when that is past index 0. Otherwise it is cut at any ':', even at index 0, which gives an
	 * empty string. A leading '+' is then removed. For example, "x_on_vm1:rest" gives "vm1", and
	 * "+vm2:rest" gives "vm2".
	 */
	public String findVmName(String guestNameInfo,boolean aUseLocalConstants){
		String environmentName="";
		if (aUseLocalConstants){
			int commaIndex=guestNameInfo.indexOf(":");
			if (VmConstants.isDebugEnabled()){
				System.out.println("[VmHelper][findVmName]info1="+guestNameInfo);
			}
			if(commaIndex>0){
				guestNameInfo=guestNameInfo.substring(0,commaIndex);
				if (VmConstants.isDebugEnabled()){
					System.out.println("[VmHelper][findVmName]info2="+guestNameInfo);
				}
				commaIndex=guestNameInfo.indexOf("_on_");
				if (commaIndex>0){
					guestNameInfo=guestNameInfo.substring(commaIndex+"_on_".length());
					if (VmConstants.isDebugEnabled()){
						System.out.println("[VmHelper][findVmName]info3="+guestNameInfo);
					}
				}
			}
		}else{
			int commaIndex=guestNameInfo.indexOf(":");
			if(commaIndex>=0){
				guestNameInfo=guestNameInfo.substring(0,commaIndex);
			}
		}
		if (guestNameInfo.startsWith("+")){
			guestNameInfo=guestNameInfo.substring(1);
		}
		guestNameInfo=environmentName+guestNameInfo;
		return guestNameInfo;
	}
	/**
	 * Uses the local-constants rules.
	 */
	public String findVmName(String guestNameInfo){
		return findVmName(guestNameInfo,true);

	}
	
	public void test_getPidsOfRunningProcesses(){
		ArrayList alRes=getPidsOfRunningProcesses(0);
		alRes=getPidsOfRunningProcesses(1);
	}
	/**
	 * Picks the masking rule from the command text, testing "/winexe", "/plink", "smbclient" and
	 * then "\eGRemote" or "/eGRemote", in that order. Other commands are returned unchanged.
	 */
	public String hidePassword(String command){
		if (command.indexOf("/winexe")>=0){
			return hidePassword(2,command);
		}
		else if (command.indexOf("/plink")>=0){
			return hidePassword(3,command);
		}
		else if (command.indexOf("smbclient")>=0){
			return hidePassword(1,command);
		}
		else if (command.indexOf("\\eGRemote")>=0 || command.indexOf("/eGRemote")>=0){
			return hidePassword(4,command);
		}
		return command;
	}
	/**
	 * Returns the command with the password value replaced by "*****". Type 0, an unknown type, or
	 * a command without the expected marker comes back unchanged.
	 */
	public String hidePassword(int commandType,String command)
	{
		StringBuffer sb=null;
		int startIndex=-1;
		int endIndex=-1;
		String pwdStartTag=null;
		String res=command;
		int index=-1;
		sb=new StringBuffer(command);
		switch (commandType){
			case 0:
				pwdStartTag=null;
				res=command;
				break;
			case 1://smbclient
				// smbclient form: the value runs from the '%' after "-U" to the next space. For
				// example, "-U dom/usr%pw //h" becomes "-U dom/usr%***** //h".
				pwdStartTag="-U";
				index=command.indexOf(pwdStartTag);
				if (index>0){
					startIndex=command.indexOf("%",index);
					if (startIndex>0){
						endIndex=command.indexOf(" ",startIndex);
						if (endIndex>0){
								sb.replace(startIndex+1,endIndex,"*****");
								res=sb.toString();
								}
					}
				}
				break;
			case 2://winexe
				pwdStartTag="-U";
				index=command.indexOf(pwdStartTag);
				if (index>0){
					startIndex=command.indexOf("%",index);
					if (startIndex>0){
						endIndex=command.indexOf(" ",startIndex);
						if (endIndex>0){
								sb.replace(startIndex+1,endIndex,"*****");
								res=sb.toString();
								}
					}
				}
				// winexe form: a second pass over the already masked text does the same after
				// "--runas". Its indices are taken from res, so the length change from the first
				// replacement is accounted for.
				sb=new StringBuffer(res);
				index=res.indexOf("--runas");
				if (index>0){
					startIndex=res.indexOf("%",index);
					if (startIndex>0){
						endIndex=res.indexOf(" ",startIndex);
						if (endIndex>0){
								sb.replace(startIndex+1,endIndex,"*****");
								res=sb.toString();
								}
					}
				}
				break;
			case 3://plink
				// plink form: the value starts four characters after the start of "-pw", past
				// "-pw" and one space, and ends at the next space. For example, "-pw abc -x"
				// becomes "-pw ***** -x".
				pwdStartTag="-pw";
				index=command.indexOf(pwdStartTag);
				if (index>0){
					endIndex=command.indexOf(" ",index+4);
					if (endIndex>0){
						sb.replace(index+4,endIndex,"*****");
						res=sb.toString();
					}
				}
				break;
			case 4://windows wrapper
				  // Wrapper form: the value after "/pwd:" up to the next space is replaced.
				  index=command.indexOf("/pwd:");
				 if (index>0){
				  startIndex=command.indexOf(":",index);
				  if (startIndex>0){
				   endIndex=command.indexOf(" ",startIndex);
				   if (endIndex>0){
				    sb.replace(startIndex+1,endIndex,"*****");
				    res=sb.toString();
				  }
				 }				 
				 }
				break;
				default:
		}
		return res;
	}
	/**
	 * Splits on a multi-character delimiter and keeps empty fields, which StringTokenizer would
	 * drop. For example, "a#~##~#b" gives ["a", "", "b"], and a trailing delimiter gives a
	 * trailing "". Returns null for null or empty input.
	 */
	public ArrayList tokenizeByCustomTokenizer(String str, String delim)
	{
		if (str == null || str.length() == 0){
			return null;
		}
		ArrayList al = new ArrayList();
		String ex = "";
		int delLen = delim.length();
		int start = 0;
		int end = str.indexOf(delim);
		while (end >= 0){
			ex = str.substring(start, end);
			al.add(ex);
			start = end + delLen;
			end = str.indexOf(delim, start);
		}
		ex = str.substring(start);
		al.add(ex);
		return al;
	}
	
	public void test_killProcesses(){
		ArrayList al=new ArrayList();
		al.add("9111");
		killProcesses(al);
	}
	
	public void test_getOsInfo(){
		VmGuest guest = new VmGuest();
		guest.setDomain("sampledomain");
		guest.setUser("sampleuser");
		guest.setPassword("<password>");
		guest.setSSHPort(22);
		guest.setVmName("win200server");
		guest.setOs("winNet");
		guest.setIpAddress("192.168.10.124");
	}
	
	
	/**
	 * Runs the PID-listing and kill helpers once on the shared instance.
	 */
	public static void main(String[] args)
	{
		VmHelper helper = VmHelper.getVmHelper();
		helper.test_getPidsOfRunningProcesses();
		helper.test_killProcesses();
	}
	/**
	 * Builds the start of a java command: "java -Djcifs.resolveOrder=DNS " plus crash-file options
	 * chosen by comparing java.version lexically, always ending in a space. Above "10.0" (e.g.
	 * "11.0.2") it adds error and heap-dump paths to the null device and
	 * -XX:-CreateCoredumpOnCrash. Above "1.7" (e.g. "1.8.0", since '.' sorts before '0') it adds
	 * the same with CreateMinidumpOnCrash. Above "1.6" it adds only the two paths. NUL replaces
	 * /dev/null when os.name contains "win".
	 */
	public String getJavaCmd(){
		String javaLocation="java -Djcifs.resolveOrder=DNS ";
		String jvmOption="";
		String oName=System.getProperty("os.name");
		String jVer=System.getProperty("java.version");
		boolean u7Above=false;
		if (jVer.compareTo("1.5")>0) u7Above=true;
		if  (jVer.compareTo("10.0")>0){	
			jvmOption="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			if (oName!=null&&oName.toLowerCase().indexOf("win")>=0)
				jvmOption="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
		}else if  (jVer.compareTo("1.7")>0){			
			jvmOption="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			if (oName!=null&&oName.toLowerCase().indexOf("win")>=0)
				jvmOption="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
		}else	if  (jVer.compareTo("1.6")>0){			
			jvmOption="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			if (oName!=null&&oName.toLowerCase().indexOf("win")>=0)
				jvmOption="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
		}
		if (jvmOption!=null&&jvmOption.length()>0){
			jvmOption+=" ";
			javaLocation+=jvmOption;
		}
		return javaLocation;
	}
	/**
	 * Prints each key and value of the table from getProcessInfo.
	 */
	public void test_getProcessInfo(ArrayList vmGuests){
		System.out.println("ProcessInfo...............");
		Hashtable ht=getProcessInfo(vmGuests);
		Enumeration enumeration=ht.keys();
		String key;
		while(enumeration.hasMoreElements()){
			key=(String)enumeration.nextElement();
			System.out.println(key+"==="+ht.get(key));
		}
	}
}
