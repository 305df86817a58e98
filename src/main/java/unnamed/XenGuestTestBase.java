/*
 * Collects XenServer host and guest measurements for one monitored server, identified by
 * reportingName, and stores them in static tables that other code reads through keys of the form
 * reportingName + ":Section". The constructor turns test parameters into a shared ESX3iInfo and
 * per-server lock objects. collectMetrics then runs a master-discovery thread and a connection
 * thread, each watched by a timeout loop, at most once per 90% of the measure period.
 * setPerformanceMetrics and setMeasures read host records through XenAPI, can pull performance
 * counters into perfmonHash, and fill measureListTable with CPU, network, disk, memory, guest,
 * pool and GPU tables. A failed or timed-out collection resets those tables to empty ones, and
 * -5.0 marks any value that could not be obtained.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.eg.XenServerDiscovery;
import com.egurkha.util.EgUtilities;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.GPUGroup;
import com.xensource.xenapi.Host;
import com.xensource.xenapi.HostMetrics;
import com.xensource.xenapi.PCI;
import com.xensource.xenapi.PGPU;
import com.xensource.xenapi.VGPU;
import com.xensource.xenapi.VGPUType;
import com.xensource.xenapi.VM;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Several instances may share one reportingName and work together through the static tables below.
 * Per-instance fields such as esx, lastTime and lockstr are therefore reloaded from those tables
 * when a collection starts and written back after it.
 */
public class XenGuestTestBase extends GenericTest  {

    /**
     * Heartbeat for checkForTimeout, which measures elapsed time from this value. Each assignment
     * to it anywhere in this class, including those inside the loops of setMeasures, pushes the
     * connection timeout deadline back.
     */
    private long lastRunTime = 0;
	/**
	 * Start time of the last real collection for this reportingName. It is copied from and back to
	 * lastTimeHash, so all instances for the same server share it.
	 */
	private long lastTime = 0;
	public ESX3iInfo esx =null;
	/**
	 * Per-server monitor object. The constructor swaps in the single String stored in
	 * syncStringHash for this reportingName, so every instance for that server locks the same
	 * object.
	 */
	public String lockstr = new String("xen");
	/**
	 * The constructor replaces this at its end with the shared Xen_Server_N string from vmHash.
	 * collectMetrics synchronizes on it, which stops instances that share a reportingName from
	 * collecting at the same time.
	 */
	private String vm=new String("Xen_Server");
	/**
	 * Counter that gives each newly seen reportingName a distinct Xen_Server_N name; it is only
	 * incremented while the sync lock is held.
	 */
	public static int xencount = 0;
	/**
	 * Milliseconds, set from EgMainAgent.TIME_OUT_VmAPI by the two timeout checks. It stays 0
	 * until one of them has run, and it is also passed to XenGuestMemoryHelper.
	 */
	private long timeout = 0;
	private static long byte2MB = 1048576L;
	private static long byte2Gb = 1024*1024*1024;
	private boolean isConnected=false;
	public boolean reportbyuser=false;
	public boolean reportbypoweredOs=false;
	public boolean reportAvailability=false;
	private boolean isCollectDataStatus = false;
	/**
	 * Nominal gap between master discoveries in milliseconds; 12,000,000 ms is 200 minutes, and
	 * getRandomPeriod spreads each use between 90% and 110% of it.
	 */
	private static long masterCheckPeriod = 12000000L;

	/**
	 * Maps reportingName to the address a discovery thread reported connecting to when it found
	 * this server to be the pool master. hostMasterMapTime holds when that address was recorded,
	 * and that time decides how soon discovery runs again.
	 */
	public static Hashtable hostMasterMap = new Hashtable();
	public static Hashtable hostMasterMapTime = new Hashtable();

	/**
	 * Published results, keyed reportingName + ":CpuInfo", ":GuestDetails" and so on. clearData
	 * and the set methods must use exactly the same suffixes as the code that reads these tables.
	 */
	public static Hashtable measureListTable = new Hashtable();
	/**
	 * Maps reportingName to the connection pool of the current connection attempt. checkForTimeout
	 * disconnects the pool it finds here, and collectMetrics removes the entry after every
	 * attempt.
	 */
	public static Hashtable conPools = new Hashtable();

	public Hashtable cpuInfo = new Hashtable();
	public Hashtable memoryInfo = new Hashtable();
	public Hashtable hostnetworkInfo = new Hashtable();
	public Hashtable hostDiskInfo = new Hashtable();
	public Hashtable guestInfo = new Hashtable();

	/**
	 * Maps reportingName to the guest list returned by XenVMInfo.getVMMetrics; both
	 * setGuestDetails variants iterate that list as Xenguests objects.
	 */
	public static Hashtable guestInfoMap = new Hashtable();
	public ArrayList guestInfoLst = new ArrayList();
	/**
	 * Holds one String per reportingName, created once and used only as a lock object.
	 */
	public static Hashtable syncStringHash=new Hashtable();
	public static Hashtable vmHash=new Hashtable();
	public static Hashtable masterHash = new Hashtable();
	public static Hashtable esxHash=new Hashtable();
	private static Hashtable lastTimeHash=new Hashtable();

	private Hashtable measuretable = new Hashtable();

	private EgUtilities egutil=null;
	private XenVMInfo xeninfo=null;
	private static String sync=new String("sg");

	/**
	 * These three tables are keyed by host IP address and hold the matching Host.Record, its
	 * control-domain VM.Record and its trimmed product_version. Entries survive across cycles, so
	 * a record found earlier is reused when a later cycle does not find the host.
	 */
	public static Hashtable hostUUIDHash = new Hashtable();
	public static Hashtable controlDomainHash = new Hashtable();
	public static Hashtable xenVerHash = new Hashtable();

	public static Hashtable vmgAppHash = new Hashtable();

	/**
	 * Scratch tables built by setPerfMeasures for one cycle, keyed the same way as
	 * measureListTable. setMeasures copies the host parts into measureListTable and then replaces
	 * every table with an empty one.
	 */
	public static Hashtable perfmonHash = new Hashtable();
	public static Hashtable srUuidHash = new Hashtable();
	/**
	 * Static, so one eg_tests.ini setting governs every server. It is reread at most every 15
	 * minutes, and perfFlagCheckTime holds the time of the next reread.
	 */
	public static boolean isDataCollectFromXml = true;
	public static long perfFlagCheckTime = 0;
	public static Hashtable poolMeasureHash = new Hashtable();
	/**
	 * Maps hostUuid#pciId to a PCI device name, which getDevice uses to label GPU counters. The
	 * next two tables hold, per reportingName, the GPU tables built by setPGPUDeviceAndPciId.
	 */
	public static Hashtable pciDeviceAndKeyIdHash = new Hashtable();
	public static Hashtable pgpuDeviceAndPciIdHash = new Hashtable();
	public static Hashtable gpuOverviewHash = new Hashtable();


