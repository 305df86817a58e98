/*
 * Holds one flat record of disk, virtual disk, container, storage pool, VM and NFS attributes,
 * each kept in its own private field behind a plain setter and getter pair. No method reads or
 * changes any field but its own, so nothing is derived, validated or kept consistent between
 * fields; whoever fills the object decides which fields matter. Unset values show their defaults:
 * strings start empty, booleans false, longs -5 and every list or table null. Setters keep the
 * reference they are handed and getters return that same reference, so collections are shared with
 * the caller. Calls may come in any order and any number of times, and the last set wins.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * No constructor is declared, so only the implicit no-argument one exists; an instance starts with
 * every default and is filled afterwards one setter at a time, since nothing sets several fields
 * together.
 */
public class NutanixExternalServer
{
	/**
	 * String fields start as "" rather than null, so getHostName returns an empty string until
	 * set; a setter handed null still stores null, so callers should not assume a non-null result
	 * after a set.
	 */
	private String hostName = "";
	
	public void setHostName(String hostName)
	{
		this.hostName=hostName;
	}
	
	public String getHostName()
	{
		return this.hostName;
	}  

	/**
	 * uuid and id are separate fields with no link, so setting one leaves the other at "".
	 */
	private String uuid = "";
	
	public void setUuid(String uuid)
	{
		this.uuid=uuid;
	}
	
	public String getUuid()
	{
		return this.uuid;
	}  
	
	private String id = "";
	
	public void setId(String id)
	{
		this.id=id;
	}
	
	public String getId()
	{
		return this.id;
	}  
	
	/**
	 * attachedVmUuid, attachedVMName and the later attachedVmId are stored independently, so a
	 * caller changing the attached VM must update each of them it relies on.
	 */
	private String attachedVmUuid = "";
	
	public void setAttachedVmUuid(String attachedVmUuid)
	{
		this.attachedVmUuid=attachedVmUuid;
	}
	
	public String getAttachedVmUuid()
	{
		return this.attachedVmUuid;
	}  
	
	private String diskAddress = "";
	
	public void setDiskAddress(String diskAddress)
	{
		this.diskAddress=diskAddress;
	}
	
	public String getDiskAddress()
	{
		return this.diskAddress;
	}  
	
	private String virtualDiskId = "";
	
	public void setVirtualDiskId(String virtualDiskId)
	{
		this.virtualDiskId=virtualDiskId;
	}
	
	public String getVirtualDiskId()
	{
		return this.virtualDiskId;
	}  
	
	private String attachedVMName = "";
	
	public void setAttachedVMName(String attachedVMName)
	{
		this.attachedVMName=attachedVMName;
	}
	
	public String getAttachedVMName()
	{
		return this.attachedVMName;
	}  
	
	private String clusterUuid = "";
	
	public void setClusterUuid(String clusterUuid)
	{
		this.clusterUuid=clusterUuid;
	}
	
	public String getClusterUuid()
	{
		return this.clusterUuid;
	}  
	
	private String storagePoolUuid = "";
	
	public void setStoragePoolUuid(String storagePoolUuid)
	{
		this.storagePoolUuid=storagePoolUuid;
	}
	
	public String getStoragePoolUuid()
	{
		return this.storagePoolUuid;
	}  
	
	/**
	 * The accessors named StoragePoolId read and write the field storagePoolid; the later
	 * storagePoolid1, reached through setStoragePoolId1, holds a separate value that neither
	 * accessor touches.
	 */
	private String storagePoolid = "";
	
	public void setStoragePoolId(String storagePoolid)
	{
		this.storagePoolid=storagePoolid;
	}
	
	public String getStoragePoolId()
	{
		return this.storagePoolid;
	}  
	
	/**
	 * serviceVMId and the later lastServiceVMId are kept apart; setting one never copies into the
	 * other.
	 */
	private String serviceVMId = "";
	
	public void setServiceVMId(String serviceVMId)
	{
		this.serviceVMId=serviceVMId;
	}
	
	public String getServiceVMId()
	{
		return this.serviceVMId;
	}  
	
	private String containerUuid = "";
	
	public void setContainerUuid(String containerUuid)
	{
		this.containerUuid=containerUuid;
	}
	
	public String getContainerUuid()
	{
		return this.containerUuid;
	}  
	
	/**
	 * nodeUuid and the later lastNodeUuid are likewise independent fields.
	 */
	private String nodeUuid = "";
	
