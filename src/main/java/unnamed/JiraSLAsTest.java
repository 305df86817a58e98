/*
 * Collects SLA counts from Jira through its REST API and keeps the breached issues for detailed
 * diagnosis. The constructor reads the connection parameters and builds a Basic authorization
 * value from the user name and password. computeMeasures asks /rest/api/2/project for project
 * names. For each project and each comma-separated SLA name, it runs four JQL queries against
 * /rest/api/2/search, adds their totals as one measure keyed "project:SLA", and stores the
 * breached issues in ddIssuesExceededSLA_ht for JiraSLAsTest_DD. After the loop that table is
 * copied into prevDDHash, while checkForTimeout and suspendForPeriod are wait helpers for a
 * ConnectionThread.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * This test captures the details of the different SLA's for Jira.  
 * 
 */
class JiraSLAsTest extends JiraBase 
{
	boolean isFirst = true;
	boolean isSsl = false;
	private boolean	ssl_enabled		= false;
		
	protected static final double DEFAULT_MINUS_FIVE = -5;
	
	String gitHubURL = "";
	String user = ""; 
	String password = "";
	String url = "";
	String urlString = "";
	String host = "";
	String slanames = "";
	String targetHost = "";
	String portNo = "";
	String encodedAuth = "";	
	private String consoleURL = "";
	
	/**
	 * Maps "project:SLA" keys to the list getDDForMeasure returns for the breached query; each
	 * pass overwrites the entry for every SLA it reaches.
	 */
	public Hashtable ddIssuesExceededSLA_ht = new Hashtable();
	private final String DEFAULT_URI_SUFFIX = "";
	
	/**
	 * Lock for the count requests in computeMeasures; each instance creates its own String object,
	 * so it only serializes requests within one test instance.
	 */
	String synString = new String();
	public Hashtable prevDDHash = new Hashtable();
	
