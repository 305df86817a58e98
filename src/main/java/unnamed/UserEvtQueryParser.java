/*
 * Runs wevtutil.exe queries against two Windows event logs, named by EVENT_LEVEL and EVENT_LEVEL1.
 * It turns the XML each query returns into flat records of 19 fields joined by "~!~", with the
 * EventRecordID at index 17. Each query runs through a FileRead, which checkForTimeout polls until
 * it reports done or the timeOut budget runs out. executeQueryFirstTime reads only the newest
 * event of each log and returns its record ID keyed by log name. getParsedOutput, also reached
 * through executeQuery, asks for events newer than groupID and uProfileID, caches the records for
 * the getters and moves both IDs forward to the newest record seen.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UserEvtQueryParser
{
    /**
     * Log name queried for the group side; groupID holds record IDs taken from this log.
     */
    public String EVENT_LEVEL = null;
    /**
     * Log name queried for the profile side; uProfileID holds record IDs taken from this log.
     */
    public String EVENT_LEVEL1 = null;
    public EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Group records from the last getParsedOutput call, newest first; each call replaces the list
     * rather than appending to it.
     */
    public ArrayList cachedTestOutputs = new ArrayList();
    /**
     * Profile records from the last getParsedOutput call; left empty when the group log returned
     * no records.
     */
    public ArrayList cachedProfileTestOutputs = new ArrayList();
    /**
     * Gates every diagnostic println in the class.
     */
    private boolean isDebug = false;
    /**
     * Handed to each FileRead; stays null unless setEncodingFormat is called before a query.
     */
    private String encodingFormat = null;
    /**
     * Wait budget in milliseconds per command, twice EgConfigInfo.msecPerMin; checkForTimeout
     * stops a reader once its total sleep reaches this.
     */
    public long timeOut = EgConfigInfo.msecPerMin * 2L;
    /**
     * Lower bound for the next group query, because only events with a larger EventRecordID are
     * requested.
     */
    public String groupID = "";
    public String uProfileID = "";
    
    /**
     * Leaves groupID and uProfileID empty, which suits executeQueryFirstTime because that method
     * never reads them.
     */
    public UserEvtQueryParser(String eventLevel, String eventLevel1)
    {
        EVENT_LEVEL = eventLevel;
        EVENT_LEVEL1 = eventLevel1;
    }
    
    /**
     * Finds the newest EventRecordID in each log so later incremental queries have a starting
     * point; a log that times out, returns nothing or fails to parse simply has no key in the
     * returned map.
     */
    public Hashtable executeQueryFirstTime()
    {
        Hashtable hashtable = new Hashtable();
        // With /rd:true the log is read newest first, and /c:1 caps the output at one event, so
        // only the latest record comes back.
        String groupCommand = "wevtutil.exe qe " + EVENT_LEVEL + " /c:1  /rd:true /f:xml";
        String profileCommand = "wevtutil.exe qe " + EVENT_LEVEL1 + " /c:1  /rd:true /f:xml";
        try
        {
            FileRead groupReader = new FileRead(encodingFormat,timeOut);
            if(isDebug)
                System.out.println("[UserEvtQueryParser] called s1 ->" + new Date());
            // Both readers are started before either is awaited, so the second command does not
            // wait on the first one's timeout check.
            groupReader.executeCommand(groupCommand);
            FileRead profileReader = new FileRead(encodingFormat,timeOut);
            if(isDebug)
                System.out.println("[UserEvtQueryParser] called s2 ->" + new Date());
            profileReader.executeCommand(profileCommand);
            // Null when the reader did not finish within timeOut, which skips the parsing below.
            ArrayList groupOutput = checkTimeOutAndReadData(groupReader);
            ArrayList profileOutput = checkTimeOutAndReadData(profileReader);
            if(isDebug)
            {
                System.out.println("[UserEvtQueryParser] g_out-:" + groupOutput);
                System.out.println("[UserEvtQueryParser] u_out-:" + profileOutput);
            }
            if(groupOutput != null && groupOutput.size() > 0)
            {
                ArrayList groupRecords = readData(groupOutput);
                if(groupRecords != null && groupRecords.size() > 0)
                {
                    String firstRecord = (String)groupRecords.get(0);
                    if(firstRecord != null && firstRecord.length() > 0)
                    {
                        firstRecord = firstRecord.trim();
                        // Split on the whole "~!~", so the EventRecordID stays at index 17.
                        String[] fields = firstRecord.split("~!~", -1);
                        // readData always joins 19 fields, so index 17 is the recordId slot; the
                        // record string is "null" there if the event had no EventRecordID.
                        if(fields.length >= 18)
                            hashtable.put(EVENT_LEVEL, fields[17]);
                    }
                }
            }
            if(profileOutput != null && profileOutput.size() > 0)
            {
                ArrayList profileRecords = readData(profileOutput);
                if(profileRecords != null && profileRecords.size() > 0)
                {
                    String firstProfileRecord = (String)profileRecords.get(0);
                    if(firstProfileRecord != null && firstProfileRecord.length() > 0)
                    {
                        firstProfileRecord = firstProfileRecord.trim();
                        String[] fields = firstProfileRecord.split("~!~", -1);
                        if(fields.length >= 18)
                            hashtable.put(EVENT_LEVEL1, fields[17]);
                    }
                }
            }
            if(isDebug)
                System.out.println("[UserEvtQueryParser] idValueHash :" + hashtable);
        }
        catch(Exception exception)
        {
            // On failure the map is returned with whatever was stored before the exception,
            // possibly nothing.
            exception.printStackTrace();
        }
        return hashtable;
    }
    
    /**
     * Seeds the record IDs that getParsedOutput filters on, so only events after those IDs are
     * fetched.
     */
    public UserEvtQueryParser(String eventLevel, String eventLevel1, String groupID, String uProfileID)
    {
        EVENT_LEVEL = eventLevel;
        EVENT_LEVEL1 = eventLevel1;
        this.groupID = groupID;
        this.uProfileID = uProfileID;
    }
    
    public void setEncodingFormat(String encodingFormat)
    {
        this.encodingFormat = encodingFormat;
    }
    
    /**
     * Polls the reader in sleeps of at least 250 ms (or EgAgentCommon.minimumSleep if larger)
     * until it reports done, returning true; once the summed sleep reaches timeOut the reader is
     * interrupted and stopped and false is returned. Example with timeOut 900 and a smaller
     * minimumSleep: sleeps 250, 250, 250, then the last sleep is cut to the remaining 150, the
     * total hits 900 and false is returned.
     */
    private boolean checkForTimeout(FileRead reader)
    {
        long totalSleepTime = 0L;
        long sleepTime = 250L;
        do
        {
            if(sleepTime < EgAgentCommon.minimumSleep)
                sleepTime = EgAgentCommon.minimumSleep;
            suspendForPeriod(sleepTime);
            // done is checked only after a sleep, so even a finished reader costs one full sleep
            // period.
            if(reader.done)
                return true;
            if(isDebug)
                System.out.println(" [UserEvtQueryParser] totalSleepTime -:" + totalSleepTime + " sleepTime :" + sleepTime + " timeOut :" + timeOut);
            totalSleepTime += sleepTime;
            if(totalSleepTime >= timeOut)
            {
                reader.interrupt();
                Thread.currentThread();
                Thread.yield();
                reader.stop();
                return false;
            }
            // Shortens the final sleep to the time left so the total lands exactly on timeOut,
            // unless the minimumSleep floor raises it again.
            long nextSleep = sleepTime;
            if(timeOut - totalSleepTime < nextSleep)
                nextSleep = timeOut - totalSleepTime;
            sleepTime = nextSleep;
        } while(sleepTime > 0L);
        reader.interrupt();
        Thread.currentThread();
        Thread.yield();
        reader.stop();
        return false;
    }
    
    /**
     * Sleeps for the whole period even when interrupted, because each wake-up recomputes the time
     * left until wakeUpTime and sleeps again.
     */
    private void suspendForPeriod(long period)
    {
        long wakeUpTime = System.currentTimeMillis() + period;
        // keep sleeping until the full period has passed, even if woken early
        while(period > 0L)
        {
            try
            {
                Thread.sleep(period);
            }
            catch(Exception exception) { }
            period = wakeUpTime - System.currentTimeMillis();
        }
    }
    
    /**
     * Hands back reader.data only if the reader finished in time; a timeout or any exception gives
     * null.
     */
    private ArrayList checkTimeOutAndReadData(FileRead reader)
    {
        ArrayList outputList = null;
        try
        {
            boolean completed = checkForTimeout(reader);
            if(isDebug)
                System.out.println("[UserEvtQueryParser] checkCmdTimeOutput flag ->" + completed);
            if(completed)
                outputList = reader.data;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(isDebug)
            System.out.println("[UserEvtQueryParser] outputList -:" + outputList);
        return outputList;
    }
    
    /**
     * Fetches events newer than the stored IDs from both logs, caches them as records and advances
     * groupID and uProfileID to each log's newest EventRecordID; it returns true even when a step
     * fails, since failures are only printed.
     */
    public boolean getParsedOutput()
    {
        cachedTestOutputs = new ArrayList();
        cachedProfileTestOutputs = new ArrayList();
        String lastGroupId = null;
        String lastProfileId = null;
        try
        {
            if(isDebug)
            {
                System.out.println("[UserEvtQueryParser] groupID ->" + groupID);
                System.out.println("[UserEvtQueryParser]  uProfileID ->" + uProfileID);
            }
            // The XPath filter selects events whose EventRecordID exceeds groupID, e.g. groupID
            // "1200" gives /q:"*[System[(EventRecordID >1200)]]", and /rd:true puts the newest
            // first.
            String groupCommand = "wevtutil.exe qe  " + EVENT_LEVEL + "  " + "/rd:true" + " " + "/f:xml" + " " + "/q:" + "\"*[System[(" + "EventRecordID" + " >" + groupID + ")]]\"";
            String profileCommand = "wevtutil.exe qe  " + EVENT_LEVEL1 + "  " + "/rd:true" + " " + "/f:xml" + " " + "/q:" + "\"*[System[(" + "EventRecordID" + " >" + uProfileID + ")]]\"";
            if(isDebug)
            {
                System.out.println("[UserEvtQueryParser] cmd ->" + groupCommand);
                System.out.println("[UserEvtQueryParser] cmd1 ->" + profileCommand);
            }
            FileRead groupReader = new FileRead(encodingFormat,timeOut);
            if(isDebug)
                System.out.println("[UserEvtQueryParser] called ->" + new Date());
            groupReader.executeCommand(groupCommand);
            FileRead profileReader = new FileRead(encodingFormat,timeOut);
            if(isDebug)
                System.out.println("[UserEvtQueryParser] called 2 ->" + new Date());
            profileReader.executeCommand(profileCommand);
            ArrayList groupOutput = checkTimeOutAndReadData(groupReader);
            ArrayList profileOutput = checkTimeOutAndReadData(profileReader);
            // A null output from a timed-out reader fails inside readData and is caught there,
            // which yields an empty list.
            ArrayList groupRecords = readData(groupOutput);
            ArrayList profileRecords = readData(profileOutput);
            if(isDebug)
            {
                System.out.println("[UserEvtQueryParser] arrayList : " + groupRecords);
                System.out.println("[UserEvtQueryParser] userProfileList" + profileRecords);
            }
            if(groupRecords != null && groupRecords.size() > 0)
            {
                int count = groupRecords.size();
                for(int index = 0; index < count; index++)
                {
                    String record = (String)groupRecords.get(index);
                    if(record == null || record.length() == 0)
                        continue;
                    record = record.trim();
                    // the newest record comes first; remember its EventRecordID
                    if(index == 0)
                    {
                        String[] fields = record.split("~!~", -1);
                        if(fields.length >= 18)
                            lastGroupId = fields[17];
                    }
                    cachedTestOutputs.add(record);
                }
                // Moves to the newest ID in this batch, or to null if the first record was empty
                // or had fewer than 18 fields.
                groupID = lastGroupId;
                // Profile records are taken only when the group log returned records; otherwise
                // uProfileID is unchanged and the profile cache stays empty.
                if(profileRecords != null && profileRecords.size() > 0)
                {
                    int profileCount = profileRecords.size();
                    for(int profileIndex = 0; profileIndex < profileCount; profileIndex++)
                    {
                        String profileRecord = (String)profileRecords.get(profileIndex);
                        profileRecord = profileRecord.trim();
                        if(profileIndex == 0)
                        {
                            String[] fields = profileRecord.split("~!~", -1);
                            if(fields.length >= 18)
                                lastProfileId = fields[17];
                        }
                        cachedProfileTestOutputs.add(profileRecord);
                    }
                    uProfileID = lastProfileId;
                }
            }
            if(isDebug)
            {
                System.out.println("[UserEvtQueryParser] cached outputs of group policy ====>" + cachedTestOutputs);
                System.out.println("[UserEvtQueryParser] cached outputs of user profile ====>" + cachedProfileTestOutputs);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return true;
    }
    
    /**
     * Expects output.get(0) to be the list of text lines a reader captured; it cuts those lines
     * into one chunk per event, parses each chunk as XML and builds one "~!~" record per Event
     * element, in the order wevtutil printed them.
     */
    public ArrayList readData(ArrayList output)
    {
        ArrayList records = new ArrayList();
        try
        {
            ArrayList eventChunks = new ArrayList();
            ArrayList lines = (ArrayList)output.get(0);
            if(lines == null || lines.size() <= 0)
                return records;
            int eventCount = 0;
            // Sized to the line count because no more events can start than there are lines.
            int eventStarts[] = new int[lines.size()];
            // remember the line on which each event starts
            for(int lineIndex = 0; lineIndex < lines.size(); lineIndex++)
            {
                String line = (String)lines.get(lineIndex);
                // An event is recognised only when its opening tag begins the line; events sharing
                // a line are not split apart.
                if(line.startsWith("<Event xmlns="))
                {
                    eventCount++;
                    eventStarts[eventCount - 1] = lineIndex;
                }
            }
            
            String preamble = "";
            // Lines before the first event form a chunk of their own; if no line starts an event,
            // eventStarts[0] stays 0 and eventCount 0, so no chunk is made and an empty list is
            // returned.
            if(eventStarts[0] != 0)
            {
                for(int k = 0; k < eventStarts[0]; k++)
                    preamble = preamble + " " + lines.get(k);
                
                String preambleChunk = new String(preamble);
                eventChunks.add(preambleChunk);
            }
            // join the lines of each event into one chunk
            for(int eventIndex = 0; eventIndex < eventCount; eventIndex++)
            {
                String chunk = " ";
                if(eventIndex + 1 != eventCount)
                {
                    for(int k = eventStarts[eventIndex]; k < eventStarts[eventIndex + 1]; k++)
                        chunk = (chunk + " ") + (String)lines.get(k);
                    
                    String eventChunk = new String(chunk);
                    eventChunks.add(eventChunk);
                    continue;
                }
                for(int k = eventStarts[eventIndex]; k < lines.size(); k++)
                    chunk = chunk + " " + lines.get(k);
                
                String lastChunk = new String(chunk);
                eventChunks.add(lastChunk);
                break;
            }
            
            if(eventChunks == null || eventChunks.size() == 0)
                return records;
            int chunkCount = eventChunks.size();
            for(int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++)
            {
                String principalSamName = null;
                String policyElapsedTime = null;
                String notificationType = null;
                String sessionId = null;
                String operationDescription = null;
                String operationElapsedTime = null;
                String dcDiscoveryTime = null;
                String cseElapsedTime = null;
                String errorCode = null;
                String cseExtensionName = null;
                String cseExtensionId = null;
                String session = null;
                String description = null;
                // Trimming drops the leading spaces that chunk building added.
                String eventXml = ((String)eventChunks.get(chunkIndex)).trim();
                if(eventXml == null || eventXml.length() == 0)
                    continue;
                try
                {
                    DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
                    // Any chunk containing a DOCTYPE declaration is rejected by the parser and
                    // falls into the inner catch.
                    documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
                    InputSource inputsource = new InputSource();
                    inputsource.setCharacterStream(new StringReader(eventXml));
                    Document document = documentbuilder.parse(inputsource);
                    NodeList events = document.getElementsByTagName("Event");
                    int eventNodeCount = events.getLength();
                    for(int eventNodeIndex = 0; eventNodeIndex < eventNodeCount; eventNodeIndex++)
                    {
                        Element element = (Element)events.item(eventNodeIndex);
                        // getElementsByTagName searches all descendants, so these find EventID,
                        // Level and the other fields nested under System.
                        String eventId = getXmlParsing(element, "EventID");
                        String level = getXmlParsing(element, "Level");
                        String recordId = getXmlParsing(element, "EventRecordID");
                        String activityId = getElementValue(element, "Correlation", "ActivityID");
                        String computer = getXmlParsing(element, "Computer");
                        String timeCreated = getElementValue(element, "TimeCreated", "SystemTime");
                        NodeList dataNodes = element.getElementsByTagName("Data");
                        int dataCount = dataNodes.getLength();
                        int dataIndex = 0;
                        while(dataIndex < dataCount)
                        {
                            Node node = dataNodes.item(dataIndex);
                            // Node type 1 is an element node; other node types are skipped.
                            if(node != null && node.getNodeType() == 1)
                            {
                                Element dataElement = (Element)node;
                                if(dataElement != null)
                                {
                                    String name = dataElement.getAttribute("Name");
                                    // A blank Name or an empty Data element maps to "", which
                                    // matches none of the names below, so getFirstChild is never
                                    // called on a Data element with no children.
                                    if(name == null || name.trim().length() == 0 || dataElement.getFirstChild() == null)
                                        name = "";
                                    String trimmedName = name.trim();
                                    if(trimmedName.equalsIgnoreCase("PrincipalSamName"))
                                        principalSamName = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("PolicyElaspedTimeInSeconds"))
                                        policyElapsedTime = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("NotificationType"))
                                        notificationType = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("SessionId"))
                                        sessionId = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("OperationDescription"))
                                        operationDescription = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds"))
                                        operationElapsedTime = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds"))
                                        dcDiscoveryTime = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds"))
                                        cseElapsedTime = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("ErrorCode"))
                                        errorCode = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("CSEExtensionName"))
                                        cseExtensionName = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("CSEExtensionId"))
                                        cseExtensionId = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("Session"))
                                        session = dataElement.getFirstChild().getNodeValue();
                                    else
                                    if(trimmedName.equalsIgnoreCase("DescriptionString"))
                                        description = dataElement.getFirstChild().getNodeValue();
                                }
                            }
                            dataIndex++;
                        }
                        
                        // Field order: 0 timeCreated, 1 level, 2 eventId, 3 activityId, 4
                        // policyElapsedTime, 5 computer, 6 principalSamName, 7 notificationType, 8
                        // sessionId, 9 operationDescription, 10 operationElapsedTime, 11
                        // dcDiscoveryTime, 12 cseElapsedTime, 13 errorCode, 14 cseExtensionName,
                        // 15 cseExtensionId, 16 session, 17 recordId, 18 description; an absent
                        // value is written as the text "null".
                        String record = timeCreated + "~!~" + level + "~!~" + eventId + "~!~" + activityId + "~!~" + policyElapsedTime + "~!~" + computer + "~!~" + principalSamName + "~!~" + notificationType + "~!~" + sessionId + "~!~" + operationDescription + "~!~" + operationElapsedTime + "~!~" + dcDiscoveryTime + "~!~" + cseElapsedTime + "~!~" + errorCode + "~!~" + cseExtensionName + "~!~" + cseExtensionId + "~!~" + session + "~!~" + recordId + "~!~" + description;
                        records.add(record);
                    }
                }
                catch(Exception exception)
                {
                    // A chunk that fails to parse is reported and skipped, while the remaining
                    // chunks are still processed.
                    System.out.println("[" + getClass().getName() + "]  Error in  readData() " + exception);
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(isDebug)
            System.out.println("output =====>READ DATA " + records);
        return records;
    }
    
    /**
     * Same as getParsedOutput, so it also replaces the caches and advances both IDs.
     */
    public boolean executeQuery()
    {
        return getParsedOutput();
    }
    
    public ArrayList getRecordList()
    {
        return cachedTestOutputs;
    }
    
    public ArrayList getProfileRecordList()
    {
        return cachedProfileTestOutputs;
    }
    
    public String getGroupID()
    {
        return groupID;
    }
    
    public String getUProfileID()
    {
        return uProfileID;
    }
    
    /**
     * Reads attributeName from every descendant named tagName and keeps the last one, so a later
     * element with a blank or absent attribute resets the result to null.
     */
    private String getElementValue(Element element, String tagName, String attributeName)
    {
        String value = null;
        String result = null;
        try
        {
            NodeList nodelist = element.getElementsByTagName(tagName);
            if(nodelist == null)
                return null;
            for(int i = 0; i < nodelist.getLength(); i++)
            {
                Node node = nodelist.item(i);
                if(node != null && node.getNodeType() == 1)
                {
                    Element childElement = (Element)node;
                    if(childElement != null)
                    {
                        value = childElement.getAttribute(attributeName);
                        if(value == null || value.trim().length() == 0)
                            value = null;
                    }
                }
            }
            
            result = value;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }
    
    /**
     * Returns the trimmed value of the first child node of the first descendant named tagName that
     * has children, so for EventID it gives the element's text; no match or any exception yields
     * null.
     */
    private String getXmlParsing(Element element, String tagName)
    {
        String value = null;
        String result = null;
        try
        {
            NodeList nodelist = element.getElementsByTagName(tagName);
            if(nodelist != null)
            {
                int count = nodelist.getLength();
                for(int k = 0; k < count; k++)
                {
                    Element childElement = (Element)nodelist.item(k);
                    if(childElement != null)
                    {
                        NodeList childNodes = childElement.getChildNodes();
                        if(childNodes != null)
                        {
                            int childCount = childNodes.getLength();
                            for(int l = 0; l < childCount; l++)
                            {
                                org.w3c.dom.Node childNode = childNodes.item(l);
                                if(childNode == null)
                                    continue;
                                value = childNode.getNodeValue();
                                if(value == null || value.trim().length() == 0)
                                    value = null;
                                value = value.trim();
                                result = value;
                                return result;
                            }
                            
                        }
                    }
                }
                
            }
        }
        catch(Exception exception)
        {
            EgInstallInfo.getStackTraceAsString(exception);
        }
        return result;
    }
}
