/*
 * Collects WebLogic web-service measures, where each run yields zero or more sets of seven values.
 * The constructor reads the test parameters once: credentials, target host and port, jar location,
 * SSL flag, URL, and admin server host and port. computeMeasures picks the transport on every run,
 * builds the URL if none was given, and calls returnValues. returnValues either requests a JSP
 * over HTTP(S) or runs a command through weblogic.jar. The prefixed lines that come back are
 * grouped into sets of seven and passed to addNewMeasure, and a null result sets configError.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWebService_cf extends GenericTest {

	private String jspPath = "egurkha/WeblogicConfig.jsp";

	private String host = "";

	private String port = "";

	private String user = "weblogic";

	private String password = "weblogic";

	private String url = "";

	private int version = 0;

	private boolean isSsl = false;

	private String s_useWarFile = "Yes";
	/**
	 * Recomputed from s_useWarFile at the start of every computeMeasures call, so the initializer
	 * only matters before the first run.
	 */
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";

	private String ssl = "";
	/**
	 * Only the weblogic.jar path uses this value: t3s when SSL is on, t3 otherwise.
	 */
	private String protocol = "t3";
	private String tempHost = "";

	private String reportAndTestName = null;

	/**
	 * Cleared after the first run so that the URL and protocol are printed only once per instance.
	 */
	private boolean isFirstTimeForDisplay = true;
	// Admin server used for the measure requests; defaults to the target host and port
	private String adminServerHost = null;
	private String adminServerPort = null;

	public WLWebService_cf(String[] args) {
		super(args);
		reportAndTestName = reportingName + ":" + entity;

		try {
			// Number of measures this test returns
			setMeasureCount(7);

			// Do not send 'configInfo' measure
			setConfigInfoTestFlag(false);

			user = getValueForParam("user");
			password = getValueForParam("password");

			s_useWarFile = getValueForParam("useWarFile");

			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");

			// When encryptPass is "true" (any case), the password is replaced by the
			// EgCrypt.encrypt output, and that value is what the JSP query and the jar command
			// receive.
			encryptPass = getValueForParam("encryptPass");
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			}

			ssl = getValueForParam("ssl");
			url = getValueForParam("url");

			// If adminServerHost is none, empty or null then take the target
			// host value as adminServerHost
			adminServerHost = getValueForParam("adminServerHost");
			// If adminServerPort is none, empty or null then take the port value
			// as adminServerPort
			adminServerPort = getValueForParam("adminServerPort");

			if ((adminServerHost == null) || (adminServerHost.trim().length() == 0) || adminServerHost.equalsIgnoreCase("none")) {
				adminServerHost = host;
				System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host + "  is assigned as adminServerHost " + adminServerHost);
			} else {
				System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
			}

			if ((adminServerPort == null) || (adminServerPort.trim().length() == 0) || adminServerPort.equalsIgnoreCase("none")) {
				adminServerPort = port;
				System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port + "  is assigned as adminServerPort " + adminServerPort);
			} else {
				System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
			}

			System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :"
					+ weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);

		} catch (Exception e) {

			// Only the message is logged, so any field not yet read keeps its initializer, such as
			// user "weblogic" or an empty url.
			logToErrorFile("ERROR", reportAndTestName, e.getMessage());
		}
	}

	public void computeMeasures(Hashtable params) {
		try {
			// A missing useWarFile, "Yes" or "true" selects the JSP path, and any other value
			// selects the weblogic.jar path.
			if ((s_useWarFile == null) || (s_useWarFile.equalsIgnoreCase("Yes") || (s_useWarFile.equalsIgnoreCase("true")))) {
				b_useWarFile = true;
			} else {
				// Access the WebLogic MBean server through weblogic.jar instead of the JSP
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				}
				// Backslashes become forward slashes before the jar name is appended, so
				// "C:\wl\lib" becomes "C:/wl/lib/weblogic.jar". An empty location gives
				// "/weblogic.jar".
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
			}

			// Boolean(String) is true only for "true" in any case, so values such as "yes" leave
			// SSL off.
			if (ssl != null)
				isSsl = new Boolean(ssl).booleanValue();

			if (isSsl) {
				protocol = "t3s";

			}
			// The URL is built only while it is empty or "none". After the first run it stays set,
			// so later runs reuse it. A configured URL keeps protocol at t3 unless ssl is true.
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				tempHost = IPV6Helper.getValidIPAddress(host);
				if (isSsl) {
					url = "https://" + tempHost + ":" + port;
					protocol = "t3s";

				} else {
					url = "http://" + tempHost + ":" + port;
					protocol = "t3";
				}
			}

			if (isFirstTimeForDisplay) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}

			ArrayList measureList = returnValues();
			if (measureList != null) {
				int size = measureList.size();
				ArrayList eachMeasureList = new ArrayList();
				int flag = 0;
				int index = -1;
				String info;
				// Lines without the measure prefix are skipped. The 12-character prefix is
				// stripped from the others, and every seventh value closes a set. For example, 14
				// prefixed lines give two addNewMeasure calls, while 10 give one and the last
				// three values are dropped.
				for (int ind = 0; ind < size; ind++) {
					info = ((String) measureList.get(ind)).trim();
					int infoLen = info.length();
					if (info.startsWith("[eG_Measure]")) {
						eachMeasureList.add(info.substring(12, infoLen));
						flag++;
						// Every 7 values make up one measure set
						if (flag == 7) {
							System.out.println(reportAndTestName + " =====>  " + eachMeasureList);
							addNewMeasure(eachMeasureList);
							eachMeasureList = new ArrayList();
							flag = 0;
						}
					}
				}
			} else {
				// returnValues returns null when an exception occurs or when the jar path's
				// arguments are missing.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
			}
		} catch (Exception e) {
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());

			e.printStackTrace();
		}
	}

	private ArrayList returnValues() {

		ArrayList measureList = new ArrayList();
		try // Weblogic execution
		{
			if (b_useWarFile) {
				// Measures are requested from the JSP
				System.out.println(reportAndTestName + "  ===> calling jsp");
				HitJSP_cf wlhp = new HitJSP_cf();
				wlhp.setReportAndTestName(reportAndTestName);
				// Only the password is URL-encoded. The admin server host and port, not the target
				// host and port, tell the JSP which server to query.
				String strJspUrl = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8")
						+ "&method=getWLWebService_cf";
				// Masked copy of the same URL, used only for console output.
				String strJspUrlManuallyPrint = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + user + "&password=*********&method=getWLWebService_cf";
				System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + strJspUrlManuallyPrint);
				measureList = wlhp.hitJSP(strJspUrl, "WLWebService_cf", isSsl, timeout);

			} else {
				// Host, port and user must be non-blank. The password only has to be non-null.
				if (host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0
						&& user != null && user.trim().length() != 0 && password != null) {
					// for executing the weblogic commands
					WLCommandExecute webLogicRun = new WLCommandExecute();
					System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
					measureList = webLogicRun.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLWebService_cf");
				}

				else {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					return null;
				}
			}
		}

		catch (Exception e) {
			System.out.println("Exception: WLWebService_cf.returnValues():" + e.toString());
			e.printStackTrace();
			return null;
		}
		return measureList;
	}

	// ----------------------Main method to test from command prompt
	// -------------------------------------
	public static void main(String[] args) {

		// Runs a single measurement from the command line using the given argument array.
		WLWebService_cf wlws = new WLWebService_cf(args);
		wlws.computeMeasures(new Hashtable());

	}
}
