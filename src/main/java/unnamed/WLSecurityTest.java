/*
 * Gathers WebLogic security counters on each run and turns them into six measures plus detailed
 * lines for locked users. returnMeasures fetches the raw lines either by an HTTP GET to a deployed
 * JSP, polled by checkForTimeout, or by WLCommandExecute running a program against the jar at
 * weblogicJarLoc. computeMeasures expects one "WLServerSecurity:n,n,n,n,n,n" summary line, then a
 * "LockoutInformation" header followed by one "user:locked:lastLogin:lastFailureMillis" line per
 * user. The cumulative counters become per-run deltas through the *_last fields, with -5 standing
 * for "no value". Locked-user lines collect in WLSecurityDDList, which WLSecurityTest_DD reads and
 * freeTest resets.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/***********************************************************
 * WLSecurityTest collects WebLogic security statistics, either
 * through a JSP deployed on the server or through a separate
 * WebLogic client program. It reports six measures, starting with
 *    WebLogic Security invalid login attempts (per minute)
 * and also collects detailed lines for currently locked users.
 ***********************************************************/
public class WLSecurityTest extends GenericTest
{
	static final String EGURKHA_NAME = "egurkha";
	static final String EGURKHA_MONITOR = "monitoring";
	private String user = "system";
	private String password = "weblogic";
	private boolean isSsl = false;
	private String uri="egurkha/WLSecurityTest.jsp";
	private String server = "";
	private long timeout;
	private int defVersion = 6;
	private int version = 0;
	private String url;
	private String ssl;
	private String protocol = "t3";
	/**
	 * Holds -5.0 until the first successful run, so the first run reports -5 for every delta
	 * measure.
	 */
	Hashtable prevRequests = new Hashtable();
	private WebLogicHelperThread sh;	
	double invalid_login_attempts_last = -5.0;
	double attempts_while_locked_last = -5.0;
	double unlocked_users_last = -5.0;
	double user_lockouts_last = -5.0;
	
	private String s_useWarFile = "Yes";	
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String tempHost = "";
	protected boolean useJMX = false; 
		
