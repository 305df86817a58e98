package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Base of the JIRA tests: the issue search of the JIRA REST API (console_URL, Username and
 * password, basic authentication) for the detailed diagnosis of a measure.
 */
public class JiraBase extends GenericTest {

	/** the most issues listed in the detailed diagnosis of a measure */
	protected static final int MAX_DD_ISSUES = 100;

	private String jiraConsoleURL = "";
	private String jiraEncodedAuth = "";

	public JiraBase(String[] args) {
		super(args);
		try {
			String user = getValueForParam("Username");
			String pass = getValueForParam("password");
			jiraConsoleURL = getValueForParam("console_URL");
			if (jiraConsoleURL == null) {
				jiraConsoleURL = "";
			}
			jiraConsoleURL = jiraConsoleURL.trim();
			if (jiraConsoleURL.endsWith("/")) {
				jiraConsoleURL = jiraConsoleURL.substring(0, jiraConsoleURL.length() - 1);
			}
			jiraEncodedAuth = new String(Base64.encode(user + ":" + pass));
		} catch (Throwable t) {
			logToErrorFile("Error", entity, t.getMessage());
		}
	}

	/**
	 * Posts a search to /rest/api/2/search and returns the parsed answer, or null when the request
	 * fails.
	 */
	protected JSONObject searchIssues(JSONObject postData) {
		String reqURL = jiraConsoleURL + "/rest/api/2/search";
		try {
			String output = getJiraAnswer(reqURL, postData, "search the issues");
			if (output == null) {
				return null;
			}
			return (JSONObject) new JSONParser().parse(output);
		} catch (Throwable t) {
			logToErrorFile("Error", entity, "Exception: Failed to search the issues. reqURL: " + reqURL + " Exception Message: " + t.getMessage());
		}
		return null;
	}

	/**
	 * Sends a request to the JIRA REST API with the basic authentication of the test: a POST of
	 * postData, or a GET when postData is null. Returns the answer; null when the status is not
	 * 200 or 201 (logged as "Failed to " + what) or the answer is empty. An exception of the
	 * request goes to the caller.
	 */
	protected String getJiraAnswer(String reqURL, JSONObject postData, String what) {
		Client client = Client.create();
		WebResource.Builder builder = client.resource(reqURL)
				.header("Authorization", "Basic " + jiraEncodedAuth)
				.type("application/json");
		ClientResponse response;
		if (postData == null) {
			response = builder.accept("application/json").get(ClientResponse.class);
		} else {
			response = builder.accept("application/json").post(ClientResponse.class, postData.toString());
		}
		int status = response.getStatus();
		String output = response.getEntity(String.class);
		if (status != HttpURLConnection.HTTP_CREATED && status != HttpURLConnection.HTTP_OK) {
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				logToErrorFile("Error", entity, "Failed to " + what + "... Invalid Username or Password");
			} else {
				logToErrorFile("Error", entity, "Failed to " + what + ". reqURL: " + reqURL + " Response Status Code: " + status);
			}
			return null;
		}
		if (output == null || output.equals("")) {
			return null;
		}
		return output;
	}

	/**
	 * The issues the JQL finds, one list each: key, priority, project, summary, status and the
	 * components (comma separated, "-" for none).
	 */
	public ArrayList getDDForMeasure(String jql) {
		ArrayList rows = new ArrayList();
		JSONObject postData = new JSONObject();
		postData.put("jql", jql);
		postData.put("startAt", Integer.valueOf(0));
		postData.put("maxResults", Integer.valueOf(MAX_DD_ISSUES));
		JSONArray fields = new JSONArray();
		fields.add("priority");
		fields.add("project");
		fields.add("summary");
		fields.add("status");
		fields.add("components");
		postData.put("fields", fields);

		JSONObject result = searchIssues(postData);
		if (result == null) {
			return rows;
		}
		JSONArray issues = (JSONArray) result.get("issues");
		if (issues == null) {
			return rows;
		}
		for (Iterator it = issues.iterator(); it.hasNext();) {
			JSONObject issue = (JSONObject) it.next();
			JSONObject issueFields = (JSONObject) issue.get("fields");
			ArrayList row = new ArrayList();
			row.add(text(issue.get("key")));
			row.add(getName(issueFields, "priority"));
			row.add(getName(issueFields, "project"));
			row.add(issueFields == null ? "-" : text(issueFields.get("summary")));
			row.add(getName(issueFields, "status"));
			StringBuffer components = new StringBuffer();
			JSONArray comps = issueFields == null ? null : (JSONArray) issueFields.get("components");
			if (comps != null) {
				for (Iterator c = comps.iterator(); c.hasNext();) {
					JSONObject comp = (JSONObject) c.next();
					if (components.length() > 0) {
						components.append(",");
					}
					components.append(text(comp.get("name")));
				}
			}
			row.add(components.length() > 0 ? components.toString() : "-");
			rows.add(row);
		}
		return rows;
	}

	private String getName(JSONObject fields, String field) {
		if (fields == null) {
			return "-";
		}
		Object value = fields.get(field);
		if (value instanceof JSONObject) {
			return text(((JSONObject) value).get("name"));
		}
		return "-";
	}

	private String text(Object value) {
		if (value == null || value.toString().length() == 0) {
			return "-";
		}
		return value.toString();
	}
}
