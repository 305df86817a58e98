/*
 * Checks whether an Oracle monitoring test is configured correctly. The constructor parses
 * "-name:value" arguments into fields and then runs validate. validate first tries a JDBC login.
 * If that fails, it narrows down the cause by probing host reachability, the listener port, a
 * running instance process and the configured service name, in that order. Results go to
 * validationMsgs as "Label$#$Value" strings, and a status line is written through
 * logMsgToStatusFile under key. getConnection stores failure text in validationErrorMap for
 * validate to read back, and the service name it reads from v$parameter is what
 * isOracleServiceReachable compares later, so the connection attempt must come first.
 */
package unnamed;

import com.eg.EgExternalInfo;
import com.eg.EgSpecsInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class OracleValidator extends EgServerValidator {
	/**
	 * Filled from the constructor arguments; each stays an empty string when its option is absent.
	 */
	public String reportingName = "", test = "", host = "", port = "",
			sid = "", user = "", password = "", domain = "",
			isAgentLess = "", oracle_homeDir = "",
			alMode = "", alUser = "", alPassword = "";
	/**
	 * service is cleared when no usable service name was given, isSID when no usable SID was
	 * given; together with meAgentLess these let isOracleInstanceReachable skip its process check.
	 */
	public boolean meAgentLess = false,service=true,isSID=true;
	public String serviceName = "" ;
	/**
	 * Holds the service_names value read from v$parameter, which is separate from the serviceName
	 * given as an argument.
	 */
	public String service_name="";
	/**
	 * isServiceNameOk and isConnectivityOk start true and are only ever cleared, so one failure
	 * stays recorded for the life of the object.
	 */
	public boolean isOracleInstanceOk=false, isServiceNameOk=true,isConnectivityOk=true , isMultitenantDb=false;
	public String connectivityMsg="";
	/**
	 * subject becomes ERROR_TESTS when the login fails, and errorMsg then carries the detailed
	 * text built in getConnection.
	 */
	public String subject = "WORKING_TESTS", key = "", errorMsg = "error", validationMsg = "",
			validationErrorMsg = "";
	
	public boolean isFromManager = false;
	public boolean isTargetIp = true;

	public ArrayList validationMsgs = null;
	/**
	 * Keys used are "Oracle_Connectivity", "Oracle_Instance", "Oracle_Service" and "Oracle_Home",
	 * each mapped to a short message or "NA".
	 */
	public Hashtable validationErrorMap = new Hashtable();

	EgSpecsInfo specsInfo = new EgSpecsInfo("agent");
	EgExternalInfo extInfo = new EgExternalInfo("agent");
	/**
	 * Set only by checkOracleVersion.
	 */
	boolean isCDB=false , isOracle12c = false;
	
	
	/**
	 * Each argument must contain a colon, because indexOf returns -1 otherwise and substring(0,
	 * -1) throws. The split is at the first colon, so "-host:fe80::1" gives name "-host" and value
	 * "fe80::1". The name is trimmed but the value is not, and when an option repeats, the later
	 * one wins.
	 */
	public OracleValidator(String args[],Boolean fromManager) {
		super(args);
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				String option = args[i];
				String nme = option.substring(0, option.indexOf(":"));
				String val = option.substring(option.indexOf(":") + 1);
				nme = nme.trim();
				if (nme != null && nme.equalsIgnoreCase("-host")) {
					host = val;
				} else if (nme != null && nme.equalsIgnoreCase("-port")) {
					port = val;
				} else if (nme != null && nme.equalsIgnoreCase("-info")) {
					sid = val;
				} else if (nme != null && nme.equalsIgnoreCase("-oracle_sid")) {
					sid = val;
				} else if (nme != null && nme.equalsIgnoreCase("-rptname")) {
					reportingName = val;
				} else if (nme != null && nme.equalsIgnoreCase("-test")) {
					test = val;
				} else if (nme != null && nme.equalsIgnoreCase("-user")) {
					user = val;
				} else if (nme != null && nme.equalsIgnoreCase("-username")) {
					user = val;
				} else if (nme != null && nme.equalsIgnoreCase("-password")) {
					// The decrypted text is cut at the first "~EG~", so "abc~EG~xyz" becomes
					// "abc"; the same rule applies to the agentless password below.
					String validValue = EgCrypt.decrypt(val);
					if (validValue.indexOf("~EG~") != -1) {
						validValue = validValue.substring(0,
								validValue.indexOf("~EG~"));
					}
					password = validValue;
				} else if (nme != null && nme.equalsIgnoreCase("-domain")) {
					domain = val;
				} else if (nme != null && nme.equalsIgnoreCase("-agentless")) {
					isAgentLess = val;
					if (isAgentLess != null
							&& isAgentLess.equalsIgnoreCase("y")) {
						meAgentLess = true;
					}
				} else if (nme != null && nme.equalsIgnoreCase("-almode")) {
					alMode = val;
				} else if (nme != null && nme.equalsIgnoreCase("-aluser")) {
					alUser = val;
				} else if (nme != null && nme.equalsIgnoreCase("-alpassword")) {
					String validValue = EgCrypt.decrypt(val);
					if (validValue.indexOf("~EG~") != -1) {
						validValue = validValue.substring(0, validValue
								.indexOf("~EG~"));
					}
					alPassword = validValue;
				} else if (nme != null && nme.equalsIgnoreCase("-oracle_home")) {
					oracle_homeDir = val;
				} else if (nme != null && nme.equalsIgnoreCase("-oraclesid")) {
					sid = val;
				} else if (nme != null && nme.equalsIgnoreCase("-orasid")) {
					sid = val;
				} else if (nme != null && nme.equalsIgnoreCase("-servicename")) {
					serviceName = val;
				}
			}
		}
		
		// isTargetIp decides whether getNBTName calls nbtstat with -A (address) or -a (name).
		if (!isIpAddress(host)) {
			isTargetIp = false;
		}
		// For example, test "OraTest", rptname "db1", port "1521" and sid "orcl" give
		// "OraTest#~#db1:1521:orcl".
		key = test + "#~#" + reportingName + ":" + port + ":" + sid;
		validationMsgs = new ArrayList();
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length()==0) {
			service = false;
		}
		if (sid == null || sid.equalsIgnoreCase("NULL") || sid.equalsIgnoreCase("none") || sid.length()==0) {
			isSID = false;
		}
		// A remote-based reporting name forces agentless mode even without "-agentless:y".
		if(extInfo.isRemoteBased(reportingName)){
			meAgentLess=true;
		}
		// Validation runs inside the constructor, so every field it reads has to be set before
		// this call.
		this.validate();
		isFromManager=fromManager;
	}

	/**
	 * On a failed login, only the first failing probe decides the messages and the later probes
	 * are skipped. When every probe passes, the text getConnection stored under
	 * Oracle_Connectivity explains the failure. Exceptions are printed and swallowed, so callers
	 * only see validationMsgs.
	 */
	public void validate() {
		try {
			if (!checkOracleConnectivity()) {
				subject = "ERROR_TESTS";
				logMsgToStatusFile(subject, key, errorMsg);
			    if (!isIPReachable()) {
					validationMsgs.add("Oracle Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$"
							+ "Host IP/Name  '" + host + "' is invalid or Host IP/Name is unreachable");
					validationMsgs.add("Port$#$NA");
				} else if (!isPortReachable()) {
					validationMsgs.add("Oracle Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$Port is down or listener is down");
				} else if (!isOracleInstanceReachable()) { /* check for Oracle Instance */
					String value=(String)validationErrorMap.get("Oracle_Instance");
					validationMsgs.add("Oracle Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$OK");
					validationMsgs.add("Oracle Instance Name$#$"+value);
				} else if (!isOracleServiceReachable()) {
					String value=(String)validationErrorMap.get("Oracle_Service");
					validationMsgs.add("Oracle Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$OK");
					validationMsgs.add("Oracle Service Name$#$"+value);
				} else {
					String value1 = (String)validationErrorMap.get("Oracle_Connectivity");
					String value2 = (String)validationErrorMap.get("Oracle_Instance");
					validationMsgs.add("Oracle Connectivity$#$" + value1);
					validationMsgs.add("Host IP/Name$#$OK");
					validationMsgs.add("Port$#$OK");
				}		
				// When isFromManager is true, execution continues and the OK status line below is
				// written as well.
				if (!isFromManager)
					return;
			
			} else {
				validationMsgs.add("Oracle Connectivity$#$OK");
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Port$#$OK");
				validationMsgs.add("Oracle SID/Service Name$#$OK");
			}
			
			// The status line has the form "OK#" followed by the current time.
			logMsgToStatusFile(subject, key, "OK#" + getCurrentTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList getValidationMsgs() {
		return validationMsgs;
	}


	/**
	 * Agentless mode or a supplied service name or SID counts as reachable, recorded as "NA".
	 * Otherwise it looks for the instance process according to agentOS. A match needs a whole
	 * trimmed, lowercased output line to equal the expected name. For an OS that is neither
	 * Windows nor one of the listed Unix families, it returns isOracleInstanceOk unchanged.
	 */
	public boolean isOracleInstanceReachable() {
		
		if(meAgentLess || service || isSID ){
			validationErrorMap.put("Oracle_Instance","NA");
			return true;
		}
		
		EgUtilities utilities = EgUtilities.createInstance();
		String status = "";
		// agentOS is lowercased in place, so a value like "Windows Server" matches "windows".
		agentOS = agentOS.toLowerCase();
		ArrayList alTmp = new ArrayList();
		
		getNBTName(host);
		
		if (agentOS != null && (agentOS.indexOf("windows") > -1)) {
			
			// For example, sid "ORCL" gives "oracleserviceorcl", which is compared against each
			// service listed by "net start".
			String service_name = "oracleservice" + sid.toLowerCase();
			ArrayList dataOut = utilities.getCommandOutputLines(" net start ");
			if ((dataOut != null) && !dataOut.isEmpty()) {
				Iterator iterator = dataOut.iterator();
				while (iterator.hasNext()) {
					status = (String) iterator.next();
					status = status.toLowerCase().trim();
					if (status != null && status.equalsIgnoreCase(service_name)) {
						isOracleInstanceOk=true;
						break;
					}
				}
			}
			if (isOracleInstanceOk == false) {
				validationErrorMsg="Oracle Instance '" + sid + "' is not running or unavailable";
				validationErrorMap.put("Oracle_Instance", validationErrorMsg);
				return isOracleInstanceOk;
			}
		} else if (agentOS != null
				&& ((agentOS.indexOf("linux") > -1)
						|| (agentOS.indexOf("sunos") > -1)
						|| (agentOS.indexOf("hpux") > -1)
						|| (agentOS.indexOf("aix") > -1) 
						|| (agentOS.indexOf("osf1") > -1))) {

			// For example, sid "orcl" gives "ora_pmon_orcl", which is grepped for in the process
			// list.
			String service_name = "ora_pmon_" + sid;
			String cmd = "ps -e | grep '" + service_name + "'";
			ArrayList dataOut = utilities.getCommandOutputLines(cmd ,true);
			if ((dataOut != null) && !dataOut.isEmpty()) {
				Iterator iterator = dataOut.iterator();
				while (iterator.hasNext()) {
					status = (String) iterator.next();
					status = status.toLowerCase().trim();
					if (status != null && status.equalsIgnoreCase(service_name)) {
						isOracleInstanceOk=true;
						break;
					}
				}
			}
			if (isOracleInstanceOk == false) {
				validationErrorMsg="Oracle Instance '" + sid + "' is not running or unavailable";
				validationErrorMap.put("Oracle_Instance", validationErrorMsg);
				return isOracleInstanceOk;
			}
		} 

		return isOracleInstanceOk;
    }

	private void setServiceName(String data) {
		service_name=data;
	}
	
	private String getServiceName() {
		return service_name;
	}

	/**
	 * Compares the service_names value read by getConnection with the configured serviceName as
	 * one exact, case-sensitive string, so "orclpdb" against "ORCLPDB" fails. An empty or unread
	 * value passes.
	 */
	public boolean isOracleServiceReachable() {
		String data=getServiceName();
		if ( (data != null) && !data.equals("") && !data.equals(serviceName) ){
			isServiceNameOk=false;
		}
		if (isServiceNameOk == false) {
			validationErrorMsg="Oracle Service '" + serviceName + "' is not running or unavailable";
			validationErrorMap.put("Oracle_Service", validationErrorMsg);
			return isServiceNameOk;
		}
		return isServiceNameOk;
	}


	public boolean checkOracleConnectivity() {
		boolean isOk = false;
		int resultCode = 0;
		String sqlString = "";
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;
		
		try {
			// The field itself is reassigned, so the later probes and checkORAUserRoles use the
			// normalized address.
			host = IPV6Helper.getValidIPAddress(host);
			Class.forName("oracle.jdbc.driver.OracleDriver");

			Properties properties = new Properties();
			properties.put("user", user);
			properties.put("password", password);
			conn = getConnection("oracle.jdbc.driver.OracleDriver","jdbc:oracle:thin:@" + host + ":" + port + ":" + sid,properties);
			// Without a usable service name, the SID is reused as the service name for the second
			// attempt.
			if(!service) serviceName=sid;
			if(conn == null){
				conn = getConnection("oracle.jdbc.driver.OracleDriver","jdbc:oracle:thin:@//" + host + ":" + port + "/"+serviceName,properties);
			}
			// A non-null conn only signals success, since getConnection has already closed it in
			// its finally block.
			if(conn != null){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * Opens a connection, reads service_names into service_name and closes everything before
	 * returning. Any failure returns null, clears isConnectivityOk, stores a short message under
	 * "Oracle_Connectivity" and sets errorMsg to "message#Stack Trace:... stack#time". Because
	 * checkOracleConnectivity may call this twice, the second failure overwrites the first one's
	 * messages.
	 */
	private Connection getConnection(String driverName, String jdbc_url,Properties prop ){
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;
		int configResult = 0;
		int configurationError = 0;
		String connectErrorMsg = "";
		long curTime = System.currentTimeMillis();
		boolean failed = false;
		try {
			Class.forName(driverName);

			conn = DriverManager.getConnection(jdbc_url,prop);

			st = conn.createStatement();

			rs = st.executeQuery( "select value from v$parameter where name='service_names'");
			if (rs.next()) {
				setServiceName(rs.getString("VALUE"));
			}
		} catch (java.sql.SQLException e) {
			int errorcode = e.getErrorCode();
			String str = e.getMessage();
			isConnectivityOk=false;
			failed = true;
			// Error codes listed here are configuration problems and get the readable texts below;
			// any other code falls back to the header of the stack trace.
			switch (errorcode) {
			case 1045:
				str = " User '" + user + "' lacks CONNECT/CREATE SESSION privilege; logon denied";
				configurationError = 1;
				break;
			case 1017:
				str = " Invalid username/password; logon denied";
				configurationError = 1;
				break;
			case 28000:
				str = " The account '" + user + "' is locked";
				configurationError = 1;
				break;
			case 12505:
				str = " Listener refused the connection due to 'Unknown  SID'";
				configurationError = 1;
				break;
			case 12514:
				str = " Listener refused the connection due to 'Unknown  SID/Service Name'";
				configurationError = 1;
				break;
			case 12519:
				str = " Listener refused the connection due to ' TNS:no appropriate service handler found'";
				configurationError = 1;
				break;
			// For this code a separate login through checkORAUserRoles checks for
			// SELECT_CATALOG_ROLE, and the result decides which of the two messages is used.
			case 942:
				configurationError = 1;
				if (checkORAUserRoles() == false)
					str = " User '" + user + "' doesn't have  SELECT_CATALOG role";
				else
					str = " User '"+ user +"' has sufficient privileges error occurred while selecting with data dictionary. Please check with actual exception";
				break;
			}
			String exceptionStack = getStackTraceAsString(e);
			// Keeps only the text before the first "at", normally the exception line ahead of the
			// first stack frame.
			String exceptionStackLite =exceptionStack.substring(0,exceptionStack.indexOf("at"));
			
			if (configurationError != 0) {
				validationErrorMsg = str.trim();
			}else{
				validationErrorMsg = exceptionStackLite;
			}
			
			// replace the ':' separators by spaces
			if(validationErrorMsg != null && validationErrorMsg.indexOf(":")>0){
				StringTokenizer stk = new StringTokenizer(validationErrorMsg,":");
				StringBuffer sb = new StringBuffer();
				while(stk.hasMoreTokens()){
					String tk = stk.nextToken();
					sb.append(tk.trim()+" ");
				}
				validationErrorMsg=sb.toString();
				validationErrorMsg=validationErrorMsg.trim();
			}
			validationErrorMap.put("Oracle_Connectivity",validationErrorMsg);

			errorMsg = str.trim() + "#"	+ "Stack Trace:" + e.getMessage().trim() + " "
					+ exceptionStack.trim() + "#" + getCurrentTime();
		} catch (Exception e) {
			isConnectivityOk=false;
			failed = true;
			String exceptionStack = getStackTraceAsString(e);
			validationErrorMsg = connectErrorMsg;
			validationErrorMap.put("Oracle_Connectivity",validationErrorMsg);
			errorMsg = "Stack Trace:" + e.getMessage().trim() + " "+ exceptionStack.trim() + "#"+ getCurrentTime();
			
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// conn is already closed by the finally block, so a non-null return only marks success.
		return failed ? null : conn;
	}
	
	/**
	 * Uses the service URL when a service name was given. Otherwise it checks the version and uses
	 * the service form with the SID for a 12c-or-later multitenant database that is not a CDB, and
	 * the SID form in every other case. It returns true only if user_role_privs lists
	 * SELECT_CATALOG_ROLE exactly; any exception gives false.
	 */
	public boolean checkORAUserRoles() {
		boolean isOk = false;
		ArrayList roleList = null;
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			host = IPV6Helper.getValidIPAddress(host);
			String service_name_list = "";
			Class.forName("oracle.jdbc.driver.OracleDriver");

			String jdbc_url = "";
			if (service) {
				jdbc_url = "jdbc:oracle:thin:@//" + host + ":" + port + "/"+ serviceName;
			}else {
				checkOracleVersion();
				if (isMultitenantDb && !isCDB) {
					jdbc_url = "jdbc:oracle:thin:@//" + host + ":" + port + "/" + sid;
				} else {
					jdbc_url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
				}
			}
			Properties properties = new Properties();
			properties.put("user", user);
			properties.put("password", password);
			// The domain property is added unless the domain is "none" in any case.
			if ( (domain != null) && !domain.equalsIgnoreCase("none") ) {
				properties.put("domain",domain);
			}
			conn = DriverManager.getConnection(jdbc_url,properties);

			String query = "SELECT  GRANTED_ROLE  from user_role_privs";
			st = conn.createStatement();

			rs = st.executeQuery(query);
			roleList = new ArrayList();
			while (rs.next()) {
				roleList.add(rs.getString(1));
			}

			// check that the user has the SELECT_CATALOG_ROLE
			if (roleList != null && roleList.contains("SELECT_CATALOG_ROLE")) {
				isOk = true;
			}

			rs.close();
			st.close();
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isOk;
	}
	
	
	/**
	 * Stores under "Oracle_Home" either "NA", when no home directory was given (null, empty or the
	 * text "null"), or a message naming the directory.
	 */
	public boolean checkOracleHome() {
		boolean isfound = false;
		if ( (oracle_homeDir == null) || oracle_homeDir.equals("") || (oracle_homeDir != null && oracle_homeDir.equalsIgnoreCase("null"))) {
			validationErrorMsg="NA";					
		} else {
			if(!isfound){
				validationErrorMsg = "Oracle Home Directory:Oracle Home Directory '"+ oracle_homeDir + "' does not exist or corrupted ";
			}
		}
		validationErrorMap.put("Oracle_Home" , validationErrorMsg);
		return isfound;
	}
	
	/**
	 * Scans the first output list of nbtstat for a line with at least three tokens that contains
	 * both "<00>" and "UNIQUE". For example, "DBHOST <00> UNIQUE Registered" yields "dbhost". If
	 * the output is null or no line matches, it returns target unchanged.
	 */
	public String getNBTName(String target){

		EgUtilities utilities = EgUtilities.createInstance();
		String command="";
		if(!isTargetIp){
			command = "nbtstat -a " + target;
		}else{
			command="nbtstat -A " +target ;
		}
		
		String nbtName = target;
		ArrayList nbt = utilities.getExecOutputLines(command);

		String line="";
		StringTokenizer st = null;

		if (nbt != null) {
			ArrayList data = (ArrayList) nbt.get(0);
			if (data != null) {
				int length = data.size();
				if (length > 0) {
					for (int count = 0; count < length; count++) {
						line = (String) data.get(count);
						if (line != null
								&& (line.length() != 0)
								&& (!line.equalsIgnoreCase("Name"))
								&& (!line.startsWith("-"))) {
							st = new StringTokenizer(line);
							int size = st.countTokens();
							if ((size >= 3) && (line.indexOf("<00>") > 0)
									&& (line.indexOf("UNIQUE") > 0)) {
								String firstEntry = st.nextToken();
								if (firstEntry.endsWith("<00>")) {
									firstEntry = firstEntry.substring(0,firstEntry.indexOf("<00>"));
								}
								nbtName = firstEntry;
								// Only a name without "~" returns at once; otherwise scanning
								// continues, and the last matching name is kept.
								if ((firstEntry.indexOf("~") < 0)) {
									int index = firstEntry.indexOf("~");
									nbtName = firstEntry.toLowerCase().trim();
									return nbtName;
								}
							}
						}
					}
				}
			}
		}
		return nbtName;
	}
	
	public boolean isIpAddress(String data) {
		StringTokenizer st = new StringTokenizer(data, ".");
		int dotCount = st.countTokens();
		if (dotCount != 4) {
			return false;
		}

		for (int count = 0, total = st.countTokens(); count < total; count++) {
			try {
				int number = Integer.parseInt(st.nextToken());
				if (number > 255 || number < 0) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Expects a list with the major version as an Integer at index 0, a CDB flag string at 1 and a
	 * multitenant flag string at 2. Fewer than three entries leaves every flag untouched, and the
	 * multitenant flag is read only for version 12 or later.
	 */
	public void checkOracleVersion(){
		ArrayList alVersion = new ArrayList();
		alVersion=ConnectionManager.checkOracleVersion("",host,port,sid,user,password,true);
		if (alVersion != null && alVersion.size() > 2) {
			int majorVersion = ((Integer) alVersion.get(0)).intValue();
			String cdbCheck = (String) alVersion.get(1);
			if (cdbCheck.equalsIgnoreCase("true")) isCDB = true;
			if (majorVersion >= 12) {
				isOracle12c = true;
				String isMultitenant = (String) alVersion.get(2);
				if (isMultitenant != null && isMultitenant.equalsIgnoreCase("true")) {
					isMultitenantDb = true;
				}
			}
		}

	}
	
	/**
	 * Runs a standalone validation with isFromManager false.
	 */
	public static void main(String args[]) {
		new OracleValidator(args,new Boolean(false));
	}


}
