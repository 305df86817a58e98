/*
 * Runs one client-listing command through the same OS-dependent script form and parses the table
 * that follows a dashed separator line. Rows are grouped by their third column. For each group,
 * computeMeasures reports through addNewMeasure the row count and the means of three numbers taken
 * from a slash-separated column, then adds a Summary entry with the total row count. Every parsed
 * row is also kept as a separator-joined drill-down line in the public ddHash; the drill-down
 * class reads it after a run, and freeTest empties it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class PepAppClientTest extends GenericTest {

    private String psAdmin_home = "";
    private String domain = "";

    private String cmd = "";
    private String exeCmc = "";

    private String sys_OS = "";
    private String[] envp = null;

    /**
     * Static, so every instance shares one separator. It starts empty, which the constructor
     * treats as not yet loaded.
     */
    private static String fieldSep = new String("");
    private String ddLine = "";
    /**
     * Lock object for the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");
    // Hashtable Object Containing all datadrill lines.
    public Hashtable ddHash = new Hashtable();

    public PepAppClientTest(String[] paramInfo) {
        super(paramInfo);
        // Four slots per key: the row count, then the means of the three slash-separated values.
        setMeasureCount(4);
        isDynamicInfoTest = true;

        //build the cmd here
        psAdmin_home = getValueForParam("psAdmin_home");
        domain = getValueForParam("domain");

        envp = new String[2];

        if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none")) {
            psAdmin_home = "";
        }

        if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
            domain = "";
        }

        // The length check is repeated inside the lock, so only the first constructor to reach it
        // fetches the separator from the agent's tester info.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }

        cmd = "printclient";
        sys_OS = System.getProperty("os.name").toUpperCase();

        // The command line is built the same way as the other script calls: separators in the
        // admin home are rewritten per OS, and cmd is the last argument.
        if (sys_OS.trim().startsWith("WIN")) {
            psAdmin_home = psAdmin_home.replace('/', '\\');
            exeCmc = EgInstallInfo.getInstallDir() + "\\lib\\peoplesoft.bat " + psAdmin_home + " " + domain + " " + cmd;
        } else {
            psAdmin_home = psAdmin_home.replace('\\', '/');
            envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
            envp[1] = "LD_LIBRARY_PATH=/usr/lib";
            exeCmc = EgInstallInfo.getInstallDir() + "/bin/peoplesoft.sh " + psAdmin_home + " " + domain + " " + cmd;

        }

        System.out.println(reportingName + ":" + entity + ":" + portNo + "  Constructor");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void computeMeasures(Hashtable props) {

        System.out.println(reportingName + ":" + entity + ":" + portNo + "  === > inside computeMeasures");
        System.out.println(reportingName + ":" + entity + ":" + portNo + " psAdmin_home " + psAdmin_home);
        System.out.println(reportingName + ":" + entity + ":" + portNo + " domain " + domain);
        System.out.println(reportingName + ":" + entity + ":" + portNo + " cmd " + cmd);

        ArrayList outputlist = new ArrayList();
        Hashtable measuresHash = new Hashtable();

        EgUtilities utils = EgUtilities.createInstance();
        System.out.println(reportingName + ":" + entity + ":" + portNo + "  command    === >" + exeCmc);

        ArrayList outputArray = null;

        if (sys_OS.trim().startsWith("WIN")) {
            outputArray = utils.getExecOutputLines(exeCmc);
        } else {
            System.out.println(reportingName + ":" + entity + ":" + portNo + "  sys_OS :" + sys_OS + ", so  calling getExecOutputLines");
            outputArray = utils.getExecOutputLines(exeCmc);
        }

        // A null or empty result only prints the command and returns, with nothing logged.
        if (outputArray == null || outputArray.size() == 0) {
            System.out.println(reportingName + ":" + entity + ":" + portNo + "  sys_OS :" + sys_OS + " Error in executing the command ..." + exeCmc);
            return;
        }

        outputlist = (ArrayList) outputArray.get(0);

        System.out.println(reportingName + ":" + entity + ":" + portNo + "  err  =====>" + outputArray.get(1));
        System.out.println(reportingName + ":" + entity + ":" + portNo + "  output === >" + outputlist);

        // An empty output list logs an error with the host and name, then returns with no
        // measures.
        if (outputlist == null || outputlist.size() == 0) {
            logToErrorFile("Error:", "PepAppClientTest.computeMeasures", "output is null:" + targetHost + " reportingName:" + reportingName);
            return;
        }

        //scan till the ^----^ 
        int lLine = 0;
        int startLine = 0;
        String curLine;

        // startLine counts every line up to and including the first one that starts with nine
        // dashes, so parsing begins just after it. With the dashes at index 3, startLine becomes
        // 4. Without such a line, startLine equals the list size, no rows are parsed, and only a
        // Summary of 0 is added.
        for (lLine = 0; lLine < outputlist.size(); lLine++) {
            curLine = (String) outputlist.get(lLine);

            startLine++;

            if (curLine.startsWith("---------")) {
                break;
            }
        }

        //------------------------------------------------------------
        String clientID = "";
        String description = "";
        String baseID = "";
        String stime = "";
        String rsp = "";
        String lrs = "";

        String minutes, seconds;
        int sec, totSec;
        double l_rsp, l_lrs, l_stime;

        ddHash = new Hashtable();

        try {
            for (lLine = startLine; lLine < outputlist.size(); lLine++) {
                curLine = (String) outputlist.get(lLine);
                // Blank lines and lines holding only ">" are skipped.
                if (curLine == null || curLine.trim().length() == 0 || curLine.trim().equals(">")) {
                    continue;
                }

                if (curLine != null && curLine.trim().length() > 0) {
                    StringTokenizer st = new StringTokenizer(curLine, " ");
                    int count = st.countTokens();

                    // The fields are cleared for each line, so values from an earlier row never
                    // carry over.
                    description = "";
                    clientID = "";
                    baseID = "";
                    stime = "";
                    rsp = "";
                    lrs = "";

                    // Only rows that split on spaces into exactly six tokens are used. A row with
                    // more or fewer tokens, such as one whose description contains a space, is
                    // dropped.
                    if (count == 6) {
                        baseID = st.nextToken();
                        description = st.nextToken();
                        clientID = st.nextToken();
                        stime = st.nextToken();
                        rsp = st.nextToken();
                        lrs = st.nextToken();

                        // Rows are grouped under the third token, which serves as the key in both
                        // ddHash and measuresHash.
                        String serviceID = clientID;

                        if (serviceID != null && serviceID.trim().length() > 0) {
                            // A three-part colon value gives sTime = 60 * first + second, and the
                            // third part is ignored, so "2:30:10" gives 150. Any other shape, or a
                            // part that is not an integer, leaves sTime at 0.
                            StringTokenizer stk = new StringTokenizer(stime, ":");
                            int count2 = stk.countTokens();
                            int sTime = 0;
                            if (count2 == 3) {
                                minutes = stk.nextToken();
                                seconds = stk.nextToken();
                                try {
                                    sec = 60 * Integer.parseInt(minutes);
                                    totSec = Integer.parseInt(seconds) + sec;
                                    sTime = totSec;
                                } catch (Exception e) {
                                    sTime = 0;
                                }
                            }

                            // The sixth token must hold at least three slash-separated parts. With
                            // fewer, nextToken throws NoSuchElementException and the outer catch
                            // ends the run before any measure is added. Parts that are not numbers
                            // become 0 through getDoubleValue.
                            StringTokenizer stk2 = new StringTokenizer(lrs, "/");
                            String rspTime = stk2.nextToken();
                            String size = stk2.nextToken();
                            String cpuTime = stk2.nextToken();

                            l_rsp = getDoubleValue(rspTime);
                            l_lrs = getDoubleValue(size);
                            l_stime = getDoubleValue(cpuTime);

                            // Seven fields joined by fieldSep; the drill-down class splits on the
                            // same separator and expects seven columns.
                            ddLine = baseID + fieldSep + description + fieldSep + sTime + fieldSep + rsp + fieldSep + rspTime + fieldSep + size + fieldSep + cpuTime;

                            // ddHash is replaced at the start of each parse, so it holds only this
                            // run's lines. The averages below divide this run's sums by this run's
                            // count.
                            ArrayList tmpVal = (ArrayList) ddHash.get(serviceID);

                            if (tmpVal == null) {
                                tmpVal = new ArrayList();
                                tmpVal.add(ddLine);
                            } else {
                                tmpVal.add(ddLine);
                            }

                            ddHash.put(serviceID, tmpVal);

                            // measuresHash keeps running sums of the three values per key in slots
                            // 0 to 2. ddHash keeps the matching rows, so the size of a key's row
                            // list is its row count.
                            ArrayList counts = (ArrayList) measuresHash.get(serviceID);

                            if (counts == null) {
                                counts = new ArrayList();
                                counts.add(new Double(l_rsp));
                                counts.add(new Double(l_lrs));
                                counts.add(new Double(l_stime));
                            } else {
                                double l_rsp_old = ((Double) counts.get(0)).doubleValue();
                                double l_lrs_old = ((Double) counts.get(1)).doubleValue();
                                double l_stime_old = ((Double) counts.get(2)).doubleValue();

                                double l_rsp_new = l_rsp_old + l_rsp;
                                double l_lrs_new = l_lrs_old + l_lrs;
                                double l_stime_new = l_stime_old + l_stime;

                                counts.set(0, new Double(l_rsp_new));
                                counts.set(1, new Double(l_lrs_new));
                                counts.set(2, new Double(l_stime_new));
                            }

                            measuresHash.put(serviceID, counts);
                        }
                    } //end of if
                }
            } // end of for

            // now traverse the hash 
            Enumeration ddKeys = ddHash.keys();
            // Each key yields a count and three means. For example, two rows with first values 4
            // and 6 give sum 10, hashSize 2 and mean 5.0. totClients adds up the row counts across
            // all keys.
            double totClients = 0;
            while (ddKeys.hasMoreElements()) {
                String key = (String) ddKeys.nextElement();
                ArrayList tmpValue = (ArrayList) ddHash.get(key);
                if (tmpValue == null) {
                    continue;
                }
                int hashSize = tmpValue.size();
                totClients = totClients + hashSize;

                // Each key was put into ddHash and measuresHash in the same step of this run, so
                // the sums list exists here.
                ArrayList tmpVal = (ArrayList) measuresHash.get(key);

                double value0 = ((Double) tmpVal.get(0)).doubleValue();
                double value1 = ((Double) tmpVal.get(1)).doubleValue();
                double value2 = ((Double) tmpVal.get(2)).doubleValue();

                if (hashSize > 0) {
                    value0 = (value0) / hashSize;
                    value1 = (value1) / hashSize;
                    value2 = (value2) / hashSize;
                }

                ArrayList arl = new ArrayList();
                arl.add(new Double(hashSize));
                arl.add(new Double(value0));
                arl.add(new Double(value1));
                arl.add(new Double(value2));

                System.out.println(reportingName + ":" + entity + ":" + portNo + "  === >  key :" + key + "  ArrayList :" + arl);
                addNewMeasure(key, arl);
            }

            // Summary carries only the total row count, and the three mean slots hold -5.
            ArrayList sumArl = new ArrayList();
            sumArl.add(new Double(totClients));
            sumArl.add(new Double(-5));
            sumArl.add(new Double(-5));
            sumArl.add(new Double(-5));

            System.out.println(reportingName + ":" + entity + ":" + portNo + "  Summary === >" + sumArl);
            addNewMeasure("Summary", sumArl);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(reportingName + ":" + entity + ":" + portNo + " Exception  " + e);
            logToErrorFile("Error:", "PepAppClientTest.computeMeasures", "error occured:" + targetHost + " reportingName:" + reportingName + " errormsg:" + e.toString());
        }
    }

    @Override
    public void freeTest() {
        // Drops the drill-down rows, so the drill-down class finds nothing until the next
        // computeMeasures run fills ddHash again.
        ddHash = new Hashtable();
    }

    /**
     * Returns 0.0 for null, empty, none in any case, or text that Double.parseDouble rejects;
     * otherwise it returns the parsed value, so "3.5" gives 3.5.
     */
    private double getDoubleValue(String var) {
        double out = 0.0;

        if (var != null) {
            if (var.length() == 0 || var.equalsIgnoreCase("none")) {
                return out;
            }
            try {
                out = Double.parseDouble(var);
            } catch (Exception e) {
                out = 0.0;
            }
        }

        return out;
    }

    /**
     * Standalone loop: args are the parameter list, and computeMeasures runs every second until
     * sleep is interrupted.
     */
    public static void main(String[] args) {
        PepAppClientTest myTest = new PepAppClientTest(args);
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
