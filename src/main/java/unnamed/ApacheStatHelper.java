/*
 * Fetches one URL given on the command line and prints its body on standard output between start
 * and end marker lines. The constructor parses the arguments and then does one of two things: it
 * fetches with HttpURLConnection, or, when -isCurl is yes or true, it builds a curl command line
 * and runs it through executeCurlStatment. The Java path changes JVM-wide state: system proxy
 * properties, the default SSL socket factory, the cookie handler and the default Authenticator. It
 * saves the prior proxy properties before changing them so that resetHttpProps can put them back
 * on its error exits. Diagnostics go to a shared, size-capped log file through the static
 * debugLog.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;


/**
 * All work happens in the constructor; main only builds an instance, so each run handles exactly
 * one URL.
 */
public class  ApacheStatHelper {
	/**
	 * Shared by every instance through the static debugLog, which renames it to a ".1" file once
	 * it reaches 10,000,000 bytes.
	 */
	private static String execDebugLogFile = EgInstallInfo.getInstallDir() + "/agent/logs/ApacheStatHelper_exec.log";

	boolean debug = false;
	/**
	 * "none" (any case) means the body is decoded as ISO-8859-1; any other value must be a charset
	 * name, or the read fails.
	 */
	String encoding ="none";
	/**
	 * Sentinel for an option that was not given; credential checks use equals, so a literal
	 * argument "none" also counts as absent.
	 */
	String noneValue = "none";
	String targetHost = "";
	String portNo = "";
	String errorMsg = "";
	private String proxyUsername = noneValue; 
	private String proxyPassword = noneValue; 
	private String user = noneValue; 
	private String pass = noneValue; 
	private String urlString = "";
	/**
	 * Null or "none" means no proxy; either way the matching proxySet property is written below.
	 */
	private String proxyHost = null; 
	private String proxyPort = "80";	
	/**
	 * Used both as the HTTP request method and as curl's -X value; no option changes it.
	 */
	private String cmd = "GET"; 
	private String cookieFile = null;
	private String cookieValue = null;
	private String priKeyFile = "none";
	private String priKeyPass = "none";
	/**
	 * Kept as text; "true" or "yes" in any case adds a fixed browser User-Agent header.
	 */
	private String includeUsrAgtInHeader = "false";
	/**
	 * Chooses the curl path up front; it is also set after a failed Java connect, just before the
	 * constructor returns.
	 */
	private boolean isCurl = false;
	private EgUtilities egutilCurl = null;
        URL url;
        // system proxy settings saved so they can be restored by resetHttpProps()
        String sysHttpsProxyHost;
        String sysHttpsProxyPort;
        String sysProxyHost;
        String sysProxyPort;
        Boolean sysHttpsProxySet;
        Boolean sysProxySet;
	String sysPackage;


