/*
 * Polls a CIM server for the Fibre Channel ports of one storage system and turns their counters
 * into 20 measures per port. Each run of computeMeasures opens a client and finds the storage
 * system by its unique name, caching it once found. It then walks three association paths: storage
 * system to SCSI protocol controllers, controller to FC ports, and port to its first statistics
 * instance. Raw counters are kept per port DeviceID in prevHashtable, so rates appear only from a
 * port's second sample. Finally each port's list is passed to addNewMeasure.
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

/**
 * Builds its CIM connection settings once in the constructor, then recomputes the per-port
 * measures on every computeMeasures call, keeping the previous sample between calls in instance
 * state.
 */
public class IBMDS8KFCPortTest extends SANRAIDBase
{
    
    //number of measure per storage port instance 
    private  static final int IBM_DS_8K_FC_PORT_MEASURE_COUNT	=   20;
    
    /**
     * Holds -5, the value the method uses where no figure could be computed; the placeholders it
     * adds come from DEFAULT_MINUS_FIVE instead.
     */
    private static final double MINUS_FIVE = -5d;
    
    
    /**
     * Names of the statistics-instance properties read on every sample; the baseline list in
     * prevHashtable stores them in this order, with StatisticTime at index 0.
     */
    private static final String STATISTIC_TIME = "StatisticTime";
    private static final String TOTAL_IOS = "TotalIOs";
    private static final String SCSI_READ_OPERATIONS = "SCSIReadOperations";
    private static final String SCSI_WRITE_OPERATIONS = "SCSIWriteOperations";
    private static final String PPRC_RECEIVED_OPERATIONS = "PPRCReceivedOperations";
    private static final String PPRC_SEND_OPERATIONS = "PPRCSendOperations";
    private static final String SCSI_BYTES_READ = "SCSIBytesRead";
    private static final String SCSI_BYTES_WRITTEN = "SCSIBytesWritten";
    private static final String PPRC_BYTES_RECEIVED = "PPRCBytesReceived";
    private static final String PPRC_BYTES_SEND = "PPRCBytesSend";
    private static final String FC_LINK_FAILURE_ERROR_COUNT = "FCLinkFailureErrorCount";
    private static final String FC_LOSS_SYN_ERROR_COUNT = "FCLossSynErrorCount";
    private static final String FC_LOSS_SIGNAL_ERROR_COUNT = "FCLossSignalErrorCount";
    private static final String FC_PRIMITIVE_SEQUENCE_ERROR_COUNT = "FCPrimitiveSequenceErrorCount";
    
    /**
     * The last four FC error counters; like the other four error counts, they are reported as
     * plain differences between samples, not as rates.
     */
    private static final String FC_INVALID_TRANSMISSION_WORD_COUNT = "FCInvalidTransmissionWordCount";
    private static final String FC_CRC_ERROR_COUNT = "FCCRCErrorCount";
    private static final String FC_ILLEGAL_FRAME_COUNT = "FCIllegalFrameCount";
    private static final String FC_OUT_OF_ORDER_ACK_COUNT = "FCOutOfOrderACKCount";
    
    //field seperator
    private static String fieldSep = new String("");
    
    //lock for synchronization
    private static String syncLock = new String("x");
    
    
    //path traversal path for protocol controller
    private static java.util.ArrayList protocolControllerPath = new java.util.ArrayList();
    
    //path traversal path for fcport
    private static java.util.ArrayList fcPortPath = new java.util.ArrayList();
    
    //path traversal path for statistics
    private static java.util.ArrayList statisticsPath = new java.util.ArrayList();
    /**
     * Maps a port's DeviceID to the 18 raw values of its last sample: the statistic time in
     * milliseconds at index 0, then the 17 counters in the order of the property constants. It is
     * replaced as a whole after each run that stored at least one port.
     */
    private java.util.Hashtable prevHashtable = new java.util.Hashtable();
    
