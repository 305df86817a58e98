/*
 * Runs as a background thread that pushes the .gz dump files in the agent's DumpData directory to
 * a manager servlet, deleting them once the manager answers with HTTP 200. Each pass deletes empty
 * files, sorts the rest with TimeComparator and sends them in batches of at most maxBurst, each
 * batch as one Hashtable of name to bytes written by a ConnectionThread. The target URL and proxy
 * settings are static fields rebuilt on every send, from the cluster helper's chosen manager or
 * from the parent agent. The thread sleeps only when a send fails or no non-empty .gz file
 * remains.
 */
package unnamed;

import com.eg.EgManagerInfo;
import com.eg.apm.APMFileOperations;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class DDProfilerDumpUploader extends Thread
{

	private MainAgentHelper mah = null;
	private static boolean isDDEnabled = false;
	private static String mc_managerIP = null;
	private static String mc_managerPort = null;
	private static String mc_urlString = null;
	private static String mc_servlet = "com.eg.UploadProfilerDump";

	private static String mc_proxyHost = null;
	private static String mc_proxyPort = null;
	private static String mc_proxyUser = null;
	private static String mc_proxyPassword = null;
	private static boolean mc_useSSL = false;
	private static boolean mc_useProxy = false;
	private static boolean mc_authentication = false;
	private static boolean mc_isEncryptionRequired = false;

	private static String dumpDir = EgInstallInfo.getInstallDir()+"/agent/DumpData";
	/**
	 * Overwritten on every pass of run() with half of the parent's agentMaxBurst, never below 1.
	 */
	private static int maxBurst = 25;
	/**
	 * Floor for every sleep, in milliseconds; the constructor sets it from the agent's data upload
	 * period, at least 3000.
	 */
	private static long minSleep = 5000;
	/**
	 * Base sleep period chosen on the last pass; findSleepPeriod hands it back unchanged while the
	 * measure periods match measureTimes.
	 */
	private static long sleepPeriod = 100 * 1000;
	public static long maxSleep = EgConfigInfo.msecPerMin * 10;
  /**
   * Copy of the parent's measurePeriodForTest taken at the last recalculation, compared on each
   * pass to detect changes.
   */
  private static Hashtable measureTimes = new Hashtable();
  public static long lastUpdated = 0;
  private static long timeWhenManagerChangeOccured = 0;
  private static boolean managerChangeOccured = false;
  private static AgentClusterHelper agentClusterHelper = null;
  /**
   * Manager picked in cluster mode; it is reused across sends and fetched again only after a
   * connection or socket failure.
   */
  private static EgManagerInfo managerToReport = null;
	private static EgMainAgent parent = null;

	public static long managerDownCheckTime = 60 * 1000; // Wait 1 min for manager to come back if it is down.

	/**
	 * Sleeps vary by up to this fraction either side of the base period, so 0.1 gives between 0.9
	 * and 1.1 times it.
	 */
	private static double randomizeFactor = 0.1 ;
	// the variations for randomization
	private static double onePlus =  1.0 + randomizeFactor ;
	private static double oneMinus =  1.0 - randomizeFactor ;
	
	private com.eg.EgConfigInfo myconfigInfo;

	public DDProfilerDumpUploader(EgMainAgent parent, MainAgentHelper mah)
	{
		// JVM-wide property that asks the JDK to use its legacy merge sort, set before any sorting
		// done here, such as the TimeComparator sort in uploadToMgr.
		System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
		lastUpdated = System.currentTimeMillis() ;

		myconfigInfo = parent.configInfo;
		this.mah = mah;		

		EgTesterInfo uploadPeriod = new EgTesterInfo("agent") ;
		minSleep = uploadPeriod.getDataUploadPeriod();
		// Whatever the configured upload period, sleeps are never shorter than three seconds.
		if(minSleep < 3000)minSleep = 3000;
		if(parent == null)return;
		// Stored statically, so findSleepPeriod, run and uploadDump all read the same parent.
		DDProfilerDumpUploader.parent = parent ;
	}

	/* Returns false if we have data to upload */
	private boolean needToSleep()
	{
		String dumpDir = this.dumpDir;

		File f = new File(dumpDir);
		// list() gives null when the directory is missing, which counts as nothing to upload.
		String fileList[] = f.list();

		// If we do not have any files in the directory
		// there is nothing to upload
	    if (fileList == null || fileList.length <= 0)
	    	return true;

		// Returns false at the first .gz entry that exists with a non-zero length; other files and
		// empty .gz files never stop the sleep.
		for (int i = 0; i < fileList.length; i++)
		{
			if(fileList[i].endsWith(".gz"))
			{
				f = new File(dumpDir + "/" + fileList[i]);
				boolean exists = f.exists();
				long length = f.length();

				if (exists == true && length > 0)
					return false;
			}
		}

		// We have not found any files to upload. Sleep.
		return true;
	}

	/* Calculates the upload period from the measure periods of the tests. */
	private long findSleepPeriod()
	{
		long newSleepPeriod = -1;

		// While EgMgrUpload runs, a third of its sleep period is used, at least 1; for example
		// 90000 gives 30000.
		if (EgMgrUpload.isRun == true)
		{
			newSleepPeriod =  EgMgrUpload.sleepPeriod/3;
			if (newSleepPeriod <=0)
				newSleepPeriod = 1;
			return newSleepPeriod;
		}

		Hashtable measurePeriodForTest = parent.measurePeriodForTest;

		// With no test periods known, two minutes is returned.
		if (measurePeriodForTest == null || measurePeriodForTest.size() == 0)
			return (EgConfigInfo.msecPerMin * 2);

		//Note : Check to reload the values only when the values have changed .. check for the measurePeriodForTest
		//  and measureTimes and check for sleepPeriod != managerDownCheckTime
		if (measurePeriodForTest.equals(measureTimes) && (sleepPeriod != DDProfilerDumpUploader.managerDownCheckTime))
		{
			// Unchanged periods keep the current value, except after a manager failure set it to
			// managerDownCheckTime, which forces a recalculation.
			return sleepPeriod;
		}

		// Some things have changed. See if we need to do something
		measureTimes = (Hashtable) measurePeriodForTest.clone();

		Enumeration e = measurePeriodForTest.keys();
		int value = 0;
		long tempSleepPeriod = -1;

		// Picks the smallest non-null period; entries with a null value are skipped.
		while (e.hasMoreElements())
		{
			String testName = (String) e.nextElement();

			Integer period = (Integer)measurePeriodForTest.get(testName);
			if (period == null)
				continue;

			value = period.intValue();

			long longValue = (long)value;

			if (tempSleepPeriod < 0)
				tempSleepPeriod = longValue;

			else if (tempSleepPeriod > longValue)
				tempSleepPeriod = longValue;
		}

		// -1 means no usable period was found; run() then skips uploading on that pass.
		if (tempSleepPeriod < 0)
			return -1;

		if (tempSleepPeriod > maxSleep)
			tempSleepPeriod = maxSleep;

		newSleepPeriod = tempSleepPeriod;

		// Upload six times per shortest measure period
		newSleepPeriod = newSleepPeriod/6;
		// For example, a shortest period of 300000 gives 50000, while a 20-minute shortest period
		// is first capped to maxSleep (600000) and gives 100000.
		return newSleepPeriod;
	}

	private void sleepFor(long timeToWait)
	{
		long startTime = System.currentTimeMillis();
		// Works from a fixed deadline so early wake-ups do not shorten the total wait.
		long finishTime = startTime + timeToWait;
		long sleepTime = timeToWait;

		while (sleepTime > 0)
		{
			// Create a sleeping period.
			if (sleepTime > EgAgentCommon.maxSleep)
				sleepTime = EgAgentCommon.maxSleep;

			try
			{
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException ie) {}		
			// Remaining time is recomputed from the clock, so an interrupted sleep resumes; a zero
			// or negative request returns at once.
			sleepTime = finishTime - System.currentTimeMillis();

		}
	}

	/*
		Periodically uploads the .gz files in the dump directory to the manager.
		Sleeps only when the manager is unreachable or there is nothing left to upload.
	*/
	public void run()
	{
		File d = new File(dumpDir);
		long sleepTime = 0; // ammount of time to sleep before running the thread again

		while (true)
		{
			// A pass that throws before a sleep is chosen loops again without sleeping.
			sleepTime = 0;

			try
			{
				// Get the sleepPeriod from the parent.
				long newSleepPeriod=findSleepPeriod();
				boolean sendStatus = true;
				EgMainAgent parent = DDProfilerDumpUploader.parent;
				// For example, agentMaxBurst 50 gives batches of 25, and agentMaxBurst 1 gives 0,
				// raised to 1.
				maxBurst = (int)(parent.agentMaxBurst * 0.5);
				if (maxBurst < 1)
					maxBurst = 1;

				// Create a sleeping period only if sleep time is greater than zero else
				// use the default sleepPeriod
				if (newSleepPeriod >= 0)
				{
				  	// Set sleep period to be > the minimum period determined by the config file
					if(newSleepPeriod > minSleep)
						sleepPeriod = newSleepPeriod;
					else
						sleepPeriod = minSleep;

					// With a -1 period no upload is tried and sendStatus stays true.
					sendStatus = uploadToMgr();
				}

				if(!sendStatus)
				{
					sleepPeriod = managerDownCheckTime;
				}

				else if(sleepPeriod < 0)
					sleepPeriod = minSleep;

				// For example, a failed send sets the base to 60000, so the sleep falls between
				// 54000 and 66000 before clamping.
				if(!sendStatus || needToSleep())
				{
					sleepTime = getNextPeriod(sleepPeriod);
					// The randomized sleep is kept between minSleep and the helper's stampPeriod.
					if(sleepTime < minSleep)
						sleepTime = minSleep;
					else if(sleepTime > mah.stampPeriod)
						sleepTime = mah.stampPeriod;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("DDProfilerDumpUploader exception " + e.toString());
	    		DDProfilerDumpUploader.parent.logToErrorFile("Warn", "DDProfilerDumpUploader", " failed with " + e.toString());
			}

			// Sleep at the end only
			sleepFor(sleepTime);
		}
	}
	/**
	 * Picks a point between 0.9 and 1.1 times someTime using EgMainAgent.getRandom(); with 60000
	 * and a random value of 0.25 this gives 54000 + 12000 × 0.25 = 57000.
	 */
	public long getNextPeriod(long someTime)
	{
		// determine the start and end of the period
		double startTime = someTime * oneMinus ;
		double endTime = someTime * onePlus ;

		// get random number between Start and end time
		return (long)(startTime + (endTime - startTime) * EgMainAgent.getRandom());
	}

	private boolean uploadToMgr()
	{
		boolean status = false;

		String dumpDir = this.dumpDir;

		File f = new File(dumpDir);

		// Takes every entry in the directory, not only .gz files; upload() filters by suffix
		// later.
		File []allFileArr = f.listFiles();

		// If there are no files, then there is nothing to do.
		// The status was OK. So set it for exit
		if (allFileArr == null || allFileArr.length == 0)
		{
			// A missing or empty directory counts as success, so run() does not switch to the
			// manager-down wait.
			return true;
		}

		List fileList = new ArrayList();

		fileList = Arrays.asList(allFileArr);

		Collection c = new ArrayList(fileList);

		List l = new ArrayList();
		
		for (int i = 0; i < fileList.size(); i++) 
		{
			Object obj = fileList.get(i);
			
			if (obj instanceof File)
			{
				File fObj = (File)obj;				
				// Empty files are deleted from disk and dropped from the batch before sorting.
				if (fObj != null && fObj.length() == 0)
				{
					fObj.delete();
					c.remove(fObj);
				}
			}
		}

		l = new ArrayList(c);
		// Files go out in the order TimeComparator gives.
		Collections.sort(l, new TimeComparator());
		
		if(l != null)
		{
			int burstSize = maxBurst ;
			int numFilesLeft = l.size();

			if(numFilesLeft > 0)
			{
				if (l.size() > burstSize)
				{
					// Sends the first burstSize files of l each time; with 60 files and a burst of
					// 25 it sends 25, then 25, leaves 10 and breaks, and the final block sends
					// those 10.
					for (int i = (l.size()-1); i >= 0; i -= burstSize)
					{
						List newList = l.subList(0, burstSize);
						status = upload(newList);

						if(status)
						{
							l.removeAll(newList);
							if (l.size() < burstSize)
								break;
						}
					}
				}

			  // Upload any remaining files.
				if (l != null && l.size() > 0)
					status = upload(l);
			}
		}

		// Only the status of the last batch sent is returned.
		return status;
	}


	private boolean upload(List l) 
	{		
		int i = 0;

		APMFileOperations apmDumpFileReader = new APMFileOperations();
		
		String programName = null;

		Hashtable dumpHash = new Hashtable();
		// Non-.gz entries stay in this list, so they are deleted after a successful send without
		// being uploaded; files that failed to read are removed from it and kept for a later pass.
		List sent = new ArrayList(l);

		for (i = 0; i < l.size();i++)
		{
			File currFile = (File) l.get(i);

		    programName = currFile.getName();
		    
		    if(!programName.toLowerCase().endsWith(".gz"))
		    	continue;

		    try
		    {
		    	byte []tmpBytes = apmDumpFileReader.readFile(currFile);		    	
		    	
		    	// The key is the file name with ".gz" removed; two files that give the same key
		    	// leave only the later one's bytes.
		    	programName = programName.replace(".gz", "");

		    	dumpHash.put(programName, tmpBytes);
		    }
		    catch(Exception ex)
		    {
		    	System.err.println("DDProfilerDumpUploader : unable read NodeJS dump file: " + ex);
		    	sent.remove(currFile);
		    }
		}
	    
	    // An empty table makes uploadDump return false, so nothing is deleted.
	    boolean status = uploadDump(dumpHash);
	    
	    if (status == true)
	    {
	        removeFile(sent);
	    }

	    return status;
	}
	
	private boolean uploadDump(Hashtable dumpHash)
	{
		if(dumpHash == null || dumpHash.size() == 0)
		return false;
		
		HttpURLConnection httpCon = null;
		
        if (EgInstallInfo.isClusterSupported) {

            try {
            	// In cluster mode the manager is looked up only when none is cached.
            	if (this.managerToReport == null)
            	{
					if(agentClusterHelper == null)
					{
	            		agentClusterHelper = AgentClusterHelper.getInstance();
	            		parent = agentClusterHelper.getParent();
	            	}

                this.managerToReport = agentClusterHelper.getManagerToUpload();

				if (this.managerToReport == null)
				{
                   this.managerToReport = agentClusterHelper.getManagerToUpload(parent);

					if (this.managerToReport == null)
						return false;
				}
            	}				
			}
			catch (Exception ex)
			{
				System.out.println("Exception in DDProfilerDumpUploader...UploadDump " + ex);
				ex.printStackTrace();
			}
			
            // After at least three tries following a manager change, the try counter resets to 0
            // once more than an hour has passed since the change.
            if ((agentClusterHelper.managerChangeOccured == true) && (agentClusterHelper.numberOfTimesTried >= 3)) {

	              if(System.currentTimeMillis() > agentClusterHelper.timeWhenManagerChangeOccured + 60 * 60 * 1000) 
				  {
                    agentClusterHelper.setTimesTried(0);
	              }
            }

            // Initialise the local variables based on AgentClusterHelper.

            this.mc_managerIP = this.managerToReport.getManagerIP();
            this.mc_managerPort = this.managerToReport.getManagerPort();

            // The servlet name is appended straight to the manager's URL.
            this.mc_urlString = this.managerToReport.getURL() + this.mc_servlet;

            this.mc_useSSL = managerToReport.isSSL();
            this.mc_useProxy = parent.isProxySet;
            this.mc_isEncryptionRequired = managerToReport.isEncryptionRequired();

            if(mc_useProxy) 
			{
                this.mc_proxyHost = parent.proxyHost;
                this.mc_proxyPort = parent.proxyPort;
                this.mc_proxyUser = parent.proxyUsername;
                this.mc_proxyPassword = parent.proxyPassword;
                this.mc_authentication    = parent.isAuthenticationRequired;
 	         }
		}

		else{
			if(parent == null)
			return false;
		// Initialise the local variables based on configInfo.
	    this.mc_managerIP = parent.mgrIp;
	    this.mc_managerPort =parent.port;

		// Builds the URL as prefix, "//", IP, ":", port, the configured manager path, then the
		// servlet name.
		this.mc_urlString = new String( EgInstallInfo.urlPrefix + "//" + parent.mgrIp + ":" + parent.port +
	                         this.myconfigInfo.egMgrUrl + this.mc_servlet);

	    mc_useSSL = new Boolean(parent.sslFlag);
        mc_useProxy = parent.isProxySet;
 	    this.mc_isEncryptionRequired = parent.isEncryptionRequired;

		if(mc_useProxy)
		{
			this.mc_proxyHost = parent.proxyHost;
			this.mc_proxyPort = parent.proxyPort;
			this.mc_proxyUser = parent.proxyUsername;
			this.mc_proxyPassword = parent.proxyPassword;
			this.mc_authentication    = parent.isAuthenticationRequired;
		}
		}
		
		try
		{
			ConnectionThread connectionThread = null;
			httpCon = getConnection();			
			
			if (httpCon == null)
				return false;
			
			ArrayList dataToSend = new ArrayList();
			// The payload is a one-element list holding the whole name-to-bytes table.
			dataToSend.add(dumpHash);
			connectionThread = new ConnectionThread(httpCon, true, null, false, dataToSend, true);					
	
			// If the thread times out, assume the manager went down
			int responseCode = 0;
			boolean threadCompleted = checkForTimeout(connectionThread);
	
			if (threadCompleted == true)
				responseCode = connectionThread.code;
			connectionThread = null;
			dataToSend = null;		
			
			// A timeout leaves responseCode at 0 and is handled like any other non-200 reply.
			if (responseCode != HttpURLConnection.HTTP_OK)
				throw new ConnectException();
			return true;
		}
		
		catch (ConnectException ce) 
		{
			// In cluster mode a failure fetches a fresh manager for the next send.
			if (EgInstallInfo.isClusterSupported) {
                this.managerToReport = agentClusterHelper.getManagerToUpload();
			}
			return false;
		}
		
		catch (SocketException se) 
		{
			if (EgInstallInfo.isClusterSupported) {
                this.managerToReport = agentClusterHelper.getManagerToUpload();
			}
			return false;
		}
		
		catch(Exception e)
		{					
		}
		
		return false;
	}
	private HttpURLConnection getConnection()
	{
		URL url = null;
		HttpURLConnection httpCon = null;
		
		try
		{
				// A malformed URL gives null, which uploadDump treats as a failed send.
				url = new URL(mc_urlString); 
			
		} catch(MalformedURLException muex)
		{		
				return null;
		}
		
		try {

				InetSocketAddress proxyAddress = null; Proxy proxy =null;
				
				// The proxy comes from EgMainAgent's static fields; a port that is missing or does
				// not parse becomes 0.
				if(EgMainAgent.isProxySet)
				{
					int intProxyPort = 0;

					try 
					{
						if (EgMainAgent.proxyPort != null)
							intProxyPort = Integer.parseInt(EgMainAgent.proxyPort.trim());
					}
					catch (Exception ex) {}
					proxyAddress = new InetSocketAddress(EgMainAgent.proxyHost, intProxyPort);
					proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
					
					httpCon = (HttpURLConnection) url.openConnection(proxy);
				}
				else httpCon = (HttpURLConnection) url.openConnection();
				
				
				// Configured as a POST that writes a body and reads a reply; any failure here
				// gives null.
				httpCon.setRequestMethod("POST");

				httpCon.setDoOutput(true);
				httpCon.setDoInput(true);
				
				httpCon.setRequestProperty("Content-Type","text/html;charset=UTF-8");
		} 

		catch(Exception e)
		{
			return null;
		}
		
		return httpCon;
	}

	public String encode(String pUserName, String pPassword)
	{
	  // Builds an HTTP Basic authorization value: user "a" and password "b" Base64-encode the text
	  // "a:b".
	  String lEncoding = com.eg.Base64Coder.encodeString(pUserName + ":" + pPassword);
		  return "Basic " + lEncoding;
	}
	
	private boolean checkForTimeout(ConnectionThread connectionThread) 
	{
		EgConfigInfo configInfo = new EgConfigInfo("agent");		
		// For example, a response-code timeout of 60000 with maxBurst 25 gives 60000 × 2 × 25 / 15
		// = 200000 ms; results are kept between one and five minutes.
		long timeOut = (EgConfigInfo.getResponseCodeTimeout) * 2 * (maxBurst) / 15;

		long maxTimeOut = EgConfigInfo.msecPerMin * 5;
		
		if (timeOut > maxTimeOut)
			timeOut = maxTimeOut;
		else if (timeOut < EgConfigInfo.msecPerMin)
			timeOut = EgConfigInfo.msecPerMin;
		
		long waitTime = 250; // We will wait for 250 millisecs and then check to see if
		// we have completed reading the response code.
		long currentTime = 0;
		long totalSleep = 0;
		
		while (true)
		{
			currentTime = System.currentTimeMillis();
			
			// Each poll waits 250 ms, kept within EgAgentCommon's minimum and maximum sleep.
			if(waitTime < EgAgentCommon.minimumSleep)
				waitTime = EgAgentCommon.minimumSleep;
			else if(waitTime > EgAgentCommon.maxSleep)
				waitTime = EgAgentCommon.maxSleep;
			
			try 
			{
				Thread.sleep(waitTime);
			}
			
			catch(Exception ex) 
			{}
			
			// Returns true as soon as the connection thread reports done, before the timeout runs
			// out.
			if (connectionThread.done == true)
				return true;
			
			currentTime = System.currentTimeMillis() - currentTime;
			
			totalSleep = totalSleep + currentTime;
			
			if (totalSleep >= timeOut)
				break;
			
			// A negative elapsed time, which happens when the clock moves back, ends the wait as a
			// timeout.
			if (currentTime < 0)
				break;

			// The last poll is shortened so the total wait does not pass timeOut.
			waitTime = (timeOut - totalSleep < waitTime) ? (timeOut - totalSleep) : waitTime;
			
			if (waitTime <= 0)
			{
				// Out of time: interrupt the thread and then stop it.
				connectionThread.interrupt();

				try
				{
					Thread.sleep(50);
				}

				catch(Exception e)
				{}
				connectionThread.stop();
				
				return false;
			}
		}
		
		// On timeout the worker is interrupted, given 50 ms, then stopped, and false is returned.
		connectionThread.interrupt();

		try
		{
			Thread.sleep(50);
		}

		catch(Exception e)
		{}
		connectionThread.stop();
		
		return false;
	}

	private void removeFile(List l)
	{
		// Deletes each listed file that still exists; a failure on one file does not stop the
		// rest.
		for(int i=0;i<l.size();i++)
		{
			File f = (File)l.get(i);
			try
			{
				if(f.exists())
				f.delete();
			}
			catch(Exception ex){}
		}
	} // remove file
	

}
