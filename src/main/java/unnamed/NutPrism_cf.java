/*
 * Reports a single row of four counts: hosts, clusters, storage pools and containers. It reads the
 * cluster, container and storage pool lists inherited from the base class after collectMeasures,
 * and counts hosts from NutanixAHVInfo.vec_Host after a refresh. A failed connection or any
 * exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This Class implements Baseline test for Prism 
 */
class NutPrism_cf extends NutanixClustersBase {
   
   /**
    * acrInfo is read right after super(args), so the base constructor has to have set it, or the
    * constructor throws NullPointerException.
    */
   public NutPrism_cf(String args[]){
           super(args);
           this.setConfigInfoTestFlag(false);
           this.setMeasureCount(4);
           this.reportingName = acrInfo.reportingName;
   }
   
   @Override
   public void computeMeasures(Hashtable pc){
    
    try{
   	 collectMeasures();
   	 if(!isConnected){//connection fails so just return...
   		 System.err.println(new Date()+":"+reportingName+":NutPrism_cf: Connection with nutanix fails hence returning");
   		 configError = true;
		 return;
   	 }
   	 
   	 // Each count stays "0" when its list is null or empty; otherwise it is the list size as text.
   	 String host = "0";//to keep host count
   	 String cluster = "0";//to keep cluster count
   	 String container = "0"; //to keep container count
   	 String storagePool = "0"; // to keep storepool count
   	System.out.println(new Date()+":"+reportingName+":NutPrism_cf: Clusters  is  "+al_cluster);
   	System.out.println(new Date()+":"+reportingName+":NutPrism_cf: Containers  is  "+al_container);
   	System.out.println(new Date()+":"+reportingName+":NutPrism_cf: storagePools is  "+al_storagePool);
   	  
   	if(al_cluster != null && al_cluster.size() > 0){
   		 cluster = "" + al_cluster.size();
   		}
   	if(al_container != null && al_container.size() > 0){
   		container = "" + al_container.size();
   	}
   	if(al_storagePool != null && al_storagePool.size() > 0){
   		storagePool = "" + al_storagePool.size();
   	}
   	
    // The host data is refreshed before vec_Host is read.
    NutanixAHVInfo nhi = new NutanixAHVInfo(acrInfo);
    nhi.updateNutanixAHVInfo(false);
    if(nhi != null){
    	Vector vec_Host  =  nhi.vec_Host; 
    	System.out.println(new Date()+":"+reportingName+":NutPrism_cf: Host is  "+vec_Host);
    	if(vec_Host != null && vec_Host.size() > 0){
    		 host = "" + vec_Host.size();
    	  }
    	}else{
    		System.err.println(new Date()+":"+reportingName+":NutPrism_cf: host is null  ");
    }
    
    // The four columns are, in order, host, cluster, storage pool and container, which matches the
    // measure count of 4.
    ArrayList mlist = new ArrayList();
    mlist.add(host);
    mlist.add(cluster);
    mlist.add(storagePool);
    mlist.add(container);
    System.out.println(new Date()+":"+reportingName+":NutPrism_cf: MeasureList for  component  "+reportingName+"  at "+new Date()+"is  "+mlist+" its size is(9) "+mlist.size());
    addNewMeasure(mlist);//no discovered servers, only one measure list
    }
    catch(Exception e){
   	 System.err.println(new Date()+":"+reportingName+":NutPrism_cf:Exception for nutanix config test... for  component  "+reportingName+"  at "+new Date());
   	 e.printStackTrace();
   	configError = true;
   }
   
   }
}