    /**
     * Each path list holds seven entries in the same order: an association class, a result class,
     * two role names, two Boolean.FALSE flags and a null. processPathNode reads them positionally,
     * so an entry must not be added or removed without matching that layout.
     */
    static
    {
        // Storage system to its SCSI protocol controllers, through CIM_SystemDevice with the
        // system on the GroupComponent side.
        protocolControllerPath.add("CIM_SystemDevice");
        protocolControllerPath.add("CIM_SCSIProtocolController");
        protocolControllerPath.add("GroupComponent");
        protocolControllerPath.add("PartComponent");
        protocolControllerPath.add(Boolean.FALSE);
        protocolControllerPath.add(Boolean.FALSE);
        protocolControllerPath.add(null);
        
        // Protocol controller to its FC ports, through CIM_ProtocolControllerForPort.
        fcPortPath.add("CIM_ProtocolControllerForPort");
        fcPortPath.add("CIM_FCPort");
        fcPortPath.add("Antecedent");
        fcPortPath.add("dependent");
        fcPortPath.add(Boolean.FALSE);
        fcPortPath.add(Boolean.FALSE);
        fcPortPath.add(null);
        
        // FC port to its block storage statistics, through CIM_ElementStatisticalData.
        statisticsPath.add("CIM_ElementStatisticalData");
        statisticsPath.add("CIM_BlockStorageStatisticalData");
        statisticsPath.add("ManagedElement");
        statisticsPath.add("Stats");
        statisticsPath.add(Boolean.FALSE);
        statisticsPath.add(Boolean.FALSE);
        statisticsPath.add(null);
    }
    
