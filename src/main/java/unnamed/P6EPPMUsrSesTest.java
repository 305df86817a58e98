/*
 * Reads the session attributes of every MBean matching a UserSession pattern. For each matching
 * MBean it prints twelve session counts with their user lists and, outside debug mode, records the
 * counts as one measure row. computeMeasures and main both lead into debugComputeMeasures and
 * differ only in the debug flag, so main only prints. The twelve user-list fields are instance
 * state, rebuilt by freeTest and again at the start of each non-empty read, then filled while the
 * MBean entries are iterated. The counts are local to one read and carry over between the entries
 * of that read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 * Reads the <code>com.primavera.p6web.jmx:type=UserSession*</code> MBean published by the P6 web instance.
 * 
 * <code>UserSession</code> provides the sessions counts and its users list for each type of
 * sessions.
 * 
 * The session counts are added as measures in this order:
 *  1. Total Sessions measureName : <code> TotalSessions </code>
 *  2. P6 Analytics Sessions measureName : <code> NumP6AnalyticsSessions </code>
 *  3. API Sessions count measureName : <code> NumAPISessions </code>
 *  4. WebServices Sessions measureName : <code> NumWebServicesSessions </code>
 *  5. PowerClient Sessions measureName : <code> NumPowerClientSessions </code>
 *  6. Resources Sessions measureName : <code> NumResourcesSessions </code>
 *  7. Timesheet Sessions measureName : <code> NumTimesheetSessions </code>
 *  8. Projects Sessions measureName : <code> NumProjectsSessions </code>
 *  9. Portfolios Sessions measureName : <code> NumPortfoliosSessions </code>
 *  10. Enterprise Reports Sessions measureName : <code> NumEnterpriseReportsSessions </code>
 *  11. TeamMember Sessions measureName : <code> NumTeamMemberSessions </code>
 *  12. TeamMember Interfaces Sessions measureName : <code> NumTeamMemberInterfacesSessions </code>
 *  
 *  The user list of each session type is collected in its own list.
 * 
 * @see P6EPPMBase
 */

public class P6EPPMUsrSesTest extends P6EPPMBase {

	/**
	 * User lists collected for each session type
	 */
	ArrayList activeUserSessionsDDArrayList = new ArrayList();
	/**
	 * Like the active-user list above, each list holds one string per MBean entry whose validated
	 * user-list value is not "-", so with several matching MBeans a list gains several entries in
	 * one read.
	 */
	ArrayList p6AnalyticsSessionsDDArrayList = new ArrayList();
	ArrayList apiSessionsDDArrayList = new ArrayList();
	ArrayList webServiceSessionsDDArrayList = new ArrayList();
	ArrayList powerClientSessionsDDArrayList = new ArrayList();
	ArrayList resourcesSessionsDDArrayList = new ArrayList();
	ArrayList timesheetsSessionsDDArrayList = new ArrayList();
	ArrayList projectsSessionsDDArrayList = new ArrayList();
	ArrayList portfolioSessionsDDArrayList = new ArrayList();
	ArrayList eReportsSessionsDDArrayList = new ArrayList();
	ArrayList teamMemberSessionsDDArrayList = new ArrayList();
	ArrayList teamMemberIFSessionsDDArrayList = new ArrayList();
	
/**
 * This is constructor method .  
 *   
 * @param args objects 
 */
	public P6EPPMUsrSesTest(String[] args)
	{
		// All argument handling is left to the base class; this constructor adds no state beyond
		// the field initialisers.
		super(args);
	}
	
	/**
	 * - For Setting up the testing environment.
	 * @param args Parameters from configured properties file given user input .
	 */
	public static void main(String[] args) {
		// Standalone entry point: builds the test from the command-line arguments and runs one
		// read.
		P6EPPMUsrSesTest t1 = new P6EPPMUsrSesTest(args);
		// Passing debug true means the values are only printed and addNewMeasure is never called,
		// so a run from the command line records nothing; the null measures table is never read.
		t1.debugComputeMeasures(null, true);
	}
	
