/*
 * Polls the Windows application event log with wevtutil for the high-availability service's events
 * 3502 and 3503, and turns the newer of the two into a 0/1 availability measure and a
 * minutes-active duration. A watermark holding the highest event record ID seen narrows later
 * queries to newer records. When no new record appears, the previous values are reported again.
 * Parsing each XML result also records the event's creation time in lhcActiveTime or
 * lhcDeactiveTime, which setActiveTime combines with a start time kept in a per-reporting-name log
 * file. State and reason text from event 3504, those times and deActiveFlag are left in public
 * fields for the detailed-diagnosis class to read.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class contains tests related to Local Host Cache.
 */
public class CtxXcXDLHCTest extends GenericTest
{
	/**
	 * True until setActiveTime or setDeactiveDuration first completes; the first deactivation only
	 * clears it instead of flagging a down window.
	 */
	private boolean   firstTime = true;
    private EgUtilities  util = null;												
	private Document doc = null;
	private static String activeEventID = "3502";
	private static String inactiveEventID = "3503";
	private static String ddEventId = "3504";
	/**
	 * Set to the active or inactive event ID by whichever setter ran last; setPreviousMeasure uses
	 * it to keep extending the active duration while no new events arrive.
	 */
	private String previousEventId = "";
	/**
	 * Highest event record ID seen so far; once it is positive, every query built in
	 * computeMeasures asks only for records above it.
	 */
	private long lastEventRecordId = 0;
	private double lhcAvailibilty = 0.0;
	private double lhcAvailibityDuration = 0.0;
	/**
	 * Creation times (UTC, millisecond pattern) of the latest active and inactive events, or "-";
	 * the diagnosis class reads them and resets both to "-" after reporting a window.
	 */
	public String lhcActiveTime = "-";
	public String lhcDeactiveTime = "-";
	/**
	 * Set only when a deactivation follows an earlier poll, telling the diagnosis class that an
	 * active-to-inactive window may be reported.
	 */
	public boolean deActiveFlag = false;
	/**
	 * Receives state and reason strings in pairs from executeDD and keeps growing across polls
	 * until freeTest replaces it.
	 */
	public ArrayList ddList = new ArrayList();
	
