package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfGuestDiskInfo;
import com.vmware.vim25.ArrayOfGuestNicInfo;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ArrayOfVirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.ArrayOfVirtualMachineUsageOnDatastore;
import com.vmware.vim25.DatastoreCapability;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.GuestDiskInfo;
import com.vmware.vim25.GuestInfo;
import com.vmware.vim25.GuestNicInfo;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.NetIpConfigInfo;
import com.vmware.vim25.NetIpConfigInfoIpAddress;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.ResourceConfigSpec;
import com.vmware.vim25.SharesInfo;
import com.vmware.vim25.SharesLevel;
import com.vmware.vim25.ToolsConfigInfo;
import com.vmware.vim25.VirtualController;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualDeviceConnectInfo;
import com.vmware.vim25.VirtualDisk;
import com.vmware.vim25.VirtualEthernetCard;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineAffinityInfo;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachineFileLayout;
import com.vmware.vim25.VirtualMachineFileLayoutDiskLayout;
import com.vmware.vim25.VirtualMachineFileLayoutExFileInfo;
import com.vmware.vim25.VirtualMachineFlagInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSnapshotInfo;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import com.vmware.vim25.VirtualMachineSummary;
import com.vmware.vim25.VirtualMachineToolsStatus;
import com.vmware.vim25.VirtualMachineUsageOnDatastore;
import com.vmware.vim25.VirtualSCSIController;
import com.vmware.vim25.VmfsDatastoreInfo;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Vm inventory info for Esx server
 */
class VmGetInfoReal
{
	//flag for checking operating system is windows or not
	private boolean isWindows=false;
	private boolean isDebugEnabled=false;
	protected String userName="";
	protected String password="";
	private float apiVersion=-5.0F;
	private boolean isToRefreshDatastore=true;
	private ArrayList al_HarddiskNames=new ArrayList();//array list for Hard Disk Names of VM

	//maps the MOID of a VM to the name it got in the previous run
	public Hashtable ht_PrevVmRefs=new Hashtable();
	URL up;
	VCHelper vcHelper = null;
	public long lastRunTime = System.currentTimeMillis();//variable to update the last run time of method

	/**
	 * this method will get VM inventory info for Esx server
	 * @param vms -> list of VM refs
	 * @param vmPropsHashtable -> hashtable having VM ref value as key and its properties as value
	 * @param datastoreNetworkSummariesCacheRef -> cached datastore summaries
	 * @param networkSummariesCacheRef -> cached network names
	 * @return ArrayList having Vm details, null on failure
	 */
	public ArrayList getVmDetailsOfEsxServer(ArrayList vms, Hashtable vmPropsHashtable, Hashtable datastoreNetworkSummariesCacheRef, Hashtable networkSummariesCacheRef)
	{
		try
		{
			System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer starts at "+new Date());

			ArrayList al_VmGuestData=new ArrayList();//list holding the guest data line of every VM
			Hashtable ht_VmDiskCapacity = new Hashtable();//hashtable holding disk capacity of VM
			Hashtable ht_Vmdatastores = new Hashtable();//hashtable for holding datastore details of VM by name
			Hashtable ht_VmRefDatastores = new Hashtable();//hashtable for holding datastore details of VM by ref
			Hashtable vmNamesHashtbl = new Hashtable();//hashtable for holding vm refs and their name as key
			Hashtable vmMonInfoHashtbl = new Hashtable();//hashtable for holding monitoring info of vm refs
			Hashtable vmRepHashtbl = new Hashtable();//hashtable for holding info of vms
			Hashtable vmTemplateRepHashtbl = new Hashtable();//hashtable for holding info of templates
			Hashtable vmDeviceInfoGpHashtbl = new Hashtable();//hashtable of Grouping Device on VM
			Hashtable vmDeviceInfoRepHashtbl = new Hashtable();
			Hashtable vmSnapshotRepHashtbl = new Hashtable();//hashtable for holding info of snapshots
			Hashtable vmNetworkNameHashtbl = new Hashtable();//hashtable for holding info of Vms network
			Hashtable toolsStatusRep = new Hashtable();//hashtable for holding info of Vm Tools status
			Hashtable vmAttrsRepHashtbl = new Hashtable();
			Hashtable vmNetworkRefsHashtbl = new Hashtable();//hashtable for holding the network refs of Vms
			ArrayList rpRefsList = new ArrayList();//list for the retrieved resource pool refs
			Hashtable rpNamesHashtbl = new Hashtable();//hashtable for holding names of ResourcePool refs
			Hashtable vmHardDiskControllerHashtbl = new Hashtable();//hashtable for holding controller:unit of hard disks of VM
			Hashtable datastoreDiskNames = new Hashtable();//hashtable for holding datastore name and its disks
			Hashtable vmGuestDiskInfoRepHashtbl = new Hashtable();//hashtable for holding guest disk info of VM

			//if there is a vms and vms size is greater than 0
			if(vms!=null && vms.size() > 0)
			{
				// lastRunTime is refreshed throughout the loop so this public field reflects the
				// most recent progress of the collection.
				lastRunTime = System.currentTimeMillis();
				int vmsSize = vms.size();
				for(int j = 0 ; j < vmsSize ; j++)
				{
					lastRunTime = System.currentTimeMillis();
					ManagedObjectReference vmMor = (ManagedObjectReference)vms.get(j);
					if(vmMor == null)
						continue;

					String vMorValue = vmMor.getValue();
					Hashtable vmAttrs = new Hashtable();

					// Only VirtualMachine references are processed; other managed object types in
					// the list are ignored.
					if(!vmMor.getType().equals("VirtualMachine"))
						continue;

					String powerState = "";
					String dnsName = "";
					String guestOsName = "";
					String ipAddressList = "";
					String guestId = "";
					String logDirectory = "";
					String vmPathName = "";
					String networkAdapterList = "";
					double datastoreCapacity = 0.0;
					double hardDiskCapacity = 0.0;
					double isConfiguredCorrect = 0.0;
					double compressedMemory = -5;
					double consumedOverheadMemory = -5;
					double distributedCpuEntitlement = -5;
					double distributedMemoryEntitlement = -5;
					double overallCpuDemand = -5;
					double privateMemory = -5;
					double staticCpuEntitlement = -5;
					double staticMemoryEntitlement = -5;
					Integer memUsg = null;
					Integer vmCpuRes = null;
					Integer vmMemRes = null;
					int memVmConfig = 0;
					int numCPU = 0;
					int numVirtualDisks = 0;
					int numEthernetCards = 0;
					ManagedObjectReference hostMor = null;
					boolean isTemplate = false;
					boolean isOrphaned = false;
					String connectionState = null;
					double toolsStatusCode = -5;
					double cpuLimit = 0;
					double cpuReservation = 0;
					double memLimit = -5;
					double memReservation = 0;
					boolean isCpuReservationExpandable = false;
					boolean isMemReservationExpandable = false;
					int cpuShares = 0;
					int memShares = 0;
					long memoryOverHead = 0;
					String cpuShareLevel = "-";
					String memShareLevel = "-";
					String vmConfigName = "-";
					String guestFullName = "-";
					String macAddressList = "";
					String toolsStatus = "-";
					String vmVersion = "-";
					Hashtable vmDatastoreDetails = new Hashtable();
					ArrayList al_GuestDetails = new ArrayList();//list holding VM specific info
					Hashtable vmDeviceLists = new Hashtable();
					Hashtable vmDeviceDiskFiles = new Hashtable();
					ArrayList al_ipv4Address = new ArrayList();
					ArrayList al_ipv6Address = new ArrayList();
					Hashtable scsiControllerHashtable = new Hashtable();
					Hashtable nicInfoHashtable = new Hashtable();
					Hashtable hdInfoHashtable = new Hashtable();
					Hashtable fdInfoHashtable = new Hashtable();
					Hashtable cdInfoHashtable = new Hashtable();
					Hashtable macAddressListForDevice = new Hashtable();
					Hashtable controllerInfoHashtable = new Hashtable();
					ArrayList al_vmNicMacList = new ArrayList();
					Vector snapshotRepVector = new Vector();
					Hashtable vmNetworkNamesList = new Hashtable();
					ArrayList al_VMNetAdaptersMOB = new ArrayList();
					Hashtable vSphereDiskFiles = new Hashtable();
					String vmDatastoreList = "";
					Hashtable hdUnitNumberHashtable = new Hashtable();
					Hashtable vmGuestDiskInfoAggHashtable = new Hashtable();
					long guestDiskInfoCapacityTotal = 0;
					String[] diskFiles = null;
					GuestNicInfo[] nicArr = null;
					String resPoolName = "";
					String vmDisplayName;

					// Two paths fill the same locals. The first reads properties already fetched
					// into vmPropsHashtable, keyed by MOID, where each value is an ArrayList whose
					// element 0 is the property value. The else path fetches each property from
					// the server via vcHelper.
					if(vmPropsHashtable != null && vmPropsHashtable.containsKey(vMorValue))
					{
						lastRunTime = System.currentTimeMillis();
						// get the VM Props from STRUCTURE
						Hashtable vmProps = (Hashtable)vmPropsHashtable.get(vMorValue);
						// A VM with an empty property map or no name is skipped entirely. It
						// appears in none of the result maps.
						if(vmProps == null || vmProps.size() == 0)
							continue;

						String vmName = (String)vmProps.get("name");
						if(vmName == null || vmName.length() == 0)
							continue;

						vmDisplayName = getVmName(vmName);

						//get the vSphere disk file info
						ArrayList vmPropsObj = (ArrayList)vmProps.get("layoutEx.file");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							// Element 0 holds the wrapper array of file entries. Each file name
							// maps to [type, size], and a null type becomes "" so the list never
							// holds a null type.
							ArrayOfVirtualMachineFileLayoutExFileInfo fileInfoArray = (ArrayOfVirtualMachineFileLayoutExFileInfo)vmPropsObj.get(0);
							if(fileInfoArray != null)
							{
								List fileInfoList = fileInfoArray.getVirtualMachineFileLayoutExFileInfo();
								VirtualMachineFileLayoutExFileInfo[] vmFileInfoArr = (VirtualMachineFileLayoutExFileInfo[])fileInfoList.toArray(new VirtualMachineFileLayoutExFileInfo[fileInfoList.size()]);
								if(vmFileInfoArr != null)
									for(int i1=0; i1 < vmFileInfoArr.length; i1++)
									{
										if(vmFileInfoArr[i1] == null)
											continue;

										String fileType = vmFileInfoArr[i1].getType();
										if(fileType == null)
											fileType = "";
										String fileName = vmFileInfoArr[i1].getName();
										ArrayList fileInfo = new ArrayList();
										fileInfo.add(fileType);
										fileInfo.add(new Long(vmFileInfoArr[i1].getSize()));

										if(fileName != null)
											vSphereDiskFiles.put(fileName, fileInfo);
									}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("summary.quickStats");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineQuickStats vmQuickStats = (VirtualMachineQuickStats)vmPropsObj.get(0);
							if(vmQuickStats != null)
							{
								// The extended quick stats are read only when apiVersion is above
								// 4.1. The field starts at -5, so these stay at their -5 default
								// unless apiVersion is set elsewhere.
								if(apiVersion > 4.1)
								{
									Long compressedMemoryVal = vmQuickStats.getCompressedMemory();
									if(compressedMemoryVal != null)
										compressedMemory = compressedMemoryVal.longValue();

									Integer consumedOverheadMemoryVal = vmQuickStats.getConsumedOverheadMemory();
									if(consumedOverheadMemoryVal != null)
										consumedOverheadMemory = consumedOverheadMemoryVal.intValue();

									Integer distributedCpuEntitlementVal = vmQuickStats.getDistributedCpuEntitlement();
									if(distributedCpuEntitlementVal != null)
										distributedCpuEntitlement = distributedCpuEntitlementVal.intValue();

									Integer distributedMemoryEntitlementVal = vmQuickStats.getDistributedMemoryEntitlement();
									if(distributedMemoryEntitlementVal != null)
										distributedMemoryEntitlement = distributedMemoryEntitlementVal.intValue();

									Integer overallCpuDemandVal = vmQuickStats.getOverallCpuDemand();
									if(overallCpuDemandVal != null)
										overallCpuDemand = overallCpuDemandVal.intValue();

									Integer privateMemoryVal = vmQuickStats.getPrivateMemory();
									if(privateMemoryVal != null)
										privateMemory = privateMemoryVal.intValue();

									Integer staticCpuEntitlementVal = vmQuickStats.getStaticCpuEntitlement();
									if(staticCpuEntitlementVal != null)
										staticCpuEntitlement = staticCpuEntitlementVal.intValue();

									Integer staticMemoryEntitlementVal = vmQuickStats.getStaticMemoryEntitlement();
									if(staticMemoryEntitlementVal != null)
										staticMemoryEntitlement = staticMemoryEntitlementVal.intValue();
								}

								//get hostMemUsage
								memUsg = vmQuickStats.getHostMemoryUsage();
							}
						}

						// Only the network MOID values are kept here. Names are resolved later
						// through the network name cache.
						vmPropsObj = (ArrayList)vmProps.get("network");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfManagedObjectReference networkRefArray = (ArrayOfManagedObjectReference)vmPropsObj.get(0);
							if(networkRefArray != null)
							{
								List networkRefList = networkRefArray.getManagedObjectReference();
								ManagedObjectReference[] networkRefs = (ManagedObjectReference[])networkRefList.toArray(new ManagedObjectReference[networkRefList.size()]);
								if(networkRefs != null)
									for(int i1=0; i1 < networkRefs.length; i1++)
									{
										if(networkRefs[i1] != null)
											al_VMNetAdaptersMOB.add(networkRefs[i1].getValue());
									}
							}
						}

						//get memory size
						vmPropsObj = (ArrayList)vmProps.get("summary.config.memorySizeMB");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer memIntObj = (Integer)vmPropsObj.get(0);
							if(memIntObj != null)
								memVmConfig = memIntObj;

							// The detail line is added even when the value is null; it then shows
							// the default 0.
							al_GuestDetails.add("memorySizeMB :" + memVmConfig);
						}

						//get CPU
						vmPropsObj = (ArrayList)vmProps.get("summary.config.numCpu");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer numCpuIntObj = (Integer)vmPropsObj.get(0);
							if(numCpuIntObj != null)
								numCPU = numCpuIntObj;

							al_GuestDetails.add("numCpu :" + numCPU);
						}

						//get no.of disks
						vmPropsObj = (ArrayList)vmProps.get("summary.config.numVirtualDisks");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer numVirtualDisksIntObj = (Integer)vmPropsObj.get(0);
							if(numVirtualDisksIntObj != null)
								numVirtualDisks = numVirtualDisksIntObj;

							al_GuestDetails.add("numVirtualDisks :" + numVirtualDisks);
						}

						//get no.of virtual network adapters
						vmPropsObj = (ArrayList)vmProps.get("summary.config.numEthernetCards");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer numEthernetCardsIntObj = (Integer)vmPropsObj.get(0);
							if(numEthernetCardsIntObj != null)
								numEthernetCards = numEthernetCardsIntObj;

							// A count of zero adapters produces no detail line, unlike the other
							// config counters.
							if(numEthernetCards != 0)
								al_GuestDetails.add("Virtual network adapters : " + numEthernetCards);
						}

