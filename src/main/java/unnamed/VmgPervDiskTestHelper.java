/*
 * Turns the name=value lines from the per-VM command into eleven numeric measures and a
 * detailed-diagnosis list for VmgPervDiskTest. parseWindowsOutput validates the guest and the
 * output, then scans each line and converts byte counts to MB. It computes three percentages,
 * stores mount points and recompose text in test.ddHash, and updates test.ht_VDiskNotInstalledVms.
 * It then calls test.addNewMeasure, unless the service is not installed. The value -5 stands for
 * any measure that could not be read.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPervDiskTestHelper {

    private VmgPervDiskTest test = null;

    /**
     * Divisor that turns bytes into MB: 1048576.
     */
    private double convertToMB = 1024.0 * 1024.0;
 


    public VmgPervDiskTestHelper(VmgPervDiskTest test) {
      this.test = test;
     
    }

    public boolean validateVmGuest(VmGuest vmg) {
	if (vmg == null) {
	    System.out.println("[" + getClass().getName()
		    + "][VmGuest is null.............]");

	    return false;
	}
	return true;
    }

    /**
     * Rejects null or empty output, and rejects the whole output if any trimmed line starts with
     * "Failed to", "The system cannot" or "Couldn't connect".
     */
    public boolean validateOutput(ArrayList out, String strDescriptor) {

	if (out == null) {
	    System.out.println("[" + getClass().getName()
		    + "][out is null for " + strDescriptor + "]");

	    return false;
	}

	if (out.size() == 0) {
	    System.out.println("[" + getClass().getName()
		    + "][size of out is 0 for " + strDescriptor + "]");

	    return false;
	}

	boolean isValid = true;

	for (int i = 0; i < out.size(); i++) {
	    String rout = (String) out.get(i);
	    rout = rout.trim();
	    if (rout.startsWith("Failed to") || rout.startsWith("The system cannot")) {
	        isValid = false;
	        break;
	    }

	    if (rout.startsWith("Couldn't connect")) {
		isValid = false;
		break;
	    }
	}

	if (!isValid)
	    return false;

	return true;
    }

    public void parseWindowsOutput(ArrayList out, Hashtable vmInfo) {

	VmGuest vmg = (VmGuest) vmInfo.get("vmg");

	if (!validateVmGuest(vmg)) {
	    return;
	}

	String strDescriptor = vmg.getVmName();

	if (!validateOutput(out, strDescriptor)) {

	    return;
	}

	
	// This descriptor keys both ddHash and the reported measures, while the VM name in
	// strDescriptor keys the skip table.
	String ddd_strParam = test.getDescriptorToReport(vmg);
	
	int numMeasures = out.size();

	if (numMeasures <= 0) {
	    return;
	}

	String measureName = null;
	String measureValue = null;
	// Each measure starts at -5 and stays there when its line is absent, so -5 is what gets
	// reported for it.
	double serviceState = -5;
	double perv_currentApp = -5;
	double perv_totalApp = -5;
	double perv_AppUsagePercent = -5;
	double perv_currentProf = -5;
	double perv_totalProf = -5;
	double perv_ProfUsagePercent = -5;
	double recomposeStatus = -5;
	double freeSpace = -5;
    double totalSpace = -5;
    double usedSpacePercentage = -5;
	ArrayList dd_upload_list = new ArrayList();

	int equalSymPos = -1;

	  for (int i = 0; i < numMeasures; i++) {
	      String rout = (String) out.get(i);
	      if (rout == null || rout.length() == 0) {
	        continue;
	      }

	      rout = rout.trim();
	      equalSymPos = -1;
	      equalSymPos = rout.indexOf("=");

	      // Lines without '=' or starting with '=' are skipped.
	      if (equalSymPos <= 0) {
	        continue;
	      }

	      measureName = rout.substring(0, equalSymPos).trim();
	      measureValue = rout.substring(equalSymPos + 1).trim();
	      // Running maps to 1, Stopped to 0 and Not Installed to 2; any other text leaves -5.
	      if (measureName.equalsIgnoreCase("ServiceState")) {
	        if (measureValue.equalsIgnoreCase("Running")) {
	           serviceState = 1;
	        } else if (measureValue.equalsIgnoreCase("Stopped")) {
	           serviceState = 0;
	        } else if (measureValue.equalsIgnoreCase("Not Installed")) {
		       serviceState = 2;
		    }
	      } else if (measureName.equalsIgnoreCase("MountPoint")) {
	        if (measureValue.length() == 0) {
	            measureValue = "-";
	        }
	        // MountPoint and Recompose StatusText values are appended in output order;
	        // VmgPervDiskTest_DD reads indexes 0 and 1, so it relies on the command printing
	        // MountPoint first.
	        dd_upload_list.add(measureValue);

	      } else if (measureName.equalsIgnoreCase("Recompose Status")) {
	        // The recompose status is taken as a plain number and not converted to MB.
	        recomposeStatus = EgLangInfo.getDoubleValue(measureValue);
	      } else if (measureName.equalsIgnoreCase("Recompose StatusText")) {
	        if (measureValue.length() == 0) {
	            measureValue = "-";
	        }
	        dd_upload_list.add(measureValue);
	        
	      } else if (measureName.equalsIgnoreCase("CurrentAppSizeBytes")) {
	        perv_currentApp = getMeasureValue(measureValue);
	      } else if (measureName.equalsIgnoreCase("TotalAppSizeBytes")) {
	        perv_totalApp = getMeasureValue(measureValue);
	      } else if (measureName.equalsIgnoreCase("CurrentProfSizeBytes")) {
	        perv_currentProf = getMeasureValue(measureValue);
	      } else if (measureName.equalsIgnoreCase("TotalProfSizeBytes")) {
		    perv_totalProf = getMeasureValue(measureValue);
	      } else if(measureName.equalsIgnoreCase("FreeBytes")){
	    	 freeSpace = getMeasureValue(measureValue);    	 
	      }
	      else {
	    	 if(measureName.equalsIgnoreCase("TotalBytes")){
	    		 totalSpace = getMeasureValue(measureValue);
	    	 } 
	 	  } 
		  
	  }
	  
	 //Calculate the percentage
	if (perv_currentApp > 0 && perv_totalApp > 0) {
		// Both values must be positive; for example, 512 MB of 2048 MB gives 25.
		perv_AppUsagePercent = (perv_currentApp / perv_totalApp) * 100;
	}

	if (perv_currentProf > 0 && perv_totalProf > 0) {
		perv_ProfUsagePercent = (perv_currentProf / perv_totalProf) * 100;
	}
//Percentage calculation
	if (totalSpace > 0.0) 
		usedSpacePercentage = (((totalSpace-freeSpace)/totalSpace)*100);

	// The list is stored before the service check, so it is kept even for a VM whose service is
	// not installed.
	if (dd_upload_list != null && dd_upload_list.size() > 0) {
		test.ddHash.put(ddd_strParam, dd_upload_list);
	}

	if (serviceState == 2) {
		// service not installed, so don't report anything. Put this vm
		// into the hashtable, so that it is skipped for the next hour.
		long entryTime = System.currentTimeMillis();
		test.ht_VDiskNotInstalledVms.put(strDescriptor, new Long(
			entryTime));
		return;
	} else {
        // An unknown state of -5 neither adds nor removes the skip entry, and it is still
        // reported.
        if (serviceState == 0 || serviceState == 1) {
            // remove this VM from the list of VMs to be skipped.
            test.ht_VDiskNotInstalledVms.remove(strDescriptor);
         }
	}
	
	// The order of this list fixes the measure order: state, recompose, then app current, total
	// and percent, profile current, total and percent, then free, total and used percent.
	ArrayList dd_measures_List = new ArrayList();
	dd_measures_List.add(new Double(serviceState));
	dd_measures_List.add(new Double(recomposeStatus));
	dd_measures_List.add(new Double(perv_currentApp));
	dd_measures_List.add(new Double(perv_totalApp));
	dd_measures_List.add(new Double(perv_AppUsagePercent));
	dd_measures_List.add(new Double(perv_currentProf));
	dd_measures_List.add(new Double(perv_totalProf));
	dd_measures_List.add(new Double(perv_ProfUsagePercent));
	dd_measures_List.add(new Double(freeSpace));
	dd_measures_List.add(new Double(totalSpace));
	dd_measures_List.add(new Double(usedSpacePercentage));	

	test.addNewMeasure(ddd_strParam, dd_measures_List);

	
    }

  
    /* Converts a byte count to MB */

    private double getMeasureValue(String measureValue) {

    	        // Blank or unparseable input gives -5, and positive values are divided by 1048576,
    	        // so 3145728 bytes gives 3.0. Zero and negative values are returned unchanged.
    	        double retVal = -5;

    	        if (measureValue == null || measureValue.trim().length() == 0) {
    	            return retVal;
    	        }

    	        try {
    	        	retVal = EgLangInfo.getDoubleValue(measureValue.trim());

    	           if (retVal > 0) {
    	                retVal = retVal / convertToMB;
    	            }
    	            
    	       } catch (Exception e) {
    	            retVal = -5;
    	        }

    	        return retVal;
         
    }

}
