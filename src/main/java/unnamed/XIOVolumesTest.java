/*
 * Collects per-volume statistics from the storage REST API in each measure cycle and reports 17
 * values per volume. It also keeps a one-line detail entry per volume for XIOVolumesTest_DD.
 * computeMeasures calls debugComputeMeasures, which lists volume hrefs with getVolumes and has
 * getvolumesData parse each volume's JSON into an 18-element raw list before building the measure
 * list. The accumulated read count and write size at raw indices 15 and 16 are kept in prevHash
 * between cycles, so two rates can be derived from the difference with the previous cycle. The
 * first cycle after start, or after a failure, reports -5 for those rates, and -5 stands for any
 * missing or unreadable value throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * This probe extends from XtremIOBase class. It is responsible to process 'Volumes' related statistics.
 *  Measures: bandwidth,read bandwidth,write bandwidth,iops,read iops,write iops,read latency,write latency,average latency,
 *            number of lun mappings,destination snaps,volume size,reads/sec,writes/sec.
 *
 *  DD Data is served by XIOVolumesTest_DD.
 *
 */

public class XIOVolumesTest extends XtremIOBase {
	
	/**
	 * Holds the previous cycle's raw lists keyed by volume name. It is replaced by the current
	 * lists at the end of each cycle that had a baseline, and reset to empty when nothing is
	 * collected or an exception occurs, so the next cycle then behaves like the first.
	 */
	private Hashtable<String,ArrayList> prevHash=new Hashtable<String,ArrayList>();

    /**
     * Maps each volume name to a one-element list of strings, the detail line for that volume.
     * XIOVolumesTest_DD reads this public field through a cast of the test object and adds each
     * element as a line.
     */
    public Hashtable volumeSizeDDHT = new Hashtable();
    /*
     * DD Fields
     */
    private static String fieldSep = new String("");
    /**
     * Static monitor shared by all instances, guarding the one-time fetch of fieldSep.
     */
    private static String lock = new String("x");
    
