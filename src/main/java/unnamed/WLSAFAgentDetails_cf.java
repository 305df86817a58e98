/*
 * Collects the rows returned by the getWLSAFAgentDetails_cf method of a WebLogic admin server and
 * reports them as measures of 26 values each. Construction reads the parameters once and defaults
 * the admin host and port. Each computeMeasures call selects command or JSP mode, fixes the URL
 * and protocol, and calls returnValues, which gets tagged lines either from WLCommandExecute with
 * weblogic.jar or from WeblogicConfig.jsp through HitJSP_cf. The lines are then folded into named
 * measures.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLSAFAgentDetails_cf extends GenericTest {
    /**
     * Appended to url, followed by the query string built in returnValues.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";

    private String host = "";
    private String port = "";
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;
 	/**
 	 * Parsed from ssl on every computeMeasures call; it picks the https scheme, the t3s protocol
 	 * and the SSL flag given to hitJSP.
 	 */
 	private boolean isSsl=false;
	private String s_useWarFile ="Yes";
    /**
     * Recomputed from s_useWarFile at the start of each computeMeasures call.
     */
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String encryptPass = "";
    private String ssl = "";
	private String protocol="t3";
	/**
	 * Holds the host as returned by IPV6Helper.getValidIPAddress. It is used only when the default
	 * URL is built.
	 */
	private String tempHost="";
	
	private String reportAndTestName=null;	
	/**
	 * Limits the URL and protocol printout to the first computeMeasures call.
	 */
	private  boolean isFirstTimeForDisplay=true;
	/**
	 * These admin fields, not trgtHost and port, are what both fetch modes contact.
	 */
	private String adminServerHost=null;
	private String adminServerPort=null;

    /**
     * Parameter lookup failures are only logged, so fields assigned after the failure keep their
     * declared defaults.
     */
    public WLSAFAgentDetails_cf(String args[]){
        super(args);
        reportAndTestName =  reportingName +":"+entity;

		try{
			setMeasureCount(27);
			setConfigInfoTestFlag(true);
            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            encryptPass = getValueForParam("encryptPass");
            // The password is replaced by the EgCrypt.encrypt result only when encryptPass is
            // "true" in any case; the replaced value is what gets sent.
            if(encryptPass!= null && encryptPass.equalsIgnoreCase("true")){
                password = EgCrypt.encrypt(password, true);
            }
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");
            adminServerHost=getValueForParam("adminServerHost");
			adminServerPort=getValueForParam("adminServerPort");
			
			// A null, blank or "none" value means unset and copies trgtHost; an explicit
			// "adminhost" is kept as is.
			if(adminServerHost==null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
			adminServerHost=host;
			System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else {
			System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
			}
			
			// Same fallback for the port: an unset adminServerPort takes the port parameter, for
			// example 7001.
			if(adminServerPort==null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")){
			adminServerPort=port;
			System.out.println( reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}else {
			System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
			}

			System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+ encryptPass+" ssl :"+ssl+"  url :"+url);

        } catch (Exception e) {
            logToErrorFile("ERROR", reportAndTestName, e.getMessage());
        }

    }/*End of constructor */

    @Override
    public void computeMeasures(Hashtable targetParams) {
        String tempMetricName = "";
        try {
            // Command mode needs a non-null value that is neither "Yes" nor "true"; a null
            // useWarFile stays in JSP mode.
            if ((s_useWarFile != null && !(s_useWarFile.equalsIgnoreCase("Yes")|| s_useWarFile.equalsIgnoreCase("true")))){
                b_useWarFile = false;
                weblogicJarLoc = getValueForParam("weblogicJarLocation");
                if(weblogicJarLoc==null || weblogicJarLoc.trim().length()==0) {
                    weblogicJarLoc="";
                }
                // "D:\wl\lib" becomes "D:/wl/lib/weblogic.jar"; a missing location becomes
                // "/weblogic.jar".
                weblogicJarLoc= WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc=weblogicJarLoc+"/weblogic.jar";
                System.out.println(reportAndTestName +  " weblogicJarLoc  "+weblogicJarLoc);

            }else{
                b_useWarFile = true;

            }


            if(ssl !=null){
                // Only "true" in any case gives true; a null ssl keeps the previous isSsl.
                isSsl=new Boolean(ssl);
            }
			if(isSsl==true){
				protocol="t3s";
			}
            if(url == null  || url.equals("") || url.equalsIgnoreCase("none")) {
                tempHost=IPV6Helper.getValidIPAddress(host);

                if(isSsl==true){
               		url = "https://"+tempHost+":"+port;
					protocol="t3s";
				}else{
					url = "http://"+tempHost+":"+port;
					protocol="t3";
				}
            }
			if(isFirstTimeForDisplay==true){
			System.out.println("URL :"+url);
			System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl);
			isFirstTimeForDisplay=false;
			}


			// null here is reported below as a config error.
			ArrayList measureList = returnValues();

            if(measureList != null) {
                int mLength=measureList.size();
                ArrayList  param   =   new   ArrayList();               
				String  metricName = null;
				int index=-1;
				int countMetric=0;
                // Trimmed lines with the "[eG_Info]" prefix set the current name and
                // "[eG_Measure]" lines add a value after 12 characters are stripped; untagged
                // lines are skipped.
                for(int i=0 ; i < mLength ; i++){
                   tempMetricName = ((String)measureList.get(i)).trim();
                   int len=tempMetricName.length();
                    if(tempMetricName.startsWith("[eG_Info]")) {                      						
						metricName=tempMetricName.substring(9,len);
					}else {
					
					if(tempMetricName.startsWith("[eG_Measure]")) {	
						param.add(tempMetricName.substring(12,len));
					    countMetric++;
					}	
					// Checked only after non-info lines. Every 26th value emits a measure and
					// starts a new list. Leftover values under 26 are dropped, and values are not
					// cleared when a new name line appears.
					if(countMetric == 26)
					{
						countMetric=0;
						System.out.println(reportAndTestName+" =====> "+metricName+" = "+param);						
						// For example, "[eG_Info]Agent1" followed by 26 measure lines adds one
						// measure Agent1 with those 26 strings.
						addNewMeasure(metricName, param);
						param   =   new   ArrayList(); 
					} 
                 }                   
				} 
            } else{
                configError = true;
                System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = " +measureList);
            } /*End of if measureList check*/

        } catch (Exception e) {
            configError = true;
            System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());
            logToErrorFile("ERROR", reportAndTestName +": in computeMeasures() ", e.toString());
            e.printStackTrace();
        }
    }//End of ComputeMeasures ()

    /**
     * Yields the fetched lines, or null for invalid command-mode arguments or any exception.
     */
    private ArrayList returnValues() {
        ArrayList execResult   = new ArrayList();

        try {
            if (b_useWarFile == false){
                // The password may be empty; only null blocks the call.
                if((host != null && host.trim().length() !=0) && (port !=null && port.trim().length() !=0) && (user != null && user.trim().length() !=0) && (password != null)){
                    WLCommandExecute  cmdExecute = new  WLCommandExecute();
				    System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
                    execResult = cmdExecute.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol,"getWLSAFAgentDetails_cf");
                    return execResult;
                } else {
                    // Logs and then reaches return null, which computeMeasures treats as a config
                    // error.
                    logToErrorFile("Error", reportAndTestName, "Invalid arguments "+host+" "+port+" "+user);

                }
            } else{
				System.out.println(reportAndTestName+"  ===> calling jsp");
                HitJSP_cf hitJSP      = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);
               // The password is the only value that is URL-encoded (UTF-8); adminServerHost, port
               // and user go in raw.
               String constructedURL  =  url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+ EgURLEncoder.encode(password,"UTF-8")+"&method=getWLSAFAgentDetails_cf";

			   // The printed copy replaces the password with asterisks.
			   String url2hit         =  url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLSAFAgentDetails_cf";

               System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+url2hit);

               // The inherited timeout bounds the request.
               execResult             =  hitJSP.hitJSP(constructedURL, "WLSAFAgentDetails_cf",isSsl,timeout);
			   return execResult;
            }

        } catch (Exception e) {
            System.out.println("Exception: "+"WLSAFAgentDetails_cf.returnValues():"+e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the test from command-line parameters and runs a single collection pass.
     */
    public static void main(String[] args) {
        WLSAFAgentDetails_cf thisTest =   new   WLSAFAgentDetails_cf(args);
        thisTest.computeMeasures(new Hashtable());
    }

}// End of class
