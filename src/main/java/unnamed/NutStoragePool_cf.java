/*
 * Builds one eight-value configuration row per storage pool, keyed by the pool name. After
 * collectMeasures connects, it walks the inherited storage pool list. For each pool it turns the
 * cluster uuid into a name through NutanixHelper and the inherited cluster list, scales capacities
 * to GB, joins the pool's disk ids and formats the free capacity per tier. A missing acrInfo, a
 * failed connection, an empty pool list or any exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class NutStoragePool_cf extends NutanixClustersBase {
    public NutStoragePool_cf(String args[]){
        super(args);
        this.setConfigInfoTestFlag(true);
        this.setMeasureCount(8);
    }

    @Override
    public void computeMeasures(Hashtable pc){
        
        try{
            // acrInfo is checked first because the NutanixHelper used for name lookups is built
            // from it.
            if(acrInfo == null){
            	System.err.println(new Date()+":"+reportingName+":NutStoragePool_cf: acro info is null ... so returning ....");
            	configError = true;
    			return;
            }
            collectMeasures();
            if(!isConnected){//connection fails so just return...
           	 System.err.println(new Date()+":"+reportingName+":NutStoragePool_cf: Connection with nutanix fails hence returning");
           	configError = true;
        	 return;
           	}
        		System.out.println(new Date()+":"+reportingName+":NutStoragePool_cf: StoragePool output :"+al_storagePool);
        		System.out.println(new Date()+":"+reportingName+":NutStoragePool_cf: cluster output :"+al_cluster);
        		if(al_storagePool != null && al_storagePool.size() > 0){
        			NutanixHelper nh = new NutanixHelper(acrInfo);
        			for(int i = 0; i < al_storagePool.size(); i++){
        				NutanixExternalServer ne = (NutanixExternalServer)al_storagePool.get(i);
        				if(ne != null && ne != null){
        					// The pool name becomes the row key, so two pools with the same name
        					// share one key.
        					String id = ne.getName();
        					String clusterName = "-";
        					String cluster_uuid = ne.getClusterUuid();
        					if(cluster_uuid != null && !cluster_uuid.equalsIgnoreCase("")){//collect the cluster name from cluster uuid and add it to display
        						clusterName = nh.getClusterNamebyUuid(al_cluster, cluster_uuid);
        						
        					}
        					if(clusterName == null || clusterName.equalsIgnoreCase("")){
        						clusterName = "-";
        					}
        					String max_capacity = "-";
        					if(ne.getMaxCapacity() != -5){
        						// A value of -5 leaves "-"; otherwise bytes are divided by
        						// 1073741824, for example 2199023255552 becomes "2048 GB". The
        						// same applies to reserved capacity.
        						max_capacity = "" + (ne.getMaxCapacity()/(1024*1024*1024)) + " GB";
        					}
        					String res_capacity = "-";
        					if(ne.getReservedCapacity() != -5){
        						res_capacity = "" + (ne.getReservedCapacity()/(1024*1024*1024)) + " GB";
        					}
        					String diskCount = "-";
        					String diskName = "-";
        					ArrayList alDisks = ne.getDisks();
        					// diskCount is the number of entries. diskName joins each entry's text
        					// after "::" with commas, so ["a::1","b::2"] gives "1,2".
        					if(alDisks != null && alDisks.size() > 0){
        						diskCount = "" + alDisks.size();
        						diskName = "";
								String tmpDisk = (String)alDisks.get(0);
								String actualDisk = tmpDisk.substring(tmpDisk.indexOf("::") + 2, tmpDisk.length());
								if(actualDisk != null){
									diskName = actualDisk;
								}
        						for(int j = 1; j < alDisks.size(); j++){
        							tmpDisk = (String)alDisks.get(j);
        							actualDisk = tmpDisk.substring(tmpDisk.indexOf("::") + 2, tmpDisk.length());
        							diskName += "," + actualDisk;
        						}
        					}
        					String markedForRemoval = "" + ne.getMarkedForRemoval();
        					String tierFreeCapacity = "-";
        					if(ne.getTierwiseFreeCapacityMap() != null){
        						// For example, a map printed as "{SSD=10, HDD=20}" becomes
        						// "SSD=10, HDD=20".
        						String tmpTF = "" + ne.getTierwiseFreeCapacityMap();
        						// strip the surrounding braces of the map text
        						tierFreeCapacity = tmpTF.substring(1, tmpTF.length() - 1);
        					}
        					String ILM = "-";
        					// The threshold is shown as is unless it is -5, which leaves "-".
        					if(ne.getIlmDownMigratePctThreshold() != -5){
        						ILM = "" + ne.getIlmDownMigratePctThreshold();
        					}
        					
        					// The eight values follow a fixed column order that matches the
        					// measure count set in the constructor.
        					ArrayList mlist = new ArrayList();
        					mlist.add(clusterName);
        					mlist.add(diskCount);
        					mlist.add(diskName);
        					mlist.add(max_capacity);
        					mlist.add(res_capacity);
        					mlist.add(markedForRemoval);
        					mlist.add(tierFreeCapacity);
        					mlist.add(ILM);
              
        					System.out.println(new Date()+" :"+reportingName+":NutStoragePool_cf:Measurelist is "+mlist+" size is(11) "+mlist.size());
        					addNewMeasure(id, mlist);
        				}
        			}
        		}else{
        			// An empty or null pool list produces no rows and is flagged as a
        			// configuration error.
        			System.err.println(new Date()+":"+reportingName+":NutStoragePool_cf: StoragePool output :"+al_storagePool+" so it will return...");
        			configError = true;
        	    	return;
        		}
           }
           catch(Exception e)
           {
        	    // Any exception ends processing of the remaining pools and sets configError.
        	    System.err.println("NutStoragePool_cf: Exception occured");
                e.printStackTrace();
                configError = true;
           }
        
    }
}
