/*
 * Collects monitoring data from an application server over two channels: an HTTP endpoint that
 * takes admin commands as JSON request bodies, and a JMX MBean server connection.
 * executeAPIRequest hands each HTTP exchange to a JeusConnectionThread worker, and checkForTimeout
 * polls the worker's done flag until it finishes or is killed. The command builders (serverState,
 * jmsDataRequest and the rest) send their request through executeAPIRequest and return the raw
 * response text. jeusConnect asks for the server version over HTTP on its first call only, and
 * uses it to choose one of two JMX connection styles; getResults then reads MBean attributes and
 * closes the connector. The instance fields connector, mbeanServer, the version flags and the
 * logMessage scratch string are shared by these methods, and the worker thread writes logMessage
 * too.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.JDBCConnectionPoolStats;
import javax.management.j2ee.statistics.JDBCStats;
import javax.management.j2ee.statistics.Stats;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import jeus.management.j2ee.statistics.JDBCStatsImpl;
import jeus.management.j2ee.statistics.JTAStatsImpl;
import jeus.management.j2ee.statistics.StatefulSessionBeanStats;
import jeus.management.j2ee.statistics.StatefulSessionBeanStatsImpl;
import jeus.management.j2ee.statistics.StatelessSessionBeanStats;
import jeus.management.j2ee.statistics.StatelessSessionBeanStatsImpl;
import jeus.management.j2ee.thread.ThreadPoolStatsImpl;
import jeus.management.j2ee.thread.stats.ThreadPoolStats;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JEUSBase extends GenericTest {
  /**
   * Reset at the start of every executeAPIRequest, so a call that times out returns null and not
   * the previous call's body.
   */
  private String responseString = null;
  private URL endpoint = null;
  /**
   * Scratch text for logging: each log site assigns it, writes it out, then sets it back to "".
   */
  protected String logMessage = "";

  protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
  /**
   * Formats the timestamp that printOut puts on every console line.
   */
  protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

  /**
   * Milliseconds, applied to each HTTP connection: 15 s to connect and 60 s to wait on a read.
   */
  protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
  protected static final int DEFAULT_READ_TIMEOUT = 60000;
  protected static final int DEFAULT_MINUS_ONE = -1;
  protected static final double DEFAULT_MINUS_FIVE = -5.0;

  /**
   * Binary unit divisors, e.g. 3145728 bytes / BYTES_TO_MB = 3.0.
   */
  protected static final double BYTES_TO_KB = 1024.0;
  protected static final double BYTES_TO_MB = 1048576.0;
  protected static final double BYTES_TO_GB = 1073741824.0;
  protected static final double BYTES_TO_TB = 1099511627776.0;

  protected static final String DEBUG_COMPUTE_MEASURES = "[debugComputeMeasures] :";

  /**
   * Replaced by "none" when the parameter is absent or blank; sent as the Basic auth user and as
   * the JMX security principal.
   */
  private String username = null;
  private String password = null;

  protected String server_name = null;
  private String exportName = null;
  /**
   * Used both as the JNDI provider port for the legacy JMX path and as the jmxmp port for the
   * newer one; defaults to 9736.
   */
  private String listenerPort = null;
  /**
   * Set by jeusConnect on each successful connect; getResults closes it after every query but
   * leaves the field set.
   */
  protected JMXConnector connector = null;
  protected MBeanServerConnection mbeanServer = null;
  /**
   * Decided on the first jeusConnect only; if the version probe fails, it stays false and every
   * connection takes the legacy path.
   */
  boolean isJEUS8andAbove = false;
  boolean isFirstTime = true;

  /**
   * The Constructor for JEUSBase
   * 
   * @param param
   */
  public JEUSBase(String[] param) {
    // Each optional parameter is normalised the same way: null, blank, "none" or "null" in any
    // case becomes a fixed default.
    super(param);

    // Informs the test framework that an agentless DD file is needed
    needAgentlessDD = true;
    isDynamicInfoTest = true;
    this.username = getValueForParam("username");
    if (username == null || username.trim().length() == 0 || username.equalsIgnoreCase("NONE")
        || username.equalsIgnoreCase("null")) {
      username = "none";
    }

    password = getValueForParam("password");
    if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("NONE")
        || password.equalsIgnoreCase("null")) {
      password = "none";
    }

    this.server_name = getValueForParam("server_name");

    if (server_name == null || server_name.trim().length() == 0 || server_name.equalsIgnoreCase("NONE")
        || server_name.equalsIgnoreCase("null")) {
      server_name = "none";
    }

    this.exportName = getValueForParam("export_name");

    if (exportName == null || exportName.trim().length() == 0 || exportName.equalsIgnoreCase("none")
        || exportName.equalsIgnoreCase("null")) {
      exportName = "none";
    }

    this.listenerPort = getValueForParam("listener_port");

    if (listenerPort == null || listenerPort.trim().length() == 0 || listenerPort.equalsIgnoreCase("none")
        || listenerPort.equalsIgnoreCase("null")) {
      // The listener port is the only parameter whose default is a real value rather than "none".
      listenerPort = "9736";
    }

    printOut("Host " + (targetHost));
    printOut("username " + (username));
    printOut("password " + (EgCrypt.encrypt(password)));
    printOut("server_port " + (portNo));
    printOut("server_name " + (server_name));

    // The value kept for the auth header and JMX credentials is the one returned by
    // EgCrypt.decrypt, applied after the parameters are printed.
    password = EgCrypt.decrypt(password);
  }

		/**
		 * This method prepares and sends the request json string  and read the response .
		 *  
		 * 
		 * @param requestData
		 * @return String
		 */
		protected String executeAPIRequest(String requestData) 
		{
      // Returns "" when the URL, the connection or the request method cannot be set up, null when
      // the worker times out, and otherwise whatever body the worker read, which for a non-200
      // status is the error body.
      String methodName = "[executeAPIRequest] ";
      
		  printOut(methodName+"requestString "+requestData);
		  responseString = null;

		  HttpURLConnection httpsConnection = null;
		  try		  
		  {
			try 
			{
			  endpoint = new URL("http://" + this.targetHost + ":" + this.portNo + "/" + "jsonCommand" + "/" + "command" + ".json");
			  printOut(methodName+"Endpoint URL  :"+endpoint);
			}
			catch (MalformedURLException e1) 
			{
				logMessage = methodName+"Error in endpoint URL   ";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
				return "";
			}
			try 
			{
				httpsConnection = (HttpURLConnection) endpoint.openConnection();
				printOut(methodName+"Connection opened "+httpsConnection);
			}
			catch (IOException e) 
			{
				logMessage = methodName+"HttpsURLConnection  error  ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				e.printStackTrace();
				return "";
			}
			
			try 
			{
				httpsConnection.setRequestMethod("GET");
				// Output must be enabled here because the worker thread writes the request body
				// through getOutputStream.
				httpsConnection.setDoOutput(true);	
			} 
			catch (ProtocolException e) 
			{
				logMessage = methodName+"Your HTTP connection does not support  GET  ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				e.printStackTrace();
				return "";
			}
			
			// Basic auth header value: Base64 of "username:password" as bytes in the platform
			// charset.
			byte webserviceURLBytes[] = Base64.encodeBase64((this.username + ":" + this.password).getBytes());
			String encodedUrl = new String(webserviceURLBytes);				
			httpsConnection.addRequestProperty("Accept", "application/json");
			// All timeouts and headers must be set before the worker is built, because its
			// constructor starts the thread and the thread begins I/O at once.
			httpsConnection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
			httpsConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);
			httpsConnection.addRequestProperty("Authorization", "Basic " + encodedUrl);

			// The worker does the blocking write and read so that this thread can give up on it
			// after the timeout.
			JeusConnectionThread connector = new JeusConnectionThread(this,httpsConnection, requestData);
			int responseCode  = 0;
			// checkForTimeout stops the thread if the url takes too long
			boolean isConnSuccess = checkForTimeout(connector);  
			if(isConnSuccess)
			{
				  // code and responseString are read only after checkForTimeout saw done, which
				  // run sets last.
				  responseCode  = connector.code;
				 
				if (responseCode  != HttpURLConnection.HTTP_OK)
				{  
					logMessage = methodName+"Error in  REST URL connection ."+"Response code :"+responseCode ;
					putErrorMessageToLogfile(logMessage);
					printOut(logMessage);
					logMessage = "";	
				}
				
				responseString = connector.responseString;				
			}
			// A non-200 response is logged twice, once as an error above and once as a warning
			// here.
			if (!isConnSuccess  || responseCode  != HttpURLConnection.HTTP_OK)
			{
				logMessage = methodName+"Timing out or invalid response code:"+responseCode ;
				putWarningMessageToLogfile(logMessage);				
				printOut(logMessage);
				logMessage = "";
			}	

			

			// Disconnecting and nulling here stops the finally block from disconnecting a second
			// time; finally still covers the early returns, such as the ProtocolException path,
			// which leave the connection open.
			httpsConnection.disconnect();
			httpsConnection = null;
		  }
		  finally
		  {
			  if(httpsConnection!=null)
			  {
				  try
				  {
					  httpsConnection.disconnect();
					  httpsConnection=null;   
				  }
				  catch (Exception e) 
				  {
					  logMessage = methodName+"Error in closing connection ";
						printOutStackTrace(logMessage, e);
						logMessage = "";
						e.printStackTrace();
				  }				  
			  }
			  
		  }
		  return responseString;
	}

	  
		/**
		 * Worker thread for one HTTP exchange. Its public fields are the results, and the caller
		 * reads them after done turns true.
		 */
		static class JeusConnectionThread extends Thread
		{
		  private HttpURLConnection httpsConnection;
		  private byte[] ba;
		  public String responseString;
		  public boolean done;
		  public int code;
		  String  methodName = "[run ] :";
		  private final JEUSBase jeusObj;

		  public JeusConnectionThread(JEUSBase obj,HttpURLConnection httpsConn, String requestStr) 
		  {
			this.jeusObj  = obj;
			this.httpsConnection = null;
			this.ba = null;
			this.responseString = null;
			this.done = false;
			this.code = 0;
			
			this.httpsConnection = httpsConn;		
			// getBytes() with no argument encodes the request with the platform default charset.
			this.ba = requestStr.getBytes();
			// Starts itself, so run can begin before the caller has a reference to the object.
			start();
		  }

		  public void run() 
		  {
			OutputStream os = null;
			try
			{
			   // A failed write is logged but run goes on, so the status code and any error body
			   // are still collected.
			   os = httpsConnection.getOutputStream();
			   os.write(ba);
			   os.flush();
			}
			catch(IOException e)
			{
				jeusObj.logMessage = methodName + "Exception raised in getoutputStream ";
				jeusObj.printOutStackTrace(jeusObj.logMessage, e);
				jeusObj.logMessage = "";
				e.printStackTrace();
			}
			
			
			try
			{
			      // This first read of the status only logs it; the connection keeps the status,
			      // so the second read below does not send the request again.
			      int status = httpsConnection.getResponseCode();
			       if (status != HttpURLConnection.HTTP_OK) 
			       {
			    	   jeusObj.logMessage = methodName + "Response code :"+status;
			    	   jeusObj.printOut(jeusObj.logMessage);
			    	   jeusObj.putInfoMessageToLogfile(jeusObj.logMessage);
			    	   jeusObj.logMessage = "";
			       }
			}
			catch (IOException e) 
			{
				jeusObj.logMessage = methodName + "IOException raised  while collecting the response code";
				jeusObj.printOutStackTrace(jeusObj.logMessage, e);
				jeusObj.logMessage = "";
				e.printStackTrace();		          
			}
			InputStream responseStream = null;
			try
			{
			     // If reading the status throws, code stays 0 and responseStream stays null, so
			     // responseString ends up as "".
			     this.code = httpsConnection.getResponseCode();
		          if (this.code == HttpURLConnection.HTTP_OK) 
		          {
		              responseStream = httpsConnection.getInputStream();
		          }
		          else
		          {
		              // The error stream holds the body of a non-200 reply and may be null, which
		              // decodeResponse turns into "".
		              responseStream = httpsConnection.getErrorStream();
		          }
			}
			catch (IOException e) 
			{
				jeusObj.logMessage = methodName + "Exception raised in getResponseCode ";
				jeusObj.printOutStackTrace(jeusObj.logMessage, e);
				jeusObj.logMessage = "";
				e.printStackTrace();
			}
			
			
			try
			{
		          this.responseString = jeusObj.decodeResponse(responseStream);
			}
			catch (IOException e) 
			{
				jeusObj.logMessage = methodName + "Exception raised while  decode the response ";
				jeusObj.printOutStackTrace(jeusObj.logMessage, e);
				jeusObj.logMessage = "";
				e.printStackTrace();		      
			}
		    finally 
		    {
		          if (null != responseStream) 
		          {
		              try 
		              {
		                  responseStream.close();
		              } 
		              catch (IOException e) 
		              {
		            	  jeusObj.logMessage = methodName + "Exception raised while closing the  response ";
		  				jeusObj.printOutStackTrace(jeusObj.logMessage, e);
		  				jeusObj.logMessage = "";
		  				e.printStackTrace();
		              }
		          }
		   }
		   	  	      
		    // Set last so that code and responseString are complete when the poller sees it. The
		    // checked exceptions above are caught, but an unchecked one would skip this line and
		    // make the caller wait out the full timeout.
		    this.done = true;
		  }
	} 

		
	/**
	 * Polls connector.done, sleeping sleepTime between polls, and returns true as soon as the
	 * worker is done. Once the elapsed sleep reaches twice EgConfigInfo.msecPerMin milliseconds,
	 * it interrupts and stops the worker and returns false. With a 250 ms step and a 120000 ms
	 * limit, that is up to 480 polls.
	 */
	private boolean checkForTimeout(JeusConnectionThread connector) 
	{
	  String methodName = "[checkForTimeout] :";
	  long elapsedTime = 0;
	  long sleepTime = 250;
	  long timeoutPeriod = 2 * EgConfigInfo.msecPerMin;


	  do {

		// The floor is applied at the top of every pass, so a final step shortened below
		// EgAgentCommon.minimumSleep is raised back to it.
		if (sleepTime < EgAgentCommon.minimumSleep) {
		  sleepTime = EgAgentCommon.minimumSleep;
		}
		suspendForPeriod(sleepTime);

		if (connector.done) {
		  // Connection had completed successfully
		  return true;
		}

		elapsedTime += sleepTime;

		if (elapsedTime >= timeoutPeriod) {
		  // Connection timed out

		  logMessage = methodName + "Timed out and hence going to kill the thread :" + System.currentTimeMillis();
		  printOut(logMessage);
		  putWarningMessageToLogfile(logMessage);
		  logMessage = "";

		  // Interrupt is tried first and stop() after it; the caller treats a false result as a
		  // failed request whatever the worker later does.
		  connector.interrupt();
		  Thread.currentThread().yield();

		  logMessage = methodName + "Timed out and killed the thread :" + System.currentTimeMillis();
		  printOut(logMessage);
		  putWarningMessageToLogfile(logMessage);
		  logMessage = "";

		  // Only call stop() if interrupt doesn't end the thread.
		  connector.stop();

		  return false; // Means it timed out and was killed.
		}

		long temp = sleepTime;

		// On the next iteration, sleep only as long as is still left until
		// the timeout.
		if (timeoutPeriod - elapsedTime < temp) {
		  temp = timeoutPeriod - elapsedTime;
		}
		sleepTime = temp;

	  }
	  while (sleepTime > 0);

	  // Reached only if the step shrinks to zero or below; the worker is then handled exactly as
	  // on a timeout.
	  logMessage = methodName + "sleepTime less than zero in checkForTimeout :" + System.currentTimeMillis();
	  printOut(logMessage);
	  putWarningMessageToLogfile(logMessage);
	  logMessage = "";

	  // Return as if it had timed out.
	  // Make sure the thread is dead.
	  connector.interrupt();
	  Thread.currentThread().yield();

	  // Only call stop() if interrupt doesn't end the thread.
	  connector.stop();

	  return false;
  }

	  /**
	   * Sleeps until a fixed deadline rather than for a single sleep call. If the sleep ends
	   * early, for example interrupted after 100 of 250 ms, it sleeps again for the remaining 150
	   * ms. Catching the exception clears the interrupt, so an interrupt never shortens the wait.
	   */
	  private void suspendForPeriod(long msec) 
	  {
	    long suspendUntil = System.currentTimeMillis() + msec;
	    for (;;) 
	    {
	      if (msec > 0) 
	      {
	        try 
	        {
	    	  Thread.sleep(msec);
	        } 
	        catch (Exception e) 
	        {
	    	  e.printStackTrace();
	    	  
	        }
	        long remaining = suspendUntil - System.currentTimeMillis();
	        msec = remaining;
	      } 
	      else 
	      {
	    	  break;
	      }
	    }
	  }
	  
	  

  /**
   * To collect the all attributes value based on ObjectName and list of Attributes name.
   * This method dynamically collects the attributes value irrespective of number of attributes .
   * 
   * 
   * @param objectName
   * @param attrNames
   * @return Hashtable
   */

  public Hashtable getResults(String objectName,List attrNames)
  {
	  // Result maps each MBean's "name" key property to a Hashtable of its kept attributes; two
	  // MBeans with the same name leave only the later one.
	  Hashtable ht =new Hashtable();
	  
	  ObjectName outerON;
	  String keyName;
	  String methodName ="[getResults] :" ;	  
      try
      {      
    	  // Connects anew on every call; the connector is closed at the end, whether or not the
    	  // query worked.
    	  if(jeusConnect())
    	  {
    		  outerON = new ObjectName(objectName);
			  
    		  // objectName may be a pattern, so every matching MBean is visited.
    		  Set result = mbeanServer.queryNames(outerON, null);
    		  
		      int cnt = 0;
		      Iterator  objInstIterator = result.iterator();
	    	  while (objInstIterator.hasNext()) 
	    	  {
		        cnt++;
		        ObjectName obj = (ObjectName) objInstIterator.next();
		        keyName = obj.getKeyProperty("name");
		        Hashtable innerHt = new Hashtable();
		        
		        MBeanInfo info = mbeanServer.getMBeanInfo(obj);
		        MBeanAttributeInfo[] attrInfos = info.getAttributes();	        	
		        
		        // Every attribute the MBean declares is read, but only names in attrNames are
		        // kept. The per-attribute try keeps one failing read from dropping the rest of the
		        // same MBean.
		        for(int index = 0; index <attrInfos.length; index ++)
		        {
		        	try
		        	{
		        		String attrName = attrInfos[index].getName();		        		
		        		printOut(methodName +"AttributeName ******** : " + attrName);		        		
		        		Object attrVal = mbeanServer.getAttribute(obj, attrName);
		        		
		        		printOut(methodName +"AttributeValue *********** :" + attrVal);
		        		
		        		if ((attrName != null) &&(attrVal != null))
		        		{
			        		if(attrNames.contains(attrName))
			        		{  
			        			if(attrVal.toString().trim().equalsIgnoreCase("JVM"))
			        			{
			        				
			        			}
			        			// A "stats" attribute is broken into named counters instead of
			        			// being stored whole; the concrete type picks the set of counters,
			        			// and the value is fetched again and cast to its interface.
			        			if(attrName.equals("stats" ))
			        			{
			        				
			        				if (attrVal instanceof ThreadPoolStatsImpl) 
			        				{
			        					printOut(methodName +"Inside Threadpool Statistics " );
			        					ThreadPoolStats ds = (ThreadPoolStats)mbeanServer.getAttribute(obj, attrName);; 
			        					innerHt.put("ThreadExecutionTime", new Long(ds.getThreadExecutionTime().getTotalTime()));
			        					innerHt.put("QueueWaitingTime", new Long(ds.getQueueWaitingTime().getTotalTime()));			        					
			        					// WaitingQueueSize falls back to 0 when that statistic
			        					// cannot be read.
			        					Long tempLong = new Long(0);
			        					try {
			        					tempLong = new Long(ds.getWaitingQueueSize().getCurrent());
			        					}catch(Exception e) {}
			        					innerHt.put("WaitingQueueSize", tempLong);
			        				}
			        				
			        				if (attrVal instanceof JDBCStatsImpl) 
			        				{
			        					JDBCStats ds = (JDBCStats)mbeanServer.getAttribute(obj, attrName);; 
			        					JDBCConnectionPoolStats poolStats[] = ds.getConnectionPools();
			        					// Every pool writes the same keys, so with several pools
			        					// only the last one's values remain.
			        					for(int index1 = 0; index1 < poolStats.length; index1 ++)
			        					{
			        						innerHt.put("CreatedConnections", new Long(poolStats[index1].getCreateCount().getCount()));
			        						// In use = pool size minus free, e.g. a pool of 20
			        						// with 5 free gives 15.
			        						innerHt.put("UsedConnections", new Long(poolStats[index1].getPoolSize().getCurrent()-poolStats[index1].getFreePoolSize().getCurrent()));
			        						innerHt.put("FreeConnections", new Long(poolStats[index1].getFreePoolSize().getCurrent()));
			        						innerHt.put("TotalConnections", new Long(poolStats[index1].getPoolSize().getCurrent()));
			        						innerHt.put("ConnWaitingTime", new Long(poolStats[index1].getWaitTime().getMinTime()));
			        						innerHt.put("ConnUsingTime", new Long(poolStats[index1].getUseTime().getMaxTime()));
			        						innerHt.put("ConnWaitingQueue", new Long(poolStats[index1].getWaitingThreadCount().getCurrent()));
			        						innerHt.put("DestroyedConnections", new Long(poolStats[index1].getCloseCount().getCount()));
			        					}
			        					
			        					
			        				}
			        				if(attrVal.equals("JVM"))
			        				{
			        					
			        				}
			        				
			        				
			        				if (attrVal instanceof StatefulSessionBeanStatsImpl) 
			        				{
			        					StatefulSessionBeanStats ds = (StatefulSessionBeanStats)mbeanServer.getAttribute(obj, attrName);; 
			        					innerHt.put("CreateCount",new Long(ds.getCreateCount().getCount()));
			        					innerHt.put("MethodReadyCount",new Long(ds.getMethodReadyCount().getCurrent()));
			        					innerHt.put("RemoveCount",new Long(ds.getRemoveCount().getCount()));
			        					innerHt.put("PassiveCount", new Long(ds.getPassiveCount().getCurrent()));
			        					innerHt.put("ActiveEJBObjectCount",new Long(ds.getActiveEJBObjectCount().getCurrent()));
			        					innerHt.put("AutoRemovedEJBObjectCount",new Long(ds.getAutoRemovedEJBObjectCount().getCount()));
			        					innerHt.put("TotalEJBObjectCount", new Long(ds.getTotalEJBObjectCount().getCurrent()));
			        					innerHt.put("ActiveEJBBeanCount", new Long(ds.getActiveEJBBeanCount().getCurrent()));
			        					innerHt.put("TotalEJBBeanCount", new Long(ds.getTotalEJBBeanCount().getCurrent()));
			        					
			        					printOut(methodName+ "StatefulSessionBeanStats  innerHt-----------> :" +innerHt);
			        				}
			        				if (attrVal instanceof StatelessSessionBeanStatsImpl) 
			        				{
			        					StatelessSessionBeanStats ds = (StatelessSessionBeanStats)mbeanServer.getAttribute(obj, attrName);; 
			        					innerHt.put("CreateCount",new Long(ds.getCreateCount().getCount()));
			        					innerHt.put("MethodReadyCount",new Long(ds.getMethodReadyCount().getCurrent()));
			        					innerHt.put("RemoveCount",new Long(ds.getRemoveCount().getCount()));
			        					innerHt.put("ActiveEJBBeanCount", new Long(ds.getActiveEJBBeanCount().getCurrent()));
			        					innerHt.put("TotalEJBBeanCount", new Long(ds.getTotalEJBBeanCount().getCurrent()));
			        					printOut(methodName+ "StatelessSessionBeanStats innerHt-----------> :" +innerHt);
			        				}
			        				
			        				// JTA statistics are only listed in the log; no value is
			        				// stored for them.
			        				if(attrVal instanceof JTAStatsImpl)
			        				{
			        					printOut(methodName+"This is JTAStats.........");
			        					
			        					Stats jts = (Stats)mbeanServer.getAttribute(obj, attrName);
			        					String attrparam[] = jts.getStatisticNames();
			        					for(int jtaatt = 0; jtaatt <attrparam.length; jtaatt ++)
			        			        {
			        						printOut(methodName+"JTA Stats Names: "+attrparam[jtaatt]);
			        			        }
			        					
			        					
			        				}
			        				
			        			}
			        			else
			        			{
			        				// Any other requested attribute is stored as is, under its own
			        				// name.
			        				if(attrVal != null)
			        				 innerHt.put(attrName, attrVal);
			        			}
			        		}		        		
		        		}
		        	}		        		
		        	catch(Exception e) 
		        	{
		        		logMessage = methodName + "Exception occur in bean Iterator ";
						printOutStackTrace(logMessage, e);
						logMessage = "";
						e.printStackTrace();
		        	}
		        }
		        // The MBean's name is also stored inside its own table, so the inner table
		        // identifies itself.
		        innerHt.put("Name", keyName);
		        ht.put(keyName,innerHt); 
	    	  }
    	  }
      }
      catch(Exception e) 
      {
    	  logMessage = methodName + "Exception occur ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
      }
      printOut(methodName+"Result : "+ ht);
      // Closing here means the next getResults must call jeusConnect again.
      if(connector!=null)
      {
    	  logMessage =  methodName +"Going to close the JMX connector ";
			printOut(logMessage);
			logMessage = "";
			try 
			{
				connector.close();
			} 
			catch (IOException e1) 
			{
				logMessage = methodName +"Exception occur while close the JMX connector ";
				printOutStackTrace(logMessage, e1);
				logMessage = "";
				e1.printStackTrace();
			}
			logMessage = methodName +"After call close JMX connector ";
			printOut(logMessage);
			logMessage = "";
      }
      else
      {
    	  logMessage =  methodName +"JMX connector null,so no need to close the jmx connection";
			printOut(logMessage);
			logMessage = "";
      }
      
      return ht;
  }
  
  /**
   * Returns null when the request fails, the response is blank, or no "JEUS Version" row was
   * found.
   */
  protected String getJEUSVersion()
  {    
    String jeusVersion = null;
    Hashtable result = getJVMInfoMeasureData(); 
    if(result!=null && !result.isEmpty() && result.size() > 0)
    {
    	if(result.containsKey("JEUS Version"))
    	{
    		jeusVersion = (String)result.get("JEUS Version");
    	}
    }
    return jeusVersion;
   }

    /**
     * Sends the system-info command with server_name as its only option, for example {"jeusadmin":
     * {"command": "system-info","options":["server1"],"argument": null}}, and hands the reply to
     * getJVMInfoData. Returns null for a null or blank reply.
     */
    protected Hashtable getJVMInfoMeasureData()
    {    
      String requestDataStr = null;
      String methodName = "[getJVMInfoMeasureData] : ";
      String responseStr = null;
      Object jsonObj = null;
      Hashtable jvmInfoData  = null;
          
      try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"jeusadmin\": {");
        sb.append("\"command\": \"system-info\",");
        sb.append("\"options\":[");
        sb.append("\""+server_name+"\"");
        sb.append("],");
        sb.append("\"argument\": null");
        sb.append("}");
        sb.append("}");
        
        requestDataStr = sb.toString();        
  
        responseStr = executeAPIRequest(requestDataStr);
        
	    printOut(methodName+"Request json string is  :"+responseStr);
       if(responseStr==null || responseStr.trim().length()==0)
       {
    	   return null;
       }
       jvmInfoData = new Hashtable();
       jvmInfoData  =   getJVMInfoData(responseStr);
      }
      catch(Exception e)
      {
    	logMessage = methodName + "Exception raised ";
  		printOutStackTrace(logMessage, e);
  		logMessage = "";
  		e.printStackTrace();  
      }    
      printOut(methodName+"Jeus JVM measure data returns "+jvmInfoData);    
      return  jvmInfoData;    
    }
    
    
    
    /**
     * Reads the reply as an object whose "jeusadmin-result" holds a "data" array of tables, each
     * with a "title" and "rows", where every row has a "values" array of name then value. Only
     * tables whose title starts with "JEUS JVM Information" are read, and only the "JEUS Version"
     * row, matched in any case, is kept. Returns null when "data" is absent or empty. Any parse or
     * cast error is logged, and whatever had been collected by then is returned.
     */
    private Hashtable getJVMInfoData(String responseText)
    {
    	String methodName ="[getJVMInfoData] : ";
    	Hashtable ht = null;
    	try
    	{
    		JSONParser parser = new JSONParser();
    		JSONArray data = new JSONArray();
    		Object obj = parser.parse(responseText);
    		JSONObject jb = (JSONObject)obj;
    		JSONObject resultObj = (JSONObject)jb.get("jeusadmin-result");
    		JSONObject resultData  = null;    		 	
    	    data = (JSONArray)resultObj.get("data");    	    
    	    if(data!=null && !data.isEmpty() && data.size()!= 0)
    	    {
    	    	ht = new Hashtable();
    	    	for(int i = 0 ; i < data.size() ; i++)
        	    {
        	    	 resultData = (JSONObject)data.get(i);    	    	 
        	    	 String titlestr = ""+resultData.get("title");
        	    	if(titlestr.startsWith("JEUS JVM Information"))
            	    {
        	    		 JSONArray rowsMainArr = (JSONArray) resultData.get("rows");
        	    		if(rowsMainArr != null && !rowsMainArr.isEmpty() && rowsMainArr.size() != 0)
        	        	{
								for (int x = 0; x < rowsMainArr.size(); x++) {
								
									JSONObject valuesJobj = (JSONObject) rowsMainArr.get(x);
									JSONArray  valuesArr = (JSONArray) valuesJobj.get("values");
									if(valuesArr != null && !valuesArr.isEmpty() && valuesArr.size() != 0)
									{
										String attrName = "" + valuesArr.get(0).toString().trim();
										String attrVal = "" + valuesArr.get(1).toString().trim();
										// A blank value is stored as "-", so a present row always
										// yields a non-empty string.
										if (attrVal.length() == 0) {
											attrVal = "-";
										}
										if (attrName.equalsIgnoreCase("JEUS Version")) {
											ht.put("JEUS Version", attrVal);
										}

									}
								} 
        	        	}
            	    }
        	    }
    	    }
    	}
      catch(Exception e)
      {
    	logMessage = methodName + "Exception raised ";
 		printOutStackTrace(logMessage, e);
 		logMessage = "";
 		e.printStackTrace();
      }
    	return ht;
    }   
    

  /**
   * This method checks which JEUS version is running and connects to its MBean server
   * 
   * @return boolean
   */

    public  boolean jeusConnect()
    {
    	String methodName = "[jeusConnect] :";
    	printOut(methodName+"Going to check JEUS version  ");
    	String version  = "";
    	
    	// The version is asked over HTTP once per object; later calls reuse the flag without
    	// asking again.
    	if(isFirstTime)
    	{
    		version = getJEUSVersion();
    		printOut(methodName+"JEUS version  :"+version);
    		if(version != null)
        	{
        		// Takes the first number after "JEUS", e.g. "JEUS 8 Fix#1" gives 8 and selects the
        		// newer path, "jeus7" gives 7; a version without a match keeps the legacy path.
        		Matcher versionMatcher = Pattern.compile("JEUS\\s*(\\d+)", Pattern.CASE_INSENSITIVE).matcher(version);
        		if(versionMatcher.find() && Integer.parseInt(versionMatcher.group(1)) >= 8)
        		{
        			isJEUS8andAbove = true;
        		}
        	}	  
    		printOut(methodName+" In First time  : isJEUS8andAbove ? :"+isJEUS8andAbove);
    		isFirstTime = false;
    	}
    	
    	printOut(methodName+" After First time  : isJEUS8andAbove ? :"+isJEUS8andAbove);
    	
    	if(!this.isJEUS8andAbove)
    	{
        	printOut(methodName+"Going to connect with export name " );

    		Hashtable env  = new Hashtable();
    	    env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.sun.jmx.remote.protocol");
    	    env.put("java.naming.factory.initial","jeus.jndi.JEUSContextFactory");
    	    env.put("java.naming.provider.url", this.targetHost+":"+this.listenerPort);
    	    env.put("java.naming.security.principal", this.username);
    	    env.put("java.naming.security.credentials", this.password);
    	    
    	    JMXServiceURL jmxURL = null;
    	    try 
    	    {
				jmxURL = new JMXServiceURL("service:jmx:rmi:///jndi/"+this.exportName);
				printOut(methodName+"JMXURL "+jmxURL);
			}
    	    catch (MalformedURLException e1) 
    	    {
    	    	logMessage = methodName +"Error in JMXService url ";
    			printOutStackTrace(logMessage, e1);
    			logMessage = "";
    			e1.printStackTrace();	
    			return false;
			}
    	    
    	    try 
    		{
    			connector = JMXConnectorFactory.newJMXConnector(jmxURL, env);
    			printOut(methodName+"JMXConnect "+connector);
    		} 
    	    catch (IOException e) 
    	    {
    	    	logMessage = methodName +"Error in JMXConnectorFactor";
    			printOutStackTrace(logMessage, e);
    			logMessage = "";
    			e.printStackTrace();
    			return false;
    		}
    		
    	    try 
    		{
    	    	connector.connect();
    		} 
    	    catch (Exception e) 
    	    {
    	    	logMessage = methodName +"Error in JMXConnector ";
    			printOutStackTrace(logMessage, e);
    			logMessage = "";
    			e.printStackTrace();	
    			return false;	
    		}
    	    try
    		{
    	    	 mbeanServer = connector.getMBeanServerConnection();
    		} 
    	    catch (IOException e) 
    	    {
    	    	logMessage = methodName +"Error in MBeanServerConnection ";
    			printOutStackTrace(logMessage, e);
    			logMessage = "";
    			e.printStackTrace();
    			return false;
    		}
    	    
    	    printOut(methodName+"Connected successfully with export name "+this.exportName);
    	    return true;  
    	}
    	else
    	{
    		
        	printOut(methodName+"Going to connect with JeusMBeanServer " );

    		String path = "/JeusMBeanServer";
    		JMXServiceURL serviceURL = null;
    		int virtualHostPort = 0;
    		Hashtable environment = new Hashtable();
    		environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,"jeus.management.remote.protocol");
    		environment.put("java.naming.security.principal", this.username);
    		environment.put("java.naming.security.credentials", this.password);
    		printOut(methodName+"listenerPort :"+listenerPort);
    			
    		try 
    		{ 
                // A listener port that is not a number makes this path fail before any network
                // use.
                virtualHostPort = Integer.parseInt(listenerPort);
   		 } 
    		catch(Exception e) 
    		{
    			logMessage = methodName + "Error while parsing listenerPort ";
    			printOutStackTrace(logMessage, e);
    			logMessage = "";
    			e.printStackTrace();
    			return false;
		    } 
    		try 
    		{
    			serviceURL = new JMXServiceURL("jmxmp", this.targetHost,virtualHostPort , path);
    			printOut(methodName+"serviceURL "+serviceURL);
    		} 
    		catch (MalformedURLException e1) 
    		{
    			logMessage = methodName +"Error in JMXServiceURL ";
    			printOutStackTrace(logMessage, e1);
    			logMessage = "";
    			e1.printStackTrace();			
    			return false;
    		}
    		try
    		{
    			connector = JMXConnectorFactory.connect(serviceURL,environment);
    		}
    		catch (IOException e1) 
    		{
    			logMessage = methodName +"Error in JMXConnectorFactory";
    			printOutStackTrace(logMessage, e1);
    			logMessage = "";
    			e1.printStackTrace();			
    			return false;
    		}    		
    		try
    		{
    			mbeanServer = connector.getMBeanServerConnection();
    		} 
    		catch (IOException e) 
    		{
    			logMessage = methodName +"Error in MBeanServerConnection ";
    			printOutStackTrace(logMessage, e);
    			logMessage = "";
    			e.printStackTrace();
    			return false;
    		}
    		printOut(methodName+"Connected successfully with  JeusMBeanServer for JEUS 8 and above versions ");
    		return true;
    		
    	} 
    }

	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole stream as
	 * one token in the platform charset. An empty stream gives "". The caller keeps ownership and
	 * closes the stream.
	 */
	protected String decodeResponse(InputStream response) throws IOException 
	{
	    if (response == null)
	    {
	        return "";
	    }
	    Scanner s = new Scanner(response);
	    s.useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}    
	
	
    /**
     * Sends server-info with the single option string "-server <server_name>" and returns the raw
     * reply text, or null if an exception occurred or the request timed out.
     */
    protected String serverState()
    {    
      String requestDataStr = null;
      String methodName = "[serverState] :";
      String responseStr = null;
      Object jsonObj = null;
      
      try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"jeusadmin\": {");
        sb.append("\"command\": \"server-info\",");
        sb.append("\"options\":[");
        sb.append("\"-server "+server_name+"\"");
        sb.append("],");
        sb.append("\"argument\": null");
        sb.append("}");
        sb.append("}");
        
        requestDataStr = sb.toString();
        printOut(methodName+"Request json string is  :"+requestDataStr);
        responseStr = executeAPIRequest(requestDataStr);    
        
      }
      catch(Exception e)
      {
    	  logMessage = methodName + "Exception raised ";
   		printOutStackTrace(logMessage, e);
   		logMessage = "";
   		e.printStackTrace();
      }
      return responseStr;
    }
    
    
    /**
     * Lists every JMS destination on the server named by server_name, with the same reply handling
     * as serverState.
     */
    protected String jmsDestinationList ()
    {
      
      String responseStr = null;
      Object jsonObj = null;
      String methodName = "[jmsDestinationList] :";
      try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"jeusadmin\": {");
        sb.append("\"command\": \"list-jms-destinations\",");
        sb.append("\"options\":[");
        sb.append("\"-server "+server_name+"\"");       
        sb.append("],");
        sb.append("\"argument\": null");
        sb.append("}");
        sb.append("}");
        
        String requestDataStr = sb.toString();
        printOut(methodName+"Request json string is  :"+requestDataStr);
        responseStr = executeAPIRequest(requestDataStr);        
        
      }
      catch(Exception e)
      {
    	  logMessage = methodName + "Exception raised ";
   		printOutStackTrace(logMessage, e);
   		logMessage = "";
   		e.printStackTrace();        
      }
      return responseStr;
      
    }
    
