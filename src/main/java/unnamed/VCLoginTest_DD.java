/*
 * Turns the session tables gathered by a VCLoginTest run into detailed-diagnosis lines and uploads
 * them, with one public method per measure. Each method casts the passed EgTest to VCLoginTest and
 * reads one Hashtable of per-session ArrayLists. It adds a fieldSep-joined line per usable entry
 * through addLine, then calls uploadResults and stores the outcome in uploadStatus. Idle sessions
 * first pass through topTenIdleSessions, which ranks the rows and formats their durations with
 * getDateDifferenceStringforUptime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @Purpose This Class is using for converting the session details collected by VCLoginTest into detailed diagnosis lines and uploading them
 */

public class VCLoginTest_DD extends EgTest_DD {

    /**
     * Outcome of the latest uploadResults call; when that call throws, the assignment is skipped
     * and the previous value stays.
     */
    boolean uploadStatus = false;

    public VCLoginTest_DD(String directiveStr) {
        super(directiveStr);
    }

    /**
     * Seconds per unit, largest first, indexed in step with the label arrays: a year counts as 360
     * days (31104000 = 360 × 86400) and a month as 30 days (2592000 = 30 × 86400).
     */
    private static long[] boundaryLimits = {31104000, 2592000, 24 * 60 * 60, 60 * 60,
            60, 1};

    private static String[] boundaries = {"Yr", "Mth", "Day", "Hrs", "Min", "Sec"};
    /**
     * Singular labels are used when a unit's count is exactly one, and the plural ones below for
     * larger counts.
     */
    private static String[] uptime_bound = {"Yr", "Mth", "Day", "Hr", "Min", "Sec"};
    private static String[] uptime_boundaries = {"Yrs", "Mths", "Days", "Hrs", "Mins",
            "Secs"};

    private static final String BLANK_SPACE = " ";


