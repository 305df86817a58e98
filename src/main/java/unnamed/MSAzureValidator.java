/*
 * Checks Azure service-principal credentials by starting a separate JVM that runs
 * unnamed.GetAccessToken and reading the token it prints. The constructor parses "-key:value"
 * arguments into tenant ID, client ID and decrypted password, then calls validate, which calls
 * getAccessToken. getAccessToken builds the classpath and command line and passes the password
 * through the child's environment. It returns the token from the child's standard output and sets
 * the shared message field from its error output. validate turns the outcome into
 * "attribute$#$status" strings, which callers read through getValidationMsgs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class MSAzureValidator extends EgServerValidator{	
	private String webappName		= "";
	private String tenantID			= "";
	private String clientID			= "";
	private String clientPassword	= "";
	private String accessToken 		= "";
	/**
	 * Filled by getAccessToken from the child's error lines and appended by validate to the failed
	 * entry; stays empty when no error line was classified.
	 */
	private String message = "";
	/**
	 * Each entry has the form "<attribute>$#$<status>", for example "Tenant ID$#$OK" or "MS Azure
	 * Credentials Validation$#$Failed - Tenant ID is invalid".
	 */
	private ArrayList validationMsgs = new ArrayList(); 
	public static Hashtable URL_percent_encoding	= new Hashtable();
	public static com.eg.EgDateInfo dateInfo				= new com.eg.EgDateInfo();	
	public static com.eg.EgConfigInfo configInfo			= new com.eg.EgConfigInfo("agent");
	
	public static final String defaultApiVersion = "2015-01-01";
	public static final String webAppProviderDefaultVersion = "2016-08-01";
	public static final String webAppProvider = "Microsoft.Web/sites";
	

	public MSAzureValidator(String[] argv, Boolean failOnExit){
	   	super(argv);
		
		URL_percent_encoding.put(" ","%20");
		URL_percent_encoding.put("[","%5B");
		URL_percent_encoding.put("]","%5D");
		URL_percent_encoding.put("^","%5E");
		URL_percent_encoding.put("<","%3C");
		URL_percent_encoding.put(">","%3E");
		URL_percent_encoding.put("{","%7B");
		URL_percent_encoding.put("}","%7D");
		URL_percent_encoding.put("`","%80");
		URL_percent_encoding.put("|","%7C");
		
		// Each argument is split at its first colon, so "-tenant_id:abc:1" gives key "-tenant_id"
		// and value "abc:1". Keys match ignoring case, unknown keys are ignored, and a repeated
		// key overwrites the earlier value.
		if (argv != null && argv.length > 0) {
			for (int i = 0; i < argv.length; i++) {
				String prop = argv[i];
				String key = prop.substring(0, prop.indexOf(":"));
				String value = prop.substring(prop.indexOf(":") + 1);
				if (key != null) {
					key = key.trim();
					
					if(key.equalsIgnoreCase("-tenant_id")){
						tenantID = value;
					}else if(key.equalsIgnoreCase("-client_id")){
						clientID = value;						
					}else if((key.equalsIgnoreCase("-client_password") || key.equalsIgnoreCase("-client_pwd")) && value != null && value.trim().length() != 0){
						String realPassword = EgCrypt.decrypt(value);
						// the decrypted value may carry a "~EG~" suffix that is not part of the password
						int ind = realPassword.indexOf("~EG~");
						if(ind != -1){
							realPassword = realPassword.substring(0, ind);
						}
						clientPassword = realPassword;						
					}					
				}				
			}
		}	
		// The password is masked as "****" when present and printed as nothing when empty.
		System.out.println("[MSAzureValidator] tenantID "+tenantID+" clientID "+clientID+" clientPassword : "+(clientPassword.length() > 0 ? "****" : ""));
	
		validationMsgs = new ArrayList();
		// validate reads the fields parsed above, so it must run after the argument loop.
		validate();			
	}
	
	
	/**
	 * Adds either one failed entry carrying message, or four OK entries: one for the overall check
	 * and one per credential. A token counts as valid only when it is non-blank; an exception is
	 * printed and adds nothing.
	 */
	public void validate(){
		String validationAttr = "MS Azure Credentials Validation";
		String saperator = "$#$";
		String operationStatusOK="OK";
		String operationStatusFailed="Failed";
	
		try{
			
			// getAccessToken sets message as a side effect, so it has to run before the failed
			// entry is built.
			accessToken = getAccessToken(tenantID,clientID,clientPassword);		

			boolean valid = false;		
			
			if(accessToken != null && accessToken.trim().length() > 0){
				valid = true;
			}
			
			if(valid == false){
				validationMsgs.add(validationAttr+saperator+operationStatusFailed+" - "+message);				
				return;
			}
			
			validationMsgs.add(validationAttr+saperator+operationStatusOK);
			validationMsgs.add("Tenant ID"+saperator+operationStatusOK);
			validationMsgs.add("Client ID"+saperator+operationStatusOK);
			validationMsgs.add("Client Password"+saperator+operationStatusOK);		
			
			System.out.println(" validate() validationMsgs "+validationMsgs);

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text after "AccessToken:" on the first matching standard-output line of the
	 * child. Returns an empty string when the child's output lacks both lists, when no line
	 * matches, or when an exception is caught. Error lines only set this.message and do not stop
	 * the standard-output scan.
	 */
	private String getAccessToken(String tenantID, String client_id, String client_password) {
		String accessToken = "";
		
		try {
		
			String libPath = EgInstallInfo.getInstallDir() + "/lib/";		
			
			WindowsOsHelper whelper = new WindowsOsHelper("localhost", false);
			String os = whelper.setOs();	
			
			// The classpath uses ';' separators, which is the Windows form; the whole list is
			// wrapped in one pair of double quotes closed after slf4j-api.jar. Elsewhere the
			// separator becomes the platform's and the quotes are dropped.
			String javaParam = " -cp \"" + libPath + "eg_agent.jar;" + libPath + "eg_util.jar;";
			javaParam += libPath + "commons-codec.jar;";
			javaParam += libPath + "commons-httpclient.jar;";
			javaParam += libPath + "commons-httpcore.jar;";
			javaParam += libPath + "commons-logging.jar;";
			javaParam += libPath + "mail.jar;";
			javaParam += libPath + "gson.jar;";
			
			javaParam += libPath + "Azure/adal4j.jar;";
			javaParam += libPath + "Azure/commons-lang.jar;";
			javaParam += libPath + "Azure/json-smart.jar;";
			javaParam += libPath + "Azure/nimbus-jose-jwt.jar;";
			javaParam += libPath + "Azure/oauth2-oidc-sdk.jar;";
			javaParam += libPath + "Azure/slf4j-api.jar\"";
			if(java.io.File.pathSeparatorChar != ';') javaParam = javaParam.replace(";", java.io.File.pathSeparator).replace("\"", "");
			
			String JDK = System.getProperty("java.version");
			
			String jvmParam = "";
			// Versions are compared as strings: "1.8.0_292" sorts below "10.0" because '.' comes
			// before '0', so it takes the second branch, while "11.0.2" takes the first.
			if (JDK.compareTo("10.0") > 0) {
				jvmParam = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				
				if (os != null && os.toLowerCase().indexOf("win") >= 0) {
					jvmParam = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";  
				}
	
			}else if (JDK.compareTo("1.7") > 0) {
				jvmParam = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
			
			String eg_dir = EgInstallInfo.getInstallDir();
			// The trailing space keeps the java path a separate token when the command is split on
			// whitespace.
			String javaCmd = eg_dir + "/jre/bin/java ";					
		
			// Tenant and client id go as separate arguments and the client password in the child's
			// environment, so spaces or quotes in them stay as they are.
			ArrayList command = new ArrayList(java.util.Collections.list(new java.util.StringTokenizer(javaCmd + jvmParam + javaParam + " unnamed.GetAccessToken")));
			command.addAll(java.util.Arrays.asList(new String[] {tenantID, client_id}));
			
			EgUtilities egUtil =  EgUtilities.createInstance();
			
			System.out.println("[MSAzureValidator] [getAccessToken] Get ExecOutputLine start time =>"+new Date());
			// element 0 holds the standard output lines, element 1 the error output lines
			ArrayList outputWithError = egUtil.getExecOutputLines((String[])command.toArray(new String[0]), new String[] {"EG_AZURE_CLIENT_PASSWORD=" + client_password});
			System.out.println("[MSAzureValidator] [getAccessToken] Get ExecOutputLine end time =>"+new Date());
			
			System.out.println("[MSAzureValidator] [getAccessToken] output of command --->"+(outputWithError == null || outputWithError.size() < 2 ? outputWithError : outputWithError.get(1)));
			
			// Both lists are needed; otherwise the empty token is returned and message keeps its
			// previous value.
			if(outputWithError == null || outputWithError.size() < 2){
				return accessToken;
			}
			
			ArrayList executionOutput = (ArrayList)outputWithError.get(0);
			ArrayList errorOutput = (ArrayList)outputWithError.get(1);

			// Blank lines and SLF4J lines are skipped. On a line containing "error":, the text
			// from there up to the next ", " is classified, and the loop stops at the first such
			// line. For example, a line holding "error":"invalid_client", gives "Client password
			// is invalid".
			if(errorOutput != null && errorOutput.size() > 0){
			 String errorMsg = "Unable to validate,Something went wrong!!";
			 int len = errorOutput.size();	
			 String errorStr = "";
			 String error = "\"error\":";
			 for(int i = 0; i < len; i ++){
				 String line = (String)errorOutput.get(i);
		
				 if(line == null || line.trim().length() == 0){
						continue;  
				 }
				 line = line.trim();
				 if(line.indexOf("SLF4J:") > -1){
						continue;  
				 }
				 // Reset per line so a classification from an earlier line cannot carry over.
				 errorStr = "";
				 int errorIndex = line.indexOf(error);
				
				 if(line.indexOf(error) > -1){
						
						errorIndex = line.indexOf(error);
						if(errorIndex > -1){
							
						 errorStr = line.substring(errorIndex);
						 errorIndex = errorStr.indexOf(", ");
						 if(errorIndex > -1){
							errorStr = errorStr.substring(0 ,errorIndex);
						 }
						}
					
					}
									 
				if(errorStr != null && errorStr.trim().length() > 0){
					
					errorStr = errorStr.trim();
					
					if( errorStr.indexOf("invalid_request") > -1){
						errorMsg = "Tenant ID is invalid";
						this.message = errorMsg;
						break;
					}else if( errorStr.indexOf("invalid_client") > -1){
						errorMsg= "Client password is invalid";
						this.message = errorMsg;
						break;
					}else if( errorStr.indexOf("unauthorized_client") > -1){
						errorMsg= "Client ID is invalid";
						this.message = errorMsg;
						break;
					}else{
						this.message = errorMsg;
						break;
					}
				}
				
				// A line without "error": sets the generic text, and scanning continues, so a
				// later line can still replace it.
				this.message = errorMsg;
				
				// A network exception line replaces the message with a connectivity hint and ends
				// the scan.
				if( line.indexOf("java.net.UnknownHostException:") > -1 || line.indexOf("java.net.ConnectException:") > -1 ){
					this.message = "Reasons : Internet may not be available (OR) Unable to connect the URL https://management.azure.com";
					break;
				}			 
			 }		
			}
				
			// The token is still read after error lines, so errors alone do not make the result
			// empty.
			if(executionOutput == null || executionOutput.size() == 0){
				return accessToken;
			}		

			int len = executionOutput.size();		
			for(int i = 0; i < len; i ++){
				
				String line = (String)executionOutput.get(i);
				
				if(line == null || line.trim().length() == 0){
					continue;
				}
				line = line.trim();				
				if(line.startsWith("AccessToken:")){
					// The line is trimmed before the check, but the part after the colon is not.
					// "AccessToken: abc" yields " abc", which validate still treats as non-blank.
					accessToken = line.substring(line.indexOf(":") + 1);
					break;
				}											
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("accessToken "+(accessToken.length() > 0 ? "****" : ""));
		return accessToken;
	}
	
	private static String quoteArgument(String value) {
		if (value == null) {
			value = "";
		}
		StringBuilder sb = new StringBuilder("\"");
		int backslashes = 0;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				backslashes++;
				continue;
			}
			if (c == '"') {
				for (int j = 0; j < backslashes * 2 + 1; j++) {
					sb.append('\\');
				}
			} else {
				for (int j = 0; j < backslashes; j++) {
					sb.append('\\');
				}
			}
			sb.append(c);
			backslashes = 0;
		}
		for (int j = 0; j < backslashes * 2; j++) {
			sb.append('\\');
		}
		sb.append('"');
		return sb.toString();
	}
	
	/**
	 * Returns the list itself rather than a copy.
	 */
	public ArrayList getValidationMsgs(){
		return validationMsgs;
	}
	
	public static void main(String args[]) {
		
		
		MSAzureValidator mv = new MSAzureValidator(args, new Boolean(true));
		ArrayList validationMsgs = mv.getValidationMsgs();
		
	}
	
}
