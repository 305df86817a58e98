/*
 * Tracks user sessions on the VM guests between successive polls and reports four measures:
 * tracked sessions, new sessions, new-session percentage and closed sessions. Each computeMeasures
 * call fetches the current per-guest lists through EsxHelper and drops guests without sessions. It
 * then compares that map with the previous poll's map (prevSessions) and with
 * prevSessionStartTime, which maps each composite key "mapKey#entry" to the time it was first
 * seen. Closed sessions go into the parallel user, timeduration and starttime lists, which the
 * detailed-diagnosis class reads by index after the call. The first successful call only seeds the
 * start-time map and reports -5.0 for every measure.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

class OraVBoxLoginTest
    extends OraVdiVMBoxTestBase {

    /**
     * Holds the filtered map from the last successful poll; it stays null until the first one, so
     * the comparison branch cannot run on that call.
     */
    private Hashtable prevSessions = null;
    /**
     * Composite key "mapKey#entry" to the Long millisecond time the session was first seen; its
     * size is what gets reported as the logged-on count.
     */
    private Hashtable prevSessionStartTime = null;

    /**
     * Composite keys of sessions closed in the latest poll; entry i matches timeduration i and
     * starttime i.
     */
    public ArrayList user = null;
    public ArrayList starttime = null;
    public ArrayList timeduration = null;
    /**
     * Picks the seeding path in computeMeasures; it is cleared only after a poll gets past the
     * guest fetch.
     */
    boolean firstTime = true;

    public OraVBoxLoginTest(String[] args) {
        super(args);
        // exclude_vms is a comma list; each token is lowercased and trimmed, and empty or "none"
        // tokens are skipped. So "VM1, none ,vm2" becomes [vm1, vm2].
        String excludeVms = getValueForParam("exclude_vms");
        if (excludeVms != null && excludeVms.length() > 0 &&
            !excludeVms.equalsIgnoreCase("none")) {
            ArrayList vms = new ArrayList();
            StringTokenizer strtok = new StringTokenizer(excludeVms, ",");
            if (strtok.countTokens() > 0) {
                while (strtok.hasMoreTokens()) {
                    String vm = strtok.nextToken();
                    if (vm != null && vm.length() > 0 && !vm.equalsIgnoreCase("none")) {
                        vms.add(vm.toLowerCase().trim());
                    }
                }
            }
            esx.setExcludeVms(vms);
        }
        // Exclude_IP is passed on as one unsplit string; when it is absent, empty or "none", null
        // is set instead.
        String excludeIPs = getValueForParam("Exclude_IP");
        if (excludeIPs != null && excludeIPs.length() > 0 &&
            !excludeIPs.equalsIgnoreCase("none")) {
            esx.setExcludeIps(excludeIPs);
        }
        else {
            esx.setExcludeIps(null);
        }
        // Four, matching the four values that computeMeasures adds to its measure list.
        setMeasureCount(4);
        esx.fromInsideView = true;
    }

    /**
     * Runs three polls ten seconds apart, so the second and third calls exercise the comparison
     * branches. Any exception ends the loop with no output.
     */
    public static void main(String[] args) {
        OraVBoxLoginTest test = new OraVBoxLoginTest(args);

        try {
            for (int i = 0; i < 3; i++) {
                Hashtable h = new Hashtable();
                test.computeMeasures(h);
                Thread.sleep(10000);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Swaps in new, empty closed-session lists, so a later diagnosis pass sees nothing until the
     * next poll fills them.
     */
    public void freeTest() {
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
    }

    /**
     * Builds "MM/dd/yyyy" and then "HH:mm a" in US locale, joined by one space, from the same
     * instant. If formatting throws, it prints the exception and returns "-".
     */
    private String convertInstallDate(Date installDate) {
        String date = "-";

        try {
            SimpleDateFormat dateFormatter;
            StringBuffer datebuf = new StringBuffer("");
            Locale currentLocale = Locale.US;
            dateFormatter = new SimpleDateFormat("MM/dd/yyyy", currentLocale);
            datebuf.append(dateFormatter.format(installDate));
            dateFormatter.applyPattern("HH:mm a");
            datebuf.append(" ");
            datebuf.append(dateFormatter.format(installDate));
            date = datebuf.toString();
        }
        catch (Exception ee) {
            System.out.println(ee);
        }
        return date;
    }

    public void computeMeasures(Hashtable propbag) {
        // -5.0 marks a measure with no value; each branch below overwrites the ones it can
        // compute.
        double logged_on_users = -5.0;
        double new_session = -5.0;
        double new_session_pct = -5.0;
        double closed_session = -5.0;
        // Cleared on every call, so after the comparison these lists hold only sessions closed in
        // this poll.
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();

        // Current time in milliseconds. The double form is used for duration arithmetic and the
        // Long form is stored as the start time of new sessions.
        double present_time = System.currentTimeMillis();
        Long pres_time = new Long((long) present_time);

        EsxHelper esxHelper = EsxHelper.getEsxHelper();
        ArrayList vmguests = esxHelper.getAllVmGuests(esx);
        // Returns before addNewMeasure and before firstTime or prevSessions change, so a failed
        // fetch on the first call leaves seeding for the next one.
        if (vmguests == null) { // bail
            return;
        }

        Hashtable loggedInOutUsers = esxHelper.getLoggedOnUsers(vmguests, reportingName);

        // Removes guests whose first entry is the marker "No one is" or whose list is empty, so
        // later emptiness checks reflect only guests with real sessions.
        if (loggedInOutUsers != null && loggedInOutUsers.size() > 0) {
            Enumeration<String> enm_logged = loggedInOutUsers.keys();
            String key = "";
            while (enm_logged.hasMoreElements()) {
                key = enm_logged.nextElement();
                ArrayList loggedUserList = (ArrayList) loggedInOutUsers.get(key);
                if (loggedUserList != null && loggedUserList.size() > 0) {
                    String nousers = (String) loggedUserList.get(0);
                    if (nousers.equals("No one is")) {
                        loggedInOutUsers.remove(key);
                        continue;
                    }
                }
                if (loggedUserList.size() == 0) {
                    loggedInOutUsers.remove(key);
                }
            }
        }

        // Case of both previous and current maps non-empty: it counts closed sessions, then new
        // ones.
        if (prevSessions != null && prevSessions.size() > 0 && loggedInOutUsers != null &&
            loggedInOutUsers.size() > 0) {

            closed_session = 0;
            Enumeration<String> enm_prev = prevSessions.keys();
            String new_Prev_key = "";
            while (enm_prev.hasMoreElements()) {
                new_Prev_key = enm_prev.nextElement();
                ArrayList prevSessionList = (ArrayList) prevSessions.get(new_Prev_key);
                ArrayList loggedUserList = (ArrayList) loggedInOutUsers.get(new_Prev_key);
                // The guest is still reported: a previous entry missing from its current list is a
                // closed session.
                if (loggedInOutUsers.containsKey(new_Prev_key)) {
                    if (loggedUserList == null || prevSessionList == null) {
                        continue;
                    }
                    if (loggedUserList.size() <= 0 || prevSessionList.size() <= 0) {
                        continue;
                    }
                    int prevSessionSize = prevSessionList.size();
                    for (int i = 0; i < prevSessionSize; i++) {
                        String prevSessionName = (String) prevSessionList.get(i);
                        String logged_prev_key = new_Prev_key + "#" + prevSessionName;
                        if (loggedUserList.contains(prevSessionName)) {
                            continue;
                        }
                        // Only sessions that have a recorded start time are counted as closed. The
                        // duration is in minutes from that start, e.g. a start 600000 ms ago gives
                        // 10.0.
                        if (prevSessionStartTime != null) {
                            Long closing_time = (Long)
                                            prevSessionStartTime.get(logged_prev_key);
                            if (closing_time == null) {
                                continue;
                            }
                            double closingTime = closing_time.longValue();
                            double duration_time =
                                (present_time - closingTime) / (1000 * 60);
                            // A negative duration can only come from a start time later than now,
                            // and such entries are skipped.
                            if (duration_time < 0) {
                                continue;
                            }
                            closed_session += 1;
                            this.user.add(logged_prev_key);
                            timeduration.add(new Double(duration_time));
                            String start_time = convertInstallDate(new Date((long) closingTime));
                            starttime.add(start_time);
                        }
                    }
                }
                else {
                    // host no longer reports users: all its previous sessions are closed
                    if (prevSessionList == null || prevSessionList.size() <= 0) {
                        continue;
                    }
                    int prevSessionSize = prevSessionList.size();
                    for (int i = 0; i < prevSessionSize; i++) {
                        String pre_session = (String) prevSessionList.get(i);
                        String logged_prev_key = new_Prev_key + "#" + pre_session;
                        if (prevSessionStartTime != null) {
                            Long completed_session = (Long)
                                            prevSessionStartTime.get(logged_prev_key);
                            if (completed_session == null) {
                                continue;
                            }
                            double completedSessionTime = completed_session.longValue();
                            double duration_time =
                                (present_time - completedSessionTime) / (1000 * 60);
                            if (duration_time < 0) {
                                continue;
                            }
                            closed_session += 1;
                            user.add(logged_prev_key);
                            timeduration.add(new Double(duration_time));
                            String start_time = convertInstallDate(new Date((long)
                                completedSessionTime));
                            starttime.add(start_time);
                        }
                    }
                }
            }
            // Drops closed keys from the start-time map after both passes. They then stop counting
            // as logged on, and if they reappear they are treated as new.
            for (int prevSize = 0; prevSize < user.size(); prevSize++) {
                String prevuser = (String) user.get(prevSize);
                prevSessionStartTime.remove(prevuser);
            }
            new_session = 0;
            logged_on_users = 0.0;
            new_session_pct = 0;
            // New sessions are current entries absent from the guest's previous list and without a
            // start time; each is stamped with pres_time.
            Enumeration<String> logged_in_enm = loggedInOutUsers.keys();
            while (logged_in_enm.hasMoreElements()) {
                String present_logged_key = logged_in_enm.nextElement();
                ArrayList presentUserList = (ArrayList) loggedInOutUsers.get(
                    present_logged_key);
                ArrayList pervUserList = (ArrayList) prevSessions.get(
                    present_logged_key);
                if (prevSessions.containsKey(present_logged_key)) {
                    if (presentUserList == null || pervUserList == null) {
                        continue;
                    }
                    if (presentUserList.size() <= 0 || pervUserList.size() <= 0) {
                        continue;
                    }
                    int preSesionSize = presentUserList.size();
                    for (int p = 0; p < preSesionSize; p++) {
                        String presession = (String) presentUserList.get(p);
                        String present_session_key = present_logged_key + "#" + presession;
                        // An entry present in both polls is an ongoing session and keeps its
                        // original start time.
                        if (pervUserList.contains(presession)) {
                            continue;
                        }
                        else if (prevSessionStartTime != null) {
                            Long completed_session = (Long)
                                            prevSessionStartTime.get(
                                                present_session_key);
                            // A key that already has a start time is not counted again.
                            if (completed_session != null) {
                                continue;
                            }
                            new_session += 1;
                            prevSessionStartTime.put(present_session_key, pres_time);
                        }
                    }
                }
                else {
                    // A guest that is new since the last poll: each of its entries without a start
                    // time is a new session.
                    if (presentUserList == null || presentUserList.size() <= 0) {
                        continue;
                    }
                    int presenUserList = presentUserList.size();
                    for (int p = 0; p < presenUserList; p++) {
                        String presession = (String) presentUserList.get(p);
                        String present_session_key = present_logged_key + "#" + presession;
                        if (prevSessionStartTime != null) {
                            Long completed_session = (Long)
                                            prevSessionStartTime.get(
                                                present_session_key);
                            if (completed_session != null) {
                                continue;
                            }
                            new_session += 1;
                            prevSessionStartTime.put(present_session_key, pres_time);
                        }
                    }
                }
            }

            if (prevSessionStartTime != null) {
                // The logged-on count is the number of tracked start times, not the number of
                // entries in the current map.
                logged_on_users = prevSessionStartTime.size();
            }
            if (logged_on_users > 0) {
                // For example, 2 new sessions out of 8 tracked give 25.0.
                new_session_pct = (new_session * 100.0) / logged_on_users;
            }
        }

        // After the first call, with no previous sessions but some current ones, every entry
        // without a start time is new and is stamped now. The closed count is 0.
        if (firstTime == false && (prevSessions == null || prevSessions.size() == 0) &&
            loggedInOutUsers != null && loggedInOutUsers.size() > 0) {
            new_session = 0;
            logged_on_users = 0.0;
            closed_session = 0;
            new_session_pct = 0;
            String key = "";
            Enumeration<String> enm_logged = loggedInOutUsers.keys();
            while (enm_logged.hasMoreElements()) {
                key = enm_logged.nextElement();
                ArrayList loggedUserList = (ArrayList) loggedInOutUsers.get(key);
                if (loggedUserList == null || loggedUserList.size() <= 0) {
                    continue;
                }
                int logged_on_user_size = loggedUserList.size();
                for (int l = 0; l < logged_on_user_size; l++) {
                    String logged_on_user = (String) loggedUserList.get(l);
                    String prev_logged_user = key + "#" + logged_on_user;
                    if (prevSessionStartTime != null) {
                        Long completed_session = (Long) prevSessionStartTime.get(
                            prev_logged_user);
                        if (completed_session == null) {
                            new_session += 1;
                            prevSessionStartTime.put(prev_logged_user, pres_time);
                        }
                    }
                }
            }
            if (prevSessionStartTime != null) {
                logged_on_users = prevSessionStartTime.size();
            }
            if (logged_on_users > 0) {
                new_session_pct = (new_session * 100.0) / logged_on_users;
            }
        }
        // After the first call, when the current map is empty but the previous one is not, every
        // previous session with a start time is closed. New sessions and the percentage are
        // reported as 0.
        if (firstTime == false && (loggedInOutUsers == null || loggedInOutUsers.size() == 0) 
            && (prevSessions != null && prevSessions.size() > 0)) {
            //now all sessions are gonna be closed
            closed_session = 0;
            new_session = 0;
            logged_on_users = 0.0;
            new_session_pct = 0;
            Enumeration<String> enm_prev = prevSessions.keys();
            String new_Prev_key = "";
            while (enm_prev.hasMoreElements()) {
                new_Prev_key = enm_prev.nextElement();
                ArrayList prevSessionList = (ArrayList) prevSessions.get(
                    new_Prev_key);
                int prevSessionSize = prevSessionList.size();
                for (int i = 0; i < prevSessionSize; i++) {
                    String prevSessionName = (String) prevSessionList.get(i);
                    String logged_prev_key = new_Prev_key + "#" + prevSessionName;
                    if (prevSessionStartTime != null) {
                        Long closing_time = (Long)
                                            prevSessionStartTime.get(logged_prev_key);
                        if (closing_time == null) {
                            continue;
                        }
                        double closingTime = closing_time.longValue();
                        double duration_time =
                            (present_time - closingTime) / (1000 * 60);
                        if (duration_time < 0) {
                            continue;
                        }
                        closed_session += 1;
                        this.user.add(logged_prev_key);
                        timeduration.add(new Double(duration_time));
                        String start_time = convertInstallDate(new Date(
                            (long) closingTime));
                        starttime.add(start_time);
                    }
                }
            }
            // As in the comparison branch, this prunes closed keys so that the count below covers
            // only the start times still tracked.
            for (int prevSize = 0; prevSize < user.size(); prevSize++) {
                String prevuser = (String) user.get(prevSize);
                prevSessionStartTime.remove(prevuser);
            }
            if (prevSessionStartTime != null) {
                logged_on_users = prevSessionStartTime.size();
            }
        }
        // With nothing before and nothing now, all four measures are reported as 0 rather than
        // -5.0.
        if (firstTime == false && (loggedInOutUsers == null || loggedInOutUsers.size() == 0) 
            && (prevSessions == null || prevSessions.size() == 0)) {
            logged_on_users = 0.0;
            new_session = 0;
            new_session_pct = 0;
            closed_session = 0;
        }

        // On the first successful poll it sets up fresh maps and lists, and it stamps every
        // current session with pres_time as its start. No durations are known yet, so all measures
        // stay at -5.0.
        if (firstTime) {
            prevSessions = new Hashtable();
            firstTime = false;
            new_session = -5.0;
            new_session_pct = -5.0;
            closed_session = -5.0;
            logged_on_users = -5.0;
            prevSessionStartTime = new Hashtable();
            user = new ArrayList();
            timeduration = new ArrayList();
            starttime = new ArrayList();
            // Retreive all users logged on the system currently
            if (loggedInOutUsers != null && loggedInOutUsers.size() > 0) {
                Enumeration<String> enm_logged = loggedInOutUsers.keys();
                String key = "";
                while (enm_logged.hasMoreElements()) {
                    key = enm_logged.nextElement();
                    ArrayList loggedUserList = (ArrayList) loggedInOutUsers.get(key);
                    if (loggedUserList != null && loggedUserList.size() > 0) {
                        int logged_on_user_size = loggedUserList.size();
                        for (int l = 0; l < logged_on_user_size; l++) {
                            String logged_on_user = (String) loggedUserList.get(l);
                            String prev_logged_user = key + "#" + logged_on_user;
                            prevSessionStartTime.put(prev_logged_user, pres_time);
                        }
                    }
                }
            }
        }

        // The order here must match what the measure definitions expect: logged-on, new, new
        // percentage, closed.
        ArrayList measurelist = new ArrayList();
        measurelist.add(new Double(logged_on_users));
        measurelist.add(new Double(new_session));
        measurelist.add(new Double(new_session_pct));
        measurelist.add(new Double(closed_session));
        addNewMeasure(measurelist);
        // The filtered current map becomes the baseline, kept by reference, for the next call.
        prevSessions = loggedInOutUsers;
    }
}
