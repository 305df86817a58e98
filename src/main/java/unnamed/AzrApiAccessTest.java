/*
 * Checks whether the stored access token for reportingName can list subscriptions, and records a
 * single measure: 1 when the JSON reply has a "value" member and 0 otherwise. computeMeasures
 * first runs getAuthendication, which must fill AzureAccessTokenHash, then fetches the token and
 * passes it to executeCmdForSubscription. That method issues the HTTP GET and returns the raw body
 * text. When no token is available, an error is logged and no measure is added at all, which
 * differs from a failed or empty reply, which records 0.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AzrApiAccessTest extends AzureARMTestBase {

	public AzrApiAccessTest(String[] commands) {
		super(commands);
		setMeasureCount(this.measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable fileEntries) {
		ArrayList thisTime = null;
		try {

			getAuthendication();
			// Both a missing or empty hash and a hash without reportingName end the run with only
			// a log entry.
			if ((AzureAccessTokenHash != null) && (AzureAccessTokenHash.size() != 0)) {
				if (AzureAccessTokenHash.containsKey(reportingName)) {
					String AzureAccessToken = (String) AzureAccessTokenHash.get(reportingName);
					if ((AzureAccessToken == null) || (AzureAccessToken.length() == 0)) {
						logToErrorFile("Error", entity, " Access token not available in hash");
						return;
					}
					String relativeUri = "subscriptions?api-version=2015-01-01";
					String subScripData = executeCmdForSubscription(relativeUri, AzureAccessToken);
					// An empty or whitespace-only reply, including the "" returned after a request
					// exception, records 0 rather than skipping the measure.
					if ((subScripData == null) || (subScripData.trim().length() == 0)) {
						if (isDebugOn) {
							System.out.println("[" + entity + "] subScripData is null or empty. So return!");
						}
						thisTime = new ArrayList();
						thisTime.add(new Double(0));
						addNewMeasure(thisTime);
						return;
					}
					subScripData = subScripData.trim();
					if (isDebugOn) {
						System.out.println("[" + entity + "] subScripData: " + subScripData);
					}				
					// Convert to JSON object
					JsonObject obj = getParsedJsonObject(subScripData);
					// Only a "value" member counts as success; an "error" member or any other
					// shape records 0.
					if (obj.has("value")) {
						thisTime = new ArrayList();
						thisTime.add(new Double(1));
						addNewMeasure(thisTime);
					} else if (obj.has("error")) {
						thisTime = new ArrayList();
						thisTime.add(new Double(0));
						addNewMeasure(thisTime);
					} else {
						thisTime = new ArrayList();
						thisTime.add(new Double(0));
						addNewMeasure(thisTime);
					}
				} else {
					logToErrorFile("Error", entity, " Access token hash does not have token");
					return;
				}
			} else {
				logToErrorFile("Error", entity, " Access token hash does not have token");
				return;
			}

		} catch (Exception exce) {
			// Any exception here, including one from parsing the reply, is logged and leaves this
			// run without a measure.
			String errorTxt = com.eg.EgInstallInfo.getStackTraceAsString(exce);
			logToErrorFile("ERROR", entity, errorTxt);
		}
	}

	/**
	 * Returns null for an empty token, "" when the request throws or the body is blank, and the
	 * body text otherwise.
	 */
	public String executeCmdForSubscription(String relativeUri, String AzureAccessToken) {
		String url = "";
		String theLine = ""; // default value
		DefaultHttpClient httpClient = null;
		try {
			String baseUrl = "https://management.azure.com/";
			if ((AzureAccessToken == null) || (AzureAccessToken.length() == 0)) {
				return null;
			}
			url = baseUrl + relativeUri;

			// create HttpClient
			httpClient = new DefaultHttpClient();

			HttpGet request = new HttpGet(url);
			request.setHeader("Authorization", "Bearer " + AzureAccessToken);
			request.setHeader("Content-Type", "application/json");
			request.setHeader("Cache-Control", "no-cache");

			Date startTime = null;
			long starTimeInMlSec = 0;
			if (isDebugOn) {
				startTime = new Date();
				starTimeInMlSec = startTime.getTime();
			}
			// issue the command (or url)
			HttpResponse response = httpClient.execute(request);
			if (isDebugOn) {
				Date endTime = new Date();
				long endTimeInMlSec = endTime.getTime();
				// Integer division to whole seconds means a reply taking 30.9 s counts as 30 and
				// is not logged; 31 s is.
				long timeTakenToRespond = (endTimeInMlSec - starTimeInMlSec) / 1000;
				if (timeTakenToRespond > 30) {
					logToErrorFile("Info", (reportingName + "[" + entity + "]"),
							" startTime --->" + startTime + ", endTime--->" + endTime
									+ ", time taken to respond --->" + timeTakenToRespond + " seconds, command --->"
									+ url);
				}
			}

			// get the output
			HttpEntity outLines = response.getEntity();
			// A response with no entity leaves theLine at its "" default.
			if (outLines != null) {
				theLine = EntityUtils.toString(outLines);
				if ((theLine == null) || (theLine.trim().length() == 0)) {
					if (isDebugOn) {
						logToErrorFile("Error", (reportingName + " [" + entity + "] "),
								" HttpClient command output is null or empty. So return!");
					}
					theLine = "";
				}
			}

		} catch (Exception e) {
			String stack_trace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stack_trace);
		} finally {
			// Runs on every path so the client's connections are closed even when execute throws.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		if (isDebugOn) {
			System.out.println("[AzureARMTestBase] formatCmd out temp line: " + theLine);
		}
		return theLine;
	}
}
