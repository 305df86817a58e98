/*
 * Gathers one row of operating system configuration for the monitored host and hands it to
 * addNewMeasure when computeMeasures runs. A local agent runs os-info.vbs with cscript and parses
 * its "key: value" lines. An agentless perfmon target gets the same script copied and run remotely
 * through XCmdGeneric. SNMP targets have the OS name and version cut from the MIB-II sysDescr
 * text. SSH or rexec targets are delegated to OsInfoTestGeneric, chosen by alos. The SNMP, script
 * and Unix methods all build the same positional row of eleven entries plus the extras allowed by
 * measureCount. Failures are logged and mark the inherited configError flag.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OsInfoTest_cf extends EgSnmpGenericTest {

	/**
	 * The remote check for the script happens only when this is 0. It wraps at maxCheckCt, so with
	 * 8 the check happens on every eighth run, and it resets to 0 after a malformed remote result.
	 */
	private int checkCt=0; //runs since os-info.vbs was last checked for on the remote host
	private static int maxCheckCt=8; 	
	/**
	 * Captured once in the constructor; when null or empty, getMeasures falls back to the default
	 * decoding.
	 */
	private String encodingFormat = null;
	
	public OsInfoTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		setConfigInfoTestFlag(false);
		// EgLanguageHelper is set up on first use and its encoding is reused by later instances.
		if(!EgLanguageHelper.isDone) {
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
	}

	/**
	 * The exec helper's result must hold at least two entries, and only the first, a list of
	 * output lines, is returned. A shorter or null result prints a message and yields null, which
	 * getMeasuresByScript reports as empty output.
	 */
	private ArrayList getMeasures(String executable) {
		EgUtilities eu = EgUtilities.createInstance();
		ArrayList executableOuts = null;
		if (encodingFormat != null && encodingFormat.length() > 0) {
			executableOuts = eu.getExecOutputLines(executable, encodingFormat);
		} else {
			executableOuts = eu.getExecOutputLines(executable);
		}
		if (executableOuts == null || executableOuts.size() < 2) {
			System.out.println("Cannot run the executable : "+executable);
			return null;
		}
		return (ArrayList)executableOuts.get(0);
	}

	/**
	 * Accepts only "<integer> KB" and uses integer division, so "2097152 KB" gives "2048 MB" and
	 * "1500 KB" gives "1 MB". Any other unit, a missing token or a value beyond int range returns
	 * "-".
	 */
	private String convertSize(String size) {
		StringTokenizer st = new StringTokenizer(size);
		int tokens = st.countTokens();
		if (tokens < 2) return "-";
		String value = st.nextToken();
		String unit = st.nextToken();
		if(!unit.trim().equals("KB")) return "-";
		try {
			int kb = Integer.parseInt(value);
			int mb = (kb / 1024);
			return new String(String.valueOf(mb)+" MB");
		} catch (NumberFormatException nfe) { 
			return "-";
		}	
	}
		
	private void getMeasuresByScript(ArrayList list) {

		// Three checks run in order: no output, an "#Error#" line, and nothing left after the done
		// marker is removed. Each one logs, sets configError and adds no row.
		if (list == null || list.size() == 0) {
			String errMsg = "[" + entity + "] os-info.vbs script output is empty";
			logToErrorFile("ERROR", entity, errMsg);			
			configError = true;
			return;
		}
		if (list.contains("#Error#")) {
			String errMsg = "[" + entity + "] os-info.vbs script output with ERRORS!";
			logToErrorFile("ERROR",entity,errMsg);
			configError = true;
			return;
		}

		String actualOsName="-";
		String actualCSDvesion="-";
		String actualRegisteredUser="-";
		String actualVersion="-";
		String actualTotalPhysicalMemory="-";
		String actualInstallDate="-";
		String actualServicePackMajorVersion="-";
		String actualServicePackMinorVersion="-";
		String actualSystemDirectory="-";
		String actualWindowsDirectory="-";
		String actualSysSerialNumber="-";
        String actualArchitecture="-";
        String actualNumberOfCores="-";
        String actualNumberOfLogicalProcessors="-";

		// List.remove(Object) drops only the first "#EG_SCRIPT_DONE#" line; any later copy is
		// parsed as an ordinary line.
		list.remove("#EG_SCRIPT_DONE#");
		int size = list.size();
		if (size == 0) {
			String errMsg = "[" + entity + "]"+  " os-info.vbs script output size is ZERO!";
			logToErrorFile("ERROR",entity,errMsg);
			configError = true;
			return;
		}

		int cc = 0;
		String line = null;
		for (cc = 0; cc < size; cc++) {
			try {
				line = (String)list.get(cc);
				// Any of these failure phrases stops parsing and sets configError. Fields read
				// before the break are kept, and the row is still built below.
				if (line.indexOf("failed") > -1 || line.indexOf("Class does not exist") > -1 || line.indexOf("can not execute script") > -1 || line.indexOf("Can not") > -1) {
					errorMsg = "[" + "OsInfoTest_cf] is failed to execute script for " + reportingName;
					logToErrorFile("ERROR",entity,errorMsg);
					configError = true;
					break;
				} else {
					String tStr,value;
					String first = "";
					String second = "";
					// The split is at the first colon, so lines with no colon, or one at position
					// 0, are ignored. A value such as "C:\Windows" keeps its own colon.
					int index = line.indexOf(":");
					if (index > 0) {
						tStr = line.substring(0, index).trim();
						if(tStr.equalsIgnoreCase("Caption")) continue ;
						value = line.substring(index+1).trim();
						if(tStr.equalsIgnoreCase("Name")){						 
							
							// Text from the first "|" onward is dropped. The first comma is then
							// replaced by a space, so "A, B|x" becomes "A B".
							if(value.indexOf("|") != -1 )   value = value.substring(0,value.indexOf("|"));
							
							if(value.indexOf(",") != -1 )   {
								int index1 = value.indexOf(",");
								first =value.substring(0,index1).trim();
								second = value.substring(index1+1).trim();
								value = first+" "+second;
							}
							
							//Turn a trailing "R"/"r" registered mark into "(R)"
							if(value.indexOf("MicrosoftR") > -1 || value.indexOf("Microsoftr") > -1) {
								value = replaceOsName(value,"MicrosoftR","Microsoft(R)");
								value = replaceOsName(value,"Microsoftr","Microsoft(R)");								
							}

							if(value.indexOf("ServerR") > -1 || value.indexOf("Serverr") > -1) {
								value = replaceOsName(value,"ServerR","Server(R)");
								value = replaceOsName(value,"Serverr","Server(R)");								
							}
							
							// Removes every registered-sign character still left after the "R"/"r"
							// replacements above.
							value = replaceOsName(value,"\u00AE","");
							  
							actualOsName = value;
						}else if(tStr.equalsIgnoreCase("CSDVersion")) {
							actualCSDvesion = value;
						}else if(tStr.equalsIgnoreCase("Registered User")) {
							actualRegisteredUser = value;
						}else if(tStr.equalsIgnoreCase("Version")) {
							actualVersion = value;
						}else if(tStr.equalsIgnoreCase("TotalVisibleMemorySize")) {
                                                    // Perfmon targets use the script's KB figure via
                                                    // convertSize. Otherwise FindMemory runs and its
                                                    // number is suffixed with " MB", and the script's
                                                    // value is ignored.
                                                    if(isPerfmon){
                                                        actualTotalPhysicalMemory = convertSize(value);
                                                    }else{
                                                        FindMemory fm = new FindMemory();
                                                        long val =  fm.execute(false,"");
                                                        actualTotalPhysicalMemory = Long.toString(val) + " MB";
                                                    }
						}else if(tStr.equalsIgnoreCase("InstallDate")) {
							actualInstallDate = value;
						}else if(tStr.equalsIgnoreCase("ServicePackMajorVersion")) {
							actualServicePackMajorVersion = value;
						}else if(tStr.equalsIgnoreCase("ServicePackMinorVersion")) {
							actualServicePackMinorVersion = value;
						}else if(tStr.equalsIgnoreCase("SystemDirectory")) {
							actualSystemDirectory = value;
						}else if(tStr.equalsIgnoreCase("WindowsDirectory")) {
							actualWindowsDirectory = value;
						}else if(tStr.equalsIgnoreCase("Serial Number")) {
							actualSysSerialNumber = value;
						}else if(tStr.equalsIgnoreCase("Architecture")) {
							  // Only the value "9" maps to "64 bit"; anything else, including an
							  // empty value, becomes "32 bit".
							  if(value.equalsIgnoreCase("9"))
								  actualArchitecture = "64 bit";
							  else
								actualArchitecture = "32 bit";
						}else if(tStr.equalsIgnoreCase("NumberOfCores")) {
							actualNumberOfCores = value;
						}else if(tStr.equalsIgnoreCase("NumberOfLogicalProcessors")) {
							actualNumberOfLogicalProcessors = value;
						}

					}
				}
			} catch (Exception exc) {
				// An exception on one line is printed and the loop moves on, so one bad line
				// blanks at most the field it would have set.
				exc.printStackTrace();
			}
		}


		// This slot order is shared with the SNMP path and the Unix results from
		// OsInfoTestGeneric.
		ArrayList actualResults=new ArrayList();
		actualResults.add(actualOsName);
		actualResults.add(actualCSDvesion);
		actualResults.add(actualRegisteredUser);
		actualResults.add(actualVersion);
		actualResults.add(actualTotalPhysicalMemory);
		actualResults.add(actualInstallDate);
		actualResults.add(actualServicePackMajorVersion);
		actualResults.add(actualServicePackMinorVersion);
		actualResults.add(actualSystemDirectory);
		actualResults.add(actualWindowsDirectory);
		actualResults.add(actualSysSerialNumber);
		// measureCount 12 adds the architecture; 13 or more also adds cores and logical
		// processors.
		if (measureCount > 11) {
			actualResults.add(actualArchitecture);
			if (measureCount > 12) {
				actualResults.add(actualNumberOfCores);
				actualResults.add(actualNumberOfLogicalProcessors);
			}
		}

		addNewMeasure(actualResults);
	}

	private void getMeasuresBySNMP() {

		String oid=".1.3.6.1.2.1.1.1";
		String actualOsName=null;
		String actualVersion=null;
		// Only the OS name and version can be filled over SNMP; the other fields stay "-".
		ArrayList l_sysDesc=getMeasure(oid);

		//Setting Default value
		String actualCSDvesion="-";
		String actualRegisteredUser="-";
		String actualTotalPhysicalMemory="-";
		String actualInstallDate="-";
		String actualServicePackMajorVersion="-";
		String actualServicePackMinorVersion="-";
		String actualSystemDirectory="-";
		String actualWindowsDirectory="-";
		String actualSysSerialNumber="-";
		String actualArchitecture="-";
		String actualNumberOfCores="-";
		String actualNumLogicalProcessors="-";

		// No SNMP values means an early return without a row and without setting configError.
		if(l_sysDesc==null || l_sysDesc.size()==0){
			return;
		}else{
			int l_size=l_sysDesc.size();			
			String l_DescVal="";
         // Each value must contain "Software:" followed later by "Version", or the method returns
         // without a row. With several values, the last one decides. For example, "... Software:
         // Windows Version 6.3 (Build 9600)" gives name "Windows" and version "6.3".
         for(int i=0;i<l_size;i++){		
            String l_Desc=(String)(l_sysDesc.get(i));			
		    int index=l_Desc.indexOf("Software:");
			if(index<0) return;				
			l_DescVal=l_Desc.substring(index).trim();
			index=l_DescVal.indexOf("Version");
			if(index<0) return;
			actualOsName=l_DescVal.substring("Software:".length(),index).trim();
			index+="Version".length();
			int index1=l_DescVal.indexOf("(");
			// Without "(" the version runs to the end of the text.
			if(index1<0) index1=l_DescVal.length();
			actualVersion=l_DescVal.substring(index,index1).trim();
         }



		 ArrayList actualResults=new ArrayList();
		 actualResults.add(actualOsName);
		 actualResults.add(actualCSDvesion);
		 actualResults.add(actualRegisteredUser);
		 actualResults.add(actualVersion);
		 actualResults.add(actualTotalPhysicalMemory);
		 actualResults.add(actualInstallDate);
		 actualResults.add(actualServicePackMajorVersion);
		 actualResults.add(actualServicePackMinorVersion);
		 actualResults.add(actualSystemDirectory);
		 actualResults.add(actualWindowsDirectory);
		 actualResults.add(actualSysSerialNumber);
		 if(measureCount>11){
			 actualResults.add(actualArchitecture);
			 if (measureCount > 12) {
			 actualResults.add(actualNumberOfCores);
			 actualResults.add(actualNumLogicalProcessors);
			 }
		 }
		 addNewMeasure(actualResults);
		}
	}

	/**
	 * runSnmpCmdForOid fills the inherited lhs/rhs arrays, and only the rhs values are copied. A
	 * failed lookup returns an empty list, never null.
	 */
	private ArrayList getMeasure(String oid){

		ArrayList list=new ArrayList();
		boolean found=runSnmpCmdForOid(oid);
		if(found){
			for(int i=0;i<lhs.length;i++){
				list.add(rhs[i]);
			}
		}
		return list;
	}

	@Override
	public void computeMeasures(Hashtable ht){
 
		ArrayList list = null;

		// The local agent runs the script from the install's lib directory; the output is checked
		// inside getMeasuresByScript.
		if ( !meAgentless ) {									// execute the command  
			String executable = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/os-info.vbs //Nologo";
			list = getMeasures(executable);
			getMeasuresByScript(list);	
		} else  {                                                   // agentless case   

			if (isPerfmon) { 
				checkNbt();
				// Without a NetBIOS name the remote host cannot be addressed, so the run ends as a
				// configuration error.
				if(nbtName==null || nbtName.length()==0){
					configError=true;
					return;
                }      				
				XCmdGeneric handle = new XCmdGeneric(nbtName);
				String localExeFullPath = EgInstallInfo.getInstallDir()+"/lib/"+"os-info.vbs";
				try {
					// The script is copied only when the counter is at 0 and the remote check
					// reports it missing. Copy or check errors are printed, and the script is
					// still run.
					if(checkCt == 0 && !handle.checkForExeOnRemote("os-info.vbs")) {
						handle.copyExeToRemote(localExeFullPath, true);
					}
					checkCt++;
					if(checkCt >= maxCheckCt) checkCt = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}	
				ArrayList outList = handle.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"os-info.vbs //Nologo");

                // A two-entry result is treated as stdout and stderr. Any stderr line discards the
                // output, leading to the empty-output error. Any other shape is passed through as
                // is and resets checkCt, so the next run checks for the script again.
                if(outList != null && outList.size() == 2 ) {
				  ArrayList out = (ArrayList)outList.get(0);
                  ArrayList err = (ArrayList)outList.get(1);
				  if(err!=null && err.size()>0) {
					  list = null;
				  } else {
                      list = out;
				  }
				} else {
                   list = outList;
                   checkCt = 0;
				}
				getMeasuresByScript(list);

			} else if (isSNMP) {
				getMeasuresBySNMP();
			} else if (isSSH || isRexec) {     // agentless
				// The user "NONE" or the password "none", in any case, marks credentials as unset.
				if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none") ) {
					errorMsg="OsInfoTest_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
					logToErrorFile("ERROR",entity,errorMsg);
					configError=true;
					return;   //wrong configuartion, stop the test from running
				}
				// When both flags are set, ssh is chosen.
				final String method = isSSH ? "ssh" : isRexec ? "rexec" : "";
				OsInfoTestGeneric ost = new OsInfoTestGeneric(method, targetHost, sshPort, aluser, alpassword);

				ArrayList actualResults = null;
				try {
					// An alos value not listed here leaves actualResults null, which becomes a
					// configuration error below.
					if (alos.equalsIgnoreCase("solaris")) {
						actualResults = ost.getActualResultsOnSolaris(measureCount);
					} else if (alos.equalsIgnoreCase("linux")) {
						actualResults = ost.getActualResultsOnLinux(measureCount);
					} else if (alos.equalsIgnoreCase("aix")) {
						actualResults = ost.getActualResultsOnAix(measureCount);
					} else if (alos.equalsIgnoreCase("hpux")) {
						actualResults = ost.getActualResultsOnHPUnix(measureCount);
					} else if (alos.equalsIgnoreCase("tru64")) {
						actualResults = ost.getActualResultsOnTru64();
					}

					// A null or empty list from OsInfoTestGeneric sets configError instead of
					// adding a row.
					if (actualResults != null && actualResults.size() != 0) {
						addNewMeasure(actualResults);
					} else {                   // error
						configError = true;
					}
				} catch (Exception ose) {
					ose.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces every occurrence from left to right. For example, "MicrosoftR Windows" with
	 * "MicrosoftR" and "Microsoft(R)" becomes "Microsoft(R) Windows". A source without the pattern
	 * comes back unchanged.
	 */
	private String replaceOsName(String source, String pattern, String value)   {
		  StringBuffer result = new StringBuffer();

		  while(source.indexOf(pattern) > -1){
			  String buff = source.substring(0, source.indexOf(pattern))+value;
			  result.append(buff);
			 source = source.substring(source.indexOf(pattern)+pattern.length(),source.length());
		   }
		  if(source.length()> 0){
			  result.append(source);
		   }
		  return result.toString();

		}
	
	
	/**
	 * Only constructs an instance from the arguments; computeMeasures is not invoked here.
	 */
	public static void main(String[] args) {
		new Hashtable();

		new OsInfoTest_cf(args);

	}
}