	private File f = null;
	/**
	 * Holds the start time of the current active period between polls; writeDateToFile writes it,
	 * readDoubleFromFile reads it, and setDeactiveDuration deletes it.
	 */
	private String fileName = EgInstallInfo.getInstallDir()+ "/agent/logs/xdlhc_" + reportingName + ".log";
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	
    /**
     * This is the constructor.
     */
    public CtxXcXDLHCTest(String[] argv)
    {
        super(argv);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
	/**
	 * Discards the accumulated state/reason pairs so that the next executeDD call supplies entries
	 * 0 and 1.
	 */
	public void freeTest() {
		ddList = new ArrayList();
	}
	
    /**
     * This method computes the test measures.
     */
    public void computeMeasures(Hashtable processDetails)
    {
        try {
            if (meAgentless) {
                System.out.println("[CtxXcXDLHCTest] Agentless not support. So return!");
                return;
            }

            // With no watermark yet, each query returns only the single newest matching event,
            // because /c:1 with /rd:true reads one record in reverse order.
            String eventLogCmdOnlyLast = "wevtutil.exe qe application /c:1 /rd:true /f:xml";
            String eventLogCmdActive = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix High Availability Service']) and (EventID="
                    + activeEventID + ") ]]\" /c:1 /rd:true /f:xml";
            String eventLogCmdInactive = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix High Availability Service']) and (EventID="
                    + inactiveEventID + ") ]]\" /c:1 /rd:true /f:xml";
            String ddEventIdCmdActive = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix High Availability Service']) and (EventID="
                    + ddEventId + ") ]]\" /c:1 /rd:true /f:text";

            // After the first successful poll the queries are rebuilt to match only records newer
            // than the watermark, so an event already handled is not returned again.
            if (lastEventRecordId > 0) {
                eventLogCmdOnlyLast = "wevtutil.exe qe application \"/q:*[System[EventRecordID > "
                        + lastEventRecordId + "]]\" /c:1 /rd:true /f:xml";
                ddEventIdCmdActive = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix High Availability Service']) and (EventRecordID > "
                        + lastEventRecordId
                        + ")and (EventID="
                        + ddEventId
                        + ") ]]\" /c:1 /rd:true /f:text";
                eventLogCmdActive = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix High Availability Service']) and (EventRecordID > "
                        + lastEventRecordId
                        + ") and (EventID="
                        + activeEventID
                        + ") ]]\" /c:1 /rd:true /f:xml";
                eventLogCmdInactive = "wevtutil.exe qe application \"/q:*[System[(Provider[@Name='Citrix High Availability Service']) and (EventRecordID > "
                        + lastEventRecordId
                        + ") and (EventID="
                        + inactiveEventID
                        + ") ]]\" /c:1 /rd:true /f:xml";
            }

            EgLangInfo.getAgentCommandSearch(
                    "EventLog", "Citrix High Availability Service");
            if (util == null) {
                util = EgUtilities.createInstance();
            }

            // The newest record from any provider shows whether anything new was logged; -5 means
            // there was no usable output, which is treated as no change.
            long currentEventRecId = getLastEventRecordId(eventLogCmdOnlyLast);

            if (currentEventRecId < 0) {
                System.out
                        .println("[CtxXcXDLHCTest] No Event id generated.So set previous measures and return");
                setPreviousMeasure();
                return;
            } else if (currentEventRecId > lastEventRecordId) {
                lastEventRecordId = currentEventRecId;
            }

            // Collects the 3504 state/reason pair for the diagnosis before the availability
            // decision; it does not affect the measures.
            executeDD(ddEventIdCmdActive);

            // Each lookup also runs getEventTime, so after these two calls lhcActiveTime and
            // lhcDeactiveTime hold the creation times of any matching events found.
            long activeRecId = getLastEventRecordId(eventLogCmdActive);

            long inactiveRecId = getLastEventRecordId(eventLogCmdInactive);

            // Only -5 counts as missing; a 0 from an exception falls through to the final branch.
            // If both events exist, the one with the larger record ID is newer and wins: active
            // 120 and inactive 95 select setActiveTime, while equal IDs select neither.
            if (activeRecId < 0 && inactiveRecId < 0) {
                System.out
                        .println("[CtxXcXDLHCTest] No Event id 3502 or 3503 generated.So set previous measures and return");
                setPreviousMeasure();
                return;
            } else if (activeRecId > 0 && inactiveRecId < 0) {
                setActiveTime();
            } else if (activeRecId < 0 && inactiveRecId > 0) {
                setDeactiveDuration();
            } else {

                if (activeRecId > inactiveRecId) {
                    setActiveTime();
                } else if (activeRecId < inactiveRecId) {
                    setDeactiveDuration();
                }

                // firstTime is still true here only when neither setter completed, so the times
                // just parsed are blanked rather than offered as a window.
                if (firstTime) {
                    lhcActiveTime = "-";
                    lhcDeactiveTime = "-";
                }
            }

            // Two measures in fixed order: availability (1.0 or 0.0), then active duration in
            // minutes.
            ArrayList list = new ArrayList();
            list.add(new Double(lhcAvailibilty));
            list.add(new Double(lhcAvailibityDuration));
            addNewMeasure(list);

        } catch (Exception e) {
            logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo
                    .getStackTraceAsString(e));
        }

    }

	
	/**
	 * Runs the query, joins the trimmed non-empty output lines into one XML string, and returns
	 * the first EventRecordID as a number. Returns -5 when the output is missing or empty or holds
	 * no ID text, and 0 when any exception is thrown. A successful parse also replaces the shared
	 * doc field and updates the event times.
	 */
	public long getLastEventRecordId( String cmdString) {
	
		 long returnEventRecId = 0;
		try {
			long currentEventRecordId = -5;
			ArrayList outList = util.getExecOutputLines(cmdString );
	        // The result must have at least two entries; only the first, taken as the list of
	        // output lines, is parsed.
	        if (outList == null || outList.size() < 2) {
	            System.out.println("[CtxXcXDLHCTest] outList is NULL or size is Zero. So return!");
	            return currentEventRecordId;
	        }
	
	        ArrayList cmdInfo = (ArrayList)outList.get(0);
	        if(cmdInfo == null || cmdInfo.size() == 0){
	            System.out.println("[CtxXcXDLHCTest] cmdInfo is NULL or length is Zero. So return!");
	            return currentEventRecordId;
	        }
	            
	        String xmlData = "";
	        for (int i = 0; i < cmdInfo.size(); i++) {
	            String data = (String)cmdInfo.get(i);
	            if (data != null && data.trim().length() > 0) {
	                data = data.trim();
	                xmlData += data;
	            }
	        }
	        
	        if (xmlData == null || xmlData.trim().length() == 0) {
	            System.out.println("[CtxXcXDLHCTest] xmlData is NULL or length is Zero. So return!");
	            return currentEventRecordId;
	        }
	
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        // event XML never carries a DOCTYPE; refuse one to block external entities
	        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource(new StringReader(xmlData));
	
	        doc = db.parse(is);
	        if (doc == null) {
	            System.out.println("[CtxXcXDLHCTest] docObj is NULL. So return!");
	            return currentEventRecordId;    
	        }         
	        
	        NodeList evtRecId = doc.getElementsByTagName("EventRecordID");
	        if(evtRecId == null){
	            System.out.println("[CtxXcXDLHCTest] evtRecID is NULL. So return!");
	            return currentEventRecordId;
	        }
	        
	        // Only the first EventRecordID is read; /c:1 limits the result to one event.
	        String currentEventRecordIdStr = evtRecId.item(0).getTextContent();
	        if (currentEventRecordIdStr == null || currentEventRecordIdStr.trim().length() == 0) {
	            System.out.println("[CtxXcXDLHCTest] currentEventRecordId is NULL or length is Zero. So return!");
	            return currentEventRecordId;
	        }
	        // A non-numeric ID throws here, and the method then returns 0.
	        currentEventRecordId = Long.parseLong(currentEventRecordIdStr.trim());
	        returnEventRecId = currentEventRecordId;
	        getEventTime(doc,xmlData);        
	
		 }catch (Exception e) {	
				returnEventRecId = 0 ;
				logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
		 }    

		return returnEventRecId;
	}
	/**
	 * Reads the first EventID and the SystemTime attribute of the first TimeCreated element, then
	 * trims the fraction to milliseconds. The time is stored in lhcActiveTime for 3502 or
	 * lhcDeactiveTime for 3503; any other ID, such as that of the newest unrelated event, changes
	 * nothing.
	 */
	private void getEventTime(Document docObj, String xmlData){
		try {
			NodeList evtID = docObj.getElementsByTagName("EventID");
			String evtId = "";		    	
			if(evtID != null){
				evtId = evtID.item(0).getTextContent();
				if (evtId != null || evtId.trim().length() > 0) {
					evtId = evtId.trim();
				}
			}
			
			NodeList tCrea = docObj.getElementsByTagName("TimeCreated");   
			if(tCrea == null){
			    return ;
			}
			
			Element systemTime= (Element)tCrea.item(0); 
			String systemTimeStr = systemTime.getAttribute("SystemTime"); 
			if (systemTimeStr != null && systemTimeStr.trim().length() > 0) {
			    systemTimeStr = systemTimeStr.trim();
	        }else{
	        	return;
	        }
			
			// keep at most three fraction digits so the millisecond pattern can parse it
			if(systemTimeStr.indexOf(".") >-1){
				String temp = systemTimeStr.substring(systemTimeStr.indexOf(".")+1);
				// A fraction longer than four characters is cut to three digits, so "1234567Z"
				// becomes "123"; a fraction of four characters or fewer is kept as is.
				if(temp.trim().length() > 4){
					temp = temp.substring(0, 3);
				}
				systemTimeStr = systemTimeStr.substring(0, systemTimeStr.indexOf(".")+1) + temp;
			}
			
			if (systemTimeStr != null && systemTimeStr.trim().length() > 0) {
				systemTimeStr = systemTimeStr.trim();
	        }else{
	        	return ;
	        }
	        
			if(evtId.equalsIgnoreCase(activeEventID)){
				lhcActiveTime = systemTimeStr;
			}else if(evtId.equalsIgnoreCase( inactiveEventID)){
				lhcDeactiveTime = systemTimeStr;
			}
		
		}catch (Exception e) {	
			logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
	    }
	}
	
