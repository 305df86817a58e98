/*
 * Runs a local host cache check executable and reports three measures: cache initialization, entry
 * integrity and context-node verification. computeMeasures calls setRealCmd to build the quoted
 * command from the configured path or a shared home-path table keyed by reportingName. It then
 * runs the command locally, or remotely through XCmdGeneric in agentless perfmon mode, and scans
 * the output. The values go to addNewMeasure as 0 for success, 1 for failure and -5 when no
 * matching line appeared.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCheckLHCTest extends GenericTest {
	
	private String realCmd = "";
	
	private static String ctxTestsPath = "\\HealthMon\\Tests\\Citrix";
	private static String cmd = "CheckLHC.exe";
	private EgUtilities egutil = null;
	private XCmdGeneric xcmdG = null;
	private String path = "";
	
	public CtxCheckLHCTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		path = getValueForParam("Health_monitor_test_path");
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
				// The remote executor is built once and reused; it is cleared when the name lookup
				// fails so that a later run creates a fresh one.
				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				outputList = xcmdG.executeRemoteCommand(realCmd);
			}
			
			// Agentless mode without perfmon leaves outputList null and returns without a measure;
			// otherwise only element 0 is read, as the list of output lines.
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
			
			double initLHC=-5;
			double IntegrityVerify = -5;
			double ContextNodeVerify =-5;
			
			int size = valueList.size();
			
			for (int i=0;i<size;i++) 
			{
				String curLine = (String)valueList.get(i);
				if(curLine == null)	
					continue;
				
				curLine = curLine.trim();
				if(curLine.length() == 0)	
					continue;	
				
					// Branches are tested in order, so a line containing "initialized" counts only
					// toward initLHC even if it also matches a later test. A later matching line
					// overwrites an earlier result.
					if(curLine.indexOf("initialized")>-1)
					{
						if(curLine.startsWith("Successfully initialized the LHC"))
						{
							initLHC=0;
						}
						else
						{
							initLHC=1;
						}
					}
					else if(curLine.indexOf("Entry's integrity")>-1 || curLine.startsWith("LHC verification failed"))
					{
						
						if(curLine.startsWith("Successfully verified each Entry's integrity"))
						{
							IntegrityVerify=0;
						}
						else
						{
							IntegrityVerify=1;
						}
					}
					else if(curLine.indexOf("lhc context nodes")>-1)
					{
						
						if(curLine.startsWith("Successfully verified lhc context nodes"))
						{
							ContextNodeVerify=0;
						}
						else
						{
							ContextNodeVerify=1;
						}
					}
				
		}
			ArrayList dblArray = new ArrayList();
			dblArray.add(new Double(initLHC));
			dblArray.add(new Double(IntegrityVerify));
			dblArray.add(new Double(ContextNodeVerify));
			
			addNewMeasure(dblArray);
			
		} catch(Exception ex) {
			String exStMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, exStMsg);
		}
	}
	
	private void setRealCmd() 
	{
		String cmdPath = "";
		// A configured path other than none or default is used after one trailing separator is
		// removed, e.g. D:\Bin/ gives "D:\Bin\CheckLHC.exe"; the command takes no arguments.
		if( path != null && path.length() > 0 && !path.equalsIgnoreCase("none") && !path.equalsIgnoreCase("default") ) 
		{
			if(path.endsWith("\\"))
				path = path.substring(0,path.length()-1);
			else if(path.endsWith("/"))
				path = path.substring(0,path.length()-1);
			
			realCmd = "\""+path+"\\"+cmd+"\"";
		} 
		else 
		{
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
			// If the helper left no table entry, or the name lookup returned early, cmdPath is
			// empty and the command becomes a quoted bare \CheckLHC.exe.
			realCmd = "\""+cmdPath+"\\"+cmd+"\"";
		}
	}
}
