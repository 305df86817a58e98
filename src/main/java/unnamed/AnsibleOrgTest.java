/*
 * Collects per-organization statistics and detail rows from a REST API at /api/v2/organizations/,
 * authenticating every GET with an HTTP Basic header built from the username and password
 * parameters. computeMeasures calls getOrgDetails, which reads the organization list and then
 * follows each organization's related links for users, teams (and each team's roles) and admins
 * through getlinkDetails. The counts are returned as one list of measures per organization. The
 * detail rows are kept in public hashtables that AnsibleOrgTest_DD reads later, and freeTest
 * empties them. Each request first calls connectRESTWebService, which replaces the shared client.
 */
package unnamed;

import com.sun.jersey.core.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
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

public class AnsibleOrgTest extends GenericTest {

	/**
	 * Set from the "ssl" parameter; it only chooses the scheme of consoleURL.
	 */
	private boolean isSsl = false;
	/**
	 * Stays empty when the parameter is missing or blank, so the Basic header then encodes just
	 * ":" plus the other value.
	 */
	private String user="";
	private String password ="";
	private String consoleURL="";
	private String host="";
	private String targetHost="";
	private String auth ="";
	private String encodedAuth="";
	/**
	 * A new client is built before every request and replaced by the next request, so it holds
	 * only the most recent connection.
	 */
	private DefaultHttpClient client = null;
	/**
	 * Team rows of the organization currently being processed; a fresh list is created per
	 * organization before it is stored in teamDDHash.
	 */
	private ArrayList teamdd = new ArrayList();
	/**
	 * Each of these maps an organization name to a list of "~!~"-separated rows, and
	 * AnsibleOrgTest_DD reads them by that name.
	 */
	public Hashtable userDDHash = new Hashtable();
	public Hashtable adminDDHash = new Hashtable();
	public Hashtable teamDDHash = new Hashtable();
	/**
	 * Appended to every listing URL, so each request asks only for the first page of up to 200
	 * entries.
	 */
	private String pagelink="?page=1&page_size=200";

