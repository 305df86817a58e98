package unnamed;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

/**
 * Reads WebLogic runtime MBeans over JMX and turns them into comma-separated measure lines, one
 * list element per monitored object.
 */
public class WLLocalHelper {
    String user="";
    boolean debug = false;
    
      /**
     * Returns the pool runtime data of the stateless EJBs deployed on a server.
     */
     public ArrayList getWLEJBPoolsTestUsingJMX(String host, String port, String userName, String encryptedPassword,String server,String protocol)
      {
         
          // Returns null when the port is not numeric or the ServerRuntime name cannot be built.
          // Once a connection is attempted, any failure returns the lines gathered so far,
          // possibly an empty list.
          logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper :  getWLEJBPoolsTestUsingJMX : Host :"+host+" ,Port :"+port+", User :"+userName+", Server :"+server+", Protocol :"+protocol);
        ArrayList al_ejb = new ArrayList();
        JMXConnector jmxc = null;
        int i=0;
        Integer portn=0; 
        try
        {
            // Integer.parseInt also throws NumberFormatException for a null port, so a null port
            // returns null before any connection is made.
            portn=Integer.parseInt(port);
        }
        catch(NumberFormatException n)
        {
            n.printStackTrace();
            return null;
        }
         String password= decrypt(encryptedPassword);
          // A null or empty server name falls back to "localhome", and that value goes into the
          // ObjectName below.
          if(server == null ||  server.equals(""))
        server="localhome";
        
        javax.management.ObjectName mbeanServerRuntime=null;
        try
        {
            // A server name containing characters that ObjectName treats as syntax, such as ',',
            // '=' or ':', makes this throw, and the method returns null.
            mbeanServerRuntime= new ObjectName("com.bea:Name="+server +",Type=ServerRuntime");
        }
         catch (MalformedObjectNameException e) 
        {
             logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :" +printOutStackTrace(e));
                        if (debug) {
                System.out.println("MalformedObjectNameException"
                        + " in getWLEJBPoolsTestUsingJMX(): " + e.toString());
                e.printStackTrace();
            }
          closeConnector(jmxc);
           return null;
        }
         catch(Exception e)
         {
              logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :" +printOutStackTrace(e));
                        if (debug) {
               System.out.println(" Exception: getWLEJBPoolsTestUsingJMX()"
                        +  e.toString());
                e.printStackTrace();
            }
          closeConnector(jmxc); 
           return null;
         }
         try{
             closeConnector(jmxc);
             
             // The JNDI path selects the runtime MBean server, which is the one that exposes
             // ServerRuntime and its ApplicationRuntimes.
             JMXServiceURL url = new JMXServiceURL(protocol, host, portn,"/jndi/" +"weblogic.management.mbeanservers.runtime");
             Hashtable h = new Hashtable();
            h.put(Context.SECURITY_PRINCIPAL, userName);
            h.put(Context.SECURITY_CREDENTIALS, password);
            // Without this provider package, JMXConnectorFactory looks only in the default
            // packages and cannot find a connector for non-standard protocols.
            h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            jmxc = JMXConnectorFactory.connect(url, h);
            MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
           
            // The walk goes ServerRuntime, then ApplicationRuntimes, then ComponentRuntimes, then
            // EJBRuntimes, then PoolRuntime. Each level is read with a separate remote call.
            ObjectName[] ar1=(ObjectName[]) mbsc.getAttribute(mbeanServerRuntime,"ApplicationRuntimes");
	   
             int apLen = ar1.length; 
             for (int ap = 0; ap < apLen; ap++) 
            {
                   logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  : Application name: "+ (String) mbsc.getAttribute(ar1[ap],"Name"));
                            if (debug) {
                    
                    System.out.println(" " + "Application name: "
                                           + (String) mbsc.getAttribute(ar1[ap],"Name"));
                }
         
                  ObjectName[] ar2=(ObjectName[]) mbsc.getAttribute(ar1[ap],"ComponentRuntimes");
           
                int comLen = ar2.length;
                
                for (int com = 0; com < comLen; com++) 
                {
                    Object servtype = (String) mbsc.getAttribute(ar2[com],"Type");
                     logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :   Component name: "+ (String) mbsc.getAttribute(ar2[com],"Name") );
                      logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  : Type   : "+ servtype.toString()); 
                              if (debug) {

                        System.out.println("   Component name: "+ (String) mbsc.getAttribute(ar2[com],"Name") );
                      System.out.println(" Type   : "+ servtype.toString()); 
                             
                    }
                    if (servtype.toString().equals("EJBComponentRuntime"))
                    {
                       ObjectName [] ejb=(ObjectName []) mbsc.getAttribute(ar2[com], "EJBRuntimes");
                       int ejbLen = ejb.length;
                        
                         for (int e = 0; e < ejbLen; e++) 
                        {
                             
                           String ejbname = (String) mbsc.getAttribute(ejb[e],"Name");
                           String type = (String) mbsc.getAttribute(ejb[e],"Type");
                           // Only stateless beans have their PoolRuntime read. Other EJB types are
                           // skipped and produce no line.
                           if ("StatelessEJBRuntime".equals(type)) {
                               
                               ObjectName poolRuntime = (ObjectName) mbsc.getAttribute(ejb[e],"PoolRuntime");
                               // Concatenating with "" turns a null attribute into the text "null"
                               // instead of throwing.
                               String beansInUseCount   =  "" + mbsc.getAttribute(poolRuntime,"BeansInUseCount");
                               String idleBeansCount     =  "" + mbsc.getAttribute(poolRuntime,"IdleBeansCount");                        
                               String timeoutTotalCount = "" + mbsc.getAttribute(poolRuntime,"TimeoutTotalCount");
                               String waiterTotalCount   =  "" + mbsc.getAttribute(poolRuntime,"WaiterTotalCount");        
                               String accessTotalCount  =  "" + mbsc.getAttribute(poolRuntime,"AccessTotalCount");
                               String missTotalCount      =  "" + mbsc.getAttribute(poolRuntime,"MissTotalCount");     
                               String destroyedTotalCount =  "" + mbsc.getAttribute(poolRuntime,"DestroyedTotalCount");
                               
                               // Eight fields after the bean name, in this fixed order. For
                               // example, "WLEJBPoolsTest:MyBean,2,8,0,0,150,3,0" means 2 beans in
                               // use, 8 idle, 0 timeouts, 0 waiters, 150 accesses, 3 misses and 0
                               // destroyed.
                               al_ejb.add("WLEJBPoolsTest:"+ejbname  + "," + beansInUseCount      + "," + idleBeansCount
                                                         + "," + timeoutTotalCount 
                                                         + "," + waiterTotalCount       + "," + accessTotalCount    
                                                         + "," + missTotalCount         + "," + destroyedTotalCount);
                                                         
                        }
                      }
                        
                         
                    }
                    
             }
           }
            closeConnector(jmxc);
         }catch(Exception e)
                {
            // The lines gathered before the failure are kept and returned, so callers can receive
            // a partial list here rather than null.
            logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLEJBPoolsTestUsingJMX  :Acmemon exception  "+printOutStackTrace(e));

                    if (debug)
                    {
                     System.out.println("Acmemon exception  :" + e.toString());
                    e.printStackTrace();
                    }
                      closeConnector(jmxc);
           }
          return al_ejb;
     }
      
      
       /**
        * Returns null on a bad port or on any failure after connecting. Unlike the EJB method, it
        * never returns a partial list.
        */
       public ArrayList   getWLJMSDestinationsStats(String host, String port, String userName, String encryptedPassword,String server,String type,String protocol)
     {
          logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  : Host :"+host+" ,Port :"+port+", User :"+userName+", Server :"+server+", Protocol :"+protocol);
         int i=0;
         ArrayList al_measures= new ArrayList();
        if(server == null ||  server.equals(""))
        server="localhome";
         Integer portn=0;
        try
        {
        portn=Integer.parseInt(port);
        }
        catch(NumberFormatException n)
        {
            n.printStackTrace();
            return null;
        }
        String password= decrypt(encryptedPassword);
         JMXConnector jmxc = null;
         javax.management.ObjectName RuntimeService=null;
         try
        {
            RuntimeService= new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
             }
          catch (MalformedObjectNameException e)
             {
                 logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :" +printOutStackTrace(e));
                if (debug) {
                System.out.println("MalformedObjectNameException"
                        + " in getJMSDestinationsStats(): " + e.toString());
                e.printStackTrace();
                }
                closeConnector(jmxc);
                return null;
             }
          catch(Exception e)
             {
                 logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :" +printOutStackTrace(e));
               if (debug) {
                System.out.println(" Exception: getJMSDestinationsStats "
                +  e.toString());
                e.printStackTrace();
               }
               closeConnector(jmxc);
               return null;
             }
         try
        {
                         Integer p=(Integer)portn;
          JMXServiceURL url = new JMXServiceURL(protocol, host,p , "/jndi/"+"weblogic.management.mbeanservers.runtime");
        Hashtable h = new Hashtable();
        h.put(Context.SECURITY_PRINCIPAL, user);
        h.put(Context.SECURITY_CREDENTIALS, password);
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

        jmxc = JMXConnectorFactory.connect(url, h);
        MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
        // The ServerRuntime is reached through RuntimeService, so the server argument plays no
        // part in the lookup and appears only in log text.
        Object rs =mbsc.getAttribute(RuntimeService,"ServerRuntime");
        Object jr=mbsc.getAttribute((ObjectName)rs,"JMSRuntime");
        Object[] q=(Object[])mbsc.getAttribute((ObjectName)jr,"JMSServers");
        for(i=0;i<q.length;i++)
        {
        Object[] destinations=(Object[])mbsc.getAttribute((ObjectName)q[i],"Destinations");
        
        for(int j=0;j<destinations.length;j++)
        {
          
          String a=(String)mbsc.getAttribute((ObjectName)destinations[j],"DestinationType");
              
           // The match is case-insensitive, so a type given in any letter case selects the same
           // destinations.
           if(a.equalsIgnoreCase(type))
          {
              
               
            String name=(String)mbsc.getAttribute((ObjectName)destinations[j],"Name");
            // These casts assume Long attributes. A ClassCastException is caught below and
            // discards the whole list.
            Long MessagesCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesCurrentCount");
            Long MessagesDeletedCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesDeletedCurrentCount");
            Long MessagesPendingCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesPendingCount");
            Long MessagesMovedCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"MessagesMovedCurrentCount");
            Long BytesCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"BytesCurrentCount");
            Long BytesPendingCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"BytesPendingCount");
            Long ConsumersCurrentCount=(Long)mbsc.getAttribute((ObjectName)destinations[j],"ConsumersCurrentCount");
            
            // Seven counts follow the destination name. For example,
            // "eGurkhaNEWPERF:Q1,5,0,2,0,4096,1024,1" is 5 current, 0 deleted, 2 pending, 0 moved,
            // 4096 bytes current, 1024 bytes pending and 1 consumer.
            String v="eGurkhaNEWPERF:"+name+","+MessagesCurrentCount+","+MessagesDeletedCurrentCount+","+MessagesPendingCount+","+MessagesMovedCurrentCount+","+BytesCurrentCount+","+BytesPendingCount+","+ConsumersCurrentCount;
            System.out.println("\n"+v);
             logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :al_measures "+al_measures);
            al_measures.add(v);
              
             }    
         }
        }
              
        logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats  :al_measures "+al_measures);
        closeConnector(jmxc);               
        }
        catch(Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLJMSDestinationsStats :"  +printOutStackTrace(e));
            if (debug) {
                System.out.println("Acmemon Exception: getJMSDestinationsStats Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct.");
                e.printStackTrace();
            }
            closeConnector(jmxc);
            return null;
        }
        return al_measures;
     }
     
     
        /**
         * version must not be null, because equalsIgnoreCase on it throws before any try block is
         * entered.
         */
        public ArrayList getWLWorkManagerStats(String host, String port, String userName, String encryptedPassword,String server,String version,String protocol)
     {
          logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  : Host :"+host+" ,Port :"+port+", User :"+userName+", Server :"+server+", Protocol :"+protocol+",Version :"+version);
          int i=0;
         if(server == null ||  server.equals(""))
        server="localhome";
        ArrayList al_measures= new ArrayList();
     
       // major server version; 9 when unknown or unparsable
       int v1=9;  
      // Only the part before the first dot is parsed. "10.3.6" gives 10, "8.1" gives 8, and "abc"
      // falls back to 9.
      if(!version.equalsIgnoreCase("none"))
      {
           int index = version.indexOf(".");
           if(index >= 0)
               version = version.substring(0,index); 
          
           try
           {
                
               v1= Integer.parseInt(version);
           }
           catch(Exception e)
           {
               v1=9;
           }
      }
       
         Integer portn=0;
        try
        {
        portn=Integer.parseInt(port);
        }
        catch(NumberFormatException n)
        {
            n.printStackTrace();
            return null;
        }
        String password= decrypt(encryptedPassword);
         JMXConnector jmxc = null;
         javax.management.ObjectName RuntimeService=null;
       
         
       
      // For a major version below 9 nothing is queried, and an empty list is returned rather than
      // null.
      if(v1 >= 9 )
      {
       try
        {
            RuntimeService= new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean");
             }
          catch (MalformedObjectNameException e)
             {
                 logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWorkManagerStats  :" +printOutStackTrace(e));
                if (debug) {
                System.out.println("MalformedObjectNameException"
                        + " in getWorkManagerStats(): " + e.toString());
                e.printStackTrace();
                }
                closeConnector(jmxc);
                return null;
             }
          catch(Exception e)
             {
                logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWorkManagerStats  :" +printOutStackTrace(e));
               if (debug) {
                System.out.println(" Exception: getWorkManagerStats "
                +  e.toString());
                e.printStackTrace();
               }
               closeConnector(jmxc);
               return null;
             }  
      
          
           logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  :The Server Version is >=9:"+v1+" Using JMX");
          if (debug) {
                       System.out.println("The Server Version is >=9:"+v1+" Using JMX");
             
          }
          
         try
        {
                         Integer p=(Integer)portn;
          JMXServiceURL url = new JMXServiceURL(protocol, host,p , "/jndi/"+"weblogic.management.mbeanservers.runtime");
        Hashtable h = new Hashtable();
        h.put(Context.SECURITY_PRINCIPAL, user);
        h.put(Context.SECURITY_CREDENTIALS, password);
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

        jmxc = JMXConnectorFactory.connect(url, h);
        MBeanServerConnection mbsc = jmxc.getMBeanServerConnection(); 
        
             // The pattern matches WorkManagerRuntime MBeans keyed to this server, under any
             // application and with any name. No match leaves the list empty.
             Iterator iter = mbsc.queryNames(new ObjectName("*:*" + ","+
            "ServerRuntime="+ server  + "," + "Name=*" +
                      ",ApplicationRuntime=*" + 
                      ",Type=WorkManagerRuntime"),
                                      null).iterator();
              System.out.println("All WorkManagerRuntime MBeans !");
             String v ="";  
             String v3 ="";
         while(iter.hasNext())
                {
                ObjectName cur = (ObjectName) iter.next();
                 String name =((String) mbsc.getAttribute(cur,"Name")); 
                 String ApplicationName =((String) mbsc.getAttribute(cur,"ApplicationName"));
                 Long CompletedRequests =((Long) mbsc.getAttribute(cur,"CompletedRequests")); 
                 // PendingRequests and StuckThreadCount are cast to Integer while
                 // CompletedRequests is cast to Long. A type mismatch is caught below and returns
                 // null.
                 Integer PendingRequests =((Integer) mbsc.getAttribute(cur,"PendingRequests")); 
                 Integer StuckThreadCount =((Integer) mbsc.getAttribute(cur,"StuckThreadCount"));
                   
            // For example, "eGurkhaWorkManager:myApp,default,1200,0,0" is application, work
            // manager name, completed requests, pending requests and stuck threads.
            v = "eGurkhaWorkManager:" + ApplicationName + "," + name  + "," + CompletedRequests + "," + PendingRequests + "," + StuckThreadCount;
                
             al_measures.add(v);
            
                }

             logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  :al_measures :"+al_measures);
             
                closeConnector(jmxc);
        }
        catch(Exception e)
        {
            
            logToDebugErrorFile("DEBUG :","Host:"+host+",Port:"+port+",Server :"+server,"WLLocalHelper : getWLWorkManagerStats  : Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct."+printOutStackTrace(e));
            if (debug) {
                System.out.println("Acmemon Exception: Could not collecting the measures may be the initial context. User name and password provided in test configuration may not be correct.");
                e.printStackTrace();
            }
             closeConnector(jmxc);
            return null;
        }
      }
        return al_measures;
     }
}
