/*
 * Turns per-measure detail tables held by a vCldOrgDetailsTest into delimited display rows and
 * uploads them. Each *_dd method drops the first character of measureNames to form a lookup key.
 * It casts tObj to vCldOrgDetailsTest and keeps it in obj, then fetches that key's entry from one
 * of the test's detail tables. It calls addLine once for each row, and every row has seven fields
 * joined by fieldSep. Afterwards it always calls uploadResults with the unmodified measureNames,
 * even if no rows were built, and the three VM methods share getVmDetails to format their rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldOrgDetailsTest_DD extends EgTest_DD {

 /**
  * Holds the result of the latest uploadResults call from whichever method ran last; each method
  * overwrites it, and nothing in this class reads it afterwards.
  */
 boolean uploadStatus = false;
 /**
  * Reassigned from tObj at the start of every method; a tObj of another type throws
  * ClassCastException inside the first try block, so no rows are added but the upload still runs.
  */
 private vCldOrgDetailsTest obj = null;
	//Constructor
	public vCldOrgDetailsTest_DD(String s)
	{
	  super(s);

	}
	/**
	 * Emits one row per provider name in the list stored under the key, with "-" in the six other
	 * columns. For measureNames "xAB" the key is "AB"; a null measureNames throws inside the try,
	 * so no rows are written but uploadResults still runs.
	 */
	public void No_of_prov_vdc_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
	{
		try
		{
			// lookup key is the measure name without its first character
			String measureName = measureNames.substring(1);
			obj = (vCldOrgDetailsTest) tObj;
			Hashtable ht_providerVdcNames_dd = obj.ht_providerVdcNames_dd;
			ArrayList l_pvdcList = null;
			// A missing table or key leaves the list null, which the following check turns into
			// zero rows.
			if (ht_providerVdcNames_dd != null && ht_providerVdcNames_dd.containsKey(measureName))
				l_pvdcList = (ArrayList)ht_providerVdcNames_dd.get(measureName);
			
			if (l_pvdcList != null && l_pvdcList.size() > 0)
			{
				int len = l_pvdcList.size();
				for (int rw=0; rw < len; rw++)
				{
					String pvdcName = (String)l_pvdcList.get(rw);
					if (pvdcName != null)
					{
						// Example: if fieldSep were ";", the name "p1" would give
						// "p1;-;-;-;-;-;-", always seven fields so the row lines up with the VM
						// rows built by getVmDetails.
						String colEntries = pvdcName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
						addLine(colEntries);
					}
				}
			}
		}
		catch (Exception e)
		{ }
		// Runs even when row building failed, so every call ends in an upload attempt; upload
		// exceptions are printed and logged here rather than passed to the caller.
		try
		{
			uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
			if (uploadStatus == true)
			{
			}
		}
		catch (Exception uE)
		{
			uE.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		return;
	}
	/**
	 * Same flow as No_of_prov_vdc_dd, but the entry under the key is itself a table: only its keys
	 * become row names and its values are ignored. Row order follows Hashtable key enumeration,
	 * not insertion order.
	 */
	public void No_of_org_vdc_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
	{
		try
		{
			String measureName = measureNames.substring(1);
			obj = (vCldOrgDetailsTest) tObj;
			Hashtable ht_OrgVdc_dd = obj.ht_OrgVdc_dd;
			Hashtable l_orgVdcDd = null;
			
			if (ht_OrgVdc_dd != null && ht_OrgVdc_dd.containsKey(measureName))
			{
				l_orgVdcDd = (Hashtable)ht_OrgVdc_dd.get(measureName);
			}
			
			if (l_orgVdcDd != null && l_orgVdcDd.size() > 0)
			{
				Enumeration enu = l_orgVdcDd.keys();
				while (enu.hasMoreElements())
				{
					String orgVdcName = (String)enu.nextElement();
					if (orgVdcName == null)
					{ continue; }
					String dispdata = orgVdcName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
					addLine(dispdata);
				}
			}
		}
		catch (Exception e)
		{ }
		try
		{
			uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
			if (uploadStatus == true)
			{
			}
		}
		catch (Exception uE)
		{
			uE.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		return;
	}
	/**
	 * Lists vApp names as the keys of the table stored under the key, one placeholder-filled row
	 * each, in the same way No_of_org_vdc_dd handles its table.
	 */
	public void No_of_vapps_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
    {
        try {
            String measureName = measureNames.substring(1);
            obj = (vCldOrgDetailsTest) tObj;
            Hashtable ht_vAppDetails_dd = obj.ht_vAppDetails_dd;
            Hashtable l_vappdetailsdd = null;

            if (ht_vAppDetails_dd != null && ht_vAppDetails_dd.containsKey(measureName)) {
                l_vappdetailsdd = (Hashtable) ht_vAppDetails_dd.get(measureName);
            }

            if (l_vappdetailsdd != null && l_vappdetailsdd.size() > 0) {
                Enumeration enu = l_vappdetailsdd.keys();
                while (enu.hasMoreElements()) {
                    String vappName = (String) enu.nextElement();

                    if (vappName == null) {
                        continue;
                    }
                    String dispdata = vappName +
                            fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
                    addLine(dispdata);
                }

            }
        } catch (Exception e) {
        }
        try {
            uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception uE) {
            uE.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        return;
    }
	/**
	 * Looks up the per-VM detail table for the key and lets getVmDetails build complete
	 * seven-field rows; a missing key passes null, for which getVmDetails returns null, giving no
	 * rows.
	 */
	public void Vms_poweredon_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
    {
        try {
            String measureName = measureNames.substring(1);
            obj = (vCldOrgDetailsTest) tObj;
            Hashtable ht_PoweredOnVms_dd = obj.ht_PoweredOnVms_dd;

            Hashtable l_powervmDD = null;
            if (ht_PoweredOnVms_dd != null && ht_PoweredOnVms_dd.containsKey(measureName)) {
                l_powervmDD = (Hashtable) ht_PoweredOnVms_dd.get(measureName);
            }
            ArrayList l_vmdetails = getVmDetails(l_powervmDD);
            if (l_vmdetails != null && l_vmdetails.size() > 0) {

                int len = l_vmdetails.size();
                for (int rw = 0; rw < len; rw++) {
                    String colEntries = (String) l_vmdetails.get(rw);
                    if (colEntries != null) {
                        addLine(colEntries);
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception uE) {
            uE.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        return;
    }
	/**
	 * Same as Vms_poweredon_dd except that it reads the powered-off table.
	 */
	public void Vms_poweredoff_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
    {
        try {
            String measureName = measureNames.substring(1);
            obj = (vCldOrgDetailsTest) tObj;
            Hashtable ht_PoweredOffVms_dd = obj.ht_PoweredOffVms_dd;

            Hashtable l_powervmDD = null;
            if (ht_PoweredOffVms_dd != null && ht_PoweredOffVms_dd.containsKey(measureName)) {
                l_powervmDD = (Hashtable) ht_PoweredOffVms_dd.get(measureName);
            }
            ArrayList l_vmdetails = getVmDetails(l_powervmDD);
            if (l_vmdetails != null && l_vmdetails.size() > 0) {

                int len = l_vmdetails.size();
                for (int rw = 0; rw < len; rw++) {
                    String colEntries = (String) l_vmdetails.get(rw);
                    if (colEntries != null) {
                        addLine(colEntries);
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception uE) {
            uE.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        return;
    }
	/**
	 * Same as Vms_poweredon_dd except that it reads the suspended table.
	 */
	public void Vms_suspended_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
    {
        try {
            String measureName = measureNames.substring(1);
            obj = (vCldOrgDetailsTest) tObj;
            Hashtable ht_suspendedvms_dd = obj.ht_suspendedvms_dd;

            Hashtable l_powervmDD = null;
            if (ht_suspendedvms_dd != null && ht_suspendedvms_dd.containsKey(measureName)) {
                l_powervmDD = (Hashtable) ht_suspendedvms_dd.get(measureName);
            }
            ArrayList l_vmdetails = getVmDetails(l_powervmDD);
            if (l_vmdetails != null && l_vmdetails.size() > 0) {

                int len = l_vmdetails.size();
                for (int rw = 0; rw < len; rw++) {
                    String colEntries = (String) l_vmdetails.get(rw);
                    if (colEntries != null) {
                        addLine(colEntries);
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception uE) {
            uE.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        return;
    }
	/**
	 * Builds one row per VM name key: name, comma-joined IPs, OS, status text, CPU count, memory
	 * size and disk size divided by 1024. Returns null for a null or empty table, which callers
	 * treat as no rows; a value of an unexpected type throws ClassCastException out to the calling
	 * method's try block.
	 */
	public ArrayList getVmDetails(Hashtable l_VmDetails) {
        if (l_VmDetails == null || l_VmDetails.size() == 0) {
            return null;
        }
        Enumeration enu = l_VmDetails.keys();
        ArrayList l_vmlist = new ArrayList();
        while (enu.hasMoreElements()) {
            String vmName = (String) enu.nextElement();
            if (vmName == null) {
                continue;
            }

            // Defaults for a VM with no detail table or a missing key: OS "-", the numeric fields
            // and status empty, and the IP field replaced by "N/A" further down.
            String vmos = "-";
            String vmipaddress = "";
            String status = "";
            String vmnocpus = "";
            String vmmemsize = "";
            String vmdisksize = "";

            Hashtable l_vmDetails = (Hashtable) l_VmDetails.get(vmName);
            if (l_vmDetails != null && l_vmDetails.size() > 0) {
                if (l_vmDetails.containsKey("OS")) {
                    vmos = (String) l_vmDetails.get("OS");
                }
                if (l_vmDetails.containsKey("IpAddress")) {
                    ArrayList ipaddrs = (ArrayList) l_vmDetails.get("IpAddress");
                    if (ipaddrs != null && ipaddrs.size() > 0) {
                        int ips = ipaddrs.size();
                        for (int ip = 0; ip < ips; ip++) {
                            String ipaddr = (String) ipaddrs.get(ip);
                            if (ipaddr != null) {
                                // Null entries are skipped and the trailing comma is cut below, so
                                // ["a", null, "b"] becomes "a,b".
                                vmipaddress += ipaddr + ",";
                            }

                        }

                        if (vmipaddress.endsWith(",")) {
                            vmipaddress = vmipaddress.substring(0, vmipaddress.length() - 1);
                        }

                    }
                }
                if (l_vmDetails.containsKey("Status")) {
                    Integer status_ = (Integer) l_vmDetails.get("Status");
                    if (status_ != null) {
                        int statusVal = status_.intValue();
                        // Maps the status code to text; a code not listed here, such as 2 or 10,
                        // leaves status as an empty string.
                        if (statusVal == -1) {
                            status = "Vm could not be created";
                        } else if (statusVal == 0) {
                            status = "Vm is unresolved";
                        } else if (statusVal == 1) {
                            status = "Vm is resolved";
                        } else if (statusVal == 3) {
                            status = "Vm is suspended";
                        } else if (statusVal == 4) {
                            status = "Vm is powered on";
                        } else if (statusVal == 5) {
                            status = "Vm is waiting for user input";
                        } else if (statusVal == 6) {
                            status = "Vm is in an unknown state";
                        } else if (statusVal == 7) {
                            status = "Vm is in an unrecognized state";
                        } else if (statusVal == 8) {
                            status = "Vm is powered off";
                        } else if (statusVal == 9) {
                            status = "Vm is in an inconsistent state";
                        }
                    }
                }

                if (l_vmDetails.containsKey("NoOfCpus")) {
                    Double cpus = (Double) l_vmDetails.get("NoOfCpus");
                    if (cpus != null) {
                        // Uses Double's text form, so a value of 2 shows as "2.0".
                        vmnocpus = cpus.doubleValue() + "";
                    }
                }

                if (l_vmDetails.containsKey("MemorySize")) {
                    Double msize = (Double) l_vmDetails.get("MemorySize");
                    if (msize != null) {
                        vmmemsize = msize.doubleValue() + "";
                    }
                }

                if (l_vmDetails.containsKey("HardDiskSize")) {
                    Double hdsize = (Double) l_vmDetails.get("HardDiskSize");
                    if (hdsize != null) {
                        double vmhdsize = hdsize.doubleValue();
                        // Example: 20480 becomes 20.0 after dividing by 1024.
                        vmhdsize /= 1024;
                        vmdisksize = vmhdsize + "";
                    }
                }
            }

            // An OS entry that is present but null would otherwise print as "null", so it falls
            // back to "-".
            if (vmos == null) {
                vmos = "-";
            }
            // Covers both a missing IpAddress entry and a list holding only nulls.
            if (vmipaddress == null || vmipaddress.length() == 0) {
                vmipaddress = "N/A";
            }
            String colStr = vmName + fieldSep + vmipaddress + fieldSep + vmos + fieldSep +
                    status + fieldSep + vmnocpus + fieldSep + vmmemsize + fieldSep +
                    vmdisksize;
            l_vmlist.add(colStr);
        }
        return l_vmlist;
    }
		

/**
 * Rows carry the user name and role, with "-" in the five remaining columns; a user whose detail
 * table is missing, lacks Rolename or holds an empty one shows role "-".
 */
public void Registered_user_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
    {
        try {
            String measureName = measureNames.substring(1);

            obj = (vCldOrgDetailsTest) tObj;
            Hashtable ht_RegisteredUser_dd = obj.ht_RegisteredUser_dd;

            Hashtable l_rgUserDet = null;

            if (ht_RegisteredUser_dd != null && ht_RegisteredUser_dd.containsKey(measureName)) {
                l_rgUserDet = (Hashtable) ht_RegisteredUser_dd.get(measureName);
            }

            if (l_rgUserDet != null && l_rgUserDet.size() > 0) {
                Enumeration enu = l_rgUserDet.keys();
                while (enu.hasMoreElements()) {
                    String userName = (String) enu.nextElement();
                    if (userName == null) {
                        continue;
                    }

                    Hashtable l_rgUsrHt = (Hashtable) l_rgUserDet.get(userName);
                    String roleName = "";
                    if (l_rgUsrHt != null && l_rgUsrHt.containsKey("Rolename")) {
                        roleName = (String) l_rgUsrHt.get("Rolename");
                    }
                    if (roleName == null || roleName.length() == 0) {
                        roleName = "-";
                    }

                    String dispdata = userName +
                            fieldSep + roleName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
                    addLine(dispdata);

                }

            }
        } catch (Exception e) {
        }
        try {
            uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
            if (uploadStatus == true) {
            }
        } catch (Exception uE) {
            uE.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        return;
    }
	/**
	 * Same list-based flow as No_of_prov_vdc_dd, applied to the catalog table.
	 */
	public void No_of_catalogs_dd(String methodName,String pDur, String targetHost, String reportingName, String portNo, String siteName, String measureNames, String msmtHost, String msmtTime,
      String state,EgTest tObj)
	{
		try
		{
			String measureName = measureNames.substring(1);
			obj = (vCldOrgDetailsTest) tObj;
			Hashtable ht_catalogDetails_dd = obj.ht_catalogDetails_dd;
			ArrayList l_catList = null;
			if (ht_catalogDetails_dd != null && ht_catalogDetails_dd.containsKey(measureName))
				l_catList = (ArrayList)ht_catalogDetails_dd.get(measureName);
			
			if (l_catList != null && l_catList.size() > 0)
			{
				int len = l_catList.size();
				for (int rw=0; rw < len; rw++)
				{
					String catName = (String)l_catList.get(rw);
					if (catName != null)
					{
						String colEntries = catName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
						addLine(colEntries);
					}
				}
			}
		}
		catch (Exception e)
		{ }
		try
		{
			uploadStatus = uploadResults(methodName, pDur, reportingName, portNo, siteName, measureNames, msmtHost, msmtTime, state);
			if (uploadStatus == true)
			{
			}
		}
		catch (Exception uE)
		{
			uE.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		return;
	}

}