/**
 * Same command as jmsDestinationList, narrowed by a second option string, e.g. options ["-server
 * server1","-name jms/queue1"].
 */
protected String jmsDataRequest(String jndiName)
{	   
	  String methodName = "[jmsDataRequest] :";
      String responseStr = null;
      Object jsonObj = null;
      
      
      try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"jeusadmin\": {");
        sb.append("\"command\": \"list-jms-destinations\",");        
        sb.append("\"options\":[");
        sb.append("\"-server "+server_name+"\",");
        sb.append("\"-name "+jndiName+"\"");
        sb.append("],");        
        sb.append("\"argument\": null");
        sb.append("}");
        sb.append("}");
        
        String requestDataStr = sb.toString();
        printOut(methodName+"Request json string is  :"+requestDataStr);
        responseStr = executeAPIRequest(requestDataStr);
    
      }
      catch(Exception e) 
      {
		  logMessage = methodName + "Exception raised ";
		   printOutStackTrace(logMessage, e);
		   logMessage = "";
		   e.printStackTrace(); 
      }
      
      return responseStr;      
}
/**
 * Sends application-info for the configured server; the caller parses the raw reply.
 */
protected String applicationListAndStatus()
{  
	  String responseStr = null;
	  Object jsonObj = null;
	  String methodName = "[applicationListAndStatus] :";      
      
      try
      {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"jeusadmin\": {");
        sb.append("\"command\": \"application-info\",");
        sb.append("\"options\":[");
        sb.append("\"-server "+server_name+"\"");
        sb.append("],");
        sb.append("\"argument\": null");
        sb.append("}");
        sb.append("}");
        
        String requestDataStr = sb.toString();
        printOut(methodName+"Request json string is  :"+requestDataStr);
        responseStr = executeAPIRequest(requestDataStr);                
      }
      catch(Exception e) 
      {
		  logMessage = methodName + "Exception raised ";
		   printOutStackTrace(logMessage, e);
		   logMessage = "";
		   e.printStackTrace(); 
      }
      return responseStr;      
}
/**
 * Sends show-web-statistics for the configured server and returns the reply text unparsed.
 */
