/*
 * Collects per-organization statistics from the GitHub REST API for the account named by the
 * username and password parameters, and sends HTTP Basic credentials on every request.
 * getGitHubOrgDetails lists the caller's organizations. For each login it calls getGitOrgMeasures
 * six times: members, teams, outside collaborators, projects, issues and hooks. Each call returns
 * the length of the JSON array as a count and, except for issues, stores formatted detail lines
 * under ddHashtable[login][category] for GitOrgTest_DD to read. computeMeasures then passes each
 * organization's six counts to addNewMeasure.
 */
package unnamed;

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
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class GitOrgTest extends GenericTest {
	
	private String user = "";
	private String password = "";
	/**
	 * Base64 of "user:password", built once in the constructor and sent as "Basic <value>" on
	 * every request.
	 */
	private String encodedAuth = "";
	private String login = "";
	
	private static final String DEFAULT_SERVICE_URL = "https://api.github.com";	
	/**
	 * Maps an organization login to that organization's measureHash; it is public because
	 * GitOrgTest_DD reads it through the test object.
	 */
	public Hashtable ddHashtable = new Hashtable();
	public Hashtable dataHash = new Hashtable();
	/**
	 * Per-organization map from a category name (Members, Teams, Outside_collaborators, Projects,
	 * Webhooks) to an ArrayList of detail lines. getGitHubOrgDetails replaces it before each
	 * organization's calls.
	 */
	private Hashtable measureHash = new Hashtable();
	
	// Constructor - reads the username and password parameters and builds the Basic auth value
	public GitOrgTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
			String userFromEgInstall = getValueForParam("username");
			String passwordFromEgInstall = getValueForParam("password");
			// A missing value or "none" (any case) leaves the credential as an empty string, so
			// with neither parameter set only ":" is encoded.
			if((userFromEgInstall !=null)&& !(userFromEgInstall.equalsIgnoreCase("none")))
			{
				user = userFromEgInstall;
			}
	        if((passwordFromEgInstall !=null)&& !(passwordFromEgInstall.equalsIgnoreCase("none")))
			{
				password = passwordFromEgInstall;
			}
		encodedAuth = new String(Base64.encode(user + ":" + password));
		
	}
	
	//main function for grabbing all definitions and measures
	public void computeMeasures(Hashtable metaData) {
		
		try {
			String spName = null;
			
			// Each entry maps an organization login to six Double counts in the fixed order
			// members, teams, outside collaborators, projects, issues, hooks.
			Hashtable gitOrgDetailTable = getGitHubOrgDetails();
			Set keyList = gitOrgDetailTable.keySet();
			ArrayList measures = null;
			Iterator iter = keyList.iterator();
			while(iter.hasNext()){
				spName = (String)iter.next();
				measures = (ArrayList)gitOrgDetailTable.get(spName);
				// A list with fewer than six values is skipped so addNewMeasure always gets the
				// full set. An empty table, from a failed or unauthorized request, adds no
				// measures.
				if(measures != null && measures.size() >= 6){
					addNewMeasure(spName, measures);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, exceptionStr);
		} 
		
	}
	
	
	public Hashtable getGitHubOrgDetails(){
		String url = "";
		String version = "/user/orgs";
		String serviceURL = "";
		Hashtable gitOrgDetailTable = new Hashtable();
		ClientResponse response = null;
		
		try{
			serviceURL = DEFAULT_SERVICE_URL + version;
			com.sun.jersey.api.client.Client client = com.sun.jersey.api.client.Client.create();
			com.sun.jersey.api.client.WebResource service = client.resource(serviceURL);
			
			WebResource.Builder postBuilder = service.header("Authorization", "Basic " + encodedAuth)
				.type("application/json").accept(new String[] { "application/json" });
			
			response = postBuilder.get(ClientResponse.class);
			int statusCode = response.getStatus();
			String responseString = response.getEntity(String.class);
			
			// A 401 is logged as a credential error. It and any other status besides 200 or 201
			// return the empty table.
			if( statusCode == 401){
				logToErrorFile("ERROR :", "[ "+this.entity+" ] Invalid Username or Password. Failed to get GitHub organizations details for ", targetHost);
				return gitOrgDetailTable;
			}
			else if( statusCode != 200 && statusCode != 201){
				return gitOrgDetailTable;
			}
	
			if(responseString == null || responseString.trim().length() == 0 ){
				return gitOrgDetailTable;			
			}else{
			
				JSONParser parser = new JSONParser();
				// The body must be a JSON array of organization objects, each named by "login".
				// Any other shape throws, and the catch below returns whatever was collected so
				// far.
				JSONArray localReposArray = (JSONArray) parser.parse(responseString);
				int localReposArraySize = localReposArray.size();
				String spName = null;
				String login = null;
				for(int j = 0 ; j < localReposArraySize ; j++ ){
					// A fresh map per organization. The six getGitOrgMeasures calls below write
					// their detail lists into this field and store it in ddHashtable under the
					// login, so reusing one map would mix organizations.
					measureHash = new Hashtable();
					JSONObject reposObject = (JSONObject)localReposArray.get(j);
					login = (String) reposObject.get("login");
					if(login == null || login.trim().length()== 0){
						continue;
					}
					spName = login; 
				
					// Get the meta data - for number of members under particular organization
					String orgDetailURL = "/orgs" + "/" + login + "/members";
					Double numberOfMembers = new Double(getGitOrgMeasures(orgDetailURL, login));
					
					// Get the meta data - for number of teams under particular organization
					orgDetailURL = "/orgs" + "/" + login + "/teams";
					Double numberOfTeams = new Double(getGitOrgMeasures(orgDetailURL, login));
				
					// Get the meta data - for number of outside collaborators under particular organization
					orgDetailURL = "/orgs" + "/" + login + "/outside_collaborators";
					Double numberOfOutsideCollabs = new Double(getGitOrgMeasures(orgDetailURL, login));
					
					// Get the meta data - for number of projects under particular organization
					orgDetailURL = "/orgs" + "/" + login + "/projects";
					Double numberOfProjects = new Double(getGitOrgMeasures(orgDetailURL, login));
					
					// Get metadata - for number of issues under organization
					orgDetailURL = "/orgs" + "/" + login + "/issues";
					Double numberOfIssues = new Double(getGitOrgMeasures(orgDetailURL, login));
					
					// Get meta data - for number of webhooks under organization 
					orgDetailURL = "/orgs" + "/" + login + "/hooks";
					Double numberOfHooks = new Double(getGitOrgMeasures(orgDetailURL, login));
					
					// Position in this list is the only link between a value and its measure, so
					// the order must match what addNewMeasure expects.
					ArrayList measuresArrayList = new ArrayList();
					measuresArrayList.add(numberOfMembers);
					measuresArrayList.add(numberOfTeams);
					measuresArrayList.add(numberOfOutsideCollabs);
					measuresArrayList.add(numberOfProjects);
					measuresArrayList.add(numberOfIssues);
					measuresArrayList.add(numberOfHooks);
					
					// A login seen twice replaces the earlier entry.
					gitOrgDetailTable.put(spName, measuresArrayList);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, exceptionStr);
		}finally{
			// Closing the response releases the HTTP connection on every path, including errors.
			if (response != null) {
				response.close();
				response = null;
			}
		}	
		return gitOrgDetailTable;
	}
	
	
	
	// Returns the record count for the given organization URL and stores the detail lines for everything but issues
	public double getGitOrgMeasures(String orgURL, String spName) { 
		
		String url = "";
		// Stays 0 on a non-2xx status, an empty body, an empty array or an exception thrown before
		// the size is read. Otherwise it is the array size, e.g. three team objects give 3.0.
		double recordCount = 0 ;
		String serviceURL = DEFAULT_SERVICE_URL;
		ArrayList detailArray = new ArrayList();
		String name = "";
		ClientResponse response = null;
	
		try {
			serviceURL = serviceURL + orgURL;
			com.sun.jersey.api.client.Client client = com.sun.jersey.api.client.Client.create();
			com.sun.jersey.api.client.WebResource service = client.resource(serviceURL);
	
			WebResource.Builder postBuilder = service.header("Authorization", "Basic " + encodedAuth)
				.type("application/json").accept(new String[] { "application/vnd.github.inertia-preview+json" });
	
			response = postBuilder.get(ClientResponse.class);
			int statusCode = response.getStatus();
			String responseString = response.getEntity(String.class);
			String name_measure = "";
			
			// The category is picked by the first substring found in the path, in this order. Any
			// other path, such as "/orgs/acme/hooks", becomes Webhooks. The name is also the key
			// GitOrgTest_DD looks up.
			if(orgURL.indexOf("members") > -1){
				 name_measure = "Members";
			}else if(orgURL.indexOf("teams") > -1){
				 name_measure = "Teams";
			}else if(orgURL.indexOf("outside_collaborators") > -1){
				 name_measure = "Outside_collaborators";
			}else if(orgURL.indexOf("projects") > -1){
				 name_measure = "Projects";
			} else if(orgURL.indexOf("issues") > -1){
				 name_measure = "Issues";
			}else {
				 name_measure = "Webhooks";
			}
		
			// A 401 is only logged here; the status check below still leaves the count at 0.
			if( statusCode == 401){
				logToErrorFile("ERROR :", "[ "+this.entity+" ] Invalid Username or Password. Failed to get GitHub Organization DD details for ", targetHost);
			} 
	
			if((statusCode == 201 || statusCode == 200) &&  responseString != null && responseString.trim().length() > 0){
				
				
				JSONParser parser = new JSONParser();
				JSONArray responseObjectArray = (JSONArray) parser.parse(responseString);
		        // An empty array returns before anything is stored, so that category has no entry
		        // in measureHash.
		        if((responseObjectArray == null ) || (responseObjectArray!=null && responseObjectArray.size() == 0 )){
					return recordCount;
		        }
		        recordCount = responseObjectArray.size();
				// Issues are only counted; no detail lines are built for them, so no Issues key is
				// ever stored.
				if(!(name_measure.equalsIgnoreCase("Issues"))) {
			        for(int i = 0; i < recordCount; i++){
			        	JSONObject dynamicArray = (JSONObject) responseObjectArray.get(i);
			        	
			        	if(dynamicArray == null ) continue;
			        	if (name_measure.equalsIgnoreCase("Members") ||  name_measure.equalsIgnoreCase("Outside_collaborators")) {
		        			 name = (String) dynamicArray.get("login");
		        			 Long id = (Long) dynamicArray.get("id");
		        			 String html_url = (String) dynamicArray.get("html_url");
		        			 String type = (String) dynamicArray.get("type");
			        		 // Every detail line has seven fields joined by "~!~", with "-" where
			        		 // a category has no value. A member becomes login, id, type,
			        		 // html_url, -, -, -. A null field is concatenated as "null".
			        		 detailArray.add(name+"~!~"+id+"~!~"+type+"~!~"+html_url+"~!~"+"-"+"~!~"+"-"+"~!~"+"-");        			 
		        		}else if(name_measure.equalsIgnoreCase("Teams")) {
			        		name = (String) dynamicArray.get("name");
		        			 String description = "";
		        			 String privacy = "";
		        			 String permission = "";
			        		 description = (String) dynamicArray.get("description");
			        		 privacy = (String) dynamicArray.get("privacy");
			        		 permission = (String) dynamicArray.get("permission");	        		 
			        		 // Team line fields are name, description, privacy, -, -, permission,
			        		 // -.
			        		 detailArray.add(name+"~!~"+description+"~!~"+privacy+"~!~"+"-"+"~!~"+"-"+"~!~"+permission+"~!~"+"-");        			 
		        		}else if(name_measure.equalsIgnoreCase("Projects")){
		        			 String project_description = "";
		        			 String project_state = "";
		        			 String login = "";
		        			 String org_permission = "";
		        			 Boolean primary_private = false;
			        		 name = (String) dynamicArray.get("name");
			        		 project_description = (String) dynamicArray.get("body");
			        		 project_state = (String) dynamicArray.get("state");
			        		 
			        		 JSONObject creator_sub = (JSONObject) dynamicArray.get("creator");
			        		 // A project without a creator object is counted but adds no line.
			        		 // Otherwise its fields are name, body, state, creator login, -,
			        		 // organization_permission, private.
			        		 if (creator_sub != null) {
			        			 login = (String) creator_sub.get("login");
			        			 org_permission = (String) dynamicArray.get("organization_permission");
			        			 primary_private = (Boolean) dynamicArray.get("private");
			    	        		 detailArray.add(name+"~!~"+project_description+"~!~"+project_state+"~!~"+
			    	        				 login+"~!~"+"-"+"~!~"+org_permission+"~!~"+primary_private);
			        		 }
		        		 }else if(name_measure.equalsIgnoreCase("Webhooks")){
		        			String name_sub = (String) dynamicArray.get("name");
			        		 String events = "";
			        		 String url_sub = "";
			        		 String content_type = "";
			        		 ArrayList event_sub = (ArrayList) dynamicArray.get("events");
			        		 // Event names are joined with no separator, e.g. ["push","issues"]
			        		 // gives "pushissues".
			        		 for(int k = 0; k<event_sub.size(); k++) {
			        			 events += (String) event_sub.get(k);
			        		 }
			        		 
			        		 JSONObject config_sub = (JSONObject) dynamicArray.get("config");
			        		 // A hook without a config object is counted but adds no line. Its
			        		 // fields are name, events, config url, content_type, formatted
			        		 // created_at, -, -.
			        		 if (config_sub != null) {
			        			 url_sub = (String) config_sub.get("url");
			        			 content_type = (String) config_sub.get("content_type");
			        			 String date = dateFormatter((String) dynamicArray.get("created_at"));
	    			          
			        			detailArray.add(name_sub+"~!~"+events+"~!~"+url_sub+"~!~"+content_type+"~!~"+date+"~!~"+"-"+"~!~"+"-"); 
			        		 }
		        		 }
			        }
			        // Writes into the measureHash that getGitHubOrgDetails set for this
			        // organization and stores it again under spName. It is the same map on each
			        // call for one organization.
			        measureHash.put(name_measure, detailArray);
			        ddHashtable.put(spName, measureHash);
		        }
		    }
		} catch (Exception e) {
			e.printStackTrace();
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, exceptionStr);   
		} finally {
			if (response != null) {
				response.close();
				response = null;
			}
		}
		return recordCount;
	
	}
	
	
	/**
	 * Turns a GitHub timestamp in the form yyyy-MM-ddTHH:mm:ssZ into the display string produced
	 * by dateInfo.egetDate.
	 */
	private String dateFormatter(String date) {
		String new_date = "";
		try {
			// Z is matched as a literal, and no zone is set, so the text is read in the JVM
			// default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			Date newDate = sdf.parse(date);
			String egativeTimezone = Calendar.getInstance().getTimeZone().getID();
	
	        // Adds the default zone's offset at that instant, e.g. 19,800,000 ms in a +05:30 zone.
	        Date newDate1 = new Date(newDate.getTime() + TimeZone.getTimeZone(egativeTimezone).getOffset(newDate.getTime()));
	        newDate = newDate1;
	        long created_at_ms = newDate.getTime();
	    	new_date = dateInfo.egetDate(created_at_ms);
		} catch (Exception e) {
			e.printStackTrace();
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, exceptionStr);
		}
        return new_date;
	}

}
