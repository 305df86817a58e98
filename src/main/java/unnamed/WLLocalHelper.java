package unnamed;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import weblogic.management.MBeanHome;
import weblogic.management.WebLogicMBean;
import weblogic.management.WebLogicObjectName;
import weblogic.management.runtime.ExecuteQueueRuntimeMBean;
import weblogic.management.runtime.ExecuteThread;
import javax.naming.CommunicationException;
import javax.naming.NameNotFoundException;
import weblogic.management.runtime.JRockitRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.management.runtime.ServletRuntimeMBean;
import weblogic.management.runtime.WebAppComponentRuntimeMBean;
import weblogic.management.runtime.JDBCConnectionPoolRuntimeMBean;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.runtime.ConnectorConnectionPoolRuntimeMBean;
import weblogic.management.runtime.ConnectorServiceRuntimeMBean;
import weblogic.management.security.authentication.UserLockoutManagerMBean;
import weblogic.management.security.authentication.UserReaderMBean;
import weblogic.security.providers.authentication.DefaultAuthenticatorMBean;
import weblogic.management.runtime.JTARuntimeMBean;
import weblogic.management.runtime.EJBPoolRuntimeMBean;
import weblogic.management.runtime.EJBTransactionRuntimeMBean;
import weblogic.management.runtime.EJBLockingRuntimeMBean;
import java.io.IOException;
import java.net.MalformedURLException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.naming.NamingException;
import weblogic.jndi.Environment;
import weblogic.management.runtime.JoltConnectionPoolRuntimeMBean;
import weblogic.management.runtime.JoltConnectionRuntimeMBean;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.management.MBeanServer;

/**
 * Reads thread-pool and work-manager statistics from a WebLogic server. Versions 9 and above are
 * read over JMX from the runtime MBean server. Older versions are read through an MBeanHome found
 * by JNDI lookup.
 */
public class WLLocalHelper {

    private static final String JNDI_FACTORY = "weblogic.jndi.WLInitialContextFactory";
    private static final int j = 124;
    
    String host ="";
    String port ="";
    String user ="";
    String password ="";
    String server ="";
    String protocol="t3";
    String version="9";
    String method="";
	/**
	 * When true, failures are echoed to standard output as well as to the debug log.
	 */
	/**
	 * Enables console output and stack traces; the debug log file is written whether or not this
	 * is set, except where noted below.
	 */
	/**
	 * Only gates console output. logToDebugErrorFile is called whatever this is set to.
	 */
	/**
	 * Gates only console output; logToDebugErrorFile calls run whatever its value.
	 */
    /**
     * This flag gates only console output. logToDebugErrorFile is called regardless of it.
     */
    /**
     * Gates console output only. The logToDebugErrorFile calls are made whether or not this is
     * set.
     */
	/**
	 * When true, failures are also echoed to standard output. The debug log file is written either
	 * way.
	 */
		/**
		 * Gates console output only; logToDebugErrorFile is called whether or not this is set.
		 */
	/**
	 * Class-wide switch that adds console output on top of the debug file log; it is never set
	 * inside this class.
	 */
    boolean debug = false;
	
	/**
	 * Parses flag/value pairs such as "-host h -port 7001". A flag given as the last token has no
	 * value, so it is ignored and the field keeps its default. A repeated flag overwrites the
	 * earlier value, and unknown tokens are skipped. If an exception occurs, the fields parsed
	 * before it keep their values.
	 */
	public void init(String[] args){
		
		try{
			for(int i=0;i<args.length;i++){
	    		if(args[i].equals("-host") ) {
	    			if(i+1<args.length)
	    			{
	    				this.host = new String(args[++i]);
	    				if(this.host != null) this.host = this.host.trim();	    				
	    			}
	    		}
	    		else if(args[i].equals("-port")){
	    			if(i+1<args.length)
	    			{
	    				this.port = new String(args[++i]);
	    				if(this.port != null) this.port = this.port.trim();	    				
	    			}
	    		}
	    		else if(args[i].equals("-user")){
	    			if(i+1<args.length)
	    			{
	    				this.user = new String(args[++i]);
	    				if(this.user != null) this.user = this.user.trim();	    				
	    			}
	    		}
	    		else if(args[i].equals("-password")){
	    			if(i+1<args.length)
	    			{
	    				this.password = new String(args[++i]);
	    				if(this.password != null) this.password = this.password.trim();	    				
	    			}
	    		}
	    		else if(args[i].equals("-server")){
	    			if(i+1<args.length)
	    			{
	    				this.server = new String(args[++i]);
	    				if(this.server != null) this.server = this.server.trim();	    				
	    			}
	    		}
	    		else if(args[i].equals("-protocol")){
	    			if(i+1<args.length)
	    			{
	    				this.protocol = new String(args[++i]);
	    				if(this.protocol != null) this.protocol = this.protocol.trim();	    				
	    			}
	    		}
	    		else if(args[i].equals("-method")){
	    			if(i+1<args.length)
	    			{
	    				this.method = new String(args[++i]);
	    				if(this.method != null) this.method = this.method.trim();	    				
	    			}
	    		}
	    		else if(args[i].equals("-version")){
	    			if(i+1<args.length)
	    			{
	    				this.version = new String(args[++i]);
	    				if(this.version != null) this.version = this.version.trim();	 
	    				else
	    					this.version ="9.0";
	    			}
	    		}
	    		else if(args[i].equals("-debug")){
	    			if(i+1<args.length)
	    			{
	    				// Boolean parsing yields true only for "true" in any case; any other value
	    				// gives false.
	    				this.debug = new Boolean(args[++i]);	    				
	    			}
	    		}
	    	}
		}
		catch (Exception e){			
			System.out.println("Error in WLLocalHelper Arguments ");
		}		
	}
	
	
	
	private void closeConnector(JMXConnector connector ){
		if(connector != null){
            try {
            	connector.close();
            } catch (Exception e) {
            	System.out.println("Error in Connector close");
            }
            connector = null;            
     }
	}
	private void closeContext(Context context ){
		if(context != null){
            try {
                context.close();
            } catch (Exception e) {
                System.out.println("Error in Context close");
            }
            context = null;            
     }
	}
	
	
/**
 * Uses its parameters rather than the fields set by init; only debug comes from the instance. Each
 * result entry has the form "prefix:name,a,b,c,d". Returns null on a non-numeric port, a failed
 * connection or attribute read, a missing work-manager array, or any Throwable in the pre-9 path.
 */
public ArrayList getThreadStats(String hostname,String port,String userName,String password,String serverName,String version,String protocol)
   {		
	
		logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats : Host :" + hostname + " ,Port :" + port + ", User :" +             
		          userName + ", Server :" + serverName + ", Protocol :" + protocol + ",Version :" + version);		     
		int threadsRunning = 0;
		
		// The substituted name only matters in the pre-9 JNDI lookup name.
		if(serverName == null || serverName.equals("")){
			serverName = "localhome";
		}
		
		
		ArrayList list  = new ArrayList();
		
		// checking the weblogic server version
		int serverversion = 9;
		 // "10.3" is cut to "10" and gives 10, and "8.1" gives 8. "none" or an unparsable value
		 // leaves the default of 9.
		 if(!version.equalsIgnoreCase("none")){
				 int pos  = version.indexOf(".");
				 if(pos>=0) version = version.substring(0,pos);
				 try{
					 serverversion = Integer.parseInt(version);
				 }catch(Exception e){
					 serverversion = 9;
				 }
		 }
		 
		 int port_ = 0;
		 try
		   {
		     // A bad port aborts before any connection is attempted.
		     port_ = Integer.parseInt(port);
		   } catch (NumberFormatException e) {
		  		e.printStackTrace();
		  		return null;
		   } 

		   
		 //decrypt the password here
		 password = decrypt(password);
		 JMXConnector connector = null;

		//if 9.0 and above, use JMX Beans
		 if(serverversion>=9){
			 
		      ObjectName mbeanName;

		      try
		      {
		          mbeanName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
		      } catch (MalformedObjectNameException ex) {
		    	  logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + printOutStackTrace(ex));		        
			      closeConnector(connector);
			      if(debug){
			    	  System.out.println("MalformedObjectNameException in getThreadStats(): " + ex.toString());
		    	      ex.printStackTrace();
		          }   
		          return null;
		      }catch(Exception ex){
		    	  closeConnector(connector);
		    	  logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + printOutStackTrace(ex));
			      if(debug){
			    	  System.out.println(" Exception: getThreadStats " + ex.toString());
			          ex.printStackTrace();
		          }
		          return null;
		      }

		      if(debug){
		    	  System.out.println("The Server Version is >=9:" + serverversion + " Using JMX");
	          }
		      logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + "The Server Version is >=9:" + serverversion + " Using JMX");
		      
		      try{
		    	  Integer portInt = port_;
		    	  JMXServiceURL serviceURL = new JMXServiceURL(protocol,hostname, portInt.intValue(),
		  	                "/jndi/weblogic.management.mbeanservers.runtime");
		    	  Hashtable properties = new Hashtable();
		    	  properties.put(Context.SECURITY_PRINCIPAL, userName);
		          properties.put(Context.SECURITY_CREDENTIALS, password);
		          // Lets JMXConnectorFactory find the WebLogic connector provider for protocols
		          // such as t3, which the JDK does not supply.
		          properties.put("jmx.remote.protocol.provider.pkgs","weblogic.management.remote");
		    	  
		    	  connector = JMXConnectorFactory.connect(serviceURL, properties);

		          MBeanServerConnection iMBeanSvrConn = connector.getMBeanServerConnection();   			        
		          // Navigation runs from RuntimeService to ServerRuntime, then from there to
		          // WorkManagerRuntimes and ThreadPoolRuntime.
		          ObjectName serverRuntimeName = (ObjectName)iMBeanSvrConn
		                    .getAttribute(mbeanName, "ServerRuntime");
		          ObjectName[] workManagerRuntimeName=(ObjectName[])iMBeanSvrConn
		                 .getAttribute(serverRuntimeName, "WorkManagerRuntimes");
		          Object objResponse = new Object();
				  
		          Object workMangagerName = null;
		          String response = "";
		          // poolLength and threadCPUTime are never changed inside the work-manager loop.
		          // Every work-manager line therefore carries -5 and -5.0, as in
		          // "prefix:default,-5,-5.0,3,1200".
		          int poolLength = -5;
		          int pendingReq =0,completedReq=0,threadLength=0,standByThreadCount=0;
		          int activeExecutiveThreads=0,threadsIdle=0,pendingRequests=0,threadCount=0,hoggingThreads=0;
		          double threadCPUTime = -5.0;
		               
		          if(workManagerRuntimeName == null){
		        	  logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + "ThreadRT is null... No Measures");
		        	  if(debug) {
		        			 System.out.println("getThreadStats: ThreadRT is null... No Measures");
		        		}    
		        	   return null;
		          }
		          else{
		        	    for (int index = 0; index < workManagerRuntimeName.length; index++) {
			        		workMangagerName = iMBeanSvrConn.getAttribute(workManagerRuntimeName[index], "Name");
			        		
			        		objResponse = iMBeanSvrConn.getAttribute(workManagerRuntimeName[index], "PendingRequests");
			        		pendingReq = (Integer) objResponse;


			        		objResponse = iMBeanSvrConn.getAttribute(workManagerRuntimeName[index], "CompletedRequests");
			        		// CompletedRequests is a Long truncated to int, so counts above
			        		// Integer.MAX_VALUE wrap to negative values.
			        		completedReq = ((Long) objResponse).intValue();
			        		
			        		response = "eGurkhaWLTHREAD:" + workMangagerName + "," +
			        				poolLength + "," +
			        				threadCPUTime + "," +
			        				pendingReq + "," +
			        				completedReq;
			        		
			        		
			        		list.add(response);
			        		
			        	}
			        	
			        	ObjectName threadPoolRuntimeName = (ObjectName)iMBeanSvrConn.getAttribute(serverRuntimeName, "ThreadPoolRuntime");
			          
			        	 String threadPoolName = "ThreadPool";			        	
		     
			        	 objResponse=iMBeanSvrConn.getAttribute(threadPoolRuntimeName, "ExecuteThreads");
						 // The length of the ExecuteThreads array is only printed in debug output.
						 activeExecutiveThreads=((ExecuteThread[])objResponse).length;
		     
			        	 objResponse=iMBeanSvrConn.getAttribute(threadPoolRuntimeName, "ExecuteThreadIdleCount");
			        	 threadsIdle=(Integer)objResponse;
			        	 
			        	 objResponse=iMBeanSvrConn.getAttribute(threadPoolRuntimeName, "PendingUserRequestCount");
			        	 pendingRequests=(Integer)objResponse;
			        	 
			        	 
			        	 objResponse=iMBeanSvrConn.getAttribute(threadPoolRuntimeName, "CompletedRequestCount");
						 // Despite the name, threadLength holds the completed request count, not a
						 // thread count.
						 threadLength=((Long)objResponse).intValue();
		     
						 objResponse=iMBeanSvrConn.getAttribute(threadPoolRuntimeName, "ExecuteThreadTotalCount");
						 threadCount=(Integer)objResponse;
						 
			        	 objResponse=iMBeanSvrConn.getAttribute(threadPoolRuntimeName, "HoggingThreadCount");
						 hoggingThreads=(Integer)objResponse;
						 
						 
						 objResponse=iMBeanSvrConn.getAttribute(threadPoolRuntimeName, "StandbyThreadCount");
			        	 standByThreadCount=(Integer)objResponse;
			        	 

			        	if(debug){
			        		System.out.println("activeExecutiveThreads:" + activeExecutiveThreads);
			        		System.out.println("getExecuteThreadCurrentIdleCount:" + threadsIdle);
			        		System.out.println("getPendingRequestCurrentCount:" + pendingRequests);
			        		System.out.println("getServicedRequestTotalCount:" + threadLength);
			        		System.out.println("threadPoolLength:" + threadCount);
			        		System.out.println("hoggingThreadCount:" + hoggingThreads);
			        		System.out.println("standByThreadCount:" + standByThreadCount);
			        	}
			        	
			        	// Busy threads are total minus (idle + standby), and the percentage is
			        	// busy/total*100. Total 20, idle 12 and standby 3 give 5/20*100 = 25.0. A
			        	// negative busy count leaves the -5.0 marker. The equality branch sets 0
			        	// without dividing, which covers a total of zero.
			        	if((threadCount-(threadsIdle+standByThreadCount))>0)
			        		threadCPUTime = ((double)( threadCount-(threadsIdle+standByThreadCount))/(double)threadCount)*100;
			        	else if((threadCount-(threadsIdle+standByThreadCount))==0)
	                        threadCPUTime = 0; 
			        
			        
			        	// Exceptions thrown before this point reach the catch below, which also
			        	// closes the connector.
			        	closeConnector(connector);
			        	
			        	// The pool line reuses the work-manager format with different meanings.
			        	// The second field is the idle count and the third is the busy percentage.
			        	response = "eGurkhaWLTHREAD:" + threadPoolName + "," + threadsIdle + ","
	        						+ threadCPUTime + "," + pendingRequests + "," + threadLength;
			        	  logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + "Measures  : " + response);
			        	  list.add(response);
			              return list;
		          }
		      }catch(Exception ex)
		      {
		    	  logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + "eGurkha Exception: Could not collecting the measures  may be the initial context. User name and password provided " +
		    			  " in test configuration may not be correct." + printOutStackTrace(ex));
		    	  closeConnector(connector);

		    	if(debug) {
		      		System.out.println("eGurkha Exception: Could not collecting the measures " +
		      				"may be the initial context. User name and password provided " +
		      				"in test configuration may not be correct.");
		    		ex.printStackTrace();
		      	}    
	              return null;
		      }
		  }
		 
		 // Reached only for versions below 9, because every branch of the JMX path returns.
		 if(serverversion<9 || list  == null || list.size() ==0 ){
			        logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + "The Server Version is <9:" + serverversion + " using MBeans");
			        if(debug) {
			    	  		System.out.println("The Server Version is <9:" + serverversion + " using MBeans");
			    		} 			    		
			        
						   // Fetch the MBeanHome
						   Context ctx = null;
						   try
						   {
						      ctx = getInitialContext(protocol + "://" + hostname + ":" + port_,userName,password);
						      // Looks up a name such as "weblogic.management.home.localhome" when
						      // no server name was given.
						      MBeanHome mbeanHome = (MBeanHome)ctx.lookup("weblogic.management.home." + serverName);
						      closeContext(ctx);
						      
						    Set allBeans = mbeanHome.getAllMBeans();
						    Object omBean = new Object();
			        	    
			        	    int executeThreadCount = 0;
			        	    int threadsIdle = 0;
			        	    int pendingRequests = 0;
			        	    int threadLength = 0;
			        	    int hoggingThreads = 0;
			        	    int activeExecutiveThreads = 0;
		        			 double threadCPUTime2 = 0;
		        			 int standByThreadCount=0;
		        			 String response = "";
						     
					     
						    for (Iterator iterator = allBeans.iterator(); iterator.hasNext();)
						    {
						        WebLogicMBean bean = (WebLogicMBean)iterator.next();
						        WebLogicObjectName observedObject = bean.getObjectName();		        
						        
						        //This stmt finds us queue runtime mbeans..
						        if(observedObject.getType().equals("ExecuteQueueRuntime"))
							    {
							    	omBean = mbeanHome.getMBean(new WebLogicObjectName(observedObject.getCanonicalName()));
							    	Object poolname = bean.getAttribute("Name");
			    
							        ExecuteQueueRuntimeMBean executeQueueRuntimeMBean =(ExecuteQueueRuntimeMBean) mbeanHome.getMBean(observedObject);
							        // A failure on one queue is logged and the loop moves on, so
							        // the list can hold fewer lines than there are queues.
							        try{
						    	  executeThreadCount =executeQueueRuntimeMBean.getExecuteThreadTotalCount();
						    	  threadsIdle =executeQueueRuntimeMBean.getExecuteThreadCurrentIdleCount();
						    	  pendingRequests =executeQueueRuntimeMBean.getPendingRequestCurrentCount();
						    	  threadLength =executeQueueRuntimeMBean.getServicedRequestTotalCount();
						    	  
						    	  Object[] stuckExecuteThreadArrayList =executeQueueRuntimeMBean.getStuckExecuteThreads(); 
						    	  // The stuck-thread count is only printed in debug output.
						    	  hoggingThreads =stuckExecuteThreadArrayList.length;
						    	  
						    	  // Standby is always zero here, so the percentage reduces to
						    	  // (total - idle)/total*100.
						    	  standByThreadCount=0;
						    	  ExecuteThread[] executeThreadArray=executeQueueRuntimeMBean.getExecuteThreads();
						    	  activeExecutiveThreads=java.lang.reflect.Array.getLength(executeThreadArray);
						    	 
						    	  if(debug){
							    	  System.out.println("getExecuteThreadCount:" + activeExecutiveThreads);
							    	  System.out.println("getExecuteThreadCurrentIdleCount:" + threadsIdle);
							    	  System.out.println("getPendingRequestCurrentCount:" + pendingRequests);
							    	  System.out.println("getServicedRequestTotalCount:" + threadLength);
							          System.out.println("threadPoolLength:" + executeThreadCount);
							          System.out.println("hoggingThreadCount:" + hoggingThreads);
							          System.out.println("standByThreadCount:" + standByThreadCount);
					          }
						     	  if((executeThreadCount-(threadsIdle+standByThreadCount))>0)
						     		threadCPUTime2 = ((double)( executeThreadCount-(threadsIdle+standByThreadCount))/(double)executeThreadCount)*100;
						     	 else if((executeThreadCount-(threadsIdle+standByThreadCount))==0)
						     			threadCPUTime2 = 0; 
						     	  response = "eGurkhaWLTHREAD:" + poolname + "," + threadsIdle + ","
	    						+ threadCPUTime2 + "," + pendingRequests + "," + threadLength;
						                       
						    	  list.add(response);
							        }catch(Exception e){
							      	   logToDebugErrorFile("DEBUG :","Host:"+hostname+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getThreadStats :" + "Exception thrown while processing MBeans<br>." + printOutStackTrace(e));
								      closeContext(ctx);
								  
								  if(debug) {
					      	    		System.out.println("getThreadTest : Exception thrown while processing MBeans<br>"+e);            
					              		e.printStackTrace();
					      	    	} 
							        }
							    }

						        
						    } 
						    
							// The list is empty when the server has no execute-queue runtime
							// beans.
							return list;
						   }catch(Throwable tle){
						      closeContext(ctx);	
						      tle.printStackTrace();
						      return null;
						   }
						   
			 }
		 return null;
   }

