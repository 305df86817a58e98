/*
 * Logs in to a remote server over HTTP or HTTPS, fetches its scheduled-job page, and turns the
 * HTML job table into eight measures per cycle plus per-job detail lists. The constructor builds
 * every URL from test parameters and an ini file. computeMeasures then calls XenMobileLogin, which
 * posts the credentials and fetches the page through getPage; it logs out and disconnects before
 * parsing. Rows are split into cells by rewriting each cell end to a marker, and matching jobs are
 * stored as '~!~'-joined strings in list fields that XMScheduleTest_DD reads. Counters and a
 * timestamp kept between calls let each cycle report only what changed since the previous one.
 */
package unnamed;

import com.eg.IniFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class XMScheduleTest extends GenericTest
{

    /**
     * Connection settings; all stay empty when the constructor returns early on missing
     * credentials.
     */
    String ssl 				= "";
    String userName 		= "";
    String passWord 		= "";
    String Host 			= "";
    String baseUrl 			= "";
    String loginUrl 		= "";
    String loginReferer 	= "";
    String scheduleUrl  	= "";
    String scheduleRefererUrl   = "";
    String logoutUrl  			= "";
    /**
     * Each list holds one '~!~'-joined detail string per matching job. computeMeasures only
     * appends to them, so entries build up until freeTest replaces the lists.
     */
    ArrayList runningJobList        = new ArrayList();
    ArrayList cancelReqJobList	    = new ArrayList();
    ArrayList cancelDoneJobList     = new ArrayList();
    ArrayList failedJobList	    = new ArrayList();
    ArrayList laseExecutedJobList   = new ArrayList();
    ArrayList repeatingJobList      = new ArrayList();
    
    /**
     * Totals from the previous cycle, used to turn the page's running counts into per-cycle
     * increases; zero means there is no baseline yet.
     */
    double previousrunCnt = 0;
    double previousfailedCnt = 0;
    
    /**
     * Epoch millis of the previous cycle's test time, copied from eGtimeStamp in computeMeasures'
     * finally block; zero on the first cycle.
     */
    long lastMeasurePeriodTimeStamp = 0;
    long eGtimeStamp = 0;
    
    public XMScheduleTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
        
        // Accepts either parameter name, with 'user_name' taking priority.
        userName = getValueForParam("user_name");
        if(null == userName || userName.equals(""))
        	userName = getValueForParam("username");
        passWord = getValueForParam("password");
        ssl = getValueForParam("ssl");
        
        if ((targetHost != null) && (targetHost.length() > 0)) {
        	// 'true' or 'yes' in any case selects HTTPS with default port 4443; anything else,
        	// null included, selects HTTP with default port 80. A port that is null, empty or the
        	// text 'NULL' counts as unset. No base URL is built when targetHost is empty.
        	if((null != ssl) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
        		if ((portNo == null) || portNo.equalsIgnoreCase("NULL")
        				|| (portNo.length() == 0)) {
        			portNo = "4443";
        		}
        		baseUrl = "https://" + targetHost + ":" + portNo;
        	}else{
        		if ((portNo == null) || portNo.equalsIgnoreCase("NULL")
        				|| (portNo.length() == 0)) {
        			portNo = "80";
        		}
        		baseUrl = "http://" + targetHost + ":" + portNo;
        	}
        }
        
        // Missing credentials stop construction here, leaving loginUrl, scheduleUrl and logoutUrl
        // empty.
        if((null == userName || userName.length() == 0) || (null == passWord || passWord.length() == 0)){
        	logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
        	return;
        }
        
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/"
                + "agent" + "/"
                + "config" + "/"
                + "eg_tests.ini");
        // Paths read from the XenMobile10Fields section are appended to baseUrl.
        String login_referer = iniFile.getValue("XenMobile10Fields", "login_referer");
        String login_url = iniFile.getValue("XenMobile10Fields", "login_url");
        String logout_url = iniFile.getValue("XenMobile10Fields", "logout_url");
        String helpURL = iniFile.getValue("XenMobile10Fields", "help_url");
        
        Host = targetHost + ":" + portNo;
        loginUrl = baseUrl + login_url;
        loginReferer = baseUrl + login_referer;
        // Keeps the help URL's directory with its trailing slash, e.g. '/x/y/help.jsp' gives
        // '/x/y/', so the schedule page is requested beside the help page, and the full help URL
        // is sent as the Referer.
        String helpPage = helpURL.substring(0, helpURL.lastIndexOf("/")+1);
        scheduleUrl = baseUrl + helpPage + "help-schedule.jsp";
        scheduleRefererUrl = baseUrl + helpURL;
        logoutUrl = baseUrl + logout_url;
    }

    /**
     * Runs one measurement cycle: fetch, parse, count, then add eight measures in the order
     * running, cancel requested, cancel done, new runs, new failures, executed since last cycle,
     * repeating, total jobs. Any exception logs a stack trace and adds no measure.
     */
    public void computeMeasures(Hashtable computedTestValues)
    {
        double runningCnt = 0;
        double cancelReqCnt = 0;
        double cancelDoneCnt = 0;
        double runCnt = 0;
        double failedCnt = 0;
        double lastExecutedCnt = 0;
        double repeatCnt = 0;
        
        ArrayList measureList = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        DateFormat outDateFormat	 	= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        
        try
        {
        	// HTTPS clients are wrapped by WebClientDevWrapper before any request is made.
        	if (baseUrl.startsWith("https"))
	        	httpClient = WebClientDevWrapper.wrapClient(httpClient);
        	//Login to XenMobile10
        	String responseText = XenMobileLogin(httpClient);
	    
	    	// A null result means the login was rejected; an empty one means the connection or the
	    	// page fetch failed.
	    	if(null == responseText || responseText.length() == 0){
	    		logToErrorFile("Error:", entity, "Failed to get Scheduled jobs detail from XenMobile");
	    		logout(httpClient);
	    		disconnect(httpClient);
	    		return;
	    	}
	    	
	    	//Logout from XenMobile10
	    	logout(httpClient);
	    	//Disconnect from XenMobile10
	    	disconnect(httpClient);
	    	
	    	// Mark cell ends so each row's text can be tokenized per column
	    	String text = replace(responseText, "</td>", "!*!");
	    	// Cells holding only &nbsp; yield '-' instead of blank text.
	    	text = replace(text, "&nbsp;", "-");
	    	Document doc = Jsoup.parse(text);
	    	Elements elements = doc.getElementsByTag("tr");
	    	// Converts the test's own time string to epoch millis; if it fails to parse,
	    	// eGtimeStamp keeps its previous value.
	    	try{
		    	String s = this.testDateAndTime;
		    	Date trapDate = outDateFormat.parse(s);
		    	long epoch = trapDate.getTime();
		    	eGtimeStamp = epoch;
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	
	    	// Row 0 is treated as the header, so a page with only a header row produces no
	    	// measures.
	    	if((elements != null) && (elements.size() > 1)){
		    	
	    		double totalJobs = elements.size()-1;
	    		
	    		for (int i = 1; i < elements.size(); i++) {
	    			text = elements.get(i).getElementsByTag("tr").text();
	      			
	      			// The -1 limit keeps trailing empty cells so column positions stay fixed. A
	      			// row with fewer than 14 cells throws ArrayIndexOutOfBoundsException, which
	      			// ends the whole cycle.
	      			String[] cols = text.split("!\\*!", -1);
	      			int c = 0;
	      			
	      			// Column order: 0 running, 1 cancel requested, 2 cancel done, 3 runs, 4
	      			// failures, 5 last executed, 6 and 7 skipped, 8 to 12 job fields, 13 repeat.
	      			// The running cell is not trimmed, which is why it is tested with endsWith
	      			// below.
	      			String runningStatus = cols[c++];
	      			String cancelReqStatus = cols[c++].trim();
	      			String cancelDoneStatus = cols[c++].trim();
	      			// Runs and failures are summed over all jobs; a non-numeric cell throws and
	      			// ends the cycle.
	      			runCnt += Double.parseDouble(cols[c++].trim());	//runs/24hour
	      			failedCnt += Double.parseDouble(cols[c++].trim());//failed/24hour
	      			String lastExecuted = cols[c++].trim();
	      			
	      			c++;//Last run node
	      			c++;//Last run status
	      			String jobName = cols[c++].trim();
	      			String jobType = cols[c++].trim();
	      			String schedule = cols[c++].trim();
	      			String targets = cols[c++].trim();
	      			String nextRun = cols[c++].trim();
	      			String lastRun = cols[c++].trim();
	      			String repeat = cols[c++].trim();
	      			// Six fields joined with '~!~'; XMScheduleTest_DD splits them back in this
	      			// order.
	      			String jobDetails = jobName + "~!~" + jobType + "~!~" + schedule + "~!~" + targets + "~!~" + nextRun + "~!~" + lastRun;
	      			try{
	      				// The round trip through outDateFormat drops milliseconds, so the
	      				// comparison uses the same second precision as eGtimeStamp. On the first
	      				// cycle lastMeasurePeriodTimeStamp is 0, so no job counts as newly
	      				// executed.
	      				SimpleDateFormat inDateFormat 	= new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy");
		      			Date d = inDateFormat.parse(lastExecuted);
		      			long epoch = outDateFormat.parse(outDateFormat.format(d)).getTime();
		      			if((lastMeasurePeriodTimeStamp > 0) && (epoch > lastMeasurePeriodTimeStamp)){
	      					laseExecutedJobList.add(jobDetails);
	      					lastExecutedCnt = lastExecutedCnt + 1.0;
	      				}
	      			}catch(Exception e){
	      				// jobs without a parsable last execution time are not counted
	      			}
	      			
	      			if(runningStatus.endsWith("true")){
	      				runningJobList.add(jobDetails);
	      				runningCnt = runningCnt + 1.0;
	      			}
	      			if(cancelReqStatus.equalsIgnoreCase("true")){
	      				cancelReqJobList.add(jobDetails);
	      				cancelReqCnt = cancelReqCnt + 1.0;
	      			}
	      			if(cancelDoneStatus.equalsIgnoreCase("true")){
	      				cancelDoneJobList.add(jobDetails);
	      				cancelDoneCnt = cancelDoneCnt + 1.0;
	      			}
	      			if(repeat.equalsIgnoreCase("true")){
	      				repeatingJobList.add(jobDetails);
	      				repeatCnt = repeatCnt + 1.0;
	      			}
	      		}
	    		
	    		double totalRunNewCnt = 0;
	    		double totalFailedNewCnt = 0;
	    		
	    		// Example: 10 runs last cycle and 14 now gives 4. The first cycle, which has no
	    		// baseline, reports 0, and so does a drop such as 14 to 9; in both cases the
	    		// baseline still moves to the current total.
	    		if((previousrunCnt != 0.0) && (runCnt - previousrunCnt > 0)){
	    			totalRunNewCnt = runCnt - previousrunCnt;
	    		}
	    		previousrunCnt = runCnt;
	    		
	    		if((previousfailedCnt != 0.0) && (failedCnt - previousfailedCnt > 0)){
	    			totalFailedNewCnt = failedCnt - previousfailedCnt;
	    		}
	    		previousfailedCnt = failedCnt;
	    		
	    		measureList = new ArrayList();
	    		measureList.add(new Double(runningCnt));measureList.add(new Double(cancelReqCnt));measureList.add(new Double(cancelDoneCnt));measureList.add(new Double(totalRunNewCnt));measureList.add(new Double(totalFailedNewCnt));measureList.add(new Double(lastExecutedCnt));measureList.add(new Double(repeatCnt));measureList.add(new Double(totalJobs));
	    		//Put the measures into the container for display/graph.
	        	addNewMeasure(measureList);
	    	}
    	}
        catch(Exception e)
        {
        	
        	String errstr=EgInstallInfo.getStackTraceAsString(e);
            String eDesc = "Error:";  
            logToErrorFile(eDesc,entity,errstr);
            return;
        }finally{
        	// Runs on every path, including early returns and exceptions, so the next cycle
        	// compares against this cycle's test time.
        	lastMeasurePeriodTimeStamp = eGtimeStamp;
        	disconnect(httpClient);
        }
    }
    
    /**
     * Posts the credentials as a form and, if the login is accepted, returns the trimmed schedule
     * page. Returns null when the login reply is empty or contains 'Error report' after its first
     * character. Returns '' when the host refuses the connection or any other exception occurs.
     */
    private String XenMobileLogin(DefaultHttpClient httpClient){
    	
    	String responseText = "";
    	try
	    {			
	    	HttpPost httpost = new HttpPost(loginUrl);
	    	httpost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
	    	httpost.setHeader("Accept-Encoding", "identity");
	    	httpost.setHeader("Accept-Language", "en-US,en;q=0.");
	    	httpost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
	    	httpost.setHeader("X-Requested-With", "XMLHttpRequest");
	    	httpost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	    	httpost.setHeader("Origin", baseUrl);
	    	httpost.setHeader("Referer", loginReferer);
	    	httpost.setHeader("Connection", "keep-alive");
	    	httpost.setHeader("Host", Host);
	    	
	        List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	        nvps.add(new BasicNameValuePair("login", userName));
	        nvps.add(new BasicNameValuePair("password", passWord));
	        httpost.setEntity(new UrlEncodedFormEntity(nvps));
	        try{
	        	HttpResponse response = httpClient.execute(httpost);
	        	HttpEntity fentity = response.getEntity();
	        	String loginResult = EntityUtils.toString(fentity);
	        	
	        	if(fentity == null || loginResult.length() == 0 || loginResult.indexOf("Error report") > 0)
	        		return null;
	        	// The same client is reused, so cookies it stored from the login reply go with
	        	// this request.
	        	responseText = getPage(scheduleUrl, httpClient);
	        	return responseText.trim();
	        }catch(HttpHostConnectException he){
	    		String errstr=EgInstallInfo.getStackTraceAsString(he);
		        String eDesc = "Error:";
		        logToErrorFile(eDesc,entity,errstr);
		        return responseText;
	    	}
    	}
    	catch(Exception e)
    	{
    		String errstr=EgInstallInfo.getStackTraceAsString(e);
	        String eDesc = "Error:";
	        logToErrorFile(eDesc,entity,errstr);
	        return responseText;
    	}
    }
    
    /**
     * Fetches a page using the client's current session and returns its body; any failure is
     * logged and yields ''.
     */
    public String getPage(String pageUrl, DefaultHttpClient httpClient){
    	String responsePage = "";
    	HttpGet httpget = null;		
    	try{  
    		httpget = new HttpGet(pageUrl);
    		httpget.setHeader("Host", Host);
    		httpget.setHeader("Connection", "keep-alive");
    		httpget.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
    		httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
    		httpget.setHeader("Accept-Encoding", "identity");
    		httpget.setHeader("Accept-Language", "en-US,en;q=0.8");
    		httpget.setHeader("Referer", scheduleRefererUrl);

            HttpResponse response = httpClient.execute(httpget);
            HttpEntity fentity = response.getEntity();
            responsePage = EntityUtils.toString(fentity);
            return responsePage;
    	}
    	catch(Exception e)
        {
            String errstr=EgInstallInfo.getStackTraceAsString(e);
            String eDesc = "Error:";
            logToErrorFile(eDesc,entity,errstr);
            return "";
        }
    }
    
    private void logout(DefaultHttpClient httpClient){
    	try{	
    		// The current time in millis is appended, so each logout request URL differs.
    		String logoutRequestUrl = logoutUrl + System.currentTimeMillis();
    		HttpGet httpGet = new HttpGet(logoutRequestUrl);
    		httpGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
    		httpGet.setHeader("Accept-Encoding", "gzip, deflate");
    		httpGet.setHeader("Accept-Language", "en-US,en;q=0.5");
    		httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
    		httpGet.setHeader("X-Requested-With", "XMLHttpRequest");
    		httpGet.setHeader("Host", Host);
    		httpGet.setHeader("Referer", loginReferer);

            // A failed logout is only logged and does not stop the cycle.
            HttpResponse response = httpClient.execute(httpGet);
            response.getEntity();
        } catch(Exception e) {
        	logToErrorFile("Error:", entity, "Failed to logout from XenMobile");
        }
    }
    
    /**
     * Shuts down the client's connection manager. computeMeasures calls it on the normal path and
     * again in its finally block.
     */
    public void disconnect(DefaultHttpClient httpClient_) {
        try {
       	 if (httpClient_ != null) {
       		 httpClient_.getConnectionManager().shutdown();
       	 }
        } catch (Exception e) {
         	logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");
        } 
    }
    
    /**
     * Replaces every occurrence of search; e.g. 'a</td>b</td>' with '</td>' replaced by '!*!'
     * gives 'a!*!b!*!'. search must be non-empty, because indexOf('') is 0 and the loop would
     * never end.
     */
    private String replace(String text, String search, String replace){
    	StringBuffer result = new StringBuffer();
    	while(text.indexOf(search) > -1){
    		String temp = text.substring(0,text.indexOf(search))+replace;
        	result.append(temp);
        	text = text.substring(text.indexOf(search)+search.length(), text.length());
    	}
    	if(text.length() > 0)
    		result.append(text);
    	return result.toString();
    }
    
    /**
     * Replaces every detail list with a new empty one. The counters and timestamps that the next
     * cycle compares against are kept.
     */
    public void freeTest()
    {
        runningJobList      = new ArrayList();
        cancelReqJobList    = new ArrayList();
        cancelDoneJobList   = new ArrayList();
        failedJobList       = new ArrayList();
        laseExecutedJobList = new ArrayList();
        repeatingJobList    = new ArrayList();
    }

}
