/*
 * Collects eleven bulletin-board measures for the configured domain by running a platform-specific
 * launcher script twice, once with the argument bbp and once with bbs, and parsing the text each
 * prints. The constructor resolves the parameters and builds both full command lines once.
 * computeMeasures then runs them and reads the configured limits for servers, services and
 * interfaces from the bbp output, and the current counts from the bbs output from its status
 * header on. It reports each limit, each count and the free percentage for each pair. An empty,
 * missing or non-numeric value for any of the eleven makes the run add no measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * PepPrsBBDetailTest extends from GenericTest.
 * This test gives information about Tuxedo stats. This test executes 2 command using Tuxedo commands
 * bbp,bbs,and collects thir o/p to parse and compute the measures.
 */
class PepPrsBBDetailTest extends GenericTest {
    private String psAdmin_home = "";
    private String domain = "";
    private String bbstatsCmd = "";
    private String bbparmsCmd = "";
    private String exebbstats = "";
    private String exebbparms = "";
    private String debugFlag = "";
    private String sys_OS = "";
    /**
     * envp holds the two environment entries passed to the Unix exec call; on Windows its entries
     * stay null and it is not passed.
     */
    private String[] envp = null;
    private boolean debug = false;

    /** Constructor for PepPrsBBDetailTest class
     *  @param mpTestInfo test info including the test parameters
     **/

