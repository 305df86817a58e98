/*
 * Runs "httpd -V" and turns its output into five measures: server version, build, architecture,
 * MPM, and all "-D" defines joined by ", ". Each value is "-" when its line is missing. A local
 * agent runs the command with EgUtilities, retrying with apachectl on non-Windows hosts. Perfmon
 * mode runs httpd.exe on the target through XCmdGeneric. ssh and rexec modes fetch the output with
 * ApacheGeneric. Failure to get any output sets an error message or a configuration error instead
 * of a measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

 public class ApacheVersionTest_cf extends GenericTest{

	EgUtilities egu = null;
	String apacheHome = "";


	public ApacheVersionTest_cf(String sArgs[]) {
		super(sArgs);
		this.setMeasureCount(5);
		// Directory holding the httpd binary, taken from the Apache_Bin parameter.
		this.apacheHome = this.getValueForParam("Apache_Bin");
		this.setConfigInfoTestFlag(false);
		egu = EgUtilities.createInstance();
	}

	/**
	* Get raw samples and finish the computation
	* parms is the hashtable of raw samples
	*/
	public void computeMeasures(Hashtable parms){
		String serverVersion = "-";
		String serverBuilt = "-";
		String architecture = "-";
		String serverMpm = "-";
		String defines = "-";

		String osName = System.getProperty("os.name").toLowerCase();
		String command = "";
		ArrayList results = null;
		File apacheCtrlFile = null;
		ArrayList tempList;

		if ( meAgentless == false ) {
			if (osName != null) {
				if (osName.startsWith("win")|| (osName.indexOf("win") >= 0) || (osName.indexOf("microsoft") >= 0)) {
					// On Windows the path is quoted so it may contain spaces, and a trailing slash
					// avoids a doubled separator. "C:/Apache/bin" and "C:/Apache/bin/" both give
					// "\"C:/Apache/bin/httpd\" -V".
					command = "\""+apacheHome+"/httpd\"" + " -V";
					if ((apacheHome != null) && (apacheHome.endsWith("/")))
						command = "\""+apacheHome+"httpd\"" + " -V";
				} else {
					command = apacheHome+"/httpd" + " -V";
					if ((apacheHome != null) && (apacheHome.endsWith("/")))
						command = apacheHome+"httpd" + " -V";
				}
			}

			results = egu.getCommandOutputLines(command,false);
			// The Windows retry also accepts a trailing backslash. The non-Windows retry switches
			// to "apachectl -d <home> -V" and runs it only if that apachectl file exists. On
			// Windows apacheCtrlFile stays null, so the check below never reruns the command.
			if ( (results == null) || (results.isEmpty()) ) {
				if (osName != null) {
					if (osName.startsWith("win")|| (osName.indexOf("win") >= 0) || (osName.indexOf("microsoft") >= 0)) {
						command = "\""+apacheHome+"/httpd\"" + " -V";
						if ((apacheHome != null) && ((apacheHome.endsWith("/")) || (apacheHome.endsWith("\\"))))
							command = "\""+apacheHome+"httpd\"" + " -V";
						results = egu.getCommandOutputLines(command,false);
					} else {
						// fall back to apachectl
						apacheCtrlFile = new File(apacheHome+"/apachectl");
						command = apacheHome+"/apachectl -d "+apacheHome+" -V";
						if ((apacheHome != null) && ((apacheHome.endsWith("/")))) {
							command = apacheHome+"apachectl -d "+apacheHome+" -V";
							apacheCtrlFile = new File(apacheHome+"apachectl");
						}
					}

				}
				if (apacheCtrlFile != null && apacheCtrlFile.exists())
					results = egu.getCommandOutputLines(command,false);
			}
			if ( (results == null) || (results.isEmpty()) ) {
				this.setErrorMessage("Unable to run the command " + command );
				return;
			}
		} else if ( isPerfmon ){
			checkNbt();
			if(nbtName == null || nbtName.length() == 0) {
				configError = true;
				return;
			}
			// Forward slashes become backslashes so the remote Windows path is built with "\\"
			// separators.
			apacheHome = replace(apacheHome, "/", "\\");
			command = apacheHome+"\\httpd.exe";
			if ((apacheHome != null) && (apacheHome.endsWith("/")) )
				command = apacheHome+"httpd.exe";
			XCmdGeneric sap  = new XCmdGeneric(targetHost);
			System.out.println("command === " + command);
			ArrayList args = new ArrayList();
			args.add("-V");
			ArrayList retValueList = sap.executeRemoteCommand(command,args,false);
			if(retValueList != null &&  retValueList.size() > 0) {
				results = (ArrayList)retValueList.get(0);
			}
			// When the first run gives nothing, a home path ending in a separator is joined
			// without an extra backslash.
			if ( (results == null) || (results.isEmpty()) ) {
				command = apacheHome+"\\httpd.exe";
				if ((apacheHome != null) && ((apacheHome.endsWith("/")) || (apacheHome.endsWith("\\"))) ) {
					command = apacheHome+"httpd.exe";
				}
			}
			retValueList = sap.executeRemoteCommand(command,args,false);
			if(retValueList != null &&  retValueList.size() > 0) {
				results = (ArrayList)retValueList.get(0);
			}
			if ( (results == null) || (results.isEmpty()) ) {
				this.setErrorMessage("Unable to run the command " + command );
				return;
			}
		} else if(isSSH == true || isRexec == true ) {
			// Either credential being "none" in any case stops the test with a configuration
			// error.
			if ( aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none") ) {
				errorMsg = "ProcessorInfo_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				configError = true;
				return;
			}
			String connection = "";
	       		if (isSSH)
	           			connection = "ssh";
	       		else if (isRexec)
	           			connection = "rexec";
	       		ApacheGeneric apacheGeneric = new ApacheGeneric(connection, targetHost,sshPort, aluser, alpassword);
	       		try {
				results = apacheGeneric.getApacheversionInfo(apacheHome);
				if( (results == null) || (results.size() == 0) ) {
  						configError = true;
  						return;
          		            	}
  				} catch(Exception ex) {
  					ex.printStackTrace();
  					configError = true;
  				}

		}
		if ( (results == null) || (results.isEmpty()) ) {
			configError = true;
			return;
		}

		// Each offset equals the length of its label. "Server version: Apache" yields " Apache"
		// with its leading space kept; only the build value is trimmed.
		for (int i = 0, maxDisk = results.size(); i < maxDisk; i++) {
			String line = (String)results.get(i);
			line = line.trim();

			if((line.startsWith("Server version:"))){
				serverVersion = line.substring(line.indexOf("Server version:") + 15);
			}
			else if((line.startsWith("Server built:")) ){
				serverBuilt = line.substring(line.indexOf("Server built:") + 13).trim();
			}
			else if((line.startsWith("Architecture:")) ){
				architecture = line.substring(line.indexOf("Architecture:") + 13);
			}
			else if(line.startsWith("Server MPM:")){
				serverMpm = line.substring(line.indexOf("Server MPM:") + 11);
			}
			else if(line.startsWith("-D")){
				// defines starts as "-", so the first define replaces that placeholder.
				if(defines.equals("-") || defines.length() == 0){
					defines = line ;
				}
				else{
					defines = defines + ", " + line;
				}
			}

		}

		 // The list order is the measure order and gives the five values declared in the
		 // constructor.
		 tempList = new ArrayList();
		 tempList.add(serverVersion);
		 tempList.add(serverBuilt);
		 tempList.add(architecture);
		 tempList.add(serverMpm);
		 tempList.add(defines);
		 addNewMeasure(tempList);
	}
	/**
	 * Searches backwards with lastIndexOf from just before the last match, rewriting the buffer
	 * from the end. replace("a/b/c", "/", "\\") gives "a\\b\\c", and an empty s is returned
	 * unchanged.
	 */
	public final static String replace(String s, String s1, String s2) {
		StringBuffer sbuffer = new StringBuffer(s);
		int i = s1.length();
		int j = s.length();
		// replace from the end so earlier indexes stay valid
		while((j = s.lastIndexOf(s1, j - 1)) > -1)
		sbuffer.replace(j, j + i, s2);
		return sbuffer.toString();
	}


	public static void main(String[] args) throws Exception{

			ApacheVersionTest_cf obj = new ApacheVersionTest_cf(args);
			obj.computeMeasures(new Hashtable());
		}

 }
