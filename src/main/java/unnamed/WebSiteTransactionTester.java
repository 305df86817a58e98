/*
 * Runs a periodic loop that collects per-site, per-transaction web measures from IIS (and from
 * Apache where a test is marked isApache), keeps only those whose site and transaction appear in
 * the topology, and sends them as tab-separated rows to the manager at mgrIp:mgrPortNo. The
 * constructor picks one of two IIS result-set classes from the OS name. startTester builds one
 * test per config string through generateTest and then calls start(). Each pass of run refreshes
 * tests and topology, rebuilds the site lists when needed, pushes them to the result set and the
 * tests, executes, filters and outputs. State carried between passes: the previous site lists, two
 * validity caches and the last IIS uptime reading.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WebSiteTransactionTester extends WebAdapterTester {

    /**
     * Only one of these two is ever created, chosen by useAdvlogs; every later call branches on
     * the same flag, so the other one stays null.
     */
    TransResultSet2008  transResult2008;
    TransResultSet      transResult;
    /**
     * Holds one String[] of site entries per test, read by test index with sitesForTest.get(i) in
     * run.
     */
    Vector sitesForTest;
    /**
     * validSites holds site names with any "~" suffix cut off; validSiteAlias holds the full
     * entries; the old* arrays are copies taken at the end of the previous pass.
     */
    String [] validSites;
    String [] oldSites;
    String [] validSiteAlias;
    String [] oldSiteAlias;
    /**
     * Caches site+transaction keys already found in the topology; it is replaced with an empty
     * table whenever the topology changes.
     */
    private Hashtable validWebTransactions = new Hashtable();
    ApacheTransTest   apacheTransResult = new ApacheTransTest(configInfo.egAgentConfigDir);
    /**
     * Maps "reportingName:port" to the sites the topology lists for that server; rebuilt by
     * populateTestSites.
     */
    Hashtable   validWebTestSites = new Hashtable();
    Vector                  siteMapping;

    /**
     * 15 * 60 * 1000 = 900000 ms, the minimum gap between two getIISWebSiteInfo calls.
     */
    private long timeIntervalForSiteInfo = 15 * 60 * 1000;

    /**
     * Counter object, counter name and instance passed to EgJNIUtil.getCounterValue to read the
     * IIS uptime.
     */
    private static final String obj = "Web Service";
    private static final String[] counters = { "Service Uptime" };
    private static final String[] ins = { "_Total" };

    /**
     * -5 marks "no previous reading"; only a value above 0 is treated as a real earlier uptime
     * when looking for a restart.
     */
    private double lastIisUptime = -5;

    boolean useAdvlogs = false;

    public WebSiteTransactionTester(ThreadGroup tg, String name, EgMainAgent agent, String mgrIp, String mgrPortNo, Long startTimeF) {
        super(tg, name, "WebSiteTransactionTest", agent);
        
        this.mgrIp                   = mgrIp;
        this.mgrPortNo               = mgrPortNo;

        // Any OS name containing one of these markers (for example one containing "2012") selects
        // TransResultSet2008; every other OS uses TransResultSet.
        if (OSName.startsWith("Windows Vista") || OSName.indexOf("2008") > -1 || OSName.indexOf("Windows 7") > -1 || OSName.indexOf("2012") > -1 || OSName.indexOf("Windows 8") > -1 || OSName.indexOf("Windows 10") > -1 || OSName.indexOf("2016") > -1 || OSName.indexOf("2019") > -1)
            useAdvlogs = true;

        if (useAdvlogs) {
            transResult2008 = new TransResultSet2008();
        } else {
            transResult = new TransResultSet();
        }
    }

    /**
     * measurePeriod must be set before generateTest runs, because it appends measurePeriod/1000 to
     * every config. generateTest can return null, so entries of this.tests may be null, and later
     * loops skip them.
     */
    public void startTester(String [] tests, Integer measurePeriod){
        this.measurePeriod = measurePeriod;
        this.tests = new WebSiteTransactionTest[tests.length];
        for (int i = 0; i < tests.length; i++) 
            this.tests[i] = (WebSiteTransactionTest) generateTest(tests[i]);
        start();
    }

    /**
     * Appends "-period", tokenizes on spaces and leaves two extra slots for a "-hostIp" pair.
     * Example: "-host web1 -port 80" with measurePeriod 300000 gives 6 tokens
     * ("-host","web1","-port","80","-period","300") in an 8-slot array, and slots 6 and 7 get
     * "-hostIp" and the resolved address. It returns null when -port or -host is absent or the
     * host cannot be resolved.
     */
    public EgTest generateTest(String confTests){
        WebSiteTransactionTest      test = null;
        //each test has to know the period of measurement.
        //Hence append the period to the test config.
        confTests = new String(confTests+" -period "+(measurePeriod/1000));
        StringTokenizer stok = new StringTokenizer(confTests, " ");
        int count = stok.countTokens();

        String [] configInfo = new String[count+2];
        for (int i = 0; i < count; i++)
            configInfo[i]  = stok.nextToken();

        String port = null;
        // Because the "-period" pair is always appended after the user's tokens, a "-port" or
        // "-host" token is never the last one, so i+1 stays below count.
        for (int i = 0; i < count; i++) {
            if (configInfo[i].equals("-port")) {
                port = new String(configInfo[i+1]);
                break;
            }
        }
        if (port == null) 
            return null;

        String  host = null;
        for (int i = 0; i < count; i++) {
            if (configInfo[i].equals("-host")) {
                host = configInfo[i+1];
                break;
            }
        }
        if (host == null) 
            return null;

        //Even if the user has given hostname, get the IP address from the hostname and
        //add that to the configInfo.
        String hostIp = null;
        // A hostname is resolved with InetAddress.getByName; on failure the error is logged and no
        // test is built.
        if (!isIpAddress(host)) {
            InetAddress  ia;
            try {
                ia = InetAddress.getByName(host);
            } catch (UnknownHostException ex) {
                logToErrorFile("ERROR", entity, host+" is not a valid"+" Host Name or IpAddress ");
                return null;        
            }
            hostIp = ia.getHostAddress();
        } else {
            hostIp = host;
        }
        configInfo[count]   = "-hostIp";
        configInfo[count+1] = hostIp;
        // host, port and hostIpAddress are set after construction, so they always hold the
        // resolved IP and the -port value rather than whatever the constructor derived.
        test =  new WebSiteTransactionTest(configInfo);
        test.host = hostIp;
        test.port = port;
        ((WebAdapterTest)test).hostIpAddress = hostIp;
        return test;
    }

    public void run(){
        long startTimeF = -1;
        long siteInfoTime = 0;

        initializeEgTester();
        Hashtable   apacheResults = null;
        boolean         sitesExist = true;
        int         outCount = 0;
        boolean         firstTime = true;
        int         validGlobalSites = 0;
        String[]        sites = null;
        boolean topoChanged = false;
        boolean     sitesChanged = false;
        boolean     resultN = true;
        boolean     iisTested = false;
        double[][]      vals = null;
        boolean     processIisUptime = false;

        reinitOnMeasurePeriodChange = true;

        // At start, testHasTranstions becomes true only if at least one web site has a non-empty
        // transaction list. With no sites at all it stays true, but sitesExist is false, so the
        // loop still idles.
        String[] tmp2 = topoInfo.getWebSites();

        if (tmp2 == null || tmp2.length == 0)
            sitesExist = false;

        boolean testHasTranstions = true;

        validWebTransactions = new Hashtable(); 
        if (sitesExist) {
            testHasTranstions = false;
            for (int i = 0; i < tmp2.length; i++) {
                sites = topoInfo.getTransactionsForWebSite(tmp2[i]);
                if (sites == null || sites.length == 0)
                    continue;
                testHasTranstions = true;
                break;
            }
        }

        Vector[]  result = null;
        startTime = System.currentTimeMillis();
        // Fills validWebTestSites once before the loop; afterwards it is rebuilt only at the end
        // of a pass where topoChanged is set.
        populateTestSites(validWebTestSites, tests);

        while (true){
            processIisUptime = false;

            // iisTested becomes true only after an IIS (non-Apache) test has executed, so the
            // restart check starts on the pass after that.
            if (iisTested) {
                //Step 1: Check if IIS web server has restarted. 
                EgJNIUtil       jniUtils = new EgJNIUtil();
                vals = jniUtils.getCounterValue(obj, ins, counters);

                if (vals != null)
                    System.out.println("D is "+vals[0][0]);

                // Restart is flagged in two cases. Example: last uptime 3600, now 120, so 120 <
                // 3600 and processIisUptime is set. If the counter is missing while the last
                // uptime was above 0, it is also set, and the sentinel -5 is stored.
                if (vals == null) {
                    //No counter value: IIS is not running
                    if (lastIisUptime > 0)
                        processIisUptime = true;
                    lastIisUptime = -5;
                } else {
                    //can consider that the server has restarted only if the server is up.
                    if (lastIisUptime > 0 && vals[0][0] < lastIisUptime)
                        processIisUptime = true;
                    lastIisUptime = vals[0][0];
                }
                if (jniUtils != null)
                    jniUtils.stop();
            }

            // A null from updateTester ends the tester: the active result set is stopped and run
            // returns, leaving the loop.
            tests = updateTester(this.tests);
            if (tests == null) {if (useAdvlogs) transResult2008.stopTest(); else transResult.stopTest(); System.out.println(entity+": STOPPING TESTER!"); return;}
            
            // On a topology change, the startup scan is repeated and the transaction cache is
            // discarded, so transactions are looked up again from the new topology.
            topoChanged = topoInfo.checkForUpdate();
            if (topoChanged) {
                validWebTransactions = new Hashtable(); 
                tmp2 = topoInfo.getWebSites();
                if (tmp2 == null || tmp2.length == 0)
                    sitesExist = false;
                else
                    sitesExist = true;
                if (sitesExist) {
                    testHasTranstions = false;
                    for (int i = 0; i < tmp2.length; i++) {
                        sites = topoInfo.getTransactionsForWebSite(tmp2[i]);
                        if (sites == null || sites.length == 0)
                            continue;
                        testHasTranstions = true;
                        break;
                    }
                }
                sites = null;
                tmp2  = null;
            }

            long webSiteInfoTime = 0;
            boolean processSiteInfo = false;
            // With no sites or no transactions the pass does nothing, not even output, and sleeps
            // one period.
            if (!sitesExist || !testHasTranstions ) {
                suspendTesterForPeriod(getNextPeriod(measurePeriod));
                continue;
            } else {
                webSiteInfoTime = System.currentTimeMillis();
                // siteInfoTime starts at 0, so the first pass that reaches here always fetches
                // site info. After that, fetches are at least 900000 ms apart, and each fetch
                // forces the site lists to be rebuilt below.
                if (webSiteInfoTime - siteInfoTime >= timeIntervalForSiteInfo) {
                    siteInfoTime = webSiteInfoTime;
                    getIISWebSiteInfo();
                    processSiteInfo = true;
                }
            }

            // If no test object is valid, the pass is skipped in the same way.
            if (getValidTestObjects(tests) == 0) {
                suspendTesterForPeriod(getNextPeriod(measurePeriod));
                continue;
            }

            // apacheTrans is true if any non-null test is marked isApache.
            boolean apacheTrans = false;
            for (int i = 0; i < tests.length; i++)
                if (tests[i] != null && ((WebAdapterTest)tests[i]).isApache)
                    apacheTrans = true;

            // resultN starts true and is cleared only when every test slot is counted in a pass,
            // so the rebuild repeats on every pass until that happens.
            if (firstTime || topoChanged || testsUpdated || processSiteInfo || resultN || processIisUptime) {

                if (apacheTrans) {
                    apacheTransResult.populateConfigInfo(topoInfo, tests, this);
                }

                //Step 2: Needed from step 1, the sites which are both available as well as in the
                //         monitored list is to be got.
                topoChanged = true;

                // topoChanged is forced true just above, so this pass also re-pushes site info,
                // rebuilds validWebTestSites and passes topoChanged=true to every test.
                sitesForTest = findValidTransSites(tests);
                if (sitesForTest == null) {
                    validSites = null;
                } else {
                    ArrayList   vSites = new ArrayList();
                    ArrayList   sAlias = new ArrayList();
                    // Entries may look like "siteA~x": sAlias keeps each distinct full entry, and
                    // vSites keeps the distinct text before "~" ("siteA"). Null entries are
                    // skipped.
                    for (int i = 0;i < sitesForTest.size();i++) {
                        sites = (String[]) sitesForTest.get(i);
                        if (sites == null || sites.length == 0)
                            continue;
                        for (int j = 0; j < sites.length; j++) {
                            if (sites[j] != null) {
                                if (!sAlias.contains(sites[j]))
                                    sAlias.add(sites[j]);
                                int ind1 = sites[j].indexOf("~");
                                String   tmp;
                                if (ind1 == -1)
                                    tmp = sites[j];
                                else
                                    tmp = sites[j].substring(0, ind1);
                                if (vSites.indexOf(tmp) < 0)
                                    vSites.add(tmp);
                            }
                        }
                    }
                    validSites   = new String[vSites.size()];
                    validSiteAlias = new String[sAlias.size()];
                    for (int i = 0; i < sAlias.size();i++){
                        validSiteAlias[i] = (String) sAlias.get(i);
                        System.out.println(validSiteAlias[i]);
                    }
                    for (int i = 0; i < vSites.size();i++){
                        validSites[i] = (String) vSites.get(i);
                        System.out.println(validSites[i]);
                    }
                    sites = null;
                    sAlias = null;

                    // Compares with the previous pass's aliases; a change triggers a second
                    // setSiteInfo after execution.
                    sitesChanged = checkForUpdatedSites(oldSiteAlias, validSiteAlias);

                    //pass the site info on the first run, on test updates or after an IIS restart.
                    if (firstTime || testsUpdated || processIisUptime) {
                        // Site info is pushed before execution only on the first pass, after test
                        // updates or after an IIS restart; a failure is only printed. Each test
                        // then gets the sitesForTest entry at its own index.
                        boolean ok = true;
                        if (useAdvlogs) 
                            ok = transResult2008.setSiteInfo(validSiteAlias, topoInfo);
                        else
                            ok = transResult.setSiteInfo(validSiteAlias, topoInfo);
                        if (!ok) {
                            if (useAdvlogs) 
                                System.out.println(transResult2008.errorMsg);
                            else
                                System.out.println(transResult.errorMsg);
                        }	
                        for (int i = 0; i < tests.length; i++) {
                            sites = (String[] )sitesForTest.get(i);
                            if (tests[i] != null)
                                ((WebSiteTransactionTest)tests[i]).setSiteMapping(sites);
                        }
                    }
                }
            }

            //step 3: execute the Apache transaction test
            if ( apacheTrans) {
                // A null apacheResults is still handed to each Apache test below.
                apacheResults = apacheTransResult.executeTest();
                if (apacheResults == null) {
                    System.out.println("WebSiteTransactionTester : Cannot popualte measure from (Apache) ApacheTransTest");
                }
            }

             //step 3: get the transresult set and execute the w3c tests
            boolean tmp;
            // A null result is only printed; it is still passed to the IIS tests through
            // setTransResult.
            if (useAdvlogs) {
                result = transResult2008.executeTest();
                if (result == null) {
                    System.out.println("WebSiteTransactionTester : cannot popualte measures from (IIS)TransResultSet ");
                }
            } else {
                result = transResult.executeTest();
                if (result == null) {
                    System.out.println("WebSiteTransactionTester : cannot popualte measures from (IIS)TransResultSet ");
                }
            }

            // resultN is reset to true on every pass and cleared only at the check after the test
            // loop.
            resultN = true;
            ArrayList   tmpResults  = new ArrayList();
            validGlobalSites = 0;

            for (int j = 0; j < tests.length; j++) {
                if (tests[j] == null || ((WebAdapterTest)tests[j]).isValid == false)
                    continue;
                // oldSites is the previous pass's copy of validSites, which equals the current
                // list unless this pass rebuilt it.
                if (firstTime)
                    sites = validSites;
                else
                    sites = oldSites;

                // An Apache test is counted only when apacheExecuteTest succeeds, while an IIS
                // test is counted even when executeTest fails. Null or invalid tests are never
                // counted, so one such slot keeps resultN true.
                if (((WebAdapterTest) tests[j]).isApache) {
                    tmp = ((WebSiteTransactionTest)tests[j]).apacheExecuteTest(apacheResults, topoChanged);
                    if (!tmp) {
                        System.out.println("WebSiteTransactionTester Error ="+tests[j].errorMsg);
                    } else
                        validGlobalSites++;
                } else {
                    iisTested = true;
                    ((WebSiteTransactionTest)tests[j]).setTransResult(result, sites, topoInfo, topoChanged);
                    tmp = ((WebSiteTransactionTest)tests[j]).executeTest();
                    if (!tmp) {
                        System.out.println("Error ="+tests[j].errorMsg);
                    }
                    validGlobalSites++;
                }
                //make the result String.

                String  reportingName = ((WebSiteTransactionTest)tests[j]).reportingName;
                String   port  = ((WebSiteTransactionTest)tests[j]).portNo;
                // Built the same way as the keys in populateTestSites, so isWebSiteValid can look
                // it up.
                String   server = reportingName+":"+port;
                boolean  apache = ((WebAdapterTest)tests[j]).isApache;

                EgResultSet rs;
                String[]        siteInfo = null;
                Enumeration    enum11 = tests[j].results.keys();
                
                while (enum11.hasMoreElements()) {
                    String key = (String) enum11.nextElement();
                    rs = (EgResultSet) tests[j].results.get(key);

                    // Entries whose index yields no site/transaction pair are skipped but stay in
                    // results.
                    siteInfo = getSiteAndInfo(rs.index);
                    if (siteInfo == null)
                        continue;
                    //siteInfo[0] is the web site and siteInfo[1] the transaction.
                    //validity of the measure is checked by getting all sites from 'reportingName:port' and then
                    //checking if the site is present in the valid site list
            
                    if (!apache && !isWebSiteValid(siteInfo[0],server)) {
                        tests[j].results.remove(key);
                        continue;
                    } else {
                        //only if the site is valid, do we check if the transaction is valid
                        if (!isWebTransactionValid(siteInfo[0],siteInfo[1])) {
                            tests[j].results.remove(key);
                            continue;
                        }
                        String  outStr = ""; 
                        // Row fields: reportingName, port, site, transaction, measurementHost and
                        // testDateAndTime, then a value and threshold state per measure. Two
                        // measures give 6 + 4 = 10 tab-separated fields.
                        outStr = ((WebAdapterTest)tests[j]).reportingName+"\t"+((WebAdapterTest)tests[j]).portNo+
                                     "\t"+siteInfo[0]+"\t"+siteInfo[1]+"\t"+tests[j].measurementHost+"\t"+tests[j].testDateAndTime;
                        String tail = "";
                        for (int k = 0; k < rs.values.length; k++)
                            tail = tail+"\t"+rs.values[k]+"\t"+rs.thresholds[k].state;
                        tmpResults.add(outStr+tail);
                    }

                    //only the valid measures will be sent on the wire
                } 

            }
            if (validGlobalSites == tests.length)
                resultN = false;
            // This re-push runs after any rebuild pass, because topoChanged is forced true there.
            // Failures are both printed and written to the error file, and the tests get their
            // site entries again.
            if (sitesChanged || topoChanged) {
                boolean ok = true;
                if (useAdvlogs) {
                    ok = transResult2008.setSiteInfo(validSiteAlias, topoInfo);
                    if (!ok) {
                        System.out.println(transResult2008.errorMsg);
                        logToErrorFile("Error", entity, transResult2008.errorMsg);
                    }
                } else {
                    ok = transResult.setSiteInfo(validSiteAlias, topoInfo);
                    if (!ok) {
                        System.out.println(transResult.errorMsg);
                        logToErrorFile("Error", entity, transResult.errorMsg);
                    }
                }
                for (int i = 0; i < tests.length; i++) {
                    sites = (String[] )sitesForTest.get(i);
                    if (tests[i] != null)
                        ((WebSiteTransactionTest)tests[i]).setSiteMapping(sites);
                }
                sitesChanged = false;
            }
            // Copies are kept so the next pass can compare against and use this pass's lists.
            if (validSites == null) {
                oldSites = null;
            } else {
                oldSites = new String[validSites.length];
                for (int i = 0; i < validSites.length; i++)
                    oldSites[i] = validSites[i];
            }
            if (validSiteAlias == null) {
                oldSiteAlias = null;
            } else {
                oldSiteAlias = new String[validSiteAlias.length];
                for (int i = 0; i < validSiteAlias.length; i++)
                    oldSiteAlias[i] = validSiteAlias[i];
            }
            // Rebuilding here puts the servers' new site lists in place for the next pass's
            // filtering.
            if (topoChanged)
                populateTestSites(validWebTestSites, tests);

        // outputResults is called even when no row passed the filters.
        String[] ok = new String[tmpResults.size()];
        for (int i = 0; i < tmpResults.size(); i++)
            ok[i] = (String)tmpResults.get(i);

        outputResults(ok, mgrIp, mgrPortNo);

        suspendTesterForPeriod(getNextPeriod(measurePeriod));
        // firstTime is cleared only after the first full pass has output and slept.
        firstTime = false;

        }
    }

    /**
     * Only valid tests whose server has a non-empty site list get a key, so for any other server
     * isWebSiteValid returns false.
     */
    private  void populateTestSites(Hashtable ht, EgTest[] tests) {
        ht.clear();
        if  (tests == null || tests.length == 0)
            return;
        for (int i = 0; i < tests.length; i++) {
            if (tests[i] == null || tests[i].isValid == false)
                continue;
            String node = tests[i].reportingName;
            String port = tests[i].portNo;
            node = node+":"+port;
            String[] tmpSites = topoInfo.getWebSitesForServer(node);
            if (tmpSites != null && tmpSites.length != 0)
                ht.put(node, tmpSites);
        }
    }

    /**
     * Case-sensitive exact match against the server's cached site list.
     */
    private boolean isWebSiteValid(String siteInfo, String server) {
        //check if siteInfo is one of the sites known for the given server.
        if (siteInfo == null || server == null)
            return false;

        if (!validWebTestSites.containsKey(server))
            return false;
        
        String[] sites = (String[]) validWebTestSites.get(server);
        if (sites == null || sites.length == 0)
            return false;
        for (int i = 0; i < sites.length; i++)
            if (sites[i].equals(siteInfo))
                return true;    
        return false;
    }

    /**
     * transInfo must equal infoFieldSeparator + a configured transaction. Example: for site "shop"
     * with configured "login", transInfo = separator+"login" matches, and "shop"+separator+"login"
     * is cached. Only matches are cached, so a rejected pair is looked up again each time.
     */
    private boolean isWebTransactionValid(String siteName, String transInfo) {
        //get the list of transactions for the given website. 
        String transToMatch = siteName+transInfo;
        String [] transactions = null;
        if (validWebTransactions.containsKey(transToMatch))
            return true;
        transactions = topoInfo.getTransactionsForWebSite(siteName);
        if (transactions == null || transactions.length == 0)
            return false;
        for (int i = 0; i < transactions.length; i++) {
            if ((configInfo.infoFieldSeparator+transactions[i]).equals(transInfo)) {
                validWebTransactions.put(transToMatch, new Boolean(true));
                return true;
            }
        }
        return false;
    }

    /**
     * Elements are compared position by position and case-insensitively, so the same sites in a
     * different order count as a change.
     */
    boolean checkForUpdatedSites(String[] oldSites, String[] newSites) {
        //if there were no old sites and there are new ones: changed
        //if no new sites are given: not changed
        //if both are not null, and their lengths are different: changed
        //if of equal length, but one or more is not same, then changed
        if (oldSites == null || oldSites.length == 0) {
            if (newSites == null || newSites.length == 0)
                return false;
            else
                return true;
        }
        if (newSites == null || newSites.length == 0) 
            return false;

        if (oldSites.length != newSites.length) 
            return true;

        for (int i = 0; i < oldSites.length; i++) {
            if (!oldSites[i].equalsIgnoreCase(newSites[i]))
                return true;
        }
        return false;
    }
}