    public PepPrsBBDetailTest(String[] mpTestInfo) {
        super(mpTestInfo);
        // The count matches the eleven values appended in computeMeasures, and the order they are
        // appended there is the order of the measures.
        setMeasureCount(11);
        isDynamicInfoTest = true;
        psAdmin_home = getValueForParam("psAdmin_home");
        domain = getValueForParam("domain");
        debugFlag = getValueForParam("debug");
        envp = new String[2];
        // A missing parameter, or one set to NULL or none in any case, becomes an empty string,
        // which is then concatenated into both command lines as a blank argument.
        if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none"))
            psAdmin_home = "";

        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
            domain = "";

        // Only true or yes, in any case, turns on debug output; any other value, including a
        // missing parameter, leaves it off.
        if (debugFlag == null)
            debug = false;
        else if (debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
            debug = true;
        else
            debug = false;

        bbstatsCmd = "bbs";
        bbparmsCmd = "bbp";
        // The OS name decides both the script built here and which EgUtilities exec method
        // computeMeasures calls, so computeMeasures repeats the same startsWith WIN test.
        sys_OS = System.getProperty("os.name").toUpperCase();
        if (sys_OS.trim().startsWith("WIN")) {
            // Path separators are rewritten to the host's style before being embedded, e.g.
            // C:/ps/home becomes C:\ps\home on Windows.
            psAdmin_home = psAdmin_home.replace('/', '\\');
            exebbstats =
                EgInstallInfo.getInstallDir() + "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home + " " + domain +
                " " + bbstatsCmd;
            exebbparms =
                EgInstallInfo.getInstallDir() + "\\lib\\PeopleProcessScheduler.bat " + psAdmin_home + " " + domain +
                " " + bbparmsCmd;
        } else {
            psAdmin_home = psAdmin_home.replace('\\', '/');
            // On Unix the script runs with this environment array, which gives PATH the install's
            // bin directory and sets a fixed library path.
            envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
            envp[1] = "LD_LIBRARY_PATH=/usr/lib";
            exebbstats =
                EgInstallInfo.getInstallDir() + "/bin/PeopleProcessScheduler.sh " + psAdmin_home + " " + domain +
                " " + bbstatsCmd;
            exebbparms =
                EgInstallInfo.getInstallDir() + "/bin/PeopleProcessScheduler.sh " + psAdmin_home + " " + domain +
                " " + bbparmsCmd;
        }


    }

    /**
     * Compute bulletin board measures for this test.
     *
     * @param mpHash Hashtable
     */

    @Override
    public void computeMeasures(Hashtable mpHash) {
        // Each holds the raw text after the first colon of its line; it stays empty if no line
        // matches, and an empty value later fails conversion.
        String MaxServ = "";
        String MaxServcs = "";
        String MaxInts = "";
        String CurrServ = "";
        String CurrServcs = "";
        String CurrReqQ = "";
        String CurrInt = "";
        String CurrServGrp = "";
        ArrayList measureList = new ArrayList();
        ArrayList outputList = new ArrayList();
        ArrayList errorList = new ArrayList();

        try {

            ArrayList bbparmsInfo = null;
            ArrayList bbsstatsInfo = null;
            EgUtilities utilities = EgUtilities.createInstance();

            if (sys_OS.trim().startsWith("WIN")) {
                // Both commands run before either result is checked, bbp first; the first element
                // of each returned list is then used as the list of output lines.
                bbparmsInfo = utilities.getExecOutputLines(exebbparms);
                bbsstatsInfo = utilities.getExecOutputLines(exebbstats);
            } else {
                bbparmsInfo = utilities.getExecOutputLinesForUnix(exebbparms, envp);
                bbsstatsInfo = utilities.getExecOutputLinesForUnix(exebbstats, envp);
            }

            // A missing bbp result ends the run before the bbs result is looked at, so no measures
            // are added.
            if (bbparmsInfo == null || bbparmsInfo.size() == 0) {
                System.out.println("[PepPrsBBDetailTest] Error in executing the command ..." + bbparmsInfo);
                logToErrorFile("Error:", "PepPrsBBDetailTest.computeMeasures", "BBParms measures not available");
                return;
            }


            ArrayList bbparmslst = (ArrayList) bbparmsInfo.get(0);

            if (bbparmslst == null || bbparmslst.size() == 0)
                return;


            /** Parse each line and get all the measure values*/
            for (int i = 0; i < bbparmslst.size(); i++) {

                String line = (String) bbparmslst.get(i);
                line = line.trim();
                if (line == null || line.trim().length() == 0)
                    continue;
                // bbp lines are trimmed but not upper-cased, so the keys must appear in capitals.
                // Each value is the trimmed text after the first colon, e.g. MAXSERVERS: 50 gives
                // 50; if a key occurs more than once, the last line wins.
                if (line.startsWith("MAXSERVERS"))
                    MaxServ = line.substring(line.indexOf(":") + 1).trim();
                else if (line.startsWith("MAXSERVICES"))
                    MaxServcs = line.substring(line.indexOf(":") + 1).trim();
                else if (line.startsWith("MAXINTERFACES"))
                    MaxInts = line.substring(line.indexOf(":") + 1).trim();

            }


            if (bbsstatsInfo == null || bbsstatsInfo.size() == 0) {
                logToErrorFile("Error:", "PepPrsBBDetailTest.computeMeasures",
                    "Tuxedo BBStats measures not available");
                System.out.println("[PepPrsBBDetailTest] Error in executing the command ..." + bbsstatsInfo);
                return;
            }

            ArrayList bbsstatslst = (ArrayList) bbsstatsInfo.get(0);

            if (bbsstatslst == null || bbsstatslst.size() == 0) {
                logToErrorFile("Error:", "PepPrsBBDetailTest.computeMeasures", "PepPrsBBDetailTest output is null:" +
                               targetHost + " reportingName:" + reportingName);
                return;
            }

            boolean included = false;
            // indexOf needs an element exactly equal to this text, case and spacing included,
            // because the list is searched before any trimming or upper-casing.
            int startindx = bbsstatslst.indexOf("> Current Bulletin Board Status:");

            try {

                // Starting at the header index makes the header the first line processed, and it
                // sets included; every line is upper-cased, so the prefixes below match whatever
                // the case of the output.
                for (int j = startindx; j < bbsstatslst.size(); j++) {
                    String line = (String) bbsstatslst.get(j);

                    line = line.trim().toUpperCase();
                    if (line == null || line.trim().length() == 0)
                        continue;

                    /** Parse each line and get all the measure values*/

                    if (line != null && line.startsWith("> CURRENT BULLETIN BOARD STATUS:"))
                        included = true;
                    else if (line != null && included && line.startsWith("CURRENT NUMBER OF SERVERS:"))
                        CurrServ = line.substring(line.indexOf(":") + 1).trim();
                    else if (line != null && included && line.startsWith("CURRENT NUMBER OF SERVICES:"))
                        CurrServcs = line.substring(line.indexOf(":") + 1).trim();
                    else if (line != null && included && line.startsWith("CURRENT NUMBER OF INTERFACES:"))
                        CurrInt = line.substring(line.indexOf(":") + 1).trim();
                    else if (line != null && included && line.startsWith("CURRENT NUMBER OF REQUEST QUEUES:"))
                        CurrReqQ = line.substring(line.indexOf(":") + 1).trim();
                    else if (line != null && included && line.startsWith("CURRENT NUMBER OF SERVER GROUPS:"))
                        CurrServGrp = line.substring(line.indexOf(":") + 1).trim();


                }


            } catch (Exception e) {
                // The inner handler only logs, so the conversions below still run with whatever
                // was parsed before the failure.
                e.printStackTrace();
                logToErrorFile("Error:", "PepPrsBBDetailTest.computeMeasures",
                    "PepPrsBBDetailTest BBStats measures not available");
            }

            // Double.valueOf throws NumberFormatException on an empty or non-numeric value; the
            // outer handler catches it, and addNewMeasure is skipped for the whole run.
            double d_MaxServ = Double.valueOf(MaxServ).doubleValue();
            double d_MaxServcs = Double.valueOf(MaxServcs).doubleValue();
            double d_MaxInts = Double.valueOf(MaxInts).doubleValue();
            double d_CurrServ = Double.valueOf(CurrServ).doubleValue();
            double d_CurrServcs = Double.valueOf(CurrServcs).doubleValue();
            double d_CurrInt = Double.valueOf(CurrInt).doubleValue();

            // Free percentage of each limit is (maximum - current) / maximum * 100, e.g.
            // MAXSERVERS 50 with 10 current servers gives 80; a zero maximum gives Infinity or NaN
            // in double arithmetic rather than an exception.
            double servdsu =
                (Double.valueOf(MaxServ).doubleValue() - Double.valueOf(CurrServ).doubleValue()) / d_MaxServ * 100;
            double servcesdsu =
                (Double.valueOf(MaxServcs).doubleValue() - Double.valueOf(CurrServcs).doubleValue()) / d_MaxServcs *
                100;
            double intsdsu =
                (Double.valueOf(MaxInts).doubleValue() - Double.valueOf(CurrInt).doubleValue()) / d_MaxInts * 100;

            // The append order fixes the measure positions: for servers, services and interfaces
            // in turn, the maximum, the current count and the free percentage, then the request
            // queues and the server groups.
            measureList.add(new Double(MaxServ));
            measureList.add(new Double(CurrServ));
            measureList.add(new Double(servdsu));

            measureList.add(new Double(MaxServcs));
            measureList.add(new Double(CurrServcs));
            measureList.add(new Double(servcesdsu));

            measureList.add(new Double(MaxInts));
            measureList.add(new Double(CurrInt));
            measureList.add(new Double(intsdsu));

            measureList.add(new Double(CurrReqQ));
            measureList.add(new Double(CurrServGrp));

            if (debug)
                System.out.println("[PepPrsBBDetailTest]measureList:============================>" + measureList);


            addNewMeasure(measureList);


        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error:", "PepPrsBBDetailTest.computeMeasures",
                "error occured:" + targetHost + " reportingName:" + reportingName + " errormsg:" + e.toString());
        }


    }

    /**
     * Runs the test on its own, with the command-line arguments as test info, and calls
     * computeMeasures once a second; the loop ends only when something throws out of it, such as
     * an interrupted sleep.
     */
    public static void main(String[] args) {
        PepPrsBBDetailTest bbstest = new PepPrsBBDetailTest(args);
        try {
            while (true) {
                bbstest.computeMeasures(new Hashtable());
                Thread.sleep(1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
