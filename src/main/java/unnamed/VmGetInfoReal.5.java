package unnamed;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Collects VM and vApp references and their properties from the virtual center.
 */
class VmGetInfoReal {
    /**
     * Helper used to retrieve properties of a Virtual Center or Esx Host.
     */
    VCHelper vcHelper = null;
	private ESX3iInfo esx;

	private boolean isDebugEnabled = false;

	protected String strVirtualCenterIp = "";
        private float apiVersion = -5.0f;
    /**
     * Timed controlled lazy update for vApp cache
     */
    public static Hashtable lastvAppVmUpdate = new Hashtable();
    public static Hashtable vAppVmCache = new Hashtable();
    public long vAppCacheTime = EgConfigInfo.msecPerMin * 5L; //5 minutes
    public static String syncFlag = new String("VmGetInfo");
    private static Hashtable syncVecs = new Hashtable();

    /**
     * The instrumented thread will update its value to the current time while it is running
     */
    public long lastRunTime = System.currentTimeMillis();

   /**
     * Collects the properties of the virtual machines, merged per VM reference value.
     *
     * @param APIVersion - API version of the server, the property set depends on it
     * @param vmList - VM references to query when not all VMs are wanted
     * @param getAllvms - whether to query all VMs
     * @return compiled info hashtable
     */

