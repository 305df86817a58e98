package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;
import weblogic.management.runtime.ExecuteThread;
import weblogic.management.runtime.JoltConnectionPoolRuntimeMBean;
import weblogic.management.runtime.JoltConnectionRuntimeMBean;

public class WLLocalHelper {

	String user = "";
	boolean debug = false;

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
                    // the principal is the helper's own user field, not the user parameter
                    h.put("java.naming.security.principal", this.user);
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
			ExecuteThread thisExecuteThread = (ExecuteThread)
			executeThreads[y];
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
        String adminServer = findAdminServerName();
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
	
}
