package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** 
* This class parses the forms trace XML file using SAX parser, 
* and sets XML tag values into the respective global variables. 
* These values will be modified as per form based monitoring 
* features added in version 10g of Oracle Forms Server. <p>
* 
* <i> The forms trace XML contains the following tags as its elements, 
* using which we find the following information such as :
* 
* 1. Duration of HTTP connections : 
*    <HTTP.END>
*      <Duration>         <-- This used to get duration of HTTP connections 
*      <Timestamp>        <-- This used to get TimeStamp of duration to calculate client or network time
*    </HTTP.END> 
*    
* 2. DB execution time : 
*    <DB_LOGON.END>       
*        <Duration>       <-- This used to get DB time of DB Logon
*    </DB_LOGON.END>
*     
*    <SQL.END>
*        <Duration>       <-- This used to get DB time of SQL Queries
*    </SQL.END>
*
*    <DB_LOGOFF.END>
*        <Duration>       <-- This used to get DB time of DB Logoff
*    </DB_LOGOFF.END>
*
* 3. Session Time : 
*    <Date>               <-- This used to get Session Time
*
* 4. Form Based Monitoring : 
*	 <Form.START>        
*       <Timestamp>       <-- Used to get Form elapsed times
*    </Form.START>       	
*       
* 5. Network Time : 
*    <Form.END>				      
*       <Duration>	      <-- Used to get Form elapsed time
*       <Timestamp>       <-- Used to get Form elapsed time
*    </Form.END>
*    <NETWORK.READ>
*       <Duration>		  <-- Used to get Network elapsed time
*    </NETWORK.READ>
*    <NETWORK.WRITE>
*       <Duration>		  <-- Used to get Network elapsed time
*    </NETWORK.WRITE>
*    		
* </i>
* 
*/
class EgForms9iParseEngine extends DefaultHandler
{
	/** Location of Forms Session trace XML files
	*/
	private String s_FormsTracePath = null;
    
	/** Process ID of the session
	*/
    private String s_pid = null;
    
    /** Forms trace XML file 
    */
    private String s_xml_file = null;
    
    /** Flag indicates reading process is just before <HTTP.START> tag
     *  to read timestamp of HTTP start
     */
    private boolean b_http_start = false;
    
    /** Flag indicates reading process is just before <Timestamp> tag inside <HTTP.START> element 
     *  to read timestamp of HTTP start
     */
    private boolean b_http_start_timestamp = false;
    
    /** Client time of the session 
	 *  Compute this value by differentiating Request start and
	 *  stop times present inside every <HTTP.START> and <HTTP.END> element
	 */
    private long l_client_time = 0;
    
    /** Timestamp value of <HTTP.START> element 
     *  to use this for computing Client time
     */
    private long l_http_start_timestamp = 0;
    
    /** Flag indicates reading process is just before <HTTP.END> tag
     *  to read duration and timestamp of HTTP end
     */    
    private boolean b_http_end = false;
    
    /** Flag indicates reading process is just before <Duration> tag inside <HTTP.END> element 
     *  to read duration of HTTP end
     */    
    private boolean b_http_end_duration = false;
    
    /** Flag indicates reading process is just before <Timestamp> tag inside <HTTP.END> element 
     *  to read timestamp of HTTP end
     */
    private boolean b_http_end_timestamp = false;
    
    /** Network time of the session 
	 *  Compute this value by cumulating all the values present inside <Duration> element
	 *  which are inside <HTTP.END> element
	 */
    private long l_http_time = 0;
    
    /** Timestamp value of the latest <HTTP.END> element 
     *  to use this for computing Client time
     */
    private long l_http_end_timestamp = 0;
    
    /** Number of Active http connections
     *  Will increment counter whenever the <Duration> element has value more than 1
     */
    private long l_active_http_count = 0;
    
    /** Flag indicates reading process is inside <SQL.END>, <PROCEDURE.END>,
     *  <DB_LOGON.END>, <DB_LOGOFF.END> or <PLSQL.END> element to read its duration
     */    
    private boolean b_db_element = false;
    
    /** Flag indicates reading process is just before <Duration> tag inside <SQL.END>, 
     *  <PROCEDURE.END>, <DB_LOGON.END>, <DB_LOGOFF.END>, <PLSQL.END> element 
     *  to read duration
     */    
    private boolean b_db_duration = false;
    
    /** DB execution time of the session 
	 *  Compute this value by cumulating all the values present inside <Duration> element 
	 *  which are inside <SQL.END>, <PROCEDURE.END>, <DB_LOGON.END>, <DB_LOGOFF.END>, <PLSQL.END> elements
	 */
    private long l_db_time = 0;
    
    /** DB Request count
	 */
    private int i_db_element_count = 0;
    
    /** Flag indicates reading process is just before <Date> tag
     *  to read session time
     */    
    private boolean b_date = false;
    
    /** Session Time of the session (Session time, single value per trace file)
	 *  Compute this value by differentiating Current time and Date time present inside <Date> in XML
	 */
    private long l_session_time = 0;
    
    /** Flag indicates reading process is just before <TRIGGER.START> tag to 
     * 	calculate right client time.
     */
    private boolean b_trigger_start = false;
    
    /** Flag indicates reading process is just before <Timestamp> tag inside <TRIGGER.START>
     */
    private boolean b_trigger_timestamp = false;
    
    /** Timestamp of the <HTTP.END> element read after <TRIGGER.START>
     * 	to use this for computing client time
	 */
    private long l_trigger_timestamp = 0;    
    