    /**
     * Each value list needs at least five entries, else that session gets no line; indexes 0, 1, 2
     * and 4 give user, client, login time and status, in that order. A blank user, client or login
     * time becomes " - ", while status is appended unchanged.
     */
    public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objMstTest) {

        /**
         * Purpose This function is used for getting the current user session hashtable, adding a line for
         * every session's details and uploading the results
         */

        String strcurrInstance = null;
        ArrayList arrlstcurrUsersessDt = null;
        String username = null;
        String clientName = null;
        String logintime = null;
        Long uptime = null;
        String strstatus = null;
        Hashtable htCurrUserSessionDt = ((VCLoginTest) objMstTest).htCurrUserSessionDetails;
        	if (htCurrUserSessionDt != null && htCurrUserSessionDt.size() > 0) {
        		Enumeration enumCurrUserSessiondt = htCurrUserSessionDt.keys();
        		while (enumCurrUserSessiondt.hasMoreElements()) {
        			strcurrInstance = (String) enumCurrUserSessiondt.nextElement();
        			arrlstcurrUsersessDt = (ArrayList) htCurrUserSessionDt.get(strcurrInstance);
        			if (arrlstcurrUsersessDt != null && arrlstcurrUsersessDt.size() >= 5) {
        				username = (String) arrlstcurrUsersessDt.get(0);
        				if (username == null || username.length() <= 0)
        					username = " - ";
        				clientName = (String) arrlstcurrUsersessDt.get(1);
        				if (clientName == null || clientName.length() <= 0)
        					clientName = " - ";
        				logintime = (String) arrlstcurrUsersessDt.get(2);
        				if (logintime == null || logintime.length() <= 0)
        					logintime = " - ";
        				uptime = (Long) arrlstcurrUsersessDt.get(3);
        				strstatus = (String) arrlstcurrUsersessDt.get(4);
        				addLine(username + fieldSep + clientName + fieldSep + logintime
        						+ fieldSep + strstatus);
        			}

        		}
        	}
        // Upload runs whether or not any line was added; an exception is only written to the error
        // log, so the caller returns normally either way.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception exec) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Each logout list needs at least four entries; user (index 0), logout time (index 1) and the
     * Long at index 3 are joined, the Long in its raw numeric form. Unlike Current_sessions_dd,
     * blank values are not replaced by a dash.
     */
    public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objMstTest) {
        Hashtable hstmp = ((VCLoginTest) objMstTest).htLogoutSessionDt;
        String logoutInstance = null;
        ArrayList arrlstlogoutsDetails = null;
        String uname = null;
        String logoutTime = null;
        Long uptime = null;
        if (hstmp != null && hstmp.size() > 0) {
            Enumeration enumer = hstmp.keys();
            while (enumer.hasMoreElements()) {
                logoutInstance = (String) enumer.nextElement();
                arrlstlogoutsDetails = (ArrayList) hstmp.get(logoutInstance);
                if (arrlstlogoutsDetails != null && arrlstlogoutsDetails.size() >= 4) {
                    uname = (String) arrlstlogoutsDetails.get(0);
                    logoutTime = (String) arrlstlogoutsDetails.get(1);
                    uptime = (Long) arrlstlogoutsDetails.get(3);
                    addLine(uname + fieldSep + logoutTime + fieldSep + uptime);
                }
            }
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception exec) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * An absent or empty idle table skips straight to the upload with no lines; otherwise rows are
     * added largest value first.
     */
    public void Idle_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objMstTest) {
        Hashtable hstmp = ((VCLoginTest) objMstTest).htIdleSessionDt;
        if (hstmp != null && hstmp.size() > 0) {
            ArrayList arrlstidledata = topTenIdleSessions(hstmp);
            if (arrlstidledata != null && arrlstidledata.size() >= 0) {
                for (int i = 0; i < arrlstidledata.size(); i++) {
                    addLine((String) arrlstidledata.get(i));
                }
            }
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception exec) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Returns up to ten rows of user, client, status and formatted duration, ranked by the Long at
     * index 5 of each list. sortedarr and displayRows are parallel arrays indexed by rowcount,
     * which advances for every key. A list shorter than six, or a null index 5, therefore leaves
     * value 0 in its slot, and that slot is dropped later.
     */
    private ArrayList topTenIdleSessions(Hashtable hstmp) {
        if (hstmp == null || hstmp.size() == 0) {
            return null;
        }
        ArrayList arrlstidledata = new ArrayList();
        long arraytemp = 0;
        String arrtem = "";
        String uname = "";
        String clientname = "";
        String status = "";
        String arrtempname = "";
        Long uptime = null;

        String uptimeString = "-";
        int uptpresult = hstmp.size();
        long sortedarr[] = new long[uptpresult];
        String displayRows[] = new String[uptpresult];


        int rowcount = 0;
        ArrayList list = null;
        Enumeration enumer = hstmp.keys();
        while (enumer.hasMoreElements()) {
            String key = (String) enumer.nextElement();
            list = (ArrayList) hstmp.get(key);
            arrtem = "";
            arrtempname = "";
            status = "";
            if (list != null && list.size() >= 6) {
                uname = (String) list.get(0);
                clientname = (String) list.get(1);
                status = (String) list.get(4);
                uptime = (Long) list.get(5);
                uptimeString = "-";
                if (uptime != null) {
                    try {
                        uptimeString = getDateDifferenceStringforUptime(uptime);
                        sortedarr[rowcount] = uptime;
                    } catch (NumberFormatException nfe) {
                        sortedarr[rowcount] = 0;
                    }
                }
                if (uname == null || uname.length() <= 0) {
                    uname = " - ";
                }
                if (clientname == null || clientname.length() <= 0) {
                    clientname = " - ";
                }
                if (status == null || status.length() <= 0) {
                    status = "-";
                }
                displayRows[rowcount] = uname + fieldSep + clientname + fieldSep
                        + status + fieldSep + uptimeString;

            }
            rowcount++;
        }
        // Sorts both arrays together, largest value first: each p is compared with every earlier q
        // and swapped in when it is larger. Example: 3, 1, 7 — at p=2, 7 swaps with 3 (7, 1, 3),
        // then 3 swaps with 1 (7, 3, 1).
        for (int p = 0; p < sortedarr.length; p++) {
            for (int q = 0; q < p; q++) {
                if (sortedarr[p] > sortedarr[q]) {
                    arraytemp = sortedarr[p];
                    sortedarr[p] = sortedarr[q];
                    sortedarr[q] = arraytemp;

                    arrtem = displayRows[p];
                    displayRows[p] = displayRows[q];
                    displayRows[q] = arrtem;

                }
            }
        }

        arrtem = "";
        // After the sort, non-positive values sit at the end and are skipped, so the list can hold
        // fewer than ten rows.
        for (int i = 0; i < sortedarr.length && i < 10; i++) {
            if (sortedarr[i] <= 0) {
                continue;
            }
            arrlstidledata.add(displayRows[i]);
        }
        return arrlstidledata;
    }

    /**
     * Builds counts of each unit from largest to smallest, omitting zero counts and ending with a
     * space. Example: 3725 gives 1 Hr (rest 125), 2 Mins (rest 5), 5 Secs, i.e. "1 Hr 2 Mins 5
     * Secs ".
     */
    public String getDateDifferenceStringforUptime(
            long uptime) {
        long timerest = uptime;
        long timeint = 0l;
        StringBuffer timediff = new StringBuffer();
        // Zero matches no unit below, so it is spelled out as "0 Secs".
        if (timerest == 0) {
            timediff.append(uptime);
            timediff.append(BLANK_SPACE);
            timediff.append("Secs");
            return timediff.toString();
        }
        int i = 0;
        for (i = 0; i < boundaryLimits.length; i++) {
            long temp = timerest;
            if (temp >= boundaryLimits[i]) {
                timeint = timerest / boundaryLimits[i];
                timerest = timerest % boundaryLimits[i];
                timediff.append(timeint);
                timediff.append(BLANK_SPACE);
                if (timeint == 1) {
                    timediff.append(uptime_bound[i]);
                    timediff.append(BLANK_SPACE);
                } else if (timeint > 1) {
                    timediff.append(uptime_boundaries[i]);
                    timediff.append(BLANK_SPACE);
                }
            }
        }
        if (timerest > 0 && i > 0) {
            timediff.append(timerest);
            timediff.append(BLANK_SPACE);
            timediff.append(boundaries[i]);
            timediff.append(BLANK_SPACE);
        }
        return timediff.toString();
    }
}
