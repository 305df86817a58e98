/*
 * Measures user accounts in a Salesforce org through the partner SOAP API. Each computeMeasures
 * run logs in with the configured email and password and pages through every User record. It
 * counts total, active and inactive users against a cutoff inactiveDays days before now. The run's
 * users, keyed by email, are kept in prevMeasure, so the next run can count users that appeared or
 * disappeared; the first completed run reports -5 for both counts. Rows for inactive, new and
 * removed users are appended to three public lists for SfUserTest_DD to read. freeTest empties
 * those lists, stopTest drops the snapshot, and every run ends with logout in a finally block.
 */
package unnamed;

import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

public class SfUserTest extends GenericTest {

    /**
     * Replaced on every login() call and used by query and queryMore. computeMeasures only touches
     * it after login() has returned true.
     */
    private PartnerConnection userConnection;

    private ArrayList userList = new ArrayList();

    private String username = "";
    private String password = "";
    private int inactiveDays = 0;

    /**
     * Stays true until a run gets through login, the query and addNewMeasure. While it is true,
     * new and removed users are not computed.
     */
    boolean isFirstTime = true;
    public long lastTestTime = 0;

    /**
     * Previous completed run's users: email, or '-' when missing, mapped to the row built for that
     * user.
     */
    public Hashtable prevMeasure = new Hashtable();

    /**
     * Separator between row fields, shared by all instances. It is empty until the first
     * constructor loads it from EgTesterInfo.
     */
    private static String fieldSep = new String("");

    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");

    /**
     * computeMeasures only appends to these lists. They grow across runs until freeTest replaces
     * them with empty ones.
     */
    public ArrayList ddInActiveUser = new ArrayList();
    public ArrayList ddNewUser = new ArrayList();
    public ArrayList ddRemovedUser = new ArrayList();

    public SfUserTest(String testData[]) {
        super(testData);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        // Checked again inside the lock, so only the first constructor to take the lock loads the
        // separator. Later constructors see a non-empty value and skip the lock.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }

        username = getValueForParam("email");
        password = getValueForParam("password");
        // Integer.parseInt throws NumberFormatException for a non-numeric value, and nothing in
        // the constructor catches it.
        inactiveDays = Integer.parseInt(getValueForParam("inactiveDays"));

        // Bad credentials are only logged, and the test is still built. The password is checked
        // only when the username passes.
        if (username == null || username.trim().length() == 0
                || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            logToErrorFile("Error", entity, "Salesforce : User Name is not valid ..");
        } else if (password == null || password.trim().length() == 0
                || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            logToErrorFile("Error", entity, "Salesforce : Password is not valid ..");
        }
    }

