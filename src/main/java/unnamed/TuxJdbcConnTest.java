/*
 * Reports JDBC connection pool usage by running printjdbcconnpool through the same wrapper script
 * and parameter handling as the bulletin board test. The constructor builds the command line once.
 * computeMeasures skips output up to a dashed separator line and parses each remaining line into
 * one measure set per pool. main polls once a second.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TuxJdbcConnTest extends GenericTest {

    private String tuxDir = "";
    private String appDir = "";
    private String tuxConfig = "";
    private String cmd = "";
    private String exeCmc = "";
    private String debugFlag = "";
    private String sys_OS = "";
    private String[] envp = null;
    private boolean debug = false;

    public TuxJdbcConnTest(String[] params) {
        super(params);

        // Four measures: current size, max, available and used percentage, added in that order.
        setMeasureCount(4);
        isDynamicInfoTest = true;    /* will hold multiple stats*/

        tuxDir = getValueForParam("tuxdir");
        appDir = getValueForParam("appdir");
        tuxConfig = getValueForParam("tuxconfig");
        debugFlag = getValueForParam("debug");

        envp = new String[2];
        // NULL or none, in any case, is treated as unset and becomes an empty argument.
        if (tuxDir == null || tuxDir.equalsIgnoreCase("NULL") || tuxDir.equalsIgnoreCase("none"))
            tuxDir = "";
        if (appDir == null || appDir.equalsIgnoreCase("NULL") || appDir.equalsIgnoreCase("none"))
            appDir = "";

        if (tuxConfig == null || tuxConfig.equalsIgnoreCase("NULL") || tuxConfig.equalsIgnoreCase("none"))
            tuxConfig = "";

        if (debugFlag == null) {
            debug = false;
        } else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
            debug = true;
        } else
            debug = false;

        cmd = "printjdbcconnpool";

        // Upper-cased so the WIN prefix test covers every Windows name and selects separators and
        // the script.
        sys_OS = System.getProperty("os.name").toUpperCase();
        if (sys_OS.trim().startsWith("WIN")) {
            tuxDir = tuxDir.replace('/', '\\');
            appDir = appDir.replace('/', '\\');
            tuxConfig = tuxConfig.replace('/', '\\');

            exeCmc = EgInstallInfo.getInstallDir() + "\\lib\\tux.bat " + tuxDir + " " + appDir + " " + tuxConfig + " " + cmd;
        } else {
            tuxDir = tuxDir.replace('\\', '/');
            appDir = appDir.replace('\\', '/');
            tuxConfig = tuxConfig.replace('\\', '/');

            // Only this branch fills envp; on Windows it keeps two null entries and is not passed.
            envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
            envp[1] = "LD_LIBRARY_PATH=/usr/lib";

            exeCmc = EgInstallInfo.getInstallDir() + "/bin/tux.sh " + tuxDir + " " + appDir + " " + tuxConfig + " " + cmd;
        }
    }



    /**
     * Runs printjdbcconnpool and reports one measure set per connection pool.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {

        // Ends at the index just past the dashed separator, where pool rows begin; if no separator
        // appears it equals lines.size() and no pool is reported.
        int lines_consumed = 0;        //number of lines consumed by this textParser line by line

        ArrayList measurelist = null;
        ArrayList outputLines = new ArrayList();

        EgUtilities obj = EgUtilities.createInstance();

        if (sys_OS.trim().startsWith("WIN")) {
            outputLines = obj.getExecOutputLines(exeCmc);
        } else {
            outputLines = obj.getExecOutputLinesForUnix(exeCmc, envp);
        }

        if (outputLines == null || outputLines.size() == 0) {
            logToErrorFile("Error:", "TuxedoJdbcConnTest.computeMeasures", "Tuxedo Jdbc connection details measures not available");
            System.out.println("[TuxedoJdbcConnTest] Error in executing the command ..." + exeCmc);
            return;
        }

        // Only the first element of the exec result is used, as the list of output lines.
        ArrayList lines = (ArrayList) outputLines.get(0);
        if (lines == null || lines.size() == 0)
            return;

        for (int i = 0; i < lines.size(); i++) {
            String header = (String) lines.get(i);
            lines_consumed++;

            if (header.startsWith("---------"))
                break;
        }

        try {
            for (int i = lines_consumed; i < lines.size(); i++) {

                String data = (String) lines.get(i);
                // Columns are split on spaces: application name, request group, an ignored column,
                // max, current size, available. A short row throws, and the catch below ends the
                // cycle.
                StringTokenizer tz = new StringTokenizer(data, " ");
                measurelist = new ArrayList();

                String APPNAME = tz.nextToken();
                String REQGRP = tz.nextToken();
                tz.nextToken();
                String MAX = tz.nextToken();
                String CURSIZE = tz.nextToken();
                String AVAIL = tz.nextToken();

                // Info name is request group, colon, application, e.g. GRP1:APP1.
                String infoname = REQGRP + ":" + APPNAME;

                // dcur holds MAX; the used percentage is (MAX − AVAIL) / MAX × 100, so MAX 20 with
                // AVAIL 5 gives 75.
                double dcur = Double.valueOf(MAX).doubleValue();
                double dused = ((dcur - Double.valueOf(AVAIL).doubleValue()) / dcur) * 100;

                measurelist.add(new Double(CURSIZE));
                measurelist.add(new Double(MAX));
                measurelist.add(new Double(AVAIL));
                measurelist.add(new Double(dused));
                if (debug == true) {
                    System.out.println("[TuxedoJdbcConnTest] Info ======>" + infoname + "MeasureList=====>" + measurelist);
                }
                addNewMeasure(infoname, measurelist);
            }
        } catch (Exception e) {
            // Any parse failure is logged, and the remaining rows are skipped for this cycle;
            // pools already added stay reported.
            logToErrorFile("Error:", "TuxedoJdbcConnTest.computeMeasures", e.toString());
        }
    }


    public static void main(String[] args) {

        TuxJdbcConnTest obj = new TuxJdbcConnTest(args);
        try {
            while (true) {
                obj.computeMeasures(new Hashtable());
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
