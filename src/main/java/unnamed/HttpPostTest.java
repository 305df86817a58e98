/*
 * Runs HTTP POST checks against a list of URLs by launching a separate JVM running
 * unnamed.EgHttpPost for each URL and turning what that child prints into measurements. The
 * constructor parses the command-line options into parallel per-URL arrays (content, mode,
 * encoding, credentials, private key, system properties), all indexed by the URL's position and
 * defaulting to "none". executeTest then builds one child command per URL and runs it either
 * inline or through EgHttpPostThread workers capped by maxThreads. Output lines go to
 * processHttpResults, which adds values to the result sets before updateAllResultSets is called.
 * On Windows the commands are also kept in procList so killProcess can find and stop the child
 * processes.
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

/**
 * Per-run state lives in instance fields, while isWindowsOS, checkJreVersionNow and jreBelow1_8
 * are static and so shared by every instance in the JVM.
 */
public class HttpPostTest extends EgTest 
{
	/* EgUtilities class for executing commands */
	private EgUtilities egutil = null;
	/**
	 * URLs to test, in the order given after -url; every other per-URL array below has the same
	 * length and is read with the same index.
	 */
	private String[] urlList;
	/**
	 * Description of each URL, the text before the first colon of its -url entry;
	 * processHttpResults puts it after the "+" of each output name.
	 */
	private String[] desc;
	private String[] contentMode;
	private String[] contentList;
	private String[] encodingList;
	private String[] userList;
	private String[] passList;
	private String[] privateKeyFileList;
	private String[] privateKeyPassList;
	/* These variables holds java system properties given while adding the test*/
	private String[] sysPropsKeyList;
	private String[] sysPropsValueList;

	/**
	 * Options forwarded unchanged to every child command, built from -host, -port, -proxyPassword
	 * and any option this constructor does not parse itself.
	 */
	private String argumentsForTest = "";

	private static boolean isWindowsOS = false;
	/**
	 * Classpath option for the child JVM; it is set only on Windows, so elsewhere it stays empty.
	 */
	private String param = "";    
	private String cPath;

	/**
	 * Space-separated -D options filled by getEnvParameters and added to the Windows and AIX child
	 * commands.
	 */
	private String systemProps = "";
	private String javaPath;

	/**
	 * Passed to the child as -timeout; a negative -timeout argument falls back to 10.
	 */
	private long timeOut = 10;    

	/**
	 * Command strings used as process-matching patterns by killProcess; filled only on Windows.
	 */
	private ArrayList procList  = new ArrayList();
	/**
	 * Maps each launched command to the same command with the content in clear, so getErrString
	 * can report the readable form; rebuilt at the start of each executeTest.
	 */
	private Hashtable encryptPwdHash = new Hashtable();

	/**
	 * Launcher word for the child JVM; the constructor may append crash and heap dump options to
	 * it.
	 */
	private String javaCmd = "java ";
	/* Flag to find the JRE version and check the version only once */
	private static boolean checkJreVersionNow = true;
	/* Passed to EgHttpPost to tell whether the JRE is below 1.8 */
	private static String jreBelow1_8 = "true";
	/**
	 * Forwarded as given to the child as -include_userAgent_in_header.
	 */
	private String includeUsrAgtInHeader = "false";	
	private String javaVersion = "";
	
	/**
     * This method is used to run the test as a standalone
     *
     * @param Arguments passed to the constructor
     */
	public static void main(String arg[]) 
	{
		// Builds the test from the command-line arguments and runs it once; the boolean result is
		// ignored.
		new HttpPostTest(arg).executeTest();            
	}

	/* Retrieve the Java runtime environment parameters */
	public void getEnvParameters()
	{
		// Walks every system property and keeps only those whose names contain one of six JVM
		// location or version keys, adding each as -D<name>="<value>" to systemProps. Properties
		// with "separator" in the name or an empty value are skipped.
		Properties prop = System.getProperties();
		int m = 0;
		String para = "";
		String val = "";

		for (Enumeration en = prop.propertyNames(); en.hasMoreElements();) 
		{
			para = (String) en.nextElement();
			val = (String) prop.get (para);
			if(para.indexOf("separator") >= 0 || val.equals(""))
			{
				continue;
			}
			if (val.endsWith("\\"))
			{
				// Drops one trailing backslash so the value does not end in a backslash right
				// before its closing quote, where a Windows command line would read it as escaping
				// the quote; C:\jre\ becomes C:\jre.
				val = val.substring(0, val.length()-1);
			}
			if (para.indexOf("sun.boot.library.path") >= 0 ||
					para.indexOf("java.runtime.version") >= 0 ||
					para.indexOf("java.home") >= 0 ||
					para.indexOf("java.version") >= 0 ||					
					para.indexOf("java.ext.dirs") >= 0 ||
					para.indexOf("sun.boot.class.path") >= 0
			)
			{
				if (systemProps.equals(""))
				{
					systemProps = "-D" + para + "=" + "\"" + val + "\"";
				} 
				else 
				{
					systemProps = systemProps + " " + "-D" + para + "=" + "\"" + val + "\"";
				}
			}
		}

	}

