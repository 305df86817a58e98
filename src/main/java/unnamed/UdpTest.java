package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Collects UDP datagram and overflow counters from netstat output and publishes them as per-second
 * rates, three output fields per index.
 */
public class UdpTest extends EgTest
{
    //----------------------------- Global Variables
    private double prevInDatagrams = -1;		// Value of Incoming Datagrams during the last measurement.
    private double prevOutDatagrams = -1;		// Value of Outgoing Datagrams during the last measurement.
    private double prevOverflows = -1;		// Value of Overflows during the last measurement.
    
    // Do not reinstantiate this object below... :(
    private EgUtilities egutil = null;
    
    // ArrayList to track the previous values by interface
    private ArrayList arr_prevInDatagrams;
    private ArrayList arr_prevOutDatagrams;
    private ArrayList arr_prevOverflows;
    
    //----------------------------- Constants
    // This constant has the position of arguments inside the resultset.
    private static int inDatagramsRateIndex = 0;		// Index of the inDatagramsRate inside the resultset.
    private static int outDatagramsRateIndex = 1;		// Index of the outDatagramsRate inside the resultset.
    private static int overflowRateIndex = 2;		// Index of the overflowRate inside the resultset.
    
    /**
     * Result-set key built once from the site name and separators.
     */
    private String index;
    
    private double inDatagrams;		// Incoming Datagrams rate.
    private double outDatagrams;		// Outgoing Datagrams rate.
    private double overflows;			// Overflows rate.

    XCmdGeneric xcmdG = null;
    
