/*
 * Measures how reachable running EC2 instances are by pinging each one's IP address with a bundled
 * fping tool, or nfping on Windows. computeMeasures gathers instances from every region that
 * CloudEc2Helper returns and builds a label for each one. It passes each qualifying IP to
 * executeTest, which builds the command line, runs it through getMeasures and hands the output
 * lines to the parser for the platform. Except when a parse throws, both parsers return four
 * values in the order average delay, minimum delay, loss percent, availability. The value -5 marks
 * a value that could not be obtained. The parsers keep working values in the delay, loss and
 * availability fields, so those fields hold only the latest host's results.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AWSInstanceConnTest extends AWSEc2CloudBase {
    /**
     * Bytes per ping packet, passed as -b to fping and as -s to nfping.
     */
    int size = 1000;
    /**
     * Pings sent to each host, passed as -c to fping and as -n to nfping.
     */
    int numPac = 10;
    /**
     * Gap between pings, passed as -p to fping and as -t to nfping.
     */
    int packetInterval = 100;
    /**
     * Per-ping timeout, passed as -t to fping and as -w to nfping.
     */
    int timeOut = 1000;
    int availability;
    double minDelay, avgDelay, lossPct;
    /**
     * Set once in the constructor: any os.name containing "win" selects the nfping command and
     * toParseForWindows.
     */
    private boolean isWindows = false;

    public AWSInstanceConnTest(String args[]) {
        super(args);
        isNewDynamicInfoTest = true;
        String osname = System.getProperty("os.name").toLowerCase();
        if (osname != null && osname.indexOf("win") >= 0) {
            isWindows = true;
        }
        setMeasureCount(measureCount);
    }

    /**
     * The ht argument is not read. Instances from all regions are merged into one list, and each
     * running instance with a usable IP gets one ping run and one measure row. With region r1,
     * Name tag web and id i-1, the label is r1/web:i-1; it drops the "web:" part without a Name
     * tag and the "r1/" part without a region.
     */
    public void computeMeasures(Hashtable ht) {
        CloudEc2Helper ec2Helper = CloudEc2Helper.getCloudEc2Helper();
        ArrayList regionInfo = ec2Helper.getRegionDetails(cInfo);
        /*
         * instDetailsHashtable <K,V> [ K -> region name ,V->ArrayList of
         * CloudInstances ]
         */
        Hashtable<String, ArrayList<CloudInstances>> instDetailsHashtable = ec2Helper
                .getInstanceDetails(cInfo, regionInfo);
        // A null detail table ends the run without adding any measure row.
        if (instDetailsHashtable == null) {
            System.out.println(reportingName + " [AWSInstanceStatTest]" + " instance details is null so return ");
            return;
        }
        ArrayList<CloudInstances> arrListInstances = new ArrayList<CloudInstances>();
        Enumeration eRegion = instDetailsHashtable.keys();
        while (eRegion.hasMoreElements()) {
            String region = (String) eRegion.nextElement();
            // Null region keys are skipped, and so are regions whose list is null.
            if (region == null)
                continue;

            ArrayList<CloudInstances> tempArrList = instDetailsHashtable.get(region);
            if (tempArrList != null) {
                arrListInstances.addAll(tempArrList);
            }
        }

        ArrayList<Double> measureArrList = new ArrayList<Double>(measureCount);

        // Measures are perfomed only for running instances
        if (arrListInstances != null && arrListInstances.size() > 0) {
            int size = arrListInstances.size();
            for (int i = 0; i < size; i++) {
                CloudInstances cInstances = arrListInstances.get(i);
                String instId = cInstances.getInstanceId();
                String instanceState = cInstances.getInstanceState();
                String ipAddress = cInstances.getIpAddress();
                Hashtable instTags = cInstances.getTagKeyPairValue();
                String regName = cInstances.getInstRegName();

                // set instance name
                String tagValue = instId;
                String instTagName = "";
                // The first tag key equal to Name, ignoring case, supplies the display name; the
                // loop stops there.
                if (instTags != null && instTags.size() > 0) {
                    Enumeration e = instTags.keys();
                    while (e.hasMoreElements()) {
                        String instTagKey = (String) e.nextElement();
                        if (instTagKey != null && instTagKey.equalsIgnoreCase("Name")) {
                            instTagName = (String) instTags.get(instTagKey);
                            break;
                        }
                    }
                }

                if (instTagName != null && instTagName.length() > 0) {
                    tagValue = instTagName + ":" + instId;
                }

                if (regName != null && regName.length() > 0) {
                    tagValue = regName + "/" + tagValue;
                }

                // The label is built before these filters. The state must equal "running" exactly,
                // case included, or the instance gets no row.
                if (instanceState == null || !instanceState.equals("running")) {
                    continue;
                }

                if (ipAddress == null || ipAddress.length() <= 0) {
                    continue;
                }
                ipAddress = ipAddress.trim();
                // Blank, "-" and "N/A" addresses have nothing to ping, so no row is added for
                // them.
                if (ipAddress.equals("-") || ipAddress.equalsIgnoreCase("N/A")) {
                    continue;
                }

                // The four-value list from the parser becomes this instance's measure row
                // unchanged.
                ArrayList regionInstResult = executeTest(ipAddress);
                addNewMeasure(tagValue, regionInstResult);
            }
        } else {
            System.out.println(reportingName + " [AWSInstanceConnTest]" + " output of  getInstanceDetails is null");
        }
    }

    /*
     * Runs fping (nfping on Windows) against the host and parses its output
     * into the delay, packet loss and availability measures.
     */
    public ArrayList executeTest(String host) {
        String rootDir = EgInstallInfo.getInstallDir();
        // With the default fields the Linux command is fping -q -e -p 100 -b 1000 -c 10 -t 1000
        // <host>, run from the install directory's bin folder.
        if (isWindows) {
            String cmdStr = rootDir + "\\bin\\nfping.exe " + host + " -t " + packetInterval + " -s " + size + " -n "
                    + numPac + " -w " + timeOut + " -i";
            Object params = null;
            return toParseForWindows(getMeasures(cmdStr));
        }

        else {
            String cmdStr = new String(rootDir + "/bin/fping -q -e -p " + packetInterval + " -b " + size + " -c "
                    + numPac + " -t " + timeOut + " " + host);
            Object params = null;
            return this.toParseForLinux(getMeasures(cmdStr));
        }
    }

    /**
     * Returns null, after printing a message, when the exec result has fewer than two entries or
     * its first entry is empty; the parsers treat null as a failed run.
     */
    private ArrayList getMeasures(String cmdStr) {
        ArrayList outputArrList = EgUtilities.createInstance().getExecOutputLines(cmdStr);
        if (outputArrList == null || outputArrList.size() < 2) {
            System.out.println("AWSInstanceConnTest " + " " + cmdStr + "command failed to execute");
            return null;
        }

        // The first entry of the exec result is taken as the list of output lines.
        ArrayList<String> resultArrList = (ArrayList<String>) outputArrList.get(0);
        if (resultArrList == null || resultArrList.size() <= 0) {
            System.out.println("In AWSInstanceConnTest " + "the command " + " " + cmdStr + " is not in expected format");
            return null;
        }
        return resultArrList;
    }

    /*
     * get the Delay and packet loss value from the command execution output
     */
    public ArrayList toParseForLinux(ArrayList resultArrListOfVector) {
        // Delays and loss start at -5 and availability at 0, so any value that no line supplies
        // keeps that marker.
        minDelay = -5;
        avgDelay = -5;
        lossPct = -5;
        availability = 0;
        ArrayList outputArrList = new ArrayList();
        // With no output lines the result is four -5 values, and errorMsg records the failure.
        if (resultArrListOfVector == null || resultArrListOfVector.size() == 0) {
            outputArrList = new ArrayList();
            errorMsg = new String("AWSInstanceConnTest " + "Execution of fping failed");
            outputArrList.add(new Double(-5));
            outputArrList.add(new Double(-5));
            outputArrList.add(new Double(-5));
            outputArrList.add(new Double(-5));
            return outputArrList;
        }

        try {

            for (int i = 0; i < resultArrListOfVector.size(); i++) {
                String resultStr = (String) resultArrListOfVector.get(i);
                // A line such as "h : xmt/rcv/%loss = 10/7/30%, min/avg/max = 0.20/0.35/0.90"
                // splits on ':', '=' and ',' into five tokens: host, label, "10/7/30%", label and
                // "0.20/0.35/0.90". A line without the min/avg/max part gives three tokens.
                StringTokenizer st = new StringTokenizer(resultStr, ":=,");
                int totalTok = st.countTokens();
                // Lines of neither 5 nor 3 tokens are skipped. A 3-token line returns at once: it
                // still yields loss percent, but delays are -5 and availability is reported as 0.
                if (totalTok != 5 && totalTok != 3) {
                    continue;
                }
                if (totalTok != 5) {
                    st.nextToken(); // <host>
                    st.nextToken(); // xmt/rcv/%loss label
                    String tokStr = st.nextToken().trim(); // xmt/rcv/%loss values

                    // "10/7/30%" splits on '/' and '%' into 10, 7 and 30. Only the sent and
                    // received counts are used; the loss is worked out again from them.
                    StringTokenizer xrLosstoken = new StringTokenizer(tokStr, "/%");
                    if (xrLosstoken.countTokens() == 3) {
                        String xmitStr = xrLosstoken.nextToken().trim();
                        String rcvStr = xrLosstoken.nextToken().trim();

                        int pktXmit = -5, pktRcv = -5;
                        try {
                            pktXmit = Integer.parseInt(xmitStr);
                        } catch (Exception e) {
                            pktXmit = -5;
                        }

                        try {
                            pktRcv = Integer.parseInt(rcvStr);
                        } catch (Exception e) {
                            pktRcv = -5;
                        }

                        // Sending 10 and receiving 7 gives (3 * 100.0) / 10 = 30.0. A received
                        // count at or above the sent count gives 0. A count that fails to parse
                        // leaves lossPct unchanged.
                        if (pktXmit > 0 && pktRcv >= 0) {
                            if (pktRcv >= pktXmit) {
                                lossPct = 0;
                            } else {
                                lossPct = ((pktXmit - pktRcv) * 100.0) / pktXmit;
                            }
                        }
                    }

                    // Three-token result: the delays are -5, then the loss, then availability 0.
                    outputArrList = new ArrayList();
                    outputArrList.add(new Double(-5));
                    outputArrList.add(new Double(-5));
                    outputArrList.add(new Double(lossPct));
                    outputArrList.add(new Double(0));
                    return outputArrList;
                }

                st.nextToken(); // <host>
                st.nextToken(); // xmt/rcv/%loss label
                String tokStr = st.nextToken().trim(); // xmt/rcv/%loss values
                st.nextToken(); // min/avg/max label
                String minAvgMaxStr = st.nextToken().trim(); // min/avg/max values

                // now tokenize xmt/rcv/%loss
                StringTokenizer xrLosstoken = new StringTokenizer(tokStr, "/%");
                // When the counts field does not split into three, the method returns at once,
                // keeping whatever loss it already holds.
                if (xrLosstoken.countTokens() != 3) {
                    outputArrList = new ArrayList();
                    errorMsg = new String("fping output is not in the expected form");
                    outputArrList.add(new Double(-5));
                    outputArrList.add(new Double(-5));
                    outputArrList.add(new Double(lossPct));
                    outputArrList.add(new Double(-5));
                    return outputArrList;
                }

                String xmitStr = xrLosstoken.nextToken().trim();
                String rcvStr = xrLosstoken.nextToken().trim();

                int pktXmit = -5, pktRcv = -5;
                try {
                    pktXmit = Integer.parseInt(xmitStr);
                } catch (Exception e) {
                    pktXmit = -5;
                }

                try {
                    pktRcv = Integer.parseInt(rcvStr);
                } catch (Exception e) {
                    pktRcv = -5;
                }

                if (pktXmit > 0 && pktRcv >= 0) {
                    if (pktRcv >= pktXmit) {
                        lossPct = 0;
                    } else {
                        lossPct = ((pktXmit - pktRcv) * 100.0) / pktXmit;
                    }
                }

                // now tokenize min/avg/max
                StringTokenizer mavmtoken = new StringTokenizer(minAvgMaxStr, "/");
                // A min/avg/max field that does not split into three makes every value -5, even
                // though the loss was just worked out.
                if (mavmtoken.countTokens() != 3) {
                    outputArrList = new ArrayList();
                    errorMsg = new String("fping output is not in the expected form");
                    outputArrList.add(new Double(-5));
                    outputArrList.add(new Double(-5));
                    outputArrList.add(new Double(-5));
                    outputArrList.add(new Double(-5));
                    return outputArrList;
                }

                // Availability is 100 unless every packet was lost. It is set only on this
                // five-token path, so a later matching line overwrites an earlier one.
                if (lossPct > 100)
                    lossPct = 100;

                if (lossPct == 100) {
                    availability = 0;
                } else {
                    availability = 100;
                }
                // "0.20/0.35/0.90" gives minDelay 0.0002 and avgDelay 0.00035; the third value is
                // ignored. A value that fails to parse throws to the catch below.
                minDelay = Double.parseDouble(mavmtoken.nextToken()) / 1000.0;
                avgDelay = Double.parseDouble(mavmtoken.nextToken()) / 1000.0;
            }

            // Result order is average delay first, then minimum delay, then loss and availability.
            outputArrList = new ArrayList();
            outputArrList.add(new Double(avgDelay));
            outputArrList.add(new Double(minDelay));
            outputArrList.add(new Double(lossPct));
            outputArrList.add(new Double(availability));
            return outputArrList;
        } catch (Exception exception) {
            // Each of minimum delay, average delay and loss that is zero or below adds one -5, so
            // this list can hold fewer than four values. A loss of zero or below also sets
            // availability to -5 before availability is added.
            outputArrList = new ArrayList();
            if (minDelay <= 0) {
                outputArrList.add(new Double(-5));
            }

            if (avgDelay <= 0) {
                outputArrList.add(new Double(-5));
            }

            if (lossPct <= 0) {
                availability = -5;
                outputArrList.add(new Double(-5));
            }
            outputArrList.add(new Double(availability));
            return outputArrList;
        }
    }

    /*
     * get the Delay and packet loss value from the command execution output
     */
    public ArrayList toParseForWindows(ArrayList resultArrListOfVector) {
        // initialise as invalid data.
        lossPct = -5;
        // Availability is not reset here; the loop below always sets it on the normal path.
        minDelay = -5;
        avgDelay = -5;
        ArrayList outputArrList = new ArrayList();
        // With no output lines the result is four -5 values; unlike the Linux path, errorMsg is
        // not set.
        if (resultArrListOfVector == null || resultArrListOfVector.size() == 0) {
            outputArrList = new ArrayList();
            outputArrList.add(new Double(-5));
            outputArrList.add(new Double(-5));
            outputArrList.add(new Double(-5));
            outputArrList.add(new Double(-5));
            return outputArrList;
        }

        try {

            for (int i = 0; i < resultArrListOfVector.size(); i++) {
                String resultStr = (String) resultArrListOfVector.get(i);
                if (resultStr == null) {
                    continue;
                }

                // For "Packets: Sent = 4, Received = 3, Lost = 1 (25% loss)", splitting on ','
                // gives three parts. The values after '=' in the first two parts give 4 and 3, so
                // the loss is 25.0; the third part is read but its text is not used.
                if (resultStr.indexOf("% loss") >= 0) { // Line to contain the
                    // %loss
                    StringTokenizer st = new StringTokenizer(resultStr, ",");
                    int totalTok = st.countTokens();
                    if (totalTok < 3) {
                        continue;
                    }

                    // get Packets: xmit etc
                    String xmitStr = st.nextToken().trim();
                    String rcvStr = st.nextToken().trim();
                    String lossStr = st.nextToken().trim();

                    int pktXmit = -5, pktRcv = -5;

                    // First tokens contains the xmit packet
                    StringTokenizer pktSt = new StringTokenizer(xmitStr, "=");

                    if (pktSt.countTokens() >= 2) {
                        pktSt.nextToken();
                        String valStr = pktSt.nextToken().trim();

                        try {
                            pktXmit = Integer.parseInt(valStr);
                        } catch (Exception e) {
                            pktXmit = -5;
                        }
                    }

                    // 2nd tokens contains the rcv
                    pktSt = new StringTokenizer(rcvStr, "=");

                    if (pktSt.countTokens() >= 2) {
                        pktSt.nextToken();
                        String valStr = pktSt.nextToken().trim();

                        try {
                            pktRcv = Integer.parseInt(valStr);
                        } catch (Exception e) {
                            pktRcv = -5;
                        }
                    }

                    if (pktXmit > 0 && pktRcv >= 0) {
                        if (pktRcv >= pktXmit) {
                            lossPct = 0;
                        } else {
                            lossPct = ((pktXmit - pktRcv) * 100.0) / pktXmit;
                        }
                    }
                } else if (resultStr.indexOf("Minimum =") >= 0 && resultStr.indexOf("Maximum =") >= 0) {
                    StringTokenizer st = new StringTokenizer(resultStr, "=");
                    int totalTok = st.countTokens();
                    if (totalTok < 4) {
                        continue;
                    }

                    st.nextToken(); // "Minimum ="
                    String minStr = st.nextToken().trim(); // <min> "Maximum ="
                    st.nextToken();
                    String avgStr = st.nextToken().trim(); // <avg>

                    minDelay = getVal(minStr);
                    avgDelay = getVal(avgStr);

                }
            }

            // Losing every packet gives availability 0. If no loss line was found, lossPct is
            // still -5 and availability is -5. Otherwise availability is 100. A missing Minimum
            // line leaves both delays at -5.
            if (lossPct > 100)
                lossPct = 100;

            if (lossPct == 100) {
                availability = 0;
            } else if (lossPct < 0) {
                availability = -5;
            } else {
                availability = 100;
            }
            outputArrList = new ArrayList();
            outputArrList.add(new Double(avgDelay));
            outputArrList.add(new Double(minDelay));
            outputArrList.add(new Double(lossPct));
            outputArrList.add(new Double(availability));
            return outputArrList;
        } catch (Exception exception) {
            // The list is built the same way as in the Linux catch, so it can hold fewer than four
            // values.
            outputArrList = new ArrayList();
            if (minDelay <= 0) {
                outputArrList.add(new Double(-5));
            }

            if (avgDelay <= 0) {
                outputArrList.add(new Double(-5));
            }

            if (lossPct <= 0) {
                availability = -5;
                outputArrList.add(new Double(-5));
            }
            outputArrList.add(new Double(availability));
            return outputArrList;
        }
    }

    /**
     * Parses the leading whitespace-separated number and divides by 1000. Only whitespace
     * separates tokens; a unit glued to the number, as in "12ms", is dropped before parsing, and
     * a token that still does not parse yields -5.
     */
    private double getVal(String resultStr) {
        StringTokenizer st = new StringTokenizer(resultStr);
        int totalTok = st.countTokens();
        if (totalTok < 1) {
            return -5;
        }

        // The first token "1ms," is cut at its first character that is not a digit or a dot,
        // giving "1" and then 0.001. A token such as "abc" is cut to nothing, fails to parse, and
        // gives -5.
        String valStr = st.nextToken().replaceFirst("[^0-9.].*$", "");
        try {
            return Double.parseDouble(valStr) / 1000.0;

        } catch (Exception e) {
            return -5;
        }
    }

    /**
     * Runs a single collection pass; args go to the base constructor and the table passed in is
     * empty.
     */
    public static void main(String[] args) {
        AWSInstanceConnTest cconnTest = new AWSInstanceConnTest(args);
        Hashtable ht = new Hashtable();
        cconnTest.computeMeasures(ht);
    }
}
