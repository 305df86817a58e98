/*
 * Collects seven thread-pool measures from an application server on each run. computeMeasures
 * reads the run's parameters into fields, builds the base url and the t3/t3s protocol, and works
 * out the server's major version from the "version" parameter or by polling a discovery helper
 * thread. For version 6 and above, returnMeasures either runs an external command against
 * weblogic.jar or fetches a JSP over HTTP or HTTPS through a ConnectionThread watched by
 * checkForTimeout. Each returned line with the thread-pool prefix is split into seven numbers and
 * added as one measure row. returnMeasures reads the fields that computeMeasures sets, so those
 * fields must be filled in before it is called.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class WLThreadPoolTest extends GenericTest {
	/**
	 * Path of the JSP, relative to url; returnMeasures joins them with a "/".
	 */
	private String uri = "egurkha/egurkhaThreadPool.jsp";
	private String user = "system";
	private String s_useWarFile = "Yes";
	/**
	 * True selects the JSP request path and false selects the external command path;
	 * computeMeasures recomputes it on every run.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	/**
	 * Only the external command path uses this value; computeMeasures sets it to t3s when SSL is
	 * on.
	 */
	private String protocol = "t3";
	private String password = "weblogic";
	/**
	 * Zero means the version is not known yet; once it is non-zero, later runs skip both the
	 * parameter lookup and discovery.
	 */
	private int version = 0;
	private int reRun = 0;
	private int reDiscoveryCount = 12;
	private boolean isSsl = false;
	ArrayList serverName;
	Hashtable prevRequests = new Hashtable();
	private WebLogicHelperThread helper;
	/**
	 * Limit in milliseconds for both checkForTimeout and discovery; the constructor sets it to two
	 * minutes.
	 */
	private long timeout;
	int discCount = 0;
	private boolean isWindowsOS = false;
	private String server = "";
	private String url = "";
	private String tempHost = "";
    /**
     * Timeout for the JSP, sent as the "timeout" query parameter only when a server name is set.
     */
    protected long jspTimeout;
	/**
	 * Constructor
	 * @param args the argument passed from the command line
	 */
	
	public WLThreadPoolTest(String[] args) {
		super(args);
		// Seven measures, one for each comma-separated token that computeMeasures parses.
		setMeasureCount(7);
		isDynamicInfoTest = true;
		
		// With fewer than five arguments the usage line is printed and the process exits.
		if (args.length < 5) {
			System.err.println("Usage: java WLThreadPoolTest -host <targetHost> -port <Port> -user <user> -password <password> ");
			System.exit(0);
		}
		
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;
		
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
				isWindowsOS = true;
		}
		// The default JSP timeout is a third of freq; for example, a measurePeriod of 300000 gives
		// freq 300 and a default of 100.
		long freq = measurePeriod / 1000;
		long int_jspTimeout = freq / 3;
		String jspTimeoutText = getValueForParam("jspTimeout");
                // Blank text, "null" or "none" all fall back to the default.
                if (jspTimeoutText == null || jspTimeoutText.trim().length() == 0 || jspTimeoutText.equalsIgnoreCase("null") || jspTimeoutText.equalsIgnoreCase("none")) {
                    jspTimeout = int_jspTimeout;
                } else {
                    try {
                        jspTimeout = Long.parseLong(jspTimeoutText);

                        // A configured value at or above freq is replaced by the default, so with
                        // freq 300 a setting of 300 becomes 100; text that fails to parse also
                        // gets the default.
                        if (jspTimeout >= freq) {
                            jspTimeout = int_jspTimeout;
                            System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+ jspTimeoutText);
                            logToErrorFile("Info :", "["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values " , jspTimeoutText);
                        }
                    } catch (Exception e) {
                        jspTimeout = int_jspTimeout;
                    }
                }

                // Prints the raw parameter text, not the timeout that was applied.
                System.out.println("["+entity+"] : ["+reportingName+"] : JSP timeout "+ jspTimeoutText);


	}
	
	/**
	 * Collects the WebLogic thread pool measures using the host name, port number, user name and password
	 * @param params the test parameters
	 */

	public void computeMeasures(Hashtable params) {
		// Parameters are read again on every run, so a missing key gives null here.
		user = (String) params.get("user");
		password = (String) params.get("password");
		
		server = (String) params.get("server");
		s_useWarFile = (String) params.get("useWarFile");
		// A missing useWarFile value means the JSP path; only values other than "Yes" or "true"
		// choose the command path.
		if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
		    b_useWarFile = true;
		}
		
		else {
		    b_useWarFile = false;
		    // Backslashes in the jar directory are turned into forward slashes and "/weblogic.jar"
		    // is appended, so a blank location gives "/weblogic.jar".
		    weblogicJarLoc = getValueForParam("weblogicJarLocation");
		              if(weblogicJarLoc==null||weblogicJarLoc.trim().length()==0){
		                  weblogicJarLoc = "";
		              }
					weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
		    weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
		}
		if (server == null) {
			server = "";
		}
		url = (String) params.get("url");
		String encryptPass = getValueForParam("encryptPass");
		if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
		    // When encryptPass is "true", the password passes through EgCrypt.encrypt before
		    // either path uses it.
		    password = EgCrypt.encrypt(password, true);
		}
		
	    String tmpIsSsl = (String)params.get("ssl");
	    if(tmpIsSsl != null){
	        // new Boolean(String) is true only for "true" in any case; if the key is absent, isSsl
	        // keeps its value from the previous run.
	        isSsl = (new Boolean(tmpIsSsl)).booleanValue();
	    }
	    
	    tempHost = IPV6Helper.getValidIPAddress(targetHost);
		// With no configured url, the url is built from the host and port, and the scheme and
		// protocol follow the SSL setting.
		if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
		    if (isSsl) {
			url = "https://" + tempHost + ":" + portNo;
			protocol = "t3s";
		    }
		    else {
			url = "http://" + tempHost+ ":" + portNo;
			protocol = "t3";
		    }
		}
		else {
				url = url.toLowerCase();
				if (isSsl) {
					if (url.indexOf("https") < 0) {
						url = findAndReplaceString(url, "http", "https");
					}
					protocol = "t3s";
				}
			}
		
	    if (version == 0) {
		String versionText = getValueForParam("version");
		if(versionText != null && !versionText.equalsIgnoreCase("none")){
		    // Keeps only the major number, so "10.3" becomes 10; text that is not numeric leaves
		    // version at 0, which triggers discovery.
		    int dotIndex = versionText.indexOf(".");
		    if(dotIndex >= 0){
			    versionText = versionText.substring(0,dotIndex);
		    }
		    try{	
		    	    version = Integer.parseInt(versionText);

		    }
		    catch(Exception e){
		    	version = 0;
		    }
		}
		if(version == 0) {
			// discovery returns 0 on timeout, which leaves version unknown so the next run tries
			// again.
			version = discovery();
		}
	    }
		int OpenSocketQLwMessageQLength = 0;
		int DaemonThreadCount = 0;
		int ActiveThreadCount = 0;
		int totalCount = 0;
		int PendingRequestCount = 0;
		int IdleWorkerCount = 0;
		double ThroughputCount = 0.0;
		// Below version 6 no measure is added.
		if (version >= 6) {
			
			ArrayList threadPoolMessageList = new ArrayList();
			String attribName = siteName + siteAndInfoSeparator + infoFieldSeparator;
		        ArrayList tmpMeasures = returnMeasures();
  
            // Null means invalid arguments, a failed request or a timeout, and no row is added for
            // this run.
            if (tmpMeasures == null) {
                return;
            }
            int index_tmpMeasures = tmpMeasures.size();
            for (int i_tmpMeasures = 0; i_tmpMeasures < index_tmpMeasures; i_tmpMeasures++) {
                String al_thans = (String) tmpMeasures.get(i_tmpMeasures);
                if (al_thans == null) {
                    continue;
                }
		        if(al_thans.startsWith("eGurkhaThreadPool")){
						if (al_thans.startsWith("eGurkhaThreadPool")) {
                                    // Drops everything up to the first colon; for example,
                                    // "prefix:3,2,5,10,0,4,12.5" leaves seven tokens.
                                    al_thans = al_thans.substring(al_thans.indexOf(":") + 1, al_thans.length());
                        }
							StringTokenizer st = new StringTokenizer(al_thans, ",");
							
				            // Token order fixes the measure order; fewer than seven tokens or text
				            // that is not numeric throws out of computeMeasures.
				            OpenSocketQLwMessageQLength = Integer.parseInt(st.nextToken());
                                            DaemonThreadCount = Integer.parseInt(st.nextToken());
                                            ActiveThreadCount = Integer.parseInt(st.nextToken());
                                            totalCount = Integer.parseInt(st.nextToken());
                                            PendingRequestCount = Integer.parseInt(st.nextToken());
                                            IdleWorkerCount = Integer.parseInt(st.nextToken());
                                            ThroughputCount = Double.parseDouble(st.nextToken());		
							// Adds one row of seven Doubles for each matching line, in the same
							// order as the tokens.
							ArrayList al_measure = new ArrayList();
				            al_measure.add(new Double(OpenSocketQLwMessageQLength));
                            al_measure.add(new Double(DaemonThreadCount));
                            al_measure.add(new Double(ActiveThreadCount));
                            al_measure.add(new Double(totalCount));
                            al_measure.add(new Double(PendingRequestCount));                                    
                            al_measure.add(new Double(IdleWorkerCount));
                            al_measure.add(new Double(ThroughputCount));
                                             if (debug)
							System.out.println("[WLThreadPoolTest]-Final Measure : al_measure_list=======" + al_measure);

					        addNewMeasure(al_measure);						
		         }
		     } 			
		  }
		return;
	}
	
	/**
	 * Returns -1 for null or empty text, otherwise the parsed int.
	 */
	private int parse(Object obj) {
		String str = (String) obj;
		
		if (str == null || str.equals(""))
			return -1;
		else
			return Integer.parseInt(str);
	}
	
	/**
	 * Same as parse but for long values.
	 */
	private long longParse(String str) {
		if (str == null || str.equals(""))
			return -1;
		else
			return Long.parseLong(str);
	}
	/**
	 * Returns the raw result lines, or null if arguments are missing, the request fails or times
	 * out, the status is not 200, or no data comes back.
	 */
	private ArrayList returnMeasures() {
		if (!b_useWarFile) {
			
			// The command path needs a non-blank host, port, server and user; the password only
			// has to be non-null.
			if (targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0 || server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
				logToErrorFile("Error","getThreadPoolsStats.computeMeasures","Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user );
            return null;
			}
			else {			    
	                // The command's own result list is returned as it is, without filtering by
	                // prefix.
	                return (new WLCommandExecute()).executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getThreadPoolsStats");
			}
		}
		else {
		    String responseText = "";
		    HttpURLConnection conn = null;
		    BufferedReader br = null;
		    ArrayList als = null;
		    final ArrayList als_measures = new ArrayList();
		    String fullURI = null;
		    String page = null;
		    if (isSsl) {
			try {
			    // Only the password is URL-encoded as UTF-8; user and host go into the query
			    // string as they are.
			    fullURI = url + "/" + uri
             + "?name=egurkha" + "&name1=monitoring"
             + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;

			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			}
             // The server name and JSP timeout are sent together, and only when a server is
             // configured.
             if (!server.equals("")) {
                 fullURI = fullURI + "&server=" + server+ "&timeout=" + jspTimeout;
             }
             EgSSL.getInstance().enableSSL();
             SSLSocketFactory factory = ((SSLSocketFactory) SSLSocketFactory.getDefault());
             InputStream is = null;
			 System.out.println("[measureUri ]- " + url + "/" + uri);
             try{
                   // Installs the trust manager and hostname verifier as process-wide defaults for
                   // HttpsURLConnection, so later HTTPS connections in the same JVM use them too.
                   TrustManager[] tmTrust = {new MyX509TrustManager()};
                   KeyManager [] kmKey = null;
                   SSLContext sslContext = SSLContext.getInstance("SSL");
                   sslContext.init(kmKey, tmTrust, new SecureRandom());
                   HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                   HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
                   conn = (HttpURLConnection) new URL(fullURI).openConnection();
                   // The connection is opened before ConnectionThread takes it; its code and data
                   // fields are read only once checkForTimeout reports done.
                   conn.connect();
                   final  ConnectionThread connThread = new ConnectionThread(conn, false, "WLThreadPoolTest");
                   boolean status = true;
                   int response = 0;
                   ArrayList al = null;
                   status = checkForTimeout(connThread);
                   if (status) {
                       response = connThread.code;
                       al = connThread.data;
                   }
                   br = null;
                   // Disconnects on both success and timeout, before the status is examined.
                   conn.disconnect();
                   conn = null;

                   // A timeout or any status other than 200 gives null.
                   if (!status || response != 200) {
                           return null;
                   }

                     if (al == null || al.size() == 0) {
                           return null;
                   }
					
                   for (int line_index = 0;line_index < al.size(); line_index++) {
                   String line = (String) al.get(line_index);
                   if (line == null && line.length() == 0) {
                       continue;
                   }
                   // Only lines with the thread-pool prefix are kept; if none match, the empty
                   // list produces no rows.
                   if (line.startsWith("eGurkhaThreadPool")) {
                         als_measures.add(line);
                   } else {
                              continue;
                    }
             }

                  return als_measures;
             } catch (Exception ex) {
                    if (conn != null) {
                          conn.disconnect();
                    }
                  return null;
             }
			
	    }
	    else {
		try {
		    fullURI = url + "/" + uri
             + "?name=egurkha" + "&name1=monitoring"
             + "&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;

		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
            if (!server.equals("")) {
                fullURI = fullURI + "&server=" + server+ "&timeout=" + jspTimeout;
            }
		try {
                    conn = (HttpURLConnection) new URL(fullURI).openConnection();
                    conn.connect();
                    // Same steps as the SSL branch but without the SSL setup, and ConnectionThread
                    // is built with two arguments.
                    final  ConnectionThread connThread = new ConnectionThread(conn, false);
                    boolean status = true;
                    int response = 0;
                    ArrayList al = null;
				
                    status = checkForTimeout(connThread);
                    if (status) {
                         response = connThread.code;
                         al = connThread.data;
                    }

                    br = null;
                    conn.disconnect();
                    conn = null;

                    if (!status || response != 200) {
                             return null;
                    }
                    if (al == null || al.size() == 0) {
                             return null;
                    }
                    for (int line_index = 0;line_index < al.size(); line_index++) {
                         String line = (String) al.get(line_index);
                         if (line == null && line.length() == 0) {
                                continue;
                          }
                          if (line.startsWith("eGurkhaThreadPool")) {
                                 als_measures.add(line);

                          } 
			 else {
                                  continue;
                          }
                    }
                   return als_measures;
                } catch (Exception ex) {
                         if (conn != null) {
                         conn.disconnect();
                         }
                        return null;
                      }
		}
	 }
	}
	
	  // Waits for the connection thread to finish; stops it and returns false once the timeout is reached
	  private boolean checkForTimeout(final ConnectionThread connThread) {
		        // Polls every 250 ms, or every EgAgentCommon.minimumSleep if that is larger, and
		        // returns true when done is seen after a sleep.
		        long totalSleepTime = 0;
			long sleepTime = 250;
			while (true) {
				if(sleepTime < EgAgentCommon.minimumSleep)
					sleepTime = EgAgentCommon.minimumSleep;
				
				suspendForPeriod(sleepTime);
				
				if(connThread.done) {
					return true;
				}
				
				totalSleepTime += sleepTime;
				
				// With a 1000 ms timeout and 300 ms steps, the sleeps run 300, 600, 900, then a
				// trimmed 100 that reaches 1000 and ends here.
				if (totalSleepTime >= timeout) {
					// On timeout the thread is interrupted and stopped, the event is logged to the
					// console and the error file, and false is returned.
					connThread.interrupt();
                                        Thread.currentThread();
					Thread.yield();
					connThread.stop();
					String logMsg = "Inside checkForTimeout method " +
							"<< Timeout happened >> ," +
                                                        "Due to [ totalSleepTime >= timeout ] condition satisfied " +
							","+"totalSleepTime :" + totalSleepTime + " ,timeout :" + timeout+", so returing false  ";
                                                System.out.println("[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " + logMsg);
					logToErrorFile("WARNING :","["+entity+"] : [" + reportingName + "]: [checkForTimeout] : ",logMsg);
					return false;
				}
				
				sleepTime = sleepTime * 1;
				
				// Trims the last sleep so the total never goes past timeout.
				if (timeout - totalSleepTime < sleepTime) {
					sleepTime = timeout - totalSleepTime;
				}
				
				if (sleepTime <= 0) {
					connThread.interrupt();
                                        Thread.currentThread();
					Thread.yield();
					connThread.stop();
					String logMsg = "Inside checkForTimeout method " +
							"<< Timeout happened >> ," +
							"Due to [ sleepTime <= 0 ] condition satisfied " +
							","+"sleepTime :" + sleepTime+", so returing false  ";
                                                System.out.println("[" + entity + "] : [" + reportingName + "]: [checkForTimeout] : " + logMsg);
					logToErrorFile("WARNING :","["+entity+"] : [" + reportingName + "]: [checkForTimeout] : ",logMsg);
					return false;
				}
			}
		}
	  /**
	   * Starts the helper with the host, the parsed port and the SSL flag, then polls its done
	   * flag before each sleep; a port that is not numeric throws here.
	   */
	  public int discovery() {
			helper = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
			
			long totalSleepTime = 0;
			long sleepTime = 5;
			
			while (true) {
				if(helper.done) {
					return helper.version;
				}

				suspendForPeriod(sleepTime);
				
				totalSleepTime += sleepTime;
				
				if (totalSleepTime >= timeout) {
					helper.stop();
					helper = null;
					return 0;
				}
				
				// Sleeps double from 5 ms: with a 120000 ms timeout, fourteen sleeps total 81915,
				// the next one is trimmed to 38085, and the helper is stopped with 0 returned.
				sleepTime = sleepTime * 2;
				
				if (timeout - totalSleepTime < sleepTime) {
					sleepTime = timeout - totalSleepTime;
				}
				
				if (sleepTime <= 0) {
					helper.stop();
					helper = null;
					return 0;
				}
			}
		}
		/**
		 * Measures against wall-clock time and sleeps again for whatever is left after an early
		 * wake-up or an interruption; a period of zero or less returns at once.
		 */
		private void suspendForPeriod(long period) {
		    long stDate = System.currentTimeMillis();

		    long endDate = stDate + period;
		    while (period > 0) {
		    try {
			Thread.sleep(period);
		    } catch (Exception ex) {
			ex.printStackTrace();
		    }
		    period = endDate - System.currentTimeMillis();
		    }
		}
		/**
		 * Splits on every separator, so "a,b,,c" gives a, b, an empty string and c; null or empty
		 * input gives an empty list.
		 */
		private static ArrayList myTokenizer(String original, String seperator) {
			if (original == null || original.length() == 0) {
			    return new ArrayList();
			}
		
			ArrayList array = new ArrayList();
			String splitPart = null;
			int startCount = 0;
			int seperatorStartAt = original.indexOf(seperator);
			while (seperatorStartAt >= 0) {
				splitPart = original.substring(startCount, seperatorStartAt);
				array.add(splitPart);
				// The next search starts one character after the separator, which matches a
				// one-character separator.
				startCount = seperatorStartAt + 1;
				seperatorStartAt = original.indexOf(seperator, startCount);
			}
			splitPart = original.substring(startCount);
			array.add(splitPart);
			return array;
		}
		private String findAndReplaceString(String searchString,String searchTerm,String replacer) {
		    String tmpString = "";
		    StringBuffer returnValue = new StringBuffer();
		    while(searchString.indexOf(searchTerm) > -1) {
			tmpString = searchString.substring( 0, searchString.indexOf(searchTerm));
			searchString = searchString.substring( tmpString.length()+searchTerm.length(), searchString.length());
			returnValue.append(tmpString+replacer);
		    }
		    if (searchString.length() > 0)
			returnValue.append(searchString);

		    return returnValue.toString();
		}
}
