/*
 * Checks whether a JEUS server can be reached and used, driven by "-name:value" arguments, and
 * builds an ordered list of "label$#$result" messages. The constructor parses the arguments, reads
 * a log size limit from an ini file, then runs validate. validate checks the host and the port,
 * then the credentials and the server name, and finally calls checkJEUSConnectivity. That method
 * sends a jeusadmin server-info command as JSON with Basic authentication on a background
 * JEUSValidatorConnectionThread, polls it through checkForTimeout, and parses the reply with
 * getServerStateData. Log lines go to stdout and to a size-capped file that is rotated to a ".1"
 * backup.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Scanner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Entries are appended to validationMsgs in the order host, port, user/password, server
 * connectivity, and callers read them back through getValidationMsgs.
 */
public class JEUSValidator extends EgServerValidator
{
	/**
	 * Filled from the matching "-" arguments in the constructor; a blank, "none" or "null" value
	 * is stored as "none", which ifStringIsNull still treats as empty.
	 */
	private String username = null;
	private String password = null;
	private String exportName = null;
	private String listenerPort  = null; 
	public String reportingName = null;
	public String entity = null;
	public String timeout = null; 
	
	public String validationMsg = null;
	/**
	 * Holds the text of the most recent failure that validate or checkJEUSConnectivity recorded.
	 */
	public String validationErrorMsg = null;
	
	
	protected  String server_name=null;
	
	/**
	 * Scratch buffer for building a log line, shared with the connection thread and reset to ""
	 * after each use.
	 */
	protected String logMessage = "";
	
	protected static final  int     ASCII_CODE_FOR_SPACE         	    	 = 32;
	protected static final  int     DEFAULT_CONNECTION_TIMEOUT   	     	 = 15000; 
    protected static final  int     DEFAULT_READ_TIMEOUT         	     	 = 60000; 
    protected static final  String  SPACE                        	 			 = new String( "" + (char)ASCII_CODE_FOR_SPACE);
    protected static final  String  METHOD_GET                   	 		     = "GET"; 
    protected static final  String  AUTHORIZATION_KEY            	 			 = "Authorization";
    /**
     * Despite the constant's name, it sets the Accept header, so the request asks for a JSON
     * reply.
     */
    protected static final  String  CONTENT_TYPE_KEY             	 		     = "Accept";
    protected static final  String  CONTENT_TYPE_VALUE           	 		     = "application/json";  
    protected static final  String  CACHE_CONTROL_KEY		     	   	 		 =  "Cache-Control" ; 
    protected static final  String  CACHE_CONTROL_VALUE 		  	    	 	 = "no-cache";
    /**
     * Prefix for the Authorization header value, giving "Basic <encoded credentials>".
     */
    protected static final  String  BASIC                        	    	 	 = "Basic" + SPACE;
    protected static final  String  DEBUG                        	    	 	 = "DEBUG    ";
    protected static final  String  ERROR                        	    	 	 = "ERROR    ";
    protected static final  String  INFO                         	    	 	 = "INFO     ";
    protected static final  String  CRITICAL                     	    	 	 = "CRITICAL ";
    protected static final  String  WARNING                      	    	 	 = "WARNING  ";
	
    public  boolean isParamEligible = true;
    public  boolean isExternalTest = false;
    public  boolean isFromManager = false;
	
	/**
	 * Created in the constructor before validate runs, because validate appends to it straight
	 * away.
	 */
	public ArrayList validationMsgs = null;	
	private  String strJEUSValidatorLogSizeLimitInMB = null;
	private static final double MB_TO_BYTES = 1024*1024;
    private static final double DEBUG_LOG_FILE_SIZE_IN_MB = 1;
    /**
     * Holds a size in bytes, not in megabytes: the default 1 * 1048576 gives 1048576 bytes, and
     * this value is passed as maxSize to debugLogToFile.
     */
    protected double jeusValidatorLogSizeLimitInMB = MB_TO_BYTES;
    protected static final String JEUS_VALIDATOR_DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir()+"/agent/logs"+"/JeusValidatorLog" ;
    private static final String EG_TIME_FORMAT =  "dd/MM/yyyy HH:mm:ss"; 
    private  static final  SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	/**
	 * Used as the entity tag in every log line and in constructor error messages.
	 */
	String className = this.getClass().getName();
	
