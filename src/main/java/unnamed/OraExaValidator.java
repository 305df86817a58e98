/*
 * Checks whether a remote storage cell host can be reached and logged into, and reports the result
 * as a list of "field$#$result" strings. The constructor parses "-key:value" arguments into host,
 * credentials, SSH port, timeout and reporting name, reads a debug-log byte limit from an ini
 * file, and then runs validate(). validate() checks the host, then the port, and only when both
 * pass and credentials are present does it run one fixed list command through cmdExecToOraExa.
 * Results fill validationMsgs at indices 0, 1 and 2, and getValidationMsgs hands them back. Every
 * log helper ends in the static debugLogToFile whenever the byte limit is positive; that method
 * appends to one shared file and rolls it to a single backup.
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

/**
 * Extends EgServerValidator, which receives the same raw arguments and supplies the inherited
 * isIPReachable, isSpecificPortReachable and port used by validate().
 */
public class OraExaValidator extends EgServerValidator {
    
    EgUtilities egutil = EgUtilities.createInstance() ;
    
    protected static final String HYPHEN = "-";
    
    protected static final String NULL = "null";
    
    protected static final String NONE = "none";
    
    protected static final Double DEFAULT_MINUS_FIVE = new Double(-5d);
    
    protected static final double MINUS_FIVE = -5;
    
    protected static final int ZERO = 0;
    
    protected static final String DELIMITER = ":";
    
    /**
     * Shared by all instances. An empty value means "not yet set"; the first constructor to run
     * fills it once from EgTesterInfo.
     */
    protected static String fieldSep = new String("");
    
    /**
     * Lock object that guards only the one-time fill of fieldSep.
     */
    protected static  String sync0 = new String("x");
    
    protected static final String CELLCLI = "cellcli -e list ";
    
    protected static final String STORAGE_CELL_DETAILS_COMMAND  = "cellcli -e list cell detail";
    
    /**
     * The only command this validator sends. validate() logs it and getValidatorMessage() runs it.
     */
    protected final String cmdToExecute = STORAGE_CELL_DETAILS_COMMAND;
    
    protected String validationComment = null;
    
    protected String reportingName = null;
    
    protected String entity = null;
    
    protected String strSSHPort = "22";
    
    protected String strTimeout = null;
    
    protected String targetHost = null;
    
    protected String userName = null;
    
    protected String password = null;
   
   /**
    * Picks the transport in cmdExecToOraExa, either "ssh" or "rexec". Any other value runs
    * nothing, and the method returns null.
    */
   String typ = "ssh";
   
   /**
    * Set from -ssh_port and used for the command connection; it falls back to 22 when the text
    * does not parse.
    */
   int sshPortNo = 22;
   
   /**
    * Set from -timeout, and 60 when the value is missing or does not parse. The SSH branch of
    * cmdExecToOraExa overwrites it with 0.
    */
   int cmd_time_out = 60;
   
   private boolean isFromManager = false;
  
  /**
   * Created after argument parsing and just before validate(). Slot 0 holds the host result and
   * slot 1 the port result; slot 2 holds the credential result only when the host and port checks
   * both pass.
   */
  public ArrayList validationMsgs = null;
  
  String logMessage = "";
  
  String strLogSizeLimitInMB = null;
  
  protected static final String TEST_NAME = "OraExaValidator";
  
  protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
  
  protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
  
  protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
  
  /**
   * Each level tag is padded to nine characters ("INFO" plus five spaces, "CRITICAL" plus one), so
   * log columns line up.
   */
  protected static final String DEBUG =    "DEBUG    ";
  
  protected static final String ERROR =    "ERROR    ";
  
  protected static final String INFO =     "INFO     ";
  
  protected static final String CRITICAL = "CRITICAL ";
  
  protected static final String WARNING =  "WARNING  ";
  
  protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
  
  protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
  
  //MB to bytes
  protected static final double MB_TO_BYTES = 1024*1024;
  
  protected static final double MB_TO_TB = 1024*1024 ; // for MB to TB conversion
  
  //BYTES to GB 
  protected static final double BYTES_TO_GB = 1024*1024*1024; // for bytes to GB conversion
  
  protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 1;
  
  /**
   * Holds bytes, not megabytes: the default is 1 * 1048576 = 1048576 bytes. The constructor may
   * replace it from the ini entry.
   */
  protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_TB ; // Bytes
  
