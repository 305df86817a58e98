package unnamed;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class VmGetInfoReal {
    private boolean isDebugEnabled = false;

    protected String host = "";

    private boolean isToRefreshDatastore = true;

    public Hashtable ht_HostVmDetails = new Hashtable();

    public Hashtable ht_VmDataStoreDetails = new Hashtable();

    public Hashtable ht_VmDiskSizeDetails = new Hashtable();

    public Hashtable ht_VmSystemDetails = new Hashtable();

    public Hashtable htHostVmRefs = new Hashtable();

    public Hashtable htVCAllVmRefs = new Hashtable();

    public Hashtable htVCAllVmDs = new Hashtable();

    public Hashtable htVCHostsAndVms = new Hashtable();

    public Hashtable ht_htVmDetails = new Hashtable();

    public Hashtable ht_htTempVmDetails = new Hashtable();

    public Hashtable ht_htVmHardwareDetails = new Hashtable();

    public Hashtable ht_htVmSnapShotDetails = new Hashtable();

    public Hashtable htVmNetIDDetails = new Hashtable();

    public Hashtable ht_htVmToolsDetails = new Hashtable();

    public Hashtable htVmNetDetails = new Hashtable();

    // variables for Vm Tracking
    public Hashtable ht_PrevVmRefs = new Hashtable();

    public Hashtable ht_ResourcePoolRefs = new Hashtable();

    public Hashtable ht_PrevVmNames = new Hashtable();

    public Hashtable ht_VmVirtualDiskIds = new Hashtable();

    public Hashtable ht_VmDiskSpace = new Hashtable();

    // static variables

    public static Hashtable ht_lastUpdateHash = new Hashtable();

    public static Hashtable ht_VCDetails = new Hashtable();

    public static Hashtable ht_VCDiskSizeDetails = new Hashtable();

    public static Hashtable ht_VCSystemDetails = new Hashtable();

    public static Hashtable ht_VCDataStoreDetails = new Hashtable();

    public static Hashtable ht_htHostVmRefs = new Hashtable();

    public static Hashtable ht_htVCAllVmRefs = new Hashtable();

    public static Hashtable ht_htVCAllVmDs = new Hashtable();

    public static Hashtable ht_htVCHostsAndVms = new Hashtable();

    public static Hashtable ht_htVcDetails = new Hashtable();

    public static Hashtable ht_htTempVcDetails = new Hashtable();

    public static Hashtable ht_htVcHardwareDetails = new Hashtable();

    public static Hashtable ht_htVcSnapShotDetails = new Hashtable();

    public static Hashtable htAllVmNetIDDetails = new Hashtable();

    public static Hashtable ht_htVcToolsDetails = new Hashtable();

    public static Hashtable htAllVmNetDetails = new Hashtable();

    // variables for Vm Tracking
    public static Hashtable ht_PrevVmRefsHash = new Hashtable();

    public static Hashtable ht_ResourcePoolRefsHash = new Hashtable();

    public static Hashtable ht_PrevVmNamesHash = new Hashtable();

    public static Hashtable ht_VmVirtualDiskIdsHash = new Hashtable();

    public static Hashtable ht_VCVmDiskSpace = new Hashtable();

    URL up;
  
    private ESX3iInfo  esx;
    
    public static ArrayList processingVCs=new ArrayList();
    
    public long lastRunTime=System.currentTimeMillis();
    /**
     * Runs one collection pass for this host and, on success, publishes every per-instance table
     * into the matching static table under key index. Returns true only when the connection
     * finished within the timeout and reported success. Every path, including an exception,
     * removes index from processingVCs when index is non-empty, so that entry never stays behind
     * after a pass.
     */
    private boolean performAction(  Vector cachedVector, String index) {
    	// Stamped at the start of each pass, so lastRunTime reflects when this pass began.
    	lastRunTime=System.currentTimeMillis();
        try {

			 VmGetInfoConnectionThread getConnection = new VmGetInfoConnectionThread(this);
            // connected only says the wait ended in time. done and status on getConnection are
            // checked separately below, because a pass can return without finishing or finish with
            // a failure.
            boolean connected = checkForTimeout(getConnection);

            // Called before the outcome is known, so the datastore run time is updated on failed
            // and timed-out passes too.
            if (isToRefreshDatastore)
                RefreshDataStore.updateLastTestRuntime(up);

            long currentSysTime = System.currentTimeMillis();
           
            // The last-update time is recorded for index whatever the outcome below, including
            // timeout and failure. A null or empty index records nothing here and publishes
            // nothing later.
            if (index != null && index.length() > 0) 
            	ht_lastUpdateHash.put(index, new Long(currentSysTime));
            
            
            if (connected) {

                if (getConnection.done) 
                {
                    if (getConnection.status) 
                    {

                        // Both branches do the same publishing. Only the lock differs, and it is
                        // taken on cachedVector only when one is given. Keep the two lists of puts
                        // identical when adding a table.
                        if (cachedVector != null) 
                        {
                            synchronized (cachedVector) 
                            {
                                // The static tables keep the same Hashtable objects held by this
                                // instance's fields, not copies. Later changes to these fields'
                                // contents are visible through the static tables.
                                if (index != null && index.length() > 0) 
                                {                                		
                                    // The null checks matter because these fields are public and
                                    // can be reassigned. Hashtable.put throws NullPointerException
                                    // on a null value, which would abort the remaining puts and
                                    // fall into the catch.
                                    if (ht_HostVmDetails != null) 
                                    	ht_VCDetails.put(index, ht_HostVmDetails);
                                    
                                    if (ht_VmDiskSizeDetails != null) 
                                    	ht_VCDiskSizeDetails.put(index, ht_VmDiskSizeDetails);
                                    
                                    if (ht_VmSystemDetails != null) 
                                    	ht_VCSystemDetails.put(index, ht_VmSystemDetails);
                                    
                                    if (ht_VmDataStoreDetails != null) 
                                    	ht_VCDataStoreDetails.put(index, ht_VmDataStoreDetails);                                    

                                    if (htHostVmRefs != null) 
                                    	ht_htHostVmRefs.put(index, htHostVmRefs);
                                    
                                    if (htVCAllVmRefs != null) 
                                    	ht_htVCAllVmRefs.put(index, htVCAllVmRefs);
                                    
                                    if (htVCAllVmDs != null) 
                                    	ht_htVCAllVmDs.put(index, htVCAllVmDs);
                                    
                                    if (htVCHostsAndVms != null) 
                                    	ht_htVCHostsAndVms.put(index, htVCHostsAndVms);
                                    
                                    if (ht_htVmDetails != null) 
                                    	ht_htVcDetails.put(index, ht_htVmDetails);
                                    
                                    if (ht_htTempVmDetails != null) 
                                    	ht_htTempVcDetails.put(index, ht_htTempVmDetails);
                                    
                                    if (ht_htVmHardwareDetails != null) 
                                    	ht_htVcHardwareDetails.put(index,
                                                ht_htVmHardwareDetails);
                                    
                                    if (ht_htVmSnapShotDetails != null) 
                                    	ht_htVcSnapShotDetails.put(index,
                                                ht_htVmSnapShotDetails);
                                    
                                    if (htVmNetIDDetails != null) 
                                    	htAllVmNetIDDetails.put(index, htVmNetIDDetails);
                                    
                                    if (ht_htVmToolsDetails != null) 
                                    	ht_htVcToolsDetails.put(index,ht_htVmToolsDetails);
                                    
                                    if (htVmNetDetails != null) 
                                    	htAllVmNetDetails.put(index, htVmNetDetails);
                                    
                                    if (ht_PrevVmRefs != null) 
                                    	ht_PrevVmRefsHash.put(index, ht_PrevVmRefs);
                                    
                                    if (ht_ResourcePoolRefs != null) 
                                    	ht_ResourcePoolRefsHash.put(index, ht_ResourcePoolRefs);
                                    
                                    if (ht_PrevVmNames != null) 
                                    	ht_PrevVmNamesHash.put(index, ht_PrevVmNames);
                                    
                                    if (ht_VmVirtualDiskIds != null) 
                                    	ht_VmVirtualDiskIdsHash.put(index,
                                                ht_VmVirtualDiskIds);
                                    
                                    if (ht_VmDiskSpace != null) 
                                    	ht_VCVmDiskSpace.put(index, ht_VmDiskSpace);
                                    
                                    // Removal comes after all puts, so index stays listed in
                                    // processingVCs until every table for it has been published.
                                    processingVCs.remove(index);
                                    

                                }
                            }
                        } // end if cachedVector
                        else 
                        {                        	
                            if (index != null && index.length() > 0) 
                            {                                
                                if (ht_HostVmDetails != null) 
                                	ht_VCDetails.put(index, ht_HostVmDetails);
                                
                                if (ht_VmDiskSizeDetails != null) 
                                	ht_VCDiskSizeDetails.put(index, ht_VmDiskSizeDetails);
                                
                                if (ht_VmSystemDetails != null) 
                                	ht_VCSystemDetails.put(index, ht_VmSystemDetails);
                                
                                if (ht_VmDataStoreDetails != null) 
                                	ht_VCDataStoreDetails.put(index, ht_VmDataStoreDetails);
                                
                                if (htHostVmRefs != null) 
                                	ht_htHostVmRefs.put(index, htHostVmRefs);
                                
                                if (htVCAllVmRefs != null) 
                                	ht_htVCAllVmRefs.put(index, htVCAllVmRefs);
                                
                                if (htVCAllVmDs != null) 
                                	ht_htVCAllVmDs.put(index, htVCAllVmDs);
                                
                                if (htVCHostsAndVms != null) 
                                	ht_htVCHostsAndVms.put(index, htVCHostsAndVms);
                                
                                if (ht_htVmDetails != null) 
                                	ht_htVcDetails.put(index, ht_htVmDetails);
                                
                                if (ht_htTempVmDetails != null) 
                                	ht_htTempVcDetails.put(index, ht_htTempVmDetails);
                                
                                if (ht_htVmHardwareDetails != null) 
                                	ht_htVcHardwareDetails.put(index, ht_htVmHardwareDetails);
                                
                                if (ht_htVmSnapShotDetails != null) 
                                	ht_htVcSnapShotDetails.put(index, ht_htVmSnapShotDetails);
                                
                                if (htVmNetIDDetails != null) 
                                	htAllVmNetIDDetails.put(index, htVmNetIDDetails);
                                
                                if (ht_htVmToolsDetails != null) 
                                	ht_htVcToolsDetails.put(index,ht_htVmToolsDetails);
                                
                                if (htVmNetDetails != null) 
                                	htAllVmNetDetails.put(index, htVmNetDetails);
                                
                                if (ht_PrevVmRefs != null) 
                                	ht_PrevVmRefsHash.put(index, ht_PrevVmRefs);
                                
                                if (ht_ResourcePoolRefs != null) 
                                	ht_ResourcePoolRefsHash.put(index, ht_ResourcePoolRefs);
                                
                                if (ht_PrevVmNames != null) 
                                	ht_PrevVmNamesHash.put(index, ht_PrevVmNames);
                                
                                if (ht_VmVirtualDiskIds != null) 
                                	ht_VmVirtualDiskIdsHash.put(index,ht_VmVirtualDiskIds);
                                
                                if (ht_VmDiskSpace != null) 
                                	ht_VCVmDiskSpace.put(index, ht_VmDiskSpace);
                                
                                processingVCs.remove(index);                                
                            }
                        } // end else cachedVector

                        // finish() runs on every return path except the exception path below.
                        finish();
                        return true;
                    } // end if getConnection.status
                    else 
                    {
                    	
                    	
                        if (cachedVector != null) 
                        {
                            synchronized (cachedVector) 
                            {
                                if (index != null && index.length() > 0) 
                                {                                	
                                    processingVCs.remove(index);
                                    
                                }
                            }
                        } else {
                           
                            if (index != null && index.length() > 0) {                                
                                processingVCs.remove(index);
                               
                            }
                        }
                    	

                        finish();
                       
                        return false;
                    } // end else if getConnection.status

                } // end if getConnection.done
                else 
                {

                    if (cachedVector != null) 
                    {
                        synchronized (cachedVector) 
                        {

                            if (index != null && index.length() > 0) 
                            {                               
                                processingVCs.remove(index);
                                
                            }
                        }
                    } else {

                        if (index != null && index.length() > 0) {                            
                            processingVCs.remove(index);
                            
                        }
                    }
                	

                    finish();
                   
                    return false;
                } // end else if getConnection.done

            } // end if getConnection
            else 
            {
                // Timeout path: nothing is published. The static tables keep whatever a previous
                // successful pass stored for index.
                System.out.println("[" + this.getClass().getName()
                        + "] Connection timedout with the Esxserver [" + host+ "] ");

                if (cachedVector != null) 
                {
                    synchronized (cachedVector) 
                    {
                        if (index != null && index.length() > 0) 
                        {
                            processingVCs.remove(index);
                            
                        }
                    }
                } else {
                  
                    if (index != null && index.length() > 0) 
                    {
                          
                        processingVCs.remove(index);
                       
                    }
                }
            	
            	
                finish();
               
                return false;
            }
        } catch (Exception exp) 
        {
            // No finish() here, unlike the other failure paths. Only the processingVCs entry is
            // cleared.
            exp.printStackTrace();
            
            if (cachedVector != null) 
            {
                synchronized (cachedVector) 
                {
                    if (index != null && index.length() > 0) 
                    {
                        
                        processingVCs.remove(index);
                        
                    }
                }
            } else {
                
                if (index != null && index.length() > 0) {
                    
                    processingVCs.remove(index);
                    
                }
            }
            
            return false;
        }
    }

    /**
     * Returns the value in table_Noc whose key matches the ESX host, either by name or through one
     * of the host's addresses in the name-to-address map. Returns null for a null or empty
     * table_Noc, when no map can be built, or when nothing matches.
     */
    public Object getList(Hashtable table_Noc) {
        if (table_Noc == null || table_Noc.size() == 0)
            return null;
        
    	// lastRunTime is set to -1 while updateEsxMap runs and restored to the current time after
    	// each call.
    	lastRunTime=System.currentTimeMillis();
        String esxHost = esx.getEsxHostIp();
        String strVirtualCenterIp = esx.getVirtualCenterHostIp();


        Object object = null;

        String index = "";

        if (this.host== null || this.host.length() == 0 || this.host.equalsIgnoreCase("none")) 
            index = strVirtualCenterIp;
         else 
            index = this.host;
        
        if (isDebugEnabled)
        System.out.println(" [VmGetInfoReal] esxHost =" + esxHost + "\tstrVirtualCenterIp =" + 
       		 strVirtualCenterIp + "\tindex ="+ index);
        
        
        boolean isExistEsxHost = false;
        boolean isDSUpdated = false;
        lastRunTime=-1;
        EsxHostMap objEsxHostMap = new EsxHostMap();
        // First lookup uses updateEsxMap(esx, false). A forced update with true is done only when
        // this yields no entries.
        objEsxHostMap.updateEsxMap(esx,false);
        Hashtable map = objEsxHostMap.getNameIpMap(index);

        if (isDebugEnabled)
        System.out.println(index +" [VmGetInfoReal] map ="+ map);
        
        // isDSUpdated records that a forced update already happened in this call. This stops the
        // end of the method from forcing a second one.
        if (map == null || map.size() == 0 ) 
        {            
            objEsxHostMap.updateEsxMap(esx,true);
            isDSUpdated = true;
            map = objEsxHostMap.getNameIpMap(index);
		    lastRunTime=System.currentTimeMillis();

            if (map == null || map.size() == 0) 
                return null;            

        }
	    lastRunTime=System.currentTimeMillis();
	    
        Enumeration enumNocNames = table_Noc.keys();

        while (enumNocNames.hasMoreElements())
        {
            // Non-String keys would throw ClassCastException here. Null keys are skipped, though a
            // Hashtable cannot hold them.
            String nocName = (String) enumNocNames.nextElement();
            if(nocName == null)
            	continue;
            ArrayList alHost = (ArrayList) map.get(nocName);

            // Names absent from the map are skipped, even if the name itself equals esxHost.
            if(alHost == null)
            	continue;
            	
            // A direct name match is tried first. Only when it fails is each address in alHost
            // compared, without regard to case.
            if (nocName.equalsIgnoreCase(esxHost))
                isExistEsxHost = true;           
            

            if (isExistEsxHost == false) {

                for (int i = 0; i < alHost.size(); i++) {

                    String strHostIp = (String) alHost.get(i);

                    if (strHostIp != null && strHostIp.equalsIgnoreCase(esxHost)) {

                        isExistEsxHost = true;

                        break;
                    }
                }
            }
            // The first matching key wins. Hashtable key order is unspecified, so if several keys
            // match, which value is returned is not fixed.
            if(isExistEsxHost)
            {
                object = table_Noc.get(nocName);
                break;
            }
        }
	    lastRunTime=System.currentTimeMillis();
        // No match and no forced update yet: the map is force-refreshed so the next call can see
        // new hosts. This call still returns null.
        if(isExistEsxHost == false && isDSUpdated == false)
        {
            lastRunTime=-1;
            objEsxHostMap.updateEsxMap(esx,true);
		    lastRunTime=System.currentTimeMillis();
	    
        }

       
        return object;
    }

}
