/*
 * Collects per-volume performance counters from a storage cluster through netapp.manage requests
 * and turns two successive samples into 14 rate and latency measures per volume. computeMeasures
 * pages through the volume instance list and drops names that match the exclude list. It then asks
 * getOutput for counters in batches, and getOutput fills currPerfHT with one timestamp-first value
 * list per "name [uuid]" key. The first run only copies that table into prevPerfHT; later runs
 * diff each volume's current list against its previous one in calcPerfMeas, report the result
 * through addNewMeasure and roll current into previous. So computeMeasures must run at least twice
 * before any measure is reported, which is why main calls it twice.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

class NetCluVolPerfTest extends NAUSDCluBase{

        /**
         * Samples from the last completed run, keyed like currPerfHT; it is null until the first
         * run finishes.
         */
        Hashtable prevPerfHT;
        /**
         * Filled by the constructor from exclude_volume and checked against every instance name
         * with isMatch.
         */
        ArrayList excludeList = new ArrayList();
        /**
         * Samples of the current run keyed "name [uuid]", each a list built by getPerfList;
         * computeMeasures replaces it with a new table every call.
         */
        Hashtable currPerfHT = new Hashtable();
        /**
         * Batch size for perf-object-get-instances requests; records_per_call overrides it, and a
         * non-numeric value falls back to 10.
         */
        private int  maxRecords = 10 ;
        String strNetAppCluLogSizeLimitInMB =  null;

	public NetCluVolPerfTest(String args[]) {
		super(args);
                // number of Measures for Volume
                setMeasureCount(14);
                String strExcludedVolNames = getValueForParam("exclude_volume");
                String strMaxRecords  = getValueForParam("records_per_call");  // max volumes per request
		excludeList = new ArrayList();
                // A missing value or "none" in any letter case leaves the exclude list empty.
                // StringTokenizer skips empty fields, so "a,,b" yields two names, and each name is
                // trimmed before it is stored.
                if(strExcludedVolNames!=null && !strExcludedVolNames.equalsIgnoreCase("none")){
                    // split comma separated strings into array
                    StringTokenizer st = new StringTokenizer(strExcludedVolNames,",");
                    int strCount  = st.countTokens();
                    for(int i = 0;i<strCount;i++){
                        String strTempData = st.nextToken().trim();
                        excludeList.add(strTempData);
			printOut("Arraylist values for [excludeList] :"+excludeList);
                    }
                }
                // A value of 0 or less is accepted here. The batching loop in computeMeasures then
                // never sees recCount equal maxRecords, so every instance goes into one final
                // request.
                if(strMaxRecords!=null && !strMaxRecords.equalsIgnoreCase("none")){
                    try{
                        maxRecords =  Integer.parseInt(strMaxRecords);
			printOut("No of Records  :"+strMaxRecords);
                    }catch(NumberFormatException nfe){
                        maxRecords = 10;
                    }
                }
	}

	public void computeMeasures(Hashtable collectedData) {
            NaServer  s = null;
	    String method = methodNameTemplate("computeMeasures");
            // Clear Cache
            currPerfHT = new Hashtable();
            try{
                // volume counters to collect
                String counters[] = new String[] {
                    "total_ops", "write_ops",
                    "read_ops", "avg_latency", "read_latency", "write_latency",
                    "read_data", "write_data",
                    "cifs_read_ops","cifs_write_ops", "cifs_other_ops",
                    "cifs_read_latency", "cifs_write_latency","cifs_other_latency",
                    "nfs_read_ops", "nfs_write_ops","nfs_other_ops",
                    "nfs_read_latency", "nfs_write_latency","nfs_other_latency",
                    "san_read_ops", "san_write_ops","san_other_ops",
                    "san_read_latency","san_write_latency", "san_other_latency"
                };

                try{
                    s = getConnection();
                    if(s==null){
                       closeConnection(s);
                       printOut(method+"Connection is null");
                       return;
                    }// check 
                }catch( Exception ex){
                   printOutStackTrace(method+"error occured while connecting", ex);
                }
                // First call getOutInst to get Instance List whose value set to arrayList
                NaElement element = new NaElement ("perf-object-instance-list-info-iter");
                element.addChildElem(new NaElement("objectname","volume"));
                printOut(method+"Calling execONTAPI to collect getOutInst ... ");
                NaElement getOutInst = execONTAPI(s, element);

                if(getOutInst==null){
                    closeConnection(s);
                    printOut(method+" DEBUG: getOutInst output is null");
                    return;
                }
                List list = null;
                try{
                     // The children are copied into a new ArrayList so that later pages can be
                     // appended with addAll.
                     list = new ArrayList(getOutInst.getChildByName("attributes-list").getChildren());
                     String nextTag = getOutInst.getChildContent("next-tag");
                     while(nextTag != null){
                         NaElement nextElem = new NaElement ("perf-object-instance-list-info-iter");
                         nextElem.addChildElem(new NaElement("objectname","volume"));
                         nextElem.addChildElem(new NaElement("tag",nextTag));
                         NaElement nextOut = execONTAPI(s, nextElem);
                         if(nextOut==null){
                             break;
                         }
                         NaElement nextAttrs = nextOut.getChildByName("attributes-list");
                         if(nextAttrs!=null){
                             list.addAll(nextAttrs.getChildren());
                         }
                         nextTag = nextOut.getChildContent("next-tag");
                     }
                     printOut(method+"attributes-list from getOutInst for children List     :"+list);
                 }catch(Exception ex){
                    printOutStackTrace(method+"Exception while iterate attributes-list from getOutInst,", ex);
                 }
                if (list == null || list.isEmpty()|| list.size()==0) {
                    printOut(method+"WARNING:  attributes-list  is null  ");
                }
                Iterator iterator = list.iterator();
                ArrayList instList = new ArrayList();
                 while (iterator.hasNext()) {

                    NaElement instInfo = (NaElement) iterator.next();
                    String instName    = instInfo.getChildContent("name");
                    // check exclude volumes arrayList
		    boolean sampleDisableVol = false;
                    // The first exclude pattern that matches stops the scan, and the volume is
                    // then left out of every counter request.
                    if(excludeList!=null && excludeList.size()>0){
                        for(int i =0;i< excludeList.size();i++){
                            String excludeVolName = (String)excludeList.get(i);
                            // check expression with similar
			    sampleDisableVol = isMatch(instName,excludeVolName);
                            if(sampleDisableVol){
                                break;
                            }
                        }// for loop 
                    } // check volumes
                    if(!sampleDisableVol){
                        // add
                        instList.add(instName);
                    }
                      
                } // while
   		printOut(method+"ArrayList instList Values :  "+instList);
		printOut(method+"instList Size :  "+instList.size());
		int instListSize = instList.size();
                // ins list is zro
                if(instListSize<=0){
                    closeConnection(s);
                    printOut(method+"WARNING:  instance List is zero  ");
                    return;
                }
                ArrayList reClcIstlst = new ArrayList();
                // recCount counts names in the open batch and is reset on each flush; tlCount
                // counts all names and forces a flush on the last one. With maxRecords 10 and 23
                // volumes, requests go out after names 10, 20 and 23, the last holding 3.
                int recCount = 0;
                int tlCount = 0;
                // request the volumes in batches of maxRecords
                for(int objIds =0;objIds<instListSize;objIds++){
                    recCount++;
                    tlCount++;
                    reClcIstlst.add((String)instList.get(objIds));
                    if(recCount==maxRecords || tlCount==instListSize){
		        getOutput(s,reClcIstlst,counters);
                        recCount = 0;
                        reClcIstlst =  new ArrayList();
                    }
                }
                // check current HT is null
                if(currPerfHT ==null){
                    printOut(method+"WARNING:  currPerfHT is null ,so test returning   ");
                    closeConnection(s);
                    return;
                }
                // check prev HT is empty , if so clone the currHT same as prevHT
		if(prevPerfHT==null){
                    printOut(method+"WARNING: First time or prevPerfHT is null ,so test returning   ");
	            prevPerfHT = (Hashtable) currPerfHT.clone();
                    closeConnection(s);
                    return;
                }
                // Iterate Elements in current HT
		Enumeration elements = currPerfHT.keys();
		ArrayList currPerfList = null;
		ArrayList prevPerfList = null;

                printOut(method+" Volume performance measures : ");
                // added for new measures
                ArrayList  measureList = null;
                String volumeName = null;
		while (elements.hasMoreElements()) {
                    try{
                        volumeName = (String) elements.nextElement();
                        currPerfList = (ArrayList) currPerfHT.get(volumeName);
                        prevPerfList = (ArrayList) prevPerfHT.get(volumeName);

                        // A volume seen for the first time has no earlier sample, so it is skipped
                        // now and measured from the next run onward.
                        if(prevPerfList==null || prevPerfList.isEmpty() || prevPerfList.size()==0)
                        { 
                            printOut(method+"  Volume performance measures for the volume :" + volumeName + " , prevPerfList null or  size is zero , so continue ");
                            continue; 
                        }
                        // measure list add
                        measureList =  calcPerfMeas(volumeName, currPerfList, prevPerfList);

                        // trim volume name

			printOut(method+"  Volume performance measures for the volume :" + volumeName + " ,Measure ArrayList "+measureList);

				// old name -replace
			String oName =  volumeName;
			// Names over 128 characters are shortened inside the part before the last ']', which
			// getOutput puts at the end of every key. For length 150, maxEndIndex is 26 and ']'
			// sits at 149, so substring(123,149) is handed to findAndReplaceString with "...",
			// leaving 124 original characters plus "..." and "]".
			if(volumeName.length() > 128)
			{	
				// keep 124 characters and replace the rest before ']' with '...'
				int maxEndIndex       = volumeName.length()-124;
				int maxMaxBeginIndex  = volumeName.lastIndexOf(']');
				// replace '...' string
				volumeName  = findAndReplaceString(volumeName, volumeName.substring((maxMaxBeginIndex-maxEndIndex), maxMaxBeginIndex), "...");
				
				printOut(method+"volume name trimmed Before :"+oName+",After  :"+volumeName );
			}// name trim 

                        printOut(method+"Info :"+volumeName+", MeasureArryaList   :"+measureList);
                        // The shortened name is passed on, while the table lookups above use the
                        // full key.
                        addNewMeasure(volumeName,measureList);

                    }catch( Exception ex1){
			// An error on one volume is caught here so the remaining volumes are still reported.
			ex1.printStackTrace();
			printOutStackTrace(method+"Error happened while iterate the data ", ex1);
                    }
		} // while -volume name
         // clone curent  to prev , before closing the connection
	 prevPerfHT = (Hashtable) currPerfHT.clone();
        }catch( Exception ex){
            printOutStackTrace(method+"Error occured ", ex);
        } // Client call
	// finally close the connection 
	closeConnection(s);
   }

   // Helper method
   private  void getOutput(NaServer s,ArrayList instances,String counters[]){
	 // Sends one perf-object-get-instances request for the given volume names and the shared
	 // counter list, and stores one list per returned instance in currPerfHT. Nothing is returned;
	 // a null reply simply adds nothing for this batch.
	 String method = methodNameTemplate("getOutput");

	 // Rebuilt for each returned instance, so counter names from one volume never leak into
	 // another.
	 Hashtable htCurrPerValue = new Hashtable();
         ArrayList  currPerList = new ArrayList();
         try{
     	     // Set all Instance Volume names 
	     int instCounts = instances.size();
	     String insts[] = new String[instCounts];
	     for(int instI =0;instI< instCounts;instI++){
		 insts[instI] = (String) instances.get(instI);
	     }
					
	     printOut(method+" instance length :"+insts.length+" Instance(s)  :"+Arrays.toString(insts));
	     printOut(method+" counter length :"+counters.length+" counter(s)  :"+Arrays.toString(counters));
		// build  request Elem
	     NaElement getInst = new NaElement ("perf-object-get-instances");
	     getInst.addChildElem(new NaElement("objectname","volume"));

	     NaElement instsElem = new NaElement("instances");
	     NaElement counterElem = new NaElement("counters");
	     int instLength = insts.length;
	     int counterLength = counters.length;
	     for(int inst=0;inst<instLength;inst++)
	         instsElem.addNewChild("instance", insts[inst]);
                 for(int counter=0;counter<counterLength;counter++)
	         counterElem.addNewChild("counter", counters[counter]);

             getInst.addChildElem(instsElem);
   	     getInst.addChildElem(counterElem);

             NaElement outElem = null;
             List list = null;
              //  call to collect outElem
             printOut(method+"calling  execONTAPI to collect outElem ");
             outElem = execONTAPI(s, getInst);
             if(outElem==null){
                printOut(method+" after call  execONTAP .. outElem is null");
   	        return;
               }
            // "timestamp"
             String timestamp = null;
             try{
                 timestamp = outElem.getChildContent("timestamp");
              }catch(Exception ex){
                 printOutStackTrace(method+"Exception while calling \"timestamp\" value from outElem.getChildContent", ex);
              }
            List childInst = null;
            try{
               childInst = outElem.getChildByName("instances").getChildren();
             }catch(Exception ex){
              printOutStackTrace(method+"Exception while calling \"instances\" value from outElem.getChildren", ex);
            }
           // iterate inst data
           Iterator itate = childInst.iterator();

             while (itate.hasNext()) {
                 ArrayList CurrPerList = new ArrayList();
                 htCurrPerValue = new Hashtable();
                 NaElement subChildElem = (NaElement) itate.next();
           // "name"
                 String name = null;
                 try{
                  name = subChildElem.getChildContent("name");
                 }catch(Exception ex){
                    printOutStackTrace(method+"Exception while calling \"name\" value from outElem.getChildContent", ex);
                 }
              // "uuid"
              String uuid = null;
              try{
                   uuid = subChildElem.getChildContent("uuid");
              }catch(Exception ex){
                 printOutStackTrace(method+"Exception while calling \"uuid\" value from outElem.getChildContent", ex);
              }

              List childInstObj = null;
              try{
                  childInstObj = subChildElem.getChildByName("counters").getChildren();
               }catch(Exception ex){
                    printOutStackTrace(method+"Exception while calling \"counters\" value from outElem.getChildren", ex);
               } 
		// add UUID to name
	       String tmpInstName = name+" ["+uuid+"]";
		  // Add to list
                 printOut("Volume name :"+tmpInstName);
               
                // "counters" iterate
                Iterator citate =  childInstObj.iterator();
                while (citate.hasNext()) {
                    NaElement childInstCountObj = (NaElement) citate.next();
                    // "name"
                    String nameP = null;
                     try{
                        nameP = childInstCountObj.getChildContent("name");
                     }catch(Exception ex){
                       printOutStackTrace(method+"Exception while calling \"name\" value from subChildElem.getChildContent", ex);
                     }
                    // "value"
                   long valueP = 0L;
                   try{
                        // A counter without a readable value is stored as 0, while a counter
                        // missing from the reply is filled with NADbl later in getPerfList.
                        valueP = childInstCountObj.getChildLongValue("value",0L);
                    }catch(Exception ex){
                         printOutStackTrace(method+"Exception while calling \"value\" value from subChildElem.getChildContent", ex);
                    }

                    htCurrPerValue.put(nameP,new Double(valueP));
                    
                } // counters --intenal

               //Prepare the List as per order of objecet names
	       String excludeCounter = null;

               CurrPerList = getPerfList (htCurrPerValue ,counters,timestamp,excludeCounter);

	       //update HT
	       currPerfHT.put(tmpInstName,CurrPerList);

            }// Instance
            printOut(method+"Hashtable currPerfHT values  :"+currPerfHT);
	  }catch( Exception ex){
              printOutStackTrace(method+"error occured in getoutput", ex);
         }
  }

   /**
    * Returns the timestamp parsed as a Double, followed by one value per entry in counters, in
    * that order. A counter absent from ht becomes NADbl, so the size stays fixed at
    * counters.length + 1 unless a counter is excluded.
    */
   private ArrayList getPerfList( Hashtable ht,String[] counters,String timeStamp,String strExcludeCounterName){

        // Build the list: timestamp first, then the counter values in counter order

	Hashtable invertedTempHt = new Hashtable();

        int counterSize = counters.length;

        Double datapoint = null;
        String counterName = "";

        ArrayList counterList = new ArrayList();
        counterList.add(new Double(timeStamp));
        for (int cnt=0; cnt<counterSize; cnt++) {
            counterName=counters[cnt];

            // skip the excluded counter
            if (strExcludeCounterName != null)
            {
               // Skipping a counter shifts every later value one place left, so callers that read
               // by position must then use different indexes.
               if(strExcludeCounterName.equalsIgnoreCase(counterName)){
			continue;
               }
	    } // check excludeCounter
	    datapoint = (Double)ht.get(counterName);
            if (datapoint == null)
            {
               datapoint = NADbl;
            }
            counterList.add(datapoint);
         }

	return counterList;

   }
   
    /**
	Current and Prev Points  // add Volume Name
    */
    private ArrayList calcPerfMeas(String volName,ArrayList current, ArrayList prev)
    {
	String method = methodNameTemplate("calcPerfMeas");

    	 ArrayList outputList = new ArrayList(); 
         printOut(method+"Volume Name :"+volName+", Current perfList  :"+current);

         printOut(method+"Volume Name :"+volName+", Previous perfList  :"+prev);
	   // 1)Find the delta b/w current and previous performance arrays 

        ArrayList delta = getDiffList(current,prev);
        printOut(method+"Volume Name :"+volName+", Diff List  :"+delta);
	
    	Double fOps = null;
    	Double mOps = null;
        Double rOps = null;
    	Double fourthOps = null;
    	Double fifthOps = null;
        Double sixthOps = null; 
        double tp1 =  0.0 , tp2 =  0.0;

        Double tO  = null,tL  = null;
        Double rO  = null,rL  = null;
        Double oO  = null,oL  = null;

	// Ops rates
        fOps        =  divide(delta.get(1),delta.get(0));
	mOps        =  divide(delta.get(2),delta.get(0));
	rOps        =  divide(delta.get(3),delta.get(0));
	// Latency
	fourthOps   =  divide(divide(delta.get(4),delta.get(1)),new Double(1e6));
	fifthOps    =  divide(divide(delta.get(5),delta.get(3)),new Double(1e6));
	sixthOps    =  divide(divide(delta.get(6),delta.get(2)),new Double(1e6));
	// R & W 
	tp1         =  divide(delta.get(7),delta.get(0));
	tp2         =  divide(delta.get(8),delta.get(0));
        // Dividing by 1,048,576 scales the data rate; for example, 2,097,152 per unit gives 2.0.
        double readPer =  tp1/(1024.0*1024.0);
        double writePer = tp2/(1024.0*1024.0);
        
	tO         =  divide(delta.get(9),delta.get(0));
	rO         =  divide(delta.get(10),delta.get(0));
	oO         =  divide(delta.get(11),delta.get(0));
	// The CIFS ops measure is the sum of the read, write and other rates.
	Double opSum = new Double(tO.doubleValue()+rO.doubleValue()+oO.doubleValue());

	// Per-op latency for each CIFS op type is that type's latency delta over its own op-count
	// delta.
	tL         =  divide(delta.get(12),delta.get(9));
	rL         =  divide(delta.get(13),delta.get(10));
	oL         =  divide(delta.get(14),delta.get(11));

	// Only op types with a positive rate are averaged. With latencies 200, 400 and 100 and rates
	// 5, 0 and 2, the result is (200+100)/2 = 150, which becomes 0.00015 after the 1e6 division.
	Double sumLat =getAvgProtocolLatency(tL, tO, rL, rO, oL, oO); 

        //  multiply by 10^-6
        sumLat                   = divide(sumLat,new Double(1e6));

        // The same steps as the CIFS block are repeated for NFS with indexes 15 to 20, reusing the
        // tO/rO/oO and tL/rL/oL variables.
        tO         =  divide(delta.get(15),delta.get(0));
	rO         =  divide(delta.get(16),delta.get(0));
	oO         =  divide(delta.get(17),delta.get(0));
	Double opSum1 = new Double(tO.doubleValue()+rO.doubleValue()+oO.doubleValue());

	tL         =  divide(delta.get(18),delta.get(15));
	rL         =  divide(delta.get(19),delta.get(16));
	oL         =  divide(delta.get(20),delta.get(17));

	Double sumLat1 =getAvgProtocolLatency(tL, tO, rL, rO, oL, oO); 
        //  multiply by 10^-6
        sumLat1  =                    divide(sumLat1,new Double(1e6));

        // The same steps are repeated for SAN with indexes 21 to 26.
        tO         =  divide(delta.get(21),delta.get(0));
	rO         =  divide(delta.get(22),delta.get(0));
	oO         =  divide(delta.get(23),delta.get(0));
	Double opSum2 = new Double(tO.doubleValue()+rO.doubleValue()+oO.doubleValue());

	tL         =  divide(delta.get(24),delta.get(21));
	rL         =  divide(delta.get(25),delta.get(22));
	oL         =  divide(delta.get(26),delta.get(23));

	Double sumLat2 =getAvgProtocolLatency(tL, tO, rL, rO, oL, oO); 
                     
        //  multiply by 10^-6 
        sumLat2                  = divide(sumLat2,new Double(1e6)); 

        // set first set
        outputList.add(fOps);
        outputList.add(mOps);
        outputList.add(rOps);

        outputList.add(fourthOps);
        outputList.add(fifthOps);
        outputList.add(sixthOps);

        outputList.add(new Double(readPer));
        outputList.add(new Double(writePer));
        // CIFS ops
        outputList.add(opSum);
        // latency
        outputList.add(sumLat);
        // NFS ops and latency
        outputList.add(opSum1);
        outputList.add(sumLat1);
       // SAN ops and latency
        outputList.add(opSum2);
        outputList.add(sumLat2);
       
        
	printOut(method+"Volume Name :"+volName+", outputList  :"+outputList);

        return outputList;

    }


	/**
	 * Takes latency and rate pairs (t1,t2), (t3,t4) and (t5,t6), and averages each latency whose
	 * rate is above zero and whose latency is zero or more. If no pair qualifies, it returns NADbl
	 * instead of dividing by zero.
	 */
	private Double getAvgProtocolLatency(Double t1, Double  t2, Double t3, Double t4, Double t5, Double t6)
	{
        	String method = methodNameTemplate("getAvgProtocolLatency");
		int count = 0;
		double sum = 0;
		printOut(method+"getAvgProtLat : op1 ( "+t1+","+t2+"), op2 ( "+t3+","+t4+"), op3 : ("+t5+","+t6+")");
		if (t2 > 0.0 && t1 >= 0.0) // ops rate above zero and latency >= 0.0
		{
			count++;
			sum += t1;
		}
		if (t4 > 0.0 && t3 >= 0.0)
		{
			count++;
			sum += t3;
		}
		if (t6 > 0.0 && t5 >= 0.0)
		{
			count++;
			sum += t5;
		}
		if (count == 0)
			return NADbl;
		else
			return (new Double(sum/(double)count));
	}




   /**
    * Two calls 2 seconds apart: the first only records the baseline, and the second reports
    * measures from the difference.
    */
   public static void main(String args[]) {
        NetCluVolPerfTest nd = new NetCluVolPerfTest(args);
        Hashtable collectedData = new Hashtable();
        nd.computeMeasures(collectedData);

        try{ Thread.sleep(2000); } catch (InterruptedException interrupt) {}
        nd.computeMeasures(collectedData);
     }

        /**
	NetApp - Clustered Configuration option 
     */
    protected double  NetAppCluLogSizeLimitInMB    = 100000000d;  //  (100MB)
    /**
     * Active debug log path; when it is rolled over, the previous contents move to the same path
     * with ".1" added.
     */
    protected static final String NETAPP_CLUSTER_DEBUG_LOG_LOCATION  = EgInstallInfo.getInstallDir()+"/agent/logs/NetAppClusterLog";
        
     /**Log Debug Information to File. When ever a test needs to log debug info, call this method*/
    public synchronized static void debugLogToFile(String logInfo,double NetAppCluLogSizeLimitInMB ){
            try{
                PrintWriter eventLogWriter = null;
		String fileName = NETAPP_CLUSTER_DEBUG_LOG_LOCATION;
                File f= new File(fileName);
                // check log file size
                if (f.exists()&&f.length()>=NetAppCluLogSizeLimitInMB){
                    String newFileName = new StringBuffer().append(fileName).append(".1").toString();
                    File nf = new File(newFileName);
                    if (nf.exists()){
                        nf.delete();
                    }
                    EgInstallInfo.fileRename(fileName,newFileName);
                }
            try{
                // Opening in append mode keeps earlier lines, and it creates the file again after
                // a rename.
                eventLogWriter = new PrintWriter(new FileWriter(fileName, true));
            }catch(Exception exe){
                if(eventLogWriter!=null){
                    eventLogWriter.close();
		}
            eventLogWriter = null;
            return;
            }
         eventLogWriter.println(logInfo);
         eventLogWriter.close();
         eventLogWriter = null;
       }catch (Exception e){
   	  System.out.println("[debugLogToFile] : Exception is : " + e.toString());
       }
    }//debugLogToFile

   /**
    * Wraps a method name in the log prefix used by this class; for example, "getOutput" becomes
    * "[getOutput] :".
    */
   protected String methodNameTemplate(String method){
        return   new StringBuffer().append("[").append(method).append("] :").toString() ;
    } 

    private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

    public void printOut(String output){
        printOut(output,true);
    }
    
    /**
     *  Print the output if the boolean is true provided otherwise eat the method option 
     */
    public void printOut(String output,boolean printFlag){

        //add entity,reporetingname
        if(printFlag){
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).append(" ] : >> ").append(output).toString());
	}

    }

    /**
         puts the error message to log file.
    */
    public void putErrorMessageToLogfile(String message){
         logToErrorFile("ERROR :",new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);

     }

    /**
         puts the Info message to log file.
    */
    public void putInfoMessageToLogfile(String message){
          logToErrorFile("INFO :",new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);
     }

    /**
          puts the warning message to log file.
    */
    public void putWarningMessageToLogfile(String message){
          logToErrorFile("WARNING :",new StringBuffer().append(reportingName).append(" : ").append(entity).toString(), message);
    }


    /**
     * Renders the exception's stack trace into a string and sends it to the error log with an
     * "ERROR :" prefix. If rendering fails, e.toString() is used in its place.
     */
    public void printOutStackTrace(String method,Exception e){
        // call the logtoThefile
	    String stackTrce = new StringBuffer().append("[StackTrace] :").append(method).append(" :").toString();
            StringWriter sw = null;
            PrintWriter pw = null;
            String stack = null;
            try {
             sw = new StringWriter();
             pw = new PrintWriter(sw);
             e.printStackTrace(pw);
             stack = sw.toString();
             pw.close();
	    } catch (Exception ex) {
            stack = e.toString();
   	  }
	  putErrorMessageToLogfile(stackTrce+stack);
   }
}
