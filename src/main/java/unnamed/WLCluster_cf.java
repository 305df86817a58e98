/*
 * Collects WebLogic cluster configuration values as rows of 39 measures each. The constructor
 * reads every parameter once, and a blank or "none" admin server host or port falls back to the
 * target host or port. Each computeMeasures call chooses one of two paths and settles the protocol
 * and the base URL. It then calls returnValues, which either runs a program against weblogic.jar
 * or calls the configuration JSP through HitJSP_cf. Both paths use the admin server host and port.
 * The lines that come back are grouped 39 at a time into measure rows, and a null result flags a
 * configuration error.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLCluster_cf extends GenericTest{	
	private String jspPath = "egurkha/WeblogicConfig.jsp";
	private String host = "";
	private String port =  "";
	private String user = "weblogic";
	private String password = "weblogic";
	private String url = "";
	//Weblogic Version No
	private int version = 0;
	private boolean isSsl = false;
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile  = true;
	private String weblogicJarLoc = "";
	private String encryptPass = "";
	private String ssl = "";
	private String protocol = "t3";
	private String tempHost = "";
	private String reportAndTestName = null;
	/**
	 * Keeps the URL and protocol printout to the first computeMeasures call only.
	 */
	private boolean isFirstTimeForDisplay = true;
	private String adminServerHost = null;
	private String adminServerPort = null;
	
	public WLCluster_cf(String[] args) {
		super (args);
		reportAndTestName = reportingName+":"+entity;
		try{
			// The 39 here must match the batch size in computeMeasures, because each added row
			// holds exactly that many values.
			this.setMeasureCount( 39 );
			this.setConfigInfoTestFlag(false);
			
			this.user = this.getValueForParam("user");
			password = this.getValueForParam("password");
			s_useWarFile  = this.getValueForParam("useWarFile");
			host = getValueForParam("trgtHost");
			port = getValueForParam("port");		
			weblogicJarLoc = getValueForParam("weblogicJarLocation");
			encryptPass = this.getValueForParam("encryptPass");
			if(encryptPass != null && encryptPass.equalsIgnoreCase("true")){
				// The encrypted form replaces the password before either the program path or the
				// JSP path uses it.
				password = EgCrypt.encrypt(password, true);
			}
			ssl = this.getValueForParam("ssl");
			url = this.getValueForParam("url");
			//Weblogic admin server hostname and port used for the JSP/program call.
			adminServerHost = getValueForParam("adminServerHost");
			adminServerPort = getValueForParam("adminServerPort");
			// The target host and port still drive the base URL and the argument check in
			// returnValues. The admin values are the ones sent to the program or the JSP.
			if(adminServerHost == null || adminServerHost.trim().length()== 0 || adminServerHost.equalsIgnoreCase("none")){
				adminServerHost = host;
				System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else{
				System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
			}
			
			if(adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")){
				adminServerPort = port;
				System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}else{
				System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
			}

			System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :"+
					weblogicJarLoc+"   encryptPass :"+encryptPass+" ssl :"+ssl+"  url :"+url );
		}catch(Exception ex){
			// Any failure here is only logged, and fields keep whatever was assigned before the
			// exception.
			logToErrorFile("ERROR",reportAndTestName,ex.getMessage());
		}
	}

	public void computeMeasures(Hashtable h){

		String measure;

		try{
			// To find, weather script program or jsp option enabled or not.
			if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")){
				b_useWarFile = true;
			}else{
				b_useWarFile = false;
				weblogicJarLoc = getValueForParam("weblogicJarLocation");
				if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 ){
					weblogicJarLoc = "";
				}
				weblogicJarLoc = WLCommandExecute.findAndReplaceString(this.weblogicJarLoc, "\\", "/");
				weblogicJarLoc = weblogicJarLoc+"/weblogic.jar";
				System.out.println(reportAndTestName+" weblogicJarLoc  "+weblogicJarLoc);
			}

			//setting the SSL value to a boolean variable.
			if (ssl != null) {
				// Boolean parses as true only for "true" in any case, so every other text leaves
				// SSL off.
				isSsl = (new Boolean(ssl)).booleanValue();
			}
			// This is for protocol type, as per configuration info it will change.
			if(isSsl){	
				protocol = "t3s";
			}
			
			//Use the URL given by the user (or) create new URL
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
			
			if(isFirstTimeForDisplay){
				System.out.println("URL :"+url);
				System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl);
				this.isFirstTimeForDisplay = false;
			}
			
			// This is for hitting jsp/program, to get the values for the specified server 
			ArrayList<String> measureList = returnValues();
			
			if (null != measureList) {
				int arrSize = measureList.size();
				ArrayList<String> listOfValues = new ArrayList<String>();
				int count=0;
				int indx= -1;
				String token = "";
				for (int i = 0; i < arrSize ; i++) {
					measure = measureList.get(i);
					measure = measure.trim();
					int indexValue = measure.length();					
					//This is for parsing the data from the jsp output.
					if(measure.startsWith("[eG_Measure]")) {
						// 12 is the length of "[eG_Measure]", so "[eG_Measure]4" yields "4". Lines
						// without this prefix are skipped. A trailing group of fewer than 39
						// values is never added, because count and listOfValues are local to this
						// call.
						token = measure.substring(12,indexValue);
						listOfValues.add( token);
						count++;
						if(count == 39){
							System.out.println(reportAndTestName +" =====>  "+listOfValues);
							addNewMeasure( listOfValues);
							count=0;
							listOfValues = new ArrayList<String>();
						}
					}
					
				}
				
			}else {				
				// A null list comes from invalid arguments or a caught exception in returnValues.
				// An empty list adds no rows and raises no error.
				configError = true;
				System.out.println("ConfigError : "+reportAndTestName +" =====>  measureList = " +measureList);
			}
		}catch (Exception e) {
			configError = true;
			System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());
			logToErrorFile("ERROR", reportAndTestName+": in computeMeasures() ", e.toString());
			e.printStackTrace();
		}
	}

	
	/**
	 * This method returns the list of values by using JSP/Program.
	 ***/	
	private ArrayList returnValues() {

		ArrayList arrList = new ArrayList();
		try {
			if (b_useWarFile == false) {
				// The program path needs a non-blank host, port and user, but only a non-null
				// password, so an empty password passes.
				if (host != null && host.trim().length() != 0 && port != null
						&& port.trim().length() != 0 && user != null
						&& user.trim().length() != 0 && password != null) {
					// This if condition is to execute the programs to reduce the overhead
					WLCommandExecute wlConfig = new WLCommandExecute();
					System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
					arrList = wlConfig.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol,
							"getWLCluster_cf");
					return arrList;
				}else {
					logToErrorFile("Error",reportAndTestName, "Invalid arguments " + host
							+ " " + port + " " + user );
					return null;
				}
			} else {				
				// This else condition is to call the weblogic jsp 
				System.out.println(reportAndTestName+"  ===> calling jsp");
				HitJSP_cf hit = new HitJSP_cf();
				hit.setReportAndTestName(reportAndTestName);
				// Only the password is URL-encoded as UTF-8, and the other values go into the
				// query as they are. measureUri1 is the same address with the password masked, for
				// logging only.
				String measureUri  = url + "/" + jspPath + "?host=" + adminServerHost
						+ "&port=" + adminServerPort + "&userName=" + user + "&password=" +EgURLEncoder.encode(password, "UTF-8")
						+"&method=getWLCluster_cf"; 
				String measureUri1  = url + "/" + jspPath + "?host=" + adminServerHost
				+ "&port=" + adminServerPort + "&userName=" + user + "&password=" +"*********"
				+"&method=getWLCluster_cf";
				System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+measureUri1 );
				arrList = hit.hitJSP(measureUri, "WLCluster_cf", isSsl, timeout);
				return arrList;
			}
		} catch (Exception ex) {
			System.out.println("Exception: WLCluster_cf.returnValues():"+ex.toString());
			ex.printStackTrace();
			// The null result here makes computeMeasures set configError.
			arrList = null;
		}
		return arrList;
	}			
	
	public static void main(String[] args){		
		WLCluster_cf gt = new WLCluster_cf( args );
		gt.computeMeasures(new Hashtable());
	}
}
