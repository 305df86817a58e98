/*
 * Picks a JCo 2 or JCo 3 qRFC test delegate from the Jco_version parameter and forwards calls to
 * it. The constructor decides the version once. After that, computeMeasures has the delegate fill
 * its measure table, takes that table over, and registers each info key with its list of measures.
 * The eight table getters hand the delegate's own detail tables to the detailed-diagnosis class,
 * so those tables hold whatever the last computeMeasures run left in them. A version that starts
 * with neither "2" nor "3" creates no delegate, and every later method then skips both branches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapQrfcTest extends GenericTest {

	
	
	/**
	 * Only one of the two delegates is ever created, matching the same version test that each
	 * method below repeats; the other one stays null.
	 */
	AsAbapQrfcJco2Test jco2Support = null;
	AsAbapQrfcJco3Test jco3Support = null;	
	/**
	 * Starts empty and is replaced by the delegate's table on each computeMeasures call; its keys
	 * are info strings and its values are ArrayLists of measures.
	 */
	private Hashtable measureHashtable = new Hashtable();
	String jcoVersion = null;

	public AsAbapQrfcTest(String[] paramArrStr) {
		super(paramArrStr);
		//Identify the version of Jco
		jcoVersion = getValueForParam("Jco_version");
		// A missing parameter counts as JCo 2, so null or "2.1" selects the JCo 2 delegate and
		// "3.0" selects the JCo 3 one.
		if(jcoVersion == null || jcoVersion.startsWith("2")){
			jco2Support = new AsAbapQrfcJco2Test(paramArrStr);
		}else if(jcoVersion.startsWith("3")){
			jco3Support = new AsAbapQrfcJco3Test(paramArrStr);
		}
	}

	public void computeMeasures(Hashtable paramhashTab) {
		
		if(jcoVersion == null || jcoVersion.startsWith("2")){	
			jco2Support.computeMeasures(paramhashTab);
			// Takes the delegate's table reference, and the loop below reports the entries that
			// table holds.
			measureHashtable = jco2Support.getMeasureHashtable(); 
		}else if(jcoVersion.startsWith("3")){
			System.out.println("Compute measure Calling 3 support ");
			jco3Support.computeMeasures(paramhashTab);
			measureHashtable = jco3Support.getMeasureHashtable();
		}

		// write the info
		String info = null;
		// Hashtable keys come back in no fixed order, so measures are registered in no particular
		// key order.
		Enumeration e = measureHashtable.keys();
		while(e != null && e.hasMoreElements() ){
			info = (String)e.nextElement();
			ArrayList mArrList = (ArrayList)measureHashtable.get(info);
			System.out.println("Info  :"+info+"  Measure ArrayList  :"+mArrList);
			// Each key and its list are passed to the inherited addNewMeasure.
			addNewMeasure(info,mArrList);
		}	

	}
	
	public Hashtable getSysFailTable(){
		
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			// Returns the delegate's field itself, so the diagnosis class sees the lists the
			// delegate built in its last run; the seven getters below follow the same pattern.
			return jco2Support.asAbapQrfcSysFailHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcSysFailHashtable;
		}
		// Reached only when the version starts with neither "2" nor "3"; the diagnosis methods
		// then return at their null check.
		return null;
	}
	
	public Hashtable getSysLoadTable(){
	
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.asAbapQrfcSysLoadlHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcSysLoadlHashtable;
		}
		return null;
		
	}
	
	public Hashtable getCPICErrTable(){
	
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.asAbapQrfcCpicErrlHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcCpicErrlHashtable;
		}
		return null;
	}
	
	public Hashtable getWaitingTable(){
		
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.asAbapQrfcWaitingHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcWaitingHashtable;
		}
		return null;
	}
	
	public Hashtable getNoSendsTable(){
		
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.asAbapQrfcNoSendsHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcNoSendsHashtable;
		}
		return null;
	}
	
	public Hashtable getLongReadyTable(){
		
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.asAbapQrfcLongReadyHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcLongReadyHashtable;
		}
		return null;
	}
	
	public Hashtable getLongRunningTable(){
	
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.asAbapQrfcLongRunningHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcLongRunningHashtable;
		}
		return null;	
	}
	
	public Hashtable getLongDurationTable(){
		
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.asAbapQrfcLongDurationHashtable;
			
		} else if (jcoVersion.startsWith("3")) {			
			return jco3Support.asAbapQrfcLongDurationHashtable;
		}
		return null;	
	}

	/**
	 * Responsible for freeing the memory  in the heap used in the test . 
	 * for e.g data structures used..
	 *
	 */
	public void freeTest() {
	
		if(jcoVersion == null || jcoVersion.startsWith("2")) {
			jco2Support.freeTest();
			
		}else if (jcoVersion.startsWith("3")) {
			jco3Support.freeTest();
		}
	}
	
	public static void main(String[] args) {
		for(int i=0;i<args.length;i++){
			if(args[i].equalsIgnoreCase("-password")){
				// The value after "-password" is replaced in the shared array by EgCrypt.decrypt's
				// result, so both this instance and the delegate's main receive the decrypted
				// value.
				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		// This instance is built only to read jcoVersion; the run itself is handed to the chosen
		// delegate's static main with the same arguments.
		AsAbapQrfcTest asqrfc = new AsAbapQrfcTest(args);
	if (asqrfc.jcoVersion == null || asqrfc.jcoVersion.startsWith("2")) {
			AsAbapQrfcJco2Test.main(args);
		} else if (asqrfc.jcoVersion.startsWith("3")) {
			AsAbapQrfcJco3Test.main(args);
		}

	}
}