    public static void main(String[] args) 
    {
	int i,count;
	UdpTest test;
	
	// Runs the test three times, ten seconds apart, so the second and later runs have a previous
	// sample to compute rates from.
	test = new UdpTest(args);
	count = 3;
	try {
	    for (i=0; i < count; i++) {
		System.out.println ("executing " + i);
		try {
		    test.executeTest();
		}
		catch(Exception e) {
		}
		Thread.currentThread(); Thread.sleep(10000);
	    }
	}
	catch(Exception e) {
	    e.printStackTrace();
	    return;
	}
    }
    
    
    
    
    public UdpTest(String[] args) {
	super(args);
	this.os  = System.getProperty("os.name");
	
	// A trailing "-host" with no value after it throws ArrayIndexOutOfBoundsException here.
	for (int i = 0; i < args.length; i++) 
	{
	    // advance to next argument.
	    if (args[i].equalsIgnoreCase("-host")) 
	    {
				// advance beyond the current argument.
				i++;
				this.targetHost = args[i];
	    }
	}
	// Some characteristics of this test.
	arr_prevInDatagrams = new ArrayList();
	arr_prevOutDatagrams = new ArrayList();
	arr_prevOverflows = new ArrayList();
	index = new String(siteName + this.siteAndInfoSeparator + infoFieldSeparator);
	
	numOutputFields = 3;	// Number of output fields per unit of index.
    }
    
    
    /** main method of the test. It returns true if the test is successful, false otherwise */
    @Override
    public boolean executeTest() {
	initTest();
	  /**
	   * Get stats  by netstat -s
	   **/
	String command = "";
	ArrayList list = null;
	
	// Easy case
	if ( !meAgentless)
	{
	    // will use command line to get values so create EgUtilities if necessary
	    if (egutil == null)
		egutil = EgUtilities.createInstance();
			
	    // Local agent: runs netstat on this machine; the result is expected as a pair of output
	    // and error line lists.
	    command = new String("netstat -s");
	    list = egutil.getExecOutputLines(command);
	}
	else 
	{
	    // Perfmon agentless option
	    if (this.isPerfmon)
	    {
		checkNbt();
			
		// Without a NetBIOS name the remote command cannot be run, so the per-block history is
		// dropped and empty results are published.
		if (nbtName == null)
		{
		    this.errorMsg = "Failed to get the NETBios name for  " + this.targetHost;
		    logToErrorFile("ERROR", this.entity, this.errorMsg);
					
		    // Initialize for next time.
		    arr_prevInDatagrams = new ArrayList();
		    arr_prevOutDatagrams = new ArrayList();
		    arr_prevOverflows = new ArrayList();
					
		    updateAllResultSets();	
		    return false;
		}
				
				// will use command line to get values so create XCmdGeneric if necessary
		if (xcmdG  == null)
		{
		    xcmdG = new XCmdGeneric(nbtName);	
		}

		command = new String("netstat -s");

		list = xcmdG.executeRemoteCommand(command);
	    }
	    else
	    {
		// ME_agentless Solaris
		if ( (!(isSSH || isRexec)) || !alos.equalsIgnoreCase("solaris") )
		{
		    // ME_agentless other OS's
		    if( (!(isSSH || isRexec)) || !(alos.equalsIgnoreCase("linux") || alos.equalsIgnoreCase("aix"))  )
		    {
			// ME_agentless tru64
			if ((!(isSSH || isRexec)) || !alos.equalsIgnoreCase("tru64"))
			{
			    //  ME_agentless  hp-ux
			    if ( (isSSH || isRexec) &&  alos.equalsIgnoreCase("hpux"))
			    {   
				// A credential of NONE means none was configured, so a remote login cannot be
				// attempted.
				if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
				{
				    errorMsg = "UdpTest is configured in Agentless and os/aluser " +
					"can't  be NONE for " + targetHost;
				    logToErrorFile("ERROR",entity, errorMsg);
				    updateAllResultSets();
				    return false;
				}
								
				String PROTOCOL = "";
							
				if (isSSH)
				    PROTOCOL = "ssh";				
				else if (isRexec)
				    PROTOCOL = "rexec";
											
				command = "netstat -s";
								
				ArrayList listString = null;
				listString = getRemoteValues(PROTOCOL, targetHost, sshPort, aluser,  alpassword,  command);
												
				// Remote execution to collect the remote output
				if (listString == null || listString.size() == 0)
				    list = null;
				else
				{
				    // Wrapped as [output, empty error list] so the parser below sees the same
				    // two-element shape as local execution.
				    list = new ArrayList();
				    list.add(listString);
				    list.add (new ArrayList());
				}
			    }
			}
			else
			{
			    if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
			    {
				this.errorMsg = "UdpTest is configured in Agentless and os/aluser can't " +
				    " be NONE for " + this.targetHost;
				logToErrorFile("ERROR",entity, this.errorMsg);
				updateAllResultSets();
				return false;
			    }
						
			    String PROTOCOL = "";
						
			    if (isSSH)
				PROTOCOL = "ssh";
			    else if (isRexec)
				PROTOCOL = "rexec";
						
			    command = "/usr/sbin/netstat -s -p udp";
						
			    ArrayList listString = null;
			    listString = getRemoteValues(PROTOCOL, targetHost, sshPort, aluser,  alpassword,  command );
											
			// Remote execution to collect the remote output
			    if (listString == null || listString.size() == 0)
				list = null;
			    else
			    {
				list = new ArrayList();
				list.add(listString);
				list.add (new ArrayList());
			    }
			}
		    }
		    else
		    {
						
			if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
			{
			    errorMsg = "UdpTest is configured in Agentless and os/aluser can't " +
				" be NONE for " + targetHost;
			    logToErrorFile("ERROR",entity, errorMsg);
			    updateAllResultSets();
			    return false;
			}
						
			String PROTOCOL = "";

			if (isSSH)
			    PROTOCOL = "ssh";	
			else if (isRexec)
			    PROTOCOL = "rexec";
											
			command = "netstat -s -u";
							
			ArrayList listString = null;
			listString = getRemoteValues(PROTOCOL, targetHost, sshPort, aluser,  alpassword,  command);
											
		    // Remote execution to collect the remote output
			if (listString == null || listString.size() == 0)
                            list = null;
			else
			{
			    list = new ArrayList();
			    list.add(listString);
			    list.add (new ArrayList());
			}
		    }
		}
		else
		{
		    if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
		    {
			errorMsg = "UdpTest is configured in Agentless and os/aluser can't " + 
			    " be NONE for " + targetHost;
			logToErrorFile("ERROR",entity, errorMsg);
			updateAllResultSets();
			return false;
		    }
						
		    String PROTOCOL = "";

		    if (isSSH)
			PROTOCOL = "ssh";
		    else if (isRexec)
			PROTOCOL = "rexec";
						
		    command = "netstat -s";

		    ArrayList listString = null;
		    listString = getRemoteValues(PROTOCOL, targetHost, sshPort, aluser,  alpassword,  command );									
		    // Remote execution to collect the remote output
		    if (listString == null || listString.size() == 0)
                        list = null;
		    else
		    {
			list = new ArrayList();
			list.add(listString);
			list.add (new ArrayList());
		    }
		}
	    } // else ifPerfmom
	} //else (!meAgentless) 
	
	// Step 1: Define the necessary variables.
	inDatagrams = -1;		// Incoming Datagrams rate.
	outDatagrams = -1;	// Outgoing Datagrams rate.
	overflows = -1;		// Overflows rate.
	
	// Tracking the interface
	int ifIdx = -1;
	double udpInDatagrams,udpInDatagrams2;
	
	// Check to see if there is output to parse.
	if (list == null || list.size() < 2)
	{
	    // Output wasn't returned correctly.
	    System.out.println("Failed to run" + command);
	    errorMsg = "Failed to run" + command;
	    
	    // Initialize for next time.
	    prevInDatagrams = -1;
	    prevOutDatagrams = -1;
	    prevOverflows = -1;
			
	    arr_prevInDatagrams = new ArrayList();
	    arr_prevOutDatagrams = new ArrayList();
	    arr_prevOverflows = new ArrayList();
			
	    updateAllResultSets();
	    return false;
	}	// If Check.
	else
	{
	    ArrayList listErr = null;
	    
	    // Lets Start parsing the output
	    
	    // First lines contains the o/p
	    listErr = (ArrayList) list.get(1);	list = (ArrayList) list.get(0);
	    // Search keys are looked up per command, so the matched text can differ by language.
	    String UDPDatagramRcv = EgLangInfo.getAgentCommandSearch(command,"Datagrams Received");	
	    String UDPDatagramSnd = EgLangInfo.getAgentCommandSearch(command,"Datagrams Sent");	
	    String UDPErrors =    EgLangInfo.getAgentCommandSearch(command,"Receive Errors");	

	    if (!this.isPerfmon && this.meAgentless)
	    {
		if ( (this.isSSH || this.isRexec) &&
		     (this.alos.equalsIgnoreCase ("solaris") || this.alos.equalsIgnoreCase ("hpux") ) )
		{
		    if (list == null || list.size() <= 0)
		    {
			// Failed to get details
			// Initialize for next time.
			this.prevInDatagrams = -1;
			this.prevOutDatagrams = -1;
			this.prevOverflows = -1;	
			updateAllResultSets();
			return false;
		    }
		    
		    double value;
		    int listSize;
		    
		    listSize = list.size();
		    
		    try
		    {
			for (int i=0; i < listSize; i++)  {
			    String line = ((String) list.get(i)).trim();
			    
			    // Get incoming datagrams count (current)
			    value = (double)getValueOnSolaris ( line,  "udpInDatagrams");
			    
			    if (value != -1)
			    {
				this.inDatagrams = value;
				
				// No elapsed time gives no meaningful rate, so -1 is reported instead.
				if (this.timeSinceLastTest <= 0)
				    value = -1;
				else {
				    // Example: 5000 then 5600 over 60 seconds gives 10 datagrams per second.
				    value = (this.inDatagrams - this.prevInDatagrams)/this.timeSinceLastTest;
				    
				    // check in case last check was restarted (this will leave us with
				    // a meaningless negative rate).
				    if (value < 0)
					value = -1;
				}
				
				// The first sample only records a baseline; nothing is published until a previous
				// value exists.
				if (this.prevInDatagrams >= 0)
				    addValueToResultSet(index, this.inDatagramsRateIndex, value);
				this.prevInDatagrams = this.inDatagrams;
			    }   
			    
			    // Get outgoing Datagrams count (current)
			    value = getValueOnSolaris (line,  "udpOutDatagrams");
			    
			    if (value != -1)
			    {
				this.outDatagrams = value;
				
				if (this.timeSinceLastTest <= 0)
				    value = -1;
				else
				{
				    value = (this.outDatagrams - this.prevOutDatagrams)/this.timeSinceLastTest;
				    
				    // Check in case last check was restarted (This will leave us with a meaningless  negative rate)
				    if (value < 0)
					value = -1;
				}
				// If the previous value has not been assigned yet, it is -1.
				// In this case we will not publish it so that we don't skew the thresholds.
				if (this.prevOutDatagrams >= 0)
				    addValueToResultSet(index, this.outDatagramsRateIndex, value);
				this.prevOutDatagrams = this.outDatagrams;
			    }   
			    
			    // Get Overflows count(current)
			    value = getValueOnSolaris (line,  "udpInOverflows");
			    
			    if (value != -1)
			    {
				// Overflow counters from every matching line are summed before the rate is taken.
				if (this.overflows < 0 )
				    this.overflows = value;
				else
				    this.overflows = this.overflows + value;

			    }
			    
			}   // for loop ends
			
			// The overflow rate is computed once after the loop, from the summed total.
			value = 0;
			if (this.timeSinceLastTest <= 0)
			    value = -1;
			else {
			    value = (this.overflows - this.prevOverflows)/this.timeSinceLastTest;
			    
			    // Check in case last check was restarted (This will leave us with a meaningless  negative rate)
			    if (value < 0)
				value = -1;
			}	
			// If the previous value has not been assigned yet, it is -1.
			// In this case we will not publish it so that we don't skew the thresholds.
			if (this.prevOverflows >= 0)
			    addValueToResultSet(index, this.overflowRateIndex, value);
			this.prevOverflows = this.overflows;	   
		    }
		    catch(Exception e)
		    {
			e.printStackTrace();
			this.prevInDatagrams = -1;
			this.prevOutDatagrams = -1;
			this.prevOverflows = -1;

			updateAllResultSets();	
			return false;			
		    }
		    // outer try Ends
		    
			
		} // end if the agentless ME for hpux or solaris
		else
		    if ( (this.isSSH || this.isRexec) &&
			 (this.alos.equalsIgnoreCase ("linux") || this.alos.equalsIgnoreCase ("aix") ||
			  this.alos.equalsIgnoreCase ("tru64")) && list != null && list.size() > 0)
		    {
			double value;
			int listSize;
			
			listSize = list.size();
			
			try
			{
			    for (int i=0; i < listSize; i++)  {
				String line = ((String) list.get(i)).trim();
							
				udpInDatagrams =  getValue ( line,  "packets received");
				if (udpInDatagrams != -1)  {
				    // The unknown-port count is read from the line right after "packets received";
				    // if that is the last line, get(i+1) throws and the catch resets history.
				    line = ((String) list.get(i+1)).trim();
				    
				    if (!this.alos.equalsIgnoreCase("tru64"))
				    {
					udpInDatagrams2 = getValue (line,  "packets to unknown port received");
				    }
				    else
					udpInDatagrams2 = getValue (line,  "for no port");
				    if (udpInDatagrams2 != -1)
				    {
					
					// Get incoming datagrams count (current)
					value = udpInDatagrams + udpInDatagrams2;
				    
					this.inDatagrams = value;
				
					if (this.timeSinceLastTest <= 0)
					    value = -1;
					else {
					    value = (this.inDatagrams - this.prevInDatagrams)/this.timeSinceLastTest;
					    
					    // check in case last check was restarted (this will leave us with
					    // a meaningless negative rate).
					    if (value < 0)
						value = -1;
					}
					
					if (this.prevInDatagrams >= 0)
					    addValueToResultSet(index, this.inDatagramsRateIndex, value);
					this.prevInDatagrams = this.inDatagrams;
				    }   
				}
				
				// Get outgoing Datagrams count (current)
				value = getValue (line,  "packets sent");
				
				if (value != -1)
				{
				    this.outDatagrams = value;
				    
				    if (this.timeSinceLastTest <= 0)
					value = -1;
				    else
				    {
					value = (this.outDatagrams - this.prevOutDatagrams)/this.timeSinceLastTest;
					
					// Check in case last check was restarted (This will leave us with a meaningless  negative rate)
					if (value < 0)
					    value = -1;
				    }
						// If the previous value has not been assigned yet, it is -1.
						// In this case we will not publish it so that we don't skew the thresholds.
				    if (this.prevOutDatagrams >= 0)
					addValueToResultSet(index, this.outDatagramsRateIndex, value);
				    this.prevOutDatagrams = this.outDatagrams;
				}   
			    
				// Get Overflows count(current)
				if (!this.alos.equalsIgnoreCase ("tru64"))
				    value = getValue (line,  "packet receive errors");
				else
				    value = getValue (line,  "full sockets");
			    
				if (value != -1)
				{
				    this.overflows = value;
				   
				    if (this.timeSinceLastTest <= 0)
					value = -1;
				    else {
					value = (this.overflows - this.prevOverflows)/this.timeSinceLastTest;
				    
					// Check in case last check was restarted (This will leave us with a meaningless  negative rate)
					if (value < 0)
					    value = -1;
				    }	
                                    // If the previous value has not been assigned yet, it is -1.
                                    // In this case we will not publish it so that we don't skew the thresholds.
				    if (this.prevOverflows >= 0)
					addValueToResultSet(index, this.overflowRateIndex, value);
				    this.prevOverflows = this.overflows;
				}
			    }   // for loop ends
			
						
			}
			catch(Exception e)
			{
			    this.prevInDatagrams = -1;
			    this.prevOutDatagrams = -1;
			    this.prevOverflows = -1;

			    updateAllResultSets();	
			    return false;			
			}
			// outer try Ends
					
		    } // ME_agentless aix, linux, tru64 ends
	    }
	    else
	    {
		// -5 only marks that no counter was parsed yet; it is overwritten before any use.
		double currentUdpIn = -5;
		double valuePrev =  -1;
		double value;
		int listSize;
		
		if (list == null || list.size() <= 0)
		{
		    // Failed to get details
		    // Initialize for next time.
		    this.prevInDatagrams = -1;
		    this.prevOutDatagrams = -1;
		    this.prevOverflows = -1;
				
		    this.arr_prevInDatagrams = new ArrayList();
		    this.arr_prevOutDatagrams = new ArrayList();
		    this.arr_prevOverflows = new ArrayList();
				
		    updateAllResultSets();		
		    return false;
		}
		
		listSize = list.size();
		
		try
		{
		    for (int i=0; i < listSize; i++)  {
			String line = ((String) list.get(i)).trim();
						
			// Each received-datagrams line starts a new interface block
			if (line.indexOf (UDPDatagramRcv) >= 0)
			    ifIdx++;
			
			// Get incoming datagrams count (current)
			value = getValue ( line,  UDPDatagramRcv);
			
			if (value != -1)
			{
			    currentUdpIn = value;
			    valuePrev = getOldValue (arr_prevInDatagrams, ifIdx);
			    
			    // A negative previous value means this block has no baseline yet, so no rate is
			    // taken.
			    if (this.timeSinceLastTest <= 0 || valuePrev < 0)
				value = -1;
			    else {
				value = (currentUdpIn - valuePrev)/this.timeSinceLastTest;
					
				// check in case last check was restarted (this will leave us with
				// a meaningless negative rate).
				if (value < 0)
				    value = -1;
			    }
			    // Rates from all blocks are summed into one total; -1 stays only if no block gave
			    // a rate.
			    if (value >= 0)
			    {
				if (this.inDatagrams  < 0.0	)
				    this.inDatagrams = value;
				else
				    this.inDatagrams += value;
			    }
			    // The raw counter is stored even when no rate was produced, so it becomes the next
			    // baseline.
			    setOldValue( arr_prevInDatagrams, ifIdx,currentUdpIn);
			}   	// Incoming Datagrams Ends
			else {
			    // Get outgoing Datagrams count (current)
			    value =getValue (line,  UDPDatagramSnd);
		    
			    if (value != -1)
			    {
				currentUdpIn = value;
			       	valuePrev = getOldValue (arr_prevOutDatagrams, ifIdx);
			        
				if (this.timeSinceLastTest <= 0 || valuePrev < 0)
				    value = -1;
				else
				{
				    value = (currentUdpIn - valuePrev)/this.timeSinceLastTest;
				    
				    // Check in case last check was restarted (This will leave us with a meaningless  negative rate)
				    if (value < 0)
					value = -1;
				}
			    
				if (value >= 0)
				{
				    if (this.outDatagrams  < 0.0	)
					this.outDatagrams = value;
				    else
					this.outDatagrams += value;
				}
				setOldValue( arr_prevOutDatagrams, ifIdx,currentUdpIn);
			    }   
			    else
			    {
				// Get Overflows count(current)
				value =getValue (line,  UDPErrors);
			    
				if (value != -1)
				{
				    currentUdpIn = value;
				    valuePrev = getOldValue (arr_prevOverflows, ifIdx);
			        
				    if (this.timeSinceLastTest <= 0 || valuePrev < 0)
					value = -1;
				    else {
					value = (currentUdpIn - valuePrev)/this.timeSinceLastTest;
				    
					// Check in case last check was restarted (This will leave us with a meaningless  negative rate)
					if (value < 0)
					    value = -1;
				    }	
				    if (value >= 0)
				    {
					if (this.overflows < 0.0)
					    this.overflows = value;
					else
					    this.overflows  = this.overflows + value;
				    }
				    setOldValue(arr_prevOverflows, ifIdx, currentUdpIn);
				}
			    } // end else
			}
		    }   // for loop ends
		    
		    //parsed all values
		    // Set these values into the resultset.
		    addValueToResultSet(index, this.inDatagramsRateIndex, this.inDatagrams);				addValueToResultSet(index, this.outDatagramsRateIndex, this.outDatagrams);				addValueToResultSet(index, this.overflowRateIndex, this.overflows);
		    
		} 
		catch(Exception e)
		{
		    // Initialize for next time.
		    this.prevInDatagrams = -1;
		    this.prevOutDatagrams = -1;
		    this.prevOverflows = -1;
			
		    this.arr_prevInDatagrams = new ArrayList();
		    this.arr_prevOutDatagrams = new ArrayList();
		    this.arr_prevOverflows = new ArrayList();
			
		    updateAllResultSets();
		    // Parse failure resets the history but still reports success.
		    return true;
		}
	    }

	    // Return the resultset.
	    updateAllResultSets();
	} // else ends
		
	return true;
    } // executeTest() method ends
    

    
    
