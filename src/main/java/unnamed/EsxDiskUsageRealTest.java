/*
 * Collects datastore space and I/O measures for one monitored host over a vim25 connection and
 * reports one row per datastore plus a Total row. Connection state (up, vc, vcHelper) and the
 * lastRunTime heartbeat are shared by all collection steps. toMonitorVmPerformance builds per-host
 * tables through getNewDatastoreInfo, getAllDatastores, getHostMOR, getvSphereHostMoRef,
 * getDatastoreFiles and toGetDataStoreDetails. realComputeMeasures runs a VmEsxConnectionThread
 * under checkForTimeout and, only when that thread reports done, hands the tables to parse. parse
 * adds performance values from getDSPerfData and getVmPerfData and calls addNewMeasure.
 * Throughout, -5 marks a value with no data.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConnectInfo;
import com.vmware.vim25.HostDatastoreConnectInfo;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VmfsDatastoreInfo;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

class EsxDiskUsageRealTest extends GenericTest

{

	/**
	 * Bytes per megabyte (2^20). Capacity, free and uncommitted byte counts are divided by it, so
	 * 536870912000 bytes becomes 512000 MB.
	 */
	private static double divisor = 1048576D;
	/**
	 * Number of values per measure row, taken from the mCount parameter (default 4). Thresholds on
	 * it (above 4, 6 or more, 10 or more, above 11, 19 or more, above 23) decide how many entries
	 * each row gets in getNewDatastoreInfo, getDSPerfData and parse. All three must agree, because
	 * rows are read by position.
	 */
	int measureCount;
	/**
	 * Version number built from the first three characters of the version string, e.g. "6.7.0"
	 * gives 6.7. It stays -5 until toMonitorVmPerformance parses one.
	 */
	private float vcVersion;
	/**
	 * Heartbeat read by checkForTimeout. Collection steps set it to the current time as they
	 * progress. parse sets it to -1 around host-map refreshes so that the wait does not count that
	 * time.
	 */
	public long lastRunTime;
	public ESX3iInfo esx;

	boolean isSslDone;
	/**
	 * When false, parse leaves out datastores whose multiple-host access flag is true.
	 */
	boolean reportSharedDatastore;
	/**
	 * Copied from EgMainAgent.bRefreshEsxDatastore on every run. When true, the datastore readers
	 * register the URL and credentials with RefreshDataStore.
	 */
	private boolean isToRefreshDatastore;
	/**
	 * Switches on the System.out tracing; main sets it.
	 */
	private boolean isDebugEnabled;
	public static Vector syncFlag = new Vector();
	private static Hashtable syncVecs = new Hashtable();
	/**
	 * Host name -> (datastore name -> measure row). Built by getNewDatastoreInfo and read by
	 * parse.
	 */
	private Hashtable ht_HostDataStoreDetails;
	/**
	 * Host name -> (datastore name -> Vector of VM names). parse copies the monitored host's entry
	 * into htStorageVmDetails.
	 */
	private Hashtable ht_HostDataStoreVmDetails;
	/**
	 * Datastore name -> Vector of VM names for the matched host. parse resets it on every call.
	 */
	public Hashtable htStorageVmDetails;
	/**
	 * Datastore name -> (file name -> size in MB), filled by getDatastoreFiles.
	 */
	public Hashtable ht_HostDiskSpaceUsageDetails;
	/**
	 * Datastore name -> list of four tables (disk, snapshot, swap/memory, other), each mapping
	 * file name -> size in MB.
	 */
	public Hashtable ht_HostStorageFiles;
	/**
	 * Host name -> (datastore name -> Boolean multiple-host access). parse uses it to recognise
	 * shared datastores.
	 */
	public Hashtable ht_HostMultiAccess;
	public Hashtable ht_HostDatastoreMap ;
	/**
	 * This table and the seven after it map datastore name -> list of [VM reference, value] pairs,
	 * one table per counter kind. getVmPerfData fills them.
	 */
	public Hashtable htWriteReq;
	public Hashtable htReadReq;
	public Hashtable htWriteLatency;
	public Hashtable htReadLatency;
	public Hashtable htStorageCtrlNormal ;
	public Hashtable htStorageCtrlIOPS;
	public Hashtable htReadRate ;
	public Hashtable htWriteRate;
	/**
	 * Datastore name -> [type string, list of extent disk names], filled by getNewDatastoreInfo
	 * for all hosts together.
	 */
	public Hashtable ht_HostStorageType ;
	/**
	 * Datastore name -> [type, extent names] for the matched host. parse replaces it with the
	 * entry from the storage type table.
	 */
	public Hashtable htStorageType ;
	private String testArgs[];

	/**
	 * Static cache shared by every instance: key "address:virtualCenterAddress" -> the host
	 * reference found by getvSphereHostMoRef.
	 */
	public static Hashtable ht_HostMOBReference = new Hashtable();
	/**
	 * Time each cache key above was stored. Entries younger than three hours are reused without a
	 * new search.
	 */
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
	URL up;
	String username;
	String password;
	Vm25Connection vc;
	boolean isConnectedThroughVC;
	/**
	 * A distinct String object (created with new, so not the interned literal). It is used only as
	 * the monitor guarding the two static URL time tables below.
	 */
	private static String syncStrForVSphere = new String("vSphere");
	/**
	 * URL text -> time getEsxConnection was last called for it on the virtual-center path.
	 */
	public static Hashtable ht_vSphereURLActiveTime = new Hashtable();
	/**
	 * URL text -> time getNewDatastoreInfo last found datastore data over that URL.
	 */
	public static Hashtable ht_vSphereURLSuccessTime = new Hashtable();

	/**
	 * Wrapper around the pooled connection. Set by getEsxConnection and cleared by finish and
	 * disconnectEsx, so every remote step needs a connection made in the same cycle.
	 */
	VCHelper vcHelper;
	public VmGetInfo vmInfo;

	/**
	 * Returns the connection to Vm25ConnectionPool using the three-argument form with true. Unlike
	 * disconnectEsx, it does not clear vc or vcHelper.
	 */
	public void stopTest()

	{

		Vm25ConnectionPool.freeConnection(up, vc, true);

	}

	/**
	 * Drops the helper and info objects after each realComputeMeasures cycle, so the next cycle
	 * builds fresh ones.
	 */
	private void finish()

	{

		vcHelper = null;
		vmInfo = null;

	}

	/**
	 * Replaces the per-cycle result tables with empty ones. ht_HostMultiAccess,
	 * ht_HostDatastoreMap and ht_HostStorageType keep their contents.
	 */
	public void freeTest()

	{

		ht_HostDataStoreDetails = new Hashtable();
		ht_HostDataStoreVmDetails = new Hashtable();
		htStorageVmDetails = new Hashtable();
		ht_HostDiskSpaceUsageDetails = new Hashtable();
		ht_HostStorageFiles = new Hashtable();
		htWriteReq = new Hashtable();
		htReadReq = new Hashtable();
		htWriteLatency = new Hashtable();
		htReadLatency = new Hashtable();
		htStorageCtrlNormal = new Hashtable();
		htStorageCtrlIOPS = new Hashtable();
		htReadRate = new Hashtable();
		htWriteRate = new Hashtable();
		htStorageType = new Hashtable();

	}

	/**
	 * Reads the test parameters into measureCount, reportSharedDatastore and the esx connection
	 * settings. It ends by registering measureCount with the base class and setting the timeout.
	 */
	public EsxDiskUsageRealTest(String args[])

	{

		super(args);

		measureCount = 4;
		vcVersion = -5F;
		lastRunTime = System.currentTimeMillis();
		esx = null;
		isSslDone = false;
		reportSharedDatastore = false;
		isToRefreshDatastore = true;
		isDebugEnabled = false;
		ht_HostDataStoreDetails = new Hashtable();
		ht_HostDataStoreVmDetails = new Hashtable();
		htStorageVmDetails = new Hashtable();
		ht_HostDiskSpaceUsageDetails = new Hashtable();
		ht_HostStorageFiles = new Hashtable();
		ht_HostMultiAccess = new Hashtable();
		ht_HostDatastoreMap = new Hashtable();
		htWriteReq = new Hashtable();
		htReadReq = new Hashtable();
		htWriteLatency = new Hashtable();
		htReadLatency = new Hashtable();
		htStorageCtrlNormal = new Hashtable();
		htStorageCtrlIOPS = new Hashtable();
		htReadRate = new Hashtable();
		htWriteRate = new Hashtable();
		ht_HostStorageType = new Hashtable();
		htStorageType = new Hashtable();
		testArgs = null;

		isConnectedThroughVC = false;

		vcHelper = null;
		vmInfo = null;

		testArgs = args;
		// The esx object carries every connection setting below, and later steps read them back
		// from it.
		esx = new ESX3iInfo(reportingName);

		String hostObjectName = "";
		String encryptedPwd = "";
		String pswd = "";
		String sslStr = "";
		String webPortNo = "";
		String virtualcenterName = "";

		// A missing or non-numeric mCount leaves measureCount at 4, because the parse error is
		// swallowed.
		String s = getValueForParam("mCount");
		if (s != null)

		{

			try

			{

				measureCount = Integer.parseInt(s);

			}

			catch (Exception exception)

			{

			}

		}

		// A missing parameter means shared datastores are reported. When the parameter is given,
		// only "yes" or "true" (any case) keeps them, so "no" or "1" turns them off.
		String reportSharedDS = getValueForParam("Report_Shared_Datastores");
		if (reportSharedDS != null)

		{

			if (reportSharedDS.equalsIgnoreCase("yes") || reportSharedDS.equalsIgnoreCase("true"))

			{

				reportSharedDatastore = true;

			}

			else

			{

				reportSharedDatastore = false;

			}

		}

		else

		{

			reportSharedDatastore = true;

		}

		hostObjectName = getValueForParam("Esx_user");

		encryptedPwd = getValueForParam("Esx_password");

		sslStr = getValueForParam("ssl");

		virtualcenterName = getValueForParam("virtual_center");

		webPortNo = getValueForParam("webPort");

		// For each parameter here, null, empty or "none" (any case) counts as not set, and the esx
		// default stays.
		if (hostObjectName != null && hostObjectName.length() != 0 && !hostObjectName.equalsIgnoreCase("none"))

		{

			esx.setRootUser(hostObjectName);
			// Giving a user name also marks the target with isEsx3i.
			esx.isEsx3i = true;

		}

		if (encryptedPwd != null && encryptedPwd.length() != 0 && !encryptedPwd.equalsIgnoreCase("none"))

		{

			// The stored password is decrypted with EgCrypt before esx keeps it.
			pswd = EgCrypt.decrypt(encryptedPwd);
			esx.setRootPassword(pswd);

		}

		if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none"))

		{

			esx.setEsxHostIp(targetHost);

		}

		if (sslStr != null && sslStr.length() != 0 && !sslStr.equalsIgnoreCase("none"))

		{

			esx.setSsl(sslStr);

		}

		if (webPortNo != null && webPortNo.length() != 0 && !webPortNo.equalsIgnoreCase("none"))

		{

			esx.setWebPort(webPortNo);

		}

		// A virtual center address switches on isConnectedThroughVC. That makes getEsxConnection
		// record URL activity times and getNewDatastoreInfo record success times. Otherwise the
		// address is set to "".
		if (virtualcenterName != null && virtualcenterName.length() != 0 && !virtualcenterName.equalsIgnoreCase("none"))

		{

			esx.setVirtualCenterHostIp(virtualcenterName);
			isConnectedThroughVC = true;

		}

		else

		{

			isConnectedThroughVC = false;
			esx.setVirtualCenterHostIp("");

		}

		// Copies the base class's meAgentless so VmGetInfo instances built from esx see the same
		// setting.
		esx.meAgentless = this.meAgentless;

		setMeasureCount(measureCount);
		// The timeout is twice measurePeriod in the same unit, e.g. a period of 300 gives 600.
		timeout = 2L * measurePeriod;
		isNewDynamicInfoTest = true;

	}

	/**
	 * Turns per-host VM file listings into per-datastore size totals in MB. Each input entry's
	 * "vSphereDiskFiles" table maps "[datastore] path" -> [path, Long byte size]. Returns
	 * datastore name -> [disk, snapshot, swap/memory, other] totals, or null for null or empty
	 * input. It also fills ht_HostDiskSpaceUsageDetails and ht_HostStorageFiles.
	 */
	private Hashtable getDatastoreFiles(Hashtable htDatastoreFiles)

	{

		if (isDebugEnabled)

		{

			System.out.println(reportingName + "  [EsxDiskUsageRealTest] htDatastoreFiles =" + htDatastoreFiles);

		}

		double diskFiles = 0.0D;
		double snapFiles = 0.0D;
		double vmSwapFiles = 0.0D;
		double otherFiles = 0.0D;
		double mbInBytes = 1048576D;

		Hashtable hHostReference = null;
		Enumeration enu;

		if (htDatastoreFiles != null && htDatastoreFiles.size() > 0)

		{

			String host = "";
			String dsName = "";
			String fName = "";
			String path = "";

			enu = htDatastoreFiles.keys();

			// datastore name -> (file path -> file info)
			Hashtable allData = new Hashtable();

			// Result table, created only when there is input, so empty input returns null rather
			// than an empty table.
			hHostReference = new Hashtable();
			Hashtable hostFiles = null;
			while (enu.hasMoreElements())

			{

				host = (String)enu.nextElement();

				hostFiles = (Hashtable)htDatastoreFiles.get(host);
				if (hostFiles == null || hostFiles.size() <= 0)

				{

					continue;

				}

				// Hosts without a "vSphereDiskFiles" entry contribute nothing.
				if (hostFiles.containsKey("vSphereDiskFiles"))

				{

					Hashtable files = (Hashtable)hostFiles.get("vSphereDiskFiles");
					if (files != null && files.size() > 0)

					{

						Enumeration enu1 = files.keys();

						while (enu1.hasMoreElements())

						{

							String fullFileName = "";
							fullFileName = (String)enu1.nextElement();
							if (fullFileName != null && fullFileName.length() > 0)

							{

								// file names have the form "[datastore] path"
								int begin = fullFileName.indexOf('[');
								// For "[ds1] vm1/vm1-flat.vmdk", begin is 0 and end is 4. That
								// gives dsName "ds1" and fName " vm1/vm1-flat.vmdk", with the
								// leading space kept.
								int end = fullFileName.indexOf(']');
								dsName = fullFileName.substring(begin + 1, end);
								ArrayList vmInfo = (ArrayList)files.get(fullFileName);
								fName = fullFileName.substring(end + 1, fullFileName.length());
								// Files from all hosts are merged by datastore and file name, so a
								// file reported by two hosts is stored, and counted, only once.
								if (allData == null || !allData.containsKey(dsName))

								{

									Hashtable fileTable = new Hashtable();
									fileTable.put(fName, vmInfo);
									allData.put(dsName, fileTable);

								}

								else

								{

									Hashtable fileTable = (Hashtable)allData.get(dsName);
									fileTable.put(fName, vmInfo);
									allData.put(dsName, fileTable);

								}

							}

						}

					}

				}

			}

			if (isDebugEnabled)

			{

				System.out.println(reportingName + "  [EsxDiskUsageRealTest] allData =" + allData);

			}

			Hashtable allFileData = null;
			Hashtable diskFile = null;
			Hashtable snapFile = null;
			Hashtable memoryFile = null;
			Hashtable otherFile = null;

			if (allData != null && allData.size() > 0)

			{

				Enumeration dataStores = allData.keys();
				Long fileSize1 = null;

				while (dataStores.hasMoreElements())

				{

					// Sums and per-category tables restart for each datastore.
					diskFiles = 0.0D;
					snapFiles = 0.0D;
					vmSwapFiles = 0.0D;
					otherFiles = 0.0D;

					diskFile = new Hashtable();
					snapFile = new Hashtable();
					memoryFile = new Hashtable();
					otherFile = new Hashtable();
					allFileData = new Hashtable();

					String sName = (String)dataStores.nextElement();
					Hashtable dsFiles = (Hashtable)allData.get(sName);
					if (dsFiles != null)

					{

						enu = dsFiles.keys();

						while (enu.hasMoreElements())

						{

							fName = (String)enu.nextElement();

							ArrayList fileInfo = (ArrayList)dsFiles.get(fName);
							if (fileInfo != null && fileInfo.size() > 1)

							{

								path = (String)fileInfo.get(0);

								fileSize1 = (Long)fileInfo.get(1);

							}

							// Size in MB: 10737418240 bytes / 1048576 = 10240.
							double fileSizeInBytes = fileSize1.doubleValue() / mbInBytes;
							allFileData.put(fName, new Double(fileSizeInBytes));

							// Files are classified by suffix, and the first match wins.
							// "flat.vmdk" is disk; ".vmsn" or "delta.vmdk" is snapshot; ".vswp" or
							// ".vmem" is swap/memory. Anything else, such as a plain .vmdk or a
							// .vmx, counts as other.
							if (fName.endsWith("flat.vmdk"))

							{

								diskFiles += fileSizeInBytes;
								diskFile.put(fName, new Double(fileSizeInBytes));
								continue;

							}

							if (fName.endsWith(".vmsn") || fName.endsWith("delta.vmdk"))

							{

								snapFiles += fileSizeInBytes;
								snapFile.put(fName, new Double(fileSizeInBytes));
								continue;

							}

							if (fName.endsWith(".vswp") || fName.endsWith(".vmem"))

							{

								vmSwapFiles += fileSizeInBytes;
								memoryFile.put(fName, new Double(fileSizeInBytes));
								continue;

							}

							otherFiles += fileSizeInBytes;
							otherFile.put(fName, new Double(fileSizeInBytes));

						}

					}

					// Per-file sizes of this datastore, whatever their category.
					ht_HostDiskSpaceUsageDetails.put(sName, allFileData);

					// The four tables go in the same order as the totals in lastList.
					ArrayList list = new ArrayList();
					list.add(diskFile);
					list.add(snapFile);
					list.add(memoryFile);
					list.add(otherFile);
					ht_HostStorageFiles.put(sName, list);

					// Totals by position 0 disk, 1 snapshot, 2 swap/memory, 3 other.
					// getAllDatastores, toGetDataStoreDetails and their detail keys read them in
					// this order.
					ArrayList lastList = new ArrayList();
					lastList.add(new Double(diskFiles));
					lastList.add(new Double(snapFiles));
					lastList.add(new Double(vmSwapFiles));
					lastList.add(new Double(otherFiles));

					if (isDebugEnabled)

					{

						System.out.println(reportingName + "  [EsxDiskUsageRealTest]  storage =" + sName + "\tFile sizes =" + lastList);

					}

					hHostReference.put(sName, lastList);

				}

			}

		}

		return hHostReference;

	}

	/**
	 * One collection cycle. It builds a VmGetInfo from the esx settings, starts the connection
	 * thread for this test, and waits for it with checkForTimeout. It parses the gathered tables
	 * only if the thread finished, then drops the helper objects. The measures argument is not
	 * read.
	 */
	public void realComputeMeasures(Hashtable measures)

	{

		// Read on every cycle, so a change to the agent-wide flag applies without recreating the
		// test.
		isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;

		lastRunTime = System.currentTimeMillis();

		vmInfo = new VmGetInfo(esx.getEsxHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(),

		esx.getVirtualCenterHostIp(), esx.meAgentless, esx.getWebPort());

		lastRunTime = System.currentTimeMillis();

		VmEsxConnectionThread object1 = null;

		boolean isDone = false;

		object1 = new VmEsxConnectionThread(esx, this, false);

		// checkForTimeout returns false after interrupting a thread that stopped updating
		// lastRunTime. In that case, or when done is not set, this cycle reports nothing.
		isDone = checkForTimeout(object1);
		if (isDone && object1.done)

		{

			// Passes false for printOnly, so rows go to addNewMeasure.
			parse(ht_HostDataStoreDetails, ht_HostDataStoreVmDetails, ht_HostMultiAccess, ht_HostStorageType, ht_HostDatastoreMap, false);

		}

		finish();

	}

	/**
	 * Finds the monitored host (esx.getEsxHostIp) among the per-host tables and emits one row per
	 * datastore plus a Total row through addNewMeasure. It then sets htStorageVmDetails for that
	 * host. With printOnly true, rows and VM names are printed as "Result:" and
	 * "DataStoreVmNames:" lines instead.
	 */
	public void parse(Hashtable datastoreInfo, Hashtable hostDatastoreVm, Hashtable hmultiAccess, Hashtable hstorageType, Hashtable hDsSharedHosts, boolean printOnly)

	{

		lastRunTime = System.currentTimeMillis();

		// Without datastore data nothing is reported, not even a Total row.
		if (datastoreInfo == null || datastoreInfo.size() == 0)

		{

			System.out.println(reportingName + " [EsxDiskUsageRealTest] ht_HostDataStoreDetails is null so return");

			return;

		}

		String esxHostIndex = esx.getEsxHostIp();
		// Shared boxed -5 used to fill every performance slot that has no value.
		Double defValue = new Double(-5D);

		Hashtable datastoreInfoSet = null;
		Hashtable selectNameMap = null;
		Hashtable dsMorMap = null;

		boolean isMapFetched = false;
		// A lastRunTime of -1 makes checkForTimeout wait however long the host-map update takes.
		// The heartbeat is set back to the current time right after.
		lastRunTime = -1L;
		EsxHostMap map = new EsxHostMap();
		map.updateEsxMap(esx, false);
		// hostNameMap: host name -> list of address strings. storageInfo: host name -> (datastore
		// name -> reference string), later used to find performance lists.
		Hashtable hostNameMap = map.getNameIpMap(esxHostIndex);
		Hashtable storageInfo = map.getStorageInfo(esxHostIndex);
		lastRunTime = System.currentTimeMillis();
		if (isDebugEnabled)

		{

			System.out.println(reportingName + "  [EsxDiskUsageRealTest]  index =" + esxHostIndex + "\tmap =" + hostNameMap);

		}

		// An empty map triggers one forced refresh (second argument true). If the map is still
		// empty, nothing can be matched and the method returns.
		if (hostNameMap == null || hostNameMap.size() == 0)

		{

			lastRunTime = -1L;
			map.updateEsxMap(esx, true);
			lastRunTime = System.currentTimeMillis();
			isMapFetched = true;

			hostNameMap = map.getNameIpMap(esxHostIndex);
			if (hostNameMap == null || hostNameMap.size() == 0)

			{

				if (isDebugEnabled)

				{

					System.out.println(reportingName + "  [EsxDiskUsageRealTest]  map is null so return");

				}

				return;

			}

		}

		// A host key matches when it equals the monitored address ignoring case, or when any
		// address in its list does. The loop stops at the first match and takes that host's
		// datastore, sharing, type and reference tables.
		boolean isHostAvailable = false;
		Enumeration hostNames = datastoreInfo.keys();

		do

		{

			if (!hostNames.hasMoreElements())

			{

				break;

			}

			lastRunTime = System.currentTimeMillis();

			String key = (String)hostNames.nextElement();
			// Keys unknown to the host map are skipped.
			ArrayList ips = (ArrayList)hostNameMap.get(key);
			if (ips == null)

			{

				continue;

			}

			String name1 = key;
			if (name1.equalsIgnoreCase(esxHostIndex))

			{

				isHostAvailable = true;

			}

			if (!isHostAvailable)

			{

				for (int j = 0; j < ips.size(); j++)

				{

					String ip = (String)ips.get(j);
					if (!ip.equalsIgnoreCase(esxHostIndex))

					{

						continue;

					}

					isHostAvailable = true;
					break;

				}

			}

			if (!isHostAvailable)

			{

				continue;

			}

			// Only the matched host's rows are reported; the other hosts in the tables are
			// ignored.
			datastoreInfoSet = (Hashtable)datastoreInfo.get(key);

			if (hmultiAccess != null)

			{

				selectNameMap = (Hashtable)hmultiAccess.get(key);

			}

			if (hstorageType != null)

			{

				htStorageType = (Hashtable)hstorageType.get(key);

			}

			if (storageInfo != null)

			{

				dsMorMap = (Hashtable)storageInfo.get(key);

			}

			break;

		} while (true);

		// When no host matched and no forced refresh happened yet, the map is refreshed now.
		// datastoreInfoSet stays null, so this call reports no rows.
		if (!isHostAvailable && !isMapFetched)

		{

			lastRunTime = -1L;
			map.updateEsxMap(esx, true);
			lastRunTime = System.currentTimeMillis();

		}

		boolean isShared = false;
		Hashtable allPerfData = null;
		// Performance values are gathered only when more than 11 measures are configured. They
		// come from a separate VmEsx3iBaseReal built from the same test arguments.
		if (measureCount > 11)

		{

			boolean isAvailable = false;

			VmEsx3iBaseReal esx3 = null;

			if (testArgs != null)

			{

				esx3 = new VmEsx3iBaseReal(testArgs);
				isAvailable = esx3.getRealData();

			}

			if (isDebugEnabled)

			{

				System.out.println(reportingName + "  [EsxDiskUsageRealTest]  available =" + isAvailable);

			}

			if (isAvailable && esx3 != null)

			{

				Hashtable perfData = esx3.getPerformanceData();
				Hashtable dsVmDetails = esx3.getVmStoragePerfDetails();
				// allPerfData maps datastore key -> slot list from getDSPerfData. getVmPerfData
				// fills the eight per-VM tables using the datastore references.
				allPerfData = getDSPerfData(perfData);

				getVmPerfData(dsVmDetails, dsMorMap);

			}

		}

		if (datastoreInfoSet != null && datastoreInfoSet.size() > 0)

		{

			// Accumulators for the Total row. Percent used, availability and lun count start at -5
			// and only percent used is computed later.
			Enumeration allKeys = datastoreInfoSet.keys();
			double dtotalSize = 0.0D;
			double dusedSpace = 0.0D;
			double dfreeSpace = 0.0D;
			double dpercentUsed = -5D;
			double davailability = -5D;
			double dDiskFiles = 0.0D;
			double dSnapFiles = 0.0D;
			double dSwapFiles = 0.0D;
			double dOtherFiles = 0.0D;
			double dProvisioned = 0.0D;
			double dLunCount = -5D;

			while (allKeys.hasMoreElements())

			{

				lastRunTime = System.currentTimeMillis();

				String sName = (String)allKeys.nextElement();

				if (selectNameMap != null && selectNameMap.containsKey(sName))

				{

					Boolean bSelect = (Boolean)selectNameMap.get(sName);
					if (bSelect != null)

					{

						isShared = bSelect.booleanValue();

					}

				}

				// Shared datastores are skipped entirely, so they add nothing to the Total row
				// either.
				if (!reportSharedDatastore && isShared)

				{

					continue;

				}

				ArrayList sPerfInfo = (ArrayList)datastoreInfoSet.get(sName);
				if (sPerfInfo == null)

				{

					continue;

				}

				// The shallow copy keeps the appended performance values in this row only. The
				// list held in the per-host table therefore does not grow on every call.
				ArrayList detailsCopy1 = (ArrayList)sPerfInfo.clone();

				// layout: capacity, used, free, % used, availability, disk, snapshot, swap, other files, provisioned, lun count
				if (detailsCopy1 != null && detailsCopy1.size() >= 10)

				{

					// The ten-entry layout exists only when measureCount is at least 10. Shorter
					// rows skip this summing and leave the Total sums at 0.
					double totalSize = ((Double)detailsCopy1.get(0)).doubleValue();

					double usedSpace = ((Double)detailsCopy1.get(1)).doubleValue();

					double freeSpace = ((Double)detailsCopy1.get(2)).doubleValue();

					double diskFiles = ((Double)detailsCopy1.get(5)).doubleValue();

					double snapFiles = ((Double)detailsCopy1.get(6)).doubleValue();

					double swapFiles = ((Double)detailsCopy1.get(7)).doubleValue();

					double otherFiles = ((Double)detailsCopy1.get(8)).doubleValue();

					double provisioned = ((Double)detailsCopy1.get(9)).doubleValue();

					// Only non-negative values are summed, so the -5 of an inaccessible datastore
					// does not lower a total. Capacities 512000 and -5 give 512000.
					if (totalSize >= 0.0D)

					{

						dtotalSize += totalSize;

					}

					if (usedSpace >= 0.0D)

					{

						dusedSpace += usedSpace;

					}

					if (freeSpace >= 0.0D)

					{

						dfreeSpace += freeSpace;

					}

					if (diskFiles >= 0.0D)

					{

						dDiskFiles += diskFiles;

					}

					if (snapFiles >= 0.0D)

					{

						dSnapFiles += snapFiles;

					}

					if (swapFiles >= 0.0D)

					{

						dSwapFiles += swapFiles;

					}

					if (otherFiles >= 0.0D)

					{

						dOtherFiles += otherFiles;

					}

					if (provisioned >= 0.0D)

					{

						dProvisioned += provisioned;

					}

				}

				// Appends the performance part of the row after the eleven space values, in
				// positions that must match measureCount.
				if (measureCount > 11)

				{

					if (dsMorMap != null && dsMorMap.containsKey(sName))

					{

						String mor = (String)dsMorMap.get(sName);

						if (mor != null && allPerfData != null)

						{

							// allPerfData keys are the text after the last '#' of each counter
							// key. A datastore matches only when that text equals the reference
							// string dsMorMap holds for it.
							ArrayList storePerfInfo = (ArrayList)allPerfData.get(mor);
							// The eight base values in order: write requests, read requests, write
							// latency, read latency, storage I/O control normalized latency,
							// storage I/O control IOPS, read rate, write rate. Each is -5 when the
							// datastore has no performance list.
							if (detailsCopy1 != null && detailsCopy1.size() >= 10 && storePerfInfo != null && storePerfInfo.size() >= 8)

							{

								detailsCopy1.add(storePerfInfo.get(0));
								detailsCopy1.add(storePerfInfo.get(1));
								detailsCopy1.add(storePerfInfo.get(2));
								detailsCopy1.add(storePerfInfo.get(3));
								detailsCopy1.add(storePerfInfo.get(4));
								detailsCopy1.add(storePerfInfo.get(5));
								detailsCopy1.add(storePerfInfo.get(6));
								detailsCopy1.add(storePerfInfo.get(7));

							}

							else

							{

								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);

							}

							// At 19 or more measures, four values follow: the active time
							// percentage at slot 8, then totals for requests, latency and rate.
							if (measureCount >= 19 && storePerfInfo != null && storePerfInfo.size() >= 9)

							{

								if (storePerfInfo.size() >= 9)

								{

									detailsCopy1.add(storePerfInfo.get(8));

								}

								else

								{

									detailsCopy1.add(defValue);

								}

								// Slots 4 and 5 are not part of any total; only requests,
								// latencies and rates are paired.
								double writeReq = ((Double)storePerfInfo.get(0)).doubleValue();
								double readReq = ((Double)storePerfInfo.get(1)).doubleValue();
								double writeLatency = ((Double)storePerfInfo.get(2)).doubleValue();
								double readLatency = ((Double)storePerfInfo.get(3)).doubleValue();
								double readRate = ((Double)storePerfInfo.get(6)).doubleValue();
								double writeRate = ((Double)storePerfInfo.get(7)).doubleValue();

								double totalRequests;
								// A total is a plain sum only when both parts are known. Write 30
								// and read 20 requests give 50, but 30 and -5 give -5.
								if (writeReq >= 0.0D && readReq >= 0.0D)

								{

									totalRequests = writeReq + readReq;

								}

								else

								{

									totalRequests = -5D;

								}

								double totalLatency;
								if (writeLatency >= 0.0D && readLatency >= 0.0D)

								{

									totalLatency = writeLatency + readLatency;

								}

								else

								{

									totalLatency = -5D;

								}

								double totalRate;
								if (readRate >= 0.0D && writeRate >= 0.0D)

								{

									totalRate = readRate + writeRate;

								}

								else

								{

									totalRate = -5D;

								}

								detailsCopy1.add(new Double(totalRequests));
								detailsCopy1.add(new Double(totalLatency));
								detailsCopy1.add(new Double(totalRate));

							}

							// Above 23 measures, slots 9 to 19 follow (storage DRS values and
							// maximum queue depth). When the list is shorter than 19, eleven -5
							// values are added instead.
							if (measureCount > 23 && storePerfInfo != null && storePerfInfo.size() >= 19)

							{

								detailsCopy1.add(storePerfInfo.get(9));
								detailsCopy1.add(storePerfInfo.get(10));
								detailsCopy1.add(storePerfInfo.get(11));
								detailsCopy1.add(storePerfInfo.get(12));
								detailsCopy1.add(storePerfInfo.get(13));
								detailsCopy1.add(storePerfInfo.get(14));
								detailsCopy1.add(storePerfInfo.get(15));
								detailsCopy1.add(storePerfInfo.get(16));
								detailsCopy1.add(storePerfInfo.get(17));
								detailsCopy1.add(storePerfInfo.get(18));
								detailsCopy1.add(storePerfInfo.get(19));

							}

							else if (measureCount > 23)

							{

								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);
								detailsCopy1.add(defValue);

							}

						}

					}

					else

					{

						// A datastore without a reference gets as many -5 values as a matched one:
						// 8, plus 4 at 19 or more measures, plus 11 above 23.
						detailsCopy1.add(defValue);
						detailsCopy1.add(defValue);
						detailsCopy1.add(defValue);
						detailsCopy1.add(defValue);
						detailsCopy1.add(defValue);
						detailsCopy1.add(defValue);
						detailsCopy1.add(defValue);
						detailsCopy1.add(defValue);
						if (measureCount >= 19)

						{

							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);

						}

						if (measureCount > 23)

						{

							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);
							detailsCopy1.add(defValue);

						}

					}

				}

				if (!printOnly)

				{

					if (isDebugEnabled)

					{

						System.out.println(reportingName + "  [EsxDiskUsageRealTest]  sName =" + sName + "\tmeasures =" + detailsCopy1);

					}

					addNewMeasure(sName, detailsCopy1);

				}

				else

				{

					// Print form is the name followed by each value after "~#~", e.g.
					// "Result:ds1~#~512000.0~#~384000.0…".
					String result = sName;
					for (int j = 0; j < detailsCopy1.size(); j++)

					{

						result = result + "~#~" + (Double)detailsCopy1.get(j);

					}

					System.out.println("Result:" + result);

				}

			}

			// Percent used comes from the sums: 250000 used of 1000000 total gives 25.
			if (dtotalSize > 0.0D && dusedSpace >= 0.0D)

			{

				dpercentUsed = (dusedSpace / dtotalSize) * 100D;

			}

			// The Total row uses the same positional layout as a datastore row, with -5 in the
			// availability, lun count and every performance slot.
			ArrayList storeSpecInfo = new ArrayList();

			storeSpecInfo.add(new Double(dtotalSize));

			storeSpecInfo.add(new Double(dusedSpace));

			storeSpecInfo.add(new Double(dfreeSpace));

			storeSpecInfo.add(new Double(dpercentUsed));

			storeSpecInfo.add(new Double(davailability));

			// File sizes only from 6 measures on, and provisioned plus lun count only from 10,
			// matching getNewDatastoreInfo.
			if (measureCount >= 6)

			{

				storeSpecInfo.add(new Double(dDiskFiles)); // Disk Files
				storeSpecInfo.add(new Double(dSnapFiles)); // Snapshot Files
				storeSpecInfo.add(new Double(dSwapFiles)); // VM Swap Files
				storeSpecInfo.add(new Double(dOtherFiles)); // Other Files

			}

			if (measureCount >= 10)

			{

				storeSpecInfo.add(new Double(dProvisioned));

				storeSpecInfo.add(new Double(dLunCount)); // lun count

			}

			// Performance slots stay -5 in the Total row: 8 above 11 measures, 4 more above 19,
			// and 11 more above 23.
			if (measureCount > 11)

			{

				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);

			}

			if (measureCount > 19)

			{

				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);

			}

			if (measureCount > 23)

			{

				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);
				storeSpecInfo.add(defValue);

			}

			// The Total row is reported only when the matched host has at least one datastore.
			addNewMeasure("Total", storeSpecInfo);

		}

		// Reset first, so that when no host matches, the VM map is empty rather than left from an
		// earlier call.
		htStorageVmDetails = new Hashtable();
		lastRunTime = System.currentTimeMillis();

		if (hostDatastoreVm != null && hostDatastoreVm.size() > 0)

		{

			// Same matching rule as for the datastore table: key equals the monitored address, or
			// one of its addresses does.
			boolean isVmHostAvailable = false;

			Enumeration hKeys = hostDatastoreVm.keys();

			while (hKeys.hasMoreElements())

			{

				lastRunTime = System.currentTimeMillis();

				String key = (String)hKeys.nextElement();
				ArrayList ips = (ArrayList)hostNameMap.get(key);
				if (ips == null)

				{

					continue;

				}

				if (key.equalsIgnoreCase(esxHostIndex))

				{

					isVmHostAvailable = true;

				}

				if (!isVmHostAvailable)

				{

					for (int j = 0; j < ips.size(); j++)

					{

						lastRunTime = System.currentTimeMillis();

						String ip = (String)ips.get(j);
						if (!ip.equalsIgnoreCase(esxHostIndex))

						{

							continue;

						}

						isVmHostAvailable = true;
						break;

					}

				}

				if (!isVmHostAvailable)

				{

					continue;

				}

				// Takes the matched host's datastore -> VM names table and stops searching.
				htStorageVmDetails = (Hashtable)hostDatastoreVm.get(key);
				break;

			}

		}

		// In print-only mode each datastore prints as "DataStoreVmNames:ds1~#~vmA~#~vmB", or just
		// the name when it has no VMs.
		if (printOnly && htStorageVmDetails != null && htStorageVmDetails.size() > 0)

		{

			Enumeration sNames = htStorageVmDetails.keys();
			while (sNames.hasMoreElements())

			{

				lastRunTime = System.currentTimeMillis();

				String sName2 = (String)sNames.nextElement();
				Vector vmStoreDetails = (Vector)htStorageVmDetails.get(sName2);
				String storeSpecInfo1 = sName2;

				if (vmStoreDetails != null && vmStoreDetails.size() > 0)

				{

					int count = vmStoreDetails.size();
					for (int j = 0; j < count; j++)

					{

						String vm = (String)vmStoreDetails.get(j);
						storeSpecInfo1 = storeSpecInfo1 + "~#~" + vm;

					}

				}

				System.out.println("DataStoreVmNames:" + storeSpecInfo1);

			}

		}

	}

	/**
	 * Gathers the datastore tables for the next parse. It resets three of them, reads the version,
	 * then copies the four sections of getNewDatastoreInfo's result into fields. Any exception
	 * ends the gathering silently, keeping whatever was reset or copied so far. The argument is
	 * not read.
	 */
	public void toMonitorVmPerformance(boolean staleConnection)

	{

		try

		{

			System.out.println(reportingName + " [EsxDiskUsageRealTest]  starts at " + new Date());
			lastRunTime = System.currentTimeMillis();
			// These are emptied before collecting, so a failed collection leaves nothing from the
			// previous cycle for parse to report.
			ht_HostDataStoreDetails = new Hashtable();
			ht_HostDataStoreVmDetails = new Hashtable();
			ht_HostDiskSpaceUsageDetails = new Hashtable();

			String version = "";
			if (vcHelper != null)

			{

				version = vcHelper.getVersion();

			}

			if (version != null && version.length() > 0)

			{

				// The first three characters become the version: "6.7.0" gives 6.7. A non-numeric
				// prefix leaves vcVersion as it was. A string shorter than three characters throws
				// outside the inner try, and the outer catch then ends the method before any
				// datastore is read.
				String tempVer = version.substring(0, 3);
				try

				{

					vcVersion = Float.parseFloat(tempVer.trim());

				}

				catch (Exception exception)

				{

				}

			}

			// Runs the whole datastore query chain; the heartbeat is refreshed along the way so
			// the watchdog sees progress.
			Hashtable hashtable = getNewDatastoreInfo();

			if (hashtable != null)

			{

				// A missing section leaves its field as it is: the first two were just emptied,
				// while the other two keep earlier values.
				if (hashtable.containsKey("DataStoreMeasures"))

				{

					ht_HostDataStoreDetails = (Hashtable)hashtable.get("DataStoreMeasures");

				}

				if (hashtable.containsKey("DataStoreVms"))

				{

					ht_HostDataStoreVmDetails = (Hashtable)hashtable.get("DataStoreVms");

				}

				if (hashtable.containsKey("MultiHostAccess"))

				{

					ht_HostMultiAccess = (Hashtable)hashtable.get("MultiHostAccess");

				}

				if (hashtable.containsKey("StorageType"))

				{

					ht_HostStorageType = (Hashtable)hashtable.get("StorageType");

				}

			}

			lastRunTime = System.currentTimeMillis();

			System.out.println(reportingName + " [EsxDiskUsageRealTest]  ends at " + new Date());

		}

		catch (Exception ex)

		{

		}

		return;

	}

	/**
	 * Builds per-VM I/O lists for each datastore. vmSpecInfo maps datastore name -> reference
	 * string, which is the key into vmPerfDatas (reference -> (VM reference -> (counter name ->
	 * Double))). Each of the eight tables gets a list of [VM reference, value] pairs for the
	 * datastore. A datastore without data still gets eight empty lists, replacing earlier entries.
	 */
	public void getVmPerfData(Hashtable vmPerfDatas, Hashtable vmSpecInfo)

	{

		if (vmSpecInfo != null && vmSpecInfo.size() > 0)

		{

			Enumeration storages = vmSpecInfo.keys();
			while (storages.hasMoreElements())

			{

				String storageName = (String)storages.nextElement();
				String hostMor = (String)vmSpecInfo.get(storageName);

				ArrayList reqArray = new ArrayList();
				ArrayList readArray = new ArrayList();
				ArrayList writeLatencyArray = new ArrayList();
				ArrayList readLatencyArray = new ArrayList();
				ArrayList normalLatency = new ArrayList();
				ArrayList ioControlArray = new ArrayList();
				ArrayList readRateArray = new ArrayList();
				ArrayList writeRateArray = new ArrayList();

				// A reference with no performance entry leaves all eight lists empty.
				if (vmPerfDatas != null && vmPerfDatas.containsKey(hostMor))

				{

					Hashtable ht_VmPerf = (Hashtable)vmPerfDatas.get(hostMor);
					if (ht_VmPerf != null && ht_VmPerf.size() > 0)

					{

						Enumeration vms = ht_VmPerf.keys();

						while (vms.hasMoreElements())

						{

							String vmReference = (String)vms.nextElement();
							Hashtable vmKeys = (Hashtable)ht_VmPerf.get(vmReference);
							if (vmKeys != null && vmKeys.size() > 0)

							{

								Enumeration vmMorKeys = vmKeys.keys();
								while (vmMorKeys.hasMoreElements())

								{

									String key = (String)vmMorKeys.nextElement();
									double value = ((Double)vmKeys.get(key)).doubleValue();
									// Any negative reading becomes -5, and only non-negative
									// values are scaled below.
									if (value < 0.0D)

									{

										value = -5D;

									}

									// Counter names are matched case-insensitively by substring.
									// The first matching branch wins, and counters matching none
									// are dropped.
									key = key.toLowerCase();
									if (key.indexOf("average write requests per second") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										list.add(vmReference);
										list.add(new Double(val));
										reqArray.add(list);

									}

									else if (key.indexOf("average read requests per second") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										list.add(vmReference);
										list.add(new Double(val));
										readArray.add(list);

									}

									else if (key.indexOf("write latency") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										if (val >= 0.0D)

										{

											// Latency is divided by 1000, so 2500 becomes 2.5; the
											// read latency branch below scales the same way.
											val /= 1000D;

										}

										list.add(vmReference);
										list.add(new Double(val));
										writeLatencyArray.add(list);

									}

									else if (key.indexOf("read latency") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										if (val >= 0.0D)

										{

											val /= 1000D;

										}

										list.add(vmReference);
										list.add(new Double(val));
										readLatencyArray.add(list);

									}

									else if (key.indexOf("storage i/o control normalized latency") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										if (val >= 0.0D)

										{

											// Normalized latency is divided by 1000000, so 3000000
											// becomes 3.
											val /= 1000000D;

										}

										list.add(vmReference);
										list.add(new Double(val));
										normalLatency.add(list);

									}

									else if (key.indexOf("storage i/o control aggregated iops") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										list.add(vmReference);
										list.add(new Double(val));
										ioControlArray.add(list);

									}

									else if (key.indexOf("read rate") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										if (val >= 0.0D)

										{

											// Rates are divided by 1024, so 2048 becomes 2; the
											// write rate branch does the same.
											val /= 1024D;

										}

										list.add(vmReference);
										list.add(new Double(val));
										readRateArray.add(list);

									}

									else if (key.indexOf("write rate") >= 0)

									{

										ArrayList list = new ArrayList();
										double val = value;
										if (val >= 0.0D)

										{

											val /= 1024D;

										}

										list.add(vmReference);
										list.add(new Double(val));
										writeRateArray.add(list);

									}

								}

							}

						}

					}

				}

				// Each put replaces the datastore's previous list, so values never accumulate
				// across calls.
				htWriteReq.put(storageName, reqArray);

				htReadReq.put(storageName, readArray);

				htWriteLatency.put(storageName, writeLatencyArray);

				htReadLatency.put(storageName, readLatencyArray);

				htStorageCtrlNormal.put(storageName, normalLatency);

				htStorageCtrlIOPS.put(storageName, ioControlArray);

				htReadRate.put(storageName, readRateArray);

				htWriteRate.put(storageName, writeRateArray);

			}

		}

	}

	/**
	 * Regroups datastore counters into one slot list per datastore. Input is perfData "host" ->
	 * "datastore" -> ("counter name#datastore key" -> Double). Slots: 0 write requests, 1 read
	 * requests, 2 write latency, 3 read latency, 4 normalized latency, 5 IOPS, 6 read rate, 7
	 * write rate, 8 active time percentage. Above 23 measures, slots 9–18 hold storage DRS values
	 * and 19 the maximum queue depth. Returns an empty table when those input sections are
	 * missing.
	 */
	public Hashtable getDSPerfData(Hashtable perfData)

	{

		double dsWriteReq = 0.0D;
		double dsReadReq = 0.0D;
		double dsWriteLatency = 0.0D;
		double dsReadLatency = 0.0D;
		double dsStorageCtrlNormal = 0.0D;
		double dsStorageCtrlIOPS = 0.0D;
		double dsReadRate = 0.0D;
		double dsWriteRate = 0.0D;
		double dsPctActive = 0.0D;
		double dsNormalReadLatency = 0.0D;
		double dsNormalWriteLatency = 0.0D;
		double dsReadWorkloadMetric = 0.0D;
		double dsWriteWorkloadMetric = 0.0D;
		double dsBytesWritten = 0.0D;
		double dsBytesRead = 0.0D;
		double dsReadIORate = 0.0D;
		double dsWriteIORate = 0.0D;
		double dsOutstandingReadReq = 0.0D;
		double dsOutstandingWriteReq = 0.0D;
		double dsQueueDepth = 0.0D;

		Hashtable htDsPerfValues = new Hashtable();
		Double defValue = new Double(-5D);
		// Both the "host" and the "datastore" level must exist; otherwise the empty table is
		// returned.
		if (perfData != null && perfData.containsKey("host"))

		{

			Hashtable dsPerfInfo = (Hashtable)perfData.get("host");
			if (dsPerfInfo != null && dsPerfInfo.size() > 0 && dsPerfInfo.containsKey("datastore"))

			{

				Hashtable htDsPerf = (Hashtable)dsPerfInfo.get("datastore");
				if (htDsPerf != null && htDsPerf.size() > 0)

				{

					Enumeration allKeys = htDsPerf.keys();

					while (allKeys.hasMoreElements())

					{

						// Only these nine are reset per counter; each branch reads just its own
						// variable, so the reset has no effect across branches.
						dsWriteReq = -5D;
						dsReadReq = -5D;
						dsWriteLatency = -5D;
						dsReadLatency = -5D;
						dsStorageCtrlNormal = -5D;
						dsStorageCtrlIOPS = -5D;
						dsReadRate = -5D;
						dsWriteRate = -5D;
						dsPctActive = -5D;

						String key = (String)allKeys.nextElement();
						String name = "";
						// The value is unboxed directly, and negative readings become -5.
						double val = (Double)htDsPerf.get(key);
						if (val < 0.0D)

						{

							val = -5D;

						}

						// the datastore name follows the last '#' of the counter key
						int index = key.lastIndexOf("#");
						// "…#ds1" yields "ds1". A key without '#' gives index -1, so the whole key
						// is the name. A key ending in '#' leaves the name empty.
						int len = key.length();
						if (index + 1 < len)

						{

							name = key.substring(index + 1, len);

						}

						String lowerKey = key.toLowerCase();
						String dsName = name;
						// The first counter seen for a datastore creates its list with -5 in every
						// slot except its own: 9 slots, or 20 when measureCount is above 23. Later
						// counters overwrite their slot in place.
						if (lowerKey.indexOf("average write requests per second") >= 0)

						{

							dsWriteReq = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								// Base slots are written only when the list has at least 8
								// entries, which every list created here does.
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(0, new Double(dsWriteReq));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(new Double(dsWriteReq));
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								// Eleven extra slots (9–19) exist only above 23 measures, matching
								// what parse appends.
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("average read requests per second") >= 0)

						{

							dsReadReq = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(1, new Double(dsReadReq));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);

								dsList.add(new Double(dsReadReq));
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore normalized read latency") >= 0)

						{

							// The normalized read and write latency checks come before the plain
							// "write latency" and "read latency" checks. Those names contain the
							// plain phrases and would otherwise land in slots 2 and 3.
							dsNormalReadLatency = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								// Extended slots exist only in 20-entry lists, so in a 9-entry
								// list this reading is dropped.
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(17, new Double(dsNormalReadLatency));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								// At 23 measures or fewer, the new list has only the nine base
								// slots and this reading is not stored; the other storage DRS
								// branches behave the same.
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsNormalReadLatency));
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore normalized write latency") >= 0)

						{

							dsNormalWriteLatency = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(18, new Double(dsNormalWriteLatency));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsNormalWriteLatency));
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("write latency") >= 0)

						{

							// Latency is divided by 1000 as in getVmPerfData, so 4000 becomes 4.
							// Read latency below uses the same scale.
							dsWriteLatency = val;
							if (dsWriteLatency >= 0.0D)

							{

								dsWriteLatency /= 1000D;

							}

							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(2, new Double(dsWriteLatency));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);

								dsList.add(defValue);

								dsList.add(new Double(dsWriteLatency));
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("read latency") >= 0)

						{

							dsReadLatency = val;
							if (dsReadLatency >= 0.0D)

							{

								dsReadLatency /= 1000D;

							}

							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(3, new Double(dsReadLatency));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(new Double(dsReadLatency));
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage i/o control normalized latency") >= 0)

						{

							// Normalized latency is divided by 1000000, so 1500000 becomes 1.5.
							dsStorageCtrlNormal = val;
							if (dsStorageCtrlNormal >= 0.0D)

							{

								dsStorageCtrlNormal /= 1000000D;

							}

							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(4, new Double(dsStorageCtrlNormal));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(new Double(dsStorageCtrlNormal));
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage i/o control aggregated iops") >= 0)

						{

							dsStorageCtrlIOPS = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(5, new Double(dsStorageCtrlIOPS));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(new Double(dsStorageCtrlIOPS));
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("read rate") >= 0)

						{

							// Rates are divided by 1024, so 5120 becomes 5; the write rate branch
							// does the same.
							dsReadRate = val;

							if (dsReadRate >= 0.0D)

							{

								dsReadRate /= 1024D;

							}

							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(6, new Double(dsReadRate));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(defValue);

								dsList.add(new Double(dsReadRate));
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("write rate") >= 0)

						{

							dsWriteRate = val;
							if (dsWriteRate >= 0.0D)

							{

								dsWriteRate /= 1024D;

							}

							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(7, new Double(dsWriteRate));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(new Double(dsWriteRate));
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage i/o control active time percentage") >= 0)

						{

							// Active time percentage is stored unscaled in slot 8.
							dsPctActive = val;

							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 8)

								{

									dsList.set(8, new Double(dsPctActive));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);

								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(new Double(dsPctActive));
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore write workload metric") >= 0)

						{

							// Storage DRS readings are stored unscaled in slots 9 to 19.
							dsWriteWorkloadMetric = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(9, new Double(dsWriteWorkloadMetric));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(new Double(dsWriteWorkloadMetric));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore read workload metric") >= 0)

						{

							dsReadWorkloadMetric = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(10, new Double(dsReadWorkloadMetric));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(new Double(dsReadWorkloadMetric));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore bytes written") >= 0)

						{

							dsBytesWritten = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(11, new Double(dsBytesWritten));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsBytesWritten));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore bytes read") >= 0)

						{

							dsBytesRead = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(12, new Double(dsBytesRead));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsBytesRead));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore read i/o rate") >= 0)

						{

							dsReadIORate = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(13, new Double(dsReadIORate));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsReadIORate));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore write i/o rate") >= 0)

						{

							dsWriteIORate = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(14, new Double(dsWriteIORate));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsWriteIORate));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore outstanding read requests") >= 0)

						{

							dsOutstandingReadReq = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(15, new Double(dsOutstandingReadReq));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsOutstandingReadReq));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage drs datastore outstanding write requests") >= 0)

						{

							dsOutstandingWriteReq = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(16, new Double(dsOutstandingWriteReq));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsOutstandingWriteReq));
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

						else if (lowerKey.indexOf("storage i/o control datastore maximum queue depth") >= 0)

						{

							dsQueueDepth = val;
							if (htDsPerfValues.containsKey(dsName))

							{

								ArrayList dsList = (ArrayList)htDsPerfValues.get(dsName);
								if (dsList != null && dsList.size() >= 19)

								{

									dsList.set(19, new Double(dsQueueDepth));

								}

								htDsPerfValues.put(dsName, dsList);

							}

							else

							{

								ArrayList dsList = new ArrayList();
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								dsList.add(defValue);
								if (measureCount > 23)

								{

									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(defValue);
									dsList.add(new Double(dsQueueDepth));

								}

								htDsPerfValues.put(dsName, dsList);

							}

						}

					}

				}

			}

		}

		// Keyed by the text after '#', which parse looks up through dsMorMap.
		return htDsPerfValues;

	}

	/**
	 * Collects space details for every datastore seen by each connected host. Returns [host ->
	 * list of detail tables, datastore name -> detail table], or null when no connected host is
	 * found. A detail table has keys avail, free, capacity, used, pctused, uncommitted, type, lun,
	 * url, name, multiHostAccess and the four file-size keys.
	 */
	public ArrayList getAllDatastores()

	{

		// Fresh VmGetInfo, used only for the per-host VM file listings that getDatastoreFiles
		// totals.
		vmInfo = new VmGetInfo(esx.getEsxHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(),

		esx.getVirtualCenterHostIp(), esx.meAgentless, esx.getWebPort());

		Hashtable vcVmHardwareMap = vmInfo.getVCVmHardware();
		lastRunTime = System.currentTimeMillis();
		Hashtable measures = null;
		Hashtable storageFileTemp = null;
		// Only hosts whose connection state reads "connected" come back from getHostMOR.
		Hashtable hosts = getHostMOR("HostSystem", new String[] { "name", "runtime.connectionState" });
		if (hosts == null || hosts.size() == 0)

		{

			if (isDebugEnabled)

			{

				System.out.println(reportingName + "  [EsxDiskUsageRealTest]  hosts  null so return");

			}

			return null;

		}

		// The second table is keyed by datastore name across all hosts, so a datastore shared by
		// several hosts has a single detail table.
		ArrayList returnVector = new ArrayList();
		Hashtable hostDatastores = new Hashtable();
		Hashtable allDs = new Hashtable();

		Enumeration hostNames = hosts.keys();

		try

		{

			while (hostNames.hasMoreElements())

			{

				lastRunTime = System.currentTimeMillis();

				String host = (String)hostNames.nextElement();
				if (vcVmHardwareMap != null && vcVmHardwareMap.containsKey(host))

				{

					measures = (Hashtable)vcVmHardwareMap.get(host);

				}

				// Datastore name -> [disk, snapshot, swap, other] MB for the files listed under
				// this host.
				storageFileTemp = getDatastoreFiles(measures);
				ManagedObjectReference hostMor = (ManagedObjectReference)hosts.get(host);

				if (hostMor == null)

				{

					continue;

				}

				HostConnectInfo connectInfo = null;
				boolean isTimeOut = false;

				// The remote query is bracketed by vcHelper.lock and unlock with the same label.
				// unlock runs whether or not the query threw.
				vcHelper.lock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

				try

				{

					lastRunTime = System.currentTimeMillis();
					if (vcHelper != null && vcHelper.getService() != null)

					{

						connectInfo = vcHelper.getService().queryHostConnectionInfo(hostMor);

					}

					lastRunTime = System.currentTimeMillis();

				}

				catch (Exception ex)

				{

					System.out.println(reportingName
							+ " Exception in [EsxDiskUsageRealTest]   while calling queryHostConnectionInfo");
					ex.printStackTrace();
					isTimeOut = true;

				}

				vcHelper.unlock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

				// A failing connection-info query falls back to toGetDataStoreDetails, which reads
				// each datastore's properties one call at a time.
				if (isTimeOut)

				{

					toGetDataStoreDetails(allDs, hostDatastores, hostMor, host, storageFileTemp);
					continue;

				}

				// A null answer without an exception skips the host, and it gets no entry in
				// allDs.
				if (connectInfo == null)

				{

					continue;

				}

				List connectDs = connectInfo.getDatastore();
				HostDatastoreConnectInfo datas[] = (HostDatastoreConnectInfo[])connectDs
						.toArray(new HostDatastoreConnectInfo[connectDs.size()]);

				if (datas == null)

				{

					continue;

				}

				// Registers the URL and credentials with RefreshDataStore once per host while the
				// refresh flag is on.
				if (isToRefreshDatastore)

				{

					RefreshDataStore.addDataStore(up, username, password);
					RefreshDataStore.getInstance();

				}

				int len = datas.length;

				ArrayList result = new ArrayList();

				for (int k = 0; k < len; k++)

				{

					lastRunTime = System.currentTimeMillis();

					DatastoreSummary ds = datas[k].getSummary();
					lastRunTime = System.currentTimeMillis();

					if (ds == null)

					{

						continue;

					}

					String sName = ds.getName();

					Hashtable hSize = null;
					// hostDatastores is shared across hosts. A datastore already built for an
					// earlier host is reused, and only its file sizes are refreshed.
					hSize = (Hashtable)hostDatastores.get(sName);
					boolean isNullSpace = false;
					if (hSize != null && hSize.containsKey("capacity"))

					{

						double capacity = ((Double)hSize.get("capacity")).doubleValue();
						double availability = ((Double)hSize.get("avail")).doubleValue();

						// A stored entry with capacity 0 yet availability 100 counts as empty and
						// is rebuilt from this host's summary.
						if (capacity == 0.0D && availability == 100D)

						{

							isNullSpace = true;

						}

					}

					// File sizes default to -5 when getDatastoreFiles had nothing for this
					// datastore.
					double diskFiles = -5D;
					double snapFiles = -5D;
					double vmSwapFiles = -5D;
					double otherFiles = -5D;
					if (hSize != null && isNullSpace == false)

					{

						if (storageFileTemp != null && storageFileTemp.containsKey(sName))

						{

							ArrayList fileSizes = (ArrayList)storageFileTemp.get(sName);
							if (fileSizes != null && fileSizes.size() > 3)

							{

								hSize.put("diskFiles", (Double)fileSizes.get(0));
								hSize.put("snapFiles", (Double)fileSizes.get(1));
								hSize.put("swapFiles", (Double)fileSizes.get(2));
								hSize.put("otherFiles", (Double)fileSizes.get(3));

							}

						}

						else

						{

							hSize.put("diskFiles", new Double(diskFiles));
							hSize.put("snapFiles", new Double(snapFiles));
							hSize.put("swapFiles", new Double(vmSwapFiles));
							hSize.put("otherFiles", new Double(otherFiles));

						}

						hostDatastores.put(sName, hSize);

					}

					else

					{

						// New detail table built from the summary. Sizes stay -5 and availability
						// 0 unless the datastore is accessible.
						hSize = new Hashtable();

						double availability = 0.0D;
						double freeSize = -5D;
						double csize = -5D;
						double usedSize = -5D;
						double percentUsed = -5D;
						double uncommitted = -5D;

						String dsUrl = null;
						String storageType = "";
						ArrayList vmfsExtentsNames = new ArrayList();

						Boolean isMultiHostAccess = ds.isMultipleHostAccess();

						// Accessible means availability 100 and real sizes. An inaccessible
						// datastore keeps availability 0 and -5 everywhere.
						if (ds.isAccessible())

						{

							availability = 100D;
							freeSize = ds.getFreeSpace() / divisor;
							// Capacity in MB, e.g. 536870912000 bytes gives 512000.
							csize = ds.getCapacity() / divisor;
							storageType = ds.getType();
							// For VMFS datastores, the extent disk names come from the datastore's
							// "info" property. getNewDatastoreInfo turns their count into the lun
							// count. Other types keep an empty list, so their count is 0.
							if (storageType.equalsIgnoreCase("vmfs"))

							{

								HostVmfsVolume hostVolume = null;
								VmfsDatastoreInfo dsInfo = null;

								ManagedObjectReference dsRef = ds.getDatastore();

								DatastoreInfo dInfo = (DatastoreInfo)vcHelper.getDynamicProperty(dsRef, "info");
								if (dInfo instanceof VmfsDatastoreInfo)

								{

									dsInfo = (VmfsDatastoreInfo)dInfo;

								}

								if (dsInfo != null)

								{

									hostVolume = dsInfo.getVmfs();
									if (hostVolume != null)

									{

										List volumes = hostVolume.getExtent();
										HostScsiDiskPartition diskPartition[] = (HostScsiDiskPartition[])volumes
												.toArray(new HostScsiDiskPartition[volumes.size()]);
										if (diskPartition != null)

										{

											for (int l = 0; l < diskPartition.length; ++l)

												vmfsExtentsNames.add(diskPartition[l].getDiskName());

										}

									}

								}

							}

							// Uncommitted space stays -5 when the summary has none.
							Long spaceInLong = ds.getUncommitted();
							if (spaceInLong != null)

							{

								uncommitted = spaceInLong.longValue() / divisor;

							}

							dsUrl = ds.getUrl();
							// Used = capacity - free, e.g. 512000 - 128000 = 384000 MB, which is
							// 75 percent. With capacity 0 the percentage stays -5.
							usedSize = csize - freeSize;

							if (csize > 0.0D)

							{

								percentUsed = usedSize * 100D / csize;

							}

						}

						// A missing multiple-host flag is treated as false.
						if (isMultiHostAccess == null)

						{

							isMultiHostAccess = new Boolean(false);

						}

						hSize.put("avail", new Double(availability));
						hSize.put("free", new Double(freeSize));
						hSize.put("capacity", new Double(csize));
						hSize.put("type", storageType);
						hSize.put("lun", vmfsExtentsNames);
						hSize.put("uncommitted", new Double(uncommitted));

						if (dsUrl != null)

						{

							hSize.put("url", dsUrl);

						}

						hSize.put("used", new Double(usedSize));
						hSize.put("pctused", new Double(percentUsed));
						hSize.put("name", sName);
						hSize.put("multiHostAccess", isMultiHostAccess);

						// File sizes are attached only to accessible datastores; others get -5 in
						// all four.
						if (availability == 100D)

						{

							if (storageFileTemp != null && storageFileTemp.containsKey(sName))

							{

								ArrayList fileSizes = (ArrayList)storageFileTemp.get(sName);
								if (fileSizes != null && fileSizes.size() > 3)

								{

									hSize.put("diskFiles", (Double)fileSizes.get(0));
									hSize.put("snapFiles", (Double)fileSizes.get(1));
									hSize.put("swapFiles", (Double)fileSizes.get(2));
									hSize.put("otherFiles", (Double)fileSizes.get(3));

								}

							}

							else

							{

								hSize.put("diskFiles", new Double(diskFiles));
								hSize.put("snapFiles", new Double(snapFiles));
								hSize.put("swapFiles", new Double(vmSwapFiles));
								hSize.put("otherFiles", new Double(otherFiles));

							}

						}

						else

						{

							hSize.put("diskFiles", new Double(-5D));
							hSize.put("snapFiles", new Double(-5D));
							hSize.put("swapFiles", new Double(-5D));
							hSize.put("otherFiles", new Double(-5D));

						}

						hostDatastores.put(sName, hSize);

					}

					// The same table object goes into the host's list and into hostDatastores, so
					// later updates show in both.
					result.add(hSize);

				}

				allDs.put(host, result);

			}

		}

		catch (Exception ex)

		{

		}

		// Hosts handled before an exception are still returned, because the catch above swallows
		// it.
		returnVector.add(allDs);
		returnVector.add(hostDatastores);

		if (isDebugEnabled)

		{

			System.out.println(reportingName + " [EsxDiskUsageRealTest] ht_HostDiskSpaceUsageDetails ="
					+ ht_HostDiskSpaceUsageDetails);

			System.out.println(reportingName + "\tEsxDiskUsageRealTest getAllDatastores ends at " + new Date());
			System.out.println(reportingName + "\tEsxDiskUsageRealTest results =" + returnVector);

		}

		return returnVector;

	}

	/**
	 * Fetches the given properties for the monitored host's reference. Returns host name ->
	 * reference for entries whose connection state reads "connected" in any case. Returns null
	 * when the reference or its content cannot be fetched, or on any exception.
	 */
	public Hashtable getHostMOR(String vimType, String pathSet[])

	{

		try

		{

			String hostIndex;
			String serverIndex;
			ManagedObjectReference service = null;
			hostIndex = esx.getEsxHostIp();
			serverIndex = esx.getVirtualCenterHostIp();

			if (isDebugEnabled)

			{

				System.out.println("[EsxDiskUsageRealTest] EsxHostIndex is " + serverIndex);

			}

			// Resolves the monitored address under the virtual center address, using the
			// three-hour cache.
			service = getvSphereHostMoRef(hostIndex, serverIndex);

			ObjectContent hostMoRef[] = null;
			if (service != null)

			{

				ManagedObjectReference service1[] = new ManagedObjectReference[1];
				service1[0] = service;
				if (vcHelper != null)

				{

					// Only the single resolved reference is queried, with the requested property
					// paths.
					hostMoRef = vcHelper.getObjectContentForSpecifiedMorefs(vimType, service1, pathSet);

				}

			}

			if (hostMoRef == null || hostMoRef.length == 0)

			{

				return null;

			}

			int len = hostMoRef.length;

			ObjectContent host = null;
			List pset = null;
			String hostName = null;
			String runTimeInfo = null;
			HostSystemConnectionState cState = null;
			ManagedObjectReference moRef = null;

			DynamicProperty pArray[] = null;

			Hashtable hostMap = new Hashtable();

			for (int i = 0; i < len; i++)

			{

				lastRunTime = System.currentTimeMillis();

				host = hostMoRef[i];
				pset = host.getPropSet();

				if (pset != null)

				{

					pArray = (DynamicProperty[])pset.toArray(new DynamicProperty[pset.size()]);

				}

				// Entries whose property list cannot be built are skipped.
				if (pArray == null)

				{

					continue;

				}

				// Per-entry values are cleared, so each entry stands on its own properties.
				hostName = null;
				runTimeInfo = null;
				cState = null;
				moRef = host.getObj();

				int pLen = pArray.length;
				for (int j = 0; j < pLen; j++)

				{

					lastRunTime = System.currentTimeMillis();
					if (pArray[j].getName().equals("name"))

					{

						hostName = (String)pArray[j].getVal();

					}
					else if (pArray[j].getName().equals("runtime.connectionState"))

					{

						cState = (HostSystemConnectionState)pArray[j].getVal();
						if (cState != null)

						{

							// The state enum is turned into text by concatenation, and that text
							// is compared with "connected".
							runTimeInfo = cState + "";

						}

					}

				}

				// When the name property is missing or empty, it is read directly from the
				// reference.
				if (hostName == null || (hostName.length() == 0 && vcHelper != null))

				{

					hostName = (String)vcHelper.getDynamicProperty(moRef, "name");

				}

				// Hosts without a name, or in any other state, are left out, so the map can be
				// empty.
				if (hostName != null && hostName.length() != 0 && runTimeInfo != null
						&& runTimeInfo.equalsIgnoreCase("connected"))

				{

					hostMap.put(hostName, moRef);

				}

			}

			lastRunTime = System.currentTimeMillis();
			return hostMap;

		}

		catch (Exception ex)

		{

			System.out.println("Exception occured in EsxDiskUsageReal while collecting Host references");
			ex.printStackTrace();

		}

		return null;

	}

	/**
	 * Fallback used when the host connection-info query fails. It reads the host's "datastore"
	 * property, then each datastore's "summary" (and "info" for VMFS), one call at a time. It
	 * builds the same detail tables as getAllDatastores into allDs and hostDatastores. On an
	 * exception it logs and ends, keeping entries already put in hostDatastores but leaving this
	 * host out of allDs.
	 */
	public void toGetDataStoreDetails(Hashtable allDs, Hashtable hostDatastores, ManagedObjectReference hostMor,
			String host, Hashtable storageFileTemp)

	{

		try

		{

			lastRunTime = System.currentTimeMillis();
			if (hostMor == null)

				return;

			// The host's datastore references, read as one property.
			ArrayList hListDs = (ArrayList)vcHelper.getDynamicProperty(hostMor, "datastore");
			if (hListDs == null)

			{

				return;

			}

			ManagedObjectReference datas[] = (ManagedObjectReference[])hListDs
					.toArray(new ManagedObjectReference[hListDs.size()]);
			if (datas == null)

			{

				return;

			}

			if (isToRefreshDatastore)

			{

				RefreshDataStore.addDataStore(up, username, password);
				RefreshDataStore.getInstance();

			}

			int len = datas.length;

			ArrayList result = new ArrayList();

			for (int k = 0; k < len; k++)

			{

				lastRunTime = System.currentTimeMillis();
				DatastoreSummary ds = (DatastoreSummary)vcHelper.getDynamicProperty(datas[k], "summary");

				if (ds == null)

				{

					continue;

				}

				String sName = ds.getName();

				// Same reuse rule as getAllDatastores: an existing entry is kept and gets fresh
				// file sizes unless it has capacity 0 with availability 100.
				Hashtable hashtable = (Hashtable)hostDatastores.get(sName);
				boolean isNullSpace = false;
				if (hashtable != null && hashtable.containsKey("capacity"))

				{

					double capacity = ((Double)hashtable.get("capacity")).doubleValue();
					double availability = ((Double)hashtable.get("avail")).doubleValue();

					if (capacity == 0.0D && availability == 100D)

					{

						isNullSpace = true;

					}

				}

				double diskFiles = -5D;
				double snapFiles = -5D;
				double vmSwapFiles = -5D;
				double otherFiles = -5D;

				// File sizes default to -5 when no file listing covers the datastore.
				if (hashtable != null && isNullSpace == false)

				{

					if (storageFileTemp != null && storageFileTemp.containsKey(sName))

					{

						ArrayList fileSizes = (ArrayList)storageFileTemp.get(sName);
						if (fileSizes != null && fileSizes.size() > 3)

						{

							hashtable.put("diskFiles", (Double)fileSizes.get(0));
							hashtable.put("snapFiles", (Double)fileSizes.get(1));
							hashtable.put("swapFiles", (Double)fileSizes.get(2));
							hashtable.put("otherFiles", (Double)fileSizes.get(3));

						}

					}

					else

					{

						hashtable.put("diskFiles", new Double(diskFiles));
						hashtable.put("snapFiles", new Double(snapFiles));
						hashtable.put("swapFiles", new Double(vmSwapFiles));
						hashtable.put("otherFiles", new Double(otherFiles));

					}

					hostDatastores.put(sName, hashtable);

				}

				else

				{

					// Built exactly as in getAllDatastores: sizes in MB, -5 when inaccessible, and
					// extent names only for VMFS.
					hashtable = new Hashtable();

					double availability = 0.0D;
					double freeSize = -5D;
					double csize = -5D;
					double usedSize = -5D;
					double percentUsed = -5D;
					double uncommitted = -5D;

					String dsUrl = null;
					String storageType = "";
					ArrayList vmfsExtentsNames = new ArrayList();

					Boolean isMultiHostAccess = ds.isMultipleHostAccess();

					if (ds.isAccessible())

					{

						availability = 100D;
						freeSize = ds.getFreeSpace() / divisor;
						csize = ds.getCapacity() / divisor;
						storageType = ds.getType();
						if (storageType.equalsIgnoreCase("vmfs"))

						{

							HostVmfsVolume hostVolume = null;
							VmfsDatastoreInfo dsInfo = null;

							DatastoreInfo dInfo = (DatastoreInfo)vcHelper.getDynamicProperty(datas[k], "info");
							if (dInfo instanceof VmfsDatastoreInfo)

							{

								dsInfo = (VmfsDatastoreInfo)dInfo;

							}

							if (dsInfo != null)

							{

								hostVolume = dsInfo.getVmfs();
								if (hostVolume != null)

								{

									List volumes = hostVolume.getExtent();
									HostScsiDiskPartition diskPartition[] = (HostScsiDiskPartition[])volumes
											.toArray(new HostScsiDiskPartition[volumes.size()]);
									if (diskPartition != null)

									{

										for (int l = 0; l < diskPartition.length; ++l)

											vmfsExtentsNames.add(diskPartition[l].getDiskName());

									}

								}

							}

						}

						Long spaceInLong = ds.getUncommitted();
						if (spaceInLong != null)

						{

							uncommitted = spaceInLong.longValue() / divisor;

						}

						dsUrl = ds.getUrl();
						usedSize = csize - freeSize;

						if (csize > 0.0D)

						{

							percentUsed = usedSize * 100D / csize;

						}

					}

					if (isMultiHostAccess == null)

					{

						isMultiHostAccess = new Boolean(false);

					}

					hashtable.put("avail", new Double(availability));
					hashtable.put("free", new Double(freeSize));
					hashtable.put("capacity", new Double(csize));
					hashtable.put("uncommitted", new Double(uncommitted));
					hashtable.put("type", storageType);
					hashtable.put("lun", vmfsExtentsNames);

					if (dsUrl != null)

					{

						hashtable.put("url", dsUrl);

					}

					hashtable.put("used", new Double(usedSize));
					hashtable.put("pctused", new Double(percentUsed));
					hashtable.put("name", sName);
					hashtable.put("multiHostAccess", isMultiHostAccess);

					if (availability == 100D)

					{

						if (storageFileTemp != null && storageFileTemp.containsKey(sName))

						{

							ArrayList fileSizes = (ArrayList)storageFileTemp.get(sName);
							if (fileSizes != null && fileSizes.size() > 3)

							{

								hashtable.put("diskFiles", (Double)fileSizes.get(0));
								hashtable.put("snapFiles", (Double)fileSizes.get(1));
								hashtable.put("swapFiles", (Double)fileSizes.get(2));
								hashtable.put("otherFiles", (Double)fileSizes.get(3));

							}

						}

						else

						{

							hashtable.put("diskFiles", new Double(diskFiles));
							hashtable.put("snapFiles", new Double(snapFiles));
							hashtable.put("swapFiles", new Double(vmSwapFiles));
							hashtable.put("otherFiles", new Double(otherFiles));

						}

					}

					else

					{

						hashtable.put("diskFiles", new Double(-5D));
						hashtable.put("snapFiles", new Double(-5D));
						hashtable.put("swapFiles", new Double(-5D));
						hashtable.put("otherFiles", new Double(-5D));

					}

					hostDatastores.put(sName, hashtable);

				}

				result.add(hashtable);

			}

			// The host gets its list only when every datastore was read without an exception.
			allDs.put(host, result);

		}

		catch (Exception ex)

		{

			// Only the exception text is printed; the caller sees no failure signal.
			System.out.println("Exception occured in EsxDiskUsageReal while calling toGetDataStoreDetails " + ex.toString());

		}

	}

	/**
	 * Reshapes getAllDatastores' output into the tables parse reads. They are returned under the
	 * keys DataStoreMeasures, DataStoreVms, MultiHostAccess and StorageType, each host ->
	 * (datastore name -> value). Returns null when getAllDatastores returned null.
	 */
	private Hashtable getNewDatastoreInfo()

	{

		lastRunTime = System.currentTimeMillis();

		ArrayList tempDetails = getAllDatastores();

		if (tempDetails == null || tempDetails.size() < 0)

		{

			return null;

		}

		// Position 0 is host -> detail list; position 1 is datastore name -> shared detail table.
		Hashtable hResult = (Hashtable)tempDetails.get(0);
		Hashtable hostDatastores = (Hashtable)tempDetails.get(1);

		Hashtable dataStoreVms = new Hashtable();

		if (hResult == null || hostDatastores == null)

		{

			return null;

		}

		boolean bNewMeasure = false;

		// Availability joins the row only above 4 measures.
		if (measureCount > 4)

		{

			bNewMeasure = true;

		}

		lastRunTime = System.currentTimeMillis();

		String name = "";
		Hashtable hPerf = new Hashtable();
		Hashtable multi = new Hashtable();
		Hashtable storageType = new Hashtable();

		Enumeration hKeys = hResult.keys();
		boolean isDataFound = false;

		// Hosts whose lists are empty get no entry in any result table.
		while (hKeys.hasMoreElements())

		{

			lastRunTime = System.currentTimeMillis();
			String key = (String)hKeys.nextElement();
			ArrayList pInfo = (ArrayList)hResult.get(key);
			if (pInfo == null || pInfo.size() == 0)

			{

				continue;

			}

			Hashtable perfInfo = new Hashtable();
			Hashtable hmultiAccess = new Hashtable();
			Hashtable availableDs = new Hashtable();
			Vector diskNames = null;

			for (int i = 0; i < pInfo.size(); i++)

			{

				ArrayList storageTypeList = new ArrayList();
				lastRunTime = System.currentTimeMillis();

				diskNames = new Vector();
				Hashtable pv = (Hashtable)pInfo.get(i);
				if (pv == null)

				{

					continue;

				}

				isDataFound = true;

				name = (String)pv.get("name");

				String type = (String)pv.get("type");

				ArrayList lunNames = (ArrayList)pv.get("lun");

				double capacity = ((Double)pv.get("capacity")).doubleValue();
				double usedSpace = ((Double)pv.get("used")).doubleValue();
				double freeSpace = ((Double)pv.get("free")).doubleValue();
				double uncommitted = ((Double)pv.get("uncommitted")).doubleValue();

				double pUsed = ((Double)pv.get("pctused")).doubleValue();

				double lunCount = -5D;

				// Capacity 0 falls back to the shared hostDatastores entry of the same name for
				// all five space values.
				if (capacity == 0.0D && hostDatastores != null && hostDatastores.containsKey(name))

				{

					Hashtable hostFileSize = (Hashtable)hostDatastores.get(name);

					if (hostFileSize != null && hostFileSize.containsKey("capacity"))

					{

						capacity = ((Double)hostFileSize.get("capacity")).doubleValue();
						usedSpace = ((Double)hostFileSize.get("used")).doubleValue();
						freeSpace = ((Double)hostFileSize.get("free")).doubleValue();
						uncommitted = ((Double)hostFileSize.get("uncommitted")).doubleValue();
						pUsed = ((Double)hostFileSize.get("pctused")).doubleValue();

					}

				}

				// The lun count is the number of extent names, e.g. 2 for a VMFS volume on two
				// disks. It stays -5 only when no list was stored.
				if (lunNames != null)

				{

					lunCount = lunNames.size();

				}

				// Provisioned = capacity - free + uncommitted: 512000 - 128000 + 20000 = 404000
				// MB.
				double provisioned = capacity - freeSpace + uncommitted;

				Boolean isMultiHost = (Boolean)pv.get("multiHostAccess");

				// Row layout by measureCount. At 4: capacity, used, free and percent used. Above
				// 4: plus availability. At 6 or more: plus disk, snapshot, swap and other sizes.
				// At 10 or more: plus provisioned and lun count, giving the eleven entries parse
				// sums from.
				ArrayList sInfo = new ArrayList();
				sInfo.add(new Double(capacity));
				sInfo.add(new Double(usedSpace));
				sInfo.add(new Double(freeSpace));
				sInfo.add(new Double(pUsed));
				if (bNewMeasure)

				{

					sInfo.add((Double)pv.get("avail"));

				}

				if (measureCount >= 6)

				{

					sInfo.add((Double)pv.get("diskFiles"));// disk files
					sInfo.add((Double)pv.get("snapFiles"));// snapshot files
					sInfo.add((Double)pv.get("swapFiles"));// swap files
					sInfo.add((Double)pv.get("otherFiles"));// other files

				}
				if (measureCount >= 10)

				{

					sInfo.add(new Double(provisioned));
					sInfo.add(new Double(lunCount));

				}

				storageTypeList.add(type);
				storageTypeList.add(lunNames);

				// Row, sharing flag, type and VM list are all keyed by datastore name within the
				// host.
				perfInfo.put(name, sInfo);
				hmultiAccess.put(name, isMultiHost);
				// ht_HostStorageType is one table for all hosts, and that same table is stored
				// under every host key in storageType.
				ht_HostStorageType.put(name, storageTypeList);

				// Each datastore maps to an empty Vector of VM names here.
				availableDs.put(name, diskNames);

			}

			hPerf.put(key, perfInfo);
			multi.put(key, hmultiAccess);
			storageType.put(key, ht_HostStorageType);

			dataStoreVms.put(key, availableDs);

		}

		Hashtable finalInfo = new Hashtable();
		finalInfo.put("DataStoreMeasures", hPerf);
		finalInfo.put("DataStoreVms", dataStoreVms);
		finalInfo.put("MultiHostAccess", multi);
		finalInfo.put("StorageType", storageType);

		lastRunTime = System.currentTimeMillis();

		// Success time is recorded per URL only for virtual center connections that yielded at
		// least one datastore.
		if (isConnectedThroughVC && isDataFound && up != null)

		{

			synchronized (syncStrForVSphere)

			{

				long timeMillis = System.currentTimeMillis();
				ht_vSphereURLSuccessTime.put(up.toString(), new Long(timeMillis));

			}

		}

		return finalInfo;

	}

	/**
	 * Stores the URL and credentials, takes a connection from Vm25ConnectionPool, and wraps it in
	 * a new VCHelper. Returns false when the pool gives none, leaving vcHelper as it was.
	 */
	public boolean getEsxConnection(URL u, String userId, String password)

	{

		if (isConnectedThroughVC)

		{

			// The activity time is recorded before connecting, so it is set even when the
			// connection then fails.
			if (u != null)

			{

				long timeMillis = System.currentTimeMillis();
				synchronized (syncStrForVSphere)

				{

					ht_vSphereURLActiveTime.put(u.toString(), new Long(timeMillis));

				}

			}

		}

		up = u;
		username = userId;

		this.password = password;
		boolean isReturn = false;

		// The connection comes from a pool keyed by URL and credentials, and stopTest or
		// disconnectEsx hand it back.
		vc = Vm25ConnectionPool.getConnection(up, userId, password);

		if (vc == null)

		{

			return false;

		}

		vcHelper = new VCHelper(vc);

		isReturn = true;

		lastRunTime = System.currentTimeMillis();

		return isReturn;

	}

	/**
	 * Returns the connection to the pool and clears vc and vcHelper. Any later remote step needs a
	 * new getEsxConnection first.
	 */
	public void disconnectEsx()

	{

		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;

	}

	public boolean isIpAddress(String ipAddress)

	{

		boolean isIP = true;

		StringTokenizer tokenist = new StringTokenizer(ipAddress,

		".");

		// StringTokenizer skips empty tokens, so "10..0.1" has three tokens and fails, while
		// "1.2.3.4." still has four and passes.
		if (tokenist.countTokens() != 4)

		{

			isIP = false;
			return isIP;

		}

		int len = tokenist.countTokens();

		for (int i = 0; i < len; i++)

		{

			try

			{

				int val = Integer.parseInt(tokenist.nextToken());
				if (val > 255 || val < 0)

				{

					isIP = false;
					break;

				}

			}

			catch (Exception ex)

			{

				isIP = false;
				break;

			}

		}

		return isIP;

	}

	// returns true once the connection thread has finished, false when it timed out
	private boolean checkForTimeout(VmEsxConnectionThread thread)

	{

		// Waits in steps of at most 50 ms until thread.done, judging progress by lastRunTime.
		// TIME_OUT_VmAPI is multiplied by 1000, so it is taken as seconds.
		long timeOut = EgMainAgent.TIME_OUT_VmAPI * 1000L;

		long sleepTime = 50L;
		long newsms = 0L;
		long ctime = 0L;
		long maxWaitTime = 10L;
		boolean bret = true;

		// A configured 0 means five times EgConfigInfo.msecPerMin.
		if (timeOut == 0L)

		{

			timeOut = EgConfigInfo.msecPerMin * 5L;

		}

		do

		{

			if (sleepTime > 0L)

			{

				suspendForPeriod(sleepTime);

			}
			if (thread.done)

			{

				break;

			}

			// While lastRunTime is -1, set by parse during a map refresh, the loop keeps waiting
			// without any limit.
			if (lastRunTime < 0L)

			{

				sleepTime = 50L;
				continue;

			}

			ctime = System.currentTimeMillis();

			maxWaitTime = 10L;
			// newsms = now - (lastRunTime + timeOut). It is negative within timeOut of the last
			// heartbeat. The wait ends once it reaches timeOut, that is, when the heartbeat is
			// twice timeOut old. With timeOut 300000 and last heartbeat T, the loop gives up at T
			// + 600000.
			newsms = ctime - (lastRunTime + timeOut);

			if (sleepTime > 0L && newsms < timeOut && maxWaitTime >= 0L)

			{

				// The next pause is newsms clamped to 50 ms. Negative values also become 50, so
				// the poll interval never exceeds 50 ms.
				sleepTime = newsms;

				if (sleepTime > 50L || sleepTime < 0L)

				{

					sleepTime = 50L;

				}

				continue;

			}

			// Reached only when the heartbeat is too old; the method then reports a timeout.
			bret = false;
			break;

		} while (true);

		if (!bret)

		{

			EgDateInfo edate = new EgDateInfo();
			System.err.println(edate.egetDate()
					+ " EsxDisk - VmEsxConnectionThread timeout happeneded ... " + sleepTime + " diff = " + newsms
					+ " timeout = " + timeOut + " Actual " + maxWaitTime);
			// On timeout the thread is interrupted, the caller yields and pauses 50 ms, and the
			// connection is marked with isAnyTimeout.
			thread.interrupt();
			Thread.currentThread();
			Thread.yield();

			try

			{

				Thread.currentThread();
				Thread.sleep(50L);

			}

			catch (Exception expi)

			{

			}

			// No flag is set when no connection was made.
			if (vc != null)

			{

				vc.isAnyTimeout = true;

			}

		}

		return bret;

	}

	/**
	 * Sleeps until the target time, resuming after interrupts. Each pass recomputes the remainder
	 * and sleeps at least EgAgentCommon.minimumSleep. A non-positive request returns at once.
	 */
	private void suspendForPeriod(long timeout)

	{

		long targetTime = System.currentTimeMillis() + timeout;
		do

		{

			if (timeout <= 0L)

			{

				break;

			}

			// Raising short waits to the minimum can overshoot the target, e.g. 3 ms left with a
			// minimum of 10 sleeps 10.
			if (timeout < EgAgentCommon.minimumSleep)

			{

				timeout = EgAgentCommon.minimumSleep;

			}

			try

			{

				Thread.sleep(timeout);

			}

			catch (Exception ex)

			{

				System.out.println(ex);

			}

			// The remainder is recomputed from the clock, so an interrupted sleep only prints the
			// exception and then continues.
			timeout = targetTime - System.currentTimeMillis();

		} while (true);

	}

	/**
	 * Finds the host reference for an address through the search index, with cached results kept
	 * for three hours per "address:indexName". IPv4 text is searched by IP, and valid IPv6 is
	 * mapped to a host name first. Other text is resolved with InetAddress and searched by IP, or
	 * by DNS name with an IP fallback. Returns null for a null or empty address.
	 */
	public ManagedObjectReference getvSphereHostMoRef(String esx, String indexName)

	{

		ManagedObjectReference hostMoRef = null;
		if (esx == null || esx.length() == 0)

		{

			System.out.println(" EsxDiskUsageRealTest esxHostIp is " + esx + "\tnull/empty"

			+ " getvSphereHostMoRef returns  null");

			return hostMoRef;

		}

		// ip keeps the caller's text because esx may be replaced by its resolved address below.
		// Both the cache read and the cache write use it as the key.
		String ip = esx;

		Long vSphereUpTimeLong = (Long)ht_HostMOBUpdatedTime.get(esx + ":" + indexName);
		// With no stored time this stays 0, so the elapsed time is huge and the cache is bypassed.
		long vSphereUpTime = 0;

		if (vSphereUpTimeLong != null)

		{

			vSphereUpTime = vSphereUpTimeLong.longValue();

		}

		long curTime = System.currentTimeMillis();

		// cached host references are reused for three hours
		if ((curTime - vSphereUpTime) < EgConfigInfo.msecPerHour * 3)

		{

			// A cache hit skips every remote call.
			return (ManagedObjectReference)ht_HostMOBReference.get(esx + ":" + indexName);

		}

		boolean bIp = isIpAddress(esx);
		boolean isValidIPV6 = false;
		boolean bResolveHostName = false;

		// Text that is neither dotted IPv4 nor valid IPv6 is treated as a name to resolve.
		if (!bIp)

		{

			isValidIPV6 = IPV6Helper.validateIPV6(esx);
			if (!isValidIPV6)

			{

				try

				{

					bResolveHostName = true;
					InetAddress inet = InetAddress.getByName(esx);
					// esx becomes the resolved address text. On failure it stays the original name
					// and is later searched as a DNS name.
					esx = inet.getHostAddress();

				}

				catch (Exception ex)

				{

					System.out.println(" EsxDiskUsageRealTest exception in getvSphereHostMoRef ");
					ex.printStackTrace();

				}

			}

		}

		String hostName = null;

		// For IPv6, only the name search and its IP fallback are used. No name means null, without
		// caching.
		if (isValidIPV6)

		{

			hostName = IPV6Helper.getHostnameForIPV6(esx);
			if (hostName == null)

			{

				System.out.println(" EsxDiskUsageRealTest cant able to find Hostname for " + esx

				+ "\tso getvSphereHostMoRef method returns  null");

				return null;

			}

		}

		else

		{

			if (bResolveHostName)

			{

				// After resolution, an IPv4 result is searched by IP; any other result text is
				// searched as a DNS name.
				bIp = isIpAddress(esx);
				if (!bIp)

				{

					hostName = esx;

				}

			}

		}

		ManagedObjectReference serviceContent = null;

		// The search index reference is read under the helper lock; a failure leaves it null and
		// the method returns null.
		vcHelper.lock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

		try

		{

			if (vcHelper != null && vcHelper.getServiceContent() != null)

			{

				serviceContent = vcHelper.getServiceContent().getSearchIndex();

			}

		}

		catch (Exception exception)

		{

		}

		vcHelper.unlock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

		if (serviceContent != null)

		{

			try

			{

				// Each search call takes the lock separately and unlocks even when the call
				// throws.
				if (bIp)

				{

					if (vcHelper != null && vcHelper.getService() != null)

					{

						vcHelper.lock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

						try

						{

							hostMoRef = vcHelper.getService().findByIp(serviceContent, null, esx, false);

						}

						catch (Exception exception1)

						{

						}

						vcHelper.unlock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

					}

				}

				else if (hostName != null)

				{

					// The trailing dot is removed and the name lowercased before the DNS search,
					// so "Host1.lan." becomes "host1.lan".
					if (hostName.endsWith("."))

					{

						hostName = hostName.substring(0, hostName.length() - 1);

					}

					if (vcHelper != null && vcHelper.getService() != null)

					{

						vcHelper.lock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

						try

						{

							hostMoRef = vcHelper.getService().findByDnsName(serviceContent, null,

							hostName.toLowerCase(), false);

						}

						catch (Exception exception1)

						{

						}

						vcHelper.unlock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

					}

					// When the DNS search finds nothing, the name is turned into an address by
					// IPV6Helper and searched by IP.
					if (hostMoRef == null)

					{

						String hostIp = IPV6Helper.getValidIPForHostName(hostName);
						if (hostIp != null && hostIp.length() > 0 && vcHelper != null && vcHelper.getService() != null)

						{

							vcHelper.lock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

							try

							{

								hostMoRef = vcHelper.getService().findByIp(serviceContent, null, hostIp, false);

							}

							catch (Exception exception1)

							{

							}

							vcHelper.unlock(reportingName + " : " + "EsxDiskUsageRealTest" + " ");

						}

					}

				}

			}

			catch (Exception ex)

			{

				ex.printStackTrace();

			}

		}

		// Only found references are cached, so a failed lookup is retried on the next call.
		if (hostMoRef != null)

		{

			ht_HostMOBUpdatedTime.put(ip + ":" + indexName, new Long(curTime));
			ht_HostMOBReference.put(ip + ":" + indexName, hostMoRef);

		}

		return hostMoRef;

	}

	/**
	 * Runs one collection cycle with tracing on, using the command-line arguments as test
	 * parameters, then exits the JVM.
	 */
	public static void main(String inline[])

	{

		EsxDiskUsageRealTest test = new EsxDiskUsageRealTest(inline);
		test.isDebugEnabled = true;
		Hashtable htCache = new Hashtable();
		test.realComputeMeasures(htCache);
		System.out.println("Ends");
		System.exit(0);

	}

}
