package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * This class collects the volume folder level statistics.
 */
public class XIOVolFoldTest extends XtremIOBase {	
		/**
		 * Keyed by folder name; each value is the ten-element raw list built by
		 * getVolumeFolderData.
		 */
		private Hashtable prevHash = new Hashtable(); // this hash store the previous cycle folder level data 
	    private static  String fieldSep = new String("");
	    private static String lock = new String("x"); // this is a lock variable which needed for DDSeprator1 collection
		/**
		 * Six pass-through values plus six derived rates and averages per folder.
		 */
		private static final int XTREM_IO_VOLUME_FOLDERS_MEASURE_COUNT = 12; // number of measures this test class can compute
	    /**
		 * constructor
		 * sets the number of measures compute by this {@link XIOVolFoldTest} test class
		 * gets the DD separator 1 from the agent
		 * @param argsArray test arguments assigned to this <code>XIOVolFoldTest</code>
		 */
		public XIOVolFoldTest(String[] argsArray) {
			super(argsArray);
			try{
			setMeasureCount(XTREM_IO_VOLUME_FOLDERS_MEASURE_COUNT); 
		    // This condition is added only fist time we get the dd sep from agent 
		   if(fieldSep.length() == 0){
			 	synchronized(lock){
			 		if(fieldSep.length() == 0){  
			 			EgTesterInfo egetInfoObj = new EgTesterInfo("agent"); 	
			 			fieldSep = egetInfoObj.getDDSeparator1();   		 		
			 		}
			 	}
			  }
			}catch(Exception e)	{
				printOut("Error in constructor "+ e.toString());
	            putErrorMessageToLogfile("Error in constructor "+ e.toString());
		     }
		}
		/**
		 * Does actual work to compute test measures
		 * called by {@link #computeMeasures(Hashtable)} to compute measures - except that if param <code>dryRun</code> is 
		 * <code>true</code>, then measures are not added to results hashtable (which is used for unit testing)
		 * @param params hashtable of parameter name-value pairs
		 * @param dryRun if <code>true</code>, measures are not load to internal measure repository via 
		 * <code>addNewMeasure()</code>
		 */
		public void debugComputeMeasures(Hashtable params, boolean dryRun) {
			try{	
				 long computeMeasureStartTime = System.currentTimeMillis();
				 // For API versions above 1.0 a single row of twelve -5 values is reported and no
				 // folder data is requested.
				 if(xioAPIVersion > 1.0){ // volume folders are not available above API version 1.0 so just add default -5.0 values
					 String warnMess = "Volume folder not available XIO API version above  "+1.0+"  ";
					 printOut(warnMess);
					 putWarningMessageToLogfile(warnMess);
						ArrayList defaultMeasure = new ArrayList();
						for ( int i = 0; i < XTREM_IO_VOLUME_FOLDERS_MEASURE_COUNT; i++) {
							defaultMeasure.add(new Double(-5));
						}
						if(!dryRun){
						    addNewMeasure(defaultMeasure); //let's load this measure object to repository
					    }						
					return;
				 }
				Hashtable volumeFolderHashtable = getVolumeFolders();	  
				Hashtable measuresHashtable = new Hashtable();  // This store all the computed measure values (use folder name as the key )
				Hashtable volumeFolderDataHashtable = new Hashtable(); // This hashtable store the curret measure cycle raw values (use folder name as the key) 
				//This variable use to hold  the computed new values from the raw data
				   double rdIopsValue = 0.0;
				   double wrIopsValue = 0.0;
				   double rdbwValue = 0.0 ;
				   double wrbwValue = 0.0 ;
				   double avgKBrd = 0.0 ;
				   double avgKBwr = 0.0 ;				   
				   double currRdIops = 0.0;
				   double currWrIops = 0.0;
				   double curravgKBrd = 0.0 ;
				   double curravgKBwr = 0.0 ;				   
				   double curracc_num_of_rd = 0.0 ;
				   double curracc_num_of_wr = 0.0 ;
				   double curracc_size_of_rd = 0.0 ;
				   double curracc_size_of_wr = 0.0 ;
				   printOut("volumeFolderHashtable" + volumeFolderHashtable, false);
				   Enumeration volFolderKeysEnum = volumeFolderHashtable.keys(); // get enumeration for volume folder names
				   ArrayList volFolderDataArray = new ArrayList(); // this temporarily hold the each volumeFolder computed values
				   while ((volFolderKeysEnum != null) && volFolderKeysEnum.hasMoreElements()) {
						String volFolderName = (String) volFolderKeysEnum.nextElement();  // should be unque and valid
						String volFolderHref = (String)volumeFolderHashtable.get(volFolderName);
						printOut("Volume folder Name  :"+volFolderName +" href  :"+volFolderHref);
						volFolderDataArray = getVolumeFolderData(volFolderHref);
						// Folders whose fetch yields an empty list are left out, so they drop from
						// both the measures and the next baseline.
						if((volFolderDataArray != null) && !volFolderDataArray.isEmpty() && (volFolderDataArray.size() > 0)){	
						            volumeFolderDataHashtable.put(volFolderName, volFolderDataArray);
						}						
				  }		             // End of while loop
				  printOut("volumeFolderDataHashtable"+volumeFolderDataHashtable,true);
				  if((volumeFolderDataHashtable != null) && (!volumeFolderDataHashtable.isEmpty() && volumeFolderDataHashtable.size() > 0)){
			             if((prevHash != null) && (!prevHash.isEmpty() && prevHash.size() != 0)){	            	            	
			            	 ArrayList measureListArray = new ArrayList(); // this will hold the measures
							 Enumeration FolderDataEnum = volumeFolderDataHashtable.keys();
			                while ((FolderDataEnum != null) && FolderDataEnum.hasMoreElements()) {
							 measureListArray = new ArrayList(); // initialize the measureListArray for reuse this variabl
							 String rraw_key = (String)FolderDataEnum.nextElement(); // this is volume folder names 		 
						     ArrayList prevVolFoldDataArrayList = (ArrayList)prevHash.get(rraw_key);
						     ArrayList currVolFoldDataArrayList = (ArrayList)volumeFolderDataHashtable.get(rraw_key);
						     if(prevVolFoldDataArrayList != null && (!prevVolFoldDataArrayList.isEmpty() && prevVolFoldDataArrayList.size() != 0)){
						            // The first six raw values (bw, rd-bw, wr-bw, iops, rd-iops,
						            // wr-iops) pass through unchanged as measures 1-6; a short or
						            // bad list gives -5 for that slot.
						            for(int k = 0; k < 6; k++){
						               try{
						                 Double measureValue2 = (Double)currVolFoldDataArrayList.get(k);  
						                 measureListArray.add(measureValue2);
						               }catch(Exception e){
										 measureListArray.add(new Double(-5.0));
						               }
						           }						            
							        try{
							        	// Raw slots 6-9 are cumulative counters, so a per-cycle
							        	// delta is current minus previous; a zero or missing
							        	// counter on either side yields -5 instead of a
							        	// meaningless difference.
							        	double prevBwRd = ((Double)prevVolFoldDataArrayList.get(6)).doubleValue();
							        	curracc_num_of_rd =  ((Double)currVolFoldDataArrayList.get(6)).doubleValue();
										if((prevBwRd > 0.0) && (curracc_num_of_rd > 0.0))
										{
											 currRdIops =  curracc_num_of_rd - prevBwRd;
										}else{
											 currRdIops =  -5;
										}
								   }catch(Exception e){
									   currRdIops = -5;
						             } // end of try catch...........
							        
							        try{
							        	double prevBwWr = ((Double)prevVolFoldDataArrayList.get(7)).doubleValue();
							        	curracc_num_of_wr = ((Double)currVolFoldDataArrayList.get(7)).doubleValue();
										if((prevBwWr > 0.0) && (curracc_num_of_wr > 0.0))
										{
											currWrIops = curracc_num_of_wr - prevBwWr;
										}else{
											currWrIops = -5;
										}
								   }catch(Exception e){
									   currWrIops = -5;
						             } // end of try catch..................
							        
							        try{
							        	double prevBwRdInKb = ((Double)prevVolFoldDataArrayList.get(8)).doubleValue();
							        	curracc_size_of_rd = ((Double)currVolFoldDataArrayList.get(8)).doubleValue();
										if((prevBwRdInKb > 0.0) && (curracc_size_of_rd > 0.0))
										{						
										curravgKBrd = curracc_size_of_rd - prevBwRdInKb ;
										}else{
											curravgKBrd = -5;
										}
								   }catch(Exception e){
									   curravgKBrd = -5; 
						             } // end of try catch..................................
							        
							        try{
							        	double prevBwWrInKb = ((Double)prevVolFoldDataArrayList.get(9)).doubleValue();
							        	curracc_size_of_wr = ((Double)currVolFoldDataArrayList.get(9)).doubleValue();
										if((prevBwWrInKb > 0.0) && (curracc_size_of_wr > 0.0))
										{						
										curravgKBwr = curracc_size_of_wr - prevBwWrInKb ;
										}else{
											curravgKBwr = -5;
										}
								   }catch(Exception e){
									   curravgKBwr = -5; 
						             } // end of try catch..................				
									
									//calculate IO per second
									//(current - previous) / timeSinceLastTest
									   rdIopsValue = -5.0;
									   wrIopsValue = -5.0;
									   rdbwValue = -5.0 ;
									   wrbwValue = -5.0 ;
									   avgKBrd = -5.0 ;
									   avgKBwr = -5.0 ;								   
									   // Rates divide the counter delta by timeSinceLastTest, e.g.
									   // 3000 reads over 60 gives 50 reads per second; a
									   // non-positive interval or delta leaves the -5 default.
									   if(timeSinceLastTest > 0){										   
										   if(currRdIops > 0)									   
												rdIopsValue = (currRdIops/timeSinceLastTest); 
										   if(currWrIops > 0)									  
												wrIopsValue = (currWrIops/timeSinceLastTest);
										   if(curravgKBrd > 0)									  										  
												rdbwValue = (roundDouble((curravgKBrd/1024)/timeSinceLastTest,2));
										   if(curravgKBwr > 0)									   
												wrbwValue = (roundDouble((curravgKBwr/1024)/timeSinceLastTest,2)) ;
									  }
									   // Average size per read is the size delta over the read
									   // delta, e.g. 20480/1024 over 10 reads gives 2.0; both
									   // deltas must be positive or -5 stays.
									   if(currRdIops > 0){							   
										   if(curravgKBrd > 0)						
											   avgKBrd = (roundDouble((curravgKBrd/1024)/currRdIops,4)) ;
										 }
									   if(currWrIops > 0){
										       if(curravgKBwr > 0)
															avgKBwr = (roundDouble((curravgKBwr/1024)/currWrIops,4)) ;
									   	 }
									   measureListArray.add(new Double(rdIopsValue)); // primary measure No  7
									   measureListArray.add(new Double(wrIopsValue)); // primary measure No  8
									   measureListArray.add(new Double(rdbwValue)); // primary measure No  9
									   measureListArray.add(new Double(wrbwValue)); // primary measure No  10
									   measureListArray.add(new Double(avgKBrd)); // primary measure No  11
									   measureListArray.add(new Double(avgKBwr)); // primary measure  12				
									   measuresHashtable.put(rraw_key,measureListArray);
							  	  }else{ // end of if
									  // previous cycle data is missing for this folder, so add -5.0 for all measures
									  putErrorMessageToLogfile("  key :[" +rraw_key +"] missing this measure cycle so assinging default values ");
									  // A folder seen now but absent from the previous cycle has
									  // no baseline, so all twelve measures get -5 and its raw
									  // data seeds the next cycle.
									  for(int k = 0; k < 12; k++){
										  measureListArray.add(new Double(-5.0));
									   }
									  measuresHashtable.put(rraw_key,measureListArray);
								} // end of else	
			                } //end of while
					        // The current raw table becomes the baseline for the next cycle only
					        // after every folder has been compared against the old one.
					        prevHash = volumeFolderDataHashtable;
			            } // end of if prevHash has data 
			            else{	    // else of if prevHash has data 
			            	 // First cycle, or every folder failed last time: store a baseline and
			            	 // report only the six instantaneous values, because no delta exists
			            	 // yet.
			            	 prevHash = volumeFolderDataHashtable;
			            	 Enumeration FolderDataEnum = volumeFolderDataHashtable.keys();
							 ArrayList arrayList = new ArrayList();
							 while ((FolderDataEnum != null) && FolderDataEnum.hasMoreElements()) {
							     arrayList = new ArrayList();
							     String rraw_key = (String)FolderDataEnum.nextElement(); // this is volume folder names 
							     ArrayList currVolFoldDataArrayList = (ArrayList)volumeFolderDataHashtable.get(rraw_key);
							     for(int k = 0; k < 6; k++){
							       try{
							    	   Double measureValue1 = (Double)currVolFoldDataArrayList.get(k);
							    	   arrayList.add(measureValue1);
							       }catch(Exception e){
									   arrayList.add(new Double(-5.0));
							           }
							     }						
							     for(int k = 6; k < 12; k++){
								       arrayList.add(new Double(-5.0));
							     }
							     measuresHashtable.put(rraw_key,arrayList);
							 }
							 printOut("prevHashtable is null ");
							 putWarningMessageToLogfile("prevHashtable is null ");
			                }
					  }else{ // end of if volumeFolderDataHashtable has data
				         prevHash = new Hashtable();
				         printOut("Could not collect the data  ");
				         putWarningMessageToLogfile("Could not collect the data  ");
				    }
					// An empty result only logs a warning; nothing is added to the repository for
					// this cycle.
					if((measuresHashtable == null) || measuresHashtable.isEmpty() || (measuresHashtable.size() == 0)) {
						putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
					}
					 Enumeration measuresHashtableEnum = measuresHashtable.keys(); 
					 while ((measuresHashtableEnum != null) && measuresHashtableEnum.hasMoreElements()) {
						 String key = (String) measuresHashtableEnum.nextElement(); 
                         ArrayList measureListArray = (ArrayList) measuresHashtable.get(key);					 
						if (debug) { //if Debug is is enabled at agent then only this below log  will print
							printOut("Key   :"+key);
							printOut("Value :"+measureListArray);
						}
						// In dry-run mode measures are computed and logged but not stored, which
						// main relies on.
						if(!dryRun){
						       addNewMeasure(key,measureListArray); //let's load this measure object to repository under the folder name key
					    }
					}
					long computeMeasureEndTime = System.currentTimeMillis();
					long totalTimeTakeToComputeMeasure = computeMeasureEndTime - computeMeasureStartTime;
					printOut("Total time(millis) took to this computeMeasure call :"+ totalTimeTakeToComputeMeasure);
			   }catch(Exception e){
				   prevHash = new Hashtable();
				   printOut("Error in debugComputeMeasure "+ e.toString());
				   putErrorMessageToLogfile("Error in debugComputeMeasure "+ e.toString());
			   }
		 }
		 
