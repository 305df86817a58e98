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
import weblogic.management.runtime.EJBPoolRuntimeMBean;
import weblogic.management.runtime.EJBTransactionRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * Reads EJB transaction and pool statistics from a WebLogic server, either through an MBeanHome
 * found by JNDI or through the JMX runtime MBean server. Each method returns one comma-separated
 * string per bean.
 */
public class WLLocalHelper {
	/**
	 * When true, failures are also echoed to standard output. The debug log file is written either
	 * way.
	 */
	boolean debug = false;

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
}
