/*
 * Collects per-initiator-group performance figures from an XtremIO cluster and reports twelve
 * values per group on each cycle. debugComputeMeasures gets the group name-to-href table and
 * fetches each group's JSON through getInitGroupsData, which yields ten raw numbers. The first six
 * raw numbers are reported as they are. The last four are accumulated counters, which are turned
 * into six rates by diffing against prevHash, the previous cycle's raw data. So a baseline cycle
 * must come first, and any failure or empty cycle resets prevHash so that the next good cycle
 * becomes a new baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOInitGrpsTest extends XtremIOBase {
	/**
	 * Raw ten-value lists from the previous cycle, keyed by group name; empty means the next cycle
	 * only sets a baseline.
	 */
	private Hashtable prevHash=new Hashtable();
	/**
	 * Six values reported as fetched plus six derived rates.
	 */
	private static final int XTREM_IO_INITIATOR_GROUPS_MEASURE_COUNT = 12;
	
	public XIOInitGrpsTest(String args[]){
		super(args);
		try{
			setMeasureCount(XTREM_IO_INITIATOR_GROUPS_MEASURE_COUNT);
		}catch(Exception exp){
			printOut("Error in constructor  "+exp.toString());
			putErrorMessageToLogfile("Error in constructor  "+exp.toString());
		}
	
	} //end of constructor
	
	public void debugComputeMeasures(Hashtable measureParams,boolean debugFlag){
		try{
			long cstime = System.currentTimeMillis();
			Hashtable initGroupsHashtable=getInitiatorGroups();
			Hashtable measureHashtable=new Hashtable();
			Hashtable initGroupsDataHashtable=new Hashtable();
			
			printOut("initGroupsHashtable  :"+initGroupsHashtable,false);
			Enumeration keys=initGroupsHashtable.keys();
			String key="";

			while(keys!=null && keys.hasMoreElements()){
				key=(String)keys.nextElement();
				String href=(String)initGroupsHashtable.get(key);
				// On API versions above 1.0 the last path segment is dropped and the group is
				// queried by name and cluster instead, e.g. "a/b/7" becomes
				// "a/b?name=<group>&cluster-name=<cluster>", both encoded.
				if(href.lastIndexOf("/")>-1 && this.xioAPIVersion > 1.0){
					String tempHref = href;
					tempHref = tempHref.substring(0,tempHref.lastIndexOf("/"));
					printOut("Temp href :"+tempHref);
					href = tempHref+"?name="+urlEncode(key)+"&cluster-name="+urlEncode(monitoredCluster);
				}
				printOut("Initiator group Name  :"+key+" href  :"+href);				
				ArrayList metrics=getInitGroupsData(href);
				// Groups whose fetch returned nothing are left out of this cycle, so on the next
				// cycle they have no baseline and get all -5.
				if(metrics!=null && !metrics.isEmpty() && metrics.size()>0){
					initGroupsDataHashtable.put(key,metrics);
				}
			}//end of while keys
			
			printOut("initGroupsDataHashtable"+initGroupsDataHashtable,true);
			if(initGroupsDataHashtable!=null && !initGroupsDataHashtable.isEmpty() && initGroupsDataHashtable.size()>0){
				if(prevHash==null || prevHash.isEmpty()|| prevHash.size()==0){
					//Storing the initiatior group data in hashtable for next computeMeasures cycle.
					prevHash=initGroupsDataHashtable;
					key="";
					ArrayList currVals=new ArrayList();
					
					keys=initGroupsDataHashtable.keys();
					while(keys!=null && keys.hasMoreElements()){
						currVals=new ArrayList();
						key=(String)keys.nextElement();
						ArrayList metrics=(ArrayList)initGroupsDataHashtable.get(key);
						
						// A short list makes get throw, and the catch fills that slot with -5.
						for(int i=0;i<6;i++){
							try{
								currVals.add((Double)metrics.get(i));
							}catch(Exception expp){
								currVals.add(new Double(-5));
							}
						}//end of for i
						
						// With no earlier counters the six rate slots cannot be derived, so they
						// hold -5.
						for(int i=6;i<XTREM_IO_INITIATOR_GROUPS_MEASURE_COUNT;i++){
							currVals.add(new Double(-5));
						}
						
						measureHashtable.put(key, currVals);
					}//end of while keys
					printOut("prevHashtable is null ");
					putWarningMessageToLogfile("prevHashtable is null ");
				}//end of prev hashtable is NULL
				else{
					ArrayList currVals=new ArrayList();
					
					keys=initGroupsDataHashtable.keys();
					while(keys!=null && keys.hasMoreElements()){
						currVals=new ArrayList();
						key=(String)keys.nextElement();
						ArrayList prevMetricsList=(ArrayList)prevHash.get(key);
						ArrayList currentMetricsList=(ArrayList)initGroupsDataHashtable.get(key);
						
						// A group present now but absent last cycle falls to the else branch and
						// gets twelve -5 values.
						if(prevMetricsList!=null && !prevMetricsList.isEmpty() && prevMetricsList.size()!=0){
							//Added first six current measures
							for(int i=0;i<6;i++){
								try{
									currVals.add((Double)currentMetricsList.get(i));
								}catch(Exception eeexp){
									currVals.add(new Double(-5));
								}
							}//end of for	i	

							double currentReadCount=-5;
							double previousReadCount=-5;
							double deltaCount=-5;
							
							
							// Index 6 is the accumulated read count; a missing or non-Double entry
							// becomes -5.
							try{
								previousReadCount=(Double)prevMetricsList.get(6);
							}catch(Exception eeexp){
								previousReadCount=-5;
							}
							
							try{
								currentReadCount=(Double)currentMetricsList.get(6);
							}catch(Exception eeexp){
								currentReadCount=-5;
							}

                                                        // Both samples must be positive; a -5 from a failed
                                                        // read leaves the delta at -5. A counter that went
                                                        // down gives a negative delta, and the later "> 0"
                                                        // checks then keep every rate built from it at -5.
                                                        if(previousReadCount > 0 && currentReadCount > 0){
							    deltaCount=currentReadCount - previousReadCount;
						        }else{
							    deltaCount = -5;
                                                        }
							
							double previousWriteCount=-5;
							double currentWriteCount=-5;
							double deltaWriteCount=-5;
							
							try{
								previousWriteCount=(Double)prevMetricsList.get(7);
							}catch(Exception eeexp){
								previousWriteCount=-5;
							}
							
							try{
								currentWriteCount=(Double)currentMetricsList.get(7);
							}catch(Exception eeexp){
								currentWriteCount=-5;
							}

                                                        if(previousWriteCount > 0 && currentWriteCount > 0){
							    deltaWriteCount=currentWriteCount  - previousWriteCount;
						        }else{
							    deltaWriteCount = -5;
                                                        }
							
							double previousReadSize=-5;
							double currentReadSize=-5;
							double deltaReadSize=-5;
							
							try{
								previousReadSize=(Double)prevMetricsList.get(8);
							}catch(Exception eeexp){
								previousReadSize=-5;
							}
							
							try{
								currentReadSize=(Double)currentMetricsList.get(8);
							}catch(Exception eeexp){
								currentReadSize=-5;
							}
                                                        
							if(previousReadSize > 0 && currentReadSize > 0){
							    deltaReadSize=currentReadSize - previousReadSize;
						        }else{
							    deltaReadSize = -5;
						        }
							
							double previousWriteSize=-5;
							double currentWriteSize=-5;
							double deltaWriteSize=-5;
							
							try{
								previousWriteSize=(Double)prevMetricsList.get(9);
							}catch(Exception eeexp){
								previousWriteSize=-5;
							}
							
							try{
								currentWriteSize=(Double)currentMetricsList.get(9);
							}catch(Exception eeexp){
								currentWriteSize=-5;
							}
							
                                                        if(previousWriteSize > 0 && currentWriteSize > 0){
							    deltaWriteSize=currentWriteSize - previousWriteSize;
						        }else{
							    deltaWriteSize=-5;
						        }
                                                        
                                                        double readsPerSec=-5;
                                                        double writesPerSec=-5;
                                                        double readSizePerSec=-5;
                                                        double writeSizePerSec=-5;
                                                        double readKBPerSec=-5;
                                                        double writeKBPerSec=-5;

                                                        // E.g. prev reads 1000, current 1600,
                                                        // timeSinceLastTest 60: deltaCount 600, readsPerSec
                                                        // 10; a delta read size of 614400 gives
                                                        // 614400/1024/60 = 10.0 for readKBPerSec.
                                                        if(timeSinceLastTest > 0){
                                                            if(deltaCount > 0){
                                                            	readsPerSec=(deltaCount/timeSinceLastTest);
						    	    }
								    if(deltaWriteCount > 0){
                                                            	writesPerSec=(deltaWriteCount/timeSinceLastTest);
						    	    }
							
								    
							
								    if(deltaReadSize > 0){
                                                            	readKBPerSec=roundDouble((deltaReadSize/1024)/timeSinceLastTest,2);
								    }
							
								    if(deltaWriteSize > 0){
                                                            	writeKBPerSec=roundDouble((deltaWriteSize/1024)/timeSinceLastTest,2);
								    }
							
                                                        }
                                                        // Average size per operation, divided by 1024: with
                                                        // the numbers above, 600/600 = 1.0 for
                                                        // readSizePerSec.
                                                        if(deltaCount > 0){
						        	if(deltaReadSize > 0){
                                                       		readSizePerSec=roundDouble((deltaReadSize/1024)/deltaCount,4);
					        		}
							}
							
							if(deltaWriteCount > 0){
						    		if(deltaWriteSize > 0){
                                                        		writeSizePerSec=roundDouble((deltaWriteSize/1024)/deltaWriteCount,4);
				                		}
							}
							// Slots 6 to 11 are fixed in this order; addNewMeasure receives the
							// list in the order built here.
							currVals.add(new Double(readsPerSec));
							currVals.add(new Double(writesPerSec));
							currVals.add(new Double(readKBPerSec));
							currVals.add(new Double(writeKBPerSec));
							currVals.add(new Double(readSizePerSec));
							currVals.add(new Double(writeSizePerSec));
							measureHashtable.put(key, currVals);
						}//end of previous list null or not 
						else{
							String printMesg="  key :"+"["+key+"]"+" missing this measure cycle so assinging default values ";
							putErrorMessageToLogfile(printMesg);
							for(int i=0;i<XTREM_IO_INITIATOR_GROUPS_MEASURE_COUNT;i++)
								currVals.add(new Double(-5));
							measureHashtable.put(key, currVals);
						}
					}//end of while keys	
			
					// The whole table is replaced, so groups missing this cycle drop out of the
					// baseline.
					prevHash=initGroupsDataHashtable;
				}//end of prev hashtable NULL else block
			}else{
				// prevHash is cleared here, so the next successful cycle starts a new baseline
				// instead of computing rates across two intervals.
				prevHash=new Hashtable();
				String err="Could not collect the data  ";
				printOut(err);
				putWarningMessageToLogfile(err);
			}
			
			// This only warns; the loop below simply adds nothing when the table is empty.
			if(measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size()==0){
				String err="measureHashtable value null ,So could not send measure data for this measure cycle  ";
				putWarningMessageToLogfile(err);
			}
			
			keys=measureHashtable.keys();
			while(keys!=null && keys.hasMoreElements()){
				key=(String)keys.nextElement();
				ArrayList metrics=(ArrayList)measureHashtable.get(key);
				if(debug){
					printOut("Key   :"+key);
					printOut("Value :"+metrics);
				}
				// With debugFlag set, values are computed and printed but never reported.
				if(!debugFlag)
					addNewMeasure(key,metrics);
			}
			long csetime = System.currentTimeMillis();
			long dtime = csetime-cstime;
			printOut("Total time(millis) took to this computeMeasure call :"+dtime);
		}catch(Exception exp){
			// Any unexpected failure discards the baseline, so rates restart with a fresh baseline
			// cycle.
			prevHash=new Hashtable();
			printOut("Error in debugComputeMeasure  "+exp.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure  "+exp.toString());
		}

	}

	@Override
	public void computeMeasures(Hashtable measureParams){
		// Normal cycles always report, because debugFlag is false.
		debugComputeMeasures(measureParams,false);
	}	
	
	public static void main(String args[]){
		int cnt=0;
		XIOInitGrpsTest test = new XIOInitGrpsTest(args);
		// The pre-increment runs four debug cycles, 2 seconds apart, so cycles after the first
		// produce rates.
		while(++cnt<5){
			test.debugComputeMeasures(new Hashtable(),true);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			
	}
	
	/**
	 * Returns up to ten Doubles in this order: bw, rd-bw, wr-bw, iops, rd-iops and wr-iops at
	 * indices 0-5, then the accumulated read count, write count, read size and write size at 6-9.
	 * An empty response gives an empty list. A failure partway through leaves a shorter list, and
	 * the caller fills the missing slots with -5.
	 */
	private ArrayList getInitGroupsData(String href){
		ArrayList metrics=new ArrayList();
		try{
			Object obj=null;
			String data = getJSONDataFromURL(href);
			if(data != null && data.length() > 0){
				JSONParser parser = new JSONParser();
				try {
					// On a parse error obj stays null, and the "content" lookup below then throws;
					// the outer catch logs it and the list is returned as far as it was filled.
					obj = parser.parse(data);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				JSONObject jsonObject = (JSONObject) obj;
				JSONObject jo=null;
				jo=(JSONObject)jsonObject.get("content");
				double bandwidth=getValueFromJSONObject(jo,"bw");
				printOut("Bandwidth :"+bandwidth);
				metrics.add(new Double(bandwidth));
				
				double read_bandwidth=getValueFromJSONObject(jo,"rd-bw");
				printOut("Read bandwidth :"+read_bandwidth);
				metrics.add(new Double(read_bandwidth));
				
				double write_bandwidth=getValueFromJSONObject(jo,"wr-bw");
				printOut("Write bandwidth :"+write_bandwidth);
				metrics.add(new Double(write_bandwidth));
				
				double iops=getValueFromJSONObject(jo,"iops");
				printOut("IOPS :"+iops);
				metrics.add(new Double(iops));
				
				double read_iops=getValueFromJSONObject(jo,"rd-iops");
				printOut("Read IOPS :"+read_iops);
				metrics.add(new Double(read_iops));
				
				double write_iops=getValueFromJSONObject(jo,"wr-iops");
				printOut("Write IOPS :"+write_iops);
				metrics.add(new Double(write_iops));
				
				
				double current_number_of_read=getValueFromJSONObject(jo,"acc-num-of-rd");
				printOut("Current reads :"+current_number_of_read);
				metrics.add(new Double(current_number_of_read));
				
				double current_number_of_write=getValueFromJSONObject(jo,"acc-num-of-wr");
				printOut("Current writes :"+current_number_of_write);
				metrics.add(new Double(current_number_of_write));
				
				double current_read_size=getValueFromJSONObject(jo,"acc-size-of-rd");
				printOut("Current read size :"+current_read_size);
				metrics.add(new Double(current_read_size));
				
				double current_write_size=getValueFromJSONObject(jo,"acc-size-of-wr");
				printOut("Current write size :"+current_write_size);
				metrics.add(new Double(current_write_size));
			}
		}catch(Exception exp){
			printOut("Error in getInitGroupsData  "+exp.toString());
			putErrorMessageToLogfile("Error in getInitGroupsData  "+exp.toString());
		}
		return metrics;
		
	}
	
	
	
	
}
