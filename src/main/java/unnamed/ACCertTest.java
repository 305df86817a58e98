/*
 * Reports each certificate held by an App Controller server as its own measure, keyed by type and
 * name, with its status and the days left until it expires. computeMeasures loads the main page,
 * scrapes a CSRF token and posts the admin login. It then fetches the certificate list as JSON,
 * using the same client and token. Each certificate also leaves a detail line in
 * ddCertificateHash, which ACCertTest_DD reads by the same key when results are uploaded; freeTest
 * empties that table, and the finally block shuts the client down whatever the outcome.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
3) access the list of certificates provided by app controller

Details about Certificates List
Name
Description
Version
Valid From
Valid To
Status
Type
------------------------------------------*/

public class ACCertTest extends GenericTest {
	public String ssl = "";
	public String loginUrl = "";
	public String userName = "";
	public String passWord = "";	
	/**
	 * This is compared with "true" ignoring case. When it matches, only certificates whose inUse
	 * is "true" get measures, though every certificate still goes into ddCertificateHash.
	 */
	String ReportOnlyActiveCertificate = "false";
	/**
	 * Maps a measure name such as Server:web to from~!~to~!~description~!~version, with both dates
	 * written as MM/dd/yyyy.
	 */
	Hashtable ddCertificateHash = new Hashtable();