	/**
	 * Reads the connection and filtering parameters, attaches this instance to the shared state
	 * for its reportingName and configures the shared ESX3iInfo. Null, empty and the literal none
	 * (any case) mostly mean the parameter was not given; the exceptions are noted where they
	 * apply.
	 */
	public XenGuestTestBase(String[] args) {
		super(args);
		needAgentlessDD = true;

		String user=getValueForParam("xen_user");
		String pw=getValueForParam("xen_password");
		String port=getValueForParam("webPort");
		String hostname=targetHost;
		String ssl=getValueForParam("ssl");
		String domain=getValueForParam("domain");
		String auser=getValueForParam("admin_user");
		String apw=getValueForParam("admin_password");
		String repbyuser=getValueForParam("Report_By_User");
		String insideView = getValueForParam("Inside_view_using");
		// Inside_view_by is read only when Inside_view_using is absent (null).
		if(insideView == null) insideView = getValueForParam("Inside_view_by");
		String ignore_winnt = getValueForParam("ignore_winNT");
		String ignore_vms = getValueForParam("ignore_vms");
		// An empty or none ignore_vms falls back to ignore_vms_inside_view.
		if(ignore_vms == null || ignore_vms.length() == 0 || ignore_vms.equalsIgnoreCase("none")) {
			ignore_vms = getValueForParam("ignore_vms_inside_view");
		}
		String exclude_vms = getValueForParam("exclude_vms");

		// The static sync lock makes sure per-server state is created only once. The first
		// instance for a reportingName creates its lock string, its Xen_Server_N name, a zero
		// lastTime and a new ESX3iInfo; later instances only look these up.
		synchronized(sync)
		{
			if(((String)syncStringHash.get(reportingName))==null)
			{
				String te=new String(reportingName);
				syncStringHash.put(reportingName,te);
				// Example: when xencount is 2, this server gets Xen_Server_2 and the next new
				// server gets Xen_Server_3.
				String vm=new String(new StringBuffer().append("Xen_Server_").append(xencount).toString());
				xencount++;
				vmHash.put(reportingName,vm);
				lastTimeHash.put(reportingName, new Long(0));
				esxHash.put(reportingName, new ESX3iInfo(reportingName));

			}
			lockstr=(String)syncStringHash.get(reportingName);
		}
		synchronized(lockstr){
			esx = (ESX3iInfo)esxHash.get(reportingName);
		}

		// Everything below mutates the shared ESX3iInfo. Any setting a later instance of the same
		// server supplies therefore overwrites what an earlier instance set.
		esx.isXenServer = true;
		// A root user puts the shared info into API mode with port 80 as the starting point and
		// sets the static AgentDiscovery.isToRunDiscovery flag. Without a root user,
		// setESX3i(false) is called and the port is left as it was.
		if((user != null)&&(user.length() != 0)&&(!user.equalsIgnoreCase("none")))
		{
			esx.xen_port = 80;
			esx.setRootUser(user);
			esx.setEsx3i(true);
			AgentDiscovery.isToRunDiscovery = true;
		}else {
			esx.setESX3i(false);
		}
		if((pw !=null)&&(pw.length() != 0)&&(!pw.equalsIgnoreCase("none")))
		{
			esx.setRootPassword(pw);
		}
		// An address that is already an IP is stored as it is. A name is resolved once here with
		// InetAddress; if resolution throws or gives an empty address, the name itself is stored
		// instead.
		if((targetHost != null)&&(targetHost.length() != 0)&&(!targetHost.equalsIgnoreCase("none"))){
			if(isIpAddress(hostname)){
				System.out.println("[XenGuestTestBase] Server is managed by IP Address "+hostname+" for "+reportingName);
				esx.setEsxHostIp(hostname); //If the hostname is ipaddress - no need to do Host name resolution
			} else {
				try {
					InetAddress myhost = InetAddress.getByName(hostname);
					String IPAddress= myhost.getHostAddress();
					System.out.println("[XenGuestTestBase] Server is managed by Hostname/FQDN - Managed name is "+hostname+" IP Address found for this is "+IPAddress+" for "+reportingName);
					if(IPAddress != null && IPAddress.length() > 0){
						esx.setEsxHostIp(IPAddress);
					} else {
						esx.setEsxHostIp(hostname);
					}
				}catch (Exception e){
					//Leave it as is
					esx.setEsxHostIp(hostname);
					System.out.println("[XenGuestTestBase] Server is managed by Hostname/FQDN - Exception occured "+e);
				}
			}
		}


		if((ssl != null)&&(ssl.length() != 0)&&(!ssl.equalsIgnoreCase("none")))
		{
			esx.setSsl(ssl);
		}
		// Port precedence is 80 from a root user, then 443 if SSL is on, then webPort. Example:
		// with SSL on, webPort default gives 443 and 8443 gives 8443; an unparsable value such as
		// abc prints its stack trace and falls back to 443, or to 80 without SSL.
		if(esx.isSsl()){
			esx.xen_port = 443;
		}
		if((port != null)&&(port.length() > 0)&&(!port.equalsIgnoreCase("none")))
		{
			if(port.equalsIgnoreCase("default")) {
				if(esx.isSsl()){
					esx.xen_port = 443;
				} else {
					esx.xen_port = 80;
				}
			} else {
				int webport = 0;
				try{
					webport = Integer.parseInt(port);
				} catch(Exception e){
					if(esx.isSsl()){ //If ssl is true then default port is 443
						webport = 443;
					} else { //If ssl is false then default port is 80
						webport = 80;
					}
					e.printStackTrace();
				}
				esx.xen_port =webport;
			}
		}
		// Only the Windows domain setter filters out none. The Windows user and password setters
		// and the three generic admin setters below accept any non-empty value, including none.
		if((domain != null)&&(domain.length() != 0)&&(!domain.equalsIgnoreCase("none")))
		{
			esx.setWindowsAdminDomain(domain);
		}
		if((auser != null)&&(auser.length() != 0))
		{
			esx.setWindowsAdminUser(auser);
		}
		if((apw != null)&&(apw.length() != 0))
		{
			esx.setWindowsAdminPassword(apw);
		}
		if((domain != null)&&(domain.length() != 0))
		{
			esx.setAdminDomain(domain);
		}
		if((auser != null)&&(auser.length() != 0))
		{
			esx.setAdminUser(auser);
		}
		if((apw != null)&&(apw.length() != 0))
		{
			esx.setAdminPassword(apw);
		}

		// Only yes or true (any case) turn on per-user reporting; any other value leaves it false.
		if(repbyuser != null && (repbyuser.equalsIgnoreCase("yes")||repbyuser.equalsIgnoreCase("true")))
		{
			reportbyuser = true;
		}

		// Only exe, wmi and tcp are accepted, and they are stored in lowercase; any other value
		// leaves the inside-view mode unchanged.
		if(insideView != null)
		{
			if(insideView.equalsIgnoreCase("exe")){
				esx.setInsideView("exe");
			} else if(insideView.equalsIgnoreCase("wmi")){
				esx.setInsideView("wmi");
			} else if(insideView.equalsIgnoreCase("tcp")){
				esx.setInsideView("tcp");
			}

		}
		if((ignore_winnt != null)&&(ignore_winnt.length() != 0) && (!ignore_winnt.equalsIgnoreCase("none")))
		{
			esx.setToIgnoreWindowsNt(ignore_winnt);
		}
		if((ignore_vms != null)&&(ignore_vms.length() > 0) &&
				((!ignore_vms.equalsIgnoreCase("none")) )
		) {
			esx.setIgnoreVms(ignore_vms);
		}
		// exclude_vms is a comma list that is stored lowercased and trimmed, with empty and none
		// tokens dropped. For example "Web01, DB02,none" becomes [web01, db02].
		if((exclude_vms != null)&&(exclude_vms.length() > 0) && (!exclude_vms.equalsIgnoreCase("none")))
		{
			ArrayList outList = new ArrayList();
			StringTokenizer stk = new StringTokenizer(exclude_vms, ",");
			if(stk.countTokens() > 0) {
				String tmp_name = null;
				while(stk.hasMoreTokens()) {
					tmp_name = stk.nextToken();
					if(tmp_name != null && tmp_name.length() > 0 && (!tmp_name.equalsIgnoreCase("none")) ){
						outList.add(tmp_name.toLowerCase().trim());
					}
				}
			}
			esx.setExcludeVms(outList);
		}
		// vm is switched to the shared per-server name only after fillObjects has written esx
		// back, so collectMetrics locks the object that all instances of this server share.
		esx.isItInsideViewTest = false;
		fillObjects();
		vm=(String)vmHash.get(reportingName);

	}
	/**
	 * Returns true when it is not yet time to collect, or when the connection thread finished and
	 * connected. Returns false when the connection failed, timed out or threw. The whole body runs
	 * under the per-server vm lock.
	 */
	public boolean collectMetrics()
	{
		synchronized (this.vm) {
			// Reloads lastTime, esx and lockstr from the static tables, because another instance
			// for the same server may have collected since this one last ran.
			getObjects();
			long tm = System.currentTimeMillis();
			lastRunTime = tm;
			long timeInterval = tm - this.lastTime;

			XenConnectionThread con_thread=null;
			XenDiscoveryThread t1=null;
			// Example: with a 300000 ms measure period, refreshTimeCheck is 270000. A call 250000
			// ms after the last collection then returns true without doing anything, while a call
			// 280000 ms after it collects and moves lastTime forward.
			long refreshTimeCheck = (long)(0.9*this.measurePeriod);
			if(timeInterval >= refreshTimeCheck) // collect only once 90% of the measure period has passed since the last collection
			{
				isCollectDataStatus = true;
				this.lastTime = tm;
			} else {
				isCollectDataStatus = false;
			}
			
			try{

				if(isCollectDataStatus)
				{
					// Master discovery runs when no time has been recorded, which counts as 0 and
					// always passes. It also runs when the recorded time is older than a window
					// that getRandomPeriod places between 184 and 219.6 minutes.
					Long maTime = (Long)hostMasterMapTime.get(reportingName);
					long maTimeInt = 0;
					if(maTime != null){
						maTimeInt = maTime.longValue();
					}
					
					if(System.currentTimeMillis() - maTimeInt > getRandomPeriod(masterCheckPeriod)) //To avoid firing many master discovery threads from different agents we ask each agent to run discovery at different time intervals
					{
					        //For kicking off Discovery/Connection Thread
						lastRunTime = System.currentTimeMillis();
						t1 = new XenDiscoveryThread(esx, reportingName, refreshTimeCheck);
						// The result is used only if the thread finished within the timeout and
						// reported success. A non-master result removes both entries, so the next
						// collection rediscovers at once. A timed-out or failed discovery leaves
						// the entries as they were.
						if(this.checkForTimeout2(t1)){
							if(t1.done && t1.success){
								boolean isMast = t1.isMaster;
								String masterHP = t1.isConnectedTo;
								if(isMast && masterHP != null && masterHP.length() > 0){
									hostMasterMap.put(reportingName, masterHP);
									hostMasterMapTime.put(reportingName, new Long(System.currentTimeMillis()));
								}else{
									hostMasterMap.remove(reportingName);
									hostMasterMapTime.remove(reportingName);
								}
							}
						}
						lastRunTime = System.currentTimeMillis();
					}

					// Each attempt gets a fresh XenVMInfo; setPerformanceMetrics dereferences
					// xeninfo, so this assignment has to happen before it is called.
					xeninfo = new XenVMInfo();
					lastRunTime = System.currentTimeMillis();										
					con_thread = new XenConnectionThread(esx, refreshTimeCheck,reportingName,conPools,this);
					lastRunTime = System.currentTimeMillis();					
					// On failure or timeout the published tables are reset to empty ones, so
					// readers see empty tables instead of the previous cycle's values. In every
					// outcome the state is written back and this server's pool entry is removed.
					if(checkForTimeout(con_thread)){
						if(con_thread.done && con_thread.isConnected){
							fillObjects();
							conPools.remove(reportingName);
							return true;
						} else {
							clearData();
							fillObjects();
							conPools.remove(reportingName);
							return false;
						}

					} else {
						System.out.println("["+getClass().getName()+"] Connection timedout with the Xenserver ["+esx.getEsxHostIp() + "] "+new Date());
						clearData();
						fillObjects();
						conPools.remove(reportingName);
						return false;
					}
				}
				// Not yet time for the next collection
				return true;

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Writes this instance's lastTime and esx back to the shared tables. It must follow any change
	 * to either, so the next getObjects, by this or another instance, sees the change.
	 */
	private void fillObjects(){
		lastTimeHash.put(reportingName,new Long(lastTime));
		esxHash.put(reportingName, esx);
	}
	
	/**
	 * Replaces every published measure table for this server with an empty one, and also sets an
	 * empty guest list and an empty pool-master table. perfmonHash is reset separately by
	 * clearPerfMeasures.
	 */
	private void clearData() {
		measureListTable.put(reportingName+":CpuInfo", new Hashtable());
		measureListTable.put(reportingName+":NetworkInfo", new Hashtable());
		measureListTable.put(reportingName+":DiskInfo", new Hashtable());
		measureListTable.put(reportingName+":MemoryInfo", new Hashtable());
		measureListTable.put(reportingName+":GuestDetails", new Hashtable());
		measureListTable.put(reportingName+":vMDomainHash", new Hashtable());
		measureListTable.put(reportingName+":HostDiskIO",new Hashtable());
		measureListTable.put(reportingName+":HostSRCache",new Hashtable());
		measureListTable.put(reportingName+":HostXAPI",new Hashtable());
		measureListTable.put(reportingName+":HostGpuMemoryUtil",new Hashtable());
		measureListTable.put(reportingName+":HostGpuMemoryUsed",new Hashtable());
		measureListTable.put(reportingName+":HostGpuMemoryFree",new Hashtable());
		measureListTable.put(reportingName+":HostUtilCompute",new Hashtable());
		measureListTable.put(reportingName+":HostGpuPower",new Hashtable());
		measureListTable.put(reportingName+":HostGpuTemperature",new Hashtable());
		measureListTable.put(reportingName+":HostCpu", new Hashtable());
		measureListTable.put(reportingName+":PVSAccelerator", new Hashtable());
		measureListTable.put(reportingName+":PoolInfo",new Hashtable());
		guestInfoMap.put(reportingName, new ArrayList());
		poolMeasureHash.put(reportingName+":PoolMaster", new Hashtable());

	}

	/**
	 * Puts a new empty table under each per-cycle performance key. setMeasures calls this at its
	 * end, so VM counters from one collector run are never reused in the next cycle.
	 */
	private void clearPerfMeasures() {
		perfmonHash.put(reportingName+":HostCpu", new Hashtable());
		perfmonHash.put(reportingName+":HostNetwork", new Hashtable());
		perfmonHash.put(reportingName+":HostMemory", new Hashtable());
		perfmonHash.put(reportingName+":HostDiskIO", new Hashtable());
		perfmonHash.put(reportingName+":HostSRCache", new Hashtable());
		perfmonHash.put(reportingName+":HostXAPI", new Hashtable());
		perfmonHash.put(reportingName+":HostGpuMemoryUtil", new Hashtable());
		perfmonHash.put(reportingName+":HostGpuMemoryUsed", new Hashtable());
		perfmonHash.put(reportingName+":HostGpuMemoryFree", new Hashtable());
		perfmonHash.put(reportingName+":HostUtilCompute", new Hashtable());
		perfmonHash.put(reportingName+":HostGpuPower", new Hashtable());
		perfmonHash.put(reportingName+":HostGpuTemperature", new Hashtable());
		perfmonHash.put(reportingName+":PVSAccelerator", new Hashtable());
		perfmonHash.put(reportingName+":PoolInfo", new Hashtable());
		perfmonHash.put(reportingName+":VmCpu", new Hashtable());
		perfmonHash.put(reportingName+":VmMemory", new Hashtable());
		perfmonHash.put(reportingName+":VmNetwork", new Hashtable());
		perfmonHash.put(reportingName+":VmDisk", new Hashtable());
		perfmonHash.put(reportingName+":VmRunstate", new Hashtable());
	}


	/**
	 * Assumes the constructor has already created this server's entries; a missing lastTimeHash
	 * entry would throw NullPointerException when unboxed.
	 */
	private void getObjects(){
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
		esx = (ESX3iInfo)esxHash.get(reportingName);
		lockstr =(String)syncStringHash.get(reportingName);
	}

	/**
	 * periods is a progress stamp shared with the caller: element 0 is set to the current time
	 * after each stage, so the array needs at least one element. The guest list in guestInfoMap is
	 * replaced only when getVMMetrics returns one; otherwise the previous list is kept.
	 */
	public void setPerformanceMetrics(final XenConnectionPool pool,
			long[] periods) {
		
		periods[0] = System.currentTimeMillis();
		if(VmConstants.isDebugEnabled()){
			System.out.println("["+getClass().getName()+"] setPerformanceMetrics StartTime ==> "+new Date()+ " for "+esx.getEsxHostIp());
		}
		ArrayList xenGuestInfoMap = new ArrayList();
		// getVMMetrics also fills xenGuestInfoMap, and setMeasures reads its first element as the
		// map of host records.
		ArrayList hostMap = xeninfo.getVMMetrics(pool,esx,periods, xenGuestInfoMap);
		if(hostMap != null){
			guestInfoMap.put(reportingName,hostMap);
		}
		
		periods[0] = System.currentTimeMillis();
		
		setMeasures(pool, periods, xenGuestInfoMap);
		periods[0] = System.currentTimeMillis();
		
		if(VmConstants.isDebugEnabled()){
			System.out.println("["+getClass().getName()+"] setPerformanceMetrics EndTime ==> "+new Date()+ " for "+esx.getEsxHostIp());
		}
	}

	/**
	 * Stages run in a fixed order. It first finds this host and caches its record, control domain
	 * and version, then refreshes the XML flag and pulls performance counters. It then fills the
	 * pool, CPU, network, disk, memory, guest and GPU tables, each in its own try so one failure
	 * does not stop the rest. It returns early without publishing when there is no connection, no
	 * host map or no cached host record.
	 */
	public void setMeasures(final XenConnectionPool pool, long[] periods, ArrayList xenGuestInfoMap){
		Map hostMap = null;
		if(xenGuestInfoMap != null && xenGuestInfoMap.size() > 0){
			hostMap = (Map)xenGuestInfoMap.get(0);
		}
		String month = "";
		try{
			Connection con = pool.getConnectionObj();
			if(con==null){
				System.out.println("Con obj is null!");
				return;
			} 
			if(hostMap==null){
				System.out.println("Oops - hostMap is null!");
				return;
			}
			// Connection details are republished for XenServerDiscovery as a five-element list in
			// this order: IP, port as text, root user, root password and a Boolean SSL flag.
			esx = (ESX3iInfo)esxHash.get(reportingName);			
			ArrayList ipDetails = new ArrayList();
			String xenIPAddress = esx.getEsxHostIp();
			String xenPort = esx.xen_port+"";
			String xenUser = esx.getRootUser();
			String xenPassword = esx.getRootPassword();
			boolean secured = esx.isSsl();
			ipDetails.add(xenIPAddress);
			ipDetails.add(xenPort);
			ipDetails.add(xenUser);
			ipDetails.add(xenPassword);
			ipDetails.add(new Boolean(secured));
			
			XenServerDiscovery.xenDiscoveryInfoHash.put(reportingName, ipDetails);
			
			periods[0] = System.currentTimeMillis();
			Iterator hostIterator = hostMap.values().iterator();
			// Only the host whose address equals the managed IP, ignoring case, is used, and the
			// loop stops after it. If XenGuestInfo does not already know the control domain, the
			// host's resident VMs are scanned for the first one flagged as control domain.
			while(hostIterator.hasNext()){
				lastRunTime = System.currentTimeMillis();
				Host.Record hostRecords = (Host.Record)hostIterator.next();
				if(hostRecords == null) continue;
				String hostAddr = hostRecords.address;
				if(hostAddr == null || (!hostAddr.equalsIgnoreCase(xenIPAddress))) continue;
				hostUUIDHash.put(xenIPAddress,hostRecords);
				VM.Record controlRecords = (VM.Record) XenGuestInfo.hostControlDomainMap.get(xenIPAddress);
				if(controlRecords == null){
					Set vmsInHost = hostRecords.residentVMs;
					Iterator vmsInIter = vmsInHost.iterator();
					while(vmsInIter.hasNext()) {
						lastRunTime = System.currentTimeMillis();
						VM vm1 = (VM)vmsInIter.next();
						if(vm1.getIsControlDomain(con)){
							VM.Record controlDomain = vm1.getRecord(con);
							controlDomainHash.put(xenIPAddress, controlDomain);
							break;
						}
					}
				} else {
					controlDomainHash.put(xenIPAddress, controlRecords);
				}

				Map verMap = hostRecords.softwareVersion;
				// product_version must be present in softwareVersion. Its trimmed value later
				// selects code paths: a version starting with 4. skips the XML guest variant and
				// the guest memory helper.
				String version = (String)verMap.get("product_version");
				version = version.trim();
				xenVerHash.put(xenIPAddress,version);
				break;
			}

			String xenVersion = "";
			// If no version was recorded the empty string is used, and it counts as not starting
			// with 4.
			if(xenVerHash != null && xenVerHash.containsKey(xenIPAddress)){
				xenVersion = ((String)xenVerHash.get(xenIPAddress)).trim();
			}
			periods[0] = System.currentTimeMillis();

			String hostUUID = null;
			Host.Record hostRecord = null;
			if(hostUUIDHash != null && hostUUIDHash.containsKey(xenIPAddress)){
				hostRecord = (Host.Record)hostUUIDHash.get(xenIPAddress);
				if(hostRecord != null){
					hostUUID = hostRecord.uuid;
				}
			}
			// Without a cached host record for this IP, nothing else is collected in this cycle,
			// and perfmonHash is still reset at the end.
			if(hostRecord == null){
				return;
			}
			
			// Example: a check at time T that reads XenPerfFromXml=no disables XML collection and
			// schedules the next read for T + 900000 ms. A missing key keeps the current setting,
			// and any value other than false or no turns collection on.
			long now = System.currentTimeMillis();
			if(now > perfFlagCheckTime) {
				String file = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
				IniFile iniFile = new IniFile(file,false);
				String xenFromXml = iniFile.getValue("AGENT_SETTINGS","XenPerfFromXml");
				if(xenFromXml != null){
					xenFromXml = xenFromXml.trim();
					try{
					if(xenFromXml.equalsIgnoreCase("false") || xenFromXml.equalsIgnoreCase("no")){
						isDataCollectFromXml = false;
					}else{
						isDataCollectFromXml = true;
					}
					} catch(Exception e) {
						
					}
				}
				perfFlagCheckTime = now + (15*60*1000L); // next check after 15 minutes only ....
			}
			lastRunTime = System.currentTimeMillis();
			periods[0] = System.currentTimeMillis();
			// When XML collection is on, counters come from XenPerfCollector using the shared host
			// address, credentials and SSL flag. An empty result empties every perfmon table;
			// otherwise setPerfMeasures routes the counters using this host's UUID.
			if(isDataCollectFromXml) {
				XenPerfCollector pcollect = new XenPerfCollector(esx.getEsxHostIp(),
						esx.getRootUser(),
						esx.getRootPassword(),
						esx.isSsl(),
						meAgentless,
		                EgMainAgent.TIME_OUT_JavaSsh);
				HashMap perfHash = pcollect.getPerfMetrics();
				if(perfHash == null || perfHash.size() == 0){
					System.out.println("[XenGuestTestBase] perfHash "+reportingName+" is NULL or size is ZERO ");
					clearPerfMeasures();
				} else {
					setPerfMeasures(perfHash, hostUUID);
				}
			}

			periods[0] = System.currentTimeMillis();
			// The host CPU count is taken from the host record. It feeds the CPU metrics and also
			// scales guest CPU usage in both guest variants.
			Set allcpus = hostRecord.hostCPUs; // get all the cpus from the host
			int noOfCpus = allcpus.size(); // get the total number of CPUs on host

			try {
			setPoolInfo(con,hostRecord,hostMap);
			}catch(Exception e){e.printStackTrace();}
			periods[0] = System.currentTimeMillis();
			try{
			VM.Record controlDomain = null;
			if(controlDomainHash != null && controlDomainHash.containsKey(xenIPAddress)){
				controlDomain = (VM.Record)controlDomainHash.get(xenIPAddress);
			}
			//setHost and control domain CPU metrics. do both at once.
			setCpuInfo(con,allcpus,controlDomain,noOfCpus,xenVersion);
			}catch(Exception e){e.printStackTrace();}
			periods[0] = System.currentTimeMillis();
			try {
			setHostNetworkInfo(con,hostRecord.PIFs,xenVersion);
			}catch(Exception e){}

			periods[0] = System.currentTimeMillis();
			try {
			setHostDiskInfo(con,hostRecord.PBDs);
			}catch(Exception e){}
			// Collect host and control domain memory metrics...
			try {
				setMemoryInfo(con,hostRecord.metrics);
			}catch(Exception e){}
			periods[0] = System.currentTimeMillis();
			// The XML-based guest variant is used only while XML collection is on and the version
			// does not start with 4.; otherwise the API-based variant reads metrics from the
			// Xenguests objects.
			try {
				if(isDataCollectFromXml && (!xenVersion.startsWith("4."))) {
					setGuestDetails(con,noOfCpus, true);
				} else {
					setGuestDetails(con,noOfCpus);
				}
			}catch(Exception e){}
			periods[0] = System.currentTimeMillis();
			// PCI device names are stored here, after setPerfMeasures has already run. GPU
			// counters in setPerfMeasures are therefore labelled with device names stored by an
			// earlier cycle.
			try{
				setPCIDeviceAndKeyId(con, hostRecord);
			}catch(Exception e){}
			try{
				setPGPUDeviceAndPciId(con, hostRecord);
			}catch(Exception e){}
			periods[0] = System.currentTimeMillis();
			setUpdatedXenInfos();
			
			
			// Host-level perf tables are moved into measureListTable here, before
			// clearPerfMeasures runs below and replaces the perfmonHash entries.
			Hashtable diskIOhash = (Hashtable)perfmonHash.get(reportingName+":HostDiskIO");
			measureListTable.put(reportingName+":HostDiskIO",diskIOhash);
			
			Hashtable srCachehash = (Hashtable)perfmonHash.get(reportingName+":HostSRCache");
			measureListTable.put(reportingName+":HostSRCache",srCachehash);
			
			Hashtable xapihash = (Hashtable)perfmonHash.get(reportingName+":HostXAPI");
			measureListTable.put(reportingName+":HostXAPI",xapihash);
			Hashtable gpuHash = null;
			
			gpuHash = (Hashtable)perfmonHash.get(reportingName+":HostGpuMemoryUtil");
			measureListTable.put(reportingName+":HostGpuMemoryUtil",gpuHash);
			
			gpuHash = (Hashtable)perfmonHash.get(reportingName+":HostGpuMemoryUsed");
			measureListTable.put(reportingName+":HostGpuMemoryUsed",gpuHash);
			
			gpuHash = (Hashtable)perfmonHash.get(reportingName+":HostGpuMemoryFree");
			measureListTable.put(reportingName+":HostGpuMemoryFree",gpuHash);
			
			gpuHash = (Hashtable)perfmonHash.get(reportingName+":HostUtilCompute");
			measureListTable.put(reportingName+":HostUtilCompute",gpuHash);
			
			gpuHash = (Hashtable)perfmonHash.get(reportingName+":HostGpuPower");
			measureListTable.put(reportingName+":HostGpuPower",gpuHash);
			
			gpuHash = (Hashtable)perfmonHash.get(reportingName+":HostGpuTemperature");
			measureListTable.put(reportingName+":HostGpuTemperature",gpuHash);
			
			Hashtable tmpHash = (Hashtable)perfmonHash.get(reportingName+":HostCpu");
		    measureListTable.put(reportingName+":HostCpu",tmpHash);
		    
			tmpHash = (Hashtable)perfmonHash.get(reportingName+":PVSAccelerator");
		    measureListTable.put(reportingName+":PVSAccelerator",tmpHash);

		    tmpHash = (Hashtable)perfmonHash.get(reportingName+":PoolInfo");
		    measureListTable.put(reportingName+":PoolInfo",tmpHash);

			periods[0] = System.currentTimeMillis();
		} catch (Exception e) {
			System.out.println("[XenGuestTestBase] Exception occured to get HostInfo Details : "+e);
			e.printStackTrace();
		}
		// Runs even after an exception, so perfmonHash never carries counters into the next cycle.
		// Because clearPerfMeasures puts new tables in place instead of emptying the old ones, the
		// tables published above keep their contents.
		clearPerfMeasures();
	}

	/**
	 * Builds the hostUuid#pciId to device-name map that getDevice uses. Keys pair this host's UUID
	 * with the pciId of each record that PCI.getAllRecords returns, and this fetch is repeated for
	 * each PCI the host lists. It returns at once when the host lists no PCI, and any exception
	 * ends the scan silently with whatever was stored so far.
	 */
	private void setPCIDeviceAndKeyId(Connection con, Host.Record	hostRecords) {
		try{
		Set allPCIList = hostRecords.PCIs;
		if(allPCIList == null || allPCIList.size() == 0) return;
		String hostUuid = hostRecords.uuid;
		PCI.Record pciRecord = null;
		PCI pci = null;
		Iterator pciIter = allPCIList.iterator();
		String deviceName = "";
		String pciId = "";

		Map pciMap = null;
		while(pciIter.hasNext()) {
			pci = (PCI)pciIter.next();
			pciMap = PCI.getAllRecords(con);
			if(pciMap == null || pciMap.size() == 0) continue;
			Iterator pciMapIter = pciMap.values().iterator();
			while(pciMapIter.hasNext()) {
				pciRecord = (PCI.Record) pciMapIter.next();
				deviceName = pciRecord.deviceName;
				pciId = pciRecord.pciId;
				String key = hostUuid+"#"+pciId;
				pciDeviceAndKeyIdHash.put(key, deviceName);
			}
		}
		} catch(Exception e){}
	}

	/**
	 * Builds two tables for this server and publishes them only at the end. gpuOverviewHash maps a
	 * GPU group name to a table from vGPU model to statistics. pgpuDeviceAndPciIdHash maps a
	 * [model]:pciId label to the allocation on that physical GPU. A host without PGPUs publishes
	 * two empty tables, and an exception part way through leaves the previous cycle's tables in
	 * place.
	 */
	private void setPGPUDeviceAndPciId(Connection con, Host.Record	hostRecords) {
		Hashtable gpuChartHash = new Hashtable();
		Hashtable gpuListHash = new Hashtable();
		try {
			Set pgpusSet = hostRecords.PGPUs;
			if(pgpusSet == null || pgpusSet.size() == 0) {
				pgpuDeviceAndPciIdHash.put(reportingName, gpuListHash);
				gpuOverviewHash.put(reportingName, gpuChartHash);
				System.out.println("[XenGuestTestBase] pgpuSet is null so return!");
				return;
			}
			Iterator iter = pgpusSet.iterator();
			PGPU pgpu = null;
			Set allowedVgpuSet = null;
			long totalPgpus = pgpusSet.size();
			while(iter.hasNext()) {
				pgpu = (PGPU) iter.next();
				if(pgpu == null) continue;
				GPUGroup gpuGroup = pgpu.getGPUGroup(con);

				 allowedVgpuSet = gpuGroup.getEnabledVGPUTypes(con);
				 String gName = gpuGroup.getNameLabel(con);
				 
				 Hashtable vNameAndPdetailsHash = new Hashtable();
				 if(gpuChartHash.get(gName) != null){
					 vNameAndPdetailsHash = (Hashtable) gpuChartHash.get(gName);
				 }

				 // Capacity is read for every vGPU type enabled in the PGPU's group, and results
				 // for PGPUs in the same group merge into one table per group name.
				 if(allowedVgpuSet != null){
					 Iterator vgpuTypeIter = allowedVgpuSet.iterator();
					 VGPUType vgpuType = null;
					 while(vgpuTypeIter.hasNext()) {
						 vgpuType = (VGPUType) vgpuTypeIter.next();
						 VGPUType.Record vgpuTypeRecord = vgpuType.getRecord(con);
						
						 Long availableVGPUs = pgpu.getRemainingCapacity(con, vgpuType);
						 Long maxVg = pgpu.getSupportedVGPUMaxCapacities(con).get(vgpuType);
						 
						String model = vgpuTypeRecord.modelName;
						String vendor = vgpuTypeRecord.vendorName;

						if(vNameAndPdetailsHash.get(model) == null){
							Long fbSize = vgpuTypeRecord.framebufferSize;
							Long maxHeads = vgpuTypeRecord.maxHeads;
							Long maxX = vgpuTypeRecord.maxResolutionX;
							Long maxY = vgpuTypeRecord.maxResolutionY;
							// List layout: 0 is the total number of PGPUs on the host, 1 the
							// remaining vGPU capacity, 2 and 3 the maximum capacity, then
							// framebuffer size, max heads and max X and Y resolution. When another
							// PGPU in the same group offers the same model, indexes 1 and 3 are
							// summed. Example: remaining 2 and 4 with maximum 4 each give 6 and 8,
							// while index 2 stays 4.
							ArrayList outList = new ArrayList();
							outList.add(new Long(totalPgpus));
							outList.add(availableVGPUs);
							outList.add(maxVg);
							outList.add(maxVg);							
							outList.add(fbSize);
							outList.add(maxHeads);
							outList.add(maxX);
							outList.add(maxY);

							
							vNameAndPdetailsHash.put(model,outList);

						} else {
							ArrayList outList = (ArrayList)vNameAndPdetailsHash.get(model);
							long availVgpus = ((Long)outList.get(1)).longValue();
							long maxVgpus = ((Long)outList.get(3)).longValue();
							availVgpus = availVgpus+availableVGPUs;
							maxVgpus = maxVgpus+maxVg;
							outList.set(1, new Long(availVgpus));
							outList.set(3, new Long(maxVgpus));
							vNameAndPdetailsHash.put(model,outList);

						}
						
						gpuChartHash.put(gName, vNameAndPdetailsHash);
					 }				 
				 }

				 
				 // Label example: device name Controller [ModelX] with PCI id 0000:05:00.0 gives
				 // [ModelX]:0000:05:00.0. A PGPU is skipped when its PCI name or id is blank, or
				 // when the first ] does not follow the first [. A PGPU without a PCI object is
				 // stored under the empty label.
				 String pciString = "";
				 String vendorModel = "";
				 String bracketString = "";

				Set vgpusSet = pgpu.getResidentVGPUs(con);
				PCI pCI = pgpu.getPCI(con);
				if(pCI != null) {
					 String deviceName = pCI.getDeviceName(con);
					 if(deviceName == null || deviceName.trim().length() == 0) continue;					
					 String pciId = pCI.getPciId(con);	
					 if(pciId == null || pciId.trim().length() == 0) continue;			
					 int startIndex = deviceName.indexOf("[");
					 int endIndex = deviceName.indexOf("]");
					 if(startIndex < 0 || startIndex > endIndex) continue;					
					 bracketString = deviceName.substring(startIndex,endIndex+1).trim();
					 vendorModel = pciId.trim();
					 pciString = (bracketString+":"+vendorModel).trim();
				}

				 // Value list: the model of the first resident vGPU, or Unallocated; the names of
				 // the VMs owning its vGPUs, or No VMs; and the remaining capacity for the type of
				 // the last vGPU visited, or -5 when there are none.
				 ArrayList allPV = new ArrayList(); //List<ArrayList>
				 ArrayList vmArrayList = new ArrayList(); //VMs
				 Long availableVGPUs = new Long(-5);
				 if(vgpusSet != null && vgpusSet.size() != 0) {
					Iterator vgpusIter = vgpusSet.iterator();
					VGPU vgpu = null;
					VGPUType vgpuType = null;
					String  modelName = null;
					VM vm = null;
					while(vgpusIter.hasNext()) {
						vgpu = (VGPU) vgpusIter.next();
						vgpuType = vgpu.getType(con);
						vm = vgpu.getVM(con);
						availableVGPUs = pgpu.getRemainingCapacity(con, vgpuType);
						vmArrayList.add(vm.getNameLabel(con));
						if(modelName == null){
							modelName = vgpuType.getModelName(con);
						}
					}
					allPV.add(modelName);
				} else {
					vmArrayList.add("No VMs");
					allPV.add("Unallocated");				
				}

				allPV.add(vmArrayList);
				allPV.add(availableVGPUs);		

				gpuListHash.put(pciString,allPV);
			}
			pgpuDeviceAndPciIdHash.put(reportingName, gpuListHash);
			gpuOverviewHash.put(reportingName, gpuChartHash);

		} catch(Exception e){}
	}

	/**
	 * Releases this server's connection in the given pool through a new XenVMInfo; as a side
	 * effect it replaces the xeninfo field.
	 */
	public void disConnect(XenConnectionPool pool){

		xeninfo = new XenVMInfo();
		xeninfo.releaseConnection(pool,reportingName);
	}

	/**
	 * Stores XenVMInfo's pool metrics for this host under reportingName:PoolMaster in
	 * poolMeasureHash. Like the other set methods, it overwrites the shared measuretable field.
	 */
	public void setPoolInfo(Connection con,Host.Record hostRecords,Map hostMap){
		measuretable = new Hashtable();
		xeninfo = new XenVMInfo();
		measuretable = xeninfo.setXenPoolMetrics(con,hostRecords, hostMap);
		poolMeasureHash.put(reportingName+":PoolMaster", measuretable);
	}

	/**
	 * CPU metrics for the host CPUs and for the control domain come back from XenVMInfo as one
	 * table, which is published under :CpuInfo.
	 */
	public void setCpuInfo(Connection con,Set allcpus,VM.Record controlDomain,int noOfCpus, String xenVersion){
		measuretable = new Hashtable();
		xeninfo = new XenVMInfo();
		measuretable = xeninfo.setCpuMetrics(con,allcpus,controlDomain,noOfCpus,reportingName, xenVersion);
		measureListTable.put(reportingName+":CpuInfo",measuretable);
	}

	public void setHostNetworkInfo(Connection con,Set pifs, String xenVersion){
		measuretable = new Hashtable();
		xeninfo = new XenVMInfo();
		measuretable = xeninfo.setNetworkMetrics(con,pifs, xenVersion,reportingName);
		measureListTable.put(reportingName+":NetworkInfo",measuretable);
	}

	public void setHostDiskInfo(Connection con,Set pbds){
		measuretable = new Hashtable();
		xeninfo = new XenVMInfo();
		measuretable = xeninfo.setDiskMetrics(con,pbds,reportingName);
		measureListTable.put(reportingName+":DiskInfo",measuretable);
	}

	/**
	 * Does not publish the memory table itself. It leaves the table in measuretable for
	 * setConsoleMemoryInfo, which adds the control_domain entry and publishes :MemoryInfo. The two
	 * calls must stay together, and nothing may reassign measuretable between them.
	 */
	public void setMemoryInfo(Connection con,HostMetrics hostMetrics){
		measuretable = new Hashtable();
		xeninfo = new XenVMInfo();
		measuretable = xeninfo.setMemoryMetrics(con,hostMetrics,reportingName);
		setConsoleMemoryInfo();
	}

	/**
	 * Parses the output of the free command into a three-element list [free, total, used percent]
	 * stored under control_domain. The command runs locally through XenHelper, or over SSH on port
	 * 22 when agentless. Empty output publishes the table without this entry, and an exception
	 * publishes nothing.
	 */
	public void setConsoleMemoryInfo() {
		double total = -5.0;
		double used = -5.0;
		double free = -5.0;
		double fpct = -5;
		ArrayList freeList = new ArrayList();
		ArrayList output= null;
		Object obj = null;
		try {
			String cmd = "free";
			if(!meAgentless){
				output = XenHelper.getInstance().getCommandOutput(cmd);
			} else {
				esx = (ESX3iInfo)esxHash.get(reportingName);
				obj = new EgJavaSSH(esx.getEsxHostIp(),
						22,
						esx.getRootUser(),
						esx.getRootPassword(),
		                EgMainAgent.TIME_OUT_JavaSsh);
				output = ((EgJavaSSH) obj).executeCommand(cmd);
			}
			if(output == null || output.size() == 0){
				measureListTable.put(reportingName+":MemoryInfo",measuretable);
				return;
			}
			// A two-element result is unwrapped to its first element, which is then treated as the
			// list of output lines.
			if(output != null && output.size() == 2) {
				output = (ArrayList)output.get(0);
			}
			boolean multi= false;
			boolean multi2= false;
			int size = output.size();
			String tmpStr = "";
			for(int i = 0; i < size; i++) {
				tmpStr = (String)output.get(i);
				tmpStr = tmpStr.trim();
				if(tmpStr == null || tmpStr.trim().length()==0) continue;
				tmpStr = tmpStr.trim();
				// A header that contains total together with buff/cache or buffers/cache selects
				// the multi-column format. If the header also contains available, the newer layout
				// is used, where free memory is the free column plus the buff/cache column.
				if(tmpStr.indexOf("total") >= 0 && (tmpStr.indexOf("buff/cache") > 0|| tmpStr.indexOf("buffers/cache")>0)){
					multi = true;
					if(tmpStr.indexOf("available") > 0) {
						multi2=true;
					}
					continue;
				}
				if(tmpStr.startsWith("Mem:") || tmpStr.indexOf("Mem:") >=0){ 
					StringTokenizer st = new StringTokenizer(tmpStr);
					int tcnt = st.countTokens();
					if(multi){
						// Example of the newer seven-token layout: Mem: 8192 3072 2048 100 3072
						// 4608 gives total 8192, used 3072 and free 2048 + 3072 = 5120. After
						// dividing by 1024 that is 8.0, 3.0 and 5.0, and used percent is 37.5. A
						// negative parse of either free column is left out of the sum.
						if(tcnt == 7) {
							st.nextToken();
							total = EgLangInfo.getDoubleValue(st.nextToken().trim());
							if(multi2){
								used = EgLangInfo.getDoubleValue(st.nextToken().trim());
								double freeT = EgLangInfo.getDoubleValue(st.nextToken().trim());
								st.nextToken();
								double freeT1 = EgLangInfo.getDoubleValue(st.nextToken().trim());
								if(freeT >=0 && freeT1 >=0) {
									free = freeT+freeT1;	
								} else if(freeT >=0 && freeT1 < 0) {
									free= freeT;
								} else if(freeT < 0 && freeT1 >= 0) {
									free = freeT1;
								}
							} else {
								// Without available in the header, three columns are skipped and
								// used and free come from the sixth and seventh tokens.
								st.nextToken();
								st.nextToken();
								st.nextToken();
								used = EgLangInfo.getDoubleValue(st.nextToken().trim());
								free = EgLangInfo.getDoubleValue(st.nextToken().trim());
	
							}
						}
						// With eight or more tokens, total comes from the second token, and used
						// and free from the eighth and ninth.
						if(tcnt >= 8 ) {
							st.nextToken();
							total = EgLangInfo.getDoubleValue(st.nextToken().trim());
							st.nextToken();
							st.nextToken();
							st.nextToken();
							st.nextToken();
							st.nextToken();
							used = EgLangInfo.getDoubleValue(st.nextToken().trim());
							free = EgLangInfo.getDoubleValue(st.nextToken().trim());
						}
						if(total > 0.0) total = total/1024;
						if(free > 0.0) free = free/1024;
						if(used > 0.0) used = used/1024;
	
					} else {
						// In the classic format only total comes from the Mem: line; used and free
						// come from the -/+ buffers/cache line.
						if(tcnt >= 2) {
							st.nextToken();
							String tTotal = st.nextToken();
							if(tTotal != null && tTotal.length() > 0) {
								total = Double.parseDouble(tTotal)/1024;
							}
						}
					}
				} else if(tmpStr.startsWith("-/+ buffers/cache:") || tmpStr.indexOf("-/+ buffers/cache:") >= 0){
					StringTokenizer st = new StringTokenizer(tmpStr);
					int tcnt = st.countTokens();
					if(tcnt >=4) {
						st.nextToken();
						st.nextToken();
						String usedT = st.nextToken();
						String freeT = st.nextToken();
						if(usedT != null && usedT.length() > 0) {
							used = Double.parseDouble(usedT)/1024;
						}
						if(freeT != null && freeT.length() > 0) {
							free = Double.parseDouble(freeT)/1024;
						}
					}
					
				}
			}
			// The -5.0 sentinel fails the > -1 test, so one missing value makes the whole list
			// three -5.0 values instead of a partial result.
			if (total > -1 && used > -1 && free > -1){
				fpct = used*100.0/total;
				freeList.add(new Double(free));
				freeList.add(new Double(total));
				freeList.add(new Double(fpct));
			} else {
				freeList.add(new Double(-5.0));
				freeList.add(new Double(-5.0));
				freeList.add(new Double(-5.0));
			}
			measuretable.put("control_domain",freeList);
			measureListTable.put(reportingName+":MemoryInfo",measuretable);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * API-based guest variant. It publishes one list of Doubles per guest name under
	 * :GuestDetails, plus a map from guest name to domain ID under :vMDomainHash for every guest
	 * in any state. A running guest (status 1) gets status, CPU, four memory values, two disk
	 * values, and receive and transmit totals. Any other guest gets 0.0 followed by nine -5.0
	 * values. Every list then ends with disk capacity, CPU per vCPU and vCPU count.
	 */
	public void setGuestDetails(Connection con, int noOfCpus){

		try{
			xeninfo = new XenVMInfo();
			measuretable = new Hashtable();
			Hashtable vmDomainHash = new Hashtable();
			ArrayList xenGuests = null;
			Object key = null;
			Object value = null;
			double cpuUtil = -5.0;
			int xenGuestSize = 0;
			ArrayList cpuMemList;
			double cpuUtilList =0.0;
			esx = (ESX3iInfo)esxHash.get(reportingName);
			String xenIPAddress = esx.getEsxHostIp();
			String xenVersion = "";
			if(xenVerHash != null && xenVerHash.containsKey(xenIPAddress)){
				xenVersion = (String)xenVerHash.get(xenIPAddress);
			}

			ArrayList freeMemMetricsColumn = new ArrayList();
			ArrayList rowData = new ArrayList();
			// For versions not starting with 4., free memory reported inside the guests is fetched
			// once for all guests as two parallel lists. ColumnList holds names such as
			// uuid:memory_internal_free, and ValueList holds each value at the same index.
			if(!xenVersion.startsWith("4.")) {
				XenGuestMemoryHelper memHelper = new XenGuestMemoryHelper(esx.getEsxHostIp(),
						esx.getRootUser(),
						esx.getRootPassword(),
						esx.isSsl(),
						meAgentless,
		                timeout);
				Hashtable guestMap = memHelper.getMemoryInfo();
				if(guestMap != null && guestMap.size() > 0) {
					if(guestMap.containsKey("ColumnList")) {
						freeMemMetricsColumn = (ArrayList)guestMap.get("ColumnList");
					}
					if(guestMap.containsKey("ValueList")) {
						rowData = (ArrayList)guestMap.get("ValueList");
					}
				}
			}
			int freeMemSize = freeMemMetricsColumn.size();
			int rowDataSize = rowData.size();

			double cpuPer = 0.0;
			xenGuests = (ArrayList)guestInfoMap.get(reportingName);
			xenGuestSize = xenGuests != null ? xenGuests.size() : 0;
			double memFree = 0.0;

			for(int i = 0; i < xenGuestSize ; i++){
				cpuPer = -5.0;
				cpuMemList = new ArrayList();
				Xenguests guest = (Xenguests) xenGuests.get(i);

				int vmStatus = Integer.parseInt(guest.getVmStatus()+"");
				String guestName = guest.getVmName();
				Double[] memUtil;
				double vcpus = -5.0;
				Double[] cpuUsage=null;
				boolean isXenToolsInstalled = true;
				double diskCap = guest.getDiskCapacity();
				double mem_available=0.0;
				double mem_used=0.0;
				double mem_free = 0.0;
				double mem_used_pct=0.0;
								
				long domainID=guest.getDomainId();
				vmDomainHash.put(guestName,new Long(domainID));
				
				// Missing tools only log a warning at this point; later they block the memory
				// values taken from the helper.
				if(guest.getXenTools() == null){
					isXenToolsInstalled = false;
					logToErrorFile("WARN", "XenServer", "Xen tools is not installed in the [ "+guestName+" ]");
				}
				if(vmStatus == 1){
					vcpus = guest.getVCPUs();
					cpuMemList.add(new Double(vmStatus)); //0
					cpuUsage = guest.getCpuUtil(); //1
					int cpuLen = cpuUsage != null ? cpuUsage.length : 0;
					if(cpuLen == 0){
						cpuMemList.add(new Double(-5.0));
					}else{
						cpuUtil = 0.0;
						// Sums the per-vCPU values; the zero test only chooses between assigning
						// and adding. The sum is divided by the host CPU count when that count is
						// positive. Example: values 20 and 30 on an 8-CPU host with 2 vCPUs give
						// CPU 6.25 and CPU per vCPU 25.
						for(int j = 0; j < cpuLen ; j++){
							if(cpuUtil == 0.0) {
								cpuUtil = cpuUsage[j];
							} else {
								cpuUtil += cpuUsage[j];
							}
						}

						double cpuUtil100=cpuUtil;
						if(noOfCpus > 0) {
							cpuUtil = cpuUtil/noOfCpus;
						}
						cpuMemList.add(new Double(cpuUtil));
						cpuPer = cpuUtil100/vcpus;
					}
					memUtil = guest.getMemUtil();
					int memLen = memUtil != null ? memUtil.length : 0;
					// Without guest memory from the API, available is the static maximum and free
					// is the helper value divided by 1024. The helper value is used only if the
					// key exists, both lists are the same size and tools are installed. Example:
					// available 4096 and a helper value of 1048576 give free 1024, used 3072 and
					// 75 percent, capped at 100.
					if(memLen == 0){
						if(!xenVersion.startsWith("4.")){
							mem_available = guest.getMemoryStaticMax();
							String guestUuId = guest.getUuid();
							String key1 = guestUuId+":memory_internal_free";
							if(freeMemMetricsColumn.contains(key1) && freeMemSize == rowDataSize && isXenToolsInstalled) {
								mem_free = ((Double)rowData.get(freeMemMetricsColumn.indexOf(key1)))/1024;
								if(mem_free < 0.0){
									mem_free = 0.0;
								}
								mem_used = mem_available-mem_free;
								
								mem_used_pct = (mem_used*100)/mem_available;
								if(mem_used_pct >= 100.0){
									mem_used_pct = 100.0;
								}																

								cpuMemList.add(new Double(mem_free));
								cpuMemList.add(new Double(mem_available));
								cpuMemList.add(new Double(mem_used));
								cpuMemList.add(new Double(mem_used_pct));
							} else {
								cpuMemList.add(new Double(-5.0));
								cpuMemList.add(new Double(mem_available));
								cpuMemList.add(new Double(-5.0));
								cpuMemList.add(new Double(-5.0));
							}
						} else {
							cpuMemList.add(new Double(-5.0));
							cpuMemList.add(new Double(-5.0));
							cpuMemList.add(new Double(-5.0));
							cpuMemList.add(new Double(-5.0));
						}
					} else {
						// memUtil holds available at index 0 and free at index 1. A negative free
						// counts as 0, so used then equals available and the percentage is 100.
						mem_available = 0.0;
						mem_used = 0.0;
						mem_free = memUtil[1];
						mem_available = memUtil[0];

						if(mem_free < 0.0){
							mem_free = 0.0;
						}
						mem_used = mem_available-mem_free;
						
						mem_used_pct = (mem_used*100)/mem_available;
						if(mem_used_pct >= 100.0){
							mem_used_pct = 100.0;
						}
						cpuMemList.add(new Double(mem_free));
						cpuMemList.add(new Double(mem_available));
						cpuMemList.add(new Double(mem_used));
						cpuMemList.add(new Double(mem_used_pct));
					}

					Double[] diskUtil;
					HashMap disk = guest.getDiskUtil();
					// getMeasures yields one array of disk values. When there is none, two -5.0
					// placeholders keep later indexes aligned; otherwise the array's entries are
					// appended as they are.
					diskUtil = getMeasures(disk);
					int diskUtilLen = diskUtil != null ? diskUtil.length : 0;
					if(diskUtilLen == 0){
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(-5.0));
					}
					for(int j = 0; j < diskUtilLen; j++){
						cpuMemList.add(diskUtil[j]);
					}
					// Receive and transmit are summed over the interfaces using elements 0 and 1
					// of each entry. Entries with fewer than two elements are skipped, and a
					// negative total is reported as -5.0.
					HashMap ifc = guest.getNetUtil();
					if(ifc != null && ifc.size() > 0){
						Iterator ifcIter = ifc.keySet().iterator();
						Double[] ifaceUtil = null;
						double totalRX = 0.0;
						double totalTX = 0.0;
						while(ifcIter.hasNext()){
							key = ifcIter.next();
							ifaceUtil = (Double[])ifc.get(key.toString());
							if(ifaceUtil != null && ifaceUtil.length >= 2){
								if(totalRX == 0.0) {
									totalRX = ifaceUtil[0];
								} else {
									totalRX += ifaceUtil[0];
								}
								if(totalTX == 0.0) {
									totalTX = ifaceUtil[1];
								} else {
									totalTX += ifaceUtil[1];
								}
							}
						}
						if(totalRX < 0) {
							cpuMemList.add(new Double(-5.0));
						} else {
							cpuMemList.add(new Double(totalRX));
						}
						if(totalTX < 0) {
							cpuMemList.add(new Double(-5.0));
						} else {
							cpuMemList.add(new Double(totalTX));
						}
					}else{
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(-5.0));
					}
				}else{
					cpuMemList.add(new Double(0.0));
					cpuMemList.add(new Double(-5.0)); //1
					cpuMemList.add(new Double(-5.0)); //2
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
				}

				// These three values are appended for every guest. For a guest that is not
				// running, CPU per vCPU and vCPU count stay -5.0.
				cpuMemList.add(new Double(diskCap)); // Disk Capacity should be shown in all state
				cpuMemList.add(new Double(cpuPer)); //cpuUtilPerVcpu
				cpuMemList.add(new Double(vcpus));
				measuretable.put(guestName,cpuMemList);
			}
			measureListTable.put(reportingName+":GuestDetails",measuretable);
			measureListTable.put(reportingName+":vMDomainHash",vmDomainHash);
		} catch (Exception e){
			e.printStackTrace();
		}

	}

/**
 * XML-based guest variant. It reads the per-VM counters that setPerfMeasures put in perfmonHash,
 * keyed by guest UUID, so it must run before clearPerfMeasures in the same cycle. The first
 * thirteen entries of each list match the API variant. Seven disk-queue values follow (inflight,
 * iowait, read, write and total IOPS, average queue size, total throughput), then six runstate
 * percentages, 26 entries in all.
 */
public void setGuestDetails(Connection con, int noOfCpus, boolean isDataCollectedFromXml) {
		
		try{
			xeninfo = new XenVMInfo();
			measuretable = new Hashtable();
			Hashtable vmDomainHash = new Hashtable();
			
			Hashtable cpuHash = null;
			if(perfmonHash.containsKey(reportingName+":VmCpu")) {
				cpuHash = (Hashtable) perfmonHash.get(reportingName+":VmCpu");
			}
			if(cpuHash == null) cpuHash = new Hashtable();
			
			Hashtable memoryHash = null;
			if(perfmonHash.containsKey(reportingName+":VmMemory")) {
				memoryHash = (Hashtable) perfmonHash.get(reportingName+":VmMemory");
			}
			if(memoryHash == null) memoryHash = new Hashtable();

			Hashtable diskHash = null;
			if(perfmonHash.containsKey(reportingName+":VmDisk")) {
				diskHash = (Hashtable) perfmonHash.get(reportingName+":VmDisk");
			}
			if(diskHash == null) diskHash = new Hashtable();
			
			Hashtable netHash = null;
			if(perfmonHash.containsKey(reportingName+":VmNetwork")) {
				netHash = (Hashtable) perfmonHash.get(reportingName+":VmNetwork");
			}
			if(netHash == null) netHash = new Hashtable();
			
			Hashtable runstateHash = null;
			if(perfmonHash.containsKey(reportingName+":VmRunstate")) {
				runstateHash = (Hashtable) perfmonHash.get(reportingName+":VmRunstate");
			}
			if(runstateHash == null) runstateHash = new Hashtable();
			
			ArrayList xenGuests = null;
			Object key = null;
			Object value = null;
			double cpuUtil = -5.0;
			int xenGuestSize = 0;
			ArrayList cpuMemList;
			double cpuUtilList =0.0;

			xenGuests = (ArrayList)guestInfoMap.get(reportingName);
			xenGuestSize = xenGuests != null ? xenGuests.size() : 0;
			double memFree = 0.0;
			double cpuPer = 0.0;
			for(int i = 0; i < xenGuestSize ; i++){
				cpuPer = -5.0;
				cpuMemList = new ArrayList();
				Xenguests guest = (Xenguests) xenGuests.get(i);
				int vmStatus = Integer.parseInt(guest.getVmStatus()+"");
				String guestName = guest.getVmName(); //Name
				Double[] memUtil;
				double vcpus = -5.0; //VCPUs
				double inflightD = -5.0;
				double iowaitD = -5.0;
				double iopsReadD = -5.0;
				double iopsWriteD = -5.0;
				double iopsTotalD = -5.0;
				double avgqu_szD = -5.0;
				double ioThroughputD = -5.0;
				double concurrency_hazard = -5.0;
				double full_contention = -5.0;
				double full_run = -5.0;
				double blocked = -5.0;
				double partial_contention = -5.0;
				double partial_run = -5.0;
				Double[] cpuUsage=null;
				double diskCap = guest.getDiskCapacity(); //Disk Capacity
				double mem_available=0.0;
				double mem_used=0.0;
				double mem_free = 0.0;
				double mem_used_pct = 0.0;
				double cpuUtil100 = 0;
				long domainID=guest.getDomainId();
				vmDomainHash.put(guestName,new Long(domainID));

                String uuid = guest.getUuid();
                String xenToolsTmp = guest.getXenTools();
                boolean isXenToolsInstalled = true;
                // A blank tools string also counts as missing here, unlike the null-only test in
                // the API variant.
                if(xenToolsTmp == null || xenToolsTmp.trim().length() == 0) {
                	isXenToolsInstalled = false;
					logToErrorFile("WARN", "XenServer", "Xen tools is not installed in the [ "+guestName+" ]");
                }
				
				if(vmStatus == 1){
					vcpus = guest.getVCPUs(); //VCPUs
					cpuMemList.add(new Double(vmStatus)); //Power On
					// Each CPU counter is multiplied by 100 and summed. Example: 0.2 and 0.3 give
					// 50; divided by 8 host CPUs that is 6.25, and with 2 vCPUs the per-vCPU value
					// is 25.
					if(cpuHash.containsKey(uuid)) {
						Hashtable cpuMetrics = (Hashtable)cpuHash.get(uuid); //(CPU Usage)
						if(cpuMetrics != null && cpuMetrics.size() != 0){
							double utilD = 0.0 ;					
							Enumeration en = cpuMetrics.keys();
							String tmpStr = "";
							Double tmpVal = null;
							while(en.hasMoreElements()) {
								tmpStr = (String)en.nextElement();
								tmpVal = (Double)cpuMetrics.get(tmpStr);
								if(tmpVal == null) continue;								
								if(utilD == 0) {
									utilD = tmpVal*100;
								} else {
									utilD = utilD + tmpVal*100;
								}
							}
							cpuUtil100=utilD;
							if(noOfCpus > 0) {
								utilD = utilD/noOfCpus;
							}
							cpuMemList.add(new Double(utilD));
							cpuPer = cpuUtil100/vcpus;
						} else {
							cpuMemList.add(new Double(-5.0));
						}
					} else {
						cpuMemList.add(new Double(-5.0));
					}
						
					// Available memory always comes from the static maximum. Free, used and
					// percent need a memory_internal_free counter and installed tools, and the
					// counter is divided by 1024 before use.
					mem_available = guest.getMemoryStaticMax(); //Memory
					if(memoryHash.containsKey(uuid)) {						
						Hashtable memMetrics = (Hashtable) memoryHash.get(uuid);						
						if(memMetrics != null && memMetrics.size() != 0) {
							mem_free = 0.0;							
							Object obj2 = memMetrics.get("memory_internal_free"); //(Memory Utilization )
							if(obj2 != null && isXenToolsInstalled) {
								double rowD = ((Double)obj2)/1024;
								if(rowD < 0.0){
									rowD = 0.0;
								}
								mem_used = mem_available-rowD;									
								mem_used_pct = (mem_used*100)/mem_available;
								if(mem_used_pct >= 100.0){
									mem_used_pct = 100.0;
								}																
								cpuMemList.add(new Double(rowD));
								cpuMemList.add(new Double(mem_available));
								cpuMemList.add(new Double(mem_used));
								cpuMemList.add(new Double(mem_used_pct));
							} else {
								cpuMemList.add(new Double(-5.0));
								cpuMemList.add(new Double(mem_available));
								cpuMemList.add(new Double(-5.0));
								cpuMemList.add(new Double(-5.0));
							}
						} else {
							cpuMemList.add(new Double(-5.0));
							cpuMemList.add(new Double(mem_available));
							cpuMemList.add(new Double(-5.0));
							cpuMemList.add(new Double(-5.0));
						}
					} else {
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(mem_available));
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(-5.0));
					}
					double read = 0.0;
					double write = 0.0;						
					
					// Disk keys for hdd and xvdd devices are ignored. The order of the chain
					// matters: a key ending in _iops_read also contains _read, so the specific
					// tests come first. Any remaining key with _read or _write adds its value
					// divided by 1024 to read or write. Each counter starts at -5.0 and is set to
					// 0 only on its first value, so a counter no key matches stays -5.0.
					if(diskHash.containsKey(uuid)) {						
						Hashtable diskMetrics = (Hashtable)diskHash.get(uuid);						
						if(diskMetrics != null && diskMetrics.size() != 0) {
							Enumeration en = diskMetrics.keys();
							String tmpStr = "";
							Object obj2 = null;
							while(en.hasMoreElements()) {
								tmpStr = (String)en.nextElement();
								if(tmpStr.indexOf("_hdd_") > -1 || tmpStr.indexOf("_xvdd_") > -1) continue;
								obj2 = diskMetrics.get(tmpStr);
								if(obj2 == null) continue;
								double val = ((Double)obj2).doubleValue();
								if(tmpStr.indexOf("_inflight") > -1) {
									if(inflightD == -5.0) {
										inflightD = 0.0;
									}										
									inflightD += val;
								} else if(tmpStr.indexOf("_iowait") > -1) {
									if(iowaitD == -5.0) {
										iowaitD = 0.0;
									}										
									iowaitD += val;
								} else if(tmpStr.indexOf("_iops_read") > -1) {
									if(iopsReadD == -5.0) {
										iopsReadD = 0.0;
									}										
									iopsReadD += val;
								} else if(tmpStr.indexOf("_iops_write") > -1) {
									if(iopsWriteD == -5.0) {
										iopsWriteD = 0.0;
									}										
									iopsWriteD += val;
								} else if(tmpStr.indexOf("_iops_total") > -1) {
									if(iopsTotalD == -5.0) {
										iopsTotalD = 0.0;
									}										
									iopsTotalD += val;
								} else if(tmpStr.indexOf("_avgqu_sz") > -1) {
									if(avgqu_szD == -5.0) {
										avgqu_szD = 0.0;
									}										
									avgqu_szD += val;
								} else if(tmpStr.indexOf("_io_throughput_total") > -1) {
									if(ioThroughputD == -5.0) {
										ioThroughputD = 0.0;
									}										
									ioThroughputD += val;
								} else if(tmpStr.indexOf("_read") > -1 && tmpStr.indexOf("iops_read") == -1) {
									read +=  val/1024;
								} else if(tmpStr.indexOf("_write") > -1 && tmpStr.indexOf("iops_write") == -1) {
									write += val/1024;
								}															
							}									
							cpuMemList.add(new Double(read));
							cpuMemList.add(new Double(write));
						} else {
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(-5.0));
						}
					} else {
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(-5.0));
					}
					double rx = 0.0;
					double tx = 0.0;
					
					if(netHash.containsKey(uuid)) {						
						Hashtable netMetrics = (Hashtable) netHash.get(uuid);						
						if(netMetrics != null && netMetrics.size() != 0) {							
							Enumeration en = netMetrics.keys();
							String tmpStr = "";
							Object obj2 = null;
							while(en.hasMoreElements()) {
								tmpStr = (String)en.nextElement();
								if(tmpStr.indexOf("_rx") > -1 || tmpStr.indexOf("_tx") > -1) {
									obj2 = netMetrics.get(tmpStr);
									if(obj2 == null) continue;
									double val = ((Double)obj2).doubleValue();
									// 1024/8 is the integer 128, so each value is divided by
									// 131072; for example 1310720 becomes 10. Every key containing
									// _rx or _tx adds to the matching total.
									val = (val/1024)/(1024/8);
									if(tmpStr.indexOf("_rx") > -1) {
										rx += val;
									} else if(tmpStr.indexOf("_tx") > -1) {
										tx += val;
									}									
								}
							}
							cpuMemList.add(new Double(rx));
							cpuMemList.add(new Double(tx));
						} else {
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(-5.0));
						}
					} else {
						cpuMemList.add(new Double(-5.0));
						cpuMemList.add(new Double(-5.0));
					}

                    if(runstateHash.containsKey(uuid)) {						
                    	try{
						Hashtable rMetrics = (Hashtable) runstateHash.get(uuid);						
						if(rMetrics != null && rMetrics.size() > 0) {
							Enumeration en = rMetrics.keys();
							String tmpStr = "";
							Double tmpVal = null;
							while(en.hasMoreElements()) {
								tmpStr = (String)en.nextElement();
								// Only runstate_ keys count. Positive values are multiplied by 100
								// and summed per state, so two counters of 0.25 for the same state
								// give 50. An exception here is printed, and the remaining states
								// keep the values they had reached.
								if(tmpStr.indexOf("runstate_") < 0) continue;
								tmpVal = (Double)rMetrics.get(tmpStr);
								if(tmpVal == null) continue;
								double val = tmpVal.doubleValue();
								if(val > 0.0){
									val = val*100;
								}
								if(tmpStr.indexOf("runstate_concurrency_hazard") > -1) {
									if(concurrency_hazard == -5.0){
										concurrency_hazard=0.0;
									}
									concurrency_hazard+=val;
								} else if(tmpStr.indexOf("runstate_full_contention") > -1) {
									if(full_contention == -5.0){
										full_contention=0.0;
									}
									full_contention+=val;
								} else if(tmpStr.indexOf("runstate_fullrun") > -1) {
									if(full_run == -5.0){
										full_run=0.0;
									}
									full_run+=val;
								} else if(tmpStr.indexOf("runstate_blocked") > -1) {
									if(blocked == -5.0){
										blocked=0.0;
									}
									blocked+=val;
								} else if(tmpStr.indexOf("runstate_partial_contention") > -1) {
									if(partial_contention == -5.0){
										partial_contention=0.0;
									}
									partial_contention+=val;
								} else if(tmpStr.indexOf("runstate_partial_run") > -1) {
									if(partial_run == -5.0){
										partial_run=0.0;
									}
									partial_run+=val;
								}															
							}									
						} 
	                    }catch(Exception e){
	                    	System.out.println("[XenGuestTestBase] Exception occured runstateHash values getting time");
	                    	e.printStackTrace();
	                    }
					}
				} else {					
					// A guest that is not running gets status 0.0 and nine -5.0 values, so the
					// shared tail starts at the same index as for a running guest.
					cpuMemList.add(new Double(0.0));
					cpuMemList.add(new Double(-5.0)); //1
					cpuMemList.add(new Double(-5.0)); //2
					cpuMemList.add(new Double(-5.0)); //3
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
					cpuMemList.add(new Double(-5.0));
				}
				
				cpuMemList.add(new Double(diskCap)); // Disk Capacity should be shown in all state
				cpuMemList.add(new Double(cpuPer)); //CPU Usage Per VM
				cpuMemList.add(new Double(vcpus)); //VCPUs
				cpuMemList.add(new Double(inflightD));
				cpuMemList.add(new Double(iowaitD));
				cpuMemList.add(new Double(iopsReadD));
				cpuMemList.add(new Double(iopsWriteD));
				cpuMemList.add(new Double(iopsTotalD));
				cpuMemList.add(new Double(avgqu_szD));
				cpuMemList.add(new Double(ioThroughputD));
				cpuMemList.add(new Double(concurrency_hazard));
				cpuMemList.add(new Double(full_contention));
				cpuMemList.add(new Double(full_run));
				cpuMemList.add(new Double(blocked));
				cpuMemList.add(new Double(partial_contention));
				cpuMemList.add(new Double(partial_run));
				measuretable.put(guestName,cpuMemList);
			}
			measureListTable.put(reportingName+":GuestDetails",measuretable);
			measureListTable.put(reportingName+":vMDomainHash",vmDomainHash);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Routes each counter from XenPerfCollector, by its key, into per-cycle tables, then replaces
	 * all nineteen perfmonHash entries for this server. Host counters need :host: and this host's
	 * UUID in the key and go to the first category whose marker matches. VM counters are split
	 * into UUID and metric name. Keys matching neither pattern are dropped.
	 */
	private void setPerfMeasures(HashMap perfHash, String hostUUID) {		
        Hashtable hostHash = new Hashtable();
		Hashtable hostCPU = new Hashtable();
		Hashtable hostNetwork = new Hashtable();
		Hashtable hostMemory = new Hashtable();
		Hashtable hostDiskIO = new Hashtable();
		Hashtable hostSRCache =new Hashtable();
		Hashtable hostXAPI = new Hashtable();		
		Hashtable gpuMemoryUtil = new Hashtable();		
   		Hashtable gpuMemoryUsed = new Hashtable();
   		Hashtable gpuMemoryFree = new Hashtable();
   		Hashtable gpuUtilCompute = new Hashtable();		
   		Hashtable gpuPower = new Hashtable();
   		Hashtable gpuTemperature = new Hashtable();
		Hashtable pvsaccelarator = new Hashtable();
   		Hashtable poolmaster=new Hashtable();
 		// This local table shadows the static vmHash field, so the per-server names stored there
 		// are not touched.
 		Hashtable vmHash = new Hashtable();
		Hashtable cpuHash = new Hashtable();
		Hashtable networkVifHash = new Hashtable();
		Hashtable memoryHash = new Hashtable();
		Hashtable diskVbdHash = new Hashtable();
		Hashtable runstateHash = new Hashtable();
		
		Set mapset = perfHash.keySet();
		Iterator mapit = mapset.iterator();
		Object metricKey = null;
		Object metricValue = null;
		Double perfValue = null;
		while(mapit.hasNext()) {
			metricKey = mapit.next();
			metricValue = perfHash.get(metricKey.toString());
			perfValue = (Double)metricValue;
			// Example: a host key ending in :cpu3 stores cpu3 in the host CPU table, and one
			// ending in :pif_eth0_rx stores eth0_rx in the network table. Each continue makes the
			// first matching marker win.
			if(metricKey.toString().indexOf(":host:") > -1 && metricKey.toString().indexOf(hostUUID) > -1) {
               hostHash.put(metricKey.toString(), metricValue);
               if(metricKey.toString().indexOf(":cpu") > -1) {
            		hostCPU.put(metricKey.toString().substring(metricKey.toString().indexOf(":cpu")+1), metricValue);            	   
            	   continue;
               } 
               if(metricKey.toString().indexOf(":pif") > -1) {            	   
            	   hostNetwork.put(metricKey.toString().substring(metricKey.toString().indexOf(":pif_")+5), metricValue);            	   
            	   continue;
               } 
               // memory_reclaimed_max is tested first because it also contains memory_reclaimed.
               if(metricKey.toString().indexOf(":memory_reclaimed") > -1) {
            	   if(metricKey.toString().indexOf(":memory_reclaimed_max") > -1) {
            		   hostMemory.put("memory_reclaimed_max", metricValue); 
            	   } else if(metricKey.toString().indexOf(":memory_reclaimed") > -1) {
            		   hostMemory.put("memory_reclaimed", metricValue);
            	   } 
            	   continue;
               }
               if(metricKey.toString().indexOf(":memory_total_kib") > -1) {
            	   hostMemory.put("memory_total_kib", metricValue); 	   
            	   continue;
               }
               if(metricKey.toString().indexOf(":memory_free_kib") > -1) {
            	   hostMemory.put("memory_free_kib", metricValue); 	   
            	   continue;
               }
               if(metricKey.toString().indexOf(":io_throughput_") > -1) {            	   
            	   hostDiskIO.put(metricKey.toString().substring(metricKey.toString().indexOf(":io_throughput_")+1), metricValue); 
            	   continue;
               } 
               if(metricKey.toString().indexOf(":iops_") > -1) {            	   
            	   hostDiskIO.put(metricKey.toString().substring(metricKey.toString().indexOf(":iops_")+1), metricValue); 
            	   continue;
               } 
               if(metricKey.toString().indexOf(":iowait_") > -1) {            	   
            	   hostDiskIO.put(metricKey.toString().substring(metricKey.toString().indexOf(":iowait_")+1), metricValue); 
            	   continue;
               } 
               if(metricKey.toString().indexOf(":inflight_") > -1) {            	   
            	   hostDiskIO.put(metricKey.toString().substring(metricKey.toString().indexOf(":inflight_")+1), metricValue); 
            	   continue;
               } 
               if(metricKey.toString().indexOf(":latency_") > -1) {            	   
            	   hostDiskIO.put(metricKey.toString().substring(metricKey.toString().indexOf(":latency_")+1), metricValue); 
            	   continue;
               } 
               if(metricKey.toString().indexOf(":avgqu_sz_") > -1) {            	   
            	   hostDiskIO.put(metricKey.toString().substring(metricKey.toString().indexOf(":avgqu_sz_")+1), metricValue); 
            	   continue;
               } 
               if(metricKey.toString().indexOf(":sr_") > -1) {
            	   hostSRCache.put(metricKey.toString().substring(metricKey.toString().indexOf(":sr_")+1), metricValue); 
            	   continue;
               } 
               if(metricKey.toString().indexOf(":xapi_") > -1) {
            	   hostXAPI.put(metricKey.toString().substring(metricKey.toString().indexOf(":xapi_")+1), metricValue); 
            	   continue;
               } 
               

   			// A GPU counter keeps the text after its marker, with / turned into :. The fixed
   			// offsets skip the marker, plus one extra character for the compute marker. The
   			// counter is kept only if getDevice knows hostUUID#id, and it is stored under
   			// deviceName:id; for example a suffix 0000/05/00.0 becomes 0000:05:00.0.
   			if(metricKey.toString().indexOf(":gpu_utilisation_memory_io_") > -1) {
   				String gpuKey = metricKey.toString().substring(metricKey.toString().indexOf(":gpu_utilisation_memory_io_")+27).replace('/', ':');
   				String treeKey = getDevice(hostUUID+"#"+gpuKey);
   				if(treeKey != null) {
   					gpuMemoryUtil.put(treeKey+":"+gpuKey, metricValue);
   				}	
   				continue;
   			} 
   			
               if(metricKey.toString().indexOf(":gpu_memory_used_") > -1) {
       				String gpuKey = metricKey.toString().substring(metricKey.toString().indexOf(":gpu_memory_used_")+17).replace('/', ':');
       				String treeKey = getDevice(hostUUID+"#"+gpuKey);
       				if(treeKey != null) {
       					gpuMemoryUsed.put(treeKey+":"+gpuKey, metricValue);
       				}	
       				continue;
               } 
               if(metricKey.toString().indexOf(":gpu_memory_free_") > -1) {
       				String gpuKey = metricKey.toString().substring(metricKey.toString().indexOf(":gpu_memory_free_")+17).replace('/', ':');
       				String treeKey = getDevice(hostUUID+"#"+gpuKey);
       				if(treeKey != null) {
       					gpuMemoryFree.put(treeKey+":"+gpuKey, metricValue);
       				}	
       				continue;
               } 
               if(metricKey.toString().indexOf(":gpu_utilisation_compute") > -1) {
       				String gpuKey = metricKey.toString().substring(metricKey.toString().indexOf(":gpu_utilisation_compute")+25).replace('/', ':');
       				String treeKey = getDevice(hostUUID+"#"+gpuKey);
       				if(treeKey != null) {
       					gpuUtilCompute.put(treeKey+":"+gpuKey, metricValue);
       				}	
       				continue;
               } 
               if(metricKey.toString().indexOf(":gpu_power_usage_") > -1) {
       				String gpuKey = metricKey.toString().substring(metricKey.toString().indexOf(":gpu_power_usage_")+17).replace('/', ':');
       				String treeKey = getDevice(hostUUID+"#"+gpuKey);
       				if(treeKey != null) {
       					gpuPower.put(treeKey+":"+gpuKey, metricValue);
       				}			
       				continue;
               } 
               if(metricKey.toString().indexOf(":gpu_temperature_") > -1) {
       				String gpuKey = metricKey.toString().substring(metricKey.toString().indexOf(":gpu_temperature_")+17).replace('/', ':');
       				String treeKey = getDevice(hostUUID+"#"+gpuKey);
       				if(treeKey != null) {
       					gpuTemperature.put(treeKey+":"+gpuKey, metricValue);
       				}			
       				continue;
               }  
               if(metricKey.toString().indexOf(":pvsaccelerator_") > -1) {
            	   pvsaccelarator.put(metricKey.toString().substring(metricKey.toString().indexOf(":pvsaccelerator_")+1), metricValue);
            	   continue;
               } 
               if(metricKey.toString().indexOf(":pool_") > -1) {
            	   poolmaster.put(metricKey.toString().substring(metricKey.toString().indexOf(":pool_")+1), metricValue);            	   
            	   continue;
               }
            } else if(metricKey.toString().indexOf(":vm:") > -1) {
            	int firstIndex = metricKey.toString().indexOf(":vm:");
            	int lastIndex = metricKey.toString().lastIndexOf(":");
            	String vmUUID = metricKey.toString().substring(firstIndex+4,lastIndex);
            	String metricPart = metricKey.toString().substring(lastIndex+1);
                
                if(metricPart.indexOf("cpu") > -1) {	
   					// Each VM table maps a UUID to an inner table of metric name to value; the
   					// containsKey and null checks create the inner table before the counter is
   					// added.
   					if(cpuHash.containsKey(vmUUID)) {
   						Hashtable perfMetricsHash = (Hashtable)cpuHash.get(vmUUID);
   						if(perfMetricsHash == null)perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						cpuHash.put(vmUUID, perfMetricsHash);
   					} else {
   						Hashtable perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						cpuHash.put(vmUUID, perfMetricsHash);  						
   					}
                } else if(metricPart.indexOf("memory") > -1) {	
   					if(memoryHash.containsKey(vmUUID)) {
   						Hashtable perfMetricsHash = (Hashtable)memoryHash.get(vmUUID);
   						if(perfMetricsHash == null)perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						memoryHash.put(vmUUID, perfMetricsHash);
   					} else {
   						Hashtable perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						memoryHash.put(vmUUID, perfMetricsHash);  						
   					}
                } else if(metricPart.indexOf("vif") > -1) {
   					if(networkVifHash.containsKey(vmUUID)) {
   						Hashtable perfMetricsHash = (Hashtable)networkVifHash.get(vmUUID);
   						if(perfMetricsHash == null)perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						networkVifHash.put(vmUUID, perfMetricsHash);
   					} else {
   						Hashtable perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						networkVifHash.put(vmUUID, perfMetricsHash);  						
   					}
                } else if(metricPart.indexOf("vbd") > -1) {
   					if(diskVbdHash.containsKey(vmUUID)) {
   						Hashtable perfMetricsHash = (Hashtable)diskVbdHash.get(vmUUID);
   						if(perfMetricsHash == null)perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						diskVbdHash.put(vmUUID, perfMetricsHash);
   					} else {
   						Hashtable perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						diskVbdHash.put(vmUUID, perfMetricsHash);  						
   					}
                } else if(metricPart.indexOf("runstate_") > -1) {
   					if(runstateHash.containsKey(vmUUID)) {
   						Hashtable perfMetricsHash = (Hashtable)runstateHash.get(vmUUID);
   						if(perfMetricsHash == null)perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						runstateHash.put(vmUUID, perfMetricsHash);
   					} else {
   						Hashtable perfMetricsHash = new Hashtable();
   						perfMetricsHash.put(metricPart,metricValue);
   						runstateHash.put(vmUUID, perfMetricsHash);  						
   					}
                }
               
				if(vmHash.containsKey(vmUUID)) {
					Hashtable perfMetricsHash = (Hashtable)vmHash.get(vmUUID);
					if(perfMetricsHash == null)perfMetricsHash = new Hashtable();
					perfMetricsHash.put(metricPart,metricValue);
					vmHash.put(vmUUID, perfMetricsHash);
				} else {
					Hashtable perfMetricsHash = new Hashtable();
					perfMetricsHash.put(metricPart,metricValue);
					vmHash.put(vmUUID, perfMetricsHash);  						
				}
			}
		}						
		
		perfmonHash.put(reportingName+":HostCpu", hostCPU);
		perfmonHash.put(reportingName+":HostNetwork", hostNetwork);
		perfmonHash.put(reportingName+":HostMemory", hostMemory);						
		perfmonHash.put(reportingName+":HostDiskIO", hostDiskIO);
		perfmonHash.put(reportingName+":HostSRCache", hostSRCache);
		perfmonHash.put(reportingName+":HostXAPI", hostXAPI);		
		perfmonHash.put(reportingName+":HostGpuMemoryUtil", gpuMemoryUtil);		
		perfmonHash.put(reportingName+":HostGpuMemoryUsed", gpuMemoryUsed);
   		perfmonHash.put(reportingName+":HostGpuMemoryFree", gpuMemoryFree);
   		perfmonHash.put(reportingName+":HostUtilCompute", gpuUtilCompute);		
   		perfmonHash.put(reportingName+":HostGpuPower", gpuPower);	
   		perfmonHash.put(reportingName+":HostGpuTemperature", gpuTemperature);
		perfmonHash.put(reportingName+":PVSAccelerator", pvsaccelarator);
   		perfmonHash.put(reportingName+":PoolInfo", poolmaster);
		perfmonHash.put(reportingName+":VmCpu", cpuHash);
		perfmonHash.put(reportingName+":VmMemory", memoryHash);
		perfmonHash.put(reportingName+":VmNetwork", networkVifHash);
		perfmonHash.put(reportingName+":VmDisk", diskVbdHash);
		perfmonHash.put(reportingName+":VmRunstate", runstateHash);
	}

