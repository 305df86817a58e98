/*
 * Runs a single POST probe against a URL given on the command line and prints ten numbered metric
 * lines for it on standard output. All the work happens in the constructor. It parses the options
 * and turns the URL's query string into the request body. It saves and then changes process-wide
 * proxy, SSL, cookie and authenticator settings, configures the connection, and hands it to an
 * HttpHelper whose done flag it polls until the helper finishes or the timeout passes. It then
 * derives availability and timings from the helper's fields, prints them through updateResults and
 * writes saved proxy properties back through resetHttpProps, while the remaining methods detect
 * IP-literal hosts, build Basic credentials, append to a size-capped log and register a security
 * provider.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IPV6Helper;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Each instance runs at most one probe, from its constructor; its fields carry the parsed options,
 * the saved JVM properties and the measured results from the constructor to updateResults.
 */
public class EgHttpPost {

    /**
     * Gates extra console output and stack traces; it starts false and no option changes it,
     * unlike deb, which -debug sets.
     */
    boolean debug=false;
    String encoding="none";
    /**
     * Sentinel for "not given": credentials and user are compared with it exactly, while the
     * cookie file and proxy host are compared ignoring case.
     */
    String noneValue="none";
    EgDateInfo dateInfo = new EgDateInfo();
    String targetHost = "";
    String portNo = "";
    String errorMsg = "";
    String siteName = "NULL";
    String siteAndInfoSeparator = "#";
    EgConfigInfo configInfo = new EgConfigInfo("agent");
    /**
     * Shared by every instance through the static debugLog, which also renames it once it grows
     * past its size cap.
     */
    private static String execDebugLogFile = EgInstallInfo.getInstallDir() + "/agent/logs/http_exec.log";
    /**
     * Read from the agent configuration while the instance is being built, before the constructor
     * body runs, so the output prefix built there already has the configured value.
     */
    String infoFieldSeparator = configInfo.infoFieldSeparator;

    /**
     * Built from urlString only after the query string has been stripped, so it never carries the
     * part after the last '?'.
     */
    URL url;
    /**
     * Seconds to wait for the helper; -timeout replaces it and the wait loop multiplies it by
     * 1000.
     */
    int timeout = 60;

    /**
     * Timing results are differences of the helper's timestamps divided by 1000; each stays -1.0
     * unless the probe finished with availability above zero.
     */
    double totalResponseTime;
    double tcpConnectTime;
    double serverResponseTime;
    double dataXferTime;
    double uptoFirstResponseTime;
    /**
     * Copied from the helper once it exists; a code of 0 is later treated as available, like a 2xx
     * code.
     */
    int responseCode;
    /**
     * Copied from the helper and forced to -5 when zero or negative; updateResults prints it
     * divided by 1024.
     */
    int contentLength;
    /**
     * Only ever 0 or 100; it becomes 100 only for a 2xx code or a code of 0.
     */
    int availability;
    public  int tcpConnectionAvailability=0;
    /**
     * Copied from the helper, but replaced by -5 when the URL host is an IP literal and the helper
     * finished before the timeout.
     */
    int dnsavail;

    /**
     * Metric numbers printed between the '*' separators; updateResults prints one line per field,
     * in order from 0 to 9.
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
    private int dnsavailIndex = 9;

    /**
     * JVM proxy and protocol-handler properties read before this probe changes them, so
     * resetHttpProps can put them back; a null means nothing is written back for that key.
     */
    String sysHttpsProxyHost;
    String sysHttpsProxyPort;
    String sysProxyHost;
    String sysProxyPort;
    Boolean  sysHttpsProxySet;
    Boolean sysProxySet;
    String sysPackage;

    /**
     * Passed to HttpHelper together with content, which is only used when it was given and is not
     * "none".
     */
    private String contentMode = "none";
    private String content = "";
    private String proxyUsername = noneValue;
    private String proxyPassword = noneValue;
    private String user = noneValue;
    private String pass = noneValue;
    /**
     * Cleared only by "-jreBelow18 false"; any other value leaves it true.
     */
    private boolean jreBelow18=true;
    private String urlString = null;
    private String proxyHost = null;
    private String proxyPort = "80";
    private String cookieFile = null;
    private String cookieValue = null;
    private String priKeyFile = null;
    private String priKeyPass = null;
    /**
     * Holds the request body as its single element, built from the URL's query string; it stays
     * null when the URL has no '?', and Content-Length is then sent as 0.
     */
    private String[] argsList = null;
    /**
     * -1 until copied from the helper, and forced back to -1 whenever availability ends up 0.
     */
    private int contentValidity = -1;
    private String index;
    private String includeUsrAgtInHeader="false";
    private boolean isURLContainsIP = false;
    /**
     * Set by "-debug true"; it controls the console trace of the URL and the helper status and is
     * also passed to HttpHelper.
     */
    public boolean deb = false;
    /**
     * Cleared only by "-followRedirects false" and passed to HttpHelper; automatic redirects of
     * the connection classes themselves are switched off process-wide further down.
     */
    public boolean followRedirects = true;

    /**
     * The constructor runs the whole probe, so the process exits with status 0 after any outcome
     * except the usage check, which exits with -1 itself.
     */
    public static void main(String[] args) {
        EgHttpPost tester = new EgHttpPost(args);
        System.exit(0);
    }

