/*
 * Reports one set of I/O and capacity measures per storage pool. After collectMeasures,
 * computeMeasures refreshes a NutanixDiskInfo. Then, for each pool in al_storagePool, it looks up
 * the pool's disks by UUID and id and reads its stats and usage-stats tables. It converts
 * latencies to seconds and bytes to GiB, derives usage and free percentages, and passes 18 values
 * keyed by pool name to addNewMeasure. Each pool's disk list is kept in ht_diskDD under the pool
 * name for NutClusStrPoolTest_DD to turn into detail rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class NutClusStrPoolTest extends NutanixClustersBase {
	
	/**
	 * Replaced with a new instance on each run that passes the two early returns.
	 */
	NutanixDiskInfo diskInfo = null;
	/**
	 * Maps pool name to that pool's ArrayList of disk objects. It is replaced at the start of each
	 * run, so NutClusStrPoolTest_DD sees only the latest pools.
	 */
	public Hashtable ht_diskDD	= new Hashtable();
	public NutClusStrPoolTest(String args[]) {
		super(args);
	}
	
	public void computeMeasures(Hashtable ht){
		try {
			collectMeasures();
			if(al_storagePool == null){
				System.out.println(reportingName + " StoragePool obj is null, so it will return...");
				return;
			}
			
			if(!isConnected){
				System.err.println(new Date() + ":" + reportingName + ": NutClusStrPoolTest : Connection with nutanix fails hence returning");
				return;
			}

			//Getting the disks corresponding with that Storage Pool
			diskInfo 	= new NutanixDiskInfo(acrInfo);
			
			//To initialize DD disk table
			ht_diskDD	= new Hashtable();
			
			if(al_storagePool != null){
				// Called once before the pool loop rather than once per pool.
				diskInfo.updateNutanixDiskInfo(false);
				for(int i=0;i<al_storagePool.size();i++){
					// The -5 defaults are declared inside the loop, so a key missing for one pool
					// does not inherit the previous pool's value.
					double 	d_disks = -5, d_disks_lat = -5, d_disks_read_lat = -5, d_disks_write_lat = -5, 
							d_disks_bdw = -5, d_disks_read_bdw = -5, d_disks_write_bdw = -5, 
							d_disks_iops = -5, d_disks_read_iops = -5, d_disks_write_iops = -5,
							d_capacity = -5, d_usage = -5, d_free = -5, d_usage_pct = -5, d_free_pct = -5, d_disk_physical_usage = -5, d_logical_usage = -5;

					
					NutanixExternalServer 	server = (NutanixExternalServer)al_storagePool.get(i);
					
					if(server != null){
						String storagePoolUuid 		= server.getStoragePoolUuid();
						String storagePoolId 		= server.getStoragePoolId();
						String storagePoolName 		= server.getName();
						
						ArrayList al_disk = diskInfo.getDiskDetailsOfStorage(storagePoolUuid,storagePoolId);
						
						if(al_disk != null){
							// Only a non-null list is stored. A null list keeps d_disks at -5 with
							// no map entry, while an empty list gives 0 and an empty entry. A null
							// pool name makes Hashtable.put throw, which ends the whole run at the
							// catch below.
							d_disks = al_disk.size();
							ht_diskDD.put(storagePoolName,al_disk);
						}
											
						Hashtable ht_stats = server.getStats();
						if(ht_stats != null){
							Enumeration enu = ht_stats.keys();
							// Keys are matched ignoring case and unknown keys are ignored; each
							// key fills its own variable, so enumeration order does not matter.
							while(enu.hasMoreElements()){
								String str = (String)enu.nextElement();
								if(str==null){
									return;
								}
								if(str.equalsIgnoreCase("avg_io_latency_usecs")){
									if(ht_stats.get(str) != null){
										// Latency arrives in microseconds as a String, and
										// dividing by 1000000 gives seconds, so "2500" becomes
										// 0.0025. A negative value becomes -5. A non-numeric
										// String throws NumberFormatException, which the outer
										// catch takes, skipping every remaining pool.
										d_disks_lat = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_lat >= 0){
											d_disks_lat = d_disks_lat/1000000;	
										}
										if(d_disks_lat < 0) d_disks_lat = -5;
									}
								}else if(str.equalsIgnoreCase("avg_read_io_latency_usecs")){
									if(ht_stats.get(str) != null){
										d_disks_read_lat = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_read_lat >= 0){
											d_disks_read_lat = d_disks_read_lat/1000000;
										}
										if(d_disks_read_lat < 0) d_disks_read_lat = -5;
									}
								}else if(str.equalsIgnoreCase("avg_write_io_latency_usecs")){
									if(ht_stats.get(str) != null){
										d_disks_write_lat = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_write_lat >= 0){
											d_disks_write_lat = d_disks_write_lat/1000000;
										}
										if(d_disks_write_lat < 0) d_disks_write_lat = -5;
									}
								}else if(str.equalsIgnoreCase("io_bandwidth_kBps")){
									if(ht_stats.get(str) != null){
										// Bandwidth and IOPS values are kept in the units given;
										// only negatives are mapped to -5.
										d_disks_bdw = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_bdw < 0) d_disks_bdw = -5;
									}
								}else if(str.equalsIgnoreCase("read_io_bandwidth_kBps")){
									if(ht_stats.get(str) != null){
										d_disks_read_bdw = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_read_bdw < 0) d_disks_read_bdw = -5;
									}
								}else if(str.equalsIgnoreCase("write_io_bandwidth_kBps")){
									if(ht_stats.get(str) != null){
										d_disks_write_bdw = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_write_bdw < 0) d_disks_write_bdw = -5;
									}
								}else if(str.equalsIgnoreCase("num_iops")){
									if(ht_stats.get(str) != null){
										d_disks_iops = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_iops < 0) d_disks_iops = -5;
									}
								}else if(str.equalsIgnoreCase("num_read_iops")){
									if(ht_stats.get(str) != null){
										d_disks_read_iops = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_read_iops < 0) d_disks_read_iops = -5;
									}
								}else if(str.equalsIgnoreCase("num_write_iops")){
									if(ht_stats.get(str) != null){
										d_disks_write_iops = Double.parseDouble((String)(ht_stats.get(str)));
										if(d_disks_write_iops < 0) d_disks_write_iops = -5;
									}
								}
							}
						}
						
						
						Hashtable ht_usageStats = server.getUsageStats();
						
						if(ht_usageStats != null){
							Enumeration enuNew = ht_usageStats.keys();
							while(enuNew.hasMoreElements()){
								String str = (String)enuNew.nextElement();
								if(str==null){
									return;
								}
								if(str.equalsIgnoreCase("storage.capacity_bytes")){
									if(ht_usageStats.get(str) != null){
										d_capacity = Double.parseDouble((String)(ht_usageStats.get(str)));
										if(d_capacity >= 0){
											// 1024*1024*1024 is 1073741824, which fits in an int,
											// so this converts bytes to GiB: 536870912000 bytes
											// gives 500.
											d_capacity = d_capacity/(1024*1024*1024);
										}
										if(d_capacity < 0) d_capacity = -5;
									}
								}else if(str.equalsIgnoreCase("storage.free_bytes")){
									if(ht_usageStats.get(str) != null){
										d_free = Double.parseDouble((String)(ht_usageStats.get(str)));
										if(d_free >= 0){
											d_free = d_free/(1024*1024*1024);
										}
										if(d_free < 0) d_free = -5;
									}
								}else if(str.equalsIgnoreCase("storage.usage_bytes")){
									if(ht_usageStats.get(str) != null){
										d_usage = Double.parseDouble((String)(ht_usageStats.get(str)));
										if(d_usage >= 0){
											d_usage = d_usage/(1024*1024*1024);
										}
										if(d_usage < 0) d_usage = -5;
									}
								}else if(str.equalsIgnoreCase("storage.disk_physical_usage_bytes")){
									if(ht_usageStats.get(str) != null){
										d_disk_physical_usage = Double.parseDouble((String)(ht_usageStats.get(str)));
										if(d_disk_physical_usage >= 0){
											d_disk_physical_usage = d_disk_physical_usage/(1024*1024*1024);
										}
										if(d_disk_physical_usage < 0) d_disk_physical_usage = -5;
									}
								}else if(str.equalsIgnoreCase("storage.logical_usage_bytes")){
									if(ht_usageStats.get(str) != null){
										d_logical_usage = Double.parseDouble((String)(ht_usageStats.get(str)));
										if(d_logical_usage >= 0){
											d_logical_usage = d_logical_usage/(1024*1024*1024);
										}
										if(d_logical_usage < 0) d_logical_usage = -5;
									}
								}
							}
						}
						
						// Capacity must be positive, so a missing capacity (-5) or zero is never
						// divided by; for example, usage 125 of capacity 500 gives 25. The two
						// percentages come from separate readings, so they need not add up to 100.
						if(d_usage >= 0 && d_capacity > 0) d_usage_pct = (d_usage/d_capacity) * 100;
						if(d_free >= 0 && d_capacity > 0) d_free_pct = (d_free/d_capacity) * 100;
						
						ArrayList al_data = new ArrayList();
						
						// The 18 values go in a fixed order: disk count, three latencies, three
						// bandwidths, three IOPS, the unreported slot, then capacity, usage, free,
						// the two percentages, physical usage and logical usage.
						al_data.add(new Double(d_disks));
						
						al_data.add(new Double(d_disks_lat));
						al_data.add(new Double(d_disks_read_lat));
						al_data.add(new Double(d_disks_write_lat));
						
						al_data.add(new Double(d_disks_bdw));
						al_data.add(new Double(d_disks_read_bdw));
						al_data.add(new Double(d_disks_write_bdw));
						
						al_data.add(new Double(d_disks_iops));
						al_data.add(new Double(d_disks_read_iops));
						al_data.add(new Double(d_disks_write_iops));
						
						al_data.add(new Double(-5)); // pct_time_idle is not reported
						
						al_data.add(new Double(d_capacity));
						al_data.add(new Double(d_usage));
						al_data.add(new Double(d_free));
						al_data.add(new Double(d_usage_pct));
						al_data.add(new Double(d_free_pct));
						al_data.add(new Double(d_disk_physical_usage));
						al_data.add(new Double(d_logical_usage));
						
						// One call per pool, keyed by pool name; two pools with the same name give
						// two calls with the same key, and the later disk list replaces the
						// earlier one in ht_diskDD.
						addNewMeasure(storagePoolName,al_data);
					}
				}
			}		
			
		}catch(Exception e){
			// Any exception here stops processing of all pools not yet reached; measures already
			// added stay.
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		// computeMeasures does not read its Hashtable argument, so an empty one is enough.
		EgTest probe = new NutClusStrPoolTest(args);
		Hashtable ht = new Hashtable();
		probe.computeMeasures(ht);
	}

}
