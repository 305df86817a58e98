/*
 * Reports each load-evaluator rule on the monitored server as one measure named after the
 * evaluator and the rule type, holding the rule type, display name and message. computeMeasures
 * first fills strIpAddress through setMyHostname, which tries getHostname and then a "hostname"
 * command. It then gets script output by one of three routes: locally a PowerShell script when
 * isXenApp6 is set, or the cscript run in getValue when it is not; in agentless perfmon mode, a
 * copy of the .vbs run remotely through XCmdGeneric. One parser then pairs each rule row with the
 * most recent evaluator name line.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSvrLE_cf extends GenericTest {

	private EgUtilities egu=null;

	private String strCommand="";
	private boolean isXenApp6=false;

	//for perfmon mode only
	private XCmdGeneric xcmdG=null;
	/**
	 * checkCt counts cycles up to maxCheckCt and wraps to 0, and the remote script check runs only
	 * when it is 0, so with 8 the check falls on cycles 1, 9, 17 and so on.
	 */
	private int checkCt=0;
	private static int maxCheckCt=8;
	
	String strIpAddress="";

	/**
	 * Static lock shared by all instances, so only one of them runs the hostname command fallback
	 * at a time.
	 */
	private static String hostSync=new String("hostSysc");

	public CtxSvrLE_cf(String[] args) {
		super(args);

		setMeasureCount(4);

		setConfigInfoTestFlag(true);
	}

	private String getHostname() {
		if(!meAgentless) {
			java.net.InetAddress localAddr=null;
			String strHostName=null;

			try {
				localAddr=java.net.InetAddress.getLocalHost();
				strHostName=localAddr.getHostName();
			} catch(java.net.UnknownHostException e) {
				e.printStackTrace();
			}
			return strHostName;
		} else {
			String strData=null;
			try {
				java.net.InetAddress inetAddress=java.net.InetAddress.getByName(targetHost);
				strData=inetAddress.getHostName();	
				if(strData != null && strData.length() > 0 && strData.indexOf(".") > -1 && !strData.equals(inetAddress.getHostAddress())) {
					strData=strData.substring(0, strData.indexOf(".")).trim();
				}
			} catch(java.net.UnknownHostException e) {
				e.printStackTrace();
			}
			return strData;
		}
	}

	/**
	 * Runs the .vbs with strIpAddress as its argument and returns element 0 of the exec result,
	 * which holds the output lines. A result with fewer than 2 elements sets configError and
	 * returns null, which computeMeasures treats as no data.
	 */
	private ArrayList getValue()  {
		strCommand="cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/CitrixLE.vbs "+strIpAddress;
		ArrayList hdata=egu.getExecOutputLines(strCommand);

		if(hdata != null && hdata.size() >= 2) {
			hdata=(ArrayList)hdata.get(0);
			return hdata;
		} else {
			configError=true;
			System.out.println("Cannot run the executable : " + strCommand);
			return null;
		}
	}

	public void computeMeasures(Hashtable state) {
		ArrayList measureData=new ArrayList();
		String loadEvalStr="";
		String entityPrefix="";
		ArrayList hdata=null;

		// strIpAddress holds a host name; once set it is reused, so the lookup runs only until it
		// first succeeds.
		if(strIpAddress == null || strIpAddress.length() == 0) {
			//Get the hostname
			setMyHostname();
		}
		
		// If every lookup failed, the cycle adds nothing and the lookup is tried again next cycle.
		if(strIpAddress != null && strIpAddress.length() != 0) {
			
			if(!meAgentless) {
				egu=EgUtilities.createInstance();
				
				// The version flag is cached per reportingName in the static
				// XenAppHelper.versionHash. On a miss the helper is asked to fill it and the cache
				// is read again; if there is still no entry, isXenApp6 keeps its last value, false
				// at first.
				Boolean v = (Boolean)XenAppHelper.versionHash.get(reportingName);
				if(v == null){
					new XenAppHelper(reportingName, meAgentless).setXenAppVersion();
					Boolean vb = (Boolean)XenAppHelper.versionHash.get(reportingName);
					if(vb != null) isXenApp6 = vb.booleanValue();
				} else{
					isXenApp6 = v.booleanValue();
				}
				
				
				if(isXenApp6) {
					String fullpath = EgInstallInfo.getInstallDir()+"/lib/CitrixLE.ps1";
					if(EgMainAgent.isPSSignedScriptEnabled){
						fullpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CitrixLE.ps1";
					}
					ArrayList rows = egu.getExecOutputLinesForPSCommand(fullpath);
					if(rows != null && rows.size() >= 2) {
						// Element 1 of the PowerShell result holds error lines, which are logged,
						// but the output lines in element 0 are still parsed.
						ArrayList err=(ArrayList)rows.get(1);
						if(err != null && err.size() > 0) {
							logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
						}
						hdata=(ArrayList)rows.get(0);
					}
				} else{
					hdata=getValue();
				}
			} else { //agentless mode
				// Agentless mode gathers data only in perfmon mode; otherwise hdata stays null and
				// the cycle ends at the empty-data check below.
				if(isPerfmon) {
					try {
						checkNbt();
						if(nbtName == null) {
							errorMsg="Failed to get the NETBios name for  "+reportingName;
							setErrorMessage(errorMsg);
							return ;
						}
						
						Boolean v = (Boolean)XenAppHelper.versionHash.get(reportingName);
						if(v == null){
							new XenAppHelper(nbtName, reportingName, true).setXenAppVersion();
							Boolean vb = (Boolean)XenAppHelper.versionHash.get(reportingName);
							if(vb != null) isXenApp6 = vb.booleanValue();
						} else{
							isXenApp6 = v.booleanValue();
						}

						if(isXenApp6){
							System.out.println(entity+ " - This version of XenApp is not supported in agentless manner");
							return;
						}
						
						if(xcmdG == null) {
							xcmdG=new XCmdGeneric(nbtName);
						}

						String fullpath = EgInstallInfo.getInstallDir()+"/lib/CitrixLE.vbs";

						//Check for the script on the remote machine only once every maxCheckCt cycles
						if(checkCt == 0) {
							if(!xcmdG.checkForExeOnRemote("CitrixLE.vbs")) {
								xcmdG.copyExeToRemote(fullpath, true);
							}
						}
						checkCt++;
						if(checkCt >= maxCheckCt) {
							checkCt=0;
						}
						
						ArrayList output=xcmdG.executeRemoteCommand("cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"CitrixLE.vbs "+strIpAddress);
						// The remote result has the same shape as the local one: fewer than 2
						// elements is a config error, and element 0 holds the output lines.
						if(output == null || output.size() < 2) {
							configError=true;
							return ;
						} else {
							hdata=(ArrayList)output.get(0);
						}
					}catch(Exception e) {
						e.printStackTrace();
						hdata=null;
					}
				}
			}
			
			if(hdata == null || hdata.size() == 0) {
				System.out.println("CtxSvrLE_cf: Could not get measures");
				return;
			}

			int strSize=hdata.size();
			for(int j=0; j<strSize; j++) {
				String strVal=(String)hdata.get(j);
				strVal=strVal.trim();
				// Script banner lines and section marker lines carry no data and are skipped.
				if(strVal.startsWith("Microsoft (R) Windows Script") || strVal.startsWith("Copyright (C) Microsoft")) continue;
				if(strVal.startsWith("#====Load Evaluator details - starts====#")) continue;
				if(strVal.startsWith("#====Load Evaluator details - ends====#")) continue;
				if(strVal.startsWith("#====Rule types====#")) continue;

				// A name line sets the prefix for the rule rows that follow it, up to the next
				// name line; "Load Evaluator name : Default" sets it to "Default".
				if(strVal.startsWith("Load Evaluator name :")) {
					loadEvalStr=strVal.substring(strVal.indexOf("Load Evaluator name :")+"Load Evaluator name :".length()).trim();
					continue;
				} else	{
					// Rule rows are '#'-separated with at least three fields, and any extra fields
					// are ignored. Under "Default", "CPU#CPU usage#msg" becomes measure
					// "Default:CPU" with the values CPU, CPU usage and msg.
					StringTokenizer st=new StringTokenizer(strVal, "#");
					if(st.countTokens() >= 3) {

						measureData=new ArrayList(); //for result

						entityPrefix="";

						String ruleType=st.nextToken();
						String displayName=st.nextToken();
						String message=st.nextToken();

						// Rule rows seen before any evaluator name line are dropped.
						if(loadEvalStr.length() == 0 || loadEvalStr == null) continue;

						//Actual entity name
						entityPrefix += loadEvalStr+":"+ruleType;

						// Set measure data
						measureData.add(ruleType);
						measureData.add(displayName);
						measureData.add(message);

						addNewMeasure(entityPrefix, measureData);
					}
				}
			}
			return ;
		}
	}

	/**
	 * Acts only while strIpAddress is empty: first from getHostname, then under hostSync, checking
	 * again inside the lock so a value already set is kept. It then runs "hostname" locally or on
	 * targetHost and takes the first non-blank output line that contains neither "Ok" nor
	 * "EgDone".
	 */
	private void setMyHostname() {
		if(strIpAddress == null || strIpAddress.length() == 0) {
			strIpAddress=getHostname();
			if(strIpAddress == null || strIpAddress.length() == 0) {
				synchronized(hostSync) {
					if(strIpAddress == null || strIpAddress.length() == 0) {
						ArrayList hdata=null;
						if(!meAgentless) {
							egu=EgUtilities.createInstance();
							hdata=egu.getExecOutputLines("hostname");
						} else {
							String cmd="hostname";
							XCmdGeneric xc=new XCmdGeneric(targetHost);
							hdata=xc.executeRemoteCommand(cmd);
						}
					
						if(hdata == null || hdata.size() == 0){
							return;
						} else {
							// Element 0 of the command result holds the output lines.
							hdata=(ArrayList)hdata.get(0);
							if(hdata == null || hdata.size() == 0) return;
							else {
								int sz=hdata.size();
								for(int K=0; K<sz; K++) {
									String strMsg=(String)hdata.get(K);
									strMsg=strMsg.trim();
									if(strMsg.length() == 0) {
										continue;
									}
									if(strMsg.indexOf("Ok") > -1 || strMsg.indexOf("EgDone") > -1) {
										continue;
									} else if(strMsg != null && strMsg.length() > 0) {
										strIpAddress=strMsg;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}

    public static void main(String[] args) {
		CtxSvrLE_cf test  = new CtxSvrLE_cf(args);
		test.computeMeasures(new Hashtable());
    }
}
