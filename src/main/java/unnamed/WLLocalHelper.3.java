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
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import weblogic.management.MBeanHome;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.management.runtime.ServletRuntimeMBean;
import weblogic.management.runtime.WebAppComponentRuntimeMBean;

/**
 * Collects servlet and web application statistics from a WebLogic server. Each method returns a
 * list of comma-separated records, or null when the port, lookup or connection fails.
 */
public class WLLocalHelper {
	private static final String JMX_DOMAIN = "weblogic.management.mbeanservers.runtime";
	private static final String WL_SERVER_RUNTIME = "weblogic.management.home.";
	/**
	 * Enables console output and stack traces; the debug log file is written whether or not this
	 * is set, except where noted below.
	 */
	boolean debug = false;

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
	
}