	/**
	 * Takes the URL from args[1] and option/value pairs from args[2] onward, then performs the
	 * whole fetch within the constructor.
	 */
	public ApacheStatHelper(String args[])
	{


		try
		{
			urlString = new String(args[1]);
			
			StringTokenizer st1 = new StringTokenizer(urlString, "/");

			String prot = st1.nextToken();

			// Any scheme other than exactly "http:" defaults the port to 443.
			if(prot.equals("http:"))
				portNo = "80";
			else
				portNo = "443";

			
			String hostPort = st1.nextToken();

			if(hostPort.indexOf(":") == -1)
			{
				targetHost = new String(hostPort);
			}
			else
			{
				StringTokenizer st2 = new StringTokenizer(hostPort, ":");

				targetHost = new String(st2.nextToken());
				portNo = new String(st2.nextToken());
			}


			if(args.length > 2)
			{
				for(int i = 2; i < args.length; i++)
				{

					// Each option consumes the next argument as its value. A missing value ends
					// parsing in one of two ways: return also skips the fetch, while break goes on
					// to fetch with what was parsed so far.
					if(args[i].equalsIgnoreCase("-cookieFile"))
					{
						i++;
						if(i >= args.length)	return;
						cookieFile = new String(args[i]);
						
					}

					else if(args[i].equalsIgnoreCase("-proxyPort"))
					{
						i++;
						if(i >= args.length)	return;
						proxyPort = new String(args[i]);
					}
					else if(args[i].equalsIgnoreCase("-proxyHost"))
					{
						i++;
						if(i >= args.length)	break;
						proxyHost = new String(args[i]);
					}
					else if (args[i].equalsIgnoreCase("-proxyUsername")) {
						i++;
						if(i >= args.length)	return;
						proxyUsername = args[i];						
					}
					else if(args[i].equalsIgnoreCase("-proxyPassword"))
					{
						i++;
						if(i >= args.length)	return;
						proxyPassword = args[i];													
						// Password options arrive in the form EgCrypt.decrypt takes and are held
						// decrypted from here on; user, pass and the proxy credentials also go
						// into the curl command line.
						proxyPassword = EgCrypt.decrypt(proxyPassword);
					}
					else if(args[i].equalsIgnoreCase("-privateKeyFile"))
					{
						i++;
						if(i >= args.length)	return;
						priKeyFile = new String(args[i]);
					}
					else if(args[i].equalsIgnoreCase("-privateKeyPass"))
					{
						i++;
						if(i >= args.length)	return;
						priKeyPass = new String(args[i]);
						priKeyPass = EgCrypt.decrypt(priKeyPass);
					}
					else if(args[i].equalsIgnoreCase("-user"))
					{
						i++;
						if(i >= args.length)	break;
						user = args[i];
					}
					else if(args[i].equalsIgnoreCase("-pass"))
					{
						i++;
						if(i >= args.length)	break;
						pass = args[i];						
						pass = EgCrypt.decrypt(pass);
					}
					else if(args[i].equalsIgnoreCase("-encoding")) {
						i++;
						if (i >= args.length)
							break;
						encoding = args[i];
					}
					else if (args[i].equalsIgnoreCase("-include_userAgent_in_header")){
						i++;
						if(i >= args.length)	break;
						includeUsrAgtInHeader = args[i];
					}
					else if (args[i].equalsIgnoreCase("-isCurl")){
						i++;
						if(i >= args.length)	break;
						String isC = new String(args[i]);
						if(isC.equalsIgnoreCase("yes")||isC.equalsIgnoreCase("true")){
							isCurl = true;
						}
					}
					
					else if(args[i].equalsIgnoreCase("-debug"))
					{
						i++;
						if(i >= args.length)	break;

						String dbg = new String(args[i]);
						if(dbg.equalsIgnoreCase("yes") || dbg.equalsIgnoreCase("true"))
						{ 
							debug = true;
						}
					}
				}
			}

		}
		catch(Exception ex)
		{
			// A parse failure is logged even without -debug; for example, a bare "http:" has no
			// second token and nextToken throws. The fetch still runs with whatever fields were
			// set.
			debugLog("DEBUG",urlString,"Error while processing test input parameters >> "+ex.toString());
		}

		if(!isCurl )
		{
			HttpURLConnection  con = null;
			HttpsURLConnection  scon = null;
			SSLSocketFactory sslFact = null;
			int isHttps = 0;
			String cookie = null;

			try {
				 // Saved before anything below changes them, so resetHttpProps can restore them.
				 // The plain proxy properties are saved for every URL, the https ones only for
				 // https URLs.
				 if(urlString.startsWith("https")){
                                sysHttpsProxyHost = (String)(System.getProperties().get("https.proxyHost"));
                                sysHttpsProxyPort = (String)(System.getProperties().get("https.proxyPort"));
                                sysHttpsProxySet = (Boolean)(System.getProperties().get("https.proxySet"));
                                sysPackage = (String)(System.getProperties().get("java.protocol.handler.pkgs"));
                             
                        }
                                sysProxyHost = (String)(System.getProperties().get("proxyHost"));
                                sysProxyPort = (String)(System.getProperties().get("proxyPort"));
                                sysProxySet = (Boolean)(System.getProperties().get("proxySet"));
                        }
				
				
				
			 catch(Exception e){
				 if(debug) {
					 debugLog("DEBUG",""," Stage1");
					 e.printStackTrace();
	                }   
	            }

			{
				// Client-certificate mode loads the PKCS12 file with priKeyPass as both store and
				// key password. It builds a TLS context from those key managers and the default
				// trust managers, installs it as the JVM default and keeps it in sslFact.
				if(urlString.startsWith("https:")&&!priKeyFile.equalsIgnoreCase("none"))
				{
					try {
						setSecurityProvider();
						// Set before the key store is loaded, so it stays 1 even if a later step
						// throws; sslFact then stays null and no per-connection factory is
						// applied.
						isHttps = 1;
						File keyFile = new File(priKeyFile);
						KeyManagerFactory kmf = KeyManagerFactory.getInstance(EgSSL.keyMgrFactory);
						KeyStore ks = KeyStore.getInstance("PKCS12");
						InputStream in1 = new FileInputStream(keyFile);
						ks.load(in1,priKeyPass.toCharArray());
						in1.close();

						kmf.init(ks,priKeyPass.toCharArray());
						SSLContext c = SSLContext.getInstance("TLS");
						c.init(kmf.getKeyManagers(), null, new SecureRandom());
						sslFact = c.getSocketFactory();
						HttpsURLConnection.setDefaultSSLSocketFactory(sslFact);
					}
					catch(Exception e) { 
						if(debug) e.printStackTrace();
						debugLog("DEBUG",urlString,"Exception while setting privatekey properties for URL "+urlString+". Exception is "+e.toString());
					}
				}
				else if(urlString.startsWith("https:")){
					SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

					try {
						KeyManager[] keyManagers=null;
						TrustManager[] trustManagers = null;

						SSLContext sc = SSLContext.getInstance("SSL");
						sc.init(keyManagers, trustManagers, new SecureRandom());
						HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					}
					catch(Exception e){
						if(debug)		{
							debugLog("DEBUG",urlString,"Error while setting the socket factory >> "+e.toString());
							e.printStackTrace();
						}
					}
				}
			}
			try{
				url = new URL(urlString);
				// Installs a JVM-wide cookie manager that accepts all cookies, so cookies the
				// server sets are sent back on later requests in this JVM.
				CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
				
			}catch(MalformedURLException mex)
			{
				// A malformed URL restores the saved proxy properties and ends the constructor
				// with no output markers.
				if(debug)	debugLog("DEBUG",urlString,"Invalid URL >> "+urlString);
				resetHttpProps();
				return;
			}

			// read cookie if cookieFile specified (this is optional)
			
			if(cookieFile != null && !cookieFile.equalsIgnoreCase(noneValue)) {
				File f = new File(cookieFile);
				if(f.exists()) {
					try {
						FileReader fr = new FileReader(f);
						BufferedReader br = new BufferedReader(fr);
						// Only the first line is used, cut at its first ";": "SID=abc; Path=/"
						// yields the header value "SID=abc".
						cookieValue = br.readLine();
						if(cookieValue != null && cookieValue.length() > 0) {
							int index = cookieValue.indexOf(";");
							if(index < 0)
								cookie = cookieValue;
							else
								cookie = cookieValue.substring(0,index);
						}
						br.close();
						fr.close();
					}
					catch(IOException e) {
						if(debug) {
							e.printStackTrace();
						}
					}
				}
			}			

			//set proxy values
			if(proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue)) {
				try {
					if(urlString.startsWith("https:")){
						System.getProperties().put( "https.proxySet", "true" );
						System.getProperties().put( "https.proxyHost", proxyHost );
						System.getProperties().put( "https.proxyPort", proxyPort);
					}
					else{
						System.getProperties().put( "proxySet", "true" );
						System.getProperties().put( "proxyHost", proxyHost );
						System.getProperties().put( "proxyPort", proxyPort );
					}
				}
				catch(Exception e){
					if(debug)	debugLog("DEBUG",urlString,"Exception while getting proxy settings >> "+e.toString());
					resetHttpProps();
					return;
				}	
			}
			else
			{
				try {
					if(urlString.startsWith("https:")){
						System.getProperties().put( "https.proxySet", "false" );
					}
					else{
						System.getProperties().put( "proxySet", "false" );
					}
				}
				catch(Exception e){
					if(debug)	debugLog("DEBUG",urlString,"Exception while getting System properties >> "+e.toString());
					resetHttpProps();
					return;
				}
			}

			try {
				// A backslash in the user name installs ReportAuthenticator as the default
				// Authenticator and sets up the connection with no-cache headers and a text/plain
				// content type.
				if(user.indexOf("\\") >=0) { 

					URLConnection.setDefaultAllowUserInteraction(true);
					ReportAuthenticator ra = new ReportAuthenticator();
					ra.setCredentials(user,pass);

					Authenticator.setDefault(ra);
					url  = new URL(urlString);

					String endPoint = url.getHost();
					int port = url.getPort();

					if (isHttps !=0) {

						scon = (HttpsURLConnection )url.openConnection();


						// Empty here; when pass is also given, it is overwritten below with a
						// Basic header.
						scon.setRequestProperty("Authorization","");
						scon.setRequestProperty("Cache-control","no-cache");
						scon.setRequestProperty("Pragma","no-cache");
						scon.setDoOutput(true);
						scon.setDoInput(true);
						scon.setRequestProperty("Content-Type", "text/plain");

						if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes") )
						{ 
							scon.addRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
						}

						if(port== -1 || port== 0) {
							scon.setRequestProperty("Host",endPoint);
						}
						else {
							scon.setRequestProperty("Host",endPoint + ":" + port );
						}

					}
					else {

						con = (HttpURLConnection )url.openConnection();

						con.setRequestProperty("Authorization",""); 
						con.setRequestProperty("Cache-control","no-cache");
						con.setRequestProperty("Pragma","no-cache");
						con.setDoOutput(true);
						con.setDoInput(true);
						con.setRequestProperty("Content-Type", "text/plain");

						if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes")  )
						{
							con.addRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
						}
						if(port== -1 || port== 0) {
							con.setRequestProperty("Host",endPoint);
						}
						else {

							con.setRequestProperty("Host",endPoint + ":" + port );
						}
					}

				}
				else{

					String endPoint = url.getHost();
					int port = url.getPort();

					if (isHttps !=0) {

						scon = (HttpsURLConnection )url.openConnection();

						if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes") )
						{ 
							scon.addRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
						}

						if(port== -1 || port== 0) {
							scon.setRequestProperty("Host",endPoint);
						}
						else {
							scon.setRequestProperty("Host",endPoint + ":" + port );
						}
					}
					else {

						con = (HttpURLConnection )url.openConnection();

						if(includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes") )
						{
							con.addRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
						}
						if(port== -1 || port== 0) {
							con.setRequestProperty("Host",endPoint);
						}
						else {						
							con.setRequestProperty("Host",endPoint + ":" + port );
						}
					}
				}

				// Applied after the branches above, so the cookie is sent whichever way the
				// connection was set up.
				if(cookie != null) {
					if(isHttps !=0)
						scon.setRequestProperty("cookie",cookie);
					else
						con.setRequestProperty("cookie",cookie);
				}

				if (isHttps!=0){
					scon.setRequestMethod(cmd);
					// setFollowRedirects is static, so this turns on redirect following for every
					// HttpURLConnection in the JVM.
					scon.setFollowRedirects(true);
				}
				else{
					con.setRequestMethod(cmd);
					con.setFollowRedirects(true);
				}


				// Proxy credentials go out both as a preemptive Proxy-Authorization header and as
				// the default Authenticator, which replaces any ReportAuthenticator set above.
				if (!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue)) {

					if(isHttps !=0){
						scon.setRequestProperty("Proxy-Authorization", encode(proxyUsername, proxyPassword)); 
						Authenticator.setDefault(getAuthenticator(proxyUsername, proxyPassword));
					}
					else{
						con.setRequestProperty("Proxy-Authorization", encode(proxyUsername, proxyPassword)); 
						Authenticator.setDefault(getAuthenticator(proxyUsername, proxyPassword));
					}
				}

				// Both user and pass must be present; otherwise no Authorization header beyond the
				// empty one above is sent.
				if (!user.equals(noneValue) && !pass.equals(noneValue)) {
					String basicAuthorization = encode(user, pass);


					if(isHttps !=0){
						scon.setRequestProperty("Authorization", basicAuthorization); 
					}
					else{
						con.setRequestProperty("Authorization", basicAuthorization); 
					}
				}
				// Set per connection as well, since the JVM default factory may have been replaced
				// after the key store was loaded.
				if(isHttps !=0 && sslFact != null)
				{
					scon.setSSLSocketFactory(sslFact);
				}
				
				try {
					if(isHttps !=0)
						scon.connect();
					else
						con.connect();

					if(debug) debugLog("DEBUG",urlString, "**** Connection is Success ");
				
				}
				catch (Exception ex) {
					// After a connect failure the connection is disconnected and the constructor
					// returns without printing any markers. resetHttpProps is not called here, so
					// the proxy properties set above stay in the JVM.
					isCurl = true;
					debugLog("DEBUG",urlString,"Exception occurred in connect() - "+ex.toString());
					
					try {
						if(isHttps !=0) { if(scon !=null) scon.disconnect(); }
						else {if(con !=null) con.disconnect();	}

						return;
					} catch(Exception e) {
						return;
					}
				}
				
				if(!isCurl)
				{
					// Resolved only now, so "none" given on the command line and the field default
					// behave the same.
					if(encoding==null || encoding.equalsIgnoreCase("none"))
						encoding = "ISO-8859-1";
					
					

					BufferedReader buff = null;
					if(isHttps !=0)
						buff = new BufferedReader(new InputStreamReader(scon.getInputStream(), encoding));
					else
						buff = new BufferedReader(new InputStreamReader(con.getInputStream(), encoding));


					String line;
					StringBuilder sb = new StringBuilder();
					
										
						// Lines are joined with single spaces, so the body prints as one line:
						// "Total Accesses: 5" then "Uptime: 10" becomes "Total Accesses: 5 Uptime:
						// 10 ".
						while ((line = buff.readLine()) != null) {
						sb.append(line+" ");						
					}
					
					buff.close();
					
					// These marker lines frame the content for whatever reads this program's
					// standard output.
					System.out.println("**URL Content Starts**");
					System.out.println(sb.toString());
					System.out.println("**URL Content Ends**");
				}
				if (isHttps!=0)
					scon.disconnect();
				else
					con.disconnect();

			}

			catch(IOException e)
			{
				// Also reached when getInputStream throws for an HTTP error status (400 or above);
				// the saved proxy properties are then restored.
				if(debug)		debugLog("DEBUG",urlString,"Exception while reading content from URL  >> "+e.toString());
				resetHttpProps();
				return;
			}
			
			if(isCurl)
			{
				// Builds the same command as the -isCurl branch below; only the user, proxy and
				// proxy-user parts depend on options.
				String cPrefix = "curl -X "+cmd+" ";
				String endfix="";
				if (!user.equals(noneValue) && !pass.equals(noneValue))
					endfix+= "--user "+user+":"+pass+" ";
				if(proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue))
					endfix+="--proxy "+proxyHost+":"+proxyPort+" ";
				if (!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue))
					endfix+="--proxy-user "+proxyUsername+":"+proxyPassword+" ";

