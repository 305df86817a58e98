/*
 * Reports disk usage measures either in-process or by launching a separate Java process, chosen on
 * each call from the agentless flag and two EgMainAgent switches. The in-process path hands the
 * table to the inherited realComputeMeasures. The exec path turns the constructor arguments into a
 * command line for unnamed.EsxDiskUsageRealTest, runs it, and parses its output lines. Lines
 * starting with "Result:" become one measure list per name, and lines starting with
 * "DataStoreVmNames:" fill htStorageVmDetails with a name and its entries.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class EsxDiskUsageTest extends EsxDiskUsageRealTest {

	/**
	 * Constructor arguments, kept so runExec can forward them to the child process.
	 */
	String[] argsArray = null;
	public EsxDiskUsageTest(String[] args) {
		super(args);
		argsArray = new String[args.length];
		argsArray = args;
		needAgentlessDD = true;

	}
	
/**
 * An agentless test takes the exec path when isVmwareExecForAgentless is set, and any other test
 * when isVmwareExecForInternalAgent is set; otherwise the work goes through runAPI.
 */
public void computeMeasures(Hashtable hashtable){    
	boolean isExecFlag = false;
	if(meAgentless && EgMainAgent.isVmwareExecForAgentless)
		isExecFlag = true;
	else if(!meAgentless&& EgMainAgent.isVmwareExecForInternalAgent)
		isExecFlag = true;
	
	if(isExecFlag) runExec();
	else runAPI(hashtable);
}

	public void runExec() {
		String cmdParams = "";
		if(argsArray != null)
		{
			int i = 0, l = argsArray.length;
			// Arguments are joined with single spaces. The value after -Esx_password is passed
			// through EgCrypt.encrypt, and the extra increment skips it, so its plain form is not
			// added.
			for (i = 0; i < l; i++) {
				if(argsArray[i].equals("-Esx_password"))
				{
					cmdParams += (argsArray[i] + " ");
					if (++i < l)
						cmdParams += (EgCrypt.encrypt(argsArray[i]) + " ");
					continue;
				}
				if (i < l-1) {
					cmdParams += (argsArray[i] + " ");
				}
				else {
					cmdParams += (argsArray[i] );
				}
			}
		}
		String commandToExecute = "";
		String installDir = EgInstallInfo.getInstallDir();

		String cp = "";
		String osName = System.getProperty("os.name").toLowerCase();
		String javaVersion = System.getProperty("java.version");
		
		boolean java15OrGreaterVersionFlag = false;
		String heapErrLoc = null;
		// Any version string sorting after "1.5", such as "1.6.0", allows the -client option
		// choice below.
		if(javaVersion.compareTo("1.5") > 0){
			java15OrGreaterVersionFlag = true;
		}

		System.getProperty("os.arch");
		boolean isWindows = false;
		// Windows detection picks the classpath separator: ';' on Windows and ':' elsewhere.
		if( (osName != null) && (osName.startsWith("win") || (osName.indexOf("win") >= 0) || (osName.indexOf("microsoft") >= 0))){
			isWindows = true;
		} 

		if(isWindows){
			cp = ";";
		} else{
			cp = ":";
		}

		// Versions are compared as strings. "1.8.0_292" is less than "10.0" because '.' sorts
		// before '0', but greater than "1.7" because '8' > '7', so it gets the minidump flags.
		if(javaVersion.compareTo("10.0") > 0){
			heapErrLoc = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
			if(isWindows){
				heapErrLoc = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			}			
		} else if(javaVersion.compareTo("1.7") > 0){
			heapErrLoc = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
			if(isWindows){
				heapErrLoc = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
		}else if(javaVersion.compareTo("1.6") > 0){
			heapErrLoc = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
			if(isWindows){
				heapErrLoc = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
			}
		}

		String javaParams = "java ";
		// When no crash-file flags apply, the separator is set to ':' whatever the OS.
		if(heapErrLoc != null)
			javaParams += heapErrLoc + " ";
		else
			cp = ":";

		String clientParam = "";

		// The -client option is left out on Windows when the bundled JRE has no client directory.
		// The AIX and non-1.5 branches never add it.
		File f = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
		boolean clientFlag = true;
		if(!f.exists()){
			clientFlag = false;
		}

		if (osName.indexOf("aix") >= 0) {
			commandToExecute = installDir +  "/jre/bin/" + javaParams
			+ "-cp " + installDir +  "/lib/vim.jar" + cp + installDir +  "/lib/eg_agent.jar" + cp + installDir +  "/lib/jaxrpc.jar"
			+ cp + installDir +  "/lib/wsdl4j-a.jar" + cp + installDir +  "/lib/saaj.jar" + cp + installDir +  "/lib/axis-a.jar "  
			+ "unnamed.EsxDiskUsageRealTest" + " " + cmdParams;
		} else {
			if(java15OrGreaterVersionFlag){
				if((isWindows) && (clientFlag == false)){
				commandToExecute = installDir +  "/jre/bin/" + javaParams
				+ "-cp " + installDir +  "/lib/vim.jar" + cp + installDir +  "/lib/eg_agent.jar" + cp + installDir +  "/lib/jaxrpc.jar"
				+ cp + installDir +  "/lib/wsdl4j-a.jar" + cp + installDir +  "/lib/saaj.jar" + cp + installDir +  "/lib/axis-a.jar "  
				+ "unnamed.EsxDiskUsageRealTest" + " " + cmdParams;
				}else{
					commandToExecute = installDir +  "/jre/bin/" + javaParams
					+ "-client " + clientParam + "-cp " + installDir +  "/lib/vim.jar" + cp + installDir +  "/lib/eg_agent.jar" + cp + installDir +  "/lib/jaxrpc.jar"
					+ cp + installDir +  "/lib/wsdl4j-a.jar" + cp + installDir +  "/lib/saaj.jar" + cp + installDir +  "/lib/axis-a.jar "  
					+ "unnamed.EsxDiskUsageRealTest" + " " + cmdParams;
				}
			}else{
				commandToExecute = installDir +  "/jre/bin/" + javaParams
				+ "-cp " + installDir +  "/lib/vim.jar" + cp + installDir +  "/lib/eg_agent.jar" + cp + installDir +  "/lib/jaxrpc.jar"
				+ cp + installDir +  "/lib/wsdl4j-a.jar" + cp + installDir +  "/lib/saaj.jar" + cp + installDir +  "/lib/axis-a.jar "  
				+ "unnamed.EsxDiskUsageRealTest" + " " + cmdParams;
			}
		}

		// A null result from executeCommand means nothing is parsed or reported.
		ArrayList processData = executeCommand(commandToExecute);
		Hashtable ht = null;
		if (processData != null) {
			ht = new Hashtable();
			htStorageVmDetails = new Hashtable();
			int processDataSize = processData.size();
			String data = "";
			String temp;
			for (int i=0;i<processDataSize;i++) {
				data = (String)processData.get(i);
				if(data.startsWith("Result:"))	
				{
					data = replace(data, "Result:", "");
					// StringTokenizer treats each of '~' and '#' as a delimiter and skips empty
					// tokens. So "ds1~#~10.5~#~3.2~#~13.7~#~45" yields five tokens: name, read
					// rate, write rate, total rate and usage.
					StringTokenizer st = new StringTokenizer(data, "~#~");
					int tokenCount = st.countTokens();
					if (tokenCount >= 5) {
						temp = st.nextToken();
						double readRate =Double.parseDouble((st.nextToken()).trim());
						double writeRate =Double.parseDouble((st.nextToken()).trim());
						double totalRate =Double.parseDouble((st.nextToken()).trim());
						double usage =Double.parseDouble((st.nextToken()).trim());
						double latency = -5;
						// A sixth token supplies latency; without it, latency stays -5. Latency is
						// only appended when the inherited measureCount exceeds four, and a
						// repeated name replaces the earlier list.
						if(tokenCount >= 6)
							latency =Double.parseDouble((st.nextToken()).trim());
						ArrayList arr = new ArrayList(measureCount);
						arr.add(new Double(readRate));
						arr.add(new Double(writeRate));
						arr.add(new Double(totalRate));
						arr.add(new Double(usage));
						if(measureCount > 4)
							arr.add(new Double(latency));
						ht.put(temp, arr);
					}
				} else if(data.startsWith("DataStoreVmNames:"))	{
					data = replace(data, "DataStoreVmNames:", "");
					StringTokenizer st = new StringTokenizer(data, "~#~");
					int tokenCount = st.countTokens();
					// The first token is the key and the rest form its list, so a line with a
					// single token maps its name to an empty Vector.
					if (tokenCount > 0) {
						temp = "";
						Vector vec = new Vector();
						for(int x = 0; x < tokenCount; x++){
							if(x == 0)
								temp = st.nextToken();
							else
								vec.add(st.nextToken());
						}
						htStorageVmDetails.put(temp, vec);
					}
				}
			}	
			if((ht != null) && (ht.size() > 0)){
				Enumeration e = ht.keys();
				while(e.hasMoreElements()){
					String vmName = (String)e.nextElement();
					ArrayList arr = (ArrayList)ht.get(vmName);
					addNewMeasure(vmName, arr);
				}

			}
			

		}
	}


	/**
	 * Runs the command through EgUtilities and returns the first element of its result as the
	 * output lines. It prints a message and returns null when fewer than two elements come back or
	 * that first list is empty.
	 */
	private ArrayList executeCommand(String cmdToExecute) {
		EgUtilities egU = EgUtilities.createInstance();
		ArrayList commandOutput = egU.getExecOutputLines(cmdToExecute);
		ArrayList forReturn = null;
		if ((commandOutput != null) && (commandOutput.size() >= 2)) {
			forReturn = (ArrayList)commandOutput.get(0);
			if ((forReturn == null) || (forReturn.size() <= 0)) {
				forReturn = null;
				System.out.println("The command  " + cmdToExecute + " is not in expected format");
			}
		} else {
			System.out.println(cmdToExecute + "command failed to execute");
		}
		return forReturn;
	}

public void runAPI(Hashtable hashtable){    
	realComputeMeasures(hashtable);
	}      

/**
 * Replaces every non-overlapping occurrence from left to right. For example, removing "Result:"
 * from "Result:ds1~#~5" leaves "ds1~#~5".
 */
protected String replace(final String strActual, String strToreplace,
		String replaceWith) {
	StringBuffer sbFinal = new StringBuffer();
	String strRemainActual = strActual;
	while (strRemainActual.indexOf(strToreplace) > -1) {
		sbFinal.append(strRemainActual.substring(0, strRemainActual
				.indexOf(strToreplace))
				+ replaceWith);
		strRemainActual = strRemainActual.substring(strRemainActual
				.indexOf(strToreplace)
				+ strToreplace.length(), strRemainActual.length());
	}

	if (strRemainActual.length() > 0) {
		sbFinal.append(strRemainActual);
	}
	return sbFinal.toString();
}

}
