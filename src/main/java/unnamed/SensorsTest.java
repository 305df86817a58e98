package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SensorsTest extends EgSnmpGenericTest {

    private static String sensorIndexOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.1";
    private static String sensorTypeOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.2";
    private static String sensorInfoOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.5";
    private static String sensorStatusOid = ".1.3.6.1.4.1.1588.2.1.1.1.1.22.1.3";

    Hashtable tempSensor_infoDD = new Hashtable();
    Hashtable fanSensor_infoDD = new Hashtable();
    Hashtable powerSensor_infoDD = new Hashtable();

    Hashtable newtempNormal_infoDD = new Hashtable();
    Hashtable newfanNormal_infoDD = new Hashtable();
    Hashtable newpowerNormal_infoDD = new Hashtable();

    Hashtable newtempFaulty_infoDD = new Hashtable();
    Hashtable newfanFaulty_infoDD = new Hashtable();
    Hashtable newpowerFaulty_infoDD = new Hashtable();

    Hashtable newtempAbsent_infoDD = new Hashtable();
    Hashtable newfanAbsent_infoDD = new Hashtable();
    Hashtable newpowerAbsent_infoDD = new Hashtable();

    Hashtable newtempUnknown_infoDD = new Hashtable();
    Hashtable newfanUnknown_infoDD = new Hashtable();
    Hashtable newpowerUnknown_infoDD = new Hashtable();

    Hashtable currtempNormal_infoDD = new Hashtable();
    Hashtable currfanNormal_infoDD = new Hashtable();
    Hashtable currpowerNormal_infoDD = new Hashtable();

    Hashtable currtempFaulty_infoDD = new Hashtable();
    Hashtable currfanFaulty_infoDD = new Hashtable();
    Hashtable currpowerFaulty_infoDD = new Hashtable();

    Hashtable currtempAbsent_infoDD = new Hashtable();
    Hashtable currfanAbsent_infoDD = new Hashtable();
    Hashtable currpowerAbsent_infoDD = new Hashtable();

    Hashtable currtempUnknown_infoDD = new Hashtable();
    Hashtable currfanUnknown_infoDD = new Hashtable();
    Hashtable currpowerUnknown_infoDD = new Hashtable();

    public Hashtable sensorDD;

    public Hashtable currnormalSensorDD ;
    public Hashtable currunknownsensorDD ;
    public Hashtable currfaultysensorDD ;
    public Hashtable currabsentsensorDD ;

    public Hashtable newnormalSensorDD ;
    public Hashtable newunknownsensorDD ;
    public Hashtable newfaultysensorDD ;
    public Hashtable newabsentsensorDD ;
    Hashtable prevSensorDt = new Hashtable();

    public SensorsTest(String args[]) {
        super(args);
        // Nine values per measure, matching the list built at the end of computeMeasures.
        setMeasureCount(9);
    }

    @Override
    public void freeTest() {
        tempSensor_infoDD = new Hashtable();
        fanSensor_infoDD = new Hashtable();
        powerSensor_infoDD = new Hashtable();

        newtempNormal_infoDD = new Hashtable();
        newfanNormal_infoDD = new Hashtable();
        newpowerNormal_infoDD = new Hashtable();

        newtempFaulty_infoDD = new Hashtable();
        newfanFaulty_infoDD = new Hashtable();
        newpowerFaulty_infoDD = new Hashtable();

        newtempAbsent_infoDD = new Hashtable();
        newfanAbsent_infoDD = new Hashtable();
        newpowerAbsent_infoDD = new Hashtable();

        newtempUnknown_infoDD = new Hashtable();
        newfanUnknown_infoDD = new Hashtable();
        newpowerUnknown_infoDD = new Hashtable();

        currtempNormal_infoDD = new Hashtable();
        currfanNormal_infoDD = new Hashtable();
        currpowerNormal_infoDD = new Hashtable();

        currtempFaulty_infoDD = new Hashtable();
        currfanFaulty_infoDD = new Hashtable();
        currpowerFaulty_infoDD = new Hashtable();

        currtempAbsent_infoDD = new Hashtable();
        currfanAbsent_infoDD = new Hashtable();
        currpowerAbsent_infoDD = new Hashtable();

        currtempUnknown_infoDD = new Hashtable();
        currfanUnknown_infoDD = new Hashtable();
        currpowerUnknown_infoDD = new Hashtable();

        sensorDD = new Hashtable();

        currnormalSensorDD = new Hashtable();
        currunknownsensorDD = new Hashtable();
        currfaultysensorDD = new Hashtable();
        currabsentsensorDD = new Hashtable();

        newnormalSensorDD = new Hashtable();
        newunknownsensorDD = new Hashtable();
        newfaultysensorDD = new Hashtable();
        newabsentsensorDD = new Hashtable();
    }

    /**
     * Reads the sensor table over SNMP and adds one measure per sensor type
     * (temperature, fan, power): the total count, the current counts per status
     * and the counts of sensors that are new or changed status since the last run.
     */
    @Override
    public void computeMeasures(Hashtable prevDt) {

        // These tables are fresh on each call. The per-type *_infoDD fields are created only at
        // construction and in freeTest.
        Hashtable sensorIndices = new Hashtable();
        sensorDD = new Hashtable();
        newnormalSensorDD = new Hashtable();
        newunknownsensorDD = new Hashtable();
        newfaultysensorDD = new Hashtable();
        newabsentsensorDD = new Hashtable();
        currnormalSensorDD = new Hashtable();
        currunknownsensorDD = new Hashtable();
        currfaultysensorDD = new Hashtable();
        currabsentsensorDD = new Hashtable();

        Hashtable prevToprevDt = new Hashtable();
        Hashtable prevTopprevToprevDt = new Hashtable();

        Hashtable finalDt = new Hashtable();

        // keyed by sensor type name
        Hashtable measureData = new Hashtable();
        Hashtable normalmeasureData = new Hashtable();
        Hashtable unknownmeasureData = new Hashtable();
        Hashtable faultymeasureData = new Hashtable();
        Hashtable absentmeasureData = new Hashtable();
        Hashtable newnormalmeasureData = new Hashtable();
        Hashtable newunknownmeasureData = new Hashtable();
        Hashtable newfaultymeasureData = new Hashtable();
        Hashtable newabsentmeasureData = new Hashtable();

        int temperatureSensorCount = 0;
        int fanSensorCount = 0;
        int powerSensorCount = 0;

        int currFanNormalCount = 0;
        int currFanUnknownCount = 0;
        int currFanFaultyCount = 0;
        int currFanAbsentCount = 0;

        int newFanNormalCount = 0;
        int newFanUnknownCount = 0;
        int newFanFaultyCount = 0;
        int newFanAbsentCount = 0;

        int currTempNormalCount = 0;
        int currTempUnknownCount = 0;
        int currTempFaultyCount = 0;
        int currTempAbsentCount = 0;

        int newTempNormalCount = 0;
        int newTempUnknownCount = 0;
        int newTempFaultyCount = 0;
        int newTempAbsentCount = 0;

        int currPowerNormalCount = 0;
        int currPowerUnknownCount = 0;
        int currPowerFaultyCount = 0;
        int currPowerAbsentCount = 0;

        int newPowerNormalCount = 0;
        int newPowerUnknownCount = 0;
        int newPowerFaultyCount = 0;
        int newPowerAbsentCount = 0;

        // If the index walk fails, the method returns before prevSensorDt is updated, so the next
        // run still compares against the last good snapshot.
        if (!runSnmpCmdForOid(sensorIndexOid)) {
            return;
        }

        // lhs holds the instance suffixes from the walk just run and rhs holds the matching
        // values. Each later walk overwrites them, so the index values are copied into
        // sensorIndices first.
        if ((lhs == null) || (lhs.length == 0)) {
            return;
        }

        for (int i = 0; i < lhs.length; i++) {
            // Keys are the instance suffixes from the index walk; the type, info and status tables
            // are looked up by the same suffix.
            sensorIndices.put(lhs[i], rhs[i]);
        }

        Hashtable sensorTypes = getFromSnmp(sensorTypeOid);
        Hashtable sensorInfos = getDDInfoFromSnmp(sensorInfoOid);
        Hashtable sensorStatuses = getFromSnmp(sensorStatusOid);

        String sensorIndex = "", sensorValue = "";
        String type = "", info = "";
        int statusCode = 0;
        String statusName = "";
        try {
            // Hashtable enumeration order is unspecified, but nothing here depends on the order of
            // sensors.
            for (Enumeration keys = sensorIndices.keys(); keys.hasMoreElements();) {
                sensorIndex = (String) keys.nextElement();
                sensorValue = (String) sensorIndices.get(sensorIndex);
                // A sensor index missing from the type or status walk throws here. The catch at
                // the end then ends the whole run, so no measure is added for any type.
                type = ((String) sensorTypes.get(sensorIndex)).trim();
                // Info is stored as returned, untrimmed, and may be null when the info walk has no
                // entry for this index.
                info = (String) sensorInfos.get(sensorIndex);
                // Status must parse as an integer; a non-numeric value throws and, like a missing
                // entry, aborts the run.
                statusCode = Integer.parseInt(((String) sensorStatuses.get(sensorIndex)).trim());

                // Type codes 1, 2 and 3 map to temperature, fan and power in the branches below;
                // any other type is skipped and adds to no measure.
                if (type.equals("1") || type.equals("2") || type.equals("3")) {
                    statusName = "";
                    // Status codes outside 1 to 6 leave statusName empty. Such sensors still add
                    // to the type's total but to no per-status count.
                    switch (statusCode) {

                        case 1:
                            statusName = "UnKnown";
                            break;
                        case 2:
                            statusName = "Faulty";
                            break;
                        case 3:
                            statusName = "BelowMinimum";
                            break;
                        case 4:
                            statusName = "Normal";
                            break;
                        case 5:
                            statusName = "AboveMaximum";
                            break;
                        case 6:
                            statusName = "Absent";
                            break;
                        default:
                            break;

                    }
                    if (type.equals("1")) {
                        temperatureSensorCount ++;
                        ArrayList info_ddstatus = new ArrayList();
                        ArrayList statsListCurr = new ArrayList();
                        ArrayList statsListCurrunknown = new ArrayList();
                        ArrayList statsListCurrFaulty = new ArrayList();
                        ArrayList statsListCurrAbsent = new ArrayList();
                        ArrayList statsListNew = new ArrayList();
                        ArrayList statsListNewunknown = new ArrayList();
                        ArrayList statsListNewFaulty = new ArrayList();
                        ArrayList statsListNewAbsent = new ArrayList();

                        info_ddstatus.add(info);
                        info_ddstatus.add(statusName);
                        tempSensor_infoDD.put(sensorIndex, info_ddstatus);
                        // On the first run prevSensorDt is empty, so no sensor counts as new and
                        // every new-count measure stays 0; new and changed detection starts from
                        // the second run.
                        if (prevSensorDt != null && prevSensorDt.containsKey("TempSensor")) {
                            Hashtable currTopRevSensorDD =
                                    (Hashtable) (prevSensorDt.get("TempSensor"));
                            if (currTopRevSensorDD != null) {
                                // A sensor index not seen last run counts as new under its current
                                // status, even when that status is one of the four tracked ones
                                // only.
                                if (!currTopRevSensorDD.containsKey(sensorIndex)) {
                                    if (statusName.equalsIgnoreCase("Normal")) {
                                        newTempNormalCount++;
                                        statsListNew.add(info);
                                        statsListNew.add(statusName);
                                        newtempNormal_infoDD.put(sensorIndex, statsListNew);
                                    } else if (statusName.equalsIgnoreCase("UnKnown")) {
                                        newTempUnknownCount++;
                                        statsListNewunknown.add(info);
                                        statsListNewunknown.add(statusName);
                                        newtempUnknown_infoDD.put(sensorIndex, statsListNewunknown);
                                    } else if (statusName.equalsIgnoreCase("Faulty")) {
                                        newTempFaultyCount++;
                                        statsListNewFaulty.add(info);
                                        statsListNewFaulty.add(statusName);
                                        newtempFaulty_infoDD.put(sensorIndex, statsListNewFaulty);
                                    } else if (statusName.equalsIgnoreCase("Absent")) {
                                        newTempAbsentCount++;
                                        statsListNewAbsent.add(info);
                                        statsListNewAbsent.add(statusName);
                                        newtempAbsent_infoDD.put(sensorIndex, statsListNewAbsent);
                                    }
                                } else {
                                    ArrayList currStateStr = (ArrayList) currTopRevSensorDD.get(sensorIndex);
                                    // Entries with fewer than two items hold no status to compare
                                    // and are never counted as changed.
                                    if (currStateStr != null && currStateStr.size() >= 2) {
                                        // Slot 1 of the stored list is the status name, so a
                                        // sensor counts as changed only when its status name
                                        // differs, ignoring case, from last run.
                                        if (!((String) currStateStr.get(1)).equalsIgnoreCase(statusName)) {
                                            if (statusName.equalsIgnoreCase("Normal")) {
                                                newTempNormalCount++;
                                                statsListNew.add(info);
                                                statsListNew.add(statusName);
                                                newtempNormal_infoDD.put(sensorIndex, statsListNew);
                                            } else if (statusName.equalsIgnoreCase("UnKnown")) {
                                                newTempUnknownCount++;
                                                statsListNewunknown.add(info);
                                                statsListNewunknown.add(statusName);
                                                newtempUnknown_infoDD.put(sensorIndex, statsListNewunknown);
                                            } else if (statusName.equalsIgnoreCase("Faulty")) {
                                                newTempFaultyCount++;
                                                statsListNewFaulty.add(info);
                                                statsListNewFaulty.add(statusName);
                                                newtempFaulty_infoDD.put(sensorIndex, statsListNewFaulty);
                                            } else if (statusName.equalsIgnoreCase("Absent")) {
                                                newTempAbsentCount++;
                                                statsListNewAbsent.add(info);
                                                statsListNewAbsent.add(statusName);
                                                newtempAbsent_infoDD.put(sensorIndex, statsListNewAbsent);
                                            }

                                        }
                                    }
                                }
                            }

                        }

                        // BelowMinimum and AboveMaximum match none of these branches, so they show
                        // only in the total. For example, 3 sensors with 1 Normal and 2
                        // AboveMaximum give total 3 and Normal 1.
                        if (statusName.equalsIgnoreCase("Normal")) {
                            currTempNormalCount++;
                            statsListCurr.add(info);
                            statsListCurr.add(statusName);
                            currtempNormal_infoDD.put(sensorIndex, statsListCurr);
                        } else if (statusName.equalsIgnoreCase("UnKnown")) {
                            currTempUnknownCount++;
                            statsListCurrunknown.add(info);
                            statsListCurrunknown.add(statusName);
                            currtempUnknown_infoDD.put(sensorIndex, statsListCurrunknown);
                        } else if (statusName.equalsIgnoreCase("Faulty")) {
                            currTempFaultyCount++;
                            statsListCurrFaulty.add(info);
                            statsListCurrFaulty.add(statusName);
                            currtempFaulty_infoDD.put(sensorIndex, statsListCurrFaulty);
                        } else if (statusName.equalsIgnoreCase("Absent")) {
                            currTempAbsentCount++;
                            statsListCurrAbsent.add(info);
                            statsListCurrAbsent.add(statusName);
                            currtempAbsent_infoDD.put(sensorIndex, statsListCurrAbsent);
                        }

                        // These puts run once per sensor and overwrite the same key, so after the
                        // loop each type holds its final running count.
                        measureData.put("TempSensor", new Double(temperatureSensorCount));
                        normalmeasureData.put("TempSensor", new Double(currTempNormalCount));
                        unknownmeasureData.put("TempSensor", new Double(currTempUnknownCount));
                        faultymeasureData.put("TempSensor", new Double(currTempFaultyCount));
                        absentmeasureData.put("TempSensor", new Double(currTempAbsentCount));

                        newnormalmeasureData.put("TempSensor", new Double(newTempNormalCount));
                        newunknownmeasureData.put("TempSensor", new Double(newTempUnknownCount));
                        newfaultymeasureData.put("TempSensor", new Double(newTempFaultyCount));
                        newabsentmeasureData.put("TempSensor", new Double(newTempAbsentCount));

                        // continue skips the fan and power checks, because a sensor has exactly
                        // one type.
                        continue;
                    }
                    if (type.equals("2")) {

                        fanSensorCount++;
                        ArrayList info_ddstatus = new ArrayList();
                        ArrayList statsListCurr = new ArrayList();
                        ArrayList statsListCurrunknown = new ArrayList();
                        ArrayList statsListCurrFaulty = new ArrayList();
                        ArrayList statsListCurrAbsent = new ArrayList();
                        ArrayList statsListNew = new ArrayList();
                        ArrayList statsListNewunknown = new ArrayList();
                        ArrayList statsListNewFaulty = new ArrayList();
                        ArrayList statsListNewAbsent = new ArrayList();

                        info_ddstatus.add(info);
                        info_ddstatus.add(statusName);
                        fanSensor_infoDD.put(sensorIndex, info_ddstatus);

                        if (prevSensorDt != null && prevSensorDt.containsKey("FanSensor")) {
                            Hashtable currTopRevSensorDD =
                                    (Hashtable) (prevSensorDt.get("FanSensor"));
                            if (currTopRevSensorDD != null) {
                                if (!currTopRevSensorDD.containsKey(sensorIndex)) {
                                    if (statusName.equalsIgnoreCase("Normal")) {
                                        newFanNormalCount++;
                                        statsListNew.add(info);
                                        statsListNew.add(statusName);
                                        newfanNormal_infoDD.put(sensorIndex, statsListNew);
                                    } else if (statusName.equalsIgnoreCase("UnKnown")) {
                                        newFanUnknownCount++;
                                        statsListNewunknown.add(info);
                                        statsListNewunknown.add(statusName);
                                        newfanUnknown_infoDD.put(sensorIndex, statsListNewunknown);
                                    } else if (statusName.equalsIgnoreCase("Faulty")) {
                                        newFanFaultyCount++;
                                        statsListNewFaulty.add(info);
                                        statsListNewFaulty.add(statusName);
                                        newfanFaulty_infoDD.put(sensorIndex, statsListNewFaulty);
                                    } else if (statusName.equalsIgnoreCase("Absent")) {
                                        newFanAbsentCount++;
                                        statsListNewAbsent.add(info);
                                        statsListNewAbsent.add(statusName);
                                        newfanAbsent_infoDD.put(sensorIndex, statsListNewAbsent);
                                    }
                                } else {
                                    ArrayList currStateStr = (ArrayList) currTopRevSensorDD.get(sensorIndex);
                                    if (currStateStr != null && currStateStr.size() >= 2) {
                                        if (!((String) currStateStr.get(1)).equalsIgnoreCase(statusName)) {
                                            if (statusName.equalsIgnoreCase("Normal")) {
                                                newFanNormalCount++;
                                                statsListNew.add(info);
                                                statsListNew.add(statusName);
                                                newfanNormal_infoDD.put(sensorIndex, statsListNew);
                                            } else if (statusName.equalsIgnoreCase("UnKnown")) {
                                                newFanUnknownCount++;
                                                statsListNewunknown.add(info);
                                                statsListNewunknown.add(statusName);
                                                newfanUnknown_infoDD.put(sensorIndex, statsListNewunknown);
                                            } else if (statusName.equalsIgnoreCase("Faulty")) {
                                                newFanFaultyCount++;
                                                statsListNewFaulty.add(info);
                                                statsListNewFaulty.add(statusName);
                                                newfanFaulty_infoDD.put(sensorIndex, statsListNewFaulty);
                                            } else if (statusName.equalsIgnoreCase("Absent")) {
                                                newFanAbsentCount++;
                                                statsListNewAbsent.add(info);
                                                statsListNewAbsent.add(statusName);
                                                newfanAbsent_infoDD.put(sensorIndex, statsListNewAbsent);
                                            }

                                        }
                                    }
                                }
                            }

                        }

                        if (statusName.equalsIgnoreCase("Normal")) {
                            currFanNormalCount++;
                            statsListCurr.add(info);
                            statsListCurr.add(statusName);
                            currfanNormal_infoDD.put(sensorIndex, statsListCurr);
                        } else if (statusName.equalsIgnoreCase("UnKnown")) {
                            currFanUnknownCount++;
                            statsListCurrunknown.add(info);
                            statsListCurrunknown.add(statusName);
                            currfanUnknown_infoDD.put(sensorIndex, statsListCurrunknown);
                        } else if (statusName.equalsIgnoreCase("Faulty")) {
                            currFanFaultyCount++;
                            statsListCurrFaulty.add(info);
                            statsListCurrFaulty.add(statusName);
                            currfanFaulty_infoDD.put(sensorIndex, statsListCurrFaulty);
                        } else if (statusName.equalsIgnoreCase("Absent")) {
                            currFanAbsentCount++;
                            statsListCurrAbsent.add(info);
                            statsListCurrAbsent.add(statusName);
                            currfanAbsent_infoDD.put(sensorIndex, statsListCurrAbsent);
                        }

                        measureData.put("FanSensor", new Double(fanSensorCount));

                        normalmeasureData.put("FanSensor", new Double(currFanNormalCount));
                        unknownmeasureData.put("FanSensor", new Double(currFanUnknownCount));
                        faultymeasureData.put("FanSensor", new Double(currFanFaultyCount));
                        absentmeasureData.put("FanSensor", new Double(currFanAbsentCount));

                        newnormalmeasureData.put("FanSensor", new Double(newFanNormalCount));
                        newunknownmeasureData.put("FanSensor", new Double(newFanUnknownCount));
                        newfaultymeasureData.put("FanSensor", new Double(newFanFaultyCount));
                        newabsentmeasureData.put("FanSensor", new Double(newFanAbsentCount));
                        continue;
                    }
                    if (type.equals("3")) {
                        powerSensorCount ++;
                        ArrayList info_ddstatus = new ArrayList();
                        ArrayList statsListCurr = new ArrayList();
                        ArrayList statsListCurrunknown = new ArrayList();
                        ArrayList statsListCurrFaulty = new ArrayList();
                        ArrayList statsListCurrAbsent = new ArrayList();
                        ArrayList statsListNew = new ArrayList();
                        ArrayList statsListNewunknown = new ArrayList();
                        ArrayList statsListNewFaulty = new ArrayList();
                        ArrayList statsListNewAbsent = new ArrayList();

                        info_ddstatus.add(info);
                        info_ddstatus.add(statusName);
                        powerSensor_infoDD.put(sensorIndex, info_ddstatus);
                        if (prevSensorDt != null && prevSensorDt.containsKey("PowerSensor")) {
                            Hashtable currTopRevSensorDD =
                                    (Hashtable) (prevSensorDt.get("PowerSensor"));
                            if (currTopRevSensorDD != null) {
                                if (!currTopRevSensorDD.containsKey(sensorIndex)) {
                                    if (statusName.equalsIgnoreCase("Normal")) {
                                        newPowerNormalCount++;
                                        statsListNew.add(info);
                                        statsListNew.add(statusName);
                                        newpowerNormal_infoDD.put(sensorIndex, statsListNew);
                                    } else if (statusName.equalsIgnoreCase("UnKnown")) {
                                        newPowerUnknownCount++;
                                        statsListNewunknown.add(info);
                                        statsListNewunknown.add(statusName);
                                        newpowerUnknown_infoDD.put(sensorIndex, statsListNewunknown);
                                    } else if (statusName.equalsIgnoreCase("Faulty")) {
                                        newPowerFaultyCount++;
                                        statsListNewFaulty.add(info);
                                        statsListNewFaulty.add(statusName);
                                        newpowerFaulty_infoDD.put(sensorIndex, statsListNewFaulty);
                                    } else if (statusName.equalsIgnoreCase("Absent")) {
                                        newPowerAbsentCount++;
                                        statsListNewAbsent.add(info);
                                        statsListNewAbsent.add(statusName);
                                        newpowerAbsent_infoDD.put(sensorIndex, statsListNewAbsent);
                                    }
                                } else {
                                    ArrayList currStateStr = (ArrayList) currTopRevSensorDD.get(sensorIndex);
                                    if (currStateStr != null && currStateStr.size() >= 2) {
                                        if (!((String) currStateStr.get(1)).equalsIgnoreCase(statusName)) {
                                            if (statusName.equalsIgnoreCase("Normal")) {
                                                newPowerNormalCount++;
                                                statsListNew.add(info);
                                                statsListNew.add(statusName);
                                                newpowerNormal_infoDD.put(sensorIndex, statsListNew);
                                            } else if (statusName.equalsIgnoreCase("UnKnown")) {
                                                newPowerUnknownCount++;
                                                statsListNewunknown.add(info);
                                                statsListNewunknown.add(statusName);
                                                newpowerUnknown_infoDD.put(sensorIndex, statsListNewunknown);
                                            } else if (statusName.equalsIgnoreCase("Faulty")) {
                                                newPowerFaultyCount++;
                                                statsListNewFaulty.add(info);
                                                statsListNewFaulty.add(statusName);
                                                newpowerFaulty_infoDD.put(sensorIndex, statsListNewFaulty);
                                            } else if (statusName.equalsIgnoreCase("Absent")) {
                                                newPowerAbsentCount++;
                                                statsListNewAbsent.add(info);
                                                statsListNewAbsent.add(statusName);
                                                newpowerAbsent_infoDD.put(sensorIndex, statsListNewAbsent);
                                            }

                                        }
                                    }
                                }
                            }

                        }

                        if (statusName.equalsIgnoreCase("Normal")) {
                            currPowerNormalCount++;
                            statsListCurr.add(info);
                            statsListCurr.add(statusName);
                            currpowerNormal_infoDD.put(sensorIndex, statsListCurr);
                        } else if (statusName.equalsIgnoreCase("UnKnown")) {
                            currPowerUnknownCount++;
                            statsListCurrunknown.add(info);
                            statsListCurrunknown.add(statusName);
                            currpowerUnknown_infoDD.put(sensorIndex, statsListCurrunknown);
                        } else if (statusName.equalsIgnoreCase("Faulty")) {
                            currPowerFaultyCount++;
                            statsListCurrFaulty.add(info);
                            statsListCurrFaulty.add(statusName);
                            currpowerFaulty_infoDD.put(sensorIndex, statsListCurrFaulty);
                        } else if (statusName.equalsIgnoreCase("Absent")) {
                            currPowerAbsentCount++;
                            statsListCurrAbsent.add(info);
                            statsListCurrAbsent.add(statusName);
                            currpowerAbsent_infoDD.put(sensorIndex, statsListCurrAbsent);
                        }

                        measureData.put("PowerSensor", new Double(powerSensorCount));

                        normalmeasureData.put("PowerSensor", new Double(currPowerNormalCount));
                        unknownmeasureData.put("PowerSensor", new Double(currPowerUnknownCount));
                        faultymeasureData.put("PowerSensor", new Double(currPowerFaultyCount));
                        absentmeasureData.put("PowerSensor", new Double(currPowerAbsentCount));

                        newnormalmeasureData.put("PowerSensor", new Double(newPowerNormalCount));
                        newunknownmeasureData.put("PowerSensor", new Double(newPowerUnknownCount));
                        newfaultymeasureData.put("PowerSensor", new Double(newPowerFaultyCount));
                        newabsentmeasureData.put("PowerSensor", new Double(newPowerAbsentCount));
                    }
                }
            }

            sensorDD.put("TempSensor", tempSensor_infoDD);
            sensorDD.put("FanSensor", fanSensor_infoDD);
            sensorDD.put("PowerSensor", powerSensor_infoDD);

            newnormalSensorDD.put("TempSensor", newtempNormal_infoDD);
            newnormalSensorDD.put("FanSensor", newfanNormal_infoDD);
            newnormalSensorDD.put("PowerSensor", newpowerNormal_infoDD);

            newunknownsensorDD.put("TempSensor", newtempUnknown_infoDD);
            newunknownsensorDD.put("FanSensor", newfanUnknown_infoDD);
            newunknownsensorDD.put("PowerSensor", newpowerUnknown_infoDD);

            newfaultysensorDD.put("TempSensor", newtempFaulty_infoDD);
            newfaultysensorDD.put("FanSensor", newfanFaulty_infoDD);
            newfaultysensorDD.put("PowerSensor", newpowerFaulty_infoDD);

            newabsentsensorDD.put("TempSensor", newtempAbsent_infoDD);
            newabsentsensorDD.put("FanSensor", newfanAbsent_infoDD);
            newabsentsensorDD.put("PowerSensor", newpowerAbsent_infoDD);

            currnormalSensorDD.put("TempSensor", currtempNormal_infoDD);
            currnormalSensorDD.put("FanSensor", currfanNormal_infoDD);
            currnormalSensorDD.put("PowerSensor", currpowerNormal_infoDD);

            currunknownsensorDD.put("TempSensor", currtempUnknown_infoDD);
            currunknownsensorDD.put("FanSensor", currfanUnknown_infoDD);
            currunknownsensorDD.put("PowerSensor", currpowerUnknown_infoDD);

            currfaultysensorDD.put("TempSensor", currtempFaulty_infoDD);
            currfaultysensorDD.put("FanSensor", currfanFaulty_infoDD);
            currfaultysensorDD.put("PowerSensor", currpowerFaulty_infoDD);

            currabsentsensorDD.put("TempSensor", currtempAbsent_infoDD);
            currabsentsensorDD.put("FanSensor", currfanAbsent_infoDD);
            currabsentsensorDD.put("PowerSensor", currpowerAbsent_infoDD);

            if (sensorDD != null) {
                // Only the outer table is copied, so prevSensorDt holds the same per-type tables
                // that this run filled; the next run compares against them to find new or changed
                // sensors.
                prevSensorDt = (Hashtable) (sensorDD.clone());
            }

            // Each measure has nine values in a fixed order: total, current Normal, UnKnown,
            // Faulty and Absent, then new Normal, UnKnown, Faulty and Absent. This matches
            // setMeasureCount(9).
            for (Enumeration keys = measureData.keys(); keys.hasMoreElements();) {
                String typeName = (String) keys.nextElement();

                Double sensorCount = (Double) measureData.get(typeName);
                Double currNormalCount = (Double) normalmeasureData.get(typeName);
                Double currUnknownCount = (Double) unknownmeasureData.get(typeName);
                Double currFaultyCount = (Double) faultymeasureData.get(typeName);
                Double currAbsentCount = (Double) absentmeasureData.get(typeName);

                Double newNormalCount = (Double) newnormalmeasureData.get(typeName);
                Double newUnknownCount = (Double) newunknownmeasureData.get(typeName);
                Double newFaultyCount = (Double) newfaultymeasureData.get(typeName);
                Double newAbsentCount = (Double) newabsentmeasureData.get(typeName);

                ArrayList typeSensorDD = new ArrayList();
                typeSensorDD.add(sensorCount);
                typeSensorDD.add(currNormalCount);
                typeSensorDD.add(currUnknownCount);
                typeSensorDD.add(currFaultyCount);
                typeSensorDD.add(currAbsentCount);
                typeSensorDD.add(newNormalCount);
                typeSensorDD.add(newUnknownCount);
                typeSensorDD.add(newFaultyCount);
                typeSensorDD.add(newAbsentCount);
                addNewMeasure(typeName, typeSensorDD);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }



    /**
     * Runs a walk of oid and maps each instance suffix to its trimmed value. The result is empty
     * when the walk fails or returns nothing.
     */
    private Hashtable getFromSnmp(String oid) {
        Hashtable result = new Hashtable();
        if (!runSnmpCmdForOid(oid)) {
            return result;
        }

        if ((lhs == null) || (lhs.length == 0)) {
            return result;
        }

        for (int i = 0; i < lhs.length; i++) {
            try {
                // A row whose value is null or missing is printed and skipped, and the rest are
                // kept.
                String value = rhs[i].trim();
                result.put(lhs[i], value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same as getFromSnmp, except values are kept untrimmed and per-row failures are dropped
     * silently.
     */
    private Hashtable getDDInfoFromSnmp(String oid) {
        Hashtable result = new Hashtable();
        if (!runSnmpCmdForOid(oid)) {
            return result;
        }

        if ((lhs == null) || (lhs.length == 0)) {
            return result;
        }


        for (int i = 0; i < lhs.length; i++) {
            try {
                String value = rhs[i];
                result.put(lhs[i], value);
            } catch (Exception ex) {

            }
        }
        return result;
    }

    /**
     * Runs one collection pass with an empty previous-data table.
     */
    public static void main(String[] args) {
        SensorsTest asc = new SensorsTest(args);
        asc.computeMeasures(new Hashtable());
    }

}
