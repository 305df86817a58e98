/*
 * Polls a CIM server for a storage array's component systems and reports status and I/O rate
 * measures for each element, derived from counter differences between polls. Each computeMeasures
 * call connects and locates the array instance, retrying on later polls until it is found. It then
 * follows two association hops: from the array to component systems, and from those to their block
 * storage statistics. Each statistics instance becomes twelve values passed to addNewMeasure. Each
 * element's sample time and raw counters are kept in prevHashtable between calls, so rates appear
 * only from an element's second poll onward. main repeats this every five minutes.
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

public class SANRAIDSysStTest extends SANRAIDBase {
	
	/**
	 * Twelve values per element: two status indexes, six per-second rates, two per-IO averages and
	 * two cache-hit percentages, in the order they are appended in computeMeasures.
	 */
	private static final int GENERIC_SYSTEM_STATUS_MEASURE_COUNT = 12;
	/**
	 * Shared by all instances and filled once from EgTesterInfo; an empty length marks it as not
	 * yet loaded.
	 */
	private static String fieldSep = new String("");
    /**
     * A dedicated lock object for the one-time load of fieldSep, so concurrent constructors do not
     * both load it.
     */
    private static String sync0	= new String("x");
	/**
	 * Each path list has the same seven-entry layout handed to processPathNode: association class,
	 * result class, the two role names, two Boolean flags and a trailing null. This one leads from
	 * the array to its component computer systems.
	 */
	private static ArrayList systemArrayList1 = new ArrayList();
	private static ArrayList systemArrayList2 = new ArrayList();
	
	
	/**
	 * Baseline per element name: a list of nine Doubles holding the statistic time in
	 * milliseconds, then the eight counters in perfKeyArrayList order. So counter i sits at index
	 * i+1 here but at index i in a fresh reading.
	 */
	private Hashtable prevHashtable = new Hashtable();
	
	/**
	 * Resolved on the first successful lookup and reused by every later poll; while it is null,
	 * nothing is measured.
	 */
	private CIMInstance arrayInstance = null;
	private boolean isFirstTime  = true;

	private CIMClient client = null;
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	
	/**
	 * The order of these counter names fixes the indexes read from getPropertyValueArrayList and
	 * stored in the baseline, so reordering them shifts every difference computed below.
	 */
	ArrayList perfKeyArrayList = new ArrayList();
	
	static {
		
		systemArrayList1.add("CIM_ComponentCS");
		systemArrayList1.add("CIM_ComputerSystem");
		systemArrayList1.add("GroupComponent"); // From prop
		systemArrayList1.add("PartComponent");   // To Prop
		systemArrayList1.add(Boolean.FALSE);  // From Prop
		systemArrayList1.add(Boolean.FALSE);   // To Prop
		systemArrayList1.add(null);
		
		
		// Second hop, from a component system to its block storage statistics instances.
		systemArrayList2.add("CIM_ElementStatisticalData");
		systemArrayList2.add("CIM_BlockStorageStatisticalData");		
		systemArrayList2.add("ManagedElement"); // From prop
		systemArrayList2.add("Stats");   // To Prop
		systemArrayList2.add(Boolean.FALSE);  // From Prop
		systemArrayList2.add(Boolean.FALSE);   // To Prop
		systemArrayList2.add(null);
	
	
	}

	
	/**
	 * Sets the measure count before anything else, loads the shared separator with a double check
	 * under sync0, then fills the counter list.
	 */
	public SANRAIDSysStTest(String args[]){
		super(args);
		this.setMeasureCount(GENERIC_SYSTEM_STATUS_MEASURE_COUNT);
		
		if (fieldSep.length() == 0) {
			
			synchronized(sync0) {
			
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					// field separator
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
		
		perfKeyArrayList.add("KBytesTransferred"); 
		perfKeyArrayList.add("TotalIOs"); 
		perfKeyArrayList.add("ReadIOs");
		perfKeyArrayList.add("WriteIOs");
		perfKeyArrayList.add("ReadHitIOs");
		perfKeyArrayList.add("WriteHitIOs");
		perfKeyArrayList.add("KBytesRead");
		perfKeyArrayList.add("KBytesWritten");
		
	}
	
	/**
	 * Builds one measure row per statistics element on each call. An element seen for the first
	 * time gets real status values and ten -5 placeholders. Later polls get rates computed from
	 * the change since the previous sample. Any exception is logged, and the finally block closes
	 * the client.
	 */
	@Override
	public void computeMeasures(Hashtable prmList) {
			
	    Hashtable arryStatStorageHashTable = new Hashtable();
		
		String  fcPortName	=	null;
		Vector  valueArrayList = null;
		
		CIMInstance currentStatisticInstance = null;
		
		int operationalStatus = 0;
		int detailedOperationalStatus  = 0;
		
		String statisticTime = null;
		double statisticTimeMils = 0;
		String elemName = null;
		
		double diffStatisticTimeInMills = 0;
		
		
		double diffKBytesTransferred = 0;
		
		double diffTotalIOs = 0;
		double diffReadIOs = 0;
		double diffWriteIOs = 0;
		double diffReadHitIOs = 0;
		double diffWriteHitIOs = 0;
		double diffKBytesRead = 0;
		double diffKBytesWritten = 0;
		
		// -5 is the value reported when a rate cannot be computed.
		double dataTransmitted = -5;
		double iops = -5;
		double reads = -5;
		double writes = -5;
		double dataReads = -5;
		double dataWritten = -5;
		
		
		// A blank storage name stops the poll before any connection is made.
		if(storageUniqueName == null || storageUniqueName.trim().length() == 0){
			printOut("Storage name does not match,please re-enter ");
			return ;
		}
		
		// Polls build the namespace and credentials and resolve the array instance until one is
		// found; later polls only reconnect with the stored values.
		if(isFirstTime){
			
			String str = protocol + "://" + targetHost + ":" + port + "/" + namespace;
	    	ns = new CIMNameSpace(str);
	    				
			printOut("Host - " + ns.getHost() +
							"  || Port - " + ns.getPort() + " || Scheme - "
							+ ns.getScheme() + " || NameSpace - "
							+ ns.getNameSpace());
			
			
			principal = new UserPrincipal(userName);
			credential = new PasswordCredential(password);
			
			try{
				client = new CIMClient(ns,principal,credential);
			}catch(CIMException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			

	    	
	    	printOut("Calling setArrayInstanceName ");
	    	setArrayInstanceName(client,namespace,isEmbedded,storageUniqueName);
	    	
	    	Hashtable genInstanceTable = getData("GENERAL");
	    	// If several general instances are returned, the last one enumerated becomes the array
	    	// instance; with none, arrayInstance stays null and the next poll looks it up again.
	    	if (genInstanceTable != null && !genInstanceTable.isEmpty() && genInstanceTable.size() > 0){
 				
				Enumeration instEnum = genInstanceTable.keys();	
				 
				 if (instEnum != null){
					 while(instEnum.hasMoreElements()){
						arrayInstance = (CIMInstance)genInstanceTable.get( (String)instEnum.nextElement());									    	
					 }
				 }
	    	}
				
				
			isFirstTime = (arrayInstance == null);
		
		} else {
			
			// Each later poll opens a new connection with the stored namespace and credentials,
			// because the previous one is closed at the end of every call.
			try {
				client =	new CIMClient(ns,principal,credential);
			}
			catch( CIMException e){			
				e.printStackTrace();
			}catch (Exception e) {			
				e.printStackTrace();
			}
		}
	
		
		 try {
			 
			if(arrayInstance != null) {
			
							
					// Logs the array's Name property with its double quotes removed.
					printOut("Storage System Unique name  : " + replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"","")); 
					
					CIMObjectPath instanceCOP = arrayInstance.getObjectPath();
					
					if(debug)
						printOut("CIM Objectpath :"+instanceCOP);
								
					Enumeration  staticticInstEnum = processPathNode(client,instanceCOP,systemArrayList1);
					// Collects this poll's samples; it later replaces prevHashtable as a whole.
					Hashtable currentPerfDataHT = new Hashtable(); 
					while (staticticInstEnum != null && staticticInstEnum.hasMoreElements()) { 
						
					 	currentStatisticInstance = (CIMInstance) staticticInstEnum.nextElement();
					 	
					 	if(deepDebug)
			 				printOut("statistic1  :"+currentStatisticInstance);
					 	
					 	
					 	if(currentStatisticInstance != null){
					 		
					 		// The loop variable is reused here for the statistics instance, so the
					 		// component-system instance is no longer referenced after this call.
					 		Enumeration  staticticInstEnum1 = processPathNode(client,currentStatisticInstance.getObjectPath(),systemArrayList2);
					 		
							while (staticticInstEnum1 != null && staticticInstEnum1.hasMoreElements()) { 
								
								ArrayList measureKeyValues = new ArrayList();
								currentStatisticInstance = (CIMInstance) staticticInstEnum1.nextElement();
								
								if(deepDebug)
					 				printOut("statistic2  :"+currentStatisticInstance);
								
								try {
									valueArrayList = getVectorValue(currentStatisticInstance,"OperationalStatus");
									// Both statuses are set to -5 before parsing, so a list with a
									// single entry leaves the detailed status at -5, and a parse
									// failure keeps whatever was set before it failed.
									operationalStatus = -5;
									detailedOperationalStatus = -5;
									operationalStatus = Integer.parseInt(valueArrayList.get(0).toString());
									if(valueArrayList.size()>1)
										detailedOperationalStatus = Integer.parseInt(valueArrayList.get(1).toString());
								} catch (Exception e) {
									printOut("Exception while processing  operational status");
									logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing  operational status");
								}
								
								
								elemName = getPropertyValue(currentStatisticInstance,"ElementName");
								if(elemName == null || elemName.trim().length() == 0){
									printOut("Element Name  is null ");
								}
								if(debug){
									printOut("Element Name: "+elemName);
									printOut("System Operational Status :"+operationalStatus);
									printOut("System detailed status :"+detailedOperationalStatus);
								}
								
								
								
								// The raw CIM codes are mapped to report indexes by base-class
								// helpers before being stored.
								operationalStatus = getOperationalStatusIndex(operationalStatus);
								detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);
								
								measureKeyValues.add(new Double(operationalStatus));
								measureKeyValues.add(new Double(detailedOperationalStatus));
								
								
								
								// A null name never finds a baseline, so such an element always
								// takes the first-sample branch below.
								if(elemName != null && prevHashtable.containsKey(elemName)){
									
									ArrayList prevPerfData = (ArrayList)prevHashtable.get(elemName);
									
								 	double prevStatsticDataInMillis = (Double)prevPerfData.get(0);
								 	
								 	statisticTime = getPropertyValue(currentStatisticInstance,"StatisticTime");
								 	
								 	statisticTimeMils = timeStampToMillsecond(statisticTime,format);
								 	// The time delta drives every rate. A zero or negative delta,
								 	// such as a repeated sample, leaves all six rates at -5.
								 	diffStatisticTimeInMills = statisticTimeMils - prevStatsticDataInMillis;
								 	
								 	printOut("Current statistic time stamp   :" + statisticTime + "  for the element  ===> " + elemName);
								 	
								 	ArrayList currentPerfData = getPropertyValueArrayList(currentStatisticInstance, perfKeyArrayList,true);
								 	
								 	double prevKBytesTransferred = (Double)prevPerfData.get(1);
									double currentKBytesTransferred = (Double)currentPerfData.get(0);
									diffKBytesTransferred = currentKBytesTransferred - prevKBytesTransferred;
									
									double prevTotalIOs = (Double)prevPerfData.get(2);
									double currentTotalIOs = (Double)currentPerfData.get(1);
									diffTotalIOs = currentTotalIOs - prevTotalIOs;
									
									double prevReadIOs = (Double)prevPerfData.get(3);
									double currentReadIOs = (Double)currentPerfData.get(2);
									diffReadIOs = currentReadIOs - prevReadIOs;
									
									double prevWriteIOs = (Double)prevPerfData.get(4);
									double currentWriteIOs = (Double)currentPerfData.get(3);
									diffWriteIOs = currentWriteIOs - prevWriteIOs;
									
									double prevReadHitIOs = (Double)prevPerfData.get(5);
									double currentReadHitIOs = (Double)currentPerfData.get(4);
									diffReadHitIOs = currentReadHitIOs - prevReadHitIOs;
									
									double prevWriteHitIOs = (Double)prevPerfData.get(6);
									double currentWriteHitIOs = (Double)currentPerfData.get(5);
									diffWriteHitIOs = currentWriteHitIOs - prevWriteHitIOs;
									
									double prevKBytesRead = (Double)prevPerfData.get(7);
									double currentKBytesRead = (Double)currentPerfData.get(6);
									diffKBytesRead = currentKBytesRead - prevKBytesRead;
									
									double prevKBytesWritten = (Double)prevPerfData.get(8);
									double currentKBytesWritten = (Double)currentPerfData.get(7);
									diffKBytesWritten = currentKBytesWritten - prevKBytesWritten;
									
									
									// These rates are method-level variables, so they are reset
									// per element; otherwise a skipped computation would report
									// the previous element's values.
									dataTransmitted = -5;
									iops = -5;
									reads = -5;
									writes = -5;
									dataReads = -5;
									dataWritten = -5;								
									
									if(diffStatisticTimeInMills > 0){
									 	
										// Only a positive delta is converted from KB to MB; a zero
										// or negative delta is divided as it stands. Example:
										// 61440 KB over 60000 ms gives 60 MB, and 60 / 60 = 1.0
										// MB/s.
										if(diffKBytesTransferred > 0) 
											diffKBytesTransferred = diffKBytesTransferred / 1024;// conversion to MB
										
							 		
										dataTransmitted =  diffKBytesTransferred / (diffStatisticTimeInMills /1000); // MB/s
										dataTransmitted = roundDouble(dataTransmitted,2);
										
										// Example: 1200 more IOs over 60000 ms gives 1200 / 60 =
										// 20.0 IOs per second.
										iops = diffTotalIOs / (diffStatisticTimeInMills /1000); // IOs per second
										iops = roundDouble(iops,2);
										
										reads = diffReadIOs / (diffStatisticTimeInMills /1000); // no unit		
										reads = roundDouble(reads,2);
										
										writes = diffWriteIOs / (diffStatisticTimeInMills /1000); // no unit 		
										writes = roundDouble(writes,2);
										
										double readMB = 0;
										// Unlike the transferred total, a non-positive read delta
										// leaves readMB at 0, so the rate becomes 0 rather than
										// negative.
										if(diffKBytesRead > 0) 
											readMB = diffKBytesRead / 1024;// conversion to MB
										dataReads = readMB / (diffStatisticTimeInMills /1000); // MB/s		
										dataReads = roundDouble(dataReads,2);
										
										double writtenMB = 0;
										if(diffKBytesWritten > 0) 
											writtenMB = diffKBytesWritten / 1024;// conversion to MB
										dataWritten = writtenMB / (diffStatisticTimeInMills /1000); // MB/s
										dataWritten = roundDouble(dataWritten,2);
									}
									
									measureKeyValues.add(new Double(dataTransmitted));
									measureKeyValues.add(new Double(iops));
									measureKeyValues.add(new Double(reads));
									measureKeyValues.add(new Double(writes));
									measureKeyValues.add(new Double(dataReads));
									measureKeyValues.add(new Double(dataWritten));
									
									double readResponseTime = -5;
									double writeResponseTime = -5;
									double readCacheHits = -5;
									double writeCacheHits = -5;
									
									// Computed only when reads grew, and independent of the time
									// delta. The value is MB read per read IO, for example 4 MB
									// over 400 IOs gives 0.01. The hit ratio is 300 hits over 400
									// reads, times 100, giving 75.0.
									if(diffReadIOs > 0) {
										double diffKBytesReadinMB = 0;
										if(diffKBytesRead > 0) diffKBytesReadinMB = diffKBytesRead/1024;
										readResponseTime = roundDouble((diffKBytesReadinMB/diffReadIOs),4);
										if(debug){
											printOut("diffKBytesReadinMB  :"+diffKBytesReadinMB);
											printOut("diffReadIOs :"+diffReadIOs);
											printOut("avgReadSize :"+readResponseTime);
										}
										readCacheHits = roundDouble((diffReadHitIOs / diffReadIOs * 100),2);
									}
									
									// Same per-IO average and hit percentage for writes; with no
									// new writes, both stay -5.
									if(diffWriteIOs > 0) {
										
										double diffKBytesWrittenInMB = 0;
										if(diffKBytesWritten > 0) diffKBytesWrittenInMB = diffKBytesWritten/1024;
										writeResponseTime = roundDouble((diffKBytesWrittenInMB / diffWriteIOs),4);
										writeCacheHits = roundDouble((diffWriteHitIOs / diffWriteIOs * 100),2);
									}
									
									measureKeyValues.add(new Double(readResponseTime));
									measureKeyValues.add(new Double(writeResponseTime));
									measureKeyValues.add(new Double(readCacheHits));
									measureKeyValues.add(new Double(writeCacheHits));
									
									if(deepDebug){
										printOut("diffStatisticTimeInMills="+diffStatisticTimeInMills);
										printOut("diffKBytesTransferred="+diffKBytesTransferred + " dataTransmitted="+dataTransmitted);
										printOut("diffTotalIOs="+diffTotalIOs + " iops="+iops);
										printOut("diffReadIOs="+diffReadIOs + "  reads"+reads);
										printOut("diffWriteIOs="+diffWriteIOs + "  writes="+writes);
										printOut("diffKBytesRead="+diffKBytesRead + "  dataReads="+dataReads);
										printOut("diffKBytesWritten="+diffKBytesWritten + "  dataWritten="+dataWritten);
										printOut("avgReadSize="+readResponseTime);
										printOut("avgWriteSize="+writeResponseTime);
										printOut("diffReadHitIOs="+diffReadHitIOs + "  readHits="+readCacheHits);
										printOut("diffWriteHitIOs="+diffWriteHitIOs + "  writeHits="+writeCacheHits);
										
									}
									
									// Becomes this element's baseline for the next poll, in the
									// nine-value layout described for prevHashtable.
									ArrayList storageArrayList = new ArrayList();
									
									storageArrayList.add(new Double(statisticTimeMils));
									storageArrayList.add(new Double(currentKBytesTransferred));
									storageArrayList.add(new Double(currentTotalIOs));
									storageArrayList.add(new Double(currentReadIOs));
									storageArrayList.add(new Double(currentWriteIOs));
									storageArrayList.add(new Double(currentReadHitIOs));
									storageArrayList.add(new Double(currentWriteHitIOs));
									storageArrayList.add(new Double(currentKBytesRead));
									storageArrayList.add(new Double(currentKBytesWritten));
								
									// Elements with a blank name are neither reported nor kept as
									// a baseline. A later instance with the same name overwrites
									// an earlier one in both tables.
									if(elemName != null && elemName.trim().length()>0){
										currentPerfDataHT.put(elemName, storageArrayList);							
										arryStatStorageHashTable.put(elemName, measureKeyValues);
									}
									
								}else{
									// First sample for this element: store its time and raw
									// counters without computing any difference. These counters
									// are later cast back to Double.
									ArrayList firstStorageAbsArrayList = new ArrayList();
									
									statisticTime = getPropertyValue(currentStatisticInstance,"StatisticTime");
								 	
								 	statisticTimeMils = timeStampToMillsecond(statisticTime,format);
									
									firstStorageAbsArrayList.add(new Double(statisticTimeMils));
									
								 	printOut("Statistic time  :" + statisticTimeMils + " First time for the element  ===> " + elemName);
									
									ArrayList currentPerfData = getPropertyValueArrayList(currentStatisticInstance, perfKeyArrayList,true);
										
									firstStorageAbsArrayList.add(currentPerfData.get(0));
									firstStorageAbsArrayList.add(currentPerfData.get(1));
									firstStorageAbsArrayList.add(currentPerfData.get(2));
									firstStorageAbsArrayList.add(currentPerfData.get(3));
									firstStorageAbsArrayList.add(currentPerfData.get(4));
									firstStorageAbsArrayList.add(currentPerfData.get(5));
									firstStorageAbsArrayList.add(currentPerfData.get(6));
									firstStorageAbsArrayList.add(currentPerfData.get(7));
									
									
									// no previous sample yet: only the status measures are known
									measureKeyValues = new ArrayList();
									measureKeyValues.add(new Double(operationalStatus));
									measureKeyValues.add(new Double(detailedOperationalStatus));									
									// 12 - 2 = 10 placeholders keep the row at the full measure
									// count.
									for(int p = 0; p < GENERIC_SYSTEM_STATUS_MEASURE_COUNT - 2; p++) {
										measureKeyValues.add(DEFAULT_MINUS_FIVE);
									}
									
									if(elemName != null && elemName.trim().length()>0){
										currentPerfDataHT.put(elemName, firstStorageAbsArrayList);							
										arryStatStorageHashTable.put(elemName, measureKeyValues);
									}
								}
							
								
							}
					 	}else{					 		
					 		printOut("Component system instance is null ");
					 	}
											
					} // For Instances 
					
					// Replaces the whole baseline with this poll's samples, so an element missing
					// from this poll starts again without a baseline on its next appearance. A
					// component system that came back null is skipped.
					prevHashtable = currentPerfDataHT;
					// Nulling the client after closing it stops the finally block from closing it
					// a second time.
					client.close();
					client = null;
					
					if(debug)
						printOut("Measure datas are :");
		
					// Hashtable enumeration order is unspecified, so measures are added in no
					// fixed element order.
					Enumeration fcPortNameEnum = arryStatStorageHashTable.keys();
					while (fcPortNameEnum!=null && fcPortNameEnum.hasMoreElements()) {
						fcPortName = (String) fcPortNameEnum.nextElement();
						ArrayList arrayList = (ArrayList)arryStatStorageHashTable.get(fcPortName);
						
						if(debug){
							printOut("Key   :"+fcPortName);
							printOut("Value :"+arrayList);
						}
						
						
						// Each element's row is reported under its element name.
						addNewMeasure(fcPortName, arrayList);
						
					} //End of instances
				
				}		
		 } catch(Exception e ) {
			 printOut("Exception : "+e);
			 logToErrorFile("[ERROR]", reportingName, entity + "  Exception : "+e);
			 e.printStackTrace();
		 } finally {
			 // Reached when an exception skipped the normal close, or when arrayInstance was null
			 // and the connection was never used.
			 if (client != null) {
				 try {
					 client.close();
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				 client = null;
			 }
		 }
		
	}
	

	/**
	 * Runs the monitor on its own: one instance, so its baseline persists across calls. Each pass
	 * passes an empty parameter table and sleeps 5 × 60000 = 300000 ms.
	 */
	public static void main(String[] args) {
		   
		   SANRAIDSysStTest test = new SANRAIDSysStTest(args);
			   
		   // An exception from a poll or from the sleep skips only that pass's wait, so the loop
		   // never ends on its own.
		   while (true) {
			   try {
				   test.computeMeasures(new Hashtable()); 
				   Thread.sleep(5 * 60000);
			   } catch (Exception e) {
				   // keep polling
			   }
		   }
	}
	  
	
}
