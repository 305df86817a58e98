/*
 * Collects sprint-progress measures from a Jira server over its REST APIs, producing one measure
 * row per active sprint of each scrum board. computeMeasures drives the whole flow. It lists the
 * scrum boards and fetches each board's active sprints. For each sprint it reads the issue total,
 * runs four JQL count searches and derives working days remaining, percent of time elapsed and
 * percent of work completed. It also fills two public detail tables keyed "board:sprint", which
 * the companion detail class reads later. Every HTTP call prefixes the configured console URL and
 * sends the Basic credentials built in the constructor; failures are logged and become null, 0 or
 * -5 results instead of being thrown.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class JiraSprintTest extends JiraBase {
	private boolean isFirst = true;
	private boolean isSsl = false;
	private boolean ssl_enabled = false;
	/**
	 * -5 is the value the methods below return or store as a failure marker for a measure.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5.0D;

	String user = "";
	String password = "";
	String urlString = "";
	String host = "";
	String targetHost = "";
	String portNo = "";
	String encodedAuth = "";
	/**
	 * Maps a "board:sprint" key to the detail rows of the unresolved Highest/High priority query.
	 * addDDForCriticalIssue refills it for every sprint processed, and JiraSprintTest_DD reads it.
	 */
	public Hashtable ddCriticalIssue_ht = new Hashtable();
	/**
	 * Maps a "board:sprint" key to the detail rows of the "To Do" query. addDDForToDO writes it
	 * and JiraSprintTest_DD reads it.
	 */
	public Hashtable ddToDO_ht = new Hashtable();
	public Hashtable prevhash = new Hashtable();
	public ArrayList prevList = new ArrayList();
	public ArrayList ddPrevList = new ArrayList();
	public Hashtable prevDDHash = new Hashtable();
	private final String DEFAULT_URI_SUFFIX = "";
	/**
	 * Lock object for this instance only. It serialises the count searches issued by
	 * computeMeasures.
	 */
	String synString = new String();
	String excludedProjects = "none";
	String excludedIssueTypes = "none";
	private String consoleURL = "";

	/**
	 * Reads the connection parameters and prepares the Basic credentials. Any failure here is
	 * logged and swallowed, so the object is still built and its fields keep their empty defaults.
	 */
	public JiraSprintTest(String[] arguments) {
		super(arguments);
		setMeasureCount(8);
		isDynamicInfoTest = true;
		needAgentlessDD = true;
		try {
			this.user = getValueForParam("Username");
			this.password = getValueForParam("password");
			this.host = getValueForParam("host");
			this.targetHost = getValueForParam("trgtHost");
			this.portNo = getValueForParam("port");
			this.consoleURL = getValueForParam("console_URL");
			// A missing console URL is only logged; construction goes on, and every later request
			// is built on whatever value is held.
			if ((this.consoleURL == null)
					|| (this.consoleURL.trim().equalsIgnoreCase("unconfigured"))
					|| (this.consoleURL.trim().equalsIgnoreCase("none"))
					|| (this.consoleURL.trim().equalsIgnoreCase(""))) {
				logToErrorFile("Error", this.entity,
						"consoleURL is required");
			}
			getValueForParam("ssl");
			// Base64 of "user:password", which every request sends in the Authorization header.
			this.encodedAuth = new String(Base64.encode(this.user + ":"
					+ this.password));
		} catch (Throwable t) {
			logToErrorFile("Error", this.entity, t.getMessage());
			t.printStackTrace();
		}
	}

	/**
	 * Walks board, then active sprint, then measures, and adds one measure row per sprint. A
	 * failure for one board's sprint list skips that board, but any exception thrown inside the
	 * loop ends the whole cycle through the outer catch.
	 */
	public void computeMeasures(Hashtable parameters) {
		try {
			Object result_obj = null;
			Hashtable boardNamesHt = getJiraBoardNames();

			if ((boardNamesHt != null) && (boardNamesHt.size() > 0)) {

				Set<Long> boardSet = boardNamesHt.keySet();
				// Board ids are Long keys in the table, unboxed here and boxed again for each
				// lookup.
				for (long board : boardSet) {
					String boardName = (String) boardNamesHt.get(board);

					// A null result from a failed sprint request skips only this board; the
					// failure is already logged by the request method.
					Hashtable activeSprintHt = getActiveSprintsForBoards(board);
					if (activeSprintHt == null) {
						continue;
					}

					Iterator activeSprintHt_keys = activeSprintHt.keySet()
							.iterator();
					while (activeSprintHt_keys.hasNext()) {
						// Value order in the row: sprint issue total, the four JQL counts in
						// getJqls order, remaining working days, percent elapsed, percent
						// completed. That is eight values in all, matching setMeasureCount(8).
						ArrayList list = new ArrayList();
						long sprint = ((Long) activeSprintHt_keys.next())
								.longValue();
						JSONObject sprintMap = (JSONObject) activeSprintHt
								.get(Long.valueOf(sprint));

						Long totalSprinting = getIssuesForSprint(
								Long.valueOf(board), Long.valueOf(sprint));
						String activeSprintName = (String) sprintMap
								.get("name");

						ArrayList sprintJQLs = getJqls(Long.valueOf(sprint));
						// getIssuesForSprint yields -5 on failure, so this first value can be -5.
						list.add(Double.valueOf(totalSprinting.longValue()));
						Iterator jqls = sprintJQLs.iterator();
						int i = 0;
						Long doneCount = Long.valueOf(0L);
						while (jqls.hasNext()) {
							String jql = (String) jqls.next();
							JSONObject query = new JSONObject();
							query.put("jql", jql);
							query.put("startAt", Integer.valueOf(0));
							// A maxResults of 0 asks the search only for its "total" count,
							// without any issue bodies.
							query.put("maxResults", Integer.valueOf(0));
							// Holding the instance lock here means no two count searches on this
							// object run at once.
							synchronized (this.synString) {
								Long count = getTotalCountForMeasure(query);
								list.add(Double.valueOf(count.longValue()));
								// the third query counts the issues in status "Done"
								if (i == 2) {
									doneCount = count;
								}
							}
							i++;
						}

						if (sprintMap != null) {
							String startDate = (String) sprintMap
									.get("startDate");
							String endDate = (String) sprintMap.get("endDate");

							double remaining = getDaysRemaining(endDate);
							// When either date fails to parse, the helper returns -5.
							// getTimeElapsed then clamps the result, for example remaining 3 with
							// total -5 gives 160, clamped to 100.
							double totalDays = getSprintEstimationDays(
									startDate, endDate);
							double elapsedTime = getTimeElapsed(totalDays,
									remaining);

							list.add(new Double(remaining));
							list.add(new Double(elapsedTime));
						}
						// doneCount stays 0 unless the third JQL ran. Example: total 20 and done 5
						// gives 25.0.
						double completedPercent = getWorkCompleted(
								new Double(totalSprinting.longValue()), doneCount
										.longValue());
						list.add(new Double(completedPercent));
						// The detail rows are refetched with their own searches, separate from the
						// counts above.
						addDDForToDO(boardName, activeSprintName, sprint);
						addDDForCriticalIssue(boardName, activeSprintName,
								sprint);
						// The measure key uses the same "board:sprint" form as the detail tables,
						// so the detail class can find rows by it.
						addNewMeasure(boardName + ":" + activeSprintName, list);
					}
				}
			}
		} catch (Throwable e) {
			logToErrorFile("Exception :", this.entity
					+ " Exception occured in computeMeasures for "
					+ this.targetHost, e.getMessage());
		}
	}

	/**
	 * Returns a table from board id (Long) to board name for scrum boards, or null when the
	 * request fails, the body is empty or parsing throws.
	 */
	public Hashtable getJiraBoardNames() {
		String url = "/rest/agile/1.0/board?type=scrum";
		String reqURL = "";
		Hashtable boardNamesHt = null;
		try {
			reqURL = this.consoleURL + url;

			Client client = Client.create();

			WebResource webResource = client.resource(reqURL);

			WebResource.Builder builder = webResource
					.header("Authorization", "Basic " + this.encodedAuth);

			builder = builder.type("application/json");
			WebResource.Builder resBuilder = builder
					.accept(new String[] { "application/json" });

			ClientResponse response = resBuilder
					.get(ClientResponse.class);

			int statusCode = response.getStatus();
			String responseBody = response.getEntity(String.class);
			boolean isFailure = false;
			// A request counts as a success only on status 200 or 201 with a non-empty body.
			if ((statusCode == 201) || (statusCode == 200)) {
				if ((responseBody == null) || (responseBody.equals(""))) {
					isFailure = true;
				}

			} else if (statusCode == 401) {
				isFailure = true;
				logToErrorFile("Error", this.entity,
						"Failed to get board names... Invalid Username or Password");
			} else {
				isFailure = true;
				logToErrorFile("Error", this.entity,
						"Failed to get board names. reqURL: " + reqURL
								+ " Response Status Code: " + statusCode);
			}

			if (!isFailure) {
				boardNamesHt = new Hashtable();
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser
						.parse(responseBody.toString());
				// Only the "values" array of this single response is read.
				JSONArray values = (JSONArray) json.get("values");
				for (Object obj : values) {
					JSONObject boardObj = (JSONObject) obj;
					boardNamesHt.put((Long) boardObj.get("id"),
							(String) boardObj.get("name"));
				}
			}
		} catch (Throwable t) {
			logToErrorFile("Error", this.entity,
					"Exception: Failed to get board names. reqURL: " + reqURL
							+ " Exception Message: " + t.getMessage());
			t.printStackTrace();
		}
		return boardNamesHt;
	}

	/**
	 * Stores the detail rows for the sprint's "To Do" issues under "board:sprint". A later sprint
	 * with the same board and sprint name overwrites the entry.
	 */
	public void addDDForToDO(String boardName, String activeSprintName,
			long activeSprintID) {
		String jql = "sprint = " + activeSprintID + " AND status = \"To Do\"";
		ArrayList list = getDDForMeasure(jql);
		if (this.ddToDO_ht != null) {
			this.ddToDO_ht.put(boardName + ":" + activeSprintName, list);
		}
	}

	/**
	 * Same as addDDForToDO, but for the unresolved Highest/High priority query that getJqls also
	 * counts.
	 */
	public void addDDForCriticalIssue(String boardName,
			String activeSprintName, long activeSprintID) {
		String jql = "sprint = " + activeSprintID
				+ " And resolution = Unresolved AND priority in (Highest, High)";

		ArrayList list = getDDForMeasure(jql);
		if (this.ddCriticalIssue_ht != null) {
			this.ddCriticalIssue_ht.put(boardName + ":" + activeSprintName,
					list);
		}
	}

	/**
	 * The order is relied on: computeMeasures treats index 2 as the "Done" count and appends the
	 * counts to the measure row in this sequence.
	 */
	public ArrayList getJqls(Long sprintID) {
		ArrayList jqls = new ArrayList();
		jqls.add("sprint = " + sprintID + " AND status = \"To Do\"");
		jqls.add("sprint = " + sprintID + " AND status = \"In Progress\"");

		jqls.add("sprint = " + sprintID + " AND status = \"Done\"");
		jqls
				.add("sprint = "
						+ sprintID
						+ " And resolution = Unresolved AND priority in (Highest, High)");

		return jqls;
	}

	/**
	 * Posts a JQL search and returns its "total". It returns 0 on any HTTP failure or exception,
	 * and -5 when the server reports a negative total.
	 */
	public Long getTotalCountForMeasure(JSONObject postRequest) {
		String url = "/rest/api/2/search";
		String reqURL = "";
		Long totalCount = Long.valueOf(0L);
		try {
			String postBody = postRequest.toString();
			reqURL = this.consoleURL + url;

			Client client = Client.create();

			WebResource webResource = client.resource(reqURL);

			WebResource.Builder builder = webResource
					.header("Authorization", "Basic " + this.encodedAuth);

			builder = builder.type("application/json");
			WebResource.Builder resBuilder = builder
					.accept(new String[] { "application/json" });

			ClientResponse response = resBuilder.post(
					ClientResponse.class, postBody);

			int statusCode = response.getStatus();
			String responseBody = response.getEntity(String.class);
			boolean isFailure = false;
			if ((statusCode == 201) || (statusCode == 200)) {
				if ((responseBody == null) || (responseBody.equals(""))) {
					isFailure = true;
				}

			} else if (statusCode == 401) {
				isFailure = true;
				logToErrorFile(
						"Error",
						this.entity,
						"Failed to get Total Count For Measure.. Invalid Username or Password");
			} else {
				isFailure = true;
				logToErrorFile("Error", this.entity,
						"Failed to get Total Count For Measure. reqURL: "
								+ reqURL + " Response Status Code: "
								+ statusCode);
			}

			if (!isFailure) {
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser
						.parse(responseBody.toString());
				Long count = (Long) json.get("total");
				if (count.longValue() < 0L) {
					count = Long.valueOf(-5L);
				}
				totalCount = count;
			}
		}

		catch (Throwable t) {
			logToErrorFile("Error", this.entity,
					"Got exception in getTotalCountForMeasure method. reqURL: "
							+ reqURL + " Exception Message: " + t.getMessage());
			t.printStackTrace();
		}
		return totalCount;
	}

	/**
	 * Builds the test from fixed arguments and runs a single measurement cycle with an empty
	 * parameter table.
	 */
	public static void main(String[] args) {
		String[] paramArray = { "-host", "192.168.10.254", "-port", "NULL",
				"-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity",
				"COMMUNITY_PLACEHOLDER" };
		JiraSprintTest jTest = new JiraSprintTest(paramArray);
		try {
			Hashtable measures = new Hashtable();
			jTest.computeMeasures(measures);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waits up to two minutes for the thread to finish, polling every 250 ms or at least
	 * EgAgentCommon.minimumSleep. It returns true as soon as done is set; on timeout it interrupts
	 * and then stops the thread, and returns false.
	 */
	private boolean checkForTimeout(unnamed.ConnectionThread thread) {
		long timeoutElapsed = 0L;

		long timeValueCount = 250L;
		long maxTimeOut = 2L * EgConfigInfo.msecPerMin;

		while (timeValueCount > 0L) {
			if (timeValueCount < EgAgentCommon.minimumSleep) {
				timeValueCount = EgAgentCommon.minimumSleep;
			}

			suspendForPeriod(timeValueCount);

			if (thread.done) {
				return true;
			}

			timeoutElapsed += timeValueCount;

			if (timeoutElapsed >= maxTimeOut) {
				System.out
						.println(" Timed out and hence going to kill the thread :"
								+ System.currentTimeMillis());
				thread.interrupt();
				Thread currentthread = Thread.currentThread();
				currentthread.yield();
				System.out
						.println(" Timed out and killed the thread :"
								+ System.currentTimeMillis());
				thread.stop();
				return false;
			}

			// The last wait is cut down to the time left before the limit. Example: with 100 ms
			// left, the next sleep is 100 ms rather than 250.
			long suspendValueCount = timeValueCount;
			if (maxTimeOut - timeoutElapsed < suspendValueCount) {
				suspendValueCount = maxTimeOut - timeoutElapsed;
			}
			timeValueCount = suspendValueCount;
		}

		System.out
				.println(" sleepTime less than zero in checkForTimeout :"
						+ System.currentTimeMillis());
		// Fallback for when the loop exits without a result: the thread is stopped the same way as
		// on timeout.
		thread.interrupt();
		Thread currentthread = Thread.currentThread();
		currentthread.yield();
		thread.stop();
		return false;
	}

	/**
	 * Sleeps until a fixed deadline. If a sleep ends early, for example through an interrupt that
	 * is printed and ignored, it sleeps again for whatever time remains.
	 */
	private void suspendForPeriod(long suspendMS) {
		long theEnd = System.currentTimeMillis() + suspendMS;
		while (suspendMS > 0L) {
			try {
				Thread.sleep(suspendMS);
			} catch (Exception exp) {
				System.out.println("" + exp);
			}

			suspendMS = theEnd - System.currentTimeMillis();
		}
	}

	/**
	 * Builds the active-sprint URL for one board and delegates the request.
	 */
	private Hashtable getActiveSprintsForBoards(Long jiraBoardID) {
		new Hashtable();

		String sprintURL = "/rest/agile/1.0/board/" + jiraBoardID
				+ "/sprint?state=active";
		return getActiveSprintPerBoard(sprintURL);
	}

	/**
	 * Returns a table from sprint id (Long) to the sprint's whole JSON object, or null on failure.
	 * The stored object keeps name, startDate and endDate for computeMeasures.
	 */
	private Hashtable getActiveSprintPerBoard(String url) {
		String url_ = "/rest/agile/1.0/board/1/sprint?state=active";
		String reqURL = "";
		Hashtable activeSprintHt = null;
		try {
			reqURL = this.consoleURL + url;

			Client client = Client.create();

			WebResource webResource = client.resource(reqURL);

			WebResource.Builder builder = webResource
					.header("Authorization", "Basic " + this.encodedAuth);

			builder = builder.type("application/json");
			WebResource.Builder resBuilder = builder
					.accept(new String[] { "application/json" });

			ClientResponse response = resBuilder
					.get(ClientResponse.class);

			int statusCode = response.getStatus();
			String responseBody = response.getEntity(String.class);
			boolean isFailure = false;
			if ((statusCode == 201) || (statusCode == 200)) {
				if ((responseBody == null) || (responseBody.equals(""))) {
					isFailure = true;
				}

			} else if (statusCode == 401) {
				isFailure = true;
				logToErrorFile("Error", this.entity,
						"Failed to  getActiveSprintPerBoard names... Invalid Username or Password");
			} else {
				isFailure = true;
				logToErrorFile("Error", this.entity,
						"Failed to getActiveSprintPerBoard names... URL: "
								+ url + " Response Status Code: " + statusCode);
			}

			if (!isFailure) {
				activeSprintHt = new Hashtable();
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser
						.parse(responseBody.toString());
				JSONArray values = (JSONArray) json.get("values");
				for (Object obj : values) {
					JSONObject sprintObj = (JSONObject) obj;
					Long sprintID = (Long) sprintObj.get("id");
					String sprintName = (String) sprintObj.get("name");
					String startDate = (String) sprintObj.get("startDate");
					String endDate = (String) sprintObj.get("endDate");

					activeSprintHt.put(sprintID, sprintObj);
				}
			}
		} catch (Throwable t) {
			logToErrorFile("Error", this.entity,
					"Got exception in getActiveSprintPerBoard method.");
			t.printStackTrace();
		}
		return activeSprintHt;
	}

	/**
	 * Returns the "total" issue count of one sprint on one board. It starts at -5, so any failure
	 * returns -5.
	 */
	public Long getIssuesForSprint(Long boardID, Long sprintID) {
		String url = "/rest/agile/1.0/board/" + boardID + "/sprint/"
				+ sprintID + "/issue";
		String reqURL = "";
		Object ret_obj = null;
		Long totalSprint = Long.valueOf(-5L);
		try {
			reqURL = this.consoleURL + url;

			Client client = Client.create();

			WebResource webResource = client.resource(reqURL);

			WebResource.Builder builder = webResource
					.header("Authorization", "Basic " + this.encodedAuth);

			builder = builder.type("application/json");
			WebResource.Builder resBuilder = builder
					.accept(new String[] { "application/json" });

			ClientResponse response = resBuilder
					.get(ClientResponse.class);

			int statusCode = response.getStatus();
			String responseBody = response.getEntity(String.class);
			boolean isFailure = false;
			if ((statusCode == 201) || (statusCode == 200)) {
				if ((responseBody == null) || (responseBody.equals(""))) {
					isFailure = true;
				}

			} else if (statusCode == 401) {
				isFailure = true;
				logToErrorFile("Error", this.entity,
						"Failed to get total Issues for Sprint... Invalid Username or Password");
			} else {
				isFailure = true;
				logToErrorFile("Error", this.entity,
						"Failed to get total Issues for Sprint. reqURL: "
								+ reqURL + " Response Status Code: "
								+ statusCode);
			}

			if (!isFailure) {
				JSONParser parser = new JSONParser();
				ArrayList issueList = new ArrayList();
				JSONObject json = (JSONObject) parser
						.parse(responseBody.toString());
				Long totalCount = (Long) json.get("total");
				totalSprint = totalCount;
			}
		} catch (Throwable t) {
			logToErrorFile("Error", this.entity,
					"Exception: Failed to get total Issues for Sprint. reqURL: "
							+ reqURL + " Exception Message: " + t.getMessage());
			t.printStackTrace();
		}
		return totalSprint;
	}

	/**
	 * Counts the weekdays from tomorrow up to the first day on or after the end date. It returns 0
	 * once the end is at least a whole day in the past, and -5 when parsing or anything else
	 * throws, including a null date.
	 */
	public double getDaysRemaining(String endDate) throws ParseException {
		int count = 0;
		try {
			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS");
			sdf.setTimeZone(timeZone);
			GregorianCalendar endGc = new GregorianCalendar(timeZone);
			// The pattern is read in UTC, and only the leading part of the string has to match it.
			endGc.setTime(sdf.parse(endDate));
			Date curDate = endGc.getTime();
			Date todaysDate = new Date();

			GregorianCalendar startGc = new GregorianCalendar(timeZone);
			startGc.setTime(todaysDate);

			Date startDate = startGc.getTime();

			long sub = curDate.getTime() - startDate.getTime();
			// Integer division truncates toward zero, so an end less than one day in the past
			// gives 0 here and the loop below still runs.
			long r = sub / 86400000L;
			if (r < 0.0F) {
				return 0.0D;
			}

			// Field 5 is Calendar.DATE. Example: now Friday noon, end Tuesday noon. The steps land
			// on Saturday, Sunday, Monday and Tuesday, so the count is 2, and the loop stops once
			// Tuesday noon is no longer before the end.
			do {
				startGc.add(5, 1);

				// count only weekdays (7 = Saturday, 1 = Sunday)
				if ((startGc.get(7) != 7) && (startGc.get(7) != 1)) {
					count++;
				}
			} while (startGc.getTimeInMillis() < endGc.getTimeInMillis());

		} catch (ParseException efe) {
			count = -5;
		} catch (Throwable t) {
			count = -5;
		}
		return count;
	}

	/**
	 * Counts the weekdays after the start up to the first step on or past the end. Example: Monday
	 * 09:00 to Friday 09:00 counts Tuesday through Friday, giving 4. Equal dates give 0, and a
	 * parse or other failure gives -5.
	 */
	public double getSprintEstimationDays(String startDate, String endDate)
			throws ParseException {
		int count = 0;
		try {
			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS");
			sdf.setTimeZone(timeZone);

			GregorianCalendar startGc = new GregorianCalendar(timeZone);
			startGc.setTime(sdf.parse(startDate));
			GregorianCalendar endGc = new GregorianCalendar(timeZone);
			endGc.setTime(sdf.parse(endDate));

			Date startDate_ = startGc.getTime();
			Date endDate_ = endGc.getTime();

			if (endDate_.getTime() == startDate_.getTime()) {
				return 0.0D;
			}

			// The do-while always takes at least one step, so an end date before the start still
			// counts one day if that day is a weekday.
			do {
				startGc.add(5, 1);

				// count only weekdays (7 = Saturday, 1 = Sunday)
				if ((startGc.get(7) != 7) && (startGc.get(7) != 1)) {
					count++;
				}
			} while (startGc.getTimeInMillis() < endGc.getTimeInMillis());
		} catch (ParseException efe) {
			count = -5;
		} catch (Throwable t) {
			count = -5;
		}
		return count;
	}

	/**
	 * done*100 is computed in long and then divided by the double total. Example: done 7 of total
	 * 28 gives 25.0. A total of -5 gives a negative value, which is clamped to 0.
	 */
	public double getWorkCompleted(double total, long done) {
		double percentageCompletion = done * 100L / total;
		if (percentageCompletion > 100.0D) {
			percentageCompletion = 100.0D;
		} else if (percentageCompletion < 0.0D) {
			percentageCompletion = 0.0D;
		}
		return percentageCompletion;
	}

	/**
	 * Elapsed percent is 100 minus the remaining share. Example: 10 total and 4 remaining gives
	 * 100 - 40 = 60.
	 */
	public double getTimeElapsed(double total, double remaining) {
		double subPart = remaining * 100.0D / total;
		double elapsedTime = 100.0D - subPart;

		if (elapsedTime > 100.0D) {
			elapsedTime = 100.0D;
		} else if (elapsedTime < 0.0D) {
			elapsedTime = 0.0D;
		}
		return elapsedTime;
	}
}
