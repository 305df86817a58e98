/*
 * Builds per-cluster table rows for a VCClusterTest and uploads them. Each public *_dd method
 * casts egTest to VCClusterTest and reads one of its hashtables, keyed by the cluster name cut
 * from info. It formats each row as fields joined by fieldSep, queues it with addLine, and then
 * calls uploadResults with the call's own arguments. The VM-list methods split "#~#"-joined
 * entries with myTokenizer. The numeric CPU and memory methods pass a name-to-Double table through
 * sorting, which keeps up to ten positive values in descending order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCClusterTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance;
	 * a failed upload leaves the earlier value in place.
	 */
	boolean uploadStatus = false;

	/** Creates a new instance of VCClusterTest_DD */
	public VCClusterTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Emits one row per entry that VCClusterTest stored in ht_totalVmDD for this cluster. If
	 * showDDForVM is false, or the table or cluster entry is missing, it returns before uploading
	 * anything.
	 */
	public void Vms_in_cluster_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			// Every early return in this try block also skips the upload below, so a disabled flag
			// means no upload call at all for this measure.
			if(!vc.showDDForVM) {
				return ;
			}
			// The first character of info is dropped to form the cluster key. An empty info
			// throws here, the catch below swallows it, and the upload still runs with whatever
			// lines have been added so far.
			String clusterName = info.substring(1);
			Hashtable totalVm = vc.ht_totalVmDD;
			if(totalVm == null) { return; }
			// Each element of the per-cluster Vector is taken to be a String; a non-String element
			// throws a ClassCastException, which ends the loop, and the rows added so far are
			// still uploaded.
			Vector Vector = (Vector) totalVm.get(clusterName);
			if(Vector == null) { return; }
			for(int k = 0, kk = Vector.size(); k < kk; k++) {
				String name = (String) Vector.get(k);
				arr = new ArrayList();
				// Splits an entry such as "vm1 #~# esx2 #~#pool" into ["vm1", "esx2", "pool"],
				// trimming each part; a null or empty entry gives an empty list.
				arr = myTokenizer(name,"#~#");
				String vmName = "";
				String hostName = "";
				String rpName = "";
				// An entry with fewer than three parts leaves all three fields empty, so the row
				// becomes "-", "-", "-"; parts past the third are ignored.
				if(arr != null && arr.size() >= 3) {
					vmName = (String) arr.get(0);
					hostName = (String) arr.get(1);
					rpName = (String) arr.get(2);
				}
				if(vmName == null || vmName.length() == 0) {
					vmName = "-";
				}
				if(hostName == null || hostName.length() == 0) {
					hostName = "-";
				}
				if(rpName == null || rpName.length() == 0) {
					rpName = "-";
				}
				// Each field goes through getValidValue with a limit of 128 after empty values
				// have become "-", so even a blank field reaches the row as a value.
				vmName = EgTest.getValidValue(vmName, 128);
				hostName = EgTest.getValidValue(hostName, 128);
				rpName = EgTest.getValidValue(rpName, 128);
				// Only the VM name column also passes through getValidIndex; the host and
				// resource-pool columns are written as returned by getValidValue.
				name = EgTest.getValidIndex(vmName) + fieldSep + hostName + fieldSep + rpName;
				addLine(name);
			}
		} catch(Exception ex) {}
		// A separate try block, so a failure while collecting rows still reaches the upload with
		// whatever rows were added before it.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Lists template VMs from ht_templateVmDD for the cluster. Each stored entry is used whole as
	 * the VM name, with no splitting, length check or index formatting. The host and resource-pool
	 * columns are always "-".
	 */
	public void Vms_templates_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			if(!vc.showDDForVM) {
				return ;
			}
			String clusterName = info.substring(1);
			Hashtable totalVm = vc.ht_templateVmDD;
			if(totalVm == null) {
				return;
			}
			Vector Vector = (Vector) totalVm.get(clusterName);
			if(Vector == null) {
				return;
			}
			for(int k = 0, kk = Vector.size(); k < kk; k++) {
				String name = (String) Vector.get(k);
				String vmName = "-";
				String hostName = "-";
				String rpName = "-";
				// A null element keeps the "-" default, so every element yields exactly one row.
				if(name != null) {
					vmName = name;
				}
				name = vmName + fieldSep + hostName + fieldSep + rpName;
				addLine(name);
			}
		} catch(Exception ex) {}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as Vms_in_cluster_dd, but reads the per-cluster entries from ht_poweredOnVmDD.
	 */
	public void Vms_on_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			if(!vc.showDDForVM) {
				return ;
			}
			String clusterName = info.substring(1);
			Hashtable totalVm = vc.ht_poweredOnVmDD;
			if(totalVm == null) { return; }
			Vector Vector = (Vector) totalVm.get(clusterName);
			if(Vector == null) { return; }
			for(int k = 0, kk = Vector.size(); k < kk; k++) {
				String name = (String) Vector.get(k);
				arr = new ArrayList();
				arr = myTokenizer(name,"#~#");
				String vmName = "";
				String hostName = "";
				String rpName = "";
				if(arr != null && arr.size() >= 3) {
					vmName = (String) arr.get(0);
					hostName = (String) arr.get(1);
					rpName = (String) arr.get(2);
				}
				if(vmName == null || vmName.length() == 0) {
					vmName = "-";
				}
				if(hostName == null || hostName.length() == 0) {
					hostName = "-";
				}
				if(rpName == null || rpName.length() == 0) {
					rpName = "-";
				}
				vmName = EgTest.getValidValue(vmName, 128);
				hostName = EgTest.getValidValue(hostName, 128);
				rpName = EgTest.getValidValue(rpName, 128);
				name = EgTest.getValidIndex(vmName) + fieldSep + hostName + fieldSep + rpName;
				addLine(name);
			}
		} catch(Exception ex) {}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Lists the entries of the per-cluster table returned by getClusterHostDetails. It runs
	 * without the showDDForVM check, and a missing cluster key still leads to an upload, with no
	 * rows added.
	 */
	public void Physical_Hosts_in_cluster_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			String clusterName = info.substring(1);
			Hashtable hostDetails = vc.getClusterHostDetails();
			if(hostDetails != null && hostDetails.containsKey(clusterName)) {
				Hashtable totalVm = (Hashtable) hostDetails.get(clusterName);
				if(totalVm != null && totalVm.size() > 0){
					Enumeration keysVm = totalVm.keys();
					// Hashtable enumeration order is unspecified, so rows appear in no set order
					// across calls.
					while(keysVm.hasMoreElements()){
						String vmName = "-";
						String hostName = "-";
						String rpName = "-";
						String key = (String) keysVm.nextElement();
						ArrayList vmDetails = (ArrayList) totalVm.get(key);
						// An entry whose list has fewer than three items is skipped with no row,
						// unlike the VM methods, which write a "-" row.
						if(vmDetails != null && vmDetails.size() >= 3){
							vmName =  (String) vmDetails.get(0);
							if(vmName == null || vmName.length() == 0) {
								vmName = "-";
							}
							hostName =  (String) vmDetails.get(1);
							if(hostName == null || hostName.length() == 0) {
								hostName = "-";
							}
							rpName =  (String) vmDetails.get(2);
							if(rpName == null || rpName.length() == 0) {
								rpName = "-";
							}
							vmName = EgTest.getValidValue(vmName, 128);
							hostName = EgTest.getValidValue(hostName, 128);
							rpName = EgTest.getValidValue(rpName, 128);
							// Columns go out as first, third, second item of the stored list, that
							// is vmName, rpName, hostName, which differs from the order used by
							// the VM-list methods.
							addLine(vmName + fieldSep + rpName + fieldSep + hostName);
						}
					}
				}
			}
		} catch(Exception ex) {}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Emits up to ten rows from ht_VmCpuReservedDD for the cluster, ranked by sorting. A missing
	 * table or cluster key adds no rows but still uploads.
	 */
	public void Cpu_reserved_by_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			String clusterName = info.substring(1);
			Hashtable vmDetails = vc.ht_VmCpuReservedDD;
			if(vmDetails != null && vmDetails.containsKey(clusterName)) {
				Hashtable inDetails = (Hashtable) vmDetails.get(clusterName);
				if(inDetails != null && inDetails.size() > 0){
                    // sorting returns rows already formatted as name, value and "-", so they are
                    // passed to addLine unchanged.
                    arr = sorting(inDetails);
					if(arr != null) {
						for(int i=0; i < arr.size(); i++) {
							addLine((String)arr.get(i));
						}
					}	
				}
			}
			// The upload shares the try block with row collection, so an exception while gathering
			// (for example a non-Double value inside sorting) skips the upload and logs this
			// method's error text instead.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For Cpu_reserved_by_vms VCClusterTest_DD");
		}
	}

	/**
	 * Same flow as Cpu_reserved_by_vms_dd, reading ht_RPCpuReservedDD.
	 */
	public void Cpu_reserved_by_rps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			String clusterName = info.substring(1);
			Hashtable vmDetails = vc.ht_RPCpuReservedDD;
			if(vmDetails != null && vmDetails.containsKey(clusterName)) {
				Hashtable inDetails = (Hashtable) vmDetails.get(clusterName);
				if(inDetails != null && inDetails.size() > 0){
                    arr = sorting(inDetails);
					if(arr != null) {
						for(int i=0; i < arr.size(); i++) {
							addLine((String)arr.get(i));
						}
					}	
				}
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For Cpu_reserved_by_rps VCClusterTest_DD");
		}
	}

	/**
	 * Same flow as Cpu_reserved_by_vms_dd, reading ht_RPCpuUsageDD.
	 */
	public void Cpu_used_by_rps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			String clusterName = info.substring(1);
			Hashtable vmDetails = vc.ht_RPCpuUsageDD;
			if(vmDetails != null && vmDetails.containsKey(clusterName)) {
				Hashtable inDetails = (Hashtable) vmDetails.get(clusterName);
				if(inDetails != null && inDetails.size() > 0){
                    arr = sorting(inDetails);
					if(arr != null) {
						for(int i=0; i < arr.size(); i++) {
							addLine((String)arr.get(i));
						}
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For Cpu_used_by_rps VCClusterTest_DD");
		}
	}

	/**
	 * Same flow as Cpu_reserved_by_vms_dd, reading ht_VmMemoryReservedDD.
	 */
	public void Mem_reserved_by_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			String clusterName = info.substring(1);
			Hashtable vmDetails = vc.ht_VmMemoryReservedDD;
			if(vmDetails != null && vmDetails.containsKey(clusterName)) {
				Hashtable inDetails = (Hashtable) vmDetails.get(clusterName);
				if(inDetails != null && inDetails.size() > 0){
                    arr = sorting(inDetails);
					if(arr != null) {
						for(int i=0; i < arr.size(); i++) {
							addLine((String)arr.get(i));
						}
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For Mem_reserved_by_vms VCClusterTest_DD");
		}
	}

	/**
	 * Same flow as Cpu_reserved_by_vms_dd, reading ht_RPMemoryReservedDD.
	 */
	public void Mem_reserved_by_rps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			String clusterName = info.substring(1);
			Hashtable vmDetails = vc.ht_RPMemoryReservedDD;
			if(vmDetails != null && vmDetails.containsKey(clusterName)) {
				Hashtable inDetails = (Hashtable) vmDetails.get(clusterName);
				if(inDetails != null && inDetails.size() > 0){
                    arr = sorting(inDetails);
					if(arr != null) {
						for(int i=0; i < arr.size(); i++) {
							addLine((String)arr.get(i));
						}
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For Mem_reserved_by_rps VCClusterTest_DD");
		}
	}

	/**
	 * Same flow as Cpu_reserved_by_vms_dd, reading ht_RPMemoryConsumedDD.
	 */
	public void Mem_consumed_by_rps_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		ArrayList arr = null;
		try {
			VCClusterTest vc = (VCClusterTest) egTest;
			String clusterName = info.substring(1);
			Hashtable vmDetails = vc.ht_RPMemoryConsumedDD;
			if(vmDetails != null && vmDetails.containsKey(clusterName)) {
				Hashtable inDetails = (Hashtable) vmDetails.get(clusterName);
				if(inDetails != null && inDetails.size() > 0){
                    arr = sorting(inDetails);
					if(arr != null) {
						for(int i=0; i < arr.size(); i++) {
							addLine((String)arr.get(i));
						}
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For Mem_consumed_by_rps VCClusterTest_DD");
		}
	}

    /** Returns at most the first 10 positive entries, sorted by value in descending order. */
    public ArrayList sorting(Hashtable hashMap) {
		// Values at or below this threshold of zero are never emitted.
		double not_interested = 0.0D;
        ArrayList arr = new ArrayList();
        // Both arrays are sized to the whole table; slots left unfilled by skipped empty keys keep
        // 0.0 and a null name, and the positive-value filter below drops them.
        double EnginesC[] = new double[hashMap.size()];
        String EngineN[] = new String[hashMap.size()];
        String name = "";
        String Consumer = "";
        double consumption = -5.0;
        int index = 0;
        Enumeration keys = hashMap.keys();
        while (keys.hasMoreElements()) {
            Consumer = (String) keys.nextElement();
            if (Consumer != null && Consumer.length()>0) {
                // Every value must be a Double; any other type throws a ClassCastException out of
                // this method to its caller.
                consumption = ((Double) hashMap.get(Consumer)).doubleValue();
                EngineN[index] = Consumer;
                EnginesC[index] = consumption;
                index++;
            }
        }
        // After each pass over i, slots 0..i are in descending order: for [1, 3, 2], i=1 swaps to
        // [3, 1, 2] and i=2 swaps slots 1 and 2 to give [3, 2, 1]. Names move with their values.
        for (int i = 0; i < EnginesC.length; i++) {
            for (int j = 0; j < i; ++j) {
                if (EnginesC[i] > EnginesC[j]) {
                    name = EngineN[i];
                    EngineN[i] = EngineN[j];
                    EngineN[j] = name;
                    consumption = EnginesC[i];
                    EnginesC[i] = EnginesC[j];
                    EnginesC[j] = consumption;
                }
            }
        }
        name = "";
        for (int i = 0; i < EnginesC.length; i++) {
			// Stops after the first ten sorted slots; because the order is descending,
			// non-positive values sit at the end, so at most ten positive rows are produced.
			if(i==10) break;
            if (EnginesC[i] <= not_interested) {
				continue;
            }
            name = EngineN[i] + "";
            consumption = EnginesC[i];
            // The value is written in Java's default double text form, so 12.5 becomes "12.5" and
            // 3 becomes "3.0".
            Consumer = consumption + "";
			name = EgTest.getValidValue(name, 128);
			Consumer = EgTest.getValidValue(Consumer, 128);
            // For {a=5.0, b=0.0, c=12.5} the rows are c, 12.5, - then a, 5.0, -; b is dropped as
            // non-positive.
            name = name + fieldSep + Consumer + fieldSep + "-";
            arr.add(name);
        }
        return arr;
    }
	/** 
	 * Method splits string on the given token to a arraylist of trimmed parts. 
	 * @param str	token string
	 * @param tkn	used to split the token
	 * @return	arraylist
	 * @throws	none 
	 * */
	private static ArrayList myTokenizer(String str, String tkn)	{
		if(str == null || str.length() == 0)			return new ArrayList();
		ArrayList tokenList = new ArrayList();
		String token = null;
		int index = -1;
		int tknLen = tkn.length();
		int offset = 0;
		
		index = str.indexOf(tkn);
		// Each match yields the trimmed text between the previous separator and this one; adjacent
		// separators give an empty token.
		while(index >= 0)
		{
			token = str.substring(offset, index).trim();
			tokenList.add(token);	
			offset = index + tknLen;
			index = str.indexOf(tkn, offset); 
		}
		
		// The text after the last separator is always added, so a trailing separator yields a
		// final empty token and a string with no separator yields one token.
		token = str.substring(offset).trim();
		tokenList.add(token);
		
		return tokenList;
	}
	
}
