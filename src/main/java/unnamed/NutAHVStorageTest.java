package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Test class to get AHV host metrics for storage related test. Since this class deals only with temp data thus we are not storing any data for later use.
 * 
 * */
public class NutAHVStorageTest  extends NutanixAcropolisBase
{
	private boolean isCollectData=false;
	
	public NutAHVStorageTest(String[] args)  
	{
		super(args);
		
	}

	
	/**
	 * inputData is not read. The method returns without adding a row when there is no server
	 * object, the connection is down or a stat key is null. Any exception is printed and
	 * swallowed, so a value that fails to parse drops the whole row.
	 */
	public void computeMeasures(Hashtable inputData) {
		try {
			Hashtable ahvAllhostStorageTempData=new Hashtable(); //store temp data only. This data is not stored permanently. It is used only in current session.

			//first collect the data
			collectMeasures();
			if(ahvSrvObj==null)
				return;
			if(!isConnected) {
				System.err.println(new Date() +":"+ reportingName + ": NutAHVStorageTest : Connection with nutanix fails hence returning");
				return;
			}
	
			String statKey ="";
			
			String domainIp=null;
			String proHostName=null;
			
			//variable for host storage
			double prohost_storage_capacity_GBytes = -5;
			double prohost_storage_logical_usage_GBytes = -5; 
			double prohost_storage_free_GBytes = -5; 
			double prohost_storage_usage_GBytes = -5; 
			 
			double prohost_storage_usage_Pct = -5; 
			double prohost_storage_free_Pct = -5; 

			double prohost_storage_tier_ssd_usage_GBytes = -5; 
			double prohost_storage_tier_ssd_capacity_GBytes = -5; 
			double prohost_storage_tier_ssd_free_GBytes = -5; 
			double prohost_storage_tier_ssd_usage_Pct = -5; 
			double prohost_storage_tier_ssd_free_Pct = -5; 
			
			double prohost_storage_tier_sata_usage_GBytes = -5; 
			double prohost_storage_tier_sata_capacity_GBytes = -5; 
			double prohost_storage_tier_sata_free_GBytes = -5; 
			double prohost_storage_tier_sata_usage_Pct = -5; 
			double prohost_storage_tier_sata_free_Pct = -5; 
			
			double prohost_num_iops = -5; 
			double prohost_num_read_iops = -5; 
			double prohost_num_write_iops = -5; 

			double prohost_avg_io_latency_msecs = -5;

			double prohost_avg_read_io_latency_msecs = -5;
			double prohost_avg_write_io_latency_msecs = -5;
			
			double prohost_io_bandwidth_GBps = -5;
			double prohost_read_io_bandwidth_GBps = -5;
			double prohost_write_io_bandwidth_GBps = -5;

			if(ahvSrvObj!=null){
				domainIp=ahvSrvObj.getHostIP();
				proHostName=ahvSrvObj.getHostName();
			{
					//for host
					{
						// The keys are matched without regard to case. Any key not listed below is
						// ignored, and a key whose value is null leaves the metric at -5.
						Hashtable ahvdata_storage=ahvSrvObj.getUsageStats();
						if(ahvdata_storage!=null){
							Enumeration myKeys=ahvdata_storage.keys();
							while(myKeys.hasMoreElements())
								{
								statKey=(String)myKeys.nextElement();
								// A null key abandons the whole run, and no row is added for this
								// host even if some values were already parsed.
								if(statKey==null)
									return; //something is wrong so return
									if(statKey.equalsIgnoreCase("storage.capacity_bytes"))
										{
										if((ahvdata_storage.get(statKey))!=null){
											// The value is cast to String, so a non-String value
											// throws ClassCastException and a non-numeric one
											// throws NumberFormatException. Either way the catch
											// below ends the run.
											prohost_storage_capacity_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
											if(prohost_storage_capacity_GBytes>=0) //convert to GB since given value is byte
												prohost_storage_capacity_GBytes=prohost_storage_capacity_GBytes/1073741824.0;
											// Negative input is clamped to the -5 marker here. The
											// same pattern repeats for every byte stat below.
											if(prohost_storage_capacity_GBytes<0) prohost_storage_capacity_GBytes=-5;
										}
									}
									else if(statKey.equalsIgnoreCase("storage.logical_usage_bytes"))
										{
										if((ahvdata_storage.get(statKey))!=null){
											prohost_storage_logical_usage_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
											if(prohost_storage_logical_usage_GBytes>=0) //convert to GB since given value is byte
												prohost_storage_logical_usage_GBytes=prohost_storage_logical_usage_GBytes/1073741824.0;
											if(prohost_storage_logical_usage_GBytes<0) prohost_storage_logical_usage_GBytes=-5;
										}
									}
									else if(statKey.equalsIgnoreCase("storage.free_bytes"))
										{
										if((ahvdata_storage.get(statKey))!=null){
											prohost_storage_free_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
											if(prohost_storage_free_GBytes>=0) //convert to GB since given value is byte
												prohost_storage_free_GBytes=prohost_storage_free_GBytes/1073741824.0;
											if(prohost_storage_free_GBytes<0) prohost_storage_free_GBytes=-5;
										}
									}
									else if(statKey.equalsIgnoreCase("storage.usage_bytes"))
										{
										if((ahvdata_storage.get(statKey))!=null){
											prohost_storage_usage_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
											if(prohost_storage_usage_GBytes>=0) //convert to GB since given value is byte
												prohost_storage_usage_GBytes=prohost_storage_usage_GBytes/1073741824.0;
											if(prohost_storage_usage_GBytes<0) prohost_storage_usage_GBytes=-5;
										}
									}
									
									else if(statKey.equalsIgnoreCase("storage_tier.ssd.usage_bytes"))
									{
									if((ahvdata_storage.get(statKey))!=null){
										prohost_storage_tier_ssd_usage_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
										if(prohost_storage_tier_ssd_usage_GBytes>=0) //convert to GB since given value is byte
											prohost_storage_tier_ssd_usage_GBytes=prohost_storage_tier_ssd_usage_GBytes/1073741824.0;
										if(prohost_storage_tier_ssd_usage_GBytes<0) prohost_storage_tier_ssd_usage_GBytes=-5;
									}
								}
								else if(statKey.equalsIgnoreCase("storage_tier.ssd.capacity_bytes"))
									{
									if((ahvdata_storage.get(statKey))!=null){
										prohost_storage_tier_ssd_capacity_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
										if(prohost_storage_tier_ssd_capacity_GBytes>=0) //convert to GB since given value is byte
											prohost_storage_tier_ssd_capacity_GBytes=prohost_storage_tier_ssd_capacity_GBytes/1073741824.0;
										if(prohost_storage_tier_ssd_capacity_GBytes<0) prohost_storage_tier_ssd_capacity_GBytes=-5;
									}
								}
								else if(statKey.equalsIgnoreCase("storage_tier.ssd.free_bytes"))
									{
									if((ahvdata_storage.get(statKey))!=null){
										prohost_storage_tier_ssd_free_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
										if(prohost_storage_tier_ssd_free_GBytes>=0) //convert to GB since given value is byte
											prohost_storage_tier_ssd_free_GBytes=prohost_storage_tier_ssd_free_GBytes/1073741824.0;
										if(prohost_storage_tier_ssd_free_GBytes<0) prohost_storage_tier_ssd_free_GBytes=-5;
									}
								}
								
								//sata
								else if(statKey.equalsIgnoreCase("storage_tier.das-sata.usage_bytes"))
								{
								if((ahvdata_storage.get(statKey))!=null){
									prohost_storage_tier_sata_usage_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
									if(prohost_storage_tier_sata_usage_GBytes>=0) //convert to GB since given value is byte
										prohost_storage_tier_sata_usage_GBytes=prohost_storage_tier_sata_usage_GBytes/1073741824.0;
									if(prohost_storage_tier_sata_usage_GBytes<0) prohost_storage_tier_sata_usage_GBytes=-5;
								}
								}
								else if(statKey.equalsIgnoreCase("storage_tier.das-sata.capacity_bytes"))
									{
									if((ahvdata_storage.get(statKey))!=null){
										prohost_storage_tier_sata_capacity_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
										if(prohost_storage_tier_sata_capacity_GBytes>=0) //convert to GB since given value is byte
											prohost_storage_tier_sata_capacity_GBytes=prohost_storage_tier_sata_capacity_GBytes/1073741824.0;
										if(prohost_storage_tier_sata_capacity_GBytes<0) prohost_storage_tier_sata_capacity_GBytes=-5;
									}
								}
								else if(statKey.equalsIgnoreCase("storage_tier.das-sata.free_bytes"))
									{
									if((ahvdata_storage.get(statKey))!=null){
										prohost_storage_tier_sata_free_GBytes=Double.parseDouble((String)ahvdata_storage.get(statKey)); //get data in number
										if(prohost_storage_tier_sata_free_GBytes>=0) //convert to GB since given value is byte
											prohost_storage_tier_sata_free_GBytes=prohost_storage_tier_sata_free_GBytes/1073741824.0;
										if(prohost_storage_tier_sata_free_GBytes<0) prohost_storage_tier_sata_free_GBytes=-5;
									}
								}else{
									//neither in list thus igonre 
								}
								
							} //while ends														
							//Calculate storage host
							//%
							if(prohost_storage_free_GBytes >= 0 && prohost_storage_capacity_GBytes >0 ) //it could be zero (0)
								prohost_storage_free_Pct= prohost_storage_free_GBytes /prohost_storage_capacity_GBytes * 100;
							if(prohost_storage_usage_GBytes >= 0 && prohost_storage_capacity_GBytes >0 )
								prohost_storage_usage_Pct= prohost_storage_usage_GBytes /prohost_storage_capacity_GBytes * 100;
							
							if(prohost_storage_tier_ssd_free_GBytes >= 0 && prohost_storage_tier_ssd_capacity_GBytes >0 )
								prohost_storage_tier_ssd_free_Pct= prohost_storage_tier_ssd_free_GBytes /prohost_storage_tier_ssd_capacity_GBytes * 100;
							if(prohost_storage_tier_ssd_usage_GBytes >= 0 && prohost_storage_tier_ssd_capacity_GBytes >0 )
								prohost_storage_tier_ssd_usage_Pct= prohost_storage_tier_ssd_usage_GBytes /prohost_storage_tier_ssd_capacity_GBytes * 100;
							
							if(prohost_storage_tier_sata_free_GBytes >= 0 && prohost_storage_tier_sata_capacity_GBytes >0 )
								prohost_storage_tier_sata_free_Pct= prohost_storage_tier_sata_free_GBytes /prohost_storage_tier_sata_capacity_GBytes * 100;
							if(prohost_storage_tier_sata_usage_GBytes >= 0 && prohost_storage_tier_sata_capacity_GBytes >0 )
								prohost_storage_tier_sata_usage_Pct= prohost_storage_tier_sata_usage_GBytes /prohost_storage_tier_sata_capacity_GBytes * 100;
							
						} // if(ahvdata_storage!=null) Ends for host
					}// value Ends for host
			} //for host storage
					
		    //For stats type
			 {
				//for host				
				Hashtable ahvStats=ahvSrvObj.getStats();
				if(ahvStats!=null){

					Enumeration myKeys=ahvStats.keys();
					while(myKeys.hasMoreElements())
					{
						statKey=(String)myKeys.nextElement();
						if(statKey==null)
							return; //something is wrong so return
							if(statKey.equalsIgnoreCase("avg_read_io_latency_usecs"))
							{
								if((ahvStats.get(statKey))!=null){
									prohost_avg_read_io_latency_msecs=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
									// Dividing by 1,000,000 turns microseconds into seconds,
									// despite the msecs names. For example, 2500 usecs becomes
									// 0.0025.
									if(prohost_avg_read_io_latency_msecs>=0) //convert to seconds since given value is micro second
										prohost_avg_read_io_latency_msecs=prohost_avg_read_io_latency_msecs/1000000.0;
									if(prohost_avg_read_io_latency_msecs<0) prohost_avg_read_io_latency_msecs=-5;
								}
							}
							else if(statKey.equalsIgnoreCase("avg_io_latency_usecs"))
							{
								if((ahvStats.get(statKey))!=null){
									prohost_avg_io_latency_msecs=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
									if(prohost_avg_io_latency_msecs>=0) //convert to seconds since given value is micro second
										prohost_avg_io_latency_msecs=prohost_avg_io_latency_msecs/1000000.0;
									if(prohost_avg_io_latency_msecs<0) prohost_avg_io_latency_msecs=-5;
								}
							}
							else if(statKey.equalsIgnoreCase("avg_write_io_latency_usecs"))
							{
								if((ahvStats.get(statKey))!=null){
									prohost_avg_write_io_latency_msecs=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
									if(prohost_avg_write_io_latency_msecs>=0) //convert to seconds since given value is micro second
										prohost_avg_write_io_latency_msecs=prohost_avg_write_io_latency_msecs/1000000.0;
									if(prohost_avg_write_io_latency_msecs<0) prohost_avg_write_io_latency_msecs=-5;
								}
							}							
							
							else if(statKey.equalsIgnoreCase("write_io_bandwidth_kBps"))
								{
									if((ahvStats.get(statKey))!=null){
										// Bandwidth is stored as delivered in kBps with no
										// conversion, even though the variable says GBps.
										prohost_write_io_bandwidth_GBps=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
										if(prohost_write_io_bandwidth_GBps<0) prohost_write_io_bandwidth_GBps=-5;
									}
							}
							else if(statKey.equalsIgnoreCase("read_io_bandwidth_kBps"))
									{
										if((ahvStats.get(statKey))!=null){
											prohost_read_io_bandwidth_GBps=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
											if(prohost_read_io_bandwidth_GBps<0) prohost_read_io_bandwidth_GBps=-5;
										}
									}
							else if(statKey.equalsIgnoreCase("io_bandwidth_kBps"))
									{
										if((ahvStats.get(statKey))!=null){
											prohost_io_bandwidth_GBps=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
											if(prohost_io_bandwidth_GBps<0) prohost_io_bandwidth_GBps=-5;
										}
									}
							
							else if(statKey.equalsIgnoreCase("num_write_iops"))
									{
										if((ahvStats.get(statKey))!=null){
											prohost_num_write_iops=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
											if(prohost_num_write_iops<0) prohost_num_write_iops=-5;
										}
							}
							else if(statKey.equalsIgnoreCase("num_read_iops"))
									{
										if((ahvStats.get(statKey))!=null){
											prohost_num_read_iops=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
											if(prohost_num_read_iops<0) prohost_num_read_iops=-5;
										}
							}
							else if(statKey.equalsIgnoreCase("num_iops"))
									{
										if((ahvStats.get(statKey))!=null){
											prohost_num_iops=Double.parseDouble((String)ahvStats.get(statKey)); //get data in number
											if(prohost_num_iops<0) prohost_num_iops=-5;
										}
								
							}else{
								//neither in list thus igonre 
							}
							
					}//while ends					
				}// value Ends																
			} //for host storage stats	
			}
			
		    //prepare collected data to return
			//Use array to send data
			ArrayList ahvOneAllhostStorageData=new ArrayList();
			
			ahvOneAllhostStorageData.add((new Double(prohost_storage_capacity_GBytes)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_logical_usage_GBytes)));

			ahvOneAllhostStorageData.add((new Double(prohost_storage_free_GBytes)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_usage_GBytes)));