    /** Flag for indicating whether the trigger is occurred or not.
     */
    private boolean b_trigger_found = false;    
    
    /** Variable for storing XML parser
	 */
    private XMLReader parser = null;
    
    /** Variable for storing Timestamp value inside <HTTP.END> (previous instance)
	 */
    private long l_previous_http_end_timestamp = 0;
    
    /** Variable for storing Timestamp value inside <HTTP.START>
	 */
    private long l_next_http_start_timestamp = 0;    
        
    /** Flag indicates reading process is just after <HTTP.END> tag
     *  to use this for calculating client time
     */
    private boolean b_client_time = false;
    
    /** Flag indicates the gap before the latest <HTTP.START> was already added to client time
     */
    private boolean b_client_gap_added = false;
    
    //Form Based Monitoring reports for version 10g
    
	/** Flag indicates beginning of Form related tags
	*/    
    private boolean isFormTag = false;
	
    /** Flag indicates whether to read FormID tag or not.
     */
    private boolean isFormID = false;
    
    /** Flag indicates start of Form
     */
    private boolean isMainForm = false;
    
    /** Flag indicates beginning of Form Start tag
     */
    private boolean isFormStart = false;
    
    /** Flag indicates beginning of Timestamp tag
     */
    private boolean isFormTimeStamp = false;
    
    /** Flag indicates whether to read or skip Form Name of the FormID .
     */
    private boolean isMainFormName = false;
    
    private boolean isFormEnd = false;
    private boolean isFormEndDuration = false;
    private boolean isDBTag = false;
    private boolean isTriggerTag = false;
    private boolean isTriggerName = false;
    private boolean isDBDuration = false;
    private boolean isNetworkTag = false;
    private boolean isNetworkDuration = false;
    
    /** Flag indicates whether the Form name and started forms were already stored for this session
     */
    private boolean isFormAlreadyRead = false;
    
    /** Flag indicates beginning of Duration tag inside the Form tag
     */
    private boolean isMainFormDuration = false;

    /** Flag indicates the main form has ended
	 */
    private boolean isMainFormEnd = false;
    
    private boolean skipFormStart = false;    
    private boolean isSQLStatement = false;
    private int version = 9; 
    private long formsRequest = 0;
    private long formResTime = 0; //Form Time;
    private long networkReq = 0;
    private long networkRes = 0;
    private long dbRequests = 0;
    private long dbResTime = 0;
    private long mainFormDuration = 0;	
    private String timeStamp = "";
    private String formName = "";
    private long formStartTime = 0;
    private int formsClosedInSession = 0;
    Hashtable formsFoundHT = new Hashtable();
    ArrayList formsList = new ArrayList();
    ArrayList formsStartedList = new ArrayList();
    long sqlDur = 0;
    ArrayList formsSQLDDList = new ArrayList();
    int netTag = 0;
    int netTagCount = 0;
    String formsName = "";
    /**
     * Set the XML parser and trace file path, then parses the trace files
     */
      public EgForms9iParseEngine(String s_FormsTracePath, XMLReader p, ArrayList xmlHTList)
     {
     		this.s_FormsTracePath = s_FormsTracePath;
     		parser = p;
     		parser.setContentHandler(this);
     		parseTraceXML(xmlHTList);  		
     }
     
    /**  Parses trace XML file, pid, path OF the trace XML. <p>
    *
    *   Initializes the timestamp variables, to compute client time. <p>
    *   Gets a pid from each iteration , uses that pid to parse XML record.
    *   Uses the following parameters, while and after parsing the XML.
    *	<br>1. Client time for server hit
    *	<br>2. DB execution Time
    *	<br>3. Network Time
    *	<br>4. Session Time
    *	<br>5. HTTP Active Sessions
    *	<br>6. DB Request Records
    */

