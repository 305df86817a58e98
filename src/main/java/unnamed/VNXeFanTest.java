/*
 * Runs a fan listing command through the storage CLI, parses its standard output line by line and
 * turns each block of "key = value" lines into one health measure and, when health is positive, a
 * detail row. A block closes when the next "name" line arrives or when output ends. Health values
 * go into a local table that becomes the measures. Detail strings joined with fieldSep go into
 * vnxeFanDDHT, which VNXeFanTest_DD reads by fan name, so collectMeasures must fill it before the
 * detail step. freeTest swaps in an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeFanTest extends VNXeBase {

    /**
     * Each fan yields a single value, its health, so every measure row holds one number; the
     * default row added when nothing is parsed also holds exactly one value.
     */
    private static final int VNXE_FAN_MEASURE_COUNT = 1;

    /**
     * Keyed by fan name; each value is a one-element list holding that fan's detail string. It is
     * public so VNXeFanTest_DD can read it after casting the test object.
     */
    public Hashtable vnxeFanDDHT = new Hashtable();

    public VNXeFanTest(String[] cmdOptions) {
        super(cmdOptions);

        setMeasureCount(VNXE_FAN_MEASURE_COUNT);
    }

    @Override
    public void freeTest() {
        // Replacing the table drops the previous run's rows, so a fan that no longer appears in
        // the output has no stale details left.
        vnxeFanDDHT = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable columnHashtable) {
        debugComputeMeasures(columnHashtable, false);    
    }
    
    /**
     * With replay true the output is still parsed and vnxeFanDDHT is still filled, but no measure
     * reaches addNewMeasure; the inherited spaIP is passed through unchanged.
     */
    public void debugComputeMeasures(Hashtable columnHashtable, boolean replay) {
        collectMeasures(columnHashtable, spaIP, replay);
    }

    public void collectMeasures(Hashtable columnHashtable, String spaIP, boolean replay) {
        try {
            String cmd = null;
            // Only the "1600" and "3200" versions pick a command from the version tables, and the
            // comparison ignores case.
            if (vnxeVersion.equalsIgnoreCase("1600")) {
                cmd = VNXE_1600_CMDS.get("fan");
            } else if (vnxeVersion.equalsIgnoreCase("3200")) {
                cmd = VNXE_3200_CMDS.get("fan");
            }

            String cmdInfo = cmdPath + " " + cmd;
            // The debug echo prints cmdPathDebug, while cmdPath is the path actually executed.
            if (debug)
                printOut(cmdPathDebug + " " + cmd);
            // Exececuting the command after generating
            Hashtable fanHashtable = new Hashtable();
            // As used here, element 0 of the result is the list of standard output lines and
            // element 1 the list of error lines; the output is decoded as UTF-16.
            ArrayList outputArrayList = egu.getExecOutputLines(cmdInfo,
                    tmp_timeout, cmdInfo, "UTF-16");
            // Without both lists there is nothing to parse, so the method returns without adding
            // any measure, not even the default one.
            if (outputArrayList == null || outputArrayList.isEmpty()
                    || outputArrayList.size() < 2) {
                printOut("Error  outarraylist value is null");
                putErrorMessageToLogfile("Error  outarraylist value is null");
                return;
            }
            ArrayList tmpOutputArrayList = (ArrayList) outputArrayList.get(0);
            ArrayList tmpErrorArrayList = (ArrayList) outputArrayList.get(1);

            // Error lines alone do not stop the run: the else branch logs them and standard output
            // is still parsed. Only an empty error list together with empty output returns early.
            if (tmpErrorArrayList == null || tmpErrorArrayList.isEmpty()
                    || !(tmpErrorArrayList.size() > 0)) {

                if (tmpOutputArrayList == null
                        || tmpOutputArrayList.isEmpty()
                        || tmpOutputArrayList.size() == 0) {
                    printOut(
                            "[Error] OutputArrayList error line "
                                    + tmpErrorArrayList
                                    + " OutputArrayList lines "
                                    + tmpOutputArrayList, debug);
                    putErrorMessageToLogfile("[Error] OutputArrayList error line "
                            + tmpErrorArrayList
                            + " OutputArrayList lines "
                            + tmpOutputArrayList);
                    printOut("Error in execute commands output null", debug);
                    putErrorMessageToLogfile("Error in execute commands output null");
                    return;
                }
            } else {
                printOut(
                        "[Error] OutputArrayList error line "
                                + tmpErrorArrayList
                                + " OutputArrayList lines "
                                + tmpOutputArrayList, debug);
                putErrorMessageToLogfile("[Error] OutputArrayList error line "
                        + tmpErrorArrayList
                        + " OutputArrayList lines "
                        + tmpOutputArrayList);
                printOut("Error in execute commands", debug);
                putErrorMessageToLogfile("Error in execute commands");
            }

            if (tmpOutputArrayList != null && !tmpOutputArrayList.isEmpty()
                    && tmpOutputArrayList.size() > 0) {
                String tmpOutputLine = null;
                String OutputLine = null;
                String OutputTmpLine = null;

                // Declaring the variables for the attributes to be measured..
                String HEALTH_STATE = null;
                String NAME = null;
                String ID = null;
                String SLOT = null;
                String HEALTH_DETAILS = null;
                String MODEL = null;
                String SERIAL_NUMBER = null;

                // Starting value kept until checkState overwrites it; the same number is used for
                // the default measure added when no fan is parsed.
                double healthValue = -5.0;

                int logLinesize = tmpOutputArrayList.size();
                String LogLineConts = null;
                ArrayList mapdrivedetails = null;


                // Works as a small state machine: attribute lines fill the local variables, and
                // each "name" line first stores the fan collected so far, then starts the next
                // one.
                for (int line = 0; line < logLinesize; line++) {
                    OutputLine = null;
                    OutputTmpLine = null;
                    LogLineConts = (String) tmpOutputArrayList.get(line);



                    if (LogLineConts != null
                            && LogLineConts.trim().length() != 0) {

                        OutputLine = LogLineConts.trim();
                        // The lower-cased copy is used only to match keys; values are taken from
                        // the original line, so names and serial numbers keep their case.
                        OutputTmpLine = OutputLine.toLowerCase();
                        printOut("OutputLine-------> :" + OutputLine, debug);
                        printOut("OutputTmpLine-------> :" + OutputTmpLine,
                                debug);

                        // These four messages mean the CLI delivered no data. Each returns at
                        // once, so no measure at all is added for this run and the catch block is
                        // not reached.
                        if (OutputTmpLine
                                .startsWith("the system was unable to connect to the storage server")) {
                            printOut(OutputLine);
                            putErrorMessageToLogfile(OutputLine);
                            return;
                        }

                        if (OutputTmpLine.startsWith("you do not have access to perform the requested operation")) {
                            printOut("Error in Connection either user/pass incorrect : "
                                    + OutputLine);
                            putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
                                    + OutputLine);
                            return;
                        }
                        if (OutputTmpLine
                                .startsWith("internal error on server side")) {
                            printOut("Error Internal error on server side : "
                                    + OutputLine);
                            putErrorMessageToLogfile("Error Internal error on server side : "
                                    + OutputLine);
                            return;
                        }
                        if (OutputTmpLine
                                .startsWith("remote server is not available")) {
                            printOut("Error Remote server is not available : "
                                    + OutputLine);
                            putErrorMessageToLogfile("Error Remote server is not available : "
                                    + OutputLine);
                            return;
                        }
                        // Example: for "Name = Fan A", "Health State = ...", "Name = Fan B", the
                        // first name line only sets NAME; the second stores Fan A's health and
                        // details, then NAME takes the value getTokens returns for the Fan B line.
                        if(OutputTmpLine.startsWith("name")){
                            tmpOutputLine = getTokens(OutputLine, "=");
                            if(NAME != null && NAME.trim().length() != 0){

                                // Health comes from checkState applied to the health state line
                                // seen most recently.
                                healthValue = checkState(HEALTH_STATE);

                                mapdrivedetails = new ArrayList();
                                mapdrivedetails.add(new Double(healthValue));
                                if (NAME != null && NAME.trim().length() > 0) {
                                    fanHashtable.put(NAME, mapdrivedetails);
                                }

                                // Details are kept only for a positive health value, while the
                                // health measure itself is stored whatever its value.
                                if (healthValue > 0) {
                                    String Values = null;

                                    // Null fields are written as the text "null" by string
                                    // concatenation, so each row always carries five fields.
                                    Values = ID + fieldSep + SLOT + fieldSep + HEALTH_DETAILS + fieldSep + MODEL + fieldSep + SERIAL_NUMBER;

                                    ArrayList valueList = new ArrayList();
                                    valueList.add(Values);

                                    if (NAME != null && NAME.trim().length() > 0) {
                                        // A fan named "-5" still gets a measure but no detail row.
                                        if (!NAME.equalsIgnoreCase("-5")) {
                                            vnxeFanDDHT.put(NAME, valueList);
                                        }
                                    }
                                }
                                NAME = tmpOutputLine;
                            } else {
                                NAME = tmpOutputLine;
                            }
                        }

                        // Uses indexOf rather than startsWith, so a line containing "health state"
                        // anywhere sets HEALTH_STATE.
                        if (OutputTmpLine.indexOf("health state") > -1) {
                            HEALTH_STATE = getTokens(OutputLine, "=");
                        }

                        if(OutputTmpLine.startsWith("slot")){
                            SLOT = getTokens(OutputLine, "=");
                        }
                        if(OutputTmpLine.startsWith("health details")){
                            HEALTH_DETAILS = getTokens(OutputLine, "=");
                        }

                        if(OutputTmpLine.startsWith("model")){
                            MODEL = getTokens(OutputLine, "=");
                        }

                        if(OutputTmpLine.startsWith("serial number")){
                            SERIAL_NUMBER = getTokens(OutputLine, "=");
                        }
                        // The substring test alone would accept many keys, so the lower-cased line
                        // is split on whitespace and ID is set only when "id" is a separate token.
                        // Example: "Width = 2" contains "id" but has no such token and is skipped,
                        // while "ID = 3" sets ID. A line written "id=3" forms one token and is
                        // skipped too.
                        if (OutputTmpLine.indexOf("id") > -1) {
                            StringTokenizer tmpStr = new StringTokenizer(
                                    OutputTmpLine);
                            String token = null;

                            boolean isIDAvailablie = false;
                            while (tmpStr.hasMoreTokens()) {
                                token = tmpStr.nextToken().trim();
                                if (token.equalsIgnoreCase("id")) {
                                    isIDAvailablie = true;
                                }
                            }
                            if (isIDAvailablie) {
                                ID = getTokens(OutputLine, "=");
                            }
                        }
                    }
                }

                // The last fan has no following name line to trigger its store, so it is stored
                // here. If no name line was seen, NAME is null and nothing is stored.
                healthValue = checkState(HEALTH_STATE);

                mapdrivedetails = new ArrayList();
                mapdrivedetails.add(new Double(healthValue));
                if (NAME != null && NAME.trim().length() > 0) {
                    fanHashtable.put(NAME, mapdrivedetails);
                }

                if (healthValue > 0) {
                    String Values = null;

                    Values = ID + fieldSep + SLOT + fieldSep + HEALTH_DETAILS + fieldSep + MODEL + fieldSep + SERIAL_NUMBER;

                    ArrayList valueList = new ArrayList();
                    valueList.add(Values);

                    if (NAME != null && NAME.trim().length() > 0) {
                        if (!NAME.equalsIgnoreCase("-5")) {
                            vnxeFanDDHT.put(NAME, valueList);
                        }
                    }
                }
            }
            // Each key is a fan name and each value a one-element list holding that fan's health.
            Hashtable measureHash = fanHashtable;
            if (measureHash != null && measureHash.size() > 0) {
                Enumeration enumkey = measureHash.keys();
                while (enumkey != null && enumkey.hasMoreElements()) {
                    String measureName = (String) enumkey.nextElement();
                    ArrayList measureArrayList = (ArrayList) measureHash.get(measureName);
                    printOut("Info " + measureName + "measureArrayList " + measureArrayList);
                    // Setting the values to measurearray
                    if (!replay) {
                        // One addNewMeasure call per fan with its name. Hashtable key order is
                        // unspecified, so measures are not added in output order.
                        addNewMeasure(measureName, measureArrayList);
                    }
                }
            } else {
                // When no fan was parsed, one nameless row holding the single -5.0 value is added
                // instead, except in replay; the error is logged in both modes.
                ArrayList measureArrayList = new ArrayList();
                for (int k = 0; k < 1; k++) {
                    measureArrayList.add(new Double(-5.0));
                }
                if (!replay) {
                    addNewMeasure(measureArrayList);
                }
                printOut("Error : measureArrayList value is empty.So adding default values");
                putErrorMessageToLogfile("Error : measureArrayList value is empty.So adding default values");
            }
        } catch (Exception e) {
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            e.printStackTrace();
        }
    }

    /**
     * Runs one non-replay collection with the command-line options handed to the base class.
     */
    public static void main(String[] args) {
        VNXeFanTest test = new VNXeFanTest(args);

        test.computeMeasures(new Hashtable());
    }
}
