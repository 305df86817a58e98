package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Issues of every JIRA project, one measure row per project: open issues, unassigned issues,
 * issues due in the next 24 hours, issues reported in the last 60 minutes and issues created in
 * the last week. Each count has its issues in a detail table keyed by the project, read by
 * JiraIssuesTest_DD.
 */
public class JiraIssuesTest extends JiraBase {

	private String consoleURL = "";

	/** issues due in the next 24 hours, per project */
	public Hashtable ddHashtable = new Hashtable();
	public Hashtable ddReportedInLast60m_ht = new Hashtable();
	public Hashtable ddOpenIssues_ht = new Hashtable();
	public Hashtable ddUnassignedIssues_ht = new Hashtable();
	public Hashtable ddRecentlyCreatedIssues_ht = new Hashtable();

	/** serializes the count requests of concurrent runs */
	private String synString = new String();

	public JiraIssuesTest(String[] args) {
		super(args);
		setMeasureCount(5);
		isDynamicInfoTest = true;
		needAgentlessDD = true;
		try {
			consoleURL = getValueForParam("console_URL");
			if (consoleURL == null || consoleURL.trim().equalsIgnoreCase("unconfigured") || consoleURL.trim().equalsIgnoreCase("none") || consoleURL.trim().equals("")) {
				logToErrorFile("Error", entity, "consoleURL is required");
				consoleURL = "";
			}
		} catch (Throwable t) {
			logToErrorFile("Error", entity, t.getMessage());
		}
	}

	public void computeMeasures(Hashtable params) {
		Hashtable due = new Hashtable();
		Hashtable reported = new Hashtable();
		Hashtable open = new Hashtable();
		Hashtable unassigned = new Hashtable();
		Hashtable recent = new Hashtable();
		try {
			ArrayList projects = getJiraProjectNames();
			for (int i = 0; i < projects.size(); i++) {
				String project = (String) projects.get(i);
				String inProject = "project in (\"" + project + "\")";
				String openJql = inProject + " AND resolution = Unresolved";
				String unassignedJql = openJql + " AND assignee is EMPTY";
				String dueJql = openJql + " AND duedate >= startOfDay() AND duedate <= 1d";
				String reportedJql = inProject + " AND created >= -60m";
				String recentJql = inProject + " AND created >= -1w";

				ArrayList values = new ArrayList();
				synchronized (synString) {
					values.add(new Double(getTotalCount(openJql)));
					values.add(new Double(getTotalCount(unassignedJql)));
					values.add(new Double(getTotalCount(dueJql)));
					values.add(new Double(getTotalCount(reportedJql)));
					values.add(new Double(getTotalCount(recentJql)));
				}
				open.put(project, getDDForMeasure(openJql));
				unassigned.put(project, getDDForMeasure(unassignedJql));
				due.put(project, getDDForMeasure(dueJql));
				reported.put(project, getDDForMeasure(reportedJql));
				recent.put(project, getDDForMeasure(recentJql));
				addNewMeasure(project, values);
			}
		} catch (Throwable t) {
			logToErrorFile("Exception :", entity + " Exception occured in computeMeasures for " + targetHost, t.getMessage());
		}
		ddHashtable = due;
		ddReportedInLast60m_ht = reported;
		ddOpenIssues_ht = open;
		ddUnassignedIssues_ht = unassigned;
		ddRecentlyCreatedIssues_ht = recent;
	}

	/**
	 * The number of issues the JQL finds, -5 when the search fails.
	 */
	private long getTotalCount(String jql) {
		JSONObject postData = new JSONObject();
		postData.put("jql", jql);
		postData.put("startAt", Integer.valueOf(0));
		postData.put("maxResults", Integer.valueOf(0));
		JSONObject result = searchIssues(postData);
		if (result == null || result.get("total") == null) {
			return -5;
		}
		long total = ((Number) result.get("total")).longValue();
		return total < 0 ? -5 : total;
	}

	/**
	 * The names of the projects; empty when they could not be read.
	 */
	public ArrayList getJiraProjectNames() {
		String getUrl = consoleURL + "/rest/api/2/project";
		ArrayList names = new ArrayList();
		try {
			String output = getJiraAnswer(getUrl, null, "get project names");
			if (output == null) {
				return names;
			}
			JSONArray projects = (JSONArray) new JSONParser().parse(output);
			for (Iterator it = projects.iterator(); it.hasNext();) {
				JSONObject project = (JSONObject) it.next();
				String name = (String) project.get("name");
				if (name != null) {
					names.add(name);
				}
			}
		} catch (Throwable t) {
			logToErrorFile("Error", entity, "Exception: Failed to get project names. reqURL: " + getUrl + " Exception Message: " + t.getMessage());
		}
		return names;
	}
}
