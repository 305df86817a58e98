/*
 * Runs the slow-transaction tests as a tester thread. startTester builds one SlowTransTest per
 * command, with the resolved host IP appended, then starts the thread. Each pass of run refreshes
 * the tests and, when they change, gives the shared SlowTransResultSet the host:port to pattern
 * map. It then executes that result set once and hands each test its host:port slice to compute
 * measures. Finally it formats every valid test's result sets as tab-separated rows, sends them to
 * the manager and sleeps for the measure period.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SlowTransTester extends EgTester
{
    /**
     * host:port to that test's site pattern table; rebuilt by populateUrlPattern.
     */
    Hashtable validurlpatterns =new Hashtable();
    /**
     * One result set serves all tests; it is stopped when updateTester returns null.
     */
    SlowTransResultSet SlowTransDetailed;

    public SlowTransTester(ThreadGroup group, String name, EgMainAgent parent, String mgrIp, String mgrPortNo, Long agentBootTime)
    {
        super(group, name, "SlowTransTest", parent);
        this.mgrIp        = mgrIp;
        this.mgrPortNo    = mgrPortNo;
        SlowTransDetailed = new SlowTransResultSet();
    }

    public void startTester(String[] commandList, Integer milliseconds)
    {
        measurePeriod = milliseconds;
        // Entries stay null for commands that generateTest rejects.
        tests = new SlowTransTest[commandList.length];

        for (int i=0; i<commandList.length; i++)
            tests[i] = generateTest(commandList[i]);

        start();
    }

    public EgTest generateTest(String command)
    {
        EgTest returnValue = null;

        // Appends the period in seconds; a 300000 ms period gives -period 300.
        String commandLine = new String(command + " -period " + measurePeriod / 1000);
        StringTokenizer parameters = new StringTokenizer(commandLine, " ");
        int parameterCount = parameters.countTokens();
        // Two spare slots hold the -hostIp flag and its value, filled below.
        String[] parameterList = new String[parameterCount+2];

        for (int i=0; i<parameterCount; i++)
            parameterList[i] = parameters.nextToken();

        String portNo = null;
        for (int i=0; i<parameterCount; i++)
            if (parameterList[i].equals("-port"))
            {
                portNo = new String(parameterList[i+1]);
                break;
            }

        // Commands without a port or host produce a null test; run and populateUrlPattern skip
        // null entries.
        if (portNo == null) return null;

        String hostAddress = null;
        for (int i=0; i<parameterCount; i++)
            if (parameterList[i].equals("-host"))
            {
                hostAddress = parameterList[i+1];
                break;
            }

        if (hostAddress == null) return null;

        String hostIp = null;
        // Names that are not dotted IPv4 text are resolved through DNS; a failure is logged and
        // yields no test.
        if (!(isIpAddress(hostAddress)))
        {
            InetAddress hostAddr = null;
            try
            {
                hostAddr = InetAddress.getByName(hostAddress);
            }
            catch (UnknownHostException e)
            {
                    logToErrorFile("ERROR", entity, hostAddress + " is not valid" + " Host Name or IpAddress ");
                    return null;
            }
            hostIp = hostAddr.getHostAddress();
        }
        else
        {
            hostIp = hostAddress;
        }
        parameterList[parameterCount] = "-hostIp";
        parameterList[parameterCount+1] = hostIp;
        returnValue = new SlowTransTest(parameterList);
        return returnValue;
    }

    public boolean isIpAddress(String ipAddress)
    {
        StringTokenizer st = new StringTokenizer(ipAddress, ".");
        if(st.countTokens() != 4)
            return false;

        int count = st.countTokens();
        int i = 0;
        for(i = 0; i < count; i++)
        {
            try
            {
                int octet = Integer.parseInt(st.nextToken());
                if(octet > 255 || octet < 0)
                          return false;
            }
            catch(Exception e)
            {
                return false;
            }
        }
        return true;
    }

    public void run()
    {
        Hashtable SlowTransResults = null;
        boolean isFirst = true;
        long timeSinceLastRun = -1;
        initializeEgTester();
        populateUrlPattern(tests);
        reinitOnMeasurePeriodChange = true;
        while (true)
        {
            // updateTester may replace the array; a null return ends the thread.
            tests = updateTester(tests);

            if (tests == null)
            {
                SlowTransDetailed.stopTest();
                return;
            }

            // Patterns are rebuilt only on the first pass or after the test set changed.
            if(isFirst==true || testsUpdated==true)
            {
                populateUrlPattern(tests);
                SlowTransDetailed.setSiteInfo(validurlpatterns);
            }

            // A null table is only logged here; the loop below still runs.
            if ((SlowTransResults = SlowTransDetailed.executeTest()) == null)
                System.out.println("SlowTransTester : cannot populate measures from (IIS)SlowTransResultSet ");

            for (int i=0; i<tests.length; i++)
            {
                if (tests[i] == null)
                    continue;
                ((SlowTransTest)tests[i]).setTransResult(SlowTransResults);
                boolean result = ((SlowTransTest)tests[i]).executeTest();
                if (result == false)
                {
                    System.out.println("Error =" + tests[i].errorMsg);
                }
            }
            String siteAndInfo[];
            ArrayList result = new ArrayList();
            String compositeName;
            String outputInfo;
            int k =0;
            for (int i = 0; i < tests.length; i++)
            {
                // Invalid tests are skipped in reporting.
                if (tests[i] == null || !tests[i].isValid)
                    continue;

                for(Enumeration enu = ((SlowTransTest)tests[i]).results.keys(); enu.hasMoreElements(); )
                {
                    String key = (String)enu.nextElement();
                    EgResultSet egResultSet = (EgResultSet) ((SlowTransTest)tests[i]).results.get(key);
                    // Result sets whose index gives no site and info are not reported.
                    if ((siteAndInfo=getSiteAndInfo(egResultSet.index))==null)
                        continue;

                    compositeName = tests[i].reportingName + ":" + tests[i].portNo;
                    // Row layout: reporting name, port, site, info, measurement host and test
                    // time, then a value and threshold-state pair per measure, all tab-separated.
                    outputInfo = tests[i].reportingName + "\t" + tests[i].portNo + "\t" +
                    siteAndInfo[0]+"\t"+siteAndInfo[1]+"\t" +
                    tests[i].measurementHost + "\t" + tests[i].testDateAndTime;
                    String temp="";
                    for (int j=0; j<egResultSet.values.length;j++)
                        temp = temp + "\t" + egResultSet.values[j] + "\t" +
                    egResultSet.thresholds[j].state;
                    result.add(outputInfo+temp);
                }
            }
            String[] results = new String[result.size()];
            for(int i =0; i<result.size();i++)
                results[i] = (String)result.get(i);

            outputResults(results, mgrIp, mgrPortNo);
            suspendTesterForPeriod(getNextPeriod(measurePeriod));
            isFirst=false;
        }
    }
    /**
     * Registers only valid tests with a non-empty pattern table, under the same host:port key that
     * setTransResult looks up.
     */
    public void populateUrlPattern(EgTest[] test)
    {
        validurlpatterns.clear();
        if(test==null || test.length==0 )
            return;
        else
            for(int i=0;i<test.length;i++)
            {
                if(test[i]==null ||( !(test[i].isValid)))
                    continue;
                String key=((SlowTransTest)test[i]).targetHost+":"+((SlowTransTest)test[i]).portNo;
                Hashtable patternlist=((SlowTransTest)test[i]).geturlPattern();
                if(patternlist==null || patternlist.size()==0)
                    continue;
                validurlpatterns.put(key,patternlist);
            }

    }
    public static void main(String[] args)
    {
        System.out.println("Hello World!");
    }
}
