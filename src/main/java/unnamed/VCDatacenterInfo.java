/*
 * Gathers datacenter, folder, folder-path and datastore data from a VirtualCenter through the
 * vim25 API and caches it per VC address in static tables that every instance shares. The public
 * getters call getVCDatastoreInfo with a type code from 1 to 5. That method returns cached data
 * while it is fresh or while another collection for the VC is in flight. Otherwise it marks the VC
 * as busy and either hands the refresh to a VCDatacenterInfoRunner or starts an
 * RpGetInfoConnectionThread and waits for it in checkForTimeout. toSetVCDetails fills the instance
 * tables in a fixed order, using the vcHelper that getEsxConnection creates. lastRunTime is
 * refreshed throughout and sets the timeout deadline.
 */
package unnamed;

import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/*
      It is the class which provides methods to get  information about Data centers, its Details
      Folder ,Folder path.
*/
class VCDatacenterInfo
{
  /**
   * Stays at -5.0 until toSetVCDetails parses the first three characters of the server version,
   * for example "5.5.0" becomes 5.5.
   */
  private float vcVersion = -5.0f;
  protected String host = "";
  protected String userName = "";
  protected String password = "";
  protected boolean isSsl = false;
  protected String strVirtualCenterIp = "";
  protected String strWebPort = "";
  /**
   * How long cached data counts as fresh. The constructor and each getVCDatastoreInfo call
   * recompute it, with a floor of one msecPerMin.
   */
  private long localCacheTime = EgConfigInfo.msecPerMin;
  private static boolean isSslDone = false;
  /**
   * Lock that guards creation of the per-VC sync vectors and the first entries in
   * ht_lastUpdateHash and useRunnerHash. new String makes it a distinct object, so no interned
   * literal shares this monitor.
   */
  public static String vcDCSyncFlag = new String("VCDatacenterInfo"); ;
  private long timeout;
  URL     up;
  Vm25Connection  vc;
  VCHelper vcHelper = null;
  /**
   * The static tables below are keyed by VC address. Each holds the matching instance table from
   * the last published collection, shared by all instances for that VC.
   */
  public static Hashtable ht_lastUpdateHash = new Hashtable(); // Last update time for each VC.
  public static Hashtable Hash_htFolderRefs = new Hashtable ();
  public static Hashtable Hash_htDataCenterRefs = new Hashtable ();
  public static Hashtable Hash_htVCDatacenterDt = new Hashtable ();
  public static Hashtable Hash_htVCFolderPath = new Hashtable ();
  public static Hashtable Hash_htVCDatastoreRefs = new Hashtable ();

  /**
   * Instance tables. toSetVCDetails assigns them, and a cache hit in getVCDatastoreInfo loads them
   * from the static tables.
   */
  public Hashtable  htFolderRefs = null;
  public Hashtable htDataCenterRefs = null;
  public Hashtable htVCDatacenterDt = null;
  public Hashtable htVCFolderPath = null;
  public Hashtable htVCDatastoreRefs = null;
  private static String vcDCSync = new String("dc");
  /**
   * Per-VC Vector used only as a monitor, so collections for different VCs do not block each
   * other.
   */
  private static Hashtable vcDCSyncVecs = new Hashtable(); // Contains the sync vector for each VC.
  /**
   * Heartbeat that the collection loops update as they go. checkForTimeout measures its deadline
   * from this value, so steady updates extend the wait.
   */
  public long lastRunTime = System.currentTimeMillis();
  /**
   * Only contains, add and remove are overridden to be synchronized, and they are the only list
   * methods this class calls.
   */
  public static ArrayList processingVCs = new ArrayList() { // VCs whose data is currently being collected.
    public synchronized boolean contains(Object o) { return super.contains(o); }
    public synchronized boolean add(Object o) { return super.add(o); }
    public synchronized boolean remove(Object o) { return super.remove(o); }
  };
  /**
   * Copied into useRunner on each getVCDatastoreInfo call. The constructor seeds true, and
   * toSetVCDetails stores true after an exception.
   */
  public static Hashtable useRunnerHash = new Hashtable();      // runner flag per VC; this may change based on the condition.
  public boolean useRunner = true;
  /**
   * Cleared at the start of each synchronous collection. Set when its thread reports a failed
   * status or when the result is discarded after a connection timeout.
   */
  public boolean configError = false; // Set when the last collection failed or timed out.


