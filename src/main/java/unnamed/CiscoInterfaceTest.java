package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Polls interface health and traffic over SNMP and reports one result row per operationally up
 * interface, keyed by site plus interface name. Counters are reported as deltas against the
 * previous poll, so the first poll after any reset yields no usable traffic values.
 */
public class CiscoInterfaceTest extends EgSnmpTest
{
    private static String s_operable = "1";
    private static String s_upoperable = "up";
    /**
     * Divisor that turns bits per second into megabits per second in the bandwidth measures.
     */
    private static double MbTob = 1024 * 1024;
    private static String locInQDrop = ".1.3.6.1.4.1.9.2.2.1.1.26";
    private static String locOutQDrop = ".1.3.6.1.4.1.9.2.2.1.1.27";
    private static String locIfResets = ".1.3.6.1.4.1.9.2.2.1.1.17";
    private static String locIfRestarts = ".1.3.6.1.4.1.9.2.2.1.1.18";
    private static String locInCrc = ".1.3.6.1.4.1.9.2.2.1.1.12";
    private static String locInAbort = ".1.3.6.1.4.1.9.2.2.1.1.16";
    private static String locIfCollisions = ".1.3.6.1.4.1.9.2.2.1.1.25";
    private static String locIfLoad = ".1.3.6.1.4.1.9.2.2.1.1.24";
    private static String locIfReliab = ".1.3.6.1.4.1.9.2.2.1.1.22";
    private static String locIfDelay = ".1.3.6.1.4.1.9.2.2.1.1.23";
    /**
     * Indexes of interfaces whose operational status was up on the latest discovery. Every
     * getValue and getDiffValue result is filtered to these indexes.
     */
    private Vector v_idOfInterfaces = new Vector();
    private Hashtable ifName;
    private static String nwIfdevOid = ".1.3.6.1.2.1.2.2.1.1";
    private static String nwIfdevnameOid = ".1.3.6.1.2.1.2.2.1.2";
    private static String nwIfdevOperStatOid = ".1.3.6.1.2.1.2.2.1.8";
    private static String nwIfdevSpeedOid = ".1.3.6.1.2.1.2.2.1.5";
    private static String locIn = ".1.3.6.1.2.1.2.2.1.10";
    private static String locOut = ".1.3.6.1.2.1.2.2.1.16";
    private static String nwIfAliasOid = ".1.3.6.1.2.1.31.1.1.1.18";
    private static String locSlowin = ".1.3.6.1.4.1.9.2.2.1.1.30";
    private static String locSlowout = ".1.3.6.1.4.1.9.2.2.1.1.31";
    private static String linkprotocol = ".1.3.6.1.4.1.9.2.2.1.1.2";
    private double reliab;
    private double delay;
    private double load;
    private Hashtable lastIn = new Hashtable();
    private Hashtable lastInQ = new Hashtable();
    private Hashtable lastOut = new Hashtable();
    private Hashtable lastOutQ = new Hashtable();
    private Hashtable lastReset = new Hashtable();
    private Hashtable lastRestart = new Hashtable();
    private Hashtable lastInCrc = new Hashtable();
    private Hashtable lastInAbort = new Hashtable();
    private Hashtable lastCollision = new Hashtable();
    private Hashtable lastInslow = new Hashtable();
    private Hashtable lastOutslow = new Hashtable();
    /**
     * Column positions in the result row. The first thirteen are always written; slowin, slowout
     * and protocol are written only when more than thirteen output fields are configured.
     */
    private static int reliabIndex = 0;
    private static int reliabPctIndex = 1;
    private static int delayIndex = 2;
    private static int loadIndex = 3;
    private static int inBwIndex = 4;
    private static int outBwIndex = 5;
    private static int inQIndex = 6;
    private static int outQIndex = 7;
    private static int resetIndex = 8;
    private static int restartIndex = 9;
    private static int crcIndex = 10;
    private static int abortIndex = 11;
    private static int collisionIndex = 12;
    private static int slowinIndex = 13;
    private static int slowoutIndex = 14;
    private static int protocolindex = 15;
    /**
     * Default column count, replaced once per JVM by the number of configured measurements, since
     * ft is static.
     */
    private static int numMeasures = 13;
    /**
     * Static flag, so only the first instance reads the threshold configuration. Later instances
     * reuse the shared numMeasures.
     */
    public static boolean ft = true;
    private boolean useAlias = false;
    /**
     * Last non-negative bandwidth per result key. A poll whose delta is unusable reports this
     * value again instead of -5.
     */
    private Hashtable previous_inValHash = new Hashtable();
    private Hashtable previous_outValHash = new Hashtable();

