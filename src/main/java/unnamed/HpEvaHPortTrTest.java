/*
 * Collects per-port traffic figures by running a generated shell or batch script and parsing its
 * tabular output. The constructor reads and normalizes parameters, writes the script through
 * createBatchFile, and only then creates the helper. computeMeasures runs that script and skips
 * output up to a line starting with "--". It turns each later row into seven values added under a
 * port key, and stores the row's last column in ddPort. When any SSSU parameter is set, it fetches
 * the helper's port list, and ctlrNameMapping tries to swap the default "<port>_<machinePort>" key
 * for a "<name>_<controller>" key.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaHPortTrTest extends GenericTest {

    /**
     * Assigned as the constructor's last step, so it stays null if the constructor returned early
     * because the OS name was missing or the script was not created.
     */
    private EgHpEvaSanHelper sanhelper = null;
    /**
     * Flat list of strings returned by the helper's getter for "PORT"; ctlrNameMapping reads it by
     * position, pairing each "Controller" entry with the entry after it and each matched entry
     * with the one before it.
     */
    private ArrayList mapList = new ArrayList();
    private boolean isDiscover = false;
    EgUtilities egu;
    String evaPerfPath = "";
    String debugFlag = "";
    String rptName = "";
    String procName = "";
    String tmpCmd = "";
    String arrayName = "";
    String sys_OS = null;
    boolean debug = false;
    long timeout = 15;
    /**
     * Rebuilt on every computeMeasures call; maps each measure key to the last token of its output
     * row.
     */
    public Hashtable ddPort = null;
    // Discovery parameters
    String sssulocation = "";
    String username = "";
    String password = "";

    public HpEvaHPortTrTest(String[] argv) {

        super(argv);

        // Seven values per port, matching the seven entries added to returnValues for each row.
        setMeasureCount(7);

        evaPerfPath = getValueForParam("EvaPerfLocation");
        String timeoutStr = getValueForParam("timeout");

        debugFlag = getValueForParam("debug");

        arrayName = getValueForParam("ArrayName");
        sssulocation = getValueForParam("SSSULocation");
        username = getValueForParam("username");
        password = getValueForParam("password");
        rptName = reportingName;

        egu = EgUtilities.createInstance();

        if(debugFlag == null) {
            debug = false;
        }

        // Debug output is enabled only for "true" or "yes", in any case.
        if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))) {
            debug = true;
        }

        if(evaPerfPath == null) {
            evaPerfPath = "";
        }else {
            // Each backslash is doubled, e.g. C:\tools becomes C:\\tools, before the path is
            // written into the script after "cd".
            evaPerfPath = this.replace(evaPerfPath, "\\", "\\\\");
        }

        if(arrayName == null) arrayName = "";

        // Commas become spaces, e.g. "a,b" becomes "a b", before the name is placed in the command
        // line; a comma at position 0 alone does not trigger this.
        if(arrayName.indexOf(",") > 0) {
            arrayName = this.replace(arrayName, ",", " ");
        }

        // A missing, blank or non-numeric timeout falls back to 15.
        if(timeoutStr == null || timeoutStr.trim().length() == 0) {
            timeout = 15;
        }else {
            try {
                timeout = Long.parseLong(timeoutStr);
            }catch(Exception ex) {
                timeout = 15;
            }
        }

        sys_OS = System.getProperty("os.name");

        if(sys_OS == null) {
            logToErrorFile("Error", "HpEvaHPortTrTest.constructor", "Operating System Name not Found");
            return;
        }else {
            // Upper-casing lets the "UNIX", "LINUX", "SOLARIS" and "SUNOS" checks match names such
            // as "Linux" or "SunOS".
            sys_OS = sys_OS.toUpperCase();
        }

        if(!createBatchFile()) {
            logToErrorFile("Error", "HpEvaHPortTrTest", "Batch File not created");
            return;
        }

        if(debug)
            System.out.println("[HpEvaHPortTrTest] Batch File created successfully");
		sanhelper = new EgHpEvaSanHelper(argv);
    }

    public void computeMeasures(Hashtable hashtable) {

        Process p = null;
        ArrayList stdList = null;
        ArrayList errList = null;
        boolean startCapture = false;

        // A fresh table on each run, so keys from earlier runs are not kept.
        ddPort = new Hashtable();
        String ctlr = "";
        String mappedPort = "";

        double totIops = -5;
        double totMbytes = -5;
        double totRespTime = -5;
        double rdIops = -5;
        double rdMbytes = -5;
        double wrIops = -5;
        double wrMbytes = -5;

        if(debug) {
            System.out.println("[HpEvaHPortTrTest] Configured Array Name ==> " + arrayName);
            System.out.println("[HpEvaHPortTrTest] Command Executing ");
        }

        String command = this.tmpCmd;

        if(debug)
            System.out.println("[HpEvaHPortTrTest]==> Going to invoke getExecuteOutputLines() " + new Date());
        ArrayList al = null;

        // If Unix box. run the sh file
        String redirectionFile = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "HPS" + ".bat";
        // Same OS test as in createBatchFile, so the script run here is the .sh or .bat file
        // written there.
        if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0) {
            redirectionFile = EgInstallInfo.getInstallDir() + "/lib/" + rptName + "HPS" + ".sh";
            // On Unix-like systems the .sh script is run directly and no timeout is passed; on
            // other systems the .bat path, timeout and command string go to getExecOutputLines.
            al = egu.getCommandOutputLines(redirectionFile, true, true);

        }else {
            if(debug)
                al = egu.getExecOutputLines(redirectionFile, timeout, command, debug);
            else
                al = egu.getExecOutputLines(redirectionFile, timeout, command);
        }
        if(debug)
            System.out.println("[HpEvaHPortTrTest]==> Executed getExecuteOutputLines() successfully" + new Date());

        //Handle null values
        if(al == null) {
            logToErrorFile("Error", "HpEvaHPortTrTest.execCommand", "Command Output is NULL");
            return;
        }

        // Index 0 holds standard output lines and index 1 holds error lines.
        stdList = (ArrayList)al.get(0);
        errList = (ArrayList)al.get(1);

        // Log and stop if the error stream has data
        if(errList != null && errList.size() > 0) {
            System.out.println("[HpEvaHPortTrTest] Command Execution Failed " + errList);
            logToErrorFile("Error", "HpEvaHPortTrTest.execCommand", "Command execution error " + errList);
            return;
        }
		
		// Discovery is enabled when any of the SSSU parameters is configured
		if(sssulocation != null && sssulocation.length()>0 || username != null && username.length()>0 || password != null && password.length()>0) {
			isDiscover = true;
			sanhelper.setData();
		} else {
			isDiscover = false;
		}
		if(debug)
		System.out.println("[HpEvaHPortTrTest]-isDiscover : "+isDiscover);
        try {

            if(debug) {
                System.out.println("HpEvaHPortTrTest=================COMMAND OUTPUT=====================");
                for(int i = 0; i < stdList.size(); i++) {
                    String outLine = (String)stdList.get(i);
                    System.out.println(outLine);
                }
                System.out.println("HpEvaHPortTrTest==================OUTPUT END=======================");
                System.out.println();
            }

			if(debug)
				System.out.println("[HpEvaHPortTrTest]-isDiscover : "+isDiscover);
            if(isDiscover){
				mapList = EgHpEvaSanHelper.getter(arrayName,"PORT","");
			}
             
            String mStr = "";

            for(int i = 0; i < stdList.size(); i++) {

                String outLine = (String)stdList.get(i);

                if(outLine.trim().length() == 0) continue;

                // Data rows follow the "--" separator line
                if(outLine.startsWith("--"))
					startCapture = true;
				else if(startCapture){
			     ArrayList returnValues = new ArrayList();
				 
				 // A data row needs at least eleven space-separated tokens: port, seven numbers,
				 // controller, machine port and the diagnosis value. A shorter row throws, is
				 // caught below, and stops parsing of later rows, while rows already added remain.
				 StringTokenizer st = new StringTokenizer(outLine," ");
				 String portName = st.nextToken().trim();
				 double totalIOps = getValue(st.nextToken().trim());
				 double totalMBps = getValue(st.nextToken().trim());
				 double totalAvgResTime = getValue(st.nextToken().trim());
				 double readIOps = getValue(st.nextToken().trim());
				 double readMBps = getValue(st.nextToken().trim());
				 double writeIOps = getValue(st.nextToken().trim());
				 double writeMBps = getValue(st.nextToken().trim());
				 String controllerName = st.nextToken();
				 String machinePort = st.nextToken().trim();
				 String ddValues = st.nextToken().trim();

				 // Stored order differs from column order: total IOPS, read IOPS, total MB/s, read
				 // MB/s, response time, write IOPS, write MB/s.
				 returnValues.add(new Double(totalIOps));
				 returnValues.add(new Double(readIOps));
				 returnValues.add(new Double(totalMBps));
				 returnValues.add(new Double(readMBps));
				 returnValues.add(new Double(totalAvgResTime));
				 returnValues.add(new Double(writeIOps));
				 returnValues.add(new Double(writeMBps));
				 String tp = "";
				 if(!isDiscover){
					// E.g. port "FP1" and machine port "A" give the key "FP1_A".
					tp = portName+"_"+machinePort;
				}else{
					// An empty or null result from the mapping falls back to the same default key.
					String tmpPortName = ctlrNameMapping(controllerName,machinePort);
					if(tmpPortName!=null && tmpPortName.length()>0){
						tp = tmpPortName;
					}else
					tp = portName+"_"+machinePort;
				}
				if(debug){
				System.out.println("[HpEvaHPortTrTest] ==>" + tp + " ==> " + returnValues);
				System.out.println("[HpEvaHPortTrTest] DD Measures ==>" + tp + " ==> " + ddValues);
				}
				addNewMeasure(tp, returnValues);
				ddPort.put(tp,ddValues);
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "[HpEvaHPortTrTest].computeMeasures", ex.toString());
        }
    }


    // Maps a port to "<name>_<controller>" using the discovered port list
    private String ctlrNameMapping(String tmpStr,String portStr){
		// Walks mapList once. For an entry containing "Controller", it compares the next entry's
		// trailing characters with portStr (portStr "12" against "50AB12" compares "12") and
		// remembers that controller entry on a match. An entry equal to removeChar(tmpStr) returns
		// the entry before it plus "_" plus the remembered controller, which is "" if none matched
		// yet. It returns "" when nothing matches or on any exception.
		try{
			
    		String tmpVal = "";
			String tmpPort = portStr;
			int counter = 0;
			String ctlrName = "";
			String portString = "";
			String erport = "";
			String ov = "";
			if(mapList != null && mapList.size() != 0) {
				int ml_len = mapList.size();
				String ctlrCheckString = "";
				String checkPortName = "";
				for(int i=0; i<ml_len; i++){
					String tmpCheck = ((String)mapList.get(i)).trim();
					if(tmpCheck.indexOf("Controller") > -1){
						ctlrCheckString = tmpCheck;
						String tmpPortId = (String)mapList.get(i+1);
						int pl = tmpPortId.length();
						int cl = portStr.length();
						if(cl <= pl){
							tmpPortId = tmpPortId.substring(pl-cl);
							if(tmpPort.trim().equals(tmpPortId)) {
								ctlrName = ctlrCheckString;
								// Skips the name comparison for the matched controller entry
								// itself.
								continue;
							}
						}
					}
					if(tmpCheck.equals(removeChar(tmpStr))){
						String trmp = (String)mapList.get(i-1);
						return trmp.trim()+"_"+ctlrName;
					}
				}
			}
			return "";
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * Only input with four hyphen-separated parts is converted, e.g. "ab-cd-ef-gh" becomes "abcd
	 * efgh"; any other count gives "".
	 */
	private String removeChar(String st){
		String tmp = "";
		st = st.trim();
		StringTokenizer sts = new StringTokenizer(st,"-");
		if(sts.countTokens()==4){
			tmp = sts.nextToken()+sts.nextToken()+" "+sts.nextToken()+sts.nextToken();
		}
		return tmp;
	}
	
    /**
     * -5 marks a value that did not parse, e.g. "n/a" gives -5.
     */
    public double getValue(String strValue) {

        double value;
        try {
            value = Double.parseDouble(strValue);
        }catch(Exception ex) {
            value = -5;
        }

        return value;
    }

    /**
     * Writes the launcher script into <install>/lib, with a .sh script and chmod 755 on Unix-like
     * systems or a .bat file otherwise. Returns true only if the file exists afterwards, and false
     * on a permission error or an exception.
     */
    private boolean createBatchFile() {
        String sssucmd = "";
        // tmpCmd is kept for computeMeasures, which passes it along with the .bat path on non-Unix
        // systems.
        sssucmd =  "evaperf hps -sz " + arrayName + " -nots";
		tmpCmd = sssucmd;
		
        PrintWriter pw = null;
        String file = "";

        boolean flag = false;
        try {

            if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0){
				
                pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "HPS" +".sh"));

                pw.println("\n#!/bin/sh");

                // The script changes into the configured directory before running the command.
                pw.println("cd " + evaPerfPath);

                pw.println(tmpCmd);
				
				String chmodcmd = null;
				// Any error-stream output from chmod counts as failure, and the method returns
				// false without the existence check.
				chmodcmd =  "chmod 755 " + EgInstallInfo.getInstallDir() + "/lib/" + rptName + "HPS" + ".sh";
                ArrayList alst = egu.getExecOutputLines(chmodcmd);

                if(alst != null) {
                    ArrayList errorLines = (ArrayList)alst.get(1);
                    if(errorLines != null && errorLines.size() > 0) {
                        logToErrorFile("Error", "HpEvaHPortTrTest.execCommand", "Shell Script File permission error " + errorLines);
                        return false;
                    }
                }
                // The existence check runs while the writer is still open; the content is flushed
                // when pw is closed below.
                File f = new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "HPS" + ".sh");
                if(f.exists()) flag = true;
            }else {
                pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "HPS" + ".bat"));

                // "/D" makes cmd change drive as well as directory.
                pw.println("cd /D " + evaPerfPath);
                pw.println(tmpCmd);

                File f = new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName + "HPS" + ".bat");
                if(f.exists()) flag = true;
            }
            pw.close();
        }catch(Exception ex) {
            logToErrorFile("Error", "HpEvaHPortTrTest.getMeasures", "Batch file creation problem " + ex.toString());
            return false;
        }finally {
            try {
                if(pw != null) pw.close();
            }catch(Exception ex1) {
                return false;
            }
        }

        return flag;
    }

    /**
     * Searches backwards in the unchanged original string, so each replacement in the buffer
     * happens at or after positions still to be visited, and earlier offsets stay valid even when
     * "to" is longer. E.g. replace("a\b\c", "\", "\\") gives "a\\b\\c".
     */
    public static final String replace(final String str, final String from, final String to) {
        StringBuffer buffer = new StringBuffer(str);
        int fromlen = from.length();
        int strlen = str.length();
        int pos = strlen;
        while((pos = str.lastIndexOf(from, pos - 1)) > -1) {
            buffer.replace(pos, pos + fromlen, to);
        }
        return buffer.toString();
    }

    public static void main(String[] args) {
        HpEvaHPortTrTest test = new HpEvaHPortTrTest(args);
        test.computeMeasures(new Hashtable());
    }

}
