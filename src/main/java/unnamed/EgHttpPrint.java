/*
 * Probes one URL passed as argv[1] and prints its availability and timing metrics to standard
 * output. The constructor does all the work. It splits the URL into host and port, reads options
 * from argv[2] onward, saves the JVM proxy properties and sets its own. It then builds an
 * HttpURLConnection with cookie and authorization headers and hands it to an HttpHelper, polling
 * the helper's done flag until the timeout. Availability and timings are derived from the helper's
 * fields and printed through updateResults, and every return after the proxy properties are saved
 * first calls resetHttpProps to put the saved values back.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgHttpPrint {

	/**
	 * All work happens in the constructor; exit(0) then ends the process with status 0 whatever
	 * the outcome, including any thread still running.
	 */
	public static void main(String argv[])
	{
		new EgHttpPrint(argv);
		System.exit(0);
	}
	boolean	debug = false;
	String	noneValue = "none";

	EgDateInfo dateInfo = new EgDateInfo();
	String	targetHost = "";
	String 	portNo = "";
	String	errorMsg = "";

	String	siteName = "NULL";
	String siteAndInfoSeparator = "#";
	EgConfigInfo configInfo = new EgConfigInfo("agent");
	/**
	 * Field initializers run before the constructor body, so this separator is already set when
	 * the row key is built from it.
	 */
	String	infoFieldSeparator = configInfo.infoFieldSeparator;
	URL url;

	/**
	 * Seconds to wait for the helper; the polling loop converts it to milliseconds.
	 */
	int timeout = 60;
	double totalResponseTime;
	double tcpConnectTime;
	double serverResponseTime;
	double dataXferTime;
	double uptoFirstResponseTime;

	int responseCode;
	int contentLength;
	int availability;
	public int tcpConnectionAvailability = 0;

	/**
	 * Metric ids 0 to 8, printed as the middle column of each result line in updateResults;
	 * changing one changes the output format.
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

	// Saved system properties.
	String	sysHttpsProxyHost;
	String	sysHttpsProxyPort;
	String	sysProxyHost;
	String	sysProxyPort;
	Boolean	sysHttpsProxySet;
	Boolean	sysProxySet;
	String	sysPackage;


	// From the arguments list.
	private String contentMode = "none";
	private String content = "";
	private String proxyUsername = noneValue;
	private String proxyPassword = noneValue;
	private String user = noneValue;
	private String pass = noneValue;
	private String urlString = null;
	private String proxyHost = null;
	private String proxyPort = "80";
	private String cmd = "GET";
	private String cookieFile = null;
	private String cookieValue = null;
	private String argsList[] = new String[1];
	private int contentValidity = -1;

	private String index;

	public EgHttpPrint(String argv[]) {

		// argv[0] is ignored and argv[1] must be the full URL; with fewer than two arguments this
		// throws before anything is printed.
		urlString = new String(argv[1]);
		// Row key printed at the start of every result line: "NULL#", then the configured
		// separator, then the URL.
		index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator + urlString);

		if (urlString.startsWith("https"))
		{
			EgSSL.getInstance().enableSSL();
		}
		StringTokenizer tokens = new StringTokenizer(urlString, "/");
		String token = tokens.nextToken();
		// Only an exact "http:" gets 80; any other first token, including "https:", defaults to
		// 443.
		if (token.equals("http:"))
		{
			portNo = "80";
		}
		else
		{
			portNo = "443";
		}
		// tokens should have host:port or just host.
		token = tokens.nextToken();
		// An explicit port overrides the scheme default, e.g. "web:8080" gives host web and port
		// 8080.
		if (token.indexOf(":") == -1)
			targetHost = new String(token);
		else 
		{
			tokens = new StringTokenizer(token, ":");
			targetHost = new String(tokens.nextToken());
			portNo = new String(tokens.nextToken());
		}
		int argc = argv.length;
		if (argc > 2)
		{
			// Flags match case-insensitively and unknown ones are skipped. A flag missing its
			// value prints the usage line and returns with no results, except -proxyHost,
			// -contentMode, -content, -user and -pass, which are just ignored.
			for (int i = 2; i < argc; i++)
			{
				if (argv[i].equalsIgnoreCase("-proxyPort"))
				{
					i++;
					if (i >= argc) 
					{
						System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");	
						return;
					}
					proxyPort = new String(argv[i]);
				}
				else if (argv[i].equalsIgnoreCase("-proxyHost"))
				{
					i++;
					if (i >= argc) continue;
					proxyHost = new String(argv[i]);
				}
				else if (argv[i].equalsIgnoreCase("-proxyUsername"))
				{
					i++;
					if (i >= argc) 
					{
						System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");	
						return;
					}
					proxyUsername = argv[i];
					if (debug) System.out.println("PROXY USERNAME " + proxyUsername);
				}
				else if (argv[i].equalsIgnoreCase("-proxyPassword"))
				{
					i++;
					if (i >= argc) 
					{
						System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");	
						return;
					}
					proxyPassword = argv[i];
					if (debug) System.out.println("PROXY PASSWORD ********");
				}
				else if (argv[i].equalsIgnoreCase("-cookieFile"))
				{
					i++;
					if (i >= argc) 
					{
						System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");	
						return;
					}
					cookieFile = new String(argv[i]);
				}
				else if (argv[i].equalsIgnoreCase("-timeout"))
				{
					i++;
					if (i >= argc) 
					{
						System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");	
						return;
					}
					// A non-numeric value makes parseInt throw NumberFormatException out of the
					// constructor.
					timeout = Integer.parseInt(argv[i]);
				}
				else if (argv[i].equalsIgnoreCase("-contentMode"))
				{
					i++;
					if (i >= argc) continue;
					contentMode = argv[i];
				}
				else if (argv[i].equalsIgnoreCase("-content"))
				{
					i++;
					if (i >= argc) continue;
					content = argv[i];
					// Spaces are given as '!' on the command line, e.g. "a!b" becomes "a b".
					content = content.replace('!',' ');
				}
				else if (argv[i].equalsIgnoreCase("-user"))
				{
					i++;
					if (i >= argc) continue;
					user = argv[i];
				}
				else if (argv[i].equalsIgnoreCase("-pass"))
				{
					i++;
					if (i >= argc) continue;
					pass = argv[i];
				}
			}
		}
		// Save the current proxy-related system properties.
		try 
                    {
                    // HTTPS-specific properties are saved only for https URLs, matching what
                    // resetHttpProps restores.
                    if (urlString.startsWith("https"))
                    {
                    sysHttpsProxyHost = (String) System.getProperties().get("https.proxyHost");
                    sysHttpsProxyPort = (String) System.getProperties().get("https.proxyPort");	
                    sysHttpsProxySet = (Boolean) System.getProperties().get("https.proxySet");
                    sysPackage = (String) System.getProperties().get("java.protocol.handler.pkgs");
                    }
                    sysProxyHost = (String) System.getProperties().get("proxyHost");
                    sysProxyPort = (String) System.getProperties().get("proxyPort");	
                    // A property of another type makes a cast throw; the catch keeps whatever was
                    // read before it, and fields left null are not restored later.
                    sysProxySet = (Boolean) System.getProperties().get("proxySet");
                    }
                catch (Exception ex) 
                    {
                    if (debug) {System.out.println(" Stage1");ex.printStackTrace();}
                    }
		if (urlString.startsWith("https:")) {
		    SSLSocketFactory sslfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
		    URLConnection uc = null;

		}
		
		try
		{
			// An invalid URL records errorMsg and returns without printing any result lines.
			url = new URL(urlString);
		}
		catch (MalformedURLException ex)
		{
			errorMsg = "Invalid URL " + urlString;
			if (debug) System.out.println(errorMsg);
			resetHttpProps();
			return;
		}
		if (debug) System.out.println("URL " + urlString);

		// Sentinels printed when a value is never measured: -1 for times, response code and
		// validity, -5 for content length, 0 for availability.
		totalResponseTime = -1;
		tcpConnectTime = -1;
		serverResponseTime = -1;
		dataXferTime = -1;
		uptoFirstResponseTime = -1;
		responseCode = -1;
		contentLength = -5;
		availability = 0;
		tcpConnectionAvailability = 0;
		contentValidity = -1;

		// Read cookie from file, if present. Lots of checks!
		String cookieHeader = null;
		// A cookie file named "none" in any case counts as absent, as does a file that does not
		// exist.
		if ((cookieFile != null) && (!cookieFile.equalsIgnoreCase(noneValue)))
		{
			File f = new File(cookieFile);
			if (f.exists())
			{
                            try
                                {
                                FileReader fr = new FileReader(f);
                                BufferedReader br = new BufferedReader(fr);
                                // Only the first line is used, and only the part before its first
                                // semicolon is sent, e.g. "SID=ab12; Path=/" sends "SID=ab12". An
                                // empty first line sends no cookie. The local index declared below
                                // shadows the row-key field without changing it.
                                cookieValue = br.readLine(); // Only one!
                                if ((cookieValue != null) && (cookieValue.length() > 0))
                                    {
                                    int index = cookieValue.indexOf(";");
                                    if (index < 0) // Cannot find semicolon!
                                        cookieHeader = cookieValue;		 
                                    else	
                                        cookieHeader = cookieValue.substring(0, index);
                                    }
                                br.close();
                                fr.close();
                                }
                            catch (IOException ex) 
                                {
                                if (debug) {System.out.println(" Stage3");ex.printStackTrace();}
                                }
			}
		}
		// A proxy host of "none" in any case means no proxy, and proxySet for the URL's scheme is
		// set to "false" instead. proxyPort stays "80" when only -proxyHost is given.
		if ((proxyHost != null) && (!proxyHost.equalsIgnoreCase(noneValue)))
		{
			try 
				{
				// Only the properties for the URL's scheme are changed, matching the set that
				// resetHttpProps restores.
				if (urlString.startsWith("https:")) {
					System.getProperties().put("https.proxySet", "true");
					System.getProperties().put("https.proxyHost", proxyHost);
					System.getProperties().put("https.proxyPort", proxyPort);
				} else {
					System.getProperties().put("proxySet", "true");
					System.getProperties().put("proxyHost", proxyHost);
					System.getProperties().put("proxyPort", proxyPort);
				}
				} 
			catch (Exception ex)
				{
				errorMsg = new String("HttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -command <GET/POST> -postArguments <arguments> -cookie <cookieFile>");
				if (debug) System.out.println("Stage 4" + errorMsg);	
				resetHttpProps();
				return;
				}
		}
		else 
			{
			try 
				{
				if (urlString.startsWith("https:")) {
					System.getProperties().put("https.proxySet", "false");
				} else {
					System.getProperties().put("proxySet", "false");
				}
				} 
			catch (Exception ex)
				{
				errorMsg = new String("Excetion while getting System properties");
				if (debug) System.out.println("Stage 5" + errorMsg);
				resetHttpProps();
				return;
				}
			}

		try
			{
			HttpURLConnection httpConnection;
			// A backslash in -user, as in a domain\name login, installs a ReportAuthenticator as
			// the JVM-wide default authenticator and opens a fresh connection; the empty
			// Authorization header set here is replaced below when -pass is also given.
			if( user.indexOf( "\\" ) >= 0 )
				{
				URLConnection.setDefaultAllowUserInteraction( true );
				ReportAuthenticator auth = new ReportAuthenticator();
				auth.setCredentials( user, pass );
				Authenticator.setDefault( auth );
				url = new URL( urlString );
				httpConnection = (HttpURLConnection)url.openConnection();
				httpConnection.setRequestProperty( "Authorization", "" );
				httpConnection.setRequestProperty( "Cache-control", "no-cache" );
				httpConnection.setRequestProperty( "Pragma", "no-cache" );
				httpConnection.setDoOutput( true );
				httpConnection.setDoInput( true );
				httpConnection.setRequestProperty( "Content-Type", "text/plain" );				
				}
			else
				{
				httpConnection = (HttpURLConnection)url.openConnection();
				}
			if (cookieHeader != null)
				{
                                httpConnection.setRequestProperty("cookie", cookieHeader);
                                }
			// cmd is only ever "GET"; no option changes it.
			httpConnection.setRequestMethod(cmd);
			// A static setting, so it affects every HttpURLConnection in the JVM, not just this
			// one.
			HttpURLConnection.setFollowRedirects(true);

			// Both values must differ from "none" exactly; this comparison is case-sensitive,
			// unlike the proxy host check.
			if ( ( ! proxyUsername.equals( noneValue ) ) && ( ! proxyPassword.equals( noneValue ) ) )
				{
				httpConnection.setRequestProperty( "Proxy-Authorization", encode(proxyUsername, proxyPassword) );
				}
			if ( ( ! user.equals( noneValue ) ) && ( ! pass.equals( noneValue ) ) )
				{
				httpConnection.setRequestProperty( "Authorization", encode(user, pass) );
				}

			HttpHelper.justPrint = true; 
			HttpHelper helper;
			
			// cookieFile goes to the helper only when non-empty and not "none". content defaults
			// to "", which is not "none", so without -content the content-taking constructor still
			// runs, with contentMode "none" and content "".
			if (( cookieFile != null) && (cookieFile.length() != 0) && (!cookieFile.equalsIgnoreCase(noneValue)))
			{
				if ((content != null) && (!content.equals("none")))
					{
					helper = new HttpHelper(httpConnection, cookieFile, contentMode, content);
					}
					else
					{
					helper = new HttpHelper(httpConnection, cookieFile);
					}
			}
			else
			{
				if ((content != null) && (!content.equals("none")))
				{
					helper = new HttpHelper(httpConnection, null, contentMode, content);
				}
				else
				{
					helper = new HttpHelper(httpConnection, null);
				}
			}
			
			// duration is estimated by adding loopInterval on most passes and read from the clock
			// only every fifth pass. With the default 60 s, timeoutMillis is 60000 and polls are
			// 250 ms apart.
			long duration = 0;
			long timeoutMillis = timeout * 1000;
			long loopInterval = 250;
			int counter = 0; // Instead of calling current time all the time
			long loopStartTime = System.currentTimeMillis();

			// Instead of calling System.currentTimeMillis() after every loop,
			// wait for X loops and then calculate the elapsed time.
			// This prevents us from making too many system calls, which become costly.
			// Fix the loopInterval so that the elapsed time will be correct.
			for (;;)
			{
				suspendForPeriod(loopInterval);
				// Once the helper is done, its measurements are copied into the fields that
				// updateResults prints.
				if (helper.done == true)
				{
					if (debug) System.out.println("HELPER DONE IS TRUE!!!");
					double getTime = helper.getTime;
					double startTime = helper.startTime;
					responseCode = helper.responseCode;
					double firstRespTime = helper.firstRespTime;
					contentLength = helper.contentLength;
					double lastRespTime = helper.lastRespTime;
					contentValidity = helper.contentValidity;
					tcpConnectionAvailability = helper.tcpConnectionAvailability;
					if (debug) System.out.println("HELPER STATUS IS " + helper.status);
					// A failed helper still prints the copied values, but availability stays 0 and
					// all times stay -1.
					if (helper.status == false)
					{
						// In anycase, reset everything!
						resetHttpProps();
						updateResults();
						return;
					}
					if (debug) System.out.println(urlString +" RESPONSE CODE " + responseCode);
					// A few more checks if response code is HTTP OK
					if ((responseCode < 200) || (responseCode >= 300))
					{
						// Only 2xx counts as available, e.g. 200 gives 100 and 404 gives 0.
						availability = 0;
					}
					else
					{
						availability = 100;
					}
					// If response code is wrong type url
					if (responseCode == 0)
					{
						// Runs after the 2xx check, so a code of 0 overrides the 0 set for non-2xx
						// codes.
						availability = 100;
					}
					// If not available, content is invalid.
					if (availability == 0)
					{
						// Runs after both checks, so an unavailable result such as 404 forces
						// contentValidity to -1 whatever the helper reported.
						contentValidity = -1;
					}
					if (debug) System.out.println("AVAILABILITY " + availability);
					// Zero or negative lengths are normalized to the -5 sentinel.
					if (contentLength <= 0) contentLength = -5;

					// Times are in milliseconds. Convert to seconds.
					if (availability > 0)
					{
						// E.g. start 1000, get 1050, first response 1300 and last 1500 give TCP
						// connect 0.05, server response 0.25, transfer 0.2 and total 0.5 seconds.
						// When unavailable these stay -1.
						totalResponseTime = lastRespTime - startTime;
						uptoFirstResponseTime = firstRespTime - startTime;
						tcpConnectTime = (getTime - startTime) / 1000;
						serverResponseTime = (firstRespTime - getTime) / 1000;
						dataXferTime = (lastRespTime - firstRespTime) / 1000;
						uptoFirstResponseTime = uptoFirstResponseTime / 1000;
						totalResponseTime = totalResponseTime / 1000;
					}
					// In anycase, reset everything!
					resetHttpProps();
					updateResults();
					return;
				}

				// Now check for timeouts here.
				counter++;
				// Reading the clock every fifth pass brings duration back in line with real time,
				// correcting drift in the summed estimates.
				if (counter >= 5)
				{
					counter = 0;
					long currentTime = System.currentTimeMillis();
					duration = currentTime - loopStartTime;
				}
				else
				{
					duration += loopInterval;
				}
				if (duration < timeoutMillis)
				{
					// Re-adjust for last checkInterval
					if (loopInterval > 0)
					{
						// The final sleep is shortened to the time left, e.g. duration 59900
						// leaves 100 ms, so the loop ends near the timeout rather than up to 250
						// ms after it; the shortened interval stays in effect afterwards.
						long remaining = timeoutMillis - duration;
						if (remaining < loopInterval)
						{
							loopInterval = remaining;
						}
						else
						{
							;// leave as is!
						}
					}
					else
					{
						;// leave as is!
					}
					continue;
				}
				else
				{
					if (debug) System.out.println("INTERRUPTING HELPER THREAD!");
					// On timeout only tcpConnectionAvailability is taken from the helper, and
					// results are printed before the helper is stopped, with availability 0 and
					// the other sentinels.
					tcpConnectionAvailability = helper.tcpConnectionAvailability;
					updateResults();
					helper.interrupt(); // Stop
					Thread.currentThread().yield();
					helper.stop();
					helper = null;
					resetHttpProps();
					return;
				}
			}
			}
		catch (IOException ex)
			{
			// Reached when opening or configuring the connection throws; results are still
			// printed, with the sentinels.
			errorMsg = new String("Exception while reading content from URL: "+url.toString());
			// In anycase, reset everything!
			resetHttpProps();
			updateResults();
			return;
			}
	}

	/**
	 * Prints a separator line and then nine lines of the form index*metricId*value, with metric
	 * ids 0 to 8 in order.
	 */
	public void updateResults()
	{
		
		System.out.println("**************************************************");
                System.out.println(index + "*" + availabilityIndex + "*" + availability);
                System.out.println(index + "*" + totalResponseTimeIndex + "*" + totalResponseTime);
                System.out.println(index + "*" + tcpConnectionAvailabilityIndex + "*" + tcpConnectionAvailability);
                System.out.println(index + "*" + tcpConnectTimeIndex + "*" + tcpConnectTime);
                System.out.println(index + "*" + serverResponseTimeIndex + "*" + serverResponseTime);
                System.out.println(index + "*" + contentValidityIndex + "*" + contentValidity);
                System.out.println(index + "*" + responseCodeIndex + "*" + responseCode);
		double localContent = contentLength;
		// Positive lengths are printed in KB, e.g. 2048 bytes prints 2.0; the -5 sentinel prints
		// as -5.0.
		if (localContent > 0) localContent = localContent / 1024;
		System.out.println(index + "*" + contentLengthIndex + "*" + localContent);
                System.out.println(index + "*" + dataXferIndex + "*" + dataXferTime);
         
	}

	/////////////////////////////////////////////////////////////////////////////////


	private void resetHttpProps()
		{
		// Puts back only values that were non-null when saved; a property that was absent before
		// the run keeps what this run set, such as proxySet "false".
		try 
			{
			if (urlString.startsWith("https")) {
				if (sysHttpsProxyHost != null)
					System.getProperties().put("https.proxyHost", sysHttpsProxyHost);
				if (sysHttpsProxyPort != null)
					System.getProperties().put("https.proxyPort", sysHttpsProxyPort);
				if (sysHttpsProxySet != null)
					System.getProperties().put("https.proxySet", sysHttpsProxySet);
				if (sysPackage != null)
					System.getProperties().put("java.protocol.handler.pkgs", sysPackage);
			}
			
			if (sysProxyHost != null)
				System.getProperties().put("proxyHost", sysProxyHost);
			if (sysProxyPort != null)
				System.getProperties().put("proxyPort", sysProxyPort);
			if (sysProxySet != null)
				System.getProperties().put("proxySet", sysProxySet);
			}
		catch (Exception ex)
			{
                    if (debug) {System.out.println("Stage 6");ex.printStackTrace();}
			}
		}

	/**
	 * Sleeps until period ms past the call, sleeping again after an early wakeup; each sleep lasts
	 * at least 25 ms, so 10 ms left still sleeps 25. A period of zero or less returns at once, and
	 * exceptions from sleep are ignored.
	 */
	private void suspendForPeriod(long period)
		{
		long waitUntil = System.currentTimeMillis() + period;
		while (period > 0)
			{
			if (period < 25) period = 25;
			try
				{
				Thread.sleep(period);
				}
			catch (Exception ex)
				{
				}

			period = waitUntil - System.currentTimeMillis();
			}
		}
		/**
		 * Returns a Basic Authorization header value built from the encoder's output for
		 * username:password.
		 */
		private String encode( String username, String password )
		{
		String	encoding = com.eg.Base64Coder.encodeString( username +":"+ password );
		return ("Basic " + encoding);
		}
	/**
	 * Replaces every occurrence, rescanning from the start after each substitution, e.g.
	 * replace("a.b.c", ".", "/") returns "a/b/c".
	 */
	private String replace(String sourceString, String oldString, String newString)
		{
		for(;;)
			{
			int index = sourceString.indexOf(oldString);
			if (index != -1)
				{
				String temp = sourceString.substring(0, index);
				temp = temp + newString;
				temp = temp + sourceString.substring(index + oldString.length());
				sourceString = temp;
				}
			else
				break;
			}
		return sourceString;
		}

}