    public Hashtable getAllVmMoRefs(String APIVersion,
                                    ManagedObjectReference[] vmList,boolean
                                    getAllvms) {
        try {
            if(isDebugEnabled) System.out.println(" VmGetInfoReal getAllVmMoRefs starts at "+new Date());
            String[] vmproperties = {
                "network", "name", "datastore", "guest.toolsStatus",
                "guest.disk", "guest.guestId", "guest.ipAddress",
                "guest.net", "guest.guestFullName", "guest.hostName","resourceConfig.memoryAllocation.limit","network"
               ,"resourcePool"};
            String[] configproperties = {
                "config.name", "config.guestFullName", "config.template",
                "config.version",
                "config.hardware",
                "config.files.vmPathName",
                "runtime.connectionState", "runtime.host", "runtime.powerState",
                "summary.config.memorySizeMB", "summary.quickStats",
                "summary.config.numCpu",
                "layout", "snapshot"};

            String[] runtimeProperties = null;
            String[] resourceProperties = null;
            if(isDebugEnabled) System.out.println(" VmGetInfoReal isManagerConfigEnabled = "+EgMainAgent.isManagerConfigEnabled);
            if(EgMainAgent.isManagerConfigEnabled) {
                vmproperties = new String[] {"network", "name", "datastore", "guest.toolsStatus",
                    "guest.disk", "guest.guestId", "guest.ipAddress",
                    "guest.net", "guest.toolsVersion", "guest.guestFullName", "guest.hostName",
                    "resourcePool"};
                configproperties = new String[] {
                    "config.name", "config.guestFullName", "config.template",
                    "config.version",
                    "config.hardware",
                    "config.annotation", "config.files.logDirectory",
                    "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                    "config.tools.afterPowerOn", "config.tools.afterResume",
                    "config.tools.beforeGuestReboot", "config.tools.beforeGuestStandby",
                    "config.tools.beforeGuestShutdown"};
                runtimeProperties = new String[] {
                    "runtime.connectionState", "runtime.host", "runtime.powerState",
                    "runtime.memoryOverhead",
                    "summary.quickStats", "summary.config.memorySizeMB", "summary.config.numVirtualDisks",
                    "summary.config.numEthernetCards", "summary.config.numCpu",
                    "network","layout","snapshot"};
                resourceProperties = new String[] {
                    "resourceConfig.cpuAllocation.limit",
                    "resourceConfig.cpuAllocation.reservation",
                    "resourceConfig.cpuAllocation.expandableReservation",
                    "resourceConfig.cpuAllocation.shares.shares",
                    "resourceConfig.cpuAllocation.shares.level",
                    "resourceConfig.memoryAllocation.limit",
                    "resourceConfig.memoryAllocation.reservation",
                    "resourceConfig.memoryAllocation.expandableReservation",
                    "resourceConfig.memoryAllocation.shares.shares",
                    "resourceConfig.memoryAllocation.shares.level"               };

            }

            boolean getAllVMs = getAllvms;
            if (APIVersion != null && APIVersion.length() >0) {
                // Only the first three characters are parsed, so "4.1.0" gives 4.1f and "5.5"
                // gives 5.5f. A string shorter than three characters throws here and is caught by
                // the outer handler, so the method returns null instead of a table.
                String strVer  =APIVersion.substring(0,3);
                float APIVersionFloat  = -5.0f;
                    // A version that does not parse leaves -5.0f, so the pre-4.0 property sets
                    // chosen above stay in effect.
                    try{
                    APIVersionFloat = Float.parseFloat(strVer);
                    }
                    catch(Exception ex){

                    }
                apiVersion = APIVersionFloat;
                // From API 4.0 on, every property set is replaced. resourceProperties becomes null
                // unless manager config is enabled, which skips the resource query entirely.
                if(APIVersionFloat >= 4.0f){ // property set for API 4.0 and later
                    vmproperties = new String[] {
                    "network", "name", "datastore", "guest.toolsStatus",
                    "guest.disk", "guest.guestId", "guest.ipAddress",
                    "guest.net", "guest.guestFullName", "guest.hostName",
                    "guest.toolsRunningStatus", "storage.perDatastoreUsage","layoutEx.file"
                    ,"resourcePool"};
                    configproperties = new String[] {
                    "config.name", "config.guestFullName", "config.template",
                    "config.version",
                    "config.hardware",
                    "resourceConfig.memoryAllocation.limit"};
                    runtimeProperties = new String[] {
                            "runtime.connectionState", "runtime.host", "runtime.powerState",
                            "summary.quickStats", "summary.config.memorySizeMB",
                            "summary.config.numCpu", "summary.config.cpuReservation",
                            "summary.config.memoryReservation","network", "layout",
                            "snapshot"};
                    resourceProperties = null;
                    if(EgMainAgent.isManagerConfigEnabled) { //When manager config is enabled, collect more configuration data
                        vmproperties = new String[] {"network", "name", "datastore", "guest.toolsStatus",
                        "guest.disk", "guest.guestId", "guest.ipAddress",
                        "guest.net", "guest.toolsVersion", "guest.guestFullName", "guest.hostName",
                         "guest.toolsRunningStatus", "storage.perDatastoreUsage", "layoutEx.file",
                        "resourcePool"};
                        configproperties = new String[] {
                       "config.name", "config.guestFullName", "config.template",
                       "config.version",
                       "config.hardware",
                       "config.annotation", "config.files.logDirectory",
                       "config.files.vmPathName", "config.flags.htSharing", "config.cpuAffinity",
                       "config.tools.afterPowerOn", "config.tools.afterResume",
                       "config.tools.beforeGuestReboot", "config.tools.beforeGuestStandby",
                       "config.tools.beforeGuestShutdown"};
                        runtimeProperties = new String[] {"runtime.connectionState",
                            "runtime.host",
                            "runtime.powerState",
                            "runtime.memoryOverhead",
                            "summary.quickStats",
                            "summary.config.memorySizeMB",
                            "summary.config.numVirtualDisks",
                            "summary.config.numEthernetCards",
                            "summary.config.numCpu",
                            "summary.config.cpuReservation",
                            "summary.config.memoryReservation",
                            "network",
                            "layout","snapshot"};
                        resourceProperties = new String[] {
                            "resourceConfig.cpuAllocation.limit",
                            "resourceConfig.cpuAllocation.reservation",
                            "resourceConfig.cpuAllocation.expandableReservation",
                            "resourceConfig.cpuAllocation.shares.shares",
                            "resourceConfig.cpuAllocation.shares.level",
                            "resourceConfig.memoryAllocation.limit",
                            "resourceConfig.memoryAllocation.reservation",
                            "resourceConfig.memoryAllocation.expandableReservation",
                            "resourceConfig.memoryAllocation.shares.shares",
                            "resourceConfig.memoryAllocation.shares.level"        };

                    }
                }
            }

            String mobRefName = "VirtualMachine";
            ObjectContent[] vmoc = null;
            ObjectContent[] configoc = null;
            ObjectContent[] runtimeoc = null;
            ObjectContent[] resourceoc = null;

            // A null vmList also falls back to querying every VM, even when getAllvms is false.
            if (getAllVMs || vmList == null) {
                // Without a helper no query runs, all four results stay null, and the method
                // returns an empty table rather than null.
                if(vcHelper != null){
                    if (vmproperties!=null)
                        vmoc = vcHelper.getObjectContent(mobRefName, vmproperties);
                    if (configproperties!=null)
                        configoc = vcHelper.getObjectContent(mobRefName, configproperties);
                    if (runtimeProperties!=null)
                        runtimeoc = vcHelper.getObjectContent(mobRefName,
                            runtimeProperties);
                    if (resourceProperties!=null)
                        resourceoc = vcHelper.getObjectContent(mobRefName,
                            resourceProperties);
                }
            } else {
                if(vcHelper != null){
                    if (vmproperties!=null)
                        vmoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName, vmList, vmproperties);
                    if (configproperties!=null)
                        configoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName, vmList, configproperties);
                    if (runtimeProperties!=null)
                        runtimeoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName,
                            vmList, runtimeProperties);
                    if (resourceProperties!=null)
                        resourceoc = vcHelper.getObjectContentForSpecifiedMorefs(mobRefName,
                            vmList, resourceProperties);
                }
            }

            //Hashtable storing the guest VM properties
            Hashtable vmpropertiesTable = new Hashtable();
            Hashtable configpropertiesTable = new Hashtable();
            Hashtable runtimeproperties = new Hashtable();
            Hashtable resourceproperties = new Hashtable();
            Hashtable names = new Hashtable();

            //Collecting the VM Properties
            if(vmoc != null)vmpropertiesTable = getTypeInfoRefs(vmoc,names);
            // When a query returns an empty array, getTypeInfoRefs returns null. That null fails
            // the check below, so a single empty result yields an empty merged table.
            if(configoc != null)configpropertiesTable = getTypeInfoRefs(configoc,names);
            if(runtimeoc != null)runtimeproperties = getTypeInfoRefs(runtimeoc,names);
            if(resourceoc != null)resourceproperties = getTypeInfoRefs(resourceoc,names);

            //merge them.
            Hashtable mergedproperties = new Hashtable();
             int vmPropCnt = 0;
             int configPropCnt = 0;
             int runtimePropCnt = 0;
             int resPropCnt = 0;
            // Only VMs present in the VM property table reach the output. Entries seen only by the
            // config, runtime or resource queries are dropped.
            if (vmpropertiesTable != null && configpropertiesTable != null &&
                runtimeproperties != null && resourceproperties != null) {
                vmPropCnt = vmpropertiesTable.size();
                configPropCnt = configpropertiesTable.size();
                runtimePropCnt = runtimeproperties.size();
                resPropCnt = resourceproperties.size();
                for (Enumeration vme = vmpropertiesTable.keys(); vme.hasMoreElements(); ) {
                    String vmname = (String) vme.nextElement();
                    if (vmname == null) {
                        continue;
                    }
                    Hashtable vmprops = (Hashtable) vmpropertiesTable.get(vmname);
                    if (vmprops == null) {
                        vmprops = new Hashtable();
                    }
                    Hashtable cfgprops = (Hashtable) configpropertiesTable.get(
                            vmname);
                    if (cfgprops != null && cfgprops.size() > 0) {
                        // Later putAll calls overwrite earlier ones for the same key. The
                        // precedence is VM properties, then config, then runtime, then resource,
                        // so "network" from the runtime set replaces the one from the VM set. The
                        // same applies to "name", which every table carries.
                        vmprops.putAll(cfgprops);
                    }
                    // Removing merged entries leaves only the unmatched VMs in each table. Nothing
                    // reads those leftovers afterwards.
                    configpropertiesTable.remove(vmname);
                    cfgprops = (Hashtable) runtimeproperties.get(vmname);
                    if (cfgprops != null && cfgprops.size() > 0) {
                        vmprops.putAll(cfgprops);
                    }
                    runtimeproperties.remove(vmname);
                    cfgprops = (Hashtable) resourceproperties.get(vmname);
                    if (cfgprops != null && cfgprops.size() > 0) {
                        vmprops.putAll(cfgprops);
                    }
                    resourceproperties.remove(vmname);
                    mergedproperties.put(vmname, vmprops);

                }
            }
            if(isDebugEnabled) System.out.println(" VmGetInfoReal getAllVmMoRefs ends at "+new Date());
            return mergedproperties;
        } catch (Exception e) {
            System.out.println("Exception occured in VmGetInfoReal while collecting VM references");
            e.printStackTrace();
            return null;

        }



    }

     /**
      * Builds a table keyed by the managed object reference value, for example "vm-42". Each value
      * is a table from property name to an ArrayList of its values, plus a "name" entry holding
      * the object's name as a plain String. names is read and extended across calls so a name
      * found once is reused. Returns null on a null or empty array and on any exception.
      */
     public Hashtable getTypeInfoRefs(ObjectContent[] output,Hashtable names){
         try{
             if(output == null
                   || output.length == 0 ) {
                   System.out.println("VmGetInfoReal ObjectContent array is null");
                   return null;
                 }


               ManagedObjectReference obj = null;
               String name = null;
                DynamicProperty[] dprops = null;
                DynamicProperty dp = null;
               Hashtable vmproperties = null;
               ArrayList values = null;
               // properties of each object, keyed by its reference value
               Hashtable refProperties = new Hashtable();
                 for (int i=0; i < output.length; i++) {
                   // Refreshed on every object and property so the thread watching lastRunTime
                   // sees progress during long result sets.
                   lastRunTime = System.currentTimeMillis();
                   ObjectContent objContent = output[i];
                   if (objContent == null) continue;
                   java.util.List dyanmicProperty = (java.util.List)
                       objContent.getPropSet();
                   // A ContentSet with no properties gives a zero-length array, not null, so the
                   // object is still handled. It is kept only if a name can be found for it.
                   dprops = (DynamicProperty[]) (DynamicProperty[])
                       dyanmicProperty.toArray(new DynamicProperty[dyanmicProperty.size()]);
                   if (dprops == null) continue;
                   obj = (ManagedObjectReference) objContent.getObj();

                   if (obj == null) {
                       continue;
                   }

                   int lengthProps = dprops.length;
                    name = null;
                    vmproperties = new Hashtable();
                   for (int k = 0; k < lengthProps; k++) {
                     lastRunTime = System.currentTimeMillis();
                     dp = dprops[k];
                       if (dp == null) continue;
                       String propName = null;

                       // "name" is taken out of the property table and stored later as a plain
                       // String, not as a list like the other properties.
                       if (dp.getName().equals("name")) {
                         name = (String) dp.getVal();
                       } else {
                         propName = dp.getName();
                         values = (ArrayList) vmproperties.get(propName);

                         // Values are kept in a list per property name. A property repeated within
                         // one object accumulates entries instead of replacing the earlier one.
                         if (values == null)
                           values = new ArrayList();
                         Object val = dp.getVal();
                         // Null values are skipped, and a property whose values are all null never
                         // gets a key.
                         if (val != null) {
                           values.add(val);
                           if (propName != null) {
                             vmproperties.put(propName, values);
                           }
                         }
                       }

                   }
                  // The name is resolved in three steps: from this result, then from names filled
                  // by an earlier query, then with one server lookup per object. Objects still
                  // without a name are left out of the result.
                  if (name == null || name.length() == 0) {
                     name = (String) names.get(obj.getValue());
                   }
                   if ((name == null || name.length() == 0) && vcHelper != null) {
                     name = (String) vcHelper.getDynamicProperty(obj,"name");
                   }
                    if (name == null || name.length() == 0)
                        continue;
                    else {
                      // The first name seen for a reference value is kept and never overwritten.
                      if (!names.containsKey(obj.getValue())) names.put(obj.getValue(), name);
                    }
                  vmproperties.put("name",name);
                  refProperties.put(obj.getValue(), vmproperties);
                }

                return refProperties;
         }
         catch(Exception ex){
             System.out.println("Exception occured in VmGetInfoReal while collecting getTypeInfoRefs");
            ex.printStackTrace();
            return null;

         }




     }

    /**
     * Collects the name and VMs of every virtual app, cached per virtual center for vAppCacheTime.
     *
     * @return compiled info Hashtable
     */
     public Hashtable getAllvAppVmRefs() {
         String vcIp=null;
         if(strVirtualCenterIp != null && strVirtualCenterIp.length() > 0) {
             vcIp = strVirtualCenterIp;
         }else{
            vcIp = esx.getEsxHostIp();
         }
        ObjectContent[] vappoc = null;
        // Each address gets its own lock Vector, so fetches for different virtual centers do not
        // block each other. The check is repeated inside syncFlag so that two threads cannot
        // create two different locks for one address.
        Vector syncVec = (Vector)syncVecs.get(vcIp);
        if(syncVec == null) {
            synchronized(syncFlag) {
                syncVec = (Vector)syncVecs.get(vcIp);
                if(syncVec == null) {
                    syncVec = new Vector();
                    syncVecs.put(vcIp,syncVec);
                }
            }
        }
        // The freshness check runs outside the per-address lock, so many readers can be served
        // from the cache without waiting.
        Long lastvAppVmVmCacheUpdateTimeLong = (Long)lastvAppVmUpdate.get(vcIp);
        if(lastvAppVmVmCacheUpdateTimeLong != null) {
            lastRunTime = System.currentTimeMillis();
            long lastvAppVmVmCacheUpdateTime = lastRunTime -  lastvAppVmVmCacheUpdateTimeLong.longValue();
            if (lastvAppVmVmCacheUpdateTime < vAppCacheTime) {
                if(isDebugEnabled) System.out.println(vcIp+" [VmGetInfoReal]  getAllvAppVmRefs returns from cache "+vAppVmCache.get(vcIp));
                return (Hashtable)vAppVmCache.get(vcIp);
            }
        }
        //Synchronized the block in order to prevent concurrent threads executing into the block.
        synchronized(syncVec) {

            try {
                String mobRefName = "VirtualApp";
                //Properties to retrieve for each virtual app
                final String[] vappPropertyNames = { "vm","name" };

                long t1 = System.currentTimeMillis();
                if(vcHelper != null)
                    vappoc = vcHelper.getObjectContent(
                        mobRefName, vappPropertyNames);
                long t2 = System.currentTimeMillis();
                if(isDebugEnabled) System.out.println(vcIp+" VmGetInfoReal getAllvAppVmRefs getObjectContent takes  "+(t2 - t1));

                // When no vApps are returned, neither the cache nor its timestamp is updated, so
                // the next call queries the server again.
                if(vappoc == null
                   || vappoc.length == 0 ){
                     return null;
                 }

                DynamicProperty[] dprops = null;
                DynamicProperty dp = null;

                String name = null;


                //Hashtable storing the vApp properties
                Hashtable vappproperties = null;

                ManagedObjectReference obj = null;
                Hashtable vappInfoProperties = new Hashtable();
                //Iterate through the ObjectContent array

                 for (int i=0; i < vappoc.length; i++) {
                   lastRunTime = System.currentTimeMillis();
                   ObjectContent objContent = vappoc[i];
                   if (objContent == null) continue;
                   java.util.List dyanmicProperty = (java.util.List)
                       objContent.getPropSet();
                   dprops = (DynamicProperty[]) (DynamicProperty[])
                       dyanmicProperty.toArray(new DynamicProperty[dyanmicProperty.size()]);

                   if (dprops == null) continue;


                   obj = (ManagedObjectReference) objContent.getObj();

                   if (obj == null) continue;

                     int lengthProps = dprops.length;
                     name = null;
                     ManagedObjectReference[] vmsarray = null;
                     vappproperties = new Hashtable();

                 //Traverse through the dynamic properties
                 for (int k = 0; k < lengthProps; k++) {
                   if (dprops[k] == null) continue;
                   lastRunTime = System.currentTimeMillis();

                   //Check for datatype, if the data type is ArrayOfManagedObjectReference then
                   //typecast to ArrayOfManagedObjectReference.
                   if (dprops[k].getVal() instanceof
                       ArrayOfManagedObjectReference) {

                     ArrayOfManagedObjectReference at = (
                         ArrayOfManagedObjectReference) dprops[k].getVal();
                     if (at != null) {
                       java.util.List vmList  = at.getManagedObjectReference();
                        vmsarray = (ManagedObjectReference[]) (ManagedObjectReference[]) vmList.toArray(
                            new ManagedObjectReference[vmList.size()]);


                     }
                   } else {
                     if (dprops[k].getName().equals("name")) {
                       name = (String) dprops[k].getVal();
                     }
                   }
                 }
                 // "name" and "vm" are each stored only when present, so callers must handle a
                 // table that lacks either key.
                 if(name != null){
                    vappproperties.put("name",name);
                 }
                 if(vmsarray != null){
                   vappproperties.put("vm",vmsarray);
                 }
                 // Unlike getTypeInfoRefs, this table is keyed by the ManagedObjectReference
                 // object itself rather than by its value string.
                 vappInfoProperties.put(obj ,vappproperties);



                }

                // The timestamp is written before the table, so a reader without the lock may
                // briefly find a fresh timestamp with the previous cached table, or null on the
                // first fill.
                lastvAppVmUpdate.put(vcIp,new Long(System.currentTimeMillis()));
                vAppVmCache.put(vcIp,vappInfoProperties);
                 if(isDebugEnabled) System.out.println(vcIp+" VmGetInfoReal getAllvAppVmRefs ends at "+new Date());
                return vappInfoProperties;

            } catch (Exception e) {
                System.out.println("Exception occured in VmGetInfoReal while collecting vApp VM references");
                e.printStackTrace();
                return null;

            }

        }




    }

}
