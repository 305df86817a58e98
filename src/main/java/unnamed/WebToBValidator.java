/*
 * Validates a WebToB node by checking the host, then running the wswebadmin tool and reading its
 * JSON output. The constructor parses the arguments, reads the debug-log size limit, detects
 * Windows and then calls validate, so the whole check runs at construction time. validate records
 * the host result, then getWebtoBValidation builds and runs the command, and getData turns the
 * first output line into node and server-availability entries. Every result goes into
 * validationMsgs as a "label$#$status" string, which getValidationMsgs returns. On non-Windows
 * hosts a helper shell script is written before the command runs and deleted after it.
 */
package unnamed;

import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class WebToBValidator extends EgServerValidator{
	public String host=null,nodeName=null,reportingName=null,entity=null;;
	public 	String timeout = null;
	public String validationMsg=null, validationErrorMsg=null;
	private static final String VALIDTATOR_FILE_NAME = "webtob_validator";

	protected static final String DEBUG = "DEBUG    ",ERROR="ERROR    ",INFO="INFO     ",CRITICAL="CRITICAL ",WARNING="WARNING  ";
	public boolean isParamEligible=true;
	public boolean isExternalTest = false;
	public boolean meAgentLess = false,isFromManager=false,isWin=false;
	/**
	 * Holds one "label$#$status" string per check; the host entry is always inserted at index 0,
	 * and node and server entries are appended after it.
	 */
	public ArrayList validationMsgs=null;
	private String strWebToBLogSizeLimitInMB = null;
	private static final double MB_TO_BYTES = 1024 * 1024, DEBUG_LOG_FILE_SIZE_IN_MB = 1;
	/**
	 * Although named in MB, this holds a byte count; the initial value of 1048576 applies when no
	 * arguments are passed, because the loop that reads the ini setting then never runs.
	 */
	protected double webToBLogSizeLimitInMB = MB_TO_BYTES;
	/**
	 * The rotated copy of this log is the same path with ".1" appended.
	 */
	protected static final String WEBTOB_DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/WebToBValidatorLog";
	

	private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Shared by every instance and used unsynchronized from printOut and the other log methods.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	String className = this.getClass().getName();
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	EgUtilities egutil=EgUtilities.createInstance();

	public WebToBValidator(String[] args,Boolean isFromManager) {
		super(args);
		String methodName = "Constructor";
		String methodNameTemplate = methodNameTemplate(methodName);
		
		entity=this.className;
		try{
			// Each argument has the form "-name:value"; an argument without ':' makes indexOf
			// return -1, substring throws, and the catch below ends parsing of the remaining
			// arguments.
			for (int i = 0;i < args.length; i++){
				String arg = args[i];
				String tempParam = arg.substring(0, arg.indexOf(":"));
				String tempArg = arg.substring(arg.indexOf(":") + 1);
				if((tempParam.trim()) != null && (tempParam.trim()).equalsIgnoreCase("-host")){
						host = tempArg.trim();
				} else if ((tempParam.trim()) != null && (tempParam.trim()).equalsIgnoreCase("-port")){
						port = tempArg.trim();
				} else if ((tempParam.trim()) != null && (tempParam.trim()).equalsIgnoreCase("-node_name")){
						nodeName = tempArg.trim();
						// trim never returns null, so only an empty value reaches this branch; it
						// marks the node as "None" and disables the command run in
						// getWebtoBValidation.
						if(nodeName == null || nodeName.equals("")){
								nodeName = "None";
								isParamEligible = false;
						} 
				} else if ((tempParam.trim()) != null && (tempParam.trim()).equalsIgnoreCase("-rptname")){
						reportingName = tempArg.trim();
				} else if ((tempParam.trim()) != null && (tempParam.trim()).equalsIgnoreCase("-timeout_seconds")){ 
						timeout= tempArg.trim();
				}

				// The ini file is re-read on every loop pass, so the limit ends up set from
				// whichever pass runs last.
				strWebToBLogSizeLimitInMB = (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false)).getValue("AGENT_SETTINGS","webToBLogSizeLimitInMB");
				if(strWebToBLogSizeLimitInMB != null && strWebToBLogSizeLimitInMB.length() > 0){
					strWebToBLogSizeLimitInMB = strWebToBLogSizeLimitInMB.trim();
					try{
						webToBLogSizeLimitInMB 	= Double.parseDouble(strWebToBLogSizeLimitInMB);
						// Converts the configured MB figure to bytes; for example "2" becomes 2 *
						// 1048576 = 2097152.
						webToBLogSizeLimitInMB 	= webToBLogSizeLimitInMB * MB_TO_BYTES;
						printOut(methodNameTemplate + "webToBLogSizeLimitInMB value in bytes : " + webToBLogSizeLimitInMB);
					} catch(Exception e){
						printOut(methodNameTemplate + "Converion error for strWebToBLogSizeLimitInMB value to bytes : " + strWebToBLogSizeLimitInMB +" ,exception :"+e.toString());
						webToBLogSizeLimitInMB = 1 * MB_TO_BYTES;// Defaults to 1mb debug log file size
					}
				} else{
					webToBLogSizeLimitInMB = 1 * MB_TO_BYTES;// Defaults to 1mb debug log file size
				}
			}

		}
		catch(Exception ex){
		printOutStackTrace("["+className+"]: ["+methodName+" ]: error ",ex);
		}
		String osName = System.getProperty("os.name");
		String sinfoOSName = null;
		if(osName != null){
			sinfoOSName = (osName.trim()).toLowerCase();
		}else{
			sinfoOSName = "";
		}
		// os.name is lowercased first, so it is compared with "win" and the listed release markers
		// in lowercase form.
		if (sinfoOSName.indexOf("win") >= 0 ||sinfoOSName.indexOf("VISTA") >= 0 ||sinfoOSName.indexOf("2008") >= 0 || sinfoOSName.indexOf("2012") >= 0 || sinfoOSName.indexOf(" 7") >= 0 || sinfoOSName.indexOf(" 8") >= 0|| sinfoOSName.indexOf(" 10") >= 0 ||sinfoOSName.indexOf("2016") >= 0 ||sinfoOSName.indexOf("2019") >= 0) {
		
		isWin=true;
		printOut(methodNameTemplate+" OS name is "+sinfoOSName);
		
		}
		validationMsgs=new ArrayList();
		// validate runs before isFromManager is assigned on the next line, so during validation
		// that field still holds its initial false.
		validate();
		this.isFromManager=isFromManager;
	}




	public void validate(){
		
		String methodName="validate";
		String methodNameTemplate=methodNameTemplate(methodName);
		printOut(methodNameTemplate+"*******************************************************************************");
		printOut(methodNameTemplate+"WebToB Host Name     :"+host);
		printOut(methodNameTemplate+"WebToB Port Name     :"+port);
		printOut(methodNameTemplate+"WebToB Node Name     :"+nodeName);
		
		printOut(methodNameTemplate+"VALIDATION PROCESS STARTED ");
		// isIPReachable is inherited; when it fails, no node or server entries are added, and the
		// list holds only the host entry.
		if (!isIPReachable()) {
		
			validationMsgs.add(0,"Host IP/Name$#$"+"Host IP/Name is invalid or Host IP/Name is unreachable");
		}
		else{
		validationMsgs.add(0,"Host IP/Name$#$"+"OK");
		getWebtoBValidation();
		}
		printOut(methodNameTemplate+"VALIDATION PROCESS ENDED");
	
		if(!isFromManager){
		
		}
	
	}

	
	public void getWebtoBValidation(){
		
		String methodName="getWebtoBValidation";
		String methodNameTemplate=methodNameTemplate(methodName);
		

			String command ; 
			boolean scriptCreated=false;
		// isParamEligible is false only when -node_name had an empty value; that case adds the two
		// error entries in the else branch below.
		if(isParamEligible){
		  // The WebToB install directory comes from the environment of this JVM, not from the
		  // arguments.
		  String webtobDir = System.getenv("WEBTOBDIR");
		   printOut(methodNameTemplate+"WEBTOBDIR value is "+webtobDir);
		  if( webtobDir==null || webtobDir.equalsIgnoreCase("")){
		  printOut("Can't get webtobDir in this system....returning....... path parameter value is "+webtobDir);
		  validationErrorMsg="Can't get webtobDir in this system";
		  validationMsgs.add("Node $#$"+validationErrorMsg);
		  validationMsgs.add("Server availability $#$"+"NA");
		  return ;
		  }
		  if(!isWin){
		  printOut(methodNameTemplate+" webtobDir  value for non windows OS"+webtobDir);
		  // On non-Windows hosts the wrapper script is preferred because it exports the library
		  // path and PATH before calling wswebadmin.
		  scriptCreated=createWebtoBSvrAvailScript();
		  

		if(scriptCreated){
			
		  	// The script takes the install directory as $1 and the node name as $2.
		  	command = "/opt/egurkha/bin/"+VALIDTATOR_FILE_NAME+".sh"+" "+webtobDir+" "+nodeName;
		}else{
			printOut(methodNameTemplate+" could not create the script ,so assingning command instead of script ");
			command = webtobDir+"/bin/wswebadmin -n "+ nodeName+" -s -C " + "si" + " -f wsconfig";
		}
		 }
		 
		else{
		printOut(methodNameTemplate+" webtobDir  value for windows OS"+webtobDir);
		command = webtobDir+"/bin/wswebadmin -n "+ nodeName+" -s -C " + "si" + " -f wsconfig";
		}
		  printOut(methodNameTemplate+"Command  :"+command);
		  
		  // The result is read as a list of line lists: index 0 holds the standard output lines
		  // and index 1 the error stream lines.
		  ArrayList results=egutil.getExecOutputLines(command);
		  printOut(methodNameTemplate+"Command output  : "+results);
			ArrayList outputLines=(results != null && !results.isEmpty()) ? (ArrayList) results.get(0) : null;
			// Only the first output line is treated as the JSON document.
			String jsonText=(outputLines != null && !outputLines.isEmpty()) ? (String) outputLines.get(0) : null;
			// With no output, both entries are NA; getData is still called but does nothing for a
			// null text.
			if(jsonText == null){
				validationMsgs.add("Node $#$"+"NA");
				validationMsgs.add("Server availability $#$"+"NA");
			}
		
			printOut(methodNameTemplate+"Command output jsonText : "+jsonText);
			getData(jsonText);
			
			// The script is deleted after each run whenever createWebtoBSvrAvailScript reported
			// success, including when the file already existed.
			if(scriptCreated){
			deleteScript();
			}
			
		}else{
		printOut(methodNameTemplate+"Entered Node name is not valid or null");
		validationErrorMsg="Entered Node name is not valid or null";
		validationMsgs.add("Node $#$"+validationErrorMsg);
		validationMsgs.add("Server availability $#$"+"NA");
		
		}
		
	}


		/**
		 * Expects a JSON array whose first object has a "node" array; the first node carries
		 * either "data" with a "server" array of rows or "error" with "message" and "code".
		 */
		private void getData(String jsonText ){
			String methodName="getData";
			String methodNameTemplate=methodNameTemplate(methodName);
			
			JSONArray totalresultobj=new JSONArray();
			String serverName=null,serverState = null;
			JSONParser jsonparser=null;
			if(jsonText !=null && jsonText.length()>0){
				jsonparser=new JSONParser();
				try{
				
								
					// The text is checked with indexOf > 0, so a match at index zero does not
					// count; a match adds the invalid-node entries without parsing.
					if(jsonText.indexOf("Cannot find node")>0){
						validationErrorMsg="Invalid Node name "+nodeName;
						validationMsgs.add("Node $#$"+validationErrorMsg);
						validationMsgs.add("Server availability $#$"+"NA");
						return ;
					}
					totalresultobj=(JSONArray)jsonparser.parse(jsonText);
					printOut(methodNameTemplate+" totalresultobj  :"+totalresultobj);
				}
				catch (ParseException pe) 
				{   
				
					// After a parse failure totalresultobj is still the empty array, so get(0)
					// below throws and the outer catch adds the "Invalid Node name" entries.
					putErrorMessageToLogfile(methodNameTemplate+"Exception occured in getData method while parsing json text");
					 printOutStackTrace(methodNameTemplate+"Exception occured in getData method while parsing json text",pe);

				}

				JSONObject data=null;
				JSONObject error=null;
				JSONObject jobj=null;
				JSONArray firstArray = null;
				JSONArray secondArray = null;
				
				JSONArray value = null;

				
				  try{ 
					
					firstArray=(JSONArray)((JSONObject)(totalresultobj.get(0))).get("node");
					printOut(methodNameTemplate+"firstArray  :"+firstArray);
					// The isEmpty and size checks are equivalent; a missing or empty node array
					// yields NA for both node and server.
					if(firstArray != null && !firstArray.isEmpty() && firstArray.size()>0){
					validationMsgs.add("Node $#$"+"OK");
					jobj=(JSONObject)firstArray.get(0);
					data=(JSONObject)jobj.get("data");
					if(data != null && !data.isEmpty() && data.size()>0){
					secondArray=(JSONArray)data.get("server");
					
					value=null;
					// Each server row is a JSON array with the name at index 1 and the state at
					// index 3; the first row with a non-blank state decides the result and
					// returns.
					for (int i = 0; i < secondArray.size(); i++) {
						value=(JSONArray)secondArray.get(i);
						serverName=(String)value.get(1);
						serverState = (String)value.get(3);
						if(serverState != null && serverState.trim().length()>0)
						{
							// READY, RDY and NRDY, compared without case, count as available; any
							// other non-blank state gives NA. If every state is blank, the loop
							// ends and no server entry is added.
							if(serverState.equalsIgnoreCase("READY") || serverState.equalsIgnoreCase("RDY") || serverState.equalsIgnoreCase("NRDY"))
							{
							validationMsgs.add("Server availability $#$"+"OK");
							return ;
							}
							validationMsgs.add("Server availability $#$"+"NA");
							return ;
						}
						
						printOut(methodNameTemplate+" Server state   :"+serverState);
						printOut(methodNameTemplate+" Server name   :"+serverName);

					}
				
				}else{
					
					// Without data the node object is expected to carry an error object; if it is
					// absent, the next line throws and the catch below handles it.
					error=(JSONObject)jobj.get("error");
					
				    // Concatenating with "" turns a missing message or code into the text "null".
				    String message=""+error.get("message");
				    String code=""+error.get("code");
				    printOut(methodNameTemplate+" Server state error message   :"+message);
				    printOut(methodNameTemplate+" Server state code    :"+code);
				     validationErrorMsg=message;
				     validationMsgs.add("Server availability $#$"+validationErrorMsg);
				     return ;
				   
				}
				}else{
				validationMsgs.add("Node $#$"+"NA");
				validationMsgs.add("Server availability $#$"+"NA");
				return ;
				
				}
				}
				catch (Exception ex) 
				{   
				
		
					putErrorMessageToLogfile(methodNameTemplate+"Exception occured in getData method while getting values");
					 printOutStackTrace(methodNameTemplate+"Exception occured in getData method while getting values",ex);
					 // Any cast or index failure while walking the JSON, such as a row shorter
					 // than four items, ends up here.
					 validationErrorMsg="Invalid Node name ";
					validationMsgs.add("Node $#$"+validationErrorMsg);
					validationMsgs.add("Server availability $#$"+"NA");
				   return ;
				}
		}
	
		}


	private boolean createWebtoBSvrAvailScript() {
		String methodName="createWebtoBSvrAvailScript";
		String methodNameTemplate=methodNameTemplate(methodName);
		try {
					
			File validatorFile=new File("/opt/egurkha/bin/webtob_validator.sh");
			PrintWriter pwriter = null;

			// An existing script is reused as is and reported as created, without being rewritten.
			if (validatorFile.exists()){
			
			return true;
			}else{
				try {
					validatorFile.createNewFile();
					 pwriter = new PrintWriter(new FileWriter("/opt/egurkha/bin/webtob_validator.sh"));
					
					
					pwriter.println("#!/bin/sh" );
					// AIX resolves shared libraries through LIBPATH, while the other supported
					// Unix systems use LD_LIBRARY_PATH; either way /opt/egurkha/lib is put in
					// front.
					if(EgUtilities.getOSName().equalsIgnoreCase("AIX")){
					 pwriter.println("LIBPATH=.:/opt/egurkha/lib:$LIBPATH");
					 pwriter.println("export LIBPATH");
					}
					 else{
				   	 pwriter.println("LD_LIBRARY_PATH=.:/opt/egurkha/lib:$LD_LIBRARY_PATH");
					 pwriter.println("export LD_LIBRARY_PATH");
				   }
				   pwriter.println("WEBTOBDIR_FOR_EG=$1");
				   pwriter.println("export WEBTOBDIR_FOR_EG");
				   // Appending the install bin directory to PATH lets the script call wswebadmin
				   // without a full path.
				   pwriter.println("PATH=$PATH:$WEBTOBDIR_FOR_EG/bin/");
				   pwriter.println("export PATH");
				   pwriter.println("WEBTOB_NODE_FOR_EG=$2");
				   pwriter.println("export WEBTOB_NODE_FOR_EG");
				   pwriter.println("wswebadmin -n \"$2\" -s -C \"si\" -f wsconfig");
				   pwriter.println("");
				    pwriter.close();
				   
				   ArrayList filePermissionResults = null;
					// The script must be executable before getWebtoBValidation runs it directly as
					// a command.
					String command = "chmod 755 /opt/egurkha/bin/webtob_validator.sh";
					filePermissionResults = egutil.getExecOutputLines(command);
					if(filePermissionResults	!= null){
						// index 1 holds the error stream lines
						ArrayList permission_error = (ArrayList) filePermissionResults.get(1);
						if(permission_error != null && permission_error.size() > 0){
							putErrorMessageToLogfile(methodNameTemplate + VALIDTATOR_FILE_NAME + ".temp file permission error "+ permission_error);						
						}
					}
				
				}
				catch (Exception ex) {
					printOutStackTrace(methodNameTemplate + VALIDTATOR_FILE_NAME + ".temp file permission  error ",ex);
					ex.printStackTrace();
					// Only a failure while writing or setting permissions returns false, which
					// makes the caller fall back to running wswebadmin directly.
					return false;
				}
				finally{
					try{
						if(pwriter != null){
							pwriter.close();
						}
					}
					catch (Exception e) {}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached after a successful write, and also after the outer catch.
		return true;
	}


	public void deleteScript(){
		String methodName="deleteScript";
		String methodNameTemplate=methodNameTemplate(methodName);
		try{
		File validatorFile=new File("/opt/egurkha/bin/webtob_validator.sh");
		if(validatorFile.exists()){
		
		if(validatorFile.delete()){
			printOut(methodNameTemplate+"File deleted successfully");
			}else{
				printOut(methodNameTemplate+"Failed to delete the file");
			}
		}	   
		else{
		printOut(methodNameTemplate+VALIDTATOR_FILE_NAME+".sh "+"doesnt exist");
		}
		}
		catch (Exception ex) {
			printOutStackTrace(methodNameTemplate + VALIDTATOR_FILE_NAME + ".temp file permission  error ",ex);
			
		}
	}
	

	/**
	 * Logs the collected entries before returning the same list, not a copy.
	 */
	public ArrayList getValidationMsgs(){
	String methodName="getValidationMsgs";
	String methodNameTemplate=methodNameTemplate(methodName);
	printOut(methodNameTemplate+"validation ArrayList :"+validationMsgs);
	printOut(methodNameTemplate+"*******************************************************************************");
	return validationMsgs;
	}
	
	protected String methodNameTemplate(String methodName){
		return "["+methodName+"] :";
	}
	
	public void printOut(String msg){
		printOut(msg, false);
	}

	/**
	 * Every message goes both to the rotating debug log file, tagged DEBUG, and to standard
	 * output; the boolean argument does not change this.
	 */
	public void printOut(String msg, boolean printInLogFile) {
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + msg, webToBLogSizeLimitInMB);
		System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] :>> " + msg);
	}

	public void putErrorMessageToLogfile(String msg){
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + msg, webToBLogSizeLimitInMB);
	}

	public void putInfoMessageToLogfile(String msg){
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + msg, webToBLogSizeLimitInMB);
	}

	public void putWarningMessageToLogfile(String msg){
		debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + msg, webToBLogSizeLimitInMB);
	}
	
	/**
	 * Renders the stack trace into a string so the whole trace lands in the debug log as one ERROR
	 * entry; if that fails, only the exception text is logged.
	 */
	public void printOutStackTrace(String msg, Exception ex){

				String printStackTraceMsg = "[StackTrace] :" + msg + " :";
				String stack_trace = null;
				try{
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					stack_trace = sw.toString();
					pw.close();
				}catch(Exception e){
					stack_trace = ex.toString();
				}

				putErrorMessageToLogfile(printStackTraceMsg + stack_trace);
			}
