/*
 * Gathers per-instance runtime configuration values from a WebLogic admin server and records them
 * as rows of fourteen values, each under an instance name. The constructor reads the test
 * parameters and, when no admin server host or port is given, falls back to the target host or
 * port. computeMeasures then picks the transport (a deployed JSP over HTTP(S), or a command runner
 * using weblogic.jar), settles the URL and the t3/t3s protocol, and calls returnValues to fetch
 * the raw lines. It then groups those lines and passes each row to addNewMeasure. url, protocol
 * and isSsl are instance fields that persist between calls, so a URL built on the first run is
 * reused on later runs.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLServerRuntimes_cf extends GenericTest {

	/**
	 * Appended to url to form the JSP request when the WAR route is used.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";

	private String host ="";
	private	String port = ""; 
	private	String user = "weblogic";
	private	String password = "weblogic"; 
	private String url = "";
	private int version = 0;
	
	private boolean isSsl = false;
	/**
	 * Raw parameter text; computeMeasures turns it into b_useWarFile on every call.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";

	/**
	 * Stays t3 unless ssl parses as true; it reaches only the command runner, not the JSP request.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	private String reportAndTestName = null;

	/**
	 * Cleared after the first computeMeasures call, so the URL and protocol are printed once per
	 * instance.
	 */
	private boolean isFirstTimeForDisplay = true;
	private String adminServerHost = null;
	private String adminServerPort = null;
	
	public WLServerRuntimes_cf(String args[]) {
		super(args);
		// Built before the try block so the catch below can still label its log entry.
		reportAndTestName = reportingName + ":" + entity;
		try {
			setMeasureCount(15);
			setConfigInfoTestFlag(true);

			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Only the value "true", in any case, routes the password through EgCrypt.encrypt;
			// null or anything else keeps it as given, and that value is what both transports
			// send.
			if(encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// fall back to the target host when no admin server host is configured
			if (adminServerHost != null  && !(adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none"))) {
				System.out.println(reportAndTestName+" adminServerHost:"+ adminServerHost);
			}else {
				adminServerHost=host;
				System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}
			
			// fall back to the target port when no admin server port is configured
			if (adminServerPort != null && !(adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none"))) {
				System.out.println(reportAndTestName+"  adminServerPort :"+ adminServerPort);
			}else {
				adminServerPort = port;
				System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+ port+ "  is assigned as adminServerPort "+ adminServerPort);
			}
			
			System.out.println(reportAndTestName +"  Inside constructor  =====>  s_useWarFile :"+  s_useWarFile + "  trgtHost:"+host+" port :"+ port+ "  weblogicJarLoc :"+ weblogicJarLoc+ "   encryptPass :"	+ encryptPass + " ssl :"+ ssl+ "  url :" + url  );
			
		} catch(Exception e) {
			// A failure here leaves the remaining fields at their declared defaults or at whatever
			// was read before the failure.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}
	
	/***************************************************************************
	 * computeMeasures(Hashtable) 
	 * data passed as a parameter but we haven't made use of it.
	 ***************************************************************************/

	@Override
	public void computeMeasures(Hashtable collectedData) {
		try {

			// A null value, "Yes" or "true" (any case) selects the JSP route; any other value,
			// such as "No", selects the command runner.
			if( s_useWarFile ==  null || ( s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") )) {
				b_useWarFile = true;
			}else {
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				// A blank or missing location becomes "", so the jar path ends up as just
				// "/weblogic.jar".
				if(weblogicJarLoc==null ||  weblogicJarLoc.trim().length()==0) {
					weblogicJarLoc = "";
				}
				weblogicJarLoc= WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\" , "/");
				weblogicJarLoc =weblogicJarLoc+"/weblogic.jar";//weblogic.jar path appended
				System.out.println(reportAndTestName+" weblogicJarLoc  "+ weblogicJarLoc);
	
			}
			if( ssl != null ){
				// Boolean(String) is true only for "true" ignoring case; when ssl is null, isSsl
				// keeps its earlier value.
				isSsl = new Boolean(ssl).booleanValue();
			}
			if( isSsl ){
				protocol = "t3s";
			}
			
			if(url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				tempHost = IPV6Helper.getValidIPAddress(host);
				if( isSsl ) {
					url = "https://" + tempHost + ":" + port ;
					protocol="t3s";
				}else{
					url = "http://" + tempHost + ":" + port ;
					protocol="t3";
				}
			}
			if(isFirstTimeForDisplay){
				System.out.println("URL :"+url);
				System.out.println(reportAndTestName+" : protocol "+ protocol + "  isSsl" +isSsl );
				isFirstTimeForDisplay = false;
			}			
			

			// A null result means bad arguments or a failed call, and is reported as a
			// configuration error.
			ArrayList measureList = returnValues();

			if( measureList != null ) {

				int len = measureList.size();
				String instanceName = null;
				String data = null;
				int dataIndx = -1;

				ArrayList temp = new ArrayList();
				int ctr = 0;

				for(int i=0; i<len; i++) {
					data = (String) measureList.get(i);
					data = data.trim();
					dataIndx = data.length();

					if(data.startsWith("[eG_Info]")) {
							// Strips the 9-character info prefix; the name applies to every row
							// completed after this line.
							instanceName = data.substring(9, dataIndx);
					}else {
						if(data.startsWith("[eG_Measure]")){
							// Strips the 12-character measure prefix.
							String tmp = data.substring(12, dataIndx);
								// The eighth value in each row (counter 7) is always stored as
								// "-", whatever was reported.
								if(ctr == 7) {
									tmp= "-";
								}
								temp.add(tmp);
								ctr++;
						}
						// After fourteen values the row is stored and a fresh list started. Values
						// left over at the end, fewer than fourteen, are never stored, and a row
						// completed before any info line gets a null name.
						if(ctr == 14){
							ctr=0;
							System.out.println(reportAndTestName +" =====> "+instanceName+" = "+temp);
							addNewMeasure(instanceName,temp);
							temp = new ArrayList();
						}
					}//else ends
				}//for ends
			}else {
				configError = true;
				System.out.println("ConfigError : "+reportAndTestName +" =====>  measureList = "+measureList);
			} 
		} catch (Exception e) {
			configError = true;

			System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());

			logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw output lines, or null when command-route arguments are invalid or any
	 * exception occurs. Two query strings are built: the one carrying the URL-encoded password is
	 * sent, and the masked copy is only printed.
	 */
	private ArrayList returnValues() {
		ArrayList returnVal = new ArrayList();
		try {
			if( b_useWarFile ) {
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf hitJSP = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);

				String methodStringForPwdRemoved = url + "/" + jspPath +"?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&method=getWLServerRuntimes_cf" ;

				String methodStringWithoutPwd = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user +"&password=*********" + "&method=getWLServerRuntimes_cf";

				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+methodStringWithoutPwd);

				returnVal = hitJSP.hitJSP(methodStringForPwdRemoved, "WLServerRuntimes_cf", isSsl, timeout);
			} else {	
				// Only the command route checks its arguments; the password may be empty but not
				// null.
				if((host == null || host.trim().length()==0 ) || (port == null || port.trim().length() == 0 ) || (user == null || user.trim().length() == 0 ) || (password == null ) ) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments "+host+" "+port+" "+user );
					return null;
				}
				WLCommandExecute commandExecute =  new WLCommandExecute();
				System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
				returnVal = commandExecute.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,user,password,protocol,"getWLServerRuntimes_cf");
		
			}
		}catch (Exception ex){
			System.out.println("Exception: WLServerRuntimes_cf.returnValues():"+ex.toString());
			ex.printStackTrace();
			return null;
		}
		return returnVal;
	}//end of returnValues() method

	/**
	 * This is for debugging in standalone mode.
	 */
	public static void main(String[] args) {
		// An empty table is enough because computeMeasures never reads its argument.
		Hashtable ht = new Hashtable();
		WLServerRuntimes_cf jbossTestObj = new WLServerRuntimes_cf(args);
		jbossTestObj.computeMeasures(ht); 
	}

}//end of class