	public ACCertTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;	
		userName = getValueForParam("username");
		passWord = getValueForParam("password");		
		ssl = getValueForParam("ssl");		
		ReportOnlyActiveCertificate = getValueForParam("report_only_active_certificates");
		if (targetHost != null && targetHost.length() > 0) {
			// The URL rules match ACAvailTest, except that the default https port here is 443.
			if (ssl != null && (ssl.equalsIgnoreCase("true") ||
					ssl.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0 ) {
					portNo = "443";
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

		// Missing credentials are logged, but construction still completes.
		if ((userName == null || userName.length() == 0) ||
		    (passWord == null || passWord.length() == 0)) {
			String errorMessage = "XenMobile Sessions - user name or password is not valid";
			logToErrorFile("Error", entity, errorMessage);
			return;
		}
	}

	public void computeMeasures(Hashtable ht) {		
		DefaultHttpClient client = new DefaultHttpClient();
		String mainServletURL = null;
		String host = null;
		String refererUrl = null;
		long currentTime;
		
		try {
			// Only https URLs get the client wrapped by WebClientDevWrapper, and the wrapped
			// client is used for every request that follows.
			if (loginUrl.startsWith("https")) {
				client = WebClientDevWrapper.wrapClient(client);
			}
			
			/* open main.html of App Controller Server */
			mainServletURL = loginUrl + "/ControlPoint/main.html";
			host = getHost(mainServletURL);				
			refererUrl = loginUrl + "/ControlPoint/";
			
			HttpGet httpget = new HttpGet(mainServletURL);

			// for all the gets
			httpget.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			httpget.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpget.setHeader("Accept-Language", "en-US,en;q=0.8");
			httpget.setHeader("X-Requested	-With", "CloudGateway AJAX");
			httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
			httpget.setHeader("Referer", refererUrl);

			/* Execute the get and read the CSRF token from the page */
			
			HttpResponse response = client.execute(httpget);
			HttpEntity httpEntity = response.getEntity();
			String content = EntityUtils.toString(httpEntity);
			String csrfToken = "";
			String csrfValue = "value=\"";
			int opFlag = content.indexOf(csrfValue);

			// value=" is 7 characters long, so the 39-character token lies between opFlag + 7 and
			// opFlag + 46. Only the first match in the page is used.
			if (opFlag > 0) {
				csrfToken = content.substring(opFlag + 7,
							      opFlag +
							      46 /*number of chars in token*/);				
			}
			
			// Without a token no login is tried: the else branch logs the problem and returns.
			if (csrfToken != null && csrfToken.length() > 0) {
				
				/* Now do AppController Login and get the token */
				String loginServlet = loginUrl + "/ControlPoint/rest/newlogin";
				HttpPost loginPost = new HttpPost(loginServlet);
				loginPost.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
				loginPost.setHeader("Accept-Encoding","gzip,deflate,sdch");
				loginPost.setHeader("Accept-Language","en-US,en;q=0.8");
				loginPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
				loginPost.setHeader("X-Requested-With", "CloudGateway AJAX");
				loginPost.setHeader("content-type", "application/json;charset=UTF-8");
				loginPost.setHeader("CG_CSRFTOKEN", csrfToken);
				loginPost.setHeader("Origin", loginUrl);
				loginPost.setHeader("Referer", refererUrl);
				loginPost.setHeader("Connection", "keep-alive");
				loginPost.setHeader("Host", host);
				String credentials = "{\"ncglogin\":{\"adminid\":\"" + escapeJson(userName) + "\",\"password\":\"" + escapeJson(passWord) + "\"}}";
				StringEntity entity = new StringEntity(credentials);
				entity.setContentType("application/json");
				loginPost.setEntity(entity);
				
				HttpResponse responseLogin = null;
				responseLogin = client.execute(loginPost);

				HttpEntity responseLoginEntity = responseLogin.getEntity();
				// The login body is consumed so the connection is free for the certificate
				// request; currentTime is read only after the login finishes.
				responseLoginEntity.consumeContent();
				currentTime = System.currentTimeMillis();
								
				/* Execute the rest/certificates and read the JSON response */
				String certificatesServlet = loginUrl + "/ControlPoint/rest/certificates?_=" + currentTime;
	
				// The _ parameter carries the current time in milliseconds, which makes each
				// certificate URL distinct. The CSRF token is sent again in CG_CSRFTOKEN.
				HttpGet certificatesGet = new HttpGet(certificatesServlet);
				certificatesGet.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
				certificatesGet.setHeader("Accept-Encoding","gzip,deflate,sdch");
				certificatesGet.setHeader("Content-Type","application/json");
				certificatesGet.setHeader("Accept-Language","en-US,en;q=0.8");
				certificatesGet.setHeader("X-Requested-With", "CloudGateway AJAX");
				certificatesGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
				certificatesGet.setHeader("Referer", mainServletURL);
				certificatesGet.setHeader("CG_CSRFTOKEN", csrfToken);
				HttpResponse responseOut1 = client.execute(certificatesGet);
				HttpEntity ent = responseOut1.getEntity();
				String out = EntityUtils.toString(ent);
				
				JsonParser jsonParser = new JsonParser();
				// The response must be a JSON object holding an ncgcertificate array. Any other
				// shape throws, and the catch logs the stack trace.
				JsonObject parsedJson = (JsonObject)jsonParser.parse(out);			
				JsonArray ncgcertificate = parsedJson.get("ncgcertificate").getAsJsonArray();
				
				// Returning here still runs the finally block, so the client is shut down.
				if (ncgcertificate == null) {
					return;
				}
				double status, daysToExpiry;
				for (int loop = 0; loop < ncgcertificate.size(); loop++) {
					// getting details from the json for the certificate list
					JsonObject singleCertificate = ncgcertificate.get(loop).getAsJsonObject();
					// Every field is read with get(...).getAsString(). A certificate missing any
					// of them throws, which ends the loop, so no certificate after it is reported.
					String name = singleCertificate.get("name").getAsString();		
					String detail = singleCertificate.get("description").getAsString();
					// Angle brackets are stripped from the description, e.g. <CN=web> becomes
					// CN=web.
					detail = replace(detail, "<", "");
					detail = replace(detail, ">", "");
					String version = singleCertificate.get("version").getAsString();
					String validFrom = singleCertificate.get("validFrom").getAsString();
					String validTo = singleCertificate.get("validTo").getAsString();
					String stat = singleCertificate.get("status").getAsString();
					String certType = singleCertificate.get("certType").getAsString();
					String inUse = singleCertificate.get("inUse").getAsString();
					
					// The codes entity, ca and saml become readable labels. Any other value is
					// kept as received and is still used as the name prefix.
					if (certType.equalsIgnoreCase("entity")) {
						certType = "Server";
					} else if (certType.equalsIgnoreCase("ca")) {
						certType = "Root or Immediate";
					} else if (certType.equalsIgnoreCase("saml")) {
						certType = "Saml";
					}
					
					// The type prefix keeps certificates that share a name but differ in type
					// apart, both as measures and as hash keys.
					name = certType + ":" + name;
					// Date(String) parses the text with the legacy Date.parse rules, using the
					// local time zone when the text names none.
					Date fDate = new Date(validFrom);
					Date tDate = new Date(validTo);
					SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy"); 
					String fD = df.format(fDate);
					String tD = df.format(tDate);
					String dD = fD + "~!~" + tD + "~!~" + detail + "~!~" + version;
					Date icaEndDate = null;
					// Reparsing the formatted end date drops its time of day, so days counts to
					// midnight of the expiry date. The long division truncates toward zero: an end
					// 10.75 days away gives 10, and an end 1.5 days past gives -1.
					icaEndDate = df.parse(tD);
					long days = (icaEndDate.getTime() - System.currentTimeMillis()) /
						(60 * 60 * 24 * 1000);
					daysToExpiry = new Long(days).doubleValue();
					ArrayList measures = new ArrayList();
					// status is the numeric value of the status field; a value that is not a
					// number throws NumberFormatException.
					status = new Double(stat).doubleValue();
					measures.add(new Double(status));						
					measures.add(new Double(daysToExpiry));						
					// The detail line is stored whether or not a measure is reported for this
					// certificate.
					ddCertificateHash.put(name, dD);
					if ( ReportOnlyActiveCertificate.equalsIgnoreCase("true") ){							
						if ( inUse.equalsIgnoreCase("true") ){
							addNewMeasure(name, measures);
						}
					} else {	
						addNewMeasure(name, measures);
					}
				}					
			} else {
				// The client is shut down here, and the finally block then calls disconnectCert
				// once more.
				logToErrorFile(entity, "Error", "not able to get the info from app controller login url");
				disconnectCert(client);
				return;
			}			
		} catch (Exception ex) {
			// Any failure, including a JSON or date parsing error, is logged with its full stack
			// trace and ends the run. Measures already passed to addNewMeasure by the loop stay
			// passed.
			String errorMessage = EgInstallInfo.getStackTraceAsString(ex);						
			logToErrorFile("Error", entity,	errorMessage);	
			return;
		} finally {
			disconnectCert(client);
		}		
	}

	/* Escape quotes and backslashes so the value stays inside its JSON string */
	private String escapeJson(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private String getHost(String url) {
		String host = "";
		if (url == null || url.length() == 0)
			return host;

		int posHttp = url.indexOf("//");
		if (posHttp == -1) {
			posHttp = 0;
		} else
			posHttp = posHttp + 2;

		int posNextSlash = url.indexOf('/', posHttp); // locate first

		if (posNextSlash < 0) { // if not found
			posNextSlash = url.length();
		}

		host = url.substring(posHttp, posNextSlash);

		return host;
	}
	
	private String replace(String str, String pattern, String replace) {
		// Replaces every occurrence of pattern without regular expressions. str shrinks after each
		// match while s stays 0, so each slice runs from the start of what remains. For a<b<c with
		// pattern < and an empty replacement, it appends a, then b, then the tail c, giving abc.
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		while ((e = str.indexOf(pattern)) > -1) {
			result.append(new StringBuffer(str.substring(s, e)).append(replace)
						      .toString());
			str = str.substring(e + pattern.length(), str.length());
		}
		if (str.length() > 0) {
			result.append(str);
		}
		return result.toString();
	}

	/* Close the connection with the server */
	public void disconnectCert(DefaultHttpClient client) {
		// Shuts the connection manager down; a failure here is logged rather than thrown.
		try {
			if (client != null)
				client.getConnectionManager().shutdown();
		} catch (Exception e) {
			String errorMessage = "unable to close the connection for app controller certificate test";
			logToErrorFile("Error", entity, errorMessage);
		}
	}

	/**
	 * Replaces ddCertificateHash with an empty table, so ACCertTest_DD no longer finds the details
	 * stored so far.
	 */
	public void freeTest() {
		ddCertificateHash = new Hashtable();
	}
}