	/**    
	 * Constructor to initialize any vatiables and configuration information for the Test.
	 *
	 * @param Arguments passed to the constructor
	 */
	public HttpPostTest(String[] args )
	{
		// Hands the full argument array to EgTest before this constructor parses it again.
		super(args);

		// With fewer than two arguments only the usage line is printed and no per-URL array is
		// built.
		if ( args.length < 2 )
		{
			System.err.println("Usage: HttpPostTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -cookieFile <cookieFile>");            
			return;
		}

		egutil = EgUtilities.createInstance();
		String urlListStr = null;
		String contentListStr = "";
		String userListStr = "";
		String privateKeyFileStr = "";
		String sysPropsKeyListStr	=	"";
		String sysPropsValueListStr	=	"";
		String encodingListStr = "";

		/* Retrieving configuration information about the Test */
		for ( int i = 0 ; i < args.length; i++ )
		{            
			// -url takes every following argument up to the next one starting with "-" and joins
			// them with single spaces, so a URL list split by the shell becomes one string again.
			if ( args[i].equals( "-url" )  && ( i + 1 < args.length ) )
			{
				// get all urls from this string
				String tmpStr = args[ ++i ];
				while( (i + 1 < args.length) && (!args[ i + 1 ].startsWith("-"))  )
				{
					tmpStr = tmpStr + " " + args[ ++i ];
				}
				urlListStr = new String( tmpStr );
			}
			else if ( args[ i ].equals( "-host" ) && ( i + 1 < args.length ) )
			{
				targetHost = new String( args[ ++i ] );
				argumentsForTest += " -host " + targetHost;
			}
			else if ( args[ i ].equals( "-port" ) && ( i + 1 < args.length ) )
			{
				portNo = new String( args[ ++i ] );
				argumentsForTest += " -port " + portNo;
			}
			else if ( args[ i ].equals( "-proxyPassword" ) && ( i + 1 < args.length ) )
			{
				String para = new String( args[ ++i ] );
				// The proxy password is forwarded only in the form returned by EgCrypt.encrypt.
				argumentsForTest += " -proxyPassword " + EgCrypt.encrypt(para);
			}
			else if (args[i].equalsIgnoreCase("-timeout") && (i+1 < args.length))
			{
				i++;
				// Long.parseLong throws on a non-numeric value, and that exception leaves the
				// constructor.
				timeOut = Long.parseLong(args[i]);
				if(timeOut < 0)
					timeOut = 10;
			}
			else if (args[i].equalsIgnoreCase("-include_userAgent_in_header") && (i+1 < args.length))
			{
				if (includeUsrAgtInHeader != null)
					includeUsrAgtInHeader = args[++i];
			}
			/* -content may span several arguments */
			else if (args[i].equalsIgnoreCase("-content") && (i+1 < args.length) )
			{
				String tmp = args[++i];
				while( (i + 1 < args.length) && (!args[ i + 1 ].startsWith("-"))  )
				{
					tmp += " " + args[ ++i ];
				}
				contentListStr = tmp;
			}
			else if (args[i].equalsIgnoreCase("-encoding") && (i+1 < args.length) )
			{
				encodingListStr = args[++i];
			}
			else if (args[i].equals("-credentials") && (i+1 < args.length) )
			{
				userListStr = args[++i];
			}
			else if (args[i].equals("-privateKey") && (i+1 < args.length) )
			{
				privateKeyFileStr = args[++i];                
			}
			else if ( args[i].equals ("-systempropertykey") && (i+1 < args.length))
			{
				sysPropsKeyListStr = args[++i];
			}	    
			else if ( args[i].equals ("-systempropertyvalue") && (i+1 < args.length))	        
			{
				sysPropsValueListStr = args[++i];
			}
			else      
			{
				// Any other option is forwarded together with the argument after it, which is
				// consumed as its value.
				argumentsForTest += " " + args[i] + " " + args[++i]  ;
			}
		}

		StringTokenizer urlls = new StringTokenizer(urlListStr,"|");
		int ix = 0;
		/* Parse the URLs for getting separate urlList and descList
		 * Separator for URL and description is ":"*/      
		int itemsInList = urlls.countTokens();  
		urlList =  new String[0];
		String token = "";
		int itemIndex = -1;
		if(itemsInList > 0)
		{
			urlList = new String[itemsInList];
			desc = new String[itemsInList];
			while(urlls.hasMoreTokens())
			{
				token = urlls.nextToken().trim();
				itemIndex = token.indexOf(":");
				// An entry without a colon leaves both its description and its URL null.
				if(itemIndex >= 0)
				{
					desc[ix] = token.substring(0,itemIndex);
					urlList[ix] = token.substring(itemIndex+1);
				}
				ix++;
			}
		}
		/* Adjust timeouts */
		if(itemsInList > 1)
		{
			// The overall timeout grows with the number of URLs, e.g. three URLs and a timeout of
			// 60 give 180, and defaultTimeout follows it.
			timeout = (long)itemsInList*timeout;
			defaultTimeout = timeout;
		}

		/* Loop to extract encoding,content and its mode for each URL from cmdlist */
		int items = 0;
		// These arrays are sized to the URL list and pre-filled with "none", the value the child
		// receives when a URL has no content, mode or encoding.
		contentList = new String[urlList.length];
		contentMode = new String[urlList.length];
		encodingList = new String[urlList.length];
		for (int ll = 0; ll < contentList.length; ll++)
		{        
			contentList[ll] = "none";
			contentMode[ll] = "none";
			encodingList[ll] = "none";
		}
		// Content entries are "|"-separated and matched to URLs by position; each is mode:content,
		// split at the first colon, with a leading and a trailing double quote removed when
		// present. For example "\"xml:<a/>\"" gives mode xml and content <a/>. An entry with no
		// colon keeps "none".
		StringTokenizer cont = new StringTokenizer(contentListStr,"|");
		items = cont.countTokens();
		String tok;
		int index = -1;
		if(items > 0)
		{
			for(int l=0;l < items;l++)
			{
				tok = cont.nextToken().trim();	        
				index = tok.indexOf(":");
				if(index >= 0)
				{
					// remove double quote and get the content mode and content
					if (tok.charAt(0) == '"') {
						contentMode[l] = tok.substring(1, index);
					} else {
						// contentMode without ""
						contentMode[l] = tok.substring(0, index);
					}
					if(tok.charAt(tok.length()-1) == '"'){
						contentList[l] = tok.substring(index+1,tok.length()-1);
					} else {
						// content without ""
						contentList[l] = tok.substring(index+1,tok.length());
					}
				}	        
			}
		}
		/* end: to handle POST content and its mode  */

		items = 0;
		tok = null;
		index = -1;
		userList = new String[urlList.length];
		passList = new String[urlList.length];
		for (int ll = 0; ll < userList.length; ll++)
		{        
			userList[ll] = "none";
			passList[ll] = "none";
		}
		// Credential entries are user:password, split at the first colon and matched to URLs by
		// position; an entry beyond the URL count stops the loop.
		cont = new StringTokenizer(userListStr,"|");
		items = cont.countTokens();
		if(items > 0)
		{
			for(int l=0;l < items;l++)
			{
				tok = cont.nextToken().trim();	        
				index = tok.indexOf(":");
				if(index >= 0)
				{				    				    
					if(l >= userList.length)
						break;
					userList[l] = tok.substring(0,index);
					passList[l] = tok.substring(index+1);
				}	        
			}
		}
		/* end: -credentials (user and pass) */

		/* -privateKey option */
		items = 0;
		tok = null;
		index = -1;
		String secondToken = null;
		int tmpIndex = -1;

		privateKeyFileList = new String[urlList.length];
		privateKeyPassList = new String[urlList.length];
		for (int ll = 0; ll < privateKeyFileList.length; ll++)
		{
			privateKeyFileList[ll] = "none";
			privateKeyPassList[ll] = "none";
		}
		cont = new StringTokenizer(privateKeyFileStr,"|");
		items = cont.countTokens();
		if(items > 0)
		{
			// At most one entry per URL is read; each is file:password, and the password part goes
			// through EgCrypt.decrypt here and through EgCrypt.encrypt again when the child
			// command is built.
			for(int l=0;(l < items && l < userList.length);l++)
			{
				tok = cont.nextToken().trim();
				// An entry starting with "none" is taken as is: with a colon, the part before it
				// becomes the file name and the rest is decrypted as the password; without one
				// both stay "none".
				if (tok != null && tok.startsWith("none"))
				{
					if (tok.indexOf(":") > -1)
					{
						privateKeyFileList[l] = tok.substring(0,tok.indexOf(":"));
						secondToken = tok.substring(tok.indexOf(":")+1);
						privateKeyPassList[l] = EgCrypt.decrypt(secondToken);
					}
					continue;
				}	        
				index = tok.indexOf(":");
				if(index >= 0)
				{
					/* a file part with a drive letter holds a ":" itself, the password then follows the second one */
					secondToken = tok.substring(index+1);
					// Worked example: "C:\k\a.pem:xyz" splits at index 1, the rest "\k\a.pem:xyz"
					// has another colon, so the file becomes "C:\k\a.pem" and "xyz" is decrypted.
					// For "/k/a.pem:xyz" there is no second colon, tmpIndex is -1 and substring(0)
					// hands the whole "xyz" to decrypt.
					tmpIndex = secondToken.indexOf(":");
					privateKeyFileList[l] = tok.substring(0,index) + (tmpIndex < 0 ? "" : ":" + secondToken.substring(0,tmpIndex));
					privateKeyPassList[l] = EgCrypt.decrypt(secondToken.substring(tmpIndex+1));
				}
			}
		}
		/* end: -privateKey (file and pass) */

		/* system property option; several keys and values of a URL are separated by !@! */
		items = 0;
		tok = null;
		index = -1;

		sysPropsKeyList = new String[urlList.length];
		sysPropsValueList = new String[urlList.length];
		for (int ll = 0; ll < sysPropsKeyList.length; ll++)
		{
			sysPropsKeyList[ll] = "none";
			sysPropsValueList[ll] = "none";
		}
		// Keys and values come from two separate "|"-separated lists matched to URLs by position;
		// an empty entry keeps "none" for that URL.
		StringTokenizer extractKey = new StringTokenizer(sysPropsKeyListStr,"|");
		items = extractKey.countTokens();
		if(items > 0)
		{
			for(int l=0;(l < items && l < sysPropsKeyList.length);l++)
			{
				tok = extractKey.nextToken().trim();
				if (tok == null || tok.length () <= 0)
				{			    
					continue;
				}
				else
				{
					sysPropsKeyList[l] = tok;
				}
			}
		}
		StringTokenizer extractValue = new StringTokenizer(sysPropsValueListStr,"|");
		items = extractValue.countTokens();
		if(items > 0)
		{
			for(int l=0;(l < items && l < sysPropsValueList.length);l++)
			{
				tok = extractValue.nextToken().trim();
				if (tok == null || tok.length () <= 0)
				{
					continue;
				}
				else
				{
					sysPropsValueList[l] = tok;
				}
			}
		}
		/* end: System property list */

		/* Encoding list retrieval  */
		items = 0;
		tok = null;
		index = -1;
		// Each "|"-separated encoding is stored in order, so the first applies to the first URL,
		// and URLs after the last given encoding keep "none".
		StringTokenizer extractEncoding = new StringTokenizer(encodingListStr,"|");
		items = extractEncoding.countTokens();
		if(items > 0)
		{
			for(int l=0;(l < items);l++)
			{
				tok = extractEncoding.nextToken().trim();
				encodingList[l] = tok;
			}
		}
		/* end: Encoding support */


		EgThresholdInfo tinfo = new EgThresholdInfo("agent");
		// numOutputFields is the number of measurements configured for HttpPostTest, or 5 when
		// none are found; processHttpResults ignores output indexes above it.
		String[] tmpop = tinfo.getMeasurementsForTest("HttpPostTest");

		if (tmpop != null && tmpop.length > 0)
		{
			numOutputFields = tmpop.length;
		}
		else
		{
			numOutputFields = 5;
		}

		boolean jvmClient = true;
		/* Turn off crash and heap dump files of the child JVM */
    	String os = System.getProperty("os.name").toLowerCase();    	
    	// The version checks below compare strings, not numbers. For "1.8.0_202" the comparison
    	// with "10.0" is negative because '.' sorts before '0', and with "1.7" it is positive, so
    	// the CreateMinidumpOnCrash options are chosen.
    	javaVersion = System.getProperty("java.version");

    	boolean isJava15 = false;
    	isJava15 = (javaVersion.compareTo("1.5") > 0) ? true : false;
    	String jvmParams = null;

    	// An os.name containing "win" marks Windows; the flag is static, so it stays set for every
    	// later instance.
    	if (os.indexOf("win") >= 0)
    		isWindowsOS = true;

    	/** Newer JVMs use -XX:-CreateCoredumpOnCrash to disable the core dump on crash */
    	if (javaVersion.compareTo("10.0") > 0)
    	{	
    		// Error and heap dump files go to the null device, /dev/null on Unix-like systems and
    		// NUL on Windows.
    		jvmParams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";	    		
    		if (isWindowsOS)
    		{
    			jvmParams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
    		}
    	}
    	/** -XX:-CreateMinidumpOnCrash disables the crash dump */
    	else if (javaVersion.compareTo("1.7") > 0)
    	{	
    		jvmParams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";	    		
    		if (isWindowsOS)
    		{
    			jvmParams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
    		}
    	} else if (javaVersion.compareTo("1.6") > 0) {
    		jvmParams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";	    		
    		if (isWindowsOS)
    		{
    			jvmParams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
    		}
    	} 
    	
    	if (jvmParams != null) 
    	{
    		// A version that reaches no branch leaves javaCmd as plain "java ".
    		javaCmd = javaCmd + jvmParams + " ";    	
    	}
    	
		if (isWindowsOS == true)
		{
			jvmClient = true;
			if (!new File(EgInstallInfo.getInstallDir() + "/jre/bin/client").exists()) 
			{
				jvmClient = false;
			}
			// The Windows classpath uses ";" separators inside quotes so install paths with spaces
			// stay one argument; javaPath points the launcher at the bundled JRE.
			param =                
			" -cp \"" + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar;" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar;"+EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar\"";
			String javaVersion2 = System.getProperty("java.specification.version");
			// With specification version 1.3 the classpath also lists the jnet, jcert and jsse
			// jars.
			if (javaVersion2 != null && javaVersion2.equalsIgnoreCase("1.3")) {
				param =                
				" -cp \"" + EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar;" + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar;" + EgInstallInfo.getInstallDir() + "/lib/jnet.jar;"
				+ EgInstallInfo.getInstallDir() + "/lib/jcert.jar;" + EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar;" + EgInstallInfo.getInstallDir() + "/lib/jsse.jar;\"";
			}
			javaPath = EgInstallInfo.getInstallDir() + "/jre/bin/";
		} 
	}