    public void computeMeasures(Hashtable testData) {

        try {

            SimpleDateFormat loginDateFormatFull = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            SimpleDateFormat loginDateFormatShort = new SimpleDateFormat("dd-MM-yyyy");

            // The cutoff is now minus inactiveDays days. For example, with inactiveDays 30, a user
            // last seen 31 days ago is inactive and one seen 29 days ago is active.
            Calendar loginBaseTime = Calendar.getInstance();
            loginBaseTime.add(Calendar.DATE, (-1 * inactiveDays));

            Date indLastLoginTime = loginBaseTime.getTime();

            // When login fails, nothing is counted or added and isFirstTime is unchanged, but the
            // finally block still calls logout.
            if (login()) {

                ArrayList alMeasure = new ArrayList();

                double newUser = 0;
                double removedUser = 0;

                double activeUser = 0;
                double totalUser = 0;
                double inActiveUser = 0;

                // Maps each email to its row for this run. After the comparisons it becomes the
                // next prevMeasure.
                Hashtable uniqueUserName_dd = new Hashtable();

                // The literal 'Z' does not set a zone by itself, so the parser is set to UTC to
                // read the text as UTC.
                SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdfOut.setTimeZone(TimeZone.getTimeZone("UTC"));

                String strQuery = "SELECT Email, EmployeeNumber, LastName, FirstName, CompanyName, LastLoginDate FROM User  ORDER BY LastLoginDate DESC NULLS LAST";

                QueryResult queryResults = userConnection.query(strQuery);

                // Every result batch is read, fetching further batches with queryMore.
                while (queryResults.getSize() > 0) {
                    SObject[] arrSObject = queryResults.getRecords();
                    for (int iLoop = 0; iLoop < arrSObject.length; iLoop++) {

                        SObject sObj = arrSObject[iLoop];

                        Date mydate = null;
                        String strDate = "";
                        // LastLoginDate is parsed as UTC. A value that does not match the pattern
                        // throws ParseException, which the outer catch logs, so the run ends
                        // without adding any measures.
                        String strValue = (String) sObj.getField("LastLoginDate");

                        if (strValue != null) {
                            mydate = sdfOut.parse(strValue);
                        }

                        // The date field is dd-MM-yyyy HH:mm in UTC, or the text NULL for users
                        // who never logged in.
                        strDate = (mydate == null) ? "NULL" : convertToUTCtime(mydate);

                        String[] arrReqdElements = new String[5];
                        arrReqdElements[0] = (String) sObj.getField("Email");
                        arrReqdElements[1] = (String) sObj.getField("EmployeeNumber");
                        arrReqdElements[2] = (String) sObj.getField("LastName");
                        arrReqdElements[3] = (String) sObj.getField("FirstName");
                        arrReqdElements[4] = (String) sObj.getField("CompanyName");

                        // Missing fields become '-', so every row has six fields: email, employee
                        // number, last name, first name, company and last login.
                        for (int iLoop3 = 0; iLoop3 < arrReqdElements.length; iLoop3++) {
                            if (arrReqdElements[iLoop3] == null) {
                                arrReqdElements[iLoop3] = "-";
                            }
                        }

                        String strOut = arrReqdElements[0] + fieldSep + arrReqdElements[1]
                                + fieldSep + arrReqdElements[2] + fieldSep + arrReqdElements[3]
                                + fieldSep + arrReqdElements[4] + fieldSep + strDate;

                        // Users without an email all share the key '-', and duplicate emails
                        // collapse too. For example, three users lacking an email give one
                        // snapshot entry, though each is still counted as active or inactive.
                        uniqueUserName_dd.put(arrReqdElements[0], new String(strOut));

                        if (!isFirstTime) {

                            // A user counts as new only when the previous snapshot is non-empty.
                            // If the last run found no users, nobody is new this time.
                            if (prevMeasure != null && prevMeasure.size() > 0) {
                                if (!prevMeasure.containsKey(arrReqdElements[0])) {
                                    newUser++;
                                    ddNewUser.add(strOut);
                                }
                            }
                        }

                        // Users who never logged in count as inactive but get no inactive row.
                        // Only users with a date before the cutoff are listed.
                        if (mydate != null && mydate.before(indLastLoginTime)) {

                            inActiveUser++;

                            ddInActiveUser.add(strOut);

                        } else if (mydate == null) {
                            inActiveUser++;
                        } else {
                            activeUser++;
                        }

                    }
                    if (queryResults.isDone()) {
                        break;
                    }
                    // Fetches the next batch with the locator of the current one. The loop ends on
                    // an empty batch or when isDone reports the last batch.
                    queryResults = userConnection.queryMore(queryResults.getQueryLocator());
                }

                // Each record falls into exactly one of the three branches, so the total equals
                // the number of records read.
                totalUser = activeUser + inActiveUser;

                // A previous user absent from this run counts as removed, and its row from the
                // last run is listed. This is skipped when the current run found no users, so an
                // empty result does not report everyone as removed.
                if (!isFirstTime) {

                    if (uniqueUserName_dd != null && uniqueUserName_dd.size() > 0) {

                        if (prevMeasure != null && prevMeasure.size() > 0) {

                            Set removedUserSet = prevMeasure.keySet();

                            Iterator iter = removedUserSet.iterator();

                            while (iter.hasNext()) {

                                String keyName = (String) iter.next();

                                String numbKey = keyName;

                                if (!uniqueUserName_dd.containsKey(numbKey)) {
                                    removedUser++;

                                    String strValue = (String) prevMeasure.get(numbKey);

                                    if (strValue != null) {
                                        ddRemovedUser.add(strValue);
                                    }
                                }

                            }

                        }
                    }

                }

                // The snapshot is replaced on every completed run, including the first, and only
                // after the comparisons have used the old one.
                prevMeasure = (Hashtable) uniqueUserName_dd.clone();

                if (isFirstTime) {
                    // The first run has no snapshot to compare against, so new and removed are
                    // reported as -5 rather than 0.
                    newUser = -5;
                    removedUser = -5;
                }

                // Measures are added in the order total, active, inactive, new, removed.
                alMeasure.add(new Double(totalUser));
                alMeasure.add(new Double(activeUser));
                alMeasure.add(new Double(inActiveUser));
                alMeasure.add(new Double(newUser));
                alMeasure.add(new Double(removedUser));

                addNewMeasure(alMeasure);

                // Only a run that reaches this point clears isFirstTime. A failed login or an
                // exception leaves the next run treated as the first.
                if (isFirstTime) {
                    lastTestTime = System.currentTimeMillis();
                    isFirstTime = false;
                } else {
                    lastTestTime = System.currentTimeMillis() + 1;
                }

            }

        } catch (ConnectionException ce) {
            String erMsg = EgInstallInfo.getStackTraceAsString(ce);
            logToErrorFile("Error", entity, erMsg);
        } catch (Exception e) {
            String erMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, erMsg);
        } finally {
            // Runs on success, failure and failed login alike, closing whatever connection
            // userConnection holds.
            logout();
        }

    }

    /**
     * Parses a UTC timestamp in the same pattern as LastLoginDate. It returns null for a null
     * input, or after logging a parse failure.
     */
    private Date changeToDate(String strDate) {
        Date dt = null;

        if (strDate != null) {

            TimeZone tz = TimeZone.getTimeZone("UTC");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(tz);

            GregorianCalendar gc = new GregorianCalendar(tz);

            try {
                gc.setTime(sdf.parse(strDate));
                dt = gc.getTime();
            } catch (Exception ex) {
                String erMsg = EgInstallInfo.getStackTraceAsString(ex);
                logToErrorFile("Error", entity, erMsg);
            }
        }

        return dt;

    }

    /**
     * Opens a partner connection with the stored credentials and returns whether that succeeded. A
     * ConnectionException yields false without any log entry, while other exceptions are logged.
     */
    private boolean login() {
        ConnectorConfig config;
        boolean loginSuccess = false;

        try {
            /* Create the ConnectorConfig */
            config = new ConnectorConfig();
            config.setUsername(username);
            config.setPassword(password);
            userConnection = Connector.newConnection(config);
            loginSuccess = true;
        } catch (ConnectionException ce) {
        } catch (Exception e) {
            String erMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error : while login", entity, erMsg);
        }

        return loginSuccess;

    }

    /**
     * Logs out if a connection object exists and ignores every exception, so it cannot disturb the
     * finally block that calls it.
     */
    private void logout() {

        try {
            if (userConnection != null)
                userConnection.logout();
        } catch (ConnectionException ce) {
        } catch (Exception e) {
        }
    }

    /**
     * Formats the date as dd-MM-yyyy HH:mm in UTC for the row's last-login field. It returns null
     * for a null date or after logging a formatting failure.
     */
    private String convertToUTCtime(Date cal) {

        String strDate = null;
        if (cal != null) {

            SimpleDateFormat sdfSource = new SimpleDateFormat("dd-MM-yyyy HH:mm");

            TimeZone tz = TimeZone.getTimeZone("UTC");
            Date curDate = new Date();

            try {
                sdfSource.setTimeZone(tz);
                strDate = sdfSource.format(cal);
            } catch (Exception e) {
                String erMsg = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("Error", entity, erMsg);
            }

        }

        return strDate;

    }

    /**
     * Builds the test from the command-line arguments and runs one measurement pass with an empty
     * testData table.
     */
    public static void main(String[] args) {

        SfUserTest eu = new SfUserTest(args);

        Hashtable testData = new Hashtable();

        eu.computeMeasures(testData);

        return;
    }

    /**
     * Gives the three row lists fresh empty instances so later rows do not mix with earlier ones.
     * prevMeasure and isFirstTime are kept.
     */
    public void freeTest() {
        ddInActiveUser = new ArrayList();
        ddNewUser = new ArrayList();
        ddRemovedUser = new ArrayList();
        return;
    }

    /**
     * Empties the snapshot while isFirstTime stays false. Both the new and the removed checks need
     * a non-empty snapshot, so the next run reports 0 for both rather than -5, then stores a fresh
     * snapshot.
     */
    public void stopTest() {
        prevMeasure = new Hashtable();
        return;
    }

}
