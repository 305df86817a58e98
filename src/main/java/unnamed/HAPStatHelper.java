/*
 * Command-line tool that fetches one URL and prints its body between start and end markers on
 * standard out. main reads the flags, saves the JVM-wide proxy system properties, performs the
 * request and then restores those properties. The order matters because getUrlContent writes proxy
 * settings into global system properties. It also writes the default HTTPS socket factory and the
 * redirect flag, which are global too.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 
 * one off utility to capture http stats of the configured HAProxy instance 
 * and print the output to standard out
 *
 */
public class HAPStatHelper
{
    /**
     * These sys fields hold values captured by storeExistingProps so resetHttpProps can write them
     * back; null means the property was not set.
     */
    String sysHttpsProxyHost = "";
    String sysHttpsProxyPort = "";
    String sysProxyHost = "";
    String sysProxyPort = "";
    Boolean sysHttpsProxySet;
    Boolean sysProxySet;
    String sysPackage = "";
    String urlString = "";
    /**
     * Null or "none" means the request goes without a proxy.
     */
    String proxyHost = null;
    String proxyPort = "80";
    String proxyUsername = "";
    String proxyPassword = "";
    /**
     * The value "none" in either user or password suppresses the Authorization header.
     */
    String user = "none";
    String password = "none";
    String includeUsrAgtInHeader = "";
    String requestMethod = "GET";

    public HAPStatHelper(String url){
    	urlString = url;
    }
    
    /**
     * Test help
     * 
     * Usage "HAPStatHelper -url <website_url>"
     * 
     * @param argv[]
     */
    public static void main(String argv[]) {

		// Fewer than two arguments prints usage and exits.
		if (argv.length < 2) {
			System.out.println("Usage: HAPStatHelper -url <website_url>");
			return;
		}
		
		// eg, url http://localhost:8282/hapstats
		String tempUrl = "";
		
		// The URL is taken only when "-url" is the first argument; otherwise the URL stays empty.
		if (argv[0].equals("-url") && argv.length > 1){
			tempUrl = argv[1];
		}
		HAPStatHelper hp = new HAPStatHelper(tempUrl);
		hp.setParams(argv);
		hp.storeExistingProps();
		hp.getUrlContent();
		hp.resetHttpProps();
    }
    
