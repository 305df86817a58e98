/*
 * Gathers per-virtual-disk capacity and I/O metrics for an AHV host and passes one row of fifteen
 * numbers per disk to addNewMeasure, keyed by the disk's id. computeMeasures first calls the
 * inherited collectMeasures and stops if isConnected is false. It then builds a NutanixVmInfo from
 * the inherited acrInfo, refreshes it and walks the disk list it returns. For each disk, each
 * recognized stat is parsed and scaled, and -5 marks a value that was missing or negative. Any
 * exception ends the run, so rows already passed on stay while the remaining disks are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class NutAHVVirDiskTest  extends NutanixAcropolisBase{

	/**
	 * Replaced on every computeMeasures call, so after a run it holds that run's disk information.
	 */
	NutanixVmInfo vmInfo = null;

	public NutAHVVirDiskTest(String[] args){
		super(args);
	}

	public void computeMeasures(Hashtable inputData) {
		
		try {
			collectMeasures();
			if(!isConnected) {
				System.err.println(new Date() +":"+ reportingName + ": NutAHVVirDiskTest : Connection with nutanix fails hence returning");
				return;
			}
			
			vmInfo = new NutanixVmInfo(acrInfo);
			if(vmInfo != null)
			{
				// The refresh runs before getVirDiskForAHVHost, so the disk list is read only
				// after updateNutanixVmInfo has been called on this new instance.
				vmInfo.updateNutanixVmInfo(false);
				Vector allVdisksObjs = vmInfo.getVirDiskForAHVHost();
				// A null list ends the run with no rows at all; an empty list simply skips the
				// loop and also adds nothing.
				if(allVdisksObjs  == null)
					return;
				
				//now for each virtual disk parse data and create return data
				for(int objCount = 0 ; objCount < allVdisksObjs.size() ; objCount++)
				{
					//first collect data
					double iops = -5;
					// Every metric starts at -5 and keeps it when its key is absent, so each row
					// always carries all fifteen entries even when the stats table is partial or
					// null.
					double readIops = -5;
					double writeIops  = -5;
					double avgLatencyMs = -5;
					double readAvgLatencyMs = -5;
					double writeAvgLatencyMs = -5;
					double avgIOBandwidthGBps = -5;
					double readIOBandwidthGBps = -5;
					double writeIOBandwidthGBps = -5;
					double userDataVdiskGB = -5;
					
					double randomTrafficPct = -5;			
					double vdiskBlkMapSsdMB = -5;//controller.summary_read_source_ssd_bytes_per_sec
					double vdiskBlkMapCacheMB = -5;//controller.summary_read_source_cache_bytes_per_sec
					double vdiskBlkMapHddMB = -5;//controller.summary_read_source_hdd_bytes_per_sec
					
					
					String vdiskVmUuid = null;
					String diskAttachedVM = null;
					String diskBackingFilePath = null;
					String vdiskId = null;
					
					// Null entries in the vector are skipped rather than ending the loop.
					NutanixExternalServer oneVdisk = (NutanixExternalServer )allVdisksObjs.get(objCount);
					if(oneVdisk == null)
						continue; //do for all objects
					
						vdiskVmUuid = oneVdisk.getUuid();
						diskAttachedVM = oneVdisk.getAttachedVMName();
						diskBackingFilePath =  oneVdisk.getDiskAddress();
						vdiskId = oneVdisk.getVirtualDiskId();
						
						// The id becomes the row key passed to addNewMeasure, so a disk without
						// one produces no row.
						if(vdiskId == null) continue;//continue with next
						
						// Bytes become GB by dividing by 1073741824, so 53687091200 becomes 50.0;
						// a negative capacity is passed through unchanged rather than being reset
						// to -5.
						double diskCapacityGB=oneVdisk.getDiskCapacityInBytes();
						if(diskCapacityGB>=0)
						{
							diskCapacityGB= diskCapacityGB/1073741824.0;
							
						}
						
						// When stats is null the row is still added, with only the capacity filled
						// in and every other entry left at -5.
						Hashtable stats = oneVdisk.getStats();
						if(stats!=null){
							
							Enumeration myKeys=stats.keys();
							while(myKeys.hasMoreElements())
								{
									String statKey=(String)myKeys.nextElement();
									// A null key leaves the whole method, abandoning this disk and
									// every disk after it, and no row is added for this disk.
									if(statKey==null)
										return; //something is wrong so return
										if(statKey.equalsIgnoreCase("controller_num_read_iops")) 
										{
											if( (stats.get(statKey))!=null )
											{
												// A value that is not numeric text makes parseDouble
												// throw, and the catch below then ends the run for
												// all remaining disks.
												readIops = Double.parseDouble((String)stats.get("controller_num_read_iops"));
											}
											if(readIops<0) readIops=-5;
										}
										else if(statKey.equalsIgnoreCase("controller_num_write_iops")) 
										{
											if( (stats.get(statKey))!=null )
											{
												writeIops = Double.parseDouble((String)stats.get("controller_num_write_iops"));
											}
											if(writeIops<0) writeIops=-5;
										}
										else if(statKey.equalsIgnoreCase("controller_num_iops")) 
										{
											if( (stats.get(statKey))!=null )
											{
												iops = Double.parseDouble((String)stats.get("controller_num_iops"));
											}
											if(iops<0) iops=-5;
										}
										else if(statKey.equalsIgnoreCase("controller_avg_read_io_latency_usecs")) 
										{
											if((stats.get(statKey))!=null)
											{
												readAvgLatencyMs = Double.parseDouble((String)stats.get("controller_avg_read_io_latency_usecs"));
											}
											// Microseconds are divided by 1000000, giving seconds
											// as the row comments say: 2500 usecs becomes 0.0025.
											// The check runs after parsing, so a negative reading
											// skips the division and is reset to -5.
											if(readAvgLatencyMs >=0) 
											{
												readAvgLatencyMs = readAvgLatencyMs/1000000.0;
											}
											if(readAvgLatencyMs <0) readAvgLatencyMs =-5;
										}
										else if(statKey.equalsIgnoreCase("controller_avg_write_io_latency_usecs")) 
										{
											if((stats.get(statKey))!=null)
											{
												writeAvgLatencyMs = Double.parseDouble((String)stats.get("controller_avg_write_io_latency_usecs"));	
											}
											if(writeAvgLatencyMs >=0) 
											{
												writeAvgLatencyMs = writeAvgLatencyMs/1000000.0;
											}
											if(writeAvgLatencyMs <0) writeAvgLatencyMs =-5;
										}
										else if(statKey.equalsIgnoreCase("controller_avg_io_latency_usecs")) 
										{
											if((stats.get(statKey))!=null)
											{
												avgLatencyMs = Double.parseDouble((String)stats.get("controller_avg_io_latency_usecs"));
											}	
											if(avgLatencyMs >=0) 
											{
												avgLatencyMs = avgLatencyMs/1000000.0;
											}
											if(avgLatencyMs<0) avgLatencyMs=-5;
										}
										else if(statKey.equalsIgnoreCase("controller_user_bytes")) 
										{
											if((stats.get(statKey))!=null)
											{
												userDataVdiskGB = Double.parseDouble((String)stats.get("controller_user_bytes"));
											}	
											if(userDataVdiskGB >=0) 
											{
												userDataVdiskGB = userDataVdiskGB/1073741824.0;
											}
											if(userDataVdiskGB<0) userDataVdiskGB=-5;
										}
										else if(statKey.equalsIgnoreCase("controller_random_io_ppm")) 
										{
											if((stats.get(statKey))!=null)
											{
												randomTrafficPct = Double.parseDouble((String)stats.get("controller_random_io_ppm"));
											}	
											if(randomTrafficPct >=0) 
											{
												// Parts per million divided by 10000 gives percent,
												// so 250000 ppm becomes 25.0.
												randomTrafficPct = randomTrafficPct/10000;//parts per million to percent
											}
											if(randomTrafficPct<0) randomTrafficPct=-5;
										}
										else if(statKey.equalsIgnoreCase("controller_read_io_bandwidth_kBps")) 
										{
											if((stats.get(statKey))!=null)
											{
												// Converted from kBps to MBps, whatever the
												// variable name says.
												readIOBandwidthGBps = Double.parseDouble((String)stats.get("controller_read_io_bandwidth_kBps"))/1024;
											}	
											// The division by 1024 happens before this check, so
											// 2048 kBps becomes 2.0, while -1024 becomes -1.0 and
											// is then reset to -5.
											if(readIOBandwidthGBps < 0) readIOBandwidthGBps = -5;
										}
										else if(statKey.equalsIgnoreCase("controller_write_io_bandwidth_kBps")) 
										{
											if((stats.get(statKey))!=null)
											{
												writeIOBandwidthGBps = Double.parseDouble((String)stats.get("controller_write_io_bandwidth_kBps"))/1024;
											}	
											if(writeIOBandwidthGBps < 0) writeIOBandwidthGBps = -5;
										}
										else if(statKey.equalsIgnoreCase("controller_io_bandwidth_kBps")) 
										{
											if((stats.get(statKey))!=null)
											{
												avgIOBandwidthGBps = Double.parseDouble((String)stats.get("controller_io_bandwidth_kBps"))/1024;
											}	
											if(avgIOBandwidthGBps < 0) avgIOBandwidthGBps = -5;
										}
										else if(statKey.equalsIgnoreCase("controller.summary_read_source_ssd_bytes_per_sec")) 
										{
											if((stats.get(statKey))!=null)
											{
												vdiskBlkMapSsdMB = Double.parseDouble((String)stats.get("controller.summary_read_source_ssd_bytes_per_sec"));
											}	
											if(vdiskBlkMapSsdMB >=0) 
											{
												// Divides bytes per second by 1024*1024, so 2097152
												// becomes 2.0. This is megabytes, as the name says.
												vdiskBlkMapSsdMB = vdiskBlkMapSsdMB/(1024*1024);
											}
											if(vdiskBlkMapSsdMB < 0) vdiskBlkMapSsdMB = -5;
										}
										else if(statKey.equalsIgnoreCase("controller.summary_read_source_hdd_bytes_per_sec")) 
										{
											if((stats.get(statKey))!=null)
											{
												// Same scaling as the SSD branch above: bytes per
												// second divided by 1048576, with negatives reset to
												// -5.
												vdiskBlkMapHddMB = Double.parseDouble((String)stats.get("controller.summary_read_source_hdd_bytes_per_sec"));
											}	
											if(vdiskBlkMapHddMB >=0) 
											{
												vdiskBlkMapHddMB = vdiskBlkMapHddMB/(1024*1024);
											}
											if(vdiskBlkMapHddMB < 0) vdiskBlkMapHddMB = -5;
										}
										else if(statKey.equalsIgnoreCase("controller.summary_read_source_cache_bytes_per_sec")) 
										{
											if((stats.get(statKey))!=null)
											{
												vdiskBlkMapCacheMB = Double.parseDouble((String)stats.get("controller.summary_read_source_cache_bytes_per_sec"));
											}	
											if(vdiskBlkMapCacheMB >=0) 
											{
												vdiskBlkMapCacheMB =vdiskBlkMapCacheMB /(1024*1024);
											}
											if(vdiskBlkMapCacheMB < 0) vdiskBlkMapCacheMB = -5;
										}										
										else
										{
											//neither in list thus igonre
										}
								}//end while
						}
								{
									// The positions in this list are fixed: capacity, usage, three
									// IOPS values, three latencies, three bandwidths, random
									// traffic, then cache, SSD and HDD, which is a different order
									// from the parse branches and the field declarations.
									ArrayList oneVdiskData = new ArrayList();
									oneVdiskData.add(new Double(diskCapacityGB));//disk_capacity_GBytes									
									oneVdiskData.add(new Double(userDataVdiskGB));//disk_usage_GBytes
									
									oneVdiskData.add(new Double(iops));//io_iops
									oneVdiskData.add(new Double(readIops));//io_read_iops
									oneVdiskData.add(new Double(writeIops));//io_write_iops
									
									oneVdiskData.add(new Double(avgLatencyMs));//io_latency_Sec
									oneVdiskData.add(new Double(readAvgLatencyMs));//io_read_latency_Sec
									oneVdiskData.add(new Double(writeAvgLatencyMs));//io_write_latency_Sec
									
									oneVdiskData.add(new Double(avgIOBandwidthGBps));//io_traffic_MBps
									oneVdiskData.add(new Double(readIOBandwidthGBps));//io_read_traffic_MBps
									oneVdiskData.add(new Double(writeIOBandwidthGBps));//io_write_traffic_MBps
									
									oneVdiskData.add(new Double(randomTrafficPct));//random_traffic_Pct
									
									oneVdiskData.add(new Double(vdiskBlkMapCacheMB));//disk_blockmap_cache_usage_MB
									oneVdiskData.add(new Double(vdiskBlkMapSsdMB));//disk_blockmap_SSD_usage_MB
									oneVdiskData.add(new Double(vdiskBlkMapHddMB));//disk_blockmap_HDD_usage_MB
									
									//now add to script running data
									addNewMeasure(vdiskId, oneVdiskData);
								}
				}//end for

			} //vmInfo
			
		}catch (Exception e) {
			// Any exception returns quietly with nothing printed; rows already passed to
			// addNewMeasure in this run are kept.
			return;
		}

	}
	
	/**
	 * Builds the test from command-line arguments and runs a single pass with an empty input
	 * table.
	 */
	public static void main(String[] argv)
	 {
	 	
	 	Hashtable input = new Hashtable();
	 	NutAHVVirDiskTest h = new NutAHVVirDiskTest(argv);
	 	h.computeMeasures(input);
	 }
}