    /**
     * Number of values sent per volume: 15 copied from the raw list plus the two derived rates.
     */
    private static final int XTREM_IO_VOLUMES_MEASURE_COUNT =17;

    
    public XIOVolumesTest(String[] para)
    {
        super(para);
        try
        {
        	setMeasureCount(XTREM_IO_VOLUMES_MEASURE_COUNT);
            //DD Setup
            if (fieldSep.length() ==0)
            synchronized(lock)
            {
                // The check is repeated inside the lock so that, when several constructors pass
                // the outer check at once, only the first fetches the separator; if the fetched
                // separator is empty, a later constructor tries again.
                if(fieldSep.length() ==0)
                fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
        catch(Exception ex)
        {
        	printOut("Error in constructor "+ex.toString());
		    putErrorMessageToLogfile("Error in constructor "+ex.toString());
        }
    }
    //Clears the DD data
    public void freeTest()
    {
        // Replacing the table rather than clearing it leaves the object already handed to a reader
        // unchanged.
        volumeSizeDDHT = new Hashtable();
    }
    
    public  void debugComputeMeasures(Hashtable _countHT,boolean debug)
    {
    	try
    	{
    		long startTime=System.currentTimeMillis();
    		printOut("Before getVolumes API call ");
    	    Hashtable<String,String> volumesDataHashtable=getVolumes();
    	    long tempTime=System.currentTimeMillis();
    	    printOut("After getVolumes API call and total time took for this API call (millis):"+(tempTime-startTime));

    	    Hashtable<String,ArrayList> measureHashtable=new Hashtable<String, ArrayList>();
    	    Hashtable volumesDataHT=new Hashtable();
            /*Measured values*/
            double bandwidthMB=0;
            double readBandwidthMB=0;
            double writeBandwidthMB=0;
            double averageBandwidth=-5;
            double readsPerSec=0;
            double writesPerSec=0;
            double currentReadsPerSec=0;
            double currentWritesPerSec=0;            
            String destinationSnaps="";
            printOut("volumesDataHashtable"+ volumesDataHashtable,false);
    		Enumeration volumeNames=volumesDataHashtable.keys();
    		ArrayList measureArrayList=new ArrayList();
    		while(volumeNames!=null&&volumeNames.hasMoreElements())
    		{
    			String key=(String)volumeNames.nextElement();
    			String href = volumesDataHashtable.get(key);
    			// For API versions above 1 the item href is rewritten to a name query on its
    			// parent collection, with both values URL-encoded. For example, ".../volumes/7"
    			// for volume "v1" on cluster "c1" becomes ".../volumes?name=v1&cluster-name=c1".
    			if(href.lastIndexOf("/") > -1 && xioAPIVersion > 1)
                {
                	String tempHref = href;
                	tempHref = tempHref.substring(0,tempHref.lastIndexOf("/"));
                	printOut("Temp href :" + tempHref);
                	href = tempHref+"?name="+urlEncode(key)+"&cluster-name="+urlEncode(monitoredCluster);
                }
    			printOut("volumes Name  :"+key+" href  :"+href,true);
    			//Getting volumes Data
    			ArrayList volumesDataAL=getvolumesData(href);
    			// A volume whose fetch gave an empty list (no response, unparseable JSON or an
    			// early exception) is left out of this cycle entirely and gets no measures.
    			if(volumesDataAL!=null&&!volumesDataAL.isEmpty()&&volumesDataAL.size()>0)
    					volumesDataHT.put(key, volumesDataAL);
    		}
    		printOut("volumesDataHashtable  "+ volumesDataHT,true);
    		if(volumesDataHT!=null&&!volumesDataHT.isEmpty()&&volumesDataHT.size()>0)
    		{
    		// A non-empty prevHash means the previous cycle collected data, so the accumulated
    		// counters can be differenced.
    		if(prevHash!=null&&!prevHash.isEmpty()&&prevHash.size()!=0)
    		{
    			measureArrayList=new ArrayList();
    			Enumeration<String> currentXenvName = volumesDataHT.keys();
                while (currentXenvName != null && currentXenvName.hasMoreElements()) {
                    measureArrayList = new ArrayList();
                    String localxEnvName = currentXenvName.nextElement();
                    ArrayList prevBrickGroupData = prevHash.get(localxEnvName);
                    ArrayList currentXenvData = (ArrayList) volumesDataHT.get(localxEnvName);

                    // A volume present now but absent last cycle, such as a new one, takes the
                    // else branch and gets -5 for all 17 values.
                    if(prevBrickGroupData != null && !prevBrickGroupData.isEmpty() && prevBrickGroupData.size() != 0)
                     {		
                       // Indices 0 to 14 are copied as they are. An index past the end of a short
                       // list, from a fetch that failed midway, or a non-Double value yields -5
                       // instead.
                       for ( int j = 0; j < 15; j++)
                        {
                        	try
    						{
                        		 measureArrayList.add((Double)currentXenvData.get(j));
    						}
    						catch(Exception e)
    						{
    							 measureArrayList.add(new Double(-5));
    						}
                        }
                    
                    //Differences of the accumulated read count and write size
                    double prevUsedSpace;
                    try
					{
                    	prevUsedSpace=(Double)prevBrickGroupData.get(15);
					}
					catch(Exception e)
					{
						prevUsedSpace=-5;
					}
                    double currentUsedSpace;
                    try
					{
                    	currentUsedSpace=(Double)currentXenvData.get(15);
					}
					catch(Exception e)
					{
						currentUsedSpace=-5;
					}

                    // A difference is taken only when both readings are positive; a zero or -5 on
                    // either side gives -5.
                    double usedSpaceDifference=(prevUsedSpace > 0 && currentUsedSpace > 0)?(currentUsedSpace - prevUsedSpace):-5;
                    
                    double prevTotalSpace;
                    try
					{
                    	prevTotalSpace=(Double)prevBrickGroupData.get(16);
					}
					catch(Exception e)
					{
						prevTotalSpace=-5;
					}
                    double currentTotalSpace;
                    try
					{
                    	currentTotalSpace=(Double)currentXenvData.get(16);
					}
					catch(Exception e)
					{
						currentTotalSpace=-5;
					}

                    double totalSpaceDifference=(prevTotalSpace > 0 && currentTotalSpace > 0)?(currentTotalSpace - prevTotalSpace):-5;
                    double actualBandwidth = -5;
        			double highAvailActualBandwidth = -5;


                    //Calculating rates per second
                    if(timeSinceLastTest > 0)
                    {
                    	// Example with timeSinceLastTest 300: reads going from 1000 to 1600 give
                    	// 600/300 = 2.0, and a write size going from 10240 to 40960 gives
                    	// 30720/1024/300 = 0.1 after rounding to two places. A zero or negative
                    	// difference, as after a counter reset, leaves -5.
                    	if(usedSpaceDifference > 0)
                    	{
                        	actualBandwidth = usedSpaceDifference/timeSinceLastTest;
                    	}
                    	if(totalSpaceDifference > 0)
                    	{
                        	highAvailActualBandwidth = roundDouble(totalSpaceDifference/1024/timeSinceLastTest,2);
                    	}
                    }

                    // The two rates fill positions 15 and 16, bringing the list to 17 values.
                    measureArrayList.add(new Double(actualBandwidth));
                    measureArrayList.add(new Double(highAvailActualBandwidth));

                    measureHashtable.put(localxEnvName, measureArrayList);
                     } 
                    /*
                     * If key is missing in prev Hashtable then default values
                     * are assigned for this measure cycle.
                     * */
                    else
					{	
                    	putErrorMessageToLogfile("  key :["+localxEnvName+"] missing this measure cycle so assinging default values ");
                    	//adding  default values If  key is missing  in prev data Hashtable  
    					for ( int j = 0; j < XTREM_IO_VOLUMES_MEASURE_COUNT; j++)
                        {
    						measureArrayList.add(new Double(-5));
                        }
    					measureHashtable.put(localxEnvName, measureArrayList);
    					
					}

                    //updating DD data
                	String lunMappingP = "";
                    try
					{
                    	// The detail value is the last raw element, index 17, which getvolumesData
                    	// reads from "lb-size". A list of 17 or fewer elements gives "-".
                    	Double lunMapping = (Double)currentXenvData.get(17);
                    	lunMappingP = ""+lunMapping;
					}
					catch(Exception e)
					{
						lunMappingP = "-";
					}

                    ArrayList loadBalacerightHA = new ArrayList();
                    loadBalacerightHA.add(lunMappingP);
                    // This overwrites the previous cycle's entry for the volume; entries for
                    // volumes that disappear stay until freeTest replaces the table.
                    volumeSizeDDHT.put(localxEnvName, loadBalacerightHA);
                }	
                
                // The current raw lists become the next baseline only after every volume has been
                // processed against the old one.
                prevHash = volumesDataHT;
    		}
    		else//prev hashtable is empty on the first cycle
			{
				//current data acts as prev data in the next iteration,
    			//so rate measures get default values in this cycle.
    			prevHash = volumesDataHT;
    			Enumeration<String> currentBrickGroupName = volumesDataHT.keys();
    			while(currentBrickGroupName!=null&&currentBrickGroupName.hasMoreElements())
    			{
                    measureArrayList = new ArrayList();
    				String localxEnvName=currentBrickGroupName.nextElement();
                    ArrayList currentXenvData = (ArrayList) volumesDataHT.get(localxEnvName);
    				// With no baseline, the 15 direct values are still reported and only the two
    				// rate slots get -5.
    				for ( int j = 0; j < 15; j++)
                    {
    					try
						{
    						measureArrayList.add((Double)currentXenvData.get(j));
						}
						catch(Exception e)
						{
							measureArrayList.add(new Double(-5));
						}
                    }
					for ( int j = 15; j < XTREM_IO_VOLUMES_MEASURE_COUNT; j++)
                    {
						measureArrayList.add(new Double(-5));
                    }
    				measureHashtable.put(localxEnvName, measureArrayList);
                
                	String lunMappingP = "";
                    try
					{
                    	Double lunMapping = (Double)currentXenvData.get(17);
                    	lunMappingP = ""+lunMapping;
					}
					catch(Exception e)
					{
						lunMappingP = "-";
					}
                     
                    ArrayList loadBalacerightHA = new ArrayList();
                    loadBalacerightHA.add(lunMappingP);
                    volumeSizeDDHT.put(localxEnvName, loadBalacerightHA);
                }
				printOut("prevHashtable is null ");
				putWarningMessageToLogfile("prevHashtable is null ");
			
		}
		}
		else//no volume data could be collected in this cycle
		{
			// Dropping the baseline here means the cycle after a failed collection reports -5 for
			// the rates instead of a difference spanning the gap.
			prevHash=new Hashtable<String,ArrayList>();
			printOut("Could not collect the data  ");
			putWarningMessageToLogfile("Could not collect the data  ");
		}
		
		if(measureHashtable==null||measureHashtable.isEmpty()||measureHashtable.size()==0)
			putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
		// Sending the measures of each volume
        Enumeration<String> enumKeys = measureHashtable.keys();
        // Measures are sent only when the debug parameter is false, while printing depends on the
        // inherited debug field, so the standalone run can print without sending.
        while(enumKeys != null && enumKeys.hasMoreElements())
        {
        	String key = enumKeys.nextElement();
            ArrayList value = measureHashtable.get(key);
            if(this.debug){
            	printOut("Key   :" + key);
                printOut("Value :" + value);
            }
            if(debug == false)	
            {
                addNewMeasure(key, value);
            }
        }
        
        
        /* DD enhancements */
   if(this.debug) { printOut("DD data ");
        Enumeration<String> dd = volumeSizeDDHT.keys();
        while(enumKeys != null && dd.hasMoreElements())
        {
            String key = dd.nextElement();
            ArrayList value = (ArrayList)volumeSizeDDHT.get(key);
            
                printOut("Key   :" + key);
                printOut("Value :" + value);
        }
   }
    	
        long endTime=System.currentTimeMillis();
        printOut("Total time(millis) took to this computeMeasure call :"+(endTime-startTime));
    	}
    	catch(Exception e)
    	{
    		// Clearing the baseline on any exception makes the next cycle start over without
    		// rates.
    		prevHash=new Hashtable<String,ArrayList>();
    		printOut("Error in debugComputeMeasure "+e.toString());
    	    putErrorMessageToLogfile("Error in debugComputeMeasure "+e.toString());
    	}
    }
    
    public void computeMeasures(Hashtable _countHT)
    {
    	// Scheduled entry point; passing false makes the measures actually get sent.
    	debugComputeMeasures(_countHT,false);
    }

    //Main method to call test from stand-alone.
    public static void main(String[] args)
    {
        XIOVolumesTest volumesTest = new XIOVolumesTest(args);
        int i=0;
        // Runs 14 cycles (i goes from 1 to 14) two seconds apart with debug true, so rates are
        // computed from the second cycle on but nothing is sent.
        while(++i< 15){
        volumesTest.debugComputeMeasures(new Hashtable(),true);
	        try
			{
	        	Thread.sleep(2000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
        }
    }
    /*
     * This method is responsible to return the list of measure values for the volume at the given href.
     */
    private ArrayList getvolumesData(String volumesHref)
    {
    	ArrayList measureAL=new ArrayList();
    	try
    	{
    		String volumesDataJSONString=getJSONDataFromURL(volumesHref);//fetching volumes data from given href
	    	JSONObject volumesDataJSONObject=null;
	    	// A null or empty response skips parsing, and an empty list is returned.
	    	if(volumesDataJSONString!=null&&volumesDataJSONString.length()>0)
	    	{
		        JSONParser parser=new JSONParser();
		        try{
		        	 volumesDataJSONObject= (JSONObject) parser.parse(volumesDataJSONString);
		        
		        }
		        catch(ParseException pe)
		        {
		        	pe.printStackTrace();
		        }
		        // If parsing failed, the object is null and this line throws; the outer catch then
		        // returns the list as filled so far, which is empty at this point.
		        JSONObject jsonContentObject=(JSONObject)volumesDataJSONObject.get("content");//content JSON Object
		        
		        /*Measured values*/
		        
		        double bandwidth=getValueFromJSONObject(jsonContentObject, "bw");
		        printOut("Bandwidth :"+bandwidth);
		        measureAL.add(new Double(bandwidth));

		        double readBandwidth=getValueFromJSONObject(jsonContentObject, "rd-bw");
		        printOut("Read bandwidth :"+readBandwidth);
		        measureAL.add(new Double(readBandwidth));

		        double writeBandwidth=getValueFromJSONObject(jsonContentObject, "wr-bw");
		        printOut("Write bandwidth :"+writeBandwidth);
		        measureAL.add(new Double(writeBandwidth));
		        
		        double iops=getValueFromJSONObject(jsonContentObject, "iops");
		        printOut("IOPS :"+iops);
		        measureAL.add(new Double(iops));
		        
		        double readIops=getValueFromJSONObject(jsonContentObject, "rd-iops");
		        printOut("Read IOPS :"+readIops);
		        measureAL.add(new Double(readIops));
		        
		        double writeIops=getValueFromJSONObject(jsonContentObject, "wr-iops");
		        printOut("Write IOPS :"+writeIops);
		        measureAL.add(new Double(writeIops));
		        
		        double readLatency=getValueFromJSONObject(jsonContentObject, "rd-latency");
		        //latency values are divided by 1000
		        readLatency/=1000;
		        printOut("Read latency :"+readLatency);
		        measureAL.add(new Double(readLatency));
		        
		        double writeLatency=getValueFromJSONObject(jsonContentObject, "wr-latency");
		        writeLatency/=1000;
		        printOut("Write latency :"+writeLatency);
		        measureAL.add(new Double(writeLatency));
		        
		        double avgLatency=getValueFromJSONObject(jsonContentObject, "avg-latency");
		        avgLatency/=1000;
		        printOut("Average latency :"+avgLatency);
		        measureAL.add(new Double(avgLatency));
		        
		        
		        double volumeLunMappings=getValueFromJSONObject(jsonContentObject, "num-of-lun-mappings",true);
		        printOut("No Of LUN Mappings :"+volumeLunMappings);
		        measureAL.add(new Double(volumeLunMappings));
		        
		        double destinationSnaps=getValueFromJSONObject(jsonContentObject, "num-of-dest-snaps",true);
		        printOut("No Of Destination Snaps :"+destinationSnaps);
		        measureAL.add(new Double(destinationSnaps));
		        
		        double volumeSize=getValueFromJSONObject(jsonContentObject, "vol-size");
		        // The size is converted with kbToGB before being stored at index 12.
		        volumeSize = kbToGB(volumeSize);
		        printOut("Volume Size"+volumeSize);
		        
		        double logicalSpaceInUse = roundDouble(kbToGB(getValueFromJSONObject(jsonContentObject, "logical-space-in-use")),2);
		        printOut("Logical Space In Use  :"+logicalSpaceInUse);
		        
		        double volumeAvailableFreeSpace = volumeSize - logicalSpaceInUse;
	        	double volumeAvailableFreeSpaceInPercentage = roundDouble(((volumeAvailableFreeSpace/volumeSize))*100,2);
		        
		        double volumeSpaceUsedInPercentage = roundDouble(((logicalSpaceInUse/volumeSize))*100,2);
		        
		        // Positions 11, 13 and 14 are fixed at -5 to keep the layout the caller relies on:
		        // 0-8 bandwidth, IOPS and latency, 9 LUN mappings, 10 destination snaps, 12 size,
		        // 15 and 16 the accumulated counters, and 17 logical block size.
		        measureAL.add(new Double(-5));
		        measureAL.add(new Double(volumeSize));
		        measureAL.add(new Double(-5));
		        measureAL.add(new Double(-5));
		        
		        // These are accumulated totals, not per-second values; the caller turns them into
		        // rates by differencing them across cycles.
		        double readsPerSec=getValueFromJSONObject(jsonContentObject,"acc-num-of-rd");
				printOut("Current reads :"+readsPerSec);
				measureAL.add(new Double(readsPerSec));

				double writesPerSec=getValueFromJSONObject(jsonContentObject,"acc-size-of-wr");
				printOut("Current write size :"+writesPerSec);
				measureAL.add(new Double(writesPerSec));
				
				double logicalBlockSize = getValueFromJSONObject(jsonContentObject, "lb-size",true);
				measureAL.add(new Double(logicalBlockSize));
				printOut("Logical block size :"+logicalBlockSize);
	    	}
    	}
		catch (Exception e) {
    		printOut("Error in getvolumesData "+e.toString());
    		putErrorMessageToLogfile("Error in getvolumesData "+e.toString());
    	}
    	// An exception partway through returns a shorter list, and the caller treats each missing
    	// position as -5.
    	return measureAL;
    	
    }
}
