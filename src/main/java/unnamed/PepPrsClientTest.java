/*
 * Runs the printclient command through a platform-specific launcher script and reports, for each
 * value found in the third column of the client listing, how many rows carry it and the averages
 * of three slash-separated block counts. It also reports a Summary row with the total row count.
 * computeMeasures skips the header up to the dashed separator, keeps only six-token rows, and
 * builds two maps keyed by that column: ddHash, with one separator-joined detail line per row, and
 * a local map of running sums. ddHash is public and read by the drill-down class, so its detail
 * rows are available from a computeMeasures call until freeTest replaces the map.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * PepPrsClientTest extends from GenericTest.
 * This test gives information about clients and no.of clients by running  printclient.
 * This test executes 1 command using Tuxedo commands
 * printclient, and collects thir o/p to parse and compute the measures.
 */
class PepPrsClientTest extends GenericTest {
    private String psAdmin_home = "";
    private String domain = "";
    private String cmd = "";
    private String exeCmc = "";
    private String debugFlag = "";
    private String sys_OS = "";
    private String[] envp = null;
    private boolean debug = false;
    /**
     * fieldSep is shared by all instances and filled once from the agent's drill-down separator;
     * it joins the fields of each detail line.
     */
    private static String fieldSep = new String("");
    private String ddLine = "";
    /**
     * fieldSepLock is a distinct String object created with new, and it is used only as the
     * monitor for the one-time setup of fieldSep.
     */
    private static String fieldSepLock = new String("x");
    public Hashtable ddHash = new Hashtable();

    /** Constructor for PepPrsClientTest class
     *  @param mpTestInfo test info including the test parameters
     **/