protected String applicationStatistics()
{    
  String responseStr = null;
  Object jsonObj = null;
  String methodName = "[applicationStatistics] :";
    
  try
  {
	
    StringBuffer sb = new StringBuffer();
    sb.append("{");
    sb.append("\"jeusadmin\": {");
    sb.append("\"command\": \"show-web-statistics\",");    
    sb.append("\"options\":[");
    sb.append("\"-server "+server_name+"\"");
    sb.append("],");
    sb.append("\"argument\": null");
    sb.append("}");
    sb.append("}");
    String requestDataStr = sb.toString();
    printOut(methodName+"Request json string is  :"+requestDataStr);
    responseStr = executeAPIRequest(requestDataStr);  
  }
  catch(Exception e) 
  {
	  logMessage = methodName + "Exception raised ";
	   printOutStackTrace(logMessage, e);
	   logMessage = "";
	   e.printStackTrace(); 
  }
  return responseStr;
}


	/**
	 * Any value that does not parse, null included, gives -5 and a console line showing the bad
	 * input.
	 */
	public double convertToDouble(String str)
	{
		   double tempDouble = -5;
		      try
		          {
		            tempDouble = Double.parseDouble(str);
		           }
		            catch(Exception e)
		       {
		          printOut("Exception occur in convertToDouble with \" "+str+" \"");
		           }
	       return tempDouble;
	}
	
	  /**
	   * Rounds to at most two decimals with US symbols, so the text never has a grouping comma or
	   * exponent form. For example, 3.14159 gives 3.14 and 1.2345E7 gives 12345000.0. Rounding is
	   * DecimalFormat's default half-even, so 0.125 gives 0.12. NaN and infinities make the
	   * BigDecimal constructor throw, so they give 0.0.
	   */
	  public double removeExpAndRound(double d)
	  {
	    String ret = "0.0";
	    double returnValue = 0.0;
	    
	    try
	    {
	      BigDecimal bigDecimal = new BigDecimal(d);
	      d = bigDecimal.doubleValue();
	      DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
	      try
	      {
	        returnValue = Double.parseDouble(df.format(d).toString());
	      }
	      catch(Exception e)
	      {
	        returnValue = Double.parseDouble(ret);
	      }
	    }
	    catch(Exception e)
	    {
	      returnValue = Double.parseDouble(ret);
	    }
	    return returnValue;
	  }


  public void printOut(String message)
  {
    printOut(message, true);
  }
  
  /**
   * Console line shape: " >> [ reportingName ] : [ entity ] : [ MM/dd/yyyy HH:mm:ss ] : >>
   * message"; when debugOn is false, nothing is printed.
   */
  public void printOut(String message, boolean debugOn)
  {
    if(debugOn)
      System.out.println(" >> [ "+ reportingName + " ] : [ " + entity + " ] : [ " + EG_SDF.format(new Date()) + " ] : >> "+message);
  }

  /**
   * The three log helpers differ only in the severity label; each tags the line with
   * "reportingName : entity".
   */
  public void putErrorMessageToLogfile(String message)
  {
    logToErrorFile("ERROR :", reportingName + " : " + entity, message);
  }
  
  
  public void putInfoMessageToLogfile(String message)
  {
    logToErrorFile("INFO :", reportingName + " : " + entity, message);
  }
  
  public void putWarningMessageToLogfile(String message)
  {
    logToErrorFile("WARNING :", reportingName + " : " + entity, message);
  }
  
  /**
   * The console gets only the exception's one-line text, while the error log gets the full stack
   * trace, falling back to that text if capturing the trace fails. Callers pass their whole log
   * message as the first argument.
   */
  public void printOutStackTrace(String methodName, Exception ex) 
  {
    String meth = "[StackTrace] :"+methodName +" :";
    String stackTrace="";   
    StringWriter errors = null;
    PrintWriter pw= null;
    try 
    {
      errors = new StringWriter();
      pw = new PrintWriter(errors);      
      ex.printStackTrace(pw);        
      stackTrace = errors.toString();
      pw.close();           
    }
    catch(Exception e) 
    {
      stackTrace = ex.toString();
    }            
    printOut(meth+ex.toString());
    putErrorMessageToLogfile(meth +stackTrace);
  }


  /**
   * Like convertToDouble, unparsable input gives -5, but nothing is logged.
   */
  protected double getDoubleValue(String value)
  {
	double returnValue=0.0;

		try
		{
			returnValue = Double.parseDouble(value);    	        		
		} catch(Exception e) { 
			returnValue=-5;    	 
		}
		return returnValue;
	}

