/*
 * Gathers per-session network measures each measure period from a flow analyzer tied to the target
 * host's literal IP address. computeMeasures runs the analyzer, resets the per-period lists, and
 * walks the aggregated items grouped by guid and connection id. For each item it records user
 * details, averages the delay figures, derives bandwidth and stores a fourteen-value measure list
 * per instance. updateUsers then marks instances not seen this period as terminated, and
 * uploadMeasures removes every terminated instance before publishing the rest under a display key.
 * The guid-keyed tables persist across periods, while terminatedUsers, currentActiveGuids and
 * status_dd are rebuilt each period; status_dd is read by AFHDXActDsktpTest_DD.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 *  For Monitoring Session level Data in AppFlow HDX Recipe using Flow Analyzer
 *
 */
public class AFHDXActDsktpTest extends GenericTest
{
    FlowAnalyzer flowAnalyzer;
    Util util;
    SimpleGroupAggregator GuidConnectionId_Aggregator;
    /**
     * Joins the ten fields of a session detail string; the same value is later handed to
     * StringTokenizer, which splits on any of its characters.
     */
    String fieldSep = "~!~";
    private String deviceIP;
    /**
     * Converts measurePeriod from milliseconds to seconds, e.g. 300000 becomes 300; bandwidth is
     * divided by it.
     */
    private int testFrequency = ((int) measurePeriod) / 1000; // measure period in seconds
    /**
     * Multiplying by 1/128 equals multiplying by 8 bits and dividing by 1024, so bytes become
     * kilobits.
     */
    private double bytesToKbits = 1.0/128.0;
    private double bytesToKbytes = 1.0/1000.0;
    
    /**
     * Maps instance name ("guid~connectionId") to its latest ArrayList of fourteen measures; kept
     * across periods until the instance is terminated.
     */
    private Hashtable guidMeasuresMapping = new Hashtable();
    /**
     * Maps instance name to the display key "username > guid"; only instances with this entry get
     * measures or are published.
     */
    private Hashtable guidUsernameMapping = new Hashtable();
    private ArrayList<String> terminatedUsers = new ArrayList<String>();
    /**
     * Maps display key to the session detail string for the current period only; freeTest replaces
     * it each period.
     */
    public Hashtable<String, String> status_dd = new Hashtable<String, String>();
    /**
     * Every instance name seen this period, including items later skipped by the flag check.
     */
    ArrayList<String> currentActiveGuids=new ArrayList<String>();
    /**
     * Maps instance name to the ten-field detail string; the eighth field holds the session
     * duration.
     */
    private Hashtable<String, String> guidUserDetailsTable = new Hashtable<String, String>();
    
    /**
     * Per-item working values, reset by init before each aggregated item.
     */
    double bandwidthPerInterval = 0;
    double sessionStatus = 0;
    double bytesPerInterval = 0;
    double RTT = 0;
    double clientRTT = 0;
    double serverRTT = 0;
    double hostDelay = 0;
    double clientDelay = 0;
    double serverDelay = 0;
    double csPacketRetransmit = 0;
    double ssPacketRetransmit = 0;
    double ACRcount = 0;
    double reconnectCount = 0;
    double IcaClientType = 0;
    
    String guid = "";
    String connectionId = "";
    String srcAddress = "";
    String dstAddress = "";
    String clientVersion ="";
    String domain ="";
    
 
    /**
     * Constructor is used to initialize variables
     * 
     * @param args
     */
    public AFHDXActDsktpTest(String[] args)
    {
        /* Call super method to initialize variables. */
        super(args);
        
        needAgentlessDD = true;
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        fixedTestPeriod = true;
        
        util = new Util();
        
        InetAddress address = null;
        try
        {
            address = InetAddress.getByName(targetHost);
            // InetAddress.toString yields "hostname/address", so the text after "/" is the literal
            // IP address. If the lookup fails, deviceIP stays null.
            deviceIP = address.toString().substring((address.toString().indexOf("/") + 1));
        } catch (UnknownHostException e)
        {
            System.err.println("unknown host '" + targetHost);
        }
        
        flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
        flowAnalyzer.setFrequency(testFrequency);
        
        // The returned aggregator groups flow records by guid and connection id; its
        // getOriginalList is read every period.
        GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
    }
    
