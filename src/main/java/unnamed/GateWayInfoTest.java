/*
 * Reads a gateway XML description and reports five numeric measures for each server it lists. In
 * agent mode the XML comes from a file under the install's lib directory; in agentless perfmon
 * mode it comes from a remote "Type" command that prints the file. computeMeasures obtains the XML
 * source, and getXmlParsing walks the Controller elements to build a table from server name to
 * [CPU load, memory load, server version, max RDP, max ICA]. Each table entry then becomes one
 * measure through addNewMeasure. getElementValue turns each value into a double, using -5 when an
 * element is missing or does not parse.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GateWayInfoTest extends Query2XData
{
  /**
   * Built from the NetBIOS name on first remote use and reused on later runs.
   */
  XCmdGeneric xcmdG = null;

  public GateWayInfoTest(String[] args)
  {
    super(args);
    // Five values per measure, in the order getXmlParsing adds them to each list.
    setMeasureCount(5);
    isDynamicInfoTest = true;
  }
  
  @Override
  public void computeMeasures(Hashtable measureList)
  {
    try
    {
      collectMetrics();
      String metaData = "";
      // In agent mode metaData is a file path; in agentless mode it becomes the XML text itself.
      // If the test is agentless but not perfmon, metaData stays "" and getXmlParsing returns an
      // empty table.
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
         // checkNbt fills nbtName, which the remote command runner needs.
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
         
         // The runner's result is read as [output lines, error lines], so fewer than two entries
         // means nothing usable came back.
         if(wmiResults == null || wmiResults.size() < 2)
           return;
         
         ArrayList outputArray = (ArrayList)wmiResults.get(0);
         ArrayList errorArray  = (ArrayList)wmiResults.get(1);
         
         if(errorArray!=null && errorArray.size()>0)
         {
           String errorMsg = errorArray.toString();
           logToErrorFile("ERROR",entity,errorMsg);
           // Any error output is logged; only a missing-file message ends the run, otherwise
           // parsing still goes ahead.
           if(errorMsg.equalsIgnoreCase("The system cannot find the file specified") || errorMsg.indexOf("The system cannot find the file") > -1)
           return;
         }
         
         if(outputArray == null || outputArray.size() == 0)
          return;
         
         int size = outputArray.size();
         // Only the first trimmed line starting with "<" is used as the document, so the XML must
         // arrive on one line of output; empty lines and "OK" are passed over.
         for(int index = 0; index < size; index++)
         {
           String _temp = (String)outputArray.get(index);
           if(_temp == null) continue;                  
           _temp = _temp.trim();
           if(_temp.length() == 0 || _temp.equalsIgnoreCase("OK")) continue;//NO18N
           if(_temp.startsWith("<"))//NO18N
           {           
             metaData = _temp;
             break;
           }   
         }
       }
      }
      Hashtable hashMap = getXmlParsing(metaData);
      if(hashMap != null && hashMap.size() > 0)
      {
        // Hashtable enumeration order is not defined, so measures may be added in any order.
        Enumeration enm = hashMap.keys();
        while(enm.hasMoreElements())
        {
          String temp = (String)enm.nextElement();
          ArrayList valueList = (ArrayList)hashMap.get(temp);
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
    // -5 marks a value that could not be read and is what getElementValue returns on failure.
    double cpuLoad    = -5;
    double memLoad    = -5;
    double serverVer  = -5;
    double maxRdp     = -5;
    double maxIca     = -5;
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
      // parse(String) takes a URI, so the file path is passed directly, while remote XML text is
      // wrapped in a byte stream.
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
          // A direct child whose name starts with "Server" triggers a search of every descendant
          // of this Controller with that same tag name.
          if(tagName.startsWith("Server"))//NO18N
          {
           NodeList serverList = elm.getElementsByTagName(tagName);
           if(serverList == null) continue;
           int num = serverList.getLength();
           ArrayList tempList = new ArrayList();
           for(int h=0;h<num;h++)
           {
            Element eleWork = (Element)serverList.item(h);
            if(eleWork== null) continue;
            
            try
            {
            Element child1 = null;
            NodeList temp = eleWork.getElementsByTagName("ServerType");//NO18N
            if(temp == null) continue;
            child1 = (Element)temp.item(0);
            if(child1 == null) continue;
            
            // An element with no text node throws here; the inner catch logs it and moves on to
            // the next server.
            String serverType = child1.getFirstChild().getNodeValue();
            if(serverType == null || serverType.trim().length() == 0) continue;
            // Servers typed "rdp" (any case), anything starting with lowercase "rdp", or "vdi"
            // (any case) are left out.
            if(serverType.trim().equalsIgnoreCase("rdp") || serverType.trim().startsWith("rdp") || serverType.trim().equalsIgnoreCase("vdi")) continue;//NO18N
             
            child1 = null;
            temp = eleWork.getElementsByTagName("ServerName");//NO18N
            if(temp == null) continue;
            child1 = (Element)temp.item(0);
            if(child1 == null) continue;

            String serverName = child1.getFirstChild().getNodeValue();
            if(serverName == null || serverName.trim().length() == 0) continue;
            
            serverName = serverName.trim();
            
            cpuLoad    = getElementValue(eleWork,"CPULoad");//NO18N
            memLoad    = getElementValue(eleWork,"MemLoad");//NO18N
            serverVer  = getElementValue(eleWork,"ServerVersion");//NO18N
            maxRdp     = getElementValue(eleWork,"MaxRDP");//NO18N
            maxIca     = getElementValue(eleWork,"MaxICA");//NO18N
            
            tempList.add(new Double(cpuLoad));
            tempList.add(new Double(memLoad));
            tempList.add(new Double(serverVer));
            tempList.add(new Double(maxRdp));
            tempList.add(new Double(maxIca));                        
            
            hashMap.put(serverName,tempList);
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
  
  private double getElementValue(Element main,String temp)
  {
   double retValue = -5;  
   String cpuLoad = "";  
   try
   {
    NodeList toReturn = main.getElementsByTagName(temp);
    if(toReturn == null) return retValue;
    Element childElm = (Element)toReturn.item(0);
    if(childElm == null) return retValue;
    cpuLoad = childElm.getFirstChild().getNodeValue();
    if(cpuLoad == null || cpuLoad.trim().length() == 0) return retValue;
    cpuLoad = cpuLoad.trim();
    // For ServerVersion only the text before the first "(" is parsed, e.g. "12.5 (build 3)"
    // becomes 12.5, since parseDouble ignores surrounding spaces; a value such as "12.5.1" fails
    // and stays -5.
    if(temp.equals("ServerVersion"))//NO18N
    {
      if(cpuLoad.indexOf("(") > -1)//NO18N
      {
        int index = cpuLoad.indexOf("(");//NO18N
        if(index > -1)
        cpuLoad = cpuLoad.substring(0,index);
      }
    }
    retValue = Double.parseDouble(cpuLoad);    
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
    GateWayInfoTest gt = new GateWayInfoTest(args);
    gt.computeMeasures(new Hashtable());    
  }
}
