/*
 * Turns host CPU statistics into five measures: user, system, idle, busy (100 minus idle) and KSM
 * CPU. When the host is busy, it also splits that load across VMs into vmCpuDD. It gets the host
 * processor count by running an SSH command with credentials from the test parameters, and falls
 * back to a "HostCpus:" entry in measureHashTable. Each VM's share is its CPU percentage times its
 * vCPU count divided by the host processors. The remainder not covered by VMs goes under "RHEV
 * Console". freeTest replaces vmCpuDD between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVHostProcTest extends RHEVHyperVTestBase {
	/**
	 * VM name (or "RHEV Console") mapped to a Double share of host CPU, read by
	 * RHEVHostProcTest_DD.
	 */
	public Hashtable vmCpuDD = new Hashtable();
	private String hyper_user = "";
	private String hyper_pwd = "";
	private int hyper_port = 22;
	/**
	 * Counts the "processor" lines in /proc/cpuinfo; only the first output line is parsed as the
	 * processor count.
	 */
	private String procCommand = "cat /proc/cpuinfo | grep processor | wc -l";

	public RHEVHostProcTest(String args[]){
		super(args);
		// Matches the five values added in computeMeasures.
		setMeasureCount(5);
		String tmp = getValueForParam("Hypervisor_user");
		if(tmp != null && tmp.trim().length() > 0){
			tmp = tmp.trim();
			// The values "null", "none" and "$unconfigured", in any case, are treated as not set
			// and keep the default.
			if(tmp.equalsIgnoreCase("null") || tmp.equalsIgnoreCase("none") || tmp.equalsIgnoreCase("$unconfigured")){
				//Do nothing
			}else{
				hyper_user = tmp;
			}
		}
		tmp = getValueForParam("Hypervisor_password");
		if(tmp != null && tmp.trim().length() > 0){
			tmp = tmp.trim();
			if(tmp.equalsIgnoreCase("null") || tmp.equalsIgnoreCase("none") || tmp.equalsIgnoreCase("$unconfigured")){
				//Do nothing
			}else{
				hyper_pwd = tmp;
			}
		}
		tmp = getValueForParam("Hypervisor_ssh_port");
		if(tmp != null && tmp.trim().length() > 0){
			tmp = tmp.trim();
			if(tmp.equalsIgnoreCase("null") || tmp.equalsIgnoreCase("none") || tmp.equalsIgnoreCase("$unconfigured")){
				//Do nothing
			}else{
				try{
					hyper_port = Integer.parseInt(tmp);
				}catch(Exception e){
					// A port that is not a number falls back to 22 rather than failing
					// construction.
					hyper_port = 22;
				}
			}
		}
	}
	
	@Override
	public void freeTest(){
		vmCpuDD = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable allParams){
		try{
			double user = -5.0;
			double system = -5.0;
			double idle = -5.0;
			double hostBusy = -5.0;
			double ksm = -5.0;

			collectMeasures();

			if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HostStatisticsOutput:" + reportingName)){
				return;
			}
			ArrayList hostStatList = (ArrayList)measureHashTable.get("HostStatisticsOutput:" + reportingName);
			if(hostStatList == null || hostStatList.size() == 0){ return; }
			int lenHSList = hostStatList.size();
			for(int iHSOut = 0; iHSOut < lenHSList; iHSOut++){
				Hashtable statOut = (Hashtable)hostStatList.get(iHSOut);
				if(statOut == null || statOut.size() == 0){ continue; }
				String statName = (String)statOut.get("statistic:name");
				if(statName == null || statName.trim().length() == 0){ continue; }
				statName = statName.trim();
				if(statName.equalsIgnoreCase("cpu.current.user")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							user = Double.parseDouble(datum);
						}catch(Exception e){
							user = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("cpu.current.system")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							system = Double.parseDouble(datum);
						}catch(Exception e){
							system = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("cpu.current.idle")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							idle = Double.parseDouble(datum);
						}catch(Exception e){
							idle = -5.0;
						}
					}	
				}else if(statName.equalsIgnoreCase("ksm.cpu.current")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							ksm = Double.parseDouble(datum);
						}catch(Exception e){
							ksm = -5.0;
						}
					}	
				}
			}

			// Busy time is derived only when idle is above 0; idle 70 gives 30. When idle is
			// exactly 0 or missing, busy stays -5.0 and no per-VM split is made.
			if(idle > 0){
				hostBusy = 100.0 - idle;
				if(hostBusy > 0){
					getVmCpuDetailsForDD(hostBusy);
				}
			}

			ArrayList measures = new ArrayList();

			measures.add(new Double(user));
			measures.add(new Double(system));
			measures.add(new Double(idle));
			measures.add(new Double(hostBusy));
			measures.add(new Double(ksm));

			addNewMeasure(measures);
		}
		catch(Exception e){
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errorMsg);
		}
	}
	
	/**
	 * Unlike the memory test, this walk does not check status:state, so any VM with
	 * cpu.current.total above 0 gets a share.
	 */
	private void getVmCpuDetailsForDD(double hostBusy){
		int num_processors = 0;
			try{
				ArrayList sshOut = executeHostSSHCommand(procCommand, targetHost, hyper_port, hyper_user, hyper_pwd);
				// The fallback to "HostCpus:" applies only when SSH returns no lines. An
				// unparsable first line leaves the count at 0, and then no VM gets a share.
				if(sshOut != null && sshOut.size() > 0){
					String line = (String)sshOut.get(0);
					if(line != null && line.trim().length() > 0){
						line = line.trim();
						try{
							num_processors = Integer.parseInt(line);
						}catch(Exception e){
							num_processors = 0;
						}
					}
				}else{
					String procsFromHost = (String)measureHashTable.get("HostCpus:" + reportingName);
					if(procsFromHost != null && procsFromHost.trim().length() > 0){
						procsFromHost = procsFromHost.trim();
						try{
							num_processors = Integer.parseInt(procsFromHost);
						}catch(Exception e){
							num_processors = 0;
						}
					}
				}
				ArrayList vmout_list = (ArrayList)measureHashTable.get("VMsOutput:" + reportingName);
				if(vmout_list != null && vmout_list.size() > 0){
					int len = vmout_list.size();
					double totalVcpu = 0.0;
					double hostCpuPct = -5.0;
					for(int i = 0; i < len; i++){
						ArrayList vminnerList = (ArrayList)vmout_list.get(i);
						if(vminnerList == null || vminnerList.size() == 0){ continue; }
						int len2 = vminnerList.size();
						for(int j = 0; j < len2; j++){
							Hashtable vmTable = (Hashtable)vminnerList.get(j);
							if(vmTable == null || vmTable.size() <= 0){ continue; }

							String vmName = (String)vmTable.get("vm:name");
							if(vmName == null || vmName.trim().length() == 0){ continue; }

							vmName = vmName.trim();

							int no_of_cores = 0;

							// The count of vCPUs used in the share is topology:sockets times
							// topology:cores; VMs where the sockets are missing or 0 are left out.
							String no_of_cores_temp = (String)vmTable.get("topology:sockets");
							if(no_of_cores_temp != null && no_of_cores_temp.trim().length() > 0){
								no_of_cores_temp = no_of_cores_temp.trim();
								try{
									no_of_cores = Integer.parseInt(no_of_cores_temp);
								}catch(Exception e){
									no_of_cores = 0;
								}
							}
							String coresSt = (String)vmTable.get("topology:cores");
							try{
								// When topology:cores is absent or not a number, the socket count
								// alone is used.
								if(coresSt != null) no_of_cores = no_of_cores * Integer.parseInt(coresSt.trim());
							}catch(Exception e){
							}

							ArrayList vmStatList = (ArrayList)measureHashTable.get(vmName+":VmStatisticsOut:" + reportingName);
							if(vmStatList == null || vmStatList.size() == 0){ continue; }
							int len3 = vmStatList.size();
							for(int k = 0; k < len3; k++){
								Hashtable vmStatOut = (Hashtable)vmStatList.get(k);
								if(vmStatOut == null || vmStatOut.size() == 0){ continue; }
								String statName = (String)vmStatOut.get("statistic:name");
								if(statName == null || statName.trim().length() == 0){ continue; }
								statName = statName.trim();
								if(!statName.equalsIgnoreCase("cpu.current.total")){ continue; }
								double curCpu = 0.0;
								String datum = (String)vmStatOut.get("value:datum");
								if(datum == null || datum.trim().length() <= 0){  continue; }
								else{
									datum = datum.trim();
									try{
										curCpu = Double.parseDouble(datum);
									}catch(Exception e){
										curCpu = 0.0;
									}
								}
								if(curCpu > 0 && no_of_cores > 0 && num_processors > 0){
									double utilisedCpu = 0.0;
									// Cap the VM CPU usage at 100%
									if(curCpu > 100){
										// This expression always yields 100 for a positive curCpu.
										double pct_used = (curCpu*100.0)/curCpu;
										curCpu = pct_used;
									}
									// For example, 50 percent on 4 vCPUs of an 8-processor host
									// gives 25.0.
									utilisedCpu = (curCpu*no_of_cores)/num_processors;
									totalVcpu += utilisedCpu;
									// A repeated cpu.current.total entry replaces the table value
									// but adds to totalVcpu again.
									vmCpuDD.put(vmName,new Double(utilisedCpu));
								}
							}
						}
					}
					// Host CPU not accounted for by the VMs
					if(hostBusy > totalVcpu){
						double hypervisorCpu = hostBusy - totalVcpu;
						if(hypervisorCpu > 0){
							// For example, host busy 30 minus a VM total of 25 leaves 5.0 under
							// this key.
							vmCpuDD.put("RHEV Console",new Double(hypervisorCpu));
						}
					}
				}
			}catch(Exception e){
				String errorMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity, "Error", errorMsg);
			}
		}
	
	
	/**
	 * Builds the test from command-line arguments and runs one computeMeasures pass with an empty
	 * parameter table.
	 */
	public static void main(String argArray[]){
		RHEVHostProcTest rhev = new RHEVHostProcTest(argArray);
		Hashtable ht = new Hashtable();
		rhev.computeMeasures(ht);
	}
}
