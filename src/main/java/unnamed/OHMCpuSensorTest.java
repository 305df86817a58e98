/*
 * Parses the CPU lines of the sensor listing that collectMeasureValues leaves in hardwareListHash
 * under reportingName, and reports one row of readings per CPU sensor group. computeMeasures first
 * groups raw readings by CPU key, starting a numbered key whenever a sensor name repeats. It then
 * regroups them by key plus sensor category, tagging each value with its kind. A final loop turns
 * each group into clock, temperature, load and power columns, plus bus speed when measureCount
 * exceeds 4, and passes them to addNewMeasure; the results argument is never read.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OHMCpuSensorTest extends OpenHwMonitorBase {

    /**
     * Passes the inherited measureCount back through setMeasureCount and sets the inherited
     * isNewDynamicInfoTest flag.
     */
    public OHMCpuSensorTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable results) {
        // count numbers the extra groups made for repeated sensors. infoListIndex stays 1 until
        // the first repeat and is 0 for the rest of the run, so from then on every key read from a
        // line gets the current count appended.
        int count = 0;
        ArrayList infoList = new ArrayList();
        Hashtable cpuSensorHash = new Hashtable();
        Hashtable sortedCPUSensorValues = new Hashtable();
        int infoListIndex = 1;
        ArrayList hardwareList = null;
        try {
            collectMeasureValues();
            // Needs collectMeasureValues to have filled hardwareListHash; with no entry for
            // reportingName, nothing is reported.
            if (hardwareListHash == null || hardwareListHash.size() == 0 || !hardwareListHash.containsKey(reportingName)) {
                if (isDebugOn) {
                    System.out.println("[OHMCpuSensorTest] there is no output in hardwareListHash ->" + hardwareListHash);
                }
                return;
            }
            hardwareList = (ArrayList) hardwareListHash.get(reportingName);
            if (isDebugOn) {
                System.out.println("[OHMCpuSensorTest] HardwareList ->" + hardwareList);
            }
            // no need to proceed if there are no sensor entries
            if (hardwareList == null || hardwareList.size() == 0) {
                return;
            }

            for (int i = 0; i < hardwareList.size(); i++) {
                String info = (String) hardwareList.get(i);
                if (info.startsWith("CPU")) {
                    // Keeps the text after the first backslash; with no backslash, indexOf gives
                    // -1 and the whole line is kept.
                    String tempString = info.substring(info.indexOf("\\") + 1);
                    if (tempString == null || tempString.length() == 0)
                        continue;

                    int endIndex = tempString.indexOf(":");
                    // A line without a colon carries no key, so that line is skipped.
                    if (endIndex < 0)
                        continue;
                    String cpuKey = tempString.substring(0, endIndex);
                    if (cpuKey == null || cpuKey.length() == 0)
                        continue;

                    // "name#.../N" becomes "name_N" when N is numeric
                    int recentIndex = cpuKey.indexOf("#");
                    if (recentIndex > 0) {
                        String frontString = cpuKey.substring(0, recentIndex);
                        String endString = "";
                        int tempRecentIndex1 = recentIndex;
                        String pattern = "/";
                        // The slash is searched in the text after '#', so its index is relative,
                        // and adding the '#' index plus 2 steps just past the slash. Example:
                        // "name#x/2" has '#' at 4 and the slash at 1 in "x/2", so core starts at 7
                        // and is "2". A slash right after '#' gives 0 and leaves the key
                        // unchanged, as does a non-numeric core.
                        recentIndex = cpuKey.substring(recentIndex + 1).lastIndexOf(pattern);
                        if (recentIndex > 0) {
                            String core = cpuKey.substring((recentIndex + tempRecentIndex1) + 2);
                            if (core != null && core.length() > 0) {
                                core = core.trim();
                                try {
                                    Integer.parseInt(core);
                                    cpuKey = frontString + "_" + core;
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    String sensorInfo = tempString.substring(endIndex + 1);
                    if (sensorInfo == null || sensorInfo.length() == 0)
                        continue;

                    String baseKey = cpuKey;
                    // Example: lines for key K fill K until a sensor name repeats. That line moves
                    // to K_1 with count 1, later lines go to K_1 until a name repeats there, which
                    // opens K_2, and so on.
                    if (infoListIndex == 0) {
                        cpuKey += "_" + count;
                    }
                    if (cpuSensorHash.containsKey(cpuKey)) {
                        ArrayList tempList = (ArrayList) cpuSensorHash.get(cpuKey);
                        if (isInfoAlreadyExists(tempList, sensorInfo)) {
                            infoListIndex = 0;
                            infoList = new ArrayList();
                            // Uses the key as read from the line, before any count suffix,
                            // with the new count added, matching the suffix of later lines.
                            count++;
                            cpuKey = baseKey + "_" + count;
                            infoList.add(sensorInfo);
                            cpuSensorHash.put(cpuKey, infoList);

                        } else {
                            // Appends to the list already stored for this key.
                            tempList.add(sensorInfo);
                        }
                    } else {
                        infoList = new ArrayList();
                        infoList.add(sensorInfo);
                        cpuSensorHash.put(cpuKey, infoList);
                    }
                }
            }
            if (isDebugOn) {
                System.out.println("[OHMCpuSensorTest] cpuSensorHash ->" + cpuSensorHash);
            }
            Enumeration en = cpuSensorHash.keys();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                if (key == null || key.length() == 0) {
                    continue;
                }
                ArrayList al = (ArrayList) cpuSensorHash.get(key);
                if (al == null || al.size() == 0) {
                    continue;
                }
                int maxCnt = al.size();
                String newKey = null;
                String value = "";
                for (int j = 0; j < maxCnt; j++) {
                    String sensorInfo = (String) al.get(j);

                    if (sensorInfo == null || sensorInfo.length() == 0) {
                        continue;
                    }
                    sensorInfo = sensorInfo.trim();
                    // Drops the reading and then the next colon-separated part, so the group is
                    // the text before the last two colons. A sensorInfo with fewer than two colons
                    // makes substring throw, and the outer catch ends parsing.
                    value = sensorInfo.substring(0, sensorInfo.lastIndexOf(":"));
                    if (value != null || value.length() > 0) {
                        value = value.substring(0, value.lastIndexOf(":"));
                        if (value != null || value.length() > 0) {
                            newKey = key + ":" + value;
                        }
                    }

                    // Bus speed and total readings for one CPU key are merged into a single
                    // Summary row.
                    if (newKey.indexOf("Bus Speed") > -1 || newKey.indexOf("CPU Total") > -1) {
                        newKey = key + ":Summary";
                    }
                    String tempValue = sensorInfo.substring(sensorInfo.lastIndexOf(":") + 1);
                    String mainKey = sensorInfo.substring(0, sensorInfo.lastIndexOf(":"));
                    if (tempValue == null || tempValue.length() == 0) {
                        continue;
                    }
                    // The first matching tag wins, so a name holding both "Bus Speed" and "Clock"
                    // is tagged BusSpeed. A name matching no tag keeps its bare value, which gets
                    // a column later only if that text starts with a tag word.
                    if (mainKey.indexOf("Bus Speed") > -1) {
                        tempValue = "BusSpeed=" + tempValue;
                    } else if (mainKey.indexOf("Clock") > -1) {
                        tempValue = "Clock=" + tempValue;
                    } else if (mainKey.indexOf("Temperature") > -1) {
                        tempValue = "Temperature=" + tempValue;
                    } else if (mainKey.indexOf("Load") > -1) {
                        tempValue = "Load=" + tempValue;
                    } else if (mainKey.indexOf("Power") > -1) {
                        tempValue = "Power=" + tempValue;
                    }

                    if (sortedCPUSensorValues.containsKey(newKey)) {
                        ArrayList measures = (ArrayList) sortedCPUSensorValues.get(newKey);
                        measures.add(tempValue);
                        sortedCPUSensorValues.put(newKey, measures);
                    } else {
                        ArrayList measures = new ArrayList();
                        measures.add(tempValue);
                        sortedCPUSensorValues.put(newKey, measures);
                    }
                }
            }
        } catch (Exception ex) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile(entity, "Error", errorMsg);
        }
        // Runs even after a caught exception; sortedCPUSensorValues is then empty if the
        // failure happened before it was filled.
        Enumeration en = sortedCPUSensorValues.keys();
        while (en.hasMoreElements()) {
            String info = (String) en.nextElement();
            // A null or empty key, list or value returns from the whole method. Keys the Hashtable
            // would enumerate afterwards, in no defined order, are then not reported.
            if (info == null || info.length() == 0) {
                return;
            }
            ArrayList al = (ArrayList) sortedCPUSensorValues.get(info);
            if (al == null || al.size() == 0) {
                return;
            }
            // -5 marks a column with no reading in the group; when a kind appears more than once,
            // the last value in the list wins.
            double clock = -5;
            double temp = -5;
            double load = -5;
            double power = -5;
            double busSpeed = -5;

            for (int i = 0; i < al.size(); i++) {
                String value = (String) al.get(i);
                if (value == null || value.length() == 0) {
                    return;
                }
                value = value.trim();
                if (value.startsWith("BusSpeed")) {
                    busSpeed = getMeasureValue(value);
                } else if (value.startsWith("Clock")) {
                    clock = getMeasureValue(value);
                } else if (value.startsWith("Temperature")) {
                    temp = getMeasureValue(value);
                } else if (value.startsWith("Load")) {
                    load = getMeasureValue(value);
                } else if (value.startsWith("Power")) {
                    power = getMeasureValue(value);
                }
            }

            // Column order is clock, temperature, load and power, then bus speed only when
            // measureCount exceeds 4; the debug line prints the list before bus speed is added.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(clock));
            measureList.add(new Double(temp));
            measureList.add(new Double(load));
            measureList.add(new Double(power));
            if (isDebugOn)
                System.out.println("key ===>" + info + " [MeasureList ===>" + measureList);
            if (measureCount > 4) {
                measureList.add(new Double(busSpeed));
            }
            addNewMeasure(info, measureList);
        }
    }

    /**
     * Parses the text after the first '=', or the whole string when there is none, and returns -5
     * if EgLangInfo.getDoubleValue throws. Example: "Load= 12.5" passes "12.5" to the parser.
     */
    private double getMeasureValue(String value) {
        double returnValue = -5;
        value = value.substring(value.indexOf("=") + 1).trim();
        try {
            returnValue = EgLangInfo.getDoubleValue(value);
        } catch (Exception e) {
        }
        return returnValue;
    }

    /**
     * Compares the sensor name of target, the text before its last colon, with the same part of
     * each stored entry, ignoring case. An empty name returns false, and a target or entry without
     * a colon makes substring throw.
     */
    private boolean isInfoAlreadyExists(ArrayList al, String target) {
        target = target.substring(0, target.lastIndexOf(":"));
        if (target == null || target.length() == 0) {
            return false;
        }
        target = target.trim();
        String tempValue = "";
        for (int i = 0; i < al.size(); i++) {
            String value = (String) al.get(i);
            if (value == null || value.length() == 0) {
                continue;
            }
            value = value.trim();
            tempValue = value.substring(0, value.lastIndexOf(":"));
            if (tempValue.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one collection and report pass with the command-line arguments; the empty Hashtable is
     * not read.
     */
    public static void main(String[] args) {
        OHMCpuSensorTest cst = new OHMCpuSensorTest(args);
        cst.computeMeasures(new Hashtable());
    }
}
