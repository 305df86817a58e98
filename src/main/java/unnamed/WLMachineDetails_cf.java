/*
 * Collects machine detail records from a WebLogic admin server, five values per record, for the
 * monitoring framework. The constructor reads the connection parameters once and defaults the
 * admin server host and port to the target host and port. Each computeMeasures call chooses a
 * transport, settles the base URL and protocol, and then calls returnValues. returnValues either
 * queries a configuration JSP over HTTP(S) or runs a command through the thin-client jar, and
 * returns raw text lines. computeMeasures keeps only the lines tagged [eG_Measure] and passes them
 * to addNewMeasure in groups of five.
 */
package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WLMachineDetails_cf extends GenericTest
{
  /**
   * Path of the configuration JSP, relative to the base url; returnValues joins the two with a
   * slash.
   */
  private String jspPath = "egurkha/WeblogicConfig.jsp";
  private String host ="";
  private String port ="";
  private String user ="weblogic";
  private String password ="weblogic";
  /**
   * Base server URL; when it is null, empty or "none", the first computeMeasures call builds it
   * from host and port, and later calls then keep that value.
   */
  private String url = "";
  private int version = 0;
  private boolean isSsl = false;

  // WebLogic JAR related
  private String s_useWarFile = "Yes";
  /**
   * Set again on every computeMeasures call from s_useWarFile: true sends returnValues to the JSP
   * route, false to the thin-client jar route.
   */
  private boolean b_useWarFile = true;
  private String weblogicJarLoc = "";
  private String encryptPass = "";
  private String ssl = "";
  /**
   * Passed only to executeProgramWL on the jar route; it becomes t3s whenever SSL is on.
   */
  private String protocol = "t3";
  private String tempHost = "";

  private String reportAndTestName = null;
  /**
   * Ensures the URL and protocol are printed only on the first computeMeasures call.
   */
  private boolean isFirstTimeForDisplay = true;
  
  // Admin server connection parameters
  private String adminServerHost = null;
  /**
   * These values, not host and port, go into the JSP query and the jar command.
   */
  private String adminServerPort = null;

  public WLMachineDetails_cf(String[] args)
  {
    super(args);

    // Prefix for every log line; it uses reportingName and entity, so it must come after
    // super(args).
    reportAndTestName = reportingName + ":" + entity;

    try
    {
      // How many measures being reported in this test
      setMeasureCount(5);

      // set this as true if this test has been used in administering domain
      setConfigInfoTestFlag(false);

      user = getValueForParam("user");
      password = getValueForParam("password");
      s_useWarFile = getValueForParam("useWarFile");
      host = getValueForParam("trgtHost");
      port = getValueForParam("port");
      weblogicJarLoc = getValueForParam("weblogicJarLocation");
      encryptPass = getValueForParam("encryptPass");
      // Only the value "true", in any letter case, runs the password through EgCrypt.encrypt
      // before any request uses it.
      if (encryptPass != null && encryptPass.equalsIgnoreCase("true"))
      {
        password = EgCrypt.encrypt(password, true);
      }

      ssl = getValueForParam("ssl");
      url = getValueForParam("url");
      
      // Admin server host and port; fall back to the target host and port
      adminServerHost= getValueForParam("adminServerHost");
      adminServerPort= getValueForParam("adminServerPort");

		// For example, an adminServerHost of "None" or "  " is replaced by the trgtHost value.
		if (adminServerHost == null || adminServerHost.trim().length() == 0 || adminServerHost.equalsIgnoreCase("none")) {
			adminServerHost = host;
			System.out.println(reportAndTestName + " adminServerHost value is null,So host value " + host
					+ "  is assigned as adminServerHost " + adminServerHost);
		} else {
			System.out.println(reportAndTestName + " adminServerHost:" + adminServerHost);
		}

		if (adminServerPort == null || adminServerPort.trim().length() == 0 || adminServerPort.equalsIgnoreCase("none")) {
			adminServerPort = port;
			System.out.println(reportAndTestName + " adminServerPort value is null,So port value " + port
					+ "  is assigned as adminServerPort " + adminServerPort);
		} else {
			System.out.println(reportAndTestName + "  adminServerPort :" + adminServerPort);
		}

      System.out.println(reportAndTestName + "  Inside constructor  =====>  s_useWarFile :" + s_useWarFile + "  trgtHost:" + host + " port :" + port + "  weblogicJarLoc :" + weblogicJarLoc + "   encryptPass :" + encryptPass + " ssl :" + ssl + "  url :" + url );
    }
    catch (Exception e)
    {
      // An exception here is only logged and the object is still built; fields read before the
      // failure keep their values and the rest keep their defaults.
      logToErrorFile("ERROR", reportAndTestName, e.getMessage());
    }

  }

  @Override
  public void computeMeasures(Hashtable deltaHash)
  {
    try
    {
      // A null useWarFile, or "Yes" or "true" in any case, selects the JSP route; any other value
      // selects the jar route.
      if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true"))
      {
        b_useWarFile = true;
      }
      else
      {
        b_useWarFile = false;

        // The jar location is read again on every call, its backslashes become slashes and
        // "/weblogic.jar" is appended, so C:\bea\lib becomes C:/bea/lib/weblogic.jar and a blank
        // value becomes "/weblogic.jar".
        weblogicJarLoc = getValueForParam("weblogicJarLocation");
        if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0 )
          weblogicJarLoc = "";

        weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
        weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
        System.out.println(reportAndTestName +" weblogicJarLoc  " + weblogicJarLoc);
      }

      //set SSL to true if the user has set that flag on the eG interface. false is default value
      if(ssl != null)
        isSsl = (new Boolean(ssl)).booleanValue();

      // The Boolean parse above is true only for the string "true" in any case; if ssl is null,
      // isSsl keeps its earlier value.
      if(isSsl)
        protocol = "t3s";

      //check if the URL is passed or not
      if (url == null || url.equals("") || url.equalsIgnoreCase("none"))
      {
        //get a valid URL formatted IP Address
        tempHost = IPV6Helper.getValidIPAddress(host);

        if (isSsl)
        {
          url = "https://" + tempHost + ":" + port;
          protocol = "t3s";
        }
        else
        {
          url = "http://" + tempHost + ":" + port;
          protocol = "t3";
        }
      }

      if(isFirstTimeForDisplay)
      {
        System.out.println("URL :" + url);
        System.out.println(reportAndTestName +" : protocol " + protocol + "  isSsl" + isSsl );
        isFirstTimeForDisplay = false;
      }

      // A null result means the request failed or the arguments were invalid, and the run is then
      // flagged as a config error.
      ArrayList measureList = returnValues();

      if (measureList != null)
      {
          int size = measureList.size();

          ArrayList aList = new ArrayList();
          String tempString = null;
          int measureCtr = 0;
          int j = -1;
          // Untagged lines are skipped. After every fifth tagged value the group is reported and a
          // new list starts, so seven tagged lines give one record and the last two values are
          // dropped.
          for (int i=0; i < size; i++,j++)
          {
            tempString = ((String)measureList.get(i)).trim();
            int posn2 = tempString.length();

            if(tempString.startsWith("[eG_Measure]"))
            {
              // Offset 12 is the length of "[eG_Measure]", so only the value after the tag is
              // kept.
              aList.add(tempString.substring(12,posn2));
              measureCtr++;
              if(measureCtr == 5)
              {
                System.out.println(reportAndTestName + " =====> " + aList) ;
                addNewMeasure(aList);
                aList = new ArrayList();
                measureCtr = 0;
              }
            }
          }
      }
      else
      {
        configError = true;
        System.out.println("ConfigError : " + reportAndTestName + " =====>  measureList = " + measureList);
      }

    }
    catch (Exception e)
    {
      // Any failure in parsing or collection flags the run as a config error and logs the
      // exception.
      configError = true;
      System.out.println("Exception: " + entity + ".computeMeasures():" + e.toString());
      logToErrorFile("ERROR", reportAndTestName + ": in computeMeasures() ", e.toString());

      e.printStackTrace();
    }

  }

  /**
   * Returns the raw output lines of the chosen transport, or null when arguments are invalid or an
   * exception occurs.
   */
  private ArrayList returnValues()
  {
    ArrayList measureList = new ArrayList();
    try
    {
      //hit the JSP
      if(b_useWarFile == true)
      {
        System.out.println(reportAndTestName + "  ===> calling jsp");
        HitJSP_cf hitJSP = new HitJSP_cf();
        
        // assign reportAndTestName to the HitJSP class variable
        hitJSP.setReportAndTestName( reportAndTestName );
        // URL-encode the password as it can contain any special character
           String url1 = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" +
										  user + "&password=" + EgURLEncoder.encode(password,"UTF-8") + "&method=getWLMachineDetails_cf";
           
           // Same URL as the request, but with the password replaced by asterisks; it is used only
           // for printing, so the real password never reaches the console.
           String maskedURL = url + "/" + jspPath + "?host=" + adminServerHost + "&port=" + adminServerPort + "&userName=" +
			 user +"&password=*********&method=getWLMachineDetails_cf";
           
           System.out.println(reportAndTestName + "  Measure URL to hit manually in browser (replace password chars) :"	+ maskedURL);
           // Uses isSsl for the HTTP scheme and the inherited timeout value.
           return hitJSP.hitJSP(url1,"WLMachineDetails_cf",isSsl,timeout);				 
      }
      // don't use war file..use thin client jar
      else
      {
        // The jar route needs a non-blank host, port and user and a non-null password. Otherwise
        // it logs the arguments and returns null, which computeMeasures treats as a config error.
        if(host == null || host.trim().length() == 0 || port == null || port.trim().length() == 0 || user == null  || user.trim().length() == 0 || password == null)
        {
          logToErrorFile("Error", reportAndTestName ,"Invalid arguments " + host + " " + port + " " + user);
          return null;
        }
        else
        {
          WLCommandExecute wlCommandExecute = new WLCommandExecute();
          System.out.println(reportAndTestName + "  ===> calling WLCommandExecute  ");
          // Connects to the admin server host and port, which fall back to the target host and
          // port.
          return  wlCommandExecute.executeProgramWL(weblogicJarLoc,adminServerHost,adminServerPort,user,password,protocol,"getWLMachineDetails_cf");
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("Exception: WLMachineDetails_cf.returnValues():" + e.toString());
      e.printStackTrace();
      // On an exception the method returns null.
      measureList = null;
    }

    return measureList;
  }

  public static void main(String[] args)
  {
    // Builds the test from command-line parameters and runs one collection with an empty delta
    // table.
    new WLMachineDetails_cf(args).computeMeasures(new Hashtable());
  }
}
