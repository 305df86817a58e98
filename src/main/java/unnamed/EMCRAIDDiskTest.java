/*
 * Polls an SMI-S CIM server for one storage system and turns each disk extent's status and
 * cumulative I/O counters into per-interval measures. computeMeasures walks three association
 * steps: from the system to its pools, from each pool to its extents, and from each extent to its
 * statistics record. Capacity and status come from the extent, and the counters come from the
 * statistics. Counters are kept in prevHashtable between calls, keyed by the statistics
 * InstanceID, so rates need two polls; a disk's first poll only stores counters and reports
 * placeholders. Measures go out through addNewMeasure, and each disk's capacity is kept in
 * emcSMISDiskDDHashtable for the detailed-diagnosis class until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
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

public class EMCRAIDDiskTest extends SANRAIDBase
{
  
    /**
     * Number of values in each measure list built when a disk has a previous sample: three status
     * indexes, seven rate values, four size and hit values, the average response time and the two
     * queue differences.
     */
    private static final int EMC_DISK_MEASURE_COUNT = 17;

	/**
	 * Shared by all instances. It starts empty, and a constructor loads it from EgTesterInfo while
	 * its length is zero.
	 */
	private static String fieldSep = new String("") ;
	/**
	 * Lock object used only to serialise the first load of fieldSep.
	 */
	private static String sync0 =new String("x") ;
	/**
	 * Each path list describes one association step for processPathNode: the association class,
	 * the result class, two role names, two Boolean flags and a trailing null. All three are
	 * filled once in the static block.
	 */
	private static ArrayList diskPathArrayList1 = new ArrayList();
	private static ArrayList diskPathArrayList2 = new ArrayList();
	private static ArrayList diskPathArrayList3 = new ArrayList();	
	/**
	 * Counters from the last poll, keyed by statistics InstanceID. The whole map is replaced after
	 * each pass that completes, so a disk missing from one poll starts over on its next
	 * appearance.
	 */
	private Hashtable prevHashtable = new Hashtable();
	/**
	 * Per-disk detail lines, keyed by InstanceID; at present each list holds only the capacity as
	 * a string. EMCRAIDDiskTest_DD reads this map, and only freeTest empties it, so entries from
	 * earlier polls remain until then.
	 */
	public Hashtable emcSMISDiskDDHashtable = new Hashtable();
    /**
     * Storage system found on an earlier poll; once it is non-null, later polls reuse it without
     * another lookup.
     */
    private CIMInstance arrayInstance = null;
    private boolean isFirstTime=true; 
    /**
     * Opened anew at the start of every computeMeasures call and closed at its end.
     */
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;

    static
    {
        // Step from the storage system to its storage pools.
        diskPathArrayList1.add("CIM_HostedStoragePool");
        diskPathArrayList1.add("CIM_StoragePool");
        diskPathArrayList1.add("GroupComponent");
        diskPathArrayList1.add("PartComponent");
        diskPathArrayList1.add(Boolean.FALSE);
        diskPathArrayList1.add(Boolean.FALSE);
        diskPathArrayList1.add(null);

        // Step from a pool to the storage extents it contains.
        diskPathArrayList2.add("CIM_ConcreteComponent");
        diskPathArrayList2.add("CIM_StorageExtent");
        diskPathArrayList2.add("GroupComponent");
        diskPathArrayList2.add("PartComponent");
        diskPathArrayList2.add(Boolean.FALSE);
        diskPathArrayList2.add(Boolean.FALSE);
        diskPathArrayList2.add(null);

        // Step from an extent to its block storage statistics record.
        diskPathArrayList3.add("CIM_ElementStatisticalData");
        diskPathArrayList3.add("CIM_BlockStorageStatisticalData");
        diskPathArrayList3.add("ManagedElement");
        diskPathArrayList3.add("Stats");
        diskPathArrayList3.add(Boolean.FALSE);
        diskPathArrayList3.add(Boolean.FALSE);
        diskPathArrayList3.add(null);
    }

    /**
     * Constructor
     * @param arg String[]
     */
    public EMCRAIDDiskTest(String arg[])
    {
        // Must run first: the URL and credentials below read protocol, targetHost, port,
        // namespace, userName and password from the base class.
        super(arg);
        setMeasureCount(EMC_DISK_MEASURE_COUNT);
        String url = protocol + "://" + targetHost + ":" + port + "/" + namespace;
        // The namespace object and credentials built here are reused for every client that
        // computeMeasures opens.
        ns = new CIMNameSpace(url);
        printOut("Host - "+ns.getHost() +
                 "  || Port - "+ns.getPort() +
                 " || Scheme - "+ns.getScheme()+
                 " || NameSpace - "+ns.getNameSpace());
        principal = new UserPrincipal(userName);
        credential = new PasswordCredential(password);

        // The outer test avoids locking once the separator is set. The inner test stops a thread
        // that waited on the lock from loading the separator again.
        if (fieldSep.length() == 0)
        synchronized(sync0)
        {
            if (fieldSep.length() == 0)
            {
                EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                fieldSep = egTesterInfo.getDDSeparator1();
            }
        }
    }

    /**
     * Runs one poll. It connects, finds the storage system if it is not yet known, walks pools and
     * extents, and computes measures per disk. It then replaces prevHashtable with this poll's
     * counters and hands each measure list to addNewMeasure. An exception aborts the rest of the
     * poll, is logged, and closes the client; prevHashtable then keeps the older samples.
     */
    public void computeMeasures(Hashtable oldinValues)
    {
		Hashtable currentHashtable =  new Hashtable() ;
		ArrayList currentValues = null;

		Object managedInstances = null;
		Object managedObjectPath = null;
		Hashtable measureHashtable = null;
		ArrayList statisticIdList = null;
		Object dataArrList = null;
		Object dataObjList = null;
		Object diskInstance = null;
		Object diskObjectPath = null;
		int opStatus = 0 ;
		int detailedStatus = 0 ;

		//diff values
		double diffKBytesTransferred = 0.00;
		double diffTotalIOs = 0.00 ;
		double diffReadIOs = 0.00;
		double diffWriteIOs = 0.00;
		double diffReadHitIOs = 0.00;
		double diffWriteHitIOs = 0.00;
		double diffKBytesRead = 0.00;
		double diffKBytesWritten = 0.00;
		double diffIdleTime = 0.00;
		double diffIOTime = 0.00;
		double diffQueueArrivals = 0.00;
		double diffQueueLength = 0.00;
		double diffTimeMillis = 0.00;

		// calculated values
		double dataTransmittedMB = 0.00 ;
		// Calculated measures start at -5.00 and keep that value when their guard (elapsed time,
		// read count, write count, IO count) is not positive; dataTransmittedMB starts at 0
		// instead.
		double iops = -5.00;
		double reads = -5.00;
		double writes = -5.00;
		double dataReadsMB = -5.00;
		double dataWrittenMB = -5.00;
		double busyPercent = -5.00;
		double avgReadSize = -5.00;
		double avgWriteSize = -5.00;
		double readHits = -5.00;
		double writeHits = -5.00;
		double averageResponseTime = -5.00;

		// measurement values (new)
		double kbyteTransferred = 0.00;
		double totalIOs = 0.00;
		double readIOs = 0.00;
		double writeIOs = 0.00;
		double readHitIOs = 0.00;
		double writeHitIOs = 0.00 ;
		double kbytesRead = 0.00;
		double kbytesWritten = 0.00 ;
		double idleTft = 0.00 ;
		double ioTim = 0.00 ;
		double queueArrivals = 0.00 ;
		double queueLength = 0.00 ;
		double statisticTimeStamp = 0.00;

		// previous
		double prevStatisticTimeStamp = 0.00;
		double prevKbyteTransferred = 0.00;
		double prevTotalIOs = 0.00 ;
		double prevReadIOs = 0.00;
		double prevWriteIOs = 0.00;
		double prevReadHitIOs = 0.00;
		double prevWriteHitIOs = 0.00;
		double prevKBytesRead = 0.00;
		double prevKBytesWritten = 0.00;
		double prevIdleTft = 0.00;
		double prevIOTim = 0.00;
		double prevQueueArrivals = 0.00 ;
		double prevQueueLength = 0.00;
		
		double blockSize = 0.00;
		double numBlock = 0.00;
		double capacity = 0.00;
		Vector opStatusVector = null;
		double healthIndex = 0.00;
		double healthState = 0.00;
		
		String statIsTimeStamp = null;

		double elementTyp = 0.00;
		String instanceId =null;

		// Without a storage name nothing is polled and prevHashtable is left unchanged.
		if(storageUniqueName == null || storageUniqueName.trim().length() == 0)
		{
			printOut("Storage name does not match,please re-enter ");
			return;
    	}
    	try
    	{
    	    // If the connection fails the exception is only printed, and the poll goes on with the
    	    // client field as it was.
    	    client = new CIMClient(ns, principal, credential);
    	}
    	catch(CIMException e)
    	{
    	    e.printStackTrace();
    	}
    	// The storage system is looked up until it is found. A poll whose lookup returns null
    	// reports nothing, and the next poll searches for the system again.
    	if(isFirstTime)
    	{
    	  arrayInstance  =  findStorageSystem(client, namespace, isEmbedded,storageUniqueName);
    	   isFirstTime = (arrayInstance == null);
    	}
    	   
    	try
    	{
	    	//Storage System instances
	    	if (arrayInstance != null)
	    	{
    	    	// Quotes are stripped from the system Name before printing.
    	    	printOut("Storage System Unique name  : "+replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"",""));
    	    	CIMObjectPath arrOPath = arrayInstance.getObjectPath();
        	   	if(debug)printOut("CIM Objectpath :"+arrOPath);
    	
                // storage pools of the system
                managedInstances = processPathNode(client,arrOPath,diskPathArrayList1);
                // Collects one measure list per reported disk; the lists are handed to
                // addNewMeasure only after the whole walk.
                measureHashtable = new Hashtable();
                // A null result from processPathNode means there are no pools, and the loop is
                // skipped.
                while (managedInstances != null && 
                       ((Enumeration) managedInstances).hasMoreElements()) {

					ArrayList diskDDList=null;
					ArrayList measureList=null;

                    // diskInstance holds a pool here and is reused for each extent inside the
                    // inner loop.
                    diskInstance = ((Enumeration) managedInstances).nextElement();
					if(diskInstance != null)
					{
						// Every extent of the pool is treated as one disk.
						managedObjectPath = processPathNode(client,((CIMInstance) diskInstance).getObjectPath(), diskPathArrayList2);
						statisticIdList = new ArrayList();
					
						while (managedObjectPath != null &&((Enumeration) managedObjectPath).hasMoreElements()) 
						{
							 // New lists for each extent, so the lists stored in the hashtables
							 // are never shared between disks.
							 diskDDList = new ArrayList();
							 measureList = new ArrayList();
							 String elementId = null;
							 diskInstance = ((Enumeration) managedObjectPath).nextElement();
							 System.out.println("statistic2  :"+diskInstance);
							 statisticTimeStamp=0;

							blockSize = getPropertyValue((CIMInstance)diskInstance,"BlockSize",true);
							numBlock = getPropertyValue((CIMInstance)diskInstance,"NumberOfBlocks",true);
							// Capacity in bytes is NumberOfBlocks times BlockSize, then divided by
							// 1024^3. For example, 2,000,000 blocks of 512 bytes give
							// 1,024,000,000 bytes, or 0.9537 GB, which is passed to roundDouble
							// with 2. A product that is not positive is stored unchanged.
							capacity = (numBlock*blockSize);
							if(capacity > 0 )
							capacity = roundDouble (capacity/(double)(1024*1024*1024),2);
							diskDDList.add(capacity+"");
							try
							{
								 // Status is read from the disk itself.
								 // Index 0 is the operational status and index 1, when present, is
								 // the detailed status.
								 opStatusVector = getVectorValue((CIMInstance)diskInstance,"OperationalStatus");
								 // Preset so that a missing vector or an unparsable entry leaves
								 // both values at -5; detailedStatus also stays -5 when the vector
								 // has only one entry.
								 opStatus = -5 ;
								 detailedStatus= -5 ;
								 opStatus= Integer.parseInt(opStatusVector.get(0).toString());
								 if(opStatusVector.size() > 1)
								 {
									detailedStatus= Integer.parseInt(opStatusVector.get(1).toString());
								 }
							}catch(Exception e)
							{
								printOut("Exception while processing  operational status"+e);
								logToErrorFile("[ERROR]",reportingName, entity+"  Exception while processing  operational status");
							}
							healthState =getPropertyValue((CIMInstance)diskInstance,"HealthState",true);    						
							elementId =getPropertyValue((CIMInstance)diskInstance,"InstanceID") ;
							if(debug)	
							{
								printOut("Disk HealthState   :"+healthState);
								printOut("Disk capacity   :"+capacity);
								printOut("Disk Operational Status :"+opStatus);
								printOut("Disk Detailed Status :"+detailedStatus);
								printOut("Disk elementName :"+elementId);
							}
							
							 // The raw codes are mapped to index values before reporting;
							 // healthState is truncated to int first.
							 healthIndex=getHealthStatusIndex((int)healthState);
							 opStatus=getOperationalStatusIndex(opStatus);
							 detailedStatus= getDetailedOperationalStatusIndex(detailedStatus);
							 
							 // These three status indexes are the first three measures of a disk
							 // in the branch below that has a previous sample.
							 measureList.add(new Double(healthIndex));
							 measureList.add(new Double(opStatus));
							 measureList.add(new Double(detailedStatus));
							if(diskInstance != null)
							{
								// Only the first statistics record returned for the extent is
								// used.
								dataArrList = processPathNode(client,((CIMInstance)diskInstance).getObjectPath(),diskPathArrayList3);
								if(dataArrList != null && ((Enumeration)dataArrList).hasMoreElements()){
									dataObjList = ((Enumeration)dataArrList).nextElement();
									instanceId = getPropertyValue((CIMInstance)dataObjList,"InstanceID");
									// ElementType decides whether this record is processed at all:
									// only a value of 10 produces measures or stored counters.
									elementTyp = getPropertyValue((CIMInstance)dataObjList,"ElementType",true);
									if(debug)printOut("InstanceID: "+instanceId);
									if(instanceId == null || instanceId.trim().length() == 0)
									{
										printOut("Instance ID is null ");
									}
										// disk drive statistics
										if(elementTyp == 10.0)
										{
											// With a stored sample the rates can be computed;
											// otherwise the else branch only records the counters.
											if(prevHashtable.containsKey(instanceId))
											{
												// Index 0 holds the statistic time in ms, and
												// indexes 1 to 12 hold the counters in the order
												// they are read below. Both branches must write
												// currentValues in this same order.
												ArrayList prevValues =(ArrayList)prevHashtable.get(instanceId);
												prevStatisticTimeStamp = ((Double)prevValues.get(0)).doubleValue();
												
												statIsTimeStamp = getPropertyValue((CIMInstance)dataObjList, "StatisticTime");
												statisticTimeStamp=timeStampToMillsecond(statIsTimeStamp,format);
												// Elapsed milliseconds between the two statistic
												// times; for example, 60,000 for polls one minute
												// apart.
												diffTimeMillis = statisticTimeStamp - prevStatisticTimeStamp;
												if(debug)printOut("Current statistic time stamp   :"+statIsTimeStamp );
												
												prevKbyteTransferred =((Double)prevValues.get(1)).doubleValue();
												kbyteTransferred = getPropertyValue((CIMInstance)dataObjList,"KBytesTransferred",true);
												diffKBytesTransferred=kbyteTransferred-prevKbyteTransferred;
												
												prevTotalIOs = ((Double)prevValues.get(2)).doubleValue();
												totalIOs = getPropertyValue((CIMInstance)dataObjList,"TotalIOs",true);
												diffTotalIOs = totalIOs - prevTotalIOs;
												
												prevReadIOs = ((Double)prevValues.get(3)).doubleValue();
												readIOs = getPropertyValue((CIMInstance)dataObjList,"ReadIOs",true);
												diffReadIOs = readIOs - prevReadIOs;
												
												prevWriteIOs = ((Double)prevValues.get(4)).doubleValue();
												writeIOs = getPropertyValue((CIMInstance)dataObjList,"WriteIOs",true);
												diffWriteIOs = writeIOs - prevWriteIOs;
												
												prevReadHitIOs = ((Double)prevValues.get(5)).doubleValue();
												readHitIOs = getPropertyValue((CIMInstance)dataObjList,"ReadHitIOs",true);
												diffReadHitIOs = readHitIOs - prevReadHitIOs;
												
												prevWriteHitIOs = ((Double)prevValues.get(6)).doubleValue();
												writeHitIOs = getPropertyValue((CIMInstance)dataObjList,"WriteHitIOs",true);
												diffWriteHitIOs = writeHitIOs - prevWriteHitIOs;
												
												prevKBytesRead = ((Double)prevValues.get(7)).doubleValue();
												kbytesRead = getPropertyValue((CIMInstance)dataObjList,"KBytesRead",true);
												diffKBytesRead = kbytesRead - prevKBytesRead;
												
												prevKBytesWritten = ((Double)prevValues.get(8)).doubleValue();
												kbytesWritten = getPropertyValue((CIMInstance)dataObjList,"KBytesWritten",true);
												diffKBytesWritten = kbytesWritten - prevKBytesWritten;
												
												prevIdleTft = ((Double)prevValues.get(9)).doubleValue();
												idleTft = getPropertyValue((CIMInstance)dataObjList,"IdleTimeCounter",true);
												diffIdleTime = idleTft - prevIdleTft;
												
												prevIOTim = ((Double)prevValues.get(10)).doubleValue();
												ioTim = getPropertyValue((CIMInstance)dataObjList,"IOTimeCounter",true);
												diffIOTime = ioTim - prevIOTim;
												
												prevQueueArrivals = ((Double)prevValues.get(11)).doubleValue();
												queueArrivals = getPropertyValue((CIMInstance)dataObjList,"EMCQueueArrivals",true);
												diffQueueArrivals = queueArrivals - prevQueueArrivals;
												
												prevQueueLength = ((Double)prevValues.get(12)).doubleValue();
												queueLength = getPropertyValue((CIMInstance)dataObjList,"EMCQueueLength",true);
												diffQueueLength = queueLength - prevQueueLength;
												
												if(debug)printOut("Current Idle time stamp   :"+getPropertyValue((CIMInstance)dataObjList, "IdleTimeCounter"));
												
												// Reset for each disk because these locals are
												// reused across the loop. Without the reset, a disk
												// whose interval is not positive would report the
												// previous disk's rates.
												dataTransmittedMB = 0.00;
												iops = -5.00;
												reads = -5.00;
												writes = -5.00;
												dataReadsMB = -5.00;
												dataWrittenMB = -5.00;
												busyPercent = -5.00;
												averageResponseTime = -5.00;
												
												// A zero or negative interval, meaning the same or
												// an older StatisticTime, leaves the defaults in
												// place.
												if(diffTimeMillis>0)
												{	
													// Only a positive KB difference is converted to MB
													// before dividing by seconds. For example, 6,144 KB
													// over 60,000 ms is 6 MB / 60 s = 0.1 MB/s, and
													// 3,000 TotalIOs over the same interval give 50
													// IOPS.
													if (diffKBytesTransferred>0) diffKBytesTransferred/=1024;
													dataTransmittedMB=roundDouble(diffKBytesTransferred/(diffTimeMillis/1000),2);
													iops=roundDouble(diffTotalIOs/(diffTimeMillis/1000),2);
													reads=roundDouble(diffReadIOs/(diffTimeMillis/1000),2);
													writes=roundDouble(diffWriteIOs/(diffTimeMillis/1000),2);

													double diffKBytesReadinMB = 0.0;
													if (diffKBytesRead>0) diffKBytesReadinMB=diffKBytesRead/1024;

													dataReadsMB=roundDouble(diffKBytesReadinMB/(diffTimeMillis/1000),2);
													double diffKBytesWritteninMB=0;
													if (diffKBytesWritten>0) diffKBytesWritteninMB=diffKBytesWritten/1024;
													dataWrittenMB=roundDouble(diffKBytesWritteninMB/(diffTimeMillis/1000.0),2);
														
													// The idle counter difference is divided by 1000 and
													// subtracted from the elapsed ms. For example,
													// 30,000,000 idle over 60,000 ms gives (60,000 -
													// 30,000) / 60,000 * 100 = 50; with no idle increase
													// the value stays -5.
													if(diffIdleTime>0)
													{
														busyPercent = roundDouble((100*((diffTimeMillis - (diffIdleTime/1000))/diffTimeMillis)),2);					
													}
												}
												measureList.add(new Double(dataTransmittedMB));
												measureList.add(new Double(iops));
												measureList.add(new Double(reads));
												measureList.add(new Double(writes));
												measureList.add(new Double(dataReadsMB));
												measureList.add(new Double(dataWrittenMB));
												measureList.add(new Double(busyPercent));
												
												// Reset for the same reason as the rate defaults
												// above.
												avgReadSize = -5.00;
												avgWriteSize = -5.00;
												readHits = -5.00;
												writeHits = -5.00;															
												
												// Average read size and read hit ratio need at least
												// one read in the interval. For example, 2,048 KB
												// over 1,000 reads gives 2 MB / 1,000 = 0.002 MB per
												// read, and 800 read hits give 80 percent.
												if(diffReadIOs >0)
												{
													double diffKBytesReadinMB=0;
													if (diffKBytesRead>0) diffKBytesReadinMB=diffKBytesRead/1024;				 
													avgReadSize = roundDouble(diffKBytesReadinMB/diffReadIOs,4);
													if(debug)
													{
														printOut("diffKBytesReadinMB  :"+diffKBytesReadinMB);
														printOut("diffReadIOs :"+diffReadIOs);
														printOut("avgReadSize :"+avgReadSize);
													}

													readHits = roundDouble(diffReadHitIOs/diffReadIOs*100,2);
												}
												// Same calculation for writes, guarded by the write
												// count.
												if(diffWriteIOs >0)
												{
													double diffKBytesWritteninMB=0;
													if (diffKBytesWritten>0) diffKBytesWritteninMB=diffKBytesWritten/1024;
													avgWriteSize = roundDouble(diffKBytesWritteninMB/diffWriteIOs,4);
													writeHits = roundDouble(diffWriteHitIOs/diffWriteIOs*100,2);
												}
												measureList.add(new Double(avgReadSize));
												measureList.add(new Double(avgWriteSize));														
												measureList.add(new Double(readHits));
												measureList.add(new Double(writeHits));														
												// Average response time is the IO time difference
												// per IO; for example, 6,000 over 3,000 IOs gives 2.
												if(diffTotalIOs >0)
												{
													averageResponseTime = roundDouble(diffIOTime/diffTotalIOs,3);
												}														
												measureList.add(new Double(averageResponseTime));															
												// The queue values are raw counter differences and
												// are not divided by the interval.
												measureList.add(new Double(diffQueueArrivals));
												measureList.add(new Double(diffQueueLength));
												if(debug)
												{
													printOut("diffStatisticTimeInMills="+diffTimeMillis);
													printOut("diffKBytesTransferred="+diffKBytesTransferred+" dataTransmitted="+dataTransmittedMB);
													printOut("diffTotalIOs="+diffTotalIOs+" iops="+iops);
													printOut("diffReadIOs="+diffReadIOs+"  reads"+reads);
													printOut("diffWriteIOs="+diffWriteIOs+"  writes="+writes);
													printOut("diffKBytesRead="+diffKBytesRead+"  dataReads="+dataReadsMB	);
													printOut("diffKBytesWritten="+diffKBytesWritten+"  dataWritten="+dataWrittenMB);
													printOut("diffIdleTimeInMicro seconds ="+diffIdleTime);
													printOut("busy    "+busyPercent);
													printOut("avgReadSize="+avgReadSize);
													printOut("avgWriteSize="+avgWriteSize);
													printOut("diffReadHitIOs="+diffReadHitIOs+"  readHits="+readHits);
													printOut("diffWriteHitIOs="+diffWriteHitIOs+"  writeHits="+writeHits);
													printOut("diffIOTimeInMillis="+diffIOTime+" averageResponseTime="+averageResponseTime);
													printOut("emcQueueArrivals="+diffQueueArrivals);
													printOut("emcQueueLength="+diffQueueLength);
												}
												// Counters saved for the next poll, in the layout
												// that prevValues is read with above.
												currentValues = new ArrayList(); 
												currentValues.add(new Double(statisticTimeStamp));
												currentValues.add(new Double(kbyteTransferred));
												currentValues.add(new Double(totalIOs));
												currentValues.add(new Double(readIOs));
												currentValues.add(new Double(writeIOs));
												currentValues.add(new Double(readHitIOs));
												currentValues.add(new Double(writeHitIOs));
												currentValues.add(new Double(kbytesRead));
												currentValues.add(new Double(kbytesWritten));
												currentValues.add(new Double(idleTft));
												currentValues.add(new Double(ioTim));
												currentValues.add(new Double(queueArrivals));
												currentValues.add(new Double(queueLength));
												// Blank IDs are neither reported nor remembered, so
												// such a disk never gets a previous sample.
												if(instanceId != null)
												{
													if(instanceId.trim().length() > 0)
													{
														currentHashtable.put(instanceId,currentValues);
														measureHashtable.put(instanceId,measureList);
														emcSMISDiskDDHashtable.put(instanceId,diskDDList);
													}	
												}	
											}
											else // old value empty
											{
												// First sighting: the statistic time and counters
												// are read again from the record and stored in the
												// same layout, so the next poll can compute rates.
												currentValues = new ArrayList();
												currentValues.add(new Double(timeStampToMillsecond(getPropertyValue((CIMInstance)dataObjList, "StatisticTime"),format)));
												printOut("Statistic time  :"+new Double(timeStampToMillsecond(getPropertyValue((CIMInstance)dataObjList, "StatisticTime"),format)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"KBytesTransferred",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"TotalIOs",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"ReadIOs",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"WriteIOs",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"ReadHitIOs",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"WriteHitIOs",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"KBytesRead",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"KBytesWritten",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"IdleTimeCounter",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"IOTimeCounter",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"EMCQueueArrivals",true)));
												currentValues.add(new Double(getPropertyValue((CIMInstance)dataObjList,"EMCQueueLength",true)));
												
												// Replaces the list built above; the status indexes
												// are added again, followed by fifteen
												// DEFAULT_MINUS_FIVE placeholders.
												measureList = new ArrayList();
												// The New Measures
												measureList.add(new Double(healthIndex));
												measureList.add(new Double(opStatus));
												measureList.add(new Double(detailedStatus));									
												
												for(int i =0 ;i <15 ;i++)
												{
													measureList.add(DEFAULT_MINUS_FIVE);
												}
												if(instanceId != null)
												{
													if(instanceId.trim().length() > 0)
													{
														currentHashtable.put(instanceId,currentValues);
														measureHashtable.put(instanceId,measureList);
														emcSMISDiskDDHashtable.put(instanceId,diskDDList);
													}	
												}	
											}
										}
							}	
						  }//SP
						}
                    }// While  for Storage Pool Instance
					else
					{
						// A null pool entry is skipped; the other pools are still processed.
						printOut("Storage pool instance is null");
					}	
                    
                }
            }//  If for Storage System Instance 
			/* 
				Hashtables
				-----------
				currentHashtable - Contains Instance ID as Key and ArrayList of current Values as Values
				measureHashtable - Contains Instance ID as Key and ArrayList of measures as Values
			 */

			prevHashtable = currentHashtable;
			
			// Reached only when the walk completes; on an exception the catch below closes the
			// client instead.
			client.close();
			if(debug)printOut("Measure datas are :");
			// Each disk's measure list is reported under its InstanceID, in Hashtable key order,
			// which is unspecified.
			Enumeration measureEnum = measureHashtable.keys();
			while(measureEnum != null && measureEnum.hasMoreElements()){
				String instanceKey = (String)measureEnum.nextElement();
				ArrayList measureValue = (ArrayList)measureHashtable.get(instanceKey);
				if(debug)
				{
					printOut("Key   :"+instanceKey);
					printOut("Value :"+measureValue);
				}
				addNewMeasure(instanceKey, measureValue);
			} 
			  
			if(debug)
			{
				printOut("DD Datas are   :");
				Enumeration ddEnum = emcSMISDiskDDHashtable.keys();
				while(ddEnum != null && ddEnum.hasMoreElements())
				{
					String ddKey = (String)ddEnum.nextElement();
					ArrayList ddValue = (ArrayList)emcSMISDiskDDHashtable.get(ddKey);
					printOut("Key   :"+ddKey);
					printOut("Value :"+ddValue);
				}
			}
		} catch (Exception e) 
		{		
			printOut("Exception : "+e);
			logToErrorFile("[ERROR]",reportingName, entity+"  Exception : "+e);
			e.printStackTrace();
			// Errors while closing are ignored because the poll has already failed.
			if(client != null)
			{
				try
				{
					client.close();
				}
				catch(Exception ce)
				{
				}
			}
		}
	}
  
	/**
	 * Starts a fresh detail map; since the DD class reads this field on each call, it then sees
	 * only disks added by later polls.
	 */
	public void freeTest()
	{
		this.emcSMISDiskDDHashtable =  new Hashtable();
	}

   /**
    * Standalone run: prints usage, then polls every 60 seconds forever with an empty old-values
    * table. Exceptions from a poll or from the sleep are swallowed, so the loop keeps going.
    */
   public static void main(String[] args)
   {
	    System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username>"
		+" -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port>"
		+" -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>"
		+"\n e.g :<Test_name> -host 192.168.8.55"
		+" -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
   
        EMCRAIDDiskTest testObj = new EMCRAIDDiskTest(args);
        while(true){
            try{
				testObj.computeMeasures(new Hashtable());
				Thread.sleep(60000);
            }
            catch(Exception e)
            {
            }
        }
   }
}