	/**
	 * Builds the validator and runs the whole validation at once, so the message list is complete
	 * when the constructor returns.
	 */
	public JEUSValidator(String [] args,Boolean fromManager)
	{ 
		super(args);
		
		String methodName = methodNameTemplate("Constructor");
		try
		{
			for(int i=0;i<args.length;i++)
			{
				String a = args[i];
				// Splits at the first colon, e.g. "-server_name:srv1" gives attribute
				// "-server_name" and value "srv1"; an argument without a colon makes substring
				// throw, and the outer catch then ends parsing with the fields read so far.
				String attribute = a.substring(0,a.indexOf(":"));
				String value = a.substring(a.indexOf(":")+1);
				attribute = attribute.trim();
				
					if(attribute!=null && attribute.equalsIgnoreCase("-username")) 
					{
						username = value.trim();
						if(ifStringIsNull(username)) username = "none";
					}
					else if(attribute!=null && attribute.equalsIgnoreCase("-password")) 
					{
						// Ignore any port label appended to the password
						attribute = EgCrypt.decrypt(value);
						if (attribute.indexOf("~EG~") != -1)
						{
							// E.g. a decrypted "abc~EG~xyz" keeps only "abc".
							attribute = attribute.substring(0,attribute.indexOf("~EG~"));
						}
						password = attribute.trim();
						if(ifStringIsNull(password)) password = "none";
					}
					else if(attribute!=null && attribute.equalsIgnoreCase("-server_name")) 
					{
						server_name = value.trim();
						if(ifStringIsNull(server_name)) server_name = "none";
					}
					
					else if(attribute!=null && attribute.equalsIgnoreCase("-export_name")) 
					{
						exportName = value.trim();
						if(ifStringIsNull(exportName)) exportName = "none";
					}
					else if(attribute!=null && attribute.equalsIgnoreCase("-listener_port")) 
					{
						listenerPort = value.trim();
						if(ifStringIsNull(listenerPort))
						{	
							// A blank listener port defaults to "9736".
							listenerPort = "9736";
						}	
					}
					else if(attribute!=null && attribute.equalsIgnoreCase("-rptname")) 
					{
						reportingName = value.trim();
					}
					else if(attribute!=null && attribute.equalsIgnoreCase("-timeout_seconds")) 
					{
						timeout = value.trim();
					}
					
					// Runs inside the argument loop, so the limit is recomputed for each argument;
					// with no arguments it is never read and the 1 MB default stays.
					strJEUSValidatorLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini",false).getValue("AGENT_SETTINGS","jeusValidatorLogSizeLimitInMB");
					if (strJEUSValidatorLogSizeLimitInMB != null && strJEUSValidatorLogSizeLimitInMB.length() > 0)
					{
						strJEUSValidatorLogSizeLimitInMB =(strJEUSValidatorLogSizeLimitInMB).trim();
						
			            try
						{
				            jeusValidatorLogSizeLimitInMB = Double.parseDouble(strJEUSValidatorLogSizeLimitInMB) ;
						    // Converts megabytes to bytes, e.g. "2.5" gives 2.5 * 1048576 =
						    // 2621440 bytes.
						    jeusValidatorLogSizeLimitInMB = jeusValidatorLogSizeLimitInMB * MB_TO_BYTES;
				            printOut(methodName+"jeusValidatorLogSizeLimitInMB value in bytes : " +  jeusValidatorLogSizeLimitInMB); 
						}
						catch(Exception e)
		    			{
		        			printOut(methodName+"Conversion error for strJEUSValidatorLogSizeLimitInMB value to bytes : "+strJEUSValidatorLogSizeLimitInMB+" ,exception :" + e.toString());
		        			// An unparsable setting falls back to 1 MB.
		        			jeusValidatorLogSizeLimitInMB = MB_TO_BYTES;
		        		} 
						
					}
					else
					{	
						jeusValidatorLogSizeLimitInMB = MB_TO_BYTES;
					}
			}
		}
		
		
		catch(Exception e)
		{
			printOutStackTrace("["+className+"]: [Constructor ]: error ",e);
		}  
		
		entity = className;

		// port comes from the superclass; when it is empty it defaults to "9736" before validate
		// uses it to check reachability and build the URL.
		if(ifStringIsNull(port)) 
		{
			printOut(methodName+"Port value is null from argument,so port value as default 9736 ");
			port = "9736";
		}
		
		validationMsgs = new ArrayList();
		validate();
		// Set only after validate has run, so the isFromManager check at the end of validate sees
		// the field's initial false.
		isFromManager = fromManager;
	}
	
