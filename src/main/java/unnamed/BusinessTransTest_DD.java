/*
 * Turns the business-transaction data held by a BusinessTransTest into field-separated detail
 * rows, and hands each batch to addLine followed by one uploadResults call. Each public *_dd entry
 * method casts the passed EgTest to BusinessTransTest and looks up its data under the info string
 * with the first '+' removed. The URL methods call All_urls_count_dd first, which uploads
 * session-to-user rows and then clears that mapping. Slow_urls_avg_time_dd parses per-node
 * external-call details into several row types. Three static WeakHashMaps, shared by every
 * instance, record which SQL, exception and stack-trace hashes were already sent with their full
 * text. loggerDispStr is instance state set by the entry methods and read by the helpers.
 */
package unnamed;

import com.eg.apm.HashUtilities;
import com.eg.apm.JavaBTMLogger;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class BusinessTransTest_DD extends EgTest_DD
{
	/**
	 * Text placed inside loggerDispStr and after the timestamp in printOut and printErr.
	 */
	private static final String logPrefix = " BusinessTransDD : "; 
	/**
	 * Result of the most recent uploadResults call; it is overwritten by each upload and only
	 * logged.
	 */
	private boolean uploadStatus = false;
	private static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * One static formatter shared by printOut and printErr, using a 12-hour clock with an AM/PM
	 * marker in the US locale.
	 */
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	private static final String requestIDSep = " @ ";


	/**
	 * Log prefix of the form "[reportingName:portNo] [ BusinessTransDD : ]", rebuilt at the start
	 * of each entry method; All_urls_count_dd does not set it and keeps whatever the previous
	 * caller left.
	 */
	private String loggerDispStr = "";
	/**
	 * Serves both as the initial capacity of the three hash caches and as the size at which each
	 * cache is emptied at the end of Slow_urls_avg_time_dd.
	 */
	private static final int MAX_SIZE = 10000;

	/**
	 * Maps a SQL query hash to the msmtTime of the run that first sent its text. Being a
	 * WeakHashMap, it can also drop an entry once nothing else strongly references the key string.
	 */
	private static Map<String, String> queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
	/**
	 * Same scheme as queryWeakHashMap, keyed by the hash of "exceptionName:exceptionMessage".
	 */
	private static Map<String, String> exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
	/**
	 * Same scheme again, keyed by the hash of an exception's stack text.
	 */
	private static Map<String, String> stacktraceWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);

	public BusinessTransTest_DD(String entity)
	{
		super(entity);
	}

	/**
	 * Uploads one row per "all URLs" detail entry for this info key, after first sending the
	 * session/user rows through All_urls_count_dd.
	 */
	public void Healthy_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest test)
	{


		// Rebuilt on every call so the log lines below name the current reporting host and port.
		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix  + "]";

		JavaBTMLogger.btmLogger.trace("{} methodName={}\t measureName={}\t targetHost={} \t reportingName={} \t portNo={} \t siteName={}\t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ", loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);

		BusinessTransTest btt = (BusinessTransTest) test;
		// replaceFirst takes a regex, so "\\+" matches a literal plus sign, and only the first one
		// is removed: "a+b+c" becomes "ab+c".
		String infoKey = info.replaceFirst("\\+", "");
		ArrayList allURLLists = btt.getAllURLDetails( infoKey );
		// Runs before the list check, so session/user rows are uploaded even when this method
		// finds no URL details; it passes "All_urls_count" as both method and measure name.
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state,test);

		if ((allURLLists != null) && (allURLLists.size() != 0)) {

			for (int i=0;i<allURLLists.size();++i)
			{
				ArrayList urlDetails = (ArrayList) allURLLists.get(i);				
				// Null entries and entries with fewer than 32 elements are skipped without a log
				// line, so a short record simply does not appear in the upload.
				if(urlDetails == null || urlDetails.size() < 32)
				{
					continue;
				}
				
				StringBuilder recordSB = new StringBuilder();

				int size = urlDetails.size();
				// Joins the elements with fieldSep: all but the last are joined through toString,
				// and the last is cast to String with no separator after it, so [a, b, c] gives
				// a+sep+b+sep+c.
				for(int k=0; k < (size - 1) ; k++)
				{
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String)urlDetails.get(size-1));

				if (recordSB.length() > 0)
				{
					addLine(recordSB.toString(), false);
				}
			}

			try 
			{
				// Reached only when the list is non-empty, so an empty result sends nothing under
				// this measure. Exceptions from the upload are logged and not rethrown.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);

			} catch (Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
			}
		}
		else {           
			JavaBTMLogger.btmLogger.debug("{} allURLLists is null or empty, returning... ", loggerDispStr);

		}
	}

	/**
	 * Same flow as Healthy_percentage_dd, but for the slow-URL details of this info key.
	 */
	public void Slow_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test)
	{
		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix  + "]";

		JavaBTMLogger.btmLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ", loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		BusinessTransTest btt = (BusinessTransTest) test;
		String infoKey = info.replaceFirst("\\+", "");
		// The key is the info string with its first '+' removed, exactly as in the other URL
		// methods.
		ArrayList SlowURLLists = btt.getSlowURLDetails( infoKey );
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state,test);

		if ((SlowURLLists != null) && (SlowURLLists.size() != 0)) {
			for(int i=0; i < SlowURLLists.size(); ++i)
			{
				ArrayList urlDetails = (ArrayList) SlowURLLists.get(i);

				// Records with fewer than 32 fields are dropped, the same threshold the other URL
				// methods use.
				if(urlDetails == null || urlDetails.size() < 32)
				{
					continue;
				}

				StringBuilder recordSB = new StringBuilder();

				int size = urlDetails.size();

				// Every field but the last is joined with fieldSep; the last is appended without a
				// trailing separator.
				for(int k=0; k < (size - 1) ; k++)
				{
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String)urlDetails.get(size-1));

				if (recordSB.length() > 0)
				{
					addLine(recordSB.toString(), false);
				}
			}

			try {
				// One upload covers all the lines added in the loop above.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
			} catch (Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
			}
		}
		else {        
			JavaBTMLogger.btmLogger.debug("{} SlowURLLists is null or empty, returning... ", loggerDispStr);
		}

	}

	/**
	 * Same flow as Healthy_percentage_dd, but for the error-URL details of this info key.
	 */
	public void Error_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test)
	{
		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix  + "]";

		JavaBTMLogger.btmLogger.trace("{} methodName={}   \t measureName={}  \t targetHost={}  \t reportingName={}  \t portNo={}  \t siteName={}  \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ", loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,  state);

		BusinessTransTest btt = (BusinessTransTest) test;
		String infoKey = info.replaceFirst("\\+", "");
		ArrayList ErrorURLLists = btt.getErrorURLDetails( infoKey );
		// Session/user rows are sent before the error rows and independently of whether any error
		// rows exist.
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state,test);

		if ((ErrorURLLists != null) && (ErrorURLLists.size() != 0)) {


			for(int i=0; i < ErrorURLLists.size(); ++i)
			{
				ArrayList urlDetails = (ArrayList)ErrorURLLists.get(i);
				// Entries shorter than 32 fields are skipped silently.
				if(urlDetails == null || urlDetails.size() < 32)
				{
					continue;
				}

				StringBuilder recordSB = new StringBuilder();

				int size = urlDetails.size();
				for(int k=0; k < (size - 1) ; k++)
				{
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String)urlDetails.get(size-1));
				if (recordSB.length() > 0)
				{
					addLine(recordSB.toString(), false);
				}                
			}

			try {
				// Upload failures are logged under methodName and swallowed.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
			} catch (Exception e) {
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);

			}
		}
		else {
			JavaBTMLogger.btmLogger.debug("{} ErrorURLLists is null or empty, returning... ", loggerDispStr);

		}

	}

	/**
	 * Sends one row per session in the test's session-to-user mapping, in the form session, user,
	 * JVM GUID, then clears the mapping.
	 */
	public void All_urls_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test)
	{
		BusinessTransTest btt = (BusinessTransTest) test;

		HashMap sessionUserMapping = btt.getSessionUserMapping();

		// With no sessions it returns without calling uploadResults, so nothing at all is sent for
		// this measure.
		if(sessionUserMapping == null || sessionUserMapping.isEmpty())
		{
			return;
		}

		JavaBTMLogger.btmLogger.debug("{} sessionUserMapping = {}", loggerDispStr, sessionUserMapping);

		// unique identifier to distinguish records across JVMs
		String jvmGUID = btt.getJvmGUID();

		// Without a GUID it returns before clearing the mapping, so those sessions are still there
		// on the next call.
		if (jvmGUID == null)
		{			
			return;
		}

		// HashMap key order is not defined, so the order of the session rows can change from one
		// call to the next.
		Set keys = sessionUserMapping.keySet();

		Iterator itr = keys.iterator();

		while (itr.hasNext())
		{
			String sessionString = (String) itr.next();

			String userName = (String) sessionUserMapping.get(sessionString);

			StringBuilder recordSB = new StringBuilder();

			// Row layout is session, fieldSep, user name, fieldSep, JVM GUID; a null user name
			// shows up as the text "null".
			recordSB.append(sessionString).append(fieldSep).append(userName).append(fieldSep).append(jvmGUID);

			addLine(recordSB.toString(), false);
		}

		// Cleared before the upload is attempted, so if uploadResults throws, these sessions are
		// not resent later.
		btt.clearSessionUserMapping();

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);

			JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr,  uploadStatus);

		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
		}
	}

	/**
	 * Builds one row per transaction node from its external-call sub-details, plus the SQL and
	 * exception hash rows those calls produce, and uploads them under several fixed measure names
	 * before uploading the node rows under methodName.
	 */
	public void Slow_urls_avg_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test)
	{

		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix  + "]";

		JavaBTMLogger.btmLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ", loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		BusinessTransTest btt = (BusinessTransTest) test;

		// Each element of the result is a flat list of per-node groups of five items.
		ArrayList ExternalCallListSource = btt.getExternalCallDetails( info.replaceFirst("\\+", "")) ;

		if ((ExternalCallListSource != null) && (ExternalCallListSource.size() != 0)) {
			// These three separators build the details column as
			// key[~v*]value|~|value~#*key[~v*]value. detailsSep sits between values that share a
			// key, keyValueSep after each key, and nextKeysep between key groups.
			String detailsSep = "|~|";
			String keyValueSep = "[~v*]";
			String nextKeysep = "~#*";
			// These lists are filled for all nodes first and uploaded only after every node has
			// been processed.
			ArrayList externalDDList = new ArrayList();
			ArrayList btmSQLHashList = new ArrayList(); 
			ArrayList btmSQLCallList = new ArrayList();
			ArrayList btmExnDetailsList = new ArrayList();
			ArrayList btmExnMasterList = new  ArrayList();
			ArrayList btmExnStacktraceList = new ArrayList();
			
			for (int i=0;i<ExternalCallListSource.size();++i)
			{
				ArrayList ExternalCallLists = (ArrayList) ExternalCallListSource.get(i);

				if(ExternalCallLists != null){
					// Steps through groups of five: GUID, node order, request type, date, and a
					// list of StringBuilders holding the sub-details. Every read up to k+4 is
					// unguarded, so each group must be complete.
					for (int k=0;k<ExternalCallLists.size(); k+=5)
					{					
						StringBuilder myBuffer = new StringBuilder();
						String guidOnly = (String)ExternalCallLists.get(k);
						String nodeOrder = (String)ExternalCallLists.get(k+1);
						String reqType =(String)ExternalCallLists.get(k+2); 		
						String finalDate  = (String)ExternalCallLists.get(k+3);
						ArrayList aList = (ArrayList)ExternalCallLists.get(k+4);
						// Doubles, so they are written with a decimal point, for example "3.0" for
						// three SQL calls.
						double sql_counts = 0;
						double sql_time = 0;   // Sum of total sql query response time
						// Groups the value strings of one node by their key string. A fresh table
						// is made for each node.
						Hashtable subTable = new Hashtable();
						StringBuilder detailColumnBuffer = new StringBuilder(); 
						
						// A node with no sub-details produces no row at all, not even its
						// date/GUID prefix.
						if(aList != null && aList.size() > 0)
						{
							// The hash below is computed over exactly this four-field prefix,
							// trailing separator included. The same extHashing goes at the end of
							// the node row and at the start of every SQL or exception child row,
							// which links them together.
							myBuffer.append(finalDate).append(fieldSep);
							myBuffer.append(guidOnly).append(fieldSep); 
							myBuffer.append(reqType).append(fieldSep);
							myBuffer.append(nodeOrder).append(fieldSep);
							
							//Genarate hashing String for the temp table
							String extHashing = HashUtilities.getHashOutput(myBuffer.toString());
							
							for (int y=0; y<aList.size(); ++y)
							{
								StringBuilder extraDetailsBuffer = (StringBuilder)aList.get(y);
								
								if (extraDetailsBuffer != null)
								{
									// Sub-details are "#=#"-separated tokens: index 0 is the call
									// type, 1 the node id and 2 the response time. The remaining
									// indexes depend on the type.
									ArrayList innerList = btmTokenizer(extraDetailsBuffer.toString(), "#=#");
									if(innerList != null && innerList.size() > 0)
									{
										String type = (String)innerList.get(0);
										String nodeId = (String)innerList.get(1);
										String responseTime = (String)innerList.get(2);
										StringBuilder keyBuffer = new StringBuilder();
										StringBuilder valueBuffer = new StringBuilder();
										if (type.equals("SQL"))
										{
											// For SQL, index 3 is the JDBC URL, 4 the query or a
											// count, 5 the SQL error and 6 the stack trace.
											String jdbcUrl = (String)innerList.get(3);
											Hashtable ht = btt.DataBaseInfo(jdbcUrl);								

											String queryString=(String)innerList.get(4);
											String[] heading = new String[3]; 

											// An all-digit query string is a count rather than
											// query text, so getQueryResult is not called. heading
											// becomes QUERY plus that count, and heading[2] stays
											// null.
											boolean isQueryStringNumeric = queryString != null && queryString.matches("[0-9]+");
											if (!isQueryStringNumeric )
											{

												// getQueryResult returns three strings: the first
												// two become heading columns, and the third replaces
												// queryString for hashing and output.
												heading = btt.getQueryResult(queryString);

												queryString= heading[2];

											}
											else
											{
												heading[0]="QUERY";
												heading[1]=queryString; 
											} 
											String sqlError = (String)innerList.get(5);
											String sqlStackTrace = (String)innerList.get(6);
											// Truncate the SQL error to max 2000 chars.
											if(sqlError != null && sqlError.length() > 2000) {
												// 1995 characters plus "..." gives 1998, so a
												// 2500-character error is sent as 1998 characters.
												// An error of exactly 2000 characters is left as is.
												sqlError = new StringBuilder(sqlError.substring(0, 1995)).append("...").toString();
											}

											//spot if a boolean is enabled for SQL hashing parameter.

											if(btt.doSQLHashing()) {

												// Hashing mode writes each SQL call as its own row
												// for the Slow_sql_count upload instead of folding
												// it into the node's details column.
												StringBuilder sqlCallDetailsBuffer = new StringBuilder();
												// took the extHashing column as a reference key here
												
												//Separate Entry RDD for the SQL and dependents...

												sqlCallDetailsBuffer.append(extHashing).append(fieldSep);
												sqlCallDetailsBuffer.append("SQL").append(fieldSep);

												boolean isValidJdbcDetails = false;
												String jdbcURLcutOff = jdbcUrl;

												// If the database lookup still returns a SERVERNAME
												// starting with "jdbc:", that string replaces the
												// raw JDBC URL as the fallback text. The four
												// separate host, port, type and name columns are
												// then not written.
												if(ht != null && ht.size() > 0 ) {
													String serverType = (String)ht.get("SERVERTYPE");
													String port = (String)ht.get("PORTNUMBER");
													String dbName= (String)ht.get("DATABASENAME");
													String hostNameOrIP= (String)ht.get("SERVERNAME");

													if(!hostNameOrIP.startsWith("jdbc:"))
													{
														sqlCallDetailsBuffer.append(hostNameOrIP).append(fieldSep);
														sqlCallDetailsBuffer.append(port).append(fieldSep);
														sqlCallDetailsBuffer.append(serverType).append(fieldSep);
														sqlCallDetailsBuffer.append(dbName).append(fieldSep);
														isValidJdbcDetails = true;
													}
													else
													{
														jdbcURLcutOff = hostNameOrIP;
													}
												}

												// Fallback layout: URL text, then "...", then three
												// "-" columns, giving the same column count as the
												// valid case. A 300-character URL is cut to 252
												// characters plus "...", which is 255. "..." is
												// added even when no cut was made.
												if(!isValidJdbcDetails) {
													int jdbcUrlLength = jdbcURLcutOff.length();
													// truncate long jdbc urls
													if(jdbcUrlLength > 256) {
														jdbcURLcutOff = jdbcURLcutOff.substring(0, 252);
													}
													sqlCallDetailsBuffer.append(jdbcURLcutOff).append("...").append(fieldSep);
													sqlCallDetailsBuffer.append("-").append(fieldSep);
													sqlCallDetailsBuffer.append("-").append(fieldSep);
													sqlCallDetailsBuffer.append("-").append(fieldSep);
												}

												String hashString = queryString;

												// The three aggregate node ids carry a count in
												// queryString, not query text. They skip hashing and
												// the cache, so hashString stays the raw count.
												if( !(nodeId.equals("FASTQUERY")) && !nodeId.equals("SLOWEXCCEDQUERY") && !nodeId.equals("ERROREXCCEDQUERY")   ) {

													// 7996 characters plus "..." gives 7999, and the
													// hash below is taken over that shortened text.
													if (queryString.length() > 8000) {
														StringBuilder limitBuilder = new StringBuilder(8000);
														limitBuilder.append(queryString, 0, 7996).append("...");

														queryString = limitBuilder.toString();	
													}

													hashString =   HashUtilities.getHashOutput(queryString);

													StringBuilder hashdataBuilder = new StringBuilder();
													// The first sighting of a hash stores this msmtTime
													// and queues hash plus full query text. A later
													// sighting in a different measurement queues hash
													// plus "-". A repeat within the same msmtTime queues
													// nothing, so each query text is listed at most once
													// per run.
													String thisQueryMsmtTime = queryWeakHashMap.get(hashString);
													if (thisQueryMsmtTime != null) {
														if (!thisQueryMsmtTime.equals(msmtTime)) {

															hashdataBuilder.append(hashString).append(fieldSep).append("-");
															btmSQLHashList.add(hashdataBuilder.toString());
														}
													} else {
														queryWeakHashMap.put(hashString, msmtTime);
														hashdataBuilder.append(hashString).append(fieldSep).append(queryString);
														btmSQLHashList.add(hashdataBuilder.toString());
													}	

												}

												// Row tail: node id, both heading columns, SQL
												// error, response time and the query hash, with no
												// trailing separator.
												sqlCallDetailsBuffer.append(nodeId).append(fieldSep);
												sqlCallDetailsBuffer.append(heading[0]).append(fieldSep);
												sqlCallDetailsBuffer.append(heading[1]).append(fieldSep);
												sqlCallDetailsBuffer.append(sqlError).append(fieldSep);
												sqlCallDetailsBuffer.append(responseTime).append(fieldSep);
												sqlCallDetailsBuffer.append(hashString);

												btmSQLCallList.add(sqlCallDetailsBuffer.toString());

												// The "HASHING" placeholder key is skipped during
												// consolidation, so hashed SQL calls never appear in
												// the node's details column.
												keyBuffer.append("HASHING");
												valueBuffer.append("HASHING");
											} //for the flag==true and directly process the below condition if not hashed

											else {

												// Non-hashing mode groups calls by database: every
												// call with the same type, host, port, server type
												// and name shares one key, and their values are
												// joined under it.
												if(ht != null && ht.size() > 0 )
												{
													String serverType = (String)ht.get("SERVERTYPE");
													String port = (String)ht.get("PORTNUMBER");
													String  dbName= (String)ht.get("DATABASENAME");
													String  hostNameOrIP= (String)ht.get("SERVERNAME");
													// Host text longer than 256 characters becomes its
													// first 252 characters plus "...".
													if( hostNameOrIP != null && hostNameOrIP.length() > 256 ) {
														String jdbcURLcutOff = hostNameOrIP.substring(0, 252);
														hostNameOrIP =  new StringBuilder(jdbcURLcutOff).append("...").toString();	
													}

													keyBuffer.append(type).append("[H]").append(hostNameOrIP).append("[P]").append(port).append("[T]").append(serverType).append("[I]").append(dbName);
												}
												else {
													keyBuffer.append(type).append("[H]").append("-").append("[P]").append("-").append("[T]").append("-").append("[I]").append("-");
												}

												// Values for one call are node id, both headings,
												// error, response time and query, joined by "[V]".
												valueBuffer.append(nodeId).append("[V]");
												valueBuffer.append(heading[0]).append("[V]");
												valueBuffer.append(heading[1]).append("[V]");
												valueBuffer.append(sqlError).append("[V]");
												valueBuffer.append(responseTime).append("[V]");
												// Here the 8000-character cut applies only to the
												// text shown in the value. No hash is computed in
												// this branch.
												if( queryString.length() > 8000 )	{

													StringBuilder limitBuilder = new StringBuilder(8000);
													limitBuilder.append(queryString, 0, 7996).append("...");
													queryString = limitBuilder.toString();	
												}
												valueBuffer.append(queryString);
											}

											// Updating the SQL Counts and the SQL Time (Summation of the individual Query Response Time)
											if( nodeId.equals("FASTQUERY") || nodeId.equals("SLOWEXCCEDQUERY") || nodeId.equals("ERROREXCCEDQUERY")   ) {
												int fastCount = Integer.parseInt(queryString);
												sql_counts+=fastCount;
											} else {
												sql_counts+=1;												
											}											
											// sql_time is the sum of the parsed response times of
											// all SQL calls in this node.
											sql_time+=Double.parseDouble(responseTime);
										}
										else if (type.equals("EXCEPTION")) {
											// For EXCEPTION, index 3 is a "Name:message" heading
											// and index 4 the stack text.
											String heading =(String)innerList.get(3);
											String expString = (String)innerList.get(4);

											String exnName = "", exnMessage = "";


											if( btt.doExceptionHashing()) {

												// fetch exceptionName and exceptionMessage from "heading"
												if ( heading != null && heading.length() > 0 ) {
													// Splits at the first colon only, so
													// "java.io.IOException: closed" gives name
													// "java.io.IOException" and message " closed" with
													// its leading space. A heading without a colon
													// leaves both empty, so only ":" is hashed.
													if ( heading.indexOf(":") > -1) {
														exnName = heading.substring(0,  heading.indexOf(":") );
														exnMessage = heading.substring( heading.indexOf(":") + 1 )	;
													}	
												}

												// limit the exception stack string to 25000 characters and the message to 2000; if bigger, truncate and put "..."
												expString = truncateStringAboveMaxCharLimit(expString, 25000);
												// The stack is capped at 25000 characters and the
												// message at 2000, both before hashing, so the
												// hashes are of the shortened text.
												exnMessage = truncateStringAboveMaxCharLimit(exnMessage, 2000);

												// single hash output of exception name and exception message concatenated
												String exnHash = HashUtilities.getHashOutput(exnName+":"+exnMessage );										
												String stackHash = HashUtilities.getHashOutput(expString );

												StringBuilder exnDetailsBuffer = new StringBuilder();

												// Exception row: extHashing, "EXCEPTION", node id,
												// response time, the name/message hash and the stack
												// hash.
												exnDetailsBuffer.append(extHashing).append(fieldSep);
												exnDetailsBuffer.append("EXCEPTION").append(fieldSep);
												//nodeId
												exnDetailsBuffer.append(nodeId).append(fieldSep);
												//responseTime
												exnDetailsBuffer.append(responseTime).append(fieldSep);
												//exnHash
												exnDetailsBuffer.append(exnHash).append(fieldSep);
												//stackHash
												exnDetailsBuffer.append(stackHash);


												btmExnDetailsList.add(exnDetailsBuffer.toString());


												// Queues hash, name and message the first time this
												// pair is seen. The call after it queues hash plus
												// stack text; it passes null as the second text, so
												// no extra column is added.
												checkAndUpdateHashInLocalCache(exnHash, exceptionWeakHashMap, msmtTime, btmExnMasterList, exnName, exnMessage);

												checkAndUpdateHashInLocalCache(stackHash, stacktraceWeakHashMap, msmtTime, btmExnStacktraceList, expString, null);



												keyBuffer.append("HASHING");
												valueBuffer.append("HASHING");
											}

											else {

												// Every unhashed exception of a node shares the key
												// "EXCEPTION", so all of them are joined into one
												// group.
												keyBuffer.append("EXCEPTION");
												valueBuffer.append(nodeId).append("[V]");
												valueBuffer.append(heading).append("[V]");
												valueBuffer.append(responseTime).append("[V]");
												valueBuffer.append(expString);

											}
										}
										else if (type.equals("REDIS")) {
											// For REDIS, index 3 is the IP and 4 the port, and
											// from index 5 on come database/command pairs.
											String redisIP = (String)innerList.get(3);
											String redisPort = (String)innerList.get(4);

											keyBuffer.append(type).append("[H]").append(redisIP).append("[P]").append(redisPort).append("[T]").append("Redis_server");
											String redisDB = null;
											String commandName = null;

											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											int tempInnerSize = innerList.size();

											int innerSize = tempInnerSize;
											// innerSize counts down by two per pair. When it
											// reaches 5 the last command is written without a
											// trailing "[C]". With size 9, pairs at 5-6 and 7-8
											// give "db[C]cmd[C]db[C]cmd". The loop expects an odd
											// size.
											if(tempInnerSize > 7) {
												for(int r=5; r < tempInnerSize; r += 2 ) {
													redisDB = (String)innerList.get(r);
													commandName = (String)innerList.get(r+1);
													valueBuffer.append(redisDB).append("[C]");
													innerSize -= 2;
													if(innerSize == 5)
													{
														valueBuffer.append(commandName);
													}
													else
													{
														valueBuffer.append(commandName).append("[C]");
													}
												}
											}
											else {
												// Seven elements or fewer means exactly one
												// database/command pair, at indexes 5 and 6.
												redisDB = (String)innerList.get(5);
												commandName = (String)innerList.get(6);
												valueBuffer.append(redisDB).append("[C]");
												valueBuffer.append(commandName);
											}
										}
										else if( type.equals("HTTP") || type.equals("HttpConn") || type.equals("HTTPStream") || type.equals("WEBSERVICE")) {
											// For the HTTP family, index 3 is the URL, 4 extra
											// info and 5 the call order. Status code and response
											// message are read only when more than six tokens
											// exist; otherwise they stay "-".
											String urlInfo= (String)innerList.get(3);
											String etcInfo= (String)innerList.get(4);
											String httpNodeOrder= (String)innerList.get(5);

											String statusCode = "-";
											String responseMessage = "-";

											if(innerList.size() > 6) {
												statusCode = (String)innerList.get(6);
												responseMessage = (String)innerList.get(7);
											}

											try
											{
												String path = "-";
												String queryName = "-";
												String hostName = "-";
												String protocol = "-";
												int thisPort = -1; 

												// A URL of "-" skips parsing, leaving host,
												// protocol, path and query as "-" and the port as
												// -1.
												if (!urlInfo.equals("-"))
												{

													// The URL constructor throws for text it cannot
													// parse or an unknown protocol. The catch below then
													// writes an all-dash entry. The buffers are still
													// empty at that point, because only this parsing can
													// throw.
													URL myUrl = new URL(urlInfo);
													hostName = myUrl.getHost();
													protocol = myUrl.getProtocol();

													thisPort = myUrl.getPort();
													if (thisPort < 0)
													{
														if (protocol.equalsIgnoreCase("http"))
														{
															thisPort = 80;
														}
														else
														{
															// any other protocol is treated as HTTPS
															thisPort = 443;
														}
													}

													path = myUrl.getPath();
													if (path == null)
													{
														path = "-";
													}

													queryName = myUrl.getQuery();
													if (queryName == null)
													{
														queryName = "-";
													}

												}

												keyBuffer.append(type).append("[H]").append(hostName).append("[P]").append(thisPort).append("[T]").append(protocol).append("://").append("[I]").append(etcInfo);

												valueBuffer.append(nodeId).append("[V]");
												valueBuffer.append(path).append("[V]");
												valueBuffer.append(responseTime).append("[V]");
												valueBuffer.append(queryName).append("[V]");
												valueBuffer.append(httpNodeOrder).append("[V]");
												valueBuffer.append(statusCode).append("[V]");
												valueBuffer.append(responseMessage);

											} catch (Exception e) {
												JavaBTMLogger.btmLogger.error("{} Exception Occured while parsing the Http URL {}", loggerDispStr, e);
												keyBuffer.append(type).append("[H]").append("-").append("[P]")
												.append("-").append("[T]").append("-").append("[I]").append("-");

												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-");
											}
										}
										else if( type.equals("RMI")) {
											// RMI keys on the type alone, so all RMI calls of a
											// node form one group. Index 3 is the URL and index 4
											// extra info.
											String urlInfo= (String)innerList.get(3);
											String etcInfo= (String)innerList.get(4);


											try
											{												
												keyBuffer.append(type);
												valueBuffer.append(nodeId).append("[V]");
												valueBuffer.append(responseTime).append("[V]");
												valueBuffer.append(urlInfo).append("[V]");
												valueBuffer.append(etcInfo);
											}
											catch(Exception e) {
												JavaBTMLogger.btmLogger.error("{} Exception Occured while parsing the RMI Data {}", loggerDispStr, e);

												keyBuffer.append(type);
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-");
											}

										}
										else if( type.equals("EJB")) {
											// EJB uses the same layout as RMI: the key is just the
											// type, and the values are node id, response time, URL
											// and extra info.
											String urlInfo= (String)innerList.get(3);
											String etcInfo= (String)innerList.get(4);
											try
											{
												keyBuffer.append(type);
												valueBuffer.append(nodeId).append("[V]");
												valueBuffer.append(responseTime).append("[V]");
												valueBuffer.append(urlInfo).append("[V]");
												valueBuffer.append(etcInfo);
											}
											catch(Exception e) {
												JavaBTMLogger.btmLogger.error("{} Exception Occured while parsing the EJB Data {}", loggerDispStr,e);

												keyBuffer.append(type);
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-");
											}
										}
										else if (type.equals("EMAIL") || type.equals("LDAP") || type.equals("RUNTIME")) {
											// Index 3 is a method name. RUNTIME always gets "-" as
											// its fourth value, while EMAIL and LDAP read index 4.
											String mailMethodName= (String)innerList.get(3); 
											try
											{												
												keyBuffer.append(type);
												valueBuffer.append(nodeId).append("[V]");
												valueBuffer.append(responseTime).append("[V]");
												valueBuffer.append(mailMethodName).append("[V]");
												if(type.equals("RUNTIME")) {
													valueBuffer.append("-");
												} else {
													try
													{
														valueBuffer.append(innerList.get(4));
													}
													catch(Exception e) {
														// EMAIL and LDAP carry the extended info as an extra element; fall back to "-" if it is missing
														JavaBTMLogger.btmLogger.error("{} Exception Occured while parsing the EMAIL/LDAP Data {}", loggerDispStr, e);
														valueBuffer.append("-");
													}
												}
											}
											catch(Exception e) {
												JavaBTMLogger.btmLogger.error("{} Exception Occured while parsing the EMAIL/LDAP/RUNTIME Data {}", loggerDispStr, e);

												keyBuffer.append(type);
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-");
											}
										} else if( type.equals("EHCACHE")) {
											// For EHCACHE, index 3 is a method count, written
											// before the response time.
											String ehCachemethodCount= (String)innerList.get(3);
											try
											{
												keyBuffer.append(type);
												valueBuffer.append(nodeId).append("[V]");
												valueBuffer.append(ehCachemethodCount).append("[V]");
												valueBuffer.append(responseTime);
											}
											catch(Exception e) {
												JavaBTMLogger.btmLogger.error("{} Exception Occured while parsing the EHCACHE Data {}",loggerDispStr,e);

												keyBuffer.append(type);
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-").append("[V]");
												valueBuffer.append("-");
											}
										}
										else if( type.equals("JMS") )
										{
											// JMS keys on provider and queue/topic without a host
											// or port. Index 5 is the JMS type and 6 the call
											// order.
											String	jmsProvider = (String)innerList.get(3);
											String queueOrTopic= (String)innerList.get(4);
											String jmsType = (String) innerList.get(5);
											String callOrder = (String)innerList.get(6);

											keyBuffer.append(type) .append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);

											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(jmsType).append("[V]");
											valueBuffer.append(callOrder);
										}
										else if( type.equals("JMS_ENTRY") )
										{
											// JMS_ENTRY is the same as JMS but carries no call
											// order.
											String	jmsProvider = (String)innerList.get(3);
											String queueOrTopic= (String)innerList.get(4);
											String jmsType = (String) innerList.get(5);


											keyBuffer.append(type) .append("[T]").append(jmsProvider).append("[I]").append(queueOrTopic);

											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(jmsType);

										}
										else if( type.equals("SAP JCO") )
										{
											// SAP JCO reads indexes 3 to 14, so at least 15 tokens
											// are needed.
											String ASHost = (String)innerList.get(3);
											String systemNo = (String)innerList.get(4);
											String systemID = (String)innerList.get(5);
											String userName = (String)innerList.get(6);
											String Client = (String)innerList.get(7);
											String JCOFunction = (String)innerList.get(8);
											String GroupName = (String)innerList.get(9);
											String URLString = (String)innerList.get(10);
											String TPName = (String)innerList.get(11);
											String GWHost = (String)innerList.get(12);
											String GWServ = (String)innerList.get(13);
											String MSHost = (String)innerList.get(14);

											StringBuilder detailsBuffer = new StringBuilder();
											detailsBuffer.append(GroupName).append("~@~");
											detailsBuffer.append(URLString).append("~@~");
											detailsBuffer.append(TPName).append("~@~");
											detailsBuffer.append(GWHost).append("~@~");
											detailsBuffer.append(GWServ).append("~@~");
											detailsBuffer.append(MSHost);
											// The key reuses the generic slots: [H] holds the AS
											// host, [P] holds "systemNo#systemID", [T] the user
											// and [I] the client. The six gateway and
											// message-server fields are joined with "~@~" as the
											// last value.
											keyBuffer.append("SAP JCO").append("[H]").append(ASHost).append("[P]").append(new StringBuilder(String.valueOf(systemNo)).append("#").append(systemID).toString()).append("[T]").append(userName).append("[I]").append(Client);
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(JCOFunction).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(detailsBuffer);

										}
										else if(type.equals("MONGODB")) {											
											// For MONGODB, index 3 is the host, 4 the port, 5 the
											// database, 6 the collection, 7 the method and 8 the
											// query.
											String completeQuery = null;
											String serverType = "Mongo_server";

											String mongoHost = (String)innerList.get(3);
											String mongoPort = (String)innerList.get(4);
											String mongoDbName= (String)innerList.get(5);
											String mongoTableName = (String)innerList.get(6);
											String mongoMethodName = (String)innerList.get(7);
											String mongoQuery = (String)innerList.get(8);

											// A missing query, the text "null" or "-" gives
											// "db.table.method()". Otherwise the query goes inside
											// the parentheses, so "shop", "orders", "find",
											// "{a:1}" gives "shop.orders.find({a:1})".
											if(mongoQuery == null || mongoQuery.equals("null") || mongoQuery.equals("-") ) {
												completeQuery = new StringBuilder(String.valueOf(mongoDbName)).append(".").append(mongoTableName).append(".").append(mongoMethodName).append("()").toString();
											}
											else {
												completeQuery = new StringBuilder(String.valueOf(mongoDbName)).append(".").append(mongoTableName).append(".").append(mongoMethodName).append("(").append(mongoQuery).append(")").toString();
											} 

											keyBuffer.append("MONGODB").append("[H]").append(mongoHost).append("[P]").
											append(mongoPort).append("[T]").append(serverType).append("[I]").append(mongoDbName);

											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(mongoTableName).append("[V]");
											valueBuffer.append(mongoMethodName).append("[V]");
											valueBuffer.append("-").append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(completeQuery);
										}
										else if (type.indexOf("Custom_") > -1) {
											// Any type containing "Custom_" anywhere matches.
											// Index 3 is its custom string. A type that matches no
											// branch leaves both buffers empty and is grouped
											// under the empty key.
											String customString = (String)innerList.get(3);
											keyBuffer.append(type);
											valueBuffer.append(nodeId).append("[V]");
											valueBuffer.append(responseTime).append("[V]");
											valueBuffer.append(customString);
										}

										// Values with the same key are collected in one list in
										// arrival order. A key of exactly "SQL" keeps only its
										// first value.
										String myKey = keyBuffer.toString();
										if(subTable.containsKey(myKey))
										{
											if (!myKey.equals("SQL"))
											{ 
												ArrayList subDetailsList = (ArrayList)subTable.get(myKey);
												subDetailsList.add(valueBuffer);
												subTable.put(myKey, subDetailsList);
											}
										}
										else
										{ 
											ArrayList subDetailsList = new ArrayList();
											subDetailsList.add(valueBuffer);
											subTable.put(myKey, subDetailsList);
										}
									}
								}
							}// End of Inner loop to fetch extraDetails for a NODE.

							// Start - Consolidate the sub-details fetched for a node.
							if(subTable.size() > 0)
							{

								// Hashtable iteration order is not defined, so the order of key
								// groups within the details column can vary.
								Set detailSet = subTable.keySet();
								Iterator detailsItr = detailSet.iterator();
								while(detailsItr.hasNext())
								{
									String keyObject = (String)detailsItr.next();
									if(keyObject.equals("HASHING"))
									{
										continue;
									}
									ArrayList valueList = (ArrayList)subTable.get(keyObject);
									// Each group is written as key[~v*] followed by its values
									// joined with "|~|", and then "~#*".
									detailColumnBuffer.append(keyObject).append(keyValueSep);

									int valSize = valueList.size();
									for(int kk = 0; kk < valSize; kk++)
									{
										StringBuilder tempBuffer = (StringBuilder)valueList.get(kk);
										detailColumnBuffer.append(tempBuffer.toString());
										if(kk < ( valSize - 1) )
										{
											detailColumnBuffer.append(detailsSep);
										}
									}
									detailColumnBuffer.append(nextKeysep);
								}
								// The trailing "~#*" is dropped. If every key was "HASHING", the
								// column would be empty and is sent as "-" instead.
								String detailsStr = detailColumnBuffer.toString().trim();
								if(detailsStr.endsWith(nextKeysep))
								{
									detailsStr = detailColumnBuffer.substring(0, detailColumnBuffer.lastIndexOf(nextKeysep));
								}
								else if(detailsStr.length() == 0)
								{
									detailsStr = "-";
								}
								// Node row: date, GUID, request type, node order, details, SQL
								// count, SQL time and extHashing, where the first four are already
								// in myBuffer.
								myBuffer.append(detailsStr).append(fieldSep);
								myBuffer.append(sql_counts).append(fieldSep);
								myBuffer.append(sql_time).append(fieldSep);
								myBuffer.append(extHashing);
								if (myBuffer.length() > 0)
								{
									externalDDList.add(myBuffer.toString());
								}
							}
							// End - Consolidate the sub-details fetched for a node.
						}
					}
				}
			}

			// clear the local hash caches once they reach the max size
			int weakSize = queryWeakHashMap.size();
			// Each cache is checked once per call after all nodes are processed. Reaching MAX_SIZE
			// empties it, so every hash then counts as new again and its full text is queued on
			// the next sighting.
			if ( weakSize >= MAX_SIZE )  {
				JavaBTMLogger.btmLogger.debug("{} WeakHashMap for SQL Query Size is : {} , clearing all the details.", loggerDispStr, weakSize)	;
				queryWeakHashMap.clear();		
				queryWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
			}

			int exnMapSize = exceptionWeakHashMap.size();
			if ( exnMapSize >= MAX_SIZE )  {
				JavaBTMLogger.btmLogger.debug("{} WeakHashMap for Exception Details Size is : {} , clearing all the details.", loggerDispStr, exnMapSize)	;
				exceptionWeakHashMap.clear();		
				exceptionWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
			}

			int stackMapSize = stacktraceWeakHashMap.size();
			if ( stackMapSize >= MAX_SIZE )  {
				JavaBTMLogger.btmLogger.debug("{} WeakHashMap Size is : {} , clearing all the details.", loggerDispStr, stackMapSize)	;
				stacktraceWeakHashMap.clear();		
				stacktraceWeakHashMap = new WeakHashMap<String, String>(MAX_SIZE);
			}

			// if btmSQLHashList is not empty, new sql queries were found in this slow call; upload them

			if( btmSQLHashList.size() > 0 ) {

				// add the lines in reverse order
				int size = btmSQLHashList.size();
				// Removing from the end both reverses the order of the lines and leaves the list
				// empty.
				for ( int i = (size - 1); i >= 0; i-- )
				{
					String ddLine  = (String)btmSQLHashList.remove(i);
					addLine(ddLine, false);
				}
				try
				{
					uploadStatus = uploadResults("Slow_sql_avg_time", "Slow_sql_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
					JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
				}
				catch (Exception e)
				{
					JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
				}
			}

			// Per-call SQL rows go up under "Slow_sql_count", after the query-text rows they refer
			// to by hash.
			if( btmSQLCallList.size() > 0 ) {

				// add the lines in reverse order
				int size = btmSQLCallList.size();
				for ( int i = (size - 1); i >= 0; i-- )
				{
					String ddLine  = (String)btmSQLCallList.remove(i);
					addLine(ddLine);
				}
				try
				{
					uploadStatus = uploadResults("Slow_sql_count", "Slow_sql_count", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
					JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
				}
				catch (Exception e)
				{
					JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
				}
			}

			// Exception name/message rows go up under "Error_urls_avg_time", and stack-trace rows
			// follow under "Error_call_per_minutes".
			if( btmExnMasterList.size() > 0 ) {

				// add the lines in reverse order
				int size = btmExnMasterList.size();
				for ( int i = (size - 1); i >= 0; i-- )
				{
					String ddLine  = (String)btmExnMasterList.remove(i);
					addLine(ddLine);
				}
				try
				{
					uploadStatus = uploadResults("Error_urls_avg_time", "Error_urls_avg_time", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
					JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
				}
				catch (Exception e)
				{
					JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
				}
			}

			if( btmExnStacktraceList.size() > 0 ) {

				// add the lines in reverse order
				int size = btmExnStacktraceList.size();
				for ( int i = (size - 1); i >= 0; i-- )
				{
					String ddLine  = (String)btmExnStacktraceList.remove(i);
					addLine(ddLine, false);
				}
				try
				{
					uploadStatus = uploadResults("Error_call_per_minutes", "Error_call_per_minutes", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
					JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
				}
				catch (Exception e)
				{
					JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
				}
			}

			// Exception detail rows, which refer to both hash types, go up under
			// "Entry_err_calls_per_min", after the name/message and stack-trace rows.
			if( btmExnDetailsList.size() > 0 ) {

				// add the lines in reverse order
				int size = btmExnDetailsList.size();
				for ( int i = (size - 1); i >= 0; i-- )
				{
					String ddLine  = (String)btmExnDetailsList.remove(i);
					addLine(ddLine);
				}
				try
				{
					uploadStatus = uploadResults("Entry_err_calls_per_min", "Entry_err_calls_per_min", reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
					JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
				}
				catch (Exception e)
				{
					JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
				}
			}
			
			// Node rows are added in their original order, not reversed, and are uploaded last
			// under the caller's method and measure names.
			for (int k = 0; k < externalDDList.size(); k++)
			{
				String externalDDLine = (String)externalDDList.get(k);
				addLine(externalDDLine, false);
			}

			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus  :{}", loggerDispStr, uploadStatus);
			}
			catch (Exception e)
			{
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
			}
		}

		else {           

			JavaBTMLogger.btmLogger.debug("{} ExternalCallListSource is null or empty, returning... ", loggerDispStr);
		}
	}

	/**
	 * Same flow as Healthy_percentage_dd, but for the stalled-URL details of this info key.
	 */
	public void Stalled_percentage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test)
	{
		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix  + "]";

		JavaBTMLogger.btmLogger.trace("{} methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo={} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ", loggerDispStr, methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		BusinessTransTest btt = (BusinessTransTest) test;
		String infoKey = info.replaceFirst("\\+", "");

		ArrayList StalledURLLists = btt.getStalledURLDetails( infoKey );
		// As in the other URL methods, session/user rows are sent before the list is checked.
		All_urls_count_dd("All_urls_count", "All_urls_count", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime,state,test);

		if ((StalledURLLists != null) && (StalledURLLists.size() != 0)) {

			for(int i=0; i < StalledURLLists.size(); ++i)
			{
				ArrayList urlDetails = (ArrayList) StalledURLLists.get(i);

				// Entries with fewer than 32 fields are skipped.
				if(urlDetails == null || urlDetails.size() < 32)
				{
					continue;
				}
				StringBuilder recordSB = new StringBuilder();

				int size = urlDetails.size();

				for(int k=0; k < (size - 1) ; k++)
				{
					Object data = urlDetails.get(k);
					recordSB.append(data.toString()).append(fieldSep);
				}
				recordSB.append((String)urlDetails.get(size-1));

				if (recordSB.length() > 0)
				{
					addLine(recordSB.toString(), false);
				}
			}

			try
			{
				// One upload follows all the rows added in the loop; any failure is logged and
				// swallowed.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
				JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {}", loggerDispStr, uploadStatus);
			}
			catch (Exception e)
			{
				JavaBTMLogger.btmLogger.error("{} Error in method : {} {}", loggerDispStr, methodName, e);
			}
		}

		else
		{
			JavaBTMLogger.btmLogger.debug("{} StalledURLLists is null or empty, returning... ", loggerDispStr);
		}
	}

	/*
	 * used to get String from StackTraceElement array
	 * arg: StackTraceElement[] STEArr
	 */

	String STEs2Str(StackTraceElement[] STEArr) {
		// Each frame becomes a tab, the frame text and a newline, so two frames give "\tA\n\tB\n".
		StringBuilder TraceSB = new StringBuilder();
		for( int i=0; i < STEArr.length; i++) {
			TraceSB.append('\t').append(STEArr[i].toString()).append('\n');
		}
		return TraceSB.toString();
	}

	/**
	 * Prints input string into the standard output.
	 * @param msg the string sequence.
	 */
	public void printOut(String msg)
	{
		// The line is this object's toString, the current time formatted with mySDF, " :",
		// logPrefix and then the message.
		System.out.println(toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + msg);
	}

	/**
	 * Prints input string into the standard error.
	 * @param msg the string sequence.
	 */
	public void printErr(String msg)
	{
		System.err.println(toString() + " " + mySDF.format(new Date()) + " :" + logPrefix + msg);
	}

	/**
	 * Strings shorter than maxLength, and null, are returned unchanged. Anything longer or equal
	 * becomes maxLength-4 characters plus "...", so with 2000 a 2000-character string comes back
	 * with 1999 characters.
	 */
	public String truncateStringAboveMaxCharLimit(String str, int maxLength) {
		if ( str == null ||  str.length() < maxLength )  {
			return str;
		}

		StringBuilder limitBuilder = new StringBuilder(maxLength);
		limitBuilder.append(str, 0, ( maxLength - 4 )).append("...");

		return limitBuilder.toString();

	}

	/**
	 * Applies the same rule as the SQL query cache to a given map. The first sighting stores the
	 * msmtTime and queues hash plus text, with a second text column if one is given. A later
	 * sighting in another measurement queues hash plus "-". A repeat within the same measurement
	 * queues nothing.
	 */
	public void checkAndUpdateHashInLocalCache(String hash, Map localCacheMap, String currentMsmtTime, ArrayList list, String hashedString, String hashedString1) {
		StringBuilder strBuilder = new StringBuilder();
		String thisMsmtTime = (String)localCacheMap.get(hash);

		// update the local cache, and the append list  
		if (thisMsmtTime != null)
		{
			if (!thisMsmtTime.equals(currentMsmtTime))
			{
				strBuilder.append(hash).append(fieldSep).append("-");
				list.add(strBuilder.toString());
			}
		}
		else 
		{
			localCacheMap.put(hash, currentMsmtTime);
			strBuilder.append(hash).append(fieldSep).append(hashedString);

			if(hashedString1 != null) {
				strBuilder.append(fieldSep).append(hashedString1);
			}

			list.add(strBuilder.toString());
		}
	}

	/**
	 * Splits on the literal separator, not a regex, and trims each token. Empty tokens are kept,
	 * so "SQL #=# n1#=##=#5" gives SQL, n1, an empty token and 5. Null or empty input gives an
	 * empty list.
	 */
	private static ArrayList btmTokenizer(String str, String separator) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}

		ArrayList  tokens = new ArrayList();

		String sub = null;
		int i = 0;

		int j = str.indexOf(separator);

		while (j >= 0)
		{
			sub = str.substring(i, j).trim();
			tokens.add(sub);
			i = j + separator.length();
			j = str.indexOf(separator, i);

		}

		// The text after the last separator is always added, so a trailing separator yields a
		// final empty token.
		sub = str.substring(i).trim();

		tokens.add(sub);

		return tokens;

	}
}
