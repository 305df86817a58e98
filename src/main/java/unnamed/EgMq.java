/*
 * Monitors a message queue manager over a client connection built from host, port,
 * server-connection channel and optional credentials. checkPorts probes the TCP port and then the
 * PCF agent, checkQmgr finds the queue manager name with a PCF inquiry, checkQueues and peekQueues
 * open each queue to read its depth and attributes or browse its messages, and checkChannels
 * gathers per-channel status. Results are left in public Hashtables keyed by queue or channel
 * name, with negative placeholder numbers where a queue or channel could not be read.
 * setAttributes must run first, because it fills the connection properties that every connect
 * uses. Two connections coexist: qMgr carries the PCF agent, while mqQueueManager is opened and
 * closed around each queue scan.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.pcf.PCFException;
import com.ibm.mq.pcf.PCFMessage;
import com.ibm.mq.pcf.PCFMessageAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * No method except logToErrorFile is synchronized. The scans replace and fill shared fields such
 * as queue, lqueues and the result tables, so concurrent calls on one instance interleave on that
 * state.
 */
public class EgMq
{
    /**
     * PCF agent built by initPcf on top of qMgr. endPcf sets it back to null once its disconnect
     * succeeds, and discoverQmgr, getChannelnames, getQnames and getChannelStatus all send their
     * requests through it.
     */
    PCFMessageAgent     pcfmessageagent;
    /**
     * Connection used for queue access, opened by mqConnect and cleared by mqDisconnect. mqOpen,
     * mqOpenPeek and the retry opens in checkQueues dereference it, so they depend on a successful
     * mqConnect having run first.
     */
    MQQueueManager        mqQueueManager;
    /**
     * Connection that backs pcfmessageagent. initPcf creates it with a null manager name and
     * endPcf releases it. getChannelStatusV6 declares its own local of the same name and does not
     * touch this field.
     */
    MQQueueManager qMgr = null;
    /**
     * The one currently opened queue, shared by mqOpen, mqOpenPeek, mqStats, mqBrowse and mqClose.
     * Opening another queue replaces the reference, which is why every scan closes a queue before
     * opening the next.
     */
    MQQueue queue;

    /**
     * Once mqBrowse finds a depth at or above messageLimit, it stops after this many messages.
     * With a value of zero or less there is no cap, and browsing runs until the queue raises an
     * exception.
     */
    public int numDDMessages = 20;
    /**
     * Depth threshold compared against the current depth at the start of each mqBrowse. For
     * example, with 1000 here a queue holding 1000 messages counts as over the limit.
     */
    public int messageLimit = 1000;
    /**
     * Rewritten by each mqBrowse call from that queue's depth, so after a full scan it reflects
     * only the last queue browsed.
     */
    public boolean messageOverLimit = false;

    /**
     * Created lazily on the first logToErrorFile call and reused after that.
     */
    EgDateInfo  dateInfo = null;

    /**
     * True only after initPcf has created both qMgr and the agent. endPcf and a failed initPcf
     * reset it, and checkQmgr and checkChannels read it to decide whether to call initPcf.
     */
    boolean     pcf_init = false;

    String host = null;
    int port = -1;
    String srvConn = null; 
    /**
     * Name found by discoverQmgr. checkQmgr sets it to null before each discovery, and every scan
     * returns early while it is still null.
     */
    String qmgr = null;
    /**
     * Set to 100 by a successful mqConnect and to 0 by a failed one or by checkQmgr before
     * discovery.
     */
    public double  qmgr_avail = 0;
    /**
     * Seconds spent inside the MQQueueManager constructor, or -1 when unavailable. For example, a
     * start at 1000 ms and an end at 1250 ms give 0.25.
     */
    public double  qmgr_resp = -1;
    /**
     * Both values are written only by checkPorts: 100 once the port answers, and 100 in conn_avail
     * once initPcf also succeeds, otherwise 0.
     */
    public double  port_avail = 0;
    public double  conn_avail = 0;
    /**
     * Queue name mapped to its depth as a Double, written by mqBrowse. The filtered peekQueues and
     * checkQueues clear it so it covers only the current scan.
     */
    public  Hashtable messageHash = new Hashtable();

    /**
     * Queue name mapped to double[7] in the order written by mqStats. Slot 6 holds 100 when the
     * attributes were read, -1 when reading them failed, and 0 on the placeholder row stored when
     * the queue could not be opened.
     */
    public  Hashtable qstats = new Hashtable();
    /**
     * Queue name mapped to a list of completion code, reason code and stack trace text, recorded
     * only for queues mqOpen failed on. The list stays empty when the retry open succeeds or
     * throws something other than MQException.
     */
    public  Hashtable corruptedQueuestats = new Hashtable();
    /**
     * Connection properties filled by init. Both connections are built from this table, so it must
     * be filled before any connect.
     */
    private  Hashtable htProps = new Hashtable();
    /**
     * Channel name mapped to double[9]. Slots 0 to 6 hold PCF parameters 1539, 1538, 1536, 1535,
     * 1527, 1531 and 1534, slot 7 holds the seconds since the channel's last-message stamp
     * changed, and slot 8 repeats the 1527 value.
     */
    public  Hashtable channelstats = new Hashtable();

    /**
     * Last list of queue names fetched by a scan. The filtered checkQueues variants trim its
     * entries in place.
     */
    String[] lqueues = null;
    /**
     * Set as a side effect of getChannelnames, and null after it fails.
     */
    String[] channels = null;

    /**
     * A null value, or the text none in any letter case, keeps the credential out of htProps.
     */
    private String user = null ;
    private String pass = null ;

    /**
     * Counts used only by main when printing. Queue rows show their first 4 of 7 values, and
     * channel rows show all 9.
     */
    private int numQstats = 4;
    private int numChannelstats = 9;

    // last message date/time per channel and the local time it changed
    private Hashtable lastChannelTime = new Hashtable();
    /**
     * Both tables persist across polls on the same instance, which is how elapsed time between
     * polls is measured. Entries are removed when a channel reports an invalid date or time.
     */
    private Hashtable lastChannelSend = new Hashtable();

    /**
     * mqPeek reads this flag to decide whether it must open and close its own connection.
     */
    private boolean isQMconnect = false;

    //Channel filter list parameter

    boolean ignoreSystemChannels = true ; 

    /**
     * Wildcard filters matched against the trimmed, lowercased channel name. An include match
     * overrides an exclude match in both channel paths.
     */
    ArrayList includeChannelsList = new ArrayList() ;

    /**
     * Set to true by setChannelAttributes only when a non-empty list is supplied.
     * includeChannelToList and excludeChannelToList ignore their lists while these flags are
     * false.
     */
    boolean includeChannelsFlag = false ;

    ArrayList excludeChannelsList = new ArrayList() ;

    boolean excludeChannelsFlag = false ;

    /**
     * When true, channels without readable status that match neither filter are still reported
     * with placeholder values, unless they are system channels being ignored.
     */
    boolean showInactiveChannels = true ;

    /**
     * Opens mqQueueManager to the discovered qmgr name using htProps, then records availability
     * and response time. Any exception is logged with the connection settings and returns false
     * with the figures reset. A null qmgr is not checked here, so callers run discovery first.
     */
    private boolean  mqConnect()
    {
        try
        {
            // Both times are taken in milliseconds around the constructor only, so qmgr_resp
            // measures connection setup and nothing else.
            double startTime = System.currentTimeMillis();
            mqQueueManager = new MQQueueManager(qmgr, htProps);

            double endTime = System.currentTimeMillis();

            qmgr_avail = 100.0;
            qmgr_resp = (endTime - startTime) / 1000.0;
            // Set only after a successful connect, so mqPeek reuses this connection instead of
            // opening another one.
            isQMconnect = true;
            return true;
        }
        catch (MQException e)
        {
            logToErrorFile( "ERROR", "EgMq.mqConnect()","Unable to Connect Queue Manager " + qmgr );

            System.out.println("Error in queue manager connect....");
            System.out.println("QMGR Name : " + qmgr);
            System.out.println("CC   : " + e.completionCode);
            System.out.println("RC   : " + e.reasonCode);
            e.printStackTrace();
            System.out.println("[EgMq]Mqconnect host:" + host + " " + new Date() );
            System.out.println("[EgMq]Mqconnect Port:" + port + " " + new Date() );
            System.out.println("[EgMq]Mqconnect user:" + user + " " + new Date() );
            System.out.println("[EgMq]Mqconnect srvConn:" + srvConn + " " + new Date() );

            // Resetting here keeps a connection that succeeded earlier from being reported after a
            // failure.
            qmgr_avail = 0;
            qmgr_resp = -1;
            isQMconnect = false;

            return false;
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.mqConnect()","Unable to Connect Queue Manager " + qmgr );

            System.out.println("Error in queue manager connect....");
            System.out.println("QMGR Name : " +qmgr+" "+new Date());
            System.out.println("[EgMq]Mqconnect host:" + host + " " + new Date() );
            System.out.println("[EgMq]Mqconnect Port:" + port + " " + new Date() );
            System.out.println("[EgMq]Mqconnect user:" + user + " " + new Date() );
            System.out.println("[EgMq]Mqconnect srvConn:" + srvConn + " " + new Date() );
            e.printStackTrace();

            qmgr_avail = 0;
            qmgr_resp = -1;
            isQMconnect = false;

            return false;
        }
    }

    /**
     * Disconnects and drops mqQueueManager when one is open. If disconnect throws, the field keeps
     * its old reference and the error is only logged.
     */
    private void  mqDisconnect()
    {
        try
        {
            if (mqQueueManager != null)
            {
                mqQueueManager.disconnect();
                mqQueueManager = null;
            }
        }
        catch (MQException e)
        {
            logToErrorFile( "ERROR", "EgMq.mqDisconnect()","Unable to DisConnect Queue Manager " + qmgr );

            System.out.println("Error in queue manager disconnect....");
            System.out.println("QMGR Name : " + qmgr);
            System.out.println("CC   : " + e.completionCode);
            System.out.println("RC   : " + e.reasonCode);

            System.out.println("[EgMq]mqDisconnect host:" + host + " " + new Date() );
            System.out.println("[EgMq]mqDisconnect Port:" + port + " " + new Date() );
            System.out.println("[EgMq]mqDisconnect user:" + user + " " + new Date() );
            System.out.println("[EgMq]mqDisconnect srvConn:" + srvConn + " " + new Date() );
            e.printStackTrace();
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.mqDisconnect()","Unable to DisConnect Queue Manager " + qmgr );

            System.out.println("Error in QManager disconnect "); 
            System.out.println("[EgMq]mqDisconnect host:" + host + " " + new Date() );
            System.out.println("[EgMq]mqDisconnect Port:" + port + " " + new Date() );
            System.out.println("[EgMq]mqDisconnect user:" + user + " " + new Date() );
            System.out.println("[EgMq]mqDisconnect srvConn:" + srvConn + " " + new Date() );
            e.printStackTrace();
        }

        // Cleared even after a failed disconnect, so mqPeek will open a fresh connection next
        // time.
        isQMconnect = false;
    }

