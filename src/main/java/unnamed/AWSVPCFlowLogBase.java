/*
 * Reads VPC flow log records from CloudWatch Logs in one or more AWS regions and sums packets and
 * kilobytes per source address, destination address and protocol for each log stream. Callers
 * invoke collectAWSFlowLogData, which runs getData once enough time has passed. getData lists flow
 * logs through EC2, reads each log group's streams and events, and hands each stream's messages to
 * getLogEventData, which fills detail tables, top lists built by getTopInfoDisplay and a KB total
 * per stream. Results, timestamps and the lock live in static Hashtables keyed by reportingName,
 * so every instance built with the same reportingName shares them. The getters return shallow
 * copies of the last published three-element lists.
 */
package unnamed;

import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.DescribeFlowLogsRequest;
import com.amazonaws.services.ec2.model.DescribeFlowLogsResult;
import com.amazonaws.services.ec2.model.FlowLog;
import com.amazonaws.services.logs.AWSLogsClient;
import com.amazonaws.services.logs.model.DescribeLogStreamsRequest;
import com.amazonaws.services.logs.model.DescribeLogStreamsResult;
import com.amazonaws.services.logs.model.GetLogEventsRequest;
import com.amazonaws.services.logs.model.GetLogEventsResult;
import com.amazonaws.services.logs.model.LogStream;
import com.amazonaws.services.logs.model.OutputLogEvent;
import com.amazonaws.services.logs.model.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Instance fields hold the tables of the run in progress, while static fields hold what instances
 * with the same reportingName share.
 */
class AWSVPCFlowLogBase
{
    /**
     * CloudWatch Logs client, fetched again for each log group in getData and passed to
     * disconnectWebClient after each region and in the outer catch.
     */
    private AWSLogsClient logClient = null;
    /**
     * EC2 client, fetched per region and pointed at that region's ec2 endpoint before
     * describeFlowLogs.
     */
    private AmazonEC2 amazonEC2Client = null;
    
    /**
     * Destination results per reportingName: an empty list from construction until getData
     * publishes [top destinations, destination detail table, per-stream KB totals].
     */
    public static Hashtable ht_flowLog_destData = new Hashtable();
    /**
     * Source results per reportingName, laid out like the destination list but holding source
     * entries.
     */
    public static Hashtable ht_flowLog_srcData = new Hashtable();
    /**
     * Protocol results per reportingName, laid out like the destination list but holding protocol
     * entries.
     */
    public static Hashtable ht_flowlog_totData = new Hashtable();
    /**
     * Total KB per stream key of the form region:group:stream, filled by getLogEventData and
     * shared by all three published lists.
     */
    private Hashtable ht_flowLog_DataRun = new Hashtable();
    /**
     * Static lock that serializes the constructor's one-time registration of a reportingName in
     * the shared tables.
     */
    private static String sync = new String("awslogs");
    // Start time kept for a log group whose read failed, keyed reportingName:region:group, so
    // that its next read covers the missed window.
    private static Hashtable ht_groupRetryStart = new Hashtable();
    /**
     * Per-reportingName lock taken by collectAWSFlowLogData; after construction it is the String
     * object stored in syncStringHash, so instances with the same reportingName lock the same
     * object.
     */
    public String syncString = new String("aws");
    /**
     * reportingName to its lock object, filled once per name under sync.
     */
    private static Hashtable syncStringHash = new Hashtable();
    
    /**
     * Per reportingName, the start time used by the next getData read; set to the first-call time,
     * then to lastTestRunTime after each run.
     */
    public static Hashtable lastAWSLogsUpdateTime = new Hashtable();
    
    /**
     * Per reportingName, the time of the last gated run; collectAWSFlowLogData compares the
     * current time against it.
     */
    public static Hashtable lastTimeHash = new Hashtable();
    /**
     * Set by getData to its end time plus one and then copied into lastAWSLogsUpdateTime, so the
     * next read window begins one millisecond after this one's end time.
     */
    private long lastTestRunTime = -1;
    /**
     * Reloaded from lastTimeHash on each call, so its own value between calls does not matter.
     */
    private long lastTime = 0;
    /**
     * Reloaded from ht_firstTimeHash inside the gate; the shared table decides whether the first
     * run has happened.
     */
    private boolean firstTime = true;
    
    /**
     * Per reportingName, true until the first gated call has recorded its timestamps.
     */
    public static Hashtable ht_firstTimeHash = new Hashtable();
    
    /**
     * Maximum entries getTopInfoDisplay returns per table; the constructor replaces 15 with
     * cInfo's value.
     */
    private int top_info = 15;
    
    
    private CloudInfo cInfo = null;
    /**
     * Recreated at the start of each getData run from cInfo.
     */
    CloudConnection cloudConn = null;
    /**
     * Key into every static table; the constructor sets it.
     */
    private String reportingName = "";
    public String entityTest = "";
    
    
    /**
     * Source key (stream key/address) to the list of per-record Hashtables for that address,
     * rebuilt in each run.
     */
    Hashtable ht_ddSrc = new Hashtable();
    /**
     * Destination key to its per-record Hashtables, rebuilt in each run.
     */
    Hashtable ht_ddDest = new Hashtable();
    /**
     * Protocol key to its per-record Hashtables, rebuilt in each run.
     */
    Hashtable ht_ddProto = new Hashtable();
    
