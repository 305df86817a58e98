package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Logical drive performance test implementation for the IBM DS storage
 * Manager. The statistics are saved by the SMCli command into a file, which is
 * then parsed.
 * 
 * Format of direct SMCli CLI command:
 * 
 * SMcli {"IP Address of Controller A" {"IP Address of Controller B" | -n
 * StorageSubsystem"} [options]
 * 
 */
public class IbmDsLdevPerfTest extends GenericTest {
  EgUtilities egu;

  String smCLILoc = "";

  String debugFlag = "";

  String subSystemIP = "";

  String storageName = "";

  String rptName = "";

  String procName = "";

  String tmpCmd = "";

  String sys_OS = null;

  boolean debug = false;

  /**
   * Holds the first numeric column of each drive from the run before, so that a difference can be
   * taken on the next run.
   */
  private Hashtable prevIOHsh = new Hashtable();

  private Hashtable currIOHsh = new Hashtable();

  long timeout = 15;

  /**
   * Constructor
   */
  public IbmDsLdevPerfTest(String[] argv) {
    super(argv);
    isNewDynamicInfoTest = true;
    // Six measures per logical drive
    setMeasureCount(6);
    try {
      smCLILoc = getValueForParam("SMCliLocation");
      debugFlag = getValueForParam("debug");
      storageName = getValueForParam("Storage_Subsystem");
      subSystemIP = getValueForParam("AlternateControllerIP");

      // With no alternate controllers, the target host alone is passed to SMcli. Otherwise the
      // list holds the target host, then the comma separated alternates with the target host
      // removed, then "-n" and the name when a name is given.
      if (subSystemIP == null || subSystemIP.trim().equalsIgnoreCase("none")
          || subSystemIP.length() == 0)
        subSystemIP = targetHost;
      else {
        // We need to send back
        // Primary controller interface : Alt 1 : Alt 2 : name of the
        // storageSubsystem
        // We go in with the static IP then remove the one that has the
        // primary targetHost address OR we didn't get one then we have no
        // alternates.
        StringTokenizer stIn = new StringTokenizer(subSystemIP, ",");
        String IPAddrs = "";
        while (stIn.hasMoreTokens()) {
          String token = stIn.nextToken();
          // Only an exact match with the target host is removed; the address is compared after
          // trimming and ignoring case.
          if (token != null && !token.trim().equalsIgnoreCase(targetHost))
            IPAddrs += token + " ";
        }
        IPAddrs = IPAddrs.trim();

        // This next piece of logic should ONLY be used if we ever get a
        // name
        if (storageName != null && !storageName.trim().equalsIgnoreCase("none")
            && storageName.length() != 0)
          subSystemIP = targetHost + " " + IPAddrs + " " + "-n "
              + storageName;
        else
          subSystemIP = targetHost + " " + IPAddrs;
      }

      // We now need to set the timeout value.
      String tm = getValueForParam("timeout");

      if (tm == null || tm.trim().length() == 0)
        timeout = 15;
      else {
        try {
          // A timeout that is not a number falls back to 15.
          timeout = Long.parseLong(tm);
        } catch (Exception e) {
          timeout = 15;
        }
      }

      egu = EgUtilities.createInstance();

      rptName = reportingName;

      if (debugFlag == null)
        debug = false;

      if (debugFlag != null
          && (debugFlag.equalsIgnoreCase("true") || debugFlag
              .equalsIgnoreCase("yes")))
        debug = true;

      if (smCLILoc == null)
        smCLILoc = "";
      else
        smCLILoc = replace(smCLILoc, "\\", "\\\\");

      if (subSystemIP == null)
        subSystemIP = "";

      if (subSystemIP.indexOf(",") > 0)
        subSystemIP = replace(subSystemIP, ",", " ");

      sys_OS = System.getProperty("os.name");

      // When the OS name is missing, no script is written and tmpCmd stays empty.
      if (sys_OS == null) {
        logToErrorFile("Error", "IbmDsLdevPerfTest.constructor",
            "Operating System Name not Found");
        return;
      } else
        sys_OS = sys_OS.toUpperCase();

      // We will be executing the CLI command from a batch file
      // Depending on the OS, this will be called.
      StringBuffer sb = new StringBuffer();
      sb.append("SMcli ");
      StringTokenizer ipTokens = new StringTokenizer(subSystemIP, " ");
      // Each address or name is quoted on its own, so a value with spaces or quote characters
      // cannot split into more arguments.
      while (ipTokens.hasMoreTokens())
        sb.append(quoteArg(ipTokens.nextToken()) + " ");
      sb.append("-c ");
      // One iteration of 60 seconds, so each run of the script takes at least a minute.
      sb.append("\"set session performanceMonitorInterval=60 performanceMonitorIterations=1;");
      sb.append("save storageSubsystem performanceStats ");
      sb.append("file=\\\"" + EgInstallInfo.getInstallDir() + "/lib/"
          + rptName + "_LdevPerf.txt\\\";\"");
      tmpCmd = sb.toString();

      boolean bCmd = createBatchFile(tmpCmd);

      if (!bCmd) {
        logToErrorFile("Error", "IbmDsLdevPerfTest.execCommand",
            "Batch File not created");
        return;
      }
      if (debug)
        System.out
            .println("[IbmDsLdevPerfTest] Batch File created successfully");
    } catch (Exception e) {
      logToErrorFile(
          "Exception in the IbmDsLdevPerfTest class constructor for target ",
          rptName, " Exception: " + e.toString());
      e.printStackTrace();
    }
  }

  public void computeMeasures(Hashtable executionState) {
    String key = "";
    ArrayList execOutput = null;

    procName = tmpCmd;

    String unixCmd = EgInstallInfo.getInstallDir() + "/lib/" + rptName
        + "LdevPerf" + ".bat";

    // The same OS checks as createBatchFile must be kept here, so that the script that runs is the
    // one that was written.
    if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0
        || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0) {

      String exeFile = EgInstallInfo.getInstallDir() + "/lib/" + rptName
      + "LdevPerf" + ".sh";
      unixCmd = exeFile;
      execOutput = egu.getCommandOutputLines(unixCmd, true, true);
    }
    else {
      if (debug)
        execOutput = egu.getExecOutputLines(unixCmd, timeout, procName, debug);
      else
        execOutput = egu.getExecOutputLines(unixCmd, timeout, procName);
    }

    if (debug)
      System.out.println("[IbmDsLdevPerfTest]==> Executed "
          + "getExecuteOutputLines() successfully" + new Date());

    if (execOutput == null) {
      logToErrorFile("Error", "IbmDsLdevPerfTest.execCommand",
          "Command Output is NULL");
      return;
    }
    // Element 0 holds the standard output and element 1 the error output; any error output at all
    // drops this run.
    ArrayList cmdOut = (ArrayList) execOutput.get(0);
    ArrayList errOff = (ArrayList) execOutput.get(1);

    if (errOff != null && errOff.size() > 0) {
      System.out
          .println("[IbmDsLdevPerfTest] Command Execution Failed " + errOff);
      logToErrorFile("Error", "IbmDsLdevPerfTest.execCommand",
          "Command execution error " + errOff);
      return;
    }
    double currval = -5.00;
    double pctval = -5.00;
    double prevval = -5.00;
    double diff = -5.00;

    ArrayList rVector = null;
    BufferedReader inFile = null;
    try {
      //  Output file
      File of = new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName
          + "_LdevPerf.txt");

      if (!of.exists()) {
        logToErrorFile("Error", "IbmDsLdevPerfTest.computeMeasures",
            "Measures file not available");
        return;
      } // endif

      inFile = new BufferedReader(new FileReader(EgInstallInfo.getInstallDir()
          + "/lib/" + rptName + "_LdevPerf.txt"));

      String inLine;

      while ((inLine = inFile.readLine()) != null) {
        inLine = inLine.toUpperCase().trim();

        if (inLine.length() == 0) // Skip blank lines
          continue;
        else {
          // Only lines that contain LOGICAL are read as drive rows.
          if (inLine.indexOf("LOGICAL") < 0)
            continue;
          else {
            if (inLine.indexOf("\"") > -1) {
              // Quotes are changed to spaces so the name and numbers can be split on commas and
              // trimmed.
              inLine = replace(inLine, "\"", " ");
            }
            rVector = new ArrayList();
            // Split the comma separated fields
            StringTokenizer st = new StringTokenizer(inLine, ",");
            key = st.nextToken().trim();

            // Need to carry current from run to next run display
            // as previous here
            try {
              currval = Double.parseDouble((st.nextToken()).trim());
              currIOHsh.put(key, new Double(currval));
              Double Dval = (Double) prevIOHsh.get(key);

              // On the first sight of a drive no previous value exists, so the difference is
              // reported as -5.
              if (Dval == null) {
                prevval = 0.00;
                rVector.add(new Double(-5.00));
              } else {
                prevval = Dval.doubleValue();
                diff = currval - prevval;
                rVector.add(new Double(diff));
              }
            } //try
            catch (Exception e) {
              rVector.add(new Double(-5.00));
            } //catch

            try {
              pctval = Double.parseDouble((st.nextToken()).trim());
              rVector.add(new Double(pctval));
            } //try
            catch (Exception e) {
              rVector.add(new Double(-5.00));
            } //catch

            try {
              // diff keeps its value from the drive before when this row's first number could not
              // be read. For example, a diff above 0 and a second column of 30 report 70.
              if (diff > 0)
                rVector.add(new Double((100.00 - pctval)));
              else
                rVector.add(new Double(0.00));
            } //try
            catch (Exception e) {
              rVector.add(new Double(-5.00));
            } //catch

            try {
              currval = Double.parseDouble((st.nextToken()).trim());
              rVector.add(new Double(currval));
            } //try
            catch (Exception e) {
              rVector.add(new Double(-5.00));
            } //catch

            try {
              currval = Double.parseDouble((st.nextToken()).trim());
              rVector.add(new Double(currval));
            } //try
            catch (Exception e) {
              rVector.add(new Double(-5.00));
            } //catch

            // This column is not reported
            st.nextToken();

            try {
              currval = Double.parseDouble((st.nextToken()).trim());
              rVector.add(new Double(currval));
            } //try
            catch (Exception e) {
              rVector.add(new Double(-5.00));
            } //catch

            if (debug)
              System.out.println("[IbmDsLdevPerfTest].computeMeasures " + key
                  + " ==> " + rVector);

            addNewMeasure(key, rVector);
          } //if substring not found
        } // else
      } // while

    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error", "[IbmDsLdevPerfTest].computeMeasures", e
          .toString());
    } finally {
      try {
        if (inFile != null) {
          inFile.close();
          inFile = null;
        } // endif
      } catch (IOException ioe) {
        ioe.printStackTrace();
      } //IOException
    } // finally

    // Values seen in this run become the base for the next one, and drives not seen this run are
    // dropped from it.
    prevIOHsh = currIOHsh;
    currIOHsh = new Hashtable();
  } // method

  /**
   * 
   * @param cmd
   * @return true if the batch file is created properly
   */
  private boolean createBatchFile(String cmd) {
    if (cmd == null)
      return false;
    boolean batFile = false;
    PrintWriter out = null;
    try {
      if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0
          || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0) {

        out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()
            + "/lib/" + rptName + "LdevPerf" + ".sh"));

        // These are UNIX related and will help us with UNIX commands
        out.println("\n#!/bin/sh");

        // This will move us into the SMCli directory and execute the
        // SMCli command.
        if (smCLILoc.length() == 0)
          out.println("cd ");
        else
          out.println("cd " + quoteArg(replace(smCLILoc, "\\\\", "\\")));
        out.println(cmd);
        ArrayList cOut = null;
        // chmod runs before the file is closed, so the script may still be empty on disk while its
        // mode is being set.
        String chmodCmd = "chmod 700 " + EgInstallInfo.getInstallDir()
            + "/lib/" + rptName + "LdevPerf" + ".sh";

        cOut = egu.getExecOutputLines(chmodCmd);

        if (cOut != null) {
          ArrayList errOut = (ArrayList) cOut.get(1);

          if (errOut != null && errOut.size() > 0) {
            logToErrorFile("Error", "IbmDsLdevPerfTest.execCommand",
                "Shell Script File permission error " + errOut);
            return false;
          } // If
        } // If

        if (new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName
            + "LdevPerf" + ".sh").exists())
          batFile = true;
      } // If unix OS
      else {
        out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()
            + "/lib/" + rptName + "LdevPerf" + ".bat"));

        // This will move us into the SMCli directory and execute the
        // SMCli command.
        if (smCLILoc.length() == 0)
          out.println("cd /D ");
        else
          out.println("cd /D " + quoteArg(smCLILoc));
        out.println(cmd);

        if (new File(EgInstallInfo.getInstallDir() + "/lib/" + rptName
            + "LdevPerf" + ".bat").exists())
          batFile = true;
      } // else Windows OS
      out.close();
    } //try
    catch (Exception e) {
      logToErrorFile("Error", "IbmDsLdevPerfTest.getMeasures",
          "Batch file creation problem " + e.toString());
      return false;
    } finally {
      // Make sure we've closed the file
      try {
        if (out != null)
          out.close();
        // The return here overrides the return in the catch block, so any failure before batFile
        // is set gives false.
        return batFile;
      }          
      catch (Exception ie) {
        return false;
      }
    } //finally

  }

  /**
   * Quotes a single argument for the script interpreter of the current OS.
   */
  private String quoteArg(String arg) {
    if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0
        || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
      return "'" + replace(arg, "'", "'\\''") + "'";
    // On Windows double quotes are dropped and % is doubled, so variables are not expanded.
    return "\"" + replace(replace(arg, "\"", ""), "%", "%%") + "\"";
  }

  /**
   * Replaces all occurrences of one string in another string with another.
   * 
   * @param s
   *          the string to process
   * @param evalPart
   *          the part to replace
   * @param replaceWith
   *          the string to replace the evalPart
   * @return a new String
   */
  public final static String replace(String s, String evalPart,
      String replaceWith) {
    StringBuffer ret = new StringBuffer(s);
    int evalLen = evalPart.length(), len = s.length();

    // The search runs from the end to the start, so text that was replaced is never searched
    // again. For example, replacing "\" with "\\" in "a\b" gives "a\\b".
    for (int pos = len; (pos = s.lastIndexOf(evalPart, pos - 1)) > -1;)
      ret.replace(pos, pos + evalLen, replaceWith);
    return ret.toString();
  } // method

  public static void main(String argv[]) {
    IbmDsLdevPerfTest test = new IbmDsLdevPerfTest(argv);

    Hashtable execState = new Hashtable();

    test.computeMeasures(execState);
    try {
      // The second call has a previous sample, so the differences can be worked out.
      Thread.sleep(20000);
      test.computeMeasures(execState);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