	/**
	 * Each stage runs only when the earlier ones pass; a failing stage fills the later slots with
	 * "NA" so that all four labels still appear.
	 */
	public void validate()
	{
		String methodName = methodNameTemplate("validate"); 
		
		
	
		printOut(methodName+"JEUS User Name     :" + username); 
		printOut(methodName+"JEUS Password      :" + "*************");
		printOut(methodName+"JEUS Host Name     :" + host);
		printOut(methodName+"JEUS Port Name     :" + port);
		
		printOut(methodName+"JEUS Server Name   :" + server_name);
		printOut(methodName+"JEUS Export Name   :" + exportName);
		printOut(methodName+"JEUS Listener Port :" + listenerPort);
		
		
		printOut(methodName+"VALIDATION PROCESS STARTED ");
		
		// isIPReachable and isSpecificPortReachable come from the superclass; only their boolean
		// results pick the branch here.
		if (isIPReachable() ==  false) 
		{
			
			// The list is empty at this point, so indexes 0 to 3 simply append in order.
			validationMsgs.add(0,"Host IP/Name$#$Host IP/Name is invalid or Host IP/Name is unreachable");
			validationMsgs.add(1,"Port$#$NA");
			validationMsgs.add(2,"User/Password$#$NA");
			validationMsgs.add(3,"JEUS Server Connectivity$#$NA");
		}
		else
		{
			if(!isSpecificPortReachable(port)) 
			{	
				validationMsgs.add(0,"Host IP/Name$#$OK");
				
				validationMsgs.add(1,"Port$#$Port " + port + " is down or listener is down");
				
				validationMsgs.add(2,"User/Password$#$NA");
				validationMsgs.add(3,"JEUS Server Connectivity$#$NA");
			}
			else
			{
				validationMsgs.add(0,"Host IP/Name$#$OK");
				validationMsgs.add(1,"Port$#$OK");
				
				// Empty credentials stop the run here, before any HTTP request; the return also
				// skips the "ENDED" log line.
				if(ifStringIsNull(username) || ifStringIsNull(password))
				{
					validationErrorMsg = "Please provide valid User/Password.";
					validationMsgs.add("User/Password$#$"+validationErrorMsg);
					validationMsgs.add("JEUS Server Connectivity$#$NA");
					return;
				}
				else
				{
					if (ifStringIsNull(server_name))
	                {
	                    validationErrorMsg = "Please provide valid server name.";
	                    validationMsgs.add("User/Password$#$NA");
	                    validationMsgs.add("JEUS Server Connectivity$#$"+validationErrorMsg);
	                }
					
					else
					{
						checkJEUSConnectivity();
					}
				}	
			}
			
		}	
				
		printOut(methodName+"VALIDATION PROCESS ENDED");
		
		if (isFromManager)
		{
		}
		
	}
	/**
	 * The request goes out through a worker thread so that the two-minute limit in checkForTimeout
	 * bounds the whole exchange, on top of the connect and read timeouts set below.
	 */
	public void checkJEUSConnectivity()
	{
		String methodName = methodNameTemplate("checkJEUSConnectivity");
		Hashtable currMeasureHT = new  Hashtable();
		HttpURLConnection conn = null;
		URL serverAddress = null;
		String requestBody = null;
		
		String serName = null;
		String serStatus = null;
		
		int ver = 0;
		int responseCode = 0;
		String errorMsg = "";
		
		boolean bErrCondition = false; 
		
		try {
				// Build the JSON request body
				StringBuffer poststring = new StringBuffer();
				poststring.append("{");
				poststring.append("\"jeusadmin\": {"); 
				poststring.append("\"command\": \"server-info\",");
				poststring.append("\"options\":[");
				// With server_name "srv1" the body becomes {"jeusadmin": {"command":
				// "server-info","options":["-server srv1"],"argument": null}}.
				poststring.append("\"-server " + server_name +"\"");
				poststring.append("],");
				poststring.append("\"argument\": null");
				poststring.append("}");
				poststring.append("}");
				requestBody = poststring.toString();
		}
		catch(Exception e)
		{
			logMessage = methodName+"Exception raised ";
			printOutStackTrace(logMessage,e);
			logMessage = "";
		}
		try 
		{
			serverAddress = new  URL("http://" + host + ":" + port + "/jsonCommand/command.json");
			printOut(methodName+"Endpoint URL  :"+serverAddress);
			
		}
		catch(MalformedURLException mue)
		{
			serverAddress = null;
			logMessage = methodName+ " MalformedURLException ";
			printOutStackTrace(logMessage,mue);
			logMessage = "";
		} 
		
		try 
		{
			conn = (HttpURLConnection) serverAddress.openConnection();
			printOut(methodName+"Connection opened "+conn);
			
		} catch (IOException e)
		{
			logMessage = methodName+ " HttpURLConnection  error ";
			printOutStackTrace(logMessage,e);
			logMessage = "";
			
		}
		
		try {
				conn.setRequestMethod ("GET");
				
			} catch (ProtocolException e) 
			{
				logMessage = methodName+ " Your HTTP connection does not support  setRequestMethod ";
				printOutStackTrace(logMessage,e);
				logMessage = "";
				
			}
		
		// Encodes "username:password" for the Basic Authorization header added below.
		String encryptedCredentials = com.eg.Base64Coder.encodeString(username+":" + password);
		// Output is enabled because the worker thread writes the JSON body to the request stream.
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.addRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
		// Connect timeout of 15 s and read timeout of 60 s apply to each socket operation.
		conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
	    conn.setReadTimeout(DEFAULT_READ_TIMEOUT);
		conn.addRequestProperty(AUTHORIZATION_KEY, BASIC + encryptedCredentials);
		
		// The constructor starts the thread, so the request is already in flight when the next
		// line begins polling.
		JEUSValidatorConnectionThread connectionThread = new JEUSValidatorConnectionThread(this,conn,requestBody);
		    
		// Returns true only if the thread reached its end and set done; a thread that returns
		// early never sets done, so the wait runs to its limit and yields false.
		boolean bResponseCheck = checkForTimeout(connectionThread);
		
		// responseString is null when the thread failed or did not finish, and "" for a non-200
		// reply; getServerStateData returns an empty table in both cases.
		Hashtable stateDataHT = getServerStateData(connectionThread.responseString);
		if (stateDataHT != null && !stateDataHT.isEmpty() && stateDataHT.size() > 0)
		{
			Enumeration keysEnum = stateDataHT.keys();
			
			while ( keysEnum != null && keysEnum.hasMoreElements() )
			{
				String key = (String) keysEnum.nextElement();
				// This key is added only by getServerStateData when the reply reports an unknown
				// server; any other key is a row key whose list holds the server name at index 0
				// and the status at index 1.
				if (key.equals("eg_jues_error"))
				{
					bErrCondition = true;
					ArrayList resultAL = (ArrayList)(stateDataHT.get(key));
					errorMsg = (String) resultAL.get(0);
					
				}
				else
				{
					ArrayList resultAL = (ArrayList)(stateDataHT.get(key));
					// If the table holds several rows, the last one enumerated wins, and Hashtable
					// gives no fixed order.
					serName = (String) resultAL.get(0);
					serStatus = (String) resultAL.get(1);
					printOut(methodName+"serverName "+serName);
					printOut(methodName+"serverStatus "+serStatus);
				}
				
			}	

		}
		
		if (bResponseCheck)
			 
		{
			responseCode = connectionThread.code;
			// Only a 401 blames the credentials; 500, 404, 503 and other codes mark the
			// credentials "NA" and report the problem under server connectivity.
			if(responseCode == 200)
            {
                validationMsgs.add("User/Password$#$OK");
                
                if (!bErrCondition)
                {	
                	// When no row was parsed, serName and serStatus stay null and getServerStatus
                	// reports that the server does not exist in the domain.
                	getServerStatus(serName,serStatus);
                }	
                else
                {	
                	validationMsgs.add("JEUS Server Connectivity$#$"+ errorMsg);
                }
			}
            else if (responseCode == 500)
            {
                
                 validationErrorMsg = "Error 500 - No Response from server due to internal server error";
                 validationMsgs.add("User/Password$#$NA");
                 validationMsgs.add("JEUS Server Connectivity$#$"+validationErrorMsg);
            }
            else if(responseCode == 404)
            {
            	
            	validationErrorMsg = "Error 404 - No Response from server";
            	validationMsgs.add("User/Password$#$NA");
            	validationMsgs.add("JEUS Server Connectivity$#$"+validationErrorMsg);
            	
            }
            
            else if(responseCode == 503)
            {
            	validationErrorMsg = "Error 503 - The server is currently unavailable or not started";
            	validationMsgs.add("User/Password$#$NA");
            	validationMsgs.add("JEUS Server Connectivity$#$"+validationErrorMsg);
            	
            }
            else if(responseCode == 401)
            {
                
                validationErrorMsg = "Error 401 - Unauthorized: Access is denied due to invalid credentials";
                
                validationMsgs.add("User/Password$#$"+validationErrorMsg);
                validationMsgs.add("JEUS Server Connectivity$#$NA");
            }
            else
            {
                validationErrorMsg = "Timing out or invalid response code";
                validationMsgs.add("User/Password$#$NA");
            	validationMsgs.add("JEUS Server Connectivity$#$"+validationErrorMsg);
                
            }
			
		}
		
		else
		{
			validationErrorMsg = "Timing out or invalid response code";
			validationMsgs.add("User/Password$#$NA");
			validationMsgs.add("JEUS Server Connectivity$#$"+validationErrorMsg);
		}
		
		// Also covers the timeout case, where responseCode stays 0.
		if( !bResponseCheck || responseCode != 200)
		{	
			logMessage = methodName+" Timing out or invalid response code:";
			logMessage += responseCode;
			printOut(logMessage);
			logMessage = "";
	       
		 }
		
		conn.disconnect();

	}
	
	
	/**
	 * Sends the request and reads the reply off the caller's thread; the validator reads code,
	 * responseString and done after polling.
	 */
	static class JEUSValidatorConnectionThread extends Thread
	{
		private HttpURLConnection conn;
		private String methodName;
		private byte[] encodedRequest;
		public  String responseString;
		/**
		 * Set true only at the end of a run with no early return; checkForTimeout polls this flag.
		 */
		public  boolean done;
		/**
		 * Stays 0 until getResponseCode succeeds, so a failed or unfinished request shows code 0.
		 */
		public  int code;
		