    /**
     * Reads params from the CLI arguments
     * @param tParams
     */
    private void setParams(String[] tParams){
		if (tParams == null)
			return;
		
		String val;
		// Each flag is found by exact match, and its value is the next element. A flag given as
		// the last argument makes get throw IndexOutOfBoundsException, which is not caught here.
		List<String> tArgs = Arrays.asList(tParams);
		if (tArgs == null || tArgs.size() == 0){
			return;
		}
		
		//proxyHost
		int index = tArgs.indexOf("-proxyHost");
        if (index > -1) {
            val = tArgs.get(index + 1);
            // Blank values are ignored so the field default is kept.
            if (val != null && val.trim().length() > 0)
            {
            	proxyHost = val;
            }
        }
                
        //proxyPort
		index = tArgs.indexOf("-proxyPort");
        if (index > -1) {
            val = tArgs.get(index + 1);
            if (val != null && val.trim().length() > 0)
            	proxyPort = val;
        }
        
        //proxyUsername
        index = tArgs.indexOf("-proxyUsername");
        if (index > -1) {
        	val = tArgs.get(index + 1);
            if (val != null && val.trim().length() > 0)
            	proxyUsername = val;
        }
        
        //proxyPassword
        index = tArgs.indexOf("-proxyPassword");
        if (index > -1) {
        	val = tArgs.get(index + 1);
            if (val != null && val.trim().length() > 0)
            	proxyPassword = val;
        }        
        //web service params
        
        //include_userAgent_in_header
        index = tArgs.indexOf("-include_userAgent_in_header");
        if (index > -1) {
        	val = tArgs.get(index + 1);
            if (val != null && val.trim().length() > 0)
            	includeUsrAgtInHeader = val;
        }        

        
        //username
        index = tArgs.indexOf("-username");
        if (index > -1) {
        	val = tArgs.get(index + 1);
            if (val != null && val.trim().length() > 0)
            	user = val;
        }   

        
        //password
        index = tArgs.indexOf("-password");
        if (index > -1) {
        	val = tArgs.get(index + 1);
            if (val != null && val.trim().length() > 0)
            	password = val;
        }        
        
        //requestMethod
        index = tArgs.indexOf("-requestMethod");
        if (index > -1) {
            val = tArgs.get(index + 1);
            if (val != null && val.trim().length() > 0)
            	requestMethod = val;
        }
    }

    
    private void getUrlContent() {	
		try {
			String port = null;
			String host = null;
			String protocol = "none";
			
			StringTokenizer st = new StringTokenizer(urlString, "/");
			protocol = st.nextToken();
			port = "";
			if (protocol.equals("http:"))
				port = "80";
			else if (protocol.equals("https:"))
				port = "443";
			host = st.nextToken();
			if (host.indexOf(":") > -1) {
				StringTokenizer host_st = new StringTokenizer(host,":");
				host = new String(host_st.nextToken());
				port = new String(host_st.nextToken());
			}
	
			if (urlString.startsWith("https:")) {
				String strSSL = System.getProperty("https.protocols");
				if (strSSL == null || strSSL.length() == 0) {
					String ver = System.getProperty("java.version");
					if (ver == null)
						ver = "";
					// Trims the version to major.minor, e.g. "1.8.0_202" gives "1.8".
					if (ver.length() > 3) {
						if (ver.substring(2).indexOf(".") >= 0) {
							ver = ver.substring(0, ver.indexOf(".", 2));
						}
					}
					if (ver.compareTo("1.6") > 0) {
					}
				}
	
				// EgSSL is set up before the JSSE context is built.
				EgSSL.getInstance();
				EgSSL.enableSSL();
				
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
	
				KeyManager[] keyManagers = null;
				TrustManager[] trustManagers = null;
	
				// Create the JSSE SSL context
				SSLContext sslContext = SSLContext
						.getInstance("SSL");
	
				// Pass the Keymanagers to the SSl context, keeping the platform's default TrustManager
				sslContext.init(keyManagers, trustManagers, new SecureRandom());
				// Create the SSl Socket Factory, using the SSl Context
				SSLSocketFactory sockFactory = sslContext.getSocketFactory();
	
				// Set this socket factory as the Default
				HttpsURLConnection.setDefaultSSLSocketFactory(sockFactory);
			}
	
	
			URL url = new URL(urlString);
	
			// The proxy properties are chosen by scheme: https URLs use the "https." keys and
			// other URLs use the plain keys. Without a proxy only the matching proxySet flag is
			// set to "false".
			if (proxyHost != null && !proxyHost.equalsIgnoreCase("none")) {
				try {
					if (urlString.startsWith("https:")) {
						System.getProperties().put("https.proxySet","true");
						System.getProperties().put("https.proxyHost",proxyHost);
						System.getProperties().put("https.proxyPort",proxyPort);
					} else {
						System.getProperties().put("proxySet", "true");
						System.getProperties().put("proxyHost", proxyHost);
						System.getProperties().put("proxyPort", proxyPort);
					}
				} catch (Exception e) {
					// set proxy to false if exception occured so next call do not
					// fail
					resetHttpProps();
					return;
				}
			} else {
				try {
					if (urlString.startsWith("https:")) {
						System.getProperties().put("https.proxySet", "false");
					} else {
						System.getProperties().put("proxySet", "false");
					}
				} catch (Exception e) {
					// set proxy to false if exception occured so next call do not
					// fail
					resetHttpProps();
					return;
				}
			}
	
			int retturnPort = 0;
			host = url.getHost();
			retturnPort = url.getPort();
			HttpURLConnection httpConnection;
			httpConnection = (HttpURLConnection) url.openConnection();
			
			if (includeUsrAgtInHeader.equalsIgnoreCase("true") || includeUsrAgtInHeader.equalsIgnoreCase("yes")) {
				httpConnection
						.addRequestProperty("User-Agent",
								"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
			}
			// Add the Host header
			if (retturnPort == -1 || retturnPort == 0 )
				httpConnection.setRequestProperty("Host",host);
			else
				httpConnection.setRequestProperty("Host",new StringBuffer().append(host).append(":").append(retturnPort).toString());	
			httpConnection.setRequestMethod(requestMethod);
			// This flag is static and applies to all HttpURLConnection instances in the JVM.
			HttpURLConnection.setFollowRedirects(true);
			// Do the proxy stuff here !
			if (!proxyUsername.equals("none") && !proxyPassword.equals("none")) {
				httpConnection.setRequestProperty("Proxy-Authorization", encode(proxyUsername, proxyPassword));
			}
			if (!user.equals("none") && !password.equals("none")) {
				httpConnection.setRequestProperty("Authorization", encode(user, password));
			}
	
			// For error status codes getInputStream throws IOException, and the outer catch prints
			// the stack trace.
			httpConnection.connect();
			// Init the stream READER
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
	
			String buf = "";
			StringBuilder temp = new StringBuilder();
			while ((buf = reader.readLine()) != null) {
				// Lines are joined with single spaces, so the printed body is on one line.
				temp.append(new StringBuffer().append(buf).append(" ").toString());
			}
			reader.close();
			
			// This will pass the output to std
			System.out.println("------URL Content Starts----------");
			System.out.println(temp.toString());
			System.out.println("------URL Content Ends----------");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

    
    
    /**
     * Must run before getUrlContent, which overwrites these properties. The https keys are read
     * only for https URLs, matching what resetHttpProps restores. Any exception, including a
     * failed cast, is printed and leaves the remaining fields unset.
     */
    private void storeExistingProps() {
    	try {
		    if (urlString.startsWith("https")) {
		        sysHttpsProxyHost = (String)System.getProperties().get("https.proxyHost");
		        sysHttpsProxyPort = (String)System.getProperties().get("https.proxyPort");
		        sysHttpsProxySet = (Boolean)System.getProperties().get("https.proxySet");
		        sysPackage = (String)System.getProperties().get("java.protocol.handler.pkgs");
			}
		    
			sysProxyHost = (String)System.getProperties().get("proxyHost");
			sysProxyPort = (String)System.getProperties().get("proxyPort");
			sysProxySet = (Boolean)System.getProperties().get("proxySet"); 
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }

    /**
     * Only non-null saved values are written back. A property that was absent before the request
     * keeps the value getUrlContent set.
     */
    private void resetHttpProps(){
    	try {
		    if (urlString.startsWith("https")) {
		    	if (sysHttpsProxyHost != null )
		    		System.getProperties().put("https.proxyHost", sysHttpsProxyHost);
		    	if (sysHttpsProxyPort != null )
		    		System.getProperties().put("https.proxyPort", sysHttpsProxyPort);
		    	if (sysHttpsProxySet != null )
		    		System.getProperties().put("https.proxySet", sysHttpsProxySet);
		    	if (sysPackage != null)
		    		System.getProperties().put("java.protocol.handler.pkgs", sysPackage);
			}
	    	if (sysProxyHost != null )
	    		System.getProperties().put("proxyHost", sysProxyHost);
	    	if (sysProxyPort != null )
	    		System.getProperties().put("proxyPort", sysProxyPort);
	    	if (sysProxySet != null )
	    		System.getProperties().put("proxySet", sysProxySet);

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    
    /**
     * Builds a Basic credential from "user:password" in Base64. Line breaks the encoder may insert
     * are removed, so the header value stays on one line.
     */
    private String encode(String user, String password) {
		String encodedString = "";
		String value = user + ":" + password;
		encodedString = Base64Coder.encodeString(value);
		encodedString = encodedString.replaceAll("(\\r|\\n|\\r\\n)+","");
		encodedString = new StringBuffer().append("Basic ").append(encodedString).toString();
		return encodedString;
	}
}
