/*
 * Counts logon sessions reported by the lslogon command on a host reached over SSH or rexec. Each
 * run reports four measures: total sessions, new sessions, new sessions as a percentage of the
 * total, and sessions that ended. computeMeasures keys each session line by the text after '=' in
 * its second comma-separated field and compares that map with the one kept from the previous run.
 * The raw lines of current and ended sessions are appended to curSess_DD and logoutsess_DD for the
 * detail-data class, and freeTest replaces both lists with empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HMCSessionTest extends GenericTest {
    /**
     * Maps each session key to its full output line for the latest run; a new table is built on
     * every run that gets command output.
     */
    private Hashtable curr_sess = null;
    /**
     * The previous run's map, compared against curr_sess to find new and ended sessions; after
     * each successful run it refers to the same object as curr_sess.
     */
    private Hashtable prev_sess = null;
    /**
     * Gains one line per recorded session on every run until freeTest swaps in a new list, so
     * between freeTest calls it can hold lines from several runs.
     */
    ArrayList curSess_DD = new ArrayList();
    ArrayList logoutsess_DD = new ArrayList();
    /**
     * Stays true until the first run that gets through parsing; that run has nothing to compare
     * with, so it reports only the total.
     */
    boolean firstTime = true;
    boolean highSecure = false;

    public HMCSessionTest(String[] args) {
        super(args);
        // Four measures, matching the four values added to measuresSet at the end of
        // computeMeasures.
        setMeasureCount(4);
        needAgentlessDD = true;
        String highSec = getValueForParam("high_security");
        if (highSec != null && highSec.trim().length() > 0) {
            highSec = highSec.trim();
            // 'none' or 'null' return early and leave highSecure false; any value other than yes
            // or true also leaves it false.
            if (highSec.equalsIgnoreCase("none") || highSec.equalsIgnoreCase("null")) {
                return;
            }

            if (highSec.equalsIgnoreCase("yes") || highSec.equalsIgnoreCase("true")) {
                highSecure = true;
            }
        }
    }

    public void freeTest() {
        curSess_DD = new ArrayList();
        logoutsess_DD = new ArrayList();
    }

    public static void main(String[] args) {
        HMCSessionTest hmcSessionTest = new HMCSessionTest(args);
        Hashtable hash = new Hashtable();
        hmcSessionTest.computeMeasures(hash);


    }

    public void computeMeasures(Hashtable hash) {
        String command = "lslogon -r webui -u";
        double totalSessions = -5.0;
        double newSessions = -5.0;
        double explSessPer = -5.0;
        double loggedOut = -5.0;

        ArrayList measuresSet;
        // Nothing is measured or logged unless the connection is SSH or rexec and the OS setting
        // equals LINUX, ignoring case.
        if ((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")) {

            // A user or password of NONE, in any case, is rejected with a logged error before any
            // connection is attempted.
            if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                errorMsg = "HMCSessionTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
                logToErrorFile("ERROR", entity, errorMsg);
                return;
            }
            ArrayList output = null;
            String connType = "";
            if (isSSH) {
                connType = "ssh";
            } else if (isRexec) {
                connType = "rexec";
            }
            HMCTestGeneric hmcTestGeneric = null;

            // highSecure selects the HMCTestGeneric constructor that takes the extra flag;
            // otherwise the seven-argument form is used.
            if (highSecure) {
                hmcTestGeneric = new HMCTestGeneric(connType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);

            } else {
                hmcTestGeneric = new HMCTestGeneric(connType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);

            }

            output = hmcTestGeneric.getCommandOutput(command);

            // With no output the method returns before firstTime or prev_sess change, so the next
            // run still compares against the last good result.
            if (output == null || output.size() == 0) {
                return;
            }
            try {
                StringTokenizer stok = null;
                String line = null;
                int size = output.size();
                curr_sess = new Hashtable();

                ArrayList tokenArr = new ArrayList();
                for (int i = 0; i < size; i++) {
                    line = (String) output.get(i);
                    if (line != null) {
                        line = line.trim();
                    }
                    // Only lines starting with user_name describe a session; all other lines are
                    // ignored.
                    if (line == null || line.length() == 0 || !line.startsWith("user_name")) {
                        continue;
                    }
                    stok = new StringTokenizer(line, ",");
                    if (stok.countTokens() < 3) {
                        continue;
                    }
                    // skip the user name field
                    stok.nextToken();
                    // For the line 'user_name=u1,x=42,y=z' the second token is 'x=42', so the key
                    // becomes '42'. A second token without '=' leaves the line out of both
                    // curr_sess and curSess_DD. A repeated key overwrites the map entry, but both
                    // lines are added to curSess_DD.
                    String sesId = stok.nextToken();
                    if (sesId != null) {
                        sesId = sesId.trim();
                    }
                    if (sesId.indexOf("=") > -1) {
                        sesId = sesId.substring(sesId.indexOf("=") + 1);
                        curr_sess.put(sesId, line);
                        curSess_DD.add(line);
                    }
                }

                //if it is not first time
                if (!firstTime && prev_sess != null && prev_sess.size() > 0 && curr_sess != null && curr_sess.size() > 0) { // Changes in the Sessions

                    // Example: previous keys {1,2,3} and current keys {2,3,4,5} give loggedOut 1
                    // (key 1), newSessions 2 (keys 4 and 5) and explSessPer 2*100/4 = 50.
                    totalSessions = 0.0;
                    newSessions = 0.0;
                    explSessPer = 0.0;
                    loggedOut = 0.0;
                    Enumeration<String> enu = prev_sess.keys();
                    while (enu.hasMoreElements()) {
                        String pevSess = enu.nextElement();
                        String line1 = (String) prev_sess.get(pevSess);

                        if (!curr_sess.containsKey(pevSess)) { // means User was LoggedOut
                            loggedOut += 1.0;

                            logoutsess_DD.add(line1);
                        }
                    }
                    Enumeration<String> enu1 = curr_sess.keys();
                    while (enu1.hasMoreElements()) {
                        String curSess = enu1.nextElement();
                        String line0 = (String) curr_sess.get(curSess);

                        if (!prev_sess.containsKey(curSess)) { // means it is a new User who logged in
                            newSessions += 1.0;
                        }
                    }

                    if (curr_sess.size() > 0 && newSessions > 0.0) {
                        explSessPer = newSessions * 100 / curr_sess.size();
                    }
                }
                // if it is not first time and if cur_sess is null
                //all the sessions are logged out
                if (!firstTime && (curr_sess == null || curr_sess.size() == 0)) {
                    // curr_sess is created fresh above, so this branch is taken when no line
                    // matched; every previous session then counts as ended and its line goes to
                    // logoutsess_DD.
                    totalSessions = 0.0;
                    newSessions = 0.0;
                    explSessPer = 0.0;
                    loggedOut = 0.0;

                    if (prev_sess != null && prev_sess.size() > 0) {
                        loggedOut = prev_sess.size();

                        Enumeration<String> enu = prev_sess.keys();
                        while (enu.hasMoreElements()) {
                            String pevSess = enu.nextElement();
                            String line1 = (String) prev_sess.get(pevSess);
                            logoutsess_DD.add(line1);
                        }
                    }
                }
                //if first is not first time and pre_sess is null
                //all the sessions are logged in
                if (!firstTime && (prev_sess == null || prev_sess.size() == 0)) {
                    // With no previous sessions every current one is new, so explSessPer is 100
                    // whenever curr_sess is non-empty.
                    totalSessions = 0.0;
                    newSessions = 0.0;
                    explSessPer = 0.0;
                    loggedOut = 0.0;
                    if (curr_sess != null && curr_sess.size() > 0) {
                        newSessions = curr_sess.size();
                        if (newSessions > 0.0) {

                            explSessPer = newSessions * 100 / curr_sess.size();
                        }
                    }

                }
                // When both maps are empty, all four measures end as 0.0.
                if (!firstTime && (curr_sess == null || curr_sess.size() == 0) && (prev_sess == null || prev_sess.size() == 0)) {

                    totalSessions = 0.0;
                    newSessions = 0.0;
                    explSessPer = 0.0;
                    loggedOut = 0.0;
                }

                // This check comes after the comparison blocks, each of which requires !firstTime.
                // On the first run the new, percentage and logged-out measures are set to -5.0,
                // and only the total reflects the output.
                if (firstTime) {
                    totalSessions = curr_sess.size();
                    newSessions = -5.0;
                    explSessPer = -5.0;
                    loggedOut = -5.0;
                    firstTime = false;
                }
                // The total is always set to the current session count, whichever branch ran
                // above.
                totalSessions = curr_sess.size();
                prev_sess = new Hashtable();
                // prev_sess now refers to this run's map; the next run builds a new curr_sess, so
                // the two do not stay the same object across runs.
                prev_sess = curr_sess;

                measuresSet = new ArrayList();

                // Order matters: total, new, percentage and logged out, matching the four measures
                // set in the constructor.
                measuresSet.add(new Double(totalSessions));
                measuresSet.add(new Double(newSessions));

                measuresSet.add(new Double(explSessPer));
                measuresSet.add(new Double(loggedOut));

                addNewMeasure(measuresSet);
            }
            catch (Exception e) {
                // A failure during parsing prints the stack trace and adds no measures; if it
                // happens before the firstTime and prev_sess updates, those keep their old values.
                e.printStackTrace();
            }

        }
    }
}
