/*
 * Runs the GC.vbs script with cscript, either locally or on the remote host named by nbtName, and
 * turns its text output into four measures: total, available and unavailable global catalogs, and
 * the unavailable share in percent. Lines listing the catalogs themselves go into ddAvailGC and
 * ddUnAvailGC for ADGCAvailTest_DD to read. Those lists grow across runs until freeTest replaces
 * them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the available and unavailable AD global catalogs reported by GC.vbs.
 *
 */
public class ADGCAvailTest extends GenericTest {

	private String  cmd     = "";
	public  ArrayList ddAvailGC=new ArrayList();
	public  ArrayList ddUnAvailGC=new ArrayList();
	/**
	 * This field initializer runs after super(args), so it uses measurePeriod as set by then. With
	 * a measurePeriod of 300000 the timeout is 300 * 70 / 100 = 210.
	 */
	private long    execTimeOut=(measurePeriod/1000)*70/100;
	/**
	 * Runs one measurement from the command line with an empty table.
	 */
	public static void main(String[] args) 
	{
		Hashtable htb=new Hashtable();
		ADGCAvailTest obj=new ADGCAvailTest(args);
		obj.computeMeasures(htb);
	}

	/**
	 * Creates the test from its configuration.
	 * @param args
	 */
	public ADGCAvailTest(String[] args) {
		super(args);
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	} 



	/**
	 * Runs the given command locally and returns its output lines.
	 */
	private  ArrayList runCommandForAgentBase(String cmdToRun) {
		ArrayList execOutputOrErr=null;
		try {
			// The result is expected as two lists, output lines then error lines; any other shape
			// returns null. Error lines are only printed here and the output is still returned,
			// unlike the remote path.
			ArrayList execOutput = EgUtilities.createInstance().getExecOutputLines(cmdToRun, execTimeOut, "GC.vbs");
			if(execOutput != null &&   execOutput.size()==2){	
				execOutputOrErr = (ArrayList) execOutput.get(0);
				ArrayList list2 = (ArrayList) execOutput.get(1);
				if(list2 != null && list2.size()>0){
				String errMsg=list2.toString();
				System.out.println("Error Message [ADGCAvailTest] "+reportingName+" Could not Run "+cmdToRun+" Command :"+errMsg);
				
				}
			}
			return execOutputOrErr;
		} catch (Exception e) {
			// Any exception gives null, which computeMeasures treats as no output.
			return null;
		} 
	}
	
	/**
	 * Runs GC.vbs locally or on the remote host and reports the GC counts.
	 */
	public void computeMeasures(Hashtable listIn) {

		double availGCs=0.0;
		double unavailGCs=0.0;
		double takeOver=0.0;
		double percent=0.0;
		ArrayList  execOutputOrErr=new ArrayList();
		if (!meAgentless) {
				String exePath = EgInstallInfo.getInstallDir() + "/lib/GC.vbs" ;
				cmd = "cmd /c cscript.exe " + exePath ;
				execOutputOrErr=runCommandForAgentBase(cmd);	
		} else if(isPerfmon) {	
			checkNbt();
			if (nbtName == null || nbtName.length()==0 )
				return;	
			XCmdGeneric obj=null;
			obj = new XCmdGeneric(nbtName);		
			String srcPath= EgInstallInfo.getInstallDir() + "/lib/GC.vbs" ; 
			// GC.vbs is copied to the remote host only when it is not already there.
			if (!obj.checkForExeOnRemote("GC.vbs"))
				obj.copyExeToRemote(srcPath);
			execOutputOrErr=obj.executeRemoteCommand("cscript.exe "+ EgMainAgent.strCScriptOptionalParamters +" "+ EgInstallInfo.getXCmdRemoteDirectory() +"GC.vbs //Nologo");
				if(execOutputOrErr != null &&   execOutputOrErr.size()==2){	
					ArrayList list1 = (ArrayList) execOutputOrErr.get(0);
					ArrayList list2 = (ArrayList) execOutputOrErr.get(1);
					// On the remote path any error line discards the whole output, so no measures
					// are added this run.
					if(list2 != null && list2.size()>0){
						execOutputOrErr=null;
						String errMsg=list2.toString();
						System.out.println("Error Message [ADGCAvailTest] "+reportingName+" Could not Run "+srcPath+" Command :"+errMsg);
					}
					else{
						execOutputOrErr=list1;
					}
		
				}
		}		
		if(execOutputOrErr != null && execOutputOrErr.size() != 0) 
		{			
			int cnt = execOutputOrErr.size();
			for(int i=0; i < cnt;i++) {
				String line = (String) execOutputOrErr.get(i);
				line = line.trim();
				if (line == null || line.length () == 0) continue;
				if (line.startsWith ("Microsoft")) continue;
				if (line.startsWith ("Copyright")) continue;
				if (line.startsWith("Ok")) continue;
				if(line.startsWith("EgDone")) continue;
				int totalAvailInd=line.indexOf("Total Available GCs :");
				int totalUnavailInd=line.indexOf("Total Unavailable GCs :");			
				int availTakeOverInd=line.indexOf("Available GCs are :");
				int unavailTakeOverInd=line.indexOf("Unavailable GCs are :");
					// The two total lines set the counts through getDoublevalue, so a missing or
					// unparsable number counts as 0. The two listing lines are stored whole for
					// the detail reports.
					if (totalAvailInd != -1 ){
						String strVal = line.substring(line.indexOf (":") + 1).trim ();
						if (strVal == null || strVal.length () == 0) availGCs = 0;
						availGCs = getDoublevalue(strVal);
					}else	if (totalUnavailInd != -1 ){
						String strVal = line.substring(line.indexOf (":") + 1).trim ();
						if (strVal == null || strVal.length () == 0) unavailGCs = 0;
						unavailGCs = getDoublevalue(strVal);
					}else if (availTakeOverInd != -1){
						ddAvailGC.add(line);
					}else if (unavailTakeOverInd != -1){
						ddUnAvailGC.add(line);
					}
					// Recomputed after every line, so the final values use the last totals seen.
					// With 3 available and 1 unavailable, the total is 4 and the percent is 1 / 4
					// * 100 = 25.
					takeOver = availGCs + unavailGCs;
					percent = takeOver > 0 ? unavailGCs / takeOver * 100 : 0.0;
			}
			
			ArrayList   arrList = new ArrayList ();
			// Measure order: total, available, unavailable, percent unavailable.
			arrList.add(new Double(takeOver));
			arrList.add(new Double(availGCs));
			arrList.add(new Double(unavailGCs));
			arrList.add(new Double(percent));
			addNewMeasure (arrList);
			return;
		}else{
			return;
		}
	}
	
	
	
	/**
	 * This method is used to converting the value to double from String.
	 */	
	private double getDoublevalue(String strVal) {
		double d = 0.0;
		Double dobj = null;
		if(strVal!=null && strVal.length ()>0 ){
			try 
			{
				// Double.valueOf accepts forms such as "3" or "3.0"; anything else prints a stack
				// trace and yields 0.
				dobj = Double.valueOf(strVal.trim ());
				if(dobj != null)
					d = dobj.doubleValue(); 
			} catch(NumberFormatException e) 
			{
				d = 0.0;
				e.printStackTrace();
			}
		}
		return(d);
	}

	public void freeTest() {
		//reset the detailed diagnosis lists
		ddAvailGC=new ArrayList();
		ddUnAvailGC=new ArrayList();
	}
}
