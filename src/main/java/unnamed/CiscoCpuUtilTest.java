/*
 * Runs a fixed command on a remote host over SSH or rexec and turns the output lines into
 * measures. Each line beginning with Core gives two values, keyed by the text before its first
 * colon, and the overall CPU utilization line gives two more. The constructor reads the host,
 * credentials and port from the arguments. computeMeasures picks the transport, collects the
 * output lines and parses them, using getPercent to reduce each colon-separated field to the
 * number before its percent sign.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CiscoCpuUtilTest extends GenericTest {
    String user = "";
    String pwd = "";
    String targetHost = "";
    int sshPort;
    String cmdToExec = "sh proc cpu sort";
    boolean isSSH = true;
    boolean isFirst = true;

    public CiscoCpuUtilTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        this.setMeasureCount(2);
        // Options are read only when more than two arguments are given. Each flag takes the next
        // argument, and a flag given last is ignored. A non-numeric -sshPort value makes the
        // constructor throw, and a missing one leaves the port at 0.
        if (args.length > 2) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-username")) {
                    if (++i < args.length) {
                        user = args[i];
                    }
                } else if (args[i].equalsIgnoreCase("-password")) {
                    if (++i < args.length) {
                        pwd = args[i];
                    }
                } else if (args[i].equalsIgnoreCase("-sshPort")) {
                    if (++i < args.length) {
                        sshPort = Integer.parseInt(args[i]);
                    }
                } else if (args[i].equalsIgnoreCase("-host")) {
                    if (++i < args.length) {
                        targetHost = args[i];
                    }
                }

            }

        }

    }

    public void computeMeasures(Hashtable measureMap) {
        long beginTime = System.currentTimeMillis();
        try {
            ArrayList resultVector = null;
            String protocol = "";
            // Without a host nothing is run or reported.
            if (targetHost == null || targetHost.equals("")) {
                return;

            }
            // isSSH starts true, so ssh is used unless that field is cleared. With neither flag
            // set no command runs, resultVector stays null and the no-output message is logged.
            if (isSSH) {
                protocol = "ssh";
            } else if (isRexec) {
                protocol = "rexec";
            }

            if (protocol.equalsIgnoreCase("ssh")) {
                if (EgMainAgent.bUseJavaSshForRemoteAgent) {
                    EgJavaSSH javaSSH = new EgJavaSSH(targetHost, sshPort, user, pwd);
                    ArrayList sshVector = javaSSH.executeCommand(cmdToExec);
                    ArrayList errorVector = new ArrayList();
                    if (sshVector != null) {
                        // The Java SSH client returns a pair of lists, output lines first and
                        // error lines second. Errors are only logged, and the output is still
                        // parsed.
                        resultVector = (ArrayList) sshVector.get(0);
                        errorVector = (ArrayList) sshVector.get(1);
                        if (errorVector != null && errorVector.size() > 0) {
                            this.logToErrorFile("ERROR :", reportingName, "Error Message :" + errorVector);
                        }
                    }

                } else {
                    resultVector = EgSSHUtil.getExecResults(targetHost, sshPort, user, pwd, cmdToExec);
                }
            } else if (protocol.equalsIgnoreCase("rexec")) {
                // rexec is given the same port field as SSH.
                resultVector = EgRexecUtil.getExecResults(targetHost, sshPort, user, pwd, cmdToExec);
            }
            Hashtable resultTable = new Hashtable();
            if (resultVector != null) {
                String line = "";
                for (int i = 0; i < resultVector.size(); i++) {
                    line = (String) resultVector.get(i);
                    // Each Core line is split on colons into a name, one skipped field and three
                    // readings, and only the second and third readings become the core's two
                    // measures. For Core 1: a: 10%: 20%: 30% the measures are 20 and 30 under the
                    // name Core 1. Each pass reads five tokens, so a shorter line throws and ends
                    // parsing.
                    if (line.startsWith("Core")) {
                        String coreName = "";
                        StringTokenizer st = new StringTokenizer(line, ":");
                        while (st.hasMoreTokens()) {
                            String t1 = "-5";
                            String t2 = "-5";
                            String t3 = "-5";
                            coreName = st.nextToken();
                            String idle = st.nextToken();
                            t1 = st.nextToken();
                            t2 = st.nextToken();
                            t3 = st.nextToken();
                            if (t1 != null) {
                                t1 = this.getPercent(t1);
                            }
                            if (t2 != null) {
                                t2 = this.getPercent(t2);
                            }
                            if (t3 != null) {
                                t3 = this.getPercent(t3);
                            }
                            ArrayList calations = new ArrayList();
                            // new Double throws on an empty string, so a field with no number ends
                            // parsing of the remaining lines through the catch below.
                            calations.add(new Double(t2));
                            calations.add(new Double(t3));
                            resultTable.put(coreName, calations);

                            this.addNewMeasure(coreName, calations);
                        }
                    } else if (line.startsWith("CPU utilization")) {
                        // For CPU utilization for five seconds: 12%/3%; one minute: 9%; five
                        // minutes: 7%, the fields after the first are cut at a slash and reduced
                        // by getPercent to 12, 9 and 7. Only 9 and 7 are reported, as the unnamed
                        // measure row.
                        StringTokenizer st = new StringTokenizer(line, ":");
                        String coreName = "-5";
                        String t1 = "-5";
                        String t2 = "-5";
                        String avgString = st.nextToken();
                        String fiveSec = st.nextToken();
                        String fiveMin = st.nextToken();
                        String fiveMins = st.nextToken();
                        if (fiveSec.indexOf("/") != -1) {
                            fiveSec = fiveSec.substring(0, fiveSec.indexOf("/"));
                        }
                        if (fiveMin.indexOf("/") != -1) {
                            fiveMin = fiveMin.substring(0, fiveMin.indexOf("/"));
                        }
                        if (fiveMins.indexOf("/") != -1) {
                            fiveMins = fiveMins.substring(0, fiveMins.indexOf("/"));
                        }
                        if (fiveSec != null) {
                            fiveSec = this.getPercent(fiveSec);
                        }
                        if (fiveMin != null) {
                            fiveMin = this.getPercent(fiveMin);
                        }
                        if (fiveMins != null) {
                            fiveMins = this.getPercent(fiveMins);
                        }

                        ArrayList calations = new ArrayList();
                        calations.add(new Double(fiveMin));
                        calations.add(new Double(fiveMins));
                        this.addNewMeasure(calations);
                    }
                    long elapsed = System.currentTimeMillis() - beginTime;
                }
            } else {
                // isFirst limits the no-output message to the first failing call of this instance.
                if (isFirst) {
                    this.logToErrorFile("Info:", "CiscoCpuUtilTest Error occured while getting output from the targethost:", targetHost);
                    isFirst = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Takes the first space-separated token and cuts it at its first percent sign, so " 9%; five"
     * becomes 9. A token without a percent sign is returned whole, and an empty or all-space input
     * gives an empty string.
     */
    private static String getPercent(String percent) {
        StringTokenizer st = new StringTokenizer(percent, " ");
        String result = "";
        String temp = "";
        if (st.countTokens() > 0) {
            temp = st.nextToken();
            result = temp;
            int index = temp.indexOf("%");
            if (index != -1) {
                result = temp.substring(0, index);
            }
        } else {
            int index = percent.indexOf("%");
            if (index != -1) {
                result = percent.substring(0, index);
            }
        }

        return result;
    }

    /**
     * Runs one measurement with an empty map, using the command-line options.
     */
    public static void main(String[] args) {
        GenericTest tst = new CiscoCpuUtilTest(args);
        tst.computeMeasures(new Hashtable());
    }
}
