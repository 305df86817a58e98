/*
 * Polls a remote automation server's REST API over HTTP or HTTPS and turns its dashboard counts,
 * and the records behind them, into a list of numbers plus detail rows whose fields are joined by
 * "~!~". The constructor builds the base URL and the Basic credentials from the test parameters.
 * computeMeasures then calls getAnsibleTowerDashboardDetails, which reads the dashboard and
 * follows each section's URL through getAnsibleDetails. Every request first calls
 * connectRESTWebService, which replaces the shared client field, and the finally block shuts that
 * client down. The detail lists and currnttime keep their state between runs until freeTest resets
 * the lists.
 */
package unnamed;

import com.sun.jersey.core.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class AnsibleTowerTest extends GenericTest {

	private boolean isSsl=false;
	private String user = "";
	private String password = "";
	private String consoleURL = "";
	private String host = "";
	private String targetHost = "";
	/**
	 * Holds Base64 of "user:password" and is sent as a Basic Authorization header on every
	 * request, alongside the client-level credentials.
	 */
	private String encodedAuth = "";
	/**
	 * Replaced on every connectRESTWebService call, so only the most recently built client is ever
	 * live.
	 */
	private DefaultHttpClient client = null;				
	/**
	 * Shared by all instances because it is static; Dateformat uses it to render timestamps.
	 */
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	 * Each detail list holds one "~!~"-joined string per record; getAnsibleTowerDashboardDetails
	 * fills them and freeTest replaces them with empty lists.
	 */
	public ArrayList successHostdd = new ArrayList();
	public ArrayList failedHostdd = new ArrayList();
	public ArrayList successjobdd = new ArrayList();
	public ArrayList failedjobdd = new ArrayList();
	public ArrayList inventorydd = new ArrayList();
	public ArrayList failedinvntrySyncdd = new ArrayList();
	public ArrayList projectdd = new ArrayList();
	public ArrayList failedprojectdd = new ArrayList();
	public ArrayList credentialsdd = new ArrayList();  
	private ArrayList prevMeasList = new ArrayList();
	private ArrayList prevSuccessList = new ArrayList();
	private ArrayList prevFailedlist = new ArrayList();
	/**
	 * Marks the end of the job-counting window; it is reset after each run, so the next run counts
	 * jobs started since the previous run ended.
	 */
	Date currnttime = new Date(); 
	
	public AnsibleTowerTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		needAgentlessDD = true;

	try{

		// Blank or missing username and password leave the empty defaults, so the encoded
		// credentials become just ":".
		String varusername = getValueForParam("username");
		String varpassword = getValueForParam("password");
		host = getValueForParam("host");
		targetHost = getValueForParam("trgtHost");
        String varssl = getValueForParam("ssl");
        if (varusername!= null && varusername.trim().length()>0){ 
        		user = varusername.trim();
        	}
        if (varpassword!= null && varpassword.trim().length()>0){ 
	            password = varpassword.trim();
        	}
        encodedAuth = new String (Base64.encode((user+":"+password)));
        // Only "true" or "yes", in any case, turn on HTTPS; any other value, or none, uses plain
        // HTTP.
        if( varssl!= null && (varssl.equalsIgnoreCase("true") || varssl.equalsIgnoreCase("yes"))){    	        		  
			isSsl = true;
		}else{
			isSsl = false;
		}
		
		// The base URL is built from trgtHost; the host parameter is stored but not used in the
		// URL.
		if(isSsl){
			consoleURL = "https://"+targetHost;			
		}else{
			consoleURL = "http://"+targetHost;			
		}
              
	} catch (Exception e) {
		e.printStackTrace();		
		String msg = EgInstallInfo.getStackTraceAsString(e);		
		logToErrorFile("ERROR",entity,msg);
	}
	}
	
	
	@Override
	public void computeMeasures(Hashtable varhashTable) {
		try {									
			// An empty list means a request failed or a dashboard section was missing, and in that
			// case no measure is added.
			ArrayList dynamicDetList = getAnsibleTowerDashboardDetails();
			if (dynamicDetList != null && dynamicDetList.size() > 0) {
				addNewMeasure(dynamicDetList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,msg);
		}
	}	
	
	/* Resets the detailed diagnosis lists. */
	@Override
	public void freeTest() {
		inventorydd = new ArrayList();	
		successHostdd = new ArrayList();
		failedHostdd = new ArrayList();
		successjobdd = new ArrayList();
		failedinvntrySyncdd = new ArrayList();
		projectdd = new ArrayList();
		failedjobdd = new ArrayList();
		failedprojectdd = new ArrayList(); 
		credentialsdd = new ArrayList(); 
	}
	
	public ArrayList getAnsibleTowerDashboardDetails() {
		JSONObject dashboarddetails=null;	
		JSONObject details =null;	
		JSONArray resultsarray =null;	
		JSONArray recentjobs = null;
		String status ="";
		String baseURL0="";
		String baseURL="";
		String baseURL1="";
		String finalbaseURL="";
		String finalbaseURL4="";
		// -5 is the placeholder for any count the dashboard did not supply.
		Long totlHosts=-5L;			              
		Long hostFailed=-5L;
		Long InventoriesTotal=-5L;
		Long totlproject=-5L;
		Long failedproject=-5L;	
		Long totaljobs=-5L;
		Long succssHost=-5L;
		Long failedInvntrySync=-5L;
		Long failedhostList=-5L;
		Long credential=-5L;	
		
		org.apache.http.HttpResponse response = null;
		BufferedReader rd = null;
		ArrayList measureList = new ArrayList();
		
		try 
		{
			// The dashboard response supplies the totals and the relative URLs that every later
			// request follows.
			baseURL0 = consoleURL+"/api/v2/dashboard/";	
		    // prepare a HTTP method with URL and connect to its WEB services end point
			connectRESTWebService(baseURL0);
			HttpRequestBase method = new HttpGet(baseURL0);
			method.setHeader("Accept", "application/json");
			method.setHeader("Authorization", "Basic " + encodedAuth);
			// Execute the method.
			if(client!=null) {
				response = client.execute(method);
			}			
			// A null response only happens when no client could be built or when execute failed
			// silently; the list is returned empty.
			if (response == null){
				return measureList;
			}
			// Read the response body...
			int statusCode = response.getStatusLine().getStatusCode();
			// A status other than 200 or 201 is logged, and the method then falls through to
			// return the empty list.
			if (statusCode != HttpStatus.SC_CREATED && statusCode != HttpStatus.SC_OK) 
			{
				logToErrorFile("Error", entity, "Failed to get AnsibleTower Details. status: " + statusCode);
			}
			else{
				StringBuffer sb  = new StringBuffer();			
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));				
				String line = "";
				try {
					while ((line = rd.readLine()) != null) {
						sb.append(line);			
					}
				} catch (Exception e) {
				}
				try {
					rd.close();
				} catch (Exception e) {
				}	
				// An empty body gives an empty measure list, and the detail lists keep whatever
				// they already held.
				if(sb.length()<=0)
					return measureList;
				if (sb != null) {
				 String 	jsonString =  sb.toString().trim();						   
				   JSONParser parser = new JSONParser();
				   dashboarddetails =  (JSONObject)parser.parse(jsonString);
				   if(dashboarddetails== null)
					   return measureList; 

				   // List endpoints are read as one page of up to 200 records, so any records past
				   // 200 do not appear in the detail lists (jobs are the exception and are paged
				   // fully below).
				   String pagedev = "?page=1&page_size=200";
				   // Failure URLs get only an "&"-joined page size, so they are expected to
				   // already carry a query string.
				   String pagesizedev = "&page_size=200";
				   String resultstr = "results";
				   				
					JSONObject credentials =  (JSONObject)dashboarddetails.get("credentials");
					// Each missing dashboard section returns the empty measure list at once,
					// leaving any detail lists filled earlier in the run.
					if(credentials== null)
						return measureList; 
					credential = (Long) credentials.get("total");
					baseURL= (String) credentials.get("url");
					finalbaseURL =  baseURL + pagedev;
					details =getAnsibleDetails(finalbaseURL);
					if(details !=null ) {						
						resultsarray = (JSONArray)details.get(resultstr);
						if(resultsarray!=null && !resultsarray.isEmpty())
						{
							// Each credential row needs one extra request to resolve its
							// credential type name, so a page of 200 credentials costs 200 more
							// calls.
							for (Iterator iterator = resultsarray.iterator(); iterator.hasNext();) {
								String credential_type="";
								String owners="";
								JSONObject jresULTobj = (JSONObject) iterator.next(); 
								if(jresULTobj==null)
									continue;
								String name =(String)jresULTobj.get("name");
								String descrption =(String)jresULTobj.get("description");
								JSONObject summaryfields=(JSONObject)jresULTobj.get("summary_fields");
								if(summaryfields!=null) {
									JSONArray ownerArray =(JSONArray)summaryfields.get("owners");
									if(ownerArray!=null && !ownerArray.isEmpty())
									{
										// Format the data for crating a dynamic dd.
										for (Iterator itr = ownerArray.iterator(); itr.hasNext();) {
											JSONObject jsnObj = (JSONObject) itr.next(); 
											if(jsnObj==null)
												continue;
											String tit =(String)jsnObj.get("name");
											// Owner names are joined with commas; for example,
											// owners A then B give "A,B".
											if (owners.trim().length()==0) {
												owners = tit ;
											}
											else {
												owners = owners+ ","+ tit;
											}
											
										}
									}
								}
									
								JSONObject related =(JSONObject)jresULTobj.get("related");
								if(related!=null) {
									String eachURL =(String)related.get("credential_type");
									baseURL1= eachURL;
									finalbaseURL4 =  baseURL1 + pagedev;
									JSONObject detail =getAnsibleDetails(finalbaseURL4);
									if(detail !=null ) 
										credential_type =(String)detail.get("name");
									}
									// The row fields are name, description, credential type and
									// owners; a missing credential type stays "".
									String type_descrptn_owners = name+"~!~"+descrption+"~!~"+credential_type+"~!~"+owners ;
									credentialsdd.add(type_descrptn_owners);
								}	
						}
					}
					
					
						
					/* inventories details */
					JSONObject inventories =  (JSONObject)dashboarddetails.get("inventories");
						if(inventories== null)
							return measureList;
						InventoriesTotal = (Long) inventories.get("total");
						baseURL= (String) inventories.get("url");
						finalbaseURL =  baseURL + pagedev;
						details =getAnsibleDetails(finalbaseURL);
					if(details !=null ) {				
						
						resultsarray = (JSONArray)details.get(resultstr);
						if(resultsarray!=null && !resultsarray.isEmpty())
						{
							for (Iterator iterator = resultsarray.iterator(); iterator.hasNext();) {
								
								JSONObject jresULTobj = (JSONObject) iterator.next(); 
								if(jresULTobj==null)
									continue;
								String invtry_Tppe =(String)jresULTobj.get("type");
								String name =(String)jresULTobj.get("name");
								String discrpton =(String)jresULTobj.get("description");
								 
								String orgnztn = "";
								JSONObject summaryfields=(JSONObject)jresULTobj.get("summary_fields");
								if(summaryfields!=null) {
									JSONObject organizatn=(JSONObject)summaryfields.get("organization");
									if(organizatn!=null)
										orgnztn=(String)organizatn.get("name");
								}
								
								// Format the data for crating a dynamic dd.									
								String String = name+"~!~"+invtry_Tppe+"~!~"+discrpton+"~!~"+orgnztn;
								inventorydd.add(String); 
							}
						}
					}
										 
						
					/* Inventory Sync Failures */
					JSONObject inventorysources =  (JSONObject)dashboarddetails.get("inventory_sources");
						if(inventorysources== null)
							return measureList; 
						// Only one source-type entry under inventory_sources is read for sync
						// failures; without it the run returns empty.
						JSONObject ec2 =  (JSONObject)inventorysources.get("ec2");
						if(ec2==null)
							return measureList;
						failedInvntrySync = (Long) ec2.get("failed");
						baseURL= (String) ec2.get("failures_url");
						
						finalbaseURL =  baseURL + pagesizedev;
						details =getAnsibleDetails(finalbaseURL);
					if(details !=null ) {									
						
						resultsarray = (JSONArray)details.get(resultstr);
						if(resultsarray!=null && !resultsarray.isEmpty())
						{
							for (Iterator iterator = resultsarray.iterator(); iterator.hasNext();) {
								
								JSONObject jresULTobj = (JSONObject) iterator.next(); 
								if(jresULTobj==null)
									continue;
								JSONObject relatedobj=(JSONObject)jresULTobj.get("related");
								if(relatedobj==null)
									continue;
								// Each failed source leads to a fetch of its inventory, and the
								// row describes that inventory rather than the source itself.
								finalbaseURL = (String) relatedobj.get("inventory"); 
									
								JSONObject details1=getAnsibleDetails(finalbaseURL);
								if(details1==null)
									continue;
								String invntry_sync_type =(String)details1.get("type");
								 
								String invnry_sync_name =(String)details1.get("name");
								String invnry_sync_descrptn =(String)details1.get("description");
								
								String orgniz_nme_Fail = "";
								JSONObject summryfields=(JSONObject)details1.get("summary_fields");
								if(summryfields!=null) {
									JSONObject organizatn_nme_Fail=(JSONObject)summryfields.get("organization");
									if(organizatn_nme_Fail!=null)
										orgniz_nme_Fail=(String)organizatn_nme_Fail.get("name");
								}
								
								// Format the data for crating a dynamic dd.									
								String Invntry_Sync_Fail = invnry_sync_name+"~!~"+invntry_sync_type+"~!~"+invnry_sync_descrptn+"~!~"+orgniz_nme_Fail;
								failedinvntrySyncdd.add(Invntry_Sync_Fail); 
							}
						}
					}
							
								
					/* Projects */
					JSONObject projects =  (JSONObject)dashboarddetails.get("projects");
						if(projects== null)							
							return measureList; 
						totlproject = (Long) projects.get("total");
						failedproject = (Long) projects.get("failed");
						baseURL= (String) projects.get("url");
						finalbaseURL =  baseURL + pagedev;
						details =getAnsibleDetails(finalbaseURL);
						if(details ==null) 
							return measureList;
						
						// getProjectDetails builds the rows for all projects, and the failures URL
						// below builds the failed subset the same way.
						projectdd = getProjectDetails(details); 

						baseURL= (String) projects.get("failures_url");
						if(projects == null) 
							return measureList; 
						finalbaseURL =  baseURL + pagesizedev;
						
						details =getAnsibleDetails(finalbaseURL);
						if(details == null)
							return measureList;
						failedprojectdd = getProjectDetails(details);
									
						/* Hosts */			
						
						JSONObject hosts =  (JSONObject)dashboarddetails.get("hosts");
							if(hosts==null)
								return measureList;
							totlHosts = (Long) hosts.get("total");
							hostFailed = (Long) hosts.get("failed");
							baseURL= (String) hosts.get("failures_url");
							
						finalbaseURL =  baseURL + pagesizedev;
						details =getAnsibleDetails(finalbaseURL);
						failedhostList = -5L;
						// The IDs of failed hosts are stored here so that the pass over all hosts
						// can leave them out of the success list.
						Hashtable failedHostIDs = new Hashtable();
						if(details ==null )							
							return measureList;
						
					resultsarray = (JSONArray)details.get(resultstr);
				if(resultsarray!=null && !resultsarray.isEmpty())
				{
					for (Iterator iterator = resultsarray.iterator(); iterator.hasNext();) {
						
						JSONObject jresULTobj = (JSONObject) iterator.next(); 
						String invtryNamehsts = "";
							String grpnamehsts =""; 
						
						if(jresULTobj==null)											
							continue;
						Long hstid = (Long) jresULTobj.get("id");
						failedHostIDs.put(hstid,"failhostId");	
						
						String hstname =(String)jresULTobj.get("name");		
						
						JSONObject summaryFields=(JSONObject)jresULTobj.get("summary_fields");
						if(summaryFields!=null) {
							JSONObject inventory=(JSONObject)summaryFields.get("inventory");
							if(inventory!=null)
							invtryNamehsts=(String)inventory.get("name");

							JSONObject groups=(JSONObject)summaryFields.get("groups");
							if(groups!=null) {
								JSONArray resulardnry =(JSONArray)groups.get(resultstr);
								if(resulardnry!=null && !resulardnry.isEmpty())
								{
									for (Iterator iterator3 = resulardnry.iterator(); iterator3.hasNext();) {
									
									JSONObject jresULTobj3 = (JSONObject) iterator3.next(); 
									// Only the last group in the list survives, so a host in
									// groups G1 and G2 is shown with G2.
									grpnamehsts =(String)jresULTobj3.get("name");	
									}
								}
							}
						}
						// Format the data for crating a dynamic dd.									
						String String = hstname+"~!~"+invtryNamehsts+"~!~"+grpnamehsts;
						failedHostdd.add(String); 
					}
				}

						/* Hosts that are not in the failed list */
						baseURL= (String) hosts.get("url");
						finalbaseURL =  baseURL + pagedev;
						details =getAnsibleDetails(finalbaseURL);
						if(details ==null )
							return measureList;

					resultsarray = (JSONArray)details.get(resultstr);
				if(resultsarray!=null && !resultsarray.isEmpty())
				{
					for (Iterator iterator = resultsarray.iterator(); iterator.hasNext();) {
						
						JSONObject jresULTobj = (JSONObject) iterator.next(); 
						String invtryNamehsts = "";
						
						// Hosts whose id is in failedHostIDs are skipped, so the two lists never
						// share a host from the fetched pages.
						if(jresULTobj==null || failedHostIDs.containsKey((Long) jresULTobj.get("id")))
							continue;
							String grpnamehsts =""; 
						
						String hstname =(String)jresULTobj.get("name");		
						
						JSONObject summaryFields=(JSONObject)jresULTobj.get("summary_fields");
						if(summaryFields!=null) {
							JSONObject inventory=(JSONObject)summaryFields.get("inventory");
							if(inventory!=null)
							invtryNamehsts=(String)inventory.get("name");

							JSONObject groups=(JSONObject)summaryFields.get("groups");
							if(groups!=null) {
								JSONArray resulardnry =(JSONArray)groups.get(resultstr);
								if(resulardnry!=null && !resulardnry.isEmpty())
								{
									for (Iterator iterator3 = resulardnry.iterator(); iterator3.hasNext();) {
									
									JSONObject jresULTobj3 = (JSONObject) iterator3.next(); 
									grpnamehsts =(String)jresULTobj3.get("name");	
									}
								}
							}
						}
						// Format the data for crating a dynamic dd.									
						String String = hstname+"~!~"+invtryNamehsts+"~!~"+grpnamehsts;
						successHostdd.add(String); 
					}
				}
						
					// The success count comes from the dashboard totals, not from the list sizes;
					// for example, 50 total and 3 failed give 47.
					succssHost = totlHosts.longValue() - hostFailed.longValue();
			
				/* Jobs */			
					JSONObject jobs =  (JSONObject)dashboarddetails.get("jobs");
						if(jobs== null) 
							return measureList;
					
						baseURL= (String) jobs.get("url");
						String pgeNxt = "next"; 
					// Jobs are paged 200 at a time from page 1 until the response's "next" is null
					// or a page cannot be fetched.
					String nextpageno = "?page_size=200&page="; 
					int pgeno = 1;
					JSONArray allRecentJpbs = new JSONArray();
					String nxtpgVal = "";
					
					Date date = new Date();
					do {			

						 finalbaseURL = baseURL + nextpageno + pgeno;

						 details =getAnsibleDetails(finalbaseURL);
						 if(details !=null ) {					
							String createdDate = "";
							nxtpgVal = (String)details.get(pgeNxt);
							resultsarray = (JSONArray)details.get(resultstr);
							
							if(resultsarray!=null && !resultsarray.isEmpty())
							{
								for (int i = 0; i < resultsarray.size(); i++) {
									JSONObject eachObj = (JSONObject) resultsarray.get(i); 

									if(eachObj==null)
										continue;
										
										String createdOnDate = (String) eachObj.get("created");
										// The first 19 characters keep "yyyy-MM-ddTHH:mm:ss",
										// dropping fractional seconds and zone, to match the
										// pattern Dateformat parses.
										createdOnDate = createdOnDate.substring(0,19);
										if(createdOnDate!=null) {
											createdDate = Dateformat(createdOnDate);
										}
										String string = createdDate;
											// This pattern has to match what dateInfo.egetDate
											// produces inside Dateformat, or parse throws and the
											// whole run is abandoned.
											String format = "dd/MM/yyyy HH:mm:ss";
										SimpleDateFormat sdf = new SimpleDateFormat(format);
										Date date1 = sdf.parse(string);
										long recentJobs = date.getTime() - date1.getTime();
										// 86400000 ms is 24 hours, so only jobs created in the
										// last day are kept for the window check below.
										if(recentJobs <= 86400000) {
											allRecentJpbs.add(eachObj);
											}
										}
									}
								} else {
									// A failed page fetch ends the loop, because otherwise the
									// page number would keep rising forever.
									nxtpgVal = null;
								}
						pgeno = pgeno + 1;	
					} while (nxtpgVal!=null);
					recentjobs = allRecentJpbs;
									 
					successjobdd = new ArrayList();
					failedjobdd   = new ArrayList();
				String startDate = ""; 
				double successjobcount = 0.0;
				double prev_succssjobcount=0.0;
				double failedjobcount1 = 0.0;
				double prev_failed_count=0.0;
				double tlatljob_succ_fail = 0.0;
				for (int i = 0; i < recentjobs.size(); i++) {
					JSONObject eachObj = (JSONObject) recentjobs.get(i); 

					if(eachObj==null)
						continue;
						long crntTime1 = currnttime.getTime();
						// The window runs from measurePeriod before currnttime up to currnttime; a
						// job counts only if it started inside it.
						long pastTime = crntTime1-measurePeriod;
						String startDtae = (String) eachObj.get("started");
						if(startDtae==null)
							continue;
							startDtae = startDtae.substring(0,19);
						startDate = Dateformat(startDtae);
							String string = startDate;
								String format = "dd/MM/yyyy HH:mm:ss";
						    SimpleDateFormat sdf = new SimpleDateFormat(format);
						    Date date1 = sdf.parse(string);
						    long endTime = date1.getTime();
						    if(endTime >= pastTime && endTime <= crntTime1){
						    	status =(String)eachObj.get("status");
								// Only "successful" counts as success, while both "failed" and
								// "canceled" count as failure; other statuses are ignored.
								if(status.equalsIgnoreCase("successful")) {
									successjobcount = prev_succssjobcount+1;
									prev_succssjobcount = successjobcount;
									String string7 = getJobDetDD(eachObj);
									successjobdd.add(string7);
								}
								if(status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("canceled")) {
									failedjobcount1 = prev_failed_count+1;
									prev_failed_count = failedjobcount1;
									String string2 = getJobDetDD(eachObj);
									failedjobdd.add(string2);
								}
						}						
				} 						 			 
						
				// Resetting here makes the next run's window end at its own start, measured from
				// when this run finished.
				currnttime = new Date();
				tlatljob_succ_fail = successjobcount+failedjobcount1;
				Double outPutRound_2 = -5.0;
				// With no finished jobs in the window, the success percentage is -5 rather than a
				// value from 0/0.
				if(successjobcount <= 0.0 && failedjobcount1 <= 0.0) {
					outPutRound_2 = -5.0;
				} else {
					// Success percentage is 100 minus the failed share; for example, 8 successes
					// and 2 failures give 100 - 2/10*100 = 80.
					Double outPut =100.0 - (failedjobcount1/tlatljob_succ_fail *100);
					if(outPut < 0) {
						outPutRound_2 = -5.0;
					} else {
						outPutRound_2 = outPut;
					}
				}
				
				// The order of these adds fixes each value's position: success %, successful,
				// failed, total hosts, failed hosts, total projects, failed projects, total jobs,
				// successful hosts, inventories, failed inventory syncs, credentials.
				measureList.add(new Double(outPutRound_2));
				measureList.add(new Double(successjobcount));
				measureList.add(new Double(failedjobcount1));
								
				measureList.add(new Double(totlHosts));
				measureList.add(new Double(hostFailed));
				measureList.add(new Double(totlproject));
				measureList.add(new Double(failedproject));				
				measureList.add(new Double(tlatljob_succ_fail));
				measureList.add(new Double(succssHost)); 
 				
				measureList.add(new Double(InventoriesTotal));
				measureList.add(new Double(failedInvntrySync));
				measureList.add(new Double(credential)); 
				
				}
			} 	
		} 
		catch (Exception e) {				
			e.printStackTrace();		
			String msg = EgInstallInfo.getStackTraceAsString(e);
			
			logToErrorFile("ERROR",entity,msg);
		}
		 finally {
			if(client!=null){
				client.getConnectionManager().shutdown();
				client.close();
			}			
	    }
		return measureList;
	}
	 
	
	
	/**
	 * Builds the job row as project, name, job type, inventory and playbook; a missing inventory
	 * or project stays "", and an exception returns "".
	 */
	private String getJobDetDD(JSONObject eachObj) {		
		
		String jobString = "";
		try {
			String name =(String)eachObj.get("name");
			String job_type =(String)eachObj.get("job_type");
			String playbook =(String)eachObj.get("playbook");
	
			String inventory="";
			String project="";
			JSONObject Jobsummary=(JSONObject)eachObj.get("summary_fields");
			if(Jobsummary!=null) {
				JSONObject Jobsinventory=(JSONObject)Jobsummary.get("inventory");
				if(Jobsinventory!=null) {
				inventory =(String)Jobsinventory.get("name");
				
				}
				JSONObject jobsproject=(JSONObject)Jobsummary.get("project");
				if(jobsproject!=null) {
					project =(String)jobsproject.get("name");
				
				}
			}
				 jobString = project+"~!~"+name+"~!~"+job_type+"~!~"+inventory+"~!~"+playbook;
			}catch(Exception e) {
			e.printStackTrace();	
			String msg = EgInstallInfo.getStackTraceAsString(e);	
			logToErrorFile("ERROR",entity,msg);
		}
		return jobString;
	}
	
	
	//To format the projects DD.
	private ArrayList getProjectDetails(JSONObject projectDetails) {
		
		// Each row is name, SCM label, revision, local path, last-update time and organization.
		ArrayList projectDatalist = new ArrayList();
		try
		{
			String finalbaseURL="";		
		 if(projectDetails == null )
			 return projectDatalist;
			 
		 String scm_type="Manual";
	     String scm_type2="Git";
	     String scm_type3="Mercurial";
	     String scm_type4="Subversion";
	     String scm_type5="Red Hat Insights";
	     String scm_revision3="-"; 
	     String porjctNme="";
		 String type="";
		 String ver="";
			 
			JSONArray resultsarray = (JSONArray)projectDetails.get("results");
			if(resultsarray!=null && !resultsarray.isEmpty())
			{
				// Format the data for crating a dynamic dd.
				for (Iterator iterator = resultsarray.iterator(); iterator.hasNext();) {
					JSONObject jresULTobj = (JSONObject) iterator.next(); 				
					if(jresULTobj==null)
						continue;
					porjctNme =(String)jresULTobj.get("name");
					String projectPath =(String)jresULTobj.get("local_path");
					type =(String)jresULTobj.get("scm_type");
					ver =(String)jresULTobj.get("scm_revision");
							
					 // Maps the server's scm_type codes to display labels; an empty code becomes
					 // "Manual", and an unknown code is kept as is.
					 if(type.equals("")) {
				        	type = scm_type;
				        } else if(type.equals("git")){
				        	type = scm_type2;
				        } else if(type.equals("hg")){
				        	type = scm_type3;
				        }else if(type.equals("svn")){
				        	type = scm_type4;
				        }else if(type.equals("insights")){
				        	type = scm_type5;
				        } 
					 // An empty revision is shown as "-".
					 if(ver.equals("")){
				           ver = scm_revision3;
				        }
					
							
					String lstUpdate=(String)jresULTobj.get("last_updated");
					String dte=null;
					String dt="-";
					// A project never updated shows "-"; otherwise the timestamp is cut to 19
					// characters and reformatted.
					if(lstUpdate==null){
						dte=dt;
					}else {
						lstUpdate = lstUpdate.substring(0,19);
						dte = Dateformat(lstUpdate);
					}				
				
					String organizatn ="";
					JSONObject summryfields=(JSONObject)jresULTobj.get("summary_fields");
					if(summryfields!=null) {
					JSONObject orgnznm=(JSONObject)summryfields.get("organization");
					if(orgnznm!=null)
					organizatn=(String)orgnznm.get("name");
					}
					
					String Project_list = porjctNme+"~!~"+type+"~!~"+ver+"~!~"+projectPath+"~!~"+dte+"~!~"+organizatn;
					projectDatalist.add(Project_list); 
				}
			}			
		} catch (Exception e) {			
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,msg);
		}
		return projectDatalist;
	}
	 
	
	/**
	 * Fetches one JSON object from a relative path and returns null on a null path, no response, a
	 * status other than 200 or 201, or an empty body.
	 */
	private JSONObject getAnsibleDetails(String baseurl){
		if(baseurl==null)
			return null;
		
		String finalbaseURL="";		
		org.apache.http.HttpResponse response = null;
		BufferedReader rd = null;
		JSONObject details1 = null;
		try {
			// The path is appended to consoleURL, so it must start with "/", as the "url" values
			// returned by the server do.
			finalbaseURL = consoleURL+baseurl;
			connectRESTWebService(finalbaseURL);
			HttpRequestBase method = new HttpGet(finalbaseURL);
			method.setHeader("Accept", "application/json");
			method.setHeader("Authorization", "Basic " + encodedAuth);
			// Execute the method.
			if(client!=null) {
				response = client.execute(method);
			}			
			if (response == null)	{
				return null;
			}
			
			// Read the response body...
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_CREATED && statusCode != HttpStatus.SC_OK) 
			{
				return details1;
			}
			else{
				StringBuffer sb  = new StringBuffer();			
				rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));	
				
				String line = "";
				try {
					while ((line = rd.readLine()) != null) {
						sb.append(line);							
					}
				} catch (Exception e) {
				}
				try {
					rd.close();
				} catch (Exception e) {
				}	
				if(sb.length()<=0){									
					return null;
				}
			   	if(sb==null) return details1;
			   	
				String jsontString =  sb.toString();						   
				JSONParser parse = new JSONParser();
				details1 = (JSONObject)parse.parse(jsontString);
				if(details1 != null )
					return details1; 
				else
					return null; 
			}
		} catch (Exception e) {			
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,msg);
		}
		return details1;
	}


	/**
	 * Reads a "yyyy-MM-ddTHH:mm:ss" string as local time and then shifts it by the local zone
	 * offset, so a UTC timestamp ends up at the right instant before being formatted.
	 */
	private String Dateformat(String dte) {
		String dat = "";
		try {		
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			Date parse = format.parse(dte);
			Calendar cal = Calendar.getInstance();
			String timeZone = cal.getTimeZone().getID();
			long changeTime = parse.getTime();
			long offset = TimeZone.getTimeZone(timeZone).getOffset(changeTime);
			// For example, 10:00:00 read in a +05:30 zone is the instant 04:30 UTC; adding 5.5
			// hours gives 10:00 UTC, which shows locally as 15:30.
			Date date = new Date(changeTime + offset);
			changeTime = date.getTime();
			dat = dateInfo.egetDate(changeTime);
		}catch (Exception e) {			
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,msg);
		}
		
		// Returns "" when parsing fails; callers that parse the result then throw.
		return dat;	
	}
	
	private void connectRESTWebService(String httpString) {
		
		try {			
			// A new client is built on every call, so each request gets its own connection
			// manager; the previous one is shut down first.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			client = null;	
					
			if (client == null) {
				UsernamePasswordCredentials defaultcreds = new UsernamePasswordCredentials(user, password);				
				// Port 443 is the default; a non-numeric portNo is reported and the default is
				// kept.
				int port = 443;				
				String scheme="https";
				if(portNo!=null && !(portNo.equals(""))){
					try{
						port = Integer.parseInt(portNo);						
					}catch(NumberFormatException e){
						System.out.println("Error:  Port should be Number. Given  Port is "+ portNo);
					}
				}				
				if(httpString!=null && httpString.indexOf(":")>0 && httpString.length() > httpString.indexOf(":")+3){				
					scheme =  httpString.substring(0,httpString.indexOf(":"));
					httpString = httpString.substring(httpString.indexOf(":")+3);
				}				
				//constructing the httpclient which automatically handles the cookies					
				if (scheme!= null && scheme.equalsIgnoreCase("https")) {  
					
					// If building the SSL connection manager fails, a default client is used
					// instead.
					ClientConnectionManager ccm = doTheSsl();
					if(ccm!=null){							
						client = new DefaultHttpClient(ccm);						
					}else{
						client = new DefaultHttpClient();						
					}
				}else{
					client = new DefaultHttpClient();					
				}
				AuthScope defaultauthscope = new AuthScope(httpString, port);		
				// The credentials are bound only to the scope built from that host text and the
				// chosen port.
				client.getCredentialsProvider().setCredentials(defaultauthscope,defaultcreds);
			}
			
		} catch (Exception e) {			
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,msg);
		}		
	}
	/**
	 * Builds a single-connection manager that sends https on 443 through an SSL context with the
	 * default key and trust managers, and http on 80 through plain sockets; it returns null on any
	 * failure.
	 */
	private ClientConnectionManager doTheSsl() {
		SingleClientConnManager ccm = null;
		try {		
			

			// The browser-compatible verifier accepts wildcard certificates that match the host
			// name.
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			SSLContext ctx = SSLContext.getInstance("SSL");
			
			ctx.init(null, null,
			new SecureRandom());
			SSLSocketFactory socketFactory2 = new SSLSocketFactory(ctx);
			socketFactory2.setHostnameVerifier(hostnameVerifier);
			Scheme s = new Scheme("https", 443, socketFactory2);
			SchemeRegistry sr = new SchemeRegistry();
			sr.register(s);
			sr.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			ccm =new SingleClientConnManager(sr); 																					
		}catch (Exception e) {						
			e.printStackTrace();
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,msg);
		}
		return ccm;
	}
}
