package unnamed;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCTestBase extends GenericTest {

	public long lastRunTime=System.currentTimeMillis();
	ESX3iInfo esx = null;

	/**
	 * Builds one entry per host known to the VC, keyed by host reference; returns null if any step
	 * throws. Fills "HostName" into each matching map in vmhash as a side effect.
	 */
	public Hashtable getAllEsxHostDetails(Hashtable vmhash) {
		try {
			lastRunTime=System.currentTimeMillis();
			// lastRunTime is set to -1 around remote calls and back to the current time after
			// them, so a reader of this field can tell a blocking call is in progress.
			lastRunTime=-1L;
			VCVmGetInfoReal vci = new VCVmGetInfoReal(esx.getVirtualCenterHostIp(), esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
			Hashtable Host_Vm_ht = vci.getHostAndVmDetails();
			lastRunTime=System.currentTimeMillis();
			Hashtable Host_StatusMap = this.getAllHostStatus();
			Hashtable HostsMap = new Hashtable();
			String vcHostIP = esx.getVirtualCenterHostIp();
			lastRunTime=-1L;
			EsxHostMap hs = new EsxHostMap();
			hs.updateEsxMap(esx,false);
			lastRunTime=System.currentTimeMillis();
			Hashtable HM_HostRef_Ht = hs.getHostAllRefs(vcHostIP,true);	
			// An empty or missing reference map after the first update triggers a second update
			// with true, then one more lookup; if it is still empty the method returns an empty
			// map.
			if (HM_HostRef_Ht == null || HM_HostRef_Ht.size()==0) {
				lastRunTime=-1L;
				hs.updateEsxMap(esx,true);	
				lastRunTime=System.currentTimeMillis();
				HM_HostRef_Ht = hs.getHostAllRefs(vcHostIP,true);
			}
			Hashtable HM_HostDns_Ht = hs.getHostDnsConfigInfo(vcHostIP);
			Hashtable HM_HostHw_Ht = hs.getNameHwMap(vcHostIP);
			Hashtable HM_HostIp_Ht = hs.getNameIpMap(vcHostIP);
			lastRunTime=System.currentTimeMillis();
			if (HM_HostRef_Ht != null && HM_HostRef_Ht.size() > 0) {
				Enumeration enum_keys = HM_HostRef_Ht.keys();
				while (enum_keys.hasMoreElements()) {
					String homeDnsHostName = "", homeDnsDomainName = "";
					String homeDnsHostIp = "";
					String homeStatus = "";
					String homePowerState = "";
					String homeStandByMode = "";
					String hmd = "";
					Hashtable local_ht = new Hashtable();
					// -5 marks cpu and memory as unknown when the hardware list has fewer than two
					// entries.
					double cpu = -5, memory = -5;
					boolean isesx = false;
				
					Boolean ismaintanancemode = new Boolean(false);

					String hostname = (String) enum_keys.nextElement();
					// Each host record is stored under this reference, so two hostnames with the
					// same reference leave only the last one in the result.
					String ref = (String) HM_HostRef_Ht.get(hostname);
					if (HM_HostDns_Ht != null) {
						ArrayList host_ArrayList = (ArrayList) HM_HostDns_Ht.get(hostname);
						if (host_ArrayList != null) {
							for (int i = 0; i < host_ArrayList.size(); i++) {
								hmd = (String)host_ArrayList.get(i);
								// Entries have the form "domainName : value" or "hostName :
								// value"; everything after the first colon, trimmed, is kept.
								if (hmd.startsWith("domainName :")) {
									int firstindex = hmd.indexOf(":");
									if (firstindex >= 0) 
									homeDnsDomainName = hmd.substring(firstindex + 1).trim();
								} else if (hmd.startsWith("hostName :")) {
									int lastindex = hmd.indexOf(":");
									if (lastindex >= 0)
										homeDnsHostName = hmd.substring(lastindex + 1).trim();
								}
							}
						}
					}
					if (HM_HostIp_Ht != null) {
						ArrayList HM_HostIp_Ar = (ArrayList) HM_HostIp_Ht.get(hostname);
						if (HM_HostIp_Ar != null && HM_HostIp_Ar.size() > 0) {
							for (int hmx = 0; hmx < HM_HostIp_Ar.size(); hmx++) {
								hmd = (String) HM_HostIp_Ar.get(hmx);
								if (this.isIpAddress(hmd)) {
									if (homeDnsHostIp.length()>0)
										homeDnsHostIp = homeDnsHostIp + "," + hmd;
									else 										
										homeDnsHostIp = hmd;
								}
							}
						}
					}
					if (HM_HostHw_Ht != null) {
						ArrayList HM_HostIp_Ar = (ArrayList) HM_HostHw_Ht.get(hostname);
						if (HM_HostIp_Ar != null && HM_HostIp_Ar.size() >=2) {
							int cpux = (int) ((Integer) HM_HostIp_Ar.get(0)).intValue();
							cpu = (double) cpux;
							int memoryx = (int) ((Integer) HM_HostIp_Ar.get(1)).intValue();
							memory = (double) memoryx;
						}
					}
					String homeDasFdmState = "";
					Vector Host_VmNames_Ht = null;
					if (Host_StatusMap != null) {
						Vector Host_StatusV = (Vector)Host_StatusMap.get(hostname);
						// The status vector needs at least two entries for status and VM names;
						// the remaining four fields are read only when it has six or more,
						// otherwise they stay empty or false.
						if (Host_StatusV!=null && Host_StatusV.size()>1) {
						    homeStatus = (String)Host_StatusV.get(0); 
						    Host_VmNames_Ht = (Vector)Host_StatusV.get(1);
						    if (Host_StatusV.size()>=6) {
								homeDasFdmState = (String)Host_StatusV.get(2);
								ismaintanancemode = (Boolean)Host_StatusV.get(3);
								homePowerState = (String)Host_StatusV.get(4);
							    homeStandByMode = (String)Host_StatusV.get(5);
						    }
						}
					}
					// host counts as ESX server when server-class guests are at least as many as the others
					if (Host_Vm_ht != null && Host_Vm_ht.size()>0) {
						Vector Host_VmName_Ar = (Vector) Host_Vm_ht.get(hostname);
						if (Host_VmName_Ar != null && Host_VmName_Ar.size() > 0) {
							int iswindowsvms = 0, islinuxvms = 0;
							for (int x = 0; x < Host_VmName_Ar.size(); x++) {
								String vmName = (String) Host_VmName_Ar.get(x);
								if (vmhash != null && vmhash.containsKey(vmName)) {
									Hashtable vmMap = (Hashtable) vmhash.get(vmName);
									if (vmMap != null) {
										String vmMapName = (String) vmMap.get("name");
										if (vmMapName!=null)
											local_ht.put(vmMapName, vmMap);
										
										if (hostname != null)
											vmMap.put("HostName",hostname);
										
										vmhash.put(vmName, vmMap);
										String os = (String) vmMap.get("os");
										if(os != null){
										    os=os.toLowerCase();
										}
										// Year tags and "server" need a preceding character (index
										// > 0), whereas "linux", "centos", "other" and "freebsd"
										// count anywhere. A guest with no os value counts against
										// the host.
										if (os != null
												&& (os.indexOf("2008") > 0
														|| os.indexOf("2010") > 0
														|| os.indexOf("2012") > 0
														|| os.indexOf("2016") > 0
														|| os.indexOf("2019") > 0
														|| os.indexOf("linux") >= 0
														|| os.indexOf("centos") >= 0 
														|| os.indexOf("server") > 0
														|| os.indexOf("other") >= 0
														|| os.indexOf("freebsd") >= 0)) {
											++iswindowsvms;
										} else {
											++islinuxvms;
										}
									}
								}
							}
							// Ties count as ESX server, e.g. 2 matching and 2 other guests gives
							// true; so does a host whose guests are not found in vmhash (0 >= 0).
							if (iswindowsvms >= islinuxvms) {
								isesx = true;
							} else {
								isesx = false;
							}
						} else {
							// A host listed with no guests is treated as an ESX server; a host
							// missing from both guest sources keeps false.
							isesx = true;
						}
					}else if(Host_VmNames_Ht != null &&  Host_VmNames_Ht.size() > 0){
						if (Host_VmNames_Ht != null && Host_VmNames_Ht.size() > 0) {
							int iswindowsvms = 0, islinuxvms = 0;
							for (int x = 0; x < Host_VmNames_Ht.size(); x++) {
								String vmName = (String) Host_VmNames_Ht.get(x);
								if (vmhash != null && vmhash.containsKey(vmName)) {
									Hashtable vmMap = (Hashtable) vmhash.get(vmName);
									if (vmMap != null) {
										String vmMapName = (String) vmMap.get("name");
										if (vmMapName!=null)
											local_ht.put(vmMapName, vmMap);
										
										if (hostname != null)
											vmMap.put("HostName",hostname);
										
										vmhash.put(vmName, vmMap);
										String os = (String) vmMap.get("os");
										if(os != null){
										    os=os.toLowerCase();
										}
										if (os != null
												&& (os.indexOf("2008") > 0
														|| os.indexOf("2010") > 0
														|| os.indexOf("2012") > 0
														|| os.indexOf("2016") > 0
														|| os.indexOf("2019") > 0
														|| os.indexOf("linux") >= 0
														|| os.indexOf("centos") >= 0 
														|| os.indexOf("server") > 0
														|| os.indexOf("other") >= 0
														|| os.indexOf("freebsd") >= 0)) {
											++iswindowsvms;
										} else {
											++islinuxvms;
										}
									}
								}
							}
							if (iswindowsvms >= islinuxvms) {
								isesx = true;
							} else {
								isesx = false;
							}
						} else {
							isesx = true;
						}
					}
					// Hardware is stored as [cpu, memory] in that order.
					Vector host_config_v = new Vector();
					host_config_v.add(new Double(cpu));
					host_config_v.add(new Double(memory));
					Hashtable Host_Content_Ht = new Hashtable();
					Host_Content_Ht.put("hostname", hostname);
					Host_Content_Ht.put("hostdnsname", homeDnsHostName);
					Host_Content_Ht.put("hostdomainname", homeDnsDomainName);
					Host_Content_Ht.put("hostip",homeDnsHostIp);
					Host_Content_Ht.put("hoststatus", homeStatus);
					Host_Content_Ht.put("hostvmdetails", local_ht);
					Host_Content_Ht.put("hosthardwaredetails",host_config_v);
					Host_Content_Ht.put("hostdasfdmstate",homeDasFdmState);
					Host_Content_Ht.put("isInMaintenanceMode",ismaintanancemode);
					Host_Content_Ht.put("hostPowerState", homePowerState);
					Host_Content_Ht.put("standbyMode", homeStandByMode);
					Host_Content_Ht.put("isEsxServer",new Boolean(isesx));
					HostsMap.put(ref,Host_Content_Ht);
					lastRunTime=System.currentTimeMillis();				
				}
			}
			lastRunTime=System.currentTimeMillis();
			return HostsMap;
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is only logged; callers get null rather than a partial map.
			System.out.println(reportingName+"[VCTestBase] Exception occured while collecting guest & host metrics through vc");
		}
		return null;
	}

}
