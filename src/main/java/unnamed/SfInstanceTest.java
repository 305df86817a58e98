/*
 * Measures the health of the service instance that a login account lives on, once per call to
 * computeMeasures. The constructor reads the email and password parameters. Each run posts them to
 * the login page and takes the instance name from the Location header of the response. It then
 * queries the public status API for that instance's current status and its upcoming maintenances,
 * and reports four measures: a status code, two fixed values of -5, and the days until the nearest
 * planned maintenance. The nearest maintenance records are kept in ddInstanceList for
 * SfInstanceTest_DD, minus any already reported on the previous run.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SfInstanceTest extends GenericTest 
{

	private String username = "";
	private String password = "";

	/**
	 * Reset at the start of each run and by freeTest; SfInstanceTest_DD.instance_status_dd writes
	 * its entries out as detail lines.
	 */
	public ArrayList ddInstanceMsg = new ArrayList();
	/**
	 * Holds "~!~"-joined records of the nearest upcoming maintenances; after a run it keeps only
	 * records not reported on the previous run.
	 */
	public ArrayList ddInstanceList = new ArrayList();
	/**
	 * Full set of nearest-maintenance records from the previous run, used to drop repeats from
	 * ddInstanceList; freeTest does not reset it, so this carries across runs.
	 */
	public ArrayList RetainInstanceList = new ArrayList();
	
	/**
	 * Shared by all instances and filled once per JVM from the agent settings; sync0 is the lock
	 * object guarding that first fill.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	public SfInstanceTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;

		// The length is tested again inside the lock so that only the first thread to enter does
		// the lookup.
		if (SfInstanceTest.fieldSep.length() == 0) {
			synchronized (SfInstanceTest.sync0) {
				if (SfInstanceTest.fieldSep.length() == 0) {
					EgTesterInfo e = new EgTesterInfo("agent");
					SfInstanceTest.fieldSep = e.getDDSeparator1();
				}
			}
		}
		
		username = getValueForParam("email");
		password = getValueForParam("password");
	
		// Blank values and the words "NULL" or "none" (any case) count as missing; the error is
		// logged and the constructor ends early, but the object is still created.
		if (username == null || username.trim().length() == 0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{
			String error="User Name is not valid ..";
			logToErrorFile("Error",entity, error);
			return;
		}

		if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			String error="Password is not valid ..";
			logToErrorFile("Error",entity, error);
			return;
		}

	}
	
	@Override
	public void computeMeasures(Hashtable parms)
	{
		ddInstanceMsg =	new ArrayList();
		ddInstanceList =	new ArrayList();

		ArrayList measureList = new ArrayList();
		DefaultHttpClient client = new DefaultHttpClient();
				
		HttpResponse response1 =null;
		String url="";
		double status = 0;
		// No step below changes transaction or speed, so they are reported as -5.
		double transaction = -5;
		double speed = -5;
		// Days until the nearest upcoming maintenance, rounded to one decimal; it stays 0 when no
		// future maintenance is found.
		double planned =0;
		boolean isMaintenance= false;
		boolean isToday= false;
		
		try
		{
			long ts = System.currentTimeMillis();
			 
	          Date localTime = new Date(ts);
	          // Create an instance of SimpleDateFormat used for formatting
	          // the string representation of date according to the chosen pattern
	          SimpleDateFormat month_year = new SimpleDateFormat("MMM-yyyy");
	 
	          // Get the time zone using time zone reference ID
	          TimeZone gmtTime_zone = TimeZone.getTimeZone("UTC");
	 
	          // Set the time zone to the SimpleDateFormat instance
	          // to output the current time in UTC time zone
	          month_year.setTimeZone(gmtTime_zone);
	 
	          // Use format() method to return the formatted string
	          // representing the date and time
	          String month_year_str = month_year.format(localTime);
	          SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	          sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	          // The current time, formatted in UTC to the minute and parsed back, becomes
	          // AgentMilli, the point that maintenance start times are measured from.
	          Date gmtTime = new Date(sdf.format(localTime));
	          long AgentMilli=gmtTime.getTime();
	          SimpleDateFormat eventtime = new SimpleDateFormat("MMM dd yyyy HH:mm");
	          SimpleDateFormat performance = new SimpleDateFormat("M/d/yy");

	          // Get the time zone using time zone reference ID
	          TimeZone gmtTime_performance = TimeZone.getTimeZone("UTC");
	 
	          // Set the time zone to the SimpleDateFormat instance
	          // to output the current time in UTC time zone
	          performance.setTimeZone(gmtTime_zone);
	 
	          // Use format() method to return the formatted string
	          // representing the date and time
	          String performance_date = performance.format(localTime);

	          //1.0 Login to Salesforce
			HttpPost httpost = new HttpPost("https://login.salesforce.com/");

			httpost.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httpost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpost.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");

			httpost.setHeader("Content-Type","application/x-www-form-urlencoded");
			httpost.setHeader("Origin","https://login.salesforce.com");
			httpost.setHeader("Referer", "https://login.salesforce.com/?locale=in");
			httpost.setHeader("Host", "login.salesforce.com");
			httpost.setHeader("Connection", "keep-alive");
			
			// Login form fields as the login page's form posts them; the account name is sent both
			// as "un" and as "username".
			ArrayList formInputs = new ArrayList();
			formInputs.add(new BasicNameValuePair("pqs", "?locale=in"));
			formInputs.add(new BasicNameValuePair("un", username));
			formInputs.add(new BasicNameValuePair("width", "1366"));
			formInputs.add(new BasicNameValuePair("height", "768"));
			formInputs.add(new BasicNameValuePair("hasRememberUn", "true"));
			formInputs.add(new BasicNameValuePair("startURL", ""));
			formInputs.add(new BasicNameValuePair("loginURL", ""));
			formInputs.add(new BasicNameValuePair("loginType", ""));
			formInputs.add(new BasicNameValuePair("useSecure", "true"));
			formInputs.add(new BasicNameValuePair("local", ""));
			formInputs.add(new BasicNameValuePair("lt", "standard"));
			formInputs.add(new BasicNameValuePair("qs", ""));
			formInputs.add(new BasicNameValuePair("locale", "in"));
			formInputs.add(new BasicNameValuePair("oauth_token", ""));
			formInputs.add(new BasicNameValuePair("oauth_callback", ""));
			formInputs.add(new BasicNameValuePair("login", ""));
			formInputs.add(new BasicNameValuePair("serverid", ""));
			formInputs.add(new BasicNameValuePair("display", "page"));
			formInputs.add(new BasicNameValuePair("username",  username));
			formInputs.add(new BasicNameValuePair("pw",password));
			formInputs.add(new BasicNameValuePair("Login", ""));
			formInputs.add(new BasicNameValuePair("rememberUn", "on"));
	
			UrlEncodedFormEntity entityf = new UrlEncodedFormEntity(formInputs);
			httpost.setEntity(entityf);
			 response1 = client.execute(httpost);

            // Each Location header of the login response is treated as a redirect into the
            // account's instance; with several headers, the last one sets the reported measures.
            Header[] cookieHeaders1= response1.getHeaders("Location");
            for (int i = 0; i < cookieHeaders1.length; i++) 
            {    Header h=cookieHeaders1[i];
                  url=h.getValue().toString();
                  // A Location value without '?' is taken whole, and a host without '.' is used
                  // whole as the instance name.
                  url=getHost(url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);
          		  url=(url.indexOf('.') >= 0 ? url.substring(0, url.indexOf('.')) : url).trim().toUpperCase();
          		  
          		  if(url==null || url.length()==0)
          			  continue;
          		 
          		  String statusUrl = "https://api.status.salesforce.com/v1/instances/" + url + "/status/preview?locale=en";
          		    
          		  Document doc=getUrlDocument(statusUrl);
          		  String output =doc.body().text().toString(); 
          		  
          		  JSONParser parser = new JSONParser(); 
          		  Object obj = parser.parse(output);
              		
 			   JSONObject finalobj = (JSONObject) obj;
 			   // Status text maps to a code: ok 5, informational 4, maintenance 3, degraded 2,
 			   // distribution 1, and any other value 6. A missing "status" key throws, and status
 			   // keeps its previous value.
 			   String serviceStaus = (finalobj.get("status")).toString().trim();
 			   if(serviceStaus.equalsIgnoreCase("ok"))
 				   status=5;
 			   else if(serviceStaus.equalsIgnoreCase("informational"))
 				   status=4;
 			   else if(serviceStaus.equalsIgnoreCase("maintenance"))
 				   status=3;
 			   else if(serviceStaus.equalsIgnoreCase("degraded"))
 				   status=2;
 			   else if(serviceStaus.equalsIgnoreCase("distribution"))
				   status=1;
 			   else	
 				   status=6;
 			   
 			  SimpleDateFormat dateformate = new SimpleDateFormat("yyyy-MM-dd");
 		       Date localTime1 = new Date();
 		       String todayDate1;
 		       // Get the time zone using time zone reference ID
 		       dateformate.setTimeZone(TimeZone.getTimeZone("UTC"));
 		       // The query's start day is the run's start time as a UTC date in yyyy-MM-dd form.
 		       todayDate1 = dateformate.format(localTime);
 		       
 			   String maintainsEvngtUrl = "https://api.status.salesforce.com/v1/maintenances?instance="+url+"&locale=en&&startTime="+todayDate1;
         		  
         		   doc=getUrlDocument(maintainsEvngtUrl);
         		   output =doc.body().text().toString(); 
         		  
         		   parser = new JSONParser(); 
         		   obj = parser.parse(output);
             		
			   JSONArray array = (JSONArray)obj;
 				    
		           Iterator iterator = array.iterator();
		            long maintainceStartTime=0;
		            long maintainceEndTime=0;
		            
		            long minDifference = 0;
		    		boolean firstTime = true;
		    		String DDFormat = null;
		    		
		      	  SimpleDateFormat default_Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		            while (iterator.hasNext()) 
		            {
		            	
		            	JSONObject jsonObj = (JSONObject) iterator.next();
		            	
		            	String maintainceStarttime =  (String) jsonObj.get("plannedStartTime");
		            	String maintainceEndtime =  (String) jsonObj.get("plannedEndTime");
		            	
		            	 // A missing or malformed time string throws here, which ends the whole
		            	 // run in the outer catch.
		            	 maintainceStartTime = default_Format.parse(maintainceStarttime).getTime();
		            	 maintainceEndTime = default_Format.parse(maintainceEndtime).getTime();
		            	 
		            	 // Only maintenances starting at or after AgentMilli are considered;
		            	 // earlier ones are skipped.
		            	 if(maintainceStartTime>=AgentMilli){
		            	 long dif = maintainceStartTime-AgentMilli;
		            	 if(firstTime)
		            	 {
		            	 minDifference = dif;
		            	 firstTime = false;
		            	 }
		            	 
		            	 // The >= test keeps an event that ties the nearest start seen so far, so
		            	 // equally near events are all recorded.
		            	 if(minDifference>=dif)
		            	 {
		            		 minDifference = dif;
		            	 	 String id = jsonObj.get("id").toString();
		            		 String Subject = (String) jsonObj.get("name"); 
		                     String eventStatus = (String) ((JSONObject) jsonObj.get("message")) .get("eventStatus");
		                     String message =  (String) jsonObj.get("additionalInformation");
		                     if(message != null && message != "")
		                     {
		                    	   message = message.replace("\u2019", "");
		                     }
		                     // The key list prints as "[A, B]" and is stored as "A, B".
		                     String impactedService = (((List)jsonObj.get("serviceKeys")).toString().replace("[", "").replace("]", ""));
		                     String avaibility = (String) ((JSONObject) jsonObj.get("message")).get("availability");
		                     String servicetype = (String) ((JSONObject) jsonObj.get("message")).get("maintenanceType");
		                    
		                     // Field order id, start, end, services, name, additional information,
		                     // availability, type, event status is what the detail lines carry.
		                     DDFormat = id+"~!~"+maintainceStarttime+"~!~"+maintainceEndtime+"~!~"+impactedService+"~!~"+Subject+"~!~"+message+"~!~"+avaibility+"~!~"+servicetype+"~!~"+eventStatus;
		                     // For example, an event 129600000 ms ahead gives 1.5 days.
		                     double days =  (minDifference/(86400000.0));
		                     days = Math.round(days * 10.0)/10.0;
		                     
		                     // to remove duplicate events 
		                     if(DDFormat != null)
		                     {
		                    	 // Events whose rounded days match planned are grouped: 1.02 and
		                    	 // 1.04 days both round to 1.0 and are both kept, while a nearer
		                    	 // event at 0.5 clears the list first. An event 0.0 days away
		                    	 // matches the initial planned value of 0 and is appended without
		                    	 // a clear.
		                    	 if(planned == days)
		                    	 {	 ddInstanceList.add(DDFormat);	 }
		                    	 else
		                    	 {
		                    		 planned = days;
		                    		 ddInstanceList.clear();
		                    		 ddInstanceList.add(DDFormat);
		                    	 }
		                     }
		                 }
		            	 }
		            }
            }

			// The previous run's records are removed from this run's list, then this run's full
			// list is saved for the next run. If A and B were listed last time and A and C now,
			// only C is reported.
			ArrayList temp=(ArrayList)ddInstanceList.clone();
			ddInstanceList.removeAll(RetainInstanceList);
			RetainInstanceList.clear();
			RetainInstanceList=(ArrayList)temp.clone();	
		}
		catch(Exception e)
		{
			String res = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, res);
		}finally
		{
			
			// Runs on success and on failure so that the client's connections are always released.
			disconnectApps(client);
			
		}

		// Measures are added in a fixed order: status, transaction, speed, days to planned
		// maintenance. After a failure they hold whatever values were set before it.
		measureList.add(new Double(status));
		measureList.add(new Double(transaction));
		measureList.add(new Double(speed));
		measureList.add(new Double(planned));
		
		addNewMeasure(measureList);
		
	}
	
	
	private String getHost(String url)
	{
		if (url == null || url.length() == 0)
			return "";

		int doubleslash = url.indexOf("//");
		if (doubleslash == -1)
			doubleslash = 0;
		else
			doubleslash += 2;

		int end = url.indexOf('/', doubleslash);
		end = end >= 0 ? end : url.length();

		return url.substring(doubleslash, end);
	}
	
	/**
	 * Fetches a URL with a 10-second timeout, accepting any content type so JSON bodies can be
	 * read through body().text(). On failure it logs the stack trace and returns null, so the
	 * caller's doc.body() throws and lands in computeMeasures' catch.
	 */
	private Document getUrlDocument(String url)
	{
		
		Document doc = null;
		String netbotzURL=url;
	
		try {
			doc = Jsoup.connect(netbotzURL)
					.timeout(10000).ignoreContentType(true).get();
			
			return doc;

		} catch(Exception e) {

			String res = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, res);

			doc = null;
		}
		return  doc;
		
	}
	
	/**
	 * Replaces every occurrence of search with repVal by cutting the string at each match; for
	 * example, ("a,b,c", ",", ";") gives "a;b;c".
	 */
	private String replace(String manString, String search, String repVal)
	{
		StringBuffer sb_tmp = new StringBuffer();

		while(manString.indexOf(search) > -1)
		{
			sb_tmp.append(manString.substring(0, manString.indexOf(search))+repVal);
			manString = manString.substring(manString.indexOf(search) + search.length(), manString.length());
		}

		if(manString.length()>0)
			sb_tmp.append(manString);
		
		return sb_tmp.toString();
	}

	/**
	 * Shuts down the client's connection manager; a failure is logged and not rethrown, so
	 * computeMeasures still records its measures.
	 */
	public void disconnectApps(DefaultHttpClient client)
	{
		try
		{
			if(client != null) 
			{
				client.getConnectionManager().shutdown();
			}
		}
		catch(Exception e)
		{
			String error="unable to close the connection for App controller application test class" ;
			logToErrorFile("Error",entity, error);
		}
	}
	
	/**
	 * Clears the per-run lists but leaves RetainInstanceList, so repeat filtering continues on the
	 * next run.
	 */
	@Override
	public void freeTest() 
	{
		ddInstanceList =	new ArrayList();
		ddInstanceMsg =	new ArrayList();
	}
}