	/**
	 * Converts a UTC time in the yyyy-MM-dd'T'HH:mm:ss.SSS form into dd/MM/yyyy HH:mm:ss in the
	 * JVM's default time zone. Returns "-" for null and for any text that fails to parse,
	 * including "-" itself.
	 */
	protected String getDateToStringValue(final String dateStr)
    {
        String modTime = "-";
        if (dateStr == null) {
			return modTime;
		}
        
        try {
			Locale locale = Locale.US;
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", locale);
			sf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date d = sf.parse(dateStr);
			SimpleDateFormat sf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			modTime = sf2.format(d);
        }catch (Exception e) {
            logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
        }
        return modTime;
    }	
	
	/**
	 * Parses the same UTC form into epoch milliseconds. Returns -1 for null or unparsable text, so
	 * a "-" time compares below any real one in setActiveTime.
	 */
	protected long getUTCTimeInMillis(final String dateStr)
    {
        long time = -1;
        if (dateStr == null) {
			return time;
		}
        
        try {
			Locale locale = Locale.US;
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", locale);
			sf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date d = sf.parse(dateStr);
			time = d.getTime();
        }catch (Exception e) {
            logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
        }
        return time;
    }
	
	/**
	 * Scans the text-format output of the 3504 query for a line containing "Description" and
	 * parses the line after it. The text between the first and last single quote is the state, and
	 * the text between the first "(" and the last ")" is the reason. A following line "...
	 * 'Active' (cache in use)" gives state "Active" and reason "cache in use". If several
	 * Description lines appear, the last one wins; any part not found stays "-".
	 */
	public void executeDD(String cmdStr) {

		try{
			ArrayList outList = util.getExecOutputLines(cmdStr );
	        if (outList == null || outList.size() < 2) {
	            System.out.println("[CtxXcXDLHCTest] outList is NULL or size is Zero. So return!");
	            return;
	        }
	
	        ArrayList dataList = (ArrayList)outList.get(0);
	        if(dataList == null || dataList.size() == 0){
	            System.out.println("[CtxXcXDLHCTest] dataList is NULL or length is Zero. So return!");
	            return;
	        }
		
			String state = "-";
			String reason = "-";    	            
	        int length = dataList.size();
	        for (int i = 0; i < length; i++) {
	     
	            String data = (String)dataList.get(i);
	            if (data == null ||  data.trim().length() == 0) {
	            	continue;
	            }
	            
	            if(data.trim().indexOf("Description") <0){
	            	continue;
	            }else{
	            	
	            	// the line after "Description" holds the state in quotes and the reason in parentheses
	            	String state_reason_str  = (String)dataList.get(i+1);
	            
	    	        if (state_reason_str != null && state_reason_str.trim().length() != 0) {
	        	
	    	        	state_reason_str = state_reason_str.trim();
	    	            int state_1 = state_reason_str.indexOf("'");
	    	            int state_2 = state_reason_str.lastIndexOf("'");
	    	        
	    	            int reason_1 = state_reason_str.indexOf("(");
	    	            int reason_2 = state_reason_str.lastIndexOf(")");
	    	            
	    	            if (state_1 >= 0 && state_2 > 0) {
	    	                state = state_reason_str.substring(state_1 + 1, state_2);
	    	                if (state != null ||  state.trim().length() > 0) {
	    	                    state = state.trim();
	    	                }
	    	            }
	    	                               
	    	            if (reason_1 >= 0 && reason_2 > 0) {
	    	                reason = state_reason_str.substring(reason_1 + 1, reason_2);
	    	                if (reason != null ||  reason.trim().length() > 0) {
	    	                	reason = reason.trim();
	    	                }
	    	            }
	    	        }
		        }
	        }
	        
	        // Appends one pair on every call that passes the output checks, even when both parts
	        // are still "-". If the Description line is the last line, reading the next line
	        // throws and nothing is appended.
	        ddList.add(new String(state));
	        ddList.add(new String(reason));
		} catch (Exception e) {
			logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
		}
	}    