	/**
    * Executes this Test and puts the generated data into the test result sets.
    */
	@Override
	public boolean executeTest()
	{        
		/* Arrays used here. contentList, contentMode, encodingList are gloabal */
		try 
		{
			System.err.println("EgTest.configInfo -- " + EgTest.configInfo);
			initTest();

			/* JVM options of the child process */
			String cmdlist = "";
			// Main class run in the child JVM; it sits between the JVM options and the per-URL
			// arguments.
			String cmdLine = " unnamed.EgHttpPost ";
			/* Command that launches the child JVM */
			String javaLauncher;
			long startTime = 0;
			int is15 = 0;

			String osname = System.getProperty("os.name");  
			boolean isJVMClient = false;
			String javaVersion = System.getProperty("java.version");
			is15 = javaVersion.compareTo("1.5");
			int isJavaAbove15 = 0;
			isJavaAbove15 = (is15 > 0) ? 1 : 0;

			// Picks the launcher and shared JVM options once per run: on Windows through cmd.exe
			// /c with the bundled JRE path, adding -client only when the version sorts after "1.5"
			// and the client VM directory exists; on AIX without -client; elsewhere with -client
			// for versions after "1.5". Only the Windows and AIX forms include systemProps.
			if (isWindowsOS == true)
			{
				isJVMClient = true;
				if (!new File(EgInstallInfo.getInstallDir() + "/jre/bin/client").exists()) 
				{
					isJVMClient = false;
				}
				if (isJavaAbove15 > 0 && isJVMClient == true) 
				{
					javaLauncher = "cmd.exe /c " + javaPath + javaCmd;
					cmdlist = " -client " + param + " " + this.systemProps + " " ;
				} 
				else 
				{
					javaLauncher = "cmd.exe /c " + javaPath + javaCmd;
					cmdlist = param + " " + this.systemProps  + " " ;
				}
			} 
			else if (osname.indexOf("AIX") >= 0) 
			{
				javaLauncher = javaCmd;
				cmdlist = " " + param + " " + this.systemProps  + " " ;
			} else 
			{
				/* Java 1.4 does not support -client option */
				if (isJavaAbove15 > 0) 
				{
					javaLauncher = javaCmd;
					cmdlist = " -client " + param + " ";
				} 
				else 
				{
					javaLauncher = javaCmd;
				}
			}
			String url = "";
			ArrayList al = null;

			String commandlist = null;
			String tmpcl = null;

			String sysPropsKey = "";
			String sysPropsValue = "";
			String[] extractKey = null;
			String[] extractValue = null;
			// Default SSL-related options prepended to each URL's command unless that URL's own
			// system properties already name them.
			String jsseEnableFlg	=	" -Djsse.enableSNIExtension=false ";
			String javaProtocolHandlerFlg	=	" -Djava.protocol.handler.pkgs=com.sun.net.ssl.internal.www.protocol ";

			encryptPwdHash = new Hashtable();		
			errorMsg = "";		
			java.util.Vector threads = new java.util.Vector();
			String sysPropsKeyValueStr = "";
			// Each URL's command is built from its own property options, the shared JVM options,
			// the EgHttpPost class and its per-URL arguments; a URL that fails a check below is
			// skipped with continue and produces no result.
			for ( int i = 0; i < urlList.length; i++ )
			{        
				url = urlList[ i ];
				sysPropsKey = sysPropsKeyList[i];
				sysPropsValue = sysPropsValueList[i];
				commandlist = "";

				/* Retrieving / constructing system properties */
				if(sysPropsKey != null && !sysPropsKey.equalsIgnoreCase("none") && sysPropsValue != null && !sysPropsValue.equalsIgnoreCase("none"))
				{
					// The -1 limit keeps trailing empty entries so keys and values stay aligned,
					// e.g. "a!@!b!@!" gives three items.
					extractKey = sysPropsKey.split("!@!", -1);
					extractValue = sysPropsValue.split("!@!", -1);
					if(extractKey.length != extractValue.length)
					{
						System.err.println("Key value count doesn't match(No.of keys=" + extractKey.length + "|No.of values=" + extractValue.length + ") for url [" + urlList[i] + "]");
						// With unequal counts the whole URL is skipped rather than run without its
						// properties.
						continue;
					}
					tmpcl = "";
					for(int k = 0; k < extractKey.length; k++)
					{
						sysPropsKeyValueStr = extractKey[k];
						sysPropsValue = extractValue[k];
						// A key of "none" drops its pair while the remaining pairs keep their
						// index alignment.
						if(sysPropsKeyValueStr.equalsIgnoreCase("none"))
							continue;		
						// Every "~#~" in a value is turned into a comma, e.g. "a~#~b" becomes
						// "a,b".
						if(sysPropsValue.indexOf("~#~") >	-1)
							sysPropsValue	=	replace(sysPropsValue,	"~#~",	",");
						// Keys are normalized to start with -D: "-dx" and "dx" become "-Dx", "-x"
						// becomes "-Dx", "Dx" becomes "-Dx" and "x" becomes "-Dx".
						if(!sysPropsKeyValueStr.startsWith("-D"))
						{
							if(sysPropsKeyValueStr.startsWith("-d"))
								sysPropsKeyValueStr	=	"-D"	+	sysPropsKeyValueStr.substring(2);			
							else if(sysPropsKeyValueStr.startsWith("-") || sysPropsKeyValueStr.startsWith("d"))
								sysPropsKeyValueStr	=	"-D"	+	sysPropsKeyValueStr.substring(1);
							else if(sysPropsKeyValueStr.startsWith("D"))
								sysPropsKeyValueStr	=	"-"	+	sysPropsKeyValueStr;
							else
								sysPropsKeyValueStr	=	"-D"	+	sysPropsKeyValueStr;
						}
						tmpcl = tmpcl + " "+	sysPropsKeyValueStr +	"=" + sysPropsValue + " ";
					}
					/* end: sys prop key and value */	    		
					commandlist = tmpcl + cmdlist;
				} else 
				{
					commandlist	=	cmdlist;
				}
				/* Disable SNI and set the protocol handler unless they are given as system properties */
				if(commandlist.toUpperCase().indexOf("JSSE.ENABLESNIEXTENSION") < 0){
					commandlist	=	jsseEnableFlg	+	commandlist;
				}
				if(commandlist.toUpperCase().indexOf("JAVA.PROTOCOL.HANDLER.PKGS") < 0){
					commandlist	=	javaProtocolHandlerFlg	+	commandlist;
				}
				/* Adding property to process list to kill that processes later */
				if(isWindowsOS == true)
				{
					// The pattern follows this URL's command and uses the raw URL, so killProcess
					// can match the child process later.
					String tmpCmd	=	"";
					if(isJavaAbove15 > 0 && isJVMClient == true)
					{
						tmpCmd	=	javaPath + javaCmd + " -client " + commandlist + " " + this.systemProps + cmdLine + " -url " + urlList[i];
						procList.add(new String(tmpCmd));
					} 
					else
					{
						tmpCmd	=	javaPath + javaCmd  + commandlist + " " + this.systemProps + cmdLine + " -url " + urlList[i];
						procList.add(new String(tmpCmd));
					}
				}
				/* end */

				/* Escape ^, {, } and \ in URLs that are already percent-encoded */
				if (url.indexOf("?") > -1)
				{
					// The query part is decoded before EgURL builds the encoded URL below, e.g.
					// "?q=a%20b" becomes "?q=a b"; the one-argument URLDecoder.decode uses the
					// platform default charset.
					int inx = url.indexOf("?");
					url = url.substring(0,inx) +"?"+ URLDecoder.decode(url.substring(inx+1));
				}
				// If a % is still present, ^, {, } and \ are percent-escaped before EgURL decodes
				// the whole URL, and that decoded form is used from here on.
				if (url.indexOf("%") > -1) 
				{		    
					if(url.indexOf("^") > -1)
						url = url.replace( "^", "%5E");
					if(url.indexOf("{") > -1)
						url = url.replace( "{", "%7B");
					if(url.indexOf("}") > -1)
						url = url.replace( "}", "%7D");
					if(url.indexOf("\\") > -1)
						url = url.replace( "\\", "%5C");
					/* retrieved decoded url for further processing */
					url = new EgURL(url).getDecodedURL();
				}

				EgURL egurl = new EgURL(url);
				String encodedURL = null;
				try 
				{			    
					// An exception or a null encoded URL skips this URL; only the exception prints
					// a stack trace.
					encodedURL = egurl.getEncodedURL();
				} catch (Exception e)
				{
					String err = EgInstallInfo.getStackTraceAsString(e);
					System.err.println(err);
					continue;
				}
				if (encodedURL == null) {
					System.err.println("[HttpPostTest] " + reportingName + " Given URL is not valid. " + url);
					continue;
				}

				// The JRE check runs once per JVM because both fields are static; its answer goes
				// to every child as -jreBelow18.
				if (checkJreVersionNow)
				{
					jreBelow1_8 = jreBelow1_8();
					checkJreVersionNow = false;
				}

				startTime = System.currentTimeMillis();                       					
				String baseCmd = javaLauncher + commandlist + cmdLine;
				// Password, private key password and content reach the child only after
				// EgCrypt.encrypt; the "none" placeholders go through EgCrypt.encrypt as well.
				commandlist = baseCmd + " -url \"" + encodedURL + "\" " + argumentsForTest + " -contentMode " + contentMode[i] + " -privateKeyFile " + privateKeyFileList[i] + " -privateKeyPass " + EgCrypt.encrypt(privateKeyPassList[i]) + " -content \"" + EgCrypt.encrypt(contentList[i]) + "\" -user \"" + userList[i] + "\" -pass " + EgCrypt.encrypt(passList[i]) + " -timeout " + timeOut + " -encoding " + encodingList[i] + " -include_userAgent_in_header " + includeUsrAgtInHeader + " -jreBelow18 " + jreBelow1_8;
				/* Same command with the content in clear, used for logging and error messages */
				String tmpC = baseCmd + " -url \"" + encodedURL + "\" " + argumentsForTest + " -contentMode " + contentMode[i] + " -privateKeyFile " + privateKeyFileList[i] + " -privateKeyPass " + EgCrypt.encrypt(privateKeyPassList[i]) + " -content \"" + contentList[i] + "\" -user \"" + userList[i] + "\" -pass " + EgCrypt.encrypt(passList[i]) + " -timeout " + timeOut + " -encoding " + encodingList[i] + " -include_userAgent_in_header " + includeUsrAgtInHeader + " -jreBelow18 " + jreBelow1_8;
				// The command with encrypted content is the key, so getErrString can turn a
				// failing command back into the readable form that was logged.
				encryptPwdHash.put(commandlist,tmpC);
				System.out.println("executing " + tmpC);

				// Worker threads are used only when there is more than one URL and maxThreads is
				// above one; otherwise each child is run inline and waited for.
				if (urlList.length > 1 && maxThreads > 1) {
					// Waits in 500 ms steps until fewer than maxThreads workers are in the shared
					// vector, which is also handed to each worker.
					while(threads.size() >= maxThreads) {
						suspendForPeriod(500);
					}
					EgHttpPostThread thrd = new EgHttpPostThread(this,urlList[i],desc[i],commandlist,threads);
					startTime = System.currentTimeMillis();
					// Adds under this object's monitor, the same lock that processHttpResults
					// takes.
					synchronized(this) {                        
						threads.add(thrd);
					}
				} 
				else
				{
					startTime = System.currentTimeMillis();
					// The first element of the returned list holds the child's output lines; a
					// list with fewer than two elements or an empty first element is recorded in
					// errorMsg.
					al = egutil.getExecOutputLines(commandlist);
					/* error message is separated from output */
					 if(al != null && al.size() >= 2) {
						    ArrayList tmpal = (ArrayList)al.get(0);
						    if(tmpal != null && tmpal.size() != 0)
						    {        
								try {
		    						processHttpResults(tmpal,urlList[i],desc[i]);
								} catch(Exception oe)
								{
									errorMsg += "Error in HttpPostTest for " + getErrString(commandlist) + " Exception is " + oe.toString();	
								}
		    					}
		    					else {
			    						errorMsg += "Failed to run " + getErrString(commandlist) +" Output is " + tmpal;	
			    					}			    					
			    
		    				} 
		    				else {
		    					errorMsg += "Failed to run " + getErrString(commandlist) +" AL is " + al;	
		    				}
				}
			}
			// Waits until the worker vector is empty before the result sets are published.
			while (threads.size() > 0) {
				suspendForPeriod(500);
			}		      
			updateAllResultSets();
			// Any message in errorMsg makes the run return false even though the gathered results
			// were already published.
			if (!errorMsg.equals(""))	return false;		
			return true;
		}
		catch(Exception e)
		{
			System.out.println("[HttpPostTest] Exception occured while calling the executeTest : " + e.toString());
			e.printStackTrace();
			return false;
		}
	}
    