				String cmd2 = cPrefix+endfix+" --show-error "+urlString;
				executeCurlStatment(cmd2);

			}		

		} else {
			// Direct curl mode: proxy properties, SSL setup, cookie file and key file are not used
			// on this path.
			String cPrefix = "curl -X "+cmd+" ";
			String endfix="";
			if (!user.equals(noneValue) && !pass.equals(noneValue))
				endfix+= "--user "+user+":"+pass+" ";
			if(proxyHost != null && !proxyHost.equalsIgnoreCase(noneValue))
				endfix+="--proxy "+proxyHost+":"+proxyPort+" ";
			if (!proxyUsername.equals(noneValue) && !proxyPassword.equals(noneValue))
				endfix+="--proxy-user "+proxyUsername+":"+proxyPassword+" ";

			String cmd2 = cPrefix+endfix+" --show-error "+urlString;
			executeCurlStatment(cmd2);

		}
            }
	

	/**
	 * Runs the command through EgUtilities and prints its standard output between curl markers,
	 * joined the same way as the Java path.
	 */
	private void executeCurlStatment(String cmd)
	{
		try
		{
			egutilCurl = EgUtilities.createInstance();
			ArrayList out = egutilCurl.getExecOutputLines(cmd);

			// The code reads index 0 as the output lines and index 1 as the error lines; with
			// fewer than two entries it returns silently.
			if(out == null || out.size() <2) return ;
			ArrayList errorLst = (ArrayList)out.get(1);
			ArrayList outputLst = (ArrayList)out.get(0);

			// No output lines means no markers at all; the error lines go only to the log.
			if(outputLst == null || outputLst.size() ==0) 
			{
				debugLog("DEBUG",urlString,"inside curl >> errorLst >> "+errorLst);
				
				return;
			}

			
			String curlOutput = "";

			// Lines are concatenated with no separator, so line breaks between output lines are
			// lost before the text is re-read below.
			for (int i = 0; i < outputLst.size(); i++) {

				curlOutput += outputLst.get(i).toString();


			}
			try {

				
				BufferedReader br = null;

				if(encoding==null || encoding.equalsIgnoreCase("none"))
					encoding = "ISO-8859-1";

				// The text is encoded with the chosen charset but read back with the platform
				// default charset. An unknown charset name throws an unchecked exception that the
				// outer handler catches.
				ByteArrayInputStream bInputStream = new ByteArrayInputStream(curlOutput.getBytes(Charset.forName(encoding)));
				br = new BufferedReader(new InputStreamReader(bInputStream));

				String line;
				StringBuilder sb = new StringBuilder();
					
									
					while ((line = br.readLine()) != null) {
					
					sb.append(line+" ");						
				}
				
				br.close();
				System.out.println("**Curl URL Content Starts**");
				System.out.println(sb.toString());
				System.out.println("**Curl URL Content Ends**");
			
			}
			catch(IOException e)
			{
				if(debug)		debugLog("DEBUG",urlString,"CURL - Exception while reading content from URL  >> "+e.toString());
				e.printStackTrace();
				
			}	
			
		}catch(Exception e)
		{
			if(debug)		debugLog("DEBUG",urlString,"CURL - Exception  >> "+e.toString());
			
		}
	}
	/**
	 * Restores only the properties that had a saved value; a property that was unset before this
	 * run keeps whatever value the constructor wrote.
	 */
	private void resetHttpProps(){
		try{			
			if(urlString.startsWith("https")){
	                        if (sysHttpsProxyHost != null)
        	                        System.getProperties().put("https.proxyHost",sysHttpsProxyHost);
                	        if (sysHttpsProxyPort != null)
                        	        System.getProperties().put("https.proxyPort",sysHttpsProxyPort);
                        	if (sysHttpsProxySet != null)
                	                System.getProperties().put("https.proxySet",sysHttpsProxySet);
        	                if(sysPackage != null) 
	                                System.getProperties().put("java.protocol.handler.pkgs",sysPackage);
                        }

                        if(sysProxyHost != null)
                                System.getProperties().put("proxyHost",sysProxyHost);
                        if(sysProxyPort != null)
                                System.getProperties().put("proxyPort",sysProxyPort);
                        if (sysProxySet != null)
                                System.getProperties().put("proxySet",sysProxySet);
        }
			
		catch(Exception e){
			if(debug){
				debugLog("DEBUG",urlString,"Exception while setting system properties - resetHttpProps method >> "+e.toString());
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds a Basic header value: user "u" and pass "p" give "Basic dTpw". Line breaks that the
	 * encoder may insert into long values are removed, so the header stays on one line.
	 */
	private String encode(String proxyUsername,String proxyPassword)
	{

		String auth = com.eg.Base64Coder.encodeString(proxyUsername+":"+proxyPassword);
		auth = auth.replaceAll("(\\r|\\n|\\r\\n)+","");
		return "Basic "+auth;
	}

	

    /**
     * Replaces occurrences of from one at a time, rescanning from the start each time:
     * replace("a-b-c", "-", "+") gives "a+b+c".
     */
    private String replace(String s, String from, String to)
    {
        int i = 0;
        do
        {
            i = s.indexOf(from);
            if(i != -1)
            {
                String s1 = s.substring(0, i);
                s1 = s1 + to;
                s1 = s1 + s.substring(i + from.length());
                s = s1;
            }
        } while(i != -1);
        return s;
    }


    /**
     * Static and synchronized, so concurrent callers append whole lines. The file is reopened in
     * append mode for each message, written as "date level URL message", and closed again.
     */
    public static synchronized void debugLog(String level, String URL, String errorMsg)
    {
        PrintWriter out = null;
        EgDateInfo ed;

        ed=new EgDateInfo();
        String date = ed.egetDate(false); 
          File obj = new File(execDebugLogFile);
        // Once the file reaches 10,000,000 bytes it is renamed to ".1" before writing, so the
        // message starts a new file.
        if(obj.exists() && obj.length()>=10000000)
             EgInstallInfo.fileRename(execDebugLogFile, execDebugLogFile+".1");        
    

        try {        
           out = new PrintWriter(new FileWriter(execDebugLogFile,true));
        }
        catch(Exception ex) {
            // If the file cannot be opened the message is dropped; only this notice goes to
            // standard error.
            System.err.println("Cannot open log file ");
			return;
        }

        out.println(new String(date+" "+level+" "+URL+" "+errorMsg));
        out.flush();


		out.close();		
	}


	/**
	 * Wraps the given credentials in an ApacheStatHelperClosure bound to this instance; the
	 * constructor installs it as the default Authenticator when proxy credentials are given.
	 */
	private Authenticator getAuthenticator(final String user, final String pass) {
		return new ApacheStatHelperClosure(this, user, pass);
        }

	 /**
	  * Loads a security provider class named in an ini file and registers it; it is called only
	  * for https URLs with a private key file.
	  */
	 private void setSecurityProvider() {
		String sysProviderName = "";
		String key = "SUNSSL";
		boolean defProvider = false;
		String sysClass = System.getProperty("os.name");
		// On AIX the provider name is read from the IBMSSL section instead of SUNSSL.
		if(sysClass!=null && sysClass.equalsIgnoreCase("aix"))
		    key = "IBMSSL";        
		try {    
    			// The agent config file is tried first, then the manager one. If neither exists,
    			// or the SecurityProvider entry is missing or empty, the fixed default class name
    			// is used.
    			String iniPath = EgInstallInfo.getInstallDir()+"/agent/config/eg_ssl.ini";
    			if(!new File(iniPath).exists())
    			    iniPath = EgInstallInfo.getInstallDir()+"/manager/config/eg_ssl.ini";
    			if(!new File(iniPath).exists()){
    			    defProvider = true;
    			    sysProviderName = "com.sun.net.ssl.internal.ssl.Provider";
    			}    		   
    			if(!defProvider) {	
    			    IniFile ini = new IniFile(iniPath);
    			    sysProviderName = ini.getValue(key, "SecurityProvider");
    			    if(sysProviderName == null || sysProviderName.equals(""))
    				sysProviderName = "com.sun.net.ssl.internal.ssl.Provider";		
    			}
            // Security.addProvider appends at the lowest preference and does nothing if a provider
            // with the same name is already registered. Failures only print a stack trace and the
            // key store setup continues.
            Security.addProvider(
            (Provider)Class.forName(sysProviderName).getConstructor().newInstance());            
            }catch(Exception e) {
            e.printStackTrace();
            }
            
   }
    

    /**
     * Expects args[1] to be the URL, followed by option/value pairs.
     */
    public static void main(String[] args)
    {


		new ApacheStatHelper(args);

    }	
}