/**
 * Collects WebLogic measures as lists of prefixed, comma-separated strings. Each method returns
 * null on a bad port or an early failure, and it passes the incoming password through decrypt
 * before any connection.
 */

	/**
	 * Returns an ArrayList of measurements for WebLogic
	 */

	public ArrayList getWeblogicTestStats(String host, String port, String user,
			String encryptedPassword, String serverName, String ServerVersion,String protocol)
	{
		logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName ,"WLLocalHelper :getWeblogicTestStats : Host :"+host +" ,Port :"+port +", User :"+user+", Server :"+serverName+", Protocol :"+protocol+",Version :"+ServerVersion);
		Context ctx = null;

		ArrayList a_record = new ArrayList();
		// Stores the version number of the WebLogic server
		int serverVersion = 9;

		// "none" keeps the default of 9. Otherwise only the part before the first dot counts, so
		// "12.1.3" gives 12 and "8" gives 8.
		if (!ServerVersion.equalsIgnoreCase("none") )
		{
			int firstDotPosition = ServerVersion.indexOf(".");
			if (firstDotPosition >= 0)
				ServerVersion = ServerVersion.substring(0, firstDotPosition);
			try
			{
				serverVersion = Integer.parseInt(ServerVersion);
			}
			catch (Exception e)
			{
				// A version number was specified but it could not be
				// parsed, probably because it is not an integer, so
				// assume a default version of 9
				serverVersion = 9;
			}
		}

		String tmpServerName;
		// A null or empty server name falls back to "localhome".
		if (serverName == null || serverName.equals("") )
		{
			tmpServerName = "localhome";
		}
		else
		{
			tmpServerName = serverName;
		}
		Integer incomPort;
		// A non-numeric port ends the call with null before any connection is tried.
		try{
		 incomPort = Integer.parseInt(port);
		}catch(NumberFormatException e ){
			e.printStackTrace();
			return null;
		}

		String sensitivePassword = decrypt(encryptedPassword);

		JMXConnector connector = null;
		if (serverVersion >= 9)
		{
			ObjectName runtimeService;
			try
			{
				// The runtime service MBean holds the base RuntimeMBeanServer
				runtimeService = new ObjectName(
						"com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");

			}
			catch (MalformedObjectNameException e1)
			{
				logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :Exception thrown ."+printOutStackTrace(e1));
				if (debug)
				{
					System.out
							.println("MalformedObjectNameException in getWeblogicTestStats(): "
									+ e1.toString());
					e1.printStackTrace();
				}

				closeConnector(connector);


				return null;
			}
			catch (Exception e2)
			{
				logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :Exception  ."+printOutStackTrace(e2));
				if (debug)
				{
					System.out.println(" Exception: getWeblogicTestStats "
							+ e2.toString());
					e2.printStackTrace();
				}

				closeConnector(connector);

				return null;
			}
			if (debug)
			{
				System.out.println("The Server Version is >=" + "9:"
						+ serverVersion + " Using JMX");
			}
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :  ."+"The Server Version is >=" + "9:"
					+ serverVersion + " Using JMX");
			int i = 0;
			try
			{

				// The runtime MBean server is reached through the JNDI path in the service URL,
				// and the WebLogic provider package is named in the environment.
				JMXServiceURL serviceURL = new JMXServiceURL(protocol, host,
						incomPort,
						"/jndi/" + "weblogic.management.mbeanservers.runtime");
				java.util.Hashtable h = new java.util.Hashtable();
				h.put("java.naming.security.principal", user);
				h.put("java.naming.security.credentials", sensitivePassword);

				h.put("jmx.remote.protocol.provider.pkgs",
						"weblogic.management.remote");

				connector = JMXConnectorFactory.connect(serviceURL, h);

				MBeanServerConnection mbsc = connector
						.getMBeanServerConnection();

				ObjectName serverRuntime = (ObjectName) mbsc.getAttribute(
						runtimeService, "ServerRuntime");

				// The two values below the sum stay at -5 on this path and are written out
				// unchanged.
				ObjectName[] workMgrRTs = (ObjectName[]) mbsc.getAttribute(
						serverRuntime, "WorkManagerRuntimes");
				String workManagerQueueName = "";
				long workManagerQueueSize = -5;
				long pendingRequestsQueue = 0;
				long workManagerqueuePendingCount = -5;
				Long workManagerqueueCompletedRequests = null;

				// Each work manager adds its pending count to the total and appends
				// "|name#completed" to the name list.
				for (i = 0; i < workMgrRTs.length; i++)
				{
					// A null pending count throws inside the inner try, so that work manager is
					// skipped entirely and its name is not appended. A value that is not an
					// Integer fails the cast instead and ends the whole call with null.
					Integer wmPendingRequests = (Integer) mbsc.getAttribute(
							workMgrRTs[i], "PendingRequests");
					long l_wmPendingRequests = -1l;
					try{
					 l_wmPendingRequests = (Long.parseLong(wmPendingRequests
							.toString()));
					}catch(Exception ex0){
						continue;
					}
					pendingRequestsQueue += l_wmPendingRequests;

					workManagerqueueCompletedRequests = (Long) mbsc
							.getAttribute(workMgrRTs[i], "CompletedRequests");
					workManagerQueueName += "|"
							+ mbsc.getAttribute(workMgrRTs[i], "Name") + "#"
							+ workManagerqueueCompletedRequests.toString();

				}

				// With no work managers counted, the name field reads "none" so the record keeps
				// four fields.
				if (workManagerQueueName == null
						|| workManagerQueueName.length() == 0)
				{
					workManagerQueueName = "none";
				}

				closeConnector(connector);
				// Two managers with pending 3 and 2 and completed 10 and 7 give
				// "eGurkhaNEWPERF:5,|A#10|B#7,-5,-5".
				String tmpStr = "eGurkhaNEWPERF:" + pendingRequestsQueue + ","
						+ workManagerQueueName + "," + workManagerqueuePendingCount + ","
						+ workManagerQueueSize;
				a_record.add(tmpStr);
				logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :  ."+"The Server Version is >=" + "9:"
						+ serverVersion+" Using JMX  Measures :"+tmpStr );
				return a_record;
			}
			catch (Exception e1)
			{
				logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :eGurkha Exception: getWeblogicTestStats Could not collecting the measures may be " + "the initial context. User name and " + "password provided in test configuration may not be correct."+printOutStackTrace(e1));
				if (debug)
				{
					System.out
							.println("eGurkha Exception: getWeblogicTestStats "
									+ "Could not collecting the measures may be "
									+ "the initial context. User name and "
									+ "password provided in test configuration may not be correct.");
					e1.printStackTrace();
				}

				closeConnector(connector);

				return null;
			}

		}
		// Only versions below 9 reach here, because every path in the JMX branch above returns.
		if (serverVersion < 9 || (serverVersion >= 9 && (a_record == null || a_record.size() == 0)))
		{
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :Server version :"+serverVersion);
				String jndiUrl = "";
				int j = 0;
				try
				{
					jndiUrl = protocol+ "://" + host + ":"
							+ incomPort;
					ctx = getInitialContext(jndiUrl, user, sensitivePassword);
					MBeanHome home = (MBeanHome) ctx
							.lookup("weblogic.management.home." + tmpServerName);
					// The context is closed as soon as the home is looked up, and the calls after
					// this go through the home.
					closeContext(ctx);
					Set mbeans = home.getAllMBeans();

					String measures = null;
					long workManagerQueueSize = -5;
					long workManagerqueuePendingCount = -5;

					long l_pendingRequestsQueue = 0;
					String workManagerQueueName ="";
					Iterator eachmbean = mbeans.iterator();
					while (eachmbean.hasNext())
					{
						WebLogicMBean mbean = (WebLogicMBean) eachmbean.next();
						WebLogicObjectName objName = mbean.getObjectName();

						// Only ExecuteQueueRuntime MBeans are counted. Each one is fetched again
						// by its canonical name before its attributes are read.
						if (objName.getType().equals("ExecuteQueueRuntime"))
						{

							WebLogicObjectName wlON = new WebLogicObjectName(objName
									.getCanonicalName());
							mbean = home.getMBean(wlON);
							if (mbean == null)
							{
							logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :Server version :"+serverVersion+": Exception thrown while processing MBeans");
								if (debug)
									System.out
											.println("WeblogicTestStats : "
													+ "Exception thrown while processing MBeans");
							}
							Object valueObj = mbean.getAttribute("PendingRequestCurrentCount");
							long l_value = -1l;
							try{
							// A pending count that is null or not numeric skips the queue, so its
							// name and serviced total are left out.
							l_value = Long.parseLong(valueObj.toString());
							}catch(Exception ex1){
								continue;
							}

							l_pendingRequestsQueue += l_value;
							valueObj = mbean.getAttribute("ServicedRequestTotalCount");
							workManagerQueueName += "|"
								+ mbean.getAttribute("Name") + "#"
								+ valueObj.toString();


						}

					}
					if (workManagerQueueName == null
							|| workManagerQueueName.length() == 0)
					{
						workManagerQueueName = "none";
					}

					// The record has the same layout as the JMX route. The pending sum and queue
					// list come from execute queues, and the last two fields stay at -5.
					measures = "eGurkhaNEWPERF:"+l_pendingRequestsQueue+","+workManagerQueueName+","
							+ workManagerqueuePendingCount + "," + workManagerQueueSize
							;

						logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :Server version :"+serverVersion+": s_measures :"+measures);
					a_record.add(measures);

					return a_record;

				}
				catch (Exception e2)
				{
					closeContext(ctx);

					logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper :getWeblogicTestStats :Server version :"+serverVersion+": Exception thrown while processing MBeans :"+printOutStackTrace(e2));
					if (debug)
					{
						System.out
								.println("WeblogicTest : Exception thrown while processing MBeans"
										+ e2);
						e2.printStackTrace();
					}
					return null;
				}

		}

		return null;

	}




	/**
	 * Returns one "WLJrockitTest:" record per JRockitRuntime MBean on the named server. The list
	 * is empty when there are none, and the result is null on any lookup or read failure.
	 */
	public ArrayList getWLJrockitTestStats(String host, String port, String user,
			String encryptedPassword, String server,String protocol)
	{
		logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +server ,"WLLocalHelper : getWLJrockitTestStats : Host :"+host +" ,Port :"+port +", User :"+user+", Server :"+server+", Protocol :"+protocol );
		Context ctx = null;
		ArrayList a_record = new ArrayList();
		MBeanHome home = null;
		String tmpServerName;
		Set mbeans = null;
		if (server == null || server.equals("") )
		{
			tmpServerName = "localhome";
		}
		else
		{
			tmpServerName = server;
		}
		Integer incomPort;
		try{
		 incomPort = Integer.parseInt(port);
		}catch(NumberFormatException e ){
			e.printStackTrace();
			return null;
		}


		try
		{
		String sensitivePassword = decrypt(encryptedPassword);
		ctx = getInitialContext(protocol + "://"
					+ host + ":" + incomPort, user, sensitivePassword);

		home = (MBeanHome) ctx.lookup("weblogic.management.home."
						+ tmpServerName);
		closeContext(ctx);
		}catch(NameNotFoundException e ){
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper : getWLJrockitTestStats : Host :"+host +" ,Port :"+port +" Please check the URL. Server name <b>" + tmpServerName + "</b> is not found"+printOutStackTrace(e));
			if(debug)	{
				System.out.println("getWLJrockitTestStats : Please check the URL. Server name <b>" + tmpServerName
												+ "</b> is not found");e.printStackTrace();}
						closeContext(ctx);
						return null;
		} catch(CommunicationException e ){
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper : getWLJrockitTestStats : There is no server running at t3://" + host + ":"+ incomPort+printOutStackTrace(e));
			if(debug)
			{
				System.out.println("getWLJrockitTestStats : There is no server running at t3://" + host + ":"
									+ incomPort);e.printStackTrace();}
								closeContext(ctx);
									return null;
								}catch(Exception e){
									logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper : getWLJrockitTestStats : Exception thrown while creating the Weblogic Context "+printOutStackTrace(e));
									if(debug)	 { System.out.println("getWLJrockitTestStats : Exception thrown while creating the Weblogic Context");
											e.printStackTrace();}
											closeContext(ctx);
								return null;
							}

		try
		{
			mbeans = home.getMBeansByType("JRockitRuntime");
			// An empty set is only logged, and the method still returns an empty list rather than
			// null.
			if(mbeans.size() == 0){
				logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper : getWLJrockitTestStats :"+tmpServerName+" has no JRockitRuntime");
				if(debug)
				System.out.println("WLJrockitTestStats  "+tmpServerName+" has no JRockitRuntime");
			}

					Iterator iterator = mbeans.iterator();
					String totHeapSize ="";
					String usedHeapSize = "";
					String freeHeapSize = "";
					String totNurSerySize= "";
					String totGarbageCollectionCount = "";
					String totGarbageCollectTime= "";
					String jvmProaccessoLoadinPer= "";
					String measures= "";


					while (iterator.hasNext())
					{
						JRockitRuntimeMBean mbean = (JRockitRuntimeMBean) iterator.next() ;


						totHeapSize           =""+ mbean.getTotalHeap();
						usedHeapSize          =""+ mbean.getUsedHeap();
						freeHeapSize          =""+ mbean.getFreeHeap();
						totNurSerySize        =""+ mbean.getTotalNurserySize();
						totGarbageCollectionCount=""+mbean.getTotalGarbageCollectionCount();
						totGarbageCollectTime =""+ mbean.getTotalGarbageCollectionTime();
						jvmProaccessoLoadinPer=""+  mbean.getJvmProcessorLoad();

						// Fields run total heap, used heap, free heap, nursery size, GC count, GC
						// time and processor load. Each record overwrites the values of the
						// previous MBean.
						measures              = "WLJrockitTest:"+totHeapSize+","+usedHeapSize+","+freeHeapSize+","+totNurSerySize+","+totGarbageCollectionCount+","+totGarbageCollectTime+","+jvmProaccessoLoadinPer;
						a_record.add(measures);


					}
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper : getWLJrockitTestStats :"+tmpServerName+" measures :"+a_record);
		}
		catch (Exception e)
		{
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +tmpServerName ,"WLLocalHelper : getWLJrockitTestStats :Exception thrown while processing MBeans<br> "+printOutStackTrace(e));
			if (debug)
			{
				System.out
				.println("WLJRockitTest : "
						+ "Exception thrown while processing MBeans<br>"+e);
					e.printStackTrace();
			}
				closeContext(ctx);
			return null;
		}

		return a_record;

	}

	/**
	 * Reads JRockit figures from the server's JVMRuntime MBean over JMX. The result is null only
	 * for a bad port or a malformed object name. Connection or read failures and non-JRockit JVMs
	 * give an empty list.
	 */
	public ArrayList getWLJVMRockitTestUsingJMX(String host, String port,String username,String password,String serverName,String protocol)
	{
		logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName ,"WLLocalHelper : getWLJVMRockitTestUsingJMX :Host :"+host +" ,Port :"+port +", User :"+username+", Server :"+serverName+", Protocol :"+protocol);
		ArrayList result = new ArrayList();

		JMXConnector connector = null;

		ObjectName serverRuntime = null;
		String serverName1;
		Integer incomPort;
		try{
		 incomPort = Integer.parseInt(port);
		}catch(NumberFormatException e ){
			e.printStackTrace();
			return null;
		}
		String sensitivePassword = decrypt(password);
		if (serverName == null || serverName.equals("") )
		{
			serverName1 = "localhome";
		}
		else
		{
			serverName1 = serverName;
		}
		try
		{

			// The server runtime MBean refers to the JVM runtime MBean
			serverRuntime = new ObjectName("com.bea:Name="+serverName1+",Type=ServerRuntime");

		}
		catch (MalformedObjectNameException e1)
		{
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName1 ,"WLLocalHelper : getWLJVMRockitTestUsingJMX :"+printOutStackTrace(e1));
			if (debug)
			{
				System.out
						.println("MalformedObjectNameException in getWLJVMRockitTestUsingJMX(): "
								+ e1.toString());
				e1.printStackTrace();
			}

			closeConnector(connector);

			 return null;
		}
		catch (Exception e2)
		{
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName1 ,"WLLocalHelper : getWLJVMRockitTestUsingJMX :"+printOutStackTrace(e2));
			if (debug)
			{
				System.out.println(" Exception: getWLJVMRockitTestUsingJMX()"
						+ e2.toString());
				e2.printStackTrace();
			}

			closeConnector(connector);

			return null;
		}

		try
		{

			closeConnector(connector);
			JMXServiceURL serviceURL = new JMXServiceURL(protocol, host,
					incomPort,
					"/jndi/" + "weblogic.management.mbeanservers.runtime");
			java.util.Hashtable h = new java.util.Hashtable();
			// Unlike getWeblogicTestStats, this route authenticates with the username passed in.
			h.put("java.naming.security.principal", username);
			h.put("java.naming.security.credentials", sensitivePassword);

			h.put("jmx.remote.protocol.provider.pkgs",
					"weblogic.management.remote");

			connector = JMXConnectorFactory.connect(serviceURL, h);

			MBeanServerConnection mbsc = connector
					.getMBeanServerConnection();
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName1 ,"WLLocalHelper : getWLJVMRockitTestUsingJMX :This is after establishing the connection "+mbsc);

			if (debug)
			{

				System.out
						.println("getWLJVMRockitTestUsingJMX. This is after establishing the connection "+mbsc);
			}

			String servName = (String) mbsc.getAttribute(serverRuntime,"Name");
			ObjectName jvmRuntime = (ObjectName) mbsc.getAttribute(serverRuntime, "JVMRuntime");
			String jvmRuntimeType = (String) mbsc.getAttribute(jvmRuntime,"Type");

				// Any other JVM runtime type adds no record, and the list stays empty.
				if(jvmRuntimeType.equalsIgnoreCase("JRockitRuntime")) {

					String totHeapSize           =""+ mbsc.getAttribute(jvmRuntime, "TotalHeap");
					String usedHeapSize          =""+ mbsc.getAttribute(jvmRuntime, "UsedHeap");
					String freeHeapSize          =""+ mbsc.getAttribute(jvmRuntime, "FreeHeap");
					String totNurSerySize        =""+ mbsc.getAttribute(jvmRuntime, "TotalNurserySize");
					String totGarbageCollectionCount=""+mbsc.getAttribute(jvmRuntime, "TotalGarbageCollectionCount");
					String totGarbageCollectTime =""+ mbsc.getAttribute(jvmRuntime, "TotalGarbageCollectionTime");
					String jvmProaccessoLoadinPer=""+ mbsc.getAttribute(jvmRuntime, "JvmProcessorLoad");
					// Same seven-field layout as getWLJrockitTestStats, so both routes produce
					// records of the same shape.
					String	measures1              = "WLJrockitTest:"+totHeapSize+","+usedHeapSize+","+freeHeapSize+","+totNurSerySize+","+totGarbageCollectionCount+","+totGarbageCollectTime+","+jvmProaccessoLoadinPer;
					result.add(measures1);
					logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName1 ,"WLLocalHelper : getWLJVMRockitTestUsingJMX :"+result);
				}

				closeConnector(connector);

		}
		catch (Exception e2)
		{
			// The exception is logged and the list collected so far is returned, which is empty
			// when the failure comes before the record is added.
			logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName1 ,"WLLocalHelper : getWLJVMRockitTestUsingJMX :Exception :"+printOutStackTrace(e2));
			if (debug)
			{
				System.out
						.println("Egurkha exception  :" + e2.toString());
				e2.printStackTrace();
			}

			closeConnector(connector);
		}
		return result;
	}

/**
 * Collects servlet and web application statistics from a WebLogic server. Each method returns a
 * list of comma-separated records, or null when the port, lookup or connection fails.
 */

	private static final String JMX_DOMAIN = "weblogic.management.mbeanservers.runtime";
	private static final String WL_SERVER_RUNTIME = "weblogic.management.home.";

	public ArrayList getWLServletTest(String host, String port,
			String username, String encpassword, String serverName,
			String protocol) {

		logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTest  : Host :" +host+" ,Port :" +port + ", User :" + username
				+ ", Server :" + serverName + ", Protocol :" + protocol);

		ArrayList al_measures = new ArrayList();
		MBeanHome mbeanHome = null;
		Context ctx = null;

		// An empty or null server name falls back to "localhome", so the lookup name becomes
		// "weblogic.management.home.localhome".
		if (	serverName == null || serverName.equals("")) {
			serverName = "localhome";
		}
		
		int portno=0;
		try
		{
		    // A non-numeric port returns null with only a stack trace and no log file entry.
		    portno =Integer.parseInt(port);
		}
		catch(NumberFormatException nfe)
		{
			nfe.printStackTrace();
			return null;
		}

		try {
			String password=decrypt(encpassword);
			ctx = getInitialContext(protocol + "://" + host
					+ ":" + portno, username, password);


			mbeanHome = (MBeanHome) ctx
					.lookup(WL_SERVER_RUNTIME
							+ serverName);
			// The context is closed as soon as the lookup returns; the MBeanHome is used after
			// this point.
			closeContext(ctx);
		}

		catch (NameNotFoundException ne) {
			
			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getWLServletTest   :Please check the URL. Server name <b>"
					+ serverName + "</b> is not found "+ printOutStackTrace(ne));
			if (debug) {
				System.out.println("getWLServletTest : Please check the URL. Server name <b>"
								+ serverName + "</b> is not found");
				ne.printStackTrace();
			}

			// ctx is still null here when getInitialContext itself threw, so closeContext must
			// accept null.
			closeContext(ctx);
			return null;

		} catch (CommunicationException ce) {

			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getWLServletTest   :There is no server running at t3://" + host
					+ ":" + portno + printOutStackTrace(ce) );
			if (debug) {
				System.out.println("getWLServletTest : There is no server running at t3://" + host
								+ ":" + portno);
				ce.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch (Exception e) {

			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper :getWLServletTest   :Exception thrown while creating the Weblogic Context " +printOutStackTrace(e) );
			if (debug) {
				System.out.println("getWLServletTest : Exception thrown while creating the Weblogic Context");
				e.printStackTrace();
			}
			closeContext(ctx);
			return null;
		}
		try {
			Set s = mbeanHome.getMBeansByType("ServletRuntime");

			// An empty set is only logged; the method still returns an empty list, not null.
			if (s.size() == 0) {

				logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTest  :" +serverName + " has no Servlets");
				if (debug) {
					System.out.println("WLServletTest  " +
							serverName + " has no Servlets");
				}
			}
			

			Iterator i = s.iterator();
			while (i.hasNext()) {
				
				ServletRuntimeMBean mbean = (ServletRuntimeMBean) i.next();

				String servletName = mbean.getServletName();
				// Names starting or ending with "*" and the console web app's servlets are not
				// reported.
				if (servletName.startsWith("*"))
					continue;
				if (servletName.endsWith("*"))	
					continue;
				
				if(servletName.startsWith("weblogic.management.console.webapp"))
					continue;
				String contextPath = mbean.getContextPath();
				// Joins path and name with exactly one slash: "/shop" + "Cart" gives "/shop/Cart",
				// while "/shop/" + "Cart" and "/shop" + "/Cart" are left as they are.
				if (contextPath != null)
				{
					if(contextPath.endsWith("/")==false && servletName.startsWith("/")==false)
					{
						
						contextPath = contextPath + "/";
					}
				}
				// One record per servlet:
				// "WLServletTest:<path><name>,<high>,<low>,<total>,<invocations>,<reloads>", e.g.
				// "WLServletTest:/shop/Cart,120,3,900,25,0".
				al_measures.add("WLServletTest:" + contextPath+ servletName + ","
								+ mbean.getExecutionTimeHigh() + ","
								+ mbean.getExecutionTimeLow() + ","
								+ mbean.getExecutionTimeTotal() + ","
								+ mbean.getInvocationTotalCount() + ","
								+ mbean.getReloadTotalCount());

			}
			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTest  :" + serverName + " Measures :"
					+ al_measures);
			return al_measures;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTest  :Exception thrown while processing MBeans<br> " +printOutStackTrace(e) );
			if (debug) {

				e.printStackTrace();
				System.out.println("WLServletTest: Exception thrown while processing MBeans<br>" +
						e);
			}
			
			closeContext(ctx);
			return null;
		}

	}
	public ArrayList getWLServletTestUsingJMX(String host, String port, String username,
			String encpassword, String serverName, String protocol) 
	{

		logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTestUsingJMX  : Host :" +host+" ,Port :" +port + ", User :" + username
				+ ", Server :" + serverName + ", Protocol :" + protocol);


		ArrayList al_measures = new ArrayList();
		int portno=0;
		try
		{
		    portno =Integer.parseInt(port);
		}
		catch(NumberFormatException nfe)
		{
			nfe.printStackTrace();
			return null;
		}
		
		JMXConnector connector=null;

		// Create the JMX service URL.
		JMXServiceURL serviceURL;
		String password=decrypt(encpassword);
		MBeanServerConnection mBeanServerConnection;
		if (serverName == null || serverName.equals("")) {
			serverName = "localhome";	
		}
			ObjectName objectName;
			try
			{
				// A server name containing ObjectName special characters such as ',' or '=' fails
				// here and the method returns null.
				objectName = new ObjectName("com.bea:Name=" + serverName +",Type=ServerRuntime");
			}
			catch(MalformedObjectNameException ne)
			{
				logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTestUsingJMX  :" + printOutStackTrace(ne));
				if (debug) {

					System.out.println("MalformedObjectNameException in getWLServletTestUsingJMX(): " +ne.toString());
					ne.printStackTrace();
				}
				
				closeConnector(connector);
				return null;

			} 
			catch (Exception e) 
			{
				logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTestUsingJMX  :" + printOutStackTrace(e));
				if (debug) {

					System.out.println(" Exception: getWLServletTestUsingJMX()" +e.toString());
					e.printStackTrace();
				}
				closeConnector(connector);
				return null;
			}
			try {

				closeConnector(connector);
				// The URL path is "/jndi/weblogic.management.mbeanservers.runtime", the runtime
				// MBean server's JNDI name.
				serviceURL = new JMXServiceURL(protocol, host, portno, "/jndi/" + JMX_DOMAIN);
				Hashtable h = new Hashtable();
				h.put(Context.SECURITY_PRINCIPAL, username);
				h.put(Context.SECURITY_CREDENTIALS, password);
				// Tells JMXConnectorFactory which package holds the client provider for the given
				// protocol.
				h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,
						"weblogic.management.remote");


				connector = JMXConnectorFactory.connect(serviceURL, h);

				// Get MBeanServerConnection
				// establishes a connection to the MBeanServer and forwards
				// all the methods invocation on that connection
				mBeanServerConnection = connector.getMBeanServerConnection();
				ObjectName[] appsRuntime = (ObjectName[])mBeanServerConnection.getAttribute(objectName, "ApplicationRuntimes");
				for(int k =0;k<appsRuntime.length;k++)
				
				{

					ObjectName[] appsRun = (ObjectName[])mBeanServerConnection.getAttribute(appsRuntime[k], "ComponentRuntimes");
					int len = appsRun.length;

					for (int i=0;i<len;i++)
					{
						// Only components whose Name begins with the server name are read; others
						// are skipped without a log entry.
						if (((String)mBeanServerConnection.getAttribute(appsRun[i],"Name")).startsWith(serverName))
						{	

							// Only web application components carry a Servlets attribute to read.
							if(((String)mBeanServerConnection.getAttribute(appsRun[i],"Type")).toString().equals("WebAppComponentRuntime"))
							{
								ObjectName[] objs = (ObjectName[])mBeanServerConnection.getAttribute(appsRun[i], "Servlets");
								int l = objs.length;
								for (int j=0;j<l;j++)
								{

									String servletName = (String) mBeanServerConnection.getAttribute(objs[j], "Name");
									String contextPath= (String) mBeanServerConnection.getAttribute(objs[j], "ContextPath");
									Object exeTimeAvg =  mBeanServerConnection.getAttribute(objs[j], "InvocationTotalCount");
									Object exeTimeHigh =   mBeanServerConnection.getAttribute(objs[j], "ExecutionTimeHigh");
									Object exeTimeLow =  mBeanServerConnection.getAttribute(objs[j], "ExecutionTimeLow");
									Object exeTimeTotal=  mBeanServerConnection.getAttribute(objs[j], "ExecutionTimeTotal");


									Object invocationCount=  mBeanServerConnection.getAttribute(objs[j], "InvocationTotalCount");
									Object reloadCount=  mBeanServerConnection.getAttribute(objs[j], "ReloadTotalCount");

									// This is logged before the name filters below, so skipped
									// servlets still appear in the log.
									logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper :  getWLServletTestUsingJMX : Servlet Name: " +servletName+ "->" + contextPath+ "<br>");
									if (debug) 
									{

										System.out.println(" Servlet Name: " +servletName+ "->" + contextPath+ "<br>");
										
									}
									if (servletName.startsWith("*"))
										continue;
									if (servletName.endsWith("*"))	
										continue;
									
									if(servletName.startsWith("weblogic.management.console.webapp"))
										continue;


									if (debug) 
									{
										System.out.println("ServletName            : " + servletName);
										System.out.println("ExecutionTimeAverage : " + exeTimeAvg);
										System.out.println("ExecutionTimeHigh    : " + exeTimeHigh);
										System.out.println("ExecutionTimeLow   : " + exeTimeLow);
										System.out.println("ExecutionTimeTotal     : " + exeTimeTotal);
										System.out.println("InvocationTotalCount   : " + invocationCount);
										System.out.println("ReloadTotalCount       : " + reloadCount);

									}

				 
				 if (contextPath != null)
				 {
				 	if(contextPath.endsWith("/")==false && servletName.startsWith("/")==false)
				 	{
				 		
				 		contextPath = contextPath + "/";
				 	}

				 }
				

				// Same record layout as getWLServletTest, so both sources can be parsed the same
				// way.
				al_measures.add("WLServletTest:" + contextPath+ servletName + ","
						+ exeTimeHigh + ","
						+ exeTimeLow + ","
						+ exeTimeTotal + ","
						+ invocationCount + ","
						+ reloadCount);

							}
						}
						
						logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper :  getWLServletTestUsingJMX :al_measures  :" +al_measures);	
					}
					
				}

			}

				// The connector is closed on both the success path and the failure path.
				closeConnector(connector);

			}
			catch (Exception e) {
				logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName,"WLLocalHelper : getWLServletTestUsingJMX  :" + printOutStackTrace(e));
				if (debug) {
					System.out.println("Egurkha exception  :" + e.toString());
					e.printStackTrace();
					
				}
				closeConnector(connector);
		
			}

	
			// Unlike the other two methods, a failure after connecting still returns whatever was
			// collected so far, not null.
			return al_measures;


	}

	public ArrayList getWLWebAppsTest(String host, String port,
			String username, String encpassword, String serverName,
			String protocol) {

		logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName
				,"WLLocalHelper :  getWLWebAppsTest : Host :" +host+" ,Port :" +
				port + ", User :" + username
				+ ", Server :" + serverName + ", Protocol :" + protocol);

			int portno=0;
			try
			{
			    portno =Integer.parseInt(port);
			}
			catch(NumberFormatException nfe)
			{
				nfe.printStackTrace();
				return null;
			}

		ArrayList al_measures = new ArrayList();
		
		MBeanHome mbeanHome = null;
		Context ctx = null;

		if (	serverName == null || serverName.equals("")) {
			serverName = "localhome";
		}
	

		try {
			String password=decrypt(encpassword);
			ctx = getInitialContext(protocol + "://" + host
					+ ":" + portno, username, password);


			mbeanHome = (MBeanHome) ctx
					.lookup(WL_SERVER_RUNTIME
							+ serverName);
			closeContext(ctx);
		}

		catch (NameNotFoundException ne) {
			
			// Not-found and communication failures are logged only when debug is set; other
			// failures are always logged.
			if (debug) {
				logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName
						,"WLLocalHelper :  getWLWebAppsTest : Please check the URL. Server name <b>"
						+ serverName + "</b> is not found" + printOutStackTrace(ne));
				ne.printStackTrace();
			}

			closeContext(ctx);
			return null;

		} catch (CommunicationException ce) {

			if (debug) {
				logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName
						,"WLLocalHelper :  getWLWebAppsTest : There is no server running at t3://" + host
						+ ":" + portno + " " + printOutStackTrace(ce));
				ce.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch (Exception e) {

			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName
					,"WLLocalHelper :  getWLWebAppsTest : Exception thrown while creating the Weblogic Context"
					 + printOutStackTrace(e));
			if (debug) {
				e.printStackTrace();
			}
			closeContext(ctx);
			return null;
		}
		try {

			Iterator mbeansByTypei = mbeanHome.getMBeansByType("ServerRuntime").iterator();
			
			// Only the first ServerRuntime MBean is read; if there is none, next() throws and the
			// method returns null.
			ServerRuntimeMBean mbean1 = (ServerRuntimeMBean) mbeansByTypei.next();
			String serverVersion = mbean1.getWeblogicVersion();
			// Takes the third space-separated word of the version string
			String strServerVersion= serverVersion.substring(serverVersion.indexOf(" ")+1);
			strServerVersion= strServerVersion.substring(strServerVersion.indexOf(" ")+1);
			strServerVersion= strServerVersion.substring(0,strServerVersion.indexOf(" "));

			Set s = mbeanHome.getMBeansByType("WebAppComponentRuntime");

			// No web apps still yields an empty list, not null.
			if (s.size() == 0) {

				logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName
						,"WLLocalHelper : getWLWebAppsTest  :" +serverName + " has no WebAppComponentRuntime");
				if (debug) {
					System.out.println("getWLWebAppsTest  " +
							serverName + " has no EJBs deployed");
				}
			}

			for (Iterator i = s.iterator(); i.hasNext(); )
			{

				WebAppComponentRuntimeMBean mbean = (WebAppComponentRuntimeMBean) i.next();

				String deployName = mbean.getName();

				String modID = deployName;

				if(modID!=null)
				{
					// Exactly one leading underscore is stripped, so "_shop" is reported as
					// "shop".
					if(modID.startsWith("_"))
					{
						
						modID = modID.substring(1);
					}
				}
				// The record is "WLWebAppsTest: <module>,<open>,<open high>,<opened
				// total>,<invalidation secs>"; note the space after the colon, which the servlet
				// records lack.
				al_measures.add("WLWebAppsTest: " + modID + "," + mbean.getOpenSessionsCurrentCount()
								+ "," + mbean.getOpenSessionsHighCount() + ","
								+ mbean.getSessionsOpenedTotalCount() + ","
								+ mbean.getSessionInvalidationIntervalSecs());

			}


			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName
					,"WLLocalHelper : getWLWebAppsTest  : al_measures" +al_measures);

			return al_measures;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+serverName
					,"WLLocalHelper : getWLWebAppsTest  : Exception thrown while processing MBeans<br> " +
					printOutStackTrace(e));
			if (debug) {
				e.printStackTrace();
				System.out.println("getWLWebAppsTest : Exception thrown while processing MBeans<br>" +
						e);
			}
			
			closeContext(ctx);
			return null;
		}

	}

