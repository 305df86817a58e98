/*
 * Collects JBoss and WildFly monitoring data for agent tests, mostly over JMX and partly over
 * HTTP. The constructors read test parameters such as timeout, autoDiscovery and measurement_mode,
 * and the first constructor also detects the server's major version. That version then chooses
 * which MBean query path the servlet and EJB collectors follow. Each JMX collector calls
 * connect(), queries beanServerConnection, builds a Properties that maps a key to a Properties of
 * metrics, and calls disconnect() in a finally block. The HTTP paths either post to a servlet and
 * return a Properties (encrypt) or read the management REST endpoint, whose JSON
 * getWildFlyURIAndServerType parses to choose a URI and a server type.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IPV6Helper;
import com.egurkha.util.EgCheckConnUtil;
import com.egurkha.util.EgUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public abstract class EgJbBase_F extends EgJMXBase_F
{
				/**
				 * Holds 1024 * 1024 = 1048576.
				 */
				double BtoMB = 1024 * 1024;
				protected Double D_minusOne = new Double("-1.0");
				/**
				 * The last path segment that getHTTPConnection appends to the URL; it is
				 * protected, so a subclass can point the request at a different servlet.
				 */
				protected String s_servletName = "EgJBossGetData";
				/**
				 * Set to true by getHTTPConnection when the "ssl" parameter is "true" or "yes";
				 * nothing in this class sets it back to false.
				 */
				boolean isSsl = false;
				String ssl = null;
				/**
				 * Guards a one-time install of the default HTTPS socket factory and hostname
				 * verifier. Both getHTTPConnection and getDataFromUrlConnection check it, so
				 * whichever of them runs first does the setup for both.
				 */
				private boolean ssl_enabled = false;
				/**
				 * Gates logErrorStackToErrorLog; while it is false, stack traces are not written
				 * to the error file.
				 */
				protected boolean b_printStack = false;
				/**
				 * True when measurement_mode is "no" or "false". getHTTPConnection then builds no
				 * connection, so encrypt returns null.
				 */
				protected boolean viaJmx;
				/**
				 * The detected major version: 5 or higher selects the newer MBean layouts, 4
				 * stands for older servers and for read failures, and -1 means no MBean matched or
				 * no connection was made.
				 */
				protected int version;
				/**
				 * Kept in fields rather than locals because the Authenticator installed in
				 * getDataFromUrlConnection reads them when a server asks for credentials; every
				 * call to that method reloads them.
				 */
				private String jbPass = null;
				private String jbUser = null;
				
				/**
				 * Supplies the VERSION_DETAILS entries and the WildFly URI that
				 * getWildFlyURIAndServerType uses.
				 */
				unnamed.EgTesterInfo testerInfo =   new unnamed.EgTesterInfo("agent");
				 
				/*
				 * Constructor
				 */
				public EgJbBase_F(String args[]) {
			// Runs the superclass setup first, because timeout, getValueForParam and the
			// connection helpers used below come from it.
			super(args);
			
			//Default timeout when none is configured
			if (timeout == 0) {
				// A timeout of 0 becomes two minutes in milliseconds. autoDiscovery is read only
				// inside this branch, so when a timeout is configured this code does not set
				// isAuto.
				timeout = (2 * EgConfigInfo.msecPerMin);
				String autoD = getValueForParam("autoDiscovery");
				if(autoD != null && autoD.equalsIgnoreCase("true"))
					isAuto = true;
			}
		
			// The match ignores case; any other value, or a missing parameter, leaves viaJmx false
			// and keeps the HTTP servlet path.
			String mode = getValueForParam("measurement_mode");
			if(mode!= null && (mode.equalsIgnoreCase("no") || mode.equalsIgnoreCase("false")))
				viaJmx = true;
		
				
			// Get JBoss version
			version = getJBossVersion("jboss.system:type=Server,*", "Version");
			// The first lookup reads Version from the jboss.system Server MBean. A result below 6,
			// which includes the 4 fallback and -1 for no match, triggers a second lookup of
			// releaseVersion on the management root, and the second result replaces the first
			// whatever it is.
			if(version < 6)
				version = getJBossVersion("jboss.as:management-root=server", "releaseVersion");
			}
				
			//Constructor that skips the version lookup
			public EgJbBase_F(String args[], boolean getInfo) {
			// Unlike the other constructor, this one skips the version lookup and
			// measurement_mode, so version stays 0 and viaJmx stays false.
			super(args);
			//Default timeout when none is configured
			if (timeout == 0) {
				timeout = (2 * EgConfigInfo.msecPerMin);
				String autoD = getValueForParam("autoDiscovery");
				if(autoD != null && autoD.equalsIgnoreCase("true"))
					isAuto = true;
			}
			// This is a JVM-wide system property, so every other component in the same process
			// sees it.
			System.setProperty("jboss.remoting.pooled-buffers", "false");
			}
			 
				/**
				 * Appends e's stack trace to the agent error file, opened in append mode with
				 * autoflush, between start and end marker lines that carry the same timestamp.
				 * Nothing is written unless b_printStack is true, and any failure while writing is
				 * swallowed. The method is synchronized so that two calls on this instance do not
				 * interleave their blocks.
				 */
				public synchronized void logErrorStackToErrorLog(String which, Exception e) {
			PrintStream ps = null;
			String currentDate = new EgDateInfo().egetDate();
			
			if(b_printStack){
			   try {
					ps = new PrintStream(new FileOutputStream(EgConfigInfo.egAgentErrorFile, true), true);
					ps.println(currentDate + " ERROR STACK " + which + ": Starts here");
					e.printStackTrace(ps);
					ps.println(currentDate + " ERROR STACK " + which + ": Ends here");
					ps.close();
					ps = null;
				} catch (Exception ex) {
					
				}
		}
	}
	
	private HttpURLConnection getHTTPConnection(){
		String uri=null;
		HttpURLConnection httpcon = null;
		
		if(!viaJmx){
				ssl = getValueForParam("ssl");
				String url = getValueForParam("url");
				if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
					isSsl = true;
				
				StringBuffer sBuf= new StringBuffer("");
				if (url != null && url.length()>0 && !url.equalsIgnoreCase("none"))
					sBuf.append(url);
				else{
					if(isSsl)
						sBuf.append("https://");
					else
						sBuf.append("http://");
					sBuf.append(targetHost);
					
					// A portNo of "null", or no portNo at all, leaves the port out of the URL, so
					// the scheme's default port is used.
					if (portNo != null && !portNo.equalsIgnoreCase("null"))
						sBuf.append(":").append(portNo);
				}
				sBuf.append("/egjboss/").append(s_servletName);
				uri = sBuf.toString();
				uri = IPV6Helper.getIPv6FormatURL(uri);
				System.out.println("URI = "+uri);
				try{
					// These defaults apply to every HttpsURLConnection the JVM creates afterwards,
					// not only to the ones made in this class.
					if(isSsl && !ssl_enabled){
						EgSSL sslmanager = EgSSL.getInstance();
						sslmanager.enableSSL();
						SSLSocketFactory factory =  (SSLSocketFactory)SSLSocketFactory.getDefault();
						MyX509TrustManager xtm = new MyX509TrustManager();
						TrustManager mytm[] = null;
						KeyManager mykm[] = null;
						mytm = new TrustManager[]{xtm};
						SSLContext ctx = SSLContext.getInstance( "SSL");
						// The context gets no key managers (null), the custom trust manager and a
						// fresh SecureRandom.
						ctx.init(mykm, mytm, new SecureRandom() );
						HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
						HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
						ssl_enabled =  true;
					}
					
					URL url1 = new URL(uri);
					httpcon = (HttpURLConnection)url1.openConnection();
				}catch(Exception e){
					logErrorStackToErrorLog("EgJbBase", e);
					return null;
				}
		}
	return httpcon;
	}
		
		/**
		 * Posts two lines, "ID=eg_jb" and "WHOAMI=" followed by the argument, and returns the
		 * first element of the response data when that element is a Properties. It returns null
		 * when no connection is built, when the read times out, when the status is not 200, when
		 * the data is empty or of another type, and when anything throws.
		 */
		public Properties encrypt(String hashTable){
		HttpURLConnection httpcon = null;
		PrintWriter pw = null;
		try{
			httpcon = getHTTPConnection();
			if(httpcon == null){
				return null;
			}
			httpcon.setRequestMethod("POST");
			
			// Configure the connection
			httpcon.setUseCaches( false );
			httpcon.setDefaultUseCaches( false );
			httpcon.setDoInput( true );
			httpcon.setDoOutput( true );
			// The request body can only be written after connect(), and the writer is closed
			// before the response is read.
			httpcon.connect();
			pw = new PrintWriter(httpcon.getOutputStream());
			System.out.println("Got connected !!!!!");
			pw.println("ID=eg_jb");
			pw.println("WHOAMI="+hashTable);
			pw.flush();
			pw.close();
			
			// The response is read through this helper. Its code and data fields are trusted only
			// when checkForTimeout reports that it finished within timeout.
			EgCheckConnUtil thread = new EgCheckConnUtil(httpcon, true);
			
			ArrayList data = null;
			int code = 0;
			boolean done = false;
			
			// This is the utility's own timeout check, given the instance timeout, not the private
			// checkForTimeout below.
			done = EgUtilities.createInstance().checkForTimeout(thread, timeout);
			
			if (done) {
				code = thread.code;
				data = thread.data;
			}
			
			thread = null;
			
			System.out.println("Response Code = "+code);	
			// The connection is released before the outcome checks, so every return path that does
			// not throw disconnects it.
			httpcon.disconnect();
			
			//If timed out
			if (!done) {
				
				return null;
			}
			
			//code must be 200 for OK
			if (code != 200) {
				return null;
			}
			// Only the first element of the response data is examined.
			if(data != null && data.size()>0){
				Object obj = data.get(0);
				if(obj instanceof Properties){
					return (Properties)obj;
				}else{
					return null;
					
				}
			}
			else{
				return null;
				
			}
		}catch(Exception e){
			// On an exception the stack is logged, the writer is closed if it was opened, and the
			// method falls through to return null.
			logErrorStackToErrorLog("EgJbBase", e);
			try{
			if(pw != null){
				pw.close();
			}
			}catch(Exception ex){
			}
		}
		return null;

	}	
	 
