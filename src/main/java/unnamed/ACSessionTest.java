package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACSessionTest extends GenericTest
{
	public String ssl = "";
	public String loginUrl = "", userName = "", passWord = "";

	public ACSessionTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		// loginUrl stays empty when no target host is given.
		if (targetHost != null && targetHost.length() > 0)
		{
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				// A port that is null, empty or the text NULL in any case becomes 443 here and 80
				// in the plain HTTP branch.
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "443";
				loginUrl = new StringBuffer().append("https://").append(targetHost).append(":").append(portNo).toString();
			}
			else
			{
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "80";
				loginUrl = new StringBuffer().append("http://").append(targetHost).append(":").append(portNo).toString();
			}
		}

		// Missing credentials are only logged; the fields keep their values and computeMeasures
		// still runs.
		if ((userName == null || userName.length() == 0)
			|| (passWord == null || passWord.length() == 0))
		{
			logToErrorFile("Error", this.entity, "XenMobile Sessions - user name or password is not valid");
			return;
		}
	}

	public void computeMeasures(Hashtable arg)
	{
		DefaultHttpClient httpclient =  new DefaultHttpClient() ;
		
		String newLoginUrl = "";
		
		try
		{
			if (loginUrl.startsWith("https"))
			{

				// The wrapped client replaces the local variable, so the later requests and the
				// finally block use it.
				httpclient = WebClientDevWrapper.wrapClient(httpclient);

				
			}
			
			

			///ControlPoint/main.html
			
			newLoginUrl = new StringBuffer().append(loginUrl).append("/ControlPoint/main.html").toString();
			String host = getHost(newLoginUrl);
			String referer = new StringBuffer().append(loginUrl).append("/ControlPoint/").toString();
			HttpGet httpGet = new HttpGet(newLoginUrl);
			httpGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpGet.setHeader("X-Requested-With", "CloudGateway AJAX");
			httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
			httpGet.setHeader("Referer", referer);
			
			HttpResponse httpresponse =httpclient.execute(httpGet);
			final HttpEntity entity = httpresponse.getEntity();
			final String kString =EntityUtils.toString(entity);
			
			int index  =0;
			String  gatwayString ="";
			if (kString.indexOf("value=\"") > 0)
			{
				
			index  = kString.indexOf("value=\"");
			
			// Takes exactly 39 characters right after value=" (7 characters), so the token is
			// taken to have that fixed length; a page that ends sooner throws
			// StringIndexOutOfBoundsException, which the outer catch logs.
			gatwayString =kString.substring(index+7,index+46);
			}
			else
			{
			
				logToErrorFile(this.entity, "Error", "not able to get the information from app controller login url");
				
				disconnectSes(httpclient);
				return; 
			}
			newLoginUrl = new StringBuffer().append(loginUrl).append("/ControlPoint/rest/newlogin").toString() ;
		  HttpPost httppost = new HttpPost(newLoginUrl);
		  httppost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
		  httppost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
		  httppost.setHeader("Accept-Language", "en-US,en;q=0.8");
		  httppost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
		  httppost.setHeader("X-Requested-With", "CloudGateway AJAX");
		  httppost.setHeader("content-type", "application/json;charset=UTF-8");

		  httppost.setHeader("CG_CSRFTOKEN", gatwayString);
		  httppost.setHeader("Origin", loginUrl);
		  httppost.setHeader("Referer", referer);
		  httppost.setHeader("Connection", "keep-alive");
		  httppost.setHeader("Host", host);
	
		  // The body has the form {"ncglogin":{"adminid":...,"password":...}}.
		  final JsonObject credentials = new JsonObject();
		  credentials.addProperty("adminid", String.valueOf(userName));
		  credentials.addProperty("password", String.valueOf(passWord));
		  final JsonObject loginRequest = new JsonObject();
		  loginRequest.add("ncglogin", credentials);
		  String jsonString = loginRequest.toString();
		  
	
			
					try
					{
						
						final StringEntity stringEntity =new StringEntity(jsonString);
						stringEntity.setContentType("application/json");
						
						httppost.setEntity(stringEntity);
						
						httpresponse =httpclient.execute(httppost);
						
						HttpEntity responseEntity  = httpresponse.getEntity();
					
						// Consuming the login response frees DefaultHttpClient's single connection
						// for the next request; the response itself is not checked, so a failed
						// login only shows up in the next call.
						responseEntity.consumeContent();
						long timeval =System.currentTimeMillis();
						
						// Appending the current milliseconds makes each home-page URL distinct.
						newLoginUrl = new StringBuffer().append(loginUrl).append("/ControlPoint/rest/homepage?_=").toString() ;
						newLoginUrl = new StringBuffer().append(newLoginUrl).append(timeval).toString();
						httpGet = new HttpGet(newLoginUrl);
						httpGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
						httpGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
						httpGet.setHeader("Content-Type", "application/json");
						httpGet.setHeader("Accept-Language", "en-US,en;q=0.8");
						httpGet.setHeader("X-Requested-With", "CloudGateway AJAX");
						httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
						httpGet.setHeader("Referer", new StringBuffer().append(loginUrl).append("/ControlPoint/main.html").toString());
						// The token from the main page is sent again on this request.
						httpGet.setHeader("CG_CSRFTOKEN", gatwayString);
						
						
						httpresponse =httpclient.execute(httpGet);
						
						responseEntity = httpresponse.getEntity();
						final String respoString =EntityUtils.toString(responseEntity);
						 final JsonParser parser = new JsonParser();
						
						// An empty body adds no measure; a missing activeUsers key or a body that
						// is not an object throws, and the inner catch logs it and disconnects.
						if(respoString!=null && respoString.length() >0)
						{
							final JsonObject gsonObj =(JsonObject)parser.parse(respoString);
							final double totalSession =gsonObj.get("activeUsers").getAsDouble();
						
						final ArrayList measurements = new ArrayList();
						
						measurements.add(new Double(totalSession));
						
						// Only one value, the active user count, is added, with no info key.
						addNewMeasure(measurements);
						}
						

					}
					catch (Exception e)
					{
						final String exc = EgInstallInfo.getStackTraceAsString(e);
						
						logToErrorFile("Error", this.entity,exc);
						disconnectSes(httpclient);
						return;
					}
		}

		catch (Exception e)
		{
			final String exc = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", this.entity,exc);
		}
		finally
		{
			// Runs on every path, including the early returns, so disconnectSes may run a second
			// time after a catch block already called it.
			disconnectSes(httpclient);
		}
	}
	
	private String getHost(String path)
	{
		if (path==null || path.length() == 0)
		{
			return "";
		}

		int startIndex = path.indexOf("//");
		if (startIndex == -1)
		{
			startIndex = 0;
		}
		else
		{
			startIndex += 2;
		}
		int endIndex = path.indexOf('/', startIndex);

		if (endIndex < 0)
		{
			endIndex = path.length();
		}

		return path.substring(startIndex, endIndex);

	}
	
	/**
	 * Shutting down the connection manager closes all its connections, and the client runs no
	 * further requests; errors are only logged, so a repeated call does not throw.
	 */
	public void disconnectSes(DefaultHttpClient httpclient)
	{
		try
		{

			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		catch (Exception ex)
		{

			logToErrorFile("Error", this.entity, "unable to close the connection for App COntroller Session test");
		
		}
	
	}
	
}
