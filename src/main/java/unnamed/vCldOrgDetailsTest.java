/*
 * Reports eighteen values for each vCloud organization: enabled and catalog-publishing flags, VM
 * quotas, counts of provider VDCs, organization VDCs, catalogs, vApps, users and VMs, VMs per
 * power state, and CPU, memory and disk totals. computeMeasures runs only after
 * isvCloudDataCollected reports data. It walks getOrganizationDetails and adds one measure row per
 * organization name. The underlying tables go into the public drill-down maps keyed by that name,
 * and freeTest swaps those maps for empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldOrgDetailsTest extends vCloudCellBase {

	/*
	 * Drill-down (dd) details, keyed by organization name
	 */
	public Hashtable ht_OrgVdc_dd = new Hashtable(); 
	/**
	 * Each drill-down map holds, per organization name, the table or list that produced the
	 * matching count. If an organization name repeats, only the last organization's data is kept.
	 */
	public Hashtable ht_providerVdcNames_dd = new Hashtable(); 
	public Hashtable ht_RegisteredUser_dd = new Hashtable();
	public Hashtable ht_PoweredOnVms_dd = new Hashtable(); 
	public Hashtable ht_PoweredOffVms_dd = new Hashtable(); 
	public Hashtable ht_suspendedvms_dd = new Hashtable();  
	public Hashtable ht_vAppDetails_dd = new Hashtable();  
	public Hashtable ht_catalogDetails_dd = new Hashtable();
	
	public vCldOrgDetailsTest(String[] params) {
		super(params);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}
	
	@Override
	public void freeTest() {
	
		// New empty maps replace the old ones rather than clearing them, so anyone still holding a
		// previous map keeps its contents.
		ht_OrgVdc_dd = new Hashtable(); 
		ht_providerVdcNames_dd = new Hashtable();
		ht_RegisteredUser_dd = new Hashtable(); 
		ht_PoweredOnVms_dd = new Hashtable(); 
		ht_PoweredOffVms_dd = new Hashtable(); 
		ht_suspendedvms_dd = new Hashtable();  
		ht_vAppDetails_dd = new Hashtable();  
		ht_catalogDetails_dd = new Hashtable();
	}
	

	@Override
	public void computeMeasures(Hashtable htParams) {
		
				if(! isvCloudDataCollected()) {
					System.out.println(reportingName+" [vCldOrgDetailsTest] isvCloudDataCollected is false so return");
					return ;
				} 
				
				ArrayList orgList = getOrganizationDetails();
				
				if(orgList == null || orgList.size() == 0) {
					System.out.println(reportingName+" [vCldOrgDetailsTest] no Organization so return");
					return ;
				}
				
				int noOfOrgs = orgList.size();  
				
				for(int i = 0 ; i < noOfOrgs ; i++) {
					vCloudOrganization org = (vCloudOrganization)orgList.get(i);
					
					if(org == null) continue;
					
					String orgName = org.getOrganizationName();
					if (orgName == null) continue ;
					
					// -5 marks a value that could not be read. Each counter keeps it unless its
					// source table or flag is present.
					double condition = -5;
					
					double publishCatalog = -5 ;
					double enabled = -5 ;
					double deployedVmQuota = -5,
						     storedVmQuota = -5 ,
						     orgVdcCount = -5,
						     orgVdcStorageLimit = -5,
						     orgVdcPublicIpLimit = -5,
						     providervdcCount = -5,
						     registeredUserCount = -5,
						     catalogCount = -5,
						     vAppCount = -5,
						     vmCount = -5,
						     poweredOnVmCount = -5,
						     poweredOffVmCount = -5,
						     suspendedVmCount = -5,
						     totalCpu = -5,
						     poweredOnCpu = -5,
						     totalmem = -5,
						     poweredOnMemory = -5,
						     totalDisk = -5 ;
					
					Hashtable poweredOnVmCount_ht = new Hashtable();
					Hashtable poweredOffVmCount_ht = new Hashtable();
					Hashtable suspendedVmCount_ht = new Hashtable();
					
			
					deployedVmQuota =   org.getDeployedVmQuota();
					storedVmQuota = org.getStoredVmQuota() ;
					
					Boolean canpublish = org.isCanPublishCatalogs();
					// A null flag stays at -5, true becomes 1 and false becomes 0.
					if (canpublish != null) {
						if(canpublish)
							publishCatalog = 1;
						else
							publishCatalog = 0;
					}
					
					Boolean enabledFlag = org.isEnabled();
					if(enabledFlag != null) {
						if(enabledFlag)
							enabled = 1;
						else
							enabled = 0;
					} 
					
					org.getDeploymentLeaseSecs(); 
					org.getStorageLeaseSecs();
					
					Hashtable orgVdcDetails = org.getOrganizationVdcDetails();
					
					if(orgVdcDetails != null){
						
						// Counts are table or list sizes, so a present but empty table reports 0
						// rather than -5.
						orgVdcCount  = orgVdcDetails.size();							
						
						ht_OrgVdc_dd.put(orgName, orgVdcDetails);	
					} 
					
					
					ArrayList providerVdcName = org.getProviderVdcRefs();
					if(providerVdcName != null){
						providervdcCount=providerVdcName.size();
						ht_providerVdcNames_dd.put(orgName, providerVdcName);
					}
					
					
					Hashtable regUser = org.getRegisteredUsers();
					if(regUser != null){
						
						registeredUserCount = regUser.size();
						
						ht_RegisteredUser_dd.put(orgName, regUser); 
					} 
					 
					Hashtable vmDetails = org.getVmDetails();
					
					
					
					// The VM totals and state counts start at 0 only when the VM table exists;
					// otherwise all eight stay at -5. vmCount is the full table size, so VMs
					// skipped below for a null name or an empty detail table still count.
					if(vmDetails != null) {
						
						vmCount = vmDetails.size();
						
						poweredOnVmCount = 0 ;
						poweredOffVmCount = 0 ;
						suspendedVmCount = 0;
						totalCpu = 0;
						poweredOnCpu = 0;
						totalmem = 0;
						poweredOnMemory = 0;
						totalDisk = 0;
						
						Enumeration vms = vmDetails.keys() ;
						while(vms.hasMoreElements()) { 
							String vmName = (String) vms.nextElement() ;
							if(vmName == null) continue ;
							Hashtable vmDetail = (Hashtable)vmDetails.get(vmName);
							if(vmDetail == null || vmDetail.size() == 0) continue ;
							
							Double cpuD = new Double(0) ;
							
							double cpu = 0;
							double mem = 0.0;
							double disk= 0.0;
							
							// Each field defaults to 0 when it is absent or null. Present values
							// must be Double, or the casts fail.
							if(vmDetail.containsKey("NoOfCpus")) cpuD = (Double) vmDetail.get("NoOfCpus") ;
							if(cpuD != null) cpu = cpuD.doubleValue() ;
							
							Double memD = new Double(0) ;
							if(vmDetail.containsKey("MemorySize")) memD = (Double) vmDetail.get("MemorySize")  ;
							if(memD != null) mem = memD.doubleValue() ;
							
							Double diskD = new Double(0) ;
							if(vmDetail.containsKey("HardDiskSize")) diskD = (Double) vmDetail.get("HardDiskSize")  ;
							// Disk size is divided by 1024, so 20480 becomes 20.
							if(diskD != null) disk = diskD.doubleValue() / 1024.0 ;	
							
							totalCpu += cpu ;
							totalmem += mem ;
							totalDisk += disk;
							
							if(vmDetail.containsKey("Status")){
								Integer status = (Integer)vmDetail.get("Status");
								
							//ResourceEntity status="4", it means that the item is powered on, "8" means powered off and "3" means suspended.
							if(status != null){	
								int statusInt = status;
								
								// For example, VM A with 2 CPUs and 4096 memory in state 4, plus
								// VM B with 4 CPUs in state 8, give totalCpu 6, poweredOnCpu 2,
								// poweredOnMemory 4096, one powered-on VM and one powered-off VM.
								// A VM with any other status adds to the totals but to no state
								// count.
								if(statusInt == 4){
									poweredOnVmCount = poweredOnVmCount + 1 ;
									poweredOnCpu = poweredOnCpu + cpu ;
									poweredOnMemory = poweredOnMemory + mem;
									poweredOnVmCount_ht.put(vmName, vmDetail) ;									
								} else if (statusInt == 8) {
									poweredOffVmCount = poweredOffVmCount + 1 ;
									poweredOffVmCount_ht.put(vmName, vmDetail);
								} else if (statusInt == 3) {
									suspendedVmCount = suspendedVmCount + 1 ;
									suspendedVmCount_ht.put(vmName, vmDetail) ;
								}
							} 
							}
						}	
					} 
					Hashtable vAppDetails = org.getvAppDetails();
					
					if(vAppDetails != null){
						
						vAppCount = vAppDetails.size();
					    
					    ht_vAppDetails_dd.put(orgName, vAppDetails);
					}
					
					
					ArrayList catalogNames = org.getCatalogNames();
					if(catalogNames != null){
						
						
						catalogCount = catalogNames.size();
						
						 
					    ht_catalogDetails_dd.put(orgName, catalogNames);
					} 
					
					// The order of the additions below fixes each value's position in the row
					// handed to addNewMeasure, so the eighteen entries must keep this order. The
					// size argument only sets the list's initial capacity.
					ArrayList al = new ArrayList(measureCount) ;
					
					al.add(new Double(enabled));
					al.add(new Double(publishCatalog));
					al.add(new Double(deployedVmQuota));
					al.add(new Double(storedVmQuota));
					al.add(new Double(providervdcCount));
					al.add(new Double(orgVdcCount));
					al.add(new Double(catalogCount));
					al.add(new Double(vAppCount));
					al.add(new Double(registeredUserCount));
					al.add(new Double(vmCount));
					al.add(new Double(poweredOnVmCount));
					al.add(new Double(poweredOffVmCount));
					al.add(new Double(suspendedVmCount)); 
					al.add(new Double(totalCpu));
					al.add(new Double(poweredOnCpu));
					al.add(new Double(totalmem));
					al.add(new Double(poweredOnMemory));
					al.add(new Double(totalDisk));
					 
					
					
					addNewMeasure(orgName, al);
					
					// The power-state tables are stored even when empty, so every reported
					// organization has an entry in each power-state drill-down map. The other maps
					// get an entry only when their source is non-null.
					ht_PoweredOnVms_dd.put(orgName, poweredOnVmCount_ht);
					ht_PoweredOffVms_dd.put(orgName, poweredOffVmCount_ht);
					ht_suspendedvms_dd.put(orgName,  suspendedVmCount_ht);
								
				} 
	}

	public static void main(String[] args) {
		Hashtable htParams = new Hashtable();
		
		(new vCldOrgDetailsTest(args)).computeMeasures(htParams) ;

	}
}
