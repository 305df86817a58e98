/*
 * Polls each cluster's JSON record, turns it into a fixed-order list of numbers and strings, and
 * publishes twelve measures per cluster plus two detail-string tables. getClustersData builds the
 * per-cluster list, and debugComputeMeasures reads it by position: 0-5 are status and capacity
 * values, 6-9 are cumulative read/write counters, 10-12 are strings and 13-16 are SSD figures.
 * prevHash carries the previous cycle's lists so that the counters at 6-9 can become rates. The
 * first cycle after start, after an empty fetch or after any failure publishes only the first six
 * values, with -5 in the rest. The two detail tables are public fields, so a detail class can read
 * them by cluster name after a cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** Collects the XtremIO cluster measures through the
 * JSON data read from the cluster URLs.
 * */
public class XIOClusterTest extends XtremIOBase{
	/** To store the earlier hashtable to compute the 
	 * Rates and ratio etc */
	private Hashtable prevHash = new Hashtable();
	/** Keep a reference to DD */
	public Hashtable clusterHealthDDHT = new Hashtable();
	/** Keep a reference to DD */
	public Hashtable clusterFreeSSDSpaceDDHT = new Hashtable();	
	/** DD field separator */
	private static String fieldSep = new String("");
	/** Semaphore or synchronizer */
	private static String sync0 = new String("x");
	/** Need to change this if you modify measure . update this*/
	private static final int XTREM_IO_CLUSTER_MEASURE_COUNT = 12;

	/** Constructor . first thing ,it will init the parent class 
	 * with parent constructor with command line and then cluster specific
	 * init stuff will get called .
	 * */
	public XIOClusterTest(String []cl){
		super(cl);
		try{
			/** you need to set measure count here */
			setMeasureCount(XTREM_IO_CLUSTER_MEASURE_COUNT);
			
			// Checks once without the lock and again inside it. Only the first constructor to take
			// the lock loads the separator, and later instances skip the lock entirely.
			if (fieldSep.length() == 0){
				synchronized(sync0){
					if (fieldSep.length() == 0){
						fieldSep = new EgTesterInfo("agent").getDDSeparator1();
					}
				}
			}		
		}catch(Exception e){ 
			// A failure is only logged and the object is still built. fieldSep may then stay
			// empty, and the detail fields are joined with nothing between them.
			printOut("Error in constructor "+e.toString());
			putErrorMessageToLogfile("Error in constructor "+e.toString());
		}			
	}

	/**
	 * Replaces the detail tables instead of clearing them, so a reader that already holds the old
	 * table keeps its entries.
	 */
	@Override
	public void freeTest(){
		/** Free the DD data structure */
		clusterHealthDDHT = new Hashtable();
		clusterFreeSSDSpaceDDHT = new Hashtable();		
	}
	

