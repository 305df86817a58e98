/*
 * Reports the size and a failure flag for each controller cache over SNMP, two measures per cache.
 * computeMeasures first reads the target's own address from a scalar OID and looks for it among
 * the values of a node address table. If it is found, the target is treated as a manager: every
 * node in that table is polled at its own address, and each cache measure is prefixed with that
 * node's name. Otherwise only the target is polled and cache names are used as they stand. In both
 * paths the cache name column drives the loop, the capacity and flag columns are joined by the
 * same key, and missing values become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/***********************************************************************************
 * Collects the raid controller cache info
 ***********************************************************************************
 */
class LHRaidCtrCacheTest extends EgSnmpGenericTest {
	
	/**
	 * Shared by both branches: once any empty-cache message has been logged, this instance logs no
	 * further such messages.
	 */
	boolean isFirst = true;
	/**
	 * Recomputed on every call, so a target can move between the two branches from one poll to the
	 * next.
	 */
	boolean isManagerNode = false;
	
    /**
     * Two measures per cache, matching the two values added in each branch.
     */
    public LHRaidCtrCacheTest(String[] args) {
        super(args);
        setMeasureCount(2);
        
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
        
              
    }
    
    
    public void computeMeasures(Hashtable performanceMap) {
    String mgrEthNetAddress = null;
    
    try {
    // get the local ethernet address of the targetHost
    	boolean rc = runSnmpCmdForOid(".1.3.6.1.4.1.9804.3.1.1.2.1.31");
    	// A failed request or an empty result ends the pass with no measures and no log entry.
    	if(!rc)
    		return;
    	
    	if(lhs == null || lhs.length < 1)
    	    return;
    		
    	try{
    		// Only the first value is used, as the OID is read as a single scalar. If reading it
    		// throws, the address stays null and the target is handled as an ordinary node.
    		mgrEthNetAddress = rhs[0];
    	}		
    	catch(Exception ex){
    	    ex.printStackTrace();
    	}    
    	
    // check to see if targetHost is a manager login node or not
    	Hashtable  vsMgrNodesIPHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.111.1.2", targetHost);		    	
	    // The table's values are the addresses and its keys are node indexes, so membership is
	    // tested on the values; the same keys index nodeNameHash.
	    Collection valuesColl = vsMgrNodesIPHash.values();

	    isManagerNode = mgrEthNetAddress != null && valuesColl.contains(mgrEthNetAddress);
	    
	// if targetHost is a manager login node then collect the cache info for other nodes.
	    if(isManagerNode){
	       String nodeName = null;
		   // Node names share the index of the address table, which is how each polled address is
		   // matched to its name.
		   Hashtable nodeNameHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2", targetHost);

    // for each node get the cache info of it's storage elements
		   Enumeration enumt = vsMgrNodesIPHash.keys();

		   while(enumt.hasMoreElements()){
			   String index = (String) enumt.nextElement();	        
			   String ipAddr = (String)vsMgrNodesIPHash.get(index);			 
			   nodeName = (String)nodeNameHash.get(index);
			   ipAddr = ipAddr.trim();

			   // Nodes with a blank address are skipped without being polled.
			   if(ipAddr == null || ipAddr.trim().length() == 0)
			       continue;
			   
			   //Based on the ipAddr get the cache related info of storage elements
			   //this code gets executed for a remote node			       
			   Hashtable cntrCacheHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.91.1.2", ipAddr);
               // All three cache tables for a remote node come from that node's own address, and
               // their rows are joined by the key idx.
               Hashtable cntrCapacityHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.91.1.91", ipAddr);
               Hashtable CacheFailedFlgHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.91.1.4", ipAddr);
		        

               // An empty cache table from one node skips only that node; later nodes are still
               // polled this time.
               if(cntrCacheHash == null || cntrCacheHash.size()== 0){
            	   if(isFirst){
            		   logToErrorFile("Error :", "LHRaidCtrCacheTest. error occured in getMeasure for targetHost:", targetHost);
            		   isFirst = false;
            	   }
            	   continue;
               }


	           Enumeration enumt1 = cntrCacheHash.keys();

	    
               while (enumt1.hasMoreElements()) {
            	   String cacheName = "";
            	   String idx = (String) enumt1.nextElement();		            	
            	   cacheName = (String) cntrCacheHash.get(idx);
		            
		            		            
            	   // Capacity and flag are looked up by the key from the name table; a missing row
            	   // or blank value becomes "-5".
            	   String cacheTotalSize = (String) cntrCapacityHash.get(idx);
            	   String cacheFailedFlg = (String) CacheFailedFlgHash.get(idx);	      
                          
                   if (cacheTotalSize == null || cacheTotalSize.trim().length() == 0) {
                                cacheTotalSize = "-5";
                   }
		            
                   if (cacheFailedFlg == null || cacheFailedFlg.trim().length() == 0) {
                               cacheFailedFlg = "-5";
                   } 
                         

                   ArrayList outputList = new ArrayList();			            
                   // The node name prefix gives identically named caches on two nodes distinct
                   // measure names; for example node N1 with cache C0 reports as N1_C0.
                   cacheName = nodeName + "_" + cacheName;               
                   // new Double throws for a non-numeric string, and the outer catch then ends the
                   // whole pass, including the remaining nodes.
                   outputList.add(new Double(cacheTotalSize));
                   outputList.add(new Double(cacheFailedFlg));
                   addNewMeasure(cacheName, outputList);			                             
               
               }// end of while loop for cache		        
 		   }// end of while loop for ipAddr
	    }
	    else{
	    	// Non-manager path: the same three tables are read once, from targetHost itself.
	    	String cacheName = "";

	    	// this code gets executed for a node that is not a manager login node
	    	Hashtable cntrCacheHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.91.1.2", targetHost);
            Hashtable cntrCapacityHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.91.1.91", targetHost);               
            Hashtable CacheFailedFlgHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.91.1.4", targetHost);
            
            // Here an empty table ends the pass, since there is only one host to poll.
            if(cntrCacheHash == null || cntrCacheHash.size()== 0){
         	   if(isFirst){
         		   logToErrorFile("Error :", "LHRaidCtrCacheTest. error occured in getMeasure for targetHost:", targetHost);
         		   isFirst = false;
         	   }
         	   return;
            }


			Enumeration enumt = cntrCacheHash.keys();
			while (enumt.hasMoreElements()) {
			          String index = (String) enumt.nextElement();		            	
			          cacheName = (String) cntrCacheHash.get(index);
				            
			    String cacheTotalSize = (String) cntrCapacityHash.get(index);
			    String cacheFailedFlg = (String) CacheFailedFlgHash.get(index);		
                          
                          if (cacheTotalSize == null
                                                || cacheTotalSize.trim().length() == 0) {
                                        cacheTotalSize = "-5";
                          }
                          if (cacheFailedFlg == null
                                        || cacheFailedFlg.trim().length() == 0) {
                               cacheFailedFlg = "-5";
                          } 
                         

                          ArrayList outputList = new ArrayList();
			                
                          outputList.add(new Double(cacheTotalSize));
                          outputList.add(new Double(cacheFailedFlg));
                          // Without a node prefix, the raw cache name is the measure name.
                          addNewMeasure(cacheName, outputList);			                  
			}// end of while
	    }// end of else
    }
    catch (Exception e) {
    e.printStackTrace();
    }
                         
    	
    }

    /**
     * Like the single-host lookup, but the request goes to host, which lets the manager branch
     * reach other nodes. Keys starting with a dot are skipped, and the result is always a table,
     * empty when the request reports failure.
     */
    public Hashtable getMeasure(String oid, String host) {
        boolean rc = runSnmpCmdForOid(oid, host);
        Hashtable ht = new Hashtable();
        String hostName = "";
        String str = "";

        try {
            if (rc) {
                for (int k = 0; k < lhs.length; k++) {
                	if(!lhs[k].startsWith("."))
                		ht.put(lhs[k], rhs[k]);
                }
            }
        } catch (Exception e) {
        	logToErrorFile("Error :", "LHRaidCtrCacheTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return ht;
    }
}
