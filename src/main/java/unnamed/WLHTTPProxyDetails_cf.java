/*
 * Collects the HTTP proxy details of a WebLogic target as rows of 15 values each. The raw output
 * comes either from a JSP on the server or from a command run through WLCommandExecute. The
 * constructor reads every connection parameter once. On each run, computeMeasures settles the
 * transport, protocol and URL, then calls returnValues, which picks the path from b_useWarFile.
 * Lines marked "[eG_Measure]" lose the marker and are grouped into rows for addNewMeasure; a null
 * result sets configError instead.
 */
package unnamed;

import com.eg.EgURLEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLHTTPProxyDetails_cf extends GenericTest {
	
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
	 * Protocol passed to the command path; it becomes "t3s" once SSL is in effect.
	 */
	private String protocol = "t3";
	private String reportAndTestName = null;
	private boolean isFirstTimeForDisplay = true;
	private String adminServerHost = null;
    private String adminServerPort = null;
	

	public WLHTTPProxyDetails_cf(String[] args) {
		super(args);
		reportAndTestName = reportingName + ":" + entity;
		try
		{
			setMeasureCount(15);
			setConfigInfoTestFlag(false);
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");
			adminServerHost = getValueForParam("adminServerHost");
	        adminServerPort = getValueForParam("adminServerPort");
	        
	    
	        
	        // The admin server host and port fall back to the target host and port when they are
	        // absent, blank or "none", so the command path still gets a value when only trgtHost
	        // and port are configured.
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
			// A failure while reading parameters is only logged, so later calls may run with
			// fields left at their defaults or null.
			logToErrorFile("ERROR",reportAndTestName,e.getMessage());
		}
				
	}

	public void computeMeasures(Hashtable htPrevTable) {
		
		int l_ListSize = 0;
		int j = -1;
		int k = 0;
		ArrayList<String> measureList = null;
		try {
			
			// A missing useWarFile, or "Yes" or "true" in any case, keeps the JSP path. Any other
			// value switches to the command path and rebuilds the jar location on every run.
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
				// An empty location yields just "/weblogic.jar", and "lib" yields
				// "lib/weblogic.jar".
				weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
				
			}
			
			
			if(encryptPass != null && encryptPass.equalsIgnoreCase("true") ) {
				if(ssl != null) {
					// Boolean(String) is true only for "true" ignoring case, so "yes" or "1"
					// leaves isSsl false.
					isSsl = new Boolean(ssl);
				}
			}
			
			if(isSsl) {
				protocol = "t3s";
			}
			if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
				if(isSsl) {
					url = "https://" + host + ":" + port;
					protocol = "t3s";
				}else {
					url = "http://" + host + ":" + port;
					protocol = "t3";
				}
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
					// Fifteen marker lines make one row and other lines are skipped. A trailing
					// group of fewer than fifteen values is never added, so 32 marker lines give
					// two rows and drop two values.
					k = line.length();
					if (line.startsWith("[eG_Measure]")) {
						// 12 is the length of "[eG_Measure]", so only the text after the marker is
						// kept.
						measureList.add(line.substring(12, k));
						j++;
						if (j == 15) {
							addNewMeasure(measureList);
							measureList = new ArrayList<String>();
							j = 0;
						}
					}
				}
			} else {
				configError = true;
			}
		} catch (Exception e) {
			configError = true;
			System.out.println("Exception: WLHTTPProxyDetails_cf.computeMeasures():" + e.toString());
			e.printStackTrace();
		}
	}
	
	
	private ArrayList returnValues() {

		ArrayList l_result = new ArrayList();

		try {
			
			if (!b_useWarFile) {
				// On the command path, a blank host, port or user, or a null password, ends the
				// call with null, which computeMeasures turns into configError.
				if (host == null || host.trim().length() == 0 || port == null || (port.trim().length() == 0)
						|| user == null || user.trim().length() == 0 || password == null) {
					logToErrorFile("Error", "getThreadStats.computeMeasures", "Invalid arguments "
							+ host + " " + port + " " + user);
					return null;
				}

				WLCommandExecute command = new WLCommandExecute();

				String methodName = "getWLHTTPProxyDetails_cf";
				
				l_result = command.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password,protocol, methodName);
			} else {
				
			    HitJSP_cf jsp = new HitJSP_cf();
				
				String methodName = "getWLHTTPProxyDetails_cf";
				
				// Only the password is URL-encoded, in UTF-8; the other query values are inserted
				// as they are.
				l_result = jsp.hitJSP(
						url + "/" + jspPath + "?" + 
						 "host=" + host + "&" + "port=" + port + "&" + 
						 "userName=" + user + "&" + "password="
						+ EgURLEncoder.encode(password, "UTF-8") + "&" + "method=" + methodName,
						"WLHTTPProxyDetails_cf", isSsl, timeout);

			}
			return l_result;
		} catch (Exception e) {
			System.out.println("Exception: WLHTTPProxyDetails_cf.returnValues():" + e.toString());
			e.printStackTrace();
			// Returning null on any exception makes computeMeasures flag a configuration error
			// rather than add rows.
			return null;
		}
	}

	/**
	 * Runs one collection with an empty previous-values table.
	 */
	public static void main(String[] args) {
		WLHTTPProxyDetails_cf objProfileStats = new WLHTTPProxyDetails_cf(args);
		Hashtable htPrevTable = new Hashtable();
		objProfileStats.computeMeasures(htPrevTable);
	}
}