    private void parseTraceXML(ArrayList xmlHTList) {
        try {
           // Totals run across every pid and are written back into xmlHTList at the end. On an
           // exception, nothing is written back.
           long clientAndNetworkTime = 0;
           long networkTime = 0;
           long networkRequestCount = 0;
           long DBTime = 0;
           long DBRequestCount = 0;
           String activeUserName = "";
           // The first two entries are expected to be tables: index 0 maps pid to a logon list,
           // and index 1 is per-user totals. Index 1 is cleared and rebuilt on every run.
           Hashtable logonHT = (Hashtable) xmlHTList.get(0);
           Hashtable userHT = (Hashtable) xmlHTList.get(1);
           
           userHT.clear();
           
           Hashtable formActiveHT = new Hashtable();
           Hashtable user10gHT = new Hashtable();
           
           Enumeration e = logonHT.keys();
           
           while(e.hasMoreElements()) {
			   // State is reset per session before s_pid is set, so nothing from the prior pid
			   // leaks. The 10g counters such as formsRequest, networkReq and dbResTime are reset
			   // here as well, so each pid starts from zero.
			   initParseVariables();
			   s_pid = (String) e.nextElement();
			   
			   ArrayList logonList = (ArrayList) logonHT.get(s_pid);
			   // Logon list layout used here: 1 is the HTTP count before, 2 is the count after, 3
			   // is client time, 4 is network time, 5 is the user, and 6 is the last HTTP end
			   // timestamp. Each entry must have the boxed type cast here.
			   double http_count_before = ((Double)logonList.get(1)).doubleValue();
			   double http_count_after = ((Double)logonList.get(2)).doubleValue();
			   
			   long clientTime = ((Long)logonList.get(3)).longValue();
			   long network_time = ((Long)logonList.get(4)).longValue();
			   activeUserName = (String) logonList.get(5);
			   // The end timestamp is seeded from the previous run, so the first HTTP.START gap in
			   // this file is measured from it.
			   l_http_end_timestamp = ((Long)logonList.get(6)).longValue();

               //Version 10g Form based monitoring features	
               Hashtable formStartedHT = (Hashtable) xmlHTList.get(15);
               
               // Saved main-form name and pending start times restore form tracking, so a form
               // opened in an earlier run can still be closed.
               if(formStartedHT.containsKey(s_pid)) {
               	   ArrayList tmpList = (ArrayList)formStartedHT.get(s_pid);
               	   formName = tmpList.get(0)+"";
               	   formsStartedList = (ArrayList)tmpList.get(1);
               	   isFormAlreadyRead = true;
              	   System.out.println("[EgForms9iParseEngine] formsStartedList stored "+formsStartedList);
               } 
               //End
               
               String fileName = s_FormsTracePath+"/Forms_"+s_pid+".xml";
			   
			   try {
					// The trace XML may not exist for this session
					InputSource input_source = getXMLInputSource(fileName);
					if(input_source == null) {
						System.out.println("[EgForms9iParseEngine] Input Source is null");
						// A missing or unreadable file skips all updates for this pid, including
						// the user and form totals.
						continue;
					} else {
						parser.parse(input_source);
					}
			   } catch(Exception xe) {xe.printStackTrace();}
			   
			   try 
			   {
					// Index 3 is overwritten with the session time. Index 3 was read as clientTime
					// before, so that slot changes meaning between runs.
					logonList.set(3, new Long(getSessionTime()));
					System.out.println("[EgForms9iParseEngine] formsSQLDDList "+formsSQLDDList);
					System.out.println("[EgForms9iParseEngine] Version of forms server "+version);
					System.out.println("[EgForms9iParseEngine] Forms session client time before"+logonList);
					// For version 10 the marker -5 is stored. For version 9 a trigger uses the
					// last end minus the trigger timestamp, otherwise network time plus session
					// time minus the stored slot 3.
					if(b_trigger_found) {
						if(version > 9) {
							System.out.println("[EgForms9iParseEngine] Client time added in if");
							logonList.set(4, new Long(-5));
						} else {
							System.out.println("[EgForms9iParseEngine] Client time added in if else");
							logonList.set(4, new Long(l_http_end_timestamp - l_trigger_timestamp));
						}
						
					} else {
						if(version > 9) {
							System.out.println("[EgForms9iParseEngine] Client time added in else if");
							logonList.set(4, new Long(-5));
						}	else {
							System.out.println("[EgForms9iParseEngine] Client time added in else");
							logonList.set(4, new Long((network_time + getSessionTime()) - clientTime));
						}
					}
					System.out.println("[EgForms9iParseEngine] Forms session client time after "+logonList);
					logonList.set(6, new Long(l_http_end_timestamp));
					
					clientAndNetworkTime += getClientAndNetworkTime();
					
					networkTime += getHttpTime();
					
					DBTime += getDBTime() ;
					
					networkRequestCount += getHttpRequestCount();
					
					DBRequestCount += getDBRequestCount();
					
					// User based monitoring
					System.out.println("[EgForms9iParseEngine] USER = "+activeUserName);
					// A null user skips the user tables and the whole 10g report for this pid.
					if(activeUserName == null)
						continue;
												
					boolean isUserProcessed = false;
					ArrayList loginNamesList = (ArrayList) xmlHTList.get(2);
					
					// A pid absent from the login list at index 2 is treated as processed, so its
					// session count, time and HTTP counts contribute 0.
					if(!loginNamesList.contains(s_pid)) {
						isUserProcessed = true;
					}
					
					if (!userHT.containsKey(activeUserName)) {
						// User list layout: 0 is client time, 1 is HTTP time, 2 is DB time, 3 is
						// HTTP count, 4 is DB count, 5 is sessions, 6 is session time, 7 is count
						// after, and 8 is count before. Updates below must keep these positions.
						ArrayList userDetailsList = new ArrayList(9);
						userDetailsList.add(0, new Long(getClientAndNetworkTime()));
						userDetailsList.add(1, new Long(getHttpTime()));
						userDetailsList.add(2, new Long (getDBTime()));
						userDetailsList.add(3, new Long (getHttpRequestCount()));
						userDetailsList.add(4, new Long (getDBRequestCount()));
	                    if(isUserProcessed == false) {
                            userDetailsList.add(5, new Long(1));				
                            userDetailsList.add(6, new Long(getSessionTime()));
                            userDetailsList.add(7, new Double(http_count_after));
                            userDetailsList.add(8, new Double(http_count_before));
	                    } else {
	                        userDetailsList.add(5, new Long(0));
	                        userDetailsList.add(6, new Long(0));
	                        userDetailsList.add(7, new Double(0));
	                        userDetailsList.add(8, new Double(0));	                    	
	                    }
						
						userHT.put(activeUserName, userDetailsList);
					} else {
						ArrayList listValue = (ArrayList)userHT.get(activeUserName);						
						listValue.set(0, new Long(getClientAndNetworkTime()+((Long)listValue.get(0)).longValue()));
						listValue.set(1, new Long(getHttpTime()+((Long)listValue.get(1)).longValue()));
						listValue.set(2, new Long(getDBTime()+((Long)listValue.get(2)).longValue()));
						listValue.set(3, new Long(getHttpRequestCount()+((Long)listValue.get(3)).longValue()));
						listValue.set(4, new Long(getDBRequestCount()+((Long)listValue.get(4)).longValue()));                        
	                    if(isUserProcessed == false) {
                            listValue.set (5, new Long(1 + ((Long)listValue.get(5)).longValue()));
                            listValue.set (6, new Long(getSessionTime()+((Long)listValue.get(6)).longValue()));
                            listValue.set (7, new Double(http_count_after+((Double)listValue.get(7)).doubleValue()));
                            listValue.set(8, new Double(http_count_before+((Double)listValue.get(8)).doubleValue()));
                        } 
					}
					//End
			   } catch(Exception e1) {e1.printStackTrace();}

				//Forms version 10g report
				if(version > 9) { 
					int sessionCount = 0;
					int userClosedIsCount = 0;
					String activeSessionDD = "";
					String closedSessionDD = "";
					String activeFormDD = "";
					String closedFormDD = "";
					
					if(isMainFormEnd) {
						double d_dur = mainFormDuration;
						
						if(mainFormDuration > 0) {
							// This is integer division, and the result is unused.
							double d_hours = mainFormDuration / (3600 * 1000);
						}
						
                        //Setting closedSessionDetails
						Date closedTime = new Date(formStartTime);
						Date closedTime1 = new Date(formStartTime + mainFormDuration);
							// Detail rows are fields joined by "~*~". Closed rows carry the start
							// and end dates, and active rows carry "-" for the end.
							closedSessionDD = s_pid+"~*~"+activeUserName+"~*~"+closedTime+"~*~"
							+closedTime1+"~*~"+"-"+"~*~"+"-"+"~*~"+"-";
							
							closedFormDD = s_pid+"~*~"+formName+"~*~"+closedTime+"~*~"
							+closedTime1+"~*~"+"-"+"~*~"+"-"+"~*~"+"-";								
							System.out.println("[EgForms9iParseEngine] closedFormDD "+closedSessionDD);
							userClosedIsCount = 1;
					} else {
                            //Setting activeSessionDetails
							Date startTime = new Date(formStartTime);
							activeSessionDD = s_pid+"~*~"+activeUserName+"~*~"+startTime+"~*~"
							+"-"+"~*~"+"-"+"~*~"+"-"+"~*~"+"-";
							
							activeFormDD = s_pid+"~*~"+formName+"~*~"+startTime+"~*~"
								+"-"+"~*~"+"-"+"~*~"+"-"+"~*~"+"-";	
							
							System.out.println("runningFormDD "+activeSessionDD);
							sessionCount = 1;
					}
					
					if(isFormAlreadyRead) {
						// For a restored session, fewer than 10 network requests are reported as 0
						// requests and 0 time.
						networkReq = (networkReq < 10) ? 0 : networkReq;
						networkRes = (networkReq > 0) ? networkRes : 0;
					}
					
					// Per-form list layout: 0 to 8 are summed counters, 9 is active rows, 10 is
					// closed rows, and 11 is the SQL detail lists. The same layout is used per
					// user below.
					if(formsFoundHT.containsKey(formName)) {
						ArrayList valueList = (ArrayList) formsFoundHT.get(formName); 
						valueList.set(0,new Long(((Long)valueList.get(0)).longValue() + formsRequest));
						valueList.set(1,new Long(((Long)valueList.get(1)).longValue() + formResTime));
						valueList.set(2,new Long(((Long)valueList.get(2)).longValue() + networkReq));
						valueList.set(3,new Long(((Long)valueList.get(3)).longValue() + networkRes));
						valueList.set(4,new Long(((Long)valueList.get(4)).longValue() + dbRequests));
						valueList.set(5,new Long(((Long)valueList.get(5)).longValue() + dbResTime));
						valueList.set(6,new Long(((Long)valueList.get(6)).longValue() + sessionCount));
						valueList.set(7,new Long(((Long)valueList.get(7)).longValue() + userClosedIsCount));
						valueList.set(8,new Long(((Long)valueList.get(8)).longValue() + formsClosedInSession));
						
						ArrayList tmpList = (ArrayList) valueList.get(9);
						
						if(activeSessionDD != null && activeSessionDD.trim().length() > 0)
							tmpList.add(activeSessionDD);
						
							valueList.set(9, tmpList);
							
							tmpList = (ArrayList) valueList.get(10);
							
							if(closedSessionDD != null && closedSessionDD.trim().length() > 0)
								tmpList.add(closedSessionDD);
								
							valueList.set(10, tmpList);
							
							if(formsSQLDDList != null && formsSQLDDList.size() > 0) {
								tmpList = (ArrayList) valueList.get(11);
								// The rows of the list are appended one by one.
								tmpList.addAll(formsSQLDDList);
							}
					} else {
						ArrayList valueList = new ArrayList();
						valueList.add(new Long(formsRequest));
						valueList.add(new Long(formResTime));
						valueList.add(new Long(networkReq));
						valueList.add(new Long(networkRes));
						valueList.add(new Long(dbRequests));
						valueList.add(new Long(dbResTime));
						valueList.add(new Long(sessionCount));
						valueList.add(new Long(userClosedIsCount));
						valueList.add(new Long(formsClosedInSession));
						ArrayList tmpList = new ArrayList();
						
						if(activeSessionDD != null && activeSessionDD.trim().length() > 0)
							tmpList.add(activeSessionDD);
						
						valueList.add(tmpList);
						
						tmpList = new ArrayList();
						
						if(closedSessionDD != null && closedSessionDD.trim().length() > 0)
							tmpList.add(closedSessionDD);
						
						valueList.add(tmpList);
						
						valueList.add(formsSQLDDList);
							
						formsFoundHT.put(formName, valueList);
					}						
					
					if(user10gHT.containsKey(activeUserName)) {
						ArrayList form10gList = (ArrayList) user10gHT.get(activeUserName); 
						form10gList.set(0,new Long(((Long)form10gList.get(0)).longValue() + formsRequest));
						form10gList.set(1,new Long(((Long)form10gList.get(1)).longValue() + formResTime));
						form10gList.set(2,new Long(((Long)form10gList.get(2)).longValue() + networkReq));
						form10gList.set(3,new Long(((Long)form10gList.get(3)).longValue() + networkRes));
						form10gList.set(4,new Long(((Long)form10gList.get(4)).longValue() + dbRequests));
						form10gList.set(5,new Long(((Long)form10gList.get(5)).longValue() + dbResTime));
						form10gList.set(6,new Long(((Long)form10gList.get(6)).longValue() + sessionCount));
						form10gList.set(7,new Long(((Long)form10gList.get(7)).longValue() + userClosedIsCount));
						form10gList.set(8,new Long(((Long)form10gList.get(8)).longValue() + formsClosedInSession));
						
						ArrayList tmpList = (ArrayList) form10gList.get(9);

						if(activeFormDD != null && activeFormDD.trim().length() > 0)
							tmpList.add(activeFormDD);
						
						form10gList.set(9, tmpList);
						
						tmpList = (ArrayList) form10gList.get(10);
						
						if(closedFormDD != null && closedFormDD.trim().length() > 0)
							tmpList.add(closedFormDD);
							
						form10gList.set(10, tmpList);
						
						if(formsSQLDDList != null && formsSQLDDList.size() > 0) {
							tmpList = (ArrayList) form10gList.get(11);
							tmpList.addAll(formsSQLDDList);
						}
						
					} else {
						ArrayList form10gList = new ArrayList();
						form10gList.add(new Long(formsRequest));
						form10gList.add(new Long(formResTime));
						form10gList.add(new Long(networkReq));
						form10gList.add(new Long(networkRes));
						form10gList.add(new Long(dbRequests));
						form10gList.add(new Long(dbResTime));
						form10gList.add(new Long(sessionCount));
						form10gList.add(new Long(userClosedIsCount));
						form10gList.add(new Long(formsClosedInSession));
						
						ArrayList tmpList = new ArrayList();
						
						if(activeFormDD != null && activeFormDD.trim().length() > 0)
							tmpList.add(activeFormDD);
						
						form10gList.add(tmpList);
						
						tmpList = new ArrayList();
						
						if(closedFormDD != null && closedFormDD.trim().length() > 0)
							tmpList.add(closedFormDD);
						
						form10gList.add(tmpList);
						form10gList.add(new ArrayList(formsSQLDDList));
						
						user10gHT.put(activeUserName, form10gList);
					}
					// The main form name and pending starts are saved by pid for the next run, and
					// they replace index 15.
					ArrayList tmpList = new ArrayList();
					tmpList.add(formName);
					tmpList.add(formsStartedList);
					formActiveHT.put(s_pid, tmpList);
					
					System.out.println("[EgForms9iParseEngine] NetTagCount NetTag "+netTagCount+","+netTag);
				}
				// End 10gForms report
           }
           
           // The results go into fixed slots 9 to 16, so xmlHTList must already have at least 17
           // entries.
           xmlHTList.set(9,new Long(clientAndNetworkTime));           
           xmlHTList.set(10,new Long(networkTime));
           xmlHTList.set(11,new Long(DBTime));
           xmlHTList.set(12,new Long(networkRequestCount));
           xmlHTList.set(13,new Long(DBRequestCount));
           xmlHTList.set(14,formsFoundHT);
           xmlHTList.set(15,formActiveHT);
           xmlHTList.set(16,user10gHT);                
           System.out.println("[EgForms9iParseEngine] After modified 10g changes "+xmlHTList);
			
        } catch(Exception ex) {
				System.out.println("[EgForms9iParseEngine] EgForms9iParseEngine Error ");
				ex.printStackTrace();
		}
    }

