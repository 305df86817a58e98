/*
 * Reads the newest boot-performance event from the Windows Diagnostics-Performance log and reports
 * nineteen boot measures, at most once per event. It runs wevtutil, parses the XML output,
 * collects each named Data element into a table, converts the values and hands them to
 * addNewMeasure in a fixed order. An INI file keeps the record ID of the last event reported; when
 * the newest EventRecordID matches it, the method returns without measures. On a first run the INI
 * key is absent, so the method only stores "-1" and returns; measures begin on a later call.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BootTimeTest extends GenericTest

{

	/**
	 * INI file that keeps the last reported event record ID between runs; section and variable
	 * name the key inside it.
	 */
	private String fileName =  EgInstallInfo.getInstallDir() + "/agent/config/SystemBootTime.ini";
	private String section = "EVENT_ID";
	private String variable = "Last_record_id";
    
    public BootTimeTest(String [] arr){
        super(arr);
        // measureCount is not declared here, so it comes from the parent class.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable htProp){
    	
    		try{
    			
            	// Agentless mode returns before any command runs, so no measure is added.
            	if(meAgentless){
            		System.out.println("[BootTimeTest] Agentless not support. So return!");
            		return;
            	} 
            		
            	Hashtable<String,String> ht = new Hashtable<String, String>();
    			// Asks for one event (/c:1), newest first (/rd:true), with EventID 100, as XML.
    			String xmlQuery = "wevtutil.exe qe Microsoft-Windows-Diagnostics-Performance/Operational /c:1 /rd:true \"/q:*[System[(EventID=100)]]\" /f:xml";
    			
    			IniFile iniFileObj = new IniFile(fileName,true);
    			if(iniFileObj == null){
    				return;
    			}
    			
    			String eventIdVal = iniFileObj.getValue(section, variable);
    			// Seeding "-1" on the first run means the next run's real record ID differs from
    			// the stored value and gets reported.
    			if(eventIdVal == null){
    				iniFileObj.setValue(section, variable,"-1");
    				iniFileObj.saveFile();
    				return;
    			}
    			
    			EgUtilities urObj  = EgUtilities.createInstance();
    			ArrayList<ArrayList<String>> orderedList  = urObj.getExecOutputLines(xmlQuery);
    			
    			// At least two entries are required in the outer list, yet only the first inner
    			// list's first line is read as the whole XML document.
    			if(orderedList == null || orderedList.size() < 2){
    				System.out.println("[BootTimeTest] outList is NULL or size is Zero. So return!");
    				return;
    			}
    			
    			ArrayList<String> cmdInfo = orderedList.get(0);
    			
    			if(cmdInfo == null || cmdInfo.size() < 1){
    				System.out.println("[BootTimeTest] cmdInfo is NULL or size is Zero. So return!");
    				return;
    			}
    			
    			String xmlData = cmdInfo.get(0); 
    			
    			if(xmlData == null || xmlData.trim().length() == 0){
    				System.out.println("[BootTimeTest] xmlData is NULL or length is Zero. So return!");
    				return;
    			}
    			
    			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();  
    			// With DOCTYPE declarations disallowed, output carrying a DTD fails to parse and
    			// ends in the catch block, so no measures are added.
    			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

    			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();  

    			Document docObj = dBuilder.parse(new InputSource(new StringReader(xmlData)));  
    			
    			if(docObj == null){
    				System.out.println("[BootTimeTest] docObj is NULL. So return!");
    				return;
    			}
    			
    			NodeList ns = docObj.getElementsByTagName("EventRecordID");
    			if(ns == null){
    				System.out.println("[BootTimeTest] evtRecID is NULL. So return!");
    				return;
    			}
    			
    			// Only the first EventRecordID is read, which fits a one-event query; if none
    			// exists, item(0) gives null and the call below throws into the catch block.
    			Node evtRec = ns.item(0);
    			String currentEventId = evtRec.getTextContent();
    			
    			if(currentEventId == null || currentEventId.trim().length() == 0){
    				System.out.println("[BootTimeTest] currentEventId is NULL or length is Zero. So return!");
    				return;
    			}
    			
    			// Trimmed before comparing, since the stored value was saved trimmed.
    			currentEventId = currentEventId.trim();
    			// the latest boot event was already reported
    			if(currentEventId.equals(eventIdVal))
    				return;
				
				// -5.0 stays in place for any measure whose Data element is missing, empty or not
				// matched below.
				double t1 = -5.0;
				double t2 = -5.0;
				double t3 = -5.0;
				double t4 = -5.0;
				double t5 = -5.0;
				double t6 = -5.0;
				double t7 = -5.0;
				double t8 = -5.0;
				double t9 = -5.0;
				double t10 = -5.0;
				double t11 = -5.0;
				double t12 = -5.0;
				double t13 = -5.0;
				double t14 = -5.0;
				double t15 = -5.0;
				double t16 = -5.0;
				double t17 = -5.0;
				double t18 = -5.0;
				double t19 = -5.0;
    			
    			// Data elements are keyed by their Name attribute, so a repeated name keeps the
    			// last value; an element with no Name attribute throws into the catch block.
    			NodeList nList = docObj.getElementsByTagName("Data");
    			
    			if(nList.getLength() == 0)
    				return;
    			
    			int len  = nList.getLength();
    			for(int i=0;i< len;i++){
    				org.w3c.dom.Node nNode = nList.item(i);
    				
    				if(nNode == null)
    					continue;
    				
    				org.w3c.dom.NamedNodeMap attrList = nNode.getAttributes();
    				org.w3c.dom.Node attrNodeName = attrList.getNamedItem("Name");
    				String name = attrNodeName.getNodeValue();
    				if(name == null  || name.trim().length() == 0)
    					continue;
    				name = name.trim();
    				
    				String val = nNode.getTextContent();
        			
        			if(val == null || val.trim().length() == 0)
        				continue;
    				ht.put(name, val.trim());
    				
    			}
    			// The new ID is saved before the measures are built, so a later run skips this
    			// event even if the steps below fail.
    			iniFileObj.setValue(section, variable,currentEventId);
				iniFileObj.saveFile();
    			
    			if(ht != null && ht.size() > 0){
    				
    				Enumeration<String> keys = ht.keys();
    				while(keys.hasMoreElements()){
    					String token = keys.nextElement();
    					
    					String tokVal = ht.get(token);
    					if(tokVal == null || tokVal.trim().length() == 0)
    						continue;
    					
    					tokVal = tokVal.trim();
    					
    					// durations are reported in milliseconds
    					if(token.equalsIgnoreCase("BootTime")){
    						// Example: BootTime "30000" becomes 30.0; a zero or negative value
    						// becomes 0 rather than staying at -5.
    						double value = EgLangInfo.getDoubleValue(tokVal);
    						 t1 = (value > 0)?value/1000:0L;
    						
    					}else if(token.equalsIgnoreCase("MainPathBootTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t2 = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootKernelInitTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t3 = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootDriverInitTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t4 = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootAutoChkTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t5  = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootSmssInitTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t6  = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootCriticalServicesInitTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t7 = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootUserProfileProcessingTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t8  = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootMachineProfileProcessingTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t9  = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootExplorerInitTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t10  = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootNumStartupApps")){
   						 	// The startup-app count is a plain number, so it is kept without
   						 	// dividing by 1000.
   						 	t11  = EgLangInfo.getDoubleValue(tokVal);
    					}else if(token.equalsIgnoreCase("BootPostBootTime")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t12  = (value > 0)?value/1000:0L;
    					}else if(token.equalsIgnoreCase("BootIsDegradation")){
    						// true or yes gives 1, false or no gives 0; any other text leaves -5.
    						if(tokVal.equalsIgnoreCase("true") || tokVal.equalsIgnoreCase("yes"))
    							t13  = 1;
    						else if(tokVal.equalsIgnoreCase("false") || tokVal.equalsIgnoreCase("no"))
    							t13  = 0;
    					}
    					else if(token.equalsIgnoreCase("OSLoaderDuration")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t14  = (value > 0)?value/1000:0L;
    					}
    					else if(token.equalsIgnoreCase("SessionInitStartTimeMS")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t15  = (value > 0)?value/1000:0L;
    					}
    					else if(token.equalsIgnoreCase("Session0InitDuration")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t16  = (value > 0)?value/1000:0L;
    					}
    					else if(token.equalsIgnoreCase("Session1InitDuration")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t17  = (value > 0)?value/1000:0L;
    					}
    					else if(token.equalsIgnoreCase("WinLogonStartTimeMS")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t18  = (value > 0)?value/1000:0L;
    					}
    					else if(token.equalsIgnoreCase("UserLogonWaitDuration")){
    						double value = EgLangInfo.getDoubleValue(tokVal);
   						 	t19  = (value > 0)?value/1000:0L;
    					}
    				
    				}
    				
    			}
                
                // The order here fixes each measure's position, t1 first and t19 last, so
                // reordering shifts every measure.
                ArrayList l1 = new ArrayList();
                l1.add(new Double(t1));
                l1.add(new Double(t2));
                l1.add(new Double(t3));
                l1.add(new Double(t4));
                l1.add(new Double(t5));
                l1.add(new Double(t6));
                l1.add(new Double(t7));
                l1.add(new Double(t8));
                l1.add(new Double(t9));
                l1.add(new Double(t10));
                l1.add(new Double(t11));
                l1.add(new Double(t12));
                l1.add(new Double(t13));
                l1.add(new Double(t14));
                l1.add(new Double(t15));
                l1.add(new Double(t16));
                l1.add(new Double(t17));
                l1.add(new Double(t18));
                l1.add(new Double(t19));
                
                addNewMeasure(l1);
    			
    		}catch(Exception e){e.printStackTrace();}
    	
    }

     /**
      * Runs one pass with empty properties; on a first run this only seeds the INI file.
      */
     public static void main(String [] args){
         BootTimeTest bt = new BootTimeTest(args);
         Hashtable htProp = new Hashtable();
         bt.computeMeasures(htProp);
     }

}
