/*
 * Runs the counterutil command once per poll against the db_txn object and scans its output for
 * the mboxlist counters for active transactions, begins, commits and aborts. It reports four
 * measures: the active count, then per-interval rates for begins, commits and aborts. The
 * constructor builds the command line once from the serverRoot, counterRegistry and version
 * parameters. computeMeasures runs that command, parses the output and keeps the three cumulative
 * counters in fields, so the next call can turn their growth into rates. The first successful call
 * has no earlier sample, so it reports -1 for the three rates and only stores the baseline.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/* Test for Sun One Messaging Server. Runs counterutil on the db_txn object and
 * reports the active store transactions and the rates of begins, commits and aborts.
 */
public class IMSStoreTxnTest extends GenericTest {
    private EgUtilities egutil = EgUtilities.createInstance();

    private String s_cmd = " ";

    private String s_serverRoot = " ";

    private String s_counterReg = " ";

    private String s_version = " ";

    /**
     * Counters from the previous successful poll. They are -1 until the first run stores real
     * values, and are only read after b_firstTimeExec has been cleared.
     */
    private double d_pnbegins = -1;

    private double d_pncommits = -1;

    private double d_pnaborts = -1;

    /**
     * True until a run gets past the output checks. While it is true, the rates are reported as -1
     * because there is no previous sample to subtract from.
     */
    private boolean b_firstTimeExec = true;

    public IMSStoreTxnTest(String[] arr_param) {
        super(arr_param);
        // Four measures per run, always in this order: active transactions, begin rate, commit
        // rate, abort rate. computeMeasures pads with -1 values to keep that count.
        setMeasureCount(4);

        s_serverRoot = getValueForParam("serverRoot");
        s_counterReg = getValueForParam("counterRegistry");
        s_version = getValueForParam("version");
        // A null version, or the word none in any case, selects the bin/msg/admin/bin path. Any
        // other value selects sbin. Both commands read one sample (-n 1) from the given counter
        // registry.
        if (s_version == null || s_version.equalsIgnoreCase("none")) {
            //no version given: counterutil under bin/msg/admin/bin
            s_cmd = s_serverRoot + "/bin/msg/admin/bin/counterutil -o db_txn" + " -r " + s_counterReg + "  -n 1";
            isDynamicInfoTest = true;

        } else {
            //version given: counterutil under sbin
            s_cmd = s_serverRoot + "/sbin/counterutil -o db_txn" + " -r " + s_counterReg + "  -n 1";
            isDynamicInfoTest = true;

        }

    }