    public CiscoInterfaceTest(final String[] array) {
        super(array);
        if (CiscoInterfaceTest.ft) {
            CiscoInterfaceTest.ft = false;
            final EgThresholdInfo egThresholdInfo = new EgThresholdInfo("agent");
            final String[] measurementsForTest = egThresholdInfo.getMeasurementsForTest("CiscoInterfaceTest");
            if (measurementsForTest != null) {
                CiscoInterfaceTest.numMeasures = measurementsForTest.length;
            }
            final EgThresholdInfo egThresholdInfo2 = null;
        }
        this.numOutputFields = CiscoInterfaceTest.numMeasures;
        // Arguments from index 2 on are scanned for "-useAlias <value>". Only True or Yes,
        // ignoring case, enables aliases; a trailing flag with no value leaves the setting
        // unchanged.
        if (array.length > 2) {
            int i = 2;
            while (i < array.length) {
                if (array[i].equalsIgnoreCase("-useAlias")) {
                    if (++i >= array.length) {
                        break;
                    }
                    final String s = array[i];
                    if (s.equalsIgnoreCase("True") || s.equalsIgnoreCase("Yes")) {
                        this.useAlias = true;
                    }
                    else {
                        this.useAlias = false;
                    }
                }
                ++i;
            }
        }
    }
    
    @Override
    public boolean executeTest() {
        // Discovery runs first because every later lookup is filtered by v_idOfInterfaces.
        this.initTest();
        this.discoverInterfaces();
        if (this.v_idOfInterfaces == null || this.v_idOfInterfaces.size() == 0) {
            this.updateAllResultSets(true);
            return true;
        }
        final boolean runCiscoStats = this.runCiscoStats();
        this.updateAllResultSets(true);
        // A failed SNMP fetch drops every counter baseline, so the next poll starts over and
        // reports -5 rather than a delta across the gap.
        if (!runCiscoStats) {
            this.initHashtables();
        }
        return true;
    }
    
