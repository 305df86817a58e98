/*
 * Wraps calls to a remote REST API: it gets an OAuth bearer token, checks URLs for status and
 * connect time, and turns account, zone, storage-center, user, device, file and report endpoints
 * into "~!~"-delimited strings or Hashtables. Each request method opens its connection through the
 * optional proxy set by setProxyDetails and stores it in the shared urlConn or httpsConn field,
 * with its reader in br. Each one then calls disconnect in a finally block to close them. HTTPS is
 * used only when the URL string begins with "https", and enableSSL first replaces the JVM-wide
 * default socket factory. authenticate produces the token that every later call takes, and
 * createReport stores reportId so that deleteReport can remove the same report afterwards; most
 * failures are logged through logToErrorFile and end as empty, null or zero results.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ShareFileCommon{
	
	/**
	 * Holds the plain HTTP connection most recently opened by any request method. disconnect
	 * closes it but never sets it back to null, so every later disconnect reaches it again.
	 */
	private HttpURLConnection urlConn					=	null;
	/**
	 * Holds the HTTPS connection most recently opened by any request method. It follows the same
	 * lifetime as urlConn and is closed by disconnect.
	 */
	private	HttpsURLConnection	httpsConn				=	null;
	/**
	 * Holds the reader over the last response body read through the shared fields. disconnect
	 * closes it and resets it to null; createNewReport uses a local reader instead.
	 */
	private BufferedReader	br							=	null;
	public	String				eGtestDateAndTime		=	"";
	/**
	 * Static, so every instance shares it. logToErrorFile calls it to get the timestamp that
	 * begins each log line.
	 */
	public	static EgDateInfo	dateInfo				=	new EgDateInfo();
	/**
	 * Supplies egAgentErrorFile, the path that logToErrorFile appends to.
	 */
	public	EgConfigInfo	configInfo					=	new EgConfigInfo("whoami");
	/**
	 * Used as the source label in most log entries this class writes.
	 */
	public	String				entity					=	"ShareFileCommon";
	/**
	 * Set by createReport from the created report's Id and read by deleteReport. While it is still
	 * empty, deleteReport sends nothing.
	 */
	public	String				reportId				=	"";
	
	/**
	 * Stays null until setProxyDetails succeeds with a host. While null, every request method
	 * connects directly; once set, every url.openConnection call goes through it.
	 */
	private Proxy proxy  			=   null;
	
	
	/**
	  *   Proxy setup details
	  *
	  *   @param host  proxy hostname.
	  *   @param port  proxy port.
	  *   @param proxyUser proxy username.
	  *   @param proxyPassword proxy password.
	  */
	 
	 public void setProxyDetails(String host, String port, String proxyUser,String proxyPassword) {	 
		 // Final copies let the anonymous Authenticator capture the credentials. host and port are
		 // captured directly because they are never reassigned.
		 final String proxyUsr	=	proxyUser;
		 final String proxyPass	=	proxyPassword;
		 try {
			 // An empty host, or the literal "none", leaves the proxy field unchanged, so an
			 // earlier proxy stays in effect. A null host also leaves it unchanged.
			 if(host!=null && !host.equals("") && !host.equals("none")) {
				 if((!proxyUser.equals(""))&&(!proxyUser.equals("none"))) {
					 if((!proxyPassword.equals(""))&&(!proxyPassword.equals("none"))) {
							// Authenticator.setDefault is JVM-wide; these credentials answer only a
							// proxy challenge from this proxy's host and port. They are installed only
							// when both the user and the password are neither blank nor "none".
							Authenticator.setDefault(new Authenticator() {
							        public PasswordAuthentication getPasswordAuthentication() {
							                if (getRequestorType() != RequestorType.PROXY || !host.equalsIgnoreCase(getRequestingHost())
							                                || !port.equals(String.valueOf(getRequestingPort())))
							                        return null;
							                return new PasswordAuthentication(proxyUsr, proxyPass.toCharArray());
							        }
							});
						}
				}
				// The proxy is created whenever a usable host is given, even when no credentials
				// were installed. If port does not parse as an int, the exception is caught and
				// logged, and proxy keeps its previous value.
				proxy = new Proxy(Proxy.Type.HTTP,new InetSocketAddress(host, Integer.parseInt(port)));
			 }
		 } catch(Exception e) {
			 // Every failure here, such as a null proxyUser or a bad port, ends up only in the
			 // error log, and the method returns normally.
			 logToErrorFile(entity,"Error","ShareFileCommon - Exception Occured in setProxyDetails - "+e);
		 }
	}
	
	 /**
	  * Returns a TreeSet of "~"-separated strings ordered by the numeric value of their third
	  * field, largest first. The comparator never returns 0, so entries with equal values are all
	  * kept rather than merged. For example, "a~b~5" against "c~d~3" gives -1, so the 5 entry
	  * sorts first.
	  */
	 public TreeSet initializeSet()
	  {
	    return new TreeSet(new Comparator()
	    {
	      public int compare(Object zis, Object her)
	      {
	        double v1 = 0.0D;double v2 = 0.0D;
	        String tok1[] = ((String)zis).split("~");
	        String tok2[] = ((String)her).split("~");
	        try
	        {
	          // If either third field is not numeric, the exception is logged and the values stay
	          // 0.0 (v2 as well, when v1 fails), so the comparison falls through to return 1.
	          v1 = new Double(tok1[2]).doubleValue();
	          v2 = new Double(tok2[2]).doubleValue();
	        } catch (NumberFormatException nfe) {
	          String str = EgInstallInfo.getStackTraceAsString(nfe);
	          ShareFileCommon.this.logToErrorFile("Error", ShareFileCommon.this.entity, str);
	        }
	        // Ties and smaller values both return 1. Swapping the arguments of two equal entries
	        // therefore never yields 0, which is why duplicates survive in the set.
	        if (v1 > v2) {
	          return -1;
	        }
	        return 1;
	      }
	    });
	  }
	  
	  
	  /**
	   * Reads the "access_token" member of a parsed token response. A null object gives an empty
	   * string, which callers treat as no token.
	   */
	  public String getToken(JsonObject jsonObject){
		  String accessToken ="";
		  if(jsonObject!=null){
			  JsonElement tokenElement = jsonObject.get("access_token");
			  accessToken = tokenElement.getAsString();
		  }
		  return accessToken;
	  }
	  
	  /**
	   * Adds an "Authorization: Bearer <token>" header. It must be called before connect, while
	   * request properties can still be set.
	   */
	  public static void addAuthorizationHeader(HttpURLConnection connection, String accessToken)
		{
		    connection.addRequestProperty("Authorization", "Bearer " + accessToken);
		}
	  
	  /**
	   * Same as addAuthorizationHeader, but for HttpsURLConnection instances.
	   */
	  public static void addAuthorizationHeaderForHttps(HttpsURLConnection connection, String accessToken)
		{
		    connection.addRequestProperty("Authorization", "Bearer " + accessToken);
		}
	  
	  /**
	   * Runs before every HTTPS request and replaces the JVM-wide default socket factory each
	   * time. This affects every HttpsURLConnection the process creates afterwards, not just this
	   * class's. A failure is only printed to stderr, and the previous factory stays in place.
	   */
	  private void enableSSL() {
			try {
				// Install a TLS context backed by the platform's default trust managers
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				
			 } catch (Exception e) {
				System.err.println("Exception occured in enableSSL() -- "+e);
			}
		}
	  
	  // Requests an OAuth password-grant token; returns "true|false~!~responseTime~!~token"
	  public synchronized String authenticate(String host, String clientId, String clientSecret, String userName, String passwd){
		  // Becomes "true~!~seconds~!~token" on a 200 reply, for example "true~!~0.532~!~abc".
		  // Otherwise it becomes "false~!~0.0~!~", where the token part stays empty unless a token
		  // was already read.
		  String inputStr	=	"";
		  long startTime	=	0l;
		  String accessToken = "";
		  try{
			  // The scheme test is a plain prefix check on host. Only a host string starting with
			  // "https" takes the HttpsURLConnection branch; any other host is cast to
			  // HttpURLConnection.
			  if(host.startsWith("https")) {
				  enableSSL();
				  // The clock starts before the form body is built. The measured time therefore
				  // covers building, connecting, writing the body and reading the whole reply.
				  startTime			=	System.currentTimeMillis();
				  String hostName	=	host+"/oauth/token";
					URL url			=	new URL(hostName);
					// HashMap iteration order is not fixed, so the order of fields in the body can
					// vary. The server reads them by name, so order does not matter.
					HashMap<String,String> parameters = new HashMap<String, String>();
					StringBuilder urlParameters = new StringBuilder();
					parameters.put("grant_type", "password");
					parameters.put("client_id", clientId);
					parameters.put("client_secret", clientSecret);
					parameters.put("username", userName);
					parameters.put("password", passwd);
					Set<String> keySet = parameters.keySet();
					for (String key1 : keySet) {
						// Only the values are URL-encoded, with UTF-8; the keys are fixed ASCII
						// names. A null clientId or password would throw here and land in the
						// catch, returning false.
						final String k = URLEncoder.encode(parameters.get(key1).toString(), "UTF-8");
						String a = key1 + "=" + k;
						urlParameters.append(a + "&");
					}
					// Each pair was appended with a trailing "&", so the last character is
					// removed. For example, "a=1&b=2&" becomes "a=1&b=2".
					int tempLength = urlParameters.length()-1;
					urlParameters.deleteCharAt(tempLength);
				  if(proxy!=null)
					  	httpsConn		=	(HttpsURLConnection) url.openConnection(proxy);
					else 
						httpsConn		=	(HttpsURLConnection) url.openConnection();
				  httpsConn.setRequestMethod("POST");
				  httpsConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				  httpsConn.setDoOutput(true);
				  httpsConn.connect();
				  	 // getBytes uses the platform default charset. The body is already
				  	 // percent-encoded ASCII, so the bytes do not depend on that charset.
				  	 byte[] postData = urlParameters.toString().getBytes();
					 OutputStream os = httpsConn.getOutputStream();
					 os.write(postData);
				  // Reading the input stream completes the POST. The whole body is joined without
				  // line breaks before it is parsed as JSON.
				  br					=	new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
				  StringBuilder sb		=	new StringBuilder();
				  String output			=	null;
				  while((output	= br.readLine())!=null){
					  sb.append(output);
				  }
				  // The status is checked only after the body has been read. A non-JSON body would
				  // already have been read successfully by this point, and parsing happens only on
				  // 200.
				  int resCode			=	httpsConn.getResponseCode();
				  if(resCode	==	200){
					  // The parsed JSON root must be an object, because the cast to JsonObject
					  // would throw otherwise. getToken then pulls access_token from it.
					  String accessTokenStr = getToken((JsonObject)new JsonParser().parse(sb.toString()));
					  if(accessTokenStr!=null && !accessTokenStr.isEmpty()){
						  accessToken = accessTokenStr;
					  }
					  long endTimeMillis	=	System.currentTimeMillis()	-	startTime;
					  // Elapsed milliseconds are converted to seconds; for example, 532 ms gives
					  // 0.532. The value is not rounded.
					  double	resTime		=	new Long(endTimeMillis).doubleValue()/1000.0;
					  inputStr=	"true"+"~!~"+""+resTime+"~!~"+""+accessToken;      
				  } else
					  inputStr				=	"false"+"~!~"+""+"0.0"+"~!~"+""+accessToken;
			  }else{
				  // The plain-HTTP branch repeats the HTTPS steps line for line, except that
				  // enableSSL is not called and urlConn is used instead of httpsConn.
				  startTime			=	System.currentTimeMillis();
				  String hostName		=	host+"/oauth/token";
					URL url			=	new URL(hostName);
					HashMap<String,String> parameters = new HashMap<String, String>();
					StringBuilder urlParameters = new StringBuilder();
					parameters.put("grant_type", "password");
					parameters.put("client_id", clientId);
					parameters.put("client_secret", clientSecret);
					parameters.put("username", userName);
					parameters.put("password", passwd);
					Set<String> keySet = parameters.keySet();
					for (String key1 : keySet) {
						final String k = URLEncoder.encode(parameters.get(key1).toString(), "UTF-8");
						String a = key1 + "=" + k;
						urlParameters.append(a + "&");
					}
					int tempLength = urlParameters.length()-1;
					urlParameters.deleteCharAt(tempLength);
				  if(proxy!=null)
					  	urlConn		=	(HttpURLConnection) url.openConnection(proxy);
					else 
						urlConn		=	(HttpURLConnection) url.openConnection();
				  urlConn.setRequestMethod("POST");
					urlConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					urlConn.setDoOutput(true);
					urlConn.connect();
					byte[] postData = urlParameters.toString().getBytes();
					OutputStream os = urlConn.getOutputStream();
					os.write(postData);
				  br					=	new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				  StringBuilder sb		=	new StringBuilder();
				  String output			=	null;
				  while((output	= br.readLine())!=null){
					  sb.append(output);
				  }
				  int resCode			=	urlConn.getResponseCode();
				  if(resCode	==	200){
					  String accessTokenStr = getToken((JsonObject)new JsonParser().parse(sb.toString()));
					  if(accessTokenStr!=null && !accessTokenStr.isEmpty()){
						  accessToken = accessTokenStr;
					  }
					  long endTimeMillis	=	System.currentTimeMillis()	-	startTime;
					  double	resTime		=	new Long(endTimeMillis).doubleValue()/1000.0;
					  inputStr=	"true"+"~!~"+""+resTime+"~!~"+""+accessToken;
				  } else
					  inputStr=	"false"+"~!~"+""+"0.0"+"~!~"+""+accessToken;
			  }
		  }catch(Exception e){
				// Any exception, such as an I/O error or unparseable JSON, is logged with its
				// stack trace and reported as a false result with time 0.0.
				inputStr				=	"false"+"~!~"+""+"0.0"+"~!~"+""+accessToken;
				String str = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity,str);
			}finally{
				// Runs on success and failure alike, closing the shared connection fields and the
				// reader.
				disconnect();
			}
		  return inputStr;
	  }
	  /**
	   * Connects to hostName without sending a body or auth header. It returns "1~!~seconds" on a
	   * 200 status and "0~!~seconds" on any other status. Any exception gives "0~!~0.0". The
	   * seconds are not rounded, unlike in getConnection.
	   */
	  public String connectionStatus(String hostName){
		  String inputStr = "";
		  long startTime		=	0l;
		  try{
			  if (hostName.startsWith("https")) {
				  enableSSL();
				  startTime			=	System.currentTimeMillis();
				  URL url			=	new URL(hostName);
				  if(proxy!=null)
					  	httpsConn		=	(HttpsURLConnection) url.openConnection(proxy);
					else 
						httpsConn		=	(HttpsURLConnection) url.openConnection();
				  httpsConn.connect();
				  // The time measured covers only connect(), not the wait for the status line.
				  // getResponseCode runs after the clock stops.
				  long endTimeMillis	=	System.currentTimeMillis()	-	startTime;
				  double	resTime		=	new Long(endTimeMillis).doubleValue()/1000.0;
				  int resCode			=	httpsConn.getResponseCode();
				  String state			=	resCode	==	200	?	"1"	:	"0";
				  inputStr	=	""+state+"~!~"+""+resTime;
			  } else {
				  startTime			=	System.currentTimeMillis();
				  URL url			=	new URL(hostName);
				  if(proxy!=null)
					  	urlConn		=	(HttpURLConnection) url.openConnection(proxy);
					else 
						urlConn		=	(HttpURLConnection) url.openConnection();
				  urlConn.connect();
				  long endTimeMillis	=	System.currentTimeMillis()	-	startTime;
				  double	resTime		=	new Long(endTimeMillis).doubleValue()/1000.0;
				  int resCode			=	urlConn.getResponseCode();
				  String state			=	resCode	==	200	?	"1"	:	"0";
				  inputStr	=	""+state+"~!~"+""+resTime;
			  }
		  }catch(Exception e){
			  inputStr	=	""+"0"+"~!~"+"0.0";
		  }finally{
			  disconnect();
		  }
		  return inputStr;
	  }
	  /**
	  *   Determine the document retrieval response time and status
	  *
	  *   @param hostName  remote hostname.
	  *
	  *   @return a string representing the status of the test.
	  *
	  */
	 
	 public String getConnection(String hostName){
		 String zero = "", retString ="";
		 // The URL is trimmed first, so surrounding spaces do not defeat the "https" prefix test
		 // or the URL parse.
		 hostName	=	hostName.trim();
		 try{
			 if(hostName.startsWith("https")) {
				 enableSSL();
				 URL url = new URL(hostName);
				 if(proxy!=null){
					 	httpsConn = (HttpsURLConnection) url.openConnection(proxy);
					}else{ 
						httpsConn = (HttpsURLConnection) url.openConnection();
					}
				 	// The timer brackets only connect(). Opening the connection object and reading
				 	// the status code fall outside the measured time.
				 	long timeBegin = System.currentTimeMillis();
					httpsConn.connect();
					long timeEnd = System.currentTimeMillis();
					long totalTime = (timeEnd - timeBegin);
					// The long is converted to double before dividing by 1000, so fractions
					// survive. For example, 1234 ms gives 1.234, which round then turns into
					// "1.23".
					double resTime = new Long(totalTime).doubleValue()/1000;
					// Adding the empty string converts the double to text, because round takes a
					// String argument.
					String respTime = round(resTime+zero, 2);
					int state =  httpsConn.getResponseCode();
					if(state == 200){
						// Success is encoded as status 1 followed by the rounded connect time, for
						// example "1~!~1.23".
						retString = 1+"~!~"+respTime;
					}else{
						// A non-200 reply, and any exception below, yields status 2 with the fixed
						// time -5.0. Callers can tell the two outcomes apart only by the status
						// field.
						retString = 2+"~!~"+"-5.0";
						 
					}
			  } else {
					URL url = new URL(hostName);
					if(proxy!=null){
						urlConn = (HttpURLConnection) url.openConnection(proxy);
					}else{ 
						urlConn = (HttpURLConnection) url.openConnection();
					}
					long timeBegin = System.currentTimeMillis();
					urlConn.connect();
					long timeEnd = System.currentTimeMillis();
					long totalTime = (timeEnd - timeBegin);
					double resTime = new Long(totalTime).doubleValue()/1000;
					String respTime = round(resTime+zero, 2);
					int state =  urlConn.getResponseCode();
					if(state == 200){
						retString = 1+"~!~"+respTime;
					}else{
						retString = 2+"~!~"+"-5.0";
						
					}
			  }
		 }catch(Exception e){
				 retString = 2+"~!~"+"-5.0";
		} finally { 
			disconnect();  
		}
		 return retString;
	 } 
	 
	 
	 
	
	 /**
	   * Round the value to the given number of decimal places
	   *
	   */
	 
	 public String round(String n, int decimals){
			double d = Double.parseDouble(n);
			// When decimals is zero or negative, the value is rounded half away from zero to a
			// whole number. For example, 2.5 gives "3" and -2.5 gives "-3".
			if (decimals <= 0){
		        return (int)(d + (d > 0? 0.5: -0.5)) + ""; 
			}
		     String second = "";
		     // The sign is removed first and kept as a "-" prefix, so the remaining steps work
		     // only on a non-negative value.
		     if (d < 0){
					second = second + "-";
					d = -d; 
		      }
		     // Adding half a unit of the last kept place turns the later truncation into rounding.
		     // For example, with 2 decimals the offset is 0.005, so 2.345 becomes 2.35 before
		     // digits are cut.
		     double offset = 0.5*Math.pow(10.0, -decimals); 
			 d += offset; 
			 String first;
		     // The whole part is emitted and then subtracted, leaving only the fraction in d. A
		     // value below 1 gets a leading "0" instead.
		     if(d >= 1){
				 first = (long)d+"";
				 second += first; 
				 d -= (long)d; 
		     }else{ 
				first = "0";
				second += first; 
			}
		     if(d > 0){
				// Adding 1 before scaling keeps leading zeros in the fraction. A fraction of 0.05
				// with 2 decimals gives 105, and dropping the first character leaves "05". For
				// example, 2.345 ends as "2" plus "." plus "35", giving "2.35".
				first = (long)((d+1)*Math.pow(10.0, decimals))+"";
				second += "."+first.substring(1); 
			}
		  // formatValue gets the final say. A non-blank result from it replaces the text built
		  // here; otherwise the built text is returned unchanged.
		  String result = EgDbInfo.formatValue(second);
		  if(result!=null && result.trim().length()!=0)
			  return result;
		  else
			  return second;
	    }
	 
	 //Returns epoch time in milliseconds for the given UTC timestamp
	 
	 public long shareFileRunTimeForInputDateTIme(String runTime){
	  	  // Stays 0 if the input is not in the expected pattern, because every exception below is
	  	  // swallowed.
	  	  long egTestRunTime = 0l;
		  try{			  
			  TimeZone timeZone11 = TimeZone.getTimeZone("UTC");
		      // The pattern treats the trailing Z as a literal, and the time zone is set to UTC
		      // explicitly. The text is therefore read as UTC no matter where the JVM runs.
		      final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		      sdf.setTimeZone(timeZone11);
		      GregorianCalendar cal = new GregorianCalendar(timeZone11);
		      cal.setTime(sdf.parse(runTime));
		      Date asOnDate = cal.getTime();
		  	  // This formatter has no zone set, so it formats and parses in the JVM default zone.
		  	  // Formatting and then parsing in the same zone returns the same instant, with the
		  	  // milliseconds removed by the seconds-only pattern.
		  	  final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  	  String rtRequired = sdf1.format(asOnDate);
		  	  Calendar cl = Calendar.getInstance();
		  	  Date dt=null;
		  	  try {
					dt = sdf1.parse(rtRequired);
			  } catch (ParseException e) {}
		  	        cl.setTime(dt); 
		  	        egTestRunTime = cl.getTime().getTime();
		  }
		  catch(Exception e){			  
		  }	  
		  // This is epoch milliseconds truncated to whole seconds. For example, a timestamp ending
		  // in ".789Z" loses its 789 ms.
		  return egTestRunTime;
		}
	 
	  //Returns epoch time in milliseconds of the given "dd/MM/yyyy HH:mm:ss" date minus the given number of days
	 
	 public long convertegTestDateTimeToShareFileFormat(long epochTime, String egTestRunTime) {
		  long runTime    = 0l;
		  try {
			  // Expects "dd/MM/yyyy HH:mm:ss": the first space-separated token is the date and the
			  // second is the time. A missing token throws NoSuchElementException, which is
			  // logged, and the method returns 0.
			  StringTokenizer st = new StringTokenizer(egTestRunTime);
			  String date = st.nextToken();
			  String time = st.nextToken();
			  StringTokenizer st1 = new StringTokenizer(date,"/");
			  String day = st1.nextToken();
			  String month = st1.nextToken();
			  String year = st1.nextToken();
			  StringTokenizer st2 = new StringTokenizer(time,":");
			  String hour = st2.nextToken();
			  String minute = st2.nextToken();
			  String second = st2.nextToken();
			  // The day, month and year are reordered into "yyyy-MM-dd HH:mm:ss" so that one
			  // SimpleDateFormat pattern can parse them. The result is read in the JVM default
			  // zone.
			  String rt = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
			  final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  	      Calendar cl = Calendar.getInstance();
	  	      Date dt=null;
	  	      try {
					dt = sdf.parse(rt);
			  } catch (ParseException e) {
				String str = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity,str);
			  }
	  	        cl.setTime(dt); 
	  	        runTime = cl.getTime().getTime();
	  	        // epochTime counts days despite its name. Each day removes 86,400,000 ms, so a
	  	        // value of 2 subtracts 172,800,000 ms from the parsed instant.
	  	        runTime = runTime - epochTime*24*60*60*1000l;
		  } catch(Exception e){
			  String str = EgInstallInfo.getStackTraceAsString(e);
			  logToErrorFile("Error",entity,str);
		 	  }
		  return runTime;	  
	 }
	 
	 /**
	  * Sends an authorized GET and returns the body only on status 200. It returns null when the
	  * URL is null or empty, or when the status is not 200 but no exception occurred. It returns
	  * "" when any exception is thrown, including an HTTP error status raised by getInputStream.
	  * Callers in this class check for null and for empty length before parsing.
	  */
	 private String getConnectionStringFromUrl(String hostName1, String accessToken1){
		  String inputStr	=	null;
		 
		  try{
			  if(hostName1	!=	null	&&	hostName1.length()	>	0){
				  // Callers build the URL as accountName followed by an API path, so the scheme
				  // must be carried in accountName. Only a value beginning with "https" reaches
				  // the HTTPS branch.
				  if (hostName1.startsWith("https")) {
					  enableSSL();
					  URL url1		=	new URL(hostName1);
					  if(proxy!=null)
						  	httpsConn		=	(HttpsURLConnection) url1.openConnection(proxy);
						else 
							httpsConn		=	(HttpsURLConnection) url1.openConnection();
					  httpsConn.setRequestMethod("GET");
					  addAuthorizationHeaderForHttps(httpsConn,accessToken1);
					  httpsConn.connect();
					  br				=	new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
					  StringBuilder sb		=	new StringBuilder();
					  String output			=	null;
					  while((output	= br.readLine())!=null){
						  sb.append(output);
					  }
					  if(httpsConn.getResponseCode()	==	200){
						  inputStr				=	sb.toString();
					  
					  }
					  }else {
					  URL url1 = new URL(hostName1);
					  if(proxy!=null)
						  	urlConn		=	(HttpURLConnection) url1.openConnection(proxy);
						else 
							urlConn		=	(HttpURLConnection) url1.openConnection();
					  urlConn.setRequestMethod("GET");
					  addAuthorizationHeader(urlConn,accessToken1);
					  urlConn.connect();
					  br				=	new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
					  StringBuilder sb		=	new StringBuilder();
					  String output			=	null;
					  while((output	= br.readLine())!=null){
						  sb.append(output);
					  }
					  if(urlConn.getResponseCode()	==	200){
						  inputStr				= sb.toString();
					  
					  }
				  }
			  }
		  }catch(Exception e){
			  	inputStr				=	"";
			}finally{
			disconnect(); 
			}
		  return inputStr;
		}
	 
	 
	 /**
	  * Fetches the JSON data of one report record. reportId is inserted into the OData key syntax
	  * "Records(id)" exactly as given, without encoding.
	  */
	 public String getRecordFromReportID(String reportId,String hostName, String token){
		 String response = getResponseStringFromUrl(hostName+".sf-api.com/sf/v3/Reports/Records("+reportId+")/GetJsonData",token,"GET");
		 return response;
	  }
	 /**
	  * Works like getConnectionStringFromUrl but takes the HTTP method as a parameter. This lets
	  * createReport poll with GET and deleteReport send DELETE through the same path, with the
	  * same results: null, "" or the body.
	  */
	 public String getResponseStringFromUrl(String hostName1, String accessToken1,String method){
		  String inputStr	=	null;
		  try{
			  if(hostName1	!=	null	&&	hostName1.length()	>	0){
				  if (hostName1.startsWith("https")) {
					  enableSSL();
					  URL url1		=	new URL(hostName1);
					  if(proxy!=null)
						  	httpsConn		=	(HttpsURLConnection) url1.openConnection(proxy);
						else 
							httpsConn		=	(HttpsURLConnection) url1.openConnection();
					  httpsConn.setRequestMethod(method);
					  addAuthorizationHeaderForHttps(httpsConn,accessToken1);
					  httpsConn.connect();
					  br				=	new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
					  StringBuilder sb		=	new StringBuilder();
					  String output			=	"";
					  while((output	= br.readLine())!=null){
						  sb.append(output);
					  }
					  if(httpsConn.getResponseCode()	==	200){
						  inputStr				=	sb.toString();
					  
					  }
					  }else {
					  URL url1 = new URL(hostName1);
					  if(proxy!=null)
						  	urlConn		=	(HttpURLConnection) url1.openConnection(proxy);
						else 
							urlConn		=	(HttpURLConnection) url1.openConnection();
					  urlConn.setRequestMethod(method);
					  addAuthorizationHeader(urlConn,accessToken1);
					  urlConn.connect();
					  br				=	new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
					  StringBuilder sb		=	new StringBuilder();
					  String output			=	"";
					  while((output	= br.readLine())!=null){
						  sb.append(output);
					  }
					  if(urlConn.getResponseCode()	==	200){
						  inputStr				= sb.toString();
					  
					  }
				  }
			  }
		  }catch(Exception e){
			    inputStr				=	"";
			}finally{
			disconnect(); 
			}
		  return inputStr;
		}
	     
	     /**
	      * POSTs a JSON body that creates a bandwidth summary report with runOnCreate=true. It
	      * returns the raw JSON reply on status 200, null on any other non-throwing status, and ""
	      * after an exception. createReport parses this reply for the report Id and its first
	      * record.
	      */
	     public String createNewReport(String accessToken, String url, long days){
	    	 String inputStr = null;
	    	 url+=".sf-api.com/sf/v3/Reports?runOnCreate=true";
	    	 // The report window is sent as UTC timestamps with milliseconds, using the same
	    	 // literal-Z pattern that shareFileRunTimeForInputDateTIme parses.
	    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	    	 sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    	 long currTime = System.currentTimeMillis();
	    	 long prevTime = currTime-days;
	    	 String currDate = sdf.format(new Date(currTime));
	    	 String prevDate = sdf.format(new Date(prevTime));
	    	 try {
	    		 if (url != null && url.length() > 0) {
					 if (url.startsWith("https")) {
						 enableSSL();
						 URL url2 = new URL(url);
						 if(proxy!=null)
							 	httpsConn = (HttpsURLConnection) url2.openConnection(proxy);
							else 
								httpsConn = (HttpsURLConnection) url2.openConnection();
						 httpsConn.setRequestMethod("POST");
						 addAuthorizationHeaderForHttps(httpsConn,accessToken);
						 httpsConn.addRequestProperty("Content-Type", "application/json");
						 httpsConn.setDoOutput(true);
						 httpsConn.connect();
						 // Gson serializes the map as a flat JSON object of string fields. The
						 // HashMap does not keep the insertion order of the keys, but the server
						 // reads them by name.
						 Map<String,String> requestBody = new HashMap<String, String>();
						 requestBody.put("Title", "Bandwidth Summary Report");
						 requestBody.put("ReportType", "BandwidthSummary");
						 requestBody.put("ObjectType", "Account");
						 requestBody.put("DateOption", "Specific");
						 requestBody.put("StartDate", prevDate);
						 requestBody.put("EndDate", currDate);
						 System.out.println("prevDate :"+prevDate+" -----> currDate : "+currDate);
						 requestBody.put("SaveFormat", "Excel");
						 Gson gson = new Gson();
					      // convert the request body to a JSON formatted string
						 String requestJson = gson.toJson(requestBody);
						 byte[] postData = requestJson.getBytes();
						 OutputStream os = httpsConn.getOutputStream();
						 os.write(postData);
						 // A local reader is used here, so disconnect does not close it. It is
						 // released when the connection is disconnected.
						 BufferedReader reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
						 StringBuilder sb = new StringBuilder();
						 String output = "";
						 while ((output = reader.readLine()) != null) {
							 sb.append(output);
						 }
						 if (httpsConn.getResponseCode() == 200) {
							inputStr = sb.toString();
						 }
					}else{
						URL url2 = new URL(url);
						if(proxy!=null)
						  	urlConn		=	(HttpURLConnection) url2.openConnection(proxy);
						else 
							urlConn		=	(HttpURLConnection) url2.openConnection();
					  urlConn.setRequestMethod("POST");
					  addAuthorizationHeader(urlConn,accessToken);
					  urlConn.addRequestProperty("Content-Type", "application/json");
					  urlConn.setDoOutput(true);
					  urlConn.connect();
					  Map<String,String> requestBody = new HashMap<String, String>();
					  requestBody.put("Title", "Bandwidth Summary Report");
					  requestBody.put("ReportType", "BandwidthSummary");
					  requestBody.put("ObjectType", "Account");
					  requestBody.put("DateOption", "Specific");
					  requestBody.put("StartDate", prevDate);
					  requestBody.put("EndDate", currDate);
					  System.out.println("prevDate :"+prevDate+" -----> currDate : "+currDate);
					  requestBody.put("SaveFormat", "Excel");
					  Gson gson = new Gson();
				      // convert the request body to a JSON formatted string
					  String requestJson = gson.toJson(requestBody);
					  byte[] postData = requestJson.getBytes();
					  OutputStream os = urlConn.getOutputStream();
					  os.write(postData);
					  BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
					  StringBuilder sb = new StringBuilder();
					  String output = "";
					  while ((output = reader.readLine()) != null) {
						  sb.append(output);
					  }
					  if (urlConn.getResponseCode() == 200) {
					 		inputStr = sb.toString();
					  }
					}
	    		 }
			 }catch(Exception e){
				 e.printStackTrace();
				// Failures are printed rather than logged to the error file. The empty string
				// returned makes the JSON parse in createReport fail, and createReport catches
				// that.
				inputStr =""; 	
			 }finally {
				disconnect();
			}
			
			return inputStr;
	      }
	     
	     /* creates a bandwidth summary report and waits for its record to finish */
	      
	    
	      public String createReport(String accessToken, String url, long days){
			 	JsonParser parser = new JsonParser(); 
			 	String reportRecordId ="";
			 	JsonElement val1 =null;
			 	String status="";
			 	try{
			 	/*creating a new report */
			 	String str=createNewReport(accessToken, url, days);
			 	// The reply must be a JSON object with an "Id" member; otherwise the exception
			 	// skips the polling and the method returns whatever status it had reached.
			 	JsonObject jsonObject = (JsonObject)parser.parse(str.toString());
			 	val1 = jsonObject.get("Records");
			 	// reportId is stored on the instance before the records are examined, so
			 	// deleteReport can remove the report even if polling fails later.
			 	reportId=jsonObject.get("Id").getAsString();
			 	if(val1!=null){
			 		JsonArray asJsonArray = val1.getAsJsonArray();
			 		// Only the first record is followed. Its Id becomes the record id returned to
			 		// the caller, and its Status decides whether polling starts.
			 		JsonObject asJsonObject = asJsonArray.get(0).getAsJsonObject();
			 		reportRecordId=asJsonObject.get("Id").getAsString();
			 		status=asJsonObject.get("Status").getAsString().trim(); 
			 	}
			 	
			 	long startTime=System.currentTimeMillis();
			 	/* poll the report record status for up to one minute while it is pending or running */
			 	
				while(status.equalsIgnoreCase("Pending")||status.equalsIgnoreCase("Running") ){

						// The limit is 60,000 ms from the start of polling. With the 1 s sleep
						// this allows about 60 polls before the loop gives up with the last status
						// seen.
						if(System.currentTimeMillis()-startTime > 1*60*1000){
							System.out.println("status is "+status +" from 1 minute");
							System.out.println("waited for 1 minute and breaking the loop");
							break;
						}
						Thread.sleep(1000);

					// Each poll refetches the report's records. A reply without "value" leaves
					// status unchanged, so the loop simply tries again until the time limit.
					String response = getResponseStringFromUrl(url+".sf-api.com/sf/v3/Reports("+reportId+")/Records", accessToken, "GET");
					JsonObject jsonObject1 = (JsonObject)parser.parse(response.toString());
					JsonElement val2 = jsonObject1.get("value");
						if(val2!=null){
							JsonArray asJsonArray1 = val2.getAsJsonArray();
							JsonObject asJsonObject1 = asJsonArray1.get(0).getAsJsonObject();
							status=asJsonObject1.get("Status").getAsString().trim(); 
						}
						
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				disconnect();
			}

			// Joined with a single "~", unlike the "~!~" used elsewhere. For example,
			// "Completed~abc" means the record finished, and "Running~abc" means the one-minute
			// limit was hit.
			return status+"~"+reportRecordId;
	    	 
	      }
	      
	      /**
	       * Sends DELETE for the report stored by the last createReport. The response is ignored,
	       * so a failed delete leaves no trace except in stdout.
	       */
	      public void deleteReport(String accessToken, String url){
	    		 try {
	    			 System.out.println("deleting report of report id : "+reportId+"   "+new Date());
	    			 if(!reportId.equals("")){
	    				 getResponseStringFromUrl(url+".sf-api.com/sf/v3/Reports("+reportId+")", accessToken, "DELETE");
					}
	    		 }catch(Exception e){
	    			 e.printStackTrace();
	    		 }

		 }

	 /**
	  * Builds a table keyed by "Private" or "Public". Each value is a list of
	  * "url~!~status~!~time" entries from getConnection for storage centers worth probing. The
	  * account's default storage URL comes from Users/Info, the zones from Zones, and each zone's
	  * centers from Zones(id)/StorageCenters.
	  */
	 public Hashtable getStorageCloudCenter(String accessToken, String accountName){
		 	Hashtable<String, ArrayList <String>>ht=new Hashtable<String, ArrayList <String>>();
		 	ArrayList <String> al=null;
		 	try{
		 		JsonParser parser = new JsonParser();
		 		String response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Users/Info",accessToken);
		 		if(response!=null	&&	response.length()	>	0){
		 			JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
		 			JsonElement val = jsonObject.get("StorageCenterUrl");
		 			String defaulUrl = val.getAsString();
		 			if(defaulUrl!=null && defaulUrl.length()	>	0){
		 				// Drops the last character of the default URL, for example a trailing "/".
		 				// Without this, the substring test below would miss centers whose URL
		 				// continues after that point.
		 				defaulUrl = defaulUrl.substring(0,defaulUrl.length()-1);
		 				String response1 = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Zones",accessToken);	 
		 				
		 				if(response1!=null && response1.length()>0){
		 					JsonObject jsonObject1 = (JsonObject)parser.parse(response1.toString());
		 					
		 					JsonElement val1 = jsonObject1.get("value");
		 					
		 					if(val1!=null){
		 						JsonArray asJsonArray = val1.getAsJsonArray();
		 						
		 						for(int i=0;i<asJsonArray.size();i++){
		 							
		 							JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
		 							
		 							String zoneType = asJsonObject.get("ZoneType").getAsString(); 
		 							// Any zone type other than private, ignoring case, is grouped
		 							// under "Public". Several zone types therefore share one key.
		 							if(!zoneType.equalsIgnoreCase("private")){
		 								zoneType="Public";
		 							}
		 							// A fresh list is made for each zone, and it is stored only if
		 							// it gains at least one entry.
		 							al=new ArrayList<String>();
		 							
		 							String zid = asJsonObject.get("Id").getAsString();
		 							
		 							String response2 = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Zones("+zid+")/StorageCenters",accessToken);
		 							
				 					if(response2!=null && response2.length()>0){
				 						JsonObject jsonObject2 = (JsonObject)parser.parse(response2.toString());
					 					
				 						JsonElement val2 = jsonObject2.get("value");
				 						if(val2!=null){
				 							JsonArray asJsonArray1 = val2.getAsJsonArray();
				 							for(int j=0;j<asJsonArray1.size();j++){
				 								
				 								JsonObject asJsonObject2 = asJsonArray1.get(j).getAsJsonObject();
				 								String UploadUrl = asJsonObject2.get("DefaultExternalUrl").getAsString();				 								
				 								String res="";
				 								// Every center in a private zone is probed. In a
				 								// public zone, only centers whose URL contains the
				 								// default URL are probed; these are labelled "
				 								// (Primary)" after probing, so the label does not
				 								// reach getConnection.
				 								if(zoneType.equalsIgnoreCase("private")){
				 									res = getConnection(UploadUrl);
				 								
				 								}
				 								else {
				 									if(UploadUrl.indexOf(defaulUrl)!=-1){
				 										res = getConnection(UploadUrl);
				 										UploadUrl+=" (Primary)";
				 									}
				 								}
												// Public centers that were not probed keep an empty
												// res and are left out of the list.
												if(res!=null && res.length()>0)
													al.add(UploadUrl+"~!~"+res);
				 							
				 							}
				 						}
				 					}
				 					// put replaces any earlier list under the same key. When
				 					// several zones share a type, only the last non-empty zone's
				 					// centers remain.
				 					if(al!=null && al.size()>0)
				 						ht.put(zoneType, al);
		 						}
		 					}
		 				}
		 			}
		 		}
		 		
		 	}catch(Exception e){
				String str = EgInstallInfo.getStackTraceAsString(e);
			    logToErrorFile("Error",entity,str); 
			}
		     
		 	return ht;
		}
	 /**
	  * Maps each employee's and then each client's email to a list holding "deviceFields~!~name".
	  * The list is empty when the user has no devices. A client whose email matches an employee
	  * replaces that employee's entry, and a missing Email, Id or Name member ends the whole scan
	  * at the catch.
	  */
	 public Hashtable getDeviceDetails(String accessToken, String accountName){
		  final Hashtable<String, ArrayList <String>> ht = new Hashtable<String, ArrayList <String>>();
		  String email = "";
		  String id = "";
		  String userName = "";
		  ArrayList al;
		  try {
		    final JsonParser parser = new JsonParser();
		    String response1 = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Accounts/Employees", accessToken);
		    if (response1 != null && response1.length() > 0) {
		      JsonObject jsonObject1 = (JsonObject)parser.parse(response1.toString());
		      JsonElement val1 = jsonObject1.get("value");
		      if (val1 != null) {
		        final JsonArray asJsonArray1 = val1.getAsJsonArray();
		        for (int i = 0; i < asJsonArray1.size(); i++) {
		           al = new ArrayList();
		          final JsonObject asJsonObject1 = asJsonArray1.get(i).getAsJsonObject();
		          email = asJsonObject1.get("Email").getAsString();
		          id = asJsonObject1.get("Id").getAsString();
		          userName = asJsonObject1.get("Name").getAsString();
		          final String ekey = email;
		          final String response2 = getDeviceDetailsFromUser(accessToken, id, accountName);
		          if (response2 != null && response2.length() > 0) {
		            al.add(response2+"~!~"+userName);
		          }
		          // The key is stored even when the list is empty, so every listed user appears in
		          // the table.
		          ht.put(ekey, al);
		        }
		      }
		    }
		    // Clients are fetched with the same token after employees. If the employee step
		    // throws, this step never runs.
		    response1 = getConnectionStringFromUrl(accountName + ".sf-api.com/sf/v3/Accounts/Clients", accessToken);
		    if (response1 != null && response1.length() > 0) {
		      JsonObject jsonObject1 = (JsonObject)parser.parse(response1.toString());
		      JsonElement val1 = jsonObject1.get("value");
		      if (val1 != null) {
		        final JsonArray asJsonArray1 = val1.getAsJsonArray();
		        for (int i = 0; i < asJsonArray1.size(); i++) {
		          al = new ArrayList(); 
		          final JsonObject asJsonObject1 = asJsonArray1.get(i).getAsJsonObject();
		          email = asJsonObject1.get("Email").getAsString();
		          id = asJsonObject1.get("Id").getAsString();
		          userName = asJsonObject1.get("Name").getAsString();
		          final String ekey = email;
		          final String response2 = getDeviceDetailsFromUser(accessToken, id, accountName);
		          if (response2 != null && response2.length() > 0) {
		            al.add(response2+"~!~"+userName);
		          }
		          ht.put(ekey, al);
		        }
		      }
		    }
		  } catch (Exception e) {
		    final String str = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("Error", this.entity, str);
		  }
		  return ht;
		}
	 
	 /**
	  * Reads Users(id)/Devices and returns seven "~!~"-joined fields: FriendlyName, Wipe,
	  * IsLocked, WipeToken, LastWipe, LastLogin and Device.JustRegistered. The string is rebuilt
	  * on each pass, so only the last device listed is returned; no devices gives "".
	  */
	 public String getDeviceDetailsFromUser(String accessToken1, String id, String accountName1){
		 	String fName = "";
		 	try{
		 		JsonParser parser = new JsonParser();
		 		String url = accountName1+".sf-api.com/sf/v3/Users("+id+")/Devices";
		 		String response2 = getConnectionStringFromUrl(url, accessToken1);
				if(response2!=null && response2.length()>0){
					
					
					JsonObject jsonObject2 = (JsonObject)parser.parse(response2.toString());
					 
					JsonElement val2 = jsonObject2.get("value");
					 
					 
						if(val2!=null){
							
							
							JsonArray asJsonArray2 = val2.getAsJsonArray();
							 
							
							
								for(int i=0;i<asJsonArray2.size();i++){

									JsonObject asJsonObject2 = asJsonArray2.get(i).getAsJsonObject();

									String DeviceID = asJsonObject2.get("FriendlyName").getAsString();
									String Wipe = asJsonObject2.get("Wipe").getAsString();
									String IsLocked = asJsonObject2.get("IsLocked").getAsString();
									String WipeToken = asJsonObject2.get("WipeToken").getAsString();
									String LastLogin = asJsonObject2.get("LastLogin").getAsString();
									// JustRegistered is read from the nested Device object of the
									// same array element, going back through jsonObject2 rather
									// than through asJsonObject2.
									String JustRegistered = jsonObject2.get("value").getAsJsonArray().get(i).getAsJsonObject().get("Device").getAsJsonObject().get("JustRegistered").getAsString();
									// An empty WipeToken is replaced with "noValue", so the field
									// still has visible text when the result is later split on
									// "~!~".
									if(WipeToken==null || WipeToken.length()==0)
										WipeToken="noValue";
									String LastWipe = asJsonObject2.get("LastWipe").getAsString();
									fName = DeviceID+"~!~"+Wipe+"~!~"+IsLocked+"~!~"+WipeToken+"~!~"+LastWipe+"~!~"+LastLogin+"~!~"+JustRegistered;
								}
						}
			 
				}
		 	}catch (Exception e) {
				String str = EgInstallInfo.getStackTraceAsString(e);
			    logToErrorFile("Error",entity,str);
			}
		 	return fName;
	 }
	 
	 /**
	  * Builds a table keyed by "zoneType~!~storageCenterCount". Each value is
	  * "HeartBeatTolerance~!~version~!~ZoneServices~!~Name". Zones that produce the same key
	  * overwrite one another, so only the last such zone is kept.
	  */
	 public Hashtable zoneDetails(String accessToken, String accountName){
		 	Hashtable<String, String> ht = new Hashtable<String, String>();
		 	String key = "";
		 	try{
		 		JsonParser parser = new JsonParser();
		 		String response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Zones", accessToken);	
		 		if(response!=null	&&	response.length()	>	0){
		 			JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
		 			JsonElement val = jsonObject.get("value");	
		 			if(val!=null){
		 				 JsonArray asJsonArray = val.getAsJsonArray();
		 				 for(int i=0;i<asJsonArray.size();i++){
		 					 JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
		 					 String zoneType = asJsonObject.get("ZoneType").getAsString();
								String HeartBeatTolerance = asJsonObject.get("HeartBeatTolerance").getAsString();
								// Only private zones report a Version. Every other zone is
								// relabelled "Public" and gets the fixed version "0.0.0".
								String version = "0.0.0";
								if(zoneType.equalsIgnoreCase("Private")){
									version = asJsonObject.get("Version").getAsString();
								} else
									zoneType = "Public";
								String ZoneServices = asJsonObject.get("ZoneServices").getAsString();
								String Name = asJsonObject.get("Name").getAsString();
								String zId = asJsonObject.get("Id").getAsString();
								String response1 = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Zones("+zId+")/StorageCenters", accessToken);
								
								if(response1!=null && response1.length() > 0){
									
									JsonObject jsonObject1 = (JsonObject)parser.parse(response1.toString());
									
									// odata.count from the StorageCenters reply gives the number
									// of centers in the zone, for example "Private~!~2" for a
									// private zone with two centers.
									String count = jsonObject1.get("odata.count").getAsString();
									key = zoneType+"~!~"+count;
								
								}
								// If the StorageCenters call returned nothing, key still holds the
								// previous zone's value ("" for the first zone). The entry then
								// replaces or sits beside that earlier key.
								ht.put(key, HeartBeatTolerance+"~!~"+version+"~!~"+ZoneServices+"~!~"+Name);
		 				
		 				 }
		 			}
		 		
		 		}
 		
		 	}catch(Exception e){
				String str = EgInstallInfo.getStackTraceAsString(e);
			    logToErrorFile("Error",entity,str);
			}
		     
		 	return ht;
		}
	 
	 /**
	  * Maps each employee's and client's email to a one-element list, "fileCount~!~sizeMB~!~name",
	  * and wraps the result as {"file": table}. Users whose home folder could not be read are left
	  * out. A client with the same email as an employee replaces the employee's entry.
	  */
	 public Hashtable getUserFiles(String accessToken, String accountName){
		 String key = "";
		 Hashtable<String, ArrayList <String>>fht=new Hashtable<String, ArrayList <String>>();
		 ArrayList <String> al=null;
		 try{
			 JsonParser parser = new JsonParser();
			 String response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Accounts/Employees",accessToken);
			 if(response!=null	&&	response.length()	>	0){
				 JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
				 JsonElement val = jsonObject.get("value");
				 if(val!=null){
					 JsonArray asJsonArray = val.getAsJsonArray();
					 for(int i=0;i<asJsonArray.size();i++){
						 JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
						 String email = asJsonObject.get("Email").getAsString();
						 String id = asJsonObject.get("Id").getAsString();
						 String userName = asJsonObject.get("Name").getAsString();
						 al=new ArrayList();
						 key = email;
						 String response1 = getFileDetails(accessToken, id, accountName);
						 // Unlike getDeviceDetails, the key is added only when the file details
						 // are non-empty.
						 if(response1!=null && response1.length()>0){
								al.add(response1+"~!~"+userName);
								fht.put(key,al);
						 }	 
					 }
				 }
			}
			response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Accounts/Clients",accessToken);
			 if(response!=null	&&	response.length()	>	0){
				JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
				JsonElement val = jsonObject.get("value");
				if(val!=null){
					JsonArray asJsonArray = val.getAsJsonArray();
					for(int i=0;i<asJsonArray.size();i++){
						JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
						String email = asJsonObject.get("Email").getAsString();
						String id = asJsonObject.get("Id").getAsString();
						String userName = asJsonObject.get("Name").getAsString();
						al=new ArrayList();
						key = email;
						String response1 = getFileDetails(accessToken, id, accountName);
						if(response1!=null && response1.length()>0){
							al.add(response1+"~!~"+userName);
							fht.put(key,al);
						}	 
					}
				}
			}	 
		 }catch(Exception e){
				String str = EgInstallInfo.getStackTraceAsString(e);
			    logToErrorFile("Error",entity,str); 
			}
		 // The wrapper is built after the catch, so a partial table is still returned under "file"
		 // when a later user fails.
		 Hashtable<String,Hashtable<String, ArrayList <String>>> httemp = new Hashtable<String,Hashtable<String, ArrayList <String>>>();
		 httemp.put("file", fht);
		 return httemp;
		}
	 /**
	  * Returns {"user": {"emp": list, "client": list}, "file": empty table}. Each list entry is
	  * "email~!~-~!~id~!~name", with "-" filling the second field. accountDetails reads the "emp"
	  * list from the inner table.
	  */
	 public Hashtable getUser(String accessToken, String accountName){
		 Hashtable<String, ArrayList <String>>tht=new Hashtable<String, ArrayList <String>>();
		 Hashtable<String, ArrayList <String>>fht=new Hashtable<String, ArrayList <String>>();
		 ArrayList <String> al1=null;
		 ArrayList al;
		 try{
			 al1 = new ArrayList();
			 JsonParser parser = new JsonParser();
			 String response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Accounts/Employees",accessToken);
			 if(response!=null	&&	response.length()	>	0){
				 JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
				 JsonElement val = jsonObject.get("value");
				 if(val!=null){
					 JsonArray asJsonArray = val.getAsJsonArray();
					 for(int i=0;i<asJsonArray.size();i++){
						 JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
						 String email = asJsonObject.get("Email").getAsString();
						 String id = asJsonObject.get("Id").getAsString();
						 String userName = asJsonObject.get("Name").getAsString();
						 al1.add(email+"~!~"+"-"+"~!~"+id+"~!~"+userName);
					 }
				 }
			}
			 // The employee list is stored before clients are fetched. A failure while reading
			 // clients leaves "emp" present and "client" absent.
			 tht.put("emp", al1);
			 al = new ArrayList();
			 response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Accounts/Clients",accessToken);
			 if(response!=null	&&	response.length()	>	0){
				JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
				JsonElement val = jsonObject.get("value");
				if(val!=null){
					JsonArray asJsonArray = val.getAsJsonArray();
					for(int i=0;i<asJsonArray.size();i++){
						JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
						String email = asJsonObject.get("Email").getAsString();
						String id = asJsonObject.get("Id").getAsString();
						String userName = asJsonObject.get("Name").getAsString();
						al.add(email+"~!~"+"-"+"~!~"+id+"~!~"+userName);
					}
				}
			}	 
			tht.put("client",al);
		 }catch(Exception e){
			 String str= EgInstallInfo.getStackTraceAsString(e);
			 logToErrorFile("Error",entity,str);  
		 }
		Hashtable<String,Hashtable<String, ArrayList <String>>> h = new Hashtable<String,Hashtable<String, ArrayList <String>>>();
		h.put("user", tht);
		h.put("file", fht);
		 return h;
	 }
	 
	 /**
	  * Maps each user's email to their LastWebAppLogin from Users(id)/Security. type "emp" lists
	  * employees and "client" lists clients. Any other type leaves the URL empty, the helper
	  * returns null, and the map comes back empty.
	  */
	 public HashMap getUserMap(String accessToken, String accountName, String type){
		 
		 HashMap hm = new HashMap();
		 try{
			JsonParser parser = new JsonParser();
		 	String lastLogin = ""; 
		 	String url ="";
		 	if(type.equalsIgnoreCase("emp"))
		 		url = accountName+".sf-api.com/sf/v3/Accounts/Employees";
		 	else if(type.equalsIgnoreCase("client"))
				url = accountName+".sf-api.com/sf/v3/Accounts/Clients";
			String response = getConnectionStringFromUrl(url,accessToken);
			if(response!=null	&&	response.length()	>	0){
				
				JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
				
				JsonElement val = jsonObject.get("value");	
				
				if(val!=null){
					
					 JsonArray asJsonArray = val.getAsJsonArray();
					
					 for(int i=0;i<asJsonArray.size();i++){
						
						 JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
						 
						 String email = asJsonObject.get("Email").getAsString(); 
							String id = asJsonObject.get("Id").getAsString();
							String response1 = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Users("+id+")/Security",accessToken);
							if(response1!=null && response1.length()>0){
								JsonObject jsonObject1 = (JsonObject)parser.parse(response1.toString());
								
								// lastLogin is declared outside the loop. When a user's Security
								// call returns nothing, that user gets the previous user's value,
								// or "" for the first user.
								lastLogin = jsonObject1.get("LastWebAppLogin").getAsString();
								
							}
							// The specific placeholder date this check looks for is replaced with
							// readable text before it is stored.
							if(lastLogin.indexOf("1900-01-01")>=0)
								lastLogin="Never logged in";
					     hm.put(email, lastLogin);
						}
				}
			
			}
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 return hm;
	 }
	 
	 /**
	  * Reads the home folder's FileCount and FileSizeInKB and returns "count~!~sizeMB". On an
	  * empty reply or any error it returns an empty string.
	  */
	 public String getFileDetails(String accessToken1, String id1, String accountName1){
		 	String str = new String();
		 	try{
		 		JsonParser parser = new JsonParser();
		 		String response1 = getConnectionStringFromUrl(accountName1+".sf-api.com/sf/v3/Users("+id1+")/HomeFolder?$select=FileCount,FileSizeInKB", accessToken1);
				 if(response1!=null	&&	response1.length()	>	0){
					 JsonObject jsonObject1 = (JsonObject)parser.parse(response1.toString());
					 String fCount = jsonObject1.get("FileCount").getAsString();
					 String fSize = jsonObject1.get("FileSizeInKB").getAsString();
					 // Dividing KB by 1024 gives MB as an unrounded double. For example, 3072 KB
					 // gives "3.0" and 1536 KB gives "1.5".
					 double fSize1 = Double.parseDouble(fSize)/1024;
					 str = fCount+"~!~"+fSize1;
				 }
		 	}catch(Exception e){
				String strEgAgent = EgInstallInfo.getStackTraceAsString(e);
			    logToErrorFile("Error",entity,strEgAgent);
			}
		 	return str;
	 }
	 
	 /**
	  * Returns
	  * "PlanName~!~BaseUsers~!~employeeCount~!~BaseDiskSpace~!~UsedStorMB~!~BaseBandwidth". userHt
	  * is expected to hold the employee list under "emp", as in the table getUser stores under
	  * "user". Any exception leaves the result null.
	  */
	 public String accountDetails(String accessToken, String accountName, Hashtable userHt){
		 	String accStr = null;
		 	String plnName = null;
		 	String baseUsr = null;
		 	// Disk fields start as "-", so they show a dash in the output when their API call
		 	// returns nothing. The plan name and base users show "null" in the same case.
		 	String baseDiskSpace = "-"; 
		 	double baseBandwidth = 0.0;
		 	String diskSpaceUsed =  "-";
		 	ArrayList empal = null;
		 	JsonParser parser = null;
		 	try{
		 		double empSize = 0.0;
		 		parser = new JsonParser();
		 		String response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Accounts",accessToken);
		 		if(response!=null	&&	response.length()	>	0){
		 			JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
		 			
		 			JsonElement planNameJson =  jsonObject.get("PlanName");
		 			plnName	=	planNameJson.getAsString();
					JsonElement baseUser	=	jsonObject.get("BaseUsers");
					baseUsr	=	baseUser.getAsString(); 
					JsonElement basestorage	=	jsonObject.get("BaseDiskSpace");
					baseDiskSpace = basestorage.getAsString();
					JsonElement baseband =	jsonObject.get("BaseBandwidth");
					baseBandwidth = baseband.getAsDouble();
					// A negative bandwidth from the API is reported as -5.0, the same marker
					// getConnection uses for a failed probe.
					if(baseBandwidth < 0){
						baseBandwidth = -5;
					}
		 		}	
		 		response = getConnectionStringFromUrl(accountName+".sf-api.com/sf/v3/Users/Info",accessToken);
		 		if(response!=null	&&	response.length()	>	0){
					JsonObject jsonObject = (JsonObject)parser.parse(response.toString());
					JsonElement plnFeatures = jsonObject.get("PlanFeatures");
					if(plnFeatures!=null){
						JsonObject diskSpUsedVal = plnFeatures.getAsJsonObject();
						JsonElement usedStorage = diskSpUsedVal.get("UsedStorMB");
						// Used storage comes from a separate Users/Info call. A reply without
						// PlanFeatures keeps the "-" default.
						diskSpaceUsed	=	usedStorage.getAsString();
					}
				}
		 	   if(userHt!=null && userHt.size()!=0){
				 		empal = (ArrayList) userHt.get("emp");
				 			if(empal!=null && empal.size()!=0){
				 				// The count is stored as a double, so three employees appear as
				 				// "3.0" in the output.
				 				empSize = empal.size();
				 			}
		 	   }
		
		 			accStr		=	plnName+"~!~"+baseUsr+"~!~"+empSize+"~!~"+baseDiskSpace+"~!~"+diskSpaceUsed+"~!~"+baseBandwidth;
		 		
		 	}catch(Exception e){
				String strEgAgent = EgInstallInfo.getStackTraceAsString(e);
			    logToErrorFile("Error",entity,strEgAgent);
			}
		 	return accStr;
	 }
  
	/**
	*   Appends a timestamped message to the agent error log file.
	*
	*   @param type    exception type 
	*   @param source  exception source
	*   @param message exception message
	*/
	  
	public synchronized void logToErrorFile(String type, String source, String message)
	{
		// A null message writes nothing, so callers can pass a stack-trace string without checking
		// it first.
		if(message == null) return ; 
		PrintWriter mLogFile = null;
		
		String S = dateInfo.egetDate();
		try {
	    	// FileWriter opened with append set to true adds to the existing file instead of
	    	// replacing it. The file is reopened and closed on every call, and synchronized keeps
	    	// lines from interleaving within this instance.
	    	mLogFile = new PrintWriter(new FileWriter(configInfo.egAgentErrorFile,
		         							           true));
		} catch (Exception e) {
	       		// If the file cannot be opened, only a notice goes to stderr and the message
	       		// itself is dropped.
	       		System.err.println("Cannot open log file " );
	    	    return;
        	}
		
		// Each line reads "timestamp type source: message", using the argument order as passed.
		mLogFile.println(new String(S + " " + type + " " + source + ": " + message));
		mLogFile.close();
	}
	
	  /**
	   * Closes whichever shared connections are non-null and the shared reader, then clears only
	   * the reader. Each request method calls it in finally, so it also runs after connections
	   * that earlier calls already closed.
	   */
	  public void disconnect(){
		 try{
			 if(httpsConn!=null)
				 httpsConn.disconnect();
			 if(urlConn!=null)
				 urlConn.disconnect();
			 // A failure while closing the reader is ignored on its own, so br is still reset to
			 // null and the next request starts without a stale reader.
			 if(br!=null){try{br.close();	}catch(Exception e){}	br	=	null;	}	
		 }catch(Exception e){
			 logToErrorFile("Error",entity,"unable to close the connection for the sharefile device base class");
		 }
	 }
}
