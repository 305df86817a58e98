package unnamed;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the storage-array checks; each collector opens a REST session with apiToken, reads one
 * endpoint and closes the session before returning.
 */
public class PureStorageBase extends GenericTest
{
	/**
	 * To hold all the configured API token information for Authentication. 
	 */
	protected String apiToken = null;
	/**
	 * To hold the current log message.
	 */
	protected String logMessage = null;


	/**
	 * Retrieve Host performance
	 * 
	 * @param apiVersionInput - api version to use in rest API
	 * @param debugI Boolean - for debugging
	 * @return Hashtable - holds under "measures" a table of host name to its list of values
	 */
	protected Hashtable getHostPerformance(String apiVersionInput, boolean debugI)
	{
		String apiVersion 	= apiVersionInput; 
		String sessionID = null; 
		String urlToCheck =null;
		String responseString =null;
		String name="";
		String logPrefix = "[getHostPerformance] :"; 
		String readBytes = "";
		String writeBytes = "";
		String readOperations = "";
		String writeOperations = "";
		String readLatency = "";
		String writeLatency = "";
		JSONArray jsonArrays = null; 
		JSONObject jsonObject = null; 
		Hashtable resultHashTable =new Hashtable();
		Hashtable valueHashTable =new Hashtable();
		Hashtable filterHashTable =new Hashtable();
		try 
		{	
			// Checked before a session is opened, so a blank version returns null without any REST
			// call.
			if (apiVersion == null || apiVersion.trim().length()==0)
			{   
				logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			//Create a session and get the session id used for the REST API call
			sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length()== 0  	 )
			{
				logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
				
			}
			// The monitor action returns a JSON array with one object per host, read below by
			// field name.
			String endpoint = "host?action=monitor";
			responseString = getURLDetails(apiVersion,sessionID,endpoint);
			if(responseString == null || responseString.trim().length() ==0	)
			{
				logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException e) {
				logMessage = logPrefix + " JSONException while parsing responseString :";
				 printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
			JSONObject individualMessageJSONObject =  null;
			printOut(logPrefix +" jsonArrays.length() :" + jsonArrays.length(),debug);
			// A bad element is logged and skipped, so the other hosts are still collected.
			for(int i=0;i<jsonArrays.length();i++){
				try {
					jsonObject = jsonArrays.getJSONObject(i);
				
					printOut(logPrefix +" API Result for individual from Host performance: " + jsonObject,debug);
					 name = getValueFromJSONObject(jsonObject, "name");
					 writeBytes = getValueFromJSONObject(jsonObject, "output_per_sec");
					 readBytes = getValueFromJSONObject(jsonObject, "input_per_sec");
					 readOperations = getValueFromJSONObject(jsonObject, "reads_per_sec");
					 writeOperations = getValueFromJSONObject(jsonObject, "writes_per_sec");
					 readLatency = getValueFromJSONObject(jsonObject, "usec_per_read_op");
					 writeLatency = getValueFromJSONObject(jsonObject, "usec_per_write_op");
					// The six slots are fixed by position: 0 output_per_sec, 1 input_per_sec, 2
					// reads_per_sec, 3 writes_per_sec, 4 usec_per_read_op, 5 usec_per_write_op.
					// The second pass reads them back by the same indices, so both places must
					// change together.
					ArrayList list=new ArrayList();
					list.add(0,writeBytes);
					list.add(1,readBytes);
					list.add(2,readOperations);
					list.add(3,writeOperations);
					list.add(4,readLatency);
					list.add(5,writeLatency);
					// Hashtable keeps one entry per key, so a repeated host name leaves only the
					// last element's values.
					resultHashTable.put(name, list);
				}catch (JSONException e ) {
					logMessage = logPrefix + "JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage, e);
					logMessage="";
					e.printStackTrace();
				} 
	 		}
			individualMessageJSONObject =  null;
			jsonObject =  null;
			responseString = "";
			writeBytes = "";
			readBytes = "";
			readOperations = "";
			writeOperations = "";
			readLatency = "";
			writeLatency = "";
			if (resultHashTable!=null && !resultHashTable.isEmpty() ) {
	
				// Second pass: turns each host's six strings into Doubles, in the order read back
				// below, under the same host name.
				if(resultHashTable.size()>0){
					filterHashTable =new Hashtable();
					for(Enumeration localEnum=resultHashTable.keys();(localEnum!=null)&& localEnum.hasMoreElements();){
						name = (String)localEnum.nextElement();
						// Blank names are logged as errors and left out of the output instead of
						// being stored.
						if 	(name!=null && name.trim().length() !=0)
						{
							ArrayList list = (ArrayList)resultHashTable.get(name);
							if(list!=null && list.size()>0 )
							{
								// The names of these locals follow the order they are read in, not
								// the JSON field each slot was filled from; the stored order of
								// Doubles is the index order 0 to 5.
								readBytes 		= (String)list.get(0);
								printOut("Read bytes "+readBytes);
								double readBytesD =0.0;
								readBytesD = convertToDouble(readBytes);
								printOut(logPrefix +" Read bytes in String :" +readBytes);
								printOut(logPrefix +" Read bytes     :" +readBytesD);
								writeBytes 		= (String)list.get(1); 
								double writeBytesD =0.0;
								writeBytesD = convertToDouble(writeBytes);
								printOut(logPrefix +" Write bytes in String :" +writeBytes);
								printOut(logPrefix +" Write bytes " +writeBytesD);
								readOperations  = (String)list.get(2);
								double readOperationsD =0.0;
								readOperationsD = convertToDouble(readOperations);
								printOut(logPrefix +" Read operations in String :" +readOperations);
								printOut(logPrefix +" Read operations :" +readOperationsD);
								writeOperations = (String)list.get(3);
								double writeOperationsD =0.0;
								writeOperationsD = convertToDouble(writeOperations);
								printOut(logPrefix +"  Write operations in String :" +writeOperations);
								printOut(logPrefix +"  Write operations :" +writeOperationsD);
								readLatency = (String)list.get(4);
								double readLatencyD =0.0;
								readLatencyD = convertToDouble(readLatency);
								printOut(logPrefix +"  Read latency in String :" +readLatency);
								printOut(logPrefix +"  Read latency :" +readLatencyD);
								;
								writeLatency = (String)list.get(5); 
								double writeLatencyD =0.0;
								writeLatencyD = convertToDouble(writeLatency);
								printOut(logPrefix +" Write latency in String :" +writeLatency);
								printOut(logPrefix +" Write latency  :" +writeLatencyD);
								ArrayList listPrint=new ArrayList();
								listPrint.add(0,new Double(readBytesD));
								listPrint.add(1,new Double(writeBytesD));
								listPrint.add(2,new Double(readOperationsD));			
								listPrint.add(3,new Double(writeOperationsD));
								listPrint.add(4,new Double(readLatencyD));
								listPrint.add(5,new Double(writeLatencyD));			
								filterHashTable.put(name, listPrint);
								list = null;
								listPrint = null;
							}
							else
							{
								 
								// A host with an empty list gets -5.0 in all six slots, so callers
								// still find six values under that name.
								ArrayList listPrint=new ArrayList();
								for(int iT=0;iT<6;iT++)
								{
									listPrint.add(iT,new Double(-5));
								}
								filterHashTable.put(name, listPrint);
								
							} 
						}
						
						else 
						{
							logMessage = logPrefix + " Host name  null or empty "  + "," + ",Could not proceed further ,So test returning" ;
							printOut(logMessage, debug); 
							putErrorMessageToLogfile(logMessage);
							logMessage = ""; 
						}
						name=null;
						readBytes = "";
						writeBytes = "";
						readOperations = "";
						writeOperations = "";
						readLatency = "";
						writeLatency = "";
					}	
				}
			}	
			// Set only when the try block gets this far; after an exception the returned table is
			// empty.
			valueHashTable.put("measures", filterHashTable);
		}
		catch(Exception e) 
		{
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			 printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		}
		printOut(logPrefix +"  Output Hashtable :"	+ valueHashTable);
		printOut(logPrefix +"Calling session invalidate process after collecting informations");
		// Runs after both normal completion and a caught exception, so the session opened above is
		// closed in those cases.
		deleteSession(sessionID,apiVersion);
		return valueHashTable;
	}
	
	
	/**
	 * Gives the default start time for the message filters: ten minutes before now, in GMT.
	 */
	protected String getPureStorageMessageTime()
	{
		String logPrefix = "[getPureStorageMessageTime]"; 
		String returnTimeString = null;
		// 600 seconds is the ten-minute look-back named in the log text.
		double messageLagSeconds = 600;
		logMessage = logPrefix + "Very first time calling ,GMT for message test input(10 mins back time ) :" + returnTimeString ;
		logMessage="";
		putWarningMessageToLogfile(logMessage);
		returnTimeString = 	getPureStorageLastMeasurementMessageTime(messageLagSeconds);
		return returnTimeString;
	}
	
	/**
	 * Returns the current GMT time minus messageLagSeconds, formatted as yyyy-MM-dd'T'HH:mm:ss'Z';
	 * a negative lag returns null. For example, with a lag of 600 at 12:10:00Z the result is
	 * 12:00:00Z.
	 */
	protected String getPureStorageLastMeasurementMessageTime(double messageLagSeconds)
	{
		String logPrefix = "[getPureStorageLastMeasurementMessageTime] :"; 
		String returnTimeString = null;
		String currentTimeString = null; 
		Date currentTimeDateObj = null; 
		double tmpMessageDelaySeconds =0;
		long currentTimeLong =0;
		String newTimeString =null;
		Calendar timenow  = null;
		Date newTimeDateObj =null;
		if(messageLagSeconds < 0)
		{
			return null;
		}	
		//Format the time in zulu format
		SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.US);
		// Without this the formatter would use the JVM's default zone while still printing a
		// literal 'Z'.
		formatTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		printOut(logPrefix + " Current time in GMT : " + formatTime.format(new Date()),debug);
		//Changing the time in to string in time format(yyyy-MM-dd'T'HH:mm:ss'Z')
		currentTimeString = formatTime.format(new Date());
		//Parse the string in time format and get the epoch time
		try {
			currentTimeDateObj =  	formatTime.parse(currentTimeString);
		} catch (ParseException e2) 
		{
			logMessage = logPrefix + "  Exception happened while  parsing the time string  " ;
			 printOutStackTrace(logMessage, e2);
			logMessage="";
			e2.printStackTrace();
		}
		currentTimeLong = currentTimeDateObj.getTime();
		timenow = Calendar.getInstance();
		tmpMessageDelaySeconds = messageLagSeconds ;
		// The cast keeps only whole seconds: a lag of 90.7 subtracts 90 * 1000 = 90000 ms.
		timenow.setTimeInMillis(currentTimeLong-((long)tmpMessageDelaySeconds *1000));
		newTimeString = formatTime.format(timenow.getTime());
		returnTimeString = newTimeString;
		logMessage = logPrefix + "Delayed time in GMT for message test input :" + newTimeString + ", delay seconds :" + tmpMessageDelaySeconds ;
		printOut(logMessage, debug); 
		currentTimeString ="";
		currentTimeDateObj =null;
		currentTimeLong =0;
		newTimeString  =null;
		timenow  = null;
		newTimeDateObj =null;
		logMessage="";
		return returnTimeString;
	}
	
	
	/**
	 * Collects audit messages opened at or after timeInput, keyed by message id. Returns null when
	 * the version, the session or the response is missing.
	 */
	protected Hashtable getPureStorageAuditMessages(String apiVersionInput,String timeInput, boolean debugI)
	{
		String apiVersion 	= apiVersionInput; 
		String encodedTime = timeInput; 
		String urlToCheck =null;
		String responseString =null;
		String user="";
		String timeOpened="";
		String componentType="";
		String componentName="";
		String event="";
		String details="";
		String logPrefix = "[getPureStorageAuditMessages] :"; 
		String sessionID = null; 
		JSONArray jsonArrays = null; 
		JSONObject jsonObject = null; 
		Hashtable resultHashTable =new Hashtable();
		try 
		{	
			if (apiVersion == null || apiVersion.trim().length()==0)
			{   
				logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length()== 0  	 )
			{
				logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
				
			}
			
			// timeInput is placed as-is between single quotes in the filter, so it must already be
			// in the form the API accepts, such as the string from
			// getPureStorageLastMeasurementMessageTime.
			String endpoint = "message?audit=true&filter=opened>=\'" + encodedTime + "\'";
			responseString = getURLDetails(apiVersion,sessionID,endpoint);
			if(responseString == null || responseString.trim().length() ==0	)
			{
				logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException e) {
				logMessage = logPrefix + " JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
			JSONObject individualMessageJSONObject =  null;
			printOut(logPrefix +" jsonArrays.length() :" + jsonArrays.length(),debug);
			for(int i=0;i<jsonArrays.length();i++){
				try {
					jsonObject = jsonArrays.getJSONObject(i);
					printOut(logPrefix +" API Result for individual from Audit messages : " + jsonObject,debug);
					String id = getValueFromJSONObject(jsonObject, "id");
					user = getValueFromJSONObject(jsonObject, "user");
					timeOpened = getValueFromJSONObject(jsonObject, "opened");
					componentType = getValueFromJSONObject(jsonObject, "component_type");
					componentName = getValueFromJSONObject(jsonObject, "component_name");
					event = getValueFromJSONObject(jsonObject, "event");
					details = getValueFromJSONObject(jsonObject, "details");
					// Slot order: 0 user, 1 opened, 2 component_type, 3 component_name, 4 event, 5
					// details. Consumers read the slots by index.
					ArrayList list=new ArrayList();
					list.add(0,user);
					list.add(1,timeOpened);
					list.add(2,componentType);
					list.add(3,componentName);
					list.add(4,event);
					list.add(5,details);
					individualMessageJSONObject =  null;
					// The message id is the key; a repeated id keeps only the last message.
					resultHashTable.put(id, list);
				}catch (JSONException e ) {
					logMessage = logPrefix + "JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage, e);
					logMessage="";
					e.printStackTrace();
				} 
	 		}
			individualMessageJSONObject =  null;
			jsonObject =  null;
			responseString = "";
			encodedTime = "";
		}
		catch(Exception e) 
		{
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		}
		printOut(logPrefix +"  Output Hashtable :"	+ resultHashTable);
		printOut(logPrefix +"Calling session invalidate process after collecting informations");
		deleteSession(sessionID,apiVersion);
		return resultHashTable;
	}
	
	
/**
 * Collects flagged messages opened at or after timeInput, keyed by message id. It follows the same
 * null and empty rules as the audit collector.
 */
protected Hashtable getPureStorageFlaggedMessages(String apiVersionInput,String timeInput, boolean debugI)
	{
		String apiVersion 	= apiVersionInput; 
		String sessionID = null; 
		String encodedTime = timeInput; 
		String urlToCheck =null;
		String responseString =null;
		String logPrefix = "[getPureStorageFlaggedMessages] :"; 
		String id="";
		String timeOpened="";
		String categpry="";
		String componentType="";
		String componentName="";
		String event="";
		String currentSeverity="";
		String code="";
		String actual="";
		String expected="";
		String details="";
		JSONArray jsonArrays = null; 
		JSONObject jsonObject = null; 
		Hashtable resultHashTable =new Hashtable();
		try 
		{	
			if (apiVersion == null || apiVersion.trim().length()==0)
			{   
				logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			sessionID = startSession(apiToken, apiVersion);
			if(sessionID == null || sessionID.trim().length()== 0  	 )
			{
				logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				return null;
				
			}
			// Same filter form as the audit query, with flagged=true in place of audit=true.
			String endpoint = "message?flagged=true&filter=opened>=\'" + encodedTime + "\'";
			responseString = getURLDetails(apiVersion,sessionID,endpoint);
			
			if(responseString == null || responseString.trim().length() ==0	)
			{
				logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
				printOut(logMessage, debug); 
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException e) {
				logMessage = logPrefix + " JSONException while parsing responseString :";
				printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
			JSONObject individualMessageJSONObject =  null;
			printOut(logPrefix + "  jsonArrays.length() :" + jsonArrays.length());
			for(int i=0;i<jsonArrays.length();i++){
				try {
					jsonObject = jsonArrays.getJSONObject(i);
					printOut(logPrefix +" API Result for individual from Flagged messages : " + jsonObject,debug);
					id = getValueFromJSONObject(jsonObject, "id");
					timeOpened = getValueFromJSONObject(jsonObject, "opened");
					categpry = getValueFromJSONObject(jsonObject, "category");
					componentType = getValueFromJSONObject(jsonObject, "component_type");
					componentName = getValueFromJSONObject(jsonObject, "component_name");
					event = getValueFromJSONObject(jsonObject, "event");
					currentSeverity = getValueFromJSONObject(jsonObject, "current_severity");
					code = getValueFromJSONObject(jsonObject, "code");
					actual = getValueFromJSONObject(jsonObject, "actual");
					expected = getValueFromJSONObject(jsonObject, "expected");
					details = getValueFromJSONObject(jsonObject, "details");
					// Slot order: 0 opened, 1 category, 2 component_type, 3 component_name, 4
					// event, 5 current_severity, 6 code, 7 actual, 8 expected, 9 details.
					ArrayList list=new ArrayList();
					list.add(0,timeOpened);
					list.add(1,categpry);
					list.add(2,componentType);
					list.add(3,componentName);
					list.add(4,event);
					list.add(5,currentSeverity);
					list.add(6,code);
					list.add(7,actual);
					list.add(8,expected);
					list.add(9,details);
					resultHashTable.put(id, list);
					individualMessageJSONObject =  null;
				}catch (Exception e) {
					logMessage = logPrefix + "JSONException while parsing JSONObjects :";
					printOutStackTrace(logMessage, e);
					logMessage="";
					e.printStackTrace();
				} 
	 		}
			individualMessageJSONObject =  null;
			jsonObject =  null;
			responseString = "";
			encodedTime = "";
		}
		catch(Exception e) 
		{
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		}
		printOut(logPrefix +"  Output Hashtable :"	+ resultHashTable);
		printOut(logPrefix +"Calling session invalidate process after collecting informations");
		deleteSession(sessionID,apiVersion);
		return resultHashTable;
	}


/**
 * Collects login messages opened at or after timeInput, keyed by message id, following the same
 * rules as the other message collectors.
 */
protected Hashtable getPureStorageLoginMessages(String apiVersionInput,String timeInput, boolean debugI)
{
	String apiVersion 	= apiVersionInput; 
	String sessionID = null; 
	String encodedTime = timeInput; 
	String urlToCheck =null;
	String responseString =null;
	String logPrefix = "[getPureStorageLoginMessages] :"; 
	String id="";
	String user="";
	String timeOpened="";
	String componentType="";
	String event="";
	String location="";
	String count1="";
	String expected="";
	String closed="";
	JSONArray jsonArrays = null; 
	JSONObject jsonObject = null; 
	Hashtable resultHashTable =new Hashtable();
	try 
	{	
		if (apiVersion == null || apiVersion.trim().length()==0)
		{   
			logMessage = logPrefix + "Could not get the API Version"+ ",Could not proceed further ,So test returning" ;
			printOut(logMessage, debug); 
			putWarningMessageToLogfile(logMessage);
			return null;
		}
		sessionID = startSession(apiToken, apiVersion);
		if(sessionID == null || sessionID.trim().length()== 0  	 )
		{
			logMessage = logPrefix + "Could not get session ID " + ",Could not proceed further ,So test returning" ;
			printOut(logMessage, debug); 
			putWarningMessageToLogfile(logMessage);
			return null;
			
		}
		// Same filter form as the other message queries, with login=true.
		String endpoint = "message?login=true&filter=opened>=\'" + encodedTime + "\'";
		responseString = getURLDetails(apiVersion,sessionID,endpoint);
		
		if(responseString == null || responseString.trim().length() ==0	)
		{
			logMessage = logPrefix + "Response for method is null or empty " + ",Could not proceed further ,So test returning" ;
			printOut(logMessage, debug); 
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return null;
		}
		try {
			jsonArrays = new JSONArray(responseString);
		} catch (JSONException e) {
			logMessage = logPrefix + " JSONException while parsing responseString :";
			printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		} 
		JSONObject individualMessageJSONObject =  null;
		printOut(logPrefix + "  jsonArrays.length() :" + jsonArrays.length());
		for(int i=0;i<jsonArrays.length();i++){
			try {
				jsonObject = jsonArrays.getJSONObject(i);
				printOut(logPrefix +" API Result for individual from Login messages : " + jsonObject,debug);
				 id = getValueFromJSONObject(jsonObject, "id");
				 user = getValueFromJSONObject(jsonObject, "user");
				 timeOpened = getValueFromJSONObject(jsonObject, "opened");
				 componentType = getValueFromJSONObject(jsonObject, "component_type");
				 event = getValueFromJSONObject(jsonObject, "event");
				 location = getValueFromJSONObject(jsonObject, "location");
				 count1 = getValueFromJSONObject(jsonObject, "count");
				 expected = getValueFromJSONObject(jsonObject, "expected");
				 closed = getValueFromJSONObject(jsonObject, "closed");
				
				// Slot order: 0 user, 1 opened, 2 component_type, 3 event, 4 location, 5 count, 6
				// expected, 7 closed. Unlike the other collectors, it has no component_name slot.
				ArrayList list=new ArrayList();
				list.add(0,user);
				list.add(1,timeOpened);
				list.add(2,componentType);
				list.add(3,event);
				list.add(4,location);
				list.add(5,count1);
				list.add(6,expected);
				list.add(7,closed);
				resultHashTable.put(id, list);
				individualMessageJSONObject =  null;
			}catch (Exception e) {
				logMessage = logPrefix + "JSONException while parsing JSONObjects :";
				printOutStackTrace(logMessage, e);
				logMessage="";
				e.printStackTrace();
			} 
 		}
		individualMessageJSONObject =  null;
		jsonObject =  null;
		responseString = "";
		encodedTime = "";
	}
	catch(Exception e) 
	{
		logMessage = logPrefix + "Exception happened while  parsing the outputs :";
		printOutStackTrace(logMessage, e);
		logMessage="";
		e.printStackTrace();
	}
	printOut(logPrefix +"  Output Hashtable :"	+ resultHashTable);
	printOut(logPrefix +"Calling session invalidate process after collecting informations");
	deleteSession(sessionID,apiVersion);
	return resultHashTable;
}


}
