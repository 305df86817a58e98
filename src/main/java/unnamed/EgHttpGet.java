/*
 * Probes one URL and prints its measurements as lines of the form index*metricIndex*value on
 * standard output. The constructor parses the arguments and then takes one of two paths. If the
 * URL argument carries a curl prefix, it runs that curl command. Otherwise it sets up JVM-wide
 * proxy, TLS, cookie and authenticator state, hands a prepared connection to an HttpHelper and
 * polls it until it is done or the timeout passes. A Java run that ends without code 200 falls
 * back to an insecure curl run, whose -w output updateResParams parses. All result lines come from
 * updateResults, and resetHttpProps puts back the system proxy properties saved before the run.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/*
 *
 * HttpTest is a class that tests an HTTP request.
 */
public class EgHttpGet 
{
	/**
	 * Set only by "-debug yes" or "-debug true", so it affects only the options parsed after that
	 * flag. checkURLhavingIP runs before parsing and always sees it false.
	 */
	boolean debug = false;
	/**
	 * Passed unchanged to every HttpHelper constructor.
	 */
	String encoding = "none";
	String noneValue = "none";
	EgDateInfo dateInfo = new EgDateInfo();
	String targetHost = "";
	String portNo = "";
	String errorMsg = "";
	/**
	 * siteName and siteAndInfoSeparator form the start of the index prefix on every output line.
	 */
	String siteName = "NULL";
	String siteAndInfoSeparator = "#";
	EgConfigInfo configInfo = new EgConfigInfo("agent");
	/**
	 * Static, so every instance in the process appends to one file. debugLog is static
	 * synchronized for this reason.
	 */
	private static String execDebugLogFile = EgInstallInfo.getInstallDir()+"/agent/logs/http_exec.log";
	/**
	 * Read from configInfo during field initialisation, which works only because configInfo is
	 * declared above this line.
	 */
	String infoFieldSeparator = configInfo.infoFieldSeparator;
	
	URL url;
	/**
	 * Seconds. Used as the curl connect timeout and, multiplied by 1000, as the wait limit of the
	 * polling loop.
	 */
	int timeout =60;
	/**
	 * Timing results in seconds. The Java path converts helper milliseconds, while curl already
	 * reports seconds. The value stays -1 when no time was measured.
	 */
	double totalResponseTime ;
	double tcpConnectTime;
	double serverResponseTime;
	double dataXferTime;
	double uptoFirstResponseTime;
	int responseCode;
	int contentLength;
	/**
	 * 100 when the probe counts as up, otherwise 0.
	 */
	int availability;
	/**
	 * 100 or 0, and -5 when curl could not resolve the host, so no connect was tried.
	 */
	public int tcpConnectionAvailability = 0;
	int dnsavail;
	
	/**
	 * Metric numbers printed as the second field of each output line. The curl/Java status line
	 * uses the literal 11.
	 */
	private int availabilityIndex = 0;		
	private int totalResponseTimeIndex = 1;	
	private int tcpConnectionAvailabilityIndex = 2;
	private int tcpConnectTimeIndex = 3;
	private int serverResponseTimeIndex = 4;
	private int contentValidityIndex = 5;
	private int responseCodeIndex = 6;		
	private int contentLengthIndex = 7;
	private int dataXferIndex = 8;
	private int dnsavailIndex =9;			
	private int dnstimeIndex =10;
	
	/**
	 * Proxy-related system properties captured before the run so resetHttpProps can put them back.
	 */
	String sysHttpsProxyHost;
	String sysHttpsProxyPort;
	String sysProxyHost;
	String sysProxyPort;
	Boolean sysHttpsProxySet;
	Boolean sysProxySet;
	String sysPackage;
	//Content Validation
	private String contentMode 	= "none";
	/**
	 * Stored after EgCrypt.decrypt with each '!' turned into a space. The empty default counts as
	 * "content given" in the HttpHelper choice below.
	 */
	private String content		= "";
	/**
	 * Sentinel compared with equals, so a literal "none" argument means the option was not given.
	 */
	private String proxyUsername = noneValue;
	private String proxyPassword = noneValue;
	String user			= noneValue;
	String pass			= noneValue;
	/**
	 * Only written by the -jreBelow18 option.
	 */
	private boolean jreBelow18	= true;

	private String urlString = "";
	
	/**
	 * Null or "none" means no proxy is configured.
	 */
	private String proxyHost = null;
	private String proxyPort = "80";
	private String cmd = "GET";
	/**
	 * Only the first line of this file is read, and only the part before the first ';' is sent.
	 */
	private String cookieFile = null;
	private String cookieValue = null;
	/**
	 * "none" (any case) skips the client-certificate setup. Any other value is opened as a PKCS12
	 * keystore.
	 */
	private String priKeyFile = "none";
	private String priKeyPass = "none";
	
	private String[] argsList = new String[1];
	/**
	 * -1 when not evaluated, 100 when the content rule passed, 0 when it failed.
	 */
	int contentValidity = -1;
	/**
	 * Built once the URL is known and printed as the prefix of every result line.
	 */
	private String index;
	private String includeUsrAgtInHeader = "false";
	/**
	 * Stays "none" unless the URL argument starts with a curl command, which selects the curl-only
	 * path.
	 */
	private String curlStr = "none";
	private EgUtilities egutilCurl = null;
	/**
	 * failedInJava and failedInCurl together pick the value of the status line printed by
	 * updateResults.
	 */
	private boolean failedInJava = false;
	private boolean failedInCurl = false;
	/**
	 * Any non-empty value makes updateResults print the DNS-time line. Only "yes" or "true" makes
	 * the code measure it.
	 */
	String chkDnsTim = "";
	/**
	 * -5 is reported when DNS time was not measured or the URL host is an IP literal.
	 */
	double dnstime = -5;
	/**
	 * Computed from urlString before the options are parsed. It suppresses the DNS lookup and
	 * reports dnsavail as -5.
	 */
	private boolean isURLContainsIP = false;
	/**
	 * Main method to load the object.
	 */
	public static void main(String args[]) 
	{
		// All work happens in the constructor. System.exit then ends the JVM even if a helper
		// thread is still alive.
		new EgHttpGet(args);
		System.exit(0);
	}

