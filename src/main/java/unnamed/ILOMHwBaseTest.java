package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ILOMHwBaseTest extends EgSnmpGenericTest {

    /**
     * Holds the last poll time per reportingName. The constructor seeds each name, so
     * getLastExectionTime always finds an entry to unbox.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Global lock that guards the check-and-create of the per-name lock objects in syncHash.
     */
    private static String gSync = new String("gSync");
    /**
     * Maps each reportingName to one lock String, created once and shared by all instances with
     * that name.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * Replaced in the constructor by the shared per-name lock from syncHash.
     */
    private String sync = new String("SolarisHw");
    /**
     * This instance's copy of the shared time. It is reloaded from lastTimeHash before every
     * check, so the copy carries nothing between calls.
     */
    private long lastTime = 0L;
    /**
     * Maps reportingName to the nine-table list built by setMeasures. Index 0 comes from fanTbl, 1
     * from powerSupplyTbl, 2 from batStatTbl, 3 holds the /SYS/SP row, 4 comes from diskTbl, and 5
     * to 8 hold sensors of type 6, 3, 4 and 5.
     */
    protected static Hashtable totalHash = new Hashtable();

    /**
     * The SNMP port, version and community are taken from the test's parameters before any request
     * is made.
     */
    public ILOMHwBaseTest(String[] args) {
        super(args);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
        // Only the first instance for a reportingName creates its lock and seeds lastTimeHash with
        // lastTime 0, which makes the first collectMetrics call poll; later instances just pick up
        // the existing lock. The lock is a new String object, so it is a separate object from the
        // reportingName string. reportingName must already be set by super(args), because a null
        // key makes Hashtable throw.
        synchronized (gSync) {
            if ((String) syncHash.get(this.reportingName) == null) {
                String reportName = new String(this.reportingName);
                syncHash.put(this.reportingName, reportName);
                setLastExectionTime();
            }

            this.sync = (String) syncHash.get(this.reportingName);
        }
    }


    /**
     * Decides under the per-name lock whether to poll. The shared time is loaded, and a poll runs
     * if the gap is at least 0.9 times measurePeriod. For example, with measurePeriod 300000 and a
     * last poll at 1000000, a call at 1270000 (gap 270000) polls and a call at 1269999 does not.
     * The check and the poll sit in one synchronized block, so another instance with the same name
     * waits, then sees the new time and reuses totalHash instead of polling again.
     */
    public void collectMetrics() {
        synchronized (this.sync) {
            getLastExectionTime();
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - this.lastTime;
            long per1 = (long) (0.9D * this.measurePeriod);
            boolean flag = diff >= per1;
            if (flag) {
                this.lastTime = currentTime;
                setLastExectionTime();
            }
            if (flag) {
                System.err.println("Calling every five min for each reportingName:" + this.reportingName + " Current TIme ::" + new Date().toString());
                setMeasures();
                // The time is stored again after the poll, so the next interval is counted from
                // when this poll finished, not from when it began.
                this.lastTime = System.currentTimeMillis();
                setLastExectionTime();
            }
        }
    }


    /**
     * Fetches each SNMP table once, then builds one Hashtable per category, keyed by the component
     * name from nameTable and joining the other tables by the shared row key. Each category loop
     * has its own try, so a failure ends only that loop: the entries built so far are kept and the
     * table is still appended, which keeps the list at nine entries in a fixed order. A missing or
     * blank string becomes "-5" before it is parsed into a Double.
     */
    private void setMeasures() {
        try {
            String serialNo = null;
            String mfgr = null;
            String name = null;
            String status = null;

            String oid = ".1.3.6.1.2.1.47.1.1.1.1.7";

            Hashtable fanHash = new Hashtable();
            Hashtable powerSupplyHash = new Hashtable();
            Hashtable batteryHash = new Hashtable();
            Hashtable processorHash = new Hashtable();
            Hashtable diskHash = new Hashtable();

            ArrayList measuresList = new ArrayList();

            // getMeasure never returns null; a failed query yields an empty table, so the lookups
            // below just return null for every key.
            Hashtable nameTable = getMeasure(oid);
            Hashtable mfgrTable = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.2.1.1");
            Hashtable serialNoTable = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.2.1.2");
            Hashtable statusTable = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.2.1.3");

            Hashtable powerSupplyTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.14.1.1");
            Hashtable fanTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.11.1.1");
            Hashtable diskTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.3.1.1");

            Hashtable batStatTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.15.1.1");
            getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.5.1.1");
            Hashtable sensorTypeTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.6.1.2");
            Hashtable sensorModeTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.6.1.3");
            Hashtable firstReadingTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.7.1.1");
            Hashtable secondReadingTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.8.1.4");
            Hashtable thirdReadingTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.9.1.1");
            Hashtable readingKindTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.6.1.1");
            Hashtable readingValidTbl = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.8.1.3");

            try {
                // Each fanTbl key picks a row, and rows without a name are skipped. A string that
                // Double cannot parse, such as "abc", throws out of this loop: later fan rows are
                // dropped while earlier ones stay. Rows with the same name overwrite each other.
                if (fanTbl != null && fanTbl.size() > 0) {
                    for (Enumeration enum1 = fanTbl.keys(); enum1.hasMoreElements(); ) {
                        String value = (String) enum1.nextElement();
                        if (value == null)
                            continue;

                        name = (String) nameTable.get(value);
                        if (name == null)
                            continue;

                        mfgr = (String) mfgrTable.get(value);
                        serialNo = (String) serialNoTable.get(value);
                        status = (String) statusTable.get(value);
                        if (mfgr == null || mfgr.trim().length() == 0) {
                            mfgr = "-5";
                        }
                        if (serialNo == null || serialNo.trim().length() == 0) {
                            serialNo = "-5";
                        }
                        if (status == null || status.trim().length() == 0) {
                            status = "-5";
                        }
                        // Entry order is mfgr, serialNo, status; the subclasses reading indices 0,
                        // 1, 3 and 4 publish lists of this three-value shape.
                        ArrayList list1 = new ArrayList();
                        list1.add(new Double(mfgr));
                        list1.add(new Double(serialNo));
                        list1.add(new Double(status));
                        fanHash.put(name, list1);

                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            measuresList.add(fanHash);

            try {
                if (powerSupplyTbl != null && powerSupplyTbl.size() > 0) {
                    for (Enumeration enum1 = powerSupplyTbl.keys(); enum1.hasMoreElements(); ) {
                        String value = (String) enum1.nextElement();
                        if (value == null)
                            continue;
                        name = (String) nameTable.get(value);
                        if (name == null)
                            continue;

                        mfgr = (String) mfgrTable.get(value);
                        serialNo = (String) serialNoTable.get(value);
                        status = (String) statusTable.get(value);
                        if (mfgr == null || mfgr.trim().length() == 0) {
                            mfgr = "-5";
                        }
                        if (serialNo == null || serialNo.trim().length() == 0) {
                            serialNo = "-5";
                        }
                        if (status == null || status.trim().length() == 0) {
                            status = "-5";
                        }
                        ArrayList list1 = new ArrayList();
                        list1.add(new Double(mfgr));
                        list1.add(new Double(serialNo));
                        list1.add(new Double(status));
                        powerSupplyHash.put(name, list1);

                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            measuresList.add(powerSupplyHash);

            try {
                // Battery rows take their status from batStatTbl's own value rather than from
                // statusTable, and hold only that one value.
                if (batStatTbl != null && batStatTbl.size() > 0) {
                    for (Enumeration enum2 = batStatTbl.keys(); enum2.hasMoreElements(); ) {
                        String value = (String) enum2.nextElement();
                        if (value == null)
                            continue;
                        name = (String) nameTable.get(value);
                        if (name == null)
                            continue;

                        status = (String) batStatTbl.get(value);
                        if (status == null || status.trim().length() == 0) {
                            status = "-5";
                        }
                        // Map the raw battery state onto the reported status value
                        if (status.equalsIgnoreCase("4")) {
                            status = "1";
                        } else if (status.equalsIgnoreCase("5")) {
                            status = "0";
                        } else if (status.equalsIgnoreCase("1")) {
                            status = "12";
                        }

                        // After the remap, raw "4" gives 1.0, "5" gives 0.0 and "1" gives 12.0.
                        // Any other string, including the "-5" default, is parsed unchanged.
                        ArrayList list1 = new ArrayList();
                        list1.add(new Double(status));
                        batteryHash.put(name, list1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            measuresList.add(batteryHash);

            try {
                // Walks nameTable itself and keeps only rows whose name equals "/SYS/SP" ignoring
                // case. The name is stored as read, so names that differ only in case land under
                // separate keys.
                if (nameTable != null && nameTable.size() > 0) {
                    for (Enumeration enum3 = nameTable.keys(); enum3.hasMoreElements(); ) {
                        String value = (String) enum3.nextElement();
                        if (value == null)
                            continue;
                        name = (String) nameTable.get(value);
                        if (name == null || !name.equalsIgnoreCase("/SYS/SP"))
                            continue;

                        mfgr = (String) mfgrTable.get(value);
                        serialNo = (String) serialNoTable.get(value);
                        status = (String) statusTable.get(value);
                        if (mfgr == null || mfgr.trim().length() == 0) {
                            mfgr = "-5";
                        }
                        if (serialNo == null || serialNo.trim().length() == 0) {
                            serialNo = "-5";
                        }
                        if (status == null || status.trim().length() == 0) {
                            status = "-5";
                        }
                        ArrayList list1 = new ArrayList();
                        list1.add(new Double(mfgr));
                        list1.add(new Double(serialNo));
                        list1.add(new Double(status));
                        processorHash.put(name, list1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            measuresList.add(processorHash);
            try {
                // Same join as the fan loop, driven by the diskTbl keys.
                if (diskTbl != null && diskTbl.size() > 0) {
                    for (Enumeration enum4 = diskTbl.keys(); enum4.hasMoreElements(); ) {
                        String value = (String) enum4.nextElement();
                        if (value == null)
                            continue;
                        name = (String) nameTable.get(value);
                        if (name == null)
                            continue;

                        mfgr = (String) mfgrTable.get(value);
                        serialNo = (String) serialNoTable.get(value);
                        status = (String) statusTable.get(value);
                        if (mfgr == null || mfgr.trim().length() == 0) {
                            mfgr = "-5";
                        }
                        if (serialNo == null || serialNo.trim().length() == 0) {
                            serialNo = "-5";
                        }
                        if (status == null || status.trim().length() == 0) {
                            status = "-5";
                        }
                        ArrayList diskList = new ArrayList();
                        diskList.add(new Double(mfgr));
                        diskList.add(new Double(serialNo));
                        diskList.add(new Double(status));
                        diskHash.put(name, diskList);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            measuresList.add(diskHash);


            Hashtable powerTable = new Hashtable();
            Hashtable voltageTable = new Hashtable();
            Hashtable currentTable = new Hashtable();
            Hashtable wattsTable = new Hashtable();

            double val = -5;
            try {
                // A sensor row needs both a name and a type code from sensorTypeTbl; the type
                // decides the scaling and which of the four tables receives the row.
                if (sensorTypeTbl != null && sensorTypeTbl.size() > 0) {
                    for (Enumeration enum5 = sensorTypeTbl.keys(); enum5.hasMoreElements(); ) {
                        String value = (String) enum5.nextElement();
                        if (value == null)
                            continue;
                        name = (String) nameTable.get(value);
                        status = (String) sensorTypeTbl.get(value);
                        if (name == null || status == null)
                            continue;

                        mfgr = (String) mfgrTable.get(value);
                        serialNo = (String) serialNoTable.get(value);
                        String threshVal = (String) statusTable.get(value);
                        if (mfgr == null || mfgr.trim().length() == 0) {
                            mfgr = "-5";
                        }
                        if (serialNo == null || serialNo.trim().length() == 0) {
                            serialNo = "-5";
                        }
                        if (threshVal == null || threshVal.trim().length() == 0) {
                            threshVal = "-5";
                        }
                        ArrayList threshList = new ArrayList();
                        threshList.add(new Double(mfgr));
                        threshList.add(new Double(serialNo));
                        threshList.add(new Double(threshVal));

                        String mode = (String) sensorModeTbl.get(value);
                        if (mode == null || mode.trim().length() == 0) {
                            mode = "-5";
                        }

                        String temp = (String) readingKindTbl.get(value);
                        if (temp == null || temp.trim().length() == 0) {
                            temp = "-5";
                        }

                        // The reading kind decides which table holds the sensor reading
                        String alarm = "-5";
                        // Kinds "1", "2" and "3" select firstReadingTbl, secondReadingTbl and
                        // thirdReadingTbl. Any other kind leaves "-5", and a row missing from the
                        // chosen table leaves null.
                        if (temp.trim().equalsIgnoreCase("1")) {
                            alarm = (String) firstReadingTbl.get(value);
                        } else if (temp.trim().equalsIgnoreCase("2")) {
                            alarm = (String) secondReadingTbl.get(value);
                        } else if (temp.trim().equalsIgnoreCase("3")) {
                            alarm = (String) thirdReadingTbl.get(value);
                        }
                        val = -5;

                        String valid = (String) readingValidTbl.get(value);
                        if (valid == null || valid.trim().length() == 0) {
                            valid = "-5";
                        }
                        // A reading counts only when readingValidTbl holds "1". Types 3 and 4 are
                        // divided by 1000, types 5 and 6 are used raw, and for any other type val
                        // stays -5. For example, type "3" with reading "12050" gives 12.05; a null
                        // reading makes getDoubleValue return -5, which gives -0.005, and the next
                        // check turns that back into -5.
                        if (valid.equalsIgnoreCase("1")) {
                            if (status.trim().equalsIgnoreCase("3") || status.trim().equalsIgnoreCase("4")) {
                                val = getDoubleValue(alarm) / 1000;
                            } else if (status.trim().equalsIgnoreCase("6") || status.trim().equalsIgnoreCase("5")) {
                                val = getDoubleValue(alarm);
                            }
                        } else {
                            val = -5;
                        }
                        // Any negative result, including a real negative reading, is reported as
                        // -5.
                        if (val < 0) {
                            val = -5;
                        }

                        // Sensor lists hold five values: mfgr, serialNo, the statusTable value,
                        // the reading and the mode. A mode that Double cannot parse throws here
                        // and ends the whole sensor loop.
                        threshList.add(new Double(val));
                        threshList.add(new Double(mode));

                        // Type 3 goes to voltageTable, 4 to currentTable, 5 to wattsTable and 6 to
                        // powerTable; rows of any other type are built and then dropped.
                        if (status.trim().equalsIgnoreCase("3")) {
                            voltageTable.put(name, threshList);
                        } else if (status.trim().equalsIgnoreCase("4")) {
                            currentTable.put(name, threshList);
                        } else if (status.trim().equalsIgnoreCase("5")) {
                            wattsTable.put(name, threshList);
                        } else if (status.trim().equalsIgnoreCase("6")) {
                            powerTable.put(name, threshList);
                        }

                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Appended in this order so the tables land at indices 5 to 8, the positions the
            // sensor subclasses read.
            measuresList.add(powerTable);
            measuresList.add(voltageTable);
            measuresList.add(currentTable);
            measuresList.add(wattsTable);


            //Considering the above case to return a total list so that further we can create defferent measures
            //for differennt hardware types
            if (measuresList != null && measuresList.size() > 0) {
                // Replaces the previous list for this name as a whole, so readers get either the
                // old nine tables or the new ones, never a mix. If an exception reaches the outer
                // catch before this line, the previous list stays.
                totalHash.put(this.reportingName, measuresList);
            }

            System.err.println(" reportingName:" + this.reportingName + " Current TIme ::" + new Date().toString() + "totalHash: " + totalHash.toString());

        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }


    /**
     * Writes this instance's lastTime as the shared time for its reportingName.
     */
    private void setLastExectionTime() {
        lastTimeHash.put(this.reportingName, new Long(this.lastTime));
    }

    /**
     * Loads the shared time for this reportingName; the cast and unboxing throw if the constructor
     * has not seeded the entry.
     */
    private void getLastExectionTime() {
        this.lastTime = (((Long) lastTimeHash.get(this.reportingName)).longValue());
    }

    /**
     * Runs one SNMP request and copies the inherited parallel arrays lhs and rhs into a table,
     * skipping any lhs that starts with a dot. setMeasures relies on the same kept key naming the
     * same component in every table. A failed request gives an empty table. An exception partway
     * through, such as a null rhs value, which Hashtable rejects, is logged and the entries copied
     * so far are returned.
     */
    public Hashtable getMeasure(String oid) {
        boolean success = runSnmpCmdForOid(oid);
        Hashtable returnMap = new Hashtable();
        String tableKey = "";
        String val = "";
        try {
            if (success) {
                for (int i = 0; i < lhs.length; i++) {
                    if (!lhs[i].startsWith(".")) {
                        returnMap.put(lhs[i], rhs[i]);
                    }
                }
            }
        } catch (Exception exception) {
            logToErrorFile("Error :", "ILOMHwBaseTest error occured in getMeasure", exception.toString());
            exception.printStackTrace();
        }
        return returnMap;
    }
    /**
     * Returns -5 for a null or unparsable string, printing the exception; "12050" gives 12050.0.
     */
    private double getDoubleValue(String strVal) {
        double val = -5;
        try {
            val = Double.parseDouble(strVal);
        } catch (Exception exp) {
            System.out.println("Exception in getDoubleValueMethod:" + exp);
            exp.printStackTrace();
        }
        return val;
    }
}