  /**
   * Uses the runtime class, so a subclass logs its own name as the entity.
   */
  String className = this.getClass().getName();
  
  
   	public OraExaValidator(String[] args,Boolean fromManager) {
        super(args);
        String fnName = methodNameTemplate("Constructor");
        String key =null;
        String value = null;
        this.entity = className;
        try {
	        	// Each argument is split at its first ':', so "-host:cellhost" gives key "-host"
	        	// and value "cellhost", and values may themselves contain colons. An argument with
	        	// no ':' makes substring throw. The outer catch then logs it and skips the
	        	// remaining arguments, the ini read and the fieldSep fill, but validate() still
	        	// runs.
	        	for(int i = 0; i < args.length ; i++) {
	                String str = args[i];
	                key = str.substring(0,str.indexOf(":"));
	                value = str.substring(str.indexOf(":")+1);
	                // Keys are matched after trimming and ignoring case. Unknown keys are ignored,
	                // and a repeated key overwrites the earlier value.
	                String keyTrim =key.trim();
                		//server Name or IP
	                if(keyTrim!=null && (keyTrim.equalsIgnoreCase("-host"))){
		                targetHost = value.trim();
		            
		            }else if(keyTrim!=null && (keyTrim.equalsIgnoreCase("-username"))){
		                userName = value.trim();
		               
		            } 
		            else if(keyTrim!= null && (keyTrim.equalsIgnoreCase("-password"))){
		            	// The value is passed through EgCrypt.decrypt, and everything from the
		            	// first "~EG~" onward is cut off before trimming, so "abc~EG~tail" becomes
		            	// "abc".
		            	String decryptedPassword = EgCrypt.decrypt(value);
		            	if(decryptedPassword.indexOf("~EG~") != -1){
		            		decryptedPassword=decryptedPassword.substring(0, decryptedPassword.indexOf("~EG~"));
		                }
		               	password = decryptedPassword.trim();
	                }
	                else if(keyTrim!=null && (keyTrim.equalsIgnoreCase("-ssh_port"))){
	                	strSSHPort=value.trim();
	                    logMessage = fnName + "Oracle Exadata Storage SSH Port   :" + strSSHPort;
                  	    printOut(logMessage);
                  	    logMessage = "";
	                    try
	                    {
	                    	// strSSHPort keeps the raw text even when parsing fails. For "22x",
	                    	// sshPortNo becomes 22, but validate() still checks the port using
	                    	// "22x".
	                    	sshPortNo = Integer.parseInt(strSSHPort);
	                    	
	                    }catch(NumberFormatException nfe)
	                    {
	                    	
	                    	sshPortNo = 22;
	                    }
	                    logMessage = fnName + "Oracle Exadata Storage SSH Port (After parse)  :" + strSSHPort;
	                  	printOut(logMessage);
	                  	logMessage = "";
	                    
	                }
	               
	                else if(keyTrim!=null && (keyTrim.equalsIgnoreCase("-rptName"))){
		                reportingName= value.trim();
		            }
		            else if(keyTrim!=null && (keyTrim.equalsIgnoreCase("-timeout"))){
		                strTimeout = value.trim();
                  	    logMessage = fnName + "Timeout string value in constructor : "+ strTimeout;
                  	    printOut(logMessage);
                  	    logMessage = "";
                  	    try{
                  	    	cmd_time_out = Integer.parseInt(strTimeout);
                  	   	    printOut(fnName + "Timeout value in constructor(After parse) : "+ strTimeout);
                  	    }
                  	    catch(NumberFormatException nfe)
                  	    {
                  	    	cmd_time_out=60;
                  	    	logMessage = fnName + "Timeout value parsing error ,so assigning default value : "+ cmd_time_out;
                  	    	printOut(logMessage);
                  	    	logMessage = "";
                  	    }
                  	}
	            }
	        	// A missing or blank ini value falls through to the 1048576-byte default below.
	        	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini",false) ;
		        strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE) ;
		        
		        if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length()>0) {
		        	strLogSizeLimitInMB = strLogSizeLimitInMB.trim() ;
		        	try {
		        		// For example, "2" gives 2 * 1048576 = 2097152 bytes. Zero or a negative
		        		// value turns off file logging, because every writer checks for a limit
		        		// greater than zero.
		        		debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB) ;
			        	debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES ; // Bytes
			        	printOut(fnName + "strLogSizeLimitInMB value in bytes : "+ debugLogSizeLimitInMB);
		        	}
		        	catch(Exception e) {
		        		printOut(fnName + "Conversion error for strLogSizeLimitInMB value to bytes : "+ strLogSizeLimitInMB+ " ,exception :"+e.toString());
		        		debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_TB ; // Bytes
		        	}
		        }
		        else {
		        	debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_TB ; // Bytes
		        }
		       
		        // shared field separator is initialised once for all instances
	        	if(fieldSep.length() == 0){
		            synchronized (sync0) {
		                if(fieldSep.length() == 0){
		                    EgTesterInfo ti = new EgTesterInfo("agent");
		                    fieldSep = ti.getDDSeparator1();
		                }
		            }
	        	}
	        
        } catch (Exception e) {
          printOutStackTrace(fnName, e);
        }
        
        validationMsgs = new ArrayList();
        validate();
        isFromManager = fromManager;
	}
   	
   	/**
   	 * add(index, ...) needs every lower index to exist already, so the entries must go into the
   	 * empty list in the order 0, 1, 2. Each branch below keeps that order.
   	 */
   	public void validate() {
   		String fnName = methodNameTemplate("validate");
		printOut(fnName + "Host Name          :" + targetHost);
		printOut(fnName + "User name          :" + userName);
		printOut(fnName + "Password           :******* ");
		printOut(fnName + "SSH PortNo         :" + sshPortNo);
		printOut(fnName + "Timeout            :" + cmd_time_out);
		printOut(fnName + "Reporting name     :" + reportingName);
		printOut(fnName + "command to execute :" + cmdToExecute);
		
		printOut(fnName + "VALIDATION PROCESS STARTED " );
		// The host check comes first. When it fails, the port is reported as NA and credentials
		// are never tried.
		if(!isIPReachable()){
			validationMsgs.add(0, "Host IP/Name" +"$#$"+"Host IP/Name is invalid or Host IP/Name is unreachable");
			validationMsgs.add(1, "Port" +"$#$"+"NA");
			
		}else if (!isSpecificPortReachable(strSSHPort)){
			validationMsgs.add(0, "Host IP/Name" +"$#$"+"OK");
			validationMsgs.add(1, "Port" +"$#$"+ "Port " + port +" is down or listener is down");
			
		}else {
			validationMsgs.add(0, "Host IP/Name" +"$#$"+"OK");
			validationMsgs.add(1, "Port" +"$#$"+"OK");
			 // isStringNull counts null, blank, "null" and "none" (in any case) as missing, so no
			 // command is run for such credentials.
			 if(isStringNull(userName) || isStringNull(password)){
				validationComment = "Please provide valid username/password ";
				validationMsgs.add(2, "User/Password" +"$#$"+validationComment);
			}else{
				  getValidatorMessage();
				}
		}
		printOut(fnName + "VALIDATION PROCESS ENDED");
		if(!isFromManager){
			return;
		}
		
	}
   	
   	/**
   	 * Success means only that the command returned at least one line; the lines are logged but
   	 * never inspected. An empty result and an exception both put the same credential message into
   	 * slot 2.
   	 */
   	protected void getValidatorMessage(){
   		String fnName = methodNameTemplate("getValidatorMessage");
   		long start = System.currentTimeMillis();
		 ArrayList val = null;
		 try{
			 val = cmdExecToOraExa(typ,targetHost,sshPortNo,userName,password,cmdToExecute);
			 printOut(fnName + "Command output for the command \"" + cmdToExecute + "\"   : "+val);
	    	
	    	if(isArrayListNull(val)){
	    		logMessage = fnName + "Output is null or empty ,so test returning ";
	    		printOut(logMessage);
	    		logMessage = "";
	    		validationComment = "Please verify the username/password or network ";
				validationMsgs.add(2, "User/Password" +"$#$"+validationComment);
	    		return;
	    	}
	    	
	    	int arrayListSize = val.size();
	    	// The output is only logged line by line, for diagnosis.
	    	for(int i=0 ; i< arrayListSize;i++)
	    	{
	    		String line = (String) val.get(i);
	    		printOut(fnName + "String line  :" + line);
	    	}
	    	
 	    		
 	    	validationMsgs.add(2, "User/Password" +"$#$"+"OK");
 	    	logMessage = fnName + "Total time to took to complete the process to collect the command output  " +cmdToExecute + " : "+ (System.currentTimeMillis()-start) + " ms";
 	    	printOut(logMessage);
 	    	logMessage = "";
		 
		 }
		 catch(Exception e){
			 logMessage = fnName + "Error occured ";
			 printOutStackTrace(logMessage, e);
			 logMessage = "";
			 validationComment = "Please verify the username/password or network ";
			 validationMsgs.add(2, "User/Password" +"$#$"+validationComment);
			 
		 }
		 
   	}
	    
		
	
	/**
	 * Returns the command's output lines, or null when there was no result, an empty result or an
	 * exception. Whether the SSH branch uses EgJavaSSH or EgSSHUtil depends on the static flag
	 * EgMainAgent.bUseJavaSshForRemoteAgent.
	 */
	private ArrayList cmdExecToOraExa(String typ, String ip, int port, String userName, String password,String cmd){
		long start_time = System.currentTimeMillis() ;
		String fnName = methodNameTemplate("cmdExecToOraExa");
		logMessage = fnName +"Command \"" +cmd+ "\"  execution starts for the Host :"+ip+" , Port :" + port+" with User :"+userName;
		printOut(logMessage);
		logMessage = "";
		ArrayList allOutput = null;
    	try {
    		if(typ.equalsIgnoreCase("ssh")) {
    			// The SSH branch always passes a timeout of 0 to EgJavaSSH, whatever -timeout
    			// said, and the field keeps 0 afterwards.
    			cmd_time_out = 0;
    			if (EgMainAgent.bUseJavaSshForRemoteAgent) {
    				System.out.println("[ValidationProcess] cmdExecToOraExa EgJavaSSH block calling");
    				printOut(fnName + "Timeout cmd :"+ cmd_time_out);
	    			cmd_time_out = 0;
	                EgJavaSSH jssh = new EgJavaSSH(ip,port,userName,password,cmd_time_out);
	                ArrayList finalOutPutArrList = jssh.executeCommand(cmd);
	                ArrayList<String> errorArrayList = new ArrayList<String>();
	                if(finalOutPutArrList != null){
	                	// EgJavaSSH returns a two-element list: element 0 is taken as the output
	                	// lines and element 1 as the error lines.
	                	allOutput = (ArrayList)finalOutPutArrList.get(0);
	                	errorArrayList = (ArrayList) finalOutPutArrList.get(1);
	                	// Error lines are only logged; the output is still returned, so a command
	                	// that writes to both streams counts as successful.
	                	if( (errorArrayList != null) && (errorArrayList.size() > ZERO)){
	                		logMessage = fnName + "errorArrayList value greator than zero, so printing Error Message :"+errorArrayList+",And All output :"+allOutput;
	                		putErrorMessageToLogfile(logMessage);
	                		logMessage = "";
		        		}
	                }
	    		
    			}else {
    				printOut(fnName + "EgSSHUtil condition ,Timeout for cmd :" + cmd_time_out);
    				allOutput = EgSSHUtil.getExecResults(ip, port, userName, password, cmd) ;
    				printOut(fnName + "cmd OutputArrayList :" + allOutput);
    			}
    		}
    		else if(typ.equalsIgnoreCase("rexec")) {
    			allOutput = EgRexecUtil.getExecResults(ip, port, userName, password, cmd) ;
    		}
			// Null and empty results both become null, and these early returns skip the end-of-run
			// timing log below.
			if(allOutput == null) {
				logMessage = fnName + "Could not execute the command, Please verify the username/password or network ";
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			else if(allOutput.size() == 0) {
				logMessage = fnName + " ArrayList size is  less than zero   " + cmd + " for " + targetHost;
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
		} catch (Exception e) {
			logMessage = fnName + "Problem while executing the command " + cmd + " for " + targetHost;
			logMessage = "";
			printOutStackTrace(logMessage,e);
			allOutput = null ;
		}
    	
    	// The elapsed time is logged only on paths that reach here, which include the exception
    	// path.
    	long end_time = System.currentTimeMillis() ;
		long total_time_of_execution = end_time - start_time;
		logMessage = fnName +"Command \"" +cmd+ "\"  execution ends for the Host :"+ip+" , Port :" + port+" with User :"+userName;
		printOut(logMessage);
		logMessage = "";
		logMessage = fnName + " Total time(millis) took to execute " + total_time_of_execution +"  for the command  " + cmd;
		printOut(logMessage);
		logMessage = "";
    	
    	return allOutput;
	}
	
	
	protected boolean isStringNull(String stringtoCheck)
    {
    	// The string tests run from left to right, so the null check protects the trim and the
    	// equalsIgnoreCase calls.
    	if( stringtoCheck == null || stringtoCheck.trim().length()==0 || stringtoCheck.equalsIgnoreCase(NULL) || stringtoCheck.equalsIgnoreCase(NONE) ){
    		return true;
    	}
    		return false;
    }
	
	protected boolean isArrayListNull(ArrayList listToCheck)
    {
    	if(listToCheck == null || listToCheck.isEmpty() || (listToCheck.size()==0)){
    		return true;
    	}
    		return false;
    }
	
	/**
	 * Returns the field itself, so changes the caller makes to the list show up in this instance.
	 */
	public ArrayList getValidationMsgs(){
		String fnName = methodNameTemplate("getValidationMsgs");
		printOut(fnName + "validation ArrayList :" + validationMsgs);
		printOut(fnName + "*******************************************************************************");
		return validationMsgs;
	}
	
	/**
	 * Makes the same four tests as isStringNull, using literals instead of the constants.
	 */
	protected boolean ifStringIsNull(String stringName){
    	if(stringName == null || stringName.trim().length()==0 || stringName.equalsIgnoreCase("NONE") || stringName.equalsIgnoreCase("null")){
    		return true;
    	}else{
    		return false;
    	}
    }
	
	/**
	 * For example, "validate" becomes "[validate] :", the prefix on every log line of that method.
	 */
	protected String methodNameTemplate(String methodName){
    	return "[" + methodName + "] :";
    }
	
	/**
	 * Writes to the file first (only when the limit is positive), then always to the console at
	 * DEBUG level.
	 */
	public void printOut(String msg)
    {
        printOut(msg,true);
        System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+msg);
    }
    
    /**
     * Writes to the file whenever the byte limit is positive, whatever value the flag has.
     */
    public void printOut(String msg, boolean isPrintingToFile)
    {
        if (debugLogSizeLimitInMB > 0 )                                                                                                                                
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+msg, debugLogSizeLimitInMB);
        }
    }
    
    /**
     * Writes to the console first, then to the file when the limit is positive, using the same
     * line layout as printOut.
     */
    public void putErrorMessageToLogfile(String msg)
    {
    	System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+msg);
        if (debugLogSizeLimitInMB > 0 )
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+msg, debugLogSizeLimitInMB);
        }
    }
    
    public void putInfoMessageToLogfile(String msg)
    {
    	System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+msg);
        if (debugLogSizeLimitInMB > 0 )
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+msg, debugLogSizeLimitInMB);
        }
    }
    
    public void putWarningMessageToLogfile(String msg)
    {
    	System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+msg);
        if (debugLogSizeLimitInMB > 0 )
        {
            debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+msg, debugLogSizeLimitInMB);
        }
    }
    
	/**
	 * Captures the full stack trace as text and logs it at ERROR level with the given label in
	 * front. If that capture fails, it falls back to the exception's toString().
	 */
	public void printOutStackTrace(String methodName, Exception excp)
    {
        String dumpStr = "[StackTrace] :" + methodName + " :";
        String traceStr;
        StringWriter sw = null;
        PrintWriter pw = null;
        
        try {
            sw =  new StringWriter();
            pw = new PrintWriter( sw );
            (excp).printStackTrace( pw );
            traceStr = sw.toString();
            pw.close();
        }
        catch(Exception e) {
            traceStr = excp.toString();
        }
        
        putErrorMessageToLogfile(dumpStr + traceStr);
    }
	
	/**
	 * Static and synchronized, so writes from every instance are serialized on the class and share
	 * one file. The file is opened and closed for each line, and any failure goes to the console
	 * only.
	 */
	public static synchronized void debugLogToFile(String log, double debugLogSizeLimitInMB)
    {
        try
        {
            PrintWriter out = null ;
            String filePath = DEBUG_LOG_LOCATION ;
            File f = new File(filePath) ;
            
            // roll the log over to a single ".1" backup once it reaches the size limit
            if((f.exists()) && (f.length() >= debugLogSizeLimitInMB))
            {
                String newFilePath = filePath + ".1" ;
                File f2 = new File(newFilePath) ;
                if(f2.exists())
                    f2.delete() ;
                EgInstallInfo.fileRename(filePath, newFilePath) ;
            }
            
            try
            {
                out = new PrintWriter(new FileWriter(filePath, true));
            }
            catch(Exception e1)
            {
                // If the file cannot be opened for appending, this line is dropped and nothing is
                // written.
                if(out != null)
                    out.close() ;
                return ;
            }
            
            out.println(log) ;
            out.close() ;
        }
        catch(Exception e)
        {
        	System.out.println("[debugLogToFile] : Exception is : " + e.toString());
        }
    }
	
	/**
	 * Validation runs inside the constructor, so getValidationMsgs here only fetches and logs the
	 * finished list.
	 */
	public static void main(String args[]){
   		 OraExaValidator sv = new OraExaValidator(args,new Boolean(false));
   		 ArrayList al = sv.getValidationMsgs();
   	}
	

}
