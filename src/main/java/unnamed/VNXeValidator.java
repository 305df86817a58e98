/*
 * Checks whether the CLI settings given as arguments can be used for monitoring, and records one
 * status line per check. The constructor parses the key:value arguments, builds the CLI command
 * string for the current operating system, and reads the timeout and log size limit. It then calls
 * validate, which checks the CLI executable, host reachability and credentials in turn. When all
 * three pass, getCMDResponse runs the metrics command and reads its output to settle the
 * credential and monitoring slots. The status list is read back through getValidationMsgs, and
 * every log helper writes into one size-limited file.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class VNXeValidator
  extends EgServerValidator
{
  /**
   * Runs the external CLI commands; it is created in the constructor before any argument is
   * parsed.
   */
  EgUtilities egu;
  protected String spaIP = "";
  protected String username = "";
  protected String password = "";
  protected String cliPath = "";
  protected String sysOS = "";
  protected String strTimeout = "";
  protected String cmdPath = null;
  protected String cmdPathDebug = null;
  protected int intervalCLI = 60;
  protected int egTestFreq = 0;
  /**
   * Timeout passed to getExecOutputLines; 300 is used whenever -timeout is blank, none or not a
   * number.
   */
  protected long tmp_timeout = 300L;
  public String reportingName = null;
  public String entity = null;
  public String timeout = null;
  
  public String validationMsg = null;
  public String validationErrorMsg = null;
  protected static final int DEFAULT_MINUS_ONE = -1;
  protected static final String DEBUG = "DEBUG    ";
  protected static final String ERROR = "ERROR    ";
  protected static final String INFO = "INFO     ";
  protected static final String CRITICAL = "CRITICAL ";
  protected static final String WARNING = "WARNING  ";
  private boolean isFromManager = false;
  /**
   * Four status slots filled by index: 0 for the CLI path, 1 for the host, 2 for the user and
   * password, and 3 for performance monitoring. Each entry is written as label$#$status, where
   * status is OK, NA or a message.
   */
  public ArrayList validationMsgs = null;
  private String strVNXeValidatorLogSizeLimitInMB = null;
  private static final double MB_TO_BYTES = 1024.0D * 1024.0D;
  private static final double DEBUG_LOG_FILE_SIZE_IN_MB = 1.0D;
  /**
   * Holds a byte count despite its name and is compared directly with the log file's length; the
   * default is 1.0 × 1,048,576 = 1,048,576 bytes.
   */
  protected double vnxeValidatorLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
  protected final static String LOG_FILE_NAME = "VNXeValidatorLog";
  /**
   * A single log file under the install directory, shared by all instances; the rotated copy gets
   * a .1 suffix.
   */
  protected final static String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir()
          + "/agent/logs/"
          + LOG_FILE_NAME;
  private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
  /**
   * Timestamp format for every log line, held statically and shared by all instances.
   */
  private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
  String className = getClass().getName();
  
  /**
   * Each argument is split at its first colon into a key and a value, so -rptname:a:b gives the
   * key -rptname and the value a:b. An argument with no colon makes substring throw. The outer
   * catch logs that exception and skips the rest of the parsing and the command build, but the
   * status list is still created and validate still runs. isFromManager is stored only after
   * validate has returned.
   */
  public VNXeValidator(String[] args, Boolean isFromManager)
  {
    super(args);
    String tag = methodNameTemplate("Constructor");
    this.entity = this.className;
    
    this.egu = EgUtilities.createInstance(true);
    try
    {
      String str;
      int index;
      for (int jIndex = 0; jIndex < args.length; jIndex++)
      {
        str = args[jIndex];
        
        String keyStr = str.substring(0, str.indexOf(":"));
        String valueStr = str.substring(str.indexOf(":") + 1);
        keyStr = keyStr.trim();
        if ((keyStr != null) && (keyStr.equalsIgnoreCase("-host")))
        {
          this.spaIP = valueStr.trim();
        }
        else if ((keyStr != null) && (keyStr.equalsIgnoreCase("-username")))
        {
          this.username = valueStr.trim();
        }
        else if ((keyStr != null) && (keyStr.equalsIgnoreCase("-password")))
        {
          // The password arrives encrypted; after decryption, everything from the first ~EG~
          // marker onward is dropped before trimming.
          String tmpPass = EgCrypt.decrypt(valueStr);
          if ((index = tmpPass.indexOf("~EG~")) != -1) {
            tmpPass = tmpPass.substring(0, index);
          }
          this.password = tmpPass.trim();
        }
        else if ((keyStr != null) && (keyStr.equalsIgnoreCase("-unisphere_cli_path")))
        {
          this.cliPath = valueStr.trim();
        }
        else if ((keyStr != null) && (keyStr.equalsIgnoreCase("-rptname")))
        {
          this.reportingName = valueStr.trim();
        }
        else if ((keyStr != null) && (keyStr.equalsIgnoreCase("-timeout")))
        {
          this.strTimeout = valueStr.trim();
        }
        // The OS name is read on each loop pass. If it is null, the constructor returns at once,
        // leaving cmdPath unbuilt, the status list unset and validate uncalled.
        this.sysOS = System.getProperty("os.name");
        if (this.sysOS == null)
        {
          String errMsg = "Operating System Name not Found";
          putErrorMessageToLogfile(errMsg);
          return;
        }
      }
      this.sysOS = this.sysOS.trim().toUpperCase();
      // The name was upper-cased, so Windows matches WIN. The path is then normalised to
      // backslashes and given a trailing backslash, so C:/cli becomes C:\cli\ and the executable
      // name can be appended directly. The command is quoted so a path with spaces still works,
      // and the logged copy masks the password.
      if (this.sysOS.trim().startsWith("WIN"))
      {
        this.cliPath = this.cliPath.replace('/', '\\');
        if (!this.cliPath.endsWith("\\")) {
          this.cliPath += "\\";
        }
        this.cmdPath = ("\"" + this.cliPath + "uemcli" + "\"" + " -d " + this.spaIP + " -u " + this.username + " -p " + this.password + " /metrics/service show");
        printOut(tag + "Command line path for Windows OS : " + "\"" + this.cliPath + "uemcli" + "\"" + " -d " + this.spaIP + " -u " + this.username + " -p ****** /metrics/service show");
      }
      else
      {
        // On any other OS, backslashes become forward slashes, a trailing slash is ensured, and
        // the command is left unquoted.
        this.cliPath = this.cliPath.replace('\\', '/');
        if (!this.cliPath.endsWith("/")) {
          this.cliPath += "/";
        }
        this.cmdPath = (this.cliPath + "uemcli" + " -d " + this.spaIP + " -u " + this.username + " -p " + this.password + " /metrics/service show");
        printOut(tag + "Command line path for Linux OS : " + this.cliPath + "uemcli" + " -d " + this.spaIP + " -u " + this.username + " -p ****** /metrics/service show");
      }
      if ((this.strTimeout == null) || (this.strTimeout.trim().length() == 0) || (this.strTimeout.equalsIgnoreCase("none"))) {
        this.tmp_timeout = 300L;
      } else {
        try
        {
          // Long.parseLong receives the raw text, and any parse failure falls back to 300 and logs
          // the trace.
          this.tmp_timeout = Long.parseLong(this.strTimeout);
        }
        catch (Exception e)
        {
          this.tmp_timeout = 300L;
          printOutStackTrace(tag, e);
        }
      }
      if (this.spaIP == null) {
        this.spaIP = "";
      }
      // An optional log size override is read from AGENT_SETTINGS in eg_tests.ini and given in
      // megabytes, so 5 becomes 5 × 1,048,576 = 5,242,880 bytes. A missing or unparsable value
      // falls back to the 1 MB default.
      this.strVNXeValidatorLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS", "VNXeValidatorLogSizeLimitInMB");
      if ((this.strVNXeValidatorLogSizeLimitInMB != null) && (this.strVNXeValidatorLogSizeLimitInMB.length() > 0))
      {
        this.strVNXeValidatorLogSizeLimitInMB = this.strVNXeValidatorLogSizeLimitInMB.trim();
        try
        {
          this.vnxeValidatorLogSizeLimitInMB = Double.parseDouble(this.strVNXeValidatorLogSizeLimitInMB);
          this.vnxeValidatorLogSizeLimitInMB *= MB_TO_BYTES;
          printOut(tag + "VNXeValidatorLogSizeLimitInMB value in bytes : " + this.vnxeValidatorLogSizeLimitInMB);
        }
        catch (Exception e)
        {
          printOut(tag + "Conversion error for strVNXeValidatorLogSizeLimitInMB value to bytes : " + this.strVNXeValidatorLogSizeLimitInMB + " ," + "exception :" + e.toString());
          this.vnxeValidatorLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);
        }
      }
      else
      {
        this.vnxeValidatorLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);
      }
    }
    catch (Exception e)
    {
      printOutStackTrace(tag, e);
    }
    // The list must exist before validate runs, because validate inserts into it by index.
    this.validationMsgs = new ArrayList();
    validate();
    this.isFromManager = isFromManager.booleanValue();
  }
  
  /**
   * Each check runs only if the previous one passed; a failing check writes its message and marks
   * every later slot NA. When the host is reachable and both credentials are present, slot 1 is
   * set to OK and slots 2 and 3 are left to getCMDResponse.
   */
  public void validate()
  {
    String tag = methodNameTemplate("validate");
    printOut(tag + "Host Name        :" + this.spaIP);
    printOut(tag + "User name        :" + this.username);
    printOut(tag + "Password         :*******");
    printOut(tag + "Unisphere path   :" + this.cliPath);
    printOut(tag + "Timeout          :" + this.tmp_timeout);
    printOut(tag + "Reporting name   :" + this.reportingName);
    printOut(tag + "VALIDATION PROCESS STARTED ");
    if (isFileExist(this.cliPath))
    {
      this.validationMsgs.add(0, "CLI Path$#$OK");
      if (!isIPReachable())
      {
        this.validationMsgs.add(1, "Host IP/Name$#$" + "Host IP/Name is invalid or Host IP/Name is unreachable");
        this.validationMsgs.add(2, "User/Password$#$" + "NA");
        this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
      }
      else
      {
        // ifStringIsNull treats blank, NONE and null text as missing, so a password that reads
        // none counts as absent.
        if ((ifStringIsNull(this.username)) || (ifStringIsNull(this.password)))
        {
          this.validationErrorMsg = "Please provide valid credentials.";
          this.validationMsgs.add(1, "Host IP/Name$#$" + "OK");
          this.validationMsgs.add(2, "User/Password$#$" + this.validationErrorMsg);
          this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
        }
        else
        {
          this.validationMsgs.add(1, "Host IP/Name$#$" + "OK");
          getCMDResponse(this.cmdPath);
        }
      }
    }
    else
    {
      this.validationErrorMsg = "Please provide valid CLI path";
      this.validationMsgs.add(0, "CLI Path$#$" + this.validationErrorMsg);
      this.validationMsgs.add(1, "Host IP/Name$#$" + "NA");
      this.validationMsgs.add(2, "User/Password$#$" + "NA");
      this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
      printOut(tag + "Unisphere path is not valid ");
    }
    printOut(tag + "VALIDATION PROCESS ENDED");
    if (!this.isFromManager) {
      return;
    }
  }
  
  /**
   * Runs the metrics command and sets slots 2 and 3 from the first line it recognises. A null or
   * short result returns without touching the list, leaving only slots 0 and 1 filled. Error lines
   * are checked before the output lines.
   */
  public void getCMDResponse(String cmdPath)
  {
    String tag = methodNameTemplate("getCMDResponse");
    String cmd = cmdPath;
    ArrayList outarraylist = null;
    ArrayList errarraylist = null;
    String outputLine = null;
    ArrayList result = egu.getExecOutputLines(cmd, this.tmp_timeout, cmd, "UTF-16");
    printOut(tag + "Response from CMD execution :" + result);
    if ((result == null) || (result.isEmpty()) || (result.size() < 2)) {
      return;
    }
    outarraylist = (ArrayList)result.get(0);
    errarraylist = (ArrayList)result.get(1);
    if ((errarraylist != null) && (!errarraylist.isEmpty()) && (errarraylist.size() > 0))
    {
      printOut(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist);
      printOut(tag + "Error in execute command");
      this.validationErrorMsg = "Error in execute command";
      this.validationMsgs.add(2, "User/Password$#$" + this.validationErrorMsg);
      this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
    }
    else if ((outarraylist == null) || (outarraylist.isEmpty()) || (outarraylist.size() == 0))
    {
      printOut(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist);
      printOut(tag + "Error in execution, command output null");
      this.validationErrorMsg = "Error in execution, command output null";
      this.validationMsgs.add(2, "User/Password$#$" + this.validationErrorMsg);
      this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
      return;
    }
    if ((outarraylist != null) && (!outarraylist.isEmpty()) && (outarraylist.size() > 0))
    {
      String outputTmpLine = "";
      int outputArraySize = outarraylist.size();
      StringTokenizer tokenData = null;
      String tempString = null;
      for (int i = 0; i < outputArraySize; i++)
      {
        outputLine = (String)outarraylist.get(i);
        if ((outputLine != null) && (outputLine.trim().length() != 0))
        {
          outputLine = outputLine.trim();
          // Output is lower-cased and matched against lower-case prefixes, so every check ignores
          // case.
          outputTmpLine = outputLine.toLowerCase();
          printOut("OutputLine-------> :" + outputLine);
          printOut("OutputTmpLine-------> :" + outputTmpLine);
          if (outputTmpLine.startsWith("the system was unable to connect to the storage server"))
          {
            printOut(outputLine);
            putErrorMessageToLogfile(outputLine);
            this.validationErrorMsg = "The system was unable to connect to the storage server";
            // validate has already put OK in slot 1; removing it first lets the connection failure
            // take that slot instead of pushing the OK entry down.
            this.validationMsgs.remove(1);
            this.validationMsgs.add(1, "Host IP/Name$#$" + this.validationErrorMsg);
            this.validationMsgs.add(2, "User/Password$#$" + "NA");
            this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
            return;
          }
          if (outputTmpLine.startsWith("you do not have access to perform the requested operation"))
          {
            printOut("Error in Connection either user/pass incorrect : " + outputLine);
            this.validationErrorMsg = "Error in Connection either user/password incorrect  ";
            this.validationMsgs.add(2, "User/Password$#$" + this.validationErrorMsg);
            this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
            return;
          }
          if (outputTmpLine.startsWith("internal error on server side"))
          {
            printOut("Error,Internal error on server side : " + outputLine);
            this.validationErrorMsg = "Error ,Internal error on server side  ";
            this.validationMsgs.add(2, "User/Password$#$" + this.validationErrorMsg);
            this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
            return;
          }
          if (outputTmpLine.startsWith("remote server is not available"))
          {
            printOut("Error Remote server is not available : " + outputLine);
            this.validationErrorMsg = "Error,Remote server is not available ";
            this.validationMsgs.add(2, "User/Password$#$" + this.validationErrorMsg);
            this.validationMsgs.add(3, "Performance monitoring$#$" + "NA");
            return;
          }
          // The line is split on =, and the second token decides the result: yes or y sets OK in
          // both slots and returns. Any other value records that monitoring is off but does not
          // return, so later lines are still scanned. A line without = throws from nextToken, and
          // the catch only logs it.
          if (outputTmpLine.contains("history enabled")) {
            try
            {
              tokenData = new StringTokenizer(outputTmpLine, "=");
              tokenData.nextToken();
              tempString = tokenData.nextToken().trim();
              if ((tempString.equalsIgnoreCase("yes")) || (tempString.equalsIgnoreCase("Y")))
              {
                printOut(tag + "History enabled :" + tempString);
                this.validationMsgs.add(2, "User/Password$#$" + "OK");
                this.validationMsgs.add(3, "Performance monitoring$#$" + "OK");
                
                return;
              }
              printOut(tag + "History enabled :is null/not enabled ");
              this.validationErrorMsg = "Performance monitoring not enabled ";
              this.validationMsgs.add(2, "User/Password$#$" + "OK");
              this.validationMsgs.add(3, "Performance monitoring$#$" + this.validationErrorMsg);
            }
            catch (Exception e)
            {
              printOutStackTrace(tag, e);
            }
          }
        }
      }
    }
  }
  
  /**
   * Returns true only if the directory exists and holds uemcli.exe on Windows or uemcli elsewhere.
   * The file name is appended without a separator, so this relies on the constructor having ended
   * cliPath with one.
   */
  protected boolean isFileExist(String cliPath)
  {
    String tag = methodNameTemplate("isFileExist");
    String win_nas_cli_path = cliPath;
    String nas_comman_line = "";
    String win_nas_cli_exe = "uemcli.exe";
    String lin_nas_cli_exe = "uemcli";
    File cli_path_instance = new File(win_nas_cli_path);
    if (cli_path_instance.exists()) {
      if (this.sysOS.trim().startsWith("WIN"))
      {
        nas_comman_line = win_nas_cli_path + win_nas_cli_exe;
        File cli_instance = new File(nas_comman_line);
        if (cli_instance.exists()) {
          return true;
        }
        return false;
      }
      nas_comman_line = win_nas_cli_path + lin_nas_cli_exe;
      File cli_instance = new File(nas_comman_line);
      if (cli_instance.exists()) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  /**
   * Logs the list and returns the same list object the instance keeps filling.
   */
  public ArrayList getValidationMsgs()
  {
    String tag = methodNameTemplate("getValidationMsgs");
    printOut(tag + "validation ArrayList :" + this.validationMsgs);
    printOut(tag + "*******************************************************************************");
    return this.validationMsgs;
  }
  
  protected boolean ifStringIsNull(String str)
  {
    if ((str == null) || (str.trim().length() == 0) || (str.equalsIgnoreCase("NONE")) || (str.equalsIgnoreCase("null"))) {
      return true;
    }
    return false;
  }
  
  protected String methodNameTemplate(String methodName)
  {
    return "[" + methodName + "] :";
  }
  
  public void printOut(String message)
  {
    printOut(message, false);
  }
  
  /**
   * Each message goes to the log file at DEBUG level with a timestamp, the reporting name and the
   * entity, and also goes to standard output.
   */
  public void printOut(String message, boolean inDebugFormat)
  {
    String str = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + "DEBUG    " + " ] : >> " + message;
    debugLogToFile(str, this.vnxeValidatorLogSizeLimitInMB);
    System.out.println(" >> [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + MY_SDF.format(new Date()) + " ] :" + ">> " + message);
  }
  
  /**
   * The error, info and warning variants write only to the log file and differ only in the level
   * text.
   */
  public void putErrorMessageToLogfile(String message)
  {
    String str = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + "ERROR    " + " ] : >> " + message;
    debugLogToFile(str, this.vnxeValidatorLogSizeLimitInMB);
  }
  
  public void putInfoMessageToLogfile(String message)
  {
    String str = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + "INFO     " + " ] : >> " + message;
    debugLogToFile(str, this.vnxeValidatorLogSizeLimitInMB);
  }
  
  public void putWarningMessageToLogfile(String message)
  {
    String str = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + "WARNING  " + " ] : >> " + message;
    debugLogToFile(str, this.vnxeValidatorLogSizeLimitInMB);
  }
  
  /**
   * The full trace is captured into a string so it can be written as one error entry; if capturing
   * fails, the exception's toString is used instead.
   */
  public void printOutStackTrace(String comment, Exception exception)
  {
    String tag = "[StackTrace] :" + comment + " :";
    PrintWriter printWriter = null;
    String stackTrace = null;
    try
    {
      StringWriter stringWriter = new StringWriter();
      printWriter = new PrintWriter(stringWriter);
      exception.printStackTrace(printWriter);
      stackTrace = stringWriter.toString();
      printWriter.close();
    }
    catch (Exception e)
    {
      stackTrace = exception.toString();
    }
    putErrorMessageToLogfile(tag + stackTrace);
  }
  
  /**
   * Marked static synchronized so writers from every instance take turns on the one file. Once the
   * file reaches the limit, any older .1 copy is deleted and the current file is renamed to .1, so
   * at most one backup is kept. For example, with a 1,048,576-byte limit, a 1,050,000-byte log is
   * rotated before this message is appended. A failure to open the file drops the message without
   * output, and other errors go to standard output.
   */
  public static synchronized void debugLogToFile(String message, double sizeLimitInMB)
  {
    try
    {
      PrintWriter out = null;
      String debugLogLocationName = DEBUG_LOG_LOCATION;
      File debugLogLocation = new File(debugLogLocationName);
      if ((debugLogLocation.exists()) && (debugLogLocation.length() >= sizeLimitInMB))
      {
        String renamedDebugLog = debugLogLocationName + ".1";
        File fRenamedDebugLog = new File(renamedDebugLog);
        if (fRenamedDebugLog.exists()) {
          fRenamedDebugLog.delete();
        }
        EgInstallInfo.fileRename(debugLogLocationName, renamedDebugLog);
      }
      try
      {
        out = new PrintWriter(new FileWriter(debugLogLocationName, true));
      }
      catch (Exception e)
      {
        if (out != null) {
          out.close();
        }
        return;
      }
      out.println(message);
      out.close();
    }
    catch (Exception e)
    {
      System.out.println("[debugLogToFile] : Exception is : " + e.toString());
    }
  }
  
  /**
   * Runs a standalone validation with isFromManager set to false and logs the resulting status
   * list.
   */
  public static void main(String[] args)
  {
    VNXeValidator obj = new VNXeValidator(args, new Boolean(false));
    obj.getValidationMsgs();
  }
}