public Properties getJbServletDetails(String queryName, String resourceNames[]){
			// Returns a map from "server_module_servlet" to that servlet's InvocationTotalCount,
			// ExecutionTimeTotal and ExecutionTimeHigh. For version 5 and above it reads Tomcat
			// model MBeans directly; older versions read J2EE Servlet MBeans through their Stats.
			// Example: J2EEServer=Local, WebModule=app.war and name=Default give the key
			// "Local_app.war_Default". A missing key property shows up as the text "null" inside
			// the key.
			Properties prop1 = new Properties();
			 
			try {
				if(connect()) {
					ObjectName queryObj = new ObjectName(queryName);
					for(Iterator iterator = beanServerConnection.queryMBeans(queryObj, null).iterator(); iterator.hasNext();) {
						try {
							Properties servletStats = new Properties();
							ObjectInstance objInstance = (ObjectInstance) iterator.next();
							ObjectName objName = objInstance.getObjectName();
							String className = objInstance.getClassName();
							String servletName = "";
							
							if (version >= 5) {
								if(className.equals("org.apache.tomcat.util.modeler.BaseModelMBean")){
									Integer requestCount = (Integer) getAttribute(objName, "requestCount");
									Long processingTime = (Long) getAttribute(objName, "processingTime");
									Long maxTime = (Long) getAttribute(objName, "maxTime");
									ObjectName obj = objInstance.getObjectName();
									String serverName = obj.getKeyProperty("J2EEServer");
									String webModuleName = obj.getKeyProperty("WebModule");
									servletName = obj.getKeyProperty("name");
									String key = serverName+"_"+webModuleName+"_"+servletName;
									servletStats.setProperty("InvocationTotalCount",requestCount.toString());
									servletStats.setProperty("ExecutionTimeTotal",processingTime.toString());
									servletStats.setProperty("ExecutionTimeHigh",maxTime.toString());
									prop1.put(key,servletStats);
								}
							} 
							else {
								if(className.equals("org.jboss.management.j2ee.Servlet")){
									ObjectName obj = objInstance.getObjectName();
									String serverName = obj.getKeyProperty("J2EEServer");
									String webModuleName = obj.getKeyProperty("WebModule");
									servletName = obj.getKeyProperty("name");
									boolean isStatisticsProvider;
									String key = serverName+"_"+webModuleName+"_"+servletName;
									
									// The zero defaults mean a servlet that is not a statistics
									// provider is still reported, with zeros.
									servletStats.setProperty("InvocationTotalCount", "0");
									servletStats.setProperty("ExecutionTimeTotal", "0");
									servletStats.setProperty("ExecutionTimeHigh", "0");
									// The three-argument getAttribute retries with a lower-case
									// first letter, which covers MBeans that expose
									// "statisticsProvider" or "stats".
									isStatisticsProvider = ((Boolean) getAttribute(obj, "StatisticsProvider", true)).booleanValue();
									if(isStatisticsProvider) {
										Stats stats = (Stats) getAttribute(obj, "Stats", true);
										updateServletStats(servletStats, stats);
									}
									prop1.put(key,servletStats);
								}
							}
						}
						catch(Exception e) {}
					}
				}
			}
			catch(Exception e) {
				System.out.println("Exception occur in getJbServletDetails...");
				e.printStackTrace();
				// When the connect or the query fails, whatever was gathered so far is returned,
				// and the finally block still disconnects.
				return prop1;
			}
			finally {
				disconnect();
			}
			return prop1;
		}
		
		/**
		 * For each TimeStatistic found, the three properties are overwritten, so if there are
		 * several, the last one in name order wins. Each one is then reset by reflection, because
		 * the Statistic interface declares no reset method. A failed reset is printed and does not
		 * stop the loop.
		 */
		private void updateServletStats(Properties servletStats, Stats Stats)  {
			String statisticNames[] = Stats.getStatisticNames();
			for(int i = 0; i < statisticNames.length; i++) {
				Statistic statistic = Stats.getStatistic(statisticNames[i]);
				String statName = statistic.getName();
				if(statistic instanceof TimeStatistic) {
					TimeStatistic timeStatistic = (TimeStatistic)statistic;
					servletStats.setProperty("InvocationTotalCount",String.valueOf(timeStatistic.getCount()));
					servletStats.setProperty("ExecutionTimeHigh",String.valueOf(timeStatistic.getMaxTime()));
					servletStats.setProperty("ExecutionTimeTotal",String.valueOf(timeStatistic.getTotalTime()));
					
					try {
						Class timeStatisticImplCls = timeStatistic.getClass();
						// A null parameter-type array is treated as an empty one, which selects
						// the public no-argument reset.
						Method resetMethod = timeStatisticImplCls.getMethod("reset", null);
						resetMethod.invoke(timeStatistic,null);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		
		public Properties getEjbTestDetails(String queryName){
			// Returns a map from an EJB key to seven metrics. For version 5 and above it makes two
			// passes, one over service=EJB MBeans and one over service=EJB3 MBeans. Older versions
			// read each EJBModule's Ejbs and their Stats through updateEJBStats.
			Properties prop = new Properties();
			try {
				if(connect()) {
					String EjbTestStats[];       	
					if(version >= 5) {
						ObjectName mbeanQuery = new ObjectName("*:service=EJB,*"); 
						Set mbIntances = (Set) beanServerConnection.queryMBeans(mbeanQuery, null);
						// The order matters: indexes 5 (PooledCount) and 6 (PassiveCount) are the
						// ones whose JMX attribute can be swapped below.
						EjbTestStats = new String[7];
						EjbTestStats[0] = "CreateCount";
						EjbTestStats[1] = "RemoveCount";
						EjbTestStats[2] = "MessageCount";
						EjbTestStats[3] = "MethodReadyCount";
						EjbTestStats[4] = "ReadyCount";
						EjbTestStats[5] = "PooledCount";
						EjbTestStats[6] = "PassiveCount";
						Iterator	it = mbIntances.iterator();
						while(it.hasNext()) {
							ObjectInstance objInst = (ObjectInstance)it.next();
							ObjectName objName = objInst.getObjectName();
							boolean isObjectNameValid = false;
							Properties servletStats = new Properties();
							try{
								// An EJB MBean is kept only if it has a non-null EjbModule. The
								// two-argument getAttribute returns null on any failure, so an
								// unreadable MBean is skipped as well.
								Object obj = getAttribute(objName, "EjbModule");
								if(obj != null) {
									isObjectNameValid = true;
								}
							}catch(Exception e){
							}
							
							if(!isObjectNameValid) {
								continue;
							}
							
							String serverName = objName.getKeyProperty("service");
							String webModuleName = objName.getKeyProperty("jndiName");
							// Example: service=EJB and jndiName=ejb/Foo give the key
							// "EJB_ejb/Foo".
							String key = serverName+"_"+webModuleName;
							//Get the attribute list of available counts and retrieve them one by one
							MBeanInfo mBeanInfo=beanServerConnection.getMBeanInfo(objName);
							MBeanAttributeInfo[] mbAttrInfo = mBeanInfo.getAttributes();
							boolean isAvailableCountAttributeAvailable = false;
							boolean isPassivatedCountAttributeAvailable = false;
							int attrCnt=mbAttrInfo.length;
							for(int k=0; k < attrCnt; k++)
							{
								String attribName= mbAttrInfo[k].getName();
								if(attribName.equals("AvailableCount")){
									isAvailableCountAttributeAvailable = true;
								}else if(attribName.equals("PassivatedCount")){
									isPassivatedCountAttributeAvailable = true;
								}
							}
							for(int m = 0; m < EjbTestStats.length; m++) {
								String metricName = EjbTestStats[m];
								String jmxAttributeName = metricName;
								// When present, AvailableCount is read in place of PooledCount and
								// PassivatedCount in place of PassiveCount; the property keeps the
								// metric name either way.
								if(isAvailableCountAttributeAvailable && m == 5){
									jmxAttributeName = "AvailableCount";
								}else if(isPassivatedCountAttributeAvailable && m == 6){
									jmxAttributeName = "PassivatedCount";
								}
								try{
									Object attributeValue = getAttribute(objName, jmxAttributeName);
									if(attributeValue != null) {
										// An AvailableCount that equals the String "-1" is
										// reported as "-5".
										if(isAvailableCountAttributeAvailable && m == 5 && attributeValue.equals("-1"))
											attributeValue = "-5";
										servletStats.setProperty(metricName, attributeValue.toString());}
									else
										servletStats.setProperty(metricName, new String("0"));
								}catch(Exception e){
									// A null value or a failed read stores "0", so every entry
									// always has all seven metrics.
									servletStats.setProperty(metricName, new String("0"));
								}
							}
							prop.put(key,servletStats);
						}
															
						// The EJB3 pass differs only in how an MBean is chosen and keyed: it needs
						// a non-empty name key property, and the key is "service_name".
						mbeanQuery = new ObjectName("*:service=EJB3,*"); 
						mbIntances = (Set) beanServerConnection.queryMBeans(mbeanQuery, null);
						it = mbIntances.iterator();
						while(it.hasNext()) {
							ObjectInstance objInst = (ObjectInstance)it.next();
							ObjectName objName = objInst.getObjectName();
							boolean isObjectNameValid = false;
							Properties servletStats = new Properties();
							try{
								String str = objName.getKeyProperty("name");
								if(str != null && str.length() > 0) {
									isObjectNameValid = true;
								}
							}catch(Exception e){
							}
							
							if(!isObjectNameValid) {
								continue;
							}
							String serverName = objName.getKeyProperty("service");
							String webModuleName = objName.getKeyProperty("name");
							String key = serverName+"_"+webModuleName;
							if(objName != null) {
								//Get the attribute list of available counts and retrieve them one by one
								MBeanInfo mBeanInfo=beanServerConnection.getMBeanInfo(objName);
								MBeanAttributeInfo[] mbAttrInfo = mBeanInfo.getAttributes();
								boolean isAvailableCountAttributeAvailable = false;
								boolean isPassivatedCountAttributeAvailable = false;
								int attrCnt=mbAttrInfo.length;
								for(int k=0; k < attrCnt; k++)
								{
									String attribName= mbAttrInfo[k].getName();
									if(attribName.equals("AvailableCount")){
										isAvailableCountAttributeAvailable = true;
									}else if(attribName.equals("PassivatedCount")){
										isPassivatedCountAttributeAvailable = true;
									}
								}
								for(int m = 0; m < EjbTestStats.length; m++) {
									String metricName = EjbTestStats[m];
									String jmxAttributeName = metricName;
									if(isAvailableCountAttributeAvailable && m == 5){
										jmxAttributeName = "AvailableCount";
									}else if(isPassivatedCountAttributeAvailable && m == 6){
										jmxAttributeName = "PassivatedCount";
									}
									try{
										Object attributeValue = getAttribute(objName, jmxAttributeName);
										if(attributeValue != null) {
											if(isAvailableCountAttributeAvailable && m == 5 && attributeValue.equals("-1"))
												attributeValue = "-5";
											servletStats.setProperty(metricName, attributeValue.toString());}
										else
											servletStats.setProperty(metricName, new String("0"));
									}catch(Exception e){
										servletStats.setProperty(metricName, new String("0"));
									}
								}
								prop.put(key,servletStats);
							}
						}
					}
					else {
						// Before version 5 the caller's queryName is used, and only MBeans whose
						// class is the J2EE EJBModule are expanded.
						ObjectName queryObj = new ObjectName(queryName);
						for(Iterator iterator = beanServerConnection.queryMBeans(queryObj, null).iterator(); iterator.hasNext();) {
							ObjectInstance objInstance = (ObjectInstance) iterator.next();
							String className = objInstance.getClassName();
							String key = "";
							if(className.equals("org.jboss.management.j2ee.EJBModule")){
								ObjectName Jb6objName = objInstance.getObjectName();
								// The three-argument getAttribute turns a String[] of names into
								// ObjectName[], which is what this cast needs. The key is
								// "server_module_type_name".
								ObjectName obj[] = (ObjectName[]) getAttribute(Jb6objName, "Ejbs", true);
								
								for(int j = 0; j < obj.length; j++) {
									ObjectName jb6obj = obj[j];
									Properties servletStats = new Properties();
									
									String serverName = jb6obj.getKeyProperty("J2EEServer");
									String ejbType = jb6obj.getKeyProperty("j2eeType");
									String ejbName = jb6obj.getKeyProperty("name");
									String moduleName = jb6obj.getKeyProperty("EJBModule");
									key = serverName+"_"+moduleName+"_"+ejbType+"_"+ejbName;
									Stats stats = (Stats) getAttribute(jb6obj, "Stats", true);
									updateEJBStats(servletStats, stats);
								    prop.put(key,servletStats); 
								}
							}
						}
					}
				}
			}
			catch(Exception e) {
				System.err.println("Exception occur in getEjbTestDetails..."+e.getMessage());
				e.printStackTrace();
				return prop;
			}
			finally {
				disconnect();
			}
			return prop;
		}
		
		/**
		 * Seeds all seven metrics with "0". It then copies CountStatistic counts for CreateCount,
		 * RemoveCount and MessageCount, and RangeStatistic current values for MethodReadyCount,
		 * ReadyCount, PooledCount and PassiveCount. TimeStatistics and any other names leave the
		 * defaults in place.
		 */
		private void updateEJBStats(Properties servletStats, Stats Stats) throws Exception {
			servletStats.setProperty("CreateCount","0");
			servletStats.setProperty("RemoveCount","0");
			servletStats.setProperty("MessageCount","0");
			servletStats.setProperty("MethodReadyCount","0");
			servletStats.setProperty("ReadyCount","0");
			servletStats.setProperty("PooledCount","0");
			servletStats.setProperty("PassiveCount","0");
			String statisticNames[] = Stats.getStatisticNames();
			TimeStatistic timeStatistic;
			CountStatistic countStatistic;
			RangeStatistic rangeStatistic;
			for(int i = 0; i < statisticNames.length; i++) {
				Statistic statistic = Stats.getStatistic(statisticNames[i]);
				String statName = statistic.getName();
				if(statistic instanceof TimeStatistic) {
					 timeStatistic = (TimeStatistic)statistic;
				} else  if(statistic instanceof CountStatistic) {
					countStatistic = (CountStatistic)statistic;
					if( statName.equals("CreateCount") || statName.equals("RemoveCount") || statName.equals("MessageCount")) {
						servletStats.setProperty(statName, String.valueOf(countStatistic.getCount()));
					}
				} else if(statistic instanceof RangeStatistic) {
					rangeStatistic = (RangeStatistic)statistic;
					if ( statName.equals("MethodReadyCount") || statName.equals("ReadyCount") || statName.equals("PooledCount") || statName.equals("PassiveCount")) {
						servletStats.setProperty(statistic.getName(), String.valueOf(rangeStatistic.getCurrent()));
					}
				}
			}
		}
		
		/**
		 * Returns null when there is no connection or when the read throws anything. Because every
		 * Exception is caught, none of the declared exceptions leaves this method.
		 */
		private Object getAttribute(ObjectName objName, String attributeName) throws InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, IOException {
			 try {
			 if(beanServerConnection == null)
			 	return null;	
			 return beanServerConnection.getAttribute(objName, attributeName);
			 } catch (Exception e) {
				 return null;
			 }
		}
		
		/**
		 * Only an AttributeNotFoundException triggers a retry; other failures propagate to the
		 * caller. The retry lowers the first letter, for example "Stats" becomes "stats", and an
		 * error in the retry propagates. A String[] result is turned into ObjectName[]; if any of
		 * those names is malformed, the original String[] is returned instead.
		 */
		private Object getAttribute(ObjectName objName, String attributeName, boolean isFirstTry) throws InstanceNotFoundException, MBeanException, ReflectionException, AttributeNotFoundException, MalformedObjectNameException, IOException {
			 try {
				 if(beanServerConnection == null)
				    	return null;	
				return beanServerConnection.getAttribute(objName, attributeName);
			} catch (AttributeNotFoundException attrNotFoundExp) {
				// Retry with the first letter lower-cased
				char firstChar;
				char charArray[] = attributeName.toCharArray();
				firstChar = charArray[0];
				// Adding 0x20 maps an ASCII capital letter from 'A' to 'Z' onto its lower-case
				// form; callers pass names that start with a capital.
				firstChar += 0x20;
				charArray[0] = firstChar;
				attributeName = String.valueOf(charArray);
				Object obj = beanServerConnection.getAttribute(objName, attributeName);
				if(obj instanceof String[]) {
					String names[] = (String[])obj;
					try {
						ObjectName mbeanNames[] = new ObjectName[names.length];
						for(int k = 0; k < names.length; k++)
							mbeanNames[k] = new ObjectName(names[k]);
						
						obj = mbeanNames;
					}catch(Exception e) {
						
					}
				}
				return obj;
			}
		}
		
		// fetch the major version of JBoss
		public int getJBossVersion(String query, String attribName){
			// The version is taken from the first dot-separated part of the attribute, read as a
			// String, of each matching MBean, and the last MBean read wins. Example: "6.1.0.Final"
			// gives 6, "4.2.3.GA" gives 4, and a non-numeric value throws and gives 4. No matching
			// MBean, or a failed connect, leaves -1.
			int version = -1;
			try
			{
				if(connect()){
					ObjectName queryObj=new ObjectName(query);
					for(Iterator iterator = beanServerConnection.queryMBeans(queryObj, null).iterator(); iterator.hasNext();) 
					{
						ObjectInstance objInstance = (ObjectInstance) iterator.next();
						ObjectName obj = objInstance.getObjectName();
						try{
								String versionAttr = "";
								if(beanServerConnection != null)
									versionAttr = (String)beanServerConnection.getAttribute(obj, attribName) ;
								
								if(versionAttr != null && versionAttr.length() > 0){
									// split takes a regular expression, so the dot is escaped to
									// match a literal '.'.
									int majorVersion = Integer.parseInt(versionAttr.split("\\.")[0].trim());
									if(majorVersion >= 5){
										version = majorVersion;
									}else{
										version = 4;
									}
								}
						}catch(Exception ex){
							version = 4;
						}
					}
				}
			}
			catch(Exception e) 
			{
				version = 4;
			}finally{
				disconnect();
			}
			return version;
		}
		
		
		/**
		 * Collects the attributes named in headerList for every MBean matching the query.
		 */
		public Properties getEjbTestDetails(String query, List headerList) {
			// Each key is the full ObjectName string. Only attributes named in headerList with a
			// non-null value are stored, but an MBean with none of them still gets an empty
			// Properties. If connect() fails, the map comes back empty. Any other exception stops
			// the loop and returns what was gathered.
			Properties prop = new Properties();

			if (connect())
			{
				try {
					ObjectName queryobj = new ObjectName(query);
					
					for(Iterator iterator = beanServerConnection.queryMBeans(queryobj, null).iterator(); iterator.hasNext();) {
						ObjectInstance objInstance = (ObjectInstance) iterator.next();
						ObjectName objName = objInstance.getObjectName();
						String key = "";
						key = objName.toString();
						Properties ejbStats = new Properties();
						
						MBeanInfo mbInfo = beanServerConnection.getMBeanInfo(objName);
						MBeanAttributeInfo mb[] = mbInfo.getAttributes();
						// Every attribute is fetched before the headerList check, so the cost
						// grows with the number of attributes an MBean has, not with the size of
						// headerList.
						for(int k = 0; k < mb.length; k++) {
							String attribName = mb[k].getName();
							Object attributeValue = null;
							
							try{
								 attributeValue = beanServerConnection.getAttribute(objName, attribName);
							}
							catch(Exception e){
							}
							if(headerList.contains(attribName) && attributeValue != null ) {
								ejbStats.setProperty(attribName, attributeValue.toString());
							}
						}
						
						prop.put(key,ejbStats);
					}
				}
				catch (Exception e) {
					System.err.println("Exception occur in getEjbTestDetails method of EgJbBase_F class: " +e.toString());
					e.printStackTrace();
				}
				finally {
					disconnect();
				}
			}
			return prop;
		}
		
		/**
		 * Returns value of string as double. If it is not possible, returns -5
		 */
		public double convertToDouble(String value){
			// Example: "12.5" gives 12.5, while "n/a" or null gives -5.0. A real value of -5
			// therefore looks the same as a parse failure.
			double result = -5.0;
			try{
				result = Double.parseDouble(value);
			}catch(Exception ex){
				result = -5.0;
				System.out.println("Exception occur in parseDouble"+value);
				ex.printStackTrace();
			}
			return result;	
		}
		
		/*** ### Below are the methods used to get the URI and server type for WildFly ### ***/
		
		public Hashtable getWildFlyURIAndServerType() {
			 
			 // Asks the management endpoint for "?operation*" and reads product-version,
			 // release-version and product-name from the JSON. The result can hold "URI" and
			 // "ServerType". If no version string is found, the Hashtable comes back empty.
			 String dataFromService = getDataFromUrlConnection("?operation*");
			 
			 String productVersion = null;
			 String releaseVersion = null;
			 String serverName = null;
			 if (dataFromService!=null && dataFromService.length()>0) { 
				Object parsed = JSONValue.parse(dataFromService);
				if (parsed instanceof JSONObject) {
					JSONObject obj = (JSONObject)parsed;
					productVersion = (String)obj.get("product-version");
					releaseVersion = (String)obj.get("release-version");
					serverName = (String)obj.get("product-name");
				}
			 }
			 
			 String majorVersion;
			 int versionNumber=-1;
			 Hashtable  result=new Hashtable();
			 
			 // release-version is used only when product-version is absent.
			 if(productVersion==null)
				 productVersion=releaseVersion;
			 
			 if ( productVersion != null && productVersion.length() > 0 ) {
				 StringTokenizer st = new StringTokenizer(productVersion, ".");
				 // Example: "7.1.0.GA" gives the major token "7".
				 majorVersion = st.nextToken(".");
			
				 if (majorVersion != null){
					 try{
						 // A non-numeric major token leaves versionNumber at -1.
						 versionNumber=Integer.parseInt(majorVersion);
					 }catch(Exception ex){}
				
					String list[] = testerInfo.getAllVars("VERSION_DETAILS");
					int serverVersion = -1;
					// With no VERSION_DETAILS entries, a built-in rule applies: a name containing
					// "eap" with major 7, or "wildfly" with major 11, maps to 10; anything else
					// stays -1.
					if(list == null) {
						if ( serverName != null && !serverName.equalsIgnoreCase("")) {
							serverName=serverName.toLowerCase();
							if(serverName.contains("eap") && versionNumber == 7)
								serverVersion = 10;
							else if(serverName.contains("wildfly") && versionNumber == 11)
								serverVersion = 10;
						}

					}else{
						if ( serverName != null && !serverName.equalsIgnoreCase(""))
							serverName=serverName.toLowerCase();
						serverVersion = getServerVersion(serverName, versionNumber,list);
					}
	
					// A URI is added only for a positive server version. For the EgJbConnectorTest
					// entity it is left out when the version is 8.
					if (serverVersion > 0 ) {
						if(entity.equalsIgnoreCase("EgJbConnectorTest") ){
							if(serverVersion != 8)
								result.put("URI",testerInfo.getCorrectWildFlyURI(entity,serverVersion));
						}
						else
							result.put("URI",testerInfo.getCorrectWildFlyURI(entity,serverVersion));
					}
					
					// A version of -1 also yields "JBoss_AS_server".
					if(serverVersion >=8)
						result.put("ServerType","WildFly");
					else
						result.put("ServerType","JBoss_AS_server");
					
				 }
			 } 
			 return result;
		 }
		 
		 /**
		  * Scans the VERSION_DETAILS entries and returns the first looked-up value that parses as
		  * an int, or -1. With no serverName, only entries without '#' after the first character
		  * are used, and the lookup key is the major version alone. Otherwise only entries
		  * containing '#' are used: when the text before '#' occurs in serverName, the key is that
		  * text + "#" + the major version. Example: "jboss eap" with an entry starting "eap#" and
		  * major 7 looks up "eap#7".
		  */
		 private int getServerVersion(String serverName, int versionNumber , String list[] ){
			 int result = -1;
			 String majorVersion = null;
			 
			 for(int i = 0; i< list.length; i++) {
				String value = list[i];
				String aa=null;
				String key = null;
				int index = value.indexOf("#");
				 if(serverName == null ){
					 if(index > 0 )
						 continue;
					 majorVersion = String.valueOf(versionNumber);
					 key = testerInfo.getValueFor("VERSION_DETAILS",majorVersion);
				 }else if(index < 0 ){
					continue;
				 }else{
					aa = value.substring(0,index);
					if(serverName.indexOf(aa)> -1)
						key = testerInfo.getValueFor("VERSION_DETAILS",aa+"#"+versionNumber);
				 }
				if(key != null && key.length()>0){
					try{
						result = Integer.parseInt(key);
						System.out.println("Found right version of JBoss EAP / WildFly : "+ serverName + " & major version is " + versionNumber + " . Result :"+ result);
						break;
					}catch(Exception ex){
						System.out.println("Exception occured while converting version of JBoss EAP / WildFly : "+ serverName + " & major version is " + versionNumber + " . Result :"+ key);
					}
				}
			}
			return result;
		 } 
	 
	 
	public String getDataFromUrlConnection(String uri){
		 
		 jbUser = getValueForParam("Management_user");
		 jbPass = getValueForParam("Management_password");
		 // This local ssl hides the field of the same name; only sslEnabled, derived from it, is
		 // used below.
		 String ssl = getValueForParam("ssl");
		 String domainMode = getValueForParam("jboss_domain_mode");
		 String hostName = getValueForParam("jboss_host_name");
		 String serverInstance = getValueForParam("jboss_server_instance");
		 String domainController = getValueForParam("Domain_controller");
		 boolean domainModeEnabled = false;
		 if(domainMode != null && (domainMode.equalsIgnoreCase("true") || domainMode.equalsIgnoreCase("yes")))
			 domainModeEnabled = true;
		 boolean sslEnabled = false;
		 if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			 sslEnabled = true; 
		 
		 StringBuffer baseUrl= new StringBuffer("");
		 String protocolToConnect = (sslEnabled) ? "https://" : "http://";
		 ArrayList dataList = null;
		 unnamed.ConnectionThread thread = null;
		 StringBuilder sBuffers = null;
		 String dataFromService = null;
		 
		 // A Domain_controller value replaces both host and port, so it has to carry its own port
		 // if one is needed.
		 if (domainController != null && !domainController.equalsIgnoreCase("null"))
			 baseUrl.append(protocolToConnect).append(domainController);
		 else{
			 baseUrl.append(protocolToConnect).append(targetHost);
			 	if (portNo != null && !portNo.equalsIgnoreCase("null"))
			 		baseUrl.append(":").append(portNo);
		 }
		 
		 String jbossResUrl = baseUrl.toString() + "/management/"+uri;
		 if(domainModeEnabled)
			 jbossResUrl = baseUrl.toString() + "/management/host/"+hostName+"/server/"+serverInstance+"/"+uri;
		 
		 URL url = null;
		 HttpURLConnection httpcon = null;
		 URLConnection connection = null;
		 SSLSocketFactory factory;
		 
		 try{
			 if(sslEnabled && !ssl_enabled){
				 EgSSL sslmanager = EgSSL.getInstance();
				 sslmanager.enableSSL();
				 factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
				 MyX509TrustManager xtm = new MyX509TrustManager();
				 TrustManager mytm[] = null;
				 KeyManager mykm[] = null;
				 mytm = new TrustManager[]{xtm};
				 SSLContext ctx = SSLContext.getInstance( "SSL");
				 ctx.init(mykm, mytm, new SecureRandom() );
				 HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				 HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
				 ssl_enabled =  true; 
			 }
			 
			 url = new URL(jbossResUrl);
			 connection = url.openConnection();
			 httpcon = (HttpURLConnection)connection;
			 httpcon.setDoInput(true);
			 httpcon.setDoOutput(true);
			 int responseCode = 0;
			 // The 500 ms limit covers only opening the connection; reading is bounded separately
			 // by checkForTimeout.
			 httpcon.setConnectTimeout(500); 
			 if(jbUser != null && jbUser.length()>0){
				 final URL server = url;
				 // The default Authenticator is JVM-wide and is replaced on every call. It answers
				 // only server challenges whose protocol, host and port match this URL; a URL with
				 // no port is compared using the scheme's default, so https matches port 443.
				 Authenticator.setDefault(new Authenticator(){
					 protected PasswordAuthentication getPasswordAuthentication(){
						 if (getRequestorType() != RequestorType.SERVER || !server.getProtocol().equalsIgnoreCase(getRequestingProtocol())
								 || !server.getHost().equalsIgnoreCase(getRequestingHost())
								 || (server.getPort() == -1 ? server.getDefaultPort() : server.getPort()) != getRequestingPort())
							 return null;
						 return new PasswordAuthentication(jbUser, jbPass.toCharArray());
					 }
				 }
				 );
			 }
			 httpcon.connect();
			 thread = new unnamed.ConnectionThread(httpcon, false);
			 boolean done = checkForTimeout(thread);
			 
			 sBuffers = new StringBuilder();
			 if (done) {
				 responseCode = thread.code;
				 // A non-200 status is only logged, and whatever data the thread collected is
				 // still returned.
				 if(responseCode != HttpURLConnection.HTTP_OK){
					 System.err.println("Error in Jboss rest url connection ..."+responseCode+" & URL :"+jbossResUrl);
				 }
				 dataList = thread.data;
				 for(int i=0;i<dataList.size();i++){
					 sBuffers.append((String)dataList.get(i)); 
				 }
			 }
			 dataFromService = sBuffers.toString();
			 sBuffers = null;
		 }catch(Exception ex){
			 System.err.println("Exception in getDataFromUrlConnection ..."+ex.getMessage());
			 logErrorStackToErrorLog("EgJbBase", ex);
			 ex.printStackTrace();
		 }
		 return dataFromService;
	}
	
	/**
	 * Polls every 250 ms, or every minimumSleep if that is longer, and returns true as soon as the
	 * thread reports it is done. Once the total sleep time reaches the limit, it interrupts and
	 * stops the thread and returns false. It also sets the instance timeout to two minutes,
	 * overwriting any configured value that encrypt would otherwise use.
	 */
	private boolean checkForTimeout(unnamed.ConnectionThread thread) {
		long waited = 0;
		long nextSleepTime = 250;
		long minimumSleep = EgAgentCommon.minimumSleep;
		timeout = (2 * EgConfigInfo.msecPerMin);
				
		do {
			if (nextSleepTime < minimumSleep) {
				nextSleepTime = minimumSleep;
			}
			suspendForPeriod(nextSleepTime);
			if (thread.done) {
				return true;
			}
		    else	
		      waited = waited + nextSleepTime;
			
			if (waited >= timeout) {
				thread.interrupt();
				Thread.currentThread().yield();
				thread.stop();
				
				return false;
			}

			// The final sleep is cut to the time left. Example: with 120000 ms and 250 ms steps,
			// there are at most 480 sleeps.
			if (timeout - waited < nextSleepTime) {
				nextSleepTime = timeout - waited;
			}
		} while (nextSleepTime > 0);

		thread.interrupt();
		Thread.currentThread().yield();
		thread.stop();
		
		return false;
	}
	
	/**
	 * Sleeps until the absolute deadline. If interrupted, it prints the exception and sleeps for
	 * the time still left. The parameter hides the timeout field.
	 */
	private void suspendForPeriod(long timeout) {
		long end = System.currentTimeMillis() + timeout;

		while (timeout > 0) {
			try	{
				Thread.sleep(timeout);
			}
		    catch (Exception ie) {
				System.out.println(ie);
			}
			timeout = end - System.currentTimeMillis();
		}
	}
	
	/*
	 * This will never return null
	 */
	public static ArrayList myTokenizer(String line, String delim) {
		// Splits on the whole delim string as a literal, not as a regular expression or a set of
		// characters, and trims each token. Empty tokens are kept. Example: "a, b,,c" with ","
		// gives [a, b, "", c], and a trailing delimiter adds a final empty token.
		if (line == null || line.length() == 0) {
			return new ArrayList();
		}

		ArrayList tokens = new ArrayList();

		int start = 0;
		int end = line.indexOf(delim);
		while (end >= 0) {
			tokens.add(line.substring(start, end).trim());
			start = end + delim.length();
			end = line.indexOf(delim, start);
		}
		tokens.add(line.substring(start).trim());
		return tokens;
	}

}