	public void setNodeUuid(String nodeUuid)
	{
		this.nodeUuid=nodeUuid;
	}
	
	public String getNodeUuid()
	{
		return this.nodeUuid;
	}  
	
	/**
	 * This single value is distinct from the diskUuids list and from vdiskUuid; none of the three
	 * is filled from another.
	 */
	private String diskUuid = "";
	
	public void setDiskUuid(String diskUuid)
	{
		this.diskUuid=diskUuid;
	}
	
	public String getDiskUuid()
	{
		return this.diskUuid;
	}  
	
	private String name = "";
	
	public void setName(String name)
	{
		this.name=name;
	}
	
	public String getName()
	{
		return this.name;
	}  
	
	private String diskStatus = "";
	
	public void setDiskStatus(String diskStatus)
	{
		this.diskStatus=diskStatus;
	}
	
	public String getDiskStatus()
	{
		return this.diskStatus;
	}  
	
	private String erasureCode = "";
	
	public void setErasureCode(String erasureCode)
	{
		this.erasureCode=erasureCode;
	}
	
	public String getErasureCode()
	{
		return this.erasureCode;
	}  
	
	private String ondiskDedup = "";
	
	public void setOnDiskDedup(String ondiskDedup)
	{
		this.ondiskDedup=ondiskDedup;
	}
	
	public String getOnDiskDedup()
	{
		return this.ondiskDedup;
	}  
	
	/**
	 * The accessors setStorageTierName and getStorageTierName back onto the field tierName, so the
	 * field can be renamed without touching callers.
	 */
	private String tierName = "";

	public void setStorageTierName(String tierName)
	{
		this.tierName=tierName;
	}
	
	public String getStorageTierName()
	{
		return this.tierName;
	}  
	
	/**
	 * Boolean fields default to false, so a getter cannot tell an explicit false from a value that
	 * was never set.
	 */
	private boolean markRemoval = false;
	
	public void setMarkedForRemoval(boolean markRemoval)
	{
		this.markRemoval=markRemoval;
	}
	
	public boolean getMarkedForRemoval()
	{
		return this.markRemoval;
	}  
	
	private boolean online = false;
	
	public void setOnline(boolean online)
	{
		this.online=online;
	}
	  
	public boolean getOnline()
	{
		return this.online;
	}  
	
	private boolean dataMigrated = false;
	
	public void setDataMigrated(boolean dataMigrated)
	{
		this.dataMigrated=dataMigrated;
	}
	
	public boolean getDataMigrated()
	{
		return this.dataMigrated;
	}  
	
	private boolean selfEncypt = false;
	
	public void setSelfEncryptingDrive(boolean selfEncypt)
	{
		this.selfEncypt=selfEncypt;
	}
	
	public boolean getSelfEncryptingDrive()
	{
		return this.selfEncypt;
	}  
	
	/**
	 * com_enable is the field behind setCompressionEnabled and getCompressionEnabled;
	 * compressionDelayInSecs further down is stored separately and is not checked against this
	 * flag.
	 */
	private boolean com_enable = false;
	
	public void setCompressionEnabled(boolean com_enable)
	{
		this.com_enable=com_enable;
	}
	
	public boolean getCompressionEnabled()
	{
		return this.com_enable;
	}  
	
	/**
	 * Long fields start at -5 and their getters return -5 until a setter runs; for example a new
	 * object's getReplicationFactor() gives -5, and after setReplicationFactor(2) it gives 2.
	 * Setting -5 explicitly is indistinguishable from never setting it.
	 */
	private long replFact =-5;
	
	public void setReplicationFactor(long replFact)
	{
		this.replFact=replFact;
	}
	
	public long getReplicationFactor()
	{
		return this.replFact;
	}  
	
	/**
	 * diskCapacityInBytes and diskSize are independent; the setters store the long exactly as
	 * given, so no unit conversion happens and the units are the caller's responsibility.
	 */
	private long diskCapacityInBytes =-5;
	
	public void setDiskCapacityInBytes(long diskCapacityInBytes)
	{
		this.diskCapacityInBytes=diskCapacityInBytes;
	}
	
	public long getDiskCapacityInBytes()
	{
		return this.diskCapacityInBytes;
	}  
	
	private long diskSize =-5;

	public void setDiskSize(long diskSize)
	{
		this.diskSize=diskSize;
	}
	
	public long getDiskSize()
	{
		return this.diskSize;
	}  
	