    /**
     * ====================================================================
     * Method Name: getValue
     *
     * Input: String
     * Output: long
     *
     * This method extracts the requested element
     */
    private long getValue(String orginalString, String key)  {
	StringTokenizer st;
	long value=-1;
	if(orginalString.indexOf(key) != -1){
	    if (orginalString.indexOf("=") == -1) {
		// Lines such as "N packets received" carry the count as the first token.
		st = new StringTokenizer(orginalString);
		value =Long.parseLong(st.nextToken().trim());
	    }
	    else {
		st = new StringTokenizer(orginalString,"=");
		st.nextToken();
		value =Long.parseLong(st.nextToken().trim());
	    }
	}
	return value;
    }
    
    /**
     * Returns the stored counter for block ifIdx, or -1 when none was stored; the fraction is
     * dropped.
     */
    private double getOldValue(ArrayList arr, int ifIdx)
    {
	double val = -1;
	if (arr != null && arr.size() > ifIdx)
	{
	    Double retVal =  (Double)arr.get(ifIdx);
	    if (retVal == null)
		return -1;
	    else
		val = ((Double)arr.get(ifIdx)).longValue();
	}
	
	return (val);
    }
    
    /**
     * Stores value at ifIdx, or appends it when the list is too short. A null list is replaced
     * only locally, so nothing is saved.
     */
    private void setOldValue(ArrayList arr, int ifIdx, double value)
    {
	if (arr == null)
	    arr = new ArrayList();
	
	if (arr.size() <= ifIdx)
	    arr.add(new Double(value));
	else
	    arr.set(ifIdx, new Double(value));
    }
 
