/*
 * Counts the virtual desktops in each desktop group by power state and by registration state,
 * split by assignment mode, and reports eight measures for each group's Total, Assigned and Pooled
 * rows. computeMeasures calls collectMetrics and stops unless getFarmMaster() returns true. It
 * then reads semicolon-separated lines for groups, virtual desktops and sessions from
 * totalOutputHash, under keys prefixed with reportingName. Sessions are indexed first so that
 * fully loaded desktops can carry a session state and protocol. Each group then scans the whole
 * desktop list, fills six public detail tables that freeTest clears, and passes its counts to
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DesktopGroupsTest extends XenDDCTestBase {

    /**
     * Passes the arguments to the base class and declares eight measures, the number of values
     * computeMeasures adds for every Total, Assigned and Pooled row.
     */
    public DesktopGroupsTest(String argv[]) {
        super(argv);
        setMeasureCount(8);
        isNewDynamicInfoTest = true;
    }

    /**
     * These six tables hold detail rows for, in order, powered-on, powered-off, fully loaded,
     * Available, NotRegistered and unknown-power desktops. Each is keyed "<group>:Total",
     * "<group>:Assigned" or "<group>:Pooled", and a run that reaches the group loop replaces all
     * six with new tables.
     */
    public Hashtable poweredOnDD = null;
    public Hashtable poweredOffDD = null;
    /**
     * Rows here have five entries (name, user, eighth desktop field, session state, protocol);
     * rows in the other five tables have only the first three.
     */
    public Hashtable usersDD = null;
    public Hashtable idleDD = null;
    public Hashtable notRegDD = null;
    public Hashtable unknownDD = null;

    @Override
    public void freeTest() {
        // Dropping the references lets the last run's detail rows be collected; the next
        // computeMeasures that reaches the group loop builds new tables.
        poweredOnDD = null;
        poweredOffDD =null;
        usersDD = null;
        idleDD = null;
        notRegDD = null;
        unknownDD = null;
    }

    /**
     * Set on each computeMeasures call from getFarmMaster() and read only there.
     */
    private boolean isFarmMaster = false;

    @Override
    public void computeMeasures(Hashtable hashtable) {
        ArrayList desktopGroups = null;
        ArrayList virtualDesktops = null;
        ArrayList sessions = null;

        // collectMetrics runs before the farm-master check, so a non-master still collects but
        // then returns without touching the six tables, which keep their previous contents.
        collectMetrics();
        isFarmMaster = getFarmMaster();
        if (!isFarmMaster) {
            return;
        }

        // Each list is looked up under reportingName plus a fixed suffix; a missing key leaves
        // that list null.
        if (totalOutputHash != null &&
            totalOutputHash.containsKey(reportingName + ":DesktopGroups")) {
            desktopGroups = (ArrayList) totalOutputHash.get(reportingName +
                ":DesktopGroups");
        }

        if (totalOutputHash != null &&
            totalOutputHash.containsKey(reportingName + ":VirtualDesktops")) {
            virtualDesktops = (ArrayList) totalOutputHash.get(reportingName +
                ":VirtualDesktops");
        }

        if (totalOutputHash != null &&
            totalOutputHash.containsKey(reportingName + ":Session")) {
            sessions = (ArrayList) totalOutputHash.get(reportingName +
                   ":Session");
        }

        // Groups and desktops are both required, while sessions are optional. Returning here also
        // leaves the detail tables from the previous run in place.
        if (desktopGroups == null || desktopGroups.size() == 0)
            return;

        if (virtualDesktops == null || virtualDesktops.size() == 0)
            return;

        Hashtable sessionHash = new Hashtable();
        // The -1 makes the session loop run zero times when there are no session lines.
        int sessionCount = -1;
        if (sessions != null && sessions.size() > 0) {
            sessionCount = sessions.size();
        }

        // desktop name, session state, session protocol
        for (int s=0; s<sessionCount; s++) {
            // Session fields are group;desktop;state;protocol. A line with fewer than four fields
            // keeps empty strings and is still stored, under the key ":".
            String sesLine = ((String) sessions.get(s)).trim();
            if (sesLine == null || sesLine.length() == 0)
                continue;
            StringTokenizer st = new StringTokenizer(sesLine, ";");
            int tokenCount = st.countTokens();
            String groupName = "";
            String desktopName = "";
            String state = "";
            String proto = "";
            if (tokenCount >= 4) {
                groupName = st.nextToken().trim();
                desktopName = st.nextToken().trim();
                state = st.nextToken().trim();
                proto = st.nextToken().trim();
            }

            // Keep only the machine name, dropping anything from the first '$'
            if (desktopName != null && desktopName.indexOf("$") > -1) {
                // For example "DESK01$x" becomes "DESK01", which lets this key match the one built
                // the same way from the virtual desktop name further down.
                desktopName = desktopName.substring(0, desktopName.indexOf("$"));
            }

            // Stored as [desktop, state, protocol]; the fully loaded branch reads indexes 1 and 2.
            ArrayList savedLine = new ArrayList();
            savedLine.add(desktopName);
            savedLine.add(state);
            savedLine.add(proto);

            String key = groupName + ":" + desktopName;

            // A later session line with the same group and desktop replaces the earlier one, so
            // only the last session per desktop is kept.
            sessionHash.put(key, savedLine);
        }
        int groupCount = desktopGroups.size();

        // This is always true here because an empty group list returned above. Building fresh
        // tables means rows from the previous run never mix with this run.
        if (groupCount > 0) {
            poweredOnDD = new Hashtable();
            poweredOffDD = new Hashtable();
            usersDD = new Hashtable();
            idleDD = new Hashtable();
            notRegDD = new Hashtable();
            unknownDD = new Hashtable();
        }

        for (int i=0; i<groupCount; i++) {
            // Only the first of a group line's semicolon fields is used, as the group name. A line
            // with fewer than three fields leaves the name empty, so its results go under keys
            // such as ":Total".
            String desktopLine = ((String) desktopGroups.get(i)).trim();
            if (desktopLine == null || desktopLine.length() == 0)
                continue;
            String desktopName = "";

            StringTokenizer st = new StringTokenizer(desktopLine, ";");
            if (st.countTokens() >= 3) {
                desktopName = st.nextToken().trim();
                // the next two fields are not used
                st.nextToken().trim();
                st.nextToken().trim();
            }

            // Because an empty desktop list returned earlier, vdsSize is positive here. The block
            // below therefore always resets these to 0.0 and creates every row list before the
            // scan.
            double poweredOnTot = -5.0, poweredOnInUse = -5.0;
            double poweredOnAvail = -5.0, poweredOffTot = -5.0;
            double poweredOffInUse = -5.0, poweredOffAvail = -5.0;
            double inUseTot = -5.0, inUseInUse = -5.0;
            double inUseAvail = -5.0, availTot = -5.0, availInUse = -5.0;
            double availAvail = -5.0, notRegTot = -5.0, notRegInUse = -5.0;
            double notRegAvail = -5.0,
                    percentInUseTot = -5.0, percentInUseInUse = -5.0;
            double percentInUseAvail = -5.0,
                    unknownTot = -5.0, unknownInUse = -5.0;
            double unknownAvail = -5.0;

            // Detail rows per category: Total, Assigned, Pooled
            ArrayList poweredOnTotalRows = null,
                    poweredOnAssignedRows = null, poweredOnPooledRows = null;
            ArrayList poweredOffTotalRows = null,
                    poweredOffAssignedRows = null, poweredOffPooledRows = null;
            ArrayList usersTotalRows = null,
                    usersAssignedRows = null, usersPooledRows = null;
            ArrayList availableTotalRows = null,
                    availAssignedRows = null, availPooledRows = null;
            ArrayList notRegTotalRows = null,
                    notRegAssignedRows = null, notRegPooledRows = null;
            ArrayList unknownTotalRows = null,
                    unknownAssignedRows = null, unknownPooledRows = null;

            int vdsSize = -1;
            if (virtualDesktops != null) {
                vdsSize = virtualDesktops.size();
            }

            // go through all the desktops in each desktop group
            if (vdsSize > 0) {
                poweredOnTot = 0.0; poweredOnInUse = 0.0;
                poweredOnAvail = 0.0; poweredOffTot = 0.0;
                poweredOffInUse = 0.0; poweredOffAvail = 0.0;
                inUseTot = 0.0; inUseInUse = 0.0; inUseAvail = 0.0;
                availTot = 0.0; availInUse = 0.0; availAvail = 0.0;
                notRegTot = 0.0; notRegInUse = 0.0;
                notRegAvail = 0.0;
                percentInUseTot = 0.0; percentInUseInUse = 0.0;
                percentInUseAvail = 0.0; unknownTot = 0.0;
                unknownInUse = 0.0; unknownAvail = 0.0;
                poweredOnTotalRows = new ArrayList(); poweredOnAssignedRows = new ArrayList();
                poweredOnPooledRows = new ArrayList();
                poweredOffTotalRows = new ArrayList();
                poweredOffAssignedRows = new ArrayList();
                poweredOffPooledRows = new ArrayList();
                usersTotalRows = new ArrayList(); usersAssignedRows = new ArrayList();
                usersPooledRows = new ArrayList();
                availableTotalRows = new ArrayList(); availAssignedRows = new ArrayList();
                availPooledRows = new ArrayList();
                notRegTotalRows = new ArrayList(); notRegAssignedRows = new ArrayList();
                notRegPooledRows = new ArrayList();
                unknownTotalRows = new ArrayList(); unknownAssignedRows = new ArrayList();
                unknownPooledRows = new ArrayList();
            }
            // Every group scans the full desktop list. With 10 groups and 500 desktops, that is
            // 5,000 line parses per run.
            for (int j=0; j<vdsSize; j++) {
                String vdLine = ((String) virtualDesktops.get(j)).trim();
                if (vdLine == null || vdLine.length() == 0)
                    continue;
                // Desktop fields in order: group, name, the field matched against the group name,
                // state, power state, assignment mode, a skipped seventh field, and an eighth
                // field that is kept as-is.
                StringTokenizer vdSt = new StringTokenizer(vdLine, ";");
                int numTokens = vdSt.countTokens();
                String desktopGroup = "", vdName = "", vdUser = "";
                String vdState = "", vdPowerState = "",
                        vdAssignMode = "";
                // Stays "-" when a line has fewer than eight fields.
                String someDieGav = "-";
                // The group filter sits inside this block, so a line with fewer than four fields
                // is not filtered. Its empty power state and state place it in the unknown Total
                // of every group.
                if (numTokens >= 4) {
                    desktopGroup = vdSt.nextToken().trim();
                    vdName = vdSt.nextToken().trim();
                    vdUser = vdSt.nextToken().trim();
                    vdState = vdSt.nextToken().trim();

                    // Only take desktops that belong to the current desktop group
                    if( !vdUser.equalsIgnoreCase(desktopName) ) continue;

                    if (numTokens >= 5) {
                        vdPowerState = vdSt.nextToken().trim();
                        if (numTokens >= 6) {
                            vdAssignMode = vdSt.nextToken().trim();
                            if (numTokens >= 7) {
                                // machine id, not used
                                vdSt.nextToken();
                                if (numTokens >= 8) {
                                   someDieGav = vdSt.nextToken();
                                }
                            }
                        }
                    }
                }

                // Keep only the machine name, dropping anything from the first '$'
                if (vdName != null && vdName.indexOf("$") > -1) {
                    vdName = vdName.substring(0, vdName.indexOf("$"));
                }

                // A match is "on" exactly, or "on" or "resum" found after the first character,
                // ignoring case. "PoweredOn" lowercases to "poweredon", where "on" is at index 7,
                // so it counts as on. This test runs before the off test.
                if( vdPowerState.equalsIgnoreCase("on") ||
                          (vdPowerState.toLowerCase().indexOf("on") > 0) ||
                          (vdPowerState.toLowerCase().indexOf("resum") > 0) ) {
                    poweredOnTot++;
                    ArrayList tmpArr = new ArrayList();
                    tmpArr.add(vdName);
                    tmpArr.add(vdUser);
                    tmpArr.add(someDieGav);
                    poweredOnTotalRows.add(tmpArr);
                    // Assignment mode decides the split: AssignOnFirstUse and PreAssigned raise
                    // the counters ending in Avail and fill the Assigned rows, while Pooled raises
                    // those ending in InUse and fills the Pooled rows. Any other mode is counted
                    // only in the Total.
                    if (vdAssignMode.equalsIgnoreCase("AssignOnFirstUse") ||
                        vdAssignMode.equalsIgnoreCase("PreAssigned")) {
                        poweredOnAvail++;
                        ArrayList poAvArr = new ArrayList();
                        poAvArr.add(vdName);
                        poAvArr.add(vdUser);
                        poAvArr.add(someDieGav);
                        poweredOnAssignedRows.add(poAvArr);
                    }
                    else if (vdAssignMode.equalsIgnoreCase("Pooled")) {
                        poweredOnInUse++;
                        ArrayList poinArr = new ArrayList();
                        poinArr.add(vdName);
                        poinArr.add(vdUser);
                        poinArr.add(someDieGav);
                        poweredOnPooledRows.add(poinArr);
                    }

                } else if( vdPowerState.equalsIgnoreCase("off") ||
                          (vdPowerState.toLowerCase().indexOf("off") > 0) ||
                          (vdPowerState.toLowerCase().indexOf("suspend") >= 0) ) {
                    // "Suspended" matches because "suspend" is found at index 0 and the test is >=
                    // 0. "PoweredOff" matches because "off" is at index 7.
                    poweredOffTot++;
                    ArrayList porTotArr = new ArrayList();
                    porTotArr.add(vdName);
                    porTotArr.add(vdUser);
                    porTotArr.add(someDieGav);
                    poweredOffTotalRows.add(porTotArr);
                    if( vdAssignMode.equalsIgnoreCase("AssignOnFirstUse") ||
                        vdAssignMode.equalsIgnoreCase("PreAssigned") ) {
                        poweredOffAvail++;
                        ArrayList poAvArr = new ArrayList();
                        poAvArr.add(vdName);
                        poAvArr.add(vdUser);
                        poAvArr.add(someDieGav);
                        poweredOffAssignedRows.add(poAvArr);
                    }
                    else if( vdAssignMode.equalsIgnoreCase("Pooled") ) {
                        poweredOffInUse++;
                        ArrayList poinArr = new ArrayList();
                        poinArr.add(vdName);
                        poinArr.add(vdUser);
                        poinArr.add(someDieGav);
                        poweredOffPooledRows.add(poinArr);
                    }

                } else {
                    // Any other power state (error, - or unrecognised)
                    // is counted as unknown.
                    unknownTot++;
                    // Unknown rows carry the same three entries as the powered-on and powered-off
                    // rows, and they follow the same assignment split.
                    ArrayList unTotArr = new ArrayList();
                    unTotArr.add(vdName);
                    unTotArr.add(vdUser);
                    unTotArr.add(someDieGav);
                    unknownTotalRows.add(unTotArr);

                    if( vdAssignMode.equalsIgnoreCase("AssignOnFirstUse") ||
                        vdAssignMode.equalsIgnoreCase("PreAssigned") ) {
                        unknownAvail++;
                        ArrayList poAvArr = new ArrayList();
                        poAvArr.add(vdName);
                        poAvArr.add(vdUser);
                        poAvArr.add(someDieGav);
                        unknownAssignedRows.add(poAvArr);
                    }
                    else if( vdAssignMode.equalsIgnoreCase("Pooled") ) {
                        unknownInUse++;
                        ArrayList poinArr = new ArrayList();
                        poinArr.add(vdName);
                        poinArr.add(vdUser);
                        poinArr.add(someDieGav);
                        unknownPooledRows.add(poinArr);
                    }
                }

                // in use, available or not registered
                if (vdState.equalsIgnoreCase("fullyloaded")) {
                    // The state check is separate from the power check. Each desktop lands in
                    // exactly one power category and in at most one of fully loaded, Available or
                    // NotRegistered. Any other state counts only toward the power totals.
                    inUseTot++;
                    ArrayList inuTotArr = new ArrayList();
                    inuTotArr.add(vdName);
                    inuTotArr.add(vdUser);
                    inuTotArr.add(someDieGav);
                    // The key is built like the session keys, with the group and '$'-truncated
                    // desktop name, so a desktop and its session line meet only when both names
                    // agree exactly.
                    String key = desktopGroup + ":" + vdName;
                    key = key.trim();
                    // Both values stay "-" when no session matches or the stored entry has fewer
                    // than three items.
                    String proto = "-";
                    String sessionState = "-";
                    if (sessionHash != null &&
                        sessionHash.containsKey(key)) {
                        ArrayList tmpArr = (ArrayList) sessionHash.get(key);
                        if (tmpArr != null && tmpArr.size() >= 3) {
                            sessionState = (String) tmpArr.get(1);
                            proto = (String) tmpArr.get(2);
                        }
                    }
                    // Session state and protocol extend the row to five entries, and the same pair
                    // goes into the Assigned or Pooled copy.
                    inuTotArr.add(sessionState);
                    inuTotArr.add(proto);
                    usersTotalRows.add(inuTotArr);
                    if( vdAssignMode.equalsIgnoreCase("AssignOnFirstUse") ||
                        vdAssignMode.equalsIgnoreCase("PreAssigned") ) {
                        inUseAvail++;
                        ArrayList ioAvArr = new ArrayList();
                        ioAvArr.add(vdName);
                        ioAvArr.add(vdUser);
                        ioAvArr.add(someDieGav);
                        ioAvArr.add(sessionState);
                        ioAvArr.add(proto);
                        usersAssignedRows.add(ioAvArr);
                    }
                    else if( vdAssignMode.equalsIgnoreCase("Pooled") ) {
                        inUseInUse++;
                        ArrayList ioInArr = new ArrayList();
                        ioInArr.add(vdName);
                        ioInArr.add(vdUser);
                        ioInArr.add(someDieGav);
                        ioInArr.add(sessionState);
                        ioInArr.add(proto);
                        usersPooledRows.add(ioInArr);
                    }
                }
                else if( vdState.equalsIgnoreCase("Available") ) {
                    availTot++;
                    ArrayList avaTotArr = new ArrayList();
                    avaTotArr.add(vdName);
                    avaTotArr.add(vdUser);
                    avaTotArr.add(someDieGav);
                    availableTotalRows.add(avaTotArr);
                    if( vdAssignMode.equalsIgnoreCase("AssignOnFirstUse") ||
                        vdAssignMode.equalsIgnoreCase("PreAssigned") ) {
                        availAvail++;
                        ArrayList avAvArr = new ArrayList();
                        avAvArr.add(vdName);
                        avAvArr.add(vdUser);
                        avAvArr.add(someDieGav);
                        availAssignedRows.add(avAvArr);
                    }
                    else if( vdAssignMode.equalsIgnoreCase("Pooled") ) {
                        availInUse++;
                        ArrayList avInArr = new ArrayList();
                        avInArr.add(vdName);
                        avInArr.add(vdUser);
                        avInArr.add(someDieGav);
                        availPooledRows.add(avInArr);
                    }
                }
                else if( vdState.equalsIgnoreCase("NotRegistered") ) {
                    notRegTot++;
                    ArrayList notRegTotArr = new ArrayList();
                    notRegTotArr.add(vdName);
                    notRegTotArr.add(vdUser);
                    notRegTotArr.add(someDieGav);
                    notRegTotalRows.add(notRegTotArr);
                    if( vdAssignMode.equalsIgnoreCase("AssignOnFirstUse") ||
                        vdAssignMode.equalsIgnoreCase("PreAssigned") ) {
                        notRegAvail++;
                        ArrayList notAvArr = new ArrayList();
                        notAvArr.add(vdName);
                        notAvArr.add(vdUser);
                        notAvArr.add(someDieGav);
                        notRegAssignedRows.add(notAvArr);
                    }
                    else if( vdAssignMode.equalsIgnoreCase("Pooled") ) {
                        notRegInUse++;
                        ArrayList notInArr = new ArrayList();
                        notInArr.add(vdName);
                        notInArr.add(vdUser);
                        notInArr.add(someDieGav);
                        notRegPooledRows.add(notInArr);
                    }
                }
            }

            // Detail rows and measures share the key scheme "<group>:<split>". A repeated group
            // name overwrites the earlier group's entries in all six tables.
            poweredOnDD.put(desktopName + ":Total", poweredOnTotalRows);
            poweredOnDD.put(desktopName + ":Assigned", poweredOnAssignedRows);
            poweredOnDD.put(desktopName + ":Pooled", poweredOnPooledRows);

            poweredOffDD.put(desktopName + ":Total", poweredOffTotalRows);
            poweredOffDD.put(desktopName + ":Assigned", poweredOffAssignedRows);
            poweredOffDD.put(desktopName + ":Pooled", poweredOffPooledRows);

            usersDD.put(desktopName + ":Total", usersTotalRows);
            usersDD.put(desktopName + ":Assigned", usersAssignedRows);
            usersDD.put(desktopName + ":Pooled", usersPooledRows);

            idleDD.put(desktopName + ":Total", availableTotalRows);
            idleDD.put(desktopName + ":Assigned", availAssignedRows);
            idleDD.put(desktopName + ":Pooled", availPooledRows);

            notRegDD.put(desktopName + ":Total", notRegTotalRows);
            notRegDD.put(desktopName + ":Assigned", notRegAssignedRows);
            notRegDD.put(desktopName + ":Pooled", notRegPooledRows);

            unknownDD.put(desktopName + ":Total", unknownTotalRows);
            unknownDD.put(desktopName + ":Assigned", unknownAssignedRows);
            unknownDD.put(desktopName + ":Pooled", unknownPooledRows);


            // The share uses only fully loaded, Available and NotRegistered desktops; unknown
            // states are left out. For 3 fully loaded, 1 Available and 0 NotRegistered, 3/4 × 100
            // gives 75.0. With none fully loaded, the value stays 0.0 and the division is skipped.
            if (inUseTot > 0.0) {
                percentInUseTot = inUseTot / (inUseTot + availTot +
                   notRegTot);
                percentInUseTot = percentInUseTot * 100.0;
            }
            // Measure order: on, off, fully loaded, Available, NotRegistered, percent fully
            // loaded, all desktops, unknown. That makes eight values, the count set in the
            // constructor.
            ArrayList measHashCur =
                    new ArrayList();
            // Total
            measHashCur.add(new Double(poweredOnTot));
            measHashCur.add(new Double(poweredOffTot));
            measHashCur.add(new Double(inUseTot));
            measHashCur.add(new Double(availTot));
            measHashCur.add(new Double(notRegTot));
            measHashCur.add(new Double(percentInUseTot));
            // The seventh value adds all three power categories. Every desktop counted for the
            // group falls into exactly one of them, so this is the group's desktop count.
            measHashCur.add(new Double(poweredOnTot + poweredOffTot +
                                                 unknownTot));
            measHashCur.add(new Double(unknownTot));
            addNewMeasure(desktopName + ":Total", measHashCur);

            // Same calculation restricted to AssignOnFirstUse and PreAssigned desktops, the
            // counters ending in Avail. For example, 2 fully loaded, 2 Available and 1
            // NotRegistered give 2/5 × 100 = 40.0.
            if (inUseAvail > 0.0) {
                percentInUseAvail = inUseAvail /
                        (inUseAvail + availAvail + notRegAvail);
                percentInUseAvail = percentInUseAvail * 100.0;
            }
            // The Assigned row uses the same eight-value order as the Total row.
            measHashCur =
                    new ArrayList();
            // Assigned
            measHashCur.add(new Double(poweredOnAvail));
            measHashCur.add(new Double(poweredOffAvail));
            measHashCur.add(new Double(inUseAvail));
            measHashCur.add(new Double(availAvail));
            measHashCur.add(new Double(notRegAvail));
            measHashCur.add(new Double(percentInUseAvail));
            measHashCur.add(new Double(poweredOnAvail +
                    poweredOffAvail + unknownAvail));
            measHashCur.add(new Double(unknownAvail));
            addNewMeasure(desktopName + ":Assigned", measHashCur);

            // Same calculation restricted to Pooled desktops, the counters ending in InUse.
            if (inUseInUse > 0.0) {
                percentInUseInUse = inUseInUse /
                        (inUseInUse + availInUse + notRegInUse);
                percentInUseInUse = percentInUseInUse * 100.0;
            }
            // The Pooled row also follows the eight-value order, so all three rows of a group line
            // up measure by measure.
            measHashCur =
                    new ArrayList();
            // Pooled
            measHashCur.add(new Double(poweredOnInUse));
            measHashCur.add(new Double(poweredOffInUse));
            measHashCur.add(new Double(inUseInUse));
            measHashCur.add(new Double(availInUse));
            measHashCur.add(new Double(notRegInUse));
            measHashCur.add(new Double(percentInUseInUse));
            measHashCur.add(new Double(poweredOnInUse +
                    poweredOffInUse + unknownInUse));
            measHashCur.add(new Double(unknownInUse));
            addNewMeasure(desktopName + ":Pooled", measHashCur);
        }
    }

    public static void main(String argv[]) {
        // Builds the test from the command-line arguments and runs a single computeMeasures pass
        // with an empty table.
        DesktopGroupsTest vdt = new DesktopGroupsTest(argv);
        vdt.computeMeasures(new Hashtable());
    }
}
