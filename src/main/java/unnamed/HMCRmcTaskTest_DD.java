/*
 * Turns the raw task listings held by an HMCRmcTaskTest into detail rows and uploads them. Each
 * public method reads one list from the test passed as eg (totalTaskList_DD, sleepingTask_DD,
 * runningTask_DD, stoppedTask_DD or zombieTask_DD). It splits every usable line on whitespace,
 * takes the first twelve tokens, joins them with fieldSep and hands the row to addLine. Once
 * parsing ends, normally or through an exception, it calls uploadResults and stores the outcome in
 * the shared uploadStatus field. The five methods differ only in which list they read, which lines
 * they filter out, and the column positions they read for VSZ, STAT and PPID.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Each public method follows the same signature so it can be driven by name with the measurement
 * arguments plus the test object whose collected lines it reads.
 */
public class HMCRmcTaskTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any of the five methods; it
     * starts false, and if uploadResults throws, the assignment never completes and the earlier
     * value is kept.
     */
    boolean uploadStatus = false;

    /**
     * Passes the class name straight to EgTest_DD.
     */
    public HMCRmcTaskTest_DD(String clsName) {
        super(clsName);
    }

    /**
     * Reads eg's totalTaskList_DD. eg must be an HMCRmcTaskTest; otherwise the cast throws
     * ClassCastException, which the catch below prints, and the method goes straight to uploading
     * with no rows added.
     */
    public void Total_task_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

        StringTokenizer stok = null;
        String line_line = null;
        String PID = null;
        String TTY = null;
        String TIME = null;
        String CMD = null;

        try {
            HMCRmcTaskTest hmcRmcTaskTest = (HMCRmcTaskTest) eg;

            ArrayList totalTaskList_DDArr = hmcRmcTaskTest.totalTaskList_DD;
            // A null or empty list returns at once with no upload, whereas a list whose lines are
            // all skipped still reaches uploadResults with nothing added.
            if (totalTaskList_DDArr == null || totalTaskList_DDArr.size() == 0) {

                return;
            }
            int len = totalTaskList_DDArr.size();

            for (int i = 0; i < len; i++) {
                line_line = null;
                stok = null;

                line_line = (String) totalTaskList_DDArr.get(i);
                if (line_line != null) {
                    // Trimming first lets the startsWith checks below match header and summary
                    // lines even when they are indented.
                    line_line = line_line.trim();
                }
                // skip blank lines, headers and task summary lines
                if (line_line == null || line_line.length() == 0 || line_line.startsWith("PID") || line_line.startsWith("Task:") || line_line.indexOf("Task:") > -1) {

                    continue;
                }
                stok = new StringTokenizer(line_line);
                // Lines with fewer than twelve whitespace-separated tokens are dropped, which also
                // ensures the twelve nextToken calls below cannot run out; anything past the
                // twelfth token is ignored, so a 14-token line yields the same row as its first 12
                // tokens.
                if (stok.countTokens() < 12) {

                    continue;
                }

                // Columns are taken strictly by position, so a value that itself contains spaces
                // shifts every later column by one.
                PID = stok.nextToken();
                TTY = stok.nextToken();
                TIME = stok.nextToken();
                CMD = stok.nextToken();
                String USER = stok.nextToken();

                // In this list VSZ is read as the sixth token, ahead of STAT and PPID, whereas the
                // other four methods read STAT sixth and VSZ eighth.
                String VSZ = stok.nextToken();
                if (VSZ.endsWith("m")) {

                    // Only a single trailing lowercase 'm' is cut, so '512m' becomes '512' while
                    // '512M' or '512k' pass through unchanged.
                    VSZ = VSZ.substring(0, VSZ.length() - 1);
                }

                String STAT = stok.nextToken();
                String PPID = stok.nextToken();

                String RSSMB = stok.nextToken();

                String PAGEINSMB = stok.nextToken();
                String PAGEOUTSMB = stok.nextToken();
                String PINSMB = stok.nextToken();

                // The row keeps the order the tokens were read in, so VSZ also stays sixth in the
                // uploaded row.
                addLine(PID + fieldSep + TTY + fieldSep + TIME + fieldSep + CMD + fieldSep + USER + fieldSep + VSZ + fieldSep + STAT + fieldSep + PPID + fieldSep + RSSMB + fieldSep + PAGEINSMB + fieldSep + PAGEOUTSMB + fieldSep + PINSMB);

            } //end of for loop
        }
        catch (Exception e) {
            // Any exception stops the loop at the failing line, but rows already added stay and
            // are still uploaded below.
            System.out.println(e);
        }

        ////////////  UPLOADING...........  /////////////////////////////////

        try {

            // Every argument except targetHost and eg is forwarded to uploadResults, which sends
            // whatever addLine has gathered.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            // An upload failure is only logged; uploadStatus keeps its earlier value because the
            // assignment above never completed.
            logToErrorFile("Error", "Exception while uploading");
        }


        ///////////   END OF UPLOADING.................   ////////////////////

    }

    /**
     * Same flow as Total_task_dd but over sleepingTask_DD. No header or 'Task:' filter is applied,
     * so only blank lines and lines under twelve tokens are skipped.
     */
    public void Sleeping_task_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {
        StringTokenizer stok = null;
        String line_line = null;
        String PID = null;
        String TTY = null;
        String TIME = null;
        String CMD = null;

        try {
            HMCRmcTaskTest hmcRmcTaskTest = (HMCRmcTaskTest) eg;

            ArrayList sleepingTask_DDArr = hmcRmcTaskTest.sleepingTask_DD;
            if (sleepingTask_DDArr == null || sleepingTask_DDArr.size() == 0) {

                return;
            }
            int len = sleepingTask_DDArr.size();

            for (int i = 0; i < len; i++) {
                line_line = null;
                stok = null;

                line_line = (String) sleepingTask_DDArr.get(i);

                if (line_line != null) {
                    line_line = line_line.trim();
                }

                if (line_line == null || line_line.length() == 0) {

                    continue;
                }
                stok = new StringTokenizer(line_line);
                // The twelve-token minimum is what keeps the twelve reads below from running past
                // the end of the line.
                if (stok.countTokens() < 12) {

                    continue;
                }
                PID = stok.nextToken();
                TTY = stok.nextToken();
                TIME = stok.nextToken();
                CMD = stok.nextToken();
                String USER = stok.nextToken();

                // Here the sixth, seventh and eighth tokens are read as STAT, PPID and VSZ, and
                // VSZ keeps any suffix because no trimming of 'm' is done.
                String STAT = stok.nextToken();
                String PPID = stok.nextToken();

                String VSZ = stok.nextToken();

                String RSSMB = stok.nextToken();

                String PAGESMB = stok.nextToken();
                String PAGEOUTSMB = stok.nextToken();
                String PINSMB = stok.nextToken();

                // Output order follows this reading order, so these rows place VSZ eighth, unlike
                // the rows from Total_task_dd.
                addLine(PID + fieldSep + TTY + fieldSep + TIME + fieldSep + CMD + fieldSep + USER + fieldSep + STAT + fieldSep + PPID + fieldSep + VSZ + fieldSep + RSSMB + fieldSep + PAGESMB + fieldSep + PAGEOUTSMB + fieldSep + PINSMB);

            }
        }
        catch (Exception e) {
            // As in Total_task_dd, a failure part way through still falls through to the upload
            // with the rows added so far.
            System.out.println(e);
        }

        ////////////  UPLOADING...........  /////////////////////////////////

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


        ///////////   END OF UPLOADING.................   ////////////////////

    }

    /**
     * Same parsing as Sleeping_task_dd, applied to runningTask_DD, with the same twelve-token
     * minimum and column order.
     */
    public void Running_task_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {
        StringTokenizer stok = null;
        String line_line = null;
        String PID = null;
        String TTY = null;
        String TIME = null;
        String CMD = null;

        try {
            HMCRmcTaskTest hmcRmcTaskTest = (HMCRmcTaskTest) eg;

            ArrayList runningTask_DDArr = hmcRmcTaskTest.runningTask_DD;
            if (runningTask_DDArr == null || runningTask_DDArr.size() == 0) {

                return;
            }
            int len = runningTask_DDArr.size();

            for (int i = 0; i < len; i++) {
                line_line = null;
                stok = null;

                line_line = (String) runningTask_DDArr.get(i);

                if (line_line != null) {
                    line_line = line_line.trim();
                }

                if (line_line == null || line_line.length() == 0) {

                    continue;
                }

                line_line = line_line.trim();

                stok = new StringTokenizer(line_line);
                // A line shorter than twelve tokens is skipped rather than padded, so it produces
                // no row at all.
                if (stok.countTokens() < 12) {

                    continue;
                }

                PID = stok.nextToken();
                TTY = stok.nextToken();
                TIME = stok.nextToken();
                CMD = stok.nextToken();
                String USER = stok.nextToken();

                String STAT = stok.nextToken();
                String PPID = stok.nextToken();

                String VSZ = stok.nextToken();

                String RSSMB = stok.nextToken();

                String PAGESMB = stok.nextToken();
                String PAGEOUTSMB = stok.nextToken();
                String PINSMB = stok.nextToken();

                // Twelve fields in STAT, PPID, VSZ order, matching the sleeping and stopped rows.
                addLine(PID + fieldSep + TTY + fieldSep + TIME + fieldSep + CMD + fieldSep + USER + fieldSep + STAT + fieldSep + PPID + fieldSep + VSZ + fieldSep + RSSMB + fieldSep + PAGESMB + fieldSep + PAGEOUTSMB + fieldSep + PINSMB);

            }
        }
        catch (Exception e) {
            System.out.println(e);
        }

        ////////////  UPLOADING...........  /////////////////////////////////

        try {

            // Upload runs even when every line was skipped, so an empty result set can still be
            // sent.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


        ///////////   END OF UPLOADING.................   ////////////////////

    }

    /**
     * Same parsing as Sleeping_task_dd, applied to stoppedTask_DD.
     */
    public void Stopped_task_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {


        StringTokenizer stok = null;
        String line_line = null;
        String PID = null;
        String TTY = null;
        String TIME = null;
        String CMD = null;

        try {
            HMCRmcTaskTest hmcRmcTaskTest = (HMCRmcTaskTest) eg;

            ArrayList stoppedTask_DDArr = hmcRmcTaskTest.stoppedTask_DD;
            if (stoppedTask_DDArr == null || stoppedTask_DDArr.size() == 0) {

                return;
            }
            int len = stoppedTask_DDArr.size();

            for (int i = 0; i < len; i++) {
                line_line = null;
                stok = null;

                line_line = (String) stoppedTask_DDArr.get(i);
                if (line_line != null) {
                    line_line = line_line.trim();
                }

                if (line_line == null || line_line.length() == 0) {

                    continue;
                }

                line_line = line_line.trim();

                stok = new StringTokenizer(line_line);
                // The twelve-token minimum guards the twelve reads that follow.
                if (stok.countTokens() < 12) {

                    continue;
                }

                PID = stok.nextToken();
                TTY = stok.nextToken();
                TIME = stok.nextToken();
                CMD = stok.nextToken();
                String USER = stok.nextToken();

                String STAT = stok.nextToken();
                String PPID = stok.nextToken();

                String VSZ = stok.nextToken();

                String RSSMB = stok.nextToken();
                String PAGESMB = stok.nextToken();
                String PAGEOUTSMB = stok.nextToken();
                String PINSMB = stok.nextToken();

                addLine(PID + fieldSep + TTY + fieldSep + TIME + fieldSep + CMD + fieldSep + USER + fieldSep + STAT + fieldSep + PPID + fieldSep + VSZ + fieldSep + RSSMB + fieldSep + PAGESMB + fieldSep + PAGEOUTSMB + fieldSep + PINSMB);

            }
        }
        catch (Exception e) {
            System.out.println(e);
        }

        ////////////  UPLOADING...........  /////////////////////////////////

        try {

            // The upload outcome overwrites uploadStatus, so after several methods run it reflects
            // only the last upload.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


        ///////////   END OF UPLOADING.................   ////////////////////


    }

    /**
     * Same parsing as Sleeping_task_dd, applied to zombieTask_DD.
     */
    public void Zombie_task_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

        StringTokenizer stok = null;
        String line_line = null;
        String PID = null;
        String TTY = null;
        String TIME = null;
        String CMD = null;

        try {
            HMCRmcTaskTest hmcRmcTaskTest = (HMCRmcTaskTest) eg;

            ArrayList zombieTask_DDArr = hmcRmcTaskTest.zombieTask_DD;
            if (zombieTask_DDArr == null || zombieTask_DDArr.size() == 0) {

                return;
            }
            int len = zombieTask_DDArr.size();

            for (int i = 0; i < len; i++) {
                line_line = null;
                stok = null;

                line_line = (String) zombieTask_DDArr.get(i);

                if (line_line != null) {
                    line_line = line_line.trim();
                }

                if (line_line == null || line_line.length() == 0) {

                    continue;
                }

                line_line = line_line.trim();

                stok = new StringTokenizer(line_line);
                // The twelve-token minimum guards the twelve reads that follow.
                if (stok.countTokens() < 12) {

                    continue;
                }

                PID = stok.nextToken();
                TTY = stok.nextToken();
                TIME = stok.nextToken();
                CMD = stok.nextToken();
                String USER = stok.nextToken();

                String STAT = stok.nextToken();
                String PPID = stok.nextToken();

                String VSZ = stok.nextToken();

                String RSSMB = stok.nextToken();

                String PAGESMB = stok.nextToken();
                String PAGEOUTSMB = stok.nextToken();
                String PINSMB = stok.nextToken();

                addLine(PID + fieldSep + TTY + fieldSep + TIME + fieldSep + CMD + fieldSep + USER + fieldSep + STAT + fieldSep + PPID + fieldSep + VSZ + fieldSep + RSSMB + fieldSep + PAGESMB + fieldSep + PAGEOUTSMB + fieldSep + PINSMB);

            }
        }
        catch (Exception e) {
            System.out.println(e);
        }

        ////////////  UPLOADING...........  /////////////////////////////////

        try {

            // The upload is skipped only when the list was null or empty at the start.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


        ///////////   END OF UPLOADING.................   ////////////////////

    }

}
