/*
 * Collects WebLogic server start details and records them as rows of twelve values, without
 * instance names. The constructor reads the parameters, applies the same admin host and port
 * fallbacks to the target host and port, and sets the config-info flag off. computeMeasures then
 * chooses between the JSP route and the weblogic.jar command runner and fills in the URL and the
 * t3/t3s protocol. It fetches the raw lines through returnValues and groups every twelve measure
 * lines into one row for addNewMeasure. The fields it sets persist on the instance between calls.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLServerStartDetails_cf extends GenericTest {

	/**
	 * Relative JSP path, joined to url with a slash.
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
	 * Parameter text that decides the transport; b_useWarFile holds the result.
	 */
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";

	private String protocol = "t3";
	private String tempHost = "";
	private String reportAndTestName = null;
	/**
	 * Lets computeMeasures print the URL and protocol only on its first call.
	 */
	private boolean isFirstTimeForDisplay = true;
	private String adminServerHost = null;
	private String adminServerPort = null;

	public WLServerStartDetails_cf (String args[]) {
		super(args);
		// Computed outside the try so that constructor errors are logged under this name.
		reportAndTestName = reportingName + ":" + entity;
		try {
			setMeasureCount(12);
			setConfigInfoTestFlag(false);			
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// With encryptPass set to "true" (any case), the password is replaced by its
			// EgCrypt.encrypt form before either transport uses it.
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
			// Only the exception message is logged; parameters not yet read keep their defaults.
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
			// A missing useWarFile parameter counts as the JSP route.
			if( s_useWarFile ==  null || ( s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") )) {
				b_useWarFile = true;
			}else {
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				// An empty or missing jar directory still yields a path, "/weblogic.jar".
				if(weblogicJarLoc==null ||  weblogicJarLoc.trim().length()==0) {
					weblogicJarLoc = "";
				}
				weblogicJarLoc= WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\" , "/");
				weblogicJarLoc =weblogicJarLoc+"/weblogic.jar";//weblogic.jar path appended
				System.out.println(reportAndTestName+" weblogicJarLoc  "+ weblogicJarLoc);

			}
			if( ssl != null ){
				// Any text other than "true" (ignoring case) gives false; a null ssl leaves the
				// previous value in place.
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


			// Null here comes from returnValues on invalid arguments or an exception.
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
					if(data.startsWith("[eG_Measure]")){
						// Keeps the text after the 12-character measure prefix; all other lines
						// are ignored.
						temp.add(data.substring(12, dataIndx));
						ctr++;
					}

					// Every twelve collected values form one row. A trailing group of fewer than
					// twelve is discarded when the loop ends.
					if(ctr == 12) {
						System.out.println(reportAndTestName +" =====> "+temp);
						addNewMeasure(temp);
						temp = new ArrayList();
						ctr = 0;
					}
				}//for ends
			}else {
				configError = true;
				System.out.println("ConfigError : "+reportAndTestName +" =====>  measureList = "+measureList);
			}
		} catch (Exception e) {
			// Any runtime failure while parsing, e.g. a list element that is not a String, also
			// marks a configuration error.
			configError = true;

			System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());

			logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Fetches raw lines by the chosen route and returns null on bad command-route arguments or any
	 * exception. An empty list comes back only if the call itself returns one.
	 */
	private ArrayList returnValues() {
		
		ArrayList returnVal = new ArrayList();
		try {
			if( b_useWarFile ) {
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf hitJSP = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);

				String methodStringForPwdRemoved = url + "/" + jspPath +"?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&method=getWLServerStartDetails_cf" ;
				String methodStringWithoutPwd = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user +"&password=*********" + "&method=getWLServerStartDetails_cf";

				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+methodStringWithoutPwd);

				returnVal = hitJSP.hitJSP(methodStringForPwdRemoved, "WLServerStartDetails_cf", isSsl, timeout);
			} else {	
				// Host, port and user must be non-blank, but the password only needs to be
				// non-null.
				if((host == null || host.trim().length()==0 ) || (port == null || port.trim().length() == 0 ) || (user == null || user.trim().length() == 0 ) || (password == null ) ) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments "+host+" "+port+" "+user );
					return null;
				}
				WLCommandExecute commandExecute =  new WLCommandExecute();
				System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
				// Connects to the admin server host and port, not the target, and passes the
				// protocol chosen in computeMeasures.
				returnVal = commandExecute.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,user,password,protocol,"getWLServerStartDetails_cf");

			}
		}catch (Exception ex){
			System.out.println("Exception: WLServerStartDetails_cf.returnValues():"+ex.toString());
			ex.printStackTrace();
			return null;
		}
		return returnVal;
	}//end of returnValues() method

	public static void main(String[] args) {
		// Runs a single collection from the command-line arguments; the table is never read.
		Hashtable ht = new Hashtable();
		WLServerStartDetails_cf jbossTestObj = new WLServerStartDetails_cf(args);
		jbossTestObj.computeMeasures(ht); 
	}
}//end of class
