/*
 * Measures one HTTP or HTTPS fetch of the URL given as the second argument and prints ten metric
 * lines to standard output. The constructor does all the work in order. It parses the URL and the
 * options, saves the JVM proxy properties, applies the proxy, cookie and credential settings, and
 * builds the connection. It then hands the connection to an HttpHelper thread and polls that
 * thread until it finishes or the timeout passes. Every exit path after the URL is parsed calls
 * resetHttpProps to put back the saved proxy properties. Every path after the connection step also
 * calls updateResults, which prints whatever metrics were gathered.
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
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgHttpGet2 {
    boolean debug=false;
    private String index; 
    String encoding = "none";
    String noneValue = "none";
    
    EgDateInfo dateInfo = new EgDateInfo();
    String targetHost = "";
    String portNo = "";
    
    String errorMsg="";
    String siteName="NULL";
    String siteAndInfoSeparator="#";
    EgConfigInfo configInfo= new EgConfigInfo("agent");
    /**
     * The field separator comes from the agent configuration, so it is fixed as soon as the
     * instance is created. It becomes part of every output line through index.
     */
    String infoFieldSeparator = configInfo.infoFieldSeparator;
    
    
    // Deafult Time out is 1 minute //
    
    int timeout = 60;
    
    // Variables for storing URL reference to get page
    URL url; 
    
    // Variables for storing Time to get the page
    double totalResponseTime, tcpConnectTime, serverResponseTime,dataXferTime,uptoFirstResponseTime;
    
    // Response code from the server when retrieving URL
    int responseCode;
    
    // Length of the document 
    int contentLength;
    
    // Fetch was successful or not
    int availability;
    
    // TCP Connection Status
    public int tcpConnectionAvailability = 0;
    
    /**
     * These are metric ids. Each one is printed as the middle field of an output line
     * (prefix*id*value), and updateResults prints them in this order, from 0 to 9.
     */
    private int availabilityIndex = 0; 
    private int totalResponseTimeIndex=1; 
    private int tcpConnectionAvailabilityIndex=2;  
    private int tcpConnectTimeIndex=3;  
    private int serverResponseTimeIndex=4; 
    private int contentValidityIndex=5; 
    private int responseCodeIndex=6; 
    private int contentLengthIndex=7;  
    private int dataXferIndex=8;   
    private int throughputIndex=9;   
    
    // Original JVM proxy settings, restored after the test
    String sysHttpsProxyHost,sysHttpsProxyPort,sysProxyHost,sysProxyPort;
    Boolean sysHttpsProxySet,sysProxySet;
    String sysPackage;
    
    private String contentMode = "none";
    private String content = "";
    
    /**
     * "none" marks a value that was not supplied. The Authorization headers below are only added
     * when both the name and the password differ from this value.
     */
    private String proxyUsername = noneValue;
    private String proxyPassword = noneValue;    
    
    private String user = noneValue;
    private String pass = noneValue;    
    
    private String urlString = null;
    private String proxyHost = null;
    private String proxyPort = "80";
    private String cmd = "GET";
    private String cookieFile=null;
    private String cookieValue=null;
    private String[] argsList = new String[1];
    private int contentValidity=-1;
    
    /**
     * All the work happens in the constructor. The process exits with status 0 whatever the
     * outcome, so results are reported only through the printed lines.
     */
    public static void main(String[] args) {
      new EgHttpGet2(args);
      System.exit(0);
    }
    
    public EgHttpGet2(String[] args) {
        
        // Strip surrounding double quotes from the arguments //
        
        for(int i=0;i<args.length;i++) {
            if((args[i].startsWith("\""))&&(args[i].endsWith("\""))) {
                
                args[i] = args[i].substring(1);
                args[i] = args[i].substring(0,(args[i].length()-1));
            }
       }
        
        // args[0] is never read. The URL is always args[1], and the option flags are scanned from
        // args[2] onward.
        urlString = new String(args[1]);
        // Every output line starts with this prefix: "NULL#", then the configured separator, then
        // the URL.
        index = new String(siteName+siteAndInfoSeparator+infoFieldSeparator+urlString);
         
        // Configuring SSL if necesssary //
        
        if(urlString.startsWith("https")) {
            
             EgSSL sslConfig = EgSSL.getInstance();
             sslConfig.enableSSL();
         }
        
        // Get the target host and portNo
        StringTokenizer urlTokens = new StringTokenizer(urlString,"/");
        String httpStr = urlTokens.nextToken();
        if(httpStr.equals("http:")) {
            portNo = "80";
        } else {
            portNo = "443";
        }
        String hostStr = urlTokens.nextToken();
        if(hostStr.indexOf(":") == -1) {
            targetHost = new String(hostStr);
        } else {
            StringTokenizer tokens = new StringTokenizer(hostStr,":");
            targetHost = new String(tokens.nextToken()); 
            portNo = new String(tokens.nextToken());
        }
        
        // Each flag consumes the argument after it, and unknown arguments are skipped. When a
        // value is missing, -proxyPort, -proxyUsername, -proxyPassword, -cookieFile and -timeout
        // print usage and return before anything is printed or any property is changed. The other
        // flags simply ignore a missing value.
        if ( args.length > 2 ) {
            for ( int i=2; i<args.length; i++ ) {
                if ( args[i].equalsIgnoreCase("-proxyPort") ) {
                    if ( ++i >= args.length ) {
                        System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
                        return;
                    }
                    proxyPort = new String(args[i]);
                } else if ( args[i].equalsIgnoreCase("-proxyHost") ) {
                    if ( ++i < args.length )
                        proxyHost = new String(args[i]);
                } else if ( args[i].equalsIgnoreCase("-proxyUsername") ) {
                    if ( ++i >= args.length ) {
                        System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
                        return;
                    }
                    proxyUsername = args[i];
                    if(debug)
                        System.out.println("PROXY USERNAME "+proxyUsername);
                } else if ( args[i].equalsIgnoreCase("-proxyPassword") ) {
                    if ( ++i >= args.length ) {
                        System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
                        return;
                    }
                    proxyPassword = args[i];
                    // The password arrives encrypted and is decrypted here, so later code only
                    // ever sees the plain value. The -content and -pass values are handled the
                    // same way.
                    proxyPassword = EgCrypt.decrypt(proxyPassword);
                    if(debug)
                        System.out.println("PROXY PASSWORD ********");
                } else if ( args[i].equalsIgnoreCase("-cookieFile")) {
                    if ( ++i >= args.length ) {
                        System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
                        return;
                    }
                    cookieFile = new String(args[i]);
                } else if ( args[i].equalsIgnoreCase("-timeout")) {
                    if ( ++i >= args.length ) {
                        System.out.println("Usage: HttpTest -url <URL> -host <host> -port <port> -command <cmd> -cookieFile <cookieFile> -proxyHost <proxyHost> -proxyPort <proxyPort> -postArguments <arguments> -proxyUsername <proxyUsername> -proxyPassword <proxyPassword>");
                        return;
                    }
                    // The value is in seconds. A non-numeric value throws NumberFormatException
                    // out of the constructor.
                    timeout = Integer.parseInt(args[i]);
                }else if(args[i].equalsIgnoreCase("-contentMode")) {
                    if(++i < args.length) {
                        contentMode = args[i];
                    }
                }else if(args[i].equalsIgnoreCase("-encoding")) {
                    if(++i < args.length) {
                        encoding = args[i];
                    }
                }else if(args[i].equalsIgnoreCase("-content")) {
                    
                    if(++i < args.length) {
                        content = EgCrypt.decrypt(args[i]);
                        
                        // Convert ! to blank if it exists//
                        
                        content = content.replace('!',' ');
                    }
                }else if(args[i].equalsIgnoreCase("-user")) {
                   
                    if(++i < args.length) {
                        user = args[i];
                       } 
                }else if(args[i].equalsIgnoreCase("-pass")) {
                    if(++i < args.length) {
                        pass = args[i];
                        pass = EgCrypt.decrypt(pass);
                    }
                }
            }
        }
        
        // The current proxy settings are captured so that resetHttpProps can restore them. The
        // https values and the handler package are captured only for https URLs. If a cast or
        // lookup fails, the exception is swallowed and every field not yet assigned stays null, so
        // it is not restored later.
        try {
            if(urlString.startsWith("https")) {
             sysHttpsProxyHost=(String)(System.getProperties().get("https.proxyHost"));
             sysHttpsProxyPort=(String)(System.getProperties().get("https.proxyPort"));
             sysHttpsProxySet=(Boolean)(System.getProperties().get("https.proxySet"));
             
             sysPackage = (String)(System.getProperties().get("java.protocol.handler.pkgs"));
            }
            sysProxyHost=(String)(System.getProperties().get("proxyHost"));
            sysProxyPort=(String)(System.getProperties().get("proxyPort"));
            sysProxySet=(Boolean)(System.getProperties().get("proxySet"));
        } catch(Exception ex) {
             if(debug) {
                 System.out.println(" Stage1"); 
                 ex.printStackTrace();
             }
        }
        // This stays null unless the cookie file yields a non-empty first line, and the cookie
        // header is only sent when it is non-null.
        String cookieValueAll = null;
        
        // Create a URL Object to retrieve the page from //
        
        try {
            url= new URL(urlString);
        } catch (MalformedURLException ex) {
            errorMsg = "Invalid URL "+urlString;
            if(debug)
                 System.out.println(errorMsg);  
            resetHttpProps();
            return;
        }
        
        if(debug)
             System.out.println("URL "+urlString);
       
        // These are the sentinels reported when the fetch does not complete. Times and the
        // response code use -1, and the content length uses -5. They are set after URL parsing, so
        // an invalid URL returns before any output is printed.
        totalResponseTime = -1.0;
        tcpConnectTime = -1.0;
        serverResponseTime = -1.0;
        dataXferTime = -1.0;
        uptoFirstResponseTime = -1.0;
        responseCode = -1; 
        contentLength = -5;
        availability = 0;
        tcpConnectionAvailability = 0;
        contentValidity = -1;
        
        // Get cookie info from the cookie file if it exists
         
        if ((cookieFile != null)&&(!cookieFile.equalsIgnoreCase(noneValue))) { 
            File cookieFs = new File(cookieFile);
            if(cookieFs.exists()) {
                try {
                    FileReader cookieReader = new FileReader(cookieFs);
                    BufferedReader cookieReaderBuf = new BufferedReader(cookieReader);
                    cookieValue = cookieReaderBuf.readLine();
                    // Only the first line of the file is used, and only up to its first ";". For
                    // example, "SID=abc; Path=/" becomes "SID=abc".
                    if((cookieValue != null) && (cookieValue.length() > 0)) {
                       int cookieIndex = cookieValue.indexOf(";");
                       if(cookieIndex < 0 ) 
                           cookieValueAll  = cookieValue;
                       else 
                           cookieValueAll = cookieValue.substring(0,cookieIndex);
                    }
                    cookieReaderBuf.close();
                    cookieReader.close();
                }catch(IOException ioe) {
                if(debug) {
                     System.out.println(" Stage3"); 
                     ioe.printStackTrace();
                }
                }
            }
        }
         
        // The proxy is applied through JVM-wide system properties. These use the https.* keys for
        // https URLs and the plain keys otherwise, which is why they have to be restored
        // afterwards.
        if((proxyHost != null) &&(!proxyHost.equalsIgnoreCase(noneValue))) {
            try {
                if(urlString.startsWith("https:")) {
                     System.getProperties().put( "https.proxySet", "true" );
                     System.getProperties().put( "https.proxyHost", proxyHost );
                     System.getProperties().put( "https.proxyPort", proxyPort );
                } else {
                    System.getProperties().put( "proxySet", "true" );
                    System.getProperties().put( "proxyHost", proxyHost );
                    System.getProperties().put( "proxyPort", proxyPort );
                }
            } catch (Exception ex) {
                errorMsg = new String("HttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -command <GET/POST> -postArguments <arguments> -cookie <cookieFile>");
                if(debug)
                    System.out.println("Stage 4"+errorMsg); 
                resetHttpProps();
                return;
            }
        } else {
             // With no proxy given, proxying is explicitly switched off for this scheme.
             try {
                 if(urlString.startsWith("https:")) {
                     System.getProperties().put( "https.proxySet", "false" );
                 } else {
                     System.getProperties().put( "proxySet", "false" );
                 }
            } catch (Exception ex)  {
                errorMsg = new String("Excetion while getting System properties");
                if(debug)
                     System.out.println("Stage 5"+errorMsg); 
                resetHttpProps();
                return;
            }
       }
       
       try {
            HttpURLConnection connT1;
            // A user name containing a backslash takes a different path. It installs a
            // ReportAuthenticator as the process-wide default Authenticator and opens the
            // connection with an empty Authorization header, no-cache headers and output enabled.
            // Any other user uses a plain connection.
            if(user.indexOf("\\") >= 0) {
             
                URLConnection.setDefaultAllowUserInteraction(true);
                ReportAuthenticator auth = new ReportAuthenticator();
                auth.setCredentials(user,pass);
                Authenticator.setDefault(auth);
                url = new URL(urlString);
                connT1 = (HttpURLConnection) url.openConnection();
                connT1.setRequestProperty("Authorization","");
                connT1.setRequestProperty("Cache-control", "no-cache");
                connT1.setRequestProperty("Pragma", "no-cache");
                connT1.setDoOutput(true);
                connT1.setDoInput(true);
                connT1.setRequestProperty("Content-Type",
                                        "text/plain");
                
               
            } else {
                
               connT1 = (HttpURLConnection) url.openConnection();
            
            }
             
            if(cookieValueAll != null) {
              connT1.setRequestProperty("cookie",cookieValueAll);
            }
            
            
            // cmd is always "GET" here, because no option changes it.
            connT1.setRequestMethod(cmd);
            
            // setFollowRedirects is static in HttpURLConnection, so it applies to every connection
            // in the JVM and not only to connT1.
            connT1.setFollowRedirects(true);
            
            
            // Both headers use Basic encoding (see encode). For the backslash path, the
            // Authorization header set later replaces the empty one set earlier when a password is
            // also given.
            if( (!proxyUsername.equals(noneValue))&&(!proxyPassword.equals(noneValue))) {
                    connT1.setRequestProperty( "Proxy-Authorization", encode(proxyUsername, proxyPassword) );
            }
            
            if( (!user.equals(noneValue))&&(!pass.equals(noneValue))) {
                    connT1.setRequestProperty( "Authorization", encode(user, pass) );
            }
            
            HttpHelper helper;
            // The cookie file path is passed to the helper only when it is set, non-empty and not
            // "none". content defaults to an empty string, which is not "none", so the contentMode
            // and content constructor is chosen unless the decrypted -content value equals "none".
            if((cookieFile == null)||(cookieFile.length() == 0)||(cookieFile.equalsIgnoreCase(noneValue))) {
               
             if((content != null)&&(!content.equals("none"))) {
                 helper = new HttpHelper(connT1,null,contentMode,content,encoding);
             } else {
                 helper = new HttpHelper(connT1,null,encoding);
             }
                 
           } else {
              
             if((content != null)&&(!content.equals("none"))) {
                 helper = new HttpHelper(connT1,cookieFile,contentMode,content,encoding);
              } else {
                   helper = new HttpHelper(connT1,cookieFile,encoding);
              }
          }
            
            // This is the polling loop. It sleeps maxSleep (250 ms at first) and then checks
            // helper.done. Elapsed time is measured with the clock every fifth pass and on the
            // other passes is estimated by adding maxSleep. With the default timeout of 60,
            // theTimeout is 60000 ms.
            long timeTaken = 0; 
            long maxSleep=250;
            long theTimeout = timeout*1000;
            long startTime = System.currentTimeMillis();
            int  timeBlock = 0;  
            while(true) {
                suspendForPeriod(maxSleep);
                 
                if(helper.done) {
                    if(debug)
                       System.out.println("HELPER DONE IS TRUE!!!");
                
                    // The helper's timestamps are in milliseconds and are converted to seconds
                    // below.
                    double getTime = helper.getTime;
                    double startTime4RT = helper.startTime;
                    responseCode = helper.responseCode;
                    double firstRespTime = helper.firstRespTime;
                    contentLength = helper.contentLength;
                    double lastRespTime = helper.lastRespTime;
                    contentValidity  = helper.contentValidity;
                    tcpConnectionAvailability = helper.tcpConnectionAvailability;
                    
                    if(debug)
                       System.out.println("HELPER STATUS IS "+helper.status);
                    
                    // If the helper reports failure, the sentinels are printed along with the
                    // response code, content length, validity and TCP status the helper recorded.
                    if(!helper.status) {
                        resetHttpProps();
                        updateResults();
                        return;
                    }
                    
                    if(debug)
                      System.out.println(urlString+" RESPONSE CODE "+responseCode);
                    
                    // Fetch was successful if responseCode is between 200 and 300//
                    // responseCode = 0 means that server is not recognizing the HEAD.//
                    // Existence of the content is important than validity.//
                    
                    if ((responseCode >= 200) && (responseCode < 300))  
                        availability = 100; 
                    else 
                        availability = 0;
                    
                    // A response code of 0 counts as available even though it falls outside the
                    // 2xx range.
                    if(responseCode == 0) 
                      availability = 100;
                      
                    if(availability == 0) 
                        contentValidity = -1;
                    
                    if(debug)
                        System.out.println("AVAILABILITY "+availability);
                    
                    // Length of the Document
                    if (contentLength <= 0) 
                        contentLength = -5;
                    
                    // Calculate the timings
                    if (availability > 0) {
                        // Example with start 1000, get 1120, first response 1300 and last response
                        // 1800 (ms): tcpConnect is 0.12 s, serverResponse 0.18 s, dataXfer 0.5 s,
                        // total 0.8 s and up to first response 0.3 s. These timings are only
                        // filled in when availability is above 0, and otherwise they stay at -1.
                        totalResponseTime  = lastRespTime - startTime4RT;
                        uptoFirstResponseTime=firstRespTime - startTime4RT;
                        tcpConnectTime     = (getTime - startTime4RT)/1000.0;
                        serverResponseTime = (firstRespTime - getTime)/1000.0;
                        dataXferTime       = (lastRespTime - firstRespTime)/1000.0;
                        uptoFirstResponseTime = uptoFirstResponseTime/1000.0; 
                        totalResponseTime = totalResponseTime/1000.0;
                    }
                    
                   resetHttpProps();
                   updateResults();
                   return;
                } 
            
              // On every fifth pass timeTaken is resynchronised with the real clock, which
              // corrects for time lost in processing and for sleeps that ran longer than planned.
              timeBlock++;
              if(timeBlock >= 5) {
                  timeBlock = 0;
                  timeTaken = ((System.currentTimeMillis() - startTime));
              } else 
                  timeTaken += maxSleep;
              
              // On timeout the results are printed before the helper is stopped. Availability is
              // then 0 and the timings are -1, and only the helper's TCP status is copied in.
              if(timeTaken >= theTimeout) { 
                   //interrupt the helper thread//
                    
                    if(debug)
                        System.out.println("INTERRUPTING HELPER THREAD!");
                    
                    tcpConnectionAvailability = helper.tcpConnectionAvailability;
                    updateResults();
                    
                    helper.interrupt();
                    Thread.currentThread().yield();
                    helper.stop();
                                      
                    HttpHelper tempHelper = null;
                    
                    resetHttpProps();
                    break;
               }  
               if(maxSleep <= 0)
                   break;
               
               // The last sleep is trimmed so that the total wait lands on the timeout. For
               // example, with 100 ms left, maxSleep becomes 100.
               if((theTimeout-timeTaken) < maxSleep) 
                  maxSleep = theTimeout - timeTaken;
                
               }  
        } catch(IOException ioe)  {
            errorMsg = new String("Exception while reading content from URL: "+url.toString());
            
            resetHttpProps();
            updateResults();
            return;
        }
    }
    
    /**
     * Prints the ten metric lines as prefix*id*value. Content length is converted to KB and
     * throughput to kilobits per second. For example, 2048 bytes gives 2.0 KB, and over a
     * dataXferTime of 0.5 s that gives a throughput of 32.0. A negative length or a non-positive
     * transfer time prints -5.0 as the throughput.
     */
    public void updateResults() {
      
        System.out.println(index+"*"+availabilityIndex+"*"+availability);
        System.out.println(index+"*"+totalResponseTimeIndex+"*"+totalResponseTime);
	System.out.println(index+"*"+tcpConnectionAvailabilityIndex+"*"+tcpConnectionAvailability);
        System.out.println(index+"*"+tcpConnectTimeIndex+"*"+tcpConnectTime);
        System.out.println(index+"*"+serverResponseTimeIndex+"*"+serverResponseTime);
        System.out.println(index+"*"+contentValidityIndex+"*"+contentValidity);
        System.out.println(index+"*"+responseCodeIndex+"*"+responseCode);
        
        double metricValue = contentLength;
        
        
        if(metricValue > 0)
            metricValue = metricValue/1024.0;
        
        System.out.println(index+"*"+contentLengthIndex+"*"+metricValue);
        System.out.println(index+"*"+dataXferIndex+"*"+dataXferTime);
        
        double throughput = -1.0;
        if((metricValue < 0 )||(dataXferTime <= 0))
        	  throughput = -5.0;
        else 
         throughput = ((metricValue*8)/dataXferTime);
            
        
        System.out.println(index+"*"+throughputIndex+"*"+throughput);
                
    }
    
    // Reset the JVM state back //
    
     private void resetHttpProps() {
        // Only saved values that were non-null are written back, and the https group is restored
        // only for https URLs, matching how the values were captured. Exceptions are swallowed, so
        // restoring never stops results from being printed.
        try { 
                if(urlString.startsWith("https")) {
                       if(sysHttpsProxyHost != null)
                        System.getProperties().put("https.proxyHost", sysHttpsProxyHost);
                     
                       if(sysHttpsProxyPort != null)
                        System.getProperties().put("https.proxyPort", sysHttpsProxyPort);
                     
                       if(sysHttpsProxySet != null)
                        System.getProperties().put("https.proxySet",sysHttpsProxySet);
                     
                       if(sysPackage != null)
                        System.getProperties().put("java.protocol.handler.pkgs",sysPackage);
                }
                
                if(sysProxyHost != null)
                    System.getProperties().put("proxyHost", sysProxyHost);
                
                if(sysProxyPort != null)
                    System.getProperties().put("proxyPort", sysProxyPort);
                
                if(sysProxySet != null)
                    System.getProperties().put("proxySet",sysProxySet);
                
            } catch (Exception ex) {
                 if(debug) {
                     System.out.println("Stage 6");
                     ex.printStackTrace();
                 }
            }
     }
     
     // System Sleep command.
     
     private void suspendForPeriod(long millis) 
      {
		// Sleeps until a fixed deadline. After an early wakeup or an interrupt, it sleeps again
		// for the time that remains. Every slice lasts at least 25 ms, so the sleep can overshoot:
		// if 10 ms remain, it sleeps 25 ms.
		long end = System.currentTimeMillis() + millis;

		while (millis > 0) {
			// min sleep time is 25 millis.
			if (millis < 25) {
				millis = 25;
			}
			try {
				Thread.sleep(millis);
			} catch (Exception e) {
			}
			// check for spurios wakeup
			millis = end - System.currentTimeMillis();
		}
	}
     
    // Builds a Basic authorization header value using base64
    
    private String encode( String username, String password )
                                  {
		// The header value is "Basic " followed by the Base64 of "username:password". A ":" inside
		// the user name is not escaped.
		String userPassword = username + ":" + password;
                String encodedUserPassword = com.eg.Base64Coder.encodeString(userPassword);      
     
		return "Basic " + encodedUserPassword;
	}
    
     private String replace(String inStr,String oldStr,String newStr) {
         
        // On each pass the string is rebuilt with newStr spliced in at the first match, and the
        // search then restarts from the beginning of the new string. For example,
        // replace("a-b-c","-","+") gives "a+b+c".
        String tempStr = inStr;
        String toReplace = oldStr;
        String newString = newStr;
        int index = -1;
        
        while ((index=tempStr.indexOf(toReplace))!= -1) {
            
            String first_str=tempStr.substring(0,index);
            first_str+=newString;
            String second_str=tempStr.substring(index+toReplace.length());      
            tempStr = first_str+second_str;
        }   
        return tempStr;
    }      
};
