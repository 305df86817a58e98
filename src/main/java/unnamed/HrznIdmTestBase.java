/*
 * Gets an OAuth client-credentials token from an identity manager server, caches it per
 * reportingName, and uses it to pull the server's reporting audit log. collectAuditLogActivity
 * drives the flow: getAuthentication reuses or refreshes the token, executeHttpCmd sends the
 * bearer-authenticated GET, and parseJsonObject groups the returned audit rows by objectType into
 * IdmAuditActivityHash. The token, refresh-time and run-time tables are static Hashtables shared
 * by every instance and keyed by reportingName; token writes happen under the sync lock and audit
 * timing under auditSync. getAccessTokenFromIdm posts the credentials and passes the reply to
 * handleResponse, which picks a JSON, URL-encoded or XML reader by content type. The remaining
 * methods are small JSON, number, date and string helpers that catch their own exceptions and
 * return defaults.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HrznIdmTestBase extends GenericTest {

	/**
	 * Lock objects for synchronized blocks; new String gives each a distinct instance, so they
	 * never share a monitor with the interned literals "sync" or "auditSync" used elsewhere.
	 */
	private static final String sync = new String("sync");
	private static final String auditSync = new String("auditSync");
	/**
	 * These three stay empty unless the constructor finds a non-blank parameter value for them.
	 */
	private String client_id = "";
	private String client_secret = "";
	private String IDM_server_url = "";

	private static final String grant_type = "client_credentials";
	private static final String scope = "admin";
	/**
	 * Maps reportingName to the current bearer token; static, so all instances for the same
	 * component share one token.
	 */
	public static Hashtable IdmAccessTokenHash = new Hashtable();

	/**
	 * A cached token older than one day's worth of milliseconds is replaced when getAccessToken is
	 * called with checkTime true.
	 */
	private static final long tokenRefreshPeriod = 1 * EgConfigInfo.msecPerDay;
	/**
	 * reportingName to the System.currentTimeMillis() value at which the token was last fetched
	 * successfully.
	 */
	private static Hashtable tokenRefreshTimeHash = new Hashtable();
	/**
	 * reportingName to the last audit query time; getObjects loads it into lastAuditTime and
	 * fillObjects writes it back.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * reportingName to the time of the last audit query attempt; the next query uses it as its
	 * fromMillis lower bound.
	 */
	private static Hashtable lastRunTimeHash = new Hashtable();

	/**
	 * reportingName to a Hashtable of objectType to JsonArray of audit detail objects, as built by
	 * parseJsonObject.
	 */
	public static Hashtable IdmAuditActivityHash = new Hashtable();
	/**
	 * Static scratch value for the component currently being handled; it is only meaningful inside
	 * the auditSync block after getObjects.
	 */
	private static long lastAuditTime = 0;

	public boolean isDebugOn = false;

	/**
	 * Character to percent-code table used by validateURL; each constructor re-puts the same ten
	 * keys, so it does not grow with more instances.
	 */
	private static Hashtable URL_percent_encoding = new Hashtable();

	/**
	 * Set to true when the audit endpoint replies with a "Resource not found" page.
	 */
	public boolean isAuditNotAccessible = false;

	public HrznIdmTestBase(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Each parameter replaces its empty default only when it is non-blank, and is stored
		// trimmed, so a value with surrounding spaces is kept without them.
		String published_url = getValueForParam("Published_url");
		if (published_url != null && published_url.trim().length() > 0)
			IDM_server_url = published_url.trim();

		String clientId = getValueForParam("Client_id");
		if (clientId != null && clientId.trim().length() > 0)
			client_id = clientId.trim();

		String clientPassword = getValueForParam("Client_password");
		if (clientPassword != null && clientPassword.trim().length() > 0)
			client_secret = clientPassword.trim();

		// Characters that are rewritten to percent codes before a request URL is used.
		URL_percent_encoding.put(" ", "%20");
		URL_percent_encoding.put("[", "%5B");
		URL_percent_encoding.put("]", "%5D");
		URL_percent_encoding.put("^", "%5E");
		URL_percent_encoding.put("<", "%3C");
		URL_percent_encoding.put(">", "%3E");
		URL_percent_encoding.put("{", "%7B");
		URL_percent_encoding.put("}", "%7D");
		URL_percent_encoding.put("`", "%80");
		URL_percent_encoding.put("|", "%7C");
	}

	/**
	 * Ensures a token exists, then, at most once per about 0.9 of measurePeriod, fetches audit
	 * entries since the previous run and stores them grouped by object type for this component.
	 * Every exception is logged to the error file and the method just returns.
	 */
	public void collectAuditLogActivity() {
		try {
			getAuthentication();

			if (isDebugOn)
				System.out.println("[" + entity + "] IdmAccessTokenHash: "
						+ (IdmAccessTokenHash == null ? null
								: IdmAccessTokenHash.keySet()));

			// An absent token here means getAuthentication could not obtain one, so there is
			// nothing to query.
			if (IdmAccessTokenHash == null
					|| !IdmAccessTokenHash.containsKey(reportingName))
				return; // no access token for this component

			String accessToken = (String) IdmAccessTokenHash.get(reportingName);

			if (isDebugOn)
				System.out.println("[" + entity + "] accessToken: "
						+ (accessToken != null && accessToken.length() > 0 ? "<hidden>"
								: accessToken));

			if (accessToken == null || accessToken.trim().length() == 0)
				return;

			// Serializes the load, check and store of shared timing so that concurrent callers
			// cannot both decide a query is due.
			synchronized (auditSync) {

				getObjects(); // load the shared last audit time

				// Only query the audit log once per measure period
				long currentTime = System.currentTimeMillis();
				long timeSinceLastRun = currentTime - lastAuditTime;

				// Allows a run that arrives slightly early to still query; with measurePeriod
				// 300000 ms, freqCheck is 270000 ms, so a call 280000 ms after the last one
				// queries and one after 200000 ms does not.
				long freqCheck = (long) (0.9 * measurePeriod * 1);

				if (timeSinceLastRun >= freqCheck) {

					long fromMillis = 0;

					System.out.println("[" + entity + "] lastRunTimeHash: "
							+ lastRunTimeHash);

					Long lastRunTimeLong = (Long) lastRunTimeHash
							.get(reportingName);

					if (lastRunTimeLong != null)
						fromMillis = lastRunTimeLong;

					// With no previous run recorded, the window reaches back one freqCheck, e.g.
					// 270000 ms before now.
					if (lastRunTimeLong == null || fromMillis <= 0) {
						// first run: go back one check period
						fromMillis = currentTime - freqCheck;
					}

					// fromMillis is sent as an epoch-millisecond lower bound for the audit entries
					// returned.
					String httpCmd = "/SAAS/jersey/manager/api/reporting/reports/audit?"
							+ "&fromMillis=" + fromMillis;

					if (isDebugOn)
						System.out.println("[" + entity + "] command: "
								+ httpCmd);

					String auditLogOutStr = executeHttpCmd(httpCmd, "GET");

					if (isDebugOn)
						System.out.println("[" + entity + "] auditLogOutStr: "
								+ auditLogOutStr);

					// An empty reply or a "Resource not found" page counts as no data; the run
					// time is still advanced so the next query starts from now rather than
					// reaching back again.
					if (auditLogOutStr == null
							|| auditLogOutStr.trim().length() == 0 || auditLogOutStr
								.indexOf("<h1>Resource not found</h1>") > -1) {
						if (auditLogOutStr != null && auditLogOutStr
								.indexOf("<h1>Resource not found</h1>") > -1) {
							isAuditNotAccessible = true;
						}
						
						// lastAuditTime is not updated on this path and fillObjects is skipped, so
						// the next call is not held back by freqCheck.
						lastRunTimeHash.put(reportingName, new Long(currentTime));
						if (isDebugOn)
							System.out
									.println("["
											+ entity
											+ "] auditLogOutStr is null or empty. So return!");
						return;
					}

					Hashtable auditHash = parseJsonObject(auditLogOutStr
							.trim());

					if (isDebugOn)
						System.out.println("[" + entity + "] auditHash--->"
								+ auditHash);

					// An empty parse result leaves this component's previous audit entries in
					// place instead of clearing them.
					if (auditHash != null && auditHash.size() > 0) {
						// overwrite with the latest audit entries
						IdmAuditActivityHash.put(reportingName, auditHash);
					}

					// Remember when this ran so the next query starts from here
					lastRunTimeHash.put(reportingName, new Long(currentTime));
					// Stored back into lastTimeHash by fillObjects below, which is what throttles
					// the next call.
					lastAuditTime = currentTime;
				}

				// Save time values in global hash so other threads can use
				// this.
				fillObjects();

			}
		} catch (Exception e) {
			String log_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, log_msg);
		}
	}

	/**
	 * Copies this component's saved audit time into lastAuditTime; when no entry exists,
	 * lastAuditTime keeps whatever value it already held.
	 */
	private void getObjects() {
		// Only lastTimeHash is global
		if (lastTimeHash != null && lastTimeHash.containsKey(reportingName)) {
			Long lastTime = (Long) lastTimeHash.get(reportingName);
			if (lastTime != null)
				lastAuditTime = lastTime;
		}

	}

	private void fillObjects() {
		// Only lastTimeHash is global
		lastTimeHash.put(reportingName, new Long(lastAuditTime));
	}

	/**
	 * Expects a body of the form {"data":[[time, domain, eventDetail, id, detailsJsonString],
	 * ...]}. Each details string is parsed into an object, tagged with the first three columns and
	 * grouped by its objectType. For example, two rows with objectType User and one with Group
	 * give {User: [2 objects], Group: [1 object]}. Rows with fewer than five columns are skipped,
	 * and any cast or parse error is logged, returning the groups built so far.
	 */
	private Hashtable parseJsonObject(String auditLogOutStr) {
		Hashtable auditHash = new Hashtable();
		try {
			JsonParser linkAuditParser = new JsonParser();
			JsonObject auditLogOutObj = (JsonObject) linkAuditParser
					.parse(auditLogOutStr);

			if (auditLogOutObj == null)
				return new Hashtable();

			if (!auditLogOutObj.has("data"))
				return new Hashtable();

			JsonArray linkAuditArray = (JsonArray) auditLogOutObj.get("data");

			if (linkAuditArray == null || linkAuditArray.size() == 0)
				return new Hashtable();

			int arrLen = linkAuditArray.size();

			for (int i = 0; i < arrLen; i++) {

				// A row that is not a JSON array throws ClassCastException here, which ends the
				// loop and keeps the groups already built.
				JsonArray eachLinkAudit = (JsonArray) linkAuditArray.get(i);

				if (eachLinkAudit == null || eachLinkAudit.size() < 5)
					continue;

				// Json array, (0) time, (1)domain, (2)event detail,(3) ID,(4)
				// details as a JSON string
				JsonElement dateElement = eachLinkAudit.get(0);
				JsonElement domainElement = eachLinkAudit.get(1);
				JsonElement eventDetailElement = eachLinkAudit.get(2);
				JsonElement detailIdElement = eachLinkAudit.get(3);
				JsonElement detailElement = eachLinkAudit.get(4);

				// Only details given as a JSON string are parsed; a details column that is already
				// an object or array is skipped.
				if (detailElement.isJsonPrimitive()) {
					JsonElement jElementObj = linkAuditParser
							.parse(detailElement.getAsString());

					if (jElementObj.isJsonObject()) {

						JsonObject detailObj = jElementObj.getAsJsonObject();
						if (detailObj != null && detailObj.has("objectType")) {

							// Add time and operation to detail object so that
							// it
							// is easier to get all together
							detailObj.add("dateAndTime", dateElement);
							detailObj.add("domainName", domainElement);
							detailObj.add("eventDetail", eventDetailElement);

							// Group entries by object type
							String objectType = getStringFromJson(detailObj,
									"objectType");

							// Blank object types are dropped instead of being grouped under an
							// empty key.
							if (objectType == null
									|| objectType.trim().length() == 0)
								continue; // skip entries without an object type

							objectType = objectType.trim();

							JsonArray objectTypeArray = (JsonArray) auditHash
									.get(objectType);

							if (objectTypeArray == null) {
								// The first entry of a type creates its array; later entries
								// append to the same array, and the put re-stores it.
								objectTypeArray = new JsonArray();
							}

							objectTypeArray.add(detailObj);
							auditHash.put(objectType, objectTypeArray);
						}
					}
				}

			}
		} catch (Exception e) {
			String log_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, log_msg);
		}

		return auditHash;
	}

	/**
	 * A cached token makes the call check the refresh period, so it is reused until a day has
	 * passed; with no cached token a new one is fetched at once.
	 */
	public void getAuthentication() {
		try {
			String access_token = (String) IdmAccessTokenHash
					.get(reportingName);

			synchronized (sync) {
				if (access_token != null)
					getAccessToken(true);
				else
					getAccessToken(false);
			}
		} catch (Exception e) {
			String log_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, log_msg);
		}
	}

	/**
	 * With checkTime true, returns the cached token if it is non-blank and was fetched less than
	 * tokenRefreshPeriod ago, e.g. 10 hours ago against a one-day period. Otherwise it fetches a
	 * new token, storing it and the fetch time on success or removing the entry on failure.
	 * Returns "" if an exception occurs before a token is assigned.
	 */
	public String getAccessToken(boolean checkTime) {

		String accessToken = "";

		try {
			synchronized (sync) {

				long currentTime = System.currentTimeMillis();

				if (tokenRefreshTimeHash == null)
					tokenRefreshTimeHash = new Hashtable();

				if (checkTime) {
					Long lastRunTimeLong = (Long) tokenRefreshTimeHash
							.get(reportingName);

					// A missing refresh time counts as 0, so the elapsed time is huge and a new
					// token is fetched.
					long lastRunTime = 0;

					if (lastRunTimeLong != null)
						lastRunTime = lastRunTimeLong;

					long refreshDuration = currentTime - lastRunTime;

					if (refreshDuration < tokenRefreshPeriod) {
						accessToken = (String) IdmAccessTokenHash
								.get(reportingName);

						if (accessToken == null
								|| accessToken.trim().length() == 0) {
							// A blank cached token is discarded, and execution falls through to a
							// fresh fetch.
							IdmAccessTokenHash.remove(reportingName);

						} else {
							return accessToken;
						}
					}
				}

				accessToken = getAccessTokenFromIdm();

				if (accessToken != null && (accessToken.trim().length() != 0)) {
					IdmAccessTokenHash.put(reportingName, accessToken);
					tokenRefreshTimeHash.put(reportingName, new Long(
							currentTime));
				} else {
					// Removing the entry makes collectAuditLogActivity return early until a later
					// fetch succeeds.
					IdmAccessTokenHash.remove(reportingName);
				}
			}
		} catch (Exception e) {
			String log_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, log_msg);
		}

		return accessToken;
	}

	/**
	 * Sends an authenticated GET or POST to IDM_server_url plus httpCmd, after percent-encoding,
	 * and returns the response body as text. Returns null when no token can be obtained, and ""
	 * when there is no body or an exception is caught. Any cmdType other than GET or POST leaves
	 * response null, and the resulting exception is logged, giving "".
	 */
	public String executeHttpCmd(String httpCmd, String cmdType) {

		String outStr = "";

		try {

			String accessToken = (String) IdmAccessTokenHash
					.get(reportingName);

			if (accessToken == null || accessToken.length() == 0) {
				// Only fetches when nothing is cached; the refresh period is not checked here.
				accessToken = getAccessToken(false);
				if (accessToken == null || accessToken.length() == 0) {
					logToErrorFile("ERROR", entity,
							"Unable to getting accessToken for Horizon identity manager");
					return null;
				}

			}

			String url = IDM_server_url + httpCmd;

			url = validateURL(url);

			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = null;

			if (url.startsWith("https")) {
				client = WebClientDevWrapper.wrapClient(client);
			}

			if (cmdType.equalsIgnoreCase("GET")) {
				HttpGet req = new HttpGet(url);
				req.setHeader("Authorization", "Bearer " + accessToken);
				req.setHeader("Content-Type", "application/json");
				req.setHeader("Cache-Control", "no-cache");

				response = client.execute(req);

			} else if (cmdType.equalsIgnoreCase("POST")) {
				HttpPost req = new HttpPost(url);

				req.setHeader("Authorization", "Bearer " + accessToken);
				req.setHeader("Content-Type", "application/json");
				req.setHeader("Cache-Control", "no-cache");
				response = client.execute(req);

			}

			int resCode = response.getStatusLine().getStatusCode();

			HttpEntity responseEntity = response.getEntity();

			// The body is returned whatever the status code, so error pages reach the caller as
			// text, which is why collectAuditLogActivity looks for "Resource not found".
			if (responseEntity != null) {
				outStr = EntityUtils.toString(responseEntity);
				if (outStr == null)
					outStr = "";
			}

		} catch (Exception e) {
			logToErrorFile("ERROR", "[DTMAzureHelper]",
					com.eg.EgInstallInfo.getStackTraceAsString(e));
		}

		return outStr;
	}

	/**
	 * Like the two-argument form, but the caller chooses the Content-Type and Accept headers, and
	 * a POST carries content as a form-urlencoded string entity when it is non-blank. Returns null
	 * without a token and "" on errors.
	 */
	public String executeHttpCmd(String httpCmd, String content,
			String inType, String outType, String cmdType) {

		String outStr = "";

		try {

			String accessToken = (String) IdmAccessTokenHash
					.get(reportingName);

			if (accessToken == null || accessToken.length() == 0) {
				accessToken = getAccessToken(false);
				if (accessToken == null || accessToken.length() == 0) {
					logToErrorFile("ERROR", entity,
							"Unable to getting accessToken for Horizon identity manager");
					return null;
				}

			}

			String url = IDM_server_url + httpCmd;

			url = validateURL(url);

			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = null;

			if (url.startsWith("https")) {
				client = WebClientDevWrapper.wrapClient(client);
			}

			if (cmdType.equalsIgnoreCase("GET")) {
				HttpGet req = new HttpGet(url);
				req.setHeader("Authorization", "Bearer " + accessToken);
				req.setHeader("Content-Type", inType);
				req.setHeader("Accept", outType);
				req.setHeader("Cache-Control", "no-cache");

				response = client.execute(req);

			} else if (cmdType.equalsIgnoreCase("POST")) {
				HttpPost req = new HttpPost(url);

				req.setHeader("Authorization", "Bearer " + accessToken);
				req.setHeader("Content-Type", inType);
				req.setHeader("Accept", outType);
				req.setHeader("Cache-Control", "no-cache");

				if (content != null) {

					if (content != null && content.trim().length() > 0) {
						StringEntity input = new StringEntity(content,
								ContentType.APPLICATION_FORM_URLENCODED);
						if (input != null) {
							req.setEntity(input);
						}
					}
				}
				response = client.execute(req);

			}

			int resCode = response.getStatusLine().getStatusCode();

			HttpEntity responseEntity = response.getEntity();

			if (responseEntity != null) {
				outStr = EntityUtils.toString(responseEntity);
				if (outStr == null)
					outStr = "";
			}

		} catch (Exception e) {
			logToErrorFile("ERROR", "[DTMAzureHelper]",
					com.eg.EgInstallInfo.getStackTraceAsString(e));
		}

		return outStr;
	}

	/**
	 * Replaces every character listed in URL_percent_encoding with its code, e.g. "a b[1]" becomes
	 * "a%20b%5B1%5D". Enumeration order does not matter because no replacement code contains a
	 * listed character, and an existing "%" is left alone.
	 */
	public String validateURL(String url) {
		try {

			Enumeration e = URL_percent_encoding.keys();

			String keyStr = null;
			while (e.hasMoreElements()) {
				keyStr = (String) e.nextElement();

				if (keyStr != null&& url.indexOf(keyStr) > -1) {
					url = replace(url, keyStr,
							(String) URL_percent_encoding.get(keyStr));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * Returns null for a null element or one that is not a JSON object.
	 */
	public JsonObject getJsonObject(JsonElement jsonElement) {
		JsonObject jsonObject = null;
		try {
			if (jsonElement == null || !jsonElement.isJsonObject()) {
				return null;
			}

			jsonObject = jsonElement.getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Replaces every non-overlapping match from left to right by copying the text before each
	 * match plus the replacement, then cutting the text after it; e.g. replace("a\"b\"", "\"", "")
	 * gives "ab".
	 */
	public static String replace(String text, String searchString,
			String replacementString) {
		StringBuffer sBuffer = new StringBuffer();
		int pos = 0;
		while ((pos = text.indexOf(searchString)) > -1) {
			sBuffer.append(text.substring(0, pos) + replacementString);
			text = text.substring(pos + searchString.length(), text.length());
		}
		// Appends whatever is left after the last match.
		if (text.length() > 0) {
			sBuffer.append(text);
		}

		return sBuffer.toString();
	}

	/**
	 * Returns null for a null element, a blank value or a value made only of double quotes.
	 * getAsString throws on objects and arrays, and that is logged and also gives null.
	 */
	public String getStringFromJsonElement(JsonElement obj) {
		String outStr = null;

		try {
			if (obj == null)
				return null;

			outStr = obj.getAsString();

			if (outStr == null || outStr.trim().length() == 0)
				return null;

			// Replace all double quotes
			outStr = replace(outStr, "\"", "");

			if (outStr.trim().length() <= 0) {
				return null;
			}

		} catch (Exception e) {
			String log_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, log_msg);
			return null;
		}

		return outStr;
	}

	/**
	 * Same rules as getStringFromJsonElement, applied to the member param of obj; a missing member
	 * gives null.
	 */
	public String getValueFromObject(JsonObject obj, String param) {
		String outStr = null;

		try {
			if (obj == null)
				return null;

			JsonElement jsonElement = obj.get(param);

			if (jsonElement == null)
				return null;

			outStr = jsonElement.getAsString();

			if (outStr == null || outStr.trim().length() == 0)
				return null;

			// Replace all double quotes
			outStr = replace(outStr, "\"", "");

			if (outStr.trim().length() <= 0) {
				return null;
			}

		} catch (Exception e) {
			String log_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, log_msg);
			return null;
		}

		return outStr;
	}

	/**
	 * Uses -5 as a sentinel for null or negative input; e.g. 42 gives 42 and -1 gives -5.
	 */
	public long getLongValue(Long longValue) {
		long rValue = -5;
		try {
			if (longValue == null)
				return rValue;
			try {
				rValue = (long) longValue;

				if (rValue < 0)
					return -5;
				else
					return rValue;
			} catch (Exception e) {
				return -5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rValue;
	}

	/**
	 * Same sentinel rule as getLongValue: null or negative input gives -5.
	 */
	public double getDoubleValue(Double doubleValue) {
		double dValue = -5;
		try {
			if (doubleValue == null)
				return dValue;
			try {
				dValue = doubleValue;

				if (dValue < 0)
					return -5;
				else
					return dValue;
			} catch (Exception e) {
				return -5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dValue;
	}

	/**
	 * Returns 0 for null, blank, non-numeric or negative input. The string is not trimmed before
	 * parsing, so " 7" fails to parse and gives 0.
	 */
	public int getIntegerValue(String strParam) {
		int intValue = 0;
		try {
			if (strParam == null || strParam.trim().length() == 0)
				return intValue;

			try {
				intValue = Integer.parseInt(strParam);

				if (intValue < 0) {
					return 0;
				} else {
					return intValue;
				}
			} catch (NumberFormatException e) {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intValue;
	}

	/**
	 * Returns "-" when obj or the member is missing, and otherwise the value with double quotes
	 * stripped. Unlike getValueFromObject, a blank value is returned as it is rather than as null.
	 */
	public String getStringFromJson(JsonObject obj, String param) {
		String outStr = "-";
		try {
			if (obj == null)
				return outStr;
			JsonElement resElement = obj.get(param);
			if (resElement == null)
				return outStr;

			outStr = resElement.getAsString();

			if (outStr == null)
				return "-";

			// Replace all double quotes
			outStr = replace(outStr.toString(), "\"", "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return outStr;
	}

	/**
	 * Turns an epoch-millisecond string into text such as "Jan 05, 2020 14:03:07 PM". Blank,
	 * non-numeric or non-positive input gives "".
	 */
	public String convertMillisToDate(String dateMillis) {
		String result = "";

		try {

			if (dateMillis == null || dateMillis.trim().length() == 0) {
				return result;
			}

			long dateLong = 0;

			try {
				dateLong = Long.parseLong(dateMillis.trim());

				if (dateLong <= 0)
					return result;

				Date date = new Date(dateLong);

				// MMM dd, yyyy HH:mm:ss a
				SimpleDateFormat formatter = new SimpleDateFormat(
						"MMM dd, yyyy HH:mm:ss a");
				ParsePosition pos = new ParsePosition(0);
				formatter.setTimeZone(TimeZone.getTimeZone("\u00dcTC"));
				result = formatter.format(date);

			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Posts the client-credentials form (grant_type, client_id, client_secret, scope) to
	 * /SAAS/auth/oauthtoken and returns the access_token field of the parsed reply. On a 401 it
	 * retries once with a Basic Authorization header; a second 401 or 403 throws, which is caught.
	 * Any failure gives null.
	 */
	public String getAccessTokenFromIdm() {

		HttpResponse response = null;
		try {
			String url = IDM_server_url + "/SAAS/auth/oauthtoken";
			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("grant_type", grant_type));
			nvps.add(new BasicNameValuePair("client_id", client_id));
			nvps.add(new BasicNameValuePair("client_secret", client_secret));
			nvps.add(new BasicNameValuePair("scope", scope));

			SSLContext ctx = SSLContext.getInstance("TLS");
			// No client keys are supplied, and a null trust manager array makes the context use
			// the platform's default trust managers.
			ctx.init(new KeyManager[0], null, new SecureRandom());

			StringBuilder builder = new StringBuilder("url");

			HttpClientBuilder clientBuilder = HttpClientBuilder.create();
			CloseableHttpClient httpClient = clientBuilder
					.setSSLContext(ctx)
					.build();

			response = null;

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			response = httpClient.execute(httpPost);
			// The first attempt carries the credentials only in the form body.
			if (response.getStatusLine().getStatusCode() == 401) {

				System.out
						.println("Authorization server expects Basic authentication");
				httpPost.addHeader(
						"Authorization",
						getBasicAuthorizationHeader(client_id,
								client_secret));

				System.out.println("Retry with client credentials");
				// Releases the first response's connection before the same request object is sent
				// again.
				httpPost.releaseConnection();
				response = httpClient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 401 || statusCode == 403) {
					System.out
							.println("Could not authenticate using client credentials.");
					throw new RuntimeException(
							"Could not retrieve access token for client: "
									+ client_id);
				}
			}

			// Handle response.
			Map<String, String> map = handleResponse(response);
			// Yields null when the reply has no access_token field.
			return map.get("access_token");

		} catch (Exception e) {
			e.printStackTrace();
		} 

		return null;
	}

	/**
	 * Chooses a reader by substring match on the Content-Type, so "application/json;charset=UTF-8"
	 * counts as JSON. A reply without a Content-Type is treated as JSON, and any other type throws
	 * RuntimeException.
	 */
	public static Map handleResponse(HttpResponse response) {
		String mediaType = "application/json";

		if (response.getEntity().getContentType() != null) {
			mediaType = response.getEntity().getContentType().getValue();
		}
		System.out.println("contentType --->" + response.getEntity());

		// Handle JSON response
		if (mediaType.contains("application/json"))
			return handleJsonResponse(response);

		// URLEncoded response
		if (mediaType.contains("application/x-www-form-urlencoded")) {
			return handleURLEncodedResponse(response);
		}

		if (mediaType.contains("application/xml")) {
			return handleXMLResponse(response);
		}

		throw new RuntimeException("Cannot handle " + mediaType
				+ " content type. Supported content types include JSON, XML and URLEncoded");
	}

	/**
	 * Parses the body with json-simple and expects a top-level object; a parse failure or a
	 * non-object body becomes a RuntimeException. Only key names are printed.
	 */
	public static Map handleJsonResponse(HttpResponse response) {
		HttpEntity entity = null;
		entity = response.getEntity();
		String contentType = entity.getContentType() != null ? entity
				.getContentType().getValue() : null;
		JSONParser parser = new JSONParser();
		Map jsonObj = null;

		try {
			jsonObj = (Map) parser.parse(EntityUtils.toString(entity));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException();
		}

		System.out.println();
		System.out.println("********** Response Received **********");

		// Only names are printed; values may hold tokens
		for (Object key : jsonObj.keySet()) {
			System.out.println(String.format("  %s", key));
		}
		return jsonObj;
	}

	/**
	 * Decodes the body as UTF-8 name=value pairs into a map, where a repeated name keeps its last
	 * value. The loop first prints every charset available on the platform.
	 */
	public static Map handleURLEncodedResponse(HttpResponse response) {
		Map<String, Charset> map = Charset.availableCharsets();
		Map<String, String> responseMap = new HashMap<String, String>();
		Set set = map.entrySet();
		Charset charset = null;
		HttpEntity entity = response.getEntity();
		System.out.println();
		System.out.println("********** Response Received **********");

		for (Object s : set) {
			System.out.println(String.format("  %s = %s",
					((Map.Entry<String, Charset>) s).getKey(),
					((Map.Entry<String, Charset>) s).getValue()));
			if (((Map.Entry<String, Charset>) s).getKey().equalsIgnoreCase("UTF-8"))
				charset=((Map.Entry<String, Charset>) s).getValue();
		}
		try {
			List<NameValuePair> listOfValues = URLEncodedUtils.parse(
					EntityUtils.toString(entity), Charset.forName("UTF-8"));
			for (NameValuePair nvp : listOfValues) {
				System.out.println(String.format("  %s", nvp.getName()));
				responseMap.put(nvp.getName(), nvp.getValue());
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Could not parse URLEncoded Response");
		}
		return responseMap;
	}

	/**
	 * Parses the body as XML with DOCTYPE declarations disallowed, so a document that declares one
	 * fails and becomes a RuntimeException. The elements are then flattened into a tag-to-text
	 * map.
	 */
	public static Map handleXMLResponse(HttpResponse response) {
		Map<String, String> map = new HashMap<String, String>();

		try {
			HttpEntity entity = response.getEntity();
			String xmlResponse = EntityUtils.toString(entity);

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			dbFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource xmlEntity = new InputSource();
			xmlEntity.setCharacterStream(new StringReader(xmlResponse));

			Document xmlDoc = dBuilder.parse(xmlEntity);
			System.out.println("********** Response Receieved **********");
			parseXMLDoc(null, xmlDoc, map);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(
					"Exception occurred while parsing XML response");
		}

		return map;
	}

	/**
	 * Walks the tree depth first, starting from the document when e is null. Each element with
	 * child nodes is stored as tag to its full text content, and later elements with the same tag
	 * overwrite earlier ones. For example, <r><access_token>x</access_token></r> gives r to "x"
	 * and access_token to "x"; empty elements are skipped.
	 */
	public static void parseXMLDoc(Element e, Document d,
			Map<String, String> map) {

		NodeList nodeList = null;
		if (e == null)
			nodeList = d.getChildNodes();
		else
			nodeList = e.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				e = (Element) nodeList.item(i);
				if (e.hasChildNodes()) {
					System.out.println(e.getTagName());
					map.put(e.getTagName(), e.getTextContent());
					parseXMLDoc(e, null, map);
				}
			}
		}
	}

	/**
	 * Builds the value of an HTTP Basic Authorization header from the two credentials.
	 */
	public static String getBasicAuthorizationHeader(String username,
			String password) {
		return "Basic " + encodeCredentials(username, password);
	}

	/**
	 * Base64-encodes "username:password" using the platform default charset; e.g. "a" and "b" give
	 * "a:b", which encodes to "YTpi".
	 */
	public static String encodeCredentials(String username, String password) {
		String cred = username + ":" + password;
		String encodedValue = null;
		byte[] encodedBytes = Base64.encodeBase64(cred.getBytes());
		encodedValue = new String(encodedBytes);
		return encodedValue;
	}

}
