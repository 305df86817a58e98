/*
 * Collects the SSL configuration values of a WebLogic server and records them as measure rows of
 * twenty-four values each. The constructor reads the test parameters once, falling back to
 * trgtHost and port when no admin server is set. Each computeMeasures call settles the war-file
 * mode, SSL, protocol and URL, then calls returnValues. returnValues fetches raw lines either from
 * a JSP over HTTP or through WLCommandExecute with weblogic.jar. Only lines tagged "[eG_Measure]"
 * become values, and a failed fetch sets configError.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fetch config details of ssl mbean.
 */
public class WLSSLDetails_cf extends GenericTest {

    /**
     * Path appended to url in war-file mode; returnValues adds the query string after it.
     */
    private String jspPath 		= "egurkha/WeblogicConfig.jsp";
    private String host 		= "";
    private String port 		= "";
    private String user 		= "weblogic";
    private String password 	= "weblogic";
    private String url 			= "";
    private int version 		= 0;
    private boolean isSsl 		= false;

    /**
     * Raw parameter text, turned into b_useWarFile on every computeMeasures call.
     */
    private String s_useWarFile    = "Yes";
    private boolean b_useWarFile   = true;
    private String weblogicJarLoc  = "";
    private String encryptPass	   = "";
    private String ssl = "";
    /**
     * Protocol for the command path; set to "t3s" whenever ssl parses to true.
     */
    private String protocol = "t3";
    private String tempHost = "";
    private String reportAndTestName = null;
    /**
     * Limits the URL and protocol log lines to the first computeMeasures call on this object.
     */
    private boolean isFirstTimeForDisplay = true;
    /**
     * Host and port sent in the JSP query or the command; each falls back to trgtHost or port when
     * missing, blank or "none".
     */
    private String adminServerHost = null;
    private String adminServerPort = null;

    public WLSSLDetails_cf(String[] args) {
        super(args);
        reportAndTestName = reportingName+":"+entity ;
        try{
            // Twenty-four values make one row, the same count computeMeasures groups by, so both
            // must change together.
            setMeasureCount(24);
            setConfigInfoTestFlag(false);
            user		 =  getValueForParam("user");
            password	 =  getValueForParam("password");
            s_useWarFile =  getValueForParam("useWarFile");
            host 		 =  getValueForParam("trgtHost");
            port 		 =  getValueForParam("port");
            weblogicJarLoc =  getValueForParam("weblogicJarLocation");
            encryptPass	 =  getValueForParam("encryptPass");
            // With encryptPass "true" in any case, the password is replaced by the EgCrypt.encrypt
            // result, which both fetch paths send.
            if(encryptPass!=null && encryptPass.equalsIgnoreCase("true")){
                password = EgCrypt.encrypt(password, true);
            }
            ssl = getValueForParam("ssl");
            url 		 =  getValueForParam("url");
            adminServerHost =  getValueForParam("adminServerHost");
            adminServerPort =  getValueForParam("adminServerPort");
            if(adminServerHost == null || adminServerHost.trim().length()==0 || adminServerHost.equalsIgnoreCase("none")){
                adminServerHost = host;
                System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host +"  is assigned as adminServerHost "+adminServerHost);
            }else{
                System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
            }
            if(adminServerPort == null || adminServerPort.trim().length()==0 || adminServerPort.equalsIgnoreCase("none")){
                adminServerPort = port;
                System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
            }else{
                System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
            }
            System.out.println(reportAndTestName +
            "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile +
            "  trgtHost:" + host  +" port :" +port   +"  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url );
        }
        catch(Exception ex){
            // An exception stops parameter reading early; fields not yet assigned keep their
            // initial values.
            logToErrorFile("ERROR", reportAndTestName, ex.getMessage());
        }

    }