						//vmCpuRes
						vmPropsObj = (ArrayList)vmProps.get("summary.config.cpuReservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmCpuRes = (Integer)vmPropsObj.get(0);

						//vmMemRes
						vmPropsObj = (ArrayList)vmProps.get("summary.config.memoryReservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmMemRes = (Integer)vmPropsObj.get(0);

						//vmState
						vmPropsObj = (ArrayList)vmProps.get("runtime.powerState");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachinePowerState vmStateIntObj = (VirtualMachinePowerState)vmPropsObj.get(0);
							if(vmStateIntObj != null)
								powerState = "" + vmStateIntObj;

							al_GuestDetails.add("Power State : " + powerState);
						}

						lastRunTime = System.currentTimeMillis();

						//get ESX server
						vmPropsObj = (ArrayList)vmProps.get("runtime.host");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							hostMor = (ManagedObjectReference)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("runtime.connectionState");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineConnectionState vmConnectionStateIntObj = (VirtualMachineConnectionState)vmPropsObj.get(0);
							if(vmConnectionStateIntObj != null)
							{
								String connState = "" + vmConnectionStateIntObj;
								connectionState = connState;
								al_GuestDetails.add("Connection State :" + connState);

								//if vm state is orphaned, it needs to be identified as well
								if(connState.toLowerCase().trim().equalsIgnoreCase("orphaned"))
									isOrphaned = true;
							}
						}

						//get Memory OverHead
						vmPropsObj = (ArrayList)vmProps.get("runtime.memoryOverhead");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long memoryOverHeadLong = (Long)vmPropsObj.get(0);
							if(memoryOverHeadLong != null)
								memoryOverHead = memoryOverHeadLong;

