/*
 * Builds one configuration row per cluster from getClusterSummary(). The row covers DRS and HA
 * states, CPU and memory totals, host and VM counts and names, templates, migrations, reservations
 * and swapfile policy. convertMeasures fills the columns in a fixed order, using "-" for missing
 * keys, or "0" for the VM and template counts. convertString joins name vectors with commas.
 * Migration and reservation values are shown only when the flag read at the start of
 * computeMeasures is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCClusterInfo_cf extends VCConfigBase
{
	int measurecount = 18;
	/**
	 * Refreshed from EgMainAgent.vcClusterReservation on every computeMeasures call before any row
	 * is built, so convertMeasures sees the current setting.
	 */
	boolean b_isToReportClusterReservation = false; 
	
	public VCClusterInfo_cf(String args[])
	{		
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}//end of constructor
	
	@SuppressWarnings("unchecked")
	@Override
	public void computeMeasures(Hashtable collectedTestData) {
		b_isToReportClusterReservation = EgMainAgent.vcClusterReservation;
		Hashtable measures = new Hashtable();
		ArrayList values = null;
		
		if(isDataCollected()) {
			Hashtable clusters = getClusterSummary();
			if(clusters != null && clusters.size() > 0 ) {
				Enumeration enumCluster = clusters.keys();
				String clusterName = "";
				Hashtable ClusterInfo = null;
				while(enumCluster.hasMoreElements()) {
					values = new ArrayList();
					clusterName = (String)enumCluster.nextElement();
					ClusterInfo = (Hashtable)clusters.get(clusterName);
					if(ClusterInfo != null && ClusterInfo.size() > 0) {
						// A non-empty cluster table always yields 17 values, because every key
						// check below adds exactly one value on both branches.
						values = convertMeasures(ClusterInfo);
						if(values != null && values.size() > 0) {
							addNewMeasure(clusterName, values);
						}
					}
				}
			}
			else {
				configError = true;
			}
		}
		else {
			configError = true;
		}
	}//end of method computeMeasures
	private ArrayList convertMeasures(Hashtable inputData) {
		ArrayList measures = new ArrayList();
		String temp = "";
		Vector vmNames = new Vector();
		
		if(inputData != null && inputData.size() > 0) {		
			if(inputData.containsKey("VMWare DRS")){
				measures.add((String)inputData.get("VMWare DRS"));
			}
			else {
				measures.add("-");
			}
			
			if(inputData.containsKey("VMWare HA")){
				measures.add((String)inputData.get("VMWare HA"));
			}
			else {
				measures.add("-");
			}
			
			if(inputData.containsKey("TotalCpu")){
				temp = (String)inputData.get("TotalCpu");
				// The CPU total gets a GHz suffix as stored, so "12.5" becomes "12.5 GHz".
				temp = temp + " GHz";
				measures.add(temp);
			}
			else {
				measures.add("-");
			}
			
			if(inputData.containsKey("TotalMemory")){
				temp = (String)inputData.get("TotalMemory");
				// Only an exact "0" gets the byte unit: "0" shows as "0 B" and "64" as "64 GB".
				if(temp.equalsIgnoreCase("0"))
					temp = temp + " B";
				else
					temp = temp + " GB";
				measures.add(temp);
			}
			else {
				measures.add("-");
			}
			
			if(inputData.containsKey("Hosts in Cluster")){
				measures.add((String)inputData.get("Hosts in Cluster"));
			}
			else {
				measures.add("-");
			}
			
			if(inputData.containsKey("Host Names")){
				measures.add(convertString((Vector)inputData.get("Host Names")));
	
			}
			else {
				measures.add("-");
			}
			
			if(inputData.containsKey("TotalProcessors")){
				measures.add((String)inputData.get("TotalProcessors"));
			}
			else {
				measures.add("-");
			}

			if(inputData.containsKey("Number of vms in Cluster")){
				measures.add((String)inputData.get("Number of vms in Cluster"));
			}
			else {
				measures.add("0");
			}
		
			if(inputData.containsKey("Virtual Machine Names")){
				measures.add(convertString((Vector)inputData.get("Virtual Machine Names")));
	
			}
			else {
				measures.add("-");
			}

			
			// The template count is the vector size, so [t1,t2] gives "2". A missing key or a null
			// or empty vector gives "0", while the names column after it gives "-".
			if(inputData.containsKey("Template Names")){
				Vector tNames = (Vector)inputData.get("Template Names");
				if(tNames != null && tNames.size() > 0) {
					temp = Integer.toString(tNames.size());
					measures.add(temp);
				}
				else {
					measures.add("0");
				}
	
			}
			else {
				measures.add("0");
			}
			
			if(inputData.containsKey("Template Names")){
				measures.add(convertString((Vector)inputData.get("Template Names")));
	
			}
			else {
				measures.add("-");
			}
			
			if(inputData.containsKey("TotalMigrations")){
				temp = (String)inputData.get("TotalMigrations");
				// With the flag off, the value is replaced by "-" even though the key exists.
				if(!b_isToReportClusterReservation) {
					temp = "-";
				}
				
				measures.add(temp);
			}
			else {
				measures.add("-");
			}

			if(inputData.containsKey("CpuReservation")){
				temp = (String)inputData.get("CpuReservation");
				temp = temp + " MHz";
				if(!b_isToReportClusterReservation) {
					temp = "-";
				}
				measures.add(temp);
			}
			else {
				measures.add("-");
			}

			if(inputData.containsKey("CpuUnreserved")){
				temp = (String)inputData.get("CpuUnreserved");
				if(!b_isToReportClusterReservation) {
					temp = "-";
				}
				else {
					// Only when the flag is on: a stored "-1" means no limit and shows
					// "Unlimited", while "2000" shows "2000 MHz".
					if(temp.equals("-1")) {
						temp = "Unlimited";
					}
					else {
						temp = temp + " MHz"; 
					}
				}
				measures.add(temp);
			}
			else {
				measures.add("-");
			}

			if(inputData.containsKey("MemoryReservation")){
				temp = (String)inputData.get("MemoryReservation");
				temp = temp + " MB";
				if(!b_isToReportClusterReservation) {
					temp = "-";
				}				
				measures.add(temp);
			}
			else {
				measures.add("-");
			}			
		
			if(inputData.containsKey("MemoryUnreserved")){
				temp = (String)inputData.get("MemoryUnreserved");
				if(!b_isToReportClusterReservation) {
					temp = "-";
				}
				else {
					if(temp.equals("-1")) {
						temp = "Unlimited";
					}
					else {
						temp = temp + " MB"; 
					}
				}		
				measures.add(temp);
			}
			else {
				measures.add("-");
			}

			if(inputData.containsKey("Swapfile Location")){
				temp = (String)inputData.get("Swapfile Location");
				// Two known policy values are expanded to descriptive text; any other value is
				// shown as stored.
				if(temp.equalsIgnoreCase("vmDirectory")) {
					temp = "Store the swapfile in the same directory as the virtual machine.Recommended";
				}
				else if(temp.equalsIgnoreCase("hostLocal")) {
					temp = "Store the swapfile in the datastore specified by the host.If not possible store the swapfile in the same directory as the virtual machine";
				}
				measures.add(temp);
			}
			else {
				measures.add("-");
			}
		}
		return measures;
	}
	
	//get the list of strings as string
	private String convertString( Vector vmNames) {
		// Joins names with commas, so [a,b,c] gives "a,b,c", and null or empty gives "-". An empty
		// first element means the next name starts the string with no leading comma.
		String res = "-";
		if(vmNames != null && vmNames.size() > 0) {
			String name = "";
			for(int i = 0; i < vmNames.size(); i ++) {
				if(name.length() == 0) {
					name = (String)vmNames.get(i);
				}
				else {
					name = name + "," + (String)vmNames.get(i);
				}				
			}
			res = name;
		}
		return res;
	}
	
	/**
	 * Runs one pass with an empty table, which computeMeasures does not read.
	 */
	public static void main(String args[]){
		VCClusterInfo_cf test = new VCClusterInfo_cf(args);
		Hashtable data = new Hashtable();
		test.computeMeasures(data);
	}
		
}