/**
 * Static and synchronized, so writes from every instance share one lock on the class and the
 * rotation check cannot interleave with another append.
 */
public static synchronized void debugLogToFile(String msg, double webToBLogSizeLimitInMB) {
	
		
		try {
			PrintWriter pw = null;
			String dir_loc = WEBTOB_DEBUG_LOG_LOCATION;
			File tempFile = new File(dir_loc);
			
			// Once the log reaches the byte limit, any old ".1" file is deleted and the current
			// log is renamed to ".1", so at most one older copy is kept.
			if (tempFile.exists() && tempFile.length() >= webToBLogSizeLimitInMB) {
				String rename_log_file = WEBTOB_DEBUG_LOG_LOCATION + ".1";
				File oldfile = new File(rename_log_file);
				if (oldfile.exists()) {
					oldfile.delete();
				}
				EgInstallInfo.fileRename(WEBTOB_DEBUG_LOG_LOCATION, rename_log_file);
			}

			try {
				// Opens in append mode; if the file cannot be opened, the message is dropped
				// silently.
				pw = new PrintWriter(new FileWriter(dir_loc, true));
			} catch (Exception e1) {
				if (pw != null) {
					pw.close();
				}
				pw = null;
				return;
			}
			pw.println(msg);
			pw.close();
		} catch (Exception e) {
			System.out.println("[debugLogToFile] : Exception is : " + e.toString());
		}
	
}
public static void main(String a[]){
	// Constructing the validator performs the whole validation; getValidationMsgs then logs the
	// collected results.
	WebToBValidator validator = new WebToBValidator(a, new Boolean(false));
	ArrayList val = validator.getValidationMsgs();
}
}