	/**
	 * opLog_fact backs the oplog accessors and is not compared with replFact.
	 */
	private long opLog_fact =-5;
	
	public void setOplogReplicationFactor(long opLog_fact)
	{
		this.opLog_fact=opLog_fact;
	}
	
	public long getOplogReplicationFactor()
	{
		return this.opLog_fact;
	}  
	
	/**
	 * max_cap and reserv_cap back setMaxCapacity and setReservedCapacity; maxCapacityBytes and
	 * totalReservedCapacityBytes further down are different fields, so setting one pair leaves the
	 * other at -5.
	 */
	private long max_cap =-5;
	
	public void setMaxCapacity(long max_cap)
	{
		this.max_cap=max_cap;
	}
	
	public long getMaxCapacity()
	{
		return this.max_cap;
	}  
	
	private long reserv_cap =-5;
	
	public void setReservedCapacity(long reserv_cap)
	{
		this.reserv_cap=reserv_cap;
	}
	
	public long getReservedCapacity()
	{
		return this.reserv_cap;
	}  
	
	/**
	 * Raw ArrayList, so elements come back as Object and callers must cast them; the same list
	 * object passed in is kept, so later changes through either reference are seen by both. It is
	 * null until set, so check before iterating.
	 */
	private ArrayList diskUuids = null;
	
	public void setDiskUuids(ArrayList diskUuids)
	{
		this.diskUuids=diskUuids;
	}
	
	public ArrayList getDiskUuids()
	{
		return this.diskUuids;
	}  
	
	/**
	 * stats and usageStats are raw Hashtables, null by default; any table built to pass here
	 * cannot hold null keys or values, because Hashtable.put throws NullPointerException for them.
	 */
	private Hashtable stats = null;
	
	public void setStats(Hashtable stats)
	{
		this.stats=stats;
	}
	
	public Hashtable getStats()
	{
		return this.stats;
	}  

	private Hashtable usageStats = null;

	public void setUsageStats(Hashtable usageStats)
	{
		this.usageStats=usageStats;
	}
	
	public Hashtable getUsageStats()
	{
		return this.usageStats;
	}  
	
	private String fingerPrintOnWrite = "";
	
	public void setFingerPrintOnWrite(String fingerPrintOnWrite)
	{
		this.fingerPrintOnWrite=fingerPrintOnWrite;
	}
	
	public String getFingerPrintOnWrite()
	{
		return this.fingerPrintOnWrite;
	}  
	
	private String ilmPolicy = "";
	
	public void setIlmPolicy(String ilmPolicy)
	{
		this.ilmPolicy=ilmPolicy;
	}
	
	public String getIlmPolicy()
	{
		return this.ilmPolicy;
	}  
	
	/**
	 * The nfsFile flag is not tied to nFSFileName, parentNfsFileName or nutanixNFSFilePath;
	 * setting a name leaves the flag at whatever it was.
	 */
	private boolean nfsFile=false;
	
	public void setNFSFile(boolean nfsFile)
	{
		this.nfsFile=nfsFile;
	}
	
	public boolean getNFSFile()
	{
		return this.nfsFile;
	}  
	
	private String nFSFileName = "";
	
	public void setNFSFileName(String nFSFileName)
	{
		this.nFSFileName=nFSFileName;
	}
	
	public String getNFSFileName()
	{
		return this.nFSFileName;
	}  
	
	private String parentNfsFileName = "";
	
	public void setParentNfsFileName(String parentNfsFileName)
	{
		this.parentNfsFileName=parentNfsFileName;
	}
	
	public String getParentNfsFileName()
	{
		return this.parentNfsFileName;
	}  
	
	/**
	 * immutable and snapshot are separate flags; neither is set or checked when the other changes.
	 */
	private boolean immutable = false;
	
	public void setImmutable(boolean immutable)
	{
		this.immutable=immutable;
	}
	
	public boolean getImmutable()
	{
		return this.immutable;
	}  
	
	private boolean snapshot = false;
	
	public void setSnapshot(boolean snapshot)
	{
		this.snapshot=snapshot;
	}
	
	public boolean getSnapshot()
	{
		return this.snapshot;
	}  
	
	private String vdiskUuid = "";
	
	public void setVDiskUuid(String vdiskUuid)
	{
		this.vdiskUuid=vdiskUuid;
	}
	
	public String getVDiskUuid()
	{
		return this.vdiskUuid;
	}  
	