  public VCDatacenterInfo(String vcip, String user, String pswd,
                  boolean ssl, String webPort){

    this.userName = user;
    this.password = pswd;
    this.isSsl = ssl;
    this.strVirtualCenterIp = vcip;
    this.strWebPort= webPort;

   // A null or empty web port is stored as "default".
   if( (this.strWebPort == null) || (this.strWebPort.length() == 0))
   {
     this.strWebPort = "default";
   }

   String hashname = "";

   // Instances without a VC address share the "" entry in the static tables.
   if (vcip != null && vcip.length() > 0) hashname = vcip;

    // set the local VmInfo cache time to 1/3 of the VM period
    // If vc is null (host case) then set cache time as 1/5 of VM period
    lastRunTime = System.currentTimeMillis();

    // Worked example: with CACHE_PERIOD_getVmGuestsInfo at 6, a VC gets 6/3 = 2 msecPerMin and the
    // no-VC case gets 1.2. At 2, the VC value of about 0.67 is raised to one msecPerMin below.
    if (this.strVirtualCenterIp != null && this.strVirtualCenterIp.length() != 0){
      localCacheTime = (long)  ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0) *
		  					    (EgConfigInfo.msecPerMin));
    }
    else{
      localCacheTime = (long)  ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 ) *
 		                          (EgConfigInfo.msecPerMin));
	}

    if (localCacheTime < (EgConfigInfo.msecPerMin))
    {
      localCacheTime = EgConfigInfo.msecPerMin;
    }

		// Seeding under the lock stops two constructors for the same VC from both inserting. A
		// last-update time of 0 makes the first getVCDatastoreInfo call see the cache as stale.
		synchronized (vcDCSyncFlag)
		{
      Long l = (Long) ht_lastUpdateHash.get(hashname);

      if(l == null)
      {
        ht_lastUpdateHash.put(hashname, new Long(0));
        useRunnerHash.put(hashname, new Boolean(true));
      }
    }
  }

  /**
   * Type code 1 returns the folder references table. Like the other getters, it returns a shallow
   * Hashtable clone, so callers can change the key set without touching the cache, but the nested
   * values are shared. It returns null when nothing is available.
   */
  public Hashtable getVCFolderRefs()
  {
     Hashtable ht = getVCDatastoreInfo(1);
     if(ht != null)
       return (Hashtable)ht.clone();
     else
       return null;
  }
  /**
   * Type code 2 returns datacenter IDs mapped to names with their folder path prefix.
   */
  public Hashtable getVCDCRefs()
  {
     Hashtable ht = getVCDatastoreInfo(2);
     if(ht != null)
       return (Hashtable)ht.clone();
     else
       return null;
  }
  /**
   * Type code 3 returns the raw per-datacenter property tables.
   */
  public Hashtable getAllVCDCDetails()
  {
     Hashtable ht = getVCDatastoreInfo(3);
     if(ht != null)
       return (Hashtable)ht.clone();
     else
       return null;
  }
  /**
   * Type code 4 returns full folder paths keyed by folder reference.
   */
  public Hashtable getAllVCFolderPath()
  {
     Hashtable ht = getVCDatastoreInfo(4);
     if(ht != null)
       return (Hashtable)ht.clone();
     else
       return null;
  }
  /**
   * Type code 5 returns the per-datastore property tables.
   */
  public Hashtable getAllVCDatastoreDetails()
  {
     Hashtable ht = getVCDatastoreInfo(5);
     if(ht != null)
       return (Hashtable)ht.clone();
     else
       return null;
  }

   /**
    * Maps dsType 1 to folder refs, 2 to datacenter names, 3 to datacenter details, 4 to folder
    * paths and 5 to datastores. Any other code yields null on every path. With no VC address,
    * nothing is queried and the method returns null at the end.
    */
   public Hashtable getVCDatastoreInfo(
       int dsType )
   {
      // 1 means a new collection is needed. 0 means cached data is served.
      int bExctDone = 0;
      // get the time
      long now = System.currentTimeMillis();

      Object connectionName = null;
      lastRunTime = System.currentTimeMillis();

      String hashname = "";
      if (strVirtualCenterIp != null && strVirtualCenterIp.length() != 0)
      {
        hashname = strVirtualCenterIp;

        // Double-checked creation: a quick unsynchronized lookup, then a recheck under
        // vcDCSyncFlag. Only one Vector is stored per VC, so every caller locks the same object.
        Vector vcDCSyncVec = (Vector)vcDCSyncVecs.get(hashname);

        if(vcDCSyncVec == null)
        {
          synchronized(vcDCSyncFlag)
          {
            vcDCSyncVec = (Vector)vcDCSyncVecs.get(hashname);

            if(vcDCSyncVec == null)
            {
              vcDCSyncVec = new Vector();
              vcDCSyncVecs.put(hashname, vcDCSyncVec );
            }
          }
        }

        // The staleness decision and the busy marking share one per-VC lock, so two callers cannot
        // both start a collection for the same VC.
        synchronized (vcDCSyncVec)
        {
          // While another collection for this VC is running, cached data is served even if it is
          // stale.
          if(processingVCs.contains(hashname))
          {
            bExctDone = 0;
          }
          else
          {
            // If the VC has no shared flag, the instance keeps its current useRunner value.
            Boolean rHash = (Boolean)useRunnerHash.get(hashname);
            if(rHash != null)
             useRunner = rHash.booleanValue();

             // Runner mode allows half the period instead of a third. With a period of 6 that is 3
             // msecPerMin rather than 2.
             if (useRunner) {

                if (this.strVirtualCenterIp != null && this.strVirtualCenterIp.length() != 0){
                  localCacheTime = (long) ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2.0 ) *
                                            (EgConfigInfo.msecPerMin));
                }
                else{
                  localCacheTime = (long) ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 ) *
                                              (EgConfigInfo.msecPerMin));
                }
              } else
              {
                if (this.strVirtualCenterIp != null && this.strVirtualCenterIp.length() != 0){
                  localCacheTime = (long) ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0 ) *
                                            (EgConfigInfo.msecPerMin));
                }
                else{
                  localCacheTime = (long) ((VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 ) *
                                              (EgConfigInfo.msecPerMin));
                }
              }
            if (localCacheTime < (EgConfigInfo.msecPerMin))
            {
                localCacheTime = EgConfigInfo.msecPerMin;
            }

            // A missing timestamp counts as 0, which makes the cache stale.
            Long l = (Long) ht_lastUpdateHash.get(hashname);
            long lastUpdateTime = 0;

            if(l == null)
              lastUpdateTime = 0;
            else
              lastUpdateTime = l.longValue();

            long timePass = (System.currentTimeMillis() - lastUpdateTime);
            // The comparison is strict. With localCacheTime 120000 and the last update at 1000000,
            // a call at 1120000 gives timePass 120000 and still uses the cache.
            if( timePass > localCacheTime)
            {
              bExctDone = 1;
            }else
            {
              bExctDone = 0;
            }
          }

          // The cached tables are also loaded into the instance fields. If the VC was never
          // collected, the result is null.
          if(bExctDone == 0)
          {
            htFolderRefs = (Hashtable)Hash_htFolderRefs.get(hashname);
            htDataCenterRefs = (Hashtable)Hash_htDataCenterRefs.get(hashname);
            htVCDatacenterDt = (Hashtable)Hash_htVCDatacenterDt.get(hashname);
            htVCFolderPath = (Hashtable)Hash_htVCFolderPath.get(hashname);
            htVCDatastoreRefs = (Hashtable)Hash_htVCDatastoreRefs.get(hashname);

            Hashtable qdata = null;
            if(dsType == 1)
            {
              qdata = htFolderRefs;
            }
            else if(dsType == 2)
            {
              qdata = htDataCenterRefs;
            }
            else if(dsType == 3)
            {
              qdata = htVCDatacenterDt;
            }
            else if(dsType == 4)
            {
              qdata = htVCFolderPath;
            }
            else if(dsType == 5)
            {
              qdata = htVCDatastoreRefs;
            }

            return qdata;
          }

          // The VC is marked busy before the lock is released. Every synchronous exit below
          // removes the mark again, but the runner path leaves it set.
          if(!processingVCs.contains(hashname))
             processingVCs.add(hashname);
        }  // end of synchronized


        lastRunTime = System.currentTimeMillis();

       boolean bTimeOut = useRunner;
       configError = false;

       // The runner can only be used once data for this VC has been cached.
       boolean bHaveRdesc = true;
       // The runner path needs a folder cache to return. So the first collection for a VC is
       // synchronous even in runner mode.
       if(bTimeOut && !Hash_htFolderRefs.containsKey(hashname))
       {
         bHaveRdesc = false;
       }

       // The cached tables are read before the runner is built and are returned at once. No wait
       // follows the runner's construction.
       if(bTimeOut && bHaveRdesc)
       {
          // Refresh in the background through the runner and return the cached data meanwhile.
          Hashtable ht_htFolderRefs = (Hashtable)Hash_htFolderRefs.get(hashname);
          Hashtable ht_htDataCenterRefs = (Hashtable)Hash_htDataCenterRefs.get(hashname);
          Hashtable ht_htVCDatacenterDt = (Hashtable)Hash_htVCDatacenterDt.get(hashname);
          Hashtable ht_htVCFolderPath = (Hashtable)Hash_htVCFolderPath.get(hashname);
          Hashtable ht_htVCDatastoreRefs = (Hashtable)Hash_htVCDatastoreRefs.get(hashname);

          // The runner gets the per-VC monitor, the VC name and this instance.
          new VCDatacenterInfoRunner(vcDCSyncVec, hashname, this);

          Hashtable qdata = null;
          if(dsType == 1)
          {
            qdata = ht_htFolderRefs;
          }
          else if(dsType == 2)
          {
            qdata = ht_htDataCenterRefs;
          }
          else if(dsType == 3)
          {
            qdata = ht_htVCDatacenterDt;
          }
          else if(dsType == 4)
          {
            qdata = ht_htVCFolderPath;
          }
          else if(dsType == 5)
          {
            qdata = ht_htVCDatastoreRefs;
          }
          return qdata;
       }

       // Collect the data synchronously and wait for it with a timeout.
       try
       {
                 // The thread gets this instance, and checkForTimeout polls its done flag.
                 RpGetInfoConnectionThread vcDCInfo  =
                     new RpGetInfoConnectionThread(this);
                 // Check for timeout.

                 boolean bVC = checkForTimeout(vcDCInfo);
                 long now2 = System.currentTimeMillis();
                 // The timestamp is updated whatever the outcome. A failed or timed-out attempt
                 // still delays the next collection until localCacheTime has passed.
                 ht_lastUpdateHash.put(hashname, new Long(now2));
                 boolean getData = false;

                 Hashtable ht_htDataCenterRefs1 = (Hashtable)Hash_htDataCenterRefs.get(hashname);

                 // If the VC already has cached datacenters and the connection is flagged
                 // isAnyTimeout, the new result is discarded and null is returned. The cache stays
                 // as it was.
                 if(ht_htDataCenterRefs1 != null && ht_htDataCenterRefs1.size() > 0
                    && vc != null && vc.isAnyTimeout)
                 {
                   getData = true;
                   configError = true;
                 } else if(!vcDCInfo.status)
                 {
                   configError = true;
                 }

                // Results are published only when the thread finished within the timeout, was not
                // discarded and reported success.
                if(bVC == true && getData == false)
                {
                  if(vcDCInfo.done)
                  {
                    if(vcDCInfo.status)
                    {
                      if( vcDCSyncVec != null)
                      {
                         // Publishing under the per-VC lock keeps the cache readers in the locked
                         // section above from seeing a half-updated set.
                         synchronized (vcDCSyncVec)
                         {
                            // A table that came back null keeps its old cached value. A partly
                            // failed collection can therefore leave new and old tables side by
                            // side.
                            if(htFolderRefs != null)
                               Hash_htFolderRefs.put(hashname, htFolderRefs);
                            if(htDataCenterRefs != null)
                               Hash_htDataCenterRefs.put(hashname, htDataCenterRefs);
                            if(htVCDatacenterDt != null)
                               Hash_htVCDatacenterDt.put(hashname, htVCDatacenterDt);
                            if(htVCFolderPath != null)
                               Hash_htVCFolderPath.put(hashname, htVCFolderPath);
                            if(htVCDatastoreRefs != null)
                               Hash_htVCDatastoreRefs.put(hashname, htVCDatastoreRefs);
                            processingVCs.remove(hashname);
                         }
                      } else
                      {
                       if(htFolderRefs != null)
                        Hash_htFolderRefs.put(hashname, htFolderRefs);
                       if(htDataCenterRefs != null)
                        Hash_htDataCenterRefs.put(hashname, htDataCenterRefs);
                       if(htVCDatacenterDt != null)
                        Hash_htVCDatacenterDt.put(hashname, htVCDatacenterDt);
                       if(htVCFolderPath != null)
                        Hash_htVCFolderPath.put(hashname, htVCFolderPath);
                       if(htVCDatastoreRefs != null)
                        Hash_htVCDatastoreRefs.put(hashname, htVCDatastoreRefs);
                        processingVCs.remove(hashname);
                      }

                      // The helper is dropped after every synchronous attempt, so a new
                      // getEsxConnection is needed before the next query.
                      vcHelper = null;

                      // Returns the instance table itself. The public getters take the clone.
                      Hashtable qdata = null;
                      if(dsType == 1)
                      {
                        qdata = htFolderRefs;
                      }
                      else if(dsType == 2)
                      {
                        qdata = htDataCenterRefs;
                      }
                      else if(dsType == 3)
                      {
                        qdata = htVCDatacenterDt;
                      }
                      else if(dsType == 4)
                      {
                        qdata = htVCFolderPath;
                      }
                      else if(dsType == 5)
                      {
                        qdata = htVCDatastoreRefs;
                      }
                      return qdata;
                    }
                    else
                    {
                      // The thread finished with a failed status. The busy mark is cleared and the
                      // cache is left as it was.
                      if( vcDCSyncVec != null)
                      {
                         synchronized (vcDCSyncVec)
                         {
                          if((hashname != null) && (hashname.length() > 0))
                            processingVCs.remove(hashname);
                         }
                      } else
                      {
                         if((hashname != null) && (hashname.length() > 0))
                          processingVCs.remove(hashname);
                      }

                      vcHelper = null;
                      return null;
                    }
                  }
                  else
                  {
                    // The thread was not done when checkForTimeout returned true. The busy mark is
                    // cleared and null returned.
                    if( vcDCSyncVec != null)
                    {
                      synchronized (vcDCSyncVec)
                      {
                        if((hashname != null) && (hashname.length() > 0))
                          processingVCs.remove(hashname);
                       }
                     } else
                     {
                        if((hashname != null) && (hashname.length() > 0))
                          processingVCs.remove(hashname);
                     }

                     vcHelper = null;
                     return null;
                  }
                }
                else
                {
                  // Reached on a timeout or a discarded result.
                  if( vcDCSyncVec != null)
                  {
                     synchronized (vcDCSyncVec)
                     {
                      if((hashname != null) && (hashname.length() > 0))
                        processingVCs.remove(hashname);
                     }
                   } else
                   {
                      if((hashname != null) && (hashname.length() > 0))
                        processingVCs.remove(hashname);
                   }

                   vcHelper = null;
                   return null;
                }
       }catch(Exception e)
       {
         // Any exception still clears the busy mark, so later calls for this VC can collect again.
         if( vcDCSyncVec != null)
         {
           synchronized (vcDCSyncVec)
           {
             if((hashname != null) && (hashname.length() > 0))
               processingVCs.remove(hashname);
           }
         } else
         {
            if((hashname != null) && (hashname.length() > 0))
               processingVCs.remove(hashname);
         }

         vcHelper = null;
         return null;
       }

     }

     return null;
   }



  /**
   * Order matters here. Datacenter details come first. Folder references must be set before
   * getDataCenterDetails, which reads htFolderRefs and sets htVCFolderPath as a side effect.
   * Datastores come last, built from each datacenter's datastore list. Any exception switches the
   * VC to runner mode.
   */
  public void toSetVCDetails()
  {
       lastRunTime = System.currentTimeMillis();
       String hashname = "";
       if(this.strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
         hashname = this.strVirtualCenterIp;

       try {

       long now1 = System.currentTimeMillis();
       String version = "";
       if (vcHelper != null)
           version = vcHelper.getVersion();

       if( version != null && version.length() > 0)
       {
           // Only the parse is guarded. A version shorter than three characters throws here, which
           // reaches the outer catch, skips the table build and turns runner mode on.
           String vs = version.substring(0, 3);
           try {
                // A parse failure keeps the previous vcVersion.
                vcVersion = Float.parseFloat(vs.trim());
           }catch(Exception e){}
       }

       Hashtable ht_VCDCDetails = getAllDataCenterDetails();
       System.out.println("[VCDatacenterInfo]  ht_VCDCDetails = " +ht_VCDCDetails);
       htVCDatacenterDt = new Hashtable();
       htFolderRefs = new Hashtable();
       htDataCenterRefs = new Hashtable();
       htVCDatastoreRefs = new Hashtable();
       
       // A step that returns null leaves its field null. getVCDatastoreInfo then keeps the older
       // cached table for that type.
       htVCDatacenterDt = ht_VCDCDetails;
       htFolderRefs = getFolderDetails();
       htDataCenterRefs = getDataCenterDetails(ht_VCDCDetails);
       htVCDatastoreRefs = getAllDatastoreDetails(ht_VCDCDetails);
       long now2 = System.currentTimeMillis();
       System.err.println(hashname+" VCDatacenterInfo  toSetVCDetails takes "+(now2 -now1));

       } catch(Exception e)
       {
          e.printStackTrace();
          useRunner = true;
          useRunnerHash.put(hashname, new Boolean(useRunner));
       }

  }
  /**
   * Queries every Datacenter object and maps each reference to a table. "name" maps to a String,
   * and every other property maps to an ArrayList of its non-null values. Returns null if vcHelper
   * is null, nothing comes back, or an exception occurs.
   */
  public Hashtable getAllDataCenterDetails()
  {
    try {
      Hashtable ht_htDCDetails =  new Hashtable();
      String sProperties[] = {"name", "datastore", "hostFolder",
                              "network", "vmFolder", "parent"};

      ObjectContent[] ocary1 = null;
      String subeName1 = "Datacenter";
      if(vcHelper != null)
        ocary1 = vcHelper.getObjectContent(subeName1, sProperties);

      if(ocary1 == null || ocary1.length == 0)
      {
        System.out.println(" [VCDatacenterInfo] getAllDataCenterDetails  ocary is null so return");
        return null;
      }

         String pName1 = null;
         for(int  j1 =0; j1 < ocary1.length; j1++)
         {
          lastRunTime = System.currentTimeMillis();
          List ptys = ocary1[j1].getPropSet();
          ManagedObjectReference obj1 = ocary1[j1].getObj();
          int count1 = ptys.size();
          String strName = null;
          ArrayList arrLi1 = new ArrayList();
          Hashtable ht_cval = new Hashtable();

          for(int i1 = 0; i1 < count1; i1++)
          {
            lastRunTime = System.currentTimeMillis();
            // The name is kept apart so it is stored as a plain String, not a list.
            if( ((DynamicProperty)ptys.get(i1)).getName().equals("name"))
            {
               pName1 = ((DynamicProperty)ptys.get(i1)).getName();
               strName  = (String)(((DynamicProperty)ptys.get(i1)).getVal());
            }
            else
            {
               pName1 = ((DynamicProperty)ptys.get(i1)).getName();

               arrLi1 = (ArrayList)ht_cval.get(pName1);
               if(arrLi1 == null)
               {
                  arrLi1 = new ArrayList();
               }

               Object val = ((DynamicProperty)ptys.get(i1)).getVal();
               // Null-valued properties are left out entirely, so readers must handle missing keys
               // such as "parent" or "datastore".
               if(val != null)
               {
                 arrLi1.add(val);
                 ht_cval.put(pName1, arrLi1);
               }
            }
          }

          // Datacenters without a name are dropped from the result.
          if(strName == null || strName.length() == 0) { continue; }

          ht_cval.put("name", strName);
          ht_htDCDetails.put(obj1, ht_cval);
       }
      lastRunTime = System.currentTimeMillis();
	  return ht_htDCDetails;
	  } catch(Exception e)
      {
        System.out.println("Exception occured in VCDatacenterInfo while collecting VC Datacenter details");
        e.printStackTrace();
        return null;
      }
   }

  /**
   * First builds the full path of every folder in htFolderRefs. Then it maps each datacenter's ID
   * string to its name, prefixed by its parent's path and "->". Example: a parent path "Prod\East"
   * and the name DC1 give "Prod\East->DC1". A parent named "Datacenters" gives just "DC1".
   */
  public Hashtable getDataCenterDetails(Hashtable ht_VCDCDetails)
  {
	  try {

	  // If htFolderRefs is null or empty, no paths are built and each parent name is fetched
	  // through vcHelper instead.
	  if (ht_VCDCDetails == null) return null;
	  ArrayList arl_parent = null;
	  Hashtable ht_FolderUpdate = new Hashtable();

	  if (htFolderRefs != null && htFolderRefs.size() > 0)
	  {
		Enumeration enumeration = htFolderRefs.keys();

		while (enumeration.hasMoreElements()) {
                    ManagedObjectReference folderRef = (ManagedObjectReference) enumeration.nextElement();
                    if (folderRef == null) {
                        continue;
                    }

			Hashtable modDetails = (Hashtable)(htFolderRefs.get(folderRef));
			if (modDetails == null || modDetails.size() == 0) continue;
			String folderName = (String)(modDetails.get("name"));
			if (folderName == null) continue;
			ht_FolderUpdate.put(folderRef, getFolderFullName(folderRef, folderName));
		 }
		}

       // This shallow copy is where htVCFolderPath gets set.
       htVCFolderPath = (Hashtable)ht_FolderUpdate.clone();


       Hashtable ht_htDCDetails =  new Hashtable();

       Enumeration enumr2 = ht_VCDCDetails.keys();
       while( enumr2.hasMoreElements())
       {
         lastRunTime = System.currentTimeMillis();
         ManagedObjectReference objKey1 = (ManagedObjectReference)enumr2.nextElement();
         Hashtable ht_cval = (Hashtable)ht_VCDCDetails.get(objKey1);

         if(ht_cval == null || ht_cval.size() == 0)
            continue;

         String strValue = null;
         String strName = (String)(ht_cval.get("name"));
         if(strName == null || strName.length() == 0)
             continue;
         // Only the first element of the parent list is used.
         arl_parent = (ArrayList)ht_cval.get("parent");

         if(arl_parent != null && arl_parent.size() > 0)
         {
          lastRunTime = System.currentTimeMillis();
          ManagedObjectReference objval = (ManagedObjectReference)arl_parent.get(0);
          if(objval != null)
          {
            if (ht_FolderUpdate != null && ht_FolderUpdate.containsKey(objval)) {
                strValue = (String)ht_FolderUpdate.get(objval);
            } else {
                // A parent outside the folder table costs one extra property lookup per
                // datacenter.
                strValue = (String)(vcHelper.getDynamicProperty(objval,"name"));
            }
          }
        }

        // Root-level container names are matched case-insensitively and never used as a prefix.
        if( strValue != null && strValue.length() > 0 &&
            !strValue.equalsIgnoreCase("host") && !strValue.equalsIgnoreCase("Datacenters")
            && !strValue.equalsIgnoreCase("Discovered Virtual Machine"))
        {
          strName = strValue + "->" + strName;
        }
	   // Unlike the other tables, the key here is the reference's value string, not the reference
	   // itself.
	   ht_htDCDetails.put(objKey1.getValue(), strName);
     }

     lastRunTime = System.currentTimeMillis();
  	 return ht_htDCDetails;

	  }catch(Exception e)
      {
        System.out.println("Exception occured in VCDatacenterInfo while collecting Datacenter details");
        e.printStackTrace();
        return null;
      }

  }

  /**
   * Gathers the datastore references from each datacenter's "datastore" property and removes
   * duplicates through a HashSet, which drops their order. It then fetches summary, info, vm and
   * host in one query. Returns null when ht_VCDCDetails is null or the query yields nothing.
   */
  public Hashtable getAllDatastoreDetails(Hashtable ht_VCDCDetails)
  {
      System.out.println(" [VCDatacenterInfo] getAllDatastoreDetails starts at " +new Date());
      if (ht_VCDCDetails == null) return null;
      Hashtable ht_AllVCDatastoreDetails =  new Hashtable();
      List morVal = new ArrayList();
      Enumeration enumr2 = ht_VCDCDetails.keys();
      while( enumr2.hasMoreElements()) {
          lastRunTime = System.currentTimeMillis();
          ManagedObjectReference objKey1 = (ManagedObjectReference) enumr2.nextElement();
          Hashtable ht_cval = (Hashtable) ht_VCDCDetails.get(objKey1);
          if (ht_cval == null || ht_cval.size() == 0) {
              continue;
          }
          ArrayList dtStore = (ArrayList) ht_cval.get("datastore");
          if (dtStore != null && dtStore.size() > 0) {
              lastRunTime = System.currentTimeMillis();
              // getAllDataCenterDetails stores the datastore property as one
              // ArrayOfManagedObjectReference in the first list slot.
              ArrayOfManagedObjectReference objValAry = (ArrayOfManagedObjectReference) dtStore.get(0);
              if (objValAry != null) {
                  List objValLi = objValAry.getManagedObjectReference();
                  if (objValLi != null) {
                      morVal.addAll(objValLi);
                  }
              }
          }
      }

      if (morVal != null) {
          HashSet hs = new HashSet(morVal);
          morVal = new ArrayList(hs);
          System.out.println(" [VCDatacenterInfo] getAllDatastoreDetails morVal =" + morVal);
      }

      ObjectContent[] ocary2 = null;
      if (morVal != null && vcHelper != null) {
          String subeName2 = "Datastore";
          String sProperties2[] = {"summary", "info", "vm", "host"};
          ocary2 = vcHelper.getObjectContentForSpecifiedMorefs(subeName2, (ManagedObjectReference[])
                  morVal.toArray(new ManagedObjectReference[morVal.size()]), sProperties2);
      }
      if (ocary2 != null && ocary2.length != 0) {
          String pName;
          for (int j = 0; j < ocary2.length; j++) {
              lastRunTime = System.currentTimeMillis();
              List ptys = ocary2[j].getPropSet();
              ManagedObjectReference obj = ocary2[j].getObj();
              int count = ptys.size();
              ArrayList arrLi = new ArrayList();
              Hashtable ht_cval1 = new Hashtable();
              for (int i = 0; i < count; i++) {
                  lastRunTime = System.currentTimeMillis();
                  // Properties are grouped the same way as in getAllDataCenterDetails, and null
                  // values are left out.
                  pName = ((DynamicProperty) ptys.get(i)).getName();
                  arrLi = (ArrayList) ht_cval1.get(pName);
                  if (arrLi == null) {
                      arrLi = new ArrayList();
                  }
                  Object val = ((DynamicProperty) ptys.get(i)).getVal();
                  if (val != null) {
                      arrLi.add(val);
                      ht_cval1.put(pName, arrLi);
                  }
              }
              ht_AllVCDatastoreDetails.put(obj, ht_cval1);
          }
          System.out.println(" [VCDatacenterInfo] ht_AllDatastoreRefs =" + ht_AllVCDatastoreDetails);
          System.out.println(" [VCDatacenterInfo] getAllDatastoreDetails ends at " + new Date());
          return ht_AllVCDatastoreDetails;
      } else {
          System.out.println(" [VCDatacenterInfo] getAllDatastoreDetails ocary =" + ocary2);
          return null;
      }
   }

  /**
   * Works upward by recursion. It scans htFolderRefs for a folder whose "Folder" children include
   * folderName, prepends that parent's trimmed name with a backslash, then recurses on the parent.
   * Example: East inside Prod inside Datacenters gives "Prod\East". Each level scans the whole
   * table.
   */
  public String getFolderFullName(ManagedObjectReference folderName, String strName)
  {
    String svalue = strName;

    if (htFolderRefs != null && htFolderRefs.size() > 0)
	  {
		Enumeration enumeration = htFolderRefs.keys();
		while (enumeration.hasMoreElements())
		{
            ManagedObjectReference modName = (ManagedObjectReference) enumeration.nextElement();
            if (modName == null) {
                continue;
            }
            if (!(modName).equals(folderName))
            {
              Hashtable modDetails = (Hashtable)(htFolderRefs.get(modName));
              if (modDetails == null)
                continue;
               String moduName = (String)(modDetails.get("name"));
               if (moduName == null)
                  continue;
               moduName = moduName.trim();
              // This is the type-grouped child table that getFolderDetails builds.
              Hashtable htChild = (Hashtable)(modDetails.get("childEntity"));
              if (htChild == null || htChild.size() == 0)
                continue;

             Enumeration enux = htChild.keys();
             boolean bRet = false;
             while (enux.hasMoreElements())
             {
              String strName2 = (String)enux.nextElement();
              // Only children of type Folder are searched. Datacenter parents are resolved in
              // getDataCenterDetails.
              if (!(strName2.equalsIgnoreCase("Folder")))
                continue;

              Vector vchild1 = (Vector)(htChild.get(strName2));
              if (vchild1 == null || vchild1.size() == 0)
                 continue;

              for (int j  = 0; j < vchild1.size(); j++)
              {
                  ManagedObjectReference tragt = (ManagedObjectReference)vchild1.get(j);
                  if(tragt == null)
                     continue;

                  if (tragt.equals(folderName))
                  {
                    // Root container names are not prepended, but the recursion still continues
                    // through them.
                    if ((moduName.equalsIgnoreCase("host")) || (moduName.equalsIgnoreCase("Datacenters"))
                        || (moduName.equalsIgnoreCase("Discovered Virtual Machine")))
                    {
                    }
                    else
                    {
                      svalue = moduName + "\\" + svalue;
                    }

                    // Stops when no folder lists modName as a child, which ends the climb at the
                    // top folder.
                    svalue = getFolderFullName(modName, svalue);
                    bRet = true;
                    break;
                  }
                }
               if (bRet == true)
                  break;
            } // End while(enux)
          } //End if for contains.
        } // End While.
     }

    return svalue;
  }
  /*
     Method for getting the Folders in VCenter.
   */
  public Hashtable getFolderDetails()
  {
	  try
      {

	  String subeName1 = "Folder";
      String sProperties1[] = {"childEntity","name"};
      Hashtable ht_htFolderDetails = new Hashtable();
      ObjectContent[] ocary1 = vcHelper.getObjectContent(subeName1, sProperties1);
      DynamicProperty dp1 = null;
      List ptys1 = null;
      Hashtable htFolderRefs = new Hashtable ();
      if(ocary1 != null)
      {
      for(int  j1 =0; j1 < ocary1.length; j1++)
      {
        lastRunTime = System.currentTimeMillis();
        ptys1 = ocary1[j1].getPropSet();
        if(ptys1 == null) continue;
        ManagedObjectReference obj1 = ocary1[j1].getObj();
        Hashtable ht_cVal = new Hashtable();
        // This table is created once per folder and shared by every array-typed property of that
        // folder.
        Hashtable ht_cValroot = new Hashtable();
        if(obj1 != null)
        {
          int count1 = ptys1.size();
          String vmName1 = "";
          String propReq1 = null;
          String pName = null;
          List objValLi = null;
          for(int i1 = 0; i1 < count1; i1++)
          {
            lastRunTime = System.currentTimeMillis();
            dp1 = ((DynamicProperty)ptys1.get(i1));
            propReq1 = null;
            if( dp1.getName().equals("name"))
            {
              vmName1 =  (String)(dp1.getVal());
            }
            else
            {
               // Properties that are not reference arrays are skipped.
               if(dp1.getVal() instanceof ArrayOfManagedObjectReference)
               {
                  objValLi =  (((ArrayOfManagedObjectReference)(dp1.getVal())).getManagedObjectReference());
                  if(objValLi != null)
                  {
                    pName = dp1.getName();
                    int lent = objValLi.size();
                    String modType = null;
                    String modVal = null;
                    Vector vch = null;
                    ManagedObjectReference mr = null;

                    // Group the child references by their type, without duplicates.
                    for(int k = 0 ; k < lent; k++)
                    {
                        mr = (ManagedObjectReference)objValLi.get(k);
                        modType = mr.getType();
                        modVal = mr.getValue();
                        if(ht_cValroot.containsKey(modType))
                        {
                         vch = (Vector)ht_cValroot.get(modType);
                        vch.add(mr);
                        HashSet vs = new HashSet(vch);
                        vch = new Vector(vs);
                        ht_cValroot.put(modType, vch);
                       }
                       else
                       {
                         vch = new Vector();
                        vch.add(mr);
                        ht_cValroot.put(modType, vch);
                      }
                     }
                     ht_cVal.put(pName,ht_cValroot);
                 }
              }
          }
          ht_cVal.put("name",vmName1);
          htFolderRefs.put(obj1, ht_cVal);
       }
      }
    }
    }
	ht_htFolderDetails = new Hashtable();
	return htFolderRefs;
   }
   catch(Exception e)
      {
        System.out.println("Exception occured in  VCDatacenterInfo while collection folder references");
        e.printStackTrace();
        return null;
      }
  }

    /**
     * Must run before a collection, since every query goes through vcHelper. If the pool returns
     * null, it returns false and leaves vcHelper unchanged.
     */
    public boolean getEsxConnection(URL eup, String user, String pwd) {

        up = eup;
        userName = user;
        password = pwd;

        vc = Vm25ConnectionPool.getConnection(up, userName, password);

        if (vc == null) {
            return false;
        }
        vcHelper = new VCHelper(vc);
        lastRunTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Returns the connection to the pool under the same URL it was taken with, then clears both
     * references.
     */
    public void disconnectEsx() {
        Vm25ConnectionPool.freeConnection(up, vc);
        vc = null;
        vcHelper = null;
    }

    /**
     * Polls in steps of up to 50 ms and returns true as soon as the thread reports done. The
     * timeout is TIME_OUT_VmAPI seconds, or 5 msecPerMin when that is 0.
     */
    public boolean checkForTimeout(RpGetInfoConnectionThread vcDCInfo )
  {
      long remTime = 0;
      long txn = 50;
      long currentTime = 0;
      timeout = EgMainAgent.TIME_OUT_VmAPI*1000L;

     if (timeout == 0)
      {
        timeout = 5L * EgConfigInfo.msecPerMin;
      }
     long time1 = lastRunTime + timeout;

     while (true)
     {
       long now = System.currentTimeMillis();

        if (txn > 0) {
          suspendForPeriod(txn);
         }

        if (vcDCInfo.done)
         {
          return true;
         }

       if (lastRunTime < 0)
       {
          txn = 50;
          continue;
        }

       long now1 = System.currentTimeMillis();
       currentTime = 10;

       // remTime counts from lastRunTime + timeout. Since the loop continues while remTime <
       // timeout, it ends at lastRunTime + 2×timeout. Example: timeout 300000 and lastRunTime
       // 10000 give a stop at 610000.
       remTime = now1 - (lastRunTime + timeout);

       // While remTime is negative, or above 50, txn becomes 50. A remTime of exactly 0 leaves txn
       // at 0, which ends the loop on the next check.
       if( (txn > 0) && (remTime < timeout) && (currentTime >= 0))
       {
        txn = remTime;
        if( (txn > 50) || (txn < 0))
          txn = 50;
          continue;
        }
        else
        {
          break;
        }
      }
           System.out.println(" [VCDatacenterInfo] - RpGetInfoConnectionThread timeout happened ... "+txn + " diff = "+remTime  + " timeout = "+ timeout + " Actual "+currentTime);
           // On timeout the thread is interrupted and given a brief chance to stop. The connection
           // is flagged isAnyTimeout, which getVCDatastoreInfo reads to discard the results.
           vcDCInfo.interrupt();
           // for vcDCInfo to complete interrupt.
           Thread.currentThread().yield();
           try {
             Thread.currentThread().sleep(50);
           }catch(Exception e){}

           if(vc != null)
           {
             vc.isAnyTimeout = true;
           }

          return false;
  }

  /**
   * Sleeps until the end time, raising any shorter step to EgAgentCommon.minimumSleep. After each
   * sleep it recomputes what remains, so an interrupt or an early wake is logged and the wait goes
   * on.
   */
  private void suspendForPeriod(long delay)
  {
    long endtime = System.currentTimeMillis() + delay;

    while (delay > 0) {
      if (delay < (EgAgentCommon.minimumSleep)) {
        delay = EgAgentCommon.minimumSleep;
      }

      try {
        Thread.sleep(delay, 0);
      }
      catch (Exception e) {
        System.err.println("Exception in suspend - VCDatacenterInfo "
          + e);

        System.out.println( e);
      }
        delay = endtime - System.currentTimeMillis();
      }
  }

  /**
   * Command-line harness. It reads -vc, -user, -pass (decrypted by EgCrypt), -ssl and -webPort,
   * each followed by its value. A flag at the end without a value, and any unknown argument, is
   * ignored.
   */
  public static void main(String[] args){

    String vcip = "";
    String user = "";
    String pswd = "";
    boolean ssl = false;
    String vcIp = "";
    String vmUuid = "";
    String webPort = "";


    try {
        if (args != null && args.length > 0) {
           for (int i = 0; i < args.length; i++) {
              if (args[i].trim().equals("-vc")) {
                i++;
                  if (i < args.length) {
                     vcIp = args[i];
                      continue;
		      }
              }

            if (args[i].trim().equals("-user")) {
                i++;
                if (i < args.length) {
                    user= args[i];
                      continue;
                 }
               }

               if (args[i].trim().equals("-pass")) {
                       i++;
                        if (i < args.length) {
                            pswd = EgCrypt.decrypt(args[i]);
                            continue;
                        }
                 }

                 if (args[i].trim().equals("-ssl")) {
                        i++;
                        if (i < args.length) {
                            // Boolean parses as true only for "true", in any case.
                            ssl = new Boolean(args[i]).booleanValue();
                             continue;
                         }
                 }

                 if (args[i].trim().equals("-webPort")) {
                        i++;
                        if (i < args.length) {
                            webPort = args[i];
                            continue;
                        }
                 }

        }
      }

    // Builds one instance and prints four of the getter results once. Any exception prints the
    // usage line.
    VCDatacenterInfo  vcdc = new VCDatacenterInfo (vcIp, user, pswd, ssl, webPort);
    int m = 0;
    while(m < 1)
    {
    System.out.println("VCDatacenterInfo FolderRefs  o/p:"+vcdc.getVCFolderRefs());
    System.out.println("VCDatacenterInfo DataCenterRefs  o/p:"+vcdc.getVCDCRefs());
    System.out.println("VCDatacenterInfo DCDetails o/p:"+vcdc.getAllVCDCDetails());
    System.out.println("VCDatacenterInfo FolderPaths o/p:"+vcdc.getAllVCFolderPath());
    m++;
    }

    } catch(Exception e)
      {
         System.out.println("Format should be : java VCDatacenterInfo -vc <Virtual center Ip> -user <rootUser> -pass <rootPass> -ssl <true>  -webPort <default>"+ e);
      }
  }

}