    private boolean runCiscoStats() {
        // With no names known there is nothing to report. Returning true keeps the baselines
        // intact.
        if (this.ifName == null || this.ifName.size() <= 0) {
            return true;
        }
        final Hashtable value = this.getValue(CiscoInterfaceTest.locIfReliab);
        if (value == null) {
            return false;
        }
        final Hashtable value2 = this.getValue(CiscoInterfaceTest.locIfLoad);
        if (value2 == null) {
            return false;
        }
        final Hashtable value3 = this.getValue(CiscoInterfaceTest.locIfDelay);
        if (value3 == null) {
            return false;
        }
        // Each getDiffValue call also advances its baseline. Any fetch that returns null aborts
        // the whole poll, and the caller then resets every baseline.
        final Hashtable diffValue = this.getDiffValue(CiscoInterfaceTest.locIn, this.lastIn);
        if (diffValue == null) {
            return false;
        }
        final Hashtable diffValue2 = this.getDiffValue(CiscoInterfaceTest.locOut, this.lastOut);
        if (diffValue2 == null) {
            return false;
        }
        final Hashtable diffValue3 = this.getDiffValue(CiscoInterfaceTest.locInQDrop, this.lastInQ);
        if (diffValue3 == null) {
            return false;
        }
        final Hashtable diffValue4 = this.getDiffValue(CiscoInterfaceTest.locOutQDrop, this.lastOutQ);
        if (diffValue4 == null) {
            return false;
        }
        final Hashtable diffValue5 = this.getDiffValue(CiscoInterfaceTest.locIfResets, this.lastReset);
        if (diffValue5 == null) {
            return false;
        }
        final Hashtable diffValue6 = this.getDiffValue(CiscoInterfaceTest.locIfRestarts, this.lastRestart);
        if (diffValue6 == null) {
            return false;
        }
        final Hashtable diffValue7 = this.getDiffValue(CiscoInterfaceTest.locInCrc, this.lastInCrc);
        if (diffValue7 == null) {
            return false;
        }
        final Hashtable diffValue8 = this.getDiffValue(CiscoInterfaceTest.locInAbort, this.lastInAbort);
        if (diffValue8 == null) {
            return false;
        }
        final Hashtable diffValue9 = this.getDiffValue(CiscoInterfaceTest.locIfCollisions, this.lastCollision);
        if (diffValue9 == null) {
            return false;
        }
        final Hashtable value4 = this.getValue(CiscoInterfaceTest.linkprotocol);
        if (value4 == null) {
            return false;
        }
        final Hashtable diffValue10 = this.getDiffValue(CiscoInterfaceTest.locSlowin, this.lastInslow);
        if (diffValue10 == null) {
            return false;
        }
        final Hashtable diffValue11 = this.getDiffValue(CiscoInterfaceTest.locSlowout, this.lastOutslow);
        if (diffValue11 == null) {
            return false;
        }
        for (int i = 0; i < this.v_idOfInterfaces.size(); ++i) {
            double val = 0.0;
            double val2 = 0.0;
            double val3 = 0.0;
            // A missing value in any table comes back from findVal as -1, and negatives are
            // reported as -5.
            final String s = (String)this.v_idOfInterfaces.get(i);
            final String s2 = (String)this.ifName.get(s);
            if (s2 != null) {
                final double val4 = this.findVal(value, s);
                double n3;
                if (val4 < 0.0) {
                    n3 = -5.0;
                }
                else {
                    n3 = val4;
                }
                final double val5 = this.findVal(value2, s);
                double n4;
                if (val5 < 0.0) {
                    n4 = -5.0;
                }
                else {
                    n4 = val5;
                }
                final double val6 = this.findVal(value3, s);
                double n5;
                if (val6 < 0.0) {
                    n5 = -5.0;
                }
                else {
                    n5 = val6;
                }
                final double val7 = this.findVal(diffValue, s);
                final double val8 = this.findVal(diffValue2, s);
                double n7;
                double n6 = n7 = -5;
                final double n8 = -5;
                // Bytes are turned into megabits per second. For example, 15,000,000 bytes over 60
                // s gives 15e6*8/60/1048576, about 1.91.
                if (val7 >= 0.0) {
                    n7 = val7 * 8.0 / this.timeSinceLastTest / CiscoInterfaceTest.MbTob;
                }
                if (val8 >= 0.0) {
                    n6 = val8 * 8.0 / this.timeSinceLastTest / CiscoInterfaceTest.MbTob;
                }
                final double val9 = this.findVal(diffValue3, s);
                double n9;
                if (val9 < 0.0) {
                    n9 = -5.0;
                }
                else {
                    n9 = val9;
                }
                final double val10 = this.findVal(diffValue4, s);
                double n10;
                if (val10 < 0.0) {
                    n10 = -5.0;
                }
                else {
                    n10 = val10;
                }
                final double val11 = this.findVal(diffValue5, s);
                double n11;
                if (val11 < 0.0) {
                    n11 = -5.0;
                }
                else {
                    n11 = val11;
                }
                final double val12 = this.findVal(diffValue6, s);
                double n12;
                if (val12 < 0.0) {
                    n12 = -5.0;
                }
                else {
                    n12 = val12;
                }
                final double val13 = this.findVal(diffValue7, s);
                double n13;
                if (val13 < 0.0) {
                    n13 = -5.0;
                }
                else {
                    n13 = val13;
                }
                final double val14 = this.findVal(diffValue8, s);
                double n14;
                if (val14 < 0.0) {
                    n14 = -5.0;
                }
                else {
                    n14 = val14;
                }
                final double val15 = this.findVal(diffValue9, s);
                double n15;
                if (val15 < 0.0) {
                    n15 = -5.0;
                }
                else {
                    n15 = val15;
                }
                final double val16 = this.findVal(diffValue10, s);
                double n16 = n8;
                if (val16 >= 0.0) {
                    // Slow-path counts become a per-second rate without the bit or megabit
                    // scaling.
                    n16 = val16 / this.timeSinceLastTest;
                }
                final double val17 = this.findVal(diffValue11, s);
                double n17 = n8;
                if (val17 >= 0.0) {
                    n17 = val17 / this.timeSinceLastTest;
                }
                final double val18 = this.findVal(value4, s);
                double n18;
                if (val18 < 0.0) {
                    n18 = -5.0;
                }
                else {
                    n18 = val18;
                }
                final String string = super.siteName + super.siteAndInfoSeparator + super.infoFieldSeparator + s2;
                // true when at least one traffic or error counter has a usable delta
                boolean b = false;
                if (n7 >= 0.0) {
                    b = true;
                }
                else if (n6 >= 0.0) {
                    b = true;
                }
                else if (n9 >= 0.0) {
                    b = true;
                }
                else if (n10 >= 0.0) {
                    b = true;
                }
                else if (n11 >= 0.0) {
                    b = true;
                }
                else if (n12 >= 0.0) {
                    b = true;
                }
                else if (n13 >= 0.0) {
                    b = true;
                }
                else if (n14 >= 0.0) {
                    b = true;
                }
                else if (n15 >= 0.0) {
                    b = true;
                }
                if (b) {
                    if (n7 < 0.0) {
                        n7 = -5.0;
                    }
                    if (n6 < 0.0) {
                        n6 = -5.0;
                    }
                    if (n9 < 0.0) {
                        n9 = -5.0;
                    }
                    if (n10 < 0.0) {
                        n10 = -5.0;
                    }
                    if (n11 < 0.0) {
                        n11 = -5.0;
                    }
                    if (n12 < 0.0) {
                        n12 = -5.0;
                    }
                    if (n13 < 0.0) {
                        n13 = -5.0;
                    }
                    if (n14 < 0.0) {
                        n14 = -5.0;
                    }
                    if (n15 < 0.0) {
                        n15 = -5.0;
                    }
                }
                // A row is emitted when any counter delta is usable or when reliability or delay
                // is known. Otherwise the interface is left out of this poll entirely.
                if (b || !(n3 < 0.0) || !(n5 < 0.0)) {
                    super.addValueToResultSet(string, CiscoInterfaceTest.reliabIndex, n3);
                    if (n3 >= 0.0) {
                        // Reliability and load arrive on a 0–255 scale. For example, 255 maps to
                        // 100% and 128 to about 50.2%.
                        super.addValueToResultSet(string, CiscoInterfaceTest.reliabPctIndex, n3 / 255.0 * 100.0);
                    }
                    else {
                        super.addValueToResultSet(string, CiscoInterfaceTest.reliabPctIndex, n8);
                    }
                    if (n5 >= 0.0) {
                        // Raw delay is divided by 1,000,000 before reporting.
                        super.addValueToResultSet(string, CiscoInterfaceTest.delayIndex, n5 / 1000000.0);
                    }
                    else {
                        super.addValueToResultSet(string, CiscoInterfaceTest.delayIndex, n8);
                    }
                    if (n4 >= 0.0) {
                        super.addValueToResultSet(string, CiscoInterfaceTest.loadIndex, n4 / 255.0 * 100.0);
                    }
                    else {
                        super.addValueToResultSet(string, CiscoInterfaceTest.loadIndex, n8);
                    }
                    if (n7 >= 0.0) {
                        super.addValueToResultSet(string, CiscoInterfaceTest.inBwIndex, n7);
                        this.previous_inValHash.put(string, new Double(n7));
                    }
                    else if (this.previous_inValHash != null && this.previous_inValHash.size() > 0) {
                        if (this.previous_inValHash.containsKey(string)) {
                            final double doubleValue3 = (double)this.previous_inValHash.get(string);
                            super.addValueToResultSet(string, CiscoInterfaceTest.inBwIndex, doubleValue3);
                            System.out.println("Diff value of received data is below zero hence previous value retained for Cisco Interface " + s2 + " targetHost:" + super.targetHost + " reportingName:" + super.reportingName + " currentTime:" + new Date());
                        }
                        else {
                            super.addValueToResultSet(string, CiscoInterfaceTest.inBwIndex, n8);
                        }
                    }
                    else {
                        super.addValueToResultSet(string, CiscoInterfaceTest.inBwIndex, n8);
                    }
                    if (n6 >= 0.0) {
                        super.addValueToResultSet(string, CiscoInterfaceTest.outBwIndex, n6);
                        this.previous_outValHash.put(string, new Double(n6));
                    }
                    else if (this.previous_outValHash != null && this.previous_outValHash.size() > 0) {
                        if (this.previous_outValHash.containsKey(string)) {
                            final double doubleValue4 = (double)this.previous_outValHash.get(string);
                            super.addValueToResultSet(string, CiscoInterfaceTest.outBwIndex, doubleValue4);
                            System.out.println("Diff value of transmitted data is below zero hence previous value retained for Cisco Interface " + s2 + " targetHost:" + super.targetHost + " reportingName:" + super.reportingName + " currentTime:" + new Date());
                        }
                        else {
                            super.addValueToResultSet(string, CiscoInterfaceTest.outBwIndex, n8);
                        }
                    }
                    else {
                        super.addValueToResultSet(string, CiscoInterfaceTest.outBwIndex, n8);
                    }
                    super.addValueToResultSet(string, CiscoInterfaceTest.inQIndex, n9);
                    super.addValueToResultSet(string, CiscoInterfaceTest.outQIndex, n10);
                    super.addValueToResultSet(string, CiscoInterfaceTest.resetIndex, n11);
                    super.addValueToResultSet(string, CiscoInterfaceTest.restartIndex, n12);
                    super.addValueToResultSet(string, CiscoInterfaceTest.crcIndex, n13);
                    super.addValueToResultSet(string, CiscoInterfaceTest.abortIndex, n14);
                    super.addValueToResultSet(string, CiscoInterfaceTest.collisionIndex, n15);
                    // These columns exist only when the configuration lists more than thirteen
                    // measures. Writing them otherwise would exceed numOutputFields.
                    if (super.numOutputFields > 13) {
                        super.addValueToResultSet(string, CiscoInterfaceTest.slowinIndex, n16);
                        super.addValueToResultSet(string, CiscoInterfaceTest.slowoutIndex, n17);
                        super.addValueToResultSet(string, CiscoInterfaceTest.protocolindex, n18);
                    }
                }
            }
        }
        return true;
    }
    