	/**
	 * The explicit and implicit reserved totals are not summed anywhere here, and
	 * totalReservedCapacityBytes further down is stored on its own rather than derived from them.
	 */
	private long totalExplicitReservedCapacity =-5;
	
	public void setTotalExplicitReservedCapacity(long totalExplicitReservedCapacity)
	{
		this.totalExplicitReservedCapacity=totalExplicitReservedCapacity;
	}
	
	public long getTotalExplicitReservedCapacity()
	{
		return this.totalExplicitReservedCapacity;
	}  
	
	private long totalImplicitReservedCapacity =-5;
	
	public void setTotalImplicitReservedCapacity(long totalImplicitReservedCapacity)
	{
		this.totalImplicitReservedCapacity=totalImplicitReservedCapacity;
	}
	
	public long getTotalImplicitReservedCapacity()
	{
		return this.totalImplicitReservedCapacity;
	}  
	
	/**
	 * advertisedCapacity is not compared with max_cap or maxCapacityBytes; any long, including one
	 * larger than either, is accepted.
	 */
	private long advertisedCapacity =-5;
	
	public void setAdvertisedCapacity(long advertisedCapacity)
	{
		this.advertisedCapacity=advertisedCapacity;
	}
	
	public long getAdvertisedCapacity()
	{
		return this.advertisedCapacity;
	}  
	
	/**
	 * Both delay values are stored exactly as given, with no range check; a negative value such as
	 * the -5 default is returned unchanged.
	 */
	private long erasureCodeDelaySecs =-5;
	
	public void setErasureCodeDelaySecs(long erasureCodeDelaySecs)
	{
		this.erasureCodeDelaySecs=erasureCodeDelaySecs;
	}
	
	public long getErasureCodeDelaySecs()
	{
		return this.erasureCodeDelaySecs;
	}  
	
	private long compressionDelayInSecs =-5;
	
	public void setCompressionDelayInSecs(long compressionDelayInSecs)
	{
		this.compressionDelayInSecs=compressionDelayInSecs;
	}
	
	public long getCompressionDelayInSecs()
	{
		return this.compressionDelayInSecs;
	}  
	
	/**
	 * nfsWhitelist is null by default, and nfsWhitelistInherited is a separate boolean that
	 * setting the list does not update.
	 */
	private ArrayList nfsWhitelist=null;
	
	public void setNfsWhitelist(ArrayList nfsWhitelist)
	{
		this.nfsWhitelist=nfsWhitelist;
	}
	
	public ArrayList getNfsWhitelist()
	{
		return this.nfsWhitelist;
	}  
	
	/**
	 * The random and sequential preference lists are independent raw lists; no order or content is
	 * enforced between them.
	 */
	private ArrayList randomIoPreference=null;
	
	public void setRandomIoPreference(ArrayList randomIoPreference)
	{
		this.randomIoPreference=randomIoPreference;
	}
	
	public ArrayList getRandomIoPreference()
	{
		return this.randomIoPreference;
	}  
	
	private ArrayList seqIoPreference=null;
	
	public void setSeqIoPreference(ArrayList seqIoPreference)
	{
		this.seqIoPreference=seqIoPreference;
	}
	
	public ArrayList getSeqIoPreference()
	{
		return this.seqIoPreference;
	}  
	
	private ArrayList vstoreNameList=null;
	
	public void setVstoreNameList(ArrayList vstoreNameList)
	{
		this.vstoreNameList=vstoreNameList;
	}
	
	public ArrayList getVstoreNameList()
	{
		return this.vstoreNameList;
	}  
	
	/**
	 * disks is a separate list from diskUuids, so the two are not kept in step.
	 */
	private ArrayList disks=null;

	public void setDisks(ArrayList disks)
	{
		this.disks=disks;
	}
	
	public ArrayList getDisks()
	{
		return this.disks;
	}  
	
	private boolean nfsWhitelistInherited =false;
	
	public void setNfsWhitelistInherited(boolean nfsWhitelistInherited)
	{
		this.nfsWhitelistInherited=nfsWhitelistInherited;
	}
	
	public boolean getNfsWhitelistInherited()
	{
		return this.nfsWhitelistInherited;
	}  
	
	private String containerId = "";
	
	public void setContainerId(String containerId)
	{
		this.containerId=containerId;
	}
	
	public String getContainerId()
	{
		return this.containerId;
	}  
	