	/**
	 * Returns the stored device name for a hostUuid#pciId key, or null when the name is missing or
	 * blank, in which case setPerfMeasures drops the counter.
	 */
	private String getDevice(String pciDetails) {
		String pCIdevice = (String)pciDeviceAndKeyIdHash.get(pciDetails);
		if(pCIdevice != null && pCIdevice.trim().length() != 0){
			return pCIdevice;
		}
		return null;
	}

	/**
	 * Returns the Double[] stored under the last key the iteration visits, or null for a null or
	 * empty map. With more than one key, which array that is depends on HashMap order. Values must
	 * be Double[] or the cast throws.
	 */
	public Double[] getMeasures(final HashMap measuremap)
	{
		if (measuremap == null)
		{
			return null;
		}
		Iterator<String> keys = measuremap.keySet().iterator();
		Object key = null;
		Double[] measuredata = null;
		while(keys.hasNext()) {
			key = keys.next();
			measuredata = (Double[]) measuremap.get(key.toString());
		}
		return measuredata;
	}

	/**
	 * Returns the whole static guestInfoMap, keyed by reportingName, not just this server's list.
	 */
	public Hashtable setUpdatedXenInfos(){
		return this.guestInfoMap;
	}

	/**
	 * Polls about every 500 ms and returns true as soon as the connection thread reports done.
	 * Elapsed time is measured from lastRunTime. After TIME_OUT_VmAPI seconds it keeps waiting
	 * while the thread's own last run time is less than EgConfigInfo.msecPerMin old. Past both
	 * limits it disconnects this server's pool if conPools holds one, interrupts the thread and
	 * then stops it, and returns false.
	 */
	private boolean checkForTimeout(XenConnectionThread t){
		long totaltime=0;
		long waitPeriod = 500;
		timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		while (true){
			suspendForPeriod(waitPeriod);
			if(t.done){
				return true;
			}
			long tm = System.currentTimeMillis();
			totaltime = tm - lastRunTime;		
			if(totaltime < timeout)
			  continue;
			if(tm - (t.getLastRunTime()) <  (EgConfigInfo.msecPerMin)){
				waitPeriod = 500;
				continue;
			}
			System.out.println("[XenGuestTestBase] Discover XenServer XenAPIConnectionThread timeout happeneded inside if loop ... "+totaltime);

			XenConnectionPool pool = (XenConnectionPool)conPools.get(reportingName);
			if(pool != null){
				disConnect(pool);
			}
			 t.interrupt();
	         Thread.currentThread().yield();
	         try{
	         	Thread.currentThread().sleep(50);
	         }catch(Exception e){

	         }
	         t.stop();
			break;
		}

		return false;
	}

