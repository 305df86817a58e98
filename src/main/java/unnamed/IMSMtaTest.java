/*
 * Runs the counters command found under the instance directory and splits its output into blocks,
 * one per channel. For each channel it reports how far the delivered, attempted, rejected and
 * failed counts rose since the previous call. The constructor fixes the command once. Each
 * computeMeasures call runs the command, builds a channel-to-values table for that run, and
 * compares it with prevMeasures, which keeps the last raw counts per channel across calls. A
 * channel's first sighting, or a drop in any of its counters, reports -1 for all four values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Measures go out per channel through addNewMeasure(key, values), so one run can add several rows,
 * each four values long.
 */
public class IMSMtaTest extends GenericTest {

    /**
     * Four values per channel, matching the four counter names the parser collects.
     */
    private static final int MEASURE_COUNT = 4;

    private EgUtilities egutil;
    private String instanceDirectory;
    private String version;
    private String command;

    /**
     * Raw counts from the previous run, keyed as the channel name plus ':Delivered', ':Attempted',
     * ':Rejected' or ':Failed'. It lives as long as the instance, so deltas span successive
     * computeMeasures calls.
     */
    private Hashtable prevMeasures;

    public IMSMtaTest(String[] testParams) {
        super(testParams);
        setMeasureCount(MEASURE_COUNT);

        egutil = EgUtilities.createInstance();

        prevMeasures = new Hashtable();

        instanceDirectory = getValueForParam("instanceDirectory");
        version = getValueForParam("version");
        // A null or 'none' version runs the command straight from the instance directory; any
        // other version looks in its sbin subdirectory. Both use the same flags.
        if (version == null || version.equalsIgnoreCase("none")) {
            command = instanceDirectory + "/imsimta counters -show -noassociations";
        } else {
            command = instanceDirectory + "/sbin/imsimta counters -show -noassociations";
        }
    }