    @Override
    public void computeMeasures(Hashtable ht_arg) {
        ArrayList measureValue = new ArrayList();

        try {
            ArrayList al_exec = null;

            // The timer is created only to get the OS name, which decides how the command is
            // launched.
            final EgAgentTimer timer = new EgAgentTimer(null, null, null);
            String os = timer.getOSName();

            // On Unix-like systems the command runs through /bin/sh, with LD_LIBRARY_PATH pointing
            // at the server's bin/msg/lib. On any OS name not matched here, al_exec stays null and
            // the run ends at the check below.
            if (os.equalsIgnoreCase("Linux") || os.equalsIgnoreCase("Solaris") || os.equalsIgnoreCase("AIX") || os.equalsIgnoreCase("HPUX")) {
                String cmd = "/bin/sh " + s_cmd;
                String[] envVariables = { "LD_LIBRARY_PATH=" + s_serverRoot + "/bin/msg/lib" };
                al_exec = egutil.getExecOutputLinesForUnix(cmd, envVariables);
            } else if (os.startsWith("Windows")) {
                al_exec = egutil.getExecOutputLines(s_cmd);

            }

            // The exec result is read as two lists: output lines at index 0 and error lines at
            // index 1. Any other shape, or any error output, returns without adding a measure, so
            // the stored previous counters keep their old values.
            if (al_exec == null || al_exec.size() != 2) {
                System.out.println("IMSStoreTxnTest : sun one messanging server al_exec.size() != 2 ");
                return;
            }

            ArrayList al_errors = (ArrayList) al_exec.get(1);
            if (al_errors.size() != 0) {
                System.out.println("IMSStoreTxnTest : sun one messanging server al_errors.size() != 0 ");
                System.out.println(al_errors);
                return;
            }

            ArrayList al_op = (ArrayList) al_exec.get(0);
            String st = "";

            double d_nactive = 0;
            double d_nbegins = 0;
            double d_ncommits = 0;
            double d_naborts = 0;

            // Every line is checked against all four labels. The text after a label is parsed as a
            // number, and a value that fails to parse becomes -1. A counter whose label never
            // appears stays 0, and if a label appears on several lines the last one wins.
            for (int i = 0; i < al_op.size(); i++) {
                st = (String) al_op.get(i);

                int ii = 0;
                if ((ii = st.indexOf("mboxlist.nactive [4 bytes]:")) != -1) {
                    // The substring starts right after the label, so a line ending in
                    // "mboxlist.nactive [4 bytes]: 3" yields " 3", which trims to 3.
                    String str = st.substring(ii + "mboxlist.nactive [4 bytes]:".length(), st.length());
                    Double hd = null;
                    try {
                        hd = new Double(str.trim());
                    } catch (Exception e) {
                        hd = new Double(-1);
                    }
                    d_nactive = hd.doubleValue();
                }
                if ((ii = st.indexOf("mboxlist.nbegins [4 bytes]:")) != -1) {
                    String str = st.substring(ii + "mboxlist.nbegins [4 bytes]:".length(), st.length());
                    Double hd = null;
                    try {
                        hd = new Double(str.trim());
                    } catch (Exception e) {
                        hd = new Double(-1);
                    }
                    d_nbegins = hd.doubleValue();
                }

                if ((ii = st.indexOf("mboxlist.ncommits [4 bytes]:")) != -1) {

                    String str = st.substring(ii + "mboxlist.ncommits [4 bytes]:".length(), st.length());
                    Double hd = null;
                    try {
                        hd = new Double(str.trim());
                    } catch (Exception e) {
                        hd = new Double(-1);
                    }
                    d_ncommits = hd.doubleValue();
                }

                if ((ii = st.indexOf("mboxlist.naborts [4 bytes]:")) != -1) {

                    String str = st.substring(ii + "mboxlist.naborts [4 bytes]:".length(), st.length());
                    Double hd = null;
                    try {
                        hd = new Double(str.trim());
                    } catch (Exception e) {
                        hd = new Double(-1);
                    }
                    d_naborts = hd.doubleValue();
                }

            }

            Double hstoreTxnActive = new Double(d_nactive);
            measureValue.add(hstoreTxnActive);

            // First successful run: the three rates are placeholders, and the current counters
            // become the baseline for the next run.
            if (b_firstTimeExec == true) {
                b_firstTimeExec = false;
                Double hstoreTxnRead = new Double(-1);
                measureValue.add(hstoreTxnRead);
                Double hstoreTxnWrite = new Double(-1);
                measureValue.add(hstoreTxnWrite);
                Double hstoreTxnAbort = new Double(-1);
                measureValue.add(hstoreTxnAbort);

                d_pnbegins = d_nbegins;
                d_pncommits = d_ncommits;
                d_pnaborts = d_naborts;

            } else {

                System.out.println("TxnTest");
                System.out.println("---------");
                System.out.println("Txn begins - prev : " + d_pnbegins + " current : " + d_nbegins);
                System.out.println("Txn commits- prev : " + d_pncommits + " current : " + d_ncommits);
                System.out.println("Txn aborts - prev : " + d_pnaborts + " current : " + d_naborts);

                double rateSearch = -1;
                double rateWrite = -1;
                double rateFailures = -1;

                // Each rate is the counter's growth divided by timeSinceLastTest, and all three
                // stay -1 when that value is zero or less. Example: begins going from 1000 to 1300
                // with timeSinceLastTest of 60 gives a begin rate of 5.
                if (timeSinceLastTest > 0) {

                    rateSearch = (d_nbegins - d_pnbegins) / timeSinceLastTest;
                    rateWrite = (d_ncommits - d_pncommits) / timeSinceLastTest;
                    rateFailures = (d_naborts - d_pnaborts) / timeSinceLastTest;

                }

                // If any one rate is negative, for instance after a counter drop or a -1 parse
                // result, all three are reported as -1 rather than a mix of real and placeholder
                // values.
                if (!(rateSearch >= 0 && rateWrite >= 0 && rateFailures >= 0)) {
                    Double hstoreTxnRead = new Double(-1);
                    measureValue.add(hstoreTxnRead);
                    Double hstoreTxnWrite = new Double(-1);
                    measureValue.add(hstoreTxnWrite);
                    Double hstoreTxnAbort = new Double(-1);
                    measureValue.add(hstoreTxnAbort);

                } else {
                    Double hstoreTxnRead = new Double(rateSearch);
                    measureValue.add(hstoreTxnRead);
                    Double hstoreTxnWrite = new Double(rateWrite);
                    measureValue.add(hstoreTxnWrite);
                    Double hstoreTxnAbort = new Double(rateFailures);
                    measureValue.add(hstoreTxnAbort);

                }

                // The baseline moves forward on every later run, including runs whose rates were
                // reported as -1.
                d_pnbegins = d_nbegins;
                d_pncommits = d_ncommits;
                d_pnaborts = d_naborts;

            }

            // Both branches above add one value plus three more, so the list reaching this check
            // holds four entries. The else branch would report four -1 values instead.
            if (measureValue.size() == 4) {
                addNewMeasure(measureValue);
                System.out.println("ArrayList:  " + measureValue);
            } else {
                measureValue = null;
                measureValue = new ArrayList();

                for (int i = 0; i < 4; i++) {
                    measureValue.add(new Double(-1));
                }

                addNewMeasure(measureValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
