/*
 * Builds per-datastore storage measures for each virtual machine, keyed "vm:datastore". The
 * constructor reads the exclude_vms list. computeMeasures walks getVmDataStoreDetails and skips
 * template and excluded VMs. It sums file sizes by type from the vSphereDiskFiles table, reads the
 * committed, uncommitted, unshared, capacity and thin-provisioning values, and appends optional
 * performance values built by getVmPerfData. getVirtualDisks lists the disks stored on each
 * datastore, and those lists are kept in virtualDiskDD under the same key as the measures. How
 * many values each row gets depends on measureCount.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class VmDataStoreTest extends VmEsx3iBase {

  /**
   * Maps each "vm:datastore" key to the Vector from getVirtualDisks; it is replaced at the start
   * of each computeMeasures run that has data and is emptied by freeTest.
   */
  public Hashtable virtualDiskDD = new Hashtable();
  /**
   * Holds lowercased, trimmed exclude patterns; it stays empty unless exclude_vms names at least
   * one VM.
   */
  private ArrayList excludeVmList = new ArrayList();

  public VmDataStoreTest(String args[]) {
    super(args);
    String excludeVms = getValueForParam("exclude_vms");
    // A missing, empty or "none" parameter leaves the list empty; otherwise names are split on
    // commas, entries equal to "none" are dropped, and the list is also handed to esx.
    if(excludeVms != null && excludeVms.length()>0 && !(excludeVms.equalsIgnoreCase("none"))){
    	excludeVmList = new ArrayList();
    	StringTokenizer tk = new StringTokenizer(excludeVms,",");
    	if(tk.countTokens()>0){
    		while(tk.hasMoreTokens()){
    			String vmName = tk.nextToken();
    			if(vmName != null && vmName.length()>0 && !(vmName.equalsIgnoreCase("none"))){
    				excludeVmList.add(vmName.toLowerCase().trim());
    			}
    		}//tokens			
    	}//countokens > 0
    	esx.setExcludeVms(excludeVmList);
    }//vmlist   
    
    isNewDynamicInfoTest = true;
    setMeasureCount(measureCount);
  }
  
  public void freeTest() {
	  virtualDiskDD = new Hashtable();
  }

  public void computeMeasures(Hashtable howManyMeasures) {

    boolean isData = getData();
    if(!(isData)) {
      return ;
    }

    // A fresh table each run keeps disk lists of VMs or datastores that are gone since the last
    // run from lingering.
    virtualDiskDD = new Hashtable();

    Hashtable dataStoreDetails = getVmDataStoreDetails();

    Hashtable vmVirtual = getVMVirtualDevices();

    getVmVirtualDiskPerfDetails();

    if(dataStoreDetails == null || dataStoreDetails.size() == 0) {
      return ;
    }
    Vector vTemplateVMNames = getTemplateVMNames();

    Hashtable vmPerfByDS = getVmStoragePerfDetails();
    Hashtable dsIdMap = getDatastoreIdMapping();
    Hashtable perfDat = new Hashtable();

    // Performance rows are built only when both the per-datastore statistics and the id-to-name
    // mapping are present; otherwise perfDat stays empty and no performance values are appended.
    if(vmPerfByDS != null && dsIdMap != null) {
       perfDat = getVmPerfData(vmPerfByDS,dsIdMap);
    }

    Enumeration enumVMs = dataStoreDetails.keys();
    while(enumVMs.hasMoreElements()) {
      ArrayList measures = null;
      String vm = (String)enumVMs.nextElement();
      String datastore = null;
      String key = null;

      Hashtable harddisk = null;
      Hashtable diskController = null;
      Hashtable fileDiskFile = null;
      Hashtable seconDimgInfo = null;

     boolean isTemplateVM = false;

     // Template names are compared case-insensitively; a matching VM gets no measures.
     if(vTemplateVMNames != null && vTemplateVMNames.size()>0) {
       int len = vTemplateVMNames.size();
       int j=0;
       for(j=0; j<len; j++) {
          String vName = (String)vTemplateVMNames.get(j);
          if(vName.equalsIgnoreCase(vm)) {
             isTemplateVM = true;
           break;
          }
          else {
             isTemplateVM = false;
          }
       }

     }

     if(isTemplateVM == true) {
      continue;
     }
     if(isVmInExcludeList(vm) == true){
     		System.out.println("VmDataStoreTest " +reportingName+" 1 vmName "+vm +"\t"+"in exclude list"+" so continue ");
     		continue;
     }

     // Device tables are looked up per VM and stay null when absent, which getVirtualDisks and the
     // size summing below treat as no data.
     if(vmVirtual != null && vmVirtual.size()>0 && vmVirtual.containsKey(vm)) {

        Hashtable subVirtualDevice = (Hashtable)vmVirtual.get(vm);
        if(subVirtualDevice != null) {

            if(subVirtualDevice.containsKey("HardDisk")) {
              harddisk =  (Hashtable)subVirtualDevice.get("HardDisk");
            }

            if(subVirtualDevice.containsKey("VirtualController")) {
              diskController = (Hashtable)subVirtualDevice.get("VirtualController");
            }

            if(subVirtualDevice.containsKey("DiskFile")) {
              fileDiskFile =  (Hashtable)subVirtualDevice.get("DiskFile");
            }

            if(subVirtualDevice.containsKey("vSphereDiskFiles")) {
              seconDimgInfo =  (Hashtable)subVirtualDevice.get("vSphereDiskFiles");
            }

        }
     }

      Hashtable vmDataStore = (Hashtable)dataStoreDetails.get(vm);
      if(vmDataStore == null || vmDataStore.size() <= 0) {
         continue;
      }

      Enumeration Ds = vmDataStore.keys();

      while(Ds.hasMoreElements()) {

      // Every value starts at -5 and keeps it when its source is missing, except measureDS, which
      // starts at 0.
      double snapshot = -5;
      double snapshotUtil = -5;
      double capacity = -5;
      double swapSize = -5;
      double swapUtil = -5;
      double configSize = -5;
      double configUtil = -5;
      double diskExtent = -5;
      double diskExtentUtil = -5;
      double provTotal = -5;
      double provPercent = -5;
      double availability = -5;
      double unsharedSpace = -5;
      double committedSpace = -5;
      double committedUtil = -5;
      double unCommittedSpace = -5;
      double thinImgConfig = -5;
      double measureDS = 0;
      double totalIO = -5;
      double totalLatency = -5;
      double totalThroughput = -5;

      datastore = (String)Ds.nextElement();

      // measureDS counts the disks whose file path begins with this datastore's bracketed name.
      Vector vdiskVec = getVirtualDisks(fileDiskFile,datastore,harddisk,diskController);
      if(vdiskVec != null) {
        measureDS = vdiskVec.size();
      }

      // A non-empty file table switches the config, swap, snapshot and extent sizes from -5 to 0,
      // so a datastore without such files reports zeros. Only paths starting with "[datastore]"
      // count. Extents count only for files ending in "flat.vmdk", and config, log,
      // extendedConfig, nvram and screenshot files all add to configSize.
      if(seconDimgInfo != null && seconDimgInfo.size()>0) {

        Enumeration imgKey = seconDimgInfo.keys();
        configSize = 0;
        swapSize = 0;
        snapshot = 0;
        diskExtent = 0;

        while(imgKey.hasMoreElements()) {
          String keyName = (String)imgKey.nextElement();

          if(keyName.startsWith("["+datastore+"]")) {
            ArrayList value = (ArrayList)seconDimgInfo.get(keyName);
            if(value != null && value.size()>1) {
               String typeOfFile = (String)value.get(0);
               if(typeOfFile.equalsIgnoreCase("swap")) {
                 swapSize += ((Long)value.get(1)).doubleValue();
               }
               else if(typeOfFile.equalsIgnoreCase("snapshotData")) {
                 snapshot += ((Long)value.get(1)).doubleValue();
               }
               else if(typeOfFile.equalsIgnoreCase("diskExtent") && ( keyName.endsWith("flat.vmdk") ) ) {
                 diskExtent += ((Long)value.get(1)).doubleValue();
               }
               else if(typeOfFile.equalsIgnoreCase("config") || typeOfFile.equalsIgnoreCase("log") ||
                      typeOfFile.equalsIgnoreCase("extendedConfig") || typeOfFile.equalsIgnoreCase("nvram") ||
                      typeOfFile.equalsIgnoreCase("screenshot")){
           			configSize += ((Long)value.get(1)).doubleValue();
               }
            }
          }

        }
      }
      key = vm+":"+datastore;
      Hashtable fileDetails = (Hashtable)vmDataStore.get(datastore);

       if(fileDetails == null) {
         continue;
       }
		
       if(fileDetails != null && fileDetails.size()>0 ) {

         if(fileDetails.containsKey("Committed"))
           committedSpace =  ((Double)fileDetails.get("Committed")).doubleValue();

         if(fileDetails.containsKey("Uncommitted"))
           unCommittedSpace =  ((Double)fileDetails.get("Uncommitted")).doubleValue();

         if(fileDetails.containsKey("Unshared"))
           unsharedSpace =  ((Double)fileDetails.get("Unshared")).doubleValue();

         if(fileDetails.containsKey("Availability"))
           availability =  ((Double)fileDetails.get("Availability")).doubleValue();

         // Capacity is scaled by 1024*1024 like every size below, so each size divided by capacity
         // and multiplied by 100 is a percentage.
         if(fileDetails.containsKey("Capacity")) {
           capacity =  ((Double)fileDetails.get("Capacity")).doubleValue();
           capacity = capacity/(1024*1024);
         }

         // thinImgConfig is 0 for thin provisioning, 1 otherwise, and -5 when the flag is absent;
         // only 0 enables provPercent.
         if(fileDetails.containsKey("isThinProvisioning")) {
           boolean isProvision = ((Boolean)fileDetails.get("isThinProvisioning")).booleanValue();
           if(isProvision == true) {
             thinImgConfig = 0;
           }
           else {
             thinImgConfig=1;
           }
         }

       }

		// Example: a swap size of 2147483648 scales to 2048; against a scaled capacity of 102400
		// that gives a swapUtil of 2.0.
		if(swapSize > 0) {
			double temp = swapSize/(1024*1024);
			swapUtil = temp/capacity*100;
			swapSize = toConvert(temp);
		}

		if(snapshot > 0) {
			double temp = snapshot/(1024*1024);
			snapshotUtil = temp/capacity*100;
			snapshot = toConvert(temp);
		}

		if(diskExtent > 0) {
			double temp = diskExtent/(1024*1024);
			diskExtentUtil = temp/capacity*100;
     		diskExtent = toConvert(temp);
		}

		// configSize is -5 without a file table and is skipped then; otherwise even 0 is scaled,
		// and its share of capacity is capped at 100.
		if(configSize >= 0) {
			double temp = configSize/(1024*1024);
			configUtil = temp/capacity*100;
			
			if(configUtil >= 100){
				configUtil = 100;
			}
			configSize = toConvert(temp);
		}

		if(committedSpace >= 0) {
			double temp = committedSpace/(1024*1024);
			committedUtil = temp/capacity*100;
			
			if(committedUtil >= 100){
				committedUtil = 100;
			}
			committedSpace = toConvert(temp);
		}

		if(unCommittedSpace >= 0) {
				double temp = unCommittedSpace/(1024*1024);
				unCommittedSpace = toConvert(temp);
		}

		if(unsharedSpace >= 0) {
				double temp = unsharedSpace/(1024*1024);
				unsharedSpace = toConvert(temp);
		}

		// provTotal is committed plus uncommitted space, both already scaled and rounded, and it
		// stays at -5 when committed space is missing.
		if(committedSpace >= 0){
			provTotal = committedSpace;
		}

		if(unCommittedSpace >= 0 && provTotal >= 0){
			provTotal += unCommittedSpace;
		}

		if(provTotal >= 0){
			provTotal = toConvert(provTotal);
		}

		// For thin-provisioned storage the free share of the provisioned total is reported:
		// committed 30 and uncommitted 70 give a provTotal of 100 and a provPercent of 70.
		if(thinImgConfig == 0 && committedSpace >= 0 && provTotal >= 0){
			provPercent = 100 - ((committedSpace/provTotal)*100);
		}

		if(provPercent >= 0){
			provPercent = toConvert(provPercent);
		}

		// Row layout: availability first. When measureCount exceeds 1, committed, committed %,
		// config, config %, uncommitted, unshared and provisioned total follow. When it exceeds 8,
		// disk count, swap, swap %, snapshot, snapshot %, extent, extent %, the thin flag and
		// provisioned % follow.
		measures = new ArrayList(measureCount);
		measures.add(new Double(availability));
		
		if(measureCount > 1) {
		    measures.add(new Double(committedSpace));
		    measures.add(new Double(committedUtil));
		    measures.add(new Double(configSize));
		    measures.add(new Double(configUtil));
		    measures.add(new Double(unCommittedSpace));
		    measures.add(new Double(unsharedSpace));
		    measures.add(new Double(provTotal));
		}

		if(measureCount > 8) {
		  measures.add(new Double(measureDS));
		  measures.add(new Double(swapSize));
		  measures.add(new Double(swapUtil));
		  measures.add(new Double(snapshot));
		  measures.add(new Double(snapshotUtil));
		  measures.add(new Double(diskExtent));
		  measures.add(new Double(diskExtentUtil));
		  measures.add(new Double(thinImgConfig));
		  measures.add(new Double(provPercent));
		}
	
		// perfDat keys are built from datastore ids, so this lookup finds data only when the
		// datastore key here equals that id. The six values are appended in getVmPerfData's order.
		// From measureCount 24, three totals follow, each the sum of write and read, and -5 when
		// either part is negative. When the key is absent nothing is appended.
		if(measureCount >= 18 && perfDat != null && perfDat.containsKey(key)) {
		   ArrayList vmPerfData = (ArrayList)perfDat.get(key);
           if(vmPerfData != null && vmPerfData.size() == 6){
             measures.addAll(vmPerfData);

             if(measureCount >= 24) {
               double wrIO = ((Double)vmPerfData.get(0)).doubleValue();
               double rdIO =  ((Double)vmPerfData.get(1)).doubleValue();
               double wrlatency = ((Double)vmPerfData.get(2)).doubleValue();
               double rdlatency = ((Double)vmPerfData.get(3)).doubleValue();
               double rdrate = ((Double)vmPerfData.get(4)).doubleValue();
               double wrrate = ((Double)vmPerfData.get(5)).doubleValue();

              if(wrIO >=0 && rdIO >= 0) {
               totalIO = wrIO+rdIO;
               }
              if(wrlatency >=0 && rdlatency >= 0) {
               totalLatency = wrlatency+rdlatency;
              }
              if(wrrate >=0 && rdrate >= 0) {
               totalThroughput = wrrate+rdrate;
              }

               measures.add(new Double(totalIO));
               measures.add(new Double(totalLatency));
               measures.add(new Double(totalThroughput));
             }//24

           }//if size == 6
           else {
             // A performance row of the wrong length is replaced by six -5 values, plus three more
             // when totals are expected, so the row keeps its length.
             measures.add(new Double(-5));
             measures.add(new Double(-5));
             measures.add(new Double(-5));
             measures.add(new Double(-5));
             measures.add(new Double(-5));
             measures.add(new Double(-5));
             
             if( measureCount >= 24) {
	             measures.add(new Double(-5));
	             measures.add(new Double(-5));
	             measures.add(new Double(-5));
             }
           }//if
        }//if key exist
        // The disk list is stored even when it is empty; it is null only when the VM has no
        // DiskFile table or an empty one.
        if(vdiskVec != null) {
           virtualDiskDD.put(key,vdiskVec);
        }
      addNewMeasure(key,measures);
     }//while multiple datastores


    }//while


  }

  /**
   * Brackets are added around the datastore name so that "[ds1]" does not match files on "[ds10]".
   * Each matching device yields [capacity, "controller:vmdkName"], taking capacity and name from
   * indices 1 and 2 of its HardDisk list when that list has at least three entries, and using
   * empty strings otherwise. Returns null when fileDiskFile is null or empty, and otherwise a
   * possibly empty Vector.
   */
  public Vector getVirtualDisks(Hashtable fileDiskFile, String key, Hashtable harddisk, Hashtable diskController) {
    Vector vVirtualDisk = null;

    key = "["+key+"]";

    if(fileDiskFile != null && fileDiskFile.size()>0) {
      vVirtualDisk = new Vector();

      Enumeration enumFile = fileDiskFile.keys();
      while(enumFile.hasMoreElements()) {
        String device = (String)enumFile.nextElement();
        String actkey = (String)fileDiskFile.get(device);
        if(actkey.startsWith(key)) {

          String controller = "";
          String vmDKName = "";
          String capacity = "";
          String vdiskController = "";

          ArrayList vdiskval = new ArrayList();

          if(diskController != null && diskController.size()>0 && diskController.containsKey(device)) {
            controller = (String)diskController.get(device);
          }


          if(harddisk != null && harddisk.size()>0 && harddisk.containsKey(device)) {
            ArrayList Hdinfo = (ArrayList)harddisk.get(device);
            if(Hdinfo != null && Hdinfo.size()>= 3) {

              capacity = (String)Hdinfo.get(1);
              vmDKName = (String)Hdinfo.get(2);

            }
          }
          vdiskController = controller + ":"+vmDKName;
          vdiskval.add(capacity);
          vdiskval.add(vdiskController);
          vVirtualDisk.add(vdiskval);
        }
      }
    }
    return vVirtualDisk;
   }
	  
  /**
   * Rounds to four decimals, half-up, on the exact binary value, e.g. 1.23456 gives 1.2346. NaN or
   * infinity make BigDecimal throw, and 0 is returned after the stack trace is printed.
   */
  public double toConvert(double value) {
		double v1 =0;
		try {
            BigDecimal temp = new BigDecimal(value);
            BigDecimal newValue=temp;
            newValue = newValue.setScale(4,BigDecimal.ROUND_HALF_UP);
			v1 = newValue.doubleValue();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return v1;
	}

    /**
     * Returns null when the helper gives no guest list; otherwise returns the distinct non-empty
     * template names of the registered guests, with duplicates compared case-sensitively.
     */
    public Vector getTemplateVMNames()
    {

      Vector vList = new Vector();
      ArrayList vmList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esx);
      if(vmList == null)
      {
         return null;
      }
      if(vmList.size() == 0){
	     return vList;
      }

       int len = vmList.size();
       for(int i=0; i<len; i++)
       {
          VmGuest aVmGuest = (VmGuest)vmList.get(i);

          String vmName = aVmGuest.getTemplateVmName();
          if(vmName != null && vmName.length() > 0 && !(vList.contains(vmName))) {
              vList.add(vmName);
          }
       }
       return vList;
    }

    /**
     * For each datastore id, looks up the statistics under that datastore's name and builds six
     * values per VM, keyed "vmName:dsId". The order is write requests, read requests, write
     * latency, read latency, read rate, write rate. Counter names match by lowercase substring,
     * e.g. "Average write requests per second" sets the first value. Latencies are divided by 1000
     * and rates by 1024, and counters that are not found stay -5.
     */
    public Hashtable getVmPerfData(Hashtable vmPerfByDS, Hashtable dsIdMap) {
      Hashtable perfData = new Hashtable();

      if(dsIdMap != null && dsIdMap.size()>0) {
        Enumeration dsIdEnum = dsIdMap.keys();
        while(dsIdEnum.hasMoreElements()) {
           String dsId = (String)dsIdEnum.nextElement();
           String dsName = (String)dsIdMap.get(dsId);
           if(vmPerfByDS != null && vmPerfByDS.containsKey(dsName)) {

             Hashtable actDS = (Hashtable)vmPerfByDS.get(dsName);
             if(actDS != null && actDS.size()>0) {

               Enumeration dsKeys = actDS.keys();
               while(dsKeys.hasMoreElements()) {
                 ArrayList values = null;
                 String vmName = (String)dsKeys.nextElement();

                 if(vmName == null){
                  continue;
                 }

                 String aKey = vmName+":"+dsId;

                 values = new ArrayList(6);

                 for(int i=0; i<6; i++) {
                   values.add(new Double(-5));
                 }

                 double wrIO = -5;
                 double rdIO = -5;
                 double wrLat = -5;
                 double rdLat = -5;
                 double rdRate = -5;
                 double wrRate = -5;

                 Hashtable subDS = (Hashtable)actDS.get(vmName);

                 if(subDS != null && subDS.size()>0) {
                   Enumeration keys = subDS.keys();
                   String key = null;
                   while(keys.hasMoreElements()) {
                     key = (String)keys.nextElement();
                     double val = ((Double)subDS.get(key)).doubleValue();
                     String lkey = key.toLowerCase();
                     if(lkey.indexOf("average write requests per second") >=0) {
                       wrIO = val;
                     }
                     else if(lkey.indexOf("average read requests per second") >=0) {
                       rdIO = val;
                     }
                     else if(lkey.indexOf("write latency") >=0) {
                       //convert milli to seconds
                       wrLat = val/1000;
                     }
                     else if(lkey.indexOf("read latency") >=0) {
                       rdLat = val/1000;
                     }
                     else if(lkey.indexOf("read rate") >=0) {
                      rdRate = val/1024;
                     }
                     else if(lkey.indexOf("write rate") >=0) {
                       wrRate = val/1024;
                     }
                   }
                 }
                 values.set(0,new Double(wrIO));
                 values.set(1,new Double(rdIO));
                 values.set(2,new Double(wrLat));
                 values.set(3,new Double(rdLat));
                 values.set(4,new Double(rdRate));
                 values.set(5,new Double(wrRate));

                 perfData.put(aKey, values);
               }//while vms
             }
           }//if dsName
        }//while DS

      }//dsIdMap

      return perfData;

    }
    
    /**
     * Lowercases the VM name and tests it against each stored pattern with isPatternMatch,
     * stopping at the first match; an empty list excludes nothing.
     */
    public boolean isVmInExcludeList(String vmName){
		boolean isInExludeList=false;
		if(excludeVmList != null && excludeVmList.size()>0){
			int len = excludeVmList.size();
			for(int i=0; i<len; i++){
				String temp = (String)excludeVmList.get(i);
				if(temp != null){
					if(((isPatternMatch((vmName.toLowerCase()),temp)) == true)){
						isInExludeList=true;
						break;
					}
				}	
			}//for
		}//if not null
		return isInExludeList;
	}  

  /**
   * Builds the test from the command-line arguments and runs one computeMeasures pass.
   */
  public static void main(String args[]) {
    Hashtable howMany = new Hashtable();
    VmDataStoreTest obj = new VmDataStoreTest(args);
    obj.computeMeasures(howMany);
  }
}
