/*
 * Polls channel statistics for each running queue manager and turns them into per-channel rows of
 * five measures. computeMeasures refreshes the list of running queue managers on every seventh
 * call. It runs a channel-listing program once per manager and hands each parsed line to
 * getMqChannelMeasures. That method names the row and calls store, which turns cumulative counters
 * into per-poll differences kept in the h and has tables. It then reads those differences back
 * through find and reports them with addNewMeasure. Channels reported on earlier polls but absent
 * from this one get a fallback row at the end of computeMeasures; allChannels and chnState are
 * index-aligned lists for this.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MQChannelTest extends FGenericTest
{
	private String homeDir = null;
	private String cmd = null;
	private String queueManager[] = null;
	/**
	 * Rebuilt for each reported row, so addNewMeasure always receives the list just filled.
	 */
	private ArrayList measureList = null;
	/**
	 * Names of the queue managers whose status contained Running at the last discovery; reused
	 * unchanged on the calls between discoveries.
	 */
	private ArrayList qMgrList = new ArrayList();
		
    /**
     * Starts at -1 so the first computeMeasures call raises it to 0 and runs discovery. It then
     * counts 1 to 6 and wraps to 0 on the seventh increment, so discovery runs on calls 1, 8, 15
     * and so on.
     */
    private int runCount = -1;
    private int discoverCount = 6;

	/**
	 * Static, so shared by every instance; the constructor clears it when os.name lacks win.
	 */
	static boolean isWindows = true;
    
        /* Capacity hashtables */
    
    private Hashtable h1 = new Hashtable();
    /**
     * h1 to h5 hold, per row name, the change of one counter since the previous poll, or -1 on
     * that name's first poll. h6 holds the latest raw value of the last field.
     */
    private Hashtable h2 = new Hashtable();
    private Hashtable h3 = new Hashtable();
    private Hashtable h4 = new Hashtable();
    private Hashtable h5 = new Hashtable();
    private Hashtable h6 = new Hashtable();
    
    /**
     * has1 to has6 hold the raw values last seen for each row name; store subtracts them from the
     * next values.
     */
    private Hashtable has1 = new Hashtable();
    private Hashtable has2 = new Hashtable();
    private Hashtable has3 = new Hashtable();
    private Hashtable has4 = new Hashtable();
    private Hashtable has5 = new Hashtable();
    private Hashtable has6 = new Hashtable();
    
    private boolean flag = true;

    private BufferedReader[] inReader = null;
    /**
     * Rebuilt on each computeMeasures call: uniqueChannels lists the qMgr:channel names seen in
     * this poll. countChannels and seenChannels, at the same index, count repeats and drive the _1
     * suffix for duplicates.
     */
    private ArrayList uniqueChannels = null;
    private ArrayList countChannels = null;
    private ArrayList seenChannels = null;
    /**
     * allChannels keeps every row name ever reported and is never cleared; chnState holds a flag
     * at the same index saying whether that name was reported in the current poll.
     */
    private ArrayList allChannels = new ArrayList();
    private Vector chnState = new Vector();

    public static void main(String args[]) {
		new MQChannelTest(args).executeTest();
    }

     /**
      * Five measures per row are declared first. With fewer than four arguments the usage line is
      * printed and the OS check and autoDiscovery setting are skipped.
      */
     public MQChannelTest( String args[]) {
		super(args);
		this.setMeasureCount(5);

		if (args.length < 4) {
			System.err.println("Usage: MQChannelTest -host <host> -port <portNo> -homeDir <homeDir>");
	    	return;
		}

		// Initialize OS
		if (System.getProperty("os.name").toLowerCase().indexOf("win") < 0) {
	    	isWindows = false;
		}
		String autoDiscovery =  getValueForParam("autoDiscovery");
		
		if (autoDiscovery != null && autoDiscovery.equalsIgnoreCase("true")) {
			isAuto = true;
		}
    }

    /**
     * One poll: checks homeDir, refreshes qMgrList when runCount is 0, reads each manager's
     * channel lines, then emits fallback rows for channels that were not reported.
     */
    @Override
    public void computeMeasures(Hashtable queueAttr){
	    // Reset each poll, so a name that appears twice within one poll gets a suffix, while a
	    // name seen once per poll keeps its plain name.
	    uniqueChannels = new ArrayList();
	    countChannels = new ArrayList();
	    seenChannels = new ArrayList();
	    	  
	    if(!queueAttr.containsKey("homeDir")) {
			setErrorMessage("MQChannelTest:" + "please specify the mqseries home directory");
			return;
	    } else	{
			homeDir = (String) queueAttr.get("homeDir");
			homeDir = homeDir.trim();
			if (homeDir == null || homeDir.length() <=0 ) {
				setErrorMessage("MQChannelTest:" + "please specify the valid mqseries home directory");
		    	return;
			}
		}

		// On Windows the listing program under homeDir runs directly; elsewhere a fixed wrapper
		// script receives homeDir as its argument.
		if (isWindows) {
		    cmd = homeDir +"/bin/dspmq";
		}
		else {
		    cmd = "/opt/egurkha/bin/mq.sh " + homeDir;
		}
		
		runCount++;
		if (runCount > discoverCount) runCount = 0;
		
		if(runCount == 0 )
		{
			// Cleared before re-reading so managers no longer running drop out of the list.
			qMgrList.clear();
			inReader = executeProgram(cmd);
			if(inReader != null && inReader[1] != null){

				try{
		
					String st;
		
					while ((st = inReader[1].readLine()) != null) {
						
						StringTokenizer tok = new StringTokenizer(st);
						if (tok.countTokens() >= 2) {
							
						    //Extract queue manager name from the output
							String qMgrNameTok = tok.nextToken().trim(); 
							// A first token such as QMNAME(QM1) gives openParen 6 and closeParen
							// 10, so QM1 is kept; a token without parentheses makes substring
							// throw, and the catch ends the read.
							int openParen = qMgrNameTok.indexOf("(");
							int closeParen = qMgrNameTok.indexOf(")");
							String qMgrName = qMgrNameTok.substring(openParen+1, closeParen);
						
							String runStatus = tok.nextToken();
							// Only managers whose second token contains Running are added; the
							// rest are skipped until the next discovery.
							if( runStatus.indexOf("Running") != -1)
							{
								qMgrList.add(qMgrName);
							}
		
						}			
					}
		
					closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);
						
				}
				catch(Exception e)
				{
					closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);					e.printStackTrace();		
					return;
				}
			}
			else{
		
				// When executeProgram returns null, indexing inReader throws and the catch returns
				// before any manager is polled.
				try{
		    		closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);		    
				}
				catch(Exception e)
				{
					e.printStackTrace();		
					return;
				}
			}
		}
		
		int numQMgr = qMgrList.size();
		int numChn = 0;
		
		// Every known channel starts the poll as not seen. getMqChannelMeasures sets the flag for
		// each channel it reports and appends new channels with a true flag, keeping both lists
		// aligned.
		chnState.clear();
		for(int i = 0 ; i < allChannels.size(); i++)
		{
		    chnState.add(new Boolean(false));
		}
		
		if(numQMgr > 0)
		{
		    for (int i = 0; i < numQMgr; i++) 
		    {
				String qMgrName = (String)qMgrList.get(i);
				//Build the command string to monitor channels
				cmd = EgConfigInfo.optEgurkha+"/lib/Channel.exe " + qMgrName;
				inReader = executeProgram(cmd);

				String channel = null;

				long batches = 0;
				long bytesReceived = 0;
				long bytesSent = 0;
				long msgs = 0;
				long insDown = 0;
				long batchSize = 0;
				
				if(inReader != null && inReader[1] != null)
				{
					try{
					    String st;
		
						while ((st = inReader[1].readLine()) != null) {
						    
						    /* Error handling */
						    if(st.startsWith("Error")) {
								continue;
						    }
				
						    StringTokenizer tok = new StringTokenizer(st);
						    // A line with fewer than the seven channel fields, such as a header or
						    // blank line, is skipped.
						    if (tok.countTokens() < 7) {
								continue;
						    }
				
						    else {
								    channel  = tok.nextToken().trim();
								    System.out.println("Channel Name = " + channel);
								    // The six fields after the name are parsed as longs in order.
								    // A non-numeric field throws, and the catch closes the streams
								    // and returns, so later managers and the fallback rows are
								    // skipped for this poll.
								    batches  = Long.parseLong(tok.nextToken());
								    bytesReceived = Long.parseLong(tok.nextToken());
								    bytesSent = Long.parseLong(tok.nextToken());
								    msgs = Long.parseLong(tok.nextToken());
								    insDown = Long.parseLong(tok.nextToken());
								    batchSize = Long.parseLong(tok.nextToken());
						    }
							// Runs for every line that carries all channel fields.
							getMqChannelMeasures(qMgrName, channel, batches, bytesReceived, bytesSent, msgs, insDown, batchSize);
						}
					}
					catch(Exception e){
			    		closeReader(inReader[1]);
						closeReader(inReader[2]);
						if ( process != null ) destroy(process);				return;
					}
				}
				else{
						// If executeProgram returned null, indexing it throws here and the failure
						// is reported as the channel program not being found.
						try{
				    		closeReader(inReader[1]);
							closeReader(inReader[2]);
							if ( process != null ) destroy(process);				
						}
						catch(Exception e){
		    				setErrorMessage("MQChannelTest:" + EgConfigInfo.optEgurkha+"/lib/Channel.exe" + " can't be found");
		    				e.printStackTrace();		
		    				return;
						}
				}
			
				try{
		    		closeReader(inReader[1]);
					closeReader(inReader[2]);
					if ( process != null ) destroy(process);		    
				}
				catch(Exception e)
				{
					e.printStackTrace();		
					return;
				}
			}	
		}
			
		// A channel reported on an earlier poll but not on this one gets the row -1, -1, -1, -1, 0
		// under its stored name.
		for(int i = 0; i < chnState.size(); i++)
		{
		    boolean chnAlive = ((Boolean)chnState.get(i)).booleanValue();
		

		    if(!chnAlive)
		    {
				String channel = (String)allChannels.get(i);
				measureList = new ArrayList();
					
				measureList.add(new Double(-1));
	    		measureList.add(new Double(-1));
				measureList.add(new Double(-1));
				measureList.add(new Double(-1));
				measureList.add(new Double(0));
				
				addNewMeasure(channel, measureList);
		    }
		}
    }
    
    

    /**
     * Marks the channel as seen, works out its row name, and updates the counter tables through
     * store. It then reports five measures: the h1 and h2 differences, the h3 and h4 differences
     * as KB per unit of timeSinceLastTest, and 100 or 0 from the raw h6 value.
     */
    public void getMqChannelMeasures(String qMgrName, String channel, long  batches , long  bytesReceived , long  bytesSent , long  msgs , long insDown , long batchSize)
    {
		String qMgrChannel = qMgrName + ":" + channel;
		int channelIndex = uniqueChannels.indexOf(qMgrChannel);
		
		// The first sighting in a poll records count 1 and seen 0. A second sighting of QM1:CH1
		// raises the count to 2 and sets seen to 1, so the naming step below reports it as
		// QM1:CH1_1 and raises seen to 2.
		if(channelIndex < 0)
		{
	 		uniqueChannels.add(qMgrChannel);
	    	countChannels.add(new Integer(1));
		    seenChannels.add(new Integer(0));
			/* keep track of channels for which the agent has created a MeasurementRow */
			int modified = 0;
			// Either branch marks the name as reported; a name never reported before is appended
			// to allChannels with a true flag.
			if(((modified = allChannels.indexOf(qMgrChannel)) < 0 ))
			{
	    		allChannels.add(qMgrChannel);
				chnState.add(new Boolean(true));
			}
			else
			{
		    	chnState.setElementAt(new Boolean(true), modified);
			}
		}
		else
		{
			/* keep track of channels for which the agent has created a MeasurementRow */
			int modified = 0;
			if((modified = allChannels.indexOf(qMgrChannel)) < 0) {
		    	allChannels.add(qMgrChannel);
				chnState.add(new Boolean(true));
			}
			else
			{
		    	chnState.setElementAt(new Boolean(true), modified);
			}
	
		    int seen = ((Integer)countChannels.get(channelIndex)).intValue();
		    countChannels.set(channelIndex, new Integer(++seen));
		    seenChannels.set(channelIndex, new Integer(1));
		}
		
		double queueDepth         = 0;
		double queueInputCount   = 0;
		
		measureList  = new ArrayList();

		double kb = 0;

		// Names longer than 128 characters are cut to their first 127 before the lookup and
		// reporting below.
		if(qMgrChannel.length() > 128)
		{
	    	qMgrChannel = qMgrChannel.substring(0, 127);
		}
	
		channelIndex = uniqueChannels.indexOf(qMgrChannel);
		if(channelIndex >= 0)
		{
			int queueSeenCount = ((Integer)countChannels.get(channelIndex)).intValue();
		    if(queueSeenCount > 1)
		    {
				Integer seenCount = (Integer)seenChannels.get(channelIndex);
							
				if(seenCount.intValue() > 0)
				{
		    		int newSeenCount = seenCount.intValue();
		    		qMgrChannel = qMgrChannel + "_" + seenCount;
		    		seenChannels.set(channelIndex, new Integer(++newSeenCount));
				}
		    }
	
		    // store gets the final, possibly suffixed name, so a duplicate channel keeps its own
		    // previous values.
		    store(qMgrChannel, batches , bytesReceived , bytesSent , msgs , insDown , batchSize);
	
		    queueDepth = find(qMgrChannel, h1);
		    
		    // find gives -1 for a missing key and store writes -1 on a name's first poll, so any
		    // negative result, including a counter that went down, is reported as -1.
		    if(queueDepth < 0)
			{
		    	queueDepth = -1;
			}
		    
		    queueInputCount = find(qMgrChannel, h2);		
		
		    if(queueInputCount < 0)
			{
		    	queueInputCount = -1;
			}

			double mqBytesReceived = find(qMgrChannel, h3);
	
		    // A positive difference becomes KB per unit of timeSinceLastTest: 4096 with
		    // timeSinceLastTest 60 gives 4 / 60, about 0.067. Zero stays 0, and a non-positive
		    // timeSinceLastTest gives -1.
		    if(mqBytesReceived < 0)
			{
		    	mqBytesReceived = -1;
			}
	
			else if(mqBytesReceived > 0){

			    kb = mqBytesReceived / 1024; 

			    if(timeSinceLastTest > 0)
			    	mqBytesReceived = (kb / timeSinceLastTest);
			    else
				mqBytesReceived = -1;
			}

			double mqBytesSent = find(qMgrChannel, h4);
		
		    if(mqBytesSent < 0)
			{
		    	mqBytesSent = -1;
			}
	
			else if(mqBytesSent > 0){

			    kb = mqBytesSent / 1024; 
			
			    if(timeSinceLastTest > 0)
			    	mqBytesSent = (kb / timeSinceLastTest);
			    else
				mqBytesSent = -1;
			}
	
			// h6 holds the last raw value of the seventh field, not a difference; 3 maps to 100
			// and anything else, including -1 for a missing entry, maps to 0.
			double runningStatus = find(qMgrChannel, h6);
			if(runningStatus == 3)
			{
				runningStatus = 100;
			}
			else
		    {
		    	runningStatus = 0;
			}

		    // The order here matches the five-value fallback row built at the end of
		    // computeMeasures.
		    measureList.add(new Double(queueDepth));
	    	measureList.add(new Double(queueInputCount));
		    measureList.add(new Double(mqBytesReceived));
	    	measureList.add(new Double(mqBytesSent));
		    measureList.add(new Double(runningStatus));
		    addNewMeasure(qMgrChannel, measureList);
		}
    }
	
    /**
     * Returns the long stored for arg, or -1 when h has no entry, so a stored -1 and a missing key
     * give the same result.
     */
    public long find(String arg, Hashtable h)
    {
		long val = 0;
		
		Long currAirLong = null;
	
		Object key = null;
	
		if((currAirLong = (Long)h.get(arg)) == null)
		{
		    return -1;
		}

		val = currAirLong.longValue();	
		
		return (val);		
    }

    public void disp(Hashtable h)
    {
		Object key = null;
		Enumeration displayKeys = null;
	
		Long value = null;
	
		displayKeys = h.keys();

		while (displayKeys.hasMoreElements()) {
		    try {
			key = (String)(displayKeys.nextElement());
				
			value = (Long)h.get(key);
	
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
    }
	
	
    /**
     * For each of the first five values, the first call for a name saves the raw value in the
     * matching has table and -1 in the h table. Later calls put the new value minus the saved one
     * into h and replace the saved value. For example, batches of 100 and then 130 leave h1 at -1
     * and then 30.
     */
    public void store( String qChannel , long  batches , long bytesReceived , long  bytesSent , long  msgs , long insDown , long batchSize)
    {
		long diffVal = 0;
	
		// Capacity hashtables
		Long pHInLong_c = null;
	
		if((pHInLong_c = (Long)has1.get(qChannel)) == null)
		{
	    	has1.put(qChannel, new Long( batches ));
	    	h1.put(qChannel, new Long(-1));
		}
		else
		{
		    diffVal = batches - pHInLong_c.longValue();
	
		    h1.put(qChannel, new Long(diffVal));
		    has1.put(qChannel, new Long( batches ));
		}

		Long pHOutLong_c = null;
	
		if((pHOutLong_c = (Long)has2.get(qChannel)) == null)
		{
	    	has2.put(qChannel, new Long( bytesReceived ));
	    	h2.put(qChannel, new Long(-1));
		}
		else
		{
		    diffVal = bytesReceived - pHOutLong_c.longValue();
	
		    h2.put(qChannel, new Long(diffVal));
		    has2.put(qChannel, new Long( bytesReceived ));
		}

		Long qTInLong_c = null;
	
		if((qTInLong_c = (Long)has3.get(qChannel)) == null)
		{
	    	has3.put(qChannel, new Long( bytesSent ));
	    	h3.put(qChannel, new Long(-1));
		}
		else
		{
		    diffVal = bytesSent - qTInLong_c.longValue();
	
		    h3.put(qChannel, new Long(diffVal));
		    has3.put(qChannel, new Long( bytesSent ));
		}

		Long qTOutLong_c = null;
	
		if((qTOutLong_c = (Long)has4.get(qChannel)) == null)
		{
	    	has4.put(qChannel, new Long( msgs ));
	    	h4.put(qChannel, new Long(-1));
		}
		else
		{
		    diffVal = msgs - qTOutLong_c.longValue();
	
		    h4.put(qChannel, new Long(diffVal));
		    has4.put(qChannel, new Long( msgs ));
		}

		Long qCCInLong_c = null;
	
		if((qCCInLong_c = (Long)has5.get(qChannel)) == null)
		{
	    	has5.put(qChannel, new Long( insDown ));
	    	h5.put(qChannel, new Long(-1));
		}
		else
		{
		    diffVal = insDown - qCCInLong_c.longValue();
	
		    h5.put(qChannel, new Long(diffVal));
		    has5.put(qChannel, new Long( insDown ));
		}

		Long qCCOutLong_c = null;
	
		if((qCCOutLong_c = (Long)has6.get(qChannel)) == null)
		{
	    	// The last field is copied unchanged into both h6 and has6 on every call, so h6 never
	    	// holds a difference.
	    	h6.put(qChannel, new Long(batchSize));
	    	has6.put(qChannel, new Long( batchSize ));
		}
		else
		{
		    h6.put(qChannel, new Long(batchSize));
		    has6.put(qChannel, new Long( batchSize ));
	    }
	}
}