    private void initParseVariables() {
    	 s_pid = null;
	     s_xml_file = null;
	     b_http_start = false;
	     b_http_start_timestamp = false;
	     l_client_time = 0;
	     l_http_start_timestamp = 0;
	     b_http_end = false;
	     b_http_end_duration = false;
	     b_http_end_timestamp = false;
	     l_http_time = 0;
	     l_http_end_timestamp = 0;
	     l_active_http_count = 0;
	     b_db_element = false;
	     b_db_duration = false;
	     l_db_time = 0;
	     i_db_element_count = 0;
	     b_date = false;
	     l_session_time = 0;
	     b_trigger_start = false;
	     b_trigger_timestamp = false;
	     l_trigger_timestamp = 0;
	     b_trigger_found = false;
	     l_previous_http_end_timestamp = 0;
	     l_next_http_start_timestamp = 0;
	     b_client_time = false;
	     isFormAlreadyRead =false;
	     formName = "";
	     formsStartedList = new ArrayList();
	     formsSQLDDList = new ArrayList();
	     b_client_gap_added = false;
	     version = 9;
	     isMainFormEnd = false;
	     mainFormDuration = 0;
	     formsRequest = 0;
	     formResTime = 0;
	     networkReq = 0;
	     networkRes = 0;
	     dbRequests = 0;
	     dbResTime = 0;
	     formsClosedInSession = 0;
    }
    