/**
 * Unlike the two methods above, missing or placeholder input and unparsable text both give 0.0.
 */
protected double convertStringToDouble(String str)
{
	   double tempDouble = 0.0;
	   if(str==null || str.trim().length() == 0 || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("none"))
	   {
		    return tempDouble;
	   }


      try
          {
            tempDouble = Double.parseDouble(str);
           }
            catch(Exception e)
       {
           }
       return tempDouble;
}

/**
 * regex is a set of single delimiter characters, not a regular expression. Runs of delimiters
 * collapse and leading or trailing ones are dropped. Example: replaceAll("a,,b;c", ",;", "-")
 * gives "a-b-c". Input with no tokens, such as "" or ",,", is returned unchanged.
 */
public String replaceAll(String input, String regex, String replace) 
{
  String output = "";
  StringTokenizer  snt = new StringTokenizer(input, regex);
  try 
  {
    output =  snt.nextToken();
  }
  catch(NoSuchElementException excep) 
  {
    return input;
  }        
  while(snt.hasMoreTokens()) 
  {
    output = output + replace +snt.nextToken();   
  }               
  return output;
}



/**
 * Maps deployment states in any case: RUNNING 10, DISTRIBUTED 9, INSTALLED 8, any other text -1.
 * Missing, blank, "none" or "null" gives 0.
 */
protected double getApplicationState(String state)
{
	double newState = 0.0;
  
  if (state==null || state.trim().length() == 0 || state.equalsIgnoreCase("none") || state.equalsIgnoreCase("null"))
  {
    return newState;
  }
  
  if(state.equalsIgnoreCase("RUNNING"))
  {
    newState = 10;
  }
  else if(state.equalsIgnoreCase("DISTRIBUTED"))
  {
    newState = 9;
  }
  else if(state.equalsIgnoreCase("INSTALLED"))
  {
    newState = 8; 
  }
  else
  {
    newState = -1;
    
  }
  
 return newState;
  
}

}
