/*
 * Counts the entries reported by the ADLostAndFound.vbs script and publishes that count as the
 * single measure. The script runs locally through cscript, or, in agentless mode, on targetHost
 * through XCmdGeneric after being copied there if it is absent. The output lines that are not
 * status markers are kept in the public arrayList, which ADOrphanObjsTest_DD later reads to upload
 * one detail line per entry.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADOrphanObjsTest extends GenericTest{
	public ArrayList arrayList = new ArrayList();
	/**
	 * Cycle counter for the remote copy check: it runs 0 to 23 and wraps, and is reset to 0 after
	 * a failed remote run.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 24;

	/**
	 * Constructor
	 * processes the command line parameters
	 * @param String array
	 */
	public ADOrphanObjsTest(String[] argv) {
		super(argv);
		setMeasureCount(1);
	}
	/**
	 * freeTest method, resets the collected orphaned objects
	 *
	 */
	public void freeTest() {
	 	arrayList = new ArrayList();
	}


	/**
	 * computeMeasures method, starting point of execution
	 * 
	 * @param Hashtable, parameter
	 */
	public void computeMeasures(Hashtable params) {
		ArrayList outStreamData = null;
		// A fresh list on each run, so the count and the detail lines describe only this run.
		arrayList = new ArrayList();
		if(!meAgentless){
			outStreamData = methodForCmdExec("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/ADLostAndFound.vbs //Nologo");
		} else {
			XCmdGeneric xCmdObj = null;
			xCmdObj = new XCmdGeneric(targetHost);
			String locFileToCopy = EgInstallInfo.getInstallDir()+"/lib/ADLostAndFound.vbs";			
			
			try{
				// The existence check, and the copy if needed, happens only when checkCt is 0.
				// Calls 1, 25, 49 and so on check, while calls 2 to 24 skip straight to execution.
				// A copy failure is printed and execution still proceeds.
				if((checkCt == 0) && !xCmdObj.checkForExeOnRemote("ADLostAndFound.vbs")) {
					xCmdObj.copyExeToRemote(locFileToCopy, true);
				}
				checkCt++;
				if(checkCt >= maxCheckCt){
					checkCt = 0;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			outStreamData = xCmdObj.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"ADLostAndFound.vbs //Nologo");
			// A remote result must hold exactly the output and error lists; anything else counts
			// as no output and resets checkCt, so the next run checks for the script again.
			if ((outStreamData == null) || (outStreamData.size() != 2)){
				checkCt = 0;
				outStreamData = null;
			} else {
				outStreamData = (ArrayList)outStreamData.get(0);	//0th index for out stream 1 for err stream
			}
		}
		// Without output a count is still reported, and it is 0 because arrayList was just
		// replaced.
		if (outStreamData == null || outStreamData.size() == 0) {
			ArrayList result = new ArrayList();  
			result.add(new Double(arrayList.size()));
			addNewMeasure(result);
			return;      
		}
		String curLine = "";
	 	int size = outStreamData.size();
	 	for(int i=0;i<size;i++){
	  		curLine = (((String)outStreamData.get(i)).trim());
	  		if(curLine == null || curLine.length() == 0)
	   			continue;

			// Lines starting with Ok, EgDone or lostAndFound; are script status lines and are not
			// counted.
			if(curLine.startsWith("Ok"))
				continue;

			if(curLine.startsWith("EgDone"))
			  	continue;

			if(curLine.startsWith("lostAndFound;"))
				continue;

	  		arrayList.add(curLine);
		}
	ArrayList result = new ArrayList();  
	result.add(new Double(arrayList.size()));
	addNewMeasure(result);
	}
	
	
	/**
 	* Executes the command and returns the lines of its output stream,
 	* or null if the command failed or produced no output.
 	* @param String
 	* @return Arraylist
 	*/
	public ArrayList methodForCmdExec(String strCmd) {

		EgUtilities egUtil = EgUtilities.createInstance();
		ArrayList outData = egUtil.getExecOutputLines(strCmd);
		ArrayList outStreamData = null;
		// Returns null when the exec result lacks the output and error lists or when the output
		// list is empty.
		if ((outData == null) || (outData.size() < 2)) {
			System.out.println(strCmd + "command failed to execute");
			return null;
		}
		outStreamData = (ArrayList) outData.get(0);
		if ((outStreamData == null) || (outStreamData.size() <= 0)) {
			System.out.println("The command  " + strCmd + " is not in expected format");
			return null;
		}
		return outStreamData;
	}

}
