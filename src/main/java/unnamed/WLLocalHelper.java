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
}
