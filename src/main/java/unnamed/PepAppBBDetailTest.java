/*
 * Runs two commands through a script in the install directory, a batch file on Windows and a shell
 * script elsewhere, and turns their text output into eleven numeric measures. Each command gets
 * the admin home, the domain and a short command word. The constructor cleans up the parameters
 * and builds both command lines once. Each computeMeasures call runs both commands, reads limits
 * from the first output and current counts from the second, works out the free percentages, and
 * passes one list to addNewMeasure. The order of that list must match the eleven slots set by
 * setMeasureCount, and main repeats computeMeasures once a second for standalone runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

class PepAppBBDetailTest extends GenericTest {

    /**
     * Admin home path taken from the psAdmin_home parameter. It is empty when the parameter is
     * missing or given as NULL or none, and the constructor rewrites its separators to suit the
     * OS.
     */
    private String psAdmin_home = "";
    private String domain = "";

    /**
     * Command words appended last to each script call. exebbstats and exebbparms hold the full
     * command lines built from them in the constructor.
     */
    private String bbstatsCmd = "";
    private String bbparmsCmd = "";
    private String exebbstats = "";
    private String exebbparms = "";

    /**
     * Upper-cased os.name. Both the constructor and computeMeasures test it with startsWith("WIN")
     * to choose the script form.
     */
    private String sys_OS = "";
    private String[] envp = null;

    public PepAppBBDetailTest(String[] paramInfo) {
        super(paramInfo);
        // Eleven slots: three groups of max, current and percent free, then request queues and
        // server groups, in the order computeMeasures adds them.
        setMeasureCount(11);
        isDynamicInfoTest = true;

        //build the cmd here
        psAdmin_home = getValueForParam("psAdmin_home");
        domain = getValueForParam("domain");

        envp = new String[2];

        // A missing parameter, or the literal NULL or none in any case, becomes empty, so the word
        // null is never placed into the command line.
        if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none")) {
            psAdmin_home = "";
        }

        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
            domain = "";
        }

        bbstatsCmd = "bbs";
        bbparmsCmd = "bbp";

        sys_OS = System.getProperty("os.name").toUpperCase();

        // On Windows, slashes become backslashes and the batch script under lib is used;
        // elsewhere, backslashes become slashes and the shell script under bin is used. For
        // example, home C:/ps and domain D give "<install>\lib\<script>.bat C:\ps D bbs".
        if (sys_OS.trim().startsWith("WIN")) {
            psAdmin_home = psAdmin_home.replace('/', '\\');
            exebbstats = EgInstallInfo.getInstallDir() + "\\lib\\peoplesoft.bat " + psAdmin_home + " " + domain + " " + bbstatsCmd;
            exebbparms = EgInstallInfo.getInstallDir() + "\\lib\\peoplesoft.bat " + psAdmin_home + " " + domain + " " + bbparmsCmd;
        } else {
            psAdmin_home = psAdmin_home.replace('\\', '/');
            envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
            envp[1] = "LD_LIBRARY_PATH=/usr/lib";
            exebbstats = EgInstallInfo.getInstallDir() + "/bin/peoplesoft.sh " + psAdmin_home + " " + domain + " " + bbstatsCmd;
            exebbparms = EgInstallInfo.getInstallDir() + "/bin/peoplesoft.sh " + psAdmin_home + " " + domain + " " + bbparmsCmd;
        }

        System.out.println(reportingName + ":" + entity + ":" + portNo + "  Constructor");
    }

    @Override
    public void computeMeasures(Hashtable props) {

        System.out.println(reportingName + ":" + entity + ":" + portNo + "  === > inside computeMeasures");
        System.out.println(reportingName + ":" + entity + ":" + portNo + " psAdmin_home " + psAdmin_home);
        System.out.println(reportingName + ":" + entity + ":" + portNo + " domain " + domain);
        System.out.println(reportingName + ":" + entity + ":" + portNo + " bbstatsCmd " + bbstatsCmd);
        System.out.println(reportingName + ":" + entity + ":" + portNo + " bbparmsCmd " + bbparmsCmd);

        String max_servers = "";
        String max_services = "";
        String max_interfaces = "";

        String cur_servers = "";
        String cur_services = "";
        String req_queue_read = "";
        String cur_interfaces = "";
        String cur_server_groups = "";

        ArrayList measures = new ArrayList();

        ArrayList outputLines = new ArrayList();
        ArrayList errorLines = new ArrayList();

        try {
            EgUtilities utils = EgUtilities.createInstance();

            System.out.println(reportingName + ":" + entity + ":" + portNo + "  command   exebbstats === >" + exebbstats);
            System.out.println(reportingName + ":" + entity + ":" + portNo + "  command   exebbparms === >" + exebbparms);

            ArrayList outputArray = null;
            ArrayList statsOutputArray = null;


            // Both branches make the same two calls. Each result is a list whose element 0 is read
            // as the output lines and whose element 1 is printed as the error lines.
            if (sys_OS.trim().startsWith("WIN")) {
                outputArray = utils.getExecOutputLines(exebbparms);
                statsOutputArray = utils.getExecOutputLines(exebbstats);
            } else {
                System.out.println(reportingName + ":" + entity + ":" + portNo + "  sys_OS :" + sys_OS + ", so  calling getExecOutputLines");
                outputArray = utils.getExecOutputLines(exebbparms);
                statsOutputArray = utils.getExecOutputLines(exebbstats);
            }

            // A null or empty result for the first command logs an error and ends the run with no
            // measures, before the second result is looked at.
            if (outputArray == null || outputArray.size() == 0) {
                System.out.println(reportingName + ":" + entity + ":" + portNo + "  sys_OS :" + sys_OS + " Error in executing the command ..." + outputArray);
                logToErrorFile("Error:", "PepAppBBDetailTest.computeMeasures", "BBParms measures not available for the component:" + reportingName);
                return;
            }

            ArrayList outputlist = (ArrayList) outputArray.get(0);

            //Checking outputlines for BBParms command
            System.out.println(reportingName + ":" + entity + ":" + portNo + " exebbparms out === >" + outputlist);
            System.out.println(reportingName + ":" + entity + ":" + portNo + " exebbparms err  =====>" + outputArray.get(1));

            // An empty output list for the first command returns without logging anything.
            if (outputlist == null || outputlist.size() == 0) {
                return;
            }

            int lCount = 0;
            String curLine;

            // Each limit is the trimmed text after the first colon on the line whose trimmed start
            // matches the key, so "MAXSERVERS: 50" gives "50". Matching here is case-sensitive. If
            // a key appears twice the last line wins, and a missing key leaves the empty string.
            if (outputlist != null && outputlist.size() > 0) {
                for (lCount = 0; lCount < outputlist.size(); lCount++) {
                    curLine = (String) outputlist.get(lCount);
                    if (curLine.trim().startsWith("MAXSERVERS")) {
                        max_servers = curLine.substring(curLine.indexOf(":") + 1).trim();
                    } else if (curLine.trim().startsWith("MAXSERVICES")) {
                        max_services = curLine.substring(curLine.indexOf(":") + 1).trim();
                    } else if (curLine.trim().startsWith("MAXINTERFACES")) {
                        max_interfaces = curLine.substring(curLine.indexOf(":") + 1).trim();
                    }
                }
            }

            //Checking output of the bbstats command
            if (statsOutputArray == null || statsOutputArray.size() == 0) {
                logToErrorFile("Error:", "PepAppBBDetailTest.computeMeasures", "Tuxedo BBStats measures not available for component:" + reportingName);
                System.out.println(reportingName + ":" + entity + ":" + portNo + "  sys_OS :" + sys_OS + " Error in executing the command ..." + statsOutputArray);
                return;
            }

            //Reading the bbstats output
            outputlist = (ArrayList) statsOutputArray.get(0);
            System.out.println(reportingName + ":" + entity + ":" + portNo + " exebbstats out === >" + statsOutputArray.get(0));
            System.out.println(reportingName + ":" + entity + ":" + portNo + " exebbstats err  =====>" + statsOutputArray.get(1));

            if (outputlist == null || outputlist.size() == 0) {
                logToErrorFile("Error:", "PepAppBBDetailTest.computeMeasures", "PepAppBBDetailTest output is null:" + targetHost + " reportingName:" + reportingName);
                return;
            }

            // Parsing starts at this exact, case-sensitive header line. If the header is absent,
            // indexOf gives -1 and the first get throws; the inner catch logs it, the current
            // counts stay empty, Double.valueOf then throws, and the outer catch ends the run with
            // no measures.
            int startLine = outputlist.indexOf("> Current Bulletin Board Status:");
            boolean activeflag = false;

            // Lines are trimmed and upper-cased before matching, so the labels below match
            // regardless of case. activeflag is set only by the header line, so only counts that
            // follow the header are taken.
            try {
                for (lCount = startLine; lCount < outputlist.size(); lCount++) {
                    curLine = ((String) outputlist.get(lCount)).trim().toUpperCase();
                    if (curLine == null || curLine.trim().length() == 0) {
                        continue;
                    }
                    if (curLine != null && curLine.startsWith("> CURRENT BULLETIN BOARD STATUS:")) {
                        activeflag = true;
                    } else if (curLine != null && activeflag && curLine.startsWith("CURRENT NUMBER OF SERVERS:")) {
                        cur_servers = curLine.substring(curLine.indexOf(":") + 1).trim();
                    } else if (curLine != null && activeflag && curLine.startsWith("CURRENT NUMBER OF SERVICES:")) {
                        cur_services = curLine.substring(curLine.indexOf(":") + 1).trim();
                    } else if (curLine != null && activeflag && curLine.startsWith("CURRENT NUMBER OF INTERFACES:")) {
                        cur_interfaces = curLine.substring(curLine.indexOf(":") + 1).trim();
                    } else if (curLine != null && activeflag && curLine.startsWith("CURRENT NUMBER OF REQUEST QUEUES:")) {
                        req_queue_read = curLine.substring(curLine.indexOf(":") + 1).trim();
                    } else if (curLine != null && activeflag && curLine.startsWith("CURRENT NUMBER OF SERVER GROUPS:")) {
                        cur_server_groups = curLine.substring(curLine.indexOf(":") + 1).trim();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(reportingName + ":" + entity + ":" + portNo + "  Exception  === >" + e);
                logToErrorFile("Error:", "PepAppBBDetailTest.computeMeasures", "PepAppBBDetailTest BBStats measures not available");
            }

            //compute all the parms here ==========
            double max_servers_i = Double.valueOf(max_servers);
            double max_services_i = Double.valueOf(max_services);
            double max_interfaces_i = Double.valueOf(max_interfaces);

            double cur_servers_i = Double.valueOf(cur_servers);
            double cur_services_i = Double.valueOf(cur_services);
            double cur_interfaces_i = Double.valueOf(cur_interfaces);

            // Percent free is (max - current) / max * 100. For max 50 and current 20 this gives
            // 60.0.
            double pct_servers_free = ((max_servers_i - cur_servers_i) / max_servers_i) * 100;
            double pct_services_free = ((max_services_i - cur_services_i) / max_services_i) * 100;
            double pct_interfaces_free = ((max_interfaces_i - cur_interfaces_i) / max_interfaces_i) * 100;

            //--------------------------------------
            //Max_WorkServers	     
            //Current_Active 	   	 
            //pct_Servers_Available 	    	 
            //-------------------------------------
            //Max_Workservices	    	 
            //Current_Active              
            //pct_Services_Available 	    	 
            //-------------------------------------
            //Max_Interfaces                    
            //Current_Active                    
            //pct_Interfaces_Avialable    	     	  	   
            //Request_Queue
            //Server_Groups   	    	   	  	   

            measures.add(new Double(max_servers));
            measures.add(new Double(cur_servers));
            measures.add(new Double(pct_servers_free));

            measures.add(new Double(max_services));
            measures.add(new Double(cur_services));
            measures.add(new Double(pct_services_free));

            measures.add(new Double(max_interfaces));
            measures.add(new Double(cur_interfaces));
            measures.add(new Double(pct_interfaces_free));

            measures.add(new Double(req_queue_read));
            measures.add(new Double(cur_server_groups));

            System.out.println(reportingName + ":" + entity + ":" + portNo + "  === >" + measures);

            // This line is reached only after all eleven values have parsed, so the list holds
            // eleven entries here.
            addNewMeasure(measures);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(reportingName + ":" + entity + ":" + portNo + " Exception :" + e);
            logToErrorFile("Error:", "PepAppBBDetailTest.computeMeasures", "error occured:" + targetHost + " reportingName:" + reportingName + " errormsg:" + e.toString());
        }
    }

    /**
     * Runs the test outside the agent. args are passed as the parameter list, and computeMeasures
     * repeats every second until sleep is interrupted or an exception escapes.
     */
    public static void main(String[] args) {
        PepAppBBDetailTest myTest = new PepAppBBDetailTest(args);
        try {
            while (true) {
                myTest.computeMeasures(new Hashtable());
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
