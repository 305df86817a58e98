/*
 * Turns raw host memory and swap statistics into fourteen numeric measures, plus a per-VM memory
 * table for detailed diagnosis. computeMeasures runs collectMeasures and then reads the
 * "HostStatisticsOutput:" list from measureHashTable. It converts the values to GB or MB and
 * derives percentages, unused memory and an overcommit flag. Along the way, findMemOvercommit adds
 * up installed memory for running VMs and fills vmMemDD, which RHEVHostMemTest_DD reads later.
 * freeTest replaces vmMemDD so one run's VM rows do not carry into the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVHostMemTest extends RHEVHyperVTestBase {
	/**
	 * Divisors of 1048576.0 and 1073741824.0; dividing 8589934592 by convertGB gives 8.0.
	 */
	private static double convertMB = 1024.0 * 1024.0;
	private static double convertGB = convertMB * 1024.0;
	/**
	 * VM name mapped to an "installedMB#usedMB#usedPct" string. Entries are written only by
	 * findMemOvercommit and are consumed by RHEVHostMemTest_DD.
	 */
	public Hashtable vmMemDD = new Hashtable();
	
	public RHEVHostMemTest(String argArray[]){
		super(argArray);
		// Must equal the number of values computeMeasures adds to the measures list.
		setMeasureCount(14);
	}
	@Override
	public void freeTest(){
		vmMemDD = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable allParams){
		try{
			// -5.0 marks a value as unavailable; every later step checks for it before converting
			// or deriving, and unavailable values are reported as -5.0.
			double total_mem = -5.0;
			double free_mem = -5.0;
			double used_mem = -5.0;
			double used_pct = -5.0;
			double free_pct = -5.0;
			double buffers = -5.0;
			double cached = -5.0;
			double swap_total = -5.0;
			double swap_free = -5.0;
			double swap_used = -5.0;
			double swap_cached = -5.0;
			double swap_used_pct = -5.0;
			double is_mem_overcommitted = -5.0;
			double unused_mem = -5.0;

			// Must run first, because every lookup below reads measureHashTable.
			collectMeasures();

			// Returning here adds no measures at all for this run rather than a row of -5.0
			// values.
			if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HostStatisticsOutput:" + reportingName)){
				return;
			}
			ArrayList hostStatList = (ArrayList)measureHashTable.get("HostStatisticsOutput:" + reportingName);
			if(hostStatList == null || hostStatList.size() == 0){ return; }
			int lenHSList = hostStatList.size();
			// Statistic names are matched ignoring case. If a name appears twice, the later entry
			// wins, and a datum that does not parse resets that value to -5.0.
			for(int iHSOut = 0; iHSOut < lenHSList; iHSOut++){
				Hashtable statOut = (Hashtable)hostStatList.get(iHSOut);
				if(statOut == null || statOut.size() == 0){ continue; }
				String statName = (String)statOut.get("statistic:name");
				if(statName == null || statName.trim().length() == 0){ continue; }
				statName = statName.trim();
				if(statName.equalsIgnoreCase("memory.total")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							total_mem = Double.parseDouble(datum);
						}catch(Exception e){
							total_mem = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("memory.free")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							free_mem = Double.parseDouble(datum);
						}catch(Exception e){
							free_mem = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("memory.used")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							used_mem = Double.parseDouble(datum);
						}catch(Exception e){
							used_mem = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("memory.buffers")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							buffers = Double.parseDouble(datum);
						}catch(Exception e){
							buffers = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("memory.cached")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							cached = Double.parseDouble(datum);
						}catch(Exception e){
							cached = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("swap.total")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							swap_total = Double.parseDouble(datum);
						}catch(Exception e){
							swap_total = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("swap.free")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							swap_free = Double.parseDouble(datum);
						}catch(Exception e){
							swap_free = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("swap.used")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							swap_used = Double.parseDouble(datum);
						}catch(Exception e){
							swap_used = -5.0;
						}
					}
				}else if(statName.equalsIgnoreCase("swap.cached")){
					String datum = (String)statOut.get("value:datum");
					if(datum != null){
						datum = datum.trim();
						try{
							swap_cached = Double.parseDouble(datum);
						}catch(Exception e){
							swap_cached = -5.0;
						}
					}
				}
			}
			
			// The total is converted to GB before the comparison because findMemOvercommit also
			// sums guest memory in GB. For example, guests with 4 GB and 6 GB installed on an 8 GB
			// host give 10 > 8, so the flag is 1.0.
			if(total_mem != -5){
				total_mem = total_mem/convertGB;
				double totalMemForGuests = 0.0;
				try{
					// This call also fills vmMemDD, so per-VM rows exist only in runs where the
					// host reported memory.total.
					totalMemForGuests = findMemOvercommit();
				}catch(Exception e){
					e.printStackTrace();
					totalMemForGuests = 0.0;
				}
				
				if(totalMemForGuests > total_mem){
					is_mem_overcommitted = 1.0;
				}else{
					is_mem_overcommitted = 0.0;
				}
			}
			if(used_mem != -5){
				used_mem = used_mem/convertGB;
			}
			if(free_mem != -5){
				free_mem = free_mem/convertGB;
			}
			
			if(total_mem != -5 && used_mem != -5){
				// Both operands are already in GB. For example, 12 used of 16 total gives 75.0.
				used_pct = (used_mem*100.0)/total_mem;
			}
			if(total_mem != -5 && free_mem != -5){
				free_pct = (free_mem*100.0)/total_mem;
			}
			
			// Buffers, cached and swap_cached are scaled to MB (divided by 1048576), while the
			// other sizes are scaled to GB.
			if(buffers != -5){
				buffers = buffers/convertMB;
			}
			if(cached != -5){
				cached = cached/convertMB;
			}
			
			if(swap_total != -5){
				swap_total = swap_total/convertGB;
			}
			if(swap_free != -5){
				swap_free = swap_free/convertGB;
			}
			if(swap_used != -5){
				swap_used = swap_used/convertGB;
			}
			if(swap_cached != -5){
				swap_cached = swap_cached/convertMB;
			}

			if(swap_total != -5 && swap_used != -5){
				swap_used_pct = (swap_used*100.0)/swap_total;
			}
			
			if(free_mem != -5 && used_mem != -5 && total_mem != -5){
				// This is whatever the host reports as neither free nor used. For example, total
				// 16, free 4 and used 10 leave 2.
				unused_mem = total_mem - (free_mem + used_mem);
			}

			// The order of these adds defines which measure each value becomes, and the count must
			// stay at the 14 set in the constructor.
			ArrayList measures = new ArrayList();

			measures.add(new Double(total_mem));
			measures.add(new Double(free_mem));
			measures.add(new Double(used_mem));
			measures.add(new Double(unused_mem));
			measures.add(new Double(used_pct));
			measures.add(new Double(free_pct));
			measures.add(new Double(buffers));
			measures.add(new Double(cached));
			measures.add(new Double(swap_total));
			measures.add(new Double(swap_free));
			measures.add(new Double(swap_used));
			measures.add(new Double(swap_cached));
			measures.add(new Double(swap_used_pct));
			measures.add(new Double(is_mem_overcommitted));

			addNewMeasure(measures);
		}
		catch(Exception e){
			// Any exception above discards the whole run's measures and is written to the error
			// file.
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errorMsg);
		}
	}

	/**
	 * Walks the nested VM lists and sums memory.installed, divided by 1073741824, for VMs whose
	 * status:state is "up". It records MB figures in vmMemDD for each VM. Exceptions are logged,
	 * and the sum reached so far is returned.
	 */
	private double findMemOvercommit(){
		double totMemForGuests = 0.0;
			try{
				ArrayList vmout_list = (ArrayList)measureHashTable.get("VMsOutput:" + reportingName);
				if(vmout_list != null && vmout_list.size() > 0){
					int len = vmout_list.size();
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

							String statusState = (String)vmTable.get("status:state");
							// Only VMs in the "up" state count toward guest memory and get a
							// detail row.
							if(statusState == null || statusState.trim().length() == 0 || !statusState.trim().equalsIgnoreCase("up")){	continue;}

							// Per-VM statistics are stored under the key vmName +
							// ":VmStatisticsOut:" + reportingName.
							ArrayList vmStatList = (ArrayList)measureHashTable.get(vmName+":VmStatisticsOut:" + reportingName);
							if(vmStatList == null || vmStatList.size() == 0){ continue; }
							int len3 = vmStatList.size();
							double used = 0.0;
							double installed = 0.0;
							for(int k = 0; k < len3; k++){
								Hashtable vmStatOut = (Hashtable)vmStatList.get(k);
								if(vmStatOut == null || vmStatOut.size() == 0){ continue; }
								String statName = (String)vmStatOut.get("statistic:name");
								if(statName == null || statName.trim().length() == 0){ continue; }
								statName = statName.trim();
								if(!statName.equalsIgnoreCase("memory.installed") && !statName.equalsIgnoreCase("memory.used")){ continue; }
								String datum = (String)vmStatOut.get("value:datum");

								if(statName.equalsIgnoreCase("memory.installed")){
									if(datum != null && datum.trim().length() != 0){
										datum = datum.trim();
										try{
											installed = Double.parseDouble(datum);
											// The sum grows on every memory.installed entry, so a
											// VM listing it twice is counted twice.
											totMemForGuests += (installed/convertGB);
										}catch(Exception e){
											
										}
									}
								}else if(statName.equalsIgnoreCase("memory.used")){
									if(datum != null && datum.trim().length() > 0){
										datum = datum.trim();
										try{
											used = Double.parseDouble(datum);
										}catch(Exception e){
											used = 0.0;
										}
									}
								}
							}
							// used starts at 0.0, so a VM with installed memory but no memory.used
							// entry still gets a row with 0 used.
							if(installed > 0 && used >= 0){
								double installed_mb = installed/convertMB;
								double used_mb = used/convertMB;
								double used_pct_mb = (used_mb*100.0)/installed_mb;
								// For example, 2147483648 installed and 1073741824 used give
								// "2048.0#1024.0#50.0".
								String totalMeasuresDetails = installed_mb + "#" + used_mb + "#" + used_pct_mb;
								if(totalMeasuresDetails != null && totalMeasuresDetails.trim().length() > 0){
									vmMemDD.put(vmName, totalMeasuresDetails);
								}
							}
						}
					}
				}
			}catch(Exception e){
				String errorMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity, "Error", errorMsg);
			}
	
			return totMemForGuests;
		}
	
	/**
	 * Builds the test from command-line arguments and runs one computeMeasures pass with an empty
	 * parameter table.
	 */
	public static void main(String argArray[]){
		RHEVHostMemTest rhev = new RHEVHostMemTest(argArray);
		Hashtable ht = new Hashtable();
		rhev.computeMeasures(ht);
	}
}
