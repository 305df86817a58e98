/*
 * Turns each poll's list of session rows into four login measures per session group: the live
 * session count, new logins, new logins as a percentage of live sessions, and logouts.
 * computeMeasures gathers the rows, groups them either by machine type and protocol or by protocol
 * alone, and passes the groups to one of two near-identical accumulators. Those accumulators
 * compare the groups with the previous poll's sessions in prevSessions and with per-session login
 * times in prevSessionStartTime, and both tables persist across polls. They publish one row per
 * group and one "All" total through addNewMeasure, and they also fill two public tables of current
 * and logged-out sessions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdLoginTest extends CtxCdSiteTestBase
{

    /**
     * Sets up empty state and marks the next poll as the first, so that setInitializeForDD runs
     * and the first results are the -5 markers. The machine-type setting is read from the
     * Report_by_machine_type parameter: only "true" or "yes", in any case and with any surrounding
     * spaces, selects grouping by machine type, and a missing or other value selects grouping by
     * protocol alone.
     */
    public CtxCdLoginTest(String args[])
    {
        super(args);
        currentSessionDDHash = new Hashtable();
        logoutSessionDDHash = new Hashtable();
        prevSessions = new Hashtable();
        prevSessionStartTime = new Hashtable();
        isFirstTime = true;
        // This default is always overwritten by the parameter check just below.
        isReportByMachineType = true;
        catalogZoneHashMap = new Hashtable();
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        String reportByMachineType = getValueForParam("Report_by_machine_type");
        if(reportByMachineType != null && (reportByMachineType.trim().equalsIgnoreCase("true") || reportByMachineType.trim().equalsIgnoreCase("yes")))
            isReportByMachineType = true;
        else
            isReportByMachineType = false;
    }

    /**
     * Clears only the per-poll output tables. prevSessions, prevSessionStartTime and isFirstTime
     * are kept, so login and logout tracking carries on across the next poll.
     */
    public void freeTest()
    {
        currentSessionDDHash = new Hashtable();
        logoutSessionDDHash = new Hashtable();
        catalogZoneHashMap = new Hashtable();
    }

    /**
     * Runs one poll. It collects the rows, picks this report's catalog/zone table, groups the
     * sessions and hands them to the matching accumulator. If no output is collected, it returns
     * before isFirstTime is cleared, so the next poll is still treated as the first. An exception
     * thrown before the last step has the same effect, because it is logged and not rethrown.
     */
    public void computeMeasures(Hashtable parameters)
    {
        try
        {
            collectMetrics();
            if(ctxCdOutputHash == null || ctxCdOutputHash.size() == 0)
                return;
            // A missing entry for this reporting name leaves an empty table rather than null.
            catalogZoneHashMap = (Hashtable)cdCatalogZoneHash.get(reportingName);
            if(catalogZoneHashMap == null)
                catalogZoneHashMap = new Hashtable();
            // The session rows are stored in the collected output under the reporting name
            // followed by ":Sessions".
            ArrayList sessions = (ArrayList)ctxCdOutputHash.get(reportingName + ":Sessions");
            // These output tables are rebuilt on every poll, so they only ever hold this poll's
            // sessions and logouts.
            currentSessionDDHash = new Hashtable();
            logoutSessionDDHash = new Hashtable();
            Hashtable groupedSessions = null;
            // This pre-creation must come before grouping so that every group key already has
            // empty history and start-time tables on the first pass.
            if(isFirstTime)
                setInitializeForDD();
            if(isReportByMachineType)
            {
                groupedSessions = getSessionsByMachineType(sessions);
                addToReportByMachineTypeMeasures(groupedSessions);
            } else
            {
                groupedSessions = getSessionsByProtocolType(sessions);
                addToAllMeasures(groupedSessions);
            }
            // isFirstTime is cleared only after a full pass, so the -5 markers are published
            // exactly once per tracking run.
            isFirstTime = false;
        }
        catch(Exception exception)
        {
            String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
            logToErrorFile("ERROR", entity, stackTrace);
        }
    }

    /**
     * Handles the "Server" and "Client" groups from getSessionsByMachineType. Each group is a
     * table of descriptor keys such as "Server OS Machines:HDX", and each key maps to its current
     * sessions. For every descriptor it works out the four measures against the stored history and
     * then updates that history. Afterwards it publishes a per-machine-type "All" row. The totals
     * are declared inside the group loop, so server and desktop sums are kept apart.
     */
    private void addToReportByMachineTypeMeasures(Hashtable sessionsByMachineType)
    {
        Enumeration machineTypeKeys = sessionsByMachineType.keys();
        do
        {
            if(!machineTypeKeys.hasMoreElements())
                break;
            String machineTypeKey = (String)machineTypeKeys.nextElement();
            Hashtable descriptorSessions = (Hashtable)sessionsByMachineType.get(machineTypeKey);
            // The grouping method always supplies both protocol buckets for a group, even when
            // they are empty, so this size check passes for every group it builds.
            if(descriptorSessions != null && descriptorSessions.size() >= 2)
            {
                double totalSessions = 0.0D;
                double totalNewLogins = 0.0D;
                double totalLoginPercent = 0.0D;
                double totalLogouts = 0.0D;
                Enumeration descriptorKeys = descriptorSessions.keys();
                do
                {
                    if(!descriptorKeys.hasMoreElements())
                        break;
                    String descriptorKey = (String)descriptorKeys.nextElement();
                    Hashtable currentSessions = (Hashtable)descriptorSessions.get(descriptorKey);
                    Hashtable previousSessions = (Hashtable)prevSessions.get(descriptorKey);
                    Hashtable sessionStartTimes = (Hashtable)prevSessionStartTime.get(descriptorKey);
                    double sessionCount = 0.0D;
                    double newLogins = 0.0D;
                    double loginPercent = 0.0D;
                    double logouts = 0.0D;
                    Hashtable loggedOutSessions = new Hashtable();
                    // This branch runs when sessions existed on both polls. Logouts are found
                    // first, which removes their start times, and new logins are added afterwards.
                    // This order lets the start-time table end up holding exactly the sessions
                    // that are still tracked.
                    if(previousSessions != null && previousSessions.size() > 0 && currentSessions != null && currentSessions.size() > 0)
                    {
                        logouts = 0.0D;
                        // Sessions gone since the last poll are logouts; their duration in minutes is appended
                        Enumeration previousKeys = previousSessions.keys();
                        do
                        {
                            if(!previousKeys.hasMoreElements())
                                break;
                            String sessionKey = (String)previousKeys.nextElement();
                            ArrayList sessionDetails = (ArrayList)previousSessions.get(sessionKey);
                            // A key present last poll but absent now is a logout. It is counted
                            // only if a login time was stored for it and its previous row is
                            // non-empty.
                            if(!currentSessions.containsKey(sessionKey))
                            {
                                long startTime = 0L;
                                double now = System.currentTimeMillis();
                                if(sessionStartTimes != null && sessionStartTimes.containsKey(sessionKey))
                                {
                                    Long storedStartTime = (Long)sessionStartTimes.get(sessionKey);
                                    if(storedStartTime != null)
                                    {
                                        startTime = storedStartTime.longValue();
                                        sessionStartTimes.remove(sessionKey);
                                        if(sessionDetails != null && sessionDetails.size() > 0)
                                        {
                                            // The duration comes from the stored login time. For
                                            // example, a login at 1,000,000 ms and a current time
                                            // of 1,450,000 ms give 450,000 / 60000 = 7.5 minutes.
                                            double durationMins = (now - (double)startTime) / 60000D;
                                            if(durationMins >= 0.0D)
                                            {
                                                if(sessionDetails != null && sessionDetails.size() > 0)
                                                {
                                                    // The rounded duration is appended to the previous
                                                    // poll's row list itself, and that same list is what
                                                    // the logged-out table receives.
                                                    sessionDetails.add(round(durationMins, 4));
                                                    logouts++;
                                                    loggedOutSessions.put(sessionKey, sessionDetails);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } while(true);
                        // A session counts as a new login whenever it has no stored login time. It
                        // is stamped with the current time, so it is counted only once across
                        // later polls.
                        Enumeration currentKeys = currentSessions.keys();
                        do
                        {
                            if(!currentKeys.hasMoreElements())
                                break;
                            String sessionKey = (String)currentKeys.nextElement();
                            if(!previousSessions.containsKey(sessionKey));
                            if(sessionStartTimes != null && !sessionStartTimes.containsKey(sessionKey))
                            {
                                long loginTime = System.currentTimeMillis();
                                newLogins++;
                                sessionStartTimes.put(sessionKey, new Long(loginTime));
                            }
                        } while(true);
                        // The live count is the size of the start-time table after the removals
                        // and additions above, not the size of the current group.
                        if(sessionStartTimes != null)
                            sessionCount = sessionStartTimes.size();
                        // For example, 8 tracked sessions of which 2 are new give 2 * 100 / 8 = 25
                        // percent. A zero count leaves the percentage at 0 and avoids a division
                        // by zero.
                        if(sessionCount > 0.0D)
                            loginPercent = (newLogins * 100D) / sessionCount;
                    }
                    // When there was no history, every current session is treated as a new login
                    // and given the current time as its start.
                    if(!isFirstTime && (previousSessions == null || previousSessions.size() == 0))
                    {
                        sessionCount = 0.0D;
                        newLogins = 0.0D;
                        loginPercent = 0.0D;
                        logouts = 0.0D;
                        if(currentSessions != null && currentSessions.size() > 0)
                        {
                            Enumeration currentKeys = currentSessions.keys();
                            do
                            {
                                if(!currentKeys.hasMoreElements())
                                    break;
                                String sessionKey = (String)currentKeys.nextElement();
                                if(!previousSessions.containsKey(sessionKey) && prevSessionStartTime != null)
                                {
                                    long loginTime = System.currentTimeMillis();
                                    newLogins++;
                                    sessionStartTimes.put(sessionKey, new Long(loginTime));
                                }
                            } while(true);
                        }
                        if(sessionStartTimes != null)
                            sessionCount = sessionStartTimes.size();
                        if(sessionCount > 0.0D)
                            loginPercent = (newLogins * 100D) / sessionCount;
                    }
                    // When no sessions remain, every previous session that has a stored login time
                    // is logged out, and its duration is appended in the same way as in the first
                    // branch.
                    if(!isFirstTime && (currentSessions == null || currentSessions.size() == 0))
                    {
                        sessionCount = 0.0D;
                        newLogins = 0.0D;
                        loginPercent = 0.0D;
                        logouts = 0.0D;
                        if(previousSessions != null && previousSessions.size() > 0)
                        {
                            Enumeration previousKeys = previousSessions.keys();
                            do
                            {
                                if(!previousKeys.hasMoreElements())
                                    break;
                                String sessionKey = (String)previousKeys.nextElement();
                                ArrayList sessionDetails = (ArrayList)previousSessions.get(sessionKey);
                                long startTime = 0L;
                                double now = System.currentTimeMillis();
                                if(sessionStartTimes != null && sessionStartTimes.containsKey(sessionKey))
                                {
                                    Long storedStartTime = (Long)sessionStartTimes.get(sessionKey);
                                    if(storedStartTime != null)
                                    {
                                        startTime = storedStartTime.longValue();
                                        sessionStartTimes.remove(sessionKey);
                                        if(sessionDetails != null && sessionDetails.size() > 0)
                                        {
                                            double durationMins = (now - (double)startTime) / 60000D;
                                            if(durationMins >= 0.0D)
                                            {
                                                if(sessionDetails != null && sessionDetails.size() > 0)
                                                {
                                                    sessionDetails.add(round(durationMins, 4));
                                                    logouts++;
                                                    loggedOutSessions.put(sessionKey, sessionDetails);
                                                }
                                            }
                                        }
                                    }
                                }
                            } while(true);
                            // After those removals the start-time table holds only previous
                            // sessions that had no usable details, so the live count normally
                            // drops to 0.
                            if(sessionStartTimes != null)
                                sessionCount = sessionStartTimes.size();
                        }
                    }
                    // When both polls are empty, this branch forces all four values back to 0.
                    if(!isFirstTime && (currentSessions == null || currentSessions.size() == 0) && (previousSessions == null || previousSessions.size() == 0))
                    {
                        sessionCount = 0.0D;
                        newLogins = 0.0D;
                        loginPercent = 0.0D;
                        logouts = 0.0D;
                    }
                    // The first poll establishes a baseline. It stores one shared login time for
                    // every current session and reports only the session count. It also overwrites
                    // the running totals with -5, so the "All" row carries -5 for everything
                    // except the session count.
                    if(isFirstTime)
                    {
                        // This creates a start-time table for a group key that setInitializeForDD
                        // did not pre-create, and registers it so that later polls find it.
                        if(sessionStartTimes == null)
                        {
                            sessionStartTimes = new Hashtable();
                            prevSessionStartTime.put(descriptorKey, sessionStartTimes);
                        }
                        // -5 marks values that cannot be computed on the first poll
                        totalNewLogins = -5D;
                        totalLoginPercent = -5D;
                        totalLogouts = -5D;
                        sessionCount = 0.0D;
                        newLogins = -5D;
                        loginPercent = -5D;
                        logouts = -5D;
                        if(currentSessions != null && currentSessions.size() > 0)
                        {
                            sessionCount = currentSessions.size();
                            Enumeration currentKeys = currentSessions.keys();
                            long loginTime = System.currentTimeMillis();
                            do
                            {
                                if(!currentKeys.hasMoreElements())
                                    break;
                                String sessionKey = (String)currentKeys.nextElement();
                                sessionStartTimes.put(sessionKey, new Long(loginTime));
                            } while(true);
                        }
                    }
                    totalSessions += sessionCount;
                    // Totals are accumulated only after the first poll, which keeps the -5 markers
                    // from being added into the sums.
                    if(!isFirstTime)
                    {
                        totalNewLogins += newLogins;
                        totalLogouts += logouts;
                    }
                    // History is replaced with this poll's sessions, or with an empty table when
                    // there are none, so the next poll always compares against the latest state.
                    // The current-session output only receives non-empty groups.
                    if(currentSessions != null && currentSessions.size() > 0)
                    {
                        prevSessions.put(descriptorKey, currentSessions);
                        currentSessionDDHash.put(descriptorKey, currentSessions);
                    } else
                    {
                        prevSessions.put(descriptorKey, new Hashtable());
                    }
                    // Every descriptor gets a logged-out entry on each poll, even when that entry
                    // is empty.
                    logoutSessionDDHash.put(descriptorKey, loggedOutSessions);
                    // The order of the measures is fixed: session count, new logins, login
                    // percentage, logouts.
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(sessionCount));
                    measures.add(new Double(newLogins));
                    measures.add(new Double(loginPercent));
                    measures.add(new Double(logouts));
                    addNewMeasure(descriptorKey, measures);
                } while(true);
                String allDescriptor = "All";
                // The total row's name follows the group: "Server" maps to "Server OS
                // Machines:All", "Client" maps to "Desktop OS Machines:All", and any other group
                // maps to plain "All".
                if(machineTypeKey.equalsIgnoreCase("Server"))
                    allDescriptor = "Server OS Machines:All";
                else
                if(machineTypeKey.equalsIgnoreCase("Client"))
                    allDescriptor = "Desktop OS Machines:All";
                // The total percentage is recomputed only when there were new logins. On the first
                // poll it therefore stays at -5, and with no new logins it stays at 0.
                if(totalSessions > 0.0D && totalNewLogins > 0.0D)
                    totalLoginPercent = (totalNewLogins * 100D) / totalSessions;
                ArrayList allMeasures = new ArrayList();
                allMeasures.add(new Double(totalSessions));
                allMeasures.add(new Double(totalNewLogins));
                allMeasures.add(new Double(totalLoginPercent));
                allMeasures.add(new Double(totalLogouts));
                addNewMeasure(allDescriptor, allMeasures);
            }
        } while(true);
    }

    /**
     * Works the same way as the per-group logic of addToReportByMachineTypeMeasures, but over the
     * protocol buckets "HDX" and "RDP", with a single "All" row summed across both buckets. Each
     * bucket is compared with its own history in prevSessions and with its own login times in
     * prevSessionStartTime.
     */
    private void addToAllMeasures(Hashtable sessionsByProtocol)
    {
        double totalSessions = 0.0D;
        double totalNewLogins = 0.0D;
        double totalLoginPercent = 0.0D;
        double totalLogouts = 0.0D;
        Enumeration protocolKeys = sessionsByProtocol.keys();
        do
        {
            if(!protocolKeys.hasMoreElements())
                break;
            String protocolKey = (String)protocolKeys.nextElement();
            Hashtable currentSessions = (Hashtable)sessionsByProtocol.get(protocolKey);
            Hashtable previousSessions = (Hashtable)prevSessions.get(protocolKey);
            Hashtable sessionStartTimes = (Hashtable)prevSessionStartTime.get(protocolKey);
            double sessionCount = 0.0D;
            double newLogins = 0.0D;
            double loginPercent = 0.0D;
            double logouts = 0.0D;
            Hashtable loggedOutSessions = new Hashtable();
            // Both polls have sessions. Logouts are removed from the start-time table before new
            // logins are added, so the table's size is the number of tracked live sessions.
            if(previousSessions != null && previousSessions.size() > 0 && currentSessions != null && currentSessions.size() > 0)
            {
                logouts = 0.0D;
                // Sessions gone since the last poll are logouts; their duration in minutes is appended
                Enumeration previousKeys = previousSessions.keys();
                do
                {
                    if(!previousKeys.hasMoreElements())
                        break;
                    String sessionKey = (String)previousKeys.nextElement();
                    ArrayList sessionDetails = (ArrayList)previousSessions.get(sessionKey);
                    // A vanished session is a logout only if it has a stored login time and a
                    // non-empty previous row, and its duration in minutes is then appended to that
                    // row.
                    if(!currentSessions.containsKey(sessionKey))
                    {
                        long startTime = 0L;
                        double now = System.currentTimeMillis();
                        if(sessionStartTimes != null && sessionStartTimes.containsKey(sessionKey))
                        {
                            Long storedStartTime = (Long)sessionStartTimes.get(sessionKey);
                            if(storedStartTime != null)
                            {
                                startTime = storedStartTime.longValue();
                                sessionStartTimes.remove(sessionKey);
                                if(sessionDetails != null && sessionDetails.size() > 0)
                                {
                                    // For example, a session stamped at 0 ms and logged out at
                                    // 90,000 ms gives 90,000 / 60000 = 1.5 minutes, rounded to
                                    // four decimal places.
                                    double durationMins = (now - (double)startTime) / 60000D;
                                    if(durationMins >= 0.0D)
                                    {
                                        if(sessionDetails != null && sessionDetails.size() > 0)
                                        {
                                            sessionDetails.add(round(durationMins, 4));
                                            logouts++;
                                            loggedOutSessions.put(sessionKey, sessionDetails);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while(true);
                // Any current session with no stored login time is a new login. Stamping it here
                // stops it from being counted again on later polls.
                Enumeration currentKeys = currentSessions.keys();
                do
                {
                    if(!currentKeys.hasMoreElements())
                        break;
                    String sessionKey = (String)currentKeys.nextElement();
                    if(!previousSessions.containsKey(sessionKey));
                    if(sessionStartTimes != null && !sessionStartTimes.containsKey(sessionKey))
                    {
                        long loginTime = System.currentTimeMillis();
                        newLogins++;
                        sessionStartTimes.put(sessionKey, new Long(loginTime));
                    }
                } while(true);
                // For example, 4 tracked sessions with 1 new login give 25 percent. With none
                // tracked, the percentage stays at 0.
                if(sessionStartTimes != null)
                    sessionCount = sessionStartTimes.size();
                if(sessionCount > 0.0D)
                    loginPercent = (newLogins * 100D) / sessionCount;
            }
            // A bucket that had no sessions last poll reports every current session as a new
            // login.
            if(!isFirstTime && (previousSessions == null || previousSessions.size() == 0))
            {
                sessionCount = 0.0D;
                newLogins = 0.0D;
                loginPercent = 0.0D;
                logouts = 0.0D;
                if(currentSessions != null && currentSessions.size() > 0)
                {
                    Enumeration currentKeys = currentSessions.keys();
                    do
                    {
                        if(!currentKeys.hasMoreElements())
                            break;
                        String sessionKey = (String)currentKeys.nextElement();
                        if(!previousSessions.containsKey(sessionKey) && prevSessionStartTime != null)
                        {
                            long loginTime = System.currentTimeMillis();
                            newLogins++;
                            sessionStartTimes.put(sessionKey, new Long(loginTime));
                        }
                    } while(true);
                }
                if(sessionStartTimes != null)
                    sessionCount = sessionStartTimes.size();
                if(sessionCount > 0.0D)
                    loginPercent = (newLogins * 100D) / sessionCount;
            }
            // A bucket with no current sessions logs out every previous session that has a stored
            // login time, recording its duration.
            if(!isFirstTime && (currentSessions == null || currentSessions.size() == 0))
            {
                sessionCount = 0.0D;
                newLogins = 0.0D;
                loginPercent = 0.0D;
                logouts = 0.0D;
                if(previousSessions != null && previousSessions.size() > 0)
                {
                    Enumeration previousKeys = previousSessions.keys();
                    do
                    {
                        if(!previousKeys.hasMoreElements())
                            break;
                        String sessionKey = (String)previousKeys.nextElement();
                        ArrayList sessionDetails = (ArrayList)previousSessions.get(sessionKey);
                        long startTime = 0L;
                        double now = System.currentTimeMillis();
                        if(sessionStartTimes != null && sessionStartTimes.containsKey(sessionKey))
                        {
                            Long storedStartTime = (Long)sessionStartTimes.get(sessionKey);
                            if(storedStartTime != null)
                            {
                                startTime = storedStartTime.longValue();
                                sessionStartTimes.remove(sessionKey);
                                if(sessionDetails != null && sessionDetails.size() > 0)
                                {
                                    double durationMins = (now - (double)startTime) / 60000D;
                                    if(durationMins >= 0.0D)
                                    {
                                        if(sessionDetails != null && sessionDetails.size() > 0)
                                        {
                                            sessionDetails.add(round(durationMins, 4));
                                            logouts++;
                                            loggedOutSessions.put(sessionKey, sessionDetails);
                                        }
                                    }
                                }
                            }
                        }
                    } while(true);
                    if(sessionStartTimes != null)
                        sessionCount = sessionStartTimes.size();
                }
            }
            // If the bucket is empty on both polls, this step zeroes all four measures.
            if(!isFirstTime && (currentSessions == null || currentSessions.size() == 0) && (previousSessions == null || previousSessions.size() == 0))
            {
                sessionCount = 0.0D;
                newLogins = 0.0D;
                loginPercent = 0.0D;
                logouts = 0.0D;
            }
            // Baseline pass. All current sessions share one login time, and only the session count
            // is real. The new-login, percentage and logout values, together with the running
            // totals, are set to -5.
            if(isFirstTime)
            {
                if(sessionStartTimes == null)
                {
                    sessionStartTimes = new Hashtable();
                    prevSessionStartTime.put(protocolKey, sessionStartTimes);
                }
                // -5 marks values that cannot be computed on the first poll
                totalNewLogins = -5D;
                totalLoginPercent = -5D;
                totalLogouts = -5D;
                sessionCount = 0.0D;
                newLogins = -5D;
                loginPercent = -5D;
                logouts = -5D;
                if(currentSessions != null && currentSessions.size() > 0)
                {
                    sessionCount = currentSessions.size();
                    Enumeration currentKeys = currentSessions.keys();
                    long loginTime = System.currentTimeMillis();
                    do
                    {
                        if(!currentKeys.hasMoreElements())
                            break;
                        String sessionKey = (String)currentKeys.nextElement();
                        sessionStartTimes.put(sessionKey, new Long(loginTime));
                    } while(true);
                }
            }
            totalSessions += sessionCount;
            // Skipping the first poll here keeps the -5 markers out of the summed totals.
            if(!isFirstTime)
            {
                totalNewLogins += newLogins;
                totalLogouts += logouts;
            }
            // The history for the next poll becomes this poll's sessions, or an empty table, and
            // only non-empty buckets are exposed as current sessions.
            if(currentSessions != null && currentSessions.size() > 0)
            {
                prevSessions.put(protocolKey, currentSessions);
                currentSessionDDHash.put(protocolKey, currentSessions);
            } else
            {
                prevSessions.put(protocolKey, new Hashtable());
            }
            logoutSessionDDHash.put(protocolKey, loggedOutSessions);
            ArrayList measures = new ArrayList();
            measures.add(new Double(sessionCount));
            measures.add(new Double(newLogins));
            measures.add(new Double(loginPercent));
            measures.add(new Double(logouts));
            addNewMeasure(protocolKey, measures);
        } while(true);
        // The total percentage is computed from the summed counts, and only when some login is
        // new. For example, 3 new logins out of 12 sessions give 25 percent. Otherwise it keeps 0,
        // or -5 on the first poll.
        if(totalSessions > 0.0D && totalNewLogins > 0.0D)
            totalLoginPercent = (totalNewLogins * 100D) / totalSessions;
        ArrayList allMeasures = new ArrayList();
        allMeasures.add(new Double(totalSessions));
        allMeasures.add(new Double(totalNewLogins));
        allMeasures.add(new Double(totalLoginPercent));
        allMeasures.add(new Double(totalLogouts));
        addNewMeasure("All", allMeasures);
    }

    /**
     * Sorts the session rows into four buckets by machine kind and protocol, and nests them under
     * "Server" and "Client". The descriptor keys built here match those made by
     * setInitializeForDD, so each bucket finds its stored history. All four buckets are always
     * returned, including empty ones.
     */
    private Hashtable getSessionsByMachineType(ArrayList sessions)
    {
        Hashtable result = new Hashtable();
        Hashtable serverHdxSessions = new Hashtable();
        Hashtable desktopHdxSessions = new Hashtable();
        Hashtable serverRdpSessions = new Hashtable();
        Hashtable desktopRdpSessions = new Hashtable();
        int count = sessions.size();
        for(int i = 0; i < count; i++)
        {
            ArrayList session = (ArrayList)sessions.get(i);
            // Rows that are null or have fewer than 35 fields are skipped, because fields up to
            // index 32 are read below.
            if(session == null || session.size() < 35)
                continue;
            String keyPrefix = (String)session.get(0);
            String keySuffix = (String)session.get(1);
            String protocol = (String)session.get(18);
            // A session is identified by its first two fields joined with ":". A later row with
            // the same key replaces an earlier one in its bucket.
            String sessionKey = keyPrefix + ":" + keySuffix;
            String sessionSupport = (String)session.get(32);
            // Rows whose session-support field is neither SingleSession nor MultiSession, in any
            // case, are left out of every bucket.
            if(sessionSupport.equalsIgnoreCase("SingleSession"))
            {
                // ICA and HDX both go to the HDX bucket. Every other protocol, RDP or not, falls
                // into the RDP bucket.
                if(protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX"))
                    desktopHdxSessions.put(sessionKey, session);
                else
                if(protocol.equalsIgnoreCase("RDP"))
                    desktopRdpSessions.put(sessionKey, session);
                else
                    desktopRdpSessions.put(sessionKey, session);
            } else
            if(sessionSupport.equalsIgnoreCase("MultiSession"))
            {
                if(protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX"))
                    serverHdxSessions.put(sessionKey, session);
                else
                if(protocol.equalsIgnoreCase("RDP"))
                    serverRdpSessions.put(sessionKey, session);
                else
                    serverRdpSessions.put(sessionKey, session);
            }
        }

        Hashtable serverSessions = new Hashtable();
        Hashtable desktopSessions = new Hashtable();
        serverSessions.put("Server OS Machines:HDX", serverHdxSessions);
        serverSessions.put("Server OS Machines:RDP", serverRdpSessions);
        desktopSessions.put("Desktop OS Machines:HDX", desktopHdxSessions);
        desktopSessions.put("Desktop OS Machines:RDP", desktopRdpSessions);
        result.put("Server", serverSessions);
        result.put("Client", desktopSessions);
        return result;
    }

    /**
     * Splits the session rows into an "HDX" bucket and an "RDP" bucket, keyed the same way as
     * getSessionsByMachineType but without filtering on session support. Both buckets are always
     * returned, even when empty.
     */
    private Hashtable getSessionsByProtocolType(ArrayList sessions)
    {
        Hashtable result = new Hashtable();
        Hashtable hdxSessions = new Hashtable();
        Hashtable rdpSessions = new Hashtable();
        int count = sessions.size();
        for(int i = 0; i < count; i++)
        {
            ArrayList session = (ArrayList)sessions.get(i);
            // Rows that are null or have fewer than 35 fields are ignored, in the same way as in
            // the machine-type grouping.
            if(session == null || session.size() < 35)
                continue;
            String keyPrefix = (String)session.get(0);
            String keySuffix = (String)session.get(1);
            String protocol = (String)session.get(18);
            String sessionKey = keyPrefix + ":" + keySuffix;
            // ICA and HDX rows go to the HDX bucket, and all remaining protocols go to the RDP
            // bucket.
            if(protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX"))
                hdxSessions.put(sessionKey, session);
            else
            if(protocol.equalsIgnoreCase("RDP"))
                rdpSessions.put(sessionKey, session);
            else
                rdpSessions.put(sessionKey, session);
        }

        result.put("HDX", hdxSessions);
        result.put("RDP", rdpSessions);
        return result;
    }

    /**
     * Creates empty history and start-time tables for every key the active grouping will produce.
     * Machine-type mode builds keys such as "Desktop OS Machines:RDP", and protocol mode uses
     * "HDX" and "RDP". The accumulators later fill these tables in place. "All" is skipped because
     * it names a total row, not a bucket.
     */
    private void setInitializeForDD()
    {
        if(isReportByMachineType)
        {
            for(int i = 0; i < machineType.length; i++)
            {
                for(int j = 0; j < descriptor.length; j++)
                    if(!descriptor[j].equalsIgnoreCase("All"))
                    {
                        String key = machineType[i] + ":" + descriptor[j];
                        prevSessions.put(key, new Hashtable());
                        prevSessionStartTime.put(key, new Hashtable());
                    }

            }

        } else
        {
            for(int k = 0; k < descriptor.length; k++)
            {
                String key = descriptor[k];
                if(!key.equalsIgnoreCase("All"))
                {
                    prevSessions.put(key, new Hashtable());
                    prevSessionStartTime.put(key, new Hashtable());
                }
            }

        }
    }

    /**
     * Maps each descriptor to this poll's non-empty session table. It is rebuilt on every poll.
     */
    public Hashtable currentSessionDDHash;
    /**
     * Maps each descriptor to the sessions that logged out this poll. Each entry is the session's
     * previous row with its duration in minutes appended.
     */
    public Hashtable logoutSessionDDHash;
    private static String machineType[] = {
        "Server OS Machines", "Desktop OS Machines"
    };
    private static String descriptor[] = {
        "HDX", "RDP", "All"
    };
    /**
     * Maps each descriptor to the session table seen on the previous poll. It is the reference the
     * accumulators use to detect logouts.
     */
    private Hashtable prevSessions;
    /**
     * Maps each descriptor to a table of session key to login time in milliseconds. Its size is
     * the reported live session count.
     */
    private Hashtable prevSessionStartTime;
    /**
     * True until one poll completes. While it is set, new logins, percentages and logouts are
     * reported as -5.
     */
    private boolean isFirstTime;
    private boolean isReportByMachineType;
    /**
     * The catalog/zone table for this reporting name, replaced on each poll. It is an empty table
     * when no entry exists.
     */
    public Hashtable catalogZoneHashMap;

}