		private final JEUSValidator myServerValidator;
		
		public JEUSValidatorConnectionThread(JEUSValidator jevVal,HttpURLConnection aconn, String requestBody)
		{
			myServerValidator = jevVal;
			methodName = "[JEUSValidatorConnectionThread :run] :";
			this.encodedRequest = null;
	        this.responseString = null;
	        done = false;
	        code = 0; 
			this.conn = aconn;
			
			// Encoded with the platform default charset.
			this.encodedRequest = requestBody.getBytes();
					
			this.start();
			
		}
		
		public void run()
		{
			InputStream is = null;
			InputStream is1 = null;
	    	OutputStream os = null;
			
	    	String thisMethodName = "[JEUSValidatorConnectionThread :run] :";
	    	
	    	try {
					// Writes the JSON body; a failure is logged and the output stream is closed,
					// and the run goes on to ask for the response code.
					os = conn.getOutputStream();
					os.write(encodedRequest);
					os.flush();
					
				} catch (IOException e)
				{
					myServerValidator.logMessage = thisMethodName+ "Exception raised in getoutputStream " ;
					myServerValidator.printOutStackTrace(myServerValidator.logMessage,e);
					myServerValidator.logMessage = "";
					
					if (os != null)
					{
						try {
								os.close();
							} catch (IOException e1)
							{
								myServerValidator.logMessage = thisMethodName + "Exception raised in while close getoutputStream " ;
								myServerValidator.printOutStackTrace(myServerValidator.logMessage,e1);
								myServerValidator.logMessage = "";
							}
					}		
					
				}
			   	try {
			   				
							// The first getResponseCode call sends the request and waits for the
							// status line; an IOException here ends the run without setting done.
							myServerValidator.logMessage = thisMethodName + " and its Response code :"+conn.getResponseCode();
							myServerValidator.logMessage  = "";
							
					} catch (IOException e)
					{
						myServerValidator.logMessage = thisMethodName + " Error " ;
						myServerValidator.printOutStackTrace(myServerValidator.logMessage,e);
						myServerValidator.logMessage = "";
						return;
					}
			   	
				try 
				{
					code = conn.getResponseCode();
					myServerValidator.printOut(thisMethodName+"Response Code :"+code);
					
					// The body is read only on a 200; for other codes is1 stays null,
					// decodeResponse gets a null stream and returns "", so responseString becomes
					// "".
					if(code == 200)
					{
						is1 = conn.getInputStream();
					}
					is = conn.getErrorStream();
					
					myServerValidator.printOut(thisMethodName+"Response before decode :"+is1);
					myServerValidator.printOut(thisMethodName+"error Response before decode :"+conn.getErrorStream());
					
				} catch (IOException e) 
				{
					myServerValidator.logMessage = thisMethodName + " response  exception ";
					myServerValidator.printOutStackTrace(myServerValidator.logMessage,e);
					myServerValidator.logMessage = "";
					return;
				}
				
				try 
				{
					// Reads the whole body as one string, e.g. the JSON reply to server-info.
					this.responseString = myServerValidator.decodeResponse(is1);
					
					myServerValidator.printOut(thisMethodName+"After decode for the method  "+methodName+"  ====> Response  :"+this.responseString);
					
					} catch (Exception e1) 
					{
						myServerValidator.logMessage = thisMethodName + " response after decode , Error ";
						myServerValidator.printOutStackTrace(myServerValidator.logMessage,e1);
						myServerValidator.logMessage = "";
						return;
					} 
					finally	 		
					{		
						// The finally block closes the output stream and the response stream even
						// when decoding failed.
						if (os != null)
						{
							try {
									os.close();
								} catch (IOException e1)
								{
									myServerValidator.logMessage = thisMethodName + "Exception raised in while close getoutputStream " ;
									myServerValidator.printOutStackTrace(myServerValidator.logMessage,e1);
									myServerValidator.logMessage = "";
								}
						}		
					
					if (null != is1)
					{	
					
						try 
						{
							is1.close();
							
						} catch (IOException e)
						{
							myServerValidator.logMessage = thisMethodName + "  response close error ";
							myServerValidator.printOutStackTrace(myServerValidator.logMessage,e);
							myServerValidator.logMessage = "";
							return;
						}
					}
					
				}
									
			
			this.done = true;				
		}
		
		
		
	}
	
