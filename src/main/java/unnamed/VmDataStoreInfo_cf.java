/*
 * Totals the configured hard-disk capacity of each virtual machine per datastore and reports it as
 * one text measure per "vm:datastore" key. computeMeasures walks the edit-settings table from
 * getVmEditSettings and pairs each HardDisk entry with the DiskFile entry that has the same device
 * key. parseOuput turns the capacity text into a number, and parseFile takes the datastore name
 * from the file path. Capacities sharing a key add up in mapAddKey before any measure is added.
 * configError is raised when there is no collected data, no settings, or nothing matched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmDataStoreInfo_cf extends VmEsxConfigBase {

	public VmDataStoreInfo_cf(String[] args) {
		super(args);
		setMeasureCount(2);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable howManyMeasures) {
        Hashtable vmDetails = null;
        boolean isData = isDataCollected();

        Hashtable fileHarddisk = null;
        Hashtable harddisk = null;

        Hashtable mapAddKey = new Hashtable();

        String key = null;

        // Without collected data no settings are read and no measure is produced.
        if(!(isData)) {
           configError = true;
           return ;

        }
        vmDetails = getVmEditSettings();
        if(vmDetails == null || vmDetails.size()<=0) {
           configError = true;
        }
        else {
           Enumeration enumVm = vmDetails.keys();

           while(enumVm.hasMoreElements()) {
              String vm = (String)enumVm.nextElement();
              Hashtable devices = (Hashtable)vmDetails.get(vm);
              ArrayList valueact = null;
              if(devices == null || devices.size()<=0) {
                 continue;
              }

              // Reset for each VM, so a VM without "DiskFile" has no table.
              fileHarddisk = null;
              if(devices.containsKey("DiskFile")) {
                 fileHarddisk = (Hashtable)devices.get("DiskFile");
              }

              if(devices.containsKey("HardDisk")) {
                 harddisk = (Hashtable)devices.get("HardDisk");

                 if(harddisk == null || harddisk.size()<=0) {
                    continue;
                 }
                 Enumeration enumHarddisk = harddisk.keys();
                 while(enumHarddisk.hasMoreElements()) {
                    String disk = (String)enumHarddisk.nextElement();
                    valueact = (ArrayList)harddisk.get(disk);
                    // A disk needs at least two entries in its list; only the first, the capacity
                    // text, is read here.
                    if(valueact == null || valueact.size()<2) {
                       continue;
                    }
                    String capacity = (String)valueact.get(0);
                    capacity = parseOuput(capacity);
                    double capacityKB = Double.parseDouble(capacity);
                    //convert capacity from KB to MB
                    capacityKB = capacityKB/1024;

                    if(fileHarddisk != null) {
                       if(fileHarddisk.containsKey(disk)) {
                          String file = (String)fileHarddisk.get(disk);
                          file = parseFile(file);
                          String aKey = vm+":"+file;

                          // The first capacity for a key falls through to the put below; later
                          // ones for the same key are added to the stored total and skip it, e.g.
                          // 2048 KB and then 1024 KB leave 3.0 under one key.
                          if(mapAddKey != null && mapAddKey.size()>0) {
                             if(mapAddKey.containsKey(aKey)) {
                                double prvValue = ((Double)mapAddKey.get(aKey)).doubleValue();
                                double total = prvValue + capacityKB;
                                mapAddKey.put(aKey,new Double(total));
                                continue;
                             }//if key exists
                          }//if map add keys has key/value
                          mapAddKey.put(aKey,new Double(capacityKB));
                       }//if fileDisk has given disk
                    }//if fileDiskFile has any data
                 }//while harddisk
              }//if devices contain harddisk
           }//while vmDetails

           Enumeration enumTemp = null;

           if(mapAddKey != null && mapAddKey.size()>0) {
              enumTemp = mapAddKey.keys();
              while(enumTemp.hasMoreElements()) {
                 key = (String)enumTemp.nextElement();
                 ArrayList measures = new ArrayList();
                 double capacity = ((Double)mapAddKey.get(key)).doubleValue();
                 // Each key gets a single measure: the total rounded to two places by
                 // EgConfigUtil.round, with " MB" appended.
                 String value = EgConfigUtil.round(capacity,2)+" MB";
                 measures.add(value);
                 addNewMeasure(key,measures);
              }
           }//mapAddKey has data
           else {
              configError = true;
           }
        }//VmDetails has data
	}
	
	 /**
	  * Drops the last two characters, then joins the comma-separated pieces back together without
	  * commas, so "2,048KB" becomes "2048". A null input yields an empty string, which
	  * Double.parseDouble in computeMeasures rejects with a NumberFormatException.
	  */
	 private String parseOuput(String capacity) {
	 String parsed = "";
	 if(capacity != null) {
		String temp = capacity.substring(0,capacity.length()-2);
		StringTokenizer tk = new StringTokenizer(temp,",");
		String value = "";
		if(tk.countTokens()>=1) {
		   while(tk.hasMoreTokens()) {
			  if(value.length()==0) {
				 value = tk.nextToken();
			  }//if length ==0
			  else {
				 value += tk.nextToken();
			  }//else
		   }//while tokens are more
		   parsed = value;
		}//if tokens are more
		 
	 }//if capacity is not null
	 return parsed;
  }

   /**
    * Returns the text between the first character and the first "]", so "[ds1] vm/vm.vmdk" gives
    * "ds1"; null, a missing "]" or a "]" at position 0 gives an empty string.
    */
   private String parseFile(String file) {
	 String filere="";
	 if(file != null) {
		int index = file.indexOf("]");
		if(index >0) {
		   filere = file.substring(1,index);
		}
	 }
	 return filere;
  }

	/**
	 * Builds the test from the command-line arguments and runs one computeMeasures pass.
	 */
	public static void main(String[] args) {
		Hashtable howManyMeasures = new Hashtable();
		VmDataStoreInfo_cf dataStoreInfo = new VmDataStoreInfo_cf(args);
		dataStoreInfo.computeMeasures(howManyMeasures);
	}
}
