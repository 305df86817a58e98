/*
 * Collects per-node Isilon status over SSH or rexec. It runs an isi status command chosen by the
 * OneFS version and the sudo setting, parses node name, health, capacity, available size and used
 * size (sizes in GB) into parallel lists, and stores them in the static totalHash under the
 * reportingName. The constructor probes the OneFS version and registers one lock object and one
 * last-run time per reportingName, so every instance with that name shares them. collectMetrics
 * holds that lock and calls collectMeasures only when about one measure period has passed, so such
 * instances share a single collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiNodeBase extends GenericTest {
    boolean isFirst = true;
    /**
     * Maps reportingName to the Hashtable of six lists built by collectMeasures. It is static, so
     * every instance for a host reads the same result.
     */
    protected static Hashtable totalHash = new Hashtable();
    /**
     * Maps reportingName to the Long time, in milliseconds, of the last collection.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Guards syncHash while constructors register their lock objects.
     */
    private static String gSync = new String("gSync");
    /**
     * Maps reportingName to the lock object held by collectMetrics; every instance with that name
     * gets the same object.
     */
    private static Hashtable syncHash = new Hashtable();
    /**
     * The constructor replaces this with the shared lock for reportingName.
     */
    private String sync = new String("Isilon_Node");
    /**
     * Local copy of this reportingName's entry in lastTimeHash, loaded and saved around each
     * check.
     */
    private long lastTime = 0;
    private boolean isSudo = false;
    /**
     * Version token read at construction; only its v7 or v8 prefix is used.
     */
    private String oneFSVersion = "";

    public IsiNodeBase(String applnArgs[]) {
        super(applnArgs);
        String sudoMode = getValueForParam("use_sudo");

        // Only true or yes, in any case, turns sudo on; null or any other value leaves it off.
        if (sudoMode != null &&
            (sudoMode.equalsIgnoreCase("true") || sudoMode.equalsIgnoreCase("yes"))) {
            isSudo = true;
        } else {
            isSudo = false;
        }

        needAgentlessDD = true;
        // The check and the put run under gSync, so two constructors for the same name cannot each
        // create their own lock.
        synchronized (gSync) {
            // Just to ensure that a thread safe way, 
            // all the measures collection for ISilon is done together
            if ((String) syncHash.get(reportingName) == null) {
                // A new String object keeps the lock distinct from any other String with the same
                // text.
                String syncStr = new String(reportingName);
                syncHash.put(reportingName, syncStr);
                // Stores lastTime, which is still 0 here, so the first collectMetrics call for
                // this name finds the interval elapsed.
                setLastExectionTime();
            }
            sync = (String) syncHash.get(reportingName);
        }

        /*
         * Get the version of OneFs from the targethost for
         * executing the appropriate commands for this.
         */
        if (isSudo) {
            // The probe runs a remote command during construction, and its result picks the status
            // command used in collectMeasures.
            oneFSVersion = this.getOneFSVersion("sudo isi version");
        } else {
            oneFSVersion = this.getOneFSVersion("isi version");
        }

    }

    private void setLastExectionTime() {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    private void getLastExectionTime() {
        // Needs the entry the constructor stored; with no entry, the unboxing throws a
        // NullPointerException.
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
    }

    public void collectMetrics() {
        long currBaseTime = 0;
        boolean bIntervalElapsed = false;
        // Holding the shared lock makes the check, the collection and the time update one step for
        // all instances with this reportingName. An instance waiting on the lock then sees the new
        // time and skips.
        synchronized (sync) {
            getLastExectionTime();
            currBaseTime = System.currentTimeMillis();
            // Allows a 10 percent margin. With a measurePeriod of 300000 ms a run happens once
            // 270000 ms have passed, so a call that arrives slightly early still collects.
            if ((currBaseTime - lastTime) >= (long) (0.9 * measurePeriod)) {
                lastTime = currBaseTime;
                setLastExectionTime();
                bIntervalElapsed = true;
            }

            if (bIntervalElapsed) {
                collectMeasures();
                // Stamped again after the collection, so the next interval counts from when this
                // one finished.
                lastTime = System.currentTimeMillis();
                setLastExectionTime();
            }
        }
    }

    public void collectMeasures() {
        try {

            Hashtable memHash = new Hashtable();

            String command = "";

            // v7 uses -n and v8 uses -a; any other version leaves the command empty.
            if (isSudo) {
                if (this.oneFSVersion.startsWith("v7")) {
                    command = "sudo isi status -n";
                } else if (this.oneFSVersion.startsWith("v8")) {
                    command = "sudo isi status -a";
                }
            } else {

                if (this.oneFSVersion.startsWith("v7")) {
                    command = "isi status -n";
                } else if (this.oneFSVersion.startsWith("v8")) {
                    command = "isi status -a";
                }
            }

            // Null when the target host is empty, which skips parsing and leaves totalHash
            // unchanged.
            ArrayList cmdOutputArray = getCmdOutput(command);

            if (cmdOutputArray != null) {
                ArrayList NodeNameList = new ArrayList();
                ArrayList NodeStateList = new ArrayList();
                ArrayList TotalMemList = new ArrayList();
                ArrayList AvailableMemList = new ArrayList();
                ArrayList UsedMemList = new ArrayList();
                ArrayList MemUtilizeList = new ArrayList();

                if (cmdOutputArray != null) {
                    // Declared outside the loop, so a value line that matches no branch and is not
                    // n/a repeats the previous node's number.
                    double totalMem = -5D;
                    double availableMem = -5D;
                    double usedMem = -5D;
                    double memUtil = -5D;
                    // Unit of the latest capacity line, used below to decide whether a utilisation
                    // can be computed.
                    String totMemUnit = "";

                    for (int j = 0; j < cmdOutputArray.size(); j++) {
                        String tmpStr = (String) cmdOutputArray.get(j);
                        // Reset on each line, so it holds only the unit of the current Used line.
                        String usedMemUnit = "";

                        // Lines are matched with startsWith on the raw text, so indented lines are
                        // skipped. The lists line up node by node only when every node block has
                        // all of these lines.
                        if (tmpStr.startsWith("Node Name")) {
                            //Adding NodeName.
                            NodeNameList.add(getValue(tmpStr).trim());
                        } else if (tmpStr.startsWith("Node Health")) {
                            //Adding NodeHealth.
                            NodeStateList.add(getValue(tmpStr).trim());
                        } else if (tmpStr.startsWith("Node Capacity")) {
                            //Getting TotalMem Value in GigaBytes(GB).
                            String tmp = getValue(tmpStr);
                            // Units are tried in the order G, M, T by searching the whole value,
                            // and M and T are converted to GB. For example, 512M gives 0.5 and 2T
                            // gives 2048.
                            if (tmp.lastIndexOf("G") > -1) {
                                totalMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("G")).trim());
                                totMemUnit = "G";

                            } else if (tmp.lastIndexOf("M") > -1) {
                                totalMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("M")).trim()) /
                                        ((double) 1024);
                                totMemUnit = "M";
                            } else if (tmp.lastIndexOf("T") > -1) {
                                totalMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("T")).trim()) *
                                        ((double) 1024);
                                totMemUnit = "T";
                            } else if (tmp.toLowerCase().indexOf("n/a") > -1) {
                                totalMem = -5D;
                                totMemUnit = "";
                            }
                            //Adding TotalMem.
                            TotalMemList.add(new Double(totalMem));
                        } else if (tmpStr.startsWith("Available")) {
                            //Getting AvailableMem Value in GigaBytes(GB).
                            String tmp = getValue(tmpStr);
                            if (tmp.lastIndexOf("G") > -1) {
                                availableMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("G")).trim());
                            } else if (tmp.lastIndexOf("M") > -1) {
                                availableMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("M")).trim()) /
                                        ((double) 1024);
                            } else if (tmp.lastIndexOf("T") > -1) {
                                availableMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("T")).trim()) *
                                        ((double) 1024);

                            } else if (tmp.toLowerCase().indexOf("n/a") > -1) {
                                availableMem = -5D;
                            }
                            //Adding AvailableMem.
                            AvailableMemList.add(new Double(availableMem));

                        } else if (tmpStr.startsWith("Used")) {
                            //Getting UsedMem Value in GigaBytes(GB).
                            String tmp = getValue(tmpStr);
                            // G is tried first, so 1.5GB is read as 1.5 GB. K divides by 1024
                            // twice and a plain B by 1024 three times; for example, 1048576K gives
                            // 1.0.
                            if (tmp.lastIndexOf("G") > -1) {
                                usedMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("G")).trim());
                                usedMemUnit = "G";


                            } else if (tmp.lastIndexOf("M") > -1) {
                                usedMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("M")).trim()) /
                                        ((double) 1024);
                                usedMemUnit = "M";
                            } else if (tmp.lastIndexOf("K") > -1) {
                                usedMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("K")).trim()) /
                                        ((double) 1024 * 1024);
                                usedMemUnit = "K";
                            } else if (tmp.lastIndexOf("T") > -1) {
                                usedMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("T")).trim()) *
                                        ((double) 1024);
                                usedMemUnit = "T";
                            } else if (tmp.lastIndexOf("B") > -1) {
                                usedMem =
                                        getDoubleValue(tmp.substring(0, tmp.indexOf("B")).trim()) /
                                        ((double) 1024 * 1024 * 1024);
                                usedMemUnit = "B";
                            } else if (tmp.toLowerCase().indexOf("n/a") > -1) {
                                usedMem = -5D;
                                memUtil = -5D;
                                usedMemUnit = "";
                            }
                            // Getting memory utilization percentage value
                            if (totalMem > 0 && usedMem >= 0) {
                                if (totMemUnit.equals("M") || totMemUnit.equals("G") ||
                                    totMemUnit.equals("T")) {
                                    // Both sizes are already in GB, so the percentage is their
                                    // plain ratio. It is taken only when the used size is in the
                                    // capacity's unit or a smaller one (K, M, G, T in that order);
                                    // otherwise memUtil keeps the value it had.
                                    String units = "KMGT";
                                    int usedRank = usedMemUnit.length() == 0 ? -1 :
                                                   units.indexOf(usedMemUnit);
                                    if (usedRank >= 0 && usedRank <= units.indexOf(totMemUnit)) {
                                        memUtil = (usedMem / totalMem) * ((double) 100);
                                    }
                                }
                                else {
                                    memUtil =
                                            (double) 0; //if header units are not recognized then the utilization percentage is reported as 0 and not -5
                                }
                            }


                            //Adding UsedMem.
                            UsedMemList.add(new Double(usedMem));

                            //Adding MemUtilizePer.
                            MemUtilizeList.add(new Double(memUtil));
                        }
                    }
                    // Each list is in the order the nodes appear in the command output.
                    memHash.put("NodeName", NodeNameList);
                    memHash.put("NodeState", NodeStateList);
                    memHash.put("TotalMem", TotalMemList);
                    memHash.put("AvailableMem", AvailableMemList);
                    memHash.put("UsedMem", UsedMemList);
                    memHash.put("MemUtilize", MemUtilizeList);
                    System.out.println(entity + " Isilon Node Metrics==> " + memHash);
                    // Replaces this reportingName's previous result; on null output or an
                    // exception, the old entry stays.
                    totalHash.put(reportingName, memHash);
                }
            }

        } catch (Exception ex) {
            System.out.println(entity + " Exception occured with IsiNodeBase");
            ex.printStackTrace();
        }
    }


    private String getOneFSVersion(String command) {
        String oneFsVersion = "";
        try {
            ArrayList cmdOutput = getCmdOutput(command);

            if (cmdOutput != null) {
                // Only the first output line is read. An empty list throws here, and the catch
                // falls back to v7.
                String versionStr = (String) cmdOutput.get(0);

                StringTokenizer st = new StringTokenizer(versionStr, " ");
                while (st.hasMoreTokens()) {
                    String nextToken = st.nextToken();
                    // The token after OneFS is taken as the version, so a line with OneFS v8.1
                    // gives v8.1. If OneFS is the last token, nextToken throws and the catch gives
                    // v7; if it is absent, the result stays empty.
                    if (nextToken.equalsIgnoreCase("OneFs")) {
                        oneFsVersion = st.nextToken();
                    }
                }

            } else {
                //Assume v7 when the version can't be read.
                oneFsVersion = "v7";
            }
        } catch (Exception e) {
            logToErrorFile("Exception ", "IsiNodeBase Exception occured in getOneFSVersion method for",
                           targetHost);
            oneFsVersion = "v7";
        }
        return oneFsVersion;
    }

    private ArrayList getCmdOutput(String command) {
        ArrayList cmdOutputArrayList = new ArrayList();
        String execMethod = "";

        try {
            System.out.println("Reporting Name:" + reportingName + " " + entity + " Sudo Mode :" +
                               isSudo + " Command for execution :" + command);
            // Returns null rather than an empty list for a missing host, and collectMeasures
            // checks for null.
            if (targetHost == null || targetHost.equals("")) {
                return null;
            }
            if (isSSH || isRexec) {
                // This case is only logged; execution goes on, and the choice below still depends
                // on alos.
                if (alos.equalsIgnoreCase("none") ||
                    aluser.equalsIgnoreCase("NONE")) { // Agentless is down for this machine
                    errorMsg =
                            "IsiNodeDskBase  is configured in Agentless and os/aluser can't  be NONE for " +
                            targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                }


                // Only linux maps to ssh and rexec maps to rexec. Any other alos, or neither isSSH
                // nor isRexec, runs nothing and returns the empty list.
                if (alos.equalsIgnoreCase("linux")) {
                    execMethod = "ssh";
                } else if (alos.equalsIgnoreCase("rexec")) {
                    execMethod = "rexec";
                }

            }

            if (execMethod.equalsIgnoreCase("ssh")) {
                if (EgMainAgent.bUseJavaSshForRemoteAgent) {
                    //Use Java SSH only
                    EgJavaSSH sshHandler =
                        new EgJavaSSH(targetHost, sshPort, aluser, alpassword, timeout);
                    // The returned list holds the output lines at index 0 and the error lines at
                    // index 1; when it is null, the empty list is returned.
                    ArrayList cmdOutputAndErrorList = sshHandler.executeCommand(command);

                    // Now print the messages and error messages if any
                    ArrayList errMsgArrayList = new ArrayList();
                    if (cmdOutputAndErrorList != null) {
                        cmdOutputArrayList = (ArrayList) cmdOutputAndErrorList.get(0);
                        errMsgArrayList = (ArrayList) cmdOutputAndErrorList.get(1);
                        if (errMsgArrayList != null && errMsgArrayList.size() > 0) {
                            logToErrorFile("ERROR :", reportingName,
                                           "Error Message :" + errMsgArrayList);
                            System.out.println("Result Message  :" + cmdOutputArrayList +
                                               "      Error Message  :" + errMsgArrayList);
                        }
                    }
                } else {
                    // Let us try using SSH utility
                    cmdOutputArrayList =
                            EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword,
                                                     command);
                    if (cmdOutputArrayList != null) {
                        System.out.println("cmdOutputArrayList " + cmdOutputArrayList);
                    }
                }
            } else if (execMethod.equalsIgnoreCase("rexec")) {
                // The rexec path is given sshPort as its port.
                cmdOutputArrayList =
                        EgRexecUtil.getExecResults(targetHost, sshPort, aluser, alpassword,
                                                   command);
            }
        } catch (Exception e) {
            logToErrorFile("Exception ", "IsiNodeBase Exception occured in getCmdOutput method for",
                           targetHost);
        }
        // After an exception, this is the empty list or whatever was assigned before the failure.
        return cmdOutputArrayList;
    }

    private double getDoubleValue(String tmp) {
        double tmpVal = -5D;
        try {
            if (tmp != null) {
                // Every character except digits and dots is removed, so 1,024.5 gives 1024.5 and a
                // minus sign is lost. Text left empty, or with two dots, throws and gives -5.
                tmpVal = Double.parseDouble(tmp.replaceAll("[^0-9.]", ""));
            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "IsiNodeBase Exception occured in getDoubleValue() for",
                           targetHost);
            tmpVal = -5D;
        }
        return tmpVal;
    }


    private String getValue(String tmpStr) {
        int index = 1;
        String cells = "";
        String tempStr = "";
        try {
            // Returns the second colon-separated piece untrimmed. Node Name: n1 gives n1 with its
            // leading space, a:b:c gives b, and a line with no colon gives an empty string.
            StringTokenizer st = new StringTokenizer(tmpStr, ":");
            while (st.hasMoreTokens()) {
                cells = st.nextToken();
                if (index == 2) {
                    tempStr = cells;
                }
                index++;
            }
        } catch (Exception e) {
            logToErrorFile("Exception :", "IsiNodeBase Exception occured in getValue() for",
                           targetHost);
        }

        return tempStr;

    }

    /**********************************************************************************************
     * Main Method
     **********************************************************************************************/
    public static void main(String[] args) {
        IsiNodeBase obj = new IsiNodeBase(args);
        // Calls collectMeasures directly, so the interval check and the shared lock are bypassed.
        obj.collectMeasures();
    }


}
