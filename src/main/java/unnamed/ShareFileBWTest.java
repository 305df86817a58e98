package unnamed;

import com.eg.IniFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Collects per-user ShareFile bandwidth usage from a generated report. It publishes the average MB
 * transferred per user as a single measure, and keeps the per-user rows in allSet for the detailed
 * diagnosis.
 */
public class ShareFileBWTest extends GenericTest {

	String empInput = ""; // variable that stores the value of whether the Report is based on Employee

	String clientInput = ""; // variable that stores the value of whether the Report is based on Client

	public String subdomain = ""; // variable that stores subdomain name
	
	public String subdomainStr = ""; // variable that stores subdomain name

	public String username = ""; // variable that stores username

	public String password = ""; // variable that stores password

	public String clientId = ""; // variable that stores clientId

	public String clientSecret = ""; // variable that stores clientSecret

	public String hostname = ""; 

	String ssl = "true";  // variable that stores the value of whether the host entered is https or not

	private String prxyHst = "";

	private String prxyPort = "";

	private String prxyUsr = "";

	private String prxyPass = "";

	ShareFileCommon devBase = null;

	/**
	 * Rebuilt on every cycle, so it holds exactly one value: the average computed in
	 * computeMeasures.
	 */
	ArrayList highestBW = new ArrayList(); // variable whose size will be one, in order to displayed in the back end

	/**
	 * A TreeSet, so detail rows stay sorted by their leading "LastName, FirstName" text and
	 * identical rows are kept once. It is filled across a cycle and emptied by freeTest.
	 */
	public TreeSet allSet=null; 


