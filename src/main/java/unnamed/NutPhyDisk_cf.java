/*
 * Builds one configuration row of 23 text values for each physical disk that getDiskForAHVHost
 * returns, keyed by the disk id. computeMeasures first checks acrInfo, then runs the inherited
 * collectMeasures and stops unless isConnected is set. It then refreshes a NutanixDiskInfo and
 * fetches the cluster and storage pool lists through NutanixHelper so that uuids can be turned
 * into names. Each disk's hardware-config table and getters fill the columns, and "-" stands in
 * for missing values. Every early exit and every caught exception sets configError instead of
 * throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * baseline test for Physical disks on ahv host
 */

class NutPhyDisk_cf extends NutanixAcropolisBase{
    /**
     * Replaced by a new NutanixDiskInfo on each computeMeasures call, so it only holds data from
     * the latest run.
     */
    NutanixDiskInfo diskInfo = null;
    NutanixClustersBase clusBaseObj = null;
    
    /**
     * The measure count of 23 equals the number of values that computeMeasures adds to each row.
     */
    public NutPhyDisk_cf(String args[]){
    	super(args);
        this.setMeasureCount(23);
        this.setConfigInfoTestFlag(true);
    }

    /**
     * The pc table is never read; all input comes from acrInfo and the connection state inherited
     * from the base class.
     */
    @Override
    public void computeMeasures(Hashtable pc){
    	try{
    		// Checked before collectMeasures because both NutanixDiskInfo and NutanixHelper are
    		// built from acrInfo.
    		if(acrInfo == null){
    			System.err.println(new Date()+" :"+reportingName+" :NutPhyDisk_cf: acro info is null ... so returning ....");
    			configError = true;
    			return;
    		}
    		collectMeasures();
    		if(!isConnected){//connection fails so just return...
       		 System.err.println(new Date()+":"+reportingName+":NutPhyDisk_cf: Connection with nutanix fails hence returning");
       		 configError = true;
    		 return;
       		}
            diskInfo = new NutanixDiskInfo(acrInfo);
            if(diskInfo == null){
            	System.err.println(new Date()+" :"+reportingName+" :NutPhyDisk_cf: diskInfo is null ... so returning ....");
            	configError = true;
    			return;
            }
            // Refreshes the disk data before getDiskForAHVHost reads the per-host disk list.
            diskInfo.updateNutanixDiskInfo(false);
            Vector diskDetails = diskInfo.getDiskForAHVHost();
            // No disks means no rows; the run is flagged with configError and returns before any
            // lookups.
            if(diskDetails == null || diskDetails.size() == 0){
            	System.err.println(new Date()+" :"+reportingName+" :NutPhyDisk_cf: diskDetails is null ... so returning ....");
            	configError = true;
    			return;
            }
            // The cluster and storage pool lists are fetched once per run and reused for every
            // disk's uuid-to-name lookup.
            NutanixHelper nh1 = new NutanixHelper(acrInfo);
            ArrayList al_cluster = nh1.getClusterInformation();
            ArrayList al_storagePool = nh1.getStoragePoolInformation();
            for(int i = 0; i < diskDetails.size(); i++){
            	NutanixExternalServer server = (NutanixExternalServer)diskDetails.get(i);
            	//now check for each server specific parameters....
            	if(server != null){
            		// Every column starts as "-" so that a field with no data still gives a row of
            		// fixed width; id starts empty and is replaced from the server.
            		String id = "";
            		String model = "-";
            		String bootDisk = "-";
            		String serialNumber = "-";
            		String underDiagnosis = "-";
            		String currentFirmwareVersion = "-";
            		String onlyBootDisk = "-";
            		String mounted = "-";
            		String canAddAsNewDisk = "-";
            		String canAddAsOldDisk = "-";
            		String targetFirmwareVersion = "-";  
            		String dataMigrated = "-";
            		String diskStatus = "-";
            		String clusterName = "-";
            		String markedForRemoval = "-";
            		String mountPath = "-";
            		String storageTierName = "-";
            		String selfEncryptingDrive = "-";
            		String online = "-";
            		String diskSize = "-";
            		String storagePoolName = "-";
            		String lastServiceVMId = "-";
            		String lastNodeUuid = "-";
            		String location = "-";
            		
            		id = server.getId();
            		// Disks with a null or empty id produce no row at all.
            		if(id != null && !id.equalsIgnoreCase("")){//expected to get id so just processing...
            			// Keeps only the text after the first "::", for example "abc::42" becomes
            			// "42".
            			if(id.indexOf("::") != -1){
            				id = id.substring(id.indexOf("::") + 2);
            			}
            			Hashtable ht_hardwareConfig = server.getDiskHardwareConfig();
            			if(ht_hardwareConfig != null){//now process the harware config table....
            				// Keys are compared without regard to case, and keys not listed below
            				// are ignored.
            				Enumeration enu_key = ht_hardwareConfig.keys();
            				while(enu_key.hasMoreElements()){
            					String key = (String)enu_key.nextElement();
            					if(key == null){
            						continue;
            					}
            					if(key.equalsIgnoreCase("model")){
            						if(ht_hardwareConfig.get(key)!= null){
            							model = (String)ht_hardwareConfig.get("model");
            							
            						}
            					}
            					else if(key.equalsIgnoreCase("bootDisk")){
            						// The Boolean fields have no null check, so a null value
            						// becomes the text "null". A value that is not a Boolean
            						// throws ClassCastException, which the outer catch handles by
            						// ending the whole run.
            						bootDisk = "" + (Boolean)ht_hardwareConfig.get("bootDisk");
            					}
            					else if(key.equalsIgnoreCase("serialNumber")){
            						if(ht_hardwareConfig.get(key) != null){
            							serialNumber = (String)ht_hardwareConfig.get("serialNumber");
            						}
            					}
            					else if(key.equalsIgnoreCase("underDiagnosis")){
                					underDiagnosis = "" + (Boolean)ht_hardwareConfig.get("underDiagnosis");
                				}
            					else if(key.equalsIgnoreCase("currentFirmwareVersion")){
            						if(ht_hardwareConfig.get(key) != null){
            							currentFirmwareVersion = (String)ht_hardwareConfig.get("currentFirmwareVersion");
            						}
            					}
            					else if(key.equalsIgnoreCase("onlyBootDisk")){
                					onlyBootDisk = "" + (Boolean)ht_hardwareConfig.get("onlyBootDisk");
                				}
            					else if(key.equalsIgnoreCase("mounted")){
                					mounted = "" + (Boolean)ht_hardwareConfig.get("mounted");
                				}
            					else if(key.equalsIgnoreCase("canAddAsNewDisk")){
                					canAddAsNewDisk = "" + (Boolean)ht_hardwareConfig.get("canAddAsNewDisk");
                				}
            					else if(key.equalsIgnoreCase("canAddAsOldDisk")){
                					canAddAsOldDisk = "" + (Boolean)ht_hardwareConfig.get("canAddAsOldDisk");
                				}
            					else if(key.equalsIgnoreCase("targetFirmwareVersion")){
            						if(ht_hardwareConfig.get(key) != null){
            							targetFirmwareVersion = (String)ht_hardwareConfig.get("targetFirmwareVersion");
            						}
            					}
            				}
            			}
            			// These getter values are turned into text by string concatenation, so a
            			// null Boolean prints as "null" and not "-".
            			dataMigrated = "" + server.getDataMigrated();
						if(server.getDiskStatus() != null && (!server.getDiskStatus().equalsIgnoreCase(""))){
							diskStatus = server.getDiskStatus();
						}
						String tmp_cluster_uuid = server.getClusterUuid();
						if(tmp_cluster_uuid != null && !tmp_cluster_uuid.equalsIgnoreCase("")){
							// If the uuid is not found, a null or empty name is replaced with "-"
							// just below.
							clusterName = nh1.getClusterNamebyUuid(al_cluster, tmp_cluster_uuid);
						}
						if(clusterName == null || clusterName.equalsIgnoreCase("")){
							clusterName = "-";
						}
						markedForRemoval = "" + server.getMarkedForRemoval();
						if(server.getMountPath() != null && !(server.getMountPath().equalsIgnoreCase(""))){
							mountPath = server.getMountPath();
						}
						if(server.getStorageTierName() != null && !(server.getStorageTierName().equalsIgnoreCase(""))){
							storageTierName = server.getStorageTierName();
						}
						selfEncryptingDrive = "" + server.getSelfEncryptingDrive();
						online = "" + server.getOnline();
						// A value of -5 leaves "-". Any other value is divided by 1073741824, so
						// 1099511627776 bytes shows as "1024 GB".
						if(server.getDiskSize() != -5){
							diskSize = "" + (server.getDiskSize()/(1024*1024*1024)) + " GB";
						}
						String tmp_storage_uuid = server.getStoragePoolUuid();
						if(tmp_storage_uuid != null && !tmp_storage_uuid.equalsIgnoreCase("")){
							storagePoolName = nh1.getStoragePoolNamebyUuid(al_storagePool, tmp_storage_uuid);
						}
						if(storagePoolName == null || storagePoolName.equalsIgnoreCase("")){
							storagePoolName = "-";
						}
						if(server.getLastServiceVMId() != null && !(server.getLastServiceVMId().equalsIgnoreCase(""))){
							lastServiceVMId = server.getLastServiceVMId();
						}
						if(server.getLastNodeUuid() != null && !(server.getLastNodeUuid().equalsIgnoreCase(""))){
							lastNodeUuid = server.getLastNodeUuid();
						}
						// As with diskSize, -5 leaves "-" and any other location is printed as is.
						if(server.getLocation() != -5){
							location = "" + server.getLocation();
						}
						// The 23 values are added in a fixed column order; adding, removing or
						// moving an entry needs the count in the constructor and the column order
						// to change with it.
						ArrayList mlist = new ArrayList();
						mlist.add(serialNumber);
						mlist.add(storageTierName);
						mlist.add(diskStatus);
						mlist.add(online);
						mlist.add(diskSize);
						mlist.add(mountPath);
						mlist.add(location);
						mlist.add(model);
						mlist.add(lastServiceVMId);
						mlist.add(lastNodeUuid);
						mlist.add(clusterName);
						mlist.add(storagePoolName);
						mlist.add(currentFirmwareVersion);
						mlist.add(targetFirmwareVersion);
						mlist.add(bootDisk);
						mlist.add(onlyBootDisk);
						mlist.add(markedForRemoval);
						mlist.add(dataMigrated);
						mlist.add(selfEncryptingDrive);
						mlist.add(underDiagnosis);
						mlist.add(mounted);
						mlist.add(canAddAsNewDisk);
						mlist.add(canAddAsOldDisk);
						addNewMeasure(id, mlist);//now add the discovered server with measure list
            		}
            	}
            }
    	   }
           catch(Exception e){
           // Any exception stops the loop, so later disks get no row, and configError is set.
           System.err.println(new Date()+" :"+reportingName+":NutPhyDisk_cf: exception occured"+e);
           configError = true;
           }
        
    }
    
}