    public boolean isOpen()
    {
        // Allows up to 15 seconds for the port probe before it is reported closed.
        int             timeOut = 15000; // in milliseconds

        return doesSocketExist(host,port,timeOut);

    }

    private boolean doesSocketExist( String host,int port,int timeOut)
    {
        // Polls the helper object created with the same host, port and timeout until its done flag
        // is set, returning its status. It gives up and returns false once the accumulated sleep
        // reaches timeOut. totalSleepTime counts the requested sleeps rather than measured time;
        // suspendForPeriod sleeps at least that long, so real waiting is never shorter.
        int             totalSleepTime = 0;
        boolean         currentSocketStatus = false;
        long            sleepTime;
        long            sleepPeriod = 10; // in milliseconds
        TcpHelperThread myThread;

        myThread = new TcpHelperThread(host,port,timeOut);

        sleepTime = sleepPeriod;
        do
        {
            suspendForPeriod( sleepTime); // this will wait for a period of time

            // done and status are fields of the helper read directly here; status is only
            // meaningful once done is true.
            if( myThread.done)
            {
                // it is done its work so return the status
                currentSocketStatus = myThread.status;

                logToErrorFile("INFO :", "EgMq.doesSocketExist()", "TcpHelperThread complete the process and status : " + currentSocketStatus );

                return currentSocketStatus;
            }

            totalSleepTime = totalSleepTime + (int) sleepTime;

            // With timeOut 15000 and 10 ms steps, this limit is hit after 1500 polls, the helper
            // is interrupted, and the probe reports false.
            if( totalSleepTime >= timeOut)
            {
                // giving up...
                myThread.interrupt();

                logToErrorFile("WARNING :", "EgMq.doesSocketExist()", "totalSleepTime  : " + totalSleepTime + " timeOut: " + timeOut + "  TcpHelperThread interrupt the process and doesSocketExist method returned as  false ");

                Thread.currentThread().yield();
                myThread = null;

                return false;
            }

            sleepTime = sleepPeriod;
            // Shortens the last sleep so the total does not overshoot timeOut. For example, with
            // timeOut 15005 the final step would sleep 5 ms instead of 10.
            if( ((timeOut - totalSleepTime) < sleepPeriod))
            {
                // we don't want to sleep longer than timeOut - totalSleepTime time
                sleepTime = timeOut - totalSleepTime;
            }
        }
        while( sleepTime > 0);

        myThread.interrupt();
        logToErrorFile("WARNING :", "EgMq.doesSocketExist()", "sleepTime  : " + sleepTime + " " + " TcpHelperThread interrupt the process and and doesSocketExist method returned as  false  ");

        Thread.currentThread().yield();
        myThread = null;

        return false;
    }

    // sleeps until the given period has passed, even if woken early
    private void suspendForPeriod( long sleepPeriod)
    {
        // tmStart ends up holding the wake-up deadline rather than a start time. The loop
        // recomputes the remainder against it after every sleep.
        long    tmStart  = 0;
        long    tmRemain = sleepPeriod;

        tmStart = System.currentTimeMillis() + tmRemain;

        while( tmRemain > 0)
        {
            try
            {

                // Sleep is a static method, so this pauses the calling thread. An interruption
                // lands in the catch below and the loop sleeps again for what is left.
                Thread.currentThread().sleep(tmRemain); // wait for the remaining milli secs.

            }
            catch( Exception exce)
            {
                logToErrorFile("ERROR :", "EgMq.suspendForPeriod()", "sleepPeriod  : " + tmRemain + "  exception raised in the  Thread.currentThread().sleep method   ");

            }
            // For example, with a 10 ms period and a wake-up after 4 ms, the remainder becomes
            // about 6 ms and the loop sleeps again.
            tmRemain = tmStart - System.currentTimeMillis();
        }
    }

    public void checkPorts ()
    {
        // Both figures start at 0, so an early return reports the stage that failed. initPcf
        // leaves the PCF connection open on success, so callers end with end() or a method that
        // calls endPcf.
        port_avail = 0;
        conn_avail = 0;

/* Test Port*/
        if (!isOpen() )
            return;

        port_avail = 100;

        /* Test server connection*/
        if(!initPcf() )
            return;

        conn_avail = 100;
    }

    // test code
    public static void main(String args[])
    {
        // Test driver taking ip, port, optional channel and optional user and password. With 2
        // arguments it uses SYSTEM.DEF.SVRCONN. With 3 or 4 it uses args[2] and ignores a fourth.
        // With 5 or more it also passes the credentials.
        EgMq mq = new EgMq();
        if (args.length < 2)
        {
            System.out.println("Args: ip port srvrConnection");
            return;
        }
        int port = Integer.parseInt(args[1]);
        if (args.length < 3)
            mq.setAttributes(args[0], port, "SYSTEM.DEF.SVRCONN");
        else if (args.length < 5)
            mq.setAttributes(args[0], port, args[2]);
        else

            mq.setAttributes(args[0], port, args[2], args[3], args[4]);
        // The order matters. checkPorts opens PCF, checkQmgr reuses it to find the name, the scans
        // use that name, and end() closes PCF before the results are printed.
        mq.checkPorts();
        System.out.println("CheckPorts: " + mq.port_avail + " " + mq.conn_avail);
        mq.checkQmgr(true);
        System.out.println("QueueManager: " + mq.qmgr + " " + mq.qmgr_avail + " " + mq.qmgr_resp);
        // get queue names and stats
        mq.checkQueues();
        mq.checkChannels();
        mq.end();

        mq.printResults(mq.qstats,"*********** QUEUE STATS *************", mq.numQstats);
        mq.printResults(mq.channelstats,"*********** CHANNEL STATS *************", mq.numChannelstats);
    }

    /**
     * Prints each entry of htable as its key followed by the first numStats values separated by
     * spaces, in the Hashtable's enumeration order rather than sorted. Entries whose array is null
     * or shorter than numStats are skipped, and any value that is not a double[] raises
     * ClassCastException.
     */
    public void printResults(Hashtable htable, String title, int numStats)
    {
        System.out.println(title);
        Enumeration en = htable.keys();
        while (en.hasMoreElements())
        {
            String key = (String) en.nextElement();
            double[] values = (double []) htable.get(key);
            if (values == null || values.length < numStats)
                continue;
            String doubleStr = "";
            for (int i = 0; i < numStats; i++)
            {
                doubleStr = doubleStr + values[i] + " ";
            }
            System.out.println(key + " --- " + doubleStr);
        }
    }