	/**
	 * Turns the JSON reply into a table keyed by row key. The expected shape is
	 * {"jeusadmin-result":
	 * {"data":[{"column-names":[...],"rows":[{"row-key":k,"values":[...]}]}]}}, or
	 * {"jeusadmin-result": {"error":..., "message":...}}. A null, empty or unparsable reply gives
	 * an empty table.
	 */
	private Hashtable getServerStateData(String response)
	{
		
		String methodName =  methodNameTemplate("getServerStateData");
		Hashtable serverStateData = new Hashtable();
		JSONArray rows;
		JSONObject rowsObj = new JSONObject();
		
		if (response != null && response.length() >0)
		{
			JSONParser parser = new JSONParser();
			JSONObject totalresultobj;
			try 
			{
				totalresultobj = (JSONObject) parser.parse(response);
				printOut(methodName + " totalresultobj  "+totalresultobj);
			} catch (ParseException pe1) 
			{
				logMessage = methodName + "Error in JSON text parse to Object ";
				printOutStackTrace(logMessage,pe1);
				logMessage = "";
				// An unparsable reply yields the empty table, so checkJEUSConnectivity finds no
				// server row.
				return serverStateData;
			}
			
			JSONObject monitorroot = null;
			JSONArray monitorfields = null;
			
			ArrayList columnNamesAL = new ArrayList();
			try 
			{
				monitorroot = (JSONObject)totalresultobj.get("jeusadmin-result");
				if (monitorroot.containsKey("data"))
				{	
					monitorfields = (JSONArray)monitorroot.get("data");
					// Only the first element of "data" is read.
					JSONObject data = (JSONObject) monitorfields.get(0);
					JSONArray  colNames = (JSONArray) data.get("column-names");
					
					for (int col= 0; col < colNames.size(); col++)
					{
                                               
   		    			  columnNamesAL.add(colNames.get(col).toString());
					}
					
					rows = (JSONArray) data.get("rows");
						
					for (int row = 0; row < rows.size(); row++)
					{
						ArrayList dataAL = new ArrayList();
						JSONObject rowVal = (JSONObject) rows.get(row);
						String rowKey = (String) rowVal.get("row-key");
						JSONArray resultsArray = (JSONArray) rowVal.get("values");
						for (int col= 0; col < resultsArray.size(); col++)
						{
                                               
   		    				// String.valueOf turns a JSON null into "null", which ifStringIsNull
   		    				// treats as empty.
   		    				dataAL.add(String.valueOf(resultsArray.get(col)));
						}
		       					
						serverStateData.put(rowKey,dataAL);
					}
					
						
					printOut(methodName + "columnNames "+columnNamesAL);
					printOut(methodName + "rows "+rows);
				}
				else if (monitorroot.containsKey("error"))
				{
					String errorMsg = null;
					// Concatenating with "" turns a missing key into the text "null" rather than
					// throwing.
					String error = monitorroot.get("error")+"";
					printOut(methodName + "Error  :"+error);
					String message = monitorroot.get("message")+"";
					// Only this message produces an entry; any other error leaves the table empty,
					// which leads to the "does not exist in domain" message.
					if (message.indexOf("The server") > -1 && message.indexOf("does not exist in domain.xml") > -1)
					{
						printOut(methodName + "Error message :The server does not exist in domain");
						
						errorMsg = "The server "+server_name+" does not exist in domain.xml";
						ArrayList resultAL = new ArrayList();
						resultAL.add(errorMsg);
						serverStateData.put("eg_jues_error",(Object)resultAL);
					}
					
				}
				
			} catch (Exception ex)
			{
				logMessage = methodName + "Error in JSON object ";
				printOutStackTrace(logMessage,ex);
				logMessage = "";
				// Rows stored before the exception stay in the returned table.
				return serverStateData;
			}
				  		
			printOut(methodName+"currMeasureHT "+serverStateData);
		}

		return serverStateData;
	}
	/**
	 * The \A delimiter matches only at the start of input, so the first token is the whole stream;
	 * an empty stream gives "", and a null stream makes the Scanner constructor throw, which also
	 * gives "".
	 */
	protected String decodeResponse(InputStream is1){
		try{    
			    Scanner s = new Scanner(is1);
	            s.useDelimiter("\\A");

	            return s.hasNext() ? s.next() : "";
	    }catch (Exception e){
	            return "";
	    }
		
	}
	