    /** 
    * This method is used to set the required flags as ON 
    * while parsing the XML 
    */
    public void startElement(String ux, String namespace, String name, Attributes atts) throws SAXException {
		// The handler tests the second argument against element names, so that argument must carry
		// the tag name for these checks to match. Flags set here are consumed by the next
		// characters call that sees them.
		try{		
			// Network elements and each Duration inside them are counted, but the total is only
			// printed.
			if (namespace.equalsIgnoreCase("NETWORK.READ") || namespace.equalsIgnoreCase("NETWORK.WRITE") || (isNetworkTag && namespace.equalsIgnoreCase("Duration"))) {
				netTagCount++;
			}
			
			if (namespace.equalsIgnoreCase("Date")) {
				b_date = true;				
			} else if (namespace.equalsIgnoreCase("HTTP.START")) {
				b_http_start = true;
			} else if (namespace.equalsIgnoreCase("HTTP.END")) {
				b_http_end = true;
			} else if(namespace.equalsIgnoreCase("TRIGGER.START")) {
				b_trigger_start = true;
				b_trigger_found = true;
			} else if (namespace.equalsIgnoreCase("SQL.END") || namespace.equalsIgnoreCase("PROCEDURE.END")
				|| namespace.equalsIgnoreCase("DB_LOGON.END") || namespace.equalsIgnoreCase("DB_LOGOFF.END")
				|| namespace.equalsIgnoreCase("PLSQL.END")) {
				b_db_element = true;
			}
				
			// Only one branch runs, in priority HTTP.START, HTTP.END, DB element. While
			// b_http_start is still set, a Duration inside a DB element is not flagged.
			if (b_http_start) {				
				if (namespace.equalsIgnoreCase("Timestamp")) {
					b_http_start_timestamp = true;
                }
            } else if (b_http_end) {
            	if (namespace.equalsIgnoreCase("Duration")) {
					b_http_end_duration = true;
                }
                
                if(namespace.equalsIgnoreCase("Timestamp")) {
                	b_http_end_timestamp = true;
                }
			} else if (b_db_element) {
				if (namespace.equalsIgnoreCase("Duration")) {
					b_db_duration = true;
				}
			}
			
			//For 10g Version of Forms Server 
			if(namespace.equalsIgnoreCase("Form")) {
				isFormTag = true;
			} else if (isFormTag && namespace.equalsIgnoreCase("FormID")) {
				isFormID = true;
			} else if(isFormTag && namespace.equalsIgnoreCase("Duration")) {
				isMainFormDuration = true;
				isFormTag = false;
			} else if(isMainForm && namespace.equalsIgnoreCase("Name")) {
				isMainForm = false;
				isMainFormName = true;
			} else if(namespace.equalsIgnoreCase("Form.START") && skipFormStart==false) {
				formsRequest++;
				isFormStart = true;
				// Seeing any Form, network element sets version to 10, and the caller then writes
				// -5 as client time and builds the per-form report.
				version = 10;
			} else if (namespace.equalsIgnoreCase("Form.END")) {
				isFormEnd = true;
				version = 10;
			} else if (isFormEnd && namespace.equalsIgnoreCase("Timestamp")) {
				isFormEndDuration = true;
				isFormEnd = false;
			} else if (isFormStart && namespace.equalsIgnoreCase("Timestamp")) {
				isFormTimeStamp = true;
			} else if(namespace.equalsIgnoreCase("NETWORK.READ") || namespace.equalsIgnoreCase("NETWORK.WRITE")) {
				networkReq++;
				isNetworkTag = true;
				version = 10;
			} else if(isNetworkTag && namespace.equalsIgnoreCase("Duration")) {
				isNetworkDuration = true;
				isNetworkTag = false;
			} else if(namespace.equalsIgnoreCase("DB_LOGOFF.START") || namespace.equalsIgnoreCase("DB_LOGOFF.END")
               || namespace.equalsIgnoreCase("DB_LOGON.START") || namespace.equalsIgnoreCase("DB_LOGON.END") || namespace.equalsIgnoreCase("SQL")) {
              	isDBTag = true;
            } else if (namespace.equalsIgnoreCase("TRIGGER")) {                	
              	isTriggerTag = true;
            } else if(isTriggerTag && namespace.equalsIgnoreCase("Duration")) {
            	isDBDuration = true;
            } else if(isTriggerTag && namespace.equalsIgnoreCase("Name")) {
            	isTriggerName = true;
            	isTriggerTag = false;                                                            
            } else if(isDBTag && namespace.equalsIgnoreCase("Duration")) {
            	isDBDuration = true;
            } else if(isDBTag && namespace.equalsIgnoreCase("Statement")) {
            	isSQLStatement = true;							
            	isDBTag = false;
            }							              				
			//End for 10g Version of Forms Server
        } catch(Exception e) {e.printStackTrace();}
    }
    