    /**
     * Looked up on each run until found, then reused afterwards.
     */
    private CIMInstance arrayInstance = null;
    /**
     * Cleared once a lookup has found the storage system.
     */
    private boolean isFirstTime = true;
    
    
    /**
     * Opened anew on every computeMeasures run. The namespace, principal and credential below are
     * built once in the constructor and reused for each connection.
     */
    private CIMClient client = null;
    private javax.wbem.client.UserPrincipal principal = null;
    private javax.wbem.client.PasswordCredential credential = null;
    private CIMNameSpace ns = null;
    
    
    //construtor
    public IBMDS8KFCPortTest(String []args)
    {
        // The base constructor parses args; protocol, targetHost, port, namespace, userName and
        // password used below come from it.
        super(args);
        
        //Sets the required Performance Data Item Count
        setMeasureCount(IBM_DS_8K_FC_PORT_MEASURE_COUNT);
        
        //namespace
        String url = protocol+"://"+targetHost+":"+port+"/"+namespace;
        ns = new CIMNameSpace(url);
        printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
        
        //principal
        principal = new UserPrincipal(userName);
        credential = new PasswordCredential(password);
        
        
        // Double-checked initialisation: the separator is fetched once and then shared by every
        // instance through the static field. The second check inside the lock stops a second
        // constructor that was waiting on syncLock from fetching it again.
        if (fieldSep.length()==0)
        {
            synchronized(syncLock)
            {
                if (fieldSep.length()==0)
                {
                    // The separator is read from EgTesterInfo for "agent"; until it returns a
                    // non-empty value, each new instance tries again.
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
    }
    
    /** computes the measures thru CIM request and adds them per port*/
    @Override
    public void computeMeasures(java.util.Hashtable rules)
    {
        
        // Collects this run's raw values per port. It becomes the next run's baseline only at the
        // end of a run that stored at least one port.
        java.util.Hashtable hashtable = new java.util.Hashtable();
        
        // Stays null until a storage system is found, because it is created only inside the
        // arrayInstance branch.
        java.util.Hashtable measureList = null;
        
        // The status and diff variables are declared once and reused for every port, and each is
        // assigned again before it is read for that port.
        Vector operationalStatusVector = null;
        int operationalStatus=0;
        int detailedOperationalStatus=0;
        
        double healthIndex=0d;
        
        double diffTotalIOs = 0f;
        
        double diffReadOps=0f;
        
        double diffWriteOps = 0d;
        
        double diffPprcReceivedOps = 0d;
        
        double diffPprcSendOps=0d;
        
        double diffBytesRead=0d;
        
        double diffBytesWritten=0d;
        
        double diffPprcBytesReceived=0d;
        
        double diffPprcBytesSend=0d;
        
        // The eight FC error differences start at -5 and are overwritten only when a previous
        // sample exists for the port.
        double diffLinkFailure=-5d;
        
        double diffLossSyn=-5d;
        
        double diffLossSignal=-5d;
        
        double diffPrimitiveSequence=-5d;
        
        double diffInvalidTransmission=-5d;
        
        double diffCrc=-5d;
        
        double diffIllegalFrame=-5d;
        
        double diffOutOfOrderAck=-5d;

        double diffStatisticTimeInMillsecond=0d;
        
        // A blank or missing storage name ends the run before any connection is opened.
        if ((storageUniqueName==null) || (storageUniqueName.trim().length()==0)) //not set
        {
            printOut("Storage name does not match,please re-enter ");
            return;
        }
        
        
        
        try
        {
            // A new client is opened on every run and closed after the measures are built, or in
            // the catch when the run fails.
            client = new CIMClient(ns,principal,credential );
        }
        catch (CIMException ex)
        {
            // On a connection failure the exception is only printed. The run continues with
            // whatever client the field already holds.
            ex.printStackTrace();
        }
        
        if (isFirstTime)
        {
            // Matches the storage system by its unique name. When nothing is found, this stays
            // null, no ports are read, and the next run looks again.
            arrayInstance = findStorageSystem(client,namespace,isEmbedded,storageUniqueName);
            // The flag stays true while the lookup returns null, so the search is repeated on
            // every run until a system is found.
            isFirstTime = (arrayInstance == null);
        }
        
        
        try
        {
            CIMObjectPath cop = null;
            
            if (arrayInstance!=null)
            {
                // The system's Name property is printed with its double quotes removed.
                printOut("Storage System Unique name  : "+replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"",""));
                
                cop = arrayInstance.getObjectPath();
                
                if (debug) printOut("CIM Objectpath :"+cop);
                
                // First hop of the walk: all SCSI protocol controllers attached to the storage
                // system.
                java.util.Enumeration protocolControllerInstances = processPathNode(client,cop,protocolControllerPath);
                
                measureList = new java.util.Hashtable();
                
                
                // Each controller may expose several FC ports, and a port found under two
                // controllers is keyed by the same DeviceID. The later one then overwrites the
                // earlier in both maps.
                while (protocolControllerInstances!=null && protocolControllerInstances.hasMoreElements())
                {
                    CIMInstance  instance = (CIMInstance)protocolControllerInstances.nextElement();
                    CIMInstance  statistic1 = null;
                    
                    if (debug) printOut("statistic1  :"+instance);
                    
                    
                    if (instance!=null) //got the protocol instance
                    {
                        
                        // Second hop: the FC ports behind this controller.
                        java.util.Enumeration fcportInstances = processPathNode(client,instance.getObjectPath(),fcPortPath);
                        
                        
                        java.util.ArrayList measures =  new ArrayList();
                        
                        while (fcportInstances!=null && fcportInstances.hasMoreElements())
                        {
                            
                            // A fresh list for each port, so one port's measures never mix with
                            // the previous port's.
                            measures = new java.util.ArrayList();
                            
                            CIMInstance fcport= (CIMInstance)fcportInstances.nextElement();
                            
                            if (debug) printOut("statistic2  :"+fcport);
                            
                            // DeviceID is the key for both the reported measures and the stored
                            // baseline. A port without one is still read, but nothing is stored
                            // for it.
                            String elementName = getPropertyValue(fcport,"DeviceID");
                            
                            if (debug) printOut("Element Name: "+elementName);
                            
                            if ((elementName==null) || (elementName.trim().length()==0))  printOut("Element Name  is null ");
                            
                            try
                            {
                                // OperationalStatus is an array property. Its first element is the
                                // primary status and its optional second element the detailed
                                // status.
                                operationalStatusVector = getVectorValue(fcport,"OperationalStatus");
                                
                                // Both are preset to -5 before parsing, so a missing or unparsable
                                // value reaches the index mapping as -5 rather than as the
                                // previous port's status.
                                operationalStatus = -5;
                                detailedOperationalStatus = -5;
                                
                                // An empty vector or a non-numeric entry throws here and is caught
                                // below. Both statuses then keep -5, and the rest of the port is
                                // still processed.
                                operationalStatus = Integer.parseInt(operationalStatusVector.get(0).toString()); //primary status
                                if (operationalStatusVector.size()>1) detailedOperationalStatus = Integer.parseInt(operationalStatusVector.get(1).toString());
                            }
                            catch(Exception e)
                            {
                                printOut("Exception while processing  operational status");
                                logToErrorFile("[ERROR]",reportingName,entity+"  Exception while processing  operational status");
                                
                            }
                            
                            
                            // HealthState is read as a number and then cast to int for the mapping
                            // below.
                            healthIndex = getPropertyValue(fcport,"HealthState",true);
                            
                            if (debug)
                            {
                                printOut("Port Element Name  :"+elementName);
                                printOut("Port HealthState   :"+healthIndex);
                                printOut("Port Operational Status :"+operationalStatus);
                                printOut("Port Operational detailed  Status :"+detailedOperationalStatus);
                            }
                            
                            
                            
                            
                            // The raw CIM codes are mapped to index values by the inherited
                            // methods. These three mapped values are the first three of the 20
                            // measures, in every branch.
                            healthIndex = getHealthStatusIndex((int)healthIndex);
                            operationalStatus = getOperationalStatusIndex(operationalStatus);
                            detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);
                            
                            //add healthIndex, operationalStatus and detailedOperationalStatus
                            measures.add(new Double(healthIndex));
                            measures.add(new Double(operationalStatus));
                            measures.add(new Double(detailedOperationalStatus));
                            
                            
                            
                            // Third hop: the port's statistics. Only the first instance returned
                            // is used, and a port with none adds nothing to either map for this
                            // run.
                            if (fcport!=null)
                            {
                                java.util.Enumeration statisticInstances1 = processPathNode(client,fcport.getObjectPath(),statisticsPath);
                                
                                if ((statisticInstances1!=null) && statisticInstances1.hasMoreElements())
                                {
                                    statistic1 = (CIMInstance)statisticInstances1.nextElement();
                                    
                                    if (debug) printOut("statistic3  :"+statistic1);
                                    
                                    // With a stored baseline for this DeviceID, rates and
                                    // differences are computed. Without one, the sample only
                                    // becomes the baseline.
                                    if ((elementName!=null) && prevHashtable.containsKey(elementName))
                                    {
                                        
                                        java.util.ArrayList prevValues = (java.util.ArrayList)prevHashtable.get(elementName);
                                        // Index 0 of the baseline is the previous StatisticTime
                                        // already converted to milliseconds, so the current
                                        // timestamp is converted with the same format before
                                        // subtracting.
                                        double prevStatisticTime = ((Double)prevValues.get(0)).doubleValue();
                                        
                                        String currStatisticTime=null;
                                        
                                        currStatisticTime = getPropertyValue(statistic1,STATISTIC_TIME);
                                        
                                        // The interval is the difference of the two timestamps in
                                        // milliseconds. Example: samples taken five minutes apart
                                        // give 300000.
                                        diffStatisticTimeInMillsecond = timeStampToMillsecond(currStatisticTime,format)-prevStatisticTime;
                                        
                                        if (debug)  printOut("Current statistic time stamp   :" +currStatisticTime);
                                        
                                        
                                        // Each counter is differenced against the same index of
                                        // the baseline. Indices 1 to 17 follow the order in which
                                        // the values are stored below, so both lists must change
                                        // together.
                                        double prevTotalIOsOps = ((Double)prevValues.get(1)).doubleValue();
                                        double totalIOsOps = getPropertyValue(statistic1,TOTAL_IOS,true);
                                        diffTotalIOs = totalIOsOps-prevTotalIOsOps;
                                        
                                        
                                        double prevSCSIReadsOps = ((Double)prevValues.get(2)).doubleValue();
                                        double scsiReadsOps =getPropertyValue(statistic1,SCSI_READ_OPERATIONS,true);
                                        diffReadOps = scsiReadsOps - prevSCSIReadsOps;
                                        
                                        
                                        double prevSCSIWritesOps = ((Double)prevValues.get(3)).doubleValue();
                                        double scsiWritesOps = getPropertyValue(statistic1,SCSI_WRITE_OPERATIONS,true);
                                        diffWriteOps  = scsiWritesOps - prevSCSIWritesOps;
                                        
                                        
                                        
                                        double prevPPRCReceivedOps = ((Double)prevValues.get(4)).doubleValue();
                                        double pprcReceivedOps = getPropertyValue(statistic1,PPRC_RECEIVED_OPERATIONS,true);
                                        diffPprcReceivedOps = pprcReceivedOps - prevPPRCReceivedOps;
                                        
                                        
                                        double prevPPRCSendOps = ((Double)prevValues.get(5)).doubleValue();
                                        double pprcSendOps = getPropertyValue(statistic1,PPRC_SEND_OPERATIONS,true);
                                        diffPprcSendOps = pprcSendOps - prevPPRCSendOps ;
                                        
                                        
                                        double prevSCSIBytesRead = ((Double)prevValues.get(6)).doubleValue();
                                        double scsiBytesRead =getPropertyValue(statistic1,SCSI_BYTES_READ,true);
                                        diffBytesRead =  scsiBytesRead - prevSCSIBytesRead;
                                        
                                        
                                        
                                        
                                        double prevSCSIBytesWritten = ((Double)prevValues.get(7)).doubleValue();
                                        double scsiBytesWritten =  getPropertyValue(statistic1,SCSI_BYTES_WRITTEN,true);
                                        diffBytesWritten = scsiBytesWritten-prevSCSIBytesWritten;
                                        
                                        
                                        double prevPPRCBytesReceived = ((Double)prevValues.get(8)).doubleValue();
                                        double pprcBytesReceived = getPropertyValue(statistic1,PPRC_BYTES_RECEIVED,true);
                                        diffPprcBytesReceived = pprcBytesReceived - prevPPRCBytesReceived;
                                        
                                        
                                        double prevPPRCBytesSend = ((Double)prevValues.get(9)).doubleValue();
                                        double pprcBytesSend =  getPropertyValue(statistic1,PPRC_BYTES_SEND,true);
                                        diffPprcBytesSend =  pprcBytesSend-prevPPRCBytesSend;
                                        
                                        
                                        double prevfcLinkFailureOps = ((Double)prevValues.get(10)).doubleValue();
                                        double fcLinkFailureOps = getPropertyValue(statistic1,FC_LINK_FAILURE_ERROR_COUNT,true);
                                        diffLinkFailure =  fcLinkFailureOps - prevfcLinkFailureOps;
                                        
                                        
                                        double prevFCLossSynOps = ((Double)prevValues.get(11)).doubleValue();
                                        double fcLossSynOps = getPropertyValue(statistic1,FC_LOSS_SYN_ERROR_COUNT,true);
                                        diffLossSyn =  fcLossSynOps - prevFCLossSynOps;
                                        
                                        
                                        double prevFCLossSignal =  ((Double)prevValues.get(12)).doubleValue();
                                        double fcLossSignalOps =  getPropertyValue(statistic1,FC_LOSS_SIGNAL_ERROR_COUNT,true);
                                        
                                        diffLossSignal = fcLossSignalOps - prevFCLossSignal;
                                        
                                        double prevPrimitiveSequence = ((Double)prevValues.get(13)).doubleValue();
                                        double primitiveSequence = getPropertyValue(statistic1,FC_PRIMITIVE_SEQUENCE_ERROR_COUNT,true);
                                        diffPrimitiveSequence = primitiveSequence - prevPrimitiveSequence;
                                        
                                        
                                        double prevfcInvalidTransmission = ((Double)prevValues.get(14)).doubleValue();
                                        double invalidTransmission = getPropertyValue(statistic1,FC_INVALID_TRANSMISSION_WORD_COUNT,true);
                                        
                                        diffInvalidTransmission = invalidTransmission - prevfcInvalidTransmission;
                                        
                                        
                                        
                                        double prevFCCrc =  ((Double)prevValues.get(15)).doubleValue();
                                        double fcCrc =  getPropertyValue(statistic1,FC_CRC_ERROR_COUNT,true);
                                        diffCrc = fcCrc-prevFCCrc;
                                        
                                        
                                        double prevIllegalFrame =  ((Double)prevValues.get(16)).doubleValue();
                                        double illegalFrame =  getPropertyValue(statistic1,FC_ILLEGAL_FRAME_COUNT,true);
                                        diffIllegalFrame = illegalFrame-prevIllegalFrame;
                                        
                                        double prevOutOfOrderAck = ((Double)prevValues.get(17)).doubleValue();
                                        double outOfOrderAck =  getPropertyValue(statistic1,FC_OUT_OF_ORDER_ACK_COUNT,true);
                                        diffOutOfOrderAck = outOfOrderAck-prevOutOfOrderAck;
                                        
                                        // The nine rates default to -5 and stay there unless the
                                        // interval is positive.
                                        double iops = -5d;
                                        double scsiReads = -5d;
                                        double scsiWrites = -5d;
                                        double pprcReceived = -5d;
                                        double pprcSent = -5d;
                                        double scsiDataReads = -5d;
                                        double scsiDataWritten = -5d;
                                        double pprcDataReceived = -5d;
                                        double pprcDataSent = -5d;
                                        
                                        // A zero or negative interval, for example when the same
                                        // statistics timestamp is read twice, leaves all rates at
                                        // -5 instead of dividing by zero or by a negative span.
                                        if (diffStatisticTimeInMillsecond>0)
                                        {
                                            // Operations per second are the counter difference
                                            // divided by the interval in seconds. Example: 30000
                                            // more I/Os over 300000 ms gives 30000 / 300 = 100.00,
                                            // rounded to two places.
                                            iops = roundDouble(diffTotalIOs/(diffStatisticTimeInMillsecond/1000),2); //per second
                                            scsiReads = roundDouble(diffReadOps/(diffStatisticTimeInMillsecond/1000),2); //per second
                                            scsiWrites = roundDouble(diffWriteOps/(diffStatisticTimeInMillsecond/1000),2);
                                            pprcReceived = roundDouble(diffPprcReceivedOps/(diffStatisticTimeInMillsecond/1000),2);
                                            pprcSent = roundDouble(diffPprcSendOps/(diffStatisticTimeInMillsecond/1000),2);
                                            
                                            double scsiDataReads1 = 0d;
                                            // Bytes are turned into megabytes by dividing by 1024
                                            // squared. A zero or negative byte difference leaves
                                            // 0, so such an interval reports 0 MB/s; the operation
                                            // rates have no such floor and can go negative.
                                            // Example: 314572800 bytes is 300 MB, over 300 s that
                                            // is 1.00 MB/s.
                                            if (diffBytesRead>0) scsiDataReads1 = diffBytesRead/Math.pow(1024,2);  
                                            scsiDataReads =  roundDouble(scsiDataReads1/(diffStatisticTimeInMillsecond/1000),2); //megabytes per second
                                            
                                            double scsiDataWritten1 =  0d;
                                            if (diffBytesWritten>0)  scsiDataWritten1 = diffBytesWritten/Math.pow(1024,2);
                                            scsiDataWritten =  roundDouble(scsiDataWritten1/(diffStatisticTimeInMillsecond/1000),2); //megabytes per second
                                            
                                            double pprcDataReceived1 = 0d;
                                            if (diffPprcBytesReceived>0) pprcDataReceived1 = diffPprcBytesReceived/Math.pow(1024,2);
                                            
                                            pprcDataReceived =  roundDouble(pprcDataReceived1/(diffStatisticTimeInMillsecond/1000),2); //megabytes per second
                                            
                                            double pprcDataSent1i = 0d;
                                            if (diffPprcBytesSend>0)  pprcDataSent1i = diffPprcBytesSend/Math.pow(1024,2);
                                            pprcDataSent =  roundDouble(pprcDataSent1i/(diffStatisticTimeInMillsecond/1000),2); //megabytes per second
                                        }
                                        
                                        //add to measure list
                                        
                                        measures.add(new Double(iops));
                                        measures.add(new Double(scsiReads));
                                        measures.add(new Double(scsiWrites));
                                        measures.add(new Double(pprcReceived));
                                        measures.add(new Double(pprcSent));
                                        measures.add(new Double(scsiDataReads));
                                        measures.add(new Double(scsiDataWritten));
                                        measures.add(new Double(pprcDataReceived));
                                        measures.add(new Double(pprcDataSent));
                                        // The error counts are reported as raw differences between
                                        // samples, not divided by time. They are set whether or
                                        // not the interval was positive.
                                        measures.add(new Double(diffLinkFailure));
                                        measures.add(new Double(diffLossSyn));
                                        measures.add(new Double(diffLossSignal));
                                        measures.add(new Double(diffPrimitiveSequence));
                                        measures.add(new Double(diffInvalidTransmission));
                                        measures.add(new Double(diffCrc));
                                        measures.add(new Double(diffIllegalFrame));
                                        measures.add(new Double(diffOutOfOrderAck));
                                        
                                        if (debug)
                                        {
                                            printOut("diffStatisticTimeInMills="+ diffStatisticTimeInMillsecond);
                                            printOut("diffTotalIOs="+ diffTotalIOs+ " "+ "iops="+iops);
                                            printOut("diffSCSIReadOps="+ diffReadOps  + " " + "scsiReads="+scsiReads);
                                            printOut("diffSCSIWriteOps="+ diffWriteOps  + " " + "scsiWrites="+scsiWrites);
                                            printOut("diffPPRCReceivedOps="+ diffPprcReceivedOps + " " +  "pprcReceived="+pprcReceived);
                                            printOut("diffPPRCSendOps="+ diffPprcSendOps + " " + "pprcSent="+pprcSent);
                                            
                                            printOut("diffSCSIBytesRead="+ diffBytesRead + " " + "scsiDataReads="+scsiDataReads);
                                            printOut("diffSCSIBytesWritten="+ diffBytesWritten + " " + "scsiDataWritten="+scsiDataWritten);
                                            
                                            printOut("diffPPRCBytesReceived="+ diffPprcBytesReceived + " " + "pprcDataReceived="+pprcDataReceived);
                                            printOut("diffPPRCBytesSend="+ diffPprcBytesSend+ " " + "pprcDataSent="+pprcDataSent);
                                            printOut("FCLinkFailureErrorCount="+ diffLinkFailure);
                                            printOut("FCLossSynErrorCount="+ diffLossSyn);
                                            printOut("FCLossSignalErrorCount="+ diffLossSignal);
                                            printOut("FCPrimitiveSequenceErrorCount="+ diffPrimitiveSequence);
                                            printOut("FCInvalidTransmissionWordCount="+ diffInvalidTransmission);
                                            printOut("FCCRCErrorCount="+ diffCrc);
                                            printOut("FCIllegalFrameCount="+ diffIllegalFrame);
                                            printOut("FCOutOfOrderACKCount="+ diffOutOfOrderAck);
                                        }
                                        
                                        
                                        //current raw values for the next run
                                        java.util.ArrayList tmpList = new java.util.ArrayList();
                                        
                                        
                                        // The new baseline stores the current timestamp in
                                        // milliseconds and the 17 raw counters, in the same order
                                        // that the difference code reads back as indices 0 to 17.
                                        tmpList.add(new Double(timeStampToMillsecond(currStatisticTime,format)));
                                        tmpList.add(new Double(totalIOsOps));
                                        tmpList.add(new Double(scsiReadsOps));
                                        tmpList.add(new Double(scsiWritesOps));
                                        tmpList.add(new Double(pprcReceivedOps));
                                        tmpList.add(new Double(pprcSendOps));
                                        tmpList.add(new Double(scsiBytesRead));
                                        tmpList.add(new Double(scsiBytesWritten));
                                        tmpList.add(new Double(pprcBytesReceived));
                                        tmpList.add(new Double(pprcBytesSend));
                                        tmpList.add(new Double(fcLinkFailureOps));
                                        tmpList.add(new Double(fcLossSynOps));
                                        tmpList.add(new Double(fcLossSignalOps));
                                        tmpList.add(new Double(primitiveSequence));
                                        tmpList.add(new Double(invalidTransmission));
                                        tmpList.add(new Double(fcCrc));
                                        tmpList.add(new Double(illegalFrame));
                                        tmpList.add(new Double(outOfOrderAck));
                                        
                                        
                                        
                                        //add to the hashtable
                                        if ((elementName!=null) && (elementName.trim().length()>0))
                                        {
                                            hashtable.put(elementName,tmpList);
                                            measureList.put(elementName,measures);
                                        }
                                    }
                                    else //nothing to compare with the first time
                                    {
                                        
                                        // First sample for this port: every property is read again
                                        // straight from the statistics instance to build the
                                        // baseline, since no differences are possible yet.
                                        java.util.ArrayList tmpList = new ArrayList();
                                        
                                        // The same timestamp conversion as in the difference
                                        // branch, so the next run subtracts like units.
                                        tmpList.add(new Double(timeStampToMillsecond(getPropertyValue(statistic1,STATISTIC_TIME),format)));
                                        printOut("Statistic time  :"+new Double(timeStampToMillsecond(getPropertyValue(statistic1,STATISTIC_TIME),format)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,TOTAL_IOS,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,SCSI_READ_OPERATIONS,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,SCSI_WRITE_OPERATIONS,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,PPRC_RECEIVED_OPERATIONS,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,PPRC_SEND_OPERATIONS,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,SCSI_BYTES_READ,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,SCSI_BYTES_WRITTEN,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,PPRC_BYTES_RECEIVED,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,PPRC_BYTES_SEND,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_LINK_FAILURE_ERROR_COUNT,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_LOSS_SYN_ERROR_COUNT,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_LOSS_SIGNAL_ERROR_COUNT,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_PRIMITIVE_SEQUENCE_ERROR_COUNT,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_INVALID_TRANSMISSION_WORD_COUNT,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_CRC_ERROR_COUNT,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_ILLEGAL_FRAME_COUNT,true)));
                                        tmpList.add(new Double(getPropertyValue(statistic1,FC_OUT_OF_ORDER_ACK_COUNT,true)));
                                        
                                        
                                        //default measure
                                        
                                        java.util.ArrayList tmpMeasureList = new java.util.ArrayList();
                                        
                                        tmpMeasureList.add(new Double(healthIndex));
                                        tmpMeasureList.add(new Double(operationalStatus));
                                        tmpMeasureList.add(new Double(detailedOperationalStatus));
                                        
                                        // Running i from 3 to 19 adds 17 entries of
                                        // DEFAULT_MINUS_FIVE, one for each rate and error slot.
                                        for (int i=3;i<IBM_DS_8K_FC_PORT_MEASURE_COUNT;i++) tmpMeasureList.add(DEFAULT_MINUS_FIVE);
                                        
                                        if ((elementName!=null) && (elementName.trim().length()>0))
                                        {
                                            hashtable.put(elementName,tmpList);
                                            measureList.put(elementName,tmpMeasureList);
                                        }
                                        
                                    }
                                }
                            }
                            else
                            {
                                // The branch where the FC port is null: the three status values
                                // are kept and padded to 20 with placeholders. No baseline is
                                // stored for it.
                                for (int i=3;i<IBM_DS_8K_FC_PORT_MEASURE_COUNT;i++) measures.add(DEFAULT_MINUS_FIVE);
                                
                                if ((elementName!=null) && (elementName.trim().length()>0))
                                {
                                    measureList.put(elementName,measures);
                                }
                            }
                        }
                    }
                    else
                    {
                        // A null protocol controller is skipped; the other controllers are still processed.
                        printOut("Protocol controller instance is null");
                    }
                    
                }
                
            }
            // The baseline is replaced only when this run stored at least one port. A port that
            // was not seen this run loses its baseline, while a run that stored nothing keeps the
            // old one.
            if ((hashtable!=null) && !hashtable.isEmpty() && (hashtable.size()>0)) prevHashtable = hashtable;
            
            
            // The client is closed before reporting, because all values are already held in
            // measureList.
            client.close();
            
            if (debug) printOut("Measure datas are :");
            
            // Hashtable enumeration order is not defined, so ports are reported in no fixed order.
            Enumeration e = measureList.keys();
            
            while ((e!=null) && e.hasMoreElements())
            {
                String key =(String)e.nextElement();
                ArrayList list = (ArrayList)measureList.get(key);
                
                if (debug)
                {
                    printOut("Key   :"+key);
                    printOut("Value :"+list);
                }
                //add to raid
                addNewMeasure(key,list);
            }
            
            
        }
        catch(java.lang.Exception e)
        {
            printOut("Exception : "+e);
            logToErrorFile("[ERROR]",reportingName,entity+"  Exception : "+e);
            e.printStackTrace();
            if (client!=null)
            {
                try
                {
                    // Errors while closing are ignored so that the original failure remains the
                    // one logged.
                    client.close();
                }
                catch(Exception ce)
                {
                }
            }
        }
        
    }
    
    
    
    
    /** Main method, let us test it here*/
    public static void main(String []args)
    {
        
        // Prints the expected command-line options; the parsing itself is done by the base
        // constructor.
        System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
        IBMDS8KFCPortTest test = new IBMDS8KFCPortTest(args);
        
        // Runs forever, one computeMeasures call every five minutes (1000 * 60 * 5 = 300000 ms).
        // Any exception from a run or from the sleep is swallowed, so the loop keeps going.
        while (true)
        {
            try
            {
                // A new, empty rules table is passed on every run.
                test.computeMeasures(new Hashtable());
                Thread.sleep(1000*60*5); //five minutes
            }
            catch(Exception e){}
        }
    }
}
