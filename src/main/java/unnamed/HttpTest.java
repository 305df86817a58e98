/*
 * Checks one or more HTTP URLs by starting, for each URL, a separate Java process that runs
 * unnamed.EgHttpGet, and records the numbers it prints as measurements. The constructor parses the
 * arguments into parallel per-URL arrays, and executeTest turns each slot into a shell command,
 * runs it inline or hands it to EgHttpThread workers, and passes the output to processHttpResults.
 * That parser can remap a URL through onlyCurlUrls, which changes the command built for that URL
 * on the next executeTest call. encryptPwdHash links each executed command to its logged form so
 * that error text shows the logged form.
 */
package unnamed;

import com.eg.EgURL;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpTest extends EgTest
{
	private EgUtilities egutil = null;
	
	/**
	 * Slot i of each per-URL array belongs to urlList[i]; all arrays except urlList and desc are
	 * sized to urlList and start with every slot set to the string none.
	 */
	private String []encodingList; 
	private String []urlList;
	private String[] userList;
	private String[] passList;
	private String[] contentList;
	private String[] privateKeyFileList;
	private String[] privateKeyPassList;
	private String[] sysPropsKeyList;
	private String[] sysPropsValueList;
	/**
	 * Options forwarded unchanged to the child command: host, port, encrypted proxy password and
	 * any flag the constructor does not recognise.
	 */
	private String argumentsForTest = "";
	private String[] desc;
	private String[] contentMode;
	private static boolean isWindowsOS = false;
	private	String param = "";
	private String cPath;
	private String sysPropsArgs = "";
	private String javaPath;
	/**
	 * Per-request timeout handed to the child through -timeout; a negative argument falls back to
	 * 10.
	 */
	private long timeOut = 10;
	/**
	 * On Windows, the command strings that killProcess uses to look up the child processes to
	 * kill.
	 */
	private ArrayList procList=new ArrayList();
	/**
	 * Maps the command actually run, with encrypted content, to the logged form with clear
	 * content; it is rebuilt on each executeTest call.
	 */
	private Hashtable encryptPwdHash = new Hashtable();
	// java command, extended with crash dump switches for java version 1.6 and above
	private String javaCmd = "java ";
	/**
	 * Static, so jreBelow1_8 is evaluated once per JVM and the result is reused by later tests in
	 * the same process.
	 */
	private static boolean checkJreVersionNow = true;
	private static String jreBelow1_8 = "true";
	private String includeUsrAgtInHeader = "false";
	private String javaVersion = "";
	/**
	 * URL to replacement URL (a curl or uncurl prefixed form), filled by processHttpResults and
	 * applied at the start of the next executeTest loop.
	 */
	private Hashtable onlyCurlUrls = new Hashtable();
	/**
	 * When non-empty, it is forwarded to the child as -report_dns_time.
	 */
	private String rptDNSTim="";
    
	public static void main(String[] args)
	{
		new HttpTest(args).executeTest();
	}
	
	/**
	 * Builds sysPropsArgs as space-separated -Dname="value" switches from a fixed set of the
	 * current JVM's runtime properties, so the child JVM can be given the same values; it appends
	 * to any existing value, so a second call duplicates the switches.
	 */
	public void getEnvParameters()
	{
			Properties prop = System.getProperties();
			int countArgs=0;
			Enumeration propnames = prop.propertyNames();
			while (propnames.hasMoreElements()) 
			{
				String sys = (String) propnames.nextElement();
				String propVal = (String) prop.get(sys);
				// Properties whose names contain separator are skipped, as are properties with
				// empty values.
				if (sys.indexOf("separator")>=0 ) continue;
				// remove '\' if value ends with '\'. Otherwise command fails "\" quoted
				if (propVal.equals("")) continue;
				else if (propVal.endsWith("\\")){
					propVal = propVal.substring(0,propVal.length()-1);
				}
				// Names are matched by substring, so java.version.date, for example, is also
				// picked up through java.version.
				if ( sys.indexOf("sun.boot.library.path")  >= 0  ||  
						sys.indexOf("java.runtime.version") >= 0  || 
						sys.indexOf("java.home")>=0 || sys.indexOf("java.version")>=0 || 
						sys.indexOf("java.ext.dirs")>=0|| sys.indexOf("sun.boot.class.path")>=0) 
				{
					if (sysPropsArgs.equals(""))
					{
						sysPropsArgs = "-D" + sys + "=\"" + propVal +"\"";
					}
					else
					{
						sysPropsArgs = sysPropsArgs + " -D" + sys + "=\"" + propVal +"\""; 
					}
				}
			}	
	}
	
	/**
	 * Parses the arguments into the per-URL arrays and chooses the JVM crash-dump switches and the
	 * Windows classpath. Multi-valued options are pipe-separated and line up by position with the
	 * -url list. Surplus entries are dropped, and missing ones stay none.
	 */
	public HttpTest(String[] args)
	{
		super(args);
	
		// With fewer than two arguments the arrays stay null, so executeTest would fail on
		// urlList.
		if (args.length < 2)
		{
			System.err.println("Usage: HttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -cookieFile <cookieFile>");
		   return;
		}	
		
		egutil = EgUtilities.createInstance();
				
		StringTokenizer st;

		String proxyPass = null;
		String URLS = null;
		String content = "";
		String credentials = "";
		String encoding = "";
		String privateKey = "";
		String arrayJvmArgs = "";
		String arrayJvmArgsValues = "";
		int i = 0;
		while( i<args.length )
		{
			 if (args[i].equals("-url") && i+1 < args.length)
			 {
				URLS = args[++i];
				// Words following -url up to the next argument starting with a dash are rejoined
				// with single spaces, so a URL list split by the shell is restored.
				while (i + 1 < args.length && !args[i + 1].startsWith("-")) {
					URLS = URLS + " " + args[++i];
				}
				String tmpURL = new String(URLS);
				// replace logical hostname with actual hostname if class is container application class
				if(isContainerApp && strContainerId != null && strContainerId.length() > 0) {
					String strContainerIdLC = strContainerId.toLowerCase();
					// The container id is replaced only when it appears after position 0 in the
					// lower-cased URL string.
					if( tmpURL != null && tmpURL.toLowerCase().indexOf(strContainerIdLC) > 0) {
						tmpURL = findAndReplaceInfoString(tmpURL ,strContainerId, targetHost);
					}
				}
				URLS = tmpURL;
			 }
			 else if (args[i].equals("-host") && i+1 < args.length)
			 {
				// for a container application class the actual target host is kept
				if(isContainerApp && strContainerId != null && strContainerId.length() > 0) {
					targetHost = targetHost;
					String tmpTargetHost = new String(args[++i]);
				 } else {
					targetHost = new String(args[++i]);
				 }
					
				// The host is forwarded to the child even for container applications, where the
				// -host value is consumed but targetHost is left as it was.
				argumentsForTest = argumentsForTest + " -host " + targetHost;
			 }
			 else if (args[i].equals("-port") && i+1 < args.length)
			 {
				portNo = new String(args[++i]);
				argumentsForTest = argumentsForTest + " -port " + portNo;
			 }
			 else if (args[i].equals("-proxyPassword") && i+1 < args.length){
				proxyPass = new String(args[++i]);
				// Only the encrypted proxy password is placed in the forwarded arguments.
				argumentsForTest = argumentsForTest + " -proxyPassword " + EgCrypt.encrypt(proxyPass);
			}    
			 else if (args[i].equalsIgnoreCase("-timeout") && i+1 < args.length)
			 {
				timeOut =  Long.parseLong(args[++i]);
				if(timeOut < 0 ) timeOut = 10;
			 }
			else if (args[i].equalsIgnoreCase("-report_dns_time") && i+1 < args.length) {
				rptDNSTim = new String(args[++i]);
			}
			else if (args[i].equalsIgnoreCase("-include_userAgent_in_header") && i+1 < args.length) {
					if(includeUsrAgtInHeader != null) {
						includeUsrAgtInHeader = args[++i];
					}
			}
			 else if (args[i].equalsIgnoreCase("-content") && i+1 < args.length)
			 {
			    content = args[++i];
				while (i + 1 < args.length && !args[i + 1].startsWith("-")) {
					content = content + " " + args[++i];
				}
			 }
			 else if (args[i].equalsIgnoreCase("-encoding") && i+1 < args.length)
			 {
			    encoding = args[++i];
			 }
			 else if (args[i].equals("-credentials") && i+1 < args.length)
			 {
			    credentials = args[++i];
			 }
			 else if (args[i].equals("-privateKey") && i+1 < args.length)
			 {
			    privateKey = args[++i];
			 }
			 else if (args[i].equals("-systempropertykey") && i+1 < args.length)
			 {
			    arrayJvmArgs = args[++i];
			 }
			 else if (args[i].equals("-systempropertyvalue") && i+1 < args.length)
			 {
			    arrayJvmArgsValues = args[++i];
			 }
			 else
			 {
				// Any other flag is forwarded together with the argument after it, and that
				// argument is consumed.
				argumentsForTest = argumentsForTest + " " + args[i] + " " + args[++i];
			}
			 i++;
		}
		// get Arrays from strings
		st = new StringTokenizer(URLS, "|");		
		String u;
		int index = 0;
		int count = st.countTokens();
		urlList = new String[0];
		if (count > 0)
		{
			urlList = new String[count];
			desc = new String[count];
			i = 0;
			while (st.hasMoreTokens())
			{
				u = st.nextToken().trim();
				index = u.indexOf(":");
				if (index >= 0)
				{
					String descText = u.substring(0,index);
					// replace ~egSpace~ with space
					desc[i] = descText.replace("~egSpace~"," ");
					urlList[i] = u.substring(index+1);
				}
				i++;
			}
		}
		// The overall test timeout is scaled by the URL count, so 3 URLs with a timeout of 30 give
		// 90.
		if (count>1) { 
			timeout *= (long)count;
		   defaultTimeout = timeout;
		}
		
		index = 0;

		contentList = new String[urlList.length];
		contentMode = new String[urlList.length];
		encodingList = new String[urlList.length];
		for (i=0; i < contentList.length; i++) {
				    contentList[i] = "none";
					contentMode[i] = "none";
					encodingList[i] = "none";
	  	}
		st = new StringTokenizer(content, "|");
		count = st.countTokens();
		if (count > 0 )
		{
			i = 0;
			while (st.hasMoreTokens())
			{
				u = st.nextToken().trim();
				index = u.indexOf(":");
				if (index >= 0)
				{
					if (i >= contentList.length) break;
					 // Entries look like mode:body with optional surrounding quotes; for example,
					 // "post:a=1" gives the mode post and the content a=1. An entry with no colon
					 // still uses up a URL position.
					 if(u.charAt(0) == '"' )
						contentMode[i] =  u.substring(1,index);
					 else
						contentMode[i] =  u.substring(0,index);
				     if(u.charAt(u.length()-1) == '"' )
				     	contentList[i] =  u.substring(index+1, u.length()-1);
				     else
				        contentList[i] =  u.substring(index+1, u.length());
				}
				i++;
			}
		}

		index = 0;
		
		userList = new String[urlList.length];
		passList = new String[urlList.length];
		for (i=0; i < userList.length; i++) {
				    userList[i] = "none";
					passList[i] = "none";
	  	}
		st = new StringTokenizer(credentials, "|");
		count = st.countTokens();
		if (count > 0 )
		{
			i = 0;
			while (st.hasMoreTokens())
			{
				// The password is everything after the first colon, so it may itself contain
				// colons.
				u = st.nextToken().trim();
				index = u.indexOf(":");
				if (index >= 0)
				{
					if (i >= userList.length) break;  // MUST HAVE MATCHING PASS

					userList[i] =  u.substring(0,index);  	// USER ID
					passList[i] =  u.substring(index+1);  	// PASSWORD
				}
				i++;
			}
		}

		index = 0;
		
		privateKeyFileList = new String[urlList.length];
		privateKeyPassList  = new String[urlList.length];
		for (i=0; i < privateKeyFileList.length; i++) {
				    privateKeyFileList[i] = "none";
					privateKeyPassList [i] = "none";
	  	}
		st = new StringTokenizer(privateKey, "|");
		count = st.countTokens();
		String  strCurrentVal = "";
		if (count > 0 )
		{
			i = 0;
			while (st.hasMoreTokens())
			{
				if(i>= privateKeyFileList.length || i >= userList.length)  break; // MUST MATCH with LIST OF URLS
				 u = st.nextToken().trim();
				 // An entry such as none:XYZ gives the key file none and the decrypted passphrase
				 // of XYZ.
				 if(u != null && u.startsWith("none")){
					if(u.indexOf(":") > -1){
						privateKeyFileList[i]  = u.substring(0,u.indexOf(":"));        				// PRIVATE KEY FILE
						strCurrentVal = u.substring(u.indexOf(":")+1);
						privateKeyPassList[i] = EgCrypt.decrypt(strCurrentVal);	// PASSPHRASE
					}
				 }
				 else{
					if(u.indexOf(":") > -1){
						String tempPrivateKeyFileName  = u.substring(0,u.indexOf(":"));       			// PRIVATE KEY FILE NAME
						u = u.substring(u.indexOf(":")+1);
						// A second colon is treated as part of the file path, so C:\k.pem:XYZ
						// gives the file C:\k.pem and the passphrase from XYZ; k.pem:XYZ gives the
						// file k.pem and the passphrase from XYZ.
						if(u.indexOf(":") > -1) tempPrivateKeyFileName = tempPrivateKeyFileName  + ":" + u.substring(0,u.indexOf(":"));  // PRIVATE KEY FOLDER
						privateKeyFileList[i]= tempPrivateKeyFileName;
						strCurrentVal = u.substring(u.indexOf(":")+1);
						privateKeyPassList[i] = EgCrypt.decrypt(strCurrentVal);				// PASSPHRASE
					}
		  		}
				i++;
			}
		}

		index = 0;
		
		sysPropsKeyList = new String[urlList.length];
		sysPropsValueList = new String[urlList.length];
		for (i=0; i < sysPropsKeyList.length; i++) {
				    sysPropsKeyList[i] = "none";
					sysPropsValueList [i] = "none";
	  	}
		st = new StringTokenizer(arrayJvmArgs, "|");
		count = st.countTokens();
		if (count > 0 )
		{
			i = 0;
			while (st.hasMoreTokens())
			{
					if (i >= sysPropsKeyList.length) break;
					 u = st.nextToken().trim();
					 // Blank key entries keep none; the values loop below fills its own index
					 // independently, so keys and values pair up by position only.
					 if(u != null && u.length() > 0 ) sysPropsKeyList[i] = u;
					 i++;
			}
		}
		index = 0;
		count = 0;
		i = 0;
		st = new StringTokenizer(arrayJvmArgsValues, "|");
		count = st.countTokens();
		if (count > 0 )
		{
			while (st.hasMoreTokens())
			{
						if (i >= sysPropsValueList.length) break;
						u = st.nextToken().trim();
						if(u != null && u.length() > 0) sysPropsValueList[i] = u;
						i++;
			}
		}

		// get the encoding array
		String encodingType="";

		index = 0;
		count = 0;
		st = new StringTokenizer(encoding, "|");
		count = st.countTokens();
		if (count > 0 )
		{
			i = 0;
			while (st.hasMoreTokens())
			{
				encodingType = st.nextToken().trim();
				// Encodings beyond the URL count are read but not stored.
				if (i >= encodingList.length) break;
				encodingList[i] = encodingType;
				i++;
			}
		}

		EgThresholdInfo attrInst = new EgThresholdInfo("agent");
		String []attrMsrs = attrInst.getMeasurementsForTest(entity);	
		attrInst = null;
				
		// numOutputFields caps the result indexes accepted by processHttpResults; it falls back to
		// 5 when no measurements are configured for the entity.
		if(attrMsrs != null && attrMsrs.length > 0) numOutputFields = attrMsrs.length;
		 else numOutputFields = 5;
		String osName = System.getProperty("os.name").toLowerCase();
		javaVersion = System.getProperty("java.version");
		boolean javaVersOneFiveAndAbove = (javaVersion.compareTo("1.5") > 0) ? true : false;
		// crash and heap dump switches for java version 1.6 and above
		String javaVers16ORAbove = null;
		
		if (osName.indexOf("win") >= 0 ) isWindowsOS = true;
		// Versions are compared as strings, so 11.0.2 takes the first branch and 1.8.0_291 takes
		// the second, because the dot sorts before 0.
		if (javaVersion.compareTo("10.0") > 0) {
			javaVers16ORAbove = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			if(isWindowsOS ){
				javaVers16ORAbove = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			}
		}
		else if (javaVersion.compareTo("1.7") > 0) {
			javaVers16ORAbove = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			if(isWindowsOS ){
				javaVers16ORAbove = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
		} else if (javaVersion.compareTo("1.6") > 0) {
				javaVers16ORAbove = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if(isWindowsOS )
					javaVers16ORAbove = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
		}
		if(javaVers16ORAbove != null)		javaCmd = javaCmd + javaVers16ORAbove + " ";
		
		// The classpath and the bundled JRE path are set only on Windows, so elsewhere param is
		// empty and the java on the PATH is used.
		if( isWindowsOS)
		{
			    boolean checkClientDir = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client" ).exists();
				if(checkClientDir) checkClientDir = true;
				param = " -cp \"" + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar;"+EgInstallInfo.getInstallDir() + "/lib/eg_util.jar;"+
				EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar\"";
				String specVersion = System.getProperty("java.specification.version");
				if (specVersion != null && specVersion.equalsIgnoreCase("1.3")) {
						param = " -cp \"" + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar;"+EgInstallInfo.getInstallDir() + "/lib/eg_util.jar;"+
						EgInstallInfo.getInstallDir() + "/lib/jnet.jar;" + EgInstallInfo.getInstallDir() + "/lib/jcert.jar;"+
						EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar;" + EgInstallInfo.getInstallDir() + "/lib/jsse.jar;\"" ;
                }
				javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/"; 
		}
	}
	
	/**
	 * Builds one child command per URL and collects the results. With several URLs and maxThreads
	 * above 1, each command goes to an EgHttpThread, at most maxThreads at a time; otherwise it is
	 * run inline and parsed at once. It returns false when any error text was collected or an
	 * exception escaped.
	 */
	@Override
	public boolean executeTest()
	{
		try {
			initTest();
	
			String url = "";
		   	String descr = "";
			String sysproperty = "";
			String cmdLog = "java ";
			String sysproperty1 = " unnamed.EgHttpGet ";

			String osName = System.getProperty("os.name");
			int clientVmExists = 0;
			boolean javaVersOneFiveAndAbove = (System.getProperty("java.version").compareTo("1.5") > 0) ? true : false;
			// The -client switch is added only when the bundled JRE has a client directory on
			// Windows, or on non-AIX systems with java above 1.5.
			if (isWindowsOS)
			{
				clientVmExists = 1;
				
				boolean checkClientDir = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client" ).exists();
				if(!checkClientDir) clientVmExists = 0;
				if(javaVersOneFiveAndAbove && (clientVmExists==1)) {
					cmdLog = "cmd.exe /c " + javaPath + javaCmd;
		    		sysproperty = " -client " + param + " " + sysPropsArgs + " ";
				} else {
					cmdLog = "cmd.exe /c " + javaPath + javaCmd;
    				sysproperty = param + " " + sysPropsArgs + " "; 
				}
			} else if (osName.indexOf("AIX") >= 0) {
					cmdLog = javaCmd;
					sysproperty = " " + param + " " + sysPropsArgs + " ";
            } else if (javaVersOneFiveAndAbove){
   		    		sysproperty = " -client " + param + " ";
					cmdLog = javaCmd;
  			} else{
				cmdLog = javaCmd;
			}
	
			// Failures collect in errorMsg across all URLs; a non-empty errorMsg makes the call
			// return false.
			encryptPwdHash = new Hashtable();
			errorMsg = "";
		
			Vector threads = new Vector();	
	
			for (int i=0; i< urlList.length; i++)
			{	
			  // The replacement overwrites the urlList entry, so the remapped form is also used on
			  // every later run.
			  if(onlyCurlUrls.get(urlList[i])!= null) {
					urlList[i] = onlyCurlUrls.get(urlList[i]).toString();
	                onlyCurlUrls.remove(urlList[i]);
				}
				url = urlList[i];
				String curlLegacySwitches = "";
				// For curl or uncurl forms, the prefix before http is kept apart and is put back
				// in front of the encoded URL when the command is built.
				if(url.startsWith("curl") || url.startsWith("uncurl")) {
					curlLegacySwitches = url.substring(0, url.indexOf("http")).trim();
					url = url.substring(url.indexOf("http")).trim();
				}
				
				String sysPropsKey = sysPropsKeyList[i];
		        String sysPropsValue = sysPropsValueList[i];
				String jvmArgs = "";
				if(sysPropsKey != null && !sysPropsKey.equalsIgnoreCase("none") && sysPropsValue != null && !sysPropsValue.equalsIgnoreCase("none") )
				{
					// Keys and values for one URL are separated by !@!; if the counts differ, the
					// URL is skipped for this run.
					String[] sts = sysPropsKey.split("!@!", -1);
					String[] sts1 = sysPropsValue.split("!@!", -1);
					if(sts.length != sts1.length)
					{
						System.err.println("Key value count doesn't match(No.of keys="+sts.length+"|No.of values="+sts1.length+") for url ["+urlList[i]+"]");
						continue;
					}
					else
					{
						for(int k = 0; k < sts.length; k++)
						{
							String key = sts[k];
							String value = sts1[k];
							if(key.equalsIgnoreCase("none")) continue;
							
							if (value.indexOf("~#~") > -1) value = replace( value, "~#~", ",");
							
							// Keys are normalised to -D form: -dfoo, -foo and dfoo all become
							// -Dfoo, and Dfoo and foo also become -Dfoo.
							if(!key.startsWith("-D"))
							{
								if(key.startsWith("-d")){
									key = "-D" + key.substring(2);
								}
								else if(key.startsWith("-") || key.startsWith("d")){
									key = "-D" + key.substring(1);
								}else if (key.startsWith("D")){
									key = "-" + key;
								}
								else key = "-D" + key;
							}
							jvmArgs += " " +key+"="+value+" ";
						}
					}
					jvmArgs += sysproperty;  
				}
				else
				{
					jvmArgs = sysproperty;
				}
				
				// SNI is disabled for the child unless a jsse.enableSNIExtension key was given,
				// matched without regard to case.
				if(jvmArgs.toUpperCase().indexOf("JSSE.ENABLESNIEXTENSION") < 0) {
					 jvmArgs = " -Djsse.enableSNIExtension=false " + jvmArgs;
				}
				
				// The recorded Windows command uses the raw urlList entry, which must match what
				// killProcess looks for.
				if(isWindowsOS)
				  {
				      String cmdPS = "";
				       if( javaVersOneFiveAndAbove && (clientVmExists == 1))
	    		    		cmdPS = javaPath + javaCmd + " -client " + jvmArgs + " " + sysPropsArgs + " " + sysproperty1 + " -url " + urlList[i];
	    	    		else
    	    	    		cmdPS = javaPath + javaCmd + jvmArgs + " " + sysPropsArgs + " " + sysproperty1 + " -url " + urlList[i];
	    	    		procList.add(new String(cmdPS));	
				  }
			
				// Only the query part is URL-decoded before EgURL encodes the whole URL again.
				if (url.indexOf("?") > -1)
				{
					int queryIndex = url.indexOf("?");
					url = url.substring(0, queryIndex) + "?" + URLDecoder.decode(url.substring(queryIndex+1));
				}
				
				// A URL that already contains percent escapes has ^, {, } and backslash escaped
				// first and is then decoded by EgURL, so that it is not encoded twice.
				if (url.indexOf("%")>-1){
					if(url.indexOf("^")>-1) url = url.replace("^", "%5E");
					if(url.indexOf("{")>-1) url = url.replace("{", "%7B");
					if(url.indexOf("}")>-1) url = url.replace("}", "%7D");
					if(url.indexOf("\\")>-1) url = url.replace("\\", "%5C");
					url=new com.eg.EgURL(url).getDecodedURL();
				}
					// URLs that fail to encode or encode to null are reported on stderr and
					// skipped without adding to errorMsg.
					EgURL egURL=new EgURL(url);
					String enURL   =null;
					try
					{
						enURL  =egURL.getEncodedURL();
					}catch(Exception ee)

					{
						String errStck=EgInstallInfo.getStackTraceAsString(ee);
						System.err.println(errStck);
						continue ;
					 }

			if (enURL  == null)
			{
			    System.err.println("[HTTPTest] " + reportingName + " Given URL is not valid. " + url) ;
				continue ;
			}
			url = curlLegacySwitches + enURL;
            if(checkJreVersionNow) {
				 jreBelow1_8 = jreBelow1_8();
				 checkJreVersionNow = false;
			}
			String dnsPeakTime = "";
			if(rptDNSTim != null && !rptDNSTim.equals("")) {
				dnsPeakTime = " -report_dns_time "+ rptDNSTim;
			}
			long time = System.currentTimeMillis();
			// The executed command carries the content, the password and the key passphrase
			// encrypted; the child is expected to decrypt them.
			String shellCmdWithEncryptedContent = cmdLog + jvmArgs + sysproperty1 + " -url \"" + url + "\" " + argumentsForTest + " -contentMode " + contentMode [i] + " -privateKeyFile "+privateKeyFileList[i]+ " -privateKeyPass "+ (privateKeyPassList[i] == null ? null : EgCrypt.encrypt(privateKeyPassList[i])) + " -content \"" + EgCrypt.encrypt(contentList[i]) + "\" -user \"" + userList[i] + "\" -pass " + EgCrypt.encrypt(passList[i])+ " -timeout " + timeOut + " -encoding " + encodingList[i] + " -include_userAgent_in_header " + includeUsrAgtInHeader + dnsPeakTime + " -jreBelow18 " + jreBelow1_8;
			// command as shown in logs and error messages, with the content in clear
			String shellCmdWithEncryptedPass    = cmdLog + jvmArgs + sysproperty1 + " -url \"" + url + "\" " + argumentsForTest + " -contentMode " + contentMode [i] + " -privateKeyFile "+privateKeyFileList[i]+ " -privateKeyPass "+ (privateKeyPassList[i] == null ? null : EgCrypt.encrypt(privateKeyPassList[i])) + " -content \"" + contentList[i] + "\" -user \"" + userList[i] + "\" -pass " + EgCrypt.encrypt(passList[i])+ " -timeout " + timeOut + " -encoding " + encodingList[i] + " -include_userAgent_in_header " + includeUsrAgtInHeader + dnsPeakTime + " -jreBelow18 " + jreBelow1_8;
			encryptPwdHash.put(shellCmdWithEncryptedContent, shellCmdWithEncryptedPass);
		       System.out.println("executing "+shellCmdWithEncryptedPass);
			   // The wait loop polls every 500 ms until fewer than maxThreads workers are in the
			   // vector.
			   if(urlList.length>1&&maxThreads>1){
					while(threads.size() >= maxThreads) 
					{
						suspendForPeriod(500);
					}
					EgHttpThread t = new EgHttpThread(this,urlList[i],desc[i],shellCmdWithEncryptedContent,threads);
				
					time = System.currentTimeMillis();
					synchronized (this)
					{
						threads.add(t);
					}
				}
			else 
				{
					time = System.currentTimeMillis();
					ArrayList execLines = egutil.getExecOutputLines(shellCmdWithEncryptedContent);
					// getExecOutputLines must return at least two elements; the first is taken as
					// the list of output lines.
					if (execLines == null || execLines.size() < 2 )
					{
						errorMsg += "Failed to run " + getErrString(shellCmdWithEncryptedContent) + " AL is " + execLines;
						continue;
					}
					ArrayList outputList = (ArrayList) execLines.get(0);
					if (outputList == null || outputList.size() == 0 )
					{
					 	errorMsg = errorMsg + "Failed to run " + getErrString(shellCmdWithEncryptedContent) + " Output is " + outputList;
					}
					else {
					 		try {
					 				processHttpResults(outputList ,urlList[i], desc[i]);
					 		}catch(Exception e) {
					 			 errorMsg +=  "Error in HttpTest for " + getErrString(shellCmdWithEncryptedContent) + " Exception is " + e.toString();
					 		}
					}
				}
			}
	// The loop ends only when the vector empties; this method never removes entries, and the
	// vector is handed to each EgHttpThread.
	if(threads!=null){
		while(threads.size() > 0) 
			{
				suspendForPeriod(500);
			}
		}
	// Results from both paths are pushed to the result sets once, after all URLs have finished.
	updateAllResultSets(); 
		if(!errorMsg.equals("")) return false;
		return true;
	}catch(Exception e) {
		System.out.println("[HttpTest] Exception occured while calling the executeTest : " + e.toString()); 
		e.printStackTrace();
		return false;
	}
  }  // End of executeTest()
	
/**
 * Returns the logged form of a command when one was recorded, and otherwise returns the command
 * itself.
 */
public String getErrString(String key){
	if(encryptPwdHash!=null){
		if(encryptPwdHash.containsKey(key)) return (String)encryptPwdHash.get(key);	
	}
	return key;
}

/**
 * The last output line is a status line, and every earlier line holds a measurement. It is
 * synchronized because worker threads call it, and it changes onlyCurlUrls and the result sets.
 */
public synchronized void processHttpResults(ArrayList outputList, String url, String descr )
{
	int index = -1;
	
	// The status line is split at the first plus sign, then by asterisks; field 0 is the URL and
	// field 2 a code. Code 112 remaps the URL to curl with --insecure, code 111 to the uncurl
	// form. There must be at least three fields.
	String outStr = outputList.get(outputList.size()-1).toString();
	if(outStr != null && !outStr.equals("")) {
		String freshStr = outStr.substring(outStr.indexOf("+")+1);
		String []freshOp = freshStr.split("\\*");
		if(freshOp[2].trim().equals("112")){
	  		// next run of this URL goes through curl with the insecure switch
	  		onlyCurlUrls.put(freshOp[0].trim(), ("curl~egSpace~--insecure~egSpace~" + freshOp[0].trim()));
	  	} else if(freshOp[2].trim().equals("111")){
	  		// next run of this URL goes through the uncurl form
	  		onlyCurlUrls.put(freshOp[0].trim(), ("uncurl~egSpace~" + freshOp[0].trim()));
	  	}
	}	
	// For each measurement line, the last two asterisk-separated tokens are the result index and
	// the value, and the earlier tokens are rejoined with asterisks to form the key; lines with
	// fewer than three tokens are skipped.
	for (int i=0; i<outputList.size()-1;i++){
		StringTokenizer tok= new StringTokenizer((String)outputList.get(i),"*");
	 	int len = tok.countTokens();
		if  (len < 3) {
		  continue;
		  }
		  String outval = new String();
		  for (int kk = 0; kk <len-2; kk++) {
		   outval +=  tok.nextToken();
		   if (kk != len -3) outval += "*";
		  }
		  String outval1 = outval;
		  // Text after the first plus sign is replaced by the description; for example,
		  // a*b+x*3*12.5 gives the key a*b+ followed by descr, the index 3 and the value 12.5.
		  index = outval1.indexOf("+");
		  if (index >= 0)
		   {
		   	outval1 = outval1.substring(0, index+1);
		   	outval1 += descr;
		   }
		 	
		 
		 int resIndex = Integer.parseInt(tok.nextToken());
		 double value = Double.parseDouble(tok.nextToken());
		// Indexes above numOutputFields are dropped.
		if (resIndex <= numOutputFields)	{
			addValueToResultSet(outval1,resIndex, value);
		}
	}
  }
  
  
/**
 * Replaces every occurrence of a substring; for example, a~#~b~#~c with ~#~ and a comma gives
 * a,b,c.
 */
private String replace(String base, String replace, String with){
	StringBuffer result = new StringBuffer(); 
	while(base.indexOf(replace) > -1){
		result.append(base.substring(0, base.indexOf(replace))  + with);
		base = base.substring(base.indexOf(replace)+replace.length(), base.length());
	}
	if(base.length() > 0 ) result.append(base);
	
	return result.toString();
}

	/**
	 * Sleeps until the requested period has passed, recomputing the remaining time after each
	 * wake-up, so interrupts only shorten a single sleep. Each sleep lasts at least
	 * EgAgentCommon.minimumSleep.
	 */
	private void suspendForPeriod(long milli)
	{
		long expectedStop = System.currentTimeMillis() + milli;
		long sleepTime = milli;
		// keep sleeping until the whole period has passed, never less than the minimum sleep
		while (sleepTime > 0) {
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			try {
				Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}
			sleepTime = expectedStop - System.currentTimeMillis();
			}
	}
	/**
	 * Kills child processes only on Windows, by looking up the PIDs whose commands match the
	 * recorded entries in procList.
	 */
	@Override
	public void killProcess(){
	    if(isWindowsOS)
		{
		    if(procList == null || procList.size() == 0) return;
		    System.out.println("Going to kill the list of processes with patterns "+procList);
		    ArrayList pid = egutil.getPid(procList);
		    if(pid!=null&&pid.size()>0){
		    	System.out.println("Killing HttpTest processes "+pid);
				egutil.killProcesses(pid);
		    }
		}
	}
	/**
	 * Returns "true" or "false" as a string for the child's -jreBelow18 flag. It keeps the version
	 * only up to its second dot: 1.8.0_291 becomes 1.8, which sorts after 1.7 and gives "false",
	 * while 1.7.0_80 gives "true". Any exception is taken to mean a version below 1.8.
	 */
	private String jreBelow1_8(){
		try{
			String version = System.getProperty("java.version");
			if( version.length() > 3 && version.substring(2).indexOf(".") >= 0) {
				 version = version.substring(0, version.indexOf(".", 2));
			}
			if(version.compareTo("1.7") > 0) return "false";
			else return "true" ;
		} catch(Exception e) {
			System.err.println("Exception occured while getting jre version, let's assume jre version as below 1.8");
			return "true";
		}
	}
		
}