	private String containerName = "";
	
	public void setContainerName(String containerName)
	{
		this.containerName=containerName;
	}
	
	public String getContainerName()
	{
		return this.containerName;
	}  
	
	/**
	 * setISCSILun takes its parameter as lun and writes it to iscsi_lun, which defaults to -5 like
	 * the other longs.
	 */
	private long iscsi_lun =-5;
	
	public void setISCSILun(long lun)
	{
		this.iscsi_lun=lun;
	}
	
	public long getISCSILun()
	{
		return this.iscsi_lun;
	} 
	
	private String nutanixNFSFilePath = "";
	
	public void setNutanixNFSFilePath(String nutanixNFSFilePath)
	{
		this.nutanixNFSFilePath=nutanixNFSFilePath;
	}
	
	public String getNutanixNFSFilePath()
	{
		return this.nutanixNFSFilePath;
	} 
	
	private String attachedVmId = "";
	
	public void setAttachedVmId(String attachedVmId)
	{
		this.attachedVmId=attachedVmId;
	}
	
	public String getAttachedVmId()
	{
		return this.attachedVmId;
	} 
	
	private String attachedVolumeGroupId = "";
	
	public void setAttachedVolumeGroupId(String attachedVolumeGroupId)
	{
		this.attachedVolumeGroupId=attachedVolumeGroupId;
	}
	
	public String getAttachedVolumeGroupId()
	{
		return this.attachedVolumeGroupId;
	} 
	
	
	private String storagePoolid1 = "";
	
	public void setStoragePoolId1(String storagePoolid1)
	{
		this.storagePoolid1=storagePoolid1;
	}
	
	public String getStoragePoolId1()
	{
		return this.storagePoolid1;
	}  
	
	private String lastServiceVMId = "";
	
	public void setLastServiceVMId(String lastServiceVMId)
	{
		this.lastServiceVMId=lastServiceVMId;
	}
	
	public String getLastServiceVMId()
	{
		return this.lastServiceVMId;
	}  
	
	/**
	 * cvmIpAddress and mountPath are plain strings; no parsing or format check happens, so any
	 * text is stored and returned verbatim.
	 */
	private String cvmIpAddress = "";
	
	public void setCvmIpAddress(String cvmIpAddress)
	{
		this.cvmIpAddress=cvmIpAddress;
	}
	
	public String getCvmIpAddress()
	{
		return this.cvmIpAddress;
	}  
	
	private String mountPath= "";
	
	public void setMountPath(String mountPath)
	{
		this.mountPath=mountPath;
	}
	
	public String getMountPath()
	{
		return this.mountPath;
	}  
	
	private String lastNodeUuid = "";
	
	public void setLastNodeUuid(String lastNodeUuid)
	{
		this.lastNodeUuid=lastNodeUuid;
	}
	
	public String getLastNodeUuid()
	{
		return this.lastNodeUuid;
	}  
	
	private String storagepoolName = "";
	
	public void setStoragePoolName(String storagepoolName)
	{
		this.storagepoolName=storagepoolName;
	}
	
	public String getStoragePoolName()
	{
		return this.storagepoolName;
	}  
	
	private String ISCSITargetName = "";
	
	public void setISCSITargetName(String ISCSITargetName)
	{
		this.ISCSITargetName=ISCSITargetName;
	}
	
	public String getISCSITargetName()
	{
		return this.ISCSITargetName;
	}  
	
	/**
	 * QOSPriority and QOSFairshare are strings stored verbatim; nothing converts them to numbers.
	 */
	private String QOSPriority = "";
	
	public void setQOSPriority(String QOSPriority)
	{
		this.QOSPriority=QOSPriority;
	}
	
	public String getQOSPriority()
	{
		return this.QOSPriority;
	}  
	
	private String QOSFairshare = "";
	
	public void setQOSFairshare(String QOSFairshare)
	{
		this.QOSFairshare=QOSFairshare;
	}
	
	public String getQOSFairshare()
	{
		return this.QOSFairshare;
	}  
	
	private String dynamicRingChangingNode = "";
	
	public void setDynamicRingChangingNode(String dynamicRingChangingNode)
	{
		this.dynamicRingChangingNode=dynamicRingChangingNode;
	}
	
	public String getDynamicRingChangingNode()
	{
		return this.dynamicRingChangingNode;
	}  
	
	/**
	 * disabled and shared are independent flags defaulting to false.
	 */
	private boolean disabled = false;
	
