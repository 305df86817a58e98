/*
 * Collects initiator group folder statistics from a storage REST API and reports one 13-value row
 * per folder. For each folder, getIGFoldersData parses the folder's JSON into an 11-value
 * snapshot: subfolder count, six bandwidth and IOPS gauges, and four cumulative read/write
 * counters. The first seven values are sent as read. The last six are rates and average sizes
 * taken from the difference between this snapshot and the one kept in prevHash from the previous
 * call. prevHash is the only state carried between calls, so the first call, and any call after a
 * reset, fills the derived slots with -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOIGFoldersTest extends XtremIOBase{
	
	/**
	 * Baseline for the next cycle: folder name mapped to that folder's 11-value snapshot list from
	 * the last successful collection. It is replaced by reference each cycle, not merged.
	 */
	private Hashtable prevHash  = new Hashtable();
	/**
	 * Seven gauges copied from the snapshot (indexes 0-6) plus six derived values (indexes 7-12).
	 */
	private static final int XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT = 13 ;

	public XIOIGFoldersTest(String[] args) {
		
		super(args);
		try{
			
			// Failures here are only logged, so the object is still built and later calls run with
			// whatever measure count the base class holds.
			setMeasureCount(XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT);
			
		}
		catch(Exception e){
			printOut("Error in constructor "+e.toString());
			putErrorMessageToLogfile("Error in constructor "+e.toString());	
				}
			}

	  /**
	   * Collects every folder, derives rates against prevHash and sends one 13-value row per
	   * folder unless noSend is set. Any exception is logged and ends the cycle, clearing prevHash
	   * so the next cycle starts a new baseline.
	   */
	  public void debugComputeMeasures(Hashtable props ,boolean noSend){
		
		 try{
			 long startTime = System.currentTimeMillis();
			 // With an API version above 1.0 no folder data is fetched; a single unkeyed row of 13
			 // -5 values is sent instead, and prevHash is left untouched.
			 if(xioAPIVersion>1.0){
				 String messageValue ="Initiator group folder not available XIO API version above  1.0 ";
				 printOut(messageValue) ;
				 putWarningMessageToLogfile(messageValue);
				 ArrayList list = new ArrayList();
	 	    			for(int c= 0;c < XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT  ;c++){
	 	    				list.add(new Double(-5));
	 	    					}
	 	    	
	 	    				if(!noSend){
	 	    					addNewMeasure(list);
	 	    				}
	 	    	return ;
	 	    		}

			    		// Contains IG folder name and url
			    		Hashtable igFoldersHashtable = getIGFolders();
			    		Hashtable measureHashtable = new Hashtable();
			    		Hashtable igFolderDataHashtable = new Hashtable();
			    		double total = 0  ;
			    		double active = 0 ;
			    		double inActive = 0 ;
	
			    		double bandwidth = -5 ;
			    		double readBandwidth = 0 ;
			    		double writeBandwidth = 0 ;
			    		double iops = -5 ;
			    		double readIops = 0 ;
			    		double writeIops = 0 ;
			    		double totalReads = -5 ;
			    		double totalWrites =  0 ;
			    		double totalReadsSize = 0 ;
			    		double totalWritesSize = 0 ;
			    		double readsPerSec = -5 ;
			    		double writesPerSec = -5 ;
			    		double readSize = -5 ;
			    		double writeSize = -5 ;
			    		printOut("igFoldersHashtable  :"+igFoldersHashtable,false);
			    		  Enumeration e = igFoldersHashtable.keys();
			    		  ArrayList igsFolderArrayList = new ArrayList();
			    		   while(e!=null && e.hasMoreElements()){
			    			  String igFolderName  = (String) e.nextElement() ;
			    			  String igFolderURL =   (String) igFoldersHashtable.get(igFolderName) ;
			    			  printOut("IG Folder Name  :"+igFolderName +" href  :"+igFolderURL);
			    			  ArrayList igFolderData = getIGFoldersData(igFolderURL);
			    			// A folder whose fetch or parse yields an empty list gets no row this
			    			// cycle and is also absent from the next baseline.
			    			if(igFolderData != null && !igFolderData.isEmpty() && igFolderData.size()>0){
									  igFolderDataHashtable.put(igFolderName ,igFolderData);
					    	  	}
			    		   }
			    		   printOut("igFolderDataHashtable"+igFolderDataHashtable,true);
					    	if( igFolderDataHashtable != null && !igFolderDataHashtable.isEmpty() && igFolderDataHashtable.size()>0){
					    		// A non-empty baseline means deltas can be computed; otherwise the
					    		// else branch below stores this cycle as the first baseline.
					    		if(prevHash != null && !prevHash.isEmpty() && prevHash.size() != 0){
					    			ArrayList prevHashArrayList ;
					    			ArrayList currentArrayList ;
					    			Enumeration enu = igFolderDataHashtable.keys();
									ArrayList curList = new ArrayList();
									while(enu != null && enu.hasMoreElements()){
									ArrayList listddd = new ArrayList();
									String key = (String) enu.nextElement()    ;
					    		
					    		prevHashArrayList= (ArrayList) prevHash.get(key);
					    		currentArrayList = (ArrayList) igFolderDataHashtable.get(key);
					    		
									// A folder present now but missing from the previous snapshot
									// gets an all -5 row, because no counter difference exists for
									// it yet.
									if(prevHashArrayList != null && !prevHashArrayList.isEmpty() && prevHashArrayList.size() != 0){
					    		
					    			// Indexes 0-6 are gauges that need no baseline; the catch
					    			// writes -5 when the snapshot is shorter than seven entries or
					    			// holds a non-Double value.
					    			for(int x=0 ; x < 7 ; x++){
					    				try{
					    				listddd.add((Double)currentArrayList.get(x));
					    			}
					    			catch (Exception e1) {
					    				listddd.add(new Double(-5));	
					    			}
					    			}	
							    // The same read-prev, read-current, subtract pattern is repeated
							    // for the four cumulative counters at snapshot indexes 7 (reads),
							    // 8 (writes), 9 (read bytes) and 10 (write bytes).
							    double readsPrev =-5,writePrev =-5 ,readSizePrev=-5 ,writeSizePrev=-5 ;
							    		 try{	
							    			 readsPrev =    (Double)prevHashArrayList.get(7);	
							    		 	 	}
							    		 catch (Exception e1) {
							    			 readsPrev = -5;
							    				}
							    		 double readsCurrent = -5; 
							    		 try{
							    			 readsCurrent =	(Double)currentArrayList.get(7) ;
							    			}
							    		 catch (Exception e1) {
							    			 readsCurrent = -5;
							    			}
							    		 // Both readings must be positive, so a zero or -5 counter
							    		 // on either side gives -5. Example: prev 1000, current
							    		 // 1600 gives a delta of 600. A counter that went down
							    		 // yields a negative delta, which every rate below then
							    		 // turns into -5.
							    		 double deltaReads = ((readsPrev > 0 )&&  (readsCurrent >0))?readsCurrent - readsPrev :-5;
							    	 		
							    	 		//  Total number of writes
							    	            try{
							    	                writePrev = (Double)prevHashArrayList.get(8);
							    	            }
							    	            catch (Exception e1) {
							    	                	writePrev = -5;    
							    	        }
							    	            double writesCurrent = -5;
							    	            try{
							    	                writesCurrent = (Double)currentArrayList.get(8);    
							    	            }
							    	            catch (Exception e1) {
							    	                	writesCurrent = -5;   
							    	            }
							    	            double deltaWrites = ((writePrev > 0 )&&  (writesCurrent >0))?writesCurrent - writePrev :-5;
							    	            // Total Read size in bytes
							    	            // currenstSize - prevSize (ALL VALUE PROVIDED IN BYTES)
							    	            try{
							    	                readSizePrev = (Double)prevHashArrayList.get(9);
							    	            }
							    	            catch (Exception e1) {
							    	                	readSizePrev = -5;      
							    	            }
							    	            double readSizeCurrent = -5;
							    	            try{
							    	                readSizeCurrent = (Double)currentArrayList.get(9);    
							    	            }
							    	            catch (Exception e1) {
							    	                	readSizeCurrent = -5;  
							    	            }
							    	            double deltaRS = ((readSizePrev > 0 )&&  (readSizeCurrent >0))?readSizeCurrent - readSizePrev :-5;
							    	            // Total Write Size  in bytes
							    	            
							    	            try{
							    	                writeSizePrev = (Double)prevHashArrayList.get(10);
							    	            }
							    	            catch (Exception e1) {
									                	writeSizePrev = -5;	            
										    	}
							    	            double writeSizeCurrent = -5;
							    	          
							    	            try{
							    	                writeSizeCurrent = (Double)currentArrayList.get(10);    
							    	            }
							    	            catch (Exception e1) {
									                	writeSizeCurrent = -5;
							    	            }
							    	            // Byte deltas stay in bytes here; the division by
							    	            // 1024 to kilobytes happens in the bandwidth and
							    	            // size formulas below.
							    	            double deltaWS = ((writeSizePrev > 0 )&&  (writeSizeCurrent > 0))?writeSizeCurrent - writeSizePrev :-5;
							       	           //********************************************* READ PER SECOND *****************************************************
							       	           // COMPUTE Reads Per Second
							       	           	double  readsPerSecond = -5 ;
							       	           	// All six derived values start at -5 and keep it
							       	           	// whenever a guard below fails.
							       	           	double  writesPerSecond = -5 ;
							    		 
							       	           	double bandWithRead = -5; 
							    	    double bandWithWrite = -5;
							    		 
							       	           	double readSizeSecond = -5;
							       	           	double writeSizeSecond =-5 ;
							       	           // ***************** Handling Read/Write per sec **********************************
							       	           if((timeSinceLastTest) > 0){
							       	           	// Rates divide each delta by timeSinceLastTest,
							       	           	// which must be positive. Example: a deltaReads of
							       	           	// 600 with timeSinceLastTest 60 gives 10. For
							       	           	// bandwidth, a deltaRS of 614400 bytes is 600 KB,
							       	           	// and 600 / 60 gives 10 after rounding to two
							       	           	// places.
							       	           	readsPerSecond = (deltaReads > 0)?deltaReads/timeSinceLastTest:-5 ;
							       	           	// Compute Write Per Second
							      			writesPerSecond = (deltaWrites > 0 )?deltaWrites/timeSinceLastTest:-5 ;
							 
							      			// Compute Read Bandwidth in KB
							      			// Total read size in bytes (B) divided by 1024(KB) devided by time since last test
							      			bandWithRead = (deltaRS > 0 )?roundDouble((deltaRS/1024)/timeSinceLastTest,2):-5 ;
							     
							      			// Compute Write Bandwidth in KB
							      			// Total Write size in bytes (B) divided by 1024(KB) devided by time since last test
							      			bandWithWrite = (deltaWS > 0 )?roundDouble((deltaWS/1024)/timeSinceLastTest,2):-5 ;
							       	           }
							       	           // Handling Read size and Write Size
							       	           if(deltaReads > 0){
							       	           	// Average kilobytes per read, independent of elapsed
							       	           	// time: 614400 bytes / 1024 = 600 KB over 600 reads
							       	           	// gives 1.0, rounded to four places. It needs
							       	           	// positive read and byte deltas.
							       	           	readSizeSecond =(deltaRS > 0 )? roundDouble(((deltaRS/1024)/deltaReads),4):-5;
							       	           }
							 
							       	           if(deltaWrites > 0){
							       	        	   writeSizeSecond =(deltaWS > 0)? roundDouble(((deltaWS/1024)/deltaWrites),4):-5;
							       	           }
							       	           
							    	 		// Appended after the seven gauges in a fixed order
							    	 		// (reads/s, writes/s, read KB rate, write KB rate, KB
							    	 		// per read, KB per write), making slots 7-12 of the
							    	 		// sent row.
							    	 		listddd.add(new Double(readsPerSecond));
							    	 		listddd.add(new Double(writesPerSecond));
							    	 		listddd.add(new Double(bandWithRead));
							    	 		listddd.add(new Double(bandWithWrite));
							    	 		listddd.add(new Double(readSizeSecond));
							    	 		listddd.add(new Double(writeSizeSecond));
							    	 		measureHashtable.put(key,listddd);

						    	   			
						    	   			}
									else{
									    		// The row is still sent so the folder keeps its key
									    		// in the output, but with no usable values.
									    		putErrorMessageToLogfile("  key :["+key+"] missing this measure cycle so assinging default values ");
									    		for(int i =0 ; i < XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT ;i++){
									    			listddd.add(new Double(-5));
									    	 			}
									    		measureHashtable.put(key,listddd);
									    			}
									    	 		  }
							    		// Store Previous Hash Value
									  	if(igFolderDataHashtable != null && !igFolderDataHashtable.isEmpty() && igFolderDataHashtable.size()>0){
											    	// The current table becomes the new baseline by
											    	// reference, so folders that vanished this cycle
											    	// drop out of it. The condition already held when
											    	// this branch was entered.
											    	prevHash = igFolderDataHashtable ;
											    	}
							    		// prevHash.size()==0
							    		}
							    		else{
							    			// Initialize prevhash for first time
							    			prevHash = igFolderDataHashtable ;
							    			// First cycle: prevHash has just been set to this
							    			// table, and each folder is reported with its seven
							    			// gauges and -5 in the six derived slots.
							    			Enumeration enu = igFolderDataHashtable.keys();
							    			ArrayList curList = new ArrayList();
											while(enu != null && enu.hasMoreElements()){
											ArrayList listddd = new ArrayList();
											String key = (String) enu.nextElement()    ;
							    		ArrayList currentArrayList = (ArrayList) igFolderDataHashtable.get(key);
							    		for(int x=0 ; x < 7 ; x++){
				    				try{
		    					    listddd.add((Double)currentArrayList.get(x));
		    					 }
		    					    catch (Exception e1) {
		    					    	listddd.add(new Double(-5));	
		    					    }
		    					   
		    				}
							    		// Fills indexes 7 through 12, since no earlier counters
							    		// exist to subtract from.
							    		for(int c= 7 ;c < XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT  ;c++){
							    			listddd.add(new Double(-5));
							  }
							    		measureHashtable.put(key, listddd);

							    		}
							    				// Logged on every cycle that starts a new baseline,
							    				// including the first one.
							    				printOut("prevHashtable is null ");
												putWarningMessageToLogfile("prevHashtable is null ");
							    				}
									  }
							    	else{
							    		// With no folder data, the baseline is emptied so the next
							    		// successful cycle starts again instead of differencing
							    		// against stale counters.
							    		prevHash = new Hashtable();
							    		printOut("Could not collect the data  ");
							    		putWarningMessageToLogfile("Could not collect the data  ");
							    			}
							    		    // Only a warning; the send loop below then finds no
							    		    // keys and sends nothing.
							    		    if(measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size() == 0){
						    		    	putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
						    		    	 }
								    		    Enumeration enu = measureHashtable.keys();
								    		    while(enu != null && enu.hasMoreElements()){
								    		    	String key = (String) enu.nextElement()    ;
								    		    	ArrayList measureArrayList = (ArrayList) measureHashtable.get(key) ;
								    		    	if(debug){
								    		    		printOut("Key   :"+key);	
								    		    		printOut("Value :"+measureArrayList);
								    		    		}
								    		    	if(!noSend){
								    		    		// Each folder's row is sent under the folder name;
								    		    		// noSend lets main and debug runs compute without
								    		    		// reporting.
								    		    		addNewMeasure(key,measureArrayList);
								    		    		}
							 
	
					    }
						 
				 long endTime = System.currentTimeMillis();
				 printOut("Total time(millis) took to this computeMeasure call :"+(endTime-startTime));
			 
		 	}
		 	catch(Exception e){
		 		// The exception can occur partway through the send loop, so some folders may
		 		// already have been sent this cycle.
		 		prevHash = new Hashtable();
		 		printOut("Error in debugComputeMeasure  "+e.toString());
		 		putErrorMessageToLogfile("Error in debugComputeMeasure "+e.toString());
		 	}
		 

	}
	@Override
	public void computeMeasures(Hashtable props){

		// Scheduled entry point: always computes and sends.
		debugComputeMeasures(props ,false);
		
	}
	
	
	 /**
	  * Runs four collection cycles without sending, 2000 ms apart. prevHash survives between them,
	  * so the first run fills only gauges and runs two to four compute deltas.
	  */
	 public static void main(String[] args){
		    	
		    	XIOIGFoldersTest xigf = new XIOIGFoldersTest(args);
		    	
		    	int i = 0 ;
		    	for(;;){
		    		// The post-increment tests the old value, so the body runs for i = 0, 1, 2 and
		    		// 3 and stops on the fifth check.
		    		if((i++) >= 4){
		    			break ;
		    			}
		           	xigf.debugComputeMeasures(new Hashtable(),true);
		         
		    	try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		  	}
	 }
		    
	 /**
	  * Returns up to 11 Doubles in fixed order: subfolders, bw, rd-bw, wr-bw, iops, rd-iops,
	  * wr-iops, then the cumulative read count, write count, read bytes and write bytes at indexes
	  * 7-10.
	  */
	 private ArrayList getIGFoldersData(String igFolderURL) {

		 ArrayList igFolderArrayList = new ArrayList();
		try{
		    		String igFolderJsonData = getJSONDataFromURL(igFolderURL);
			    	JSONObject jsonObject = null ;
			    	// An empty or null response yields an empty list, which the caller treats as
			    	// no data for the folder.
			    	if(igFolderJsonData != null && igFolderJsonData.length()>0 ){
				  	JSONParser parser = new JSONParser();
				  	try {
					jsonObject = (JSONObject) parser.parse(igFolderJsonData);
				  	} catch (ParseException e) {
					e.printStackTrace();
				  			}
				  	// If parsing failed above, jsonObject is still null, and the resulting
				  	// exception is caught below, returning the empty list.
				  	JSONObject contentJsonObject= (JSONObject) jsonObject.get("content");
				  	 double numberOfSubFolders = getValueFromJSONObject(contentJsonObject, "num-of-subfolders",true);
				  	 igFolderArrayList.add(new Double(numberOfSubFolders));
				  	 printOut("No Of Sub Folders :"+numberOfSubFolders);
				  	double bandwidth  = getValueFromJSONObject(contentJsonObject, "bw");
				  	igFolderArrayList.add(new Double(bandwidth));
				  	 printOut("Bandwidth :"+bandwidth);
				  	 double readBandwidth  = getValueFromJSONObject(contentJsonObject, "rd-bw");
				  	igFolderArrayList.add(new Double(readBandwidth));
				  	printOut("Read bandwidth :"+readBandwidth);
				  	double writeBandwidth  = getValueFromJSONObject(contentJsonObject, "wr-bw");
				  	igFolderArrayList.add(new Double(writeBandwidth));
				  	 printOut("Write bandwidth :"+writeBandwidth);
				  	double iops  = getValueFromJSONObject(contentJsonObject, "iops");
				  	igFolderArrayList.add(new Double(iops));
				  	 printOut("IOPS :"+iops);
				  	double readIops  = getValueFromJSONObject(contentJsonObject, "rd-iops");
				  	igFolderArrayList.add(new Double(readIops));
				  	printOut("Read IOPS :"+readIops);
				  	double writeIops  = getValueFromJSONObject(contentJsonObject, "wr-iops");
				  	igFolderArrayList.add(new Double(writeIops));
				  	printOut("Write IOPS :"+writeIops);
				  	// Indexes 7-10 are running totals, so they are only meaningful as differences
				  	// between two calls.
				  	double currentReads = getValueFromJSONObject(contentJsonObject, "acc-num-of-rd");
				  	igFolderArrayList.add(new Double(currentReads));
				  	 printOut("Current reads :"+currentReads);
				  	 double currentWrites = getValueFromJSONObject(contentJsonObject, "acc-num-of-wr");
				  	igFolderArrayList.add(new Double(currentWrites));
				  	printOut("Current writes :"+currentWrites);
				  	 double currentReadSize = getValueFromJSONObject(contentJsonObject, "acc-size-of-rd");
				  	igFolderArrayList.add(new Double(currentReadSize));
				  	printOut("Current read size :"+currentReadSize);
				  	double currentWriteSize = getValueFromJSONObject(contentJsonObject, "acc-size-of-wr");
				  	igFolderArrayList.add(new Double(currentWriteSize));
				  	printOut("Current write size :"+currentWriteSize);
				  	  	 }
				  	 
				  }
				  catch(Exception e){
				  	printOut("Error in getIGFoldersData  "+e.toString());
				  	putErrorMessageToLogfile("Error in getIGFoldersData "+e.toString());	
				  
									}
				  // On an exception midway the partly filled list is returned; the caller
				  // substitutes -5 for missing gauge indexes and missing counters.
				  return igFolderArrayList ;
				}

}
