/*
 * Collects WebLogic file-store configuration as groups of six values per store. It fetches them
 * from the admin server, either through a JSP or by running a program against weblogic.jar. The
 * constructor reads the parameters once and defaults the admin host and port to the target host
 * and port. Each computeMeasures call picks the transport and protocol, gets the raw lines from
 * returnValues, and groups them into per-store measures. When no lines come back, or any exception
 * occurs, configError is set.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLFileStore_cf extends GenericTest {

    /**
     * This path is relative to url, and hitting it runs the getWLFileStore_cf method.
     */
    private String jspPath = "egurkha/WeblogicConfig.jsp";
    private String host = "";
    private String port = "";
    private String user = "weblogic";
    private String password = "weblogic";
    private String url = "";
    private int version = 0;
    private boolean isSsl    = false;
    private String  s_useWarFile = "Yes";
    private boolean b_useWarFile = true;
    private String weblogicJarLoc  = "";
    private String encryptPass = "";
    private String ssl = "";
    private  String  protocol = "t3";
    private String tempHost = "";
    private String reportAndTestName = null;
    private boolean isFirstTimeForDisplay = true;
    private String adminServerHost = null;
    private String adminServerPort = null;


    public WLFileStore_cf(String [] args) {
        super(args );
        // Prefixes every console and log message from this test.
        reportAndTestName = this.reportingName     + ":" + this.entity ;

        try{
            setMeasureCount(7);
            setConfigInfoTestFlag( true );  //  This value true will denote that test is  configurable

            // These values replace the field defaults. Whatever getValueForParam returns, null
            // included, is stored.
            user = getValueForParam("user");
            password = getValueForParam("password");

            s_useWarFile = getValueForParam("useWarFile");
            host = getValueForParam("trgtHost");
            port = getValueForParam("port");
            weblogicJarLoc  = getValueForParam("weblogicJarLocation");
            encryptPass = getValueForParam("encryptPass");
            // When encryptPass is true, the password is run through EgCrypt.encrypt before any
            // use.
            if((encryptPass != null) && (encryptPass.equalsIgnoreCase("true"))) password = EgCrypt.encrypt(password, true);
            ssl = getValueForParam("ssl");
            url = getValueForParam("url");

            /*
             * Admin server host and port default to the target host and port.
             */
            adminServerHost        = getValueForParam( "adminServerHost" );
            adminServerPort        = getValueForParam( "adminServerPort" );

            // An empty, null or "none" value falls back to the target host. Both transports
            // connect to the admin host and port, not the target.
            if ( (adminServerHost == null) || (adminServerHost.trim().length() == 0)  ||  (adminServerHost.equalsIgnoreCase("none")) ) {
                adminServerHost = host;
                System.out.println(reportAndTestName + " adminServerHost value is null,So host value "  + host + "  is assigned as adminServerHost " + adminServerHost );
            } else {
                System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost );
            }

            if ( (adminServerPort == null) || (adminServerPort.trim().length() == 0) || (adminServerPort.equalsIgnoreCase("none"))  ) {
                adminServerPort  = port;
                System.out.println(reportAndTestName + " adminServerPort value is null,So port value "  + port + "  is assigned as adminServerPort "  + adminServerPort );
            } else {
                System.out.println(reportAndTestName +  "  adminServerPort :"  + adminServerPort  );
            }

            System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port+ "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url  );

        }catch(Exception ex){
            logToErrorFile("ERROR", reportAndTestName , ex.getMessage() );
        }
    }

   public void computeMeasures(Hashtable thresholdList) {
    ArrayList measureList = null;
        try{
            if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ) {
                    b_useWarFile = true;
            } else {
                    b_useWarFile = false;
                    // The jar location is read again on every call. A path such as "C:\bea"
                    // becomes "C:/bea/weblogic.jar".
                    weblogicJarLoc  = getValueForParam("weblogicJarLocation");
                    if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                        weblogicJarLoc = "";
                    }
                    weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc ,"\\" ,"/");
                    weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
                     System.out.println(reportAndTestName + " weblogicJarLoc  "  + weblogicJarLoc );
            }

           // Boolean(String) is true only for "true", in any case. So "yes" leaves SSL off.
           if( ssl != null ) isSsl = (new Boolean( ssl )).booleanValue() ;



            // Once set to t3s, protocol stays t3s on later calls even if isSsl turns false, unless
            // the url branch below resets it.
            if ( isSsl ) {
                    protocol = "t3s";
            }

            if ((url == null) || (url.equals("")) || (url.equalsIgnoreCase("none"))) {
                    tempHost = IPV6Helper.getValidIPAddress(host);
                    if(isSsl) {
                        url = "https://" + tempHost + ":" + port;
                        protocol = "t3s";
                    } else {
                        url = "http://" + tempHost + ":" + port;
                        protocol = "t3";
                    }
            }

            // The url and protocol are printed only on the first call.
            if ( isFirstTimeForDisplay ) {
                System.out.println("URL :" + url);
                System.out.println(reportAndTestName +  " : protocol " + protocol + "  isSsl" + isSsl );
                isFirstTimeForDisplay = false;
            }



            measureList = returnValues ();

            if (measureList != null) {
                int count = measureList.size();
                ArrayList list = new ArrayList();
                String item = null;
                String line = null;
                // 9 and 12 are the lengths of the "[eG_Info]" and "[eG_Measure]" prefixes, so the
                // substrings hold just the value.
                int infoOffset = 9;
                int measureOffset = 12;
                String temp;
                int j=0;
                // An "[eG_Info]" line sets the current store name. Each "[eG_Measure]" line
                // appends one value. After the sixth value, the group is reported under the latest
                // name and a new list starts. Other lines are ignored.
                for (int i=0;i<count;i++)  {
                    line = ((String)measureList.get(i)).trim();
                    int len = line.length();
                    if (line.startsWith("[eG_Info]")) {
                        item = line.substring(infoOffset,len);
                    } else {
                        if (line.startsWith("[eG_Measure]")) {
                            temp = line.substring(measureOffset,len);
                            list.add(temp);
                            j++;
                        }

                        // j counts across info lines. A group that is cut short carries its values
                        // into the next store's group.
                        if ( j == 6 ){
                            j = 0;
                            System.out.println(reportAndTestName + " =====> " + item + " = " + list);
                            addNewMeasure(item,list);
                            list = new ArrayList();
                        }
                    }
                } // end for
            }else {
                // A null list means the fetch failed, either invalid arguments or an exception in
                // returnValues. So the run is flagged as a configuration error.
                configError = true;
                System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList );
            }
           }catch(Exception ex){
              configError = true;
                System.out.println("Exception: " + entity + ".computeMeasures():" + ex.toString());
                logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() " , ex.toString() );
                ex.printStackTrace();
        }
    }

    private ArrayList returnValues(){

        try{
            if( !b_useWarFile ){
                // On the jar path, missing host, port or user, or a null password, returns null
                // and is logged. computeMeasures then sets configError.
                if (host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
                    logToErrorFile("Error", "getWLFileStore_cf.computeMeasures", "Invalid arguments " + host + " " + port + " " + user);
                    return null;
                }
                WLCommandExecute wlExec = new WLCommandExecute();
                System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  " );
                // The admin host and port are passed, so the store data comes from the admin
                // server.
                return wlExec.executeProgramWL(weblogicJarLoc, adminServerHost, adminServerPort, user, password, protocol, "getWLFileStore_cf");

            } else {
                System.out.println(reportAndTestName + "  ===> calling jsp" );
                HitJSP_cf myJSP = new HitJSP_cf();
                myJSP.setReportAndTestName( reportAndTestName );
                // Only the password is URL-encoded, as UTF-8. The logged copy below masks it.
                String urlWithParams = url     + "/" + jspPath + "?host="+ adminServerHost + "&port="+adminServerPort  + "&userName="+user + "&password="+ EgURLEncoder.encode(password,"UTF-8")  + "&method=getWLFileStore_cf";
                String tempUrlWithParams = url     + "/" + jspPath + "?host="+ adminServerHost + "&port="+adminServerPort  + "&userName="+user +  "&password=*********" + "&method=getWLFileStore_cf";
                System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :" + tempUrlWithParams);

                // The inherited timeout is passed, and SSL follows isSsl.
                return myJSP.hitJSP(urlWithParams, "WLFileStore_cf", isSsl, timeout);
            }
        }catch(Exception ex){
            System.out.println("Exception: WLFileStore_cf.returnValues():" + ex.toString());
            ex.printStackTrace();
        }

        // Reached only after an exception, which the caller treats as a configuration error.
        return null;
    }

   public static void main(String[] args) {
        WLFileStore_cf test = new WLFileStore_cf( args );
        test.computeMeasures(new Hashtable() );
    }
}
