/*
 * Locates a diagnostic executable under the configured install directory, runs it, and pulls each
 * URL from output lines that start with the agent prefix. Each URL is then fetched by launching a
 * separate JVM running EgHttpGet, and the values in categories 0 to 2 of that output are reported
 * under the URL's host name. The constructor fixes the executable path and the host and port
 * arguments, and computeMeasures builds the java command line for the current OS and Java version.
 * It then either runs each fetch inline or hands it to a VcConnThread. Running threads sit in a
 * shared Vector that computeMeasures polls until it is empty, and processHttpResults is
 * synchronized because those threads call it concurrently.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class VcConnTest extends GenericTest{
	private String strVdmInstallDir = "";
	private String systemProps = "";
	private String javaPath;
	private long timeOut = 10L;
	private String param;
	/**
	 * Static, so once any instance sees "win" in the lower-cased OS name it stays true for every
	 * instance in this JVM; nothing sets it back to false.
	 */
	private static boolean isWindowsOS = false;
	private EgUtilities egutil = null;
	private String path = "";
	/**
	 * Builds up " -host <targetHost> -port <portNo>", which is appended to every fetch command.
	 */
	private String argumentsForTest = "";
	/**
	 * Constructor
	 * @param args	Command line parameters
	 */
	public VcConnTest(String[] args) {
		super(args);
		strVdmInstallDir = getValueForParam("Vdm_home_dir");
		String osname = System.getProperty("os.name");
		osname = osname.toLowerCase();
		int indx = osname.indexOf("win");
		if ( indx >= 0 ) {
			isWindowsOS = true;
		}
		if ( isWindowsOS ) {
			String cp = System.getProperty("java.class.path");
			// On Windows the child JVM is launched through cmd.exe with the bundled JRE in
			// javaPath, so it is given this JVM's classpath, quoted in case it contains spaces.
			param = " -cp \"" + cp + "\"";
			javaPath = EgInstallInfo.getInstallDir()+"/jre/bin/";
		}
		argumentsForTest = argumentsForTest + " -host " + targetHost;
		argumentsForTest = argumentsForTest + " -port " + portNo;
		String vdmPath = "";
		String vcPath = "";
		// A backslash is inserted only when the directory lacks a trailing one, so "C:\App" and
		// "C:\App\" both yield "C:\App\<subdir>\ws_diag.exe".
		if ( strVdmInstallDir.endsWith("\\") ) { 
			vdmPath = strVdmInstallDir + "VMware VDM\\Server\\bin"+"\\" + "ws_diag" + ".exe";
			vcPath = strVdmInstallDir + "VMware View\\Server\\DCT"+"\\" + "ws_diag" + ".exe";
		} else {
			vdmPath = strVdmInstallDir + "\\" +"VMware VDM\\Server\\bin"+"\\" + "ws_diag" + ".exe" ;
			vcPath = strVdmInstallDir + "\\" +"VMware View\\Server\\DCT"+"\\" + "ws_diag" + ".exe" ;
		}
		File fl1 = new File(vdmPath);
		File fl2 = new File(vcPath);
		// Prefers the first candidate, then the second; if neither exists the first is kept, so
		// the run fails later and getCommandOutput returns null.
		if( fl1.exists() ){//-----------Release VDM Path----
			path = vdmPath;
		}else if( fl2.exists() ){//-----------Release View Path----
			path = vcPath;
		}else{
			path = vdmPath;
		}
		// Quoted so a directory containing spaces stays one command-line token.
		path = "\"" + path +"\"";
		setMeasureCount(3);
		egutil = EgUtilities.createInstance();
	}

	/**
	 * build the system property options passed to the EgHttpGet command
	 */
	public void getEnvParameters() {
		// Appends quoted -D options for six runtime properties to systemProps, which the Windows
		// command line inserts. Names containing "separator" and empty values are skipped. Each
		// call appends again without clearing systemProps.
		Properties props = System.getProperties();
		int index = 0;
		Enumeration enumProperties = props.propertyNames();
		while(enumProperties.hasMoreElements()){
			String obj = (String)enumProperties.nextElement();  
			String nextVal = (String) props.get(obj);
			if (obj.indexOf("separator") >=0 ) 
				continue;
			if ( nextVal.equals("")) 
				continue;
			// A trailing backslash is dropped so it cannot escape the closing quote added below.
			if ( nextVal.endsWith("\\")) {
				nextVal = nextVal.substring(0, nextVal.length() - 1);
			}
			if ( ( obj.indexOf("sun.boot.library.path") >= 0 ) ||
				( obj.indexOf("java.runtime.version") >= 0 ) ||
				( obj.indexOf("java.home") >= 0 ) ||
				( obj.indexOf("java.version") >= 0 ) ||
				( obj.indexOf("java.ext.dirs") >= 0 ) ||
				( obj.indexOf("sun.boot.class.path") >= 0 )) { 
				index ++; 
				if (systemProps.equals("")) 
					systemProps = "-D" + obj + "=" + "\"" + nextVal + "\"";
				else
					systemProps = systemProps + " -D" + obj + "=" + "\"" + nextVal + "\"";
			} else {
				continue;
			}
		}
		
	}
	/**
	 * Main
	 * @param args	Command line arguments
	 */
	public static void main(String[] args) {
		// Runs a single collection with an empty property table.
		VcConnTest psmt = new VcConnTest(args);
   	 	Hashtable h1 = new Hashtable();
   	 	psmt.computeMeasures(h1);
	}

	/**
	 * Compute Measures 
	 */
	@Override
	public void computeMeasures( Hashtable props ) {
  		// Three phases: parse URLs out of the diagnostic output, build the java command, then
  		// fetch each URL and wait until no fetch thread is left.
  		String ph = this.path;
		String AGENT = "pae-VCURL:";
		int AGENTlen = AGENT.length();
		ArrayList vcURLs = new ArrayList();
		ArrayList vcHostName = new ArrayList();
		ArrayList vectList = getCommandOutput(ph);
		double errorCode = -5;
	  	if ( (vectList != null) && (vectList.size() > 0)) {
		  	int size = vectList.size();
		  	for (int ii = 0; ii < size; ii++) {
		  		String line = (String) vectList.get(ii);
		  		if ( line.startsWith(AGENT)) {
		  			//-----------For VCURL----------------//
		  			if(AGENTlen+1 < line.length()){
		  				line = line.substring(AGENTlen+1, line.length());
		  				line = line.trim();
	  					String vcurl = "";String hostName = "";
	  					int tempInt = line.indexOf("sdk");
	  					// When "sdk" is missing or at index 0, vcurl and hostName stay empty but
	  					// are still added, so index ii keeps pairing a URL with its host.
	  					if(tempInt > 0){
	  						vcurl = line.substring(0,tempInt);
		  					if(vcurl.endsWith("/")){
	  							vcurl = vcurl.substring(0,vcurl.length() - 1);
	  						}
	  					}
	  					tempInt = vcurl.indexOf("//");
	  					if(tempInt > 0){
	  						hostName = vcurl.substring(tempInt+("//".length()));
	  						if(hostName.indexOf(":") > 0){
	  							hostName = hostName.substring(0,hostName.indexOf(":"));
	  						}
	  					}
	  					vcURLs.add(vcurl);
	  					vcHostName.add(hostName);
		  			}
		  		}
		  	}
		} 
        String proxy = "";
        
        //find the version of java and then decide the command line options
        String osName = System.getProperty( "os.name" );
        String systemVersion = System.getProperty("java.version");
        String javaCommand = null;
        
        boolean hasClient = false;
		// This is a string comparison, not a numeric one: "1.6.0_45" and even "1.5.0" sort above
		// "1.5" and set hasClient.
		if(systemVersion.compareTo ( "1.5" )  > 0){
			hasClient = true;
		}
		/** 
		 * options that keep the JVM from writing error and crash dump files,
		 * chosen by java version
		 */ 
		if(systemVersion.compareTo ( "10.0" ) > 0){
			 javaCommand = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			 if(osName != null && osName.toLowerCase().indexOf("win") >= 0 ){
				 // Windows needs the NUL device in place of /dev/null.
				 javaCommand = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash"; 
			 }
		}else if(systemVersion.compareTo ( "1.7" ) > 0){//--------Java version later than 1.7-------//
			 javaCommand = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			 if(osName != null && osName.toLowerCase().indexOf("win") >= 0 ){
				 javaCommand = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash"; 
			 }
		}else if(systemVersion.compareTo ( "1.6" ) > 0){//--------Java version later than 1.6------//
			 javaCommand = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			 if(osName != null && osName.toLowerCase().indexOf("win") >= 0 ){
				 javaCommand = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL"; 
			 }
		}
		// Without flags the command is plain java. On Windows javaPath is prefixed to it;
		// elsewhere the java found on the search path runs.
		if(javaCommand == null){
			javaCommand = "java";
		}else{
			javaCommand = "java" + " " + javaCommand;
		}
		        
		String command = null;
		String execStringForCommon = null;
		proxy = "";
		if ( isWindowsOS ) {
			boolean hasClientWinDir = true;
			// -client is added only when the bundled JRE actually has a client VM directory.
			File classDir = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
	        if (!classDir.exists()){
	        	hasClientWinDir = false;
	        }
			if ( hasClient && hasClientWinDir) {
				command = "cmd.exe /c " + javaPath +javaCommand+ " -client" + " " + param + " " + systemProps + " " +
					 "unnamed.EgHttpGet ";
			} else {
				command = "cmd.exe /c " + javaPath +javaCommand+ " " + param + " " + systemProps + " " +
				 	"unnamed.EgHttpGet ";
			}

		} else if(osName.indexOf("AIX") >= 0) {//----------Unix OS-------------//
			command = javaCommand +  " " + "unnamed.EgHttpGet ";
		} else { 
			if ( hasClient ) {
				command = javaCommand + " -client" + " " + "unnamed.EgHttpGet ";
			} else {
				command = javaCommand + " "+  "unnamed.EgHttpGet ";
			}
		}
		VcConnThread httpThread = null;
		Vector list = new Vector();
		if ((vcURLs != null) && (vcURLs.size() > 0)) {
        	int size = vcURLs.size();
    		for ( int ii = 0; ii < size; ii++ ) {
    			String execString = "";
    			// Every fetch passes literal "null" for content mode, content, user and password,
    			// plus the 10-unit timeOut.
    			execString = command  + " -url " + vcURLs.get(ii) + " " + argumentsForTest + " -contentMode " + "null" + " -content "
    			+ "null" + " -user " + "null" + " -pass "
    			+ "null" + " -timeout " + timeOut;    				
    			// Threads are used only with more than one URL and maxThreads above 1; otherwise
    			// each fetch runs here, one after another.
    			if ((size > 1) && (maxThreads > 1)) {
    				// Polls every 500 ms until a thread removes itself, keeping at most maxThreads
    				// running.
    				while (list.size() >= maxThreads) {
    					suspendForPeriod (500);
    				}
    				// The thread starts itself in its constructor.
    				httpThread = new VcConnThread(this, (String) vcURLs.get(ii), (String)vcHostName.get(ii), execString,list);
    				// Uses the same lock that VcConnThread.removeFromList takes on this test.
    				synchronized (this) {
						list.add(httpThread);
					}
    			} else {
    				// Mirrors VcConnThread.run: element 0 of the result holds the output lines,
    				// and a failure is appended to errorMsg before moving on to the next URL.
    				ArrayList mainlist = egutil.getExecOutputLines(execString);
    				if(( mainlist == null ) || ( mainlist.size() < 2)) {	
						errorMsg = errorMsg + "Failed to run " + execString + "\n";
						continue;
					}
					ArrayList vect = (ArrayList) mainlist.get(0);
					if (( vect != null ) && ( vect.size() != 0 ))
					{
						Hashtable h2;
						try {
							processHttpResults(vect, (String) vcURLs.get(ii),(String)vcHostName.get(ii));
						} catch(Exception ex) {
							errorMsg = errorMsg + "Error in HttpTest " + ex.toString() + "\n";
						}
					} else {
						errorMsg = errorMsg + "Failed to run " + execString + "\n";
					}
    			}
    		}
		}
		// Waits until every thread has removed itself, so all URL measures are added before this
		// returns.
		while(list.size() > 0) {
			suspendForPeriod(500);
		}
    }//end of computeMeasures
    
	/**
	 * @param command to be executed
	 * @return the output lines of the command, or null if it failed
	 */
	private ArrayList getCommandOutput(String command){
		// Returns element 0, the output lines, or prints a message and returns null when the
		// result is missing, short or empty.
		EgUtilities egObj = EgUtilities.createInstance();
		ArrayList mainlist = egObj.getExecOutputLines(command);
		if (( mainlist == null ) || ( mainlist.size() < 2))	{	
			System.out.println(command + "command failed to execute");
			return null;
		}
		ArrayList subList = (ArrayList) mainlist.get(0);
		if (( subList == null ) || (subList.size() <= 0) )
		{
			System.out.println( "The command  " + command+ " is not in expected format" );
			return null;
		}
		
		return subList;
	}
	

    /**
     * process the output lines and add the measures
     * @param vectList output lines of the EgHttpGet command
     * @param URLdsplyNamehosName url that was requested
     * @param HostName host name the measures are reported for
     */
	public synchronized void processHttpResults( ArrayList vectList,
			String URLdsplyNamehosName,String HostName) {
		StringTokenizer strTok = null;
		ArrayList mvList = new ArrayList(3);
		for (int j = 0; j < vectList.size(); j++) {
			String val = (String) vectList.get(j);
			// StringTokenizer merges adjacent "*" characters. Example: "a*b*1*2.5" gives 4 tokens,
			// the name "a*b", category 1 and value 2.5.
			strTok = new StringTokenizer(val, "*");
			int strTokCnt = strTok.countTokens();
			// the first one should be the metrics name
			if (strTokCnt >= 3) {

				/**
				 * the metric name may itself contain the
				 * delimiter; the next token is the metric
				 * category and the last one is the metric value
				 */
				String metricName = "";
				// All tokens except the last two are joined back with "*", so a name that contains
				// the delimiter is rebuilt.
				for (int i = 0; i < (strTokCnt - 2); i++) {
					metricName += strTok.nextToken();
					if (i != (strTokCnt - 3))
						metricName += "*";
				}
				// A non-numeric category or value throws to the caller, and both callers append
				// the exception to errorMsg.
				int category = Integer.parseInt(strTok.nextToken().trim());
				double mvVal = Double.parseDouble(strTok.nextToken().trim());
				// Only categories 0, 1 and 2 are kept, in line order; lines with fewer than three
				// tokens are ignored.
				if(category == 0 || category == 1 || category == 2){
					mvList.add(new Double(mvVal));
				}
			}
		}
		// Called even when mvList is empty.
		addNewMeasure(HostName,mvList);
    }
    
	/**
	 * @param time2suspend	Sleep Time
	 */
	private void suspendForPeriod( long time2suspend ) {
		// Keeps sleeping until the deadline even if interrupted. Remainders below
		// EgAgentCommon.minimumSleep are raised to it, so the wait can overshoot by up to that
		// amount.
		long endTime = System.currentTimeMillis() + time2suspend;
		while ( time2suspend > 0 ) {
			if ( time2suspend <  EgAgentCommon.minimumSleep ) {
				time2suspend =  EgAgentCommon.minimumSleep;
			}
			try {
				Thread.sleep( time2suspend );
			} catch(InterruptedException ex ) {
			}
			time2suspend = endTime - System.currentTimeMillis();
		}
	}
}
