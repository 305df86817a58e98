/*
 * Collects seven compression statistics from a device over SSH each time computeMeasures runs. It
 * opens or reuses a shell channel and sends "en" with the enable password, then "show statistics
 * compression", then "exit". Everything the channel prints is copied into a per-test log file
 * under the agent logs directory until the channel closes. The log is then read back line by line,
 * and each line whose label matches is parsed into a number, with -5 for any statistic not found.
 * The three byte totals are reported as MB deltas against the raw values kept in preList from the
 * previous run, so the first run reports -5 for them.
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

public class ANLBComStatTest extends GenericTest {
    String userName = "";
    String password = "";
    String portNumber = "";
    String enPassword = "";
    /**
     * The session and channel are cached across runs; getSession and getChannel build new ones
     * only when these are null or not connected.
     */
    Session session;
    ChannelShell channel;
    int port;
    /**
     * Bytes per MB (1024 * 1024); getDiff divides byte deltas by this value.
     */
    protected final static double BYTES_TO_MB = 1048576;
    /**
     * Static, so it is shared by every instance of this class; each computeMeasures call
     * overwrites it with this instance's path.
     */
    private static String outputFilePath = null;
    File tmpFile = null;
    /**
     * Raw values from the previous successful parse, in dataList order; only indices 0 to 2 are
     * read back, as the baseline for the byte deltas.
     */
    ArrayList preList = new ArrayList();

    public ANLBComStatTest(String[] args) {
        super(args);
        userName = getValueForParam("ssh_userName");
        password = getValueForParam("ssh_password");
        enPassword = getValueForParam("ssh_enable_Password");
        portNumber = getValueForParam("ssh_port");
        // Integer.parseInt throws if ssh_port is not a whole number, so the object cannot be built
        // without a usable port.
        port = Integer.parseInt(portNumber);
        this.isNewDynamicInfoTest = true;
        // Seven measures, matching the order in which measureList is filled below.
        this.setMeasureCount(7);
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        // readDataFromLog builds this same path on its own, so both expressions must stay
        // identical.
        outputFilePath = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + this.reportingName + "_ANLBComStatTestLog";
        tmpFile = new File(outputFilePath);
        try {
            // With no target host the run ends here and no measure is added.
            if (targetHost == null || targetHost.equals(""))
                return;
            // "None" counts as no enable password, but an empty line is still sent after "en".
            if (enPassword == null || enPassword.equals("") || enPassword.equalsIgnoreCase("None"))
                enPassword = "";

            //Connect to the host and execute the command show statistics compression
            ArrayList commandList = new ArrayList();
            commandList.add("en");
            commandList.add("show statistics compression");
            // This blocks until the remote shell closes the channel, because readChannelOutput
            // polls until isClosed; the "exit" sent last is what lets that happen.
            executeCLICommands(commandList);

            //Read the command output back from the log
            ArrayList preparedCommandList = readDataFromLog();
            ArrayList dataList = new ArrayList();
            if (preparedCommandList != null && preparedCommandList.size() > 0) {
                // -5 is the value reported for any statistic whose line is missing or fails to
                // parse.
                double currentBytesSentToClient = -5;
                double currentBytesSentToCompression = -5;
                double currentBytesRcvdFromCompression = -5;
                double sendBytesPerSec = -5;
                double rcvdBytesPerSec = -5;
                double currentActiveTransactions = -5;
                double compressionRatioOfCompressibleData = -5;

                // Each line is tested against the labels in order, and the first match wins; a
                // later line with the same label overwrites the earlier value.
                for (int k = 0; k < preparedCommandList.size(); k++) {
                    String preparedCommand = (String) preparedCommandList.get(k);
                    if (preparedCommand != null && preparedCommand.trim().length() > 0) {
                        preparedCommand = preparedCommand.trim();
                        // Section header lines ending in "Statistics:" carry no value and are
                        // skipped.
                        if (!preparedCommand.trim().endsWith("Statistics:")) {
                            if (preparedCommand.trim().indexOf("Total bytes sent out to client") > -1) {
                                // The line must split into exactly 7 whitespace tokens with the
                                // number first, e.g. "1234 Total bytes sent out to client" gives
                                // 1234.0.
                                currentBytesSentToClient = getDataForService(preparedCommand, "Total bytes sent out to client", 1, 7);
                            } else if (preparedCommand.trim().indexOf("Total bytes sent to compression") > -1) {
                                currentBytesSentToCompression = getDataForService(preparedCommand, "Total bytes sent to compression", 1, 6);
                            } else if (preparedCommand.trim().indexOf("Total bytes rcvd from compression") > -1) {
                                currentBytesRcvdFromCompression = getDataForService(preparedCommand, "Total bytes rcvd from compression", 1, 6);
                            } else if (preparedCommand.trim().indexOf("Sent bytes/second") > -1 && preparedCommand.trim().indexOf("Peak Sent bytes/second") == -1) {
                                sendBytesPerSec = getDataForService(preparedCommand, "Sent bytes/second", 1, 3);
                            } else if (preparedCommand.trim().indexOf("Rcvd bytes/second") > -1 && preparedCommand.trim().indexOf("Peak Rcvd bytes/second") == -1) {
                                rcvdBytesPerSec = getDataForService(preparedCommand, "Rcvd bytes/second", 1, 3);
                            } else if (preparedCommand.trim().indexOf("Currently active transactions") > -1) {
                                currentActiveTransactions = getDataForService(preparedCommand, "Currently active transactions", 1, 4);
                            } else if (preparedCommand.trim().indexOf("compression ratio of compressible data") > -1) {
                                // Six tokens with a possible percent sign, e.g. "45% compression
                                // ratio of compressible data" gives 45.0 after getDataForService
                                // strips the "%".
                                compressionRatioOfCompressibleData = getDataForService(preparedCommand, "compression ratio of compressible data", 1, 6);
                            }
                        }
                    }
                }

                // The index order here (0 to 2 byte totals, 3 to 6 the rest) is relied on below
                // and in preList.
                dataList.add(new Double(currentBytesSentToClient));
                dataList.add(new Double(currentBytesSentToCompression));
                dataList.add(new Double(currentBytesRcvdFromCompression));
                dataList.add(new Double(sendBytesPerSec));
                dataList.add(new Double(rcvdBytesPerSec));
                dataList.add(new Double(currentActiveTransactions));
                dataList.add(new Double(compressionRatioOfCompressibleData));

            } else {
                // With an empty log, no measure is added and preList keeps the older baseline.
                System.out.print(this.entity + "ArrayList size is Empty or less than zero " + commandList + "for" + targetHost);
                logToErrorFile("Error", "ArrayList size is Empty or less than zero " + commandList + "", "for" + targetHost);
            }

            double tempCurrBytesSentToClient = -5;
            double tempCurrBytesSentToCompression = -5;
            double tempCurrBytesRcvdFromCompression = -5;

            //Byte counters are reported as MB sent/received since the previous run
            if (dataList != null && dataList.size() > 0) {
                tempCurrBytesSentToClient = ((Double) dataList.get(0)).doubleValue();
                tempCurrBytesSentToCompression = ((Double) dataList.get(1)).doubleValue();
                tempCurrBytesRcvdFromCompression = ((Double) dataList.get(2)).doubleValue();
                double sendBytesPerSec = ((Double) dataList.get(3)).doubleValue();
                double rcvdBytesPerSec = ((Double) dataList.get(4)).doubleValue();
                double currentActiveTransactions = ((Double) dataList.get(5)).doubleValue();
                double compressionRatioOfCompressibleData = ((Double) dataList.get(6)).doubleValue();
                // preList is empty only until the first run that parsed a log, so only that run
                // lacks a baseline.
                if (preList != null && preList.size() > 0) {
                    double preTempCurrBytesSentToClient = ((Double) preList.get(0)).doubleValue();
                    double preTempCurrBytesSentToCompression = ((Double) preList.get(1)).doubleValue();
                    double preTempCurrBytesRcvdFromCompression = ((Double) preList.get(2)).doubleValue();

                    // For example, a current total of 3145728 and a previous total of 1048576 give
                    // 2097152 bytes, which is 2.0 MB.
                    double diffSentToClient = getDiff(tempCurrBytesSentToClient, preTempCurrBytesSentToClient, true);
                    double diffSentToCompression = getDiff(tempCurrBytesSentToCompression, preTempCurrBytesSentToCompression, true);
                    double diffRcvdFromCompression = getDiff(tempCurrBytesRcvdFromCompression, preTempCurrBytesRcvdFromCompression, true);

                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(diffSentToClient));
                    measureList.add(new Double(diffSentToCompression));
                    measureList.add(new Double(diffRcvdFromCompression));
                    measureList.add(new Double(sendBytesPerSec));
                    measureList.add(new Double(rcvdBytesPerSec));
                    measureList.add(new Double(currentActiveTransactions));
                    measureList.add(new Double(compressionRatioOfCompressibleData));

                    addNewMeasure(measureList);
                    System.out.println(this.entity + ",measureList1===>" + measureList);
                } else {
                    // With no baseline, the three deltas are -5 while the rate, transaction and
                    // ratio values pass through unchanged.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(sendBytesPerSec));
                    measureList.add(new Double(rcvdBytesPerSec));
                    measureList.add(new Double(currentActiveTransactions));
                    measureList.add(new Double(compressionRatioOfCompressibleData));

                    addNewMeasure(measureList);
                    System.out.println(this.entity + ",measureList2===>" + measureList);
                }

                //Clone dataList to preList
                preList = (ArrayList) dataList.clone();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.print(this.entity + ",Exception occur in compute measure," + e.toString() + ",for:" + targetHost);

        }
    }

    /**
     * Returns -5 when the previous value is negative (not found) or the current value is below it,
     * as after a counter restart; otherwise it returns the difference, divided into MB when
     * calFlag is true.
     */
    private double getDiff(double tempCur, double tempPre, boolean calFlag) {
        double diff = -5;
        if (tempPre >= 0 && tempCur >= tempPre) {
            diff = tempCur - tempPre;
            if (calFlag) //on calFlag=true then diff in Megabytes
                diff = diff / BYTES_TO_MB;
        }
        return diff;
    }

    /**
     * Only splitType 1 is handled; any other value returns -5. The first token is taken as the
     * value and the second is checked so that a "Peak" line is rejected. A token count other than
     * tokenCount returns -5.
     */
    private double getDataForService(String preparedCommand, String splitKey, int splitType, int tokenCount) {
        double dataValue = -5;
        try {
            if (splitType == 1) //Use StringTokenizer class
            {
                if (preparedCommand != null && preparedCommand.trim().length() > 0 && preparedCommand.trim().indexOf(splitKey) > -1) {
                    StringTokenizer str = new StringTokenizer(preparedCommand.trim());
                    // The exact count keeps lines that carry extra words, such as the peak
                    // variants, from being read as the plain statistic.
                    if (str.countTokens() == tokenCount) {
                        String tempVal1 = str.nextToken();
                        String tempVal3 = str.nextToken();

                        // A trailing "%" is removed so that ratio values such as "45%" parse.
                        if (tempVal1 != null && tempVal1.trim().length() > 0 && tempVal1.endsWith("%")) {
                            tempVal1 = tempVal1.substring(0, tempVal1.length() - 1);
                        }
                        if (tempVal3 != null && !tempVal3.trim().equals("Peak")) {
                            dataValue = changeMyType(tempVal1, 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            dataValue = -5;
            e.printStackTrace();
            System.out.println(this.entity + ",Exception occur in getDataForService:" + e.toString() + ",for host-" + targetHost);

        }
        return dataValue;
    }

    /**
     * Type 1 parses a double; null, blank or unparsable text and any other type give -5. Negative
     * numbers are returned as parsed.
     */
    private double changeMyType(String str, int type) {
        double result = -5;
        if (type == 1) {
            try {
                if (str != null && str.trim().length() > 0) {
                    result = Double.parseDouble(str);
                } else
                    result = -5;
            } catch (Exception e) {
                result = -5;
                e.printStackTrace();
                System.out.println(this.entity + ",Exception occur in ChangeMyType:" + e.toString() + ",for host-" + targetHost);
            }
        }
        return result;
    }

    /**
     * All commands are written before any output is read, so the whole session transcript lands in
     * one log file.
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
            System.out.println(this.entity + ",Error ocurred during executeCLICommands:" + e.toString() + ",for host-" + targetHost);
        }
    }

    /**
     * Replaces the log with everything the channel prints. It drains whatever is available, then
     * stops only once the channel reports closed, sleeping 100 ms between polls. Each chunk is
     * decoded with the platform default charset.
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
                // Checked only after draining, so output that arrived just before the close is
                // still written.
                if (channel.isClosed()) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    System.out.println(this.entity + ",Error while readingchanneloutput thread method " + ee.toString() + " for host-" + targetHost);

                }
            }
            // The writer is closed only after the loop ends normally; written data reaches the
            // file on this close.
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Error while reading channel output " + e.toString() + " for host-" + targetHost);
        }
    }

    /**
     * Returns every line of this test's log file; when the file cannot be read, the list holds
     * only the lines read so far, often none.
     */
    public ArrayList readDataFromLog() {
        ArrayList finalMesList = new ArrayList();
        String line;

        try {
            BufferedReader brCpuMem = new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + this.reportingName + "_ANLBComStatTestLog")));
            String finalReportLine = null;
            while ((line = brCpuMem.readLine()) != null) {
                finalMesList.add(line);

            }
            brCpuMem.close();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Exception occur in readDataFromLog:" + e.toString() + " for host-" + targetHost);
        }
        return finalMesList;
    }

    /**
     * Writes each command as a line, sending the enable password right after "en". The println
     * calls on strings that already end in "\n" also send an extra blank line. "exit" is sent last
     * so that the remote shell ends and the channel closes.
     */
    private void sendCommands(ChannelShell channel, ArrayList preparedCommandList) {
        try {
            PrintStream stdin = new PrintStream(channel.getOutputStream());
            for (int i = 0; i < preparedCommandList.size(); i++) {
                String cmd = (String) preparedCommandList.get(i);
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
            System.out.println(this.entity + ",Error while sending commands: " + e.toString() + " for host-" + targetHost);
        }

    }

    /**
     * A new shell channel without a pseudo-terminal is opened on the cached session whenever the
     * cached channel is missing or not connected; errors are printed and the old field value is
     * returned.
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
                    System.out.println(this.entity + ",Exception while opening channel: " + em.toString() + " for host-" + targetHost);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(this.entity + ",Exception occur in channel creation," + e.toString() + " for host-" + targetHost);
        }
        return channel;

    }

    /**
     * connect catches its own errors, so the returned session may not be connected; opening a
     * channel on it then fails inside getChannel's try block.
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
     * Assigns the session field directly as well as returning it, so a failed connect still leaves
     * a new, unconnected session cached.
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
            System.out.println(this.entity + ",An exception occurred while connecting to " + hostname + ": " + e.toString());
        }

        return session;
    }

    /**
     * Runs a single collection with the command-line arguments as the test parameters.
     */
    public static void main(String args[]) {
        ANLBComStatTest obj = new ANLBComStatTest(args);
        try {
            obj.computeMeasures(new Hashtable());
        } catch (Exception ee) {
            ee.printStackTrace();
            System.out.println("Exception occur in the main method of compression statistics:" + ee.toString());
        }
    }
}