	/**
	 * Static, so it is shared by all instances; the constructor fills it at most once per class
	 * loader.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";  
	protected static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	public ArrayList WLSecurityDDList = new ArrayList();
	/**
	 * Maps each locked user name to the last login-failure time in milliseconds, kept across runs
	 * so a lockout is reported only once.
	 */
	private Hashtable prevWLSecurityUserHash = new Hashtable();
	protected long jspTimeout;
    /**
     * The constructor sets a default timeout value (2 minutes), the
     * detailed diagnosis field separator and the JSP timeout.
     * @param args        Arguments for the test
     */
    public WLSecurityTest(String[] args)
    {
        super(args);

        // The measure list built in computeMeasures has six entries, matching this count.
        setMeasureCount(6);

       if (timeout == 0)
            timeout = 2 * EgConfigInfo.msecPerMin;	    

        isCount = new Vector();
        isCount.add(new Boolean(false));
        isCount.add(new Boolean(false));
        isCount.add(new Boolean(true));
        isCount.add(new Boolean(true));
        isCount.add(new Boolean(true));
      
        // Double-checked initialisation: the outer test skips the lock once the separator is
        // known, and the inner test stops a second thread from reading it again after waiting on
        // the lock.
        if (fieldSep.length() == 0)
        {
            synchronized (sync0)
            {
                if (fieldSep.length() == 0)
                {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }

       // The JSP timeout defaults to a third of the test frequency (in seconds)
       long freq = measurePeriod/1000;
       // Example: a measurePeriod of 300000 ms gives freq 300 and a default of 100 seconds; a
       // configured 400 is not below 300, so 100 is used; non-numeric text also falls back to 100.
       long freq_fraction = freq/3;
       String s = getValueForParam("jspTimeout");
		if (s == null || s.trim().length() == 0 || s.equalsIgnoreCase("null") || s.equalsIgnoreCase("none")){
            jspTimeout = freq_fraction;	
		} else {
			try{
				jspTimeout = Long.parseLong(s);	
				if (jspTimeout >= freq){
					jspTimeout = freq_fraction;					
	                System.out.println("["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values "+s);
	                logToErrorFile("Info :", "["+entity+"] : ["+reportingName+"] :  Configured JSP timeout is more than test frequceny, so setting default values ", s);
				}
			}catch (Exception e){
				jspTimeout = freq_fraction;					
			}
		}
       System.out.println("["+entity+"] : ["+reportingName+"] : JSP timeout "+s);

    }
    
    public void freeTest()
    {
    	 WLSecurityDDList = new ArrayList();
 	}

    /**
     * Reads the configuration from the request, determines the WebLogic
     * version and connection details, fetches the security statistics
     * and adds the resulting measures. Locked users are collected as
     * detailed diagnosis lines.
     *
     * @param requestHash     Hashtable of undestood request
     */

    public void computeMeasures(Hashtable requestHash)
    {

        user = (String)requestHash.get("user");
        password = (String)requestHash.get("password");
        server = (String)requestHash.get("server");
        ssl = (String)requestHash.get("ssl");
        url = (String)requestHash.get("url");

        s_useWarFile  = (String)requestHash.get("useWarFile"); 
        // A null flag leaves b_useWarFile unchanged (true at first), so only an explicit value
        // other than Yes or true selects the jar path.
        if (s_useWarFile != null && !s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile.equalsIgnoreCase("true"))
        {
        	b_useWarFile = false;           		            
	        weblogicJarLoc = getValueForParam("weblogicJarLocation");	        
	        if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 ){	        	
	        	weblogicJarLoc = ""; 
	        } 	 
	                
	        // normalise Windows path separators
	        weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");            
	        weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";        
        } 
        else
        	b_useWarFile = true;
               

        
        String s_encryptPass = getValueForParam("encryptPass");
        if (s_encryptPass != null && s_encryptPass.equalsIgnoreCase("true"))
        {
            password = EgCrypt.encrypt(password,true);
        }                   
        
        if (server == null)
            server = "";

        if (ssl != null)
            isSsl = (new Boolean(ssl)).booleanValue();
 
        // version is kept in the field, so configuration parsing and discovery happen only on the
        // first call that finds it zero.
        if (version == 0) // try to extract the version from the client configuration.
		{
			String s = getValueForParam("version");
			if (s != null && !s.equalsIgnoreCase("none"))
			{
   			    // Only the major part is kept, for example "10.3.6" gives 10; text that still
   			    // fails to parse leaves 0 and triggers discovery.
   			    int index = s.indexOf(".");
			    if (index >= 0) 
                    s = s.substring(0, index);

				try
				{
					version = Integer.parseInt(s);
				}
				catch (Exception e) { version = 0; }
			}

			if (version == 0)
			{
			    version = discovery();				
			}
		}
		
        System.out.println(getClass().getName() + ":" + reportingName + " Version == > " + version );

		// The host goes through IPV6Helper first so an IPv6 address can sit in the URL before the
		// port.
		tempHost = IPV6Helper.getValidIPAddress(targetHost);		
		if (url == null || url.equals("") || url.equalsIgnoreCase("none"))
		{
			if (isSsl)
			{
				url = "https://" + tempHost + ":" + portNo;
				protocol = "t3s";
			}
			else
			{
				url = "http://" + tempHost + ":" + portNo;
				protocol = "t3";
			}
		}
		else
		{
	        url = url.toLowerCase();
			if (isSsl)
			{
			    if (url.indexOf("https") < 0)
			        url = findAndReplaceString(url,"http","https");

	            protocol = "t3s";
			}
		}	
		
		// useJMX is never cleared here, so once a version of 12 or more is seen the JMX JSP and
		// program stay selected.
		if(version >= 12){
			useJMX = true;			
		}
		
		if(useJMX){			
			uri="egurkha/WLSecurityTestUsingJMX.jsp";
		}
		
    	System.out.println(getClass().getName() + ":" + reportingName + " UseJMX  == > " + useJMX );
		
        double totalAttempt = 0;
        double invalLoginUsers = 0;
        double numLocUsers = 0;
        double useLocLimit = 0;
        double numFailuresUser = 0;
        double numFailuresSing = 0;
        
		// Below version 6 no measure is added at all for this run.
		if (version >= 6)
		{   
			ArrayList opnData = new ArrayList();
			opnData = returnMeasures();
			
			System.out.println(getClass().getName() + ":" + reportingName + " Data  from return measures    == > " + opnData);
				
	        // A null or empty result reports the whole run as unavailable; the *_last fields are
	        // not updated, so the next deltas span back to the last good run.
	        if (opnData == null || opnData.size() == 0)
	        {
	            addNewMeasure(null);
	            return;
	        }
	        boolean flagUserInfo = false;
	        for (int jj=0; jj<opnData.size(); jj++)
			{
			    String data = (String)opnData.get(jj);
			    //LockoutInformation:true:N/A:N/A:1147770405905
				if(data != null && data.startsWith("LockoutInformation")){
					flagUserInfo = true;
					System.out.println("[" + reportingName + ":" + entity + "] " + "Previous WLSecurityUserHash " + prevWLSecurityUserHash);					
					continue;
				}
				if(flagUserInfo){
					try{					
						// A record with fewer than four tokens for a locked user throws
						// NoSuchElementException, which is caught so the remaining users are still
						// processed.
						StringTokenizer st5 = new StringTokenizer(data,":");					
						String UserName = "" + st5.nextToken();
						String userLockout = "" + st5.nextToken();
						
						if (userLockout.equalsIgnoreCase("false")){
							// user is currently not locked, skipping
						}else{
							numLocUsers++;
							String lastLoginTime = "" + st5.nextToken();
							String lastLoginFailure = "" + st5.nextToken();

							long now = Long.parseLong(lastLoginFailure);
							Date d = new Date(now);
							String toName = mySDF.format(d);
							
							String toAdd = "";
							toAdd += UserName +fieldSep+toName;	
							// A line is added for a new user or when the failure time is later
							// than the stored one; stored 1000 and current 1000 adds nothing.
							if (prevWLSecurityUserHash.containsKey(UserName)){
								Long previousValue = (Long) prevWLSecurityUserHash.get(UserName) ;
								if (previousValue < now ){									
									System.out.println("[" + reportingName + ":" + entity + "] " + "DDLine added " + toAdd);
									WLSecurityDDList.add(toAdd);
								}
							}else{								
								System.out.println("[" + reportingName + ":" + entity + "] " + "DDLine added " + toAdd);
								WLSecurityDDList.add(toAdd);
							}
							System.out.println("lastLoginFailure "+now);
		        			prevWLSecurityUserHash.put(UserName,new Long(lastLoginFailure));						
						}					

					}catch(Exception e){
	                    e.printStackTrace();
					}					
				}else{	
					// flagUserInfo is always false in this branch, so only a null summary line
					// ends the run here.
					if (data == null || flagUserInfo)
			        {
			            addNewMeasure(null);
			            return;
			        }
					StringTokenizer st = new StringTokenizer(data,":");	//WLServerSecurity:0,0,0,0,0,0			            
			        if (st.countTokens() != 2)
			        {
			            addNewMeasure(null);
			            return;
			        }        
			            
			        st.nextToken(); // skip the label
			        String part2 = st.nextToken();
			        
					StringTokenizer st2 = new StringTokenizer(part2,",");	//14,6,3,0,3,0		            
			        // Example: "14,6,3,0,3,0" passes; the values are read in order as total
			        // attempts, invalid-login users, failures while locked, unlocked users and
			        // lockouts, and the sixth is not read.
			        if (st2.countTokens() != 6)
			        {
			            addNewMeasure(null);
			            return;
			        }
			        totalAttempt = Double.parseDouble(st2.nextToken());
			        invalLoginUsers = Double.parseDouble(st2.nextToken());
			        numFailuresUser = Double.parseDouble(st2.nextToken());
			        useLocLimit = Double.parseDouble(st2.nextToken());
			        numFailuresSing = Double.parseDouble(st2.nextToken());
				}
			}
	
	        ArrayList toAdd = new ArrayList();
			
			// Example: last 14, now 20 and timeSinceLastTest 2 give 3.0; a first run or a total
			// that did not rise gives -5.
			if(invalid_login_attempts_last != -5){ 	//invalid login attempts: WebLogic Security invalid login attempts (per minute)
				if(totalAttempt > invalid_login_attempts_last){
					toAdd.add( new Double((totalAttempt-invalid_login_attempts_last)/timeSinceLastTest) );
				}else
					toAdd.add( new Double(-5) );
			}else
				toAdd.add( new Double(-5) );
			
			toAdd.add( new Double(invalLoginUsers) );

			toAdd.add( new Double(numLocUsers) );
			
			// Each of the next three measures is the rise since the last run, or -5 on the first
			// run or when the counter dropped; unchanged counters give 0.
			if (numFailuresUser != -5){	
			    double val = -5;
			    if((attempts_while_locked_last != -5) && (numFailuresUser >= attempts_while_locked_last)  )		    
			    {		
				  val = numFailuresUser-attempts_while_locked_last;
			    }
			    if(val >= 0)
			        toAdd.add(new Double(val));
			    else
			        toAdd.add(new Double(-5.0));					        	
			    
			    val = -5;		    
			    if((unlocked_users_last != -5) && (useLocLimit >= unlocked_users_last))
			    {  	  
			    	val = useLocLimit-unlocked_users_last;
			    }
			    if(val >= 0)
				    toAdd.add(new Double(val));
			    else
			        toAdd.add(new Double(-5.0));					        	
			    
			    val = -5;		    
			    if((user_lockouts_last != -5) && (numFailuresSing >= user_lockouts_last))
			    {  	  
			    	val = numFailuresSing-user_lockouts_last;
			    }
			    if(val >= 0)
		      	  toAdd.add(new Double(val));
			    else
			        toAdd.add(new Double(-5.0));					        	
	
			}else{
				toAdd.add(new Double(-5));
				toAdd.add(new Double(-5));
				toAdd.add(new Double(-5));	
	        }
			System.out.println(getClass().getName() + ":" + reportingName +"Total user locked " + numLocUsers);			
			System.out.println(getClass().getName() + ":" + reportingName +"Measurelist adding " + toAdd);			
        	addNewMeasure(toAdd);		
			// The previous values are saved only after a measure list was added, keeping the
			// deltas tied to successful runs.
			invalid_login_attempts_last = totalAttempt;
			attempts_while_locked_last = numFailuresUser;
			unlocked_users_last = useLocLimit;
			user_lockouts_last = numFailuresSing;			
		}
	}	
	
	/**
	 * Returns the filtered response lines, or null on bad arguments, failure, timeout or a non-200
	 * status; computeMeasures turns null into an unavailable measure.
	 */
	private ArrayList returnMeasures(){		
	
		// The jar path needs host, port, server and user to be non-blank; password only has to be
		// non-null.
		if( !b_useWarFile ){
			//JAVA API Code Flow			
	        if (targetHost == null || targetHost.trim().length() == 0 
	                || portNo == null || portNo.trim().length() == 0 
	                || server == null || server.trim().length() == 0
	                || user == null || user.trim().length() == 0
	                || password == null )
	        {   
	            logToErrorFile("Error", "getWLSecurityTest.computeMeasures", "Invalid arguments " 
	                	                   + targetHost + " " + portNo + " " + server +" "+user);  
	            return null;

	        }								
			WLCommandExecute wjd = new WLCommandExecute();

	         		
			if(useJMX){
				System.out.println(getClass().getName() + ":" + reportingName + " Calling getWLSecurityTestUsingJMX");
				return wjd.executeProgram(weblogicJarLoc, targetHost, portNo,user, password,server, protocol,"getWLSecurityTestUsingJMX");				
			}else{
				System.out.println(getClass().getName() + ":" + reportingName + " Calling getWLSecurityTest");
				return wjd.executeProgram(weblogicJarLoc, targetHost, portNo, user,password, server, protocol,"getWLSecurityTest");				
			}						
		}else{
			//JSP Code Flow
			HttpURLConnection hc = null;
			ArrayList getData =new ArrayList();
			ArrayList temp = new ArrayList();
			String measureUri = null ;
			try {				
				// If encoding fails measureUri stays null, so new URL throws below and the catch
				// returns null.
				measureUri = url + "/" + uri 
				+ "?name="+EGURKHA_NAME
				+ "&name1="+EGURKHA_MONITOR
				+ "&user="+user
				+ "&password="+EgURLEncoder.encode(password, "UTF-8")
				+ "&host=" + targetHost
				+ "&port=" + portNo 
				+ "&server=" + server
				+ "&timeout=" + jspTimeout;			
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}		
			// A copy with the password masked is built only for the log line.
			String measureUriPrint = url + "/" + uri 
			+ "?name="+EGURKHA_NAME
			+ "&name1="+EGURKHA_MONITOR
			+ "&user="+user
			+ "&password="+"*********"
			+ "&host=" + targetHost
			+ "&port=" + portNo 
			+ "&server=" + server
			+ "&timeout=" + jspTimeout;			
			System.out.println("[" + reportingName + ":" + entity + "] "+" measureUri : "+measureUriPrint);
		
			ConnectionThread connectionThread = null;
				
		    System.out.println(entity+ ":" + reportingName + " Version : " + version+ " URL : " + measureUriPrint );
					
				
			if (isSsl)
			{
		
				EgSSL.getInstance();
				EgSSL.enableSSL();
		
				SSLSocketFactory sslFactory = (SSLSocketFactory)
					SSLSocketFactory.getDefault();
			
				try
				{
					MyX509TrustManager xtm = new MyX509TrustManager();
					KeyManager pkm[] = null;
					TrustManager xtmA[] = new TrustManager[] {xtm };
					SSLContext sslContext;
					sslContext = SSLContext.getInstance("SSL");
					sslContext.init(pkm, xtmA, new SecureRandom());
					// These calls set the JVM-wide defaults for HttpsURLConnection, so they also
					// apply to later HTTPS connections made elsewhere in the same process.
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
					HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		
					URL urlObject = new URL(measureUri);
				    hc = (HttpURLConnection) urlObject.openConnection();
				    hc.connect();
				    
					connectionThread = new ConnectionThread(hc,false);				    		
					int rcode = 0;
					// Waits up to the test timeout, not jspTimeout; only when the thread finished
					// are its status code and lines taken.
					final boolean rc =checkForTimeout(connectionThread);
				    if (rc)
				    {
						rcode = connectionThread.code;
						getData = connectionThread.data;								    
				    }
				
					if (hc != null) {
						hc.disconnect();
						hc = null;				
					}
				    if (rc && rcode == 200)
					{			    

						if (getData == null || getData.size() == 0)
			            {                
						    return null;
			            }
			            // Keeps the summary line and every line from the LockoutInformation header
			            // on, dropping markup lines starting with "<" and blank lines.
			            boolean lockoutSection = false;
			            for (int j=0; j<getData.size(); j++)
						{
						    String data = (String)getData.get(j);
						    if(data.startsWith("LockoutInformation")){
						    	lockoutSection = true;
						    }
						    if (!(data.startsWith("WLServerSecurity") || lockoutSection))
			                    continue;
			                else if (data.startsWith("<"))        // skip markup lines
			                    continue;
			                else if (data.trim().length() > 0)
			                	temp.add(data);
						}
						return temp;
				    }
					else
						return null;
				}
				catch (Exception e)
				{
					if (hc != null) 
						hc.disconnect();
					return null;
				} 

			}
			else
			{
				try{
					URL urlObject = new URL(measureUri);
				    hc = (HttpURLConnection) urlObject.openConnection();
				    hc.connect();
				    
					connectionThread = new ConnectionThread(hc,false);				    		
					int rcode = 0;
					final boolean rc =checkForTimeout(connectionThread);
				    if (rc)
				    {
						rcode = connectionThread.code;
						getData = connectionThread.data;								    
				    }
				
					if (hc != null) {
						hc.disconnect();
						hc = null;				
					}
				    if (rc && rcode == 200)
					{			    

						if (getData == null || getData.size() == 0)
			            {                
						    return null;
			            }
												       
			            // Same filtering as the SSL branch: the summary line plus everything from
			            // the lockout header on, without markup or blank lines.
			            boolean lockoutSection = false;
			            for (int j=0; j<getData.size(); j++)
						{
						    String data = (String)getData.get(j);
						    if(data.startsWith("LockoutInformation")){
						    	lockoutSection = true;
						    }
						    if (!(data.startsWith("WLServerSecurity") || lockoutSection))
			                    continue;
			                else if (data.startsWith("<"))        // skip markup lines
			                    continue;
			                else if (data.trim().length() > 0)
			                	temp.add(data);
						}
						return temp;
				    }
					else
						return null;
				}catch (Exception e)
				{
					if (hc != null) 
						hc.disconnect();
					return null;
				} 
			}
		}	
	}

	
	/**
	 * Starts a helper thread that probes the server and waits for it with exponential backoff,
	 * returning its version or defVersion (6) once timeout runs out.
	 */
	public int discovery()
	{
		sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
		
		long sleepPeriod = 5;
		long slept = 0;

		while (true)
		{
			if (sh.done)
				return sh.version;

			suspendForPeriod(sleepPeriod);

			slept += sleepPeriod;

			if (slept >= timeout)
			{
				sh.stop();
				sh = null;
				return defVersion;
			}

 			// Sleeps go 5, 10, 20, 40 ms and so on, with the last sleep cut to the time left so
 			// the total never exceeds timeout.
 			sleepPeriod *= 2; //carry out exponential backoff

 			if ((timeout - slept) < sleepPeriod)
				sleepPeriod = (timeout - slept);

			if (sleepPeriod <= 0)
			{
				sh.stop();
				sh = null;
				return defVersion;
			}

		}
	}	
	/***********************************************************
	 * The method will only return when at least length msecs
	 * have elapsed.
	 *
	 * @param length How long the method should pause for
	 ***********************************************************/
	private void suspendForPeriod(long length)
	{
		// Sleeping again until the end time makes an interrupted or early-waking sleep still last
		// the full length.
		long endTime = System.currentTimeMillis()+length;
		long sleepTime = length;
		while (sleepTime > 0)
		{
			try
			{
				Thread.sleep(sleepTime);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
			sleepTime = endTime - System.currentTimeMillis();
		}
	}
	/**
	 * Polls the connection thread at a fixed step, at least EgAgentCommon.minimumSleep and 250 ms
	 * by default, returning true once it is done; example: a 120000 ms timeout allows 480 polls of
	 * 250 ms.
	 */
	private boolean checkForTimeout(ConnectionThread connectionThread)
	{
		long sleepPeriod = 250; 
		long slept =   0;
		while (true)
		{
			if (sleepPeriod < EgAgentCommon.minimumSleep)
				sleepPeriod = EgAgentCommon.minimumSleep;

			suspendForPeriod(sleepPeriod);

			if (connectionThread.done) 
				return true;
			else 
				slept += sleepPeriod;

 			// On timeout the thread is interrupted and stopped and false is returned, so the
 			// caller reads no data.
 			if (slept >= timeout)
 			{
				connectionThread.interrupt();
				Thread.currentThread().yield();
				connectionThread.stop();
				return false;
 			}

			if ((timeout - slept) < sleepPeriod)
				sleepPeriod = timeout - slept;

			if (sleepPeriod <= 0)
			{
				connectionThread.interrupt();
				Thread.currentThread().yield();
				connectionThread.stop();
				return false;
			}
		}
	}		
	
	private String findAndReplaceString(String inStr,String repStr,String reStr)
	{
		StringBuffer sb = new StringBuffer();
        while(inStr.indexOf(repStr) > -1)
        {
            String previousStr = inStr.substring(0,inStr.indexOf(repStr));
            sb.append(previousStr+reStr);
            inStr = inStr.substring(inStr.indexOf(repStr)+repStr.length(),inStr.length());
        }
        
        if(inStr != null && inStr.length() > 0)
        {
        	sb.append(inStr);
   
         }
		return sb.toString(); 	
	}

}
