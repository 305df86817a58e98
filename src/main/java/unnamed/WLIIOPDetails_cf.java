/*
 * Collects IIOP details of a WebLogic target as rows of 17 values each, from a JSP on the server
 * or from a command run through WLCommandExecute. The constructor reads all parameters once and
 * encrypts the password when encryptPass is "true". On each run, computeMeasures settles the
 * transport, protocol and URL, then calls returnValues, which picks the path from b_useWarFile.
 * Lines marked "[eG_Measure]" lose the marker and are grouped into rows for addNewMeasure; a null
 * result or any exception sets configError.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLIIOPDetails_cf extends GenericTest {
	
    /**
     * Relative path appended to url for the JSP request.
     */
    private String jspPath = "egurkha/" + "WeblogicConfig.jsp";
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
	/**
	 * Protocol for the command path, switched to "t3s" when SSL applies.
	 */
	private String protocol  = "t3";
	/**
	 * Host as placed into a default URL, after passing through IPV6Helper.getValidIPAddress.
	 */
	private String tempHost = "";
	private String reportAndTestName = null;
	/**
	 * Lets the URL and protocol print only on the first run of this object.
	 */
	private boolean isFirstTimeForDisplay = true;
	private String adminServerHost = null;
    private String adminServerPort = null;
    

	public WLIIOPDetails_cf(String[] args) {
		super(args);
		reportAndTestName = reportingName + ":" + entity;
		try
		{
	        setMeasureCount(17);
			setConfigInfoTestFlag(false);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// The password is replaced by the result of EgCrypt.encrypt before anything else reads
			// it. Both the command call and the JSP query therefore receive that value rather than
			// the configured text.
			if(encryptPass != null && encryptPass.equalsIgnoreCase("true") ) {
				password = EgCrypt.encrypt(password, true);
			}
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
	        adminServerPort = getValueForParam("adminServerPort");
	        
	       
	        
	        // The admin host and port fall back to trgtHost and port when they are absent, blank
	        // or "none". Both the command call and the JSP query use these admin values.
	        if(adminServerHost == null ||  adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none") ) {
	        	adminServerHost = host;
	        	System.out.println(reportAndTestName + " adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
	        } else {
	        	System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
	        }
	        
	        if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
	        	adminServerPort = port;
	        	System.out.println(reportAndTestName + " adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
	        } else {
	        	System.out.println(reportAndTestName + "  adminServerPort :"+adminServerPort);
	        }
	           
	        System.out.println(reportAndTestName + "  Inside constructor " +" =====" + ">" + "  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :"+weblogicJarLoc+"  "+" encryptPass :"+encryptPass+ " ssl :"+ssl+"  url :"+url           
	        					);
	       
		}
		catch(Exception e)
		{
			// A failure here is only logged, leaving later fields at their defaults or null.
			logToErrorFile("ERROR",reportAndTestName,e.getMessage());
		}
		
		
	}

	public void computeMeasures(Hashtable htPrevTable) {
		
		int l_ListSize = 0;
		int j = -1;
		int k = 0;
		ArrayList<String> measureList = null;
		try {
			
			// A missing useWarFile, or "Yes" or "true" in any case, selects the JSP path. Anything
			// else selects the command path and rebuilds the jar location, so "" becomes
			// "/weblogic.jar".
			if(s_useWarFile == null  || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
				b_useWarFile = true;
			}
			else {
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 ) {
					weblogicJarLoc = "";
				}
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				System.out.println(reportAndTestName +  " weblogicJarLoc  "  +  weblogicJarLoc);
			}
			
			
			if(ssl != null) {
				// Only "true" in any case turns SSL on; any other text leaves isSsl false.
				isSsl = new Boolean(ssl);
			}
			
			
			
			if(isSsl) {
				protocol = "t3s";
			}
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				tempHost = IPV6Helper.getValidIPAddress(host);
				if(isSsl) {
					url = "https://" + tempHost + ":" + port;
					 protocol = "t3s";
				}else {
					url = "http://" + tempHost + ":" + port;
					 protocol = "t3";
				}
			}
			if(isFirstTimeForDisplay) {
				System.out.println("URL :"+url);
				System.out.println(reportAndTestName + " : protocol "+protocol +"  isSsl"+isSsl);
				isFirstTimeForDisplay = false;
			}
			
			ArrayList returnVals = returnValues();
			
			if (returnVals != null) {
				l_ListSize = returnVals.size();
				String line = "";
				measureList = new ArrayList<String>();
				j = 0;
				k = -1;
				for (int i = 0; i < l_ListSize; i++) {
					line = ((String) returnVals.get(i)).trim();
					// Seventeen marker lines make one row. A final group shorter than that is
					// never added, so 40 marker lines give two rows and drop six values.
					k = line.length();
					if (line.startsWith("[eG_Measure]")) {
						// 12 is the length of "[eG_Measure]", so only the text after it is kept.
						measureList.add(line.substring(12, k));
						j++;
						if (j == 17) {
							System.out.println(reportAndTestName + " =====> " + measureList);
							addNewMeasure(measureList);
							measureList = new ArrayList<String>();
							j = 0;
						}
					}
				}
			} else {
				configError = true;
				System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + returnVals);
			}
		} catch (Exception e) {
			configError = true;

			System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString() );
			logToErrorFile("ERROR",reportAndTestName + ": in computeMeasures() ", e.toString() );
			e.printStackTrace();
		}
	}

	private ArrayList returnValues() {

		ArrayList l_result = new ArrayList();
		try {
			
			if (!b_useWarFile) {
				// On the command path, a blank host, port or user, or a null password, returns
				// null so that computeMeasures sets configError.
				if (host == null || host.trim().length() == 0 || port == null || (port.trim().length() == 0)
						|| user == null || user.trim().length() == 0 || password == null) {
					logToErrorFile("Error", reportAndTestName, "Invalid arguments "
							+ host + " " + port + " " + user);
					return null;
				}

				WLCommandExecute command = new WLCommandExecute();

				String methodName = "getWLIIOPDetails_cf";
				
				System.out.println(reportAndTestName + "  ===> " + "calling WLCommandExecute  ");

				l_result = command.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password,protocol, methodName);
				
			} else {
				System.out.println(reportAndTestName + "  ===> " + "calling jsp");
			    HitJSP_cf jsp = new HitJSP_cf();
			    jsp.setReportAndTestName(reportAndTestName);
			    
					
				String methodName = "getWLIIOPDetails_cf";
				
				// The query carries the admin host and port, and only the password is URL-encoded,
				// in UTF-8.
				String url_Query = url + "/" + jspPath + "?" + 
						 "host=" + adminServerHost + "&" + "port=" + adminServerPort + "&" + 
						 "userName=" + user + "&" + "password="
						+ EgURLEncoder.encode(password, "UTF-8") + "&" + "method=" + methodName;
				
				// Same request with the password masked, built only for the log line.
				String printableURL = url + "/" + jspPath + "?" + 
						 "host=" + adminServerHost + "&" + "port=" + adminServerPort + "&" + 
						 "userName=" + user + "&" + "password="
						+ "*********"+ "&" + "method=" + methodName;
				

				System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + printableURL);
				
				
				l_result = jsp.hitJSP(url_Query
						 ,"WLIIOPDetails_cf", isSsl, timeout);
				

			}
			return l_result;
		} catch (Exception e) {
			System.out.println("Exception: WLIIOPDetails_cf.returnValues():" + e.toString());
			e.printStackTrace();
			// Returning null on any exception leads computeMeasures to set configError.
			return null;
		}
	}

	/**
	 * Runs one collection with an empty previous-values table.
	 */
	public static void main(String[] args) {
		WLIIOPDetails_cf objProfileStats = new WLIIOPDetails_cf(args);
		Hashtable htPrevTable = new Hashtable();
		objProfileStats.computeMeasures(htPrevTable);
	}
}
