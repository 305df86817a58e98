/*
 * Checks that a monitored target can be reached and records per-test working or error entries in
 * eg_status.ini. The constructor parses "-name:value" arguments into host, port and sid, opens the
 * status and test ini files, and records the status file's time and size. isIPReachable runs a
 * ping tool, and the port methods probe sockets through a shared PortDiscovery. Their results stay
 * in isIPReachable and isPortOk. logMsgToStatusFile moves entries between the WORKING_TESTS and
 * ERROR_TESTS sections and limits writes per key through the static log_entries map.
 * checkForUpdate reloads the ini when the file changes on disk.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EgServerValidator {
	
	//variables
	public String host = "";
	public String port = "";
	public String sid = "";
	public String sqlHost = "";
	public String sqlport = "";
	public String admin_host = "";
	public String admin_port = "";
	public String vCenterIp = "";
	public String app_port = ""; // used for WebSphere
	public String connector_port = "";
	public boolean isUsingVC = false;
	public boolean isWebLogic = false;
	public boolean isWebSphere = false;
	private static File statusFile = null;	
	/**
	 * Both ini paths are built once from the install directory when the class loads.
	 */
	private static String statusFileName = com.eg.EgInstallInfo.getInstallDir()+ "/"+"agent/config/eg_status.ini";
	private static String testFileName = com.eg.EgInstallInfo.getInstallDir()+"/"+"agent/config/eg_tests.ini";
	/**
	 * Minimum gap between two status-file writes for the same key, checked by
	 * checkFileUpdationFlag.
	 */
	private static long statusIniUpdateFrequency = 10L*EgConfigInfo.msecPerMin;
	/**
	 * lastModifiedTime, lastSize and statusFile are static, so every instance compares against the
	 * snapshot taken by whichever constructor or checkForUpdate ran last.
	 */
	public static long lastModifiedTime = 0;
	private static long lastSize = 0;
	public IniFile egStatusIni = null;
	public IniFile testINI = null;
	public String syncFlag = "StatusUpdate";
	public String agentOS = System.getProperty("os.name");
	public final String NEW_LINE = System.getProperty("line.separator");
	public String ipStacktrace = "";
	public boolean isLogEnabled = false; 
	/**
	 * isIPReachable and isPortOk keep the last result, and a check that is skipped returns the
	 * previous value unchanged.
	 */
	public boolean isIPReachable = false;
	public boolean isPortOk = false;
	boolean isUpdateStatusFile = false;
	public PortDiscovery pd = null;
	public com.eg.EgDateInfo dateInfo = null;
	/**
	 * Maps a status key to the time in milliseconds it was last written; it is static, so the
	 * write limit applies across all instances.
	 */
	public static Hashtable log_entries = new Hashtable();
	
	
	public EgServerValidator(String[] args) {
		if(args != null && args.length > 0) {
			for(int h = 0; h < args.length; h++){
				String varType = "";
				String varName = "";
				// Arguments take the form "-name:value"; for example, "-port:8080" gives varType
				// "-port" and varName "8080". Without a colon, or with one at index 0, varType is
				// empty and the argument is ignored.
				int ind = (args[h]).indexOf(":");
				if(ind > 0){
					varType = (args[h]).substring(0,ind);
					if((ind+1) <= args[h].length()){
						varName = args[h].substring(ind+1);
					}
				}
				varType = (varType).trim();
				// Names match case-insensitively. -Database_Server and -SQL_Port_number also set
				// host and port, and a later argument overwrites an earlier one.
				if(varType != null && varType.equalsIgnoreCase("-host")){
    				host = varName;
    			}else if(varType != null && varType.equalsIgnoreCase("-port")){
    				port = varName;
    			}else if(varType != null && varType.equalsIgnoreCase("-Database_Server")){
    				host = varName;
    			}else if(varType != null && varType.equalsIgnoreCase("-SQL_Port_number")){
    				port = varName;
    			}else if(varType != null && varType.equalsIgnoreCase("-info")){
    				sid = varName;
    			}
			}
		}
		
		// If the status file is missing, File returns 0 for both time and size, and checkForUpdate
		// compares against that.
		statusFile = new File(statusFileName);
		lastModifiedTime = statusFile.lastModified();
		lastSize = statusFile.length();
		egStatusIni = new IniFile(statusFileName,true);
		testINI = new IniFile(testFileName);
		pd = new PortDiscovery();
		dateInfo = new com.eg.EgDateInfo();
		// Status-file logging is on only when AGENT_SETTINGS/error_logging equals "true", in any
		// case.
		String error_logging = testINI.getValue("AGENT_SETTINGS", "error_logging");
		if(error_logging != null && error_logging.equalsIgnoreCase("true")){
			isLogEnabled = true;
		}
	}
	
	/**
	 * Returns true, stores the new values and reloads egStatusIni only when the status file's
	 * modification time or size differs from the stored snapshot. Otherwise it returns false and
	 * keeps the ini already loaded.
	 */
	public boolean checkForUpdate() {
			
		boolean update1 = false;
		long temp2=statusFile.lastModified();      
		long temp3=statusFile.length();  
		if((temp2 == lastModifiedTime) && (lastSize == temp3)){
			update1 = false;
			return update1;
		}
		long temp=statusFile.lastModified();    
		long temp1=statusFile.length();      
		if((temp == lastModifiedTime) && (lastSize==temp1)){ 
			update1 = false;   
			return update1;
		}					
		else{
			lastModifiedTime = statusFile.lastModified();
			lastSize = statusFile.length();
			update1 = true; 
			egStatusIni = new IniFile(statusFileName);
		}	   
		return update1;
	}
	
	public boolean isIPReachable() {
		EgUtilities egutilities = EgUtilities.createInstance();
		String command = ""; 
		agentOS = agentOS.toLowerCase();  
		
		// Target order: vCenterIp when isUsingVC, then admin_host when isWebLogic, which wins if
		// both are set. The chosen value stays in host for later port checks.
		if(isUsingVC) {
			host = vCenterIp;
		}
		
		if(isWebLogic) {
			host = admin_host;
		}
		// host is concatenated into the ping command, so a value with characters outside the
		// allowed set skips the ping and returns the previous isIPReachable.
		if(!isHostNameOrAddress(host)){
			return isIPReachable;
		}
		// Uses nfping on Windows. On the listed Unix-like systems it uses fping6 for an IPv6
		// literal and fping otherwise. On any other OS the command stays empty and is still passed
		// to getExecOutputLines.
		if((agentOS != null) && (agentOS.indexOf("windows") > -1)){
			command = "cmd.exe /c " + " "+  com.eg.EgInstallInfo.getInstallDir()+ "/"+"bin/nfping" + " " + host;
		}
		else if((agentOS != null) && (agentOS.indexOf("linux") > -1 || agentOS.indexOf("sunos") > -1 || agentOS.indexOf("hpux") > -1 || agentOS.indexOf("aix") > -1 || agentOS.indexOf("osf1") > -1)){
			if(IPV6Helper.validateIPV6(host)){
				command = com.eg.EgInstallInfo.getInstallDir()+ "/"+"bin/fping6" + " " + host;
			}else{
				command = com.eg.EgInstallInfo.getInstallDir()+ "/"+"bin/fping" + " " + host;
			}
		}
		isIPReachable = false;
		ArrayList outSplit = egutilities.getExecOutputLines(command);

		// Element 0 of the result holds the output lines searched here. Element 1, when present,
		// supplies the first line kept in ipStacktrace on failure.
		if((outSplit != null) && (!outSplit.isEmpty())){
			ArrayList list = (ArrayList) outSplit.get(0);
			if((list != null) && (!list.isEmpty())){
				for(int i = 0; i < list.size(); i++){
					String currline = (String) list.get(i);
					currline = currline.toLowerCase();
					if(currline != null && currline.length() > 0){
						if((currline.indexOf("alive") > 0) || currline.startsWith("reply")){
							isIPReachable = true;
							break;
						}
					}
				}
				if(!isIPReachable){// keep the reason of the error
					if(outSplit.size() >= 2){
						ArrayList list2 = (ArrayList) outSplit.get(1);
						if((list2 != null) && (!list2.isEmpty())){
							ipStacktrace = (String) list2.get(0);
						}
					}
				}
			}
		}
		return isIPReachable;
	}
	
	/**
	 * Accepts null and any string made only of letters, digits and . - _ : % [ ], which covers
	 * host names, IPv4 and bracketed or scoped IPv6; "a b" and "x;y" return false.
	 */
	private static boolean isHostNameOrAddress(String value) {
		if(value == null) {
			return true;
		}
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			if(!Character.isLetterOrDigit(c) && ".-_:%[]".indexOf(c) < 0){
				return false;
			}
		}
		return true;
	}
	
	public boolean isPortReachable() {
		
		pd.setTimeOut(250);
		
		// WebLogic replaces both host and port with the admin values, and WebSphere then replaces
		// port with app_port. A port of null or "NULL" in any case skips the probe. Any other
		// non-numeric text, including the default "", makes Integer.parseInt throw
		// NumberFormatException.
		if(isWebLogic) {
			host = admin_host;
			port = admin_port;
		}
		if(isWebSphere){
			port = app_port;
		}
		if((port != null) && (!port.equalsIgnoreCase("NULL"))){
				int porti = Integer.parseInt(port);
				isPortOk = pd.doesSocketExist(host, porti);
		}
		return isPortOk;
	}

	public boolean isConnectorPortReachable() {
		
		pd.setTimeOut(250);
		if((connector_port != null) && (!connector_port.equalsIgnoreCase("NULL"))){
			int porti = Integer.parseInt(connector_port);
			isPortOk = pd.doesSocketExist(host, porti);
		}
		return isPortOk;
	}
	
	/**
	 * The parameter hides the port field, so the field is left unchanged; the probe uses the
	 * current host.
	 */
	public boolean isSpecificPortReachable(String port) {
		
		pd.setTimeOut(250);
		
		if((port != null) && (!port.equalsIgnoreCase("NULL"))){
				int porti = Integer.parseInt(port);
				isPortOk = pd.doesSocketExist(host, porti);
		}
		return isPortOk;
	}
	
	/**
	 * The flag is set for a key not logged yet, or whose last write is at least ten minutes old,
	 * and cleared otherwise.
	 */
	public boolean checkFileUpdationFlag(String key) {
		long currTime = System.currentTimeMillis();
		isUpdateStatusFile = true;
		// A key that has never been logged leaves the flag true. A key written 4 minutes ago gives
		// a diff below the frequency, so the result is false. The isUpdateStatusFile field also
		// keeps the result.
		if(log_entries != null && log_entries.containsKey(key)){
			Long time_in_Hash = (Long) log_entries.get(key);
			long diff = currTime - time_in_Hash.longValue();
			isUpdateStatusFile = (diff >= statusIniUpdateFrequency);
		}return isUpdateStatusFile;
	}
	
	/**
	 * key must contain a ':' after its last '#', and the text between them is the file name:
	 * "3#db1:cpu" gives "db1". Without a ':' the substring call throws. A Sub other than the two
	 * section names changes nothing.
	 */
	public synchronized void logMsgToStatusFile(String Sub, String key, String msg) {
		if(!isLogEnabled) return;
		System.out.println("logMsgToStatusFile subject "+Sub+ " key "+key+ " value "+msg);
		Vector tempVec1= new Vector();
		Vector vecSuccess = egStatusIni.getVariables("WORKING_TESTS",true);
		Vector vecError   = egStatusIni.getVariables("ERROR_TESTS",true);
		Vector vecDelete = new Vector();
		String temp_key = "";
		int index = key.lastIndexOf("#")+1;
		String fileName = key.substring(index,key.indexOf(":"));
		
		// A working entry first deletes each ERROR_TESTS key whose text between its last '#' and
		// first ':' equals fileName, then writes itself.
		if(Sub != null && Sub.equals("WORKING_TESTS")){
			// A key written less than ten minutes ago makes checkFileUpdationFlag return false, so
			// its entry is not written again yet.
			boolean isUpdateStatusFile = checkFileUpdationFlag(key);
			if(isUpdateStatusFile){
				if(vecError != null && vecError.size() > 0){
					for(int k=0;k<vecError.size();k++){
						temp_key=(String)vecError.get(k);
						String databaseSequence=temp_key.substring(0,temp_key.indexOf(":"));
						String databaseName=temp_key.substring(temp_key.lastIndexOf("#")+1,temp_key.indexOf(":"));
						if(databaseName.equals(fileName)){
							vecDelete.add(temp_key);
						}
					}
					DeleteFromError(vecDelete);
				}
				egStatusIni.setValue(Sub, key, msg);					
				egStatusIni.saveFile(true);
				// Recording the time after the save starts this key's write interval, so repeat
				// calls within it write nothing.
				log_entries.put(key, new Long(System.currentTimeMillis()));
			}
		}else if(Sub != null && Sub.equals("ERROR_TESTS")){
			boolean isUpdateStatusFile = checkFileUpdationFlag(key);
			if(isUpdateStatusFile){
				System.out.println("Block for error sets ");
				if(vecSuccess != null && vecSuccess.size() > 0){
					for(int k=0;k<vecSuccess.size();k++){
						temp_key=(String)vecSuccess.get(k);
						// An error entry deletes WORKING_TESTS keys whose text before ':' starts
						// key; for example, "3#db1:fail" removes "3#db1:ok".
						if(key.startsWith(temp_key.substring(0,temp_key.indexOf(":")))){
							vecDelete.add(temp_key);
						}
					}
					DeleteFromSucess(vecDelete);
				}
				egStatusIni.setValue(Sub, key, msg);					
				egStatusIni.saveFile(true);
				log_entries.put(key, new Long(System.currentTimeMillis()));
			}
			
		}
	}
	
	/**
	 * Each delete helper saves the ini once after removing all the keys and does nothing for null
	 * or empty input.
	 */
	public void DeleteFromSucess(Vector vec){
		if(vec!=null && vec.size()>0){
			for(int i=0;i<vec.size();i++){
				String temp=(String)vec.get(i);
				egStatusIni.deleteValue("WORKING_TESTS",temp);
			}
			egStatusIni.saveFile(true);
		}
	}
	public void DeleteFromError(Vector vec){
		if(vec!=null && vec.size()>0){
			for(int i=0;i<vec.size();i++){
				String temp=(String)vec.get(i);
				egStatusIni.deleteValue("ERROR_TESTS",temp);
			}
			egStatusIni.saveFile(true);
		}
	}
	
	/**
	 * Falls back to t.toString() if writing the trace throws.
	 */
	public String getStackTraceAsString(Throwable t) {
		try{
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			t.printStackTrace(printWriter);
			String stack = writer.toString();
			printWriter.close();
			return stack;
		}catch (Exception e) {
			return t.toString();
		}
	}
	
	public String getCurrentTime() {
		long time = dateInfo.egetUTCDate(true);
		return dateInfo.egetDate(time);
	}
}
