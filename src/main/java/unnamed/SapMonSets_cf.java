/*
 * Chooses the JCo 2 or JCo 3 monitor set lister once at construction and forwards computeMeasures,
 * printOut and decryptPassword to it. computeMeasures passes the lister's one-element list
 * straight to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Picks the JCo 2 or JCo 3 monitor set lister from Jco_version; like SapMonPerfTest, a missing
 * value is treated as version 2.
 */
public class SapMonSets_cf extends GenericTest {

	SapMonSetsJco2_cf ms2 = null;
	SapMonSetsJco3_cf ms3 = null;
	String jcoVersion = null;
	
	
	
	public SapMonSets_cf(String[] args){
		super(args);
		getValueForParam("UseJco2");
		jcoVersion = getValueForParam("Jco_version");
		// Defaulting to "2" here lets the later startsWith checks run without a null test.
		if (jcoVersion == null){
			jcoVersion = "2";
		}
		// A version can start with only one of "2" and "3", so at most one lister is built; any
		// other value builds neither.
		if (jcoVersion.startsWith("2")){
			ms2  = new SapMonSetsJco2_cf(args);
		}
		if (jcoVersion.startsWith("3")){
			ms3 = new SapMonSetsJco3_cf(args);
		}
		

	}


	@Override
	public void computeMeasures(Hashtable measureHash) {
		ArrayList removed = null;
		if (jcoVersion.startsWith("2")){
			removed = ms2.getMeasList();
		}
		if (jcoVersion.startsWith("3")){
			removed = ms3.getMeasList();
		}
		addNewMeasure(removed);
	}
	public void printOut(String message)
	{
		if (jcoVersion.startsWith("2")){
			ms2.printOut(message);			
		}
		if (jcoVersion.startsWith("3")){
			ms3.printOut(message);
		}
	}
	public void decryptPassword(){
		if (jcoVersion.startsWith("2")){
			ms2.decryptPassword();
		}
		if (jcoVersion.startsWith("3")){
			ms3.decryptPassword();
		}
	}
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		SapMonSets_cf spmt = new SapMonSets_cf(args);
		spmt.decryptPassword();
		// The version's own main is given the arguments already decrypted above and builds its own
		// lister.
		if (spmt.jcoVersion.startsWith("2")){
			SapMonSetsJco2_cf.main(args);
		}
		if (spmt.jcoVersion.startsWith("3")){
			SapMonSetsJco3_cf.main(args);
		}
	}
	

	}
