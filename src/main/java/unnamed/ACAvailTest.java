/*
 * Measures whether an App Controller web console is available by loading its main page, pulling a
 * CSRF token out of the HTML, posting the admin login with that token, and timing the page fetch
 * and the login separately. The constructor builds the base URL from the target host, port and ssl
 * flag, and computeMeasures uses it for every request. Its finally block always logs off and shuts
 * the client down, and then it reports five values through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*-----------------------------------------
This test for App Controller Server that

1) access the URL
2) fetch the token
3) login the App contoller server

And record the time for each steps
------------------------------------------*/

public class ACAvailTest extends GenericTest {
	public String ssl = "";
	public String loginUrl = "";
	public String userName = "";
	public String passWord = "";
	/**
	 * connectStatus becomes 1.0 in computeMeasures once the CSRF token is found, and authnStatus
	 * becomes 1.0 once the login returns HTTP 200; both start at 0.0.
	 */
	double connectStatus = 0.0;
	double authnStatus = 0.0;

	public ACAvailTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		
		ssl = getValueForParam("ssl");

		if (targetHost != null && targetHost.length() > 0) {
			if (ssl != null && (ssl.equalsIgnoreCase("true") ||
					ssl.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0 ) {
					portNo = "4443";
				}
				loginUrl = "https://" + targetHost + ":" +
					   portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0 ) {
					portNo = "80";
				}
				loginUrl = "http://" + targetHost + ":" +
					   portNo;
			}

		}

		// Missing credentials are only logged: the object is still built and computeMeasures can
		// still run.
		if ((userName == null || userName.length() == 0) ||
		    (passWord == null || passWord.length() == 0)) {
			String errorMessage = "App Controller login - user name or password is not valid";
			logToErrorFile(errorMessage,entity, errorMessage);
			return;
		}
	}

	public void computeMeasures(Hashtable ht) {
		ArrayList measures = new ArrayList();
		// -5 marks a time whose step was never reached or did not succeed, so it cannot be
		// mistaken for a real duration in seconds.
		double connectTime = -5, totalAuthnTime = -5;
		double authnTime = -5;
		long startTime;
		String mainUrl = "", host = "";

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Only https URLs get the client wrapped by WebClientDevWrapper, and the returned
			// client replaces the original for every later request, logoff and shutdown included.
			if (loginUrl.startsWith("https")) {
				client = WebClientDevWrapper.wrapClient(client);
			}
			startTime = System.currentTimeMillis();
			mainUrl = loginUrl + "/ControlPoint/main.html";
			host = getHost(mainUrl);
			String refererUrl = loginUrl + "/ControlPoint/";
			
			HttpGet httpget = new HttpGet(mainUrl);
			
			// for all the gets
			httpget.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httpget.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpget.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpget.setHeader("X-Requested	-With", "CloudGateway AJAX");
			httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			httpget.setHeader("Referer", refererUrl);

			/* Execute the get, time it and read the CSRF token from the page */
			long connectStart = System.currentTimeMillis();
			HttpResponse response = client.execute(httpget);
			HttpEntity httpEntity = response.getEntity();
			// connectEnd is taken right after execute returns, so reading the body into content is
			// not part of the connect time.
			long connectEnd = System.currentTimeMillis();
			String content = EntityUtils.toString(httpEntity);
			String csrfToken = "";
			String csrfValue = "value=\"";
			int opFlag = content.indexOf(csrfValue);

			// value=" is 7 characters long, so the token starts at opFlag + 7 and the substring
			// ends at opFlag + 46, taking 39 characters. Only the first value=" in the page is
			// used; if none is found, csrfToken stays empty and neither step is counted.
			if (opFlag > 0) {
				csrfToken = content.substring(opFlag + 7,
							      opFlag +
							      46 /*number of chars in token*/);
			}
			
			if (csrfToken != null && csrfToken.length() > 0) {
				connectStatus = 1.0;
				// Milliseconds are divided by 1000.0, so a 350 ms fetch reports 0.35 seconds.
				connectTime = (connectEnd-connectStart)/1000.0;

				/* Now do AppController Login and get the token */
				String loginServlet = loginUrl + "/ControlPoint/rest/newlogin";
				HttpPost loginPost = new HttpPost(loginServlet);
				loginPost.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
				loginPost.setHeader("Accept-Encoding","gzip,deflate,sdch");
				loginPost.setHeader("Accept-Language","en-US,en;q=0.8");
				loginPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
				loginPost.setHeader("X-Requested-With", "CloudGateway AJAX");
				loginPost.setHeader("content-type", "application/json;charset=UTF-8");
				// The token scraped from the page goes back in the CG_CSRFTOKEN header, and Host
				// is the host:port that getHost took from mainUrl.
				loginPost.setHeader("CG_CSRFTOKEN", csrfToken);
				loginPost.setHeader("Origin", loginUrl);
				loginPost.setHeader("Referer", refererUrl);
				loginPost.setHeader("Connection", "keep-alive");
				loginPost.setHeader("Host", host);
				// Both values are escaped so that a quote or backslash cannot end the JSON string
				// early, e.g. a password a"b is sent as a\"b.
				String credentials = "{\"ncglogin\":{\"adminid\":\"" + escapeJson(userName) + "\",\"password\":\"" + escapeJson(passWord) + "\"}}";
				StringEntity entity = new StringEntity(credentials);
				entity.setContentType("application/json");
				loginPost.setEntity(entity);
				HttpResponse authnResp = null;
				long authnStart = System.currentTimeMillis();
				authnResp = client.execute(loginPost);
				HttpEntity authnEntity = authnResp.getEntity();
				// The body is consumed so the connection is released before the same client sends
				// the logoff request.
				authnEntity.consumeContent();
				long authnStop = System.currentTimeMillis();
				// Only status 200 counts as a successful login; any other status leaves
				// authnStatus and authnTime as they were.
				if (authnResp != null && authnResp.getStatusLine().getStatusCode() == 200) {
					authnStatus = 1.0;
					authnTime = (authnStop - authnStart)/1000.0;
					
				}
			}
		} catch (Exception e) {

		} finally {
			// This runs even after an exception, so the session is logged off and the connection
			// manager shut down. The catch above does nothing with the exception, so a failed step
			// simply keeps its -5 time.
			callLogOff(client, mainUrl, host);
			disconnect(client);
		}

		// save the status and task times in list to call addNewMeasure
		double tot = 0;
		// tot adds the two times as they stand, so a failed step adds -5 to the sum: a 0.4 s
		// connect followed by a failed login gives -4.6, and if both fail the total is -10.
		tot += connectTime;
		tot += authnTime;

		// The list order is connect status, connect time, login status, login time and total, and
		// addNewMeasure receives it in that order.
		measures.add(new Double(connectStatus));
		measures.add(new Double(connectTime));
		measures.add(new Double(authnStatus));
		measures.add(new Double(authnTime));
		measures.add(new Double(tot));


		addNewMeasure(measures);
	}

	/* Escape quotes and backslashes so the value stays inside its JSON string */
	private String escapeJson(String value) {
		// null is returned as null. Backslashes are doubled first, so the backslashes added in
		// front of quotes are not doubled again.
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Requests the Logout page with the same client, so the session from the login is the one
	 * ended. Any failure is caught here, so the disconnect that follows in the finally block still
	 * runs.
	 */
	private void callLogOff(DefaultHttpClient client, String mainUrl, String host) {
		try {
			/* Logoff from App Controller */
			String logOffServlet = loginUrl + "/ControlPoint/Logout";
			HttpGet logoffGet = new HttpGet(logOffServlet);
			logoffGet.setHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			logoffGet.setHeader("Accept-Encoding","gzip,deflate,sdch");
			logoffGet.setHeader("Accept-Language","en-GB,en-US;q=0.8,en;q=0.6");
			logoffGet.setHeader("X-Requested-With", "CloudGateway AJAX");
			logoffGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36/ACAPP");
			logoffGet.setHeader("Referer", mainUrl);
			logoffGet.setHeader("Connection", "keep-alive");
			/* To get the host name from mainURL */
			logoffGet.setHeader("Host", host);
			HttpResponse responseOut1 = client.execute(logoffGet);
			HttpEntity ent = responseOut1.getEntity();
		} catch (Exception ex1) {
		}
	}

	private String getHost(String mainUrl) {
		String host = "";
		if (mainUrl == null || mainUrl.length() == 0)
			return host;

        int posHttp;
		posHttp = mainUrl.indexOf("//");
		if (posHttp == -1) {
			posHttp = 0;
		} else
			posHttp = posHttp + 2;

		int posNextSlash = mainUrl.indexOf('/', posHttp); // locate first

		if (posNextSlash < 0) { // if not found
			posNextSlash = mainUrl.length();
		}
		host = mainUrl.substring(posHttp, posNextSlash);

			return host;

	}

	/* Close the connection with the server */
	public void disconnect(DefaultHttpClient client) {
		// Shutting down the connection manager closes this client's connections; a failure here is
		// logged rather than thrown.
		try {
			if (client != null)
				client.getConnectionManager().shutdown();
		} catch (Exception e) {
			String errorMessage = "unable to close the connection for App Controller Session test";
			logToErrorFile(errorMessage,entity, errorMessage);
		}
	}

}