		/**
		 * Computes the test measures by calling {@link #debugComputeMeasures(Hashtable, boolean)}
		 * with <code>dryRun</code> set to <code>false</code>.
		 *
		 * @param params hashtable of parameter name-value pairs
		 */
	@Override
	 public void computeMeasures(Hashtable params){
		 debugComputeMeasures(params,false);
    }
	 public static void main(String[] args) {
		 XIOVolFoldTest volumTest = new XIOVolFoldTest(args);
	    	// Four runs two seconds apart give later cycles a baseline so the delta path is
	    	// exercised.
	    	for(int count = 0 ;count < 4 ; count++){
	    		volumTest.debugComputeMeasures(new Hashtable(), true);
	    		try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
	 }
	/**
	 * Builds the raw list for one folder in fixed order: six instantaneous values at indexes 0-5,
	 * then the four accumulated counters at 6-9 that the delta logic reads by index.
	 */
	private ArrayList getVolumeFolderData(String volFolderHref){
			ArrayList volumeFolderData = new ArrayList();
			try{
			String volFolderDataJSONString = getJSONDataFromURL(volFolderHref);
			JSONObject volFolderDataJSONobj = null;
			// An empty or null response returns an empty list, which the caller treats as no data
			// for that folder.
			if ((volFolderDataJSONString != null) && (volFolderDataJSONString.length() > 0)) {
				final JSONParser parser = new JSONParser();
				try {
					volFolderDataJSONobj = (JSONObject) parser.parse(volFolderDataJSONString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If parsing failed the object is null, this line throws, and the outer catch
				// returns whatever list exists, which is still empty.
				JSONObject VolFoldContent = (JSONObject) volFolderDataJSONobj.get("content");
				double  bandwidth = getValueFromJSONObject(VolFoldContent,"bw");
				printOut("Bandwidth :" + bandwidth);
				volumeFolderData.add(new Double(bandwidth));
				double  rd_bw = getValueFromJSONObject(VolFoldContent,"rd-bw");
				printOut("Read bandwidth :" + rd_bw);
				volumeFolderData.add(new Double(rd_bw));
				double  wr_bw = getValueFromJSONObject(VolFoldContent,"wr-bw");
				printOut("Write bandwidth :" + wr_bw);
				volumeFolderData.add(new Double(wr_bw));
				double  iops = getValueFromJSONObject(VolFoldContent,"iops");
				printOut("IOPS :" + iops);
				volumeFolderData.add(new Double(iops));
				double  rd_iops = getValueFromJSONObject(VolFoldContent,"rd-iops");
				printOut("Read IOPS :" + rd_iops);
				volumeFolderData.add(new Double(rd_iops));
				double  wr_iops = getValueFromJSONObject(VolFoldContent,"wr-iops");
				printOut("Write IOPS :" + wr_iops);
				volumeFolderData.add(new Double(wr_iops));				
				// accumulated counters used to compute the per-second and average measures
				double  acc_num_of_rd = getValueFromJSONObject(VolFoldContent,"acc-num-of-rd");
				printOut("Current reads :" + acc_num_of_rd);
				volumeFolderData.add(new Double(acc_num_of_rd));
				double  acc_num_of_wr = getValueFromJSONObject(VolFoldContent,"acc-num-of-wr");
				printOut("Current writes :" + acc_num_of_wr);
				volumeFolderData.add(new Double(acc_num_of_wr));
				double  acc_size_of_rd = getValueFromJSONObject(VolFoldContent,"acc-size-of-rd");
				printOut("Current read size :" + acc_size_of_rd);
				volumeFolderData.add(new Double(acc_size_of_rd));
				double  acc_size_of_wr = getValueFromJSONObject(VolFoldContent,"acc-size-of-wr");
				printOut("Current write size :" + acc_size_of_wr);
				volumeFolderData.add(new Double(acc_size_of_wr));			
			}
		} catch (Exception e) {
			printOut("Error in getVolumeFolderData "+ e.toString());
			putErrorMessageToLogfile("Error in getVolumeFolderData "+ e.toString());
		}
	return volumeFolderData;
   }


}
