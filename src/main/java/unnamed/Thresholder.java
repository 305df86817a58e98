/*
 * Runs a background thread that periodically fetches per-test threshold data from the manager over
 * HTTP POST and writes each test's lines to a file in the agent threshold directory. The
 * constructor copies connection settings from the parent agent and starts the thread. run then
 * loops: getThresholds picks the tests whose scheduled time has passed, calls getThresholdsForTest
 * for each, records the next due time with some random spread, and returns how long to wait;
 * suspendForPeriod does that wait. syncFlag guards startWork and isInterrupted, sync2 guards
 * immediateTests, and a per-test Vector from EgTester.threshFileSync serialises file writes. A
 * newer config time in a response's first line makes resetThresholdTimes reschedule every test.
 */
package unnamed;

import com.eg.EgDebugInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class Thresholder extends Thread {

    public String entity = "Thresholder";
    public boolean isInterrupted = false;
    /**
     * Monitor for startWork and isInterrupted; the constructor also holds it while starting the
     * thread.
     */
    public Boolean syncFlag = new Boolean(true);
    /**
     * Set false when a wait begins and true when it is interrupted or ends; suspendForPeriod
     * returns early once it sees true.
     */
    public boolean startWork = true;

    public boolean debug = EgDebugInfo.getAgentdebug();
    private String whoami = "agent";

    private EgDateInfo date = new EgDateInfo();
    private com.eg.EgConfigInfo configInfo;
    private EgMainAgent parent;

    private String measurementHost = EgInstallInfo.getHostName();
    private static String mgrIp;
    private static String port;
    private long speriod;
    private long lperiod;
    /**
     * Added to the current UTC time to form each request's EndTime.
     */
    long howFarForward;
    private String ipStr = "";
    private String idDigestStr;
    private String urlString;


    public String[] configFile;
    /**
     * Element 0 holds the newest config update time read from a response, and stays 0 until one
     * arrives.
     */
    public long[] configUpdateTime;

    private long startTime;


    ArrayList tests = new ArrayList();
    /**
     * Maps a test name to a Long epoch time in ms when it is next due; a missing entry reads as
     * -1, meaning due now.
     */
    private Hashtable nextDownloadOfTest = new Hashtable();
    private Hashtable lastDownloadOfTest = new Hashtable();

    public long lastInterruptTime = 0;

    public static long minSleep = 50;
    public long oneSleep = 2*EgConfigInfo.msecPerMin;
    /**
     * Static, so only an instance constructed while it is false starts its thread.
     */
    public static boolean isRunning = false;
    public static ArrayList triedThresholdTests = new ArrayList();
    /**
     * Rebuilt on each pass under sync2 and read by resetThresholdTimes, which only moves these
     * tests' times earlier.
     */
    private static ArrayList immediateTests = null;

    private static String sync2 = "modelo";
    public boolean inSync = false;

    /**
     * -1 until the first pass decides; 1 asks the servlet for gzip and 0 does not.
     */
    private static int readGZIP = -1;

    public Thresholder(EgMainAgent mainAgent) {

        startTime = System.currentTimeMillis();
        parent = mainAgent;
        mgrIp = parent.mgrIp;
        port = parent.port;
        speriod = speriod;
        lperiod = lperiod;
        configInfo = parent.configInfo;

        configFile = new String[1];
        configFile[0] = configInfo.egThresholdConfigFile;
        configUpdateTime = new long[configFile.length];
        for (int i=0; i< configFile.length; i++) {
            configUpdateTime[i] = 0;
        }

        String[] addresses = EgMainAgent.getIpAddressesOfHost();
        // With no host addresses the constructor returns here, leaving ipStr, idDigestStr and
        // howFarForward unset and the thread not started.
        if ((addresses == null) || (addresses.length == 0)) {
            return;
        }
	
        ipStr = EgMainAgent.ipStr;
        idDigestStr = parent.idDigestStr;
        howFarForward = configInfo.thresholdUpdatePeriod;

        if (!isRunning) {
            synchronized(syncFlag) {
                if (!isRunning) {
                    isRunning = true;
                    start();
                }
            }
        }
        return;
    }

// Sleeps for the given period, returning early when the thread is interrupted.
public void suspendForPeriod(long sleeptime)
{
    // Each sleep chunk is clamped between minimumSleep and maxSleep, so a long wait becomes
    // several sleeps. The remaining time is recomputed from the wall clock after each one.
    sleeptime = (sleeptime < EgAgentCommon.minimumSleep) ? EgAgentCommon.minimumSleep : sleeptime;
    long endtime = System.currentTimeMillis() + sleeptime;
    long currtime = sleeptime;
    synchronized(syncFlag) {
    	// Clearing both flags first lets an interrupt, or another thread setting startWork, end
    	// this wait at the next check.
    	startWork = false;
    	isInterrupted = false;
    }
    while (currtime > 0) {
	currtime = ((currtime < EgAgentCommon.minimumSleep) ? EgAgentCommon.minimumSleep : currtime);
	currtime = ((currtime > EgAgentCommon.maxSleep) ?
		  EgAgentCommon.maxSleep : currtime);
	try {
	    Thread.currentThread().sleep(currtime);
	} catch (InterruptedException e) {
		synchronized(syncFlag) {
			isInterrupted = true;
			startWork = true;
		}
	}
	if (startWork)
	    return;
	currtime = endtime - System.currentTimeMillis();
    }
	synchronized(syncFlag) {
		startWork = true;
	}
}

public void run()
{
    long nextTime = oneSleep;

    while (true) {
	try {

	    // Results below oneSleep, and any exception, become oneSleep, so the loop never waits less
	    // than two minutes.
	    nextTime = getThresholds();
	    if (nextTime < oneSleep) {
		nextTime = oneSleep;
	    }
	} catch (Exception e) {
	    nextTime = oneSleep;
	}
	suspendForPeriod(nextTime);
    }
}
public long getNextDownloadOfTest(String s)
{
    if (!nextDownloadOfTest.containsKey(s)) {
	return -1;
    }
    Long ll = (Long)nextDownloadOfTest.get(s);
    return ll.longValue();
}

public long getLastDownloadOfTest(String s)
{
    if (!lastDownloadOfTest.containsKey(s)) {
	return -1;
    }
    Long ll = (Long)lastDownloadOfTest.get(s);
    return ll.longValue();
}

public synchronized void setNextDownloadOfTest(String s, long l)
{
    nextDownloadOfTest.put(s, new Long(l));
}
public void setLastDownloadOfTest(String s, long l)
{
    lastDownloadOfTest.put(s, new Long(l));
}

private void useGZIP(EgTesterInfo ti) {
	// Decided only on the first pass, because readGZIP then stays at 0 or 1.
	boolean bGZIP = (ti.getManagerVersion() >= ti.getGZIPSupportedVersion());
	if (bGZIP) readGZIP = 1;
	else readGZIP = 0;

}

public long getThresholds() 
{
    long nextTime = -1;
    long t1;
    tests = parent.currentTestNames;
    t1 = System.currentTimeMillis();
	
    if (tests != null) {
	// Iterating a clone keeps changes the parent makes to its list from affecting this pass.
	tests = (ArrayList)tests.clone();
    } else {
	tests = new ArrayList();
    }
	EgTesterInfo ti = new EgTesterInfo("agent");
	if (readGZIP < 0) useGZIP(ti);
	synchronized(sync2) {
		immediateTests = null;
    		if (ti.allImmediateThresholds()) {
	    		immediateTests = (ArrayList)tests.clone();
    		} else {
		immediateTests = ti.getImmediateThresholds();
		// Current immediate tests are moved to the front in their own order. For example, tests
		// [A,B,C] with immediate [C,X] become [C,A,B]; X is dropped because it is not in tests.
		if ((immediateTests != null) && (immediateTests.size() >0) &&
		    (tests != null) && (tests.size()>0)) {
	    		ArrayList newTests = new ArrayList();
	    		for (int jj=0; jj<immediateTests.size(); jj++) {
				String imName = (String)immediateTests.get(jj);
				if (tests.contains(imName)) {
		    			newTests.add(imName);
				}
	    		}
	    		for (int jj=0; jj<tests.size(); jj++) {
				String otherName = (String)tests.get(jj);
				if (!newTests.contains(otherName)) {
		    			newTests.add(otherName);
				}
	    		}
	    		tests = newTests;
		}
	}
    }
    
    // Compared with finishConfigTime at the end of the pass to detect a config change during it.
    long startConfigTime = parent.lastUpdateTime; // need to have local copy in case it changes
    int tSize = tests.size();
    if (tSize == 0) {
	nextTime = 10*EgConfigInfo.msecPerMin;
	return nextTime;
    }
    for (int i=0; i<tSize; i++) {
	String test = (String)tests.get(i);
	long downloadTime = getNextDownloadOfTest(test);
	t1 = System.currentTimeMillis();
	// A test is due when it has never been scheduled or its time has passed.
	if ((downloadTime< 0) || (downloadTime <=t1)) {
	    if (debug)
		System.out.println("getThresholdsFor "+test);
	    boolean myRc;
	    // Config tests and EgDummyTest count as successful without a request.
	    if (EgInstallInfo.isConfigTest(test) || test.equalsIgnoreCase("EgDummyTest"))
		myRc = true;
	    else
		myRc = getThresholdsForTest(test, howFarForward, readGZIP);

	    if (debug)
	    	System.out.println("GET THRESHOLD IS "+myRc);

	    long mrgTime = System.currentTimeMillis();
	    long oldTime;
	    oldTime = 0;
	    if (!triedThresholdTests.contains(test))
		triedThresholdTests.add(test);
	    if (myRc) {
		// If the last threshold file download was 30 minutes ago, per is one hour; otherwise per
		// is thresholdUpdatePeriod. getNextSleepTime then scales per and raises the result to at
		// least ten minutes.
		oldTime = parent.threshFileDownloadTime;
		downloadTime = mrgTime;
		setLastDownloadOfTest(test, downloadTime);
		// Within two hours of the last threshold file download,
		// fetch again after about an hour; otherwise use the
		// configured update period.
		boolean inFirstTwoHours = ((mrgTime - oldTime) < 2*EgConfigInfo.msecPerHour);
		long per = inFirstTwoHours? EgConfigInfo.msecPerHour : configInfo.thresholdUpdatePeriod;
		downloadTime = mrgTime + getNextSleepTime(per);

	    } else {
		// After a failure the test is retried after thresholdRetryPeriod, with no random spread.
		downloadTime = mrgTime + configInfo.thresholdRetryPeriod;
	    }
	    setNextDownloadOfTest(test, downloadTime);
	    nextTime = (nextTime < 0) ? downloadTime : ((nextTime > downloadTime) ? downloadTime : nextTime);
	    // nextTime is the earliest time, across all tests, at which
	    // thresholds should be fetched again. If it is still negative
	    // after the loop, the retry period is used.
	    // Pause briefly between tests unless this one needs its
	    // thresholds immediately (or until someone interrupts).

	    if ((immediateTests == null) || (!immediateTests.contains(test))) {
	    	// suspendForPeriod clears isInterrupted on entry, so the check below reflects the last
	    	// wait. That may be an earlier test's wait when this test is immediate.
	    	suspendForPeriod(2000);
	    }
	    // Tests left unvisited here keep their old schedule, and the shortened one-minute wait
	    // brings them up soon.
	    if (isInterrupted)
		break;
	} else {
	    // A test that is not yet due still adds its scheduled time to the minimum.
	    nextTime = (nextTime < 0) ? downloadTime : ((nextTime > downloadTime) ? downloadTime : nextTime);
	}
    }
    if (nextTime <0) {
    	nextTime = t1 + configInfo.thresholdRetryPeriod;
    }
    // For example, if nextTime is 90 s ahead, sleepTime is 90000; run then raises it to oneSleep.
    long sleepTime = nextTime - System.currentTimeMillis();
    if (sleepTime <= 0) {
	sleepTime = EgConfigInfo.msecPerMin;
    }
    // Refreshes the tests field, which resetThresholdTimes reads, to the parent's current list.
    tests = parent.currentTestNames;
    if (tests != null) {
	tests = (ArrayList)tests.clone();
    } else {
	tests = new ArrayList();
    }
    long finishConfigTime = parent.lastUpdateTime; // need to have local copy in case it changes
	
    // An interrupted pass, or a config change during the pass, asks for a quick follow-up after
    // one minute.
    if (isInterrupted || (finishConfigTime != startConfigTime)) {
	sleepTime = EgConfigInfo.msecPerMin;
    }
    return sleepTime;
}

/**
 * Returns true only when a 2xx, non-empty response arrived in time and the test's file was
 * written.
 */
private boolean getThresholdsForTest(String test, long howFarForward, int readGZIP)
{
    int responseCode = 0;
    String url = null;
    ArrayList vals = null;
    if (debug)
	System.out.println("Attempting to get thresholds for test "+test);

    // The test name is appended directly to the directory string to form the path.
    String thfilename = configInfo.egAgentThresholdDir + test;
    PrintWriter out = null;

    try {
    	File dirf = new File(configInfo.egAgentThresholdDir);
    	if (!dirf.exists())
    		dirf.mkdir();
    } catch (Exception e){e.printStackTrace();}

    	URL urlObject;
    	try {
		String urlStr = EgInstallInfo.urlPrefix +  "//"+parent.mgrIp+":"+parent.port+configInfo.egMgrUrl+"com.eg.ThresholdServlet?gzip=false";
		if (readGZIP == 1) {
			urlStr = EgInstallInfo.urlPrefix +  "//"+parent.mgrIp+":"+parent.port+configInfo.egMgrUrl+"com.eg.ThresholdServlet?gzip=true";

		}
		if (EgMainAgent.isDesktopAgent()) {
			urlStr += "&isDesktop=true";
		}
		urlObject = new URL(urlStr);
    	} catch (java.net.MalformedURLException mue) {
		return false;
    	}

    boolean isTimeout;
	java.net.HttpURLConnection urlConnection;
	long lasthour = 0;
	long nexthour = 0;
	ConnectionThread ct = null;
	try {
    		// Requests thresholds from one hour before the current UTC time to howFarForward after
    		// it.
    		long currDate = date.egetUTCDate();
    		lasthour = currDate - configInfo.msecPerHour;
    		nexthour = currDate + howFarForward; 
		if (EgMainAgent.isProxySet) {
			int proxyPortInt = 0;
			// An unparsable proxy port leaves the port at 0.
			try{proxyPortInt = Integer.parseInt(parent.proxyPort.trim());
			}catch (Exception e){}
			InetSocketAddress addr = new InetSocketAddress(parent.proxyHost, proxyPortInt);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
	    		urlConnection = (java.net.HttpURLConnection)urlObject.openConnection(proxy);	
		} else {
	    		urlConnection = (java.net.HttpURLConnection)urlObject.openConnection();
		}
		urlConnection.setRequestMethod("POST");

 	    	urlConnection.setDoOutput(true); 	    	urlConnection.setDoInput(true); 
		urlConnection.setRequestProperty("content-type", "text/html;charset=UTF-8");

		ArrayList sArrList = new ArrayList();

	    	// These name=value lines are handed with the connection to ConnectionThread.
	    	sArrList.add("TestName="+test);
	    	sArrList.add("MeasHost="+parent.measHosts);
	    	sArrList.add("StartTime="+lasthour);
	    	sArrList.add("EndTime="+nexthour);
	    	sArrList.add("IpAddresses="+ipStr);
	    	sArrList.add("Id="+idDigestStr);
		sArrList.add("Multi=y");

		ct = new ConnectionThread (urlConnection, false, sArrList);
		// Despite its name, isTimeout is true when the connection thread finished within the
		// limit; only then are code and data read.
		isTimeout = checkForTimeout(ct);
		if (isTimeout) {
	    	responseCode = ct.code;
	    	vals = ct.data;
		}
		sArrList = null;
		urlConnection = null;

	} catch (Exception e) {
    		e.printStackTrace();
    		return false; // with rc=false
    	}
	if (!isTimeout)
		return false;
	if ((responseCode < 200) || (responseCode >= 300) ||
	    (vals == null) || (vals.size() == 0)) {
		if (debug)
			System.out.println("RETURNING FALSE!");
		return false;
	}

	if ((vals == null) || (vals.size() == 0)) {
	    return false;
	}
		
		// Double-checked creation under the shared table's monitor gives exactly one lock object
		// per test name, shared with EgTester through threshFileSync.
		Vector threshSync = (Vector)EgTester.threshFileSync.get(test);
		if (threshSync == null) {
			synchronized(EgTester.threshFileSync) {
				threshSync = (Vector)EgTester.threshFileSync.get(test);
				if (threshSync == null) {
					threshSync = new Vector();
					EgTester.threshFileSync.put(test, threshSync);
				}
			}
		}
		boolean rc = false;
	String firstLine = (String)(vals.get(0));
	if (firstLine != null) {
		// Except on desktop agents, the first line carries the config
		// update time; when it is newer, reset the threshold times.
		if (!EgMainAgent.isDesktopAgent()) {
		// The first line is expected as name=value. A non-numeric value makes Long.parseLong throw
		// out of this method, and run catches that and waits oneSleep.
		int eindex = firstLine.indexOf("=");
		if (eindex > 0) {
			long newUpdate = Long.parseLong(firstLine.substring(eindex+1));
			// On the first newer value oldUpdate is 0, which narrows the spread in
			// resetThresholdTimes.
			if (newUpdate > configUpdateTime[0]) {
				long oldUpdate = configUpdateTime[0];
				synchronized(this) {
					inSync = true;
					configUpdateTime[0] = newUpdate;
				}
				inSync = false;
				resetThresholdTimes(oldUpdate);
			} 
		}
		}
		// With several lines, the first line is skipped and the rest overwrite the test's file.
		if (vals.size() > 1) {
			rc = true;
			synchronized(threshSync) {
				inSync = true;
				try {
					out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(thfilename),"UTF-8"));
					for (int k=1; k< vals.size(); k++) {
						out.println((String)vals.get(k));
					}
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (out != null) out.close();
						out = null;
					} catch (Exception e2){}
					return false;
				}
			}
			inSync = false;
		return rc;
		} else rc = true; // we got data
		synchronized(threshSync) {
			inSync = true;
			try {
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(thfilename),"UTF-8"));
				out.println(firstLine);
				out.close(); out = null;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (out != null) out.close();
					out = null;
				} catch (Exception e2){}
				return false;
			}
		}
		inSync = false;
		return rc;
		}
	return rc;

    }	
    /**
     * For example, with expectedTime of one hour (3600000 ms) and a factor of 0.5, the result is
     * 1800000. Any result under 600000 is raised to 600000, which is ten minutes.
     */
    public long getNextSleepTime(long expectedTime) {
	double rnd = EgMainAgent.getRandom(.4, 1.0, new Random());
	long st = (long)(rnd*expectedTime);
	if (st < EgConfigInfo.msecPerMin*10) {
		st = EgConfigInfo.msecPerMin*10;
	}
	return st;
    }
	/**
	 * Schedules test ii at now plus getRandom()*(ii+1)*deviation/ts, so later positions in the
	 * list can land further out, up to about deviation. deviation is half of thresholdRetryPeriod,
	 * or a quarter when oldConfigTime is 0.
	 */
	public void resetThresholdTimes(long oldConfigTime)
	{
		if ((tests == null) || (tests.size() == 0)) {
			return;
		}
		long deviation = configInfo.thresholdRetryPeriod/2;
		if (oldConfigTime == 0) {
			// no earlier config time: spread the downloads over a shorter window
			deviation /= 2;


		}
		long nt = System.currentTimeMillis();
		int ts = tests.size();
		for (int ii=0; ii < ts; ii++) {
	    		nt = System.currentTimeMillis();
	    		long nl = nt + (long)(EgMainAgent.getRandom() *(ii+1)*deviation/ts);
	    		String test = (String)tests.get(ii);
			synchronized(sync2) {
				inSync = true;
	    		// Immediate tests only move earlier; other tests always take the new time, even
	    		// when it is later.
	    		if ((immediateTests != null) && (immediateTests.contains(test))) {
				long oldTime = getNextDownloadOfTest(test);
				if (oldTime > nl) {
		    			setNextDownloadOfTest(test, nl);
				}
	    		} else {
				setNextDownloadOfTest(test, nl);
	    		}
			}
			inSync = false;
		}
	}

	public void resetThresholdTimes() {
		// Passing 1 rather than 0 selects the wider, half-retry-period spread.
		resetThresholdTimes(1);
	}

    /**
     * Polls every 250 ms, up to getResponseCodeTimeout*10 ms in total; with a value of 3000 that
     * is 30000 ms. When the budget runs out, or the clock goes backwards (diffTime<0), it
     * interrupts the thread, waits minSleep, stops it and returns false.
     */
    private boolean checkForTimeout(ConnectionThread c) {
        boolean rc = false;
	long totalTime = configInfo.getResponseCodeTimeout*10;
	long sleepTime = 250; //.25 second
	long actualTime = 0;
	while (true) {
	        long t1 = System.currentTimeMillis();
		sleepTime = (sleepTime < EgAgentCommon.minimumSleep) ? EgAgentCommon.minimumSleep : sleepTime;
		sleepTime = (sleepTime > EgAgentCommon.maxSleep) ? EgAgentCommon.maxSleep : sleepTime;
		try {
			Thread.currentThread().sleep(sleepTime);
		} catch (Exception e){}
		if (c.done) {
			rc = true; break;
		}
		long t2 = System.currentTimeMillis();
		long diffTime = t2-t1;
		actualTime += diffTime;
		if ((actualTime >= totalTime) || (diffTime<0)) {
		c.interrupt();
		try {
		Thread.currentThread().sleep(minSleep);
		} catch (Exception e){}
			c.stop();
			break;
		}
		// The last poll is shortened to the budget that remains, and a budget already used up ends
		// the wait at once.
		sleepTime = (sleepTime < (totalTime-actualTime)) ? sleepTime : (totalTime-actualTime);
		if (sleepTime <= 0) {
			c.interrupt();
			try {
			Thread.currentThread().sleep(minSleep);
			} catch (Exception e){}
			c.stop();
			break;
		}
	}
	return rc;
    }
		
}
