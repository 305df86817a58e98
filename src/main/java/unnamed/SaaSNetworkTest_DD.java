package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class SaaSNetworkTest_DD extends EgTest_DD {

	/**
	 * true if result file is uploaded successfully, otherwise false.
	 */
	boolean uploadStatus = false; //{true if result file is uploaded successfully. Otherwise false}
	public BufferedReader rd[];
	private Process process;
	StringTokenizer st = null;
	int tokCount = 0;
	int maxWait = 2;
	int maxHops = 30;
	long lastCheckTime = 0;

	public SaaSNetworkTest_DD(String arg) {
		super(arg);
	}

	/**
	 * Traces the route to the target host and uploads the hops as detailed diagnosis.
	 * @param methodName
	 * @param measureName
	 * @param targetHost host to trace; replaced by the configured target when info names one
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param testObj
	 */
	
	public void Pkt_loss_pct_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,EgTest testObj) {
		long now = System.currentTimeMillis();
		// lastCheckTime only moves forward once ten minutes have passed since it was last set.
		if(now - lastCheckTime >= (long)10* EgConfigInfo.msecPerMin) {
			this.lastCheckTime = System.currentTimeMillis();
		}
		// A missing or non-numeric hop or wait setting makes parseInt throw, ending the diagnosis
		// before any trace runs.
		IniFile ifile = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini");
		this.maxHops =
			(Integer.parseInt(ifile.getValue("AGENT_SETTINGS", "MaxHopsForSaaSNetworkTestDD"))) ;
		this.maxWait =
			(Integer.parseInt(ifile.getValue("AGENT_SETTINGS", "MaxWaitTimeForNetworkTestDD"))) ;

		SaaSNetworkTest testObjTmp = (SaaSNetworkTest) testObj;
		String names[]= testObjTmp.names;
		String targets[]= testObjTmp.targets;
		if ( names != null && names.length > 0 && targets != null && targets.length > 0 )
		{
			String keyName = "";
			// An info of "+name" that matches a configured target name switches the trace to
			// that target's address.
			if ( info.startsWith("+") )
				keyName = info.substring(1);
			int foundInList = Arrays.asList(names).indexOf(keyName);
			if ( foundInList >= 0 )//found the info name
				targetHost = targets[foundInList];
		}
		ArrayList al = runTraceForWin(targetHost, maxHops, maxWait);
		if ( al == null || al.size() == 0 )
			return;
		int lsize = al.size();
		for ( int i = 0; i < lsize; i++ )
		{
			String str = (String)al.get(i);
			// tracert lines come back as "hop;delay;rest"; with another separator only the first
			// two ';' are swapped, and lines with fewer than two are dropped.
			if(!fieldSep.equals(";")){
				int index = str.indexOf(";");
				if(index >= 0){
					String hop = str.substring(0, index);
					str = str.substring(index+1);
					index = str.indexOf(";");
					if(index >= 0){
						String delay = str.substring(0, index);
						str = str.substring(index+1);
						str = hop + fieldSep + delay + fieldSep + str;
					}
					else 
						continue;
				}
				else
					continue;
			}
			addLine(str);
		}
		try{
			this.uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info,
					msmtHost, msmtTime, state);

			if(this.uploadStatus){
				return;
			}
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Function traceroute
	 * @param hostID IP address or hostname
	 * @param hops int Specifies the maximum number of hops to advance 
	 * @param wait int Sets the time to wait for a reply
	 * @param pingCount int Sets the number of probes sent for each hop to pingCount 
	 * @param screening String "I" prints only the IP addresses of the intermediate routers
	 * @return ArrayList result
	 */
	public ArrayList runTrace(String hostID, int hops, int wait,int pingCount, String screening ){
		ArrayList result = new ArrayList();
		if(checkForNo_val(hostID) || checkForNo_val(screening) || !isValidHostName(hostID)){
			return result;
		}
		String command = "traceroute -m "+hops+" -w "+wait ;
		if (pingCount > 0)
			command += " -q "+pingCount;
		if (screening.equals("I"))
			command += " -n ";
		command += " "+hostID;
		// The exec timeout is wait x hops, e.g. 5 x 30 = 150; the default of 4 is always
		// overwritten.
		long timeout = 4;
		try {
			timeout = wait * hops;
		} catch (Exception e) {}
		ArrayList out = EgUtilities.createInstance().getExecOutputLines(command,timeout,"traceroute");
		if ( out == null || out.size() < 2 )
		{
			return result;
		}
		ArrayList out1 = (ArrayList) out.get(0);
		if(out1 == null || out1.size() == 0){
			return result;
		}
		try {

			ArrayList temp = new ArrayList();
			for(int i =0;i<out1.size();i++){
				String line = (String)out1.get(i);
				// The trimmed result is discarded, so the line is used untrimmed.
				line.trim();
				if(line.indexOf(" ms")>=0){
					result.add(findAndReplace(line,"ms",""));
				}
			}
		}catch (Exception e) {
			return result;
		}
		return result;
	}

	/**
	 * 
	 * @param hostName {IP/hostname}
	 * @param hops {the number of hops}
	 * @param wait {time out}
	 * @return Arraylist with traceroute information
	 */
	public ArrayList runTraceForWin(String hostName, int hops, int wait){
		ArrayList result = new ArrayList();
		if(checkForNo_val(hostName) || !isValidHostName(hostName)){
			return result;
		}
		String command = "cmd.exe /c tracert -d -h "+hops+" -w "+wait ;
		command += " "+hostName;
		long timeout = 4;
		try {
			timeout = wait * hops;
		} catch (Exception e) {
			//ignore
		}
		ArrayList out = EgUtilities.createInstance().getExecOutputLines(command,timeout,"tracert");
		if ( out == null || out.size() < 2 )
		{
			return result;
		}
		ArrayList out1 = (ArrayList) out.get(0);
		if(out1 == null || out1.size() == 0){
			return result;
		}
		try {
			for(int i =0;i<out1.size();i++){
				String line1 = (String)out1.get(i);
				line1 = line1.trim();
				if(line1.length() == 0){
					continue;
				}
				line1 = findAndReplace(line1,"ms","").trim();
				// Only lines starting with a numeric hop number are kept, which drops the header
				// and trailer text.
				String cTest = new StringTokenizer(line1," ").nextToken();
				try{
					Integer.parseInt(cTest);
				}catch (Exception e) {
					//ignore
					continue;
				}
				st = new StringTokenizer(line1," ");
				tokCount = st.countTokens();
				if(tokCount > 2){
					String[] retValue = new String[tokCount];
					int count = 0;
					while(st.hasMoreTokens()){
						retValue[count++] = st.nextToken();
					}
					
					String delay ="";
					if(retValue.length >=1){
						delay = retValue[retValue.length-1];
					}
					if(line1.indexOf("timed out")>=0) {
						line1 = retValue[0]+";*;*;*;*";
					} else {
						line1 = retValue[0]+";"+delay+";";
						for(int j =1;j<retValue.length-1;j++){
							line1 = line1 + retValue[j] + ";";
						}
						if (line1.endsWith(";"))
							line1 = line1.substring(0, line1.length()-1);
					}
				}
				result.add(line1.trim());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	private static boolean isValidHostName(String host){
		return host != null && host.matches("[A-Za-z0-9_.:%][A-Za-z0-9_.:%-]*");
	}

	private boolean checkForNo_val(String str){
		if(str == null || str.trim().length()==0) {
			return true;
		}
		else {
			return false;
		}
	}

	public String findAndReplace(String line,String oldString,String newString){
		StringBuffer lineBuffer = new StringBuffer();
		String temp = "";
		// Replaces every occurrence, e.g. ("1 ms 2 ms","ms","") gives "1  2 ". An empty oldString
		// would never end the loop.
		for(;line.indexOf(oldString)>-1;){
			temp = line;
			line = line.substring(line.indexOf(oldString)+oldString.length(),line.length());
			temp = temp.substring(0,temp.indexOf(oldString));
			lineBuffer.append(temp+newString);
		}
		if(line.length()>0) {
			lineBuffer.append(line);
		}
		return lineBuffer.toString();
	}
}