	public AnsibleOrgTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		needAgentlessDD = true;
		try{
			String userName= getValueForParam("username");
			String pword = getValueForParam("password");
			host = getValueForParam("host");
			targetHost=getValueForParam("trgtHost");
			String isSslStr = getValueForParam("ssl");

			if(userName!=null && userName.trim().length()>0){
				user=userName.trim();
			}
			if(pword!=null && pword.trim().length()>0){
				password = pword.trim();
			}
			// Base64 of "user:password" as HTTP Basic authentication expects; for user "a" and
			// password "b" the encoded text is "a:b".
			encodedAuth = new String(Base64.encode(user +":"+password));

			// Only "true" or "yes", in any letter case, turn on HTTPS; a missing or other value
			// gives plain HTTP.
			if (isSslStr != null && (isSslStr.equalsIgnoreCase("true")|| isSslStr.equalsIgnoreCase("yes"))){
				isSsl = true;
			}
			else
			{
				isSsl = false;
			}

			if(isSsl){
				// The base URL is built from trgtHost, and every API path or related link is
				// appended to it.
				consoleURL = "https://"+ targetHost;
			}
			else{
				consoleURL = "http://"+ targetHost;
			}

		}catch (Exception e) {
			e.printStackTrace();
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);			
		}

	}

	@Override
	public void computeMeasures(Hashtable allMetricData) {

		try {
			String org="";
			ArrayList OrgMeasurements = new ArrayList();

			// A null or empty result, for example from a failed request, adds no measures for this
			// run.
			Hashtable Orgcount =getOrgDetails();
			if(Orgcount==null || Orgcount.size()==0){
				return;
			}
			// Hashtable enumeration order is unspecified, so organizations are passed to
			// addNewMeasure in no fixed order.
			Enumeration keys = Orgcount.keys();
			while(keys.hasMoreElements())
			{
				org = (String)keys.nextElement();
				OrgMeasurements = (ArrayList) Orgcount.get(org);
				if (OrgMeasurements == null)
				{
					continue;
				}
				else{
					addNewMeasure(org, OrgMeasurements);
				}

			}
		}catch (Exception e) {
			e.printStackTrace();	
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);			
		}
	}	
	@Override
	public void freeTest(){
		// Replaces the detail holders with empty ones so that rows from one run do not remain for
		// the next run's detail readers.
		teamdd= new ArrayList();
		teamDDHash = new Hashtable();
		userDDHash = new Hashtable();
		adminDDHash= new Hashtable();
	}

	/**
	 * Reads the organizations from the API, collects their user, team and admin
	 * detail rows, and returns the counts per organization in the order
	 * users, teams, admins, inventories, projects, job templates.
	 *
	 * @return	Hashtable of organization name to its list of measures.
	 */
	public Hashtable getOrgDetails(){
		String responseStr="";
		StringBuffer responseBuffer = null;
		// These counts start at -5 and are not reset per organization, so one without
		// related_field_counts reports the previous organization's values.
		Long user =-5L;
		Long team =-5L;
		Long admin =-5L;
		Long projct =-5L;
		Long inventry=-5L;
		Long jobtemplates=-5L;
		HttpResponse response=null;
		Hashtable org=new Hashtable();
		HttpRequestBase request =null;
		try{
			String getURL = consoleURL +"/api/v2/organizations/" + pagelink;
			// A fresh client must exist before execute; if building it fails, client stays null
			// and the method returns the empty table.
			connectRESTWebService(getURL);
			request = new HttpGet(getURL);
			request.setHeader("Accept", "application/json");
			request.setHeader("Authorization", "Basic "+ encodedAuth);
			if (client != null){
				response =	client.execute(request);
			}			
			if (response == null)
			{
				return org;
			}

			int httpStatusCode = response.getStatusLine().getStatusCode();

			// Only 200 and 201 bodies are parsed; any other status skips to the final return of an
			// empty table.
			if(httpStatusCode == HttpURLConnection.HTTP_CREATED || httpStatusCode == HttpURLConnection.HTTP_OK){
				// ok

				responseBuffer = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				responseStr="";
				try {
					// Lines are joined without separators, which is harmless for JSON; a read
					// error keeps whatever was read so far.
					while ((responseStr = reader.readLine()) != null) {
						responseBuffer.append(responseStr);
					}
				} catch (Exception e) {
				}
				try{
					reader.close();
				}catch(Exception ex){
				}
				if (responseBuffer.length() <= 0) {
					return org;
				}
				String response_str=responseBuffer.toString().trim();

				JSONParser parser = new JSONParser();
				JSONObject jsonobj = (JSONObject) parser.parse(response_str);
				if(jsonobj==null){
					return org;
				}
				JSONArray jsonObjarray= (JSONArray)jsonobj.get("results") ;
				if (jsonObjarray == null || jsonObjarray.isEmpty()){
					return org;
				}
				Iterator orgit=jsonObjarray.iterator();

				while(orgit.hasNext())
				{
					String users_url="";
					String admins_url="";
					String teams_url="";
				
					JSONObject org_json = (JSONObject) orgit.next();
					if (org_json == null){
						continue;
					}
					String org_name = (String)org_json.get("name");
					JSONObject orgsummary_fields = (JSONObject)org_json.get("summary_fields");
					
					if (orgsummary_fields != null)
					{
						JSONObject related_field_Counts = (JSONObject)orgsummary_fields.get("related_field_counts");

						// A missing count key yields null here, and the unboxing below then
						// throws, so the outer catch returns only the organizations finished
						// before it.
						if(related_field_Counts !=null)
						{
							user = (Long)related_field_Counts.get("users");
							team= (Long)related_field_Counts.get("teams");
							admin= (Long)related_field_Counts.get("admins");
							projct= (Long)related_field_Counts.get("projects");
							inventry= (Long)related_field_Counts.get("inventories");
							jobtemplates= (Long)related_field_Counts.get("job_templates");
						}
					}
				
					JSONObject related = (JSONObject)org_json.get("related");
					
					if(related !=null)
					{
						users_url= (String)related.get("users");
						// The related links are paths relative to the API host, which is why
						// getlinkDetails prefixes consoleURL.
						JSONObject res1=getlinkDetails(users_url+pagelink);
						// getuseradminDetails returns at most one entry, keyed by this
						// organization, so putAll adds or replaces just that organization's rows.
						userDDHash.putAll(getuseradminDetails(res1,org_name));
						
						teams_url= (String)related.get("teams");
						JSONObject res2=getlinkDetails(teams_url+pagelink);
						if (res2 != null)
						{
							JSONArray teamarray= (JSONArray)res2.get("results");
							if(teamarray != null && !teamarray.isEmpty()){
								// each organization keeps its own list of team rows
								teamdd = new ArrayList();
								Iterator itr=teamarray.iterator();
								while(itr.hasNext())
								{
									String resource_name="";
									String resource_type="";
									String rolenames="";
									JSONObject team_json = (JSONObject) itr.next();
									if (team_json == null){
										continue;
									}
								
									String teamname = (String)team_json.get("name");
									String description = (String)team_json.get("description");
									
									JSONObject team_related = (JSONObject)team_json.get("related");
									if(team_related !=null)
									{
										String roles_url= (String)team_related.get("roles");
										// Each team needs a further request for its roles, so an
										// organization with n teams costs n extra calls.
										JSONObject teamres=getlinkDetails(roles_url+pagelink);
										if (teamres != null)
										{
											String  res_name="";
											String res_type="";
											String role_name="";
											JSONArray rolearray= (JSONArray)teamres.get("results");
											if(rolearray != null && !rolearray.isEmpty()){
												Iterator itr2=rolearray.iterator();
												while(itr2.hasNext())	
												{		
													String res_nme="";
													String res_typ="";
													String role_nme="";
													JSONObject role_json = (JSONObject) itr2.next();
													if (role_json == null){
														continue;
													}
													
													role_nme = (String)role_json.get("name");
													JSONObject summry_fields = (JSONObject)role_json.get("summary_fields");
													if(summry_fields != null){
														res_nme = (String)summry_fields.get("resource_name");
														res_typ = (String)summry_fields.get("resource_type");
													}	
													resource_name=appendString(resource_name,res_nme);
													resource_type=appendString(resource_type,res_typ);
													rolenames=appendString(rolenames,role_nme);
												}
											}
											
											
										}
									}
									// For a team "ops" with description "d" and roles "Admin" on
									// "p1" and "Use" on "p2", the row is
									// "ops~!~d~!~p1,p2~!~project,project~!~Admin,Use" when both
									// resources are projects.
									String teamdetails = teamname+"~!~"+description+"~!~"+resource_name+"~!~"+resource_type+"~!~"+rolenames;
								
									teamdd.add(teamdetails.trim());
								}
								// Organizations whose team listing is empty or missing get no
								// entry in teamDDHash.
								teamDDHash.put(org_name,teamdd);
							}
						}
					}
					admins_url= (String)related.get("admins");
					JSONObject res3=getlinkDetails(admins_url+pagelink);
					adminDDHash.putAll(getuseradminDetails(res3,org_name));
					// An organization's measures are added only after all three detail lookups
					// finish, so an exception in any of them drops that organization from the
					// result.
					ArrayList measure =new ArrayList();
					measure.add(new Double(user.longValue()));
					measure.add(new Double(team.longValue()));
					measure.add(new Double(admin.longValue()));
					measure.add(new Double(inventry.longValue()));
					measure.add(new Double(projct.longValue()));
					measure.add(new Double(jobtemplates.longValue()));
					org.put(org_name, measure);

				}
				return org;
			}
		}catch (Exception e) {
			e.printStackTrace();
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);	
			return org;
		}
		finally{
			if (client != null)
			{
				// Each request replaced the client, so only the last one is still open when it is
				// shut down here.
				client.getConnectionManager().shutdown();
				client.close();
			}
		}
		return org;
	}
	
	/**
	 * Builds a table with one entry, OrgName mapped to one row per listed user, fetching each
	 * user's roles to fill the resource and role columns; null input or an empty results array
	 * returns an empty table.
	 */
	public Hashtable getuseradminDetails(JSONObject ujsonObj,String OrgName)
	{
		Hashtable User_admin = new Hashtable();
		try
		{
			if(ujsonObj == null){
				return User_admin;
			}
			ArrayList user_details = new ArrayList();
			JSONArray uarray= (JSONArray)ujsonObj.get("results");
			if(uarray == null || uarray.isEmpty()){
				return User_admin;
			}
			Iterator uitr=uarray.iterator();
			while(uitr.hasNext())
			{
				JSONObject user_json = (JSONObject) uitr.next();
				if (user_json == null){
					continue;
				}
				String username  = (String)user_json.get("username");
				String email = (String)user_json.get("email");
				String first_name = (String)user_json.get("first_name");
				String last_name = (String)user_json.get("last_name");
				String resource_name="";
				String resource_type="";
				String rolename="";
				JSONObject related = (JSONObject)user_json.get("related");
				if(related !=null)
				{
					String roles_url= (String)related.get("roles");
					JSONObject res=getlinkDetails(roles_url+pagelink);
					if (res != null)
					{
						JSONArray rolearray= (JSONArray)res.get("results");
						// The iterator is taken before the null and empty check, so a roles body
						// without "results" throws and is logged, and no rows are stored for this
						// organization.
						Iterator rolearr=rolearray.iterator();
						if(rolearray != null && !rolearray.isEmpty()){
							while(rolearr.hasNext())
							{
								String res_nme="";
								String res_typ="";
								String role_nme="";
								JSONObject role_json = (JSONObject) rolearr.next();
								if (role_json == null){
									continue;
								}
									
								role_nme = (String)role_json.get("name");
								JSONObject summry_fields = (JSONObject)role_json.get("summary_fields");
								if(summry_fields != null){
									res_nme = (String)summry_fields.get("resource_name");
									res_typ = (String)summry_fields.get("resource_type");
								}
								resource_name=appendString(resource_name,res_nme);
								resource_type=appendString(resource_type,res_typ);
								rolename=appendString(rolename,role_nme);
							}
						}

					}
				}
				// Columns are username, first name, last name, email, resource names, resource
				// types and role names; absent JSON fields appear as the text "null".
				String user_admin_details = username+"~!~"+first_name+"~!~"+last_name+"~!~"+email+"~!~"+resource_name+"~!~"+resource_type+"~!~"+rolename;
				user_details.add(user_admin_details.trim());
			}
			User_admin.put(OrgName, user_details);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorMsg);		
		}
		return User_admin;
	}

	/*appends str2 to str1, comma-separated, when str2 is not blank*/
	private String appendString(String str1, String str2)
	{
		String str3="";
		if (str2 == null || str2.trim().length() == 0){
			return str1;
		}
		// Given ("", "a") the result is "a"; given ("a", "b") it is "a,b"; given ("a", " ") it
		// stays "a".
		if (str1.trim().length() == 0){
			str3= str2;
		}
		else{
			str3= str1+","+str2;
		}

		return str3;
	}
	/**
	 * Fetches one relative link under consoleURL and returns the parsed JSON object, or null when
	 * no client or response exists, the status is not 200 or 201, the body is empty, or parsing
	 * fails.
	 */
	private JSONObject getlinkDetails(String link){
		if(link==null){

			return null;
		}
		String responseStr="";
		StringBuffer responseBuffer = null;
		HttpResponse response=null;
		JSONObject jsonobj = null;
		try
		{  
			String URL = consoleURL +link;
			// Building a new client here also shuts down the one a caller may have used for its
			// own earlier request.
			connectRESTWebService(URL);
			HttpRequestBase request = new HttpGet(URL);
			request.setHeader("Accept", "application/json");
			request.setHeader("Authorization", "Basic "+ encodedAuth);
			if (client != null){
				response =	client.execute(request);
			}			
			if (response == null)
			{
				return null;
			}

			int httpStatusCode = response.getStatusLine().getStatusCode();
			if(httpStatusCode == HttpURLConnection.HTTP_CREATED || httpStatusCode == HttpURLConnection.HTTP_OK){
				//ok
				responseBuffer = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				responseStr="";
				try {
					while ((responseStr = reader.readLine()) != null) {
						responseBuffer.append(responseStr);
					}
				}
				catch (Exception e){
				}
				try{
					reader.close();
				}
				catch(Exception ex){
				}

				if (responseBuffer.length() <= 0) {
					return null;
				}
				if(responseBuffer== null){

					return jsonobj;
				}

				String response_str=responseBuffer.toString();

				JSONParser parser = new JSONParser();
				jsonobj = (JSONObject) parser.parse(response_str);
				if(jsonobj!=null)
				{
					return jsonobj;
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);   	
		}	
		return jsonobj;
	}	
	/**
	 * Shuts down the previous client's connections, then builds a new client for restUrl with the
	 * configured credentials registered for the URL's host part and port.
	 */
	private void connectRESTWebService(String restUrl){
		try{
			if (client != null){
				client.getConnectionManager().shutdown();
			}
			client = null;
			if( client == null ){
				UsernamePasswordCredentials myCredentials = new UsernamePasswordCredentials(this.user, this.password);
				String serviceUrl = restUrl;
				// The port comes from the inherited portNo; a non-numeric value is reported on the
				// console and 443 is kept.
				int port = 443;
				if (portNo != null && !portNo.equals("")) {
					try
					{
						port  = Integer.parseInt(portNo);
					}
					catch(NumberFormatException nfe)
					{
						System.out.println("Error:  Port should be Number. Given  Port is "+portNo );
					}
				}
				String domain = serviceUrl;
				String scheme = "https";
				if (domain != null && domain.indexOf(":") > 0 && domain.length() > domain.indexOf(":") +3)
				{
					scheme = domain.substring(0, domain.indexOf(":"));
					domain = domain.substring(domain.indexOf(":") +3);
				}
				if (scheme != null && scheme.equalsIgnoreCase("https"))
				{				
					ClientConnectionManager cm = doTheSsl();
					if (cm != null)
					{
						// When doTheSsl fails and returns null, a client with default connection
						// settings is used instead.
						client = new DefaultHttpClient(cm);
					}
					else
					{
						client = new DefaultHttpClient();
					}
				}
				else
				{
					client = new DefaultHttpClient();
				}
				client.getCredentialsProvider().setCredentials(new AuthScope(domain ,port), myCredentials);
			}
		}catch (Exception e) {
			e.printStackTrace();	
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);			
		}
	}	
	/**
	 * Registers https on 443 with the default SSL socket factory and http on 80, behind a manager
	 * that holds a single connection; it returns null if setup throws.
	 */
	private ClientConnectionManager doTheSsl(){
		SingleClientConnManager mgr =null;
		try{
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			Scheme https = new Scheme("https", 443, sf);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(https);
			Scheme http = new Scheme("http", 80, PlainSocketFactory
					.getSocketFactory());
			schemeRegistry.register(http);
			mgr = new SingleClientConnManager(schemeRegistry);
		}
		catch(Exception e){
			e.printStackTrace();	
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);			
		}
		return mgr;
	}	




}
