/*
 * Turns delivery-group rows and virtual-desktop rows, read from outputHash after collectMetrics
 * runs, into one measure list per delivery group and an aggregate list named All. computeMeasures
 * recreates the per-group tables on each run. When extended metrics are switched off, it calls
 * setDDInformation, which sorts desktop rows into those tables by power state, metric issue,
 * failed last connection and pending update. computeMeasures then reads each table's list size as
 * a per-group count. State carried from one run to the next is the previous run's list of failed
 * desktops and the isFirstTime flag, and together they decide which failures count as recent.
 * getIntValue turns each numeric text field into a number and maps bad input to zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on inherited members that are not declared here: outputHash, reportingName, measureCount,
 * entity, collectMetrics, getValueForParam and addNewMeasure. Each finished measure list is handed
 * to addNewMeasure under the group name, or under All for the totals.
 */
public class XDGroupTest extends XDTestBase
{
    /**
     * Each table except unavailableDesktopsHash maps a delivery-group name to an ArrayList of
     * desktop records. computeMeasures replaces every table at the start of each run, so their
     * contents only ever describe the current run.
     */
    public Hashtable availDesktopHash = new Hashtable();
    public Hashtable disConnDesktopHash = new Hashtable();
    public Hashtable usedDesktopsHash = new Hashtable();
    public Hashtable unRegDesktopsHash = new Hashtable();
    public Hashtable neverRegDesktopsHash = new Hashtable();
    public Hashtable highCpuDesktopsHash = new Hashtable();
    public Hashtable highLatencyDesktopsHash = new Hashtable();
    public Hashtable highProfileDesktopsHash = new Hashtable();
    public Hashtable lastConnFailedDesktopsHash = new Hashtable();
    public Hashtable pendingUpdateDesktopsHash = new Hashtable();
    public Hashtable poweredOffDesktopsHash = new Hashtable();
    public Hashtable unavailableDesktopsHash = new Hashtable();
    /**
     * Filled only with failed desktops whose group-and-name key was absent from
     * prevRecentConnFailedDesktopsList when the current run examined them.
     */
    public Hashtable recentLastConnFailedDesktopsHash = new Hashtable();
    /**
     * Holds the "group#~#desktop" keys of the desktops whose last connection failed in the
     * previous setDDInformation run. setDDInformation replaces the list, and computeMeasures
     * empties it on each early return.
     */
    private ArrayList prevRecentConnFailedDesktopsList = new ArrayList();
    /**
     * Defaults to true. Only an isFarmServer parameter of No or false turns it off, and
     * computeMeasures then adds no measures at all.
     */
    private boolean isFarmServer = true;
    /**
     * True until one full run has built its lists. While it is true, the recent-failure count is
     * sent as -1 because there is no earlier failure list to compare against.
     */
    private boolean isFirstTime = true;
    /**
     * Set from the Extended_metrics parameter. When it is true, desktop-level parsing is skipped
     * and every desktop-derived position carries -5.0.
     */
    private boolean isReportedFarm = true;

    public XDGroupTest(String[] args)
    {
        super(args);
        // Hands the inherited measureCount to setMeasureCount. computeMeasures later builds lists
        // whose length follows measureCount: 9 entries up to 9, 15 from 10 to 15, 16 at 16, and 17
        // above that.
        setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        // The value is trimmed and compared without regard to case. Any value other than No or
        // false keeps the flag true, and a missing parameter leaves the default.
        String isFarm = getValueForParam("isFarmServer");
        if (isFarm != null)
        {
            isFarm = isFarm.trim();
            if (isFarm.equalsIgnoreCase("No") || isFarm.equalsIgnoreCase("false"))
            {
                isFarmServer = false;
            }
            else
            {
                isFarmServer = true;
            }
        }

        // Same parsing rule as isFarmServer. Only No or false set isReportedFarm to false, and
        // that is the mode in which computeMeasures analyses individual desktops.
        String isFarmExtended = getValueForParam("Extended_metrics");
        if (isFarmExtended != null)
        {
            isFarmExtended = isFarmExtended.trim();
            if (isFarmExtended.equalsIgnoreCase("No") || isFarmExtended.equalsIgnoreCase("false"))
            {
                isReportedFarm = false;
            }
            else
            {
                isReportedFarm = true;
            }
        }
    }

    /**
     * Replaces each per-group table with an empty one. prevRecentConnFailedDesktopsList and
     * isFirstTime are left untouched, so recent-failure tracking carries on across a freeTest
     * call.
     */
    public void freeTest()
    {
        availDesktopHash = new Hashtable();
        disConnDesktopHash = new Hashtable();
        usedDesktopsHash = new Hashtable();
        unRegDesktopsHash = new Hashtable();
        neverRegDesktopsHash = new Hashtable();
        highCpuDesktopsHash = new Hashtable();
        highLatencyDesktopsHash = new Hashtable();
        highProfileDesktopsHash = new Hashtable();
        lastConnFailedDesktopsHash = new Hashtable();
        pendingUpdateDesktopsHash = new Hashtable();
        poweredOffDesktopsHash = new Hashtable();
        unavailableDesktopsHash = new Hashtable();
        recentLastConnFailedDesktopsHash = new Hashtable();
    }