    /**
     * Top protocol entries appended stream by stream, so it holds up to top_info entries per
     * stream, not one overall ranking.
     */
    ArrayList al_Top_protocol = new ArrayList();
    ArrayList al_Top_Destination = new ArrayList();
    ArrayList al_Top_Source = new ArrayList();
    
    
    
    /**
     * Protocol number string to the name used in protocol keys; numbers missing from the table are
     * used as they stand.
     */
    public static Hashtable ht_Protocol_val = null;
    
    static
    {
        // At class initialization the field is still null, so the table is always built here.
        if (ht_Protocol_val == null)
        {
            ht_Protocol_val = new Hashtable();

            ht_Protocol_val.put("7", "Echo Protocol");
            ht_Protocol_val.put("17", "UDP");
            ht_Protocol_val.put("6", "TCP");
            ht_Protocol_val.put("47", "GRE");
            ht_Protocol_val.put("1", "ICMP");
            ht_Protocol_val.put("13", "DAYTIME");
            ht_Protocol_val.put("5", "RJE");
            ht_Protocol_val.put("21", "FTP");
            ht_Protocol_val.put("19", "CHARGEN");
            ht_Protocol_val.put("23", "TELNET");
            ht_Protocol_val.put("37", "Time Protocol");
            
        }
    }


    
    public AWSVPCFlowLogBase(CloudInfo cInfo,String reportingName)
    {
        this.cInfo = cInfo;
        this.reportingName = reportingName;
        this.entityTest = cInfo.getEntityName();
        // The top-list limit comes from the cloud settings at construction and stays fixed for
        // this instance.
        int inttimeInfo = cInfo.getTopInfoDisplayValue();
        top_info = inttimeInfo;
        
        
        // Registration of a reportingName must happen once, so the check and the puts are done
        // under the static lock to keep concurrent constructors from both seeing no entry.
        synchronized(sync)
        {
            
            String syncStringForReportingHash = (String)syncStringHash.get(reportingName);
            // Only the first instance for a name seeds the empty result lists, zero timestamps and
            // the first-time flag; later instances reuse what is already there.
            if(syncStringForReportingHash == null)
            {
                // A fresh String object, so the lock is a distinct object created here rather than
                // the string the caller passed in.
                String syncStringForReporting = new String(reportingName);
                syncStringHash.put(reportingName,syncStringForReporting);
            
                ht_flowLog_destData.put(reportingName,new ArrayList());
                ht_flowLog_srcData.put(reportingName,new ArrayList());
                ht_flowlog_totData.put(reportingName,new ArrayList());
                
                lastAWSLogsUpdateTime.put(reportingName,new Long(0l));
                
                lastTimeHash.put(reportingName,new Long(0l));
                ht_firstTimeHash.put(reportingName,new Boolean(true));
            }
            
            // Every instance with this reportingName ends up holding the same lock object from the
            // table.
            syncString = (String)syncStringHash.get(reportingName);
            
        }
        
    }
    
    /**
     * Returns a shallow copy of the published protocol list, or null if nothing is stored for this
     * reportingName; the inner top list and tables are shared, not copied.
     */
    public ArrayList getVPCFlowLogData()
    {
        ArrayList al_vpcFlowLogTotData = null;
        if(ht_flowlog_totData != null && ht_flowlog_totData.containsKey(reportingName))
        {
            al_vpcFlowLogTotData = (ArrayList) ht_flowlog_totData.get(reportingName);
        }
        if(al_vpcFlowLogTotData != null)
        {
           // The copy protects the caller from later puts replacing the outer list; each run
           // builds new inner objects instead of changing published ones.
           return (ArrayList) al_vpcFlowLogTotData.clone();
        }
        
        return null;
        
    }
    
    
    /**
     * Same lookup and shallow copy as getVPCFlowLogData, over the destination results.
     */
    public ArrayList getVPCFlowLogDestData()
    {
        ArrayList al_vpcFlowLogDestData = null;
        if(ht_flowLog_destData != null && ht_flowLog_destData.containsKey(reportingName))
        {
            al_vpcFlowLogDestData = (ArrayList) ht_flowLog_destData.get(reportingName);
        }
        if(al_vpcFlowLogDestData != null)
        {
           return (ArrayList) al_vpcFlowLogDestData.clone();
        }
        
        return null;
        
    }
    
    
    /**
     * Same lookup and shallow copy as getVPCFlowLogData, over the source results.
     */
    public ArrayList getVPCFlowLogSrcData()
    {
        ArrayList al_vpcFlowLogSrcData = null;
        if(ht_flowLog_srcData != null && ht_flowLog_srcData.containsKey(reportingName))
        {
            al_vpcFlowLogSrcData = (ArrayList) ht_flowLog_srcData.get(reportingName);
        }
        if(al_vpcFlowLogSrcData != null)
        {
           return (ArrayList) al_vpcFlowLogSrcData.clone();
        }
        
        return null;
        
    }

