/*
 * Reads the same gateway XML as the info test, collects the gateway port of each server not typed
 * RDP or VDI, and checks each one by opening a TCP connection. computeMeasures obtains the XML
 * from a local file or from remote command output. getXmlParsing builds a table from server name
 * to port string. Each entry is connected to in turn and reported with two values: 100 or 0 for
 * reachability, and seconds taken, with -5 when the connection failed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

  public class GateWays2XTest extends Query2XData{
  
  /**
   * Built from the NetBIOS name on first remote use and reused on later runs.
   */
  XCmdGeneric xcmdG = null;
  public GateWays2XTest(String[] args)
  {
    super(args);
    // Two values per measure: availability and response time.
    setMeasureCount(2);
    isDynamicInfoTest = true;
  }
  
  @Override
  public void computeMeasures(Hashtable measureList)
  {
    try
    {
      collectMetrics();
      // Holds a file path in agent mode and XML text in agentless mode; it stays "" when agentless
      // without perfmon, which yields an empty table.
      String metaData = "";
      if(!meAgentless) 
      {
        metaData = EgInstallInfo.getInstallDir()+"/lib/2xGatewayInfo.xml";//NO18N
        File xFile = new File(metaData);
        if(!xFile.exists() || xFile.length() == 0)
        return;
      }
      else
      {
       if(isPerfmon)
       {
         ArrayList wmiResults = null;
         checkNbt();
         if(nbtName == null)
         {
           errorMsg = "Failed to get the NETBios name for  "+targetHost; //NO18N
           logToErrorFile("ERROR",entity,errorMsg);
           return;
         }
         
         if(xcmdG == null)
         {
           xcmdG = new XCmdGeneric(nbtName);//NO18N
         }
         
         try
         {
           String xCmd = "Type "+EgInstallInfo.getXCmdRemoteDirectory()+"\\2xGatewayInfo.xml";//NO18N
           wmiResults = xcmdG.executeRemoteCommand(xCmd);
         }
         catch(Exception wmiException)
         {
           String stackTraceMsg = EgInstallInfo.getStackTraceAsString(wmiException);
           logToErrorFile("Error",entity, stackTraceMsg);
           return;
         }
         
         if(wmiResults == null || wmiResults.size() < 2)
           return;
         
         ArrayList outputArray = (ArrayList)wmiResults.get(0);
         ArrayList errorArray  = (ArrayList)wmiResults.get(1);
         
         if(errorArray!=null && errorArray.size()>0)
         {
           String errorMsg = errorArray.toString();
           logToErrorFile("ERROR",entity,errorMsg);
           if(errorMsg.equalsIgnoreCase("The system cannot find the file specified") || errorMsg.indexOf("The system cannot find the file") > -1)
           return;
         }
         
         if(outputArray == null || outputArray.size() == 0)
          return;
         
         int size = outputArray.size();
         for(int index = 0; index < size; index++)
         {
           String _temp = (String)outputArray.get(index);
           if(_temp == null) continue;                  
           _temp = _temp.trim();
           if(_temp.length() == 0 || _temp.equalsIgnoreCase("OK")) continue;//NO18N
           // Only the first trimmed line starting with "<" becomes the document, so the XML must
           // fit on one output line.
           if(_temp.startsWith("<"))//NO18N
           {           
             metaData = _temp;
             break;
           }   
         }
       }
      }
      Hashtable hashMap = getXmlParsing(metaData);
      ArrayList valueList = new ArrayList();
      
      if(hashMap != null && hashMap.size() > 0)
      {
        Enumeration enm = hashMap.keys();
        while(enm.hasMoreElements())
        {
          String temp = (String)enm.nextElement();
          String stPort = (String)hashMap.get(temp);
          // A port that is missing or not an integer, such as "443x", falls back to 80.
          int port = 80;
          try
          {
            port = Integer.parseInt(stPort.trim());
          }
          catch(Exception e)
          {
            port = 80;
          }
          long startTime = System.currentTimeMillis();
          Socket conn = null;
          try
          {
            // No connect timeout is set here, so a silent host holds the run until the system's
            // own connect timeout expires.
            conn = new Socket(temp,port);
          }
          catch(Exception connException)
          {
            conn = null;
          }
          // The time covers name resolution and the connect, e.g. 250 ms becomes 0.25 seconds.
          long diffTime  = System.currentTimeMillis() - startTime;
          double respTime = diffTime/1000.0;
          double ok = 100;
          if(conn == null)
          ok = 0;

          // A failed connection reports 0 availability and -5 as its response time.
          if(ok == 0)
          respTime = -5;

          if(conn != null)
          {
            try
            {
              // The socket is opened only to prove reachability, so it is closed at once and close
              // errors are ignored.
              conn.close();
            }
            catch(Exception closeException)
            {
              // the connection was only needed to measure availability
            }
          }
          
          // A fresh list per server, so each measure carries only its own two values.
          valueList = new ArrayList();
          valueList.add(new Double(ok));
          valueList.add(new Double(respTime));
          
          addNewMeasure(temp,valueList);
        }
      }
    }
    catch(Exception e)
    {
       String stackTraceMsg = EgInstallInfo.getStackTraceAsString(e);
       logToErrorFile("Error",entity, stackTraceMsg);
    }
  }
  
  private Hashtable getXmlParsing(String metaData)
  {
    Hashtable hashMap = new Hashtable();    
    try
    {      
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // external entities and DTDs are not resolved
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      DocumentBuilder dbuilder   = dbf.newDocumentBuilder();
      Document doc = null;
      if(!meAgentless)
      doc = dbuilder.parse(metaData);
      else
      {
        if(isPerfmon)
          doc = dbuilder.parse(new ByteArrayInputStream(metaData.getBytes()));
      }
      if(doc == null) return hashMap;
      Element root = doc.getDocumentElement();
      NodeList parent = root.getElementsByTagName("Controller");//NO18N
      if(parent == null) return hashMap;
      int n1 = parent.getLength();
      for(int index=0;index<n1;index++)
      {
        Element elm = (Element)parent.item(index);
        if(elm == null) continue;
        NodeList childList = elm.getChildNodes();
        if(childList == null) continue;
        int size = childList.getLength();
        for(int count=0;count<size;count++)
        {
          Node child = childList.item(count);
          if(child == null) continue;
          String tagName = child.getNodeName();
          if(tagName == null || tagName.trim().length() == 0) continue;
          tagName = tagName.trim();
          if(tagName.startsWith("Server"))//NO18N
          {
           NodeList serverList = elm.getElementsByTagName(tagName);
           if(serverList == null) continue;
           int num = serverList.getLength();
           for(int h=0;h<num;h++)
           {
            Element eleWork = (Element)serverList.item(h);
            if(eleWork== null) continue;
            
            try
            {
            // getElementValue returns "" rather than null for a missing element, so the blank
            // checks cover both cases.
            String serverType = getElementValue(eleWork,"ServerType");//NO18N
            if(serverType == null || serverType.trim().length() == 0) continue;
            if(serverType.trim().equalsIgnoreCase("rdp") || serverType.trim().startsWith("rdp") || serverType.trim().equalsIgnoreCase("vdi")) continue;//NO18N
             
            String serverName = getElementValue(eleWork,"ServerName");//NO18N
            if(serverName == null || serverName.trim().length() == 0) continue;
            
            serverName = serverName.trim();
            
            // A server without a GatewayPort value is not probed at all.
            String port = getElementValue(eleWork,"GatewayPort");
            if(port == null || port.trim().length() == 0) continue;
            
            
           // A repeated server name overwrites the earlier port, so each host is probed once per
           // run.
           hashMap.put(serverName,port.trim());
            }
            catch(Exception eit)
            {
              String stackTraceMsg = EgInstallInfo.getStackTraceAsString(eit);
              logToErrorFile("Error",entity, stackTraceMsg);
            }
           }
          }
        }
      }
     }
    catch(Exception e)
    {    
      String stackTraceMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error",entity, stackTraceMsg);
    }
    return hashMap;
  }
  
  /**
   * Returns the trimmed text of the first descendant with the given tag, or "" when none exists.
   * An empty element throws inside the try, and the catch leaves the result at "".
   */
  private String getElementValue(Element main,String temp)
  {
   String retValue = "";
   try
   {
    NodeList toReturn = main.getElementsByTagName(temp);
    if(toReturn == null) return retValue;
    Element childElm = (Element)toReturn.item(0);
    if(childElm == null) return retValue;
    retValue = childElm.getFirstChild().getNodeValue();
    // Whitespace-only text is returned untrimmed; callers reject it with their own trim checks.
    if(retValue == null || retValue.trim().length() <= 0) return retValue;
    retValue = retValue.trim();    
   }
   catch(Exception e)
   {
     e.printStackTrace();
   }
   return retValue;
  }

 
  /**
   * Runs one collection with an empty measure list, using the command-line arguments for setup.
   */
  public static void main(String[] args)
  {
    GateWays2XTest gt = new GateWays2XTest(args);
    gt.computeMeasures(new Hashtable());    
  }
}