	// Waits for the connection thread to finish, stopping it after two minutes
	private boolean checkForTimeout(JEUSValidatorConnectionThread connectionThread)
	{
		String methodName = methodNameTemplate("checkForTimeout");
		long totalSleepTimeInGivenPeriod = 0;
		long sleepTime =  250;
		// Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger, and adds
		// each sleep to the running total.
		long timeout = 2 * EgConfigInfo.msecPerMin;
		
		while ( true )
	    {
		    if (sleepTime < EgAgentCommon.minimumSleep) sleepTime = EgAgentCommon.minimumSleep;
		    suspendForPeriod(sleepTime);
		
	        if ( connectionThread.done )
	        {
	            return true;
	        }
	        else
	        {
		        totalSleepTimeInGivenPeriod += sleepTime;
		        if ( totalSleepTimeInGivenPeriod >= timeout )
		        {
				
			        logMessage =  methodName+"Timed out and hence going to kill the thread :"+ System.currentTimeMillis(); 
			        printOut(logMessage);
			        logMessage = "";
					
			        connectionThread.interrupt();
			        Thread.currentThread().yield();
				    logMessage = methodName+ " Timed out and killed the thread :"+ System.currentTimeMillis();
				    logMessage = "";
				
				    connectionThread.stop();
				
				    return false;
		        }
		        else
		        {
		            long sleepTimeLeft = timeout - totalSleepTimeInGivenPeriod;
		            // Shortens the next sleep to the time still left, so the total wait never goes
		            // past the timeout.
		            sleepTime = (sleepTime<sleepTimeLeft) ? sleepTime : sleepTimeLeft;
		            if ( sleepTime <=0 ) 
			        {
					    logMessage =  methodName+" sleepTime less than zero in checkForTimeout :"+ System.currentTimeMillis();
					    printOut(logMessage);
			            logMessage = "";
				
					    connectionThread.interrupt();
			            Thread.currentThread().yield();
				    
					    connectionThread.stop();
				    
				        return false;
			        }
		        }
	        }
	    }		
	}
	/**
	 * Sleeps the full period even if Thread.sleep is interrupted: e.g. for 250 ms interrupted
	 * after 100 ms, the loop sleeps about 150 ms more.
	 */
	private void suspendForPeriod(long msecs)
	{
	    long currTime = System.currentTimeMillis();
	    long endTime = currTime + msecs;
	    long msecsLeft = msecs; 
	    while ( msecsLeft > 0 )
	    {
	        try {
				Thread.sleep(msecsLeft);
			} catch (Exception te) { 
				
				System.out.println(te);
			}
	        
	        msecsLeft = (endTime - System.currentTimeMillis());
	    }		
	}
	
	
	/**
	 * Adds the final connectivity message from the first two values of a server row. A value like
	 * "srv1(extra)" is cut at the first "(" to "srv1". The result is OK only when the name equals
	 * server_name exactly (case-sensitive) and the status equals "RUNNING" ignoring case.
	 */
	private void getServerStatus(String serverName,String serverStatus)
	{
		
		String method = methodNameTemplate("getServerStatus");
			
		int index = 0;
		int spaceIndex = 0;
			
		String ServerStatus = "RUNNING";
		String serverNameActu = "";
		String serverNameOutput = "";
		String indexOfLeftbracket = "(";
		String getIndexOfRightBracket = ")";
		
		
		try
		{
			
			printOut( method + "ServerName & ServerStatus is good :" +(!ifStringIsNull(serverName) && !ifStringIsNull(serverStatus)));
			
			if(!ifStringIsNull(serverName) && !ifStringIsNull(serverStatus))
			{	
				
				serverName = serverName.trim();
				serverStatus = serverStatus.trim();
				
				 if(serverName.contains(indexOfLeftbracket) && serverName.contains(getIndexOfRightBracket))
			     {	
					 serverName = serverName.substring(0,serverName.indexOf(indexOfLeftbracket));
			     }            
				 
				 if (serverStatus.contains(indexOfLeftbracket) && serverStatus.contains(getIndexOfRightBracket))
				 {
					 serverStatus = serverStatus.substring(0,serverStatus.indexOf(indexOfLeftbracket));
				 }
				 
				// If cutting at "(" leaves an empty name or status, no connectivity message is
				// added.
				if(!ifStringIsNull(serverName) && !ifStringIsNull(serverStatus))
				 
				{	
					if (serverName.equals(server_name) && serverStatus.equalsIgnoreCase(ServerStatus))
					{	
						
						validationMsgs.add("JEUS Server Connectivity$#$OK");
					}	
					else
					{
						validationMsgs.add("JEUS Server Connectivity$#$Server status is " + serverStatus);
					}
					
				}
				
				printOut(method+"After validation, server Name     :"+serverName);
				printOut(method+"After validation, server Status   :"+serverStatus);
			}
			else
			{
				printOut(method+"Server Name is Null");
				printOut(method+"Server Status is Null");
				
				
				validationMsgs.add("JEUS Server Connectivity$#$The server does not exist in domain");
				
			}	
		}
		catch(Exception e)
		{
			printOutStackTrace("Error", e);
			
			// Any exception while comparing is reported as a missing server.
			validationMsgs.add("JEUS Server Connectivity$#$The server does not exist in domain");
		}
		
	}
	
