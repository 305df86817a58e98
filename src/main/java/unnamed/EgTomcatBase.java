/*
 * Collects Tomcat monitoring data for an agent test in one of two modes: over HTTP, by fetching a
 * per-test JSP page, or over JMX, by querying MBeans under a configured domain. A static block
 * reads the accepted JMX domain names and builds the table that maps a test name (the inherited
 * entity) to the JSP path appended to the base URL. The constructor picks the mode from
 * measurement_mode and, for HTTP, assembles the full request URL. The JMX readers resolve the
 * domain lazily and cache it per node in a static table shared by every instance; each reader
 * calls connect() inside a try whose finally calls disconnect(). Results come back as Hashtables
 * keyed by a short label taken from each MBean's ObjectName, and the JVM readers store -5 for any
 * value they could not read.
 */
package unnamed;

import com.eg.EgSSL;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public abstract class EgTomcatBase  extends EgJMXBase{
	
	
	/**
	 * True when measurement_mode is "no" or "false"; the HTTP fields below are then never filled,
	 * and data comes only from MBeans.
	 */
	protected boolean viaJmx;
	/**
	 * Raw "ssl" parameter; isSsl is its parsed form, true only for "true" or "yes" in any case.
	 */
	private String ssl;
	private boolean isSsl;
	/**
	 * When encryptPass is "true", tomcatPassword holds the EgCrypt.encrypt form;
	 * getDataFromUrlConnection passes it through EgCrypt.decrypt before building the Basic header.
	 */
	private String encryptPass, tomcatUser, tomcatPassword;
	private String url;
	private HttpURLConnection conn;
	private java.net.URL connUrl;
	private String urlString;
	private ConnectionThread ct; 
	protected int version;
	
	/**
	 * JMX domain for this node. It is null until resolved and is set back to null after a failed
	 * connect, so the next call resolves it again.
	 */
	String domain=null; 
	/**
	 * Built as reportingName:portNo, for example "tc1:8080". It is the key into
	 * nodeNameDomainMapping.
	 */
	String nodeName=null;
	/**
	 * Accepted domain names, used as a set (each key maps to itself). The static block fills it
	 * once, and findDomainName only checks against it.
	 */
	private static final HashMap configuredDomains = new HashMap();
	/**
	 * Static and shared by all instances, so once one test has resolved the domain for a node,
	 * other tests on the same node skip the scan.
	 */
	private static final Hashtable nodeNameDomainMapping = new Hashtable();
	/**
	 * Maps an entity name to a JSP path relative to the base URL; an entity that is not listed
	 * leaves the URL unchanged.
	 */
	private static final HashMap entityMap = new HashMap();
	/**
	 * Per-instance store of the last value seen for each key, read and updated by
	 * getCurrentMinusPrevious.
	 */
	private Hashtable prevMeasure = new Hashtable(); 	
	private static boolean ShowNewServletDescriptor=false;
	/**
	 * 15 * 60 * 1000 = 900000 ms; config reads are refused until the server's JVM has been up at
	 * least this long.
	 */
	private int expctdTmctStrtTmInMS = 15*60*1000; //15 minutes stability period of server.
	
	static{
		
		// The agent's tester settings supply the domain list and the servlet-descriptor switch
		// read below.
		unnamed.EgTesterInfo testerInfo = new unnamed.EgTesterInfo("agent");		
		String  domainNamesString = testerInfo.getJmxDomainName();		
		
		// The list is comma-separated; "A,,B" yields A and B because StringTokenizer skips empty
		// tokens, but spaces are kept, so "A, B" stores " B". A null or empty list falls back to
		// "Catalina".
		if(domainNamesString != null && domainNamesString.length() > 0){
			StringTokenizer myTokenizer = new StringTokenizer(domainNamesString, ",");
			while(myTokenizer.hasMoreTokens()){
				String domainName = myTokenizer.nextToken();
				configuredDomains.put(domainName, domainName);
			}
		}else{
			System.out.println("[EgTomcatBase] - Not able to find the list of configured domain names, assigning default value");
			configuredDomains.put("Catalina", "Catalina");
		}
		// Only "yes" or "true", in any case, turns the switch on; anything else, including null,
		// leaves it false.
		String newDescriptorString =  testerInfo.getValueFor("DD_ROWS","ShowNewTomcatServletDescriptor");
		
		if(newDescriptorString != null && newDescriptorString.length() > 0 ){
			if(newDescriptorString.equalsIgnoreCase("yes")  || newDescriptorString.equalsIgnoreCase("true") ){
				ShowNewServletDescriptor = true;
			}
		}
		
		// Performance tests; several pages are asked for extra measures through the query string.
		entityMap.put("TomcatCacheTest", "egtomcat/CacheCatalina.jsp");
		entityMap.put("TomcatThreadTest", "egtomcat/ThreadpoolCatalina.jsp?extraMeasures=true");
		entityMap.put("TomcatAppTest", "egtomcat/CatalinaManager.jsp?extraMeasures=true");
		entityMap.put("TomcatConnectorTest", "egtomcat/CatalinaGlobalReqProcessor.jsp");
		entityMap.put("TomcatJspTest", "egtomcat/CatalinaJspMonitor.jsp?extraMeasures=true");
		// Concatenating the boolean gives "...&newServletDescriptor=true" or "...=false".
		entityMap.put("TomcatServletTest", "egtomcat/J2eeType.jsp?extraMeasures=true"+"&newServletDescriptor="+ShowNewServletDescriptor);
		entityMap.put("JVMDetailsTest", "egtomcat/JVMDetails.jsp");
		entityMap.put("JVMGarbageTest", "egtomcat/GarbageCollector.jsp");
		entityMap.put("JVMMemoryTest", "egtomcat/MemoryPool.jsp");
		entityMap.put("UtilityExecutorTest", "egtomcat/CatalinaUtilityExecutor.jsp");
		entityMap.put("TomcatExecutorTest", "egtomcat/CatalinaExecutor.jsp");
		entityMap.put("TomcatDataSrcTest", "egtomcat/CatalinaDataSource.jsp");
		
		// Entities ending in _cf map to configuration-detail pages rather than performance pages.
		entityMap.put("TomcatConnector_cf", "egtomcat/ConnectorConfigDetails.jsp");
		entityMap.put("TomcatEngine_cf", "egtomcat/EngineConfigDetails.jsp");
		entityMap.put("TomcatHost_cf", "egtomcat/HostConfigDetails.jsp");
		entityMap.put("TomcatRoles_cf", "egtomcat/UserRolesConfigDetails.jsp");
		entityMap.put("TomcatResource_cf", "egtomcat/ResourceConfigDetails.jsp");
		entityMap.put("TomcatValve_cf", "egtomcat/ValveConfigDetails.jsp");
		entityMap.put("TomcatService_cf", "egtomcat/ServiceConfigDetails.jsp");
		entityMap.put("TomcatUsers_cf", "egtomcat/UserConfigDetails.jsp");
		entityMap.put("TomcatRealm_cf", "egtomcat/RealmConfigDetails.jsp");
		entityMap.put("TomcatEnvironment_cf", "egtomcat/EnvironmentConfigDetails.jsp");
		entityMap.put("TomcatCluster_cf", "egtomcat/TomcatClusterDetails.jsp");
		entityMap.put("TomcatContext_cf", "egtomcat/TomcatContextDetails.jsp");
		entityMap.put("TomcatGroups_cf", "egtomcat/GroupsConfigDetails.jsp");
		entityMap.put("TomcatNameResources_cf", "egtomcat/NameResourceParameterDetails.jsp");
		entityMap.put("TomcatResources_cf", "egtomcat/ContextParameterDetails.jsp");
		
	}

	public EgTomcatBase(String[] arg) {
		super(arg);
	
		// Computed before the mode check, so both modes can key the domain cache by node.
		nodeName = reportingName +":"+ portNo;

		// Any other value, including null, keeps HTTP mode.
		String measurementMode = getValueForParam("measurement_mode");
	
		if(measurementMode!= null && (measurementMode.equalsIgnoreCase("no") || measurementMode.equalsIgnoreCase("false"))){
			viaJmx = true;
		}
		
		if(!viaJmx){
			
			ssl=getValueForParam("ssl");
			tomcatUser = getValueForParam("username");
			tomcatPassword = getValueForParam("password");
			url = 		getValueForParam("url");
			encryptPass =getValueForParam("encryptPass");
			// A missing username or "none" becomes "", which later makes getDataFromUrlConnection
			// skip the Authorization header.
			if (tomcatUser==null || tomcatUser.equalsIgnoreCase("none") )
	    		  tomcatUser="";    		
			if (tomcatPassword==null || tomcatPassword.equalsIgnoreCase("none"))
	    		  tomcatPassword="";
			
			
			if(ssl!=null && (ssl.equalsIgnoreCase("true")|| ssl.equalsIgnoreCase("yes"))  ){
				isSsl=true;
			}
			if(encryptPass!=null && encryptPass.equalsIgnoreCase("true")){
				tomcatPassword= EgCrypt.encrypt(tomcatPassword,true);
			}		
			
			// The configured url is used only when it is non-empty, is not "none" and contains
			// "://"; otherwise the base is built from targetHost and portNo.
			if((url!=null && url.length()>0)&& !url.equalsIgnoreCase("none") && (url.indexOf("://")>-1)){
				urlString=url;
				if(isContainerApp && strContainerId!=null && strContainerId.length()>0){
					String temstrContainerId = strContainerId.toLowerCase();
					if(urlString!= null && (urlString.toLowerCase().indexOf(temstrContainerId) > 0)){
						urlString = findAndReplaceInfoString(urlString, strContainerId, targetHost);
					}
				}
			}else{
				if(isSsl) urlString ="https://"+ targetHost;
				else  	  urlString ="http://"+   targetHost;
				
				if(portNo!=null && !portNo.equalsIgnoreCase("null")){
					urlString = urlString +":"+portNo;
				}
			}
			
			// Runs before any request is made, and changes the JVM-wide default HTTPS socket
			// factory, not just this instance's.
			if(isSsl){
				enableSsl();
			}
			
			if(entityMap.containsKey(entity)){
			   String uri = (String)entityMap.get(entity);
			   urlString = urlString+"/"+uri;
			}
			
			
		}else if(domain== null && nodeNameDomainMapping.containsKey(nodeName)){
			domain = (String)nodeNameDomainMapping.get(nodeName);
		}
		
	}
	
	/**
	 * Connects and takes the first domain in the server's getDomains order that is also in
	 * configuredDomains, storing it in the field and in the static cache. If none match, or an
	 * exception occurs, domain keeps its previous value.
	 */
	private void findDomainName(){
		
		String []  defaultDomains = null;
		try{			
			if(connect()){              	
				defaultDomains = beanServerConnection.getDomains();
				boolean found = false;
				if(defaultDomains!= null && defaultDomains.length >= 0){
					for (int i = 0; i < defaultDomains.length; i++){
						String dName = defaultDomains[i];
						if(configuredDomains.containsKey(dName)){
								found = true;
								domain =  dName;
								nodeNameDomainMapping.put(nodeName, dName);
								return;
						} else{
							continue;
						}
					}
				}
			} 
			
		} catch (Exception ee) {    
			ee.printStackTrace() ;
		}
	}
	
	
	/**
	 * Fetches the page at urlString and returns what the ConnectionThread collected, or null on
	 * timeout or exception. It is only meaningful in HTTP mode, where the constructor set
	 * tomcatUser and urlString.
	 */
	protected ArrayList getDataFromUrlConnection(){
		ArrayList data = null;
		try{
			
          connUrl = new java.net.URL(urlString);
 		  conn = (HttpURLConnection) connUrl.openConnection();
 		 
		  // HTTP Basic authentication: "user:password" is Base64-encoded, for example
		  // "admin:secret" becomes the header "Basic YWRtaW46c2VjcmV0".
		  if(tomcatUser.length()>0){
			 String userPassword = tomcatUser + ":" + EgCrypt.decrypt(tomcatPassword);
			 String encoding = com.eg.Base64Coder.encodeString(userPassword);
		     conn.setRequestProperty("Authorization", "Basic " + encoding);
		  }
		  conn.connect();
		  // The read runs on its own thread so checkForTimeout can abandon it; the calling thread
		  // only polls.
		  ct = new ConnectionThread(conn,false);
		  boolean flag = checkForTimeout(ct);
		  int code =0;
		  // The status code and data are read only when the thread finished. A non-200 code is
		  // just logged, and its data is still returned.
		  if(flag){
              code = ct.code ;
              if(code != 200)System.err.println("Error in Tomcat server ..." + code);
              data = ct.data;
          } 
				       		   		  
	    }catch(Exception ee){
	    	data = null;
			System.err.println("Exception in EgTomcatBase of getDataFromUrlConnection ..." + ee.getMessage());
		    ee.printStackTrace();
		}finally{
		  // The reference is dropped and the connection closed in every case, including after a
		  // timeout or exception.
		  ct = null;
		  if(conn != null){
	        conn.disconnect();
		  }
		}
		return data;
	}

	
	/**
	 * Returns a table from instance label to a table of that MBean's readable attributes. It
	 * returns null when no domain can be resolved and an empty table when connect() fails.
	 */
	protected Hashtable getResults(String objectNameSuffix){
		
		// Lookup order: the instance field, then the shared cache, then a scan of the server's
		// domains.
		if(domain == null){
			if(nodeNameDomainMapping.containsKey(nodeName)){
				domain = (String)nodeNameDomainMapping.get(nodeName);
			}else{
				findDomainName();
			}
		}
		if(domain== null){
			System.out.println("[EgTomcatBase] - Unable to find the MBean domain for the Node :" +nodeName + "  & Entity :"+entity);
			return null;
		}
		
		Hashtable resultTable = new Hashtable();
		try{
		
			if(connect()){
				// Domain and suffix are concatenated into an ObjectName pattern; for example,
				// "Catalina" plus ":type=ThreadPool,*" queries every ThreadPool MBean in that
				// domain.
				ObjectName tomObj = new ObjectName(domain + objectNameSuffix);
								
				Set objNames = beanServerConnection.queryMBeans(tomObj,null);
				Iterator iter = objNames.iterator();

				while(iter.hasNext()){
				    ObjectInstance io = (ObjectInstance)iter.next();
			        ObjectName objName = io.getObjectName() ;					     
				    String thisInfo =  objName.toString();			      	            
				    // The label is the text after the last '=' in the ObjectName string, so it
				    // depends on the key order the server reports; "...type=ThreadPool,name=X"
				    // gives "X".
				    if(entity.equalsIgnoreCase("TomcatConnectorTest") || entity.equalsIgnoreCase("TomcatThreadTest") ){
				    	thisInfo = thisInfo.substring(thisInfo.lastIndexOf("=")+1);	
				    }else if(entity.equalsIgnoreCase("TomcatAppTest")){
				            if(thisInfo.contains("path=")){
				            	thisInfo=objName.getKeyProperty("path");
				            }else if(thisInfo.contains("context=")){
				            	thisInfo=objName.getKeyProperty("context");
				            }				            
				    }else if(entity.equalsIgnoreCase("TomcatJspTest")){
				    	if(thisInfo.contains("WebModule=")){	                
			                	thisInfo=objName.getKeyProperty("WebModule");
			            }
				    	
				    }else if(entity.equalsIgnoreCase("TomcatServletTest")){
				    	        if(thisInfo.contains("name=") && thisInfo.contains("WebModule=")){				                			                
			                       thisInfo=objName.getKeyProperty("name");
			                       if(ShowNewServletDescriptor == true){
			                    	    String webModule = objName.getKeyProperty("WebModule");
			                    	    thisInfo = webModule+"#"+thisInfo;			                    	 
			                       }   
				    	        }
				    }else if(entity.equalsIgnoreCase("TomcatCacheTest")){
				    	    // Takes the text from the first '/' up to the last ','. For example,
				    	    // "Catalina:type=WebResourceRoot,host=localhost,context=/app,name=Cache"
				    	    // gives "/app". A name with no '/' makes substring throw, which ends
				    	    // the scan in the outer catch.
				    	    if(thisInfo.contains("type=WebResourceRoot")){
					    	    thisInfo = thisInfo.substring(thisInfo.indexOf("/"), thisInfo.lastIndexOf(","));
					    	}else{				    	    
				    	        thisInfo =  thisInfo.substring(thisInfo.lastIndexOf("=")+1);				    	        
				    	    }
				     }else if (entity.equalsIgnoreCase("TomcatDataSrcTest")) {					
				    	    Hashtable propertyList =  objName.getKeyPropertyList();					
							// MBeans carrying a connectionpool key are skipped entirely; they get
							// no row in the result.
							if (propertyList.containsKey("connectionpool")) {
								continue;
							}else {
								if (thisInfo.contains("name=")) {
									thisInfo = objName.getKeyProperty("name");
								}
							}
				    }  else if (entity.equalsIgnoreCase("TomcatExecutorTest")) {						
							if (thisInfo.contains("name=")) {
								thisInfo = objName.getKeyProperty("name");
							}
					 }
				    
				    // Each attribute is read on its own, so one that fails is dropped without
				    // losing the rest.
				    Hashtable innerHt = new Hashtable();
				    MBeanInfo beanInfo = beanServerConnection.getMBeanInfo(objName);
				    MBeanAttributeInfo[] beanAttribute = beanInfo.getAttributes();
				  
				    String attributeName = "";
				    Object attributeValue = "";
				                 	
					for(int k=0; k<beanAttribute.length; k++){
						try{
							attributeName = beanAttribute[k].getName();											
							attributeValue = beanServerConnection.getAttribute(objName,attributeName);
							// A null value throws at equals and is skipped by the catch, which
							// also keeps Hashtable.put from receiving null; the literal text
							// "null" is skipped too.
							if(attributeName.equals("null") || attributeValue.equals("null")) continue;
						
						}catch(Exception eg){
							continue;
						}
						innerHt.put(attributeName,attributeValue);
					}
					// Two MBeans that yield the same label overwrite each other, and the one
					// iterated later wins.
					resultTable.put(thisInfo, innerHt);
				}// end of first while loop
			}
			else{
				// Clearing both the field and the shared cache forces a fresh domain scan on the
				// next call.
				domain = null;
				nodeNameDomainMapping.remove(nodeName);
			}	
 		}catch(Exception e){
 			System.out.println("Exception in TomacatBase server connection ..." + e.getMessage());
			e.printStackTrace();
			
			// Rows gathered before the exception are still returned; the finally block disconnects
			// either way.
			return resultTable;
 		}finally{
 			disconnect();
 		} 
 		
		return resultTable;
	}
	
	/**
	 * Resolves the domain as getResults does, then delegates; if resolution fails, the overload
	 * returns null.
	 */
	protected Hashtable getResultsForConfig(String objectNameSuffix) {
		
		 obtainDomain();
		 return getResultsForConfig(domain, objectNameSuffix);		
   
	}
	
	
	/**
	 * Same shape as getResults, but for configuration entities. It also stores the given domain in
	 * this.domain and refuses to report while the server's JVM uptime is below
	 * expctdTmctStrtTmInMS.
	 */
	protected Hashtable getResultsForConfig(String domain, String objectNameSuffix) {		
		if(domain== null){
			System.out.println("[EgTomcatBase] - Unable to find the MBean domain for the Node :" +nodeName + "  & Entity :"+entity);
			return null;
		}
		
		Hashtable resultTable = new Hashtable();
		try {
			this.domain = domain;		
			if (connect()) {
				ObjectName tomObj = new ObjectName(domain + objectNameSuffix);
				Set objNames = beanServerConnection.queryMBeans(tomObj, null);
				Iterator iter = objNames.iterator();
				while (iter.hasNext()) {				
					ObjectInstance io = (ObjectInstance) iter.next();
					ObjectName objName = io.getObjectName();
					String thisInfo = objName.toString();
					// For these four entities, the label is the name key when present.
					if(entity.equalsIgnoreCase("TomcatContext_cf") || entity.equalsIgnoreCase("TomcatNameResources_cf") || entity.equalsIgnoreCase("TomcatValve_cf") || entity.equalsIgnoreCase("TomcatResources_cf")){    				
					   if(thisInfo.contains("name=")){
						  thisInfo=objName.getKeyProperty("name");
					   }
					}else if(entity.equalsIgnoreCase("TomcatConnector_cf")){    			
							if (thisInfo.contains("port=")) {
								thisInfo = objName.getKeyProperty("port");
							}    				
					}else if(entity.equalsIgnoreCase("TomcatEnvironment_cf")){    			
							if (thisInfo.contains("name=") && thisInfo.contains("resourcetype=")) {
								// The label joins the parts with " > " in the order resourcetype,
								// path, host, name. For example, resourcetype=Context, path=/app,
								// host=localhost, name=foo gives "Context > /app > localhost >
								// foo"; a missing path or host is left out.
								thisInfo = objName.getKeyProperty("resourcetype") + (thisInfo.contains("path=") ? " > " +objName.getKeyProperty("path"):"") + (thisInfo.contains("host=") ? " > " +objName.getKeyProperty("host"):"")+  " > " + objName.getKeyProperty("name");
							}
					}else if(entity.equalsIgnoreCase("TomcatHost_cf")){    			
							if (thisInfo.contains("host=")) {
								thisInfo = objName.getKeyProperty("host");
							}
					}else if(entity.equalsIgnoreCase("TomcatRoles_cf")){    			
							if (thisInfo.contains("rolename=")) {
								thisInfo = objName.getKeyProperty("rolename");
							}
					}else if(entity.equalsIgnoreCase("TomcatService_cf")){
							if (thisInfo.contains("serviceName=")) {
								thisInfo = objName.getKeyProperty("serviceName");
							}
					}else if(entity.equalsIgnoreCase("TomcatGroups_cf")){
							if (thisInfo.contains("groupname=")) {
								thisInfo=objName.getKeyProperty("groupname");
							}
					}else if(entity.equalsIgnoreCase("TomcatUsers_cf")){    			
							if (thisInfo.contains("username=")) {
								thisInfo=objName.getKeyProperty("username");
							}
					}
					
					Hashtable innerHt = new Hashtable();
					MBeanInfo beanInfo = beanServerConnection.getMBeanInfo(objName);
					MBeanAttributeInfo[] beanAttribute = beanInfo.getAttributes();
					String attributeName = "";
					Object attributeValue = "";			
					
					for (int k = 0; k < beanAttribute.length; k++) {
						
						try {
							attributeName = beanAttribute[k].getName();						
							attributeValue = beanServerConnection.getAttribute(objName,attributeName);
							
							// Null names and values are filtered explicitly here, because
							// Hashtable.put would throw on them.
							if (attributeName == null || attributeValue == null || attributeName.equals("null")
									|| attributeValue.equals("null"))
								continue;
						
						} catch (Exception eg) {						
							continue;
						}					
						
						innerHt.put(attributeName, attributeValue);
					}
				
					// Checked for each MBean before its row is stored. On a server up less than
					// 900000 ms, the first MBean already throws, so the table comes back empty.
					if (!isMBeanSrvrUpForLastXtime(expctdTmctStrtTmInMS))
						throw new Exception (
								"Latest up time of the Tomcat is less than "+expctdTmctStrtTmInMS +" milliseconds. So, skipping this test run to provide stability period after Tomcat start up.");
				
					resultTable.put(thisInfo, innerHt);				
				}									
					
			} else {
				this.domain = null;
				nodeNameDomainMapping.remove(nodeName);
			}
		} catch (Exception e) {
			// Any failure, including the uptime check, clears the domain and its cache entry, so
			// the next run scans again.
			this.domain = null;
			nodeNameDomainMapping.remove(nodeName);
			System.out.println("Exception in TomacatBase server connection ..." + e.getMessage());
			e.printStackTrace();
			return resultTable;
		} finally {
		    disconnect();
		}
	
		return resultTable;
	}
	
	
	/**
	 * Same lookup order as getResults: field, then shared cache, then findDomainName; domain may
	 * still be null afterwards.
	 */
	private void obtainDomain() {
		
		if(domain== null){
			if(nodeNameDomainMapping.containsKey(nodeName)){
				domain = (String)nodeNameDomainMapping.get(nodeName);
			}else{
				findDomainName();
			}
		}
	}

		
		
		/**
		 * Reads class-loading, thread and uptime counters from the remote JVM's platform MXBeans.
		 * It returns a table with seven fixed keys, or an empty table if connect() fails or an
		 * exception escapes.
		 */
		protected Hashtable getJvmTestDetails(){
			
				Hashtable resultTable = new Hashtable();
				
				
			try{
				
				if(connect()){
                   	
					java.lang.management.ClassLoadingMXBean clMXBean = null;
					try {
				    // Each proxy is created in its own try; a failure leaves it null, and the
				    // later reads through it throw and fall back to -5.0.
				    clMXBean = java.lang.management.ManagementFactory.newPlatformMXBeanProxy(beanServerConnection,"java.lang:type=ClassLoading",java.lang.management.ClassLoadingMXBean.class) ;
					}	catch(Exception clm){
						System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + clm.getMessage());
						clm.printStackTrace();
					}
		    
					java.lang.management.ThreadMXBean tMXBean = null;
					try {
					tMXBean = java.lang.management.ManagementFactory.newPlatformMXBeanProxy(beanServerConnection,"java.lang:type=Threading", java.lang.management.ThreadMXBean.class);  
					}catch(Exception tm){
						System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + tm.getMessage());
					    tm.printStackTrace();
					}
					
					java.lang.management.RuntimeMXBean rMXBean = null;
					try {
					rMXBean = java.lang.management.ManagementFactory.newPlatformMXBeanProxy(beanServerConnection,"java.lang:type=Runtime", java.lang.management.RuntimeMXBean.class);				 
					} catch(Exception rm){
						System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + rm.getMessage());
						rm.printStackTrace();
					}
					
					// -5.0 marks a value that could not be read; deadlocked threads start at 0.0
					// instead.
					double LoadedClassCount = -5.0,TotalLoadedClassCount = -5.0, UnloadedClassCount = -5.0, DaemonThreadCount = -5.0, ThreadCount = -5.0; 
					double Uptime=-5.0, DedlockThreads=0.0;

					try{              
						LoadedClassCount = (double)clMXBean.getLoadedClassCount();	
	                }catch(Exception loadedEx){
	                	System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + loadedEx.getMessage());	  
	                	LoadedClassCount=-5.0;
	                }									                
										
					try{	                
						TotalLoadedClassCount = (double)clMXBean.getTotalLoadedClassCount();
					}catch(Exception totalLoadedEx){
						System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + totalLoadedEx.getMessage());	  
						TotalLoadedClassCount = -5.0;
		            }					
					
					try{	                
						UnloadedClassCount = (double)clMXBean.getUnloadedClassCount();	              
					}catch(Exception unloadedEx){
	                	System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + unloadedEx.getMessage());	  
	                	UnloadedClassCount = -5.0;
	                }					
				  					
					try{	 				
						DaemonThreadCount = (double)tMXBean.getDaemonThreadCount();
					}catch(Exception daemonEx){
	                	System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + daemonEx.getMessage());	  
	                	DaemonThreadCount = -5.0;
	                }  
										
					try{		 
						ThreadCount = (double)tMXBean.getThreadCount(); 
					}catch(Exception threadEx){
	                	System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + threadEx.getMessage());	  
	                	ThreadCount = -5.0;
	                }
										
					
					try{								
					    // findMonitorDeadlockedThreads returns null when no thread is deadlocked,
					    // so .length throws and the catch records 0.0; the no-deadlock case
					    // therefore always goes through the catch.
					    long[] deadlocked = tMXBean.findMonitorDeadlockedThreads();
					    DedlockThreads = (double)deadlocked.length;
					}catch(Exception deadlockEx){
	                	System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + deadlockEx.getMessage());	  
	                	DedlockThreads = 0.0;
	                }										 						
					
					
					try{					
						Uptime = (double)rMXBean.getUptime();		

					}catch(Exception uptimeEx){
	                	System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + uptimeEx.getMessage());	  
	                	Uptime = -5.0;
	                }
										
					 											
					// Every value is boxed as a Double, whichever counter type it came from.
					resultTable.put("LoadedClassCount",new Double(LoadedClassCount));
					resultTable.put("TotalLoadedClassCount",new Double(TotalLoadedClassCount));
					resultTable.put("UnloadedClassCount",new Double(UnloadedClassCount));
					resultTable.put("DaemonThreadCount",new Double(DaemonThreadCount));
					resultTable.put("ThreadCount",new Double(ThreadCount));
					resultTable.put("DedlockThreads",new Double(DedlockThreads));
					resultTable.put("Uptime",new Double(Uptime));					
			
				}	
				}catch(Exception ex){
			System.out.println("Exception in EgTomcatBase of getJvmTestDetails" + ex.getMessage());	  
			ex.printStackTrace();
			return resultTable;
	 		}finally {
	 			disconnect();
			}
		 		
			return resultTable;	
		  
		}
		
		/**
		 * Returns, for each memory pool name and for the fixed keys "Heap Memory" and "Nonheap
		 * Memory", a list of four Longs: used, committed minus used, init, and the count of
		 * objects pending finalization.
		 */
		protected Hashtable getJvmMemoryPoolDetails(){
			
			Hashtable resultTable = new Hashtable();
			ArrayList values = new ArrayList();
			
			try{
			if(connect()){
				
		        
				Set objNames = beanServerConnection.queryNames(new ObjectName("java.lang:type=MemoryPool,*"), null);
								
				// -5 marks a value that could not be read; the same variables are reused for every
				// pool and then for heap and non-heap.
				long Mem_pool_memusage_max= -5, Mem_pool_memusage_used= -5, Mem_pool_memusage_committed= -5, Mem_pool_memusage_init= -5, Free_memory =-5;
				int Pending_obj =-5;
				long Heap_mem_init = -5, Heap_mem_used=-5, Heap_mem_committed=-5, Nonheap_mem_init=-5, Nonheap_mem_used=-5, Nonheap_mem_committed=-5;
				
				for(Iterator iterator = objNames.iterator(); iterator.hasNext();){
					
					Object obj = iterator.next();			
					
		            ObjectName objectname = (ObjectName)obj;  
		            
					// One proxy per MemoryPool MBean found by the wildcard query, each created on
					// the same remote connection.
					java.lang.management.MemoryPoolMXBean mPoolMXBean = java.lang.management.ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, objectname.toString(), java.lang.management.MemoryPoolMXBean.class);
					values =  new ArrayList();
					
                    if(mPoolMXBean != null){			 
			    	    String infoName = mPoolMXBean.getName();				    	   
			    	    java.lang.management.MemoryUsage usage = mPoolMXBean.getUsage();
					    
			    	    try{           
	                         Mem_pool_memusage_max = usage.getMax();
			    	   	}catch(Exception maxEx){
	                		Mem_pool_memusage_max=-5;
	                	}   
						
			    	    try{ 
	                         Mem_pool_memusage_used = usage.getUsed();
	                    }catch(Exception usedEx){
	                    	Mem_pool_memusage_used=-5;
	                    }
						
			    	   
	                    try{	                    	                  
                          Mem_pool_memusage_committed = usage.getCommitted();                     
	                    }catch(Exception committedEx){
                    		Mem_pool_memusage_committed=-5;
                    	}
	                  
	                	
	                    try{	                    	               
	                         Mem_pool_memusage_init = usage.getInit();
		    	   	    }catch(Exception initEx){
	                		Mem_pool_memusage_init=-5;
	                	}
	                	
							// Free is committed minus used; for example, 64 MiB committed and 40
							// MiB used gives 24 MiB, in bytes.
							Free_memory = Mem_pool_memusage_committed - Mem_pool_memusage_used;
		    	   	    
		    	   
					    values.add(new Long(Mem_pool_memusage_used));
						values.add(new Long(Free_memory));
						values.add(new Long(Mem_pool_memusage_init));
						// Pending_obj is read only after this loop, so every pool row carries -5
						// in this slot.
						values.add(new Long(Pending_obj));
						
					    resultTable.put(infoName, values);
                    }			    	   
				}
			  
			     	// Heap and non-heap usage come from a single Memory MXBean, read after all
			     	// pools.
			     	java.lang.management.MemoryMXBean memorymxbean = java.lang.management.ManagementFactory.newPlatformMXBeanProxy(beanServerConnection,"java.lang:type=Memory", java.lang.management.MemoryMXBean.class);       			             		  
		         java.lang.management.MemoryUsage heapUsage = memorymxbean.getHeapMemoryUsage();		         
		   	     java.lang.management.MemoryUsage nonHeapUsage = memorymxbean.getNonHeapMemoryUsage();
		        
			     try{
	                  // A failed read leaves -5, which then appears in both the heap and non-heap
	                  // rows.
	                  Pending_obj = memorymxbean.getObjectPendingFinalizationCount();                  
			    }catch(Exception pendingEx){
		           	Pending_obj=-5;
		        }
		    
		        try{
                   Heap_mem_init = heapUsage.getInit();                              
		    	}catch(Exception heapInitEx){
	            	 Heap_mem_init=-5;
	            } 
				    	   
		        try{
                   Heap_mem_used = heapUsage.getUsed();                
				}catch(Exception heapUsedEx){
	                 Heap_mem_used=-5;
	            } 
			    	   
		        try{
                   Heap_mem_committed = heapUsage.getCommitted();                    
			    }catch(Exception heapCommittedEx){
                	 Heap_mem_committed=-5;
            	} 
               
			        Free_memory = Heap_mem_committed - Heap_mem_used;
					values = new ArrayList();	    	   				
				    values.add(new Long(Heap_mem_used));
					values.add(new Long(Free_memory));
					values.add(new Long(Heap_mem_init));
					values.add(new Long(Pending_obj));							
										
					// A pool whose name were exactly "Heap Memory" would be replaced by this row.
					resultTable.put("Heap Memory", values);
							
			    	   
			    try{
                   Nonheap_mem_init = nonHeapUsage.getInit();                
			    }catch(Exception nonHeapInitEx){
                	Nonheap_mem_init=-5;
            	} 
				    	   
		        try{
                   Nonheap_mem_used = nonHeapUsage.getUsed();               
			    }catch(Exception nonHeapUsedEx){
                	Nonheap_mem_used=-5;
            	} 
			    	  
		        try{
                   Nonheap_mem_committed = nonHeapUsage.getCommitted();                
			    }catch(Exception nonHeapCommittedEx){
                	Nonheap_mem_committed=-5;
            	} 
			    	   
                    Free_memory = Nonheap_mem_committed - Nonheap_mem_used;
					values = new ArrayList();	    	   				
				    values.add(new Long(Nonheap_mem_used));
					values.add(new Long(Free_memory));
					values.add(new Long(Nonheap_mem_init));
					values.add(new Long(Pending_obj));	
														
					resultTable.put("Nonheap Memory", values);				     			     	
	         }
			}catch(Exception ex){
			System.out.println("Exception in EgTomcatBase of getJvmMemoryPoolDetails..." + ex.getMessage());	  
			ex.printStackTrace();
			return resultTable;
	 		}finally {
	 			disconnect();
			}
		 		
			return resultTable;	
		  
		}
		
		
         /**
          * Returns, for each garbage collector name, a list of two Longs: the collection count and
          * the accumulated collection time, with -5 for a failed read.
          */
         protected Hashtable getJvmGarbageDetails(){
			
			Hashtable resultTable = new Hashtable();
			
			try{
				
			if(connect()){
				
				Set objNames = beanServerConnection.queryNames(new ObjectName("java.lang:type=GarbageCollector,*"), null);		
				for(Iterator itr = objNames.iterator();itr.hasNext();){
					Object obj = itr.next();
					ObjectName gcName = (ObjectName)obj;					
				    java.lang.management.GarbageCollectorMXBean gcBean = java.lang.management.ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, gcName.toString(), java.lang.management.GarbageCollectorMXBean.class);	
				    
					if(gcBean != null){				
						String 	Garbage_collector_name = "";
						long Tot_no_of_collection = -5, Collection_elapsed_time = -5;
						ArrayList values = new ArrayList();	
						Garbage_collector_name = gcBean.getName();
																																				
		                try{								  
                            // The platform API itself returns -1 when a collector cannot report a
                            // count, and that -1 is passed on unchanged.
                            Tot_no_of_collection = gcBean.getCollectionCount();		 						 
			    		}catch(Exception countEx){
	                		Tot_no_of_collection=-5;
	                	}
				    	
				    	                   
			    	                   
		                try{
                    		Collection_elapsed_time = gcBean.getCollectionTime();	
				       	}catch(Exception timeEx){
	                		Collection_elapsed_time=-5;
	                	}				   	
				     
					   
				   	    values.add(new Long(Tot_no_of_collection));
						values.add(new Long(Collection_elapsed_time));
						
						resultTable.put(Garbage_collector_name, values);
				    }		    	   
				}
			}
			}catch(Exception ex){
			System.out.println("Exception in EgTomcatBase of getJvmGarbageDetails..." + ex.getMessage());	  
			ex.printStackTrace();
			 return resultTable;
	 		}finally {
		disconnect();
			}
		 		
			return resultTable;	
		}
         
         /**
          * Parses s, or returns -5.0 when s is null or not a number; for example, "12.5" gives
          * 12.5 and "abc" gives -5.0.
          */
         protected double parsingOfDouble(String s){
             double d=-5.0;
             try
             {
                 d = Double.parseDouble(s);
             }catch(Exception exception)
             {
                 System.out.println("Exception occur in parseDouble");
                 exception.printStackTrace();
                 d=-5.0; 
             }
             return d;
         }
      
          /**
           * After the EgSSL calls, builds an "SSL" SSLContext and installs its socket factory as
           * the JVM-wide default for HttpsURLConnection. Passing null key and trust managers to
           * init makes the installed providers supply their default managers. Failures are only
           * logged.
           */
          private void enableSsl(){
 			EgSSL.getInstance();
 			EgSSL.enableSSL(); 			
			SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
	        SSLSocket sock = null;
	       
	        try {		
				KeyManager[] km= null;			
				TrustManager[] tma = null;
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(km, tma, new java.security.SecureRandom());			
				SSLSocketFactory sf1 = sc.getSocketFactory();	 
				HttpsURLConnection.setDefaultSSLSocketFactory(sf1);			
	            	
               			
			} catch (Exception ee) {
				System.out.println("Exception in EgTomcatBase of enableSsl ... "+ ee.getMessage());	
				ee.printStackTrace();
			}		
	     	                     
	   }
  
      
       	@Override
       	public String round(double d, int place) {	
		
			// With no decimal places, the value is rounded half away from zero: 2.6 gives "3" and
			// -2.6 gives "-3".
			if (place <= 0) return "" + (int)(d + (d>0.0 ? 0.5 : -0.5));
			
			String s = "";
			if (d < 0.0){
				s = s+ "-";
				d = -d;
			}		
			// Adds half a unit of the last place so that truncation below rounds. For example,
			// round(3.14159, 2) adds 0.005 to get 3.14659, emits "3", and keeps 0.14659 as the
			// fraction.
			d = d + 0.5 * Math.pow(10.0, -place);			
			if (d >= 1.0){  		
					long i = (long)d;
					s = s + i;
					d = d - (double)i;
			}else {		
				s = s + "0";
			}		
			if (d > 0.0){
				// The leading 1 preserves leading zeros in the fraction. For example, 0.054 with 2
				// places becomes 1.054, then 105 after scaling and truncating, and "05" once the
				// '1' is cut off, giving "1.05" for round(1.049, 2).
				d = d + 1.0;
				String f = "" + (long)(d * Math.pow(10.0, place));
				s = s + "." + f.substring(1);
			}		
			return s;
	}
  
		
	/**
	 * Polls the thread's done flag after each sleep, returning true once it is set or false after
	 * stopping the thread at the time limit. An already finished thread still costs one sleep.
	 */
	private  boolean checkForTimeout(ConnectionThread ct) {		
		long totalSleepTime = 0;
		long sleepTime = 250;  //  .25 seconds
		// Sets the inherited timeout field as a side effect; the limit is twice
		// EgConfigInfo.msecPerMin.
		timeout = 2 * EgConfigInfo.msecPerMin;
		while (true) {		 
			// Each step is at least EgAgentCommon.minimumSleep, which can push the total past the
			// timeout.
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;
			suspendForPeriod(sleepTime);
			if (ct.done)  {
				return true;
			}
			totalSleepTime += sleepTime;	    
			if (totalSleepTime >= timeout) {
				ct.interrupt();
				Thread.currentThread().yield();
				ct.stop();
				return false;
			}
			// The last step is shortened to end at the limit. For example, with timeout 1000 and
			// step 300, the sleeps are 300, 300, 300 and then 100, unless minimumSleep raises that
			// last step.
			long nextSleepTime = sleepTime;
			if (timeout-totalSleepTime < nextSleepTime)
				nextSleepTime = timeout-totalSleepTime;
			sleepTime = nextSleepTime;
			if (sleepTime > 0) {
				continue;
			}
			ct.interrupt();
			Thread.currentThread().yield();
			ct.stop();
			return false;
		}
	}

	/**
	 * Sleeps until a fixed deadline: after an early wake or an interrupt, it sleeps again for the
	 * remaining time, so interrupts are printed and otherwise ignored.
	 */
	private  void suspendForPeriod(long sleepPeriod) {	
		long currentTime;
		long nextMeasureTime = System.currentTimeMillis() + sleepPeriod;
		while (sleepPeriod > 0)  {
 			try {
				Thread.sleep(sleepPeriod);
			}	 catch (Exception e)  {
				System.out.println(e);
			}
			currentTime = System.currentTimeMillis();
			sleepPeriod = nextMeasureTime-currentTime;
		}
	}	
	
	/**
	 * Reads a String attribute from the MBean at domain + objName and parses the major version
	 * from it. It returns -1 when no domain is found, connect() fails or the value is empty, and 6
	 * on any exception.
	 */
	public int  getTomcatVersion(String objName, String attribute) {
		 int tomcatVersion = -1;
		 String serverInfo = "";		
		   if(domain== null){
				if(nodeNameDomainMapping.containsKey(nodeName)){
					domain = (String)nodeNameDomainMapping.get(nodeName);
				}else{
					findDomainName();
				}
		   }
			
		    if(domain== null){
				System.out.println("[EgTomcatBase] - Unable to find the MBean domain for the Node :" +nodeName + "  & Entity :"+entity);
				return tomcatVersion ;
			}
			try{
			     if(connect()){
			    	 ObjectName objectname = new ObjectName(domain +  objName);
			    	 if(beanServerConnection != null){
			    		  serverInfo = (String)beanServerConnection.getAttribute(objectname, attribute); 
			    	 }
			    	
			    	 if(serverInfo != null && serverInfo.length() > 0){
			    		 // Takes the digits between the first '/' and the first '.', so a value
			    		 // shaped "name/major.rest" yields major. A value with no '.', or with '.'
			    		 // before '/', makes substring or parseInt throw, giving 6.
			    		 serverInfo = serverInfo.substring(serverInfo.indexOf("/")+1, serverInfo.indexOf("."));
			    		 tomcatVersion = Integer.parseInt(serverInfo);
			    	 }
			    	 
			     } else{
						// A failed connect clears the domain and its cache entry, as in
						// getResults.
						domain = null;
						nodeNameDomainMapping.remove(nodeName);
					}	
				}catch(Exception e){ 						
			    	 tomcatVersion  = 6;			    	 
			    	 return tomcatVersion ; // on any exception the version defaults to 6
			      
			    } finally {
					disconnect();
				}
			    
		return tomcatVersion;
	}
	
	//Process Extra Measures Result....
	
		protected double getCurrentMinusPrevious(String keyString, double current_value){   
			
			// The first call for a key stores the value and returns it unchanged. Later calls
			// return the increase since the previous call, or the raw value if it dropped: 100
			// then 130 gives 30, then 20 gives 20. A stored negative marker such as -5 also makes
			// the next call return the raw value.
			double result_value=current_value;
			if(prevMeasure!=null && prevMeasure.containsKey(keyString)){
				Double prevCount = (Double)prevMeasure.get(keyString);			
				if(prevCount!=null){
					double pre_count=Double.parseDouble(prevCount.toString());
					if(pre_count>=0){		
						if(current_value>=pre_count){ 
							result_value=current_value-pre_count;
						}
						else
							result_value=current_value;					
					}     
					// The current value becomes the new baseline whichever branch ran.
					prevMeasure.put(keyString, new Double(current_value));
				}   
			}
			else{  		
				prevMeasure.put(keyString, new Double(current_value)); 				
			} 
			 
			return result_value;		  
		}
    /**
     * If Tomcat server not running last X time and throws error false will be returned.
     * @param xTimeInMillis
     * @return true/false
     */
		private boolean isMBeanSrvrUpForLastXtime(int xTimeInMillis) {
			
			  boolean status = false;
			  long upTime = -1 ;
			  // Uses the already open beanServerConnection without calling connect(), so it works
			  // only inside a caller's session. It returns true only when the Runtime Uptime
			  // attribute is read and is at least xTimeInMillis; for example, 600000 against
			  // 900000 gives false.
			  String objName = "java.lang:type=Runtime";
			  Object object = null;
				try{
				     
				     ObjectName objectname = new ObjectName(objName);
				     
				    	 if(beanServerConnection != null){
				    		 object = beanServerConnection.getAttribute(objectname, "Uptime"); 
				    	 }
				    	
				    	 if(object != null){
				    		 upTime = new Long(object.toString());
				    	 }
				    	 
				    	 if(upTime != -1 && upTime >= xTimeInMillis){
				    		 status = true ;
				    	 }
				    	
				      
				    } catch(Exception e){ 	
				    	status = false ;
				    } 
				 return status ;
			}

}
