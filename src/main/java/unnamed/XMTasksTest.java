/*
 * Logs into an appliance's web console over HTTP or HTTPS and turns its task table into one pair
 * of measures per task. The constructor builds the base URL from the host, port and ssl parameter,
 * then reads login, logout and help paths from eg_tests.ini to derive every request URL.
 * computeMeasures uses one client for login, the task page fetch and logout, so the session set by
 * the login is reused; it parses the page only after logging out and disconnecting. XMTasksTest_DD
 * reads ddHash by key, and freeTest resets it.
 */
package unnamed;

import com.eg.IniFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XMTasksTest extends GenericTest
{
	
	String ssl="", userName="", passWord="", Host="", baseUrl="";
	String loginUrl="", loginReferer="";
	String taskPageUrl="", taskReferer="";
	String logoutUrl="";
	Hashtable ddHash = new Hashtable();
	/**
	 * Start times in the task table must match this pattern down to milliseconds, or parsing fails
	 * and the elapsed-hours measure becomes -5.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
     * <TESTCASE>
     *   <DESCRIPTION>This testcase checks the tasks listed by xenmobile</DESCRIPTION>
     *   <I>Measure1:</I>:It describes whether the task has completed (1) or not (0).
     *   <I>Measure2:</I>:Hours elapsed since the task started (-5 if the start time cannot be parsed).
     * </TESTCASE>
     */     

	public XMTasksTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true; 
		needAgentlessDD=true;
		userName=getValueForParam("user_name");
		if(userName == null || userName.equals(""))
		{
			userName=getValueForParam("username");
		}
		passWord=getValueForParam("password");
		ssl=getValueForParam("ssl");
		// With no target host, baseUrl stays empty and every URL built below is just the
		// configured path.
		if ((targetHost != null) && (targetHost.length() > 0))
		{
			// Only "true" or "yes", in any case, select HTTPS with default port 4443; any other
			// value selects HTTP with default port 80. A port of "NULL" counts as missing.
			if((ssl != null) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				if((portNo == null) || portNo.equalsIgnoreCase("NULL") || (portNo.length() == 0))
					portNo="4443";
				baseUrl="https://"+targetHost+":"+portNo;
			}
			else{
				if((portNo == null) || portNo.equalsIgnoreCase("NULL") || (portNo.length() == 0))
					portNo="80";
				baseUrl="http://"+targetHost+":"+portNo;
			}
		}
		
		// Returning here leaves loginUrl, taskPageUrl and logoutUrl empty.
		if((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)){
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
		
		IniFile tempIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String loginRefererTemp=tempIniFile.getValue("XenMobile10Fields", "login_referer");
		String loginUrlTemp=tempIniFile.getValue("XenMobile10Fields", "login_url");
		String logoutUrlTemp=tempIniFile.getValue("XenMobile10Fields", "logout_url");
		String helpUrlTemp=tempIniFile.getValue("XenMobile10Fields", "help_url");
		Host=targetHost+":"+portNo;
		loginReferer=baseUrl+loginRefererTemp;
		loginUrl =baseUrl+loginUrlTemp;
		// Keeps the help path up to and including its last slash and appends help-multinode.jsp,
		// so "/x/y/help.jsp" becomes baseUrl + "/x/y/help-multinode.jsp"; a path with no slash
		// gives just the file name.
		taskPageUrl=baseUrl+helpUrlTemp.substring(0,helpUrlTemp.lastIndexOf("/")+1)+"help-multinode.jsp";
		taskReferer=baseUrl+helpUrlTemp;
		logoutUrl=baseUrl+logoutUrlTemp;
	}
	
	/**
	 * This method will fetch the tasks details
	 */	
	@Override
	public void computeMeasures(Hashtable snapData)
	{
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			if(baseUrl.startsWith("https"))
				client = WebClientDevWrapper.wrapClient(client);
			String loginStatus=XenMobileLogin(client);
			// Login counts as failed on a null or empty body, or one containing "Error report"
			// anywhere past its first character.
			if(loginStatus == null || loginStatus.length() == 0 || loginStatus.indexOf("Error report")>0)
			{
				logToErrorFile("Error:", entity, "XenMobile login failed");
				disconnect(client);
				return;
			}
			String tasksTemp=getTasks(client);
			if(tasksTemp == null || tasksTemp.length() == 0)
			{
				logToErrorFile("Error:", entity, "Failed to get cluster tasks detail from XenMobile");
				logout(client);
				disconnect(client);
				return;
			}
			// The page text is already held in tasksTemp, so the session can be closed before
			// parsing.
			logout(client);
			disconnect(client);
			// indexOf must be above 0, so the word "Tasks" must appear after the first character;
			// everything before its first occurrence is dropped.
			if(tasksTemp.indexOf("Tasks") > 0)
			{
				tasksTemp=tasksTemp.substring(tasksTemp.indexOf("Tasks"));
			    // Ending each cell with a ~!~ marker and removing the opening td tags leaves each
			    // row's toString as cell texts separated by markers.
			    tasksTemp=replace(tasksTemp, "</td>","~!~");
                tasksTemp=replace(tasksTemp, "<td>","");
				Document doc=Jsoup.parse(tasksTemp);
				Elements taskTRS=doc.getElementsByTag("tr");
				int taskTRSLength=taskTRS.size();
				// Starts at 1 to skip the header row.
				for(int count=1;count < taskTRSLength;count++)
				{
					Element temp=taskTRS.get(count);
					String tempStr=temp.toString();
					// StringTokenizer treats each of '~' and '!' as a separate delimiter, so empty
					// cells produce no token and a cell holding either character splits in two.
					StringTokenizer st=new StringTokenizer(tempStr, "~!~");
					// Rows with fewer than five tokens are skipped. The first token holds the
					// opening row tag together with the task id.
					if(st.countTokens()>=5)
					{
						double tempTime=-5;
						double taskStatusValue=0;
						// skip the task id column
						st.nextToken();
						String taskName=st.nextToken().trim();
						String taskType=st.nextToken().trim();
						String taskStatus=st.nextToken().trim();
						String taskStartTime=st.nextToken().trim();
						try
						{
							// Despite its name, this value is in epoch milliseconds.
							long taskStartTimeInSecs=sdf.parse(taskStartTime).getTime();
							long currentTime=System.currentTimeMillis();
							// The division is done on longs before widening to double, so the
							// result is whole hours truncated toward zero: 5,400,000 ms gives 1. A
							// start time in the future gives a negative value.
							tempTime=(currentTime-taskStartTimeInSecs)/(1000*60*60);
						}
						catch(ParseException ex)
						{
							tempTime=-5;
						}
						if(taskStatus.equalsIgnoreCase("COMPLETED"))
						{
							taskStatusValue=1;
						}
						// Measures are keyed as type!name, e.g. "Sync!Daily" for type Sync and
						// name Daily.
						String Key=taskType+"!"+taskName;
						ArrayList measureValues=new ArrayList();
						measureValues.add(new Double(taskStatusValue));
						measureValues.add(new Double(tempTime));
						addNewMeasure(Key,measureValues);
					}
				}
			}
		}
		catch(Exception ex)
		{
			String message=EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error:", entity, message);
		}
		finally
		{
			// Also runs after the early returns, so the connection manager can be shut down more
			// than once; disconnect catches any exception this raises.
			disconnect(client);
		}
	}
	/**
	 * This method is used to login to the XenMobile appliance using the credentials passed in the parameters.
	 * @param client DefaultHttpClient instance
	 * @return the login response body, null if the response has no entity, or the value read so far on error
	 */
	private String XenMobileLogin(DefaultHttpClient client)
	{
		String result="",consoleUrl="";
		try
		{		
			consoleUrl=loginUrl;
			HttpPost getrequest = new HttpPost(consoleUrl);
			getrequest.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			getrequest.setHeader("Accept-Encoding","identity");
			getrequest.setHeader("Accept-Language","en-US,en;q=0.");
			getrequest.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			getrequest.setHeader("X-Requested-With","XMLHttpRequest");
			getrequest.setHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
			getrequest.setHeader("Origin",baseUrl);
			getrequest.setHeader("Referer", loginReferer);
			getrequest.setHeader("Connection","keep-alive");
			getrequest.setHeader("Host", Host);
			ArrayList paramLists = new ArrayList();
			paramLists.add(new BasicNameValuePair("login",userName));
			paramLists.add(new BasicNameValuePair("password",passWord));
			getrequest.setEntity(new UrlEncodedFormEntity(paramLists));
			HttpResponse ht=client.execute(getrequest);
			HttpEntity htEnt = ht.getEntity();
			// EntityUtils.toString throws on a null entity. A response with no body therefore ends
			// in the catch block, and the method returns "", which computeMeasures treats as a
			// failed login.
			result=EntityUtils.toString(htEnt);
			if (htEnt != null)
				return result;
			return null;
		}
		catch (Exception e)
		{
			String message=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, message);
		}
		return result;
	}
	
	/**
	 * This method is used to get the details of tasks
	 * @param client DefaultHttpClient instance
	 * @return String form of tasks page frames
	 */	
	private String getTasks(DefaultHttpClient client)
	{
		String result="",consoleUrl="";
		HttpEntity htEnt=null;
		try
		{
			consoleUrl=taskPageUrl;
			HttpGet getrequest = new HttpGet(consoleUrl);
			getrequest.setHeader("Host", Host);
			getrequest.setHeader("Connection","keep-alive");
			getrequest.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			getrequest.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			getrequest.setHeader("Accept-Encoding","identity");
			getrequest.setHeader("Accept-Language","en-US,en;q=0.8");
			getrequest.setHeader("Referer", taskReferer);
			HttpResponse ht=client.execute(getrequest);
			htEnt = ht.getEntity();
			// On any exception result stays "", which computeMeasures reports as a failed task
			// fetch.
			result=EntityUtils.toString(htEnt).trim();
		}
		catch (Exception e)
		{
			String message=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, message);
		}
		return result;
	}
	
	/**
	 * This method is used to logout from the XenMobile
	 * @param client DefaultHttpClient instance
	 */	
	private void logout(DefaultHttpClient client)
	{
		try
		{
			// The current time in milliseconds is appended directly to the configured logout path,
			// so each logout URL is distinct.
			HttpGet logoutRequest = new HttpGet(logoutUrl+System.currentTimeMillis());
			logoutRequest.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			logoutRequest.setHeader("Accept-Encoding","gzip, deflate");
			logoutRequest.setHeader("Accept-Language","en-US,en;q=0.5");
			logoutRequest.setHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			logoutRequest.setHeader("X-Requested-With","XMLHttpRequest");
			logoutRequest.setHeader("Host", Host);
			logoutRequest.setHeader("Referer", loginReferer);
			HttpResponse htResp = client.execute(logoutRequest);
			htResp.getEntity();
		}
		catch(Exception ex)
		{
			logToErrorFile("Error:", entity , "Failed to logout from XenMobile");
		}
	}
	
	/**
	 * This method is used to close the DefaultHttp object opened for xenmobile connection
	 * @param client DefaultHttpClient instance
	 */
	public void disconnect(DefaultHttpClient client)
	{
		try
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
			client = null;
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", this.entity, "Unable to close the xenmobile connection");
		}
	}
	
	/**
	 * Replaces every non-overlapping occurrence of pattern, scanning left to right. s stays 0
	 * because source is cut after each match, so each append takes the text before the match. For
	 * example, replace("a</td>b", "</td>", "~!~") gives "a~!~b".
	 */
	private String replace(String source,String pattern,String replace)
    {
              int s =0;
              int e = 0;
              StringBuffer result = new StringBuffer();
 
              // Loop over matches
              while((e = source.indexOf(pattern)) > -1)
              {
                        result.append(source.substring(s,e)+replace);
                        source = source.substring(e+ pattern.length(), source.length());
              }
              // tack on the trailing chunk.
              if(source.length() > 0)
                        result.append(source);
 
              return result.toString();
    }
	
    @Override
    public void freeTest()
    {
        // After this reset the table is empty, so Status_dd in XMTasksTest_DD returns before
        // looking up any key until the table is filled again.
        ddHash = new Hashtable();
    }
}