	/* Returns the command with encrypted passwords for the given command, if known */
	public String getErrString(String key)
	{
		// Returns the logged form from encryptPwdHash when the command is known, otherwise the
		// command itself.
		String resVal = "";
		if(encryptPwdHash != null && encryptPwdHash.containsKey(key))
		{        	
			resVal = (String)encryptPwdHash.get(key);        			
		} 
		else
		{
			resVal = key;
		}
		return resVal;
	}
    
	/**
	 * Each output line is name*index*value, where the name may itself contain "*": the last two
	 * tokens are the index and value and the rest are rejoined with "*". For example
	 * "a*b+x*2*15.5" gives name "a*b+" followed by the URL description, index 2 and value 15.5.
	 * Lines with fewer than three tokens are ignored.
	 */
	public synchronized void processHttpResults(ArrayList al,String url,String desc)
	{
		int numO = -1;
		double retVal = -1;
		String futil = "";
		int octetIdx	=	-1;
		/* New parsing */
		for(int j=0;j < al.size() ;j++)
		{
			String opStr = (String)al.get(j);
			// StringTokenizer skips empty tokens, so consecutive "*" characters collapse and empty
			// parts of a name are lost.
			StringTokenizer stk = new StringTokenizer(opStr,"*");
			int cntTok = stk.countTokens();
			if(cntTok >= 3)
			{
				String outStr = "";
				for(int k=0;k<cntTok-2;k++)
				{					
					outStr += stk.nextToken();					
					if(k != cntTok-3)
						outStr += "*";
				}
				futil = outStr;	
				/* Replace the part after "+" with the URL description */
				if((octetIdx = futil.indexOf("+")) >= 0)
				{
					futil = futil.substring(0,octetIdx+1) + desc;
				}
				// A non-numeric index or value throws NumberFormatException out of this method;
				// for inline runs executeTest records it in errorMsg.
				numO = Integer.parseInt(stk.nextToken());
				retVal = Double.parseDouble(stk.nextToken());	    
				/* Output fields beyond the configured measures are
				 * not added to the result set.
				 */
				if(numO <= numOutputFields)
				{
					addValueToResultSet(futil, numO, retVal);
				}
			}
		}
	}
    
