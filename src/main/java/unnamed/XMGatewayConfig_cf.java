/*
 * Reads a list of gateway entries from a REST API and records one configuration measure per entry.
 * The constructor builds the login, gateway-list and logout URLs from the target host, port and
 * ssl parameter. computeMeasures logs in to get a token, fetches the list with that token, turns
 * each JSON entry into seven text values, logs out and shuts the client down. The certClient field
 * carries one HTTP client across apiLogin, apiResponseData and apiLogOut, so apiLogin must run
 * first. Failures are written to the error file rather than thrown.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class XMGatewayConfig_cf extends GenericTest
{
	String ssl = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String netScalarURL = "";
	String certificateReferer = "";
	String logoutUrl = "";
	String Host = "";
	String userName = "";
	String passWord = "";
	/**
	 * Created by apiLogin and reused by the fetch and logout calls; it stays null until apiLogin
	 * runs.
	 */
	DefaultHttpClient certClient = null;


	public XMGatewayConfig_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// The user name is read from user_name first, and from username when that is absent or
		// empty.
		userName = getValueForParam("user_name");
		if(userName==null || userName.equals("")){
			userName = getValueForParam("username");
		}
		passWord = getValueForParam("password");
		ssl= getValueForParam("ssl");

		// With no target host, baseUrl stays empty and the API URLs built below become bare paths.
		if(targetHost != null && targetHost.length() > 0){
            if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")) )
            {
                // A missing, empty or literal NULL port defaults to 4443 for HTTPS. Any ssl value
                // other than true or yes takes the plain-HTTP branch, with port 80.
                if(portNo == null || portNo.equalsIgnoreCase("NULL")|| portNo.length() == 0)
                    portNo = "4443";
                baseUrl = "https://" + targetHost + ":" + portNo;
            }
            else
            {
                if(portNo == null || portNo.equalsIgnoreCase("NULL")|| portNo.length() == 0)
                    portNo = "80";
                baseUrl = "http://" + targetHost + ":" + portNo;
            }
        }

		// Missing credentials end the constructor here, so loginUrl, netScalarURL and logoutUrl
		// remain empty strings.
		if((userName==null || userName.length()== 0) || (passWord==null || passWord.length()==0))

		{
			logToErrorFile("Error:", entity, "Invalid UserName (or) Password");
			return;
		}

		this.loginUrl = baseUrl +"/xenmobile/api/v1/authentication/login";
		this.netScalarURL = baseUrl +"/xenmobile/api/v1/netscaler";
		this.Host = targetHost+":"+portNo;
		this.logoutUrl = baseUrl +"/xenmobile/api/v1/authentication/logout";

	}

	/** This is the heart of the measure generation code **/
	@Override
	public void computeMeasures(Hashtable ddValues) {
		try {

			String API_AUTH_TOKEN = "";

			try {

				String agentListData = "";
				API_AUTH_TOKEN = apiLogin();

				// An empty token means login failed and was already logged, so no fetch or logout
				// is attempted.
				if (API_AUTH_TOKEN != null && API_AUTH_TOKEN.length() > 0) {

					agentListData = apiResponseData(netScalarURL, API_AUTH_TOKEN);

					JsonParser parser = new JsonParser();
					// The response must be a JSON object; an empty or non-object body makes this
					// cast throw, and the catch below logs it.
					JsonObject agjobject = (JsonObject) parser.parse(agentListData);

					if (agjobject.has("agList")) {
						JsonElement firstElement = agjobject.get("agList");
						JsonArray jsonArray = firstElement.getAsJsonArray();

						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

								// Fields absent from an entry keep the placeholder dash.
								String netScalarName = "-";
								String netScalarAlias = "-";
								String netScalarUrl = "-";
								String netScalarPasswordRequired = "-";
								String netScalarLogonType = "-";
								String callbackUrl = "-";
								String netScalarIp = "-";
								String netScalarDefault = "-";

								// name
								if (jsonObject.has("name")) {
									// toString keeps the JSON quotes around string values, and
									// nullCheck strips them. For example, the element "gw1"
									// becomes gw1, and a JSON null becomes -.
									netScalarName = jsonObject.get("name").toString().trim();
									netScalarName = nullCheck(netScalarName);

								}
								if (jsonObject.has("alias")) {
									netScalarAlias = jsonObject.get("alias").toString().trim();
									netScalarAlias = nullCheck(netScalarAlias);
								}

								if (jsonObject.has("url")) {
									netScalarUrl = jsonObject.get("url").toString().trim();
									netScalarUrl = nullCheck(netScalarUrl);
								}

								if (jsonObject.has("passwordRequired")) {
									netScalarPasswordRequired = jsonObject.get("passwordRequired").toString().trim();
									netScalarPasswordRequired = nullCheck(netScalarPasswordRequired);
									netScalarPasswordRequired = netScalarPasswordRequired.toLowerCase();
									// Only the text true maps to Yes; false, a JSON null (already
									// turned into -) or any other value maps to No.
									if (netScalarPasswordRequired.equalsIgnoreCase("true")) {
										netScalarPasswordRequired = "Yes";
									}
									else {
										netScalarPasswordRequired = "No";
									}
								}
								if (jsonObject.has("logonType")) {
									netScalarLogonType = jsonObject.get("logonType").toString().trim();
									netScalarLogonType = nullCheck(netScalarLogonType);
								}

								if (jsonObject.has("callback")) {
									String callback = jsonObject.get("callback").toString();

									// A null or empty-string callback is skipped. Any other value
									// must be a JSON array; otherwise getAsJsonArray throws and
									// the rest of the list is abandoned.
									if (callback != null && callback.length() > 0 && !callback.equalsIgnoreCase("null") && !callback.equalsIgnoreCase("\"\"")) {
										JsonElement firstElement1 = jsonObject.get("callback");
										JsonArray jsonArray1 = firstElement1.getAsJsonArray();

										if (jsonArray1 != null) {
											// With several callback entries, each overwrites the
											// previous one, so the values kept are those from the
											// last entry that has each field.
											for (int k = 0; k < jsonArray1.size(); k++) {
												JsonObject jsonObject1 = jsonArray1.get(k).getAsJsonObject();
												if (jsonObject1.has("callbackUrl")) {
													callbackUrl = jsonObject1.get("callbackUrl").toString().trim();
													callbackUrl = nullCheck(callbackUrl);
												}
												if (jsonObject1.has("ip")) {
													netScalarIp = jsonObject1.get("ip").toString().trim();
													netScalarIp = nullCheck(netScalarIp);
												}
											}
										}
									}
								}

								if (jsonObject.has("default")) {
									netScalarDefault = jsonObject.get("default").toString().trim();
									netScalarDefault = nullCheck(netScalarDefault);
									netScalarDefault = netScalarDefault.toLowerCase();
									if (netScalarDefault.equalsIgnoreCase("true")) {
										netScalarDefault = "Yes";
									}
									else {
										netScalarDefault = "No";
									}
								}

								// Values go in a fixed order: alias, URL, logon type, password
								// required, default, callback URL, IP. The entry name is passed
								// separately as the key.
								ArrayList al = new ArrayList();
								al.add(netScalarAlias);
								al.add(netScalarUrl);
								al.add(netScalarLogonType);
								al.add(netScalarPasswordRequired);
								al.add(netScalarDefault);
								al.add(callbackUrl);
								al.add(netScalarIp);

								addNewMeasure(netScalarName, al);

							}
						}

					}
					// Logout runs only after the list was fetched and parsed without an exception.
					apiLogOut(API_AUTH_TOKEN);
				}
				disconnect(certClient);

			}

			catch (Exception e) {

				// Errors in the fetch or parsing are logged with their stack trace, and the
				// finally block still shuts the client down.
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error:", entity, err);
			}
			finally {
				disconnect(certClient);
			}

		}
		catch (Exception e11) {
			e11.printStackTrace();
			String err = EgInstallInfo.getStackTraceAsString(e11);
			logToErrorFile("Error:", entity, err);
		}
	}

	private String apiLogin() {
		String auth_token = "";

		try {
			// A new client is made for each login, because disconnect shuts down the previous
			// client's connection manager.
			certClient = new DefaultHttpClient();
			if (this.loginUrl.startsWith("https")) {
				// For HTTPS URLs the client is replaced by one whose https scheme uses a TLS
				// socket factory. If wrapping fails it returns null, and the execute call below
				// throws, which is logged.
				certClient = wrapClient(certClient);
			}
			HttpPost post = new HttpPost(loginUrl);
			post.setHeader("accept", "application/json");

			JsonObject credentials = new JsonObject();
			credentials.addProperty("login", userName);
			credentials.addProperty("password", passWord);
			StringEntity input = new StringEntity(credentials.toString());
			input.setContentType("application/json");
			post.setEntity(input);

			HttpResponse response = certClient.execute(post);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String output1 = EntityUtils.toString(entity);
				// token value starts after the key, its closing quote and colon and the opening quote
				if (output1.indexOf("auth_token") > -1) {
					// For a body such as {"auth_token":"abc"}, the text after the offset is abc"}
					// and dropping the last two characters leaves abc. The body must end right
					// after the token value for this to hold.
					auth_token = output1.substring(output1.indexOf("auth_token") + 13);
					auth_token = auth_token.substring(0, auth_token.length() - 2);
				} else {
					// When the body has no auth_token key, it is logged and the empty token is
					// returned.
					logToErrorFile("Error in XMGatewayConfig_cf Login:", this.entity, output1);
				}
			}
		}
		catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMGatewayConfig_cf Login:", entity, err);
		}

		return auth_token;

	}

	private String apiResponseData(String api_ResponseUrl, String API_AUTH_TOKEN) {
		String jsonResponse = "";
		try {
			String api_url = api_ResponseUrl;

			HttpGet get = new HttpGet(api_url);
			// setting the header
			get.setHeader("accept", "application/json");
			// The token from apiLogin is sent in a header named auth_token.
			get.setHeader("auth_token", API_AUTH_TOKEN);

			HttpResponse response = certClient.execute(get);
			// On any failure the empty string is returned, and the caller's JSON cast then rejects
			// it.
			jsonResponse = EntityUtils.toString(response.getEntity());
		}
		catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMGatewayConfig_cf:", entity, err);
		}
		return jsonResponse;
	}


	private String apiLogOut(String API_AUTH_TOKEN) {

		String jsonResponse = "";

		try {

			HttpPost post = new HttpPost(logoutUrl);
			// setting the header
			post.setHeader("auth_token", API_AUTH_TOKEN);

			JsonObject logout = new JsonObject();
			// The logout body carries only the login name. The response text is returned, but
			// computeMeasures does not use it.
			logout.addProperty("login", this.userName);
			StringEntity input = new StringEntity(logout.toString());
			input.setContentType("application/json");
			post.setEntity(input);

			HttpResponse response = certClient.execute(post);
			jsonResponse = EntityUtils.toString(response.getEntity());
		}
		catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMGatewayConfig_cf Logout :", entity, err);
		}

		return jsonResponse;
	}

	private DefaultHttpClient wrapClient(DefaultHttpClient base) {
		try {
			// Initialising with null arguments uses the default key managers, trust managers and
			// random source of the JVM.
			SSLContext ctx = SSLContext.getInstance("TLS");
			X509HostnameVerifier verifier = new X509HostnameVerifier() {

				@Override
				public void verify(String string, SSLSocket ssls) throws IOException {
				}

				@Override
				public void verify(String string, X509Certificate xc) throws SSLException {
				}

				@Override
				public void verify(String string, String[] strings, String[] strings1) throws SSLException {
				}

				@Override
				public boolean verify(String string, SSLSession ssls) {
					return true;
				}
			};
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new SSLSocketFactory(ctx);
			SSLSocket sslSoc = (SSLSocket) ssf.createSocket();
			// Host names are checked with the library's browser-compatible rule.
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// 4443 is the default port for https URLs that give no port. The new client shares the
			// base client's connection manager and parameters, so this registration applies to it.
			sr.register(new Scheme("https", ssf, 4443));
			return new DefaultHttpClient(ccm, base.getParams());
		}
		catch (Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error in XMGatewayConfig_cf wrapClient:", entity, err);
			return null;
		}
	}

	private String replace(String str, String pattern, String replace) {
		// Replaces every occurrence of pattern by splitting on the first match on each pass. For
		// example, replacing a double quote with nothing turns "a"b into ab.
		StringBuffer result = new StringBuffer();
		while (str.indexOf(pattern) > -1) {
			String t1 = str.substring(0, str.indexOf(pattern));
			String t2 = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
			result.append(t1 + replace);
			str = t2;
		}
		if (str.length() > 0) {
			result.append(str);
		}

		return result.toString();
	}

	public void disconnect(DefaultHttpClient httpClient) {
		try {
			// A null client, as when login never created one, is ignored. Shutting down the
			// connection manager closes its connections and leaves the client unusable.
			if (httpClient != null) {
				ClientConnectionManager ccm = httpClient.getConnectionManager();
				ccm.shutdown();

			}
		}
		catch (Exception ex) {
			logToErrorFile("Error:", entity, "Unable to close the XenMobile connection");
		}
	}


	private String nullCheck(String str) {
		String nullCheckData = "";
		// The literal text null and a pair of quotes with nothing between them both count as empty
		// and become -; any other string loses all its double quotes.
		if (str != null && str.length() != 0 && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("\"\"")) {
			nullCheckData = replace(str, "\"", "");
		}
		else {
			nullCheckData = "-";
		}

		return nullCheckData;
	}

	/**
	 * No cleanup is done here; the HTTP client is shut down at the end of computeMeasures.
	 */
	@Override
	public void freeTest()
	{
	}
}
