/*
 * Collects one set of server measures for this test, either by requesting a JSP over HTTP(S) or by
 * starting a separate JVM through WLCommandExecute. The constructor reads and normalises the
 * parameters. computeMeasures then derives the jar path, protocol and URL, and calls returnValues
 * to get the raw output lines. It groups every ten "[eG_Measure]" lines into one row for
 * addNewMeasure. Any failure or null result sets configError.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLCom_cf extends GenericTest {
	
	/**
	 * Path appended to url to form the JSP request; the query string is added in returnValues.
	 */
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
    /**
     * Stays "t3" unless ssl is true, in which case computeMeasures switches it to "t3s"; it is
     * passed only to the JVM route.
     */
    private String protocol="t3";
    private String tempHost="";
    
    private String reportAndTestName=null;
    /**
     * Makes the URL and protocol print only on the first computeMeasures call of this instance.
     */
    private boolean isFirstTimeForDisplay = true;
    private String adminServerHost = null;
    private String adminServerPort = null;
	
	/**
	 * Parameters are read once here, so computeMeasures and returnValues work from these field
	 * values rather than rereading them (apart from weblogicJarLocation).
	 */
	public WLCom_cf(String[] args) {
		super(args);
		reportAndTestName=reportingName+":"+entity;
		try {

			setMeasureCount(10);
			setConfigInfoTestFlag(false);
			
			user = getValueForParam("user");
			password = getValueForParam("password");
			s_useWarFile = getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = getValueForParam("encryptPass");
			// With encryptPass "true" (any case), the password is encrypted here, before it is
			// used in the URL or the command line.
			if(encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
				password = EgCrypt.encrypt(password,true);
			}
			
			ssl = getValueForParam("ssl");
			url = getValueForParam("url");

			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			
			// A missing, blank or "none" admin host falls back to the target host, so both routes
			// always receive some host value; the port below follows the same rule.
			if(adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")) {
				adminServerHost = host;
				System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else {
				System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
			}
			
			if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
				adminServerPort = port;
				System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}else {
				System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
			}

			System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :" +s_useWarFile+"  trgtHost:"+host+" port :"+port +"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+encryptPass+" ssl :"+ssl +"  url :" +url);
			
		} catch (Exception e) {
			// A failure part way leaves the later fields at their field defaults; returnValues
			// later rejects null or blank host, port or user on the JVM route.
			logToErrorFile("ERROR",reportAndTestName,e.getMessage());
		}
	}
	
	public void computeMeasures(Hashtable arg0) {
		
		try{
			// A null useWarFile selects the JSP route, as do "Yes" and "true" in any case; any
			// other value selects the JVM route.
			if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ) {
	           b_useWarFile = true;
			}else {
	           b_useWarFile = false;
	           weblogicJarLoc = getValueForParam("weblogicJarLocation");
	           if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
	        	   weblogicJarLoc = "";
	           }
	           // Backslashes become forward slashes and the jar name is appended, e.g.
	           // "C:\wl\server\lib" becomes "C:/wl/server/lib/weblogic.jar"; a blank location
	           // yields "/weblogic.jar".
	           weblogicJarLoc=WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
	           weblogicJarLoc=weblogicJarLoc + "/weblogic.jar" ;
	           System.out.println(reportAndTestName+" weblogicJarLoc  "+  weblogicJarLoc);
			}

			if(ssl != null){
				// Boolean parsing is true only for "true" in any case, so values such as "yes"
				// leave isSsl false.
				isSsl = (new Boolean(ssl)).booleanValue();
			}
			
			if(isSsl){
				protocol = "t3s";
			}
	
			if(url == null || url.equals("") || url.equalsIgnoreCase("none")){

				tempHost = IPV6Helper.getValidIPAddress(host);
				if(isSsl){
					url = "https://"+tempHost+":"+port;
					protocol = "t3s";
				}else{
					url = "http://"+tempHost+":"+port;
					protocol = "t3";
				}
			}
		   	if(isFirstTimeForDisplay) {
		   		System.out.println("URL :"+url);
		   		System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl);
		   		isFirstTimeForDisplay = false;
		   	}
			   	
			ArrayList measureList = returnValues();
			// A null list means returnValues rejected the arguments or hit an exception; an empty
			// list adds no rows and sets no error.
			if(measureList!=null){
				int listSize = measureList.size();
				ArrayList dataList = new ArrayList();
				int unusedIndex = -1;
				int measureCount = 0;
				String lineData = "";
				
				// every 10 measure lines form one measure row
				for(int j=0;j<listSize;j++){
					lineData = ((String)measureList.get(j)).trim();
					int n = lineData.length();
					// Substring 12 removes the 12-character "[eG_Measure]" prefix; lines without
					// that prefix are skipped and do not count toward the ten.
					if (lineData.startsWith("[eG_Measure]")) {
						dataList.add(lineData.substring(12, n));
						measureCount++;
						// Ten values make one row, matching setMeasureCount(10); lines after the
						// last full group of ten are not added.
						if(measureCount==10){
							System.out.println(reportAndTestName+" =====>  "+dataList);
							addNewMeasure(dataList);
							
							dataList = new ArrayList();
							measureCount=0;
						}
					}
				}
			}else{
				configError=true;
				System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = "+measureList);
			}
		}catch(Exception e){
			configError = true;
			System.out.println("Exception: "+entity+".computeMeasures():" + e.toString());
			logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns the raw output lines from whichever route b_useWarFile selects, or null when the JVM
	 * route gets invalid arguments or either route throws.
	 */
	private ArrayList returnValues() {
		
		ArrayList measureList = new ArrayList();
		try {
			if (!b_useWarFile) {

				// Only the JVM route checks its arguments; the JSP route builds its URL even from
				// null values.
				if(host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
					logToErrorFile("Error",reportAndTestName, "Invalid arguments "+host +" "+port+" "+user);
					return null;
				}
				
				WLCommandExecute weblogicTests = new WLCommandExecute();
				System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
				// The jar location is passed as the child JVM's classpath, and the admin host and
				// port are used instead of the target ones.
				measureList = weblogicTests.executeProgramWL(weblogicJarLoc, adminServerHost,adminServerPort, user, password,protocol,"getWLCom_cf");
			} else {
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf hitJSP = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);
				
				// Only the password is URL-encoded (as UTF-8); the host, port and user name go
				// into the query string as they are.
				String middleUrl = url + "/"  + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort +"&userName="+ user + "&password="+ EgURLEncoder.encode(password,"UTF-8");
				String finalUrl = middleUrl + "&method=getWLCom_cf";
				// Same URL with the password masked, built only for the log line so the real
				// password is never printed.
				String printPasswordInLog = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort +"&userName="+ user + "&password="+ "*********";
				String finalUrlPrintPasswordInLog = printPasswordInLog +  "&method=getWLCom_cf";
				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"  + finalUrlPrintPasswordInLog);
				
				measureList = hitJSP.hitJSP(finalUrl, "WLCom_cf",isSsl,timeout);
			}
			
		} catch (Exception e) {
			System.out.println("Exception: " + "WLCom_cf.returnValues():" + e.toString());
			e.printStackTrace();
			return null;
		}
		
		return measureList;
	}


	/**
	 * Runs one collection from the command line; the Hashtable argument is not read by
	 * computeMeasures.
	 */
	public static void main(String[] args) {
		WLCom_cf wlCom_cf = new WLCom_cf(args);
		Hashtable measures = new Hashtable();
		wlCom_cf.computeMeasures(measures);
	}
}
