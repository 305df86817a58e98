/*
 * Builds one eight-value configuration row per virtual disk that getVirDiskForAHVHost returns,
 * keyed by the virtual disk id. computeMeasures checks acrInfo, runs collectMeasures, stops unless
 * isConnected is set, and refreshes a NutanixVmInfo. It then fetches the cluster and container
 * lists through NutanixHelper to turn uuids into names. Each field falls back to "-" when it is
 * missing, and every early exit or caught exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Class implements Baseline test for Virtual Disk 
 */

class NutVirDisk_cf extends NutanixAcropolisBase{
    /**
     * Replaced by a new NutanixVmInfo on every computeMeasures call.
     */
    NutanixVmInfo vmInfo = null;
    NutanixClustersBase clusBaseObj = null;
    
    /**
     * The measure count of 8 equals the number of values added to each row.
     */
    public NutVirDisk_cf(String args[]){
        super(args);
           this.setMeasureCount(8);
    }

    @Override
    public void computeMeasures(Hashtable pc){
    	try{
    		// NutanixVmInfo and NutanixHelper are both built from acrInfo, so a null acrInfo ends
    		// the run before the connection is attempted.
    		if(acrInfo == null){
    			System.err.println(new Date()+":"+reportingName+":NutVirDisk_cf: acrinfo is null ... so returning....");
    			configError = true;
    			return;
    		}
    		collectMeasures();
    		if(!isConnected){//connection fails so just return...
           		 System.err.println(new Date()+":"+reportingName+":NutVirDisk_cf: Connection with nutanix fails hence returning...");
           		 configError = true;
        		 return;
           	}
            	//getting vm info object
            vmInfo = new NutanixVmInfo(acrInfo);
            if(vmInfo == null){
            	System.err.println(new Date()+":"+reportingName+":NutVirDisk_cf: vmInfo is null ... so returning ....");
            	configError = true;
    			return;
            }
            // Refreshes the VM data before getVirDiskForAHVHost reads the per-host virtual disk
            // list.
            vmInfo.updateNutanixVmInfo(false);
        	
        	Vector virDisksList = vmInfo.getVirDiskForAHVHost();
        	System.out.println(new Date()+":"+reportingName+":NutVirDisk_cf virtual Disk for host is "+virDisksList);
        	// No virtual disks means no rows, and the run is flagged with configError.
        	if(virDisksList == null || virDisksList.size() == 0){
        		System.err.println(new Date()+":"+reportingName+":NutVirDisk_cf virtual Disk for host is "+virDisksList+" so returning...");
        		configError = true;
    			return;
        	}
        	
        	//getting cluster and container information
        	NutanixHelper nh = new NutanixHelper(acrInfo);
        	// The cluster and container lists are fetched once per run and shared by every disk's
        	// name lookups.
        	ArrayList al_cluster = nh.getClusterInformation();
        	ArrayList al_Container = nh.getContainerInformation();
        	System.out.println(new Date()+" :"+reportingName+" : NutVirDisk_cf al_cluster is "+al_cluster);
        	System.out.println(new Date()+" :"+reportingName+" : NutVirDisk_cf al_Container is "+al_Container);
        	for(int i = 0; i < virDisksList.size(); i++){
        		NutanixExternalServer nes = (NutanixExternalServer)virDisksList.get(i);
        		if(nes != null){
        			String	virDiskId = "-";
        			String	diskAddress = "-";
        			String	diskCapacityInBytes = "-";
        			String	cluster = "-";
        			String	container = "-";
        			String	NutanixNFSFilePath = "-";
        			String	virtualDiskTierParams = "-";
        			String	AttachedVMName = "-";
        			String	AttachedVolumeGroupId = "-";
					// When no id is present the row is keyed by "-", so every such disk is added
					// under that same key.
					if(nes.getVirtualDiskId() != null && !(nes.getVirtualDiskId().equalsIgnoreCase(""))){
						virDiskId = nes.getVirtualDiskId();
					}
					if(nes.getDiskAddress() != null && nes.getDiskAddress().length() > 0){
						diskAddress = nes.getDiskAddress();
					}
					// A value of -5 leaves "-"; otherwise bytes are divided by 1073741824, for
					// example 53687091200 becomes "50 GB".
					if(nes.getDiskCapacityInBytes() != -5){
						String tmpDiskCapacityInBytes = "" + ((nes.getDiskCapacityInBytes())/(1024*1024*1024));
						diskCapacityInBytes = tmpDiskCapacityInBytes + " GB";
					}
					// A uuid that is not found gives a null or empty name, which the next check
					// replaces with "-"; container lookups follow the same pattern.
					String clusterUuid = nes.getClusterUuid();
					if(clusterUuid != null && clusterUuid.length() > 0){
						cluster = nh.getClusterNamebyUuid(al_cluster, clusterUuid);
					}
					if(cluster == null || cluster.length() == 0){
						cluster = "-";
					}
					String containerID = nes.getContainerId();
					if(containerID != null && containerID.length() > 0){
						container = nh.getContainerNamebyUuid(al_Container, containerID);
					}
					if(container == null || container.length() == 0){
						container = "-";
					}
					if(nes.getNutanixNFSFilePath() != null && !(nes.getNutanixNFSFilePath().equalsIgnoreCase(""))){
						NutanixNFSFilePath = nes.getNutanixNFSFilePath();
					}
					ArrayList tmpVirtualDiskTierParams = nes.getVirtualDiskTierParams();
					// The tier parameters are joined with commas, for example ["p1","p2","p3"]
					// becomes "p1,p2,p3"; an empty list keeps "-".
					if(tmpVirtualDiskTierParams != null && tmpVirtualDiskTierParams.size() > 0){
						virtualDiskTierParams = (String)tmpVirtualDiskTierParams.get(0);
						for(int j = 1; j < tmpVirtualDiskTierParams.size(); j++){
							virtualDiskTierParams += "," + tmpVirtualDiskTierParams.get(j);
						}
					}
					if(nes.getAttachedVMName() != null && !(nes.getAttachedVMName().equalsIgnoreCase(""))){
						AttachedVMName = nes.getAttachedVMName();
					}
					if(nes.getAttachedVolumeGroupId() != null && !(nes.getAttachedVolumeGroupId().equalsIgnoreCase(""))){
						AttachedVolumeGroupId = nes.getAttachedVolumeGroupId();
					}					
					// The eight values follow a fixed column order; virDiskId is the row key and
					// is not one of the columns.
					ArrayList arrList = new ArrayList();
					arrList.add(diskAddress);
					arrList.add(diskCapacityInBytes);
					arrList.add(cluster);
					arrList.add(container);
					arrList.add(NutanixNFSFilePath);
					arrList.add(virtualDiskTierParams);
					arrList.add(AttachedVMName);
					arrList.add(AttachedVolumeGroupId);
					
					System.out.println(new Date()+" : "+reportingName+":NutVirDisk_cf:measureList  is "+virDiskId+"(info):"+arrList);
					addNewMeasure(virDiskId, arrList);
        		}
        	}
        	
    	}
    	
    	catch(Exception e){
			// Any exception stops the loop, so later disks get no row, and configError is set.
			System.err.println(new Date()+" : "+reportingName+":NutVirDisk_cf: Exception for virtual disk config test... for  component  "+reportingName+"  at "+new Date());			
			e.printStackTrace();
			 configError = true;
		}
    }
}