    public PepPrsClientTest(String[] mpTestInfo) {
        super(mpTestInfo);
        // Four measures for each reported key: the row count and the three averaged block values.
        setMeasureCount(4);
        isDynamicInfoTest = true;
        psAdmin_home = getValueForParam("psAdmin_home");
        domain = getValueForParam("domain");
        debugFlag = getValueForParam("debug");
        envp = new String[2];
        if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none"))
            psAdmin_home = "";

        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
            domain = "";

        if (debugFlag == null)
            debug = false;
        else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
            debug = true;
        else
            debug = false;

        // Double-checked setup: the outer test skips locking once the separator is set, and the
        // test under the lock keeps two constructors from both loading it.
        if (fieldSep.length() == 0) {
            synchronized (fieldSepLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }


        cmd = "printclient";
        sys_OS = System.getProperty("os.name").toUpperCase();
        if (sys_OS.trim().startsWith("WIN")) {
            psAdmin_home = psAdmin_home.replace('/', '\\');
            exeCmc =
                EgInstallInfo.getInstallDir() + "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home + " " + domain +
                " " + cmd;
        } else {
            psAdmin_home = psAdmin_home.replace('\\', '/');
            envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
            envp[1] = "LD_LIBRARY_PATH=/usr/lib";
            exeCmc =
                EgInstallInfo.getInstallDir() + "/bin/PeopleProcessScheduler.sh " + psAdmin_home + " " + domain +
                " " + cmd;
        }


    }

    /**
     * Compute client measures for this test.
     *
     * @param mpHash Hashtable
     */

    @Override
    public void computeMeasures(Hashtable mpHash) {
        // j counts the lines used up by the header skip, the dashed line included, so parsing
        // starts on the line after it; with no dashed line, j reaches the list size, no rows are
        // parsed and only a Summary of zero is added.
        int j = 0;
        ArrayList measureList = new ArrayList();
        Hashtable sumHash = new Hashtable();
        EgUtilities utilities = EgUtilities.createInstance();

        ArrayList cmdList = null;

        if (sys_OS.trim().startsWith("WIN"))
            cmdList = utilities.getExecOutputLines(exeCmc);
        else
            cmdList = utilities.getExecOutputLinesForUnix(exeCmc, envp);

        // An empty command result only prints a message and returns, so no measures, not even
        // Summary, are added for this run.
        if (cmdList == null || cmdList.size() == 0) {
            System.out.println("PepPrsClientTest Error in executing the command ..." + exeCmc);
            return;
        }

        ArrayList tmpList = (ArrayList) cmdList.get(0);

        if (tmpList == null || tmpList.size() == 0) {
            logToErrorFile("Error:", "PepPrsClientTest.computeMeasures", "output is null:" + targetHost +
                           " reportingName:" + reportingName);
            return;
        }

        /* Skip the header lines up to and including the dashed separator line */
        for (int i = 0; i < tmpList.size(); i++) {
            String line = (String) tmpList.get(i);

            j++;
            if (line.startsWith("---------"))
                break;

        }


        /** Parse each line and get all the dddetail  values*/


        String line = "";
        String Sname = "";
        String Procid = "";
        String Elapsed = "";
        String Proc = "";
        String Status = "";
        String iniblock = "";

        double Iniblock = 0.0;

        ddHash = new Hashtable();

        try {

            for (int i = j; i < tmpList.size(); i++) {
                line = (String) tmpList.get(i);
                // Blank lines and a lone > prompt are skipped before the line is split into
                // tokens.
                if (line == null || line.trim().length() == 0 || line.trim().equals(">") || line == null ||
                    !(line.trim().length() > 0))
                    continue;
                StringTokenizer st = new StringTokenizer(line, " ");
                int co = st.countTokens();
                // Only lines that split into exactly six space-separated tokens are treated as
                // rows; the third token is the key for both maps.
                if (co == 6) {
                    Sname = st.nextToken();
                    Procid = st.nextToken();
                    Proc = st.nextToken();
                    Elapsed = st.nextToken();
                    Status = st.nextToken();
                    String blockCounts = st.nextToken();

                    if (!(Proc != null && Proc.trim().length() > 0))
                        continue;

                    /* Convert the three-part time value into minutes */
                    StringTokenizer st1 = new StringTokenizer(Elapsed, ":");
                    // An h:m:s time becomes whole minutes with the seconds dropped, e.g. 2:05:30
                    // gives 2*60+5 = 125; a value without three parts, or with non-numeric hours
                    // or minutes, counts as 0.
                    int ct = st1.countTokens();
                    int min = 0;
                    if (ct == 3) {
                        String hr2 = st1.nextToken();
                        String min2 = st1.nextToken();
                        try {

                            min = Integer.parseInt(hr2) * 60;
                            min = min + Integer.parseInt(min2);
                        } catch (Exception e) {
                            min = 0;
                        }
                    }


                    // The last token must have three slash-separated parts; with fewer, nextToken
                    // throws NoSuchElementException, the outer handler catches it, and the run
                    // adds no measures at all.
                    StringTokenizer st2 = new StringTokenizer(blockCounts, "/");
                    String Iblock = st2.nextToken();
                    String Ublock = st2.nextToken();
                    String Tblock = st2.nextToken();
                    iniblock = Iblock;
                    String ubblock = Ublock;
                    String tblock = Tblock;
                    // getDoubleValue turns a missing, none or unparseable part into 0, so such a
                    // row still counts but adds nothing to the sums.
                    Iniblock = getDoubleValue(iniblock);

                    double Ubblock = getDoubleValue(ubblock);
                    double Ttblock = getDoubleValue(tblock);

                    // Seven fields in a fixed order: Sname, Procid, minutes, Status and the three
                    // block strings as written; the drill-down splits and sorts on this layout.
                    ddLine =
                        Sname + fieldSep + Procid + fieldSep + min + fieldSep + Status + fieldSep + iniblock +
                        fieldSep + ubblock + fieldSep + tblock;

                    // ddHash is replaced at the start of each parse, so it holds only this run's
                    // rows. The drill-down reads this map.
                    ArrayList currList = (ArrayList) ddHash.get(Proc);

                    if (currList == null) {
                        currList = new ArrayList();
                        currList.add(ddLine);
                    } else
                        currList.add(ddLine);

                    ddHash.put(Proc, currList);

                    // For each key, sumHash keeps a three-element list of running totals, created
                    // from the first row and updated in place for later rows, e.g. the block parts
                    // 4/2/8 and then 6/0/2 give totals of 10, 2 and 10.
                    currList = (ArrayList) sumHash.get(Proc);
                    if (currList == null) {
                        currList = new ArrayList();
                        currList.add(new Double(Iniblock));
                        currList.add(new Double(Ubblock));
                        currList.add(new Double(Ttblock));
                    } else {


                        double cumIni = ((Double) currList.get(0)).doubleValue();
                        double cumUbl = ((Double) currList.get(1)).doubleValue();
                        double cumTbl = ((Double) currList.get(2)).doubleValue();

                        cumIni = cumIni + Iniblock;
                        cumUbl = cumUbl + Ubblock;
                        cumTbl = cumTbl + Ttblock;

                        currList.set(0, new Double(cumIni));
                        currList.set(1, new Double(cumUbl));
                        currList.set(2, new Double(cumTbl));

                    }

                    sumHash.put(Proc, currList);
                }
            }

            /** Create one measurelist for each client name containing o/p values and
             * add it to be aggregated.
             */

            Enumeration keys = ddHash.keys();
            int totalCount = 0;

            // Hashtable enumeration order is unspecified, so the per-key measures are added in no
            // fixed order.
            while (keys.hasMoreElements()) {
                Proc = (String) keys.nextElement();

                ArrayList currList = (ArrayList) ddHash.get(Proc);
                if (currList != null) {
                    // dCount and the sums both cover only this run.
                    int dCount = currList.size();
                    totalCount = totalCount + dCount;
                    currList = (ArrayList) sumHash.get(Proc);
                    // Both maps are written for the same rows, so every key in ddHash also has an
                    // entry here.
                    double d_avgIni = ((Double) currList.get(0)).doubleValue();
                    double d_avgUbl = ((Double) currList.get(1)).doubleValue();
                    double d_avgTbl = ((Double) currList.get(2)).doubleValue();

                    /** Compute average values by dividing sum of each measure by the client occurence*/


                    if (dCount > 0) {
                        // Each total is divided by the row count, e.g. totals of 10, 2 and 10 over
                        // 2 rows give 5, 1 and 5; dCount is at least one, because a list is
                        // created only together with a row.
                        d_avgIni = d_avgIni / dCount;
                        d_avgUbl = d_avgUbl / dCount;
                        d_avgTbl = d_avgTbl / dCount;

                    }

                    /** create a measure list for this client name */

                    measureList = new ArrayList();

                    // The four values follow setMeasureCount(4): the row count, then the three
                    // averages, added under the key.
                    measureList.add(new Double((double) dCount));
                    measureList.add(new Double(d_avgIni));
                    measureList.add(new Double(d_avgUbl));
                    measureList.add(new Double(d_avgTbl));
                    addNewMeasure(Proc, measureList);
                }

            }
            // Summary holds the total number of rows across all keys; its three average positions
            // get the constant -5 instead of a computed value.
            measureList = new ArrayList();
            measureList.add(new Double((double) totalCount));
            measureList.add(new Double(-5));
            measureList.add(new Double(-5));
            measureList.add(new Double(-5));
            addNewMeasure("Summary", measureList);


        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error:", "PepPrsClientTest.computeMeasures",
                "error occured:" + targetHost + " reportingName:" + reportingName + " errormsg:" + e.toString());

        }


    }

    /**
     * Removes objects which should not live beyond a measurement run
     *
     */
    @Override
    public void freeTest() {
        // Once the map is replaced, the drill-down finds no rows until the next computeMeasures
        // fills it again.
        ddHash = new Hashtable();
    }

    /**
     * Returns 0.0 for null, empty, none in any case, or text that Double cannot parse; otherwise
     * it returns the parsed value.
     */
    private double getDoubleValue(String val) {
        double dVal = 0.0;
        if (val == null || val.length() == 0 || val.equalsIgnoreCase("none"))
            return (dVal);
        try {
            Double doubleWarn = new Double(val);
            dVal = doubleWarn.doubleValue();
        } catch (Exception e) {
            dVal = 0.0;
        }
        return (dVal);
    }

    /**
     * A standalone loop that calls computeMeasures once a second, with the arguments as test info,
     * until something throws out of the loop.
     */
    public static void main(String[] args) {
        PepPrsClientTest bbptest = new PepPrsClientTest(args);
        try {
            while (true) {
                bbptest.computeMeasures(new Hashtable());
                Thread.sleep(1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