    /**
     * Computes measures in every measure period.
     */
    @Override
    public void computeMeasures(Hashtable hashtable)
    {
        /* Call this method in every measure period */
        flowAnalyzer.analyze();
        // Runs before the items are read so that the per-period lists start empty, while the
        // instance tables keep their history.
        freeTest();
        if (GuidConnectionId_Aggregator !=null){
            try{
                List itemsGroupedByGuidConnId = GuidConnectionId_Aggregator.getOriginalList();
                if(itemsGroupedByGuidConnId != null && itemsGroupedByGuidConnId.size()>0){
                    
                    util.readInifile("TIME_ZONE");
               
                    Iterator aggregationItemItr = itemsGroupedByGuidConnId.iterator();
                    while(aggregationItemItr.hasNext()){
                        AggregateItem item = (AggregateItem)aggregationItemItr.next();
                        // Resets per-item values so one session's numbers do not spill into the
                        // next.
                        init();
                        
                    
                        // Group-by elements 1 and 2 give the guid and connection id; together they
                        // form the instance name, e.g. "g1~7".
                        guid = (item.getGroupByElements()[1]).toString();
                        guid=util.structure(guid);
                        connectionId = (item.getGroupByElements()[2]).toString();
                        String instanceName = guid + "~" + connectionId;
                        // Added before the flag check, so even skipped items count as active and
                        // escape termination in updateUsers.
                        currentActiveGuids.add(instanceName);

                        String username = item.getnetscalerICAUserName().trim();
                        srcAddress = item.getSourceIPv4Address();
                        dstAddress = item.getDestinationIPv4Address();
                        clientVersion = item.getNetscalerIcaClientVersion();
                        domain= item.getNetscalerIcaDomainName();
                        long icaFlags = item.getNetscalerIcaFlags();
                        long sessionSetupTime = item.getNetscalerIcaSessionSetupTime();

                        // A username of "-" means the item carries no user; such items can still
                        // update an instance whose mapping was made by an earlier item.
                        if(!username.equals("-")){
                            // Items whose flag value equals one of these listed values are skipped
                            // entirely for this period.
                            if(icaFlags == 16848 || icaFlags == 16 || icaFlags == 4211152 || icaFlags == 541082064 ||icaFlags == 541065680){
                                continue;  
                            }                      
                            String vserver = item.getNetscalerServerName();
                            // The display key also names the published instance and the status_dd
                            // entry, e.g. "user1 > g1".
                            String status_dd_key = username + " > " + guid;
                            guidUsernameMapping.put(instanceName,status_dd_key);
                            // The eighth field starts as "-" and is rewritten with the duration in
                            // minutes by the block below.
                            guidUserDetailsTable.put(instanceName,username+fieldSep+vserver+fieldSep+guid+fieldSep+connectionId+fieldSep+srcAddress+fieldSep+dstAddress+fieldSep+util.convertTimestampToDatetime(sessionSetupTime)+fieldSep+"-"+fieldSep+clientVersion+fieldSep+domain);

                        }
                        
                        if(guidUsernameMapping.containsKey(instanceName)){
                            String username_dd = (String) guidUsernameMapping.get(instanceName);
                            double noOfRecords = item.getNoOfNWUpdateRecords();
                          
                            // The delay values are sums across update records, so each is divided
                            // by the record count and rounded, e.g. an RTT sum of 900 over 3
                            // records gives 300. A count of zero leaves them at 0 and marks the
                            // instance terminated.
                            if(noOfRecords != 0){
                                RTT = Math.round(item.getNetscalerIcaRTT() / noOfRecords);
                                clientRTT = Math.round(item.getNetscalerClientsideRTT() / noOfRecords);
                                serverRTT = Math.round(item.getNetscalerServersideRTT() / noOfRecords);
                                hostDelay = Math.round(item.getNetscalerHostDelay() / noOfRecords);
                                clientDelay = Math.round(item.getNetscalerClientsideDelay() / noOfRecords);
                                serverDelay = Math.round(item.getNetscalerServersideDelay() / noOfRecords);
                            }else{
                                terminatedUsers.add(instanceName);
                            }
                            
                            // An item reporting 0 keeps this session's earlier client type.
                            if(item.getNetscalerIcaClientType() != 0){
                                IcaClientType = item.getNetscalerIcaClientType();
                            }else if(guidMeasuresMapping.containsKey(instanceName)){
                                // Index 9 of the stored list is IcaClientType, matching the order
                                // in which uploadList is filled below.
                                IcaClientType = ((Double)((ArrayList)guidMeasuresMapping.get(instanceName)).get(9)).doubleValue();
                            }

                            csPacketRetransmit = item.getNetscalerClientsidePacketsRetransmit();
                            ssPacketRetransmit = item.getNetscalerServersidePacketsRetransmit();

                            
                            ACRcount = item.getNetscalerNsicaACRCount();
                            
                            
                            sessionStatus = item.getNetscalerNsicaSessionStatus();
                            
                            reconnectCount = item.getNetscalerNsicaReconnectCount();

                            
                            bytesPerInterval = item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes();
                            // Example: 256000 bytes × 1/128 = 2000 kbits; over 300 seconds that is
                            // 6.6667, and rounding ×100 then /100 gives 6.67.
                            bandwidthPerInterval = (Math.round(((bytesPerInterval * bytesToKbits) / testFrequency) * 100)) / 100.0;
                        
                            String status_dd_of_usr = guidUserDetailsTable.get(instanceName);
                            
                            StringTokenizer sTokenizer = new StringTokenizer(status_dd_of_usr, fieldSep);
                            // Only a string yielding at least ten tokens is rebuilt; otherwise the
                            // stored string is published unchanged.
                            if (sTokenizer.countTokens() >= 10) {
                                String usrNm = sTokenizer.nextToken();
                                String vserver = sTokenizer.nextToken();
                                String guid = sTokenizer.nextToken();
                                String connectionId = sTokenizer.nextToken();
                                String srcAddress = sTokenizer.nextToken();
                                String dstAddress = sTokenizer.nextToken();
                                String strtDate = sTokenizer.nextToken();
                                sTokenizer.nextToken(); // previous session duration, recomputed below
                                String clientVersion = sTokenizer.nextToken();
                                String domain = sTokenizer.nextToken();

                                // session duration in minutes
                                long sessionDur = System.currentTimeMillis() - util.convertDatetimeToTimestamp(strtDate);
                                sessionDur = sessionDur / 60000;
                                status_dd_of_usr = usrNm + fieldSep + vserver
                                        + fieldSep + guid + fieldSep + connectionId
                                        + fieldSep + srcAddress + fieldSep + dstAddress
                                        + fieldSep + strtDate + fieldSep + sessionDur
                                        + fieldSep + clientVersion + fieldSep + domain;
                               
                                
                                guidUserDetailsTable.put(instanceName,status_dd_of_usr);
                            }
                                
                            // Published even if the instance is marked terminated below, because
                            // status_dd is never pruned by findAndRemoveTerminatedUsers.
                            status_dd.put(username_dd, status_dd_of_usr); 
                            
                            // Position fixes each measure's meaning: kilobytes, bandwidth, three
                            // RTTs, two retransmit counts, ACR, reconnect, client type, host
                            // delay, status, client and server delay.
                            ArrayList uploadList = new ArrayList();
                            uploadList.add(bytesPerInterval * bytesToKbytes);
                            uploadList.add(bandwidthPerInterval);
                            uploadList.add(RTT);
                            uploadList.add(clientRTT);
                            uploadList.add(serverRTT);
                            uploadList.add(csPacketRetransmit);
                            uploadList.add(ssPacketRetransmit);
                            uploadList.add(ACRcount);
                            uploadList.add(reconnectCount);
                            uploadList.add(IcaClientType);
                            uploadList.add(hostDelay);
                            uploadList.add(sessionStatus);
                            uploadList.add(clientDelay);
                            uploadList.add(serverDelay);

                            guidMeasuresMapping.put(instanceName, uploadList);

                            // A positive end time or a status of 1002 marks the instance
                            // terminated, so it is dropped before this period's upload.
                            if (item.getNetscalerIcaSessionEndTime() > 0) {
                                terminatedUsers.add(instanceName);
                            } else if (sessionStatus == 1002) {
                                terminatedUsers.add(instanceName);
                            }
                        }
                    }
                }else{
                    sop("itemsGroupedByGuidConnId is null,no data coming");
                }
                
                // Must run before uploadMeasures so that instances missing this period are removed
                // before anything is published.
                updateUsers();
                uploadMeasures();
                
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            sop("GuidConnectionId_Aggregator is null,exit");
        }
    }
    
    
    /**
     * Any mapped instance absent from currentActiveGuids goes to terminatedUsers. When no item
     * arrived at all, clear wipes every table instead.
     */
    private void updateUsers() {
        try {
            if (guidUsernameMapping != null && guidUsernameMapping.size() > 0) {
                if(currentActiveGuids != null && currentActiveGuids.size()>0){
                    Enumeration en = guidUsernameMapping.keys();
                    while (en.hasMoreElements()) {
                        String instanceName = (String) en.nextElement();
                        if(currentActiveGuids.contains(instanceName)){
                            continue;
                        }else{
                            terminatedUsers.add(instanceName);
                        }
                    }
                }else{
                    clear();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void uploadMeasures() {
        // Removal comes first, so terminated instances are never published in the period they end.
        findAndRemoveTerminatedUsers();
        if (guidMeasuresMapping != null && guidMeasuresMapping.size() > 0) {
            Enumeration enumeration = guidMeasuresMapping.keys();
            while (enumeration.hasMoreElements()) {
                String instanceName = (String) enumeration.nextElement();
                ArrayList uploadList = (ArrayList) guidMeasuresMapping.get(instanceName);
                String username_dd = (String) guidUsernameMapping.get(instanceName);
                // Instances without a display key are skipped; addNewMeasure receives the display
                // key and the fourteen values.
                if (username_dd != null) {
                    sop(username_dd + " => " + uploadList);
                    addNewMeasure(username_dd, uploadList);
                }
            }
        }
    }
    
    /**
     * Removes each terminated instance from all three instance tables; duplicates in the list are
     * harmless because a second remove finds nothing.
     */
    private void findAndRemoveTerminatedUsers() {
        try {
            if (!terminatedUsers.isEmpty()) {
                for(String instanceName : terminatedUsers){
                    if (guidUsernameMapping.containsKey(instanceName)) {
                        guidUserDetailsTable.remove(instanceName);
                        
                    }
                    guidMeasuresMapping.remove(instanceName);
                    guidUsernameMapping.remove(instanceName);
                    
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Zeroes every per-item value so that an item lacking a field cannot inherit the previous
     * item's number.
     */
    private void init() {
        bandwidthPerInterval = 0;
        sessionStatus = 0;
        bytesPerInterval = 0;
        RTT = 0;
        clientRTT = 0;
        serverRTT = 0;
        hostDelay = 0;
        clientDelay = 0;
        serverDelay = 0;
        csPacketRetransmit = 0;
        ssPacketRetransmit = 0;
        ACRcount = 0;
        reconnectCount = 0;
        IcaClientType = 0;
        
        guid = "";
        connectionId = "";
        srcAddress = "";
        dstAddress = "";
        clientVersion ="";
        domain ="";
    }

    /**
     * Rebuilds only the per-period collections; the instance tables keep their entries for use
     * across periods.
     */
    @Override
    public void freeTest()
    {
        terminatedUsers = new ArrayList<String>();
        currentActiveGuids=new ArrayList<String>();
        status_dd = new Hashtable<String, String>();
    }
    
    /**
     * Discards all state, including the instance tables, so every session starts over when it next
     * appears.
     */
    private void clear()
    {
        guidMeasuresMapping = new Hashtable();
        guidUsernameMapping = new Hashtable();
        terminatedUsers = new ArrayList<String>();
        status_dd = new Hashtable<String, String>();
        currentActiveGuids=new ArrayList<String>();
        guidUserDetailsTable = new Hashtable();
    }
    
    /**
     * Prints only when debug is set, with a fixed prefix.
     */
    private void sop(String message)
    {
        if (debug)
        {
            System.out.println("[AFHDXActDsktpUsers]" + message);
        }
    }
    
}