    /**
     * Builds one measure list per usable delivery-group row plus the All aggregate. The tables are
     * recreated first because setDDInformation only appends to them; without this, counts from the
     * previous cycle would add up with this cycle's.
     */
    public void computeMeasures(Hashtable outGoingPipe)
    {

        Object obj = null;
        availDesktopHash = new Hashtable();
        disConnDesktopHash = new Hashtable();
        usedDesktopsHash = new Hashtable();
        unRegDesktopsHash = new Hashtable();
        neverRegDesktopsHash = new Hashtable();
        highCpuDesktopsHash = new Hashtable();
        highLatencyDesktopsHash = new Hashtable();
        highProfileDesktopsHash = new Hashtable();
        lastConnFailedDesktopsHash = new Hashtable();
        pendingUpdateDesktopsHash = new Hashtable();
        poweredOffDesktopsHash = new Hashtable();
        unavailableDesktopsHash = new Hashtable();
        recentLastConnFailedDesktopsHash = new Hashtable();
        try
        {

            // After collectMetrics returns, the rest of the method reads only outputHash and the
            // tables filled from it.
            collectMetrics();

            // Each of the three early returns also clears the previous-failure list and sets
            // isFirstTime. The next successful run therefore starts a new baseline and reports -1
            // for recent failures instead of comparing with stale data.
            if (this.outputHash == null || this.outputHash.size() == 0)
            {
                prevRecentConnFailedDesktopsList = new ArrayList();
                isFirstTime = true;
                return;
            }

            if (!this.isFarmServer)
            {
                prevRecentConnFailedDesktopsList = new ArrayList();
                isFirstTime = true;
                return;
            }

            // Rows are cast to ArrayList and their fields to String. A value of any other type
            // throws ClassCastException, which the catch below logs, and the cycle then ends
            // without an All measure.
            ArrayList allDeliveryGroups = (ArrayList) this.outputHash.get(reportingName + ":DesktopGroups");

            if (allDeliveryGroups == null || allDeliveryGroups.size() == 0)
            {
                prevRecentConnFailedDesktopsList = new ArrayList();
                isFirstTime = true;
                return;
            }

            // Desktop-level tables are filled only in this mode. With isReportedFarm true they
            // stay empty, so every per-group count read below is zero, and those positions are
            // sent as -5.0 anyway.
            if(!isReportedFarm){
                setDDInformation();
            }


            // Running totals across all groups for the All measure. Available desktops are not
            // summed, because the aggregate sends -5.0 in that position.
            double connectedDesktops = 0.0;
            double desktopsInUse = 0.0;
            double disconnDesktops = 0.0;
            double unRegDesktops = 0.0;
            double profileMgmtOnTotal = 0.0;
            double profUsedPercTotal = 0.0;
            double totalSessions = 0.0;
            double highCpuCount = 0.0;
            double highLatCount = 0.0;
            double highProfileCount = 0.0;
            double lastConnFailCount = 0.0;
            double pendingUpdateCount = 0.0;
            double poweredOffCount = 0.0;
            double unavailCount = 0.0;
            double recentLastConnFailedCount = 0.0;

            int nDeliveryGroups = allDeliveryGroups.size();
            for (int i = 0; i < nDeliveryGroups; i++)
            {

                ArrayList deliveryGroup = (ArrayList) allDeliveryGroups.get(i);
                // A row shorter than nine fields is skipped entirely and adds neither a group
                // measure nor anything to the totals.
                if (deliveryGroup == null || deliveryGroup.size() < 9)
                {
                    continue;
                }

                // Positions 0 to 8 are group name, total, available, connected, in use,
                // disconnected, unregistered, profile management on, and profile used percent.
                String delGroupsN = (String) deliveryGroup.get(0);
                String totalDesktopsStr = (String) deliveryGroup.get(1);
                String availableDesktopsStr = (String) deliveryGroup.get(2);
                String connectedDesktopsStr = (String) deliveryGroup.get(3);
                String desktopsInUseStr = (String) deliveryGroup.get(4);
                String disconnectDesktopStr = (String) deliveryGroup.get(5);
                String unregisteredDesktopStr = (String) deliveryGroup.get(6);
                String profileMgmtOn = (String) deliveryGroup.get(7);
                String profUsedPercStr = (String) deliveryGroup.get(8);

                // Every count goes through getIntValue, so a missing or non-integer field becomes
                // 0 instead of failing the whole group.
                double availableDesktopsNo = getIntValue(availableDesktopsStr);
                double connectedDesktopsNo = getIntValue(connectedDesktopsStr);
                double desktopsInUseNo = getIntValue(desktopsInUseStr);
                double disconnectDesktopNo = getIntValue(disconnectDesktopStr);
                double unregisteredDesktopNo = getIntValue(unregisteredDesktopStr);
                double profileMgmtOnNo = getIntValue(profileMgmtOn);
                double profUsedPercNo = getIntValue(profUsedPercStr);
                // Sessions are the sum of in-use, disconnected and unregistered desktops; for
                // example 12 + 3 + 2 gives 17.
                double totalSessionsNo = unregisteredDesktopNo + disconnectDesktopNo + desktopsInUseNo;

                double unRegAndDiscon = 0.0;
                unRegAndDiscon = disconnectDesktopNo + unregisteredDesktopNo;

                double profUsedPer = 0.0;
                // The share of connected desktops that are disconnected or unregistered, in
                // percent. The guard means a zero connected count never divides and leaves the
                // value at 0. Example: 6 disconnected plus 4 unregistered over 40 connected gives
                // 10 / 40 * 100 = 25.0.
                if (connectedDesktopsNo > 0 && unRegAndDiscon > 0)
                {
                    profUsedPer = (unRegAndDiscon / connectedDesktopsNo) * 100;
                }

                double highCpuCount1 = 0.0;
                double highLatencyCount = 0.0;
                double highProfileCount1 = 0.0;
                double lastConnFailCount1 = 0.0;
                double pendingUpdateCount1 = 0.0;
                double poweredOffCount1 = 0.0;
                double unavailCount1 = 0.0;
                double recentLastConnFailedCount1 = 0.0;


                // The eight lookups below count desktops by list size. The group's key must equal,
                // case for case, the group name that setDDInformation took from position 7 of a
                // desktop row; otherwise the count stays 0.
                ArrayList hCPUList = null;
                if (highCpuDesktopsHash != null && highCpuDesktopsHash.containsKey(delGroupsN))
                {
                    hCPUList = (ArrayList) highCpuDesktopsHash.get(delGroupsN);
                    if (hCPUList != null)
                    {
                        highCpuCount1 = hCPUList.size();
                    }
                }

                ArrayList hLatencyList = null;
                if (highLatencyDesktopsHash != null && highLatencyDesktopsHash.containsKey(delGroupsN))
                {
                    hLatencyList = (ArrayList) highLatencyDesktopsHash.get(delGroupsN);
                    if (hLatencyList != null)
                    {
                        highLatencyCount = hLatencyList.size();
                    }
                }

                ArrayList hProfileList = null;
                if (highProfileDesktopsHash != null && highProfileDesktopsHash.containsKey(delGroupsN))
                {
                    hProfileList = (ArrayList) highProfileDesktopsHash.get(delGroupsN);
                    if (hProfileList != null)
                    {
                        highProfileCount1 = hProfileList.size();
                    }
                }

                ArrayList lcFailedList = null;
                if (lastConnFailedDesktopsHash != null && lastConnFailedDesktopsHash.containsKey(delGroupsN))
                {
                    lcFailedList = (ArrayList) lastConnFailedDesktopsHash.get(delGroupsN);
                    if (lcFailedList != null)
                    {
                        lastConnFailCount1 = lcFailedList.size();
                    }
                }

                ArrayList pUpdateList = null;
                if (pendingUpdateDesktopsHash != null && pendingUpdateDesktopsHash.containsKey(delGroupsN))
                {
                    pUpdateList = (ArrayList) pendingUpdateDesktopsHash.get(delGroupsN);
                    if (pUpdateList != null)
                    {
                        pendingUpdateCount1 = pUpdateList.size();
                    }
                }

                ArrayList poOffList = null;
                if (poweredOffDesktopsHash != null && poweredOffDesktopsHash.containsKey(delGroupsN))
                {
                    poOffList = (ArrayList) poweredOffDesktopsHash.get(delGroupsN);
                    if (poOffList != null)
                    {
                        poweredOffCount1 = poOffList.size();
                    }
                }

                ArrayList unAvailList = null;
                if (unavailableDesktopsHash != null && unavailableDesktopsHash.containsKey(delGroupsN))
                {
                    unAvailList = (ArrayList) unavailableDesktopsHash.get(delGroupsN);
                    if (unAvailList != null)
                    {
                        unavailCount1 = unAvailList.size();
                    }
                }

                // On the first run after a reset, the previous list is empty, so every current
                // failure lands here. That count is then replaced by -1 further down.
                ArrayList recentLastConnFailedList = null;
                if (recentLastConnFailedDesktopsHash != null && recentLastConnFailedDesktopsHash.containsKey(delGroupsN))
                {
                    recentLastConnFailedList = (ArrayList) recentLastConnFailedDesktopsHash.get(delGroupsN);

                    if (recentLastConnFailedList != null)
                    {
                        recentLastConnFailedCount1 = recentLastConnFailedList.size();
                    }
                }


                // Totals grow for every group that passed the length check, whichever branch
                // builds its list.
                connectedDesktops += connectedDesktopsNo;
                desktopsInUse += desktopsInUseNo;
                disconnDesktops += disconnectDesktopNo;
                unRegDesktops += unregisteredDesktopNo;
                profileMgmtOnTotal += profileMgmtOnNo;
                profUsedPercTotal += profUsedPercNo;
                totalSessions += totalSessionsNo;
                highCpuCount += highCpuCount1;
                highLatCount += highLatencyCount;
                highProfileCount += highProfileCount1;
                lastConnFailCount += lastConnFailCount1;
                pendingUpdateCount += pendingUpdateCount1;
                poweredOffCount += poweredOffCount1;
                unavailCount += unavailCount1;
                recentLastConnFailedCount += recentLastConnFailedCount1;

                ArrayList vals = new ArrayList();

                // Both branches use the same positions: 0 available, 1 connected, 2 in use, 3
                // disconnected, 4 unregistered, 5 computed percentage, 6 profile management on, 7
                // profile used percent, 8 sessions, then the optional desktop-derived counts.
                if (isReportedFarm)
                {
                    vals.add(new Double(availableDesktopsNo));
                    vals.add(new Double(connectedDesktopsNo));
                    vals.add(new Double(desktopsInUseNo));
                    vals.add(new Double(disconnectDesktopNo));
                    vals.add(new Double(unregisteredDesktopNo));
                    vals.add(new Double(profUsedPer));
                    vals.add(new Double(profileMgmtOnNo));
                    vals.add(new Double(profUsedPercNo));
                    vals.add(new Double(totalSessionsNo));
                    // The nested checks grow the list to 15, 16 or 17 entries to match
                    // measureCount. In this branch every desktop-derived position gets -5.0, since
                    // no desktop rows were parsed.
                    if (measureCount > 9)
                    {
                        vals.add(new Double(-5.0));
                        vals.add(new Double(-5.0));
                        vals.add(new Double(-5.0));
                        vals.add(new Double(-5.0));
                        vals.add(new Double(-5.0));
                        vals.add(new Double(-5.0));
                        if (measureCount > 15)
                        {
                            vals.add(new Double(-5.0));
                            if (measureCount > 16)
                            {
                                vals.add(new Double(-5.0));
                            }
                        }
                    }

                    addNewMeasure(delGroupsN, vals);

                }
                else
                {
                    vals.add(new Double(availableDesktopsNo));
                    vals.add(new Double(connectedDesktopsNo));
                    vals.add(new Double(desktopsInUseNo));
                    vals.add(new Double(disconnectDesktopNo));
                    vals.add(new Double(unregisteredDesktopNo));
                    vals.add(new Double(profUsedPer));
                    vals.add(new Double(profileMgmtOnNo));
                    // In this mode, position 7 carries -5.0 instead of the group row's
                    // profile-used value.
                    vals.add(new Double(-5.0));
                    vals.add(new Double(totalSessionsNo));
                    if (measureCount > 9)
                    {
                        // Positions 9 to 14 are the counts of high CPU, high latency, high
                        // profile, failed last connection, pending update and powered off;
                        // position 15 is unavailable and position 16 is recent failures.
                        vals.add(new Double(highCpuCount1));
                        vals.add(new Double(highLatencyCount));
                        vals.add(new Double(highProfileCount1));
                        vals.add(new Double(lastConnFailCount1));
                        vals.add(new Double(pendingUpdateCount1));
                        vals.add(new Double(poweredOffCount1));
                        if (measureCount > 15)
                        {
                            vals.add(new Double(unavailCount1));
                            if (measureCount > 16)
                            {
                                // With no earlier run to compare with, every current failure would
                                // look new, so -1 is sent instead of an inflated count.
                                if (isFirstTime)
                                {
                                    recentLastConnFailedCount1 = -1;
                                }
                                vals.add(new Double(recentLastConnFailedCount1));
                            }
                        }
                    }

                    addNewMeasure(delGroupsN, vals);
                }
            }

            // The aggregate percentage is recomputed from the summed counts, not averaged from
            // group percentages. Example: group A with 5 of 10 connected (50%) and group B with 0
            // of 30 (0%) give 5 / 40 * 100 = 12.5, not 25.
            double profUsedPer1 = 0.0;
            double totUnRegDis = unRegDesktops + disconnDesktops;
            if (totUnRegDis > 0 && connectedDesktops > 0)
            {
                profUsedPer1 = (totUnRegDis / connectedDesktops) * 100;
            }

            ArrayList agg_vals = new ArrayList();

            // Position 0 of the aggregate is -5.0 in both branches, because available desktops are
            // not totalled. Only this branch places the summed profile-used values in position 7.
            if(isReportedFarm){
                agg_vals.add(new Double(-5.0));
                agg_vals.add(new Double(connectedDesktops));
                agg_vals.add(new Double(desktopsInUse));
                agg_vals.add(new Double(disconnDesktops));
                agg_vals.add(new Double(unRegDesktops));
                agg_vals.add(new Double(profUsedPer1));
                agg_vals.add(new Double(profileMgmtOnTotal));
                agg_vals.add(new Double(profUsedPercTotal));
                agg_vals.add(new Double(totalSessions));
                if (measureCount > 9)
                {
                    agg_vals.add(new Double(-5.0));
                    agg_vals.add(new Double(-5.0));
                    agg_vals.add(new Double(-5.0));
                    agg_vals.add(new Double(-5.0));
                    agg_vals.add(new Double(-5.0));
                    agg_vals.add(new Double(-5.0));
                    if (measureCount > 15)
                    {
                        agg_vals.add(new Double(-5.0));
                        if (measureCount > 16)
                        {
                            agg_vals.add(new Double(-5.0));
                        }
                    }
                }

            }else{
                agg_vals.add(new Double(-5.0));
                agg_vals.add(new Double(connectedDesktops));
                agg_vals.add(new Double(desktopsInUse));
                agg_vals.add(new Double(disconnDesktops));
                agg_vals.add(new Double(unRegDesktops));
                agg_vals.add(new Double(profUsedPer1));
                agg_vals.add(new Double(profileMgmtOnTotal));
                agg_vals.add(new Double(-5.0));
                agg_vals.add(new Double(totalSessions));
                if (measureCount > 9)
                {
                    // These totals are the sums of the per-group list sizes taken in the loop.
                    agg_vals.add(new Double(highCpuCount));
                    agg_vals.add(new Double(highLatCount));
                    agg_vals.add(new Double(highProfileCount));
                    agg_vals.add(new Double(lastConnFailCount));
                    agg_vals.add(new Double(pendingUpdateCount));
                    agg_vals.add(new Double(poweredOffCount));
                    if (measureCount > 15)
                    {
                        agg_vals.add(new Double(unavailCount));
                        if (measureCount > 16)
                        {
                            // Same first-run rule as for the group lists, applied to the summed
                            // recent-failure count.
                            if (isFirstTime)
                            {
                                recentLastConnFailedCount = -1;
                            }
                            agg_vals.add(new Double(recentLastConnFailedCount));
                        }
                    }
                }
            }
            // Flipped only after the group lists and the aggregate have both applied the -1 rule.
            // On an exception before this point the flag stays true, and the next run reports -1
            // again.
            if (isFirstTime)
            {
                this.recentLastConnFailedDesktopsHash = new Hashtable();
                isFirstTime = false;
            }


            // Added last, so an exception anywhere earlier in the try leaves this cycle without an
            // All measure.
            addNewMeasure("All", agg_vals);
        }
        catch (Exception ex)
        {
            // Any exception, including a cast failure on an unexpected row type, is logged with
            // its stack trace and the cycle ends. prevRecentConnFailedDesktopsList keeps whatever
            // value it had reached.
            String stackTraceStr3 = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", this.entity, stackTraceStr3);
        }
    }