    private boolean discoverInterfaces() {
        // Reads operational status. lhs holds the interface indexes and rhs holds the status,
        // either numeric 1 or the text "up".
        if (!this.runSnmpCmdForOid(CiscoInterfaceTest.nwIfdevOperStatOid) || this.lhs.length <= 0) {
            return false;
        }
        Vector vector = new Vector();
        int n = 0;
        for (int i = 0; i < this.lhs.length; ++i) {
            if (this.rhs[i].equals(CiscoInterfaceTest.s_operable) || this.rhs[i].equalsIgnoreCase(CiscoInterfaceTest.s_upoperable)) {
                vector.addElement(this.lhs[i]);
            }
        }
        // This condition is always true, so the list, names and aliases are rebuilt on every poll.
        if (this.v_idOfInterfaces.size() == 0 || !vector.equals(this.v_idOfInterfaces) || vector.equals(this.v_idOfInterfaces)) {
            this.v_idOfInterfaces = (Vector)vector.clone();
            // The comparison runs against the clone just made, so n stays 0 and the baselines are
            // not reset here.
            if (!vector.equals(this.v_idOfInterfaces)) {
                n = 1;
            }
            if (n != 0) {
                this.initHashtables();
            }
            this.ifName = new Hashtable();
            if (!this.runSnmpCmdForOid(CiscoInterfaceTest.nwIfdevnameOid)) {
                return false;
            }
            // The lhs and rhs arrays now hold the ifDescr walk. Only names of up interfaces are
            // kept.
            for (int j = 0; j < this.lhs.length; ++j) {
                if (this.v_idOfInterfaces.contains(this.lhs[j])) {
                    this.ifName.put(this.lhs[j], this.rhs[j]);
                }
            }
            if (this.useAlias) {
                final Hashtable<String, String> hashtable = new Hashtable<String, String>();
                if (this.runSnmpCmdForOid(CiscoInterfaceTest.nwIfAliasOid)) {
                    for (int k = 0; k < this.lhs.length; ++k) {
                        final String s = this.lhs[k];
                        if (s != null && s.trim().length() != 0) {
                            final String s2 = this.rhs[k];
                            if (s2 != null && s2.trim().length() != 0 && this.v_idOfInterfaces.contains(this.lhs[k])) {
                                hashtable.put(this.lhs[k], this.rhs[k]);
                            }
                        }
                    }
                }
                final Enumeration keys = this.ifName.keys();
                final Hashtable hashtable2 = new Hashtable();
                while (keys.hasMoreElements()) {
                    final String s3 = (String)keys.nextElement();
                    final String s4 = hashtable.get(s3);
                    final String s5 = (String)this.ifName.get(s3);
                    if (s5 == null) {
                        continue;
                    }
                    // A non-empty alias replaces the interface name. If another interface already
                    // uses the same label, this index is prefixed, as in "3:Uplink", to keep
                    // result keys distinct.
                    if (s4 != null && s4.length() != 0) {
                        if (hashtable2.contains(s4)) {
                            hashtable2.put(s3, s3 + ":" + s4);
                        }
                        else {
                            hashtable2.put(s3, s4);
                        }
                    }
                    else if (hashtable2.contains(s5)) {
                        hashtable2.put(s3, s3 + ":" + s5);
                    }
                    else {
                        hashtable2.put(s3, s5);
                    }
                }
                this.ifName = hashtable2;
                if (hashtable2.size() > 0) {
                    return true;
                }
            }
        }
        return true;
    }
    
