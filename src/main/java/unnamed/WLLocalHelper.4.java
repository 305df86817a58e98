package unnamed;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import weblogic.management.MBeanHome;
import weblogic.management.runtime.JDBCConnectionPoolRuntimeMBean;

/**
 * Collects WebLogic runtime metrics as comma-separated rows prefixed with a test tag. Each method
 * returns null when the port does not parse or setup fails. Otherwise it returns a list, which may
 * be partial or empty.
 */
public class WLLocalHelper
{
	/**
	 * Only gates console output. logToDebugErrorFile is called whatever this is set to.
	 */
	boolean debug = false;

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

}