	/**
	 * Polls the discovery thread in steps of up to 200 ms. It sums the measured length of each
	 * sleep instead of comparing against a start time, and shortens the last step to the time
	 * remaining. Example: with a 60 s timeout and 59,900 ms counted, the next step is 100 ms. Once
	 * the sum reaches the timeout, or a step measures negative, the thread is interrupted, given
	 * 50 ms, stopped, and false is returned.
	 */
	private boolean checkForTimeout2(XenDiscoveryThread t){
		long totaltime=0;
		long waitPeriod = 200;
		timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		long startTime = 0;
		while (true){
			startTime = System.currentTimeMillis();
			suspendForPeriod(waitPeriod);
			if(t.done){
				return true;
			}
			long tm = System.currentTimeMillis();
			long inttime = tm-startTime;
			totaltime += inttime;
			if(totaltime < timeout && inttime >= 0)
			{
				waitPeriod = 200;
				if((timeout - totaltime) < waitPeriod) {
					waitPeriod = (timeout - totaltime);
				}
				if(waitPeriod <= 0){
					t.interrupt();
					Thread.currentThread().yield();
			        try{
			         	  Thread.currentThread().sleep(50);
				     }
					 catch(Exception e){
					 }
					 t.stop();
					 System.out.println("[XenGuestTestBase] Discover XenMaster XenAPIConnectionThread timeout happeneded ... "+totaltime);
					 break;
				}
				continue;
			}

			System.out.println("[XenGuestTestBase] Discover XenMaster XenAPIConnectionThread timeout happeneded inside if loop ... "+totaltime);
			t.interrupt();
			Thread.currentThread().yield();
	        try{
	         	Thread.currentThread().sleep(50);
		    } catch(Exception e) {
		 	}
		    t.stop();
			break;
		}

		return false;
	}

