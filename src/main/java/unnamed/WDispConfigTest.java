/*
 * Builds a sapwebdisp -checkconfig command from the dispatcher directory and profile parameters,
 * runs it with a timeout, and turns its text output into status measures. There is one measure per
 * server group's message server and one per ABAP or J2EE instance found under it, with 1 for OK, 0
 * for an error and -5 when neither is recognised. Error text for failed checks is kept in ddHash
 * under the measure's key, so debugComputeMeasures must run before WDispConfigTest_DD reads it.
 * prev_Servers outlives a single run, so instances seen before but missing now are still reported,
 * with status 0.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WDispConfigTest extends GenericTest{
	/**
	 * Starts as the directory parameter; once the constructor has built the command, this field
	 * holds the full command line that debugComputeMeasures executes.
	 */
	private String sapHomeDir="";
	private String profilePath="";
	private String sys_OS = "";
	private long timeOut = 60;
	private EgUtilities util ;
	/**
	 * Maps a measure key such as group/Message Server or group/ABAP SERVER\instance to a
	 * one-element list holding the error text; only failed checks get an entry.
	 */
	public Hashtable ddHash=new Hashtable();
	/**
	 * Kept across runs: maps each instance key reported so far to its last status list, and loses
	 * all keys of a group whose message server check fails.
	 */
	public Hashtable prev_Servers = new Hashtable();

	/**
	 * @param	params, test specific parameters
	 */
	public WDispConfigTest(String[] params){
		super(params);
		util = EgUtilities.createInstance();
		String cmd="";

		sapHomeDir = getValueForParam("web_dispatcher_dir");
		profilePath =getValueForParam("profile_file") ;
		String timeout = getValueForParam("timeout(seconds)");
		// Falls back to 60 when the timeout parameter is missing or not a whole number, since
		// Long.parseLong throws in both cases.
		try{
			timeOut = Long.parseLong(timeout);
		}catch(Exception e){
			timeOut = 60;
		}
		sys_OS = System.getProperty("os.name").toUpperCase();

		// The command is built only for a non-empty directory that is not NULL or none; otherwise
		// the raw parameter value is left in place.
		if(sapHomeDir!=null&&!sapHomeDir.equalsIgnoreCase("NULL")
		   &&!sapHomeDir.equalsIgnoreCase("none")&&sapHomeDir.trim().length()>0){
			// For example, directory /usr/sap/wd with profile pf.txt on a non-Windows host becomes
			// /usr/sap/wd/sapwebdisp pf=pf.txt -checkconfig; on Windows the slashes are turned
			// into backslashes first.
			if (sys_OS.trim().startsWith("WIN") ){
				sapHomeDir = sapHomeDir.replace('/','\\');
				if(!sapHomeDir.endsWith("\\"))sapHomeDir+="\\";
				sapHomeDir=sapHomeDir+"sapwebdisp pf="+profilePath+" -checkconfig";
			}else{
				sapHomeDir = sapHomeDir.replace('\\','/');
				if(!sapHomeDir.endsWith("/"))sapHomeDir+="/";
				sapHomeDir=sapHomeDir+"sapwebdisp pf="+profilePath+" -checkconfig";
			}
		}
		setMeasureCount(measureCount);
		System.out.println(entity +" : Cmd is "+sapHomeDir);
	}
	/**
	* Collects the measures and adds them.
	* @param measures, not used
	*/
	public void computeMeasures(Hashtable measures){
		// Always uploads; main calls debugComputeMeasures with false to run the same parsing and
		// only print what would be added.
		debugComputeMeasures(true);
	}

	/**
	 * Runs the configuration check and parses its output.
	 * @param uploadIt boolean, to specify if measures needs to be added or not
	 */
	public void debugComputeMeasures( boolean uploadIt ){

		ddHash = new Hashtable();

		try{
			// The code expects a two-element list holding the command's output lines and then its
			// error lines; any other shape is only printed.
			ArrayList mainVec = util.getExecOutputLines(sapHomeDir,timeOut,sapHomeDir);
			if(mainVec != null && mainVec.size()==2){

				ArrayList vecOutput = (ArrayList)mainVec.get(0);
				ArrayList vecError  = (ArrayList)mainVec.get(1);

				if(vecOutput!=null && vecOutput.size()!=0 ){
					Hashtable serverHash = new Hashtable();
					// The first three output lines are skipped, and each line starting with the
					// server-info prefix opens one group block.
					for(int i =3;i<vecOutput.size();i++){
						String curLine = (String)vecOutput.get(i);
						if (curLine.startsWith("Server info will be retrieved from host")){
							// Takes the text between the first and last colon and keeps what
							// precedes its first colon as the host; a line of the form prefix:
							// ms1:8100: rest gives ms1:8100 and host ms1.
							String gpServerInfo = (curLine.substring(curLine.indexOf(":")+1,curLine.lastIndexOf(":"))) ;
							String host = (gpServerInfo.substring(0,gpServerInfo.indexOf(":"))).trim();
							String nextLine = (String)vecOutput.get(i+1) ;
							// The group name is read from column 48 of the following line up to
							// its first period, so that line's layout is fixed.
							String gpName = (nextLine.substring(48,nextLine.indexOf("."))).trim();
							ArrayList gpVec = new ArrayList();
							gpVec.add (host);
							// Collects the non-empty lines of this group until the next group or
							// the group-info line; gpVec then holds the host at index 0 and the
							// group's first status line at index 1.
							for(int j =i+2;j<vecOutput.size();j++){
								String gpLine = (String)vecOutput.get(j);
								if (gpLine.startsWith("Server info will be retrieved from host") ||
									gpLine.startsWith("Retrieving group info")){
									break ;
								}else if (gpLine!=null && gpLine.length()!=0 ){
									gpVec.add (gpLine);
								}
							}
							String gpStatus = (String)gpVec.get(1);
							String strStatus = "";
							int intstatus = -5 ;
							String keyPerGpName = gpName+"/"+"Message Server" ;
							ArrayList vecPerGp = new ArrayList();
							if (gpStatus.startsWith("Retrieving server info from message server")){
								strStatus = (gpStatus.substring(gpStatus.lastIndexOf(".")+1,gpStatus.length())).trim();
								if (strStatus.equalsIgnoreCase("OK")){
									intstatus = 1 ;
								}
							}else if (gpStatus.startsWith("ERROR:")){
								intstatus = 0 ;
								ArrayList ddPerGpVec = new ArrayList();
								ddPerGpVec.add (gpStatus);
								ddHash.put (keyPerGpName,ddPerGpVec);

								vecPerGp.add(new Double(intstatus));
								Enumeration keys = prev_Servers.keys();
								if(prev_Servers!=null && prev_Servers.size()>0){
									while(keys.hasMoreElements()){
										String earlierkey = (String)keys.nextElement();
										if(earlierkey.startsWith(gpName)){
										System.out.println("Removed :: "+earlierkey);
										prev_Servers.remove(earlierkey);										
										} 
									}
								}
								System.out.println(entity +" : Adding meas for info "+keyPerGpName+" : "+vecPerGp);
								if(uploadIt)addNewMeasure(keyPerGpName,vecPerGp);
								continue;
							}
							vecPerGp.add(new Double(intstatus));
							System.out.println (entity+" : Adding meas for info "+keyPerGpName+" : "+vecPerGp);
							if(uploadIt)addNewMeasure(keyPerGpName,vecPerGp);

							// The instance table follows this exact header; the separator line
							// under it is kept in headerLine1 and also marks where the rows end.
							String topHeaderLine="|    instance name    |    hostname         |HTTP port|HTTPS port|";
							String headerLine1 = "";
							String headerLine2 = "";
							String gpLine="";
							Hashtable headerListHash = new Hashtable();
							int headerOffset = gpVec.indexOf(topHeaderLine);
							headerLine1 = (String)gpVec.get(headerOffset+1) ;
							headerLine2 = (String)gpVec.get(headerOffset+2) ;
							// two separator lines in a row mean the instance table is empty
							if (!(headerLine1.equalsIgnoreCase("+---------------------+---------------------+---------+----------+")) || 
							    !(headerLine2.equalsIgnoreCase("+---------------------+---------------------+---------+----------+")) ){
								for (int k=headerOffset+2;k<gpVec.size();k++){
									String strLine = (String)gpVec.get(k) ;
									String instanceName="";
									String hostLine="";
									if (strLine.equalsIgnoreCase(headerLine1)){
										System.out.println("Code Break");
										break;
									}
									// A row | inst1 | app1 | 8000 | 8001 | becomes inst1   app1
									// 8000   8001, so with message server host ms1 the entry is
									// ms1:8001 mapped to inst1: the host comes from the group line
									// and the port from the last column.
									strLine = strLine.replace('|',' ').trim();
									instanceName= strLine.substring(0,strLine.indexOf(" "));
									hostLine = strLine.substring(strLine.lastIndexOf(" "),strLine.length()) ;
									headerListHash.put (host+":"+hostLine.trim(),instanceName);
								}
								int offset = headerListHash.size() ;
								if (offset > 0){
									// Skips the header, both separator lines and one line per
									// table entry to reach the first server check line.
									int nextLineOffset = (headerOffset+offset+3);
									String ABAPLine = "Checking ABAP server" ;
									String J2EELine = "Checking J2EE server" ;
									String J2EE2Line = "Checking JE22 server" ;
									for (int l = nextLineOffset;l<gpVec.size();l++){
										String serverLine = (String)gpVec.get(l) ;
										String serverInfo = "" ;
										String gpPerServerName = "" ;
										String gpServerSatus = "";
										int gpResultStatus = -5 ;
										ArrayList gpPerSErverVec = new ArrayList();
										if (serverLine.endsWith(":") || serverLine.startsWith("No server group") || serverLine.startsWith("WARNING")){
											continue;
										}else{
											// For a line ending in /ms1:8001...OK, the part after
											// the last slash is split at the last ... into key
											// ms1:8001 and result OK; only keys matching a table
											// entry are reported.
											gpPerServerName= serverLine.substring(serverLine.lastIndexOf("/")+1,serverLine.length());
											int endOffset = gpPerServerName.lastIndexOf("...") ;
											if (endOffset != -1){
												String gpServerName = gpPerServerName.substring(0,endOffset).trim();
												if (headerListHash.containsKey(gpServerName)){
													System.out.println("Contains Key Success :: "+gpServerName);
													String uniqueInstanceName = "" ;
													uniqueInstanceName= (String)headerListHash.get(gpServerName) ;
													String instanceID = "";
													instanceID = gpPerServerName.substring(endOffset+3,gpPerServerName.length());
													if (serverLine.startsWith(ABAPLine)){
														// Key such as GRP/ABAP SERVER\inst1; it stays empty
														// when the line starts with neither check prefix.
														serverInfo=gpName+"/ABAP SERVER"+"\\"+uniqueInstanceName ;
													}else if(serverLine.startsWith(J2EELine) || serverLine.startsWith(J2EE2Line)){
														serverInfo=gpName+"/J2EE SERVER"+"\\"+uniqueInstanceName ;
													}
													System.out.println("ServerInfo == "+serverInfo);
													// OK gives 1, a result starting with ERROR gives 0
													// plus diagnosis text, and anything else leaves -5.
													if(instanceID.equalsIgnoreCase("OK")){
														gpResultStatus = 1 ;
													}else if (instanceID.startsWith("ERROR")){
														gpResultStatus = 0 ;
														StringBuffer strBuff = new StringBuffer();
														String tempLine="";
														ArrayList ddPerInstance = new ArrayList();
														if (serverLine.startsWith(ABAPLine)){
															// The diagnosis text is this line and the following
															// ones joined without separators, up to the next
															// ABAP check or J2EE URL check line.
															for (int m= l ;m<gpVec.size();m++){
																tempLine = (String)gpVec.get(m);
																if (m > l && (tempLine.startsWith("Checking ABAP server") || tempLine.startsWith("Checking J2EE servers with URL"))){
																	break;
																}else{
																	strBuff.append(tempLine);
																}
															}
														}else if (serverLine.startsWith(J2EELine) || serverLine.startsWith(J2EE2Line)){
															for (int m= l ;m<gpVec.size();m++){
																tempLine = (String)gpVec.get(m);
																if (m > l && tempLine.startsWith("Checking J2EE server")){
																	break;
																}else{
																	strBuff.append(tempLine);
																}
															}
														}
														String ddPerInstanceLine = strBuff.toString();
														if(debug) System.out.println("Server DD Line ::: "+ddPerInstanceLine);
														ddPerInstance.add(ddPerInstanceLine);
														ddHash.put (serverInfo,ddPerInstance);
													}
													gpPerSErverVec.add(new Double(gpResultStatus));
													// serverHash holds only this run's instances, while
													// prev_Servers keeps them for later runs.
													serverHash.put( serverInfo,gpPerSErverVec);
													prev_Servers.put (serverInfo,gpPerSErverVec);
													System.out.println (entity+" : Adding meas for info "+serverInfo+" : "+gpPerSErverVec);
													if(uploadIt)addNewMeasure(serverInfo,gpPerSErverVec);
												}
											}
										}
									}
								}
									
							}
						}
					}
					// Only when this run found at least one instance is every remembered instance
					// that did not appear now reported with status 0.
					if(serverHash !=null && serverHash.size()>0 
						&& prev_Servers !=null && prev_Servers.size()>0 ){
					Enumeration earlierKeys = prev_Servers.keys();
						while (earlierKeys.hasMoreElements()){
						String earlierInfo = (String) earlierKeys.nextElement() ;
						if (!serverHash.containsKey(earlierInfo)){
							ArrayList vec = new ArrayList();
							vec.add(new Double(0));
							System.out.println (entity+" : Adding meas for info "+earlierInfo+" : "+vec);
							if(uploadIt)addNewMeasure(earlierInfo,vec);
						}						
						}						
					}
				}

				// With no regular output, the first error line is printed and logged, whether
				// there are one or two error lines.
				if(vecOutput.size() == 0 && vecError != null && vecError.size()==1)
				{
					System.out.println("Error : "+" WDispConfigTest " +"computeMeasure " + vecError.get(0).toString());
					logToErrorFile("Error :","WDispConfigTest " +"computeMeasure " , vecError.get(0).toString());
					
				}
				else if(vecOutput.size() == 0 && vecError != null && vecError.size()==2)
				{
					System.out.println("Error : "+"WDispConfigTest " +"computeMeasure " + vecError.get(0).toString());
					logToErrorFile("Error :","WDispConfigTest " +"computeMeasure " , vecError.get(0).toString());					
				}
			}else{
				System.out.println(entity +" : Error : Command output : ");
				System.out.println(mainVec);
			}
		}catch(Exception e ){
				// An unexpected output layout can throw from a substring or list index; the run
				// then ends with a log entry and no further measures.
				e.printStackTrace();
				System.out.println("Error : "+"WDispConfigTest " +"error occured in computeMeasure : "+e.toString());
				logToErrorFile("Error :","WDispConfigTest " +"error occured in computeMeasure ",e.toString());
		}		
	}	
	public void freeTest(){
		ddHash = new Hashtable();
	}

	public static void main(String[] args){
		WDispConfigTest test = new WDispConfigTest(args);
		test.debugComputeMeasures(false);
 	}


}