    /** 
    * Depending on the flags set above, this method calculates the parameters needed. 
    * 
    * Client Time will be updated, depending on the flag b_client_time. 
    * b_client_time will be set to true when the Duration of an HTTP.END element is read 
    */
    public void characters(char str[], int st, int end) throws SAXException {
    	try{ 	     		
			// Branches are exclusive and the first set flag wins. Each flag is cleared once its
			// value is read, so later whitespace-only calls do nothing.
			if (b_http_start_timestamp) {
				l_http_start_timestamp = getDuration(str, st, end);		
				b_http_start_timestamp = false;
				b_client_gap_added = false;
				b_http_start = false;					
				
				// b_client_time is set by an HTTP.END Duration greater than 1. The gap from that
				// end to this start is added. Example: end 1000 and start 1450 add 450. A start
				// not later than the end adds nothing.
				if (b_client_time) {
					if (l_http_start_timestamp > l_http_end_timestamp) {						
						l_client_time += l_http_start_timestamp - l_http_end_timestamp;
						b_client_gap_added = true;
					}
					b_client_time = false;
				}
			} else if (b_http_end_timestamp) {
				// The prior end timestamp is kept so the Duration that follows can measure against
				// it, since the new Timestamp arrives first.
				l_previous_http_end_timestamp = l_http_end_timestamp;				
				l_http_end_timestamp = getDuration(str, st, end);
				b_http_end_timestamp = false;
				
				// The first HTTP.END Timestamp after TRIGGER.START is stored. For version 9 the
				// caller later subtracts it from the last end timestamp.
				if(b_trigger_start) {
					l_trigger_timestamp = getDuration(str, st, end);
					b_trigger_start = false;
				}
			} else if (b_http_end_duration) {	
				long tmpValue = getDuration(str, st, end);				
				l_http_time += tmpValue;				
				b_http_end_duration = false;
				b_http_end = false;
				
				// Only durations above 1 count as active requests. All durations, including 0 and
				// 1, still go into l_http_time.
				if(tmpValue > 1) {
					l_active_http_count++;
					b_client_time = true; //To convert client time differential to client time
					
					if (!b_client_gap_added && l_http_start_timestamp > l_previous_http_end_timestamp) {
						l_client_time += l_http_start_timestamp - l_previous_http_end_timestamp;
                    }
				}                
			} else if (b_db_duration) {
				l_db_time += getDuration(str, st, end);
				i_db_element_count ++;
				b_db_duration = false;
				b_db_element = false;
			} else if (b_date) {				
				// The parse is lenient for the pattern shown. A bad date leaves session time at 0
				// and formStartTime at its previous value.
				String date = new String(str, st, end);
				if (date != null) {
					try {
						DateFormat df = new SimpleDateFormat("dd-MMM-yyyy H:mm:ss");
						Date dateValue = df.parse(date);
                        formStartTime = dateValue.getTime();
						System.out.println(dateValue);
						// Session time is the age of the trace start at parse time. For example, a
						// start 10 minutes ago gives 600000 ms.
						l_session_time = System.currentTimeMillis() - dateValue.getTime();
					} catch(Exception dateEx) {dateEx.printStackTrace();} 
				}
				b_date = false;
			}
			
//			For 10g Version of Forms Server
			if(isFormID) {
				String formID = new String(str,st,end).trim();				
				// FormID 1 is the main form. On a first read its Name is captured. If it was
				// already read from saved state, the next Form.START is not counted again.
				if(formID.equals("1")) {
					if(isFormAlreadyRead == false) {
						isMainForm = true;
					} else {
						skipFormStart = true;
					}
				}
				isFormID = false;
			} else if (isMainFormName && isFormAlreadyRead == false) {
				formName = new String(str,st,end).trim();
				isMainForm = false;
				isMainFormName = false;				
			} else if (isMainFormDuration) {
				// Form duration is applied only when a start is pending. The oldest start is
				// removed, which pairs this value with the first pending Form.START.
				if(formsStartedList != null && formsStartedList.size() > 0) {
					formsStartedList.remove(0);
                    long value = getDuration(str,st,end);
                    mainFormDuration = value;
                    formResTime += value;
                    isMainFormEnd = true;
                    formsClosedInSession++;
                    version = 10;
				}			
				isMainFormDuration = false;
				skipFormStart = false;
			} else if(isFormTimeStamp) {
				timeStamp = new String(str,st,end).trim();				
				if(skipFormStart == false) {
					// A non-numeric timestamp throws here and is caught below, so nothing is added
					// and the flags stay set until a later call.
					long tmp = Long.parseLong(timeStamp);
					formsStartedList.add(new Long(tmp));
				}
				timeStamp = "";
				skipFormStart = false;
				isFormTimeStamp = false;
			} else if(isFormEndDuration) {
				long value = getDuration(str,st,end);				
				long tmpValue = 0;
				
				if(formsStartedList != null && formsStartedList.size() > 0) {
				System.out.println("Before tmpValue");				
					try {
						// Form.END closes the latest pending start. Only a positive gap is added:
						// end 5000 after start 3200 adds 1800. The start is removed either way.
						tmpValue = ((Long)formsStartedList.get(formsStartedList.size()-1)).longValue();
						if(value > tmpValue) {
							formResTime += (value - tmpValue);
							formsClosedInSession++;
						}						
						int index = formsStartedList.size()-1;					
						
						if(formsStartedList.size() > 0)						
							formsStartedList.remove(index);
					} catch(Exception ex) {
						System.out.println("Error "+ex.getMessage());
						ex.printStackTrace();
					}
				}
				isFormEndDuration = false;
			} else if(isNetworkDuration) {
				isNetworkTag = false;
				isNetworkDuration = false;
				networkRes += getDuration(str,st,end); 
				netTag++;				
			} else if(isDBDuration) {
				isDBDuration = false;
				dbRequests++;
				sqlDur = getDuration(str,st,end);
				dbResTime += sqlDur;				
			} else if(isSQLStatement) {
				String SQL = new String(str,st,end).trim();
				ArrayList subList = new ArrayList();
				subList.add(s_pid);
				subList.add(formName);
				subList.add("SQL Query");
				subList.add(new Long(sqlDur));
				subList.add(SQL);
				// Rows with a zero duration are dropped. sqlDur is the last Duration read, so a
				// Statement with no preceding Duration reuses the earlier value.
				if(sqlDur > 0)
					formsSQLDDList.add(subList);
				isSQLStatement = false;
			} else if(isTriggerName) {
				String triggerName = new String(str,st,end).trim();
				ArrayList subList = new ArrayList();
				subList.add(s_pid);
				subList.add(formName);
				subList.add("Trigger");
				subList.add(new Long(sqlDur));
				subList.add(triggerName);
				if(sqlDur > 0)
					formsSQLDDList.add(subList);
				isTriggerName = false;
			}
			//End For 10g Version of Forms Server
        } catch(Exception e){e.printStackTrace();}
    }
    
