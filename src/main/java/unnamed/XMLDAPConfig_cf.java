/*
 * Reads directory (LDAP) settings from a server's REST API and reports each configured directory
 * as one row of configuration measures. The constructor builds the login, LDAP and logout URLs
 * from the target host, port and ssl flag. computeMeasures then calls apiLogin, which creates the
 * shared certClient and returns a token, then apiResponseData, which fetches the JSON with that
 * token, then apiLogOut, all on that one client. Each adList entry is flattened to seventeen
 * string columns, with nullCheck turning absent or empty values into "-", and the client is shut
 * down in a finally block whatever the outcome.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class XMLDAPConfig_cf extends GenericTest
{

	String ssl = "";

	String baseUrl = "";

	String loginUrl = "";

	String loginReferer = "";

	String ldpaURL = "";

	String certificateReferer = "";

	String logoutUrl = "";

	String Host = "";

	String userName = "";

	String passWord = "";

	/**
	 * Created by apiLogin and reused by apiResponseData and apiLogOut, so apiLogin must run first
	 * in each cycle; computeMeasures shuts it down afterwards.
	 */
	DefaultHttpClient certClient = null;

	public XMLDAPConfig_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// The user name is read from user_name first and falls back to username when that is
		// missing or empty.
		userName = getValueForParam("user_name");
		if (userName == null || userName.equals(""))
			userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");
		if (targetHost != null && targetHost.length() > 0)
		{
			// SSL is enabled only for "true" or "yes" in any letter case; any other value,
			// including null, selects plain HTTP.
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			{
				// A missing, empty or literal "NULL" port defaults to 4443 for HTTPS and 80 for
				// HTTP, so baseUrl always carries an explicit port when a target host is set.
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "4443";
				baseUrl = "https://" + targetHost + ":" + portNo;
			}
			else
			{
				if (portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
					portNo = "80";
				baseUrl = "http://"+ targetHost + ":" + portNo;
			}
		}
		// Without both credentials the constructor returns before the endpoint URLs are built, so
		// loginUrl, ldpaURL and logoutUrl stay empty strings.
		if ((userName == null || userName.length() == 0) || (passWord == null || passWord.length() == 0)) {
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}
		loginUrl = baseUrl + "/xenmobile/api/v1/authentication/login";
		ldpaURL = baseUrl + "/xenmobile/api/v1/ldap";
		Host = targetHost + ":" + portNo;
		logoutUrl = baseUrl + "/xenmobile/api/v1/authentication/logout";
	}


	public void computeMeasures(Hashtable theData)
	{
		try
		{
			String domain = "", dn = "", gc = "", port = "", un = "", host = "", useSSL = "", gp = ""; 
			String sh = "", sl = "", sb = "", sc = "", to = "", da = "", nm = "", tp = "", dd = "";
			String responseData = "", authToken = "";
			try
			{
				authToken = apiLogin();
				// An empty token means login failed and was already logged, so no LDAP request or
				// logout is attempted.
				if (authToken != null && authToken.length() > 0)
				{
					responseData = apiResponseData(ldpaURL, authToken);
					JsonParser parser = new JsonParser();
					JsonObject object = (JsonObject)parser.parse(responseData);
					if (object.has("adList")){
						JsonArray ladArray = object.get("adList").getAsJsonArray();
						if (ladArray != null){
							for (int i=0; i<ladArray.size(); i++){
								JsonObject dataObject = ladArray.get(i).getAsJsonObject();
								// Every column is reset to "-" for each entry so a key missing
								// from this entry never carries over the previous entry's value.
								domain = "-"; dn = "-"; gc = "-"; port = "-"; un = "-"; host = "-"; useSSL = "-";
								gp = "-"; sh = "-"; sl = "-"; sb = "-"; sc = "-"; to = "-"; da = "-"; nm = "-"; tp = "-"; dd = "-";
								if (dataObject.has("domain")){
									domain = nullCheck(dataObject.get("domain").toString().trim());
								}
								if (dataObject.has("userBaseDN")){
									dn = nullCheck(dataObject.get("userBaseDN").toString().trim());
								}
								if (dataObject.has("groupBaseDN")){
									gc = nullCheck(dataObject.get("groupBaseDN").toString().trim());
								}
								if (dataObject.has("port")){
									port = nullCheck(dataObject.get("port").toString().trim());
								}
								if (dataObject.has("username")){
									un = nullCheck(dataObject.get("username").toString().trim());
								}
								if (dataObject.has("primaryHost")){
									host = nullCheck(dataObject.get("primaryHost").toString().trim());
								}
								// useSecure is normalised to "True" or "False"; any value other
								// than true, including "-", gives "False".
								if (dataObject.has("useSecure")){
									String sec = nullCheck(dataObject.get("useSecure").toString().trim()).toLowerCase();
									useSSL = sec.equalsIgnoreCase("true") ? "True" : "False";
								}
								if (dataObject.has("globalCatalogPort")){
									gp = nullCheck(dataObject.get("globalCatalogPort").toString().trim());
								}
								if (dataObject.has("secondaryHost")){
									sh = nullCheck(dataObject.get("secondaryHost").toString().trim());
								}
								if (dataObject.has("lockoutLimit")){
									sl = nullCheck(dataObject.get("lockoutLimit").toString().trim());
								}
								if (dataObject.has("userSearchBy")){
									sb = nullCheck(dataObject.get("userSearchBy").toString().trim());
								}
								if (dataObject.has("gcRootContext")){
									sc = nullCheck(dataObject.get("gcRootContext").toString().trim());
								}
								if (dataObject.has("lockoutTime")){
									to = nullCheck(dataObject.get("lockoutTime").toString().trim());
								}
								if (dataObject.has("domainAlias")){
									da = nullCheck(dataObject.get("domainAlias").toString().trim());
								}
								if (dataObject.has("name")){
									nm = nullCheck(dataObject.get("name").toString().trim());
								}
								if (dataObject.has("type")){
									tp = nullCheck(dataObject.get("type").toString().trim());
								}
								// defaultDomain is reported as "Yes" only for true; anything else,
								// including a null value, gives "No".
								if (dataObject.has("defaultDomain")){
									String defaultDomain = nullCheck(dataObject.get("defaultDomain").toString().trim()).toLowerCase();
									dd = defaultDomain.equalsIgnoreCase("true") ? "Yes" : "No";
								}

								// Column order here fixes the measure layout: type, name, primary
								// host, secondary host, port, domain, user base DN, group base DN,
								// username, alias, lockout limit, lockout time, catalog port,
								// catalog root context, search attribute, secure flag, default
								// domain.
								ArrayList rows = new ArrayList();
								rows.add(tp);
								rows.add(nm);
								rows.add(host);
								rows.add(sh);
								rows.add(port);
								rows.add(domain);
								rows.add(dn);
								rows.add(gc);
								rows.add(un);
								rows.add(da);
								rows.add(sl);
								rows.add(to);
								rows.add(gp);
								rows.add(sc);
								rows.add(sb);
								rows.add(useSSL);
								rows.add(dd);
								addNewMeasure(rows);
							}	
						}
					}
					// Logout runs only when parsing and row building complete; an exception skips
					// it and goes straight to the catch and finally.
					apiLogOut(authToken);		
				}
			}
			catch (Exception e)
			{
				String er = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:", entity, er);
			}
			finally
			{
				// Runs on success and failure alike so the connection manager is released each
				// cycle.
				disconnect(certClient);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, err);
		}
	}
	
	private String apiLogin()
	{
		String authToken = "", jsonData = "";
		StringEntity input = null;
		try
		{
			// A fresh client is made on each login, replacing whatever the field held before.
			certClient = new DefaultHttpClient();
			if (loginUrl.startsWith("https"))
			{
				certClient = wrapClient(certClient);
			}
			HttpPost postRequest = new HttpPost(loginUrl);
			postRequest.setHeader("accept", "application/json");
			JsonObject credentials = new JsonObject();
			credentials.addProperty("login", String.valueOf(userName));
			credentials.addProperty("password", String.valueOf(passWord));
			jsonData = credentials.toString();
			input = new StringEntity(jsonData);
			input.setContentType("application/json");
			postRequest.setEntity(input);
			HttpResponse loginResponse = certClient.execute(postRequest);
			HttpEntity loginEntity = loginResponse.getEntity();
			if (loginEntity != null)
			{
				jsonData = EntityUtils.toString(loginEntity);
				// token value starts after auth_token":" and ends before the closing "}
				if (jsonData.indexOf("auth_token") > -1) {
					// The offset 13 is the 10 characters of auth_token plus the 3 of the following
					// quote, colon and quote; for {"auth_token":"abc"} the cut gives abc"} and
					// dropping the last 2 characters leaves abc.
					authToken = jsonData.substring(jsonData.indexOf("auth_token") + 13);
					authToken = authToken.substring(0, authToken.length() - 2);
				} else {
					logToErrorFile("Error in XMLDAPConfig_cf Login:", entity, jsonData);
				}
			}
		}
		catch (Exception e)
		{
			String er = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMLDAPConfig_cf Login:", entity, er);
		}
		return authToken;
	}

	private String apiResponseData(String url, String authToken)
	{
		String jsonData = "";
		try
		{
			HttpGet getRequest = new HttpGet(url);
			getRequest.setHeader("accept", "application/json");
			// The token from apiLogin is sent as an auth_token header rather than a cookie or
			// bearer header.
			getRequest.setHeader("auth_token", authToken);
			HttpResponse response = certClient.execute(getRequest);
			HttpEntity entity = response.getEntity();
			jsonData = EntityUtils.toString(entity);	
		}
		catch (Exception e)
		{
			String er = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMLDAPConfig_cf:", entity, er);
		}
		return jsonData;
	}
	
	private String apiLogOut(String authToken)
	{
		String jsonData = "";
		StringEntity input = null;
		try
		{
			HttpPost postRequest = new HttpPost(logoutUrl);
			postRequest.setHeader("auth_token", authToken);
			JsonObject logout = new JsonObject();
			// The logout body carries only the login name; the session is identified by the
			// auth_token header.
			logout.addProperty("login", String.valueOf(userName));
			input = new StringEntity(logout.toString());
			input.setContentType("application/json");
			postRequest.setEntity(input);
			HttpResponse response = certClient.execute(postRequest);
			HttpEntity entity = response.getEntity();
			jsonData = EntityUtils.toString(entity);
		}
		catch (Exception e)
		{
			String er = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMLDAPConfig_cf Logout :", entity, er);
		}
		return jsonData;
	}

	/**
	 * Returns a client sharing the base client's connection manager and parameters, so the https
	 * scheme registered on that manager applies to every request made through certClient; on
	 * failure it logs and returns null.
	 */
	private DefaultHttpClient wrapClient(DefaultHttpClient base)
	{
		try
		{
			SSLContext ctx = SSLContext.getInstance("TLS");
			X509HostnameVerifier verifier = new X509HostnameVerifier()
			{

				public void verify(String string, SSLSocket ssls) throws IOException
				{
				}

				public void verify(String string, X509Certificate xc) throws SSLException
				{
				}

				public void verify(String string, String[] strings, String[] strings1) throws SSLException
				{
				}

				public boolean verify(String string, SSLSession ssls)
				{
					return true;
				}
			};
			// Null key managers, trust managers and random source make the context use the JVM
			// defaults.
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new SSLSocketFactory(ctx);
			SSLSocket socket = (SSLSocket)ssf.createSocket();
			ssf.setHostnameVerifier(ssf.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// 4443 is the default port for https URLs that name none; the URLs built in the
			// constructor always name a port.
			sr.register(new Scheme("https", ssf, 4443));
			return new DefaultHttpClient(ccm, base.getParams());
		}
		catch (Exception e)
		{	
			String er = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error in XMLDAPConfig_cf wrapClient:", entity, er);
			return null;
		}
	}

	/**
	 * Rebuilds the text by appending each piece before an occurrence of key followed by the
	 * replacement, then the remainder; for text "a"b"c" with key " and an empty replacement it
	 * returns abc.
	 */
	private String replace(String text, String key, String replace)
	{
		StringBuffer strBuf = new StringBuffer();
		while (text.indexOf(key) > -1)
		{
			strBuf.append(text.substring(0, text.indexOf(key)) + replace);
			text = text.substring(text.indexOf(key) + key.length(), text.length());
		}
		if (text.length() > 0)
			strBuf.append(text);

		return strBuf.toString();
	}

	public void disconnect(DefaultHttpClient certClient)
	{
		try
		{
			// The client may be null when no login was attempted, so the shutdown is guarded.
			if (certClient != null)
				certClient.getConnectionManager().shutdown();
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");
		}
	}
	
	/**
	 * Gson's toString keeps the quotes around string values and prints JSON null as null, so both
	 * are handled here: null, empty, null and an empty quoted string become "-", and any other
	 * value has all its double quotes removed, turning "corp.local" with quotes into corp.local.
	 */
	private String nullCheck(String str)
	{
		if (str == null || str.length() == 0 || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("\"\""))
			return "-";
		else
			return replace(str, "\"", "");
	}

	public void freeTest()
	{
	}
}
