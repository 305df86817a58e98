/*
 * Keeps a registry of datastore URLs with their credentials and schedule times in three shared
 * static Hashtables. A single background thread periodically starts a separate JVM to refresh each
 * registered URL. Callers register a URL with addDataStore. The thread comes from getInstance, and
 * each pass it drops URLs not tested for over oneDay, runs every URL whose next-run time has
 * passed, then sleeps until the earliest pending time, capped at oneHour. A next-run value of -1
 * marks a refresh in progress, and runExac reschedules the URL once its child process ends.
 * Writers to the tables lock on mySync.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RefreshDataStore extends Thread {
    /**
     * URL to a Vector holding user then password; the thread reads element 0 and 1 when it
     * launches a refresh.
     */
    public static Hashtable Hash_vcURL			= new Hashtable();
    /**
     * URL to next due time in milliseconds; 0 means due on the next pass and -1 means a refresh is
     * running.
     */
    public static Hashtable Hash_nextRunTime	= new Hashtable();
    /**
     * URL to when it was last registered or tested; once this is more than oneDay old, the URL is
     * removed from all three tables.
     */
    public static Hashtable Hash_testLastRuntime= new Hashtable();

    /**
     * Added to the current time after each refresh to give the next due time.
     */
    public static long refreshDataStoreCache	= 6*EgConfigInfo.msecPerHour;
    public static long oneDay					= EgConfigInfo.msecPerDay;
    public static long oneHour					= EgConfigInfo.msecPerHour;

    /**
     * Built with new String so the lock is a private instance rather than the shared interned
     * literal.
     */
    private static String mySync	= new String("mySync");
    private static RefreshDataStore dsObj = null;

    /**
     * Starting the thread here makes the single instance also the running worker.
     */
    private RefreshDataStore(){
	super();
	this.start();
    }

    /**
     * The first call creates and starts the worker; later calls return the same object.
     */
    public static RefreshDataStore getInstance(){
	if(dsObj== null){
	    synchronized(mySync){
		if(dsObj== null){
		    dsObj = new RefreshDataStore();
		}
	    }
	}
	return dsObj;
    }

    /**
     * Credentials are replaced on every call, but only a URL not yet present gets next-run 0, so
     * re-adding neither moves a pending schedule nor clears a running -1. In main, ds1 is added
     * four times yet is scheduled once.
     */
    public static void addDataStore(URL url, String user, String pass){
	synchronized(mySync){
	    boolean b = Hash_vcURL.containsKey(url);
	    Vector vc = new Vector();
	    vc.add(user);
	    vc.add(pass);
	    Hash_vcURL.put(url, vc);
	    if(!b){
		Hash_nextRunTime.put(url, new Long(0));
	    }
	    Hash_testLastRuntime.put(url, new Long(System.currentTimeMillis()));
	}
    }

    /**
     * Despite the name, this stores the next due time, now plus refreshDataStoreCache.
     */
    public static void updateLastRunTime(URL url){
	synchronized(mySync){		
	    Hash_nextRunTime.put(url, new Long(System.currentTimeMillis()+refreshDataStoreCache));
	}
    }

    /**
     * Refreshing this time keeps the URL from being dropped for another oneDay.
     */
    public static void updateLastTestRuntime(URL url){
	synchronized(mySync){		
		Hash_testLastRuntime.put(url, new Long(System.currentTimeMillis()));
	}
    }

    public void run(){
	try {
	    try {
		// The first pass waits 1,800,000 ms (30 minutes); an interrupt just ends the wait early.
		sleep(1800000);
	    }
	    catch(Exception e){;}

	    while(true){
		//first of remove all configs which have no refreshes since oneday
		if(Hash_testLastRuntime != null && Hash_testLastRuntime.size() > 0){
		    for(Enumeration e = Hash_testLastRuntime.keys(); e.hasMoreElements(); ){
			URL url = (URL)e.nextElement();
			if(url != null){
			    Long k = (Long)Hash_testLastRuntime.get(url);			    
			    long lastRunTime	=0;
			    if(k != null) {
				lastRunTime = k.longValue();
			    }
			
			    long curTime = System.currentTimeMillis();
			    
			    // A missing entry yields 0, which this test never removes.
			    if(lastRunTime > 0 && (curTime - lastRunTime) > oneDay){
				synchronized(mySync){		
				    if(Hash_vcURL != null){
					Hash_vcURL.remove(url);
				    }
				    if(Hash_nextRunTime != null){
					Hash_nextRunTime.remove(url);
				    }
				    if(Hash_testLastRuntime != null){
					Hash_testLastRuntime.remove(url);
				    }
				}
			    }
			}
		    }
		}			
			
		if(Hash_nextRunTime != null && Hash_nextRunTime.size() > 0){
		    for(Enumeration e = Hash_nextRunTime.keys(); e.hasMoreElements(); ){
			URL url = (URL)e.nextElement();
			if(url == null) continue;
			
			long lastRunTime=0;
			Long k = (Long)Hash_nextRunTime.get(url);			    
			if(k != null) {
			    lastRunTime = k.longValue();
			}
			
			// A negative value means the URL is marked in progress, so it is not started again.
			if(lastRunTime < 0){
			    continue;
			}
			
			// A due time of 0 always passes. The -1 is written before runExac, whose
			// updateLastRunTime overwrites it. If no credential vector is found, the -1 stays and
			// later passes skip the URL.
			if(System.currentTimeMillis() > lastRunTime){
			    synchronized(mySync){		
				Hash_nextRunTime.put(url, new Long(-1));			
			    }


			    if(Hash_vcURL != null && Hash_vcURL.containsKey(url)){
				Vector vc = (Vector)Hash_vcURL.get(url);
				if( vc != null && vc.size() >= 2){
				    String user = (String)vc.get(0);
				    String pass = (String)vc.get(1);
				    runExac(url, user, pass);
				}
			    }
			}
		    }
		}		

		// Ends as the earliest non-negative due time, or -1 if none exists.
		long sleep	= -1;
		

		if(Hash_nextRunTime != null && Hash_nextRunTime.size() > 0){
		    for(Enumeration e = Hash_nextRunTime.keys(); e.hasMoreElements(); ){
			URL url = (URL)e.nextElement();
			if(url == null) continue;
			
			long lastRunTime=0;
			Long k = (Long)Hash_nextRunTime.get(url);			    
			if(k != null) {
			    lastRunTime = k.longValue();
			}
			
			if(lastRunTime < 0){/*refresh in progress*/
			    continue;
			}
			
			if((sleep < 0 || lastRunTime < sleep) && lastRunTime >= 0){
			    sleep = lastRunTime;
			}
		    }
		}

		long sleepTime = -1;

		// This branch is taken when no URL is pending or one is due at 0. With the six-hour
		// interval, min(refreshDataStoreCache, oneHour) gives one hour, so a newly added URL can
		// wait that long.
		if(sleep <= 0){
		    if(refreshDataStoreCache < oneHour){
			sleepTime = refreshDataStoreCache;			
		    }
		    else {
			sleepTime = oneHour;
		    }
		}
		else {
		    // A due time already past gives a negative value. Thread.sleep then throws
		    // IllegalArgumentException, which the empty catch swallows, and the loop runs again at
		    // once.
		    sleepTime = (sleep - System.currentTimeMillis());
		}

		// The cap makes the loop look at new registrations at least once an hour.
		if(sleepTime > oneHour){
		    sleepTime = oneHour;
		}

		try{
		    sleep(sleepTime);
		}catch(Exception e){;}

	    }
	}
	catch(Exception e){
	    System.err.println("Exception occured in RefreshDataStore ");
	    e.printStackTrace();
	}
    }
    
    /**
     * Returns true only if the last "Status:" line in the child's output reads true, ignoring
     * case. Later Status lines override earlier ones.
     */
    private boolean runExac(URL url, String user, String pass){
	if(url == null) return false;

	// The password is passed through EgCrypt.encrypt before it goes onto the command line.
	String args		 = "-url "+url.toString() + " -user "+user + " -pass "+ EgCrypt.encrypt(pass);
	String installDir	 = EgInstallInfo.getInstallDir();
	String concatSeparator	 = "";
	String fileSeparator	 = "";
	String OS		 = System.getProperty("os.name");
	String java_version	 = System.getProperty("java.version");
	String JAVA_ARGS	 = null;
	
	if(OS != null){
	    OS = OS.toLowerCase();
	}
	boolean isJava15= false;
	// This is a string comparison: "1.6.0", "1.5.0" and "11.0.2" all compare greater than "1.5".
	if(java_version != null && java_version.compareTo("1.5") > 0){
	    isJava15= true;    
	}

	String java_arch = System.getProperty("os.arch");
    
	boolean isWin    = false;	
	// Any os.name containing "win" counts as Windows.
	if(OS != null && (OS.startsWith("win") || OS.indexOf("win") >=0 || OS.indexOf("microsoft") >= 0)) {
	    isWin = true;
	}
	
	if(isWin){
	    concatSeparator = ";";
	    fileSeparator = "\\";
	} else {
	    concatSeparator = ":";
	    fileSeparator = "/";
	}
	
	if(java_version != null) {
	
			
			// For majors 9 to 10 the flags add the java.xml.ws module, 7 to 8 disable minidumps, 6
			// only redirects error and heap-dump files, and 11 or above set the SAAJ factory
			// without --add-modules. Below 6, or -1, no extra flags are used. On Windows, NUL
			// takes the place of /dev/null.
			int javaMajor = javaMajorVersion(java_version);
			if(javaMajor <= 10){
				if(javaMajor >= 9) {
			    	JAVA_ARGS = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash --add-modules=java.xml.ws -Djavax.xml.soap.SAAJMetaFactory=com.sun.xml.messaging.saaj.soap.SAAJMetaFactoryImpl";
			    	if(isWin) {
				    	JAVA_ARGS = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash --add-modules=java.xml.ws -Djavax.xml.soap.SAAJMetaFactory=com.sun.xml.messaging.saaj.soap.SAAJMetaFactoryImpl";
			    	}
				} else if(javaMajor >= 7) {
			    	JAVA_ARGS = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			    	if(isWin) {
				    	JAVA_ARGS = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			    	}	
				} else if(javaMajor >= 6) {
			    	JAVA_ARGS = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			    	if(isWin) {
						JAVA_ARGS = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
			    	}
				}
			} else {
				JAVA_ARGS = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash -Djavax.xml.soap.SAAJMetaFactory=com.sun.xml.messaging.saaj.soap.SAAJMetaFactoryImpl";
		    	if(isWin) {
			    	JAVA_ARGS = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash -Djavax.xml.soap.SAAJMetaFactory=com.sun.xml.messaging.saaj.soap.SAAJMetaFactoryImpl";
		    	}
			}
	}
	
	String JavaCmdLine	= "java ";
	if(JAVA_ARGS != null) {
	    JavaCmdLine += JAVA_ARGS  + " ";	
	}

	// The heap limit comes from EgMainAgent.Xmx_Value and falls back to 256M.
	String DefaultXmxValue = EgMainAgent.Xmx_Value;
	if(DefaultXmxValue == null) {
	    DefaultXmxValue= "256M";
	}
	
	boolean stat = false;
	System.err.println(new Date() + "INFO: Start running datastore refresh thread for "+url.toString());
	
	String cmd = "";
	boolean IsclientExist = true;
	File clientDir  = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
	if(!clientDir.exists()) {
		IsclientExist = false;
	}

	// AIX never gets the -client flag.
	if(OS.indexOf("aix") >= 0){
	    cmd = installDir+"/jre/bin/"+JavaCmdLine+"-Xmx"+DefaultXmxValue+" -cp "+installDir+"/lib/vim25.jar"+concatSeparator+installDir+"/lib/eg_agent.jar"+concatSeparator+installDir+"/lib/eg_util.jar"+concatSeparator+installDir+"/lib/jaxrpc.jar"+
		concatSeparator+installDir+"/lib/wsdl4j-a.jar"+
		concatSeparator+installDir+"/lib/saaj.jar"+
		concatSeparator+installDir+"/lib/axis-a.jar"+
		" "+
		"unnamed.RefreshDataStoreReal"+
		" "+args;
	}else if(isJava15){
        // -client is added everywhere except on Windows when jre/bin/client is absent.
        if(!isWin || IsclientExist){
            cmd = installDir+"/jre/bin/"+JavaCmdLine+"-client "+"-Xmx"+DefaultXmxValue+" -cp "+installDir+"/lib/vim25.jar"+concatSeparator+installDir+"/lib/eg_agent.jar"+concatSeparator+installDir+"/lib/eg_util.jar"+concatSeparator+installDir+"/lib/jaxrpc.jar"+
  		concatSeparator+installDir+"/lib/wsdl4j-a.jar"+
  		concatSeparator+installDir+"/lib/saaj.jar"+
  		concatSeparator+installDir+"/lib/axis-a.jar"+
  		" "+
  		"unnamed.RefreshDataStoreReal"+
  		" "+args;
        }else{
            cmd = installDir+"/jre/bin/"+JavaCmdLine+"-Xmx"+DefaultXmxValue+" -cp "+installDir+"/lib/vim25.jar"+concatSeparator+installDir+"/lib/eg_agent.jar"+concatSeparator+installDir+"/lib/eg_util.jar"+concatSeparator+installDir+"/lib/jaxrpc.jar"+
  		concatSeparator+installDir+"/lib/wsdl4j-a.jar"+
  		concatSeparator+installDir+"/lib/saaj.jar"+
  		concatSeparator+installDir+"/lib/axis-a.jar"+
  		" "+
  		"unnamed.RefreshDataStoreReal"+
  		" "+args;
        }
	}else{
	    cmd = installDir+"/jre/bin/"+JavaCmdLine+"-Xmx"+DefaultXmxValue+" -cp "+installDir+"/lib/vim25.jar"+concatSeparator+installDir+"/lib/eg_agent.jar"+concatSeparator+installDir+"/lib/eg_util.jar"+concatSeparator+installDir+"/lib/jaxrpc.jar"+
		concatSeparator+installDir+"/lib/wsdl4j-a.jar"+
		concatSeparator+installDir+"/lib/saaj.jar"+
		concatSeparator+installDir+"/lib/axis-a.jar"+
		" "+
		"unnamed.RefreshDataStoreReal"+
		" "+args;
	}
	
	ArrayList list	 = executeCommand(cmd);
	System.err.println(new Date() + "INFO: End running datastore refresh thread for "+url.toString());
	System.err.println(new Date() + "INFO: RefreshDataStore cmdOutput =" + list);
	
	if(list != null){
		int noOfLines = list.size();
		for(int i=0; i< noOfLines; i++){
			String line = (String)list.get(i);
				
			if(line.startsWith("Status:")){
				String res = replace(line, "Status:", "");
				if(res.equalsIgnoreCase("true")){
					stat = true;
				}
				else {
					stat = false;
				}
			}
		}
	}
	
	// Rescheduling happens whether or not the status was true, so a failed refresh waits the full
	// interval.
	if(url != null){
	    updateLastRunTime(url);
	}
	return stat;	
    }

	/**
	 * Skips a leading "1." and parses the digits that follow. "1.8.0_281" gives 8 and "11.0.2"
	 * gives 11. A string with no digits there makes parseInt fail, so it returns -1.
	 */
	private static int javaMajorVersion(String v){
		int i = v.startsWith("1.") ? 2 : 0;
		int j = i;
		while(j < v.length() && Character.isDigit(v.charAt(j))) j++;
		try {
			return Integer.parseInt(v.substring(i, j));
		} catch(NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Expects the exec result to hold at least two entries, the first being the list of output
	 * lines. That list is returned only when it is non-empty; otherwise the failure is logged and
	 * null is returned.
	 */
	private ArrayList executeCommand(String cmdLine){
		
		ArrayList arlOutput	= null;
		EgUtilities egUtilities = null;
			
		egUtilities	= EgUtilities.createInstance();
		arlOutput	= egUtilities.getExecOutputLines(cmdLine);
			
		if(arlOutput != null && arlOutput.size() >= 2){
			ArrayList mainOutputData = (ArrayList)arlOutput.get(0);
			if(mainOutputData != null && mainOutputData.size() > 0){
				return mainOutputData;
			}
			else{
				System.err.println(new Date() + "ERROR: The command  " + cmdLine + " failed to run");
				System.err.println(new Date() + "ERROR: Data from datastore refresh exec is: " + mainOutputData);
				return null;
			}	
		}
		else {
			System.err.println(cmdLine + "command failed to execute");
			return null;
		}
		
	}
	
	/**
	 * Replaces every occurrence of previous in str, so "Status:true" with previous "Status:" and
	 * current "" gives "true".
	 */
	protected String replace(String str, String previous, String current){
		StringBuffer stbTemp = new StringBuffer();
		int index ;
		
	    while ((index = str.indexOf(previous)) > -1){
			stbTemp.append(str.substring(0, str.indexOf(previous)) + current);
			str = str.substring(str.indexOf(previous) + previous.length(), str.length());
		}
	    
	    if(str.length() > 0) {
	    	stbTemp.append(str);
	    }
			
		return stbTemp.toString();
	}

    /**
     * Registers two URLs and then repeats the registrations, which only replace credentials and
     * refresh last-test times. The worker thread, which is not a daemon, keeps the JVM running
     * after main returns.
     */
    public static void main(String arg[]){
	RefreshDataStore st= getInstance();
	
	URL ds1= null;
	URL ds2 = null;

	try {
	   ds1= new URL("http://192.168.10.15:8085/sdk");
	}
	catch(Exception e){;}
	addDataStore(ds1, "administrator", "PASSWORD");
	try {
	   ds2= new URL("https://192.168.10.23/sdk");
	}
	catch(Exception e){;}
	addDataStore(ds2, "administrator", "PASSWORD");

	
	addDataStore(ds1, "administrator", "PASSWORD");
	addDataStore(ds1, "administrator", "PASSWORD");
	addDataStore(ds2, "administrator", "PASSWORD");
	addDataStore(ds2, "administrator", "PASSWORD");
	addDataStore(ds1, "administrator", "PASSWORD");
    }
}
