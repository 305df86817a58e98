/*
 * Builds one measure, a comma-separated list of the Apache modules loaded on the monitored server,
 * by running the httpd binary found under the Apache_Bin parameter. computeMeasures picks one of
 * three paths: a local run for agent-based monitoring, a remote Windows run through XCmdGeneric
 * for perfmon agentless monitoring, or ApacheGeneric over ssh or rexec. Each path first reads the
 * server version, and getApacheversionsInfos turns it into a number. A version above 2.1 selects
 * the -M listing and anything else selects -l. The listing lines, minus the header and any "Syntax
 * OK" line, are joined and stored with addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class ApacheModules_cf extends GenericTest {
    /**
     * Shared helper that runs local commands. The constructor creates it, and both computeMeasures
     * and findAgentBasedApacheVer need it.
     */
    EgUtilities egu = null;
    /**
     * Directory that holds the httpd binary, read from Apache_Bin. The perfmon branch rewrites it
     * in place to use backslashes.
     */
    String apacheHome = "";
    public ApacheModules_cf(String args[]) {
        super(args);
        // Exactly one measure is produced, the joined module list.
        setMeasureCount(1);
        apacheHome = getValueForParam("Apache_Bin");
        setConfigInfoTestFlag(false);
        egu = EgUtilities.createInstance();
    }

    public void computeMeasures(Hashtable hashb) {
        try {
            String os = System.getProperty("os.name");
            os = os.toLowerCase();
            String commandl = "";
            String output = "";
            ArrayList aStore = new ArrayList();
            ArrayList alist = new ArrayList();
            // Set only on the agent-based path, and passed to getProcessCommand so a fallback uses
            // the same listing flag.
            boolean isAboveVersion23 = false;   // selects -M instead of -l
            // Threshold version. A parsed version such as 2.4 is above it and selects -M, while
            // 2.0 selects -l.
            double ver = 2.1;
            if (!meAgentless) {
                ArrayList apaVere = findAgentBasedApacheVer(os);
                double apaV = getApacheversionsInfos(apaVere);
                // A failed version lookup yields 0, which is not above 2.1, so the -l listing is
                // used.
                if (apaV > ver) {
                    isAboveVersion23 = true;
                    // An os.name containing "win" or "microsoft" counts as Windows. There the
                    // executable path is quoted so a directory with spaces stays one token.
                    if (os != null && (os.startsWith("win") || (os.indexOf("win") >= 0) || (os.indexOf("microsoft")  >= 0))) {
                        commandl = "\"" + apacheHome  + "/httpd\"" + " -M";
                        // Avoids a doubled separator when the configured home already ends in a
                        // slash.
                        if (apacheHome != null && (apacheHome.endsWith("/") || apacheHome.endsWith("\\")))
                            commandl = "\"" + apacheHome  + "httpd\"" + " -M" ;
                    }else {
                        commandl = apacheHome  + "/httpd -M";
                        if (apacheHome != null && (apacheHome.endsWith("/")))
                            commandl = apacheHome  + "httpd -M";
                    }
                }else {
                    if (os != null && (os.startsWith("win") || (os.indexOf("win") >= 0) || (os.indexOf("microsoft")  >= 0))) {
                        commandl = "\"" + apacheHome  + "/httpd\"" + " -l";
                        if (apacheHome != null && (apacheHome.endsWith("/") || apacheHome.endsWith("\\")))
                            commandl = "\"" + apacheHome  + "httpd\"" + " -l" ;
                    }else {
                        commandl = apacheHome  + "/httpd -l";
                        if (apacheHome != null && (apacheHome.endsWith("/")))
                            commandl = apacheHome  + "httpd -l";
                    }
                }
                // Element 0 of the result is taken below as the list of output lines, so fewer
                // than two elements is treated as a failed run and triggers the fallback command.
                ArrayList alol = egu.getExecOutputLines(commandl);
                if (alol == null || alol.size() < 2 ) {
                    // The fallback goes through apachectl with -d set to the home directory on
                    // non-Windows hosts, and re-runs quoted httpd on Windows.
                    commandl = getProcessCommand(apacheHome, isAboveVersion23);
                    System.out.println("command == "+commandl);
                    alol = egu.getExecOutputLines(commandl);
                }
                
                alist = (ArrayList) alol.get(0);

                
                // A second fallback covers a run that produced no lines at all. If that also
                // fails, the method stops with an error message and no measure.
                if (alist == null || alist.size() == 0) {
                    commandl = getProcessCommand(apacheHome, isAboveVersion23);
                    ArrayList outputLines = egu.getExecOutputLines(commandl);
                    if (outputLines == null || outputLines.size() < 2 ) {
                        String msg = "Unable to run the command "+commandl;
                        setErrorMessage(msg);
                        return;
                    }

                    alist = (ArrayList) outputLines.get(0);
                    if (alist == null || alist.size() == 0) {
                        String msg = "Unable to run the command "+commandl;
                        setErrorMessage(msg);
                        return;
                    }
                }
            }else { // Agentless
                if (isPerfmon) {
                    checkNbt();
                    // A remote Windows host cannot be reached without a NetBIOS name, so a missing
                    // name is reported as a configuration error.
                    if (nbtName == null || nbtName.length() == 0) {
                        configError = true;
                        return;
                    }

                    // The remote host is Windows, so every "/" becomes "\". For example,
                    // "C:/Apache/bin" becomes "C:\Apache\bin".
                    apacheHome = replace(apacheHome, "/", "\\");
                    commandl = apacheHome + "\\httpd.exe";
                    if (apacheHome != null && apacheHome.endsWith("/"))
                        commandl = apacheHome + "httpd.exe";
                    XCmdGeneric xcg = new XCmdGeneric(targetHost);
                    ArrayList apaVere = findApacheVersion(commandl);
                    double versionNum = getApacheversionsInfos(apaVere);
                    ArrayList argus = new ArrayList();
                    if (versionNum > ver) {
                        argus.add("-M");
                    } else {
                        argus.add("-l");
                    }
                    ArrayList apaList = xcg.executeRemoteCommand(commandl, argus,  false);
                    // Element 0 of the remote result holds the output lines.
                    if (apaList != null && apaList.size() > 0) {
                        alist = (ArrayList)apaList.get(0);
                    }

                    // On empty output the command is rebuilt so a home ending in a separator does
                    // not produce a doubled backslash. The command then runs a second time either
                    // way.
                    if (alist == null || alist.isEmpty()) {
                        commandl = apacheHome + "\\httpd.exe";
                        if (apacheHome != null && (apacheHome.endsWith("/") || apacheHome.endsWith("\\")))
                            commandl = apacheHome + "httpd.exe";
                    }

                    apaList = xcg.executeRemoteCommand(commandl, argus,  false);
                    if (apaList != null && apaList.size() > 0) {
                        alist = (ArrayList)apaList.get(0);
                    }
                    
                    if (alist == null || alist.isEmpty()) {
                        String msg = "Unable to run the command "+commandl;
                        setErrorMessage(msg);
                        return;
                    }
                } else if (isSSH || isRexec) { 
                    // Either credential equal to "none" in any case means agentless access was
                    // never configured.
                    if (aluser.equalsIgnoreCase("NONE")||(alpassword.equalsIgnoreCase("none"))){
                        errorMsg = "ApacheModules_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
                        logToErrorFile("ERROR", entity, errorMsg);
                        configError = true;
                        return;
                    } else {
                        String sType = "";
                        if (isSSH)
                            sType = "ssh";
                        else if (isRexec)
                            sType = "rexec";
                        ApacheGeneric apcok = new ApacheGeneric(sType, targetHost, sshPort, aluser, alpassword);
                        try {
                            ArrayList moduleList = new ArrayList();
                            ArrayList apaVere = apcok.getApacheversionInfo(apacheHome);
                            double apaV = getApacheversionsInfos(apaVere);
                            // The boolean tells ApacheGeneric whether to use the -M style listing
                            // for versions above 2.1.
                            if (apaV > ver)
                                moduleList = apcok.getApacheModuleInfo(apacheHome, true);
                            else
                                moduleList = apcok.getApacheModuleInfo(apacheHome, false);
                            if (moduleList != null && moduleList.size() != 0) {
                                alist = moduleList;
                            }else {
                                configError = true;
                                return;
                            } 
                        }catch (Exception ex) {
                            ex.printStackTrace();
                            // An exception here leaves alist empty, so the check below returns
                            // without a measure.
                            configError = true;
                        }
                    }
                }
            }
            if (alist == null || alist.isEmpty()) {
                configError = true;
                return;
            }
            int siz = alist.size();
            String seList = "-";
            // the first line is the header of the module listing
            for(int i = 1;i<siz;i++) {
                String rule = (String)alist.get(i);
                rule = rule.trim();
                if (rule.equals("Syntax OK"))
                    continue;
                // The first kept line replaces the "-" placeholder, and later lines are appended
                // after ", ".
                if (i == 1) {
                    seList = rule.trim();
                }else {
                    seList += (", "+rule.trim());
                }
            }
            aStore.add(seList);
            addNewMeasure(aStore);
        }catch(Exception ex) {
            configError = true;
            ex.printStackTrace();
        }
    }

    /**
     * Runs "httpd -V" locally and returns its output lines for getApacheversionsInfos, or null
     * after setting an error message when every attempt yields nothing. On empty output, Windows
     * retries with a backslash-aware path. Other systems switch to "apachectl -d <home> -V", but
     * only when that apachectl file exists. An exception is printed and whatever list was
     * collected is returned.
     */
    public ArrayList findAgentBasedApacheVer(String os) {
        ArrayList almList = null;
        String commandl = "";
        String output = "";
        File f = null;
        try {
            if (os != null && (os.startsWith("win") || (os.indexOf("win") >= 0) || (os.indexOf("microsoft")  >= 0))) {
                commandl = "\"" + apacheHome  + "/httpd\"" + " -V";
                if (apacheHome != null && apacheHome.endsWith("/"))
                    commandl = "\"" + apacheHome  + "httpd\"" + " -V" ;
            } else {
                commandl = apacheHome  + "/httpd -V";
                if (apacheHome != null && (apacheHome.endsWith("/")))
                    commandl = apacheHome  + "httpd -V";
            }
            almList = egu.getCommandOutputLines(commandl, false);
            if (almList == null || almList.isEmpty()) {
                if (os != null && (os.startsWith("win") || (os.indexOf("win") >= 0) || (os.indexOf("microsoft")  >= 0))) {
                    commandl = "\"" + apacheHome  + "/httpd\"" + " -V";
                    if (apacheHome != null && (apacheHome.endsWith("/")|| apacheHome.endsWith("\\")))
                        commandl = "\"" + apacheHome  + "httpd\"" + " -V" ;
                    almList = egu.getCommandOutputLines(commandl, false);
                } else {
                    f = new File(apacheHome  + "/apachectl");
                    commandl = apacheHome +"/apachectl -d " +apacheHome+ " -V";
                    if (apacheHome != null && apacheHome.endsWith("/")) {
                        commandl = apacheHome + "apachectl -d " +apacheHome+ " -V";
                        f = new File(apacheHome + "apachectl");
                    }
                }
                
                // f stays null on Windows, so this runs only for the non-Windows apachectl
                // fallback.
                if (f != null && f.exists()) {
                    almList = egu.getCommandOutputLines(commandl, false);
                }
            }
            if (almList == null || almList.isEmpty()) {
                String msg = "Unable to run the command "+commandl;
                setErrorMessage(msg);
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return almList;
    }

    /**
     * Builds the fallback module-listing command used by computeMeasures. It uses quoted httpd
     * with -M or -l on Windows, and elsewhere apachectl pointed at aHome with -d. The flag picks
     * -M when true and -l when false.
     */
    public String getProcessCommand(String aHome, boolean isAboveVersion23) {
        String commandl = "";
        String os = System.getProperty("os.name");
        os = os.toLowerCase();
        if (isAboveVersion23) {
            if (os != null && (os.startsWith("win") || (os.indexOf("win") >= 0) || (os.indexOf("microsoft")  >= 0))) {
                commandl = "\"" + aHome  + "/httpd\"" + " -M";
                if (aHome != null && (aHome.endsWith("/") || aHome.endsWith("\\")))
                    commandl = "\"" + aHome  + "/httpd\"" + " -M";
            } else {
                commandl = aHome  + "/apachectl -d " +aHome+ " -M";
                if (aHome != null && (aHome.endsWith("/")))
                    commandl = aHome  + "/apachectl -d " +aHome+ " -M";
            }
        } else {
            if (os != null && (os.startsWith("win") || (os.indexOf("win") >= 0) || (os.indexOf("microsoft")  >= 0))) {
                commandl = "\"" + aHome  + "/httpd\"" + " -l";
                if (aHome != null && (aHome.endsWith("/") || aHome.endsWith("\\")))
                    commandl = "\"" + aHome  + "/httpd\"" + " -l";
            } else {
                commandl = aHome  + "/apachectl -d " +aHome+ " -l";
                if (aHome != null && (aHome.endsWith("/")))
                    commandl = aHome  + "/apachectl -d " +aHome+ " -l";
            }
        }
        return commandl;
    }

    /**
     * Runs "<commandl> -V" on the remote host and returns its output lines. The second run uses a
     * rebuilt httpd.exe path only when the first gave nothing. Returns null with an error message
     * if both are empty.
     */
    public ArrayList findApacheVersion(String commandl) {
        ArrayList apacheList = null;
        try {
            XCmdGeneric xcg = new XCmdGeneric(targetHost);
            ArrayList argus = new ArrayList();
            argus.add("-V");
            ArrayList apaList = xcg.executeRemoteCommand(commandl, argus,  false);
            if (apaList != null && apaList.size() > 0) {
                apacheList = (ArrayList)apaList.get(0);
            }

            if (apacheList == null || apacheList.isEmpty()) {
                commandl = apacheHome + "\\httpd.exe";
                if (apacheHome != null && (apacheHome.endsWith("/") || apacheHome.endsWith("\\")))
                    commandl = apacheHome + "httpd.exe";
            }
            
            apaList = xcg.executeRemoteCommand(commandl, argus,  false);
            if (apaList != null && apaList.size() > 0) {
                apacheList = (ArrayList)apaList.get(0);
            }
            
            if (apacheList == null || apacheList.isEmpty()) {
                String msg = "Unable to run the command "+commandl;
                setErrorMessage(msg);
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        return apacheList;
    }

    /**
     * Extracts a major.minor number from "-V" output, returning 0 when no line parses. For
     * example, "Server version: Apache/2.4.41 (Unix)" drops the 15-character prefix and cuts after
     * "/" to give "2.4.41 (Unix)". It stops at the space to give "2.4.41" and drops the last dot
     * part, leaving 2.4. When several lines match, the last one that parses wins.
     */
    public double getApacheversionsInfos(ArrayList apacheVer) {
        String desc = "-";
        double version = 0;
        try {
            if (apacheVer == null || apacheVer.size() == 0)
                return version;
            int siz = apacheVer.size();
            for (int i = 0; i<siz;i++) {
                String apaVer = (String)apacheVer.get(i);
                apaVer = apaVer.trim();
                if (apaVer.startsWith("Server version:")) {
                    apaVer = apaVer.substring(apaVer.indexOf("Server version:")+15);
                    int slind = apaVer.indexOf("/");
                    if (slind > 0) {
                        apaVer = apaVer.substring(slind + 1);
                        apaVer = apaVer.trim();
                    }
                    int spind = apaVer.indexOf(" ");
                    if (spind > 0) {
                        apaVer = apaVer.substring(0, spind);
                    }
                    int lastpind = apaVer.lastIndexOf(".");
                    if (lastpind > 0) {
                        apaVer= apaVer.substring(0, lastpind);
                    }
                    try {
                        if (!apaVer.equals("-")) {
                            double d = Double.parseDouble(apaVer);
                            version = d;
                        }

                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return version;
    }

    //Method to replace every occurrence of pattern in source, e.g. "/" with "\"
    public static final String replace(String source, String pattern, String replace) {
        final int len = pattern.length();
        StringBuffer sb = new StringBuffer(source);
        int found = -1;
        int start = source.length();
        // Searches backwards in the unchanged source. Each replacement then sits at or after every
        // position still to be edited, so earlier indices stay valid in sb even when the
        // replacement length differs.
        while((found = source.lastIndexOf(pattern, start-1)) > -1) {
            start = found;
            sb.replace(found, found + len, replace);
        }
        return sb.toString();
    }

    /**
     * Runs one measurement pass, using the command-line arguments as test parameters.
     */
    public static void main(String args[])throws Exception {
        String[] params = args;
        ApacheModules_cf ap = new ApacheModules_cf(params);
        Hashtable hashb = new Hashtable();
        ap.computeMeasures(hashb);
    }
}