    /**
     * If time interval is reached then get data
     */
    public boolean collectAWSFlowLogData()
    {
        // Runs at most one collection at a time per reportingName, because all instances with that
        // name lock the same syncString. Returns true on every path, so the return value carries
        // no result.
        synchronized(syncString)
        {
            int std_error = 1;
            long timeCheck = 0;
            boolean interval = false;
            Long lotemp = (Long)lastTimeHash.get(reportingName);
            if(lotemp != null)
              lastTime = lotemp.longValue();
            long currentTime = System.currentTimeMillis(); 
            timeCheck = currentTime - lastTime;
            // The gate fires at 90% of the measure time, so a slightly early call still collects.
            // Example: a measure time of 300000 ms gives a threshold of 270000.0, so a call 280000
            // ms after the last run collects and one after 250000 ms does nothing.
            interval = timeCheck >= (0.9 * cInfo.getMeasureTime());
            
            if (interval == true)
            {               
                  firstTime = ((Boolean)ht_firstTimeHash.get(reportingName)).booleanValue();
                  // The first gated call reads no logs; it only records now as both the last run
                  // time and the start of the first read window, so the next run reads events from
                  // this moment onward.
                  if(firstTime)
                  {
                      lastTestRunTime = System.currentTimeMillis();
                      System.out.println(new Date()+" : "+reportingName+" : "+entityTest+" AWSVPCFlowLogBase it coming in first time lastTestRunTime : "+lastTestRunTime);
                      firstTime = false;
                      lastTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
                      lastAWSLogsUpdateTime.put(reportingName,new Long(lastTestRunTime));
                      ht_firstTimeHash.put(reportingName,new Boolean(firstTime));
                      return true;
                  }
                  
                  // getData sets lastTestRunTime before any early return, so the following put
                  // always stores this run's end time plus one as the next window start.
                  getData();
                  // Recorded after getData finishes, so the next interval is measured from the end
                  // of this collection, not its start.
                  lastTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
                  lastAWSLogsUpdateTime.put(reportingName,new Long(lastTestRunTime));
                  
            }
            return true;
        }
    }

    
    /**
     * Collect AWS FlowLogs
     */
    private void getData()
    {
        // Clears the published results for this reportingName, reads every selected region,
        // rebuilds the detail tables and top lists, then publishes them. While it runs, and if it
        // fails or finds no regions, readers see empty lists.
        try
        {
            
            System.out.println(reportingName+" AWSVPCFlowLogBase starts to collect flowlogs data at : "+new Date());
            
            // Resetting first means getters called during the run return empty copies rather than
            // the previous run's data.
            ht_flowLog_destData.put(reportingName, new ArrayList());
            ht_flowLog_srcData.put(reportingName,new ArrayList());
            ht_flowlog_totData.put(reportingName,new ArrayList());
            // Each run fills its own totals table.
            ht_flowLog_DataRun = new Hashtable();
            
            ht_ddSrc = new Hashtable();
            ht_ddDest = new Hashtable();
            ht_ddProto = new Hashtable();
            
            al_Top_protocol = new ArrayList();
            al_Top_Destination = new ArrayList();
            al_Top_Source = new ArrayList();

            long currentTime = 0;

            String nextToken = null;

            long lastUpdatedTime = 0;
            
            cloudConn = new CloudConnection(cInfo);
           
            // The read window runs from the stored start time to currentTime; a group that failed
            // last time uses its saved retry start instead.
            Long lastLogsUpdatedTime = (Long) lastAWSLogsUpdateTime.get(reportingName);
            if(lastLogsUpdatedTime != null)
                    lastUpdatedTime = lastLogsUpdatedTime;
            
            currentTime = System.currentTimeMillis();
            lastTestRunTime = currentTime + 1;
            
            Hashtable htAWSRegions = new Hashtable();
            
            String ec2RegionName = cInfo.getEc2RegionName();
            
            ArrayList alRegion = new ArrayList();
            ArrayList al_exclude_region = cInfo.getExcludeRegion();
            
            // "all" in any letter case selects the region list from CloudConstants; any other
            // value is read as a single region name.
            if(ec2RegionName.equalsIgnoreCase("all"))
            {
                alRegion = CloudConstants.getAWSRegions();
            }
            else
            {
                alRegion.add(ec2RegionName);
            }
            
            // Returning here skips publication, so the empty lists set above stay in place.
            if(alRegion == null || alRegion.size() == 0)
            {
                return;
            }
            int iSize = alRegion.size();
            String region = "";
            String excluderegion = "";
            String actual_endpoint = "";
            String endPointLo = "";
            String endpointDis = "";
            for(int i=0;i<iSize;i++)
            {
                region = (String)alRegion.get(i);
                region = region.trim();
                if(region == null)
                  continue;
                boolean ismatch = false;
                // A region is skipped when any exclusion pattern matches it; both sides are
                // lowercased, so matching ignores case.
                if(al_exclude_region != null && al_exclude_region.size() > 0)
                {
                    for(int ct = 0;ct < al_exclude_region.size();ct++)
                    {
                        excluderegion = (String)al_exclude_region.get(ct);
                        if(excluderegion != null)
                        {
                            ismatch = isPaternMatch(region.toLowerCase(), excluderegion.toLowerCase());
                            if(ismatch)
                               break;
                        }
                    }
                }
                if(ismatch)
                    continue;
                if(region == null)
                    continue;
                  
                actual_endpoint = region+".amazonaws.com";
                try
                {
                    amazonEC2Client = cloudConn.getAWSConnection();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                if(amazonEC2Client != null)
                {
                    endPointLo = "https://logs."+actual_endpoint;    
                    endpointDis = "https://ec2."+actual_endpoint;
                    amazonEC2Client.setEndpoint(endpointDis.trim());
                    try
                    {
                        DescribeFlowLogsRequest dfr = new DescribeFlowLogsRequest();
                        // Later pages of flow logs are appended to the list returned with the
                        // first page, so flowLogs holds all of them once the loop ends.
                        DescribeFlowLogsResult flowResult = amazonEC2Client.describeFlowLogs(dfr);
                        ArrayList alEventLines = new ArrayList();
                        if(flowResult != null)
                        {
                            List<FlowLog> flowLogs = flowResult.getFlowLogs();

                            while(flowResult.getNextToken() != null)
                            {
                                flowResult = amazonEC2Client.describeFlowLogs(dfr.withNextToken(flowResult.getNextToken()));
                                flowLogs.addAll(flowResult.getFlowLogs());
                            }

                            // A region with no flow logs moves straight on to the next region.
                            if(flowLogs == null || flowLogs.size() == 0)
                                continue;
                            if(flowLogs != null)
                            {
                                String currentLog = "";
                                // Log groups already read in this region; several flow logs
                                // delivering to one group cause only one read of that group.
                                ArrayList algroup = new ArrayList();

                                for(int i1=0;i1<flowLogs.size();i1++)
                                {
                                    try
                                    {
                                        FlowLog fLog = null;
                                        fLog = flowLogs.get(i1);
                                        if(fLog != null)
                                        {
                                            String err_msg = fLog.getDeliverLogsErrorMessage();
                                            String err_stat = fLog.getDeliverLogsStatus();
                                            String fLogid = fLog.getFlowLogId();
                                            String fLogStatus = fLog.getFlowLogStatus();
                                            String groupname = fLog.getLogGroupName();
                                            String resid = fLog.getResourceId();
                                            String trafficType = fLog.getTrafficType();
                                            if(groupname != null && !algroup.contains(groupname))
                                            {
                                                logClient = cloudConn.getAWSLogsConnection();
                                                logClient.setEndpoint(endPointLo.trim());
                                                // The retry key includes reportingName and region,
                                                // so a failure in one region does not shift the
                                                // window of the same group name elsewhere.
                                                String retryKey = reportingName+":"+region+":"+groupname;
                                                Long retryStart = (Long) ht_groupRetryStart.get(retryKey);
                                                // Example: if the last run stored 1000 but this
                                                // group failed then with a saved start of 400, this
                                                // run reads from 400, covering the window the
                                                // failure missed.
                                                long groupStartTime = retryStart != null ? retryStart.longValue() : lastUpdatedTime;
                                                try 
                                                {
                                                    DescribeLogStreamsRequest desLogStreamsReq = new DescribeLogStreamsRequest(groupname);	

                                                    // Stream pages are appended to the first page's
                                                    // list, giving every stream of the group before any
                                                    // events are read.
                                                    DescribeLogStreamsResult logStreamResult = logClient.describeLogStreams(desLogStreamsReq);
                                                    if(logStreamResult == null)
                                                        System.out.println(reportingName+" : "+entityTest+"[AWSVPCFlowLogBase] No Streams found this group : "+groupname);
                                                    
                                                    ArrayList alStreams = new ArrayList();
                                                    String Streamname = "";
                                                    if(logStreamResult != null)
                                                    {
                                                        List<LogStream> streamList = logStreamResult.getLogStreams();

                                                        while(logStreamResult.getNextToken() != null)
                                                        {
                                                            logStreamResult = logClient.describeLogStreams(desLogStreamsReq.withNextToken(logStreamResult.getNextToken()));
                                                            streamList.addAll(logStreamResult.getLogStreams());
                                                        }
                                                        alStreams = new ArrayList();

                                                        if(streamList != null)
                                                        {
                                                            for(int j=0;j<streamList.size();j++)
                                                            {
                                                                LogStream ls = streamList.get(j);
                                                                ArrayList alEvents = new ArrayList();
                                                                if(ls != null)
                                                                {
                                                                    Streamname = ls.getLogStreamName();
                                                                    // Key for this stream's totals and for the prefix of
                                                                    // its source, destination and protocol keys.
                                                                    currentLog = region+":"+groupname+":"+Streamname;


                                                                    // Each stream is read from the head of the window,
                                                                    // from groupStartTime up to currentTime.
                                                                    GetLogEventsRequest getLogEventsReq = new GetLogEventsRequest().withLogGroupName(groupname)
                                                                        .withLogStreamName(Streamname).withStartTime(new Long(groupStartTime))
                                                                        .withEndTime(new Long(currentTime)).withStartFromHead(true);
                                                                    
                                                                    GetLogEventsResult logEventResult = logClient.getLogEvents(getLogEventsReq);
                                                                    ArrayList alevent = new ArrayList();
                                                                    if(logEventResult != null)
                                                                    {
                                                                        List<OutputLogEvent> olEvent = logEventResult.getEvents();
                                                                         
                                                                        // Pages are read until the returned forward token
                                                                        // equals the token that was sent.
                                                                        nextToken = logEventResult.getNextForwardToken();
                                                                        while(nextToken != null && !nextToken.equals(getLogEventsReq.getNextToken()))
                                                                        {
                                                                            getLogEventsReq = new GetLogEventsRequest().withNextToken(nextToken).withLogGroupName(groupname)
                                                                              .withLogStreamName(Streamname).withStartTime(new Long(groupStartTime))
                                                                              .withEndTime(new Long(currentTime)).withStartFromHead(true);
                                                                            logEventResult = logClient.getLogEvents(getLogEventsReq);
                                                                            olEvent.addAll(logEventResult.getEvents());
                                                                            nextToken = logEventResult.getNextForwardToken();
                                                                        }
                                                                        if(olEvent != null)
                                                                        {
                                                                            for(int k=0;k<olEvent.size();k++)
                                                                            {
                                                                                OutputLogEvent ole = olEvent.get(k);
                                                                                alEvents.add(ole.getMessage());
                                                                                long Timestamp = ole.getTimestamp().longValue();
                                                                            }

                                                                        }


                                                                    }
                                                                    
                                                                }
                                                                
                                                                // Only streams that returned at least one event are
                                                                // parsed.
                                                                if(currentLog != null && currentLog.length() > 0 && alEvents.size() > 0)
                                                                    getLogEventData(currentLog,alEvents);

                                                            }
                                                        }

                                                    }
                                                    // The group is marked done and its retry start
                                                    // dropped only after all its streams were read
                                                    // without an exception.
                                                    algroup.add(groupname);
                                                    ht_groupRetryStart.remove(retryKey);
                                                }
                                                catch(ResourceNotFoundException rne)
                                                {
                                                }
                                                catch(Exception e)
                                                {
                                                    e.printStackTrace();
                                                    // Any other failure keeps this run's start time for
                                                    // the group, so the next run starts from there
                                                    // again; the group is not marked done, so another
                                                    // flow log naming it retries within this run.
                                                    ht_groupRetryStart.put(retryKey, new Long(groupStartTime));
                                                }
                                            }
                                        }
                                    }
                                    catch(Exception e)
                                    {
                                    }
                                }
                            }
                        }

                    }
                    catch(Exception e){}
                }
                // Both clients are released after every region that reaches this point.
                cloudConn.disconnectWebClient(logClient);
                cloudConn.disconnectWebClient((AmazonWebServiceClient)amazonEC2Client);
            }

            // Each published list has the same layout: index 0 the top entries, index 1 the detail
            // table, index 2 the per-stream KB totals.
            ArrayList al_destData = new ArrayList();
            al_destData.add(al_Top_Destination);
            al_destData.add(ht_ddDest);
            al_destData.add(ht_flowLog_DataRun);
            
            if(al_destData != null && al_destData.size() > 0)
                ht_flowLog_destData.put(reportingName,al_destData);
            
            ArrayList al_srcData = new ArrayList();
            al_srcData.add(al_Top_Source);
            al_srcData.add(ht_ddSrc);
            al_srcData.add(ht_flowLog_DataRun);
            
            if(al_srcData != null && al_srcData.size() > 0)
                ht_flowLog_srcData.put(reportingName,al_srcData);

            
            ArrayList al_flowData = new ArrayList();
            al_flowData.add(al_Top_protocol);
            al_flowData.add(ht_ddProto);
            al_flowData.add(ht_flowLog_DataRun);
            
            if(al_flowData != null && al_flowData.size() > 0)
               ht_flowlog_totData.put(reportingName,al_flowData);
              
            System.out.println(reportingName+" AWSVPCFlowLogBase end to collect flowlogs data at : "+new Date());

        }
        catch(Exception e)
        {
            // On an unexpected failure the clients are released and nothing is published, leaving
            // the empty lists set at the start.
            cloudConn.disconnectWebClient(logClient);
            cloudConn.disconnectWebClient((AmazonWebServiceClient)amazonEC2Client);
        }
        
    }
    
    /**
     * Parses the flow log records of one stream and sums packets and KB
     * per source address, destination address and protocol.
     */
    private void getLogEventData(String currentGroup,ArrayList alevent)
    {
        // Builds per-stream totals tables of [packets, KB] for source, destination and protocol
        // keys, appends each record's field table to the detail tables, ranks each totals table
        // with getTopInfoDisplay and records the stream's total KB.
        if(alevent != null)
        {
            Hashtable ht_Proto_temp = new Hashtable();
            Hashtable ht_src_temp = new Hashtable();
            Hashtable ht_dest_temp = new Hashtable();
            // Running KB total over all parsed records of this stream, stored under the stream key
            // at the end.
            double totKBsum = 0d;
            for(int i1=0;i1<alevent.size();i1++)
            {
                String str_event = (String)alevent.get(i1);
                if(str_event != null)
                {
                    StringTokenizer st = new StringTokenizer(str_event);
                    // Records with fewer than 14 whitespace-separated fields are skipped; tokens
                    // past the 14th are ignored.
                    if(st.countTokens() >= 14)
                    {
                        String version = st.nextToken();
                        String account_id = st.nextToken();
                        String resource_id = st.nextToken();
                        String src_addr = st.nextToken();
                        String dest_addr = st.nextToken();
                        String src_port = st.nextToken();
                        String dest_port = st.nextToken();
                        String protocol = st.nextToken();
                        String packets = st.nextToken();
                        String bytes = st.nextToken();
                        String start_time = st.nextToken();
                        String end_time = st.nextToken();
                        String log_action = st.nextToken();
                        String log_state = st.nextToken();

                        Hashtable ht_flowlog_temp = new Hashtable();

                        double totByte = 0d;
                        // A "-" in the bytes or packets field counts as zero.
                        if(bytes != null && !bytes.equalsIgnoreCase("-"))
                            totByte = Double.parseDouble(bytes);

                        double rawpackets = 0d;
                        if(packets != null && !packets.equalsIgnoreCase("-"))
                            rawpackets = Double.parseDouble(packets);
                        
                        if(totByte >= 0)
                        {
                            // Bytes become kilobytes by dividing by 1024; for example, 2048 bytes
                            // adds 2.0 KB to the record and to totKBsum.
                            totByte = totByte / (1024);
                            totKBsum = totKBsum + totByte;
                        }
                        
                        if(version != null)
                            ht_flowlog_temp.put("Version", version);
                        
                        if(account_id != null)
                            ht_flowlog_temp.put("AccountId", account_id);

                        if(resource_id != null)
                            ht_flowlog_temp.put("Interface", resource_id);

                        if(src_addr != null)
                            ht_flowlog_temp.put("Src_address", src_addr);

                        if(dest_addr != null)
                            ht_flowlog_temp.put("Dest_address", dest_addr);

                        if(src_port != null)
                            ht_flowlog_temp.put("Src_port", src_port);

                        if(dest_port != null)
                            ht_flowlog_temp.put("Dest_port", dest_port);

                        if(protocol != null)
                            ht_flowlog_temp.put("Protocol", protocol);

                        if(packets != null)
                            ht_flowlog_temp.put("Packets", packets);

                        // The detail record keeps the raw byte string, while the totals use the KB
                        // value.
                        if(totByte >= 0)
                            ht_flowlog_temp.put("Bytes", bytes);

                        if(start_time != null)
                            ht_flowlog_temp.put("Start_time", start_time);

                        if(end_time != null)
                            ht_flowlog_temp.put("End_time", end_time);

                        if(log_action != null)
                            ht_flowlog_temp.put("Log_action", log_action);

                        if(log_state != null)
                            ht_flowlog_temp.put("Log_state", log_state);

                        // The key is the stream key, a slash and the address; a "-" address leaves
                        // the key empty.
                        String srcKey = "";
                        if(src_addr!= null && !src_addr.equalsIgnoreCase("-"))
                            srcKey = currentGroup+"/"+src_addr;

                        // An empty key always fails this test, so each record with a "-" source
                        // replaces the single entry stored under the empty key instead of adding
                        // to it.
                        if(srcKey != null && srcKey.length() > 0 && ht_src_temp.containsKey(srcKey))
                        {
                            ArrayList al_temp_src = (ArrayList) ht_src_temp.get(srcKey);
                            if(al_temp_src != null && al_temp_src.size() >= 2)
                            {
                                double srcpackts = 0d;
                                double destpackts = 0d;
                                Double Dvalue = (Double) al_temp_src.get(0);
                                if(Dvalue != null)
                                {
                                    double prophitsval = Dvalue.doubleValue();                                
                                    if(prophitsval >= 0 && rawpackets >= 0)
                                        srcpackts = prophitsval + rawpackets;
                                }

                                Double Dvalue1 = (Double) al_temp_src.get(1);
                                if(Dvalue1 != null)
                                {
                                    double prophitsval_temp = Dvalue1.doubleValue();                                
                                    if(totByte >= 0 && prophitsval_temp >= 0)
                                        destpackts = prophitsval_temp + totByte;
                                }

                                // Example: records of 10 packets/2048 bytes and then 5
                                // packets/1024 bytes for one source leave its totals at [15.0,
                                // 3.0].
                                al_temp_src.set(0,new Double(srcpackts));
                                al_temp_src.set(1,new Double(destpackts));
                            }

                            // ht_ddSrc got an entry for this key when its totals were first
                            // created, so the list is present here.
                            ArrayList al_ddsrc_temp = (ArrayList) ht_ddSrc.get(srcKey);
                            al_ddsrc_temp.add(ht_flowlog_temp);
                            ht_ddSrc.put(srcKey,al_ddsrc_temp);
                            
                        }
                        else
                        {
                            // First record for this key: totals start at this record's packets and
                            // KB, and its detail list starts with this record.
                            ArrayList src_temp = new ArrayList();
                            src_temp.add(new Double(rawpackets));
                            src_temp.add(new Double(totByte));

                            ht_src_temp.put(srcKey,src_temp);
                            ArrayList dest_temp = new ArrayList();
                            dest_temp.add(ht_flowlog_temp);
                            ht_ddSrc.put(srcKey,dest_temp);
                        }


                        // Destination totals and details follow the same rules as sources, with an
                        // empty key for a "-" address.
                        String destKey = "";
                        if(dest_addr != null && !dest_addr.equalsIgnoreCase("-"))
                            destKey = currentGroup+"/"+dest_addr;
                        
                        if(destKey != null && destKey.length() > 0 && ht_dest_temp.containsKey(destKey))
                        {
                            ArrayList al_temp_dest = (ArrayList) ht_dest_temp.get(destKey);
                            if(al_temp_dest == null)
                                al_temp_dest = new ArrayList();
                            
                            if(al_temp_dest != null && al_temp_dest.size() >= 2)
                            {
                                double srcpackts = 0d;
                                double destpackts = 0d;
                                Double Dvalue = (Double) al_temp_dest.get(0);
                                if(Dvalue != null)
                                {
                                    double prophitsval = Dvalue.doubleValue();                                
                                    if(prophitsval >= 0 && rawpackets >= 0)
                                        srcpackts = prophitsval + rawpackets;
                                }

                                Double Dvalue1 = (Double) al_temp_dest.get(1);
                                if(Dvalue1 != null)
                                {
                                    double prophitsval_temp = Dvalue1.doubleValue();                                
                                    if(totByte >= 0 && prophitsval_temp >= 0)
                                        destpackts = prophitsval_temp + totByte;
                                }
                                al_temp_dest.set(0,new Double(srcpackts));
                                al_temp_dest.set(1,new Double(destpackts));
                            }

                            ArrayList al_dddest_temp = (ArrayList) ht_ddDest.get(destKey);
                            al_dddest_temp.add(ht_flowlog_temp);
                            ht_ddDest.put(destKey,al_dddest_temp);

                        }
                        else
                        {
                            ArrayList dest_temp = new ArrayList();
                            dest_temp.add(new Double(rawpackets));
                            dest_temp.add(new Double(totByte));

                            ht_dest_temp.put(destKey,dest_temp);
                            ArrayList ddest_temp = new ArrayList();
                            ddest_temp.add(ht_flowlog_temp);
                            ht_ddDest.put(destKey,ddest_temp);

                        }
                        // A known number becomes its name from ht_Protocol_val, so "6" gives
                        // "TCP"; an unknown number such as "58" is used as is; a "-" leaves the
                        // name empty.
                        String proto = "";
                        if(protocol != null && !protocol.equalsIgnoreCase("-") && ht_Protocol_val != null && ht_Protocol_val.containsKey(protocol))
                            proto = (String)ht_Protocol_val.get(protocol);
                        else if(protocol != null && !protocol.equalsIgnoreCase("-"))
                            proto = protocol;
                        
                        String protoKey = "";
                        // The name is never null here, so the key is always non-empty; a "-"
                        // protocol groups under the stream key followed by a bare slash.
                        if(proto != null)
                            protoKey = currentGroup+"/"+proto;
                        
                        if(protoKey != null && protoKey.length() > 0 && ht_Proto_temp.containsKey(protoKey))
                        {
                            ArrayList al_temp_proto = (ArrayList) ht_Proto_temp.get(protoKey);
                            if(al_temp_proto == null)
                                al_temp_proto = new ArrayList();
                            if(al_temp_proto != null && al_temp_proto.size() >= 2)
                            {
                                double srcpackts = 0d;
                                double destpackts = 0d;
                                Double Dvalue = (Double) al_temp_proto.get(0);
                                if(Dvalue != null)
                                {
                                    double prophitsval = Dvalue.doubleValue();                                
                                    if(prophitsval >= 0 && rawpackets >= 0)
                                        srcpackts = prophitsval + rawpackets;
                                }

                                Double Dvalue1 = (Double) al_temp_proto.get(1);
                                if(Dvalue1 != null)
                                {
                                    double prophitsval_temp = Dvalue1.doubleValue();                                
                                    if(totByte >= 0 && prophitsval_temp >= 0)
                                        destpackts = prophitsval_temp + totByte;
                                }

                                al_temp_proto.set(0,new Double(srcpackts));
                                al_temp_proto.set(1,new Double(destpackts));
                            }

                            ArrayList al_ddproto_temp = (ArrayList) ht_ddProto.get(protoKey);
                            al_ddproto_temp.add(ht_flowlog_temp);
                            ht_ddProto.put(protoKey,al_ddproto_temp);

                        }
                        else
                        {
                            ArrayList proto_temp = new ArrayList();
                            proto_temp.add(new Double(rawpackets));
                            proto_temp.add(new Double(totByte));

                            ht_Proto_temp.put(protoKey,proto_temp);
                            ArrayList alproto_temp = new ArrayList();
                            alproto_temp.add(ht_flowlog_temp);
                            ht_ddProto.put(protoKey,alproto_temp);

                        }

                    }
                }
            }
            // Each stream contributes up to top_info ranked entries to each top list, appended
            // after those of earlier streams.
            ArrayList al_topProto = getTopInfoDisplay(ht_Proto_temp);
            if(al_topProto != null && al_topProto.size() > 0)
                al_Top_protocol.addAll(al_topProto);
            
            
            
            ArrayList al_topdest = getTopInfoDisplay(ht_dest_temp);
            if(al_topdest != null && al_topdest.size() > 0)
                al_Top_Destination.addAll(al_topdest);

            ArrayList al_topsrc = getTopInfoDisplay(ht_src_temp);
            if(al_topsrc != null && al_topsrc.size() > 0)
                al_Top_Source.addAll(al_topsrc);
            
            
            // Stored under the stream key, replacing any total from an earlier call for the same
            // stream in this run.
            if(totKBsum >= 0)
                ht_flowLog_DataRun.put(currentGroup,new Double(totKBsum));
            
        }


    }
    
    
    /**
     * Ranks a table of key to [packets, KB] by KB, highest first, and returns up to top_info
     * one-entry Hashtables of key to its totals list. Returns null for a null or empty table.
     */
    public ArrayList getTopInfoDisplay(Hashtable ht)
    {
        if(ht == null || ht.size() == 0)
            return null;
        ArrayList al = new ArrayList();
       
        int iMaxVal = ht.size();
        int i = 0;
        String srcname = "";
        // Parallel arrays: dMaxVal holds each entry's KB, ds_arr the one-entry table for the same
        // key at the same index.
        double dMaxVal[] = new double[iMaxVal];
        Hashtable[] ds_arr = new Hashtable[iMaxVal];
        Hashtable ds = new Hashtable();
        for(Enumeration en = ht.keys();en.hasMoreElements();)
        {
            ds = new Hashtable();

            srcname = (String)en.nextElement();
            ArrayList al_tmp = (ArrayList) ht.get(srcname);
            if(al_tmp != null && al_tmp.size() >= 2)
            {
                double dval = 0d;
                double dval1 = 0d;

                // Index 1 holds KB, so ranking is by volume, not packet count; an entry without
                // two values ranks with 0.
                Double Dvalue = (Double) al_tmp.get(1);
                if(Dvalue != null)
                {
                    dval1 = Dvalue.doubleValue();
                    dMaxVal[i] = dval1;
                }
                        
            }
            ds.put(srcname,al_tmp);
            ds_arr[i] = ds;
            ++i;
        }
        
        // For each position every earlier slot is compared and swapped when the new value is
        // larger, which keeps the prefix in descending order. Example: KB values 3.0, 7.5, 1.2 end
        // as 7.5, 3.0, 1.2; equal values keep the table's enumeration order, which Hashtable does
        // not fix.
        for(int i1 = 0; i1 < iMaxVal;++i1)
        {
            Hashtable ds_temp_1;
            for(int j = 0; j < i1; j++) 
            {
                if(dMaxVal[i1] > dMaxVal[j]) 
                {
                    double dTemp = dMaxVal[i1];
                    dMaxVal[i1] = dMaxVal[j];
                    dMaxVal[j] = dTemp;
                    ds_temp_1 = ds_arr[i1];
                    ds_arr[i1] = ds_arr[j];
                    ds_arr[j] = ds_temp_1;
                }
            }
        }
        // With top_info 2, the example above returns the entries for 7.5 and 3.0.
        for(int i1 = 0; i1 < dMaxVal.length && i1 < top_info; i1++)
        {
            Hashtable ds_temp = ds_arr[i1];
            if(ds_temp == null || ds_temp.size() <= 0)
                continue;
            al.add(ds_temp);
        }
          
        return al;
       
    }
    
    /**
     * Matches a name against a pattern with one leading or trailing star. The star is removed and
     * the rest is tested as a plain substring, so the match is not anchored at either end.
     */
    public boolean isPaternMatch(String srcname,String pattern_name)
    {

        if(srcname == null || pattern_name == null)
            return false;
        int indxstar = 0;
        boolean ispattern = false;
        String tempstr = "";
        // Example: "*-1" tests for "-1", which "us-east-1" contains; a lone "*" leaves an empty
        // string, which every name contains.
        if(pattern_name.startsWith("*"))
        {
            indxstar = pattern_name.indexOf("*");
            tempstr = pattern_name.substring(indxstar+1);
        }
        else if(pattern_name.endsWith("*"))
        {
            indxstar = pattern_name.indexOf("*");
            tempstr = pattern_name.substring(0,indxstar);
        }
        else
            tempstr = pattern_name;

        // A pattern without a star also matches anywhere inside the name, so "east" matches
        // "us-east-1".
        int inxdtemp = srcname.indexOf(tempstr);
        if(inxdtemp != -1)
        {
            ispattern = true;
            System.out.println(" [AWSVPCFlowLogBase] paternMatch true : "+srcname+" : "+tempstr);

        }
        return ispattern;
    }


    public static void main(String[] args) 
    {
        System.out.println("Hello World!");
    }
}
