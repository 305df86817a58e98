/*
 * Reports the configuration of each data store as a row of strings keyed by its name.
 * computeMeasures fetches the per-store tables from getDataStoreDetails, runs each non-empty one
 * through convertMeasures, and passes the resulting list to addNewMeasure. When no data was
 * collected or the details come back empty, it sets configError instead. convertMeasures reads
 * fixed keys in a fixed order, filling - or 0 for absent ones, adding units to sizes and writing
 * Yes or No for capability flags. convertString joins the host and VM name lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCDataStoreInfo_cf extends VCConfigBase{

	int measurecount = 22;

	public VCDataStoreInfo_cf(String args[]) {
		super(args);
		this.setConfigInfoTestFlag(true);
		this.setMeasureCount(measurecount);
	}


	@Override
	public void computeMeasures(Hashtable ht) {

		// configError is set both here and when the details are empty, but a single store whose
		// own table is empty is skipped without setting it.
		if (!this.isDataCollected()) {
			this.configError = true;
			return;
		}

		Hashtable objHt = this.getDataStoreDetails();

		if(objHt != null && objHt.size() > 0 ) {


			Enumeration dataStoreEnum = objHt.keys();
			String dataStoreName = "";
			Hashtable dataStoreHt = null;
			ArrayList objVec = null;
			while(dataStoreEnum.hasMoreElements()) {
				dataStoreName = (String)dataStoreEnum.nextElement();
				dataStoreHt = (Hashtable)objHt.get(dataStoreName);
				if(dataStoreHt != null && dataStoreHt.size() > 0) {
					objVec = convertMeasures(dataStoreHt);

					if(objVec != null && objVec.size() > 0) {
						addNewMeasure(dataStoreName, objVec);
					}
				}
			}//while
		}// if details are not empty
		else
			this.configError = true;
	}//compute

	/**
	 * Builds the row in this order: name, then host count and list, VM count and list, and
	 * template VM count and list. Next come version, multiple host access, type, file system,
	 * device, location, capacity, server, folder, block size and max file size, followed by the
	 * three capability flags. A missing list key gives 0 and -, and the order fixes the measure
	 * index of each value.
	 */
	private ArrayList convertMeasures(Hashtable vcInfoHt) {

		ArrayList objVec = new ArrayList();

		String intransitMeasure = "";
		Vector hostsVec = null;

		if(vcInfoHt != null && vcInfoHt.size() > 0) {
			// add name
			if(vcInfoHt.containsKey("name")) 
				intransitMeasure = (String)vcInfoHt.get("name");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add no. of hosts
			if(vcInfoHt.containsKey("Hosts")) {
				hostsVec = new Vector();
				hostsVec =  (Vector)vcInfoHt.get("Hosts");
				objVec.add(Integer.toString(hostsVec.size()));
				objVec.add(convertString(hostsVec));
			}
			else {
				objVec.add("0");
				objVec.add("-");
			}

			// add no. of Vms
			if(vcInfoHt.containsKey("Vms")) {
				hostsVec = new Vector();
				hostsVec =  (Vector)vcInfoHt.get("Vms");
				objVec.add(Integer.toString(hostsVec.size()));
				objVec.add(convertString(hostsVec));
			}
			else {
				objVec.add("0");
				objVec.add("-");
			}

			// add no. of template Vms
			if(vcInfoHt.containsKey("Template Vms")) {
				hostsVec = new Vector();
				hostsVec =  (Vector)vcInfoHt.get("Template Vms");
				objVec.add(Integer.toString(hostsVec.size()));
				objVec.add(convertString(hostsVec));
			}
			else {
				objVec.add("0");
				objVec.add("-");
			}

			// add version
			if(vcInfoHt.containsKey("Version")) 
				intransitMeasure = (String)vcInfoHt.get("Version");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add Multiple Host Access
			if(vcInfoHt.containsKey("MultipleHostAccess")) 
				intransitMeasure = (String)vcInfoHt.get("MultipleHostAccess");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add Type
			if(vcInfoHt.containsKey("Type")) 
				intransitMeasure = (String)vcInfoHt.get("Type");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add File System
			if(vcInfoHt.containsKey("File System")) 
				intransitMeasure = (String)vcInfoHt.get("File System");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add Device Name
			if(vcInfoHt.containsKey("Device")) 
				intransitMeasure = (String)vcInfoHt.get("Device");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add Location
			if(vcInfoHt.containsKey("Location")) 
				intransitMeasure = (String)vcInfoHt.get("Location");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add Capacity
			if(vcInfoHt.containsKey("Capacity")) {
				// Capacity gets GB appended whenever the key exists, so a stored 100 becomes 100
				// GB.
				intransitMeasure = (String)vcInfoHt.get("Capacity");
				objVec.add(intransitMeasure+" GB");
			}
			else
				objVec.add("-");

			// add Server
			if(vcInfoHt.containsKey("Server")) 
				intransitMeasure = (String)vcInfoHt.get("Server");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add Folder
			if(vcInfoHt.containsKey("Folder")) 
				intransitMeasure = (String)vcInfoHt.get("Folder");
			else
				intransitMeasure ="-";
			objVec.add(intransitMeasure);

			// add Block Size
			if(vcInfoHt.containsKey("Block Size")) {
				intransitMeasure = (String)vcInfoHt.get("Block Size");

				// A stored - passes through without a unit, while other values get one, so 1
				// becomes 1 MB.
				if(intransitMeasure.equalsIgnoreCase("-"))					
					objVec.add("-");					
				else
					objVec.add(intransitMeasure+" MB");
			}
			else
				objVec.add("-");


			// add MaxFileSize
			if(vcInfoHt.containsKey("MaxFileSize")) {
				intransitMeasure = (String)vcInfoHt.get("MaxFileSize");

				if(intransitMeasure.equalsIgnoreCase("-"))					
					objVec.add("-");
				else
					objVec.add(intransitMeasure+" GB");					
			}
			else
				objVec.add("-");

			// add Directory Hierarchy Supported
			if(vcInfoHt.containsKey("DirectoryHierarchySupported")) {
				intransitMeasure = (String)vcInfoHt.get("DirectoryHierarchySupported");
				// Only true, in any case, gives Yes, and any other text or a missing key gives No.
				if(intransitMeasure.equalsIgnoreCase("true"))
					objVec.add("Yes");
				else
					objVec.add("No");
			}
			else
				objVec.add("No");			

			// add Per File Thin Provisioning Supported
			if(vcInfoHt.containsKey("PerFileThinProvisioningSupported")) {
				intransitMeasure = (String)vcInfoHt.get("PerFileThinProvisioningSupported");
				if(intransitMeasure.equalsIgnoreCase("true"))
					objVec.add("Yes");
				else
					objVec.add("No");
			}
			else
				objVec.add("No");

			// add Raw Disk Mappings Supported
			if(vcInfoHt.containsKey("RawDiskMappingsSupported")) {
				intransitMeasure = (String)vcInfoHt.get("RawDiskMappingsSupported");
				if(intransitMeasure.equalsIgnoreCase("true"))
					objVec.add("Yes");
				else
					objVec.add("No");
			}
			else
				objVec.add("No");

		}

		return objVec;
	}
	/**
	 * Joins the names with commas, so h1, h2 and h3 become h1,h2,h3, and null or empty input gives
	 * -. A leading empty name is absorbed, because the next name replaces it without a comma.
	 */
	private String convertString(Vector data) {

		String hostCount = "-";

		if(data != null && data.size() > 0) {
			hostCount = "";
			for(int i=0;i<data.size();i++) {
				if(hostCount.length() == 0)
					hostCount = (String)data.get(i);
				else
					hostCount = hostCount+","+(String)data.get(i);
			}
		}

		return hostCount;

	}


	/**
	 * Runs one computeMeasures pass with the command-line args, and computeMeasures does not read
	 * the table passed in.
	 */
	public static void main(String args[]) {
		VCDataStoreInfo_cf tt = new VCDataStoreInfo_cf(args);
		tt.computeMeasures(new Hashtable());
	}//main
}//end
