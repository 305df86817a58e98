/*
 * Keeps one shared store of profiling state per IIS application pool: each pool's merged test
 * settings, the child threads serving its worker processes, and the raw and object-graph data
 * those threads hand in. setClrTestConfig and removeTestDetails maintain the settings, write
 * CLR_ENABLE and CLR_MEM_ENABLE into the agent's INI file and push the merged list to the pool's
 * threads. setChildThread files each thread under a pool through a process-to-pool map rebuilt
 * from appcmd "list wp" output. getProfiledData returns the data and purges processes that
 * removeChildThread marked. lockstr guards the thread maps, iniSync the INI writes.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @see DTMHelperBase
 * This class is for profiling purpose
 * Handles all profiling related data maintenance.
 *
 */
public class DTMProfilerHelper extends DTMHelperBase implements Runnable{
	/**
	 * Created lazily by getInstance; removeInstance clears it, so the next getInstance builds a
	 * fresh, empty helper.
	 */
	private static DTMProfilerHelper instance=null;
	/**
	 * Polled once per pass by run(); stopThread sets it, and the loop ends after the current
	 * one-second sleep.
	 */
	private boolean isStopThread = false;
	private Thread thread;
	/**
	 * Monitor for the child-thread maps in getProfiledData, setChildThread and
	 * updatePidAppPoolMapping; it is public, so code outside this class can synchronize on the
	 * same object.
	 */
	public static String lockstr = new String("ProfilerHelper");	
	/**
	 * Lock used only by the double-checked creation in getInstance.
	 */
	private static String sync = new String ("InstanceSync");

	private Hashtable configHash = new Hashtable();
	//Key - AppPool Name, Value - merged config list of all tests for the AppPool
	private Hashtable appPoolTestConfigHash = new Hashtable();
	//Key - AppPool Name, Value - ArrayList of test config lists
	private Hashtable testConfigHash = new Hashtable();
	//Key - Profiled Process ID, Value - AppPool Name uniquely identifying the process (1 to 1 mapping)
	public static Hashtable appPoolPidHash = new Hashtable();
	//Key - ChildThread ID, Value - Profiled Process ID
	private Hashtable pidChildThreadHash = new Hashtable();
	//Key - AppPool Name (lower case), Value - ArrayList of ChildThread IDs for the AppPool
	private Hashtable appPoolChildThdHash = new Hashtable();
	//Process IDs whose profiling data can be deleted
	private Vector deletedPidList = new Vector();
	//Key - ChildThread ID, Value - ChildThread Object (1 to 1 mapping)
	private Hashtable childThreadObjHash = new Hashtable();
	/**
	 * Static, so one GC trimming interval is shared by every pool and thread handled in
	 * getProfiledData; starting at 0 makes the first call trim at once.
	 */
	private static long gcLastCheckTime = 0;
	//Key - ChildThread ID, Value - Raw Data map used for profiling purpose 
	private Hashtable rawDataHash = new Hashtable();
	//Key - ChildThread ID, Value - Object Graph data
	private Hashtable objGraphHash = new Hashtable();
	
	/**
	 * Time of the last INI reload in run(); starting at 0 forces a reload on the first pass.
	 */
	public static long lastCheckTime = 0;

	/**
	 * Five times msecPerMin; run() rereads the INI settings only when more than this many
	 * milliseconds have passed since lastCheckTime.
	 */
	public final static long timeLimit = 5 * EgConfigInfo.msecPerMin;
	/**
	 * Shared handle on eg_DotnetServer.ini; setClrMem and setClrEnable open their own and reset it
	 * to null when done, so run() reopens it on its next pass.
	 */
	private static IniFile dotnetServerIni = null;
	/**
	 * AGENT_DEBUG_LEVEL as last read by run(); set to 1 when reading or parsing it fails.
	 */
	public static int debugFlag = 0;
	public static boolean isThreadDebug = false;
	/**
	 * Serializes the INI writes in setClrMem(String, boolean) and setClrEnable.
	 */
	private static String iniSync = new String("DotNetIniFile");

	public DTMProfilerHelper() {
		isStopThread = false;
	}

	public void stopThread(){
		System.out.println("[DTMProfilerHelper] stopThread()... ");
		isStopThread = true;
	}


