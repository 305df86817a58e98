/*
 * Collects WebLogic server configuration values, either by running "getWLWebServer_cf" through
 * WLCommandExecute against the admin server with weblogic.jar, or by requesting the WeblogicConfig
 * JSP through HitJSP_cf. The constructor reads the parameters once and makes the admin host and
 * port default to the target host and port. Each computeMeasures run resolves the mode, SSL and
 * URL, calls returnValues, and groups lines marked "[eG_Measure]" into rows of forty values for
 * addNewMeasure. main runs a single collection with command-line parameters.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWebServer_cf extends GenericTest {

	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host = "";
	private String port = "";
	private String user = "weblogic";
	private String password = "weblogic";
	private String url = "";
	private int version = 0;
	private boolean isSsl = false;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	private String protocol = "t3";
	private String tempHost = "";
	private String reportAndTestName = null;
	private boolean isFirstTimeForDisplay = true;
	
	/**
	 * Admin server host and port used to collect the details; they default to the target host and port.
	 */
	
	private String adminServerHost = null;
	private String adminServerPort = null;
	
	public WLWebServer_cf(String[] params) {
		super(params);
		 // Prefix for every log line this class writes.
		 reportAndTestName = reportingName + ":" + entity; 
		try {
			// Forty values per row, matching the grouping in computeMeasures.
			setMeasureCount(40);	
			setConfigInfoTestFlag(false);
	
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
	
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}
	
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			// A blank or "none" admin host or port falls back to trgtHost or port.
			if (adminServerHost != null && adminServerHost.trim().length() != 0 && !adminServerHost.equalsIgnoreCase("none")) {
				System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
			}else{
				adminServerHost = host;
				System.out.println(reportAndTestName + " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}
			if (adminServerPort != null && adminServerPort.trim().length() != 0  && !adminServerPort.equalsIgnoreCase("none")) {
				System.out.println(reportAndTestName+ "  adminServerPort :" + adminServerPort);
			} else {
				adminServerPort = port;
				System.out.println(reportAndTestName + " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}
			
			System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host
					+ " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :"
					+ ssl + "  url :" + url);
		} catch (Exception e) {
			// On any failure only the message is logged; fields not yet read keep their initial
			// values.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}
	

	public void computeMeasures(Hashtable measures) {
		try {
			// An absent useWarFile, "Yes" or "true" selects the JSP path; otherwise the jar
			// location is normalised to forward slashes and "/weblogic.jar" is appended.
			if (s_useWarFile == null
					|| (s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile
							.equalsIgnoreCase("true"))) {
				b_useWarFile = true;
			} else {
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
	
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				}
	
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(
						weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
			}
	
			if (ssl != null) {
				isSsl = (new Boolean(ssl)).booleanValue();
			}
	
			if (isSsl) {
				protocol = "t3s";
			}
	
			// The URL is built only while unset, so after the first run the built value is reused;
			// a configured URL is used as given.
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				tempHost = IPV6Helper.getValidIPAddress(host);
				if (isSsl) {
					this.url = "https://" + tempHost + ":" + port;
					protocol = "t3s";
				} else {
					this.url = "http://" + tempHost + ":" + port;
					protocol = "t3";
				}
			}
	
			if (isFirstTimeForDisplay) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName + " : protocol " + protocol
						+ "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}
	
			ArrayList values = returnValues();
			if (values != null) {
				int size = values.size();
				String str = "";
				int index = -1;
				int i = -1;
				index = 0;
				i = 0;
				ArrayList measureList = new ArrayList();
				for (int j = 0; j < size; j++) {
					str = (String) values.get(j);
					str = str.trim();
					int len = str.length();
					// The marker is 12 characters long, so "[eG_Measure]abc" yields "abc"; only
					// complete groups of forty are passed on, and leftover lines at the end are
					// not reported.
					if (str.startsWith("[eG_Measure]")) {
						measureList.add(str.substring(12, len));
						i++;
						if (i == 40) {
							System.out.println(reportAndTestName + " =====> "
									+ measureList);
							addNewMeasure(measureList);
							measureList = new ArrayList();
							i = 0;
						}
					}
	
				}
			} else {
				// A null result from returnValues marks the test as misconfigured.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName
						+ " =====>  measureList = " + values);
			}
		} catch (Exception e) {
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName +": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}

	private ArrayList returnValues() {
		ArrayList list = new ArrayList();
		try {
			if (!b_useWarFile) {
				// The host, port, user and password are checked, but the command is sent to the
				// admin host and port.
				if (host == null || host.trim().length() == 0
						|| port == null || port.trim().length() == 0
						|| user == null || user.trim().length() == 0
						|| password == null) {
					logToErrorFile("Error", reportAndTestName,
							"Invalid arguments " + host + " " + port + " " + user);
					return null;
				} else {
					WLCommandExecute ex = new WLCommandExecute();
					System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
					list = ex.executeProgramWL(weblogicJarLoc, adminServerHost,adminServerPort, user,
							password, protocol, "getWLWebServer_cf");
					return list;
				}
			} else {
				System.out.println(reportAndTestName + "  ===> calling jsp");
				HitJSP_cf obj = new HitJSP_cf();
				obj.setReportAndTestName(reportAndTestName);
				// The password is URL-encoded with UTF-8; the display copy masks it for logging.
				String finalUrl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName="
						+ user + "&password="
						+ EgURLEncoder.encode(password, "UTF-8")
						+ "&method=getWLWebServer_cf";
				String finalUrlToDisplay = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName="
						+ user + "&password=*********&method=getWLWebServer_cf";
				System.out.println(reportAndTestName +"  Measure URL to hit manually in browser (replace password chars) :" + finalUrlToDisplay);
				// Uses the inherited timeout as given; this class never sets a default for it.
				list = obj.hitJSP(finalUrl, "WLWebServer_cf", isSsl, timeout);
				return list;
			}
		} catch (Exception e) {
			System.out.println("Exception: WLWebServer_cf.returnValues():"
					+ e.toString());
			e.printStackTrace();
			return null;
		}
	}

	public static void main(String[] args) {
		WLWebServer_cf measure = new WLWebServer_cf(args);
		measure.computeMeasures(new Hashtable());
	}

}