			ahvOneAllhostStorageData.add((new Double(prohost_storage_free_Pct)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_usage_Pct)));
			
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_ssd_capacity_GBytes)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_ssd_usage_GBytes)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_ssd_free_GBytes)));

			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_ssd_usage_Pct)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_ssd_free_Pct)));

			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_sata_capacity_GBytes)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_sata_usage_GBytes)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_sata_free_GBytes)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_sata_usage_Pct)));
			ahvOneAllhostStorageData.add((new Double(prohost_storage_tier_sata_free_Pct)));
			
			ahvOneAllhostStorageData.add((new Double(prohost_num_iops)));
			ahvOneAllhostStorageData.add((new Double(prohost_num_read_iops)));
			ahvOneAllhostStorageData.add((new Double(prohost_num_write_iops)));
			
			ahvOneAllhostStorageData.add((new Double(prohost_avg_io_latency_msecs)));
			ahvOneAllhostStorageData.add((new Double(prohost_avg_read_io_latency_msecs)));
			ahvOneAllhostStorageData.add((new Double(prohost_avg_write_io_latency_msecs)));
			
			ahvOneAllhostStorageData.add((new Double(prohost_io_bandwidth_GBps)));
			ahvOneAllhostStorageData.add((new Double(prohost_read_io_bandwidth_GBps)));
			ahvOneAllhostStorageData.add((new Double(prohost_write_io_bandwidth_GBps)));
			
			//stats data
			addNewMeasure(ahvOneAllhostStorageData);
			
		} catch (Exception e2) {
			// The failure is only logged. No row is added for this run.
			e2.printStackTrace();
			System.out.println(reportingName +" Exception while collecting metrics ... "+e2);	
			return;
		}
	}
	
	 public static void main(String[] argv)
	 {
	 	// Runs a single collection with empty input.
	 	System.out.println("Hello World!");
	 	Hashtable input = new Hashtable();
	 	NutAHVStorageTest h = new NutAHVStorageTest(argv);
	 	h.computeMeasures(input);
	 }	

}
