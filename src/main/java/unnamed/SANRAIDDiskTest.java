/*
 * Polls a storage array through a WBEM CIMClient and reports sixteen measures per disk plus a
 * Summary row on each call to computeMeasures. The first call locates the array instance, and
 * later calls repeat that lookup until it succeeds. Each call then walks three association paths:
 * from the array to its disk drives, from each drive to its storage extents, and from each extent
 * to its first statistics instance. Status measures are read straight from the extent. Rate
 * measures are deltas between this call's cumulative counters and those saved per InstanceID in
 * prevHashtable on the previous call, so a disk gets rates only from its second sighting onward.
 * Results go to addNewMeasure per InstanceID, and capacity strings build up in
 * genericSMISDiskDDHashtable until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class SANRAIDDiskTest extends SANRAIDBase
{
	/**
	 * Length of every per-disk and summary measure list. Index 0 is health, 1 operational status,
	 * 2 detailed status, 3 data transmitted, 4 IOPS, 5 reads, 6 writes, 7 MB read, 8 MB written, 9
	 * busy, 10 average read size, 11 average write size, 12 read hits, 13 write hits, 14 response
	 * time and 15 queue depth.
	 */
	private static final int GENERIC_DISK_MEASURE_COUNT = 16;
	
	
	/**
	 * Static, so all instances share it; the constructor fills it once from EgTesterInfo while it
	 * is still empty.
	 */
	private static String fieldSep="";
    private static String syncLock = "x";
    
    /**
     * Each path list has the same seven-entry layout: association class, result class, two role
     * names, two false flags and a null. processPathNode receives the whole list.
     */
    private static ArrayList diskPathArrayList1= new ArrayList();
    private static ArrayList diskPathArrayList2= new ArrayList();
    private static ArrayList diskPathArrayList3= new ArrayList();
    
    /**
     * Maps a trimmed InstanceID to eleven Doubles saved on the previous call: StatisticTime in
     * milliseconds, then the ten counters in perfKeyArrayList order. Non-10 element types store an
     * empty list here.
     */
    private Hashtable prevHashtable = new Hashtable();
    /**
     * Maps an InstanceID to a one-element list holding the capacity in GB as a string.
     * computeMeasures overwrites entries but never removes them, so only freeTest clears the
     * table.
     */
    public Hashtable genericSMISDiskDDHashtable = new Hashtable();
    /**
     * Once set, the lookup in computeMeasures is skipped for the rest of this object's life.
     */
    private CIMInstance arrayInstance = null;
    private boolean isFirstTime = true;
    /**
     * A new client is opened on every call to computeMeasures and closed and nulled before the
     * call ends.
     */
    private CIMClient client =  null;
    private UserPrincipal principal  = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;
    
    /**
     * Incremented on every call, including calls that return early; it is only logged.
     */
    private int computeCount=0; 
    /**
     * Order matters: computeMeasures reads BlockSize, NumberOfBlocks and HealthState back by index
     * 0, 1 and 2.
     */
    ArrayList statusKeyArrayList = new ArrayList();
    /**
     * Order matters: value index i here is stored at index i+1 of the saved baseline, because
     * index 0 of the baseline holds the time.
     */
    ArrayList perfKeyArrayList = new ArrayList();
	
	/**
	 * Builds the three shared path lists once when the class loads, rather than once per instance.
	 */
	static
    {
		/** path1 **/
		diskPathArrayList1.add("CIM_SystemDevice");
		diskPathArrayList1.add("CIM_DiskDrive");
		diskPathArrayList1.add("GroupComponent");
		diskPathArrayList1.add("PartComponent");
		diskPathArrayList1.add(Boolean.valueOf(false));
		diskPathArrayList1.add(Boolean.valueOf(false));
		diskPathArrayList1.add(null);
		
		/** path2 **/
	    diskPathArrayList2.add("CIM_MediaPresent");
	    diskPathArrayList2.add("CIM_StorageExtent");
	    diskPathArrayList2.add("Antecedent");
	    diskPathArrayList2.add("Dependent");
	    diskPathArrayList2.add(Boolean.valueOf(false));
	    diskPathArrayList2.add(Boolean.valueOf(false));
	    diskPathArrayList2.add(null);
	    
	    /** path3 **/
	    diskPathArrayList3.add("CIM_ElementStatisticalData");
	    diskPathArrayList3.add("CIM_BlockStorageStatisticalData");
	    diskPathArrayList3.add("ManagedElement");
	    diskPathArrayList3.add("Stats");
	    diskPathArrayList3.add(Boolean.valueOf(false));
	    diskPathArrayList3.add(Boolean.valueOf(false));
	    diskPathArrayList3.add(null);
	    
    }
	
	/**
	 * Passes args to the base class, fixes the measure count at sixteen, and builds the property
	 * key lists that computeMeasures reads by position.
	 */
	public SANRAIDDiskTest(String[] args) 
	{
		super(args);
		setMeasureCount(GENERIC_DISK_MEASURE_COUNT);
    	
    	// Double-checked under syncLock, so concurrent constructors fetch the separator only once
    	// while fieldSep is still empty.
    	if(fieldSep.length()==0)
        {
            synchronized(syncLock)
            {
                if(fieldSep.length()==0)
                {
                    EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        }
		
		statusKeyArrayList.add("BlockSize");
		statusKeyArrayList.add("NumberOfBlocks");
		statusKeyArrayList.add("HealthState");
		
		perfKeyArrayList.add("KBytesTransferred");
		perfKeyArrayList.add("TotalIOs");
		perfKeyArrayList.add("ReadIOs");
		perfKeyArrayList.add("WriteIOs");
		perfKeyArrayList.add("ReadHitIOs");
		perfKeyArrayList.add("WriteHitIOs");
		perfKeyArrayList.add("KBytesRead");
		perfKeyArrayList.add("KBytesWritten");
		perfKeyArrayList.add("IdleTimeCounter");
		perfKeyArrayList.add("IOTimeCounter");
		
		printOut ("Inside constructor  ====> Test started "); 
	}
	
	/**
	 * Runs one polling pass. It validates the storage name, connects, finds the array, walks
	 * drives, then extents, then statistics, and builds one measure list per InstanceID. It then
	 * swaps the baseline table, closes the client, reports every list and finally reports the
	 * Summary.
	 */
	@Override
	public void computeMeasures(Hashtable hstDDInfo)
	{
		long startTime = System.currentTimeMillis();
		printOut("Inside computeMeasures  starts  ===> " + new Date());
		Hashtable currHashtable = new Hashtable();
		Enumeration enum0 = null;
		Enumeration enum1 = null;
		Enumeration enum2 = null;
		Enumeration enum3 = null;
		Hashtable measureHashtable =null;
		CIMInstance statistic1 = null,statistic2 = null,statistic3=null;
		int enum1Count = 0;
		int statistic1Count =0;
		double diskBusySummary = 0,diskCount=0;
		
		double healthStatus = 0;
		double operationalStatus = 0;
		double detailedOperationalStatus = 0;
		double statisticTimeInMilis =0;
		
		/** core performance attributes **/
		double kBytesTransferred = 0,totalIOs = 0, readIOs = 0,writeIOs = 0,readHitIOs = 0, writeHitIOs = 0,kBytesRead = 0,kBytesWritten = 0, idleTimeCounter = 0,ioTimeCounter = 0,elementType = 0;
		
		/** previous counters **/
		double prev_statisticTimeInMilis =0;
		double prev_kBytesTransferred = 0;
		double prev_totalIOs = 0;
		double prev_readIOs = 0;
		double prev_writeIOs = 0;
		double prev_readHitIOs = 0;
		double prev_writeHitIOs = 0;
		double prev_kBytesRead = 0;
		double prev_kBytesWritten = 0;
		double prev_idleTimeCounter = 0;
		double prev_ioTimeCounter=0;
		
		// Starts at -5 so the rate block below runs only once a positive elapsed time has really
		// been computed.
		double diffStatisticTimeInMills = -5;
		double diffKBytesTransferred = 0;
		double diffTotalIOs = 0;
		double diffReadIOs = 0;
		double diffWriteIOs = 0;
		double diffReadHitIOs = 0;
		double diffWriteHitIOs = 0;
		double diffKBytesRead = 0;
		double diffKBytesWritten = 0;
		double diffIdleTimeCounter = 0;
		double diffIoTimeCounter=0;
		
		/** Disk performance metrics **/
		double dataTransmitted = -5,iops = -5,reads =-5,writes=-5,dataReads = -5,dataWritten = -5,busy = -5,avgReadSize = -5,avgWriteSize = -5,readHits = -5, writeHits = -5,averageResponseTime = -5,queueDepth=-5;
		
		computeCount++;
		
		// Returns before any connection is made when no storage name is configured.
		if((storageUniqueName==null) || (storageUniqueName.trim().length()==0))
		{
			printOut("Storage name does not match,please re-enter ");
			return;
		}
		
		
		printOut("ComputeCount " + computeCount);
		
		if(isFirstTime)
		{
			// Connection details are built on each cycle until an array instance is found; later
			// cycles reuse ns, principal and credential and only open a new client.
			String namespace_str = protocol + "://" + targetHost + ":" + port + "/" + namespace;
			ns = new CIMNameSpace(namespace_str);
			printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
			principal  = new UserPrincipal(userName);
			credential = new PasswordCredential(password);
			
			try 
		    {
		    	client = new CIMClient(ns, principal, credential);
			} 
			catch (CIMException e) 
			{
				e.printStackTrace();
			}
			catch (Exception e2) 
			{
		    	e2.printStackTrace();
			}
			
			printOut("Calling setArrayInstanceName ");
			// This runs until an array instance is found; isFirstTime stays set until then.
			setArrayInstanceName(client,namespace, isEmbedded, storageUniqueName);
			
			// Read after setArrayInstanceName. If the table holds several entries, whichever the
			// enumeration yields last wins. A null or empty table leaves arrayInstance null.
			Hashtable StorageSystemInfo = getData("GENERAL");
			
			if(StorageSystemInfo!=null && !StorageSystemInfo.isEmpty() && StorageSystemInfo.size()>0)
			{
				Enumeration keyEnum = StorageSystemInfo.keys();
				if(keyEnum!=null)
				{
					while(keyEnum.hasMoreElements())
					{
						String key = (String)keyEnum.nextElement();
						arrayInstance = (CIMInstance)StorageSystemInfo.get(key);
					}
				}
			}
			
			printOut("arrayInstance  =========> "+arrayInstance);
			// Stays true while no instance was found, so the next call repeats the namespace setup
			// and the lookup.
			isFirstTime = (arrayInstance == null);
		}
		else
		{
			  // Later calls reuse ns, principal and credential. A failed connect is only printed,
			  // and the pass carries on.
			  try 
			    {
			    	client = new CIMClient(ns, principal, credential);
				} 
				catch (CIMException e) 
				{
					e.printStackTrace();
				}
				catch (Exception e2) 
				{
			    	e2.printStackTrace();
				}
		}
		
		try
		{   
			// Also reached when the first lookup failed. The finally block still closes the client
			// opened above.
			if(arrayInstance==null)
			{
				printOut("ArrayInstance is null,So test returning ");
				return;
			}
			
			printOut("Storage System Unique name  : "+replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"",""));
			CIMObjectPath arrayObjectPath = arrayInstance.getObjectPath();
			
			if(debug)
				printOut("CIM Objectpath :" + arrayObjectPath);
			
			// First hop, from the array to its disk drives. A null enumeration skips the loop, so
			// only a Summary of -5 values is reported.
			enum1 = processPathNode(client,arrayObjectPath,diskPathArrayList1);
			measureHashtable = new Hashtable();
			
			enum1Count=0;
			diskBusySummary =0;
			diskCount = 0;
			
			printOut("enum1 Instance Count is zero now & its going to increment");
			
			while(enum1!=null  && enum1.hasMoreElements())
			{
				printOut("enum1 Instance Count " + ++enum1Count);
				statistic1 = (CIMInstance)enum1.nextElement();
				if(deepDebug)
					printOut("statistic1  :" + statistic1);
				statistic1Count++;
				if(statistic1==null)
				{
					printOut("Statistic1 is null so currHashtable is assiging as null ......");
					currHashtable =null;
					continue;
 				}
				
				// Second hop, from this drive to its storage extents. Each extent gets its own
				// measure list and DD list.
				enum2 = processPathNode(client,statistic1.getObjectPath(),diskPathArrayList2);
				
				ArrayList  genericSMISDiskDDArrayList = null;
				int loop2Count = 0;
				
				ArrayList statusValueArrayList = null;
				String instanceID=null;
	    		double blocksize = 0 ;
	    		double numberOfBlocks = 0;
	    		double capacity = 0;
	    		operationalStatus = -5;
	    		detailedOperationalStatus = -5;
	    		
				while(enum2!=null && enum2.hasMoreElements())
				{
					genericSMISDiskDDArrayList =null;
					genericSMISDiskDDArrayList = new ArrayList();
					
					ArrayList measureList = new ArrayList();
					loop2Count++;
					statistic2 = (CIMInstance)enum2.nextElement();
					
					if(debug)
					{
						printOut(" loop1 " + statistic1Count + " " + loop2Count);
						if(deepDebug)
							printOut("   statistic2  :" + statistic2);
					}
					
					/** Disk capacity in GB **/
					instanceID =null;
		    		blocksize = 0 ;
		    		numberOfBlocks = 0;
		    		capacity = 0;
		    		
					// The true flag is passed with the three status keys. The entries are cast to
					// Double at indexes 0–2, so the list must hold Doubles in statusKeyArrayList
					// order.
					statusValueArrayList = getPropertyValueArrayList(statistic2, statusKeyArrayList , true);
					blocksize = ((Double)statusValueArrayList.get(0)).doubleValue();
					numberOfBlocks = ((Double)statusValueArrayList.get(1)).doubleValue();
					
					// Example: a block size of 512 and 209715200 blocks give 107374182400 bytes.
					// Dividing by 1073741824 gives 100.0 GB. A product of zero or less is stored
					// unconverted.
					capacity = numberOfBlocks * blocksize;
					if(capacity >0)
						capacity = roundDouble(capacity/(1024 * 1024 * 1024),2);
					
					genericSMISDiskDDArrayList.add(capacity+"");
					
					/** Operational Status **/
					try
					{
						// The first vector element becomes the operational status and the second,
						// if present, the detailed status. Both are preset to -5, so whichever one
						// fails to parse stays -5. The error is logged and the extent is still
						// processed.
						Vector opStatusVec = getVectorValue(statistic2, "OperationalStatus");
	    				operationalStatus = -5;
	    				detailedOperationalStatus = -5;
	    				operationalStatus = (Integer.parseInt(opStatusVec.get(0).toString()));
	    				if(opStatusVec.size()>1)
	    					detailedOperationalStatus = (Integer.parseInt(opStatusVec.get(1).toString()));
	    				
					}
					catch (Exception e) 
					{
						printOut("Exception while processing  operational status" +e);
						
						logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing  operational status");
					}
					
					
					healthStatus = ((Double)statusValueArrayList.get(2)).doubleValue();
					if(deepDebug)
					{
						printOut("BlockSize     :" + blocksize);
						printOut("NumberOfBlocks   :" + numberOfBlocks);
					}
					if(debug)
					{
						printOut("Disk HealthState   :" + healthStatus);
						printOut("Disk capacity   :" + capacity);
						printOut("Disk Operational Status :" + (int)operationalStatus);
						printOut("Disk Detailed Status :" + (int)detailedOperationalStatus);
					}
					// The raw codes pass through the base class index mappings. These three values
					// fill measure positions 0–2 for every extent that reaches the statistics hop.
					healthStatus = getHealthStatusIndex((int)healthStatus);
					operationalStatus = getOperationalStatusIndex((int)operationalStatus);
					detailedOperationalStatus = getDetailedOperationalStatusIndex((int)detailedOperationalStatus);
					measureList.add(new Double(healthStatus));
					measureList.add(new Double(operationalStatus));
					measureList.add(new Double(detailedOperationalStatus));
					
					enum3 =null;
					if(statistic2!=null)
					{
						if(debug)
						 printOut("statistic2 is not null ");
						// Third hop, from the extent to its block statistics. Only the first
						// instance returned is used.
						enum3 = processPathNode(client,statistic2.getObjectPath(),diskPathArrayList3);
						  				
						if((debug) && (enum3==null))
							   printOut(" enum3  is null ");
						if(enum3!=null && enum3.hasMoreElements())
		   				{
		   					 statistic3=null;
		   					 statistic3 = (CIMInstance)enum3.nextElement();
		   					 if(deepDebug)
		   						  printOut("statistic3  :" + statistic3);
		   						 
		   					 // ElementType is read as a number through the true flag. A blank
		   					 // InstanceID is still processed, but its results are never stored.
		   					 instanceID = getPropertyValue(statistic3, "InstanceID");
		   					 elementType = getPropertyValue(statistic3, "ElementType",true);
		   						 
		   					 if(debug)
		   					 {
		   						printOut("InstanceID: =====>" + instanceID + "<======");
		   						printOut("elementType :" + elementType);
		   					 }
		   						 		
		   					 if((instanceID==null) || (instanceID.trim().length()==0))
		   					 {
		   						printOut("Instance ID is null ");
		   					 }
		   					else
		   					{
		   					    instanceID=instanceID.trim();	
		   					}
		   						
		   					// Skips an InstanceID already handled in this pass, for example when
		   					// two extents lead to the same statistics. The first one seen keeps
		   					// its measures and baseline.
		   					if(currHashtable!=null && currHashtable.containsKey(instanceID))
		   					{
				  				printOut("currHashtable contains this elementName " +instanceID +" hence continuing ");
				  				continue;
				  			}
		   						
		   					if(measureHashtable!=null && measureHashtable.containsKey(instanceID))
		   					{
				  				printOut("measureHashtable contains this elementName " +instanceID +" hence continuing ");
				  				continue;
				  			}
		   						
		   						
		   					// Only ElementType 10 gets counter and rate handling. Any other type
		   					// gets the three status measures followed by -5 values.
		   					if(elementType == 10)
		   					{
		   						 printOut("Inside elementType == 10  ......");
						   		 // A saved baseline means rates can be computed; otherwise this is
						   		 // the element's first sighting and only a baseline is stored.
						   		 if(prevHashtable.containsKey(instanceID))
								   {
							   		 	ArrayList prevLoadList= (ArrayList)prevHashtable.get(instanceID);
							   		 	prev_statisticTimeInMilis=((Double)prevLoadList.get(0)).doubleValue();
						   			 	
						   				// StatisticTime is parsed with the configured format.
						   				// Subtracting the saved time gives the sampling interval
						   				// in milliseconds.
						   				String stTime = getPropertyValue(statistic3, "StatisticTime");
						   				statisticTimeInMilis = timeStampToMillsecond(stTime, format);
						   				diffStatisticTimeInMills = statisticTimeInMilis - prev_statisticTimeInMilis;
						   				printOut("Current statistic time stamp   :" + stTime + "  for the element  ===> "+instanceID);
							   		
							   		 	
						   				// Each counter delta is the current value minus the saved
						   				// value at the same key's index plus one.
						   				ArrayList valueArraylist = getPropertyValueArrayList(statistic3,perfKeyArrayList , true);
						   				
						   				prev_kBytesTransferred = ((Double)prevLoadList.get(1)).doubleValue();
						   				kBytesTransferred = ((Double)valueArraylist.get(0)).doubleValue();
						   				diffKBytesTransferred = kBytesTransferred - prev_kBytesTransferred;
						   				
						   				prev_totalIOs = ((Double)prevLoadList.get(2)).doubleValue();
						   				totalIOs = ((Double)valueArraylist.get(1)).doubleValue();
						   				diffTotalIOs = totalIOs - prev_totalIOs;
						   				
						   				prev_readIOs = ((Double)prevLoadList.get(3)).doubleValue();
						   				readIOs = ((Double)valueArraylist.get(2)).doubleValue();
						   				diffReadIOs = readIOs - prev_readIOs;
						   				
						   				prev_writeIOs = ((Double)prevLoadList.get(4)).doubleValue();
						   				writeIOs = ((Double)valueArraylist.get(3)).doubleValue();
						   				diffWriteIOs = writeIOs - prev_writeIOs;
						   				
						   				prev_readHitIOs = ((Double)prevLoadList.get(5)).doubleValue();
						   				readHitIOs = ((Double)valueArraylist.get(4)).doubleValue();
						   				diffReadHitIOs = readHitIOs - prev_readHitIOs;
						   				
						   				
						   				prev_writeHitIOs = ((Double)prevLoadList.get(6)).doubleValue();
						   				writeHitIOs = ((Double)valueArraylist.get(5)).doubleValue();
						   				diffWriteHitIOs = writeHitIOs - prev_writeHitIOs;
						   				
						   				
						   				prev_kBytesRead = ((Double)prevLoadList.get(7)).doubleValue();
						   				kBytesRead = ((Double)valueArraylist.get(6)).doubleValue();
						   				diffKBytesRead = kBytesRead - prev_kBytesRead;
						   				
						   				
						   				prev_kBytesWritten = ((Double)prevLoadList.get(8)).doubleValue();
						   				kBytesWritten = ((Double)valueArraylist.get(7)).doubleValue();
						   				diffKBytesWritten = kBytesWritten - prev_kBytesWritten;
						   				
						   				
						   				prev_idleTimeCounter = ((Double)prevLoadList.get(9)).doubleValue();
						   				idleTimeCounter = ((Double)valueArraylist.get(8)).doubleValue();
						   				diffIdleTimeCounter = idleTimeCounter - prev_idleTimeCounter;
						   				
						   				prev_ioTimeCounter = ((Double)prevLoadList.get(10)).doubleValue();
						   				ioTimeCounter = ((Double)valueArraylist.get(9)).doubleValue();
						   				diffIoTimeCounter = ioTimeCounter - prev_ioTimeCounter;
										
						   				
						   				if(deepDebug)
						   					printOut("Current Idle time stamp   :" + getPropertyValue(statistic3, "IdleTimeCounter"));
						   	
						   				// Reset for every extent so values from the previous disk
						   				// cannot carry over. dataTransmitted starts at 0 rather
						   				// than -5, so a timestamp that did not advance reports 0
						   				// transfer and -5 for the other rates.
						   				dataTransmitted = 0;
										iops=-5;
										reads=-5;
										writes=-5;
										dataReads=-5;
										dataWritten=-5;
										busy=-5;
										avgReadSize=-5;
										avgWriteSize=-5;
										readHits=-5;
										writeHits=-5;
										averageResponseTime=-5;
										queueDepth=-5;
										
						   				// Rates are computed only when the statistics timestamp
						   				// moved forward; an unchanged or older StatisticTime
						   				// leaves them as set above.
						   				if(diffStatisticTimeInMills >0)
						   				{
						   					/** Data Transmitted **/
						   					if(diffKBytesTransferred >0)
						   						diffKBytesTransferred = diffKBytesTransferred /1024;
						   					// Example: KBytesTransferred rose by 61440 over 60000
						   					// ms. 61440/1024 = 60 MB, and 60 / 60 s = 1.0 MB/s.
						   					// Only a positive delta is converted to MB first.
						   					dataTransmitted = roundDouble((diffKBytesTransferred/(diffStatisticTimeInMills/1000)),2);
						   					
						   					/** IOs per second **/
						   					iops = roundDouble((diffTotalIOs/(diffStatisticTimeInMills/1000)),2);
						   					
						   					/** Reads per second **/
						   					reads = roundDouble((diffReadIOs/(diffStatisticTimeInMills/1000)),2);
						   					
						   					/** Writes per second **/
						   					writes = roundDouble((diffWriteIOs/(diffStatisticTimeInMills/1000)),2);
						   					
						   					/** Read MB per second **/
						   					double diffKBytesReadinMB =0;
						   					if(diffKBytesRead>0)
						   						diffKBytesReadinMB = diffKBytesRead/1024;
						   					
						   					
						   					// Same shape as data transmitted. A read delta of zero
						   					// or less leaves 0 MB, so the rate is 0.0.
						   					dataReads = roundDouble((diffKBytesReadinMB/(diffStatisticTimeInMills/1000)),2);
						   					
						   					/** Write MB per second **/
						   					double diffKBytesWritteninMB =0;
						   					if(diffKBytesWritten>0)
						   						diffKBytesWritteninMB = diffKBytesWritten/1024;
						   					
						   					dataWritten = roundDouble((diffKBytesWritteninMB/(diffStatisticTimeInMills/1000)),2);
						   					
						   					
						   					/** Percentage of time being busy **/
						   					if(diffIdleTimeCounter>0)
						   						busy = roundDouble(100 * ((diffStatisticTimeInMills -(diffIdleTimeCounter/1000))/diffStatisticTimeInMills),2);
						   				}
						   					
						   					
						   				measureList.add(new Double(dataTransmitted));
								        measureList.add(new Double(iops));
								        measureList.add(new Double(reads));
								        measureList.add(new Double(writes));
								        measureList.add(new Double(dataReads));
								        measureList.add(new Double(dataWritten));
								        
								        // In the /root/tpd namespace, busy comes straight from the
								        // PercentBusy property; elsewhere it is derived. Either
								        // way the value is added to the summary sum and the disk
								        // count.
								        if(namespace.equalsIgnoreCase("/root/tpd"))
								        {
								        	printOut("***************Disk busy going to collect from PercentBusy attribute***************");
								        	double percentBusy = getPropertyValue(statistic3, "PercentBusy",true);
								        	printOut("Disk busy  collected from PercentBusy attribute to add measure arrayList  :"+percentBusy);
								        	measureList.add(new Double(percentBusy)); 
								        	diskBusySummary +=percentBusy;
											diskCount++;
								        }
								        else
								        {
								        	printOut("Disk busy collected from derived attributes ");
								        	// Example: a 60000 ms interval and an idle delta of
								        	// 45000000 give 45000 after dividing by 1000, and 100
								        	// × (60000 − 45000) / 60000 = 25.0. An idle delta of
								        	// zero or less leaves busy at -5, which is still
								        	// summed and counted: disks at 25 and -5 average 10.
								        	measureList.add(new Double(busy));
								        	diskBusySummary +=busy;
											diskCount++;
										}
						   				
						   				
						   				/** Average read size **/
						   				if(diffReadIOs>0)
						   				{
						   					double diffKBytesReadinMB =0;
						   					if(diffKBytesRead>0)
						   						diffKBytesReadinMB = diffKBytesRead/1024;
						   					
						   					// Example: 2048 KB read across 100 reads gives 2 MB /
						   					// 100 = 0.02 MB per read. 80 read hits out of 100
						   					// reads give 80.0 percent. Zero reads leave both
						   					// values at -5.
						   					avgReadSize = roundDouble((diffKBytesReadinMB/diffReadIOs),4);
						   					
						   					if(deepDebug)
						   					{
						   						printOut("diffKBytesReadinMB  :" + diffKBytesReadinMB);
						   						printOut("diffReadIOs :" + diffReadIOs);
						   						printOut("avgReadSize :" + avgReadSize);
						   					}
						   					
						   					/** Percentage of reads from cache **/
						   					readHits = roundDouble((diffReadHitIOs/diffReadIOs) * 100,2);
						   				}
						   				
						   				
						   				
						   				/** Average write size **/
						   				if(diffWriteIOs>0)
						   				{
						   					double diffKBytesWritteninMB =0;
						   					if(diffKBytesWritten>0)
						   						diffKBytesWritteninMB = diffKBytesWritten/1024;
						   					
						   					avgWriteSize = roundDouble((diffKBytesWritteninMB/diffWriteIOs),4);
						   					// Same as for reads: the write hit percentage is write
						   					// hits over writes times 100, and it stays -5 when
						   					// there were no writes.
						   					writeHits = roundDouble((diffWriteHitIOs/diffWriteIOs) * 100,2);
						   				}
						   				
						   				
						   				
						   				measureList.add(new Double(avgReadSize));
								        measureList.add(new Double(avgWriteSize));
								        
								        // The /root/tpd namespace always reports -5 for both hit
								        // percentages, whatever was computed above.
								        if(namespace.equalsIgnoreCase("/root/tpd"))
								        {
								        	  measureList.add(new Double(-5));
								        	  measureList.add(new Double(-5));
								        	  printOut("3PAR-read and write hit io profile not implemented .so passing -5 values");
								        }
								        else
								        {
								        	  measureList.add(new Double(readHits));
								              measureList.add(new Double(writeHits));
										}
								        
						   				
						   				/** Response time **/
						   				if(diffTotalIOs > 0)
						   					averageResponseTime = roundDouble(diffIoTimeCounter/diffTotalIOs,3);
						   				
						   				
						   				/** Queue Depth **/
						   				if(averageResponseTime>0 && iops>0)
						   					queueDepth = roundDouble((((averageResponseTime/1000000) * iops)),4);
						   				
						   				
						   				// Example: an IOTimeCounter delta of 1000000 over 200 IOs
						   				// gives a response time of 5000. Queue depth is
						   				// 5000/1000000 × 200 IOPS = 1.0. Each value stays -5
						   				// unless its inputs are positive.
						   				measureList.add(new Double(averageResponseTime));
						   				
						   				// The /root/tpd namespace reads the QueueLength property
						   				// directly and ignores the derived queue depth.
						   				if(namespace.equalsIgnoreCase("/root/tpd"))
						   				{
						   					printOut("Queue depth going to collect from QueueLength attribute ");
						   					double queueLength = getPropertyValue(statistic3, "QueueLength",true);
						   					printOut("Queue depth collected from QueueLength attribute to add measure arrayList  :"+queueLength);
						   					measureList.add(new Double(queueLength)); 
						   				}
						   				else
						   				{
						   					printOut("Queue depth collected from derived attributes ");
						   					measureList.add(new Double(queueDepth));
										}
						   				if(deepDebug)
						   				{
						   					printOut("diffStatisticTimeInMills=" + diffStatisticTimeInMills);
						   					
						   					printOut("diffKBytesTransferred=" + diffKBytesTransferred + " dataTransmitted=" + dataTransmitted);
						   					
						   					
						   					printOut("diffTotalIOs=" + diffTotalIOs + " iops=" + iops);
						   					
						   					printOut("diffReadIOs=" + diffReadIOs + "  reads" + reads);
						   					
						   					printOut("diffWriteIOs=" + diffWriteIOs + "  writes=" + writes);
						   					
						   					printOut("diffKBytesRead=" + diffKBytesRead + "  dataReads=" + dataReads);
						   					
						   					printOut("diffKBytesWritten=" + diffKBytesWritten + "  dataWritten=" + dataWritten);
						   					
						   					printOut("diffIdleTimeInMicro seconds =" + diffIdleTimeCounter);
						   					
						   					printOut("busy    " + busy);
						   					
						   					printOut("avgReadSize=" + avgReadSize);
						   					printOut("avgWriteSize=" + avgWriteSize);
						   					
						   					printOut("diffReadHitIOs=" + diffReadHitIOs + "  readHits=" + readHits);
						   					printOut("diffWriteHitIOs=" + diffWriteHitIOs + "  writeHits=" + writeHits);
						   					
						   					
						   					printOut("diffIOTimeInMillis=" + diffIoTimeCounter + " averageResponseTime=" + averageResponseTime);
						   					
						   					printOut("queueDepth=" + queueDepth);
						   				}
				   		   			
				   		   			
				   		   			
						   				// Raw cumulative values in the same order the block above
						   				// reads them back: time first, then the ten counters. The
						   				// next delta therefore spans exactly one polling interval.
						   				ArrayList prevLoadDataList = new ArrayList();
						   				prevLoadDataList.add(new Double(statisticTimeInMilis));
						   				prevLoadDataList.add(new Double(kBytesTransferred));
						   				prevLoadDataList.add(new Double(totalIOs));
						   				prevLoadDataList.add(new Double(readIOs));
						   				prevLoadDataList.add(new Double(writeIOs));
						   				prevLoadDataList.add(new Double(readHitIOs));
						   				prevLoadDataList.add(new Double(writeHitIOs));
						   				prevLoadDataList.add(new Double(kBytesRead));
						   				prevLoadDataList.add(new Double(kBytesWritten));
						   				prevLoadDataList.add(new Double(idleTimeCounter));
						   				prevLoadDataList.add(new Double(ioTimeCounter));
						   				
						   				
						   				
						   				// Nothing is stored without a non-blank InstanceID. That
						   				// extent then reports no measures and gets no baseline for
						   				// the next pass.
						   				if(instanceID!=null && (instanceID.trim().length()>0))
						             	{
						   					instanceID=instanceID.trim();
						   					currHashtable.put(instanceID, prevLoadDataList);
						   					measureHashtable.put(instanceID, measureList);
						   					genericSMISDiskDDHashtable.put(instanceID, genericSMISDiskDDArrayList);
						   				}
						   				prevLoadDataList=null;
								   }
							   	 else
							   	 {
								   		// First sighting: the timestamp and the ten counters are
								   		// saved as returned, so the next pass can compute deltas.
								   		ArrayList currLoaddataList = new ArrayList();
								   		String stTime = getPropertyValue(statistic3, "StatisticTime");
								   		statisticTimeInMilis = timeStampToMillsecond(stTime, format);
								   		currLoaddataList.add(new Double(statisticTimeInMilis));
								   		printOut("Statistic time  :" + statisticTimeInMilis + " First time for the element  ===> "+instanceID);
								   		
								   		
								   		ArrayList valueArraylist = getPropertyValueArrayList(statistic3,perfKeyArrayList , true);
							   			currLoaddataList.add(valueArraylist.get(0));
							   			currLoaddataList.add(valueArraylist.get(1));
							   			currLoaddataList.add(valueArraylist.get(2));
							   			currLoaddataList.add(valueArraylist.get(3));
							   			currLoaddataList.add(valueArraylist.get(4));
							   			currLoaddataList.add(valueArraylist.get(5));
							   			currLoaddataList.add(valueArraylist.get(6));
							   			currLoaddataList.add(valueArraylist.get(7));
							   			currLoaddataList.add(valueArraylist.get(8));
							   			currLoaddataList.add(valueArraylist.get(9));
								   		
								   		// No previous sample yet: keep the status measures, the rest are -5
								   		measureList = new ArrayList();
								   		measureList.add(new Double(healthStatus));
										measureList.add(new Double(operationalStatus));
										measureList.add(new Double(detailedOperationalStatus));
										
										// Pads positions 3–15 so the list always has sixteen
										// entries.
										for(int i=3;i<GENERIC_DISK_MEASURE_COUNT;i++)
										    measureList.add(DEFAULT_MINUS_FIVE);
										
										if(instanceID!=null && (instanceID.trim().length()>0))
							            {
							   				instanceID=instanceID.trim();
							   				currHashtable.put(instanceID, currLoaddataList);
							   				measureHashtable.put(instanceID, measureList);
							   				genericSMISDiskDDHashtable.put(instanceID, genericSMISDiskDDArrayList);
								   		}
								   		currLoaddataList =null;
							   	   }
		   					  }// end if elementType == 10
		   					  else
		   					  {
		   						   // measureList already holds the three status values; padding
		   						   // brings it to sixteen. An empty baseline list is stored for
		   						   // this ID.
		   						   printOut("Else part of the elementType 10 but its not 10 ,So printing element type value :"+elementType+" and also assinging  -5.0 assing for performance related measures ");
		   						  ArrayList  currLoaddataList = new ArrayList();
									
									for(int i=3;i<GENERIC_DISK_MEASURE_COUNT;i++)
								        measureList.add(DEFAULT_MINUS_FIVE);
									
									
									
									 if(instanceID!=null && (instanceID.trim().length()>0))
									 {
										instanceID=instanceID.trim();
										currHashtable.put(instanceID, currLoaddataList);
										measureHashtable.put(instanceID, measureList);
										genericSMISDiskDDHashtable.put(instanceID, genericSMISDiskDDArrayList);
								     }
								     
								     currLoaddataList =null;
								
							}
		   				 }
		   				 else
		   				 {
		   					 // The extent still got status values, but it had no statistics
		   					 // instance, so nothing is stored for it.
		   					 printOut("enum3 is null or has no more elememts  ,So could not get Statistic3 data ,So breaked and going outside the loop  ");
		   				 }
		   			}
		   			else 
		   			{
		   				printOut("Statistic2 is null ");
		   			}
		   			 			
				}//inner loop while ends
			}//end while
				
			if(deepDebug)
			{
			  printOut("Previous Hashtable  :" + prevHashtable);
			  printOut("Current Hashtable   :" + currHashtable);
			  printOut("Measure Hashtable   :" + measureHashtable);
			}
			
			// The baseline is replaced as a whole. An ID not seen in this pass loses its history
			// and starts again as a first sighting.
			prevHashtable=currHashtable;
			printOut("Closing before client connection ");	
			// If an exception occurs earlier in the pass, the finally block below closes the client.
			client.close();
			// Nulling the client keeps the finally block from closing it a second time.
			client = null;
			printOut("Client connection closed");
			
			
			if(debug)
				printOut("Measure datas are :");
			
			 // Reports one list per InstanceID; Hashtable enumeration gives no fixed order.
			 enum0 = measureHashtable.keys();
			 while(enum0!=null && enum0.hasMoreElements())
			 {
				 String key = (String)enum0.nextElement();
				 ArrayList dataList = (ArrayList)measureHashtable.get(key);
				 
				 if(debug)
				 {
					printOut("Key   :" + key);
					printOut("Value :" + dataList);
				 }
				 
				  addNewMeasure(key,dataList);
			 }
			 
			// Average busy over every disk that reached the rate branch; with no such disks the
			// summary value is -5.
			double aggregateDiskData = -5;
			if(diskCount>0)
			  aggregateDiskData =diskBusySummary/diskCount;
			
			printOut("Disk busy processing for summary  :");
			printOut("diskBusySummary  :"+diskBusySummary);
			printOut("diskCount :"+diskCount);
			printOut("avgDiskBusy  :"+aggregateDiskData);
			
			 ArrayList summaryList = new ArrayList();
			 
			 // only the disk busy measure (index 9) carries a summary value
			 for(int i=0;i<GENERIC_DISK_MEASURE_COUNT;i++)
		        {
		        	// Position 9 matches the busy slot in the per-disk lists.
		        	if(i==9)
		        	{
		        		summaryList.add(new Double(aggregateDiskData));
			            printOut("Added disk busy summary");
		        	}
		        	else
		        	{
		        		summaryList.add(DEFAULT_MINUS_FIVE);
					}
		        }
			 addNewMeasure("Summary",summaryList);
			 
			 if(debug)
			 {
				 printOut("DD Datas are   :");
				 enum0 = genericSMISDiskDDHashtable.keys();
				 while(enum0!=null && enum0.hasMoreElements())
				 {
					 String key = (String)enum0.nextElement();
					 ArrayList dataList = (ArrayList)genericSMISDiskDDHashtable.get(key);
					 printOut("Key   :" + key);
					 printOut("Value :" + dataList);
				 }
			 }
		}
		
		catch(Exception exp)
   		{
			printOut("Exception : "+exp);
			
			logToErrorFile("[ERROR]", reportingName, entity + "  Exception : "+exp);
			exp.printStackTrace();
      	}
		finally
		{
			// Closes a client left open by an exception or by the early return for a missing array
			// instance.
			if(client!=null)
			{
				try
				{
					client.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				client = null;
			}
		}
		
		long endTime = System.currentTimeMillis();
		printOut("Inside computeMeasures  ends  ===> " + new Date() + "  total time took to call  computeMeasure()(in milliseconds)" + (endTime - startTime));
	}
	
	@Override
	public void freeTest()
    {
		// Replacing the table is the only place accumulated capacity entries are discarded.
		genericSMISDiskDDHashtable= new Hashtable();
	}

	/**
	 * Prints the usage text, builds the test from the command-line arguments, and runs a pass
	 * every 300000 ms (five minutes) with a fresh empty table. Exceptions are swallowed so the
	 * loop never ends.
	 */
	public static void main(String[] args)
	{
		System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		
		SANRAIDDiskTest sanraidDiskTest = new SANRAIDDiskTest(args);
		
		while(true)
		{
			try
			{
				Hashtable hstDDinfo = new Hashtable();
				
				sanraidDiskTest.computeMeasures(hstDDinfo);
		
				Thread.sleep(300000);
			}
			catch(Exception e)
			{
			}
		}
	}
}
