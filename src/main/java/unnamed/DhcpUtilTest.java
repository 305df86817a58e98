/*
 * Reports DHCP address usage per scope: addresses in use, free addresses, total addresses,
 * percentage in use and scope state. In agent mode, a PowerShell script is used when
 * checkOSRequrmnt passes; otherwise netsh "show mibinfo" output is parsed locally. In agentless
 * perfmon mode, the same netsh command runs remotely through XCmdGeneric. Both parsers return a
 * map from scope name to a list of Doubles, and computeMeasures adds one measure per entry.
 * measureCount decides list length: two values, four above 2, and the state as fifth above 4.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DhcpUtilTest extends GenericTest{
	private EgUtilities egutil;
	private XCmdGeneric xcmdG;
	static boolean isDebug =false;
	static boolean isDebug_methodEntryExit =false;
	final static String className="DhcpUtilTest";
	final static String CONST_EXCEPTION		="EXCEPTION";
	final static String CONST_DEBUG			="DEBUG";
	final static String delimiter			="@@@";
	final static String CONST_PS_COMMAND ="powershell.exe";
	final static String CONST_PS_FILENAME ="DhcpUtilTest.ps1";
	/**
	 * The unsigned script is read from the install's lib folder. The signed copy below is chosen
	 * when EgMainAgent.isPSSignedScriptEnabled is set.
	 */
	final static String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
	final static String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
	
	public DhcpUtilTest(String args[])
	{
		super(args);
		// Every branch passes measureCount unchanged, so the count from the arguments decides how
		// many values each scope reports.
		if(measureCount==2)
			setMeasureCount(2);
		else if(measureCount==4)
			setMeasureCount(4);
		else
			setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Agent mode needs a local EgUtilities and agentless perfmon needs a remote executor for
		// targetHost. In any other mode neither is created, and computeMeasures runs no command.
		if(!meAgentless)
		{
			egutil = EgUtilities.createInstance();
		}
		else
		{
			if(isPerfmon)
				xcmdG = new XCmdGeneric(targetHost);
		}
	}
	public void computeMeasures(Hashtable h)
	{
		String methodName="computeMeasures";
		if(isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG,className+"."+methodName, "Entered");

		ArrayList measuresOutput=null;
		
		// The host is passed in UNC form, e.g. targetHost "dhcp01" gives "netsh.exe -c dhcp server
		// \\dhcp01 show mibinfo".
		String netShCmdToExecute = "netsh.exe -c dhcp server \\\\" + targetHost + " show mibinfo";
		
		
		// The map starts empty, so agentless mode without perfmon reports nothing.
		Map measuresMap = new HashMap();
		initTest();
		if(isDebug)
			logToErrorFile(CONST_DEBUG,className+"."+methodName, "netShCmdToExecute : " +netShCmdToExecute);
		
		if(!meAgentless)
		{	
			if(checkOSRequrmnt(reportingName,meAgentless,this))
			{
				measuresMap = usePowerShellCommand();
			}
			else
			{
				measuresOutput=egutil.getExecOutputLines(netShCmdToExecute);
				if(isDebug)
					logToErrorFile(CONST_DEBUG,className+"."+methodName, "egutil.getExecOutputLines  : " + measuresOutput);
				measuresMap = useNetShCommand(measuresOutput);
				if(isDebug)
					logToErrorFile(CONST_DEBUG,className+"."+methodName, "measuresmap : " + measuresMap);
			}
			
		}
		else
		{
			if(isPerfmon)
			{
				measuresOutput = xcmdG.executeRemoteCommand(netShCmdToExecute);
				if(isDebug)
					logToErrorFile(CONST_DEBUG,className+"."+methodName, "xcmdG.executeRemoteCommand : " + measuresOutput);
				measuresMap = useNetShCommand(measuresOutput);
				
				if(isDebug)
					logToErrorFile(CONST_DEBUG,className+"."+methodName, "measuresmap : " + measuresMap);
			}
		}
		if(measuresMap != null)
		{
			// Each key is a scope name, with one addNewMeasure call per scope; HashMap key order
			// is not defined, so scopes are added in no fixed order.
			ArrayList measuresKey=new ArrayList(measuresMap.keySet());
			for(int i=0;i < measuresKey.size();i++)
			{
				String dscrptr = (String)measuresKey.get(i);
				ArrayList measureList = (ArrayList)measuresMap.get(dscrptr);
				if (isDebug)
					logToErrorFile(CONST_DEBUG,className+"."+methodName, "dscrptr: " + dscrptr + ", measureList: " + measureList);
				addNewMeasure(dscrptr, measureList);
				if (isDebug)
					logToErrorFile(CONST_DEBUG,className+"."+methodName, "Measure added for the dscrptr: " + dscrptr);
			}

		}
	}
	private Map usePowerShellCommand()
	{
		final String delimiter="@@@";

		Map agentBasedMap = new HashMap();
		
		if( isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG,className+"."+"usePowerShellCommand", "Entered");

		try
		{
			String command=CONST_PS_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
			if (EgMainAgent.isPSSignedScriptEnabled)
			{
				command=CONST_PS_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
			}
			List list= executePwrShlScript(command,this);
			// Each script output line describes one scope as "Name:value" fields separated by
			// "@@@". StringTokenizer treats each '@' as a delimiter, which splits the same way.
			for(int i = 0;i < list.size(); i++)
			{
				List measureList = new ArrayList();
				String subMapKey = "";
				double addressesInUse = -5;
				double addressesFree  = -5;
				double totalAddresses = -5;
				double state          = -5;

				String str = (String)list.get(i);
				StringTokenizer strTknrOut = new StringTokenizer(str, delimiter);

				while(strTknrOut.hasMoreTokens()){
					  String strTemp = strTknrOut.nextToken();

					  // Field names are matched case-insensitively by prefix, and the value is the
					  // trimmed text after the first colon.
					  String key1 = strTemp.toLowerCase().trim();
					  if(key1.startsWith("scopename"))
						  subMapKey = strTemp.substring(strTemp.indexOf(":") + 1).trim();

					  // A value that fails to parse is ignored, so that measure keeps -5.
					  try{
						  if(key1.startsWith("addressesinuse"))
							{
								addressesInUse = Double.parseDouble(strTemp.substring(strTemp.indexOf(":") + 1).trim());
								// A value above 999999999999999 is treated as unavailable and
								// reset to -5.
								if (addressesInUse > 999999999999999.000)
									addressesInUse = -5;
							}
						  else if(key1.startsWith("addressesfree"))
							{
								addressesFree = Double.parseDouble(strTemp.substring(strTemp.indexOf(":") + 1).trim());
								if (addressesFree > 999999999999999.000)
									addressesFree = -5;
							}
						  else if(key1.startsWith("totaladdresses"))
							{
								totalAddresses = Double.parseDouble(strTemp.substring(strTemp.indexOf(":") + 1).trim());
								if (totalAddresses > 999999999999999.000)
									totalAddresses = -5;
							}
						  else if(key1.startsWith("state"))
							{
								// The state value has no upper limit.
								state = Double.parseDouble(strTemp.substring(strTemp.indexOf(":") + 1).trim());
							}
					  }catch(Exception e){}

				}//End of while (strTknrOut.hasMoreTokens())

				measureList.add(new Double(addressesInUse));
				measureList.add(new Double(addressesFree));
				
				if(measureCount>2)
				{
				measureList.add(new Double(totalAddresses));
				double pcntAddressesInUse = -5;
				// The percentage is computed only when both inputs were parsed, e.g. 20 in use of
				// 100 total gives 20.0; otherwise it stays -5.
				if(addressesInUse != -5 && totalAddresses != -5)
					pcntAddressesInUse = (addressesInUse / totalAddresses) * 100;
				measureList.add(new Double(pcntAddressesInUse));
				} 
				if(measureCount>4)
				{
					measureList.add(new Double(state));
				}
				// A line without a scopename field is stored under "", and a repeated scope name
				// replaces the earlier entry.
				agentBasedMap.put(subMapKey,measureList);
	
				if (isDebug)
				{
					logToErrorFile(CONST_DEBUG,className+"."+"usePowerShellCommand", "measuersList: " + measureList);
					logToErrorFile(CONST_DEBUG,className+"."+"usePowerShellCommand", "agentBasedMap: " + agentBasedMap);
				}
			}	
		}
		catch (Exception e) {
			// Any failure, including script errors raised by executePwrShlScript, marks a
			// configuration error. The map keeps the scopes parsed before the failure.
			this.configError = true;
			if(isDebug)
			{	
				logToErrorFile(CONST_EXCEPTION,className+"."+"usePowerShellCommand", e.getMessage()+ "\n" + e.getStackTrace().toString());
			}
			else
			{
				e.printStackTrace();
			}
		}
		if( isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG,className+"."+"usePowerShellCommand", "Exited");
		return agentBasedMap;
	}
	private Map useNetShCommand(ArrayList measuresOutput)
	{
		String methodName="useNetShCommand";
		if( isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG,className+"."+methodName, "Entered");
		ArrayList measuresList=null;
		StringTokenizer  strtok=null;
		
		HashMap agentLessMap = new HashMap();
		String currentPool = null;
		// This base command and the English texts below go to EgLangInfo.getAgentCommandSearch,
		// which supplies the prefixes that output lines are matched against.
		String netShCmdToExecute = "netsh.exe -c dhcp server";
		
		String searchCriteria1 ="Subnet ";
		String searchCriteria2 ="No. of Addresses in use ";
		String searchCriteria3 ="No. of free Addresses ";
		
		
		String commandCriteria1 = EgLangInfo.getAgentCommandSearch(netShCmdToExecute, searchCriteria1);	
		String commandCriteria2 = EgLangInfo.getAgentCommandSearch(netShCmdToExecute, searchCriteria2);
		String commandCriteria3 = EgLangInfo.getAgentCommandSearch(netShCmdToExecute, searchCriteria3);
		
		double addressesInUse = -5;
		double addressesFree  = -5;
		double totalAddresses = -5;
		double state          = -5;
		
		ArrayList commandLines=null;
		ArrayList lines=null;
		// The first element of the command output holds the output lines that are parsed below.
		if(measuresOutput.size() > 0)
			commandLines = (ArrayList)measuresOutput.get(0);
		if(measuresOutput.size() > 1)
			lines = (ArrayList)measuresOutput.get(1);

		if(commandLines != null && commandLines.size() > 0)
		{
			int lineCount = commandLines.size();
			for(int lineCtr=0; lineCtr<lineCount; lineCtr++)
			{
				String line = ((String)commandLines.get(lineCtr)).trim();

					// Blank lines and lines starting with "EgDone" or "Ok" are skipped.
					if(line.startsWith("EgDone") || line.startsWith("Ok") || line.length() <= 0){
					
					}
					else 
						if(line.startsWith(commandCriteria1))
						{
						
						measuresList = new ArrayList();
						strtok = new StringTokenizer (line,"=");
						if(strtok.countTokens() == 2)
						{
							strtok.nextToken();
							currentPool = strtok.nextToken().trim();
							if(currentPool.endsWith("."))
							currentPool = currentPool.substring(0,currentPool.length()-1);
							
						}
					}
					else if(line.startsWith(commandCriteria2))
						{
						 // The in-use count is appended to the list opened by the latest Subnet
						 // line. It is also kept for the free-address line that follows.
						 strtok = new StringTokenizer (line,"=");
						 if(strtok.countTokens() == 2)
						 {
								strtok.nextToken();
								addressesInUse = Double.parseDouble(strtok.nextToken().trim());			
								measuresList.add(new Double(addressesInUse));
							
						}
					}
						else if(line.startsWith(commandCriteria3))
						{
							 // The free-address line completes the scope: total is in use plus
							 // free, and percentage is capped at 100. For example, 30 in use and
							 // 70 free give 100 total and 30.0 percent. netsh supplies no state,
							 // so the state stays -5.
							 strtok = new StringTokenizer (line,"=");
							 if(strtok.countTokens() == 2)
							 {
									strtok.nextToken();
									addressesFree = Double.parseDouble(strtok.nextToken().trim());
									totalAddresses = addressesInUse + addressesFree;
									double pcntAddressesInUse = (addressesInUse/totalAddresses)*100;
									pcntAddressesInUse = pcntAddressesInUse >= 100 ? 100 : pcntAddressesInUse;
									measuresList.add(new Double(addressesFree));
									if(measureCount>2)
									{
									measuresList.add(new Double(totalAddresses));
									measuresList.add(new Double(pcntAddressesInUse));
									}
									if(measureCount>4)
									{
										measuresList.add(new Double(state));
									}
									agentLessMap.put(currentPool,measuresList);
									if(isDebug)
										logToErrorFile(CONST_DEBUG,className+"."+methodName, "agentLessMap : " +agentLessMap );
							}	
					}
					
				}
			}
		return(agentLessMap);
	}
	
	/**
	 * Runs the command through EgUtilities. Element 0 of the result holds the output lines and
	 * element 1 the error lines. Any error lines are joined without separators and thrown as one
	 * Exception; otherwise the output lines are returned, which may be null.
	 */
	public List executePwrShlScript(String command,GenericTest g) throws Exception
	{
		if( isDebug_methodEntryExit)
			g.logToErrorFile(CONST_DEBUG,className+"."+"executePwrShlScript", "Entered");
		
		EgUtilities egUtilLObj = null;
		egUtilLObj = EgUtilities.createInstance();
		List commandOutput= egUtilLObj.getExecOutputLinesForPSCommand(command);	
		if(isDebug)
			g.logToErrorFile(CONST_DEBUG,className+"."+"executePwrShlScript", "commandOutput: " + commandOutput );
		ArrayList outStreamData= null;
		ArrayList errorData= null;
		
		if (commandOutput != null )
		{
			if (commandOutput.size() > 0)
				outStreamData = (ArrayList)commandOutput.get(0);
			if (commandOutput.size() > 1)
				errorData = (ArrayList)commandOutput.get(1);	 
	
		}
		
		if (errorData != null && errorData.size() > 0 )
		{
			StringBuffer buffer = new StringBuffer();
			for(int i = 0;i < errorData.size(); i++)
			{
				buffer.append((String)errorData.get(i));
			}
			
			if(isDebug)
				g.logToErrorFile(CONST_DEBUG,className+"."+"executePwrShlScript", "commandOutput: " + buffer );
			
			throw new Exception(buffer.toString());
		}
		if(isDebug)
			g.logToErrorFile(CONST_DEBUG,className+"."+"executePwrShlScript", "outStreamData: " + outStreamData );	
		if( isDebug_methodEntryExit)
			g.logToErrorFile(CONST_DEBUG,className+"."+"executePwrShlScript", "Exited");
		return outStreamData;
	}
	/**
	 * Returns true only in agent mode when the OS name is found and contains none of "vista",
	 * "windows 7", "2008", "windows 8" or "windows 10". Agentless mode, a null name or an
	 * exception all give false, which makes the caller use netsh.
	 */
	public boolean checkOSRequrmnt(String reportingName,boolean agentless,EgTest gt)
	{
		if( isDebug_methodEntryExit)
			gt.logToErrorFile(CONST_DEBUG,className+"."+"checkOSRequrmnt", "Entered");
		boolean isValidOS = false;
		try
		{
			String osName= "";
			if (!agentless)
			{
				WindowsOsHelper osHelper = new WindowsOsHelper(reportingName,agentless);
				osName = osHelper.setOs();

				if(osName != null)
				{
					osName= osName.toLowerCase();
					if  (osName.indexOf("vista") > -1|| osName.indexOf("windows 7") > -1 || osName.indexOf("2008") > -1 || osName.indexOf("windows 8") > -1 || osName.indexOf("windows 10") > -1)
						isValidOS = false;
					else
						isValidOS = true;
				}
			}
		}
		catch (Exception ex)
		{
			if(isDebug)
				gt.logToErrorFile(CONST_EXCEPTION,className+"."+"checkOSRequrmnt", ex.getMessage()+ "\n" + ex.getStackTrace().toString());
			else
				ex.printStackTrace();
		}
		if(isDebug)
			gt.logToErrorFile(CONST_DEBUG,className+"."+"checkOSRequrmnt", "isValidOS: " + isValidOS );
		if( isDebug_methodEntryExit)
			gt.logToErrorFile(CONST_DEBUG,className+"."+"checkOSRequrmnt", "Exited");
		
		return isValidOS;
	}

	
	/**
	 * Builds the test from the command-line arguments and runs it through executeTest.
	 */
	public static void main(String[] args) {
		DhcpUtilTest dhcpUtilTestObj = new DhcpUtilTest(args);
		dhcpUtilTestObj.executeTest();
	}

}
