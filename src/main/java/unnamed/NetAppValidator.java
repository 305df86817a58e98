/*
 * Checks whether a storage controller can be monitored. The constructor turns "-key:value"
 * arguments into connection settings, reads a log size limit from eg_tests.ini, creates
 * validationMsgs and then calls validate. validate tests host reachability and then port
 * reachability through inherited helpers. Only when both pass does execONTAPI build an NaServer
 * through getConnection and invoke system-get-version. Each stage appends "label$#$result" strings
 * to the shared validationMsgs list, which callers read through getValidationMsgs, and diagnostics
 * go to the console and, when the byte limit is positive, to a rolled log file.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaAuthenticationException;
import netapp.manage.NaElement;
import netapp.manage.NaProtocolException;
import netapp.manage.NaServer;

public class NetAppValidator extends EgServerValidator{
	
	private String strAppname = "";
	private String host = "";
	/**
	 * The string "none" acts as a sentinel: getConnection refuses to connect when both user and
	 * password still hold it, unless hosts.equiv authentication (code 2) is chosen.
	 */
	private String user = "none";
	private String password = "none";
	private String warningMessageStr = "";
	private String vFilerName = "none";
	private String entityName = "NetAppValidator";
	private String NAUSDValidatorLogSizeLimitInMB = null;
	private boolean isSSL = false;
	private ArrayList validationMsgs = null;
	/**
	 * Authentication style code passed to NaServer.setStyle: 1 login/password, 2 hosts.equiv file,
	 * 3 Windows RPC; it stays 0 if no -Authentication_Mechanism argument is given.
	 */
	private int AuthMech;
	/**
	 * Stays 0 unless an -API_Port argument is given; its fallback of 443 or 80 follows isSSL as it
	 * stands at that moment of parsing.
	 */
	private int APIPort;
	private int minorVersion = 0;
	/**
	 * Seconds, handed to NaServer.setTimeout; 120 whenever -timeout(secs) is missing, blank or not
	 * a plain integer.
	 */
	private int timeout = 120;
	
	private static final int majorVersion = 1;
	/**
	 * 1.048576E06 is 1024 × 1024, so a limit of 5 MB becomes 5,242,880 bytes.
	 */
	private static final double MB_TO_BYTES = 1.048576E06;
	/**
	 * Initialised to 1 MB, so messages printed while arguments are parsed, before eg_tests.ini is
	 * read, already go to the log file under that limit. A value of 0 or less turns file logging
	 * off.
	 */
	private double NAUSDValidatorLogSizeLimitInBytes = MB_TO_BYTES;
	private static final String INFO = "INFO";
	private static final String DEBUG = "DEBUG";
	private static final String WARNING = "WARNING";
	private static final String ERROR = "ERROR";

	/**
	 * Active log file; debugLogToFile rolls it over to the same name with ".1" appended.
	 */
	private static final String NETAPP_VALIDATOR_DEBUG_LOG_LOCATION
			= EgInstallInfo.getInstallDir() + "/agent/logs/"+"NetAppValidatorLog";
	
	/**
	 * Timestamp format used in the log lines
	 */
	private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";

	/**
	 * Shared by all instances and used by each log method to stamp its line.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
			          
       
	/**
		 * Public constructor 
		 */
	public NetAppValidator(String[] argarray, Boolean SSL){
			super(argarray);
			
			String methodName = methodNameTemplate("Constructor");

			int index1 = 0;
			String key = "";
			String value = "";
			try{		
				
				//Process the arguments
				String[] arg = argarray;
				if(arg!= null && arg.length > 0){
					for(int i=0; i<arg.length; i++){
						
						String subArg =  arg[i];
						key = subArg.substring(0,subArg.indexOf(":"));
						value = subArg.substring(subArg.indexOf(":") + 1);
						String trim_key = key.trim();
						
						if(trim_key!=null && trim_key.equalsIgnoreCase("-host")) {
							host = value.trim();
							printOut("HOST  :" + host);
							
						} else if(trim_key!=null && trim_key.equalsIgnoreCase("-user")) {	
							user = value.trim();
							printOut("USER :" + user);
							
						} else if(trim_key!=null && trim_key.equalsIgnoreCase("-password")) {
							
							// After decrypting, only the text before the first "~EG~" marker is
							// kept as the password.
							password = EgCrypt.decrypt(value.trim());
							
							index1 = password.indexOf("~EG~");
							if(index1!=-1){
								password = password.substring(0, index1)  ;
							}
							
						} else if (trim_key!=null && trim_key.equalsIgnoreCase("-Authentication_Mechanism")){
							
							String authMech = value.trim();
							
							// 1 = login/password
							AuthMech = 1;
							
							if(authMech!=null && authMech.equalsIgnoreCase("LOGIN_PASSWORD")){
								printOut("Authentication Mechanism : login/password");
							}else if(authMech.equalsIgnoreCase("HOSTS.EQUIV FILE")){
								
								// 2 = hosts.equiv file
								AuthMech = 2;
								printOut("Authentication Mechanism : hosts.equiv file");
								
							}else if(authMech.equalsIgnoreCase("WINDOWS RPC")){
								
								// 3 = Windows RPC
								AuthMech = 3;
								printOut("Authentication Mechanism : Windows RPC authentication");
							}
						}
						else if(trim_key!=null && trim_key.equalsIgnoreCase("-Use_SSL")) {

							// The value is compared untrimmed, so " true" counts as false and
							// selects HTTP.
							if(value!= null && value.equalsIgnoreCase("true")){
								isSSL = true;
								printOut("Transport type is HTTPS");
							}else{
								isSSL = false;
								printOut("Transport type is HTTP");
							}
						}
						else if(trim_key!=null && trim_key.equalsIgnoreCase("-API_Port")) {

							String strapiport = value.trim();

							// The fallback port reads isSSL, so -Use_SSL must come before
							// -API_Port in the arguments for an unparseable or "default" port to
							// become 443; otherwise it becomes 80.
							if(strapiport!=null && !strapiport.equalsIgnoreCase("default")){

								try{

									APIPort = Integer.parseInt(strapiport);										

								}catch(NumberFormatException exp){

									if(isSSL)

										APIPort = 443;

									else
										APIPort = 80;

								}										
							}
							else
							{
								if(isSSL)
									APIPort = 443;
								else
									APIPort = 80;
							}
						}
						else if(trim_key!=null && trim_key.equalsIgnoreCase("-timeout(secs)")) {

							String strtime = value;

							if(strtime!=null && strtime.trim().length()>0){

								try{

									// The string is parsed untrimmed, so "-timeout(secs): 30"
									// yields " 30", which throws and falls back to 120.
									timeout = Integer.parseInt(strtime);										

								}catch(NumberFormatException exp){

									timeout = 120;
								}										
							}
							else
							{
								timeout = 120;
							}
						}
						else if(trim_key!=null && trim_key.equalsIgnoreCase("-vFilerName")) {

							vFilerName = value;
							
						}
						else if(trim_key!=null && trim_key.equalsIgnoreCase("-rptname")) {
							
							strAppname = value;
							
						}
					}
				}
								
				// read nausd validator log file size value in mb from eg_tests.ini file
				NAUSDValidatorLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false)
						.getValue("AGENT_SETTINGS", "NetAppValidatorLogSizeLimitInMB");
			
				// A missing or empty setting keeps the 1 MB default. A value such as "2.5" becomes
				// 2.5 × 1,048,576 = 2,621,440 bytes, and "0" disables file logging.
				if(NAUSDValidatorLogSizeLimitInMB != null && NAUSDValidatorLogSizeLimitInMB.length()>0)
				{
					//trim the value
					NAUSDValidatorLogSizeLimitInMB = NAUSDValidatorLogSizeLimitInMB.trim();							
					
					//convert value to bytes and assign
					try
					{
						NAUSDValidatorLogSizeLimitInBytes = Double.parseDouble(NAUSDValidatorLogSizeLimitInMB);
						
						NAUSDValidatorLogSizeLimitInBytes = NAUSDValidatorLogSizeLimitInBytes * MB_TO_BYTES;
						
						printOut(methodName + "nausdValidatorLogSizeLimitInMB value in bytes : " + NAUSDValidatorLogSizeLimitInBytes);
					} 
					catch(Exception exp)
					{
						// Unparseable text such as "abc" lands here and resets the limit to 1 MB.
						printOut(methodName + "Converion error for strNAUSDValidatorLogSizeLimitInMB value to bytes : " + NAUSDValidatorLogSizeLimitInMB +
											" ,exception :" + exp.toString());
						
						//set the value to default size 1 MB, as conversion error happened.
						NAUSDValidatorLogSizeLimitInBytes = MB_TO_BYTES;
					}
				}
				else
				{
					//set the default value to 1MB if not found in eg_tests.ini file
					NAUSDValidatorLogSizeLimitInBytes = MB_TO_BYTES;
				}
				
				// Created only after parsing, so an exception before this point leaves the list
				// null and getValidationMsgs returns null.
				validationMsgs = new ArrayList();
				
				validate();	
				
				
			}catch(Exception exp){
				// Construction swallows every exception: the failure is logged, and the object
				// keeps whatever settings were parsed before it.
				warningMessageStr = methodName+"Error ";
				
				printOutStackTrace(warningMessageStr,exp);
				System.out.println(exp);
			}
		}
			
		
		/**
		 * Produces one of three outcomes. Host unreachable gives Connectivity NA, a Host IP/Name
		 * error and Port NA. Host and port reachable gives Host and Port OK and hands over to
		 * execONTAPI. Host reachable but port not gives Connectivity NA, Host OK and a port error.
		 */
		public void validate(){
				
			String methodName = methodNameTemplate("validate");
			try{

				if(!isIPReachable()){							

					validationMsgs.add("NetApp Connectivity$#$NA");

					validationMsgs.add("Host IP/Name$#$Host IP/Name  '"+host+"' is invalid or Host IP/Name is unreachable");

					validationMsgs.add("Port$#$NA");


					return;

				}else if(isSpecificPortReachable(APIPort+"")){

					validationMsgs.add("Host IP/Name$#$OK");								

					validationMsgs.add("Port$#$OK");
					
					execONTAPI();
					
					// getValidationMsgs also prints the list to standard output, so the list
					// appears twice here.
					printOut("final arrayList "+getValidationMsgs());

					return;

				}else{					

					validationMsgs.add("NetApp Connectivity$#$NA");

					validationMsgs.add("Host IP/Name$#$OK");								

					validationMsgs.add("Port$#$Port settings is incorrect or NetApp is down");

					return;
				}
				
				

			}catch(Exception exp){	
				
				// Exceptions are recorded both in the log file at ERROR level and on standard
				// error.
				printOutStackTrace(methodName+"Error",exp);
				exp.printStackTrace();
				
			}

		}
		//Checks for valid IP adress
		public boolean isIpAddress(String strIpAddress){
			StringTokenizer st = new StringTokenizer(strIpAddress,".");
			if(st.countTokens()!=4)
				return false;
			else{				
				int octet;
				int noOfTokens = st.countTokens();
				for (int i=0; i<noOfTokens; i++){
					try{
						octet = Integer.parseInt(st.nextToken());
						if(octet <= 255 && octet >= 0){
							continue;
						} else {
							return false;
						}
					} catch(Exception e){
						return false;
					}
				}
			}
			return true;
		}
			
		/**
		 * Sends system-get-version over a connection from getConnection and records the result
		 * under "User/Password". Each exception type maps to its own message, and a null reply
		 * without an exception also counts as a failure. Only a non-blank version string adds
		 * User/Password OK, Connectivity OK and the "Monitoring validated" entry; a blank version
		 * adds nothing.
		 */
		protected void execONTAPI() {
			
			String methodName = methodNameTemplate("execONTAPI");
			String strMethodExecResult = null;
			boolean failed = false;
			
			NaElement elem = new NaElement("system-get-version");
			NaServer server = getConnection();
			NaElement output = null;
			
			// When getConnection returns null, it has already added its own Connectivity entry, so
			// nothing more is recorded here.
			if(server==null)
				return;
			
			printOut("Executing "+ elem.getName() + "." + elem.getContent());
			
			try {
				
				output = server.invokeElem(elem);
				
			}catch (NaAuthenticationException e) {
				failed = true;
				
				strMethodExecResult = "Username/Password is invalid,"+e.getMessage();
				
				validationMsgs.add("User/Password$#$"+strMethodExecResult);
				printOutStackTrace(methodName+"Error",e);

			}catch (NaAPIFailedException e) {
				failed = true;

				strMethodExecResult = "Server returned a failure result,"+e.getMessage();
				
				validationMsgs.add("User/Password$#$"+strMethodExecResult);
				printOutStackTrace(methodName+"Error",e);

			} catch (NaProtocolException e) {
				failed = true;

				strMethodExecResult = "Protocol issue encountered,"+e.getMessage();
				
				validationMsgs.add("User/Password$#$"+strMethodExecResult);
				printOutStackTrace(methodName+"Error",e);

			} catch (IOException e) {
				failed = true;

				strMethodExecResult = "Communication issue encountered,"+e.getMessage();
				
				validationMsgs.add("User/Password$#$"+strMethodExecResult);
				printOutStackTrace(methodName+"Error",e);

			} catch(Exception e){
				failed = true;

				strMethodExecResult = "Exception occurred. Could not execute ,"+e.getMessage();
				
				validationMsgs.add("User/Password$#$"+strMethodExecResult);
				printOutStackTrace(methodName+"Error",e);
			}
			
			if(!failed && output==null){
				failed = true;
				
				strMethodExecResult = "No exceptions but output null while executing ";
				
				validationMsgs.add("User/Password$#$"+strMethodExecResult);
			}
			
			if(failed){
				//log the failure and return
				printOut(methodName + "Error  : "+ strMethodExecResult);				
				return;
			}
			
			String version = output.getChildContent("version");

			if(version!=null && version.trim().length()> 0){

				validationMsgs.add("User/Password$#$OK");

				validationMsgs.add("NetApp Connectivity$#$OK");

				validationMsgs.add("Specific_Error_Msg$#$Monitoring validated");
			}

			printOut(methodName+"Version  :" + version);
			
			closeConnection(server);
		}
			
		/**
		 * Returns null, after recording a Connectivity NA entry with the reason, in two cases. The
		 * first is when user and password are both left at "none" for a style other than
		 * hosts.equiv. The second is when the host name cannot be resolved.
		 */
		protected NaServer getConnection() {
			
			String methodName = methodNameTemplate("getConnection");
			String message = "";
			
			// 2 = hosts.equiv file, which needs no user/password
			if(AuthMech!=2 && user.equalsIgnoreCase("none") && password.equalsIgnoreCase("none")){
				message = "Not creating connection due to no user and password being specified";
				printOut(message);
				validationMsgs.add("NetApp Connectivity$#$NA"+message);
				return null;
			}
			
			NaServer server = null;
			
			try {
				server = new NaServer(host, majorVersion, minorVersion);
				printOut("Created NaServer for NA USD at " + host + " object with version " + majorVersion + "."+ minorVersion);
			} catch (UnknownHostException e) {
				message = "UnknownHostException upon trying to create server connection to " +
																	host+ " : " + e.toString();
				printOutStackTrace(methodName+"Error  :" +message,e);
				validationMsgs.add("NetApp Connectivity$#$NA"+message);
				return null;
			}
			
			// The 1/2/3 code parsed from -Authentication_Mechanism is passed straight through as
			// the NaServer style.
			server.setStyle(AuthMech);
			// hosts.equiv authentication sends no admin credentials.
			if (AuthMech != 2){
				server.setAdminUser(user, password);							
				printOut("set server admin user");
			}
			
			// 2 = HTTPS, 1 = HTTP
			if(isSSL)
				server.setTransportType(2);
			else
				server.setTransportType(1);
			
			// Tunneling to vFilerName applies only when minorVersion is 7.
			if (minorVersion == 7) { 
				server.setVfilerTunneling(vFilerName);
			}			
			
			server.setPort(APIPort);
			server.setTimeout(timeout);
			if(server!=null)
			{
				printOut("Connection created ");
			}
			
			return server;
		}
			
		protected void closeConnection(NaServer server) {

			if(server!=null)
			{
				server.close();
				printOut("Connection closed");
			}
		}
			
			
		/**
		 * Passes SSL as false, but the transport actually used comes from the -Use_SSL argument.
		 */
		public static void main(String[] args){
			
			new NetAppValidator(args, false);
		}

		/**
		 * Prints the list to standard output on every call and returns the field itself rather
		 * than a copy.
		 */
		public ArrayList getValidationMsgs(){
			
			System.out.println(validationMsgs);
			return validationMsgs;
		}
			
		//Common methods
		/** 
		 * This method builds a method name template that can then 
		 * be used to form the prefix for all logging
		 */
		protected String methodNameTemplate(String methodName) 
		{
			// For example, "validate" becomes "[validate] :".
			return "[" + methodName + "] :";
		}
		
		
		// DEBUG message logging to console and log file
        public void printOut(String stringToPrint)
        {
                // always print the message to the console
                printOut(stringToPrint, true);
                
                // Console output is unconditional; the file copy is skipped when the limit is 0 or
                // less.
                if(NAUSDValidatorLogSizeLimitInBytes > 0 )
                {
                	debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " +
							 	"[ " + strAppname + " ] : " +
							 	"[ " + entityName + " ] : " +
							 	"[ " + DEBUG + " ] : " +
							 	">> " + stringToPrint, NAUSDValidatorLogSizeLimitInBytes);
                }

        }
        
        // DEBUG message logging to console with flag to enable/disable printing
        public void printOut(String stringToPrint, boolean printIt)
        {
                if (printIt)
                {
                        System.out.println(">> [ " + MY_SDF.format(new Date()) + " ] : " +
										 "[ " + strAppname + " ] : " +
										 "[ " + entityName + " ] : " +
										 "[ " + DEBUG + " ] : " +
										 ">> " + stringToPrint);
                }
        }
		
		// INFO message logging to log file
        public void putInfoMessageToLogfile(String stringToPrint)
        {

                //if the size limit is 0, no logging is required
                if(NAUSDValidatorLogSizeLimitInBytes > 0 )
                {
                	debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " +
							 	"[ " + strAppname + " ] : " +
							 	"[ " + entityName + " ] : " +
							 	"[ " + INFO + " ] : " +
							 	">> " + stringToPrint, NAUSDValidatorLogSizeLimitInBytes);
                }        

        }
		
		// WARNING message logging to log file
        public void putWarningMessageToLogfile(String stringToPrint)
        {
			
			//if the size limit is 0, no logging is required
			if(NAUSDValidatorLogSizeLimitInBytes > 0 )
			{
				debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " +
						"[ " + strAppname + " ] : " +
						"[ " + entityName + " ] : " +
						"[ " + WARNING + " ] : " +
						">> " + stringToPrint, NAUSDValidatorLogSizeLimitInBytes);
			}

        }
		
		// ERROR message logging to log file
        public void putErrorMessageToLogfile(String stringToPrint)
        {


			//if the size limit is 0, no logging is required
			if(NAUSDValidatorLogSizeLimitInBytes > 0 )
			{
				debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " +
						"[ " + strAppname + " ] : " +
						"[ " + entityName + " ] : " +
						"[ " + ERROR + " ] : " +
						">> " + stringToPrint, NAUSDValidatorLogSizeLimitInBytes);
			}
        }
		
		// Logs the StackTrace for a given exception
        public void printOutStackTrace(String methodName, Exception e)
        {
                // Setup the method level prefix
                String methodName_2 = "[StackTrace] :" + methodName + " :";
                // Writes the full trace only to the log file at ERROR level, prefixed with
                // "[StackTrace] :". Nothing reaches the console, and with a limit of 0 or less the
                // trace is dropped entirely.
                String stack = null;
                StringWriter sw = null;
                PrintWriter pw = null;

                try
                {
                	sw = new StringWriter();
                	pw = new PrintWriter(sw);
                	// Rendering the trace into a StringWriter keeps it as one string, so it
                	// becomes a single multi-line log entry.
                	e.printStackTrace(pw);
                	stack = sw.toString();
                        
                        // close the print writer also
                        pw.close();
                }
                catch(Exception ex)
                {
                        //getting exception while converting string writer out put into string?
                        //just use the exception text.
                	stack =  e.toString();
                }
                
                putErrorMessageToLogfile(methodName_2 + stack);
        }
        
        /**
         * This is a static method that can be called from anywhere to provide debug information to file. 
         * The log file is rolled over to a ".1" backup once it reaches the given size.
         */
        public static synchronized void debugLogToFile(String message, double fileSize)
        {
                // Because the method is static and synchronized, calls from all instances are
                // serialised on the class, and rollover and append do not interleave.
                try
                {
                		PrintWriter out = null;
                		
                        //initialise the log file location
                        String NETAPP_VALIDATOR_DEBUG_LOG_FILENAME = NETAPP_VALIDATOR_DEBUG_LOG_LOCATION;
                        
                        // now check the size and rollover when required
                        File f = new File(NETAPP_VALIDATOR_DEBUG_LOG_FILENAME);
                        
                        // Size is checked before writing, so the file may exceed the limit by one
                        // message. With a 1,048,576-byte limit, a 1,048,600-byte file is renamed
                        // to the ".1" backup and this message starts a fresh file. Only one backup
                        // is kept, because any older ".1" is deleted first.
                        if(f.exists())
                        {
                                // if file exists, check the length
                                if(f.length() >= fileSize)
                                {
                                        // file is too long, so rename to "$NETAPP_VALIDATOR_DEBUG_LOG_FILENAME.1" and continue
                                        String logFileBackUp = NETAPP_VALIDATOR_DEBUG_LOG_FILENAME + ".1";
                                        File f2 = new File(logFileBackUp);
                                        
                                        // if the oldfile exists, get rid of it
                                        if(f2.exists())
                                        {
                                                f2.delete();
                                        }
                                        EgInstallInfo.fileRename(NETAPP_VALIDATOR_DEBUG_LOG_FILENAME, logFileBackUp);
                                }
                        }
                       
                        //but initialise the out stream each time
                        try
                        {
                        	// The file is opened in append mode and closed after each message, so
                        	// no handle stays open between calls. If opening fails, the message is
                        	// silently dropped.
                        	out = new PrintWriter(new FileWriter(NETAPP_VALIDATOR_DEBUG_LOG_FILENAME, true));
                        }
                        catch(Exception ignore_this)
                        {
                                //if we can't open the log file, skip logging this message
                                if(out != null)
                                {
                                	out.close();
                                }
                                out = null;
                                return;
                        }
                        
                        out.println(message);
                        out.close();
                }
                catch(Exception e)
                {
                	// Any other failure is reported on the console instead of being thrown, so
                	// logging never stops the caller.
                	System.out.println("[debugLogToFile] : Exception is : " + e.toString());
                }
        }
}