	public ArrayList getValidationMsgs()
	{		
		String methodName = methodNameTemplate("getValidationMsgs");
		printOut(methodName+"validation ArrayList :"+validationMsgs);
		printOut(methodName+"*******************************************************************************");
		return validationMsgs;
	}
	
	/**
	 * Treats null, blank text and "none" or "null" in any case as empty; the constructor relies on
	 * this when it stores "none" for blank arguments.
	 */
	protected boolean ifStringIsNull(String str)
	{
		if(str!=null)
		{
			if( (str.trim().length() == 0)||(str.equalsIgnoreCase("NONE")) ||(str.equalsIgnoreCase("null"))) return true;
			else return false;
		}
		else return true;
	}	
	
	protected String methodNameTemplate(String name)
	{
		return "["+name+"] :";
	}
   
	    public void printOut(String a)
		{
		 printOut(a,false);
		}
		/**
		 * Each line goes both to the debug file, tagged DEBUG, and to stdout, e.g. ">> [
		 * 01/01/2000 10:00:00 ] : [ rpt ] : [ unnamed.JEUSValidator ] : [ DEBUG     ] : >> msg".
		 */
		public void printOut(String a, boolean ignoreMulti)
		{
		 debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "+ this.reportingName + " ] : [ "+ this.entity + " ] : [ " + DEBUG + " ] : >> " + a, jeusValidatorLogSizeLimitInMB);
		 System.out.println(" >> [ "+ this.reportingName + " ] : [ "+ this.entity + " ] : [ " +MY_SDF.format(new Date()) + " ] :>> " + a);    
		}

		public void putErrorMessageToLogfile(String message)
		{
		 debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "+ this.reportingName + " ] : [ "+ this.entity + " ] : [ " + ERROR + " ] : >> " + message, jeusValidatorLogSizeLimitInMB);
		 
		}

		public void putInfoMessageToLogfile(String message)
		{
		 debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "+ this.reportingName + " ] : [ "+ this.entity + " ] : [ " + INFO + " ] : >> " + message, jeusValidatorLogSizeLimitInMB);
		}

		public void putWarningMessageToLogfile(String message)
		{
		 debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "+ this.reportingName + " ] : [ "+ this.entity + " ] : [ " + WARNING + " ] : >> " + message, jeusValidatorLogSizeLimitInMB);
		}

		/**
		 * Writes the full stack trace as one ERROR entry, falling back to the exception's toString
		 * if printing the trace fails.
		 */
		public void printOutStackTrace(String message, Exception aExp)
		{
		 String location = "[StackTrace] :" + message + " :";
		 String stackTrace = null;
		 try 
		 {
		  StringWriter sw = null;
		  PrintWriter pw = null;
		  sw = new StringWriter();
		  pw = new PrintWriter(sw);
		  aExp.printStackTrace(pw);
		  stackTrace = sw.toString();
		  pw.close();
		 }
		 catch (Exception e) 
		 {
		  stackTrace = aExp.toString();
		 }
			putErrorMessageToLogfile(location+stackTrace);
		}
		/**
		 * Static and synchronized, so writes from the validator and its connection thread are
		 * serialized on the class. Once the file holds maxSize bytes or more (1048576 by default),
		 * any old ".1" backup is deleted and the current file is renamed to it. Then the line is
		 * appended to a fresh file. Write failures are printed to stdout and not rethrown.
		 */
		public synchronized static void debugLogToFile(String data, double maxSize) 
		{
	        try 
			{
				PrintWriter writer = null;
				final String ERRLOG = JEUS_VALIDATOR_DEBUG_LOG_LOCATION;
				File errLogFile = new File(ERRLOG);

	            if (errLogFile.exists() && (errLogFile.length() >= maxSize) ) 
				{
	                     // Backup current error log file and create a new clean one
	                     String backupFile = ERRLOG + ".1";

	                     File backFile = new File(backupFile);
	                     if (backFile.exists()) backFile.delete();
	                     EgInstallInfo.fileRename(ERRLOG,backupFile);
	            }
	            try 
				{
					writer = new PrintWriter(new FileWriter(ERRLOG,true));
	            } 
				catch(Exception e) 
				{
					if (writer != null) writer.close();
	                    writer = null;
	                    return;
	            }
	            writer.println(data);
	            writer.close();
	     	} 
			catch(Exception e) 
			{
				System.out.println("[debugLogToFile] : Exception is : " + e.toString());
	        }
	}
	
	public static void main(String [] args)
	{
		
		// Construction runs the whole validation; getValidationMsgs then prints the collected
		// messages.
		JEUSValidator jes = new JEUSValidator(args, false);
		
		jes.getValidationMsgs();
		
	}
}
