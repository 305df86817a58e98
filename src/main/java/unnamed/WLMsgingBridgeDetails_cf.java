/*
 * Collects the rows returned by the getWLMsgingBridgeDetails_cf method of a WebLogic admin server
 * and reports them as measures. The constructor reads and normalises the test parameters once.
 * Each computeMeasures call then picks a fetch mode, settles the URL and protocol, calls
 * returnValues, and groups its tagged lines into measures of 18 values. returnValues either runs
 * WLCommandExecute against weblogic.jar or requests WeblogicConfig.jsp through HitJSP_cf, and both
 * paths return the same tagged line format.
 */
package unnamed;

import com.eg.EgURLEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLMsgingBridgeDetails_cf extends GenericTest {
    /**
     * Path relative to url; returnValues appends the query string after it.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";

    private String host = "";
    private String port = "";
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;
 	/**
 	 * Set from ssl on each computeMeasures call and also passed to hitJSP, so it controls both the
 	 * URL scheme and the HTTPS request.
 	 */
 	private boolean isSsl=false;
	private String s_useWarFile ="Yes";
    /**
     * Derived from s_useWarFile at the start of every computeMeasures call; the initial value is
     * only a default.
     */
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "";
    private String encryptPass = "";
    private String ssl = "";
	/**
	 * Sent to executeProgramWL in command mode; it becomes t3s whenever isSsl is true.
	 */
	private String protocol="t3";
	
	private String reportAndTestName=null;	
	/**
	 * Makes the URL and protocol print only on the first computeMeasures call.
	 */
	private  boolean isFirstTimeForDisplay=true;
	/**
	 * Both admin fields are what is actually contacted in either mode; the constructor falls back
	 * to trgtHost and port when they are unset.
	 */
	private String adminServerHost=null;
	private String adminServerPort=null;

    /**
     * An exception while reading parameters is only logged, so fields not yet assigned keep their
     * declared defaults.
     */
    public WLMsgingBridgeDetails_cf(String args[]){
        super(args);
        reportAndTestName =  reportingName +":"+entity;

		try{
			setMeasureCount(19);
			setConfigInfoTestFlag(true);
            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            encryptPass = getValueForParam("encryptPass");
            // Only an encryptPass of "true" (any case) replaces the password with EgCrypt.encrypt
            // output, and that value is what gets sent later.
            if(encryptPass!= null && encryptPass.equalsIgnoreCase("true")){
                password = EgCrypt.encrypt(password, true);
            }
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");
            adminServerHost=getValueForParam("adminServerHost");
			adminServerPort=getValueForParam("adminServerPort");
			
			if(adminServerHost==null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
			adminServerHost=host;
			System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
			}else {
			System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
			}
			
			if(adminServerPort==null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")){
			adminServerPort=port;
			System.out.println( reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
			}else {
			System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
			}

			// The password is left out of this line; only the encryptPass flag is printed.
			System.out.println(reportAndTestName+"  Inside constructor  =====>  s_useWarFile :"+s_useWarFile+"  trgtHost:"+host+" port :"+port+"  weblogicJarLoc :"+weblogicJarLoc+"   encryptPass :"+ encryptPass+" ssl :"+ssl+"  url :"+url);

        } catch (Exception e) {
            logToErrorFile("ERROR", reportAndTestName, e.getMessage());
        }

    }/*End of constructor */

    @Override
    public void computeMeasures(Hashtable targetParams) {
        String tempMetricName = "";
        try {
            // Only a non-null value other than "Yes" or "true" selects command mode, so a missing
            // useWarFile parameter keeps the JSP mode.
            if ((s_useWarFile != null && !(s_useWarFile.equalsIgnoreCase("Yes")|| s_useWarFile.equalsIgnoreCase("true")))){
                b_useWarFile = false;
                weblogicJarLoc = getValueForParam("weblogicJarLocation");
                if(weblogicJarLoc==null || weblogicJarLoc.trim().length()==0) {
                    weblogicJarLoc="";
                }
                // Backslashes become slashes before the jar name is added, so "C:\wl\server\lib"
                // becomes "C:/wl/server/lib/weblogic.jar", and an empty location gives
                // "/weblogic.jar".
                weblogicJarLoc= WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc=weblogicJarLoc+"/weblogic.jar";
                System.out.println(reportAndTestName +  " weblogicJarLoc  "+weblogicJarLoc);

            }else{
                b_useWarFile = true;

            }


            if(ssl !=null){
                // new Boolean(String) is true only for "true" ignoring case; a null ssl leaves
                // isSsl at its previous value.
                isSsl=new Boolean(ssl);
            }
			if(isSsl==true){
				protocol="t3s";
			}
            if(url == null  || url.equals("") || url.equalsIgnoreCase("none")) {
                if(isSsl==true){
               		url = "https://"+host+":"+port;
					protocol="t3s";
				}else{
					url = "http://"+host+":"+port;
					protocol="t3";
				}
            }
			if(isFirstTimeForDisplay==true){
			System.out.println("URL :"+url);
			System.out.println(reportAndTestName+" : protocol "+protocol+"  isSsl"+isSsl);
			isFirstTimeForDisplay=false;
			}


			// A null list means the fetch failed or its arguments were invalid, which the else
			// branch turns into a config error.
			ArrayList measureList = returnValues();

            if(measureList != null) {
                int mLength=measureList.size();
                ArrayList  param   =   new   ArrayList();               
				String  metricName = null;
				int index=-1;
				int countMetric=0;
                // Each trimmed line is read in order: "[eG_Info]" (9 chars stripped) sets the
                // current name, "[eG_Measure]" (12 chars stripped) appends a value, and any other
                // line is ignored.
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
					// Runs only after non-info lines. param is reset only here, so values carry
					// over a new name line, and a final group with fewer than 18 values is never
					// added.
					if(countMetric == 18)
					{
						countMetric=0;
						System.out.println(reportAndTestName+" =====> "+metricName+" = "+param);						
						// For example, "[eG_Info]B1" followed by 18 measure lines yields one
						// measure named B1 holding those 18 strings.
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
            // Any runtime failure in parsing, such as a non-String element in the list, also ends
            // here and flags a config error.
            configError = true;
            System.out.println("Exception: "+entity+".computeMeasures():"+e.toString());
            logToErrorFile("ERROR", reportAndTestName +": in computeMeasures() ", e.toString());
            e.printStackTrace();
        }
    }//End of ComputeMeasures ()

    /**
     * Returns the tagged lines from whichever mode is set, or null if the arguments are invalid or
     * the call throws.
     */
    private ArrayList returnValues() {
        ArrayList execResult   = new ArrayList();

        try {
            if (b_useWarFile == false){
                // host, port and user must be non-blank, but the password only has to be non-null.
                if((host != null && host.trim().length() !=0) && (port !=null && port.trim().length() !=0) && (user != null && user.trim().length() !=0) && (password != null)){
                    WLCommandExecute  cmdExecute = new  WLCommandExecute();
				    System.out.println(reportAndTestName+"  ===> calling WLCommandExecute  ");
                    // The admin host and port are used here, not trgtHost and port.
                    execResult = cmdExecute.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol,"getWLMsgingBridgeDetails_cf");
                    return execResult;
                } else {
                    // After logging, control falls through to the final return null.
                    logToErrorFile("Error", reportAndTestName, "Invalid arguments "+host+" "+port+" "+user);

                }
            } else{
				System.out.println(reportAndTestName+"  ===> calling jsp");
                HitJSP_cf hitJSP      = new HitJSP_cf();
				hitJSP.setReportAndTestName(reportAndTestName);
               // Only the password is URL-encoded as UTF-8; host, port and user are inserted
               // unchanged.
               String constructedURL  =  url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password="+ EgURLEncoder.encode(password,"UTF-8")+"&method=getWLMsgingBridgeDetails_cf";

			   // The masked copy is only printed and is never requested.
			   String url2hit         =  url+"/"+jspPath+"?host="+adminServerHost+"&port="+adminServerPort+"&userName="+user+"&password=*********&method=getWLMsgingBridgeDetails_cf";

               System.out.println(reportAndTestName+"  Measure URL to hit manually in browser (replace password chars) :"+url2hit);

               // timeout comes from the parent class.
               execResult             =  hitJSP.hitJSP(constructedURL, "WLMsgingBridgeDetails_cf",isSsl,timeout);
			   return execResult;
            }

        } catch (Exception e) {
            System.out.println("Exception: "+"WLMsgingBridgeDetails_cf.returnValues():"+e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs one collection pass from the command-line parameters with an empty target table.
     */
    public static void main(String[] args) {
        WLMsgingBridgeDetails_cf thisTest =   new   WLMsgingBridgeDetails_cf(args);
        thisTest.computeMeasures(new Hashtable());
    }

}// End of class
