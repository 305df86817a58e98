/*
 * Base class for tests that read a cloud partner REST API with an OAuth access token. The
 * constructor collects tenant, client and optional user credentials from the test parameters. It
 * also registers one shared lock label per reportingName in static tables and reads the token
 * refresh period. getAuthendication calls getAccessToken, which runs GetAccessTokenForCSP in a
 * child JVM; the token it returns is cached per reportingName in AzureAccessTokenHash. That cached
 * token is then given to connectHttpClientAndExecuteCmd, which percent-encodes the URL through
 * validateURL and returns the body of a bearer-authorized GET for the JSON helpers to parse.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AzureCSPTestBase extends GenericTest {
	
	/**
	 * Static lock that guards first-time registration in syncStringHash and azureCountHash and the
	 * jarLoadFirstTime flag, across all instances.
	 */
	private static String sync = new String("uk");
	/**
	 * After construction this holds the one String registered for this reportingName, so every
	 * instance with that reportingName holds the same object.
	 */
	public String syncString     = new String("ukl");
	
	private static Hashtable lastTimeHash = new Hashtable();
	public static Hashtable syncStringHash = new Hashtable();

    /**
     * Maps reportingName to a label such as "AzureCount_0"; that label object becomes vm, the lock
     * that serializes token fetches for one reportingName.
     */
    private static Hashtable azureCountHash = new Hashtable();
	/**
	 * Maps reportingName to the Long wall-clock milliseconds of the last token fetch attempt.
	 */
	private static Hashtable tokenTimeHash  = new Hashtable();

    private static boolean jarLoadFirstTime = true;
    
    /**
     * Measure period in whole minutes, set in the constructor.
     */
    private int mPeriod = 5;
    
    /**
     * Minimum milliseconds between token fetches, compared with differences of currentTimeMillis;
     * it is static, so the most recently constructed instance sets it for all, and 0 makes every
     * getAuthendication call fetch.
     */
    private static long tokenRefreshPeriod = 0;
	
	/**
	 * Counter behind the "AzureCount_n" labels; it is read and incremented only inside
	 * synchronized(sync).
	 */
	public static int azureCnt = 0;
	
	private String vm = new String("azureCount");
	
    /**
     * Token per reportingName; a fetch that returns an empty token leaves the previous entry in
     * place.
     */
    public static Hashtable AzureAccessTokenHash = new Hashtable();
	
	private String tenant_id = null;
	private String client_id = null;
	private String client_pwd = null;
	/**
	 * Seconds; when debug is on, calls slower than this are logged as Info.
	 */
	private static final long responseTimeLimit = 30;
	/**
	 * Set when user_id and user_pwd are both given; it selects the four-argument, user-based form
	 * of the token command.
	 */
	private boolean isCredentialProvided = false;
	
	private String user_id = null;
	private String user_pwd = null;
	
	public static Hashtable URL_percent_encoding = new Hashtable();
	
	/**
	 * Overwritten by the constructor: only a "debug" parameter of "yes" or "true", in any case,
	 * leaves it on.
	 */
	public boolean isDebugOn = true;
	

	public AzureCSPTestBase(String[] cfg)
	{
		super(cfg);
		needAgentlessDD = true;

		tenant_id        = getValueForParam("tenant_id");
		client_id        = getValueForParam("client_id");
		
		// A plain client_password wins; otherwise client_pwd is decrypted; otherwise the password
		// is "". Blank, "none" or "null" in any case counts as absent.
		String azure_password    = getValueForParam("client_password");
		if((azure_password != null)&&(azure_password.trim().length() != 0)&&
			(!azure_password.trim().equalsIgnoreCase("none"))&&
			(!azure_password.trim().equalsIgnoreCase("null"))){

			client_pwd = azure_password.trim();
        }else{
	        String azure_pwd    = getValueForParam("client_pwd");
			if((azure_pwd != null)&&(azure_pwd.trim().length() != 0)&&
				(!azure_pwd.trim().equalsIgnoreCase("none"))&&
				(!azure_pwd.trim().equalsIgnoreCase("null"))){
				client_pwd = EgCrypt.decrypt(azure_pwd.trim());
	        }else{
                client_pwd = "";
	        }
        }

		
		user_id      = getValueForParam("user_id");
        user_pwd = getValueForParam("user_pwd");
        
        String debug = getValueForParam("debug");
        if(debug != null && (debug.equalsIgnoreCase("yes") || debug.equalsIgnoreCase("true")) ){
			isDebugOn = true;
		}else{
			isDebugOn = false;
		}

		if(isDebugOn){
        }
        
		// The first instance for a reportingName creates new String copies, so each lock is a
		// distinct object even when equal names are shared strings. Two distinct names get
		// AzureCount_0 and AzureCount_1.
		synchronized(sync){
			if((String)syncStringHash.get(reportingName) == null)
			{
        		if(jarLoadFirstTime){
        			jarLoadFirstTime = false;
        			// The jar loader is created only on the first registration since the class was
        			// loaded.
        			new EgAzureJarFileLoader("Azure");
				}
				String sStr = new String(reportingName);
				syncStringHash.put(reportingName,sStr);
				
				String vmStr = new String("AzureCount_"+azureCnt);
				azureCnt++;
				azureCountHash.put(reportingName,vmStr);
				
			}
			
			syncString = (String)syncStringHash.get(reportingName);
		}
		
		// Missing identifiers are only reported on stderr; construction goes on, and the token
		// command later receives whatever value is held.
		if(tenant_id == null || tenant_id.length() <= 0 || 
			tenant_id.equalsIgnoreCase("none") || tenant_id.equalsIgnoreCase("null")){
			System.err.println("[AzureCSPTestBase] tenant_id not available. Please provide it in test config");
        }else{
			tenant_id = tenant_id.trim();
        }

        if(client_id == null || client_id.length() <= 0 || 
			client_id.equalsIgnoreCase("none") || client_id.equalsIgnoreCase("null")){
			System.err.println("[AzureCSPTestBase] azure client_id not available. Please provide it in test config");
        }else{
			client_id = client_id.trim();
        }

        if(client_pwd == null || client_pwd.length() <= 0 || 
			client_pwd.equalsIgnoreCase("none") || client_pwd.equalsIgnoreCase("null")){
			System.err.println("[AzureCSPTestBase] azure client_pwd not available. Please provide it in test config");
        }else{
			client_pwd = client_pwd.trim();
        }
        

        // Any value other than null or "none" counts, so an empty string still selects the
        // user-credential path.
        if( user_id != null && !user_id.equalsIgnoreCase("none") &&
        	user_pwd != null && !user_pwd.equalsIgnoreCase("none")	){

			isCredentialProvided = true;
        }
        
        
        // Replaces the per-instance default with the shared label, so all instances of one
        // reportingName lock on the same object.
        vm = (String)azureCountHash.get(reportingName);
        
        tokenRefreshPeriod = getTokenRefreshPeriod();
        
        
        // Integer division truncates: 300000 ms gives 5, and 90000 ms gives 1.
        mPeriod = ( (int)measurePeriod / (1000 * 60) );
		
        // The ten entries are re-put on every construction with the same values, so the table
        // content stays fixed.
        URL_percent_encoding.put(" ", "%20");
		URL_percent_encoding.put("[", "%5B");
		URL_percent_encoding.put("]", "%5D");
		URL_percent_encoding.put("^", "%5E");
		URL_percent_encoding.put("<", "%3C");
		URL_percent_encoding.put(">", "%3E");
		URL_percent_encoding.put("{", "%7B");
		URL_percent_encoding.put("}", "%7D");
		URL_percent_encoding.put("`", "%60");
		URL_percent_encoding.put("|", "%7C");
        		
	}

	/**
	 * Runs under the per-reportingName lock vm. When no fetch time is recorded, it always fetches;
	 * otherwise it fetches only once tokenRefreshPeriod has elapsed. With a period of 3000000 and
	 * the last fetch at t, a call at t+2000000 keeps the cached token. Exceptions are logged and
	 * not rethrown.
	 */
	public void getAuthendication()
	{
		try
		{
			synchronized(vm){
				
            	long currTime = System.currentTimeMillis();
				if( tokenTimeHash != null && 
					tokenTimeHash.containsKey(reportingName)){
					
					Long lastTokenTime = (Long)tokenTimeHash.get(reportingName);
					
					long timeDiff = 0;
					// When this is false, nothing is fetched and the cached token is reused.
					if( currTime - lastTokenTime >= tokenRefreshPeriod ){

						Date startDate = null;
						long s_t = 0;
						if(isDebugOn){
							startDate = new Date();
							s_t = startDate.getTime();
						}

						String access_token = getAccessToken();
						
						if(isDebugOn){
							Date endDate = new Date();
							long e_t = endDate.getTime();
							// Whole seconds truncated, so a 30.9 s fetch (30) is not logged but a
							// 31 s one is.
							long time = ((e_t-s_t) / 1000);
							if( time > responseTimeLimit ){
								logToErrorFile("Info", reportingName+"["+entity+"]", "Getting access token from azure, startTime --->"+startDate+", endTime--->"+endDate+", time taken to respond --->"+time+" seconds"); 
							}
						}
						
						if(access_token != null && access_token.length() > 0){

							if(AzureAccessTokenHash == null){
								AzureAccessTokenHash = new Hashtable();
							}
							AzureAccessTokenHash.put(reportingName, access_token);
						}
						
	                    if(isDebugOn){
		                    // only the keys are printed, the tokens stay out of the log
		                    System.out.println("[AzureCSPTestBase] AzureAccessTokenHash ==>"+(AzureAccessTokenHash == null ? null : AzureAccessTokenHash.keySet()));
	                    }
	                    
	                    // The time is recorded even when the fetch gave no token, so the next
	                    // attempt waits a full period.
	                    tokenTimeHash.put(reportingName, new Long(currTime));
					}

				}else{
					
					Date startDate = null;
					long s_t = 0;
					if(isDebugOn){
						startDate = new Date();
						s_t = startDate.getTime();
					}

					String access_token = getAccessToken();
					
					if(isDebugOn){
						Date endDate = new Date();
						long e_t = endDate.getTime();
						long time = ((e_t-s_t) / 1000);
						if( time > responseTimeLimit ){
							logToErrorFile("Info", reportingName+"["+entity+"]", "Getting access token from azure, startTime --->"+startDate+", endTime--->"+endDate+", time taken to respond --->"+time+" seconds"); 
						}
					}
					
					if(access_token != null && access_token.length() > 0){

						if(AzureAccessTokenHash == null){
							AzureAccessTokenHash = new Hashtable();
						}
						AzureAccessTokenHash.put(reportingName, access_token);
					}
					
                    if(isDebugOn){
	                    // only the keys are printed, the tokens stay out of the log
	                    System.out.println("[AzureCSPTestBase] AzureAccessTokenHash ==>"+(AzureAccessTokenHash == null ? null : AzureAccessTokenHash.keySet()));
                    }
                    
                    tokenTimeHash.put(reportingName, new Long(currTime));
				}
				            	
				// A reportingName that has never received a token returns here without logging.
				if( AzureAccessTokenHash == null || !AzureAccessTokenHash.containsKey(reportingName) ){
					return;
				}
				
				String access_token = (String)AzureAccessTokenHash.get(reportingName);
			
				if(access_token == null || access_token.length() == 0){
					logToErrorFile("Error", reportingName+" [AzureCSPTestBase] ", " Access token not available in hash");
					return;
				}
				
			}	
        			
		}catch(Exception e){
			logToErrorFile("ERROR","AzureCSPTestBase",EgInstallInfo.getStackTraceAsString(e));
        }
        
	}//--------------------- end function getAuthendication -------------------------


	/**
	 * Launches the bundled JRE running GetAccessTokenForCSP with the credentials as arguments. It
	 * scans stdout for the first line starting "AccessToken:" and returns what follows the first
	 * colon. Lines on stderr other than SLF4J notices are logged. The result is "" when the run
	 * fails or no such line appears.
	 */
	public String getAccessToken() throws Exception
	{
		String accessToken  = "";
		String errorMessage = "";
					
		try{

            String jar =  " -cp \""+ EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar;" +
								EgInstallInfo.getInstallDir()+"/lib/eg_util.jar;" +
						  	    EgInstallInfo.getInstallDir()+"/lib/commons-codec.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/commons-httpclient.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/commons-httpcore.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/commons-logging.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/mail.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/gson.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/Azure/adal4j.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/Azure/commons-lang.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/Azure/json-smart.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/Azure/nimbus-jose-jwt.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/Azure/oauth2-oidc-sdk.jar;" +
							  	EgInstallInfo.getInstallDir()+"/lib/Azure/slf4j-api.jar\"";
			// The classpath is built with ';' and wrapped in quotes; where the platform separator
			// differs, ';' becomes that separator and the quotes are dropped.
			if(java.io.File.pathSeparatorChar != ';') jar = jar.replace(";", java.io.File.pathSeparator).replace("\"", "");
										  	
			String version = System.getProperty("java.version");

			String jvmOptionsForPostgres = "";
			// This is a string comparison: "1.8.0_202" and "11.0.2" both sort after "1.7" ('1' >
			// '.'), so the crash-file options are added.
			if( version.compareTo("1.7") > 0 ){

				jvmOptionsForPostgres = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
			String cmd = EgInstallInfo.getInstallDir() + "/jre/bin/java ";
			// The command is split on whitespace into separate arguments; the credentials are
			// appended afterwards as whole elements, so spaces inside them stay intact.
			ArrayList cmdList = new ArrayList(java.util.Collections.list(new java.util.StringTokenizer(cmd + jvmOptionsForPostgres + jar + " unnamed.GetAccessTokenForCSP")));
			
			// The password goes encrypted; GetAccessTokenForCSP decrypts it
			if(isCredentialProvided){
				
				// The order is tenant, client, user, encrypted password in the user form, or
				// tenant, client, encrypted client secret otherwise.
				cmdList.addAll(java.util.Arrays.asList(new String[] {tenant_id, client_id, user_id, EgCrypt.encrypt(user_pwd)}));
            }else{
				
				cmdList.addAll(java.util.Arrays.asList(new String[] {tenant_id, client_id, EgCrypt.encrypt(client_pwd)}));
            }
			
			EgUtilities eu = EgUtilities.createInstance();
			// The result is read as element 0 for stdout lines and element 1 for stderr lines.
			ArrayList allResult = eu.getExecOutputLines((String[])cmdList.toArray(new String[0]));
			
			if(allResult != null && allResult.size() >= 2){
        	
	        	ArrayList out = (ArrayList)allResult.get(0);
	        	ArrayList err = (ArrayList)allResult.get(1);

	        	if(err != null && err.size() > 0){
					
					String line = null;
					int len = err.size();
					for(int j = 0; j < len; j++){

						line = (String)err.get(j);
						if(line == null || line.trim().length() == 0){
							continue;
						}
						line = line.trim();
						if(line.indexOf("SLF4J:") > -1){
							continue;
						}
						logToErrorFile("ERROR","[AzureTestBase getAccessToken]",line);
					}				
	            }
	        	
	            String line = null;
	            // An output line "AccessToken:abc" yields "abc"; the loop stops at the first
	            // match.
	            int count = out.size();
	            for(int i = 0; i < count; i++){
		            line = (String)out.get(i);
		            if(line == null || line.length() == 0){
						continue;
		            }
		            
		            line = line.trim();
		            if(line.startsWith("AccessToken:")){
			            accessToken = line.substring( line.indexOf(":") + 1);
			            break;
		            }

				}
			}
        	
		}catch(Exception ex){

			// A failure is printed and the method falls through to return whatever token was
			// found, usually "".
			ex.printStackTrace();
        }
        
		// the token itself is not printed
		System.out.println("[AzureCspTestBase]accessToken --> "+(accessToken.length() > 0 ? "****" : ""));
    	return accessToken;
        	
	}//------------------ end function getAccessToken -----------------------------

	
	/**
	 * formatCmd is a path appended to the fixed base plus "/v1", so "/customers" becomes
	 * ".../v1/customers" before encoding. The body is returned whatever the HTTP status; a missing
	 * entity, a blank body or an exception gives "".
	 */
	public String connectHttpClientAndExecuteCmd(String access_token, String formatCmd)
	{

        String result = "";
        String domainName = "https://api.partnercenter.microsoft.com";
        String apiVersion = "v1";

	   	String apiUrl = domainName + "/" + apiVersion;

		try{

			formatCmd = validateURL( apiUrl + "" + formatCmd);
            DefaultHttpClient client = new DefaultHttpClient();
            // The base is fixed to https, so the wrapped client is always the one used.
            if(formatCmd.startsWith("https")){
                client = WebClientDevWrapper.wrapClient(client);
            }

			System.out.println("[AzureCspTestBase] formatCmd --->"+formatCmd);
			HttpGet getRequest = new HttpGet(formatCmd);

			getRequest.setHeader("Authorization","Bearer "+access_token);
			getRequest.setHeader("Content-Type","application/json");
			getRequest.setHeader("Cache-Control","no-cache");

			Date startDate = null;
			long s_t = 0;
			if(isDebugOn){
				startDate = new Date();
				s_t = startDate.getTime();
			}

			HttpResponse response = client.execute(getRequest);
			
			if(isDebugOn){
				Date endDate = new Date();
				long e_t = endDate.getTime();
				long time = ((e_t-s_t) / 1000);
				if( time > responseTimeLimit ){
					logToErrorFile("Info", reportingName+"["+this.entity+"]", " startTime --->"+startDate+", endTime--->"+endDate+", time taken to respond --->"+time+" seconds, command --->"+formatCmd); 
				}
			}
        	
			// This local entity is the response body; the test's own entity is reached as
			// this.entity.
			HttpEntity entity = response.getEntity();
			if(entity != null){

				result = EntityUtils.toString(entity);
				if(result != null && result.trim().length() != 0){
					
				}else{
					if(isDebugOn){
						logToErrorFile("Error", reportingName+" ["+entity+"] ", " HttpClient command output is null or empty. So return!"); 
					}
					result = "";
				}
			}			
        			
		}catch(Exception e){
			String stacktrace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",this.entity,stacktrace);
				
		}
		
        return result;   	
			
	}//----------------------- end function connectHttpClientAndExecuteCmd -------------------------
	    	
	/**
	 * Replaces every occurrence of each table key with its escape, so "a b[1]" becomes
	 * "a%20b%5B1%5D". No escape contains a key character, so the key order does not change the
	 * result; '%' itself is not encoded.
	 */
	public String validateURL(String url)
	{
		try{

			Enumeration enu = URL_percent_encoding.keys();

			while(enu.hasMoreElements())
			{
				String key = (String)enu.nextElement();
				if(key != null && url.indexOf(key) > -1){
					System.out.println("index found");
					System.out.println("key-->"+key);
					String value = (String)URL_percent_encoding.get(key);
					System.out.println("value-->"+value);
					url = findAndReplaceInfoString(url, key, value);
                }

			}
					
    	}catch(Exception e){
				logToErrorFile("ERROR","AzureCSPTestBase",EgInstallInfo.getStackTraceAsString(e));
        }

	    	return url;
	}	

	/**
	 * Non-overlapping replacement from left to right: ("a b c", " ", "%20") gives "a%20b%20c". The
	 * key must be non-empty for the loop to advance.
	 */
	public static String findAndReplaceInfoString(String message, String key, String value) 
	{
		StringBuffer result = new StringBuffer();

		String temp = message;
		while( temp.indexOf(key) > -1 ){
			result.append(temp.substring(0,temp.indexOf(key)) + value);
			temp = temp.substring(temp.indexOf(key)+key.length(),temp.length());

        }
        		
		// Appends the text after the last match, or the whole message when the key never occurs.
		if( temp.length() > 0 ){
				result.append (temp);
		}		

		return result.toString();	
    }
    
	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}
	
	/**
	 * Reads AGENT_SETTINGS/AzureTokenRefreshPeriod from eg_tests.ini; the value is used as
	 * milliseconds. A missing or blank value gives 0, and a value that fails Long.parseLong,
	 * untrimmed, is logged and also gives 0.
	 */
	public long getTokenRefreshPeriod()
	{
		long period = 0;
		try{
			
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

			String azureTokenRefreshTimeforAgent = iniFile.getValue("AGENT_SETTINGS", "AzureTokenRefreshPeriod");
			
			
			if(azureTokenRefreshTimeforAgent != null && azureTokenRefreshTimeforAgent.trim().length() > 0){ 
				period = Long.parseLong(azureTokenRefreshTimeforAgent);
			}
			
		}catch(Exception e){
			String stacktrace = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,stacktrace); 
		}
		return period;		
	}
	
	/**
	 * Same non-overlapping replacement as findAndReplaceInfoString; oldString must be non-empty.
	 */
	public static String replace(String message, String oldString, String newString) 
	{
		StringBuffer result = new StringBuffer();

		String temp = message;
		while( temp.indexOf(oldString) > -1 ){
				result.append(temp.substring(0,temp.indexOf(oldString)) + newString);
				temp = temp.substring(temp.indexOf(oldString)+oldString.length(),temp.length());

        }
        		
		if( temp.length() > 0 ){
				result.append (temp);
		}		

		return result.toString();	
	}		
	
	/**
	 * With decimals <= 0, it rounds half away from zero through an int cast. Otherwise it adds
	 * half a unit in the last place and builds the digits as text, so 1.25 with decimals 1 becomes
	 * 1.3. The text is passed through EgDbInfo.formatValue, and a blank result falls back to the
	 * unformatted text.
	 */
	public  double roundValue(double value, int decimals) 
	{
		if(decimals <= 0){
		    String s_value = ""+((int)(value + (value > 0 ? 0.5 : -0.5)));
		    return new Double(s_value).doubleValue();
		}

		String str = "";
		// if negative, flip to positive
		if (value < 0) {
			str += "-"; // remember sign, flip number
			value = -value;
		}

		// round off the value based on precision specified by caller
		double val = value + 0.5 * Math.pow(10, -decimals);
		
		// A value below 1 after the half-unit bump gets the whole part "0", so -0.04 with decimals
		// 1 becomes "-0" and then "-0.0".
		if (val >= 1) {
			long whole = (long) val;
			str += whole;
			val -= whole;
		} else {
			str += "0";
		}

		// decimal point (for non-zero, non-rounded decimals)
		if (val > 0) {
			// Adding 1 before scaling keeps leading zeros: a fraction of .05 with decimals 2 gives
			// 105, and dropping the first digit leaves "05".
			long dec = ((long) ((val + 1) * Math.pow(10, decimals)));
			str += "." + ("" + dec).substring(1);
		}
		
		String retVal = EgDbInfo.formatValue(str);
		if((retVal == null) || retVal.trim().length() == 0){
			retVal = str;
		}
		Double doubleValue = new Double(retVal);
		return doubleValue.doubleValue();
	}
	
	/**
	 * Splits on the literal delimiter, not a regex, trims each piece and keeps empty pieces: "a,
	 * ,b," with "," gives ["a", "", "b", ""]. A null or empty message gives an empty list, and the
	 * delimiter must be non-empty.
	 */
	public ArrayList myTokenizer(String message, String delimiter)
	{
		if (message == null || message.length() == 0) {
			return new ArrayList();
		}
		
		ArrayList returnArray = new ArrayList();	
		try {
			
			String subString = null;
			int pos = message.indexOf(delimiter);
			int offset = 0;

			while(pos >= 0) { //i.e. there is a match
				subString = message.substring(offset, pos);
				subString = subString.trim();
				returnArray.add(subString);
				offset = pos + delimiter.length();
				pos = message.indexOf(delimiter, offset);
	  		}

			//get the last substring
			subString = message.substring(offset);
			subString = subString.trim();
			returnArray.add(subString);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
        
		return returnArray;
    }
    	
	
    /**
     * Lenient Gson parse that returns the top-level object, or null when the top level is not an
     * object or parsing throws, including for a null input.
     */
    public JsonObject getParsedJsonObject(String output)
    {
        JsonObject jsonobj = null;

        try{

            JsonReader reader = new JsonReader(new StringReader(output));
            reader.setLenient(true);

            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(reader);

            if (jsonElement != null && jsonElement.isJsonObject()) {
                jsonobj = jsonElement.getAsJsonObject();
            }

        }catch(Exception e){
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity,stacktrace);
        }

        return jsonobj;
    }//---------------- end function getParsedJsonObject ------------------------


    /**
     * Same lenient parse as getParsedJsonObject, but it returns the top level only when it is a
     * JSON array, else null.
     */
    public JsonArray getParsedJsonArray(String output)
    {

        JsonArray jarray = null;

        try{

            JsonReader reader = new JsonReader(new StringReader(output));
            reader.setLenient(true);

            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(reader);

            if (jsonElement != null && jsonElement.isJsonArray()) {
                jarray = jsonElement.getAsJsonArray();
            }

        }catch(Exception e){
            String stacktrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity,stacktrace);
        }

        return jarray;
    }//------------ end function getParsedJsonArray --------------------
	
}
