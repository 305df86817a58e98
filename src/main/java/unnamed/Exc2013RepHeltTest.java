/*
 * Runs a PowerShell script through the configured console path and turns each output line of the
 * form name;result;detail into one measure under that name: 1 when result is Passed in any case,
 * otherwise 0. Lines whose detail does not start with '-' are also appended to ddHash under their
 * name, where Exc2013RepHeltTest_DD.Status_dd reads them for the detail text. Entries build up
 * across runs until freeTest replaces the map.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013RepHeltTest extends GenericTest {
	private String consolePath = "";
	private String cmd = "";
	public Hashtable ddHash = new Hashtable();
	
	/**
	 * Runs one collection with the command-line arguments as test parameters and an empty data
	 * table.
	 */
	public static void main(String args[]) {
		Exc2013RepHeltTest massScanObj = new Exc2013RepHeltTest(args);
		
		massScanObj.computeMeasures(new Hashtable());
	
	}

	public Exc2013RepHeltTest(String[] tokenizer) {
		super(tokenizer);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		consolePath = getValueForParam("XChgExtensionShellPath");
		
		cmd = EgInstallInfo.getInstallDir() + "/lib/XChgReplicationHealth.ps1";
		 
		// With signed scripts enabled in the agent, the copy under the signed-scripts directory is
		// run instead.
		if(EgMainAgent.isPSSignedScriptEnabled){
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgReplicationHealth.ps1";
		}  
	}
	
	public void computeMeasures(Hashtable perfData) {
		
		ArrayList CmdletRes = runCommandForCmdletObject(consolePath,cmd);
		
		// No output, an exception from the utility or a result of unexpected shape all end the run
		// without measures.
		if(CmdletRes == null || CmdletRes.size() == 0){
			return;
		}
		
		int  size = CmdletRes.size();
	
		String name ="";
		String data = "";
		String key = "";
		int res = -5;
		for (int i = 0; i < size; i++) {

			data = (String) CmdletRes.get(i);
			if(data == null || data.length() == 0){
				continue;
			}
			data = data.trim();
			System.out.println(data);
			int count1 = new StringTokenizer(data,";").countTokens();
			
			System.out.println(count1);
			
			if(count1 == 2){
				data += "-";
			}
			StringTokenizer str = new StringTokenizer(data,";");
			//name, result, error
			int count = str.countTokens();
			// Only three-token lines yield a measure, e.g. "Copy;Failed;detail" gives 0.0 under
			// Copy.
			if(count ==  3){
				
				 name = str.nextToken();
				 String result = str.nextToken();
				
				 if(result.equalsIgnoreCase("Passed")){
					 res = 1;
				 } else { res = 0;}		
				 key = str.nextToken();
				 ArrayList row = new ArrayList();
	 			 Double val = null;
	 			val = (double)res;
	 			row.add(val);
	 			addNewMeasure( name, row);
				
			}
			// Unless the detail starts with '-', the whole line is appended to the list under its
			// name, so a repeated name collects several lines.
			if(key.startsWith("-") == false){
				if(name != null && name.length() > 0 ){
					if(ddHash.containsKey(name)){
						ArrayList arrList =(ArrayList) ddHash.get(name);
						if( arrList == null || arrList.size() == 0){
							arrList = new ArrayList();
						}
						arrList.add(data);
						ddHash.put(name, arrList);
					} else {
						ArrayList arrList = new ArrayList();
						arrList.add(data);
						ddHash.put(name,arrList);
					}
				}
			}
		}
	}

	/**
	 * Returns the first of the two lists the utility yields and prints the second when it has
	 * entries. A result not holding exactly two lists gives null, as does any exception.
	 */
	private ArrayList runCommandForCmdletObject( String consolePath,String cmd ) {
		ArrayList outLines = null;
		
		try{
			
			ArrayList result = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath,cmd);
			if (result != null && result.size() == 2) {
	
			outLines = (ArrayList)result.get(0);//outline
			
			ArrayList  errorLines = (ArrayList)result.get(1);//error line
			
	
	 		if(errorLines != null && errorLines.size() > 0) {
	 			String str = errorLines.toString();
	 			System.out.println("Error Message [Exc2013RepHeltTest] " + reportingName +" Could not Run cmdlet object " + " " +cmd + " " +"Command :" + str);
	 		}
			}
					
			return outLines;
		} catch (Exception ex) {
			return null;
		}
	}
	

	/**
	 * Drops all stored diagnosis lines, which otherwise accumulate from run to run.
	 */
	public void freeTest() {
		ddHash = new Hashtable();
		
	}


}
