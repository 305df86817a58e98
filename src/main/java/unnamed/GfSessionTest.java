/*
 * Produces seven session measures for each entry returned by a getResults query whose pattern and
 * attribute list depend on serverVersionFlag. The active session count is reported as read. The
 * six cumulative counters are differenced against the raw values lastMeasure holds for the same
 * name from the previous call, and the new raw values then replace them. When serverVersionFlag is
 * set only four attributes are queried: the activated figure is taken from the active count, and
 * the passivated and persisted figures are never read. A single try surrounds the whole loop, so
 * one failing entry ends processing for every entry after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class GfSessionTest extends GlassFishBase {

    /**
     * Eight attributes read when serverVersionFlag is false; index 0 names the entry.
     */
    String[] measureList2 = {"Name", "activesessionscurrent:current", "activatedsessionstotal:count",
            "expiredsessionstotal:count", "passivatedsessionstotal:count", "persistedsessionstotal:count",
            "rejectedsessionstotal:count", "sessionstotal:count"};
    /**
     * Five attributes read when serverVersionFlag is true; this list has no activated, passivated
     * or persisted counter.
     */
    String[] measureList1 = {"Name", "ActiveSessionsCurrent_Count", "ExpiredSessionsTotal_Count",
            "RejectedSessionsTotal_Count", "SessionsTotal_Count"};

    /**
     * Maps a name to six raw Doubles in the order activated, expired, passivated, persisted,
     * rejected, total.
     */
    Hashtable lastMeasure = new Hashtable();

    public GfSessionTest(String[] args) {
        super(args);
        this.needAgentlessDD = true;
        this.isNewDynamicInfoTest = true;
        // Seven values per entry: the active gauge plus six deltas.
        setMeasureCount(7);
    }

    @Override
    public void computeMeasures(Hashtable obj) {
        // Name, activesessionscurrent:current, activatedsessionstotal:count, expiredsessionstotal:count
        // passivatedsessionstotal:count, persistedsessionstotal:count, rejectedsessionstotal:count, sessionstotal:count
        Hashtable tmpTable = null;

        // The pattern and the attribute list are chosen together; because the key names differ,
        // the reading code below branches on the same flag.
        if (serverVersionFlag) {
            tmpTable = getResults("amx:j2eeType=X-WebModuleVirtualServerMonitor,*", Arrays.asList(measureList1));
        } else {
            tmpTable = getResults("amx:type=session-mon,*", Arrays.asList(measureList2));
        }


        // A null or empty result returns early and leaves lastMeasure as it was.
        if (tmpTable == null || tmpTable.size() <= 0)
            return;

        Iterator nameSet = tmpTable.keySet().iterator();
        String name = "";
        // The try encloses the while loop rather than each entry. An exception, for example from a
        // null name used as a Hashtable key, therefore drops all remaining entries for this call
        // and leaves their stored samples unchanged.
        try {
            while (nameSet.hasNext()) {
                // These are reset on every iteration, so one entry's readings never carry into the
                // next; -5 marks a reading whose key is absent.
                double activeSessions = -5l;
                double activatedSessions = -5l;
                double expiredSessions = -5l;
                double passivatedSessions = -5l;
                double persistedSessions = -5l;
                double rejectedSessions = -5l;
                double totalSessions = -5l;
                String nameObj = (String) nameSet.next();
                Hashtable measureTable = (Hashtable) tmpTable.get(nameObj);

                // Only a null table is skipped; an empty one yields a null name, and the lookup in
                // lastMeasure then throws, which ends the loop.
                if (measureTable == null)
                    continue;

                if (serverVersionFlag) {
                    name = (String) measureTable.get(measureList1[0]);
                } else {
                    name = (String) measureTable.get(measureList2[0]);
                }
                double activatedSessionsLast = -1;
                double expiredSessionsLast = -1;
                double passivatedSessionsLast = -1;
                double persistedSessionsLast = -1;
                double rejectedSessionsLast = -1;
                double totalSessionsLast = -1;
                ArrayList lastResult = (ArrayList) lastMeasure.get(name);
                // Fewer than six stored values leave every previous value at -1, which turns each
                // delta into a sentinel.
                if (lastResult != null && lastResult.size() >= 6) {
                    activatedSessionsLast = ((Double) lastResult.get(0)).doubleValue();
                    expiredSessionsLast = ((Double) lastResult.get(1)).doubleValue();
                    passivatedSessionsLast = ((Double) lastResult.get(2)).doubleValue();
                    persistedSessionsLast = ((Double) lastResult.get(3)).doubleValue();
                    rejectedSessionsLast = ((Double) lastResult.get(4)).doubleValue();
                    totalSessionsLast = ((Double) lastResult.get(5)).doubleValue();
                }

                Object valueObj = null;

                // A present key is clamped to at least 0 even when its value is null; an absent
                // key keeps -5.
                if (serverVersionFlag) {
                    if (measureTable.containsKey("ActiveSessionsCurrent_Count")) {
                        valueObj = measureTable.get("ActiveSessionsCurrent_Count");
                        if (valueObj != null) {
                            activeSessions = convertToDouble(valueObj.toString());
                        }
                        if (activeSessions < 0) {
                            activeSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("ExpiredSessionsTotal_Count")) {
                        valueObj = measureTable.get("ExpiredSessionsTotal_Count");
                        if (valueObj != null) {
                            expiredSessions = convertToDouble(valueObj.toString());
                        }
                        if (expiredSessions < 0) {
                            expiredSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("RejectedSessionsTotal_Count")) {
                        valueObj = measureTable.get("RejectedSessionsTotal_Count");
                        if (valueObj != null) {
                            rejectedSessions = convertToDouble(valueObj.toString());
                        }
                        if (rejectedSessions < 0) {
                            rejectedSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("SessionsTotal_Count")) {
                        valueObj = measureTable.get("SessionsTotal_Count");
                        if (valueObj != null) {
                            totalSessions = convertToDouble(valueObj.toString());
                        }
                        if (totalSessions < 0) {
                            totalSessions = 0;
                        }
                    }
                    // With this attribute set the activated counter is the current active count,
                    // so its delta is the change in active sessions and can be negative; for
                    // example, 12 active then 9 gives -3.
                    activatedSessions = activeSessions;
                } else {
                    if (measureTable.containsKey("activesessionscurrent:current")) {
                        valueObj = measureTable.get("activesessionscurrent:current");
                        if (valueObj != null) {
                            activeSessions = convertToDouble(valueObj.toString());
                        }
                        if (activeSessions < 0) {
                            activeSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("activatedsessionstotal:count")) {
                        valueObj = measureTable.get("activatedsessionstotal:count");
                        if (valueObj != null) {
                            activatedSessions = convertToDouble(valueObj.toString());
                        }
                        if (activatedSessions < 0) {
                            activatedSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("expiredsessionstotal:count")) {
                        valueObj = measureTable.get("expiredsessionstotal:count");
                        if (valueObj != null) {
                            expiredSessions = convertToDouble(valueObj.toString());
                        }
                        if (expiredSessions < 0) {
                            expiredSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("passivatedsessionstotal:count")) {
                        valueObj = measureTable.get("passivatedsessionstotal:count");
                        if (valueObj != null) {
                            passivatedSessions = convertToDouble(valueObj.toString());
                        }
                        if (passivatedSessions < 0) {
                            passivatedSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("persistedsessionstotal:count")) {
                        valueObj = measureTable.get("persistedsessionstotal:count");
                        if (valueObj != null) {
                            persistedSessions = convertToDouble(valueObj.toString());
                        }
                        if (persistedSessions < 0) {
                            persistedSessions = 0;
                        }
                    }

                    valueObj = null;

                    if (measureTable.containsKey("rejectedsessionstotal:count")) {
                        valueObj = measureTable.get("rejectedsessionstotal:count");
                        if (valueObj != null) {
                            rejectedSessions = convertToDouble(valueObj.toString());
                        }
                        if (rejectedSessions < 0) {
                            rejectedSessions = 0;
                        }
                    }

                    valueObj = null;

                    // The session total is cumulative and is differenced below, unlike the active
                    // count.
                    if (measureTable.containsKey("sessionstotal:count")) {
                        valueObj = measureTable.get("sessionstotal:count");
                        if (valueObj != null) {
                            totalSessions = convertToDouble(valueObj.toString());
                        }
                        if (totalSessions < 0) {
                            totalSessions = 0;
                        }
                    }
                }

                // Each of these is overwritten by one of the branches below.
                double activatedSessionsMeasure = -5l;
                double expiredSessionsMeasure = -5l;
                double passivatedSessionsMeasure = -5l;
                double persistedSessionsMeasure = -5l;
                double rejectedSessionsMeasure = -5l;
                double totalSessionsMeasure = -5l;


                // Each counter is -1 on the first sample for a name or while timeSinceLastTest is
                // negative.
                if (timeSinceLastTest < 0 || activatedSessionsLast < 0) {
                    activatedSessionsMeasure = -1;
                } else {
                    activatedSessionsMeasure = activatedSessions - activatedSessionsLast;
                }

                if (timeSinceLastTest < 0 || expiredSessionsLast < 0) {
                    expiredSessionsMeasure = -1;
                } else {
                    expiredSessionsMeasure = expiredSessions - expiredSessionsLast;
                }

                // Passivated and persisted use -5 rather than -1 here. Under serverVersionFlag
                // these readings stay -5 and are stored as -5, so on the next call their previous
                // value is negative and they report -5 again.
                if (timeSinceLastTest < 0 || passivatedSessionsLast < 0) {
                    passivatedSessionsMeasure = -5;
                } else {
                    passivatedSessionsMeasure = passivatedSessions - passivatedSessionsLast;
                }

                if (timeSinceLastTest < 0 || persistedSessionsLast < 0) {
                    persistedSessionsMeasure = -5;
                } else {
                    persistedSessionsMeasure = persistedSessions - persistedSessionsLast;
                }

                if (timeSinceLastTest < 0 || rejectedSessionsLast < 0) {
                    rejectedSessionsMeasure = -1;
                } else {
                    rejectedSessionsMeasure = rejectedSessions - rejectedSessionsLast;
                }

                // For example, a session total of 40 then 55 gives 15; the same rule holds for
                // expired and rejected.
                if (timeSinceLastTest < 0 || totalSessionsLast < 0) {
                    totalSessionsMeasure = -1;
                } else {
                    totalSessionsMeasure = totalSessions - totalSessionsLast;
                }

                // Order: active gauge, then the deltas for activated, expired, passivated,
                // persisted, rejected and total.
                ArrayList valueList = new ArrayList();
                valueList.add(new Double(activeSessions));
                valueList.add(new Double(activatedSessionsMeasure));
                valueList.add(new Double(expiredSessionsMeasure));
                valueList.add(new Double(passivatedSessionsMeasure));
                valueList.add(new Double(persistedSessionsMeasure));
                valueList.add(new Double(rejectedSessionsMeasure));
                valueList.add(new Double(totalSessionsMeasure));
                addNewMeasure(name, valueList);

                // Raw readings, including -5 for absent keys, become the previous sample; this
                // order must match the order in which the previous values are read back.
                ArrayList tmpMeasure = new ArrayList();
                tmpMeasure.add(new Double(activatedSessions));
                tmpMeasure.add(new Double(expiredSessions));
                tmpMeasure.add(new Double(passivatedSessions));
                tmpMeasure.add(new Double(persistedSessions));
                tmpMeasure.add(new Double(rejectedSessions));
                tmpMeasure.add(new Double(totalSessions));
                lastMeasure.put(name, tmpMeasure);
            }
        } catch (Exception e) {
            // Reached on the first failure; entries after it in the iteration get no measures for
            // this call.
            System.err.println("Exception occur in GfSessionTest : " + e.getMessage());
        }
    }
}
