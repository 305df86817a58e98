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
import weblogic.management.runtime.EJBLockingRuntimeMBean;
import weblogic.management.runtime.EJBPoolRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * Server related methods
 */

public class WLLocalHelper
{
	/**
	 * Class-wide switch that adds console output on top of the debug file log; it is never set
	 * inside this class.
	 */
	boolean debug=false;
	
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

	}
