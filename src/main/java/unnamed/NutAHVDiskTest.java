package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This test computes and returns the measures for all disks which are
 * available at the AHV host.
 * 
 */
class NutAHVDiskTest extends NutanixAcropolisBase  	  
{
	/**
	 * Rebuilt on every computeMeasures call from the current host's disk list.
	 */
	NutanixDiskInfo diskInfo = null ;
	/**
	 * Maps the disk id (after any "::" prefix is stripped) to its server object. NutAHVDiskTest_DD
	 * reads it to build detailed-diagnosis lines. It is replaced with a new table on each run, so
	 * it only holds disks from the latest successful poll.
	 */
	public Hashtable ht_Disk_DD = new Hashtable() ;
	
	
	 /** 
	 * Initializes the object and calls the constructor of the super class. * 
	 */
	public NutAHVDiskTest(String[] parameterArray) 
	{
		super(parameterArray);       
	}



	/**
	 * This method computes and returns the measures for all disks at the AHV host.
	 */
	@Override
	public void computeMeasures(Hashtable htKeys) 
	{
		try
		{
			//-------------------------------------
			// getting connection for AHV host 		
			//-------------------------------------
			collectMeasures() ;

			// collectMeasures sets isConnected. When it is false, no measures are added for this
			// run.
			if (isConnected == false)
			{
				System.err.println(new Date() + ":"+ this.reportingName + ": NutAHVDiskTest : Connection with nutanix fails hence returning");
				return;
			} //end of if
			
			
			
			//--------------------------------------------------------------
			// getting list of disks which are available at the current AHV host.
			//  Variable diskInfo contains list of Disk 
			//--------------------------------------------------------------
			diskInfo = new NutanixDiskInfo(acrInfo);
			if(diskInfo==null)
				return;
			// The list is refreshed before getDiskForAHVHost is read, so the disks match the
			// current poll.
			diskInfo.updateNutanixDiskInfo(false);
			Vector vec_Disk = diskInfo.getDiskForAHVHost();

			// initalizing disk measure hash table (need to save disk measures for DD) 
			ht_Disk_DD =new Hashtable();

			// With no disks, ht_Disk_DD stays empty and no measure rows are added.
			if (vec_Disk!=null && vec_Disk.size() != 0) 
			{
				//-----------------------------------------------------------
				// if there is atleast one disk then we will get measures for that disk.
				//-----------------------------------------------------------

				if (vec_Disk!=null ) 
				{
					// getting each disk from the disk list .
					// All the disks are available at vec_Disk 
					for(int iLoop = 0 ; iLoop < vec_Disk.size(); iLoop++)
					{
						// Every measure starts at -5, which marks it as unavailable. A value that
						// is missing, negative or not found in the stats is reported as -5.
						String diskUuid = "" ;						
						double markedForRemoval = -5 ;
						double dataMigrated = -5 ;
						double isSelfEncryptingSSD = -5 ;
						double readIops = -5 ;
						double writeIops = -5 ;
						double numIops = -5 ;
						double avgReadLatencySec = -5 ;
						double avgWriteLatencySec = -5 ;
						double avgLatencySec = -5 ;
						double iOBandWidthGBSec = -5 ;
						double readIOBandWidthGBSec = -5 ;
						double writeIOBandWidthGBSec = -5 ;
						double isOnline = -5 ;
						double diskSatus = -5 ;
						double storageTierName = -5 ; 
						double storageCapacityGB = -5 ;
						double storageUsageGB = -5 ;
						double storageFreeGB = -5 ;
						double storagePercentageFree = -5 ;
						double storagePercentageUsed = -5 ;
						double storageLogicalUsageGB = -5 ;

						double storageContainerUuid = -5 ;
						double storagePoolUuid =-5 ;
						
						String serverIP = "" ;
						String serverName="" ;

						String key = "" ;
						
						// a disk is identified by disk id .
						String diskId ="" ;
						

						// Elements are cast to NutanixExternalServer. Any other type raises
						// ClassCastException, which the outer catch absorbs, and that ends the
						// whole run.
						NutanixExternalServer serverObj = (NutanixExternalServer)vec_Disk.get(iLoop);
						if(serverObj!=null)
						{
							// a disk is identified by disk id .
							diskUuid = serverObj.getDiskUuid() ;
							// Disks with an empty id are skipped and never reach ht_Disk_DD. For a
							// null serverObj, however, a row is still added under the empty id ""
							// with all values at -5.
							diskId  = serverObj.getId() ;
							if(diskId ==null || diskId.equalsIgnoreCase(""))
								continue;
							// Only the text after the first "::" is kept. For example, "abc::123"
							// becomes "123". This shortened id is the key used for both ht_Disk_DD
							// and the measure row.
							if(diskId.indexOf("::")!=-1)
								diskId = diskId.substring(diskId.indexOf("::")+2) ;
							
							// setting the server obj into the disk hash table
							 ht_Disk_DD.put(diskId,serverObj) ;
							
							
							
							// extracting disk measures from server obj
								
							// initiazing the disk size
							double diskSize =-5 ;
							// diskSize is read but never added to algMeasure.
							diskSize =serverObj.getDiskSize() ;
							
							// getting disk status
							boolean isMarked = serverObj.getMarkedForRemoval() ;
							if(isMarked)
								markedForRemoval = 1.0 ;
							else
								markedForRemoval = 0.0 ;
							
							boolean isMigrated = serverObj.getDataMigrated() ;
							if(isMigrated)
								dataMigrated = 1.0 ;
							else
								dataMigrated = 0.0 ;
							
							boolean isSelfEnc = serverObj.getSelfEncryptingDrive() ;
							if(isSelfEnc)
								isSelfEncryptingSSD = 1.0 ;
							else
								isSelfEncryptingSSD = 0.0 ;
							
							boolean isDiskOnline = serverObj.getOnline();
							if(isDiskOnline)
								isOnline = 1.0 ;
							else
								isOnline = 0.0 ;
							
							// A null status or tier throws NullPointerException here and stops the
							// remaining disks. Any status not listed leaves diskSatus at -5.
							String status = serverObj.getDiskStatus();
							// The status is encoded as: Normal=1, data migration initiated=2,
							// marked for removal with migration in progress=3, detachable=0.
							if(status.equalsIgnoreCase("Normal"))
								diskSatus = 1.0 ;
							else if(status.equalsIgnoreCase("Data migration initiated"))
								diskSatus =  2.0 ;
							else if(status.equalsIgnoreCase("Detachable"))
								diskSatus =  0.0 ;
							else if(status.equalsIgnoreCase("Marked for removal, data migration is in progress"))
								diskSatus =  3.0 ;
							
							// The tier is encoded as SSD=1 and HDD=2. Any other tier leaves the
							// value at -5.
							String storageTier = serverObj.getStorageTierName();
							if(storageTier.equalsIgnoreCase("SSD"))
								storageTierName = 1.0 ;
							else if(storageTier.equalsIgnoreCase("HDD"))
								storageTierName = 2.0 ;
						
							
							// getting the list of host stats from the server object stats 
							Hashtable statsHt = serverObj.getStats() ;
							
							// checking if statshashtable is null  
							if(statsHt!=null)
							{
								// reading the disk I/O stats
								// by iterating through the statsHt            . 
								Enumeration enumKey = statsHt.keys() ;
								while(enumKey.hasMoreElements())
								{
									key =(String) enumKey.nextElement();
									
									// A null key returns from computeMeasures entirely, so this
									// disk and every disk after it are dropped.
									if(key ==null)
										return;
									// Keys are compared without regard to case. A value that
									// cannot be parsed throws NumberFormatException, which ends
									// the whole run.
									if(key.equalsIgnoreCase("num_read_iops"))
									{
										if(statsHt.get(key)!=null)
											readIops = Double.parseDouble((String) statsHt.get("num_read_iops"));

										if(readIops<0)
											readIops= -5 ;
									}

									else if(key.equalsIgnoreCase("num_write_iops"))
									{
										if(statsHt.get(key)!=null)

											writeIops = Double.parseDouble((String) statsHt.get("num_write_iops"));
										if(writeIops<0)
											writeIops= -5 ;

									}
									else if(key.equalsIgnoreCase("num_iops"))
									{
										if(statsHt.get(key)!=null)

											numIops = Double.parseDouble((String) statsHt.get("num_iops"));
										if(numIops<0)
											numIops= -5 ;
									}
									else if(key.equalsIgnoreCase("avg_read_io_latency_usecs"))
									{
										if(statsHt.get(key)!=null)

											avgReadLatencySec = Double.parseDouble((String) statsHt.get("avg_read_io_latency_usecs"));
										// Microseconds are converted to seconds. For example, 2500
										// usecs gives 0.0025 s.
										if(avgReadLatencySec >=0)
											avgReadLatencySec  = avgReadLatencySec/ (1000000);

										if(avgReadLatencySec <0)
											avgReadLatencySec = -5 ;
										
									}
									else if(key.equalsIgnoreCase("avg_write_io_latency_usecs"))
									{
										if(statsHt.get(key)!=null)

											avgWriteLatencySec = Double.parseDouble((String) statsHt.get("avg_write_io_latency_usecs"));
										if(avgWriteLatencySec >=0)
											avgWriteLatencySec   = avgWriteLatencySec  / (1000000);

										if(avgWriteLatencySec <0)
											avgWriteLatencySec = -5 ;
									}
									else if(key.equalsIgnoreCase("avg_io_latency_usecs"))
									{
										if(statsHt.get(key)!=null)

											avgLatencySec = Double.parseDouble((String) statsHt.get("avg_io_latency_usecs"));
										if(avgLatencySec >=0)
											avgLatencySec   = avgLatencySec  / (1000000);

										if(avgLatencySec <0)
											avgLatencySec= -5 ;
									}
									else if(key.equalsIgnoreCase("read_io_bandwidth_kBps"))
									{
										// Although the fields are named GBSec, bandwidth is stored
										// as reported, in kB/s, with no unit conversion.
										if(statsHt.get(key)!=null)
										{
											readIOBandWidthGBSec = Double.parseDouble((String) statsHt.get("read_io_bandwidth_kBps"));
										
											if(readIOBandWidthGBSec<0)
												readIOBandWidthGBSec= -5 ;
										}
									}
									else if(key.equalsIgnoreCase("write_io_bandwidth_kBps"))
									{
										if(statsHt.get(key)!=null)
										{
											writeIOBandWidthGBSec = Double.parseDouble((String) statsHt.get("write_io_bandwidth_kBps"));
	
											if(writeIOBandWidthGBSec<0)
												writeIOBandWidthGBSec= -5 ;
										}
									}
									else if(key.equalsIgnoreCase("io_bandwidth_kBps"))
									{
										if(statsHt.get(key)!=null)
										{
											iOBandWidthGBSec = Double.parseDouble((String) statsHt.get("io_bandwidth_kBps"));

											if(iOBandWidthGBSec<0)
												iOBandWidthGBSec= -5 ;
										}
									}
								}							
							}
							
							// getting the list of usuage host stats from the server object stats 
							Hashtable usageHt = serverObj.getUsageStats() ;
							
							// checking if usage stats are null 
							if(usageHt!=null)
							{
								//  by iterating through the usageht .
								Enumeration usageEnumKey = usageHt.keys() ;
								while(usageEnumKey.hasMoreElements())
								{
									key =(String) usageEnumKey.nextElement();
									
									// As with the stats loop, a null key abandons every remaining
									// disk.
									if(key ==null)
										return;
									
									if(key.equalsIgnoreCase("storage.capacity_bytes"))
									{
										if(usageHt.get(key)!=null)

											storageCapacityGB = Double.parseDouble((String) usageHt.get("storage.capacity_bytes"));
										// Bytes are converted to GiB by dividing by 1024^3
										// (1073741824). For example, 536870912000 bytes gives
										// 500.0. The int product does not overflow.
										if(storageCapacityGB  >=0)
											storageCapacityGB = storageCapacityGB  /(1024*1024*1024);

										if(storageCapacityGB  <0)
											storageCapacityGB = -5 ;

									}
									else  if(key.equalsIgnoreCase("storage.usage_bytes"))
									{
										if(usageHt.get(key)!=null)

											storageUsageGB = Double.parseDouble((String) usageHt.get("storage.usage_bytes"));

										if(storageUsageGB  >=0)
											storageUsageGB =  storageUsageGB  /(1024*1024*1024);
										
										if(storageUsageGB < 0)
											storageUsageGB = -5 ;

									
									}
									else if(key.equalsIgnoreCase("storage.free_bytes"))
									{

										if(usageHt.get(key)!=null)
											storageFreeGB = Double.parseDouble((String) usageHt.get("storage.free_bytes"));

										if(storageFreeGB >=0)
											storageFreeGB =  storageFreeGB /(1024*1024*1024);
										
										if(storageFreeGB <0)
											storageFreeGB = -5 ;

									
									}
									else if(key.equalsIgnoreCase("storage.logical_usage_bytes"))
									{
										if(usageHt.get(key)!=null)

											storageLogicalUsageGB = Double.parseDouble((String) usageHt.get("storage.logical_usage_bytes"));

											// Despite its indentation, this conversion runs
											// whether or not the value was parsed. A value left at
											// -5 stays negative and is unaffected.
											if(storageLogicalUsageGB >=0)
											storageLogicalUsageGB =  storageLogicalUsageGB /(1024*1024*1024);

										if(storageLogicalUsageGB < 0)
										 storageLogicalUsageGB = -5 ;

									}
								}
							}
							
							// calculating the storage percentage usage
							if(storageFreeGB >=0 && storageCapacityGB>0)
								storagePercentageFree  = storageFreeGB / storageCapacityGB  * 100 ;
							
							// Percentages are computed only when capacity is positive, which
							// avoids division by zero. For example, 100 GB used of 400 GB gives
							// 25.0.
							if(storageUsageGB >=0 && storageCapacityGB>0)
								storagePercentageUsed  = storageUsageGB / storageCapacityGB  * 100 ;
						}
						
						// calculating disk measures . 
						// individual measures are added into ArrayList.
						ArrayList algMeasure = new ArrayList();		
						
						//markedForRemoval 
						algMeasure.add(new Double(markedForRemoval));	
						
						// dataMigrated
						algMeasure.add(new Double(dataMigrated));

						// isSelfEncryptingDrive
						algMeasure.add(new Double(isSelfEncryptingSSD));
				
							
						// numIops
						algMeasure.add(new Double(numIops));	
							
						// readIops
						algMeasure.add(new Double(readIops));	
						
						// writeIops
						algMeasure.add(new Double(writeIops));
						
						// avgLatencySec
						algMeasure.add(new Double(avgLatencySec));

						// avgReadLatencySec 
						algMeasure.add(new Double( avgReadLatencySec) );	
						
						// avgWriteLatencySec
						algMeasure.add(new Double(avgWriteLatencySec));	

						// iOBandWidthGBSec
						algMeasure.add(new Double(iOBandWidthGBSec));	
						
						// readIOBandWidthGBSec 
						algMeasure.add(new Double(readIOBandWidthGBSec));	
						
						// writeIOBandWidthGBSec 
						algMeasure.add(new Double(writeIOBandWidthGBSec));	
						
						// isOnline 
						algMeasure.add(new Double(isOnline));	
						
						// diskSatus 
						algMeasure.add(new Double(diskSatus));	
						
						// storageTierName 
						algMeasure.add(new Double(storageTierName));	
						
						// storageCapacityGB
						algMeasure.add(new Double(storageCapacityGB));

						// storageUsageGB
						algMeasure.add(new Double(storageUsageGB));	

						// storageFreeGB
						algMeasure.add(new Double(storageFreeGB));
						
						// storagePercentageUsed
						algMeasure.add(new Double(storagePercentageUsed));

						// storagePercentageFree
						algMeasure.add(new Double(storagePercentageFree));	
						
						// storageLogicalUsageGB
						 algMeasure.add(new Double(storageLogicalUsageGB));	
						
						 
						 // The row is keyed by diskId. The order in algMeasure must match the
						 // test's measure order, so adding or reordering entries shifts every
						 // column after the change.
						 this.addNewMeasure(
								 diskId, algMeasure);

					} //end of for loop of vec_Disk
					
				
				}// end of if of vec_Disk
				
			} // end of if of vec_Disk
		}
			
	
		catch(Exception exc)
		{
			// Any exception stops processing of the disks that remain. Rows already added are
			// kept.
			exc.printStackTrace() ;
		}
	}
    public static void main(String args[])
    {
            NutAHVDiskTest cli = new NutAHVDiskTest(args);
            // For manual runs only, with command-line parameters passed to the base class.
            cli.computeMeasures(new Hashtable());
    }





}// end of class NutAHVDiskTest
