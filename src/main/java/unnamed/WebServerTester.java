package unnamed;

import com.eg.EgAgentInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tester for web server targets: tests with an agent read IIS performance counters through JNI, or
 * Apache results, and agentless tests run either inline or on pooled EgThread workers; each cycle
 * sends tab-separated result lines to the manager.
 */
public class WebServerTester extends WebAdapterTester {

    /**
     * Constructor for the WebServerTester Object
     *
     * @param threadgroup webserver thread group
     * @param name Name of the Web Server being tested
     * @param parent the agent that owns this tester
     * @param managerIP address of the manager the results are sent to
     * @param managerPort port of the manager the results are sent to
     */
    public WebServerTester(ThreadGroup threadgroup, String name, EgMainAgent parent,String managerIP,String managerPort, Long stepCount) {
	super(threadgroup,name, "WebServerTest", parent);//parent call to Thread
	
	    // Site info is refetched at most once every 15 minutes (15 * 60 * 1000 = 900000 ms).
	    this.timeIntervalForSiteInfo = 15 * 60 * 1000;
	
	this.debug = false;
	this.lock = new Boolean(true);
	this.isApacheExists = false;
	this.errorMsg = null;
	this.isQueryExists = false;
	this.apacheResults = new Vector();
	this.queryHandle = NONE;
	apacheTest = new ApacheServerTest(configInfo.egAgentConfigDir);
	egutil = new EgJNIUtil();
	serviceName = new String[1];
	this.isApacheServer = false;
	this.numOutputFields = 0;
	this.mgrIp = managerIP;
	this.mgrPortNo = managerPort;
	serviceName[0] = EgLangInfo.getServiceName("World Wide Web Publishing Service");
        
    }
    
    /**
     * Creates the tests and starts this tester
     *
     * @param s arguments of the tests to be run by this tester
     * @param stepCount length of time spawn between any two tests performed by this agent
     */
    public void startTester(String[] s, Integer stepCount) {
	this.measurePeriod = stepCount;
	tests = new WebServerTest [s.length];
	for (int i = 0; i < tests.length; i++) {
	    tests[i] = generateTest(s[i]);
	}
	// Five measures, each followed by its threshold state, give 10 output fields.
	this.numOutputFields = 5 * 2;
	this.results = new double [numOutputFields];
	this.start();
    }
    
    /**
     * Stop the underlying JNI Component.
     */
    public void stopJni() {
	if(egutil != null) {
	    egutil.stop();
	}
	egutil = null;
    }
    
    
    /**
     * Reads the IIS performance counters. Returns null if IIS is not
     * running or the counters can't be read.
     */
    public double [] getJniResults(){
	// A null answer from the service check skips the running test and the counters are still read.
	int [] ivalue = EgJNIUtil.isServiceRunning(serviceName,"localhost");
	if (ivalue != null) {
	    // Dropping the JNI component here makes the next call create a fresh one once the service
	    // is back.
	    if( ivalue[0] <= 0){
		    System.out.println("IIS is not running");
		 if(egutil != null) {
			egutil.stop();
		}
		egutil = null;
		return null;
	    }
	}
	if(egutil == null) {
	    egutil = new EgJNIUtil();
	}
   
	double [][] dvalue = egutil.getCounterValue(s_object, s_instance, s_counters);
	if (dvalue == null) {
	     if(egutil != null) {
		egutil.stop();
	    }
	    egutil = null;
	    return null;
	}
	// Only the first row is used, which matches the single "_Total" instance in s_instance.
	double [] value = new double[dvalue[0].length];
	for (int i = 0; i < value.length; i++) {
	    value[i] = dvalue[0][i];

		// Any counter above 10,000,000 is reported as -5 instead of its value.
		if(value[i]>10000000){
		value[i] = -5;	
		}
	}
    	return value;
    }
	
	
    /**
     * Returns a new instance of a WebServerTest.  Returns null if
     * it can't be created for some reason.
     */
    @Override
    public EgTest generateTest(String args) {
	WebServerTest test;
	
	// Add the period that the test should run for to the args string.
	test = null;
	// measurePeriod is in milliseconds, so 300000 gives "-period 300".
	args = args +  " -period " + measurePeriod/1000;
	StringTokenizer st = new StringTokenizer(args, " ");
	int numTokens = st.countTokens();
	// Two extra slots are kept for the "-hostIp <address>" pair added after resolving the host.
	String [] strArgs = new String [numTokens + 2];
	
	// Split the arguments into tokens
	for (int i = 0; i < numTokens; i++) {
	   
	    strArgs[i] = st.nextToken();
	    
	}
	
	//find the port for the site we want (e.g. a -port m_nPort)
	String port = null;
	for (int i = 0; i < numTokens; i++) {
	    if (strArgs[i].equals("-port")) {
		// A "-port" or "-host" given as the last token has no value after it and throws
		// ArrayIndexOutOfBoundsException.
		port = new String(strArgs[i + 1]);
		break;
	    }
	}
	if (port == null) {
	    return null;
	}
	
	//find the Host for the site we want (e.g. a -host m_sHOST)
	String host = null;
	for (int i = 0; i < numTokens; i++) {
	    if (strArgs[i].equals("-host")) {
		host = strArgs[i + 1];
		break;
	    }
	}
	if (host == null) {
	    return null;
	}
	
	String host_ip = null;
	//resolve the host name to an IP address
	if (!isIpAddress(host)) {
	    InetAddress inet_address = null;
	    
	    try {
		inet_address = InetAddress.getByName(host);
		
	    } catch (UnknownHostException ue) {
		// No space sits between the host and "is", so the message reads e.g. "web1is not a valid
		// Host Name or IpAddress".
		super.logToErrorFile("ERROR", entity, host + "is not a valid" + " Host Name or IpAddress ");
		return null;
	    }

	    host_ip = inet_address.getHostAddress();   
	} else {
	    host_ip = host;
	}
	
	strArgs[numTokens] = "-hostIp";
	strArgs[numTokens + 1] = host_ip;
	
	test = new WebServerTest(strArgs);
	
	test.host = host_ip;
	test.port = port;
	
	return test;
    }
    
