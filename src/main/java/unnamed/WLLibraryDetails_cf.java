package unnamed;

import com.eg.EgURLEncoder;

import java.util.ArrayList;
import java.util.Hashtable;

/*
*
* This script is used to get the library details of the weblogic server.
*
*/

public class WLLibraryDetails_cf extends GenericTest {

    private String jspPath = "egurkha/WeblogicConfig.jsp", host = "", port = "", user = "weblogic", password = "weblogic", url = "";
    private int version = 0;
    private boolean isSsl = false;
    private String s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc = "",encryptPass = "",ssl = "",protocol= "t3";
    private String reportAndTestName = null;
    private boolean isFirstTimeForDisplay = true;
    private String adminServerHost = null,adminServerPort = null;

    public WLLibraryDetails_cf(String args[]) {
        super(args);
        reportAndTestName = this.reportingName + ":" + this.entity;
        try {
            setMeasureCount(26);
            setConfigInfoTestFlag(true);//We are making the configuration info test as that the engine won't call
            user = getValueForParam("user");
            password = getValueForParam("password");
            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            //Buz this weblogic.jasr location is helpful for finding weblogic MBeans Info
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            //Whether to encrypt or not WL User password
            encryptPass = getValueForParam("encryptPass");
            //Indicates Weblogic server runs in SSL mode
            ssl = getValueForParam("ssl");
            //URL Which Hit JSP file
            url = getValueForParam("url");
            adminServerHost = getValueForParam("adminServerHost");
            adminServerPort = getValueForParam("adminServerPort");

            // An empty or "none" admin host falls back to the target host, so the command path
            // always has a host.
            if(adminServerHost == null || (adminServerHost.trim().length() == 0) || adminServerHost.equalsIgnoreCase("none")){
                adminServerHost = host;
                System.out.println(reportAndTestName+" adminServerHost value is null,So host value "+host+"  is assigned as adminServerHost "+adminServerHost);
            }else{
                System.out.println(reportAndTestName+" adminServerHost:"+adminServerHost);
            }

            // Same fallback for the port: an empty or "none" value uses the target port.
            if(adminServerPort == null || (adminServerPort.trim().length() == 0) || adminServerPort.equalsIgnoreCase("none")){
                adminServerPort = port;
                System.out.println(reportAndTestName+" adminServerPort value is null,So port value "+port+"  is assigned as adminServerPort "+adminServerPort);
            }else{
                System.out.println(reportAndTestName+"  adminServerPort :"+adminServerPort);
            }

            System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url);

        } catch (Exception ee) {
            // Any failure while reading params is only logged, and the fields keep their defaults.
            logToErrorFile("ERROR", reportAndTestName, ee.getMessage());
        }
    }

    public void computeMeasures(Hashtable params) {
        try {

            // A missing useWarFile setting counts as "Yes", so the JSP path is the default.
            if (s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
                b_useWarFile = true;
            } else {
                b_useWarFile = false;
                if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0){
                    weblogicJarLoc = "";
                }
                //To make universal path because of the window path
                weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
                //Added the weblogic.jar to the location path buz this jar holds the required class files
                //Situation: If user provided the path to class folder like If User provided the path
                //For Z-Drive from My Computer Client Machine and Use this provided path without appending the weblogic.jar
                //To the location the script will fail because it can't the required classes
                weblogicJarLoc += "/weblogic.jar";
            }

            //If User enabled the password encryption then s_encryptPass = true
            if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
                //If the SSL flag is not equal to null then enable the ssl if not No SSL Protocol
                if (ssl != null) {
                    // SSL is only read when encryptPass is "true"; otherwise isSsl stays false
                    // whatever the ssl parameter says.
                    isSsl = new Boolean(ssl).booleanValue();
                }
            }

            //If Weblogic server runs in SSL mode then
            if (isSsl) {
                protocol = "t3s";//Make the protocol to be t3s
            }

            //If URL won't come as InputParam then buid this URL to hit the WeblogicConfig.jsp
            if (url == null || url.equals("") || url.equalsIgnoreCase("none")) {
                // Setting protocol again here keeps it in step with the scheme of the built URL.
                if (isSsl) {
                    url = "https://" + host + ":" + port;
                    protocol = "t3s";
                } else {
                    url = "http://" + host + ":" + port;
                    protocol = "t3";
                }

            }

            ArrayList alstSectionLines = returnValues();            
            // Process each section/info wise for making it general one
            if(alstSectionLines != null){
                int i_Cnt = alstSectionLines.size();
                String s_temp = "";
                int i_sectionCnt = 0;
                ArrayList alstMeasures = new ArrayList();
                String s_info = null;
                for (int i = 0; i < i_Cnt; i++) {
                    s_temp = ((String) alstSectionLines.get(i)).trim();
                    int i_length = s_temp.length();
                    if (s_temp.startsWith("[eG_Info]")) {
                        // Drops the 9-character "[eG_Info]" tag; the rest of the line names the
                        // info that the next 25 measures belong to.
                        s_info = s_temp.substring(9, i_length);
                    } else if (s_temp.startsWith("[eG_Measure]")) {
                        // Drops the 12-character "[eG_Measure]" tag, e.g. "[eG_Measure]42" adds
                        // "42".
                        alstMeasures.add(s_temp.substring(12, i_length));
                        // The measure list is flushed only after every 25th measure line, so a
                        // trailing group with fewer than 25 measures is never reported.
                        i_sectionCnt++;
                    }

                    // Each info section carries 25 measure lines
                    if (i_sectionCnt == 25) {
                        i_sectionCnt = 0;
                        addNewMeasure(s_info, alstMeasures);
                        // A fresh list is needed because addNewMeasure keeps the list it was
                        // given, and reusing it would change measures already added.
                        alstMeasures = new ArrayList();
                    }
                }//End For
            }else{
                // A null result means invalid arguments or a failed fetch, so the whole run is
                // marked as a config error.
                this.configError = true;
            }
        } catch (Exception e) {
            this.configError = true;
            System.out.println("Exception: WLLibraryDetails_cf.computeMeasures():" + e.toString() );
            e.printStackTrace();
        }

    }

    /**
     * Get the library details of the weblogic server, either by running the
     * WebLogic command or by hitting the config JSP.
     * @return the result lines, or null on invalid arguments or error
     */
    private ArrayList returnValues() {
        ArrayList alstWLAdapterDetails = new ArrayList();
        try {
            
            if (!b_useWarFile) {
                // The command path needs host, port and user non-blank; an empty password is
                // accepted, only null is rejected.
                if ((host == null || host.trim().length() == 0) || (port == null || port.trim().length() == 0) || (user == null || user.trim().length() == 0) || password == null) {
                    this.logToErrorFile("Error", "getThreadStats.computeMeasures", "Invalid arguments " + host + " " + port + " " + user);
                    return null;
                }
                WLCommandExecute exe = new WLCommandExecute();
                // The command goes to the admin server, not the target host, which is why the
                // admin fallbacks above matter.
                alstWLAdapterDetails = exe.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLLibraryDetails_cf");
            } else {
                HitJSP_cf hitJSP = new HitJSP_cf();
                // Only the password is URL-encoded; host, port and user go into the query string
                // as given.
                alstWLAdapterDetails = hitJSP.hitJSP(url + "/" + jspPath + "?host=" + host + "&port=" + port + "&userName=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&method=getWLLibraryDetails_cf", "WLLibraryDetails_cf", isSsl, timeout);
            }
           
        } catch (Exception e) {
            System.out.println("Exception: WLLibraryDetails_cf.returnValues():" + e.toString());
            e.printStackTrace();
            // Returning null rather than a partial list makes the caller set configError.
            return null;
        }
        return alstWLAdapterDetails;
    }

    public static void main(String args[]) {

        // Runs one collection with an empty params table.
        WLLibraryDetails_cf lib = new WLLibraryDetails_cf(args);
        lib.computeMeasures(new Hashtable());

    }
}