    /**
     * Reads "key = n" or "key =n" token pairs; tokens are whitespace-split and key matching
     * ignores case.
     */
    private long getValueOnSolaris(String orginalString, String key)  {
	StringTokenizer st;
	long value=-1;
	String temp;
	
	if(orginalString.indexOf(key) != -1)
	{
	    st = new StringTokenizer(orginalString);
	    boolean isFound = false;
	    
	    while ((st.countTokens() != 0) && (isFound == false))
	    {
		temp = st.nextToken();
		
		if(temp.equalsIgnoreCase(key))
		{
		    temp = st.nextToken();
		    
		    if (temp.equals("="))
		    {
			value =Long.parseLong(st.nextToken().trim());
			isFound = true;
		    }
		    else
			if (temp.startsWith("="))
			{
			    value = Long.parseLong( new String(temp.substring(1)).trim());
			    isFound = true;
			} 
		}
	    }
	}
	return value;
    }
    
    /**
     * Runs command remotely by ssh or rexec and returns stdout lines; returns null on any failure
     * or an unknown protocol.
     */
    private ArrayList getRemoteValues (String protocol, String targetHost, int sshPort, String aluser, String alpassword, String command)
    {
	ArrayList listString = null;

	try {
	    if (protocol.equalsIgnoreCase("ssh")) {
		if (EgMainAgent.bUseJavaSshForRemoteAgent == true) {
		    EgJavaSSH sshObj = null;
		    sshObj = new EgJavaSSH(targetHost,sshPort,aluser,alpassword, EgMainAgent.TIME_OUT_JavaSsh);
		    
		    ArrayList alStr = null;
		    alStr = sshObj.executeCommand(command);
		    
		    // Only a two-element [stdout, stderr] result is accepted.
		    if (alStr != null && alStr.size() == 2) {
			// use the OUT stream only
			listString = (ArrayList) alStr.get(0);
		    }
		    
		}
		else {
		    listString = EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command);
		}
	    }
	    else if (protocol.equalsIgnoreCase("rexec")) {
		listString = EgRexecUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command);
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return listString;
    }	// method ends
    
}
/** class ends */
