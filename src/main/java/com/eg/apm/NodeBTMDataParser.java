/*
 * Turns payloads from a Node.js agent into stored infra and error data and into transaction
 * records. computeTestData stores CPU and memory dumps directly on the site's infra cluster in
 * NodeDataRepository. For other payloads it walks a JSON array whose elements carry an "infra" or
 * a "btm" object. Infra metrics are saved as master or per-pid worker data, and agent errors go to
 * the site's error cluster. Each btm entry becomes a NodeMethodInfo whose Properties describe the
 * request, with numbered child entries for outbound HTTP, SQL, NoSQL and cache calls; these are
 * returned as a list. Site clusters are fetched from the repository, changed, and written back
 * under the same site id.
 */
package com.eg.apm;

import com.eg.jtm.NodeMethodInfo;
import com.eg.jtm.NodePropsManager;
import org.slf4j.Logger;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class NodeBTMDataParser{

	/**
	 * Keys looked up in each array element and inside its infra object to choose the branch taken.
	 */
	public static final String INFRA="infra";
	public static final String ERROR="error";

	protected static final Logger log = NodeBTMLogger.nodeLogger;
	/**
	 * Built from the runtime class name, so a subclass instance logs under its own name.
	 */
	public String logPrefix = " [" + this.getClass().getName() + "] ";
	public boolean isPrefixed = false;

	/**
	 * Separates the fields of one call-trace span line: level, response time, duration, name and
	 * type.
	 */
	private static final String callTraceDelimiter = "#=#";
	/**
	 * Ends each span line in the callTrace string.
	 */
	private static final String callTraceLineDelimiter= "%*%";
	/**
	 * Separates a span's type from its start offset relative to the first span.
	 */
	private static final String callTraceTimeDelimiter ="~$~";
	/**
	 * Written as the response time of every span after the first, since only the root span gets
	 * the request's response time.
	 */
	private static final String NOT_Available = "N/A";

	public void computeDDData(String siteId, String firstObject){

	}

	/**
	 * Returns null for dump types and when an agent error is stored, and otherwise a list of
	 * NodeMethodInfo, one per btm entry. When parsing fails partway, it returns the entries
	 * gathered so far, which is an empty list if the array itself did not parse.
	 */
	public ArrayList computeTestData(String siteId, String nodeMetrics, String type){
		// type must be non-null, because equals is called on it before any try block.
		if(type.equals("cpu_dump")||type.equals("memory_dump"))
		{
			if(!NodeDataRepository.isInfraIdExists(siteId))
			{
				log.info("{} New site id is initialized in NodeRepo in infra table : {}", logPrefix,siteId);
				// A missing site gets an empty infra cluster first, so the getInfraById call below
				// has an object to update.
				NodeDataRepository.setInfraById(siteId,new NodeInfraCluster());
			}
			else
				log.debug("{} site id is already exists in NodeRepo in infra table : {}", logPrefix,siteId);

			NodeInfraCluster currentInfraObject=NodeDataRepository.getInfraById(siteId);
			
			try{
				if(type.equals("cpu_dump"))
				{
					log.debug("{} CPU dump file stored in Repo => {}", logPrefix, nodeMetrics);					
					currentInfraObject.setCpuDump(nodeMetrics);
				}
				else if(type.equals("memory_dump"))
				{
					log.debug("{} memory dump file stored in Repo => {} ",logPrefix, nodeMetrics);					
					currentInfraObject.setMemoryDump(nodeMetrics);
				}
				// The updated cluster is stored back under the site id after either dump is set.
				NodeDataRepository.setInfraById(siteId,currentInfraObject);
			}
			catch(Exception e)
			{
				log.error("{} Exception while storing the dump in node repo {}", logPrefix, e);
			}
			// Dump payloads yield null rather than a list, so callers must check for null before
			// using the result.
			return null;
		}
		// Defaults, overwritten from the error or infra object when one of those branches runs.
		boolean isMaster=true;
		int workerCount=0;
		String pid=null;

		NodeMethodInfo minfo=null;
		ArrayList minfoDataList=new ArrayList();
		ObjectMapper objectMapper=null;
		// Unknown properties are ignored, so extra fields sent by the agent do not fail binding to
		// NodeError, NodeInfra or NodeBTM. NON_NULL affects only serialization, not the reads done
		// here.
		objectMapper=new ObjectMapper().configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)  ;
		objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

		try{

			if(!isPrefixed ){
				isPrefixed = true;
			}

			JSONParser parser = new JSONParser();
			JSONArray array = null;
			JSONObject jsonobj = null;

			try{

				// A top-level value that is not an array fails the cast with ClassCastException,
				// which the outer catch turns into an empty list.
				array = (JSONArray)parser.parse(nodeMetrics);

				for(int i=0;i<array.size();i++)
				{
					// An element that is not an object fails the cast, which ends the whole loop
					// through the outer catch and returns the list built so far.
					jsonobj = (JSONObject)array.get(i);

					// A JSON null element is logged and skipped, and the loop goes on to the next
					// element.
					if(jsonobj==null)
					{
						log.error("{} parsed infra object is null",logPrefix);
					}
					else if(jsonobj.containsKey(INFRA))
					{
						log.trace("{} INFRA MEASURES => {}", logPrefix, jsonobj);
						JSONObject infraJSON = (JSONObject) jsonobj.get(INFRA);
						JSONObject errorJSON = (JSONObject) infraJSON.get(ERROR);

						NodeError errorObj = null;
						NodeInfra infraObject = null;
						
						// An infra object that carries an "error" member is stored only as an
						// error. Its metrics are not saved.
						if(errorJSON != null)
						{	
							log.trace("{} INFRA UNCAUGHT EXCEPTION received => {}",logPrefix, jsonobj);
							try {																
									errorObj = objectMapper.readValue(errorJSON.toJSONString(), NodeError.class);
									if(errorObj==null)
									{
										log.info("{} error object is NULL", logPrefix);
										continue;
									}
							} catch(Exception parserError) {
								log.error("{} Node infra JSONObject parsing error {}", logPrefix, parserError);
							}
							log.info(" {} data received for error obj", logPrefix);
							log.trace("{} Error date time:: {}", logPrefix, errorObj.getErrorTime());
							log.trace("{} Error message:: {}", logPrefix, errorObj.getMessage());							
							log.trace("{} Error stack:: {}", logPrefix, errorObj.getStack());							

							log.debug("{} Node error-Processid: {}", logPrefix, errorObj.getProcessID());														
							log.debug("{} Node error-IS master: {}", logPrefix, errorObj.isMaster());								
							log.debug("{} Node error-Worker count: {}", logPrefix, errorObj.getWorkerCount());															
							pid=errorObj.getProcessID();
							isMaster=errorObj.isMaster();
							workerCount=errorObj.getWorkerCount();							

							// A missing site gets an empty error cluster before the fetch below.
							if(!NodeDataRepository.isErrorClusterIdExists(siteId)){
								log.debug("{} New site id is initialized in NodeRepo in error table : {}", logPrefix,siteId);
								NodeDataRepository.setErrorClusterById(siteId, new NodeErrorCluster());

							}						
							NodeErrorCluster currentErrorObj=NodeDataRepository.getErrorClusterById(siteId);
							log.debug("{} error is from nodejs Master", logPrefix);
							// Every error is appended to the master list, whatever isMaster the
							// error reports.
							currentErrorObj.getMaster().add(errorObj);
							NodeDataRepository.setErrorClusterById(siteId, currentErrorObj);
							log.debug("{} Error object inserted into the node data repo", logPrefix);
							// Returns at once, so later array elements are not processed and btm
							// entries already collected are not returned.
							return null;
						}
						else{
							// A binding failure here is not a ParseException. It reaches the outer
							// catch, which stops the loop and returns the list built so far.
							infraObject = objectMapper.readValue(infraJSON.toJSONString(), NodeInfra.class);

							pid=infraObject.getProcessID();
							isMaster=infraObject.isMaster();
							workerCount=infraObject.getWorkerCount();
							log.info("PID : {}  isMaster : {}  workerCount : {}",pid, isMaster, workerCount);

							try{

								if(!NodeDataRepository.isInfraIdExists(siteId)){
									log.info("{} New site id is initialized in NodeRepo in infra table : {}", logPrefix,siteId);
									NodeDataRepository.setInfraById(siteId, new NodeInfraCluster());
								}
								else
									log.info("{} site id is already exists in NodeRepo in infra table : {}", logPrefix, siteId);

								NodeInfraCluster currentInfraObject=NodeDataRepository.getInfraById(siteId);
								log.trace("{} CURRENT INFRA OBJECT {}", logPrefix, currentInfraObject);
								
								// Master metrics replace the cluster's master entry, while worker
								// metrics are stored under the worker's pid.
								if(isMaster){
									log.info("{} metrics are from nodejs master", logPrefix);
									try{
									currentInfraObject.setMaster(infraObject);
									}
									catch (Exception e){
								log.error("{} Exception while storing data into infra master table {}", logPrefix, e);
									}
									
									
									// The cluster's worker count follows the latest count reported
									// by the master. Worker reports never change it.
									if(currentInfraObject.getWorkerCount() != workerCount)
										currentInfraObject.setWorkerCount(workerCount);

									log.info("{} metrics are from nodejs MASTER", logPrefix);
								}
								else{
									log.info("{} metrics are from nodejs Worker", logPrefix);
									try{
										currentInfraObject.setWorker(pid, infraObject);
									}	catch (Exception e){
								log.error("Exception while storing data into infra worker table {}", e);
									}
								}								
							log.info("{} Inserted into REPO", logPrefix);	
							// Still runs when setMaster or setWorker threw, because their
							// exceptions are caught and only logged.
							NodeDataRepository.setInfraById(siteId,currentInfraObject);
	
							}
							catch(Exception e)
							{
								log.error("{} Error while storing infra into repo {}", logPrefix, e);
							}
						}
					
					}
					else if(jsonobj.containsKey("btm"))
					{
						log.trace("{} BTM MEASURES => {}", logPrefix, jsonobj);
						NodeBTM btmObject = null;
						try{
							JSONObject btmJSON = (JSONObject) jsonobj.get("btm");
							log.trace("{} BTM JSON => {}", logPrefix, btmJSON);
							btmObject = objectMapper.readValue(btmJSON.toJSONString(), NodeBTM.class);
							if(btmObject!=null)
							{
								// Start parsing each parameter with a key name
								NodePropsManager nodePropsManager = null;
								// May be null. In that case default thresholds apply, headers are
								// not captured and SQL calls are not recorded.
								nodePropsManager = APMNodeWorker.getValueFromPropsManagerTable(siteId);

								Properties props=new Properties();	
								props.setProperty("siteID", siteId);
								props.setProperty("PS", btmObject.getUri());
								boolean tr = true;
								boolean fal = false;
								// Flags start false and are set to true below when the status
								// code, response time or SQL times call for it.
								props.put("keyTransaction", fal);
								props.put("isSQLPresent", fal);
								props.put("isSlowURL", fal);
								props.put("isErrorURL", fal);
								props.put("isStalled", fal);
								props.put("CONTEXT",btmObject.getUri());
								props.put("remoteHost",btmObject.getRemote_host());
								props.put("Thread_GUID",btmObject.getThreadGuid());
								// A missing or non-numeric threshold string throws, which drops
								// this btm entry.
								props.put("SlowLimit",Double.parseDouble(btmObject.getSlowThreshOld()));
								props.put("StalledLimit",Double.parseDouble(btmObject.getStallThreshOld()));
								props.put("QUERYSTRING",btmObject.getQueryString());
								props.put("SESSIONID",btmObject.getSessid());
								props.put("THREAD",btmObject.getThreadId());
								props.put("DEVICE",btmObject.getDevice());
								props.put("OS",btmObject.getOs());
								props.put("BROWSER",btmObject.getBrowser());
								props.put("REFERER",btmObject.getReferer());
								final int statusCode = btmObject.getStatusCode();
								// Only status 404 marks the request as an error URL. Every other
								// code, including 5xx, only sets STATUS.
								if(statusCode == 404)
								{
									props.put("STATUS",statusCode);
									props.put("isErrorURL", true);
								}
								else
									props.put("STATUS",statusCode);
								try {
									// Headers and cookies both come from the same header string,
									// so either capture flag adds the full HEADERS table.
									if(nodePropsManager!=null && ( nodePropsManager.captureHttpHeadersDetails() || nodePropsManager.captureHttpCookiesDetails())){
										// Generate Hashtable of Headers
										final String headers = btmObject.getHeaders(); 
										final Hashtable headersDetails = getHeadersDeails(headers);
										if(headersDetails != null)
											props.put("HEADERS",headersDetails );
									}
								} catch (Exception e) {
									log.error("{} error while getting Headers {}", logPrefix, e);
								}
								props.put("METHODTYPE",btmObject.getMethod());
								// Joins the agent GUID and the node order, for example "abc" and 2
								// give "abc#~#2".
								props.put("GUID",btmObject.getEg_guid()+"#~#"+btmObject.getNodeOrder());
								final String reqTime= btmObject.getReqTime();  
								// The request time is re-formatted, for example "2021-03-04
								// 01:05:06" becomes "04/03/21 01:05:06 AM". The "HH" pattern reads
								// hours 0 to 23, and a parse failure drops this btm entry.
								SimpleDateFormat formatter  = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
								final Date date = formatter.parse(reqTime);  
								SimpleDateFormat finalDate = new SimpleDateFormat("dd/MM/yy hh:mm:ss a",Locale.US);   
								String requestTime = finalDate.format(date);
								props.put("requestID", btmObject.getUri() + " @ " + requestTime);
								props.put("DataBaseHT","true");
								props.put("TimeZone",btmObject.getTz());
								props.setProperty("requestType", btmObject.getReqType());
								// Each value is turned into text and parsed as a long, so it must
								// print as a whole number, or this entry is dropped.
								props.put("cpuTime" , Long.parseLong(btmObject.getCpuTime()+""));
								props.put("blockedTime" , Long.parseLong(btmObject.getBlockTime()+""));
								props.put("waitedTime" , Long.parseLong(btmObject.getWaitTime()+""));
								props.setProperty("urlPatternsMatched",btmObject.getUri());

								// create MethodInfo and parse several parameters from parent into child
								final HashMap<Long,NodeMethodInfo> childMapReference=new HashMap<Long,NodeMethodInfo>();
								minfo = new NodeMethodInfo(); 
								minfo.setType("HTTP");
								final int resTime=btmObject.getResTime();
								// With these defaults, a response time of 3999 sets no flag, 4000
								// sets isSlowURL, and 60000 or more sets isStalled.
								double slowThesh=4000;
								long stalledThesh = 60000;
								if(nodePropsManager!=null)
								{
									slowThesh = nodePropsManager.getGlobalSlowURLThreshold();
									stalledThesh = nodePropsManager.getGlobalStalledThreshold();
								}
								try {
									minfo.setExecutionTime(Long.parseLong(resTime+""));
											
									if( resTime >= slowThesh && resTime < stalledThesh)
										props.put("isSlowURL", true);
									else if(resTime >= stalledThesh)
										props.put("isStalled", true);									
									
								} catch(Exception e) {
									log.error("{} error while setting slow and stalled threshold {}" , logPrefix, e);
								}
								minfo.setExecutionTime(Long.parseLong(resTime+""));
								// Each span line: level, response time, duration, name, type and offset from the first span
								final NodeTraceSpan[] callTraceArr = btmObject.getCallTrace();
								final StringBuilder callTraceStrB = new StringBuilder();
								// Span offsets are measured from the first span's start, for
								// example starts 1000 and 1005 give offsets 0 and 5. The base is 0
								// when there are no spans.
								final long callTraceStartTime = (callTraceArr != null && callTraceArr.length > 0) ? callTraceArr[0].getStartTime() : 0L;
								if(callTraceArr != null){
									int callTraceArrLength = callTraceArr.length;
									for (int j=0;j<callTraceArrLength;j++){
										NodeTraceSpan span = callTraceArr[j];
										// The first span is level "0" and the rest are flat
										// children "0.0", "0.1", and so on, so three spans give 0,
										// 0.0 and 0.1.
										if(j==0){
											callTraceStrB.append("0");
										}else{
											callTraceStrB.append("0."+(j-1));
										}
										callTraceStrB.append(callTraceDelimiter);
										if(j==0){
											// A root span of duration 118 in a request of response
											// time 120 gives the line
											// "0#=#120#=#118#=#name#=#type~$~0%*%".
											callTraceStrB.append(btmObject.getResTime());
										}else{
											callTraceStrB.append(NOT_Available);
										}

										callTraceStrB.append(callTraceDelimiter);
										final long startTime = span.getStartTime();
										callTraceStrB.append(span.getDuration());

										callTraceStrB.append(callTraceDelimiter);
										callTraceStrB.append(span.getName());
										callTraceStrB.append(callTraceDelimiter);
										callTraceStrB.append(span.getType());
										callTraceStrB.append(callTraceTimeDelimiter);
										callTraceStrB.append(startTime - callTraceStartTime);
										callTraceStrB.append(callTraceLineDelimiter);

									}
								}
								props.put("callTrace" ,  callTraceStrB.toString() );
								NodeExternalCallDetails externalCallDetails = null;
								NodeHttp[] httpArray = null;
								NodeSql[] sqlArray = null;
								NodeNoSql[] noSqlArray = null;
								NodeCache[] cacheArray = null;

								// Maps a JDBC URL to a comma-separated list of response times for
								// SQL calls at or under the cutoff. It is seeded from the agent's
								// fastQuery map.
								HashMap<String,StringBuffer> fastSqlDetails = new HashMap<String,StringBuffer>();

								externalCallDetails = btmObject.getExternalCallDetails();
								// Counts the extra entries added for failed HTTP calls, so the
								// SQL, NoSQL and cache id bases below grow by the same amount.
								int extraCountsByException = 0;
								if(externalCallDetails!=null)
								{
									try
									{	
										httpArray = externalCallDetails.getHttp();
										if(httpArray!=null)
										{
											int httpSize=0;
											httpSize = httpArray.length;
											NodeMethodInfo innerMethodinfo=null;
											if (httpSize>0)
											{
												for(int httpCount=0;httpCount<httpSize;httpCount++)
												{
													innerMethodinfo = new NodeMethodInfo();													
													final NodeHttp httpNode = httpArray[httpCount];
													// HTTP children are numbered 1 to n in array order.
													long id = httpCount + 1;
													innerMethodinfo.setId(id);  

													innerMethodinfo.setExecutionTime(Long.parseLong(httpNode.getResTime()+""));

													innerMethodinfo.setType("HTTP");
													Properties propsInner = new Properties();
													propsInner.put("EXTURL", httpNode.getUri());
													propsInner.put("METHOD", httpNode.getMethod());
													httpNode.getNodeOrder();
													propsInner.put("NODE_ORDER", httpNode.getNodeOrder()+"");
													propsInner.put("SC", httpNode.getStatusCode()+"");
													propsInner.put("RM", "-");
													final int innerStatusCode = httpNode.getStatusCode();
													boolean addExtraMinfo = false;
													// A 404 call becomes an EXCEPTION child. Its error
													// text has each literal backslash-n pair replaced by
													// "?^?". A null error throws, and the catch below
													// then skips the remaining HTTP calls.
													if(innerStatusCode == 404){
														addExtraMinfo = true;
														propsInner.put("STATUS", innerStatusCode);
														propsInner.put("isErrorURL", true);
														innerMethodinfo.setType("EXCEPTION");
														String httpError = httpNode.getError().replace("\\n", "?^?");
														propsInner.put("EXCEPTION", httpError);
													} else {
														propsInner.put("STATUS", innerStatusCode);
														innerMethodinfo.setType("HTTP");
													}
													innerMethodinfo.setProperties(propsInner);
													if(innerMethodinfo!=null)
													{
														minfo.addToChildInfo(childMapReference, innerMethodinfo);													
													}
													if(addExtraMinfo)
													{														
														// extra HTTP entry for a failed call, with an id outside the regular range
														id = id + httpSize + 1000;
														extraCountsByException ++;
														addExtraMinfo = false;
														NodeMethodInfo innerMethodinfotemp = new NodeMethodInfo();
														innerMethodinfotemp.setId(id);  														

														innerMethodinfotemp.setExecutionTime(Long.parseLong(httpNode.getResTime()+""));

														innerMethodinfotemp.setType("HTTP");
														propsInner.put("STATUS", innerStatusCode);
														// The extra entry is given the same Properties
														// object as the EXCEPTION entry above it.
														innerMethodinfotemp.setProperties(propsInner);
														minfo.addToChildInfo(childMapReference, innerMethodinfotemp);

														log.warn("{} addExtraMinfo innerMethodinfo.getProperties(): {}", logPrefix, innerMethodinfotemp.getProperties());
														log.warn("{} addExtraMinfo innerMethodinfo.getType(): {} ", logPrefix, innerMethodinfotemp.getType());
														log.warn("{} addExtraMinfo nnerMethodinfo.getId(): {}", logPrefix, innerMethodinfotemp.getId());
													}

												}												
											}
										}		
									}catch(Exception e)
									{
										log.error(logPrefix + "exception occurred while getting outbound calls",e);
									}

									try{
										// Agent-reported fast queries go in first, and times of
										// fast SQL calls found below are appended to the same URL
										// keys.
										if( externalCallDetails.getFastQuery()!= null &&  externalCallDetails.getFastQuery().size() > 0) {
											final HashMap<String,String> fastSqlMap = externalCallDetails.getFastQuery();
											for(String key: fastSqlMap.keySet()) {
												final String sqlExecTimes = fastSqlMap.get(key);
												fastSqlDetails.put(key, new StringBuffer(fastSqlMap.get(key)));
											}
										}


										sqlArray = externalCallDetails.getSql();
										int httpSize=0;
										httpSize = httpArray != null ? httpArray.length : 0;
										// SQL ids start after the HTTP calls plus the extra
										// entries. For example, 3 HTTP calls with one 404 give SQL
										// ids 5, 6 and so on.
										httpSize += extraCountsByException;
										int sqlSize=0;
										if(sqlArray!=null)
										{
											sqlSize = sqlArray.length;
											if (sqlSize>0)
											{
												for(int sqlCount=0;sqlCount<sqlSize;sqlCount++)
												{
													NodeMethodInfo innerMethodinfo = new NodeMethodInfo(); 
													final NodeSql sqlNode = sqlArray[sqlCount];
													// An id is reserved for every SQL call, including
													// the fast ones that are merged into fastSqlDetails
													// and never become children.
													final long id = httpSize+sqlCount+1;
													innerMethodinfo.setId(id);
													final int sqlResTime = sqlNode.getResTime();
													innerMethodinfo.setExecutionTime(Long.parseLong(sqlResTime+""));
													try
													{
														// Without a props manager the SQL call is neither a
														// child nor part of the fast list, so it is not
														// recorded at all.
														if(nodePropsManager!=null)
														{
														    final double sqlExecCutOff = nodePropsManager.getSQLExecCutOff();
															// Calls over the cutoff become SQL children.
															// SlowSQLTime is replaced on each such call, so it
															// holds only the latest slow time.
															if(sqlResTime > sqlExecCutOff )
															{
																props.put("isSQLPresent", true);
																ArrayList slowSQLTimeDetails = new ArrayList();
																slowSQLTimeDetails.add(Double.valueOf(sqlResTime));
																props.put("SlowSQLTime", slowSQLTimeDetails);

																innerMethodinfo.setExecutionTime(Long.parseLong(sqlResTime+""));
																innerMethodinfo.setType("SQL");
																final Properties propsInner = new Properties();
																propsInner.put("sqlStmt", sqlNode.getQuery());
																propsInner.put("jdbcUrl", "jdbc:"+sqlNode.getServerType()+"://"+sqlNode.getHost()+":"+sqlNode.getPort()+"/"+sqlNode.getDbName());

																// A null error here throws. The catch below skips
																// only this SQL call, and the loop continues.
																final String errStack = sqlNode.getError().replace("\\n", "?^?");
																propsInner.put("sqlError", errStack);
																propsInner.put("stackTrace", errStack);

																innerMethodinfo.setProperties(propsInner);
																minfo.addToChildInfo(childMapReference, innerMethodinfo);
															}
															else
															{
																// Fast calls are grouped by connection URL. Two
																// calls of 3 and 5 to the same URL with no seed give
																// "3,5".
																final String url ="jdbc:"+sqlNode.getServerType()+"://"+sqlNode.getHost()+":"+sqlNode.getPort()+"/"+sqlNode.getDbName();
																if( fastSqlDetails.containsKey(url)){
																	final StringBuffer mergedResTime = fastSqlDetails.get(url).append(",").append(Integer.toString(sqlResTime));
																	fastSqlDetails.put(url, mergedResTime);
																}		
																else
																	fastSqlDetails.put(url, new StringBuffer(Integer.toString(sqlResTime)));
															}
														}
													}catch(Exception e)
													{
														log.error("{} error while getting SQL execution cutoff {} ",logPrefix,e);
													}
												}
											} // if(sqlSize>0)
										}//if(sqlArray!=null)
									}//try
									catch(Exception e)
									{
										log.error("{} exception occurred while getting sql calls {} ",logPrefix, e);

									}

									// Added only when fast queries were seeded or at least one SQL
									// call was under the cutoff.
									if(fastSqlDetails.size()>0)
										props.put("Fast_Method_Map", fastSqlDetails);

									try{
										noSqlArray = externalCallDetails.getNosql();
										int httpSize=0;
										httpSize = httpArray != null ? httpArray.length : 0;
										httpSize += extraCountsByException;
										int sqlSize=0;
										sqlSize = sqlArray != null ? sqlArray.length : 0;
										int nosqlSize=0;
										if(noSqlArray!=null)
										{
											nosqlSize = noSqlArray.length;
											if (nosqlSize>0)
											{
												for(int nosqlCount=0;nosqlCount<nosqlSize;nosqlCount++)
												{
													NodeMethodInfo innerMethodinfo = new NodeMethodInfo(); 
													final NodeNoSql nosqlNode = noSqlArray[nosqlCount];
													// Ids continue after the HTTP and SQL entries.
													// Example: 2 HTTP and 3 SQL calls make the first
													// NoSQL id 6. The extra entries for failed HTTP
													// calls are counted here.
													final long id = httpSize+sqlSize+nosqlCount+1;
													innerMethodinfo.setId(id);
													final int sqlResTime = nosqlNode.getResTime();
													innerMethodinfo.setExecutionTime(Long.parseLong(sqlResTime+""));
													try
													{
														if(nodePropsManager!=null)
														{
														    final double sqlExecCutOff = nodePropsManager.getSQLExecCutOff();
															// A slow NoSQL call sets the same SQL flags as a
															// slow SQL call. Unlike SQL, every NoSQL call
															// becomes a child below, whether slow or fast.
															if(sqlResTime > sqlExecCutOff )
															{
																props.put("isSQLPresent", true);
																ArrayList slowSQLTimeDetails = new ArrayList();
																slowSQLTimeDetails.add(Double.valueOf(sqlResTime));
																props.put("SlowSQLTime", slowSQLTimeDetails);
															}
														}
													}catch(Exception e)
													{
														log.error("{} error while getting noSQL execution cutoff {}",logPrefix, e);
													}
													innerMethodinfo.setExecutionTime(Long.parseLong(sqlResTime+""));
													innerMethodinfo.setType("MONGODB");
													final Properties propsInner = new Properties();
													// Only host and port form the server string.
													// Database, collection, method and query are kept as
													// separate properties.
													propsInner.put("mongoServerDetails", "mongodb://"+nosqlNode.getHost()+":"+nosqlNode.getPort());
													propsInner.put("mongoDBName", nosqlNode.getDbName());
													propsInner.put("mongoTableName", nosqlNode.getTableName());
													propsInner.put("mongoMethodName", nosqlNode.getMethodName());
													propsInner.put("mongoQuery", nosqlNode.getQuery());

													innerMethodinfo.setProperties(propsInner);

													minfo.addToChildInfo(childMapReference, innerMethodinfo);
												}
											}
										}
									} // try ends
									catch(Exception e)
									{
										log.error("{} exception occurred while getting nosql calls {}",logPrefix, e);
									}

									try{
										cacheArray = externalCallDetails.getCache();

										int httpSize=0;
										httpSize = httpArray != null ? httpArray.length : 0;
										httpSize += extraCountsByException;
										int sqlSize=0;
										sqlSize = sqlArray != null ? sqlArray.length : 0;
										int nosqlSize=0;
										nosqlSize = noSqlArray != null ? noSqlArray.length : 0;
										if(cacheArray!=null)
										{
											final int cacheSize = cacheArray.length;
											if (cacheSize>0)
											{
												for(int cacheCount=0;cacheCount<cacheSize;cacheCount++)
												{
													NodeMethodInfo innerMethodinfo = new NodeMethodInfo(); 
													final NodeCache cacheNode = cacheArray[cacheCount];
													// Cache ids follow the HTTP calls, the extra
													// entries, the SQL calls and the NoSQL calls, in
													// that order.
													final long id = httpSize+sqlSize+nosqlSize+cacheCount+1;
													innerMethodinfo.setId(id);
													final int cacheResTime = cacheNode.getResTime();
													innerMethodinfo.setExecutionTime(Long.parseLong(cacheResTime+""));
													innerMethodinfo.setType("REDIS");

													final Properties propsInner = new Properties();
													propsInner.put("redisIP", cacheNode.getHost());
													propsInner.put("redisPort", cacheNode.getPort());
													propsInner.put("redisDetails", cacheNode.getCommand());
													innerMethodinfo.setProperties(propsInner);
													minfo.addToChildInfo(childMapReference, innerMethodinfo);
												}
											}
										}
									}catch(Exception e)
									{
										log.error("{} exception occurred while getting sql calls {}",logPrefix, e);

									}
								}
								else
								{
									log.debug("{} BTM object : externalCallDetails returns Null ",logPrefix);
								}

								// Only the HTTP and SQL arrays count here. An empty but present
								// array still sets false, while requests with only NoSQL or cache
								// calls set true.
								if(httpArray==null&&sqlArray==null)
									props.put("firstNode",tr );
								else 
									props.put("firstNode", fal);

								if(childMapReference.size()>0)
									props.put("CHILD_MAP",childMapReference );

								minfo.setProperties(props);
								minfoDataList.add(minfo);
							}
							else{
								log.debug("{} BTM object returns Null ",logPrefix);
							}
						}
						catch(Exception e)
						{
							log.error("{} Error while parsing BTM {}",logPrefix, e );
						}
					}
					else
					{
						log.info("{} Data is not from btm or infra , something else", logPrefix );
					}
				}
				// Holds one NodeMethodInfo for each btm entry that was built without an exception.
				return minfoDataList;
			}
			catch(ParseException e)
			{
				log.error("{} Nodejs JSON ARRAY conversion exception {}", logPrefix, e);
				return minfoDataList;
			}
		}
		catch(Exception e)
		{
			log.error("{} Exception occurred {}", logPrefix, e);
			return minfoDataList;
		}
	}


	/**
	 * Turns a JSON object of headers into a Hashtable of name to value. A parse failure or an
	 * empty object gives an empty table, never null. A non-string value fails the cast, and a null
	 * value is rejected by Hashtable, so either one throws to the caller.
	 */
	public Hashtable getHeadersDeails(String headers){
		Hashtable headersDetails = new Hashtable();
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonHeader = null;
		try {
			jsonHeader = (JSONObject) jsonParser.parse(headers);
		} catch (ParseException e) {
			log.error("{} error while parsing headers {}", logPrefix, e);
		}
		if(jsonHeader!= null && jsonHeader.size() >0) {
			Set headerData = jsonHeader.keySet();
			Iterator itr = headerData.iterator();
			while(itr.hasNext()){
				String headerKey = itr.next().toString();
				String headerValue = (String) jsonHeader.get(headerKey);
				headersDetails.put(headerKey, headerValue);
			}
		}else{
			return headersDetails;
		}
		return headersDetails;


	}


	/**
	 * Builds an HTTP entry for each call with ids 1 to n, but returns only the entry for the last
	 * call. It returns null for an empty array and throws for a null one.
	 */
	public NodeMethodInfo getHttpCallDetails(NodeHttp[] httpArray){
		int httpSize=0;
		NodeMethodInfo innerMethodinfo=null;
		httpSize = httpArray.length;
		if (httpSize>0)
		{
			for(int sqlCount=0;sqlCount<httpSize;sqlCount++)
			{
				innerMethodinfo = new NodeMethodInfo(); 
				final NodeHttp httpNode = httpArray[sqlCount];
				final long id = sqlCount+1;
				innerMethodinfo.setId(id);
				innerMethodinfo.setExecutionTime(Long.parseLong(httpNode.getResTime()+""));
				innerMethodinfo.setType("HTTP");
				Properties propsInner = new Properties();
				propsInner.put("EXTURL", httpNode.getUri());
				propsInner.put("METHOD", httpNode.getMethod());
				httpNode.getNodeOrder();
				propsInner.put("NODE_ORDER", httpNode.getNodeOrder()+"");
				propsInner.put("SC", httpNode.getStatusCode()+"");
				propsInner.put("RM", "-");
				innerMethodinfo.setProperties(propsInner);

			}
			return innerMethodinfo;
		}
		return innerMethodinfo;
	}

}