    @Override
    public void computeMeasures(Hashtable measures_ht) {
        try {
            // Null, "Yes" or "true", in any case, select the JSP path; any other text selects the
            // command path.
            if(s_useWarFile==null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")){
                b_useWarFile=true;
            }else{
                b_useWarFile=false;
                // The jar location is read again on each call, and "/weblogic.jar" is appended to
                // the directory it names.
                weblogicJarLoc  =  getValueForParam("weblogicJarLocation");
                if(weblogicJarLoc==null || weblogicJarLoc.trim().length()==0){
                    weblogicJarLoc = "";
                }
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                weblogicJarLoc  =  weblogicJarLoc + "/weblogic.jar";
                System.out.println(reportAndTestName+" weblogicJarLoc  "+ weblogicJarLoc);
            }

            if(ssl !=null){
                // new Boolean(String) is true only for "true" ignoring case; a null ssl leaves
                // isSsl unchanged.
                isSsl = new Boolean(ssl).booleanValue();
            }


            if(isSsl){
                protocol = "t3s";
            }

            if(url==null || url.equals("") || url.equalsIgnoreCase("none")){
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
                System.out.println("URL :" + url);
                System.out.println(reportAndTestName+" : protocol "+protocol + "  isSsl" + isSsl);
                isFirstTimeForDisplay = false;
            }


            // Null means invalid arguments or a failed fetch in returnValues.
            ArrayList measureList	=  returnValues();

            if(measureList == null){
                configError = true;
                System.out.println("ConfigError : "+reportAndTestName+" =====>  measureList = "+measureList);
            } else{
                int size = measureList.size();
                ArrayList currentMeasure = new ArrayList();
                int eMeasureIndex = -1;
                int measureCount = 0;
                // Each tagged line loses its 12-character prefix; after twenty-four values the row
                // is added and a new one begun. Untagged lines are skipped, and a last group under
                // twenty-four is not added, so 50 tagged lines yield two rows.
                for(int i = 0; i < size; i++){
                    // A list element that is not a String throws ClassCastException, which the
                    // catch below turns into configError.
                    String currentLine = ((String)measureList.get(i)).trim();
                    int len = currentLine.length();

                    if(currentLine.startsWith("[eG_Measure]")){
                        currentMeasure.add(currentLine.substring(12,len));
                        measureCount++;

                        if(measureCount==24){
                            System.out.println(reportAndTestName +" =====> "+currentMeasure);
                            addNewMeasure(currentMeasure);
                            measureCount = 0;
                            currentMeasure = new ArrayList();
                        }
                    }
                }
            }
        }catch(Exception ex){
            // Any exception in setup, fetching or grouping marks a configuration error.
            configError = true;
            System.out.println("Exception: "+entity+".computeMeasures():"+ex.toString());
            logToErrorFile("ERROR",reportAndTestName+": in computeMeasures() ",ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Returns raw lines from one source chosen by b_useWarFile: WLCommandExecute with the jar, or
     * an HTTP call to the JSP. Invalid command-path arguments and any exception return null, which
     * computeMeasures treats as a configuration error.
     */
    private ArrayList returnValues(){

        ArrayList	measureList = new ArrayList();

        try{
            if(b_useWarFile ==false){
                // Host, port and user must be non-blank, while the password is only checked for
                // null.
                if(host!=null && host.trim().length()!=0 &&  port!=null && port.trim().length()!=0 && user!=null && user.trim().length()!=0 && password != null ){

                    WLCommandExecute wlcd = new WLCommandExecute();
                    System.out.println(reportAndTestName+ "  ===> calling WLCommandExecute  " );
                    // The same name is sent as the method parameter on the JSP path.
                    measureList = wlcd.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol , "getWLSSLDetails_cf") ;
                    return measureList;


                }else
                {
                    String tmp_str="Invalid arguments "+ this.host + " "+ this.port + " "+ this.user;
                    logToErrorFile("Error",reportAndTestName,tmp_str);
                    return null;
                }
            }else{

                System.out.println(reportAndTestName+ "  ===> calling jsp"  );

                HitJSP_cf hitJsp = new HitJSP_cf();
                hitJsp.setReportAndTestName(reportAndTestName);

                // Only the password is URL-encoded; host, port and user go in as they are.
                String hitURL = url + "/"+jspPath+"?" +
                    "host="+ adminServerHost+  "&port="+ adminServerPort+  "&userName="+user+  "&password="+ EgURLEncoder.encode(password,"UTF-8")+ "&method=getWLSSLDetails_cf";

                // Masked copy of hitURL, used only for logging.
                String printURL =  url + "/"+jspPath+"?" +
                                    "host="+ adminServerHost+  "&port="+ adminServerPort +  "&userName="+user+  "&password=*********&method=getWLSSLDetails_cf";
                System.out.println(reportAndTestName+ "  Measure URL to hit manually in browser (replace password chars) :"+printURL);
                // SSL flag and the inherited timeout go with the request.
                measureList = hitJsp.hitJSP(hitURL, "WLSSLDetails_cf",isSsl, super.timeout);
                return measureList;
            }
        }catch(Exception e){
            System.out.println("Exception: WLSSLDetails_cf.returnValues():"+e.toString());
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Runs one collection from command-line arguments with an empty measures table.
     */
    public static void main(String[] args) {

        WLSSLDetails_cf WLSSLDetails_cf_obj  = new WLSSLDetails_cf(args);
        WLSSLDetails_cf_obj.computeMeasures(new Hashtable());
    }
}
