/*
 * Collects JDBC store configuration details as a config-info test. The constructor reads the
 * connection parameters once. Each computeMeasures call then picks a retrieval path, builds a
 * server URL if none was configured, and calls returnValues. returnValues either runs
 * WLCommandExecute against weblogic.jar or requests WeblogicConfig.jsp through HitJSP_cf, and both
 * give back text lines. computeMeasures groups the [eG_Measure] lines into rows of 21 under the
 * latest [eG_Info] value and passes each row to addNewMeasure.
 */
package unnamed;

import com.eg.EgURLEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLJDBCStoreDetails_cf extends GenericTest 
{
	/**
	 * Appended to url in JSP mode with no leading slash, because returnValues inserts the slash
	 * itself.
	 */
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host;
	private String port;
	private String user;
	private String password;
	private String url;
	private int version;
	private boolean isSsl;
	
	private String s_useWarFile;
	private boolean b_useWarFile;
	private String weblogicJarLoc;
	private String encryptPass;
	private String ssl;

	private String protocol;

	private String reportAndTestName;
    private boolean isFirstTimeForDisplay;	
    
    private String adminServerHost;
	private String adminServerPort;


	/**
	 * Every field gets a default before any parameter is read, so a field not reached before an
	 * exception keeps a usable value. The getValueForParam results that follow overwrite these
	 * defaults and may be null.
	 */
	public WLJDBCStoreDetails_cf(String[] args) 
	{
		super(args);
		host = "";
		port = "";
		user = "weblogic";
		password = "weblogic";
		url = "";
		version = 0;
		isSsl = false;
		
		s_useWarFile = "Yes";
		b_useWarFile = true;
		weblogicJarLoc = "";
		encryptPass="";
		ssl="";
		
		protocol = "t3";
		reportAndTestName = null;
	    isFirstTimeForDisplay = true;
	    
	    adminServerHost = null;
		adminServerPort = null;
		
		// reportingName and entity are inherited from GenericTest and read after super(args); the
		// result prefixes every log line in this class.
		reportAndTestName = reportingName+":"+entity;
		try {
			setMeasureCount(22);
			setConfigInfoTestFlag(true);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// Only the word true, in any case, passes the password through EgCrypt.encrypt; any
			// other value leaves the password as given.
			if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password, true);
			} 
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			
			// A null, blank or none admin host falls back to the target host so returnValues has a
			// host to query. The admin port below follows the same rule with the target port.
			if (adminServerHost != null && adminServerHost.trim().length() != 0 && !adminServerHost.equalsIgnoreCase("none")) {
				System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
			}else {
				adminServerHost = host;
				System.out.println(reportAndTestName + " adminServerHost value is null,So host value "+ host + "  is assigned as adminServerHost " + adminServerHost);
			}
			if (adminServerPort != null && adminServerPort.trim().length() != 0 && !adminServerPort.equalsIgnoreCase("none")) {
				System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
			}else {
				adminServerPort = port;
				System.out.println(reportAndTestName + " adminServerPort value is null,So port value "+ port + "  is assigned as adminServerPort " + adminServerPort);
			}
			System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);
		} catch (Exception e) {
			logToErrorFile("ERROR", this.reportAndTestName, e.getMessage());
		}
	}

	public void computeMeasures(Hashtable unusedHashtable)
	{
		try
		{
			// JSP mode is the default: null, Yes or true (ignoring case) select it. Any other
			// value selects command mode and rebuilds the jar location on every call.
			if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
				b_useWarFile = true;
			else
			{
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0)
					weblogicJarLoc = "";
				// Backslashes become forward slashes before the jar name is appended, so C:\lib\wl
				// becomes C:/lib/wl/weblogic.jar, and an empty parameter yields /weblogic.jar.
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc += "/weblogic.jar";
				System.out.println(reportAndTestName + " weblogicJarLoc  " + weblogicJarLoc);
			}

			// new Boolean(String) is true only for true ignoring case, so yes or 1 leave SSL off.
			// A null ssl keeps the previous isSsl.
			if (ssl != null)
				isSsl = (new Boolean(ssl)).booleanValue();

			if (isSsl)
				protocol = "t3s";

			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				if (isSsl) {
					url = "https://" + host + ":" + port;
					protocol = "t3s";
				} else {
					url = "http://" + host + ":" + port;
					protocol = "t3";
				}
			}

			// Logs the URL and protocol on the first call of this instance only.
			if (isFirstTimeForDisplay == true) {
				System.out.println("URL :" + url);
				System.out.println(reportAndTestName + " : protocol " + protocol + "  isSsl" + isSsl);
				isFirstTimeForDisplay = false;
			}
			ArrayList measureList = returnValues();
			
			if (measureList != null)
			{
				int iSize = measureList.size();
				String line;
				ArrayList measureVals = new ArrayList();
				int k = -1;
				String infoVal = null;
				int countForCurrentMonitor = 0;
				for (int i = 0; i < iSize; i++)
				{
					line = ((String)measureList.get(i)).trim();
					k = line.length();
					// An [eG_Info] line sets the descriptor for the rows that follow and does not
					// count toward a row.
					if (line.startsWith("[eG_Info]"))
					{
						infoVal = line.substring("[eG_Info]".length(), k);
					}else{
						
						// Lines with neither prefix are skipped; each measure line loses its tag
						// and is counted.
						if (line.startsWith("[eG_Measure]"))
						{
							line = line.substring("[eG_Measure]".length(), k);
							measureVals.add(line);
							countForCurrentMonitor++;
						}
						// Each group of 21 measure values forms one row. The values at indexes 8
						// and 17 are replaced by their EgCrypt.oldencrypt form, the row is added,
						// and a fresh list starts the next row. A trailing group of fewer than 21
						// values is never added.
						if (countForCurrentMonitor == 21) {
							 countForCurrentMonitor = 0;
							 String passwordValue = (String)measureVals.get(8);
							 String passwordValue1 = (String)measureVals.get(17);
							 String encryptPass = EgCrypt.oldencrypt(passwordValue);
							 String encryptPass1 =EgCrypt.oldencrypt(passwordValue1);
							 measureVals.set(8, encryptPass);
							 measureVals.set(17, encryptPass1);
							 addNewMeasure(infoVal, measureVals);							
							 measureVals = new ArrayList();							
						}
					}
				}
			}else {
				// A null list means returnValues rejected its inputs or threw, so the test is
				// flagged as a config error and no rows are added.
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
			}
		}catch (Exception e){
			// Any exception during parsing also sets configError; rows added before the exception
			// stay added.
			configError = true;
			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
			logToErrorFile("ERROR",reportAndTestName+ ": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}		
	}

	/**
	 * Returns the raw output lines from the chosen source, or null when the command-mode inputs
	 * are invalid or the call throws.
	 */
	private ArrayList returnValues()
	{
		ArrayList measureList = new ArrayList();
		try {
			if (!b_useWarFile) {
				// Command mode requires a non-blank host, port and user and a non-null password.
				// The checks read the target host and port, while the call itself uses the admin
				// host and port.
				if ((host == null) || (host.trim().length() == 0) || (port == null) || (port.trim().length() == 0) || (user == null) || (user.trim().length() == 0) || (password == null)) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments " + host + " " + port + " " + user);
					measureList = null;
				} else {
					WLCommandExecute warExe = new WLCommandExecute();		
					System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");					
					measureList = warExe.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLJDBCStoreDetails_cf");					
				}
			}else {				
				System.out.println(reportAndTestName + "  ===> calling jsp");
				HitJSP_cf jspHTTP = new HitJSP_cf();
				jspHTTP.setReportAndTestName(reportAndTestName);
				
				// Only the password is URL-encoded as UTF-8; every other value is appended as it
				// is. A second copy with the password masked is built for the log.
				String measureUrl = this.url + "/" + this.jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + this.user + "&password=" + EgURLEncoder.encode(this.password, "UTF-8") + "&method=getWLJDBCStoreDetails_cf";
				String measureUrlToDisplay = this.url + "/" + this.jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" + this.user + "&password=*********&method=getWLJDBCStoreDetails_cf";
				System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + measureUrlToDisplay);
				
				// The request uses the SSL flag and the inherited timeout, and the list HitJSP_cf
				// returns is passed back as is.
				measureList = jspHTTP.hitJSP(measureUrl, "WLJDBCStoreDetails_cf", this.isSsl, this.timeout);
								
			}
		} catch (Exception e) {
			System.out.println("Exception: WLJDBCStoreDetails_cf.returnValues():" + e.toString());
			e.printStackTrace();
			measureList = null;
		}
		return measureList;
	}
	
	/**
	 * Runs one collection with the command-line arguments; the Hashtable is passed, but
	 * computeMeasures never reads it.
	 */
	public static void main(String[] args) {
		Hashtable measures = new Hashtable();
		WLJDBCStoreDetails_cf instance = new WLJDBCStoreDetails_cf(args);		
		instance.computeMeasures(measures);
		
	}
	
}
