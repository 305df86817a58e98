/*
 * Collects measures for each job template from a REST API, reached over HTTP or HTTPS with Basic
 * authentication, and reports them as rows keyed "project:template". The constructor reads the
 * connection parameters and two comma-separated exclusion lists. computeMeasures calls
 * getJobTemplateDetails, which reads up to 200 templates from the first listing page and follows
 * each template's last_job and jobs links through getAnsibleDetails. It also takes inventory
 * counts from each template's summary fields. Every request first calls connectRESTWebService,
 * which replaces the shared client, and getJobTemplateDetails shuts that client down when it ends.
 * Four counters are reported as differences from the values cached in prevMeasureHash on the
 * previous call, so the first call for a key reports -5 for them.
 */
package unnamed;

import com.sun.jersey.core.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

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

public class ATowerJobTplTest extends GenericTest {

	private boolean	 isSsl=false;	
	private String user = "";
	private String password = "";
	private String consoleURL = "";
	private String host = "";
	private String targetHost = "";
	private String auth = "";
	private String encodedAuth = "";
	private DefaultHttpClient client = null;
	
	public ArrayList excludedProjects_list = new ArrayList();
	public ArrayList excludedJobTemplates_list = new ArrayList();
	
	String excludedJobTemplates = "none";
	String excludedProjects = "none";
	
	public Hashtable prevMeasureHash = new Hashtable();


