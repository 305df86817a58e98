/*
 * Computes per-switch measures from data returned by the inherited getVC... getters: each host's
 * switch entries are walked and merged into one entry per switch name, holding its hosts, port
 * groups, VMs and physical NICs. getVCNetworkVmMaps first builds, per host, a map from network
 * name to VM names through getNetworkVmnameMap, and getNumberOfVms then turns a host's port groups
 * into [VM name, port group] pairs. A second pass turns each merged switch entry into nine values
 * handed to addNewMeasure. The lists behind each switch are also kept in six public tables keyed
 * by switch name, which computeMeasures and freeTest replace with empty tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Vector;

public class VCDistSwitchTest extends VCTestBase {
    

    /**
     * Each of these six tables maps a switch name to a list built in computeMeasures: host names,
     * port group names, [VM name, port group] pairs, NIC names, and the NICs classed up or down.
     */
    public Hashtable ht_HostsDD = new Hashtable();
    public Hashtable ht_PortGroupDD = new Hashtable();
    public Hashtable ht_VmsDD = new Hashtable();
    public Hashtable ht_PhysicalNicsDD = new Hashtable();
    public Hashtable ht_PhysicalNicsUpDD = new Hashtable();
    public Hashtable ht_PhysicalNicsDownDD = new Hashtable();

    public VCDistSwitchTest(String argArr[]) {
        super(argArr);
        isNewDynamicInfoTest=true;
        setMeasureCount(measureCount);
     
    }
    
    /**
     * Drops every per-switch list by replacing the six tables, the same reset computeMeasures
     * performs before it reads any data.
     */
    @Override
	public void freeTest() {
    	ht_HostsDD = new Hashtable();
    	ht_PortGroupDD = new Hashtable();
        ht_VmsDD = new Hashtable();
        ht_PhysicalNicsDD = new Hashtable();
      	ht_PhysicalNicsUpDD = new Hashtable();
        ht_PhysicalNicsDownDD = new Hashtable();
	}
    
    /**
     * Builds a table keyed like vcNwDetails, by host name, whose values map a network name to a
     * Vector of VM names for that host. Both ref tables are read with the same host key. A host
     * whose VM refs are missing makes getNetworkVmnameMap return null and is left out, so a later
     * get() for it returns null. A null or empty vcNwDetails gives an empty table.
     */
    public Hashtable getVCNetworkVmMaps(Hashtable vmNetworkRefs, Hashtable vmDetails, Hashtable hostNetworkRefs,  Hashtable vcNwDetails){
        Hashtable networkVmMaps=new Hashtable();
        if(vcNwDetails!=null && vcNwDetails.size() >0){
            Enumeration nwNames=vcNwDetails.keys();
            while(nwNames.hasMoreElements()){
                String aNwName = (String) nwNames.nextElement();
                if(aNwName==null){
                    continue;
                }
                Hashtable nw_vmRefs = (Hashtable) vmNetworkRefs.get(aNwName);
                Hashtable nw_hostRefs = (Hashtable) hostNetworkRefs.get(aNwName);
                Hashtable networkVmNameMap = getNetworkVmnameMap(nw_vmRefs,vmDetails,nw_hostRefs);
                if(networkVmNameMap == null){
                    continue;
                }
                networkVmMaps.put(aNwName,networkVmNameMap);
            }
        }

        return networkVmMaps;
    }
    
    @Override
    public void computeMeasures(Hashtable measureInput) {
    	// The tables are reset before the data check, so a run without collected data leaves them
    	// empty instead of holding the previous run's lists.
    	ht_HostsDD = new Hashtable();
    	ht_PortGroupDD = new Hashtable();
        ht_VmsDD = new Hashtable();
        ht_PhysicalNicsDD = new Hashtable();
      	ht_PhysicalNicsUpDD = new Hashtable();
        ht_PhysicalNicsDownDD = new Hashtable(); 
    	if(isDataCollected()) {
    		Hashtable vcNwDetails = getVCDistributedSwitchDetails();
            Hashtable vcDvPortInfoDetails = getVCNwInfoDetails();
            Hashtable hostNetworkRefs = getVCHostNetworkRefsDetails();
            Hashtable vmNetworkRefs = getVCVmNetworkRefsDetails();          
            Hashtable vcvmDetails = getAllVCVmDetails();
            // The network-to-VM map must exist before the host loop below, which reads it once per
            // host.
            Hashtable networkVmMaps = getVCNetworkVmMaps(vmNetworkRefs, vcvmDetails, hostNetworkRefs,  vcNwDetails); 
            Hashtable vcPortInfoDetails = getVCPortInfoDetails();
            Hashtable vcAvaliablePortInfoDetails = getVCAvailablePortInfoDetails();
    	// First pass: vcNwDetails maps a host name to a table of switch name to a list whose first
    	// two elements are the port group names and the NIC names. Entries are merged into
    	// distributedSwitch, keyed by switch name, whose values hold both the running lists and
    	// the counts.
    	if (vcNwDetails != null && vcNwDetails.size()>0) {
    		Hashtable distributedSwitch = new Hashtable();
	        	ArrayList al_Hosts = new ArrayList();
	        	ArrayList al_Vms = new ArrayList();
	        	ArrayList al_Ports = new ArrayList();
	        	ArrayList al_PhyNics = new ArrayList();
	        	ArrayList  al_PhyNicsUp= new ArrayList();
	        	ArrayList al_PhyNicsDown = new ArrayList();
	    
	        	// -5 is the value reported for a measure that could not be derived.
	        	double noOfHosts = -5;
	        	double noOfVms =-5;
	        	double noOfPortGroup =-5;
	        	double noOfPhyNics = -5;
	        	double noOfNicsUp = -5;
	        	double noOfNicsDown = -5;
	        	double portcount_Used = -5;
	        	double portcount_Avl = -5;
	        	double downPerc = -5;
	        	
	        	
	        	Enumeration enum_NwDetails = vcNwDetails.keys();
	            while (enum_NwDetails.hasMoreElements()) {
	                String hostname = (String) enum_NwDetails.nextElement();
	                if(hostname == null){
	                    continue;
	                }
	                Hashtable hostDetails = (Hashtable)vcNwDetails.get(hostname);
	                if(hostDetails==null){
	                    continue;
	                }
	                Enumeration hostDetailKeys = hostDetails.keys();
	                while(hostDetailKeys.hasMoreElements()){
	                    String distributedSwitchName = (String)hostDetailKeys.nextElement();
	                    // Each host/switch pair starts from fresh lists; these are replaced below
	                    // by the switch's stored lists when an earlier host already listed the
	                    // switch.
	                    Hashtable ht_measures = new Hashtable();
		                al_Hosts = new ArrayList();
		                al_Vms = new ArrayList();
		                al_Ports = new ArrayList();
		                al_PhyNics = new ArrayList();
		                al_PhyNicsUp = new ArrayList();
		                al_PhyNicsDown = new ArrayList();
		                if (!distributedSwitch.containsKey(distributedSwitchName)) {
    			        	noOfHosts = -5;
    			        	noOfVms =-5;
    			        	noOfPortGroup =-5;
    			        	noOfPhyNics = -5;
    			        	noOfNicsUp = -5;
    			        	noOfNicsDown = -5;
    			        	downPerc = -5;
		                	
		                	
		                	
		                } else { 
		                	// The earlier entry's values are copied so counts this host does not
		                	// touch carry over, and the stored lists are reused as the same
		                	// objects, so appending to them grows the switch's totals across
		                	// hosts.
		                	Hashtable hostMeasure = (Hashtable) distributedSwitch.get(distributedSwitchName);
		                	ht_measures.putAll(hostMeasure);
		                	if(hostMeasure.containsKey("al_Hosts")) {
		                		al_Hosts = (ArrayList) hostMeasure.get("al_Hosts");
		                	}
		                	if(hostMeasure.containsKey("al_Ports")) {
		                		al_Ports = (ArrayList) hostMeasure.get("al_Ports");
		                	}
		                	if(hostMeasure.containsKey("al_Vms")) {
		                		al_Vms = (ArrayList) hostMeasure.get("al_Vms");
		                	}
		                	if(hostMeasure.containsKey("al_PhyNics")) {
		                		al_PhyNics = (ArrayList) hostMeasure.get("al_PhyNics");
		                	}
		                	if(hostMeasure.containsKey("al_PhyNicsUp")) {
		                		al_PhyNicsUp = (ArrayList) hostMeasure.get("al_PhyNicsUp");
		                	}
		                	if(hostMeasure.containsKey("al_PhyNicsDown")) {
		                		al_PhyNicsDown = (ArrayList) hostMeasure.get("al_PhyNicsDown");
		                	}
		                	if(hostMeasure.containsKey("noOfHosts")) {
		                		Double noOfVhosts = (Double) hostMeasure.get("noOfHosts");
		                		if(noOfVhosts!=null) {
		                			noOfVhosts.doubleValue();
		                		}
		                	}
		                	if(hostMeasure.containsKey("noOfPortGroup")) {
		                		Double noOfPortGroups = (Double) hostMeasure.get("noOfPortGroup");
		                		if(noOfPortGroups!=null) {
		                			noOfPortGroups.doubleValue();
		                		}
		                	}
		                	if(hostMeasure.containsKey("noOfVms")) {
		                		Double noOfNVms = (Double) hostMeasure.get("noOfVms");
		                		if(noOfNVms!=null) {
		                			noOfNVms.doubleValue();
		                		}
		                	}
		                	if(hostMeasure.containsKey("noOfPhyNics")) {
		                		Double noOfPhyNicsVal = (Double) hostMeasure.get("noOfPhyNics");
		                		if(noOfPhyNicsVal!=null) {
		                			noOfPhyNicsVal.doubleValue();
		                		}
		                	}
		                	if(hostMeasure.containsKey("noOfNicsUp")) {
		                		Double noOfNicsUpVal = (Double) hostMeasure.get("noOfNicsUp");
		                		if(noOfNicsUpVal!=null) {
		                			noOfNicsUpVal.doubleValue();
		                		}
		                	}
		                	if(hostMeasure.containsKey("noOfNicsDown")) {
		                		Double noOfNicsDownVal = (Double) hostMeasure.get("noOfNicsDown");
		                		if(noOfNicsDownVal!=null) {
		                			noOfNicsDownVal.doubleValue();
		                		}
		                	}
		                }
	                    if(distributedSwitchName != null){
	                    	ArrayList alPhyNicInfo = (ArrayList)hostDetails.get(distributedSwitchName);
	                    	// Hashtable keys are unique, so each host/switch pair is visited once
	                    	// per run and a host is added once to each switch it lists.
	                    	al_Hosts.add(hostname);
	                    	ht_measures.put("al_Hosts", al_Hosts);
	                    	noOfHosts = al_Hosts.size();
	                    	ht_measures.put("noOfHosts", new Double(noOfHosts));
	                    	// Port groups, VMs and NICs change only when the entry carries at
	                    	// least two lists; otherwise only the host list and host count are
	                    	// updated.
	                    	if (alPhyNicInfo!=null && alPhyNicInfo.size()>=2){
	                    		ArrayList alPortGroups = (ArrayList) alPhyNicInfo.get(0);
	                    		ArrayList alPhyNicsName = (ArrayList) alPhyNicInfo.get(1);
	                			
	                    		al_Ports.addAll(alPortGroups);
	                    		// removing the portgroup duplicates
	                    		LinkedHashSet hs_portGroup = new LinkedHashSet(al_Ports);
	                    		// Port groups are merged with those of earlier hosts and
	                    		// deduplicated in first-seen order, so [pgA, pgB] followed by
	                    		// [pgB, pgC] gives 3.
	                    		al_Ports = new ArrayList(hs_portGroup);
	                			if(al_Ports!=null) {
	                				noOfPortGroup = al_Ports.size();
	                				ht_measures.put("noOfPortGroup", new Double(noOfPortGroup));
	                				ht_measures.put("al_Ports", al_Ports);
	                				// VMs are looked up only for this host's own port groups, in
	                				// this host's network map, giving [VM name, port group] pairs.
	                				ArrayList vmlist = getNumberOfVms(alPortGroups, (Hashtable)networkVmMaps.get(hostname));
	                    			if(vmlist!=null){
	                    				al_Vms.addAll(vmlist);
	                    			}
	                    			// removing the vm duplicates
	                    			LinkedHashSet hs_vm = new LinkedHashSet(al_Vms);
	                    			// The pairs are ArrayLists compared element by element, so a
	                    			// pair that is found again is kept once.
	                    			al_Vms = new ArrayList(hs_vm);
	                    			if (al_Vms!=null) {
	                    				ht_measures.put("al_Vms", al_Vms);
	                    				// noOfVms counts distinct VM names rather than pairs:
	                    				// [vm1,pgA], [vm1,pgB] and [vm2,pgA] give 2. VMs whose
	                    				// names could not be resolved all share the empty name and
	                    				// count as one.
	                    				HashSet hs_Vms2 = new HashSet();
	                    				for(int st=0; st < al_Vms.size(); st++){
	                    					ArrayList alist = (ArrayList) al_Vms.get(st);
	                    					if(alist!= null && alist.size()>0) {
	                    						hs_Vms2.add(alist.get(0));
	                    					}
	                    				}
	                    				noOfVms = hs_Vms2.size();
	                    				ht_measures.put("noOfVms", new Double(noOfVms));
	                    			}
	                			}
	                			if (alPhyNicsName != null) {
	                				double portGroupCount=0.0;
	                				double vmCount=0.0;
	                				for (int k = 0; k < alPhyNicsName.size(); k++) {
	                					String phyNicName = (String) alPhyNicsName.get(k);
	                					// Only NIC keys carrying this prefix are counted; any
	                					// other name is skipped entirely.
	                					if (phyNicName!=null && phyNicName.startsWith("key-vim.host.PhysicalNic-")) {
    										String al_nic = "";
    										int nic_index1 = "key-vim.host.PhysicalNic-".length();
    										int nic_index2 = phyNicName.length();
    										// The prefix is cut off, so
    										// key-vim.host.PhysicalNic-vmnic0 gives vmnic0; a name
    										// equal to the prefix leaves an empty string, which is
    										// still added.
    										if(nic_index2 > 0 && nic_index2 > nic_index1){
    											al_nic=phyNicName.substring(nic_index1,nic_index2);
    										}
	                						// NIC names are not deduplicated, so the same name
	                						// reported by two hosts of one switch counts twice.
	                						al_PhyNics.add(al_nic);
	                						ht_measures.put("al_PhyNics", al_PhyNics);
	                						// vcDvPortInfoDetails maps a host to NIC name to a
	                						// Double: zero or more means up, negative or null
	                						// means down. A NIC with no entry for its host or name
	                						// lands in neither list, so up plus down can be less
	                						// than the NIC total.
	                						if (vcDvPortInfoDetails!=null && vcDvPortInfoDetails.containsKey(hostname)){
	                							Hashtable hstNic = (Hashtable) vcDvPortInfoDetails.get(hostname);
	            		                    	if (hstNic!=null && hstNic.containsKey(al_nic)) {
	                		                    	Double portVal = (Double)hstNic.get(al_nic);
	                		                    	if (portVal!=null) {
	                		                    		double duplex = portVal.doubleValue();
	                		                    		if(duplex>=0){
	                		                    			al_PhyNicsUp.add(al_nic);
	                		                    			ht_measures.put("al_PhyNicsUp",al_PhyNicsUp);
	                		                    			ht_measures.put("noOfNicsUp", new Double(al_PhyNicsUp.size()));
	                		                    		} else {
	                		                    			al_PhyNicsDown.add(al_nic);
	                		                    			ht_measures.put("al_PhyNicsDown", al_PhyNicsDown);
	                		                    			ht_measures.put("noOfNicsDown", new Double(al_PhyNicsDown.size()));
	                		                    		}
	                		                    	} else {
	                		                    		al_PhyNicsDown.add(al_nic);
	                		                    		ht_measures.put("al_PhyNicsDown", al_PhyNicsDown);
	                		                    		ht_measures.put("noOfNicsDown", new Double(al_PhyNicsDown.size()));
	            			                    	}
	            		                    	}
	                						}
	                					}
	                				}
	                				// The NIC count is the running list size, including NICs added
	                				// by earlier hosts of the same switch.
	                				noOfPhyNics = al_PhyNics.size();
	                				ht_measures.put("noOfPhyNics", new Double(noOfPhyNics));
	                			}
	                			
	                    	}
	                    	// Stored even when only the host list changed, so every switch entry
	                    	// has noOfHosts, which the second pass reads without a check.
	                    	distributedSwitch.put(distributedSwitchName, ht_measures);
	                    }
	                }
	            }
	            // Second pass: one measure row per switch, in the order hosts, port groups, VMs,
	            // NICs, NICs up, NICs down, down percent, used ports, available ports.
	            Enumeration distributedSwitch_keys = distributedSwitch.keys();
	            while (distributedSwitch_keys.hasMoreElements()) {
	            	
	            	String distributedSwitch_key = (String) distributedSwitch_keys.nextElement();
	            	Hashtable ht_Result = (Hashtable) distributedSwitch.get(distributedSwitch_key);
	            	ArrayList measureVals = new ArrayList(measureCount);
	            	// noOfPortGroup, noOfVms and noOfPhyNics are stored only when the switch entry
	            	// held both a port group list and a NIC list. A missing value is reported as
	            	// -5.
	            	double hosts_count = (Double) ht_Result.get("noOfHosts");
	            	double portGroup_count = ht_Result.containsKey("noOfPortGroup") ? (Double) ht_Result.get("noOfPortGroup") : -5.0;
	            	double vmCount = ht_Result.containsKey("noOfVms") ? (Double) ht_Result.get("noOfVms") : -5.0;
	            	double PhyNicCount = ht_Result.containsKey("noOfPhyNics") ? (Double) ht_Result.get("noOfPhyNics") : -5.0;
	            	
	            	// Unlike the other counts, a missing up or down count is reported as 0 rather
	            	// than -5, since those keys are written only when some NIC was classed that
	            	// way.
	            	if (ht_Result.containsKey("noOfNicsUp")) {
	            		noOfNicsUp = (Double) ht_Result.get("noOfNicsUp");
	            	} else {
	            		noOfNicsUp = 0.0;
                    }
	            	if (ht_Result.containsKey("noOfNicsDown")) {
	            		noOfNicsDown = (Double) ht_Result.get("noOfNicsDown");
	            	} else {
                    	noOfNicsDown = 0.0;
	            	}
	            	
                    // The used port count is the size of the switch's port list. The available
                    // count subtracts the size of the second list from it, so 10 and 4 give 6. A
                    // switch missing from a table gets -5 for that value.
                    portcount_Used = -5;
                    portcount_Avl = -5;
                    if (vcPortInfoDetails!=null && vcPortInfoDetails.containsKey(distributedSwitch_key)){
	    				ArrayList al_duplex_info = (ArrayList) vcPortInfoDetails.get(distributedSwitch_key);
	    				portcount_Used = al_duplex_info.size();
                    }
                    if (vcAvaliablePortInfoDetails!=null && vcAvaliablePortInfoDetails.containsKey(distributedSwitch_key)){
	    				ArrayList al_portinuse_info = (ArrayList) vcAvaliablePortInfoDetails.get(distributedSwitch_key);
	    				portcount_Avl = portcount_Used - al_portinuse_info.size();
                    }
	            	measureVals.add(new Double(hosts_count));
	            	measureVals.add(new Double(portGroup_count));
	            	measureVals.add(new Double(vmCount));
	            	measureVals.add(new Double(PhyNicCount));
	            	measureVals.add(new Double(noOfNicsUp));
	            	measureVals.add(new Double(noOfNicsDown));
	            	// The down percentage is computed only when the switch has NICs, so there is
	            	// no division by zero. For example, 1 down out of 4 gives 25.0. Otherwise the
	            	// value -5 is reported.
	            	if (PhyNicCount > 0.0){
		            	 // The denominator is the full NIC count, including NICs classed neither
		            	 // up nor down, so 1 down, 1 up and 2 unclassified still gives 25.0.
		            	 downPerc = (noOfNicsDown/PhyNicCount)*100.0;
	            	} else {
	            		downPerc = -5;
	            	}
	            	measureVals.add(new Double(downPerc));
	            	measureVals.add(new Double(portcount_Used));
	            	measureVals.add(new Double(portcount_Avl));
	            	// The switch name is the key of the measure row.
	            	addNewMeasure(distributedSwitch_key, measureVals);
	            	
	            	// The lists are read back from the entry, so each table holds the same list
	            	// objects the first pass built; a switch lacking a kind of list gets an empty
	            	// list, never null.
	            	al_Hosts = new ArrayList();
	            	al_Vms = new ArrayList();
	            	al_Ports = new ArrayList();
	            	al_PhyNics = new ArrayList();
	            	al_PhyNicsUp = new ArrayList();
	            	al_PhyNicsDown = new ArrayList();
	            	if (ht_Result.containsKey("al_Hosts")) {
	            		al_Hosts = (ArrayList) ht_Result.get("al_Hosts");
	            	}
	            	if (ht_Result.containsKey("al_Ports")) {
	            		al_Ports = (ArrayList) ht_Result.get("al_Ports");
	            	}
	            	if (ht_Result.containsKey("al_Vms")) {
	            		al_Vms = (ArrayList) ht_Result.get("al_Vms");
	            	}
	            	if (ht_Result.containsKey("al_PhyNics")) {
	            		al_PhyNics = (ArrayList) ht_Result.get("al_PhyNics");
	            	}
	            	if (ht_Result.containsKey("al_PhyNicsUp")) {
	            		al_PhyNicsUp = (ArrayList) ht_Result.get("al_PhyNicsUp");
	            	}
	            	if (ht_Result.containsKey("al_PhyNicsDown")) {
	            		al_PhyNicsDown = (ArrayList) ht_Result.get("al_PhyNicsDown");
	            	}
	            	ht_HostsDD.put(distributedSwitch_key, al_Hosts);
	            	ht_PortGroupDD.put(distributedSwitch_key, al_Ports);
	            	ht_VmsDD.put(distributedSwitch_key, al_Vms);
	            	ht_PhysicalNicsDD.put(distributedSwitch_key, al_PhyNics);
	            	ht_PhysicalNicsUpDD.put(distributedSwitch_key, al_PhyNicsUp);
	            	ht_PhysicalNicsDownDD.put(distributedSwitch_key, al_PhyNicsDown);
	            }
        	}
	    }
	                
    }
    
    /**
     * Inverts one host's VM-to-network refs: hostnicrefs maps a VM key to a list of network refs,
     * vmdetails gives each VM key a table with a name, and hstNw maps a ref to a network name. The
     * result maps network name to a Vector of VM names. A null hostnicrefs returns null, which
     * getVCNetworkVmMaps treats as no entry for the host.
     */
    public Hashtable getNetworkVmnameMap(Hashtable hostnicrefs,Hashtable vmdetails,Hashtable hstNw){
       
        Hashtable vmnms = new Hashtable();
        if(hostnicrefs==null){
            return null;
        }
        
        Enumeration enm = hostnicrefs.keys();
        while(enm.hasMoreElements()){
            String key = (String) enm.nextElement();
            if(key == null){
                continue;
            }
            // A VM whose details or name are missing is still listed, under the empty name.
            String vmnm = "";
            if(vmdetails!=null && vmdetails.containsKey(key)){
                Hashtable vmdtls = (Hashtable)vmdetails.get(key);
                if(vmdtls!=null && vmdtls.containsKey("name")){
                    vmnm = (String)vmdtls.get("name");
                }
            }
            ArrayList al_nwrefs = null;
            if(hostnicrefs!=null && hostnicrefs.containsKey(key)){
                al_nwrefs = (ArrayList)hostnicrefs.get(key);
            }
            if(al_nwrefs!=null && al_nwrefs.size()>0){
                for(int index=0;index<al_nwrefs.size();index++){
                    String nw=(String)al_nwrefs.get(index);
                    String nwName = "";
                    // Refs that are null, missing from hstNw or mapped to an empty name are
                    // dropped.
                    if(nw!=null && hstNw!=null && hstNw.containsKey(nw)){
                        nwName=(String)hstNw.get(nw);
                    }
                    if(nwName==null || nwName.length()<=0){
                        continue;
                    }
                    // Names are appended without a duplicate check, so a VM listing the same
                    // network twice appears twice in that Vector.
                    if(vmnms.containsKey(nwName)){
                        Vector alVm = (Vector)vmnms.get(nwName);
                        if(alVm==null){
                            alVm = new Vector();
                        }
                        alVm.add(vmnm);
                        vmnms.put(nwName,alVm);
                    }
                    else {
                        Vector alVm = new Vector();
                        alVm.add(vmnm);
                        vmnms.put(nwName,alVm);
                    }
                }
            }
        }
        return vmnms;
        
    }

    /**
     * Returns the VM pairs rather than a count: one [VM name, port group] pair per VM on each
     * given port group. For example, [pgA, pgB] with pgA holding vm1 and vm2 and pgB holding none
     * gives [[vm1,pgA],[vm2,pgA]]. A null port list returns null; a null network map returns an
     * empty list, which is what computeMeasures gets for a host without a map entry.
     */
    public ArrayList getNumberOfVms(ArrayList al_Ports, Hashtable nwVms) {
        
        if(al_Ports==null){
            return null;
        }
        
        int portsize = al_Ports.size();
        ArrayList alret = new ArrayList();
        for(int i=0;i<portsize;i++){
            String nwName = (String)al_Ports.get(i);
            if(nwName==null){
                continue;
            }
            // Port groups absent from the map or holding an empty Vector add no pairs.
            if(nwVms != null && nwVms.containsKey(nwName)){
                Vector alVms2 = (Vector)nwVms.get(nwName);
                if(alVms2 == null || alVms2.size() <= 0){
                    continue;
                }
                int vmsize = alVms2.size();
                for(int j=0;j< vmsize;j++){
                    String aVmName = (String)alVms2.get(j);
                    ArrayList alvm =  new ArrayList();
                    alvm.add(aVmName);
                    alvm.add(nwName);
                    alret.add(alvm);
                }
            }
        }
             
        return alret;
	}
    
	/**
	 * Runs computeMeasures twice on an empty input table, sleeping one minute after each run.
	 */
	public static void main(String args[]) {
		VCDistSwitchTest vc = new VCDistSwitchTest(args);
		for (int i=0; i<2; i++) {
			vc.computeMeasures(new Hashtable());
			try {
				Thread.sleep(60000);
			} catch (Exception ae) {
				ae.printStackTrace();
			}
		} 
		
	}

}