   /**
    * Reports the last computed values again when no new event is found. If the last state was
    * active, the duration is recomputed first, so it keeps growing from the stored start time.
    */
   private void setPreviousMeasure(){
	   try{
		
		   if(previousEventId.equalsIgnoreCase(activeEventID)){
			   	setActiveTime();
		   }
		   
		   ArrayList list = new ArrayList();				
			list.add(new Double(lhcAvailibilty));
			list.add(new Double(lhcAvailibityDuration));
			
			addNewMeasure(list);
		
	   }catch (Exception e) {	
		logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
	  }
	}
	
	/**
	 * Replaces the file's contents with the given time string, creating the File object on first
	 * use.
	 */
	private void writeDateToFile(String timeInput){
		
		BufferedWriter out = null;
		try { 
	        
			if(f == null){
				f = new File(fileName);
			}
			
			out = new BufferedWriter(new FileWriter(fileName));            		
			out.write(timeInput);
			out.close();
		
        } catch (Exception e) { 
        	e.printStackTrace(); 
        } 
        finally{
        	try{
        		out.close();
        	}catch(Exception e){
        		
        	}
        	out = null;
        } 
	}
	
	/**
	 * Returns the file's last non-empty line as UTC epoch milliseconds. The result is -5 if the
	 * file does not exist, -1 if that line does not parse, and 0 if there is no non-empty line or
	 * reading fails.
	 */
	private double readDoubleFromFile(){
		double doubleVal = 0.0;
		BufferedReader in = null;
		try{
			
			if(f == null){
				f = new File(fileName);
			}
			if(f.exists()){	
				in = new BufferedReader(new FileReader( fileName));
				String line = "";
				String secondLine = "";
				while ((line = in.readLine()) != null) {		        	
					if(line != null && line.trim().length() != 0){
						line = line.trim();
						secondLine = line;		            	
					}
				}
				
				if(secondLine != null && secondLine.trim().length() > 0){
					secondLine = secondLine.trim();
					doubleVal = getUTCTimeInMillis(secondLine);
				}
		    }else{
					return -5;
			}
		}catch (Exception e) {
			System.out.println("[CtxXcXDLHCTest] read file having some problem. so return zero!!!");
			e.printStackTrace(); 
		}
		finally{
        	try{
        		if(in != null){
        			in.close();
        		}
        		dis.close();
        	}catch(Exception e){
        		
        	}
        	dis = null;
        } 
		return doubleVal;
	}
		