    /**
     * Collects the information of the virtual desktops, grouped by delivery group
     */
    private void setDDInformation()
    {
        // With no desktop rows, the method returns before replacing
        // prevRecentConnFailedDesktopsList, so the previous run's failures stay as the baseline.
        // In that case the unavailable-desktop rows are not read either.
        ArrayList allDesktops = (ArrayList) this.outputHash.get(reportingName + ":VirtualDesktops");
        if (allDesktops == null || allDesktops.size() == 0)
        {
            return;
        }
        // Collects this run's "group#~#desktop" keys for failed desktops. At the end of the loop
        // it becomes the baseline for the next run.
        ArrayList recentConnFailedList = new ArrayList();
        int nDesktops = allDesktops.size();
        for (int j = 0; j < nDesktops; j++)
        {
            ArrayList oneDesktop = (ArrayList) allDesktops.get(j);
            // A row needs at least 22 fields. Positions 22 and 23, when present, are read further
            // down as extra metric issues.
            if (oneDesktop == null || oneDesktop.size() < 22)
            {
                continue;
            }
            String desktopName = (String) oneDesktop.get(0);
            String lastAccessTime = (String) oneDesktop.get(1);
            String machineId = (String) oneDesktop.get(2);
            String hostingServer = (String) oneDesktop.get(3);
            String machineName = (String) oneDesktop.get(4);
            String mechineRegState = (String) oneDesktop.get(5);
            String powerState = (String) oneDesktop.get(6);
            String delName = (String) oneDesktop.get(7);
            String cpuVal = (String) oneDesktop.get(8);
            String ressponceVal = (String) oneDesktop.get(9);
            String memmoryVal = (String) oneDesktop.get(10);
            String profSize = (String) oneDesktop.get(11);
            String lastConnectionResult = (String) oneDesktop.get(12);
            String inMaintenance = (String) oneDesktop.get(13);
            String currentIcaSession = (String) oneDesktop.get(14);
            String currentUpmSession = (String) oneDesktop.get(15);
            String uptiltVal = (String) oneDesktop.get(16);
            String numAppsIUse = (String) oneDesktop.get(17);
            String deadDesktop = (String) oneDesktop.get(18);
            String pendingUpdateState = (String) oneDesktop.get(19);
            String hstatus = (String) oneDesktop.get(20);
            String MetricIssue = (String) oneDesktop.get(21);

            // Rows without a power state are skipped before any classification, so they never
            // reach the issue, failure or pending-update tables.
            if (powerState == null || powerState.length() == 0)
            {
                continue;
            }

            // A nine-field summary record: name, last access, machine id, host, CPU, response,
            // memory, profile size and current ICA session. The same instance may be appended to
            // several tables at once.
            ArrayList oneRec = new ArrayList();
            oneRec.add(desktopName);
            oneRec.add(lastAccessTime);
            oneRec.add(machineId);
            oneRec.add(hostingServer);
            oneRec.add(cpuVal);
            oneRec.add(ressponceVal);
            oneRec.add(memmoryVal);
            oneRec.add(profSize);
            oneRec.add(currentIcaSession);

            // Power states are matched without regard to case. A value outside these five puts the
            // desktop in no power-state table, but it is still checked for issues, failures and
            // pending updates below.
            if (powerState.equalsIgnoreCase("Available"))
            {
                ArrayList availableDes = new ArrayList();
                // The group's existing list is appended to in place. On the first desktop seen for
                // a group, a new one-element list is stored, and each later branch repeats this
                // pattern.
                if (availDesktopHash.containsKey(delName))
                {
                    availableDes = (ArrayList) availDesktopHash.get(delName);
                    availableDes.add(oneRec);
                    availDesktopHash.put(delName, availableDes);
                }
                else
                {
                    availableDes.add(oneRec);
                    availDesktopHash.put(delName, availableDes);
                }
            }
            else if (powerState.equalsIgnoreCase("Disconnected"))
            {
                ArrayList disccotachedDes = new ArrayList();
                if (disConnDesktopHash.containsKey(delName))
                {
                    disccotachedDes = (ArrayList) disConnDesktopHash.get(delName);
                    disccotachedDes.add(oneRec);
                    disConnDesktopHash.put(delName, disccotachedDes);
                }
                else
                {
                    disccotachedDes.add(oneRec);
                    disConnDesktopHash.put(delName, disccotachedDes);
                }
            }
            else if (powerState.equalsIgnoreCase("InUse"))
            {
                ArrayList inUseDes = new ArrayList();
                if (usedDesktopsHash.containsKey(delName))
                {
                    inUseDes = (ArrayList) usedDesktopsHash.get(delName);
                    inUseDes.add(oneRec);
                    usedDesktopsHash.put(delName, inUseDes);
                }
                else
                {
                    inUseDes.add(oneRec);
                    usedDesktopsHash.put(delName, inUseDes);
                }
            }
            else if (powerState.equalsIgnoreCase("Unregistered"))
            {
                ArrayList unRegDes = new ArrayList();
                if (unRegDesktopsHash.containsKey(delName))
                {
                    unRegDes = (ArrayList) unRegDesktopsHash.get(delName);
                    unRegDes.add(oneRec);
                    unRegDesktopsHash.put(delName, unRegDes);
                }
                else
                {
                    unRegDes.add(oneRec);
                    unRegDesktopsHash.put(delName, unRegDes);
                }
            }
            else if (powerState.equalsIgnoreCase("Off"))
            {
                ArrayList poweredOffDes = new ArrayList();
                if (poweredOffDesktopsHash.containsKey(delName))
                {
                    poweredOffDes = (ArrayList) poweredOffDesktopsHash.get(delName);
                    poweredOffDes.add(oneRec);
                    poweredOffDesktopsHash.put(delName, poweredOffDes);
                }
                else
                {
                    poweredOffDes.add(oneRec);
                    poweredOffDesktopsHash.put(delName, poweredOffDes);
                }
            }

            // A dash means no issue. The primary issue and up to two extra ones are each compared,
            // so one desktop can be listed under CPU, latency and profile in the same group.
            if (MetricIssue != null && !MetricIssue.equalsIgnoreCase("-"))
            {
                // further metric issues may follow the first one
                String dVal1 = "";
                String dVal2 = "";
                // When the row has only 22 or 23 fields, the missing extra issues keep their
                // defaults, which match none of the issue names.
                int numOfVal = oneDesktop.size();
                if (numOfVal > 22)
                {
                    dVal1 = (String) oneDesktop.get(22);
                    if (numOfVal > 23)
                    {
                        dVal2 = (String) oneDesktop.get(23);
                    }
                }
                // The constant is placed first so that a null extra field simply fails to match
                // instead of throwing.
                if (MetricIssue.equalsIgnoreCase("CPU") || "CPU".equalsIgnoreCase(dVal1) || "CPU".equalsIgnoreCase(dVal2))
                {
                    ArrayList highCpuDes = new ArrayList();
                    if (highCpuDesktopsHash.containsKey(delName))
                    {
                        highCpuDes = (ArrayList) highCpuDesktopsHash.get(delName);
                        highCpuDes.add(oneRec);
                        highCpuDesktopsHash.put(delName, highCpuDes);
                    }
                    else
                    {
                        highCpuDes.add(oneRec);
                        highCpuDesktopsHash.put(delName, highCpuDes);
                    }
                }
                if (MetricIssue.equalsIgnoreCase("ICALatency") || "ICALatency".equalsIgnoreCase(dVal1) || "ICALatency".equalsIgnoreCase(dVal2))
                {
                    ArrayList highLatencyDes = new ArrayList();
                    if (highLatencyDesktopsHash.containsKey(delName))
                    {
                        highLatencyDes = (ArrayList) highLatencyDesktopsHash.get(delName);
                        highLatencyDes.add(oneRec);
                        highLatencyDesktopsHash.put(delName, highLatencyDes);
                    }
                    else
                    {
                        highLatencyDes.add(oneRec);
                        highLatencyDesktopsHash.put(delName, highLatencyDes);
                    }
                }
                if (MetricIssue.equalsIgnoreCase("UPMLogonTime") || "UPMLogonTime".equalsIgnoreCase(dVal1) || "UPMLogonTime".equalsIgnoreCase(dVal2))
                {
                    ArrayList highProfile = new ArrayList();
                    if (highProfileDesktopsHash.containsKey(delName))
                    {
                        highProfile = (ArrayList) highProfileDesktopsHash.get(delName);
                        highProfile.add(oneRec);
                        highProfileDesktopsHash.put(delName, highProfile);
                    }
                    else
                    {
                        highProfile.add(oneRec);
                        highProfileDesktopsHash.put(delName, highProfile);
                    }
                }
            }
            // Any value other than None, compared without regard to case, marks a failed last
            // connection. A null value counts as no failure.
            if (uptiltVal != null && !uptiltVal.equalsIgnoreCase("None"))
            {
                ArrayList faildconn = new ArrayList();
                ArrayList desktopWithFaildTR = new ArrayList();
                if (lastConnFailedDesktopsHash.containsKey(delName))
                {
                    faildconn = (ArrayList) lastConnFailedDesktopsHash.get(delName);
                    // The record is cloned before five fields are appended: uptiltVal,
                    // deadDesktop, pendingUpdateState, hstatus and machineName. Cloning keeps the
                    // shared nine-field record, which other tables hold, unchanged.
                    ArrayList faildDes = (ArrayList) oneRec.clone();
                    faildDes.add(uptiltVal);
                    faildDes.add(deadDesktop);
                    faildDes.add(pendingUpdateState);
                    faildDes.add(hstatus);
                    faildDes.add(machineName);
                    faildconn.add(faildDes);
                    lastConnFailedDesktopsHash.put(delName, faildconn);
                }
                else
                {
                    ArrayList faildDes = (ArrayList) oneRec.clone();
                    faildDes.add(uptiltVal);
                    faildDes.add(deadDesktop);
                    faildDes.add(pendingUpdateState);
                    faildDes.add(hstatus);
                    faildDes.add(machineName);
                    faildconn.add(faildDes);
                    lastConnFailedDesktopsHash.put(delName, faildconn);
                }

                // The key joins group and desktop names, so the same desktop name in two groups is
                // tracked separately. Example: D1 in group G failing in two runs in a row is new
                // only in the first run. If it recovers and later fails again, it counts as new
                // again.
                String desktopName1 = delName + "#~#" + desktopName;
                recentConnFailedList.add(desktopName1);
                // only desktops that were not failed in the previous run count as recent failures
                if (prevRecentConnFailedDesktopsList != null && !prevRecentConnFailedDesktopsList.contains(desktopName1))
                {
                    ArrayList recentfaildconn = new ArrayList();
                    ArrayList recentFaildDesktopWithFaildTR = new ArrayList();
                    if (recentLastConnFailedDesktopsHash.containsKey(delName))
                    {
                        recentfaildconn = (ArrayList) recentLastConnFailedDesktopsHash.get(delName);
                        ArrayList recentFaildDesktopInfo = (ArrayList) oneRec.clone();
                        recentFaildDesktopInfo.add(uptiltVal);
                        recentFaildDesktopInfo.add(deadDesktop);
                        recentFaildDesktopInfo.add(pendingUpdateState);
                        recentFaildDesktopInfo.add(hstatus);
                        recentFaildDesktopInfo.add(machineName);
                        recentfaildconn.add(recentFaildDesktopInfo);
                        recentLastConnFailedDesktopsHash.put(delName, recentfaildconn);
                    }
                    else
                    {
                        ArrayList recentFaildDesktopInfo = (ArrayList) oneRec.clone();
                        recentFaildDesktopInfo.add(uptiltVal);
                        recentFaildDesktopInfo.add(deadDesktop);
                        recentFaildDesktopInfo.add(pendingUpdateState);
                        recentFaildDesktopInfo.add(hstatus);
                        recentFaildDesktopInfo.add(machineName);
                        recentfaildconn.add(recentFaildDesktopInfo);
                        recentLastConnFailedDesktopsHash.put(delName, recentfaildconn);
                    }
                }
            }
            // A value of True at position 17, compared without regard to case, puts the summary
            // record into the pending-update table. Null or any other value leaves the desktop
            // out.
            if (numAppsIUse != null && numAppsIUse.equalsIgnoreCase("True"))
            {
                ArrayList pendingUpdateDes = new ArrayList();
                if (pendingUpdateDesktopsHash.containsKey(delName))
                {
                    pendingUpdateDes = (ArrayList) pendingUpdateDesktopsHash.get(delName);
                    pendingUpdateDes.add(oneRec);
                    pendingUpdateDesktopsHash.put(delName, pendingUpdateDes);
                }
                else
                {
                    pendingUpdateDes.add(oneRec);
                    pendingUpdateDesktopsHash.put(delName, pendingUpdateDes);
                }
            }
        }
        // The baseline is replaced, not merged, so only the immediately preceding run decides
        // which failures count as recent.
        prevRecentConnFailedDesktopsList = recentConnFailedList;

        //UnavailableVirtualDesktops
        ArrayList unavailableDesktopsList = (ArrayList) outputHash.get(reportingName + ":UnavailableVirtualDesktops");
        // Unavailable desktops come from a separate list with its own ten-field layout. They are
        // read only when the virtual-desktop list was non-empty, because the method returns
        // earlier otherwise.
        if (unavailableDesktopsList != null && unavailableDesktopsList.size() > 0)
        {
            int nunavailableDesktops = unavailableDesktopsList.size();
            for (int i = 0; i < nunavailableDesktops; i++)
            {
                ArrayList unavailableDesktops = (ArrayList) unavailableDesktopsList.get(i);
                // A row shorter than ten fields is skipped and adds nothing to the table.
                if (unavailableDesktops == null || unavailableDesktops.size() < 10)
                {
                    continue;
                }
                String desktopName = (String) unavailableDesktops.get(0);
                String hostingServer = (String) unavailableDesktops.get(1);
                String lastAccessTime = (String) unavailableDesktops.get(2);
                String machineId = (String) unavailableDesktops.get(3);
                String machineName = (String) unavailableDesktops.get(4);
                String mechineRegState = (String) unavailableDesktops.get(5);
                String powerState = (String) unavailableDesktops.get(6);
                String delName = (String) unavailableDesktops.get(7);
                String inMaintenance = (String) unavailableDesktops.get(8);
                String currentIcaSession = (String) unavailableDesktops.get(9);


                ArrayList unavailableDes = new ArrayList();
                // Unlike the other tables, entries here are keyed by machineName at position 4,
                // and the whole raw row is stored instead of a summary record. computeMeasures
                // reads this table using delivery-group names.
                if (unavailableDesktopsHash.containsKey(machineName))
                {
                    unavailableDes = (ArrayList) unavailableDesktopsHash.get(machineName);
                    unavailableDes.add(unavailableDesktops);
                    unavailableDesktopsHash.put(machineName, unavailableDes);
                }
                else
                {
                    unavailableDes.add(unavailableDesktops);
                    unavailableDesktopsHash.put(machineName, unavailableDes);
                }
            }
        }
    }

    /**
     * Trims the text and parses it as an int. Null, empty, non-integer or out-of-range text all
     * give 0. Examples: " 12 " gives 12, "3.5" gives 0, and "3000000000" overflows int and gives
     * 0. Callers widen the result to double.
     */
    private int getIntValue(String strVal)
    {
        int retValue = 0;
        if (strVal == null || strVal.length() == 0)
        {
            return retValue;
        }
        strVal = strVal.trim();
        try
        {
            retValue = Integer.parseInt(strVal);
        }
        catch (Exception e)
        {
            retValue = 0;
        }
        return retValue;
    }
}
