/*
 * Reports four TCP measures: segments received, sent and retransmitted per second, plus a
 * retransmit percentage. The counters are read locally, or from a remote host through perfmon
 * using its NetBIOS name. On the first run, or after a failure clears s_object, it probes object
 * "TCP". If that gives nothing, it rebuilds the handle, switches to "TCPv4", and probes "TCPv6" on
 * a second handle; when TCPv6 answers, IPv6 values are added to the IPv4 ones on later runs. Any
 * failed read records -5.0 for all four measures and stops both handles.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class TcpTrafficTest extends GenericTest {

    /**
     * Also the number of -5.0 placeholders that setDefaultValues records.
     */
    private static int i_measures_count = 4;
    EgJNIUtil jnirpc = null;
    EgJNIUtil jnirpc3 = null;
    private static String s_object1 = "TCP";
    private static String s_object2 = "TCPv4";
    private static String s_object3 = "TCPv6";
    private static String[] s_counters = new String[]{"Segments Received/sec", "Segments Sent/sec",
            "Segments Retransmitted/sec"};
    /**
     * -5.0 marks a value with no data, both for whole runs and for single measures below.
     */
    private double defValue = -5.0;
    private boolean isTcpV6 = false;
    private String s_object = null;

    /**
     * Minimum sent rate needed before a percentage is computed; -1 disables the check.
     */
    private int Segment_sent_rate = -1;

    public void setDefaultValues() {
        ArrayList currmeasures = new ArrayList();
        for (int ii = 0; ii < i_measures_count; ii++) {
            currmeasures.add(new Double(defValue));
        }
        addNewMeasure(currmeasures);
    }

    public static void main(String[] arg) {
    }

    public TcpTrafficTest(String[] argList) {
        super(argList);
        setMeasureCount(i_measures_count);
        isDynamicInfoTest = true;

        /* Initializing custom thresholds for test */

        String customThresHolds = "";
        // A missing or non-integer "Segments_sent_min" parameter leaves the minimum at -1.
        customThresHolds = getValueForParam("Segments_sent_min");
        if ((customThresHolds != null) && (customThresHolds.length() != 0)) {
            try {
                Segment_sent_rate = Integer.parseInt(customThresHolds);
            } catch (Exception eExc) {
                Segment_sent_rate = -1;
            }
        } else {
            Segment_sent_rate = -1;
        }
    }

    /**
     * The function which contains the logic for retrieving the measure from the system
     */
    public void computeMeasures(Hashtable params) {
        ArrayList currmeasures = new ArrayList();
        double icounterval[] = null;
        double icounterval1[] = null;

        // With an agent, the two-argument counter read is used. Agentless perfmon reads use
        // nbtName. Agentless without perfmon leaves icounterval null and ends in the defaults at
        // the bottom.
        if (!meAgentless) {

            /* Intializing Handle for PDH */
            if (jnirpc == null) {
                jnirpc = new EgJNIUtil();
                if (jnirpc == null) {
                    setDefaultValues();
                    stopTest();
                    s_object = null;
                    return;
                }
            }

            if (s_object == null) {
                icounterval = this.jnirpc.getCounterValue(s_object1, s_counters);
                if (icounterval != null) {
                    s_object = s_object1;
                } else {
                    // stopTest nulls both handles, so fresh ones are built for the TCPv4 read and
                    // the TCPv6 probe.
                    stopTest();
                    jnirpc = new EgJNIUtil();
                    jnirpc3 = new EgJNIUtil();
                    icounterval = this.jnirpc.getCounterValue(s_object2, s_counters);
                    if (icounterval == null) {
                        setDefaultValues();
                        stopTest();
                        s_object = null;
                        return;
                    }

                    /* testing for finding ipv6 exists or not */
                    s_object = s_object2;
                    icounterval1 = this.jnirpc3.getCounterValue(s_object3, s_counters);
                    if (icounterval1 != null) {
                        isTcpV6 = true;
                    } else {
                        isTcpV6 = false;
                    }
                }
            }

            // The main read runs every time on the remembered object, so values from the probe
            // above are replaced.
            icounterval = this.jnirpc.getCounterValue(s_object, s_counters);

            // IPv6 counters are read only when the probe found TCPv6 and its handle is still
            // present.
            if ((this.isTcpV6 == true) && (this.jnirpc3 != null)) {
                icounterval1 = this.jnirpc3.getCounterValue(s_object3, s_counters);
            }

        } else if (isPerfmon) {

            checkNbt();
            // A null nbtName after checkNbt logs an error and ends the run with default values.
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                setDefaultValues();
                stopTest();
                return;
            }

            // Handles are created once, after isHostAvailable is called for the NetBIOS name.
            if (jnirpc == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                jnirpc = new EgJNIUtil();
                jnirpc3 = new EgJNIUtil();
            }
            if (jnirpc != null) {
                if (s_object == null) {
                    icounterval = this.jnirpc.getCounterValue(s_object1, s_counters, nbtName, "perfmon");
                    if (icounterval != null) {
                        s_object = s_object1;
                    } else {
                        stopTest();
                        jnirpc = new EgJNIUtil();
                        icounterval = this.jnirpc.getCounterValue(s_object2, s_counters, nbtName, "perfmon");
                        if (icounterval == null) {
                            setDefaultValues();
                            stopTest();
                            return;
                        }
                        s_object = s_object2;
                        jnirpc3 = new EgJNIUtil();
                        icounterval1 = jnirpc3.getCounterValue(s_object3, s_counters, nbtName, "perfmon");
                        if (icounterval1 != null) {
                            isTcpV6 = true;
                        } else {
                            isTcpV6 = false;
                        }
                    }
                }
                icounterval = this.jnirpc.getCounterValue(s_object, s_counters, nbtName, "perfmon");
                if (this.isTcpV6 == true && (this.jnirpc3 != null)) {
                    icounterval1 = this.jnirpc3.getCounterValue(s_object3, s_counters, nbtName, "perfmon");
                }
            }//check for jnirpc != null
        }

        // At least three values are needed, in the order of s_counters: received, sent,
        // retransmitted.
        if (icounterval != null && icounterval.length >= 3) {
            double segment_received = -1;
            double segment_sent = -1;
            double segment_retransmit = -1;
            double percent = -1;

            double segment_received1 = -1;
            double segment_sent1 = -1;
            double segment_retransmit1 = -1;

            segment_received = icounterval[0];
            segment_sent = icounterval[1];
            segment_retransmit = icounterval[2];

            /* add the ipv6 values to the ipv4 ones */
            if (icounterval1 != null && icounterval1.length >= 3) {
                segment_received1 = icounterval1[0];
                segment_sent1 = icounterval1[1];
                segment_retransmit1 = icounterval1[2];
                // A negative IPv4 received value is replaced by the IPv6 one, while sent and
                // retransmitted values are always added. For example, received 10 plus 4 gives 14,
                // and received -1 with 4 gives 4.
                if (segment_received >= 0) {
                    segment_received += segment_received1;
                } else {
                    segment_received = segment_received1;
                }
                if (segment_sent > 0) {
                    segment_sent = segment_sent + segment_sent1;
                } else {
                    segment_sent = segment_sent + segment_sent1;
                }
                if (segment_retransmit > 0) {
                    segment_retransmit += segment_retransmit1;

                } else {
                    segment_retransmit += segment_retransmit1;
                }
            }

            // Any value still negative is reported as -5.0.
            if (segment_sent < 0) {
                segment_sent = -5.0;
            }

            if (segment_received < 0) {
                segment_received = -5.0;
            }

            if (segment_retransmit < 0) {
                segment_retransmit = -5.0;
            }

            // The percentage is computed only with no minimum set or when sent meets it. 5
            // retransmitted of 200 sent gives 2.5, capped at 100. Retransmits with nothing sent
            // give 100, and none retransmitted gives 0. With a minimum of 50 and 20 sent, the
            // result is -5.0.
            if ((Segment_sent_rate < 0) || (segment_sent >= Segment_sent_rate)) {
                if (segment_retransmit > 0) {
                    if (segment_sent <= 0) {
                        percent = 100;
                    } else {
                        percent = ((segment_retransmit / segment_sent) * 100);
                        if (percent > 100) {
                            percent = 100;
                        }
                    }
                } else if (segment_retransmit == 0) {
                    percent = 0;
                } else {
                    percent = -5.0;
                }
            } else {
                percent = -5.0;
            }
            // Measures are recorded in this fixed order: received, sent, retransmitted, percent.
            currmeasures.add(new Double(segment_received));
            currmeasures.add(new Double(segment_sent));
            currmeasures.add(new Double(segment_retransmit));
            currmeasures.add(new Double(percent));
            addNewMeasure(currmeasures);
        } else {
            setDefaultValues();
            stopTest();
            // Clearing s_object makes the next run probe the counter objects again.
            s_object = null;
            return;
        }

    }

    /**
     * Stops and nulls each handle that exists; a second call finds both null and does nothing.
     */
    public void stopTest() {
        if (this.jnirpc != null) {
            this.jnirpc.stop();
            this.jnirpc = null;
        }

        if (this.jnirpc3 != null) {
            this.jnirpc3.stop();
            this.jnirpc3 = null;
        }
    }
}
