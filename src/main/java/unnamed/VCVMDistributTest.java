/*
 * Counts, for each collection cycle, the virtual machines added and removed and the migrations
 * found in the event tables inherited from VCTaskAndEventBase, and reports the three counts
 * through addNewMeasure. computeMeasures drives each cycle: it reads current VM details from a
 * VCTestBase, passes the info, warning, error and user event tables through setMigratedEvents with
 * one shared list of event IDs, then retries VMs held over from earlier cycles. A create or remove
 * event keyed by a VM reference is counted only once that VM's details show a positive memory, CPU
 * or disk value. Until then it waits in an outstanding table that persists across cycles. freeTest
 * ends a cycle by keeping the current details as the previous snapshot, which removal checks fall
 * back to when a VM is no longer in the current details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCVMDistributTest extends VCTaskAndEventBase {
    
    public VCTestBase vcBase= null;
    /**
     * Event type keys whose every event counts as a migration in setMigratedEvents; filled in the
     * constructor.
     */
    Vector v_VMotion_events_types = new Vector();
    /**
     * Starts empty and is replaced only by freeTest, from the last non-empty current details;
     * removal checks use it when a removed VM is absent from the current details.
     */
    Hashtable ht_PrevVCVmDetails = new Hashtable();
    /**
     * VM details keyed by VM reference for the cycle in progress; recreated at the start of
     * computeMeasures and set to null by freeTest.
     */
    Hashtable ht_CurrentVCVmDetails = null;
    
    /**
     * Per-cycle result lists whose sizes become the reported measures; setMigratedEvents appends
     * to them, so they must be created before it runs, as computeMeasures does.
     */
    Vector v_Total_migrations = null;
    Vector v_Added_vms = null;    
    Vector v_Removed_vms = null; 
    /**
     * Create and remove events, keyed by VM reference, whose VM lacked config measures when seen;
     * freeTest leaves them alone, so they are retried on every later cycle, and a newer event for
     * the same reference replaces the older one.
     */
    Hashtable ht_OutstandingAdded_vms = null;
    Hashtable ht_OutstandingRemoved_Vms = null;
    
    public VCVMDistributTest(String[] args) {
        super(args);     
        vcBase = new VCTestBase(args);
        // The outstanding tables are created only here, once per instance, which is what lets
        // queued events survive between cycles.
        v_VMotion_events_types.add("VmRelocatedEvent");
        v_VMotion_events_types.add("VmMigratedEvent");
        v_VMotion_events_types.add("DrsVmMigratedEvent");
        ht_OutstandingAdded_vms = new Hashtable();
        ht_OutstandingRemoved_Vms = new Hashtable();
        setMeasureCount(measureCount);
    }
    
    /**
     * Ends a cycle: keeps the current details as the previous snapshot unless they are null or
     * empty, in which case the older snapshot stays, then drops all per-cycle results.
     */
    public void freeTest() {
        if(ht_CurrentVCVmDetails != null && ht_CurrentVCVmDetails.size() > 0){
            // A shallow copy of the table is stored, so setting the current reference to null
            // below leaves the snapshot in place.
            ht_PrevVCVmDetails = (Hashtable)ht_CurrentVCVmDetails.clone();
        }
        v_Total_migrations = null;
        v_Added_vms = null;    
        v_Removed_vms = null; 
        ht_CurrentVCVmDetails = null;
    } 
    
    public void computeMeasures(Hashtable ht_Measure_Types_Hashtables) {
      v_Total_migrations = new Vector();
      v_Added_vms = new Vector();    
      v_Removed_vms = new Vector(); 
      ht_CurrentVCVmDetails = new Hashtable();
      // When the inherited event data is missing, the method returns before any measure is added,
      // leaving the fresh empty lists and table behind for freeTest.
      if (!isDataCollected())
      {
          System.out.println(reportingName + " " + "[VCVMDistributTest] " + " data is not available so return");  
          return;
      }      
      double added_vms_count = -5;
      double removed_vms_count = -5;
      double total_migrations = -5;
      // Without VCTestBase data the current details stay empty, so every create event and any
      // remove event the previous snapshot cannot cover is queued as outstanding.
      if(vcBase.isDataCollected()){
          ht_CurrentVCVmDetails = vcBase.getAllVCVmDetails();
      }

      Hashtable VMTasks = getInfoEventDetails();
      Hashtable VMWarnTasks = getWarningEventDetails();
      Hashtable ErrTasks = getErrorEventDetails();    
      Hashtable UserAuditTasks = getUserEventDetails();
      // Shared by the four calls, so an event ID found in more than one table is counted once; an
      // ID present in both the info and warning tables adds one migration, not two.
      Vector vEventIDs = new Vector();
      setMigratedEvents(VMTasks, vEventIDs);
      setMigratedEvents(VMWarnTasks, vEventIDs);
      setMigratedEvents(ErrTasks, vEventIDs);
      setMigratedEvents(UserAuditTasks, vEventIDs);
      // Retry VMs from earlier runs whose config measures were not yet available
      if(ht_OutstandingAdded_vms != null && ht_OutstandingAdded_vms.size() > 0){
          // Entries queued by setMigratedEvents moments ago are rechecked against the same current
          // details and therefore stay queued.
          Enumeration enum_Vms = ht_OutstandingAdded_vms.keys();
          while(enum_Vms.hasMoreElements()){
              String vmRef = (String)enum_Vms.nextElement(); 
              if (vmRef == null) continue;            
              Hashtable vmdetails = (Hashtable)ht_OutstandingAdded_vms.get(vmRef);
              if(vmdetails != null){
                  // An outstanding add is counted only when the VM now appears in the current
                  // details with config measures; the stored event, not the new details, is what
                  // gets added.
                  if(ht_CurrentVCVmDetails != null && ht_CurrentVCVmDetails.containsKey(vmRef)){
                      if(IsVmHasConfigMeasures((Hashtable)ht_CurrentVCVmDetails.get(vmRef))){
                          Vector v_vmTmp = new Vector();
                          v_vmTmp.add(vmdetails);
                          v_Added_vms.addAll(v_vmTmp);
                          // Dropping the entry stops it from being counted again in a later cycle.
                          ht_OutstandingAdded_vms.remove(vmRef);
                      }
                  }
              }
          }
      }
      if(ht_OutstandingRemoved_Vms != null && ht_OutstandingRemoved_Vms.size() > 0){
          Enumeration enum_Vms = ht_OutstandingRemoved_Vms.keys();
          while(enum_Vms.hasMoreElements()){
              String vmRef = (String)enum_Vms.nextElement(); 
              if (vmRef == null) continue;            
              Hashtable vmdetails = (Hashtable)ht_OutstandingRemoved_Vms.get(vmRef);
              if(vmdetails == null) continue;
              // The current details are tried first; the previous snapshot is consulted only when
              // the VM is absent from them, not when it is present without config measures.
              if(ht_CurrentVCVmDetails != null && ht_CurrentVCVmDetails.containsKey(vmRef)){
                  if(IsVmHasConfigMeasures((Hashtable)ht_CurrentVCVmDetails.get(vmRef))){
                      Vector vTmp = new Vector();
                      vTmp.add(vmdetails);
                      v_Removed_vms.addAll(vTmp);
                      ht_OutstandingRemoved_Vms.remove(vmRef);
                  }
              }
              else if(ht_PrevVCVmDetails != null && ht_PrevVCVmDetails.containsKey(vmRef)){
                  if(IsVmHasConfigMeasures((Hashtable)ht_PrevVCVmDetails.get(vmRef))){
                      Vector vTmp = new Vector();
                      vTmp.add(vmdetails);
                      v_Removed_vms.addAll(vTmp);
                      ht_OutstandingRemoved_Vms.remove(vmRef);
                  }
              }             
          }
      }
     if(v_Total_migrations != null)
        total_migrations = ((double)v_Total_migrations.size());
     if(v_Added_vms != null)
         added_vms_count = (double)v_Added_vms.size();
     if(v_Removed_vms != null)
         removed_vms_count = (double)v_Removed_vms.size();
     
      ArrayList measures = new ArrayList();
      // Define the measures to report
      measures.add(new Double(added_vms_count));    
      measures.add(new Double(removed_vms_count));
      measures.add(new Double(total_migrations));
      // The list order fixes which value is which: added VMs, then removed VMs, then migrations.
      addNewMeasure(measures);
    }
    
    /**
     * Sorts one table of event lists, keyed by event type name, into the per-cycle lists: VMotion
     * types and matching task events go to migrations, clone and create-style events to added VMs,
     * and remove events to removed VMs. vEventIDs is the caller's record of event IDs already
     * used.
     */
    public void setMigratedEvents(Hashtable ht_EventsType, Vector vEventIDs){
      if (ht_EventsType == null || ht_EventsType.size() == 0) return;
       Enumeration keys = ht_EventsType.keys();
       while(keys.hasMoreElements()){
           String key = (String)keys.nextElement();
           if(key == null) continue;
           // The lookup uses the trimmed key, so it finds only entries whose stored key has no
           // surrounding spaces.
           key = key.trim();
           Vector vEvents = (Vector)ht_EventsType.get(key);
           if(vEvents == null || vEvents.size() == 0) continue;           
           // Every event under these types counts, once per distinct EventId; events without an
           // EventId are skipped.
           if(v_VMotion_events_types.contains(key)){
               int vmMigNum = vEvents.size();
               for(int i = 0; i < vmMigNum; i++){
                   Hashtable hashEventAttrs = (Hashtable)vEvents.get(i);
                   if(hashEventAttrs == null) continue;
                   String eventsid = (String)hashEventAttrs.get("EventId");
                   if(eventsid == null) continue;
                   if(!vEventIDs.contains(eventsid)){
                       vEventIDs.add(eventsid);
                       Vector vm_mig_list = new Vector();
                       vm_mig_list.add(hashEventAttrs);
                       v_Total_migrations.addAll(vm_mig_list);
                   }
               }
           }
           else if(key.equalsIgnoreCase("TaskEvent")){
               // A generic task event counts as a migration only when its lower-cased message
               // contains the migrate or storage-relocation task text, and only once per EventId.
               int vmMigNum = vEvents.size();
               for(int i = 0; i < vmMigNum; i++){
                   Hashtable hashEventAttrs = (Hashtable)vEvents.get(i);
                   if(hashEventAttrs == null) continue;
                   String msg = (String)hashEventAttrs.get("EventMsg");
                   String eventsid = (String)hashEventAttrs.get("EventId");
                   if(msg == null) continue;                   
                   if(msg.toLowerCase().indexOf("task: migrate virtual machine") >= 0){
                       if(eventsid != null){
                           if(!vEventIDs.contains(eventsid)){
                               vEventIDs.add(eventsid);
                               Vector vm_mig_list = new Vector();
                               vm_mig_list.add(hashEventAttrs);
                               v_Total_migrations.addAll(vm_mig_list);
                           }
                       }
                   }
                   else if(msg.toLowerCase().indexOf("task: relocate virtual machine storage") >= 0){
                       if(eventsid != null){
                           if(!vEventIDs.contains(eventsid)){
                               vEventIDs.add(eventsid);
                               Vector vm_mig_list = new Vector();
                               vm_mig_list.add(hashEventAttrs);
                               v_Total_migrations.addAll(vm_mig_list);
                           }
                       }
                   }
               }
           } 
           else if(key.equalsIgnoreCase("VmBeingClonedEvent")){                 
               // Clone-in-progress events have no usable VM reference, so they are added straight
               // away, once per EventId, with no config check and no outstanding queue.
               int v_vm_added_count = vEvents.size();
               for(int i = 0; i < v_vm_added_count; i++){
                   Hashtable hashEventAttrs = (Hashtable)vEvents.get(i);
                   if(hashEventAttrs == null) continue;
                   String msg = (String)hashEventAttrs.get("EventMsg");
                   String eventsid = (String)hashEventAttrs.get("EventId");
                   if(msg == null) continue;
                   // The clone message is cut between the first " to " and the last " on "; a
                   // message lacking either, or with " on " before " to ", is skipped.
                   int toIdx = msg.toLowerCase().indexOf(" to ");
                   int onIdx = msg.toLowerCase().lastIndexOf(" on ");
                   if(toIdx < 0 || onIdx < toIdx + 4) continue;
                   // For "Cloning web01 on hostA to web02 on hostB", the first " to " ends just
                   // before "web02" and the last " on " starts just after it, giving "web02".
                   String vmName = msg.substring(toIdx + 4, onIdx);
                   // These keys are written into the event's own table even when its EventId is
                   // missing or already seen, so the caller's event data changes.
                   hashEventAttrs.put("VmName", vmName);
                   hashEventAttrs.put("VmRef", "-");
                   if(eventsid != null){
                       if(!vEventIDs.contains(eventsid)){
                           vEventIDs.add(eventsid);
                           v_Added_vms.add(hashEventAttrs);
                       }
                   }
               }
           }               
           else if(key.equalsIgnoreCase("VmCreatedEvent") || key.equalsIgnoreCase("VmDeployedEvent") || key.equalsIgnoreCase("VmClonedEvent")){
               // Create, deploy and clone events get no EventId check; each is added if the
               // current details show config measures for its VmRef, otherwise queued for retry.
               int v_vm_added_count = vEvents.size();
               for(int i = 0; i < v_vm_added_count; i++){
                   Hashtable hashEventAttrs = (Hashtable)vEvents.get(i);
                   if(hashEventAttrs == null) continue;
                   String vmRef = (String)hashEventAttrs.get("VmRef");
                   if(vmRef == null) continue;                   
                   if(ht_CurrentVCVmDetails != null && ht_CurrentVCVmDetails.containsKey(vmRef)){
                       if(IsVmHasConfigMeasures((Hashtable)ht_CurrentVCVmDetails.get(vmRef))){
                          Vector v_vmTmp = new Vector();
                          v_vmTmp.add(hashEventAttrs);
                          v_Added_vms.addAll(v_vmTmp);
                       }
                       else{
                           ht_OutstandingAdded_vms.put(vmRef, hashEventAttrs);
                       }
                   }
                   else{
                       ht_OutstandingAdded_vms.put(vmRef, hashEventAttrs);
                   }
               }
           }               
           else if(key.equalsIgnoreCase("VmRemovedEvent")){
               // Falling back to the previous snapshot lets a VM that has left the current details
               // still be matched; a VM found in neither is queued.
               int v_vm_removed_count = vEvents.size();
               for(int i = 0; i < v_vm_removed_count; i++){
                   Hashtable hashEventAttrs = (Hashtable)vEvents.get(i);
                   if(hashEventAttrs == null) continue;
                   String vmRef = (String)hashEventAttrs.get("VmRef");
                   if(vmRef == null) continue;
                   if(ht_CurrentVCVmDetails != null && ht_CurrentVCVmDetails.containsKey(vmRef)){
                       if(IsVmHasConfigMeasures((Hashtable)ht_CurrentVCVmDetails.get(vmRef))){
                           Vector vTmp = new Vector();
                           vTmp.add(hashEventAttrs);
                           v_Removed_vms.addAll(vTmp);
                       }
                       else{
                           ht_OutstandingRemoved_Vms.put(vmRef, hashEventAttrs);
                       }
                   }
                   else if(ht_PrevVCVmDetails != null && ht_PrevVCVmDetails.containsKey(vmRef)){
                       if(IsVmHasConfigMeasures((Hashtable)ht_PrevVCVmDetails.get(vmRef))){
                           Vector vTmp = new Vector();
                           vTmp.add(hashEventAttrs);
                           v_Removed_vms.addAll(vTmp);
                       }
                       else{
                           ht_OutstandingRemoved_Vms.put(vmRef, hashEventAttrs);
                       }
                   }
                   else{
                       ht_OutstandingRemoved_Vms.put(vmRef, hashEventAttrs);
                   }
               }
           }
       }
    }
    
    /**
     * True when the details show a positive memory, CPU count or disk size. Dividing by 1024 keeps
     * the sign, so only positivity matters: ConfiguredMemory 0 with NumCpu 2 gives true, while all
     * zeros, a null table or an empty table give false. Each present value must be a Double.
     */
    public boolean IsVmHasConfigMeasures(Hashtable vmConfig){
        boolean bResult = false;
        double mem = 0;
        double cpu = 0;
        double storage = 0;
        if(vmConfig != null && vmConfig.size() > 0){
            if(vmConfig.containsKey("ConfiguredMemory")){
                Double memTemp = (Double)vmConfig.get("ConfiguredMemory");
                if(memTemp != null){
                    double mem0 = memTemp.doubleValue();        
                    if(mem0 > 0){
                        mem = (mem0/1024);
                    }
                }
            }
            if(vmConfig.containsKey("NumCpu")){
                Double cpuTemp = (Double)vmConfig.get("NumCpu");
                if(cpuTemp != null){
                    double cpu0 = cpuTemp.doubleValue();            
                    if(cpu0 >= 0){
                        cpu = cpu0;
                    }
                }
            }
            if(vmConfig.containsKey("HardDiskSize")){
                Double storageTemp = (Double)vmConfig.get("HardDiskSize");
                if(storageTemp != null){
                    double storage0 = storageTemp.doubleValue();            
                    if(storage0 >= 0){
                        storage = (storage0/1024);
                    }
                }
            }
        }
        if(mem > 0 || cpu > 0 || storage > 0){
            bResult = true;
        }
        return bResult;
    }
    
    /**
     * Runs three cycles one minute apart with an empty measure table; freeTest is not called
     * between them, so the previous snapshot stays empty.
     */
    public static void main(String[] args) {
        VCVMDistributTest ctest = new VCVMDistributTest(args);
      for(int i = 0; i < 3; i++){
          Hashtable runTime = new Hashtable();  
          ctest.computeMeasures(runTime);          
      System.out.println("-----------------------------------------------------------------");     
      try{Thread.sleep(60000);}catch(Exception ex){}
      }
    }    
}