    /** DefaultHandler Methods 
    * Set the flags indicating that respective elements have been crossed.*/
    public void endElement(String url, String namespace, String qname) throws SAXException {       	
		// Leaving an element clears its flags, so a Duration that appears later outside it is not
		// credited there.
		if(namespace.equalsIgnoreCase("Form")) {
				isFormTag = false;
		} else if(namespace.equalsIgnoreCase("Form.START")) {
				isFormStart = false;
				isMainForm = false;
				isMainFormName = false;
				skipFormStart = false;
		} else if(namespace.equalsIgnoreCase("NETWORK.READ") || namespace.equalsIgnoreCase("NETWORK.WRITE")) {
				isNetworkTag = false;
				isNetworkDuration = false;
		} else if(namespace.equalsIgnoreCase("DB_LOGOFF.START") || namespace.equalsIgnoreCase("DB_LOGOFF.END")
               || namespace.equalsIgnoreCase("DB_LOGON.START") || namespace.equalsIgnoreCase("DB_LOGON.END") 
               || namespace.equalsIgnoreCase("SQL") || namespace.equalsIgnoreCase("DB_LOGOFF.END")
               || namespace.equalsIgnoreCase("TRIGGER")) {                	
               	isDBTag = false;                	 
            	isTriggerTag = false;                
		} else {
				// This branch never matches Form because the first test already handled it.
				// Form.END clears isFormEnd when no Timestamp was read inside it.
				if(!isFormTag && namespace.equalsIgnoreCase("Form")) {
					isFormEnd = true;			
				} else if(namespace.equalsIgnoreCase("Form.END")) {
					isFormEnd = false;
                }
				
        }		
    }
    
