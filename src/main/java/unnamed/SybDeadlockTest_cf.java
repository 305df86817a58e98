/*
 * Reports whether the server's deadlock pipe is active, plus its max messages setting, for Sybase
 * ASE 15.7 and later only. The first call reads the server version and caches the outcome in
 * validCheckDone and isASE15Point7AndAbove. On older servers each call returns early and now and
 * then logs a notice; on supported servers computeValues fills datacoll, from which the two
 * measures are built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybDeadlockTest_cf extends SybConfigBase {

	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	private int msgLogCounter = 0;
	
	
	public SybDeadlockTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}
	
	public void computeMeasures(Hashtable requiredMeasures) {
		debugComputeMeasures(requiredMeasures,false);
	}
	
	public void debugComputeMeasures(Hashtable requiredMeasures, boolean isDebug) {
		String myMethod = "[ComputeMeasures]:";
		ArrayList Measures = null;
		try {
			
			if(!validCheckDone) {
				String aseEdition = getSybaseVersion(strDbHost,strDbPort,strUserName,strPassword,defaultCharSet,strEncryptPassword); 
				System.out.println(entity+"aseEdition :"+aseEdition);
				// An empty version returns before validCheckDone is set, so the check runs again
				// next call; an unparsable version becomes 0.0 and counts as below 15.7 from then
				// on.
				if(aseEdition == null || aseEdition.trim().length() <= 0) {
					logToErrorFile("Error  :",entity, "Failed to find version for targetHost:"+ targetHost + " reportingName :"+ reportingName+" Port :"+portNo);
					return;
				}
				double myDblVersion = 0.0;
				try {
					myDblVersion = Double.parseDouble(aseEdition);
				}catch(Exception e) {
					myDblVersion =0.0;
				}
				if(myDblVersion >= 15.7) {
					isASE15Point7AndAbove = true;
				}
				validCheckDone = true;
			}
			
			if(!isASE15Point7AndAbove) {
				// The notice appears on calls 1, 5, 9 and so on: after logging, the counter is
				// reset and then raised to 1, and it must pass 3 before the next notice.
				if(msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("Info :"," SybDeadlockTest_cf support from Sybase ASE 15.7 onwards ",targetHost + " reportingName :"+ reportingName);
					msgLogCounter = 0;
				}
				msgLogCounter += 1;
				return;
			}

			if(!computeValues()) {
				configError = true;
				return;
			}
			
			if(!datacoll.isEmpty()) {
				
				Measures = new ArrayList();
				
				// The first measure is YES only when checkStatus turns the pipe-active value into
				// "ON"; anything else gives NO.
				if("ON".equals(checkStatus(checkNull( (String)(datacoll.get("deadlock pipe active")),null),null))) 
					Measures.add("YES");
				else
					Measures.add("NO");
				
				//get max messages parameter
				Measures.add(checkNull((String)(datacoll.get("deadlock pipe max messages")),null));
		       
		       printOut(myMethod+"measureList::"+Measures);
		       // In debug mode the measures are only printed, not recorded.
		       if(!isDebug)
		    	   addNewMeasure(Measures);
				
			}
			
		}catch (Exception e) {
			configError = true;
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		Hashtable requiredMeasures 		= new Hashtable();
		SybDeadlockTest_cf di = new SybDeadlockTest_cf(args);
		di.computeMeasures(requiredMeasures);
	}
}
