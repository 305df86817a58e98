/*
 * Collects bulletin board limits and current usage by running the bbparms and bbstats commands
 * through a wrapper script in the install directory, then turns the parsed numbers into one set of
 * ten measures. The constructor reads the tuxdir, appdir, tuxconfig and debug parameters, converts
 * path separators for the host OS and builds both full command lines once. computeMeasures reuses
 * those command lines on every call. It takes limits from the bbparms output and current counts
 * from bbstats, derives free percentages and passes the list to addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

class TuxBBDetailsTest extends GenericTest {

    /**
     * Passed positionally to the wrapper script; an empty string when the parameter is missing or
     * set to NULL or none.
     */
    private String tuxDir = "";
    private String appDir = "";
    private String tuxConfig = "";
    private String bbstatsCmd = "";
    private String bbparmsCmd = "";
    /**
     * Full command lines built by the constructor; computeMeasures only executes them.
     */
    private String exebbstats = "";
    private String exebbparms = "";
    private String debugFlag = "";
    private String sys_OS = "";
    /**
     * Environment for the non-Windows exec call (PATH to the install bin directory and
     * LD_LIBRARY_PATH); on Windows both entries stay null and the array is not passed.
     */
    private String[] envp = null;
    private boolean debug = false;

    public TuxBBDetailsTest(String[] params) {
        super(params);

        // Ten measures, matching the ten values computeMeasures adds in a fixed order.
        setMeasureCount(10);
        isDynamicInfoTest = true;    /* will hold multiple stats*/

        tuxDir = getValueForParam("tuxdir");
        appDir = getValueForParam("appdir");
        tuxConfig = getValueForParam("tuxconfig");
        debugFlag = getValueForParam("debug");

        envp = new String[2];
        // The literal values NULL and none, in any case, count as unset, so the script gets an
        // empty argument in that position.
        if (tuxDir == null || tuxDir.equalsIgnoreCase("NULL") || tuxDir.equalsIgnoreCase("none"))
            tuxDir = "";
        if (appDir == null || appDir.equalsIgnoreCase("NULL") || appDir.equalsIgnoreCase("none"))
            appDir = "";

        if (tuxConfig == null || tuxConfig.equalsIgnoreCase("NULL") || tuxConfig.equalsIgnoreCase("none"))
            tuxConfig = "";

        // Only true or yes, ignoring case, enables the debug print; null or any other value leaves
        // it off.
        if (debugFlag == null) {
            debug = false;
        } else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
            debug = true;
        } else
            debug = false;

        bbstatsCmd = "bbstats";
        bbparmsCmd = "bbparms";
        // os.name is upper-cased so startsWith("WIN") matches every Windows name; computeMeasures
        // repeats this check to choose the exec method.
        sys_OS = System.getProperty("os.name").toUpperCase();
        if (sys_OS.trim().startsWith("WIN")) {
            // Rewrites configured paths to the host separator, so either slash style works in the
            // parameters.
            tuxDir = tuxDir.replace('/', '\\');
            appDir = appDir.replace('/', '\\');
            tuxConfig = tuxConfig.replace('/', '\\');

            // One command string: script path, then tux dir, app dir, config and the command name,
            // joined by spaces.
            exebbstats = EgInstallInfo.getInstallDir() + "\\lib\\tux.bat " + tuxDir + " " + appDir + " " + tuxConfig + " " + bbstatsCmd;
            exebbparms = EgInstallInfo.getInstallDir() + "\\lib\\tux.bat " + tuxDir + " " + appDir + " " + tuxConfig + " " + bbparmsCmd;
        } else {
            tuxDir = tuxDir.replace('\\', '/');
            appDir = appDir.replace('\\', '/');
            tuxConfig = tuxConfig.replace('\\', '/');

            envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
            envp[1] = "LD_LIBRARY_PATH=/usr/lib";

            exebbstats = EgInstallInfo.getInstallDir() + "/bin/tux.sh " + tuxDir + " " + appDir + " " + tuxConfig + " " + bbstatsCmd;
            exebbparms = EgInstallInfo.getInstallDir() + "/bin/tux.sh " + tuxDir + " " + appDir + " " + tuxConfig + " " + bbparmsCmd;
        }
    }



    /**
     * Runs bbparms and bbstats and reports the bulletin board limits,
     * current counts and free percentages.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {

        String MAXSERVERS = "";
        String MAXSERVICES = "";
        String MAXINTERFACES = "";
        String CURRENT_SERVERS = "";
        String CURRENT_SERVICES = "";
        String CURRENT_REQ_QUEUES = "";
        String CURRENT_INTERFACES = "";

        // Each exec result is read as a list whose first element is the list of output lines.
        ArrayList outlist = new ArrayList();
        ArrayList bbstats_outputLines = new ArrayList();


        EgUtilities obj = EgUtilities.createInstance();

        // Windows runs the command with the inherited environment; other systems pass the envp
        // built by the constructor.
        if (sys_OS.trim().startsWith("WIN")) {
            outlist = obj.getExecOutputLines(exebbparms);
            bbstats_outputLines = obj.getExecOutputLines(exebbstats);
        } else {
            outlist = obj.getExecOutputLinesForUnix(exebbparms, envp);
            bbstats_outputLines = obj.getExecOutputLinesForUnix(exebbstats, envp);
        }

        // Without bbparms output the whole cycle is abandoned and nothing is reported.
        if (outlist == null || outlist.size() == 0) {
            System.out.println("[TuxBBDetailsTest] Error in executing the command ..." + outlist);
            logToErrorFile("Error:", "TuxedoBBTest.computeMeasures", "BBParms measures not available");
            return;
        }
        ArrayList lines = (ArrayList) outlist.get(0);
        if (lines == null || lines.size() == 0) {
            return;
        }

        // For a line such as "MAXSERVERS: 50" the trimmed text after the first colon ("50") is
        // kept. A line with no colon gives indexOf -1, so the whole line is kept. A later matching
        // line overwrites an earlier one.
        for (int i = 0; i < lines.size(); i++) {
            String info = (String) lines.get(i);
            info = info.trim();
            if (info == null || info.trim().length() == 0) {
                continue;
            }
            if (info.startsWith("MAXSERVERS")) {
                MAXSERVERS = info.substring(info.indexOf(":") + 1).trim();
            } else if (info.startsWith("MAXSERVICES")) {
                MAXSERVICES = info.substring(info.indexOf(":") + 1).trim();
            } else if (info.startsWith("MAXINTERFACES")) {
                MAXINTERFACES = info.substring(info.indexOf(":") + 1).trim();
            }
        }


        if (bbstats_outputLines == null || bbstats_outputLines.size() == 0) {
            logToErrorFile("Error:", "TuxedoBBDetailsTest.computeMeasures", "Tuxedo BBStats measures not available");
            System.out.println("[TuxBBDetailsTest] Error in executing the command ..." + bbstats_outputLines);
            return;
        }
        ArrayList bblines = (ArrayList) bbstats_outputLines.get(0);
        if (bblines == null || bblines.size() == 0) {
            return;
        }

        int index = bblines.indexOf("> Current Bulletin Board Status:");

        boolean flag = false;
        try {
            for (int i = Math.max(index, 0); i < bblines.size(); i++) {
                String info = (String) bblines.get(i);
                // Lines are upper-cased before matching, which is why every label below is
                // compared in capitals.
                info = info.trim().toUpperCase();
                if (info == null || info.trim().length() == 0) {

                    continue;
                }
                // Count lines are read only after the status header has set flag, so the same
                // labels appearing earlier in the output are ignored.
                if (info != null && info.startsWith("> CURRENT BULLETIN BOARD STATUS:")) {
                    flag = true;
                } else if (info != null && flag == true && info.startsWith("CURRENT NUMBER OF SERVERS:")) {
                    CURRENT_SERVERS = info.substring(info.indexOf(":") + 1).trim();
                } else if (info != null && flag == true && info.startsWith("CURRENT NUMBER OF SERVICES:")) {
                    CURRENT_SERVICES = info.substring(info.indexOf(":") + 1).trim();
                } else if (info != null && flag == true && info.startsWith("CURRENT NUMBER OF INTERFACES:")) {
                    CURRENT_INTERFACES = info.substring(info.indexOf(":") + 1).trim();
                } else if (info != null && flag == true && info.startsWith("CURRENT NUMBER OF REQUEST QUEUES:")) {
                    CURRENT_REQ_QUEUES = info.substring(info.indexOf(":") + 1).trim();
                }
            }
        } catch (Exception e) {
            // A failure while scanning is logged, and processing continues with whatever values
            // were parsed so far.
            logToErrorFile("Error:", "TuxedoBBDetailsTest.computeMeasures", "Tuxedo BBStats measures not available");
        }

        double dMAXSERVERS = Double.valueOf(MAXSERVERS).doubleValue();
        double dMAXSERVICES = Double.valueOf(MAXSERVICES).doubleValue();
        double dMAXINTERFACES = Double.valueOf(MAXINTERFACES).doubleValue();
        double dCURRENT_SERVERS = Double.valueOf(CURRENT_SERVERS).doubleValue();
        double dCURRENT_SERVICES = Double.valueOf(CURRENT_SERVICES).doubleValue();
        double dCURRENT_INTERFACES = Double.valueOf(CURRENT_INTERFACES).doubleValue();

        // Free percentage is (max − current) / max × 100; for example, MAXSERVERS 50 with 10
        // current servers gives (50 − 10) / 50 × 100 = 80.
        double dcurr_max_servers = ((dMAXSERVERS - dCURRENT_SERVERS) / dMAXSERVERS) * 100;
        double dcurr_max_services = ((dMAXSERVICES - dCURRENT_SERVICES) / dMAXSERVICES) * 100;
        double dcurr_max_interfaces = ((dMAXINTERFACES - dCURRENT_INTERFACES) / dMAXINTERFACES) * 100;


        // The order is three limits, then four current counts, then three free percentages.
        // Request queues have no limit, so they have no percentage. This order must match the
        // measure count of ten.
        ArrayList measurelist = new ArrayList();
        measurelist.add(new Double(MAXSERVERS));
        measurelist.add(new Double(MAXSERVICES));
        measurelist.add(new Double(MAXINTERFACES));
        measurelist.add(new Double(CURRENT_SERVERS));
        measurelist.add(new Double(CURRENT_SERVICES));
        measurelist.add(new Double(CURRENT_INTERFACES));
        measurelist.add(new Double(CURRENT_REQ_QUEUES));
        measurelist.add(new Double(dcurr_max_servers));
        measurelist.add(new Double(dcurr_max_services));
        measurelist.add(new Double(dcurr_max_interfaces));

        if (debug == true) {
            System.out.println("[TuxBBDetailsTest]measureList:============================>" + measurelist);
        }
        addNewMeasure(measurelist);
    }


    /**
     * Runs the test standalone, calling computeMeasures once a second until an exception ends the
     * loop; the Hashtable argument is never read.
     */
    public static void main(String[] args) {
        TuxBBDetailsTest obj = new TuxBBDetailsTest(args);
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