	/* Replaces every occurrence of oldIdentifier with newIdentifier */
	private String replace(String str, String oldIdentifier, String newIdentifier) 
	{
		// Copies the text before each match plus the replacement, then continues after the match;
		// replace("x~#~y~#~", "~#~", ",") gives "x,y,".
		StringBuffer result = new StringBuffer();
		while (str.indexOf(oldIdentifier) > -1) 
		{
			result.append(str.substring (0,str.indexOf(oldIdentifier)) + newIdentifier);
			str = str.substring(str.indexOf(oldIdentifier) + oldIdentifier.length(),str.length());
		}
		if(str.length() > 0)
			result.append(str);
		return result.toString();
	}
    
	/* To avoid busy wait */
	private void suspendForPeriod(long aLong) 
	{
		// Sleeps until a fixed deadline, retrying after an InterruptedException, and never sleeps
		// less than EgAgentCommon.minimumSleep in one step, so it can pass the deadline by up to
		// that amount.
		long cur = System.currentTimeMillis() + aLong;
		while (aLong > 0) 
		{
			if (aLong < EgAgentCommon.minimumSleep)
				aLong = EgAgentCommon.minimumSleep;
			try 
			{
				Thread.sleep(aLong);
			}
			catch (InterruptedException ill) {}
			aLong = cur - System.currentTimeMillis();
		}
	}

