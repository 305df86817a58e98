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

/**
 * Collects EJB pool and cache figures from an application server as comma-separated text records,
 * one per bean.
 */
public class WLLocalHelper {
	
		/**
		 * Gates console output only; logToDebugErrorFile is called whether or not this is set.
		 */
		boolean debug=false;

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
}