    /**
     * Options are matched ignoring case and each takes the next argument as its value. An unknown
     * option is skipped without consuming anything, so its value is then checked as an option
     * name. Several early returns leave without printing any metric lines.
     */
    public EgHttpPost(String[] args) {
        // The first argument must be -url followed by at least one more, since args[1] is read as
        // the URL below; otherwise the process exits with -1.
        if ( args.length < 2 || !args[0].equalsIgnoreCase("-url") ) {
            System.err.println("Usage: EgHttpPost "+
                    "-url <URL> " +
                    "-proxyHost <proxyHost> " +
                    "-proxyPort <proxyPort> " +
                    "-arguments <arguments> " +
                    "-cookieFile <cookieFile>" +
                    "");
            System.exit(-1);
        }
        try{
               for (int argCount = 0; argCount < args.length; argCount++) {
                  if(args[argCount].startsWith("\"") && args[argCount].endsWith("\"")){
                     args[argCount] = args[argCount].substring(1);
                     args[argCount] = args[argCount].substring(0,args[argCount].length()-1);
                  }
               }

               urlString = "";

               for(int i = 1 ; i < args.length ; i++){
                     if(!args[i].startsWith("-")){
                            urlString = urlString+args[i]+" ";
                     }
                     else{
                            break;
                     }
               }
               // The URL used is exactly args[1]; no later argument becomes part of it.
               urlString = new String(args[1]);


            // Checked on the full URL before the query string is removed; the result later decides
            // whether dnsavail is reported as -5.
            isURLContainsIP = checkURLhavingIP(urlString);
            if (debug) System.out.println("[EgHttpGet] isURLContainsIP ->"+isURLContainsIP);

            index = new String(siteName+siteAndInfoSeparator+infoFieldSeparator+urlString);

            // Only the leading text is checked, so any URL starting with "https" turns on the
            // shared SSL setup before the options are parsed.
            if(urlString.startsWith("https")) {
                EgSSL egssl = EgSSL.getInstance();
                egssl.enableSSL();
            }

            StringTokenizer st = new StringTokenizer(urlString, "/");
            String s1 = st.nextToken();
            if ( s1.equals("http:") )
                portNo = "80";
            else
                portNo = "443";
            s1 = st.nextToken();
            if ( s1.indexOf(":") == -1 )
                targetHost = new String(s1);
            else {
                st = new StringTokenizer(s1, ":");
                targetHost = new String(st.nextToken());
                portNo = new String(st.nextToken());
            }

            // The proxy password, private key password, content and pass values are decrypted with
            // EgCrypt as they are read; a failure anywhere jumps to the catch below, which logs it
            // and keeps the options already read.
            if ( args.length > 2 ) {
                for ( int i = 2; i < args.length; i++ ) {
                    if ( args[i].equalsIgnoreCase("-proxyPort") ) {
                        i++;
                        // For this option and the others that print usage, a missing value ends
                        // the constructor at once, so nothing is fetched and no metric lines are
                        // printed.
                        if ( i >= args.length ) {
                            System.out.println("Usage: HttpTest "+
                                    "-url <URL> " +
                                    "-host <host> " +
                                    "-port <port> " +
                                    "-cookieFile <cookieFile> " +
                                    "-proxyHost <proxyHost> " +
                                    "-proxyPort <proxyPort> " +
                                    "-proxyUsername <proxyUsername> " +
                                    "-proxyPassword <proxyPassword>");
                            return;
                        }
                        proxyPort = new String(args[i]);
                    } else if ( args[i].equalsIgnoreCase("-proxyHost") ) {
                        i++;
                        // A missing value here is ignored, as for every option that does not print
                        // usage.
                        if ( i < args.length )
                            proxyHost = new String(args[i]);
                    } else if ( args[i].equalsIgnoreCase("-proxyUsername") ) {
                        i++;
                        if ( i >= args.length ) {
                            System.out.println("Usage: HttpTest "+
                                    "-url <URL> " +
                                    "-host <host> " +
                                    "-port <port> " +
                                    "-cookieFile <cookieFile> " +
                                    "-proxyHost <proxyHost> " +
                                    "-proxyPort <proxyPort> " +
                                    "-proxyUsername <proxyUsername> " +
                                    "-proxyPassword <proxyPassword>");
                            return;
                        }
                        proxyUsername = args[i];
                        if(debug)
                        System.out.println("PROXY USERNAME "+proxyUsername);
                    } else if ( args[i].equalsIgnoreCase("-proxyPassword") ) {
                        i++;
                        if ( i >= args.length ) {
                            System.out.println("Usage: HttpTest "+
                                    "-url <URL> " +
                                    "-host <host> " +
                                    "-port <port> " +
                                    "-cookieFile <cookieFile> " +
                                    "-proxyHost <proxyHost> " +
                                    "-proxyPort <proxyPort> " +
                                    "-proxyUsername <proxyUsername> " +
                                    "-proxyPassword <proxyPassword>");
                            return;
                        }
                        proxyPassword = args[i];
                        proxyPassword = EgCrypt.decrypt(proxyPassword);
                        if(debug)
                        System.out.println("PROXY PASSWORD ****");
                    } else if ( args[i].equalsIgnoreCase("-cookieFile") ) {
                        i++;
                        if ( i >= args.length ) {
                            System.out.println("Usage: HttpTest "+
                                    "-url <URL> " +
                                    "-host <host> " +
                                    "-port <port> " +
                                    "-cookieFile <cookieFile> " +
                                    "-proxyHost <proxyHost> " +
                                    "-proxyPort <proxyPort> " +
                                    "-proxyUsername <proxyUsername> " +
                                    "-proxyPassword <proxyPassword>");
                            return;
                        }
                        cookieFile = new String(args[i]);
                    } else if ( args[i].equalsIgnoreCase("-privateKeyFile") ) {
                        i++;
                        if ( i >= args.length ) {
                            System.out.println("Usage: HttpTest "+
                                    "-url <URL> " +
                                    "-host <host> " +
                                    "-port <port> " +
                                    "-cookieFile <cookieFile> " +
                                    "-proxyHost <proxyHost> " +
                                    "-proxyPort <proxyPort> " +
                                    "-proxyUsername <proxyUsername> " +
                                    "-proxyPassword <proxyPassword>");
                            return;
                        }
                        priKeyFile = new String(args[i]);
                    } else if ( args[i].equalsIgnoreCase("-privateKeyPass") ) {
                        i++;
                        if ( i >= args.length ) {
                            System.out.println("Usage: HttpTest "+
                                    "-url <URL> " +
                                    "-host <host> " +
                                    "-port <port> " +
                                    "-cookieFile <cookieFile> " +
                                    "-proxyHost <proxyHost> " +
                                    "-proxyPort <proxyPort> " +
                                    "-proxyUsername <proxyUsername> " +
                                    "-proxyPassword <proxyPassword>");
                            return;
                        }
                        priKeyPass  = new String(args[i]);
                        priKeyPass =  EgCrypt.decrypt(priKeyPass);
                    }else if ( args[i].equalsIgnoreCase("-timeout") ) {
                        i++;
                        if ( i >= args.length ) {
                            System.out.println("Usage: HttpTest "+
                                    "-url <URL> " +
                                    "-host <host> " +
                                    "-port <port> " +
                                    "-cookieFile <cookieFile> " +
                                    "-proxyHost <proxyHost> " +
                                    "-proxyPort <proxyPort> " +
                                    "-proxyUsername <proxyUsername> " +
                                    "-proxyPassword <proxyPassword>");
                            return;
                        }
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // logs; the default of 60 then stays and options after this one are not
                        // read.
                        timeout = Integer.parseInt(args[i]);
                               }
                    else if ( args[i].equalsIgnoreCase("-contentMode") ) {
                        i++;
                        if ( i < args.length ) {
                            contentMode = args[i];
                        }
                    } else if ( args[i].equalsIgnoreCase("-encoding") ) {
                        i++;
                        if ( i < args.length ) {
                            encoding = args[i];
                        }
                    } else if ( args[i].equalsIgnoreCase("-content") ) {
                        i++;
                        if ( i < args.length ) {
                            content = args[i];
                            content = EgCrypt.decrypt(content);
                            // After decrypting, every '!' becomes a space, e.g. "a=1!b" becomes
                            // "a=1 b".
                            content=content.replace('!',' ');
                        }
                    } else if ( args[i].equalsIgnoreCase("-user") ) {
                        i++;
                        if ( i < args.length ) {
                            user = args[i];
                        }
                    } else if ( args[i].equalsIgnoreCase("-pass") ) {
                        i++;
                        if ( i < args.length ) {
                            pass= args[i];
                            pass = EgCrypt.decrypt(pass);
                        }
                    } else if ( args[i].equalsIgnoreCase("-include_userAgent_in_header") ) {
                        i++;
                        if ( i < args.length ) {
                            includeUsrAgtInHeader = args[i];
                        }
                    }
                    else if ( args[i].equalsIgnoreCase("-jreBelow18") ) {
                        i++;
                        // Only "false" in exact case changes the flag, unlike -debug and
                        // -followRedirects, which compare ignoring case.
                        if ( i < args.length && args[i].equals("false") ) {
                        	jreBelow18=false;
                        }
                    } else if ( args[i].equalsIgnoreCase("-debug") ) {
                    	i++;
                    	if(i < args.length) {
                    	if(args[i].equalsIgnoreCase("true")) {
                    		deb = true;
                    	}
                    	}
                    }else if ( args[i].equalsIgnoreCase("-followRedirects") ) {
                        i++;
                        if(i < args.length) {
                        if(args[i].equalsIgnoreCase("false")) {
                            followRedirects=false;
                        }
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            // Parsing errors never stop the probe; it goes on with whatever options were read
            // before the failure.
            debugLog("DEBUG",urlString,"Error while processing test input parameters >> "+e.toString());
        }
        if(deb) System.out.println("URL "+urlString);
        int index=urlString.lastIndexOf("?");
        argsList=null;
        if(index>=0) {
            String arg="";
            String param=urlString.substring(index+1).trim();
            urlString=urlString.substring(0,index).trim();
            argsList=new String[1];
            int paramCount=0;
            ArrayList paramsList=new ArrayList();
            String name="";
            int index2=-1;
            // pieces without '=' are appended (with '&') to the value of the preceding parameter
            StringTokenizer st=new StringTokenizer(param,"&");
            while(st.hasMoreTokens()) {
                arg=st.nextToken();
                index2=arg.indexOf("=");
                // A piece before any "name=value" is appended to an empty name with no list entry;
                // such pieces are kept as they are, as the body's first entry.
                if(index2==-1) {
                    name+="&"+arg;
                    continue;
                }else  {
                    // When the previous parameter absorbed pieces without '=', its list entry is
                    // rewritten from the merged text. Example: "a=1&b&c=2" leaves "a=1&b" as entry
                    // 0 before "c=2" is added, so the body rebuilds as "a=1&b&c=2".
                    if(paramCount>0 && name.indexOf("&")!=-1) {
                        int index1=name.indexOf("=");
                        String existingName=name.substring(0,index1);
                        String existingvalue=name.substring(index1+1);
                        paramsList.remove(paramCount-1);
                        paramsList.add(paramCount-1,existingName+"="+existingvalue);
                    }else if(paramCount==0 && name.length()>0) {
                        paramsList.add(paramCount,name.substring(1));
                        paramCount+=1;
                    }
                    index2=arg.indexOf("=");
                    String thisName=arg.substring(0,index2);
                    String thisValue=arg.substring(index2+1);
                    paramsList.add(paramCount,thisName+"="+thisValue);
                    paramCount+=1;
                    // Remembers this parameter so that later pieces without '=' are appended to
                    // it.
                    name=arg;

                }
            }
            // Same closing step as inside the loop, for pieces left after the last "name=value".
            if(paramCount>0 && name.indexOf("&")!=-1) {
                int index1=name.indexOf("=");
                String existingName=name.substring(0,index1);
                String existingvalue=name.substring(index1+1);
                paramsList.remove(paramCount-1);
                paramsList.add(paramCount-1,existingName+"="+existingvalue);
            }else if(paramCount==0 && name.length()>0) {
                paramsList.add(paramCount,name.substring(1));
                paramCount+=1;
            }
            // Rejoins the entries with '&' and drops the trailing one, so the pieces keep their
            // original order.
            String queryMap="";
            for(int arrayindex=0;arrayindex<paramsList.size();arrayindex++) {

                String temp=(String)paramsList.get(arrayindex) ;
                queryMap=queryMap+temp+"&";
            }
            // With an empty query ("url?") the list is empty and the body is an empty string.
            String stringQueryMap=queryMap.substring(0,Math.max(0,queryMap.lastIndexOf("&")));
            argsList[0]=stringQueryMap;
        }
        String cookie = null;
        HttpURLConnection connection = null;
        HttpsURLConnection httpsConnection = null;
        SSLSocketFactory sslFactory=null;
        // Set true only on the client-certificate path below; otherwise even an https URL is
        // driven through the connection variable, which works because HttpsURLConnection extends
        // HttpURLConnection.
        boolean isHTTPs=false;
        try{

            // The current proxy properties are saved before this probe overwrites them; if a read
            // throws, the fields after it stay null and resetHttpProps skips those keys.
            if (urlString.startsWith("https")) {
            sysHttpsProxyHost= (String) System.getProperties().get("https.proxyHost");
            sysHttpsProxyPort= (String) System.getProperties().get("https.proxyPort");
            sysHttpsProxySet = (Boolean) System.getProperties().get("https.proxySet");
            sysPackage = (String) System.getProperties().get("java.protocol.handler.pkgs");
            }
            sysProxyHost= (String) System.getProperties().get("proxyHost");
            sysProxyPort= (String) System.getProperties().get("proxyPort");
            sysProxySet = (Boolean) System.getProperties().get("proxySet");
        }catch (Exception e){
            if(debug) {
                debugLog("DEBUG", "", " Stage1");
                e.printStackTrace();
            }
        }
        // A client certificate is loaded only for https URLs given a -privateKeyFile other than
        // "none"; the PKCS12 file is opened with the decrypted -privateKeyPass, which also unlocks
        // its keys.
        if(urlString.startsWith("https:")&&priKeyFile!=null&&!priKeyFile.equalsIgnoreCase("none")) {
            try {
                setSecurityProvider();
                // Set before the key store is loaded, so the https branches below are taken even
                // if loading then fails.
                isHTTPs=true;
                System.out.println("Setting PrivateKey properties .... ");
                File priKey=new File(priKeyFile);
                KeyManagerFactory kmf = null;
                kmf = KeyManagerFactory.getInstance(EgSSL.keyMgrFactory);
                KeyStore ks  = null;
                ks=KeyStore.getInstance("PKCS12");
                InputStream inStream=new FileInputStream(priKey);
                ks.load(inStream,priKeyPass.toCharArray());
                inStream.close();
                kmf.init(ks,priKeyPass.toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                // Passing null trust managers leaves server certificates to the TLS context's
                // default trust managers.
                ctx.init(kmf.getKeyManagers(),null,new java.security.SecureRandom());
                sslFactory = ctx.getSocketFactory();
                // Installed as the process-wide default here, and set again on this connection
                // further down.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
            }catch (Exception e) {
                if(debug) e.printStackTrace();
                debugLog("DEBUG",urlString,"Exception while setting privatekey properties for URL "+urlString+". Exception is "+e.toString());
            }
        }else if (urlString.startsWith("https:")) {
            // Without a client certificate the platform's default factory is installed as the
            // process-wide default, replacing any factory installed earlier in this process.
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            Socket tSocket = null;
            try {
                HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            } catch (Exception ex) {
                debugLog("DEBUG",urlString,"Error while setting the socket factory >> "+ex.toString());
                if(debug) {
                    debugLog("DEBUG", "", " Stage2");
                    ex.printStackTrace();
                }
            }
        }

        try {
            url = new URL(urlString);
            // Installs a cookie store that accepts every cookie as the process-wide handler, so
            // cookies the server sets are kept for later requests in this JVM that go through the
            // default handler.
            CookieHandler.setDefault ( new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        } catch (MalformedURLException e) {
            // An invalid URL ends the probe after restoring the proxy properties, without printing
            // metric lines.
            debugLog("DEBUG",urlString,"Invalid URL >> "+urlString);
            resetHttpProps();
            return;
        }
        if(debug) System.out.println("URL "+urlString);

        // Sentinel results printed if the probe fails or times out: times -1.0, code -1, length
        // -5, availability and DNS availability 0, validity -1.
        totalResponseTime = -1.0;
        tcpConnectTime = -1.0;
        serverResponseTime = -1.0;
        dataXferTime = -1.0;
        uptoFirstResponseTime = -1.0;
        responseCode = -1;
        contentLength = -5;
        availability = 0;
        tcpConnectionAvailability=0;
        contentValidity = -1;
        dnsavail = 0;
        // Only the first line of the cookie file is used, cut at its first ';'. Example: "SID=abc;
        // Path=/" gives the Cookie header "SID=abc"; a missing or unreadable file leaves no
        // cookie.
        if (cookieFile != null && ! cookieFile.equalsIgnoreCase(noneValue)){
            File f = new File (cookieFile);
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(f);
                br = new BufferedReader(fr);
                cookieValue = br.readLine();
                if ( cookieValue != null && cookieValue.length() > 0 ) {
                    int index1 = cookieValue.indexOf(";");
                    if (index1 < 0)
                        cookie = cookieValue;
                    else
                        cookie = cookieValue.substring(0, index1);
                }
                br.close();
                fr.close();
            } catch ( IOException e ) {
                if(debug) e.printStackTrace();
            }

        }
        // The proxy is set through JVM system properties for the URL's scheme, so it applies to
        // every connection opened afterwards in this process; without -proxyHost that scheme's
        // proxySet is set to "false".
        if (proxyHost != null && ! proxyHost.equalsIgnoreCase(noneValue)){
            try {
                if(urlString.startsWith("https:")) {
                    System.getProperties().put("https.proxySet", "true");
                    System.getProperties().put("https.proxyHost", proxyHost);
                    System.getProperties().put("https.proxyPort", proxyPort);
                }else  {
                    System.getProperties().put("proxySet", "true");
                    System.getProperties().put("proxyHost", proxyHost);
                    System.getProperties().put("proxyPort", proxyPort);
                }
            } catch ( Exception e ) {
                errorMsg = new String("HttpTest "+
                        "-url <URL> " +
                        "-proxyHost <proxyHost> " +
                        "-proxyPort <proxyPort> " +
                        "-command <GET/POST> " +
                        "-postArguments <arguments> " +
                        "-cookie <cookieFile>");
                debugLog("DEBUG",urlString,"Exception while getting proxy settings >> "+e.toString());
                resetHttpProps();
                return;
            }
        } else {
            try {
                if(urlString.startsWith("https:")) {
                    System.getProperties().put("https.proxySet", "false");
                }else {
                    System.getProperties().put("proxySet", "false");
                }
            } catch ( Exception e ) {
                debugLog("DEBUG",urlString,"Exception while getting System properties >> "+e.toString());
                resetHttpProps();
                return;
            }
        }

        try{
            // A backslash in -user selects this path: ReportAuthenticator becomes the default
            // Authenticator, an empty Authorization header and no-cache headers are added, and the
            // URL object is built again.
            if(user.indexOf("\\")>=0) {
                URLConnection.setDefaultAllowUserInteraction(true) ;
                ReportAuthenticator obj = new ReportAuthenticator();
                obj.setCredentials(user,pass);
                Authenticator.setDefault(obj);
                url = new URL(urlString);
                String referalStatus = "";
                int urlPort = 0;
                String urlHost = url.getHost();
                urlPort = url.getPort();
                if(isHTTPs) {
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    httpsConnection.setRequestProperty("Authorization" ,"");
                    httpsConnection.setRequestProperty("Cache-control" ,"no-cache");
                    httpsConnection.setRequestProperty("Pragma" ,"no-cache");
                    httpsConnection.setDoOutput(true) ;
                    httpsConnection.setDoInput(true) ;
                    if(includeUsrAgtInHeader.equalsIgnoreCase("true")||includeUsrAgtInHeader.equalsIgnoreCase("yes")){
                         httpsConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
                     }
                    if( (urlPort!=-1) && (urlPort!=0) )
                       httpsConnection.setRequestProperty("Host" , urlHost +":"+urlPort);
                    else
                       httpsConnection.setRequestProperty("Host" , urlHost);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Authorization" ,"");
                    connection.setRequestProperty("Cache-control" ,"no-cache");
                    connection.setRequestProperty("Pragma" ,"no-cache");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    if(includeUsrAgtInHeader.equalsIgnoreCase("true")||includeUsrAgtInHeader.equalsIgnoreCase("yes")){
                         connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
                     }
                    if( (urlPort!=-1) && (urlPort!=0) )
                       connection.setRequestProperty("Host" , urlHost +":"+urlPort);
                    else
                       connection.setRequestProperty("Host" , urlHost);
                }
            }else {
                String referalStatus = "";
                int urlPort = 0;
                String urlHost = url.getHost();
                urlPort = url.getPort();
                if(isHTTPs) {
                    httpsConnection = (HttpsURLConnection) url.openConnection();

                    if(includeUsrAgtInHeader.equalsIgnoreCase("true")||includeUsrAgtInHeader.equalsIgnoreCase("yes")){
                         httpsConnection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
                     }
                    if( (urlPort!=-1) && (urlPort!=0) )
                       httpsConnection.setRequestProperty("Host" , urlHost +":"+urlPort);
                    else
                       httpsConnection.setRequestProperty("Host" , urlHost);

                } else {
                    connection = (HttpURLConnection) url.openConnection();
                    if(includeUsrAgtInHeader.equalsIgnoreCase("true")||includeUsrAgtInHeader.equalsIgnoreCase("yes")){
                         connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
                     }
                    if( (urlPort!=-1) && (urlPort!=0) )
                       connection.setRequestProperty("Host" , urlHost +":"+urlPort);
                    else
                       connection.setRequestProperty("Host" , urlHost);
                }

            }
            // setFollowRedirects is static, so automatic redirects are off for every
            // HttpURLConnection created afterwards in this JVM; the followRedirects option goes to
            // the helper instead.
            if (isHTTPs) {
                httpsConnection.setRequestMethod("POST");
                HttpsURLConnection.setFollowRedirects(false);
                httpsConnection.setDoOutput(true);
                httpsConnection.setDoInput(true);
            } else {
                connection.setRequestMethod("POST");
                HttpURLConnection.setFollowRedirects(false);
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }
            if (cookie != null && cookie.length() > 0) {
                if (isHTTPs) {
                    httpsConnection.setRequestProperty("Cookie", cookie);
                } else {
                    connection.setRequestProperty("Cookie", cookie);
                }
            }

            if (isHTTPs) {
                // Every request is sent as a form post whose body is the query string held in
                // argsList.
                httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if(argsList !=null ){
                if (isHTTPs) {
                    // Uses the number of chars in the body string, e.g. 7 for "a=1&b=2".
                    httpsConnection.setRequestProperty("Content-Length",argsList[0].length()+"");
                } else {
                    connection.setRequestProperty("Content-Length",argsList[0].length()+"");
                }
            }else {
                if (isHTTPs) {
                    httpsConnection.setRequestProperty("Content-Length","0");
                } else {
                    connection.setRequestProperty("Content-Length","0");
                }
            }

             // Applies only when neither value is "none"; both a Proxy-Authorization header and a
             // default Authenticator with the same credentials are set, and that Authenticator
             // replaces any ReportAuthenticator installed above.
             if ( ! proxyUsername.equals(noneValue) && ! proxyPassword.equals(noneValue) ) {
                 if (isHTTPs) {
                     httpsConnection.setRequestProperty("Proxy-Authorization", encode(proxyUsername, proxyPassword));
                     Authenticator.setDefault(getAuthenticator(proxyUsername,proxyPassword));
                 } else {
                     connection.setRequestProperty("Proxy-Authorization", encode(proxyUsername, proxyPassword));
                     Authenticator.setDefault(getAuthenticator(proxyUsername,proxyPassword));
                 }
             }
            // These Basic credentials replace the empty Authorization header from the backslash
            // path, since setRequestProperty overwrites an existing value.
            if ( ! user.equals(noneValue) && ! pass.equals(noneValue) ) {
                if (isHTTPs) {
                    String str=encode(user, pass);
                    httpsConnection.setRequestProperty("Authorization", str);
                } else {
                   String str=encode(user, pass);
                    connection.setRequestProperty("Authorization", str);
                }

            }
    // Applies the key-store factory to this connection; reached only on the client-certificate
    // path, where isHTTPs is true.
    if(isHTTPs)	{
    	httpsConnection.setSSLSocketFactory(sslFactory);
    }
    
			// Four helper constructors cover the combinations of a cookie file or none and
			// explicit content or none; the cookie file is passed only when it is set, non-empty
			// and not "none" in any case.
			HttpHelper helper=null;

			if (cookieFile == null || cookieFile.length() == 0
					|| cookieFile.equalsIgnoreCase(noneValue))
				if (content != null && !content.equals("none")) {
					if (isHTTPs){
						helper = new HttpHelper(httpsConnection, null, contentMode, content, argsList,
								deb, followRedirects, encoding);
					} else {
						helper = new HttpHelper(connection, null, contentMode, content, argsList,
								deb, followRedirects, encoding);
					}

				} else {
					if (isHTTPs)
						helper = new HttpHelper(httpsConnection, null, argsList, deb,
								followRedirects, encoding);
					else
						helper = new HttpHelper(connection, null, argsList, deb,
								followRedirects, encoding);

				}
			else
				if (content != null && !content.equals("none")) {
					if (isHTTPs)
						helper = new HttpHelper(httpsConnection, cookieFile, contentMode,
								content, argsList, deb, followRedirects, encoding);
					else
						helper = new HttpHelper(connection, cookieFile, contentMode, content,
								argsList, deb, followRedirects, encoding);

				} else {

					if (isHTTPs)
						helper = new HttpHelper(httpsConnection, cookieFile, argsList, deb,
								followRedirects, encoding);
					else
						helper = new HttpHelper(connection, cookieFile, argsList, deb,
								followRedirects, encoding);
				}

			long startTime = 0;
			long currentTimeInMillis = 0;
			long elapsedTimeInMillis = 0;
			// The wait is in milliseconds, e.g. the default 60 seconds gives 60000, checked about
			// every 250 ms.
			long executionTimeInMillis = timeout * 1000;
			long timeoutIncr = 250;

			int iLoop = 0;
			startTime = System.currentTimeMillis();
			if (debug) {
				debugLog("DEBUG", urlString, "helper.done == " + helper.done);
			}
			// Ends when the helper's done flag is set or the timeout passes; done is checked right
			// after each sleep, so a finished helper is noticed within one sleep period.
			while (true) {
				// suspendForPeriod sleeps at least the whole interval, so adding 250 per round can
				// fall behind real time; re-reading the clock every fifth round catches up.
				suspendForPeriod(timeoutIncr);
				if (helper.done) {
					break;
				}
				// re-read the clock every fifth round, otherwise add the sleep interval
				if (++iLoop >= 5) {
					iLoop = 0;
					elapsedTimeInMillis = System.currentTimeMillis()
							- startTime;
				} else {
					elapsedTimeInMillis += timeoutIncr;
				}
				// On timeout the helper is interrupted, its partial values copied and printed with
				// availability 0 and all times -1.0, since the timing step below is never reached;
				// it is then stopped and the proxy properties restored.
				if (elapsedTimeInMillis >= executionTimeInMillis) {
					debugLog("ERROR", urlString,
							"Time out waiting for response, interrupting helper thread ..." + (isHTTPs ? httpsConnection : connection));
					helper.interrupt();
					Thread.currentThread().yield();
					double getTime = helper.getTime;
					double startTimeD = helper.startTime;

					responseCode = helper.responseCode;
					double firstRespTime = helper.firstRespTime;
					contentLength = helper.contentLength;
					double lastRespTime = helper.lastRespTime;
					contentValidity = helper.contentValidity;
					dnsavail = helper.dnsavail;
				    tcpConnectionAvailability=helper.tcpConnectionAvailability;
					updateResults();
					helper.stop();
					helper = null;
					connection = null ;
					httpsConnection = null ;
					resetHttpProps();
					return;
				}
				// Shortens the last sleep so the loop wakes near the deadline. Example: 59900 of
				// 60000 ms elapsed leaves 100, so the next sleep is 100 ms.
				if ((executionTimeInMillis - elapsedTimeInMillis) < timeoutIncr) {
					timeoutIncr = (executionTimeInMillis - elapsedTimeInMillis);
					if (timeoutIncr <= 0)
						break;
				}
			}

			// Reached once the helper is done; its raw timestamps stay in locals and become
			// durations only when availability is positive.
			double getTime = helper.getTime;
			double startTimeD = helper.startTime;

			responseCode = helper.responseCode;
			double firstRespTime = helper.firstRespTime;
			contentLength = helper.contentLength;
			double lastRespTime = helper.lastRespTime;
			contentValidity = helper.contentValidity;
			// For an IP-literal host, DNS availability is reported as -5 instead of the helper's
			// value.
			if (isURLContainsIP)
				dnsavail = -5;
			else
				dnsavail = helper.dnsavail;
			tcpConnectionAvailability=helper.tcpConnectionAvailability;
			if ( deb ) {
				System.out.println("HELPER STATUS IS " + helper.status);
			}
			// When the helper reports failure, the copied fields are printed with every other
			// result still at its sentinel, after the proxy properties are restored.
			if ( !helper.status ) {
				resetHttpProps();
				updateResults() ;
				return;
			}

			if(debug)
			debugLog("DEBUG",urlString," RESPONSE CODE "+responseCode);
			// Any 2xx code counts as available, and so does a code of 0; every other code,
			// including 3xx, gives 0.
			if(responseCode>=200 && responseCode < 300) {
				availability=100;
			}
			else {
				availability=0;
			}

			if(responseCode==0)
				availability=100;

			// Content validity is kept only for available probes; otherwise it is forced to -1.
			if (availability == 0) {
				contentValidity = -1;
			}

			if(debug)
			System.out.println("AVAILABILITY "+availability);
			if(contentLength<=0)
				contentLength=-5;

			// Durations are differences of the helper's timestamps, divided by 1000. Example:
			// start 1000, getTime 1050, first response 1300, last response 1500 give connect 0.05,
			// server response 0.25, transfer 0.2 and total 0.5.
			if(availability>0) {
				totalResponseTime = lastRespTime -startTimeD;
				uptoFirstResponseTime = firstRespTime - startTimeD;
				tcpConnectTime = getTime - startTimeD;
				serverResponseTime = firstRespTime - getTime ;
				dataXferTime = lastRespTime - firstRespTime;
				uptoFirstResponseTime = uptoFirstResponseTime / 1000;
				totalResponseTime = totalResponseTime / 1000;
				tcpConnectTime = tcpConnectTime / 1000;
				serverResponseTime = serverResponseTime / 1000;
				dataXferTime = dataXferTime / 1000;
			}

			// Properties are restored before printing here, the reverse of the order on the
			// timeout path.
			resetHttpProps();
			updateResults();
		} catch( Exception e ) {
			// Any failure while configuring the connection or reading the helper still prints the
			// results as they stand, mostly the sentinels.
			debugLog("DEBUG",urlString,"Exception while reading content from URL  >> "+e.toString() );
			resetHttpProps();
			updateResults();
		}

	}

	public void updateResults() {
		System.out.println(index + "*" + availabilityIndex + "*"
				+ availability);
		System.out.println(index + "*" + totalResponseTimeIndex + "*"
				+ totalResponseTime);
		System.out.println(index + "*" + tcpConnectionAvailabilityIndex + "*"
				+ tcpConnectionAvailability);
		System.out.println(index + "*" + tcpConnectTimeIndex + "*"
				+ tcpConnectTime);
		System.out.println(index + "*" + serverResponseTimeIndex + "*"
				+ serverResponseTime);
		System.out.println(index + "*" + contentValidityIndex + "*"
				+ contentValidity);
		System.out
				.println(index + "*" + responseCodeIndex + "*" + responseCode);
		// Positive lengths are printed in units of 1024, e.g. 2048 prints 2.0; the -5 sentinel
		// prints unchanged as -5.0.
		double sitemoncontentlength = contentLength;
		if (sitemoncontentlength > 0)
			sitemoncontentlength = sitemoncontentlength / 1024;
		System.out.println(index + "*" + contentLengthIndex + "*"
				+ sitemoncontentlength);
		System.out.println(index + "*" + dataXferIndex + "*" + dataXferTime);
		System.out.println(index + "*" + dnsavailIndex + "*" + dnsavail);
	}

	/**
	 * Only keys whose saved value is non-null are written back, and the https keys only for https
	 * URLs; a key with no earlier value keeps whatever this run set.
	 */
	private void resetHttpProps() {
		try {
			if(urlString.startsWith("https")){
			if(sysHttpsProxyHost != null)
				System.getProperties().put("https.proxyHost",sysHttpsProxyHost);
			if(sysHttpsProxyPort != null)
				System.getProperties().put("https.proxyPort",sysHttpsProxyPort);
			if(sysHttpsProxySet  != null)
				System.getProperties().put("https.proxySet",sysHttpsProxySet);
			if(sysPackage  != null)
				System.getProperties().put("java.protocol.handler.pkgs",sysPackage);
			}
			if(sysProxyHost != null)
				System.getProperties().put("proxyHost",sysProxyHost);
			if(sysProxyPort != null)
				System.getProperties().put("proxyPort",sysProxyPort);
			if(sysProxySet != null)
				System.getProperties().put("proxySet",sysProxySet);
        } catch ( Exception e ) {
            if(debug) {
                debugLog("DEBUG", "", "Stage 6");
                e.printStackTrace();
            }
            debugLog("DEBUG",urlString,"Exception while setting system properties - stage 55 >> "+e.toString() );
        }
    }

	/**
	 * Sleeps until at least timeout_millis have passed on the wall clock, ignoring interruptions,
	 * and each single sleep lasts at least 25 ms. Example: woken 10 ms early, it sleeps 25 ms
	 * more, so a call can overrun by up to about 25 ms.
	 */
	private void suspendForPeriod(long timeout_millis) {
		long start = System.currentTimeMillis();
		long end = start + timeout_millis;
		long current = start;
		long timeToGo = 0;

		timeToGo = timeout_millis;
		while ((current = System.currentTimeMillis()) < end) {
			if (timeToGo < 25)
				timeToGo = 25;

			try {
				Thread.sleep(timeToGo);
			} catch (Exception e) {
			}
			timeToGo = end - System.currentTimeMillis();
		}
	}

    /**
     * Builds a Basic header value from "username:password" encoded with Base64Coder, with every CR
     * and LF removed from the encoded text.
     */
    private String encode(String username, String password) {
        String encoded =com.eg.Base64Coder.encodeString(username+":"+password).replaceAll("(\\r|\\n|\\r\\n)+", "");
        return "Basic " + encoded;
    }

    /**
     * Replaces every occurrence of pattern, searching again from the start after each replacement;
     * the pattern must be non-empty and must not occur in the replacement, or the loop never ends.
     */
    private String replace(String source,
                           String pattern,
                           String replace)
    {
        int i=0;
                do{
                    i=source.indexOf(pattern);

                    if(i!=-1){
                            String t=source.substring(0,i);
                            t+=replace;
                            t+=source.substring(i+pattern.length());
                            source=t;
                    }

        }while(i!=-1);
                return source;
    }

    public static ArrayList myTokenizer(String str, String tokens) {
	    ArrayList str_tokens =  new ArrayList();
	    try{
	        if(str == null || str.length() == 0){
	            return new ArrayList();
	        }
	        String currentToken = null;
	        int lastPosition = 0;

	        int index = str.indexOf(tokens);
	        while(index >= 0){
	            str_tokens.add(str.substring(lastPosition,index).trim());
	            lastPosition = index + tokens.length();
	            index = str.indexOf(tokens,lastPosition);
	        }

	        str_tokens.add(str.substring(lastPosition).trim());

	    }catch (Exception e ){
	        e.printStackTrace();
	    }
	    return str_tokens;
	}

     public boolean checkURLhavingIP(String url) {

          try {
              ArrayList  ipaddress = myTokenizer(url,"://");
              if (debug) System.out.println("[checkURLhavingIP] ipaddress value =>"+ipaddress);

              if (ipaddress==null || ipaddress.size()<2)
                  return false;
              String afterScheme = (String) ipaddress.get(1);
              if (debug) System.out.println("[checkURLhavingIP] temp =>"+afterScheme);
              if ( afterScheme==null || afterScheme.length()==0) return false;
              afterScheme=afterScheme.trim();
              String ipcontent2 = "";
              StringTokenizer st = new StringTokenizer(afterScheme,"/");
              if (st.countTokens() > 0) {
                  ipcontent2 = st.nextToken();
                  if (debug) System.out.println("[checkURLhavingIP] ipcontent2 =>"+ipcontent2);
                  if (ipcontent2 == null || ipcontent2.length()==0) return false;
                  ipcontent2=ipcontent2.trim();
              }
              String ipcontent3 = ipcontent2;
              st = new StringTokenizer(ipcontent2,"?");
              if (st.countTokens() > 0) {
                  ipcontent3 = st.nextToken();
                  if (debug) System.out.println("[checkURLhavingIP] ipcontent3 =>"+ipcontent3);
                  if (ipcontent3 == null || ipcontent3.length()==0) return false;
                  ipcontent3=ipcontent3.trim();
              }


              String ipcontent4 = ipcontent3;
              // A "::" after the first character sends the host to the IPv6 check, which also
              // drops a trailing port.
              if (ipcontent3.indexOf("::")>0) {
                if (debug) System.out.println("Given URL having IPV6 address =>" + ipcontent3);
                boolean status = findV6Address(ipcontent3);
                if (debug) System.out.println("[checkURLhavingIP] validated V6 address =>"+status);
                return status;
              } else {
                  st = new StringTokenizer(ipcontent3,":");
                  if (st.countTokens() > 0) {
                  ipcontent4 = st.nextToken();
                  if (debug) System.out.println("[checkURLhavingIP] ipcontent4 =>"+ipcontent4);
                  if (ipcontent4 == null || ipcontent4.length()==0) return false;
                  ipcontent4=ipcontent4.trim();
              }
            }

            boolean status2 = IPV6Helper.validateIPV4(ipcontent4);
            if (debug) System.out.println("[checkURLhavingIP] validate ->"+status2);
            return status2;
        } catch (Exception e) {
            if ( this.debug)
              e.printStackTrace();
            debugLog("DEBUG",urlString,"Error while checking if URL has IP >> "+e.toString());
        }

        return false;
    }


        /**
         * Drops the text after the last ':' when it parses as an integer, treating it as a port,
         * then validates the rest as IPv6. Example: "fe80::abcd:8080" is checked as "fe80::abcd",
         * while "fe80::abcd" is checked whole; with no ':' after position 0 the result is false.
         */
        public boolean findV6Address(String ipContent) {
        String ipV6Add = "";
        int index = -1;
        try {
        index = ipContent.lastIndexOf(":");

        if (index > 0 ) {
          String ipContent1 = ipContent.substring(0,index);
          String ipContent2 = ipContent.substring(index+1);
          boolean ipDone = false;
          try {
             int port = Integer.parseInt(ipContent2);
             ipDone=true;
          } catch (Exception e) {
              ipDone = false;
          }
          if (ipDone)
           ipV6Add = ipContent1;
          else ipV6Add = ipContent;

       }

      } catch (Exception e) {
           debugLog("DEBUG",urlString,"Error while checking for v6 Address in URL >> "+e.toString());
           if ( this.debug)
              e.printStackTrace();
      }
     if (debug) System.out.println("[findV6Address] ipV6Add ->"+ipV6Add);
     if ( ipV6Add==null || ipV6Add.length()==0) return false;
      return IPV6Helper.validateIPV6(ipV6Add);
    }


	/**
	 * Appends one line of date, level, URL and message to the shared log; being static and
	 * synchronized, calls within this JVM never overlap. A file of 10,000,000 bytes or more is
	 * first renamed to the same name plus ".1" through EgInstallInfo.fileRename. If the file
	 * cannot be opened, a note goes to standard error and the message is dropped.
	 */
	public synchronized static void debugLog(String level, String url, String msg)
	{
		PrintWriter logFile;
		EgDateInfo dateInfo = new EgDateInfo();
		String strDate = dateInfo.egetDate(false);
		strDate = strDate + " " +level+" "+url +" "+msg;

		File lFile = new File(execDebugLogFile);
		if(lFile.exists())
		{
			long siz = lFile.length();
			if(siz >= 10000000L)
				EgInstallInfo.fileRename(execDebugLogFile, execDebugLogFile+".1");
		}

		try
		{
			logFile = new PrintWriter(new FileWriter(execDebugLogFile, true));
		} catch (Exception e)
		{
			System.err.println("Cannot open log file ");
			return;
		}
		logFile.println(new String(strDate));
		logFile.flush();
		logFile.close();
	}

     /**
      * Returns the same credentials for every authentication request, whether it comes from a
      * proxy or from the server.
      */
     private Authenticator  getAuthenticator(final String proxyUsrnam, final String proxyPasswrd) {

     Authenticator authenticator = new Authenticator()
     {
        public java.net.PasswordAuthentication getPasswordAuthentication() {
            return new java.net.PasswordAuthentication(proxyUsrnam, proxyPasswrd.toCharArray());
        }
    };
    return authenticator;
    }



	/**
	 * Chooses the SUNSSL section, or IBMSSL when os.name is "aix" in any case, and reads its
	 * SecurityProvider entry from eg_ssl.ini under agent/config, else manager/config. With neither
	 * file, or an empty entry, a fixed default provider class is used; the class is loaded by
	 * reflection and added to java.security.Security, and failures are printed and ignored.
	 */
	private void setSecurityProvider() {
		boolean sunJsse = false;
		String secProvider = "";

		String osName = System.getProperty("os.name");
		String jsseSection = "SUNSSL";
		if ((osName != null) && (osName.equalsIgnoreCase("aix")))
			jsseSection = "IBMSSL";

		try {
			String iniFile = EgInstallInfo.getInstallDir()
					+ "/agent/config/eg_ssl.ini";

			if (!new File(iniFile).exists()) {

				iniFile = EgInstallInfo.getInstallDir()
						+ "/manager/config/eg_ssl.ini";
				if (!new File(iniFile).exists())
					sunJsse = true;
				// Assigned whenever the agent file is missing; if the manager file exists, the ini
				// value read below replaces it.
				secProvider = "com.sun.net.ssl.internal.ssl.Provider";

			}

			if (sunJsse == false) {
				IniFile configFile = new IniFile(iniFile);
				secProvider = configFile.getValue(jsseSection,
						"SecurityProvider");
				if (secProvider == null || secProvider.equals(""))
					secProvider = "com.sun.net.ssl.internal.ssl.Provider";
			}

			java.security.Provider provider = (java.security.Provider) Class
					.forName(secProvider).getConstructor().newInstance();
			// addProvider appends at the lowest priority and adds nothing if a provider with the
			// same name is already installed.
			Security.addProvider(provider);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