	public JiraSLAsTest(String args[])
	{
		super(args);
		// Four measures, matching the four queries getJqls builds for each SLA.
		super.setMeasureCount(4);
		isDynamicInfoTest = true;
		
		try {
			user = getValueForParam("Username");	
			password = getValueForParam("password");
			slanames = getValueForParam("sla_names");
			host = getValueForParam("host");
			targetHost = getValueForParam("trgtHost");
			portNo = getValueForParam("port");
			url = getValueForParam("url");
		
			consoleURL = getValueForParam("console_URL");
			
			// A missing console_URL is only logged; construction goes on, and later request URLs
			// are built from whatever value was read.
			if(consoleURL == null || consoleURL.trim().equalsIgnoreCase("unconfigured") || consoleURL.trim().equalsIgnoreCase("none") || consoleURL.trim().equalsIgnoreCase(""))
			{
				logToErrorFile("Error", entity, "consoleURL is required");
			}
			
			getValueForParam("ssl");
			// Encoded once here and sent as the Basic Authorization header by both REST calls.
			encodedAuth = new String(Base64.encode(user + ":" + password));
		}
		catch (Throwable e) {
			logToErrorFile("Error", entity, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void computeMeasures(Hashtable hTab)
	{
		ArrayList projectNames = null;
		ArrayList jqlArr = null;
		String jqlStr = null;
		try {
			// Returns an empty list, not null, when the request fails, so the loop below then has
			// nothing to process.
			projectNames = getJiraProjectNames();
			
			if(projectNames == null)
			{
				return;
			}
			
			Iterator projectIter = projectNames.iterator();
			
			while (projectIter.hasNext()) 
			{
				String projectName = (String)projectIter.next();
				
				if(slanames != null)
				{
					// Names are split on commas only, so "A, B" yields "A" and " B"; getJqls trims
					// the spaces later.
					StringTokenizer st = new StringTokenizer(slanames, ",");
					while (st.hasMoreTokens())
					{
						jqlArr = new ArrayList();
						String slaName = st.nextToken();
						
						// Blank tokens and the exact lowercase word "none" are skipped after
						// trimming.
						if((slaName != null && slaName.trim().equals("")) || (slaName.trim().equals("none")))
							continue;
						
						// Queries come in the order running, breached, paused, completed; jqlArr
						// keeps that order, so the four measure values follow it.
						Iterator iter = getJqls(projectName, slaName).iterator();
						
						while(iter.hasNext())
						{
							jqlStr = (String)iter.next();
							
							JSONObject postData = new JSONObject();  
						    postData.put("jql", jqlStr);  
						    postData.put("startAt", 0);
					        // maxResults 0 asks the search for no issues, only the total count.
					        postData.put("maxResults", 0); 
						    
						    synchronized (synString) 
							{
						    	Long totalCount = getTotalCountForMeasure(postData);
								
								// Negative totals become -5, while failed requests come back from
								// getTotalCountForMeasure as 0, not -5.
								if (totalCount < 0) totalCount = Long.valueOf("-5");
							
								// The Long is unboxed and widened, so a total of 12 is stored as
								// 12.0.
								jqlArr.add(new Double(totalCount));
							}
						}
							
						//dd msrs
						addIssuesExceededSLA(projectName, slaName);
										
						// This key matches the one addIssuesExceededSLA stores under;
						// JiraSLAsTest_DD looks it up after stripping the "+" from info.
						addNewMeasure(projectName+":"+slaName, jqlArr);
					}
				}
			}
			
			//dd msrs
			if(ddIssuesExceededSLA_ht != null)
				prevDDHash = (Hashtable) ddIssuesExceededSLA_ht.clone();
		
		} catch (Throwable t) {
			// Any Throwable ends the whole pass, so projects and SLAs not yet reached get no
			// measures this time.
			logToErrorFile("Exception :", entity + " Exception occured in computeMeasures for " + targetHost, t.getMessage());
		}
	}

	//stores the breached issues of the SLA for detailed diagnosis
	public void addIssuesExceededSLA(String projectName, String measureName)
	{
		// the breached entry of getJqls
		String jqlNew = (String) getJqls(projectName, measureName).get(1);

		ArrayList arr = getDDForMeasure(jqlNew);
		
		if(ddIssuesExceededSLA_ht != null)
		{
			ddIssuesExceededSLA_ht.put(projectName+":"+measureName, arr);
		}		
	}
	
	//gets the total issue count for the given JQL query
	public Long getTotalCountForMeasure(JSONObject postData)
	{
		String uriSuffix = "/rest/api/2/search";
				
		String getUrl = "";  
		// Stays 0 on every failure path: an HTTP error status, an empty body or an exception.
		Long total_count = Long.parseLong("0");
		
		try {
			String postDataStr = postData.toString();
			
			getUrl = consoleURL + uriSuffix;
			
			Client client = Client.create();
			WebResource.Builder webResource = client
	                .resource(getUrl)
	                .header("Authorization", "Basic " + encodedAuth)
	                .type("application/json");
			ClientResponse response = webResource.accept("application/json")
	                .post(ClientResponse.class, postDataStr);
					
	        int status = response.getStatus();
	        String output = response.getEntity(String.class); 
	        
	        // Both 200 and 201 count as success; 401 gets its own message about the credentials.
	        if (status != HttpURLConnection.HTTP_CREATED && status != HttpURLConnection.HTTP_OK) 
	        {
	        	if(status == HttpURLConnection.HTTP_UNAUTHORIZED)
	           	{
	           		logToErrorFile("Error", entity, "Failed to get Total Count For Measure.. Invalid Username or Password");
	           	}
	           	else
	        	{
	        		logToErrorFile("Error", entity, "Failed to get Total Count For Measure. reqURL: "+ getUrl + " Response Status Code: " + status);
	        	}
	        } 
	        else 
	        {
	        	if(output == null || output.equals(""))
	        	{
	        		return total_count;
	        	}
	        	JSONParser parser = new JSONParser();    
	        	JSONObject JsonObj = (JSONObject)parser.parse(output.toString());

				if(JsonObj != null && (!JsonObj.isEmpty()))
				{
	        		// json-simple parses JSON integers as Long; a body without "total" makes the
	        		// comparison below throw, which the catch turns into a logged error and a 0
	        		// result.
	        		Long total = (Long)JsonObj.get("total");

					if(total < 0)
					{
						total = Long.valueOf("-5");
					}
					total_count = total;
				}
	        }
		
		} catch (Throwable th) {
			logToErrorFile("Error", entity, "Exception: Failed to get Total Count For Measure. reqURL: "+ getUrl + " Exception Message: " + th.getMessage());
			th.printStackTrace();
		}
		
		return total_count;
	}

	// Gets Jira Project names
	public ArrayList getJiraProjectNames()
	{
		String uriSuffix = "/rest/api/2/project";
		String getUrl = "";
		String output = "";
		ArrayList projectName_arr = new ArrayList();
		
		try {			
			JSONArray jArr = null;
			
			getUrl = consoleURL + uriSuffix;
			
			Client client = Client.create();
			WebResource.Builder webResource = client.resource(getUrl)
				.header("Authorization", "Basic " + encodedAuth)
				.type("application/json");
			ClientResponse response = webResource
	                .accept("application/json")
	                .get(ClientResponse.class);
					
	        int status = response.getStatus();
	        output = response.getEntity(String.class);
			
			if (status != HttpURLConnection.HTTP_CREATED && status != HttpURLConnection.HTTP_OK)
	        {
	           if(status == HttpURLConnection.HTTP_UNAUTHORIZED)
	           {
	              logToErrorFile("Error", entity, "Failed to get project names... Invalid Username or Password");
	           }
	           else	        
	        	   logToErrorFile("Error", entity, "Failed to get project names. reqURL: "+ getUrl + " Response Status Code: " + status);
	        } 
			else
			{
				if(output == null || output.equals(""))
				{
	        		return projectName_arr;
	        	}
	        	JSONParser parser = new JSONParser();    
	        	jArr = (JSONArray) parser.parse(output.toString());
				
				Iterator json_arrItr1 = jArr.iterator();
							
				projectName_arr = new ArrayList();
				while (json_arrItr1.hasNext())
				{
					JSONObject json_obj1 = (JSONObject)json_arrItr1.next();
					// Only each project's "name" field is kept; getJqls quotes it into the JQL
					// text.
					String projName = (String)json_obj1.get("name");

					projectName_arr.add(projName);
				}
			}
		} catch (Throwable th) {
			logToErrorFile("Error", entity, "Exception: Failed to get project names. reqURL: "+ getUrl + " Exception Message: " + th.getMessage());
			th.printStackTrace();
		}		

		return projectName_arr;
	}
	
	//waits for the thread to finish and kills it once the timeout is reached
	private boolean checkForTimeout(unnamed.ConnectionThread ct)
	{
	  // Polls ct.done every sleepTime ms, never less than EgAgentCommon.minimumSleep, until two
	  // minutes of waiting have added up.
	  long sleepTime = 250;
	  long timedOutAfter = 2 * EgConfigInfo.msecPerMin; // 2 minutes

	  long totalWaitTime = 0;
	  do {
		  if (sleepTime < EgAgentCommon.minimumSleep) sleepTime = EgAgentCommon.minimumSleep;
		  suspendForPeriod(sleepTime);
	      if (ct.done)
			return true;

		  totalWaitTime += sleepTime;

		  if ( totalWaitTime >= timedOutAfter ) {
		  		
			System.out.println(" Timed out and hence going to kill the thread :"+System.currentTimeMillis()); 
			// The thread is interrupted first and stopped afterwards; returning false tells the
			// caller it did not finish.
			ct.interrupt();
			Thread.currentThread().yield();
			System.out.println(" Timed out and killed the thread :"+System.currentTimeMillis());
		    ct.stop();
			return false;
		  }
		  // The last wait is cut to the time left: with sleepTime 250 and 100 ms remaining, the
		  // next sleep is 100, so the wait ends at the limit.
		  sleepTime = sleepTime < (timedOutAfter - totalWaitTime) ? sleepTime : (timedOutAfter - totalWaitTime);
		}while(sleepTime > 0);
		
		System.out.println(" sleepTime less than zero in checkForTimeout :"+System.currentTimeMillis());
		ct.interrupt();
		Thread.currentThread().yield();
		ct.stop();
		return false;
	}

	
	private void suspendForPeriod(long msec)
	{
	  // Sleeps the full msec even if woken early: each pass recomputes the remainder from the
	  // fixed end time, and interruptions are printed and otherwise ignored.
	  long timeNow = System.currentTimeMillis();
	  long endTime = timeNow + msec;
	  long timeRem = msec;

	  while (timeRem > 0) 
	   {
	    try {
	      Thread.sleep(timeRem);
	    }
	    catch (Exception e) {
		  System.out.println(""+e);
		}
	    timeRem = endTime - System.currentTimeMillis();
	  }
	}

	
	//get all the jql list
	private ArrayList getJqls(String projectName, String slaName)
	{
		ArrayList jqls = new ArrayList();
		
		// Trimming removes the spaces left by the comma split in computeMeasures.
		if(slaName != null)
			slaName = slaName.trim();
				
		// Index 1 (breached) is the entry addIssuesExceededSLA reads; reordering these lines
		// changes both the measure order and which issues go to detailed diagnosis.
		jqls.add("project in (\"" + projectName + "\") and \"" + slaName + "\" = running()");
		jqls.add("project in (\"" + projectName + "\") and \"" + slaName + "\" = breached()");
		jqls.add("project in (\"" + projectName + "\") and \"" + slaName + "\" = paused()");
		jqls.add("project in (\"" + projectName + "\") and \"" + slaName + "\" = completed()");
		
		return jqls;
	}
	
	public static void main(String[] args) 
    {
		// Runs one computeMeasures pass with fixed arguments, passing an empty table.
		String arg[] = {
			"-host",		"192.168.8.21",
			"-port",		"NULL",
			"-username","none",
			"-slanames","Time to first response,Time to close after resolution,Time to resolution",
			"-password","none"
		};
		
		JiraSLAsTest test = new JiraSLAsTest(arg);
		try {
			Hashtable htab = new Hashtable();
			test.computeMeasures(htab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