							al_GuestDetails.add("Memory Overhead :" + memoryOverHead);
						}

						//get the disk files of the virtual disks
						vmPropsObj = (ArrayList)vmProps.get("layout");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineFileLayout vmFileLayout = (VirtualMachineFileLayout)vmPropsObj.get(0);
							if(vmFileLayout != null)
							{
								List diskLayoutList = vmFileLayout.getDisk();
								VirtualMachineFileLayoutDiskLayout[] vmDiskLayoutArr = (VirtualMachineFileLayoutDiskLayout[])diskLayoutList.toArray(new VirtualMachineFileLayoutDiskLayout[diskLayoutList.size()]);
								if(vmDiskLayoutArr != null)
								{
									int vmDiskLayoutArrSize = vmDiskLayoutArr.length;
									for(int i1 = 0 ; i1 < vmDiskLayoutArrSize ; i1++)
									{
										if(vmDiskLayoutArr[i1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										List diskFileList = vmDiskLayoutArr[i1].getDiskFile();
										// diskFiles is declared outside the loop. A layout entry
										// with a null file list therefore reuses the previous
										// disk's files.
										if(diskFileList != null)
											diskFiles = (String[])diskFileList.toArray(new String[diskFileList.size()]);

										String vmDeviceKey = String.valueOf(vmDiskLayoutArr[i1].getKey());
										String diskFilePathName = "";
										// The last file in a disk's chain is taken as its current
										// file, the top of any snapshot delta chain. Example:
										// ["a.vmdk", "a-000001.vmdk"] maps to "a-000001.vmdk".
										if(diskFiles != null && diskFiles.length > 0)
											diskFilePathName = diskFiles[diskFiles.length - 1];

										if(vmDeviceKey != null && diskFilePathName != null)
											vmDeviceDiskFiles.put(vmDeviceKey, diskFilePathName);
									}
								}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("guest.toolsStatus");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineToolsStatus vmToolsStatus = (VirtualMachineToolsStatus)vmPropsObj.get(0);
							if(vmToolsStatus != null)
								toolsStatus = vmToolsStatus.toString();
						}

						if(toolsStatus != null)
							al_GuestDetails.add("toolsStatus :" + toolsStatus);

						// Tools status codes: 1 ok, 0 not running, 3 not installed, 4 old.
						// Unmatched values keep -5. toolsStatus defaults to "-", which is
						// non-empty, so this path normally decides the code even when no status
						// was read.
						if(toolsStatus != null && toolsStatus.length() > 0)
						{
							//tool status code
							if(toolsStatus.equalsIgnoreCase("toolsOk") || toolsStatus.equalsIgnoreCase("tools_Ok"))
							{
								toolsStatusCode = 1;
							} else if(toolsStatus.equalsIgnoreCase("toolsNotRunning") || toolsStatus.equalsIgnoreCase("tools_Not_Running")){
								toolsStatusCode = 0;
							} else if(toolsStatus.equalsIgnoreCase("toolsNotInstalled") || toolsStatus.equalsIgnoreCase("tools_Not_Installed")){
								toolsStatusCode = 3;
							} else if(toolsStatus.equalsIgnoreCase("toolsOld") || toolsStatus.equalsIgnoreCase("tools_Old")){
								toolsStatusCode = 4;
							}
						} else {
							//fall back to the tools running status
							vmPropsObj = (ArrayList)vmProps.get("guest.toolsRunningStatus");
							if(vmPropsObj != null && vmPropsObj.size() > 0)
							{
								String toolsRunningStatus = (String)vmPropsObj.get(0);
								if(toolsRunningStatus != null)
								{
									if(toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running"))
									{
										toolsStatusCode = 1;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")){
										toolsStatusCode = 0;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")){
										toolsStatusCode = 2;
									}
								}
							}
						}

						//get disk capacity
						vmPropsObj = (ArrayList)vmProps.get("guest.disk");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfGuestDiskInfo guestDiskInfoArray = (ArrayOfGuestDiskInfo)vmPropsObj.get(0);
							if(guestDiskInfoArray != null)
							{
								List guestDiskInfoList = guestDiskInfoArray.getGuestDiskInfo();
								GuestDiskInfo[] vmGuestDiskInfo = (GuestDiskInfo[])guestDiskInfoList.toArray(new GuestDiskInfo[guestDiskInfoList.size()]);
								if(vmGuestDiskInfo != null)
								{
									for(int i1=0; i1 < vmGuestDiskInfo.length; i1++)
									{
										if(vmGuestDiskInfo[i1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										Long capacityLong = vmGuestDiskInfo[i1].getCapacity();
										// The capacity total only sums non-null capacities. The
										// per-path entry keeps nulls as they are, as [capacity,
										// freeSpace].
										if(capacityLong != null)
											guestDiskInfoCapacityTotal += capacityLong;

										Long freeSpaceLong = vmGuestDiskInfo[i1].getFreeSpace();
										String diskPath = vmGuestDiskInfo[i1].getDiskPath();
										ArrayList vmGuestDiskInfoAgg = new ArrayList();
										vmGuestDiskInfoAgg.add(capacityLong);
										vmGuestDiskInfoAgg.add(freeSpaceLong);

										if(diskPath != null && vmGuestDiskInfoAgg != null && vmGuestDiskInfoAgg.size() > 0)
											vmGuestDiskInfoAggHashtable.put(diskPath, vmGuestDiskInfoAgg);
									}
								}
							}
						}

						//get VM Tools Version
						vmPropsObj = (ArrayList)vmProps.get("guest.toolsVersion");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String toolsVersion = (String)vmPropsObj.get(0);
							if(toolsVersion != null)
								al_GuestDetails.add("toolsVersion : " + toolsVersion);
						}

						lastRunTime = System.currentTimeMillis();

						//get Host Name
						vmPropsObj = (ArrayList)vmProps.get("guest.hostName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							dnsName = (String)vmPropsObj.get(0);
							if(dnsName != null)
								al_GuestDetails.add("dnsName :" + dnsName);
						}

						//get guest OS Full Name
						vmPropsObj = (ArrayList)vmProps.get("guest.guestFullName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String guestFullNameVal = (String)vmPropsObj.get(0);
							if(guestFullNameVal != null)
								guestOsName = guestFullNameVal;
							else
								guestOsName = "-";

							al_GuestDetails.add("Guest os name :" + guestOsName);
						}

						//get guest id
						vmPropsObj = (ArrayList)vmProps.get("guest.guestId");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							guestId = (String)vmPropsObj.get(0);

						//get ipAddress
						vmPropsObj = (ArrayList)vmProps.get("guest.ipAddress");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String guestIpAddress = (String)vmPropsObj.get(0);
							if(guestIpAddress != null && guestIpAddress.length() > 0)
							{
								// A guest address is sorted into IPv4 or IPv6. Anything matching
								// neither check is dropped.
								if(isIpAddress(guestIpAddress))
									al_ipv4Address.add(guestIpAddress);
								else if(IPV6Helper.validateIPV6(guestIpAddress))
									al_ipv6Address.add(guestIpAddress);
							}
						}

						//get mac details
						vmPropsObj = (ArrayList)vmProps.get("guest.net");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfGuestNicInfo guestNicInfoArray = (ArrayOfGuestNicInfo)vmPropsObj.get(0);
							if(guestNicInfoArray != null)
							{
								List guestNicInfoList = guestNicInfoArray.getGuestNicInfo();
								if(guestNicInfoList != null)
									nicArr = (GuestNicInfo[])guestNicInfoList.toArray(new GuestNicInfo[guestNicInfoList.size()]);

								if(nicArr != null)
								{
									for(int i1=0; i1 < nicArr.length; i1++)
									{
										lastRunTime = System.currentTimeMillis();
										List nicIpList = nicArr[i1].getIpAddress();
										String[] nicIps = (String[])nicIpList.toArray(new String[nicIpList.size()]);
										if(nicIps != null)
										{
											for(int i2=0; i2 < nicIps.length; i2++)
											{
												lastRunTime = System.currentTimeMillis();
												if(isIpAddress(nicIps[i2]))//function called to check IPV4 address
													al_ipv4Address.add(nicIps[i2]);
												else if(IPV6Helper.validateIPV6(nicIps[i2]))//function called to check IPV6 address
													al_ipv6Address.add(nicIps[i2]);
											}
										}

										// ipConfig is available only from API 4.0. Its addresses
										// are merged into the same lists, and the duplicates this
										// creates are removed further down.
										if(apiVersion >= 4.0)
										{
											NetIpConfigInfo ipConfig = nicArr[i1].getIpConfig();
											if(ipConfig != null)
											{
												List ipConfigAddressList = ipConfig.getIpAddress();
												NetIpConfigInfoIpAddress[] ipAddressInfoArr = null;
												if(ipConfigAddressList != null)
													ipAddressInfoArr = (NetIpConfigInfoIpAddress[])ipConfigAddressList.toArray(new NetIpConfigInfoIpAddress[ipConfigAddressList.size()]);

												lastRunTime = System.currentTimeMillis();
												if(ipAddressInfoArr != null)
												{
													for(int ipCount=0; ipCount<ipAddressInfoArr.length; ipCount++)
													{
														if(ipAddressInfoArr[ipCount] == null)
															continue;

														String configIpAddress = ipAddressInfoArr[ipCount].getIpAddress();
														if(configIpAddress != null)
														{
															if(isIpAddress(configIpAddress))
																al_ipv4Address.add(configIpAddress);
															else if(IPV6Helper.validateIPV6(configIpAddress))
																al_ipv6Address.add(configIpAddress);
														}
													}
												}
											}
										}

										boolean isVmConn = nicArr[i1].isConnected();
										al_GuestDetails.add("connected : " + isVmConn);

										//mac address
										String macAddress = nicArr[i1].getMacAddress();
										if(macAddress != null && macAddress.length() > 0)
										{
											// MACs and network names are joined as comma lists in
											// NIC order. The two lists are not aligned when a NIC
											// lacks a MAC.
											if(macAddressList.length() <= 0)
												macAddressList = macAddress;
											else
												macAddressList = macAddressList + "," + macAddress;
										}

										//network name
										String networkAdapterName = nicArr[i1].getNetwork();
										int devConfigId = nicArr[i1].getDeviceConfigId();
										if(networkAdapterName == null)
											networkAdapterName = "";

										String devConfigIdStr = "" + devConfigId;

										//store the config id of vDevice and network names
										if(devConfigIdStr != null && networkAdapterName != null)
											vmNetworkNamesList.put(devConfigIdStr, networkAdapterName);

										if(networkAdapterName != null)
										{
											if(networkAdapterList.length() <= 0)
												networkAdapterList = networkAdapterName;
											else
												networkAdapterList = networkAdapterList + "," + networkAdapterName;
										}
									}

									al_GuestDetails.add("macAddress : " + macAddressList);
									al_GuestDetails.add("Network Adapter : " + networkAdapterList);

									if(macAddressList != null)
										al_vmNicMacList.add(macAddressList);
									//add to Hashtable for Network Name and MAC Address
									if(networkAdapterList != null && al_vmNicMacList != null)
										macAddressListForDevice.put(networkAdapterList, al_vmNicMacList);
								}
							}
						}

						//filter off all the redundant IP's
						HashSet ipv4Set = new HashSet(al_ipv4Address);
						ArrayList ipv4Address = new ArrayList(ipv4Set);
						int v4Addresscnt = ipv4Address.size();
						String ipAddressText = "-";
						HashSet ipv6Set = new HashSet(al_ipv6Address);
						ArrayList ipv6Address = new ArrayList(ipv6Set);

						// Address selection. With no IPv4, the DNS name is used unless there are
						// IPv6 addresses and isWindows is set, in which case the IPv6 list is
						// used. With one IPv4, that address is used, plus IPv6 on Windows. With
						// several, all IPv4 are joined, plus IPv6 on Windows. isWindows starts
						// false, so IPv6 is added only if it is set elsewhere.
						if(v4Addresscnt == 0)
						{
							if(ipv6Address.size() == 0)
								ipAddressList = dnsName;
							else if(isWindows)
							{
								for(int i2 = 0; i2 < ipv6Address.size(); i2++)
								{
									if(ipAddressList.length() == 0)
										ipAddressList = (String)ipv6Address.get(i2);
									else
										ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
								}
							}
							else
								ipAddressList = dnsName;
						}
						else if(v4Addresscnt == 1)
						{
							ipAddressList = (String)ipv4Address.get(0);
							// ipAddressText feeds the detail line and excludes the DNS fallback;
							// it stays "-" when no IPv4 was found.
							ipAddressText = ipAddressList;
							if(isWindows)
							{
								for(int i2 = 0; i2 < ipv6Address.size(); i2++)
								{
									if(ipAddressList.length() == 0)
										ipAddressList = (String)ipv6Address.get(i2);
									else
										ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
								}
							}
						}
						else
						{
							String ipAddressList4 = "";
							for(int i2 = 0; i2 < ipv4Address.size(); i2++)
							{
								if(ipAddressList4.length() == 0)
									ipAddressList4 = (String)ipv4Address.get(i2);
								else
									ipAddressList4 = ipAddressList4 + "," + (String)ipv4Address.get(i2);
							}
							if(isWindows)
							{
								for(int i2 = 0; i2 < ipv6Address.size(); i2++)
								{
									if(ipAddressList4.length() == 0)
										ipAddressList4 = (String)ipv6Address.get(i2);
									else
										ipAddressList4 = ipAddressList4 + "," + (String)ipv6Address.get(i2);
								}
							}
							ipAddressList = ipAddressList4;
							ipAddressText = ipAddressList;
						}

						al_GuestDetails.add("ipAddress : " + ipAddressText);

						// This global switch replaces the chosen address list with the DNS name
						// after the detail line was written, so only the guest data line is
						// affected.
						if(VmInfo.bUseDnsNameForVmGetInfo)
							ipAddressList = dnsName;

						lastRunTime = System.currentTimeMillis();

						//get the network names
						vmPropsObj = (ArrayList)vmProps.get("network");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfManagedObjectReference networkRefArray = (ArrayOfManagedObjectReference)vmPropsObj.get(0);
							if(networkRefArray != null)
							{
								List networkRefList = networkRefArray.getManagedObjectReference();
								ManagedObjectReference[] networkRefs = null;
								if(networkRefList != null)
									networkRefs = (ManagedObjectReference[])networkRefList.toArray(new ManagedObjectReference[networkRefList.size()]);

								if(networkRefs != null)
								{
									String networkNames = "";
									for(int i1=0; i1 < networkRefs.length; i1++)
									{
										if(networkRefs[i1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										// Network names are cached by reference in the caller's
										// map across VMs and calls. A name is cached only when the
										// fetch returned non-null, so failed lookups are retried.
										String cachedNetworkName = (String)networkSummariesCacheRef.get(networkRefs[i1]);
										if(cachedNetworkName == null)
										{
											String networkName = (String)vcHelper.getDynamicProperty(networkRefs[i1], "name");
											// The condition appends ",name" when the list already
											// has text. When the list is empty and a name arrived,
											// it assigns the name. A null name leaves the list
											// unchanged, except that a null on the very first
											// reference assigns null.
											if(networkNames != null && (networkNames.length() != 0 || networkName == null))
											{
												if(networkName != null)
													networkNames = networkNames + "," + networkName;
											}
											else
												networkNames = networkName;

											if(networkName != null)
												networkSummariesCacheRef.put(networkRefs[i1], networkName);
										}
										else
										{
											if(networkNames != null && networkNames.length() != 0)
												networkNames = networkNames + "," + cachedNetworkName;
											else
												networkNames = cachedNetworkName;
										}
									}
									al_GuestDetails.add("Network Name :" + networkNames);
								}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.limit");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long cpuLimitLong = (Long)vmPropsObj.get(0);
							if(cpuLimitLong != null)
								cpuLimit = cpuLimitLong.longValue();

							al_GuestDetails.add("dCpuLimit :" + cpuLimit);
						}

						//get cpu reserved
						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.reservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long cpuReservationLong = (Long)vmPropsObj.get(0);
							if(cpuReservationLong != null)
								cpuReservation = cpuReservationLong.longValue();

							al_GuestDetails.add("CPU reserved :" + cpuReservation);
						}

						//get cpu reserved is expandable
						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.expandableReservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean expandable = (Boolean)vmPropsObj.get(0);
							if(expandable != null)
								isCpuReservationExpandable = expandable;

							al_GuestDetails.add("cpuExpandable Reservation :" + isCpuReservationExpandable);
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.shares.shares");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer cpuSharesInt = (Integer)vmPropsObj.get(0);
							if(cpuSharesInt != null)
								cpuShares = cpuSharesInt;
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.cpuAllocation.shares.level");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							SharesLevel sharesLevel = (SharesLevel)vmPropsObj.get(0);
							if(sharesLevel != null)
							{
								// Shares level is rendered with the share count, e.g.
								// "normal(1000)". It relies on shares having been read first, so
								// the shares property must be handled before the level.
								cpuShareLevel = sharesLevel + "(" + cpuShares + ")";
								vmAttrs.put("CPU_Share_level", sharesLevel.toString());
							}

							if(cpuShareLevel != null)
								al_GuestDetails.add("cpuShares :" + cpuShareLevel);
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.limit");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long memLimitLong = (Long)vmPropsObj.get(0);
							if(memLimitLong != null)
								memLimit = memLimitLong.longValue();

							al_GuestDetails.add("Memory Limit :" + memLimit);
						}

						lastRunTime = System.currentTimeMillis();

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.reservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Long memReservationLong = (Long)vmPropsObj.get(0);
							if(memReservationLong != null)
								memReservation = memReservationLong.longValue();

							al_GuestDetails.add("Memory reserved :" + memReservation);
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.expandableReservation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean memReservationExpandable = (Boolean)vmPropsObj.get(0);
							if(memReservationExpandable != null)
								isMemReservationExpandable = memReservationExpandable;

							al_GuestDetails.add("memExpandable Reservation :" + isMemReservationExpandable);
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.shares.shares");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Integer memSharesInt = (Integer)vmPropsObj.get(0);
							if(memSharesInt != null)
								memShares = memSharesInt;
						}

						vmPropsObj = (ArrayList)vmProps.get("resourceConfig.memoryAllocation.shares.level");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							SharesLevel sharesLevel = (SharesLevel)vmPropsObj.get(0);
							if(sharesLevel != null)
							{
								memShareLevel = sharesLevel + "(" + memShares + ")";
								vmAttrs.put("Mem_Share_level", sharesLevel.toString());
							}

							if(memShareLevel != null)
								al_GuestDetails.add("memoryShares :" + memShareLevel);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.name");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmConfigName = (String)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("config.guestFullName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							guestFullName = (String)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("config.template");
						// config.template is unboxed directly, so a null value in element 0 throws
						// and ends the whole call.
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							isTemplate = (Boolean)vmPropsObj.get(0);

						vmPropsObj = (ArrayList)vmProps.get("config.version");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
							vmVersion = (String)vmPropsObj.get(0);

						lastRunTime = System.currentTimeMillis();

						al_GuestDetails.add("Virtual Machine Version :" + vmVersion);
						al_GuestDetails.add("vm_name : " + vmConfigName);
						al_GuestDetails.add("Guest_os_name : " + guestFullName);
						al_GuestDetails.add("isTemplate :" + isTemplate);

						vmPropsObj = (ArrayList)vmProps.get("config.hardware");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualHardware vmHard = (VirtualHardware)vmPropsObj.get(0);
							if(vmHard != null)
							{
								List deviceList = vmHard.getDevice();
								VirtualDevice[] devices = null;
								if(deviceList != null)
									devices = (VirtualDevice[])deviceList.toArray(new VirtualDevice[deviceList.size()]);

								if(devices != null)
								{
									int devicesSize = devices.length;
									for(int j1 = 0 ; j1 < devicesSize ; j1++)
									{
										lastRunTime = System.currentTimeMillis();
										Description vmDevInfo = devices[j1].getDeviceInfo();
										ArrayList regList = new ArrayList();
										regList.add(vmDevInfo.getSummary());
										String vmDev = vmDevInfo.getLabel();
										boolean isHardDisk = false;

										// A device counts as a hard disk when its label contains
										// any configured name from al_HarddiskNames. Only those
										// devices contribute to hardDiskCapacity.
										if(al_HarddiskNames != null && al_HarddiskNames.size() > 0)
										{
											int size = al_HarddiskNames.size();
											for(int i1=0 ; i1 < size ; i1++)
											{
												String vmHDName = (String)al_HarddiskNames.get(i1);
												if(vmHDName != null && vmDev.indexOf(vmHDName) >= 0)
													isHardDisk = true;
											}
										}

										if(isHardDisk)
										{
											//get the Hard disk capacity from the device summary
											String hdSummary = vmDevInfo.getSummary().trim();
											// The capacity is parsed from the text before "KB" by
											// keeping digits only, so separators are dropped.
											// Example: "20,971,520 KB" gives 20971520, which
											// becomes 20480 after the later division by 1024.
											if(hdSummary != null && hdSummary.indexOf("KB") > 0)
												hdSummary = hdSummary.substring(0, hdSummary.indexOf("KB"));

											String hdDigits = "";
											if(hdSummary != null && hdSummary.length() > 0)
											{
												String hdSummaryTrimmed = hdSummary.trim();
												for(int i2 = 0 ; i2 < hdSummaryTrimmed.length(); i2++)
												{
													lastRunTime = System.currentTimeMillis();
													if(Character.isDigit(hdSummaryTrimmed.charAt(i2)))
														hdDigits = hdDigits + hdSummaryTrimmed.charAt(i2);
												}

												double hdsize;
												try{
													// An empty digit string fails to parse and counts as
													// 0.
													hdsize = Double.parseDouble(hdDigits);
												}catch(Exception we){
													hdsize = 0.0;
												}

												// hardDiskCapacity starts at 0.0, so the first
												// branch always applies and sizes accumulate.
												if(hardDiskCapacity >= 0)
													hardDiskCapacity += hdsize;
												else
													hardDiskCapacity = hdsize;
											}
										}

										//get Virtual device information on Vm
										VirtualDeviceConnectInfo vmDevConInfo = devices[j1].getConnectable();
										if(vmDevConInfo != null)
										{
											boolean vmDevIsConnected = vmDevConInfo.isConnected();
											boolean vmDevIsStartConnected = vmDevConInfo.isStartConnected();
											String connectedText;
											if(vmDevIsConnected)
												connectedText = "Enabled";
											else
												connectedText = "Disabled";

											String startConnectedText;
											if(vmDevIsStartConnected)
												startConnectedText = "Enabled";
											else
												startConnectedText = "Disabled";

											regList.add(connectedText);
											regList.add(startConnectedText);
										}

										if(devices[j1] instanceof VirtualController)
										{
											VirtualController mbRefStorageController = (VirtualController)devices[j1];
											if(mbRefStorageController != null)
											{
												List controllerDeviceList = mbRefStorageController.getDevice();
												Integer[] scsiVmDevIdArr = (Integer[])controllerDeviceList.toArray(new Integer[controllerDeviceList.size()]);
												if(scsiVmDevIdArr != null)
												{
													int vmsize = scsiVmDevIdArr.length;
													for(int k1 = 0 ; k1 < vmsize; k1++)
													{
														// The label is rewritten once per child device. The
														// replace is a no-op after the first pass, so
														// repeating it does no harm. Example: "SCSI
														// controller 0" becomes "SCSI0", which still starts
														// with "scsi" for the grouping below; "IDE 1"
														// becomes "IDE1".
														if(vmDev != null && vmDev.length() > 0)
														{
															if(devices[j1] instanceof VirtualSCSIController)
																vmDev = vmDev.replace(" controller ", "");
															else
																vmDev = vmDev.replace(" ", "");
														}
														controllerInfoHashtable.put(String.valueOf(scsiVmDevIdArr[k1]), vmDev);
													}
												}
											}
										}

										// Disk entries hold [summary, connected?, startConnected?,
										// label, unitNumber]. The connect fields are present only
										// when the device has connect info, so positions after the
										// summary vary.
										if(devices[j1] instanceof VirtualDisk)
										{
											String vmDevKey = String.valueOf(devices[j1].getKey());
											String vmUnitNo = String.valueOf(devices[j1].getUnitNumber());

											regList.add(vmDev);
											regList.add(vmUnitNo);

											hdInfoHashtable.put(vmDevKey, regList);
											hdUnitNumberHashtable.put(vmDevKey, vmUnitNo);
										}
										else if(devices[j1] instanceof VirtualEthernetCard)
										{
											VirtualEthernetCard ethernetCard = (VirtualEthernetCard)devices[j1];
											String cardMacAddress = null;
											if(ethernetCard != null)
												cardMacAddress = ethernetCard.getMacAddress();

											if(cardMacAddress != null && cardMacAddress.length() > 0)
												regList.add(cardMacAddress);
											else
												regList.add("-");
										}

										// Grouping goes by label prefix. Devices such as disks and
										// controllers whose labels match none of these stay out of
										// these four maps.
										String vmDevLower = vmDev.toLowerCase();
										if(vmDevLower.startsWith("scsi"))
											scsiControllerHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("network"))
											nicInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("floppy"))
											fdInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("cd/dvd drive"))
											cdInfoHashtable.put(vmDev, regList);
									}

									//store all device information into vmDeviceLists
									vmDeviceLists.put("SCSI", scsiControllerHashtable);
									vmDeviceLists.put("Network", nicInfoHashtable);
									vmDeviceLists.put("CDDrive", cdInfoHashtable);
									vmDeviceLists.put("FDrive", fdInfoHashtable);
									vmDeviceLists.put("HardDisk", hdInfoHashtable);
									vmDeviceLists.put("VirtualController", controllerInfoHashtable);
								}

								// These three maps are attached only when config.hardware is
								// present; otherwise vmDeviceLists lacks them.
								vmDeviceLists.put("MACADD", macAddressListForDevice);//add the mac details to vmDeviceLists
								vmDeviceLists.put("DiskFile", vmDeviceDiskFiles);//add the vm disk file info to vmDeviceLists
								vmDeviceLists.put("vSphereDiskFiles", vSphereDiskFiles);

								// Converts the summed KB figure to MB; see the worked example
								// above.
								if(hardDiskCapacity >= 0)
									hardDiskCapacity /= 1024.0;

								al_GuestDetails.add("diskcapacity :" + hardDiskCapacity);
								lastRunTime = System.currentTimeMillis();
							}
						}

						//get Annotation
						vmPropsObj = (ArrayList)vmProps.get("config.annotation");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String annotation = (String)vmPropsObj.get(0);
							if(annotation != null)
							{
								// getNewLine reformats the annotation text; a null annotation is
								// shown as "-".
								String annotationText = getNewLine(annotation);
								al_GuestDetails.add("annotation : " + annotationText);
							}
							else
								al_GuestDetails.add("annotation : " + "-");
						}

						//add log directory
						vmPropsObj = (ArrayList)vmProps.get("config.files.logDirectory");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String logDirectoryVal = (String)vmPropsObj.get(0);
							if(logDirectoryVal != null)
								al_GuestDetails.add("vm WorkingLocation : " + logDirectoryVal);
						}

						//add vm path name
						vmPropsObj = (ArrayList)vmProps.get("config.files.vmPathName");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							vmPathName = (String)vmPropsObj.get(0);
							if(vmPathName != null)
								al_GuestDetails.add("vm Configuration File : " + vmPathName);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.flags.htSharing");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							String htSharing = (String)vmPropsObj.get(0);
							if(htSharing != null)
								al_GuestDetails.add("Hyperthreaded Core Sharing : " + htSharing);
						}

						// get VM cpu affinity
						vmPropsObj = (ArrayList)vmProps.get("config.cpuAffinity");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineAffinityInfo vmCpuAffInfo = (VirtualMachineAffinityInfo)vmPropsObj.get(0);
							if(vmCpuAffInfo != null)
							{
								List affinitySetList = vmCpuAffInfo.getAffinitySet();
								Integer[] vmCpuAffSet = (Integer[])affinitySetList.toArray(new Integer[affinitySetList.size()]);
								if(vmCpuAffSet != null)
									for(int i1=0; i1 < vmCpuAffSet.length; i1++)
										al_GuestDetails.add("cpu(Affinity) : " + vmCpuAffSet[i1]);
							}
						}

						// get vm tools configuration details
						vmPropsObj = (ArrayList)vmProps.get("config.tools.afterPowerOn");
						boolean vmToolpowerOn = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolpowerOnBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolpowerOnBoolean != null)
								vmToolpowerOn = vmToolpowerOnBoolean;

							al_GuestDetails.add("After Powering On : " + vmToolpowerOn);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.tools.afterResume");
						boolean vmToolresume = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolresumeBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolresumeBoolean != null)
								vmToolresume = vmToolresumeBoolean;

							al_GuestDetails.add("After Resuming : " + vmToolresume);
						}

						lastRunTime = System.currentTimeMillis();

						vmPropsObj = (ArrayList)vmProps.get("config.tools.beforeGuestReboot");
						boolean vmToolGuestReboot = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolGuestRebootBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolGuestRebootBoolean != null)
								vmToolGuestReboot = vmToolGuestRebootBoolean;

							al_GuestDetails.add("beforeGuestReboot : " + vmToolGuestReboot);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.tools.beforeGuestStandby");
						boolean vmToolStandby = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolStandbyBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolStandbyBoolean != null)
								vmToolStandby = vmToolStandbyBoolean;

							al_GuestDetails.add("Before suspending : " + vmToolStandby);
						}

						vmPropsObj = (ArrayList)vmProps.get("config.tools.beforeGuestShutdown");
						boolean vmToolGuestShutdown = false;
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							Boolean vmToolGuestShutdownBoolean = (Boolean)vmPropsObj.get(0);
							if(vmToolGuestShutdownBoolean != null)
								vmToolGuestShutdown = vmToolGuestShutdownBoolean;

							al_GuestDetails.add("Before Shutting down Guest : " + vmToolGuestShutdown);
						}

						lastRunTime = System.currentTimeMillis();

						//datastore
						vmPropsObj = (ArrayList)vmProps.get("datastore");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfManagedObjectReference datastoreRefArray = (ArrayOfManagedObjectReference)vmPropsObj.get(0);
							if(datastoreRefArray != null)
							{
								List datastoreRefList = datastoreRefArray.getManagedObjectReference();
								ManagedObjectReference[] datastoreRefs = (ManagedObjectReference[])datastoreRefList.toArray(new ManagedObjectReference[datastoreRefList.size()]);
								if(datastoreRefs != null)
								{
									// refresh the datastores
									if(isToRefreshDatastore)
									{
										RefreshDataStore.addDataStore(up, userName, password);
										RefreshDataStore.getInstance();
									}

									for(int i1=0; i1 < datastoreRefs.length; i1++)
									{
										Hashtable datastoreDetails = new Hashtable();
										lastRunTime = System.currentTimeMillis();

										//get the datastore name, availability, capacity from cache
										ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreRefs[i1]);
										boolean isThinProvisioning = false;
										String datastoreName;
										double capacity;
										Double availability;

										if(cachedSummary == null)
										{
											DatastoreSummary datastoreSummary = null;
											DatastoreCapability datastoreCapability = null;
											ArrayList disknameArrayList = new ArrayList();
											// Any failure while fetching datastore properties is
											// swallowed. Whatever was fetched before the failure
											// is still used.
											try
											{
												if(vcHelper != null)
												{
													datastoreSummary = (DatastoreSummary)vcHelper.getDynamicProperty(datastoreRefs[i1], "summary");
													datastoreCapability = (DatastoreCapability)vcHelper.getDynamicProperty(datastoreRefs[i1], "capability");
													DatastoreInfo datastoreInfo = (DatastoreInfo)vcHelper.getDynamicProperty(datastoreRefs[i1], "info");
													VmfsDatastoreInfo vmfsDatastoreInfo = null;
													if(datastoreInfo != null && datastoreInfo instanceof VmfsDatastoreInfo)
														vmfsDatastoreInfo = (VmfsDatastoreInfo)datastoreInfo;

													//get disk info of datastore
													if(vmfsDatastoreInfo != null)
													{
														HostVmfsVolume hostVmfsVolume = vmfsDatastoreInfo.getVmfs();
														if(hostVmfsVolume != null)
														{
															List extentList = hostVmfsVolume.getExtent();
															HostScsiDiskPartition[] extents = (HostScsiDiskPartition[])extentList.toArray(new HostScsiDiskPartition[extentList.size()]);
															if(extents != null)
															{
																for(HostScsiDiskPartition extent : extents)
																{
																	String diskName = extent.getDiskName();
																	if(diskName != null && diskName.length() > 0)
																		disknameArrayList.add(diskName);
																}
															}
														}
													}
												}
											}catch(Exception e){}

											lastRunTime = System.currentTimeMillis();

											// With no summary or no name, the datastore is skipped
											// and nothing is cached, so it is fetched again next
											// time.
											if(datastoreSummary == null)
												continue;

											datastoreName = datastoreSummary.getName();
											if(datastoreName == null)
												continue;

											//holds the name of datastore and its disks
											datastoreDiskNames.put(datastoreName, disknameArrayList);

											if(vmDatastoreList.length() <= 0)
												vmDatastoreList = datastoreName;
											else
												vmDatastoreList = vmDatastoreList + "," + datastoreName;

											if(datastoreCapability != null)
												isThinProvisioning = datastoreCapability.isPerFileThinProvisioningSupported();

											boolean accessible = datastoreSummary.isAccessible();
											capacity = datastoreSummary.getCapacity();
											double availabilityVal;
											if(accessible)
												availabilityVal = 100.0;
											else
												availabilityVal = 0.0;
											availability = new Double(availabilityVal);

											//put objects into a cache for later use
											ArrayList summaryEntry = new ArrayList();
											summaryEntry.add(datastoreName);
											summaryEntry.add(availability);
											summaryEntry.add(new Double(capacity));
											summaryEntry.add(new Boolean(isThinProvisioning));
											datastoreNetworkSummariesCacheRef.put(datastoreRefs[i1], summaryEntry);
										}
										else
										{
											datastoreName = (String)cachedSummary.get(0);
											if(vmDatastoreList.length() <= 0)
												vmDatastoreList = datastoreName;
											else
												vmDatastoreList = vmDatastoreList + "," + datastoreName;

											availability = (Double)cachedSummary.get(1);
											capacity = (Double)cachedSummary.get(2);
											isThinProvisioning = (Boolean)cachedSummary.get(3);
										}

										if(availability != null)
											datastoreDetails.put("Availability", availability);

										datastoreDetails.put("Capacity", new Double(capacity));
										datastoreDetails.put("isThinProvisioning", new Boolean(isThinProvisioning));

										if(datastoreName != null && datastoreDetails != null)
											vmDatastoreDetails.put(datastoreName, datastoreDetails);
									}

									al_GuestDetails.add("datastore_name :" + vmDatastoreList);
								}
							}
						}

						//get the disk usage per datastore
						vmPropsObj = (ArrayList)vmProps.get("storage.perDatastoreUsage");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ArrayOfVirtualMachineUsageOnDatastore usageArray = (ArrayOfVirtualMachineUsageOnDatastore)vmPropsObj.get(0);
							if(usageArray != null)
							{
								List usageList = usageArray.getVirtualMachineUsageOnDatastore();
								VirtualMachineUsageOnDatastore[] vmVirtualDiskDetailsArr = (VirtualMachineUsageOnDatastore[])usageList.toArray(new VirtualMachineUsageOnDatastore[usageList.size()]);
								if(vmVirtualDiskDetailsArr != null)
								{
									for(int i1 = 0 ; i1 < vmVirtualDiskDetailsArr.length ; i1++)
									{
										if(vmVirtualDiskDetailsArr[i1] == null)
											continue;

										double committedVal = vmVirtualDiskDetailsArr[i1].getCommitted();
										double uncommittedVal = vmVirtualDiskDetailsArr[i1].getUncommitted();
										double unSharedVal = vmVirtualDiskDetailsArr[i1].getUnshared();
										ManagedObjectReference datastoreMobref = vmVirtualDiskDetailsArr[i1].getDatastore();

										// Usage figures are attached only for datastores that are
										// both cached and already listed for this VM, matched by
										// cached name.
										if(datastoreNetworkSummariesCacheRef != null && datastoreNetworkSummariesCacheRef.size() > 0
												&& datastoreNetworkSummariesCacheRef.containsKey(datastoreMobref))
										{
											ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreMobref);
											if(cachedSummary != null && cachedSummary.size() > 0)
											{
												String datastoreRuntime = (String)cachedSummary.get(0);
												if(datastoreRuntime != null && vmDatastoreDetails != null && vmDatastoreDetails.size() > 0
														&& vmDatastoreDetails.containsKey(datastoreRuntime))
												{
													Hashtable datastoreDetails = (Hashtable)vmDatastoreDetails.get(datastoreRuntime);
													if(datastoreDetails != null)
													{
														// The clone and replace leave the map stored earlier
														// untouched while the usage figures are added.
														Hashtable addStore = (Hashtable)datastoreDetails.clone();
														addStore.put("Committed", new Double(committedVal));
														addStore.put("Uncommitted", new Double(uncommittedVal));
														addStore.put("Unshared", new Double(unSharedVal));
														Hashtable put = (Hashtable)addStore.clone();

														if(datastoreRuntime != null && put != null)
															vmDatastoreDetails.put(datastoreRuntime, put);
													}
												}
											}
										}
									}
								}
							}
						}

						vmPropsObj = (ArrayList)vmProps.get("snapshot");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							VirtualMachineSnapshotInfo vmSnapshot = (VirtualMachineSnapshotInfo)vmPropsObj.get(0);
							if(vmSnapshot != null)
							{
								List rootSnapshotList = vmSnapshot.getRootSnapshotList();
								VirtualMachineSnapshotTree[] snapshotTrees = (VirtualMachineSnapshotTree[])rootSnapshotList.toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
								if(snapshotTrees != null)
								{
									for(int i1 = 0; i1 < snapshotTrees.length; i1++)
									{
										lastRunTime = System.currentTimeMillis();
										// Snapshot walk starts at depth 1 with no parent for every
										// root tree and appends to the same vector.
										snapshotRepVector = getAllSnapShotDetails(snapshotRepVector, snapshotTrees[i1], vMorValue, vmDisplayName, null, 1, datastoreDiskNames);
									}
								}
							}
						}

						//get mapped Resource pool name
						vmPropsObj = (ArrayList)vmProps.get("resourcePool");
						if(vmPropsObj != null && vmPropsObj.size() > 0)
						{
							ManagedObjectReference resPoolMor = (ManagedObjectReference)vmPropsObj.get(0);
							if(resPoolMor != null)
							{
								// Each resource pool name is fetched once per call. Later VMs in
								// the same pool read it from rpNamesHashtbl, and a pool whose name
								// came back null yields null.
								if(!rpRefsList.contains(resPoolMor))
								{
									rpRefsList.add(resPoolMor);
									resPoolName = (String)vcHelper.getDynamicProperty(resPoolMor, "name");
									if(resPoolName != null)
										rpNamesHashtbl.put(resPoolMor, resPoolName);
								}
								else
									resPoolName = (String)rpNamesHashtbl.get(resPoolMor);
							}
						}
					}
					else
					{
						//the properties are not in the structure yet, obtain them directly
						if(isDebugEnabled)
							System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block starts at " + new Date());

						String vmName = null;
						if(vcHelper != null)
							vmName = (String)vcHelper.getDynamicProperty(vmMor, "name");

						if(vmName == null || vmName.length() == 0)
							continue;

						vmDisplayName = getVmName(vmName);

						// The else path uses the fetched values directly. A null returned for
						// list-valued properties here throws and aborts the whole call.
						ArrayList layoutExFiles = (ArrayList)vcHelper.getDynamicProperty(vmMor, "layoutEx.file");
						VirtualMachineFileLayoutExFileInfo[] vmFileInfoArr = (VirtualMachineFileLayoutExFileInfo[])layoutExFiles.toArray(new VirtualMachineFileLayoutExFileInfo[layoutExFiles.size()]);
						if(vmFileInfoArr != null)
						{
							for(int i1=0; i1 < vmFileInfoArr.length; i1++)
							{
								if(vmFileInfoArr[i1] == null)
									continue;

								String fileType = vmFileInfoArr[i1].getType();
								if(fileType == null)
									fileType = "";
								String fileName = vmFileInfoArr[i1].getName();
								ArrayList fileInfo = new ArrayList();
								fileInfo.add(fileType);
								fileInfo.add(new Long(vmFileInfoArr[i1].getSize()));
								if(fileName != null)
									vSphereDiskFiles.put(fileName, fileInfo);
							}
						}

						List networkRefList = (ArrayList)vcHelper.getDynamicProperty(vmMor, "network");
						ManagedObjectReference[] networkRefs = (ManagedObjectReference[])networkRefList.toArray(new ManagedObjectReference[networkRefList.size()]);
						if(networkRefs != null)
						{
							for(int i1=0; i1 < networkRefs.length; i1++)
							{
								if(networkRefs[i1] != null)
									al_VMNetAdaptersMOB.add(networkRefs[i1].getValue());
							}
						}

						VirtualMachineSummary vmSummary = (VirtualMachineSummary)vcHelper.getDynamicProperty(vmMor, "summary");
						if(vmSummary != null)
						{
							VirtualMachineQuickStats vmQuickStats = vmSummary.getQuickStats();
							if(vmQuickStats != null)
							{
								if(apiVersion > 4.1)
								{
									Long compressedMemoryVal = vmQuickStats.getCompressedMemory();
									if(compressedMemoryVal != null)
										compressedMemory = compressedMemoryVal.longValue();

									Integer consumedOverheadMemoryVal = vmQuickStats.getConsumedOverheadMemory();
									if(consumedOverheadMemoryVal != null)
										consumedOverheadMemory = consumedOverheadMemoryVal.intValue();

									Integer distributedCpuEntitlementVal = vmQuickStats.getDistributedCpuEntitlement();
									if(distributedCpuEntitlementVal != null)
										distributedCpuEntitlement = distributedCpuEntitlementVal.intValue();

									Integer distributedMemoryEntitlementVal = vmQuickStats.getDistributedMemoryEntitlement();
									if(distributedMemoryEntitlementVal != null)
										distributedMemoryEntitlement = distributedMemoryEntitlementVal.intValue();

									Integer overallCpuDemandVal = vmQuickStats.getOverallCpuDemand();
									if(overallCpuDemandVal != null)
										overallCpuDemand = overallCpuDemandVal.intValue();

									Integer privateMemoryVal = vmQuickStats.getPrivateMemory();
									if(privateMemoryVal != null)
										privateMemory = privateMemoryVal.intValue();

									Integer staticCpuEntitlementVal = vmQuickStats.getStaticCpuEntitlement();
									if(staticCpuEntitlementVal != null)
										staticCpuEntitlement = staticCpuEntitlementVal.intValue();

									Integer staticMemoryEntitlementVal = vmQuickStats.getStaticMemoryEntitlement();
									if(staticMemoryEntitlementVal != null)
										staticMemoryEntitlement = staticMemoryEntitlementVal.intValue();
								}

								//get hostMemUsage
								memUsg = vmQuickStats.getHostMemoryUsage();
							}

							VirtualMachineConfigSummary vmConfigSummary = vmSummary.getConfig();
							if(vmConfigSummary != null)
							{
								try{
									//get memory size
									Integer memorySizeMB = vmConfigSummary.getMemorySizeMB();
									if(memorySizeMB != null)
										memVmConfig = memorySizeMB;
									al_GuestDetails.add("memorySizeMB :" + memVmConfig);

									//get CPU
									Integer numCpuVal = vmConfigSummary.getNumCpu();
									if(numCpuVal != null)
										numCPU = numCpuVal;
									al_GuestDetails.add("numCpu :" + numCPU);

									// On this path, several details are collected only when
									// manager configuration is enabled: counts, overhead, tools
									// version, CPU allocation, memory reservation and shares,
									// annotation, flags, affinity and tools options.
									if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
									{
										//get no.of disks
										Integer numVirtualDisksVal = vmConfigSummary.getNumVirtualDisks();
										if(numVirtualDisksVal != null)
											numVirtualDisks = numVirtualDisksVal;
										al_GuestDetails.add("numVirtualDisks :" + numVirtualDisks);

										//get no.of virtual network adapters
										Integer numEthernetCardsVal = vmConfigSummary.getNumEthernetCards();
										if(numEthernetCardsVal != null)
											numEthernetCards = numEthernetCardsVal;
										if(numEthernetCards != 0)
											al_GuestDetails.add("Virtual network adapters : " + numEthernetCards);
									}

									vmCpuRes = vmConfigSummary.getCpuReservation();
									vmMemRes = vmConfigSummary.getMemoryReservation();
								}
								catch(Exception er){
									System.out.println("memorySizeMB : Exception");
								}
							}
						}

						lastRunTime = System.currentTimeMillis();

						VirtualMachineRuntimeInfo runTimeInfoVal = (VirtualMachineRuntimeInfo)vcHelper.getDynamicProperty(vmMor, "runtime");
						if(runTimeInfoVal != null)
						{
							VirtualMachinePowerState vmStateIntObj = runTimeInfoVal.getPowerState();
							if(vmStateIntObj != null)
								powerState = "" + vmStateIntObj;

							hostMor = runTimeInfoVal.getHost();
							VirtualMachineConnectionState vmConnectionStateIntObj = runTimeInfoVal.getConnectionState();

							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								Long memoryOverHeadLong = runTimeInfoVal.getMemoryOverhead();
								if(memoryOverHeadLong != null)
									memoryOverHead = memoryOverHeadLong;
								al_GuestDetails.add("Memory Overhead :" + memoryOverHead);
							}

							al_GuestDetails.add("Power State : " + powerState);

							if(vmConnectionStateIntObj != null)
							{
								String connState = "" + vmConnectionStateIntObj;
								connectionState = connState;
								al_GuestDetails.add("Connection State :" + connState);

								//if vm state is orphaned, it needs to be identified as well
								if(connState.toLowerCase().trim().equalsIgnoreCase("orphaned"))
									isOrphaned = true;
							}
						}

						lastRunTime = System.currentTimeMillis();

						VirtualMachineFileLayout vmFileLayout = (VirtualMachineFileLayout)vcHelper.getDynamicProperty(vmMor, "layout");
						if(vmFileLayout != null)
						{
							List diskLayoutList = vmFileLayout.getDisk();
							VirtualMachineFileLayoutDiskLayout[] vmDiskLayoutArr = (VirtualMachineFileLayoutDiskLayout[])diskLayoutList.toArray(new VirtualMachineFileLayoutDiskLayout[diskLayoutList.size()]);
							if(vmDiskLayoutArr != null)
							{
								for(int i1 = 0 ; i1 < vmDiskLayoutArr.length ; i1++)
								{
									if(vmDiskLayoutArr[i1] == null)
										continue;

									lastRunTime = System.currentTimeMillis();
									List diskFileList = vmDiskLayoutArr[i1].getDiskFile();
									String[] layoutDiskFiles = (String[])diskFileList.toArray(new String[diskFileList.size()]);
									String vmDeviceKey = String.valueOf(vmDiskLayoutArr[i1].getKey());
									String diskFilePathName = "";
									if(layoutDiskFiles != null && layoutDiskFiles.length > 0)
										diskFilePathName = layoutDiskFiles[layoutDiskFiles.length - 1];

									if(vmDeviceKey != null && diskFilePathName != null)
										vmDeviceDiskFiles.put(vmDeviceKey, diskFilePathName);
								}
							}
						}

						GuestInfo guestInfoValue = (GuestInfo)vcHelper.getDynamicProperty(vmMor, "guest");
						if(guestInfoValue != null)
						{
							VirtualMachineToolsStatus vmToolsStatusIntObj = guestInfoValue.getToolsStatus();
							if(vmToolsStatusIntObj != null)
								toolsStatus = vmToolsStatusIntObj.toString();

							if(toolsStatus != null)
								al_GuestDetails.add("toolsStatus :" + toolsStatus);

							//get disk capacity
							List guestDiskList = guestInfoValue.getDisk();
							GuestDiskInfo[] vmGuestDiskInfo = (GuestDiskInfo[])guestDiskList.toArray(new GuestDiskInfo[guestDiskList.size()]);
							if(vmGuestDiskInfo != null)
							{
								for(int i1=0; i1 < vmGuestDiskInfo.length; i1++)
								{
									if(vmGuestDiskInfo[i1] == null)
										continue;

									Long capacityLong = vmGuestDiskInfo[i1].getCapacity();
									if(capacityLong != null)
										guestDiskInfoCapacityTotal += capacityLong;

									//get freespace
									Long freeSpaceAvailable = vmGuestDiskInfo[i1].getFreeSpace();
									String diskPath = vmGuestDiskInfo[i1].getDiskPath();
									ArrayList vmGuestDiskInfoAgg = new ArrayList();
									vmGuestDiskInfoAgg.add(capacityLong);
									vmGuestDiskInfoAgg.add(freeSpaceAvailable);

									if(diskPath != null && vmGuestDiskInfoAgg != null && vmGuestDiskInfoAgg.size() > 0)
										vmGuestDiskInfoAggHashtable.put(diskPath, vmGuestDiskInfoAgg);
								}
							}

							if(toolsStatus != null && toolsStatus.length() > 0)
							{
								//tool status code
								if(toolsStatus.equalsIgnoreCase("toolsOk") || toolsStatus.equalsIgnoreCase("tools_Ok"))
								{
									toolsStatusCode = 1;
								} else if(toolsStatus.equalsIgnoreCase("toolsNotRunning") || toolsStatus.equalsIgnoreCase("tools_Not_Running")){
									toolsStatusCode = 0;
								} else if(toolsStatus.equalsIgnoreCase("toolsNotInstalled") || toolsStatus.equalsIgnoreCase("tools_Not_Installed")){
									toolsStatusCode = 3;
								} else if(toolsStatus.equalsIgnoreCase("toolsOld") || toolsStatus.equalsIgnoreCase("tools_Old")){
									toolsStatusCode = 4;
								}
							} else {
								//fall back to the tools running status
								String toolsRunningStatus = guestInfoValue.getToolsRunningStatus();
								if(toolsRunningStatus != null)
								{
									if(toolsRunningStatus.equalsIgnoreCase("guestToolsRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Running"))
									{
										toolsStatusCode = 1;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsNotRunning") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_Not_Running")){
										toolsStatusCode = 0;
									} else if(toolsRunningStatus.equalsIgnoreCase("guestToolsExecutingScripts") || toolsRunningStatus.equalsIgnoreCase("guest_Tools_ExecutingScripts")){
										toolsStatusCode = 2;
									}
								}
							}

							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								String toolsVersion = guestInfoValue.getToolsVersion();
								if(toolsVersion != null)
									al_GuestDetails.add("toolsVersion : " + toolsVersion);
							}

							//get Host Name
							String hostName = guestInfoValue.getHostName();
							if(hostName != null)
								al_GuestDetails.add("dnsName :" + hostName);

							//get guest OS Full Name
							String guestFullNameVal = guestInfoValue.getGuestFullName();
							String guestOsNameText;
							if(guestFullNameVal != null)
								guestOsNameText = guestFullNameVal;
							else
								guestOsNameText = "-";
							al_GuestDetails.add("Guest os name :" + guestOsNameText);

							// These overwrite guestOsName and dnsName with possibly null values;
							// nulls are replaced with "" before the guest data line is built.
							dnsName = guestInfoValue.getHostName();
							guestOsName = guestInfoValue.getGuestFullName();
							guestId = guestInfoValue.getGuestId();

							//get ipAddress
							String guestIpAddress = guestInfoValue.getIpAddress();
							if(guestIpAddress != null && guestIpAddress.length() > 0)
							{
								if(isIpAddress(guestIpAddress))//function called to check IPV4 address
									al_ipv4Address.add(guestIpAddress);
								else if(IPV6Helper.validateIPV6(guestIpAddress))//function called to check IPV6 address
									al_ipv6Address.add(guestIpAddress);
							}

							//get mac details
							List guestNicList = guestInfoValue.getNet();
							GuestNicInfo[] guestNics = (GuestNicInfo[])guestNicList.toArray(new GuestNicInfo[guestNicList.size()]);
							if(guestNics != null)
							{
								for(int i1=0; i1 < guestNics.length; i1++)
								{
									if(guestNics[i1] == null)
										continue;

									lastRunTime = System.currentTimeMillis();
									List nicIpList = guestNics[i1].getIpAddress();
									String[] nicIps = (String[])nicIpList.toArray(new String[nicIpList.size()]);
									if(nicIps != null)
									{
										for(int i2=0; i2 < nicIps.length; i2++)
										{
											lastRunTime = System.currentTimeMillis();
											if(isIpAddress(nicIps[i2]))
												al_ipv4Address.add(nicIps[i2]);
											else if(IPV6Helper.validateIPV6(nicIps[i2]))
												al_ipv6Address.add(nicIps[i2]);
										}
									}

									if(apiVersion >= 4.0)
									{
										NetIpConfigInfo ipConfig = guestNics[i1].getIpConfig();
										if(ipConfig != null)
										{
											List ipConfigAddressList = ipConfig.getIpAddress();
											NetIpConfigInfoIpAddress[] ipAddressInfoArr = (NetIpConfigInfoIpAddress[])ipConfigAddressList.toArray(new NetIpConfigInfoIpAddress[ipConfigAddressList.size()]);
											lastRunTime = System.currentTimeMillis();
											if(ipAddressInfoArr != null)
											{
												for(int ipCount=0; ipCount<ipAddressInfoArr.length; ipCount++)
												{
													if(ipAddressInfoArr[ipCount] == null)
														continue;

													String configIpAddress = ipAddressInfoArr[ipCount].getIpAddress();
													if(configIpAddress != null)
													{
														if(isIpAddress(configIpAddress))
															al_ipv4Address.add(configIpAddress);
														else if(IPV6Helper.validateIPV6(configIpAddress))
															al_ipv6Address.add(configIpAddress);
													}
												}
											}
										}
									}

									boolean isVmConn = guestNics[i1].isConnected();
									al_GuestDetails.add("connected : " + isVmConn);

									//mac address
									String macAddress = guestNics[i1].getMacAddress();
									if(macAddress != null && macAddress.length() > 0)
									{
										if(macAddressList.length() <= 0)
											macAddressList = macAddress;
										else
											macAddressList = macAddressList + "," + macAddress;
									}

									//network name
									String networkAdapterName = guestNics[i1].getNetwork();
									int devConfigId = guestNics[i1].getDeviceConfigId();
									String devConfigIdStr = "" + devConfigId;

									//store the config id of vDevice and network names
									if(devConfigIdStr != null && networkAdapterName != null)
										vmNetworkNamesList.put(devConfigIdStr, networkAdapterName);

									if(networkAdapterName != null)
									{
										if(networkAdapterList.length() <= 0)
											networkAdapterList = networkAdapterName;
										else
											networkAdapterList = networkAdapterList + "," + networkAdapterName;
									}
								}

								al_GuestDetails.add("macAddress :" + macAddressList);
								al_GuestDetails.add("Network Adapter : " + networkAdapterList);

								al_vmNicMacList.add(macAddressList);
								//add to Hashtable for Network Name and MAC Address
								if(networkAdapterList != null && al_vmNicMacList != null)
									macAddressListForDevice.put(networkAdapterList, al_vmNicMacList);
							}

							//filter off all the redundant IP's
							HashSet ipv4Set = new HashSet(al_ipv4Address);
							ArrayList ipv4Address = new ArrayList(ipv4Set);
							int v4Addresscnt = ipv4Address.size();
							String ipAddressText = "-";
							HashSet ipv6Set = new HashSet(al_ipv6Address);
							ArrayList ipv6Address = new ArrayList(ipv6Set);

							if(v4Addresscnt == 0)
							{
								if(ipv6Address.size() == 0)
									ipAddressList = dnsName;
								else if(isWindows)
								{
									for(int i2 = 0; i2 < ipv6Address.size(); i2++)
									{
										if(ipAddressList.length() == 0)
											ipAddressList = (String)ipv6Address.get(i2);
										else
											ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
									}
								}
								else
									ipAddressList = dnsName;
							}
							else if(v4Addresscnt == 1)
							{
								ipAddressList = (String)ipv4Address.get(0);
								if(isWindows)
								{
									for(int i2 = 0; i2 < ipv6Address.size(); i2++)
									{
										if(ipAddressList.length() == 0)
											ipAddressList = (String)ipv6Address.get(i2);
										else
											ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
									}
								}
								ipAddressText = ipAddressList;
							}
							else
							{
								ipAddressList = "";
								for(int i2 = 0; i2 < ipv4Address.size(); i2++)
								{
									if(ipAddressList.length() == 0)
										ipAddressList = (String)ipv4Address.get(i2);
									else
										ipAddressList = ipAddressList + "," + (String)ipv4Address.get(i2);
								}
								if(isWindows)
								{
									for(int i2 = 0; i2 < ipv6Address.size(); i2++)
									{
										if(ipAddressList.length() == 0)
											ipAddressList = (String)ipv6Address.get(i2);
										else
											ipAddressList = ipAddressList + "," + (String)ipv6Address.get(i2);
									}
								}
								ipAddressText = ipAddressList;
							}

							al_GuestDetails.add("ipAddress :" + ipAddressText);

							if(VmInfo.bUseDnsNameForVmGetInfo)
								ipAddressList = dnsName;
						}

						lastRunTime = System.currentTimeMillis();

						//get the network names
						List networkNameRefList = (List)vcHelper.getDynamicProperty(vmMor, "network");
						ManagedObjectReference[] networkNameRefs = (ManagedObjectReference[])networkNameRefList.toArray(new ManagedObjectReference[networkNameRefList.size()]);
						if(networkNameRefs != null)
						{
							String networkNames = "";
							for(int i1=0; i1 < networkNameRefs.length; i1++)
							{
								lastRunTime = System.currentTimeMillis();
								String cachedNetworkName = (String)networkSummariesCacheRef.get(networkNameRefs[i1]);
								if(cachedNetworkName == null)
								{
									String networkName = (String)vcHelper.getDynamicProperty(networkNameRefs[i1], "name");
									if(networkNames != null && (networkNames.length() != 0 || networkName == null))
									{
										if(networkName != null)
											networkNames = networkNames + "," + networkName;
									}
									else
										networkNames = networkName;

									if(networkName != null)
										networkSummariesCacheRef.put(networkNameRefs[i1], networkName);
								}
								else
								{
									if(networkNames != null && networkNames.length() != 0)
										networkNames = networkNames + "," + cachedNetworkName;
									else
										networkNames = cachedNetworkName;
								}
								// This adds a "Network Name" line per reference, each holding the
								// list accumulated so far.
								al_GuestDetails.add("Network Name :" + networkNames);
							}
						}

						lastRunTime = System.currentTimeMillis();

						ResourceConfigSpec resourceConfig = (ResourceConfigSpec)vcHelper.getDynamicProperty(vmMor, "resourceConfig");
						if(resourceConfig != null)
						{
							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								ResourceAllocationInfo resourceAllocInfo = resourceConfig.getCpuAllocation();
								if(resourceAllocInfo != null)
								{
									try{
										Long cpuLimitLong = resourceAllocInfo.getLimit();
										if(cpuLimitLong != null)
											cpuLimit = cpuLimitLong.longValue();
										al_GuestDetails.add("dCpuLimit :" + cpuLimit);

										//get cpuReservation
										Long cpuReservationLong = resourceAllocInfo.getReservation();
										if(cpuReservationLong != null)
											cpuReservation = cpuReservationLong.longValue();
										al_GuestDetails.add("CPU reserved :" + cpuReservation);

										//get isCpuReservationExpandable
										Boolean isCpuResExpandable = resourceAllocInfo.isExpandableReservation();
										if(isCpuResExpandable != null)
											isCpuReservationExpandable = isCpuResExpandable;
										al_GuestDetails.add("cpuExpandable Reservation :" + isCpuReservationExpandable);

										SharesInfo resourceSharesInfo = resourceAllocInfo.getShares();
										int cpusharestmp = 0;
										SharesLevel shareslev = null;
										if(resourceSharesInfo != null)
										{
											cpusharestmp = resourceSharesInfo.getShares();
											shareslev = resourceSharesInfo.getLevel();
										}

										if(cpusharestmp != 0)
											cpuShares = cpusharestmp;

										if(shareslev != null)
										{
											vmAttrs.put("CPU_Share_level", shareslev.toString());
											cpuShareLevel = shareslev + "(" + cpuShares + ")";
										}

										if(cpuShareLevel != null)
											al_GuestDetails.add("cpuShares :" + cpuShareLevel);
									}catch(Exception er){
										System.out.println("Exception(ResourceAllocationInfo) : " + er);
									}
								}
							}

							lastRunTime = System.currentTimeMillis();

							ResourceAllocationInfo memResourceAllocInfo = resourceConfig.getMemoryAllocation();
							if(memResourceAllocInfo != null)
							{
								try{
									Long memLimitLong = memResourceAllocInfo.getLimit();
									if(memLimitLong != null)
										memLimit = memLimitLong.longValue();
									al_GuestDetails.add("Memory Limit :" + memLimit);

									if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
									{
										Long memReservationLong = memResourceAllocInfo.getReservation();
										if(memReservationLong != null)
											memReservation = memReservationLong.longValue();
										al_GuestDetails.add("Memory reserved :" + memReservation);

										Boolean mreservationExpandable = memResourceAllocInfo.isExpandableReservation();
										if(mreservationExpandable != null)
											isMemReservationExpandable = mreservationExpandable;
										al_GuestDetails.add("memExpandable Reservation :" + isMemReservationExpandable);

										SharesInfo memResourceSharesInfo = memResourceAllocInfo.getShares();
										// Memory shares info is used without a null check; a
										// failure is caught by the surrounding try and only
										// logged.
										int memsharestmp = memResourceSharesInfo.getShares();
										if(memsharestmp != 0)
											memShares = memsharestmp;

										SharesLevel lev = memResourceSharesInfo.getLevel();
										if(lev != null)
										{
											memShareLevel = lev + "(" + memShares + ")";
											vmAttrs.put("Mem_Share_level", lev.toString());
										}

										if(memShareLevel != null)
											al_GuestDetails.add("memoryShares :" + memShareLevel);
									}
								}catch(Exception er){
									System.out.println("Exception(ResourceAllocationInfo) : " + er);
								}
							}
						}

						lastRunTime = System.currentTimeMillis();

						//get VM configuration details
						VirtualMachineConfigInfo vmConfigData = (VirtualMachineConfigInfo)vcHelper.getDynamicProperty(vmMor, "config");
						if(vmConfigData != null)
						{
							VirtualMachineFileInfo vmFilesInfo = vmConfigData.getFiles();
							if(vmFilesInfo != null)
							{
								logDirectory = vmFilesInfo.getLogDirectory();
								vmPathName = vmFilesInfo.getVmPathName();
							}

							if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							{
								//get Annotation
								String annotation = vmConfigData.getAnnotation();
								if(annotation != null)
								{
									String annotationText = getNewLine(annotation);
									if(annotationText != null)
										al_GuestDetails.add("annotation : " + annotationText);
								}
								else
									al_GuestDetails.add("annotation : " + "-");

								if(logDirectory != null)
									al_GuestDetails.add("vm WorkingLocation : " + logDirectory);

								if(vmPathName != null)
									al_GuestDetails.add("vm Configuration File : " + vmPathName);

								VirtualMachineFlagInfo machineFlagInfo = vmConfigData.getFlags();
								if(machineFlagInfo != null)
								{
									String htsharingtmp = machineFlagInfo.getHtSharing();
									al_GuestDetails.add("Hyperthreaded Core Sharing : " + htsharingtmp);
								}

								//get cpuset
								VirtualMachineAffinityInfo affInfo = vmConfigData.getCpuAffinity();
								if(affInfo != null)
								{
									List affinitySetList = affInfo.getAffinitySet();
									Integer[] vmMobRefAffinitySetArr = (Integer[])affinitySetList.toArray(new Integer[affinitySetList.size()]);
									if(vmMobRefAffinitySetArr != null)
										for(int i1=0; i1 < vmMobRefAffinitySetArr.length; i1++)
											al_GuestDetails.add("cpu(Affinity) : " + vmMobRefAffinitySetArr[i1]);
								}

								ToolsConfigInfo toolsConfigInfo = vmConfigData.getTools();
								if(toolsConfigInfo != null)
								{
									al_GuestDetails.add("After Powering On : " + toolsConfigInfo.isAfterPowerOn());
									al_GuestDetails.add("After Resuming : " + toolsConfigInfo.isAfterResume());
									al_GuestDetails.add("beforeGuestReboot : " + toolsConfigInfo.isBeforeGuestReboot());
									al_GuestDetails.add("Before suspending : " + toolsConfigInfo.isBeforeGuestStandby());
									al_GuestDetails.add("Before Shutting down Guest : " + toolsConfigInfo.isBeforeGuestShutdown());
								}
							}

							String configName = vmConfigData.getName();
							// guestFullName may become null here; the guest id fallback below
							// checks for that.
							guestFullName = vmConfigData.getGuestFullName();
							al_GuestDetails.add("vm_name : " + configName);
							al_GuestDetails.add("Guest_os_name : " + guestFullName);
							isTemplate = vmConfigData.isTemplate();
							String configVersion = vmConfigData.getVersion();
							al_GuestDetails.add("Virtual Machine Version :" + configVersion);
							al_GuestDetails.add("isTemplate :" + isTemplate);

							VirtualHardware vmHardwareData = vmConfigData.getHardware();
							if(vmHardwareData != null)
							{
								//get the VmDevices on VM
								List deviceList = vmHardwareData.getDevice();
								VirtualDevice[] devices = (VirtualDevice[])deviceList.toArray(new VirtualDevice[deviceList.size()]);
								if(devices != null)
								{
									int devicesSize = devices.length;
									for(int j1 = 0 ; j1 < devicesSize ; j1++)
									{
										if(devices[j1] == null)
											continue;

										lastRunTime = System.currentTimeMillis();
										Description vmDevInfo = devices[j1].getDeviceInfo();
										ArrayList regList = new ArrayList();
										regList.add(vmDevInfo.getSummary());
										String vmDev = vmDevInfo.getLabel();
										boolean isHardDisk = false;

										if(al_HarddiskNames != null && al_HarddiskNames.size() > 0)
										{
											int size = al_HarddiskNames.size();
											for(int i1=0 ; i1 < size ; i1++)
											{
												String vmHDName = (String)al_HarddiskNames.get(i1);
												if(vmHDName != null && vmDev.indexOf(vmHDName) >= 0)
													isHardDisk = true;
											}
										}

										//get the Hard disk info like size
										if(isHardDisk)
										{
											String hdSummary = vmDevInfo.getSummary().trim();
											if(hdSummary.indexOf("KB") > 0)
												hdSummary = hdSummary.substring(0, hdSummary.indexOf("KB"));

											String hdSummaryTrimmed = hdSummary.trim();
											String hdDigits = "";
											if(hdSummaryTrimmed != null && hdSummaryTrimmed.length() > 0)
											{
												for(int i2 = 0 ; i2 < hdSummaryTrimmed.length(); i2++)
												{
													lastRunTime = System.currentTimeMillis();
													if(Character.isDigit(hdSummaryTrimmed.charAt(i2)))
														hdDigits = hdDigits + hdSummaryTrimmed.charAt(i2);
												}

												double hdsize;
												try{
													hdsize = Double.parseDouble(hdDigits);
												}catch(Exception we){
													hdsize = 0.0;
												}

												if(hardDiskCapacity >= 0)
													hardDiskCapacity += hdsize;
												else
													hardDiskCapacity = hdsize;
											}
										}

										//get Virtual device information
										VirtualDeviceConnectInfo vmDevConInfo = devices[j1].getConnectable();
										if(vmDevConInfo != null)
										{
											boolean vmDevIsConnected = vmDevConInfo.isConnected();
											boolean vmDevIsStartConnected = vmDevConInfo.isStartConnected();
											String connectedText;
											if(vmDevIsConnected)
												connectedText = "Enabled";
											else
												connectedText = "Disabled";

											String startConnectedText;
											if(vmDevIsStartConnected)
												startConnectedText = "Enabled";
											else
												startConnectedText = "Disabled";

											regList.add(connectedText);
											regList.add(startConnectedText);
										}

										if(devices[j1] instanceof VirtualController)
										{
											VirtualController mbRefStorageController = (VirtualController)devices[j1];
											if(mbRefStorageController != null)
											{
												List controllerDeviceList = mbRefStorageController.getDevice();
												Integer[] scsiVmDevIdArr = (Integer[])controllerDeviceList.toArray(new Integer[controllerDeviceList.size()]);
												if(scsiVmDevIdArr != null)
												{
													int vmsize = scsiVmDevIdArr.length;
													for(int k1 = 0 ; k1 < vmsize ; k1++)
													{
														if(vmDev != null && vmDev.length() > 0)
														{
															if(devices[j1] instanceof VirtualSCSIController)
																vmDev = vmDev.replace(" controller ", "");
															else
																vmDev = vmDev.replace(" ", "");
														}
														if(vmDev != null)
															controllerInfoHashtable.put(String.valueOf(scsiVmDevIdArr[k1]), vmDev);
													}
												}
											}
										}

										if(devices[j1] instanceof VirtualDisk)
										{
											String vmDevKey = String.valueOf(devices[j1].getKey());
											String vmUnitNo = String.valueOf(devices[j1].getUnitNumber());

											regList.add(vmDev);
											regList.add(vmUnitNo);

											hdInfoHashtable.put(vmDevKey, regList);
											hdUnitNumberHashtable.put(vmDevKey, vmUnitNo);
										}
										else if(devices[j1] instanceof VirtualEthernetCard)
										{
											String cardMacAddress = ((VirtualEthernetCard)devices[j1]).getMacAddress();
											if(cardMacAddress != null && cardMacAddress.length() > 0)
												regList.add(cardMacAddress);
											else
												regList.add("-");
										}

										String vmDevLower = vmDev.toLowerCase();
										if(vmDevLower.startsWith("scsi"))
											scsiControllerHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("network"))
											nicInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("floppy"))
											fdInfoHashtable.put(vmDev, regList);
										else if(vmDevLower.startsWith("cd/dvd drive"))
											cdInfoHashtable.put(vmDev, regList);
									}

									//store all device information into vmDeviceLists
									vmDeviceLists.put("SCSI", scsiControllerHashtable);
									vmDeviceLists.put("Network", nicInfoHashtable);
									vmDeviceLists.put("CDDrive", cdInfoHashtable);
									vmDeviceLists.put("FDrive", fdInfoHashtable);
									vmDeviceLists.put("HardDisk", hdInfoHashtable);
									vmDeviceLists.put("VirtualController", controllerInfoHashtable);
								}

								vmDeviceLists.put("MACADD", macAddressListForDevice);
								vmDeviceLists.put("DiskFile", vmDeviceDiskFiles);
								vmDeviceLists.put("vSphereDiskFiles", vSphereDiskFiles);

								if(hardDiskCapacity >= 0)
									hardDiskCapacity /= 1024.0;

								al_GuestDetails.add("diskcapacity :" + hardDiskCapacity);
							}
						}

						//get datastore
						List datastoreRefList = (List)vcHelper.getDynamicProperty(vmMor, "datastore");
						ManagedObjectReference[] datastoreRefs = (ManagedObjectReference[])datastoreRefList.toArray(new ManagedObjectReference[datastoreRefList.size()]);
						if(datastoreRefs != null)
						{
							if(isToRefreshDatastore)
							{
								RefreshDataStore.addDataStore(up, userName, password);
								RefreshDataStore.getInstance();
							}

							for(int i1=0; i1 < datastoreRefs.length; i1++)
							{
								if(datastoreRefs[i1] == null)
									continue;

								lastRunTime = System.currentTimeMillis();
								Hashtable datastoreDetails = new Hashtable();
								ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreRefs[i1]);
								// Unlike the other path, a missing summary still caches an entry:
								// empty name, availability 0.0 and the last datastoreCapacity.
								// Later VMs then reuse it without refetching.
								String datastoreName = "";
								double availabilityVal = 0.0;
								boolean isThinProvisioning = false;
								Double availability;

								if(cachedSummary == null)
								{
									DatastoreSummary dsSumry = null;
									DatastoreCapability dsCapability = null;
									ArrayList disknameArrayList = new ArrayList();
									try{
										if(vcHelper != null)
										{
											dsSumry = (DatastoreSummary)vcHelper.getDynamicProperty(datastoreRefs[i1], "summary");
											dsCapability = (DatastoreCapability)vcHelper.getDynamicProperty(datastoreRefs[i1], "capability");
											DatastoreInfo datastoreInfo = (DatastoreInfo)vcHelper.getDynamicProperty(datastoreRefs[i1], "info");
											VmfsDatastoreInfo vmfsDatastoreInfo = null;
											if(datastoreInfo != null && datastoreInfo instanceof VmfsDatastoreInfo)
												vmfsDatastoreInfo = (VmfsDatastoreInfo)datastoreInfo;

											//get disk info of datastore
											if(vmfsDatastoreInfo != null)
											{
												HostVmfsVolume hostVmfsVolume = vmfsDatastoreInfo.getVmfs();
												if(hostVmfsVolume != null)
												{
													List extentList = hostVmfsVolume.getExtent();
													HostScsiDiskPartition[] extents = (HostScsiDiskPartition[])extentList.toArray(new HostScsiDiskPartition[extentList.size()]);
													if(extents != null)
													{
														for(HostScsiDiskPartition extent : extents)
														{
															String diskName = extent.getDiskName();
															if(diskName != null && diskName.length() > 0)
																disknameArrayList.add(diskName);
														}
													}
												}
											}
										}
									}catch(Exception e){}

									lastRunTime = System.currentTimeMillis();

									if(dsSumry != null)
									{
										datastoreName = dsSumry.getName();
										datastoreDiskNames.put(datastoreName, disknameArrayList);

										if(vmDatastoreList.length() <= 0)
											vmDatastoreList = datastoreName;
										else
											vmDatastoreList = vmDatastoreList + "," + datastoreName;

										boolean accessible = dsSumry.isAccessible();
										// datastoreCapacity is shared across this VM's datastores,
										// so a datastore with no summary inherits the previous
										// one's capacity.
										datastoreCapacity = dsSumry.getCapacity();
										if(accessible)
											availabilityVal = 100.0;
										else
											availabilityVal = 0.0;
									}

									if(dsCapability != null)
										isThinProvisioning = dsCapability.isPerFileThinProvisioningSupported();

									availability = new Double(availabilityVal);

									//put objects into a cache for later use
									ArrayList summaryEntry = new ArrayList();
									summaryEntry.add(datastoreName);
									summaryEntry.add(availability);
									summaryEntry.add(new Double(datastoreCapacity));
									summaryEntry.add(new Boolean(isThinProvisioning));
									datastoreNetworkSummariesCacheRef.put(datastoreRefs[i1], summaryEntry);
								}
								else
								{
									datastoreName = (String)cachedSummary.get(0);
									if(vmDatastoreList.length() <= 0)
										vmDatastoreList = datastoreName;
									else
										vmDatastoreList = vmDatastoreList + "," + datastoreName;

									availability = (Double)cachedSummary.get(1);
									datastoreCapacity = (Double)cachedSummary.get(2);
									isThinProvisioning = (Boolean)cachedSummary.get(3);
								}

								// A null availability cannot reach here, because both branches
								// assign it.
								datastoreDetails.put("Availability", availability);
								datastoreDetails.put("Capacity", new Double(datastoreCapacity));
								datastoreDetails.put("isThinProvisioning", new Boolean(isThinProvisioning));

								if(datastoreName != null && datastoreDetails != null)
									vmDatastoreDetails.put(datastoreName, datastoreDetails);
							}

							al_GuestDetails.add("datastore_name :" + vmDatastoreList);
						}

						lastRunTime = System.currentTimeMillis();

						//get the disk usage per datastore
						List usageList = (List)vcHelper.getDynamicProperty(vmMor, "storage.perDatastoreUsage");
						VirtualMachineUsageOnDatastore[] vmVirtualDiskDetailsArr = (VirtualMachineUsageOnDatastore[])usageList.toArray(new VirtualMachineUsageOnDatastore[usageList.size()]);
						if(vmVirtualDiskDetailsArr != null)
						{
							for(int i1 = 0 ; i1 < vmVirtualDiskDetailsArr.length ; i1++)
							{
								if(vmVirtualDiskDetailsArr[i1] == null)
									continue;

								double committedVal = vmVirtualDiskDetailsArr[i1].getCommitted();
								double uncommittedVal = vmVirtualDiskDetailsArr[i1].getUncommitted();
								double unSharedVal = vmVirtualDiskDetailsArr[i1].getUnshared();
								ManagedObjectReference datastoreMobref = vmVirtualDiskDetailsArr[i1].getDatastore();

								if(datastoreNetworkSummariesCacheRef != null && datastoreNetworkSummariesCacheRef.size() > 0
										&& datastoreNetworkSummariesCacheRef.containsKey(datastoreMobref))
								{
									ArrayList cachedSummary = (ArrayList)datastoreNetworkSummariesCacheRef.get(datastoreMobref);
									if(cachedSummary != null && cachedSummary.size() > 0)
									{
										String datastoreRuntime = (String)cachedSummary.get(0);
										if(vmDatastoreDetails != null && vmDatastoreDetails.size() > 0
												&& vmDatastoreDetails.containsKey(datastoreRuntime))
										{
											Hashtable datastoreDetails = (Hashtable)vmDatastoreDetails.get(datastoreRuntime);
											if(datastoreDetails != null)
											{
												Hashtable addStore = (Hashtable)datastoreDetails.clone();
												addStore.put("Committed", new Double(committedVal));
												addStore.put("Uncommitted", new Double(uncommittedVal));
												addStore.put("Unshared", new Double(unSharedVal));
												vmDatastoreDetails.put(datastoreRuntime, (Hashtable)addStore.clone());
											}
										}
									}
								}
							}
						}

						VirtualMachineSnapshotInfo vmSnapshotInfo = (VirtualMachineSnapshotInfo)vcHelper.getDynamicProperty(vmMor, "snapshot");
						if(vmSnapshotInfo != null)
						{
							List rootSnapshotList = vmSnapshotInfo.getRootSnapshotList();
							VirtualMachineSnapshotTree[] snapshotTrees = (VirtualMachineSnapshotTree[])rootSnapshotList.toArray(new VirtualMachineSnapshotTree[rootSnapshotList.size()]);
							if(snapshotTrees != null)
							{
								for(int i1 = 0; i1 < snapshotTrees.length; i1++)
								{
									lastRunTime = System.currentTimeMillis();
									snapshotRepVector = getAllSnapShotDetails(snapshotRepVector, snapshotTrees[i1], vMorValue, vmDisplayName, null, 1, datastoreDiskNames);
								}
							}
						}

						//get mapped Resource pool name
						ManagedObjectReference vmResPoolMob = (ManagedObjectReference)vcHelper.getDynamicProperty(vmMor, "resourcePool");
						if(vmResPoolMob != null)
						{
							if(!rpRefsList.contains(vmResPoolMob))
							{
								rpRefsList.add(vmResPoolMob);
								resPoolName = (String)vcHelper.getDynamicProperty(vmResPoolMob, "name");
								if(resPoolName != null)
									rpNamesHashtbl.put(vmResPoolMob, resPoolName);
							}
							else
								resPoolName = (String)rpNamesHashtbl.get(vmResPoolMob);
						}

						lastRunTime = System.currentTimeMillis();
						if(isDebugEnabled)
							System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer  else block ends at " + new Date());
					}

					//Store All Vm Details in Map
					vmAttrs.put("compressedMemory", new Double(compressedMemory));
					vmAttrs.put("consumedOverheadMemory", new Double(consumedOverheadMemory));
					vmAttrs.put("distributedCpuEntitlement", new Double(distributedCpuEntitlement));
					vmAttrs.put("distributedMemoryEntitlement", new Double(distributedMemoryEntitlement));
					vmAttrs.put("overallCpuDemand", new Double(overallCpuDemand));
					vmAttrs.put("privateMemory", new Double(privateMemory));
					vmAttrs.put("staticCpuEntitlement", new Double(staticCpuEntitlement));
					vmAttrs.put("staticMemoryEntitlement", new Double(staticMemoryEntitlement));

					//state
					String execState;
					// Power state strings are accepted in both camelCase and underscore form,
					// since powerState holds the enum's toString. Anything unrecognised, including
					// an empty string when no state was read, is reported as OFF.
					if(powerState != null)
					{
						vmAttrs.put("Powerstate", powerState);
						if(powerState.equalsIgnoreCase("poweredOff") || powerState.equalsIgnoreCase("powered_off"))
						{
							execState = "VM_EXECUTION_STATE_OFF";
						}else if(powerState.equalsIgnoreCase("poweredOn") || powerState.equalsIgnoreCase("powered_on")){
							execState = "VM_EXECUTION_STATE_ON";
						}else if(powerState.equalsIgnoreCase("suspended")){
							execState = "VM_EXECUTION_STATE_SUSPENDED";
						}else{
							execState = "VM_EXECUTION_STATE_OFF";
						}
					}
					else
						execState = "VM_EXECUTION_STATE_OFF";

					lastRunTime = System.currentTimeMillis();

					if(ipAddressList == null)
						ipAddressList = "";

					if(guestOsName == null)
						guestOsName = "";

					if(execState == null)
						execState = "";

					if(dnsName == null)
						dnsName = "";

					if(guestId == null)
						guestId = "";

					String vmMobRefVal = vmMor.getValue();

					//folder name of the vm path, used to tell apart VMs with the same name
					String perFolderName = "";
					// Derives a folder name from the datastore path, used only to tell apart VMs
					// with the same display name. It applies only to non-templates whose path
					// contains "<displayName>_" and a '/'. Example: "[ds1] web_01/web.vmx" with
					// display name "web" gives "[ds1] web_01" before the '/', then "web_01" after
					// the ']'.
					if(!isTemplate && vmPathName != null && vmPathName.indexOf(vmDisplayName + "_") >= 0 && vmPathName.indexOf("/") > 0)
					{
						int index = vmPathName.indexOf("/");
						if(index > 0)
							perFolderName = vmPathName.substring(0, index).trim();

						if(perFolderName != null && perFolderName.indexOf("[") >= 0 && perFolderName.indexOf("]") > 0)
						{
							int endIndex = perFolderName.indexOf("]");
							int length = perFolderName.length();
							// Guards the substring so a ']' at the very end yields no empty folder
							// name; in that case the bracketed text is kept.
							if((length + 1) > endIndex && (endIndex + 1) < length)
								perFolderName = perFolderName.substring(endIndex + 1, length).trim();
							perFolderName = getVmName(perFolderName);
						}
					}

					// Display names are matched case-insensitively against names already used in
					// this call. On a clash with a different MOID, the VM is renamed to its folder
					// name. If the folder name equals the display name, "[moid]" is appended
					// instead, which keeps vmNamesHashtbl keys unique per VM.
					boolean isEntryDone = false;
					if(vmNamesHashtbl != null && vmNamesHashtbl.size() > 0)
					{
						Enumeration vmElements = vmNamesHashtbl.keys();
						String matchedVmKey = null;
						while(vmElements.hasMoreElements())
						{
							String vmKey = (String)vmElements.nextElement();
							if(vmKey.equalsIgnoreCase(vmDisplayName))
							{
								matchedVmKey = vmKey;
								break;
							}
						}

						//VM already entered with the same display name
						if(matchedVmKey != null)
						{
							ManagedObjectReference mobrefTmp = (ManagedObjectReference)vmNamesHashtbl.get(matchedVmKey);
							String mobRefTmp = null;
							if(mobrefTmp != null)
								mobRefTmp = mobrefTmp.getValue();

							// With an empty folder name, or the same MOID seen again, the name is
							// left as it is. The put below then overwrites the earlier VM's entry
							// under that name.
							if(mobRefTmp != null && !vmMobRefVal.equalsIgnoreCase(mobRefTmp) && perFolderName != null && perFolderName.length() > 0)
							{
								if(!perFolderName.equalsIgnoreCase(vmDisplayName))
									vmDisplayName = perFolderName;
								else
									vmDisplayName = vmDisplayName + "[" + vmMobRefVal + "]";
							}
							// Registers the possibly renamed display name so later VMs with the
							// same name are checked against it.
							vmNamesHashtbl.put(vmDisplayName, vmMor);
							isEntryDone = true;
						}
					}

					if(!isEntryDone)
					{
						// Reuses the name this MOID had in a previous run when it was a
						// disambiguated form of the current name, i.e. it starts with it and
						// contains '_' and ']'. This keeps a VM's reported name stable across
						// runs. ht_PrevVmRefs is only read here and is filled elsewhere.
						String prevVMName = (String)ht_PrevVmRefs.get(vmMobRefVal);
						if(prevVMName != null && prevVMName.startsWith(vmDisplayName) && prevVMName.indexOf("_") > 0 && prevVMName.indexOf("]") > 0)
							vmDisplayName = prevVMName;
						vmNamesHashtbl.put(vmDisplayName, vmMor);
					}

					// Templates are recorded in the template map only when manager configuration
					// is enabled. Otherwise their details are dropped, but they still appear in
					// the guest data and monitoring maps.
					if(isTemplate)
					{
						if(EgMainAgent.isManagerConfigEnabled)//if manager configuration is enabled
							vmTemplateRepHashtbl.put(vmDisplayName, al_GuestDetails);
					}
					else
						vmRepHashtbl.put(vmDisplayName, al_GuestDetails);

					// Monitoring info is keyed by MOID, not display name, so renaming for
					// duplicates does not affect this map. Optional fields are omitted instead of
					// stored as null, because Hashtable rejects null values.
					Hashtable moninfoMap = new Hashtable();
					moninfoMap.put("vmname", vmDisplayName);
					moninfoMap.put("state", execState);

					if(hostMor != null)
						moninfoMap.put("host", hostMor.getValue());

					moninfoMap.put("TemplateVm", new Boolean(isTemplate));
					moninfoMap.put("OrphanedVm", new Boolean(isOrphaned));

					if(connectionState != null)
						moninfoMap.put("VmConnectionState", connectionState);

					if(memUsg != null)
						moninfoMap.put("memoryusage", memUsg);

					if(vmCpuRes != null)
						moninfoMap.put("VmCpuReserved", vmCpuRes);

					if(vmMemRes != null)
						moninfoMap.put("VmMemReserved", vmMemRes);

					if(vmDatastoreList != null)
						moninfoMap.put("DatastoreName", vmDatastoreList);

					if(resPoolName != null)
						moninfoMap.put("RPName", resPoolName);

					moninfoMap.put("ConfiguredMemory", new Double(memVmConfig));
					moninfoMap.put("VMMOB", vmMor);
					moninfoMap.put("NumCpu", new Double(numCPU));
					// HardDiskSize is in MB after the division by 1024. It stays 0 when no device
					// label matched al_HarddiskNames.
					moninfoMap.put("HardDiskSize", new Double(hardDiskCapacity));

					vmMonInfoHashtbl.put(vmMor.getValue(), moninfoMap);

					//list of "controller:unitnumber" of the hard disks
					ArrayList hdCountList = new ArrayList();
					if(hdUnitNumberHashtable != null && hdUnitNumberHashtable.size() > 0 && controllerInfoHashtable != null && controllerInfoHashtable.size() > 0)
					{
						// controllerInfoHashtable is keyed by the device keys a controller lists
						// as its children, and hdUnitNumberHashtable by disk device key. So the
						// lookup below succeeds only for child devices that are VirtualDisks.
						Enumeration controllerEnum = controllerInfoHashtable.keys();
						while(controllerEnum.hasMoreElements())
						{
							String controller = (String)controllerEnum.nextElement();
							if(controller == null)
								continue;

							String controllerValue = (String)controllerInfoHashtable.get(controller);
							String hdUnitNumber = (String)hdUnitNumberHashtable.get(controller);
							if(controllerValue != null && controllerValue.length() > 0 && hdUnitNumber != null && hdUnitNumber.length() > 0)
								hdCountList.add((controllerValue + ":" + hdUnitNumber).toLowerCase());
						}
					}
					// Entries look like "scsi0:1": the controller label with " controller " or
					// spaces removed, then the disk's unit number, lowercased. Only disks attached
					// to a controller seen in this VM's device list are included.
					vmHardDiskControllerHashtbl.put(vmDisplayName, hdCountList);

					// When the guest id is empty or "otherguest", the configured guest full name
					// is reported as the OS instead, unless it is absent or the "-" placeholder.
					if((guestId.equalsIgnoreCase("") || guestId.length() == 0 || guestId.trim().equalsIgnoreCase("otherguest"))
							&& guestFullName != null && !guestFullName.equals("-") && guestFullName.length() > 0)
						guestId = guestFullName;

					// The guest data line uses "~!~" as the field separator. The Machine Name
					// field is prefixed with TemplateVm:, OrphanedVm: or VmConnState:<state>: to
					// mark the VM's category. Templates take priority over orphaned VMs, and
					// orphaned VMs over other non-connected states.
					String guestData;
					if(isTemplate)
					{
						guestData = "Machine Name:TemplateVm:" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}
					else if(isOrphaned)
					{
						guestData = "Machine Name:OrphanedVm:" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}
					else if(connectionState != null && !connectionState.equalsIgnoreCase("connected") && !connectionState.equalsIgnoreCase("orphaned"))
					{
						guestData = "Machine Name:VmConnState:" + connectionState + ":" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}
					else
					{
						guestData = "Machine Name:" + vmDisplayName + "~!~IP Address:" + ipAddressList + "~!~OS:" + guestId + "~!~State:" + execState + "~!~DNSname:" + dnsName;
						al_VmGuestData.add(guestData);
					}

					System.out.println(" [VmGetInfoReal] guestDt = " + guestData);

					// Memory configuration check. With memVmConfig 4096 and memLimit 2048, the VM
					// is flagged over configured (1.0). A limit of -1 means unlimited, so it is
					// rewritten to -2 and counted as right configured (0.0). The initial -5 means
					// no limit was read at all, and it forces the flag to -5. These checks run in
					// order, so a later one overrides an earlier one.
					if(memVmConfig > memLimit && memLimit != -1.0)
						isConfiguredCorrect = 1.0;// as Over Configured
					if(memVmConfig == memLimit)
						isConfiguredCorrect = 0.0;// as Right Configured
					if(memLimit == -1.0)
					{
						memLimit = -2.0;
						isConfiguredCorrect = 0.0;
					}
					if(memLimit == -5.0)
						isConfiguredCorrect = -5.0;

					vmAttrs.put("MemoryLimited", new Double(memLimit));
					vmAttrs.put("ConfiguredMemory", new Double(memVmConfig));
					vmAttrs.put("Is_configured_correct", new Double(isConfiguredCorrect));
					vmAttrs.put("CPULimited", new Double(cpuLimit));
					vmAttrs.put("CPU_Shares", new Double(cpuShares));
					vmAttrs.put("CPU_Reservation", new Double(cpuReservation));
					vmAttrs.put("Memory_Shares", new Double(memShares));
					vmAttrs.put("Memory_Reservation", new Double(memReservation));

					ht_VmDiskCapacity.put(vmDisplayName, new Double(hardDiskCapacity));
					ht_Vmdatastores.put(vmDisplayName, vmDatastoreDetails);
					ht_VmRefDatastores.put(vmMor, vmDatastoreDetails);
					vmNetworkNameHashtbl.put(vmDisplayName, vmNetworkNamesList);
					vmNetworkRefsHashtbl.put(vMorValue, al_VMNetAdaptersMOB);
					vmDeviceInfoGpHashtbl.put(vmDisplayName, vmDeviceLists);

					// A VM without snapshots still gets an empty vector here, because
					// snapshotRepVector starts non-null.
					if(snapshotRepVector != null)
						vmSnapshotRepHashtbl.put(vmDisplayName, snapshotRepVector);

					toolsStatusRep.put(vmDisplayName, new Double(toolsStatusCode));
					vmAttrsRepHashtbl.put(vmDisplayName, vmAttrs);

					if(vmGuestDiskInfoAggHashtable != null)
						vmGuestDiskInfoRepHashtbl.put(vmDisplayName, vmGuestDiskInfoAggHashtable);

					lastRunTime = System.currentTimeMillis();
				}
			}

			//collect all the required information into a single list, each at a fixed position
			ArrayList al_HostDetails = new ArrayList();
			// The caller reads this list by position, not by name, so the order of these adds is
			// the contract. Inserting, removing or reordering an entry shifts every later index,
			// and callers would silently pick up the wrong map.
			al_HostDetails.add(al_VmGuestData);            // Position 0
			al_HostDetails.add(ht_VmDiskCapacity);         // Position 1
			al_HostDetails.add(ht_Vmdatastores);           // Position 2
			al_HostDetails.add(vmNamesHashtbl);            // Position 3
			al_HostDetails.add(vmMonInfoHashtbl);          // Position 4
			al_HostDetails.add(vmRepHashtbl);              // Position 5
			al_HostDetails.add(vmTemplateRepHashtbl);      // Position 6
			al_HostDetails.add(vmDeviceInfoGpHashtbl);     // Position 7
			al_HostDetails.add(vmDeviceInfoRepHashtbl);    // Position 8
			al_HostDetails.add(vmSnapshotRepHashtbl);      // Position 9
			al_HostDetails.add(vmNetworkNameHashtbl);      // Position 10
			al_HostDetails.add(vmNetworkRefsHashtbl);      // Position 11
			al_HostDetails.add(ht_VmRefDatastores);        // Position 12
			al_HostDetails.add(toolsStatusRep);            // Position 13
			al_HostDetails.add(vmAttrsRepHashtbl);         // Position 14
			al_HostDetails.add(rpRefsList);                // Position 15
			al_HostDetails.add(vmHardDiskControllerHashtbl); // Position 16
			al_HostDetails.add(vmGuestDiskInfoRepHashtbl); // Position 17
			lastRunTime = System.currentTimeMillis();

			System.out.println(" VmGetInfoReal getVmDetailsOfEsxServer ends at " + new Date());

			return al_HostDetails;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception thrown anywhere in the VM loop discards the whole result, including
			// VMs already processed. Callers get null, not a partial list.
			return null;
		}
	}
}
