package unnamed;
import com.eg.EgAgentInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgMainAgent extends EgAgentCommon {

	public static String downloadSync = "down";

	public long sleepPeriod, totalSleepPeriod = 0;
	public long lastConnectionTime;
	public boolean highSecurity = false;
	public com.eg.EgConfigInfo configInfo;
	public String local = "agent";
	public String remote = "manager";
	public String entity = "EgMainAgent";
	
	private String [] testNames;
	private String [] testClasses;
	private String [] testModes;
	public String [] testsToRun;

	public static String mgrIp;
	public static String port = "8080";

	private boolean needToDownload = false;
	public DownloadTest downloadTest;
	public long downloadTestUpdateTime, downloadGeoXmlFileTime;

	public String os;
	public String hostName = getHostName ();
	
	public static String ipStr = "";
	ThreadGroup group = new ThreadGroup ("EgTests");
	
	private long lperiod;

	public long lastMgrFileDownloadTime;
	public Hashtable argumentsForTest = new Hashtable ();
	public Hashtable measurePeriodForTest = new Hashtable ();
	public long testerSuspendPeriod = 500;

	// Times of the last threshold and info group file downloads
	public long threshFileDownloadTime = 0;
	public long infoGroupFileDownloadTime = 0;

	// Store to reference to all the testers
	public Hashtable testerForTest = new Hashtable ();

	public EgAgentTimer timer;

	public static String sslFlag = null;

	private long downloadTestInterval = 0;
	private static boolean _isDesktopAgent = false;
	public static long agentStartTime = System.currentTimeMillis();
	private int sleepTimeIncreaseAfterDays = 2;	
	public static String uaid = null;
	
	public static ArrayList uniqueNicks = new ArrayList ();
	
	public static boolean isNetStatExistsOnLinux = true; 

	private int validateAgent () {
		String ipV6Identifier = com.eg.EgInstallInfo.ipV6Identifier;
		int ver = -1;

		String nick = new String ();
		while (!_isDesktopAgent) {
			ver = timer.isValid (ipStr);
			lastConnectionTime = System.currentTimeMillis ();
			if (ver == 0) {
				logToErrorFile ("ERROR", entity, "Incompatible product version! Please check your Product License...");
				System.exit(-1);
			} else if (ver == 2) {
				logToErrorFile("WARN", entity, "Applications executing on this server are not currently monitored by  the manager. Waiting ... " + ipStr);
				// Register external and remote agents on the manager
				String agentType = EgConfigureAgent.getAgentType ();
				String agentDefStatus = EgConfigureAgent.getMgrDefaultAgent ();				
				String emuStatus = EgConfigureAgent.getCliEmuStatus ();
				if (agentDefStatus == null || agentDefStatus.trim ().length () == 0) {
					agentDefStatus = "no";
				} 
				else {
					if (agentDefStatus.equalsIgnoreCase ("false") ) {
						agentDefStatus = "no";
					}
				}				
				
				if (emuStatus == null || emuStatus.trim ().length () == 0) {
					emuStatus = "no";
				} 
				else {
					if (emuStatus.equalsIgnoreCase ("false") ) {
						emuStatus = "no";
					}
				}

				if (agentType != null && 
					(agentType.equalsIgnoreCase ("external") || 
					 agentType.equalsIgnoreCase ("remote")
					) &&
					agentDefStatus.equalsIgnoreCase ("no")
				) {
					String agentFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
					IniFile nickConfig = new IniFile(agentFile);
					nick = "";
					String agentNickFile = nickConfig.getValue("NICKNAME", "Nick");

					if(agentNickFile == null || agentNickFile.trim().length() == 0) {
						nick = hostName;
						int len = nick.length();
						if(len > 32) {
							nick = nick.substring(0, 32);
						}
					}
					else {
						int index = agentNickFile.indexOf(":");
						if(index != -1) {
							nick = agentNickFile.substring(0, index);
						}
						else {
							nick = agentNickFile;
						}
					}
					timer.registerAgentOnTheManager (
						agentType, hostName, nick, uaid, emuStatus
					);
				}
				threadSleep (sleepPeriod);
				// Update the sleep period for wait (for ever) in some specific interval
				try {
					String sleepTimeIncreaseStr = new EgTesterInfo (local).getValueFor("AGENT_SETTINGS", "IncreaseAgentSleepTimeAfter");
					sleepTimeIncreaseAfterDays = Integer.parseInt(sleepTimeIncreaseStr);
				}
				catch(Exception e) {
					sleepTimeIncreaseAfterDays = 2;
				}		
				long startTime = readAgentStartTime(agentStartTime);
				if(lastConnectionTime - startTime > sleepTimeIncreaseAfterDays*EgConfigInfo.msecPerDay) {
					sleepPeriod = (long)(1.5 * sleepPeriod);
					if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
						sleepPeriod = EgConfigInfo.msecPerHour;
					}
				}			
				else {
					sleepPeriod = (long)(1.5 * sleepPeriod);
					if(sleepPeriod > 10*60*1000) {//increase only till 10 min
						sleepPeriod = 10*60*1000;
					}
				}
				totalSleepPeriod += sleepPeriod;
				checkIpAddress ();
			} else if (ver < 0) {
				if(EgInstallInfo.isClusterSupported) return ver;
				logToErrorFile ("WARN", entity, "Manager could notbe contacted. Waiting ...");
				threadSleep (sleepPeriod);
				totalSleepPeriod += sleepPeriod;
				sleepPeriod = (long)(1.5 * sleepPeriod);
				if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
					sleepPeriod = EgConfigInfo.msecPerHour;
				}
				checkIpAddress ();
			} else if(ver == 3) {	
				logToErrorFile ("ERROR", entity, "Invalid unique agent ID...");
				threadSleep (sleepPeriod);				
				totalSleepPeriod += sleepPeriod;
				sleepPeriod = (long)(1.5 * sleepPeriod);				
				if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
					sleepPeriod = EgConfigInfo.msecPerHour;
				}				
			}
			else {
				break;
			}
		}//End while (!_isDesktopAgent)

		while (_isDesktopAgent) {
			ver = validateDesktopAgent();
			if(ver == 0) {
				logToErrorFile ("ERROR", entity, "Invalid license!!!!, eG Desktop Agent is terminated");				
				return ver;
			}
			else if(ver == 2) {
				logToErrorFile ("ERROR", entity, "Disallowed!!!!, eG Desktop Agent is terminated");				
				return ver;
			}
			else if(ver == 3) {
				logToErrorFile ("ERROR", entity, "Could not allow automatically!!!!, eG Desktop Agent is terminated");				
				return ver;
			}
			else if(ver == -1) {
				if(EgInstallInfo.isClusterSupported) {
					return ver;
				}
				logToErrorFile ("WARN", entity, "Manager could notbe contacted. Waiting ...");
				threadSleep (sleepPeriod);
				totalSleepPeriod += sleepPeriod;
				sleepPeriod = (long)(1.5 * sleepPeriod);
				if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
					sleepPeriod = EgConfigInfo.msecPerHour;
				}
			}
			else {
				break;
			}
		}
		sleepPeriod = configInfo.initialSleepPeriod;
		totalSleepPeriod = 0;

		return ver;
	}

	private void reinitSleepTimes() {
		sleepPeriod = configInfo.initialSleepPeriod;
		totalSleepPeriod = 0;
	}
	
	private void checkLicense () {		
		int ver = timer.isValid (ipStr);
		lastConnectionTime = System.currentTimeMillis ();
		if (ver == 0) {
			logToErrorFile ("ERROR", entity, "Incompatible product version! Please check your Product License...");
			System.exit(-1);
		}
		
	}
	
	private void restartTester (String name, long elapsed) {
		if (testNames == null) return;
		
		Object obj = null;
		if (testerForTest.containsKey (name)) {
			obj = testerForTest.get (name);
			EgTester tester = (EgTester)obj;
			// restart the tester only if it has been running for at least 9 measure periods
			if (elapsed < (9 * tester.measurePeriod)) 
				return;
			// Stop all the underlying tests belonging to the tester
			if (tester.tests != null) {
				for (int jj=0; jj<tester.tests.length; jj++) {
					if (tester.tests[jj] != null)  {
						tester.tests[jj].stopTest ();
						tester.tests[jj] = null;
					}
				}
				
				tester.tests = null;
			}

			for (int jj=0; jj<2; jj++) {
				if (tester.inSync) {
					// Try to interrupt several times to make sure to come out of problematic code
					// Hope that 10 times is sufficient
					for (int j=0; j<10; j++) {
						try { tester.interrupt (); } catch (Exception e) {}
						try { Thread currentThread = Thread.currentThread();
								currentThread.sleep (testerSuspendPeriod); 
						} catch (Exception e) {}

						// If the interrupted thread comes out of sync then break
						if (!tester.inSync) break;
					}
				} else {
					try { tester.interrupt (); } catch (Exception e) {}
					try {
						Thread currentThread = Thread.currentThread();
						currentThread.sleep (testerSuspendPeriod); 
					} catch (Exception e) {}
				}
			}

			EgTester.dataFileSync.remove (name);
			EgTester.threshFileSync.remove (name);
			
			Thread t = (Thread)obj;
			t.stop ();

		}

		for (int ii=0; ii<testNames.length; ii++) {
			if (testNames[ii].equalsIgnoreCase (name)) {
				// Run tester only if it is in java mode
				if (!testModes[ii].equalsIgnoreCase ("java") && !testModes[ii].equalsIgnoreCase("jre")) continue;
				
				// Try to execute the tester
				try {
					String tname = new String (name);
					Class tc = Class.forName (testClasses[ii]);

					// Find appropriate constructor
					Class argTypes[] = new Class[] {
						Class.forName ("java.lang.ThreadGroup"),
						Class.forName ("java.lang.String"),
						Class.forName ("EgMainAgent"),
						Class.forName ("java.lang.String"),
						Class.forName ("java.lang.String"),
						Class.forName ("java.lang.Long")
					};

					Constructor ctor = tc.getConstructor (argTypes);
					Long ldummy = new Long (lperiod);
					// Now use the constructor to create object
					Object t = ctor.newInstance (new Object[] {group, tname,
								this, mgrIp, port, ldummy});
					testerForTest.put (name, t);
					
					Class cargTypes[] = new Class[] {
						Class.forName ("[Ljava.lang.String;"),
						Class.forName ("java.lang.Integer")
					};
					
					// Start tester with appropriate method
					Object args[] = new Object[] { 
						(Object[]) argumentsForTest.get (name), 
						(Integer) measurePeriodForTest.get (name) 
					};
					
					System.out.println ("Restarting .... " + name + " " + new Date ());
					
					try {
						Method cmethod = tc.getMethod ("startTester", cargTypes);
						Object object = cmethod.invoke (t, args);
					} catch (Exception exx) {
						logToErrorFile ("Warn", entity, exx.toString ());
						exx.printStackTrace ();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
		}
	}

	public static String replace(String str, String pattern, String replace) 
	{
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer(); 
		while ( (e = str.indexOf(pattern, s)) > -1 ) 
		{   
			result.append(str.substring(0, e));   
			result.append(replace);   
			str = str.substring(e+pattern.length(), str.length());  
		}
		
		if (str.length () > 0) result.append (str);
	
		return result.toString(); 
	} 	

	private static String getClasspath (String jarpath, String path, String col) {
		path = replace (path, "\\", "/");
		jarpath = replace (jarpath, "\\", "/");

		// Pick up jar/zip files from jar dir
		File file = new File (jarpath);
		String [] files = file.list ();
		if (files == null || files.length == 0)	return null;
		ArrayList jars = new ArrayList ();
		for (int i=0; i<files.length; i++) {
			if (files[i].endsWith (".jar") || files[i].endsWith (".zip")){
				String jar = jarpath + "/" + files[i];
				if (!jars.contains (jar)) jars.add (jar);
			}
		}
	
		// Now jar location is known. Construct complete classpath
		ArrayList al = new ArrayList ();
		StringTokenizer st = new StringTokenizer (path, col);
		String token;
		while (st.hasMoreTokens ()) {
			token = st.nextToken ();
			if (!al.contains (token)) al.add (token);
		}
	
		// Add entries in al, which do not exist in the path already
		for (int i=0; i<jars.size (); i++) {
			if (!al.contains ((String)jars.get (i)))
				al.add ((String)jars.get (i));
		}
		
		String cp = "";
		for (int i=0; i<al.size (); i++) {
			cp += (String)al.get (i);
			if (i < al.size () - 1) 
				cp += col;
		}
	
		return replace (cp, "\\", "/");
	}

	public void enableSSL () {
		// Enable SSL
		if (sslFlag != null && sslFlag.equals ("true")) {
			EgSSL.getInstance ();
			
			// Enable secure sockets
			EgSSL.enableSSL ();
		
			SSLSocketFactory sslSocketFactory = null;
			SSLSocketFactory sslService = (SSLSocketFactory) SSLSocketFactory
					.getDefault();
	
			if (!highSecurity) {
				// Create a TrustManager
				try {
					MyX509TrustManager myTrustManager = new MyX509TrustManager ();
					KeyManager [] keyManagers = null;
					TrustManager [] trustAllCerts = new TrustManager[] {myTrustManager};
										
					// Create the SSL Context
					SSLContext sslContext = SSLContext.getInstance ("SSL");
					
					sslContext.init (keyManagers, trustAllCerts, new SecureRandom ());
			 		HttpsURLConnection.setDefaultSSLSocketFactory (sslContext.getSocketFactory ());
					
					MyHostnameVerifier hv = new MyHostnameVerifier ();
	
					HttpsURLConnection.setDefaultHostnameVerifier (hv);
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
		}
	}

	private void downloadNewClasses () {
		int maxAttempts = 3;
		long now = System.currentTimeMillis();
		long downloadTestInterval2 = now - downloadTestUpdateTime;
		if (needToDownload || downloadTestInterval2 >= downloadTestInterval) {
			if (testsToRun == null || testsToRun.length <= 0)	return;
		} else {
			return;
		}

		synchronized (downloadSync) {
			downloadTestInterval2 = now - downloadTestUpdateTime;
			if (needToDownload || (downloadTestInterval2 >= downloadTestInterval && downloadTestUpdateTime != 0)) {
				for (int iter = 0; iter < maxAttempts; iter++) {
					if (downloadTest.download (testsToRun)) {
						needToDownload = false;
						break;
					}
				}
			}
		}
	}

	private void waitForManagerStartup () {
			logToErrorFile ("WARN", entity, "Manager could notbe contacted. Waiting ...");
			threadSleep (sleepPeriod);
			totalSleepPeriod += sleepPeriod;
			sleepPeriod = (long)(1.5 * sleepPeriod);
			if(sleepPeriod > EgConfigInfo.msecPerHour) {//increase only till 1 hour
				sleepPeriod = EgConfigInfo.msecPerHour;
			}
			checkIpAddress ();
	}
	
	private long readAgentStartTime(long currentTime) {
		long firstRunTime = 0;
		try {
			String agentTimeFile = EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini";
			IniFile timeConfig = new IniFile(agentTimeFile);
			String datetime = timeConfig.getValue("AGENT_STARTTIME", "AgentFirstStartTime");
			if(datetime != null && datetime.trim().length() > 0) {
				firstRunTime = Long.parseLong(datetime);
			}
			else {
				timeConfig = new IniFile(agentTimeFile, true);		
				timeConfig.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currentTime+"");
				timeConfig.saveFile();
				firstRunTime = currentTime;
			}
		}
		catch(Exception e) {
			try {
				IniFile timeConfig = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentTime.ini", true);		
				timeConfig.setValue("AGENT_STARTTIME", "AgentFirstStartTime", currentTime+"");
				timeConfig.saveFile();
				firstRunTime = currentTime;
			}
			catch(Exception ee) {

			}
		}
		return firstRunTime;
	}	
	
	private ArrayList getParameterList(String toolOptions) {
		String separator = " -";
		ArrayList parameterList = new ArrayList();	
		String lastNege = "";		
		String str = toolOptions.substring(toolOptions.indexOf("-"));		
		int separatorIndex = str.indexOf(separator);	
		while(separatorIndex != -1) {
			String no = str.substring(0, separatorIndex);			
			if((no.trim()).indexOf(" ") == -1) {
				String no1 = str.substring(no.length()+1);				
				String no2 = no1.substring(0,no1.indexOf(separator));
				no += " "+no2;
				separatorIndex = no.length();
			}
			if(no.indexOf("\"") != -1) {
				String temp = str.substring(separatorIndex);
				String temp1 = temp.substring(0, temp.indexOf("\"")+1);
				temp1 = no+temp1;
				String nam = temp1.substring(0, temp1.indexOf(" "));
				String val = temp1.substring(temp1.indexOf(" ")+1);
				parameterList.add(nam.trim());
				parameterList.add(val.trim());			
				str = temp.substring(temp.indexOf("\"")+1).trim();
				if(str.length() == 0) {
					separatorIndex = -1;
				}
				else {
					separatorIndex = str.indexOf(separator);
				}
			}
			else {
				String nam;
				String val;
				if(no.startsWith("- ")) {
					int index = parameterList.indexOf(lastNege);
					String val1 = (String) parameterList.get(index+1);
					val1 = val1+" "+no;
					parameterList.remove(index+1);
					parameterList.add(val1);
					str = str.substring(no.length()+1);
				}
				else {					
					nam = no.substring(0, no.indexOf(" "));
					val = no.substring(no.indexOf(" ")+1);
					parameterList.add(nam.trim());
					parameterList.add(val.trim());
					lastNege = nam.trim();
					str = str.substring(separatorIndex+1);
				}				
				separatorIndex = str.indexOf(separator);
			}			
		}
		
		if(str.length() > 0) {
			if(str.startsWith("- ")) {
				int index = parameterList.indexOf(lastNege);
				String val = (String) parameterList.get(index+1);
				val = val+" "+str;
				parameterList.remove(index+1);
				parameterList.add(val);
			}
			else {
				String nam = str.substring(0, str.indexOf(" "));			
				String val = str.substring(str.indexOf(" ")+1);
				parameterList.add(nam.trim());
				parameterList.add(val.trim());
			}
		}	
		
		return parameterList;
	}	
	
	public String getUniqueNicks () {		
		String hostNicks = "";
		EgAgentInfo agentInfo = new EgAgentInfo ("agent");
		String[] hosts = agentInfo.getUniqueHosts (true);
		
		if (hosts != null) {
			int n = hosts.length;
			if (n > 0) {
				String hostNick = null;
				for (int i=0; i<n; i++) {
					hostNick = hosts[i];
					if (!hostNick.startsWith ("EgDummyHost")) {
						hostNicks += ("," +	hostNick.substring (0, hostNick.indexOf (":")));
					}
				}		
			}
		}
		
		if (hostNicks != null && hostNicks.startsWith (",")) 
			hostNicks = hostNicks.substring (1);
		return hostNicks;		
	}
	
	public void checkForDownloadThreshFile () {
		final String nickString = getUniqueNicks ();
		ArrayList nickNames = new ArrayList ();
		StringTokenizer stringTokenizer = new StringTokenizer (nickString, ",");
		while (stringTokenizer.hasMoreTokens ()) {
			nickNames.add (stringTokenizer.nextToken ());
		}
		int currCount = uniqueNicks.size ();
		int newCount = nickNames.size ();
		if ( (currCount != newCount) || 
			 (currCount == newCount && !uniqueNicks.containsAll (nickNames)) ) {
			uniqueNicks = (ArrayList)nickNames.clone ();
			
			getHttpFileFromMgr (configInfo.getThresholdsFile (remote),
					configInfo.getThresholdsFile (local));
			
			getHttpFileFromMgr (configInfo.getInfoGroupFile (remote),
					configInfo.getInfoGroupFile (local));
			
			threshFileDownloadTime = lastMgrFileDownloadTime;
			infoGroupFileDownloadTime = lastMgrFileDownloadTime;
			
			getHttpFileFromMgr (
				configInfo.getGeoFile (remote), 
				configInfo.getGeoFile (local)
			);
			downloadGeoXmlFileTime = lastMgrFileDownloadTime;			
		} 
	}

	public static void setNetStatExistsOnLinux() {
		boolean isExists = true;
		try {
			EgUtilities egUtilities = EgUtilities.createInstance();			
			ArrayList resultSetValues = egUtilities.getExecOutputLines("which netstat");			 			
			if(resultSetValues != null && resultSetValues.size() >= 2) {				
				ArrayList errors = (ArrayList)resultSetValues.get(0);
				ArrayList output  = (ArrayList)resultSetValues.get(1);
				if(output != null && output.size() > 0) {
					int size = output.size();
					for(int i=0; i<size; i++) {		
						String value = (String) output.get(i);
						if(value != null && value.trim().length() != 0 && ((value.trim()).indexOf("no netstat in") >= 0) ) {
							isExists = false;
							break;
						}
					}
				}
			}
		}
		catch(Exception e) {
			isExists = true;
			e.printStackTrace();
		}		
		isNetStatExistsOnLinux = isExists;
	}
	
}
