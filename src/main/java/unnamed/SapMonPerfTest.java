/*
 * Selects a JCo 2 or JCo 3 performance test from the Jco_version parameter and forwards measure
 * collection, logging and detailed-diagnosis data to it. A missing version or one starting with
 * "2" picks the JCo 2 class, and one starting with "3" picks JCo 3; for any other value neither is
 * built. computeMeasures copies each key and list from the chosen test's hashtable into
 * addNewMeasure. getDDData hands the chosen test's ddhash to the matching _DD class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapMonPerfTest extends GenericTest{
	
	SapMonPerfJco2Test mp2 = null;
	SapMonPerfJco3Test mp3 = null;
	String jcoVersion = null;
	public SapMonPerfTest(String[] args){
		super(args);
		this.jcoVersion = getValueForParam("Jco_version");
		if (jcoVersion == null || jcoVersion.startsWith("2")){
			mp2  = new SapMonPerfJco2Test(args);
		} else if (jcoVersion.startsWith("3")){
			mp3  = new SapMonPerfJco3Test(args);
		}
	}


	@Override
	public void computeMeasures(Hashtable measureHash) {
		Hashtable ht = null;
		if (jcoVersion == null || jcoVersion.startsWith("2")){
			ht = mp2.getMeasures(measureHash);
		} else if (jcoVersion.startsWith("3")){
			ht = mp3.getMeasures(measureHash);
		}
		// Hashtable enumeration order is unspecified, so measures are added in no fixed order.
		Enumeration e = ht.keys();
		String key = null;
		ArrayList valList = null;
		while(e.hasMoreElements()){
			key = (String)e.nextElement();
			valList = (ArrayList)ht.get(key);
			addNewMeasure(key,valList);
		}		
	}
	public void printOut(String message)
	{
		if (jcoVersion == null || jcoVersion.startsWith("2")){
			mp2.printOut(message);
		} else if (jcoVersion.startsWith("3")){
			mp3.printOut(message);
		}
	}
	
	public synchronized Hashtable getDDData()
	{
		if (jcoVersion == null || jcoVersion.startsWith("2")){
			return mp2.ddhash;
		} else if (jcoVersion.startsWith("3")){
			return mp3.ddhash;
		}
		return null;
	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The value after -password is replaced by EgCrypt.decrypt's result before any
				// test is built, and only the first occurrence is handled.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		SapMonPerfTest spmt = new SapMonPerfTest(args);
		if (spmt.jcoVersion == null || spmt.jcoVersion.startsWith("2")){
			SapMonPerfJco2Test.main(args);
		} else if (spmt.jcoVersion.startsWith("3")){
			SapMonPerfJco3Test.main(args);
		}
	}
	
}
