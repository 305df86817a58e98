/*
 * Tracks user logins and logouts found in an access log and reports five values per run: connected
 * sessions, new logins, a fixed -5 duration, failed logins and logouts. computeMeasures reads the
 * lines returned by getNewUpdatedLines and parses each Login or Logout entry, either from
 * space-and-quote separated tokens or from key=value pairs. It files each entry into tables keyed
 * by user and browser. connectedSessions is kept across runs, while the other three tables are
 * recreated at the start of each run and by freeTest. XMLoginTest_DD reads these public tables to
 * upload one detail line per entry.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class XMLoginTest extends XMLogBase {

    /**
     * Path of the log to scan; it stays null when the log_File_Path parameter is absent.
     */
    String logFilePath = "";
    String searchString = "";
    String searchStringIdx = "";
    int searchIdx = 0;
    /**
     * Open sessions keyed by user~!~browser; unlike the three tables below it is never recreated,
     * so logins from earlier runs stay counted until a later logout removes them.
     */
    public Hashtable connectedSessions = new Hashtable();
    /**
     * Per-run tables with the same key layout; each value is
     * time~!~user~!~ip~!~duration~!~browser~!~domain, where duration is empty except in logouts.
     */
    public Hashtable newLogins = new Hashtable();
    public Hashtable failedLogins = new Hashtable();
    public Hashtable logouts = new Hashtable();
    /**
     * Separator placed between fields in keys and values; findDuration and compareSession cut at
     * its first occurrence to recover the time.
     */
    String fieldSep = "~!~";

    /**
     * Reads the search and log path parameters once; every computeMeasures call reuses these
     * values.
     */
    public XMLoginTest(String argus[]) {
        super(argus);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        searchString = getValueForParam("search_string").trim();
        searchStringIdx = getValueForParam("search_string_index").trim();
        try {
            // A non-numeric or empty index leaves searchIdx at 0; both search values are only
            // passed on to collectValues.
            searchIdx = Integer.parseInt(searchStringIdx);
        } catch (Exception e) {
        }
        logFilePath = getValueForParam("log_File_Path");
        if (logFilePath != null) {
            logFilePath = logFilePath.trim();
        } else {
            // With no path the constructor returns here and logFilePath remains null.
            this.logToErrorFile(this.entity, "Error", "plese enter the log file path");
            return;
        }

    }

    /**
     * Recreates the per-run tables so counts and detail lines reflect only the lines read in this
     * call, while connectedSessions accumulates.
     */
    public void computeMeasures(Hashtable files) {
        newLogins = new Hashtable();
        failedLogins = new Hashtable();
        logouts = new Hashtable();

        try {


            String cLine = "";
            // A true result from checkFileAccess is handled as an unreadable file: the error is
            // logged and every measure is reported as -5 instead of counting.
            if (checkFileAccess(logFilePath)) {
                String err_msg = "\"" + logFilePath + "\" not found (or) not accessible";
                logToErrorFile(this.entity, "Error", err_msg);
                uploadMinusFive();
                return;
            }

            // When collectValues returns false, or no new lines come back, the run still uploads:
            // new, failed and logout counts are 0 and the connected count carries over from
            // earlier runs.
            if (!collectValues(logFilePath, searchString, searchIdx)) {
                uploadMeasures();
                return;
            }

            ArrayList newUpdatedLines = getNewUpdatedLines(reportingName);

            if (newUpdatedLines == null || newUpdatedLines.size() == 0) {
                uploadMeasures();
                return;
            }

            for (int line = 0; line < newUpdatedLines.size(); line++) {
                // Each line has its own try, so a malformed entry, for example a time with no '-'
                // that makes substring throw, is printed and skipped without ending the loop.
                try {

                String tmpCLine = (String) newUpdatedLines.get(line);

                if (tmpCLine != null && tmpCLine.trim().length() != 0) {
                    // Lines carrying /XMAPP7, the marker XMLogonStatsTest appends to its
                    // User-Agent header, are ignored, as are lines without a quoted Login or
                    // Logout.
                    if (tmpCLine.indexOf("/XMAPP7") == -1) {
                        if (tmpCLine.indexOf("\"Login\"") <= -1 && tmpCLine.indexOf("\"Logout\"") <= -1) {
                            continue;
                        }
                        // empty quoted fields become "-" for tokenizing only; the raw line is parsed below
                        ArrayList elements = myTokenizer(replace(tmpCLine, "\"\"", "\"-\""), " \"");

                        // Nine or more tokens selects positional parsing: 0 time, 1 user, 4 source
                        // IP, 5 action, 6 status, 9 browser and 10 domain, the last two becoming
                        // "-" when absent.
                        if (elements != null && elements.size() >= 9) {
                            String time = nullCheck((String) elements.get(0));
                            // Keeps the time text before its last '-' and turns every 'T' into a
                            // space, giving the date-space-time layout that findDuration and
                            // compareSession parse.
                            time = replace(time.substring(0, time.lastIndexOf("-")), "T", " ");
                            String user = nullCheck((String) elements.get(1));
                            String sourceiP = nullCheck((String) elements.get(4));
                            String action = nullCheck((String) elements.get(5));
                            String status = nullCheck((String) elements.get(6));
                            String browser = nullCheck(elements.size() > 9 ? (String) elements.get(9) : null);
                            // Browsers are cut to 384 characters, which also bounds the session
                            // key built from them.
                            if (browser.length() > 384) {
                                browser = browser.substring(0, 384);
                            }
                            String domain = nullCheck(elements.size() > 10 ? (String) elements.get(10) : null);
                            // The same user with the same browser maps to one key, so a later
                            // login overwrites an earlier one and a logout matches the login
                            // stored under that key.
                            String session = user + fieldSep + browser;
                            String value = time + fieldSep + user + fieldSep + sourceiP + fieldSep + "" + fieldSep + browser + fieldSep + domain;
                            if (action.equalsIgnoreCase("login")) {
                                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("successful") || status.equalsIgnoreCase("succeeded")) {
                                    // A successful login goes into both the lasting connection
                                    // table and this run's new-login table; a status other than
                                    // the listed success or failure words records nothing.
                                    connectedSessions.put(session, value);
                                    newLogins.put(session, value);

                                }
                                if (status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("failure")) {
                                    failedLogins.put(session, value);
                                }
                            } else if (action.equalsIgnoreCase("logout")) {
                                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("successful") || status.equalsIgnoreCase("succeeded")) {

                                    // Duration is measured against the login stored so far, which
                                    // may come from this run or an earlier one.
                                    String duration = findDuration(time, session);
                                    value = time + fieldSep + user + fieldSep + sourceiP + fieldSep + duration + fieldSep + browser + fieldSep + domain;
                                    logouts.put(session, value);
                                }

                            }
                        } else if (elements != null && elements.size() >= 1) {
                            // Fewer than nine tokens falls back to reading key=value pairs from
                            // the raw line; the time runs from index 2 up to one character before
                            // the first space after it.
                            int idx = 2;
                            String time = tmpCLine.substring(idx, tmpCLine.indexOf(" ", idx) - 1);
                            time = nullCheck(replace(time.substring(0, time.lastIndexOf("-")), "T", " "));

                            // Each offset is the key length plus one to skip the opening quote:
                            // user.id= has 8 characters, so +9 lands on the value's first
                            // character, which ends at the next quote; client.ip= (10) uses +11,
                            // event.action= and event.status= (13) use +14, http.user-agent= (16)
                            // uses +17.
                            idx = tmpCLine.indexOf("user.id=") + 9;

                            String user = nullCheck(tmpCLine.substring(idx, tmpCLine.indexOf("\"", idx)));
                            idx = tmpCLine.indexOf("client.ip=") + 11;
                            String sourceiP = nullCheck(tmpCLine.substring(idx, tmpCLine.indexOf("\"", idx)));
                            idx = tmpCLine.indexOf("event.action=") + 14;
                            String action = nullCheck(tmpCLine.substring(idx, tmpCLine.indexOf("\"", idx)));
                            idx = tmpCLine.indexOf("event.status=") + 14;
                            String status = nullCheck(tmpCLine.substring(idx, tmpCLine.indexOf("\"", idx)));
                            idx = tmpCLine.indexOf("http.user-agent=") + 17;
                            String browser = nullCheck(tmpCLine.substring(idx, tmpCLine.indexOf("\"", idx)));
                            // The domain is everything after the first ']' and, unlike the other
                            // fields, is not passed through nullCheck.
                            idx = tmpCLine.indexOf("]") + 1;
                            String domain = tmpCLine.substring(idx, tmpCLine.length());
                            if (browser.length() > 384) {
                                browser = browser.substring(0, 384);
                            }

                            String session = user + fieldSep + browser;

                            String value = time + fieldSep + user + fieldSep + sourceiP + fieldSep + "" + fieldSep + browser + fieldSep + domain;
                            if (action.equalsIgnoreCase("login")) {
                                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("successful") || status.equalsIgnoreCase("succeeded")) {
                                    connectedSessions.put(session, value);
                                    newLogins.put(session, value);
                                }
                                if (status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("failure")) {
                                    failedLogins.put(session, value);
                                }

                            } else if (action.equalsIgnoreCase("logout")) {
                                if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("successful") || status.equalsIgnoreCase("succeeded")) {

                                    String duration = findDuration(time, session);
                                    value = time + fieldSep + user + fieldSep + sourceiP + fieldSep + duration + fieldSep + browser + fieldSep + domain;
                                    logouts.put(session, value);
                                }

                            }
                        }
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After all lines are read, sessions whose logout is later than their login are
            // dropped from the connected table.
            connectedSessions = compareSession(connectedSessions, logouts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadMeasures();
    }

    /**
     * Builds the five measures in the order connected, new logins, duration, failed, logouts;
     * duration is always -5 and an empty or null table counts as 0.
     */
    private void uploadMeasures() {

        double uslaueSize = 0;
        double nvalue = 0;
        double duration = -5;
        double failedvalue = 0;
        double loguvalue = 0;
        if (connectedSessions != null && connectedSessions.size() > 0) {
            uslaueSize = connectedSessions.size();
        }
        if (newLogins != null && newLogins.size() > 0) {
            nvalue = newLogins.size();
        }
        if (failedLogins != null && failedLogins.size() > 0) {
            failedvalue = failedLogins.size();
        }

        if (logouts != null && logouts.size() > 0) {
            loguvalue = logouts.size();
        }
        ArrayList measues = new ArrayList();
        measues.add(new Double(uslaueSize));
        measues.add(new Double(nvalue));
        measues.add(new Double(duration));
        measues.add(new Double(failedvalue));
        measues.add(new Double(loguvalue));

        addNewMeasure(measues);
    }

    /**
     * Reports -5 for all five measures, in the same order as uploadMeasures, when the log cannot
     * be read.
     */
    private void uploadMinusFive() {

        double uslaueSize = -5;
        double nvalue = -5;
        double duration = -5;
        double failedvalue = -5;
        double logovalue = -5;
        ArrayList measues = new ArrayList();
        measues.add(new Double(uslaueSize));
        measues.add(new Double(nvalue));
        measues.add(new Double(duration));
        measues.add(new Double(failedvalue));
        measues.add(new Double(logovalue));


        addNewMeasure(measues);
    }

    /**
     * Returns whole minutes between this session's stored login time and logoutTime, or "-" when
     * no login is stored, either time is "-", or parsing fails. Hyphens become slashes to fit the
     * pattern, and parse ignores text after the seconds such as milliseconds. Example: a gap of
     * 5,400,000 ms gives 90; 119,999 ms gives 1 because integer division truncates.
     */
    private String findDuration(String logoutTime, String session) {
        String d = "-";
        try {
            String serlgin = null;
            if (connectedSessions != null && connectedSessions.size() > 0) {
                serlgin = (String) connectedSessions.get(session);
                if (serlgin != null && serlgin.length() > 0) {
                    String ldate = serlgin.substring(0, serlgin.indexOf(fieldSep));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    if (!ldate.equals("-") && !logoutTime.equals("-")) {
                        Date ldat = sdf.parse(replace(ldate, "-", "/"));
                        Date logdat = sdf.parse(replace(logoutTime, "-", "/"));
                        long duration = logdat.getTime() - ldat.getTime();
                        long minute = duration / (60 * 1000);
                        return Long.toString(minute);
                    }
                }
            }
        } catch (Exception d1) {
            d1.printStackTrace();
        }
        return d;
    }

    /**
     * Removes each key whose logout time is strictly later than its login time, parsing both with
     * milliseconds; a logout at an earlier or equal time keeps the session. The table is changed
     * in place and returned. One try covers the loop, so the first time that fails to parse stops
     * the check for all remaining keys.
     */
    private Hashtable compareSession(Hashtable connectedSessionHTObj, Hashtable logoutsHTObj) {

        try {
            Enumeration keys = connectedSessionHTObj.keys();
            SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            while (keys.hasMoreElements()) {

                String key = (String) keys.nextElement();
                if (logoutsHTObj.containsKey(key)) {


                    String value = (String) connectedSessionHTObj.get(key);
                    String time = value.substring(0, value.indexOf(fieldSep));
                    Date date = f1.parse(time);
                    value = (String) logoutsHTObj.get(key);
                    time = value.substring(0, value.indexOf(fieldSep));
                    Date dateLogout = f1.parse(time);
                    if (dateLogout.compareTo(date) > 0) {
                        connectedSessionHTObj.remove(key);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectedSessionHTObj;

    }

    /**
     * Replaces every occurrence of match, scanning left to right without overlap, and appends any
     * text after the last match; for example a""b with match "" and replacement "-" gives a"-"b.
     */
    private String replace(String source, String match, String replace) {
        StringBuffer sb = new StringBuffer();
        while (source.indexOf(match) > -1) {
            String temp1 = source.substring(0, source.indexOf(match));
            sb.append(temp1 + replace);
            temp1 = source.substring(source.indexOf(match) + match.length(), source.length());
            source = temp1;
        }
        if (source.length() > 0) {
            sb.append(source);
        }
        return sb.toString();
    }

    /**
     * Maps null or empty to "-", otherwise strips every double quote; a value made only of quotes
     * therefore comes back empty, not "-".
     */
    private String nullCheck(String value) {
        if (value == null || value.length() == 0) {
            return "-";
        }
        value = replace(value, "\"", "");

        return value;
    }

    /**
     * Splits on the whole separator string, not on its single characters, trimming each piece and
     * keeping empty ones; null or empty input gives an empty list, any other input at least one
     * piece. Example: with separator space-quote, the text "x" "y" (quotes included) splits into
     * "x" and y", which nullCheck turns into x and y.
     */
    private ArrayList myTokenizer(String source, String symb) {

        if (source == null || source.length() == 0) {

            return new ArrayList();
        }
        String temp2 = null;
        int idx1 = 0;
        ArrayList ar = new ArrayList();
        int idx2 = -1;

        idx2 = source.indexOf(symb);

        while (idx2 >= 0) {
            temp2 = source.substring(idx1, idx2).trim();
            ar.add(temp2);
            idx1 = idx2 + symb.length();
            idx2 = source.indexOf(symb, idx1);
        }


        temp2 = source.substring(idx1).trim();
        ar.add(temp2);
        return ar;
    }

    /**
     * Clears only the three per-run tables; connectedSessions survives so open sessions carry into
     * the next run.
     */
    @Override
    public void freeTest() {
        newLogins = new Hashtable();
        logouts = new Hashtable();
        failedLogins = new Hashtable();

    }

    /**
     * Builds the test from command-line arguments and runs it through the inherited executeTest.
     */
    public static void main(String[] args) {
        XMLoginTest test = new XMLoginTest(args);
        test.executeTest();
    }
}