    // A single-token line starts a new channel; the Delivered, Attempted,
    // Rejected and Failed lines that follow hold its counters.
    @Override
    public void computeMeasures(Hashtable testParams) {

        // Maps each channel name to its list of four parsed values, for this run only.
        Hashtable hash_tmpproductmsgtab = new Hashtable();
        ArrayList al_mesurevalues = new ArrayList();

        // Name of the channel whose counter lines are being read; it carries over from one loop
        // pass to the next.
        String key = null;

        try {
            ArrayList al_exec = new ArrayList();
            EgAgentTimer agentObj = new EgAgentTimer(null, null, null);
            String sysName = agentObj.getOSName();

            // On the four Unix names the command runs through /bin/sh, and on Windows it runs as
            // is. Any other OS leaves al_exec empty, so the size check below ends the call.
            if (sysName.equalsIgnoreCase("Linux")
                    || sysName.equalsIgnoreCase("Solaris")
                    || sysName.equalsIgnoreCase("AIX")
                    || sysName.equalsIgnoreCase("HPUX")) {

                String cmd = "/bin/sh " + command;
                al_exec = egutil.getExecOutputLinesForUnix(cmd);

            } else if (sysName.startsWith("Windows")) {
                al_exec = egutil.getExecOutputLines(command);
            }

            // The result must hold two lists: standard output lines at index 0 and error lines at
            // index 1. Any error line aborts the whole run without reporting.
            if (al_exec == null || al_exec.size() != 2) {
                System.out.println("IMSMtaTest : sun one messanging server execOutput.size() != 2");
                return;
            }

            ArrayList al_errors = (ArrayList) al_exec.get(1);

            if (al_errors.size() != 0) {
                System.out.println("IMSMtaTest : sun one messanging server errorLines.size() != 0 ");
                System.out.println(al_errors);
                return;
            }

            ArrayList al_output = (ArrayList) al_exec.get(0);

            for (int i = 0; i < al_output.size(); i++) {

                String sub = (String) al_output.get(i);

                // Header, separator and queue-time lines carry no counters and are dropped before
                // tokenizing. Any line containing 'Channel' anywhere is skipped too.
                if (sub == null
                        || (sub.indexOf("Channel") != -1)
                        || (sub.indexOf("-------") != -1)
                        || (sub.indexOf("Queue time") >= 0)
                        || (sub.indexOf("Queue first time") >= 0)
                        ) {
                    continue;
                }

                StringTokenizer strTken = new StringTokenizer(sub);
                // A lone token names a channel and starts a fresh value list, so values never leak
                // from one channel into the next. Lines of two or three tokens are ignored.
                if (strTken.countTokens() == 1) {
                    key = strTken.nextToken();
                    al_mesurevalues = new ArrayList();
                } else if (strTken.countTokens() >= 4) {
                    String temp = strTken.nextToken();

                    // Only the second token is taken as the count, e.g. 'Delivered 12 ...' gives
                    // 12.0. Values are positional: the first one stored is later read as
                    // delivered, the second as attempted, and so on, so these lines must arrive in
                    // that order.
                    if (temp.equals("Delivered") || temp.equals("Attempted") ||
                            temp.equals("Rejected") || temp.equals("Failed")) {
                        al_mesurevalues.add(parseValue(strTken.nextToken()));
                    }

                    // A channel enters the table only once all four counts are in; a channel with
                    // fewer is never reported.
                    if (al_mesurevalues.size() == 4) {
                        hash_tmpproductmsgtab.put(key, al_mesurevalues);
                    }
                }
            }

            // No complete channel means nothing is reported, and the raw output is printed to
            // standard error.
            if (hash_tmpproductmsgtab.size() <= 0) {
                System.err.println("IMSMtaTest: Measures not available");
                System.err.println("Command Output = " + al_output);
                return;
            }

            Enumeration eKeys = hash_tmpproductmsgtab.keys();

            while (eKeys.hasMoreElements()) {

                String key1 = (String) eKeys.nextElement();

                ArrayList alMeasureVal = (ArrayList) hash_tmpproductmsgtab.remove(key1);

                if (alMeasureVal != null && alMeasureVal.size() == 4) {

                    try {
                        double delivered = ((Double) alMeasureVal.get(0)).doubleValue();
                        double attempted = ((Double) alMeasureVal.get(1)).doubleValue();
                        double rejected = ((Double) alMeasureVal.get(2)).doubleValue();
                        double failed = ((Double) alMeasureVal.get(3)).doubleValue();

                        ArrayList al_newmesurevalues = new ArrayList();

                        // No stored Delivered count means this instance has not seen the channel
                        // before. It reports -1 for all four values and stores the counts as the
                        // baseline.
                        if (prevMeasures.get(key1 + ":Delivered") == null) {//first time

                            for (int i = 0; i < 4; i++) {
                                al_newmesurevalues.add(new Double(-1));
                            }

                            prevMeasures.put(key1 + ":Delivered", new Double(delivered));
                            prevMeasures.put(key1 + ":Attempted", new Double(attempted));
                            prevMeasures.put(key1 + ":Rejected", new Double(rejected));
                            prevMeasures.put(key1 + ":Failed", new Double(failed));
                        } else {

                            double pdelivered = ((Double) prevMeasures.get(key1 + ":Delivered")).doubleValue();
                            double pattempted = ((Double) prevMeasures.get(key1 + ":Attempted")).doubleValue();
                            double prejected = ((Double) prevMeasures.get(key1 + ":Rejected")).doubleValue();
                            double pfailed = ((Double) prevMeasures.get(key1 + ":Failed")).doubleValue();

                            // All four counts must have grown or stayed level; e.g. delivered 100
                            // then 130 gives 30. If any count fell, say a reset from 100 to 5, all
                            // four report -1 instead of a negative delta.
                            if (((delivered - pdelivered) >= 0) &&
                                    ((attempted - pattempted) >= 0) &&
                                    ((rejected - prejected) >= 0) &&
                                    ((failed - pfailed) >= 0)) {

                                al_newmesurevalues.add(new Double(delivered - pdelivered));
                                al_newmesurevalues.add(new Double(attempted - pattempted));
                                al_newmesurevalues.add(new Double(rejected - prejected));
                                al_newmesurevalues.add(new Double(failed - pfailed));

                            } else {

                                for (int i = 0; i < 4; i++) {
                                    al_newmesurevalues.add(new Double(-1));
                                }

                            }

                            // The baseline moves to the current counts in both cases, so the run
                            // after a reset yields normal deltas again.
                            prevMeasures.put(key1 + ":Delivered", new Double(delivered));
                            prevMeasures.put(key1 + ":Attempted", new Double(attempted));
                            prevMeasures.put(key1 + ":Rejected", new Double(rejected));
                            prevMeasures.put(key1 + ":Failed", new Double(failed));
                        }

                        // Each channel becomes its own measure row, keyed by its name.
                        addNewMeasure(key1, al_newmesurevalues);

                        key = null;

                    } catch (Exception e) {

                        // A failing entry is logged and skipped; the remaining channels still
                        // report.
                        System.out.println("Exception in IMSMtaTest ");
                        e.printStackTrace();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -5 for a token that does not parse. Callers then handle it like any other count in
     * the list.
     */
    public Double parseValue(String s_value) {
        Double d_value = null;
        try {
            d_value = new Double(s_value);
        } catch (Exception e) {
            d_value = new Double(-5);
        }

        return d_value;
    }

    /**
     * Runs the test ten times, five seconds apart. The first pass only sets baselines; later
     * passes produce deltas.
     */
    public static void main(String[] args) {

        IMSMtaTest kt = new IMSMtaTest(null);

        for (int i = 0; i < 10; i++) {
            kt.computeMeasures(null);

            try {
                Thread.currentThread().sleep(5000);
            } catch (Exception e) {
            }
        }
    }
}