	/**    
	 * killProcess method is used to kill other processes initiated by this
	 * test.
	 */
	@Override
	public void killProcess()
	{
		ArrayList pids = null;
		// Acts only on Windows, where procList is filled; egutil.getPid turns the patterns into
		// process ids and those processes are killed.
		if(isWindowsOS == true)
		{
			if (procList == null || procList.size() == 0)
				return;
			System.out.println("Going to kill the list of processes with patterns " + procList);
			pids = egutil.getPid(procList);
			if(pids != null && pids.size() > 0)
			{
				System.out.println("Killing HttpPostTest processes " + pids);
				egutil.killProcesses(pids);
			}
		}    
	}
	/* Returns "true" if the JRE version is below 1.8 */
	private String jreBelow1_8() {
		try {
			// Cuts the version before its second dot and compares it as a string with "1.7":
			// "1.8.0_202" becomes "1.8" and gives "false"; "1.7.0_80" becomes "1.7", compares
			// equal and gives "true"; "11.0.2" becomes "11", which sorts after "1.7" and gives
			// "false".
			String version = System.getProperty("java.version");
			if(version.length() > 3){
				if(version.substring(2).indexOf(".") >= 0){
					version	=	version.substring(0,version.indexOf(".",2));
				}
			}
			if (version.compareTo("1.7") > 0) 
				return "false";
			else
				return "true";
		} catch (Exception e) {
			// Any failure, such as a missing java.version property, is treated as a JRE below 1.8.
			System.err.println("Exception occured while getting jre version, let's assume jre version as below 1.8");
		}
		return "true";
	}
}
