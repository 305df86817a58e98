/*
 * Polls the Bitbucket 2.0 REST API for each repository returned by BitBuktHelper, sorts the first
 * page of its issues by state, and records eleven counts per repository through addNewMeasure. The
 * constructor reads the credentials, the per-state detail switches and the exclusion list once.
 * computeMeasures then fetches issues with getJsonObject, turns each issue into an eight-field row
 * with getDDlist, and files the rows into the public per-state Hashtables, keyed by repository
 * name. The matching detail methods read those tables later, and freeTest empties them. Timestamps
 * pass through Dateformat before they are stored.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class BitBuktIssueTest extends GenericTest   
{
	//variable list
     protected static final String DEFAULT_SERVICE_URL = "https://api.bitbucket.org/"; //URL to access
     protected static String bitBucketVersion = "2.0";
	 protected static String resourcePath = "/repositories/"; // Path of resource (a list of repositories for a particular account, a specific repository, etc.).
	 protected static String issues = "/issues";
	 /**
	  * Only one request is made per repository, so at most 100 issues are sorted by state, while
	  * the total still comes from the response's size field and can exceed the sum of the state
	  * counts.
	  */
	 protected static String pagelength = "?pagelen=100";
	 private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	 /**
	  * Each table maps a repository name to its list of getDDlist rows. The same list object is
	  * stored and keeps growing, so putting it again only replaces it with itself.
	  */
	 public Hashtable newHash = new Hashtable();
	 public Hashtable openHash = new Hashtable();
	 public Hashtable closedHash = new Hashtable();
	 public Hashtable resolvedHash = new Hashtable();
	 public Hashtable wontfixHash = new Hashtable();
	 public Hashtable onholdHash = new Hashtable();
	 public Hashtable invalidHash = new Hashtable();
	 public Hashtable duplicateHash = new Hashtable();
	 public Hashtable watchingHash = new Hashtable();
	 public Hashtable myIssueHash = new Hashtable();
	 
	 private String user="";
	 private String password="";
	 private String excluded_repositories = "none";
	 /**
	  * Base64 of "user:password", sent as an HTTP Basic credential by both getJsonObject and
	  * isWatchingIssue.
	  */
	 private String encodedAuth = "";
	 private String targetHost = "";
	 
	 private String show_closed_issues_dd = "";
	 private String show_resolved_issues_dd = "";
	 private String show_wontfix_issues_dd = "";
	 private String show_onhold_issues_dd = "";
 	 private String show_invalid_issues_dd = "";
	 private String show_duplicate_issues_dd = "";
	 /**
	  * Closed, resolved, wontfix, on hold, invalid and duplicate issues are always counted; these
	  * flags only decide whether their rows are kept for detail output.
	  */
	 private boolean isClosedIssues = false;
	 private boolean isResolvedIssues = false;
	 private boolean isWontfixIssues = false;
	 private boolean isOnholdIssues = false;
	 private boolean isInvalidIssues = false;
	 private boolean isDuplicateIssues = false;
	 /**
	  * Repository names that computeMeasures skips; each name must match exactly, including case
	  * and spaces.
	  */
	 protected ArrayList excludedRepos_al = new ArrayList();
	 
	 /**
	  * Reads every parameter once. If any step throws, the error is logged and the fields after it
	  * keep their defaults, such as flags false and an empty exclusion list.
	  */
	 public BitBuktIssueTest(String args[])
	 {
	 	super(args);
	    setMeasureCount(measureCount);
	    needAgentlessDD = true;
		isNewDynamicInfoTest = true;	 	
		try
		{
			user = getValueForParam("Username");
			password = getValueForParam("password");
			excluded_repositories = getValueForParam("excluded_repositories");
			show_closed_issues_dd = getValueForParam("show_closed_issues_dd");
			show_resolved_issues_dd = getValueForParam("show_resolved_issues_dd");
			show_wontfix_issues_dd = getValueForParam("show_wontfix_issues_dd");
			show_onhold_issues_dd = getValueForParam("show_onhold_issues_dd");
			show_invalid_issues_dd = getValueForParam("show_invalid_issues_dd");
			show_duplicate_issues_dd = getValueForParam("show_duplicate_issues_dd");
			
			encodedAuth = new String(Base64.encode(user + ":"+ password));
						
			// A switch is on only for "true" in any case, ignoring surrounding spaces; null, empty
			// or any other text leaves it off.
			if((show_closed_issues_dd != null) && show_closed_issues_dd.trim().equalsIgnoreCase("true"))
				isClosedIssues = true;
			else
				isClosedIssues = false;
				
			if((show_resolved_issues_dd != null) && show_resolved_issues_dd.trim().equalsIgnoreCase("true"))
				isResolvedIssues = true;
			else
				isResolvedIssues = false;
			
			if((show_wontfix_issues_dd != null) && show_wontfix_issues_dd.trim().equalsIgnoreCase("true"))
			    isWontfixIssues = true;
			else
				isWontfixIssues = false; 
			
			if((show_onhold_issues_dd != null) && show_onhold_issues_dd.trim().equalsIgnoreCase("true"))
				isOnholdIssues = true;
			else
				isOnholdIssues = false;	
			
			if((show_invalid_issues_dd != null) && show_invalid_issues_dd.trim().equalsIgnoreCase("true"))
				isInvalidIssues = true;
			else
				isInvalidIssues = false;	
			
			if((show_duplicate_issues_dd != null) && show_duplicate_issues_dd.trim().equalsIgnoreCase("true"))
				isDuplicateIssues = true;
			else
				isDuplicateIssues = false;
						
			// Null or "none" in any case leaves the exclusion list empty. Tokens are not trimmed,
			// so "a, b" gives "a" and " b", and the second will not match a repository named "b".
			if((excluded_repositories != null) && !excluded_repositories.trim().equalsIgnoreCase("none"))
			{
				StringTokenizer st = new StringTokenizer(excluded_repositories,",");
				excludedRepos_al = new ArrayList();
				while(st.hasMoreTokens())
				{
					String str = st.nextToken();
					excludedRepos_al.add(str);
				}
			}
		}
		catch(Throwable t)
		{
			logToErrorFile("Exception :", "[ "+entity+" ] Exception occured in BitBuktReposTest(String args[]) for "+targetHost, t.getMessage());
			t.printStackTrace();
		}
	 }
	 	
	/**
	 * Replaces every detail table with an empty one; otherwise rows from repositories seen in an
	 * earlier run stay visible to the detail methods.
	 */
	public void freeTest()
	{
		newHash = new Hashtable();
		openHash = new Hashtable();
		closedHash = new Hashtable();
		resolvedHash = new Hashtable();
		wontfixHash = new Hashtable();
		onholdHash = new Hashtable();
		invalidHash = new Hashtable();
		duplicateHash = new Hashtable();
		watchingHash = new Hashtable();
		myIssueHash = new Hashtable();
	}	
	/**
	 * For each repository that is not excluded, fetches one page of issues, tallies them and
	 * registers an eleven-value measure row. An exception that escapes the loop is logged and ends
	 * processing of all remaining repositories.
	 */
	public void computeMeasures(Hashtable contextHash)
	{
		try
		{
			JSONObject json; 
			BitBuktHelper bitBuktHelper = new BitBuktHelper();
			// Maps repository name to the slug used in the issues URL; a null result means no
			// measures are added at all.
			Hashtable repositoryHash = bitBuktHelper.getRepositoriesList(reportingName, user, encodedAuth);
			if(repositoryHash != null)
			{
				Set repoKeys = repositoryHash.keySet();
				Iterator repoitr = repoKeys.iterator();
				while(repoitr.hasNext())
				{		
					String repoName = (String)repoitr.next();
					if(repoName != null && excludedRepos_al.contains(repoName))
						continue;
					// New lists for each repository keep rows from one repository from landing
					// under another's key.
					ArrayList newList = new ArrayList();
					ArrayList openList = new ArrayList();
					ArrayList closedList = new ArrayList();
					ArrayList resolvedList = new ArrayList();
					ArrayList wontfixList = new ArrayList();
					ArrayList onholdList = new ArrayList();
					ArrayList invalidList = new ArrayList();
					ArrayList duplicateList = new ArrayList();
					ArrayList watchingList = new ArrayList();
					ArrayList myIssueList = new ArrayList();
					String repoSlug = (String)repositoryHash.get(repoName);
					ArrayList msrList = new ArrayList();
	 				
	 				// Builds base URL, API version, repositories path, slug, issues path and a
	 				// query for up to 100 issues per page.
	 				json = getJsonObject(DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + repoSlug + issues + pagelength);
					
					// json-simple returns JSON integers as Long, hence the Long total; the state
					// counts are doubles because they are added as Double measures.
					Long total_count = 0L;
					double newCount = 0;
					double openCount = 0;
					double closedCount = 0;
					double resolvedCount = 0;
					double wontfixCount = 0;
					double onholdCount = 0;
					double invalidCount = 0;
	 				double duplicateCount = 0;
					double watchingCount = 0;
	 				double myIssueCount = 0;
	 				
					// When the request fails, json is null, msrList stays empty, and addNewMeasure
					// still receives the repository with no values.
					if(json != null)
					{
						total_count  = (Long)json.get("size");
						JSONArray msg = (JSONArray) json.get("values");
						// A repository with no issues is skipped entirely, so no measure row is
						// added for it.
						if(msg == null || msg.isEmpty()) 
							continue;
						Iterator<JSONObject> iterator = msg.iterator();
						while (iterator.hasNext()) 
						{
							JSONObject json2 = iterator.next();
							if(json2 == null)
								continue;
							String notifications = (String)json2.get("state");
							// Each issue lands in at most one state bucket. An issue whose state
							// matches none of the eight still counts toward the total and can
							// still count as assigned or watched.
							if(notifications.equalsIgnoreCase("new"))
							{
								newCount++;
								newList.add(getDDlist(json2));
								newHash.put(repoName, newList);
							}
							else if(notifications.equalsIgnoreCase("open"))
							{
								openCount++;
								openList.add(getDDlist(json2));
								openHash.put(repoName, openList);
							}
							else if(notifications.equalsIgnoreCase("closed"))
							{
								closedCount++;
								closedList.add(getDDlist(json2));
								if(isClosedIssues)
									closedHash.put(repoName, closedList);
							}
							else if(notifications.equalsIgnoreCase("resolved"))
							{
								resolvedCount++;
	 							resolvedList.add(getDDlist(json2));
								if(isResolvedIssues)
	 							resolvedHash.put(repoName, resolvedList);
							}
							else if(notifications.equalsIgnoreCase("wontfix"))
							{
								wontfixCount++;
								wontfixList.add(getDDlist(json2));
								if(isWontfixIssues)
									wontfixHash.put(repoName, wontfixList);
							}
							else if(notifications.equalsIgnoreCase("on hold"))
							{
								onholdCount++;
								onholdList.add(getDDlist(json2));
								if(isOnholdIssues)
	 								onholdHash.put(repoName, onholdList);
							}
							else if(notifications.equalsIgnoreCase("invalid"))
							{
								invalidCount++;
								invalidList.add(getDDlist(json2));
								if(isInvalidIssues)
	 								invalidHash.put(repoName, invalidList);
							}
							else if(notifications.equalsIgnoreCase("duplicate"))
							{
	 							duplicateCount++;
								duplicateList.add(getDDlist(json2));
								if(isDuplicateIssues)
									duplicateHash.put(repoName, duplicateList);
							}
												
		 					// Assigned-to-user compares the assignee's trimmed nickname with the
		 					// configured username, ignoring case; getDDlist shows display_name
		 					// instead.
		 					JSONObject assingee = (JSONObject)json2.get("assignee");
							if(assingee != null)
							{
		 						String assignedTo = (String)assingee.get("nickname");
								assignedTo = assignedTo.trim();
								if(assignedTo.equalsIgnoreCase(user))
								{
									myIssueCount++;
	 								myIssueList.add(getDDlist(json2));
	 								myIssueHash.put(repoName, myIssueList);
								}
							}
									 			
							// A missing links or watch object skips only the watch check for this
							// issue, because its state and assignee tallies are already done.
							JSONObject links = (JSONObject)json2.get("links");
							if(links == null)
								continue;
							JSONObject watch = (JSONObject)links.get("watch");
							if(watch == null)
								continue;
							String watchingLink = (String)watch.get("href");
								// This makes one extra request per issue. Only a 204 response is
								// counted as watching.
								boolean isWatching = isWatchingIssue(watchingLink);
							if(isWatching)
							{
								watchingCount++;
								watchingList.add(getDDlist(json2));
								watchingHash.put(repoName, watchingList);
							}
										 				
						}	
						// Fixed measure order: total, new, open, closed, resolved, wontfix, on
						// hold, invalid, duplicate, watching, assigned to user; the _dd method
						// names follow the same sequence.
						msrList.add(new Double(total_count));
						msrList.add(new Double(newCount));
						msrList.add(new Double(openCount));
						msrList.add(new Double(closedCount));
						msrList.add(new Double(resolvedCount));
						msrList.add(new Double(wontfixCount));
						msrList.add(new Double(onholdCount));
						msrList.add(new Double(invalidCount));
						msrList.add(new Double(duplicateCount));
						msrList.add(new Double(watchingCount));
						msrList.add(new Double(myIssueCount));
					}
					addNewMeasure(repoName, msrList);
				}
			}
		}
		catch(Exception e)
		{
			String exceptionTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,exceptionTrace);		
		}
	}
 	
	/**
	 * Sends an authenticated GET and branches on status. A 204 returns null without reading the
	 * body, and 200 or 201 parses the body as a JSON object. A 401 logs a credentials error and
	 * returns null, while a 404 is parsed and gives null when its type is "error". Any other
	 * status returns null because json is never set, and on an exception the current json value is
	 * returned.
	 */
	public JSONObject getJsonObject(String url)
	{
		ClientResponse response = null;
		WebResource service = null;
		Client client = null;
		JSONObject json = null;
		String status = "";
		String rspnText = "";
		try
	 	{ 	
			// A new Jersey client is created on every call.
			client =  Client.create();
			service = client.resource(url);
			response = service.header("Authorization", "Basic " + encodedAuth).type("application/json").accept("application/json").get(ClientResponse.class);
			status = response.getStatus() +"";
			JSONParser parser =  new JSONParser();
			json = null;
			if(status.equals("204"))
				return null;
			rspnText = response.getEntity(String.class);	 		
			if(status.equals("201") || status.equals("200"))
			{ 
				json = (JSONObject)parser.parse(rspnText);
			}
			else if(status.equals("401"))
			{
				logToErrorFile("Error",entity, "Invalid Username or Password -failed to get bitbucket metrics");
				return null;
			}
			if(status.equals("404"))
			{ 
				json = (JSONObject)parser.parse(rspnText);
				String type = (String)json.get("type");
				if(type.equalsIgnoreCase("error"))
					return null;
			}
		}
		catch(Exception e)
		{
			String exceptionTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,exceptionTrace);
		}
		return json;
	}
	
	/**
	 * GETs an issue's watch link and returns true only for HTTP 204; any other status or exception
	 * gives false. The response is closed without its body being read.
	 */
	private boolean isWatchingIssue(String url)
	{
		try
		{
			ClientResponse response = Client.create().resource(url).header("Authorization", "Basic " + encodedAuth).accept("application/json").get(ClientResponse.class);
			int code = response.getStatus();
			response.close();
			return code == 204;
		}
		catch(Exception e)
		{
			String exceptionTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,exceptionTrace);
			return false;
		}
	}
	
	/**
	 * Builds an eight-field row in the order title, kind, priority, votes, watches, assignee
	 * display name, created, updated, which getDDline reads back by position. Every add comes
	 * after all fields are read, so an exception yields an empty row that getDDline skips. A null
	 * issue also gives an empty row, and an unassigned issue gets an empty assignee.
	 */
	public ArrayList getDDlist(JSONObject json)
	{
		ArrayList listToCheck = new ArrayList();
		if(json == null)
			return listToCheck;
		try{
	    String priority = (String)json.get("priority");
	    String type = (String)json.get("kind");
	    String title = (String)json.get("title");
	    Long votes = (Long)json.get("votes"); 
	    Long watches = (Long)json.get("watches"); 
	    String assignedTo = "";
		JSONObject assingee = (JSONObject)json.get("assignee");
		if(assingee != null)
			assignedTo = (String)assingee.get("display_name");
	    String created_on = (String)json.get("created_on");
	    // Keeps the 19-character yyyy-MM-ddTHH:mm:ss prefix so the pattern in Dateformat fits,
	    // dropping fractional seconds and any zone suffix.
	    created_on = created_on.substring(0,19);
	    created_on = Dateformat(created_on);
		String updated_on = (String)json.get("updated_on");
		updated_on = updated_on.substring(0,19);
		updated_on = Dateformat(updated_on);
		listToCheck.add(title);	
		listToCheck.add(type);
		listToCheck.add(priority);
		listToCheck.add(votes);
		listToCheck.add(watches);
		listToCheck.add(assignedTo);
		listToCheck.add(created_on);
		listToCheck.add(updated_on);
		}
		catch(Exception e)
		{
			String exceptionTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,exceptionTrace);
		}
		return(listToCheck);
	}
	
	/**
	 * Parses the timestamp in the default zone, adds that zone's offset at that instant, and hands
	 * the millisecond value to dateInfo.egetDate. Returns an empty string if any step throws.
	 */
	private String Dateformat(String inputFormattedDate)
	{
		String newTime = "";
		try
		{
			Locale locale = Locale.US;
			SimpleDateFormat formtr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
			Date dt = formtr.parse(inputFormattedDate);
			// shift the parsed time by the local time zone offset
			String id = Calendar.getInstance().getTimeZone().getID();
			TimeZone toTimeZone = TimeZone.getTimeZone(id);
			// The offset is in milliseconds and includes daylight saving at that instant; a zone
			// five and a half hours ahead gives 19,800,000, moving the value that much later.
			int offsets = toTimeZone.getOffset(dt.getTime());
			Date todate = new Date(dt.getTime() + offsets);
			long duration = todate.getTime();
			String dt_time = dateInfo.egetDate(duration);
			newTime = dt_time;		
		}
		catch(Exception e)
		{			
			e.printStackTrace();
			String exceptionTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,exceptionTrace);
		
		}
		return newTime;
	}
  }
