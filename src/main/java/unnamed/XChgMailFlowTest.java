/*
 * Measures mail flow by running test-mailflow against a configured target address in an Exchange
 * management shell, and reports latency in seconds and a success percentage. The constructor
 * builds the command and resolves the console path, falling back to a PATH search.
 * checkConsolePath turns a folder into a .psc1 file path before each run. computeMeasures splits
 * each Name : Value line of the listed output and adds one two-value measure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
The output from the script is as follows
TestMailflowResult : Success
MessageLatencyTime : 00:03:37.7602203
IsRemoteTest       : False
Identity           : EXCH_2010_MBX\09957276793076d4ae1aec190e6723b4

This test outputs two parameters: 
1. MessageLatencyTime
2. TestMailflowResult
*/
public class XChgMailFlowTest extends GenericTest {
	

	private String consolePath="";
	private String targetMailAddress="";
	private String cmd="";
	
	public XChgMailFlowTest(String args[]) {
		super(args);
		setMeasureCount(2);
		consolePath=getValueForParam("XChgExtensionShellPath");
		
		
		targetMailAddress=getValueForParam("Target_email_address");
	
		// Piping to fl makes the cmdlet print one "Name : Value" line per property, which is the
		// form computeMeasures parses.
		cmd="test-mailflow -TargetEmailAddress "+targetMailAddress+" | fl";
		
		if (consolePath==null || consolePath.length()==0 || consolePath.equalsIgnoreCase("none")){
			consolePath=findShellPath();
		}
	}
	
	/**
	 * Returns consolePath unchanged when it already ends in .psc1 in any case. Otherwise
	 * exshell.psc1 is joined with a separator chosen from the path: C:\x\bin gives
	 * C:\x\bin\exshell.psc1, C:\x\ gives C:\x\exshell.psc1, and /opt/x gives /opt/x/exshell.psc1.
	 */
	public String checkConsolePath(){
		String extensionPath="";
		String lowString=consolePath.toLowerCase();
		if(!lowString.endsWith(".psc1")){
			if(lowString.endsWith("\\")||lowString.endsWith("/")){
				extensionPath=consolePath+"exshell.psc1";
			}else{
				if(lowString.indexOf("\\")>0){
					extensionPath=consolePath+"\\exshell.psc1";
				}else{
					extensionPath=consolePath+"/exshell.psc1";
				}			
			}
		}else{
			extensionPath=consolePath;
		}
		return extensionPath;
	}

	public void computeMeasures(Hashtable h) {
		if(consolePath==null){
			System.out.println("console path is found to be empty in XChgMailFlowTest. So existing ...");
			return;
		}
		try{
		ArrayList outerList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(checkConsolePath(),cmd);
		
		// A two-element result is unwrapped to its first element, which holds the output lines.
		if(outerList!=null && outerList.size() == 2 )
		{
			outerList = (ArrayList) outerList.get(0);
		}		
		if(outerList == null || outerList.size() == 0){
			// In passive mode an empty result still reports -5 for each of measureCount values;
			// otherwise nothing is added for this run.
			if(isPassive){
			ArrayList valList = new ArrayList();
			for(int i = 0;i < measureCount; i++){
			      valList.add(new Double(-5d));
			      }
			 addNewMeasure(valList);	
			}
			return ;
			}
		String line="";
		String name="";
		String value="";
		int index=0;
		int size=outerList.size();
		double result = -5;
		double latency= -5;
		double latency_seconds = 0.0;
		double latency_hours = 0.0;
		double latency_minutes = 0.0;
		for(int i=0;i<size;i++) {
			  line = ((String)outerList.get(i)).trim();				
			  if (line == null || line.length() == 0) continue;
			  name="";
			  value="";
			  // Only the first colon splits the name from the value, so "MessageLatencyTime :
			  // 00:03:37.7602203" keeps the whole time as the value.
			  if (line.indexOf(":") > -1){
				  index=line.indexOf(":");
				  name = (line.substring(0,index)).toLowerCase().trim();
				  value = (line.substring(index+1)).toLowerCase().trim();
			  }
			  // Any result other than Success counts as 0, so the measure reads 100 or 0, or -5
			  // when the line is absent.
			  if(name.equalsIgnoreCase("TestMailflowResult")){
				  if(value.equalsIgnoreCase("Success")){
					  result=100;
				  }
				  else{
					  result=0;
				  }
				  continue;
			  }else if(name.equalsIgnoreCase("MessageLatencyTime")){
				  
				  StringTokenizer latencyTime = new StringTokenizer(value,":");
				  int numOfTokens=latencyTime.countTokens();
				  String latency_hrs="";
				  String latency_mins="";
				  String latency_secs="";
				  // Fewer than three parts leave hours, minutes and seconds at 0, so latency
				  // becomes 0 rather than -5. A parse failure keeps whichever parts were parsed
				  // before it.
				  if(numOfTokens>=3){
					  latency_hrs=latencyTime.nextToken().trim();
					  latency_mins=latencyTime.nextToken().trim();
					  latency_secs=latencyTime.nextToken().trim();
					  try{
						 if(latency_hrs.length()>0 && latency_mins.length()>0 && latency_secs.length()>0)  {
							 latency_hours = Double.parseDouble(latency_hrs);
							 latency_minutes = Double.parseDouble(latency_mins);
							 latency_seconds = Double.parseDouble(latency_secs);
						 }
					  }
					  catch(NumberFormatException nfe)
					  {
						  nfe.printStackTrace();
					  }
				  }
					
					// For 00:03:37.7602203 this is 0*3600 + 3*60 + 37.7602203 = 217.7602203
					// seconds.
					latency = (latency_hours * 60 * 60) + (latency_minutes*60) + latency_seconds;
					continue;
			  }

			}
		
		ArrayList valList = new ArrayList();
		valList.add(new Double(latency));
		valList.add(new Double(result));
		addNewMeasure(valList);
		}catch(Exception e){
			System.out.println("[XChgMailFlowTest] Exception occured while calling computeMeasures : "+e);
		}
	}