/**
 * Collects WebLogic runtime metrics as comma-separated rows prefixed with a test tag. Each method
 * returns null when the port does not parse or setup fails. Otherwise it returns a list, which may
 * be partial or empty.
 */

	/**
	 *@param String host name, String port number,  String username used in login to the weblogic server
	 * String encrypted password<br>
	 *@return ArrayList<br>
	 *@exception NONE<br>
	 */

	public ArrayList getWLWebAppsTestUsingJMX(String cpu, String port, String user, String encPassword,
			String serverName,String protocol)
	{
		
		logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLWebAppsTestUsingJMX  : " + "Host :" +cpu+" ,Port :"+port+", User :"+user+", Server :"+serverName+", Protocol :"+protocol);
		String appName, jndiPath;
		Object obj1 = null;
 		ArrayList al_measures=new ArrayList();
		JMXConnector jmxc = null;
		JMXServiceURL url = null;
		int portNo=0;
		Hashtable creds = null;
		ObjectName[] appRuntimes = null;
		try {
              // A non-numeric port returns null before any connection is attempted or the password
              // is decrypted.
              portNo =Integer.parseInt(port);
		}
		catch(NumberFormatException nfe){
			nfe.printStackTrace();
			return null;			
		}
		String password = decrypt(encPassword);
		if(serverName == null || serverName.equals(""))
			{
				// A missing server name falls back to "localhome", which is then used in the MBean
				// object name.
				serverName = "localhome";
			}		
		ObjectName searchPattern = null;
        try {
               // The server name goes into the object name unquoted, so a name containing a comma,
               // colon or equals sign makes it malformed and the method returns null.
               searchPattern = new ObjectName("com.bea" + ":Name=" + serverName + ",Type=ServerRuntime");
        }
        catch (MalformedObjectNameException mone) 
		{
			logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLWebAppsTestUsingJMX  :"+ printOutStackTrace(mone));	
			if(debug){
				System.out.println("MalformedObjectNameException in getWLWebAppsTestUsingJMX(): " + mone.toString());
				mone.printStackTrace();
			}
			closeConnector(jmxc);
			return null;
		}
		catch (Exception e) 
		{
			logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLWebAppsTestUsingJMX  :"+ printOutStackTrace(e));	
			if(debug){
				System.out.println(" Exception: getWLWebAppsTestUsingJMX()" +  e.toString());
				e.printStackTrace();
			}
			closeConnector(jmxc);
			return null;
		}
		 try
		 {
			 	closeConnector(jmxc);
			 	jndiPath = "/jndi/" + "weblogic.management.mbeanservers.runtime";
			 	
			 	url = new JMXServiceURL(protocol, cpu, portNo, jndiPath);
			 	creds = new Hashtable();
			 	creds.put("java.naming.security.principal", user);
			 	creds.put("java.naming.security.credentials", password);
			 	// JMXConnectorFactory looks up the connector provider for the URL's protocol in
			 	// these packages. Without this entry, protocols such as t3 are not found and
			 	// connect throws.
			 	creds.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
			 	
			 	jmxc = JMXConnectorFactory.connect(url, creds);
                 MBeanServerConnection wls = jmxc.getMBeanServerConnection(); 
                 // Each application runtime exposes its own component runtimes, which are walked
                 // below.
                 appRuntimes = (ObjectName[]) wls.getAttribute(searchPattern ,"ApplicationRuntimes");
                 for (ObjectName ar : appRuntimes) 
                 {
                    ObjectName[] compRuntimes = (ObjectName[]) wls.getAttribute(ar, "ComponentRuntimes");
                    for (int i=0, l=compRuntimes.length; i<l; i++) 
                    {
                    	   obj1 = (String) wls.getAttribute(compRuntimes[i], "Type") ;
                                // only web application components are reported
                                if (!obj1.toString().equals("WebAppComponentRuntime")) 
                                {
                                   continue;
                                }
                            appName = (String)wls.getAttribute(compRuntimes[i], "Name");
                            // Strips only one leading underscore. For example, "__app" becomes
                            // "_app".
                            if (appName != null && appName.startsWith("_")) appName = appName.substring(1);
                            Integer o1 = (Integer) wls.getAttribute(compRuntimes[i], "OpenSessionsCurrentCount");
                            Integer o2 = (Integer) wls.getAttribute(compRuntimes[i], "OpenSessionsHighCount");
                            Integer o3 = (Integer) wls.getAttribute(compRuntimes[i], "SessionsOpenedTotalCount");
                            Integer o4 = (Integer) wls.getAttribute(compRuntimes[i], "SessionInvalidationIntervalSecs");
                           
                            // Row format is name, open sessions current, open sessions high,
                            // sessions opened total, invalidation interval. A missing attribute
                            // prints as "null".
                            al_measures.add("WLWebAppsTest: " + appName + "," + o1 + "," + o2 + "," + o3 + "," + o4);
		                         
                    } 
                    // Logs the whole accumulated list once per application, not only that
                    // application's rows.
                    logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName,"WLLocalHelper : getWLWebAppsTestUsingJMX  : "+ "al_measures" + al_measures);
                 }
                 closeConnector(jmxc);
		 }
		 catch (Exception e) {
				logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper :getWLWebAppsTestUsingJMX   :" +printOutStackTrace(e));
				if(debug){	
					System.out.println("Egurkha exception  :" +  e.toString() );
					e.printStackTrace();
				}
				closeConnector(jmxc);
		 }
		 
		 return al_measures;
		
	}
	
	/**
	 *@param String host name, String port number,  String username used in login to the weblogic server
	 * String encrypted password<br>
	 *@return ArrayList<br>
	 *@exception NONE<br>
	 */

	public ArrayList getWLJDBCTest(String cpu, String port, String user, String encPassword,
			String serverName,String protocol){
		
		logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTest  : " + "Host :" +cpu+" ,Port :"+port+", User :"+user+", Server :"+serverName+", Protocol :"+protocol);
		
		javax.naming.Context ctx = null;
		MBeanHome home = null;
		int portNo=0;
		
		ArrayList al_measures = new ArrayList();
		String jdbcName = "";
		
		if(serverName == null || serverName.equals("")){
			serverName = "localhome";
		}		
		
		try {
			portNo =Integer.parseInt(port);
		}
		catch(NumberFormatException nfe){
			nfe.printStackTrace();
			return null;			
		}
		
 String jeeSrv,_sTmpSrv;		
		_sTmpSrv = serverName;
		
		try {
			
			String password = decrypt(encPassword);
			ctx = getInitialContext(protocol + "://" + cpu +  ":" + portNo, user, password); 
			// The server's MBeanHome is bound in JNDI as "weblogic.management.home." followed by
			// the server name.
			jeeSrv = "weblogic.management.home." + _sTmpSrv;					
					
			home =  (MBeanHome)ctx.lookup(jeeSrv);	
			
			// The context is closed as soon as the home is obtained. All later calls go through
			// the home.
			closeContext(ctx);
			
		} catch ( NameNotFoundException e ) {
			logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTest  : "+  "Please check the URL. Server name <b>" +
					serverName + "</b> is not found " + printOutStackTrace(e));
			if(debug){
				System.out.println("getWLJDBCTest : Please check the URL. Server name <b>" +
						serverName + "</b> is not found");
				e.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch ( CommunicationException e ) {
			logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTest  :"+   "There is no server running at t3://" + cpu +
					":" + portNo+ " " + printOutStackTrace(e));
			if(debug){
				System.out.println("getWLJDBCTest : There is no server running at t3://" + cpu +
						":" + portNo);
				e.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch ( Exception e ) {
			logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTest  :"+   "Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));
			if(debug){
				System.out.println("getWLJDBCTest : Exception thrown while creating the Weblogic Context");
				e.printStackTrace();
			}
			closeContext(ctx);
			return null;
		}
		
		Set jmbeans;

		try {
			
				jmbeans = home.getMBeansByType("JDBCConnectionPoolRuntime");
			
				// An empty set is only logged, and the method returns an empty list.
				if (jmbeans.size() == 0) {
					logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper :   getWLJDBCTest : " + serverName + " has no JDBC pools");
					if(debug){
						System.out.println("WLJDBCTest " + serverName + " has no JDBC pools");
					}
				}

				for (Object obj : jmbeans) {
					JDBCConnectionPoolRuntimeMBean jdbcp = (JDBCConnectionPoolRuntimeMBean) obj;
					jdbcName = jdbcp.getName();

					// Column order is name, waiting current, max capacity, active current, state,
					// reconnect failures, total connections, connection delay, leaked, active
					// high, waiting high, wait seconds high. The JMX variant emits the same order,
					// so readers can parse rows from either by position.
					al_measures.add("WLJDBCTest:" + jdbcName + "," + jdbcp.getWaitingForConnectionCurrentCount() + ","
							+ jdbcp.getMaxCapacity()

							+ "," + jdbcp.getActiveConnectionsCurrentCount() + "," + jdbcp.getPoolState() + ","

							+ jdbcp.getFailuresToReconnectCount() + "," + jdbcp.getConnectionsTotalCount() + ","

							+ jdbcp.getConnectionDelayTime()

							+ "," + jdbcp.getLeakedConnectionCount() + "," + jdbcp.getActiveConnectionsHighCount()

							+ "," + jdbcp.getWaitingForConnectionHighCount() + "," + jdbcp.getWaitSecondsHighCount());

				}
				logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName,"WLLocalHelper :   getWLJDBCTest : " + serverName +" al_measures :"+ al_measures);
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTest  :"+  printOutStackTrace(e));
			if(debug){
				e.printStackTrace();
				System.out.println("WLJDBCTest : Exception thrown while processing MBeans<br>" + e);
			}
			closeContext(ctx);
			return null;

		}
		return al_measures; 

		}
		

	/**
	 *@param String host name, String port number,  String username used in login to the weblogic server
	 * String encrypted password<br>
	 *@return ArrayList<br>
	 *@exception NONE<br>
	 */
	public ArrayList getWLJDBCTestUsingJMX( String cpu, String port, String user, String encPassword,
	String serverName,String protocol)
	{
		
		logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTestUsingJMX  : " + "Host :" +cpu+" ,Port :"+port+", User :"+user+", Server :"+serverName+", Protocol :"+protocol);
		ArrayList al_measures=new ArrayList();
		JMXConnector jmxc = null;
		int portNo=0;
		ObjectName[] jdbcRT = null;
		
		try {
			portNo = Integer.parseInt(port);
		}
		catch(NumberFormatException nfe){
			nfe.printStackTrace();
			return null;			
		}
		
		ObjectName searchPatternSrvRT = null;
		MBeanServerConnection wls = null;
		
		String password = decrypt(encPassword);
		        try {
		               searchPatternSrvRT = new ObjectName("com.bea" + ":Name=DomainRuntimeService" +  ",Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean");
		               logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper :   getWLJDBCTestUsingJMX Connected after authentication");
		        }
		        catch (MalformedObjectNameException mone) 
				{
					logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTestUsingJMX  : " + "Egurkha exception :" + printOutStackTrace(mone));
					
					return null;
				}
				catch (Exception e) 
				{
					logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTestUsingJMX  : " + "eGurkha Exception: Could not create initial context. User name and password provided in test configuration may not be correct."+  printOutStackTrace(e));
					closeConnector(jmxc);
					return null;
				}
			 	try
		    	{
  			 	closeConnector(jmxc);
			    // Uses the domain runtime MBean server rather than the server runtime one. That is
			    // why object names below carry a Location key.
			    String jndiPath = "/jndi/" + "weblogic.management.mbeanservers.domainruntime";
			    JMXServiceURL url = new JMXServiceURL(protocol, cpu, portNo, jndiPath);
			    Hashtable creds = new Hashtable();
			    creds.put("java.naming.security.principal", user);
			    creds.put("java.naming.security.credentials", password);
			    creds.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
			    jmxc = JMXConnectorFactory.connect(url, creds);
                 wls = jmxc.getMBeanServerConnection();
                 
   			     // The JDBC service runtime is addressed with the server name repeated in Name,
   			     // ServerRuntime and Location.
   			     jdbcRT	= (ObjectName[]) wls.getAttribute(new ObjectName("com.bea"
		            + ":Name="+serverName+",ServerRuntime="+serverName+",Location="+serverName+",Type=JDBCServiceRuntime" ), "JDBCDataSourceRuntimeMBeans");
			// A null array does not return null. It adds an "ERROR :" row, so callers must tell
			// error rows apart from data rows.
			if(jdbcRT != null)
			{
			    Object rt = null;				
			    
			    int minActiveConn = -5;
			    int activeConn = 0;
			    Integer activeConnHigh = 0;
			    Integer activeConnCnt = 0;
			    double minConnDelay = -5d;
			    Integer connTotCount = 0;
			    Integer leakedConnCount = 0;
			    Integer waitingForConn = 0;
			    Integer waitingForConnHighCount = 0;
			    Integer waitSecsHighCount = 0;
  			    
                // An empty array is only logged, and the method returns an empty list.
                if(jdbcRT.length == 0)
                {
		    logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper :   getWLJDBCTestUsingJMX " + "There is  no JDBC pools");

                }				
                    	for (int i = 0; i < jdbcRT.length; i++) 
			{
			    rt = jdbcRT[i];
 		    
			    activeConnCnt = (Integer)wls.getAttribute((ObjectName) rt, "ActiveConnectionsCurrentCount");
		    	connTotCount = (Integer)wls.getAttribute((ObjectName) rt, "ConnectionsTotalCount");
                String poolState = (String)wls.getAttribute((ObjectName) rt, "State");
		    	Integer poolFailuresToReConnect = (Integer)wls.getAttribute((ObjectName) rt, "FailuresToReconnectCount");
                Integer connDelayTime = (Integer)wls.getAttribute((ObjectName) rt, "ConnectionDelayTime");
		    	activeConnHigh = (Integer)wls.getAttribute((ObjectName) rt, "ActiveConnectionsHighCount");
			    leakedConnCount = (Integer)wls.getAttribute((ObjectName) rt, "LeakedConnectionCount");
			    waitingForConn = (Integer)wls.getAttribute((ObjectName) rt, "WaitingForConnectionCurrentCount");
			    waitingForConnHighCount = (Integer)wls.getAttribute((ObjectName) rt, "WaitingForConnectionHighCount");
			    waitSecsHighCount = (Integer)wls.getAttribute((ObjectName) rt, "WaitSecondsHighCount");
			    // The runtime name is also used as the JDBCSystemResource name. If no resource has
			    // that name, the exception ends the loop, and only rows for earlier pools are
			    // returned.
			    String poolName = (String) wls.getAttribute((ObjectName) rt, "Name");
			    	
			    // max capacity is read from the pool's JDBC system resource configuration
			    ObjectName searchPkpmJdbcResource = new ObjectName("com.bea"
        		              + ":Name="+poolName+",Type=JDBCSystemResource");
			    String attrName = "JDBCResource";
			    Object o1 = null;
			    // Max capacity is configuration, not runtime data. It is reached by following
			    // JDBCResource, then JDBCConnectionPoolParams, then MaxCapacity.
			    o1 = wls.getAttribute(searchPkpmJdbcResource, attrName);
			    attrName = "JDBCConnectionPoolParams";
			    Object  o2 = wls.getAttribute((ObjectName) o1, attrName);
			    attrName = "MaxCapacity";
			
			        Integer maxCapacity = (Integer)wls.getAttribute((ObjectName) o2, attrName);
			        // Same column order as the row built in getWLJDBCTest.
			        al_measures.add("WLJDBCTest:" + poolName + "," + waitingForConn + "," + maxCapacity + "," + activeConnCnt + ","+  poolState +","
			         + poolFailuresToReConnect
 				 + "," + connTotCount
  				 + "," + connDelayTime
  				 + "," + leakedConnCount
  				 + "," + activeConnHigh
  				 + "," + waitingForConnHighCount
				 + "," + waitSecsHighCount);
		        }
            }
            else
            {
             al_measures.add("ERROR : getWLJDBCTestUsingJMX JDBC DataSource Array jdbcRT[] is null");
            }
  			logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper :   getWLJDBCTestUsingJMX :"+  "al_measures :" +al_measures);
  			closeConnector(jmxc);
		}
		 catch (Exception e) 
		{
    				// Rows gathered before the failure are still returned.
    				logToDebugErrorFile("DEBUG :","Host:" + cpu+ ",Port:" +port+ ",Server :" +serverName, "WLLocalHelper : getWLJDBCTestUsingJMX  : " + "eGurkha Exception: "+  printOutStackTrace(e));	
			    	closeConnector(jmxc);
		}
			    return al_measures;
		}

/**
 * Collects WebLogic connector-pool and security-lockout figures as flat string records. Each
 * method returns null when the port is not a number or the server cannot be reached.
 */

	/**
	 * Looks up the server's MBeanHome over JNDI and returns one record per connector connection
	 * pool. Returns an empty list when the server has no connector service, and null on any
	 * failure.
	 */
	public ArrayList getWLConnectorTest(String host, String port, String user, String adminpasswd, String servername, String protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLConnectorTest : Host :" + host + " ," + "Port :" + port + ", User :" + user + ", Server :" + servername + ", Protocol :" + protocol);

		int x = 0;
		ArrayList al_measures = new ArrayList();
		ObjectName[] seq = null;
		Context context = null;
		// A null or empty name falls back to "localhome", so the lookup becomes
		// "weblogic.management.home.localhome".
		if ((servername == null) || (servername.equals(""))) {
			servername = "localhome";
		}
		int portNumber = 0;
		try {
			// A non-numeric port returns null before any connection is attempted.
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		MBeanHome home;
		try {
			// adminpasswd arrives in the form decrypt expects; only the decrypted value reaches
			// the context.
			adminpasswd = decrypt(adminpasswd);
			context = getInitialContext(protocol + "://" + host + ":" + portNumber, user, adminpasswd);
			home = (MBeanHome) context.lookup("weblogic.management.home." + servername);

			closeContext(context);
		} catch (NameNotFoundException nnfe) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTest  :" + printOutStackTrace(nnfe));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLConnectorTest : Please check the URL. Server name <b>" + servername + "</b> is not found");

				nnfe.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (CommunicationException ce) {
			if (this.debug) {
				System.out.println("WLLocalHelper:getWLConnectorTest : There is no server running at t3://" + host + ":" + portNumber);

				ce.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (Exception e) {
			if (this.debug) {
				System.out.println("WLLocalHelper:getWLConnectorTest : Exception thrown while creating the Weblogic Context");

				e.printStackTrace();
			}
			closeContext(context);
			return null;
		}
		try {
			Set connectorSet = home.getMBeansByType("ConnectorServiceRuntime");
			// An empty set is only logged; the loop below then adds nothing and an empty list is
			// returned.
			if (connectorSet.size() == 0) {
				logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLConnectorTest :" + servername + " has no WLConnectors");

				if (this.debug) {
					System.out.println("WLConnectorTest  " + servername + " has no WLConnectors");
				}
			}

			for (Iterator iterator = connectorSet.iterator(); iterator.hasNext();) {
				ConnectorServiceRuntimeMBean connectorService = (ConnectorServiceRuntimeMBean) iterator.next();
				ConnectorConnectionPoolRuntimeMBean[] pool = connectorService.getConnectionPools();
				for (int i = 0; i < pool.length; i++) {
					ConnectorConnectionPoolRuntimeMBean pools = pool[i];

					// Field order is the record contract and must stay in step with
					// getWLConnectorTestUsingJMX: name, then active current, active high, created,
					// destroyed, matched, rejected, free current, free high, recycled, max
					// capacity.
					al_measures.add("WLConnectorTest:" + pools.getPoolName() + "," + pools.getActiveConnectionsCurrentCount() + "," + pools.getActiveConnectionsHighCount() + "," + pools.getConnectionsCreatedTotalCount() + "," + pools.getConnectionsDestroyedTotalCount() + "," + pools.getConnectionsMatchedTotalCount() + "," + pools.getConnectionsRejectedTotalCount() + "," + pools.getFreeConnectionsCurrentCount() + "," + pools.getFreeConnectionsHighCount() + "," + pools.getRecycledTotal() + "," + pools.getMaxCapacity());
				}
			}
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTest  :" + servername + " al_measures :" + al_measures);

			return al_measures;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLConnectorTest : " + " Exception thrown while processing MBeans  " + printOutStackTrace(e));

			if (this.debug) {
				e.printStackTrace();
				System.out.println("WLLocalHelper:getWLConnectorTest : Exception thrown while processing MBeans" + e);
			}
			closeContext(context);
			return null;
		}
	}

	/**
	 * Same records as getWLConnectorTest, read through a JMX connection to the runtime MBean
	 * server instead of MBeanHome. Returns null only for a bad port or object name; once
	 * connecting starts, a failure returns whatever records were gathered so far.
	 */
	public ArrayList getWLConnectorTestUsingJMX(String host, String port, String user, String adminpasswd, String servername, String protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  : Host :" + host + " ," + "Port :" + port + ", User :" + user + ", Server :" + servername + ", Protocol :" + protocol);

		ArrayList al_measures = new ArrayList();
		JMXConnector connect = null;
		int cpUtilization = 0;
		int portNumber = 0;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		adminpasswd = decrypt(adminpasswd);
		if ((servername == null) || (servername.equals(""))) {
			servername = "localhome";
		}

		ObjectName ObjectName_ServerRuntime = null;
		try {
			// Servername is embedded unescaped, so a name containing ',', '=' or ':' ends up in
			// MalformedObjectNameException.
			ObjectName_ServerRuntime = new ObjectName("com.bea:Name=" + servername + ",Type=ServerRuntime");
		} catch (MalformedObjectNameException mone) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  :" + printOutStackTrace(mone));

			if (this.debug) {
				System.out.println("MalformedObjectNameException in getWLConnectorTestUsingJMX(): " + mone.toString());

				mone.printStackTrace();
			}
			closeConnector(connect);
			return null;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  :" + printOutStackTrace(e));

			if (this.debug) {
				System.out.println(" Exception: getWLConnectorTestUsingJMX()" + e.toString());

				e.printStackTrace();
			}
			closeConnector(connect);
			return null;
		}
		try {
			closeConnector(connect);

			JMXServiceURL serviceURL = new JMXServiceURL(protocol, host, portNumber, "/jndi/" + "weblogic.management.mbeanservers.runtime");

			Hashtable hashtable = new Hashtable();
			hashtable.put("java.naming.security.principal", user);
			hashtable.put("java.naming.security.credentials", adminpasswd);
			// JMXConnectorFactory searches this package for the client provider of the given
			// protocol; the JDK alone supplies only rmi.
			hashtable.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

			connect = JMXConnectorFactory.connect(serviceURL, hashtable);
			MBeanServerConnection connection = connect.getMBeanServerConnection();
			// Two hops: the ServerRuntime's ConnectorServiceRuntime attribute names that service,
			// whose ConnectionPools attribute is the ObjectName array walked below.
			ObjectName[] seqWLConnectorService = (ObjectName[]) connection.getAttribute((ObjectName) connection.getAttribute(ObjectName_ServerRuntime, "ConnectorServiceRuntime"), "ConnectionPools");

			int connectionPoolLength = seqWLConnectorService.length;
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  : ConnectionPools  length :" + connectionPoolLength);

			if (this.debug) {
				System.out.println(" ConnectionPools  length :" + connectionPoolLength);
			}
			for (int x = 0; x < connectionPoolLength; x++) {
				ObjectName[] connectorSet = new ObjectName[] { seqWLConnectorService[x] };

				int cpLength = connectorSet.length;

				for (int i = 0; i < cpLength; i++) {
					// Concatenating with "" turns a null attribute into the text "null" instead of
					// throwing.
					String pools = "" + connection.getAttribute(connectorSet[i], "Name");

					String ActiveConnectionsCurrentCount = "" + connection.getAttribute(connectorSet[i], "ActiveConnectionsCurrentCount");

					String ActiveConnectionsHighCount = "" + connection.getAttribute(connectorSet[i], "ActiveConnectionsHighCount");

					String ConnectionsCreatedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsCreatedTotalCount");

					String ConnectionsDestroyedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsDestroyedTotalCount");

					String ConnectionsMatchedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsMatchedTotalCount");

					String ConnectionsRejectedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsRejectedTotalCount");

					String FreeConnectionsCurrentCount = "" + connection.getAttribute(connectorSet[i], "FreeConnectionsCurrentCount");

					String FreeConnectionsHighCount = "" + connection.getAttribute(connectorSet[i], "FreeConnectionsHighCount");

					// TransactionSupport is printed in debug mode but is not part of the record.
					String TransactionSupport = "" + connection.getAttribute(connectorSet[i], "TransactionSupport");

					String RecycledTotal = "" + connection.getAttribute(connectorSet[i], "RecycledTotal");

					String MaxCapacity = "" + connection.getAttribute(connectorSet[i], "MaxCapacity");

					if (this.debug) {
						System.out.println(" Measures for " + pools + "");
						System.out.println(" Active connections current count     : " + ActiveConnectionsCurrentCount);

						System.out.println(" Active connections high count        : " + ActiveConnectionsHighCount);

						System.out.println(" Connections created total count      : " + ConnectionsCreatedTotalCount);

						System.out.println(" Connections destroyed total count    : " + ConnectionsDestroyedTotalCount);

						System.out.println(" Connections matched total count      : " + ConnectionsMatchedTotalCount);

						System.out.println(" Connections rejected total count     : " + ConnectionsRejectedTotalCount);

						System.out.println(" Free connections current             : " + FreeConnectionsCurrentCount);

						System.out.println(" Free connections high count          : " + FreeConnectionsHighCount);

						System.out.println(" Supports transaction                 : " + TransactionSupport);

						System.out.println(" Recycled connections total count     : " + RecycledTotal);
					}

					al_measures.add("WLConnectorTest:" + pools + "," + ActiveConnectionsCurrentCount + "," + ActiveConnectionsHighCount + "," + ConnectionsCreatedTotalCount + "," + ConnectionsDestroyedTotalCount + "," + ConnectionsMatchedTotalCount + "," + ConnectionsRejectedTotalCount + "," + FreeConnectionsCurrentCount + "," + FreeConnectionsHighCount + "," + RecycledTotal + "," + MaxCapacity);
				}
			}
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  : al_measures :" + al_measures);

			closeConnector(connect);
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :getWLConnectorTestUsingJMX   :" + printOutStackTrace(e));

			if (this.debug) {
				System.out.println("Acmemon exception  :" + e.toString());

				e.printStackTrace();
			}
			closeConnector(connect);
			return al_measures;
		}

		return al_measures;
	}

	/**
	 * Returns one summary lockout record, then a header record, then one record per user from the
	 * first authentication provider. Returns null on connection or MBean failures.
	 */
	public ArrayList getWLSecurityTest(String host, String port, String user, String adminpasswd, String servername, String protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest : Host :" + host + " ," + "Port :" + port + ", User :" + user + ", Server :" + servername + ", Protocol :" + protocol);

		int x = 0;
		ObjectName[] seq = null;
		Context context = null;
		if ((servername == null) || (servername.equals(""))) {
			servername = "localhome";
		}
		ArrayList al_measures = new ArrayList();

		int portNumber = 0;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		MBeanHome home;
		try {
			adminpasswd = decrypt(adminpasswd);
			context = getInitialContext(protocol + "://" + host + ":" + portNumber, user, adminpasswd);
			home = (MBeanHome) context.lookup("weblogic.management.home." + servername);
			closeContext(context);
		} catch (NameNotFoundException nnfe) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLSecurityTest  :Please check the URL. Server name <b>" + servername + "</b> is not found " + printOutStackTrace(nnfe));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLSecurityTest : Please check the URL. Server name <b>" + servername + "</b> is not found");

				nnfe.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (CommunicationException ce) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLSecurityTest  :There is no server running at t3://" + host + ":" + portNumber + " " + printOutStackTrace(ce));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLSecurityTest : There is no server running at t3://" + host + ":" + portNumber);

				ce.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLSecurityTest  : Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLSecurityTest : Exception thrown while creating the Weblogic Context");

				e.printStackTrace();
			}
			closeContext(context);
			return null;
		}
		try {
			// Only the first element of this set is used below.
			Set securityConfiguration = home.getMBeansByType("SecurityConfigurationConfig");
			if (securityConfiguration.size() == 0) {
				logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest :" + servername + " has no SecurityConfigurations");

				if (this.debug) {
					System.out.println("SecurityTest  " + servername + " has no SecurityConfigurations");
				}
			}

			if ((securityConfiguration != null) && (!securityConfiguration.isEmpty())) {
				Object security = securityConfiguration.iterator().next();
				if ((security instanceof SecurityConfigurationMBean)) {
					// Realm-wide lockout totals: invalid attempts, invalid-login users high,
					// locked now, attempts while locked, unlocked total, lockouts total.
					UserLockoutManagerMBean lockoutStats = ((SecurityConfigurationMBean) security).findDefaultRealm().getUserLockoutManager();
					al_measures.add("WLServerSecurity:" + lockoutStats.getInvalidLoginAttemptsTotalCount() + "," + lockoutStats.getInvalidLoginUsersHighCount() + "," + lockoutStats.getLockedUsersCurrentCount() + "," + lockoutStats.getLoginAttemptsWhileLockedTotalCount() + "," + lockoutStats.getUnlockedUsersTotalCount() + "," + lockoutStats.getUserLockoutTotalCount());

					// Header describing the per-user records that follow; consumers can use it to
					// tell the two record kinds apart.
					al_measures.add("LockoutInformation#User:IsLocked(True|false):LoginFailureCount(Number):LastLoginFailure(InMilliSeconds) ");
					// Per-user lockout state comes from the active domain's default realm, not
					// from the MBean found above.
					UserLockoutManagerMBean userLockoutPage = home.getActiveDomain().getSecurityConfiguration().getDefaultRealm().getUserLockoutManager();
					// the first authentication provider is expected to be the default authenticator
					UserReaderMBean userReaderPage = (DefaultAuthenticatorMBean) home.getActiveDomain().getSecurityConfiguration().getDefaultRealm().getAuthenticationProviders()[0];

					UserReaderMBean userReaderPage1 = userReaderPage;
					DefaultAuthenticatorMBean defaultAndAdpMBean = (DefaultAuthenticatorMBean) userReaderPage;
					// Opens a cursor over at most 100 users matching "*"; any further users are
					// not reported.
					String cursor1 = userReaderPage1.listUsers("*", 100);
					// The cursor is advanced only at the end of the body, so an exception inside
					// it leaves the loop via the catch.
					while (userReaderPage1.haveCurrent(cursor1)) {
						String user2 = userReaderPage1.getCurrentName(cursor1);
						// Example record: "user1:false:2:1700000000000", where the last field is
						// the last failure time in milliseconds.
						al_measures.add(user2 + ":" + userLockoutPage.isLockedOut(user2) + ":" + userLockoutPage.getLoginFailureCount(user2) + ":" + userLockoutPage.getLastLoginFailure(user2));

						userReaderPage1.advance(cursor1);
					}
				} else {
					// The first element is not a SecurityConfigurationMBean: only logged, and the
					// list returned is empty.
					logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest :" + servername + "Some problem.....occured ay WLLocalHelper:getWLSecurityTest");

					if (this.debug) {
						System.out.println("Some problem.....occured ay WLLocalHelper:getWLSecurityTest");
					}
				}
			}
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest :" + servername + " al_measures :" + al_measures);

			return al_measures;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest : Exception thrown while processing MBeans<br>  " + printOutStackTrace(e));

			if (this.debug) {
				e.printStackTrace();
				System.out.println("WLLocalHelper:WLServerSecurity : Exception thrown while processing MBeans<br>" + e);
			}
			closeContext(context);
			return null;
		}
	}