    /**
     * Rebuilds channelstats through the shared PCF agent. Channels whose status can be read are
     * stored directly, and the rest get placeholder rows according to the filters. A final pass
     * removes channels matched by the exclude list but not the include list. The PCF connection
     * stays open on success; endPcf is only called on the early returns.
     */
    public void checkChannels()
    {
        // check if pcf is on
        try
        {
            // A fresh table means a failed run leaves an empty result rather than the previous
            // poll's figures.
            channelstats = new Hashtable();

            if(!pcf_init)
                initPcf();

            // Checked again because initPcf may have failed. endPcf then makes sure no half-built
            // connection is kept.
            if (!pcf_init)
            {
                endPcf();
                return;
            }
            try
            {
                getChannelnames();
            }
            catch (Exception e)
            {
                logToErrorFile( "ERROR", "EgMq.checkChannels()","Unable to get Channel Names " + e.toString() );
            }

            // getChannelnames returns null on any error, so a failed listing ends the poll with an
            // empty table.
            if (channels == null)
            {
                endPcf();
                return ;
            }
            // now get status of channels
            for (int i = 0; i < channels.length; i++)
            {
                // Names are trimmed before use, so keys never carry padding from the PCF response.
                String channelName = channels[i].trim();

                double[] values = getChannelStatus(channelName);

                // Null value is only passed if getting status fails.
                if (values != null)
                {
                    channelstats.put(channelName, values);
                }
                else
                {
                    //Channel Name is included in List
                    boolean addInactiveChannel = false ;   

                    // Precedence is include first, then exclude, then showInactiveChannels
                    // combined with the system-name check. For example, with include app.* and
                    // exclude app.test, the channel APP.TEST gets a placeholder because the
                    // include test wins.
                    if(includeChannelToList(channelName) )
                    {
                        addInactiveChannel = true ;   
                    }
                    else if(excludeChannelToList(channelName))
                    {
                        //Channel Name is excluded in List
                        addInactiveChannel = false ;   
                    }
                    else if (showInactiveChannels && !ignoreSystemChannelToList(channelName)) 
                    {
                        //Show all other inactive channels
                        addInactiveChannel = true ;   
                    }

                    if(addInactiveChannel)
                    {
                        // The placeholder holds -5 in slots 0 to 7 and 0 in slot 8.
                        values = getInactiveChannelStatus();
                        channelstats.put(channelName, values);
                    }
                }
            }

            //Filter Out Exclude Channel
            for (int i = 0; i < channels.length; i++)
            {
                String channelName = channels[i].trim();

                if(excludeChannelToList(channelName) && !includeChannelToList(channelName))
                {
                    channelstats.remove(channelName);
                }
            }
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.checkChannels()","Unable to get Channel Names " + e.toString() );
            e.printStackTrace();
        }
    }
    /**
     * Picks the V6 path, which uses its own connection, or the older per-channel path. Exceptions
     * are printed and not rethrown, so channelstats keeps whatever was collected before the
     * failure.
     */
    public void checkChannels(boolean v6)
    {
        try
        {
            if (!v6)
                checkChannels();
            else
                getChannelStatusV6();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    public Hashtable peekQueues()
    {

        // Maps each queue name to a list of message detail lists from mqBrowse, with an empty list
        // for queues that have no readable messages. Returns null when discovery or the name
        // listing fails, and an empty table when mqConnect fails.
        Hashtable peekMessages = new Hashtable();

        try
        {
            // checkQmgr sets qmgr to null before discovering it, so the null test below reflects
            // this discovery only.
            checkQmgr(false) ;
        }
        catch(Exception exp)
        {
        }

        if (qmgr == null)
            return null ;

        if(mqConnect())
        {

            try
            {
                lqueues = getQnames();
            }
            catch (Exception e)
            {
            }

            if (lqueues == null)
            {
                mqDisconnect();
                return null;
            }

            try
            {   
                for (int i=0; i < lqueues.length; i++)
                {

                    // isQMconnect is true at this point, so mqPeek reuses the connection opened
                    // above and does not disconnect it.
                    ArrayList alist = mqPeek(lqueues[i]);

                    if ( alist != null && alist.size() != 0)
                    {
                        peekMessages.put(lqueues[i],alist);
                    }
                    else
                    {
                        peekMessages.put(lqueues[i], new ArrayList());
                    }
                }
            }
            catch(Exception exp)
            {

            }

            mqDisconnect();
        }

        return peekMessages;
    }

    // Option to exclude queues from filter list.
    // skipSystemQueues Flag and filter list
    public Hashtable peekQueues(boolean skipSystemQueues , ArrayList excludeQueueFilterList)
    {
        // Same as peekQueues() but with queues left out. Names starting with system. are dropped
        // when skipSystemQueues is set, and any name matching an entry of excludeQueueFilterList
        // is dropped too. Skipped queues are absent from the result rather than mapped to an empty
        // list.
        Hashtable peekMessages = new Hashtable();

        // Cleared first so the depths recorded by mqBrowse cover only this scan.
        if (messageHash != null)
            messageHash.clear() ; 
        try
        {
            checkQmgr(false) ;
        }
        catch(Exception exp)
        {
        }

        if (qmgr == null)
            return null ;

        if(mqConnect())
        {
            try
            {
                lqueues = getQnames();
            }
            catch (Exception e)
            {
            }

            if (lqueues == null)
            {
                mqDisconnect();
                return null;
            }

            try
            {       

                boolean skipQueue = false ;
                String queuename = "" ;

                for (int i=0; i < lqueues.length; i++)
                {
                    if(lqueues[i] != null)
                    {

                        // The system prefix and the filters are tested against the trimmed,
                        // lowercased name. The result key stays the untrimmed original, and null
                        // entries are skipped.
                        queuename =  lqueues[i].trim().toLowerCase() ;

                        skipQueue = false ;

                        //Check for system queue
                        if(skipSystemQueues && queuename.startsWith("system."))
                        {
                            skipQueue = true ;

                        }
                        //Check for exclude queue List
                        else if(excludeQueueFilterList != null && excludeQueueFilterList.size() > 0  )
                        {
                            boolean filterChecked  = false ;

                            for(int j =0 ; j < excludeQueueFilterList.size() ; j++)
                            {
                                if(EgUtilities.isMatch(queuename , (String) excludeQueueFilterList.get(j)))
                                {
                                    filterChecked = true ;
                                    break ;
                                }
                            }

                            if(filterChecked)
                            {
                                skipQueue = true ;
                            }
                        }

                        if(!skipQueue)
                        {

                            ArrayList alist = mqPeek(lqueues[i]);

                            if ( alist != null && alist.size() != 0)
                            {
                                peekMessages.put(lqueues[i],alist);
                            }
                            else
                            {
                                peekMessages.put(lqueues[i], new ArrayList());
                            }
                        }
                    }
                }
            }
            catch(Exception exp)
            {
            }

            mqDisconnect();
        }

        return peekMessages;
    }

    // Option to include queues from filter list.
    // skipSystemQueues Flag and filter list

    public Hashtable peekQueues(boolean skipSystemQueues , ArrayList includeQueueFilterList , boolean pcfInit)
    {
        // Browses only queues matching at least one entry of includeQueueFilterList. A null or
        // empty list gives an empty table. The filters form the outer loop, so a queue matching
        // two filters is browsed twice and the second list replaces the first. This variant closes
        // the PCF connection with endPcf on the paths shown.
        Hashtable peekMessages = new Hashtable();

        if (messageHash != null)
            messageHash.clear() ; 
        try
        {
            checkQmgr(false) ;
        }
        catch(Exception exp)
        {
        }

        // Unlike the no-argument version, the PCF connection is closed before returning null.
        if (qmgr == null)
        {
            endPcf();
            return null ;
        }

        if(mqConnect())
        {

            try
            {
                lqueues = getQnames();
            }
            catch (Exception e)
            {
            }

            if (lqueues == null)
            {
                mqDisconnect();
                endPcf();
                return null;
            }

            try
            {       
                String queuename = "" ;

                if(includeQueueFilterList != null && includeQueueFilterList.size() > 0  )
                {
                    for(int j =0 ; j < includeQueueFilterList.size() ; j++)
                    {
                        String filterString =  (String) includeQueueFilterList.get(j) ;

                        for (int i=0; i < lqueues.length; i++)
                        {
                            if(lqueues[i] != null)
                            {

                                queuename =  lqueues[i].trim().toLowerCase() ;

                                //Check for system queue
                                if(skipSystemQueues && queuename.startsWith("system."))
                                {
                                    // System queues are dropped before the include filter is
                                    // tried, so a filter cannot bring them back while
                                    // skipSystemQueues is set.
                                    continue ;
                                }
                                //Check for include queue List

                                if(EgUtilities.isMatch(queuename , filterString))
                                {
                                    ArrayList alist = mqPeek(lqueues[i]);

                                    if ( alist != null && alist.size() != 0)
                                    {
                                        peekMessages.put(lqueues[i],alist);
                                    }
                                    else
                                    {
                                        peekMessages.put(lqueues[i], new ArrayList());
                                    }

                                }
                            }
                        }
                    }
                }

            }
            catch(Exception exp)
            {
            }

            // endPcf is reached only inside the connected branch, so a failed mqConnect returns an
            // empty table with PCF still open.
            mqDisconnect();
            endPcf();
        }

        return peekMessages;
    }


    public void checkQueues()
    {
        // Both tables are replaced up front, so readers see an empty result for any run that
        // returns early.
        qstats = new Hashtable();
        corruptedQueuestats = new Hashtable();
        try
        {
            checkQmgr(false) ;
        }
        catch(Exception exp)
        {
        }

        if (qmgr == null)
            return ;

        if(mqConnect())
        {
            // getQnames catches its own exceptions and returns null, which is why this call needs
            // no try block.
            lqueues = getQnames();
            if (lqueues == null)
            {
                mqDisconnect();
                return ;
            }
            for (int i=0; i < lqueues.length; i++)
            {

                // mqOpen puts the handle in the shared queue field, which mqStats reads, so the
                // open must come first.
                if (mqOpen(lqueues[i]))
                {
                    try
                    {
                        double[] values = mqStats(lqueues[i]);
                        if (values != null)
                            qstats.put(lqueues[i], values);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Closing here is needed because the next mqOpen overwrites the shared queue
                    // field.
                    mqClose(lqueues[i]);
                }
                else
                {
                    ArrayList detailList = new ArrayList();
                    try
                    {
                        // Repeats the same inquire and browse open only to capture the MQException
                        // that mqOpen swallowed, so its codes and trace can be stored for this
                        // queue.
                        queue = mqQueueManager.accessQueue(lqueues[i], MQC.MQOO_INQUIRE + MQC.MQOO_BROWSE, null, null, null);

                    }
                    catch (MQException e)
                    {
                        System.out.println("Error in opening queue ....");
                        System.out.println("Queue Name : " + lqueues[i]);
                        System.out.println("CC   : " + e.completionCode);
                        System.out.println("RC   : " + e.reasonCode);

                        // detailList layout is completion code, reason code and then the stack
                        // trace, all as strings.
                        detailList.add(""+e.completionCode);
                        detailList.add(""+e.reasonCode);

                        String ss;
                        try
                        {
                            // The trace is rendered into a string through a StringWriter; if that
                            // fails, the exception's toString is stored instead.
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);

                            e.printStackTrace(pw);
                            ss = sw.toString();
                            pw.close();

                        }
                        catch (Exception ee)
                        {
                            String _s = e.toString();
                            ss = _s;
                        }

                        System.out.println(ss);
                        detailList.add(ss);

                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Placeholder row with -5 in the count and inhibit slots, 1 as maximum depth
                    // and 0 in the status slot. The 0 sets it apart from the 100 of a read queue
                    // and the -1 of a queue whose attributes failed.
                    double[] values = new double[7];

                    values[0] =-5;  //MQCA_CURRENT_Q_DEPTH
                    values[1] =1;  //MQIA_MAX_Q_DEPTH
                    values[2] =-5;  //MQIA_OPEN_INPUT_COUNT
                    values[3] =-5;  //MQIA_OPEN_OUTPUT_COUNT    
                    values[4] =-5;  //MQIA_INHIBIT_GET
                    values[5] =-5;  //MQIA_INHIBIT_PUT
                    values[6] =0;   //mqMessageStatus

                    // put in hash

                    qstats.put(lqueues[i], values);
                    corruptedQueuestats.put(lqueues[i] , detailList);

                    logToErrorFile( "ERROR", "checkQueus","Unable to open Queue or Queue corrupted "  + lqueues[i] );
                    System.out.println("[ERROR] checkQueus : Unable to open Queue or Queue corrupted "  + lqueues[i] );
                }

            }

            mqDisconnect();
        }
    }

    /**
     *
     * Option to exclude queues from filter list.
     * skipSystemQueues Flag and filter list.
     * Returns list of messages from queue.
     */
    public HashMap checkQueues(boolean skipSystemQueues , ArrayList excludeQueueFilterList)
    {
        // Filtered scan that fills qstats and corruptedQueuestats like checkQueues(), and returns
        // a HashMap of browsed messages only for queues with at least one message. It returns
        // null, after endPcf, when discovery or the name listing fails. Skipping uses the same
        // system-prefix and exclude rules as the matching peekQueues variant.
        qstats = new Hashtable();
        corruptedQueuestats = new Hashtable();
        HashMap messages = new HashMap();

        try
        {
            checkQmgr(false) ;
        }
        catch(Exception exp)
        {
        }

        if (qmgr == null)
        {
            endPcf();
            return null;
        }

        // When mqConnect fails, the method returns an empty map and leaves the PCF connection
        // open.
        if(mqConnect())
        {
            lqueues = getQnames();
            if (lqueues == null)
            {
                mqDisconnect();
                endPcf();
                return null;
            }
            boolean skipQueue = false ;
            String queuename = "" ;

            for (int i=0; i < lqueues.length; i++)
            {
                if(lqueues[i] != null)
                {
                       queuename =  lqueues[i].trim().toLowerCase() ;
                   

                       // Trimming in place makes the result keys and later opens use the trimmed
                       // name. After the call, lqueues holds trimmed names.
                       lqueues[i] = lqueues[i].trim() ;
                
                    skipQueue = false ;

                    //Check for system queue
                    if(skipSystemQueues && queuename.startsWith("system."))
                    {
                        skipQueue = true ;

                    }
                    //Check for exclude queue List
                    else if(excludeQueueFilterList != null && excludeQueueFilterList.size() > 0  )
                    {
                        boolean filterChecked  = false ;

                        for(int j =0 ; j < excludeQueueFilterList.size() ; j++)
                        {
                            if(EgUtilities.isMatch(queuename , (String) excludeQueueFilterList.get(j)))

                            {
                                filterChecked = true ;
                                break ;
                            }
                        }

                        if(filterChecked)
                        {
                            skipQueue = true ;
                        }
                    }

                    if(skipQueue)
                    {
                        continue ;
                    }
                }
                else
                {
                    continue ;
                }

                if (mqOpen(lqueues[i]))
                {
                    try
                    {
                        double[] values = mqStats(lqueues[i]);
                        if (values != null)
                            qstats.put(lqueues[i], values);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // now close the queue
                    mqClose(lqueues[i]);

                    //addpeek messages
                    try
                    {

                        // Runs while isQMconnect is true, so mqPeek reuses this connection and
                        // leaves it open for the next queue.
                        ArrayList alist = mqPeek(lqueues[i]);
                        if ( alist != null && alist.size() >0)
                        {
                            messages.put(lqueues[i],alist);
                        }
                    }
                    catch(Exception exp)
                    {
                        exp.printStackTrace();
                    }
                }
                else
                {
                    ArrayList detailList = new ArrayList();
                    try
                    {
                        queue = mqQueueManager.accessQueue(lqueues[i], MQC.MQOO_INQUIRE + MQC.MQOO_BROWSE, null, null, null);

                    }
                    catch (MQException e)
                    {
                        System.out.println("Error in opening queue ....");
                        System.out.println("Queue Name : " + lqueues[i]);
                        System.out.println("CC   : " + e.completionCode);
                        System.out.println("RC   : " + e.reasonCode);

                        detailList.add(""+e.completionCode);
                        detailList.add(""+e.reasonCode);
                        String ss;
                        try
                        {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);

                            e.printStackTrace(pw);
                            ss = sw.toString();
                            pw.close();

                        }
                        catch (Exception ee)
                        {
                            String _s = e.toString();
                            ss = _s;
                        }

                        detailList.add(ss);

                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    double[] values = new double[7];

                    values[0] =-5;  //MQCA_CURRENT_Q_DEPTH
                    values[1] =1;  //MQIA_MAX_Q_DEPTH
                    values[2] =-5;  //MQIA_OPEN_INPUT_COUNT
                    values[3] =-5;  //MQIA_OPEN_OUTPUT_COUNT    
                    values[4] =-5;  //MQIA_INHIBIT_GET
                    values[5] =-5;  //MQIA_INHIBIT_PUT
                    values[6] =0;   //mqMessageStatus

                    // put in hash

                    qstats.put(lqueues[i], values);
                    corruptedQueuestats.put(lqueues[i] , detailList);

                    logToErrorFile( "ERROR", "checkQueus","Unable to open Queue or Queue corrupted "  + lqueues[i] );

                    System.out.println("[ERROR] checkQueus : Unable to open Queue or Queue corrupted "  + lqueues[i] );
                }

            }

            mqDisconnect();
            endPcf();
        }
        return messages;
    }

    // Option to include queues from filter list.
    // skipSystemQueues Flag and filter list
    public HashMap checkQueues(boolean skipSystemQueues , ArrayList includeQueueFilterList , boolean pcfInit)
    {
        // Include-filter form of checkQueues. It returns stats and messages only for queues
        // matching at least one filter, and an empty map with empty qstats when the list is null
        // or empty. A queue matching several filters is opened, measured and browsed once per
        // match, and later results replace earlier ones.
        qstats = new Hashtable();
        corruptedQueuestats = new Hashtable();
        HashMap messages = new HashMap();

        try
        {
            checkQmgr(false) ;
        }
        catch(Exception exp)
        {
        }

        // This early return skips endPcf, unlike the exclude-filter variant.
        if (qmgr == null)
            return null;

        if(mqConnect())
        {
            lqueues = getQnames();
            if (lqueues == null)
            {
                mqDisconnect();
                endPcf();
                return null;
            }
            String queuename = "" ;

            if(includeQueueFilterList != null && includeQueueFilterList.size() > 0  )
            {
                for(int j =0 ; j < includeQueueFilterList.size() ; j++)
                {
                    String filterString =  (String) includeQueueFilterList.get(j) ;
                
                for (int i=0; i < lqueues.length; i++)
                {
                    if(lqueues[i] != null)
                    {
                           queuename =  lqueues[i].trim().toLowerCase() ;
                           
                          
                          // Trimmed in place, so later filter passes over lqueues already see
                          // trimmed names.
                          lqueues[i] = lqueues[i].trim() ;
                    }
                    else
                    {
                        continue ;
                    }
                    
                     //Check for system queue
                      if(skipSystemQueues && queuename.startsWith("system."))
                      {
                           continue;  
                      
                      }
  
                    //Check for include queue List
                     
                      if(EgUtilities.isMatch(queuename , filterString))
                      {

                            if (mqOpen(lqueues[i]))
                            {
                                try
                                {
                                    double[] values = mqStats(lqueues[i]);
                                    if (values != null)
                                        qstats.put(lqueues[i], values);

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // now close the queue
                                mqClose(lqueues[i]);

                                //addpeek messages
                                try
                                {

                                    ArrayList alist = mqPeek(lqueues[i]);
                                    if ( alist != null && alist.size() >0)
                                    {
                                        messages.put(lqueues[i],alist);
                                    }
                                }
                                catch(Exception exp)
                                {
                                    exp.printStackTrace();
                                }
                            }
                            else
                            {
                                ArrayList detailList = new ArrayList();
                                try
                                {
                                    queue = mqQueueManager.accessQueue(lqueues[i], MQC.MQOO_INQUIRE + MQC.MQOO_BROWSE, null, null, null);

                                }
                                catch (MQException e)
                                {
                                    System.out.println("Error in opening queue ....");
                                    System.out.println("Queue Name : " + lqueues[i]);
                                    System.out.println("CC   : " + e.completionCode);
                                    System.out.println("RC   : " + e.reasonCode);

                                    detailList.add(""+e.completionCode);
                                    detailList.add(""+e.reasonCode);
                                    String ss;
                                    try
                                    {
                                        StringWriter sw = new StringWriter();
                                        PrintWriter pw = new PrintWriter(sw);

                                        e.printStackTrace(pw);
                                        ss = sw.toString();
                                        pw.close();

                                    }
                                    catch (Exception ee)
                                    {
                                        String _s = e.toString();
                                        ss = _s;
                                    }

                                    detailList.add(ss);

                                    e.printStackTrace();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                double[] values = new double[7];

                                values[0] =-5;  //MQCA_CURRENT_Q_DEPTH
                                values[1] =1;  //MQIA_MAX_Q_DEPTH
                                values[2] =-5;  //MQIA_OPEN_INPUT_COUNT
                                values[3] =-5;  //MQIA_OPEN_OUTPUT_COUNT    
                                values[4] =-5;  //MQIA_INHIBIT_GET
                                values[5] =-5;  //MQIA_INHIBIT_PUT
                                values[6] =0;   //mqMessageStatus

                                // put in hash

                                qstats.put(lqueues[i], values);
                                corruptedQueuestats.put(lqueues[i] , detailList);

                                logToErrorFile( "ERROR", "checkQueus","Unable to open Queue or Queue corrupted "  + lqueues[i] );

                                System.out.println("[ERROR] checkQueus : Unable to open Queue or Queue corrupted "  + lqueues[i] );
                            }

                      }
                }

                }
            }

            mqDisconnect();
            endPcf();
            
        }
        return messages;
    }

    // if we cannot connect we will return an empty list
    public ArrayList mqPeek(String qname)
    {
        // Returns the detail lists of messages browsed on qname. The list is empty when no queue
        // manager is known, the connect fails or the open fails. It opens and closes its own
        // connection only when none is already open.
        ArrayList list = new ArrayList();

        if (qmgr == null)
            return list;

        // open the queue using connection
        boolean needDisconnect = false;
        if (!isQMconnect)
        {
            needDisconnect = true;
            if (!mqConnect())
                return list;
        }

        // mqOpenPeek also asks for shared input access, so this can fail on queues that only allow
        // inquire and browse.
        if (mqOpenPeek(qname))
        {
            try
            {
                list = mqBrowse(qname);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The queue is closed whether or not browsing threw, because browse exceptions are
            // caught just above.
            mqClose(qname);
        }

        // now disconnect
        if (needDisconnect)
            mqDisconnect();

        return list;
    }

    // browse the messages of the open queue and return their details
    public ArrayList mqBrowse(String qname)
    {
        // Requires queue to have been opened by mqOpenPeek or mqOpen. If the depth cannot be read,
        // qdepth stays 0, so the queue counts as under the limit and is browsed to the end.
        double qdepth = 0;
        try
        {
            qdepth = queue.getCurrentDepth();
        }
        catch (MQException e)
        {
            logToErrorFile("INFO", "EgMq.browseQueue for queue " + qname, 
                           "MQ exception: CC = " + e.completionCode + " RC = " + e.reasonCode + " " + e.toString());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        messageHash.put(qname, new Double(qdepth));
        // For example, with messageLimit 1000 and numDDMessages 20, a depth of 1500 returns 20
        // messages, while a depth of 999 browses until the queue reports no more.
        if (qdepth >= messageLimit)
            messageOverLimit = true;
        else
            messageOverLimit = false;

        int msgCount = 0; // count of messages

        MQGetMessageOptions  gmo = new MQGetMessageOptions();
        // The first get uses browse-first to start at the head of the queue. After each success
        // the options switch to browse-next, so the cursor moves forward without removing
        // anything.
        gmo.options = MQC.MQGMO_WAIT + MQC.MQGMO_BROWSE_FIRST;
        MQMessage thisMessage = new MQMessage();

        boolean quit = false;
        ArrayList messages = new ArrayList();

        while (true)
        {
            try
            {
                // get message into a message object
                thisMessage.clearMessage();
                thisMessage.correlationId = MQC.MQCI_NONE;
                thisMessage.messageId     = MQC.MQMI_NONE;

                // get it, deal with exception
                queue.get(thisMessage, gmo);

                Date putTime = thisMessage.putDateTime.getTime();

                // convert the message id to text
                byte[] mid = thisMessage.messageId;
                String buffer = "";

                // Builds text from the message id bytes, dropping values 0 to 31 and 127. For
                // example, bytes 0x41, 0x00, 0x42 become AB. Bytes of 0x80 and above are negative
                // in Java and are cast to char as they are.
                for (int z = 0; z < mid.length; z++)
                {
                    // skip control characters
                    if (mid[z] >=0 && mid[z] <= 0x1F || mid[z] == 0x7F) continue;

                    char junk = (char) mid[z];
                    String toAdd = "" + junk;
                    buffer += toAdd;
                }

                String mid_txt = buffer;

                // When the text ends with an opening parenthesis, it is cut at the first one. For
                // example, A(B( becomes A.
                if (buffer.endsWith("(")) mid_txt = buffer.substring(0, buffer.indexOf("("));
                int hasFormLine = mid_txt.indexOf("\n");
                if (hasFormLine >= 0) mid_txt = mid_txt.substring(0, hasFormLine);

                // The correlation id bytes are decoded with the platform default charset and then
                // trimmed.
                String cid_str = new String(thisMessage.correlationId);
                // Each message becomes put time, message id text, correlation id, put application
                // name, sequence number, user id and length. Consumers read these entries by
                // position.
                ArrayList singleValue = new ArrayList();
                singleValue.add(putTime);
                singleValue.add(mid_txt.trim());
                singleValue.add(cid_str.trim());
                singleValue.add(thisMessage.putApplicationName.trim());
                singleValue.add(new Long(thisMessage.messageSequenceNumber));
                singleValue.add(thisMessage.userId.trim());
                long msgLen = -1;

                try {
                    // A length that cannot be read is reported as -1 instead of dropping the
                    // message.
                    msgLen = thisMessage.getMessageLength();
                }
                catch(Exception exc){}
                singleValue.add(new Long(msgLen));

                messages.add(singleValue);
                ++msgCount;
                gmo.options = MQC.MQGMO_WAIT + MQC.MQGMO_BROWSE_NEXT;

            }
            catch (MQException e)
            {
                logToErrorFile("INFO", "EgMq.browseQueue for queue " + qname, 
                               "MQ exception: CC = " + e.completionCode + " RC = " + e.reasonCode + " " + e.toString());
                quit = true;
            }
            catch (IOException e)
            {
                logToErrorFile("INFO", "EgMq.browseQueue For queue "+ qname, e.toString());
                quit = true;
            }
            catch (Exception e)
            {
                quit = true;
            }
            // Any exception ends browsing, including the usual one raised when no further message
            // is available, so the list holds every message read before it.
            if (quit)
                break;
            // over the limit, collect only numDDMessages messages
            if (messageOverLimit)
            {
                // Over the limit, browsing continues while msgCount is below numDDMessages. A
                // value of zero or less means no cap applies.
                if (numDDMessages <=0) continue;
                if (msgCount < numDDMessages) continue;
                break;
            }
        }
        return messages;
    }

    // end connection
    public void end()
    {
        // Closes only the PCF agent and its connection; mqQueueManager is handled by mqDisconnect.
        endPcf();
    }

    // qmgr_resp is in seconds
    public void checkQmgr(boolean logon)
    {

        // Makes sure PCF is up, then discovers qmgr. With logon true it connects once and
        // disconnects, which fills qmgr_avail and qmgr_resp. With logon false those figures stay 0
        // and -1 even when a name is found.
        try
        {
            System.out.println("pcf_init  value is :" + pcf_init);
            if(!pcf_init)
            {

                initPcf();
            }
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.checkQmgr.initPcf()","Unable to Init PCF "  + e.toString() );
            e.printStackTrace();
        }

        // Reset before discovery so that a failed lookup leaves qmgr null and every scan that
        // calls this method returns early.
        qmgr_avail = 0;
        qmgr_resp = -1;
        qmgr = null;

        //Getting discovered MQ Managers list
        if (pcf_init)
        {
            // discoverQmgr returns true even when the response lacks the name parameter, so qmgr
            // is checked rather than the return value.
            discoverQmgr();

            if (qmgr == null)
            {

                qmgr_avail = 0;
                qmgr_resp = -1;
                return ;
            }

            if (logon)
            {
                mqConnect();
                mqDisconnect();
            }
        }
        else
        {
            printOut("WARNING:  EgMq.checkQmgr.initPcf() ,Init PCF value is  " + pcf_init);
        }


    }


    // find the queue manager name through the pcf agent
    public boolean discoverQmgr()
    {

        // Sends one PCF request of type request_type carrying an attribute list that holds
        // qmgrNameParam. It then sets qmgr to the trimmed value of that parameter from the first
        // response message. With no agent it closes PCF and returns false. Any send or parse
        // failure is logged and also returns false.
        PCFMessage[] response_mesg = null;
        int qmgrNameParam = 2015;
        int request_type = 2;
        int[] attrs = new int[] {qmgrNameParam };
        PCFMessage request = null;

        if(pcfmessageagent == null)
        {
            logToErrorFile( "ERROR", "EgMq.discoverQmgr()","PCF message agent is null ,So unable to discover Qmanagers  " );

            System.out.println("EgMq.discoverQmgr() : PCF message agent is null ,So unable to discover Qmanagers  "  );
            endPcf();

            qmgr = null;
            return false;
        }

        try
        {
            request = new PCFMessage(request_type); 
            request.addParameter(1001, attrs);
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.discoverQmgr()","Unable to discover Qmanagers  "  + e.toString() );
            System.out.println("Unable to discover Qmanagers "  );
            e.printStackTrace();
            return false;
        }

        // Cleared before sending, so a response without the parameter leaves qmgr null.
        qmgr = null;

        try
        {
            response_mesg = pcfmessageagent.send(request); 

            // Only the first response message is examined.
            Enumeration parmEnum = response_mesg[0].getParameters();

            while ( parmEnum.hasMoreElements())
            {
                PCFParameter thisP = (PCFParameter) parmEnum.nextElement();
                int thisInt = thisP.getParameter();

                if (thisInt == qmgrNameParam)
                {
                    qmgr = (String)thisP.getValue();

                    qmgr = qmgr.trim();

                }
            }

            return true ;
        }
        catch (PCFException e)
        {
            // For a PCFException the failing response messages are carried in exceptionSource, and
            // each is logged.
            PCFMessage[] m = (PCFMessage[]) e.exceptionSource;
            for (int i=0; i < m.length; i++)
            {
                logToErrorFile( "ERROR", "EgMq.discoverQmgr()","Unable to discover Qmanagers  " + m[i].toString() );
                System.out.println(m[i].toString());
            }
            e.printStackTrace();
            return false;

        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.discoverQmgr()","Unable to discover Qmanagers  " + e.toString() );
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Puts host, channel and port into htProps and prints a copy. User and password are added only
     * when neither null nor none. init only adds keys and htProps lives as long as the instance,
     * so a password stored by an earlier call could be present when the copy is taken, which is
     * why it is removed from the printed copy.
     */
    public void init()
    {
        try
        {

            htProps.put(MQC.HOST_NAME_PROPERTY, host);
            htProps.put(MQC.CHANNEL_PROPERTY, srvConn);
            // The port is stored as an Integer object because the property table holds objects.
            htProps.put(MQC.PORT_PROPERTY, new Integer(port));

            Hashtable logProps = new Hashtable(htProps);
            logProps.remove(MQC.PASSWORD_PROPERTY);
            System.out.println("htProps " + logProps );

            if (user != null && !user.equalsIgnoreCase("none"))
            {
                htProps.put(MQC.USER_ID_PROPERTY , user ) ;
            }

            if (pass != null && !pass.equalsIgnoreCase("none"))
            {
                htProps.put(MQC.PASSWORD_PROPERTY , pass ) ;
            }
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.discoverQmgr()","Unable to discover Qmanagers  " + e.toString() );
            e.printStackTrace();
        }
    }


    /**
     * Leaves the user and pass fields untouched, so credentials set by an earlier five-argument
     * call are still applied by init.
     */
    public void setAttributes(String host , int port, String serverConn )
    {
        this.host   = host;
        this.port   = port;
        this.srvConn = serverConn ;

        init() ;

    }

    public void setAttributes(String host , int port, String serverConn , String user , String pass)
    {
        this.host   = host;
        this.port   = port;
        this.srvConn = serverConn ;
        this.user = user ;
        this.pass = pass ;

        init() ;

    }

    // connect to the queue manager and create the pcf agent
    public boolean initPcf()
    {

        // Replaces any existing PCF connection with a new one. It first connects qMgr with a null
        // queue manager name, so no name has to be known before discovery, and then builds the
        // agent on it. Returns true and sets pcf_init only when both steps succeed; otherwise
        // endPcf releases whatever was built.
        final String logPrefix = "[initPcf] :" ; 
        
         // end() drops any previous agent and connection first, so repeated calls do not pile up
         // open connections.
         end();
        
        try
        {
           
            qMgr = new MQQueueManager(null , htProps);

           printOut(logPrefix + " QManager object  :" + qMgr);
                    
        }
        catch (PCFException e)
        {
            PCFMessage[] m;
            m  = (PCFMessage[]) e.exceptionSource;
            for (int i=0; i < m.length; i++)
            {
               printOut(logPrefix + "  " + m[i].toString() );
            }
            final String errorMessage = logPrefix + "Exception  while create MQQueuemanager object :" ;
            printOut(errorMessage + e ) ;
           
        }
        catch (MQException e)
        {
              final String errorMessage = logPrefix + "Exception  while create MQQueuemanager object :" ;

              printOut(errorMessage + e ) ;
        }
        catch (Exception e)
        {
            final String errorMessage = logPrefix + "General exception caused :" ;

            printOut(errorMessage + e ) ;

        }


        // All exceptions above are only printed, so success is judged by whether the object was
        // created.
        if(qMgr == null)
        {
            printOut(logPrefix + " Qmanager instance  is null, so returning with null data");
            
            endPcf();

            pcf_init = false ;
            return false ;

        }


        try
        {
             
                // The agent reuses the qMgr connection, which therefore has to stay open until
                // endPcf.
                pcfmessageagent = new PCFMessageAgent(qMgr);

                printOut(logPrefix + " PCFMessageAgent object  :" +  pcfmessageagent );

        }
        catch (PCFException e)
        {
            PCFMessage[] m;
            m  = (PCFMessage[]) e.exceptionSource;
            for (int i=0; i < m.length; i++)
            {
               printOut(logPrefix + "  " + m[i].toString() );
            }
            final String errorMessage = logPrefix + "" ;
            printOut(errorMessage + e ) ;
        }
        catch (MQException e)
        {
             final String errorMessage = logPrefix + "Message Agent is null!  :" ;
             printOut(errorMessage + e ) ;
           
        }
        catch (Exception e)
        {
           final String errorMessage = logPrefix + "General exception caused :" ;
           printOut(errorMessage + e ) ;
        }
         
        if( pcfmessageagent == null)
        {
            printOut(logPrefix + " pcfmessageagent is null, so returning with null data");

            endPcf();

             pcf_init = false ;
            return false ;

        }

        pcf_init = true ;
        
        return true;

    }
void printOut(String text)
{
    // Writes a DEBUG line to standard output tagged with the runtime class name.
    System.out.println("DEBUG : ["+getClass().getName()+"]:" + text);
}


    /**
     * Disconnects the agent and then qMgr, setting each field to null only when its disconnect
     * succeeds. pcf_init is cleared either way, so the next checkQmgr or checkChannels calls
     * initPcf, which starts by calling endPcf again.
     */
    public void endPcf()
    {
        if (pcfmessageagent != null)
        {
            try 
            {
                pcfmessageagent.disconnect();
                pcfmessageagent = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        if (qMgr != null)
        {
            try
            {
                qMgr.disconnect();
                qMgr = null;
            }
            catch (Exception e)
            {
                logToErrorFile( "ERROR", "EgMq.endPcf()","Unable to DisConnect Queue Manager " );
                System.out.println("ERROR   EgMq.endPcf()   Unable to DisConnect Queue Manager "  );
                e.printStackTrace();
            }
        }

        pcf_init = false;
    }

    /**
     * Validates date and time
     *
     *@param dateStr
     *@param timeStr
     *@return boolean
     */
    private boolean isValidDateTime(String dateStr,String  timeStr)
    {
        // Only checks that both strings are non-null and at least 8 characters long after
        // trimming; the content is not parsed. For example, a date of abcdefgh passes.
        if(dateStr==null || timeStr==null)
            return false;

        if(dateStr.trim().length()<8 )
            return false;

        if(timeStr.trim().length()<8 )
            return false;

        return true;

    }

    /**
     * Create date for the given data and time and calculate time difference in secs
     *@param fromDateStr
     *@param fromTimeStr
     *@param toDateStr
     *@param toTimeStr
     *@return double value 
     * 
     */
    private  double calcTimeDiff(String fromDateStr,String fromTimeStr,String toDateStr,String toTimeStr)

    {

        // Joins each date and time with a space, parses both with this pattern and returns to
        // minus from in seconds. For example, 01.00.00 to 01.00.30 on the same date gives 30.0. It
        // returns -1 when a from string is empty or parsing fails, and a negative value when to is
        // earlier than from.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd hh.mm.ss");

        Date fromDate=null;
        Date toDate =null;
        
        double diffSecs=-1;

        if(fromDateStr.length()==0 || fromTimeStr.length()==0 )
        {
            return -1;
        }

        try
        {

            fromDate=dateFormat.parse(fromDateStr+" "+fromTimeStr);
            toDate  =dateFormat.parse(toDateStr+" "+toTimeStr);

            long diffMillis=toDate.getTime()-fromDate.getTime();

            diffSecs=diffMillis/1000.0;

        }
        catch(Exception e)
        {

        }

        return diffSecs;

    }
    /**
     * Creates blank channel .status array
     */
    public double[] getInactiveChannelStatus()
    {
        // Builds the placeholder row for channels without readable status: -5 in slots 0 to 7 and
        // 0 in slot 8, the slot that repeats the 1527 value in rows built from real status.
        double[] values = new double[9];
        for ( int i = 0; i < values.length; i++)
        {
            values[i] =-5;  
        }

        values[8] =0; 

        return values ;
    }
    /**
     * Get all the Chanel Status information
     *@param channelName
     *
     *@return double array of all the channel status infromation, or null
     */
    public double[] getChannelStatus(String channelName)
    {

        // Makes two PCF requests for channelName. The first asks only for the two time parameters
        // and updates the tracking tables to compute slot 7. The second, without an attribute
        // list, reads the seven integer parameters. It returns null when the agent is missing, a
        // send fails, or none of the seven parameters comes back.
        PCFMessageAgent messageAgent = pcfmessageagent;

        if (messageAgent == null)
            return null;

        PCFMessage[] channelStatusList = null;
        // last message date, last message time
        int[] timeParamList = new int[] {3525, 3524};

        double lastMsgSecs = -1;

        try
        {
            PCFMessage thisRequest = new PCFMessage(42);  
            thisRequest.addParameter(3501, channelName);
            thisRequest.addParameter(1524, timeParamList);

            // An MQException or IOException is only logged here. channelStatusList then stays
            // null, so the next block throws and the method returns null.
            try
            {
                channelStatusList = messageAgent.send(thisRequest);

            }
            catch (PCFException e)
            {
                logToErrorFile( "ERROR", "EgMq.getChannelStatus","Unable to add pcf paramter  " + e.toString() );
                return null;
            }
            catch (com.ibm.mq.MQException e)
            {
                logToErrorFile( "ERROR", "EgMq.getChannelStatus","MQExeception   " + e.toString() );
            }
            catch (java.io.IOException e)
            {
                logToErrorFile( "ERROR", "EgMq.getChannelStatus","IOExeception   " + e.toString() );
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelStatus","Unable to add pcf paramter  " + e.toString() );
            return null;
        }

        try
        {
            String currMsgDate  = (String)channelStatusList[0].getParameterValue(timeParamList[0]);
            String currMsgTime  = (String)channelStatusList[0].getParameterValue(timeParamList[1]);

            // The time tracking works like this. On the first poll nothing is stored, so the
            // current time is saved and -1 returned. A later poll with the same stamp returns the
            // seconds since then, for example 60.0 a minute later. A poll with a changed stamp
            // restarts the clock and returns 0.0.
            String lastMsgDate  = (String)lastChannelTime.get(channelName);

            if (isValidDateTime(currMsgDate ,currMsgTime ) == true)
            {

                String msgDateTime = currMsgDate + " " + currMsgTime;

                if (lastMsgDate != null && !msgDateTime.equals(lastMsgDate) )
                {

                    lastChannelSend.put(channelName, new Long (System.currentTimeMillis()) );
                    lastChannelTime.put(channelName, msgDateTime);

                    lastMsgSecs = 0.0;
                }     
                else
                {
                    Long  tm = (Long) lastChannelSend.get(channelName);
                    if (tm == null)
                    { 

                        lastChannelSend.put(channelName, new Long (System.currentTimeMillis()) );

                        lastMsgSecs = -1.0;

                    }
                    else
                    {

                        // we are already monitoring . find last message time.
                        long currtime = System.currentTimeMillis();
                        double diffSecs = currtime - tm.longValue();
                        // A negative difference means the local clock moved backwards, which is
                        // reported as -1.
                        if (diffSecs <0)
                            lastMsgSecs = -1;
                        else
                            lastMsgSecs = diffSecs/1000.0;
                    }

                    lastChannelTime.put(channelName, msgDateTime);

                }
            }
            else
            {
                lastMsgSecs = -1;
                // Removing both entries for an invalid stamp makes the next valid stamp start
                // tracking from scratch.
                lastChannelTime.remove(channelName);
                lastChannelSend.remove(channelName);
            }

        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelStatus","Unable to collect channel last message time  " + e.toString() );

            return null;
        }

        channelStatusList = null;
        try
        {

            PCFMessage thisRequest = new PCFMessage(42);  
            thisRequest.addParameter( 3501, channelName);

            try
            {
                channelStatusList = messageAgent.send(thisRequest);
            }
            catch (Exception e)
            {
                logToErrorFile( "ERROR", "EgMq.getChannelStatus","Unable to collect channel status  " + e.toString() );

                return null;
            }

            double[] values = new double[9];

            for ( int i = 0; i < values.length; i++)
            {
                // Slots whose parameter is missing stay at 0 here, whereas getChannelStatusV6 uses
                // -5 for a missing value.
                values[i] = 0;
            }

            values[7] = lastMsgSecs;

            Enumeration parmEnum = channelStatusList[0].getParameters();

            boolean statusFound = false;

            while ( parmEnum.hasMoreElements())
            {
                PCFParameter thisP = (PCFParameter) parmEnum.nextElement();
                int thisInt = -1;
                double doubleVal = -1;

                try
                {
                    thisInt = thisP.getParameter();

                    // Only these seven parameter ids are read. A value that is not an Integer
                    // makes the cast throw and is skipped.
                    if (thisInt != 1539 &&
                        thisInt != 1538 &&
                        thisInt != 1536 &&
                        thisInt != 1535 &&
                        thisInt != 1527 &&
                        thisInt != 1531 &&
                        thisInt != 1534)
                        continue;

                    // get valus in double
                    doubleVal = ((Integer)thisP.getValue()).intValue();
                }
                catch (Exception e2) { continue; }

                if (thisInt == 1539)
                {
                    statusFound = true;
                    values[0] = doubleVal;
                }
                else if (thisInt == 1538)
                {
                    statusFound = true;
                    values[1] = doubleVal;
                }
                else if (thisInt == 1536)
                {
                    statusFound = true;
                    values[2] = doubleVal;
                }
                else if (thisInt == 1535)
                {
                    statusFound = true;
                    values[3] = doubleVal;
                }
                else if (thisInt == 1527)
                {
                    statusFound = true;
                    values[4] = doubleVal;
                    // The 1527 value is stored twice, in slot 4 and in slot 8.
                    values[8] = doubleVal;
                }
                else if (thisInt == 1531)
                {
                    statusFound = true;
                    values[5] = doubleVal;
                }
                else if (thisInt == 1534)
                {                 

                    values[6] = doubleVal;

                    statusFound = true;

                }
            }

            // no status values found
            if (!statusFound)
                return null;

            return values;

        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelStatus","Unable to channel details  " + e.toString() );
            return null;
        }
    }

    /**
     * Get All Channels Names List
     *
     *@return array of channel names, or null
     */

    public String[] getChannelnames()
    {
        // Sends a type 20 request with the generic name * and parameter 1511 set to 5, and reads
        // the names from parameter 3512 of the first response. The channels field is set as a side
        // effect. Every failure, including a null agent, is caught and logged, and null is
        // returned.
        channels = null;

        try
        {

            PCFMessage request = new PCFMessage(20);  

            request.addParameter(3501, "*");    

            request.addParameter(1511, 5);   
            PCFMessage[] responses = pcfmessageagent.send(request);
            channels = (String[])responses[0].getParameterValue(3512);

        }
        catch (PCFException e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelnames","Unable to get channel names  " + e.toString() );

            // exceptionSource holds the failing response messages, which are printed one by one.
            PCFMessage[] m = (PCFMessage[]) e.exceptionSource;
            for (int i=0; i < m.length; i++)
            {
                System.out.println(m[i].toString());
            }
        }
        catch (com.ibm.mq.MQException e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelnames","Unable to get channel names  " + e.toString() );
            e.printStackTrace();
        }
        catch (java.io.IOException e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelnames","Unable to get channel names  " + e.toString() );
            e.printStackTrace();
        }
        catch (Exception ex)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelnames","Unable to get channel names  " + ex.toString() );
            ex.printStackTrace();
        }

        return channels;
    }

    public String[] getQnames()
    {
        // Sends a type 18 request with the generic name * and parameter 20 set to 1, and returns
        // the names from parameter 3011 of the first response. Any failure is logged and gives
        // null. It does not assign lqueues itself; callers store the result.
        try
        {
            PCFMessage request = new PCFMessage(18);  
            request.addParameter(2016, "*");
            request.addParameter(20, 1);
            PCFMessage[] responses = pcfmessageagent.send(request);

            String[] qNames = (String[])responses[0].getParameterValue(3011);
            return qNames;

        }
        catch (PCFException e)
        {
            logToErrorFile( "ERROR", "EgMq.getQnames","Unable to get channel names  " + e.toString() );
            System.out.println("PCF error: " + e);
            e.printStackTrace();

        }
        catch (com.ibm.mq.MQException e)
        {
            logToErrorFile( "ERROR", "EgMq.getQnames","Unable to get channel names  " + e.toString() );
            System.out.println(e);
        }
        catch (java.io.IOException e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelnames","Unable to get channel names  " + e.toString() );
            System.out.println(e);
        }
        catch (Exception e)
        {
            logToErrorFile( "ERROR", "EgMq.getChannelnames","Unable to get channel names  " + e.toString() );
            e.printStackTrace();
        }

        return null;
    }

    private double[] mqStats(String qname)
    {
        // Defaults of -1 stand for values not read yet.
        long queuedepth = -1;
        long queuemaxdepth = -1;
        long openInput = -1;
        long openOutpu = -1;
        int inhibitget= -1;
        int inhibitput= -1;

        // Reads from the shared queue field, which the caller's preceding mqOpen filled; qname is
        // used only for printing. Returns null only when no queue handle exists.
        if (queue != null)
        {
            try
            {
                queuedepth =  queue.getCurrentDepth();
                queuemaxdepth =  queue.getMaximumDepth();
                openInput = queue.getOpenInputCount();
                openOutpu = queue.getOpenOutputCount();
                inhibitget = queue.getInhibitGet();
                inhibitput= queue.getInhibitPut();

                System.out.println("Qname :" + qname + "  ,Get message state :" + inhibitget + "  ,Put message state :" + inhibitput);
                double[] values = new double[7];

                values[0] =queuedepth;  //MQCA_CURRENT_Q_DEPTH
                values[1] =queuemaxdepth;  //MQIA_MAX_Q_DEPTH
                values[2] =openInput;  //MQIA_OPEN_INPUT_COUNT
                values[3] =openOutpu;  //MQIA_OPEN_OUTPUT_COUNT    
                values[4] =inhibitget;  //MQIA_INHIBIT_GET
                values[5] =inhibitput;  //MQIA_INHIBIT_PUT
                // 100 in the status slot marks a row read in full. The catch branch below sets
                // every slot, the status slot included, to -1 when any attribute read throws.
                values[6] =100;  //mqMessageStatus
                return values;
            }
            catch (Exception e)
            {

                double[] values = new double[7];

                values[0] =-1;  //MQCA_CURRENT_Q_DEPTH
                values[1] =-1;  //MQIA_MAX_Q_DEPTH
                values[2] =-1;  //MQIA_OPEN_INPUT_COUNT
                values[3] =-1;  //MQIA_OPEN_OUTPUT_COUNT    
                values[4] =-1;  //MQIA_INHIBIT_GET
                values[5] =-1;  //MQIA_INHIBIT_PUT
                values[6] =-1;  //mqMessageStatus

                return values;
            }
        }

        return null;
    }


    private boolean mqOpenPeek(String qname)
    {
        try
        {
            // Adds shared input to inquire and browse, as mqBrowse needs. On any failure it
            // returns false, including the NullPointerException caught when mqQueueManager is
            // null.
            int openOptions = MQC.MQOO_INQUIRE +  MQC.MQOO_BROWSE + MQC.MQOO_INPUT_SHARED ;
            queue = mqQueueManager.accessQueue(qname, openOptions, null, null, null);
            return true;
        }
        catch (MQException e)
        {
            System.out.println("Error in opening queue ....");
            System.out.println("Queue Name : " + qname);
            System.out.println("CC   : " + e.completionCode);
            System.out.println("RC   : " + e.reasonCode);

            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private boolean mqOpen(String qname)
    {
        try
        {
            // Inquire and browse access only, which is enough for mqStats. Failures are printed
            // and return false, and checkQueues then records the queue through its retry open.
            int openOptions = MQC.MQOO_INQUIRE + MQC.MQOO_BROWSE;
            queue = mqQueueManager.accessQueue(qname, openOptions, null, null, null);

            return true;
        }
        catch (MQException e)
        {
            System.out.println("Error in opening queue ....");
            System.out.println("Queue Name : " + qname);
            System.out.println("CC   : " + e.completionCode);
            System.out.println("RC   : " + e.reasonCode);

            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

    }

    private void mqClose(String qname)
    {
        try
        {
            // The handle is closed but the field keeps the reference, so later code relies on the
            // next open to replace it. Close failures are printed or ignored and never rethrown.
            if (queue != null)
            {
                queue.close();
            }
        }
        catch (MQException e)
        {
            System.out.println("Error in closing queue ....");
            System.out.println("Queue Name : " + qname);
            System.out.println("CC   : " + e.completionCode);
            System.out.println("RC   : " + e.reasonCode);

            e.printStackTrace();
        }
        catch (Exception e) { }

    }

    ///  Properties for Channel Filter List

    public void setChannelAttributes(boolean showInactiveChannels, boolean ignoreSystemChannels ,  ArrayList includeChannelsList , ArrayList excludeChannelsList  )
    {
        // The two lists are stored by reference, so later changes made through the caller's lists
        // affect filtering.
        this.ignoreSystemChannels = ignoreSystemChannels ;

        this.includeChannelsList = includeChannelsList ;

        this.excludeChannelsList = excludeChannelsList ;

        this.showInactiveChannels = showInactiveChannels ;

        // The flags are only ever set to true here; a non-empty list turns filtering on in
        // includeChannelToList and excludeChannelToList.
        if(includeChannelsList != null && !includeChannelsList.isEmpty() &&  includeChannelsList.size() > 0)
        {
            this.includeChannelsFlag = true ;
        }

        if(excludeChannelsList != null && !excludeChannelsList.isEmpty() &&  excludeChannelsList.size() > 0)
        {
            this.excludeChannelsFlag = true ;
        }
    }

    private boolean  includeChannelToList(String channel)
    {
        // Returns true when the include flag is set and any filter matches the trimmed, lowercased
        // channel name according to EgUtilities.isMatch.
        boolean include = false ;

        if(includeChannelsFlag)
        {
            for (int i = 0; i < includeChannelsList.size(); i++) 
            {

                for (int j = 0; j < includeChannelsList.size(); j++) 
                {

                    String filter = (String) includeChannelsList.get(j);

                    if(EgUtilities.isMatch(channel.trim().toLowerCase() , filter))
                    {
                        include = true ;
                    }
                }
            }
        }

        return include ;
    }

    private boolean  excludeChannelToList(String channel)
    {
        // Returns true when the exclude flag is set and any filter matches the trimmed, lowercased
        // name. checkChannels and getChannelStatusV6 let an include match override it.
        boolean exclude = false ;

        if(excludeChannelsFlag)
        {
            for (int i = 0; i < excludeChannelsList.size(); i++) 
            {
                for (int j = 0; j < excludeChannelsList.size(); j++) 
                {
                    String filter = (String) excludeChannelsList.get(j);

                    if(EgUtilities.isMatch(channel.trim().toLowerCase() , filter))
                    {
                        exclude = true ;
                    }

                }
            }
        }

        return exclude ;
    }

    private boolean  ignoreSystemChannelToList(String channel)
    {
        // True only when ignoreSystemChannels is set and the trimmed, lowercased name starts with
        // system., so mixed-case system names are caught too.
        boolean skipChannel = false ;

        String channelNameLower = channel.trim().toLowerCase() ;

        if(ignoreSystemChannels && channelNameLower.startsWith("system."))
        {
            skipChannel = true ;
        }


        return skipChannel ;
    }

    // collects the status of all channels over its own queue manager connection
    public void getChannelStatusV6()  throws Exception
    {

        // Collects status for all channels with one wildcard inquiry over its own local connection
        // and agent, leaving the shared PCF state untouched. Active rows come from the responses,
        // and listed channels without a row then get placeholders according to the filters. The
        // finally block disconnects both objects, including when a PCFException is rethrown.
        PCFMessageAgent pcfMessageAgent = null;

        channelstats = new Hashtable();

        PCFMessage[] responseMsgs = null;

        String msgDate = "";
        String msgTime = "";

        // execute channel status inquire for all channels

        PCFMessage inquireStatus = new PCFMessage(42);
        inquireStatus.addParameter(3501, "*");

        inquireStatus.addParameter(1523, 1011);

        // Attribute list of the parameter ids read back per response message, covering the name,
        // the two time parameters and the seven integers stored in the row.
        int[] attribs = new int[] {3501,
                       3506,
                       1534,
                       3525,
                       3524,
                       1527,
                       1539,
                       1538,
                       1536,
                       1535,
                       1531
              };

        inquireStatus.addParameter(1524, attribs);
        
        final String logPrefix = "[getChannelStatusV6] :" ; 

        // Try to get queue manager object using connection data.
        // return to caller if we cannot
         
         MQQueueManager qMgr = null ;  

        try
        {
           
            qMgr = new MQQueueManager(null , htProps);

           printOut(logPrefix + " QManager object  :" + qMgr);
                    

        }
        catch (PCFException e)
        {
            PCFMessage[] m;
            m  = (PCFMessage[]) e.exceptionSource;
            for (int i=0; i < m.length; i++)
            {
               printOut(logPrefix + "  " + m[i].toString() );
            }
            final String errorMessage = logPrefix + "Exception  while create MQQueuemanager object :" ;
            printOut(errorMessage + e ) ;
           
        }
        catch (MQException e)
        {
              final String errorMessage = logPrefix + "Exception  while create MQQueuemanager object :" ;
              printOut(errorMessage + e ) ;
        }
        catch (Exception e)
        {
            final String errorMessage = logPrefix + "General exception caused :" ;
            printOut(errorMessage + e ) ;
        }


        if(qMgr == null)
        {
            printOut(logPrefix + " Qmanager instance  is null, so returning with null data");
          

            if(qMgr != null)
            {
                try
                {
                //Disconnect Queue Manager

                    qMgr.disconnect(); 
                    qMgr = null ;
                }
                catch (Exception e)
                {
                    logToErrorFile("ERROR", "EgMq.getChannelStatusV6()", "Unable to DisConnect Queue Manager ");

                    System.out.println("ERROR   EgMq.getChannelStatusV6()   Unable to DisConnect Queue Manager ");
                    e.printStackTrace();
                }
            }

            return  ;

        }


        try
        {
             
                pcfMessageAgent = new PCFMessageAgent(qMgr);

        }
        catch (PCFException e)
        {
            PCFMessage[] m;
            m  = (PCFMessage[]) e.exceptionSource;
            for (int i=0; i < m.length; i++)
            {
               printOut(logPrefix + "  " + m[i].toString() );
            }
            final String errorMessage = logPrefix + "" ;
            printOut(errorMessage + e ) ;
        }
        catch (MQException e)
        {
             final String errorMessage = logPrefix + "Message Agent is null!  :" ;
             printOut(errorMessage + e ) ;
           
        }
        catch (Exception e)
        {
           final String errorMessage = logPrefix + "General exception caused :" ;
           printOut(errorMessage + e ) ;
        }
         
        if( pcfMessageAgent == null)
        {
            printOut(logPrefix + " pcfmessageagent is null, so returning with null data");
          
             if(qMgr != null)
            {
                try
                {
                //Disconnect Queue Manager

                    qMgr.disconnect(); 
                    qMgr = null ;
                }
                catch (Exception e)
                {
                    logToErrorFile("ERROR", "EgMq.getChannelStatusV6()", "Unable to DisConnect Queue Manager ");

                    System.out.println("ERROR   EgMq.getChannelStatusV6()   Unable to DisConnect Queue Manager ");
                    e.printStackTrace();
                }
            }


            return ;

        }
 
        try
        {
            try
            {
                responseMsgs = pcfMessageAgent.send(inquireStatus);

                for (int i = 0; i < responseMsgs.length; i++)
                {
                    // put all the values we get into this channel's hash entry
                    String channelName;

                    try
                    {
                        channelName = responseMsgs[i].getStringParameterValue(3501).trim();
                    }
                    catch (Exception e2)
                    {
                        System.out.println("channel name is null");

                        continue;
                    }

                    // A channel can appear in several response messages; only the first one for
                    // each name is kept, and blank names are skipped.
                    if (channelName == null || channelName.trim().length() == 0 || channelstats.containsKey(channelName))
                        continue;

                    double[] values = new double[9];

                    for ( int j = 0; j < values.length; j++)
                    {
                        values[j] = 0;
                    }

                    // value not used
                    try
                    {
                        responseMsgs[i].getStringParameterValue(3506);
                    }
                    catch (Exception e2) {}

                    try
                    {
                        msgDate = responseMsgs[i].getStringParameterValue(3525);
                        msgTime = responseMsgs[i].getStringParameterValue(3524);
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                    // A parameter that is missing or unreadable leaves -5 in its slot.
                    int chanMsgs = -5;

                    try
                    {
                        chanMsgs = responseMsgs[i].getIntParameterValue(1539);
                    }
                    catch (Exception e1) {}

                    values[0] = chanMsgs;

                    int chanBytes = -5;

                    try
                    {
                        chanBytes = responseMsgs[i].getIntParameterValue(1538);
                    }
                    catch (Exception e1) {}

                    values[1] = chanBytes;

                    int chanBatchSize = -5;

                    try
                    {
                        chanBatchSize = responseMsgs[i].getIntParameterValue( 1536);
                    }
                    catch (Exception e1) {}

                    values[2] = chanBatchSize;

                    int chanBatches = -5;

                    try
                    {
                        chanBatches = responseMsgs[i].getIntParameterValue( 1535);
                    }
                    catch (Exception e1) {}

                    values[3] = chanBatches;

                    int chlStatus = -5;

                    try
                    {
                        chlStatus = responseMsgs[i].getIntParameterValue( 1527);
                    }
                    catch (Exception e1) {}

                    values[4] = chlStatus;
                    values[8] = chlStatus;

                    int chlClass = -5;

                    try
                    {
                        chlClass = responseMsgs[i].getIntParameterValue( 1531);
                    }
                    catch (Exception e1) {}

                    values[5] = chlClass;

                    int chlBuffers = -5;

                    try
                    {
                        chlBuffers = responseMsgs[i].getIntParameterValue( 1534);
                    }
                    catch (Exception e1) {}

                    values[6] = chlBuffers;

                    // Same tracking rules as getChannelStatus: -1 on first sight or for an invalid
                    // stamp, elapsed seconds while the stamp is unchanged, and 0.0 when it
                    // changes.
                    double lastMsgSecs = -1;

                    if (isValidDateTime(msgDate ,msgTime ) == true)
                    {
                        String msgDateTime = msgDate + " " + msgTime;

                        String  lastMsgDate  = (String)lastChannelTime.get(channelName);

                        if (lastMsgDate != null && !msgDateTime.equals(lastMsgDate))
                        {

                            lastChannelSend.put(channelName, new Long (System.currentTimeMillis()) );
                            lastChannelTime.put(channelName, msgDateTime);

                            lastMsgSecs = 0.0;

                        }
                        else
                        {

                            Long  tm = (Long) lastChannelSend.get(channelName);

                            if (tm == null)
                            { 

                                lastChannelSend.put(channelName, new Long (System.currentTimeMillis()) );

                                lastMsgSecs = -1.0;

                            }
                            else
                            {
                                // we are already monitoring . find last message time.
                                long currtime = System.currentTimeMillis();
                                double diffSecs = currtime - tm.longValue();
                                if (diffSecs <0)
                                    lastMsgSecs = -1;
                                else
                                    lastMsgSecs = diffSecs/1000.0;

                            }

                            lastChannelTime.put(channelName, msgDateTime);

                        }
                    }
                    else
                    {
                        lastMsgSecs = -1;
                        lastChannelTime.remove(channelName);
                        lastChannelSend.remove(channelName);
                    }

                    values[7] = lastMsgSecs;

                    channelstats.put(channelName, values);
                }

                // get names of channels, only for channels not in this hash
                String[] channels = null;
    
                try
                {

                    PCFMessage request = new PCFMessage(20);  

                    request.addParameter(3501, "*");    
                    request.addParameter(1511, 5);   

                    PCFMessage[] responses = pcfMessageAgent.send(request);
                    channels = (String[])responses[0].getParameterValue(3512);
                }
                catch (PCFException e)
                {
                    logToErrorFile("ERROR", "v6ChannelNames", "Unable to get channel names  " + e.toString());

                    PCFMessage[] m = (PCFMessage[]) e.exceptionSource;
                    for (int i = 0; i < m.length; i++)
                    {
                        System.out.println(m[i].toString());
                    }
                }
                catch (MQException e)
                {
                    logToErrorFile("ERROR", "v6ChannelNames", "Unable to get channel names  " + e.toString());
                    e.printStackTrace();
                }
                catch (java.io.IOException e)
                {
                    logToErrorFile("ERROR", "v6ChannelNames", "Unable to get channel names  " + e.toString());
                    e.printStackTrace();
                }
                catch (Exception ex)
                {
                    logToErrorFile("ERROR", "v6ChannelNames", "Unable to get channel names  " + ex.toString());
                    ex.printStackTrace();
                }

                if (channels != null && channels.length > 0 )
                {
                    // we just want to put the values we know
                    double[] values = new double[9];

                    for ( int h = 0; h < values.length; h++)
                        values[h] =-5;

                    values[4] = 0;
                    values[8] = 0;
                    for (int i = 0; i < channels.length; i++)
                    {
                        String channelName = channels[i].trim();

                        boolean addInactiveChannel = false ;   

                        // Only channels with no active row are considered, so a status row read
                        // above is never replaced by a placeholder.
                        if( !channelstats.containsKey(channelName)) 

                        {
                            System.out.println("v6ChannelName  :" + channelName);


                            if(includeChannelToList(channelName) )
                            {
                                addInactiveChannel = true ;   
                            }
                            else if(excludeChannelToList(channelName))
                            {
                                //Channel Name is excluded in List
                                addInactiveChannel = false ;   
                            }

                             else if (showInactiveChannels && !ignoreSystemChannelToList(channelName)  ) 
                            {
                                //Show all other inactive channels

                                addInactiveChannel = true ;   
                            }
                        }


                        if(addInactiveChannel)
                        {                            
                            channelstats.put(channelName, values);
                        }
                    }

                    //Filter Out Exclude Channel
                    for (int i = 0; i < channels.length; i++)
                    {
                        String   channelName = channels[i].trim();

                        if(excludeChannelToList(channelName) && !includeChannelToList(channelName))
                        {
                            channelstats.remove(channelName);
                        }
                    }
                   
                }
              

            }
            catch (PCFException e)
            {
                // PCF reason 3065 is printed and swallowed, which keeps the rows gathered so far.
                // Any other reason is rethrown to the caller once the finally block has run.
                switch (e.reasonCode)
                {
                    case 3065:
                        e.printStackTrace();

                    break;
                    default:
                        System.out.println("PCF Exception NOT!! handled in ChannelStatus");

                        throw e;
                }
            }
        }
        finally
        {

            // Runs on every exit from the try, so the private agent and connection are released
            // even when an exception escapes.
            if(pcfMessageAgent != null)
            {
                try
                {
                    //End MQ Agent
                    pcfMessageAgent.disconnect();

                    pcfMessageAgent = null ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(qMgr != null)
            {
                try
                {
                //Disconnect Queue Manager

                    qMgr.disconnect(); 
                    qMgr = null ;
                }
                catch (Exception e)
                {
                    logToErrorFile("ERROR", "EgMq.getChannelStatusV6()", "Unable to DisConnect Queue Manager ");

                    System.out.println("ERROR   EgMq.getChannelStatusV6()   Unable to DisConnect Queue Manager ");
                    e.printStackTrace();
                }
            }

        }
    }

    public synchronized void logToErrorFile( String errorType , String methodSource, String errorMessage )
    {
        // Appends one line of date, type, source and message to the file named by
        // EgConfigInfo.egAgentErrorFile. An EgConfigInfo is constructed before that static field
        // is read. If the file cannot be opened, a notice goes to standard error and the message
        // is dropped.
        String datetime;

        if(dateInfo == null)
        {
            dateInfo = new EgDateInfo();
        }

        datetime = dateInfo.egetDate();     
        new EgConfigInfo("agent");
        PrintWriter error_pw = null;

        try
        {
            // FileWriter opened with append set to true, so earlier log lines are kept; the writer
            // is closed after the single line is written.
            error_pw = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
        }
        catch (Exception e)
        {
            System.err.println("Cannot open log file ");
            return;
        }
        
        String msg =  new String(datetime + " " + errorType + " " + methodSource + ": " + errorMessage);
        error_pw.println(msg);
        error_pw.close();
    }

}