	/**
	 * - To clean up test environment .
	 */
	@Override
	public void freeTest() {
		// Replaces every list with a new empty one rather than clearing it, so any reference taken
		// earlier keeps its old contents.
		activeUserSessionsDDArrayList = new ArrayList();
		p6AnalyticsSessionsDDArrayList = new ArrayList();
		apiSessionsDDArrayList = new ArrayList();
		webServiceSessionsDDArrayList = new ArrayList();
		powerClientSessionsDDArrayList = new ArrayList();
		resourcesSessionsDDArrayList = new ArrayList();
		timesheetsSessionsDDArrayList = new ArrayList();
		projectsSessionsDDArrayList = new ArrayList();
		portfolioSessionsDDArrayList = new ArrayList();
		eReportsSessionsDDArrayList = new ArrayList();
		teamMemberSessionsDDArrayList = new ArrayList();
		teamMemberIFSessionsDDArrayList = new ArrayList();
	}
	
	/**
	 * The supplied measures table is ignored and the inherited params value is passed in its
	 * place; debug false lets each MBean entry add a measure row.
	 */
	@Override
	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(params, false);
	}

	/*****************************************************************************************************************
	 * - Reads the UserSession MBean data, prints each session count and user list and, unless in debug mode,
	 * adds the counts as a new measure.
	 * 
	 * @param measures
	 *            not used .
	 * @param debug
	 *            true to only print the values without adding the measure .
	 */

	public void debugComputeMeasures(Hashtable measures, boolean debug) {
		// Prefix for every printed and logged line, so the messages can be traced to this method.
		String methodName = "[debugComputeMeasures] :";
		try {
			// The asterisk makes this a pattern rather than one fixed name, so more than one MBean
			// can match, and the returned table is iterated entry by entry below.
			ObjectName MbeanObjname = new ObjectName("com.primavera.p6web.jmx:type=UserSession*");
			Hashtable objDataHash = null;
			// Arrays.asList gives a fixed-size view of the array, and copying it into a new
			// ArrayList hands getData a separate, resizable list of the attribute names to fetch.
			objDataHash = getData(MbeanObjname, new ArrayList(Arrays.asList(p6SessionMeasureList)));
			// Only a non-null table with at least one entry is processed. A null or empty result
			// goes to the else branch, which logs that the MBean may not exist and adds no
			// measure.
			if (objDataHash != null && !objDataHash.isEmpty() && objDataHash.size() != 0) {

				// Define Session Measure Variables
				double totalSessionsCount = 0;
				// The counts are declared outside the loop, so an entry that lacks a key reports
				// the previous entry's value. If the first MBean gives TotalSessions 5 and the
				// second has no TotalSessions, the second row still carries 5.0. A count that is
				// never seen stays 0.
				double p6AnalyticsSessionsCount = 0;
				double apiSessionsCount = 0;
				double webServiceSessionsCount = 0;
				double powerClientSessionsCount = 0;
				double resourcesSessionsCount = 0;
				double timesheetsSessionsCount = 0;
				double projectsSessionsCount = 0;
				double portfoliosSessionsCount = 0;
				double eReportsSessionsCount = 0;
				double teamMemberSessionsCount = 0;
				double teamMemberIFSessionsCount = 0;

				// Reset here so each read starts from empty lists. The reset happens only when
				// data was returned, so a read that finds nothing or fails before this point
				// leaves the previous lists intact.
				activeUserSessionsDDArrayList = new ArrayList();
				p6AnalyticsSessionsDDArrayList = new ArrayList();
				apiSessionsDDArrayList = new ArrayList();
				webServiceSessionsDDArrayList = new ArrayList();
				powerClientSessionsDDArrayList = new ArrayList();
				resourcesSessionsDDArrayList = new ArrayList();
				timesheetsSessionsDDArrayList = new ArrayList();
				projectsSessionsDDArrayList = new ArrayList();
				portfolioSessionsDDArrayList = new ArrayList();
				eReportsSessionsDDArrayList = new ArrayList();
				teamMemberSessionsDDArrayList = new ArrayList();
				teamMemberIFSessionsDDArrayList = new ArrayList();

				// "-" is the placeholder for no users. It is printed when no list value was found,
				// and the checks below use it to keep placeholders out of the lists.
				String totalUsersListValue = "-";
				String p6AnalyticsUsersListValue = "-";
				String apiSessionsUsersListValue = "-";
				String webServiceSessionsUsersListValue = "-";
				String powerClientSessionsUsersListValue = "-";
				String resourcesSessionsUsersListValue = "-";
				String timesheetsSessionsUsersListValue = "-";
				String projectsSessionsUsersListValue = "-";
				String portfolioSessionsUsersListValue = "-";
				String eReportsSessionsUsersListValue = "-";
				String teamMemberSessionsUsersListValue = "-";
				String teamMemberIFSessionsUsersListValue = "-";
				
				// Hashtable keys come back as an Enumeration; each key is cast to a String and its
				// value to the Hashtable of attributes for one MBean.
				Enumeration enumKeys = objDataHash.keys();
				// Enumeration to the retrieve the Data from
				// com.primavera.p6web.jmx:type=UserSession* MBEAN
				while (enumKeys != null && enumKeys.hasMoreElements()) {
					// A key or value of another type throws ClassCastException, which the outer
					// catch logs; the read then ends without adding measures for the remaining
					// entries.
					Hashtable tempHash = (Hashtable) objDataHash.get((String) enumKeys.nextElement());

					// Each count is read only when its key is present, so a missing attribute
					// neither throws nor resets the running value.
					if (tempHash.containsKey("TotalSessions"))
						totalSessionsCount = getMeasureData(tempHash, "TotalSessions", true);

					// The NumActiveUserSessions value serves as the active-user list. It is read
					// through the two-argument getMeasureData and passed to validateString, and it
					// is kept only when the result is not "-", compared without regard to case.
					if (tempHash.containsKey("NumActiveUserSessions")) {
						totalUsersListValue = validateString(getMeasureData(tempHash, "NumActiveUserSessions"));
						if(!totalUsersListValue.equalsIgnoreCase("-"))
							activeUserSessionsDDArrayList.add(totalUsersListValue);
					}
					// The remaining session types follow the same pairing: a Num... key supplies
					// the count, and the matching UserList... key supplies the users string, which
					// is appended to its own field list.
					if (tempHash.containsKey("NumP6AnalyticsSessions"))
						p6AnalyticsSessionsCount = getMeasureData(tempHash, "NumP6AnalyticsSessions", true);
					if (tempHash.containsKey("UserListP6AnalyticsSessions")) {
						p6AnalyticsUsersListValue = validateString(getMeasureData(tempHash, "UserListP6AnalyticsSessions"));
						if(!p6AnalyticsUsersListValue.equalsIgnoreCase("-"))
							p6AnalyticsSessionsDDArrayList.add(p6AnalyticsUsersListValue);
					}
					if (tempHash.containsKey("NumAPISessions"))
						apiSessionsCount = getMeasureData(tempHash, "NumAPISessions", true);
					if (tempHash.containsKey("UserListAPISessions")) {
						apiSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListAPISessions"));
						if(!apiSessionsUsersListValue.equalsIgnoreCase("-"))
							apiSessionsDDArrayList.add(apiSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumWebServicesSessions"))
						webServiceSessionsCount = getMeasureData(tempHash, "NumWebServicesSessions", true);
					if (tempHash.containsKey("UserListWebServicesSessions")) {
						webServiceSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListWebServicesSessions"));
						if(!webServiceSessionsUsersListValue.equalsIgnoreCase("-"))
							webServiceSessionsDDArrayList.add(webServiceSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumPowerClientSessions"))
						powerClientSessionsCount = getMeasureData(tempHash, "NumPowerClientSessions", true);
					if (tempHash.containsKey("UserListPowerClientSessions")) {
						powerClientSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListPowerClientSessions"));
						if(!powerClientSessionsUsersListValue.equalsIgnoreCase("-"))
							powerClientSessionsDDArrayList.add(powerClientSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumResourcesSessions"))
						resourcesSessionsCount = getMeasureData(tempHash, "NumResourcesSessions", true);
					if (tempHash.containsKey("UserListResourcesSessions")) {
						resourcesSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListResourcesSessions"));
						if(!resourcesSessionsUsersListValue.equalsIgnoreCase("-"))
							resourcesSessionsDDArrayList.add(resourcesSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumTimesheetSessions"))
						timesheetsSessionsCount = getMeasureData(tempHash, "NumTimesheetSessions", true);
					if (tempHash.containsKey("UserListTimesheetsSessions")) {
						timesheetsSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListTimesheetsSessions"));
						if(!timesheetsSessionsUsersListValue.equalsIgnoreCase("-"))
							timesheetsSessionsDDArrayList.add(timesheetsSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumProjectsSessions"))
						projectsSessionsCount = getMeasureData(tempHash, "NumProjectsSessions", true);
					if (tempHash.containsKey("UserListProjectsSessions")) {
						projectsSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListProjectsSessions"));
						if(!projectsSessionsUsersListValue.equalsIgnoreCase("-"))
							projectsSessionsDDArrayList.add(projectsSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumPortfoliosSessions"))
						portfoliosSessionsCount = getMeasureData(tempHash, "NumPortfoliosSessions", true);
					if (tempHash.containsKey("UserListPortfolioSessions")) {
						portfolioSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListPortfolioSessions"));
						if(!portfolioSessionsUsersListValue.equalsIgnoreCase("-"))
							portfolioSessionsDDArrayList.add(portfolioSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumEnterpriseReportsSessions"))
						eReportsSessionsCount = getMeasureData(tempHash, "NumEnterpriseReportsSessions", true);
					if (tempHash.containsKey("UserListEnterpriseReportsSessions")) {
						eReportsSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListEnterpriseReportsSessions"));
						if(!eReportsSessionsUsersListValue.equalsIgnoreCase("-"))
							eReportsSessionsDDArrayList.add(eReportsSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumTeamMemberSessions"))
						teamMemberSessionsCount = getMeasureData(tempHash, "NumTeamMemberSessions", true);
					if (tempHash.containsKey("UserListTeamMemberSessions")) {
						teamMemberSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListTeamMemberSessions"));
						if(!teamMemberSessionsUsersListValue.equalsIgnoreCase("-"))
							teamMemberSessionsDDArrayList.add(teamMemberSessionsUsersListValue);
					}
					if (tempHash.containsKey("NumTeamMemberInterfacesSessions"))
						teamMemberIFSessionsCount = getMeasureData(tempHash, "NumTeamMemberInterfacesSessions", true);
					if (tempHash.containsKey("UserListTeamMemberInterfacesSessions")){
						teamMemberIFSessionsUsersListValue = validateString(getMeasureData(tempHash, "UserListTeamMemberInterfacesSessions"));
						if(!teamMemberIFSessionsUsersListValue.equalsIgnoreCase("-"))
							teamMemberIFSessionsDDArrayList.add(teamMemberIFSessionsUsersListValue);
					}	
										
					// Printing happens once per MBean entry, so with several matches this block
					// repeats for each entry, each time showing the running values described
					// above.
					printOut(methodName + "Total Sessions :" + totalSessionsCount + ", Total Active Sessions User List :" + totalUsersListValue);
					printOut(methodName + "Number of P6 Analytics Sessions " + p6AnalyticsSessionsCount + ", P6 Analytics Sessions User List :" + p6AnalyticsUsersListValue);
					printOut(methodName + "Number of API Sessions " + apiSessionsCount + ", API Sessions User List :" + apiSessionsUsersListValue);
					printOut(methodName + "Number of Web Services Sessions " + webServiceSessionsCount + ", Web Services Sessions User List :" + webServiceSessionsUsersListValue);
					printOut(methodName + "Number of Power Client Sessions " + powerClientSessionsCount + ", Power Client Sessions User List :" + powerClientSessionsUsersListValue);
					printOut(methodName + "Number of Resources Sessions " + resourcesSessionsCount + ", Resources Sessions User List :" + resourcesSessionsUsersListValue);
					printOut(methodName + "Number of Timesheet Sessions " + timesheetsSessionsCount + ", Timesheet Sessions User List :" + timesheetsSessionsUsersListValue);
					printOut(methodName + "Number of Projects Sessions " + projectsSessionsCount + ", Projects Sessions User List :" + projectsSessionsUsersListValue);
					printOut(methodName + "Number of Portfolios Sessions " + portfoliosSessionsCount + ", Portfolios Sessions User List :" + portfolioSessionsUsersListValue);
					printOut(methodName + "Number of Enterprise Reports Sessions " + eReportsSessionsCount + ", Enterprise Reports Sessions User List :" + eReportsSessionsUsersListValue);
					printOut(methodName + "Number of Team Member Sessions " + teamMemberSessionsCount + ", Team Member Sessions User List :" + teamMemberSessionsUsersListValue);
					printOut(methodName + "Number of TeamMember Interfaces Sessions " + teamMemberIFSessionsCount + ", TeamMember Interfaces Sessions User List :" + teamMemberIFSessionsUsersListValue);

					// The list is built in the fixed order given in the class comment, with
					// TotalSessions first and TeamMember Interfaces last. Inserting or moving an
					// element shifts every later value to another measure.
					ArrayList measureValue_arraylist = new ArrayList();
					// Each primitive count is boxed as a Double before it is added, since the list
					// holds objects.
					measureValue_arraylist.add(new Double(totalSessionsCount));
					measureValue_arraylist.add(new Double(p6AnalyticsSessionsCount));
					measureValue_arraylist.add(new Double(apiSessionsCount));
					measureValue_arraylist.add(new Double(webServiceSessionsCount));
					measureValue_arraylist.add(new Double(powerClientSessionsCount));
					measureValue_arraylist.add(new Double(resourcesSessionsCount));
					measureValue_arraylist.add(new Double(timesheetsSessionsCount));
					measureValue_arraylist.add(new Double(projectsSessionsCount));
					measureValue_arraylist.add(new Double(portfoliosSessionsCount));
					measureValue_arraylist.add(new Double(eReportsSessionsCount));
					measureValue_arraylist.add(new Double(teamMemberSessionsCount));
					measureValue_arraylist.add(new Double(teamMemberIFSessionsCount));
					printOut(methodName + "Measure ArrayList :" + measureValue_arraylist);
					// The row goes to addNewMeasure only outside debug mode, one row per MBean
					// entry; main sets debug and so records nothing.
					if(!debug)
						addNewMeasure(measureValue_arraylist);
				}
			} else {
				// logMessage is inherited shared state. It is filled, printed, written to the
				// error log and then emptied, so a later message does not start with this text.
				logMessage = methodName + "Mbean Data hash is null. ObjectName : " + "com.primavera.p6web.jmx:type=UserSession*" + " might not exists ";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
			}

		} catch (Exception e) {
			// Any exception raised while building the name or while fetching or reading the data
			// ends the whole read here; rows already added for earlier entries stay added.
			logMessage = methodName + "Error  :" + e.toString();
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
			// The stack trace is also written to standard error, besides the printOutStackTrace
			// call.
			e.printStackTrace();
		}
	}
}
