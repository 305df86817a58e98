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
import weblogic.management.WebLogicMBean;
import weblogic.management.WebLogicObjectName;
import weblogic.management.runtime.JRockitRuntimeMBean;

/**
 * Collects WebLogic measures as lists of prefixed, comma-separated strings. Each method returns
 * null on a bad port or an early failure, and it passes the incoming password through decrypt
 * before any connection.
 */
public class WLLocalHelper
{
	String  user= "";
	/**
	 * When true, failures are echoed to standard output as well as to the debug log.
	 */
	boolean debug	= false;

	/**
	 * Returns an ArrayList of measurements for WebLogic
	 */

	public ArrayList getWeblogicTestStats(String host, String port, String str8,
			String str9, String serverName, String ServerVersion,String protocol)
	{
		logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +serverName ,"WLLocalHelper :getWeblogicTestStats : Host :"+host +" ,Port :"+port +", User :"+str8+", Server :"+serverName+", Protocol :"+protocol+",Version :"+ServerVersion);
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

		String sensitivePassword = decrypt(str9);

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
					ctx = getInitialContext(jndiUrl, str8, sensitivePassword);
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
	public ArrayList getWLJrockitTestStats(String host, String port, String str8,
			String str9, String server,String protocol)
	{
		logToDebugErrorFile("DEBUG :","Host:"+host + ",Port:"+ port + ",Server :" +server ,"WLLocalHelper : getWLJrockitTestStats : Host :"+host +" ,Port :"+port +", User :"+str8+", Server :"+server+", Protocol :"+protocol );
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
		String sensitivePassword = decrypt(str9);
		ctx = getInitialContext(protocol + "://"
					+ host + ":" + incomPort, str8, sensitivePassword);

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

}
