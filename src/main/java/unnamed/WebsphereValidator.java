/*
 * Parses "-name:value" arguments describing an application server target into public fields, picks
 * the URL scheme, URL-encodes the node, host and server names, and then runs a staged connectivity
 * check from the constructor. The check asks the inherited reachability methods about the host,
 * then the port, then the connector port, stopping at the first failure. It records the outcome as
 * "label$#$status" strings in validationMsgs, which callers read through getValidationMsgs. Host
 * helpers classify the target as dotted IPv4 or as a name, and getNBTName uses that flag to choose
 * the nbtstat switch. A polling helper limits how long a ConnectionThread may run, using the
 * timeout field.
 */
package unnamed;

import com.eg.EgSpecsInfo;
import com.egurkha.util.EgUtilities;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WebsphereValidator extends EgServerValidator {
    public String reportingName = "";

    public String test = "";

    public String host = "";

    public String port = "";

    public String isAgentLess = "";

    public String alMode = "";
    
    public String alUser = "";
    
    public String alPassword = "";
    
    /**
     * Default path; no constructor argument changes it.
     */
    public String uri = "egurkha/Websphere.jsp";

    public String webServerPort = "80";

    public String url = "";

    public String connectorport = "none";

    /**
     * Stays "none" unless "-user" is given; when any arguments are passed, the constructor
     * URL-encodes it after parsing.
     */
    public String user = "none";

    /**
     * Stays "none" unless "-password" is given; when any arguments are passed, the decrypted value
     * kept during parsing is replaced by the result of EgCrypt.encrypt at the end of parsing.
     */
    public String password = "none";

    public String serverHostName = null;
    
    public String serverName = null;
    
    public String nodeName = null;
    
    public String ssl = null;
    
    public boolean isSsl = false;
    
    /**
     * No argument sets this, so it is zero until the constructor replaces it; checkForTimeout
     * compares its summed sleep times, in milliseconds, against it.
     */
    private long timeout;

    public boolean isConnectivityOk = false;

    public boolean isTableInfoComing = true;

    public boolean isExternalTest = false;

    public boolean meAgentLess = false;

    public String connectivityMsg = "";

    public String subject = "WORKING_TESTS";

    /**
     * Built in the constructor from test, reportingName, port and host.
     */
    public String key = "";

    public String errorMsg  = "error";

    public String validationMsg  = "";
    
    public String validationErrorMsg  = "";
    
    public boolean isFromManager = false;

    /**
     * Cleared when host is not a dotted IPv4 address; getNBTName reads it to choose nbtstat's name
     * form or address form.
     */
    public boolean isTargetIp = true;

    /**
     * Created in the constructor just before validate() runs; each entry is a label and a status
     * joined by "$#$".
     */
    public ArrayList validationMsgs = null;
    
    public Hashtable validationErrorMap = new Hashtable();

    EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

    EgUtilities egutil = EgUtilities.createInstance();

    public WebsphereValidator(String[] args, Boolean isFromManager) {
        super(args);

        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String arg = args[i];

                // Only the first colon splits, so "-host:fe80::1" gives name "-host" and value
                // "fe80::1"; an argument with no colon makes substring(0, -1) throw, so each
                // argument must contain one.
                int index = arg.indexOf(":");

                String arg_attr = arg.substring(0, index);

                String arg_val = arg.substring(index + 1);

                String arg_name = arg_attr.trim();

                if (arg_name != null && arg_name.equalsIgnoreCase("-host")) {
                    this.host = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-port")) {
                    this.port = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-rptname")) {
                    this.reportingName = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-test")) {
                    this.test = arg_val;
                    // specsInfo decides whether the named test counts as external; the result is
                    // kept in isExternalTest.
                    if (specsInfo.isExternalTest(test))
                        isExternalTest = true;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-user")) {
                    this.user = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-password")) {
                    String tempPass = EgCrypt.decrypt(arg_val);
                    // Only the text before the first "~EG~" is kept, so a decrypted "abc~EG~xyz"
                    // becomes "abc"; the same rule applies to "-alpassword" below.
                    if(tempPass.indexOf("~EG~") !=-1) {
                        tempPass = tempPass.substring(0,tempPass.indexOf("~EG~"));
                    }
                    this.password = tempPass;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-appport")) {
                    this.webServerPort = arg_val;
                    // The application port is stored both here and in the inherited app_port
                    // field; "-connectorport" does the same with connector_port.
                    this.app_port = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-serverhostname")) {
                    this.serverHostName = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-nodename")) {
                    this.nodeName = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-servername")) {
                    this.serverName = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-connectorport")) {
                    this.connectorport = arg_val;
                    this.connector_port = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-ssl")) {
                    this.ssl = arg_val;
                } else if (arg_name != null && arg_name.equalsIgnoreCase("-agentless")) {
                    this.isAgentLess = arg_val;
                    // Only "y", in any case, sets meAgentLess; any other value is replaced by the
                    // string "false".
                    if (this.isAgentLess != null && this.isAgentLess.equalsIgnoreCase("y"))
                        meAgentLess = true;
                    else
                        this.isAgentLess = "false";
                }
                else if (arg_name != null
                        && arg_name.equalsIgnoreCase("-almode")) {
                    alMode = arg_val;
                }
                else if (arg_name != null && arg_name.equalsIgnoreCase("-aluser")) {
                    alUser = arg_val;
                }
                else if (arg_name != null && arg_name.equalsIgnoreCase("-alpassword")) {
                    String tempPass = EgCrypt.decrypt(arg_val);
                    if(tempPass.indexOf("~EG~") !=-1) {
                        tempPass = tempPass.substring(0,tempPass.indexOf("~EG~"));
                    }
                    alPassword = tempPass;
                }
                // The URL scheme follows the ssl flag
                if("true".equalsIgnoreCase(this.ssl)) {
                    url="https://";
                    isSsl = true;
                } else {
                    url = "http://";
                }
            }
            // Encoding runs once, after all arguments are read; names that were never supplied
            // stay null and are skipped.
            if (this.nodeName != null)
                this.nodeName = URLEncoder.encode(this.nodeName);
            if (this.serverHostName != null)
                this.serverHostName = URLEncoder.encode(this.serverHostName);
            if (this.serverName != null)
                this.serverName = URLEncoder.encode(this.serverName);
            this.user = URLEncoder.encode(this.user);
            this.password = EgCrypt.encrypt(this.password, true);
        }
        // Always true here, so timeout becomes 2 × EgConfigInfo.msecPerMin.
        if (this.timeout == 0)
            this.timeout = 2L * EgConfigInfo.msecPerMin;
        
        // Host names fail the dotted-quad test and clear isTargetIp; the default empty host has no
        // tokens, so it does too.
        if (!(isIpAddress(this.host))) {
            this.isTargetIp = false;
        }

        this.key = test + "#~#" + this.reportingName + ":" + this.port + ":"
                + this.host;
        this.validationMsgs = new ArrayList();
        // validate() appends to validationMsgs, so the list must be created first.
        validate();

        this.isFromManager = isFromManager;
    }

    /**
     * Sleeps until a fixed end time, not for a fixed span: after an early wake or an interrupt the
     * remaining time is recomputed. For example, a 250 ms wait interrupted at 100 ms sleeps again
     * for about 150 ms. Exceptions are printed and the wait goes on.
     */
    private void suspendForPeriod(long period) {
        long endTime = System.currentTimeMillis() + period;
        while (period > 0) {
            try {
                Thread.sleep(period);
            } catch (Exception exc) {
                System.out.println(exc);
            }
            period = endTime - System.currentTimeMillis();
        }
    }

    /**
     * The checks run in the order host, port, connector port, and each later check runs only when
     * the earlier ones pass. Every branch adds the same four labels in the same order, with the
     * first checked stage that fails carrying its message. Only the branch where all checks pass
     * adds a fifth Specific_Error_Msg entry pointing at credentials. Any exception is printed and
     * not rethrown.
     */
    public void validate() {

        try {
			if (!isIPReachable()) {
				String tempHost = this.host;
				if(url != null || !url.equals("")){
					tempHost = admin_host;
				}
				validationMsgs.add("Websphere Server Connectivity$#$NA");/** Adding Entitiy Check with NA when it is not required */
				validationMsgs.add("Host IP/Name$#$Host IP/Name  '" + tempHost + "' is invalid or Host IP/Name is unreachable");
				validationMsgs.add("Port$#$NA");/** Adding Entitiy Check with NA when it is not required */
				validationMsgs.add("Websphere SOAP Connector Port$#$NA");/** Adding Entitiy Check with NA when it is not required */
			} else if (!isPortReachable()) {
				validationMsgs.add("Websphere Server Connectivity$#$NA");/** Adding Entitiy Check with NA when it is not required */
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$Port settings is incorrect or Websphere is down");
				validationMsgs.add("Websphere SOAP Connector Port$#$NA");/** Adding Entitiy Check with NA when it is not required */
			} else if (!isConnectorPortReachable()) {
				validationMsgs.add("Websphere Server Connectivity$#$NA");/** Adding Entitiy Check with NA when it is not required */
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$OK");
				validationMsgs.add("Websphere SOAP Connector Port$#$Websphere SOAP Connector Port Settings  is incorrect");
			} else {
				validationMsgs.add("Websphere Server Connectivity$#$NA");/** Adding Entitiy Check with NA when it is not required */
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$OK");
				validationMsgs.add("Websphere SOAP Connector Port$#$OK");
				validationMsgs.add("Specific_Error_Msg$#$Please validate Websphere Username/Password and other related params!");
			}
			if (isFromManager) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
    }

    /**
     * Returns host unchanged if it fails isValidHostName, which limits the characters placed into
     * the command string. Otherwise it runs nbtstat and scans its output for a unique name row,
     * returning the original host when no row qualifies.
     */
    public String getNBTName(String host) {
        if (!isValidHostName(host))
            return host;
        EgUtilities egutility = EgUtilities.createInstance();
        String command = null;
        // The switch follows isTargetIp, which the constructor set from the configured host field,
        // not from this method's argument.
        if (!isTargetIp)
            command = "nbtstat -a " + host;
        else
            command = "nbtstat -A " + host;

        String hostName = host;

        ArrayList outputArrayList = egutility.getExecOutputLines(command); // wrapping the o/p
        ArrayList tempList = null;
        String temp = null;

        // Element 0 of the exec result is itself the list of output lines.
        if (outputArrayList != null)
            tempList = (ArrayList) outputArrayList.get(0);

        if (tempList != null) {
            int size = tempList.size();

            if (size <= 0)
                return hostName;

            for (int i = 0; i < size; i++) {
                temp = (String) tempList.get(i);

                // Blank lines, the "Name" header and dashed separator rows are skipped, and so are
                // rows with fewer than three whitespace-separated tokens.
                if (temp == null || temp.length() == 0
                        || temp.equalsIgnoreCase("Name")
                        || temp.startsWith("-"))
                    continue;
                StringTokenizer st = new StringTokenizer(temp);

                if (st.countTokens() < 3)
                    continue;

                // Only a row holding "<00>" and "UNIQUE" after its first character is used. For
                // "MYHOST <00> UNIQUE Registered" the first token "MYHOST" is returned as
                // "myhost". A "<00>" joined to the name is cut off, and a name containing "~" is
                // skipped so the scan goes on.
                if ((temp.indexOf("<00>") > 0) && (temp.indexOf("UNIQUE") > 0)) {
                    hostName = st.nextToken();
                    if (hostName.endsWith("<00>"))
                        hostName = hostName
                                .substring(0, hostName.indexOf("<00>"));

                    if (hostName.indexOf("~") < 0) {
                        hostName.indexOf("~");
                        return hostName.toLowerCase().trim();
                    }
                }
            } // End of For Loop
        } // End of Null Check For TempList
        return hostName;
    }
    
    /**
     * Rejects null, empty and names starting with '-', and allows only letters, digits, '.', '-'
     * and '_', so "db-01.local" passes while "-x" and "a b" fail.
     */
    private static boolean isValidHostName(String name) {
        if (name == null || name.length() == 0 || name.startsWith("-"))
            return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_'))
                return false;
        }
        return true;
    }

    public boolean isIpAddress(String ipStr) {
        StringTokenizer st = new StringTokenizer(ipStr, ".");
        int count = 0;

        if (st.countTokens() != 4)
            return false;

        int iCtr, ipVal;
        count = st.countTokens();
        for (iCtr = 0; iCtr < count; iCtr++) {
            try {
                ipVal = Integer.parseInt(st.nextToken());
                if (ipVal > 255 || ipVal < 0)
                    return false;
            }

            catch (Exception e) {
                return false;
            }

        }
        return true;
    }

    // To have max timeout for the thread execution
    private boolean checkForTimeout(ConnectionThread connectionThread) {
        // Polls the thread's done flag every 250 ms, or every EgAgentCommon.minimumSleep if that
        // is larger, and returns true as soon as the flag is set. Waits are summed, and the last
        // one is cut to the time left. With timeout 600 the waits are 250, 250 and then 100,
        // ending exactly at 600, after which the thread is interrupted and stopped and false is
        // returned.
        long collectedWaitPeriod = 0, waitPeriod = 250;
        do {
            if (waitPeriod < EgAgentCommon.minimumSleep)
                waitPeriod = EgAgentCommon.minimumSleep;

            suspendForPeriod(waitPeriod);
            if (connectionThread.done)
                return true;

            collectedWaitPeriod += waitPeriod;
            if (collectedWaitPeriod >= timeout) {
                connectionThread.interrupt();
                Thread.currentThread();
                Thread.yield();
                connectionThread.stop(); 
                return false;
            } else if ((timeout - collectedWaitPeriod) < waitPeriod)
                waitPeriod = timeout - collectedWaitPeriod;

            if (waitPeriod <= 0)
                break;
        } while (true);

        // Reached only through the break when no wait time is left; it ends the thread the same
        // way as the timeout branch.
        connectionThread.interrupt();
        Thread.currentThread();
        Thread.yield();
        connectionThread.stop();
        return false;
    }
    
    // Returns the collected validation messages
    public ArrayList getValidationMsgs () {
        // The list itself is returned, so changes a caller makes appear in this validator.
        return this.validationMsgs;
    }
}