	/**
	 * Submits the request and parses the response.
	 */
	public EgHttpGet(String args[]) 
	{
		// Declared outside the try so the option loop shares one index. Each option that takes a
		// value advances i past its value.
		int i = 0;
		try 
		{
			//Added to process argument values in Quotes (either single (or) double)
 			for(int h = 0; h < args.length; h++)
 			{
                if (args[h].startsWith("\"") && args[h].endsWith("\"")) {
                    args[h] = args[h].substring(1);
                    args[h] = args[h].substring(0,args[h].length()-1);
                }
 			}
	    
			//------Curl Check----------
			String crlcheck = new String(args[1]);
			// args[1] is the URL argument. args[0] is not read.
			urlString = crlcheck;
			if(crlcheck.startsWith("curl") || crlcheck.startsWith("uncurl"))
			{
				curlStr = crlcheck.substring(0, crlcheck.indexOf("http")).trim();
				if(curlStr.startsWith("uncurl"))
				{
					failedInCurl = true;
					curlStr = "none";
				}
				urlString = crlcheck.substring(crlcheck.indexOf("http")).trim();
			}

			//------Curl Check end ----------
			
			isURLContainsIP = checkURLhavingIP(urlString);
			// The debug flag is still false at this point, because options are parsed further
			// down.
			if (debug)
				System.out.println("[EgHttpGet] isURLContainsIP ->"+isURLContainsIP);
			// With the defaults this gives "NULL#" + infoFieldSeparator + urlString.
			index = new String(siteName+siteAndInfoSeparator+infoFieldSeparator+urlString);
			StringTokenizer tokenizer = new StringTokenizer(urlString,"/");
			String protocol = new String(tokenizer.nextToken());
			// Any scheme other than exactly "http:" gets 443 as its default port.
			if (protocol.equals("http:")){
				portNo = "80";
			}
			else{
				portNo = "443";
			}
			String address = new String(tokenizer.nextToken());
			// An explicit port overrides the default, e.g. "host:8080" sets targetHost to "host"
			// and portNo to "8080".
			if (address.indexOf (":") == -1)
				targetHost = new String(address);
			else
			{
				StringTokenizer urlTokenizer = new StringTokenizer(address, ":");
				targetHost = new String(urlTokenizer.nextToken());
				portNo = new String(urlTokenizer.nextToken());
			}
			
			if (args.length > 2)
			{
				// Options are matched case-insensitively. Unknown arguments are skipped one at a
				// time.
				for (i = 2; i < args.length; i++)
				{
	 				// This branch is followed by a separate if-chain rather than an else-if, so
	 				// the value just consumed is also compared with the options below.
	 				if (args[i].equalsIgnoreCase("-debug"))
					{
						i++;
						if (i < args.length)
						{
							String strDebugFlag = new String(args[i]);
							if (strDebugFlag.equalsIgnoreCase("yes") || strDebugFlag.equalsIgnoreCase("true"))
								debug = true;
						}
					}
					// A missing value prints usage and returns from the constructor without
					// printing any results; main then exits.
					if (args[i].equalsIgnoreCase("-proxyPort")) 
					{
						i++;
						if (i >= args.length) 
						{
							System.out.println( "Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
							return ;
						}
						proxyPort = new String(args[i]);
					}
					
					else if(args[i].equalsIgnoreCase("-proxyHost")) 
					{
						// A -proxyHost at the end of the list with no value is silently ignored.
						i++;
							if (i < args.length) {
							proxyHost = new String(args[i]);
							}
					}
					else if (args[i].equalsIgnoreCase("-proxyUsername")) {
    					i++;
    					if(i >= args.length) {
    						System.out.println( "Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
    						return;
    					}
    					proxyUsername = args[i];
    					if (debug) 
    					  debugLog( "DEBUG", urlString,"PROXY USERNAME "+proxyUsername);
    				}
    					
    				else if (args[i].equalsIgnoreCase("-proxyPassword")){ 
    					
    					i++;
    					if(i >= args.length) {
    						System.out.println( "Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
    						return;
    					}
    					proxyPassword = args[i];
    					// Decrypted before use, and written to the debug log only as asterisks.
    					proxyPassword=EgCrypt.decrypt(proxyPassword);
    					if (debug) 
    						debugLog( "DEBUG", urlString,"PROXY PASSWORD ********");
    				}
    					
					else if(args[i].equalsIgnoreCase("-cookieFile")) {
						i ++;
						if(i >= args.length) {
							System.out.println( "Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
							return;
						}
						cookieFile = new String(args[i]);
					}	
					else if(args[i].equalsIgnoreCase("-privateKeyFile")) {
						i ++;
						if(i >= args.length) {
							System.out.println( "Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
							return;
						}
						priKeyFile = new String(args[i]);
					}					
					else if(args[i].equalsIgnoreCase("-privateKeyPass")) {
						i ++;
						if(i >= args.length) {
							System.out.println( "Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
							return;
						}
						priKeyPass = new String(args[i]);
						// The keystore password is decrypted here and used as the char[] password
						// in the client-certificate setup.
						priKeyPass=EgCrypt.decrypt(priKeyPass);
					}
					else if(args[i].equalsIgnoreCase("-timeout")) {
						i ++;
						if(i >= args.length) {
							System.out.println( "Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
							return;
						}
						// A non-numeric value throws NumberFormatException into the catch below.
						// That stops parsing of the remaining options, but the run continues with
						// what was set.
						timeout= Integer.parseInt(args[i]);
					}
					else if (args[i].equalsIgnoreCase("-report_dns_time")) {
						i++;
						// The value is kept as given. It is tested later with equalsIgnoreCase
						// against "yes" or "true".
						if (i < args.length)
						chkDnsTim = new String (args[i]);
					}
					
					//Content Validation
					else if (args[i].equalsIgnoreCase("-contentMode"))
					{
						i++;
						if (i < args.length)
						{
							// For curl results, a first letter of i/I selects include matching and
							// e/E selects exclude matching in updateResParams.
							contentMode = args[i];				
						}
					}
					else if (args[i].equalsIgnoreCase("-encoding"))
					{
						i++;
						if (i < args.length)
						{
							encoding = args[i];				
						}
					}
					else if (args[i].equalsIgnoreCase("-content"))
					{
						i++;
						if (i < args.length)
						{
							// E.g. a decrypted "Welcome!home" becomes "Welcome home", so spaces
							// can travel inside a single argument.
							content = EgCrypt.decrypt(args[i]);
							content = content.replace('!', ' ');
							
						}
					}
					else if (args[i].equalsIgnoreCase("-user"))
					{
						i++;
						if (i < args.length)
						{
							user= args[i];
						}
					}
					else if (args[i].equalsIgnoreCase("-pass")) 
					{
						i++;
						if (i < args.length)
						{
							pass = args[i];
							// Decrypted. Basic auth is used only when both user and pass differ
							// from "none".
							pass=EgCrypt.decrypt(pass);
						}
					}
					else if (args[i].equalsIgnoreCase("-include_userAgent_in_header"))
					{
						i++;
						if (i < args.length)
						{
							// Only "true" or "yes" (any case) adds the User-Agent header.
							includeUsrAgtInHeader= args[i];
						}
					}
					
					else if (args[i].equalsIgnoreCase("-jreBelow18"))
					{
						i++;
						if (i < args.length && args[i].equals("false"))
						{
							// Only the exact string "false" changes the flag.
							jreBelow18= false;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Parsing errors are logged and swallowed, so the probe still runs with whatever
			// options were parsed.
			debugLog( "DEBUG", urlString,  "Error while processing test input parameters >> "+e.toString());
		}
		
		if(!curlStr.equals("none"))
		{	
			if (debug)
				debugLog("DEBUG",urlString,"[curl] Entering >> "+curlStr);
			
			// Both values start at 100 and are lowered below only when curl's error lines name a
			// resolve or connect failure.
			dnsavail=100;
			tcpConnectionAvailability = 100;
			try
			{
				// replace ~egSpace~ with ' '
				curlStr = curlStr.replace("~egSpace~", " ");
				// The -L and -w text in the user's prefix is removed because the appended tail
				// supplies its own -L and its own -w format.
				curlStr = curlStr.replace("-L","");
				curlStr = curlStr.replace("-w","");
				// E.g. "curl -k" with a timeout of 60 becomes "curl -X GET --connect-time 60  -k".
				curlStr = curlStr.replace("curl", "curl -X GET --connect-time "+timeout+" ");
				String additional = "";
				// Credentials go onto the command line as user:pass pairs, and only when both
				// halves are set.
				if(!user.equals(noneValue) && !pass.equals(noneValue))
					additional+="--user "+user+":"+pass+" ";
				if(proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue))
					additional+="--proxy "+proxyHost+":"+proxyPort+" ";
				if(!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue))
					additional+="--proxy-user "+proxyUsername+":"+proxyPassword+" ";
				
				// The -w template makes curl print labelled lines such as
				// "TCP_Connection_Time=0.012" after the body. updateResParams matches these by
				// their prefixes.
				String fianlcurlCommand = "-L -w \"\\nResponse_code=%{http_code}\\nDNS_response_Time=%{time_namelookup}\\nTCP_Connection_Time=%{time_connect}\\nData_Tranfer_Time=%{time_pretransfer}\\nServer_Response_Time=%{time_starttransfer}\\nTotal_response_Time=%{time_total}\\n\" --show-error "+urlString;
				curlStr+=additional+fianlcurlCommand;
				// credentials are left out of the logged command
				if (debug)
					debugLog( "DEBUG", urlString,  "[curl] Final String >> "+curlStr.replace(additional, ""));
				// This code reads element 0 of the returned list as standard-output lines and
				// element 1 as error lines.
				egutilCurl = EgUtilities.createInstance();
				ArrayList curlReturnList = egutilCurl.getExecOutputLines(curlStr);
				
				if (debug)
					debugLog( "DEBUG", urlString,  "[curl] curlOutput List >> "+curlReturnList);
				
				// With no usable result, the values printed are availability 0 and the optimistic
				// 100 for DNS and TCP.
				if((curlReturnList==null) || (curlReturnList.size()<2))
				{
					updateResults();
					return;
				}
					
				ArrayList errorLst = (ArrayList)curlReturnList.get(1);
				ArrayList outputLst = (ArrayList)curlReturnList.get(0);
				
				if (errorLst.size() > 0)
				{
					// The checks match curl's error text. A resolve failure marks TCP as not
					// attempted (-5). A connect failure leaves DNS at 100.
					if ((errorLst.toString().contains("Could not resolve host")) || (errorLst.toString().contains("Couldn't resolve host")))
					{
						dnsavail = 0;
						availability = 0;
						tcpConnectionAvailability = -5;
						if (debug)
							debugLog("DEBUG",urlString,"[failedInJava curl] dnsavail >> [Could not resolve host] "+dnsavail);
					}
					if ((errorLst.toString().contains("Failed to connect")) || (errorLst.toString().contains("Failure with receiving network data")))
					{
						tcpConnectionAvailability = 0;
						availability = 0;
						if (debug)
							debugLog("DEBUG",urlString,"[failedInJava curl] tcpConnectionAvailability >> [Failed to connect] "+tcpConnectionAvailability);
					}
				}
				// No output lines at all means no response code, so the results are printed as
				// they stand.
				if ((outputLst == null) || (outputLst.size() == 0))
				{
					debugLog("DEBUG",urlString,"inside curl >> errorLst >> "+errorLst);
					updateResults();
					return;
				}
				
				try 
				{
					// ArrayList.toString joins the lines as "[a, b, ...]". The three characters
					// after the label are the code, e.g. "...Response_code=200, DNS..." gives 200.
					// A curl "000" parses to 0.
					String outputStr = outputLst.toString();
					if(outputStr.contains("Response_code="))
					{
						String respcod = outputStr.substring(outputStr.indexOf("Response_code=")+14);
						responseCode = Integer.parseInt(respcod.substring(0,3));
						// Availability, timings, content validity and length are derived only when
						// a Response_code label was found.
						updateResParams(outputLst,responseCode);
					}
					updateResults();
					return;
				}
				catch(Exception e){
					debugLog( "DEBUG", urlString,  "Exception occurred in crl [outputLst] >> "+e.toString());
					updateResults();
					return;
				}
			}
			catch(Exception e)
			{
				debugLog( "DEBUG", urlString,  "Exception occurred in crl  >> "+e.toString());
				updateResults();
				return;
			}			
		}
		// Only one of con and httpsCon is used, chosen by httpsTest.
		HttpURLConnection con = null;
		HttpsURLConnection httpsCon = null;			
		SSLSocketFactory factory = null;	 			 
		// httpsTest becomes 1 only in the client-certificate branch. Other https URLs go through
		// con, since HttpsURLConnection is a subclass of HttpURLConnection.
		int httpsTest  = 0;//0 is false
		String cookieSttr = null;

		try 
		{				
			// Captures the current proxy settings before the run overwrites them, so
			// resetHttpProps can put them back. The https keys are saved only for https URLs.
			if(urlString.startsWith("https"))
			{
				sysHttpsProxyHost          = (String)(System.getProperties().get(
						"https.proxyHost"));
				sysHttpsProxyPort          = (String)(System.getProperties().get(
						"https.proxyPort"));
				sysHttpsProxySet           = (Boolean)(System.getProperties().get(
						"https.proxySet"));			
				sysPackage          = (String)(System.getProperties().get(
						"java.protocol.handler.pkgs"));
			}
			
			// The http proxy keys are saved for every URL, since resetHttpProps restores them
			// unconditionally.
			sysProxyHost          = (String)(System.getProperties().get(
					"proxyHost"));
			sysProxyPort          = (String)(System.getProperties().get(
					"proxyPort"));
			sysProxySet           = (Boolean)(System.getProperties().get(
					"proxySet"));			
		}
		catch(Exception e)
		{
			if (debug)
			{
				debugLog( "DEBUG", "", " Stage1");
				e.printStackTrace();
			}	
		}	

		// The client-certificate branch runs only for https URLs that name a private key file.
		if(urlString.startsWith("https:") && !(priKeyFile.equalsIgnoreCase("none")))
		{
			try {	
				// Registers the configured security provider before KeyManagerFactory looks up the
				// algorithm named by EgSSL.keyMgrFactory.
				setSecurityProvider();
				// Set before any key loading, so a failure below still routes the request through
				// httpsCon. factory then stays null and no per-connection factory is applied.
				httpsTest = 1;
				System.out.println("Setting PrivateKey properties .... ");
				File keyFile = new File(priKeyFile);	
				// Builds key managers from the PKCS12 store, unlocked with priKeyPass for both the
				// store and its keys.
				KeyManagerFactory keyManFact = KeyManagerFactory.getInstance(EgSSL.keyMgrFactory);
				char[] password = priKeyPass.toCharArray();
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				InputStream keyInput = new FileInputStream(keyFile);
				keyStore.load(keyInput, password);
				keyInput.close();
				keyManFact.init(keyStore, password);		
				// Passing null trust managers makes SSLContext use the default trust managers. The
				// resulting factory becomes the JVM-wide default and is also set on the connection
				// further down.
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(keyManFact.getKeyManagers(), null, new SecureRandom());
				factory = sslContext.getSocketFactory();
				//setting the socket factory to connect to server with client certificate
				HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			}
			catch(Exception e)
			{
				if (debug)
					e.printStackTrace(); 
				debugLog( "DEBUG", urlString,  "Exception while setting privatekey properties for URL " + urlString + ". Exception is " + e.toString());
			}
		}

		else if(urlString.startsWith("https:"))
		{
			// Without a client certificate, https URLs still get a custom SSL setup.
			SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			SSLContext sc = null;		        
			
		
			try 
			{

				// Installs MyX509TrustManager and MyHostnameVerifier as JVM-wide defaults, so they
				// apply to every HttpsURLConnection opened later in this process.
				MyX509TrustManager customTrustManager = new MyX509TrustManager(); 			
				KeyManager[] kms = null;		            

				TrustManager[] tm = {customTrustManager};		          	  
				sc = SSLContext.getInstance("SSL");
				sc.init(kms, tm, new SecureRandom());
				SSLSocketFactory httpsSSLSocketFactory = sc.getSocketFactory();

				HttpsURLConnection.setDefaultSSLSocketFactory(httpsSSLSocketFactory);
				HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());	            

			}
			catch (Exception ex)
			{		
				debugLog( "DEBUG", urlString,  "Error while setting the socket factory >> "+ex.toString());
				if (debug)
				{
					debugLog( "DEBUG", "", " Stage2");
					ex.printStackTrace();
				}	
			}
		}				
		
		try
		{
			// A malformed URL restores the proxy properties and returns without printing any
			// results.
			url = new URL(urlString);
			// The cookie handler is a JVM-wide default, so every connection after this uses the
			// fresh manager.
			CookieHandler.setDefault(getCookieManager());
		}catch (MalformedURLException e)
		{
			debugLog("DEBUG",urlString, "Invalid URL >> "+urlString);
			resetHttpProps();
			return;
		}
		
		if(debug)
			debugLog( "DEBUG", urlString,  "URL >> "+urlString);
		
		// Resets all metrics to "not measured" before the Java attempt: -1 for times and the
		// response code, -5 for content length, 0 for availabilities.
		totalResponseTime 	= -1;
		tcpConnectTime 		= -1;
		serverResponseTime 	= -1;
		dataXferTime 		= -1;
		uptoFirstResponseTime = -1;
		responseCode 		= -1;
		contentLength 		= -5;
		availability 		= 0;
		tcpConnectionAvailability = 0;
		contentValidity 	= -1;
		dnsavail=0;

		// Only an existing file whose first line is non-empty supplies a cookie.
		if(null != cookieFile && !cookieFile.equalsIgnoreCase(noneValue))
		{
			File ckeFile = new File(cookieFile);
			if(ckeFile.exists())
			{
				try
				{
					FileReader fr = new FileReader(ckeFile);
					BufferedReader br = new BufferedReader(fr);
					cookieValue = br.readLine();
					if(cookieValue != null && cookieValue.length()>0)
					{
						// E.g. "SID=abc; Path=/" gives "SID=abc".
						int ind = cookieValue.indexOf(";");
						if (ind<0){
							cookieSttr = cookieValue;
						}
						else {
							cookieSttr = cookieValue.substring(0,ind);
						}	
					}
					br.close();
					fr.close();
				}
				catch(IOException e)
				{
					if (debug)
						e.printStackTrace();
				}
			}
		}	
		
		// The proxy is set through system properties, which affect the whole JVM. That is why
		// every exit after this point calls resetHttpProps.
		if ((proxyHost != null)&& !(proxyHost.equalsIgnoreCase(noneValue))) 
		{
			try
			{
				// The https.* keys are used for https URLs and the plain keys for everything else.
				if(urlString.startsWith("https:"))
				{
					System.getProperties().put("https.proxySet","true");            
					System.getProperties().put("https.proxyHost",proxyHost);
					System.getProperties().put("https.proxyPort",proxyPort);
				}
				else
				{
					System.getProperties().put("proxySet","true");            
					System.getProperties().put("proxyHost",proxyHost);
					System.getProperties().put("proxyPort",proxyPort);
				}
			}
			catch (Exception e)
			{
				errorMsg = new String("HttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -command <GET/POST> -postArguments <arguments> -cookie <cookieFile>");
				debugLog("DEBUG", urlString,  "Exception while getting proxy settings >> "+e.toString());
				resetHttpProps();
				return;
			}
		}
		else
		{
			// With no proxy, proxySet is turned off only for the URL's scheme. The host and port
			// keys are left as they were.
			try
			{
				if(urlString.startsWith("https:"))
				{
					System.getProperties().put("https.proxySet","false");
				}
				else
					System.getProperties().put("proxySet","false");
			}
			catch (Exception e)
			{
				debugLog("DEBUG", urlString,  "Exception while getting System properties >> "+e.toString());
				resetHttpProps();
				return;
			}
		}

		try
		{

			// A user name containing a backslash installs ReportAuthenticator as the default
			// authenticator and adds no-cache and Content-Type headers to the request.
			if(user.indexOf("\\")>=0)
			{
				// A static setter, so the setting applies to all later URLConnections.
				URLConnection.setDefaultAllowUserInteraction(true);
				ReportAuthenticator ra = new ReportAuthenticator();
				ra.setCredentials(user, pass);	            
				Authenticator.setDefault(ra);

				// The URL is rebuilt from urlString, although it is the same string parsed at the
				// top.
				url = new URL(urlString);	  
				String channelId = "";
				int gsoapVer = 0;		
				String currHostName = url.getHost();
				int currPort = url.getPort(); 
				if(httpsTest != 0)
				{					
					httpsCon = (HttpsURLConnection)url.openConnection();

					/************** Properties Set *********************/

					httpsCon.setRequestProperty("Authorization","");
					httpsCon.setRequestProperty("Cache-control", "no-cache");
					httpsCon.setRequestProperty("Pragma", "no-cache");

					httpsCon.setDoOutput(true);	        	
					httpsCon.setDoInput(true);

					httpsCon.setRequestProperty("Content-Type","text/plain");

					if( (includeUsrAgtInHeader.equalsIgnoreCase("true")) || (includeUsrAgtInHeader.equalsIgnoreCase("yes"))) 
					httpsCon.addRequestProperty("User-Agent",	"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");

					// getPort returns -1 when the URL has no explicit port, so Host carries just
					// the host name. Otherwise it is "host:port".
					if( (currPort == -1)|| (currPort ==0 )){
					httpsCon.setRequestProperty("Host",currHostName);		}
					else {
					httpsCon.setRequestProperty("Host",currHostName+":"+currPort);	}			
				}
				else
				{					
					
					con = (HttpURLConnection)url.openConnection();

					/************** Properties Set *********************/

					con.setRequestProperty("Authorization","");	
					con.setRequestProperty("Cache-control", "no-cache");
					con.setRequestProperty("Pragma", "no-cache");	        	      
					con.setDoOutput(true);	        	
					con.setDoInput(true);	        	
					con.setRequestProperty("Content-Type","text/plain");

				if( (includeUsrAgtInHeader.equalsIgnoreCase("true")) || (includeUsrAgtInHeader.equalsIgnoreCase("yes"))) 
				con.addRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
				if( (currPort == -1)||(currPort ==0 ))
				con.setRequestProperty("Host",currHostName);
				else
				con.setRequestProperty("Host",currHostName+":"+currPort);
			
				}
			}

			else
			{
				// For other users, only the User-Agent and Host headers are set here.
				String channelId = "";
				int gsoapVer = 0;		
				String currHostName = url.getHost();
				int currPort = url.getPort(); 	

				if(httpsTest != 0)
				{
					httpsCon = (HttpsURLConnection)url.openConnection();
				if( (includeUsrAgtInHeader.equalsIgnoreCase("true")) || (includeUsrAgtInHeader.equalsIgnoreCase("yes"))) 
				httpsCon.addRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
				if( (currPort == -1)|| (currPort ==0 ))
				httpsCon.setRequestProperty("Host",currHostName);
				else httpsCon.setRequestProperty("Host",currHostName+":"+currPort);					
			}
				else{
					con = (HttpURLConnection)url.openConnection();
				if( (includeUsrAgtInHeader.equalsIgnoreCase("true")) || (includeUsrAgtInHeader.equalsIgnoreCase("yes"))) 
				con.addRequestProperty("User-Agent",	"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
				if( (currPort == -1)||(currPort ==0 ))
				con.setRequestProperty("Host",currHostName);
				else con.setRequestProperty("Host",currHostName+":"+currPort);		
				}
			}
			// Sends the cookie read from the file as a request header, in addition to whatever the
			// CookieManager holds.
			if ( cookieSttr != null )
			{
				if(httpsTest != 0)
				{
					httpsCon.setRequestProperty("cookie", cookieSttr);
				}
				else
				{
					con.setRequestProperty("cookie", cookieSttr);
				}
			}
			// The method comes from cmd, which holds "GET".
			if(httpsTest != 0)
			{
				httpsCon.setRequestMethod(cmd);
				// setFollowRedirects is a static method, so the call sets the JVM-wide default.
				httpsCon.setFollowRedirects(true);
			}
			else
			{	
				con.setRequestMethod(cmd);
				con.setFollowRedirects(true);
			}
			// Proxy credentials go both into a Proxy-Authorization header and into a default
			// Authenticator. The Authenticator call replaces any ReportAuthenticator installed
			// above, since there is a single default.
			if (!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue)) 
			{
				if (httpsTest != 0) 
				{
					httpsCon.setRequestProperty("Proxy-Authorization",encode(proxyUsername,proxyPassword));
					Authenticator.setDefault(getAuthenticator(proxyUsername, proxyPassword));
				} else 
				{
					con.setRequestProperty("Proxy-Authorization",encode(proxyUsername,proxyPassword));
					Authenticator.setDefault(getAuthenticator(proxyUsername, proxyPassword));
				}
			}
			// Replaces the empty Authorization header set in the backslash branch with a Basic
			// one.
			if (!user.equals(noneValue) && !pass.equals(noneValue)) 
			{
				String usr = encode(user,pass);
				if (httpsTest != 0) 
					httpsCon.setRequestProperty("Authorization",usr);
				else 
					con.setRequestProperty("Authorization",usr);
			}
			// factory is non-null only after a successful client-certificate setup.
			if (httpsTest!=0 && factory != null)
			{
				httpsCon.setSSLSocketFactory(factory);      		        
			}
			
			// DNS time is measured by a separate lookup before the request. E.g. a 35 ms lookup is
			// reported as 0.035. An unknown host gives -5.
			if (chkDnsTim.equalsIgnoreCase("yes") || chkDnsTim.equalsIgnoreCase("true"))
			{
				if (isURLContainsIP)
				{
					dnstime=-5;
					if (debug)
						debugLog("DEBUG",urlString,"This url contains ip address");
				}
				else
				{
					try {
						URL url1 = new URL(urlString);
						String hostName = url1.getHost();
						long startTime = System.currentTimeMillis();
						InetAddress ias = InetAddress.getByName(hostName);
						long endTime = System.currentTimeMillis();
						dnstime = ((endTime-startTime)/1000.0);
					}
					catch(UnknownHostException une)
					{
						dnstime = -5;
						if (debug)
							debugLog("DEBUG",urlString,"[Exception] DNSResponse Time "+une);
					}
				}
			}
			
			/************** After Set properties *****************/

			HttpHelper helper ;


			//Added for Content Validation

			if (cookieFile != null && cookieFile.length() != 0 && !(cookieFile.equalsIgnoreCase(noneValue)))
			{
				// Picks one of four HttpHelper constructors by whether a cookie file and content
				// were given. content defaults to "", so the content-taking constructors are used
				// unless content is literally "none".
				if(content != null && !content.equals("none"))
				{					
					if (httpsTest != 0) {					
						helper = new HttpHelper( httpsCon, cookieFile , contentMode, content, encoding,urlString,true);
					} else {					
						helper = new HttpHelper( con, cookieFile , contentMode, content, encoding,urlString,true);
					}
				}					
				else
				{
					if (httpsTest != 0) {					
						helper = new HttpHelper( httpsCon, cookieFile    , encoding,urlString,true );
					} else {					
						helper = new HttpHelper( con, cookieFile  , encoding,urlString,true );
					}
				}
			}
			else
			{	
				if(content != null && !content.equals("none"))
				{
					if (httpsTest != 0) {					
						helper = new HttpHelper( httpsCon, null,contentMode, content,encoding,urlString,true );
					} else {					
						helper = new HttpHelper( con, null  ,contentMode, content,encoding,urlString,true );
					}
				}
				else
				{
					if (httpsTest != 0) {					
						helper = new HttpHelper( httpsCon, null   , encoding,urlString,true );
					} else {					
						helper = new HttpHelper( con, null   , encoding,urlString,true );
					}
				}
			}
			//end of Content Validation

			// Wait for response or timeout, whichever comes first
			long timeWaited = 0;
			// startTime is taken just before the first sleep. timeWaited is an estimate that is
			// corrected against the clock every fifth poll.
			long startTime = 0;
			long actualWaitTime = 0;

			// Milliseconds, e.g. a timeout of 60 gives 60000.
			long waitTime = timeout*1000;
			int contexSwitchCount=0;
			// Poll interval in milliseconds. It shrinks only to avoid sleeping past the deadline.
			long suspendCount = 250;

			// Save the time when we start waiting.
			startTime = System.currentTimeMillis();

			if (debug)
			{
				debugLog( "DEBUG", urlString,  "helper.done == "+helper.done);
			}

			double httpGetTime;
			double requestStartTime;
			double firstResponseTime;
			double lastResponseTime;
			try 
			{
				while(true) 		
				{				
					// The loop sleeps before each check, so even an instant response costs at
					// least one 250 ms poll.
					suspendForPeriod(suspendCount);
					// Once the helper reports done, its results are copied into locals and fields
					// for the processing below.
					if ( helper.done )
					{
						if (debug)
							debugLog( "DEBUG", urlString,  "HELPER DONE IS TRUE!!!");
						httpGetTime = helper.getTime;
						requestStartTime = helper.startTime;
						responseCode = helper.responseCode;
						firstResponseTime = helper.firstRespTime;
						contentLength = helper.contentLength;
						lastResponseTime = helper.lastRespTime;
						contentValidity = helper.contentValidity;
						// IP-literal URLs report -5 because no name resolution was involved.
						if (isURLContainsIP)
							dnsavail = -5;
						else
							dnsavail = helper.dnsavail;
						if (debug)
							debugLog( "DEBUG", urlString,  "dnsavail == "+dnsavail);
						tcpConnectionAvailability = helper.tcpConnectionAvailability;
						if (debug)
							debugLog( "DEBUG", urlString,  "HELPER STATUS IS "+helper.status);
						// A false status with a non-200 code sends the run to the curl fallback
						// unless curl was ruled out by "uncurl". Otherwise the results are printed
						// immediately.
						if (!helper.status)
						{
							if (responseCode != 200 && !failedInCurl)
							{
								if (debug)
									debugLog( "DEBUG", urlString,  "***1** failedInJava is assigned to true >> bcoz helper.status==false ");
								failedInJava = true;
								break;
							}
							resetHttpProps();
							updateResults();
							return;
						}
						break;
					}

					// Between clock reads the elapsed time grows by suspendCount. E.g. polls 1–4
					// add 250 each, and poll 5 replaces the sum with the measured elapsed time.
					contexSwitchCount++;

					if(contexSwitchCount >= 5)
					{
						contexSwitchCount = 0;
						timeWaited = System.currentTimeMillis() - startTime;
					}
					else
					{
						timeWaited += suspendCount;
					}

					// If still not done, wait a bit
					if ( ( timeWaited < waitTime ) && ( suspendCount > 0 ) )
					{
						// The last sleep is trimmed to the time left, e.g. 60000 − 59900 gives a
						// 100 ms sleep.
						actualWaitTime = waitTime - timeWaited;

						if ( actualWaitTime < suspendCount )
							suspendCount = actualWaitTime;
					} 
					else 
					{ 
						// On timeout, the helper is interrupted and stopped. Timings stay -1 and
						// availability stays 0, while code, length, content and availability
						// fields are copied from the helper as they stand.
						debugLog( "ERROR", urlString,  "Time out waiting for response, interrupting helper thread ..."+(httpsTest != 0 ? httpsCon : con).toString());
						helper.interrupt();
						Thread.currentThread();
						Thread.yield();

						/* Coping values into local variables to avoid errors */
						double _getTime = helper.getTime; //HTTP GET
						double _startTime = helper.startTime; //HTTP Request sent
						responseCode = helper.responseCode;
						double _firstRespTime = helper.firstRespTime; 
						contentLength = helper.contentLength;
						double _lastRespTime= helper.lastRespTime;//HTTP response ends
						contentValidity = helper.contentValidity;
						dnsavail = helper.dnsavail;
						tcpConnectionAvailability = helper.tcpConnectionAvailability;
						helper.stop();
						helper = null;
						updateResults();		
						resetHttpProps();
						return;							
					}
				}
			}
			catch(Exception e){
				debugLog("DEBUG",urlString, "Exception occured in reading data from HttpHelper(while loop)   >> "+e.toString());
				resetHttpProps();
				updateResults();
				return;
			}

			// Process response
			if (debug)
				debugLog( "DEBUG", urlString,  "RESPONSE CODE " + responseCode);
			// Any 2xx code, or a code of 0, counts as available.
			if ((responseCode >= 200) && (responseCode < 300)) 
				availability = 100;// "OK"
			else
				availability = 0;
			
			if (responseCode == 0)	
				availability = 100;// "OK"
			
			// Content validity is only meaningful for an available response.
			if (availability == 0)
				contentValidity = -1;
			
			if(debug)
				debugLog("DEBUG", urlString, "AVAILABILITY "+ availability);
			
			// Zero or negative lengths are reported as -5.
			if(contentLength <= 0)	
				contentLength = -5;

			// Helper times are milliseconds. E.g. start 1000, connect 1040, first byte 1240 and
			// last byte 1300 give tcp 0.04, server 0.2, transfer 0.06 and total 0.3 seconds.
			if (availability>0)
			{
				totalResponseTime 		= lastResponseTime - requestStartTime;
				uptoFirstResponseTime	= firstResponseTime - requestStartTime;
				tcpConnectTime 			= (httpGetTime - requestStartTime)/1000.0;
				serverResponseTime 		= (firstResponseTime - httpGetTime)/1000.0;
				dataXferTime 			= (lastResponseTime - firstResponseTime)/1000.0;
				uptoFirstResponseTime 	= uptoFirstResponseTime/1000.0;
				totalResponseTime 		= totalResponseTime /1000.0;
			}
			
			// Only exactly 200 ends the Java path here. Other codes, including 204, fall through
			// to the curl retry unless curl was ruled out.
			if (responseCode == 200)
			{
				resetHttpProps();
				updateResults();
				return;
			}
			else if (failedInCurl)
			{
				resetHttpProps();
				updateResults();
				return;
			}
			else
			{
				if (debug)
					debugLog( "DEBUG", urlString,  "*2 >> failed in java, going to try in curl");
				failedInJava = true;
			}
		}

		catch (IOException e) 
		{
			// IOExceptions from opening or configuring the connection end the run with the current
			// metric values.
			debugLog( "DEBUG", urlString,  "Exception while reading content from URL  >> "+e.toString());
			resetHttpProps();
			updateResults();
			return;
		}
		
		// The fallback runs curl with --insecure, using the same credentials, proxy and -w
		// template as the curl-only path.
		if (failedInJava && !(failedInCurl))
		{
			if (debug)
				debugLog("DEBUG",urlString,"[failedInJava curl] creating insecure connection");
			
			// Both values are raised to 100 again because the Java path may have left them at 0.
			dnsavail=100;
			tcpConnectionAvailability = 100;
			try
			{
				
				String cmd1 = "curl -X GET --insecure --connect-timeout "+timeout+" ";
				String additional = "";
				if(!user.equals(noneValue) && !pass.equals(noneValue))
					additional+="--user "+user+":"+pass+" ";
				if(proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue))
					additional+="--proxy "+proxyHost+":"+proxyPort+" ";
				if(!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue))
					additional+="--proxy-user "+proxyUsername+":"+proxyPassword+" ";
				
				String fianlcurlCommand = "-L -w \"\\nResponse_code=%{http_code}\\nDNS_response_Time=%{time_namelookup}\\nTCP_Connection_Time=%{time_connect}\\nData_Tranfer_Time=%{time_pretransfer}\\nServer_Response_Time=%{time_starttransfer}\\nTotal_response_Time=%{time_total}\\n\" --show-error "+urlString;
				cmd1 = cmd1+additional+fianlcurlCommand;
				// credentials are left out of the logged command
				if (debug)
					debugLog( "DEBUG", urlString,  "[failedInJava curl] Final String >> "+cmd1.replace(additional, ""));
				egutilCurl = EgUtilities.createInstance();
				ArrayList rt = egutilCurl.getExecOutputLines(cmd1);
				if (debug)
					debugLog( "DEBUG", urlString,  "[failedInJava curl] curlLst >> "+rt);
				// Without a usable result list, failedInCurl is set so the status line reports
				// that curl failed as well.
				if((rt==null) || (rt.size()<2))
				{
					failedInCurl = true;
					updateResults();
					return;
				}

				ArrayList outputLst = (ArrayList)rt.get(0);
				ArrayList errorLst = (ArrayList)rt.get(1);
				if (errorLst.size() > 0)
				{
					if ((errorLst.toString().contains("Could not resolve host")) || (errorLst.toString().contains("Couldn't resolve host")))
					{
						dnsavail = 0;
						availability = 0;
						tcpConnectionAvailability = -5;
						if (debug)
							debugLog("DEBUG",urlString,"[failedInJava curl] dnsavail >> [Could not resolve host] "+dnsavail);
					}
					if ((errorLst.toString().contains("Failed to connect")) || (errorLst.toString().contains("Failure with receiving network data")))
					{
						tcpConnectionAvailability = 0;
						availability = 0;
						if (debug)
							debugLog("DEBUG",urlString,"[failedInJava curl] tcpConnectionAvailability >> [Failed to connect] "+tcpConnectionAvailability);
					}
				}
				if ((outputLst==null) || (outputLst.size()==0))
				{
					debugLog("DEBUG",urlString,"failedInJava >> errorLst >> "+errorLst);
					/* If curl command was properly not formed or curl was not installed. */
					if (errorLst.toString().contains("not found") || (errorLst.toString().contains("is not recognized as an internal or external command"))) 
					{
						// Shell messages saying the command was not found also mark curl as
						// failed.
						if (outputLst.size() == 0)
							failedInCurl = true;
					}
					updateResults();
					return;
				}
				
				try
				{
					String outputStr1 = outputLst.toString();
					// Output without a Response_code label marks curl as failed, and the metrics
					// stay as the Java path left them.
					if (outputStr1.contains("Response_code="))
					{
						String code = outputStr1.substring(outputStr1.indexOf("Response_code=")+14);
						responseCode = Integer.parseInt(code.substring(0,3));
						updateResParams(outputLst,responseCode);
					}
					else
						failedInCurl = true;
					updateResults();
					return;
				}
				catch(Exception e){
					debugLog( "DEBUG", urlString,  "Exception occurred in crl [outputLst] >> "+e.toString());
					updateResults();
					return;
				}
			}
			catch(Exception e)
			{
				debugLog( "DEBUG", urlString,  "Exception occurred in crl >> "+e.toString());
				updateResults();
				return;
			}
		}
	}


	/**
	 * The cookies the request goes with: none at first, all that the server sets are kept.
	 */
	protected CookieManager getCookieManager()
	{
		// Passing null as the store makes CookieManager create its own in-memory store, so cookies
		// last only for this process.
		return new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	}

	public  void updateResults(){


		System.out.println(index+"*"+this.availabilityIndex+"*"+this.availability);						
		System.out.println(index+"*"+this.totalResponseTimeIndex+"*"+this.totalResponseTime);		
		System.out.println(index+"*"+this.tcpConnectionAvailabilityIndex+"*"+this.tcpConnectionAvailability);	
		System.out.println(index+"*"+this.tcpConnectTimeIndex+"*"+this.tcpConnectTime);			
		System.out.println(index+"*"+this.serverResponseTimeIndex+"*"+this.serverResponseTime);
		System.out.println(index+"*"+this.contentValidityIndex+"*"+this.contentValidity);
		System.out.println(index+"*"+this.responseCodeIndex+"*"+this.responseCode);	
		double  _contentLength1 = this.contentLength;
		if( _contentLength1 >  0) {
			_contentLength1 = this.contentLength/1024.0;
		}
		System.out.println(index+"*"+this.contentLengthIndex+"*"+_contentLength1);
		System.out.println(index+"*"+this.dataXferIndex+"*"+this.dataXferTime);				
		System.out.println(index+"*"+this.dnsavailIndex+"*"+this.dnsavail);
		
		// Printed when -report_dns_time was given any value, even one that disabled the
		// measurement.
		if (!chkDnsTim.equals(""))
		{	
		System.out.println(index+"*"+dnstimeIndex+"*"+this.dnstime);
		}

		//------ Curl/Java          			
		if (failedInJava)
		{
			if (failedInCurl)
			{
				System.out.println(index+"*11*111");
			}
			else
			{
				System.out.println(index+"*11*112");
			}			
		}
		else if (failedInCurl)
		{
			System.out.println(index+"*11*111");
		}
		else
		{
			System.out.println(index+"*11*113");			
		}						

		if (debug)
		{
			debugLog( "DEBUG", urlString,  index+"*"+availabilityIndex+"*"+this.availability);						
			debugLog( "DEBUG", urlString,  index+"*"+totalResponseTimeIndex+"*"+this.totalResponseTime);		
			debugLog( "DEBUG", urlString,  index+"*"+tcpConnectionAvailabilityIndex+"*"+this.tcpConnectionAvailability);
			debugLog( "DEBUG", urlString,  index+"*"+tcpConnectTimeIndex+"*"+this.tcpConnectTime);			
			debugLog( "DEBUG", urlString,  index+"*"+serverResponseTimeIndex+"*"+this.serverResponseTime);
			debugLog( "DEBUG", urlString,  index+"*"+contentValidityIndex+"*"+this.contentValidity);
			debugLog( "DEBUG", urlString,  index+"*"+responseCodeIndex+"*"+this.responseCode);		
			debugLog( "DEBUG", urlString,  index+"*"+contentLengthIndex+"*"+_contentLength1);
			debugLog( "DEBUG", urlString,  index+"*"+dataXferIndex+"*"+this.dataXferTime);			
			debugLog( "DEBUG", urlString,  index+"*"+dnsavailIndex+"*"+this.dnsavail);
			if (!chkDnsTim.equals(""))
			{
			debugLog( "DEBUG", urlString,  index+"*"+dnstimeIndex+"*"+this.dnstime);
			}
			if (failedInJava)
			{
				if (failedInCurl)
				{
					debugLog( "DEBUG", urlString,  index+"*11*uncurl");
				}
				else
				{
					debugLog( "DEBUG", urlString,  index+"*11*curl~egSpace~--insecure");
				}			
			}
			else if (failedInCurl)
			{
				debugLog( "DEBUG", urlString,  index+"*11*uncurl");
			}
			else
			{
				debugLog( "DEBUG", urlString,  index+"*11*none");			
			}						
		}

	}

	/**
	 * Restores only the values that were non-null when saved. A property that did not exist before
	 * the run keeps the value this run set.
	 */
	private void resetHttpProps()
	{
		try
		{	
			if(urlString.startsWith("https"))
			{
			if(null != sysHttpsProxyHost)
				System.getProperties().put("https.proxyHost",sysHttpsProxyHost);
			if(null != sysHttpsProxyPort)
				System.getProperties().put("https.proxyPort",sysHttpsProxyPort);
			if(null != sysHttpsProxySet)
				System.getProperties().put("https.proxySet",sysHttpsProxySet);
			if(null != sysPackage)
				System.getProperties().put("java.protocol.handler.pkgs",sysPackage);
			}
			if(null != sysProxyHost)
				System.getProperties().put("proxyHost",sysProxyHost);

			if(null != sysProxyPort)
				System.getProperties().put("proxyPort",sysProxyPort);
			if(null != sysProxySet)
				System.getProperties().put("proxySet",sysProxySet);

		}catch(Exception e){
			if (debug)
			{
				debugLog( "DEBUG", "", "Stage 6");
				e.printStackTrace();
			}	

			debugLog( "DEBUG", urlString,  "Exception while setting system properties - stage 55 >> " +e.toString());
		}
	}
	/**
	 * Sleeps until a fixed target time, recomputing the remainder after each wake, so an early
	 * wake does not shorten the wait. Remainders under 25 ms are rounded up to 25, so the total
	 * can overshoot by up to 25 ms. A time of 0 or less returns at once.
	 */
	private void suspendForPeriod( long time )
	{
		long timeToWait = time;
		long target = System.currentTimeMillis() + timeToWait;

		while ( timeToWait > 0 ) 
		{
			if(timeToWait < 25)
				timeToWait = 25;

			try 
			{ 
				Thread.sleep(timeToWait); 
			}
			catch (Exception intExc) {}

			timeToWait = target - System.currentTimeMillis();
		}
	}
	/**
	 * Builds a Basic header value, e.g. "u" and "p" give "Basic dTpw". Line breaks the encoder may
	 * insert are removed so the header stays on one line.
	 */
	private String encode(String username,String password)
	{
		String retStr = Base64Coder.encodeString(username+":"+password);
		retStr=retStr.replaceAll("(\\r|\\n|\\r\\n)+", "");	
		return ("Basic "+retStr);
	}	
	
	/**
	 * Replaces every occurrence by rescanning from the start after each change, e.g. ("a-b-c",
	 * "-", "+") gives "a+b+c". phy must not contain site and site must not be empty, or the loop
	 * keeps finding a match.
	 */
	private String replace(String inString,String site,String phy)
	{		
		int siteInd;
		
		do
		{ 
			siteInd = inString.indexOf(site);
			
			if(siteInd != -1)
			{			
				inString = inString.substring(0,siteInd)+phy+inString.substring(siteInd+site.length());
			}
		
		}while(siteInd != -1);
		
		return inString;
	}
	
	public static ArrayList myTokenizer(String input,String token)
	{			
		ArrayList tokens = new ArrayList();
		try
		{
			if( (input == null) || input.length() == 0 )
				return (new ArrayList());
			
			int index;		
			int preIndex = 0;
			String s = null;		
			
			index = input.indexOf(token);	
			while(index >= 0)
			{ 
				s = input.substring(preIndex,index).trim();
				preIndex = index + token.length();
				tokens.add(s);								
				index = input.indexOf(token,preIndex);				
			}		
			s = input.substring(preIndex).trim();		
			tokens.add(s);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return tokens;
	}
	
	public boolean checkURLhavingIP(String url)
	{
		try
		{	
			ArrayList ipaddress = myTokenizer(url,"://");
			if (debug)
				System.out.println("[checkURLhavingIP] ipaddress value =>"+ipaddress);
			
			// A URL without "://" is treated as having no IP address.
			if((ipaddress == null) || (ipaddress.size() < 2))
			{
				return false;
			}
			
			String temp = (String)ipaddress.get(1);
			if (debug)
				System.out.println("[checkURLhavingIP] temp =>"+temp);
			
			if( (temp == null) || temp.length() == 0 )
			{
				return false;
			}
			
			temp = temp.trim();
			
			String ipcontent2 = "";
			if ( temp != null)
			{
				StringTokenizer stoken2 = new StringTokenizer(temp,"/");
				if(stoken2.countTokens() > 0 )
				{
					ipcontent2= stoken2.nextToken();
					if (debug)
						System.out.println("[checkURLhavingIP] ipcontent2 =>"+ipcontent2);
					if(ipcontent2 == null || ipcontent2.length() == 0)
					{
						return false;
					}
					ipcontent2 = ipcontent2.trim();
				}
			}
			
			if ( ipcontent2 != null)
			{
				StringTokenizer stoken3 = new StringTokenizer(ipcontent2,"?");
				if(stoken3.countTokens() > 0 )
				{
					ipcontent2 = stoken3.nextToken();
					if (debug)
						System.out.println("[checkURLhavingIP] ipcontent3 =>"+ipcontent2);
					if(ipcontent2 == null || ipcontent2.length() == 0)
					{
						return false;
					}
					ipcontent2 = ipcontent2.trim();
				}
			}
			boolean validate = false;
			
			if(ipcontent2.indexOf("::") > 0)
			{
				if (debug)
					System.out.println("Given URL having IPV6 address =>" +ipcontent2 );
				
				 validate = findV6Address(ipcontent2);
				
				if ( debug )
					System.out.println("[checkURLhavingIP] validated V6 address =>"+validate);
				
				return validate;
			}
			
			if ( ipcontent2 != null)
			{
				StringTokenizer stoken2 = new StringTokenizer(ipcontent2,":");
				if(stoken2.countTokens() > 0 )
				{
					ipcontent2= stoken2.nextToken();
					if (debug)
						System.out.println("[checkURLhavingIP] ipcontent4 =>"+ipcontent2);
					if(ipcontent2 == null || ipcontent2.length() == 0)
					{
						return false;
					}
					ipcontent2 = ipcontent2.trim();
				}
			}
			
			validate = IPV6Helper.validateIPV4(ipcontent2);
			if (debug)
				System.out.println("[checkURLhavingIP] validate ->"+validate);
			return validate;
		}catch(Exception e)
		{
			if(debug)
				e.printStackTrace();
			debugLog("DEBUG",urlString,"Error while checking if URL has IP >> "+e.toString());
		}
		return false;
	}
	
	/**
	 * Drops a trailing ":digits" part, treated as a port, when it parses as an int. Otherwise the
	 * whole text is validated as IPv6. Text with no colon after position 0 leaves ipV6Add empty,
	 * which gives false.
	 */
	public boolean findV6Address(String ipcontent2)
	{
		String ipV6Add="";
		
		try
		{			
			int lastIndexVal = ipcontent2.lastIndexOf(":");
			
			if(lastIndexVal > 0 )
			{
			   String token = ipcontent2.substring(0, lastIndexVal);
			   String postToken = ipcontent2.substring(lastIndexVal+1);
			   boolean isPortNo = false;
			   int portNo = 0;
			   
			   try{				   			  
					portNo = Integer.parseInt(postToken);
					isPortNo = true;
				 }
				 catch(Exception e)
				 {
					 isPortNo = false;
				 }
			   
			   if(isPortNo == true)
				   ipV6Add = token;
			   else 
				   ipV6Add = ipcontent2;
				 
			}			
		}catch(Exception e)
		{
			debugLog("DEBUG",urlString,"Error while checking for v6 Address in URL >> "+e.toString());
			if(debug)
				e.printStackTrace();
		}
		
		if (debug)
			System.out.println("[findV6Address] ipV6Add ->"+ipV6Add);
		
		if((ipV6Add == null) || (ipV6Add.length() == 0))
			return false;
				
		return (IPV6Helper.validateIPV6(ipV6Add));
	}
	
	/**
	 * Appends "date status url message" to the shared log. Once the file reaches 10,000,000 bytes
	 * it is renamed with a ".1" suffix before writing. If the file cannot be opened, a note goes
	 * to stderr and the message is dropped.
	 */
	public static synchronized void debugLog( String status, String url,String statusMsg)
	{
		PrintWriter out_ = null;

		EgDateInfo dateInfo = new EgDateInfo();
		String dateString = dateInfo.egetDate(false);

		File f1 = new File(execDebugLogFile);
		long mLength = 0;
		if (f1.exists())
		 mLength = f1.length();
		if (mLength >= 10000000)
		{
			EgInstallInfo.fileRename(execDebugLogFile, execDebugLogFile + ".1");
		}

		try{
			out_ = new PrintWriter(new FileWriter(execDebugLogFile, true));
		}catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		
		out_.println(new String(dateString + " " + status+" "+url+" "+statusMsg)); 
		out_.flush();
		out_.close();
	}
	/**
	 * The returned Authenticator gives the same proxy credentials to every authentication request,
	 * whatever host or scheme asks.
	 */
	private Authenticator getAuthenticator(final String proxyUsrnam, final String proxyPasswrd) {
		return new Authenticator() 
		{			   
			@Override
			public PasswordAuthentication getPasswordAuthentication() {				
				return new PasswordAuthentication(proxyUsrnam,proxyPasswrd.toCharArray());
			}
		};
	}
	
	/**
	 * Reads a provider class name from eg_ssl.ini, trying agent/config first and then
	 * manager/config. The section is SUNSSL, or IBMSSL when os.name is "aix", and the key is
	 * SecurityProvider. A fallback class is used when no file or value is found. The class is
	 * built through its no-argument constructor and added with Security.addProvider. Failures are
	 * printed and not thrown.
	 */
	private void setSecurityProvider()
	{
		boolean ignore = false;
		Provider provider;
		String secClass = "";
		String os = System.getProperty("os.name");
		String val = "SUNSSL";
		if (os != null && os.equalsIgnoreCase("aix"))
			val = "IBMSSL";		
		try
		{
			String installDir = EgInstallInfo.getInstallDir();
			String egIniFile = installDir + "/agent/config/eg_ssl.ini";
			if (!(new File(egIniFile)).exists())
			{
				egIniFile = installDir + "/manager/config/eg_ssl.ini";
				if (!(new File(egIniFile)).exists())
				{
					ignore=true;
					secClass = "com.sun.net.ssl.internal.ssl.Provider";
				}
			}
			if (!ignore)
			{
				IniFile ini = new IniFile(egIniFile);

				secClass = ini.getValue(val, "SecurityProvider");	
				if (secClass == null || secClass.equals(""))
					secClass = "com.sun.net.ssl.internal.ssl.Provider";
			}
			Class cls = Class.forName(secClass);
			Constructor cons = cls.getConstructor(new Class[0]);
			provider = (Provider)cons.newInstance(new Object[0]);
			Security.addProvider(provider);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * '*' wildcard match. A lone "*" matches anything, and a pattern without '*' is compared
	 * ignoring case. Otherwise the pieces between stars must occur in order, case-sensitively. The
	 * input must also start or end with the first or last piece when the pattern does not begin or
	 * end with '*'. A pattern of only stars, such as "**", has no pieces and gives false.
	 */
	private boolean patternMatch(String inputStr, String pattStr) 
	{
		if(pattStr.equals("*"))
			return true;
    else if(pattStr.indexOf("*") < 0)
	    	return inputStr.equalsIgnoreCase(pattStr);
    	
		String token = "*";
		StringTokenizer  strToken ;
		boolean beginsWithWildCard  = true;
		boolean endsWithWildCard    = true;
		if( !pattStr.startsWith("*") ) 
		{
			beginsWithWildCard = false;
		}
		if( !pattStr.endsWith( "*" ) ) 
		{
			endsWithWildCard = false;
		}
		
		strToken = new StringTokenizer(pattStr, token);
		
		int noOfTokens     = strToken.countTokens();	
		String temp1 = new String (inputStr);
		int strLen = 0;
		String []strArray  = new String [noOfTokens];
		
		if( noOfTokens <= 0 )
		{
			return false;
		}
		
		for( int i=0; i< noOfTokens; i++ ) 
		{
			
			strArray[i] = strToken.nextToken();
		}
		// without a leading/trailing '*' the input must start/end with the first/last token
		if( !beginsWithWildCard ) 
		{
			if (!temp1.startsWith (strArray[0])) 
			{
         return false;
      }
      
		}
		
		if( !endsWithWildCard ) 
		{
			if (!temp1.endsWith (strArray[(noOfTokens-1)])) 
			{
         return false;
      }
			
		}
		boolean matches = false;
		/*When multiple '*' used */
		int tempInt;
		// Each piece is searched leftmost, and the input is then cut after it. E.g. "ab*ef"
		// against "abcdef" finds "ab" at 0, leaving "cdef", then "ef" at 2, which is a match.
		for( int i=0; i< noOfTokens; i++ ) 
		{
			String strToken1 = strArray[i];
			tempInt = temp1.indexOf (strToken1);
			if ((tempInt) == -1) 
			{
         return false;
      }
			
	     matches = true;
	     strLen = strToken1.length();	     
	     temp1 = temp1.substring (tempInt + strLen);
		}
		return matches;
	}
	/**
	 * Turns curl's labelled -w lines into metrics, parsing each number with the default-locale
	 * NumberFormat. E.g. "Total_response_Time=0.250" gives 0.25 seconds.
	 */
	private void updateResParams (ArrayList outputLst, int retCode)
	{
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		try
		{
			if (isURLContainsIP)
				dnsavail = -5;
			
			int i;
			
			// Codes from 200 to 398 count as available here, a wider range than the 2xx rule of
			// the Java path.
			if ((retCode >= 200) && (retCode < 399)) 
				availability = 100;// "OK"
			else
				availability = 0;

			if (availability == 0)
				contentValidity = -1;
			
			if (availability>0)
			{
				String html = "";
				// Lines without a metric label, including the Response_code line, are trimmed and
				// joined with no separator. The joined text is used for the content check and the
				// content length.
				for (i=0;i<outputLst.size();i++)
				{
					String temp = (outputLst.get(i)).toString().trim();
					if (temp.startsWith("TCP_Connection_Time"))
					{
						tcpConnectTime = nf.parse(temp.split("=")[1].trim()).doubleValue();
					}
					else if (temp.startsWith("DNS_response_Time"))
					{
						double dns_time = nf.parse(temp.split("=")[1].trim()).doubleValue();
						if (chkDnsTim.equalsIgnoreCase("yes") || chkDnsTim.equalsIgnoreCase("true"))
							dnstime = dns_time;
						else
							dnstime = -5;
					}				
					else if (temp.startsWith("Total_response_Time"))
					{
						totalResponseTime = nf.parse(temp.split("=")[1].trim()).doubleValue();
					}
					else if (temp.startsWith("Server_Response_Time"))
					{
						serverResponseTime = nf.parse(temp.split("=")[1].trim()).doubleValue();
					}
					else if (temp.startsWith("Data_Tranfer_Time"))
					{
						dataXferTime = nf.parse(temp.split("=")[1].trim()).doubleValue();
					}
					else
					html = html+temp;					
				}
				
				//Added for Content Validation
				if (!content.equals("") && !content.equals("none")) 
				{
					// Content rules apply only when content is neither empty nor "none". Otherwise
					// the else branch below sets validity to 100.
					if (contentMode == null && contentMode.equals("none"))
	                   contentValidity = 100;

				        // A '*' in the content switches from substring search to patternMatch.
				        boolean wildCard = false;
						if (content.indexOf('*') >= 0)
							wildCard = true;
			             	             
						boolean beginsWithI = false;
						boolean beginsWithE = false;
						
						// Only a first letter of i/I or e/E selects a rule. Any other mode leaves
						// contentValidity as it was.
						if (!contentMode.equals("none") && (contentMode.startsWith("i") || contentMode.startsWith("I")))
							beginsWithI = true;
						
						if (!contentMode.equals("none") && (contentMode.startsWith("e") || contentMode.startsWith("E")))
							beginsWithE = true;
			
						if ( beginsWithI || beginsWithE) 
						{
							// Evaluated only while validity is still unset, i.e. negative.
							if(contentValidity < 0) 
							{			
								// Include mode: 100 when the content is found, 0 otherwise.
								if(beginsWithI)
								{
									boolean flagFound = false;
									
									if( wildCard ) 
									{
										flagFound = patternMatch(html,content);			
									}
									else if(html.indexOf(content)>=0)
									{
										flagFound = true;
									}
			
									if(flagFound) 
									{
										contentValidity = 100;
									}
									else 
									{
										contentValidity = 0;
									}	
								}
					
								else if(beginsWithE)
								{
									// Exclude mode inverts the result: 0 when the content is
									// found, 100 when it is absent.
									boolean flagFound = false;
									
									if( wildCard ) 
									{
										flagFound = patternMatch(html,content);
									}
									else if (html.indexOf(content) >= 0)
									{
										flagFound = true;
									}
			
									if(flagFound) 
									{
										contentValidity = 0;
									}
									else 
									{
										contentValidity = 100;
									}
								}
							}
						}
				}
				else
					contentValidity = 100;
				//Content Validation changes are over here.
				contentLength = html.length();				
				// Length is counted in characters of the joined text. E.g. "<html>ok</html>" gives
				// 15, which updateResults prints divided by 1024. An empty body gives -5.
				if (contentLength <= 0)	
					contentLength = -5;
			}
		}
		catch(Exception e){
			// Parse errors are logged only, so the fields set before the failure are printed as
			// they stand.
			debugLog( "DEBUG", urlString,  "Exception occurred in crl[updateResParams] >> "+e.toString());
		}
	}
}