	/**
	 * The unsynchronized test skips the lock once the instance exists; the second test under sync
	 * stops two racing callers from each building one.
	 */
	public static DTMProfilerHelper getInstance(){
		if(instance==null){
			synchronized (sync) {
				if(instance == null){
					instance = new DTMProfilerHelper();
				}
			}
		}
		return instance;
	}

	public static void removeInstance() {
		instance = null;
	}

	/**
	 * Returns a table keyed by profiled process ID holding that thread's raw data, its GC entry
	 * replaced by what getLatestGcData derives from lastGcDateTime, plus any object-graph buffer
	 * under "<processId>_ObjGraph". The lookup uses appPoolName as given while setChildThread
	 * stores lower-case keys, so callers pass the lower-case name. An unknown pool yields an empty
	 * table; on an exception, whatever was gathered so far is returned.
	 */
	public Hashtable getProfiledData(String appPoolName, String lastGcDateTime) {
		Hashtable retHash = new Hashtable();
		try {
			long currentTickCount = System.currentTimeMillis();
			synchronized(lockstr){
				ArrayList pidList = (ArrayList)appPoolChildThdHash.get(appPoolName);
				if(pidList==null || pidList.size()==0) {
					return retHash;
				}
				// Works on a copy, so the list stored in appPoolChildThdHash is never changed in
				// place; the cleanup below stores a new list instead.
				pidList = (ArrayList) pidList.clone();
				int len = pidList.size();
				String pid;
				String threadWithPid = "";

				for(int i=0; i< len; i++) {
					pid = (String) pidList.get(i);
					// rawDataHash, pidChildThreadHash and objGraphHash are all keyed by child
					// thread ID, the entries of pidList.
					Hashtable rawDataMap = (Hashtable) rawDataHash.get(pid);
					if(rawDataMap == null || rawDataMap.size() == 0) {
						continue;
					}
					// Shallow clone, so the GC and LastGcDateTime entries put below change only
					// the returned copy, not the stored data.
					Hashtable threadsRawDataMap = (Hashtable) rawDataMap.clone();
					threadWithPid = (String) pidChildThreadHash.get(pid);
					if(threadWithPid == null) {   
						continue;
					}
					// getCloneHash and getLatestGcData come from DTMHelperBase; a null GC table is
					// replaced by an empty one before filtering.
					Hashtable threadsGcMap = (Hashtable)threadsRawDataMap.get("GC");	
					threadsGcMap = getCloneHash(threadsGcMap);
					//If it is null create new object
					if(threadsGcMap == null) {
						threadsGcMap = new Hashtable();
					} 
					threadsGcMap = getLatestGcData(lastGcDateTime, threadsGcMap);

					//threadsGCMap
					//<Key="GC"><HashTable>
					//<Key="DateTime"><string>
					if(threadsGcMap != null && threadsGcMap.size() >= 2) {
						// The filtered result holds the GC table under "GC" and its timestamp
						// under "DateTime"; with fewer than two entries the copied GC data is
						// returned unchanged.
						Hashtable tmpThreadsGcMap = (Hashtable)threadsGcMap.get("GC");
						String tDateTime = (String)threadsGcMap.get("DateTime");
						threadsRawDataMap.put("GC", tmpThreadsGcMap);
						threadsRawDataMap.put("LastGcDateTime", tDateTime); 
					}
					// The output key is the profiled process ID that setChildThread recorded for
					// this child thread, not the thread ID itself.
					retHash.put(threadWithPid, threadsRawDataMap);
					//Now add object graph data...
					StringBuilder tmp = (StringBuilder) objGraphHash.get(pid);
					if(tmp != null) {
						retHash.put(threadWithPid + "_ObjGraph", tmp);	
					}

					// deletedPidList holds process IDs added by removeChildThread; the data has
					// just been returned one last time, and all state for this thread is dropped
					// here.
					if(deletedPidList.indexOf(threadWithPid) > -1) {
						rawDataHash.remove(pid);
						//if it has been removed from rawDataHash then remove it from pidChildThreadHash also
						pidChildThreadHash.remove(pid);
						objGraphHash.remove(pid);
						deletedPidList.remove(threadWithPid);
						// Starting from the loop's copy, builds a new list without this thread ID
						// and stores it, or removes the pool key once no thread IDs remain.
						ArrayList threadList = (ArrayList)pidList.clone();
						if(threadList == null || threadList.size() == 0) {
							appPoolChildThdHash.remove(appPoolName); 
							continue;
						}
						threadList.remove(pid);
						if(threadList.size() == 0) {
							appPoolChildThdHash.remove(appPoolName);
						} else {
							appPoolChildThdHash.put(appPoolName,threadList);
						}
						continue;
					}
					//For pid's which are current running...
					if((currentTickCount - gcLastCheckTime) >= gcCheckTime) {
						rawDataMap.put("GC", removeGcData((Hashtable)rawDataMap.get("GC")));
						rawDataHash.put(pid,rawDataMap);
						gcLastCheckTime = currentTickCount;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return retHash;
	}





	/**
	 * argList holds a list of pool names at index 0, then the five settings. For each non-blank
	 * trimmed name, the settings are appended to testConfigHash and the merged list widened:
	 * larger minimums win and flags are ORed. Example: merged [10, 5, false, true, false] plus new
	 * [4, 8, true, false, false] gives [10, 8, true, true, false]. The result is written as
	 * CLR_MEM_ENABLE and sent to the pool's running threads.
	 */
	public void setClrTestConfig(ArrayList argList) {
		try {
			//argList: 0 - app pool names, 1 - min memory, 2 - min time, 3 - GC analysis,
			//4 - call profiling, 5 - memory analysis
			ArrayList appPoolNameList = (ArrayList)argList.get(0);

			appPoolNameList =(ArrayList)appPoolNameList.clone();
			int len = appPoolNameList.size();
			String appPoolName;
			// One copy without the names is stored for every listed pool; removeTestDetails later
			// finds it by element-wise equality.
			ArrayList argListAll = (ArrayList)argList.clone();
			argListAll.remove(0);
			for(int i=0; i<len; i++) {
				int minMem = getIntegerValue((Integer)argList.get(1));
				int minSec = getIntegerValue((Integer)argList.get(2));
				boolean isGcAnalyze = getBooleanValue((Boolean)argList.get(3));
				boolean isCall = getBooleanValue((Boolean)argList.get(4));
				boolean isMemAnalyze = getBooleanValue((Boolean)argList.get(5));
				appPoolName = (String)appPoolNameList.get(i);
				if(appPoolName == null || appPoolName.trim().length() == 0) {
					continue;
				}
				appPoolName = appPoolName.trim();
				ArrayList appPoolArray = (ArrayList)testConfigHash.get(appPoolName);
				if(appPoolArray == null) {
					appPoolArray = new ArrayList();
				} 
				appPoolArray.add(argListAll);
				testConfigHash.put(appPoolName, appPoolArray);

				ArrayList appPoolList = (ArrayList)appPoolTestConfigHash.get(appPoolName);
				if(appPoolList != null && appPoolList.size() >= 5) {
					//Keep the larger of the old and the new values
					int prevMinMem = getIntegerValue((Integer)appPoolList.get(0));
					int prevMinSec = getIntegerValue((Integer)appPoolList.get(1));
					boolean isPrevGcAnalyze = getBooleanValue((Boolean)appPoolList.get(2));
					boolean isPrevCall = getBooleanValue((Boolean)appPoolList.get(3));
					boolean isPrevMemAnalyze = getBooleanValue((Boolean)appPoolList.get(4));

					if(minMem < prevMinMem) {
						minMem = prevMinMem;	
					}

					if(minSec < prevMinSec) {
						minSec = prevMinSec;	
					}

					if(isGcAnalyze || isPrevGcAnalyze) {
						isGcAnalyze = true;
					}

					if(isCall || isPrevCall) {
						isCall = true;
					}

					if(isMemAnalyze || isPrevMemAnalyze) {
						isMemAnalyze = true;
					}
				}
				ArrayList configList = new ArrayList();
				configList.add(new Integer(minMem));
				configList.add(new Integer(minSec));
				configList.add(new Boolean(isGcAnalyze));
				configList.add(new Boolean(isCall));
				configList.add(new Boolean(isMemAnalyze));
				appPoolTestConfigHash.put(appPoolName,configList);
				setClrMem(appPoolName,isMemAnalyze);
				sendUpdatedConfig(appPoolName, configList);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so the global switch in DTMHelperBase follows whether any
		// pool still has merged settings.
		if(appPoolTestConfigHash.size() > 0) {
			setClrEnabled(true);
		} else {
			setClrEnabled(false);
		}
	}

	//Remove the previous test configuration also. Consider objects are equals only if all properties
	//of the objects are equals.
	public void removeTestDetails(String testName, ArrayList argList) {
		// Mutates the caller's argList: removing index 0 leaves the five settings, and
		// ArrayList.remove(Object) drops the first stored entry equal to them element by element.
		// Example: stored [[4, 8, true, false, false], [10, 5, false, true, false]] minus [4, 8,
		// true, false, false] leaves one entry, from which updateAppPoolConfigSettings rebuilds
		// the merged list.
		ArrayList nameList = (ArrayList)argList.get(0);
		if(nameList == null) {
			nameList = new ArrayList();
		}
		nameList = (ArrayList)nameList.clone();
		int len = nameList.size();
		String name;
		argList.remove(0);
		for(int i=0; i<len; i++ ) {
			name = (String)nameList.get(i);
			ArrayList appPoolList = (ArrayList)testConfigHash.get(name);
			if(appPoolList ==null) {
				appPoolList = new ArrayList();
			}
			appPoolList.remove(argList);
			//Now reset the testConfigHash
			testConfigHash.put(name,appPoolList);	
			updateAppPoolConfigSettings(name);
		}
		// Only clears the global switch; updateAppPoolConfigSettings has already handled pools
		// left without settings.
		if(appPoolTestConfigHash.size() == 0) {
			setClrEnabled(false);
		}

	}

	/**
	 * Only sets each thread's terminate flag; the thread maps are not changed here. Thread IDs are
	 * looked up under the lower-case pool name.
	 */
	private void closeThreadsFor(String appPool) {
		try{
			ArrayList childPIDList = (ArrayList)appPoolChildThdHash.get(appPool.toLowerCase());
			if(childPIDList ==null) return;
			
			for(int i=0; i< childPIDList.size();i++) {
				String pid = (String) childPIDList.get(i);
				if (pid != null) {
					ChildThread childThd = (ChildThread)childThreadObjHash.get(pid);
					if(childThd != null) {
						childThd.setTerminateFlag(true);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds a pool's merged settings from scratch, so unlike setClrTestConfig the values can
	 * shrink: remaining [[4, 8, true, false, false]] gives [4, 8, true, false, false] even if the
	 * old merge held 10. Entries with fewer than five items are skipped, and the merge starts from
	 * 0 and false.
	 */
	private void updateAppPoolConfigSettings(String appPoolName) {
		ArrayList argList = new ArrayList();		
		ArrayList appPoolList = (ArrayList)testConfigHash.get(appPoolName);
		// With no tests left, the pool's threads are told to stop, both config entries go, and
		// setClrEnable deletes the pool's INI section because testConfigHash no longer holds it.
		if(appPoolList == null || appPoolList.size() == 0) {
			//This indicates that there are no more valid config settings so 
			//over-ride all the current settings with default values.
			//must stop all the running child threads
			closeThreadsFor(appPoolName);
			
			testConfigHash.remove(appPoolName);
			appPoolTestConfigHash.remove(appPoolName);
			ArrayList names = new ArrayList();
			names.add(appPoolName);
			setClrEnable(names,false);
			if(testConfigHash == null || testConfigHash.size() == 0) {
				setClrEnabled(false);
			}
			return;
		}		
		
		int minMem = 0;
		int minSec = 0;
		boolean isGcAnalyze = false;
		boolean isCall = false;
		boolean isMemAnalyze = false;
		
		int aplLen = appPoolList.size();
		ArrayList configList;
		for(int i=0; i<aplLen; i++) {
			configList = (ArrayList)appPoolList.get(i);
			if(configList == null || configList.size() < 5) {
				continue;
			}

			
			int tMinMem  = getIntegerValue((Integer)configList.get(0));
			int tMinSec = getIntegerValue((Integer)configList.get(1));
			boolean isTGcA = getBooleanValue((Boolean)configList.get(2));
			boolean isTCall = getBooleanValue((Boolean)configList.get(3));
			boolean isTMemA = getBooleanValue((Boolean)configList.get(4));
			if(minMem < tMinMem ) {
				minMem = tMinMem;
			}
			if(minSec < tMinSec) {
				minSec = tMinSec;
			}
			if(isGcAnalyze || isTGcA) {
				isGcAnalyze = true;
			}
			if(isCall || isTCall) {
				isCall = true;
			}
			if(isMemAnalyze || isTMemA) {
				isMemAnalyze = true;
			}
		}
		
		configList = new ArrayList();
		configList.add(new Integer(minMem));
		configList.add(new Integer(minSec));
		configList.add(new Boolean(isGcAnalyze));
		configList.add(new Boolean(isCall));
		configList.add(new Boolean(isMemAnalyze));
		appPoolTestConfigHash.put(appPoolName,configList);
		setClrMem(appPoolName,isMemAnalyze);
		sendUpdatedConfig(appPoolName, configList);

	}

	/**
	 * Sends a copy with the pool name prepended, the same layout getConfigForChildThd returns, so
	 * the stored merged list keeps exactly five items. Thread IDs are looked up under the
	 * lower-case pool name.
	 */
	private void sendUpdatedConfig(String appPoolName, ArrayList configList) {
		try{
			ArrayList childPIDList = (ArrayList)appPoolChildThdHash.get(appPoolName.toLowerCase());
			if(childPIDList ==null) return;
			configList = (ArrayList)configList.clone();
			configList.add(0,appPoolName);
			int len =childPIDList.size();
			for(int i=0; i< len;i++) {
				String pid = (String) childPIDList.get(i);
				if (pid != null) {
					ChildThread childThd = (ChildThread)childThreadObjHash.get(pid);
					if(childThd != null) {
						childThd.sendClrConfig(configList);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Maps the process ID to its pool through appPoolPidHash, then returns a copy of the pool's
	 * merged settings, looked up in lower case, with the name prepended. An unknown process
	 * becomes the empty name, and a pool without settings yields an empty list.
	 */
	@Override
	public ArrayList getConfigForChildThd(String pid) {

		String appPoolName = (String)appPoolPidHash.get(pid);
		if(appPoolName == null) {
			System.out.println("[DTMProfilerHelper] appPoolName is NULL !!");
			appPoolName = "";
		}
		if(appPoolTestConfigHash == null) {
			System.out.println("[DTMProfilerHelper] appPoolTestConfigHash is NULL !!");
			appPoolTestConfigHash = new Hashtable();
		}

		ArrayList configList = (ArrayList)appPoolTestConfigHash.get(appPoolName.toLowerCase());
		if(configList == null) {
			return new ArrayList();
		}
		configList = (ArrayList)configList.clone();
		configList.add(0,appPoolName);
		return configList;
	}



	/**
	 * Records which process a child thread serves and files the thread under that process's
	 * lower-case pool name. When the process is missing, the map is rebuilt once from IIS; if it
	 * is still missing, the thread is listed under no pool, so getProfiledData never returns its
	 * data. updatePidAppPoolMapping takes lockstr again, which Java's reentrant monitors allow.
	 */
	@Override
	public void setChildThread(String appPoolToBeProfiled, String pid, ChildThread tdObj) {
		try {
			synchronized(lockstr) {
				String appPool;
				pidChildThreadHash.put(pid, appPoolToBeProfiled);
				//appPoolPidHash is used for getting config settings, hence appPool so computed is important
				//or else the below set of statements end up in error and no profiling data is found.
				appPool = (String)appPoolPidHash.get(appPoolToBeProfiled);
				if(appPool == null || appPool.trim().length() == 0) {
					updatePidAppPoolMapping();
					appPool = (String)appPoolPidHash.get(appPoolToBeProfiled);
					if(appPool == null || appPool.trim().length() == 0) {
						//The control shall never reach here, but in case it happens then return, 
						//profiling data receiption must fail in such cases.
						System.out.println("[DTMProfilerHelper] setChildThread() appPoolPidHash is NULL");
						return;
					}
				} 
				ArrayList pidList = (ArrayList)appPoolChildThdHash.get(appPool.toLowerCase());
				if(pidList == null) {
					pidList = new ArrayList();
				} 
				pidList.add(pid);
				appPoolChildThdHash.put(appPool.toLowerCase(), pidList);
				childThreadObjHash.put(pid,tdObj);
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only marks the thread's process ID for deletion; getProfiledData drops the stored data after
	 * returning it once more. If that process ID is still a key of appPoolPidHash, the map is
	 * rebuilt. An unknown thread ID changes nothing.
	 */
	public void removeChildThread(String pid) {
		try {
			String appPoolName = (String)pidChildThreadHash.get(pid);
			if(appPoolName == null) {
				return;
			} else {
				//Only mark for deletion; the data is cleaned up in getProfiledData
				deletedPidList.add(appPoolName);	
			}
			if(appPoolPidHash.containsKey(appPoolName)) {
				updatePidAppPoolMapping();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copy-on-write: blank data is ignored, the inherited storeRawData receives a clone of the
	 * table, and the field then points to the table it returns.
	 */
	public void storeRawData(String pid, String data) {
		try {
			if(data == null || data.trim().length() == 0) {
				return;
			}
			Hashtable tmpRawHash = (Hashtable)rawDataHash.clone(); 
			if(tmpRawHash == null) {
				tmpRawHash = new Hashtable();
			}
			rawDataHash = storeRawData(pid,data,tmpRawHash);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same copy-on-write step as storeRawData, for object-graph buffers, with no check on objData.
	 */
	public void storeObjectGraphData(String pid, StringBuilder objData) {
		try {
			Hashtable tmpRawHash = (Hashtable)objGraphHash.clone(); 
			if(tmpRawHash == null) {
				tmpRawHash = new Hashtable();
			}
			objGraphHash = storeObjectGraphData(pid,objData,tmpRawHash);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Rebuilds the process-to-pool map from appcmd "list wp" output, replacing the old map with an
	 * empty one first, so it stays empty when the command fails. A line such as WP "1234"
	 * (pool:Sales) is cut at "(" for the quoted ID, whose quotes become spaces and are trimmed,
	 * and between ":" and ")" for the pool, giving 1234 -> Sales. Other lines are skipped.
	 */
	private static void updatePidAppPoolMapping() {	   
		synchronized(lockstr){
			appPoolPidHash = new Hashtable();
			try {
				ArrayList outList = null;		

				EgUtilities.createInstance();
				IISHelper objectIIsHelper = new IISHelper("localhost");
				ArrayList totOutList = objectIIsHelper.executeAppCmd("list wp");

				if(totOutList == null){
					System.out.println("[DTMProfilerHelper] totOutList is NULL!!");
					return;
				}
				// Index 0 is read as the output lines and index 1 as error lines, which are only
				// logged.
				if(totOutList.size() > 1) {
					outList = (ArrayList)totOutList.get(0);
					ArrayList errList = (ArrayList)totOutList.get(1); 
					if(errList != null && errList.size() > 0) {
						String msg = errList.toString();
						System.out.println("ERROR DTMProfilerHelper " + msg);
					}
				}
				if(outList == null || outList.size() ==0) {
					System.out.println("[DTMProfilerHelper] outList is NULL!!");
					return;
				}
				String appPoolId,data;
				int start,end;
				int pos = 0;
				int len =outList.size();
				for(int i=0; i< len; i++) {
					appPoolId = (String) outList.get(i);
					if(appPoolId == null || appPoolId.trim().length() == 0) {
						continue;
					}
					appPoolId = appPoolId.trim();
					if(!appPoolId.startsWith("WP")) {
						continue;
					}
					pos = appPoolId.indexOf("WP");
					data = appPoolId.substring(pos+2);
					data = data.trim();
					data.substring(1);
					pos = data.indexOf("(");
					if(pos == -1) {
						continue;
					}
					appPoolId = data.substring(0, pos);
					appPoolId = appPoolId.trim();

					start = data.indexOf(":");
					end = data.indexOf(")");
					if(start == -1 || end == -1 || start > end) {
						continue;
					}
					data = data.substring(start+1, end);
					appPoolId = appPoolId.replace('"',' ');
					appPoolPidHash.put(appPoolId.trim(),data);	    		   

				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call starts a new thread running run() on this object.
	 */
	public void startThread() {
		System.out.println("[DTMProfilerHelper] starting the Thread...");
		thread =  new Thread(this);
		thread.start();
	}


	/**
	 * Loops until stopThread, sleeping one second per pass. After timeLimit it reads
	 * AGENT_DEBUG_LEVEL into debugFlag, AGENT_THREAD_LOG into isThreadDebug (true only for "true"
	 * or "yes", any case) and PROCESS_THREAD_LIMIT, default 50, passed to ServerSocketCreator only
	 * when it differs. Each setting has its own try block, so one bad value does not block the
	 * others.
	 */
	@Override
	public void run() {
		String iniValue = "";
		try {
			while(!isStopThread){
				// Reopened whenever setClrMem or setClrEnable have reset the shared handle to
				// null.
				if(dotnetServerIni == null) {
					dotnetServerIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini", false);
				}
				if(System.currentTimeMillis()- lastCheckTime > timeLimit){
					try {
						if(dotnetServerIni == null) {
							dotnetServerIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini", false);
						}
						iniValue = dotnetServerIni.getValue("EG_DOTNET_SERVER_DATA", "AGENT_DEBUG_LEVEL");
						if(iniValue != null && iniValue.length() > 0){
							debugFlag = Integer.parseInt(iniValue);
						}
					} catch(Exception ex) {
						ex.printStackTrace();
						debugFlag = 1;
					}
					try {
						if(dotnetServerIni == null) {
							dotnetServerIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini", false);
						}
						iniValue = dotnetServerIni.getValue("EG_DOTNET_SERVER_DATA", "AGENT_THREAD_LOG");
						if(iniValue != null && (iniValue.trim().equalsIgnoreCase("true") || iniValue.trim().equalsIgnoreCase("yes"))){
							isThreadDebug = true;
						} else {
							isThreadDebug = false;
						}
					} catch(Exception err){
						err.printStackTrace();
						isThreadDebug = false;
					}
					int threadLimit = 50;
					try {
						if(dotnetServerIni == null) {
							dotnetServerIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini", false);
						}
						iniValue = dotnetServerIni.getValue("EG_DOTNET_SERVER_DATA", "PROCESS_THREAD_LIMIT");
						if(iniValue != null && iniValue.length() > 0) {
							threadLimit = Integer.parseInt(iniValue);
						}
					} catch(Exception ex) {
						ex.printStackTrace();
						threadLimit = 50;
					}
					if(ServerSocketCreator.getInstance().getThreadLimit() != threadLimit){
						ServerSocketCreator.getInstance().setThreadLimit(threadLimit);
					}
					// Set after all three reads whatever their outcome, so a failing value is
					// retried after the next interval, not every second.
					lastCheckTime = System.currentTimeMillis();
				}
				Thread.sleep(1*1000);
			}
			if(isStopThread){
				System.out.println("[DTMProfilerHelper] isStopThread =" + isStopThread);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	   
	}



	/**
	 * Writes CLR_MEM_ENABLE as 1 or 0 in the section named by the trimmed lower-case pool, only
	 * when missing or different. The file is saved again in finally and the shared handle cleared,
	 * so later users reopen it.
	 */
	public void setClrMem(String appPool, boolean isavaible){
		if(appPool == null || appPool.trim().length()==0) return;

		appPool=appPool.trim().toLowerCase();
		String subj_mem="CLR_MEM_ENABLE";
		synchronized(iniSync){
			try{
				dotnetServerIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini",true);
				boolean tval = isavaible;
				int n_val = getIntegerValueOfBoolean(tval);
				String valSet=n_val+"";
				String custVal=dotnetServerIni.getValue(appPool,subj_mem);
				if(custVal == null || custVal.trim().length()==0 || !custVal.trim().equalsIgnoreCase(valSet)){
					dotnetServerIni.setValue(appPool,subj_mem,valSet);				
					dotnetServerIni.saveFile();
				}
			}catch(Exception ee) {
				ee.printStackTrace();
			}finally{
				if(dotnetServerIni != null){
					dotnetServerIni.saveFile();
				}
				dotnetServerIni = null;	
			}
		}
	}



	/**
	 * Applies setClrMem to each non-blank name, looked up in testConfigHash in lower case. When
	 * disabling, a pool keeps 1 if any stored entry asks for memory analysis at index 4: entries
	 * [[4, 8, false, false, true]] keep CLR_MEM_ENABLE at 1 although isavaible is false.
	 */
	public void setClrMem(ArrayList appPool_list, boolean isavaible) {
		if(appPool_list == null || appPool_list.size()==0) return;

		try {
			for(int i=0; i<appPool_list.size();i++) {
				String appPoolName = (String)appPool_list.get(i);
				if(appPoolName == null || appPoolName.trim().length()==0) continue;
				appPoolName=appPoolName.trim();
				appPoolName = appPoolName.trim().toLowerCase();
				boolean nval = isavaible;
				if(!isavaible) {
					ArrayList configList = (ArrayList)testConfigHash.get(appPoolName);
					if(configList == null || configList.size() <= 0) {
						nval = isavaible;
					} else {
						int len = configList.size();
						ArrayList tmp_config = null;
						nval = false;
						for(int j=0; j<len; j++) {
							tmp_config = (ArrayList)configList.get(j);
							if(tmp_config  == null || tmp_config.size() < 5) {
								continue;								
							} else {
								boolean val  = getBooleanValue((Boolean)tmp_config.get(4));
								if(val) {
									nval = true;
									break;
								}
							}
						}
					}
				}

				setClrMem(appPoolName,nval);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Writes CLR_ENABLE per pool under iniSync. When disabling, a pool with no stored test entries
	 * loses its whole INI section; otherwise 1 or 0 is written only when it differs. The file is
	 * reopened before each pool's read.
	 */
	public void setClrEnable(ArrayList appPool_list, boolean isavaible){
		if(appPool_list == null || appPool_list.size()==0) return;
		String subj_clr="CLR_ENABLE";
		synchronized(iniSync){				
			dotnetServerIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini",true);
			int i=0;
			try{
				for( i=0; i<appPool_list.size();i++){
					String appPool = (String)appPool_list.get(i);
					if(appPool == null || appPool.trim().length()==0) continue;

					appPool = appPool.trim().toLowerCase();
					ArrayList testConfig = (ArrayList)testConfigHash.get(appPool);
					boolean flag = isavaible;
					if(testConfig == null || testConfig.size() ==0) {						
						if(!isavaible) {
							//No test configuration left for this AppPool, drop its section
							dotnetServerIni.deleteSubject(appPool);
							dotnetServerIni.saveFile();
							continue;
						}
					}
					boolean tval = flag;
					int n_val = getIntegerValueOfBoolean(tval);
					String valSet=n_val+"";
					dotnetServerIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini",true);
					
					String custVal=dotnetServerIni.getValue(appPool,subj_clr);
					if(custVal == null || custVal.trim().length()==0 || !custVal.equalsIgnoreCase(valSet)){
						dotnetServerIni.setValue(appPool,subj_clr,valSet);
						dotnetServerIni.saveFile();
					}
				}

			}catch(Exception ee) {
				ee.printStackTrace();
			}finally{
				if(dotnetServerIni != null){
					dotnetServerIni.saveFile();
				}
				dotnetServerIni = null;	
			}
		}
	}

	/**
	 * Maps true to 1 and false to 0, the form written to the INI file.
	 */
	private int getIntegerValueOfBoolean(boolean val) {
		int ret;
		try {
			if(val){
				ret = 1;
			}else{
				ret = 0;
			}
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * A null Boolean counts as false, so a missing setting leaves its flag off.
	 */
	private boolean getBooleanValue(Boolean value) {
		boolean ret = false;
		try {
			if(value != null) {
				ret = value.booleanValue();
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * A null Integer counts as 0, which loses to any positive minimum in the merges.
	 */
	private int getIntegerValue(Integer value) {
		int ret = 0;
		try {
			if(value != null) {
				ret = value.intValue();
			}
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}



}