	public void setDisabled(boolean disabled)
	{
		this.disabled=disabled;
	}
	
	public boolean getDisabled()
	{
		return this.disabled;
	}  
	
	private boolean shared = false;
	
	public void setShared(boolean shared)
	{
		this.shared=shared;
	}
	
	public boolean getShared()
	{
		return this.shared;
	}  
	
	/**
	 * creationTime backs accessors named InMicrosSinceEpoch, but the long passes through
	 * unchanged, so the caller must supply it in that unit.
	 */
	private long creationTime =-5;
	
	public void setCreationTimeInMicrosSinceEpoch(long creationTime)
	{
		this.creationTime=creationTime;
	}
	
	public long getCreationTimeInMicrosSinceEpoch()
	{
		return this.creationTime;
	}  
	
	private long maxCapacityBytes=-5;
	
	public void setMaxCapacityBytes(long maxCapacityBytes)
	{
		this.maxCapacityBytes=maxCapacityBytes;
	}
	
	public long getMaxCapacityBytes()
	{
		return this.maxCapacityBytes;
	}  
	
	private long totalReservedCapacityBytes=-5;
	
	public void setTotalReservedCapacityBytes(long totalReservedCapacityBytes)
	{
		this.totalReservedCapacityBytes=totalReservedCapacityBytes;
	}
	
	public long getTotalReservedCapacityBytes()
	{
		return this.totalReservedCapacityBytes;
	}  
	
	private long location =-5;
	
	public void setLocation(long location)
	{
		this.location=location;
	}
	
	public long getLocation()
	{
		return this.location;
	}  
	
	/**
	 * The threshold is stored without a range check; for example 150 is accepted and
	 * getIlmDownMigratePctThreshold returns 150.
	 */
	private long ilmDownMigratePctThreshold=-5;
	
	public void setIlmDownMigratePctThreshold(long ilmDownMigratePctThreshold)
	{
		this.ilmDownMigratePctThreshold=ilmDownMigratePctThreshold;
	}
	
	public long getIlmDownMigratePctThreshold()
	{
		return this.ilmDownMigratePctThreshold;
	}  
	
	/**
	 * This raw list is null until set and is returned as the same object that was stored.
	 */
	private ArrayList virtualDiskTierParams=null;

	public void setVirtualDiskTierParams(ArrayList virtualDiskTierParams)
	{
		this.virtualDiskTierParams=virtualDiskTierParams;
	}
	
	public ArrayList getVirtualDiskTierParams()
	{
		return this.virtualDiskTierParams;
	}  
	
	/**
	 * These Hashtables default to null and getters return the live table, so a caller that puts
	 * into the result changes what every later getter call sees.
	 */
	private Hashtable tierwiseFreeCapacityMap=null;

	public void setTierwiseFreeCapacityMap(Hashtable tierwiseFreeCapacityMap)
	{
		this.tierwiseFreeCapacityMap=tierwiseFreeCapacityMap;
	}
	
	public Hashtable getTierwiseFreeCapacityMap()
	{
		return this.tierwiseFreeCapacityMap;
	}  
	
	private Hashtable downMigrateTimesInSecs=null;

	public void setDownMigrateTimesInSecs(Hashtable downMigrateTimesInSecs)
	{
		this.downMigrateTimesInSecs=downMigrateTimesInSecs;
	}
	
	public Hashtable getDownMigrateTimesInSecs()
	{
		return this.downMigrateTimesInSecs;
	}  
	
	private Hashtable mappedRemoteContainers=null;

	public void setMappedRemoteContainers(Hashtable mappedRemoteContainers)
	{
		this.mappedRemoteContainers=mappedRemoteContainers;
	}
	
	public Hashtable getMappedRemoteContainers()
	{
		return this.mappedRemoteContainers;
	}  
	
	/**
	 * Hashtable synchronizes its own methods, but the getter and setter here do no locking of
	 * their own, and the field is not volatile.
	 */
	private Hashtable diskHardwareConfig=null;
	
	public void setDiskHardwareConfig(Hashtable diskHardwareConfig)
	{
		this.diskHardwareConfig=diskHardwareConfig;
	}
	
	public Hashtable getDiskHardwareConfig()
	{
		return this.diskHardwareConfig;
	}  
	
	/**
	 * main has an empty body, so running the class does nothing and returns at once.
	 */
	public static void main(String arg[])
	{
		
	}
}
