/*
 * Collects disk-space figures from a device over SSH: total, used and available MB plus the
 * percentage used. Each run opens or reuses a shell channel and sends "en" with the enable
 * password, then "show memory" and "exit". All output is copied into a per-test log file until the
 * channel closes, then read back. Only lines starting with "diskspace" are parsed, by splitting on
 * ":", then ",", then "=", then whitespace. Four values are reported, -5 where none was found;
 * nothing but the cached session and channel carries over between runs.
 */
package unnamed;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class ANLBDSTest extends GenericTest {

    String userName = "";
    String password = "";
    int port;
    String enPassword = "";
    /**
     * Cached across runs; getSession and getChannel replace these only when they are null or not
     * connected.
     */
    Session session;
    ChannelShell channel;
    /**
     * Static, so one value is shared by every instance and rewritten at the start of each
     * computeMeasures call.
     */
    private static String outputFilePath = null;
    File tmpFile = null;

    public ANLBDSTest(String[] args) {
        super(args);
        userName = getValueForParam("ssh_userName");
        password = getValueForParam("ssh_password");
        enPassword = getValueForParam("ssh_enable_Password");
        // Integer.parseInt throws unless ssh_port holds a whole number, so construction fails
        // without a usable port.
        port = Integer.parseInt(getValueForParam("ssh_port"));
        this.isNewDynamicInfoTest = true;
        // Four measures, in the order listdata is filled below.
        this.setMeasureCount(4);
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        // readDataFromLog rebuilds this path separately, so the two must stay in step.
        outputFilePath = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + this.reportingName + "_ANLBDSTestLog";
        tmpFile = new File(outputFilePath);
        try {
            // No host means no connection and no measure for this run.
            if (targetHost == null || targetHost.equals(""))
                return;
            if (enPassword == null || enPassword.equals("") || enPassword.equalsIgnoreCase("None"))
                enPassword = "";

            //Connect to the host and execute the command show memory
            ArrayList commandList = new ArrayList();
            commandList.add("en");
            commandList.add("show memory");
            // Returns only after the remote side closes the channel, which the trailing "exit"
            // from sendCommands brings about.
            executeCLICommands(commandList);

            //Read the command output back from the log
            ArrayList preparedCommandList = readDataFromLog();
            if (preparedCommandList != null && preparedCommandList.size() > 0) {
                // The string "-5" marks a value not yet found and is tested with equals further
                // down.
                String extractedSubStr = "-5", extractedData = "-5";
                double totalDiskSpace = -5, usedDiskSpace = -5, availableDiskSpace = -5, usedDiskPer = -5;
                for (int k = 0; k < preparedCommandList.size(); k++) {
                    String pareparedCommand = (String) preparedCommandList.get(k);
                    // Values persist across lines, so a later "diskspace" line overrides an
                    // earlier one.
                    if (pareparedCommand != null && pareparedCommand.trim().length() > 0 && pareparedCommand.trim().startsWith("diskspace")) {
                        //Split on the basis of ":"
                        ArrayList tempList = splitToken(pareparedCommand, ":", 1, 2);
                        if (tempList != null && tempList.size() == 2) {
                            String mainStr = (String) tempList.get(0);
                            //available=819 MB, total=4096 MB
                            mainStr = (String) tempList.get(1);
                            if (mainStr != null && mainStr.trim().startsWith("available")) {
                                // The comma split gives " available=819 MB" and " total=4096 MB";
                                // any other piece count skips the line.
                                ArrayList tempList1 = splitToken(mainStr, ",", 1, 2);
                                if (tempList1 != null && tempList1.size() == 2) {
                                    String availStr = (String) tempList1.get(0);//available=819 MB
                                    String totalStr = (String) tempList1.get(1);//total=4096 MB

                                    if (availStr.trim().startsWith("available")) {
                                        //availStr=available=819 MB
                                        ArrayList tempList2 = splitToken(availStr, "=", 1, 2);
                                        if (tempList2 != null && tempList2.size() == 2) {
                                            String tempStr1 = (String) tempList2.get(0);
                                            String tempStr2 = (String) tempList2.get(1);
                                            if (tempStr1.trim().equals("available")) {
                                                StringTokenizer str = new StringTokenizer(tempStr2);
                                                if (str.hasMoreTokens()) {
                                                    String tempVal1 = str.nextToken();
                                                    String tempVal2 = str.nextToken();
                                                    // Only a value given in MB is taken; another unit
                                                    // leaves the "-5" marker in place.
                                                    if (tempVal2.trim().equals("MB")) {
                                                        extractedSubStr = tempVal1;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (totalStr.trim().startsWith("total")) {
                                        //totalStr=total=4096 MB
                                        ArrayList tempList2 = splitToken(totalStr, "=", 1, 2);
                                        if (tempList2 != null && tempList2.size() == 2) {
                                            String tempStr1 = (String) tempList2.get(0);
                                            String tempStr2 = (String) tempList2.get(1);
                                            StringTokenizer str = new StringTokenizer(tempStr2);
                                            if (str.hasMoreTokens()) {
                                                String tempVal1 = str.nextToken();
                                                String tempVal2 = str.nextToken();
                                                if (tempVal2.trim().equals("MB")) {
                                                    extractedData = tempVal1;
                                                }
                                            }
                                        }
                                    }

                                    // Both figures must be found before any derived value is
                                    // computed. For example, total 4096 and available 819 give
                                    // used 3277, and 3277 / 4096 * 100 = 80.004, which rounds to
                                    // 80.
                                    if (!extractedData.equals("-5") && !extractedSubStr.equals("-5")) {
                                        totalDiskSpace = StringToDouble(extractedData);
                                        availableDiskSpace = StringToDouble(extractedSubStr);
                                        // A positive total keeps the division defined; otherwise
                                        // total and available are reset to -5, and used and
                                        // percentage keep their earlier values.
                                        if (totalDiskSpace > 0.0 && availableDiskSpace >= 0.0) {
                                            usedDiskSpace = totalDiskSpace - availableDiskSpace;
                                            usedDiskPer = Math.round((usedDiskSpace / totalDiskSpace) * 100);
                                        } else {
                                            totalDiskSpace = -5;
                                            availableDiskSpace = -5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The order must match the four measures the test declares.
                ArrayList listdata = new ArrayList();
                listdata.add(new Double(totalDiskSpace));
                listdata.add(new Double(usedDiskSpace));
                listdata.add(new Double(availableDiskSpace));
                listdata.add(new Double(usedDiskPer));

                System.out.println(this.entity + ",measureList====>" + listdata);
                addNewMeasure(listdata);
            } else {
                // An empty log adds no measure for this run.
                System.out.print(this.entity + ",ArrayList size is Empty or less than zero " + commandList + ",for host-" + targetHost);
                logToErrorFile("Error", ",ArrayList size is Empty or less than zero " + commandList + "", "for host-" + targetHost);
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.print(this.entity + ",Exception occur in computemeasures " + e.toString() + ",for host-" + targetHost);

        }
    }

    /**
     * Parses a double; blank, unparsable or negative input gives -5.
     */
    private double StringToDouble(String extractedData) {
        double value = -5;
        try {
            if (extractedData != null && extractedData.trim().length() > 0) {
                value = Double.parseDouble(extractedData);
                if (value < 0) {
                    value = -5;
                }
            }
        } catch (Exception e) {
            value = -5;
            e.printStackTrace();
            System.out.print(this.entity + ",Exception occur in StringToDouble " + e.toString() + ",for host-" + targetHost);

        }

        return value;
    }

    /**
     * optFlag 1 splits on any character in delem, and optFlag 2 on whitespace; any other flag
     * gives an empty list. Because StringTokenizer skips empty tokens, consecutive delimiters
     * count once. The list stays empty unless exactly leg tokens are found, and the tokens keep
     * their surrounding spaces.
     */
    private ArrayList splitToken(String str, String delem, int optFlag, int leg) {
        ArrayList list = new ArrayList();
        if (optFlag == 1) {
            try {

                StringTokenizer str1 = new StringTokenizer(str, delem);
                if (str1.countTokens() == leg) {
                    while (str1.hasMoreTokens()) {
                        list.add(str1.nextToken());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.print(this.entity + ",Exception occur in splitToken1 " + e.toString() + ",for host-" + targetHost);

            }
        } else if (optFlag == 2) {
            try {
                StringTokenizer str1 = new StringTokenizer(str);
                if (str1.countTokens() == leg) {
                    while (str1.hasMoreTokens()) {
                        list.add(str1.nextToken());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.print(this.entity + ",Exception occur in splitToken2 " + e.toString() + ",for host-" + targetHost);
            }
        }
        return list;
    }

    /**
     * Sends every command before reading, so one log file holds the whole transcript.
     */
    private void executeCLICommands(ArrayList preparedCommandList) {
        try {
            ChannelShell channel = getChannel();
            System.out.println("Sending commands...");
            sendCommands(channel, preparedCommandList);
            readChannelOutput(channel);
            System.out.println("Finished sending commands!");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Exception ocurred during executeCLICommands: " + e.toString() + ",for host-" + targetHost);
        }
    }

    /**
     * Recreates the log and copies channel output in 5024-byte chunks, polling every 100 ms until
     * the channel is closed; the close check follows each drain so that late output is kept.
     */
    private void readChannelOutput(ChannelShell channel) {

        byte[] buffer = new byte[5024];

        try {
            if (tmpFile.exists())
                tmpFile.delete();
            BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
            InputStream in = channel.getInputStream();
            String line = "";
            while (true) {
                while (in.available() > 0) {
                    int i = in.read(buffer, 0, 5024);
                    if (i < 0) {
                        break;
                    }
                    bw.write(new String(buffer, 0, i));
                }
                if (channel.isClosed()) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    System.out.println(this.entity + ",Exception occur thread method:" + ee.toString() + ",for host-" + targetHost);

                }
            }
            // Output is flushed to the file only when the writer is closed here.
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Error while reading channel output:" + e.toString() + ",for host-" + targetHost);
        }
    }

    /**
     * Returns the log's lines in order; a missing or unreadable file leaves the list empty or
     * partly filled.
     */
    public ArrayList readDataFromLog() {
        ArrayList finalMesList = new ArrayList();
        String line;

        try {
            BufferedReader brCpuMem = new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + this.reportingName + "_ANLBDSTestLog")));
            String finalReportLine = null;
            while ((line = brCpuMem.readLine()) != null) {
                finalMesList.add(line);

            }
            brCpuMem.close();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Error while reading data from readDataFromLog:" + e.toString() + ",for host-" + targetHost);
        }
        return finalMesList;
    }

    /**
     * The enable password follows "en" on its own line, even when empty; "exit" ends the shell so
     * the reading loop can stop.
     */
    private void sendCommands(ChannelShell channel, ArrayList preparedCommandList) {
        try {
            PrintStream stdin = new PrintStream(channel.getOutputStream());
            for (int i = 0; i < preparedCommandList.size(); i++) {
                String cmd = (String) preparedCommandList.get(i);
                System.out.println("command===>" + cmd);
                if (cmd.trim().equals("en")) {
                    stdin.print(cmd + "\n");
                    stdin.println(enPassword + "\n");
                } else {
                    stdin.println(cmd + "\n");
                }

            }
            stdin.println("exit");
            stdin.flush();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Error while sending commands:" + e.toString() + ",for host-" + targetHost);
        }

    }

    /**
     * Opens a shell channel with no pseudo-terminal on the cached session when the current one is
     * missing or not connected.
     */
    private ChannelShell getChannel() {
        try {
            if (channel == null || !channel.isConnected()) {
                try {
                    channel = (ChannelShell) getSession().openChannel("shell");
                    channel.setPty(false);
                    channel.connect();
                } catch (Exception em) {
                    em.printStackTrace();
                    System.out.println(this.entity + ",Error while opening channel: " + em.toString() + ",for host-" + targetHost);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Exception occur in channel creation," + e.toString() + ",for host-" + targetHost);

        }
        return channel;

    }

    /**
     * Reconnects only when the cached session is null or disconnected; connect reports its own
     * errors, so the result may still be unconnected.
     */
    private Session getSession() {
        try {
            if (session == null || !session.isConnected()) {
                session = connect(targetHost, userName, password);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Exception occur in session creation:" + e.toString() + ",for host-" + targetHost);
        }
        return session;
    }

    /**
     * Stores the new session in the field before connecting, so a failed attempt still replaces
     * the cached session.
     */
    private Session connect(String hostname, String username, String passwords) {
        JSch jsch = new JSch();
        try {
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            session = jsch.getSession(username, hostname, port);
            Properties config = new Properties();
            // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
            config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? hostname : "[" + hostname + "]:" + port, null).length > 0 ? "yes" : "no");
            session.setConfig(config);
            session.setPassword(passwords);
            System.out.println("Connecting SSH to " + hostname + " - Please wait for few seconds... ");
            session.connect();
            System.out.println("Connected!");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",An Exception occurred while connecting to " + hostname + ": " + e.toString());
        }

        return session;
    }

    /**
     * Runs one collection using the command-line arguments as parameters.
     */
    public static void main(String args[]) {
        ANLBDSTest obj = new ANLBDSTest(args);
        try {
            obj.computeMeasures(new Hashtable());
        } catch (Exception ee) {
            ee.printStackTrace();
            System.out.println("Exception occur in the main method of the Array Diskspace test " + ee.toString());
        }
    }
}
