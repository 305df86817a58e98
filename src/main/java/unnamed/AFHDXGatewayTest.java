/*
 * Turns HDX AppFlow records for the target host into one row of thirteen per-poll session,
 * desktop, application and bandwidth measures. On each poll computeMeasures runs the shared
 * FlowAnalyzer, resets the current* collections and reads the GUID/connection aggregate to update
 * the long-lived active* collections. It then reads the ICA applications aggregate to track
 * launched and terminated apps, and finally uploads counts taken from both kinds of collection.
 * Users and sessions are keyed by group-by elements 1 and 2 joined with "@!@". Application pruning
 * runs after session tracking because it reads activeAppSessions.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class AFHDXGatewayTest extends GenericTest {
	FlowAnalyzer flowAnalyzer;

	SimpleGroupAggregator applications_Aggregator;
	SimpleGroupAggregator GuidConnectionId_Aggregator;
	String fieldSep = "~!~";

	private String deviceIP;

	/**
	 * The cast applies to measurePeriod before the integer division, so 300000 gives 300; the
	 * value divides byte counts in the bandwidth step.
	 */
	private int testFrequency = (int) measurePeriod / 1000;

	/**
	 * Dividing bytes by 128 converts them to kilobits (8 bits per byte, 1024 bits per kilobit);
	 * for example, 12800 bytes become 100.
	 */
	private double bytesToKbits = 1.0 / 128;

	/**
	 * Maps each session key to its ICA user name; it persists across polls and loses entries only
	 * through updateUsers or clear.
	 */
	private Hashtable<String, String> activeUsers = new Hashtable<String, String>();

	/**
	 * Lists named current* are rebuilt at the start of every poll, while the active* collections
	 * carry state from one poll to the next.
	 */
	private ArrayList<String> currentUsers = new ArrayList<String>();

	private ArrayList<String> currentUserTerminations = new ArrayList<String>();

	private ArrayList<String> activeDesktops = new ArrayList<String>();

	private ArrayList<String> currentDesktops = new ArrayList<String>();

	private ArrayList<String> currentDesktopTerminations = new ArrayList<String>();

	private ArrayList<String> activeAppSessions = new ArrayList<String>();

	private ArrayList<String> currentAppSessions = new ArrayList<String>();

	// AppName and the corresponding @!@ separated list of appSessions
	private Hashtable<String, ArrayList> activeApps = new Hashtable<String, ArrayList>();

	private Hashtable<String, ArrayList> currentAppLaunches = new Hashtable<String, ArrayList>();

	/**
	 * Terminations from this poll only; they feed the APP_TERMINATION count.
	 */
	private Hashtable<String, Long> currentAppTerminations = new Hashtable<String, Long>();

	/**
	 * Terminations gathered over several polls; an entry stays until updateActiveApps matches it
	 * against an active app session and removes it.
	 */
	private Hashtable<String, Long> previousAppTerminations = new Hashtable<String, Long>();

	/**
	 * Reset at the start of getSessionDetails and summed over all GUID records, so it holds only
	 * the latest poll's value.
	 */
	double bandwidthPerInterval = 0d;

	/**
	 * Constructor of the class.
	 */
	public AFHDXGatewayTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		InetAddress deviceAddress = null;
		try {
			deviceAddress = InetAddress.getByName(targetHost);
			// InetAddress.toString returns "hostname/address", so the text after the slash is the
			// literal IP address. If the lookup fails, deviceIP is left null.
			deviceIP = deviceAddress.toString().substring(deviceAddress.toString().indexOf("/") + 1);
		} catch (UnknownHostException e1) {
			System.err.println("unknown host '" + targetHost);
		}

		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);

		// Both aggregation tasks are enabled on the same analyzer instance, so a single analyze
		// call per poll feeds both of them.
		GuidConnectionId_Aggregator = (SimpleGroupAggregator) flowAnalyzer
				.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
		applications_Aggregator = (SimpleGroupAggregator) flowAnalyzer
				.enableAggregationTask(AggregationType.HDX_ICAAPPLICATIONS_MATRIX);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {

		flowAnalyzer.analyze();
		// These per-poll collections must be replaced before the steps below, or counts from
		// earlier polls would be added in again.
		currentUsers = new ArrayList<String>();
		currentUserTerminations = new ArrayList<String>();
		currentAppSessions = new ArrayList<String>();
		currentAppLaunches = new Hashtable<String, ArrayList>();
		currentAppTerminations = new Hashtable<String, Long>();
		currentDesktops = new ArrayList<String>();
		currentDesktopTerminations = new ArrayList<String>();

		// Step1: Get the session details
		if (GuidConnectionId_Aggregator != null)
			getSessionDetails();
		else
			sop("GuidConnectionId_Aggregator is null");

		// Step2: Get the application details
		if (applications_Aggregator != null)
			getApplicationDetails();
		else
			sop("applications_Aggregator is null");

		// step 3: Upload the measures
		uploadMeasures();
	}

	/**
	 * This method checks the appFlow data and collects information on active
	 * user sessions.
	 */
	private void getSessionDetails() {
		try {
			List originalList = GuidConnectionId_Aggregator.getOriginalList();

			// Cleared here and not in computeMeasures, so bandwidth is still reset when
			// getSessionDetails throws after this line.
			bandwidthPerInterval = 0d;

			if (originalList != null && originalList.size() > 0) {

				for (Object object : originalList) {
					AggregateItem a = (AggregateItem) object;

					String browserNameAndPath = a.getGroupByElements()[1].toString();
					String guid = a.getGroupByElements()[2].toString();
					// For example, group elements "b" and "g" give the key "b@!@g"; the same key
					// form is used in getUserTerminations and is checked against
					// activeAppSessions.
					String userNameAndGuid = browserNameAndPath + "@!@" + guid;
					String userName = a.getnetscalerICAUserName();
					long endPointType = a.getNetscalerIcaFlags();

					// A user name of "-" keeps the record out of the user, desktop and app-session
					// collections, but its bytes can still count toward bandwidth below.
					if (!(userName.equals("-"))) {
						activeUsers.put(userNameAndGuid, userName);
						currentUsers.add(userNameAndGuid);

						// Sessions with any of these ICA flags are application sessions
						if (endPointType != 0x41D0 && endPointType != 0x10 && endPointType != 0x4041D0
								&& endPointType != 0x204041D0 && endPointType != 0x204001D0) {
							// The contains check prevents duplicates in activeDesktops, so a
							// single remove call in updateUsers is enough to drop the entry.
							if (!activeDesktops.contains(userNameAndGuid))
								activeDesktops.add(userNameAndGuid);
							currentDesktops.add(userNameAndGuid);
						} else {
							if (!activeAppSessions.contains(userNameAndGuid))
								activeAppSessions.add(userNameAndGuid);
							currentAppSessions.add(userNameAndGuid);
						}
					}

					// The check reads activeUsers, which includes users from earlier polls, so
					// records with a "-" user still add bandwidth while any user remains active.
					if (activeUsers.size() > 0) {
						// Find out the bandwidth received in bytes.
						double bandwidth = a.getNetscalerClientsideRXBytes() + a.getNetscalerServersideRXBytes();

						// Each record is rounded to two decimals before it is added; for example,
						// 12800 bytes over 300 seconds give 100/300 = 0.333, which becomes 0.33.
						bandwidthPerInterval += (double) Math.round(bandwidth * bytesToKbits / testFrequency * 100) / 100;
					}
				}
			}

			// Step 2: Get the currently disconnected users.
			getUserTerminations();
			// step 3: Delete the disconnections from activeUsers
			activeUsers = updateUsers(activeUsers, currentUserTerminations);
			// The termination lists are built after this poll's sessions were added, so a session
			// that starts and ends within one poll is removed at once.
			activeDesktops = updateUsers(activeDesktops, currentDesktopTerminations);
			// App sessions are pruned with the user termination list; no separate list of
			// app-session terminations is built.
			activeAppSessions = updateUsers(activeAppSessions, currentUserTerminations);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method collects the users disconnected when compared from
	 * previous poll.
	 */
	private void getUserTerminations() {

		// Collects every session key present in this poll so that tracked keys missing from the
		// flow data can be treated as ended.
		ArrayList entertedNowList = new ArrayList();

		List originalList = GuidConnectionId_Aggregator.getOriginalList();
		if (originalList != null && originalList.size() > 0) {

			for (Object object : originalList) {

				AggregateItem a = (AggregateItem) object;

				String browserNameAndPath = a.getGroupByElements()[1].toString();
				String guid = a.getGroupByElements()[2].toString();

				String userNameAndGuid = browserNameAndPath + "@!@" + guid;

				// Records with "-" in either part of the key are ignored, both for termination
				// checks and for the seen list.
				if (!browserNameAndPath.equals("-") && !guid.equals("-")) {

					entertedNowList.add(userNameAndGuid);

					boolean containsUser = activeUsers.containsKey(userNameAndGuid);
					boolean containsDesktop = activeDesktops.contains(userNameAndGuid);
					if (containsUser || containsDesktop) {

						// A tracked session counts as ended when it has an end time, a session
						// status of 1002, or no network update records.
						if (a.getNetscalerIcaSessionEndTime() > 0 || a.getNetscalerNsicaSessionStatus() == 1002
								|| a.getNoOfNWUpdateRecords() == 0) {
							if (containsUser)
								currentUserTerminations.add(userNameAndGuid);
							if (containsDesktop) {
								currentDesktopTerminations.add(userNameAndGuid);
							}
						}
					}
				}
			}
		}

		// When no valid key appeared in this poll, clear() treats every tracked user and desktop
		// as logged out and resets them.
		if (entertedNowList.size() > 0) {
			if (activeUsers != null && activeUsers.size() > 0) {

				Enumeration e = activeUsers.keys();

				while (e.hasMoreElements()) {
					String browserNameAndPath = (String) e.nextElement();

					if (!entertedNowList.contains(browserNameAndPath))
						currentUserTerminations.add(browserNameAndPath);
				}
			}

			if (activeDesktops != null && activeDesktops.size() > 0) {
				for (String browserNameAndPath : activeDesktops) {
					if (!entertedNowList.contains(browserNameAndPath))
						currentDesktopTerminations.add(browserNameAndPath);
				}
			}

		} else {
			// clear() replaces the termination lists built above with full copies of the active
			// keys.
			clear();
		}
	}

	private void clear() {
		// The key set is copied into a new list before activeUsers is replaced, so the logout
		// count comes from the old table.
		Set allID = activeUsers.keySet();
		currentUserTerminations = new ArrayList<String>(allID);

		activeUsers = new Hashtable<String, String>();

		currentDesktopTerminations = new ArrayList<String>(activeDesktops);

		activeDesktops = new ArrayList<String>();
		activeAppSessions = new ArrayList<String>();
	}

	/**
	 * This method removes the users from the activeUsers map if they are present
	 * in the users ArrayList.
	 * 
	 * @param activeUsers
	 * @param users
	 * @return
	 */
	private Hashtable updateUsers(Hashtable<String, String> activeUsers, ArrayList<String> users) {

		try {

			// Empty or null inputs return the table unchanged; the same object is returned, so
			// callers that reassign it keep their reference.
			if (activeUsers != null && activeUsers.size() > 0 && users != null && users.size() > 0) {
				for (String existingUser : users)
					activeUsers.remove(existingUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return activeUsers;
	}

	/**
	 * This method removes the user-session details from the existingUsers
	 * ArrayList if they are present in the sessions ArrayList.
	 * 
	 * @param existingUsers
	 * @param sessions
	 * @return
	 */
	private ArrayList updateUsers(ArrayList<String> existingUsers, ArrayList<String> sessions) {

		try {

			// ArrayList.remove(Object) drops only the first equal element; each tracked list is
			// kept free of duplicates by contains checks before it is added to.
			if (existingUsers != null && existingUsers.size() > 0 && sessions != null && sessions.size() > 0) {
				for (String existingSession : sessions)
					existingUsers.remove(existingSession);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return existingUsers;
	}

	/**
	 * This method checks the appFlow data and collects information on the
	 * launched and terminated apps.
	 */
	private void getApplicationDetails() {
		try {
			List originalList = applications_Aggregator.getOriginalList();
			if (originalList != null && !originalList.isEmpty()) {

				for (Object object : originalList) {
					AggregateItem a = (AggregateItem) object;
					Hashtable applications = a.getICAApplicationNamesAndIDs();

					if (applications != null && applications.size() > 0) {

						// Each application name maps to a list of session strings; the lists from
						// all records are merged into this poll's launch table.
						for (Object key : applications.keySet()) {
							ArrayList launched = currentAppLaunches.get(key);
							if (launched == null) {
								launched = new ArrayList();
								currentAppLaunches.put((String) key, launched);
							}
							launched.addAll((ArrayList) applications.get(key));
						}

						Enumeration e = applications.keys();

						while (e.hasMoreElements()) {
							String app = (String) e.nextElement();

							// Sessions for a known app are appended to its entry; if the entry is
							// missing or empty, the record's list object is stored as it is.
							ArrayList existingApps = activeApps.get(app);
							if (existingApps != null && existingApps.size() > 0) {
								existingApps.addAll((ArrayList) applications.get(app));
							} else {
								ArrayList sessions = (ArrayList) applications.get(app);

								activeApps.put(app, sessions);
							}
						}
					}
				}
			}

			// Terminations must be gathered before updateActiveApps, which consumes
			// previousAppTerminations to prune activeApps.
			getAppTerminations();
			updateActiveApps();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method collects the app termination details from the given flow data and
	 * add it to currentAppTerminations and previousAppTerminations.
	 */
	private void getAppTerminations() {
		try {
			// Terminated-app details come from the GUID/connection aggregate, not from the
			// applications aggregate read in getApplicationDetails.
			List originalList = GuidConnectionId_Aggregator.getOriginalList();
			if (originalList != null && originalList.size() > 0) {
				for (Object object : originalList) {
					AggregateItem a = (AggregateItem) object;
					Hashtable terminatedApps = a.getTerminatedAppsDetails();

					if (terminatedApps != null && terminatedApps.size() > 0) {
						// Adding the same map to both tables means this poll's count and the
						// pending removal set stay in step; a repeated key overwrites its earlier
						// value.
						currentAppTerminations.putAll(terminatedApps);
						previousAppTerminations.putAll(terminatedApps);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method removes the apps from the activeApps hashtable that are launched
	 * in the previous poll and are now terminated. Also cleans up the
	 * previousAppTerminations list when there is an app termination. Also removes
	 * the app termination from the list of activeApps once the app termination is
	 * polled.
	 */
	private void updateActiveApps() {

		try {
			// Nothing is pruned unless at least one app is active and a termination is pending.
			if (activeApps != null && !activeApps.isEmpty() && previousAppTerminations != null
					&& !previousAppTerminations.isEmpty()) {

				Enumeration e = activeApps.keys();

				while (e.hasMoreElements()) {
					String appName = (String) e.nextElement();

					ArrayList appSessions = activeApps.get(appName);
					if (appSessions != null && !appSessions.isEmpty()) {
						// Make a copy of list
						ArrayList appSessions_copy = new ArrayList(appSessions);

						for (String a : (ArrayList<String>) appSessions) {
							// StringTokenizer treats '@' and '!' as separate delimiter characters
							// and skips empty tokens; for example, "b@!@g@!@u@!@app@!@t" yields b,
							// g, u, app and t.
							StringTokenizer tokens = new StringTokenizer(a, "@!@");

							// Strings with fewer than five tokens are always kept.
							if (tokens.countTokens() < 5) {
								continue;
							}
							String browserNameAndPath = tokens.nextToken();
							String guid = tokens.nextToken();
							String userNameAndGuid = tokens.nextToken();

							// From the example above, this key is "b@!@g@!@u", the form looked up
							// in previousAppTerminations, and guid_UserId is "b@!@g", matched
							// against activeAppSessions.
							String app_UserId_guid = browserNameAndPath + "@!@" + guid + "@!@" + userNameAndGuid;
							String guid_UserId = browserNameAndPath + "@!@" + guid;

							String applicationName = tokens.nextToken();
							String appStartTime = tokens.nextToken();

							// if the application is not present in previously polled appTerminations and
							// the associated guid is active, then don't remove
							if (!previousAppTerminations.containsKey(app_UserId_guid)) {
								// A session is kept only when it has no pending termination and
								// its session is still active; otherwise it is removed from the
								// copy below.
								if (activeAppSessions.contains(guid_UserId)) {
									continue;
								}
							}

							// Remove the entry from previous Terminations if active
							// application session entries are already removed.
							try {
								// Removing the termination entry here means each pending
								// termination prunes a matching session once.
								appSessions_copy.remove(a);
								previousAppTerminations.remove(app_UserId_guid);
							} catch (ConcurrentModificationException ce) {
								ce.printStackTrace();
							}
						}

						// An app whose sessions have all been removed is dropped from activeApps,
						// which lowers APP_COUNT.
						if (appSessions_copy.isEmpty()) {

							activeApps.remove(appName);
						} else {

							activeApps.put(appName, appSessions_copy);
						}
					} else {

						// Apps with an empty or null session list are dropped here, and any
						// termination stored under the app name is removed with them.
						activeApps.remove(appName);
						previousAppTerminations.remove(appName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method calculates the measures listed below and add value to the
	 * corresponding measures.
	 * 
	 * USER_LOGIN
	 * 
	 * USER_LOGOUT
	 * 
	 * ACTIVE_USER/TCP
	 * 
	 * APP_LAUNCH
	 * 
	 * APP_TERMINATION
	 * 
	 * APP_COUNT/TCP
	 * 
	 * USER_LOGIN_DESKTOP
	 * 
	 * USER_LOGOUT_DESKTOP
	 * 
	 * ACTIVE_USER_DESKTOP/TCP
	 * 
	 * ACTIVE_USER_APPS/TCP
	 * 
	 * LAUNCHED_USER_APPS/TCP
	 * 
	 * USERS_PER_IP/TCP
	 * 
	 * BANDWIDTH/TCP
	 * 
	 */
	private void uploadMeasures() {
		// The counts are read only after both detail steps have finished updating the collections.
		double activeUsersCount = size(activeUsers);
		double currentUserLaunches = size(currentUsers);
		double currentUserTerminationSize = size(currentUserTerminations);
		// App counts total the session entries across all apps rather than the number of app
		// names; for example, {A:[s1,s2], B:[s3]} gives 3.
		double currentAppCountSize = size(activeApps, true);
		double currentAppLaunchSize = size(currentAppLaunches, true);
		double currentAppTerminationSize = size(currentAppTerminations);
		double activeDesktopCount = size(activeDesktops);
		double currentDesktopLaunches = size(currentDesktops);
		double currentDesktopTerminationSize = size(currentDesktopTerminations);
		double activeUserAppSessions = size(activeAppSessions);
		double currentUserAppLaunches = size(currentAppSessions);
		// Counts distinct user names among active sessions, so one user with two sessions counts
		// once.
		double usersPerIp = uniqueValue(activeUsers);

		// The order of the thirteen values must match the order of measures the framework expects,
		// as labelled on each line.
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(currentUserLaunches)); // USER_LOGIN
		measureList.add(new Double(currentUserTerminationSize)); // USER_LOGOUT
		measureList.add(new Double(activeUsersCount)); // ACTIVE_USER/TCP
		measureList.add(new Double(currentAppLaunchSize)); // APP_LAUNCH
		measureList.add(new Double(currentAppTerminationSize)); // APP_TERMINATION
		measureList.add(new Double(currentAppCountSize)); // APP_COUNT/TCP
		measureList.add(new Double(currentDesktopLaunches)); // USER_LOGIN_DESKTOP
		measureList.add(new Double(currentDesktopTerminationSize)); // USER_LOGOUT_DESKTOP
		measureList.add(new Double(activeDesktopCount)); // ACTIVE_USER_DESKTOP/TCP
		measureList.add(new Double(activeUserAppSessions)); // ACTIVE_USER_APPS/TCP
		measureList.add(new Double(currentUserAppLaunches)); // LAUNCHED_USER_APPS/TCP
		measureList.add(new Double(usersPerIp)); // USERS_PER_IP/TCP
		measureList.add(new Double(bandwidthPerInterval)); // BANDWIDTH/TCP
		addNewMeasure(measureList);

		sop("measureList=" + measureList.toString());
	}

	private double size(Hashtable hash) {
		if (hash != null && hash.size() > 0)
			return hash.size();

		return 0;
	}

	/**
	 * Sums the sizes of every ArrayList value in the table; the boolean only separates this
	 * overload from size(Hashtable).
	 */
	private double size(Hashtable hash, boolean range) {
		double size = 0;

		if (hash != null && hash.size() > 0) {
			Enumeration e = hash.elements();

			while (e.hasMoreElements()) {
				ArrayList apps = (ArrayList) e.nextElement();
				if (apps != null && apps.size() > 0)
					size = size + apps.size();
			}
		}

		return size;
	}

	private double size(ArrayList list) {
		if (list != null && list.size() > 0)
			return list.size();

		return 0;
	}

	/**
	 * The values are cast to String, so this suits only tables with string values such as
	 * activeUsers.
	 */
	private double uniqueValue(Hashtable freq) {
		HashSet set = new HashSet();

		Enumeration e = freq.elements();

		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();

			set.add(value);
		}

		return set.size();
	}

	/**
	 * Prints with a component prefix only when debug is set.
	 */
	private void sop(String msg) {
		if (debug)
			System.out.println("[AFHDXGateway]" + msg);
	}
}