    /**
     * Main Thread body
     */
    @Override
    public void run() {
	//time at which the site info was last fetched, in miliseconds
	long lastSiteInfoTime = 0;
	// Both variables are set here and never read again in this method.
	long timeInterval = -1;	
	reinitOnMeasurePeriodChange = true;	
	boolean firstTime = true;
	boolean testContentCheckFail = true;
	boolean siteInfoFetched = false;
	double [] serverResultValues = null;
	
	EgAgentInfo remoteAgentInfo = new EgAgentInfo("agent");
	boolean meAgent = remoteAgentInfo.isExternalAgent();
	initializeEgTester();

	ArrayList agentTestVector = new ArrayList();
	ArrayList remoteTestVector = new ArrayList();
	
        //main loop
	while (true) {
	    int numTestThreads = parent.maxTestThreads;
	    ArrayList resultsVector = new ArrayList();
	    tests = updateTester(tests);

	    // The tester stops only once tests is null and the last cycle had at least one agent test;
	    // tests being null with no agent tests falls through to tests.length and throws.
	    if (tests == null && agentTestVector.size() > 0){
		// All the tests have been removed from the tester
		System.out.println(entity + ": STOPPING TESTER!");
		// stop the underlying JNI component
		stopJni();
		return;
	    }
	    
	    long startTime = System.currentTimeMillis();// Start time in milliseconds.
	    // The test lists are rebuilt every cycle so that adding or removing tests through
	    // updateTester takes effect.
	    agentTestVector = new ArrayList();
	    remoteTestVector = new ArrayList();
	    for (int i = 0; i < tests.length; i++) {
		EgTest tempTest = tests[i];
		if (tempTest.meAgentless)
		    remoteTestVector.add(tempTest);
		else
		    agentTestVector.add(tempTest);
	    }
	    
	    EgTest [] agentTests = new EgTest [agentTestVector.size()];
	    for (int i = 0; i < agentTestVector.size(); i++) {
		agentTests[i] = (EgTest)agentTestVector.get(i);
	    }
	    if (agentTestVector.size() > 0) {
		this.isApacheExists = false;
		// The first cycle always fetches, since lastSiteInfoTime starts at 0.
		if ((startTime - lastSiteInfoTime) >= (timeIntervalForSiteInfo)) {
		    getIISWebSiteInfo();
		    lastSiteInfoTime = startTime;
		    siteInfoFetched = true;
		} else {
		    siteInfoFetched = false;
		}
		boolean targetsValidated = true;
		// Targets are validated again after the first run, a change to the tests, a site info
		// refresh, or a cycle where some target gave no valid results.
		if (firstTime || testsUpdated || siteInfoFetched || testContentCheckFail) {
		    targetsValidated = getValidTestObjects(agentTests) != 0;
		}
		if (targetsValidated) {
		    for (int i = 0; i < agentTests.length; i++) {
			WebAdapterTest test = (WebAdapterTest)agentTests[i];
			if(test.isApache) {
			isApacheExists = true;
			}
		    }
		    // IIS counters are read once per cycle and shared by every non-Apache test.
		    serverResultValues = getJniResults();
		    //for apache server
		    System.out.println("isApacheExists ="+isApacheExists);
		    if(isApacheExists) {
			apacheResults = apacheTest.getApacheServerResults(agentTests);
		    }
		    int numTargetsChecked = 0;
		    testContentCheckFail = true;
		    for (int i = 0; i < agentTests.length; i++) {
			if (agentTests[i] != null && agentTests[i].isValid) {
			    //set the result settings for each tests instance
			    if (((WebAdapterTest)agentTests[i]).isApache) {
				((WebServerTest)agentTests[i]).setApacheResult(apacheResults);
			    } else {
				((WebServerTest) agentTests[i]).setServerResult(serverResultValues);
			    }
			agentTests[i].executeTest();
			    if (((WebServerTest)agentTests[i]).validResults) {
				numTargetsChecked++;
			    }
			Enumeration enumeration = agentTests[i].results.keys();
			while (enumeration.hasMoreElements()) {
			    String tempKey = (String) enumeration.nextElement();
			    EgResultSet tempResR = (EgResultSet)
					  agentTests[i].results.get(tempKey);
			    //taking the object name and instance
			    String [] objAndInstance = getSiteAndInfo(tempResR.index);
			    if (objAndInstance == null) {
				continue;
			    }

			    if (tempResR.values != null) {
				String temp = agentTests[i].reportingName + "\t" + agentTests[i].portNo +"\t" +objAndInstance[0] + "\t" + objAndInstance[1] + "\t" + agentTests[i].measurementHost + "\t" + agentTests[i].testDateAndTime;
				
				String tempLine = new String ("");
				for (int j = 0; j < tempResR.values.length; j++) {
				    tempLine = tempLine + "\t" + tempResR.values[j] + "\t" + tempResR.thresholds[j].state;
				}
				resultsVector.add(temp+tempLine);
			    } else {
				System.out.println(" e.values are null ..");
			    }
			}
		 }
		}
		// Validation is skipped in the next cycle only when every agent test produced valid
		// results.
		if (numTargetsChecked == agentTests.length)
		    testContentCheckFail = false;
	    }
	}

	if (remoteTestVector.size() > 0) {
	    EgTest [] remoteTests = new EgTest [remoteTestVector.size()];
	    for (int i = 0; i < remoteTestVector.size(); i++) {
		remoteTests[i] = (EgTest)remoteTestVector.get(i);
	    }
	    
	    Vector threads = new Vector();
	    long lastThreadSpawnTime = System.currentTimeMillis();
	    for (int i = 0; i < remoteTests.length; i++) {
		// Worker threads are used only when there is more than one remote test and more than one
		// allowed thread; otherwise the tests run one after another on this thread.
		if ((remoteTests.length > 1) && (numTestThreads > 1)) {
		    // Waits until a slot is free, checking every 500 ms.
		    while(threads.size() >= numTestThreads) {
			// Suspend the tester until a thread completes
			// or has taken too long to finish whereupon 
			// it will be removed from threads[]
			suspendTesterForPeriod(500);
			// Clean up any threads that may have finished and
			// remove those that have taken too long
			if (threads.size() > 0) {
			    for (int j = 0; j < threads.size(); j++) {
				long now = System.currentTimeMillis();
				EgThread e = (EgThread)threads.get(j);
				if (e != null) 
				    {
				    long activityTimeout = parent.activityTimeout;

				    // If this is a remote test, the timeout will not be the same
				    boolean agentlessTest = e.test.meAgentless;
				    if (agentlessTest) 
					activityTimeout = parent.remoteTimeout;
				    if ((e != null) && 
					((now - e.startTime) >= activityTimeout)){
				    synchronized(this) {
				    try {
					// A thread past its timeout is only removed from the list and not stopped; j--
					// keeps the next entry from being skipped after the shift.
					threads.remove(e);
					j--;
				    } catch (Exception ex) {}
									
                                }
			            }
			        }
		            }
	                }
		    }
		    // We have cleared enough wait to spawn a new thread
		    EgThread e = new EgThread(this, remoteTests[i], 
					      threads);
		    synchronized(this) {
		    	threads.add(e);
		    }
		} else {
		    // Dont create run on seperate thread if there is only
		    // one test per tester or only one thread per tester
		    // ie same as spawning a thread and then waiting for it
		    if (!remoteTests[i].executeTest()) {
			if(remoteTests[i].errorMsg != null)
			    logToErrorFile("ERROR", entity, remoteTests[i].errorMsg);
		    }
		}
	    }
	    
	    // Wait for the tests on each target to finish
	    // and process the results
	    while (threads.size() > 0) {
		suspendTesterForPeriod(500);
		if (threads.size() > 0) {
		    for (int j = 0; j < threads.size(); j++) {
			long now = System.currentTimeMillis();
			EgThread e = (EgThread)threads.get(j);
			if (e != null) {
			    long actTimeout = parent.activityTimeout;
			    
			    // If this is a remote test, the timeout will not be the same 
			    boolean agentlessTest = e.test.meAgentless; 
			    if (agentlessTest) {
			     actTimeout = parent.remoteTimeout; 
			    }
			    if ((e != null) && ((now - e.startTime) >= actTimeout)) { 
				synchronized(this) {
				    threads.remove(e); 
				    j--; 
				}
			    }
			}
		    }
		}
	    }
	    for (int i = 0; i < remoteTests.length; i++) {
		if ((remoteTests[i] != null) && (remoteTests[i].results != null)) {
				Enumeration enumeration = remoteTests[i].results.keys();
		    while (enumeration.hasMoreElements()) {
			String tempKey = (String) enumeration.nextElement();
			EgResultSet tempResR = (EgResultSet)
					       remoteTests[i].results.get(tempKey);
			//taking the object name and instance
			String [] objAndInstance = getSiteAndInfo(tempResR.index);
			if (objAndInstance == null) {
			    continue;
			}

			String temp = remoteTests[i].reportingName + "\t" + remoteTests[i].portNo +"\t" +objAndInstance[0] + "\t" + objAndInstance[1] + "\t" + remoteTests[i].measurementHost + "\t" + remoteTests[i].testDateAndTime;
			// As in the agent branch, result sets with null values are skipped.
			if (tempResR.values == null) {
			    continue;
			}
			for (int j = 0; j < tempResR.values.length; j++) {
			    temp = temp + "\t" + tempResR.values[j] + "\t" + tempResR.thresholds[j].state;
			}
			resultsVector.add(temp);
		    }
		}
	    }
	}
	
	String [] results = new String [resultsVector.size()];
	for (int i = 0; i < resultsVector.size(); i++) {
	    results[i] = (String) resultsVector.get(i);
	}
	
	// Send the results to the manager
	outputResults(results,mgrIp,mgrPortNo);

	// Sleeps until the next measure period before the next cycle.
	suspendTesterForPeriod(getNextPeriod(measurePeriod));
	firstTime = false;
	  }
	}
    public static String s_object = "Web Service";   
    
    private static String[] s_instance = {"_Total"};
    
    /**
     * Order matters: results are matched to these counters by index.
     */
    private static String[] s_counters = {"Connection Attempts/sec",
	    "Bytes Sent/sec",
	"Bytes Received/sec",
	"Not Found Errors/Sec",
	"Current Connections",
	"Total Method Requests/sec"};
	                                                    
    private String [] serviceName;
	
    private boolean isApacheExists;
	int numOutputFields;
	
    private static int NONE = -1;
    private String errorMsg;
    private boolean isQueryExists;
    public  double [] results;
    public  Vector apacheResults;
    long queryHandle;
    long[] counterHandles;
    ApacheServerTest apacheTest;
    EgJNIUtil egutil;
    private boolean debug;
    /* wait time for fetching site info */
	private long timeIntervalForSiteInfo;
    Boolean lock;
    boolean isApacheServer;
}