	/**
	 * Reads every parameter through getValueForParam. Any exception is logged and leaves the
	 * fields at their defaults or only partly set.
	 */
	public ATowerJobTplTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		needAgentlessDD = true; 
		try {	
		
		String tempUser = getValueForParam("username");
		String tempPassword = getValueForParam("password");
		host = getValueForParam("host");
		targetHost = getValueForParam("trgtHost");
		excludedProjects = getValueForParam("excluded_Projects");
		excludedJobTemplates = getValueForParam("excluded_Job_Templates");
		String tempSsl = getValueForParam("ssl");
		
	
		// Missing or whitespace-only values keep the empty default, and set values are trimmed
		// before use.
		if( (tempUser != null) && (tempUser.trim().length()>0)) 
			user = tempUser.trim();
	
		if((tempPassword != null) && (tempPassword.trim().length()>0))
			password = tempPassword.trim();
		
		// Built once here and sent as the Authorization header on every request, so later changes
		// to user or password do not reach it.
		encodedAuth = new String(Base64.encode(user + ":" + password));
		
		// Only "true" or "yes", in any case, selects https; any other value, including null, falls
		// to http.
		if((tempSsl != null) && (tempSsl.equalsIgnoreCase("true")||tempSsl.equalsIgnoreCase("yes")))
			isSsl = true;
		else
			isSsl = false;
		
		// consoleURL holds only scheme and host; the request methods append API paths to it, and
		// no port is added here.
		if(isSsl)
			consoleURL = "https://"+targetHost;
		else
			consoleURL = "http://"+targetHost;
		
		
		// The value "none" in any case, or a blank value, keeps the empty list. Tokens are split
		// on commas without trimming, so "a, b" excludes "a" and " b".
		if ((excludedProjects != null) && ( ! excludedProjects.trim().equalsIgnoreCase("none")) && (! excludedProjects.trim().equals(""))){
			StringTokenizer st = new StringTokenizer(excludedProjects, ",");
				excludedProjects_list = new ArrayList();
				while (st.hasMoreTokens()) {
					String str = st.nextToken();
					excludedProjects_list.add(str);
				}
		}
		
		// Parsed the same way as projects; matching later uses exact, case-sensitive list
		// membership on template names.
		if ((excludedJobTemplates != null) && ( ! excludedJobTemplates.trim().equalsIgnoreCase("none")) && (! excludedJobTemplates.trim().equals(""))){
			StringTokenizer st = new StringTokenizer(excludedJobTemplates, ",");
				excludedJobTemplates_list = new ArrayList();
				while (st.hasMoreTokens()) {
					String str = st.nextToken();
					excludedJobTemplates_list.add(str);
				}
		}
		}
		catch(Exception e) {
			e.printStackTrace();
			String mesg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity, mesg);
		}
		
	}

	@Override
	public void computeMeasures(Hashtable h1) {
	try {
		Hashtable aggregateData = getJobTemplateDetails();
		
		if(aggregateData == null || aggregateData.size() == 0)
			return;	
		
		// Add the measures for each "project:job template" key
		for ( Enumeration jobTemplateName_enum = aggregateData.keys() ; jobTemplateName_enum.hasMoreElements();) {
			
			String jobTemplateName = (String)jobTemplateName_enum.nextElement();
			
			ArrayList measure_values = (ArrayList)aggregateData.get(jobTemplateName);
			if(measure_values == null)
				continue;
			
			addNewMeasure(jobTemplateName, measure_values);

		}
		
		
	}

	catch(Exception e) {
		e.printStackTrace();
		String mesg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("ERROR",entity, mesg);
	}
	
	
	} // end of computeMeasures
	
	/**
	 * Returns a table from "project:template" to eight Doubles in this order: count, last job
	 * status, elapsed, forks, total hosts, hosts with failures, total groups, groups with
	 * failures. Any exception returns whatever was gathered before it, possibly nothing.
	 */
	public Hashtable getJobTemplateDetails(){
		String validInfo = "";
		// -5 is the default used wherever a value could not be obtained.
		Long count = -5L;
        int last_job_failed = -5;
		Double elapsed = -5.0;
        Long total_hosts = -5L;
        Long hosts_with_active_failures = -5L;
        Long total_groups = -5L;
        Long groups_with_active_failures = -5L;
		Long forks = -5L;
        HttpResponse response = null;
		HttpRequestBase request;
        String controllerUrl;
		Hashtable jobTemplateDetails = new Hashtable();

        try {
			// Only the first page of at most 200 templates is requested.
			String UrlSuffix = "/api/v2/job_templates/?page=1&page_size=200";
			
			controllerUrl = consoleURL + UrlSuffix;
            // Rebuilds the shared client before this request. Each getAnsibleDetails call in the
            // loop rebuilds it again, and the finally block shuts down the last one.
            connectRESTWebService(controllerUrl);
            request = new HttpGet(controllerUrl);
			request.setHeader("Accept", "application/json");
			request.setHeader("Authorization", ("Basic "+ encodedAuth));
            if(client != null) {
                response = client.execute(request);
            }
            if(response == null) {
                return jobTemplateDetails;
            }
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 or 201 returns an empty table without reading the body.
            if(statusCode != 201 && statusCode != 200) {
                return jobTemplateDetails;
            }
			
			// Get Response from Controller URL.
	        StringBuffer responseBuffer = new StringBuffer();
	        BufferedReader readResponse = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String tmp = "";
	        
	        try {
	        	// Lines are joined without separators; a read error keeps whatever was read up to
	        	// that point.
	        	while ((tmp = readResponse.readLine()) != null) {
	        		responseBuffer.append(tmp);
				}
	        } catch (Exception e) {}
	        
	        try {readResponse.close();} 
	    	catch (Exception e) {}
	    	
	        if( responseBuffer.length() <= 0) { return jobTemplateDetails;}
			String responseString = responseBuffer.toString().trim();
			JSONParser parser= new JSONParser();
			JSONObject jsonObj = (JSONObject)parser.parse(responseString);
			if(jsonObj == null) { return jobTemplateDetails;}
			// A zero count returns early with a log line. A missing count ends the method through
			// the exception handler with an empty table.
			Long count_job_templates = (Long)jsonObj.get("count");

			if (count_job_templates.longValue() == 0) {
				System.out.println("INFO: NO JOB TEMPLATES --> Job template count is zero(0)");
				return jobTemplateDetails;
			}

			JSONArray jsonArray = (JSONArray)jsonObj.get("results");

			if(jsonArray == null || jsonArray.isEmpty())
				return jobTemplateDetails;

			for (Iterator iterator = jsonArray.iterator(); iterator.hasNext();) {
				JSONObject svmObj = (JSONObject)iterator.next();
				if(svmObj == null)
					continue;
				// The per-template counters are reset, so a template without inventory or job data
				// reports -5 rather than the previous template's numbers.
				count = -5L;
				total_hosts = -5L;
				hosts_with_active_failures = -5L;
				total_groups = -5L;
				groups_with_active_failures = -5L;
				String jb_tmpl_name = (String)svmObj.get("name");
				// Templates without a project get an empty project name, which gives keys such as
				// ":deploy".
				String summary_field_name = "" ;
				JSONObject summary_field = (JSONObject)svmObj.get("summary_fields");
				if(summary_field != null ) {
					JSONObject project = (JSONObject)summary_field.get("project");
					if(project != null)
						summary_field_name = (String)project.get("name");
				}

				// A template is skipped when its project name or its own name appears exactly in
				// the matching exclusion list.
				if ((summary_field_name != null && ( excludedProjects_list != null ) && excludedProjects_list.contains(summary_field_name)) || (jb_tmpl_name != null && ( excludedJobTemplates_list != null ) && excludedJobTemplates_list.contains(jb_tmpl_name)))
					continue;
				
				// forks, last_job_failed and elapsed are declared outside the loop, so a template
				// lacking a field keeps the previous template's value; the counters are reset per
				// template.
				forks = (Long)svmObj.get("forks");
				// The status is inverted into a number: a failed last job gives 0 and a last job
				// that did not fail gives 1.
				Boolean job_failed=(Boolean)svmObj.get("last_job_failed");
				if(job_failed.booleanValue()) {
					last_job_failed = 0;
				} else {
					last_job_failed = 1;
				}


				JSONObject related_val = (JSONObject)svmObj.get("related");
				if(related_val != null) {
					// The related values are server paths appended to consoleURL, and each one
					// triggers its own request.
					String last_job_url = (String)related_val.get("last_job");
					String jobs_url = (String)related_val.get("jobs");
					if(last_job_url != null) {
						JSONObject jsonDetails = getAnsibleDetails(last_job_url);
						if(jsonDetails != null) {			
							elapsed = (Double)jsonDetails.get("elapsed");
						}
					}
					if(jobs_url != null) {
						JSONObject jsonDetails = getAnsibleDetails(jobs_url);
						if(jsonDetails != null) {			
							// Only the count field of the jobs response is read.
							count = (Long)jsonDetails.get("count");
						}
						// A zero job count overrides both status and elapsed with -5.
						if ( count.longValue() == 0 ){
							last_job_failed= -5;
							elapsed=-5.0;
						}
					}
				}

				// Inventory totals come from the template listing itself, with no extra request.
				if(summary_field != null ) {
					JSONObject inventory = (JSONObject)summary_field.get("inventory");
				if(inventory != null ) {
					total_hosts = (Long)inventory.get("total_hosts");
					hosts_with_active_failures = (Long)inventory.get("hosts_with_active_failures");
					total_groups=(Long)inventory.get("total_groups");
					groups_with_active_failures=(Long)inventory.get("groups_with_active_failures");
				}
				}
				
				
				// These four values start at -5 and are replaced by differences only when a
				// previous sample exists for the key.
				Double count_value = -5.0;
				Double forks_value = -5.0;
				Double hosts_with_active_failures_value = -5.0;
				Double groups_with_active_failures_value = -5.0;

				ArrayList<Double> current_measure_values =  new ArrayList<>();
				
				//HANDLE CACHED VALUE:: IF VALUES ARE CACHED THEN THIS MEANS DIFFERENCE OF MEASURES ARE REQUIRED
				if ( prevMeasureHash != null && prevMeasureHash.containsKey(summary_field_name+":"+jb_tmpl_name)) {
					ArrayList<Double> previous_measure_values = (ArrayList) prevMeasureHash.get(summary_field_name+":"+jb_tmpl_name);
					double count_prev_value =    previous_measure_values.get(0) ;
					double forks_prev_value =  previous_measure_values.get(1) ;
					double hosts_with_active_failures_prev_value =  previous_measure_values.get(2) ;
					double groups_with_active_failures_prev_value =  previous_measure_values.get(3) ;

					double count_diff = getDiff(count.longValue(), count_prev_value);
					double forks_diff = getDiff(forks.longValue(), forks_prev_value);				
					double hosts_diff = getDiff(hosts_with_active_failures.longValue(), hosts_with_active_failures_prev_value);
					double groups_diff = getDiff(groups_with_active_failures.longValue(), groups_with_active_failures_prev_value);

					count_value = count_diff ;
					forks_value =  forks_diff ;
					hosts_with_active_failures_value =  hosts_diff ;
					groups_with_active_failures_value = groups_diff ;
				}

				//Update cached values
				if ( prevMeasureHash != null && count >= 0 && forks >= 0 && hosts_with_active_failures >= 0 && groups_with_active_failures >= 0) {
					
					// Cache order is count, forks, hosts with failures, groups with failures,
					// matching indexes 0 to 3 read above.
					ArrayList<Double> temp_values = new ArrayList();
					temp_values.add( new Double(count) );
					temp_values.add( new Double(forks) );
					temp_values.add( new Double(hosts_with_active_failures) );
					temp_values.add( new Double(groups_with_active_failures) );
					prevMeasureHash.put(summary_field_name+":"+jb_tmpl_name, temp_values);
				}

				// These eight values are in the measure order passed to addNewMeasure. Count,
				// forks and the two failure counts are differences; the other four are raw values.
				current_measure_values.add( new Double(count_value) );
				current_measure_values.add( new Double(last_job_failed) );
				current_measure_values.add( new Double(elapsed) );
				current_measure_values.add( new Double(forks_value) );
				current_measure_values.add( new Double(total_hosts) );
				current_measure_values.add( new Double(hosts_with_active_failures_value) );
				current_measure_values.add( new Double(total_groups) );
				current_measure_values.add( new Double(groups_with_active_failures_value) );
				jobTemplateDetails.put(summary_field_name+":"+jb_tmpl_name, current_measure_values);
			}


	} catch(Exception e) {
		e.printStackTrace();
		String mesg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("ERROR",entity, mesg);
	} finally {
		if(client != null) {
			client.getConnectionManager().shutdown();
			client.close();			
		}
	}
	return jobTemplateDetails;
	}

	/**
	 * Returns valA minus valB, or -5 when valB is negative or valA is smaller. For example,
	 * getDiff(7, 4) gives 3 and getDiff(4, 7) gives -5.
	 */
	private double getDiff(double valA, double valB){
		double diff_val = -5.0;

		try {
			if(valB >= 0 && valA >= valB){
				diff_val = valA - valB;
			}
		} catch(Exception e) {
			e.printStackTrace();
			String mesg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity, mesg);
		}
		return diff_val;
	}
	
	/**
	 * Performs one authenticated GET on consoleURL plus the given path and returns the parsed JSON
	 * object. It returns null when there is no response, the status is not 200 or 201, the body is
	 * empty, or parsing throws.
	 */
	private JSONObject getAnsibleDetails(String UrlSuffix){
		
		if( UrlSuffix == null) return null;
		String validInfo = "";
        HttpResponse response = null;
		HttpRequestBase request;
        String controllerUrl;
		JSONObject jsonObj =null;
        try { 
		
			controllerUrl = consoleURL + UrlSuffix;
            // Replaces the shared client, which ends the connection used by the caller's previous
            // request.
            connectRESTWebService(controllerUrl);
            request = new HttpGet(controllerUrl);
			request.setHeader("Accept", "application/json");
			request.setHeader("Authorization", ("Basic "+ encodedAuth));
            if(client != null) {
                response = client.execute(request);
            }
            if(response == null) {
                return null;
            }
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode != 201 && statusCode != 200) {
                return jsonObj;
            }
			
			// Get Response from Controller URL.
	        StringBuffer responseBuffer = new StringBuffer();
	        BufferedReader readResponse = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String tmp = "";
	        
	        try {
	        	while ((tmp = readResponse.readLine()) != null) {
	        		responseBuffer.append(tmp);
				}
	        } catch (Exception e) {}
	        
	        try {readResponse.close();} 
	    	catch (Exception e) {}
	    	
	        if( responseBuffer.length() <= 0) { return null;}
			if(responseBuffer == null) { return jsonObj;}
			String responseString = responseBuffer.toString();
			JSONParser parser= new JSONParser();
			jsonObj = (JSONObject)parser.parse(responseString);
			if(jsonObj == null) { return null;}
			return jsonObj;

	} catch(Exception e) {
		e.printStackTrace();
		String mesg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("ERROR",entity, mesg);
	} 
	return jsonObj;
	}


    /**
     * Shuts down any existing client and builds a new one, with a custom connection manager for
     * https URLs. It then registers the user and password for the URL's host part and the chosen
     * port.
     */
    private void connectRESTWebService(String controllerUrl) {
        try { 
            if(client != null)
                client.getConnectionManager().shutdown();
            client = null;
            if(client == null) {
                UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, password);
                String protocol = "https";
				int correct_port=443;
                String scope = controllerUrl;
                int defaultPort = correct_port;
                // A numeric portNo replaces 443. A non-numeric value prints an error and keeps
                // 443, and the URL's protocol never changes the port.
                if(portNo != null && !portNo.equals("")) {
                    try {
                        defaultPort = Integer.parseInt(portNo);
                    } catch(NumberFormatException e) {
                        System.out.println("Error:  Port should be Number. Given  Port is "+portNo);
                    }
                }
				
                if(scope != null && scope.indexOf(":") > 0 && scope.length() > (scope.indexOf(":")+3)) {
                    protocol = scope.substring(0,scope.indexOf(":"));
                    scope = scope.substring(scope.indexOf(":")+3);
                }
                // If the SSL connection manager could not be built, the code falls back to a
                // default client.
                if(protocol != null && protocol.equalsIgnoreCase("https")) {
                    ClientConnectionManager ccm = doTheSsl();
                    if(ccm != null)
                        client = new DefaultHttpClient(ccm);
                    else
                        client = new DefaultHttpClient();
                }
                else
                    client = new DefaultHttpClient();
                // Credentials are stored for the scope and port, while each request also carries
                // its own preset Authorization header.
                client.getCredentialsProvider().setCredentials(new AuthScope(scope, defaultPort), creds);
            }
        } catch(Exception e) {
			e.printStackTrace();
			String mesg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity, mesg);
        } 
    }

    /**
     * Registers https on 443 with the library's default SSL socket factory and plain http on 80,
     * in a single-connection manager. Returns null if setup throws.
     */
    private ClientConnectionManager doTheSsl() {
        ClientConnectionManager ccm = null;
        try { 
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            Scheme https = new Scheme("https", 443, sf);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(https);
            schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
            ccm = new SingleClientConnManager(schemeRegistry);
        } catch(Exception e) {e.printStackTrace();}
        return ccm;
    }

}