/**
 * Collects WebLogic server and security measurements, either over a JMX connector or through a
 * JNDI lookup of MBeanHome. Results are returned as strings of the form "Label:value,value,...".
 */

    /**
     * These class fields are shared by all instances and filled on first use. Each signature array
     * then reads the type name from them.
     */
    static Class class$java$lang$String;
    static Class class$java$lang$Integer;

    /**
     * Reads the default realm's lockout counters and per-user lockout state. The first entry is
     * "WLServerSecurity:" followed by six counts. A header line comes next, then one
     * "name:locked:failureCount:lastFailure" entry per user. Returns null only for a non-numeric
     * port or a server name that cannot form an object name. Any later failure is logged and the
     * list is returned with whatever was gathered, possibly empty.
     */
    public ArrayList getWLSecurityTestUsingJMX(String host,
            String port,
            String user,
            String password,
            String serverName,
            String protocol) {
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :  getWLSecurityTestUsingJMX : Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);

        ArrayList al_measures = new ArrayList();
        JMXConnector connector = null;
        ObjectName realmName = null;
        try {
            realmName = new ObjectName("Security:Name=" + "myrealm");
            new ObjectName("Security:Name=" + "myrealmDefaultAuthenticator");
        } catch (MalformedObjectNameException mone) {
        }

        int portInt = 0;

        // Make sure that the port value is an integer value
        try {
            // The port is checked before any connection is made. A non-numeric value yields null,
            // which differs from the empty list returned for failures after connecting.
            portInt = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  :" + printOutStackTrace(e));
            e.printStackTrace();
            return null;
        }

        // Decrypt password
        String psw = decrypt(password);

        // Without a server name, fall back to localhome
        if ((serverName == null) || (serverName.equals(""))) {
            // An empty or null name yields the object name
            // com.bea:Name=localhome,Type=ServerRuntime.
            serverName = "localhome";
        }

        ObjectName serverRT_obj = null;
        try {
            // A server name containing ',' or '=', such as "a,b", breaks this key list and throws,
            // so the method returns null.
            serverRT_obj = new ObjectName("com.bea:Name=" + serverName + ",Type=ServerRuntime");
        } catch (MalformedObjectNameException e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  :" + printOutStackTrace(e));
            if (debug) {
                System.out.println("MalformedObjectNameException in getWLSecurityTestUsingJMX(): " + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  :" + printOutStackTrace(e));
            if (debug) {
                System.out.println(" Exception: getWLSecurityTestUsingJMX()" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        }

        String rmiServerStr = null;

        // Connect to the server using JMX and then retrieve all the necessary info
        try {
            closeConnector(connector); // Close the connection

            rmiServerStr = "weblogic.management.mbeanservers.runtime";

            JMXServiceURL serviceURL = null;
            MBeanServerConnection mbsc = null;

            // Create and connect a JMX connector to the MBeanServer
            serviceURL = new JMXServiceURL(protocol, host, portInt, "/jndi/" + rmiServerStr);

            java.util.Hashtable environment = new java.util.Hashtable();
            environment.put(Context.SECURITY_PRINCIPAL, user);
            environment.put(Context.SECURITY_CREDENTIALS, psw);
            // This lets JMXConnectorFactory find WebLogic's client for protocols such as t3 that
            // the JDK does not supply itself.
            environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, environment);
            mbsc = connector.getMBeanServerConnection();

            // Each lookup depends on the previous one: server runtime, then security runtime, then
            // default realm, then lockout manager. If any step throws, control jumps to the outer
            // catch and the list keeps only earlier entries.
            ObjectName secRT_obj = (ObjectName) mbsc.getAttribute(serverRT_obj, "ServerSecurityRuntime");
            ObjectName realmRT_obj = (ObjectName) mbsc.getAttribute(secRT_obj, "DefaultRealmRuntime");
            ObjectName ulcRT_obj = (ObjectName) mbsc.getAttribute(realmRT_obj, "UserLockoutManagerRuntime");
            Long invalidLoginAttemptsTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "InvalidLoginAttemptsTotalCount");
            Long invalidLoginUsersHighCount = (Long) mbsc.getAttribute(ulcRT_obj, "InvalidLoginUsersHighCount");
            Long lockedUsersCurrentCount = (Long) mbsc.getAttribute(ulcRT_obj, "LockedUsersCurrentCount");
            Long loginAttemptsWhileLockedTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "LoginAttemptsWhileLockedTotalCount");
            Long unlockedUsersTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "UnlockedUsersTotalCount");
            Long userLockoutTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "UserLockoutTotalCount");
            // The six counts are joined in this fixed order, so anything reading this entry by
            // position depends on it.
            al_measures.add("WLServerSecurity:" + invalidLoginAttemptsTotalCount + "," + invalidLoginUsersHighCount + ","
                    + lockedUsersCurrentCount + "," + loginAttemptsWhileLockedTotalCount + ","
                    + unlockedUsersTotalCount + "," + userLockoutTotalCount);

            // Collect the user names from every authentication provider that supports listUsers
            ArrayList userNameList = new ArrayList();
            ObjectName TestAuthRealmMBeans[] = null;
            TestAuthRealmMBeans = (javax.management.ObjectName[]) mbsc.getAttribute(realmName,
                    "AuthenticationProviders");
            // A failure here stops listing the remaining providers but keeps names already
            // collected. The per-user lockout loop below still runs on them.
            try {
                for (int i = 0; i < TestAuthRealmMBeans.length; i++) {
                    ObjectName TestIdentityAsserter = TestAuthRealmMBeans[i];
                    // Providers that do not expose listUsers are skipped rather than failing the
                    // whole scan.
                    if (methodExistsOnMBean(mbsc, "listUsers", TestIdentityAsserter)) {
                        // The returned cursor string names a server-side iteration. The
                        // haveCurrent, getCurrentName and advance calls below walk it, and it is
                        // closed once the loop ends.
                        String cursor = (String) mbsc.invoke(TestAuthRealmMBeans[i],
                                "listUsers",
                                new Object[]{"*", new Integer(0)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName(),
                                    (class$java$lang$Integer == null
                                    ? class$java$lang$Integer = class$("java.lang.Integer")
                                    : class$java$lang$Integer).getName()});
                        // The loop ends when haveCurrent reports false. Advancing after each read
                        // is what moves it forward.
                        while (((Boolean) mbsc.invoke(TestAuthRealmMBeans[i],
                                "haveCurrent",
                                new Object[]{cursor},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()})).booleanValue()) {
                            // Names are appended without checking for duplicates. A user known to
                            // two providers appears twice and gets two lockout entries.
                            userNameList.add((String) mbsc.invoke(TestAuthRealmMBeans[i], "getCurrentName",
                                    new Object[]{cursor},
                                    new String[]{
                                        (class$java$lang$String == null
                                        ? class$java$lang$String = class$("java.lang.String")
                                        : class$java$lang$String).getName()}));
                            // Go to the next user
                            mbsc.invoke(TestAuthRealmMBeans[i], "advance",
                                    new Object[]{cursor},
                                    new String[]{
                                        (class$java$lang$String == null
                                        ? class$java$lang$String = class$("java.lang.String")
                                        : class$java$lang$String).getName()});
                        }
                        // Close the cursor
                        mbsc.invoke(TestAuthRealmMBeans[i], "close",
                                new Object[]{cursor},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()});
                    }
                }
            } catch (Exception e) {
                logToDebugErrorFile("DEBUG :",
                        "Host:" + host + ",Port:" + port + ",Server :" + serverName,
                        "WLLocalHelper : getWLSecurityTestUsingJMX  :Error while returnAllUserNames: "
                        + printOutStackTrace(e));
            }

            ObjectName lcRT_obj = (ObjectName) mbsc.getAttribute(realmRT_obj, "UserLockoutManagerRuntime");
            // This header is added even when no users were found, so the list then ends with it.
            al_measures.add("LockoutInformation#User:IsLocked(True|false):LoginFailureCount(Number):LastLoginFailure(InMilliSeconds) ");
            for (int i = 0; i < userNameList.size(); i++) {
                // Each invoke names its parameter type so the server can resolve the operation. If
                // one user's query throws, the loop stops, and entries already added stay in the
                // list.
                al_measures.add(userNameList.get(i) + ":"
                        + (Boolean) mbsc.invoke(lcRT_obj, "isLockedOut",
                                new Object[]{userNameList.get(i)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()}) + ":"
                        + (Long) mbsc.invoke(lcRT_obj, "getLoginFailureCount",
                                new Object[]{userNameList.get(i)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()}) + ":"
                        + (Long) mbsc.invoke(lcRT_obj, "getLastLoginFailure",
                                new Object[]{userNameList.get(i)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()}));
            }
            closeConnector(connector); // Close the connection
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :  getWLSecurityTestUsingJMX :al_measures :" + al_measures);
        } catch (Exception e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  : Egurkha exception  :" + printOutStackTrace(e));

            if (debug) {
                System.out.println("Egurkha exception  :" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
        }
        // The list is returned even when the connection or a query failed. Callers see an empty or
        // partial list rather than null.
        return al_measures;
    }

    /**
     * Reads state and socket counts through a JNDI lookup of the server's MBeanHome instead of a
     * JMX connector. It adds one "WLServerTest:state,open,total" entry per ServerRuntime MBean the
     * home reports. Unlike the JMX variants, any failure to connect, look up or read returns null.
     */
    public ArrayList getWLServerTest(String host,
            String port,
            String user,
            String password,
            String serverName,
            String protocol) {
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);
        Context ctx = null;
        // Without a server name, fall back to localhome
        if ((serverName == null) || (serverName.equals(""))) {
            serverName = "localhome";
        }

        ArrayList al_measures = new ArrayList();
        int portInt = 0;

        // Make sure that the port value is an integer value
        try {
            portInt = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        MBeanHome _home;
        try {
            String psw = decrypt(password);
            ctx = getInitialContext(protocol + "://" + host + ":" + portInt, user, psw);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest :Successfully connected to Server   Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);
            String jndiName_ = "weblogic.management.home." + serverName;
            _home = (MBeanHome) ctx.lookup(jndiName_);
            // The context is closed as soon as the lookup returns. The home obtained here is then
            // used without it.
            closeContext(ctx);
        } catch (NameNotFoundException nnfe) {
            // NameNotFoundException means no MBeanHome is bound under "weblogic.management.home."
            // plus the server name.
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : Please check the URL. Server name <b>" + serverName + "</b> is not found :" + printOutStackTrace(nnfe));
            if (debug) {
                nnfe.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (CommunicationException e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : There is no server running at t3://" + host + ":" + portInt + " " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLServerTest : There is no server running at t3://" + host + ":" + portInt);
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (Exception ex) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : Exception thrown while creating the Weblogic Context" + printOutStackTrace(ex));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
                ex.printStackTrace();
            }
            closeContext(ctx);
            return null;
        }

        try {
            Set mbeans = _home.getMBeansByType("ServerRuntime");

            // An empty set is only logged. The method still returns an empty list, not null.
            if (mbeans.size() == 0) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : " + "Exception thrown while processing MBeans");
                if (debug) {
                    System.out.println("WLLocalHelper:WLServer : " + "Exception thrown while processing MBeans");
                }
            }

            Iterator it = mbeans.iterator();
            while (it.hasNext()) {
                ServerRuntimeMBean serverRT = (ServerRuntimeMBean) it.next();
                // The same "WLServerTest:" layout is used by getWLServerTestUsingJMX, so both
                // results can be read the same way.
                al_measures.add("WLServerTest:" + serverRT.getState() + "," + serverRT.getOpenSocketsCurrentCount() + "," + serverRT.getSocketsOpenedTotalCount());
            }
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : al_measures :" + al_measures);
            return al_measures;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest :  Exception thrown while processing MBeans<br> " + printOutStackTrace(e));
            if (debug) {
                e.printStackTrace();
                System.out.println("WLLocalHelper:WLClusterTest: Exception thrown while processing MBeans<br>" + e);
            }
            closeContext(ctx);
            return null;
        }
    }

    /**
     * JMX version of getWLServerTest for one named server runtime. It returns a single
     * "WLServerTest:state,open,total" entry. Null comes only from a bad port or server name;
     * connection and read failures are logged and leave the list empty.
     */
    public ArrayList getWLServerTestUsingJMX(String host, String port, String user, String password, String serverName, String protocol) {
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);

        ArrayList al_measures = new ArrayList();
        JMXConnector connector = null;

        int portInt = 0;

        // Make sure that the port value is an integer value
        try {
            portInt = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        // Decrypt password
        String psw = decrypt(password);

        // Without a server name, fall back to localhome
        if ((serverName == null) || (serverName.equals(""))) {
            serverName = "localhome";
        }

        ObjectName serverRT_obj = null;
        try {
            serverRT_obj = new ObjectName("com.bea:Name=" + serverName + ",Type=ServerRuntime");

        } catch (MalformedObjectNameException e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : " + printOutStackTrace(e));
            if (debug) {
                System.out.println("MalformedObjectNameException in getWLServerTestUsingJMX(): " + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : :" + printOutStackTrace(e));
            if (debug) {
                System.out.println(" Exception: getWLServerTestUsingJMX()" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        }

        String rmiServerStr = null;

        // Connect to the server using JMX and then retrieve all the necessary info
        try {
            closeConnector(connector); // Close the connection

            rmiServerStr = "weblogic.management.mbeanservers.runtime";

            JMXServiceURL serviceURL = null;
            MBeanServerConnection mbsc = null;

            // Create and connect a JMX connector to the MBeanServer
            serviceURL = new JMXServiceURL(protocol, host, portInt, "/jndi/" + rmiServerStr);

            java.util.Hashtable environment = new java.util.Hashtable();
            environment.put(Context.SECURITY_PRINCIPAL, user);
            environment.put(Context.SECURITY_CREDENTIALS, psw);
            environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, environment);
            mbsc = connector.getMBeanServerConnection();

            // The name is read only for the log lines below; it is not added to the result.
            String ActualServerName = (String) mbsc.getAttribute(serverRT_obj, "Name");
            String ServerState = (String) mbsc.getAttribute(serverRT_obj, "State");
            // The casts must match the attribute types: an Integer for the current count and a
            // Long for the total. A mismatch throws into the catch below and leaves the list
            // empty.
            Integer OpenSocketsCurrentCount = (Integer) mbsc.getAttribute(serverRT_obj, "OpenSocketsCurrentCount");
            Long SocketsOpenedTotalCount = (Long) mbsc.getAttribute(serverRT_obj, "SocketsOpenedTotalCount");
            al_measures.add("WLServerTest:" + ServerState + "," + OpenSocketsCurrentCount + "," + SocketsOpenedTotalCount);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX al_measures :" + al_measures);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX  : Server name: " + ActualServerName + ".   Server state: " + ServerState);
            if (debug) {
                System.out.println(" Server name: " + ActualServerName + ".   Server state: " + ServerState);
            }
            closeConnector(connector); // Close the connection
        } catch (Exception e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX :" + printOutStackTrace(e));
            if (debug) {
                System.out.println("Egurkha exception  :" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
        }
        return al_measures;
    }


    // ****************** WEBLOGIC CLUSTER TEST ************************

    public ArrayList getWLClusterTest(String host, String portNo, String uname, String pwd, String serverName, String protocol)
    {
        // Reads cluster counters for one server through its MBeanHome. Returns null on any
        // failure. Returns an empty list when the server is not clustered or no runtime carries
        // its name, and otherwise one "WLClusterTest:" entry.
        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  : Host :" + host + " ,Port :" + portNo + ", User :" + uname + ", Server :" + serverName + ", Protocol :" + protocol);

        String password;
        int port = 0;
        ArrayList al_measures = null;
        weblogic.management.MBeanHome localHome = null;
        javax.naming.Context ctx = null;

        // A null or empty name falls back to "localhome", giving the JNDI name
        // "weblogic.management.home.localhome".
        if (serverName == null || serverName.equals("")) {
            serverName = "localhome";
        }

        // Created before the port is parsed so the success path always returns a list, possibly
        // empty, which callers can tell apart from the null failure result.
        al_measures = new ArrayList();
        try
        {
            // A non-numeric port returns null before any connection is made, with the trace going
            // only to standard error and not through logToDebugErrorFile.
            port = Integer.parseInt(portNo);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        try {
            password = decrypt(pwd);
            ctx = getInitialContext("" + protocol + "://" + host + ":" + port, uname, password);
            localHome = (weblogic.management.MBeanHome)ctx.lookup("weblogic.management.home." + serverName);
            closeContext(ctx);
        } catch (javax.naming.NameNotFoundException e) {
            // NameNotFoundException and CommunicationException are subclasses of Exception, so
            // they must stay ahead of the generic catch or the code no longer compiles.
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :  getWLClusterTest :Please check the URL. Server name <b>" + serverName + "</b> is not found " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Please check the URL. Server name <b>" + serverName + "</b> is not found");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (javax.naming.CommunicationException ce) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  :There is no server running at t3://" + host + ":" + port + " " + printOutStackTrace(ce));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : There is no server running at t3://" + host + ":" + port);
                ce.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  :Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        }

        try {
            // The set may hold runtimes of several servers. Only the one whose name matches
            // serverName exactly, case-sensitively, adds a measure.
            Set serverRuntimeSet = localHome.getMBeansByType("ServerRuntime");
            for (Iterator srs = serverRuntimeSet.iterator(); srs.hasNext();) {
                ServerRuntimeMBean thisServer = (ServerRuntimeMBean)srs.next();
                if (thisServer.getName().equals(serverName)) {
                    if (thisServer.getClusterRuntime() == null) {
                        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLClusterTest   :Server not part of any clusters");
                        if (debug) System.out.println("WLLocalHelper:WLClusterTest : Server not part of any clusters");
                    } else {
                        weblogic.management.runtime.ClusterRuntimeMBean thisCluster = thisServer.getClusterRuntime();

                        // Seven values in fixed order: alive servers, fragments sent, fragments
                        // received, foreign fragments dropped, multicast messages lost, resend
                        // requests, primary count. Example: "WLClusterTest:3,120,118,0,0,2,5". The
                        // JMX variant emits the same layout, so both must change together.
                        al_measures.add("WLClusterTest:" + (
                                thisCluster.getAliveServerCount() + "," + thisCluster.getFragmentsSentCount() + "," + thisCluster.getFragmentsReceivedCount() + "," + thisCluster.getForeignFragmentsDroppedCount() + "," + thisCluster.getMulticastMessagesLostCount() + "," + thisCluster.getResendRequestsCount() + "," + thisCluster.getPrimaryCount()));
                    }
                }
            }
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLClusterTest   :al_measures :" + al_measures);

            return al_measures; } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  :Exception thrown while processing MBeans<br> " + printOutStackTrace(e));
            if (debug) {
                e.printStackTrace();
                System.out.println("WLLocalHelper:WLClusterTest: Exception thrown while processing MBeans<br>" + e);
            }
            closeContext(ctx);
            return null;
        }
    }

    /**
     * Fetches the same cluster counters over a remote JMX connection. Unlike getWLClusterTest,
     * connection and attribute failures yield an empty list. Null is returned only for a
     * non-numeric port or a server name that cannot form an ObjectName.
     */
    public ArrayList getWLClusterTestUsingJMX(String host, String portNo, String uname, String pwd, String serverName, String protocol)
    {
        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  : Host :" + host + " ,Port :" + portNo + ", User :" + uname + ", Server :" + serverName + ", Protocol :" + protocol);
        int port = 0;

        ArrayList al_measures = new ArrayList();
        JMXConnector connector = null;
        try
        {
            port = Integer.parseInt(portNo);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        // Called outside any try, so an unchecked exception from decrypt leaves this method,
        // whereas the other two methods catch it.
        String password = decrypt(pwd);
        if (serverName == null || serverName.equals("")) {
            serverName = "localhome";
        }
        ObjectName COMO;
        try
        {
            // With serverName "srv1" this is "com.bea:Name=srv1,Type=ServerRuntime". A name
            // containing ',', '=' or ':' can make the string malformed.
            COMO = new ObjectName("com.bea:Name=" + serverName + ",Type=ServerRuntime");
        } catch (MalformedObjectNameException e1) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :" + printOutStackTrace(e1));
            if (debug) {
                System.out.println("MalformedObjectNameException in getWLClusterTestUsingJMX(): " + e1.toString());
                e1.printStackTrace();
            }
            // connector is still null on this path, because nothing has been opened yet.
            closeConnector(connector);
            return null;
        } catch (Exception e1) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :" + printOutStackTrace(e1));
            if (debug) {
                System.out.println(" Exception: getWLClusterTestUsingJMX()" + e1.toString());
                e1.printStackTrace();
            }
            closeConnector(connector);
            return null;
        }
        try
        {
            closeConnector(connector);
            JMXServiceURL serviceURL = new JMXServiceURL(protocol, host, port, "/jndi/" + "weblogic.management.mbeanservers.runtime");
            Hashtable h = new Hashtable();
            h.put("java.naming.security.principal", uname);
            h.put("java.naming.security.credentials", password);
            // JMXConnectorFactory searches this package for the provider of the requested
            // protocol. Without it, a protocol such as t3 has no provider and connect fails.
            h.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, h);
            MBeanServerConnection connection = connector.getMBeanServerConnection();

            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :This is after establishing the connection " + connection);

            if (debug) System.out.println(" This is after establishing the connection " + connection);
            try {
                // ClusterRuntime holds the ObjectName of the cluster runtime MBean and is null
                // when the server is not in a cluster.
                ObjectName ClusterRuntime = (ObjectName)connection.getAttribute(COMO, "ClusterRuntime");

                if (ClusterRuntime == null) {
                    logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :Server not part of any clusters");
                    if (debug) System.out.println("WLClusterTestUsingJMX.jsp : Server not part of any clusters");
                } else {
                    String clusterName = (String)connection.getAttribute(ClusterRuntime, "Name");
                    // String concatenation turns a null attribute value into the text "null"
                    // instead of throwing.
                    String aliveServerCount = "" + connection.getAttribute(ClusterRuntime, "AliveServerCount");
                    String fragmentsSent = "" + connection.getAttribute(ClusterRuntime, "FragmentsSentCount");
                    String fragmentsReceived = "" + connection.getAttribute(ClusterRuntime, "FragmentsReceivedCount");
                    String foreignFragmentsDropped = "" + connection.getAttribute(ClusterRuntime, "ForeignFragmentsDroppedCount");
                    String multicastMessagesLost = "" + connection.getAttribute(ClusterRuntime, "MulticastMessagesLostCount");
                    String resendRequests = "" + connection.getAttribute(ClusterRuntime, "ResendRequestsCount");
                    String primaryCount = "" + connection.getAttribute(ClusterRuntime, "PrimaryCount");

                    if (debug) {
                        System.out.println(" Cluster Name is           : " + clusterName);
                        System.out.println(" Server Name is            : " + serverName);
                        System.out.println(" Alive Server Count        : " + aliveServerCount);
                        System.out.println(" Fragments Sent            : " + fragmentsSent);
                        System.out.println(" fragments Received        : " + fragmentsReceived);
                        System.out.println(" Foreign Fragments Dropped : " + foreignFragmentsDropped);
                        System.out.println(" Multicast Messages Lost   : " + multicastMessagesLost);
                        System.out.println(" Resend Requests           : " + resendRequests);
                        System.out.println(" Primary Count             : " + primaryCount);
                    }

                    // Uses the same prefix and field order as the MBeanHome variant. The cluster
                    // name is read but left out of the string.
                    al_measures.add("WLClusterTest:" + (aliveServerCount + "," + fragmentsSent + "," + fragmentsReceived + "," + foreignFragmentsDropped + "," + multicastMessagesLost + "," + resendRequests + "," + primaryCount));
                }
                logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  : al_measures :" + al_measures);

                closeConnector(connector);
            } catch (Exception e) {
                logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :Could't able to get the measures from ServerRunTime " + printOutStackTrace(e));
                if (debug) {
                    System.out.println(" ************* Could't able to get the measures from ServerRunTime ****************** \n\n\n" + e.toString());
                    e.printStackTrace();
                }
                closeConnector(connector);
            }
        }
        catch (Exception e)
        {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :Vantora exception " + printOutStackTrace(e));
            if (debug) {
                System.out.println("Vantora exception  :" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector);
        }
        // Also reached after a caught connection or attribute failure, so the caller then gets an
        // empty list rather than null.
        return al_measures;
    }

    // ****************** WEBLOGIC JMS TEST ************************

    public ArrayList getWLJMSTest(String host, String portNo, String uname, String pwd, String serverName, String protocol)
    {
        // Reads counters of every JMS server hosted by the named server. Returns null on any
        // failure and otherwise one "WLJMSTest:" entry per JMS server.
        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :  getWLJMSTest : Host :" + host + " ,Port :" + portNo + ", User :" + uname + ", Server :" + serverName + ", Protocol :" + protocol);

        String password;
        int port = 0;
        ArrayList al_measures = null;
        weblogic.management.MBeanHome localHome = null;
        javax.naming.Context ctx = null;

        if (serverName == null || serverName.equals("")) {
            serverName = "localhome";
        }
        al_measures = new ArrayList();
        try
        {
            port = Integer.parseInt(portNo);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        try {
            password = decrypt(pwd);
            ctx = getInitialContext("" + protocol + "://" + host + ":" + port, uname, password);
            localHome = (weblogic.management.MBeanHome)ctx.lookup("weblogic.management.home." + serverName);
            closeContext(ctx);
        } catch (javax.naming.NameNotFoundException e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLJMSTest   :Please check the URL. Server name <b>" + serverName + "</b> is not found " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLJMSTest : Please check the URL. Server name <b>" + serverName + "</b> is not found");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (javax.naming.CommunicationException ce) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLJMSTest   :There is no server running at t3://" + host + ":" + port + " " + printOutStackTrace(ce));
            if (debug) {
                System.out.println("WLLocalHelper:getWLJMSTest : There is no server running at t3://" + host + ":" + port);
                ce.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLJMSTest   :Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        }

        try {
            Set serverRuntimeSet = localHome.getMBeansByType("JMSServerRuntime");
            // An empty set is only logged. The loop then adds nothing and an empty list is
            // returned.
            if (serverRuntimeSet.size() == 0) {
                logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLJMSTest  :" + serverName + " has no JMS server configured");
                if (debug) System.out.println("WLLocalHelper:WLJMSTest : " + serverName + " has no JMS server configured");

            }

            for (java.util.Iterator srs = serverRuntimeSet.iterator(); srs.hasNext(); )
            {
                weblogic.management.runtime.JMSServerRuntimeMBean thisServer = (weblogic.management.runtime.JMSServerRuntimeMBean)srs.next();
                // Thirteen values per JMS server: name; bytes received, current, pending and high;
                // messages received, current, pending and high; destinations current and high;
                // session pools current and high. Example:
                // "WLJMSTest:JMSServer1,2048,0,0,512,10,0,0,3,2,2,0,0".
                al_measures.add("WLJMSTest:" + (thisServer.getName() + ","  +
                        thisServer.getBytesReceivedCount() +"," +
                        thisServer.getBytesCurrentCount() +"," +
                        thisServer.getBytesPendingCount() +"," +
                        thisServer.getBytesHighCount() +"," +
                        thisServer.getMessagesReceivedCount() +"," +
                        thisServer.getMessagesCurrentCount() +"," +
                        thisServer.getMessagesPendingCount() +"," +
                        thisServer.getMessagesHighCount() +"," +
                        thisServer.getDestinationsCurrentCount()+"," +
                        thisServer.getDestinationsHighCount() +"," +
                        thisServer.getSessionPoolsCurrentCount() +"," +
                        thisServer.getSessionPoolsHighCount()));
            }
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLJMSTest  : al_measures :" + al_measures);
            return al_measures; } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLJMSTest   :" + printOutStackTrace(e));
            if (debug) { e.printStackTrace();
                System.out.println("WLLocalHelper:WLJMSTest : Exception thrown while processing MBeans<br>" + e);
            }
            closeContext(ctx);
            return null;
        }
    }

/**
 * Collects JMS and JTA runtime counters from a WebLogic server and returns them as comma-separated
 * strings. Each public method logs its inputs and outcome through logToDebugErrorFile; the debug
 * flag only adds console output on top of that.
 */


    /**
     * Returns null when the port cannot be parsed or the ServerRuntime name cannot be built. Once
     * connecting starts, every failure is caught and the list is returned with whatever was added
     * so far, possibly empty.
     */
    public  ArrayList getWLJMSTestUsingJMX(String webLogicHost, String serverPort, String userName, String password, String webLogicServer, String protocol) {

        logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJMSTestUsingJMX : Host :"+webLogicHost+" ,Port :"+serverPort+", User :"+userName+", Server :"+webLogicServer+", Protocol :"+ protocol);
        ArrayList al_measures = new ArrayList();

        JMXConnector jmxConnector=null;
        int targetedServerId = 0;
        int port=0;
        try
        {
            // A null or non-numeric port makes parseInt throw NumberFormatException, so the method
            // returns null before any connection is attempted.
            port = Integer.parseInt(serverPort);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        String decryptedPassword=decrypt(password);
        // A null or empty server name falls back to "localhome", so the ObjectName and the log
        // lines always carry a name.
        if(webLogicServer == null || webLogicServer.equals(""))
            webLogicServer="localhome";

        ObjectName jmsTestRT;
        try{
            // The server name is concatenated into the ObjectName unescaped. A name containing
            // ',', '=' or ':' makes the name malformed, and the method returns null.
            jmsTestRT = new ObjectName("com.bea:Name="+ webLogicServer+",Type=ServerRuntime");
        }
        catch (MalformedObjectNameException e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println("MalformedObjectNameException in getWLJMSTestUsingJMX(): "+ e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        catch (Exception e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println(" Exception: getWLJMSTestUsingJMX()"+e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        try{
            closeConnector(jmxConnector);
            //Getting JMX Connection
            JMXServiceURL jmxServiceURL = new  JMXServiceURL(protocol,webLogicHost, port,"/jndi/" + "weblogic.management.mbeanservers.runtime");
            Hashtable hashtable = new  Hashtable();

            hashtable.put(javax.naming.Context.SECURITY_PRINCIPAL, userName);
            hashtable.put(javax.naming.Context.SECURITY_CREDENTIALS, decryptedPassword);
            // Tells JMXConnectorFactory to look for the provider for the requested protocol in the
            // weblogic.management.remote package. Without this, only the protocols built into the
            // platform resolve.
            hashtable.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            jmxConnector = JMXConnectorFactory.connect(jmxServiceURL,  hashtable);
            MBeanServerConnection connection = jmxConnector.getMBeanServerConnection();


            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :This is after establishing the connection "+ connection);

            if(debug)
            {
                System.out.println("getWLJMSTestUsingJMX. This is after establishing the connection "+ connection);
            }
            try{
                // Follows the chain ServerRuntime, then JMSRuntime, then the array of JMS server
                // runtime names. A null at either step throws and is caught below.
                ObjectName jmsRT = (ObjectName)connection.getAttribute(jmsTestRT, "JMSRuntime");
                ObjectName[] jmsServerRT = (ObjectName[])connection.getAttribute(jmsRT, "JMSServers");

                if(debug)
                {
                    System.out.println("getWLJMSTestUsingJMX \u2014\u2014\u2013Total Targeted JmsServers = "+jmsServerRT.length);
                }
                // When no JMS server is targeted, the loop adds nothing and an empty list, not
                // null, is returned.
                for(int i=0;i<jmsServerRT.length;i++)
                {
                    String serverName = (String) connection.getAttribute(jmsServerRT[i], "Name");
                    // Prefixing with "" turns any attribute type into text. A null attribute
                    // appears as "null" in the output.
                    String bytesReceivedCount =""+ connection.getAttribute(jmsServerRT[i], "BytesReceivedCount");
                    String bytesCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "BytesCurrentCount");
                    String bytesPendingCount =""+ connection.getAttribute(jmsServerRT[i], "BytesPendingCount");
                    String bytesHighCount =""+ connection.getAttribute(jmsServerRT[i], "BytesHighCount");
                    String MessagesReceivedCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesReceivedCount");
                    String MessagesCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesCurrentCount");
                    String MessagesPendingCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesPendingCount");
                    String MessagesHighCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesHighCount");
                    String DestinationsCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "DestinationsCurrentCount");
                    String DestinationsHighCount =""+ connection.getAttribute(jmsServerRT[i], "DestinationsHighCount");
                    String SessionPoolsCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "SessionPoolsCurrentCount");
                    String SessionPoolsHighCount =""+ connection.getAttribute(jmsServerRT[i], "SessionPoolsHighCount");
                    if(debug)
                    {
                        System.out.println(" --> JMSServer Name: "+ serverName);
                        System.out.println(" --> BytesReceivedCount: "+ bytesReceivedCount);
                        System.out.println(" --> BytesCurrentCount: "+ bytesCurrentCount);
                        System.out.println(" --> BytesPendingCount: "+ bytesPendingCount);
                        System.out.println(" --> BytesHighCount: "+ bytesHighCount);
                        System.out.println(" --> MessagesReceivedCount: "+ MessagesReceivedCount);
                        System.out.println(" --> MessagesCurrentCount: "+ MessagesCurrentCount);
                        System.out.println(" --> MessagesPendingCount: "+ MessagesPendingCount);
                        System.out.println(" --> MessagesHighCount: "+ MessagesHighCount);
                        System.out.println(" --> DestinationsCurrentCount: "+ DestinationsCurrentCount);
                        System.out.println(" --> DestinationsHighCount: "+ DestinationsHighCount);
                        System.out.println(" --> SessionPoolsCurrentCount Name: "+ SessionPoolsCurrentCount);
                        System.out.println(" --> SessionPoolsHighCount: "+ SessionPoolsHighCount);
                    }
                    // One entry per JMS server: the name followed by 12 counts in this fixed
                    // order. Consumers split on ',' by position. Example:
                    // "WLJMSTest:JMSServer1,1024,512,0,2048,10,5,0,8,3,4,0,1".
                    al_measures.add("WLJMSTest:"+ serverName+ ","+ bytesReceivedCount+ ","+ bytesCurrentCount+ ","+ bytesPendingCount+ ","+bytesHighCount+ ","+ MessagesReceivedCount+ ","+ MessagesCurrentCount+ ","+ MessagesPendingCount+ ","+ MessagesHighCount+ ","+ DestinationsCurrentCount+ ","+ DestinationsHighCount+ ","+ SessionPoolsCurrentCount+ ","+ SessionPoolsHighCount);
                }

                logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :al_measures :"+al_measures);

                closeConnector(jmxConnector);
            }catch (Exception e){
                logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJMSTestUsingJMX  :Could't able to get the measures from ServerRunTime :"+printOutStackTrace(e));

                if(debug)
                {
                    System.out.println("************* Could't able to get the measures from ServerRunTime ****************** \n\n\n"+e.toString());
                    e.printStackTrace();
                }
                closeConnector(jmxConnector);
            }
        }
        catch(Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJMSTestUsingJMX : Exampleco exception  : "+printOutStackTrace(e));

            if (debug)
            {
                System.out.println("Exampleco exception  :"+e.toString());
            }
            closeConnector(jmxConnector);
        }
        return al_measures;
    }

    /**
     * Reads JTA counters through a JNDI MBeanHome lookup rather than JMX. Unlike the JMX variants,
     * it returns null on every failure, including errors while reading the MBeans. It returns an
     * empty list only when no JTARuntime MBean exists.
     */
    public  ArrayList getWLJTATest(String webLogicHost, String serverPort, String userName, String password, String webLogicServer, String protocol)
    {
        logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : Host :"+webLogicHost+" ,Port :"+serverPort+", User :"+userName+", Server :"+webLogicServer+", Protocol :"+ protocol);

        Context ctx = null;
        String serverURL=null;

        if(webLogicServer == null || webLogicServer.equals(""))
            webLogicServer="localhome";

        ArrayList al_measures = new ArrayList();
        int port;
        try{
            port = Integer.parseInt(serverPort);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        MBeanHome home;
        try {
            String decryptedPassword=decrypt(password);
            ctx=getInitialContext(protocol+"://"+webLogicHost+":"+port,userName,decryptedPassword);

            // The MBeanHome is bound per server under "weblogic.management.home." plus the server
            // name. An unknown name raises NameNotFoundException, which is handled below.
            home = (MBeanHome)ctx.lookup("weblogic.management.home."+webLogicServer);
            closeContext(ctx);
        } catch (NameNotFoundException e)
        {
            // This message contains HTML bold tags, so the log text is also shown as HTML
            // somewhere.
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : Please check the URL. Server name <b>"+ webLogicServer+"</b> is not found "+printOutStackTrace(e));

            if(debug)
            {
                System.out.println("WLLocalHelper:getWLJTATest : Please check the URL. Server name <b>"+webLogicServer+"</b> is not found");
                e.printStackTrace();
            }

            closeContext(ctx);
            return null;
        } catch (CommunicationException e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : There is no server running at t3://"+ webLogicHost+":"+port+" "+printOutStackTrace(e));
            if(debug)
            {
                System.out.println("WLLocalHelper:getWLJTATest : There is no server running at t3://"+ webLogicHost+":"+port);
                e.printStackTrace();
            }

            closeContext(ctx);
            return null;


        } catch (Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : Exception thrown while creating the Weblogic Context "+printOutStackTrace(e));

            if(debug)
            {
                System.out.println("WLLocalHelper:getWLJTATest : Exception thrown while creating the Weblogic Context");
                e.printStackTrace();
            }

            closeContext(ctx);
            return null;
        }
        try {
            Set bsiMBeans = home.getMBeansByType("JTARuntime");
            // An empty set is only reported when debug is on. The loop then adds nothing and the
            // empty list is returned.
            if (bsiMBeans.size() == 0)
            {
                if(debug)System.out.println("WLJTATest  "+webLogicServer+" has no WLJTA");
            }
            for (Iterator mBeanIterator =  bsiMBeans.iterator(); mBeanIterator.hasNext();) {
                JTARuntimeMBean serverRuntimeMBean = (JTARuntimeMBean) mBeanIterator.next();
                // One entry per JTARuntime MBean with 10 counts. This order must stay identical to
                // the one in getWLJTATestUsingJMX, because both produce the same "WLJTATest:"
                // format. Example: "WLJTATest:2,0,1,0,0,1,150,0,2,152".
                al_measures.add("WLJTATest:"+ serverRuntimeMBean.getActiveTransactionsTotalCount()+","+ serverRuntimeMBean.getTransactionAbandonedTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackAppTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackResourceTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackSystemTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackTimeoutTotalCount()+","+ serverRuntimeMBean.getTransactionCommittedTotalCount()+","+ serverRuntimeMBean.getTransactionHeuristicsTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackTotalCount()+","+serverRuntimeMBean.getTransactionTotalCount());
            }
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJTATest : al_measures :"+al_measures);
            return al_measures;
        } catch (Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJTATest :"+printOutStackTrace(e));

            if(debug)
            {
                e.printStackTrace();
                System.out.println("WLLocalHelper:WLJTATest : Exception thrown while processing MBeans<br>"+e);
            }

            closeContext(ctx);
            return null;
        }
    }
    /**
     * Returns null when the port cannot be parsed or the ServerRuntime name cannot be built. Any
     * later failure leaves the list empty. On success, it holds exactly one entry.
     */
    public  ArrayList getWLJTATestUsingJMX(String webLogicHost, String serverPort, String userName, String password, String webLogicServer, String protocol)
    {
        logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJTATestUsingJMX : Host :"+webLogicHost+" ,Port :"+serverPort+", User :"+userName+", Server :"+webLogicServer+", Protocol :"+ protocol);
        ArrayList al_measures = new ArrayList();

        JMXConnector jmxConnector=null;
        int targetedServerId = 0;
        int port=0;
        try
        {
            port = Integer.parseInt(serverPort);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        String decryptedPassword=decrypt(password);
        if(webLogicServer == null || webLogicServer.equals(""))
            webLogicServer="localhome";

        ObjectName jtaRT;
        try{
            jtaRT = new ObjectName("com.bea:Name="+ webLogicServer+",Type=ServerRuntime");
        }
        catch (MalformedObjectNameException e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println("MalformedObjectNameException in getWLJTATestUsingJMX(): "+ e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        catch (Exception e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println(" Exception: getWLJTATestUsingJMX()"+e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        try{
            closeConnector(jmxConnector);
            //Getting JMX Connection
            JMXServiceURL jmxServiceURL = new  JMXServiceURL(protocol,webLogicHost, port,"/jndi/" + "weblogic.management.mbeanservers.runtime");
            Hashtable hashtable = new  Hashtable();

            hashtable.put(javax.naming.Context.SECURITY_PRINCIPAL, userName);
            hashtable.put(javax.naming.Context.SECURITY_CREDENTIALS, decryptedPassword);
            hashtable.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            jmxConnector = JMXConnectorFactory.connect(jmxServiceURL,  hashtable);
            MBeanServerConnection connection = jmxConnector.getMBeanServerConnection();



            // Reads from the ServerRuntime named above, then moves to its JTARuntime child. Every
            // counter below is read from that child.
            String name = (String) connection.getAttribute(jtaRT, "Name");
            ObjectName jtaRuntime = (ObjectName)connection.getAttribute(jtaRT, "JTARuntime");

            // The active count is cast to Integer and the rest to Long. If the server reports
            // another type, a ClassCastException is caught below and an empty list is returned.
            Integer activeTransactionsCount = (Integer)connection.getAttribute(jtaRuntime,  "ActiveTransactionsTotalCount");
            Long secondsActiveCount = (Long)connection.getAttribute(jtaRuntime, "SecondsActiveTotalCount");
            Long transactionAbandonedTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionAbandonedTotalCount");
            Long transactionRolledBackAppTotalCount = (Long)connection.getAttribute(jtaRuntime,  "TransactionRolledBackAppTotalCount");
            Long transactionRolledBackResourceTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackResourceTotalCount");
            Long transactionRolledBackSystemTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackSystemTotalCount");
            Long transactionRolledBackTimeoutTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackTimeoutTotalCount");
            Long transactionCommittedTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionCommittedTotalCount");
            Long transactionHeuristicsTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionHeuristicsTotalCount");
            Long transactionRolledBackTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackTotalCount");
            Long transactionTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionTotalCount");


            // Same 10 fields in the same order as getWLJTATest: active, abandoned, rolled back by
            // application, by resource, by system, by timeout, committed, heuristic, rolled back
            // in total, total. SecondsActiveTotalCount is not part of the entry. Example:
            // "WLJTATest:2,0,1,0,0,1,150,0,2,152".
            al_measures.add("WLJTATest:"+ activeTransactionsCount+ ","+ transactionAbandonedTotalCount+ ","+ transactionRolledBackAppTotalCount+ ","+ transactionRolledBackResourceTotalCount+ ","+ transactionRolledBackSystemTotalCount+ ","+ transactionRolledBackTimeoutTotalCount+ ","+ transactionCommittedTotalCount+ ","+ transactionHeuristicsTotalCount+ ","+ transactionRolledBackTotalCount+ ","+ transactionTotalCount);

            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :al_measures  :"+al_measures);

            closeConnector(jmxConnector);
        }
        catch(Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :Exampleco exception  :"+printOutStackTrace(e));
            if (debug)
            {
                System.out.println("Exampleco exception  :"+e.toString());                e.printStackTrace();
            }
            closeConnector(jmxConnector);
        }
        return al_measures;
    }

/**
 * Reads EJB transaction and pool statistics from a WebLogic server, either through an MBeanHome
 * found by JNDI or through the JMX runtime MBean server. Each method returns one comma-separated
 * string per bean.
 */

	/**
	 * This method returns the list of EJB transaction information (committed, rolled back
	 * and timed out transactions) for the EJBs deployed on the server
	 * @return ArrayList, or null on failure
	 */
	public ArrayList getWLEJBTransTest(String host , String port, String user, String passwd_enc , String server, String protocol){
		
		
		logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :getWLEJBTransTest   : Host :").append(host).append(" ,Port :").append(port).append(", User :").append(user).append(", Server :").append(server).append(", Protocol :").append(protocol).toString());
		
		int port_num = 0;
		MBeanHome mbeanHome = null;
		Context ctx = null;
		
		Set mBeans;
		if(server == null || server.equals(""))
			server = "localhome";	//Default Server name on WebLogic
		
		ArrayList al_measures = new ArrayList();
		try{
			// A non-numeric port returns null before any connection is tried.
			port_num = Integer.parseInt(port);
		} catch(NumberFormatException nfe){
			nfe.printStackTrace();
			return null;
		}
		
		// NameNotFoundException and CommunicationException are NamingException subclasses, so they
		// must be caught ahead of the general Exception handler. Every path out of this block on
		// failure logs and returns null.
		try{
			final String password = decrypt(passwd_enc);	
			ctx = null;
			ctx = getInitialContext(new StringBuffer().append(protocol).append("://").append(host).append(":").append(port_num).toString(), user, password);
			// With server "s1" the JNDI name looked up is "weblogic.management.home.s1".
			mbeanHome = (MBeanHome)ctx.lookup("weblogic.management.home." + server);
			closeContext(ctx);
		} catch(NameNotFoundException nnfe){
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransTest :Please check the URL. Server name <b>").append(server).append("</b> is not found ").append(printOutStackTrace(nnfe)).toString());
			if(debug){
				System.out.println("WLLocalHelper:getWLEJBTransTest : Please check the URL. Server name <b>" + server + "</b> is not found");
				nnfe.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch (CommunicationException ce) { 
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransTest :There is no server running at t3://").append(host).append(":").append(port_num).append("  ").append(printOutStackTrace(ce)).toString());
			if(debug){
				System.out.println("WLLocalHelper:getWLEJBTransTest : There is no server running at t3://" + host + ":" + port_num);
				ce.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch (Exception e){
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransTest :Exception thrown while creating the Weblogic Context ").append(printOutStackTrace(e)).toString());
			System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
			e.printStackTrace();
			closeContext(ctx);
			return null;
		}
		
		try {			
			// Takes the first ServerRuntime MBean. If the set is empty, next() throws
			// NoSuchElementException and the method returns null.
			ServerRuntimeMBean serMbean = (ServerRuntimeMBean )mbeanHome.getMBeansByType("ServerRuntime").iterator().next();
			String wlVersion = serMbean.getWeblogicVersion();
			// Drops the first two space-separated words, then keeps the text up to the next space,
			// so "a b 9.2 c" gives "9.2". If no space follows that word, indexOf returns -1,
			// substring throws, and the catch below makes the method return null.
			wlVersion = wlVersion.substring(wlVersion.indexOf(" ") + 1);
			wlVersion = wlVersion.substring(wlVersion.indexOf(" ") + 1);
			String major_ver = wlVersion.substring(0, wlVersion.indexOf(" "));
			mBeans = mbeanHome.getMBeansByType("EJBTransactionRuntime");	
			// Having no EJBs is not a failure. It is only logged, and the caller gets an empty
			// list rather than null.
			if(mBeans.size() == 0){
				logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransTest :").append(server).append( " has no EJBs deployed").toString());
				if(debug)
					System.out.println("WLLocalHelper:WLEJBTransactionTest  " + server + " has no EJBs deployed");
			}
			Iterator iter = mBeans.iterator();
			while (iter.hasNext()){
				EJBTransactionRuntimeMBean ejbPool = (EJBTransactionRuntimeMBean) iter.next();
				// One row per bean,
				// "WLEJBTransactionTest:<name>,<committed>,<rolledBack>,<timedOut>", with the
				// fields in this fixed order.
				al_measures.add("WLEJBTransactionTest:" + ejbPool.getName() + "," + ejbPool.getTransactionsCommittedTotalCount() + "," + ejbPool.getTransactionsRolledBackTotalCount() + "," + ejbPool.getTransactionsTimedOutTotalCount());
			}
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransTest :al_measures :").append(al_measures).toString());
			
		}catch (Exception e) {
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBTransTest  :Exception thrown while processing MBeans<br> ").append(printOutStackTrace(e)).toString());
			if(debug){
				e.printStackTrace();
				System.out.println("WLLocalHelper:WLEJBTransactionTest : Exception thrown while processing MBeans<br>" + e);
			}
			closeContext(ctx);
			return null;
		}
		return al_measures;
	}
	
	/**
	 * Reads the same committed, rolled back and timed out counts as getWLEJBTransTest, but through
	 * the JMX runtime MBean server instead of an MBeanHome lookup. Returns null only for a
	 * non-numeric port or a malformed server name.
	 */
	public ArrayList getWLEJBTransactionTestUsingJMX(String host,String port,String user,String passwd_enc,String server,String protocol){
	        
		logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBTransactionTestUsingJMX  : Host :").append(host).append(" ,Port :").append(port).append(", User :").append(user).append(", Server :").append(server).append(", Protocol :").append(protocol).toString());
				
		ArrayList al_measures = new ArrayList();
		
		String props = "weblogic.management.mbeanservers.runtime";
		JMXServiceURL url = null;
		Hashtable hash = null;
		MBeanServerConnection conn = null;
		JMXConnector connector = null;
		int port_num = 0;
		
		try{
			// As in the MBeanHome methods, a non-numeric port returns null before connecting.
			port_num = Integer.parseInt(port);
		} catch(NumberFormatException nfe){
			nfe.printStackTrace();
			return null;
		}
		final String password = decrypt(passwd_enc);	

		if(server == null || server.equals(""))
			server = "localhome";
		
		ObjectName name;
		try {
			// Names the ServerRuntime MBean of the chosen server. A server name containing ',',
			// '=' or ':' makes the name malformed, and the method returns null.
			name = new ObjectName("com.bea:Name="+server+",Type=ServerRuntime");
		} catch(MalformedObjectNameException mone){
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBTransactionTestUsingJMX  :").append(printOutStackTrace(mone)).toString());
			if(debug){
				System.out.println("MalformedObjectNameException in getWLEJBTransactionTestUsingJMX(): " + mone.toString());
				mone.printStackTrace();
			}
			closeConnector(connector);
			connector = null;
			return null;
		} catch(Exception ex){
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBTransactionTestUsingJMX  :").append(printOutStackTrace(ex)).toString());
			if(debug){
				System.out.println(" Exception: getWLEJBTransactionTestUsingJMX()" + ex.toString());
				ex.printStackTrace();
			}
			closeConnector(connector);
			connector = null;
			return null;
		}
		
		//Get MBean server runtime connection handle and note attributes
		try{
			closeConnector(connector);
			connector = null;
			//Get the JMX connection handle
			url = new JMXServiceURL(protocol, host, port_num,"/jndi/" + props); 
			hash = new Hashtable();
			hash.put(Context.SECURITY_PRINCIPAL, user);
			hash.put(Context.SECURITY_CREDENTIALS, password);
			// JMXConnectorFactory looks for the client provider of the URL's protocol under this
			// package prefix, so the protocol must be one that package supplies.
			hash.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,"weblogic.management.remote");
			connector = JMXConnectorFactory.connect(url , hash);
			conn = connector.getMBeanServerConnection();
			//Connection handle found
			//Let us find the application
			ObjectName[] apps = (ObjectName[])conn.getAttribute(name,"ApplicationRuntimes");
			int len_apps = apps.length;
			for(int a=0;a<len_apps;a++) {
				logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransactionTestUsingJMX : Application name: ").append((String)conn.getAttribute(apps[a],"Name")).toString());					
				if(debug)
					System.out.println(" Application name: "+ (String)conn.getAttribute(apps[a],"Name"));
				ObjectName[] components = (ObjectName[])conn.getAttribute(apps[a],"ComponentRuntimes");
				int len_comp = components.length;
				for (int b=0;b<len_comp;b++) {
					String compType= (String)conn.getAttribute(components[b],"Type");
					logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransactionTestUsingJMX :   Component name: ").append((String)conn.getAttribute(components[b],"Name")).toString());
					logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransactionTestUsingJMX : Type   : ").append(compType.toString()).toString());
					if(debug){
						System.out.println("   Component name: "+ (String)conn.getAttribute(components[b],"Name"));
						System.out.println(" Type   : " + compType.toString());
					}
					// Only EJB components are asked for EJBRuntimes; every other component type is
					// skipped.
					if (compType.toString().equals("EJBComponentRuntime")) {
						ObjectName[] beans = (ObjectName[])conn.getAttribute(components[b], "EJBRuntimes");
						int len_beans = beans.length;
						for (int c=0;c<len_beans;c++) {
							String beanName = (String)conn.getAttribute(beans[c],"Name");
							ObjectName bean = (ObjectName)conn.getAttribute(beans[c],"TransactionRuntime");
							// Appending the attribute to a StringBuffer turns any value into text,
							// and a null attribute becomes "null".
							String TransactionsCommittedTotalCount = new StringBuffer().append("").append(conn.getAttribute(bean,"TransactionsCommittedTotalCount")).toString();
							String TransactionsRolledBackTotalCount = new StringBuffer().append("").append(conn.getAttribute(bean,"TransactionsRolledBackTotalCount")).toString();
							String TransactionsTimedOutTotalCount = new StringBuffer().append("").append(conn.getAttribute(bean,"TransactionsTimedOutTotalCount")).toString();
							//Add EJB transaction statistics to the measure array
							al_measures.add("WLEJBTransactionTest:" + beanName + "," + TransactionsCommittedTotalCount	 + "," + TransactionsRolledBackTotalCount + "," + TransactionsTimedOutTotalCount);
						}						
					}
				}
			}
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper :  getWLEJBTransactionTestUsingJMX : al_measures   : ").append(al_measures).toString());					
			closeConnector(connector);
			connector = null;
		} catch(Exception e){
			// Unlike the MBeanHome methods, a connection or attribute failure here does not return
			// null. The list comes back with whatever rows were added before the error, possibly
			// none.
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBTransactionTestUsingJMX  :Acme exception  :").append(printOutStackTrace(e)).toString());
			if(debug){
				System.out.println("Acme exception  :" + e.toString());
				e.printStackTrace();
			}
			closeConnector(connector);
			connector = null;
		}
		return al_measures;
			    
	}
	
	
	
	
	/**
	 * This method returns the list of EJB Pool information (Idle beans, beans in use etc) 
	 * for the EJBs deployed on the server
	 * @return ArrayList, or null on failure
	 */
	public ArrayList getWLEJBPoolTest(String host , String port, String user, String passwd_enc , String server, String protocol){
		
		
		logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBPoolTest  : Host :").append(host).append(" ,Port :").append(port).append(", User :").append(user).append(", Server :").append(server).append(", Protocol :").append(protocol).toString());
		
		int port_num = 0;
		MBeanHome mbeanHome = null;
		Context ctx = null;
		
		Set mBeans;
		if(server == null || server.equals(""))
			server = "localhome";	//Default server name on WebLogic
		
		ArrayList al_measures = new ArrayList();
		try{
			port_num = Integer.parseInt(port);
		} catch(NumberFormatException nfe){
			nfe.printStackTrace();
			return null;
		}
		
		// As in getWLEJBTransTest, any failure while building the context or looking up the home
		// returns null.
		try{
			final String password = decrypt(passwd_enc);	
			ctx = null;
			ctx = getInitialContext(new StringBuffer().append(protocol).append("://").append(host).append(":").append(port_num).toString(), user, password);
			mbeanHome = (MBeanHome)ctx.lookup("weblogic.management.home." + server);
			closeContext(ctx);
		} catch(NameNotFoundException nnfe){
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBPoolTest  :Please check the URL. Server name <b>").append(server).append("</b> is not found ").append(printOutStackTrace(nnfe)).toString());
			if(debug){
				System.out.println("WLLocalHelper:getWLEJBPoolTest : Please check the URL. Server name <b>" + server + "</b> is not found");
				nnfe.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch (CommunicationException ce) { 
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBPoolTest  :There is no server running at t3://").append(host).append(":").append(port_num).append(" ").append(printOutStackTrace(ce)).toString());
			if(debug){
				System.out.println("WLLocalHelper:getWLEJBPoolTest : There is no server running at t3://" + host + ":" + port_num);
				ce.printStackTrace();
			}
			closeContext(ctx);
			return null;
		} catch (Exception e){
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBPoolTest  :Exception thrown while creating the Weblogic Context ").append(printOutStackTrace(e)).toString());
			if(debug){
				System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
				e.printStackTrace();
			}
			closeContext(ctx);
			return null;
		}
		
		//Retrieve EJB statistics
		try {			
			//Get weblogic version
			ServerRuntimeMBean serMbean = (ServerRuntimeMBean )mbeanHome.getMBeansByType("ServerRuntime").iterator().next();
			String wlVersion = serMbean.getWeblogicVersion();
			// Same parsing as in getWLEJBTransTest. A version string with no space after its third
			// word makes the method return null.
			wlVersion = wlVersion.substring(wlVersion.indexOf(" ") + 1);
			wlVersion = wlVersion.substring(wlVersion.indexOf(" ") + 1);
			String major_ver = wlVersion.substring(0, wlVersion.indexOf(" "));
			//Get EJB Pool statistics
			mBeans = mbeanHome.getMBeansByType("EJBPoolRuntime");	
			// As in getWLEJBTransTest, no pools gives an empty list, not null.
			if(mBeans.size() == 0){
				logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBPoolTest  :").append(server).append( " has no EJBs deployed").toString());
				if(debug)
					System.out.println("WLLocalHelper:WLEJBPoolTest  " + server + " has no EJBs deployed");
			}
			Iterator iter = mBeans.iterator();
			while (iter.hasNext()){
				EJBPoolRuntimeMBean ejbPool = (EJBPoolRuntimeMBean) iter.next();
				
				// One row per pool, "WLEJBPoolTest:<name>,<in use>,<idle>,<timeouts>,<waiters>",
				// with the fields in this fixed order.
				al_measures.add("WLEJBPoolTest:" + ejbPool.getName() + "," + ejbPool.getBeansInUseCount()+ "," + ejbPool.getIdleBeansCount()
						+ "," + ejbPool.getTimeoutTotalCount() + "," + ejbPool.getWaiterTotalCount());
				
			}
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBPoolTest  :al_measures :").append(al_measures).toString());
			
		}catch (Exception e) {
			logToDebugErrorFile("DEBUG :", new StringBuffer().append("Host:").append(host).append(",Port:").append(port).append(",Server :").append(server).toString(),new StringBuffer().append("WLLocalHelper : getWLEJBPoolTest  :Exception thrown while processing MBeans<br> ").append(printOutStackTrace(e)).toString());
			if(debug){
				e.printStackTrace();
				System.out.println("WLLocalHelper:WLEJBPoolTest.jsp : Exception thrown while processing MBeans<br>" + e);
			}
			closeContext(ctx);
			return null;
		}
		return al_measures;
	}

/**
 * Collects EJB pool and cache figures from an application server as comma-separated text records,
 * one per bean.
 */

	/**
	 * Walks ServerRuntime, then ApplicationRuntimes, ComponentRuntimes and EJBRuntimes over JMX,
	 * adding one pool record per stateless bean. A bad port or a bad server name returns null. A
	 * failure while querying returns whatever records were gathered before it, possibly none.
	 */
	public  ArrayList  getWLEJBPoolTestUsingJMX(  String Host , String Port , String User , String password , String strServer, String Protocol ) {

	    logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  : Host :"+Host+" ,Port :"+ Port +", User :"+User+", Server :"+strServer +", Protocol :"+Protocol);

	
	    ArrayList al_measures=new ArrayList();
		
		 String sUsername = User;
	    
	    JMXConnector connector = null;
		String JNDIREFERENCE = "weblogic.management.mbeanservers.runtime";
		int srvrPort = 0;

		// Number format Exception might occur in case the value supplied by user is not a number
		try{
	    	srvrPort = Integer.parseInt(Port);
	    }
	    catch( NumberFormatException e ){
	    	e.printStackTrace();
	    	// Null here means the port text did not parse. Connection and query failures come back
	    	// as a list instead.
	    	return null;
	    }

		String sPassword = decrypt(password);
		
		// If no server name is given, fall back to localhome

		if ( strServer == null || strServer.equals("") ) {
		  // An absent or empty server name is treated as "localhome" when building the MBean name.
		  strServer = "localhome";
		}

		// Lets create object name using the server name

		ObjectName oname = null;

		try {
		  // A server name holding characters the ObjectName syntax reserves, such as ',', '=' or
		  // ':', throws MalformedObjectNameException and ends the call with null.
		  oname = new ObjectName("com.bea:Name=" + strServer + ",Type=ServerRuntime");
		}
		
		catch (MalformedObjectNameException e) {
	        logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  :"+printOutStackTrace(e));

			if( debug)  {
			System.out.println("MalformedObjectNameException in getWLEJBPoolTestUsingJMX(): " + e.toString());
			e.printStackTrace();
			}
	
			// No connection has been made yet, so connector is still null here.
			closeConnector( connector );
		  return null;
		} catch( Exception e ) {
	        logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  :"+printOutStackTrace(e));
			if( debug) {
			System.out.println(" Exception: getWLEJBPoolTestUsingJMX()" + e.toString());
			e.printStackTrace();
			}
			closeConnector( connector );
		  return null;
		}

	    try {

		  closeConnector( connector );

		  JMXServiceURL url = new JMXServiceURL(Protocol, Host, srvrPort, "/jndi/" + JNDIREFERENCE);
		
		  Hashtable h = new Hashtable();
		  h.put(Context.SECURITY_PRINCIPAL, sUsername);
		  h.put(Context.SECURITY_CREDENTIALS, sPassword);
		  // Points JMXConnectorFactory at the package holding the client for protocols it does not
		  // ship with, such as t3. Without it, connect fails with a malformed-URL error.
		  h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

		  connector = JMXConnectorFactory.connect(url, h);

		  MBeanServerConnection mbsc = connector.getMBeanServerConnection();

		  ObjectName apprtObjectNames[] = ( ObjectName[] )mbsc.getAttribute(oname, "ApplicationRuntimes");

		  for (int i1 = 0; i1 < apprtObjectNames.length; i1++) {
			  logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  : Application name: " + ((String) mbsc.getAttribute(apprtObjectNames[i1], "Name")));
			  if( debug) 	  System.out.println(" Application name: " + ((String) mbsc.getAttribute(apprtObjectNames[i1], "Name")));

	        ObjectName compRuntimes[] = (ObjectName[])mbsc.getAttribute(apprtObjectNames[i1], "ComponentRuntimes");
	        for (int j = 0; j < compRuntimes.length; j++) {
			
			String compRuntimesType = (String) mbsc.getAttribute(compRuntimes[j], "Type");
	
			logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  :   Component name: " + ((String) mbsc.getAttribute(compRuntimes[j], "Name")));
			logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  : Type   : " + (compRuntimesType.toString()  ));

			  if( debug) {
	            System.out.println( "   Component name: " + 	((String) mbsc.getAttribute(compRuntimes[j], "Name")));
	            System.out.println( " Type   : " + (compRuntimesType.toString()  ));
			  }
	            // Only EJB components expose the EJBRuntimes attribute. Asking other component
	            // types for it would throw and end the walk.
	            if (compRuntimesType.toString().equals("EJBComponentRuntime")) {
	                    ObjectName [] ejbRuntimes = (ObjectName[])mbsc.getAttribute(compRuntimes[j], "EJBRuntimes");
                    for( int k = 0; k <ejbRuntimes.length; k++) {				
				String ejbName = (String)mbsc.getAttribute(ejbRuntimes[k], "Name");
	                    
					String ejbType = (String) mbsc.getAttribute(ejbRuntimes[k], "Type");
						// Only stateless beans have a PoolRuntime to read, so every other EJB type
						// is skipped and adds no record.
						if( ! "StatelessEJBRuntime".equals(ejbType)) 
							continue;
							                  
                    ObjectName poolMbean = (ObjectName)mbsc.getAttribute(ejbRuntimes[k], "PoolRuntime");	
			String BeansInUseCount= "" + mbsc.getAttribute(poolMbean, "BeansInUseCount");
                    String IdleBeansCount = "" +mbsc.getAttribute(poolMbean, "IdleBeansCount");
			String TimeoutTotalCount ="" + mbsc.getAttribute(poolMbean, "TimeoutTotalCount");
                    String WaiterTotalCount ="" + mbsc.getAttribute(poolMbean, "WaiterTotalCount");
			 
                     // Record layout is "WLEJBPoolTest:<ejb>,<in
                     // use>,<idle>,<timeouts>,<waiters>". String concatenation turns a null
                     // attribute into the text "null" instead of throwing.
                     al_measures.add("WLEJBPoolTest:" +ejbName + ","+BeansInUseCount + "," +IdleBeansCount + "," +TimeoutTotalCount + "," +WaiterTotalCount);
                            
	                    }                    
	                 }       
	               }                      
	           }
			
			logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  :al_measures :"+al_measures);
	
		
			// On the success path the connector is closed here. On failure the catch closes it
			// instead.
			closeConnector( connector );		
	    }catch( Exception e ) {
	        logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBPoolTestUsingJMX  :"+printOutStackTrace(e));
			if( debug) {
		  System.out.println("Egurkha exception  :" + e.toString());
		  e.printStackTrace();
		}
		closeConnector( connector );
		
	  }//end of catch
	    // Records added before an exception stay in the list, so a short list can mean a partial
	    // walk.
	    return al_measures;
	}

	/**
	 * Uses a JNDI lookup of MBeanHome instead of JMX and reports every EJBCacheRuntime MBean
	 * without filtering by bean type. Unlike the JMX variants, any failure after parsing the port
	 * returns null, never a partial list.
	 */
	public  ArrayList  getWLEJBCacheTest(  String Host , String Port , String User , String password , String strServer, String Protocol ) {

	    logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTest : Host :"+Host+" ,Port :"+ Port +", User :"+User+", Server :"+strServer +", Protocol :"+Protocol);

	
		int srvrPort = 0;
	    weblogic.management.MBeanHome beanHome = null;

		if ( strServer == null || strServer.equals("") ) {
		  strServer = "localhome";
		}
	    ArrayList al_measures=new ArrayList();
		// Number format Exception might occur in case the value supplied by user is not a number
		try{
	    	srvrPort = Integer.parseInt(Port);
	    }
	    catch( NumberFormatException e ){
	    	e.printStackTrace();
	    	return null;
	    }

	    Context ctx = null;

	    try {
			String sDecryptedPwd = decrypt(password);
			ctx = getInitialContext( Protocol + "://" + Host + ":" + srvrPort, User, sDecryptedPwd );

			// The name is "weblogic.management.home." plus the server name. An unknown server
			// raises NameNotFoundException, and an unreachable host raises CommunicationException.
			beanHome = (weblogic.management.MBeanHome) ctx.lookup( "weblogic.management.home." + strServer );

			// The context is closed right after the lookup, and beanHome is still used in the next
			// block.
			closeContext( ctx );

    	}catch( NameNotFoundException ne ){
            logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTest :Please check the URL. Server name <b>"+strServer+"</b> is not found "+printOutStackTrace(ne));

      if( debug) {
    	     System.out.println("WLLocalHelper:getWLEJBCacheTest : Please check the URL. Server name <b>"+ strServer +"</b> is not found");
    	     ne.printStackTrace();
      }

		  closeContext( ctx );

		  return null;
	    }
	    catch( CommunicationException ce ) {
            logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTest : There is no server running at t3://"+Host+":"+ srvrPort+" "+printOutStackTrace(ce));

		if( debug) {
		  System.out.println("WLLocalHelper:getWLEJBCacheTest : There is no server running at t3://"+Host+":"+ srvrPort);
		  ce.printStackTrace();
  		}

		  closeContext( ctx );

		  return null;
	    }
	    catch( Exception ex ) {
		logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBCacheTest  :"+printOutStackTrace(ex));

		
		if( debug) {
		  System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
		  ex.printStackTrace();
		}

		  closeContext( ctx );

		  return null;
	    }

	    try {
			
			// next() throws NoSuchElementException if no ServerRuntime MBean is visible, and the
			// catch below turns that into a null result.
			weblogic.management.runtime.ServerRuntimeMBean serverRuntimeMBean = (weblogic.management.runtime.ServerRuntimeMBean)beanHome.getMBeansByType("ServerRuntime").iterator().next();
			String strVersion = serverRuntimeMBean.getWeblogicVersion();
		
			// The version string is cut at its first three spaces, so "A B C D" gives strMajor "B
			// C D", strMinor "C D" and strSP "C". With fewer than three spaces, indexOf returns -1
			// and substring(0, -1) throws, and the catch below then returns null.
			String strMajor = strVersion.substring( strVersion.indexOf(" ") + 1);
			String strMinor = strMajor.substring(strMajor.indexOf(" ") + 1);
			String strSP    = strMinor.substring(0, strMinor.indexOf(" ") ) ;
				
			
					Set EJBCachemeasures = beanHome.getMBeansByType("EJBCacheRuntime");
					// An empty set is only logged. The method then returns an empty list, not
					// null.
					if( EJBCachemeasures.size() == 0){
					logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBCacheTest  :"+ strServer +" has no EJBs deployed");
						
					if( debug) {
					  System.out.println("WLLocalHelper:WLEJBCacheTest : "+ strServer +" has no EJBs deployed");
					  
					}
					}
					
					 for (Iterator it = EJBCachemeasures.iterator(); it.hasNext(); )
					{
					
					weblogic.management.runtime.EJBCacheRuntimeMBean cachemeasures = ( weblogic.management.runtime.EJBCacheRuntimeMBean) it.next();
					 
					// Same six-field layout as the JMX variant, so callers can parse either source
					// the same way.
					al_measures.add("WLEJBCacheTest:"+cachemeasures.getName()+","+cachemeasures.getActivationCount()+","+cachemeasures.getPassivationCount()+","+cachemeasures.getCachedBeansCurrentCount()+","+ cachemeasures.getCacheHitCount()+","+cachemeasures.getCacheAccessCount());

					}
					
					logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBCacheTest  :"+ strServer +" al_measures :"+al_measures);
	
					return al_measures;
			
		}catch( Exception ex ){

		
	        logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBCacheTest :Exception thrown while processing MBeans<br> :"+printOutStackTrace(ex));

	      if (debug){
	    	  ex.printStackTrace( );
	    	  System.out.println("WLLocalHelper:WLEJBCacheTest: Exception thrown while processing MBeans<br>" + ex);
	      }
			
		  closeContext( ctx );

		  return null;
    	}
	}

	/**
	 * Same walk as getWLEJBPoolTestUsingJMX, but it reads CacheRuntime of stateful beans. The null
	 * and partial-list rules are the same.
	 */
	public  ArrayList  getWLEJBCacheTestUsingJMX(  String Host , String Port , String User , String password , String strServer, String Protocol ) {

	    logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBCacheTestUsingJMX  : Host :"+Host+" ,Port :"+ Port +", User :"+User+", Server :"+strServer +", Protocol :"+Protocol);
	
	    ArrayList al_measures=new ArrayList();

		String sUsername = User;
		JMXConnector connector = null;
		String JNDIREFERENCE = "weblogic.management.mbeanservers.runtime";
		int srvrPort = 0;

		// Number format Exception might occur in case the value supplied by user is not a number
		try{
	    	srvrPort = Integer.parseInt(Port);
	    }
	    catch( NumberFormatException e ){
	    	e.printStackTrace();
	    	return null;
	    }

		String sPassword = decrypt(password);
		System.out.println("Inside using JMX after decrypt");
		// If no server name is given, fall back to localhome

		if ( strServer == null || strServer.equals("") ) {
		  strServer = "localhome";
		}

		// Lets create object name using the server name

		ObjectName oname = null;

		try {
		  oname = new ObjectName("com.bea:Name=" + strServer + ",Type=ServerRuntime");
		}catch (MalformedObjectNameException e) {

		logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTestUsingJMX :"+printOutStackTrace(e));
					
	    if( debug) {
			  System.out.println("MalformedObjectNameException in getWLEJBCacheTestUsingJMX(): " + e.toString());
			  e.printStackTrace();
	    }
		closeConnector( connector );
		  return null;
			} catch( Exception e ) {
			logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTestUsingJMX :"+printOutStackTrace(e));

		if( debug) {
		  System.out.println(" Exception: getWLEJBCacheTestUsingJMX()" + e.toString());
		  e.printStackTrace();
		}
			closeConnector( connector );
		  return null;
		}

    try {

	      closeConnector( connector );

		  JMXServiceURL url = new JMXServiceURL(Protocol, Host, srvrPort, "/jndi/" + JNDIREFERENCE);
		
		  Hashtable h = new Hashtable();
		  h.put(Context.SECURITY_PRINCIPAL, sUsername);
		  h.put(Context.SECURITY_CREDENTIALS, sPassword);
		  h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

		  connector = JMXConnectorFactory.connect(url, h);

		  MBeanServerConnection mbsc = connector.getMBeanServerConnection();

		 ObjectName apprtObjectNames[] = ( ObjectName[] )mbsc.getAttribute(oname, "ApplicationRuntimes");
		
		for (int i1 = 0; i1 < apprtObjectNames.length; i1++) {

			logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTestUsingJMX : Application name: " + ((String) mbsc.getAttribute(apprtObjectNames[i1], "Name")));
			  if( debug)   	  System.out.println(" Application name: " + ((String) mbsc.getAttribute(apprtObjectNames[i1], "Name")));
	        ObjectName compRuntimes[] = (ObjectName[])mbsc.getAttribute(apprtObjectNames[i1], "ComponentRuntimes");
	        for (int j = 0; j < compRuntimes.length; j++) {
			
			String compRuntimesType = (String) mbsc.getAttribute(compRuntimes[j], "Type");
		
			logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTestUsingJMX :   Component name: " + ((String) mbsc.getAttribute(compRuntimes[j], "Name")));
			logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTestUsingJMX : Type   : " + (compRuntimesType.toString()  ));

			  if( debug) {
			            System.out.println( "   Component name: " + 	((String) mbsc.getAttribute(compRuntimes[j], "Name")));
			            System.out.println( " Type   : " + (compRuntimesType.toString()  ));
			  }
	            if (compRuntimesType.toString().equals("EJBComponentRuntime")) {
	                    ObjectName [] ejbRuntimes = (ObjectName[])mbsc.getAttribute(compRuntimes[j], "EJBRuntimes");
                    for( int k = 0; k <ejbRuntimes.length; k++) {				
				String ejbName = (String)mbsc.getAttribute(ejbRuntimes[k], "Name");
	                    
					String ejbType = (String) mbsc.getAttribute(ejbRuntimes[k], "Type");
						// Only stateful beans have a CacheRuntime to read, so every other EJB type
						// is skipped and adds no record.
						if( ! "StatefulEJBRuntime".equals(ejbType)) 
							continue;
							                  
                    ObjectName cacheMBean = (ObjectName)mbsc.getAttribute(ejbRuntimes[k], "CacheRuntime");	
			String ActivationCount= "" + mbsc.getAttribute(cacheMBean, "ActivationCount");
                    String PassivationCount = "" +mbsc.getAttribute(cacheMBean, "PassivationCount");
				String CachedBeansCurrentCount ="" + mbsc.getAttribute(cacheMBean, "CachedBeansCurrentCount");
                    String CacheHitCount ="" + mbsc.getAttribute(cacheMBean, "CacheHitCount");
			String CacheAccessCount ="" + mbsc.getAttribute(cacheMBean, "CacheAccessCount");
			 
                     // Record layout is "WLEJBCacheTest:<ejb>,<activations>,<passivations>,<cached
                     // now>,<hits>,<accesses>", the same field order getWLEJBCacheTest writes.
                     al_measures.add("WLEJBCacheTest:" +ejbName + ","+ActivationCount + "," +PassivationCount + "," +CachedBeansCurrentCount + "," +CacheHitCount+ "," +CacheAccessCount);
                            
	                    }                    
	                 }       
			   }                      
	     }      
		logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper :  getWLEJBCacheTestUsingJMX : al_measures   : "+al_measures);
	 		 closeConnector( connector );	 
    }catch( Exception e ) {
            logToDebugErrorFile("DEBUG :","Host:"+Host+",Port:"+Port+",Server :"+strServer,"WLLocalHelper : getWLEJBCacheTestUsingJMX  :Egurkha exception "+printOutStackTrace(e));

		if( debug) {
		          System.out.println("Egurkha exception  :" + e.toString());
		                      e.printStackTrace();
		                      }
		    closeConnector( connector );
      }

	    return al_measures;
	}

/**
 * Server related methods
 */
	
	/**
	 * Reports EJB locking statistics through the MBeanHome lookup. It returns one string per
	 * EJBLockingRuntime MBean and an empty list when none exist. It returns null when the port is
	 * not numeric, the lookup fails, or reading any MBean throws.
	 */
	public ArrayList getWLEJBLockTest(String weblogichost, String weblogicport, String weblogicuser, String weblogicpassword, String weblogicserver, String protocol) {
			   
		logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTest  : Host :" + weblogichost + " ,Port :" + weblogicport + ", User :" + weblogicuser + ", Server :" + weblogicserver + ", Protocol :" + protocol);
		int prt=0;
		Context ctx=null;
		// A null or empty server name falls back to "localhome", so the lookup name becomes
		// "weblogic.management.home.localhome".
		if((weblogicserver == null)||(weblogicserver.equals("")))
		weblogicserver = "localhome";

		ArrayList arrayList = new ArrayList();
				
		//Convert the port from String to Int
		try{
			// A non-numeric port returns null before any connection is tried.
			prt = Integer.parseInt(weblogicport);
		}catch (NumberFormatException e){
			e.printStackTrace();
			return null;
		}
		
		MBeanHome home;
		try
		{
			// The password arrives encrypted and is only decrypted just before the context is
			// built.
			weblogicpassword = decrypt(weblogicpassword);
			ctx = getInitialContext(protocol + "://" + weblogichost + ":" + prt, weblogicuser, weblogicpassword);
			home = (MBeanHome) ctx.lookup("weblogic.management.home." + weblogicserver);
			// The context is closed as soon as the home is obtained; every later query goes
			// through home.
			closeContext(ctx);
		}
		catch (javax.naming.NameNotFoundException e)
		{
		    // The two specific naming exceptions must stay ahead of the general catch, since Java
		    // rejects a subclass catch placed after its superclass.
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver ,"WLLocalHelper : getWLEJBLockTest  :Please check the URL. Server name <b>"+weblogicserver+"</b> is not found " + printOutStackTrace(e));
		    if(debug)
			{
			System.out.println("WLLocalHelper:getWLEJBLockTest : Please check the URL. Server name <b>"+weblogicserver+"</b> is not found");
			e.printStackTrace();
			}
			closeContext(ctx);

			return null;
		}
		catch (javax.naming.CommunicationException e)
		{
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTest  :There is no server running at t3://" + weblogichost + ":" + prt + " " + printOutStackTrace(e));
		    if(debug)
			{
			System.out.println("WLLocalHelper:getWLEJBLockTest : There is no server running at t3://" + weblogichost + ":" + prt);
			e.printStackTrace();
			}
			closeContext(ctx);

			return null;
		}
		catch (Exception e)
		{
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTest  :Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));
		    if(debug)
			{
			System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
			e.printStackTrace();
			}
			closeContext(ctx);

			return null;
		}

		//First go and determine what version we are...
		String weblogicVersion= null;

		try
		{
			ServerRuntimeMBean smb = null ;
			
			Iterator iterator = home.getMBeansByType("ServerRuntime").iterator();
			// Only the first ServerRuntime MBean is read. An empty set makes next() throw, which
			// the catch below turns into null.
			smb = (ServerRuntimeMBean)iterator.next();
			weblogicVersion = smb.getWeblogicVersion();
			
			// Each of these two steps drops everything up to and including the first space. For
			// example, "A B 8.1 x" becomes "8.1 x", and the next line keeps "8.1". If no space is
			// left at that point, substring(0, -1) throws, and the method returns null.
			weblogicVersion = weblogicVersion.substring(weblogicVersion.indexOf(" ")+1);
			weblogicVersion = weblogicVersion.substring(weblogicVersion.indexOf(" ")+1);
			// the version number is parsed but not used further
			String weblogicVersion2 = weblogicVersion.substring(0, weblogicVersion.indexOf(" "));

			//Get the EJBs Information
			EJBLockingRuntimeMBean ejbLockRT = null;
			Iterator ejbtime = null;
			Set ejb = null;
			ejb = home.getMBeansByType("EJBLockingRuntime");
			// An empty set is only logged; the loop below then adds nothing and the caller gets an
			// empty list, not null.
			if(ejb.size() == 0)
			{
			    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTest  :" + weblogicserver + " has no EJBs deployed");
			    if(debug)                
				System.out.println("WLLocalHelper:WLEJBLockTest.jsp  " + weblogicserver + " has no EJBs deployed");
			}
			ejbtime = ejb.iterator();
		    ejbLockRT = null;
		    while(!ejb.isEmpty() && ejbtime.hasNext())
			{
			    ejbLockRT = (EJBLockingRuntimeMBean) ejbtime.next();
			    String EJBName = ejbLockRT.getName();
			    long EntriesCurrentCount = ejbLockRT.getLockEntriesCurrentCount();
			    long ManagerAccessCount = ejbLockRT.getLockManagerAccessCount();
			    long TimeoutCount = ejbLockRT.getTimeoutTotalCount();
			    long WaiterTotalCount = ejbLockRT.getWaiterTotalCount();
				StringBuffer sb = new StringBuffer();
				// Field order is name, current lock entries, lock manager accesses, timeouts,
				// waiters.
				sb.append("WLEJBLockTest:" + EJBName + "," + EntriesCurrentCount + "," + ManagerAccessCount + "," + TimeoutCount + "," + WaiterTotalCount);
				arrayList.add(sb.toString());
		
			}
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTest  :al_measures :" + arrayList);

		    return arrayList;

		}
		catch (Exception e)
		{
			logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBLockTest :Exception thrown while processing MBeans<br> " + printOutStackTrace(e));
			if(debug)
				{
			e.printStackTrace();
			System.out.println("WLLocalHelper:WLEJBLockTest : Exception thrown while processing MBeans<br>" + e);
				}
			closeContext(ctx);

			return null;
		}
	}
		   
/**
 * Reports EJB locking statistics over JMX by walking ServerRuntime, then ApplicationRuntimes,
 * ComponentRuntimes and EJBRuntimes. Only stateful EJB runtimes are reported. A bad port or object
 * name returns null. A failure after that point returns whatever entries were collected before it.
 */
public ArrayList getWLEJBLockTestUsingJMX(String weblogichost, String weblogicport, String weblogicuser, String weblogicpassword, String weblogicserver, String protocol)
{
    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBLockTestUsingJMX : Host :" + weblogichost + " ,Port :" + weblogicport + ", User :" + weblogicuser + ", Server :" + weblogicserver + ", Protocol :" + protocol);
    ArrayList arrayList = new ArrayList();
    JMXConnector jmxc = null;
    int prt=0;
    try{
	prt = Integer.parseInt(weblogicport);
    }catch (NumberFormatException e){
	e.printStackTrace();
	return null;
    }
    weblogicpassword = decrypt(weblogicpassword);
    if((weblogicserver == null)||(weblogicserver.equals("")))
	weblogicserver = "localhome";

    ObjectName mbsrObj=null;
	
    try {
	// The server name is inserted into the key list as-is, so a name holding ObjectName special
	// characters such as ',' '=' or ':' raises MalformedObjectNameException and returns null.
	mbsrObj = new ObjectName("com.bea:Name=" + weblogicserver + ",Type=ServerRuntime");
    }catch (MalformedObjectNameException e) {
	logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBLockTestUsingJMX :"  + printOutStackTrace(e));
	if(debug) {
	    System.out.println("MalformedObjectNameException in getWLEJBLockTestUsingJMX(): " + e.toString());
	    e.printStackTrace();
	}
	// jmxc is still null at this point; no connection has been made yet.
	closeConnector(jmxc);
	return null;
    }catch (Exception e){
		logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBLockTestUsingJMX :"  + printOutStackTrace(e));
	if(debug) {
	    System.out.println(" Exception: getWLEJBLockTestUsingJMX()" + e.toString());
	    e.printStackTrace();
	}
	closeConnector(jmxc);
	return null;
    }
    try {
    	closeConnector(jmxc);
    	
		// The path points at the runtime MBean server through JNDI; protocol, host and port come
		// straight from the caller.
		JMXServiceURL iurl = new JMXServiceURL(protocol, weblogichost, prt,"/jndi/" + "weblogic.management.mbeanservers.runtime");
		
		Hashtable parms = new Hashtable();
		parms.put(Context.SECURITY_PRINCIPAL, weblogicuser);
		parms.put(Context.SECURITY_CREDENTIALS, weblogicpassword);
		// This package is where JMXConnectorFactory looks for the connector provider for the given
		// protocol.
		parms.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,"weblogic.management.remote");
		jmxc = JMXConnectorFactory.connect(iurl, parms);
		
		MBeanServerConnection server = jmxc.getMBeanServerConnection();       

		// Each returned element names one deployed application's runtime MBean.
		ObjectName[] appRuntimeMBeans = (ObjectName[]) server.getAttribute(mbsrObj, "ApplicationRuntimes");		
		String name=null;
		int i=0;
		
		for (i = 0; i < appRuntimeMBeans.length; i++){
		    name = (String) server.getAttribute(appRuntimeMBeans[i], "Name");
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTestUsingJMX  : Application name: " + name);
				if(debug)
				System.out.println(" Application name: " + (String) server.getAttribute(appRuntimeMBeans[i], "Name"));
			ObjectName[] comprun = (ObjectName[]) server.getAttribute(appRuntimeMBeans[i], "ComponentRuntimes");
			int j=0;
			String Type = null;
			
			for (j = 0; j < comprun.length; j++){
			    Type = (String) server.getAttribute(comprun[j], "Type");
			    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTestUsingJMX  : Component name: "  + (String) server.getAttribute(comprun[j], "Name"));
			    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTestUsingJMX  : Type   : "  + Type.toString());
					if(debug)
					{
						System.out.println(" Component name: " + (String) server.getAttribute(comprun[j], "Name"));
						System.out.println(" Type   : "+ Type.toString());
					}
			    	// Only EJB components are descended into; other component types are just
			    	// logged.
			    	if(((Type.toString()).equals("EJBComponentRuntime"))){
						ObjectName[] ejbruns = (ObjectName[]) server.getAttribute(comprun[j], "EJBRuntimes");
						int k=0;
						String ejbname1 = null;
						String Type1 = null;

						for(k = 0; k < ejbruns.length; k++){
						    ejbname1 = (String)server.getAttribute(ejbruns[k], "Name");
						    Type1 = (String)server.getAttribute(ejbruns[k], "Type");
						    // Only stateful EJB runtimes are read for lock statistics; every other
						    // EJB type is skipped without output.
						    if(("StatefulEJBRuntime".equals(Type1))){
								ObjectName Lockinfo = (ObjectName)server.getAttribute(ejbruns[k], "LockingRuntime");
								// The counters are turned into text by string concatenation, so a
								// null attribute shows up as "null" in the output.
								String  EntriesCurrentCount= ""+ server.getAttribute(Lockinfo, "LockEntriesCurrentCount");
								String  ManagerAccessCount = ""+ server.getAttribute(Lockinfo, "LockManagerAccessCount");
								String  TimeoutTotalCount  = ""+ server.getAttribute(Lockinfo, "TimeoutTotalCount");
								String  WaiterTotalCount   = ""+server.getAttribute(Lockinfo, "WaiterTotalCount");
								StringBuffer sb = new StringBuffer();
								// Same layout as the MBeanHome variant: name, current lock
								// entries, lock manager accesses, timeouts, waiters.
								sb.append("WLEJBLockTest:" + ejbname1 + "," + EntriesCurrentCount + "," + ManagerAccessCount + "," + TimeoutTotalCount + "," + WaiterTotalCount);
							    arrayList.add(sb.toString());
						    }
						}
					
					}
			}
		}
		
		logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTestUsingJMX  :al_measures : " + arrayList);
		closeConnector(jmxc);

	    }
	catch (Exception e) {
	    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBLockTestUsingJMX  :"+ printOutStackTrace(e));
	    
		if(debug){
			System.out.println( "Agent exception  :"+e.toString());
	    	e.printStackTrace();
		}
	    closeConnector(jmxc);

	    // The caller receives the partial list built before the failure, so an error and "no
	    // stateful EJBs" both can look like an empty result.
	    return arrayList;
	}

	return arrayList;

}	

	/**
	 * Reports EJB pool statistics through the MBeanHome lookup. Input handling, the null returns
	 * and the empty-list case are the same as in getWLEJBLockTest.
	 */
	public ArrayList getWLEJBPoolsTest(String weblogichost, String weblogicport, String weblogicuser, String weblogicpassword, String weblogicserver, String protocol)
	{
		logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper : getWLEJBPoolsTest  : Host :" + weblogichost + " ,Port :" + weblogicport + ", User :" + weblogicuser + ", Server :" + weblogicserver + ", Protocol :" + protocol);
			

		int prt=0;
		Context ctx=null;
		if((weblogicserver == null)||(weblogicserver.equals("")))
		weblogicserver = "localhome";

		ArrayList arrayList = new ArrayList();
				
		//Convert the port from String to Int
		try{
			prt = Integer.parseInt(weblogicport);
		}catch (NumberFormatException e){
			e.printStackTrace();
			return null;
		}
		
		MBeanHome home;
		try
		{
			weblogicpassword = decrypt(weblogicpassword);
			ctx = getInitialContext(protocol + "://" + weblogichost + ":" + prt, weblogicuser, weblogicpassword);
			home = (MBeanHome) ctx.lookup("weblogic.management.home." + weblogicserver);
			closeContext(ctx);
		}
		catch (javax.naming.NameNotFoundException e)
		{
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBPoolsTest :Please check the URL. Server name <b>"+weblogicserver+"</b> is not found " + printOutStackTrace(e));
		    if(debug)
			{
			System.out.println("WLLocalHelper:getWLEJBPoolsTest : Please check the URL. Server name <b>"+weblogicserver+"</b> is not found");
			e.printStackTrace();
			}
		    
			closeContext(ctx);
			
			return null;
		}
		catch (javax.naming.CommunicationException e)
		{
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBPoolsTest :" + printOutStackTrace(e));
		    if(debug)
				e.printStackTrace();
			closeContext(ctx);
			
			return null;
		}
		catch (Exception e)
		{
		    logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBPoolsTest :Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));
		    if(debug)
			{
			System.out.println("WLLocalHelper:getWLEJBPoolsTest : Exception thrown while creating the Weblogic Context");
			e.printStackTrace();
			}
				closeContext(ctx);
			
			return null;
		}

		//First go and determine what version we are...
		String weblogicVersion= null;

		try
		{
			ServerRuntimeMBean smb = null ;
			
			Iterator iterator = home.getMBeansByType("ServerRuntime").iterator();
			// Only the first ServerRuntime MBean is read; an empty set throws here and leads to a
			// null return.
			smb = (ServerRuntimeMBean)iterator.next();
			weblogicVersion = smb.getWeblogicVersion();
			
			// This version parsing matches the lock test: if fewer than three spaces remain, it
			// throws, and the method returns null.
			weblogicVersion = weblogicVersion.substring(weblogicVersion.indexOf(" ")+1);
			weblogicVersion = weblogicVersion.substring(weblogicVersion.indexOf(" ")+1);
			// the version number is parsed but not used further
			String weblogicVersion2 = weblogicVersion.substring(0, weblogicVersion.indexOf(" "));

			//Get the EJB Information
			EJBPoolRuntimeMBean ejbPoolRT=null ;
			Iterator ejbtime;
			Set ejb = null;
			ejb = home.getMBeansByType("EJBPoolRuntime");
			// No pool MBeans is not an error; the method returns an empty list.
			if(ejb.size() == 0)
			{
				logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBPoolsTest :" + weblogicserver + " has no EJBs deployed");
				if(debug)
					System.out.println("WLLocalHelper:WLEJBPoolsTest  " + weblogicserver + " has no EJBs deployed");
			}
			ejbtime = ejb.iterator();
			while(!ejb.isEmpty() && ejbtime.hasNext())
			{
				ejbPoolRT = (EJBPoolRuntimeMBean) ejbtime.next();
				String EJBName = ejbPoolRT.getName();
				long BeansInUseCount = ejbPoolRT.getBeansInUseCount();
				long IdleBeansCount = ejbPoolRT.getIdleBeansCount();
				long TimeoutCount = ejbPoolRT.getTimeoutTotalCount();
				long WaiterTotalCount = ejbPoolRT.getWaiterTotalCount();
				long AccessTotalCount = ejbPoolRT.getAccessTotalCount();
				long MissTotalCount = ejbPoolRT.getMissTotalCount();
				long DestroyedTotalCount = ejbPoolRT.getDestroyedTotalCount();
				
		
				StringBuffer sb = new StringBuffer();
				// Field order is name, beans in use, idle beans, timeouts, waiters, accesses,
				// misses, destroyed.
				sb.append("WLEJBPoolsTest:" + EJBName + "," + BeansInUseCount + "," + IdleBeansCount + "," + TimeoutCount + "," + WaiterTotalCount + "," + AccessTotalCount + "," + MissTotalCount + "," + DestroyedTotalCount);
				arrayList.add(sb.toString());

			}
			 logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBPoolsTest :al_measures " + arrayList);

			return arrayList;

		}
		catch (Exception e)
		{
			logToDebugErrorFile("DEBUG :","Host:" + weblogichost + ",Port:" +  weblogicport + ",Server :" + weblogicserver , "WLLocalHelper :  getWLEJBPoolsTest : Exception thrown while processing MBeans<br> " + printOutStackTrace(e));
			
			if(debug)
				{
			e.printStackTrace();
			System.out.println("WLLocalHelper:WLEJBPoolsTest: Exception thrown while processing MBeans<br>" + e);
				}
			closeContext(ctx);
			
			return null;
		}
	}

/**
 * Reads WebLogic runtime MBeans over JMX and turns them into comma-separated measure lines, one
 * list element per monitored object.
 */
    
      /**
     * Returns the pool runtime data of the stateless EJBs deployed on a server.
     */
     public ArrayList getWLEJBPoolsTestUsingJMX(String host, String port, String userName, String encryptedPassword,String server,String protocol)
      {
         
          // Returns null when the port is not numeric or the ServerRuntime name cannot be built.
          // Once a connection is attempted, any failure returns the lines gathered so far,
          // possibly an empty list.
          logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper :  getWLEJBPoolsTestUsingJMX : Host :"+host+" ,Port :"+port+", User :"+userName+", Server :"+server+", Protocol :"+protocol);
        ArrayList al_ejb = new ArrayList();
        JMXConnector jmxc = null;
        int i=0;
        Integer portn=0; 
        try
        {
            // Integer.parseInt also throws NumberFormatException for a null port, so a null port
            // returns null before any connection is made.
            portn=Integer.parseInt(port);
        }
        catch(NumberFormatException n)
        {
            n.printStackTrace();
            return null;
        }
         String password= decrypt(encryptedPassword);
          // A null or empty server name falls back to "localhome", and that value goes into the
          // ObjectName below.
          if(server == null ||  server.equals(""))
        server="localhome";
        
        javax.management.ObjectName mbeanServerRuntime=null;
        try
        {
            // A server name containing characters that ObjectName treats as syntax, such as ',',
            // '=' or ':', makes this throw, and the method returns null.
            mbeanServerRuntime= new ObjectName("com.bea:Name="+server +",Type=ServerRuntime");
        }
         catch (MalformedObjectNameException e) 
        {
             logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :" +printOutStackTrace(e));
                        if (debug) {
                System.out.println("MalformedObjectNameException"
                        + " in getWLEJBPoolsTestUsingJMX(): " + e.toString());
                e.printStackTrace();
            }
          closeConnector(jmxc);
           return null;
        }
         catch(Exception e)
         {
              logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :" +printOutStackTrace(e));
                        if (debug) {
               System.out.println(" Exception: getWLEJBPoolsTestUsingJMX()"
                        +  e.toString());
                e.printStackTrace();
            }
          closeConnector(jmxc); 
           return null;
         }
         try{
             closeConnector(jmxc);
             
             // The JNDI path selects the runtime MBean server, which is the one that exposes
             // ServerRuntime and its ApplicationRuntimes.
             JMXServiceURL url = new JMXServiceURL(protocol, host, portn,"/jndi/" +"weblogic.management.mbeanservers.runtime");
             Hashtable h = new Hashtable();
            h.put(Context.SECURITY_PRINCIPAL, userName);
            h.put(Context.SECURITY_CREDENTIALS, password);
            // Without this provider package, JMXConnectorFactory looks only in the default
            // packages and cannot find a connector for non-standard protocols.
            h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            jmxc = JMXConnectorFactory.connect(url, h);
            MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
           
            // The walk goes ServerRuntime, then ApplicationRuntimes, then ComponentRuntimes, then
            // EJBRuntimes, then PoolRuntime. Each level is read with a separate remote call.
            ObjectName[] ar1=(ObjectName[]) mbsc.getAttribute(mbeanServerRuntime,"ApplicationRuntimes");
	   
             int apLen = ar1.length; 
             for (int ap = 0; ap < apLen; ap++) 
            {
                   logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  : Application name: "+ (String) mbsc.getAttribute(ar1[ap],"Name"));
                            if (debug) {
                    
                    System.out.println(" " + "Application name: "
                                           + (String) mbsc.getAttribute(ar1[ap],"Name"));
                }
         
                  ObjectName[] ar2=(ObjectName[]) mbsc.getAttribute(ar1[ap],"ComponentRuntimes");
           
                int comLen = ar2.length;
                
                for (int com = 0; com < comLen; com++) 
                {
                    Object servtype = (String) mbsc.getAttribute(ar2[com],"Type");
                     logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :   Component name: "+ (String) mbsc.getAttribute(ar2[com],"Name") );
                      logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  : Type   : "+ servtype.toString()); 
                              if (debug) {

                        System.out.println("   Component name: "+ (String) mbsc.getAttribute(ar2[com],"Name") );
                      System.out.println(" Type   : "+ servtype.toString()); 
                             
                    }
                    if (servtype.toString().equals("EJBComponentRuntime"))
                    {
                       ObjectName [] ejb=(ObjectName []) mbsc.getAttribute(ar2[com], "EJBRuntimes");
                       int ejbLen = ejb.length;
                        
                         for (int e = 0; e < ejbLen; e++) 
                        {
                             
                           String ejbname = (String) mbsc.getAttribute(ejb[e],"Name");
                           String type = (String) mbsc.getAttribute(ejb[e],"Type");
                           // Only stateless beans have their PoolRuntime read. Other EJB types are
                           // skipped and produce no line.
                           if ("StatelessEJBRuntime".equals(type)) {
                               
                               ObjectName poolRuntime = (ObjectName) mbsc.getAttribute(ejb[e],"PoolRuntime");
                               // Concatenating with "" turns a null attribute into the text "null"
                               // instead of throwing.
                               String beansInUseCount   =  "" + mbsc.getAttribute(poolRuntime,"BeansInUseCount");
                               String idleBeansCount     =  "" + mbsc.getAttribute(poolRuntime,"IdleBeansCount");                        
                               String timeoutTotalCount = "" + mbsc.getAttribute(poolRuntime,"TimeoutTotalCount");
                               String waiterTotalCount   =  "" + mbsc.getAttribute(poolRuntime,"WaiterTotalCount");        
                               String accessTotalCount  =  "" + mbsc.getAttribute(poolRuntime,"AccessTotalCount");
                               String missTotalCount      =  "" + mbsc.getAttribute(poolRuntime,"MissTotalCount");     
                               String destroyedTotalCount =  "" + mbsc.getAttribute(poolRuntime,"DestroyedTotalCount");
                               
                               // Eight fields after the bean name, in this fixed order. For
                               // example, "WLEJBPoolsTest:MyBean,2,8,0,0,150,3,0" means 2 beans in
                               // use, 8 idle, 0 timeouts, 0 waiters, 150 accesses, 3 misses and 0
                               // destroyed.
                               al_ejb.add("WLEJBPoolsTest:"+ejbname  + "," + beansInUseCount      + "," + idleBeansCount
                                                         + "," + timeoutTotalCount 
                                                         + "," + waiterTotalCount       + "," + accessTotalCount    
                                                         + "," + missTotalCount         + "," + destroyedTotalCount);
                                                         
                        }
                      }
                        
                         
                    }
                    
             }
           }
            closeConnector(jmxc);
         }catch(Exception e)
                {
            // The lines gathered before the failure are kept and returned, so callers can receive
            // a partial list here rather than null.
            logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :Acmemon exception  "+printOutStackTrace(e));

                    if (debug)
                    {
                     System.out.println("Acmemon exception  :" + e.toString());
                    e.printStackTrace();
                    }
                      closeConnector(jmxc);
           }
          return al_ejb;
     }
      
      
       /**
        * Returns null on a bad port or on any failure after connecting. Unlike the EJB method, it
        * never returns a partial list.
        */
       public ArrayList   getWLJMSDestinationsStats(String host, String port, String userName, String encryptedPassword,String server,String type,String protocol)
     {
          logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  : Host :"+host+" ,Port :"+port+", User :"+userName+", Server :"+server+", Protocol :"+protocol);
         int i=0;
         ArrayList al_measures= new ArrayList();
        if(server == null ||  server.equals(""))
        server="localhome";
         Integer portn=0;
        try
        {
        portn=Integer.parseInt(port);
        }
        catch(NumberFormatException n)
        {
            n.printStackTrace();
            return null;
        }
        String password= decrypt(encryptedPassword);
         JMXConnector jmxc = null;
         javax.management.ObjectName RuntimeService=null;
         try
        {
            RuntimeService= new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
             }
          catch (MalformedObjectNameException e)
             {
                 logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :" +printOutStackTrace(e));
                if (debug) {
                System.out.println("MalformedObjectNameException"
                        + " in getJMSDestinationsStats(): " + e.toString());
                e.printStackTrace();
                }
                closeConnector(jmxc);
                return null;
             }
          catch(Exception e)
             {
                 logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :" +printOutStackTrace(e));
               if (debug) {
                System.out.println(" Exception: getJMSDestinationsStats "
                +  e.toString());
                e.printStackTrace();
               }
               closeConnector(jmxc);
               return null;
             }
         try
        {
                         Integer p=portn;
          JMXServiceURL url = new JMXServiceURL(protocol, host,p , "/jndi/"+"weblogic.management.mbeanservers.runtime");
        Hashtable h = new Hashtable();
        h.put(Context.SECURITY_PRINCIPAL, userName);
        h.put(Context.SECURITY_CREDENTIALS, password);
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

        jmxc = JMXConnectorFactory.connect(url, h);
        MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
        // The ServerRuntime is reached through RuntimeService, so the server argument plays no
        // part in the lookup and appears only in log text.
        Object rs =mbsc.getAttribute(RuntimeService,"ServerRuntime");
        Object jr=mbsc.getAttribute((ObjectName)rs,"JMSRuntime");
        Object[] q=(Object[])mbsc.getAttribute((ObjectName)jr,"JMSServers");
        for(i=0;i<q.length;i++)
        {
        Object[] destinations=(Object[])mbsc.getAttribute((ObjectName)q[i],"Destinations");
        
        for(int j=0;j<destinations.length;j++)
        {
          
          String a=(String)mbsc.getAttribute((ObjectName)destinations[j],"DestinationType");
              
           // The match is case-insensitive, so a type given in any letter case selects the same
           // destinations.
           if(a.equalsIgnoreCase(type))
          {
              
               
            String name=(String)mbsc.getAttribute((ObjectName)destinations[j],"Name");
            // These casts assume Long attributes. A ClassCastException is caught below and
            // discards the whole list.
            Long MessagesCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesCurrentCount");
            Long MessagesDeletedCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesDeletedCurrentCount");
            Long MessagesPendingCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesPendingCount");
            Long MessagesMovedCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesMovedCurrentCount");
            Long BytesCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"BytesCurrentCount");
            Long BytesPendingCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"BytesPendingCount");
            Long ConsumersCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"ConsumersCurrentCount");
            
            // Seven counts follow the destination name. For example,
            // "eGurkhaNEWPERF:Q1,5,0,2,0,4096,1024,1" is 5 current, 0 deleted, 2 pending, 0 moved,
            // 4096 bytes current, 1024 bytes pending and 1 consumer.
            String v="eGurkhaNEWPERF:"+name+","+MessagesCurrentCount+","+MessagesDeletedCurrentCount+","+MessagesPendingCount+","+MessagesMovedCurrentCount+","+BytesCurrentCount+","+BytesPendingCount+","+ConsumersCurrentCount;
            if (debug) System.out.println("\n"+v);
             logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :al_measures "+al_measures);
            al_measures.add(v);
              
             }    
         }
        }
              
        logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :al_measures "+al_measures);
        closeConnector(jmxc);               
        }
        catch(Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats :"  +printOutStackTrace(e));
            if (debug) {
                System.out.println("Acmemon Exception: getJMSDestinationsStats Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct.");
                e.printStackTrace();
            }
            closeConnector(jmxc);
            return null;
        }
        return al_measures;
     }
     
     
        /**
         * version must not be null, because equalsIgnoreCase on it throws before any try block is
         * entered.
         */
        public ArrayList getWLWorkManagerStats(String host, String port, String userName, String encryptedPassword,String server,String version,String protocol)
     {
          logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  : Host :"+host+" ,Port :"+port+", User :"+userName+", Server :"+server+", Protocol :"+protocol+",Version :"+version);
          int i=0;
         if(server == null ||  server.equals(""))
        server="localhome";
        ArrayList al_measures= new ArrayList();
     
       // major server version; 9 when unknown or unparsable
       int v1=9;  
      // Only the part before the first dot is parsed. "10.3.6" gives 10, "8.1" gives 8, and "abc"
      // falls back to 9.
      if(!version.equalsIgnoreCase("none"))
      {
           int index = version.indexOf(".");
           if(index >= 0)
               version = version.substring(0,index); 
          
           try
           {
                
               v1= Integer.parseInt(version);
           }
           catch(Exception e)
           {
               v1=9;
           }
      }
       
         Integer portn=0;
        try
        {
        portn=Integer.parseInt(port);
        }
        catch(NumberFormatException n)
        {
            n.printStackTrace();
            return null;
        }
        String password= decrypt(encryptedPassword);
         JMXConnector jmxc = null;
         javax.management.ObjectName RuntimeService=null;
       
         
       
      // For a major version below 9 nothing is queried, and an empty list is returned rather than
      // null.
      if(v1 >= 9 )
      {
       try
        {
            RuntimeService= new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
             }
          catch (MalformedObjectNameException e)
             {
                 logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWorkManagerStats  :" +printOutStackTrace(e));
                if (debug) {
                System.out.println("MalformedObjectNameException"
                        + " in getWorkManagerStats(): " + e.toString());
                e.printStackTrace();
                }
                closeConnector(jmxc);
                return null;
             }
          catch(Exception e)
             {
                logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWorkManagerStats  :" +printOutStackTrace(e));
               if (debug) {
                System.out.println(" Exception: getWorkManagerStats "
                +  e.toString());
                e.printStackTrace();
               }
               closeConnector(jmxc);
               return null;
             }  
      
          
           logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  :The Server Version is >=9:"+v1+" Using JMX");
          if (debug) {
                       System.out.println("The Server Version is >=9:"+v1+" Using JMX");
             
          }
          
         try
        {
                         Integer p=portn;
          JMXServiceURL url = new JMXServiceURL(protocol, host,p , "/jndi/"+"weblogic.management.mbeanservers.runtime");
        Hashtable h = new Hashtable();
        h.put(Context.SECURITY_PRINCIPAL, userName);
        h.put(Context.SECURITY_CREDENTIALS, password);
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

        jmxc = JMXConnectorFactory.connect(url, h);
        MBeanServerConnection mbsc = jmxc.getMBeanServerConnection(); 
        
             // The pattern matches WorkManagerRuntime MBeans keyed to this server, under any
             // application and with any name. No match leaves the list empty.
             Iterator iter = mbsc.queryNames(new ObjectName("*:*" + ","+
            "ServerRuntime="+ server  + "," + "Name=*" +
                      ",ApplicationRuntime=*" + 
                      ",Type=WorkManagerRuntime"),
                                      null).iterator();
              System.out.println("All WorkManagerRuntime MBeans !");
             String v ="";  
             String v3 ="";
         while(iter.hasNext())
                {
                ObjectName cur = (ObjectName) iter.next();
                 String name =((String) mbsc.getAttribute(cur,"Name")); 
                 String ApplicationName =((String) mbsc.getAttribute(cur,"ApplicationName"));
                 Long CompletedRequests =((Long) mbsc.getAttribute(cur,"CompletedRequests")); 
                 // PendingRequests and StuckThreadCount are cast to Integer while
                 // CompletedRequests is cast to Long. A type mismatch is caught below and returns
                 // null.
                 Integer PendingRequests =((Integer) mbsc.getAttribute(cur,"PendingRequests")); 
                 Integer StuckThreadCount =((Integer) mbsc.getAttribute(cur,"StuckThreadCount"));
                   
            // For example, "eGurkhaWorkManager:myApp,default,1200,0,0" is application, work
            // manager name, completed requests, pending requests and stuck threads.
            v = "eGurkhaWorkManager:" + ApplicationName + "," + name  + "," + CompletedRequests + "," + PendingRequests + "," + StuckThreadCount;
                
             al_measures.add(v);
            
                }

             logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  :al_measures :"+al_measures);
             
                closeConnector(jmxc);
        }
        catch(Exception e)
        {
            
            logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  : Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct."+printOutStackTrace(e));
            if (debug) {
                System.out.println("Acmemon Exception: Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct.");
                e.printStackTrace();
            }
             closeConnector(jmxc);
            return null;
        }
      }
        return al_measures;
     }

	public ArrayList getThreadPoolsStats(String host, String port,
			String user, String passw, String serverName, String Version, String Protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getThreadPoolsStats  : Host :" + host
				+ " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + Protocol +",Version :" + Version);
		ExecuteThread[] executeThreads = null;
		int threadIdle = 0;
		int actCount =0;
		int hoggingThreadCount =0;
		int standByThreadCount =0;
		int  queueLength =0;
		double throughPut=0.0;
		ArrayList al_measures = new ArrayList();
		int executeThreadCount = 0;
                final String WEB_MINOR_VERSION = "9";
                int wlVersion = 9;
                
                int versionIndexOf = 0;
		
                if (serverName == null || serverName.equals("")) {
                    serverName = "localhome";
                }
                if(!Version.equalsIgnoreCase( "none"))
                {
                    // keep only the major version number
                    versionIndexOf = Version.indexOf(".");
                    if (versionIndexOf >= 0) {
                        Version = Version.substring(0,versionIndexOf);
                    } 
                    try {
                    int version_int = Integer.parseInt(Version);
                    wlVersion = version_int;
                    }catch (Exception nfe)
                    {
                        wlVersion = 9;
                    }
                }
                int port_int = 0;
                try 
                {
                port_int = Integer.parseInt(port);
                }
                catch (NumberFormatException ex) {ex.printStackTrace();return null;}
                
                String decryptPass = decrypt(passw);
		JMXConnector connector = null;
                ObjectName ServerRuntimeObjectName = null;
                String wlVersionStr = "RuntimeService";
                    try {
                        ServerRuntimeObjectName = new ObjectName("com.bea:Name="+wlVersionStr+",Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
                    }
                    catch(MalformedObjectNameException ex)
                    {
                        logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getThreadPoolsStats  :" + printOutStackTrace(ex));
                        if (debug) {
                            System.out.println("MalformedObjectNameException in getThreadPoolsStats(): "
                                            + ex.toString());
                            ex.printStackTrace();
                        }
                        closeConnector(connector);
                        return null;
                    }
                    catch(Exception ex)
                    {
                        logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getThreadPoolsStats  :" + printOutStackTrace(ex));
                        if (debug) {
                         System.out.println(" Exception: getThreadPoolsStats "
                                        + ex.toString());
                         ex.printStackTrace();
                        }
                        closeConnector(connector);
                        return null;
                    }
                    
                    
                    logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getThreadPoolsStats  :The Server Version is >="+WEB_MINOR_VERSION+":" + wlVersion +
					" Using JMX @@@@");
                    if (debug) {
                    System.out.println("The Server Version is >=" + WEB_MINOR_VERSION+ ":"
                                    + wlVersion + " Using JMX 1234");
                    }
                    try {
                    JMXServiceURL iurl = new JMXServiceURL(Protocol, host, new Integer(port).intValue(),
					"/jndi/" + "weblogic.management.mbeanservers.runtime");
                    Hashtable h = new Hashtable();
                    // the principal is the user parameter
                    h.put("java.naming.security.principal", user);
                    h.put("java.naming.security.credentials", decryptPass);
                    h.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
                    connector = JMXConnectorFactory.connect(iurl, h);
                    MBeanServerConnection iMBeanServerConnection = connector.getMBeanServerConnection();
                    ObjectName ServerRuntimeFilterName = (ObjectName) iMBeanServerConnection.getAttribute(
                    ServerRuntimeObjectName, "ServerRuntime");
                    ObjectName ThreadPoolRuntimeFilterName = (ObjectName) iMBeanServerConnection.getAttribute(
                    ServerRuntimeFilterName, "ThreadPoolRuntime");
                    Object rtObject = null;
                    rtObject = iMBeanServerConnection.getAttribute(ThreadPoolRuntimeFilterName,"ExecuteThreadIdleCount");
                    threadIdle = ((Integer)rtObject).intValue();
                    rtObject=null;
                    rtObject = iMBeanServerConnection.getAttribute(ThreadPoolRuntimeFilterName,"ExecuteThreadTotalCount");
                    executeThreadCount = ((Integer)rtObject).intValue();
                    rtObject=null;
                    rtObject = iMBeanServerConnection.getAttribute(ThreadPoolRuntimeFilterName,"HoggingThreadCount");
                    hoggingThreadCount =((Integer)rtObject).intValue();
                    rtObject=null;
                    rtObject = iMBeanServerConnection.getAttribute(ThreadPoolRuntimeFilterName,"StandbyThreadCount");
                    standByThreadCount = ((Integer)rtObject).intValue();
                    rtObject=null;
                    rtObject = iMBeanServerConnection.getAttribute(ThreadPoolRuntimeFilterName,"QueueLength");
                    queueLength = ((Integer)rtObject).intValue();
                    rtObject=null;
                    rtObject = iMBeanServerConnection.getAttribute(ThreadPoolRuntimeFilterName,"Throughput");
                    
                    throughPut  = ((Double)rtObject).doubleValue();
                    rtObject=null;
                    rtObject = iMBeanServerConnection.getAttribute(ThreadPoolRuntimeFilterName,"ExecuteThreads");
                    executeThreads = (ExecuteThread[])rtObject;
                    rtObject=null;
                    for (int y = 0; y < executeThreads.length; ++y) {
			ExecuteThread thisExecuteThread = executeThreads[y];
			if(thisExecuteThread.getName().startsWith("[ACTIVE]"))
			{
				actCount =1 +actCount;
			}
                    }
                    if (debug) {
                        System.out.println("threadIdle:" + threadIdle);
                        System.out.println("executeThread:" + executeThreadCount);
                        System.out.println("hoggingThreadCount:" + hoggingThreadCount);
                        System.out.println("standByThreadCount:" + standByThreadCount);
                        System.out.println("queueLength:" + queueLength);
                        System.out.println("throughPut:" + throughPut);
                        System.out.println("actCount:" + actCount);
                    }


                        closeConnector(connector);  
                        

                        al_measures.add("eGurkhaThreadPool:" + actCount +
					 "," + executeThreadCount + "," +
					 threadIdle + "," +
					 hoggingThreadCount + "," +
					 standByThreadCount + "," +
					 queueLength + "," +
					 throughPut + "  ");
                        logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getThreadPoolsStats  :al_measures :" + al_measures);
                        return(al_measures);
                            
                    }
                    catch(Exception e)
                    {
                        logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getThreadPoolsStats  :" +
			     " eGurkha Exception: Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct. "+ printOutStackTrace(e));
                        if (debug) {
			System.out.println("eGurkha Exception: Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct.");
			e.printStackTrace();
                        }
                        closeConnector(connector);   
                        return null;

                    }
	}

	private Context getInitialContext(String url, String user, String password)
			throws NamingException {

          Environment env = new Environment();
          env.setProviderUrl(url);
          env.setSecurityPrincipal(user);
          env.setSecurityCredentials(password);
          return env.getInitialContext();
	}
	
	/*
	 * This method decodes a colon-separated encrypted string using a simple
	 * arithmetic algorithm
	 */
	 public String decrypt(String str) {
		String output = null;

		if ((str != null) && (str.length() < 2))
			return str;
		if ((str != null) && (str.indexOf(":") == -1))
			return str;

		ArrayList al_encrypt = this.myTokenizer(str, ":");
		if ((al_encrypt == null) || (al_encrypt.size() == 0)) {
			return null;
		}
		int size = al_encrypt.size();
		int num= size;
		byte[] decrypt_byte_array = new byte[num];
		byte temp = '\u0000';

		int j = size - 1;
		for (int k = 0; k < num; k++) {
			String i = (String) al_encrypt.get(k);

			int i_int = 0;
                        
                        
			try {
				i_int = Integer.parseInt(i);
                                
                        } catch(Exception ex) {
				return str;
			}

			temp = (byte) (124 - i_int + j * 3);

			j--;
			decrypt_byte_array[--size] = temp;
		}
		return new String(decrypt_byte_array);
	}

	/*
	 * This method divides the string at each occurrence of the token
	 */
	private ArrayList myTokenizer(String s, String token) {
		if ((s == null) || (s.length() == 0))
			return null;

		ArrayList al_list = new ArrayList();
		String temp = null;
		int start = 0;
		int end = s.indexOf(token);

		while (end >= 0) {
			temp = s.substring(start, end);
			al_list.add(temp);
			start = end + 1;
			end = s.indexOf(token, start);
		}

		temp = s.substring(start);
		al_list.add(temp);
		return al_list;
	}

	public ArrayList getWLJoltConnPoolTest(String host, String port,
			String user, String passw, String serverName, String protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper :getWLJoltConnPoolTest   : Host :"
				+ host
				+ " ,Port :"
				+ port
				+ ", User :"
				+ user
				+ ", Server :"
				+ serverName + ", Protocol :" + protocol);
		 int port_int =0;
		ArrayList al_measures = new ArrayList();
		MBeanHome home = null;
		Context ctx = null;
		if (serverName == null || serverName.equals("")) {
			serverName = "localhome";
		}
		try {
                port_int = Integer.parseInt(port);
		
                }
                catch (NumberFormatException ex) {ex.printStackTrace();return null;}
                       
		try {
                String decryptPass = decrypt(passw);
                ctx = getInitialContext(protocol + "://" + host + ":"
                        + port_int, user, decryptPass);
                home = (MBeanHome) ctx.lookup("weblogic.management.home."
                        + serverName);
                closeContext(ctx);
                
                }
		catch (NameNotFoundException ex) {
			logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getWLJoltConnPoolTest  :" +
				"Please check the URL. Server name <b>"
					+ serverName
					+ "</b> is not found " + printOutStackTrace(ex));
			if (debug) {
			System.out
					.println("getWLJoltConnPoolTest : Please check the URL. Server name <b>"
							+ serverName + "</b> is not found");
			ex.printStackTrace();
			}
                        closeContext(ctx);
			return null;
		} catch (CommunicationException ex) {
			logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getWLJoltConnPoolTest  :" +
				"There is no server running at t3://" + host + ":"
					+ port_int + " " + printOutStackTrace(ex));
			if (debug) {
			System.out
					.println("getWLJoltConnPoolTest : There is no server running at t3://"
							+ host + ":" + port_int);
			ex.printStackTrace();
			}
                        closeContext(ctx);
			return null;
		} 
                
                
                
                catch (Exception ex) {
			logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper :  getWLJoltConnPoolTest :" +
				"Exception thrown while creating the Weblogic Context  " + printOutStackTrace(ex));
			if (debug) {
			System.out
					.println("getWLJoltConnPoolTest : Exception thrown while creating the Weblogic Context");

			ex.printStackTrace();
			}
                        closeContext(ctx);
			return null;

		}

		int conn_liveCount = 0;
		double instance_conn_liveCount = 0;
		JoltConnectionRuntimeMBean conn[] = null;
                Iterator JoltConnPoolMbs = null;
		try {
                    Set JoltConnPoolMbeans = null;
			JoltConnPoolMbeans = home
					.getMBeansByType("JoltConnectionPoolRuntime");
			 JoltConnPoolMbs=null;
			if (JoltConnPoolMbeans.size() == 0) {
				logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getWLJoltConnPoolTest  :"+serverName + 
					" has no JOLTCONNECTION pools");
				if (debug) {
				System.out.println("WLJOLTCONNECTIONPOOL " + serverName
						+ " has no JOLTCONNECTION pools");
				}
			}

			JoltConnPoolMbs = JoltConnPoolMbeans.iterator();

			while (JoltConnPoolMbs.hasNext()) {
				instance_conn_liveCount = 0;
				JoltConnectionPoolRuntimeMBean mbean = (JoltConnectionPoolRuntimeMBean) JoltConnPoolMbs
						.next();
				conn = mbean.getConnections();
				
				for (int i = 0; i < conn.length; i++) {
					if (conn[i].isAlive()) {
						instance_conn_liveCount++;
					}
				}
				double max = mbean.getMaxCapacity();
				al_measures.add("WLJoltConnPoolTest:" + mbean.getPoolName()
						+ "," + mbean.getPoolState() + "," + max + ","
						+ instance_conn_liveCount + ","
						+ (max - instance_conn_liveCount));
			}
			 logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getWLJoltConnPoolTest  :al_measures :"
					 + al_measures);

		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host +",Port:" + port +",Server :" + serverName, "WLLocalHelper : getWLJoltConnPoolTest  :" +
				"Exception thrown while processing MBeans<br> "+ printOutStackTrace(e));
			
			if (debug) {
			e.printStackTrace();
			System.out
					.println("WLJOLTCONNECTIONPOOL : Exception thrown while processing MBeans<br>"
							+ e);
			}
                        closeContext(ctx);
			return null;
		}
		
		return al_measures;
	}

        private boolean methodExistsOnMBean(MBeanServerConnection connection, String methodName, ObjectName objectNameFilter) throws Exception {
        MBeanInfo info = null;
        try {
            info = connection.getMBeanInfo(objectNameFilter);


            MBeanOperationInfo operationInfo[] = info.getOperations();
            for (int index = 0; index < operationInfo.length; index ++) {
            if (operationInfo[index].getName().equals(methodName))
                   return true;
            }
            return false;
        }  catch(Exception e) {
                throw new Exception (e.getMessage());
           }
        }

        
        private boolean isAdminServer(String host, String port, String Instance, String user, String password, String protocol) {
            MBeanServerConnection  connection = null;
        JMXConnector connector = null;
        ObjectName objectNameFilter = null;
        boolean result= false;
        boolean getNameMBean = false;
        boolean isrunning = false;
        String Name     = null;
        String State  = null;
        String functionName = "[WLLocalHelper] : [isAdminServer] : ";
	logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + ": Host :"
			+ host + " ,Port :" + port + ", User :" + user +",SSL :" + protocol);
         try {

               if (protocol.equalsIgnoreCase("https")) {
                 protocol="t3s";
               } else {
                 protocol="t3";
               }


             Integer port_int = Integer.valueOf(port);

             try {
        
                objectNameFilter = new ObjectName("com.bea:" + "Name=" + Instance + "," + "Type=ServerRuntime");
            
             }catch(MalformedObjectNameException ex) {
                  logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + " MalformedObjectNameException : " + printOutStackTrace(ex));
               }

             String jndiPrefix = "/jndi/";
             String jndiPath = "weblogic.management.mbeanservers.runtime";
             
             JMXServiceURL iurl = null;
             try {
               iurl = new JMXServiceURL(protocol, host, port_int.intValue(), jndiPrefix + jndiPath);
             }catch( MalformedURLException ex) {
               logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + " Error : MalformedObjectNameException : " + printOutStackTrace(ex));
            }
                
             Hashtable hashtable = new Hashtable();
             hashtable.put("java.naming.security.principal", user);
             hashtable.put("java.naming.security.credentials", password);
             hashtable.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
       
           try {
             connector = JMXConnectorFactory.connect(iurl, hashtable);  
           } catch( IOException ex) {
             logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + " Error : IOException : " + printOutStackTrace(ex));
            }
           
           try {
             connection = connector.getMBeanServerConnection();
           } catch (IOException ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + " Error : IOException : " + printOutStackTrace(ex));
               }


         String shVar = null;
         String ssVar = null;
         String otoh = null;
         int pph = 0;
         String cname = null;
         String sip = null;

         try {
          shVar =  (String)connection.getAttribute(objectNameFilter,"Name");
           getNameMBean =true;
         }catch( InstanceNotFoundException ex) {
           logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + " Error : InstanceNotFoundException : " + printOutStackTrace(ex));
           getNameMBean = false;
           }

           try{
               ssVar = (String)connection.getAttribute(objectNameFilter,"State");
               isrunning = true;
            } catch(Exception ex) {
               logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + " Error : " + printOutStackTrace(ex));
               isrunning = false;
            }

         Name = null;
         State = null;
         
          if ((getNameMBean) && (isrunning)) {
              State = "Instance name :" + shVar + ", Instance state  :" + ssVar;
              otoh = (String)connection.getAttribute(objectNameFilter,"AdminServerHost");
              pph = ((Integer)(connection.getAttribute(objectNameFilter,"AdminServerListenPort"))).intValue();

             if ((otoh != null) && (otoh.trim().length() > 0) && (pph > 0))
      	    if (otoh.equalsIgnoreCase(host)) {
                 logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + "Given server is Admin server");
               result = true;
             }  else{
                    logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + "Given server is NOT a Admin server");
                    result = false;
                }
            
          }else{
              logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + "The given instance not running,So could not discover the other managed instance ");
              }
        } catch(Exception ex) {
      	     logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, functionName + " Error : " + printOutStackTrace(ex));
             return result;
           } 
        finally {
             closeConnector(connector);
             }
        return result;
        }
        
    
    public ArrayList getWLDiscoveryServers(String host,String port, String user,String password,String protocol ){
        password = decrypt(password);
        String adminServer = findAdminServerName(host, port, user, password);
        if((adminServer == null) || (adminServer.trim().length()==0))
        {
              return null;
        }else{
            if(isAdminServer(host,port,adminServer,user,password,protocol)){
               return getServerList(host,port, user,password,protocol);
             }else
               return null;
        }
    }

    public ArrayList getServerList(String host, String port, String user, String password, String sslenabled) {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;
        JMXServiceURL serviceURL = null;

        String logh = "[WLLocalHelper] : [getServerList] : ";
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + ": Host :" + host + " ,Port :" + port + ", User :" + user +
                            ",SSL :" + sslenabled);
        ArrayList arr = new ArrayList();
        // This local shadows the field, so the field's protocol is ignored here. Only sslenabled
        // decides between t3 and t3s.
        String protocol = "t3";

        try {

            //JMX Connection
            if (sslenabled.equalsIgnoreCase("https")) {
                protocol = "t3s";
            }
            // A non-numeric port throws NumberFormatException, which the outer catch turns into an
            // empty list.
            Integer Iport = Integer.valueOf(port);
            String jndiroot = "/jndi/";
            String mserver = "weblogic.management.mbeanservers.domainruntime";
            MBeanServer mbeanserver = null;
            ObjectName service = null;
            try {
                String type = "weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";
                service = new ObjectName("com.bea:Name=DomainRuntimeService,Type=" + type);
                serviceURL = new JMXServiceURL(protocol, host, Iport.intValue(), jndiroot + mserver);
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "ServiceURL :" + serviceURL);
            } catch (Exception ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;

            }
            Hashtable h = new Hashtable();
            h.put(Context.SECURITY_PRINCIPAL, user);
            h.put(Context.SECURITY_CREDENTIALS, password);
            // Lets JMXConnectorFactory find the WebLogic connector for the t3 and t3s protocols
            // named in the service URL.
            h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            try {
                connector = JMXConnectorFactory.connect(serviceURL, h);
            } catch (IOException ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;
            }
            try {
                connection = connector.getMBeanServerConnection();
            } catch (IOException ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;
            }
            ObjectName config = null;
            try {
                config = (ObjectName)connection.getAttribute(service, "DomainConfiguration");
            } catch (Exception ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;
            }

            ObjectName[] serverList = null;
            try {
                serverList = (ObjectName[])connection.getAttribute(config, "Servers");
            } catch (Exception ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;

            }
            // A null Servers attribute throws here and falls to the outer catch.
            int count = serverList.length;
            String serverDetails = "";

            for (int i = 0; i < count; i++) {
                String isssl = "false";

                String serverName = (String)connection.getAttribute(serverList[i], "Name");
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "Server Name  :" + serverName);
                String serverListenAddress = (String)connection.getAttribute(serverList[i], "ListenAddress");
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "listenAddress  :" + serverListenAddress);

                Integer portNumber = (Integer)connection.getAttribute(serverList[i], "ListenPort");
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "listenPort  :" + portNumber);


                // a readable SSL listen port marks the server as SSL based
                try {
                    // When this read succeeds it replaces the plain listen port, so an SSL-based
                    // server is reported with its SSL port, not its ListenPort.
                    portNumber = (Integer)connection.getAttribute(serverList[i], "SSLListenPort");
                    isssl = "true";
                } catch (Exception e) {
                    logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Not  ssl based ");
                }

                // A blank listen address falls back to the host used for the connection. A null
                // address throws here and ends in the outer catch, which makes the whole list come
                // back empty.
                if (serverListenAddress.trim().length() == 0) {
                    serverListenAddress = host;
                }


                // Each server becomes one record "name_address_port:address,port,name,ssl", and
                // records are joined with "~*~" with no trailing separator. For example, servers A
                // on h1:7001 and B on h2:7002 with a readable SSL port give
                // "A_h1_7001:h1,7001,A,false~*~B_h2_7002:h2,7002,B,true".
                if (i == count - 1) {
                    serverDetails =
                            serverDetails + serverName + "_" + serverListenAddress + "_" + portNumber + ":" + serverListenAddress +
                            "," + portNumber + "," + serverName + "," + isssl;
                } else {
                    serverDetails =
                            serverDetails + serverName + "_" + serverListenAddress + "_" + portNumber + ":" + serverListenAddress +
                            "," + portNumber + "," + serverName + "," + isssl + "~*~";
                }

                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "Server Name : " + serverName + "\t Address: " +
                                    serverListenAddress + "\t Port: " + portNumber);

            }
            // No servers means null rather than an empty list. Callers must handle three outcomes:
            // null on setup failures or no servers, an empty list when the outer catch fires, and
            // one joined string on success.
            if (serverDetails.trim().length() == 0) {
                return null;
            }
            arr.add(serverDetails);
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(e));
        } finally {
            // Runs on every return path, including the early null returns, so the connector can
            // still be null here when connect failed.
            closeConnector(connector);
        }


        return arr;
    }

    private String findAdminServerName(String host, String port, String user, String password) {
        String logh = "[findAdminServerName] : ";
        ObjectName service = null;
        MBeanServer mbeanserver = null;
        JMXServiceURL serviceURL = null;
        JMXConnector connector = null;
        MBeanServerConnection connection = null;
        ObjectName dynamicService = null;
        String serverName = null;
        int serverListCount = 0;

        // The reachability probe is bounded at 15000 ms so an unreachable host fails fast instead
        // of blocking in the JMX connect. parseInt is outside the try, so a non-numeric port
        // propagates to the caller.
        if (!doesSocketExist(host, Integer.parseInt(port), 15000)) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "doesConnectionExist" + " returns false");
            return null;
        }

        try {
            String type = "weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";

            service = new ObjectName("com.bea:Name=DomainRuntimeService,Type=" + type);

            String jndiroot = "/jndi/";
            String mserver = "weblogic.management.mbeanservers.domainruntime";

            // Unlike getServerList, this uses the field protocol.
            serviceURL = new JMXServiceURL(protocol, host, Integer.parseInt(port), jndiroot + mserver);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "serviceURL " + serviceURL);

            Hashtable h = new Hashtable();
            h.put(Context.SECURITY_PRINCIPAL, user);
            h.put(Context.SECURITY_CREDENTIALS, password);
            h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, h);
            connection = connector.getMBeanServerConnection();

            ObjectName config = (ObjectName)connection.getAttribute(service, "DomainConfiguration");

            ObjectName[] serverList = (ObjectName[])connection.getAttribute(config, "Servers");
            if (serverList != null) {
                serverListCount = serverList.length;
            }

            // the admin server is the one whose listen address and port match the domain's admin host and port
            for (int i = 0; i < serverListCount; i++) {
                dynamicService = null;
                serverName = (String)connection.getAttribute(serverList[i], "Name");

                String serverListenAddress = (String)connection.getAttribute(serverList[i], "ListenAddress");
                int portNumber = ((Integer)connection.getAttribute(serverList[i], "ListenPort")).intValue();

                // Admin host and port come from the domain runtime service, not from the server
                // entry, so they are the same on every iteration.
                String adminServerHost = (String)connection.getAttribute(service, "AdminServerHost");
                int adminServerPort = ((Integer)connection.getAttribute(service, "AdminServerListenPort")).intValue();

                // A blank admin host or a non-positive admin port means no server can match, so
                // the loop runs to the end.
                if (adminServerHost == null || adminServerHost.trim().length() <= 0 || adminServerPort <= 0 ||
                    !serverListenAddress.equalsIgnoreCase(adminServerHost) ||
                    adminServerPort != portNumber) {
                    continue;
                }
                return serverName;
            }
            // Reached when no server matches the admin host and port. It then returns the name of
            // the last server inspected, or null for an empty list.
            return serverName;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(e));
        } finally {
            closeConnector(connector);
        }
        return serverName;
    }

    // Polls the connecting helper thread in small steps until it finishes or the timeout is used up.
    private boolean doesSocketExist(String host, int port, int timeout) {
        String logh = "[doesSocketExist] : ";
        TcpHelperThread CS = new TcpHelperThread(host, port, timeout);

        long totalSleepTime = 0L;
        // Polls in 10 ms steps. A 15000 ms timeout allows up to 1500 checks of the helper's done
        // flag.
        long sleepTime = 10L;
        do {
            suspendForPeriod(sleepTime);
            if (CS.done) {
                return CS.status;
            }
            
            totalSleepTime += sleepTime;
            if (totalSleepTime >= timeout) {
                // Asks the helper thread to stop before giving up, so it is not left running after
                // this method reports false.
                CS.interrupt();
                logToDebugErrorFile("DEBUG :", "Host:" + this.host + ",Port:" + this.port, logh +
                                    " WARNING :doesSocketExist() totalSleepTime  : " + totalSleepTime + " timeOut: " + timeout +
                                    "  TcpHelperThread interrupt the process and doesSocketExist method returned as  false " +
                                    "");
                Thread.currentThread();
                Thread.yield();
                return false;
            } else {
                // Shortens the last step so the total never passes the timeout. With a timeout of
                // 25 the steps are 10, 10, then 5.
                if (timeout - totalSleepTime < sleepTime) {
                    sleepTime = timeout - totalSleepTime;
                }
            }
        } while (sleepTime > 0L);

        CS.interrupt();
        logToDebugErrorFile("DEBUG :", "Host:" + this.host + ",Port:" + this.port, logh +
                            " WARNING :doesSocketExist(),sleepTime  : " + sleepTime +
                            "  TcpHelperThread interrupt the process and and doesSocketExist method returned as  false " +
                            " ");
        Thread.currentThread();
        Thread.yield();
        return false;
    }

    // Sleeps for the given time, resuming the sleep after interruptions.
    private void suspendForPeriod(long delay) {
        // Uses wall-clock time so that time already slept before an interruption counts toward the
        // total. The method returns only after the full delay, and a delay of zero or less returns
        // at once.
        long endAt = System.currentTimeMillis() + delay;
        while (delay > 0L) {
            try {
                // An interruption is swallowed here, and the sleep resumes for the remaining time.
                Thread.sleep(delay);
            } catch (Exception e) {
            }
            delay = endAt - System.currentTimeMillis();
        }
    }

    public static void main(String[] args) {

        // At least 12 arguments and a non-blank first argument are required. Otherwise only
        // "Invalid Input" is printed.
        if (args == null || args.length < 12) {
            System.out.println("Invalid Input");
        } else if (args[0] != null && args[0].trim().length() != 0) {
            WLLocalHelper wls = new WLLocalHelper();
            wls.init(args);

            ArrayList list = new ArrayList();
            // An unrecognised method name leaves the list empty, so nothing is printed.
            if (wls.method != null && wls.method.trim().length() != 0) {
                if (wls.method.equalsIgnoreCase("getThreadStats")) {
                    list = wls.getThreadStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWeblogicTestStats")) {
                    list =
                            wls.getWeblogicTestStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJrockitTestStats")) {
                    list =
                            wls.getWLJrockitTestStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJVMRockitTestUsingJMX")) {
                    list =
                            wls.getWLJVMRockitTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServletTest")) {
                    list =
                            wls.getWLServletTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServletTestUsingJMX")) {
                    list =
                            wls.getWLServletTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLWebAppsTest")) {
                    list =
                            wls.getWLWebAppsTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLWebAppsTestUsingJMX")) {
                    list =
                            wls.getWLWebAppsTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLConnectorTest")) {
                    list =
                            wls.getWLConnectorTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLConnectorTestUsingJMX")) {
                    list =
                            wls.getWLConnectorTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJDBCTest")) {
                    list =
                            wls.getWLJDBCTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJDBCTestUsingJMX")) {
                    list =
                            wls.getWLJDBCTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLSecurityTest")) {
                    list =
                            wls.getWLSecurityTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLSecurityTestUsingJMX")) {
                    list =
                            wls.getWLSecurityTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServerTest")) {
                    list =
                            wls.getWLServerTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServerTestUsingJMX")) {
                    list =
                            wls.getWLServerTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLClusterTest")) {
                    list = wls.getWLClusterTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLClusterTestUsingJMX")) {
                    list = wls.getWLClusterTestUsingJMX(wls.host, wls.port, wls.
                                                        user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJMSTest")) {
                    list = wls.getWLJMSTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJMSTestUsingJMX")) {
                    list = wls.getWLJMSTestUsingJMX(wls.host, wls.port, wls.
                                                    user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJTATest")) {
                    list = wls.getWLJTATest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJTATestUsingJMX")) {
                    list = wls.getWLJTATestUsingJMX(wls.host, wls.port, wls.
                                                    user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBTransTest")) {
                    list = wls.getWLEJBTransTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBTransactionTestUsingJMX")) {
                    list = wls.getWLEJBTransactionTestUsingJMX(wls.host, wls.port, wls.
                                                               user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolTest")) {
                    list = wls.getWLEJBPoolTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolTestUsingJMX")) {
                    list = wls.getWLEJBPoolTestUsingJMX(wls.host, wls.port, wls.
                                                        user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBCacheTest")) {
                    list = wls.getWLEJBCacheTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBCacheTestUsingJMX")) {
                    list = wls.getWLEJBCacheTestUsingJMX(wls.host, wls.port, wls.
                                                         user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBLockTest")) {
                    list = wls.getWLEJBLockTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBLockTestUsingJMX")) {
                    list = wls.getWLEJBLockTestUsingJMX(wls.host, wls.port, wls.
                                                        user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolsTest")) {
                    list = wls.getWLEJBPoolsTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolsTestUsingJMX")) {
                    list = wls.getWLEJBPoolsTestUsingJMX(wls.host, wls.port, wls.
                                                         user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.startsWith("getWLJMSDestinationsStats")) {
                    list =
                            wls.getWLJMSDestinationsStats(wls.host, wls.port, wls.user, wls.password, wls.server,
                                                          wls.method.substring(wls.method.indexOf("-") + 1,
                            wls.method.length()), wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLWorkManagerStats")) {
                    list =
                            wls.getWLWorkManagerStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getThreadPoolsStats")) {
                    list =
                            wls.getThreadPoolsStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJoltConnPoolTest")) {
                    list =
                            wls.getWLJoltConnPoolTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLDiscoveryServers")) {
                    list =
                            wls.getWLDiscoveryServers(wls.host, wls.port, wls.user, wls.password, wls.protocol);
                }
            } else {
                System.out.println("Error in Arguments");
            }
            // Some calls may return null. Each element is printed on its own line as the program's
            // output.
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    System.out.println((String)list.get(i));
                }
            }
        } else {
            System.out.println("Invalid Input");
        }
    }

    public static synchronized void logToDebugErrorFile(String type, String machine, String debugString) {
    }

    /**
     * Returns the full stack trace as text. If capturing it fails, it falls back to the
     * exception's toString.
     */
    public String printOutStackTrace(Exception e) {
        String logh = "[" + "StackTrace] :" + "printOutStackTrace :" + " :";
        String trace = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            trace = sw.toString();
            pw.close();
        } catch (Exception ex) {
            trace = e.toString();
        }

        return trace;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
