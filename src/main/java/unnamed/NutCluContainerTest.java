/*
 * Collects per-container storage measures for a Nutanix cluster and records which VMs use each
 * container. computeMeasures first fills al_container through the inherited collectMeasures, then
 * loads VM details and matches each VM's container ids against each container's id. For each
 * container it turns the config flags, controller stats and usage stats into a fixed-order list of
 * 25 numbers, passed to addNewMeasure under the container's display name. A value that is missing
 * or negative is reported as -5.0. ht_containerDD maps each display name to its VM names and is
 * read afterwards by the detailed-diagnosis class, so a pass must run before that lookup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NutCluContainerTest
 extends  NutanixClustersBase
{

  /**
   * Built fresh from acrInfo on each pass that gets past the connection check; null until then.
   */
  NutanixVmInfo vmInfo = null;
  /**
   * Container display name to a Vector of names of VMs using that container; replaced with an
   * empty table on each pass that gets past the connection check, so containers no longer
   * collected drop out.
   */
  public Hashtable ht_containerDD = new Hashtable();

  public NutCluContainerTest(String args[])
  {
    super(args);
  }

  /**
   * Returns early, reporting nothing, when no containers were collected or the connection flag is
   * down. The empty-list check comes first, so an empty list is the message printed even when the
   * connection also failed. Any exception, such as a non-numeric stat value, ends the pass with a
   * stack trace, and measures already added for earlier containers stay.
   */
  @Override
  public void computeMeasures(Hashtable darg)
  {

    try
    {
      collectMeasures();
      // collectMeasures must run before this check because it is what fills al_container and sets
      // isConnected.
      if ((al_container == null) || (al_container.size() == 0))
      {
        System.out.println(reportingName + " container obj is null, so it will return...");
        return;
      }
      if (!isConnected)
      {
        System.err.println(new Date() + ":" + reportingName + ": NutCluContainerTest : Connection with nutanix fails hence returning");            
        return;
      }

      vmInfo = new NutanixVmInfo(acrInfo);
      if (al_container != null)
      {
        Vector v_VmDetails = new Vector();
        ArrayList al_containerNames = null;
        ht_containerDD = new Hashtable();
        if (vmInfo != null)
        {
          // updateNutanixVmInfo(false) fills v_VmDetails; if that is left null, every container
          // gets a VM count of 0 and an empty name list.
          vmInfo.updateNutanixVmInfo(false);
          v_VmDetails = vmInfo.v_VmDetails;
        }

    for (int j = 0; j < al_container.size(); j++)
    {
           // -5.0 marks a value that was absent or negative; every measure starts there so a stat
           // missing from the tables below is reported as -5.0 rather than 0.
           double replicationFactor    = -5.0;
           double oplogReplFactor      = -5.0;
           double compressionEnabled   = -5.0;
           double onDiskDedup          = -5.0;
           double erasureCode          = -5.0;
           double markedForRemoval     = -5.0;
           double controllerNumIops    = -5.0;
           double controllerIoBandwidth= -5.0;
           double controllerReadIops   = -5.0;
           double controllerWriteIops  = -5.0;
           double controllerReadIoBw   = -5.0;
           double controllerWriteIoBw  = -5.0;
           double controllerAvgIoLatency = -5.0;
           double controllerAvgReadIoLatency = -5.0;
           double controllerAvgWriteIoLatency = -5.0;
           double userReservedUsage    = -5.0;
           double userDiskPhysUsageBytes=-5.0;
           double userUnReserOwnUsage  = -5.0;
           double userFreeBytes        = -5.0;
           double logicalUsageBytes    = -5.0;
           double userCapacityBytes    = -5.0;
           double usagePercent         = -5.0;
           double freePercent          = -5.0;
           double userUsageBytes       = -5.0;
           double vmCount              = -5.0;
           double vmCounts             = -5.0;
           // A null entry gets no measure and no ht_containerDD entry.
           NutanixExternalServer storContainerObj = (NutanixExternalServer) al_container.get(j);
           if (storContainerObj == null)
                continue;
           String storagePoolUuid = storContainerObj.getStoragePoolUuid();
           String displayName = storContainerObj.getName();
           replicationFactor = storContainerObj.getReplicationFactor();
           oplogReplFactor = storContainerObj.getOplogReplicationFactor();
           double maxCapacity = storContainerObj.getMaxCapacity();
           if (maxCapacity >= 0)
             maxCapacity = maxCapacity / (1024 * 1024 * 1024);
           String StorageContainerId = storContainerObj.getId();
           // kept as a Vector: the detailed diagnosis reads these entries back as a Vector
           Vector al_vmNames = new Vector();
           if (v_VmDetails != null)
           {
             // Linear scan over all VMs for each container, so work grows with containers times
             // VMs; a VM listing several container ids is counted under each of those containers.
             for (int k = 0; k < v_VmDetails.size(); k++)
             {
                NutanixVms vm_vmDetail = null;
                vm_vmDetail = (NutanixVms) v_VmDetails.get(k);
                if (vm_vmDetail != null)
                {
                  String vmName = vm_vmDetail.getVmName();
                  al_containerNames = vm_vmDetail.getContainerIds();
                  if ((al_containerNames != null) && (al_containerNames.contains(StorageContainerId)))
                  {
                    al_vmNames.add(vmName);
                  } 
                }
             }  
           }
           if (al_vmNames != null)
           {
             vmCount = al_vmNames.size();
             vmCounts = vmCount;
             // Keyed by display name, the same name passed to addNewMeasure; two containers with
             // the same display name leave only the later one's list.
             ht_containerDD.put(displayName,al_vmNames);
           }
           // Flags are always reported as 1.0 or 0.0, never -5.0.
           if (storContainerObj.getCompressionEnabled())
                compressionEnabled = 1.0;
           else
                compressionEnabled = 0.0;
           // Only the text "on", in any letter case, counts as enabled; any other value gives 0.0,
           // and a null value throws and ends the whole pass.
           if (storContainerObj.getOnDiskDedup().equalsIgnoreCase("on"))
                onDiskDedup = 1.0;
           else
                onDiskDedup = 0.0;
           if (storContainerObj.getErasureCode().equalsIgnoreCase("on"))
                erasureCode = 1.0;
           else
                erasureCode = 0.0;
           if (storContainerObj.getMarkedForRemoval())
                markedForRemoval = 1.0;
           else
                markedForRemoval = 0.0;

           // Stat keys are matched case-insensitively and keys not listed below are ignored;
           // values are parsed from Strings, so a non-numeric value throws NumberFormatException
           // and aborts the pass.
           Hashtable storageContainerStats = storContainerObj.getStats();
           if (storageContainerStats != null)
           {
              Enumeration enum_stats1 = storageContainerStats.keys();
              while (enum_stats1.hasMoreElements())
              {
                 String key = (String)enum_stats1.nextElement();
                 if (key == null)
                   return;
                 if (key.equalsIgnoreCase("controller_num_iops"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     // Negative controller counts are reported as -5.0 instead of their raw value.
                     controllerNumIops = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerNumIops < 0)
                     {
                         controllerNumIops = -5.0;
                     }
                   }
                 }
                 else if (key.equalsIgnoreCase("controller_num_read_iops"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     controllerReadIops = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerReadIops < 0)
                     {
                         controllerReadIops = -5.0;
                     }
                   }
                 }
                  else if (key.equalsIgnoreCase("controller_num_write_iops"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     controllerWriteIops = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerWriteIops < 0)
                     {
                         controllerWriteIops = -5.0;
                     }
                   }
                 }
                 else if (key.equalsIgnoreCase ("controller_io_bandwidth_kBps"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     // Bandwidth stays in kBps as received; only negative values are replaced.
                     controllerIoBandwidth = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerIoBandwidth < 0)
                     {
                         controllerIoBandwidth = -5.0;
                     } 
                   }
                 }
                 else if (key.equalsIgnoreCase ("controller_read_io_bandwidth_kBps"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     controllerReadIoBw = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerReadIoBw < 0)
                     {
                       controllerReadIoBw = -5.0;
                     }

                   }
                 } 
                 else if (key.equalsIgnoreCase ("controller_write_io_bandwidth_kBps"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     controllerWriteIoBw = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerWriteIoBw < 0 )
                     {
                       controllerWriteIoBw = -5.0;
                     }
                   }
                 }
                 else if (key.equalsIgnoreCase ("controller_avg_io_latency_usecs"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     // Microseconds to seconds: 2500 usecs becomes 0.0025; a negative value skips
                     // the division and becomes -5.0.
                     controllerAvgIoLatency = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerAvgIoLatency >= 0)
                       controllerAvgIoLatency = controllerAvgIoLatency / 1000000;
                     if (controllerAvgIoLatency < 0)
                     {
                         controllerAvgIoLatency = -5.0;
                     }
                   }
                 }
                  else if (key.equalsIgnoreCase ("controller_avg_read_io_latency_usecs"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     controllerAvgReadIoLatency = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerAvgReadIoLatency >= 0)
                       controllerAvgReadIoLatency = controllerAvgReadIoLatency / 1000000;
                     if (controllerAvgReadIoLatency < 0)
                       controllerAvgReadIoLatency = -5.0;
                   }
                 }
                   else if (key.equalsIgnoreCase ("controller_avg_write_io_latency_usecs"))
                 {
                   if(storageContainerStats.get(key) != null)
                   {
                     controllerAvgWriteIoLatency = Double.parseDouble((String)storageContainerStats.get(key));
                     if (controllerAvgWriteIoLatency >= 0)
                       controllerAvgWriteIoLatency = controllerAvgWriteIoLatency / 1000000;
                     if (controllerAvgWriteIoLatency < 0)
                       controllerAvgWriteIoLatency = -5.0;
                   }
                 }
              }
           }
           // Usage values arrive in bytes and are reported in GiB, with negatives again turned
           // into -5.0.
           Hashtable usageStats = storContainerObj.getUsageStats();
           if (usageStats != null)
           {
              Enumeration enum_usageStats = usageStats.keys();
              while (enum_usageStats.hasMoreElements())
              {
                 String key = (String)enum_usageStats.nextElement();
                 if (key == null)
                   return;
                 if (key.equalsIgnoreCase ("storage.user_reserved_usage_bytes"))
                 {
                   if(usageStats.get(key) != null)
                   {
                     // Bytes to GiB by dividing by 1024^3, whose int product 1073741824 still fits
                     // in an int: 5368709120 bytes becomes 5.0.
                     userReservedUsage = Double.parseDouble((String)usageStats.get(key));
                     if (userReservedUsage >= 0)
                       userReservedUsage = userReservedUsage/(1024 * 1024 * 1024);
                     if (userReservedUsage < 0)
                       userReservedUsage = -5.0;
                   }
                 }
                 else if (key.equalsIgnoreCase ("storage.user_disk_physical_usage_bytes"))
                 {
                   if (usageStats.get(key) != null)
                   {
                       userDiskPhysUsageBytes = Double.parseDouble((String)usageStats.get(key));
                       if (userDiskPhysUsageBytes >= 0)
                         userDiskPhysUsageBytes = userDiskPhysUsageBytes/(1024 * 1024 * 1024);
                       if (userDiskPhysUsageBytes < 0)
                         userDiskPhysUsageBytes = -5.0;
                   }
                 }
                 else if (key.equalsIgnoreCase ("storage.user_unreserved_own_usage_bytes"))
                {
                 if (usageStats.get(key) != null)
                 {
                     userUnReserOwnUsage = Double.parseDouble((String)usageStats.get(key));
                     if (userUnReserOwnUsage >= 0)
                       userUnReserOwnUsage = userUnReserOwnUsage/(1024 * 1024 * 1024);
                     if (userUnReserOwnUsage < 0)
                       userUnReserOwnUsage = -5.0;
                 }
                 }

                 else if (key.equalsIgnoreCase ("storage.user_free_bytes"))
                 {
                   if (usageStats.get(key) != null)
                   {
                       userFreeBytes = Double.parseDouble((String)usageStats.get(key));
                       if (userFreeBytes >= 0)
                         userFreeBytes = userFreeBytes/(1024 * 1024 * 1024);
                       if (userFreeBytes < 0)
                         userFreeBytes = -5.0;
                   }
                 }
                 else if (key.equalsIgnoreCase ("storage.logical_usage_bytes"))
                 {
                   if (usageStats.get(key) != null)
                   {
                     logicalUsageBytes = Double.parseDouble((String)usageStats.get(key));
                     if (logicalUsageBytes >= 0)
                       logicalUsageBytes = logicalUsageBytes/(1024 * 1024 * 1024);
                     if (logicalUsageBytes < 0)
                       logicalUsageBytes = -5.0;
                   }
                 }
                 else if (key.equalsIgnoreCase ("storage.user_capacity_bytes"))
                 {
                   if (usageStats.get(key) != null)
                   {
                        userCapacityBytes = Double.parseDouble((String)usageStats.get(key));
                       if (userCapacityBytes >= 0)
                         userCapacityBytes = userCapacityBytes/(1024 * 1024 * 1024);
                       if (userCapacityBytes < 0)
                         userCapacityBytes = -5.0;
                   }
                 }
                 else if (key.equalsIgnoreCase ("storage.user_usage_bytes"))
                 {
                   if (usageStats.get(key) != null)
                   {
                        userUsageBytes = Double.parseDouble((String)usageStats.get(key));
                       if (userUsageBytes >= 0)
                         userUsageBytes = userUsageBytes/(1024 * 1024 * 1024);
                       if (userUsageBytes < 0)
                         userUsageBytes = -5.0;
                   }
                 }
              }
          }

          // Needs a valid usage and a nonzero capacity, which also avoids dividing by zero: 25 GiB
          // used of 100 GiB gives 25.0, and a capacity of -5.0 leaves both percentages at -5.0.
          if (userUsageBytes >= 0 && userCapacityBytes > 0)
           {
             usagePercent = ((userUsageBytes/userCapacityBytes)*100);
           }

          // Computed independently of usagePercent from a separate stat, so the two percentages
          // are not forced to add up to 100.
          if (userFreeBytes >= 0 && userCapacityBytes > 0)
           {
             freePercent = ((userFreeBytes/userCapacityBytes)*100);
           }
             // to generate data for the entity
             ArrayList a = new ArrayList();
             // Values are identified only by their position in this list, so reordering or
             // inserting an entry shifts every later value to a different measure.
             a.add(new Double(replicationFactor));
             a.add(new Double(oplogReplFactor));
             a.add(new Double(compressionEnabled));
             a.add(new Double(onDiskDedup));
             a.add(new Double(erasureCode));
             a.add(new Double(markedForRemoval));
             a.add(new Double(controllerNumIops));
             a.add(new Double(controllerReadIops));
             a.add(new Double(controllerWriteIops));
             a.add(new Double(controllerAvgIoLatency));
             a.add(new Double(controllerAvgReadIoLatency));
             a.add(new Double(controllerAvgWriteIoLatency));
             a.add(new Double(controllerIoBandwidth));
             a.add(new Double(controllerReadIoBw));
             a.add(new Double(controllerWriteIoBw));
             a.add(new Double(userCapacityBytes));
             a.add(new Double(userUsageBytes));
             a.add(new Double(userFreeBytes));
             a.add(new Double(usagePercent));
             a.add(new Double(freePercent));
             a.add(new Double(userReservedUsage));
             a.add(new Double(logicalUsageBytes));
             a.add(new Double(userDiskPhysUsageBytes));
             a.add(new Double(userUnReserOwnUsage));
             // vmCounts is the size of the matched VM list, so for a non-null container it is
             // never -5.0.
             a.add(new Double(vmCounts));
             // One measure row per container, named by its display name.
             addNewMeasure(displayName, a);
       }
      }
     }
     catch (Exception e)
     {
        e.printStackTrace();                                          
     }
  }

  public static void main(String[] argv){
          // Runs a single collection pass with an empty argument table.
          NutCluContainerTest vi = new NutCluContainerTest (argv);
          vi.computeMeasures(new Hashtable());
  }
}