	/** The real logic , if dry-run is true then data 
	 * does not get published to the framework 
	 * this is to be used for testing only .
	 * */
	public void debugComputeMeasures(Hashtable measureHashtable , boolean dry_run){
		// Any exception thrown during the cycle reaches the final catch. That catch empties
		// prevHash, so the next cycle starts again without a baseline.
		try{
			long stime = System.currentTimeMillis();
			// Maps each cluster name to the href returned by getClusters.
			Hashtable clusterDataHashtable = getClusters();
			/** default return value */
			measureHashtable = new Hashtable();
			Hashtable clustersHashtable = new Hashtable();
			
			double href                = 0 ;
			double catMsConv           = 0 ;
			double digitMsConv         = 0 ;
			double avgCatMsConv        = -5 ;
			
			double digitHrefOK         = 0 ;
			double digitMsOK           = 0 ;
			double digitHrefNOK        = 0 ;
			double avgDigitMsNOK       = -5 ;
			
			double promotePlcOK        = 0 ;
			double promoteMsOK         = 0 ;
			double promotePlcNOK       = 0 ;
			double avgPromoteMsNOK     = -5 ;

		
			double promoteOK           = 0 ;
			double promotePolAddrOK    = 0 ;
			double promoteNOK          = 0 ;
			double avgPolictyAddrNOK   = -5 ;

			String unit                = "" ;
			printOut(("clusterDataHashtable" + clusterDataHashtable), false);

			Enumeration e1 = clusterDataHashtable.keys();
			
			ArrayList uniquePortList = new ArrayList();
			// Builds clustersHashtable with one list per cluster whose fetch produced a non-empty
			// list. Clusters that return no data are left out of this cycle entirely.
			while (e1 != null && e1.hasMoreElements()){
				String key            = (String) e1.nextElement();
				String href1   =  (String)clusterDataHashtable.get(key);
				
				// hardcode to pick only XMS specified
				if (xioAPIVersion > 1.0  && (!key.equalsIgnoreCase(monitoredCluster))){
					continue;
				}
				
				/* query the cluster by name instead of the last path element */
				if(href1.lastIndexOf("/") > -1){

					// Example: an href ending in clusters/3 for a cluster named c1 becomes
					// clusters?name=c1, with the name URL-encoded.
					String subStr = href1.substring(0,href1.lastIndexOf("/"));
					subStr        = subStr + "?name="+urlEncode(key);
					href1         = subStr;
				}
				
				printOut("Cluster Name  :"+key+" href  :"+href1);
				ArrayList clustersData = getClustersData(href1);
								
				if (clustersData!= null && (!clustersData.isEmpty()) && clustersData.size() > 0){
					clustersHashtable.put(key, clustersData);
				}
			}
			
			printOut("clusterDataHashtable"+clustersHashtable ,true);
			
			// Three cases follow. Data with a baseline gives rates; data without a baseline gives
			// raw values; no data at all clears the baseline.
			if (clustersHashtable!= null && (!clustersHashtable.isEmpty()) && clustersHashtable.size() > 0){
				/** We will now compute measures */
				if (prevHash != null && (!prevHash.isEmpty()) && prevHash.size() != 0){
					
					/// Now populate the measure details
					ArrayList nextListVal_prev_list = new ArrayList();		
					Enumeration authEnumerator  = clustersHashtable.keys();
					while (authEnumerator!= null && authEnumerator.hasMoreElements()){
						ArrayList     measures       = new ArrayList();
						String key                   = (String)authEnumerator.nextElement();
				
						
						ArrayList prevLst       = (ArrayList)prevHash.get(key);
						ArrayList nextLst       = (ArrayList)clustersHashtable.get(key);
						// A cluster missing from the baseline gets all -5 values below and no new
						// detail entries this cycle.
						if (prevLst != null && !prevLst.isEmpty()&& prevLst.size()!= 0){
					
							// Copies indices 0-5 (uptime, three state codes, used percent and free
							// percent) unchanged. A missing index or a non-Double element becomes
							// -5.
							for (int ii=0; ii < 6 ; ii++){
								try{	
									Double val = (Double)nextLst.get(ii);
									measures.add(val);
								}catch(Exception n){
									measures.add(new Double(-5));
								}
							}							
							
							// Each counter pair gives a delta only when both readings are
							// positive, and -5 otherwise. Example: 1000 reads before and 1600 now
							// gives a delta of 600.
							double prevReadOps = -5,nextReadOps=-5,rdOpDiff=-5;
							try{	
						           prevReadOps = ((Double)prevLst.get(6)).doubleValue();
							}catch(Exception ee){
								prevReadOps = -5;
							}
							try{	
								nextReadOps = ((Double)nextLst.get(6)).doubleValue();
							}catch(Exception ee){
								nextReadOps = -5;
							}						
							if ((prevReadOps > 0 ) &&  (nextReadOps > 0)){
								rdOpDiff = (nextReadOps - prevReadOps );
							}else{
								rdOpDiff = -5;
							}
							
							// Applies the same pattern to index 7 (writes), then index 8 and index
							// 9 (the read and write sizes).
							double prevWrOps=-5,nextWrOps=-5, wrOpDiff=-5;
							try{
								prevWrOps = ((Double)prevLst.get(7)).doubleValue();
							}catch(Exception ee){
								prevWrOps = -5;
							}
							try{
								nextWrOps = ((Double)nextLst.get(7)).doubleValue();
							}catch(Exception ee){
								nextWrOps = -5;
							}						
							if ((prevWrOps > 0 ) &&  (nextWrOps > 0)){
								wrOpDiff = (nextWrOps - prevWrOps );
							}else{
								wrOpDiff = -5;
							}						
							
							

							double prevReadBytes=-5,nextReadBytes=-5,readBytesDiff=-5;
							try{							
								prevReadBytes = ((Double)prevLst.get(8)).doubleValue();
							}catch(Exception ee){
								prevReadBytes = -5;
							}
							try{	
								nextReadBytes = ((Double)nextLst.get(8)).doubleValue();
							}catch(Exception ee){
								nextReadBytes = -5;
							}
							
							if ((prevReadBytes > 0 ) &&  (nextReadBytes > 0)){
								readBytesDiff = (nextReadBytes - prevReadBytes );
							}else{
								readBytesDiff = -5;
							}

							double prevWriteBytes=-5,nextWriteBytes=-5,writeBytesDiff=-5;
							try{							
								prevWriteBytes = ((Double)prevLst.get(9)).doubleValue();
							}catch(Exception ee){
								prevWriteBytes = -5;
							}
							try{	
								nextWriteBytes = ((Double)nextLst.get(9)).doubleValue();
							}catch(Exception ee){
								nextWriteBytes = -5;
							}													
							if ((prevWriteBytes > 0 ) &&  (nextWriteBytes > 0)){
								writeBytesDiff = (nextWriteBytes - prevWriteBytes );
							}else{
								writeBytesDiff = -5;
							}
							
							double rateReadOps  = -5;
							double rateWriteOps = -5;

							double rateReadMBps = -5;
							double rateWriteMBps = -5;

							// A rate needs a positive timeSinceLastTest and a positive delta. A
							// zero or negative delta, as when a counter goes down, leaves -5.
							// Example: 600 reads over an interval of 60 gives 10.0.
							if (timeSinceLastTest > 0){

								if (rdOpDiff > 0){
									 rateReadOps  = rdOpDiff/timeSinceLastTest ;
								}
								
								if (wrOpDiff > 0){
									rateWriteOps = wrOpDiff/timeSinceLastTest ;
								}	

								if (readBytesDiff > 0){
									// Divides the size delta by 1024, then by the interval, and
									// rounds to two places. Example: 61440 over 60 gives 1.0.
									rateReadMBps  = roundDouble((((readBytesDiff/1024)/timeSinceLastTest)),2) ;
								}
								
								if (writeBytesDiff > 0){
									rateWriteMBps  = roundDouble((((writeBytesDiff/1024)/timeSinceLastTest)),2) ;
								}
							}
							
							
							double  readPerOp       = -5;
							double  writePerOp      = -5;
							
				
							// Size per operation covers the same pair of readings, rounded to four
							// places. Example: 61440/1024 over 600 reads gives 0.1.
							if (rdOpDiff > 0){
								if (readBytesDiff > 0){
									readPerOp  = roundDouble((readBytesDiff/1024)/rdOpDiff ,4) ;
								}
							}
							
							if (wrOpDiff > 0){
								if (writeBytesDiff > 0){					
									writePerOp = roundDouble((writeBytesDiff/1024)/wrOpDiff ,4) ;
								}
							}						

						
							// Appended after the six copied values, so the list reaches
							// XTREM_IO_CLUSTER_MEASURE_COUNT entries in this fixed order.
							measures.add(new Double(rateReadOps));
							measures.add(new Double(rateWriteOps));
							measures.add(new Double(rateReadMBps));
							measures.add(new Double(rateWriteMBps));
							measures.add(new Double(readPerOp));
							measures.add(new Double(writePerOp));
							measureHashtable.put(key, measures);						
							
							// Indices 10-12 hold the three strings that getClustersData appends
							// after the counters, and a missing index becomes "-". A null string
							// from the JSON stays null and is joined as the text null.
							String sys_health_state          = ""; 
							String sys_health_details        = "-";
							try{	
								sys_health_state = (String)nextLst.get(10);
							}catch(Exception ee){
								sys_health_state = "-";
							}
							
							String sys_recoveryState = "-";
							try{	
								sys_recoveryState = (String)nextLst.get(11);
							}catch(Exception ee){
								sys_recoveryState = "-";
							}
							
							String sys_xmsStateVal = "-";
							try{	
								sys_xmsStateVal = (String)nextLst.get(12);
							}catch(Exception ee){
								sys_xmsStateVal = "-";
							}							
							
							// Stored as a one-element list, so the detail class adds it as a
							// single line.
							String clusterHealthStr          = sys_health_state+fieldSep+sys_recoveryState+fieldSep+sys_xmsStateVal;
							ArrayList arr = new ArrayList();
							arr.add(clusterHealthStr);
							clusterHealthDDHT.put(key, arr);
							
							// Indices 13-16 hold the SSD count and three space figures already
							// scaled in getClustersData. Each is turned into text, or "-" if
							// absent.
							String numOfSsdStr    = "-";
							try{	
								Double dval = (Double)nextLst.get(13);
								numOfSsdStr = ""+dval;
							}
							catch(Exception ee){
								numOfSsdStr = "-";
							}
							
							String usefulSsdPerSsdStr    = "-";
							try{
								Double dval = (Double)nextLst.get(14);
								usefulSsdPerSsdStr = ""+dval;
							}catch(Exception ee){
								usefulSsdPerSsdStr = "-";
							}						

								String udSsdSpaceInUseStr    = "-";
								try{	
									Double dval = (Double)nextLst.get(15);
									udSsdSpaceInUseStr = ""+dval;
								}
								catch(Exception ee){
									udSsdSpaceInUseStr = "-";
								}
	
								String udSsdSpaceStr    = "-";
								try{	
									Double dval = (Double)nextLst.get(16);
									udSsdSpaceStr = ""+dval;
								}
								catch(Exception ee){
									udSsdSpaceStr = "-";
								}							
							
							String clusterFreeSsdSpaceStr = numOfSsdStr+fieldSep+usefulSsdPerSsdStr+fieldSep+udSsdSpaceInUseStr+fieldSep+udSsdSpaceStr;
								  
							ArrayList arr1 = new ArrayList();
							arr1.add(clusterFreeSsdSpaceStr);
							clusterFreeSSDSpaceDDHT.put(key, arr1);
						}else{
							putErrorMessageToLogfile("  key :["+key+"] missing this measure cycle so assinging default values ");
							// Fills all twelve slots with -5 so the published list keeps its
							// expected length.
							for (int ii=0; ii < XTREM_IO_CLUSTER_MEASURE_COUNT ; ii++){
								measures.add(new Double(-5));
							}
							measureHashtable.put(key, measures);
						}
					}
					// The current lists become the baseline for the next cycle, including clusters
					// that just received defaults.
					prevHash = clustersHashtable;
				}else{
					/** This case is when prevHashtable is not there
					 * so we need to push stdData as measure as is data itself
					 * be become the first measure if we compute based on 
					 * previous measure . 
					 * */

					prevHash = clustersHashtable;
				
					Enumeration authEnumerator  = prevHash.keys();
					ArrayList val = null;
					ArrayList arr 	= new ArrayList();
					
					while (authEnumerator != null &authEnumerator.hasMoreElements()){
						ArrayList     measures       = new ArrayList();				
						String key                   = (String)authEnumerator.nextElement();
						val 							 = (ArrayList)prevHash.get(key);				
						
						/** since we donot have delta time , we will populate 
						 * data as is  
						 * */
						 int count = 6;
						 // With no interval yet, indices 0-5 go out as read and slots 6-11 are
						 // filled with -5.
						 for (int ii =0; ii < count ;ii++){
							try{	
								measures.add((Double)val.get(ii));
							}catch(Exception ee){
								measures.add(new Double(-5));
							}
						}
						 for (int kk =count; kk < XTREM_IO_CLUSTER_MEASURE_COUNT ;kk++){
							 measures.add(new Double(-5));							
						 }
						measureHashtable.put(key, measures);
						
						
						// Fills the detail tables from the same indices as in the delta branch.
						String sys_health_state          = ""; 
						String sys_health_details        = "-";
						
						try{						
							sys_health_state = (String)val.get(10);
						}catch(Exception ee){
							sys_health_state = "-";
						}
						
						String sys_recoveryState = "-";
						try{	
							sys_recoveryState = (String)val.get(11);
						}catch(Exception ee){
							sys_recoveryState = "-";
						}
						String sys_xmsStateVal = "-";
						try{	
							sys_xmsStateVal = (String)val.get(12);
						}catch(Exception ee){
							sys_xmsStateVal = "-";
						}						
						
						
						String clusterHealthStr          = sys_health_state+fieldSep+sys_recoveryState+fieldSep+sys_xmsStateVal;
						ArrayList arr1 = new ArrayList();
						arr1.add(clusterHealthStr);
						
						clusterHealthDDHT.put(key, arr1);
						
						String numOfSsdStr    = "-";
						try{	
							Double dval = (Double)val.get(13);
							numOfSsdStr = ""+dval;
						}
						catch(Exception ee){
							numOfSsdStr = "-";
						}
						
						String usefulSsdPerSsdStr    = "-";
						try{
							Double dval = (Double)val.get(14);
							usefulSsdPerSsdStr = ""+dval;
						}catch(Exception ee){
							usefulSsdPerSsdStr = "-";
						}						

							String udSsdSpaceInUseStr    = "-";
							try{	
								Double dval = (Double)val.get(15);
								udSsdSpaceInUseStr = ""+dval;
							}
							catch(Exception ee){
								udSsdSpaceInUseStr = "-";
							}

							String udSsdSpaceStr    = "-";
							try{	
								Double dval = (Double)val.get(16);
								udSsdSpaceStr = ""+dval;
							}
							catch(Exception ee){
								udSsdSpaceStr = "-";
							}								
							
						String clusterFreeSsdSpaceStr = numOfSsdStr+fieldSep+usefulSsdPerSsdStr+fieldSep+udSsdSpaceInUseStr+fieldSep+udSsdSpaceStr;
						  	
						ArrayList arr2 = new ArrayList();
						arr2.add(clusterFreeSsdSpaceStr);
						
						clusterFreeSSDSpaceDDHT.put(key, arr2);								
					}

					printOut("prevHashtable is null ");
					putWarningMessageToLogfile("prevHashtable is null ");
				}
			}else{
				// With no cluster data the baseline is dropped, so the next cycle that has data
				// publishes raw values again.
				prevHash = new Hashtable();
				printOut("Could not collect the data  ");
				putWarningMessageToLogfile("Could not collect the data  ");
			}
			
			// Checks the table created at the start of this call. It is empty when no cluster
			// produced data.
			if (measureHashtable == null || (measureHashtable.isEmpty()) || (measureHashtable.size() == 0)){
				putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
			}
			
			e1 = measureHashtable.keys();
			while (e1 != null && e1.hasMoreElements()){
				 String key   = (String) e1.nextElement();
				 ArrayList  v = (ArrayList)measureHashtable.get(key);		 
				 if (debug){
					 printOut("Key   :"+key);
					 printOut("Value :"+v);				
				 }

				 /** In a dry run the measures are not sent to the framework */
				 if (!dry_run){
					 addNewMeasure(key,v);
				 }				 
			}
					
			/** print our DD data vector */
			if (debug){
				printOut("clusterHealthDDHT DD data ");
				e1 = clusterHealthDDHT.keys();
				while (e1 != null && e1.hasMoreElements()){
					 String key   = (String) e1.nextElement();
					 ArrayList  v = (ArrayList)clusterHealthDDHT.get(key);		 
					 printOut("Key   :"+key);
					 printOut("Value :"+v);				
				}
			}
				 
			/** print our DD data vector */
			if (debug){
				printOut("clusterFreeSSDSpaceDDHT DD data ");
				e1 = clusterFreeSSDSpaceDDHT.keys();
				while (e1 != null && e1.hasMoreElements()){
					 String key   = (String) e1.nextElement();
					 ArrayList  v = (ArrayList)clusterFreeSSDSpaceDDHT.get(key);		 
					 printOut("Key   :"+key);
					 printOut("Value :"+v);				
				}
			}
			// Measures time from before the cluster fetch to after publishing and printing.
			long etime = System.currentTimeMillis();
			printOut("Total time(millis) took to this computeMeasure call :"+(etime - stime));	
		}catch(Exception e){
			prevHash = new Hashtable();
			printOut("Error in debugComputeMeasure "+e.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure "+e.toString());
		}
		return;
	}	

	/** The real logic , measures are published to the framework .
	 *  */
	@Override
	public void computeMeasures(Hashtable measureHashtable){
		// Passes false for dry_run so that each cluster's list reaches addNewMeasure.
		boolean val = false;
		debugComputeMeasures(measureHashtable,val);		
	}
	

	/**
	 * Runs four dry-run cycles two seconds apart: the condition ++loop < 5 stops once loop reaches
	 * 5. The second and later cycles take the delta branch if the first cycle got data.
	 */
	public static void main(String []args){
		XIOClusterTest cg = new XIOClusterTest(args);
		int loop=0;
		int max =5 ;
		while (++loop < max){
			Hashtable h = new Hashtable();
			cg.debugComputeMeasures(h,true);
			try{					
				Thread.sleep(2000);
			}catch(InterruptedException ee){
				ee.printStackTrace();
			}
		}		
	}
	
	
	/** Helper function to read the JSON data of a cluster from its URL.
	 * It will return ArrayList having the cluster values.<br>
	 * We will publish later to the framework 
	 * 
	 * */
	private ArrayList getClustersData(String href){
		// Fills the list in the fixed order that debugComputeMeasures reads by index. Any
		// exception stops the filling, and the list is returned with whatever was added so far,
		// possibly nothing.
		ArrayList arr = new ArrayList();
		try{
			String jsonData = getJSONDataFromURL(href);

			JSONObject element0JSON = null;
			// A null or empty response returns an empty list, which the caller skips.
			if (jsonData != null && jsonData.length() > 0){
				JSONParser parser = new JSONParser();					
				try{
					element0JSON = (JSONObject) parser.parse(jsonData);
				}catch(ParseException pe){
					pe.printStackTrace();
				}		
				// If parsing failed, element0JSON is still null here, this line throws, and the
				// outer catch returns an empty list.
				JSONObject content = (JSONObject)element0JSON.get("content");

				double uptimepct         = -5;
				// Holds whole seconds since the epoch. If the start timestamp is also in seconds,
				// the difference over 3600 gives hours, so 7200 becomes 2.0.
				double cur_time_in_ms    = System.currentTimeMillis()/1000;	
				double sys_start_timestamp = -5;
				
				sys_start_timestamp = getValueFromJSONObject(content,"sys-start-timestamp",true);
				
				// A missing or non-positive start timestamp leaves index 0 at -5.
				if (sys_start_timestamp > 0)
					uptimepct = roundDouble((cur_time_in_ms-sys_start_timestamp)/3600 ,2);
				
				printOut("Up Time in hours  :"+uptimepct);
				arr.add(new Double(uptimepct));


				
				// Each state string is mapped by its helper to 0, 1 or -5 and stored at indices 1
				// to 3.
				String sys_health_state = (String)content.get("sys-health-state");
				double sys_health_state_val = -5;
				sys_health_state_val = clusterHealthStatus(sys_health_state);
				printOut("Health state  :"+sys_health_state);
				arr.add(new Double(sys_health_state_val));
				
				
				String sys_mgr_conn_state = (String)content.get("sys-mgr-conn-state");
				double sys_mgr_conn_state_val = -5;
				sys_mgr_conn_state_val = clusterManagerConnectionStatus(sys_mgr_conn_state);
				printOut("Cluster Manager Connection  State :"+sys_mgr_conn_state);
				arr.add(new Double(sys_mgr_conn_state_val));
			
				
				String consistency_state = (String)content.get("consistency-state");
				double consistency_state_val = -5;
				consistency_state_val = consistencyState(consistency_state);
				printOut("Consistency State :"+consistency_state);
				arr.add(new Double(consistency_state_val));

				
				String sizeAndCapacityStr = (String)content.get("size-and-capacity");
				double totalCapacityKB = stringToBytes(sizeAndCapacityStr);
				printOut("TotalCapacity in KB  :"+totalCapacityKB);	
				double spaceInUseKB = 0;
				spaceInUseKB = getValueFromJSONObject(content,"space-in-use");
				printOut("spaceInUse in KB  :"+spaceInUseKB);
				
				double usedPCT = -5;
				double freePCT = -5;
				// Both percentages need a positive capacity; otherwise both stay -5. Example: 1000
				// KB in total with 250 in use gives 75.0 free and 25.0 used.
				if (totalCapacityKB > 0){
					freePCT = roundDouble(((totalCapacityKB - spaceInUseKB)/totalCapacityKB )*100 ,2);
					usedPCT = roundDouble((spaceInUseKB/totalCapacityKB) * 100 ,2);
				}
				
				printOut("used PCT :"+usedPCT);
				printOut("Free PCT :"+freePCT);
				arr.add(new Double(usedPCT));
				arr.add(new Double(freePCT));
				
				/** Need to get previous one read val*/				
				double accNumOfRead   = 0;				
				// Indices 6-9 hold cumulative counters exactly as read. The caller turns them into
				// rates using the previous cycle's list.
				accNumOfRead = getValueFromJSONObject(content,"acc-num-of-rd");				
				printOut("Current reads :"+accNumOfRead);								
				arr.add(new Double(accNumOfRead));				
				

				/** Need to get previous value */				
				double accNumOfWrite   = 0;				
				accNumOfWrite          = getValueFromJSONObject(content,"acc-num-of-wr");				
				printOut("Current writes :"+accNumOfWrite);
				arr.add(new Double(accNumOfWrite));				


				/** Need to get previous value */				
				double accSizeReadInKB   = 0;				
				accSizeReadInKB		  = getValueFromJSONObject(content,"acc-size-of-rd");				
				printOut("Current read size :"+accSizeReadInKB);	
				//throughput
				arr.add(new Double(accSizeReadInKB));				


				/** Need to get previous value */				
				double accSizeWriteInKB   = 0;				
				accSizeWriteInKB		  = getValueFromJSONObject(content,"acc-size-of-wr");				
				printOut("Current write size :"+accSizeWriteInKB);
				//throughput
				arr.add(new Double(accSizeWriteInKB));				


				String stopped_reason = (String) content.get("stopped-reason");
				String sys_stop_type  = (String) content.get("sys-stop-type");				
				String sys_mgr_conn_error_reason  = (String) content.get("sys-mgr-conn-error-reason");

				// Indices 10-12; the caller joins these three into the health detail line.
				arr.add(stopped_reason);				
				arr.add(sys_stop_type);				
				arr.add(sys_mgr_conn_error_reason);				
				
				
				double numOfSSD      = getValueFromJSONObject(content, "num-of-ssds",true);
				double usefulSpaceInMb = 0;
				// Each space value is divided by 1048576 (1024 × 1024) and rounded to two places
				// before going to indices 14-16. The SSD count goes to index 13 unscaled.
				usefulSpaceInMb = roundDouble(getValueFromJSONObject(content, "useful-ssd-space-per-ssd")/1048576 , 2);
				double udSsdSpaceInUseVal = 0;
				udSsdSpaceInUseVal = roundDouble(getValueFromJSONObject(content, "ud-ssd-space-in-use")/1048576 , 2);
				double udSsdSpaceVal = 0;
				udSsdSpaceVal = roundDouble(getValueFromJSONObject(content, "ud-ssd-space")/1048576 , 2);
				
				arr.add(new Double(numOfSSD));				
				arr.add(new Double(usefulSpaceInMb));				
				arr.add(new Double(udSsdSpaceInUseVal));				
				arr.add(new Double(udSsdSpaceVal));				
			}		
		}catch(Exception e){
			printOut("Error in getClustersData  "+e.toString());
			putErrorMessageToLogfile("Error in getClustersData  "+e.toString());
		}		
		return arr;
	}

	
	
	/** Will return double val . 0 if the health state is healthy,
	 * 1 otherwise and -5 if the state is missing.
	 * */
	private double clusterHealthStatus(String status){
		// Null or blank text gives -5, "healthy" in any case gives 0, and any other text gives 1.
		// The long literals widen to double.
		double retVal = -5;
		try{		
			if (status == null || (status.trim().length() == 0)){
				retVal = -5;
			}else if (status.equalsIgnoreCase("healthy")){
				retVal = 0l;
			}else{
				retVal = 1l;
			}
		}catch(Exception e){
			printOut("Error in clusterHealthStatus "+e.toString());
			putErrorMessageToLogfile("Error in clusterHealthStatus "+e.toString());
		}
		return retVal;
	}
	
	
	/** Will return double val . 0 if the System Manager is connected,
	 * 1 otherwise and -5 if the state is missing.
	 * */
	private double clusterManagerConnectionStatus(String status){
		// Same mapping as clusterHealthStatus, but with "connected" as the 0 case.
		double retVal = -5;
		try{		
			if (status == null ||(status.trim().length() == 0)){
				retVal = -5;
			}else if (status.equalsIgnoreCase("connected")){
				retVal = 0l;
			}else{
				retVal = 1l;
			}
		}catch(Exception e){
			printOut("Error in clusterManagerConnectionStatus "+e.toString());
			putErrorMessageToLogfile("Error in clusterManagerConnectionStatus "+e.toString());
		}
		return retVal;
	}	


	/** Will return double val . 0 if the consistency state is healthy,
	 * 1 otherwise and -5 if the state is missing.
	 * */
	private double consistencyState(String state){
		// Same mapping as clusterHealthStatus, with "healthy" as the 0 case.
		double retVal = -5;
		try{		
			if (state == null || (state.trim().length() == 0)){
				retVal = -5;
			}else if (state.equalsIgnoreCase("healthy")){
				retVal = 0l;
			}else{
				retVal = 1l;
			}
		}catch(Exception e){
			printOut("Error in consistencyState "+e.toString());
			putErrorMessageToLogfile("Error in consistencyState "+e.toString());
		}
		return retVal;
	}
	
	/** Converts a "countXsizeUNIT" string (TB or GB) to KB */
	private double stringToBytes(String inStr){
		// Splits at the first X: the count comes before it, and a size with a two-letter unit
		// comes after. Example: 2X400GB gives 2 × 400 × 1048576 = 838860800. A unit other than TB
		// or GB leaves conv at 0, so the result is 0. Null or malformed input is logged and also
		// gives 0, which makes the caller leave both percentages at -5.
		double retVal = 0;
		try{
			String numOfStr    = inStr.substring(0,inStr.indexOf("X")) ;
			String sizeStr     = inStr.substring(inStr.indexOf("X")+1,inStr.length()) ;
			String size        = sizeStr.substring(0,sizeStr.length()-2).toUpperCase();
			String unit        = sizeStr.substring(sizeStr.length()-2,sizeStr.length());
			double numOfVal    = Double.parseDouble(numOfStr);
			double sizeVal     = Double.parseDouble(size);
			double conv        = 0;
			if (unit.equalsIgnoreCase("TB")){
				conv = 1073741824;
			}else if (unit.equalsIgnoreCase("GB")){
				conv = 1048576;
			}				
			retVal = (numOfVal*sizeVal*conv);
		}catch(Exception e){
			printOut("Error in stringToBytes "+e.toString());
			putErrorMessageToLogfile("Error in stringToBytes "+e.toString());
		}
		return retVal;
	}
}