	/**
	 * Sleeps until the full period has passed by the wall clock, sleeping again for the remainder
	 * after an early wakeup or a caught exception. Each sleep lasts at least
	 * EgAgentCommon.minimumSleep, so the total can exceed the request.
	 */
	private void suspendForPeriod(final long sleepTime)
	{
		long tSleep=sleepTime;
		long tm = System.currentTimeMillis();
		long end = tm + tSleep;
		while (tSleep > 0){
			if(tSleep<EgAgentCommon.minimumSleep)
			{
				tSleep=EgAgentCommon.minimumSleep;
			}
			try{
				Thread.sleep(tSleep);
			}catch(Exception e){
				System.out.println(e);
			}

			tm = System.currentTimeMillis();
			tSleep = end - tm;
			if(tSleep<=0)
			{
				break;
			}
		}
	}

	/**
	 * Clock-based factor from the last two digits of the current time in milliseconds: tm % 100
	 * times 0.01, raised to at least 0.1, so 0.1 to 0.99. Example: a time ending in 37 gives 0.37,
	 * and one ending in 05 gives 0.1.
	 */
	public static double  getRandom()
	{
		double instant=0;
		long tm = System.currentTimeMillis();
		long m100 = tm % 100;
		instant=m100*0.01;
		if(instant<0.1){
			instant=0.1;
		}
		return instant;
	}

	/**
	 * Maps getRandom onto 90% to 110% of the preferred period by adding the factor times the 20%
	 * span to the lower bound. Example: 12,000,000 with factor 0.5 gives 10,800,000 + 0.5 ×
	 * 2,400,000 = 12,000,000, and factor 0.1 gives 11,040,000.
	 */
	public static long getRandomPeriod(long preferredperiod)
	{
		double fudge=0.1;
		double ub=1 + fudge;
		double lb=1 - fudge;
		double upperbound=preferredperiod*ub;
		double lowerbound=preferredperiod*lb;
		double instant=getRandom();
		double diff=upperbound-lowerbound;
		double p=lowerbound+instant*diff;
		return (long)p;
	}

	public static void main(String [] args){
	}
}
