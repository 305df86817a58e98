/*
 * Runs VmEsx3iBaseReal as a separate JVM and reads its standard output back into the metric tables
 * it inherits from that class. runRealExec builds the java command line with password arguments
 * encrypted, runs it through executeCommand, and parses each output line by its prefix into host
 * CPU figures, disk sizes, datastore measures, performance measures, resource pool measures and
 * resource pool membership lists. getData instead collects in-process through runAPI, unless the
 * EgMainAgent flag for the current agent mode says to skip. A numeric value that fails to parse is
 * stored as a placeholder and does not stop the run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//if we still want to execute the VmEsx3iBase as a separate process we can modify the real class VmEsx3iBaseReal and call it as a process using this class

class VmEsx3iBase extends VmEsx3iBaseReal {
    /**
     * Command-line arguments kept for runRealExec, which forwards them to the child process.
     */
    String[] argsArray = null;

    public VmEsx3iBase(String[] arg) {
        super(arg);
        argsArray = new String[arg.length];
        argsArray = arg;
    }

    /**
     * Returns false without collecting anything when skipped; otherwise returns the result of
     * runAPI.
     */
    public boolean getData() {
        boolean status = false;

        //need to consider selective execution
        boolean skip = false;
        // The flag checked depends on meAgentless: agentless mode checks isVmwareExecForAgentless,
        // and the internal agent checks isVmwareExecForInternalAgent.
        if (meAgentless && EgMainAgent.isVmwareExecForAgentless) {
            skip = true;
        } else if (!meAgentless && EgMainAgent.isVmwareExecForInternalAgent) {
            skip = true;
        }

        if (!skip) {
            status = runAPI();
        }
        return status;
    }

    /**
     * Returns the value of the last "Status:" line in the child's output, or false when the
     * command fails or prints no such line. The result tables are replaced only when output was
     * read, so a failed run leaves the previous run's tables in place.
     */
    public boolean runRealExec() {
        boolean status = false;

        String args = "";
        if (argsArray != null) {
            int length = argsArray.length;

            for (int i = 0; i < length; i++) {

                // A password flag is copied unchanged, and the argument after it is replaced by
                // its EgCrypt-encrypted form. The loop index is advanced so that value is not also
                // copied as plain text.
                if (!argsArray[i].equals("-Esx_password") && !argsArray[i].equals("-admin_password")) //passwords are passed encrypted
                {
                    if (i < length - 1) {
                        args += argsArray[i] + " ";
                    } else {
                        args += argsArray[i];
                    }
                } else {
                    String encryptPswd = "";
                    args += argsArray[i] + " ";
                    // If the flag is the last argument, nothing follows it, and only the flag with
                    // a trailing space is emitted.
                    if (++i < length) {
                        encryptPswd = EgCrypt.encrypt(argsArray[i]);
                        args += encryptPswd + " ";
                    }
                }
            }
        }

        String installDir = EgInstallInfo.getInstallDir();
        String osName = "";
        String javaVersion = "";
        String errorFileOptions = null;
        boolean isNewJdk = false;
        boolean isJreClientRemoved = false;
        String javaExecutable = "java";

        osName = System.getProperty("os.name");
        osName = osName.toLowerCase();
        String classPathSep = ":";
        javaVersion = System.getProperty("java.version");
        // This is a string comparison, not a numeric one: "1.8.0_201" and "1.5" first differ at
        // '8' versus '5', so 1.8 counts as newer.
        isNewJdk = (javaVersion.compareTo("1.5") > 0) ? true : false;

        // When this directory is absent the client VM is unavailable, which on Windows drops the
        // -client option below.
        File dir = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
        if (!dir.exists()) {
            isJreClientRemoved = true;
        }

        boolean isWindows = false;
        if (osName != null && ((osName.startsWith("win")) || osName.indexOf("win") >= 0 || osName.indexOf("microsoft") >= 0)) {
            isWindows = true;
        }

        if (isWindows) {
            classPathSep = ";";
        }

        // Again a string comparison. "11.0.2" exceeds "10.0" at its second character and takes
        // this branch. "1.8.0_201" is lower, because '.' sorts before '0', so it falls to the 1.7
        // check, which it passes. A version equal to or below "1.6" sets no options.
        if (javaVersion.compareTo("10.0") > 0) {
            // These flags send the JVM's fatal error file and heap dumps to the null device and
            // turn off crash core dumps, so a crashing child writes none of these files.
            errorFileOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
            if (isWindows) {
                errorFileOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
            }
        } else if (javaVersion.compareTo("1.7") > 0) {
            errorFileOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
            if (isWindows) {
                errorFileOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
            }
        } else if (javaVersion.compareTo("1.6") > 0) {
            errorFileOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
            if (isWindows) {
                errorFileOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
            }
        }

        if (errorFileOptions != null) {
            javaExecutable += " " + errorFileOptions;
        }

        // The three variants differ only in whether -client is passed. Each classpath lists the
        // same six jars under installDir/lib, joined with the OS separator, followed by the main
        // class and the joined arguments.
        String cmd = "";
        if (osName.indexOf("aix") >= 0) //older java syntax for AIX
        {
            cmd = installDir + "/jre/bin/" + javaExecutable + " -cp " + installDir + "/lib/vim.jar" + classPathSep + installDir + "/lib/eg_agent.jar" + classPathSep + installDir +
                    "/lib/jaxrpc.jar" + classPathSep + installDir + "/lib/wsdl4j-a.jar" + classPathSep + installDir + "/lib/saaj.jar" + classPathSep + installDir + "/lib/axis-a.jar " + "VmEsx3iBaseReal" + " " + args;
        } else if (isNewJdk && !(isWindows && isJreClientRemoved)) //new java syntax
        {
            cmd = installDir + "/jre/bin/" + javaExecutable + " -client -cp " + installDir + "/lib/vim.jar" + classPathSep + installDir + "/lib/eg_agent.jar" + classPathSep + installDir +
                    "/lib/jaxrpc.jar" + classPathSep + installDir + "/lib/wsdl4j-a.jar" + classPathSep + installDir + "/lib/saaj.jar" + classPathSep + installDir + "/lib/axis-a.jar " + "VmEsx3iBaseReal" + " " + args;
        } else //older java syntax, or no client JRE on windows
        {
            cmd = installDir + "/jre/bin/" + javaExecutable + " -cp " + installDir + "/lib/vim.jar" + classPathSep + installDir + "/lib/eg_agent.jar" + classPathSep + installDir +
                    "/lib/jaxrpc.jar" + classPathSep + installDir + "/lib/wsdl4j-a.jar" + classPathSep + installDir + "/lib/saaj.jar" + classPathSep + installDir + "/lib/axis-a.jar " + "VmEsx3iBaseReal" + " " + args;
        }

        // Null means the command gave no usable output, and status then stays false.
        ArrayList arr = executeCommand(cmd);
        if (arr != null) {
            // Fresh tables are built on every run that returns output, so entries missing from the
            // new output do not carry over.
            measuresHash = new Hashtable();
            htVmHardDiskSize = new Hashtable();
            htVmStoageDetails = new Hashtable();
            resPoolMeasuresHash = new Hashtable(); //initialzing resource pool performance measure hash
            htResourcePoolChildRps = new Hashtable();
            htResourcePoolChildVmsPoweredOn = new Hashtable();
            htResourcePoolChildVms = new Hashtable();

            int size = arr.size();

            for (int ll = 0; ll < size; ll++) {
                String strLine = (String) arr.get(ll);
                // Lines are matched by prefix, and a line matching none of them is ignored. If
                // several "Status:" lines appear, the last one decides the result; any text other
                // than "true", in any letter case, gives false.
                if (strLine.startsWith("Status:")) {
                    String _status = replace(strLine, "Status:", "");
                    if (_status.equalsIgnoreCase("true")) {
                        status = true;
                    } else {
                        status = false;
                    }
                } else if (strLine.startsWith("EsxHostCpuMhz:")) {
                    String cpuMhzStr = replace(strLine, "EsxHostCpuMhz:", "");
                    cpuMhzStr = cpuMhzStr.trim();
                    // An unparsable value leaves 0 here rather than stopping the parse.
                    try {
                        hostCpuMhz = Integer.parseInt(cpuMhzStr);
                    } catch (Exception e) {
                        hostCpuMhz = 0;
                        e.printStackTrace();
                    }
                } else if (strLine.startsWith("NumCpuCores:")) {
                    String cpuCoreStr = replace(strLine, "NumCpuCores:", "");
                    cpuCoreStr = cpuCoreStr.trim();
                    try {
                        numCpuCores = Integer.parseInt(cpuCoreStr);
                    } catch (Exception e) {
                        numCpuCores = 0;
                        e.printStackTrace();
                    }
                } else if (strLine.startsWith("VmHardDiskSize:")) {
                    strLine = replace(strLine, "VmHardDiskSize:", "");
                    strLine = strLine.trim();
                    // StringTokenizer treats each character of the delimiter string as a separate
                    // delimiter and skips empty tokens, so fields are split at any '~' or '#'. For
                    // example, "vm1~#~40.5" yields "vm1" and "40.5" and stores 40.5 under vm1.
                    StringTokenizer st = new StringTokenizer(strLine, "~#~");
                    if (st.countTokens() >= 2) {
                        double perfValue = 0.0;
                        // -5 is the stored value when the number cannot be parsed.
                        perfValue = -5;
                        String entityName = st.nextToken();
                        try {
                            perfValue = Double.parseDouble(st.nextToken().trim());
                        } catch (Exception e) {
                            perfValue = -5;
                            e.printStackTrace();
                        }
                        // A later line for the same entity overwrites the earlier size.
                        htVmHardDiskSize.put(entityName, new Double(perfValue));
                    }
                } else if (strLine.startsWith("VmDataStoreAvailability:")) {
                    strLine = replace(strLine, "VmDataStoreAvailability:", "");
                    strLine = strLine.trim();
                    StringTokenizer st = new StringTokenizer(strLine, "~#~");
                    // Needs the entity, the measure and the value; extra tokens are ignored.
                    // Results go into a two-level table that maps entity to measure to value.
                    if (st.countTokens() >= 3) {
                        double perfValue = 0.0;
                        perfValue = -5;
                        String entityName = st.nextToken();
                        String measureName = st.nextToken();
                        try {
                            perfValue = Double.parseDouble(st.nextToken().trim());
                        } catch (Exception e) {
                            perfValue = -5;
                            e.printStackTrace();
                        }
                        Hashtable measuresByEntityHash = null;
                        if (htVmStoageDetails.containsKey(entityName)) {
                            measuresByEntityHash = (Hashtable) htVmStoageDetails.get(entityName);
                            if (measuresByEntityHash == null) {
                                measuresByEntityHash = new Hashtable();
                            }
                            measuresByEntityHash.put(measureName, new Double(perfValue));
                            htVmStoageDetails.put(entityName, measuresByEntityHash);
                        } else {
                            measuresByEntityHash = new Hashtable();
                            measuresByEntityHash.put(measureName, new Double(perfValue));
                            htVmStoageDetails.put(entityName, measuresByEntityHash);
                        }
                    }
                } else if (strLine.startsWith("EsxPerformanceData:")) {
                    strLine = replace(strLine, "EsxPerformanceData:", "");
                    strLine = strLine.trim();
                    // Here the delimiters are '~' and '*', each on its own. For example,
                    // "e1~**~m1~**~i1~**~12.5" stores 12.5 at measuresHash[e1][m1][i1] and keeps
                    // any instances already recorded under e1 and m1.
                    StringTokenizer st = new StringTokenizer(strLine, "~**~");
                    if (st.countTokens() >= 4) {
                        double perfValue = 0.0;
                        perfValue = -5;
                        String entityName = st.nextToken();
                        String measureName = st.nextToken();
                        String instanceName = st.nextToken();
                        try {
                            perfValue = Double.parseDouble(st.nextToken().trim());
                        } catch (Exception e) {
                            perfValue = -5;
                            e.printStackTrace();
                        }
                        Hashtable measuresByEntityHash = null;
                        Hashtable memberMeasureHash = null;

                        if (measuresHash.containsKey(entityName)) {
                            measuresByEntityHash = (Hashtable) measuresHash.get(entityName);
                            if (measuresByEntityHash != null) {

                                if (measuresByEntityHash.containsKey(measureName)) { //entityName->measureName exists in the hash ,
                                    //then append the new one
                                    memberMeasureHash = (Hashtable) measuresByEntityHash.get(measureName);
                                    if (memberMeasureHash == null) {
                                        memberMeasureHash = new Hashtable();
                                    }
                                    memberMeasureHash.put(instanceName, new Double(perfValue));

                                } else { //new measureName key  for existing entityName

                                    memberMeasureHash = new Hashtable();
                                    memberMeasureHash.put(instanceName, new Double(perfValue));
                                }
                                //New instance information needs to be pushed to memberMeasure               
                                measuresByEntityHash.put(measureName, memberMeasureHash);
                                measuresHash.put(entityName, measuresByEntityHash);
                            } else {
                                //entityName key exists with no measures,
                                // so build the measure and instance levels anew

                                Hashtable newMeasureHash = new Hashtable();
                                Hashtable newMemberHash = new Hashtable();
                                newMemberHash.put(instanceName, new Double(perfValue));
                                newMeasureHash.put(measureName, newMemberHash);
                                measuresHash.put(entityName, newMeasureHash);
                            }
                        } else //key entity doesn't exist..new hashtable
                        {
                            measuresByEntityHash = new Hashtable();
                            memberMeasureHash = new Hashtable();
                            memberMeasureHash.put(instanceName, new Double(perfValue));
                            measuresByEntityHash.put(measureName, memberMeasureHash);
                            measuresHash.put(entityName, measuresByEntityHash);
                        }
                    }
                } else if (strLine.startsWith("ChildRPDD:")) {
                    // The first token is the parent resource pool and the rest are its child
                    // pools. A later line for the same parent replaces the earlier list, and a
                    // line holding only the parent stores an empty Vector.
                    strLine = replace(strLine, "ChildRPDD:", "");
                    StringTokenizer st = new StringTokenizer(strLine, "~#~");
                    int len = st.countTokens();
                    if (len >= 1) {
                        String parent = "";
                        Vector vChildRpsFrTemp = new Vector();
                        for (int k = 0; k < len; k++) {
                            String temp = (String) st.nextElement();
                            if (k == 0) {
                                parent = temp;
                            } else {
                                vChildRpsFrTemp.add(temp);
                            }
                        }
                        htResourcePoolChildRps.put(parent, vChildRpsFrTemp);
                    }
                } else if (strLine.startsWith("ChildVmsDD:")) {
                    // Same layout as the child pool lines: the parent comes first, then its
                    // children, which are stored in htResourcePoolChildVms.
                    strLine = replace(strLine, "ChildVmsDD:", "");
                    StringTokenizer st = new StringTokenizer(strLine, "~#~");
                    int len = st.countTokens();
                    if (len >= 1) {
                        String parent = "";
                        Vector vMyVmsFrTemp = new Vector();
                        for (int k = 0; k < len; k++) {
                            String temp = (String) st.nextElement();
                            if (k == 0) {
                                parent = temp;
                            } else {
                                vMyVmsFrTemp.add(temp);
                            }
                        }
                        htResourcePoolChildVms.put(parent, vMyVmsFrTemp);
                    }
                } else if (strLine.startsWith("PoweredOnChildVmsDD:")) {
                    // Same parent-then-children layout, stored in htResourcePoolChildVmsPoweredOn.
                    strLine = replace(strLine, "PoweredOnChildVmsDD:", "");
                    StringTokenizer st = new StringTokenizer(strLine, "~#~");
                    int len = st.countTokens();
                    if (len >= 1) {
                        String parent = "";
                        Vector vMyVmsPoweredOnFrTemp = new Vector();
                        for (int k = 0; k < len; k++) {
                            String temp = (String) st.nextElement();
                            if (k == 0) {
                                parent = temp;
                            } else {
                                vMyVmsPoweredOnFrTemp.add(temp);
                            }
                        }
                        htResourcePoolChildVmsPoweredOn.put(parent, vMyVmsPoweredOnFrTemp);
                    }
                } else if (strLine.startsWith("EsxResourcePoolPerfData:")) //to capture resource pool metric data
                {
                    strLine = replace(strLine, "EsxResourcePoolPerfData:", "");
                    // For example, "rp1~#~m1~#~7" stores 7.0 under rp1 and m1; the value token is
                    // trimmed before parsing.
                    StringTokenizer st = new StringTokenizer(strLine, "~#~");
                    if (st.countTokens() >= 3) {
                        double perfValue = 0.0;
                        String resourcePoolName = (String) st.nextElement();
                        String measureName = (String) st.nextElement();
                        String perfStr = ((String) st.nextElement()).trim();
                        perfValue = -5;
                        try {
                            perfValue = Double.parseDouble(perfStr);
                        } catch (Exception e) {
                            perfValue = -5;
                            e.printStackTrace();
                        }

                        Hashtable measuresByEntityHash = null;
                        if (resPoolMeasuresHash.containsKey(resourcePoolName)) {
                            measuresByEntityHash = (Hashtable) resPoolMeasuresHash.get(resourcePoolName);
                            if (measuresByEntityHash == null) {
                                measuresByEntityHash = new Hashtable();
                            }
                            measuresByEntityHash.put(measureName, new Double(perfValue));
                            resPoolMeasuresHash.put(resourcePoolName, measuresByEntityHash);
                        } else {
                            measuresByEntityHash = new Hashtable();
                            measuresByEntityHash.put(measureName, new Double(perfValue));
                            resPoolMeasuresHash.put(resourcePoolName, measuresByEntityHash);
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Runs cmd and returns the first element of the execution result as the list of output lines.
     * It prints a message and returns null when the result is missing, has fewer than two
     * elements, or has a null or empty first element.
     */
    private ArrayList executeCommand(String cmd) {
        ArrayList arrCurrent;

        ArrayList arr = EgUtilities.createInstance().getExecOutputLines(cmd);

        if (arr == null || arr.size() < 2) {
            System.out.println(cmd + "command failed to execute");
            return null;
        }

        arrCurrent = (ArrayList) arr.get(0);

        if (arrCurrent == null || arrCurrent.size() <= 0) {
            System.out.println("The command  " + cmd + " is not in expected format");
            return null;
        }

        return arrCurrent;
    }

    /**
     * Collects in-process through the inherited getRealData and returns its result.
     */
    public boolean runAPI() {
        boolean status = false;

        status = getRealData();

        return status;
    }

    /**
     * Replaces every occurrence of pattern in str. Matches are found by searching the unchanged
     * str backwards and are applied to a separate buffer. For example, replace("Status:true",
     * "Status:", "") finds index 0 when searching from position 10, deletes seven characters, then
     * finds nothing more and returns "true".
     */
    protected String replace(String str, String pattern, String replace) {
        StringBuffer result = new StringBuffer(str);

        int len = pattern.length();
        int i = str.length();
        // replace from the end so earlier indexes stay valid
        while ((i = str.lastIndexOf(pattern, i - 1)) > -1) {
            result.replace(i, i + len, replace);
        }
        return result.toString();
    }
}
