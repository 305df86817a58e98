/*
 * Runs XChgTestMailFlow.ps1 through the Exchange shell with the configured timeout and reports
 * each step of its output as a separate measure row. Each output line has the form
 * step;status;h:m:s, and each row holds a success flag and a response time in seconds. The
 * constructor builds the command once, switching to the signed-script path when that mode is on.
 * computeMeasures reruns the command on every call through runCommandForCmdletObject.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013LoclConTest extends GenericTest {
	private String consolePath = "";
	private String cmd = "";
	private String timeout = "";
	public static void main(String args[]){
	
		Exc2013LoclConTest gt = new Exc2013LoclConTest(args);
		gt.computeMeasures(new Hashtable());
	}
	public Exc2013LoclConTest(String[] Uparam)
	{
		
		super(Uparam);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		this.consolePath = getValueForParam("XChgExtensionShellPath");
		timeout = getValueForParam("Execution_timeout");
		// The timeout value is passed as the script's only argument.
		cmd = EgInstallInfo.getInstallDir() + "/lib/XChgTestMailFlow.ps1 "+timeout+"";
		if (EgMainAgent.isPSSignedScriptEnabled) 
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgTestMailFlow.ps1 "+timeout+"";	 

	}
	
	public void computeMeasures(Hashtable currentTable)  {
		String step = "";
		// -5 marks a value as unavailable.
		double result = -5.0;
		double responseTime = -5.0;
		ArrayList list =null;
		
		double hrs = 0.0;
		double mins =0.0;
		double secs =0.0;
		
			list = runCommandForCmdletObject(consolePath, cmd);		
			
		// No output or a failed run reports nothing for this cycle.
		if(list == null || list.size() == 0)return;
		
		int lsize = list.size();
		for(int ii=0;ii<lsize;ii++){
			String str = (String)list.get(ii);
			if(str == null || str.length()==0)continue;
			str = str.trim();
			StringTokenizer st = new StringTokenizer(str,";");			
			int ct = st.countTokens();
			// Lines with fewer than three ;-separated fields are skipped; any fields after the
			// third are not read.
			if(ct >= 3){
				step = st.nextToken();
				String tmp = st.nextToken();
				// Any status other than Success (case-insensitive) is reported as 0.
				if(tmp.equalsIgnoreCase("Success")){
					result = 1.0;
				}else{
					result = 0.0;
				}
				String timetaken = st.nextToken();
				
				if(timetaken != null && timetaken.length() > 0){
					StringTokenizer st1 = new StringTokenizer(timetaken,":");
					int tokCount = st1.countTokens();
					String hr = "";
					String min = "";
					String sec = "";
					if(tokCount >= 3){
						hr = st1.nextToken().trim();
						min = st1.nextToken().trim();
						sec = st1.nextToken().trim();
						try{
							if(hr.length()>0 && min.length()>0 && sec.length()>0){
								hrs =  Double.parseDouble(hr);
								mins = Double.parseDouble(min);
								secs = Double.parseDouble(sec);
							}
						}catch(NumberFormatException ne){
							ne.printStackTrace();
						}
					}
					// Example: "0:01:30.5" gives 0*3600 + 1*60 + 30.5 = 90.5 seconds.
					responseTime = hrs*60*60+mins*60+secs;
				}
				ArrayList list1 = new ArrayList();
				list1.add(new Double(result));
				list1.add(new Double(responseTime));
				// The step name becomes the descriptor for this row of two measures.
				addNewMeasure(step,list1);
			}
		}
	}
	/**
	 * Expects the util to return exactly two lists, output lines then error lines. Error lines are
	 * only printed and the output is still returned. Any other shape yields null, and an exception
	 * also yields null.
	 */
	private ArrayList runCommandForCmdletObject(String consoleIdentity, String cmdGets){
		ArrayList returnList=null;
		try{
			EgUtilities egUtil = EgUtilities.createInstance();
			ArrayList retval=egUtil.getExecOutputLinesForPSCommand(consoleIdentity, cmdGets);
			if(retval != null && retval.size() == 2){
				returnList=(ArrayList)retval.get(0);
				ArrayList errorList=(ArrayList)retval.get(1);

				if(errorList != null && errorList.size() >0){
					String errormsg=errorList.toString();
					System.out.println("Error Message [Exc2013LoclConTest] "+reportingName+ " Could not Run cmdlet object " +" "+ cmdGets+" Command :"+ errormsg);				
				}
			}
			return returnList;
		}catch(Exception e){			
			return null;
		}
	}
}
