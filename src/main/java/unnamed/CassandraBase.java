/*
 * Supplies the JMX plumbing and logging shared by the Cassandra tests. The constructor resolves
 * the user, password and port from test parameters. connect then sets beanServerConnection, trying
 * a plain JMX connection first and an SSL RMI registry lookup if that fails, and leaves it null
 * when both fail. Subclasses call connect before getData or getKeyspaceData, which copy matching
 * MBean attributes into nested tables of strings, and call disconnect afterwards. printOut and the
 * three put...MessageToLogfile helpers format console lines and forward messages to
 * logToErrorFile.
 */
package unnamed;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public class CassandraBase extends GenericTest
{
  private String jmx_port = null;
  private String username = null;
  private String password = null;

  /**
   * Pattern for the timestamp that printOut adds to every console line: a 12-hour clock with an
   * AM/PM marker.
   */
  protected String myDatePattern = "dd/MM/yy hh:mm:ss a";
  protected SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

  /**
   * The plain path of connect sets this field, while the SSL path sets rmiConnector; disconnect
   * closes whichever is non-null but clears neither field.
   */
  private JMXConnector jmxConnector = null;
  private javax.management.remote.rmi.RMIConnector rmiConnector = null;
  /**
   * Name looked up in the RMI registry on the SSL path; the plain path's URL spells out /jmxrmi
   * itself.
   */
  private String jndiName = "jmxrmi";


  protected JMXServiceURL url = null;
  protected MBeanServerConnection beanServerConnection = null;

  public CassandraBase(String[] args)
  {
    super(args);

    username = getValueForParam("Jmx_user");
    password = getValueForParam("Jmx_password");
    jmx_port = getValueForParam("Jmx_Remote_Port");

    // Each value is looked up in order: the Jmx_ parameter, then user or password. An absent, NULL
    // or none value becomes the literal none, and connect connects without credentials only when
    // both are none.
    if(username == null)//same user and pass is used in either case
      username = getValueForParam("user");
    if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
      username = "none";

    if(password == null)
      password = getValueForParam("password");
    if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
      password = "none";

    // The port falls back to 7199 when it is absent, NULL or none.
    if(jmx_port == null || jmx_port.equalsIgnoreCase("NULL") || jmx_port.equalsIgnoreCase("none"))
      jmx_port = "7199";

    password = EgCrypt.encrypt(password, true); 

  }

  protected void connect(){
    printOut("Host "+targetHost);
    printOut("jmx_port "+jmx_port);
    printOut("username "+username);
    
    String urls = "service:jmx:rmi:///jndi/rmi://"+targetHost+":"+jmx_port+"/jmxrmi";
    printOut("JMX URL "+urls);
    try{
      Object serviceURL;
      boolean isRunningOverSSL = false;
      Map <String, String[]> env = new HashMap();
      try{
        serviceURL = new JMXServiceURL(urls);
      }catch(Exception e){
          printOut("Error in JMXServiceURL : " + e);
          putErrorMessageToLogfile("JMXServiceURL : "+urls);
          putErrorMessageToLogfile("Error in JMXServiceURL "+e);
          disconnect();
          return;
      }
      // This anonymous connection is tried only when both values are none; a failure here does not
      // return but sets isRunningOverSSL, so the SSL path below is tried.
      if (username.equalsIgnoreCase("none") && password.equalsIgnoreCase("none")) {
        try {
          jmxConnector = JMXConnectorFactory.connect((JMXServiceURL)serviceURL);
          printOut("jmxConnector "+jmxConnector);
        } catch (Exception e) {
          printOut("JMX connection error with user/pass : none/none "+e);
          putErrorMessageToLogfile("JMX connection error with user/pass : none/none "+e);
          isRunningOverSSL = true;
        }
      } else {

        // jmx.remote.credentials is the standard JMX environment key for a {user, password} array;
        // env is passed to both the plain and the SSL attempt.
        env.put("jmx.remote.credentials",new String[]{username,password});

        try{

          jmxConnector = JMXConnectorFactory.connect((JMXServiceURL)serviceURL, env);
        }catch(Exception e){
          printOut("Error in jmxConnector "+e);
          e.printStackTrace();
          putErrorMessageToLogfile("Error in jmxConnector "+e);
          isRunningOverSSL = true;
        }
      }
      if(isRunningOverSSL){
        try{
          SslRMIClientSocketFactory factory = new SslRMIClientSocketFactory();
          // The SSL path skips the service URL: it finds the registry at the same host and port
          // over SSL sockets and builds the connector from the stub found under jndiName. A
          // non-numeric port fails here and is logged.
          Registry registry = LocateRegistry.getRegistry(targetHost,Integer.parseInt(jmx_port),factory);
          RMIServer stub = (RMIServer) registry.lookup (jndiName);
          rmiConnector = new javax.management.remote.rmi.RMIConnector(stub, env);
          rmiConnector.connect(env);
          beanServerConnection = rmiConnector.getMBeanServerConnection();
        }catch(Exception e){
          printOut("JMX connection error in SSL");
          e.printStackTrace();
          putErrorMessageToLogfile("JMX connection error in SSL");
          disconnect();
          return;
        }
      }else{
        try{
          beanServerConnection = jmxConnector.getMBeanServerConnection();
          printOut("beanServerConnection : "+beanServerConnection);
        }catch(Exception e){
          printOut("JMX connection error in beanServerConnection");
          putErrorMessageToLogfile("JMX connection error in beanServerConnection");
          disconnect();
          return;
        }
      }

      // Every failure path above calls disconnect, which nulls beanServerConnection, so callers
      // check it for null to detect failure.
      if(beanServerConnection != null)
      {
        return;
      }else{
        printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
        putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
        disconnect();
      }
    }catch(Exception e){
      printOut("Error in creation server connecetion "+e);
      e.printStackTrace();
      putErrorMessageToLogfile("Error in creation server connecetion");
      disconnect();
    }
  }

  /**
   * Each step logs and returns on failure, which skips the closes after it. The subclasses call
   * this twice per computeMeasures, once after the fetch and again in finally.
   */
  protected void disconnect(){
    try{
      if (beanServerConnection != null)
        beanServerConnection = null;
    } catch (Exception e) {
      printOut("Error in closing beanServerConnection");
      putErrorMessageToLogfile("Error in closing beanServerConnection");
      return;
    }
    try{
      if (jmxConnector != null) {
        jmxConnector.close();
      }
    }catch(Exception e){
      printOut("Error in closing connection in jmxConnector");
      putErrorMessageToLogfile("Error in closing connection in jmxConnector");
      return;
    }
    try {
      if (rmiConnector != null) {
        rmiConnector.close();
      }
    } catch (Exception e) {
      printOut("Error in closing connection in rmiConnector");
      putErrorMessageToLogfile("Error in closing connection in rmiConnector");
      return;
    }
  }




  protected Hashtable getData(ObjectName queryJmx,ArrayList attrName){
    Hashtable Data=new Hashtable();
    Set queryName=null;
    Iterator iterator=null;
    ObjectInstance mbeans=null;

    // An empty or null attribute list returns an empty table without contacting the server.
    if(attrName==null || attrName.isEmpty() || attrName.size()==0)
      return Data;
    try{
      // Any exception, including a null beanServerConnection after a failed connect, stops the
      // scan and returns the entries collected so far.
      queryName= beanServerConnection.queryMBeans(queryJmx, null);
      iterator=queryName.iterator();
      while(iterator !=null && iterator.hasNext()){
        mbeans= (ObjectInstance)iterator.next();
        Hashtable result=new Hashtable();
        ObjectName oj=mbeans.getObjectName();
        String key=oj.toString();
        MBeanInfo mbeanInfo = beanServerConnection.getMBeanInfo(oj);
        MBeanAttributeInfo mAttrInfo[] = mbeanInfo.getAttributes();
        for(int j=0;j<mAttrInfo.length;j++){
          String attributeName=mAttrInfo[j].getName();
          if(attrName.contains(attributeName)){
            // Values become strings through concatenation, so a null attribute value is stored as
            // the text null.
            String attributeValueString=beanServerConnection.getAttribute(oj, attributeName)+"";
            result.put(attributeName, attributeValueString+"");
          }
        }
        Data.put(key, result);
      }
    }catch(Exception e){
      printOut("Error itrating mbeandata "+e);
      putErrorMessageToLogfile("Error itrating mbeandata "+e);
    }

    return Data;

  }


  /*
  * Fetches the targetted Mbean(s) whose last key property value is in filterList
  */

  protected Hashtable getKeyspaceData(ObjectName queryJmx,ArrayList attrName,ArrayList filterList){
    Hashtable Data=new Hashtable();
    Set queryName= null;
    Iterator iterator=null;
    ObjectInstance mbeans=null;

    if(attrName==null || attrName.isEmpty() || attrName.size()==0)
      return Data;
    try{
      queryName= beanServerConnection.queryMBeans(queryJmx, null);
      iterator=queryName.iterator();
      while(iterator !=null && iterator.hasNext()){
        mbeans= (ObjectInstance)iterator.next();

        Hashtable result=new Hashtable();
        ObjectName oj=mbeans.getObjectName();

        String key=oj.toString();
        // The filter key is the text after the last '=', for example PendingTasks for
        // ...,name=PendingTasks; the filterList match is case-sensitive.
        String compareString = key.substring(key.lastIndexOf("=")+1,key.length());//scope|name depending on type filtering is done

        if(!filterList.contains(compareString))
          continue;

        MBeanInfo mbeanInfo = beanServerConnection.getMBeanInfo(oj);
        MBeanAttributeInfo mAttrInfo[] = mbeanInfo.getAttributes();
        for(int j=0;j<mAttrInfo.length;j++){
          String attributeName=mAttrInfo[j].getName();
          // Every attribute is read before the name check, so a failure reading any attribute,
          // even one not requested, ends the whole scan.
          String attributeValueString=beanServerConnection.getAttribute(oj, attributeName)+"";

          if(attrName.contains(attributeName)){
            result.put(attributeName, attributeValueString);
          }


        }
        Data.put(key, result);
      }
    }catch(Exception e){
      printOut("Error itrating mbeandata "+e);
      putErrorMessageToLogfile("Error itrating mbeandata "+e);
    }

    return Data;

  }



  protected double getDoubleValue(java.lang.String value)
 		{
 			 // -5.0 stands for a missing value: it is returned when parsing fails, including for a
 			 // null string, after the stack trace is printed.
 			 double returnVal = -5.0;
 			 try{
 			 	 returnVal = Double.parseDouble(value);
 			 }
 			 catch(Exception exception){
 			 	exception.printStackTrace();
 			 }
 			 return returnVal;

 		}

 		public void printOut(String value)
 		  { printOut(value, true);
 		  }

 		public void printOut(String value, boolean debugOn)
 		{
 		  if (debugOn) {
 		  // Line format: >> [ entity ] : [ reportingName ] : [ timestamp ] : >> message; nothing
 		  // is printed when debugOn is false.
 		  System.out.println(" >> [ "+entity+" ] : [ "+ reportingName+" ] : [ "+mySDF.format(new Date())+" ] : >> "+value);
 		  }
 		}

 		/**
 		 * All three helpers pass their level label and "reportingName : entity" as the source to
 		 * logToErrorFile; only the label differs.
 		 */
 		public void putErrorMessageToLogfile(String message)
 		{
 		  logToErrorFile("ERROR :", reportingName+" : "+entity, message);
 		}

 		public void putInfoMessageToLogfile(String message)
 		{
 		  logToErrorFile("INFO :", reportingName+" : "+entity, message);
 		}

 		public void putWarningMessageToLogfile(String message)
 		{
 		  logToErrorFile("WARNING :", reportingName+" : "+entity, message);
 		}

}
