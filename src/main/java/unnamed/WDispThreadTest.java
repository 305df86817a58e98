/*
 * Runs the web dispatcher monitor command that lists threads, parses its comma-separated output
 * into per-thread records, and reports two measures per thread: the share of the last interval the
 * thread spent running, and whether it is running (1) or not (0). The constructor turns the
 * configured directory into the full command line and fetches the shared separator for
 * detailed-diagnosis lines. Each computeMeasures call compares runtimes against the snapshot kept
 * from the previous call, so the first call reports only zero rates. Detail lines for running
 * threads are left in ddHash for WDispThreadTest_DD to read after the call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WDispThreadTest extends GenericTest {
    private String sapHomeDir = "";

    private String profilePath = "";

    private String sys_OS = "";

    private long timeOut = 60; //Default to 60 seconds

    private EgUtilities util = null;

    /**
     * Snapshot from the last cycle that had output: thread ID mapped to [type, runtime Double,
     * status text, time text]; only replaced when the current output yields at least one thread.
     */
    public Hashtable prev_ThreadDetails = new Hashtable();

    private static String fieldSep = new String("");

    private static String fieldSepLock = new String("x");


    /**
     * Thread ID mapped to a list of detail lines, rebuilt on each computeMeasures call and filled
     * only for running threads.
     */
    public Hashtable ddHash = new Hashtable();

    public WDispThreadTest(String samArgument[]) {
        super(samArgument);
        util = EgUtilities.createInstance();
        sapHomeDir = getValueForParam("web_dispatcher_dir");
        profilePath = getValueForParam("profile_file");

        // A missing or non-numeric value falls back to 60 seconds.
        String timeOutStr = getValueForParam("timeout(seconds)");

        try {
            timeOut = Long.parseLong(timeOutStr);
        } catch (Exception e) {
            timeOut = 60;
        }
        sys_OS = System.getProperty("os.name").toUpperCase();

        // After this block, sapHomeDir holds the whole command, not a directory; for example
        // "/opt/wd" on a non-Windows host becomes "/opt/wd/wdispmon pf=<profile> -function
        // ICMGetThreadList". A null, blank, "NULL" or "none" value is left unchanged.
        if (sapHomeDir != null && !(sapHomeDir.equalsIgnoreCase("NULL")) && !(sapHomeDir.equalsIgnoreCase("none")) && sapHomeDir.trim().length() > 0) {
            if (sys_OS.trim().startsWith("WIN")) {
                sapHomeDir = sapHomeDir.replace('/', '\\');
                if (!sapHomeDir.endsWith("\\"))
                    sapHomeDir = sapHomeDir + "\\";
                sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath + " -function ICMGetThreadList";
            } else {
                sapHomeDir = sapHomeDir.replace('\\', '/');
                if (!sapHomeDir.endsWith("/"))
                    sapHomeDir = sapHomeDir + "/";
                sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath + " -function ICMGetThreadList";

            }
        }

        // separator for detailed-diagnosis lines, fetched once for all instances
        if (fieldSep.length() == 0) {
            // Double-checked under a static lock so the separator lookup runs once per process
            // even when several instances are built at the same time.
            synchronized (fieldSepLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }
        setMeasureCount(measureCount);

    }

    /**
     * The outcome depends on the command output: a malformed result gives a single unkeyed -5,-5
     * row, an error-only result gives -5,-5 or 0,0, and parsed threads give one keyed row each.
     */
    public void computeMeasures(Hashtable measures) {
        Hashtable threadDetails = new Hashtable();
        ddHash = new Hashtable();
        try {
            // The result is read as a two-element list: standard output lines, then standard error
            // lines.
            ArrayList outputLines = util.getExecOutputLines(sapHomeDir, timeOut, sapHomeDir);
            if (outputLines == null || outputLines.size() != 2) {
                ArrayList measure = new ArrayList();
                measure.add(new Double(-5));
                measure.add(new Double(-5));

                addNewMeasure(measure);
                return;
            }
            ArrayList stdOut = (ArrayList) outputLines.get(0);
            ArrayList stdError = (ArrayList) outputLines.get(1);

            // Empty stdout with exactly one stderr line is treated as a failure and reported as -5
            // for both measures.
            if (stdOut.size() == 0) {
                if (stdError != null && stdError.size() == 1) {
                    logToErrorFile("Error :", "WDispThreadTest computeMeasure ", stdError.get(0).toString());
                    ArrayList measure = new ArrayList();
                    measure.add(new Double(-5));
                    measure.add(new Double(-5));
                    addNewMeasure(measure);
                    return;
                }
            }
            // Empty stdout with two stderr lines logs the second line and reports 0 for both
            // measures; any other empty-stdout case falls through and reports nothing.
            if (stdOut.size() == 0) {
                if (stdError != null && stdError.size() == 2) {
                    logToErrorFile("Error :", "WDispThreadTest computeMeasure ", stdError.get(1).toString());
                    ArrayList measure = new ArrayList();
                    measure.add(new Double(0));
                    measure.add(new Double(0));
                    addNewMeasure(measure);
                    return;
                }
            }

            int size = stdOut.size();
            // The first three output lines are skipped; each later line is expected to hold thread
            // ID, type, runtime, status and time, separated by commas.
            for (int count = 3; count < size; count++) {
                ArrayList threadInfo = new ArrayList();
                String threadID = "";
                String threadType = "";
                double runTime = 0;
                String threadStatus = "";
                String timeFr = "";
                String line = "";
                line = (String) stdOut.get(count);
                StringTokenizer strTok = new StringTokenizer(line, ",");
                // A line with fewer than five fields throws, and the outer catch then aborts the
                // whole cycle; if a line has extra groups of five, the last group's values are
                // kept.
                while (strTok.hasMoreTokens()) {
                    threadID = strTok.nextToken().trim();
                    threadType = strTok.nextToken().trim();
                    runTime = Double.parseDouble(strTok.nextToken().trim());
                    threadStatus = strTok.nextToken().trim();
                    timeFr = strTok.nextToken();
                }
                // Threads of type "undef" are left out of both the measures and the snapshot.
                if (threadType.equalsIgnoreCase("undef")) {
                    continue;
                }

                threadInfo.add(threadType);
                threadInfo.add(new Double(runTime));
                threadInfo.add(threadStatus);
                threadInfo.add(timeFr);

                // A repeated thread ID overwrites the earlier record.
                threadDetails.put(threadID, threadInfo);
            }
            if (threadDetails != null && threadDetails.size() > 0) {
                Enumeration enumeration = threadDetails.keys();
                while (enumeration.hasMoreElements()) {
                    double threadStatus = 0;
                    String ddLine = "";
                    String threadID = (String) enumeration.nextElement();
                    ArrayList ddLineArr = new ArrayList();
                    ArrayList Info = (ArrayList) threadDetails.get(threadID);
                    String threadType = (String) Info.get(0);
                    String tStatus = (String) Info.get(2);
                    String timeFr = (String) Info.get(3);
                    ddLine = threadType + fieldSep + timeFr;
                    // Idle maps to 0 and running to 1; any other status also stays 0 and gets no
                    // detail line.
                    if (tStatus.equalsIgnoreCase("idle")) {
                        threadStatus = 0;
                    } else if (tStatus.equalsIgnoreCase("running")) {
                        threadStatus = 1;
                        ddLineArr.add(ddLine);
                        ddHash.put(threadID, ddLineArr);
                    }
                    if (Info == null)
                        continue;
                    if (debug) {
                        System.out.println("DDLine == " + ddLine);
                    }
                    // With no previous snapshot the rate cannot be derived, so 0 is reported for
                    // it alongside the current status.
                    if (prev_ThreadDetails == null || prev_ThreadDetails.size() <= 0) {
                        ArrayList measure = new ArrayList();
                        measure.add(new Double(0));
                        measure.add(new Double(threadStatus));
                        addNewMeasure(threadID, measure);
                        continue;
                    }

                    ArrayList prev_Info = (ArrayList) prev_ThreadDetails.get(threadID);

                    // A thread absent from the previous snapshot gets no measure in this cycle.
                    if (prev_Info == null) continue;
                    double measureVal = 0;
                    double measureTime = 0;
                    double dInfo = ((Double) Info.get(1)).doubleValue();
                    double pInfo = ((Double) prev_Info.get(1)).doubleValue();
                    // Only a runtime increase counts; a reset or unchanged counter gives 0. For
                    // example, a previous runtime of 10, a current runtime of 25 and
                    // timeSinceLastTest of 30 give 15 / 30 = 0.5.
                    if (dInfo > pInfo && dInfo != 0) {
                        measureTime = dInfo - pInfo;
                        measureVal = 0;
                    }
                    double value = (measureTime / timeSinceLastTest);
                    ArrayList measure = new ArrayList();
                    measure.add(new Double(value));
                    measure.add(new Double(threadStatus));
                    addNewMeasure(threadID, measure);
                }
                // The clone becomes the baseline for the next call's deltas.
                prev_ThreadDetails = (Hashtable) threadDetails.clone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :", "WDispThreadTest error occured in computeMeasure ", e.toString());
        }
    }

    /**
     * Drops the detail lines so they are not reused after the test is released.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * Runs one measurement cycle from the command line.
     */
    public static void main(String[] samArgument) {
        WDispThreadTest uUM = new WDispThreadTest(samArgument);
        Hashtable tests = new Hashtable();
        uUM.computeMeasures(tests);

    }//end of main
}