    /** This method parses the element text as a long value
    */  
    private long getDuration(final char str[], final int st, final int end) {
        long lv = 0;
        try {
            // In SAX the third argument is a length, not an end index, so this builds exactly the
            // reported chunk. Text split across several characters calls is parsed chunk by chunk.
            String msg = new String(str, st, end);
            if (msg != null) {
                // Any text that is not a whole number, including an empty chunk, prints a trace
                // and yields 0. Callers therefore add 0 rather than failing.
                lv = (Long.parseLong(msg.trim()));
            }
        } catch (Exception le) {
            le.printStackTrace();
        }
        return lv;
    }
    
    public long getClientAndNetworkTime() {
        return l_client_time;
    }
    
    public long getDBTime() {
        return l_db_time;
    }
    
    public long getHttpTime(){
        return l_http_time;
    }
    
    public long getSessionTime() {
        return l_session_time;
    }
    
    public long getHttpRequestCount() {
        return l_active_http_count;
    }
    
    public long getDBRequestCount() {
        return i_db_element_count;
    }
    
	private InputSource getXMLInputSource(String xmlFile) {
		InputSource input_source = null;
		// Returns null when the file cannot be read, and the caller skips the session on that. The
		// content is buffered fully in memory so the file handle is closed before parsing starts.
		BufferedInputStream bis = null;
		
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bis = new BufferedInputStream(new FileInputStream(xmlFile));
			int i = 0 ;
			// Keep only line breaks and printable ASCII characters
			while((i = bis.read()) != -1) {
				
				// Only bytes 10 and 13 (line breaks) and 32 to 126 (printable ASCII) are kept.
				// Tabs, control bytes and all non-ASCII bytes are dropped, so multi-byte text in
				// the trace loses those characters before the parser sees it.
				if(i == 10) {
					os.write(i);
				} else if(i == 13) {
					os.write(i);
				} else if(i >= 32 && i <= 126) {
					os.write(i);
				}				
			}
			byte b[] = os.toByteArray(); 
			ByteArrayInputStream xmlStream = new ByteArrayInputStream (b);
			input_source = new InputSource(xmlStream);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return input_source;
	}


	public static void main(String args[])
		{
			// Passing a null reader fails immediately in the constructor.
			EgForms9iParseEngine egForms9iParseEngine = new EgForms9iParseEngine(null, null, null);
		}
}