    private void initHashtables() {
        this.lastIn = new Hashtable();
        this.lastInQ = new Hashtable();
        this.lastOut = new Hashtable();
        this.lastOutQ = new Hashtable();
        this.lastReset = new Hashtable();
        this.lastRestart = new Hashtable();
        this.lastInCrc = new Hashtable();
        this.lastInAbort = new Hashtable();
        this.lastCollision = new Hashtable();
        this.lastInslow = new Hashtable();
        this.lastOutslow = new Hashtable();
    }
    
    private Hashtable getValue(final String s) {
        // Returns null when the walk fails or is empty. Hashtable.put would throw if rhs were not
        // numeric.
        if (!this.runSnmpCmdForOid(s) || this.rhs.length < 1) {
            return null;
        }
        final Hashtable<String, Double> hashtable = new Hashtable<String, Double>();
        for (int i = 0; i < this.lhs.length; ++i) {
            if (this.v_idOfInterfaces.indexOf(this.lhs[i]) >= 0) {
                hashtable.put(this.lhs[i], new Double(Double.parseDouble(this.rhs[i])));
            }
        }
        return hashtable;
    }
    
    /**
     * Returns the counter increase since the last call for each up interface, and stores the
     * current reading as the new baseline. The first sighting of an index yields -1. A decrease,
     * such as a wrap or device reset, also yields -1, and the raw reading becomes the next
     * baseline. For example, readings of 100 then 160 give 60.
     */
    private Hashtable getDiffValue(final String s, Hashtable<String, Double> hashtable) {
        if (!this.runSnmpCmdForOid(s) || this.rhs.length < 1) {
            // On a failed walk this baseline is emptied, so the next poll treats every interface
            // as new.
            hashtable.clear();
            return null;
        }
        final Hashtable<String, Double> hashtable2 = new Hashtable<String, Double>();
        for (int i = 0; i < this.lhs.length; ++i) {
            if (this.v_idOfInterfaces.indexOf(this.lhs[i]) >= 0) {
                double doubleValue = Double.parseDouble(this.rhs[i]);
                if (hashtable == null) {
                    hashtable = new Hashtable<String, Double>();
                }
                if (!hashtable.containsKey(this.lhs[i])) {
                    hashtable2.put(this.lhs[i], new Double(-1.0));
                    hashtable.put(this.lhs[i], new Double(doubleValue));
                }
                else {
                    doubleValue -= (double)hashtable.get(this.lhs[i]);
                    if (doubleValue < 0.0) {
                        doubleValue = -1.0;
                    }
                    hashtable2.put(this.lhs[i], new Double(doubleValue));
                    hashtable.put(this.lhs[i], new Double(Double.parseDouble(this.rhs[i])));
                }
            }
        }
        return hashtable2;
    }
    
    /**
     * Returns -1 for an index missing from the table. Callers treat that the same as an unusable
     * delta.
     */
    private double findVal(final Hashtable hashtable, final String s) {
        final Double n = (Double)hashtable.get(s);
        if (n == null) {
            return -1.0;
        }
        return (double)n;
    }
}
