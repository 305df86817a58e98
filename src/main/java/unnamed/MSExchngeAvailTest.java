/*
 * Counts Exchange high-availability events with ID 306 by who started them, and keeps detail lines
 * per initiator for drill-down. computeMeasures first asks wevtutil for the newest record id, then
 * reads the 306 events twice. The XML form gives the initiator and action fields. The text form is
 * joined per event by parseCommandList and split by parseEventLog to give date, level, user,
 * computer and message. The doc field is shared: each parse replaces it and getNodeValueFromXml
 * reads whatever was parsed last, so a parse must come before each batch of lookups.
 * prevEventRecordId carries over between runs so that later queries only see newer records.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MSExchngeAvailTest extends GenericTest {
	/**
	 * Created lazily on the first computeMeasures call; getLastEventRecordId uses it, so it can
	 * only be called after that point.
	 */
	private EgUtilities util = null;
	private Document doc = null;
	/**
	 * Record id of the newest event seen by the last fully successful run; while it is empty, the
	 * unfiltered queries are used.
	 */
	private String prevEventRecordId = "";
	/**
	 * Maps the trimmed initiator text to a list of '~!~' joined detail lines.
	 * MSExchngeAvailTest_DD reads it directly, and only freeTest resets it, so lines from
	 * successive runs accumulate.
	 */
	public Hashtable eventLogDDHash = new Hashtable();

    /*
    AutoMatic   Events     - Failover
	Admin  Events     - Switcover
	*/
	public MSExchngeAvailTest(String[] params){
		super(params);
		setMeasureCount(measureCount);
		 isNewDynamicInfoTest = true;//for dynamic instance discovery
	}
	public void freeTest() {
		eventLogDDHash = new Hashtable();
	}
    public void computeMeasures(Hashtable prevTestHash) {
		
		try {

			// In agentless mode no measure at all is added for the run.
			if(meAgentless){
               System.out.println("[MSExchngeAvailTest] Agentless not support. So return!");
			   return;
			}
			
			// Default queries on the Operational channel: the single newest event (/c:1 with
			// /rd:true reads newest first), and every ID 306 event, once as XML and once as text,
			// also newest first.
			String lastEvtXmlCmd =  "wevtutil.exe qe Microsoft-Exchange-HighAvailability/Operational /c:1 /rd:true /f:xml";
			String evtXmlCmd =  "wevtutil.exe qe Microsoft-Exchange-HighAvailability/Operational \"/q:*[System[(EventID=306)]]\" /rd:true /f:xml";
			String evtTextCmd =  "wevtutil.exe qe Microsoft-Exchange-HighAvailability/Operational \"/q:*[System[(EventID=306)]]\" /rd:true /f:text";
			
			// After a successful run, every query is limited to EventRecordID above the stored id,
			// so only new records are read and counted.
			if(prevEventRecordId.length() > 0) {
				lastEvtXmlCmd = "wevtutil.exe qe Microsoft-Exchange-HighAvailability/Operational \"/q:*[System[EventRecordID > "+prevEventRecordId +"]]\" /c:1 /rd:true /f:xml";
				evtXmlCmd = "wevtutil.exe qe Microsoft-Exchange-HighAvailability/Operational  \"/q:*[System[EventRecordID > "+prevEventRecordId+" and (EventID=306)]]\" /rd:true /f:xml";
				evtTextCmd = "wevtutil.exe qe Microsoft-Exchange-HighAvailability/Operational \"/q:*[System[EventRecordID > "+prevEventRecordId+" and (EventID=306)]]\" /rd:true /f:text";
			}
			if(util == null){
				util = EgUtilities.createInstance();
			}
			//GET Last Eventid RecordId
			String currentEventId = getLastEventRecordId(lastEvtXmlCmd);
			// When nothing newer than the stored id exists, the newest-record query returns
			// nothing; falling back to the stored id makes the next check report zero counts
			// instead of giving up.
			if((currentEventId == null || currentEventId.trim().length() ==0) && prevEventRecordId.length() > 0){
				currentEventId = prevEventRecordId;
			}
			if(currentEventId == null || currentEventId.trim().length() ==0){
				System.out.println("[MSExchngeAvailTest]  current event recordId is NULL or length is Zero. So return!");
				return;
			}
			currentEventId = currentEventId.trim();
            // No new record: both counts are reported as 0 and prevEventRecordId stays as it is.
            if(currentEventId.equals(prevEventRecordId)){
				System.out.println("[MSExchngeAvailTest] current event record id is same as previos recordid.So return!");
				double macroValue = 0;
				double observationValue=0;
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(macroValue));
				measureList.add(new Double(observationValue));		        
				addNewMeasure(measureList);
				return;
            }

			// getExecOutputLines must return at least two elements, and element 0 is the list of
			// output lines. A missing result adds no measure, while empty output (below) adds
			// zeros.
			ArrayList evtXmlCmdList = util.getExecOutputLines(evtXmlCmd);
			if(evtXmlCmdList == null || evtXmlCmdList.size() < 2){
			   System.out.println("[MSExchngeAvailTest] CmdList for event id 306 in xml format is NULL or size is Zero. So return!");
			   return;
			}
			ArrayList evtXmlOutList = (ArrayList)evtXmlCmdList.get(0);
			if(evtXmlOutList == null || evtXmlOutList.size() < 1) {
				System.out.println("[MSExchngeAvailTest] OutList for event id 306 in xml format is NULL or size is Zero. So return!");
			    double macroValue = 0;
				double observationValue=0;
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(macroValue));
				measureList.add(new Double(observationValue));		        
				addNewMeasure(measureList);
				return;
			}
			ArrayList evtTextCmdList = util.getExecOutputLines(evtTextCmd);
			if(evtTextCmdList == null || evtTextCmdList.size() < 2){
				System.out.println("[MSExchngeAvailTest] CmdList for event id 306 in text format is NULL or size is Zero. So return!");
				return;
			}
			ArrayList evtTextOutList = (ArrayList)evtTextCmdList.get(0);
			if(evtTextOutList == null || evtTextOutList.size() < 1) {
				System.out.println("[MSExchngeAvailTest] OutList for event id 306 in text format is NULL or size is Zero. So return!");
			    double macroValue = 0;
				double observationValue=0;
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(macroValue));
				measureList.add(new Double(observationValue));		        
				addNewMeasure(measureList);
				return;
			}

			// One joined text entry per event, so that entry i can be paired with XML line i in
			// the loop.
			ArrayList evtTextOutNewList = parseCommandList(evtTextOutList);
			if(evtTextOutNewList == null || evtTextOutNewList.size() < 1) {
				System.out.println("[MSExchngeAvailTest] parsing text for event id 306 is NULL or size is Zero. So return!");
				return;
			}
			double automaticCount = 0;
			double adminCount = 0;
			// Index i addresses both the XML lines and the joined text entries, so both must list
			// events in the same order. An index beyond the text list throws into the outer catch,
			// which adds no measure and keeps prevEventRecordId.
			int size = evtXmlOutList.size();
			for(int i=0; i<size; i++) {
				String xmlData = (String)evtXmlOutList.get(i);
				if(xmlData == null || xmlData.trim().length() == 0) {
					continue;
				}
				xmlData = xmlData.trim();
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// Rejecting DOCTYPE declarations stops the parser from processing any DTD in the
				// event output.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();  
				doc = dBuilder.parse(new InputSource(new StringReader(xmlData)));
				if(doc == null){
					System.out.println("[MSExchngeAvailTest] docObj is NULL. So return!");
					return;
				}
                String actionInitiator = getNodeValueFromXml("ActionInitiator");
				if(actionInitiator == null || actionInitiator.length() == 0){
					continue;
				}
				actionInitiator = actionInitiator.trim();
				// Counting ignores case, but the hash key below keeps the event's own spelling.
				// Any other initiator is counted in neither total yet is still stored under its
				// own key.
				if(actionInitiator.equalsIgnoreCase("Automatic")) {
					automaticCount = automaticCount + 1;
				}
				else if(actionInitiator.equalsIgnoreCase("Admin")){
                   adminCount = adminCount + 1;
				}

				// Missing action fields become '-' so these three trailing fields are always
				// present in a detail line.
				String actionCategory = getNodeValueFromXml("ActionCategory");
				if(actionCategory == null || actionCategory.length() == 0) {
					actionCategory = "-";
				}
				else {
					actionCategory = actionCategory.trim();
				}
				String actionReason = getNodeValueFromXml("ActionReason");
				if(actionReason == null || actionReason.length() == 0) {
					actionReason = "-";
				}
				else {
					actionReason = actionReason.trim();
				}
				String amRole = getNodeValueFromXml("AmRole");
				if(amRole == null || amRole.length() == 0) {
					amRole = "-";
				}
				else {
					amRole = amRole.trim();
				}
				
				String evtTextData = (String)evtTextOutNewList.get(i);
				if(evtTextData == null || evtTextData.trim().length() == 0) {
					continue;
				}
                evtTextData = evtTextData.trim();
			    // Events whose text yields no parsed data are still counted above but are left out
			    // of the drill-down.
			    String data = parseEventLog(evtTextData);
				if(data == null || data.length() == 0)
					continue;

				// With all labels found by parseEventLog the layout is
				// date~!~level~!~user~!~computer~!~message~!~category~!~reason~!~role.
				String finalData = data+"~!~"+actionCategory+"~!~"+actionReason+"~!~"+amRole;
				
				//Load dd data into Hashtable
				putDDInHashtable(actionInitiator,finalData);

				
			}
            // Measures are Automatic count, then Admin count. The record id advances only here, so
            // any earlier return or exception repeats the same window on the next run.
            ArrayList measureList = new ArrayList();
			measureList.add(new Double(automaticCount));
			measureList.add(new Double(adminCount));
			addNewMeasure(measureList);
			prevEventRecordId = currentEventId;
			
		}catch (Exception e){
			e.printStackTrace();
		}
   }
	// joins the text lines of each event into one "~*~" separated entry
	public ArrayList parseCommandList(ArrayList evtTextOutList) {

		// Starts at index 1, skipping the first output line. Non-blank lines without 'Event[' are
		// appended with '~*~'. A line containing 'Event[' closes the entry built so far and is not
		// kept itself. The line at index size-2 is appended and closes the last entry.
		ArrayList evtTextOutNewList = new ArrayList();
	   try {
		   String joinText = "";
		   int size = evtTextOutList.size();
		   int actualSize = size -2;
		   for(int i=1; i<size; i++) {

			   String data = (String)evtTextOutList.get(i);
			   if(data == null || data.trim().length() == 0){
				   continue;
			   }
			   data = data.trim();
			   // Example: lines [Event[0], A, B, Event[1], C, D, E] give size 7 and actualSize 5;
			   // index 3 adds 'A~*~B~*~', index 5 adds 'C~*~D', and E at index 6 is never added. A
			   // blank line at index size-2 is skipped before this test, so that last entry is
			   // then not added.
			   if(data.indexOf("Event[") == -1 && i!=actualSize) {
                   joinText = joinText+data+"~*~";
			   }
			   else {
				   if(i == actualSize) {
					   joinText = joinText+data;
				   }
				   evtTextOutNewList.add(joinText);
				   joinText ="";
			   }
		   }
	   }catch (Exception e){
	      e.printStackTrace();
	   }
	  return evtTextOutNewList;
	}
	/**
	 * Appends data to the list stored under category, creating the list on first use; duplicates
	 * are kept, so repeated events give repeated lines.
	 */
	public void putDDInHashtable(String category, String data){
		ArrayList list = null;
		try {
			if(eventLogDDHash == null){
               eventLogDDHash = new Hashtable();
			}
			if(eventLogDDHash.containsKey(category)){
               list = (ArrayList)eventLogDDHash.get(category);
			}else{
               list = new ArrayList();
			}
			list.add(data); 
			eventLogDDHash.put(category,list);
		}catch(Exception e){
           e.printStackTrace();
		}
	}

	/**
	 * Reads fixed token positions from a joined event: tokens 3, 6, 10, 11 and 13 are date, level,
	 * user, computer and message, and the rest are skipped. Any exception is caught and whatever
	 * was built so far is returned.
	 */
	public String parseEventLog(String evtTextData) {
      
		String finalData = "";
	   try {

		   // StringTokenizer treats '~' and '*' each as a delimiter and drops empty tokens, so a
		   // value containing either character shifts every later position.
		   StringTokenizer tokenstr = new StringTokenizer(evtTextData,"~*~");
		   // Fewer than 13 tokens returns an empty string, which the caller treats as no data.
		   if(tokenstr.countTokens() < 13) {
			   return finalData;
		   }
		   
		   tokenstr.nextToken();//Event[0
		   tokenstr.nextToken();

		   String dateData = tokenstr.nextToken();
		   if(dateData == null || dateData.trim().length() == 0){
               return finalData;
		   }
		   dateData = dateData.trim();
	       // A field is appended only when its label is found, so an event lacking one gets fewer
	       // '~!~' fields rather than a '-'.
	       int pos = dateData.indexOf("Date:");
		   if(pos != -1){
               String eventDate = dateData.substring(dateData.indexOf(":")+1,dateData.length());
			   if(eventDate == null || eventDate.trim().length() == 0){
		           return finalData;
			   }
			   eventDate = eventDate.trim();
               // Text after the first ':' is parsed as yyyy-MM-dd'T'HH:mm:ss.SSS and rewritten as
               // MM/dd/yyyy HH:mm:ss, both in the default time zone. A parse failure lands in the
               // catch and returns the still empty result.
               SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
               Date d1 = sdf.parse(eventDate);
			   if(d1 == null){
                   return finalData;
			   }
               String localDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(d1);
			   if(localDate == null || localDate.trim().length() == 0){
                   finalData = finalData+"-"+"~!~";
			   }else {
                   finalData = finalData+localDate.trim()+"~!~";
			   }
		   }
		   tokenstr.nextToken();
		   tokenstr.nextToken();

		   String evtLevel = tokenstr.nextToken();
           if(evtLevel.indexOf("Level:") != -1){
               String level = evtLevel.substring(evtLevel.indexOf(":")+1,evtLevel.length());
			   if(level != null && level.trim().length() != 0){
			       finalData = finalData+level.trim()+"~!~";
			   }else {
					finalData = finalData+"-"+"~!~";
			   }
		   }

		   tokenstr.nextToken();
		   tokenstr.nextToken();
		   tokenstr.nextToken();
		   String user = tokenstr.nextToken();
		   if(user.indexOf("User Name:") != -1 ){
               String userName = user.substring(user.indexOf(":")+1,user.length());
			   if(userName != null && userName.trim().length() != 0){
			       finalData = finalData+userName.trim()+"~!~";
			   }else {
					finalData = finalData+"-"+"~!~";
			   }
		   }
		   
		   String nextString = tokenstr.nextToken();//Computer:<name>
		   if(nextString.indexOf("Computer:") != -1 ){
               String computerName = nextString.substring(nextString.indexOf(":")+1,nextString.length());
			   if(computerName != null && computerName.trim().length() != 0){
			       finalData = finalData+computerName.trim()+"~!~";
			   }else {
					finalData = finalData+"-"+"~!~";
			   }
		   }
           tokenstr.nextToken();
		   String eventData = tokenstr.nextToken();
		   if(eventData != null && eventData.trim().length() != 0){
			   finalData = finalData+eventData.trim();
		   }else {
				finalData = finalData+"-";
		   }
	   }catch(Exception e){
            e.printStackTrace();
	   }
		return finalData;
	}

	/**
	 * Returns the EventRecordID from the first output line, or an empty string when the command,
	 * its output or the parse yields nothing; as a side effect it replaces doc.
	 */
	public String getLastEventRecordId(String lastEvtXmlCmd) {
		String currentEventId = "";
		try {
			ArrayList lastEvtXmlCmdList = util.getExecOutputLines(lastEvtXmlCmd);
			if(lastEvtXmlCmdList == null || lastEvtXmlCmdList.size() < 2){
				System.out.println("[MSExchngeAvailTest] lastEvtXmlCmdList  for last Eventid is NULL or size is Zero. So return!");
				return currentEventId;
			}
			ArrayList lastEvtXmlOutList = (ArrayList)lastEvtXmlCmdList.get(0);
			if(lastEvtXmlOutList == null || lastEvtXmlOutList.size() == 0){
				System.out.println("[MSExchngeAvailTest] lastEvtXmlOutList for last Eventid is NULL or length is Zero. So return!");
				return currentEventId;
			}
            String xmlData = (String)lastEvtXmlOutList.get(0);
			if(xmlData == null || xmlData.trim().length() == 0){
				System.out.println("[MSExchngeAvailTest] xmlData for last Eventid is NULL or length is Zero. So return!");
				return currentEventId;
			}
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();  
			doc = dBuilder.parse(new InputSource(new StringReader(xmlData)));
			if(doc == null){
               System.out.println("[MSExchngeAvailTest] docObj is NULL. So return!");
			   return currentEventId;
			}
            currentEventId = getNodeValueFromXml("EventRecordID");
			if(currentEventId == null || currentEventId.length() == 0){
               System.out.println("[MSExchngeAvailTest] currentEventId is NULL or length is Zero. So return!");
			   return currentEventId;
			}
			currentEventId = currentEventId.trim();

		}catch(Exception e){
           e.printStackTrace();
		}
		return currentEventId;
	}
	public String getNodeValueFromXml(String nodeName) {
		String nodeValue = "";
		try {
         // Only the first matching element is read. When the tag is absent, item(0) is null, the
         // resulting exception is caught, and the empty string is returned.
         NodeList nodeList = doc.getElementsByTagName(nodeName);
			if(nodeList == null){
				return nodeValue;
			}
		    nodeValue = nodeList.item(0).getTextContent();
			if(nodeValue == null || nodeValue.length() == 0){
				return nodeValue;
			}
			nodeValue = nodeValue.trim();
		}catch(Exception e){
           e.printStackTrace();
		}
		return nodeValue;
	}
	/**
	 * Reports both counts as 0, in the same order computeMeasures uses.
	 */
	public void setTestMeasure() {
		try {
			double automaticCount = 0;
			double adminCount = 0;

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(automaticCount));
			measureList.add(new Double(adminCount));
			addNewMeasure(measureList);

		}catch(Exception e){
            e.printStackTrace();
		}
	}
}
