/*
 * Runs a set of per-server web site tests on its own thread, once per measure period. startTester
 * builds one WebSiteTest per config line through generateTest, which resolves the host to an IP
 * address, and then starts the thread. run rebuilds the shared site lists on the first pass, after
 * topology or test changes, after an incomplete pass, and every fifteen minutes. Each cycle it
 * executes the shared SiteResultSet and, if any test is Apache, the ApacheSiteTest, then hands
 * their results to each test and sends each test's per-site results to the manager as
 * tab-separated lines. validWebTestSites maps "reportingName:portNo" keys to that server's
 * configured sites and decides which non-Apache results are reported.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WebSiteTester extends WebAdapterTester {
    SiteResultSet siteResult; 
    ApacheSiteTest apacheSiteResult;
    public String[] validSites;
    /**
     * Minimum gap in milliseconds between calls to getIISWebSiteInfo in run.
     */
    private long timeIntervalForSiteInfo;
    /**
     * List of String[] site arrays, read by position so that entry i belongs to tests[i].
     */
    Vector siteMapping;
    Hashtable validWebTestSites;

    public WebSiteTester(ThreadGroup threadGroup, String name, EgMainAgent agent, String mgrIp, String mgrPortNo, Long numSamples)
    {   
	super(threadGroup, name, "WebSiteTest", agent);
	siteResult = new SiteResultSet();
	apacheSiteResult = new ApacheSiteTest(EgConfigInfo.egAgentConfigDir);
	validSites = null;
	// 15 * 60 * 1000 = 900000 ms, which is fifteen minutes.
	timeIntervalForSiteInfo = 15 * 60 * 1000; 
	validWebTestSites = new Hashtable();

	this.mgrIp = mgrIp;
	this.mgrPortNo = mgrPortNo;
    }
    public void startTester(String[] testLines, Integer measurePeriod)
    {	
	this.measurePeriod = measurePeriod;
	// A slot stays null when generateTest rejects its line, so every later loop over tests skips
	// null entries.
	tests = new WebSiteTest[testLines.length];
	for (int i=0; i<testLines.length; i++) 
	    tests[i] = generateTest(testLines[i]); 
	start();
    }
    
    // Given the config string, creates the TEST object and returns
    public EgTest generateTest(String line)
    {
	WebSiteTest t = null;
	// The measure period is appended in seconds, so a period of 300000 ms adds "-period 300".
	String siteTestLine = new String(line + " -period " + measurePeriod/1000); 
	StringTokenizer siteTestLineST = new StringTokenizer(siteTestLine, " ");
	// The last two slots are filled with "-hostIp" and the resolved address, so the scanning loops
	// stop at length-2 and read only tokenized arguments.
	String[] siteTestArgs = new String[siteTestLineST.countTokens()+2]; // Allocate extra memory for the ip param.
	for (int j=0; j<siteTestArgs.length-2; j++)
	    siteTestArgs[j]=siteTestLineST.nextToken();

	String siteTestPort = null;
	for (int j=0; j<siteTestArgs.length-2; j++)
	    if (siteTestArgs[j].equals("-port" )) {
		siteTestPort =  new String(siteTestArgs[j+1]);
		break;
	    }
	// A line without a -port or -host value yields null, which leaves that test slot empty.
	if (siteTestPort == null)
	    return t;
	String siteTestHost= null;
	for (int k=0; k<siteTestArgs.length-2; k++)
	    if (siteTestArgs[k].equals("-host") ) {
		siteTestHost=siteTestArgs[k+1];
		break;
	    }
	if (siteTestHost == null)
	    return t;
	String testIp=null;
	// A host name is resolved through DNS. An unknown name is logged and the test is dropped by
	// returning null.
	if (!isIpAddress(siteTestHost)) { // Check whether it is an IpAddress or not.
	    // If Not, do a DNS lookup.
	    InetAddress siteTestIp=null;
	    try {
		siteTestIp = InetAddress.getByName(siteTestHost);
	    }
	    catch (UnknownHostException ukh) {
		logToErrorFile("ERROR", entity, siteTestHost+" is not valid"+" Host Name or IpAddress ");
		return t;
	    }
	    testIp = siteTestIp.getHostAddress();
	}
	else
	    testIp = siteTestHost;
	siteTestArgs[siteTestArgs.length-2]="-hostIp";
	siteTestArgs[siteTestArgs.length-1]=testIp; // This is for the Ip param.
	t = new WebSiteTest(siteTestArgs);
	// host holds the resolved IP address, not the configured host name.
	t.host = testIp;
	t.port = siteTestPort;
	return t;
    }
    public void run() 
    {       
	// A zero timestamp makes the fifteen-minute check pass on the first cycle.
	long lastSiteInfoTimeStamp = 0;
	long now = -1;
	String[] currentSites = null;
	Hashtable apacheTestResults = null;
	boolean webSiteSpecified = true;
	
	Vector webSites;
	boolean initial = true;

	boolean topoModified = false;
        boolean processedAllAdapters = true;

	String []servers;
	// First check whether we have any web sites to monitor.
	servers = topoInfo.getWebSites();
	// With no web sites in the topology, every cycle only sleeps until a topology update supplies
	// some.
	if (servers == null || servers.length == 0)
	    webSiteSpecified = false;
	initializeEgTester();
	reinitOnMeasurePeriodChange = true;
	startTime = System.currentTimeMillis();

	this.populateTestSites(validWebTestSites, tests);
	
	for (int i=0; i<tests.length; i++) {
	    if (tests[i] != null) 
		((WebSiteTest)tests[i]).setWebSites(topoInfo.getWebSitesForServer(tests[i].reportingName+":"+tests[i].portNo));
	}

        while (true) {
	    // updateTester may replace the test array, and a null result ends the thread after
	    // stopping siteResult.
	    tests = updateTester(tests);
	    if (tests == null) {
		siteResult.stopTest();
		System.out.println(entity + ": STOPPING TESTER!");
		return;
	    }
	    
	    // If the topology has changed, then populate the tests again
	    if (topoInfo.checkForUpdate())
	    {
		topoModified = true;		

		validWebTestSites = new Hashtable();
		this.populateTestSites(validWebTestSites, tests);

		servers = topoInfo.getWebSites();
		if (servers == null ||servers.length == 0)
		    webSiteSpecified = false;
		else
		    webSiteSpecified = true;
	    }
	    else
		topoModified = false;

	    if (webSiteSpecified == false)
	    {
		suspendTesterForPeriod(getNextPeriod(measurePeriod));
		System.out.println("WebSiteTester : No websites to monitor ");
		continue;
	    }

	    // getting the current site info
	    now = System.currentTimeMillis();
	    boolean callPopulateConfigInfoForApacheSite = false;

	    // For example, if the last refresh ran at t, the next runs on the first cycle at or after
	    // t + 900000.
	    if ((now - lastSiteInfoTimeStamp) >= timeIntervalForSiteInfo) 
	    {
		this.getIISWebSiteInfo();
		lastSiteInfoTimeStamp = now;
		callPopulateConfigInfoForApacheSite = true;
	    }

	    if (this.getValidTestObjects(tests) == 0) {
		suspendTesterForPeriod(getNextPeriod(measurePeriod));
		System.out.println("WebSiteTester : None of tests don't have valid Ip and Port ");
		continue;
	    }

	    boolean apacheTest = false;

	    // checking if there is apache test 
	    for (int i=0; i<tests.length; i++)
	    {
		if (tests[i] != null && ((WebAdapterTest)tests[i]).isApache)
		{
		    System.out.println("This is apacheSiteTest = "+tests[i].reportingName+":"+tests[i].portNo);
                    apacheTest = true;
		}
	    }
	    
	    // Set when the site mapping is rebuilt in this cycle
	    boolean siteMappingRefreshed = false;
	    // The site mapping is rebuilt on the first pass, on topology or test changes, when the
	    // fifteen-minute refresh ran, or when the previous cycle did not execute every test slot.
	    if (initial || topoModified || testsUpdated || callPopulateConfigInfoForApacheSite || processedAllAdapters == false)
            {
		siteMappingRefreshed = true;
		this.siteMapping = this.getValidWebSites(tests);

		if (this.siteMapping == null || this.siteMapping.size() == 0) {
		    this.validSites = null;

		    // emptying the individual test's site mapping
		    for (int i=0; i<tests.length; i++) {
			if (tests[i] != null)
			    ((WebSiteTest)tests[i]).setSiteMapping(null);
		    }
		}
		else {
		    ArrayList sites = new ArrayList();

		    String[] testSites;
		    for (int i=0; i<this.siteMapping.size(); i++) {
			testSites = (String[])this.siteMapping.get(i);
			    
			// Skipping a null test here also leaves its sites out of validSites.
			if (tests[i] == null)
			    continue;
			// Outside the first pass or an incomplete pass, the new mapping is applied only after
			// this cycle's results are sent, so results are read against the mapping that produced
			// them.
			if (initial || processedAllAdapters == false) {
			    ((WebSiteTest)tests[i]).setSiteMapping(testSites);
			}

			if (testSites == null) {
			    System.out.println("WebSiteTester : test =" +
					       tests[i].reportingName +" :"+tests[i].portNo
					       +" does not have valid sites ooopppsss ..!!!");
			    continue;
			}
			else {
			    for (int j=0; j<testSites.length; j++) {
				if (testSites[j] != null) {
				    // Sites are deduplicated in first-seen order, so the arrays {a,b} and {b,c}
				    // give validSites a, b, c.
				    if (sites.indexOf(testSites[j]) < 0)
					sites.add(testSites[j]);
				}
			    }
			}
		    }

		    // Copy the collected sites; these are handed to the SiteResultSet
		    this.validSites = new String[sites.size()]; // This has the valid sites
		    for (int i=0; i<this.validSites.length; i++) {
			this.validSites[i] = (String)sites.get(i);
			System.out.println("VALID SITE "+this.validSites[i]);
		    }
		}

		if (apacheTest) {
                    this.apacheSiteResult.populateConfigInfo(this.topoInfo, tests, this);
		}
            }

	    //Executing the Test
	    if (currentSites == null && validSites != null) {
		siteResult.setSites(validSites);
		for (int i=0; i<tests.length; i++)
		{
		    if (tests[i] == null)
			continue;
		    ((WebSiteTest)tests[i]).setWebSites(topoInfo.getWebSitesForServer(tests[i].reportingName+":"+tests[i].portNo));
		}
		currentSites = new String[validSites.length];
		for (int i=0; i<validSites.length; i++)
		    currentSites[i] = validSites[i];
	    }

	    if (apacheTest) {
                apacheTestResults = apacheSiteResult.executeTest();
                if (apacheTestResults == null) {
                        System.out.println("WebSiteTester : Error = "+this.apacheSiteResult.errorMsg);
                }
	    }

	    // A null Vector is logged and still passed on to the IIS tests.
	    if ((webSites = siteResult.executeTest()) == null)
		System.out.println("Error in executing .."+siteResult.errorMsg);
	    
	    ArrayList tresults = new ArrayList();
	    int numTestsExecuted = 0;

	    for (int i=0; i<tests.length; i++) {
		if (tests[i] == null)
		    continue;

		if (tests[i].isValid == false)  // this test is not valid not checking
		    continue;
		
		String[] ts = null;
		
		// currentSites matches the list siteResult last executed with, so it takes priority over a
		// newly rebuilt validSites.
		if (currentSites != null && currentSites.length != 0)
		    ts = currentSites;
		else
		    ts = validSites;
		
		WebSiteTest t = (WebSiteTest)tests[i];

		if (t.isApache) {
		    // Apache tests count as executed only on success, while IIS tests count even when they
		    // fail.
		    if (t.executeApacheTest(apacheTestResults, topoInfo, siteMappingRefreshed) == false)
			System.out.println("Apache WebSiteTest : "+t.errorMsg);
		    else 
			numTestsExecuted++;
                }
                else {
		    if (t.executeTest(webSites, ts) == false)
			System.out.println("IIS WebSiteTest : "+t.errorMsg);
		    numTestsExecuted++;
                }
		
		boolean apacheTest1 = t.isApache;
		Enumeration e = tests[i].results.keys(); 
		
		while (e.hasMoreElements()) {
		    String site = (String)e.nextElement(); 
		    
		    EgResultSet er = (EgResultSet)tests[i].results.get(site);
		    // Results whose index has no site and info pair are not reported.
		    String []webSiteMapping = getSiteAndInfo(er.index);
		    if (webSiteMapping == null)
			continue;
		    String egTestKey = tests[i].reportingName+":"+tests[i].portNo;
		    // Results of sites no longer configured for this server are dropped
		    if (!apacheTest1 && !isWebSiteValid(webSiteMapping[0], egTestKey)) {
			tests[i].results.remove(site);
			continue;
		    }
		    
		    // Each line holds reportingName, port, site, info, measurement host, test time, and
		    // then a value and threshold-state pair per measure, so two measures add four fields.
		    String str = "\t"+webSiteMapping[0]+"\t"+webSiteMapping[1]+"\t"+
			tests[i].measurementHost+"\t"+
			tests[i].testDateAndTime ;
		    for (int j=0; j<er.values.length; j++) {
			str += "\t"+er.values[j]+"\t"+er.thresholds[j].state;
		    }
		    tresults.add(tests[i].reportingName+"\t"+tests[i].portNo+
				 str);
		}
	    }
	    
	    // Null or invalid slots are never counted, so any such slot keeps processedAllAdapters
	    // false and forces a mapping rebuild on the next cycle.
	    if (numTestsExecuted == tests.length)
		processedAllAdapters = true;
	    else
		processedAllAdapters = false;
	    
	    String[] outputLines = new String[tresults.size()];
	    
	    for (int i=0; i<tresults.size(); i++)
		outputLines[i] = (String)tresults.get(i);
	    outputResults(outputLines, mgrIp, mgrPortNo);
	    
	    // The new site list reaches siteResult only after this cycle has run. isDifferent returns
	    // false when validSites is empty, so siteResult then keeps its old list.
	    if (isDifferent(currentSites, validSites))
		this.siteResult.setSites(validSites);
	    
	    // Applies the deferred per-test mapping built earlier in this cycle.
	    if (siteMappingRefreshed && this.siteMapping != null) {
		for (int i=0; i<this.siteMapping.size(); i++) {
		    String[] testSites = (String[])this.siteMapping.get(i);
		    if (tests[i] != null)
			((WebSiteTest)tests[i]).setSiteMapping(testSites);
		}
	    }

	    // The copy becomes the snapshot that the next cycle treats as the list siteResult was
	    // given.
	    if (this.validSites == null)
		currentSites = null;
	    else {
		currentSites = new String [this.validSites.length];
		for (int j=0; j<currentSites.length; j++)
		    currentSites[j] = this.validSites[j];
	    }
        
	    for (int i=0; i<tests.length; i++)
	    {
		if (tests[i] == null)
		    continue;
		((WebSiteTest)tests[i]).setWebSites(topoInfo.getWebSitesForServer(tests[i].reportingName+":"+tests[i].portNo));
	    }

	    // Reloads the filter table from the topology after a rebuild, so the next cycle filters
	    // against current site lists.
	    if (siteMappingRefreshed)
	    {
		this.populateTestSites(validWebTestSites, tests);
	    }

	    suspendTesterForPeriod(getNextPeriod(measurePeriod));	    
	    
	    initial = false;
	}
    }    
    // Checks whether the 2 sets of arrays passed are different or not.
    private boolean isDifferent(String[] previous, String[] current)
    {
	// Comparison ignores case but not order, so {"A"} against {"a"} is equal, while {"a","b"}
	// against {"b","a"} differs. A change from non-empty to empty also counts as no difference.
	if (previous == null || previous.length == 0) {
	    if (current == null || current.length == 0)
		return false;
	    else
		return true;
	}
	else if (current == null || current.length == 0)
	    return false;
	
	if (previous.length != current.length)
	    return true;
	else {
	    for (int i=0; i<previous.length; i++)
		if (!previous[i].equalsIgnoreCase(current[i]))
		    return true;
		return false;
	}
    }
    /**
     * Returns true only when ref exactly matches, including case, one of the sites stored for key.
     * Keys missing from validWebTestSites, which covers servers with no configured sites, always
     * give false.
     */
    private boolean isWebSiteValid(String ref, String key)	   
    {
        if (ref == null || key == null)
            return false;

        if (!validWebTestSites.containsKey(key))
            return false;

        String[] testSites = (String[])validWebTestSites.get(key);

        if (testSites == null || testSites.length == 0)
            return false;
        else {
            for (int k=0; k<testSites.length; k++)
            {
                if (testSites[k].equals(ref))
                    return true;
            }
            return false;
	}
    }
    /**
     * Empties the table and then adds one entry per non-null, valid test that has a non-empty site
     * list in the topology. Two tests with the same name and port share one key, and the later
     * entry overwrites the earlier one.
     */
    private void populateTestSites(Hashtable table, EgTest []tests)
    {
	table.clear();
	if (tests == null || tests.length == 0)
	    return;

	for (int i=0; i<tests.length; i++)
	{
	    if (tests[i] == null)
		continue;

	    if (tests[i].isValid == false)
		continue;
	    
	    String key = tests[i].reportingName+":"+tests[i].portNo;
	    String []testSites =topoInfo.getWebSitesForServer(key);

	    if (testSites == null || testSites.length == 0)
		continue;

	    table.put(key, testSites);
	}
    }
}
