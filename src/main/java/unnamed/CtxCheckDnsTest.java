/*
 * Runs a DNS check executable on the monitored host and reports two measures, forward lookup
 * status and reverse lookup status. computeMeasures first calls setRealCmd to build the quoted
 * command line, using either the configured path or a shared home-path table keyed by
 * reportingName. It then runs the command locally when an agent is present, or remotely through
 * XCmdGeneric in agentless perfmon mode. It scans the output lines and passes the two values to
 * addNewMeasure: 0 means success, 1 means failure and -5 means no matching line was seen.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCheckDnsTest extends GenericTest {
	private boolean isReverseLookup = false;
	private String realCmd = "";
	private static String ctxTestsPath = "\\HealthMon\\Tests\\Citrix";
	/**
	 * cmd and cmd1 name the same executable; only the arguments differ, and cmd1Args adds /r1 when
	 * reverse lookup is enabled.
	 */
	private static String cmd = "checkdns.exe";
	private static String cmd1 = "checkdns.exe";
	private static String cmdArgs = " /v";
	private static String cmd1Args = " /v /r1";
	private EgUtilities egutil = null;
	private XCmdGeneric xcmdG = null;
	private String path="";
	
	private String revLookup="";
	
	public CtxCheckDnsTest(String []args) {
		super(args);
		isNewDynamicInfoTest = true;	
		path = 	getValueForParam("Health_monitor_test_path");   
		revLookup=getValueForParam("Reverse_lookup_enabled");
	}

	@Override
	public void computeMeasures(Hashtable prevMeas) 
	{
		try 
		{
			
			setRealCmd();
			ArrayList outputList = null;
			if (!meAgentless) 
			{
				egutil = EgUtilities.createInstance();
				outputList = egutil.getExecOutputLines(realCmd);
			} 
			else if (isPerfmon)
			{
				checkNbt();
				if(nbtName == null)	
				{
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg);
					xcmdG = null;
					return;
				}
				// The remote executor is created once and reused across runs; it is cleared when
				// the name lookup fails, so a later run builds a new one.
				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				outputList = xcmdG.executeRemoteCommand(realCmd);
			}
			
			// In agentless mode without perfmon no command runs and outputList stays null, so no
			// measure is added. Only element 0 is read, as the list of output lines.
			if(outputList == null || outputList.size() < 2) 
			{
				System.out.println(entity+" Output is null or size < 2 for cmd is "+realCmd);
				return;
			}
			
			ArrayList valueList = (ArrayList) outputList.get(0);
			if(valueList == null || valueList.size() == 0)	
			{
				System.out.println(entity+" Output is null or empty for cmd is "+realCmd);
				return;
			}
			
			double forwardResult=-5;
			double reverseResult=-5;
			
			int size = valueList.size();
			
			for (int i=0;i<size;i++)  
			{
				
				String curLine = (String)valueList.get(i);
				if(curLine == null)	
					continue;
				
				curLine = curLine.trim();
				if(curLine.length() == 0)	
					continue;	
				
				// If several lines match, the last one wins, and a line containing both words
				// counts only as forward. Reverse lines are ignored unless reverse lookup is
				// enabled, which leaves reverseResult at -5.
				if(curLine.indexOf("forward")>-1)
				{
					if(curLine.startsWith("Successful forward lookup"))
					{
						forwardResult=0;
					}
					else
					{
						forwardResult=1;
					}
				}
				else if(curLine.indexOf("reverse")>-1 && isReverseLookup)
				{
					if(curLine.startsWith("Successful reverse lookup"))
					{
						reverseResult=0;
					}
					else
					{
						reverseResult=1;
					}
				}
				
		}
			
			ArrayList dblArray = new ArrayList();
			dblArray.add(new Double(forwardResult));
			dblArray.add(new Double(reverseResult));
			
			addNewMeasure(dblArray);
			
		} catch(Exception ex) {
			String exStMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, exStMsg);
		}
	}
	
	private void setRealCmd() 
	{
		String cmdPath = "";
		
		// Only "true" or "yes", ignoring case, enables reverse lookup; nothing here resets the
		// flag, so once set it stays set for this object.
		if(revLookup!=null && (revLookup.equalsIgnoreCase("true") || revLookup.equalsIgnoreCase("yes")))
		{
			isReverseLookup = true;
		}
		
		// Example: path C:\Tools\ loses its trailing backslash, giving realCmd
		// "C:\Tools\checkdns.exe" /v with the path in quotes. Only one trailing separator is
		// removed per call, and the trimmed value is kept in the field.
		if( path != null && path.length() > 0 && !path.equalsIgnoreCase("none") && !path.equalsIgnoreCase("default") ) 
		{
			if(path.endsWith("\\"))
				path = path.substring(0,path.length()-1);
			else if(path.endsWith("/"))
				path = path.substring(0,path.length()-1);
			
			if(isReverseLookup)
			{
			realCmd = "\""+path+"\\"+cmd1+"\""+cmd1Args;	
			}
			else
			{
				realCmd = "\""+path+"\\"+cmd+"\""+cmdArgs;
			}
		} 
		else 
		{
			// On a table miss the helper runs once to fill the entry for reportingName; if the
			// entry is still missing, cmdPath stays empty and the command becomes a bare
			// \checkdns.exe path.
			if(!meAgentless) {
				String tempPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(tempPath == null) {
					new CitrixHomeHelper(reportingName,meAgentless,ctxTestsPath).setCitrixHome("Citrix");
					String cht = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(cht != null)	cmdPath = cht;
				} else 
					cmdPath = tempPath;
			} 
			else if (isPerfmon) 
			{
				checkNbt();
				if(nbtName == null)	
				{
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg);
					return;
				}
				String tempPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(tempPath == null) {
					new CitrixHomeHelper(nbtName,reportingName,true,ctxTestsPath).setCitrixHome("Citrix");
					String cht = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(cht != null)	cmdPath = cht;
				} else 
					cmdPath = tempPath;
			}
			
			if(isReverseLookup)
			{
				realCmd = "\""+cmdPath+"\\"+cmd1+"\""+cmd1Args;
			}
			else
			{
				realCmd = "\""+cmdPath+"\\"+cmd+"\""+cmdArgs;
			}
		}
	}
}
