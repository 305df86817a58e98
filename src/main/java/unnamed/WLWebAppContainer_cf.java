/*
 * Gathers web application container settings from an application server as rows of 26 values. The
 * constructor reads every parameter once and defaults the admin host and port to the target host
 * and port. On each run, computeMeasures chooses the jar-based client or the configuration JSP and
 * resolves the protocol and URL, then returnValues fetches the raw lines. Prefixed lines are
 * stripped and grouped in order, and each full group of 26 becomes one measure row. A null result
 * or an exception marks a configuration error.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLWebAppContainer_cf extends GenericTest {

	// URI
	private String jspPath = "egurkha/WeblogicConfig.jsp";

	// Parameter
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

	/**
	 * Log prefix of reportingName:entity, built once in the constructor.
	 */
	private String reportAndTestName = null;

	/**
	 * Lets the URL and protocol be printed on the first run only.
	 */
	private boolean isFirstTimeForDisplay = true;

	/**
	 * Address given to both the jar client and the JSP; it falls back to host when not configured.
	 */
	private String adminServerHost = null;

	private String adminServerPort = null;

	/**
	 * Creates an instance of WLWebAppContainer for the arguments passed
	 * 
	 * @param arguments
	 *            the arguments
	 */
	public WLWebAppContainer_cf(String arguments[]) {

		super(arguments);
		reportAndTestName = reportingName + ":" + entity;
		try {
			setMeasureCount(26);
			setConfigInfoTestFlag(false);

			// Parameters are read only here, so later runs reuse these values. An exception is
			// only logged, and any field not yet read keeps its default.
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// With encryptPass set to true, the password passes through EgCrypt.encrypt before any
			// use.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				this.password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");

			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");

			// A null, blank or "none" admin host means the monitored host itself is queried as the
			// admin server.
			if (adminServerHost == null
					|| adminServerHost.trim().length() == 0
					|| adminServerHost.equalsIgnoreCase("none")) {
				adminServerHost = host;
				System.out
						.println(reportAndTestName
								+ " adminServerHost value is null,So host value "
								+ host + "  is assigned as adminServerHost "
								+ adminServerHost);
			} else { // user defined value from the parameters
				System.out.println(reportAndTestName + " adminServerHost:"
						+ adminServerHost);
			}

			if (adminServerPort == null
					|| adminServerPort.trim().length() == 0
					|| adminServerPort.equalsIgnoreCase("none")) {
				adminServerPort = port;
				System.out
						.println(reportAndTestName
								+ " adminServerPort value is null,So port value "
								+ port + "  is assigned as adminServerPort "
								+ adminServerPort);
			} else {// user defined value from the parameters
				System.out.println(reportAndTestName + "  adminServerPort :"
						+ adminServerPort);
			}

			System.out.println(reportAndTestName
					+ "  Inside constructor  =====>  s_useWarFile :"
					+ s_useWarFile + "  trgtHost:" + host + " port :" + port
					+ "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :"
					+ encryptPass + " ssl :" + ssl + "  url :" + url);

		} catch (Exception ex) {
			logToErrorFile("ERROR", reportAndTestName, ex.getMessage());
		}

	}

	/**
	 * This will compute measures for the web application container test
	 * 
	 * @param params
	 *            the parameters
	 */
	public void computeMeasures(Hashtable params) {

		ArrayList measureList = null;
		try {

			// Any value other than Yes or true selects the jar client, with backslashes turned
			// into slashes and the jar name appended to the directory.
			if (s_useWarFile != null
					&& !s_useWarFile.equalsIgnoreCase("Yes") && !s_useWarFile
							.equalsIgnoreCase("true")) {
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null
						|| weblogicJarLoc.trim().length() == 0) {
					weblogicJarLoc = "";
				}
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(
						weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println(reportAndTestName
						+ " weblogicJarLoc  " + weblogicJarLoc);
			} else {
				b_useWarFile = true;
			}

			if (ssl != null) {
				isSsl = new Boolean(ssl).booleanValue();
			}
			if (isSsl) {
				protocol = "t3s";
			}
			// A supplied URL is used as given, so enabling SSL changes only the protocol. Only a
			// derived URL switches between http and https.
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")
					) {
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
				System.out.println(reportAndTestName
						+ " : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}

			measureList = returnValues();

			if (measureList != null) {

				int nSize = measureList.size();
				String measureValue = null;
				ArrayList tempArr = new ArrayList();
				int count = 0;
				for (int i = 0; i < nSize; ++i) {
					measureValue = ((String) measureList.get(i)).trim();
					int length_measureValue = measureValue.length();

					// The 12-character prefix is cut off, and each 26 consecutive prefixed lines
					// form one row. A trailing group of fewer than 26 is dropped, so 60 prefixed
					// lines yield two rows and discard 8.
					if (measureValue.startsWith("[eG_Measure]")) {
						tempArr.add(measureValue.substring(12,
								length_measureValue));
						count++;
						if (count == 26) {
							System.out.println(reportAndTestName + " =====> "
									+ tempArr);
							addNewMeasure(tempArr);

							tempArr = new ArrayList();
							count = 0;
						}
					}

				}

			} else {
				// A null list marks this run as a configuration error.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName
						+ " =====>  measureList = " + measureList);

			}
		} catch (Exception E) {
			configError = true;
			System.out.println("Exception: " + entity
					+ ".computeMeasures():" + E.toString());
			logToErrorFile("ERROR", reportAndTestName + ": in "
					+ "computeMeasures() ", E.toString());
			E.printStackTrace();

		}

	}

	/**
	 * Fetches the measure lines through WLCommandExecute or the JSP
	 * 
	 * @return list of result lines, or null on failure
	 */
	private ArrayList returnValues() {
		// The jar route queries the admin server through executeProgramWL. The JSP route sends the
		// real password URL-encoded, logs a masked copy, and passes the inherited timeout to
		// HitJSP_cf.
		ArrayList tempArr = new ArrayList();
		try {
			if (!b_useWarFile) {
				if (host != null && host.trim().length() != 0 && port != null
						&& port.trim().length() != 0 && user != null
						&& user.trim().length() != 0 && password != null) {

					WLCommandExecute wlCommandExecute = new WLCommandExecute();
					System.out.println(reportAndTestName
							+ "  ===> calling WLCommandExecute  ");
					return wlCommandExecute.executeProgramWL(weblogicJarLoc,
							adminServerHost, adminServerPort, user, password,
							protocol, "getWLWebAppContainer_cf");

				} else {
					logToErrorFile("Error", reportAndTestName,
							"Invalid arguments " + host + " " + port + " "
									+ user);
					return null;
				}
			} else {

				System.out.println(reportAndTestName
						+ "  ===> calling jsp");

				HitJSP_cf obj = new HitJSP_cf();
				obj.setReportAndTestName(reportAndTestName);
				String requestURL = url + "/" + jspPath + "?host="
						+ adminServerHost + "&port=" + adminServerPort
						+ "&userName=" + user + "&password="
						+ EgURLEncoder.encode(password, "UTF-8") + "&method="
						+ "getWLWebAppContainer_cf";

				String tempUrl = url + "/" + jspPath + "?host="
						+ adminServerHost + "&port=" + adminServerPort
						+ "&userName=" + user + "&password=" + "*********"
						+ "&method=" + "getWLWebAppContainer_cf";

				System.out.println(reportAndTestName
						+ "  Measure URL to hit manually in browser (replace password chars) :"
						+ tempUrl);

				return obj.hitJSP(requestURL, "WLWebAppContainer_cf", isSsl,
						timeout);
			}

		} catch (Exception e) {
			System.out.println("Exception: "
					+ "WLWebAppContainer_cf.returnValues():" + e.toString());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Runs one collection from the command line. params is empty because computeMeasures reads
	 * nothing from it.
	 */
	public static void main(String[] args) {
		WLWebAppContainer_cf webLogicconfig = new WLWebAppContainer_cf(args);
		Hashtable params = new Hashtable();
		webLogicconfig.computeMeasures(params);

	}

}
