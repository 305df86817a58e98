/*
 * Runs the xenadmins.wsf script under cscript and turns each output line of the form
 * XenAdmin:type:value into one measure named by type. The script runs locally through
 * methodForCmdExec, or on the target host through XCmdGeneric. In agentless mode, whether the
 * script is present on the remote host is checked only every maxCheckCt runs, tracked by checkCt,
 * and the script is copied there if it is missing. Exceptions in a run are caught and printed, so
 * a run may report only part of its lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenAdminTest extends GenericTest{
	
	private static int maxCheckCt = 24; // Number of runs between checks for the script on the remote host
	/**
	 * Counts agentless runs since the last presence check. It is 0 on runs 1, 25, 49 and so on,
	 * and is reset when remote output is malformed so that the next run checks again.
	 */
	private int checkCt = 0;
	//This variable is used to determine if it needs to run the exe to check the remote directory
	public XenAdminTest(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
		
	}
	
	public void computeMeasures(Hashtable params) {
		
		try{
		ArrayList outputHolder=null;
		ArrayList outputLines = null;
		if(meAgentless == false)
		{
			outputLines = methodForCmdExec("cmd /c cscript.exe "  + EgMainAgent.strCScriptOptionalParamters +" "+ EgInstallInfo.getInstallDir()+"/lib/xenadmins.wsf");
		}else {
			outputHolder=null;						
			XCmdGeneric xcmdG=new XCmdGeneric(targetHost); 
			String vbsPath = EgInstallInfo.getInstallDir() + "/lib/xenadmins.wsf";
				try{					
					if((checkCt==0)&&(!xcmdG.checkForExeOnRemote("xenadmins.wsf"))) {
						xcmdG.copyExeToRemote(vbsPath, true);
					}
					checkCt++;
					if(checkCt>=maxCheckCt){
						checkCt=0; //Reset so that it checks again after maxCheckCt runs
					}
				}catch(Exception e) {e.printStackTrace();}
			outputHolder=xcmdG.executeRemoteCommand("cscript.exe "+ EgMainAgent.strCScriptOptionalParamters +" "+ EgInstallInfo.getXCmdRemoteDirectory()+"xenadmins.wsf //Nologo");
			// Remote output is a pair of lists, standard output then errors; any error line
			// discards the whole output for this run.
			if(outputHolder!=null && outputHolder.size()==2){
				ArrayList exeOuputList=(ArrayList)outputHolder.get(0); 
				ArrayList error=(ArrayList)outputHolder.get(1);
				if(error!=null&&error.size()>0)			outputLines=null;
				else	outputLines=exeOuputList;					
			}else{
				checkCt=0; //Reset check count to detect possible uninstallation
			}
		}

		if(outputLines!= null && outputLines.size()>0){
			int size=outputLines.size();
			for(int ll=0;ll<size;ll++){
				String type=null;
				double measureValue=0;
				String line=(String)outputLines.get(ll);
				line=line.trim();
				if(!line.startsWith("XenAdmin:"))	continue;
				// Stripping the prefix turns XenAdmin:*Users*:3 into *Users*:3. Its first field
				// loses the asterisks to give Users, and its second field parses to 3.0.
				String extractLine=replace(line,"XenAdmin:","");
				
				StringTokenizer tokenizer=new StringTokenizer(extractLine,":");
				if(tokenizer.countTokens()>= 2)
				{
					type=tokenizer.nextToken();
					if(type!=null)
						if(type.indexOf("*")>-1 && type.lastIndexOf("*")>-1)
						type=type.substring(type.indexOf("*")+1,type.lastIndexOf("*"));
					String valueStr=tokenizer.nextToken();
					valueStr=valueStr.trim();
					if(valueStr!= null && valueStr.length()>0){
						try{
							measureValue=Double.parseDouble(valueStr);
						}catch(Exception e){
							System.out.println("[XenAdministrator] "+"Exception occured in convert string to number :"+ e); 
						}
					}
				}
					// A line with fewer than two fields is still reported, with a null type and
					// value 0; a value that fails to parse is reported as 0.
					ArrayList values=new ArrayList();
					values.add(new Double(measureValue));
					addNewMeasure(type,values);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
			System.out.println("[XenAdmininstrator] "+"Exception occured while calling computeMeasures : "+e); 
		}
	}
		/**
		 * Runs the command locally and returns the first list of the exec result, its output
		 * lines. It returns null when the result has fewer than two lists or no output lines.
		 */
		public ArrayList methodForCmdExec(String command){
		ArrayList outputLines = null;
		EgUtilities egUtil= EgUtilities.createInstance();
		outputLines=egUtil.getExecOutputLines(command);
		if(outputLines!=null && outputLines.size()>=2){
			ArrayList i= (ArrayList)outputLines.get(0);
			if(i!=null && i.size()>0)
				return (i);					
			System.out.println("The command  "+ command +" is not in expected format");
			return null;
		}
		System.out.println(command + "command failed to execute");
		return null;
	}
	/**
	 * Replaces every occurrence by cutting the source at each match, so replacing XenAdmin: with
	 * nothing in XenAdmin:a gives a. replaceStr must not be empty: an empty string is found at
	 * index 0 on each pass and the loop never ends.
	 */
	protected String replace(String sourceString, String replaceStr, String newStr)
	{
		StringBuffer temp=new StringBuffer();
		while(sourceString.indexOf(replaceStr)>-1)
		{
			String str0=sourceString.substring(0,sourceString.indexOf(replaceStr));
			temp.append(str0+newStr);
			sourceString=sourceString.substring(sourceString.indexOf(replaceStr)+replaceStr.length(),sourceString.length());
		}
		if(sourceString.length()>0)
			temp.append(sourceString);
		return temp.toString();
	}
	
	/**
	 * Runs a single collection with an empty parameter table.
	 */
	public static void main(String[] args) { 
		
		Hashtable params = new Hashtable();
		XenAdminTest test = new XenAdminTest(args);
		test.computeMeasures(params);		
	 }
}