	/**
	 * Marks the service inactive with both measures at zero. On the very first deactivation it
	 * only clears firstTime. Afterwards it deletes the stored start time, if the File object
	 * exists, so the next activation starts afresh, and raises deActiveFlag.
	 */
	private void setDeactiveDuration(){
		
		try{
			
			lhcAvailibilty = 0.0;
			lhcAvailibityDuration = 0.0;
			previousEventId = inactiveEventID;
					
			if(firstTime){
				firstTime = false;
				deActiveFlag = false;
			}else{
				if(f != null && f.exists()){
					f.delete();
				}
				deActiveFlag = true;	  
			}
			
		}catch (Exception e) {	
			logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
	    }
	}
	
	/**
	 * Marks the service active and sets the duration in minutes from a start time chosen between
	 * the stored start and the latest active event time.
	 */
	private void setActiveTime(){
		
		try{
			
			deActiveFlag =false;
			lhcAvailibilty = 1.0;
			previousEventId = activeEventID;
			
			double diff = 0.0;
			double startTime = 0;
			// Both values are epoch milliseconds or negative markers: -5 when there is no file, -1
			// for an unparsable or "-" time.
			double fireNextActiveTime = readDoubleFromFile();
			double activeTime = getUTCTimeInMillis(lhcActiveTime);
			double currentTime = System.currentTimeMillis();				
				
			// If neither time is known, start now, giving 0. If they are equal, the stored start
			// is confirmed. If the stored time is older than the event, including no file at -5,
			// this is a new activation and its time is persisted. If the stored time is newer,
			// including an event time of -1, the stored start is kept.
			if(fireNextActiveTime < 0 && activeTime < 0){
				startTime = currentTime;
			}else if(fireNextActiveTime == activeTime){
				startTime = activeTime;	
			}else if(fireNextActiveTime < activeTime ){	
				startTime = activeTime;
				writeDateToFile(lhcActiveTime);
			}else if(fireNextActiveTime > activeTime){	
				startTime = fireNextActiveTime;
			}
				
				
			// Milliseconds to minutes: a start 90,000 ms ago gives 1.5.
			diff = (currentTime - startTime);	 
			lhcAvailibityDuration =  diff / (1000 * 60);
	
			if(firstTime){
				firstTime = false;
			}
		
		}catch (Exception e) {	
			logToErrorFile("ERROR", "CtxXcXDLHCTest", EgInstallInfo.getStackTraceAsString(e));
	    }
	}
    
}