	public static void main(String[] args) 
	{
		Hashtable h=new Hashtable();
		XChgMailFlowTest obj=new XChgMailFlowTest(args);
		obj.computeMeasures(h);
	}

	
	/**
	 * Runs set, locally or through XCmdGeneric when agentless, and takes the first path= entry
	 * containing "Exchange Server". It returns that entry with exshell.psc1 appended if it also
	 * contains "bin"; otherwise the entry is cut after "Exchange Server" and bin\exshell.psc1 is
	 * appended.
	 */
	public String findShellPath(){
		ArrayList outerList=null;
		ArrayList pathList;
		String extensionPath=null;
		String command="set";
		if(!meAgentless) {
			outerList =EgUtilities.createInstance().getExecOutputLines(command) ;
		}else {
			if(extensionPath==null)	{
				XCmdGeneric Cmg=new XCmdGeneric(nbtName);
				outerList=Cmg.executeRemoteCommand(command);
			}
		}
			// With fewer than two result elements, null is returned without setting an error
			// message.
			if((outerList != null)&&(outerList.size() >= 2)) {
				pathList = (ArrayList)outerList.get(1);
				outerList = (ArrayList)outerList.get(0);
				int numberOfEntries = outerList.size();
				String outputLine="";
				String tempExtensionPath="";
				//General logic to find out path name
				for(int i=0;i<numberOfEntries;i++){
					outputLine = (String)outerList.get(i);
					if(outputLine.toLowerCase().startsWith("path=") && outputLine.indexOf("Exchange Server")>=0){
						int eqIndex=outputLine.indexOf("=");
						if(eqIndex>=0){
							String pathVariable=outputLine.substring(eqIndex+1);
							StringTokenizer st=new StringTokenizer(pathVariable,";");
							int tokens=st.countTokens();
							for(int j=0;j<tokens;j++){
								String token=st.nextToken();
								int indexES=token.indexOf("Exchange Server");
								int indexBIN=token.toLowerCase().indexOf("bin");
								if(indexES>0 && indexBIN > 0){
									String exshellPath=token+"\\"+"exshell.psc1";
									System.out.println("[XChgMailFlowTest] Found path 1 "+exshellPath);
									extensionPath=exshellPath;
									outputLine = "";
									return extensionPath;
								}else if(indexES>0){								
									String exshellPath=token.substring(0, indexES+"Exchange Server".length());
									// append bin\exshell.psc1 to the path.
									exshellPath=exshellPath+"\\"+"bin"+"\\"+"exshell.psc1";
									System.out.println("[XChgMailFlowTest] Found path "+exshellPath);
									extensionPath=exshellPath;
									outputLine = "";
									return extensionPath;
								}
							}						
							
						}
					}
				}	
				errorMsg = "No information found regarding the Exchange Server in the %path% variable";
				setErrorMessage(errorMsg);
				return null;
			}
			return null;
		}	
	}