	public ShareFileBWTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount); // calling the setMeasureCount method
		isNewDynamicInfoTest = true;// for making the test as a new Dynamic Information Test
		needAgentlessDD = true;
		// The subdomain is the host text before the first dot, e.g.
		// "demoaccount.sharefile.example" gives "demoaccount". With no dot, or a dot at index 0,
		// the whole host is used.
		int indS = targetHost.indexOf(".");
		
		if(indS>0)
		{
			subdomainStr=targetHost.substring(0, indS);		
		
		} else {
			
			subdomainStr=targetHost;
			
		}

		username = getValueForParam("emailID");  
		password = getValueForParam("password");  
		ssl = getValueForParam("ssl"); 
		empInput = getValueForParam("Report_By_Employee");
		clientInput = getValueForParam("Report_By_Client"); 
		prxyHst = getValueForParam("proxy_Host"); 
		prxyPort = getValueForParam("proxy_Port");
		prxyUsr = getValueForParam("proxy_Username");
		prxyPass = getValueForParam("proxy_Password");

		if (targetHost != null && targetHost.length() > 0) // to form the hostname based on that https or http
		{
			// Only "true" or "yes", in any case, selects https. Any other value, including a
			// missing one, falls back to http.
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				hostname = "https://" + targetHost;
				subdomain = "https://" + subdomainStr;
			} else {
				hostname = "http://" + targetHost;
				subdomain = "http://" + subdomainStr;
			}
		}

		IniFile eGtestsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		clientId = eGtestsIni.getValue("SHAREFILEIDS", "clientID");  // client ID is stored by the user in the eg_tests.ini file
		clientSecret=eGtestsIni.getValue("SHAREFILEIDS", "secretID");  // secret Id  is stored by the user in the eg_tests.ini file

		if (username == null || username.length() == 0 || (password == null || password.length() == 0)) {  //to check whether the username and password are entered and sent for data collection to the agent
			logToErrorFile(entity, "Error", "ShareFile - Please enter username and password");
		}

		devBase = new ShareFileCommon(); //to call the common file  
		 // allSet must exist before computeMeasures or freeTest runs, since both use it without a
		 // null check.
		 allSet=devBase.initializeSet();

	}


	/**
	 * Runs one collection cycle locally with sample arguments.
	 */
	public static void main(String[] args) {
		String[] argv = { "-host", "demoaccount.sharefile.example", "-port", "NULL", "-agentless", "y",
			"-Report_By_Employee","false","-Report_By_Client","false",		
			"-emailID", "user@company.example","-password", "PASSWORD_PLACEHOLDER","-days","1",		
				"-ssl", "true", "-aluser", "None", "-alpassword", "None", "-almode", "Web Service", "-os", "Other",
				"-sshPort", "22", "-alencrypt", "None", "-alkeyfile", "None", "-rptName", "ctx_sharefile", "-mCount",
				"15", "-egMeasHost", "192.168.11.224", "-egMeasPeriod", "14400" };
		ShareFileBWTest shareF = new ShareFileBWTest(argv);
		Hashtable htab = new Hashtable();
		shareF.computeMeasures(htab);
	}

	/**
	 * To get the details about the Bandwidth Consumption.
	 * 
	 * @param htab
	 */

	public void computeMeasures(Hashtable htab)
	{
		HashMap iMap = new HashMap();
		HashMap oHMap = new HashMap();

		double totalBandwidthConsumedMaxValue = 0.0D;
		int countTokens = 0;
	
			// The field separator for detail rows. ShareFileBWTest_DD later swaps it for the
			// diagnosis field separator.
			String fileSep = "~";	
			
		      JsonParser parser1 = new JsonParser();
		try {
			devBase.setProxyDetails(prxyHst, prxyPort, prxyUsr, prxyPass);  // Set proxy details
			String authentication_Status = devBase.authenticate(hostname, clientId, clientSecret, username, password);  //Checks whether the authentication is done and the token is generated
			// StringTokenizer treats each of '~' and '!' as a separate delimiter and skips empty
			// tokens. A value that contains either character is therefore split further.
			StringTokenizer stk = new StringTokenizer(authentication_Status, "~!~");  //The Returned value is seperated by the seperator ~!~      
			if (stk.countTokens() >= 2) {
				String status = stk.nextToken();  // 1st one will be the status of authentication
				stk.nextToken();  //2nd one will be the error message, if any 
				if (status.equalsIgnoreCase("true")) {   //compares whether the status is true or not
					// creating a report
					String accessToken=stk.nextToken();
					String createReport = devBase.createReport(accessToken,subdomain,measurePeriod); 
					// The report result is read as "state~id", split at the first '~'.
					int idSeperator=createReport.indexOf("~");
					String reportState=createReport.substring(0,idSeperator).trim();
					String reportId=createReport.substring(idSeperator+1);
					System.out.println(reportState+ "              " + reportId);
					if (reportId != null && !reportId.trim().equals("")) {
						// records are read only once the report is no longer pending or running
						if (reportState != null && !reportState.equalsIgnoreCase("Pending") && !reportState.equalsIgnoreCase("Running")) {
							
							  String dataArray=devBase.getRecordFromReportID(reportId,subdomain,accessToken);
							  // The records come back as a quoted, escaped JSON string. Removing
							  // backslashes and the surrounding quotes leaves plain array text
							  // that the parser can read.
							  String appendedS=dataArray.replaceAll("\\\\", "");							  
							  if (appendedS.startsWith("\"")) {
									appendedS = appendedS.substring(1);
								}
							  if (appendedS.endsWith("\"")) {
									appendedS = appendedS.substring(0, appendedS.length() - 1);
								}
							  if(appendedS!=null && !appendedS.equals("")){
								  JsonArray array=(JsonArray)parser1.parse(appendedS.toString());
								  	
								   for(int i=0;i<array.size();i++) {							
									   try
									   {
									  // An array element that is not an object throws
									  // ClassCastException. The catch below skips only that
									  // element.
									  JsonObject obj=(JsonObject)array.get(i);
									  String FirstName=check(field(obj,"FirstName"));
									  String LastName=check(field(obj,"LastName"));
									  String Company=check(field(obj,"Company"));
									  String Clients=check(field(obj,"Email"));
									  String Bandwidth_Consumed=check(field(obj,"DataTransferredMB"));							
									  String IsEmployee=check(field(obj,"IsEmployee"));
									 // Row layout is "Last, First~Email~MB~-~Company~IsEmployee".
									 // check() puts "-" in place of blank fields, so every row has
									 // the same number of fields.
									 String value = LastName+", "+FirstName+fileSep+Clients+fileSep+Bandwidth_Consumed+fileSep+"-"+fileSep+Company+fileSep+IsEmployee;
									  double Bandwidth_Consumed_d=0.0d;
									  try {
										  // Text that does not parse is logged and treated as 0,
										  // which drops the row in the next step.
										  Bandwidth_Consumed_d  = new Double(Bandwidth_Consumed).doubleValue();
									} catch (NumberFormatException e) {
									String stack_Trace = EgInstallInfo.getStackTraceAsString(e);
									logToErrorFile("Error", entity, stack_Trace);
									}
									  
									  // Users with zero transfer are left out of both the detail
									  // rows and the average.
									  if(Bandwidth_Consumed_d == 0.0d)
										   continue;					
									  else
									  {
									allSet.add(value);
									  }
									  double temp_TotalBandwidthConsumedNum = 0.0D;
										try {
											temp_TotalBandwidthConsumedNum = new Double(obj.get("DataTransferredMB").getAsDouble());
										} catch (Exception _ex) {
											System.err.println(_ex);
										}
										totalBandwidthConsumedMaxValue += temp_TotalBandwidthConsumedNum;
										countTokens++;
														
									    }catch (ClassCastException e)
									   {	    
									    System.err.println("[ShareFileBWTest]Error occured while getting values from sharefile  due to connectivity issues  , Skipping Calculation Of DataTransfer ");
									   }
								  }
									
							  }
							  // The report is deleted only after its records are read. It is not
							  // deleted while it is still pending or running.
							  devBase.deleteReport(accessToken,subdomain);
						}
					}
				}
				
				// This avoids dividing by zero. With no counted users the published average is
				// 0.0.
				if (countTokens == 0) {
					countTokens = 1;
				}
					
				// Example: rows of 10 MB and 30 MB give (10+30)/2 = 20.
				totalBandwidthConsumedMaxValue = totalBandwidthConsumedMaxValue / countTokens;
				highestBW = new ArrayList();
				highestBW.add(new Double(totalBandwidthConsumedMaxValue));
				// This also runs when authentication failed, provided the result had at least two
				// tokens, so that cycle reports 0.0.
				addNewMeasure(highestBW); // sets the average bandwidth consumed to the back end								
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			String stack_Trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, stack_Trace);
			
		}
		
	}

	/**
	 * Returns the field as text, or null when it is absent or JSON null.
	 */
	private String field(JsonObject obj, String key) {
		JsonElement el = obj.get(key);
		return (el == null || el.isJsonNull()) ? null : el.getAsString();
	}

	/**
	 * Returns the trimmed value, or "-" for null or blank input.
	 */
	private String check(String str){

		if(str!=null && !str.trim().equals("")){
			return str.trim();
		}else{
			return "-";		
		}

	}

	public void freeTest() {
		// Empties the detail rows so the next cycle starts fresh.
		allSet.clear();
		highestBW = new ArrayList();
	}





}
