/*
 * Builds one measure row per cluster describing its HA configuration, using values from
 * getClusterSummary(). computeMeasures walks the clusters and hands each cluster's table to
 * convertMeasures. That method emits columns in a fixed order, putting "-" in place of missing
 * keys and of most values when HA is not enabled. A cluster gets a row only if convertMeasures
 * returns at least one value, which needs a non-empty table. When no data were collected or the
 * summary is empty, configError is set instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCClusterHAInfo_cf extends VCConfigBase
{
	public VCClusterHAInfo_cf(String args[])
	{		
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measureCount);
	}//end of constructor
	
	@Override
	public void computeMeasures(Hashtable collectedTestData) {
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
					// convertMeasures accepts a null or empty table and returns an empty list, so
					// a cluster with no info is skipped rather than reported.
					values = convertMeasures(ClusterInfo);
					if(values != null && values.size() > 0) {
						addNewMeasure(clusterName, values);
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
	
	/**
	 * Column order is: HA state, admission control, configured failover capacity, current failover
	 * level, restart priority, isolation response, then option-derived values, then four CPU and
	 * memory capacity values when measureCount is above 9. Row length varies, because the
	 * option-derived columns are added only when their keys are present.
	 */
	private ArrayList convertMeasures(Hashtable inputData) {
		ArrayList aVCClusterInfoValues = new ArrayList();
		boolean isHaFailOverlevelInstalled = false;
		Hashtable ha_optionInfo = null;
		// Compared case-insensitively against the HA state; any other value counts as not enabled.
		String enabled = "Enabled";
		
		if(inputData != null && inputData.size() > 0) {
			if(inputData.containsKey("VMWare HA")) {
				aVCClusterInfoValues.add((String)inputData.get("VMWare HA"));
			}
			else {
				aVCClusterInfoValues.add("-");
			}
			
			if(inputData.containsKey("VMWare HA Admission Control")) {
				aVCClusterInfoValues.add((String)inputData.get("VMWare HA Admission Control"));
			}
			else {
				aVCClusterInfoValues.add("-");
			}
			
			// The configured capacity is passed through as stored even when HA is off, unlike the
			// current level below.
			if(inputData.containsKey("VMWare HA Configured FailOver Capacity")) {
				String temp = (String)inputData.get("VMWare HA Configured FailOver Capacity");	
				String das_enable = (String)inputData.get("VMWare HA");
				aVCClusterInfoValues.add(temp);
			}
			else {
				aVCClusterInfoValues.add("-");
			}
       if(inputData.containsKey("VMWare HA Current Failover Level"))
       {
           String temp = (String)inputData.get("VMWare HA Current Failover Level");
           String das_enable = (String)inputData.get("VMWare HA");
           // With HA enabled, level "1" gives "1 hosts", and a null or "-" level stays "-". Any
           // other HA state gives "-".
           if(das_enable.equalsIgnoreCase(enabled)) {
           	if(temp == null || temp.equalsIgnoreCase("-")) {
           		temp = "-";
           	}
           	else {
           		temp = temp + " hosts" ;
           	}
           }
           else {
        		temp = "-";
           }
           aVCClusterInfoValues.add(temp);
       }
       else
       {
           aVCClusterInfoValues.add("-");
       }
			
			if(inputData.containsKey("VM Restart Priorty")) {
				aVCClusterInfoValues.add((String)inputData.get("VM Restart Priorty"));
			}
			else {
				aVCClusterInfoValues.add("-");
			}
			
			if(inputData.containsKey("Host Isolation Response")) {
				aVCClusterInfoValues.add((String)inputData.get("Host Isolation Response"));
			}
			else {
				aVCClusterInfoValues.add("-");
			}
			
			// Options come in Hashtable enumeration order, so when both recognised options exist
			// their two columns have no fixed relative order.
			if(inputData.containsKey("Vm HA Option Info")) {
				ha_optionInfo = (Hashtable)inputData.get("Vm HA Option Info");
				if(ha_optionInfo != null && ha_optionInfo.size() > 0) {
					Enumeration optionEnum = ha_optionInfo.keys();
					String optionName = "";
					String optionValue = "";
					while(optionEnum.hasMoreElements()) {
						optionName = (String)optionEnum.nextElement();
						optionValue = (String)ha_optionInfo.get(optionName);
						if(optionName.equalsIgnoreCase("das.vmFailoverEnabled")) {
							String temp = "";
							// A value other than "true" or "false" leaves an empty-string column.
							if(optionValue.equalsIgnoreCase("true"))
									temp = "Enabled";
							else if(optionValue.equalsIgnoreCase("false"))
									temp = "Disabled";
							String ha_enabled = (String)inputData.get("VMWare HA");
							if(!ha_enabled.equalsIgnoreCase("Enabled"))
								temp = "-";
							aVCClusterInfoValues.add(temp);
						}
						if(optionName.equalsIgnoreCase("das.failureInterval")) {
							isHaFailOverlevelInstalled = true;
							String temp = "";
							// Maps the failure interval to a label: "30" gives High, "60" Mid and
							// "120" Low. Any other value gives an empty string, and HA not enabled
							// gives "-". Setting the flag suppresses the fallback columns below.
							if(optionValue.equalsIgnoreCase("30"))
								temp = "High";
							else if(optionValue.equalsIgnoreCase("60"))
								temp = "Mid";
							else if(optionValue.equalsIgnoreCase("120"))
								temp = "Low";
							String ha_enabled = (String)inputData.get("VMWare HA");
							if(!ha_enabled.equalsIgnoreCase("Enabled"))
								temp = "-";
							aVCClusterInfoValues.add(temp);
						}
					}
				}
				// without a failure interval option, fall back to the cluster level monitoring settings
				if(!isHaFailOverlevelInstalled) {
					// The fallback runs whenever the option table key exists but holds no failure
					// interval, including a null or empty option table. If that key is absent
					// altogether, neither these columns nor the option columns are added.
					if(inputData.containsKey("HA Vm Monitoring")) {
						String temp = (String)inputData.get("HA Vm Monitoring");
						String ha_enabled = (String)inputData.get("VMWare HA");
						if(!ha_enabled.equalsIgnoreCase("Enabled"))
							temp = "-";
						// With HA enabled, a stored "-" monitoring value is shown as "Disabled";
						// with HA not enabled the result is "-".
						if(ha_enabled.equalsIgnoreCase("Enabled") && temp.equalsIgnoreCase("-"))
							temp = "Disabled";
						aVCClusterInfoValues.add(temp);
					}
					
					if(inputData.containsKey("HA Vm FailOverLevel")) {
						String temp_failover = (String)inputData.get("HA Vm FailOverLevel");
						// Unlike the option branch above, an unrecognised level here stays "-"
						// rather than becoming empty.
						String temp = "-";
						if(temp_failover.equalsIgnoreCase("30"))
								temp = "High";
						else if(temp_failover.equalsIgnoreCase("60"))
								temp = "Mid";
						else if(temp_failover.equalsIgnoreCase("120"))
								temp = "Low";
						String ha_enabled = (String)inputData.get("VMWare HA");
						if(!ha_enabled.equalsIgnoreCase("Enabled"))
							temp = "-";
						aVCClusterInfoValues.add(temp);
					}
				}
			}
			
			// Each of the four extra columns shows "-" when its key is missing or HA is not
			// enabled.
			if(measureCount > 9){
				if(inputData.containsKey("VMware HA Current Cpu Failover Capacity")) {
					String temp = (String)inputData.get("VMware HA Current Cpu Failover Capacity");
					String ha_enabled = (String)inputData.get("VMWare HA");
					if(!ha_enabled.equalsIgnoreCase("Enabled"))
						temp = "-";
					aVCClusterInfoValues.add(temp);
				}
				else {
					aVCClusterInfoValues.add("-");
				}
				
				if(inputData.containsKey("VMware HA Current Memory Failover Capacity")) {
					String temp = (String)inputData.get("VMware HA Current Memory Failover Capacity");
					String ha_enabled = (String)inputData.get("VMWare HA");
					if(!ha_enabled.equalsIgnoreCase("Enabled"))
						temp = "-";
					aVCClusterInfoValues.add(temp);
				}
				else {
					aVCClusterInfoValues.add("-");
				}
				
				if(inputData.containsKey("VMWare HA Configured Cpu Failover Capacity")) {
					String temp = (String)inputData.get("VMWare HA Configured Cpu Failover Capacity");
					String ha_enabled = (String)inputData.get("VMWare HA");
					if(!ha_enabled.equalsIgnoreCase("Enabled"))
						temp = "-";
					aVCClusterInfoValues.add(temp);
				}
				else {
					aVCClusterInfoValues.add("-");
				}
				
				if(inputData.containsKey("VMWare HA Configured Memory Failover Capacity")) {
					String temp = (String)inputData.get("VMWare HA Configured Memory Failover Capacity");
					String ha_enabled = (String)inputData.get("VMWare HA");
					if(!ha_enabled.equalsIgnoreCase("Enabled"))
						temp = "-";
					aVCClusterInfoValues.add(temp);
				}
				else {
					aVCClusterInfoValues.add("-");
				}
			}
		}

		return aVCClusterInfoValues;
	}
	
	/**
	 * Runs one pass with an empty table, which computeMeasures does not read.
	 */
	public static void main(String args[]){
		VCClusterHAInfo_cf test = new VCClusterHAInfo_cf(args);
		Hashtable data = new Hashtable();
		test.computeMeasures(data);
	}
		
}
