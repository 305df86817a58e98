/*
 * Turns per-VM configuration lines gathered by the base class into one row of display values per
 * VM and fills gaps from values remembered in the previous cycle. computeMeasures loads this
 * reporting name's cache from the static ht_Hashdata into hashdata, checks the two-table result of
 * getVmdata, and passes each table to setMeasures. setMeasures parses "key:value" lines, adds
 * units and flag text, falls back to cached values for fields still "-", emits each row with
 * addNewMeasure, and stores the filled values back into ht_Hashdata for the next cycle. Missing or
 * empty input sets configError instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VmInfo_cf extends VmEsxConfigBase
{	
	/**
	 * Shared by all instances and kept for the life of the class: reporting name to a table of VM
	 * host to cached field name and value.
	 */
	public static Hashtable ht_Hashdata = new Hashtable();
	/**
	 * Per-instance view of this reporting name's cache; empty until a previous cycle has stored
	 * data.
	 */
	public Hashtable hashdata = new Hashtable();
	public VmInfo_cf( String args0[] )
	{
		super( args0 );
		setMeasureCount(38);
		setConfigInfoTestFlag(true);	    
	}
	
	public  void computeMeasures( Hashtable ht )
	{
		boolean dataCollected = isDataCollected();
		
		// The cache must be loaded before setMeasures runs, because both calls below read
		// hashdata; the lookup is by reportingName, so each reporting name keeps its own cache,
		// and with no entry hashdata keeps what it held before.
		if (ht_Hashdata != null){
			if (ht_Hashdata.containsKey( reportingName )){
				hashdata = (Hashtable) ht_Hashdata.get(reportingName);
			}
		}
		if (dataCollected) {
			Vector tempvec = getVmdata();
			// getVmdata must return exactly two tables; index 0 is processed first, then index 1,
			// and any other shape counts as a configuration error.
			if((tempvec != null) && (tempvec.size()==2)){
				Hashtable ht_temp1 = (Hashtable) tempvec.get(0);
				if((ht_temp1!=null) && (ht_temp1.size()>0)){
					setMeasures(ht_temp1);
					Hashtable htconfig = (Hashtable) tempvec.get(1);
					// If the second table is empty, the first has already produced measures, and
					// configError is still set.
					if (htconfig != null && htconfig.size()>0) {	    
						setMeasures(htconfig);
					}
					else {
						configError=true;
					}
				}
				else {
					configError=true;
				}
			}
			else {
				configError=true;
			}
		} 
		else {
			// Without collected data no measures are added; only the error flag is raised.
			configError=true;
		}
	}
	
	
	/**
	 * Processes one table that maps a VM host name to its ArrayList of "key:value" strings; each
	 * host yields one measure row and one cache entry. A null or empty table does nothing and
	 * leaves ht_Hashdata untouched.
	 */
	public void setMeasures(Hashtable ht){
		String guestos = null;
		// Collects this call's cache entries per host; at the end it replaces the reporting name's
		// whole entry, so a second call in the same cycle overwrites the first call's entry.
		Hashtable htdata = new Hashtable();
		if ((ht != null) && (ht.size() > 0)) {
			Enumeration keysObj = ht.keys();
			while (keysObj.hasMoreElements()) {
				String host = (String) keysObj.nextElement();
				ArrayList vtdata = (ArrayList) ht.get(host);
				// Every field starts as "-", the marker used throughout for no value; later steps
				// test for it to choose cache fallback and caching.
				String guest_os_name = "-";
				String memorySizeMB = "-";
				String numCpu = "-";
				String numVirtualDisks = "-";
				String toolsStatus = "-";
				String currentHostName = "-";
				String diskcapacity = "-";
				String data_store_name = "-";
				String networkName = "-";
				String isTemplate = "-";
				String dCpuLimit = "-";
				String dCpuReservation = "-";
				String dMemReservation = "-";
				String dMemShares = "-";
				String MemExpandable_reservation = "-";
				String CpuExpandable_reservation = "-";
				String dCpuShares = "-";
				String dCPUReserved = "-";
				String dMemLimit = "-";
				String macAddress = "-";
				String power_state = "-";
				String vm_config_file_name = "-";
				String tools_version = "-";
				String hyperthreaded = "-";
				String config_file_folder_name = "-";
				String virtual_machine_version = "-";
				String virtual_network_adapters = "-";
				String ipAddress = "-";
				String dnsName = "-";
				String connection_state = "-";
				String disable_acceleration = "-";
				String enable_logging = "-";
				String record_debugging = "-";
				String after_powering_on = "-";
				String after_resuming = "-";
				String beforeGuestReboot = "-";
				String beforeSuspending = "-";
				String beforeGuestStandby = "-";
				String annotation = "-";
				
				// Inner hashtable
				Hashtable ht1 = new Hashtable();
				// Lines are handled in list order, so when two lines share a prefix the later one
				// wins.
				for (int i = 0; i < vtdata.size(); i++) {
					String keytr1 = (String) vtdata.get(i);
					String key = "";
					String value = "-";
					
					// Splits at the first colon only when it is not at position 0, so later colons
					// stay in the value; e.g. "vm Configuration File: [ds] vm1/vm1.vmx" gives
					// value "[ds] vm1/vm1.vmx". Without such a colon the value stays "-".
					int ii = keytr1.indexOf(":");
					if(ii > 0)
					{
						key = keytr1.substring(0,ii);
						value = keytr1.substring(ii+1,keytr1.length());
					}
					if(key != null) key = key.trim();
					if(value != null) value = value.trim();
					// A value that is blank after trimming becomes "-", so empty fields behave as
					// absent.
					if(value != null && value.length() == 0)
						value = "-";
					
					// The branches test the raw line with startsWith rather than the parsed key,
					// so the prefixes are case-sensitive and only the first matching branch runs.
					// Size and CPU count take their unit unconditionally: "2048" becomes "2048 MB"
					// and "2" becomes "2 vCPU", while "-" becomes "- MB".
					if(keytr1.startsWith("Guest_os_name"))
						guest_os_name = value;
					else if(keytr1.startsWith("memorySizeMB"))
						memorySizeMB = value+" MB";
					else if(keytr1.startsWith("numCpu"))
						numCpu = value+" vCPU";
					else if(keytr1.startsWith("numVirtualDisks"))
						numVirtualDisks = value;
					else if(keytr1.startsWith("toolsStatus"))
					{
						toolsStatus = value;
						// Maps the status words to display text, ignoring case; a literal "null"
						// becomes "-" and words it does not recognise pass through unchanged.
						if(toolsStatus.equalsIgnoreCase("null"))
							toolsStatus = "-";
						else if(toolsStatus.equalsIgnoreCase("toolsNotInstalled"))
							toolsStatus = "not installed";
						else if(toolsStatus.equalsIgnoreCase("toolsNotRunning"))
							toolsStatus = "not running";
						else if(toolsStatus.equalsIgnoreCase("toolsOk"))
							toolsStatus = "OK";
						else if(toolsStatus.equalsIgnoreCase("toolsOld"))
							toolsStatus = "out of date";
					}
					else if(keytr1.startsWith("currentHostName"))
						currentHostName = value;
					else if(keytr1.startsWith("diskcapacity"))
					{
						// The unit is added only to a real value, so a missing capacity stays "-".
						if(!value.equalsIgnoreCase("-")) {
							diskcapacity = value+" MB";
						}
					}
					else if(keytr1.startsWith("datastore_name"))
						data_store_name = value;
					else if(keytr1.startsWith("Network Name"))
						networkName = value;
					else if(keytr1.startsWith("isTemplate"))
						isTemplate = value;
					else if(keytr1.startsWith("dCpuLimit")){
						dCpuLimit = value.trim();
						String unlimited = "Unlimited";
						// -1 or -1.0 means no limit and shows as "Unlimited"; otherwise "500"
						// becomes "500 MHz", while "-" stays "-".
						if(dCpuLimit.equals("-1.0")||dCpuLimit.equals("-1")){
							dCpuLimit = unlimited;
						}else{
							if(!value.equalsIgnoreCase("-")) {
								dCpuLimit = value+" MHz";
							}
						}
						
					}
					else if(keytr1.startsWith("Memory reserved"))
					{
						// Reservations take units only when present: "512" gives "512 MB" here and
						// "512 MHz" for CPU reserved.
						if(!value.equalsIgnoreCase("-")) {
							dMemReservation = value+" MB";
						}
					}
					else if(keytr1.startsWith("memoryShares"))
						dMemShares = value;
					else if(keytr1.startsWith("memExpandable Reservation"))
						MemExpandable_reservation = value;
					else if(keytr1.startsWith("cpuExpandable Reservation"))
						CpuExpandable_reservation = value;
					else if(keytr1.startsWith("cpuShares"))
						dCpuShares = value;
					else if(keytr1.startsWith("CPU reserved"))
					{
						if(!value.equalsIgnoreCase("-")) {
							dCPUReserved = value+" MHz";
						}
					}
					else if(keytr1.startsWith("Memory Limit")){
						String unlimited = "Unlimited";
						dMemLimit = value;
						// Follows the same rule as the CPU limit, in MB: "-1" gives "Unlimited"
						// and "1024" gives "1024 MB".
						if(dMemLimit.equals("-1.0")||dMemLimit.equals("-1")){
							dMemLimit = unlimited;
						}else{
							if((!dMemLimit.equalsIgnoreCase("-"))) {
								dMemLimit = dMemLimit+" MB";
							}
						}
					}else if(keytr1.startsWith("Connection State")){
						connection_state = value;
					}
					
					else if(keytr1.startsWith("vm Configuration File")){
						vm_config_file_name = value;
						// The folder is the text before the first "/", e.g. "[ds] vm1/vm1.vmx"
						// gives "[ds] vm1"; a path with no slash, or one that starts with a slash,
						// leaves the folder "-".
						int k = value.indexOf("/");
						if(k > 0) {
							config_file_folder_name = value.substring(0,k);
						}
					}else if (keytr1.startsWith("Hyperthreaded Core Sharing"))
						hyperthreaded = value;
					
					else if(keytr1.startsWith("Virtual Machine Version"))
						virtual_machine_version = value;
					
					else if(keytr1.startsWith("Virtual network adapters"))
						virtual_network_adapters = value;
					else if(keytr1.startsWith("toolsVersion")){
						tools_version = value;
					}
					else if(keytr1.startsWith("macAddress"))
						macAddress = value;
					else if(keytr1.startsWith("ipAddress"))
						ipAddress = value;
					else if(keytr1.startsWith("dnsName"))
						dnsName= value;
					else if(keytr1.startsWith("Power State")){
						power_state = value;
					}else if(keytr1.startsWith("Disable acceleration")){
						// These flags are Enabled only for the exact, case-sensitive text "true";
						// any other value, including "-", gives Disabled.
						if(value.equals("true"))
							disable_acceleration = "Enabled";
						else
							disable_acceleration = "Disabled";
					}else if(keytr1.startsWith("Enable logging")){
						if(value.equals("true"))
							enable_logging= "Enabled";
						else
							enable_logging = "Disabled";
					}else if(keytr1.startsWith("Record Debugging Info")){
						if(value.equals("true"))
							record_debugging = "Enabled";
						else
							record_debugging = "Disabled";
					}else if(keytr1.startsWith("After Powering On")){
						if(value.equals("true"))
							after_powering_on = "Enabled";
						else
							after_powering_on = "Disabled";
					}else if(keytr1.startsWith("After Resuming")){
						if(value.equals("true"))
							after_resuming = "Enabled";
						else
							after_resuming = "Disabled";
					}else if(keytr1.startsWith("beforeGuestReboot")){
						if(value.equals("true"))
							beforeGuestReboot = "Enabled";
						else
							beforeGuestReboot = "Disabled";
					}else if(keytr1.startsWith("Before suspending")){
						// Unlike the flags above, these two comparisons ignore case.
						if(value.equalsIgnoreCase("true"))
							beforeSuspending = "Enabled";
						else
							beforeSuspending = "Disabled";
					}
					else if(keytr1.startsWith("Before Shutting down Guest")){
						if(value.equalsIgnoreCase("True"))
							beforeGuestStandby = "Enabled";
						else
							beforeGuestStandby = "Disabled";
					}
					else if(keytr1.startsWith("annotation")){
						annotation = value;
					}
					
				}
				if (dnsName == null || dnsName.length() == 0){
					dnsName = "-";
				}
				if (ipAddress == null || ipAddress.length() == 0){
					ipAddress = "-";
				}
				if (macAddress == null || macAddress.length() == 0){
					macAddress = "-";
				}
				if (tools_version == null || tools_version.length() == 0){
					tools_version = "-";
				}
				if (data_store_name == null || data_store_name.length() == 0){
					data_store_name = "-";
				}
				// For each field listed below that is still "-", the value stored for this host in
				// the previous cycle replaces it, so a VM whose current lines lack, say, an IP or
				// MAC address keeps the last known one. Cached values already carry their units,
				// so no suffix is added again.
				if (hashdata != null && (hashdata.size() > 0)) {
					if(hashdata.containsKey(host)){
						Hashtable ht_cache_data = (Hashtable) hashdata.get(host);
						String guest_os_name_cache = "-";
						// guest_os_name_cache holds only the cached value of the field being
						// checked at each step, here the tools version.
						if (tools_version.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("ToolsVersion")){
							guest_os_name_cache = (String) ht_cache_data.get("ToolsVersion");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(tools_version)){
								tools_version = guest_os_name_cache;
							}
						}
						
						if (macAddress.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("MacAddress")){
							guest_os_name_cache = (String) ht_cache_data.get("MacAddress");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(macAddress)){
								macAddress = guest_os_name_cache;
							}
						}
						
						if (ipAddress.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("IpAddress")){
							guest_os_name_cache = (String) ht_cache_data.get("IpAddress");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(ipAddress)){
								ipAddress = guest_os_name_cache;
							}
						}
						
						if (dnsName.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("DNSName")){
							guest_os_name_cache = (String) ht_cache_data.get("DNSName");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(dnsName)){
								dnsName = guest_os_name_cache;
							}
						}
						if (data_store_name.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("Datastore")){
							guest_os_name_cache = (String) ht_cache_data.get("Datastore");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(data_store_name)){
								data_store_name = guest_os_name_cache;
							}
						}
						if (memorySizeMB.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("Memorysize")){
							guest_os_name_cache = (String) ht_cache_data.get("Memorysize");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(memorySizeMB)){
								memorySizeMB = guest_os_name_cache;
							}
						}
						if (numCpu.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("CPUNumber")){
							guest_os_name_cache = (String) ht_cache_data.get("CPUNumber");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(numCpu)){
								numCpu = guest_os_name_cache;
							}
						}
						if (numVirtualDisks.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("Virtualdisks")){
							guest_os_name_cache = (String) ht_cache_data.get("Virtualdisks");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(numVirtualDisks)){
								numVirtualDisks = guest_os_name_cache;
							}
						}
						if (virtual_network_adapters.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("Networkadapter")){
							guest_os_name_cache = (String) ht_cache_data.get("Networkadapter");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(virtual_network_adapters)){
								virtual_network_adapters = guest_os_name_cache;
							}
						}
						if (networkName.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("NetworkName")){
							guest_os_name_cache = (String) ht_cache_data.get("NetworkName");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(networkName)){
								networkName = guest_os_name_cache;
							}
						}
						if (connection_state.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("ConnectionState")){
							guest_os_name_cache = (String) ht_cache_data.get("ConnectionState");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(connection_state)){
								connection_state = guest_os_name_cache;
							}
						}
						if (dCpuLimit.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("CpuLimit")){
							guest_os_name_cache = (String) ht_cache_data.get("CpuLimit");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(dCpuLimit)){
								dCpuLimit = guest_os_name_cache;
							}
						}
						if (dCpuShares.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("CpuShares")){
							guest_os_name_cache = (String) ht_cache_data.get("CpuShares");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(dCpuShares)){
								dCpuShares = guest_os_name_cache;
							}
						}
						if (dCPUReserved.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("CPU_reserved")){
							guest_os_name_cache = (String) ht_cache_data.get("CPU_reserved");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(dCPUReserved)){
								dCPUReserved = guest_os_name_cache;
							}
						}
						if (dMemLimit.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("MemoryLimit")){
							guest_os_name_cache = (String) ht_cache_data.get("MemoryLimit");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(dMemLimit)){
								dMemLimit = guest_os_name_cache;
							}
						}
						if (dMemShares.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("MemoryShares")){
							guest_os_name_cache = (String) ht_cache_data.get("MemoryShares");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(dMemShares)){
								dMemShares = guest_os_name_cache;
							}
						}
						if (dMemReservation.equals("-") && ht_cache_data != null && ht_cache_data.containsKey("MemoryReserved")){
							guest_os_name_cache = (String) ht_cache_data.get("MemoryReserved");
							if (guest_os_name_cache != null && !guest_os_name_cache.equalsIgnoreCase(dMemReservation)){
								dMemReservation = guest_os_name_cache;
							}
						}
						
					}
				}
				// Only fields with a value, whether current or taken from the cache, are stored,
				// so a remembered value carries forward until a new one replaces it.
				if (!tools_version.equals("-"))
					ht1.put("ToolsVersion",tools_version);
				if (!macAddress.equals("-"))
					ht1.put("MacAddress",macAddress);
				if (!ipAddress.equals("-"))
					ht1.put("IpAddress",ipAddress);
				if (!dnsName.equals("-"))
					ht1.put("DNSName",dnsName);
				if (!data_store_name.equals("-"))
					ht1.put("Datastore",data_store_name);
				if (!memorySizeMB.equals("-"))
					ht1.put("Memorysize",memorySizeMB);
				if (!numCpu.equals("-"))
					ht1.put("CPUNumber",numCpu);
				if (!numVirtualDisks.equals("-"))
					ht1.put("Virtualdisks",numVirtualDisks);
				if (!virtual_network_adapters.equals("-"))
					ht1.put("Networkadapter",virtual_network_adapters);
				if (!networkName.equals("-"))
					ht1.put("NetworkName",networkName);
				if (!connection_state.equals("-"))
					ht1.put("ConnectionState",connection_state);
				if (!dCpuLimit.equals("-"))
					ht1.put("CpuLimit",dCpuLimit);
				if (!dCpuShares.equals("-"))
					ht1.put("CpuShares",dCpuShares);
				if (!dCPUReserved.equals("-"))
					ht1.put("CPU_reserved",dCPUReserved);
				if (!dMemLimit.equals("-"))
					ht1.put("MemoryLimit",dMemLimit);
				if (!dMemShares.equals("-"))
					ht1.put("MemoryShares",dMemShares);
				if (!dMemReservation.equals("-"))
					ht1.put("MemoryReserved",dMemReservation);
				// Absent expandable-reservation settings default to "false" and absent
				// power-operation flags to "Disabled"; the acceleration, logging and debugging
				// flags stay "-" when absent.
				if(CpuExpandable_reservation.equals("-"))
					CpuExpandable_reservation="false";
				if(MemExpandable_reservation.equals("-"))
					MemExpandable_reservation="false";
				if(after_powering_on.equals("-"))
					after_powering_on="Disabled";
				if(after_resuming .equals("-"))
					after_resuming ="Disabled";
				if(beforeGuestReboot .equals("-"))
					beforeGuestReboot ="Disabled";
				if(beforeSuspending .equals("-"))
					beforeSuspending ="Disabled";
				if(beforeGuestStandby .equals("-"))
					beforeGuestStandby ="Disabled";
				// The row is positional: inserting, removing or reordering an entry moves every
				// later value to a different position for addNewMeasure.
				ArrayList vect = new ArrayList();
				
				// Each value is trimmed before it is added; unit suffixes and cached values go in
				// unchanged otherwise.
				vect.add(guest_os_name.trim());
				vect.add(memorySizeMB.trim());
				vect.add(numCpu.trim());
				vect.add(numVirtualDisks.trim());
				vect.add(toolsStatus.trim());
				vect.add(diskcapacity.trim());
				vect.add(data_store_name.trim());
				vect.add(networkName.trim());
				vect.add(isTemplate.trim());
				vect.add(dCpuLimit.trim());
				vect.add(CpuExpandable_reservation.trim());
				vect.add(dCpuShares.trim());
				vect.add(dCPUReserved.trim());
				vect.add(dMemReservation.trim());
				vect.add(dMemShares.trim());
				vect.add(MemExpandable_reservation.trim());
				vect.add(dMemLimit.trim());
				vect.add(macAddress.trim());
				vect.add(connection_state.trim());
				vect.add(vm_config_file_name.trim());
				vect.add(tools_version.trim());
				vect.add(hyperthreaded.trim());
				vect.add(config_file_folder_name.trim());
				vect.add(virtual_machine_version.trim());
				vect.add(virtual_network_adapters.trim());
				vect.add(ipAddress.trim());
				vect.add(dnsName.trim());
				vect.add(power_state.trim());
				vect.add(disable_acceleration.trim());
				vect.add(enable_logging.trim());
				vect.add(record_debugging.trim());
				vect.add(after_powering_on .trim());
				vect.add(after_resuming .trim());
				vect.add(beforeGuestReboot.trim());
				vect.add(beforeSuspending .trim());
				vect.add(beforeGuestStandby.trim());		    		
				vect.add(annotation.trim());
				
				// Each host becomes one measure row keyed by its host name.
				addNewMeasure(host, vect);
				// ht1 is stored even when it is empty, so every processed host has an entry,
				// though an empty one offers nothing to fall back on.
				htdata.put(host,ht1);
			}
			// Stored under reportingName so that the next computeMeasures call for this reporting
			// name loads it into hashdata.
			if (ht_Hashdata != null)
				ht_Hashdata.put(reportingName,htdata);
		}
	}
}
