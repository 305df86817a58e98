/*
 * Builds a configuration test that reports one measure row per installed service. computeMeasures
 * picks one of three paths: a local script run through cscript, the same script copied to and run
 * on a remote Windows host, or an agentless SSH or rexec session whose operating system decides
 * which ServicesInfoGeneric parser runs. Script output goes through getMeasuresByExe, which checks
 * for the completion marker, splits each line into descriptor and fields, and skips descriptors
 * excluded for this test. Every failure path sets configError and returns without adding rows.
 */
package unnamed;

import com.eg.EgTestInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ServicesInfo_cf extends GenericTest {

	/**
	 * Filled once in the constructor; when empty, the script output is read with the default
	 * encoding.
	 */
	private String encodingFormat = null;

	public ServicesInfo_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(7);
		// The encoding helper is queried only until its done flag is set, so later instances reuse
		// the stored value.
		if(EgLanguageHelper.isDone == false){
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
	}

	private void getMeasuresByExe(ArrayList result) {
		String serviceName = "";
		String bootTime = "";
		// Output missing the completion marker is treated as a partial run and rejected as a
		// whole.
		if (result == null || result.size() == 0) {
			configError = true;
			return;
		}
		if(!(result.contains("#EG_SCRIPT_DONE#"))){
			configError = true;
			return;
		}
		
		// Only the first occurrence of the marker is removed.
		result.remove("#EG_SCRIPT_DONE#");
		// Descriptors excluded for this test are skipped
		EgTestInfo eg = new EgTestInfo("agent");	
		ArrayList descriptor = eg.getExcludedTestDescriptors("ServicesInfo_cf");


		for (int l = 0; l < result.size(); l++) {
			ArrayList<String> individualServInfo = new ArrayList<String>();

			String temp = (String)result.get(l);
			String descriptorName = null;
			// A line reads descriptor, this separator, then fields split by "0eg#eg1"; for
			// Svc0eg=eg1A0eg#eg1"B" the descriptor is "Svc" and the fields become "A" and "b".
			String delimiter = "0eg=eg1";
			int indexOfDelimiter = temp.indexOf(delimiter);
			int delimiterLength = delimiter.length();
			
			// A separator at position 0 means an empty descriptor, so such lines, like lines
			// without it, are skipped.
			if(indexOfDelimiter > 0){

				descriptorName = temp.substring(0,indexOfDelimiter);
				if((descriptor == null || descriptor.isEmpty()) || !(descriptor.contains(descriptorName))){
					temp = temp.substring(indexOfDelimiter + delimiterLength );
					ArrayList tokens = myTokenizer(temp,"0eg#eg1");
					if(tokens == null || tokens.size() == 0){
						continue;
					}
		
					for (int a = 0,b = tokens.size(); a < b ; a++) {
						String temp2 = (String)tokens.get(a);
						temp2 = temp2.trim();
		
						// Quotes are removed from every field and the second field is lowercased.
						if(temp2.indexOf("\"") > -1){
							temp2 = replace(temp2,"\"","");
						}
						if (a == 1){
							temp2 = temp2.toLowerCase();
						}
						individualServInfo.add(temp2);
					}
					addNewMeasure(descriptorName,individualServInfo);
				}
			}
		}
	}

	/**
	 * Splits on a literal multi-character delimiter and trims each piece, keeping empty ones:
	 * "a0eg#eg1 0eg#eg1b" gives "a", "" and "b"; null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer (String bigString, String delimiter)
		{
			if((bigString == null) || (bigString.length() == 0))
				return new ArrayList();
	
			ArrayList subStrings = new ArrayList();
	
			int x = 0;
			String substring1 = null;
	
			x = bigString.indexOf(delimiter);
			while(x >= 0) {
				substring1 = bigString.substring(0, x);
				subStrings.add(substring1.trim());
				bigString = bigString.substring(x + delimiter.length());
				x = bigString.indexOf(delimiter);
			}
	
			//Add the last substring
			subStrings.add(bigString.trim());
			return subStrings;
		}

		@Override
		public void computeMeasures(Hashtable results){
		// The command result holds standard output at index 0 and the error stream at index 1.
		if(meAgentless == false){
			EgUtilities egu = EgUtilities.createInstance();

			ArrayList result = null;
			if(encodingFormat!=null && encodingFormat.length()>0){
				result = egu.getExecOutputLines("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/config-services.vbs //NoLogo",encodingFormat);
			}else{
				result = egu.getExecOutputLines("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/config-services.vbs //NoLogo");
			}
			if(result == null || result.size() < 2)
			{
				System.out.println("Cannot run the executable : config-services.vbs");	
				configError = true;
				return;
			}

			ArrayList output = (ArrayList)(result.get(0));
			ArrayList errorStream = (ArrayList)(result.get(1));
			// Any error-stream line makes the whole run a configuration error, even if output was
			// produced.
			if(errorStream != null && errorStream.size() != 0)
				configError = true;
			else
				getMeasuresByExe(output);
		} else if(isPerfmon) {
			checkNbt();
			if (nbtName == null || nbtName.length() == 0) {
				configError = true;
				return;
			}

			XCmdGeneric xcg = new XCmdGeneric(nbtName);
			// The script is copied only when absent on the remote host.
			if(!xcg.checkForExeOnRemote("config-services.vbs")){
				xcg.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/"+"config-services.vbs",true);
			}    
			ArrayList result = xcg.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "config-services.vbs //Nologo");

			if(result == null || result.size() < 2)
			{
				System.out.println("Cannot run the executable : config-services.vbs");	
				configError = true;
				return;
			}
			ArrayList output = (ArrayList)(result.get(0));
			ArrayList errorStream = (ArrayList)(result.get(1));
			int oSize = -1;

			if(errorStream != null && (oSize = errorStream.size()) > 0)
				configError = true;
			else {
				oSize = output.size();
				ArrayList result2 = new ArrayList();
				for (int a = 0; a < oSize ; a++) {
					String temp = (String)output.get(a);
					// Lines with no "#" are dropped; the completion marker and every field
					// separator contain one, so data lines survive.
					if (temp == null || temp.length() == 0 || temp.indexOf("#") < 0) 
						continue;
					result2.add(temp);
				}
				getMeasuresByExe(result2);
			}
		} else {
			if(isSSH || isRexec){
				// Agentless collection needs real credentials; "none" in either field, in any
				// case, stops the test.
				if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase(("none"))){
					String error = "ServicesInfo_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
					errorMsg=error;
					logToErrorFile("ERROR",entity,errorMsg);
					configError = true;
					return;
				}
					
				String conType = "";
				if(isSSH){
					conType = "ssh";
				}else if(isRexec){
					conType = "rexec";
				}
					
				ServicesInfoGeneric servicesInfoGeneric = new ServicesInfoGeneric(conType,targetHost,sshPort,aluser,alpassword);
				Hashtable serviceInfo = null;
				try{
					// An operating system name outside this list leaves the table null, which is
					// reported as a configuration error below.
					if(alos.equalsIgnoreCase("solaris")){
		
						serviceInfo = servicesInfoGeneric.getActualResultsOnSolaris(); 
					}else if(alos.equalsIgnoreCase("linux")){
						serviceInfo = servicesInfoGeneric.getActualResultsOnLinux();
					}else if(alos.equalsIgnoreCase("aix")){
						serviceInfo = servicesInfoGeneric.getActualResultsOnAix();
					}else if(alos.equalsIgnoreCase("hpux")){
						serviceInfo = servicesInfoGeneric.getActualResultsOnHPUnix();
					}else if(alos.equalsIgnoreCase("tru64")){
						serviceInfo = servicesInfoGeneric.getActualResultsOnTru64();
		
					}
				
					if(serviceInfo == null || serviceInfo.size() == 0){
						configError = true;
						return;
					}
	
					// Each key becomes a descriptor whose row is the six-element list built by the
					// parser.
					Enumeration e1 = serviceInfo.keys();
					while(e1.hasMoreElements()){
						String key = (String)e1.nextElement();
						addNewMeasure(key,(ArrayList)serviceInfo.get(key));
					}
				}catch(Exception e){
					e.printStackTrace();
					configError = true;
					return;
				}
			}
		}
	}

	/**
	 * Removes every occurrence of pattern when replace is empty, as with quotes above: "\"abc\""
	 * becomes "abc".
	 */
	private String replace(String str, String pattern, String replace) {
		StringBuffer result = new StringBuffer();
		int e = 0;
		while((e = str.indexOf(pattern)) > -1)
		{
			result.append(str.substring(0, e) + replace);
			str = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
		}
			if(str.length() > 0)
			{
				//Add the last substring
				result.append(str);
			}
			return result.toString();
	}

}
